/*
 * Base class for the game's menu screens. It opens modal yes/no, help and progress dialogs that it
 * borrows from the main menu module, and shows a blinking net problem indicator, a loading label
 * and a tutorial popup when the screen appears. It also turns joystick axes, POV hats and buttons
 * into key events. Each dialog follows the same cycle: fetch it from the module, Init and Show it,
 * switch off this screen's mouse and keyboard and set a visibility flag; the matching On…FromDlg
 * handler hides it, releases it, restores input and clears the flag. Subclasses fill in empty
 * hooks such as OnItemSelected, HideButtons, OnKeyEscape and UpdateTitleAndSubtitle.
 */
import java.io.File;

public class RallyUserInterface extends UserInterface implements INetProblemIndicator
{
	/**
	 * Static, so all instances share it; once it is true, CheckCodePacksAndJava returns true
	 * without touching the file system.
	 */
	static boolean _bCodePacksChecked = false;

	/**
	 * Fetched again from the menu module each time a dialog opens; stays null when the module is
	 * not a RallyMainMenuModule, and then no dialog is shown.
	 */
	MenuYesNoDialog			m_cYesNoDlg          = null;
	MenuHelpDialog			m_cHelpDlg           = null;
	MenuProgressDialog	m_cProgressDlg       = null;
	/**
	 * True from a successful YesNoDialog until OnYesFromDlg or OnNoFromDlg runs; while it is set,
	 * OnKeyPressed does not call OnKeyEscape.
	 */
	boolean				m_bYesNoDlgVisible   = false;
	boolean				m_bHelpDlgVisible    = false;
	String				m_sFile              = null;
	String				m_ScriptFileName     = null;
	boolean             m_bUseCoolSprites    = false;
	boolean             m_bSpritesDarker     = false;
	boolean             m_bShowTexts         = false;
	boolean				m_bShowBackground    = true;
	String				m_BkgName            = "data\\menu\\scr\\Background.scr";
	/**
	 * When false, Show hides the menu module's car and boss car.
	 */
	boolean             m_bCanShowCar        = false;
	boolean             m_bUseDigit          = false;
	boolean             m_bUseSpark          = false;
	boolean				m_bUseMeter          = false;

	/**
	 * Created on first use by CreateNetProblemIndicator; the flag below records whether the blink
	 * cycle currently has it shown.
	 */
	UIWindow 	m_cNetProblemIndicator = null;
	boolean		m_bNetProblemIndicatorVisible = false;

	/**
	 * Created on the first ShowLoadingText call and reused after that.
	 */
	UIStatic		m_cLoadingText      = null;

	void RallyUserIterface()
	{
		// Replaces the null declared for m_sFile with an empty string; Load passes m_sFile on.
		m_sFile = new String();
	}

	public void OnInit()
	{
		super.OnInit();
		this.SetProcessJoy(true);
	}

	public FadeOutWindow GetFadeOutWnd()
	{
		// The cast throws ClassCastException if this screen's module is not a RallyMainMenuModule.
		return ((RallyMainMenuModule)GetModule()).GetFadeOutWnd();
	}

	void CallProcessMouse()
	{
		// Schedules SetProcessMouse by name with a delay of 0.0, so mouse input comes back on a
		// later callback rather than now; the string must match the method name below.
		CallMethodIn("SetProcessMouse", 0.0f);
	}
    void DisableCallProcessMouse()
	{
		// Cancels a pending SetProcessMouse call; Hide relies on this so mouse input is not
		// re-enabled after the screen is gone.
		DisableCallMethod("SetProcessMouse");
	}
	void SetProcessMouse()
	{
		ProcessMouse(true);
	}
	void ClearFocus()
	{
		SetFocus(false);
	}

	/**
	 * The answer comes back through OnYesFromDlg or OnNoFromDlg with the same nID. sFocus names
	 * the button to focus, for example CHOOSE_PLAYER_OK for a single OK button when bYesNoType is
	 * false.
	 */
	void YesNoDialog(int nID, String sTitle, String sQuestion, String sYesBtn,
	String sNoBtn, String sOkBtn, boolean bYesNoType, String sFocus)
	{
		if (GetModule() instanceof RallyMainMenuModule)
			m_cYesNoDlg = ((RallyMainMenuModule)GetModule()).GetYesNoDlg(this);
		if (m_cYesNoDlg != null)
		{
			m_cYesNoDlg.Init(nID, sTitle, sQuestion, sYesBtn, sNoBtn, sOkBtn, bYesNoType);
			m_cYesNoDlg.Show();
			// This screen stops taking mouse and keyboard input while the dialog is up; the answer
			// handlers turn input back on.
			ProcessMouse(false);
			ProcessKb(false);

			m_bYesNoDlgVisible = true;
			// The cast assumes sFocus names a UIMenuButton; if the lookup gives null, no button
			// gets focus.
			UIMenuButton cButton = (UIMenuButton)m_cYesNoDlg.GetElem(sFocus);
			if (cButton != null)
				cButton.SetFocus(true);
		}
	}
	/**
	 * Same cycle as YesNoDialog, but it uses the help dialog, its own visibility flag and the
	 * OnYesFromHelpDlg and OnNoFromHelpDlg handlers.
	 */
	void HelpDialog(int nID, String sTitle, String sQuestion, String sYesBtn,
	String sNoBtn, String sOkBtn, boolean bYesNoType, String sFocus)
	{
		if (GetModule() instanceof RallyMainMenuModule)
			m_cHelpDlg = ((RallyMainMenuModule)GetModule()).GetHelpDlg(this);
		if (m_cHelpDlg != null)
		{
			m_cHelpDlg.Init(nID, sTitle, sQuestion, sYesBtn, sNoBtn, sOkBtn, bYesNoType);
			m_cHelpDlg.Show();
			ProcessMouse(false);
			ProcessKb(false);

			m_bHelpDlgVisible = true;
			UIMenuButton cButton = (UIMenuButton)m_cHelpDlg.GetElem(sFocus);
			if (cButton != null)
				cButton.SetFocus(true);
		}
	}
	/**
	 * The dialog is hidden, released, input restored and the flag cleared before the track module
	 * is called, so a handler that opens another dialog does not have its new visible flag cleared
	 * afterwards.
	 */
	void OnYesFromDlg(int nID)
	{
		// m_cYesNoDlg must be non-null here, which holds when YesNoDialog found a dialog.
		m_cYesNoDlg.Hide();
		if (GetModule() instanceof RallyMainMenuModule)
			((RallyMainMenuModule)GetModule()).ReleaseYesNoDlg(this);
		ProcessMouse(true);
		ProcessKb(true);
		m_bYesNoDlgVisible = false;

		// Dialogs that the current track module marks as special get the answer forwarded to it.
		if (RallyGame.GetCurrentTrackModule() != null &&
			RallyGame.GetCurrentTrackModule().IsSpecialDialog(nID) == true)
		{
			RallyGame.GetCurrentTrackModule().OnYesFromSpecialDlg(nID);
		}

		switch (nID)
		{
			case DLG_CODEPACKS_ERROR:
				// Accepting the code-pack warning sets the shared flag, so later Show calls skip
				// the file check and do not repeat the warning.
				_bCodePacksChecked = true;
				break;
		}
	}
	void OnNoFromDlg(int nID)
	{
		m_cYesNoDlg.Hide();
		if (GetModule() instanceof RallyMainMenuModule)
			((RallyMainMenuModule)GetModule()).ReleaseYesNoDlg(this);
		ProcessMouse(true);
		ProcessKb(true);
		m_bYesNoDlgVisible = false;

		switch (nID)
		{
			// Declining a resolution change reverts it and returns early, so the track module
			// never sees this ID.
			case DLG_RESOLUTION_CHANGE_APPROVAL:
				RallyGame.s_cMenuModule.RevertResolutionChange();
				return;
			default:
				break;
		}

		if (RallyGame.GetCurrentTrackModule() != null &&
			RallyGame.GetCurrentTrackModule().IsSpecialDialog(nID) == true)
		{
			RallyGame.GetCurrentTrackModule().OnNoFromSpecialDlg(nID);
		}
	}
	/**
	 * A yes on the help dialog only closes it and restores input.
	 */
	void OnYesFromHelpDlg(int nID)
	{
		m_cHelpDlg.Hide();
		if (GetModule() instanceof RallyMainMenuModule)
			((RallyMainMenuModule)GetModule()).ReleaseHelpDlg(this);
		ProcessMouse(true);
		ProcessKb(true);
		m_bHelpDlgVisible = false;
	}
	void OnNoFromHelpDlg(int nID)
	{
		m_cHelpDlg.Hide();
		if (GetModule() instanceof RallyMainMenuModule)
			((RallyMainMenuModule)GetModule()).ReleaseHelpDlg(this);
		ProcessMouse(true);
		ProcessKb(true);
		m_bHelpDlgVisible = false;

		switch (nID)
		{
			// Declining a resolution change from the help dialog also reverts it; no track module
			// forwarding follows.
			case DLG_RESOLUTION_CHANGE_APPROVAL:
				RallyGame.s_cMenuModule.RevertResolutionChange();
				break;
			default:
				break;
		}
	}
	/**
	 * Defaults passed to MenuProgressDialog.Init by the shorter overloads: check interval 1.0,
	 * time-out 60.0, update interval 0.4.
	 */
	boolean m_bProgressDlgVisible = false;
	static final float _PROGRESS_CHECK_TIME = 1.0f;
	static final float	_PROGRESS_TIME_OUT = 60.0f;
	static final float _PROGRESS_UPDATE_TIME = 0.4f;
	void ProgressDialog (int nId, String sTitle)
	{
		ProgressDialog(nId, sTitle, _PROGRESS_CHECK_TIME, _PROGRESS_TIME_OUT, _PROGRESS_UPDATE_TIME);
	}
	void ProgressDialog (int nId, String sTitle, float fCheckTime)
	{
		ProgressDialog(nId, sTitle, fCheckTime, _PROGRESS_TIME_OUT, _PROGRESS_UPDATE_TIME);
	}
	void ProgressDialog (int nId, String sTitle, float fCheckTime, float fTimeOut)
	{
		// A check time of zero or less falls back to the default; for example 0.0 becomes 1.0. The
		// other overloads pass their values through unchanged.
		ProgressDialog(nId, sTitle, (fCheckTime > 0.0f ? fCheckTime : _PROGRESS_CHECK_TIME), fTimeOut, _PROGRESS_UPDATE_TIME);
	}

	void ProgressDialog (int nId, String sTitle, float fCheckTime, float fTimeOut, float fUpdateTime)
	{
		// Closes any progress dialog already open, so it is released before its reference is
		// overwritten by the new one.
		HideProgressDialog();

		if (GetModule() instanceof RallyMainMenuModule)
			m_cProgressDlg = ((RallyMainMenuModule)GetModule()).GetProgressDlg(this);
		if (m_cProgressDlg != null)
		{
			m_cProgressDlg.Init(nId, sTitle, fCheckTime, fTimeOut, fUpdateTime);
			// Puts the dialog at the logic origin before it is shown.
			m_cProgressDlg.SetLogicPos(new Vector(0.0f, 0.0f, 0.0f));
			m_cProgressDlg.Show	();
			ProcessMouse		(false);
			ProcessKb			(false);

			m_bProgressDlgVisible	= true;
		}
	}
	void OnCancelFromProgressDlg(int nId)
	{
		HideProgressDialog();
	}
	/**
	 * Empty hook; subclasses override it to react to the dialog's check callback.
	 */
	void OnCheckFromProgressDlg(int nId)
	{
	}
	void OnTimeOutFromProgressDlg(int nId)
	{
		HideProgressDialog();
	}
	void HideProgressDialog()
	{
		// Guarded by the flag, so repeat calls do nothing, for example a time-out after a cancel,
		// or a call when GetProgressDlg gave null.
		if (m_bProgressDlgVisible)
		{
			m_cProgressDlg.Hide();
			if (GetModule() instanceof RallyMainMenuModule)
				((RallyMainMenuModule)GetModule()).ReleaseProgressDlg(this);
			ProcessMouse(true);
			ProcessKb(true);

			m_bProgressDlgVisible = false;
		}
	}

	// CONSTANT IDENTIFIERS - MENU COMPONENTS
	static final String	MENU_NEXT		    = "ID_NEXT";
	/**
	 * Element ids as they appear in the screen scripts; several constants share a value, such as
	 * MENU_BACK and MENU_PLACE_TAKEN_BACK ("ID_BACK") and CHOOSE_PLAYER_OK and MENU_REWARD_OK
	 * ("ID_OK").
	 */
	static final String	MENU_CAR1		    = "ID_CAR1";
	static final String	MENU_CAR2		    = "ID_CAR2";
	static final String	MENU_CAR3		    = "ID_CAR3";
	static final String	MENU_BACK		    = "ID_BACK";
	static final String	MENU_NEXT_TRACK	    = "ID_NEXT_TRACK";
	static final String	MENU_PREV_TRACK	    = "ID_PREV_TRACK";
	static final String	MENU_CHAMPIONSHIP   = "ID_CHAMPIONSHIP";
	static final String	MENU_GARAGE		    = "ID_GARAGE";
	static final String	MENU_SELECTION1	    = "ID_SELECTION1";
	static final String	MENU_SELECTION2	    = "ID_SELECTION2";
	static final String	MENU_SELECTION3	    = "ID_SELECTION3";
	static final String	MENU_SELECTION4	    = "ID_SELECTION4";
	static final String	MENU_SELECTION5	    = "ID_SELECTION5";
	static final String	MENU_SELECTION6	    = "ID_SELECTION6";
	static final String	MENU_SHOP		    = "ID_SHOP";
	static final String	COMMON_LIST_BUTTON  = "ID_BUTTON";
	static final String	MENU_CLOSE		    = "ID_QUIT";
	static final String	MENU_QUICKSTART     = "ID_QUICKSTART";
    static final String MENU_TOURNAMENT_LEAGUE = "ID_TOURNAMENT";
    static final String MENU_RALLY_LEAGUE       = "ID_LEAGUE";
	static final String	MENU_CHANGE_PROFILE = "ID_CHANGEPROFILE";
	static final String MENU_MULTIPLAYER	= "ID_MULTIPLAYER";
	static final String	MENU_ARCADE         = "ID_ARCADEMODE";
	static final String	MENU_LOAD_REPLAY	= "ID_LOAD_REPLAY";
	static final String MENU_OPTIONS		= "ID_OPTIONS";

	static final String MENU_TITLE		        = "ID_TITLE";
	/**
	 * Same string as MENU_CLOSE, so both name the same element.
	 */
	static final String MENU_QUIT_TO_MENU       = "ID_QUIT";
	static final String MENU_CONTINUE	        = "ID_CONTINUE";
	static final String MENU_RESTART            = "ID_RESTART";
	static final String MENU_REPLAY	            = "ID_REPLAY";

	static final String MENU_TEXT				= "ID_MENU_TEXT";

	static final String  MENU_USA               = "ID_USA";
	static final String  MENU_SCOTLAND	        = "ID_SCOTLAND";

	static final String MENU_POINTS             = "ID_POINTS";
	static final String CHOOSE_PLAYER_OK	    = "ID_OK";
	static final String MENU_SETTINGS			= "ID_SETTINGS";

	static final String CHOOSE_PLAYER_DELETE    = "ID_DELETE";
	static final String CHOOSE_PLAYER_CANCEL	= "ID_CANCEL";
	static final String CHOOSE_PLAYER_ADD_PROFILE  = "ID_ADD_PROFILE";
	static final String MENU_PLACE_TAKEN_PLACE1 = "ID_PLACE1";
	static final String	MENU_PLACE_TAKEN_PLACE2 = "ID_PLACE2";
	static final String	MENU_PLACE_TAKEN_PLACE3 = "ID_PLACE3";
	static final String	MENU_PLACE_TAKEN_PLACE4 = "ID_PLACE4";
	static final String	MENU_PLACE_TAKEN_BACK   = "ID_BACK";
	static final String	MENU_REWARD_OK          = "ID_OK";

	static final String MENU_ROLLBACK			= "ID_ROLLBACK";
	static final String	MENU_LISTBUTTON			= "ID_LISTBUTTON";

    static final String MENU_QUICKSTART_0      = "MENU_QUICKRACE_0";
    static final String MENU_QUICKSTART_1      = "MENU_QUICKRACE_1";
    static final String MENU_QUICKSTART_2      = "MENU_QUICKRACE_2";
    static final String MENU_QUICKSTART_3      = "MENU_QUICKRACE_3";
    static final String MENU_QUICKSTART_4      = "MENU_QUICKRACE_4";
    static final String MENU_SUPER_LEAGUE       = "ID_SUPER_LEAGUE";

	static final String MENU_TUTORIAL_RESET       = "ID_TUTORIAL_RESET";
	static final String MENU_CAR3D_ID             = "ID_CAR3D";

	// CONSTANT IDENTIFIERS - MENU ID'S
	static final int MENU_NEXT_ID		        = 100;
	/**
	 * Numeric ids; TranslateIdToInt turns a few of the string ids above into these.
	 */
	static final int MENU_BACK_ID		        = 101;
	static final int MENU_CHAMPIONSHIP_ID       = 102;
	static final int MENU_GARAGE_ID		        = 103;
	static final int MENU_SHOP_ID		        = 104;
	static final int MENU_NEXT_TRACK_ID	        = 105;
	static final int MENU_PREV_TRACK_ID	        = 106;
	static final int MENU_SELECTION1_ID	        = 107;
	static final int MENU_SELECTION2_ID	        = 108;
	static final int MENU_SELECTION3_ID	        = 109;
	static final int MENU_SELECTION4_ID	        = 110;
	static final int MENU_SELECTION5_ID	        = 111;
	static final int MENU_SELECTION6_ID	        = 112;
	static final int MENU_CLOSE_ID		        = 113;
	static final int MENU_CAREER_ID             = 114;
	static final int MENU_ARCADE_ID             = 115;
	static final int MENU_OPTIONS_ID		    = 116;
	static final int ID_OK                      = 121;
	static final int ID_CANCEL                  = 122;
	static final int MENU_QUIT_TO_MENU_ID       = 123;
	static final int MENU_CONTINUE_ID	        = 124;
	static final int MENU_RESTART_ID            = 125;
	static final int MENU_REPLAY_ID	 	        = 126;
	static final int CHOOSE_PLAYER_OK_ID        = 127;
	static final int CHOOSE_PLAYER_CANCEL_ID    = 128;
	static final int CHOOSE_PLAYER_DELETE_ID    = 129;
	static final int CHOOSE_PLAYER_ADD_PROFILE_ID  = 130;
	static final int MENU_SETTINGS_ID           = 230;
	static final int MENU_POINTS_ID             = 231;
    static final int MENU_LEAGUE_ID             = 233;
	static final int MENU_CHANGE_PROFILE_ID     = 234;
	static final int MENU_MULTIPLAYER_ID        = 235;
	static final int MENU_LOAD_REPLAY_ID	    = 236;

	static final int COMMON_LIST_BUTTON_ID      = 202;

	static final int MENU_PLACE_TAKEN_PLACE1_ID = 203;
	static final int MENU_PLACE_TAKEN_PLACE2_ID = 204;
	static final int MENU_PLACE_TAKEN_PLACE3_ID = 205;
	static final int MENU_PLACE_TAKEN_PLACE4_ID = 206;
	static final int MENU_PLACE_TAKEN_BACK_ID   = 207;
	static final int MENU_REWARD_OK_ID          = 208;

	static final int MENU_ROLLBACK_ID	        = 209;
	static final int MENU_LISTBUTTON_ID         = 210;

    static final int MENU_QUICKSTART_0_ID       = 211;
    static final int MENU_QUICKSTART_1_ID       = 212;
    static final int MENU_QUICKSTART_2_ID       = 213;
    static final int MENU_QUICKSTART_3_ID       = 214;
    static final int MENU_QUICKSTART_4_ID       = 215;

    static final int MENU_SUPER_LEAGUE_ID       = 220;
	static final int MENU_TUTORIAL_RESET_ID     = 221;

	static final int ID_DEFAULT = 222;

	// Dialogs
	static final int DLG_QUIT                 = 0;
	/**
	 * Dialog ids passed as nID when a dialog opens and handed back to the answer handlers;
	 * OnYesFromDlg acts on DLG_CODEPACKS_ERROR, and both No handlers act on
	 * DLG_RESOLUTION_CHANGE_APPROVAL.
	 */
	static final int DLG_SELECT               = 1;
	static final int DLG_DEMO_VERSION         = 2;
	static final int DLG_ROLLBACK             = 3;
	static final int DLG_RESTART	          = 4;
	static final int DLG_NEXT_RACE			  = 5;
	static final int DLG_NEXT_MAP			  = 6;
	static final int DLG_RETIRE				  = 7;
	static final int DLG_BUY_CAR              = 8;
	static final int DLG_SELL_CAR             = 9;
	static final int DLG_SET_ACTIVE_CAR       = 10;
	static final int DLG_BUY_PART             = 11;
	static final int DLG_SELL_PART            = 12;
	static final int DLG_MOUNT_PART           = 13;
	static final int DLG_DEFAULT_PARTS        = 14;
	static final int DLG_REPAIR               = 15;
	static final int DLG_WRONG_TYRES          = 16;
	static final int DLG_OVERWRITE_REPLAY_SAVE= 17;
	static final int DLG_DELETE_REPLAY        = 18;
    static final int DLG_SERVER_SHUTTING_DOWN = 19;
	static final int DLG_RACE_FINISHED_WARNING = 20;
	static final int DLG_TOURNAMENT_FINISHED_WARNING = 21;
	static final int DLG_NEXT_RACE_STARTING_WARNING = 22;
	static final int DLG_NEXT_MAP_STARTING_WARNING = 23;
	static final int DLG_NEXT_RACE_WAITING_WARNING = 24;
	static final int DLG_DISCONNECTED_FROM_SERVER_WARNING = 25;
	static final int DLG_CODEPACKS_ERROR	  = 26;
	static final int DLG_RESOLUTION_CHANGE_APPROVAL = 27;
	static final int DLG_CLEAR_TIMES_WARNING		= 28;
	static final int DLG_DEFAULTMAPSETTINGS_WARNING	= 29;
	static final int DLG_TRY_AGAIN			  = 30;
	static final int DLG_DELETE_PLAYER		  = 31;
	static final int DLG_TUTORIAL_HELP		  = 32;
	static final int DLG_NEED_CAR			  = 33;
	static final int DLG_NEW_STAGE			  = 34;
	static final int DLG_REMOVE_VYNIL		  = 35;
	static final int DLG_TRACK_HELP			  = 36;
	static final int DLG_NOTHING_BUYED		  = 37;

	static final String _FORBIDEN_CHARS = "\\/:~!@#$%^&*_+|{}[]<>?,'\"`";

	/**
	 * RGB parts from 0 to 1: the player colour is pure green, and the increase and decrease
	 * colours are both white.
	 */
	static final float _PLAYER_COLOR_R   = 0.0f;
	static final float _PLAYER_COLOR_G   = 1.0f;
	static final float _PLAYER_COLOR_B   = 0.0f;
	static final float _INCREASE_COLOR_R = 1.0f;
	static final float _INCREASE_COLOR_G = 1.0f;
	static final float _INCREASE_COLOR_B = 1.0f;
	static final float _DECREASE_COLOR_R = 1.0f;
	static final float _DECREASE_COLOR_G = 1.0f;
	static final float _DECREASE_COLOR_B = 1.0f;

	void CenterCursor()
	{
		// Puts the cursor at half the screen width and height; for example 800x600 gives (400,
		// 300).
		if (m_currCursor != null)
			m_currCursor.SetPos(new Vector(GameObject.GetScreenWidth()/2, GameObject.GetScreenHeight()/2, 0.0f));
	}

	public void Show()
	{
		// The title is refreshed and focus cleared before the base Show, so the screen appears
		// with current text.
		UpdateTitleAndSubtitle();
		SetFocus(false);
		super.Show();
		if (m_currCursor != null)
		{
			// The cursor is raised after the base Show so it draws above the elements just shown.
			m_currCursor.MoveTop();
			// The mouse position's fZ gives the screen y.
			m_currCursor.SetPos(new Vector(GetMousePos().fX, GetMousePos().fZ, 0.0f));
		}
		if (!m_bCanShowCar && RallyGame.s_cMenuModule != null)
		{
			RallyGame.s_cMenuModule.HideCar();
			RallyGame.s_cMenuModule.HideBossCar();
		}

		if (RallyGame.GetCurrentTrackModule() != null &&
			RallyGame.GetCurrentTrackModule().GetRace() instanceof RaceNetBaseHud)
		{
			byte byStatus = ((RaceNetBaseHud)RallyGame.GetCurrentTrackModule().GetRace()).m_byCurrentStatus;
			// The status is a signed byte: 1 shows a blinking indicator, any other positive value
			// a steady one, and zero or a negative value hides it.
			if (byStatus > 0)
				ShowNetProblemIndicator(byStatus == 1);
			else
				HideNetProblemIndicator();
		}

		if (RallyGame.ms_CurrentPlayer != null &&
			RallyGame.ms_CurrentPlayer.m_Tutorial.HasTutorialFor(getClass().getName()))
		{
			GameTutorialField field = RallyGame.ms_CurrentPlayer.m_Tutorial.GetTutorialFieldFor(getClass().getName());
			// Marked shown before the help dialog opens, keyed by this screen's runtime class
			// name.
			field.m_bIsShown = true;
			HelpDialog(DLG_TUTORIAL_HELP, "&TutorialTitle&", field.m_sHelpText, null, null, null, false, CHOOSE_PLAYER_OK);
		}

		// Checked left to right, so the file scan runs only on an initialised screen with
		// developer keys on.
		if (m_bInited && RallyGame.m_bUseDeveloperKeys && !CheckCodePacksAndJava())
		{
			YesNoDialog(DLG_CODEPACKS_ERROR, "Code.pak - java mismatch",
				"Code.pak file is older then java/*.class files !!!", null, null, null, false, CHOOSE_PLAYER_OK);
		}
	}

	/**
	 * Shows the tutorial help for any named screen, whatever its shown flag was; a name with no
	 * tutorial field does nothing.
	 */
	public void OnTutorialReset(String sScreenName)
	{
		System.out.println("OnTutorial Reset for = " + sScreenName);
		if (RallyGame.ms_CurrentPlayer != null)
		{
			GameTutorialField field = RallyGame.ms_CurrentPlayer.m_Tutorial.GetTutorialFieldFor(sScreenName);
			if (field != null)
			{
				field.m_bIsShown = true;
				HelpDialog(DLG_TUTORIAL_HELP, "&TutorialTitle&", field.m_sHelpText, null, null, null, false, CHOOSE_PLAYER_OK);
			}
		}
	}

	// Returns false when any file in the java folder is newer than code.pak
	public boolean CheckCodePacksAndJava()
	{
		// Also returns true when code.pak is missing, when there is no java folder, or when
		// listFiles gives null, which java.io.File does for a non-directory or an I/O error.
		if (_bCodePacksChecked)
			return true;

		File cCodePak = new File("code.pak");
		if (cCodePak.exists())
		{
			long nCodePakModTime = cCodePak.lastModified();
			File cJavaDir = new File("java");
			if (cJavaDir.exists())
			{
				File[] tFiles = cJavaDir.listFiles();
				if (tFiles != null)
				{
					// Only the folder's direct entries are compared; for example code.pak at time
					// T and one entry at T+1 gives false at once.
					for (int i = 0; i < tFiles.length; i++)
					{
						if (tFiles[i].lastModified() > nCodePakModTime)
							return false;
					}
					return true;
				}
			}
		}
		return true;
	}

	public void Show(Object cData)
	{
		// cData is ignored.
		Show();
	}
	public void Hide()
	{
		// The pending SetProcessMouse call is cancelled first so it cannot fire after the screen
		// hides.
		DisableCallProcessMouse();
		super.Hide();
		if(m_currCursor != null)
			m_currCursor.Show();
        // This also cancels any pending blink call.
        HideNetProblemIndicator();
	}

	boolean	Load(Module module, int nResolution)
	{
		// nResolution is ignored; the file in m_sFile is loaded with a false flag.
		return Load(module, m_sFile, false);
	}

	int m_iActualChoose = 0;
	/**
	 * Maps only five ids; any other string gives -1, and a null sId throws NullPointerException at
	 * equals.
	 */
	int TranslateIdToInt(String 	sId)
	{
		int nID = -1;
		if (sId.equals(MENU_BACK))
			nID = MENU_BACK_ID;
		else if (sId.equals(MENU_NEXT))
			nID = MENU_NEXT_ID;
		else if (sId.equals(MENU_POINTS))
			nID = MENU_POINTS_ID;
		else if (sId.equals(COMMON_LIST_BUTTON))
			nID = COMMON_LIST_BUTTON_ID;
		else if (sId.equals(MENU_TUTORIAL_RESET))
			nID = MENU_TUTORIAL_RESET_ID;

		return nID;
	}
	// NEW ICONS STUFF
	static final float m_fCenterIconPos = 356.0f;
	static final float m_fIconDistance = 88.0f;

	int m_iNumberOfItems = 0;
	UIMenuButton m_cButtonSelected = null;
	void SelectButton()
	{
		// s_aScrIdent must hold at least m_iNumberOfItems ids and m_iActualChoose must index into
		// it; the cast needs UIMenuButton elements.
		String sButton = s_aScrIdent[m_iActualChoose];
		if (m_cButtonSelected != null)
			m_cButtonSelected.SetCheck(false);
		m_cButtonSelected = (UIMenuButton)GetElem(sButton);
		m_cButtonSelected.SetCheck(true);

		UIMenuButton cButton = null;

		// Positions assume an 800-pixel-wide layout scaled to the screen. With width 1600 the
		// factor is 2, so with selection 5 item 3 (difference -2) goes to (356 - 176) * 2 = 360,
		// item 8 (difference 3) to (356 + 264) * 2 = 1240, and item 9 (difference 4) is hidden.
		float fFactor = GameObject.GetScreenWidth()/800.0f;

		for(int i = 0; i < m_iNumberOfItems; i++)
		{
			cButton = (UIMenuButton)GetElem(s_aScrIdent[i]);
			int iDifference = i - m_iActualChoose;
			if(Math.abs(iDifference) < 4)
			{
				Vector m_vPos = cButton.GetPos();
				// Only fX is replaced; the other components keep the values GetPos returned.
				m_vPos.fX = (m_fCenterIconPos + iDifference* m_fIconDistance)*fFactor;
				cButton.SetRealPos(m_vPos);
				cButton.Show();
			}
			else
			{
				cButton.Hide();
			}
		}
	}
	/**
	 * Filled by subclasses; index i gives the element id of carousel item i.
	 */
	String[] s_aScrIdent;
	void OnPrevSelection()
	{
		int iPrevSelection;
		// Wraps around: with 5 items, 0 goes to 4, and OnNextSelection takes 4 back to 0. With no
		// items, the previous index passed on is -1.
		if (m_iActualChoose > 0)
			iPrevSelection = m_iActualChoose-1;
		else
			iPrevSelection = m_iNumberOfItems-1;

		OnItemSelected(iPrevSelection);
	}
	void OnNextSelection()
	{
		int iNextSelection;
		if (m_iActualChoose < m_iNumberOfItems-1)
			iNextSelection = m_iActualChoose+1;
		else
			iNextSelection = 0;

		OnItemSelected(iNextSelection);
	}

	/**
	 * The base version does nothing, and it does not update m_iActualChoose; overrides must do
	 * that before calling SelectButton.
	 */
	void OnItemSelected(int iItem)
	{
	}

	public void OnDestroy()
	{
		// Removes the screen before the base destroy runs.
		Remove();

		super.OnDestroy();
	}

	void HideButtons()
	{
	}

	void ThisIsDemoDlg()
	{
		// The subclass hook hides its own buttons first; then a single-OK demo dialog opens with
		// OK focused.
		HideButtons();

		YesNoDialog(DLG_DEMO_VERSION, "&&MenuDlgDemoTitle&&",
			"&&MenuDlgDemoText&&", null, null, null, false, CHOOSE_PLAYER_OK);
	}

	boolean TryPlayMusic()
	{
		// Returns false when there is no menu module.
		if (RallyGame.s_cMenuModule != null)
			return RallyGame.s_cMenuModule.PlayBackgroundMusic();
		return false;
	}
	void TryStopMusic()
	{
		// Stops only when the module reports music playing, that is, a non-zero m_nMusicPlaying.
		if (RallyGame.s_cMenuModule != null &&
			RallyGame.s_cMenuModule.m_nMusicPlaying != 0)
		{
			RallyGame.s_cMenuModule.StopPlayingMusic();
		}
	}

	void OnGotFocus(String sID)
	{
	}

	void OnLostFocus(String sID)
	{
	}

	Player GetCurrPlayer()
	{
		return RallyGame.ms_CurrentPlayer;
	}

	void OnKeyPressed(int nKey, char nAsci)
	{
		// Base handling runs first; Escape goes to OnKeyEscape only while neither the yes/no nor
		// the help dialog is visible.
		super.OnKeyPressed(nKey, nAsci);
		// 1 = Esc
		if(nKey == EKey._ESCAPE && !m_bYesNoDlgVisible && !m_bHelpDlgVisible)
			OnKeyEscape();
	}

	void OnKeyEscape()
	{

	}

	/**
	 * Every screen uses the menu module's global cursor; RemoveCursor below is a no-op, so this
	 * screen does not dispose of it.
	 */
	UICursor CreateCursor()
	{
		if (RallyGame.s_cMenuModule != null)
			return RallyGame.s_cMenuModule.GetGlobalCursor();
		return null;
	}

	void RemoveCursor()
	{
		// Do nothing
	}

	void OnLoadMeshStart()
	{
		ShowLoadingText();
		// Cursor mode 1 lasts while the mesh loads; OnLoadMeshEnd sets mode 0 again.
		if (m_currCursor instanceof UICursorRally)
			((UICursorRally)m_currCursor).SetMode(1);
	}
	void OnLoadMeshEnd()
	{
		HideLoadingText();
		// If the screen was hidden while loading went on, the freshly loaded car is hidden;
		// s_cMenuModule must be non-null here.
		if (!IsActuallyVisible())
			RallyGame.s_cMenuModule.HideCar();
		if (m_currCursor instanceof UICursorRally)
			((UICursorRally)m_currCursor).SetMode(0);
	}
	void ShowLoadingText()
	{
		if (m_cLoadingText == null)
		{
			m_cLoadingText = (UIStatic)CreateAndAddChildElement("UIStatic", "ID_LOADING_TEXT");
			// The vis script is picked once, when the label is created, from m_bShowBackground.
			if (m_bShowBackground)
				ProcessVisScript("data/logiccommon/MenuVis/LoadingTextInMenu.vis");
			else
				ProcessVisScript("data/logiccommon/MenuVis/LoadingTextInGame.vis");
		}
		m_cLoadingText.MoveTop();
		m_cLoadingText.Show();
	}
	void HideLoadingText()
	{
		if (m_cLoadingText != null)
		{
			m_cLoadingText.Hide();
		}
	}

	/**
	 * The greyed colours use 0.65 in place of 1: greyed white is (0.65, 0.65, 0.65) and greyed
	 * yellow is (0.65, 0.65, 0).
	 */
	static float sm_fGreyed = 0.65f;
	static Vector sm_vColorWhite = new Vector(1.0f, 1.0f, 1.0f);
	static Vector sm_vColorYellow = new Vector(1.0f, 1.0f, 0.0f);
	static Vector sm_vColorWhiteGreyed = new Vector(sm_fGreyed, sm_fGreyed, sm_fGreyed);
	static Vector sm_vColorYellowGreyed = new Vector(sm_fGreyed, sm_fGreyed, 0.0f);

	Vector GetFontColor(boolean bLocalDriver)
	{
		return GetFontColor(bLocalDriver, true);
	}
	/**
	 * Returns the shared static vectors, not copies, so callers must not change them; yellow marks
	 * the local driver.
	 */
	Vector GetFontColor(boolean bLocalDriver, boolean bReady)
	{
		if (bReady)
			return (bLocalDriver ? sm_vColorYellow : sm_vColorWhite);
		else
			return (bLocalDriver ? sm_vColorYellowGreyed : sm_vColorWhiteGreyed);
	}
	void UpdatePlayerBonus()
	{
		// Needs a current player; the label is only updated if ID_BONUS_POINTS exists.
		String  sBonus =  "&MenuBonusPointsNUm&" + " " + RallyGame.ms_CurrentPlayer.m_BonusPoints;
		if(	GetElem("ID_BONUS_POINTS") != null)
			((UIStatic)GetElem("ID_BONUS_POINTS")).SetText(sBonus);
	}

	void UpdatePlayerCash()
	{
		// Needs a current player and an ID_CASH element.
		String  sCash = "&MoneyAvailable&"+ " "+ "&MenuCashPostfix&"+	RallyGame.ms_CurrentPlayer.m_iCash;
		((UIStatic)GetElem("ID_CASH")).SetText(sCash);
	}
	static Vector GetDamageColor(float fDamage)
	{
		Vector vColor = new Vector();

		// Each call returns a new vector: damage 0.6 or more gives red, 0.1 up to 0.6 the middle
		// colour, and below 0.1 white; for example 0.05 gives white and 0.3 the middle colour.
		if (fDamage >= 0.6f)
			vColor.Set(1.0f, 0.0f, 0.0f);
		else if (fDamage >= 0.1f)
			vColor.Set(1.0f, 0.7058824f, 0.0f);
		else
			vColor.Set(1.0f, 1.0f, 1.0f);

		return vColor;
	}

	/**
	 * Empty hook that Show calls first.
	 */
	void UpdateTitleAndSubtitle()
	{
	}

    // Implementation of INetProblemIndicator
	public void BlinkNetProblemIndicator()
	{
		// Each call flips the indicator and schedules itself again by name after HUDInfo's show or
		// hide time, making a loop that runs until HideNetProblemIndicator or
		// ShowNetProblemIndicator cancels it.
		if (m_cNetProblemIndicator == null)
			CreateNetProblemIndicator();
		if (m_cNetProblemIndicator == null)
			return;

		if (m_bNetProblemIndicatorVisible)
		{
			m_bNetProblemIndicatorVisible = false;
			m_cNetProblemIndicator.Hide();
			CallMethodIn("BlinkNetProblemIndicator", HUDInfo._INFO_BLINK_TIME_HIDE);
		}
		else
		{
			m_bNetProblemIndicatorVisible = true;
			m_cNetProblemIndicator.Show();
			CallMethodIn("BlinkNetProblemIndicator", HUDInfo._INFO_BLINK_TIME_SHOW);
		}
	}

	public void HideNetProblemIndicator()
	{
		// Nothing to hide if the indicator was never created; otherwise the blink loop is stopped
		// as well.
		if (m_cNetProblemIndicator == null)
			return;


		m_bNetProblemIndicatorVisible = false;
		m_cNetProblemIndicator.Hide();
		DisableCallMethod("BlinkNetProblemIndicator");
	}

	public void ShowNetProblemIndicator(boolean bBlink)
	{
		if (m_cNetProblemIndicator == null)
			CreateNetProblemIndicator();
		if (m_cNetProblemIndicator == null)
			return;

		m_cNetProblemIndicator.MoveTop();
		// Any running blink loop is cancelled before showing, so only one loop runs; with bBlink
		// false the indicator stays shown steadily.
		DisableCallMethod("BlinkNetProblemIndicator");
		m_cNetProblemIndicator.Show();
		m_bNetProblemIndicatorVisible = true;

		if (bBlink)
			CallMethodIn("BlinkNetProblemIndicator", HUDInfo._INFO_BLINK_TIME_SHOW);
	}

	public void CreateNetProblemIndicator()
	{
		if (m_cNetProblemIndicator == null)
		{
			m_cNetProblemIndicator = CreateAndAddChildElement("UIWindow", "ID_NET_PROBLEM_INDICATOR");
			// The vis script is run only once, right after the element is created.
			ProcessVisScript("data/logiccommon/MenuVis/NetProblemIndicatorInMenu.vis");
		}
	}

	/**
	 * Holds 14 slots, one per input setting index. m_ActionsActive, indexed by action number,
	 * remembers which actions are held so a press is reported only once.
	 */
	private InputAction m_Actions[] = new InputAction[14];
	private boolean     m_ActionsActive[] = new boolean[14];
	/**
	 * Rebuilds m_Actions from the current player's single input settings on every call. Analog
	 * axes become InputAnalog, POV hats become InputDigitalPOV, and anything else becomes null.
	 * Returns true if any analog or POV slot exists, and false with no player.
	 */
	boolean UpdateInputSettings()
	{
		if (RallyGame.ms_CurrentPlayer == null)
			return false;

		boolean bAnalogPresent = false;
		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
		InputSettings settings = cSettings.GetInputSettingsSingle();
		for (int i = 0; i < 14; i++)
		{
			InputSetting inputSetting = settings.GetInputSetting(i);
			if (inputSetting.IsAnalog() && !inputSetting.IsPOV())
			{
				InputSettingAnalog analog = (InputSettingAnalog)inputSetting;
                int iDeviceType = GameObject.GetInputDeviceType(analog.m_iDevice);
				InputAnalog cNewInput =
					new InputAnalog(analog.m_iDevice, i, analog.m_iAxis, analog.m_iAxisSign, analog.m_iNeutralPos, analog.m_fDeadZone, analog.m_fSaturation, null,iDeviceType);
				// The previous analog value is carried over only when device, action, axis and
				// sign are unchanged, so an unchanged binding keeps its history.
				if (m_Actions[i] != null &&
					cNewInput.m_iDevice == m_Actions[i].m_iDevice &&
					cNewInput.m_iAction == m_Actions[i].m_iAction &&
					m_Actions[i] instanceof InputAnalog &&
					cNewInput.m_iAxis == ((InputAnalog)m_Actions[i]).m_iAxis &&
					cNewInput.m_iAxisSign == ((InputAnalog)m_Actions[i]).m_iAxisSign)
				{
					// Only copy previous value if nothing major has happened
					cNewInput.m_fPreviousValue = ((InputAnalog)m_Actions[i]).m_fPreviousValue;
				}

				m_Actions[i] = cNewInput;
				bAnalogPresent = true;
			}
			else if(inputSetting.IsPOV())
			{
				InputSettingDigitalPOV pov = (InputSettingDigitalPOV)inputSetting;
				// The device type is fetched but not used for POV inputs.
				GameObject.GetInputDeviceType(pov.m_iDevice);
				m_Actions[i] = new InputDigitalPOV(pov.m_iDevice, i, pov.m_iAxisID, pov.m_iValue, null);
				bAnalogPresent = true;
			}
			else
				m_Actions[i] = null;
		}

		for (int i = 0; i < m_Actions.length; i++)
		{
			for (int j = 0; j < m_Actions.length; j++)
			{
				// Checks every ordered pair of the 14 slots; the casts rely on every m_bIsAnalog
				// action being an InputAnalog.
				if (i != j && m_Actions[i] != null && m_Actions[j] != null && m_Actions[i].m_bIsAnalog && m_Actions[j].m_bIsAnalog)
				{
					InputAnalog analog1 = (InputAnalog)m_Actions[i];
					InputAnalog analog2 = (InputAnalog)m_Actions[j];
					if (analog1.m_iAxis == analog2.m_iAxis && analog1.m_iDevice == analog2.m_iDevice)
					{
						// Analog actions sharing one axis of one device are marked as combined
						analog1.SetCombined(true);
						analog2.SetCombined(true);
					}
				}
			}
		}

		return bAnalogPresent;
	}

	int ConvertInputJoyAxisToKey(int nJoy, int nAxis, float fDelta)
	{
		// Returns -1 when hidden, when an edit box is active, or when no analog or POV input is
		// set up.
		if (!(this instanceof UserInterface) || !IsVisible() || UserInterface.GetActiveEdit() != null)
			return -1;

		if (!UpdateInputSettings())
			return -1;

		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
		cSettings.GetInputSettingsSingle();

		int nAction = -1;
		for (int i = 0; i < m_Actions.length; i++)
		{
			if (m_Actions[i] instanceof InputAnalog)
			{
				nAction = ((InputAnalog)m_Actions[i]).TranslateToInputAction(nJoy, nAxis, fDelta);
				float fValue = ((InputAnalog)m_Actions[i]).TranslateToInputActionGetValue(nJoy, nAxis, fDelta);
				if (nAction != -1)
				{
					// Edge detection on 0.5: say an axis is bound to action 2. A value of 0.8 sets
					// the latch and returns that action's key once, 0.9 returns -1, 0.2 clears the
					// latch and still returns -1, and the next value over 0.5 reports the key
					// again.
					if (fValue > 0.5f)
					{
						if (!m_ActionsActive[nAction])
						{
							m_ActionsActive[nAction] = true;
						}
						else
							nAction = -1;
					}
					else
					{
						if (m_ActionsActive[nAction])
						{
							m_ActionsActive[nAction] = false;
							nAction = -1;
						}
						else
							nAction = -1;
					}
					// Stops at the first analog slot that claims this axis.
					break;
				}
			}
		}

		// Actions 0..3 map to the arrow key scan codes up, down, left, right
		switch (nAction)
		{
		case 0:
			return 200;
		case 1:
			return 208;
		case 2:
			return 203;
		case 3:
			return 205;
		}

		return -1;
	}

	int ConvertInputJoyPOVToKey(int nJoy, int nAxis, int nValue)
	{
		if (!(this instanceof UserInterface) || !IsVisible() || UserInterface.GetActiveEdit() != null)
			return -1;

		if (!UpdateInputSettings())
			return -1;

		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
		cSettings.GetInputSettingsSingle();

		int nAction = -1;
		for (int i = 0; i < m_Actions.length; i++)
		{
			if (m_Actions[i] instanceof InputDigitalPOV)
			{
				// A release clears the latch at each POV slot's own index and keeps scanning, so
				// the result is -1.
				if (nValue == InputDigitalPOV._INPUT_DEVICE_POV_RELEASED)
				{
					m_ActionsActive[i] = false;
					nAction = -1;
				}
				else
				{
					nAction = ((InputDigitalPOV)m_Actions[i]).TranslateToInputAction(nJoy, nAxis, nValue);
					if (nAction != -1)
					{
						// A held direction is reported only on its first event; repeat events give
						// -1 until a release clears it.
						if (!m_ActionsActive[nAction])
							m_ActionsActive[nAction] = true;
						else
							nAction = -1;
						break;
					}
				}
			}
		}

		// Actions 0..3 map to the arrow key scan codes up, down, left, right
		switch (nAction)
		{
		case 0:
			return 200;
		case 1:
			return 208;
		case 2:
			return 203;
		case 3:
			return 205;
		}

		return -1;
	}

	void OnInputJoyButton(int iJoyNum, int iButtonNum, boolean bButtonState)
	{
		// Needs a visible screen, no active edit box and a current player; otherwise the button is
		// ignored.
		if (IsVisible() && GetActiveEdit() == null && RallyGame.ms_CurrentPlayer != null)
		{
			Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
			InputSettings cInputs = cSettings.GetInputSettingsSingle();

			for (int i = 0; i < cInputs.m_aSettings.length; i++)
			{
				if (cInputs.m_aSettings[i] instanceof InputSettingDigital)
				{
					InputSettingDigital cSetting =
					(InputSettingDigital)cInputs.m_aSettings[i];
					// Buttons bound in settings slots 0 to 3 send the matching arrow key at once,
					// both press and release. A matching binding in a higher slot gives -1, and
					// the search goes on.
					if (cSetting.m_iDevice == iJoyNum && cSetting.m_iButtonID == iButtonNum)
					{
						int nKey = -1;
						switch(i)
						{
						case 0:
							nKey = EKey._UP;
							break;
						case 1:
							nKey = EKey._DOWN;
							break;
						case 2:
							nKey = EKey._LEFT;
							break;
						case 3:
							nKey = EKey._RIGHT;
							break;
						default:
							nKey = -1;
							break;
						}
						if (nKey != -1)
						{
							if (bButtonState)
								CallOnInputKeyGlobal(nKey, true, 0);
							else
								CallOnInputKeyGlobal(nKey, false, 0);
							return;
						}
					}
				}
			}

			// Other buttons act as Enter (even) or Tab (odd)
			if (bButtonState)
			{
				// Buttons not mapped to an arrow become Enter when even and Tab when odd; for
				// example button 3 gives Tab. The key is sent at frame end, through the methods
				// below called by name.
				if (iButtonNum%2 == 0)
					CallOnFrameEnd("CallEnterKeyPressed");
				else
					CallOnFrameEnd("CallTabKeyPressed");
			}
			else
			{
				if (iButtonNum%2 == 0)
					CallOnFrameEnd("CallEnterKeyReleased");
				else
					CallOnFrameEnd("CallTabKeyReleased");
			}

		}
	}

	// 28 = Enter
	void CallEnterKeyPressed()
	{
		// Called by name from CallOnFrameEnd, so renaming it breaks the joystick Enter mapping;
		// the other three methods below work the same way.
		CallOnInputKeyGlobal(EKey._RETURN, true, 0);
	}
	void CallEnterKeyReleased()
	{
		CallOnInputKeyGlobal(EKey._RETURN, false, 0);
	}
	// 15 = Tab
	void CallTabKeyPressed()
	{
		CallOnInputKeyGlobal(EKey._TAB, true, 0);
	}
	void CallTabKeyReleased()
	{
		CallOnInputKeyGlobal(EKey._TAB, false, 0);
	}
}
