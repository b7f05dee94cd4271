/**
 * Drives the arcade race-selection screen. It fills a standard list with available races, or with
 * a single race forced through Show(Object), and fills a custom list from the "Custom" game logic.
 * It also lets the player set weather, time of day and laps. Show rebuilds the lists, restores the
 * last selections from expression variables and runs OnListButton, which loads the highlighted
 * race's settings into the controls. Clicks are mapped to IDs and mostly deferred to frame end.
 * OnNext writes the control values into the chosen race, kept in the static ms_cSelectedRace, and
 * opens car selection.
 */
public class MenuArcade extends RallyUserInterface
{
	static final int ID_TAB_STANDARD = 701;
	static final int ID_TAB_CUSTOM = 702;

	static final int ID_DAYTIME = 703;
	static final int ID_WEATHER = 704;
	static final int ID_LAPS = 705;


	static RaceInfo ms_cSelectedRace = null;
	/**
	 * Non-null while a specific race was handed to Show(Object); it locks the lists, tabs and
	 * parameter controls.
	 */
	static RaceInfo ms_cForceRace = null;
	static int ms_nCarsToAdd = 1;
	public MenuArcade()
	{
		m_sFile = "data\\menu\\scr\\ArcadeMenu.scr";
	};

	/**
	 * Last index chosen in the standard list; it is restored from, and saved to, the expression
	 * variable named by GetCurRaceVarName.
	 */
	int m_iSelection = 0;
	int m_iSelectionCustom = 0;
	int m_iLastChampionshipSelection = -1;

	UIHorizontalListBox m_cList = null;
	UIHorizontalListBox m_cListCustom = null;
	UIButton m_cNextBtn = null;

	UIOptionsControlSelect m_cWeather, m_cWeatherWinter, m_cLaps, m_cDayTime;

	public void OnInit()
	{
		m_bUseCoolSprites = true;
		m_bUseSpark = false;
		m_bShowTexts = true;
		m_cList = (UIHorizontalListBox)GetElem("ID_LIST_SHOP_BTN").GetElem("ID_LISTBOX_B");
		m_cListCustom = (UIHorizontalListBox)GetElem("ID_LIST_SHOP_BTN_CUSTOM").GetElem("ID_LISTBOX_B");
		m_cNextBtn = (UIButton)GetElem("ID_NEXT");
		super.OnInit();
		m_cLaps = (UIOptionsControlSelect)GetElem("ID_LAPS");
		if(m_cLaps != null)
		{
 			// Lap choices run from 1 to 9, and each carries its Integer value for SetParamsToRace.
 			for( int i = 1; i < 10; i++)
			{
				m_cLaps.AddOption(""+i, new Integer(i));
			};
			m_cLaps.SetLabel("&MenuArcadeLaps&");
		};
		
		m_cWeather = (UIOptionsControlSelect)GetElem("ID_WEATHER");
		m_cWeather.SetCycleOptions(true);
		// Both weather controls take their data from Weather._WEATHER_TYPES and differ only in
		// display names, so a race's weather string can be selected in either one.
		for(int i = 0; i < Weather._WEATHER_TYPES.length; i++)
		{
			m_cWeather.AddOption(Weather._WEATHER_TYPES_NAMES[i], Weather._WEATHER_TYPES[i]);
		};
		m_cWeather.SetLabel("&MenuArcadeWeather&");

		m_cWeatherWinter = (UIOptionsControlSelect)GetElem("ID_WEATHER_WINTER");
		m_cWeatherWinter.SetCycleOptions(true);
		for(int i = 0; i < Weather._WEATHER_TYPES.length; i++)
		{
			m_cWeatherWinter.AddOption(Weather._WEATHER_TYPES_WINTER_NAMES[i], Weather._WEATHER_TYPES[i]);
		};
		m_cWeatherWinter.SetLabel("&MenuArcadeWeather&");
	
		m_cDayTime = (UIOptionsControlSelect)GetElem("ID_DAYTIME");
 		// Hours 5 to 22 are offered, each carrying its hour as an Integer, and 12:00 is
 		// preselected.
 		for( int i = 5; i < 23; i++)
		{
			m_cDayTime.AddOption(i+":00", new Integer(i));
		};
		m_cDayTime.SetSelectionByIntegerData(12);
		m_cDayTime.SetLabel("&MenuArcadeDayTime&");

	};

	
	void UpdateList()
	{
		RaceInfo cRace = null;
		// The stored index is read before the list is rebuilt, and it becomes m_iSelection only
		// when no race is forced.
		int iLastRaceSelection = (int)GameObject.EvaluateExpression(GetCurRaceVarName());
		if(m_cList != null)
		{				
			if(ms_cForceRace == null)
			{
				java.util.Vector vAllRaces = RallyGame.GetGameLogic().GetRacesList();
				java.util.Vector vAvailableRaces = new java.util.Vector();
				for(int i = 0; i < vAllRaces.size(); i++)
				{
					cRace = (RaceInfo)vAllRaces.elementAt(i);
					// Races with availability state 0 are left out of the standard list. In the
					// custom list they still get a button, but no icon.
					if(cRace.GetAvailabilityState() != 0)
					{
						vAvailableRaces.addElement(cRace);
					};
				};

				UIListBox.ListSetItemCount(m_cList, vAvailableRaces.size());
				for( int i = 0; i < vAvailableRaces.size(); i++ ) 
				{				
					cRace = (RaceInfo)vAvailableRaces.elementAt(i);
					// In the publisher demo only buttons 0 to 2 get data here, although the item
					// count still covers every available race.
					if(RallyGame.s_bPublisherDemo && i > 2)  // ограничиваемся тремя треками в демке
						continue;
					UIButtonWithBackground btn = (UIButtonWithBackground)m_cList.GetItem(i);
					btn.SetData(cRace);
					btn.SetNormalTexture(cRace.GetIcon());
					btn.SetTextureAlpha(1);
					btn.SetInfoText(cRace.GetIconText());
					btn.SetIcons(cRace.GetLocationIcon(), null);				 
				};
				m_iSelection = iLastRaceSelection;
			}
			else
			{
				// A forced race reduces the list to one button, and the saved index is not
				// applied.
				cRace = ms_cForceRace;
				UIListBox.ListSetItemCount(m_cList, 1);
				UIButtonWithBackground btn = (UIButtonWithBackground)m_cList.GetItem(0);
				btn.SetData(cRace);
				btn.SetNormalTexture(cRace.GetIcon());
				btn.SetTextureAlpha(1);
				btn.SetInfoText(cRace.GetIconText());
				btn.SetIcons(cRace.GetLocationIcon(), null);				 
			};				

		};
		int iLastRaceSelectionCustom = (int)GameObject.EvaluateExpression(GetCurRaceVarNameCustom());
		if(m_cListCustom != null)
		{
			 // Starting with an empty vector makes a missing Custom logic behave like having no
			 // custom races.
			 java.util.Vector vRaces = new java.util.Vector();
			 GameLogic cCustomLogic = RallyGame.GetGameLogic("Custom");
			 if(cCustomLogic != null)
				vRaces = cCustomLogic.GetRacesList();

			// With no custom races, the standard tab is checked if it is not already, and the
			// custom tab is disabled.
			if(vRaces.size() == 0)
			{
				UITabMenu cTabs = (UITabMenu)GetElem("ID_TABS");				
				if(!cTabs.GetCheckedID().equals("ID_TAB_STANDARD"))
				{
					((UIButton)GetElem("ID_TAB_STANDARD")).SetCheck(true);
				};					
				((UIButton)GetElem("ID_TAB_CUSTOM")).SetDisabled(true);

			}
			else
				((UIButton)GetElem("ID_TAB_CUSTOM")).SetDisabled(false);

			UIListBox.ListSetItemCount(m_cListCustom, vRaces.size());
			int nAvailability;
			for( int i = 0; i < vRaces.size(); i++ ) 
			{				
				cRace = (RaceInfo)vRaces.elementAt(i);
				nAvailability = cRace.GetAvailabilityState();
				UIButtonWithBackground btn = (UIButtonWithBackground)m_cListCustom.GetItem(i);
				btn.SetData(cRace);
				// SetData runs before this check, so an unavailable race can still be highlighted;
				// OnListButton then disables Next for it.
				if(nAvailability == 0)
					continue;
				btn.SetNormalTexture(cRace.GetIcon());
				btn.SetTextureAlpha(1 );
				btn.SetInfoText(cRace.GetIconText());
			};
			m_iSelectionCustom = iLastRaceSelectionCustom;

		};	
	};

	int TranslateIdToInt(String sId)
	{
		int nID = -1;
		if(sId.equals("ID_BACK"))
			return  101;

		if(sId.equals("ID_ROLLBACK"))
			return  209;

		if(sId.equals("ID_NEXT"))
			return  100;

		if(sId.equals("ID_TAB_STANDARD"))
			return  ID_TAB_STANDARD;

		if(sId.equals("ID_TAB_CUSTOM"))
			return  ID_TAB_CUSTOM;	

		if(sId.equals("ID_WEATHER"))
			return  ID_WEATHER;

		if(sId.equals("ID_DAYTIME"))
			return  ID_DAYTIME;

		if(sId.equals("ID_LAPS"))
			return  ID_LAPS;

		return  super.TranslateIdToInt(sId);
		
	};

	void OnUICommand (UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
		int nID = TranslateIdToInt(cSender.m_sId);

		// Command 1 is a double click, and only ID 202 reacts to it. This class never returns 202
		// itself, so that ID comes from super.TranslateIdToInt.
		if(nCommand == 1 /*UI_EVENT_DBL_CLICK*/ && nID == 202)
		{ 
			CallOnFrameEnd("OnListButtonDblClick");
			return;
		};		
		
		// Only command 0 reaches the switch; any other command is ignored.
		if(nCommand !=0) return;
		switch(nID) 
		{
			case 101:
				OnBack();
				break;
			case 100:
				OnNext();
				break;
			case 209:
				OnRollback();
				break;
			case 202:
				// List clicks and both tab switches refresh through OnListButton, which checks
				// which list is visible.
				CallOnFrameEnd("OnListButton");
				break;
			case ID_TAB_STANDARD:
				CallOnFrameEnd("OnListButton");
				break;
			case ID_TAB_CUSTOM:
				CallOnFrameEnd("OnListButton");
				break;
			case ID_WEATHER:
			case ID_DAYTIME:
			case ID_LAPS:
				// Any change to a control rewrites the selected race's parameters and reruns its
				// description script.
				CallOnFrameEnd("OnParamsChanged");
				break;
			default:
				break;
		};
		GameObject.LogLine("-i--  Click -----" + cSender.m_sId);
	};

	void OnParamsChanged()
	{
		// Nothing is updated until a race is selected. Show clears ms_cSelectedRace, and
		// OnListButton sets it again.
		if(ms_cSelectedRace != null)
		{
			SetParamsToRace(ms_cSelectedRace);
			UpdateDescription(ms_cSelectedRace);
		};
	};

	public void Show(Object cObj)
	{
		// Passing a RaceInfo forces a single race; any other object, including null, returns to
		// normal selection.
		if(cObj instanceof RaceInfo)
			ms_cForceRace = (RaceInfo)cObj;
		else
			ms_cForceRace = null;

		super.Show(cObj);	

	};
	public void Show()
	{
		// Does nothing until m_bInited is set.
		if(!m_bInited) return;
		ms_cSelectedRace = null;
		ms_nCarsToAdd = 1;

		// The current player's cash is set to 999999999 every time the screen opens.
		RallyGame.ms_CurrentPlayer .m_iCash = 999999999;

		RallyGame.ms_CurrentPlayer.UpdateArcadeAvailableRaces();

		// The lists must be rebuilt before the selections below are applied, because UpdateList
		// sets m_iSelection and m_iSelectionCustom.
		UpdateList();
		super.Show();
		
		if(ms_cForceRace == null)
		{
			m_cList.SetSelectionNoSmooth(m_iSelection);
			m_cListCustom.SetSelectionNoSmooth(m_iSelectionCustom);
		}
		else
		{
			((UIButton)GetElem("ID_TAB_STANDARD")).SetCheck(true);
			m_cList.SetSelectionNoSmooth(0);
		};

		// Loads the highlighted race's settings into the controls and sets ms_cSelectedRace again.
		OnListButton();

		ShowButtons();
		boolean bForceRace = (ms_cForceRace != null);
		TryPlayMusic();		
		// A forced race locks the parameter controls and both tabs. The custom tab also stays
		// disabled when no custom races exist.
		m_cLaps.SetDisabled(bForceRace);
		m_cDayTime.SetDisabled(bForceRace);
		m_cWeather.SetDisabled(bForceRace);
		m_cWeatherWinter.SetDisabled(bForceRace);
		((UIButton)GetElem("ID_TAB_STANDARD")).SetDisabled(bForceRace);
		((UIButton)GetElem("ID_TAB_CUSTOM")).SetDisabled(bForceRace || !AreCustomRacesAvailable());

		ProcessVisScript("data/logiccommon/MenuVis/MenuArcade.vis");
		((UIButton)GetElem("ID_NEXT")).SetFocus(true);

		// дисаблим кастомных гоночников в демке сингел плеера
		if(RallyGame.s_bSinglePlayerDemo)
		{
			((UIButton)GetElem("ID_TAB_CUSTOM")).SetDisabled(true);
		};

	};

	boolean AreCustomRacesAvailable()
	{
		GameLogic cCustomLogic = RallyGame.GetGameLogic("Custom");
		if(cCustomLogic != null)
		{
			// Returns true only when the Custom logic exists and its race list is non-null and
			// non-empty.
			if(cCustomLogic.GetRacesList() != null && cCustomLogic.GetRacesList().size() > 0)
				return true;
			else
				return false;
		}
		else
			return false;
	};

	void UpdateTitleAndSubtitle()
	{
		super.UpdateTitleAndSubtitle();
		String sRealism = null;				
		// Both branches use the same realism name; the forced branch adds the ghost race title
		// text.
		if(ms_cForceRace == null)
		{
			sRealism = RallyGame.s_RealismSettings.GetRealismName(RallyGame.ms_CurrentPlayer.m_nRealism);
			((UIStatic)GetElem("ID_TITLE")).SetText(RallyGame.s_cGameLogic.GetName() + "  " + sRealism);
		}
		else
		{
			sRealism = RallyGame.s_RealismSettings.GetRealismName(RallyGame.ms_CurrentPlayer.m_nRealism);
			((UIStatic)GetElem("ID_TITLE")).SetText(RallyGame.s_cGameLogic.GetName() + " &MenuArcadeGhostRaceTitle& " + "  " + sRealism);			
		};
	};

	void OnListButtonDblClick()
	{
		// A double click acts like Next only while Next is enabled, which OnListButton ties to the
		// race's availability.
		if(m_cNextBtn.m_bDisabled) return;
		OnNext();
	};

	void OnNext()
	{			
		UIMenuButton SelectedBtn = null;
		if(ms_cForceRace == null)
		{
			// The visible list decides which selection is used.
			boolean bCustom = m_cListCustom.IsActuallyVisible();
			if(bCustom)
				SelectedBtn = (UIMenuButton)m_cListCustom.GetSelected();
			else
				SelectedBtn = (UIMenuButton)m_cList.GetSelected();
			
			if (SelectedBtn == null) return;
			
			// Both indices are saved, even though only one list was used, so each tab reopens at
			// its last position.
			m_iSelectionCustom = m_cListCustom.GetSelection();
			m_iSelection = m_cList.GetSelection();
			RaceInfo cRace = (RaceInfo)SelectedBtn.GetData();

			// там в переменных выражений хранится последняя выбраная гонка
			String sVarName = GetCurRaceVarName();
			// Stores the index as an expression assignment, for example "<logic ID>_CurRace:=3",
			// which UpdateList reads back; the profile is then saved.
			GameObject.EvaluateExpression(sVarName + ":=" + m_iSelection);

			sVarName = GetCurRaceVarNameCustom();
			GameObject.EvaluateExpression(sVarName + ":=" + m_iSelectionCustom);

			RallyGame.SavePlayerProfile();
			ms_cSelectedRace = cRace;
			SetParamsToRace(ms_cSelectedRace);
		}
		else
			ms_cSelectedRace = ms_cForceRace;			


		// A forced race goes on with its own parameters unchanged. Both paths open car selection
		// in arcade mode.
		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_SELECT_CAR, new Integer(RallyMainMenuModule._UI_ARCADE));
	};

	
	void SetParamsToRace(RaceInfo cRace)
	{
		// Snowy races take their weather from the winter control, which GetParamsFromRace shows in
		// that case.
		Object cWeather = (cRace.IsSnowy()) ? m_cWeatherWinter.GetSelected().m_cData : m_cWeather.GetSelected().m_cData;
		Object cDayTime = m_cDayTime.GetSelected().m_cData;
		Object cLaps = m_cLaps.GetSelected().m_cData;		

		// The Integer hour becomes a float, for example 14 becomes 14.0f. SetupLightsOnByDefault
		// runs only after hour, weather and laps are all set.
		cRace.m_fHour = ((Integer)cDayTime).floatValue(); 
		cRace.m_sWeather= new String((String)cWeather);
		cRace.m_nLapsCount = ((Integer)cLaps).intValue();
		cRace.SetupLightsOnByDefault();
	};

	void  GetParamsFromRace(RaceInfo cRace)
	{
		// Only the control that matches the track's season is shown, and its selection is set from
		// the race's weather string.
		if(cRace.IsSnowy())
		{
			m_cWeather.Hide();
			m_cWeatherWinter.Show();
			m_cWeatherWinter.SetSelectionByStringData(cRace.m_sWeather);		
		}
		else
		{
			m_cWeather.Show();
			m_cWeatherWinter.Hide();
			m_cWeather.SetSelectionByStringData(cRace.m_sWeather);		
		};
		// The hour is truncated, so 17.9 selects 17:00.
		m_cDayTime.SetSelectionByIntegerData((int)cRace.m_fHour);
		m_cLaps.SetSelectionByIntegerData(cRace.m_nLapsCount);
	};
	void HideButtons()
	{
	};
	void ShowButtons()
	{ 
		UIMenu cMenu  = (UIMenu)GetElem("ID_MENU");
		cMenu.Show();
	}; 

	public void Hide()
	{
		super.Hide();
	};	
	
	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);
		switch(nID)
		{
			case 2:
				ShowButtons();
				break;
			default:
				break;
		};
	};
	void OnNoFromDlg(int nID)
	{
		super.OnNoFromDlg(nID);
	};

	void OnRollback()
	{
		// In the demo a notice dialog opens instead of the rollback screen.
		if(RallyGame.s_bDemo)
		{
			ThisIsDemoDlg();
		}
		else
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_ROLLBACK);
	};

	static int test = 0;

	/**
	 * test registers the profile entry once and starts timing; test2, scheduled through
	 * CallMethodIn with 1.0f, logs the ProfileEnd result.
	 */
	void test()
	{
		if(test == 0)
			test = ProfileAdd("Java", "test");
		ProfileBegin(test);
		CallMethodIn("test2", 1.0f);
	};

	void test2()
	{
		GameObject.LogR("TEST " + ProfileEnd(test));
	};

	void OnBack()
	{
		// Leaving clears the selection. Without a forced race, both indices are saved before
		// returning to solo race. With a forced race, ms_cForceRace is cleared and replay loading
		// opens instead.
		ms_cSelectedRace = null;
		if(ms_cForceRace == null)
		{
			// там в переменных выражений хранится последняя выбраная гонка
			String sVarName = GetCurRaceVarName();
			GameObject.EvaluateExpression(sVarName + ":=" + m_iSelection);
			sVarName = GetCurRaceVarNameCustom();
			GameObject.EvaluateExpression(sVarName + ":=" + m_iSelectionCustom);
			RallyGame.SavePlayerProfile();
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SOLO_RACE);
		}
		else
		{
			ms_cForceRace = null;
			RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_REPLAY_LOAD);
		};
	};

	void OnKeyEscape()
	{
		OnBack();
	};

	void SetResultsButton()
	{
	};

	void OnListButton()
	{
		UIMenuButton SelectedBtn = null;
		// The visible list supplies the button, and only that list's stored index is updated.
		boolean bCustom = m_cListCustom.IsActuallyVisible();
		if(bCustom)
			SelectedBtn = (UIMenuButton)m_cListCustom.GetSelected();
		else
			SelectedBtn = (UIMenuButton)m_cList.GetSelected();
		if (SelectedBtn == null)  return;
		if(bCustom)
			m_iSelectionCustom = m_cListCustom.GetSelection();
		else
			m_iSelection = m_cList.GetSelection();
		RaceInfo cRace =(RaceInfo)SelectedBtn.GetData();
		GetParamsFromRace(cRace);
		
		if(m_cLaps != null)
		{
			// Laps can be edited only on closed tracks, and never for a forced race.
			m_cLaps.SetDisabled(cRace.m_bClosedTrack == false || ms_cForceRace != null);
		};

		// Exposes the race to expressions under the name CurrSelectedRace.
		GameObject.AddExpressionObject(cRace, "CurrSelectedRace");						
		UIStatic m_cTrackName = (UIStatic)GetElem("ID_TRACK_NAME");
		m_cTrackName.SetText(Text.Get(cRace.GetName()));
		
		UpdateDescription(cRace);
		ms_cSelectedRace = cRace;

		// A race with availability state 0 can be viewed, but Next is disabled for it.
		if(cRace.GetAvailabilityState() == 0)
			m_cNextBtn.SetDisabled(true);
		else
			m_cNextBtn.SetDisabled(false);
	};

	void UpdateDescription(RaceInfo cRace)
	{
		ProcessVisScript(cRace.GetVisScriptPath());
	};

	String GetCurRaceVarName()
	{
		// The name is built from the current game logic's ID, so each logic keeps its own saved
		// selection.
		return RallyGame.GetGameLogic().GetID()+"_CurRace";
	};

	String GetCurRaceVarNameCustom()
	{
		return RallyGame.GetGameLogic().GetID()+"_CurRaceCustom";
	};

}
