/*
 * Runs the game's menu: a table of screens indexed by the _UI_ numbers, created on first use from
 * a class name and shown one at a time through ShowUI, which hides the others, sets up the shared
 * background and records the previous screen. Three shared dialogs are lent to one screen at a
 * time through matching Get and Release calls. Looping music is chosen from the current screen and
 * whether a track module exists, using a map-to-music table and a replay list read from a script
 * in OnCreate. A resolution change rebuilds fonts, dialogs, background and every screen, then
 * reopens options with a countdown that can undo the change.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RallyMainMenuModule extends RallyObjectsMenuModule 
{
	/**
	 * Script read by LoadMusicScript; only the AddReplayMusic and MapPrePostRaceMusic keywords are
	 * used from it.
	 */
	final static String _MUSIC_SCRIPT_PATH = "data/music/music.scr";

	/**
	 * Keys are lower-cased map file names and values are track names; lookups take File.getName of
	 * the map path and lower-case it, so a path ending in Forest.MAP is looked up as forest.map.
	 */
	HashMap m_aMapPrePostMusic = new HashMap();
	/**
	 * Replay tracks in script order, duplicates kept; PlayReplayMusic steps through them by index.
	 */
	ArrayList m_aReplayMusic = new ArrayList();
	final static String m_sMusic = "data/music/submenu guit.ogg";
	final static String m_sMusicMainMenu = "data/music/XR Menu.ogg";
	final static String m_sProfilesMusic = "data/music/XR add profile.ogg";
	/**
	 * Not final because PlayReplayMusic stores the chosen replay track here; being static, the
	 * value is shared by every instance.
	 */
	static String m_sReplayMusic= "data/music/replay.ogg";

	/**
	 * -1 means no replay track has been picked yet; the first pick is random and later ones
	 * advance by one.
	 */
	int m_nCurrReplayMusic = -1;

	/**
	 * Name of the chosen track; PlayBackgroundMusic compares it with the new choice to decide
	 * whether to restart playback.
	 */
	String m_sPlayingMusic = null;
	/**
	 * Handle returned by PlayWave; 0 is used throughout this class to mean nothing is playing.
	 */
	int m_nMusicPlaying = 0;
	/**
	 * Playback position saved by OnAudioPreReinitialize; -1 means no position was saved.
	 */
	long m_nMusicPlayingPos = -1;

	/**
	 * Lets OnActivate and OnDeactivate ignore repeated calls in the same state.
	 */
	boolean m_bActive = false;

	//
	//  UIs
	//
	final static int _UI_MAIN = 0;
	/**
	 * Each ID is an index into m_tUIs and needs a case in GetUIClassName; a new ID must stay below
	 * _UI_LAST, and _UI_LAST must be raised if the new ID reaches it.
	 */
	final static int _UI_CHOOSE_PLAYER = 1;
	final static int _UI_NEW_PLAYER = 2;
	final static int _UI_OPTIONS = 3;
	/**
	 * Audio and video are numbered out of declaration order: video is 4 and audio is 5.
	 */
	final static int _UI_OPTIONS_AUDIO = 5;
	final static int _UI_OPTIONS_VIDEO = 4;
	final static int _UI_OPTIONS_SOUNDTRACK = 6;
	final static int _UI_OPTIONS_VIDEO_MULTIPLAYER = 7;
	final static int _UI_OPTIONS_CONTROLS = 8;
	final static int _UI_OPTIONS_GAME = 9;
	final static int _UI_PAUSE = 10;
	final static int _UI_GARAGE = 11;
	final static int _UI_CARSHOP = 12;
	final static int _UI_TRACK_CAREER = 13;
	final static int _UI_PLACE_TAKEN = 14;
	final static int _UI_REWARD = 15;
	final static int _UI_PRERACE = 16;
	final static int _UI_PRERACE_ARCADE = 17;
	final static int _UI_POSTRACE = 18;
	final static int _UI_POSTRACE_ARCADE = 19;
	final static int _UI_REPLAY = 20;
	final static int _UI_REPLAY_SAVE = 21;
	final static int _UI_REPLAY_LOAD = 22;
	final static int _UI_TUNE_SHOP = 23;
	final static int _UI_MACHINE_TEST = 24;
	final static int _UI_CAR_SETUP = 25;
	
	final static int _UI_NET_CREATE_GAME = 26;
	final static int _UI_JOIN_INTERNET_GAME = 27;
	final static int _UI_JOIN_LAN_GAME = 28;
	final static int _UI_CHAT_ROOM = 29;
	final static int _UI_SERVER_INFO = 30;
	final static int _UI_SERVERS_FILTERS = 31;

	final static int _UI_REPAIR = 32;
	final static int _UI_ROLLBACK = 33;
	
	final static int _UI_NET_MAIN = 34;
	final static int _UI_SERVER_SETTINGS = 35;
	final static int _UI_NETWORK_SETTINGS = 36;

	final static int _UI_SERVER_SELECT_CARS = 37;
	final static int _UI_NET_OPTIONS = 38;
	final static int _UI_NET_SELECT_CAR = 39;

	final static int _UI_NET_SETUP_CAR = 40;
	final static int _UI_SELECT_CAR = 41;

	final static int _UI_ARCADE = 42;
	final static int _UI_LOADING = 43;
	final static int _UI_NET_JOIN_LOADING = 44;

	final static int _UI_NET_PRERACE = 46;
	final static int _UI_NET_POSTRACE = 47;
	final static int _UI_NET_POSTTOURNAMENT = 48;
	final static int _UI_NET_PAUSE = 49;

	final static int _UI_NET_QUIT_GAME = 50;
	final static int _UI_NO_PROFILE_FOUND = 51;

	final static int _UI_SPECTATE = 52;
	
	final static int _UI_SELECT_PARTS = 53;

	final static int _UI_CONGRATULATIONS = 54;

	final static int _UI_DEATH = 55;

	final static int _UI_NET_STARTING = 56;
	final static int _UI_NET_SERVER_MAPS_INFO = 57;

	final static int _UI_GHOST_SAVE = 58;

	final static int _UI_CHAMPIONSHIP = 59;
	final static int _UI_MISSION_BRIEFING = 60;
	
	final static int _UI_SELECT_REGION = 61;
	final static int _UI_REGION_1 = 62;
	final static int _UI_REGION_2 = 63;
	final static int _UI_REGION_3 = 64;
	final static int _UI_REGION_4 = 65;
	final static int _UI_REGION_5 = 66;
	
	final static int _UI_SOLO_RACE = 67;
	/**
	 * Uses the same class as _UI_SOLO_RACE but gets its own slot, so the two are separate
	 * instances.
	 */
	final static int _UI_MY_RACE = 68;
	final static int _UI_QUICK_RACE = 69;
	final static int _UI_AUTHORS = 70;
	final static int _UI_SVOYA_GONKA_TRASSA = 71;
	final static int _UI_LOAD_PROFILE = 72;
	final static int _UI_PROFILE = 73;
	final static int _UI_ITOGI_GONKI = 74;

	final static int _UI_NET_CREATE_GAME_LAN = 75;
	final static int _UI_NET_CREATE_GAME_INTERNET = 76;
	final static int _UI_SVOYA_GONKA_TYPE = 77;
	
	/**
	 * Sizes m_tUIs and bounds every loop over it; one above the highest ID, 77.
	 */
	final static int _UI_LAST = 78;

	/**
	 * Each shared dialog has at most one owner at a time. They are created in OnCreate only when
	 * the menu editor is off.
	 */
	MenuYesNoDialog m_cYesNoDlg = null;
	MenuHelpDialog m_cHelpDlg = null;
	MenuProgressDialog m_cProgressDlg = null;

	/**
	 * Created only when the menu editor is off; GetFadeOutWnd reads it without a null check.
	 */
	private FadeOutModule m_cFadeOutModule = null;
	FadeOutWindow GetFadeOutWnd() { return m_cFadeOutModule.m_cFadeOutWnd; }

	/**
	 * Static, so every instance shares these indices. -1 means no screen is current; m_nPrevUI
	 * starts at -2, a different value.
	 */
	static int m_nCurUI = -1;
	static int m_nPrevUI = -2;
	/**
	 * Lazy cache filled by LoadUI; a null slot means the screen was never loaded or has been
	 * removed.
	 */
	private RallyUserInterface[] m_tUIs = new RallyUserInterface[_UI_LAST];

	private Sprite m_cPleaseWait = null;
	private int m_nPleaseWaitTex = 0;
	UICursorRally m_cCursor = null;
	

	/**
	 * Creates the cursor on the first call and reuses it after that. Each call also shows it, so
	 * fetching the cursor makes it visible.
	 */
	UICursorRally GetGlobalCursor() 
	{
		if (m_cCursor == null)
			m_cCursor = CreateCursor();
		m_cCursor.Show();
		return m_cCursor;
	}

	
	/**
	 * Init binds the cursor to this module before it is first shown.
	 */
	UICursorRally CreateCursor() {
		UICursorRally cCursor = (UICursorRally)CreateObject("UICursorRally");
		cCursor.Init(this);
		cCursor.Show();
		return cCursor;
	}
	

	//-------------------------------------------------------------------------------
	void LoadOldScripts() 
	{
		ms_TextureManager.ConvertScripts();
  }

	//-------------------------------------------------------------------------------
	@Override
	public void OnCreate()
	{
		// Base setup runs before this module publishes itself and loads content.
		super.OnCreate();
		
		// Published before any screen loads, because the profile-restore code below and other
		// classes reach this module through this static.
		RallyGame.s_cMenuModule = this;

		LoadFonts();

		
		// Editor mode hands control to the editor and skips dialogs, fade, music and screens, so
		// those fields stay null.
		if (RallyGame.m_bMenuEditor) 
		{
			MenuEditorApp m_cEditorApp = new MenuEditorApp();
			m_cEditorApp.Run();
			m_cEditorApp.SetModule(this);
		}
		else
		{	
			// Loaded before any screen is shown, so the music lookups in PlayBackgroundMusic have
			// data.
			LoadMusicScript();
			m_cYesNoDlg = (MenuYesNoDialog)CreateObject("MenuYesNoDialog");
			m_cYesNoDlg.Load(this, 0);

			m_cHelpDlg = (MenuHelpDialog)CreateObject("MenuHelpDialog");
			m_cHelpDlg.Load(this, 0);

			m_cProgressDlg = (MenuProgressDialog)CreateObject("MenuProgressDialog");
			m_cProgressDlg.Load(this, 0);

			m_cFadeOutModule = (FadeOutModule)CreateObject("FadeOutModule");
			m_cFadeOutModule.Activate();
			
			// With the font generator on, only its sprite is added and no screen is shown.
			if ( !FontGenerator._ON )
			{
				// Garage and pause are loaded up front; every other screen loads on first GetUI.
				LoadUI(_UI_GARAGE);
				LoadUI(_UI_PAUSE);
				// Demo builds skip profile handling and open the main screen directly.
				if ( !RallyGame.s_bDemo && !RallyGame.s_bDemoCebit)
				{
					// Restores the last profile: reload the single-race logic, flag race selection
					// for recalculation, clear expression variables and load the profile. A failed
					// load falls back to the player chooser and stops here.
					String sProfileName = MenuChoosePlayer.GetCurrentProfileName();
					if ( sProfileName != null )
					{
						RallyGame.ReloadGameLogic("SingleRace");
						RallyGame.SetActiveGameLogic(null, false);
						
						// FindUI does not load the screen, so the flag is set only if the race
						// selection screen already exists.
						MenuRaceSelection cMenu = (MenuRaceSelection)RallyGame.s_cMenuModule.FindUI(RallyMainMenuModule._UI_TRACK_CAREER);
						if (cMenu != null)
							cMenu.m_bCalculateNewSelection = true;
						Module.ClearExpressionVarMan();

						Player cPlayer = new HumanPlayer(sProfileName, Player.GetNickFromScript(sProfileName));
						int nRet = cPlayer.LoadProfile();
						// Any result other than _SAVE_OK sends the user to choose a player instead
						// of entering the main menu.
						if ( nRet != SGController._SAVE_OK )
						{
							ShowUI(_UI_CHOOSE_PLAYER);
							return;
						}

						RallyGame.SetCurrentPlayer(cPlayer);
						ShowUI(_UI_MAIN);
					}
					else
						ShowUI(_UI_CHOOSE_PLAYER);
				}
				else
				{
					ShowUI(_UI_MAIN);
				}
			}
			else{
				FontGenerator cSprite = (FontGenerator)CreateObject("FontGenerator");	
				AddSprite(cSprite); 
			}
		}
	}
	/**
	 * Walks the chain of keywords from the root. A file that can't be read leaves both tables
	 * empty. A repeated map name keeps the last track, because HashMap.put replaces the value.
	 */
	public void LoadMusicScript() 
	{
		ParseKeyword root = GameObject.ParseFile(_MUSIC_SCRIPT_PATH); 
		if (root == null) return;

		for (ParseKeyword key = root;  key != null;  key = key.GetNext())
		{ 
			if (key.Equals("AddReplayMusic"))
				m_aReplayMusic.add(key.GetSParam(0));
			
			if (key.Equals("MapPrePostRaceMusic"))
				m_aMapPrePostMusic.put(key.GetSParam(0).toLowerCase(), key.GetSParam(1));
		}
	}

	/**
	 * fonts is an inherited field; this method and OnChangeResolution both cast it to the
	 * XpandRallyFonts instance stored here.
	 */
	void LoadFonts()
	{
		fonts = new XpandRallyFonts();
		fonts.Init(this);
		((XpandRallyFonts)fonts).LoadFonts();
	}

	/**
	 * Forwards progress only when the current screen is a RallyUILoading; any other screen, or
	 * none (m_nCurUI of -1 gives null), logs a warning instead. GetUI may load the screen first.
	 */
	void OnLoadingProgress(float fProgress)
	{
		RallyUserInterface cCurUI = GetUI(m_nCurUI);
		if (cCurUI instanceof RallyUILoading) {
			((RallyUILoading)cCurUI).OnLoadingProgress(fProgress);
		} else {
			GameObject.CrashLogWarning("set a RallyUILoading instance as a current UI before loading any module");
		}
	}

	/**
	 * Closes whichever shared dialogs are visible through their No action and clears the 3D car's
	 * mesh.
	 */
	void OnForceSkipToMainMenu() 
	{		
		if (m_cYesNoDlg.IsVisible()) {
			m_cYesNoDlg.NoFromDlg();
		}

		if (m_cHelpDlg.IsVisible()) {
			m_cHelpDlg.NoFromDlg();
		}

		if (m_cMenuCar3D != null) {
			m_cMenuCar3D.ReloadMesh(null, null, null);
		}
	}
	
	void ShowUI(int nUI) {
		ShowUI(nUI, null);
	}
	/**
	 * Order matters. Precache the car for race selection, reset the physics time, hide all
	 * screens, make sure a background exists, record the previous and current screens, set up this
	 * screen's own background, show the screen with optional data, break off input processing,
	 * give focus, apply the background flags, then call the base ShowUI.
	 */
	void ShowUI(int nUI, Object cData)
	{
		// Showing the current screen again does nothing, so m_nPrevUI is not overwritten with the
		// same value.
		if (m_nCurUI == nUI)
			return;

		if (nUI == _UI_TRACK_CAREER)
			PrecacheActiveCar();

		ODE_SetCurrentTime(-1.0f);

		HideAllUIs();

		// Later lines call GetBkg() without a null check, so the background must exist by this
		// point.
		if (GetBkg() == null)
		{
				CreateBackground();
		}

		// Saved before m_nCurUI changes, so ShowPrevUI can return to the screen being left.
		m_nPrevUI = m_nCurUI;
		m_nCurUI = nUI;

		RallyUserInterface cUI = GetUI(m_nCurUI);

		// Every show of a screen with a background rebuilds the background from that screen's own
		// m_BkgName.
		if (cUI.m_bShowBackground) {
			RallyGame.ms_cBkgModule.RemoveBackground();
			RallyGame.ms_cBkgModule.CreateBackground(cUI.m_BkgName);
			RallyGame.ms_cBkgModule.ShowBkg();
			System.out.println("RallyGame.ms_cBkgModule.CreateBackground ZZZZZZZZZZZZZZZZZZZ " + cUI.m_BkgName);
		} else {
			RallyGame.ms_cBkgModule.HideBkg();
		}

		// The data goes to Show(Object); for example, OnChangeResolution passes an Integer holding
		// _UI_MAIN to the options screen.
		if (cData != null)
			cUI.Show(cData);
		else
			cUI.Show();

		BreakInputProcessing();
		cUI.SetFocus(true);

		// Fetched again because the background module may have just rebuilt its window.
		GetBkg().ShowTexts(cUI.m_bShowTexts);
		GetBkg().UseCoolSprites(cUI.m_bUseCoolSprites);
		GetBkg().UseSpark(cUI.m_bUseSpark);
		GetBkg().UseDigit(cUI.m_bUseDigit);
		GetBkg().UseMeter(cUI.m_bUseMeter);
		GetBkg().DarkenSprites(cUI.m_bSpritesDarker);

		super.ShowUI(nUI);
	}


	MenuBackground GetBkg() 
	{
		return RallyGame.ms_cBkgModule.GetBkgWnd();
	}

	
	/**
	 * Profiler ID, registered on the first LoadUI; 0 means not registered yet.
	 */
	static int PROFILE_LoadUI = 0;
	
	/**
	 * Returns null for any number without a case, such as 45, _UI_LAST or a negative value.
	 */
	static String GetUIClassName(int nUI)
	{
		switch (nUI)
		{
			case _UI_MAIN: 						return "MenuMain";
			case _UI_CHOOSE_PLAYER: 	return "MenuChoosePlayer";
			case _UI_NEW_PLAYER: 			return "MenuNewPlayer";
			case _UI_OPTIONS: 				return "MenuOptions";									
			case _UI_OPTIONS_VIDEO:		return "MenuOptionsVideo";
			case _UI_OPTIONS_AUDIO:   		return "MenuOptionsAudio";			
			case _UI_OPTIONS_SOUNDTRACK:	return "MenuOptionsSoundtrack";
			case _UI_OPTIONS_VIDEO_MULTIPLAYER:	return "MenuOptionsVideoMultiplayer";
			case _UI_OPTIONS_CONTROLS:	return "MenuOptionsControls";
			case _UI_OPTIONS_GAME: 		return "MenuOptionsGame";													
			case _UI_PAUSE: 					return "MenuPause";	
			case _UI_GARAGE: 					return "MenuGarage";
			case _UI_CARSHOP: 				return "MenuCarShop";
			case _UI_TRACK_CAREER: 		return "MenuRaceSelection";
			case _UI_PLACE_TAKEN: 		return "MenuPlaceTaken";
			case _UI_REWARD: 					return "MenuReward";
			case _UI_PRERACE: 				return "MenuPreRace";
			case _UI_PRERACE_ARCADE:	return "MenuPreRaceArcade";
			case _UI_POSTRACE: 				return "MenuPostRace";
			case _UI_POSTRACE_ARCADE:	return "MenuPostRaceArcade";
			case _UI_REPLAY: 					return "MenuReplay";
			case _UI_REPLAY_SAVE: 		return "MenuReplaySave";
			case _UI_REPLAY_LOAD: 		return "MenuReplayLoad";
			case _UI_TUNE_SHOP:				return "MenuTuneShop";
			case _UI_MACHINE_TEST:		return "MenuMachineTest";
			case _UI_CAR_SETUP:				return "MenuCarSetup";	
			
			//MULTIPLAYER
			case _UI_NET_CREATE_GAME:		return "MenuNetCreateGame";
			case _UI_NET_CREATE_GAME_LAN:		return "MenuNetCreateGameLAN";
			case _UI_NET_CREATE_GAME_INTERNET:		return "MenuNetCreateGameInternet";
								
			case _UI_JOIN_INTERNET_GAME:	return "MenuNetJoinInternet";	
			case _UI_JOIN_LAN_GAME: 			return "MenuNetJoinLAN";	
			case _UI_CHAT_ROOM: 			return "MenuNetChatRoom";	
			case _UI_SERVER_INFO:			return "MenuNetServerInfo";	
			case _UI_SERVERS_FILTERS:	return "MenuNetServersFilters";
			case _UI_REPAIR:					return "MenuRepair";
			case _UI_ROLLBACK:					return "MenuRollback";
			
			// HOST GAME
			case _UI_NET_MAIN:					return "MenuNetMain";
			case _UI_SERVER_SETTINGS:		return "MenuNetServerSettings";
			case _UI_NETWORK_SETTINGS:	return "MenuNetworkSettings";
			
			case _UI_SERVER_SELECT_CARS:return "MenuNetServerSelectCars";
			case _UI_NET_OPTIONS:				return "MenuNetOptions";
			case _UI_NET_SELECT_CAR:		return "MenuNetSelectCar";
			
			case _UI_NET_SETUP_CAR:	return "MenuNetSetupCar";
			case _UI_SELECT_CAR:				return "MenuSelectCar";
			case _UI_ARCADE:						return "MenuArcade";
			case _UI_LOADING:						return "RallyUILoading";
			case _UI_NET_JOIN_LOADING:						return "MenuNetJoinLoading";
			
			case _UI_NET_PRERACE:				return "MenuNetPreRace";
			case _UI_NET_POSTRACE:				return "MenuNetPostRace";
			case _UI_NET_POSTTOURNAMENT:				return "MenuNetPostTournament";
			case _UI_NET_PAUSE:					return "MenuNetPause";
			case _UI_NET_QUIT_GAME:				return "MenuNetQuitGame";
			case _UI_NO_PROFILE_FOUND:			return "MenuNetNoProfileFound";
			
			case _UI_SPECTATE:					return "MenuSpectate";
			case _UI_SELECT_PARTS:				return "MenuSelectParts";
			case _UI_CONGRATULATIONS:			return "MenuCongratulations";
			case _UI_DEATH:						return "MenuDriverDead";
			case _UI_NET_STARTING:						return "MenuNetStarting";
			case _UI_NET_SERVER_MAPS_INFO:				return "MenuNetServerMapsInfo";
			case _UI_GHOST_SAVE:									return "MenuGhostSave";
			case _UI_SVOYA_GONKA_TRASSA: return "MenuSvoyaGonkaTrassa";
			case _UI_CHAMPIONSHIP:				return "MenuChampionship";
			case _UI_MISSION_BRIEFING:						return "MenuMissionBriefing";
			
			case _UI_SELECT_REGION:						return "MenuSelectRegion";
			case _UI_REGION_1:						return "MenuRegion1";
			case _UI_REGION_2:						return "MenuRegion2";
			case _UI_REGION_3:						return "MenuRegion3";
			case _UI_REGION_4:						return "MenuRegion4";
			case _UI_REGION_5:						return "MenuRegion5";
			case _UI_SOLO_RACE:									return "MenuSoloRace";
			case _UI_MY_RACE:										return "MenuSoloRace";
			case _UI_QUICK_RACE:								return "MenuQuickRace";
			case _UI_AUTHORS:										return "MenuAuthors";
			case _UI_LOAD_PROFILE:											return "MenuLoadProfile";
			case _UI_PROFILE:											return "MenuProfile";
			case _UI_ITOGI_GONKI:						return "MenuItogiGonki";
			case _UI_SVOYA_GONKA_TYPE:											return "MenuSvoyaGonkaType";
			default: return null;
		}
	}
	/**
	 * Creates the screen by class name through CreateObject, loads it with this module as owner
	 * and stores it. Callers such as GetUI call it only for an empty slot.
	 */
	void LoadUI(int nUI)
	{
		RallyUserInterface cUI = null;

		String sClass = GetUIClassName(nUI);
		
		if (PROFILE_LoadUI == 0 ) 	PROFILE_LoadUI = ProfileAdd("Java", "LoadUI");	
		ProfileBegin(PROFILE_LoadUI);
		cUI = (RallyUserInterface)CreateObject(sClass);

		cUI.Load(this, 0);
		
		m_tUIs[nUI] = cUI;
	}

	/**
	 * Only loaded, visible screens are hidden; every screen stays in the table.
	 */
	void HideAllUIs()
	{
		for (int i = 0; i < _UI_LAST; i++)
		{
			if (m_tUIs[i] != null && m_tUIs[i].IsVisible()) {
				m_tUIs[i].Hide();
			}
		}
	}

	/**
	 * Returns null outside 0.._UI_LAST-1; otherwise loads the screen if needed, so even a plain
	 * lookup can create one.
	 */
	RallyUserInterface GetUI(int nUI)
	{
		if (nUI < 0 || nUI >= m_tUIs.length) return null;
		if (m_tUIs[nUI] == null)
		{
			LoadUI(nUI);
		}
		return m_tUIs[nUI];
	}
	
	/**
	 * Unlike GetUI, returns null for a screen that isn't loaded instead of creating it.
	 */
	RallyUserInterface FindUI(int nUI)
	{
		if (nUI < 0 || nUI >= m_tUIs.length) return null;

		return m_tUIs[nUI];
	}

	RallyUserInterface GetCurrentUI()
	{
		return GetUI(m_nCurUI);
	}


	/**
	 * Remove, then delete, then clear the slot, so the next GetUI builds a fresh instance.
	 */
	void RemoveUI(int nUI)
	{
		if (m_tUIs[nUI] != null)
		{
			m_tUIs[nUI].Remove();
			m_tUIs[nUI].delete();
			m_tUIs[nUI] = null;
		}
	}

	/**
	 * Resets only m_nCurUI; m_nPrevUI keeps its value.
	 */
	void RemoveAllMenus()
	{
		m_nCurUI = -1;
		for (int i = 0; i < _UI_LAST; i++){
			RemoveUI(i);
		}

		RemoveBackground();
	}

	/**
	 * Keeps the pause screen alive through the race and destroys every other loaded screen.
	 */
	void RemoveOnRaceStarting()
	{
		m_nCurUI = -1;
		for (int i = 0; i < _UI_LAST; i++){
			if (m_tUIs[i] != null ) {
				if( i != _UI_PAUSE ){
					m_tUIs[i].Remove();
					m_tUIs[i].delete();
					m_tUIs[i] = null;
				}
			}
		}

		RemoveBackground();
	}

	void RemoveBackground()
	{
		RallyGame.ms_cBkgModule.RemoveBackground();
	}

	void CreateBackground()
	{
		RallyGame.ms_cBkgModule.CreateBackground();
	}

	/**
	 * Only the owner can release the dialog; a release from any other screen logs a warning and
	 * leaves the owner unchanged.
	 */
	void ReleaseYesNoDlg(RallyUserInterface cInterface)
	{
		if (cInterface != m_cYesNoDlg.GetOwner()) {
			Tools.CrashLogWarning(cInterface+" probuje zwolnic m_cYesNoDlg, a jest on zajety przez "+m_cYesNoDlg.GetOwner());
		}
		else {
			m_cYesNoDlg.SetOwner(null);
		}
	}

	void ReleaseHelpDlg(RallyUserInterface cInterface)
	{
		if (cInterface != m_cHelpDlg.GetOwner()) {
			Tools.CrashLogWarning(cInterface+" probuje zwolnic m_cHelpDlg, a jest on zajety przez "+m_cHelpDlg.GetOwner());
		}
		else {
			m_cHelpDlg.SetOwner(null);
		}
	}

	/**
	 * Lends the dialog only while it is free; when it is taken, logs and returns null. Callers
	 * must check for null and later call ReleaseHelpDlg.
	 */
	MenuHelpDialog GetHelpDlg(RallyUserInterface cInterface)
	{
		if (m_cHelpDlg.GetOwner() != null) {
			Tools.CrashLogWarning("obiekt MenuYesNoDialog jest juz zajety przez "+m_cHelpDlg.GetOwner());
			return null;
		}
		else {
			m_cHelpDlg.SetOwner(cInterface);
			return m_cHelpDlg;
		}
	}

	/**
	 * Same lending rule as GetHelpDlg: null while another screen owns the dialog.
	 */
	MenuYesNoDialog GetYesNoDlg(RallyUserInterface cInterface)
	{
		if (m_cYesNoDlg.GetOwner() != null) {
			Tools.CrashLogWarning("obiekt MenuYesNoDialog jest juz zajety przez "+m_cYesNoDlg.GetOwner());
			return null;
		}
		else {
			m_cYesNoDlg.SetOwner(cInterface);
			return m_cYesNoDlg;
		}
	}

	void ReleaseProgressDlg(RallyUserInterface cInterface)
	{
		if (cInterface == m_cProgressDlg.GetOwner()) {
			m_cProgressDlg.SetOwner(null);
		}
		else {
			Tools.CrashLogWarning(cInterface+" probuje zwolnic m_cProgressDlg, a jest on zajety przez "+m_cProgressDlg.GetOwner());
		}
	}

	/**
	 * Same lending rule: the first caller gets the dialog, and later callers get null until
	 * ReleaseProgressDlg.
	 */
	MenuProgressDialog GetProgressDlg(RallyUserInterface cInterface)
	{
		if (m_cProgressDlg.GetOwner() == null) {
			m_cProgressDlg.SetOwner(cInterface);
			return m_cProgressDlg;
		}
		else {
			Tools.CrashLogWarning("obiekt m_cProgressDlg jest juz zajety przez "+m_cProgressDlg.GetOwner());
			return null;
		}
	}


	/**
	 * While a track is loaded, force feedback is switched off and the menu post effects are
	 * applied. A replay screen still current at this point logs a warning with a stack trace.
	 */
	@Override
	void OnActivate()
	{
		if (m_bActive)
			return;

		if (RallyGame.GetCurrentTrackModule() != null)
		{
			if (m_nCurUI == _UI_REPLAY)
			{
				GameObject.CrashLogInfo("Menu activating and replay menu active!");
				Thread.dumpStack();
			}

			RallyGame.ms_CurrentPlayer.GetSettings(false).DisableFFBForMenu();
			RallyGame.GetCurrentTrackModule().PPFXMenu();
		}

		m_bActive = true;

		// Deactivating before activating restarts the fade module even if it was already active.
		// With the menu editor on, OnCreate makes no fade module.
		if (m_cFadeOutModule != null)
		{
			m_cFadeOutModule.Deactivate();
			m_cFadeOutModule.Activate();
		}

		super.OnActivate();

		RegisterKeyRequest();

		GameObject.ApplyAudioSettings();	
	}

	/**
	 * Mirrors OnActivate: hide the background and foreground, remove the foreground at frame end,
	 * drop key input, copy current into previous, then restore race force feedback and post
	 * effects when a track is loaded.
	 */
	@Override
	void OnDeactivate()
	{
		if (!m_bActive)
			return;

		m_bActive = false;

		super.OnDeactivate();

		RallyGame.ms_cBkgModule.HideBkg();
		
		if(m_cOtherForeground != null ) {
			m_cOtherForeground.Hide();
		}

		CallOnFrameEnd("RemoveOtherForeground");

		UnregisterKeyRequest();

		m_nPrevUI = m_nCurUI;

		if (RallyGame.GetCurrentTrackModule() != null)
		{
			RallyGame.ms_CurrentPlayer.GetSettings(false).EnableFFBForTrackModule();
			RallyGame.GetCurrentTrackModule().PPFXRace();
		}

	}

	/**
	 * Picks a track, then starts or switches playback. Returns true when nothing was playing
	 * beforehand, false otherwise. Example: main menu music is playing and options opens; the name
	 * is unchanged, so nothing restarts and the result is false.
	 */
	boolean PlayBackgroundMusic()
	{
		// Copied before the choice below overwrites m_sPlayingMusic.
		String sPrevMusic = null;
		if (m_sPlayingMusic != null)
			sPrevMusic = new String(m_sPlayingMusic);
		
		if (RallyGame.GetCurrentTrackModule() != null)	//w grze
		{
			// During a race, these screens use the map's entry from m_aMapPrePostMusic; a map with
			// no entry gives null.
			if (m_nCurUI == _UI_PRERACE || m_nCurUI == _UI_PRERACE_ARCADE ||m_nCurUI == _UI_NET_PRERACE || m_nCurUI == _UI_POSTRACE_ARCADE || 
				m_nCurUI == _UI_NET_POSTRACE || m_nCurUI == _UI_NET_POSTTOURNAMENT)
			{
				final String sMapName = RallyGame.GetCurrentTrackModule().GetRace().GetRaceInfo().GetMapPath();
				File cFile = new File(sMapName);
				m_sPlayingMusic = (String)m_aMapPrePostMusic.get(cFile.getName().toLowerCase());
			}
			else if (m_nCurUI == _UI_POSTRACE)
			{
				// The winner theme replaces the map music while the reward window is visible;
				// GetUI may load the post-race screen to check.
				if ( ((MenuPostRace)GetUI(_UI_POSTRACE)).IsRewardWindowVisible() )
					m_sPlayingMusic = "XR Winner Theme.ogg";
				else
				{
					final String sMapName = RallyGame.GetCurrentTrackModule().GetRace().GetRaceInfo().GetMapPath();
					File cFile = new File(sMapName);
					m_sPlayingMusic = (String)m_aMapPrePostMusic.get(cFile.getName().toLowerCase());
				}
			}
			else //jakies przejsciowe ekrany
				m_sPlayingMusic = m_sMusic;		
		}
		else
		{
			// Outside a race, music plays only when the player's settings have bMenuSound on. A
			// missing player or settings object means no music.
			if (m_nCurUI == _UI_MAIN || m_nCurUI == _UI_OPTIONS || m_nCurUI == _UI_OPTIONS_AUDIO ||
				m_nCurUI == _UI_OPTIONS_SOUNDTRACK || m_nCurUI == _UI_OPTIONS_VIDEO || m_nCurUI == _UI_OPTIONS_VIDEO_MULTIPLAYER ||
				m_nCurUI == _UI_OPTIONS_CONTROLS || m_nCurUI == _UI_OPTIONS_GAME) 
			{
				if (RallyGame.ms_CurrentPlayer != null)
				{
					if (RallyGame.ms_CurrentPlayer.GetSettings(false) != null)
					{
						if (RallyGame.ms_CurrentPlayer.GetSettings(false).bMenuSound)
							m_sPlayingMusic = m_sMusicMainMenu;
						else
							m_sPlayingMusic = null;
					}
					else
						m_sPlayingMusic = null;
				}
				else
					m_sPlayingMusic = null;
				 
			}
			else if (m_nCurUI == _UI_CHOOSE_PLAYER)
			{
				if (RallyGame.ms_CurrentPlayer != null)
				{
					if (RallyGame.ms_CurrentPlayer.GetSettings(false) != null)
					{
						if (RallyGame.ms_CurrentPlayer.GetSettings(false).bMenuSound)
							m_sPlayingMusic = m_sProfilesMusic;
						else
							m_sPlayingMusic = null;
					}
					else
						m_sPlayingMusic = null;
				}
				else
					m_sPlayingMusic = null;
			}
			else
			{
				if (RallyGame.ms_CurrentPlayer != null)
				{
					if (RallyGame.ms_CurrentPlayer.GetSettings(false) != null)
					{
						if (RallyGame.ms_CurrentPlayer.GetSettings(false).bMenuSound)
							m_sPlayingMusic = m_sMusic;
						else
							m_sPlayingMusic = null;
					}
					else
						m_sPlayingMusic = null;
				}
				else
					m_sPlayingMusic = null;
			}
		}

		// The track switches only when both the old and new names are non-null and differ; when
		// the new choice is null or the same, the current track keeps playing.
		if (m_nMusicPlaying != 0)
		{
			if ((sPrevMusic != null) && (m_sPlayingMusic != null) && !sPrevMusic.equals(m_sPlayingMusic))
			{
				StopWave(m_nMusicPlaying);
				if (m_sPlayingMusic!=null)
					m_nMusicPlaying = PlayWave(m_sPlayingMusic, true);
				else
					m_nMusicPlaying = 0;
			}
			return false;
		}
		else
		{
			if (m_sPlayingMusic!=null)
				m_nMusicPlaying = PlayWave(m_sPlayingMusic, true);
			else
				m_nMusicPlaying = 0;
		}
		return true;
	}

	/**
	 * Works only while a track module exists. Stops the current music and moves to the next replay
	 * track. Example: with 3 tracks and a random first pick of 2, the next call gives 3 % 3 = 0.
	 */
	void PlayReplayMusic()
	{
		if (RallyGame.GetCurrentTrackModule() == null) return;

		if (m_nMusicPlaying != 0)
			StopWave(m_nMusicPlaying);
		
		String sMapName = RallyGame.GetCurrentTrackModule().GetRace().GetRaceInfo().GetMapPath();
		File cFile = new File(sMapName);

		if (m_nCurrReplayMusic == -1)
		{
			m_nCurrReplayMusic = GameObject.RandomInt(m_aReplayMusic.size());
		}
		else
		{
			m_nCurrReplayMusic++;
		}
		m_nCurrReplayMusic %= m_aReplayMusic.size();

		m_sReplayMusic = (String)m_aReplayMusic.get(m_nCurrReplayMusic);
		// Checked after any current music has already been stopped.
		if (m_sReplayMusic == null) return;


		if (RallyGame.ms_CurrentPlayer != null)
		{
			if (RallyGame.ms_CurrentPlayer.GetSettings(false) != null)
			{
				if (RallyGame.ms_CurrentPlayer.GetSettings(false).bMenuSound)
				{
					m_sPlayingMusic = m_sReplayMusic;
					m_nMusicPlaying = PlayWave(m_sReplayMusic, true);
				}
				else
				{
					m_sPlayingMusic = null;
					m_nMusicPlaying = 0;
				}
			}
			else
			{
				m_sPlayingMusic = null;
				m_nMusicPlaying = 0;
			}
		}
		else
		{
			m_sPlayingMusic = null;
			m_nMusicPlaying = 0;
		}
	}

	/**
	 * Resetting the handle to 0 makes the next PlayBackgroundMusic start fresh and return true.
	 */
	void StopPlayingMusic()
	{
		if (m_nMusicPlaying != 0)
		{
			StopWave(m_nMusicPlaying);
			m_nMusicPlaying = 0;
		}
	}

	/**
	 * Saves the position only when a handle exists and the wave is still playing.
	 */
	public void OnAudioPreReinitialize()
	{
		if (m_nMusicPlaying != 0)
		{
			if (IsWavePlaying(m_nMusicPlaying))
				m_nMusicPlayingPos = GetPlayingWavePos(m_nMusicPlaying);
		}
	}

	/**
	 * Restarts m_sPlayingMusic with a new handle when a position was saved and menu sound is on;
	 * the saved position is not passed to PlayWave.
	 */
	public void OnAudioReinitialize()
	{
		if (m_nMusicPlayingPos != -1 && m_nMusicPlaying != 0)
		{
			if ((RallyGame.ms_CurrentPlayer != null))
			{
				if ((RallyGame.ms_CurrentPlayer.GetSettings(false) != null))
				{
					if ((RallyGame.ms_CurrentPlayer.GetSettings(false).bMenuSound))
					{
						m_nMusicPlaying = PlayWave(m_sPlayingMusic, true);
					}
				}
			}
		}
	}

	/**
	 * Saved by OnPreChangeResolution; OnChangeResolution compares it with the new mode, and
	 * RevertResolutionChange restores it.
	 */
	int m_nPrevResolutionMode = 0;

	void OnPreChangeResolution()
	{
		m_nPrevResolutionMode = GameObject.GetResolutionMode();
	}

	/**
	 * Rebuilds everything that depends on size. Fonts are reloaded, the three dialogs are replaced
	 * by new objects (so any previous owner is dropped), then the background, cursor and fade
	 * module are refreshed. Every screen is destroyed and options is reopened.
	 */
	@Override
	void OnChangeResolution()
	{
		super.OnChangeResolution();

		((XpandRallyFonts)fonts).RemoveFonts();
		((XpandRallyFonts)fonts).LoadFonts();

		if (m_cYesNoDlg != null) { 
			m_cYesNoDlg.Remove(); 
			m_cYesNoDlg.delete();
			
			m_cYesNoDlg = (MenuYesNoDialog)CreateObject("MenuYesNoDialog");
			m_cYesNoDlg.Load(this, 0);
		}

		if (m_cHelpDlg != null) { 
			m_cHelpDlg.Remove(); 
			m_cHelpDlg.delete();

			m_cHelpDlg = (MenuHelpDialog)CreateObject("MenuHelpDialog");
			m_cHelpDlg.Load(this, 0);
		}

		if (m_cProgressDlg != null) { 
			m_cProgressDlg.Remove(); 
			m_cProgressDlg.delete();

			m_cProgressDlg = (MenuProgressDialog)CreateObject("MenuProgressDialog");
			m_cProgressDlg.Load(this, 0);
		}

		RemoveBackground();
		CreateBackground();

		GetGlobalCursor().OnChangeResolution();

		if (m_cFadeOutModule != null) m_cFadeOutModule.OnChangeResolution();

		RallyUserInterface cUI = null;
		for (int i = 0; i < RallyMainMenuModule._UI_LAST; i++) {
			cUI = m_tUIs[i];
			if (cUI != null) {
				cUI.Remove();
				cUI.delete();
				m_tUIs[i] = null;
			}
		}

		// Both reset to -1, so the ShowUI below cannot return early.
		m_nCurUI = -1;
		m_nPrevUI = -1;

		if (!RallyGame.m_bMenuEditor) {
			ShowUI(_UI_OPTIONS, new Integer(_UI_MAIN));

			// When the mode really changed, a yes/no dialog starts a 15 countdown whose end calls
			// RevertResolutionChange.
			if (m_nPrevResolutionMode != GameObject.GetResolutionMode()) {
				GetUI(m_nCurUI).YesNoDialog(27, "&MenuOptionsAVResolutionChangedTitle&", "&MenuOptionsAVResolutionChangedInfo&", null, null, null, true, "ID_NO");
				GetUI(m_nCurUI).m_cYesNoDlg.StartCountDown(15, this, "RevertResolutionChange");
				if (GetUI(m_nCurUI).m_cHelpDlg != null) {
					GetUI(m_nCurUI).m_cHelpDlg.StartCountDown(15, this, "RevertResolutionChange");
				}
			}
		}

	}

	/**
	 * Uses 24 bits per pixel when the system offers it, otherwise 16. Schedules a rebuild,
	 * restores the saved mode and saves the settings. If OnPreChangeResolution isn't called in
	 * between, the current mode then matches m_nPrevResolutionMode, so the rebuilt options screen
	 * starts no second countdown.
	 */
	void RevertResolutionChange() {
		int nBPP = 24;
		if (!GameObject.Is24bppPresent())
		{
			nBPP = 16;
		}

		CallMethodIn("OnChangeResolution", 0.0f);
		GameObject.SetResolutionMode(m_nPrevResolutionMode, nBPP);
		GameObject.ApplyVideoSettings();

		RallyGame.ms_CurrentPlayer.GetSettings(false).SaveSettings();
	}

	void GoBackToGame()
	{
		Deactivate();
	}
	void ReplayRace()
	{
		Deactivate();
	}
	/**
	 * Goes through GetUI, so the pause screen is loaded if needed.
	 */
	void SetContinueButton(boolean bDeactivated)
	{
		((MenuPause)GetUI(_UI_PAUSE)).SetContinueButton(bDeactivated);
	}	

	@Override
	public void OnDestroy()
	{
		super.OnDestroy();
		
	}

	/**
	 * Removes the yes/no and help dialogs and their sprites, then destroys every screen and the
	 * background.
	 */
	public void OnExitGame()
	{
		if (m_cYesNoDlg != null) {
			m_cYesNoDlg.Remove();
			RemoveSprite(m_cYesNoDlg);
			m_cYesNoDlg.delete();
			m_cYesNoDlg = null;
		}
		if (m_cHelpDlg != null) {
			m_cHelpDlg.Remove();
			RemoveSprite(m_cHelpDlg);
			m_cHelpDlg.delete();
			m_cHelpDlg = null;
		}

		RemoveAllMenus();
	}

	/**
	 * After OnDeactivate, m_nPrevUI equals m_nCurUI, so a call then does nothing.
	 */
	public void ShowPrevUI()
	{
		ShowUI(m_nPrevUI);
	}

	void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii)
	{
		// Developer keys only, and only on key press, not release.
		if (!RallyGame.m_bUseDeveloperKeys) return;
		
		if (bKeyState)
		{
			switch (nKeyCode) 
			{
			case EKey._X:((RallyGame)RallyGame.cSingleton).GodMode();break;	// X (key codes are scan codes)
			}
		}
	}

	public void RaceFinishedAbandoned()
	{
		RallyGame.RaceFinishedAbandoned();
	}

	public void NetDeleteCurrentRaceAndRejoinServer()
	{
		RallyGame.DeleteCurrentRace();
		MenuNetJoin.RejoinServer();
	}

	/**
	 * Opens the internet or LAN join list depending on the server kept for auto-join.
	 */
	public void NetDeleteCurrentRaceAndShowJoin()
	{
		RallyGame.DeleteCurrentRace();
		final int nNextScreenId = MenuNetJoin.sm_cServerToAutoJoin.IsInternet() ?
				RallyMainMenuModule._UI_JOIN_INTERNET_GAME : RallyMainMenuModule._UI_JOIN_LAN_GAME;
		RallyGame.s_cMenuModule.ShowUI(nNextScreenId);
	}

	/**
	 * If a next game is queued, it is advanced and a server is created; any other path, including
	 * a failed creation, lands on the network main screen.
	 */
	public void NetDeleteCurrentRaceAndCreateServer()
	{
		RallyGame.DeleteCurrentRace();

		if (ServerCreator.cServerInfo.GetNextGameInfo() != null)
		{
			ServerCreator.cServerInfo.SetNextGameInfo();
			if (MenuNetCreateGame.CreateServer())
				return;
		}

		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_NET_MAIN);
	}
	
	/**
	 * Applies the new size now and rebuilds the menu at frame end. This path does not call
	 * OnPreChangeResolution.
	 */
	public void SetRes1024()
	{
		GameObject.SetResolution(1024,768);
		GameObject.ApplyVideoSettings();
		CallOnFrameEnd("OnChangeResolution");	
	}
	
	public void SetRes800()
	{
		GameObject.SetResolution(800,600);
		GameObject.ApplyVideoSettings();
		CallOnFrameEnd("OnChangeResolution");	
	}
	
	/**
	 * Logs, tears down the menu, then exits the game.
	 */
	void OnEndOutro()
	{
		GameObject.CrashLog("ONENDOUTRO");
		OnExitGame();
		GameObject.ExitGame();
	}
}
