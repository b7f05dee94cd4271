/*
 * Runs the profile selection menu, where each subdirectory of the profiles directory is one
 * profile shown in a list box. The info panel and driver preview for the selected entry are filled
 * from that profile's Info.scr, its save.dat timestamps and its loaded model id. Show re-reads the
 * character script and the last-profile script, rebuilds the list and preselects the profile
 * picked last time. Choosing a profile loads a HumanPlayer, makes it the current player, writes
 * its name back to profiles.scr and returns to the main menu. A small enter-name window and yes/no
 * dialogs handle creating, deleting and restoring profiles. OnInit must run before the other
 * handlers, because it looks up the UI elements they use.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MenuChoosePlayer extends RallyUserInterface
{
	/**
	 * Set as m_nMaxChar of the name edit box in OnInit, so at most 12 characters can be typed for
	 * a new profile name.
	 */
	final static int		_MAX_PLAYER_NAME_LENGTH	= 12;
	/**
	 * GetProfileFileName appends the profile name directly to this path, so it must keep its
	 * trailing slash; for example "Player" becomes "data/profiles/Player".
	 */
	final static String  _PROFILES_DIR           = "data/profiles/";
	/**
	 * Lives inside the profiles directory and holds the last chosen profile name and the in-car
	 * model file name, written by SaveLastProfileScript and read by GetCurrentProfileName.
	 */
	final static String  _PROFILES_SCR           = "profiles.scr";

	/**
	 * Dialog id for the restore question; OnYesFromDlg routes it to RestoreDefaultPlayer, next to
	 * the literal ids 0 (quit) and 31 (delete).
	 */
	final static int		DLG_RESTORE_DEFAULT		= 30;

	/**
	 * One item per profile directory; an item's text is the profile name, which is used directly
	 * to build the profile's path.
	 */
	UIListBox	m_cList			= null;
	/**
	 * Skin script names in the order of the AddPlayerSkin keys in the character script; a
	 * profile's model id is an index into this list.
	 */
	ArrayList m_SkinFileName       = new ArrayList();

	UIEdit		m_cEdit			= null;

	// Characters allowed in a profile name
	final static String _ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ,;[] " + "{}()=-_0123456789";

	// Ids of the UI elements
	final static String			CHOOSE_PLAYER_NAME_OK		= "ID_NAME_OK";
	final static String			CHOOSE_PLAYER_NAME_CANCEL	= "ID_NAME_CANCEL";

	final static String			CHOOSE_PLAYER_REALISM		= "ID_REALISM_LEVEL";
	final static String			CHOOSE_PLAYER_LEFT			= "ID_BTN_LEFT";
	final static String			CHOOSE_PLAYER_RIGHT			= "ID_BTN_RIGHT";

	final static String		STR_ID_LOAD	= "ID_LOAD";			//load the save game
	final static String		STR_ID_STATS	= "ID_STATS";			//show stats

	// Define for the Menu Message
	final static int	CHOOSE_PLAYER_NAME_OK_ID		= 1234;
	/**
	 * Internal ids for the switch in OnUICommand; they must stay distinct from the literal ids 127
	 * to 130 and 202 that share that switch.
	 */
	final static int	CHOOSE_PLAYER_NAME_CANCEL_ID	= 1235;
	final static int	CHOOSE_PLAYER_REALISM_LEVEL_ID	= 1236;
	final static int	ID_LOAD							= 1237;	//load the save game
	final static int	ID_EXIT         = 1246;			//exit game
	final static int	ID_STATS        = 1250;			//show stats for all players



	// Use to pop up a window to ask for players name
	UIWindow	m_cEditWnd	= null;
	/**
	 * Driver preview whose camera is set from the character script and whose skin UpdateDriverSkin
	 * changes; its m_ModelsInCarFileName is copied to the game on OK and stored in new profiles.
	 */
	MenuPers3D	m_MenuPers3D	= new MenuPers3D();

	
	// Selected player's name
	String		m_sCurrentProfileName			= null;
	/**
	 * Filled from profiles.scr by ReadProfileScript and read only to preselect a list entry in
	 * UpdateProfilesList, while the name above tracks the profile that is currently loaded.
	 */
	String		m_sPrevProfileName				= null;

	// Info about the selected profile
	UIStatic			m_cInfo			= null;
	UIStatic			m_cInfo2		= null;
	UIOptionsControlSelect	m_cRealismLevel	= null;
	/**
	 * OK button of the enter-name window; UpdateNameOKButton and OnEditEsc enable it only while
	 * the typed name contains a non-space character.
	 */
	UIButton			m_cNameOK		= null;

	/**
	 * Set by ChangingProfile and reset in OnCreate; it decides whether OnOK and NewProfile reload
	 * the game logic and whether Escape cancels or asks to quit.
	 */
	boolean		m_bChangingProfile	= false;					// True when activated from the
	// game

	static int m_nSelectedProfile = -1;

	public float f1;
	public float f2;
	public int i1;
	public int i2;
	public String s1;
	public String s2;

	/**
	 * Only the script paths are set here: the layout, the character script parsed on every Show
	 * for skins and camera, and the background; the elements themselves are looked up in OnInit.
	 */
	MenuChoosePlayer()
	{
		// Load the UI layout (button definitions, etc) from this script file
       m_sFile = "data\\menu\\scr\\ChoosePlayer.scr";
       m_ScriptFileName  = "data\\characters\\MenuNewPlayer.scr";              
       m_BkgName			   = "data\\menu\\scr\\Back_ChoosePlayer.scr";
	}

	// Functions
	public void OnCreate()
	{
		super.OnCreate();
		// Starts in start-up mode; ChangingProfile must be called afterwards to switch to the
		// in-game change mode.
		m_bChangingProfile = false;

	}

	public void Show()
	{
		super.Show();
		// Until initialisation is done the element fields are still null, so none of the refresh
		// below may run.
		if (!m_bInited)
			return;

		// Reset before the list refresh, because UpdateProfilesList sets it again when no profile
		// exists and it opens the new-player menu.
		MenuNewPlayer.m_bNoOtherProfiles = false;
		// Cleared so that re-parsing the character script on each Show rebuilds the skin list
		// instead of appending the same entries again.
		m_SkinFileName.clear();
		ParseScriptFile(m_ScriptFileName);
		((UIStatic) GetElem("ID_TITLE")).SetText("&MenuChoosePlayerTitle&");

		RallyMainMenuModule main = (RallyMainMenuModule) GetModule();
		main.GetUI(RallyMainMenuModule._UI_MAIN);

		// The list has to be rebuilt first, since UpdateProfileInfo reads its current selection.
		UpdateProfilesList();
		UpdateProfileInfo();

		TryPlayMusic();
	}

	public void Hide()
	{
		// HideEditWnd also re-enables the buttons behind the window and releases its mouse
		// capture, which plain hiding would leave in place.
		if (m_cEditWnd != null && m_cEditWnd.IsVisible())
		{
			HideEditWnd();
		}
		super.Hide();
	}

	// Force a player name
	void ForcePlayer(String sPlayer)
	{
	}

	/**
	 * Reads m_cRealismLevel and m_cEditWnd without null checks, so it relies on OnInit having run.
	 */
	void OnKeyPressed(int nKey, char cChar)
	{
		if (RallyGame.s_bE3Demo)
		{
			// Left Ctrl + Space
			if (IsActuallyVisible() && GetKeyState(EKey._LCONTROL) && nKey == EKey._SPACE)
			{
				YesNoDialog(DLG_RESTORE_DEFAULT, "&MenuChoosePlayerRestoreDefault&", "&MenuChoosePlayerRestoreDefaultQuestion&", null, null, null, true, "ID_NO");
			}
		}

		// Enter or numpad enter
		if ((nKey == EKey._RETURN || nKey == EKey._NUMPADENTER) && m_cRealismLevel.m_bFocus)
		{
			// Enter on the realism level moves the focus down in the edit menu
			UIMenu cMenu;
			cMenu = (UIMenu) GetElem("ID_EDIT_BKG");
			if (cMenu != null)
				cMenu.CallOnFrameEnd("OnFocusSelectorDown");
		}

		// Navigation keys and Enter are swallowed while the enter-name window is open, so the menu
		// behind it does not move; every other key, such as typed characters, is always passed on.
		if (nKey == m_nFocusSelectorDown || nKey == m_nFocusAddSelectorUp || nKey == m_nFocusAddSelectorDown || nKey == m_nFocusSelectorUp || nKey == EKey._RETURN || nKey == EKey._NUMPADENTER)
		{
			// Navigation keys are passed on only while the name window is hidden
			if (!m_cEditWnd.IsVisible())
			{
				super.OnKeyPressed(nKey, cChar);
			}
		}
		else
		{
			super.OnKeyPressed(nKey, cChar);
		}
	}

	/**
	 * Replaces the "Player" profile directory with a copy of the default profile and selects it
	 * again; if no "Player" entry appears after the refresh, FindNameInList gives -1 and the
	 * selection is cleared.
	 */
	void RestoreDefaultPlayer()
	{
		Tools.DeleteDir(_PROFILES_DIR + "Player");
		Tools.CopyDir("Data/DefProfile/player", _PROFILES_DIR + "Player");

		UpdateProfilesList();
		m_cList.SetSelection(FindNameInList("Player"));
	}

	public void OnInit()
	{  
		super.OnInit();
		
		// Profiler section handle kept for TestGame.
		_LOGIC_LOAD = ProfileAdd("test", "LOGIC");
		ProfileAdd("test", "LoadLogic");
		
		m_bUseCoolSprites = true;
		m_bUseDigit = false;
		m_bUseMeter = false;

		// Get a pointer to the UI elements
		m_cList = (UIListBox) GetElem("ID_LISTBOX");

		m_cEdit = (UIEdit) GetElem("ID_EDIT");
		// The name box accepts only the characters in _ALLOWED_CHARS and no more than the maximum
		// length, because the typed name becomes a directory name.
		m_cEdit.m_sAllowedChars = _ALLOWED_CHARS;
		m_cEdit.m_nMaxChar = _MAX_PLAYER_NAME_LENGTH;

		// Profile info texts
		m_cInfo = (UIStatic) GetElem("ID_INFO");
		m_cInfo2 = (UIStatic) GetElem("ID_INFO_2");
		
		m_cEditWnd = GetElem("ID_ENTER_NAME");

		// Realism level selector
		m_cRealismLevel = (UIOptionsControlSelect) GetElem(CHOOSE_PLAYER_REALISM);
		m_cRealismLevel.SetLabel(Text.Get("&MenuChoosePlayerChooseRealism&"));
		// Each option carries its index as Integer data, which is what the
		// SetSelectionByIntegerData call below and the later casts to Integer rely on.
		FillRealismLevels();

		// Set the current active difficulty
		m_cRealismLevel.SetSelectionByIntegerData(RallyGame.s_RealismSettings.GetDefaultRealismLevelIndex());

		m_cNameOK = (UIButton) GetElem(CHOOSE_PLAYER_NAME_OK);

		
		// In start-up mode there is no loaded profile to go back to, so Cancel is hidden and Exit
		// shown; ChangingProfile reverses both.
		GetElem("ID_CANCEL").Hide();
		GetElem("ID_EXIT").Show();

    ((UIStatic) GetElem("ID_GAME_VERSION")).SetText(NetGameVersion.GetShortName());

		CenterCursor();

    ProcessCapturedMouseMove(false);
	}

	// Update the list containing the profiles
	void UpdateProfilesList()
	{
		// Besides m_sPrevProfileName, this also refreshes RallyGame.m_ModelsInCarFileName from
		// profiles.scr.
		ReadProfileScript(); // Read the last used profile name

		if (m_cList != null)
		{
			m_cList.Clear();
			int nPrevProfile = -1;
			java.util.Vector vPlayers = FindProfiles();

			if (vPlayers != null)
			{
				int nIndex;
				String sPlayer = null;

				for (int i = 0; i < vPlayers.size(); i++)
				{
					sPlayer = (String) vPlayers.elementAt(i);
										
					if (sPlayer != null)
					{
						nIndex = m_cList.AddItem(sPlayer, null);
						if (m_sPrevProfileName != null && m_sPrevProfileName.equals(sPlayer))
						{
							nPrevProfile = nIndex;
						}
					}
				}
				
				// OnListButton is deferred to the frame end; it enables the OK button and
				// refreshes the info panel for the preselected entry.
				if (nPrevProfile != -1)
				{
					m_cList.SetSelection(nPrevProfile);
					CallOnFrameEnd("OnListButton");
				}
				else
				{
					((UIButton) GetElem("ID_OK")).SetDisabled(true);
					
					// With no profiles at all, the new-player menu is opened right away and told
					// that no other profiles exist.
					if (m_cList.GetItemCount() == 0)
					{
						MenuNewPlayer.m_bNoOtherProfiles = true;
						OnAddProfile();
					}
				}
			}
		}
	}

	void ShowEditWnd()
	{
		// Each opening starts with an empty name; the OK button stays disabled until a non-blank
		// name is typed, and the realism selector goes back to the default level.
		m_cEditWnd.Show();
		
		m_cEdit.ClearTexts();

		// OnUICommand undoes this with SetCheck(false) on a click while this edit box is active.
		m_cEdit.SetCheck(true);
		
		m_cNameOK.SetDisabled(true);
		// Disables the list buttons behind the window and captures the mouse for it, until
		// HideEditWnd reverses this.
		DisableBackButtons();

		m_cRealismLevel.SetSelectionByIntegerData(RallyGame.s_RealismSettings.GetDefaultRealismLevelIndex());
	}

	void HideEditWnd()
	{
		m_cEditWnd.Hide();
		EnableBackButtons();
	}

	void ChangingProfile()
	{
		// Remembers the loaded player's name so OnOK can tell whether a different profile was
		// picked.
		m_sCurrentProfileName = new String(RallyGame.ms_CurrentPlayer.GetName());

		((UIStatic) GetElem("ID_TITLE")).SetText("&MenuChoosePlayerTitleChange&");
		GetElem("ID_CANCEL").Show();
		GetElem("ID_EXIT").Hide();
		((UIButton) GetElem("ID_CANCEL")).SetDisabled(false);
		m_bChangingProfile = true;
	}

	// Find a profile by the player's nick name
	// Returns the profile name
	static String GetProfileByNick(String sPlayerNick)
	{
		// Scans every profile directory and compares the nick stored in each profile's script,
		// ignoring case. It returns the directory name of the first match, or an empty string when
		// none matches or the profiles directory did not exist and was just created.
		File cProfileDir = new File(_PROFILES_DIR);		

		if (!cProfileDir.exists())
		{
			// Create profiles dir if it doesn't exists
			cProfileDir.mkdir();
			return "";
		}

		String[] aDirsNames = cProfileDir.list();

		for (int i = 0; i < aDirsNames.length; i++)
		{
			String sProfileName= aDirsNames[i];
			File cProfile = new File(GetProfileFileName(sProfileName));
			// Only directories count as profiles, so plain files in the directory such as
			// profiles.scr are skipped.
			if (cProfile.isDirectory())
			{
				String sNick = Player.GetNickFromScript(sProfileName);
				if (sNick != null && sNick.equalsIgnoreCase(sPlayerNick))
				{
					return sProfileName;
				}
			}
		}

		return "";
	}

	// Find all available profiles
	static java.util.Vector FindProfiles()
	{
		java.util.Vector aList = new java.util.Vector();
		// Collects the profile directory names in the order File.list returns them, which Java
		// does not guarantee to be sorted; a missing profiles directory is created and an empty
		// list returned.
		File cProfileDir = new File(_PROFILES_DIR);

		if (!cProfileDir.exists())
		{
			// Create profiles dir if it doesn't exists
			cProfileDir.mkdir();
			return aList;
		}
		
		String[] aDirsNames = cProfileDir.list();

		for (int i = 0; i < aDirsNames.length; i++)
		{
			String sProfileName= aDirsNames[i];
			File cProfile = new File(GetProfileFileName(sProfileName));

			if (cProfile.isDirectory())
			{
				aList.addElement(sProfileName);
			}
		}

		return aList;
	}

	// Return profile status
	static boolean ProfileExists(String sProfileName)
	{
		// Matches case-sensitively, unlike FindNameInList, so "player" is not reported as existing
		// when only "Player" is on disk.
		java.util.Vector vProfiles = FindProfiles();

		for (int i = 0; i < vProfiles.size(); i++)
		{ 
			if (((String) vProfiles.elementAt(i)).equals(sProfileName))
			{
				return true;
			}
		}

		return false;
	}

	// Returns the path to a profile
	static String GetProfileFileName(String sName)
	{
		// No separator is inserted, so callers add "/" before any file inside the profile.
		return _PROFILES_DIR + sName;
	}

	// ----------------------------------------------------------------------
	// onCommand function
	// A user commad form the UI was executed
	// ----------------------------------------------------------------------
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		// The base handler runs first. Code 0 is a click routed by sender id, code 1 on ID_BUTTON
		// calls OnOK through CallMethodIn, code 8 refreshes the realism text, and codes 3 and 4
		// defer OnEditEnter and OnEditEsc to the frame end.
		super.OnUICommand(cSender, nCommand);

		if (nCommand == 1)
		{
			if (cSender.m_sId.equals("ID_BUTTON"))
			{
				CallMethodIn("OnOK", 0.0f);
			}
		}

		if (nCommand == 8)
		{
			OnRealismSet();
		}

		if (nCommand == 0)
		{
			if (UserInterface.GetActiveEdit() == m_cEdit)
			{
				// Undoes the SetCheck(true) made in ShowEditWnd once a click arrives while the
				// name box is active.
				m_cEdit.SetCheck(false);
			}


			// Senders not listed keep -1, match no case of the switch and do nothing, although the
			// click is still logged.
			int nID = -1;
			if (cSender.m_sId.equals("ID_OK"))
			{
				nID = 127;
			}
			else if (cSender.m_sId.equals("ID_DELETE"))
			{
				nID = 129;
			}
			else if (cSender.m_sId.equals("ID_CANCEL"))
			{
				nID = 128;
			}
			else if (cSender.m_sId.equals("ID_BUTTON"))
			{
				nID = 202;
			}
			else if (cSender.m_sId.equals("ID_ADD_PROFILE"))
			{
				nID = 130;
			}
			else if (cSender.m_sId.equals("ID_NAME_CANCEL"))
			{
				nID = CHOOSE_PLAYER_NAME_CANCEL_ID;
			}
			else if (cSender.m_sId.equals("ID_NAME_OK"))
			{
				nID = CHOOSE_PLAYER_NAME_OK_ID;
			}
			
			else if (cSender.m_sId.equals("ID_EXIT"))
			{
				nID = ID_EXIT;
			}
			else if (cSender.m_sId.equals("ID_LOAD"))
			{
				nID = ID_LOAD;
			}
			else if (cSender.m_sId.equals("ID_STATS"))
			{
				nID = ID_STATS;
			}


			switch (nID)
			{
				case 127:
					OnOK();
					break;
				case 128:
					OnCancel();
					break;
				case 129:
					OnDelete();
					break;
				case 130:
					OnAddProfile();
					break;
				case 202:
					OnListButton();
					break;
				case CHOOSE_PLAYER_NAME_OK_ID:
					OnNewProfileOk();
					break;
				case CHOOSE_PLAYER_NAME_CANCEL_ID:
					OnNewProfileCancel();
					break;
				case CHOOSE_PLAYER_REALISM_LEVEL_ID:
					CallOnFrameEnd("UpdateRealismDescription");
					break;
				case ID_LOAD:
					OnLoad();
					break;
				case ID_EXIT:
					OnExit();
					break;
				case ID_STATS:
					OnStats();
					break;
    		}
      
			GameObject.LogLine("-i--  Click -----" +cSender.m_sId);
    		
		}

		if (nCommand == 3)
		{
			CallOnFrameEnd("OnEditEnter");
		}

		if (nCommand == 4)
		{
			CallOnFrameEnd("OnEditEsc");
		}
	}

	// Recieve notification from the UI
	void OnUINotify(UIWindow cSender, int nEvent)
	{
		super.OnUINotify(cSender, nEvent);

		if (nEvent == 3)
		{	
			UpdateProfileInfo();
			UpdateButtons();
		}

		if (nEvent == 4)
		{	
			UpdateNameOKButton();
		}
	}

	// Add profile
	void OnAddProfile()
	{   
		MenuNewPlayer.m_cParentMenu = this;
		((RallyMainMenuModule) GetModule()).ShowUI(RallyMainMenuModule._UI_NEW_PLAYER);		
	}
	
	public void ShowLoadingText ()
	{
		super.ShowLoadingText();
		m_cLoadingText.SetText("&PleaseWait&");		
		m_cLoadingText.MoveTop();
	}

	// OK
	void OnOK()
	{
		// With no list selection nothing further happens.
		BreakInputProcessing();

		int nIndex = m_cList.GetSelection();

		if (nIndex != -1)
		{
			UIButton cBtn = m_cList.GetItem(nIndex);

      String sProfileName = cBtn.GetText();
      
        // The preview's in-car model file becomes the game-wide one before the profile is loaded.
        if (m_MenuPers3D != null)
				{
          RallyGame.m_ModelsInCarFileName = m_MenuPers3D.m_ModelsInCarFileName;
          System.out.println("CHOOSE AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA " + RallyGame.m_ModelsInCarFileName);
				}
			
			// Game logic is reloaded only when the menu was opened from the game and either the
			// current profile was deleted or a different profile was picked. Choosing the same profile again
			// keeps the loaded logic.
			if ((m_sCurrentProfileName == null || !m_sCurrentProfileName.equals(sProfileName)) && m_bChangingProfile)
      {
      	// ForceRender draws the loading text before the synchronous logic reload starts.
      	ShowLoadingText();
      	ForceRender();
      	RallyGame.ReloadGameLogic("SingleRace");

      	RallyGame.SetActiveGameLogic(null, false);
      	MenuRaceSelection cMenu = (MenuRaceSelection) RallyGame.s_cMenuModule.FindUI(RallyMainMenuModule._UI_TRACK_CAREER);
      	if (cMenu != null)
      	{
          cMenu.m_bCalculateNewSelection = true;
      	}
      	HideLoadingText();
      	ForceRender();
      }
      // The active game logic is cleared whether or not it was reloaded.
      RallyGame.SetActiveGameLogic(null, false);
      
      // Clear expression variables
      Module.ClearExpressionVarMan();
      
      // Recorded before loading; WriteProfilesScript later writes this name to profiles.scr.
      m_sCurrentProfileName = sProfileName;
      

			System.out.println("HumanPlayer  02 = ======================= "); 
      Player cPlayer = new HumanPlayer(m_sCurrentProfileName, Player.GetNickFromScript(m_sCurrentProfileName));
			
			int nRet = cPlayer.LoadProfile();
			
			// For any code other than _SAVE_OK an error dialog is shown and the method returns, so
			// the current player, the shown menu and profiles.scr are left unchanged.
			if (nRet != SGController._SAVE_OK)
			{
				String sMsg = "ERROR LOADING PROFILE (id: " + nRet + ")";
				if (nRet == SGController._WRONG_SAVE_VERSION_NUMBER)
					sMsg = "WRONG SAVE VERSION NUMBER !!! PLEASE DELETE THIS PROFILE!!!";
					
				YesNoDialog(-1, "ERROR", sMsg, null, null, null, false, "ID_OK");
				return;
			}
			
			GameObject.CrashLogInfo("Setting player " + cPlayer.m_sPlayerName + " " + cPlayer.bLoaded);
      RallyGame.SetCurrentPlayer(cPlayer);

			RallyMainMenuModule main = (RallyMainMenuModule) GetModule();
			main.ShowUI(RallyMainMenuModule._UI_MAIN);

			// Persists the chosen name, so the next Show preselects this profile.
			WriteProfilesScript();
		}
	}

	// Cancel
	void OnCancel()
	{
		// Returns to the main menu without changing the current player.
		RallyMainMenuModule main = (RallyMainMenuModule) GetModule();
		main.ShowUI(RallyMainMenuModule._UI_MAIN);
	}

	void OnLoad()
	{
		RallyMainMenuModule main = (RallyMainMenuModule) GetModule();
		main.ShowUI(RallyMainMenuModule._UI_LOAD_PROFILE);
	}

  void OnStats()
  {
  	// Only raises the game's flag; nothing else happens in this menu.
  	RallyGame.m_bAllTraceOpened = true;
  }
  
	void OnExit()
	{   
		// Dialog id 0 makes OnYesFromDlg schedule Quit for the frame end.
		YesNoDialog(0, "&&MenuMainDlgQuitTitle&&", "&&MenuMainDlgQuitQuestion&&", null, null, null, true, "ID_NO");
	}
	
  // Override
  public void Quit()
  {
  	// The demo build ends by activating the outro module and deactivating this menu's module;
  	// otherwise the main menu module cleans up and the game exits.
  	if (RallyGame.s_bSinglePlayerDemo)
  	{
			OutroModule cOutro = (OutroModule) CreateObject("OutroModule");
			cOutro.Activate();
			GetModule().Deactivate();
  	}
  	else
  	{
			((RallyMainMenuModule) GetModule()).OnExitGame();
			GameObject.ExitGame();
  	}
  }
  
	// The list was clicked
	void OnListButton()
	{
		// Keeps the OK button in step with the list: it is enabled and focused only while an entry
		// is selected.
		int nIndex = m_cList.GetSelection();

		if (nIndex != -1)
		{
			((UIButton) GetElem("ID_OK")).SetDisabled(false);
			((UIButton) GetElem("ID_OK")).SetFocus(true);
	
			UpdateProfileInfo();
		}
		else
		{
			((UIButton) GetElem("ID_OK")).SetFocus(false);
			((UIButton) GetElem("ID_OK")).SetDisabled(true);
		}
	}

	void UpdateRealismDescription()
	{
		UIStatic m_cRealismDesc = (UIStatic) GetElem("ID_REALISM_DESC");

		// Set the new description of the realism level
		m_cRealismDesc.SetText(RallyGame.s_RealismSettings.GetRealismDescription((Integer) m_cRealismLevel.GetSelected().m_cData));
	}
		
	// Display profile info
	void UpdateProfileInfo()
	{   
		// Returns quietly when called before OnInit has set the info texts.
		if (m_cInfo == null)
			return;
		UIButton cSelected = m_cList.GetSelected();

		// With nothing selected all info texts are blanked.
		if (cSelected == null)
		{
			m_cInfo.SetText("");
			m_cInfo2.SetText("");
			UIStatic txtRatingForNextStage = (UIStatic) GetElem("ID_RATING_FOR_NEXT_STAGE");
			if (txtRatingForNextStage != null)
			{
				txtRatingForNextStage.SetText("");
	    }			
			return;
		}
		String sProfile = cSelected.GetText();

		String sDateCreated = "";
		String sDateModified = "";
		String sCash = "";
		String sProgress = "";
		String sRealism = "";
		String sRating = "0";
		String sBonusPoints = "0";
		String sChampStage = "";

		// get profile path
		String sProfilePath = GetProfileFileName(sProfile);
		
		// Set pathes where infos are located
		String sInfoPath = sProfilePath + "/" + "Info.scr";
		// For the profile "Player" these become "data/profiles/Player/Info.scr" and
		// "data/profiles/Player/save.dat".
		String sSavePath = sProfilePath + "/" + "save.dat";

		// Get files where info of selected player is located
		File cFile = new File(sInfoPath);
		File cSaveFile = new File(sSavePath);

		// Get player's last date modified	
		if (cSaveFile.exists())
		{
			SimpleDateFormat cDateFormat = new SimpleDateFormat(Text.Get("&DateTimeFormat&"), Locale.getDefault());
			// The created date is taken from the profile directory's own last-modified time and
			// the modified date from save.dat; both are formatted with the localized date-time
			// pattern.
			long time = cSaveFile.getParentFile().lastModified(); // Save.dat is in Player dir
			sDateCreated += cDateFormat.format(new Date(time));
			time = cSaveFile.lastModified();
			sDateModified += cDateFormat.format(new Date(time));
		}
		else
		{
			sDateCreated += "&ProfileInfoUnknown&";
			sDateModified += "&ProfileInfoUnknown&";
		}

		// If info file exists read info
		if (cFile.exists())
		{ 
			// Parse info script
			ParseKeyword Root = GameObject.ParseFile(sInfoPath);
			if (Root != null)
			{      
                      ParseKeyword Key = Root;
				// Unknown keys are ignored. Repeated Cash, GameProgress or Realism keys are
				// appended, so Cash 100 followed by Cash 50 shows "10050", while Rating,
				// BonusPoints and ChampStage keep their last value.
				for (; Key != null; Key = Key.GetNext())
		        {
		            System.out.println("Key = " + Key.toString());        
		            if (Key.Equals("Cash"))
					{ 
						sCash += String.valueOf(Key.GetIParam(0));
					}
					if (Key.Equals("GameProgress"))
					{
						sProgress += Key.GetSParam(0);
					}
					if (Key.Equals("Realism"))
					{    
						sRealism += RallyGame.s_RealismSettings.GetRealismName(Key.GetIParam(0));
					}
					if (Key.Equals("Rating"))
					{    
						sRating = "" + Key.GetIParam(0);
					}
					if (Key.Equals("BonusPoints"))
					{    
						sBonusPoints = "" + Key.GetIParam(0);
					}
					if (Key.Equals("ChampStage"))
					{    
	          int nId = Key.GetIParam(0);
						sChampStage = MenuSelectRegion.GetStageNameById(nId);
					}
				}

				// The parsed key tree is released once all keys have been read.
				Root.delete();
			}
			else
			{
				GameObject.CrashLogError("Missing file " + sInfoPath);
			}
		}
		else
		{
			// Without Info.scr every field shows the unknown marker, except Rating, which stays
			// "0".
			sCash += "&ProfileInfoUnknown&";
			sProgress += "&ProfileInfoUnknown&";
			sRealism += "&ProfileInfoUnknown&";
			sBonusPoints = "&ProfileInfoUnknown&";
			sChampStage = "&ProfileInfoUnknown&";
		}

		// Generate texts
   	String sLabels = "&ProfileInfoDateModified&\n&ProfileInfoCash&\n&ProfileInfoBonusPoints&\n&ProfileInfoChampStage&\n";

    // Each line must line up with the matching label in sLabels (date, cash, bonus points, stage),
    // since both texts are shown side by side.
    String sText = sDateModified +  "\n" + "&MenuCashPostfix&" + sCash  + "\n" + sBonusPoints + "\n" + sChampStage + "\n";


		UIStatic txtRatingForNextStage = (UIStatic) GetElem("ID_RATING_FOR_NEXT_STAGE");
		if (txtRatingForNextStage != null)
		{
    	txtRatingForNextStage.SetText(sRating + "");
    }

		m_cInfo.SetText(sLabels);

		m_cInfo2.SetText(sText);

		// Refreshing the preview skin loads the selected profile again through GetSkinFilename.
		UpdateDriverSkin();
	}

	static boolean IsFileNameOK(String sName)
	{
		// Returns true when the name has at least one non-space character: "  a" passes and "   "
		// fails, and an empty name fails because the loop never runs.
		boolean bOnlySpaces = true;

		for (int i = 0; i < sName.length(); i++)
		{
			if (sName.charAt(i) != ' ')
			{
				bOnlySpaces = false;
				break;
			}
		}

		return (!bOnlySpaces);
	}

	// Okayed the new profile created 
	void OnNewProfileOk()
	{
		HideEditWnd();

		// Takes the typed name, the Integer data of the chosen realism option and the preview's
		// model file; the model id passed on is always 0.
		String sName		= m_cEdit.m_sEditText;	
		int   Difficulty  = ((Integer) (m_cRealismLevel.GetSelected().m_cData)).intValue();
		String ModelsInCarFileName = m_MenuPers3D.m_ModelsInCarFileName; 
		System.out.println("OnNewProfileOk.ModelsInCarFileName  = ==================== "+ ModelsInCarFileName);
		NewProfile(sName, Player.GetNickFromScript(sName), Difficulty, 0, ModelsInCarFileName);
	}

	// Create a new Profile with the specified name
	// Called from OnNewProfileOk
	void NewProfile(String sName, String sNick, int Difficulty, int PersIndex, String ModelsInCarFileName)
	{System.out.println("NewProfile = =====================================");
		// Same check as UpdateNameOKButton, repeated because NewProfile can also be reached with
		// other names.
		if (sName.length() > 0 && IsFileNameOK(sName))
		{
			// Strips trailing spaces only, so "  Bob  " becomes "  Bob"; the loop ends because
			// IsFileNameOK guaranteed a non-space character.
			while (sName.charAt(sName.length() - 1) == ' ')
			{
				sName = sName.substring(0, sName.length() - 1);
			}      

			// The comparison ignores case, so typing "bob" selects the existing "Bob" instead of
			// creating a second profile.
			int nExisting = FindNameInList(sName);

			if (nExisting != -1)
			{
				m_cList.EnsureVisible(nExisting);
				m_cList.SetSelection(nExisting);
			}
			else
			{
				ShowLoadingText();				
				ForceRender();

				// The game logic is reloaded only when the menu was opened from a running game.
				if (m_bChangingProfile)
				{
					// Reload the game logic for the new player
					RallyGame.ReloadGameLogic("SingleRace");

					// Race selection has to be recalculated
					RallyGame.SetActiveGameLogic(null, false);
					MenuRaceSelection cMenu = (MenuRaceSelection) RallyGame.s_cMenuModule.FindUI(RallyMainMenuModule._UI_TRACK_CAREER);

					if (cMenu != null)
					{
						cMenu.m_bCalculateNewSelection = true;
					}
				}
				
				// A game logic is made active only while the profile is being created and is
				// cleared again right after CreateProfile.
				if (RallyGame.s_bSinglePlayerDemo)
				{
					RallyGame.SetActiveGameLogic(RallyGame.GetGameLogic("SingleRace"), false);
				}
				else
				{
					RallyGame.SetActiveGameLogic(RallyGame.GetGameLogic("RallyLeague"), false);
				}


	System.out.println("HumanPlayer  01 = ======================= "); 
				HumanPlayer newPlayer = new HumanPlayer(sName, sNick);
				
				// The new name is listed and selected before any profile file is written.
				int nNew = m_cList.AddItem(newPlayer.GetName(), null);
				m_cList.EnsureVisible(nNew);
				m_cList.SetSelection(nNew);

				// Clear expression variables
				Module.ClearExpressionVarMan();
				
				newPlayer.SetRealism(Difficulty);
				newPlayer.SetModelID(PersIndex);
				System.out.println("SetModelsInCarFileName = ======================= 00");
				newPlayer.SetModelsInCarFileName(ModelsInCarFileName);
				newPlayer.CreateProfile();

				RallyGame.SetActiveGameLogic(null, false);
				
				// Set the new player's name as current player's name
				m_sCurrentProfileName = newPlayer.GetName();
				
				// Persists the new profile as the last used one; the nick script is written
				// afterwards.
				WriteProfilesScript();
				
				newPlayer.WriteNickScript();
				HideLoadingText();
			}

			((UIButton) GetElem("ID_OK")).SetFocus(true);
		}
		else
		{
			// A blank name clears the selection, and OnListButton below then disables OK.
			m_cList.SetSelection(-1);
		}

		OnListButton();
		UpdateButtons();
	}

	// Cancled the new profile created
	void OnNewProfileCancel()
	{
		HideEditWnd();
	}

	// Check if the name is available and return it's index in list
	int FindNameInList(String sName)
	{  
		UIButton btn = null;
		// Compares against each item's m_sText ignoring case and returns the first matching index,
		// or -1.
		for (int i = 0; i < m_cList.GetItemCount(); i++)
		{
			btn = m_cList.GetItem(i);
			if (sName.compareToIgnoreCase(btn.m_sText) == 0)
			{
				return i;
			}
		}

		return -1;
	}

	// Delete profile
	void OnDelete()
	{
		int nIndex = m_cList.GetSelection();

		if (nIndex != -1)
		{
			// Ask the user to confirm
			YesNoDialog(31, "&&MenuChoosePlayerDeleteTitle&&", "&&MenuChoosePlayerDeleteQuestion&&", null, null, null, true, "ID_NO");
		}

		m_cEdit.SetText("");
	}

	// Delete the selected profile
	void DeleteSelectedPlayer()
	{
		UIButton btn = null;
		int nIndex = m_cList.GetSelection();

		if (nIndex == -1)
			return;

		btn = m_cList.GetItem(nIndex);
		String sPlayerName = btn.GetText();
						
		// Check if this isn't the current profile
		if (m_sCurrentProfileName != null && m_sCurrentProfileName.equals(sPlayerName))
		{
			m_sCurrentProfileName = null;
			((UIButton) GetElem("ID_CANCEL")).SetDisabled(true);
		}

	
		// delete profile's directory
		Tools.DeleteDir(GetProfileFileName(sPlayerName));
			
		// Remove from list
		m_cList.RemoveItem(nIndex);

		// The selection moves to the previous entry: deleting index 2 of four selects index 1, and
		// deleting index 0 selects the new first entry.
		if (m_cList.GetItemCount() > 0)
		{
			if (nIndex > 0)
				m_cList.SetSelection(nIndex - 1);
			else
				m_cList.SetSelection(0);
		}
		OnListButton();

		// check if the delete buttons should be inactive
		UpdateButtons();
	}   

	// Called by a yes no dialog popup
	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);

		switch (nID)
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
			default:
				break;
		}
	}

	// Called by a yes no dialog popup
	void OnNoFromDlg(int nID)
	{
		super.OnNoFromDlg(nID);
	}

	// Write the current profile to the script
	void WriteProfilesScript()
	{
		// Delegates to the static writer so other code can record a last profile without an
		// instance.
		SaveLastProfileScript(m_sCurrentProfileName);
	}

	static void SaveLastProfileScript(String sProfileName)
	{
		ScriptWriter cWriter = new ScriptWriter();
		cWriter.Open(_PROFILES_DIR + _PROFILES_SCR);
		
		// Declares both keys before writing them; the profile name and
		// RallyGame.m_ModelsInCarFileName are each written as a quoted string.
		cWriter.Write("!LastProfile(s)");
		cWriter.Write("!ModelsInCarFileName(s)");
		
		cWriter.Write("LastProfile(\"" + sProfileName + "\")");
		cWriter.Write("ModelsInCarFileName(\"" + RallyGame.m_ModelsInCarFileName + "\")");
		
		cWriter.Close();
	}

	// Read the last used profile name from the profile script
	void ReadProfileScript()
	{
		m_sPrevProfileName = GetCurrentProfileName();
	}
	
	static String GetCurrentProfileName()
	{    
		String sProfileName = null;
		// The last LastProfile key wins; returns null when the file cannot be parsed or has no
		// such key. Reading it also overwrites RallyGame.m_ModelsInCarFileName.
		ParseKeyword Root = GameObject.ParseFile(_PROFILES_DIR + _PROFILES_SCR);
		if (Root != null)
		{        
			for (ParseKeyword Key = Root; Key != null; Key = Key.GetNext())
			{
				if (Key.Equals("LastProfile"))
				{
					sProfileName = Key.GetSParam(0);
				}
				else if (Key.Equals("ModelsInCarFileName"))
				{
					RallyGame.m_ModelsInCarFileName = Key.GetSParam(0);
				}
			}

			Root.delete();
			return sProfileName;
		}
		
		return sProfileName;			
	}
	
	static String GetCurrentProfilePath()
	{
		// Builds the path of the last used profile with a trailing slash, such as
		// "data/profiles/Player/".
		return _PROFILES_DIR + GetCurrentProfileName() + "/";
	}

	// Update the delete buttons so it isn't active when empty
	void UpdateButtons()
	{
		UIButton btn = null;

		// An empty list disables Delete and OK and moves focus to the add-profile button; a
		// non-empty list enables both.
		if (m_cList.GetItemCount() > 0)
		{ 
			btn = (UIButton) GetElem("ID_DELETE");
			if (btn != null)
			{
				btn.SetDisabled(false);
			}
			btn = (UIButton) GetElem("ID_OK");
			if (btn != null)
			{
				btn.SetDisabled(false);
			}
		}
		else
		{
			btn = (UIButton) GetElem("ID_DELETE");
			if (btn != null)
			{
				btn.SetDisabled(true);
			}
			btn = (UIButton) GetElem("ID_OK");
			if (btn != null)
			{
				btn.SetDisabled(true);
			}
			btn = (UIButton) GetElem("ID_ADD_PROFILE");
			if (btn != null)
			{
				btn.SetFocus(true);
			}
		}

		UpdateProfileInfo();
	}

	// Fills the realism level
	void FillRealismLevels()
	{
		// Option i carries Integer(i), so an option's data equals its index in the realism
		// settings.
		for (int i = 0; i < RallyGame.s_RealismSettings.GetRealismLevelsCount(); i++)
		{
			m_cRealismLevel.AddOption(RallyGame.s_RealismSettings.GetRealismName(i), (new Integer(i)));
		}
	}


	void DisableBackButtons()
	{
		UIButton btn = null;

		// These three buttons stay disabled while the name window is open; EnableBackButtons turns
		// them on again and then lets UpdateButtons reapply the empty-list rules.
		btn = (UIButton) GetElem("ID_DELETE");
		if (btn != null)
		{
			btn.SetDisabled(true);
		}
		btn = (UIButton) GetElem("ID_OK");
		if (btn != null)
		{
			btn.SetDisabled(true);
		}
		btn = (UIButton) GetElem("ID_ADD_PROFILE");
		if (btn != null)
		{
			btn.SetDisabled(true);
		}

		if (m_cEditWnd != null)
		{
			m_cEditWnd.CaptureMouse();
		}
	}
	
	void EnableBackButtons()
	{
		UIButton btn = null;

		btn = (UIButton) GetElem("ID_DELETE");
		if (btn != null)
		{
			btn.SetDisabled(false);
		}
		btn = (UIButton) GetElem("ID_OK");
		if (btn != null)
		{
			btn.SetDisabled(false);
		}
		btn = (UIButton) GetElem("ID_ADD_PROFILE");
		if (btn != null)
		{
			btn.SetDisabled(false);
		}
			
		if (m_cEditWnd != null)
		{
			m_cEditWnd.ClearCaptureMouse();
		}

		UpdateButtons();
	}
	// ESC from the menu
	void OnKeyEscape()
	{	
		// Escape closes the name window first, cancels only when changing profile from the game
		// with Cancel enabled, and in start-up mode asks to quit.
		if (m_cEditWnd.IsVisible())
		{
			CallOnFrameEnd("HideEditWnd");			
		}
		else if (!((UIButton) GetElem("ID_CANCEL")).m_bDisabled && m_bChangingProfile)
		{ 
			OnCancel();
		}
		else if (!m_bChangingProfile)
		{
			OnExit();
		}
	}

	// New realism set positon changed	
	void OnRealismSet()
	{
		UpdateRealismDescription();
	}

	// Enter pressed in the Edit
	void OnEditEnter()
	{
		// Re-checks the name, then keeps the edit focused and moves the window's focus selector
		// down at the frame end.
		UpdateNameOKButton();
		
		UIMenu cMenu;
		cMenu = (UIMenu) GetElem("ID_EDIT_BKG");
		m_cEdit.SetFocus(true);
		cMenu.CallOnFrameEnd("OnFocusSelectorDown");

		if (m_cEditWnd != null)
		{
			m_cEditWnd.CaptureMouse();
		}
	}
	
	void UpdateNameOKButton()
	{
		// Same rule as IsFileNameOK: a non-empty name with at least one non-space character
		// enables the button.
		String sName = m_cEdit.m_sEditText;	
		
		if (sName.length() > 0 && IsFileNameOK(sName))
		{
			m_cNameOK.SetDisabled(false);
		}
		else
		{
			m_cNameOK.SetDisabled(true);
		}
	}

	// Esc pressed in the Edit
	void OnEditEsc()
	{
		// Repeats the OK-button check and takes the mouse capture back for the name window.
		String sName = m_cEdit.m_sEditText;	
		
		if (sName.length() > 0 && IsFileNameOK(sName))
		{
			m_cNameOK.SetDisabled(false);
		}
		else
		{
			m_cNameOK.SetDisabled(true);
		}
		if (m_cEditWnd != null)
		{
			m_cEditWnd.CaptureMouse();
		}
	}
	
	/**
	 * Filled in OnInit with the handle returned by ProfileAdd.
	 */
	int _LOGIC_LOAD					= 0;	//profiler section for the logic loading
	
	String TestGame()
	{ 
		// Times LoadGameModes inside the profiler section and returns the measurement prefixed
		// with "TIME ".
		ProfileBegin(_LOGIC_LOAD);
    		
		((RallyGame) RallyGame.cSingleton).LoadGameModes();

		return "TIME " + ProfileEnd(_LOGIC_LOAD);
	
	}
  
  void ParseScriptFile(String ScriptFileName)			// parsing data from script file
	{                                              
    ParseKeyword root = GameObject.ParseFile(ScriptFileName);
    ParseKeyword key = null;
		if (root != null)                           
   {
      Vector Pos;
      // AddPlayerSkin keys build the skin list in file order. Each camera key sets only its own
      // value, passing null or -1.0f for the other two, and Light keys pass nine parameters to
      // AddLight.
      for (key = root; key != null; key = key.GetNext())    
      {
	 
      	if (key.Equals("AddPlayerSkin") )
	      {
	      	AddPlayerSkin (key.GetSParam(0),key.GetSParam(1));
         
	      }  	     
	      else if (key.Equals("CameraPosition") )
			   {
			   	Pos = new Vector(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2));
			   	m_MenuPers3D.SetupCamera(Pos, null, -1.0f);
         }
	      else if (key.Equals("CameraTargetPosition") )
			   {			   	
			   	Pos = new Vector(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2));
			   	m_MenuPers3D.SetupCamera(null, Pos, -1.0f);
			   }
	      else if (key.Equals("CameraFOV") )
			   {			   	
			   	m_MenuPers3D.SetupCamera(null, null, key.GetFParam(0));
			   }
          
	      else if (key.Equals("Light") )
			   {
           System.out.println("before AddLight=============================");
			   	AddLight(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2), key.GetFParam(3), key.GetFParam(4), key.GetFParam(5), key.GetIParam(6), key.GetIParam(7), key.GetIParam(8));
           System.out.println("after AddLight=============================");
        }
      }
      root.delete();
    }
	}
  
	
	void AddLight(int x, int y, int z, float fR, float fG, float fB, int xScale, int yScale, int zScale)
	{
	}
     
	void AddPlayerSkin(String SkinName, String SkinScriptName)
	{
		   // Only the skin script name is stored; its position in the list is the model id that
		   // selects it.
		   m_SkinFileName.add(SkinScriptName);	   
	}
   
   void UpdateDriverSkin()
   {
      // A null file name from GetSkinFilename is passed to the preview unchanged.
      m_MenuPers3D.SetDriverSkin(GetSkinFilename());
      System.out.println("UpdateDriverSkin====================");
   }
   
   String GetSkinFilename()
   { 
     
     // Loads the selected profile each time to read its model id. A model id of 2 with three skins
     // listed returns the third script name, while a failed load, an out-of-range id or no
     // selection returns null.
     int nIndex = m_cList.GetSelection();
     if (nIndex != -1)
     {
        
        UIButton btn = m_cList.GetItem(nIndex);
        
        String Profile = btn.GetText();        
        
        if (Profile != null)
        {
            System.out.println("HumanPlayer  00 = ======================= "); 
            HumanPlayer player = new HumanPlayer(Profile, Player.GetNickFromScript(Profile));
										
            int RetCode = player.LoadProfile();
            if (RetCode == SGController._SAVE_OK)
            {
                int index = player.GetModelID();          
                if (index >= 0 && index < m_SkinFileName.size())
                {
                   System.out.println("Profile ===================="+Profile);
                   System.out.println("index ===================="+index);
                   System.out.println("GetSkinFilename===================="+(String)m_SkinFileName.get(index));
                   return (String)m_SkinFileName.get(index);      
                }
            }          
        }
     }
     
     return null;     
   }   


}
