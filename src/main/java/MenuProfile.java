/*
 * Drives the player-profile screen: it finds the profile directories under data/profiles/, shows
 * the details of the selected one, and creates, deletes and loads profiles. It also records the
 * last used profile in profiles.scr. Button clicks arrive in OnUICommand, which maps the sender id
 * to an action. Confirmations go out through YesNoDialog and come back to OnYesFromDlg by dialog
 * id. The selected name is kept in the static m_sCurrentProfileName, which UpdateButtons,
 * UpdateProfileInfo and GetSkinFilename all read, so a change to it needs UpdateButtons or
 * UpdateProfileInfo afterwards to refresh the screen. OnInit binds the edit, info and realism
 * controls that most later methods use directly, so it must run before them.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MenuProfile extends RallyUserInterface
{

    /**
     * OnNewProfileOk passes this default to NewProfile, and NewProfile then overwrites it with
     * whatever name it is given.
     */
    String                       m_ModelsInCarFileName = "XXX02";

    /**
     * Holds the skin script names in the order AddPlayerSkin receives them. A profile's model ID
     * is used as an index into this list, so the order of the AddPlayerSkin keys in the script
     * decides which skin each ID gets.
     */
    ArrayList                  m_SkinFileName = new ArrayList();

    UIEdit                      m_cEdit  = null;
    /**
     * The edit control is limited to 12 characters taken from _ALLOWED_CHARS, so a typed name can
     * only hold letters, digits, spaces and the listed punctuation.
     */
    static final int _MAX_PLAYER_NAME_LENGTH = 12;

    static final String		 _ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ,;[] {}()=-_0123456789";
    static final String     CHOOSE_PLAYER_NAME_OK = "ID_NAME_OK";
    static final String     CHOOSE_PLAYER_NAME_CANCEL = "ID_NAME_CANCEL";
    static final String     CHOOSE_PLAYER_REALISM = "ID_REALISM_LEVEL";
    static final String     CHOOSE_PLAYER_LEFT = "ID_BTN_LEFT";
    static final String     CHOOSE_PLAYER_RIGHT = "ID_BTN_RIGHT";

    static final String     STR_ID_LOAD				= "ID_LOAD";



    /**
     * OnUICommand maps sender ids to these local ids before its switch. They only need to be
     * distinct from each other and from the literal 127 to 130 used there.
     */
    static final int        CHOOSE_PLAYER_NAME_OK_ID      = 1234;
    static final int        CHOOSE_PLAYER_NAME_CANCEL_ID  = 1235;
    static final int        CHOOSE_PLAYER_REALISM_LEVEL_ID  = 1236;
    static final int        ID_LOAD					= 1237;
    static final int        ID_EXIT					= 1246;


    /**
     * Dialog id that OnYesFromDlg routes to RestoreDefaultPlayer. The other dialog ids used here
     * are 0 for quit and 31 for delete.
     */
    static final int                    DLG_RESTORE_DEFAULT = 30;

    UIWindow            m_cEditWnd  = null;
    
    /**
     * Draws the driver preview. ParseScriptFile sets up its camera, UpdateDriverSkin gives it a
     * skin, and OnOK copies its models-in-car name into the loaded player.
     */
    MenuPers3D            m_MenuPers3D = new MenuPers3D();

    MenuProfile()
    {
        // The first path is the screen layout. The second is the script that Show parses for
        // skins, camera and lights.
        m_sFile                 = "data\\menu\\scr\\ChoosePlayer.scr";
        m_ScriptFileName        = "data\\characters\\MenuNewPlayer.scr";
    }

    public void OnCreate()
    {
        super.OnCreate();
        // Every new instance starts in plain selection mode. ChangingProfile must be called
        // afterwards to switch to the change-profile variant, which shows Cancel instead of Exit.
        m_bChangingProfile          = false;
    }

    public void Show()
    {
        super.Show();
        // Nothing below runs until the screen has been initialised, because it relies on the
        // controls bound in OnInit.
        if (!m_bInited) return;

        // The skin list is emptied before the script is parsed again, so showing the screen
        // several times does not append the same skins twice and shift their indices.
        m_SkinFileName.clear();
        
        ParseScriptFile(m_ScriptFileName);

        ((UIStatic)GetElem("ID_TITLE")).SetText("&MenuChoosePlayerTitle&");

        RallyMainMenuModule module = (RallyMainMenuModule)GetModule();
        module.GetUI( RallyMainMenuModule._UI_MAIN );

        // The selection is reset to the last saved profile first, because UpdateProfileInfo reads
        // m_sCurrentProfileName to fill the info panel and choose the preview skin.
        UpdateProfilesList();
        UpdateProfileInfo();

        TryPlayMusic();
        
    }

    public void Hide()
    {
        // Closing the name editor here goes through EnableBackButtons, which releases the mouse
        // capture taken when the editor opened.
        if ( m_cEditWnd != null && m_cEditWnd.IsVisible() )
        {
            HideEditWnd();
        }
        super.Hide();
    }


    void ForcePlayer(String str)
    {
    }

    void OnKeyPressed( int nKey, char nChar )
    {
        if((nKey == EKey._RETURN || nKey == EKey._NUMPADENTER ))
        {
            // Pressing Enter while the realism selector has focus moves focus to the next control
            // through the ID_EDIT_BKG menu at the end of the frame.
            if ( m_cRealismLevel.m_bFocus )
            {
                UIMenu m = (UIMenu)GetElem( "ID_EDIT_BKG" );
                if ( m != null )
                    m.CallOnFrameEnd( "OnFocusSelectorDown" );
            }
        }
        // While the name editor is visible, the focus-navigation keys and Enter are kept from the
        // base class, so they cannot move focus to controls behind the editor.
        if ( (nKey == m_nFocusSelectorDown || nKey == m_nFocusAddSelectorUp || nKey == m_nFocusAddSelectorDown
            || nKey == m_nFocusSelectorUp || nKey == EKey._RETURN || nKey == EKey._NUMPADENTER) && m_cEditWnd.IsVisible() )
        {
            // navigation and enter keys are swallowed while the name editor is open
        }
        else
        {
            super.OnKeyPressed( nKey, nChar );
        }
    }

    void RestoreDefaultPlayer()
    {
        // The old folder is deleted before the copy, so the restored profile has no leftover files
        // from the previous one.
        Tools.DeleteDir( "data/profiles/Player" );
        Tools.CopyDir( "Data/DefProfile/player", "data/profiles/Player" );
        UpdateProfilesList();
        // UpdateProfilesList resets the selection to the last saved name, so the default profile
        // is selected only after that call.
        m_sCurrentProfileName = "Player";
    }

    int _LOGIC_LOAD = 0;
    public void OnInit()
    {
        super.OnInit();
        
        // The slot returned here is the one TestGame later opens and closes to time the loading of
        // game modes.
        _LOGIC_LOAD = ProfileAdd( "test", "LOGIC" );
        ProfileAdd( "test", "LoadLogic" );

        m_bUseCoolSprites = true;
        m_bUseDigit       = true;
        m_bUseMeter       = true;
    	m_cEdit = (UIEdit)GetElem( "ID_EDIT" );
        // Limits what can be typed into the name field. IsFileNameOK later rejects names made only
        // of spaces.
        m_cEdit.m_sAllowedChars = _ALLOWED_CHARS;
        m_cEdit.m_nMaxChar = _MAX_PLAYER_NAME_LENGTH;

        m_cInfo   = (UIStatic)GetElem( "ID_INFO" );
        m_cInfo2  = (UIStatic)GetElem( "ID_INFO_2" );
    	m_cEditWnd = GetElem( "ID_ENTER_NAME" );
        m_cRealismLevel = (UIOptionsControlSelect)GetElem( "ID_REALISM_LEVEL" );
        m_cRealismLevel.SetLabel( Text.Get( "&MenuChoosePlayerChooseRealism&" ) );
        FillRealismLevels(); 
        // Preselects the default realism level. ShowEditWnd does the same each time the editor
        // opens, so an earlier choice does not carry over.
        m_cRealismLevel.SetSelectionByIntegerData( RallyGame.s_RealismSettings.GetDefaultRealismLevelIndex() );  

        m_cNameOK = (UIButton)GetElem( "ID_NAME_OK" );
        // In plain selection mode only Exit is offered. ChangingProfile swaps these two buttons.
        GetElem( "ID_CANCEL" ).Hide();

        GetElem( "ID_EXIT" ).Show();

    	((UIStatic)GetElem( "ID_GAME_VERSION" )).SetText( NetGameVersion.GetShortName() );

        CenterCursor();
    	ProcessCapturedMouseMove( false );
    }

    void UpdateProfilesList()
    {
        ReadProfileScript();
        // ReadProfileScript stores the saved name in m_sPrevProfileName, and it then becomes the
        // current selection. It is null when profiles.scr is missing or has no LastProfile entry.
        m_sCurrentProfileName = m_sPrevProfileName;

        if ( GetElem( "ID_LISTBOX" ) != null ) 
            GetElem( "ID_LISTBOX" ).Hide();
    }

    void ShowEditWnd()
    {
        m_cEditWnd.Show();
    	// The text is cleared and the OK button disabled together, so OK stays off until
    	// UpdateNameOKButton sees a valid name.
    	m_cEdit.ClearTexts();
    	m_cEdit.SetCheck(true);
    	m_cNameOK.SetDisabled(true);
    	// Disables Delete, OK and Add behind the editor and makes the editor capture the mouse, so
    	// clicks cannot reach the list screen.
    	DisableBackButtons();

        m_cRealismLevel.SetSelectionByIntegerData( RallyGame.s_RealismSettings.GetDefaultRealismLevelIndex() ); 
    }

    void HideEditWnd()
    {
        m_cEditWnd.Hide();
        // EnableBackButtons releases the capture and then calls UpdateButtons, which disables
        // Delete and OK again when no profile is selected.
        EnableBackButtons();
    }

    void ChangingProfile()
    {
        // Preselects the player that is already active. OnOK reloads game logic only when the
        // final selection differs from this name.
        m_sCurrentProfileName = new String( RallyGame.ms_CurrentPlayer.GetName() );

        ((UIStatic)GetElem("ID_TITLE")).SetText("&MenuChoosePlayerTitleChange&");
        GetElem( "ID_CANCEL" ).Show();
        GetElem( "ID_EXIT" ).Hide();
        ((UIButton)GetElem( "ID_CANCEL" )).SetDisabled( false );

        // OnOK and NewProfile reload the SingleRace logic only in this mode. OnKeyEscape uses it
        // to choose between Cancel and Exit.
        m_bChangingProfile = true;
    }

    static java.util.Vector FindProfiles()
    {
        // Ziska ze vsech dostupnych players jenom ty, ktere njsou ve formou adresare.
        String sProfileName;
        java.util.Vector aList = new java.util.Vector();
        File   cProfile;
    
        // If the profiles folder is missing it is created and an empty list is returned. Otherwise
        // only entries that are directories count as profiles, so stray files in the folder are
        // ignored.
        File cProfileDir = new File(_PROFILES_DIR);
        if (!cProfileDir.exists()) 
        {
            cProfileDir.mkdir();
            return aList;
        }

        String[] aDirsNames = cProfileDir.list();

        for(int i=0;i < aDirsNames.length;i++)
        {           
            sProfileName = aDirsNames[i];
            cProfile     = new File(GetProfileFileName(sProfileName));
            if (cProfile.isDirectory()) 
                aList.addElement(sProfileName);
        }
        return(aList);
    }

    static boolean ProfileExists( String sProfileName )
    {
        // Rescans the folder on every call, so the result reflects the disk at that moment and not
        // a cached list.
        java.util.Vector vProfiles = FindProfiles();
        for( int i = 0; i < vProfiles.size(); i++ )
            if( ((String)vProfiles.elementAt(i)).equals(sProfileName))
                return true;
        return false;
    }

    static String GetProfileFileName( String sName )
    {
        // Profile paths are built by plain concatenation with no separator added, which relies on
        // _PROFILES_DIR ending in a slash. For example, Bob gives data/profiles/Bob.
        return new String( _PROFILES_DIR + sName );
    }

    static final String _PROFILES_DIR = "data/profiles/";
    static final String _PROFILES_SCR = "profiles.scr";

    void OnUICommand( UIWindow pcSender, int nCommand )
    {
        // The base class handles the command first. The code below only adds the actions specific
        // to this screen.
        super.OnUICommand( pcSender, nCommand );
        // For command 1 on ID_BUTTON, OnOK is scheduled through CallMethodIn with no delay instead
        // of being called directly.
        if( nCommand == 1 && pcSender.m_sId.equals( "ID_BUTTON" ) )
            CallMethodIn("OnOK", 0.0f );

        if ( nCommand  == 8 )
        {
            OnRealismSet();
        }
    
        if ( nCommand  == 0 )
        {
            // Any click turns off the check state of the name edit if it is the active edit.
            if (UserInterface.GetActiveEdit() == m_cEdit)
                m_cEdit.SetCheck(false);
    	
            // The sender ids are tested one after another without else, and they are all
            // different, so at most one assignment takes effect. A sender that matches none keeps
            // -1, which hits no case.
            int nID = -1;
            if( pcSender.m_sId.equals( "ID_OK" ) )
                nID = 127;
            if ( pcSender.m_sId.equals( "ID_DELETE" ) )
                nID = 129;
            if ( pcSender.m_sId.equals( "ID_CANCEL" ) )
                nID = 128;

            if ( pcSender.m_sId.equals( "ID_BUTTON" ) )
                nID = 202;

            if ( pcSender.m_sId.equals( "ID_ADD_PROFILE" ) )
                nID = 130;
            if ( pcSender.m_sId.equals( CHOOSE_PLAYER_NAME_CANCEL ) )
                nID = CHOOSE_PLAYER_NAME_CANCEL_ID;
            if ( pcSender.m_sId.equals( CHOOSE_PLAYER_NAME_OK ) )
                nID = CHOOSE_PLAYER_NAME_OK_ID;
        	if ( pcSender.m_sId.equals( "ID_EXIT" ) )
        		nID = ID_EXIT;
            if ( pcSender.m_sId.equals( STR_ID_LOAD ) )
                nID = ID_LOAD;

        	switch( nID )
            {
                case 127:
                {
                    OnOK();
                    break;
                }

                case 128:
                {
                    OnCancel();
                    break;
                }

                case 129:
                {
                    OnDelete();
                    break;
                }

                case 130:
                {
                    OnAddProfile();
                    break;
                }

                case CHOOSE_PLAYER_NAME_OK_ID:
                {
                    OnNewProfileOk();
                    break;
                }

                case CHOOSE_PLAYER_NAME_CANCEL_ID:
                {
                    OnNewProfileCancel();
                    break;
                }

                case CHOOSE_PLAYER_REALISM_LEVEL_ID:
                {
                    CallOnFrameEnd("UpdateRealismDescription");
                    break;
                }

                case ID_LOAD:
                {
                    OnLoad();
                    break;
                }

        		case ID_EXIT:
        		{
        			OnExit();
    				break;
        		}
            }
            // Every command 0 is logged with the sender's id, whether or not it matched an action.
            GameObject.LogLine("-i--  Click -----"+pcSender.m_sId);
        }    
        
        if ( nCommand == 3 )
        {
            // Commands 3 and 4 are deferred to the end of the frame, so the edit handlers run
            // after the current input has been processed.
            CallOnFrameEnd( "OnEditEnter" );
        }

        if ( nCommand == 4 )
        {
            CallOnFrameEnd( "OnEditEsc" );
        }
    }

    void OnUINotify( UIWindow pcSender, int nNotify )
    {
        super.OnUINotify( pcSender, nNotify );
        // Notify 3 refreshes both the info panel and the button states for the current selection.
        // Notify 4 only revalidates the name typed in the editor.
        if( nNotify == 3 )
        {
            UpdateProfileInfo();
            UpdateButtons();
        }
        if (nNotify == 4)
        {
            UpdateNameOKButton();
        }
    }

    void OnAddProfile()
    {
        ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_NEW_PLAYER );

    }

    public void ShowLoadingText()
    {
        super.ShowLoadingText();
        m_cLoadingText.SetText( "&PleaseWait&" );;
        m_cLoadingText.MoveTop();
    }

    void OnOK()
    { 
        // Input handling stops here, so no further keys or clicks are processed while the profile
        // loads.
        BreakInputProcessing();

        // The name is saved before the reload steps and written back afterwards, so the profile
        // loaded below is the one selected when OK was pressed.
        String sProfileName = m_sCurrentProfileName;

        // Nacita novy profile
        if ( m_sCurrentProfileName != null && RallyGame.ms_CurrentPlayer != null && !m_sCurrentProfileName.equals( RallyGame.ms_CurrentPlayer.GetName() ) )
        if ( m_bChangingProfile )
        {
            ShowLoadingText();
            ForceRender();

            RallyGame.ReloadGameLogic("SingleRace");

            RallyGame.SetActiveGameLogic( null, false );

            // Tells the career track menu to recalculate its selection, because the game logic it
            // was built from has just been reloaded.
            MenuRaceSelection cMenu = (MenuRaceSelection)RallyGame.s_cMenuModule.FindUI( RallyMainMenuModule._UI_TRACK_CAREER );
      
            if ( cMenu != null )
                cMenu.m_bCalculateNewSelection = true;
        
            HideLoadingText();
            ForceRender();
        }


        RallyGame.SetActiveGameLogic( null, false );

        Module.ClearExpressionVarMan();
        m_sCurrentProfileName = sProfileName;
        System.out.println("HumanPlayer  06 = ======================= ");
        Player cPlayer = new HumanPlayer(m_sCurrentProfileName,Player.GetNickFromScript(m_sCurrentProfileName));
        // Any result other than _SAVE_OK ends the method after the dialog. The current player,
        // RallyGame.m_ModelsInCarFileName and profiles.scr then all stay unchanged.
        int nRet = cPlayer.LoadProfile();
        if (nRet != SGController._SAVE_OK)
        {
        	String sMsg = "ERROR LOADING PROFILE (id: "+nRet+")";
        	if (nRet == SGController._WRONG_SAVE_VERSION_NUMBER)
        		sMsg = "WRONG SAVE VERSION NUMBER !!! PLEASE DELETE THIS PROFILE!!!";
        	
        	YesNoDialog(-1, "ERROR", sMsg, null, null, null, false, "ID_OK");
        	return;
        }
        else
        {
        	System.out.println("SetModelsInCarFileName = ======================= 03");
        	
        	// On success the player takes the models-in-car name chosen in the preview, so
        	// whatever the loaded profile stored is overwritten.
        	if (m_MenuPers3D!=null)
        		cPlayer.SetModelsInCarFileName(m_MenuPers3D.m_ModelsInCarFileName);
        }
        RallyGame.SetCurrentPlayer(cPlayer);
        // This mirror is updated before WriteProfilesScript, because SaveLastProfileScript writes
        // RallyGame.m_ModelsInCarFileName into profiles.scr.
        RallyGame.m_ModelsInCarFileName = cPlayer.GetModelsInCarFileName();
        System.out.println("PROFILE AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA " + RallyGame.m_ModelsInCarFileName );
        
        ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_MAIN );
       
        WriteProfilesScript();
    }
    
    
    void OnCancel()
    {
        ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_MAIN );
    }

    void OnLoad()
    {
        ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_LOAD_PROFILE );
    }

	void OnExit()
	{
        // The true answer with ID_NO as the default focus pairs with OnYesFromDlg, where dialog id
        // 0 schedules Quit.
        YesNoDialog( 0, "&&MenuMainDlgQuitTitle&&",
                        "&&MenuMainDlgQuitQuestion&&",
                        null,
                        null,
                        null,
                        true, "ID_NO" );

	}

    public void Quit() 
    { 
        // In the demo build, quitting hands over to a new OutroModule and deactivates the menu
        // module. Otherwise the menu module is told the game is exiting before the game exits.
        if ( RallyGame.s_bSinglePlayerDemo )
        {
            OutroModule cOutro = (OutroModule)CreateObject("OutroModule");
            cOutro.Activate();
        	GetModule().Deactivate();
        }
        else
        {
        	((RallyMainMenuModule)GetModule()).OnExitGame();
        	GameObject.ExitGame();
        }
    }

    void UpdateRealismDescription()
    {
        UIStatic m_cRealismDesc = (UIStatic)GetElem( "ID_REALISM_DESC" );
        // Each option's data is the Integer index that FillRealismLevels attached, so it can be
        // passed straight to GetRealismDescription.
        m_cRealismDesc.SetText( RallyGame.s_RealismSettings.GetRealismDescription( ((Integer)m_cRealismLevel.GetSelected().m_cData).intValue()) );
    }

    void UpdateProfileInfo()
    {
        {
            String sProfile = m_sCurrentProfileName;
            String sDateCreated  = "";
            String sDateModified = "";
            String sCash         = "";
            String sProgress     = "";
            String sRealism      = "";

            // Both files sit inside the profile's own folder, for example
            // data/profiles/Bob/Info.scr and data/profiles/Bob/save.dat.
            String sProfilePath = _PROFILES_DIR + sProfile;
            String sInfoPath = sProfilePath + "/" + "Info.scr";
            String sSavePath = sProfilePath + "/" + "save.dat";
    	
            File cFile = new File(sInfoPath);
            File cSaveFile = new File(sSavePath);

            if ( cSaveFile.exists() )
        	{
        		SimpleDateFormat cDateFormat = new SimpleDateFormat( Text.Get("&DateTimeFormat&"), Locale.getDefault() );

        		// The creation date is taken from the last-modified time of the profile folder,
        		// and the modification date from save.dat itself. Both use the localised
        		// &DateTimeFormat& pattern.
        		long time = cSaveFile.getParentFile().lastModified();
        		sDateCreated += cDateFormat.format( new Date( time ) );

        		time = cSaveFile.lastModified();
        		sDateModified += cDateFormat.format( new Date( time ) );
        	} 
        	else 
        	{ 
        		sDateCreated += "&ProfileInfoUnknown&";
        		sDateModified += "&ProfileInfoUnknown&";
        	}
    	
        	if (cFile.exists())
            {
                ParseKeyword Root = GameObject.ParseFile(sInfoPath);
                if (Root != null)
                {
                    ParseKeyword Key;
                    // Values are appended with +=, so a key that appears twice in Info.scr shows
                    // both values joined together.
                    for (Key=Root; Key!=null; Key=Key.GetNext())
                    {
                        if (Key.Equals( "Cash" )) {
                                sCash += Key.GetIParam(0);
                        }
                        if( Key.Equals( "GameProgress" ) ) {
                            sProgress += Key.GetSParam(0);
                        }
                        if( Key.Equals( "Realism" ) ) {
                            sRealism += RallyGame.s_RealismSettings.GetRealismName( Key.GetIParam(0) );
                        }
                    }
                    Root.delete();
                }
                else
                {
                        // If Info.scr exists but cannot be parsed, cash, progress and realism stay
                        // empty instead of showing the unknown marker.
                        GameObject.CrashLogError("Missing file "+sInfoPath);
                }
            } else {
            	
            	sCash += "&ProfileInfoUnknown&";
            	sProgress += "&ProfileInfoUnknown&";
            	sRealism += "&ProfileInfoUnknown&";
            }

            // The labels go to m_cInfo and the values to m_cInfo2, one per line in the same order:
            // created, modified, realism, progress and cash. Both strings must keep that order so
            // each value sits beside its label.
            String sLabels = "&ProfileInfoDateCreated&\n" +
            				 "&ProfileInfoDateModified&\n" + 
                             "&ProfileInfoRealism&\n" +
                             "&ProfileInfoProgress&\n" +
                             "&ProfileInfoCash&\n";

            String sText   = sDateCreated + "\n" +
    		 				 sDateModified + "\n" + 
                             sRealism + "\n" +
                             sProgress + "\n" +
                             sCash + "&MenuCashPostfix&" + "\n";

            // The demo build hides progress and cash, but it keeps the dates and realism.
            if ( RallyGame.s_bSinglePlayerDemo )
            {
                sText = sDateCreated + "\n" +
				 sDateModified + "\n" + 
                sRealism + "\n" +
                "&ProfileInfoUnknown&" + "\n" +
                "&ProfileInfoUnknown&" + "\n";

            }
            m_cInfo.SetText(sLabels);
            m_cInfo2.SetText(sText);
				
        }

		// Called on every info refresh, so the preview skin follows the selection. GetSkinFilename
		// loads the profile from disk each time.
		UpdateDriverSkin();
    }
    
    
    /**
     * Returns true when at least one character is not a space. The empty string returns false,
     * because the loop never runs. For example, "   " gives false and " a" gives true.
     */
    static boolean IsFileNameOK(String sName)
	{
    	boolean bOnlySpaces = true;
    	for(int i=0;i<sName.length();i++){
    		if (sName.charAt(i)!=' '){
    			bOnlySpaces = false;
    			break;
    		}
    	}
    	
        return !(bOnlySpaces);
	}
    
    void OnNewProfileOk()
    {
        HideEditWnd();

        String sName = m_cEdit.m_sEditText;
        int Difficulty = ((Integer)m_cRealismLevel.GetSelected().m_cData).intValue();
        // New profiles always get model ID 0, so GetSkinFilename picks the first skin in
        // m_SkinFileName for them.
        int PersIndex = 0;
        
        NewProfile(sName, Difficulty, PersIndex, m_ModelsInCarFileName);
        
    }
    
    void NewProfile(String sName, int Difficulty,int PersIndex, String ModelsInCarFileName)
    {
    	m_ModelsInCarFileName = ModelsInCarFileName;
    	
        System.out.println("Create New Profile = "+sName);
        // The length and space checks are the same ones that enable the editor's OK button, so an
        // invalid name from any caller clears the selection instead.
        if ( sName.length() > 0 && IsFileNameOK(sName) )
        {
        	// Trailing spaces are removed. IsFileNameOK guarantees a non-space character, so the
        	// loop stops before the string is empty. For example, "Bob  " becomes "Bob".
        	while(sName.charAt(sName.length()-1)==' ')
            	sName = sName.substring(0, sName.length()-1);
            m_sCurrentProfileName = sName;

            ShowLoadingText();
            ForceRender();

        	
        	if ( m_bChangingProfile )
        	{
        		RallyGame.ReloadGameLogic("SingleRace");

        		RallyGame.SetActiveGameLogic( null, false );

        		MenuRaceSelection cMenu = (MenuRaceSelection)RallyGame.s_cMenuModule.FindUI( RallyMainMenuModule._UI_TRACK_CAREER );
      
        		if ( cMenu != null )
                    cMenu.m_bCalculateNewSelection = true;

        	}


            // A game logic is made active only while the profile is created, SingleRace in the
            // demo and RallyLeague otherwise, and it is reset to null afterwards.
            if ( RallyGame.s_bSinglePlayerDemo ) 
                RallyGame.SetActiveGameLogic( RallyGame.GetGameLogic( "SingleRace" ), false );
            else
                RallyGame.SetActiveGameLogic( RallyGame.GetGameLogic( "RallyLeague" ), false );

            

            System.out.println("HumanPlayer  05 = ======================= ");
            HumanPlayer newPlayer = new HumanPlayer(sName, Player.GetNickFromScript(sName));
        	m_sCurrentProfileName = sName;
            
        	Module.ClearExpressionVarMan();
        	
            newPlayer.SetRealism(Difficulty);
            newPlayer.SetModelID(PersIndex);
            
            // The realism and model ID are set before CreateProfile. The models-in-car name is set
            // after it.
            newPlayer.CreateProfile();
            System.out.println("SetModelsInCarFileName = ======================= 02");
            newPlayer.SetModelsInCarFileName(m_ModelsInCarFileName);
            
            RallyGame.SetActiveGameLogic( null, false );
                                                                                           
            HideLoadingText();

            ((UIButton)GetElem( "ID_OK" )).SetFocus(true);
        }
        else
        {
            m_sCurrentProfileName = null;
        }

        // UpdateButtons calls UpdateProfileInfo again, so both the button states and the panel
        // reflect the new or cleared selection. profiles.scr is not rewritten here; that happens
        // only in OnOK.
        UpdateProfileInfo();
        UpdateButtons();
    }

    void OnNewProfileCancel()
    {
        HideEditWnd();
    }

    void OnDelete()
    {
        // Only asks for confirmation. The deletion itself happens in DeleteSelectedPlayer when
        // OnYesFromDlg receives dialog id 31.
        if (m_sCurrentProfileName != null)
            YesNoDialog( 31, "&&MenuChoosePlayerDeleteTitle&&",
                            "&&MenuChoosePlayerDeleteQuestion&&",
                            null,
                            null,
                            null,
                            true, "ID_NO" );
        // The name field is cleared whether or not a profile was selected.
        m_cEdit.SetText("");
    }

    void DeleteSelectedPlayer()
    {
        if (m_sCurrentProfileName == null) return;
        String sPlayerName = m_sCurrentProfileName;

        if ( m_sCurrentProfileName != null && m_sCurrentProfileName.equals( sPlayerName ) )
        {
             m_sCurrentProfileName = null;
            ((UIButton)GetElem( "ID_CANCEL" )).SetDisabled( true );
        }

        // Removes the whole profile folder from disk, including its save and info files.
        Tools.DeleteDir( _PROFILES_DIR + sPlayerName );

        // After deletion the name is null, so UpdateButtons disables Delete and OK, and
        // GetSkinFilename returns null.
        m_sCurrentProfileName = null;

        UpdateButtons();
    }

    void OnYesFromDlg( int nID )
    {
        super.OnYesFromDlg( nID );
        
        // Dialog ids map to actions here: 0 quits, 30 restores the default player, and 31 deletes
        // the selected profile. Quit is deferred to the end of the frame.
        switch( nID )
        {
            case 0:
                CallOnFrameEnd("Quit");
                break;

            case DLG_RESTORE_DEFAULT:
                RestoreDefaultPlayer();
                break;

            case 31:
                DeleteSelectedPlayer();
                break;
        }
    }
    void OnNoFromDlg( int nID )
    {
        super.OnNoFromDlg( nID );
    }
    
    void WriteProfilesScript()
    {
        SaveLastProfileScript( m_sCurrentProfileName );
    }
    
    /**
     * Rewrites profiles.scr in full with two declaration lines followed by two values. For Bob
     * this writes LastProfile("Bob") and the current RallyGame.m_ModelsInCarFileName.
     */
    static void SaveLastProfileScript( String sProfileName )
    {
        ScriptWriter cWriter = new ScriptWriter();
        cWriter.Open( _PROFILES_DIR+_PROFILES_SCR );
        cWriter.Write("!LastProfile(s)");
        cWriter.Write("!ModelsInCarFileName(s)");
        cWriter.Write( "LastProfile(\""+ sProfileName +"\")" );
        cWriter.Write( "ModelsInCarFileName(\""+ RallyGame.m_ModelsInCarFileName +"\")" );
        
        cWriter.Close();
    }
    
    void ReadProfileScript()
    {
        m_sPrevProfileName = GetCurrentProfileName();
    }
    
    /**
     * Returns null if profiles.scr is missing or has no LastProfile entry. If the key appears more
     * than once, the last one wins. As a side effect it also sets RallyGame.m_ModelsInCarFileName
     * from the file.
     */
    static String GetCurrentProfileName()
    {
        String sProfileName = null;
        ParseKeyword Root = GameObject.ParseFile( _PROFILES_DIR + _PROFILES_SCR );
        if (Root != null)
        {
            ParseKeyword Key;
            for (Key=Root; Key!=null; Key=Key.GetNext())
            {
                if ( Key.Equals( "LastProfile" ) ) 
                    sProfileName = Key.GetSParam(0);
                else
                if ( Key.Equals( "ModelsInCarFileName" ) ) 
                	RallyGame.m_ModelsInCarFileName = Key.GetSParam(0);
            }
            Root.delete();
        }
    	return sProfileName;
    }

    /**
     * Reads profiles.scr again on every call, so it always reflects the last saved profile and not
     * the current on-screen selection.
     */
    static String GetCurrentProfilePath()
    {
        return GetProfileFileName( GetCurrentProfileName() ) + "/";
    }
    
    void UpdateButtons()
    {
        // With a selection, Delete and OK are enabled. Without one, both are disabled and focus
        // moves to Add Profile, leaving the user a valid action.
        if ( m_sCurrentProfileName != null )
        {
            UIButton btn = (UIButton)GetElem( "ID_DELETE" );
            if ( btn != null )
                btn.SetDisabled( false );

            btn = (UIButton)GetElem( "ID_OK" );
            if ( btn != null )
                btn.SetDisabled( false );
        }
        else
        {
            UIButton btn = (UIButton)GetElem( "ID_DELETE" );
            if ( btn != null )
                btn.SetDisabled( true );

            btn = (UIButton)GetElem( "ID_OK" );
            if ( btn != null )
                btn.SetDisabled( true );

            btn = (UIButton)GetElem( "ID_ADD_PROFILE" );
            if ( btn != null )
                btn.SetFocus(true );
        }

        // Every button update ends with a panel refresh, so callers of UpdateButtons do not need
        // to call UpdateProfileInfo themselves.
        UpdateProfileInfo();
    }

    void FillRealismLevels()
    {
        // Each option carries its own index as an Integer. UpdateRealismDescription and
        // OnNewProfileOk read it back as the realism level.
        for( int i=0; i < RallyGame.s_RealismSettings.GetRealismLevelsCount(); i++ )
            m_cRealismLevel.AddOption( RallyGame.s_RealismSettings.GetRealismName( i ), new Integer( i ) );
    }

    void DisableBackButtons()
    {
    	UIButton btn = (UIButton)GetElem( "ID_DELETE" );
    	if ( btn != null )
            btn.SetDisabled( true );

        btn = (UIButton)GetElem( "ID_OK" );
        if ( btn != null )
            btn.SetDisabled( true );
        
        btn = (UIButton)GetElem( "ID_ADD_PROFILE" );
        if ( btn != null )
            btn.SetDisabled( true );
        
    	// The null check allows this to run before OnInit has bound the editor window.
    	if ( m_cEditWnd != null )
    		m_cEditWnd.CaptureMouse();
    }
    void EnableBackButtons()
    {
    	UIButton btn = (UIButton)GetElem( "ID_DELETE" );
    	if ( btn != null )
            btn.SetDisabled( false );

        btn = (UIButton)GetElem( "ID_OK" );
        if ( btn != null )
            btn.SetDisabled( false );
        
        btn = (UIButton)GetElem( "ID_ADD_PROFILE" );
        if ( btn != null )
            btn.SetDisabled( false );
    	if ( m_cEditWnd != null )
    		m_cEditWnd.ClearCaptureMouse();
    	// Re-enabling all three buttons here is then narrowed by UpdateButtons, which disables
    	// Delete and OK again when nothing is selected.
    	UpdateButtons();
    }
    void OnKeyEscape()
    {
        // Escape closes the editor first if it is open. Otherwise, in change-profile mode it acts
        // as Cancel while that button is enabled, and in plain mode it opens the quit dialog.
        if ( m_cEditWnd.IsVisible() )
            CallOnFrameEnd( "HideEditWnd" );
        else
        if (!((UIButton)GetElem( "ID_CANCEL" )).m_bDisabled && m_bChangingProfile )
            OnCancel();
        else if ( !m_bChangingProfile )
        	OnExit();
    }

    void OnRealismSet()
    {
        UpdateRealismDescription();
    }

    void OnEditEnter()
    {
        UpdateNameOKButton();
        UIMenu m = (UIMenu)GetElem( "ID_EDIT_BKG" );
        // Focus goes back to the edit and then, at the end of the frame, moves down through the
        // ID_EDIT_BKG menu. The editor takes the mouse capture again.
        m_cEdit.SetFocus( true );
        m.CallOnFrameEnd( "OnFocusSelectorDown" );
    	if ( m_cEditWnd != null )
    		m_cEditWnd.CaptureMouse();
    }

    void UpdateNameOKButton()
    {
        String sName = m_cEdit.m_sEditText;
        
    	// Applies the same rule NewProfile uses, so OK is enabled only for a name that NewProfile
    	// would accept.
    	if ( sName.length() > 0 && IsFileNameOK(sName) )
            m_cNameOK.SetDisabled(false);
        else
            m_cNameOK.SetDisabled(true);
    }

    void OnEditEsc()
    { 
        // After Escape in the field, the OK state is re-evaluated and the editor takes the mouse
        // capture again, so the window stays modal.
        String sName = m_cEdit.m_sEditText;
        
    	if ( sName.length() > 0 && IsFileNameOK(sName) )
            m_cNameOK.SetDisabled(false);
        else
            m_cNameOK.SetDisabled(true);
    	if ( m_cEditWnd != null )
    		m_cEditWnd.CaptureMouse();
    }

    UIStatic m_cInfo = null;
    UIStatic m_cInfo2 = null;
    UIOptionsControlSelect m_cRealismLevel  = null;
    UIButton               m_cNameOK = null;

    boolean                m_bChangingProfile  = false;
    static int             m_nSelectedProfile = -1;
    String                 m_sPrevProfileName  = null;
    /**
     * This is static, so every instance and every static helper shares the same selected profile
     * name. Null means no profile is selected.
     */
    static String          m_sCurrentProfileName  = null;

    public float f1;
    public float f2;
    public int i1;
    public int i2;
    public String s1;
    public String s2;

        
    String TestGame()
    {        
        ProfileBegin( _LOGIC_LOAD );

        ((RallyGame)RallyGame.cSingleton).LoadGameModes();
        
        // Returns the time recorded for the profiling slot reserved in OnInit, prefixed with TIME.
        return "TIME "+ProfileEnd( _LOGIC_LOAD );
    }



    void ParseScriptFile( String ScriptFileName )
    {
        ParseKeyword root = GameObject.ParseFile(ScriptFileName);
        if (root != null)
        {
       
            ParseKeyword key = null;
            // Keys are handled in file order. Each camera key passes null or -1.0f for the camera
            // parts it does not carry.
            for (key = root; key!=null; key=key.GetNext())
            {
                if (key.Equals("AddPlayerSkin"))
                {
                    AddPlayerSkin( key.GetSParam(0), key.GetSParam(1) );
                }
                else
                if (key.Equals("CameraPosition"))
                {
                    Vector Pos = new Vector( key.GetIParam(0), key.GetIParam(1), key.GetIParam(2) );
                    m_MenuPers3D.SetupCamera( Pos, null, -1.0f );
                }
                else               
                if (key.Equals("CameraTargetPosition"))
                {
                    Vector Pos = new Vector( key.GetIParam(0), key.GetIParam(1), key.GetIParam(2) );
                    m_MenuPers3D.SetupCamera( null, Pos, -1.0f );
                }
                else
                if (key.Equals("CameraFOV"))
                {
                    m_MenuPers3D.SetupCamera( null, null, key.GetFParam( 0 ) );
                }
                else
                if (key.Equals("Light"))
                {
                    System.out.println("before AddLight=============================");
                    
                    AddLight( key.GetIParam(0), key.GetIParam(1), key.GetIParam(2),
                              key.GetFParam(3), key.GetFParam(4), key.GetFParam(5),
                              key.GetIParam(6), key.GetIParam(7), key.GetIParam(8) );
                    System.out.println("after AddLight=============================");
                }
            }
            root.delete();
        }
    }
    
    void AddLight( int x, int y, int z, float fR, float fG, float fB, int xScale, int yScale, int zScale )
    {
    }

    void AddPlayerSkin(String SkinName, String SkinScriptName)
    {
    	// Only the script name is stored. The list position, not the skin name, is what links it
    	// to a profile's model ID.
    	m_SkinFileName.add(SkinScriptName);    	
    }

    void UpdateDriverSkin()
    {
    	
    	m_MenuPers3D.SetDriverSkin( GetSkinFilename() );
    	System.out.println("UpdateDriverSkin====================");
    }
    
    
    /**
     * Loads the profile from disk on each call. It returns null when loading fails or the model ID
     * is outside the list. For example, with two skins an ID of 1 gives the second skin and an ID
     * of 2 gives null.
     */
    String GetSkinFilename()
    {
    	// This is a reference comparison, so it catches only a literal ""
    	// but not an equal string built elsewhere.
    	if  (m_sCurrentProfileName == "") return null;
    	
    	String sProfile = m_sCurrentProfileName;

    	if (sProfile!=null)
    	{
                System.out.println("HumanPlayer  04 = ======================= ");
                HumanPlayer cPlayer = new HumanPlayer(sProfile,Player.GetNickFromScript(sProfile));
                int RetCode = cPlayer.LoadProfile();
                if (RetCode == SGController._SAVE_OK)
                {
                        int index = cPlayer.GetModelID();
                        if ((index >= 0) && ( index < m_SkinFileName.size()))
                        {
                            System.out.println("Profile ====================" + sProfile );
                            System.out.println("index ====================" + index );
                            System.out.println("GetSkinFilename====================" + m_SkinFileName.get(index) );
                            return (String)m_SkinFileName.get(index);
                        }
                }
    	}
    	return null;
    }
    
}
