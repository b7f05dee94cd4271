/*
 * Runs the race-selection screen. UpdateList fills a horizontal list with one button per race from
 * the game logic and styles each button by its availability state: 0 is locked and faded, 1 is
 * open, and 2 is finished and may carry a cup icon. It also picks the starting selection. Clicks
 * are mapped to numeric codes by TranslateIdToInt and handled in OnUICommand, where most actions
 * are deferred with CallOnFrameEnd. OnListButton refreshes the track name, description, Next
 * button and boss car for the selected race. OnNext stores the chosen index, saves the profile and
 * starts the race. m_iSelection is shared by UpdateList, GetSelectedRace, OnNext and
 * UpdateDescription.
 */
import java.util.Vector;

public class MenuRaceSelection extends RallyUILoading
	{
	int						m_iSelection = 0;
	int						m_iLastChampionshipSelection = -1;
	/**
	 * Also sets the threshold in UpdateDescription beyond which a race shows the blocked
	 * description.
	 */
	int						m_iFadeRacesCount = 8; // after last available race, how many races must be still fading
	/**
	 * UpdateList derives a selection from race results only while this is true. It clears the flag
	 * after each run, so later Show calls keep the current selection until the developer shortcut
	 * in OnNext sets it again.
	 */
	boolean					m_bCalculateNewSelection = true;
	static final String MENU_DESCRIPTION_TXT = "ID_DESCRIPTION_TXT";
	static final String MENU_CUP_DESCRIPTION_TXT = "ID_CUP_INFO_TXT";
	static final String MENU_SURFACE_LVL = "ID_SURFACE_LVL";
	static final String MENU_LENGHT_LVL = "ID_LENGHT_LVL";

	static final int	HIGH_SCORES_TO_SHOW = 3;
	static final int _E3DEMO_LIST_ITEMS = 7;

	UIHorizontalListBox	m_cList = null;
	UIButton				m_cNextBtn = null;
	UIProgressBar m_cGameProgress = null;

	public void OnInit()
		{
		m_bUseCoolSprites = true;
		m_bUseSpark = false;
		m_bShowTexts = true;

		m_cList				= (UIHorizontalListBox)GetElem("ID_LISTBOX_B");
		m_cNextBtn		= (UIButton)GetElem("ID_NEXT");
		m_cGameProgress = (UIProgressBar)GetElem("ID_GAME_PROGRESS");
		// A 1 to 100 range matches the whole-percent value written by UpdateGameProgress.
		m_cGameProgress.Init(1, 100);
		super.OnInit();
		}
		
	/**
	 * Returns the index of the last race whose state is not 0, counting state 0 as 1 when all
	 * races are enabled. An empty list or a list with no available race also returns 0.
	 */
	int LastAvailableRace(Vector cList)
		{
		// for each race in championship phase get state
		int nLast = 0;
		for (int i = 0; i < cList.size(); i++)
			{
			RaceInfo cRace = (RaceInfo)cList.elementAt(i);
			int iAval = cRace.GetAvailabilityState();
			if (RallyGame.m_bEnableAllRaces && iAval == 0) iAval = 1;
			if (iAval != 0)
				nLast = i;
			}
		return nLast;
		}

	void UpdateList()
		{
		int iFirstAvailable = -1;
		int iFirstAvialableObligatory = -1;
		int iFirstAvailableBeforePreviousRaceStarted = -1;
		int iLastFinished4thPlace = -1;
		int iLastFinished3rdPlace = -1;
		int iLastFinished2ndPlace = -1;
		int iLastRaceSelection = (int)GameObject.EvaluateExpression(GetCurRaceVarName());
		int iLastAvailable = -1;

		if (m_cList != null)
			{
			Vector vRaces = RallyGame.GetGameLogic().GetRacesList();
			// The list is rebuilt only when the race count changes. The blank items get their
			// data, icons and textures in the loop below.
			if (vRaces.size() != m_cList.GetItemCount())
				{
				m_cList.Clear();
				for (int i = 0; i < vRaces.size(); i++)
					m_cList.AddItem("", null);
				}

			iLastAvailable = LastAvailableRace(vRaces);
			// for each race in championship phase get state
			for (int i = 0; i < vRaces.size(); i++)
				{
				RaceInfo cRace = (RaceInfo)vRaces.elementAt(i);
				UIButtonWithBackground btn = (UIButtonWithBackground)m_cList.GetItem(i);
				btn.SetData(cRace);
				btn.SetIcons(cRace.GetLocationIcon(), cRace.GetConditionsIcon());

				int iAval = cRace.GetAvailabilityState();
				if (RallyGame.m_bEnableAllRaces && iAval == 0) iAval = 1;

				// demo limit race count - on E3 and in publisher demo as well
				if (RallyGame.s_bE3Demo && (i > _E3DEMO_LIST_ITEMS)) iAval = 0;
				if (RallyGame.s_bPublisherDemo && (i > 2)) iAval = 0;

				UITexture cIcon = cRace.GetFrameIcon();
				if (cIcon != null)
					{
					btn.SetFrameTex(cIcon.m_sFileName, cIcon.GetLogicRect());
					}

				
				// set race info text
				btn.SetInfoText(cRace.GetIconText());
				switch(iAval)
					{
					case 0:
						float fAlpha = 0.33f;
						btn.SetNormalTexture(cRace.GetIcon());
						// Locked races past the last available one fade out linearly. With a fade
						// count of 8, nDiff 1 gives 0.33*8/8 = 0.33, nDiff 8 gives 0.33/8 ≈ 0.041,
						// and nDiff 9 gives 0. Locked races before it stay at 0.33.
						if (i > iLastAvailable)
							{ 
							int nDiff = i-iLastAvailable;
							if (nDiff > m_iFadeRacesCount)
								btn.SetTextureAlpha(0.0f);
							else
								{ btn.SetTextureAlpha(fAlpha * (m_iFadeRacesCount - nDiff + 1) / (float)m_iFadeRacesCount); }
							}
						else
							btn.SetTextureAlpha(fAlpha);
						btn.SetLogoTex(null);
						break;
					case 1:
						btn.SetNormalTexture(cRace.GetIcon());
						btn.SetTextureAlpha(1.0f);
						// Only the first available obligatory race is kept, and it has the highest
						// priority for the selection.
						if (cRace.m_bCareerObligatory && (iFirstAvialableObligatory == -1))
							{
							iFirstAvialableObligatory = i;
							}
						btn.SetLogoTex(null);
						break;
					case 2:
						btn.SetNormalTexture(cRace.GetIcon());
						UITexture cPlaceIcon = null;
						// First place always gets the gold cup. Silver and bronze appear only when
						// the race has more than one m_aFakeInfos entry. Second, third and fourth
						// places in obligatory races record the last such index, and fourth place
						// gets no icon.
						switch(cRace.GetPlaceTaken())
							{
							case 1: cPlaceIcon = RaceInfo.m_cCupGold; break;
							case 2: if (cRace.m_aFakeInfos.size() > 1) cPlaceIcon = RaceInfo.m_cCupSilver; 
								if (cRace.m_bCareerObligatory)
									iLastFinished2ndPlace = i;
								break;
							case 3: 								
								if (cRace.m_bCareerObligatory)
									iLastFinished3rdPlace = i;
								if (cRace.m_aFakeInfos.size() > 1) cPlaceIcon = RaceInfo.m_cCupBronze;								
								break;
							case 4: if (cRace.m_bCareerObligatory)
									iLastFinished4thPlace = i;
							}

						if (cPlaceIcon != null)
							btn.SetLogoTex(cPlaceIcon);
						else 
							btn.SetLogoTex(null);
						btn.SetTextureAlpha(0.75f);
					}
				}

			// select first unfinished obligatory race
			// if there is no unfinished obligatory race, select last obligatory race finished on 4th, then on 3rd place
			// otherwise keep the previous selection (demos start at the first race)
			int nPrevSelection = m_iSelection;
			if (!m_bCalculateNewSelection)
				m_iSelection = nPrevSelection;
			else
			if (iFirstAvialableObligatory != -1)
				m_iSelection = iFirstAvialableObligatory;
			else 
			if (iLastFinished4thPlace != -1)
				m_iSelection = iLastFinished4thPlace;
			else
			if (iLastFinished3rdPlace != -1)
				m_iSelection = iLastFinished3rdPlace;
			else 
			if (RallyGame.s_bPublisherDemo || RallyGame.s_bE3Demo)
				m_iSelection = 0;
			else
				m_iSelection = nPrevSelection;

			// Clearing the flag here makes the next Show restore the user's current selection
			// instead of recomputing it.
			m_bCalculateNewSelection = false;
			}
		}

	MenuRaceSelection()
		{
		m_sFile = "data\\menu\\scr\\RaceSelection.scr";
		m_bCanShowCar = true;
		}

	/**
	 * Maps four element ids to codes 100, 101, 103 and 209. Any other id, including the list's
	 * code 202, comes from the base class, and -1 means unmapped.
	 */
	int TranslateIdToInt(String sId)
		{
		int nID = -1;

		if	(sId.equals("ID_BACK"))
			nID = 101;
		if	(sId.equals("ID_GARAGE"))
			nID = 103;
		if	(sId.equals("ID_ROLLBACK"))
			nID = 209;
		if	(sId.equals("ID_NEXT"))
			nID = 100;

		if (nID == -1)
			nID = super.TranslateIdToInt(sId);

		return nID;
		}

	void OnUICommand(UIWindow cSender, int nCommand)
		{
		if (!IsVisible())
			return;

		super.OnUICommand(cSender, nCommand);

		int nID = TranslateIdToInt(cSender.m_sId);

		// double click only reacts on the list
		if (nCommand == 1)
			{
			if (nID == 202)
				{
				CallOnFrameEnd("OnListButtonDblClick");
				return;
				}
			}

		// Command 0 is a single click. Back runs at once, while the other actions wait for the end
		// of the frame. The click is logged for every sender.
		if (nCommand == 0)
			{

			switch (nID)
				{
				case 100: // Next
					CallOnFrameEnd("OnNext");
					break;
				case 101: // Back
					OnBack();
					break;
				case 103: // Garage
					CallOnFrameEnd("OnGarage");
					break;
				case 202: // List Button
					CallOnFrameEnd("OnListButton");
					break;
				case 209: // Rollback
					CallOnFrameEnd("OnRollback");
					break;
				default:
				}
			GameObject.LogLine("-i--  Click -----" + cSender.m_sId);
			}
		}

	/**
	 * The order matters. UpdateList must compute m_iSelection before the list is positioned, and
	 * OnListButton then refreshes the details for that selection after the base Show. A dead
	 * player is sent straight to the rollback screen.
	 */
	public void Show()
		{
		ProcessVisScript("data/logiccommon/MenuVis/MenuRaceSelection.vis");

		UpdateList();

		m_cList.SetSelectionNoSmooth(m_iSelection);
		MoveTop();

		UpdatePlayerCash();

		UpdateGameProgress();

		if (RallyGame.ms_CurrentPlayer.m_bMustCreateStartProfile)
			RallyGame.ms_CurrentPlayer.SaveStartRollbackPoint();

		super.Show();
		ShowButtons();
		OnListButton();
		HideLoadingProgress();
		if (m_bInited)
			TryPlayMusic();

		// set RollBack button
		if (RallyGame.ms_CurrentPlayer.GetLastRollbackPointName() == null)
			((UIButton)GetElem("ID_ROLLBACK")).SetDisabled(true);
		else
			((UIButton)GetElem("ID_ROLLBACK")).SetDisabled(false);

		((UIButton)GetElem("ID_NEXT")).SetFocus(true);

		if (RallyGame.ms_CurrentPlayer.m_bDead)
			OnRollback();
		}

	void UpdateTitleAndSubtitle()
		{
		super.UpdateTitleAndSubtitle();
		// The title joins the game logic's name and the realism name for the player's realism
		// level.
		String sRealism = RallyGame.s_RealismSettings.GetRealismName(RallyGame.ms_CurrentPlayer.m_nRealism);
		((UIStatic)GetElem("ID_TITLE")).SetText(RallyGame.s_cGameLogic.GetName() + "  " + sRealism);
		}

	public void Hide()
		{
		super.Hide();

		HideCar();
		RallyGame.ms_cBkgModule.HideOtherUI();

		// Stops any repeating scroll that OnKeyPressed started, so it doesn't keep running while
		// the screen is hidden.
		if (m_cList != null)
			{
			m_cList.DisableCallMethod("OnScrollUp");
			m_cList.DisableCallMethod("OnScrollDown");
			}
		}

	/**
	 * Hides the menu, cash, frame, title and cup widgets while loading. ShowButtons shows them
	 * again.
	 */
	void OnLoadingProgress(float fProgress)
		{
		UIMenu cMenu	= (UIMenu)GetElem("ID_MENU");
		cMenu.Hide();
		GetElem("ID_CASH").Hide();
		GetElem("ID_FRAME_INFO").Hide();
		GetElem("ID_TITLE").Hide();
		GetElem("ID_CUP_INFO_TXT").Hide();
		GetElem("ID_CUP_ICON").Hide();
		super.OnLoadingProgress(fProgress);
		}

	void OnListButtonDblClick()
		{
		// Follows the Next button's disabled state set by OnListButton, so a locked race can't be
		// started by double click.
		if (m_cNextBtn.m_bDisabled)
			return;

		OnNext();
		}

	void OnNext()
		{
		// OnNext needs a selection and an active car. It blocks a car the race rejects or a car
		// that can't race, unless car checks are skipped, showing an OK dialog in each case.
		UIMenuButton SelectedBtn = (UIMenuButton)m_cList.GetSelected();
		if (SelectedBtn == null)
			return;

		RaceInfo cRace = (RaceInfo)SelectedBtn.GetData();

		CarInfo cCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		if (cCar == null)
			{
			YesNoDialog(-1, "&&NoCarBeforeRaceTitle&&", "&&NoCarBeforeRaceText&&", null, null, null, false, "ID_OK");
			return;
			}

		// The else pairs with the inner if, so cCar.CanRace is checked only when the race accepts
		// the car.
		if (!RallyGame.m_bSkipCarCheck)
			if (!cRace.CanCarRace(cCar))
				{
				YesNoDialog(-1, "&&MenuRaceSelectionWrongCarTitle&&", "&&MenuRaceSelectionWrongCarText&&", null, null, null, false, "ID_OK");
				return;
				}
			else
			if (!cCar.CanRace())
				{
				YesNoDialog(-1, "&&MenuRaceSelectionCarCannotRaceTitle&&", "&&MenuRaceSelectionCarCannotRaceText&&", null, null, null, false, "ID_OK");
				return;
				}

		TryStopMusic();

		GameLogic.SetCurRaceInfo(cRace);

		// spusti to loading screen
		OnLoadingProgress(0);
		// Forces a frame so the loading screen is drawn before the work that follows.
		ForceRender();

		m_iSelection = m_cList.GetSelection();
		String sVarName = GetCurRaceVarName();
 		// Stores the index in an expression variable named "<game logic id>_CurRace".
 		GameObject.EvaluateExpression(sVarName + ":=" + m_iSelection);

		RallyGame.SavePlayerProfile();

		// With the developer key and left Shift held, the race is not run. The place-taken screen
		// opens instead, and the next UpdateList recomputes the selection.
		if (GetKeyState(EKey._LSHIFT) && RallyGame.m_bUseDeveloperKeys)
			{
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_PLACE_TAKEN);
			GameLogic.SetCurRaceInfo(cRace);
			m_bCalculateNewSelection = true;
			}
		else
			{
			// The normal path leaves one human driver named after the player, removes the menu
			// cars, and runs the race with -1 as the second argument.
			cRace.ClearDrivers();
			DriverInfo cDrv = cRace.AddDriverHuman(cCar);
			cDrv.m_sName = new String(RallyGame.ms_CurrentPlayer.GetPlayerNick());
			RallyGame.s_cMenuModule.RemoveCar();
			RallyGame.s_cMenuModule.RemoveBossCar();
			RallyGame.ExecuteRaceSingle(cRace, -1);
			}
		}

	// debug helper: gives the test car listed for the selected race in testcars.scr
	void AddTestCar()
		{
		RaceInfo cRace = GetSelectedRace();
		if (cRace != null)
			{
			String sSelectedRace = cRace.GetID();
			String sCar = null;

			// parse from testcars.scr
			ParseKeyword root = GameObject.ParseFile("testcars.scr");
			if (root != null)
				{
				ParseKeyword key = root;
				while (key != null)
					{
					if (key.Equals("SelectedRace"))
						{
						if (sSelectedRace.equals(key.GetSParam(0))) // match with race
							{
							ParseKeyword subkey = key;
							while (subkey != null)
								{
								if (subkey.Equals("Car"))
									sCar = subkey.GetSParam(0);
								subkey = subkey.GetChild();
								}

							if (sCar != null)
								{
								// get car to give and give it
								CarInfo cCar = RallyGame.GetGameLogic().FindCar(sCar);
								RallyGame.ms_CurrentPlayer.GiveTestCar(cCar, key.GetChild());
								YesNoDialog(-1, "&&TestCarGivenTitle&&", "&&TestCarGivenText&&", null, null, null, false, "ID_OK");
								}
							}
						}

					key = key.GetNext();
					}

				root.delete();
				}
			else
				GameObject.CrashLogError("Unable to parse 'testcars.scr'");
			}

		}

	/**
	 * Ignored while inactive. In edit state all keys go to the base class.
	 */
	void OnKeyPressed(int nKey, char nAsci)
		{
		if (!m_bActive) return;
		if (m_bEditState)
			{
			super.OnKeyPressed(nKey, nAsci);
			return;
			}

		if (!m_bFocus)
			return;

		// While the list itself has focus, repeating scrolls are stopped and the arrow keys do
		// nothing here.
		if (m_cList.m_bFocus)
			{
			m_cList.DisableCallMethod("OnScrollUp");
			m_cList.DisableCallMethod("OnScrollDown");
			}

		int nSelected = m_cList.GetSelection();
		switch(nKey)
			{
			case EKey._LEFT: // left arrow
					// The first step happens immediately, then repeats every 0.3 seconds until the
					// key is released. The opposite direction is cancelled, and the click sound
					// plays only if the selection actually moved.
					if (!m_cList.m_bFocus)
						{
						m_cList.OnScrollUp();
						m_cList.CallMethodEvery("OnScrollUp", 0.3f);
						m_cList.DisableCallMethod("OnScrollDown");
						
						UIButton cBtn = m_cList.GetSelected();
						if (cBtn != null && nSelected != m_cList.GetSelection())
							{
							cBtn.m_bPlayCheckSound = true;
							cBtn.OnCheckSound();
							}
						}
				break;
			case EKey._RIGHT: // right arrow
				if (!m_cList.m_bFocus)
					{
					m_cList.OnScrollDown();
					m_cList.CallMethodEvery("OnScrollDown", 0.3f);
					m_cList.DisableCallMethod("OnScrollUp");
					UIButton cBtn = m_cList.GetSelected();
					if (cBtn != null && nSelected != m_cList.GetSelection())
						{
						cBtn.m_bPlayCheckSound = true;
						cBtn.OnCheckSound();
						}
					}
				break;
			default:
				super.OnKeyPressed(nKey, nAsci);
				m_cList.DisableCallMethod("OnScrollUp");
				m_cList.DisableCallMethod("OnScrollDown");
				break;
			}
		}

	void OnKeyReleased(int nKey, char nAsci)
		{
		super.OnKeyReleased(nKey, nAsci);
		// Releasing any key stops both repeating scroll directions.
		m_cList.DisableCallMethod("OnScrollUp");
		m_cList.DisableCallMethod("OnScrollDown");
		}

	void HideButtons()
		{
		}

	/**
	 * Reverses what OnLoadingProgress hides, and also releases m_cNormalTexture when it is set.
	 */
	void ShowButtons()
		{
		// Menu
		UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
		cMenu.Show();

		// Frame Info, Title, Ccupicon, cashicon, cashtext
		UIWindow cWnd = GetElem("ID_FRAME_INFO");
		cWnd.Show();

		GetElem("ID_CASH").Show();
		GetElem("ID_FRAME_INFO").Show();
		GetElem("ID_TITLE").Show();
		GetElem("ID_CUP_INFO_TXT").Show();
		GetElem("ID_CUP_ICON").Show();

		if (m_cNormalTexture != null)
			ReleaseTexture(m_cNormalTexture);
		}

	void OnYesFromDlg(int nID)
		{
		super.OnYesFromDlg(nID);

		switch	(nID)
			{
			// Dialog id 2 brings the hidden widgets back.
			case 2:
				ShowButtons();
				break;
			}
		}

	void OnNoFromDlg(int nID)
		{
		super.OnNoFromDlg(nID);
		}

	void OnRollback()
		{
		// Demo builds show the demo notice instead of the rollback screen.
		if (RallyGame.s_bDemo)
			ThisIsDemoDlg();
		else
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_ROLLBACK);
		}

	static int PROFILE_OnGarage = 0;
	void OnGarage()
		{
		// The profiler handle is registered once, the first time this runs, since 0 means not
		// registered yet.
		if (PROFILE_OnGarage == 0) PROFILE_OnGarage = ProfileAdd("Java", "OnGarage");

		GameObject.LogR("OnGarage...");
		ProfileBegin(PROFILE_OnGarage);
		RallyGame.s_cMenuModule.ShowCar();
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE, new Integer(RallyMainMenuModule._UI_TRACK_CAREER));
		GameObject.LogR("...OnGarage in " + ProfileEnd(PROFILE_OnGarage));

		}

	static int test = 0;
	/**
	 * Measures the time from this call until test2 runs one unit later through CallMethodIn.
	 */
	void test()
		{
		if (test == 0) test = ProfileAdd("Java", "test");
		ProfileBegin(test);
		CallMethodIn("test2", 1);
		}
	void test2()
		{
		GameObject.LogR("TEST " + ProfileEnd(test));
		}

	void OnBack()
		{
		// Saves the profile before leaving for the main menu. Escape takes the same path.
		RallyGame.SavePlayerProfile();
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_MAIN);
		}

	void OnKeyEscape()
		{
		OnBack();
		}

	void SetResultsButton()
		{
		}

	/**
	 * Returns null when nothing is selected. Otherwise it also copies the list index into
	 * m_iSelection, which UpdateDescription reads afterwards.
	 */
	RaceInfo GetSelectedRace()
		{
		UIMenuButton SelectedBtn = (UIMenuButton)m_cList.GetSelected();
		if (SelectedBtn == null)
			return null;

		m_iSelection = m_cList.GetSelection();

		RaceInfo cRace = (RaceInfo)SelectedBtn.GetData();
		return cRace;
		}

	public int nCurrRacePlaceTaken = -1;
	/**
	 * Refreshes the details for the current selection. In the demo builds, races past the limit
	 * are locked by overwriting their availability and enable condition on the RaceInfo itself.
	 */
	void OnListButton()
		{
		RaceInfo cRace = GetSelectedRace();

		// limit total count of races in publisher demo / E3 demo
		if (RallyGame.s_bPublisherDemo)
			{
			int iSel = m_cList.GetSelection();
			if (iSel > 2)
				{
				cRace.m_nAvailable = 0;
				cRace.m_sEnableCondition = "0";
				}
			}
		if (RallyGame.s_bE3Demo)
			{
			int iSel = m_cList.GetSelection();
			if (iSel > _E3DEMO_LIST_ITEMS)
				{
				cRace.m_nAvailable = 0;
				cRace.m_sEnableCondition = "0";
				}
			}

		nCurrRacePlaceTaken = cRace.GetPlaceTaken();
		// set expressions
		GameObject.RemoveExpressionObject("MenuRaceSelection");
		GameObject.AddExpressionObject(this, "MenuRaceSelection");
		GameObject.AddExpressionObject(cRace, "CurrSelectedRace");

		UIStatic m_cTrackName = (UIStatic)GetElem("ID_TRACK_NAME");
 		m_cTrackName.SetText(Text.Get(cRace.GetName()));

		UpdateDescription(cRace);

		// A locked race disables Next unless all races are enabled, and its car is hidden. An open
		// race shows its boss car when it has one.
		if (cRace.GetAvailabilityState() == 0)
			{
			// check debug flag for enabling all races
			if (!RallyGame.m_bEnableAllRaces)
				m_cNextBtn.SetDisabled(true);
			else
				m_cNextBtn.SetDisabled(false);


			HideCar();
			}
		else
			{
			m_cNextBtn.SetDisabled(false);

			if ((cRace.m_sBossCarID != null))
				{
				CarInfo cCar = RallyGame.GetGameLogic().FindCar(cRace.m_sBossCarID);
				if (cCar != null)
					ShowCar(cCar);
				else
					GameObject.CrashLogErrorD("unable to find car " + cRace.m_sBossCarID);
				}
			else
				HideCar();
			}
		}


	/**
	 * Picks a description script. Publisher demos, and E3 demos past the limit, use the demo
	 * script. Otherwise the blocked script is used when the selection is more than the fade count
	 * past the last available race. For example, with last available 5 and a fade count of 8,
	 * selection 13 shows the race and selection 14 shows blocked.
	 */
	void UpdateDescription(RaceInfo cRace)
		{

		if (RallyGame.s_bPublisherDemo || (RallyGame.s_bE3Demo && m_cList.GetSelection() > _E3DEMO_LIST_ITEMS))
			ProcessVisScript("data/logiccommon/raceVis_Demo.def"); 			
		else
			{
			Vector vRaces = RallyGame.GetGameLogic().GetRacesList();
			int iLastAvailable = LastAvailableRace(vRaces);
			if (m_iSelection - m_iFadeRacesCount <= iLastAvailable)
				ProcessVisScript(cRace.GetVisScriptPath());
			else
				ProcessVisScript("Data/logiccommon/raceVis_blocked.def"); 			
			}
		}

	void UpdateGameProgress()
		{
		float fProgress = RallyGame.GetGameLogic().GetCurrGameProgressSimple();
		// Truncates the progress to one decimal place of percent, then to a whole percent. For
		// example, 0.4567 becomes 456/10 = 45.6, which is shown as 45.
		fProgress = (int)(fProgress * 1000) / 10.0f;
		m_cGameProgress.SetProgressPos((int)fProgress);
		}

	String GetCurRaceVarName()
		{
		// Keeps one stored selection per game logic, keyed by its id.
		return RallyGame.GetGameLogic().GetID() + "_CurRace";
		}


	/**
	 * Shows the boss car right away if the 3D boss already holds the selected race and isn't
	 * loading. Otherwise it reloads the mesh, passing this screen, and shows the car at once only
	 * when 3D cars can't be loaded. The vis script runs before and after.
	 */
	public void ShowCar(CarInfo cCar)
		{
		ProcessVisScript("data/logiccommon/MenuVis/MenuRaceSelection.vis");

		if (RallyGame.s_cMenuModule.m_cMenuCar3DBoss != null)
			{
			if (RallyGame.s_cMenuModule.m_cMenuCar3DBoss.m_cRaceInfo == GetSelectedRace() && !RallyGame.s_cMenuModule.m_cMenuCar3DBoss.m_bLoadingCar)
				RallyGame.s_cMenuModule.ShowBossCar();
			else
				{
				RallyGame.s_cMenuModule.m_cMenuCar3DBoss.ReloadMesh(cCar, GetSelectedRace(), this);

				if (!RallyGame.s_cMenuModule.m_cMenuCar3DBoss.CanLoad3dCars())
					RallyGame.s_cMenuModule.ShowBossCar();
				}
			}
		ProcessVisScript("data/logiccommon/MenuVis/MenuRaceSelection.vis");

		}

	public void HideCar()
		{
		if (RallyGame.s_cMenuModule.m_cMenuCar3DBoss != null)
			RallyGame.s_cMenuModule.HideBossCar();
		}

	/**
	 * After a mesh load, the boss car stays shown only if the selected race has one and the screen
	 * is actually visible.
	 */
	void OnLoadMeshEnd()
		{
		super.OnLoadMeshEnd();

		RaceInfo cRace = GetSelectedRace();
			
		if (cRace.m_sBossCarID != null && IsActuallyVisible())
			RallyGame.s_cMenuModule.ShowBossCar();
		else
			RallyGame.s_cMenuModule.HideBossCar();
		}

	void LoadUIElem(String sId, ParseKeyword root)
		{
		MenuCar3D cMenu;

		// ID_CAR3D is parsed by the menu module's boss car rather than by a window on this screen.
		// Other ids load and initialise an existing element, and ids with no element are ignored.
		if (sId.equals("ID_CAR3D"))
			{
			cMenu = RallyGame.s_cMenuModule.m_cMenuCar3DBoss;
			if (cMenu == null)
				{
				GameObject.CrashLogError("MenuRaceSelection.LoadUIElem - no MenuCar3D");
				return;
				}
			cMenu.ParseCarParams(sId, root);
			}
		else
			{
			UIWindow cWnd = GetElem(sId);
			if (cWnd != null)
				{
				cWnd.Load(root);
				cWnd.OnInit();
				}
			}
		}

	}
