/*
 * Drives a menu screen that lists saved player profiles, fills up to ten name and info button
 * pairs, lets the user pick one and records the pick as the last profile. Profiles are the
 * subdirectories of the profiles directory, and their order from FindProfiles is also the button
 * slot order. Show rebuilds the skin list from the character script, clears the selection and then
 * rebuilds the list, which preselects the profile saved in profiles.scr. The selection is kept in
 * static m_nSelectedProfile. Clicking a slot changes it and rebuilds the list, and Load writes the
 * chosen name before switching to the choose-player screen.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MenuLoadProfile extends RallyUserInterface
{
	/**
	 * Profile names are appended directly to this path, so it must keep its trailing slash.
	 */
	final static String _PROFILES_DIR = "data/profiles/";
	/**
	 * Script inside the profiles directory that holds the LastProfile keyword, written by
	 * SaveLastProfileScript and read by GetCurrentProfileName.
	 */
	final static String _PROFILES_SCR = "profiles.scr";

    final static int DLG_RESTORE_DEFAULT		= 30;

	/**
	 * Skin script names in the order their AddPlayerSkin keywords appear, so a profile's model ID
	 * can index straight into this list.
	 */
	ArrayList m_SkinFileName = new ArrayList();
	
	/**
	 * These string IDs are matched against element IDs from the menu script, and the name and info
	 * IDs get a suffix from 1 to 10.
	 */
	final static String STR_ID_LOAD_PROFILE	 		= "ID_LOAD";
	final static String STR_ID_BACK 				= "ID_BACK";
	final static String STR_ID_PLAYER_NAME 			= "ID_PLAYER_NAME_";
	final static String STR_ID_PLAYER_INFO 			= "ID_PLAYER_INFO_";
	/**
	 * Internal codes that OnUICommand maps the clicked element's ID to before dispatching.
	 */
	final static int ID_LOAD_PROFILE	 	= 1234;
	final static int ID_BACK 				= 1235;
	final static int ID_SELECT_PLAYER 		= 1236;


	MenuPers3D m_MenuPers3D = new MenuPers3D();
	/**
	 * Static, so every instance shares it; -1 means no selection, otherwise it is an index into
	 * the FindProfiles list and equals the selected button slot.
	 */
	static int m_nSelectedProfile = -1;

	String m_sCurrentProfileName = null;
	/**
	 * Filled from profiles.scr at the start of each list rebuild and used only to preselect a
	 * slot.
	 */
	String m_sPrevProfileName = null;
	
	MenuLoadProfile()
	{
		super();
		// Layout script for this screen; the character script below supplies skins, camera
		// settings and lights.
		m_sFile = "data\\menu\\scr\\ProfileLoad.scr";
		m_ScriptFileName = "data\\characters\\MenuNewPlayer.scr";
	}

	public void OnCreate()
	{
		super.OnCreate();
	}

	public void Show()
	{
		super.Show();
		// Skip the rest if the base class has not finished initialising the screen.
		if( !m_bInited )
		{
			return;
		}

		// Cleared before reparsing so repeated Show calls do not append the skins a second time
		// and shift the model ID indexes.
		m_SkinFileName.clear();
		ParseScriptFile( m_ScriptFileName );

		// Reset so UpdateProfilesList can preselect the last-used profile again.
		m_nSelectedProfile = -1;

		((RallyMainMenuModule)GetModule()).GetUI( RallyMainMenuModule._UI_MAIN );
		UpdateProfilesList();
		UpdateProfileInfo();
		TryPlayMusic();

		return;
	}

	public void Hide()
	{
		super.Hide();
	}

	void ForcePlayer( String sPlayer )
	{
	}

	void OnKeyPressed( int nKey, char cChar )
	{
		super.OnKeyPressed( nKey, cChar );
	}

    void RestoreDefaultPlayer()
    {
        // Delete first so files left in the old Player profile do not survive the copy of the
        // default profile.
        Tools.DeleteDir( _PROFILES_DIR + "Player" );

		Tools.CopyDir( "Data/DefProfile/player", _PROFILES_DIR + "Player");
		UpdateProfilesList();
    }

	public void OnInit()
	{
		super.OnInit();
		m_bUseCoolSprites = true;
		m_bUseDigit = true;
		m_bUseMeter = true;
		CenterCursor();
		ProcessCapturedMouseMove( false );
	}

	void UpdateProfilesList()
	{
		// Must run first, because the preselection below compares names against
		// m_sPrevProfileName.
		ReadProfileScript();
		int nPrevProfile = -1;
		java.util.Vector vPlayers = FindProfiles();
		if( vPlayers != null )
		{
			UIMenuButton btnPlayer;
			UIMenuButton btnPlayerInfo;
			String sPlayer = null;
			// Only ten slots exist, so profiles past the tenth are not shown; slot i shows profile
			// i.
			for( int i = 0; i < 10; i++ )
			{
				btnPlayer = (UIMenuButton)GetElem(STR_ID_PLAYER_NAME + (i+1) );
				btnPlayerInfo = (UIMenuButton)GetElem(STR_ID_PLAYER_INFO + (i+1) );
				if( btnPlayer != null && btnPlayerInfo != null )
				{
					// Each slot is reset to enabled and empty first, so a slot whose profile has
					// gone does not keep stale text.
					btnPlayerInfo.SetDisabled( false );
					btnPlayer.SetDisabled( false );
					btnPlayerInfo.SetText( "");
					btnPlayer.SetText( "&CellEmpty&" );

					// Same as i < size, so slots past the last profile stay empty.
					if( i <= vPlayers.size()-1 )
					{
						sPlayer = (String)vPlayers.elementAt(i);
						if( sPlayer == null )
						{
							continue;
						}
						
						String sProfile = sPlayer;
						String sDateCreated = "";
	                    String sDateModified = "";
						String sCash = "";
						String sProgress = "";
						String sRealism = "";
						String sProfilePath = _PROFILES_DIR + sProfile;
						String sInfoPath = sProfilePath + "/" + "Info.scr"; 
						
						String sSavePath = sProfilePath + "/" + "save.dat"; 

						File cFile = new File( sInfoPath );
						File cSaveFile = new File( sSavePath );
						
						if( cSaveFile.exists() )
						{
			                SimpleDateFormat cDateFormat;
			                cDateFormat = new SimpleDateFormat( Text.Get( "&DateTimeFormat&" ), Locale.getDefault() );
			                // The created date is the modification time of the profile directory
			                // (the parent of save.dat), not a true creation time.
			                long time = cSaveFile.getParentFile().lastModified();
			                sDateCreated += cDateFormat.format( new Date(time) );

			                time = cSaveFile.lastModified();
			                sDateModified += cDateFormat.format( new Date(time) );

			            } else
			            {
			                sDateCreated += "&ProfileInfoUnknown&";
			                sDateModified += "&ProfileInfoUnknown&";
			            }

						int nCash = 0;
						String sProgressLocal = "";

						// Values read from Info.scr are appended as they are; without that file
						// all three fields show the unknown marker while the dates still come from
						// save.dat.
						if( cFile.exists() )
				        {
			                ParseKeyword Root = GameObject.ParseFile( sInfoPath );
						    if( Root != null )
						    {
								for( ParseKeyword Key = Root; Key != null; Key = Key.GetNext() )
						        {
			                        if( Key.Equals( "Cash" ) )
						            {
						                nCash = Key.GetIParam(0);
						                sCash += String.valueOf(nCash);
						            }

						            if( Key.Equals( "GameProgress" ) )
						            {
			                            sProgressLocal = Key.GetSParam(0);
						                sProgress += sProgressLocal;
						            }

						            if( Key.Equals( "Realism" ) )
						            {
						                sRealism += RallyGame.s_RealismSettings.GetRealismName(Key.GetIParam(0));
						            }
						        }
	
						        // Frees the parse tree once the keys have been read.
						        Root.delete();
				            } else
				            {
				                GameObject.CrashLogError( "Missing file " + sInfoPath );
				            }
				        } else
				        {
			                sCash += "&ProfileInfoUnknown&";
			                sProgress += "&ProfileInfoUnknown&";
			                sRealism += "&ProfileInfoUnknown&";
				        }

						String sLabels = "&ProfileInfoDateCreated&\n" +
							             "&ProfileInfoDateModified&\n" +
							             "&ProfileInfoRealism&\n" +
							             "&ProfileInfoProgress&\n" +
						                 "&ProfileInfoCash&\n";
						String sInfoText = sDateCreated + "\n"+
										   sDateModified + "\n"+
										   sRealism + "\n"+
										   sProgress + "\n"+
										   "&MenuCashPostfix&"+
										   sCash + "\n";

						// Info text such as "<modified date> ; stage2 ; 1500"; nCash stays 0 and
						// the progress stays empty when Info.scr lacks those keys.
						btnPlayerInfo.SetText(sDateModified+" ; "+sProgressLocal+" ; "+nCash);
						btnPlayer.SetText( sPlayer );


						// Preselects only while nothing is selected: if the last profile "Bob" is
						// the profile at index 2, slot 3 becomes selected.
						if( m_nSelectedProfile == -1 && sPlayer.equals( m_sPrevProfileName ) )
						{
		 					m_nSelectedProfile = i;
							
						}

						if( m_nSelectedProfile == i )
						{
							// The selected pair is disabled to mark it as current, and the driver
							// skin is refreshed for it.
							btnPlayer.SetDisabled( true );
							btnPlayerInfo.SetDisabled( true );
							UpdateProfileInfo();
						}
					}
				}
			}
		}
	}

	/**
	 * Creates the directory and returns an empty list when it is missing; it never returns null,
	 * and its order is whatever File.list gives, which stored slot indexes rely on staying the
	 * same between calls.
	 */
	static java.util.Vector FindProfiles()
	{
		java.util.Vector aList = new java.util.Vector();
		File cProfileDir = new File( _PROFILES_DIR );
		
		if( !cProfileDir.exists() )
		{
			cProfileDir.mkdir();
			return aList;
		}

		String aDirsNames[] = cProfileDir.list();

		String sProfileName = null;
		File cProfile = null;
		for( int i = 0; i < aDirsNames.length; i++ )
		{
			sProfileName = aDirsNames[i];
			cProfile = new File( GetProfileFileName( sProfileName ) );
			if( cProfile.isDirectory() == true )
			{
				aList.addElement( sProfileName );
			}
		}

		return aList;
	}

	/**
	 * Case-sensitive linear search over a fresh directory scan.
	 */
	static boolean ProfileExists( String sProfileName )
	{
		java.util.Vector vProfiles = FindProfiles();
		for( int i = 0; i < vProfiles.size(); i++ )
		{
			if( ((String)vProfiles.elementAt( i ) ).equals( sProfileName ) )
			{
				return true;
			}
		}
		return false;
	}


	static String GetProfileFileName( String sName )
	{
		return _PROFILES_DIR + sName;
	}

	void OnUICommand( UIWindow cSender, int nCommand )
	{
		super.OnUICommand( cSender, nCommand );
		// Only command 0 is handled; other command values reach the base class only.
		if( nCommand == 0 )
		{
			System.out.println("COMMAND ID = " + cSender.m_sId);
			int nID = -1;
			if( cSender.m_sId.equals( STR_ID_LOAD_PROFILE ) )
			{
				nID = ID_LOAD_PROFILE;
			}else if( cSender.m_sId.equals( STR_ID_BACK ) )
			{
				nID = ID_BACK;
			}else
			{
				// A click on slot i+1 selects profile i only if that profile exists, but the list
				// is still rebuilt either way.
				for( int i = 0; i < 10; ++i )
				{
                    if( cSender.m_sId.equals( STR_ID_PLAYER_NAME + (i+1) ) ||
					    cSender.m_sId.equals( STR_ID_PLAYER_INFO + (i+1) ) )
					{
					    nID = ID_SELECT_PLAYER;
						int nCurrent = i;
						java.util.Vector vPlayers = FindProfiles();
						if( vPlayers != null )
						{
							if( nCurrent <= vPlayers.size()-1 )
							{
						    	m_nSelectedProfile = nCurrent;
							}
						}
						break;
					}
				}
			}

			switch( nID )
			{
			case ID_LOAD_PROFILE:
				OnLoadProfile();
				break;
			case ID_BACK:
				OnBack();
				break;
			case ID_SELECT_PLAYER:
				// The rebuild re-enables the previously selected pair and disables the new one.
				UpdateProfilesList();
				break;
			}
			GameObject.LogLine( "-i--  Click -----" + cSender.m_sId );
		}
	}

	public void ShowLoadingText()
	{
		super.ShowLoadingText();
		m_cLoadingText.SetText( "&PleaseWait&" );
		m_cLoadingText.MoveTop();
	}

	void OnLoadProfile()
	{
		// Re-scans the directory so the stored index is checked against the current profile count.
		java.util.Vector vPlayers = FindProfiles();
		// nothing to load while no profile is selected
		if( vPlayers != null && m_nSelectedProfile >= 0 && m_nSelectedProfile < vPlayers.size() )
		{
			m_sCurrentProfileName = (String)vPlayers.get( m_nSelectedProfile );
			// Saves the chosen name as the last profile before the screen changes.
			WriteProfilesScript();

			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_CHOOSE_PLAYER);
		}
	}

	void OnBack()
	{
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_CHOOSE_PLAYER);
	}

	void UpdateProfileInfo()
	{
		UpdateDriverSkin();
	}

	void WriteProfilesScript()
	{
		SaveLastProfileScript( m_sCurrentProfileName );
	}

	/**
	 * Writes a header line and LastProfile("name") into profiles.scr.
	 */
	static void SaveLastProfileScript( String sProfileName )
	{
		ScriptWriter cWriter = new ScriptWriter();
		cWriter.Open( _PROFILES_DIR + _PROFILES_SCR );
      	cWriter.Write( "!LastProfile(s)" );
		cWriter.Write( "LastProfile(\"" + sProfileName + "\")" );
		cWriter.Close();
	}

	void ReadProfileScript()
	{
		m_sPrevProfileName = GetCurrentProfileName();
	}

	/**
	 * Returns null if the file cannot be parsed or has no LastProfile key; if the key appears
	 * several times, the last one wins.
	 */
	static String GetCurrentProfileName()
	{
		String sProfileName = null;
		ParseKeyword Root = GameObject.ParseFile( _PROFILES_DIR + _PROFILES_SCR );
		if( Root != null )
		{
			for( ParseKeyword Key = Root; Key != null; Key = Key.GetNext() )
		    {
		        if( Key.Equals( "LastProfile" ) )
		        {
					sProfileName = Key.GetSParam( 0 );
		        }
		    }
	
		    Root.delete();
		    return sProfileName;
		}
	    return sProfileName;
	}

	static String GetCurrentProfilePath()
	{
		// String concatenation turns a null name into the path "data/profiles/null/".
		return _PROFILES_DIR + GetCurrentProfileName() + "/";
	}

    /**
     * Each camera keyword passes null or -1 for the parts it does not set, so it changes only its
     * own position, target or field of view.
     */
    void ParseScriptFile( String ScriptFileName )
    {
		ParseKeyword Key = null;
        ParseKeyword root = GameObject.ParseFile( ScriptFileName );
        if( root != null )
        {
            for( Key = root; Key != null; Key = Key.GetNext() )
            {
                if( Key.Equals( "AddPlayerSkin" ) )
                {
                    AddPlayerSkin( Key.GetSParam(0), Key.GetSParam(1) );
                } else if( Key.Equals( "CameraPosition" ) )
                {
                    Vector Pos = new Vector( Key.GetIParam(0),
                                             Key.GetIParam(1),
                                             Key.GetIParam(2) );
                    m_MenuPers3D.SetupCamera( Pos, null, -1.0f );
                } else if( Key.Equals( "CameraTargetPosition" ) )
                {
                    Vector Pos = new Vector( Key.GetIParam(0),
                                             Key.GetIParam(1),
                                             Key.GetIParam(2) );
                    m_MenuPers3D.SetupCamera( null, Pos, -1.0f );
                } else if( Key.Equals( "CameraFOV" ) )
                {
                    m_MenuPers3D.SetupCamera( null, null,
                                              Key.GetFParam(0) );
                } else if( Key.Equals( "Light" ) )
                {
System.out.println("before AddLight=============================");
                    AddLight( Key.GetIParam(0), Key.GetIParam(1), Key.GetIParam(2),
                                  Key.GetFParam(3), Key.GetFParam(4), Key.GetFParam(5),
                                  Key.GetIParam(6), Key.GetIParam(7), Key.GetIParam(8) );
System.out.println("after AddLight=============================");
                }
            }
            
            root.delete();
        }
    }
    
	void AddLight( int x, int y, int z,
                   float fR, float fG, float fB,
                   int xScale, int yScale, int zScale  )
	{
	}

    void AddPlayerSkin( String SkinName, String SkinScriptName )
    {
        // Only the script name is stored; its position in the list is the model ID it answers to.
        m_SkinFileName.add( SkinScriptName );
    }

	void UpdateDriverSkin()
	{
		m_MenuPers3D.SetDriverSkin( GetSkinFilename() );
System.out.println("UpdateDriverSkin====================" );
	}

	/**
	 * Loads the selected profile through HumanPlayer to read its model ID. It returns null when
	 * there is no selection, the load does not return _SAVE_OK, or the ID is out of range. For
	 * example, model ID 1 with three skins gives the second script name.
	 */
	String GetSkinFilename()
	{
		java.util.Vector vPlayers = FindProfiles();
		// no skin while no profile is selected
		if( vPlayers != null && m_nSelectedProfile >= 0 && m_nSelectedProfile < vPlayers.size() )
		{
	    	String sPlayer = (String)vPlayers.elementAt( m_nSelectedProfile );
	    	if( sPlayer == null )
			{
				return null;
			}

System.out.println( "HumanPlayer  03 = ======================= " );

    HumanPlayer cPlayer = new HumanPlayer( sPlayer, Player.GetNickFromScript( sPlayer ) );

    int RetCode =  cPlayer.LoadProfile();

    if( RetCode == SGController._SAVE_OK )
    {
        int index = cPlayer.GetModelID();
        if( index >= 0  &&
        	index <  m_SkinFileName.size() )
        {
System.out.println( "Profile ====================" + sPlayer );
System.out.println( "index ====================" + index );
System.out.println( "GetSkinFilename====================" + (String)m_SkinFileName.get( index ) );
            return (String)m_SkinFileName.get( index );
        }
    }
		}
		return null;
	}
}
