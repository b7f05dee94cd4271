/**
 * Shows the tournament standings after a network race, using its own layout. The spectate and
 * force-finish controls are hidden, and the countdown, the periodic rebuild and the button updates
 * do nothing. Standings are pushed in through UpdateResults, which fills at most 30 rows through
 * an override of SetPlayerInfo that writes races and average columns in place of car and time.
 * Clients leave directly on exit, while the server still gets the confirmation dialog.
 */
public class MenuNetPostTournament extends MenuNetPostRace {
	MenuNetPostTournament() {
		m_sFile = "data\\menu\\scr\\NetPostTournament.scr";
	}

	@Override
	public void OnInit() {
		super.OnInit();

		m_cBtnSpectate.Hide();
		m_cBtnForceRaceFinish.Hide();
		m_cBkgSpectate.Hide();
		m_cBkgForceRaceFinish.Hide();
	}

	@Override
	public void Show() {
		// Cleared before super.Show() so the base Show runs with it false.
		m_bShowRealism = false;
		super.Show();

	}

	@Override
	void CheckRaceEnd() {
	}

	@Override
	void RebuildInfo() {
	}

	@Override
	String GetHeader() {
		return Text.Get("&MenuNetPostTournament_Title&");
	}

	@Override
	void OnButtonExit() {
		if (GameObject.AmIServer()) {
			super.OnButtonExit();
		} else {
			OnExit();
		}
	}

	@Override
	void UpdateButtons() {
	}

	void UpdateResults(NetTourPlayerInfoList cList, int nMyPlayerInfoId) {
		String sInfo = new String();
		GetHeader();

		// Row count is the player count capped at 30.
		UIListBox.ListSetItemCount(m_cPlayers, Math.min(cList.GetSize(), 30));
		sInfo = "";

		boolean bLocalAdded = false;
		int nDriversAdded = 0;
		int nLocalIdx = 0;
		// With 40 players and the local one at index 35, rows 0–28 take players 0–28. Players
		// 29–34 are skipped, player 35 takes the last row with place "36." and the loop stops. A
		// local player among the first 29 leaves no skipping.
		for (int i = 0; i < cList.GetSize(); i++) {
			UIStatic cUIPlayerInfo = m_cPlayers.GetItem(nDriversAdded);

			NetTourPlayerInfo cPlayer = cList.GetTourPlayerInfoAt(i);
			String sPlace = "";
			String sDriver = "";
			String sId = "";
			String sRaces = "";
			String sPointsPerRace = " - ";
			String sScore = "";
			boolean bLocalDriver = false;

			if (i < cList.GetSize()) {
				sPlace = String.valueOf(i + 1) + ".";
				sDriver = cPlayer.GetNick();
				sRaces = String.valueOf(cPlayer.GetRaces());
				// The average is points divided by races, to two decimals; with zero races it
				// stays " - ", so nothing is divided by zero.
				if (cPlayer.GetRaces() > 0)
					sPointsPerRace = Tools.FormatFloat((float) cPlayer.GetPoints() / cPlayer.GetRaces(), 2);
				sScore = String.valueOf(cPlayer.GetPoints());

				bLocalDriver = cPlayer.GetAcquiredPlayerInfoId() == nMyPlayerInfoId;
			}

			if (bLocalDriver) {
				bLocalAdded = true;
				nLocalIdx = i;
			}

			// The last slot is kept for the local player until he has been added
			if (nDriversAdded + 1 == 30 && !bLocalDriver && !bLocalAdded)
				continue;

			Vector vColor = GetFontColor(bLocalDriver);
			// The arguments are reused: races go into the time slot and the per-race average into
			// the diff slot. The empty sId fills the car slot, which this override does not write.
			SetPlayerInfo(cUIPlayerInfo, vColor, sPlace, sDriver, sId, sRaces, sPointsPerRace, sScore);

			nDriversAdded++;
			// At most 30 entries are shown
			if (nDriversAdded >= 30) {
				break;
			}
		}
	}

	void SetPlayerInfo(UIWindow cParent, Vector vColor, String sPlace, String sDriver, String sCar, String sTime, String sTimeDiff,
			String sScore) {
		UIStatic cUIPlace = (UIStatic) cParent.GetElem("ID_PLACE");
		UIStatic cUIDriver = (UIStatic) cParent.GetElem("ID_DRIVER");
		UIStatic cUITime = (UIStatic) cParent.GetElem("ID_RACES");
		UIStatic cUITimeDiff = (UIStatic) cParent.GetElem("ID_RACE_AVG");
		UIStatic cUIScore = (UIStatic) cParent.GetElem("ID_SCORE");

		boolean bActive = cParent.m_bActive;
		cParent.SetActive(true);

		cUIPlace.SetTextColorV(vColor);
		cUIDriver.SetTextColorV(vColor);
		cUITime.SetTextColorV(vColor);
		cUITimeDiff.SetTextColorV(vColor);
		cUIScore.SetTextColorV(vColor);

		cUIPlace.SetText(sPlace);
		cUIDriver.SetText(sDriver);
		cUITime.SetText(sTime);
		cUITimeDiff.SetText(sTimeDiff);
		cUIScore.SetText(sScore);

		cParent.SetActive(bActive);
	}
}
