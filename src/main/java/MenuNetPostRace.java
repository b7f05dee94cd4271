/*
 * Runs the post-race screen of a network race, with a results list, a chat panel, a countdown to
 * the race end and buttons to spectate, force the finish or exit. Show starts timed callbacks: the
 * countdown polling after 1 s and the switch to spectator after 2.5 s. Hide cancels them. Each
 * AddFinishedResult appends one row of data to parallel vectors and redraws through RebuildInfo,
 * which then reschedules itself every 0.5 s. The chat manager pushes messages in through the IChat
 * methods, and typed text goes out through SendChatMsg to the RaceNet. Button clicks are mapped to
 * handlers that run at frame end.
 */
import java.util.ArrayList;

public class MenuNetPostRace extends MenuPostRace implements IChat {
	/**
	 * Internal command ids that OnUICommand maps from element id strings, so that one switch can
	 * choose the deferred handler.
	 */
	static final int ID_SPECTATE = 1230;
	static final int ID_FORCE_RACE_FINISH = 1231;
	static final int ID_EXIT = 1232;

	MenuNetPostRace() {
		m_sFile = "data\\menu\\scr\\NetPostRace.scr";
	}

	UIEditWithHistory m_cChatEdit = null;

	UIMenuButton m_cBtnSpectate = null;
	UIMenuButton m_cBtnForceRaceFinish = null;

	UIWindow m_cBkgSpectate = null;
	UIWindow m_cBkgForceRaceFinish = null;
	UIStatic m_cTimeToRaceEnd = null;
	UIStatic m_cPleaseWait = null;

	/**
	 * Stays index-aligned with the inherited result vectors: element k is the player-info object
	 * passed with the k-th AddFinishedResult, and it may be null. ClearTimes empties it after the
	 * base clear.
	 */
	java.util.Vector m_vNetPlayerInfo = new java.util.Vector();

	@Override
	public void OnInit() {
		super.OnInit();

		m_cChatEdit = (UIEditWithHistory) GetElem("ID_MSG_EDIT");
		m_cListBox = (UIListBox) GetElem("ID_LISTBOX");
		m_cBtnSpectate = (UIMenuButton) GetElem("ID_SPECTATE");
		m_cBkgSpectate = GetElem("ID_BKG_SPECTATE");
		m_cBtnForceRaceFinish = (UIMenuButton) GetElem("ID_FORCE_RACE_FINISH");
		m_cBkgForceRaceFinish = GetElem("ID_BKG_FORCE_RACE_FINISH");
		m_cTimeToRaceEnd = (UIStatic) GetElem("ID_TIME_TO_RACE_END");
		// Unlike ID_PLEASE_WAIT, which is checked for null, the layout must provide
		// ID_TIME_TO_RACE_END or this call fails.
		m_cTimeToRaceEnd.Hide();
		m_cPleaseWait = (UIStatic) GetElem("ID_PLEASE_WAIT");
		if (m_cPleaseWait != null)
			m_cPleaseWait.Hide();
	}

	@Override
	public void Show() {
		super.Show();
		UpdateButtons();

		// The score column header is shown only in tournament mode, and GetCurRaceInfo must not be
		// null at this point.
		if (GameLogic.GetCurRaceInfo().m_cServerSettings.m_bTournamentMode) {
			GetElem("ID_SCORE").Show();
		} else {
			GetElem("ID_SCORE").Hide();
		}
		if (m_cListBox != null) {
			m_cListBox.Clear();
		}
		if (RaceNet.s_cChatManager != null) {
			m_cChatEdit.SetHistory(RaceNet.s_cChatManager.m_aChatHistory);
			// Registers this menu as the chat target, so new messages reach OnNewChatMsg, and
			// rebuilds the list from the manager's history.
			RaceNet.s_cChatManager.SetCurrChatMenu(this);
			UpdateChatList();
		}

		if (m_cTimeToRaceEnd != null)
			m_cTimeToRaceEnd.Hide();

		if (m_cPleaseWait != null)
			m_cPleaseWait.Hide();

		// Countdown polling starts 1 s after showing, and StartCheckRaceEnd then runs CheckRaceEnd
		// every 0.025 s until Hide disables it.
		CallMethodIn("StartCheckRaceEnd", 1.0f);

		// Switch to spectator mode shortly after the menu is shown
		DisableCallMethod("SetSpectator");
		CallMethodIn("SetSpectator", 2.5f);
	}

	void StartCheckRaceEnd() {
		CallMethodEvery("CheckRaceEnd", 0.025f);
	}

	void SetSpectator() {
		// Cancels any further scheduled call, so the switch happens once for each Show.
		DisableCallMethod("SetSpectator");

		GameObject.CrashLogInfo("SetSpectator\n");
		if (!(RallyGame.s_cCurrentRace instanceof RaceNet)) {
			return;
		}

		RaceNet cRace = (RaceNet) RallyGame.s_cCurrentRace;
		// A spectator is created only if there is not one already; in both cases it then resumes
		// tracking a car.
		if (!cRace.IsSpectator()) {
			cRace.CreateSpectator();
		}

		cRace.GetSpectator().ContinueTrackingCar();
	}

	@Override
	public void Hide() {
		// An exit dialog still open at hide time is answered No, so m_bExitDialog is reset and the
		// base No handling runs.
		if (m_bExitDialog && m_cYesNoDlg != null) {
			OnNoFromDlg(_DLG_EXIT);
		}

		super.Hide();

		// Stops every timed callback that Show and RebuildInfo schedule, so none of them runs
		// while the menu is hidden.
		DisableCallMethod("StartCheckRaceEnd");
		DisableCallMethod("CheckRaceEnd");
		DisableCallMethod("RebuildInfo");
		DisableCallMethod("SetSpectator");

		if (m_cChatEdit != null) {
			m_cChatEdit.SetCheck(false);
		}

	}

	void CheckRaceEnd() {
		// pokazuje czas pozostaly do konca wyscigu
		RaceNet cRace = (RaceNet) RallyGame.GetCurrentTrackModule().GetRace();
		float fTimeToRaceEnd = cRace.GetTimeToRaceEnd();
		// A negative value hides the label. For 12.5, the label reads the localized prefix
		// followed by 12.5 formatted by TimeToStringWithDNF.
		if (fTimeToRaceEnd >= 0) {
			RaceTimer.CalculateTimeAsVector(fTimeToRaceEnd);
			m_cTimeToRaceEnd.SetText("&MenuPostRaceNet_TimeToEnd& " + RaceTimer.TimeToStringWithDNF(fTimeToRaceEnd));
			m_cTimeToRaceEnd.Show();
		} else {
			m_cTimeToRaceEnd.Hide();
		}
	}

	@Override
	void OnUICommand(UIWindow cSender, int nCommand) {
		// While the menu is disabled, every command is ignored, base handling included.
		if (IsDisabled()) {
			return;
		}

		super.OnUICommand(cSender, nCommand);

		// Command 0 is a control click, command 3 submits the chat text and command 4 clears it.
		if (nCommand == 0) {
			// Clicking any other control while the chat edit is active takes the check off the
			// edit.
			if (cSender != m_cChatEdit && UserInterface.GetActiveEdit() == m_cChatEdit) {
				m_cChatEdit.SetCheck(false);
			}

			// Ids that match none of the three names leave -1, so the switch does nothing for
			// them.
			int nID = -1;
			if (cSender.m_sId.equals("ID_SPECTATE"))
				nID = ID_SPECTATE;
			if (cSender.m_sId.equals("ID_FORCE_RACE_FINISH"))
				nID = ID_FORCE_RACE_FINISH;
			if (cSender.m_sId.equals("ID_EXIT"))
				nID = ID_EXIT;
			switch (nID) {
			case ID_SPECTATE:
				// The handlers run at the end of the frame, not inside this dispatch. OnSpectate,
				// for example, hides this very menu.
				CallOnFrameEnd("OnSpectate");
				break;
			case ID_FORCE_RACE_FINISH:
				CallOnFrameEnd("OnForceRaceFinish");
				break;
			case ID_EXIT:
				CallOnFrameEnd("OnButtonExit");
				break;
			}
		}

		if (nCommand == 3) {
			OnEditEnter();
		}

		if (nCommand == 4) {
			OnEditEsc();
		}
	}

	void OnEditEnter() {

		String sText = m_cChatEdit.GetText();
		// Empty text is not sent. After a send, the field is emptied and CheckEdit puts the check
		// back on the edit at frame end.
		if (sText.length() > 0) {
			SendChatMsg(sText);
			m_cChatEdit.SetText("");
			CallOnFrameEnd("CheckEdit");
		}
	}

	void CheckEdit() {
		m_cChatEdit.SetCheck(true);
	}

	void OnEditEsc() {
		m_cChatEdit.SetText("");
	}

	//IChat overwritte
	public void OnNewChatMsg(String sText, Vector vColor) {
		AddChatMsg(sText, vColor);
		// One message may add several wrapped lines, so the list scrolls to its last item to show
		// all of it.
		m_cListBox.EnsureVisible(m_cListBox.GetItemCount() - 1);
	}

	//IChat overwritte
	public void SendChatMsg(String sText) {
		// Outside a network race, the message is dropped without being sent.
		RaceNet cRace = (RallyGame.s_cCurrentRace instanceof RaceNet) ? (RaceNet) RallyGame.s_cCurrentRace : null;
		if (cRace != null) {
			cRace.NewChatMsg(sText);
		}
	}

	UIListBox m_cListBox = null;
	/**
	 * Snapshot of the chat manager's last message number, taken at the last full rebuild and
	 * returned by GetLastChatMsgNumber.
	 */
	int m_nLastChatMsgNumber = 0;

	static final int _DLG_EXIT = 0;

	void AddChatMsg(NetChatMsg cMsg) {
		AddChatMsg(cMsg.m_sText, cMsg.m_vColor);
	}

	public boolean UsesMsgTTL() {
		return false;
	}

	// dodaje wiadomosc do listy
	void AddChatMsg(String sText, Vector vColor) {
		if (sText == null) {
			return;
		}
		if (sText.length() == 0) {
			return;
		}

		// Text.Get resolves a localization key, and the check below drops the message when the
		// result still looks like an unresolved key.
		sText = Text.Get(sText);

		// zabezpieczenie na wypadek gdyby zostalo wyslane nierozpoznane Ÿro¿o
		if (sText.startsWith("&") && sText.endsWith("&"))
			return;

		// Removes the first line before adding once the item count reaches the manager's
		// m_nMaxMsgs.
		if (m_cListBox.GetItemCount() >= RaceNet.s_cChatManager.m_nMaxMsgs) {
			m_cListBox.RemoveItem(0);
		}

		// na wypadek roznej rozdzielczosci bedzie zawsze wywolywane
		UIStatic cStatic = (UIStatic) GetElem("ID_LIST_SIZE");
		// The ID_LIST_SIZE static is used only to wrap the text. Each wrapped line becomes a
		// separate item, coloured with vColor's x, y and z as its three colour components.
		String[] sTab = cStatic.GetTextLines(sText);
		for (int i = 0; i < sTab.length; i++) {
			int item = m_cListBox.AddItem(sTab[i], null);
			m_cListBox.GetItem(item).SetTextAllColors(vColor.fX, vColor.fY, vColor.fZ);
		}
	}

	// aktualizuje liste wiadomosci
	public void UpdateChatList() {
		RaceNet cRace = (RallyGame.s_cCurrentRace instanceof RaceNet) ? (RaceNet) RallyGame.s_cCurrentRace : null;
		if (cRace != null) {
			// The list is rebuilt only in a network race, but the lines after this block always
			// read s_cChatManager, so it must not be null.
			m_cListBox.Clear();
			ArrayList cChatMsgs = RaceNet.s_cChatManager.GetMsgsHistory();
			for (int i = 0; i < cChatMsgs.size(); i++) {
				NetChatMsg cMsg = (NetChatMsg) cChatMsgs.get(i);
				AddChatMsg(cMsg);
			}
		}

		m_cListBox.EnsureVisible(m_cListBox.GetItemCount() - 1);
		m_nLastChatMsgNumber = RaceNet.s_cChatManager.m_nLastMsgNumber;
	}

	// IChat overwrite.
	public void HideChatWindow() {
	}

	public void ShowChatWindow() {
	}

	// IChat overwrite
	public int GetLastChatMsgNumber() {
		return m_nLastChatMsgNumber;
	}

	public void AddFinishedResult(String sDriver, String sCar, float fResult, float fBestResult, boolean bHumanDriver, Object cPlayerInfo) {
		// Appends to the five inherited vectors and to m_vNetPlayerInfo at the same index.
		// RebuildInfo reads them all by one player index, so they must stay aligned, and call
		// order gives the place (index + 1).
		m_vDrivers.addElement(sDriver);
		m_vCars.addElement(sCar);

		String sResult = RaceTimer.TimeToStringWithDNF(fResult);
		m_vTimes.addElement(sResult);

		String sDiff = RaceTimer.TimeDiffToStringWithDNF(fResult, fBestResult);
		m_vDiffs.addElement(sDiff);

		m_vHuman.addElement(new Boolean(bHumanDriver));
		m_vNetPlayerInfo.addElement(cPlayerInfo);

		// Redraws at once; RebuildInfo then keeps refreshing itself every 0.5 s.
		RebuildInfo();
		UpdateButtons();
	}

	String GetHeader() {
		// Switches to the cancelled title when the network race did not finish successfully.
		String sHeader = Text.Get("&MenuNetPostRace_Title&");
		if (RallyGame.s_cCurrentRace instanceof RaceNet) {
			RaceNet cRace = (RaceNet) RallyGame.s_cCurrentRace;
			if (!cRace.IsRaceFinishedSuccesfull())
				sHeader = Text.Get("&MenuNetPostRace_TitleCancelled&");
		}

		return sHeader;
	}

	void RebuildInfo() {
		int nListBoxSize = m_vDrivers.size() + 1; //ostatnia linia daje info o wylaczonych spod rankingu
		UIListBox.ListSetItemCount(m_cPlayers, nListBoxSize);

		GetHeader();

		boolean bRaceFinished = RallyGame.s_cCurrentRace instanceof RaceNet && ((RaceNet) RallyGame.s_cCurrentRace).IsRaceFinished();
		boolean bFinishedSuccesfully = RallyGame.s_cCurrentRace instanceof RaceNet
				&& ((RaceNet) RallyGame.s_cCurrentRace).IsRaceFinishedSuccesfull();
		boolean bTournamentMode = GameLogic.GetCurRaceInfo() != null && GameLogic.GetCurRaceInfo().m_cServerSettings.m_bTournamentMode;
		boolean bEmptyLineAdded = false;

		int nPlayer = 0;
		// i counts rows and nPlayer counts drivers used. At the first time equal to "--:--.--",
		// that row is left blank (nPlayer does not advance), and every later driver shows a status
		// in place of a time. With times t1, t2 and "--:--.--", the four rows are: 1. t1, 2. t2, a
		// blank row, and 3. with a status. Without a separator, the extra last row stays blank.
		for (int i = 0; i < nListBoxSize; i++) {
			UIWindow cPlayer = m_cPlayers.GetItem(i);

			String sPlace = "";
			String sDriver = "";
			String sCar = "";
			String sTime = "";
			String sTimeDiff = "";
			String sScore = "";
			boolean bLocalDriver = false;
			boolean bGetPlayer = true;

			if (nPlayer < m_vDrivers.size()) {

				// Warunek wstawienia pustej linii na oddzielenie graczy wyklucozonych spod rankingu
				if (!bEmptyLineAdded) {
					String sTest = (String) m_vTimes.elementAt(i);
					if (sTest != null && sTest.equals("--:--.--")) {
						bEmptyLineAdded = true;
						bGetPlayer = false;
					}
				}

				if (bGetPlayer) {
					sPlace = String.valueOf(nPlayer + 1) + ".";
					sDriver = (String) m_vDrivers.elementAt(nPlayer);
					sCar = (String) m_vCars.elementAt(nPlayer);
					sTime = (String) m_vTimes.elementAt(nPlayer);
					sTimeDiff = (String) m_vDiffs.elementAt(nPlayer);
					bLocalDriver = ((Boolean) m_vHuman.elementAt(nPlayer)).booleanValue();
					if (bTournamentMode) {
						NetPlayerInfo cPlayerInfo = (NetPlayerInfo) m_vNetPlayerInfo.elementAt(nPlayer);
						if (cPlayerInfo != null)
							sScore = String.valueOf(cPlayerInfo.GetTournamentPoints());
					}

					nPlayer++;

					if (bEmptyLineAdded) {
						// Drivers after the separator read "racing" while the race runs. Once it
						// is finished, they read "excluded" if it succeeded, or nothing if it did
						// not.
						sTime = Text.Get("&NetPostRace_PlayerStatus_Racing&");
						if (bRaceFinished)
							sTime = bFinishedSuccesfully ? Text.Get("&NetPostRace_PlayerStatus_Excluded&") : "";
					} else {
						// nPlayer has already been incremented, so it equals the 1-based place. A
						// ranked driver on place 1 with 12 points shows "12+N", where N is
						// GetPoints(1, …).
						if (bTournamentMode && !bRaceFinished) {
							int nPoints = NetTournamentScoreRules.GetPoints(nPlayer, GameLogic.GetCurRaceInfo());
							sScore += "+" + String.valueOf(nPoints);
						}
					}
				}
			}

			// Rows from the separator on get false as the second colour argument.
			Vector vColor = GetFontColor(bLocalDriver, !bEmptyLineAdded);
			SetPlayerInfo(cPlayer, vColor, sPlace, sDriver, sCar, sTime, sTimeDiff, sScore);
		}

		if (m_cPleaseWait != null) {
			if (bRaceFinished)
				m_cPleaseWait.Show();
			else
				m_cPleaseWait.Hide();
		}

		// Cancel-then-schedule keeps exactly one pending refresh, so the list redraws every 0.5 s
		// until Hide or StopCallRebuildInfo stops it.
		DisableCallMethod("RebuildInfo");
		CallMethodIn("RebuildInfo", 0.5f);
	}

	void StopCallRebuildInfo() {
		DisableCallMethod("RebuildInfo");
	}

	void HidePleaseWaitOnGameOver() {
		StopCallRebuildInfo();
		if (m_cPleaseWait != null)
			m_cPleaseWait.Hide();
	}

	void UpdateTitleAndSubtitle() {
		String sRealism = null;

		DisableCallMethod("UpdateTitleAndSubtitle");
		// With server settings, the title is the game logic name followed by the realism name of
		// the damage level, and no retry is scheduled. Without them, only the plain name and
		// subtitle are set and the method calls itself again.
		if (GameLogic.GetCurRaceInfo() != null && GameLogic.GetCurRaceInfo().m_cServerSettings != null) {
			sRealism = RallyGame.s_RealismSettings.GetRealismName(GameLogic.GetCurRaceInfo().m_cServerSettings.m_nDamageRealismLevel);

			UIStatic cTitle = (UIStatic) GetElem("ID_TITLE");
			cTitle.SetText(RallyGame.s_cGameLogic.GetName() + " " + sRealism + "  ");

			UIStatic cSubTitle = (UIStatic) GetElem("ID_SUB_TITLE");
			cSubTitle.SetText("&" + GameLogic.GetCurRaceInfo().m_sCupID + "_NAME& - " + GameLogic.GetCurRaceInfo().GetName());
			return;
		}

		((UIStatic) GetElem("ID_TITLE")).SetText(RallyGame.s_cGameLogic.GetName());
		if (GameLogic.GetCurRaceInfo() != null)
			((UIStatic) GetElem("ID_SUB_TITLE")).SetText("&" + GameLogic.GetCurRaceInfo().m_sCupID + "_NAME& - "
					+ GameLogic.GetCurRaceInfo().GetName());

		// retry until the server settings are available
		CallMethodIn("UpdateTitleAndSubtitle", 0.1f);
	}

	void OnSpectate() {
		GameObject.CrashLogInfo("OnSpectate\n");
		// Hides this menu before the spectator UI is shown.
		Hide();
		// spectator HUD
		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_SPECTATE);
	}

	void OnForceRaceFinish() {
		GameObject.CrashLogInfo("OnForceFinishRace()\n");
		if (!(RallyGame.s_cCurrentRace instanceof RaceNet))
			return;

		RaceNet cRace = (RaceNet) RallyGame.s_cCurrentRace;
		cRace.ForceRaceFinished();
	}

	boolean m_bExitDialog = false;

	void OnButtonExit() {
		// The server is asked whether to close the server and a client whether to leave the race,
		// with "ID_NO" as the default. The flag set below lets Hide answer No.
		if (GameObject.AmIServer()) {
			YesNoDialog(_DLG_EXIT, "&DlgTitle_CloseServer&", "&DlgQuestion_CloseServer&", null, null, null, true, "ID_NO");
		} else {
			YesNoDialog(_DLG_EXIT, "&DlgTitle_LeaveRace&", "&DlgQuestion_LeaveRace&", null, null, null, true, "ID_NO");
		}
		m_bExitDialog = true;
	}

	void OnYesFromDlg(int nId) {
		// Base handling runs first; then the exit dialog clears its flag, stops the music and
		// abandons the race.
		super.OnYesFromDlg(nId);

		switch (nId) {
		case _DLG_EXIT:
			m_bExitDialog = false;
			OnExit();
			break;
		}
	}

	void OnNoFromDlg(int nId) {
		super.OnNoFromDlg(nId);

		switch (nId) {
		case _DLG_EXIT:
			m_bExitDialog = false;
			break;
		}
	}

	void OnExit() {
		TryStopMusic();

		RallyGame.RaceFinishedAbandoned();
	}

	void UpdateButtons() {
		if (!(RallyGame.s_cCurrentRace instanceof RaceNet)) {
			return;
		}

		RaceNet cRace = (RaceNet) RallyGame.s_cCurrentRace;
		// Spectate and force-finish are disabled once all drivers have finished. The force-finish
		// button and its background are visible only on the server.
		boolean bAllFinished = cRace.AreAllDriversFinished();
		m_cBtnSpectate.SetDisabled(bAllFinished);
		m_cBtnForceRaceFinish.SetDisabled(bAllFinished);

		m_cBtnForceRaceFinish.SetVisible(GameObject.AmIServer());
		m_cBkgForceRaceFinish.SetVisible(GameObject.AmIServer());
	}

	void SetPlayerInfo(UIWindow cParent, Vector vColor, String sPlace, String sDriver, String sCar, String sTime, String sTimeDiff,
			String sScore) {
		UIStatic cUIPlace = (UIStatic) cParent.GetElem("ID_PLACE");
		UIStatic cUIDriver = (UIStatic) cParent.GetElem("ID_DRIVER");
		UIStatic cUICar = (UIStatic) cParent.GetElem("ID_CAR");
		UIStatic cUITime = (UIStatic) cParent.GetElem("ID_TIME");
		UIStatic cUITimeDiff = (UIStatic) cParent.GetElem("ID_TIME_DIFF");
		UIStatic cUIScore = (UIStatic) cParent.GetElem("ID_SCORE");

		// The row is made active while its colours and texts are set, then put back to its
		// previous active state.
		boolean bActive = cParent.m_bActive;
		cParent.SetActive(true);

		cUIPlace.SetTextColorV(vColor);
		cUIDriver.SetTextColorV(vColor);
		cUICar.SetTextColorV(vColor);
		cUITime.SetTextColorV(vColor);
		cUITimeDiff.SetTextColorV(vColor);
		cUIScore.SetTextColorV(vColor);

		cUIPlace.SetText(sPlace);
		cUIDriver.SetText(sDriver);
		cUICar.SetText(sCar);
		cUITime.SetText(sTime);
		cUITimeDiff.SetText(sTimeDiff);
		cUIScore.SetText(sScore);

		cParent.SetActive(bActive);
	}

	// also clears the net player info list
	void ClearTimes() {
		super.ClearTimes();

		m_vNetPlayerInfo.clear();
	}
}
