/**
 * Drives the options hub screen loaded from Options.scr. It remembers which screen opened it,
 * highlights the focused option with a background texture and a selector, and forwards clicks to
 * the matching options sub-screen or back to the caller. Show(Object) must be given the caller's
 * UI id as an Integer. Show() tags the five *_BACK controls with tooltip ids and resets the
 * highlight to controls. OnFocusFrom maps those tooltip ids to OPTION_* values, and
 * UpdateOptionBack draws the result.
 */
public class MenuOptions extends RallyUserInterface implements IToolTipTarget {
	/**
	 * ID_* are command codes that OnUICommand maps element ids onto before dispatching; they are
	 * separate from the OPTION_* values.
	 */
	static final int ID_AUDIO = 117;
	static final int ID_SOUNDTRACK = 118;
	static final int ID_VIDEO = 119;	
	static final int ID_VIDEO_MP = 120;
	static final int ID_CONTROLS = 121;
	static final int ID_GAME = 122;
	static final int ID_BACK = 123;	//Return
	static final int ID_AUTHORS = 124;

	/**
	 * OPTION_* values name the highlighted option; UpdateOptionBack turns them into a background
	 * texture and the element "ID_SELECTOR_<n>".
	 */
	static final int OPTION_CONTROLS = 1;
	static final int OPTION_AUDIO = 2;
	static final int OPTION_VIDEO = 3;
	static final int OPTION_SOUNDTRACK = 4;
	static final int OPTION_AUTHORS = 5;
	static final int OPTION_GAME = 6;

	/**
	 * Upper bound of the selector loop in UpdateOptionBack, so selectors 1 to 5 are toggled there
	 * and OPTION_GAME (6) is not.
	 */
	static final int OPTION_LAST = 5;

	/**
	 * Set true after the net pre-race screen and false after main, pause or net pause; any other
	 * previous UI leaves it as it was.
	 */
	boolean bFromPreRaceNet = false;
	
	/**
	 * UI id of the screen that opened this menu, taken from Show(Object) and used by OnBack; it
	 * stays -1 if that overload never ran.
	 */
	int m_nCaller = -1;
	int m_nSelectedOption = OPTION_CONTROLS;
	
	MenuOptions() {
		m_sFile = "data\\menu\\scr\\Options.scr";
	}
	
	

	public void OnCreate() {
		super.OnCreate();
	}
	
	public void OnInit() {
		super.OnInit();
		
		m_bUseCoolSprites = true;
		m_bUseSpark = false;
		m_bUseDigit = false;
		m_bUseMeter = false;
	}
	
	/**
	 * Result of TryPlayMusic in Show(Object); when true, the back button calls TryStopMusic before
	 * returning to the caller.
	 */
	boolean bMusicWasStopped = false;
 
	public void Show(Object cData) {
		// cData must be an Integer: another type throws ClassCastException and null throws
		// NullPointerException.
		m_nCaller = ((Integer) cData).intValue();
		
		super.Show(cData);
		
		bMusicWasStopped = TryPlayMusic();
	}

	public void Show() {
		super.Show();
		
		
		// Each *_BACK control gets its button's id as tooltip, so OnFocusFrom can tell which
		// option gained focus; absent elements are skipped.
		UIOptionsControl uiControls = (UIOptionsControl) GetElem("ID_CONTROLS_BACK");
		if (uiControls != null) uiControls.SetToolTip("ID_CONTROLS");
		
		UIOptionsControl uiAudio = (UIOptionsControl) GetElem("ID_AUDIO_BACK");
		if (uiAudio != null) uiAudio.SetToolTip("ID_AUDIO");

		UIOptionsControl uiVideo = (UIOptionsControl) GetElem("ID_VIDEO_BACK");
		if (uiVideo != null) uiVideo.SetToolTip("ID_VIDEO");

		UIOptionsControl uiSoundtrack = (UIOptionsControl) GetElem("ID_SOUNDTRACK_BACK");
		if (uiSoundtrack != null) uiSoundtrack.SetToolTip("ID_SOUNDTRACK");
		
		UIOptionsControl uiAuthors = (UIOptionsControl) GetElem("ID_AUTHORS_BACK");
		if (uiAuthors != null) uiAuthors.SetToolTip("ID_AUTHORS");
		
		if (RallyMainMenuModule.m_nPrevUI == RallyMainMenuModule._UI_NET_PRERACE) {
			bFromPreRaceNet = true;
		}
		else if (RallyMainMenuModule.m_nPrevUI == RallyMainMenuModule._UI_MAIN || RallyMainMenuModule.m_nPrevUI == RallyMainMenuModule._UI_PAUSE || RallyMainMenuModule.m_nPrevUI == RallyMainMenuModule._UI_NET_PAUSE) {
			bFromPreRaceNet = false;
		}
		
		RallyGame.GetCurrentTrackModule();
		
		// TryPlayMusic is scheduled by name through CallMethodIn with zero delay, and only once
		// the screen is initialised.
		if (m_bInited) CallMethodIn("TryPlayMusic", 0.f);
		
		// Every showing starts with the controls option highlighted.
		m_nSelectedOption = OPTION_CONTROLS;
		UpdateOptionBack();
	}
	
	
	/**
	 * The texture is swapped only when its name differs, ignoring case, and the manager returns
	 * one. Then selectors 1 to OPTION_LAST are toggled so that only the one matching the selection
	 * shows. Example: selection 3 loads "Grafika_Background", shows ID_SELECTOR_3 and hides 1, 2,
	 * 4 and 5.
	 */
	void UpdateOptionBack() {
		String textureName = null;
		
		
		switch (m_nSelectedOption) {
			case OPTION_CONTROLS:
				textureName = "Controls_Background";
				break;
			case OPTION_AUDIO:
				textureName = "Audio_Background";
				break;
			case OPTION_VIDEO:
				textureName = "Grafika_Background";
				break;
			case OPTION_SOUNDTRACK:
				textureName = "Soundtrack_Background";
				break;
			case OPTION_AUTHORS:
				textureName = "Author_Background";
				break;
		}
		
		if (!m_cNormalTexture.GetName().equalsIgnoreCase(textureName)) {
			UITexture texture = Module.ms_TextureManager.GetTexture(textureName);
			if (texture != null)
				SetNormalTexture(texture);
		}
		
		for (int id = 1; id <= OPTION_LAST; id++) {
			UIMenu uiSelector = (UIMenu) GetElem("ID_SELECTOR_" + id);
			if (uiSelector != null) {
				if (m_nSelectedOption == id)
					uiSelector.Show();
				else
					uiSelector.Hide();
			}
		}
	}

	void OnKeyPressed(int nKey, char cChar) {
		super.OnKeyPressed(nKey, cChar);
		
		// In demo mode the controls button is enabled only while keys 29 and 42 are both held;
		// OnKeyReleased disables it again once either key is up.
		if (RallyGame.s_bE3Demo) {
			// enable controls button
			if (GetKeyState(29) && GetKeyState(42)) {
				((UIButton) GetElem("ID_CONTROLS")).SetDisabled(false);
			}
		}
	}
	
	void OnKeyReleased(int nKey, char cChar) {
		super.OnKeyReleased(nKey, cChar);

		if (RallyGame.s_bE3Demo) {
			// disable controls button
			if (!GetKeyState(29) || !GetKeyState(42)) {
				((UIButton) GetElem("ID_CONTROLS")).SetDisabled(true);
			}
		}
	}

	void OnUICommand(UIWindow cSender, int nCommand) {
		
		super.OnUICommand(cSender, nCommand);
		
		// Command 1 is only logged, 0 is a click that gets dispatched, and 5 and 6 log the chosen
		// menu button with its menu.
		if (nCommand == 1) {
			GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
		}

		if (nCommand == 0) {
			System.out.println("ON COMMAND = " + cSender.m_sId);
			
			// A button and its *_BACK control map to the same code, and ID_NEXT acts as ID_BACK.
			// An unmatched id leaves -1, so no case runs and the click is only logged.
			int nID = -1;
			if (cSender.m_sId.equals("ID_AUDIO") || cSender.m_sId.equals("ID_AUDIO_BACK"))
				nID = ID_AUDIO;
			if (cSender.m_sId.equals("ID_SOUNDTRACK") || cSender.m_sId.equals("ID_SOUNDTRACK_BACK"))
				nID = ID_SOUNDTRACK;
			if (cSender.m_sId.equals("ID_VIDEO") || cSender.m_sId.equals("ID_VIDEO_BACK"))
				nID = ID_VIDEO;
			if (cSender.m_sId.equals("ID_VIDEO_MP"))
				nID = ID_VIDEO_MP;
			if (cSender.m_sId.equals("ID_CONTROLS") || cSender.m_sId.equals("ID_CONTROLS_BACK"))
				nID = ID_CONTROLS;
			if (cSender.m_sId.equals("ID_GAME") || cSender.m_sId.equals("ID_GAME_BACK"))
				nID = ID_GAME;
			if (cSender.m_sId.equals("ID_BACK") || cSender.m_sId.equals("ID_NEXT"))
				nID = ID_BACK;
			if (cSender.m_sId.equals("ID_AUTHORS") || cSender.m_sId.equals("ID_AUTHORS_BACK"))
				nID = ID_AUTHORS;
				
			switch (nID) {
				case ID_AUDIO:
					OnAudio();
					break;
				case ID_SOUNDTRACK:
					OnSoundtrack();
					break;
				case ID_VIDEO:
					OnVideo();
					break;
				case ID_VIDEO_MP:
					OnVideoMultiplayer();
					break;
				case ID_CONTROLS:
					OnControls();
					break;
				case ID_GAME:
					OnGame();
					break;
				case ID_BACK:
					if (bMusicWasStopped) {
						TryStopMusic();
					}
					OnBack();
					break;
				case ID_AUTHORS:
					OnAuthors();
					break;
			}
			GameObject.LogLine("-i--  Click -----" + cSender.m_sId);
		}
		
		if (nCommand == 5) {
			// The sender must be a UIMenuButton here, or the cast throws.
			GameObject.LogLine("-i--  Sel -----" + cSender.m_sId + " z menu " + ((UIMenuButton) cSender).GetMenu().m_sId);
		}
		
		if (nCommand == 6) {
			GameObject.LogLine("-i--  Sel_dbClick -----" + cSender.m_sId + " z menu " + ((UIMenuButton) cSender).GetMenu().m_sId);
		}
	}
	
	/**
	 * Returns to m_nCaller through the global menu module rather than GetModule.
	 */
	void OnBack() {
		RallyGame.s_cMenuModule.ShowUI(m_nCaller);
	}
	
	void OnAuthors() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_AUTHORS);
	}
	
	void OnAudio() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS_AUDIO);
	}
	
	void OnSoundtrack() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS_SOUNDTRACK);
	}
	
	void OnVideo() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS_VIDEO);
	}
	
	void OnVideoMultiplayer() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS_VIDEO_MULTIPLAYER);
	}

	void OnGame() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS_GAME);
	}

	void OnControls() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS_CONTROLS);
	}
	
	/**
	 * Escape goes straight to OnBack, without the TryStopMusic step the back button performs.
	 */
	void OnKeyEscape() {
		OnBack();
	}
	
	void OnYesFromDlg(int nID) {
		super.OnYesFromDlg(nID);
		
		// Only dialog id 2 calls ShowButtons; other ids are left to the superclass.
		switch (nID) {
			case 2:
				ShowButtons();
				break;
		}
	}
	
	void OnNoFromDlg(int nID) {
		super.OnNoFromDlg(nID);
	}
		
	void HideButtons() {
	}
	
	void ShowButtons() {
	}
	 	
	public void OnFocusFrom(IToolTipSource cWnd, int nState) {
		// Focus changes are ignored until the screen is initialised.
		if (m_bInited == false)	return;
		
		if (nState == 0) {
			// Only state 0 changes the highlight. A tooltip matching none of the five ids leaves
			// -1, which hides every selector.
			int nID = -1;
			if (cWnd.GetToolTip().equals("ID_AUDIO"))
				nID = OPTION_AUDIO;
			if (cWnd.GetToolTip().equals("ID_SOUNDTRACK"))
				nID = OPTION_SOUNDTRACK;
			if (cWnd.GetToolTip().equals("ID_VIDEO"))
				nID = OPTION_VIDEO;
			if (cWnd.GetToolTip().equals("ID_AUTHORS"))
				nID = OPTION_AUTHORS;
			if (cWnd.GetToolTip().equals("ID_CONTROLS"))
				nID = OPTION_CONTROLS;
			 	
			// Redraws only when the highlighted option actually changes.
			if (m_nSelectedOption != nID) {
				m_nSelectedOption = nID;
				UpdateOptionBack();
			}
		}
	}
}
