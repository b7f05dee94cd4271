/*
 * Runs the rally game from start-up to race end. It reads launch switches and a debug script, and
 * it creates the shops, the realism settings and the list of game modes read from a script. It
 * then moves the player from the intro, through the menu, into races and back. Most of its state
 * is static and is shared through static accessors: the current player, the active game logic and
 * the current race. Start-up goes from OnPreInitialize and OnInitialize to the InitGameLogic
 * methods and then LoadMenuModule, which schedules any requested race, replay, server or client
 * start for the end of the frame. OnFrame and the input callbacks share an idle clock that forces
 * the pause menu and, in demo builds, cycles demo replays.
 */
import java.io.File;

/** This class is the entry point of the game. The init and close calls allways come in this class.
 */
public class RallyGame extends Game 
{
	/**
	 * Idle seconds allowed in a local race before OnFrame forces the pause menu. OnFrame compares
	 * this with the current absolute time minus m_fLastInputTime.
	 */
	private float		m_fIdleTimeToForceMenuPause = 60.0f;

	static String m_Background3DName = "";

	/**
	 * Path of the game modes script. OnPreInitialize replaces it when a "gamemodes=" argument is
	 * given, and LoadGameModes parses whatever it holds at the time of the call.
	 */
	static String _GAME_MODES_SCRIPT = "Data/logic/gamemodes.scr";
	static 	String m_ModelsInCarFileName = "XXXXXXXXXXXXXXXXXXX";

	/**
	 * File name that GetDefaultPPFX returns when glow is wanted; the next field is the one it
	 * returns otherwise.
	 */
	private static String ms_sPPFXDefault = "ColorGlow.ppfx";
	private static String ms_sPPFXNone = "null.ppfx";

	static boolean sb_DeterminismTest = false;
	/**
	 * Both realism overrides use -1 for unset. GetActiveRealism reads the net level before the
	 * replay value, and ExecuteRace resets the net level to -1 and stores its iRealism argument in
	 * the replay value.
	 */
	static int ms_nNetRealismLevel = -1;
	static int ms_ReplayRaceRealism = -1;
	static boolean ms_bCanRecordAVI = false;

	/**
	 * Uses a fixed order of precedence: the net level, then the replay race realism, then the
	 * current player's setting, then the default index of s_RealismSettings. For example, with the
	 * net level at -1 and the replay value at 2, the result is 2 whatever the player has chosen.
	 */
	static int GetActiveRealism()
	{
		if (ms_nNetRealismLevel != -1) return ms_nNetRealismLevel;
		if (ms_ReplayRaceRealism != -1) return ms_ReplayRaceRealism;
		if (ms_CurrentPlayer != null) return ms_CurrentPlayer.GetRealism();
		return s_RealismSettings.GetDefaultRealismLevelIndex();
	}// GetActiveRealism

	/**
	 * Returns the glow file when no player is set or when the player's settings enable race glow,
	 * and the "null" file otherwise. The multiplayer settings are read only when a race is loaded
	 * and its track module is a net module. Each choice is written to the crash log.
	 */
	static String GetDefaultPPFX()
	{
		String sRet = "";
		// GetCurrentTrackModule returns null when no race exists, so the && stops before
		// IsNetModule is called on null.
		boolean bMultiplayer = (GetCurrentTrackModule() != null) && (GetCurrentTrackModule().IsNetModule());
		
		if (ms_CurrentPlayer == null) 
		{
			sRet = ms_sPPFXDefault;
		}
		else if (ms_CurrentPlayer.GetSettings(bMultiplayer).bRaceGlowEffects) 
		{
			sRet = ms_sPPFXDefault;
		}
		else sRet = ms_sPPFXNone;
		GameObject.CrashLogInfo("[RallyGame.GetDefaultPPFX] "+sRet+"\n");
		return sRet;
	}// GetDefaultPPFX

	/**
	 * Makes the same decision as GetDefaultPPFX but returns a boolean, so the two should change
	 * together.
	 */
	static boolean IsRaceGlowEnabled()
	{
		boolean bMultiplayer = (GetCurrentTrackModule() != null) && (GetCurrentTrackModule().IsNetModule());
		
		if (ms_CurrentPlayer == null) return true;
		else if (ms_CurrentPlayer.GetSettings(bMultiplayer).bRaceGlowEffects) 
		{
			return true;
		}
		return false;
	}// IsRaceGlowEnabled

	static boolean s_bDemo = false;
	static boolean s_bDemo1C = false;
	static boolean s_bDemoCebit = false;
	static boolean s_bBeta1 = false;
	static boolean s_bPublisherDemo = false;
	static boolean s_bE3Demo = false;
	/**
	 * Takes the value of s_bE3Demo once, when the class loads. After that, ToggleAutoDemo changes
	 * only this flag and leaves s_bE3Demo alone.
	 */
	static boolean _bAutoDemo = s_bE3Demo;
	static boolean m_bInterfaceForce = false;
	static boolean m_bCheat = false;

	static boolean m_bAllTraceOpened = false;
	static boolean ms_bNoPilot = false; // disables choosing the co-driver
	static boolean ms_bUseNewPilot = true;
	static boolean _bNoCareer = false;
	static boolean s_bSinglePlayerDemo = false;
	static boolean s_bMultiPlayerDemo = false;
	boolean m_bDedicatedServer = false;
	boolean m_bServer = false;

	/**
	 * Each toggle flips a static flag and returns a short status string. ToggleCarCheck reports On
	 * when skipping is off, so its text is the opposite of m_bSkipCarCheck.
	 */
	String ToggleDemo() { s_bDemo = !s_bDemo; return s_bDemo ? "DemoOn" : "DemoOff"; }
	String ToggleCarCheck() { m_bSkipCarCheck = !m_bSkipCarCheck; return !m_bSkipCarCheck ? "CarCheckOn" : "CarCheckOff"; }
	String ToggleLogCheckpointTimes() { m_bLogCheckpointTimes = !m_bLogCheckpointTimes; return  m_bLogCheckpointTimes ? "LogTimesOn" : "LogTimesOff"; }
	String ToggleAllRaces() { m_bEnableAllRaces = !m_bEnableAllRaces; return  m_bEnableAllRaces ? "AllRacesOn" : "AllRacesOff"; }

	/**
	 * Does nothing while no player is loaded.
	 */
	void AddCash(int n)
	{
		if (ms_CurrentPlayer != null) ms_CurrentPlayer.GiveCash(n);
	}// AddCash

	/**
	 * The cash is granted only if a player exists, but both flags are set either way.
	 */
	public void GodMode()
	{
		AddCash(1000000);
		m_bEnableAllRaces = true;
		m_bSkipCarCheck = true;
	}// GodMode

	static Player ms_CurrentPlayer = null;
	/**
	 * cPlayer must not be null, because its model file name is printed before the assignment.
	 */
	static void SetCurrentPlayer(Player cPlayer) 
	{
		System.out.println("PREGET GetModelsInCarFileName = ======================= 05");
		System.out.println("SetCurrentPlayer ============================== 00 " + cPlayer.GetModelsInCarFileName());
	    ms_CurrentPlayer = cPlayer;
	}// SetCurrentPlayer

	/**
	 * Passes true to SaveProfile, while SavePlayerProfile passes false. With no player, only a
	 * warning naming the caller's debug location is logged.
	 */
	static void SavePlayerProfileOnlyGeneralData()
	{
		if (ms_CurrentPlayer != null) ms_CurrentPlayer.SaveProfile(true);
		else GameObject.CrashLogWarning("RallyGame.SavePlayerProfile: null profile called from " + GameObject.GetPrevDebugLocation());
	}// SavePlayerProfileOnlyGeneralData
	
	/**
	 * The full-save twin of the method above; RaceFinishedNormal and ForcePlayer use it.
	 */
	static void SavePlayerProfile()
	{
		if (ms_CurrentPlayer != null) ms_CurrentPlayer.SaveProfile(false);
		else GameObject.CrashLogWarning("RallyGame.SavePlayerProfile: null profile called from " + GameObject.GetPrevDebugLocation());
	}// SavePlayerProfile

	static CarDealer	ms_CarDealer = null;
	static TuneShop		ms_TuneShop = null;
	/**
	 * The value -1 means the idle clock is disarmed. The input callbacks and OnFrame set it back
	 * to the current absolute time.
	 */
	static float		m_fLastInputTime = -1.0f;
	/**
	 * Seconds of idle time before OnFrame starts a demo replay in E3 demo mode. The
	 * MenuIdleTimeToRunDemoRace key in the debug script overrides it.
	 */
	static float		m_fMenuIdleTimeToRunDemoRace = 20.0f;
	/**
	 * Index into sm_sDemos of the next replay to play. PlayNextDemo and PlayNextDemoDelayed wrap
	 * it back to 0.
	 */
	static int			sm_iNextDemoIndex = 0;
	static 	String[]	sm_sDemos =  { "DemoReplay1",  "DemoReplay2", "DemoReplay3", };
	/**
	 * Holds CoDriverVersionInfo entries in file order, added by InitializeCoDriverVersions.
	 */
	java.util.Vector	m_vCoDriverVersions = new java.util.Vector();
	/**
	 * Set only by ExecuteRaceNet. While it is null, GetGameInfo returns null.
	 */
	NetServerInfo		m_cServerInfo = null;

	public NetGameInfo GetGameInfo()
	{
		return m_cServerInfo == null ? null : m_cServerInfo.m_cGameInfo;
	}// GetGameInfo

	public NetServerInfo GetServerInfo()
	{
		return 	m_cServerInfo;
	}// GetServerInfo

	/**
	 * Command strings taken from ConsoleCommand entries in the debug script. ExecuteCommands runs
	 * them when the menu loads.
	 */
	java.util.Vector m_vConsoleCommands = new java.util.Vector();
	
	/**
	 * Runs the commands in the order they were added. The vector is not cleared, so a second call
	 * runs them all again.
	 */
	void ExecuteCommands()
	{
		for (int i = 0; i < m_vConsoleCommands.size(); i++)
		{
			GameObject.ExecuteConsoleCommand((String) m_vConsoleCommands.elementAt(i));
		}// for
	}// ExecuteCommands

	/**
	 * These start requests are set from the debug script; null means nothing was requested.
	 */
	static String m_sTestCar = null;
	static String m_sRaceToStart = null;
	static String m_sReplayOnStart = null;
	static String m_sReplayOnKey = null;
	static 	String m_sNetRace = "Test";

	static boolean m_bMenuEditor = false;
	static boolean m_bCurveEditor = false;
	static boolean m_bPauseAtTheBegining = false;
	static boolean m_bShowFPS = false;
	static boolean m_bDebug = false;
	static boolean m_bNoMusic = false;
	static boolean m_bRenderGrass = true;
	static boolean m_bRenderTrees = true;
	static boolean m_bRenderWater = true;
	static boolean m_bRenderSky = true;
	static boolean m_bODEClutchingEnabled = false;
	static boolean m_bTrackReversed = false;
	static boolean m_bUnlimitedLaps = false;
	static boolean m_bODEEnable = true;
	static boolean m_bReplayLoop = false;
	static boolean m_bSkipMovie = false;
	static boolean m_bSkipCarCheck = false;
	static boolean m_bEnableAllRaces = false;
	static boolean m_bLogCheckpointTimes = true;
	static boolean m_bUseDeveloperKeys = false;
	static boolean m_bNoGhosts = false;
	static boolean m_bShowPlayingSounds = false;

	//Modules
	static IntroModule ms_cIntroModule  = null;
	static RallyMainMenuModule s_cMenuModule  = null;	// menu
	static MenuBackgroundModule ms_cBkgModule  = null;	// tlo
	static Race	s_cCurrentRace = null;					// aktualan wyscig
	//Current game logic
	static java.util.Vector	m_vGameModes = new java.util.Vector();
	static GameLogic s_cGameLogic = null;

	static GameLogic GetGameLogic()
	{
		return s_cGameLogic;
	}// GetGameLogic
	
	/**
	 * Returns the first mode whose ID matches exactly, case included, or null if none does.
	 * SetGameLogic and ReloadGameLogic match IDs case-insensitively instead.
	 */
	static GameLogic GetGameLogic(String sID)
	{
		for (int i = 0; i <  m_vGameModes.size(); i++)
		{
			if (((GameLogic) m_vGameModes.elementAt(i)).GetID().equals(sID))
			{
				return (GameLogic) m_vGameModes.elementAt(i);
			}// if
		}// for
		return null;
	}// GetGameLogic

	/**
	 * Returns null whenever no race object exists, including during a net race that is held only
	 * in s_cCurrentTrackModule.
	 */
	static TrackModule GetCurrentTrackModule()
	{
		if (s_cCurrentRace != null) return s_cCurrentRace.GetTrackModule();
		return null;
	}// GetCurrentTrackModule

	/**
	 * Created when the class loads. OnInitialize fills it by calling ParseScript.
	 */
	static RealismSettings s_RealismSettings = new RealismSettings();


	/**
	 * Default debug script path, replaced by a "debugconf=" argument in OnPreInitialize.
	 */
	String sDebugConf = "debugconf.scr";
	/**	Called before initialization; loads the texts and reads the debugconf/gamemodes parameters.
	 */
	public void OnPreInitialize(String[] aParams)
	{
		super.OnPreInitialize(aParams);

		// title
		if (!Text.FromFile("data/texts.scr")) GameObject.CrashLogError("Missing or corrupt file: texts.scr!!!!");
		// The game name is read from the text table loaded just above, so the load must come
		// first. If loading fails, only an error is logged and the lookup still runs.
		SetGameName(Text.Get("&GameName&"));

		//Rally Game initialization
		GameObject.TimersDefaultFrozen(false);
		// The shops are only constructed here. Their Init calls come later, from the InitGameLogic
		// methods and SetGameLogic.
		ms_CarDealer = new CarDealer();
		ms_TuneShop = new TuneShop();

		//load parameters 
		for (int i = 0; i < aParams.length; i++)
		{
			// Arguments are matched by prefix, and the value is everything after the first '='.
			// For example, "debugconf=my.scr" gives "my.scr", and a later argument of the same
			// kind overrides an earlier one.
			if (aParams[i].startsWith("debugconf="))
			{
				this.sDebugConf = aParams[i].substring(aParams[i].indexOf('=') + 1, aParams[i].length());
			}// if

			if (aParams[i].startsWith("gamemodes="))
			{
				this._GAME_MODES_SCRIPT = aParams[i].substring(aParams[i].indexOf('=') + 1, aParams[i].length());
			}// if
		}// for
		
		//initialize dedicated server
		if (m_bDedicatedServer)
		{
			// Runs only if m_bDedicatedServer is already true when OnPreInitialize is called. In
			// this class, only the -dedicated switch handled by ReadExecuteParams sets it.
			GameObject.CrashLogInfo("GoDedicatedServer()\n");
			GoDedicatedServer();
			GameObject.CrashLogInfo("GoDedicatedServer() success\n");
		}// if
	}// OnPreInitialize

	String m_sProfileName = null;
	boolean m_bInternetServer = false;
	boolean m_bLANServer = false;
	String m_sServerInterface = null;
	boolean m_bClient = false;
	String m_sServerAddress = null;
	String m_sPassword = null;

	/** Reads execute params */
	public void ReadExecuteParams(String[] aParams)
    {
		super.ReadExecuteParams(aParams);
		GameObject.CrashLogInfo("ReadExecuteParams:\n");
		// Resets the switch-driven fields so each call reflects only its own arguments. m_bServer
		// and m_bDedicatedServer are not reset here, so once set they stay true.
		m_sProfileName = null;
		m_sServerInterface = null;
		m_bInternetServer = false;
		m_bLANServer = false;
		m_bClient = false;
		m_sServerAddress = null;
		m_sPassword = null;
        // A null array is tolerated, and null or empty entries are skipped.
        for(int iParam = 0; aParams != null && iParam < aParams.length; ++iParam) 
        {
        	String sParam = aParams[iParam];

            if(sParam != null && sParam.length() > 0) 
            {
                // Matching ignores case. "avicodec" is written without a leading dash, while every
                // other switch has one.
                if(sParam.equalsIgnoreCase("avicodec")) 
                	ms_bCanRecordAVI = true;
                else if(sParam.equalsIgnoreCase("-profile")) 
                {
                	// Switches that take a value consume the next argument by advancing iParam,
                	// and they are ignored when no argument follows. The profile name is taken
                	// only if it does not start with "-", so with "-profile -server" the name
                	// stays null and -server is still handled.
                	if(iParam + 1 < aParams.length) 
                    {
                		String sProfileName = aParams[iParam + 1];
                        if (sProfileName != null && !sProfileName.startsWith("-"))
                        {
                        	m_sProfileName = sProfileName;
                        	GameObject.CrashLogInfo("Param PROFILE " + m_sProfileName + "\n");
                        	iParam++;
                        }// if
                    }// if
                }
                else if(sParam.equalsIgnoreCase("-server"))
                {
                	m_bServer = true;
                	GameObject.CrashLogInfo("Param SERVER\n");
                }// if
                else if(sParam.equalsIgnoreCase("-dedicated"))
                {
                	m_bServer = true;
                	m_bDedicatedServer = true;
                	GameObject.CrashLogInfo("Param SERVER DEDICATED\n");
                }// if
                else if(sParam.equalsIgnoreCase("-internet"))
                {
                	// -internet and -LAN clear each other, so the last one given wins.
                	// IsInternetServer reads these two flags.
                	m_bInternetServer = true;
                	m_bLANServer = false;
                	GameObject.CrashLogInfo("Param INTERNET\n");
                }// if
                else if(sParam.equalsIgnoreCase("-LAN"))
                {
                	m_bLANServer = true;
                	m_bInternetServer = false;
                	GameObject.CrashLogInfo("Param LAN\n");
                }// if
                else if(sParam.equalsIgnoreCase("-join"))
                {
                	// Unlike -profile, -join takes the next argument even when it starts with "-".
                	if(iParam + 1 < aParams.length) 
                    {
                		m_bClient = true;
                		m_sServerAddress = aParams[iParam + 1];
                    	GameObject.CrashLogInfo("Param JOIN " + m_sServerAddress + "\n");
                		iParam++;
                    }// if
                }// if
                else if(sParam.equalsIgnoreCase("-password"))
                {
                	if(iParam + 1 < aParams.length) 
                    {
                		m_sPassword = aParams[iParam + 1];
                    	// The password itself is kept out of the log.
                    	GameObject.CrashLogInfo("Param PASSWORD *****");
                		iParam++;
                    }// if
                }// if
                else if(sParam.equalsIgnoreCase("-ForceDefaultPort"))
                {
                	// If the port does not parse, an error is logged and iParam is not advanced,
                	// so the bad token is checked as a switch on the next pass. For example,
                	// "-ForceDefaultPort abc" logs an error, and then "abc" matches nothing and is
                	// skipped.
                	if(iParam + 1 < aParams.length) 
                    {
                		String sPort = aParams[iParam + 1];
                		if (!sPort.startsWith("-")) 
                		{
                			GameObject.CrashLogInfo("Param FORCEDEFAULTPORT " + sPort + "\n");
                			try
                			{
                				int nPort = Integer.parseInt(sPort);
                				NetServerInfo.ForceDefaultPort(nPort);
                				iParam++;
                			}// try
                			catch(Exception e)
                			{
                				GameObject.CrashLogError("Blad parsowania numeru portu " + sPort);
                			}// catch
                		}// if
                    }// if
                }// jesli
              }//if
          }  //for       
	}//ReadExecuteParams

	/**
	 * Reloads the same text file. Unlike OnPreInitialize, it ignores the result.
	 */
	void ReloadTexts()
	{
		Text.FromFile("data/texts.scr");
	}// ReloadTexts

	/**
	 * When true, OnInitialize returns right after the texture manager is set up.
	 */
	boolean bNoGame = false;
	Cheat m_cCheat = null;

	/** This method is calleld when Game is ready for initialization. At this point, one can call CreateObject thru the C++ bridge.
	 */
	public void OnInitialize()
	{
		super.OnInitialize();

		GameObject.SetCheckClientCRC(false);

		///////////////////////////////////////////////////////////////////////////////////////
		// RallyGame game initialization (INITIALIZE ONLY CUSTOM PARTS)
		///////////////////////////////////////////////////////////////////////////////////////

		m_cCheat = (Cheat) CreateObject("Cheat");

		//Setting network interface
		MasterClient.SetMasterClientNetworkInterface(GameObject.GetSelectedNetworkInterface());

		//set logical sound ranges
		SoundEmitter.fCameraMaxSpeed = 5550.0f;
		SetDefaultSoundRanges(1000.0f, 4000.0f);
		LoadSoundTemplates("Data/sounds.ini");

		// Sets the flag on this object and on the registered singleton, if there is one; the two
		// may be the same object.
		bSG = true;
		if (cSingleton != null) cSingleton.bSG = true;

		///////////////////////////////////////////////////////////////////
		// Registration & creation of external interface items.

		// Key tags
		RegisterKeyRequest();
		RegisterJoyAxisRequest();
		RegisterJoyButtonRequest();
		RegisterMouseAxisRequest(); 
		RegisterMouseButtonRequest(); 

		/////////////////////////////////////////////////////////////////////////////////////////////////
		//UI Textures
		Module.ms_TextureManager = new TextureManager();
		GameObject.CrashLogTest("INITIALIZING TEXTUREMANAGER");
		// The texture manager is set up before the bNoGame check, so it exists even when the rest
		// of start-up is skipped.
		Module.ms_TextureManager.Init("data/menu/uidef/Textures.def");

		// Returning here skips the realism settings, the intro module, force-feedback set-up and
		// the co-driver versions.
		if (bNoGame) return;

		s_RealismSettings.ParseScript();
		
		// ladujemy dane
		ms_cIntroModule = (IntroModule) CreateObject("IntroModule");
		// The intro stays active until LoadMenuModule deactivates it.
		ms_cIntroModule.Activate();

		InitializeFFBDevices();
		InitializeCoDriverVersions();
	}// OnInitialize

	/**
	 * Gives each joystick fixed default damper, spring and slide values. It then applies overrides
	 * from every top-level entry of the controller script whose first string parameter appears
	 * inside the joystick's info string. When several entries match, they are applied in file
	 * order. The script is parsed again for each joystick and freed with delete.
	 */
	void InitializeFFBDevices()
	{
		int i = 0;

		for (i = 0; i < GameObject.GetJoysticksCount(); i++)
		{
			// The result of this call is discarded; the info is fetched again below.
			GameObject.GetJoystickInfo(i);

			FFB_SetMaxSpeedForDamper(i, 30.0f);
			FFB_SetMaxSpeedForSpring(i, 70.0f);
			FFB_SetSlideValues(i, 800.0f, 1600.0f);

			String sControllerInfo = GameObject.GetJoystickInfo(i);

			GameObject.CrashLogInfo("[RallyGame.InitializeFFBDevices] '" + sControllerInfo + "'\n");

			ParseKeyword cKey = GameObject.ParseFile("Data\\DefaultControllers.scr");
			if (cKey != null)
			{
				ParseKeyword cK = null;
				for (cK = cKey; cK != null; cK = cK.GetNext())
				{
					if (sControllerInfo.indexOf(cK.GetSParam(0)) != -1)
					{
						SetFFBParams(cK, i);
					}// if
				}// for
				cKey.delete();
			}// if
		}// for
	}// InitializeFFBDevices

	/**
	 * Walks the children of one matching entry. Each known keyword passes its first float
	 * parameter to the FFB setter of the same name for joystick iJoyNum. Unknown keywords are
	 * ignored, and a repeated keyword is applied again, so its last value wins.
	 */
	void SetFFBParams(ParseKeyword cKey, int iJoyNum)
	{
		ParseKeyword cK = null;
		for (cK = cKey.GetChild(); cK != null; cK = cK.GetNext())
		{
			if (cK.Equals("SetMaxSpringForce")) FFB_SetMaxSpringForce(iJoyNum, cK.GetFParam(0));
			if (cK.Equals("SetMaxDamperForce")) FFB_SetMaxDamperForce(iJoyNum, cK.GetFParam(0));
			if (cK.Equals("SetMaxBumpyRoadForce")) FFB_SetMaxBumpyRoadForce(iJoyNum, cK.GetFParam(0));
			if (cK.Equals("SetMaxDirtRoadForce")) FFB_SetMaxDirtRoadForce(iJoyNum, cK.GetFParam(0));
			if (cK.Equals("SetMaxWoodenRoadForce")) FFB_SetMaxWoodenRoadForce(iJoyNum, cK.GetFParam(0));
			if (cK.Equals("SetMaxFrontalCollisionForce")) FFB_SetMaxFrontalCollisionForce(iJoyNum, cK.GetFParam(0));
			if (cK.Equals("SetMaxSideCollisionForce")) FFB_SetMaxSideCollisionForce(iJoyNum, cK.GetFParam(0));
			if (cK.Equals("SetMaxConstantForce")) FFB_SetMaxConstantForce(iJoyNum, cK.GetFParam(0));
		}// for
	}// SetFFBParams

	/**
	 * Adds CoDriverVersion entries, except those with the ID "Speech" when speech is not
	 * available. CoDriverVersionDefault entries are added with the default flag set. The vector is
	 * not cleared first. If the file is missing, only an info line is logged.
	 */
	void InitializeCoDriverVersions()
	{
		ParseKeyword cKey = GameObject.ParseFile("CoDrvVersions.scr");
		if (cKey != null)
		{
			ParseKeyword cK = null;
			for (cK = cKey; cK != null; cK = cK.GetNext())
			{
				if (cK.Equals("CoDriverVersion"))
				{
					CoDriverVersionInfo cInfo = new CoDriverVersionInfo(cK, false);
					if (cInfo.m_sID.equals("Speech"))
					{
						if (GameObject.IsSpeechAvailable()) m_vCoDriverVersions.add(cInfo);
					}
					else
					{
						m_vCoDriverVersions.add(cInfo);
					}// if
				}// if

				if (cK.Equals("CoDriverVersionDefault"))
				{
					m_vCoDriverVersions.add(new CoDriverVersionInfo(cK, true));
				}// if
			}// for
			cKey.delete();
		}// if
		else
		{
			GameObject.CrashLogInfo("Read or parse error in file CoDrvVersions.scr");
		}// if
	}// InitializeCoDriverVersions

	/**
	 * Returns the first entry flagged as default, or else the first entry, or null when the list
	 * is empty.
	 */
	CoDriverVersionInfo GetDefaultCoDriverVersion()
	{
		int i = 0;
		for (i = 0; i < m_vCoDriverVersions.size(); i++)
		{
			CoDriverVersionInfo cVersion = (CoDriverVersionInfo) m_vCoDriverVersions.elementAt(i);
			if (cVersion.m_bDefault) return cVersion;
		}// for

		if (m_vCoDriverVersions.size() == 0) return null;
		return (CoDriverVersionInfo) m_vCoDriverVersions.elementAt(0);
	}// GetDefaultCoDriverVersion

	/**
	 * Matches the ID exactly, case included, and returns null when nothing matches.
	 */
	CoDriverVersionInfo GetCoDriverVersion(String sID)
	{
		int i = 0;
		for (i = 0; i < m_vCoDriverVersions.size(); i++)
		{
			CoDriverVersionInfo cVersion = (CoDriverVersionInfo) m_vCoDriverVersions.elementAt(i);
			if (cVersion.m_sID.equals(sID)) return cVersion;
		}// for

		return null;
	}// GetCoDriverVersion

	/**
	 * The order of steps matters. Modes are loaded before the first one is made active, and the
	 * debug script runs next so its SetGameMode can replace that choice. The shops are initialised
	 * last so they see the final mode. If the script gives no modes, a plain GameLogic is used
	 * instead.
	 */
	void InitGameLogic() 
	{
		LoadGameModes();	//Read in the gamemodes from a file

		if (m_vGameModes.size() > 0) s_cGameLogic = (GameLogic) m_vGameModes.elementAt(0); //set current game logic
		else
		{
			s_cGameLogic = new GameLogic();
		}

		LoadDebugConfig();

		ms_CarDealer.Init();
		ms_TuneShop.Init();

	}// InitGameLogic

	/**
	 * Loads top-level keywords 0 and 1 of the script. Because it starts at 0, it clears
	 * m_vGameModes first. InitGameLogic2 must follow to finish loading.
	 */
	void InitGameLogic1() 
	{
		LoadGameModes(0, 2);	//Read in the first gamemodes from a file
	}// InitGameLogic1

	void InitGameLogic2() 
	{
		// Appends keywords 2 to 999 without clearing the list, then finishes set-up the same way
		// InitGameLogic does.
		LoadGameModes(2, 1000);	//Read in the remaining gamemodes from a file

		if (m_vGameModes.size() > 0) s_cGameLogic = (GameLogic) m_vGameModes.elementAt(0); //set current game logic
		else
		{
			s_cGameLogic = new GameLogic();
		}

		LoadDebugConfig();

		ms_CarDealer.Init();
		ms_TuneShop.Init();
	}// InitGameLogic2


	/**
	 * Assumes the singleton is a RallyGame. Returns null when none is registered.
	 */
	static RallyGame GetInstance()
	{
		return (RallyGame) Game.cSingleton;
	}// GetInstance
	
	/**
	 * Handles each top-level keyword in order and ignores unknown ones; if the file is missing, an
	 * error is logged and nothing changes. Most flags become true only when the integer is exactly
	 * 1, but ReplayLoop and UseDeveloperKeys accept any non-zero value. SkipCarCheck,
	 * EnableAllRaces, NoGhosts, ShowPlayingSounds, CheatMode, DontLoadCarsInMenu and
	 * ShowTrackDistance act just by being present.
	 */
	void LoadDebugConfig()
	{
		ParseKeyword root = GameObject.ParseFile(sDebugConf);
		if (root == null) 
		{
			GameObject.CrashLogError("Problem z plikiem debugconf.scr");
			return;
		}
		GameObject.LogLine("Parser zaladowany");
			
		ParseKeyword key = null;
		for (key = root; key != null; key = key.GetNext())
		{
      //SetGameMode
		  if (key.Equals("SetGameMode"))
		  {
			// SetGameLogic does nothing once m_bMenuEditor is true, so a MenuEditor 1 entry placed
			// earlier in the file blocks this line.
			SetGameLogic(key.GetSParam(0), false);
		  }
      // Start Race
		  else if (key.Equals("StartRace"))
		  {
			  m_sRaceToStart = key.GetSParam(0);
		  }// if
		  else if (key.Equals("TestCar"))
		  {
			  m_sTestCar = key.GetSParam(0);
		  }// if
		  else if (key.Equals("ReplayOnStart"))
		  {
			  m_sReplayOnStart = key.GetSParam(0);
		  }// if
		  else if (key.Equals("ReplayOnKey"))
		  {
			  m_sReplayOnKey = key.GetSParam(0);
		  }// if
		  else if (key.Equals("ReplayLoop"))
		  {
			  m_bReplayLoop = key.GetIParam(0) != 0;
		  }// if
		  else if (key.Equals("MenuEditor"))
		  {
			  m_bMenuEditor = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("TrackReversed"))
		  {
			  m_bTrackReversed = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("CurveEditor"))
		  {
			  m_bCurveEditor = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("ShowFPS"))
		  {
			  m_bShowFPS = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("Debug"))
		  {
			  m_bDebug = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("NoMusic"))
		  {
			  m_bNoMusic = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("RenderGrass"))
		  {
			  m_bRenderGrass = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("RenderTrees"))
		  {
			  m_bRenderTrees = (key.GetIParam(0) == 1) ? true : false ;
			  // Trees are disabled at once when the value is not 1.
			  if (!m_bRenderTrees) DisableTrees();
		  }// if
		  else if (key.Equals("RenderWater"))
		  {
			  m_bRenderWater = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("RenderSky"))
		  {
			  m_bRenderSky = (key.GetIParam(0) == 1) ? true : false ;
		  }// if
		  else if (key.Equals("ODEClutchingEnabled"))
		  {
			  m_bODEClutchingEnabled = key.GetIParam(0) == 1;
		  }// if
		  else if (key.Equals("ConsoleCommand"))
		  {
			  m_vConsoleCommands.addElement(key.GetSParam(0));
		  }// if
		  else if (key.Equals("NetRace"))
		  {
			  m_sNetRace = key.GetSParam(0);
		  }// if
		  else if (key.Equals("SkipCarCheck"))
		  {
			  m_bSkipCarCheck = true;
		  }// if
		  else if (key.Equals("EnableAllRaces"))
		  {
			  m_bEnableAllRaces = true;
		  }// if
		  else if (key.Equals("DontLoadCarsInMenu"))
		  {
			  MenuCar3D.ms_bLoadCar = false;
		  }// if
		  else if (key.Equals("UseDeveloperKeys"))
		  {
			  m_bUseDeveloperKeys = key.GetIParam(0) != 0;
			  // Also copies the value into the inherited bCheats flag.
			  bCheats = m_bUseDeveloperKeys;
		  }// if
		  else if (key.Equals("NoGhosts"))
		  {
			  m_bNoGhosts = true;
		  }// if
		  else if (key.Equals("ShowTrackDistance"))
		  {
			  HumanRaceDriver.m_bShowDistanceFromStart = true;
		  }// if
		  else if (key.Equals("MenuIdleTimeToRunDemoRace"))
		  {
			  m_fMenuIdleTimeToRunDemoRace = key.GetFParam(0);
		  }// if
		  else if (key.Equals("ShowPlayingSounds"))
		  {
			  m_bShowPlayingSounds = true;
		  }// if
		  else if (key.Equals("CheatMode"))
		  {
			  m_bCheat = true;
		  }// if
		}// for
		root.delete();
	}// LoadDebugConfig

	/**
	 * Forwards progress only after the menu module exists.
	 */
	void OnLoadingProgress(float fProgress)
	{
		if (s_cMenuModule != null) s_cMenuModule.OnLoadingProgress(fProgress);
	}// OnLoadingProgress

	/** Schedules ExecuteReplayOnKey for the end of the frame. */
	void LoadReplayOnKey()
	{
		CallOnFrameEnd("ExecuteReplayOnKey");
	}// LoadReplayOnKey

	void ExecuteReplayOnStart()
	{
		// The file name comes from the ReplayOnStart entry in the debug script.
		ReplayManager.LoadAndExecuteReplay(m_sReplayOnStart);
	}// ExecuteReplayOnStart

	void ExecuteReplayOnKey()
	{
		ReplayManager.LoadAndExecuteReplay(m_sReplayOnKey);
	}// ExecuteReplayOnKey

	/**
	 * The intro is deactivated and the background is shown before the menu is activated. The
	 * loading screen is removed only once the menu is up, and after that the console commands from
	 * the debug script run.
	 */
	void LoadMenuModule()
	{
		//Frees Memory for Intro Module 				
		if (ms_cIntroModule  != null) ms_cIntroModule.Deactivate();

		ms_cBkgModule = (MenuBackgroundModule) CreateObject("MenuBackgroundModule");
		ms_cBkgModule.Activate();
		ms_cBkgModule.ShowBkg();

		//load menu module
		s_cMenuModule = (RallyMainMenuModule) CreateObject("RallyMainMenuModule");
		s_cMenuModule.Activate();
		ms_cBkgModule.RemoveLoadingScreen();
		ExecuteCommands();

		// Nothing starts automatically in the menu editor. When both a replay and a race are
		// requested, the replay wins, and either one is deferred to the end of the frame.
		if (!m_bMenuEditor && (m_sRaceToStart != null || m_sReplayOnStart != null)) 
		{
			// The active logic is null only if no InitGameLogic method has run. In that case the
			// TestMode logic is chosen.
			if (GetGameLogic() == null)
			{
				SetGameLogic("TestMode", false);
			}

			s_cMenuModule.ShowUI(RallyMainMenuModule._UI_TRACK_CAREER);

			if (m_sReplayOnStart != null)	
			{
				CallOnFrameEnd("ExecuteReplayOnStart");					// opoznione - czeka na ReplayManager
			}
			else		// alternatywa - jazda testowa
				CallOnFrameEnd("ExecuteRaceFast");
		}// if

		// Server and client start are scheduled separately from the race request above. When both
		// switches are given, the server wins.
		if (m_bServer)
		{
			CallOnFrameEnd("ExecuteServer");
		}// if
		else if (m_bClient)
		{
			CallOnFrameEnd("ExecuteClient");
		}// if
	}// LoadMenuModule

	/**
	 * When a -profile name was given, that profile is created if it is missing (ForcePlayer also
	 * makes it the current player) and saved as the last-used profile. If the current profile
	 * still does not exist, only a dedicated server continues, by forcing the default "Player"
	 * profile. Any other case shows the no-profile screen and returns false.
	 */
	boolean CheckProfile(boolean bServer)
	{
		if (m_sProfileName != null)
		{
			if (!MenuChoosePlayer.ProfileExists(m_sProfileName))
			{
				GameObject.CrashLogInfo("Creating profile " + m_sProfileName + "\n");
				ForcePlayer(m_sProfileName);
			}// if
			MenuChoosePlayer.SaveLastProfileScript(m_sProfileName);
			GameObject.CrashLogInfo("Profile " + m_sProfileName + " forced\n");
		}// if

		if (!CheckIfCurrentProfileExist())
		{
			if(!bServer || !m_bDedicatedServer)
			{
				s_cMenuModule.ShowUI(RallyMainMenuModule._UI_NO_PROFILE_FOUND, new Boolean(bServer));
				return false;
			}// if
			else
			{
				ForceDefaultPlayer();
			}// else
		}// if

		return true;
	}// CheckProfile
	
	/**
	 * Replaces the current player with a HumanPlayer built from the current profile, then loads
	 * it. Switching to "Net" mode also re-initialises and reloads that player and initialises the
	 * shops, and finally the server creator and joiner are zeroed.
	 */
	void PrepareNetGame()
	{
		System.out.println("SetCurrentPlayer ============================== 02 ");
		System.out.println("HumanPlayer  08 = ======================= ");
		ms_CurrentPlayer = new HumanPlayer(MenuChoosePlayer.GetCurrentProfileName(), Player.GetNickFromScript(MenuChoosePlayer.GetCurrentProfileName()));

		ms_CurrentPlayer.Init();
		ms_CurrentPlayer.LoadProfile();
		RallyGame.SetGameLogic("Net", false);
		ServerCreator.Zero();
		ServerJoiner.Zero();
	}// PrepareNetGame
	
	void ExecuteServer()
	{
		// When the check fails, the no-profile screen has already been shown, so the method just
		// stops.
		if (!CheckProfile(true)) return;
		
		PrepareNetGame();

		GameObject.CrashLogInfo("ExecuteServer()");
		MenuNetCreateGame.ForceExecuteServer(IsInternetServer(), m_bDedicatedServer, m_sPassword);
	}// ExecuteServer

	void ExecuteClient()
	{
		if (!CheckProfile(false)) return;

		PrepareNetGame();

		GameObject.CrashLogInfo("JoinServer()");
		MenuNetJoin.AutoJoinServer(m_sServerAddress, m_sPassword);
	}// ExecuteClient

	/**
	 * An explicit -internet or -LAN switch wins. Otherwise the flag comes from the saved server
	 * settings.
	 */
	boolean IsInternetServer()
	{
		if (m_bInternetServer) return true;
		if (m_bLANServer) return false;
		NetServerSettings cServerSettings = new NetServerSettings();
		cServerSettings.Load();
		return cServerSettings.m_bInternet;
	}// IsInternetServer

	/**
	 * A null race makes ExecuteRace build one from m_sRaceToStart, and -1 leaves the replay
	 * realism unset. m_bNetRace is not changed here.
	 */
	public void ExecuteRaceFast()
	{
		ExecuteRace(null, -1);
	}// ExecuteRaceFast

	static boolean m_bNetRace = false;
	static TrackModule s_cCurrentTrackModule = null;

	static boolean IsNetRace()
	{
		return m_bNetRace;
	}// IsNetRace

	/**
	 * Static entry point that forwards to the singleton instance. It does nothing when no
	 * singleton exists.
	 */
	static void ExecuteNetRace(NetServerInfo cServer, RaceInfo cRace)
	{
		if (RallyGame.cSingleton != null) ((RallyGame) RallyGame.cSingleton).ExecuteRaceNet(cServer, cRace);
	}// ExecuteNetRace

	static void ExecuteRaceSingle(RaceInfo cRaceInfo, int iRealism)
	{
		m_bNetRace = false;
		if (RallyGame.cSingleton != null) ((RallyGame) RallyGame.cSingleton).ExecuteRace(cRaceInfo, iRealism);
	}// ExecuteRaceSingle

	private void ExecuteRaceNet(NetServerInfo cServer, RaceInfo cRace)
	{
		m_bNetRace = true;
		m_cServerInfo = cServer;
		cRace.m_bIsNetRace = true;
		ExecuteRace(cRace, -1);
	}// ExecuteRaceNet

	boolean bTest4Cars = false;

	/**
	 * Resolves the race and adds drivers. It then sets the shader define, resets the realism
	 * overrides, finalises and publishes the race, applies the player's video settings, loads the
	 * map, deactivates the menu and activates the track. If the race is not found or the map fails
	 * to load, an error is logged and the method returns with the menu still active.
	 */
	private void ExecuteRace(RaceInfo cRaceInfo, int iRealism)
	{
		if (cRaceInfo == null)
		{
			cRaceInfo = s_cGameLogic.FindRace(m_sRaceToStart);
			if (cRaceInfo == null)
			{
				GameObject.CrashLogError("[RallyGame.ExecuteRace] No quick race '" + m_sRaceToStart + "'\n");
				return;
			}// if

			// Uses the debug script's test car, or the FOC1 code when none is given.
			if (m_sTestCar != null)	cRaceInfo.AddDriverHuman(m_sTestCar);
			else cRaceInfo.AddDriverHuman("FOC1");
		}// if
		
		if (bTest4Cars)
		{
			cRaceInfo.AddDriverHuman("FOC1");
			cRaceInfo.AddDriverHuman("MLE2");
			cRaceInfo.AddDriverHuman("GLV3");
		}// if
		
		Precache.Flush();

		// The define is "1" for a net race and "0" otherwise, and it is set before the map loads.
		if (m_bNetRace)
		{
			GameObject.ShadersAddDefine("VS_SPOTLIGHTS", "1");
		}
		else
		{
			GameObject.ShadersAddDefine("VS_SPOTLIGHTS", "0");
		}// if

		// These feed GetActiveRealism. For example, ExecuteRaceSingle(info, 3) makes
		// GetActiveRealism return 3 until the next ExecuteRace call.
		ms_nNetRealismLevel = -1;
		ms_ReplayRaceRealism = iRealism;

		//Finalize race setting before start
		cRaceInfo.SetupRaceBeforeStart();

		//Set cars and traces (map)
		GameLogic.SetCurRaceInfo(cRaceInfo);

		// Needs ms_CurrentPlayer to be set, because its settings are read there.
		SetupVideoSettings(cRaceInfo);

		//Run the race
		TrackModule cTrackModule = null;
		cTrackModule = (TrackModule) LoadModule(cRaceInfo.GetMapPath());
		if (cTrackModule == null)
		{
			GameObject.CrashLogError("[RallyGame.ExecuteRace] Couldn't load '" + cRaceInfo.GetMapPath() + "'map file\n");
			return;
		}
		// The menu is deactivated only after the map module has loaded.
		s_cMenuModule.Deactivate();

		cTrackModule.Activate();

		// Only a net race keeps its module here. DeleteCurrentRace falls back to this field when
		// no race object exists.
		if (m_bNetRace) s_cCurrentTrackModule = cTrackModule;
	}// ExecuteRace

	void SetupVideoSettings(RaceInfo cRaceInfo)
	{
		Settings cSettings = ms_CurrentPlayer.GetSettings(cRaceInfo.m_bIsNetRace);

		GameObject.SetEnvMapQuality(cSettings.nEnvmapQuality);
		GameObject.SetMaterialQuality(cSettings.nMaterialQuality);
		GameObject.SetShadows(cSettings.nShadows);
		GameObject.ApplyVideoSettings();
	}// SetupVideoSettings

	/**
	 * Saves the full profile and then follows the abandoned path, which does not save.
	 */
	static void RaceFinishedNormal()
	{
		SavePlayerProfile();
		RaceFinishedAbandoned();
	}// RaceFinishedNormal

	/**
	 * Tears the race down and then picks the next screen. The 1C demo goes to the main menu, and a
	 * net race resets the creator and joiner and goes to the net menu. SingleRace goes to the solo
	 * screen, or, after a forced race, clears the selection, sets the active car's status to 1 and
	 * shows replay loading. Any other mode updates its finished state.
	 */
	static void RaceFinishedAbandoned()
	{
		DeleteCurrentRace();

		if (s_bDemo1C)
		{
			s_cMenuModule.ShowUI(RallyMainMenuModule._UI_MAIN);
		}
		else if (IsNetRace())
		{
			ServerCreator.Zero();
			ServerJoiner.Zero();
			s_cMenuModule.ShowUI(RallyMainMenuModule._UI_NET_MAIN);
		}
		else
		{
			GameLogic gl  = GetGameLogic();

			if (gl.GetID().equals("SingleRace"))
			{
				if (MenuArcade.ms_cForceRace == null) s_cMenuModule.ShowUI(RallyMainMenuModule._UI_SOLO_RACE);
				else
				{
					MenuArcade.ms_cSelectedRace = null;
					MenuArcade.ms_cForceRace = null;
					CarInfo cCarInfo = ms_CurrentPlayer.m_Garage.GetActiveCar();
					if (cCarInfo != null) cCarInfo.SetStatus(1);
					s_cMenuModule.ShowUI(RallyMainMenuModule._UI_REPLAY_LOAD);
				}// if
			}
			else
			{
				boolean bResult = false;
				gl.UpdateFinishedState();
				bResult = gl.IsFinishedNow();
				// When the mode finished just now, its script variable is reset before the
				// congratulations screen. For example, the ID "RallyLeague" evaluates
				// "RallyLeague_FINISHED_NOW := 0". Otherwise the player's just-finished flag
				// decides between congratulations and region select.
				if (bResult)
				{
					GameObject.EvaluateExpression(GetGameLogic().GetID() + "_FINISHED_NOW := 0");
					s_cMenuModule.ShowUI(RallyMainMenuModule._UI_CONGRATULATIONS);
				}
				else
				{
					if (ms_CurrentPlayer.m_bJustFinished) s_cMenuModule.ShowUI(RallyMainMenuModule._UI_CONGRATULATIONS);
					else s_cMenuModule.ShowUI(RallyMainMenuModule._UI_SELECT_REGION);
				}// if
			}// if
		}// if
	}// RaceFinishedAbandoned

	/**
	 * Uses the race object when it exists, and the stored net module otherwise. Each module is
	 * deactivated before it is deleted, and s_cCurrentTrackModule is cleared in every case.
	 */
	static void DeleteCurrentRace()
	{
		//Delete previous race if exists
		if (s_cCurrentRace != null)
		{
			s_cCurrentRace.m_cRaceInfo.ClearDrivers();
			s_cCurrentRace.m_Module.Deactivate();
			s_cCurrentRace.m_Module.delete();
			s_cCurrentRace = null;
			MenuArcade.ms_cSelectedRace = null;
		}
		else if (s_cCurrentTrackModule != null)
		{
			s_cCurrentTrackModule.Deactivate();
			s_cCurrentTrackModule.delete();
			MenuArcade.ms_cSelectedRace = null;
		}// if

		s_cCurrentTrackModule = null;
	}// DeleteCurrentRace

	void LoadGameModes()
	{
		// The upper bound of 1000 covers every keyword in the script.
		LoadGameModes(0, 1000);
	}// LoadGameModes
	
	// loads the game modes with index in [nFrom, nTo) from the game modes script
	void LoadGameModes(int nFrom, int nTo)
	{
		GameLogic gl = null;
		
		// Only a load that starts at index 0 clears the list, so the split load adds its second
		// part to the first.
		if (nFrom == 0) 
		{
			m_vGameModes.clear();
		}
		ParseKeyword root = GameObject.ParseFile(_GAME_MODES_SCRIPT);

		if (root != null)
		{
		    ParseKeyword key = null;

		    int nModes = 0;
		    // nModes counts every top-level keyword, not just mode entries, so the bounds refer to
		    // keyword positions. For example, with AddMode, Foo, AddMode, the third entry has
		    // index 2 and is loaded by InitGameLogic2.
		    for (key = root; key != null; key = key.GetNext())
		    {
		    	if ((nModes >= nFrom) && (nModes < nTo))
		    	{
		  			if (key.Equals("AddMode"))
		  			{
		  				// a skipped career mode is not counted
		  				if (_bNoCareer && key.GetSParam(0).equals("RallyLeague")) continue;
			  			gl = AddGameLogic(key.GetSParam(0), key.GetSParam(1), key.GetSParam(2));
			  			// Mode-specific settings are read from the same keyword that created the
			  			// mode.
			  			gl.ProcessGameModeKey(key);
		  			}// if
		  			if (key.Equals("AddModeCustom"))
		  			{
			  			GameLogicCustom gl1 = AddGameLogicCustom(key.GetSParam(0), key.GetSParam(1), key.GetSParam(2));
			  			gl1.ProcessGameModeKey(key);
		  			}// if
		    	}// if
		    	nModes++;
		    }// for
		    root.delete();
		}// if
		else
		{
			GameObject.CrashLogError("Unable to parse " + _GAME_MODES_SCRIPT + "\n");
		}// if
	}// LoadGameModes
	
	static void LogicLoadingProgress()
	{
		if (ms_cIntroModule != null) ms_cIntroModule.ShowLogicLoadingProgress();
	}// LogicLoadingProgress
	
	// dodaje parametry Game Mode'u
	int _LOGIC_LOAD = 0;
	
	/**
	 * Registers the LoadLogic profiling slot on the first call and reuses it later to time each
	 * load. A duplicate ID, compared without case, only logs a warning and is still added, so
	 * lookups find the earlier entry.
	 */
	GameLogic AddGameLogic(String sID, String sPath, String sName)
	{
		if (_LOGIC_LOAD == 0) _LOGIC_LOAD = ProfileAdd("test", "LoadLogic");

		int i = 0;
		for (i = 0; i < m_vGameModes.size(); i++)
		{
			if (((GameLogic) m_vGameModes.elementAt(i)).GetID().equalsIgnoreCase(sID))
			{
				GameObject.CrashLogWarning("RallyGame.AddGameMode " + sID + " already added !!!");
			}//if
		}// for

		GameObject.LogR("LOADING " + sName + " ...");
		ProfileBegin(_LOGIC_LOAD);
		GameLogic gl = new GameLogic(sID, sPath, sName);

		m_vGameModes.addElement(gl);
		GameObject.LogR("... " + ProfileEnd(_LOGIC_LOAD));
		GameObject.CrashLogInfo("Adding new game mode: " + sID + ", path: " + sPath);
		return gl;
	}// AddGameLogic
	
	/**
	 * Same as AddGameLogic but builds a GameLogicCustom and does no profiling.
	 */
	GameLogicCustom AddGameLogicCustom(String sID, String sPath, String sName)
	{
		int i = 0;
		for (i = 0; i < m_vGameModes.size(); i++)
		{
			if (((GameLogic) m_vGameModes.elementAt(i)).GetID().equalsIgnoreCase(sID))
			{
				GameObject.CrashLogWarning("RallyGame.AddGameMode " + sID + " already added !!!");
			}//if
		}// for

		GameLogicCustom gl = new GameLogicCustom(sID, sPath, sName);
		m_vGameModes.addElement(gl);

		return gl;
	}// AddGameLogicCustom
	
	/**
	 * Reloads the first mode whose ID matches without case, passing true. Nothing happens when no
	 * ID matches.
	 */
	static void ReloadGameLogic(String sLogic)
	{
      		boolean bDone = false;
			for (int i = 0; i < m_vGameModes.size() && !bDone; i++)
			{
				if (((GameLogic) m_vGameModes.elementAt(i)).GetID().equalsIgnoreCase(sLogic)) 
				{
					((GameLogic) m_vGameModes.elementAt(i)).Reload(true);
	      			bDone = true;
	      		}// if
			} // for
		}// ReloadGameLogic

	public static void ForceDefaultPlayer() 
	{
		ForcePlayer("Player");
	}// ForceDefaultPlayer

	/**
	 * Always replaces the current player. An existing profile is loaded; otherwise one is created
	 * and saved at once in full.
	 */
	public static void ForcePlayer(String sPlayer) 
	{
		System.out.println("SetCurrentPlayer ============================== 03 ");
		System.out.println("HumanPlayer  06 = ======================= ");
		ms_CurrentPlayer = new HumanPlayer(sPlayer, Player.GetNickFromScript(sPlayer));

		if (MenuChoosePlayer.ProfileExists(sPlayer))
		{
			ms_CurrentPlayer.LoadProfile();
		}
		else
		{
			GameObject.CrashLogInfo("CREATING PLAYER !!!!");
			ms_CurrentPlayer.CreateProfile();
			RallyGame.SavePlayerProfile(); // profile are save here !!!
		} // jesli
	}// ForcePlayer

	/**
	 * Returns false when there is no current profile name.
	 */
	static boolean CheckIfCurrentProfileExist()
	{
		String sProfileName = MenuChoosePlayer.GetCurrentProfileName();
		if (sProfileName != null) return MenuChoosePlayer.ProfileExists(sProfileName);
		return false;
	}// CheckIfCurrentProfileExist

	/**
	 * Ignored entirely in the menu editor. Uses the first case-insensitive ID match. With no
	 * match, it logs a warning and a stack trace and leaves the player and shops alone. With a
	 * match, it creates the default player or reloads the current one, then initialises the shops
	 * so they see the new mode.
	 */
	public static void SetGameLogic(String sID, boolean bForReplay)
	{
		boolean bSet = false;
		int i = 0;

		if (m_bMenuEditor) return;

		for (i = 0; i < m_vGameModes.size() && !bSet; i++)
		{
			if (((GameLogic) m_vGameModes.elementAt(i)).GetID().equalsIgnoreCase(sID))
			{
				SetActiveGameLogic((GameLogic) m_vGameModes.elementAt(i), bForReplay);
				bSet = true;
			}// if
		}// for

		if (!bSet)
		{
			GameObject.CrashLogWarning("RallyGame.SetGameLogic: wrong game logic ID - " + sID + "\n");
			Thread.dumpStack();
		}
		else
		{
			if (ms_CurrentPlayer == null)
			{
				ForceDefaultPlayer();
			}
			else
			{
				ms_CurrentPlayer.Init();
				ms_CurrentPlayer.LoadProfile();
			}// if

			ms_CarDealer.Init();
			ms_TuneShop.Init();
		}// if
	}// SetGameLogic

	/**
	 * A null logic is allowed; the replay flag is set only on a non-null logic.
	 */
	static void SetActiveGameLogic(GameLogic cGL, boolean bForReplay)
	{
		if (cGL != null) cGL.m_bForReplay = bForReplay;
		s_cGameLogic = cGL;
	}// SetActiveGameLogic

	Sprite m_cScreenShotInfo = null;
	
	boolean _bSignScreenShot = true;
	
	/**
	 * Renames the shot so it starts with the track name and writes a ".scr" file next to it with
	 * the camera position, the negated forward vector, map path, track name, track point and
	 * distance. For example, "shots\img01.bmp" on the track "Forest" becomes
	 * "shots\Forest_img01.bmp" with "shots\Forest_img01.bmp.scr". Without a race or track module,
	 * it returns before renaming or opening the writer.
	 */
	public void OnTakeScreenShot(String sFile) 
	{
		GameObject.LogR("ScreenShot " +sFile + " Taken\n");

		ScriptWriter cWriter = new ScriptWriter();

		if (s_cCurrentRace == null || s_cCurrentRace.GetTrackModule () == null) return;

		File cFile = new File(sFile);
		String sTrackName =  s_cCurrentRace.m_cRaceInfo.m_sTrackName;
		String sMapPath = s_cCurrentRace.m_cRaceInfo.GetMapPath();
		String sNewName = cFile.getParent() + "\\" + sTrackName + "_" + cFile.getName();

		cFile.renameTo(new File(sNewName));
		cWriter.Open(sNewName + ".scr");
		
		Vector vCamPos = new Vector();
		Vector vCamFwd = new Vector();
		
		ICarTracer cTracer = null;
		if (s_cCurrentRace != null && s_cCurrentRace.GetHumanDriver() != null && s_cCurrentRace.GetHumanDriver().GetCar() != null) cTracer = s_cCurrentRace.GetHumanDriver().GetCar().GetTracer();
		// Both values stay at -1 when the tracer is neither known kind. A freestyle tracer sets
		// only the point, so its distance stays at -1.
		int nTrackPoint = -1;
		float fDistanceFromStart = -1.0f;
		if (cTracer instanceof NormalRaceCarTracer)
		{
			nTrackPoint = ((NormalRaceCarTracer) cTracer).m_iCurrTrackPoint;
			fDistanceFromStart = s_cCurrentRace.GetHumanDriver().GetCar().GetCarTracer().GetDistanceFromStart();
		} else if (cTracer instanceof FreestyleRaceCarTracer)
		{
			nTrackPoint = ((FreestyleRaceCarTracer) cTracer).m_iCurrOrientationPoint;
		}// if
      
		// In screenshot mode the free camera is used, and the info sprite is created once and then
		// reused.
		if (GetScreenShotCamera() != null && IsScreenShotMode())
		{
			vCamPos = GetScreenshotCamera().GetPosition();
			vCamFwd = GetScreenshotCamera().GetForwardVector();
			vCamFwd.Negate();
			
			if (m_cScreenShotInfo == null)
			{
				m_cScreenShotInfo = (Sprite) FreeCamera.GetInfoSpritesModule().CreateObject("Sprite");
				FreeCamera.GetInfoSpritesModule().AddSprite(m_cScreenShotInfo);
				m_cScreenShotInfo.SetSize(new Vector(GameObject.GetScreenWidth(), GameObject.GetScreenHeight(), 0.0f));
				m_cScreenShotInfo.SetFont(Module.fonts.GetProperFont("MenuMedium"));
				m_cScreenShotInfo.SetFontScale(Module.fonts.GetProperFontScale("MenuMedium", 1.0f));
				m_cScreenShotInfo.SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_TOP);
			}// if
			
			if (_bSignScreenShot)
			{
				m_cScreenShotInfo.Show();
				m_cScreenShotInfo.DisplayText("screenshot: " + GameObject.TextToLowerCase(new File(sNewName).getName()));
			   
				// Cancels any pending Hide so that the five-second timer starts again with each
				// screenshot.
				m_cScreenShotInfo.DisableCallMethod("Hide");
				m_cScreenShotInfo.CallMethodIn("Hide", 5.0f);

				s_cCurrentRace.GetTrackModule().HideScreenShotInfo();
			}// if
		}
		else
		{
			vCamPos = s_cCurrentRace.GetTrackModule().GetCameraPosition();
			vCamFwd = s_cCurrentRace.GetTrackModule().GetCameraForward();
			vCamFwd.Negate();

			if (_bSignScreenShot) s_cCurrentRace.GetTrackModule().OnTakeScreenShot(new File(sNewName).getName());

		  	if (m_cScreenShotInfo != null) m_cScreenShotInfo.Hide();
		}// if

		// Writes the header lines with their parameter type letters first, then the value lines in
		// the same order.
		cWriter.Write("!CameraPos(f,f,f)");
		cWriter.Write("!CameraFwd(f,f,f)");
		cWriter.Write("!MapPath(s)");
		cWriter.Write("!TrackName(s)");
		cWriter.Write("!CurrTrackPoint(i)");
		cWriter.Write("!CurrDistanceFromStart(f)");
		cWriter.Write("CameraPos(" + vCamPos.fX + "," + vCamPos.fY + "," + vCamPos.fZ + ")");
		cWriter.Write("CameraFwd(" + vCamFwd.fX + "," + vCamFwd.fY + "," + vCamFwd.fZ + ")");
		cWriter.Write("MapPath(\"" + sMapPath + "\")");
		cWriter.Write("TrackName(\"" + sTrackName + "\")");
		cWriter.Write("CurrTrackPoint(" + nTrackPoint + ")");
		cWriter.Write("CurrDistanceFromStart(" + fDistanceFromStart + ")");
		cWriter.NewLine();
		cWriter.Close();
	}// OnTakeScreenShot

	/**
	 * These three checks compare the active logic's m_sID without case and need an active game
	 * logic to be set.
	 */
	static boolean IsArcadeMode()
	{
		return RallyGame.GetGameLogic().m_sID.equalsIgnoreCase("SingleRace");
	}// IsArcadeMode

	static boolean IsChampionshipMode()
	{
		return RallyGame.GetGameLogic().m_sID.equalsIgnoreCase("RallyLeague");
	}// IsChampionshipMode


	static boolean IsNetMode()
	{
		return RallyGame.GetGameLogic().m_sID.equalsIgnoreCase("Net");
	}// IsNetMode

	String GetEnvMapQualityString()
	{
		return EEnvMapQuality.GetFlagName(GameObject.GetEnvMapQuality());
	}// GetEnvMapQualityString

	/**
	 * Every key event, pressed or released, refreshes the idle clock after the base handling. The
	 * demo keys act only on a press in E3 demo mode.
	 */
	void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii)
	{
		super.OnInputKey(nKeyCode, bKeyState, nKeyAscii);

		if (bKeyState)
		{
			if (s_bE3Demo)
			{
				// F2..F4 start the matching demo replay
				switch (nKeyCode)
				{
					// Setting the index first chooses which replay PlayNextDemo starts.
					// PlayNextDemo returns early unless _bAutoDemo is on.
					case 60: sm_iNextDemoIndex = 0; RallyGame.PlayNextDemo(); break;
					case 61: sm_iNextDemoIndex = 1; RallyGame.PlayNextDemo(); break;
					case 62: sm_iNextDemoIndex = 2; RallyGame.PlayNextDemo(); break;
				}// switch
			} // if
		}
		m_fLastInputTime = GameObject.GetAbsoluteTime();
	}// OnInputKey

	/**
	 * The remaining input callbacks only refresh the idle clock.
	 */
	public void OnInputMouseAxis(int nAxis, int nDelta)
	{
		m_fLastInputTime = GameObject.GetAbsoluteTime();
	}// OnInputMouseAxis

	public void OnInputMouseButton(int nButton, int nState)
	{
		m_fLastInputTime = GameObject.GetAbsoluteTime();
	}//OnInputMouseButton

	public void OnInputJoyPOV(int nJoy, int nAxis, int nValue)
	{
		m_fLastInputTime = GameObject.GetAbsoluteTime();
	}// OnInputJoyPOV

	public void OnInputJoyAxis(int nJoy, int nAxis, float fDelta)
	{
		m_fLastInputTime = GameObject.GetAbsoluteTime();
	}// OnInputJoyAxis

	public void OnInputJoyButton(int nJoy, int nButton, boolean bState)
	{
		m_fLastInputTime = GameObject.GetAbsoluteTime();
	}// OnInputJoyButton


	public void OnFrame()
	{
		super.OnFrame();

		TrackModule cModule = RallyGame.GetCurrentTrackModule();

		// The idle clock counts only in a local, non-network race with the menu hidden; otherwise
		// it is kept at the current time so idling in the menu never triggers the pause. With no
		// race loaded in auto-demo it is left running so the menu idle time can start a demo.
		if	(m_fLastInputTime != -1.0f && cModule != null && !cModule.IsNetModule() && !s_cMenuModule.m_bActive)
		{
			// For example, with the last input at 100 s and the time now 161 s, 61 > 60, so the
			// pause is shown. Setting the clock to -1 sends the next frame to the reset branch,
			// which restarts it from that frame.
			if (GameObject.GetAbsoluteTime() - m_fLastInputTime > m_fIdleTimeToForceMenuPause)
			{
				m_fLastInputTime = -1.0f;
				cModule.ShowMenuPause(false);
			}// if
		}
		else if (cModule != null || !_bAutoDemo) m_fLastInputTime = GameObject.GetAbsoluteTime();

		// The demo logic below runs only with auto-demo on and outside the menu editor.
		if (!_bAutoDemo) return;
		if (m_bMenuEditor) return;

		if (s_bE3Demo)
		{
			// czas do demo
			if	(m_fLastInputTime == -1.0f || (cModule != null && (cModule.m_bModuleForReplayOnly || cModule.GetReplayManager().IsPlaying())))
			{
				m_fLastInputTime = GameObject.GetAbsoluteTime();
			}
			else if (GameObject.GetAbsoluteTime() - m_fLastInputTime > m_fMenuIdleTimeToRunDemoRace )
			{
				m_fLastInputTime = -1.0f;
				if (cModule != null) DeleteCurrentRace();
				RallyGame.PlayNextDemo();
			}// if
		}// if
	}// OnFrame

	/**
	 * Returns early when auto-demo is off or the list is empty, and wraps the index. It skips the
	 * menu to the main screen, and in E3 demo mode shows the loading screen at zero progress. The
	 * replay itself is loaded at the end of the frame.
	 */
	static void PlayNextDemo()
	{
		if (!_bAutoDemo) return;
		if (sm_sDemos == null || sm_sDemos.length <= 0) return;
		if (sm_iNextDemoIndex >= sm_sDemos.length) sm_iNextDemoIndex = 0;
		if (s_cMenuModule != null) s_cMenuModule.OnForceSkipToMainMenu();

		if (s_bE3Demo)
		{
			if (!s_cMenuModule.m_bActive) s_cMenuModule.Activate();
			s_cMenuModule.ShowUI(RallyMainMenuModule._UI_LOADING);
			s_cMenuModule.OnLoadingProgress(0.0f);
		}

		((RallyGame) Game.cSingleton).CallOnFrameEnd("PlayNextDemoDelayed");
	}// PlayNextDemo

	/**
	 * Plays the current entry, then advances and wraps the index. For example, with three demos
	 * and index 2, it plays DemoReplay3 and the index becomes 0.
	 */
	public void PlayNextDemoDelayed()
	{
		String sReplayToPlay = sm_sDemos[sm_iNextDemoIndex];
		ReplayManager.LoadAndExecuteReplay(sReplayToPlay);
		sm_iNextDemoIndex++;
		if (sm_iNextDemoIndex >= sm_sDemos.length) sm_iNextDemoIndex = 0;
	}// PlayNextDemoDelayed

	/**
	 * Flips only _bAutoDemo; s_bE3Demo is left as it is.
	 */
	String ToggleAutoDemo()
	{
		_bAutoDemo = !_bAutoDemo;

		if (_bAutoDemo) return "AutoDemo is On";
		else return "AutoDemo is Off";
	}// ToggleAutoDemo

	/**
	 * Sets the enable condition string to "1" for each race of the active logic.
	 */
	void AllRaces()
	{
		for(int i=0; i < RallyGame.GetGameLogic().m_vRaces.size(); i++)
		{
			((RaceInfo) RallyGame.GetGameLogic().m_vRaces.elementAt(i)).m_sEnableCondition = "1";
		}// for
	}// AllRaces

	/**
	 * Looks up the named logic with a case-sensitive match. An unknown name changes nothing.
	 */
	void AllRaces(String sGameLogic)
	{
		GameLogic cLogic = GetGameLogic(sGameLogic);
		if (cLogic != null)
		{
			for (int i = 0; i < cLogic.m_vRaces.size(); i++)
			{
				((RaceInfo) cLogic.m_vRaces.elementAt(i)).m_sEnableCondition = "1";
			}// for
		} // if
	}// AllRaces

}// RallyGame
