import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What a race's result rests on, through the real classes in-process under the engine stand-in
 * (no map needed): the profile's high-score table, the best-time files of RaceBestTimes (in a child
 * JVM in a copy of the data root), and the place, rewards and championship points after a result;
 * and the result screens' views, made by the running game. Files go to a @TempDir only.
 */
class RaceLogicTest extends GameRun.InProcess
{
	@TempDir
	Path m_cDir;

	/**
	 * Driver sDriver in car sCar finishes race sRaceID of nLaps laps with these checkpoint times
	 * (the clock at each), and its ghost is saved as a race saves it (ReplayManager.SaveGhost): to
	 * sFile, or when that is null to the name Race.DriverFinishedReplayRecord gives it. Returns the
	 * race.
	 */
	static Race saveGhost(String sFile, String sRaceID, int nLaps, String sDriver, String sCar, float... aTimes)
	{
		TrackModule cTrack = ReplayTest.track(sRaceID, sDriver, sCar);
		cTrack.m_Race.m_cRaceInfo.m_nLapsCount = nLaps;
		RaceDriver cDriver = cTrack.m_Race.GetDriver(0);
		CarInRace cCar = new CarInRace();
		cCar.m_CarInfo = cCar.m_CarInfoOnStartRace = cDriver.m_DriverInfo.m_CarInfo;
		NormalRaceCarTracer cTracer = new NormalRaceCarTracer();
		cTracer.InitCheckpointTimes(cTrack.m_Race, aTimes.length);
		for (int i = 0; i < aTimes.length; i++)
			cTracer.NewCheckpointTime(aTimes[i], i, false);
		cCar.m_CarTracer = cTracer;
		cDriver.SetCar(cCar);
		cCar.SetDriver(cDriver);
		new ReplayManager(cTrack).SaveGhost(sFile != null ? sFile : cTrack.m_Race.GetResultsAndGhostFileName(cDriver) + ReplayManager._INPUT_EXT, cCar);
		return cTrack.m_Race;
	}

	//--------------------------------------------------------------------------------------------
	// high scores in the profile
	//--------------------------------------------------------------------------------------------
	@Test
	void highScoresSavedWithProfileAndLoadedBack() throws Exception
	{
		RallyGame.s_cGameLogic = logic(m_cDir, "SingleRace", null);
		Path cProfile = Files.createDirectories(m_cDir.resolve("profiles/Ann"));
		List<String> aFiles = new ArrayList<>();
		for (int i = 0; i < 12; i++)
		{
			aFiles.add(m_cDir.resolve("Ann_r1_" + i + ".ri").toString());
			saveGhost(aFiles.get(i), "r1", 1, "Ann", "FOC1", 60f + i);
		}

		RallyGame.s_cGameLogic = null;
		Player cPlayer = new Player("Ann", "Ann");
		cPlayer.m_sProfileDirName = cProfile.toString();
		// added in the order the races were finished, slower after faster, with one file gone
		cPlayer.AddHighScore(aFiles.get(3), 63f);
		cPlayer.AddHighScore(m_cDir.resolve("gone.ri").toString(), 10f);
		cPlayer.AddHighScore(aFiles.get(0), 60f);
		for (int i = 4; i < 12; i++)
			cPlayer.AddHighScore(aFiles.get(i), 60f + i);
		cPlayer.AddHighScore(aFiles.get(1), 61f);
		cPlayer.SaveGeneralData();

		// saving drops the entries whose file no longer exists; order and count are kept as added
		assertEquals(11, cPlayer.m_aHighScores.size());

		Player cLoaded = new Player("Ann", "Ann");
		cLoaded.m_sProfileDirName = cProfile.toString();
		assertEquals(0, cLoaded.m_aHighScores.size());
		assertEquals(SGController._SAVE_OK, cLoaded.LoadGeneralData());
		assertEquals(11, cLoaded.m_aHighScores.size());
		String[] aExpected = { aFiles.get(3), aFiles.get(0), aFiles.get(4) };
		float[] aTimes = { 63f, 60f, 64f };
		for (int i = 0; i < aExpected.length; i++)
		{
			HighScore cHS = (HighScore) cLoaded.m_aHighScores.elementAt(i);
			assertEquals(aExpected[i], cHS.m_sFileName);
			assertEquals(aTimes[i], cHS.m_fResult, 0.0001f);
		}
		HighScore cLast = (HighScore) cLoaded.m_aHighScores.lastElement();
		assertEquals(aFiles.get(1), cLast.m_sFileName);
		assertEquals(61f, cLast.m_fResult, 0.0001f);
	}

	//--------------------------------------------------------------------------------------------
	// best-time files (in a child JVM: the modes and their best-times folders are the data root's)
	//--------------------------------------------------------------------------------------------

	/**
	 * Run in the child (parameter bestTimes): the shipped modes loaded as the game loads them, the single race mode
	 * current; race ghosts saved in its best-times folder (one with a checkpoint log renamed after
	 * it, as Race.DriverFinishedReplayRecord does) and read back by RaceBestTimes.
	 */
	static void bestTimes()
	{
		new RallyGame();
		Module.ms_TextureManager = new TextureManager();
		RallyGame.GetInstance().LoadGameModes();
		RallyGame.s_cGameLogic = RallyGame.GetGameLogic("SingleRace");
		String sDir = RallyGame.GetGameLogic().GetBestTimesMainDir();
		RaceInfo cRace = new RaceInfo();
		cRace.m_sID = "r1";
		cRace.m_nLapsCount = 1;
		RaceBestTimes cTimes = new RaceBestTimes(cRace);
		cTimes.LoadBestTimes();
		System.out.println("[records] " + cTimes.GetRecordsCount());

		saveGhost(null, "r1", 1, "Bob", "MLE2", 30f, 70f);
		Race cAnn = saveGhost(null, "r1", 1, "Ann", "FOC1", 25f, 60.004f);
		cAnn.GetDriver(0).m_sInformationFile = cAnn.GetResultsAndGhostFileNameTxt(cAnn.GetDriver(0)) + ".txt";
		TimeRaceTracer.LogCheckpointTimes(cAnn.GetDriver(0));
		cAnn.RenameTxt(cAnn.GetDriver(0), sDir + "Ann_r1_1");
		saveGhost(sDir + "superchamp_r1.ri", "r1", 1, "Champ", "FOC1", 5f);
		saveGhost(null, "r2", 1, "Cid", "FOC1", 1f);
		saveGhost(null, "r1", 2, "Dan", "FOC1", 2f);
		RallyGame.GetGameLogic().m_sBestTimeInfo = "FAKEAI";
		saveGhost(null, "r1", 1, "Eve", "FOC1", 3f);
		cTimes.LoadBestTimes();
		for (int i = 0; i < cTimes.GetRecordsCount(); i++)
		{
			RaceRecord c = cTimes.GetRecord(i);
			System.out.println("[record] " + c.m_DirName + c.m_FileName + " " + c.m_DriverName + " " + c.m_CarName + " "
				+ ((CheckpointTime) c.m_CheckpointTimes.get(0)).GetTime() + " " + c.GetRaceTime());
		}

		// racing a ghost chosen in the menu: only that file is read, whatever its race
		cRace.m_sGhostToRaceWith = sDir + "Cid_r2_1.ri";
		RaceBestTimes cGhost = new RaceBestTimes(cRace);
		cGhost.LoadBestTimes();
		System.out.println("[ghost] " + cGhost.GetRecordsCount() + " " + cGhost.GetBest().m_DriverName);
		// a finished driver's place among the records loaded at the race start, as the race records
		// it (Race.DriverFinishedTheRace): the slowest of three is third; the only one is first
		cRace.m_sGhostToRaceWith = null;
		RaceBestTimes cAtStart = new RaceBestTimes(cRace);
		cAtStart.LoadBestTimes();
		RaceInfo cNew = new RaceInfo();
		cNew.m_sID = "r3";
		cNew.m_nLapsCount = 1;
		RaceBestTimes cNone = new RaceBestTimes(cNew);
		cNone.LoadBestTimes();
		Race cFay = saveGhost("fay.ri", "r1", 1, "Fay", "FOC1", 40f, 80f);
		Race cGus = saveGhost("gus.ri", "r3", 1, "Gus", "FOC1", 50f);
		// each driver in its race, as Race.CreatePlayers puts it
		cFay.GetDriver(0).m_Race = cFay;
		cGus.GetDriver(0).m_Race = cGus;
		System.out.println("[place] " + cAtStart.UpdateBestTimes(cFay.GetDriver(0)) + " " + cNone.UpdateBestTimes(cGus.GetDriver(0)));
		// clearing deletes the loaded record files
		cTimes.ClearBestTimes();
	}

	@Test
	void bestTimesSavedInTheModesFolderReadSortedWithoutOthers() throws Exception
	{
		GameRun cRun = new GameRun(m_cDir);
		cRun.m_sMainClass = "RaceLogicTest";
		assertEquals(0, cRun.runWithParams(new String[] { "bestTimes" }), cRun.output());
		String sOut = cRun.output();
		Path cTimes = cRun.dir().resolve("data/RacesData/SingleRace");

		// the folder the shipped mode names, empty at first; then only r1 with one lap, not FAKEAI,
		// not superchamp*, only .ri; fastest first, the race time rounded to hundredths
		assertTrue(sOut.contains("[records] 0\n"), sOut);
		assertTrue(sOut.contains("[record] data/RacesData/SingleRace/Ann_r1_1.ri Ann FOC1 25.0 60.0\n"
			+ "[record] data/RacesData/SingleRace/Bob_r1_1.ri Bob MLE2 30.0 70.0\n[ghost] 1 Cid\n"), sOut);
		// a finished driver ranked among them: the slowest third, the only one on its race first
		assertTrue(sOut.contains("[place] 3 1\n"), sOut);
		// the log of Ann's race renamed after her ghost, lower-cased, in the same folder
		assertTrue(Files.exists(cTimes.resolve("ann_r1_1.txt")), sOut);
		assertFalse(Files.exists(cTimes.resolve("Ann_r1.txt")), sOut);
		assertFalse(Files.exists(cTimes.resolve("Ann_r1_1.ri")), sOut);
		assertFalse(Files.exists(cTimes.resolve("Bob_r1_1.ri")), sOut);
		assertTrue(Files.exists(cTimes.resolve("superchamp_r1.ri")), sOut);
	}

	//--------------------------------------------------------------------------------------------
	// place, rewards and championship points after a result
	//--------------------------------------------------------------------------------------------
	@Test
	void placeRewardsAndChampionshipPointsAfterResult() throws Exception
	{
		RallyGame.s_cGameLogic = logic(m_cDir, "RallyLeague", null);
		Player cPlayer = new Player("Ann", "Ann");
		cPlayer.m_sProfileDirName = m_cDir.resolve("profiles/Ann").toString();
		RallyGame.ms_CurrentPlayer = cPlayer;
		cPlayer.m_iCash = 0;

		// the best place of a race is kept in <race>_POS; a worse one does not replace it
		RaceInfo cRace = new RaceInfo();
		cRace.m_sID = "rTestPlace";
		cRace.m_sName = "Test";
		cRace.TakePlace(3);
		assertEquals(3, cRace.GetPlaceTaken());
		cRace.TakePlace(1);
		cRace.TakePlace(2);
		assertEquals(1, cRace.GetPlaceTaken());
		assertEquals(2f, GameObject.EvaluateExpression("LastTakenPlace"), 0f);

		// a cash reward whose condition reads that place is given once and listed to show
		RewardInfo cReward = new RewardInfo("rwTestPlaceCash");
		cReward.m_sCondition = "rTestPlace_POS == 1";
		cReward.m_nType = RewardInfo._TYPE_CASH;
		cReward.m_sItem = "500";
		RewardInfo cNotYet = new RewardInfo("rwTestPlaceLater");
		cNotYet.m_sCondition = "rTestPlace_POS == 0";
		cNotYet.m_nType = RewardInfo._TYPE_CASH;
		cNotYet.m_sItem = "7";
		GameLogic cLogic = RallyGame.GetGameLogic();
		cLogic.m_vRewards.addElement(cReward);
		cLogic.m_vRewards.addElement(cNotYet);
		cLogic.GiveRewards();
		assertEquals(500, cPlayer.m_iCash);
		assertEquals(1, cLogic.GetRewardsToShow().size());
		cLogic.GiveRewards();
		assertEquals(500, cPlayer.m_iCash);

		// championship: the finished track pays cash each time and rating points for new places
		ChampTrack cTrack = new ChampTrack();
		cTrack.m_nRegionID = 2;
		cTrack.m_nRegionIndex = 3;
		cTrack.m_CashBronze = 100;
		cTrack.m_CashGold = 300;
		ChampStage cStage = new ChampStage();
		cStage.AddTrack(cTrack);
		ChampObject cChamp = new ChampObject();
		cChamp.AddStage(cStage);
		cPlayer.s_cChampInfo.m_ChampList.add(cChamp);
		cPlayer.m_nCurrentChampionship = 0;
		int nPrevRegion = MenuSelectRegion.m_nSelectedRegion;
		int nPrevTrack = MenuRegionBase.m_nSelectedTrackIndex;
		try
		{
			MenuSelectRegion.m_nSelectedRegion = 2;
			MenuRegionBase.m_nSelectedTrackIndex = 3;

			cPlayer.OnFinishChampRace(cRace, 3);
			// participate 1 + bronze 2
			assertEquals(3, cChamp.m_iRatingPoints);
			assertEquals(600, cPlayer.m_iCash);
			assertEquals(ChampTrack.PLACE_THIRD, cTrack.m_PlaceTaken);

			cPlayer.OnFinishChampRace(cRace, 1);
			// silver 3 + gold 4 on top
			assertEquals(10, cChamp.m_iRatingPoints);
			assertEquals(900, cPlayer.m_iCash);
			assertEquals(ChampTrack.PLACE_FIRST, cTrack.m_PlaceTaken);

			// the same place again pays cash only
			cPlayer.OnFinishChampRace(cRace, 1);
			assertEquals(10, cChamp.m_iRatingPoints);
			assertEquals(1200, cPlayer.m_iCash);
		}
		finally
		{
			MenuSelectRegion.m_nSelectedRegion = nPrevRegion;
			MenuRegionBase.m_nSelectedTrackIndex = nPrevTrack;
		}
	}

	//--------------------------------------------------------------------------------------------
	// a car's checkpoint times in a saved game
	//--------------------------------------------------------------------------------------------
	@Test
	void checkpointTimesSavedWithGameAndLoadedBack() throws Exception
	{
		// the save controller, as the engine makes it before a save
		assertNotNull(SGController.inst);
		TimeRaceCarTracer cTracer = new TimeRaceCarTracer();
		cTracer.InitCheckpointTimes(null, 3);
		cTracer.NewCheckpointTime(31.5f, 0, false);
		cTracer.NewCheckpointTime(64.25f, 1, true);
		String sFile = m_cDir.resolve("race.sav").toString();
		FileChunk cFC = GameObject.NewFile(sFile);
		cTracer.SGSaveChunk(cFC);
		cFC.delete();

		TimeRaceCarTracer cLoaded = new TimeRaceCarTracer();
		cFC = GameObject.OpenFile(sFile);
		cLoaded.SGLoadChunk(cFC);
		cFC.delete();
		assertEquals(2, cLoaded.GetCheckpointsAddedCount());
		assertEquals(31.5f, cLoaded.GetCheckpointTime(0));
		assertEquals(64.25f, cLoaded.GetLastLapTime());
		// the result slot not reached yet stays empty
		assertEquals(0f, cLoaded.GetResultTime());
	}

	//--------------------------------------------------------------------------------------------
	// the co-driver's text notes, read through the engine's file system (FSInputStream)
	//--------------------------------------------------------------------------------------------
	@Test
	void paceNoteTextReadThroughFileSystemStream() throws Exception
	{
		String sFile = "dataroot/data/Credits.scr";
		byte[] aData = Files.readAllBytes(Path.of(sFile));
		// a text note is spoken from its first line (PaceNoteFile through Tools.ReadLineFromFile)
		assertEquals(new String(aData).lines().findFirst().get(), Tools.ReadLineFromFile(sFile));
		// a read to the middle of a buffer puts the bytes there
		byte[] aBuf = new byte[8];
		FSInputStream cIn = new FSInputStream(sFile);
		assertEquals(3, cIn.read(aBuf, 2, 3));
		assertEquals(aData[3], cIn.read());
		cIn.close();
		assertArrayEquals(new byte[] { 0, 0, aData[0], aData[1], aData[2], 0, 0, 0 }, aBuf);
	}

	//--------------------------------------------------------------------------------------------
	// the result screens' views (in a child JVM: the game started as the host starts it)
	//--------------------------------------------------------------------------------------------

	/**
	 * Run in the child: the host's start and commands, plus `# ui N` (the menu module's GetUI(N),
	 * then for the results screen the calls a race start and finish make on it), `# show N` and
	 * `# netmsg TEXT` (a race HUD made, initialised on a two-lap race and shown, then the message).
	 */
	public static void main(String[] aArgs) throws Exception
	{
		if (aArgs.length > 0 && aArgs[0].equals("bestTimes"))
		{
			bestTimes();
			return;
		}
		GameRun.host(aArgs, s ->
		{
			if (s.startsWith("ui "))
			{
				RallyUserInterface cUI = RallyGame.s_cMenuModule.GetUI(Integer.parseInt(s.substring(3)));
				System.out.println("[view] " + cUI.getClass().getName() + " " + cUI.m_sId);
				if (cUI instanceof MenuPostRace)
				{
					((MenuPostRace) cUI).PrecachePlayerList(2);
					((MenuPostRace) cUI).EnableAll();
				}
			}
			else if (s.startsWith("show "))
				RallyGame.s_cMenuModule.ShowUI(Integer.parseInt(s.substring(5)));
			else if (s.startsWith("netmsg "))
			{
				HUD cHUD = (HUD) RallyGame.s_cMenuModule.CreateObject("HUD");
				TrackModule cTrack = ReplayTest.track("r1", "Ann", "FOC1");
				cTrack.m_Race.m_cRaceInfo.m_nLapsCount = 2;
				cHUD.Init(cTrack, false);
				cHUD.Show();
				cHUD.ShowNetMessage(s.substring(7));
			}
		});
	}

	@Test
	void resultScreensLoadTheirViews() throws Exception
	{
		GameRun cRun = new GameRun(m_cDir);
		cRun.m_sMainClass = "RaceLogicTest";
		String sOut = cRun.runClean("frames 100", "# ui 18", "# ui 19", "# ui 74", "# ui 14", "# ui 15", "# show 55", "frames 5", "screen");
		for (String s : new String[] { "MenuPostRace ID_POSTRACE", "MenuPostRaceArcade ID_POSTRACE", "MenuItogiGonki ID_ITOGI_GONKI",
				"MenuPlaceTaken ID_PLACE_TAKEN", "MenuReward ID_REWARD" })
			assertTrue(sOut.contains("[view] " + s + "\n"), sOut);
		assertFalse(sOut.contains("No file data"), sOut);
		String sScreen = GameRun.screens(sOut).get(0);
		assertTrue(sScreen.contains("UIStatic ID_MENU_TEXT \"You are injured. The race is over for you.\""), sScreen);
		assertTrue(sScreen.contains("UIMenuButton ID_QUIT \"Exit\""), sScreen);
	}

	/** The race HUD made by the running game shows a network message in its own element. */
	@Test
	void hudShowsNetMessage() throws Exception
	{
		GameRun cRun = new GameRun(m_cDir);
		cRun.m_sMainClass = "RaceLogicTest";
		String sOut = cRun.runClean("frames 100", "# netmsg Ann joined the game", "frames 5", "screen");
		assertTrue(GameRun.screens(sOut).get(0).contains("UIStatic ID_NET_MSG \"Ann joined the game\""), sOut);
	}
}
