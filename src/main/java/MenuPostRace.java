/*
 * Post-race results screen: it collects one row per finished driver into parallel vectors through
 * AddFinishedResult, draws up to 30 of them into a list box in RebuildInfo, and offers replay,
 * save replay, save ghost, try again, continue and OK actions. Show resets the screen, decides
 * whether try again and save ghost are allowed, and copies the race car state back to the garage
 * car. ShowRewards then steps through pending rewards one per call before moving on. DisableAll
 * and EnableAll gate every button through IsDisabled, which also blocks command handling.
 */
import java.util.ArrayList;

public class MenuPostRace extends RallyUserInterface {
	/**
	 * Row limit for the results list; when more drivers finished, the last two rows are kept for a
	 * "..." gap and the local driver.
	 */
	static final int _MAX_PLAYERS_ON_LIST = 30;

    static final int ID_REPLAY = 1200;
    static final int ID_CONTINUE = 1202;
    static final int ID_OK = 1203;
    static final int ID_TRY_AGAIN = 1204;
    static final int ID_SAVE_REPLAY = 1205;
    static final int ID_SAVE_GHOST = 1206;

	/**
	 * Parallel lists filled by AddFinishedResult and emptied by ClearTimes; index i in each
	 * belongs to the same driver, and RebuildInfo reads them by that index.
	 */
	java.util.Vector    m_vTimes   = new java.util.Vector();
	java.util.Vector    m_vDrivers = new java.util.Vector();
	java.util.Vector    m_vCars    = new java.util.Vector();
	java.util.Vector    m_vDiffs   = new java.util.Vector();
	java.util.Vector    m_vHuman   = new java.util.Vector();
	java.util.Vector    m_vRealism = new java.util.Vector();

	/**
	 * Rewards still to show; the head is the one displayed, and it is removed once shown.
	 */
	ArrayList m_aRewardsToShow = new ArrayList();

	boolean m_bDisabled = false;

	/**
	 * Set false by OnReplay so the next Show skips copying the race car into the garage car; Show
	 * always sets it back to true.
	 */
	boolean	m_bShouldCopyCarInfoFromRace = true;
	/**
	 * Damage percent of the race car with wheels remounted, taken when Show copies the car info.
	 */
	float m_fCarDamageAfterRace = 0.0f;

    /**
     * Turns the realism column on; when set, AddFinishedResult also fills m_vRealism and each row
     * shows a realism name.
     */
    boolean m_bShowRealism = false;
	
	UIListBox m_cPlayers = null;

	MenuPostRace() {				
    m_sFile = "data\\menu\\scr\\PostRace.scr";
  }
  

  	/**
  	 * Hides the realism title unless the realism column is on, then caches the players list box
  	 * used by RebuildInfo and PrecachePlayerList.
  	 */
  	public void	OnInit() {
		m_bShowBackground = false;
		super.OnInit();
        UIStatic cUIRealismTitle = (UIStatic) GetElem("ID_REALISM");
        if (cUIRealismTitle != null) {
            if (m_bShowRealism) {
                cUIRealismTitle.Show();
            } else {
                cUIRealismTitle.Hide();
            }
        }
		m_cPlayers = (UIListBox)GetElem("ID_LIST_PLAYERS");
    }
	
	
	/**
	 * Maps a button id string to its ID_ constant; any other id gives -1, which matches no case in
	 * OnUICommand.
	 */
	int TranslateIdToInt(String sId)
	{
        int nID = -1;
		if (sId.equals("ID_REPLAY"))		return ID_REPLAY;
		if (sId.equals("ID_CONTINUE"))		return ID_CONTINUE;
		if (sId.equals("ID_OK"))        return ID_OK;
		if (sId.equals("ID_TRY_AGAIN"))	return ID_TRY_AGAIN;
		if (sId.equals("ID_SAVE_REPLAY"))	return ID_SAVE_REPLAY;
		if (sId.equals("ID_SAVE_GHOST"))	return ID_SAVE_GHOST;

        return nID;
    }

	/**
	 * Only command 0 acts. In the demo mode only Continue works. Otherwise each action stops the
	 * menu music first, and saving a replay or ghost starts it again afterwards. Continue is
	 * passed to CallOnFrameEnd by the name "OnContinue" rather than being called at once.
	 */
	void OnUICommand(UIWindow cSender,int nCommand) {
	    if (IsDisabled())
		    return;
        super.OnUICommand(cSender, nCommand);

		if (nCommand == 0) {
			if (RallyGame.s_bDemo1C) {
                int nID = TranslateIdToInt(cSender.m_sId);
                switch (nID) {
					case ID_CONTINUE:
						TryStopMusic();
						CallOnFrameEnd("OnContinue");
						break;
				}
            } else {
            	int nID = TranslateIdToInt(cSender.m_sId);
                switch (nID) {
					case ID_REPLAY:
						TryStopMusic();
						OnReplay();
						break;
					case ID_CONTINUE:
						TryStopMusic();
						CallOnFrameEnd("OnContinue");
						break;
					case ID_OK:
						TryStopMusic();
						OnOk();
						break;
					case ID_TRY_AGAIN:
						TryStopMusic();
						OnTryAgain();
						break;
					case ID_SAVE_REPLAY:
						TryStopMusic();
						OnSaveReplay();
						TryPlayMusic();
						break;
					case ID_SAVE_GHOST:
						TryStopMusic();
						OnSaveGhost();
						TryPlayMusic();
						break;
                }
            }
		}
	}

	/**
	 * Outside arcade mode a yes/no dialog with id 30 opens, and Restart runs only when
	 * OnYesFromDlg receives 30; arcade mode restarts at once.
	 */
	void OnTryAgain() {
		if (!RallyGame.IsArcadeMode())
            YesNoDialog(30,"&&MenuPostRaceTryAgainDlgTitle&&","&MenuPostRaceTryAgainDlgText&", null, null, null, true, "ID_NO");
        else
            Restart();
	}

	/**
	 * Restarts the current track. Then, when this is not a net post-race screen, no arcade race is
	 * selected and the menu car is the race car, it writes the race car state into the garage's
	 * active car, as Show does.
	 */
	void Restart() {
	    RallyGame.GetCurrentTrackModule().Restart();
            if (!(this instanceof MenuNetPostRace) && MenuArcade.ms_cSelectedRace == null) {
                TrackModule cModule = RallyGame.GetCurrentTrackModule();
                if (cModule.IsCarInMenuSameAsInRace()) {
                    CarInRace cCar = RallyGame.s_cCurrentRace.GetHumanDriver().GetCar();
                    CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
                    cCar.UpdateMenuCarInfo(cCarInfo);
                }
            }
    }

	/**
	 * Marks the next Show to skip the car copy, and stops the human driver's camera fade before
	 * the replay UI opens.
	 */
	void OnReplay() {
	    m_bShouldCopyCarInfoFromRace = false;
		RallyGame.GetCurrentTrackModule().GetRace().GetHumanDriver().m_Car.m_Camera.StopFade();
        ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REPLAY);
	}

    void OnSaveReplay() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REPLAY_SAVE);
	}

    void OnSaveGhost() {
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GHOST_SAVE);
	}

    void OnContinue() {
        OnOk();
    }

	/**
	 * Shows the head of m_aRewardsToShow: its text becomes m_sText, and it is registered as
	 * expression object "CurrReward" after any earlier one is removed. Type 1 also registers the
	 * matching part as "CurrRewardPart", and type 2 the matching car as "CurrRewardCar"; a missing
	 * one is logged and still registered. An empty list changes nothing.
	 */
	void RefreshRewardData() {
		if (m_aRewardsToShow.size() > 0) {
			RewardInfo cReward = (RewardInfo) m_aRewardsToShow.get(0);
			m_sText = cReward.getInfo();

			GameObject.RemoveExpressionObject("CurrReward");
			GameObject.AddExpressionObject(cReward, "CurrReward");
			if (cReward.m_nType==1) {
			        CarPart cPart = (CarPart)(RallyGame.GetGameLogic().FindPart(cReward.m_sItem));
			        if (cPart==null) GameObject.CrashLogError("cPart == null");
			        GameObject.RemoveExpressionObject("CurrRewardPart");
                    GameObject.AddExpressionObject(cPart, "CurrRewardPart");
			}
			if (cReward.m_nType==2) {
			    CarInfo cCar = RallyGame.GetGameLogic().FindCar(cReward.m_sItem);
			    if (cCar==null) GameObject.CrashLogError("cCar == null");
			    GameObject.RemoveExpressionObject("CurrRewardCar");
                GameObject.AddExpressionObject(cCar, "CurrRewardCar");
			}

			ProcessVisScript(cReward.GetVisScriptPath());
		}
	}

	void OnOk() {
        ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_ITOGI_GONKI);
    }

	/**
	 * Replaces the pending list with the game logic's rewards. If any exist, the rewards panel
	 * replaces the menu and results, OK gets focus, and the first reward is shown and then
	 * removed, so each later call shows the next one. With none left, OnOk moves on to the next
	 * screen.
	 */
	void ShowRewards() {
		GameLogic cGL = RallyGame.GetGameLogic();

		m_aRewardsToShow = cGL.GetRewardsToShow();

		if (m_aRewardsToShow.size() > 0) {
			UIMenu cRewards = (UIMenu)GetElem("ID_REWARDS");
			if (cRewards != null) {
				cRewards.SetVisible(true);
			}

			TryPlayMusic();
			
			UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
			if (cMenu != null) {
				cMenu.SetVisible(false);
			}            
            
			((UIStatic)GetElem("ID_RESULTS")).SetVisible(false);

			((UIButton)GetElem("ID_OK")).SetFocus(true);

			RefreshRewardData();

			m_aRewardsToShow.remove(0);
		} else {
			OnOk();
		}
	}

    /**
     * False when the rewards panel element is absent.
     */
    boolean IsRewardWindowVisible() {
        UIMenu cRewards = (UIMenu)GetElem("ID_REWARDS");
        if (cRewards != null) {
          return cRewards.IsActuallyVisible();
        }

        return false;
    }

	/**
	 * Resets to the results view: rewards hidden, menu and results visible, and all result vectors
	 * emptied, so AddFinishedResult must refill them after this call.
	 */
	public void	Show()
	{
		TryPlayMusic();
			
		UIMenu cRewards = (UIMenu)GetElem("ID_REWARDS");
		if (cRewards != null) {
			cRewards.SetVisible(false);
		}

		UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
		if (cMenu != null) {
			cMenu.SetVisible(true);
		}
        
		((UIStatic)GetElem("ID_RESULTS")).SetVisible(true);


		ClearTimes();

		// && binds tighter than ||, so this holds for a test drive, or when career restart is on
		// and the player driver exists and is alive, or when career restart and restart after
		// death are both on. Example: career restart on, restart after death off, player dead: all
		// three are false, so try again is disabled unless in arcade mode.
		boolean bCanTryAgain = RallyGame.GetGameLogic().IsCurrentRaceATestDrive()
			|| RallyGame.s_RealismSettings.IsRestartInCareerEnabled()
			 	&& RallyGame.s_cCurrentRace != null
		        && RallyGame.s_cCurrentRace.GetRaceInfo() != null
		        && RallyGame.s_cCurrentRace.GetRaceInfo().GetPlayerDriver() != null
		        && !RallyGame.s_cCurrentRace.GetRaceInfo().GetPlayerDriver().m_bDead
		    || RallyGame.s_RealismSettings.IsRestartInCareerEnabled() && RallyGame.s_RealismSettings.IsRestartAfterDeathEnabled();
		m_bTryAgainDisabled = !bCanTryAgain && !RallyGame.IsArcadeMode();

        // Net post-race screens and selected arcade races skip this; otherwise the race car is
        // copied to the garage car and its damage recorded, unless OnReplay cleared the flag.
        if (!(this instanceof MenuNetPostRace) && MenuArcade.ms_cSelectedRace == null ) {
            TrackModule cModule = RallyGame.GetCurrentTrackModule();
            if (cModule.IsCarInMenuSameAsInRace() && m_bShouldCopyCarInfoFromRace) {
                CarInRace cCar = RallyGame.s_cCurrentRace.GetHumanDriver().GetCar();
                CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
                cCar.UpdateMenuCarInfo(cCarInfo);
                m_fCarDamageAfterRace = cCar.GetAllPartsDamagePercentWithWheelsRemounted();
            }
		}
	    m_bShouldCopyCarInfoFromRace = true;


        // With no race or no button the flag keeps its value; otherwise save ghost is allowed only
        // when a main driver exists and CanSaveGhost agrees. A multiplayer demo always disables
        // it.
        UIButton cSaveGhost = (UIButton)GetElem("ID_SAVE_GHOST");
        Race cRace = RallyGame.GetCurrentTrackModule().GetRace();
        if (cRace != null && cSaveGhost != null) {
            RaceDriver cDrv = cRace.GetMainDriver();
            if (cDrv != null) {
                m_bSaveGhostDisabled = !cRace.CanSaveGhost(cDrv);
            } else {
                m_bSaveGhostDisabled = true;
            }
        }
        if(RallyGame.s_bMultiPlayerDemo) {
            m_bSaveGhostDisabled = true;
        }

		super.Show();

        HumanCarController.ClearAllUnwantedInputsInAllTargets();
	}

    /**
     * Both are read by UpdateButtons and recomputed in Show.
     */
    boolean m_bSaveGhostDisabled = true;
    boolean m_bTryAgainDisabled = false;
    
    void UpdateTitleAndSubtitle() {
        super.UpdateTitleAndSubtitle();
        // Title is the game logic name, two spaces and the player's realism name; subtitle is the
        // cup id wrapped as "&<cup>_NAME&", then " - " and the race name.
        String sRealism = RallyGame.s_RealismSettings.GetRealismName(RallyGame.ms_CurrentPlayer.m_nRealism);
        ((UIStatic)GetElem("ID_TITLE")).SetText(new StringBuffer(String.valueOf(RallyGame.s_cGameLogic.GetName())).append("  ").append(sRealism).toString());
        ((UIStatic)GetElem("ID_SUB_TITLE")).SetText(new StringBuffer("&").append(GameLogic.GetCurRaceInfo().m_sCupID).append("_NAME& - ").append(GameLogic.GetCurRaceInfo().GetName()).toString());
    }

	/**
	 * Appends one entry per call to each parallel vector. The time gets a leading space, and the
	 * diff is formatted from this result against fBestResult; both formats allow DNF.
	 */
	public void AddFinishedResult(String sDriver, String sCar, float fResult, float fBestResult, boolean bHumanDriver, Object cRealismInteger) {
		m_vDrivers.addElement(sDriver);

		m_vCars.addElement(sCar);

		String sResult = new StringBuffer(" ").append(RaceTimer.TimeToStringWithDNF(fResult)).toString();
		m_vTimes.addElement(sResult);

		String sDiff = RaceTimer.TimeDiffToStringWithDNF(fResult, fBestResult);
		m_vDiffs.addElement(sDiff);

		m_vHuman.addElement(new Boolean(bHumanDriver));

        // Realism is added whenever shown, as an empty entry when no value is given, so
        // m_vRealism stays as long as the rest.
        if (m_bShowRealism) {
            m_vRealism.addElement((cRealismInteger != null) ? RallyGame.s_RealismSettings.GetRealismName((Integer)cRealismInteger) : "");
        }
	}

    /**
     * Sizes the list box ahead of RebuildInfo, which sets the count again.
     */
    public void PrecachePlayerList(int nPlayersCount) {
        UIListBox.ListSetItemCount(m_cPlayers, nPlayersCount);
    }

	/**
	 * Fills at most 30 rows from the vectors in order and logs the time of both phases. Once 28
	 * rows are filled and the local driver has not appeared, other drivers are skipped. When the
	 * local driver comes later, a "..." row goes in first and the local row after it. Example:
	 * with 40 drivers and the local one at index 35, indexes 0 to 27 fill rows 0 to 27, indexes 28
	 * to 34 are skipped, row 28 is "...", row 29 is index 35, and the method returns.
	 */
	void RebuildInfo()
	{
		ProfileIntervalStart();

		String sInfo = new String();

		if (m_vDrivers.size() <= _MAX_PLAYERS_ON_LIST) {
            UIListBox.ListSetItemCount(m_cPlayers, m_vDrivers.size());
        } else {
            UIListBox.ListSetItemCount(m_cPlayers, _MAX_PLAYERS_ON_LIST);
        }

		float fTime = ProfileIntervalEnd();
		CrashLogInfo(new StringBuffer("fTime=").append(fTime).append("\n").toString());

		ProfileIntervalStart();

		sInfo = new String();

		boolean bLocalAdded = false;
		int nDriversAdded = 0;
		int nLocalIdx = -1;

		for (int i = 0; i < m_vDrivers.size(); i++) {
			String sPlace = "";
			String sDriver = "";
			String sCar = "";
			String sTime = "";
			String sTimeDiff = "";
            String sRealism = "";

			boolean bLocalDriver = false;

			if (i < m_vDrivers.size()) {
    			sPlace = new StringBuffer(String.valueOf(String.valueOf(i + 1))).append(".").toString();
    			sDriver = (String) m_vDrivers.elementAt(i);
    			sCar = (String) m_vCars.elementAt(i);
				sTime = (String) m_vTimes.elementAt(i);
    			sTimeDiff = (String) m_vDiffs.elementAt(i);
    			bLocalDriver = ((Boolean) m_vHuman.elementAt(i)).booleanValue();
                if (m_bShowRealism) {
                    sRealism = (String) m_vRealism.elementAt(i);
                } else {
                    sRealism = "";
                }
            }

			if (bLocalDriver) {
				bLocalAdded = true;
				nLocalIdx = i;
				// nLocalIdx above the rows filled means drivers were skipped, so a "..." row marks
				// the gap; a local driver in the early rows has both equal and gets no gap row.
				if (nLocalIdx > nDriversAdded) {

					UIStatic cUIPlayerInfo = (UIStatic)m_cPlayers.GetItem(nDriversAdded);
					SetPlayerInfo(cUIPlayerInfo, GetFontColor(false), "...", "", "", "", "", "");
					nDriversAdded++;
				}
			}
			// Skips a row only when exactly two rows remain, it is not the local driver, and the
			// local driver is not yet added.
			if (!((nDriversAdded + 2 == _MAX_PLAYERS_ON_LIST) && !bLocalDriver && !bLocalAdded))
			{
				Vector vColor = GetFontColor(bLocalDriver);
				
				UIStatic cUIPlayerInfo = (UIStatic)m_cPlayers.GetItem(nDriversAdded);
				SetPlayerInfo(cUIPlayerInfo, vColor, sPlace, sDriver, sCar, sTime, sTimeDiff, sRealism);

				// Returning here also skips the EnsureVisible call and the second timing entry
				// below.
				if (++nDriversAdded >= _MAX_PLAYERS_ON_LIST)
					return;
			}
		}

		// nLocalIdx is the local driver's index in the vectors; it stays -1 when no human row was
		// seen.
		if (nLocalIdx != -1)
		{
			m_cPlayers.EnsureVisible(nLocalIdx);
		}

		fTime = ProfileIntervalEnd();
		CrashLogInfo(new StringBuffer("fTime=").append(fTime).append("\n").toString());
	}

    /**
     * The row is made active while its six texts and colours are set, then its earlier active
     * state is restored. Each of the six field elements must exist in the row.
     */
    void SetPlayerInfo(UIWindow cParent, Vector vColor, String sPlace, String sDriver, String sCar, String sTime, String sTimeDiff, String sRealism) {
		UIStatic cUIPlace = (UIStatic)cParent.GetElem("ID_PLACE");
		UIStatic cUIDriver = (UIStatic)cParent.GetElem("ID_DRIVER");
		UIStatic cUICar = (UIStatic)cParent.GetElem("ID_CAR");
		UIStatic cUITime = (UIStatic)cParent.GetElem("ID_TIME");
		UIStatic cUITimeDiff = (UIStatic)cParent.GetElem("ID_TIME_DIFF");
		UIStatic cUIRealism = (UIStatic)cParent.GetElem("ID_REALISM");

		boolean bActive = cParent.m_bActive;
		cParent.SetActive(true);

		cUIPlace.SetTextColorV(vColor);
		cUIDriver.SetTextColorV(vColor);
		cUICar.SetTextColorV(vColor);
		cUITime.SetTextColorV(vColor);
		cUITimeDiff.SetTextColorV(vColor);
		cUIRealism.SetTextColorV(vColor);

		cUIPlace.SetText(sPlace);
		cUIDriver.SetText(sDriver);
		cUICar.SetText(sCar);
		cUITime.SetText(sTime);
		cUITimeDiff.SetText(sTimeDiff);
		cUIRealism.SetText(sRealism);

		cParent.SetActive(bActive);
	}

	void ClearTimes() {
		m_vTimes.clear();
		m_vDrivers.clear();
		m_vCars.clear();
		m_vDiffs.clear();
		m_vHuman.clear();
        m_vRealism.clear();
	}

	/**
	 * Dialog 30 comes from OnTryAgain and restarts the race; dialog 15 finishes the race normally
	 * on either answer, and a yes also opens the repair UI with 18.
	 */
	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);

		switch(nID)
		{
			case 15:
			{
				RallyGame.RaceFinishedNormal();
				((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REPAIR, new Integer(18));
				break;
			}

			case 30:
			{
				Restart();

				break;
			}
		};
	};

	void OnNoFromDlg(int nID)
	{
		super.OnNoFromDlg(nID);

		switch(nID)
		{
			case 15:
			{
				RallyGame.RaceFinishedNormal();
				break;
			}
		};
	};

    /**
     * Sets the flag and refreshes the buttons at once; IsDisabled also makes OnUICommand ignore
     * commands.
     */
    void DisableAll() {
		m_bDisabled = true;

		UpdateButtons();
	}

	void EnableAll() {
		m_bDisabled = false;

		UpdateButtons();
	}

	/**
	 * Save ghost and try again also stay disabled while their own flags are set.
	 */
	void UpdateButtons() {
		((UIMenuButton)GetElem("ID_REPLAY")).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_SAVE_REPLAY")).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_SAVE_GHOST")).SetDisabled(m_bSaveGhostDisabled || IsDisabled());
		((UIMenuButton)GetElem("ID_CONTINUE")).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_OK")).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_TRY_AGAIN")).SetDisabled(m_bTryAgainDisabled || IsDisabled());
	}

	boolean IsDisabled() {
		return m_bDisabled;
	}

	void ResultsAdded() {
	}
}
