/**
 * Runs the championship menu screen built from its script file. A click reaches OnUICommand with
 * the sender's string id, which TranslateIdToInt turns into an int constant that picks the action:
 * stage selection, track selection, OK, back or garage. The chosen stage and track indices are
 * static fields. SelectStage marks and enables stage buttons and then always resets the track to 0
 * through SelectTrack, which refreshes the five track bars and their info text. OnOk turns the
 * stored stage and track into a race, checks the active car, saves the profile, adds the player as
 * the human driver and starts the race. Back saves the profile and returns to the main UI.
 */
public class MenuChampionship extends RallyUserInterface
{
	/**
	 * Command codes returned by TranslateIdToInt and matched in OnUICommand. They only need to
	 * differ from each other and from -1, which stands for an unknown id.
	 */
	static final int ID_OK=123;
	static final int ID_BACK=124;
	static final int ID_REGION_1=125;
	static final int ID_REGION_2=126;
	static final int ID_REGION_3=127;
	static final int ID_REGION_4=128;
	static final int ID_REGION_5=129;

	/**
	 * Stage commands 201 to 205 call SelectStage with zero-based indices 0 to 4.
	 */
	static final int ID_STAGE_SELECT_1=201;
	static final int ID_STAGE_SELECT_2=202;
	static final int ID_STAGE_SELECT_3=203;
	static final int ID_STAGE_SELECT_4=204;
	static final int ID_STAGE_SELECT_5=205;

	static final int ID_GARAGE=301;

	/**
	 * Element ids as they appear in the screen script. Each ID_REGION_n and ID_REG_BAR_n pair maps
	 * to the same region command.
	 */
	static final String STR_ID_OK = "ID_OK";
	static final String STR_ID_BACK = "ID_BACK";
	static final String STR_ID_REGION_1 = "ID_REGION_1";
	static final String STR_ID_REGION_2 = "ID_REGION_2";
	static final String STR_ID_REGION_3 = "ID_REGION_3";
	static final String STR_ID_REGION_4 = "ID_REGION_4";
	static final String STR_ID_REGION_5 = "ID_REGION_5";
	static final String STR_ID_REG_BAR_1 = "ID_REG_BAR_1";
	static final String STR_ID_REG_BAR_2 = "ID_REG_BAR_2";
	static final String STR_ID_REG_BAR_3 = "ID_REG_BAR_3";
	static final String STR_ID_REG_BAR_4 = "ID_REG_BAR_4";
	static final String STR_ID_REG_BAR_5 = "ID_REG_BAR_5";

	static final String STR_ID_STAGE_SELECT_1 = "ID_STAGE_SELECT_1";
	static final String STR_ID_STAGE_SELECT_2 = "ID_STAGE_SELECT_2";
	static final String STR_ID_STAGE_SELECT_3 = "ID_STAGE_SELECT_3";
	static final String STR_ID_STAGE_SELECT_4 = "ID_STAGE_SELECT_4";
	static final String STR_ID_STAGE_SELECT_5 = "ID_STAGE_SELECT_5";

	static final String STR_ID_GARAGE = "ID_GARAGE";

	/**
	 * Race found by the last OnOk. It is reset to null at the start of OnOk and in Close, and it
	 * is static, so every instance shares it.
	 */
	static RaceInfo ms_cSelectedRace=null;

	/**
	 * Zero-based stage and track indices. They are static, so they keep their values between shows
	 * of the screen; UpdateInfo re-applies the stage, and SelectStage resets the track to 0.
	 */
	static int m_nSelectedStage = 0;
	static int m_nSelectedTrack = 0;
	
	MenuChampionship()
	{
		m_sFile="data\\menu\\scr\\Championship.scr";
	};

	public void OnCreate()
	{
		super.OnCreate();
	};
	
	public void OnInit ()
	{
		super.OnInit();

		m_bUseCoolSprites = true;
		m_bUseSpark = true;
		m_bUseDigit  = true;
		m_bUseMeter = true;
	};

	public void Show(Object cData)
	{
		super.Show(cData);
	};
 

	public void Show ( )
	{
		super.Show();
		// Re-applies the stored stage, and so resets the track, each time the screen is shown
		// without data; the Show(Object) overload does not do this.
		UpdateInfo();
	};

	void OnKeyPressed(int nKey, char cChar)
	{
		super.OnKeyPressed(nKey,cChar);

		// With s_bE3Demo set, ID_CONTROLS is enabled only while keys 29 and 42 are both held;
		// OnKeyReleased disables it again once either key is up.
		if (RallyGame.s_bE3Demo)
		{
			if ( GetKeyState(29) && GetKeyState(42))
			{
				((UIButton)GetElem("ID_CONTROLS")).SetDisabled(false);
			}
		}
	};

	void OnKeyReleased(int nKey, char cChar)
	{
		super.OnKeyReleased(nKey,cChar);

		if (RallyGame.s_bE3Demo)
		{
			if (!GetKeyState(29) || !GetKeyState(42))
			{
				((UIButton)GetElem("ID_CONTROLS")).SetDisabled(true);
			}
		}
	};

	void OnUICommand(UIWindow cSender,int nCommand)
	{
		super.OnUICommand (cSender, nCommand);

		int nID;

		// Command 1 is only logged; command 0 is the one that triggers actions.
		if (nCommand == 1)
		{
			GameObject.LogLine(new StringBuffer("-i-- Double Click -----").append(cSender.m_sId).toString());
		}

		if (nCommand == 0)
		{
			nID = -1;
			System.out.println(new StringBuffer("Command = ").append(cSender.m_sId).toString());
			// An id unknown to TranslateIdToInt gives -1, which matches no case, so the click is
			// only logged.
			nID = TranslateIdToInt (cSender.m_sId);

			switch (nID)
			{
				case ID_OK:
					OnOk ();
				break;

				case ID_BACK:
					OnBack ();
				break;

				// Both region and region-bar clicks select a track of the current stage, and
				// region n selects track n-1.
				case ID_REGION_1:
					SelectTrack(0);
				break;

				case ID_REGION_2:
					SelectTrack(1);
				break;

				case ID_REGION_3:
					SelectTrack(2);
				break;

				case ID_REGION_4:
					SelectTrack(3);
				break;

				case ID_REGION_5:
					SelectTrack(4);
				break;

				case ID_STAGE_SELECT_1:
					System.out.println("Click on stage 1");
					SelectStage(0);
				break;

				case ID_STAGE_SELECT_2:
					System.out.println("Click on stage 2");
					SelectStage(1);
				break;

				case ID_STAGE_SELECT_3:
					SelectStage(2);
				break;

				case ID_STAGE_SELECT_4:
					SelectStage(3);
				break;

				case ID_STAGE_SELECT_5:
					SelectStage(4);
				break;

				case ID_GARAGE:
					// The string must match the method name OnGarage, which runs at frame end
					// rather than inside this handler.
					CallOnFrameEnd("OnGarage");
				break;
			};

			GameObject.LogLine(new StringBuffer("-i--  Click -----").append(cSender.m_sId).toString());

		};
	};

	void OnSelectRegion(int nRegion)
	{
		SelectRegion(nRegion);
	};

	void UpdateInfo()
	{
		UIStatic strPlayerInfo = (UIStatic) GetElem("ID_PLAYER_INFO");

		SelectStage(m_nSelectedStage);
	};

	// stage = stage of the championship
	void SelectStage(int nStage)
	{
		// If the player has no ChampInfo or no current championship, the method returns and
		// m_nSelectedStage stays unchanged.
		ChampInfo champInfo = RallyGame.ms_CurrentPlayer.s_cChampInfo;
		if (champInfo == null)
			return;

		// get player championship
		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		if (currentChampionship == null)
			return;


		// Stage buttons 1 and 2 are processed. Element names are 1-based, so i = 0 uses
		// ID_STAGE_SELECT_1 and ID_STAGE_SELECT_COVER_1.
		final int nStageNum = 2;
		// Go through all stages
		for (int i=0; i < nStageNum; i++)
		{
			// get UI part
			UIButton btn = (UIButton) GetElem(new StringBuffer("ID_STAGE_SELECT_").append(i+1).toString());
			UIMenu btnCover = (UIMenu) GetElem(new StringBuffer("ID_STAGE_SELECT_COVER_").append(i+1).toString());
			// A missing button or cover skips that stage and does not stop the loop.
			if (btn == null || btnCover == null)
				continue;

			if (i==nStage)
			{
				btnCover.Show();
			}
			else
			{
				btnCover.Hide();
			};

			// get stage data
			ChampStage stage = currentChampionship.GetStageByNum(i);
			// A stage the championship lacks hides its button; an existing stage's button is
			// disabled unless IsStageAvailable is true.
			if (stage == null)
				btn.Hide();
			else
			{
				boolean bAvailable = currentChampionship.IsStageAvailable(i);
				btn.SetDisabled(!bAvailable);			
			}
		}

		// set new selection
		m_nSelectedStage = nStage;

		// update tracks in this stage
		SelectTrack(0);
	};

	// track = track of the selected stage
	void SelectTrack(int nSelectedTrack)
	{
		// get player championship
		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		// On either early return, m_nSelectedTrack keeps its old value.
		if (currentChampionship == null)
			return;

		// Get selected stage info
		ChampStage selectedStage = currentChampionship.GetStageByNum(m_nSelectedStage);
		if (selectedStage == null)
			return;

		// Five track slots. For example, nSelectedTrack = 2 shows ID_REG_BAR_3_COVER and hides the
		// other four covers.
		final int nTrackNum = 5;		

		// Update tracks
		for (int i=0; i< nTrackNum; i++)
		{

			// get UI part
			UIButton btn = (UIButton) GetElem(new StringBuffer("ID_REG_BAR_").append(i+1).toString());
			UIMenu btnCover = (UIMenu) GetElem(new StringBuffer("ID_REG_BAR_").append(i+1).append("_COVER").toString());
			// get info about this track
			UIStatic txtTrackInfo = (UIStatic) GetElem(new StringBuffer("ID_TRACK_INFO_").append(i+1).toString());
			if (btn == null || btnCover == null || txtTrackInfo == null)
			{
				System.out.println("No button");				continue;
			}

			if (i==nSelectedTrack)
			{
				btnCover.Show();
			}
			else
			{
				btnCover.Hide();
			};

			// Cleared first, so a slot whose track is missing shows no text left over from an
			// earlier stage.
			txtTrackInfo.SetText("");

			ChampTrack track = selectedStage.GetTrack(i);
			// A missing track hides its bar; an existing track's bar is shown and disabled unless
			// IsEnabled is true.
			if (track == null)
				btn.Hide();
			else
			{
				btn.Show();
				boolean bAvailable = track.IsEnabled();
				btn.SetDisabled(!bAvailable);

				// hack info
				txtTrackInfo.SetText(track.GetHackInfo());
			}
		}

		// Stored even when no track exists at that index; OnOk then stops at its null check for
		// the track.
		m_nSelectedTrack = nSelectedTrack;
	};

	void SelectRegion(int nRegion)
	{
		// Regions here are 1-based, unlike SelectTrack. The matching region and bar covers are
		// shown and all others hidden, so a value outside 1 to 5 hides every cover.
		for (int i=1;i<6;i++)
		if (i==nRegion)
		{
			GetElem(new StringBuffer("ID_REGION_").append(i).append("_COVER").toString()).Show();
			GetElem(new StringBuffer("ID_REG_BAR_").append(i).append("_COVER").toString()).Show();
		}
		else
		{
			GetElem(new StringBuffer("ID_REGION_").append(i).append("_COVER").toString()).Hide();
			GetElem(new StringBuffer("ID_REG_BAR_").append(i).append("_COVER").toString()).Hide();
		};
	}

	/**
	 * Empty hook that OnOk calls with 0.0f before rendering.
	 */
	void OnLoadingProgress(float fProgress)
	{


	}

	String GetCurRaceVarName ()
	{
			// Prefixes the game logic id to "_CurRace"; for example, id 7 gives "7_CurRace".
			return new StringBuffer(new Integer(RallyGame.GetGameLogic().GetID()).toString()).append("_CurRace").toString();
	};

	
	void OnOk()
	{

		System.out.println("OnOk");

		ChampInfo champInfo = GetCurrPlayer().s_cChampInfo;

		// Cleared first, so if the lookup stops early the field stays null.
		ms_cSelectedRace=null;

		// find race
		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		// The chain goes from championship to stage to track; a null at any step returns without a
		// dialog.
		if (currentChampionship == null)
			return;
		ChampStage stage = currentChampionship.GetStageByNum(m_nSelectedStage);
		if (stage == null)
			return;
		ChampTrack track = stage.GetTrack(m_nSelectedTrack);
		if (track == null)
			return;

		System.out.println( new StringBuffer("Try to find available tracks, race number 0, ").append(track.m_sRaceID).toString() );
		// Looks up the race by the selected track's race id.
		ms_cSelectedRace = RallyGame.GetGameLogic().FindRace(track.m_sRaceID);

		RaceInfo cRace=ms_cSelectedRace;
		CarInfo cCar=RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

		// Without an active car, a dialog is shown and nothing else happens.
		if ( cCar==null )
		{
			YesNoDialog(-1,"&&NoCarBeforeRaceTitle&&","&&NoCarBeforeRaceText&&",null,null,null,false,"ID_OK");
			return;
		};


		// m_bSkipCarCheck bypasses both the race-eligibility check and the car-condition check;
		// otherwise each failure shows its own dialog and stops.
		if (!RallyGame.m_bSkipCarCheck)
		{
			if ( !cRace.CanCarRace(cCar) )
			{
				YesNoDialog(-1,"&&MenuRaceSelectionWrongCarTitle&&","&&MenuRaceSelectionWrongCarText&&",null,null,null,false,"ID_OK");
				return;
			};
			
			if (!cCar.CanRace())
			{
				YesNoDialog(-1,"&&MenuRaceSelectionCarCannotRaceTitle&&","&&MenuRaceSelectionCarCannotRaceText&&",null,null,null,false,"ID_OK");
				return;
			}
		}	

		TryStopMusic();
		GameLogic.SetCurRaceInfo(cRace);

		// Progress is reported and a frame is rendered before the profile is saved and the race is
		// started.
		OnLoadingProgress(0.0f);
		ForceRender();
		
		RallyGame.SavePlayerProfile();

		// pro jistotu
		cRace.ClearDrivers();

		// add player to race

		DriverInfo cDrv=cRace.AddDriverHuman(cCar);
		// The driver's name is taken from the current player's name.
		cDrv.m_sName = new String( RallyGame.ms_CurrentPlayer.GetName() );

		// Removes the menu's car and boss car before the race runs.
		RallyGame.s_cMenuModule.RemoveCar();
		RallyGame.s_cMenuModule.RemoveBossCar();


		RallyGame.ExecuteRaceSingle(cRace,-1);
	}

	void OnBack()
	{
		Close();
	};

	/**
	 * Profile handle registered on the first OnGarage call; 0 means it is not registered yet.
	 */
	static int PROFILE_OnGarage = 0;

	void OnGarage()
	{
		if (PROFILE_OnGarage == 0)
		{
			PROFILE_OnGarage = ProfileAdd("Java","OnGarage");
		}

		GameObject.LogR("OnGarage...");
		// ProfileBegin and ProfileEnd bracket showing the car and switching to the garage UI, and
		// the elapsed value is written to the log.
		ProfileBegin (PROFILE_OnGarage);

		RallyGame.s_cMenuModule.ShowCar();

		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE);

		GameObject.LogR(new StringBuffer("...OnGarage in ").append(ProfileEnd(PROFILE_OnGarage)).toString());

	};

	

	void Close()
	{
		// Drops the selected race and saves the profile before returning to the main UI.
		ms_cSelectedRace = null;
		RallyGame.SavePlayerProfile();
		((RallyMainMenuModule)GetModule()).ShowUI (RallyMainMenuModule._UI_MAIN);
	};

	/**
	 * Uses exact, case-sensitive comparisons. A null sID throws NullPointerException at the first
	 * equals call.
	 */
	int TranslateIdToInt (String sID)
	{
		if (sID.equals(STR_ID_OK))
		{
			return ID_OK;
		}
		else if (sID.equals(STR_ID_BACK))
		{
			return ID_BACK;
		}
		else if ((sID.equals(STR_ID_REGION_1)) || (sID.equals(STR_ID_REG_BAR_1)))
		{
			return ID_REGION_1;
		}
		else if ((sID.equals(STR_ID_REGION_2))|| (sID.equals(STR_ID_REG_BAR_2)))
		{
			return ID_REGION_2;
		}
		else if ((sID.equals(STR_ID_REGION_3)) || (sID.equals(STR_ID_REG_BAR_3)))
		{
			return ID_REGION_3;
		}
		else if ((sID.equals(STR_ID_REGION_4))|| (sID.equals(STR_ID_REG_BAR_4)))
		{
			return ID_REGION_4;
		}
		else if ((sID.equals(STR_ID_REGION_5))|| (sID.equals(STR_ID_REG_BAR_5)))
		{
			return ID_REGION_5;
		}
		
		else if (sID.equals(STR_ID_STAGE_SELECT_1))
		{
			return ID_STAGE_SELECT_1;
		}
		else if (sID.equals(STR_ID_STAGE_SELECT_2))
		{
			return ID_STAGE_SELECT_2;
		}
		else if (sID.equals(STR_ID_STAGE_SELECT_3))
		{
			return ID_STAGE_SELECT_3;
		}
		else if (sID.equals(STR_ID_STAGE_SELECT_4))
		{
			return ID_STAGE_SELECT_4;
		}
		else if (sID.equals(STR_ID_STAGE_SELECT_5))
		{
			return ID_STAGE_SELECT_5;
		}

		else if (sID.equals(STR_ID_GARAGE))
		{
			return ID_GARAGE;
		}


		// Any other id yields -1, which OnUICommand ignores.
		return -1;

	};
}
