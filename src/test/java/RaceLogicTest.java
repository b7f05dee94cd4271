import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What a race's result rests on, through the real classes in-process under the engine stand-in
 * (no map needed): the profile's high-score table, the best-time files of RaceBestTimes, and the
 * place, rewards and championship points after a result; and the result screens' views, made
 * by the running game. Files go to a @TempDir only.
 */
class RaceLogicTest extends GameRun.InProcess
{
	@TempDir
	Path m_cDir;

	/** A ghost file as ReplayManager.SaveGhost lays it out: info, info string, inputs. */
	static void writeGhost(Path cFile, String sRaceID, int nLaps, String sDriver, String sCar, float[] aSplits, String sInfo, int nVersion)
	{
		FileChunk cFC = GameObject.NewFile(cFile.toString());
		FileChunk cChunk = GameObject.NewChunk(ReplayManager._CHUNK_GHOST_INFO, cFC);
		GhostInfo cInfo = new GhostInfo();
		cInfo.m_sPlayerName = sDriver;
		cInfo.m_sCarName = sCar;
		cInfo.m_cRaceInfo.m_sID = sRaceID;
		cInfo.m_cRaceInfo.m_nLapsCount = nLaps;
		cInfo.m_aResults = aSplits;
		cInfo.SaveChunk(cChunk);
		cChunk.delete();
		cChunk = GameObject.NewChunk(ReplayManager._CHUNK_GHOST_INFOSTRING, cFC);
		cChunk.SaveString(sInfo);
		cChunk.delete();
		// the inputs stream as ReplayManager.SaveInputs writes it: version, race, car, count
		cChunk = GameObject.NewChunk(ReplayManager._CHUNK_GHOST_INPUTS, cFC);
		cChunk.SaveInt(nVersion);
		cChunk.SaveString(sRaceID);
		cChunk.SaveString(sCar);
		cChunk.SaveInt(0);
		cChunk.delete();
		cFC.delete();
	}

	//--------------------------------------------------------------------------------------------
	// high scores in the profile
	//--------------------------------------------------------------------------------------------
	@Test
	void highScoresSavedWithProfileAndLoadedBack() throws Exception
	{
		RallyGame.s_cGameLogic = null;
		Path cProfile = Files.createDirectories(m_cDir.resolve("profiles/Ann"));
		List<String> aFiles = new ArrayList<>();
		for (int i = 0; i < 12; i++)
		{
			Path cGhost = m_cDir.resolve("Ann_r1_" + i + ".ri");
			writeGhost(cGhost, "r1", 1, "Ann", "FOC1", new float[] { 60f + i }, "NONE", ReplayManager._REPLAY_VERSION);
			aFiles.add(cGhost.toString());
		}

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
	// best-time files
	//--------------------------------------------------------------------------------------------
	@Test
	void bestTimesReadFromDirectorySortedWithoutSuperchamp() throws Exception
	{
		Path cTimes = m_cDir.resolve("RacesData");
		RallyGame.s_cGameLogic = logic(m_cDir, "SingleRace", cTimes + "/");
		RaceInfo cRace = new RaceInfo();
		cRace.m_sID = "r1";
		cRace.m_nLapsCount = 1;

		// a missing directory is made and gives no records
		RaceBestTimes cEmpty = new RaceBestTimes(cRace);
		cEmpty.LoadBestTimes();
		assertTrue(Files.isDirectory(cTimes));
		assertEquals(0, cEmpty.GetRecordsCount());
		assertNull(cEmpty.GetBest());

		int nVer = ReplayManager._REPLAY_VERSION;
		writeGhost(cTimes.resolve("Bob_r1_0.ri"), "r1", 1, "Bob", "MLE2", new float[] { 30f, 40f }, "NONE", nVer);
		writeGhost(cTimes.resolve("Ann_r1_0.ri"), "r1", 1, "Ann", "FOC1", new float[] { 25f, 35.004f }, "NONE", nVer);
		writeGhost(cTimes.resolve("superchamp_r1.ri"), "r1", 1, "Champ", "FOC1", new float[] { 5f }, "NONE", nVer);
		writeGhost(cTimes.resolve("Cid_r2_0.ri"), "r2", 1, "Cid", "FOC1", new float[] { 1f }, "NONE", nVer);
		writeGhost(cTimes.resolve("Dan_r1_0.ri"), "r1", 2, "Dan", "FOC1", new float[] { 2f }, "NONE", nVer);
		writeGhost(cTimes.resolve("Eve_r1_0.ri"), "r1", 1, "Eve", "FOC1", new float[] { 3f }, "FAKEAI", nVer);
		Files.write(cTimes.resolve("notes.txt"), "r1".getBytes());

		RaceBestTimes cTimesR1 = new RaceBestTimes(cRace);
		cTimesR1.LoadBestTimes();
		// only r1 with one lap, not FAKEAI, not superchamp*, only .ri; fastest first
		assertEquals(2, cTimesR1.GetRecordsCount());
		RaceRecord cBest = cTimesR1.GetBest();
		assertEquals("Ann", cBest.m_DriverName);
		assertEquals("FOC1", cBest.m_CarName);
		assertEquals("Ann_r1_0.ri", cBest.m_FileName);
		assertEquals(cTimes + "/", cBest.m_DirName);
		// splits summed into checkpoint times, the race time rounded to hundredths
		assertEquals(25f, ((CheckpointTime) cBest.m_CheckpointTimes.get(0)).GetTime(), 0.0001f);
		assertEquals(60f, cBest.GetRaceTime(), 0.0001f);
		assertEquals("Bob", cTimesR1.GetRecord(1).m_DriverName);
		assertEquals(70f, cTimesR1.GetRecord(1).GetRaceTime(), 0.0001f);

		// racing a ghost chosen in the menu: only that file is read, whatever its race
		cRace.m_sGhostToRaceWith = cTimes.resolve("Cid_r2_0.ri").toString();
		RaceBestTimes cGhost = new RaceBestTimes(cRace);
		cGhost.LoadBestTimes();
		assertEquals(1, cGhost.GetRecordsCount());
		assertEquals("Cid", cGhost.GetBest().m_DriverName);
		assertEquals(cRace.m_sGhostToRaceWith, cGhost.GetBest().m_DirName + cGhost.GetBest().m_FileName);

		// clearing deletes the loaded record files and reads again
		cRace.m_sGhostToRaceWith = null;
		cTimesR1.ClearBestTimes();
		assertFalse(Files.exists(cTimes.resolve("Ann_r1_0.ri")));
		assertFalse(Files.exists(cTimes.resolve("Bob_r1_0.ri")));
		assertTrue(Files.exists(cTimes.resolve("superchamp_r1.ri")));
		assertEquals(0, cTimesR1.GetRecordsCount());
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
	// the result screens' views (in a child JVM: the game started as the host starts it)
	//--------------------------------------------------------------------------------------------

	/**
	 * Run in the child: the host's start and commands, plus `ui N` (the menu module's GetUI(N),
	 * then for the results screen the calls a race start and finish make on it) and `show N`.
	 */
	public static void main(String[] aArgs) throws Exception
	{
		Class.forName("StubEngine");
		Game cGame = (Game) StubObjects.createGame("RallyGame");
		cGame.OnPreInitialize(aArgs);
		cGame.OnValidateSettings();
		cGame.OnInitialize();
		BufferedReader cIn = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String s; (s = cIn.readLine()) != null && !s.equals("quit"); )
		{
			System.out.println("[host] " + s);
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
			else
				StubHost.command(s);
		}
		System.exit(0);
	}

	@Test
	void resultScreensLoadTheirViews() throws Exception
	{
		GameRun cRun = new GameRun(m_cDir);
		cRun.m_sMainClass = "RaceLogicTest";
		String sOut = cRun.runClean("frames 100", "ui 18", "ui 19", "ui 74", "ui 14", "ui 15", "show 55", "frames 5", "screen");
		for (String s : new String[] { "MenuPostRace ID_POSTRACE", "MenuPostRaceArcade ID_POSTRACE", "MenuItogiGonki ID_ITOGI_GONKI",
				"MenuPlaceTaken ID_PLACE_TAKEN", "MenuReward ID_REWARD" })
			assertTrue(sOut.contains("[view] " + s + "\n"), sOut);
		assertFalse(sOut.contains("No file data"), sOut);
		String sScreen = GameRun.screens(sOut).get(0);
		assertTrue(sScreen.contains("UIStatic ID_MENU_TEXT \"You are injured. The race is over for you.\""), sScreen);
		assertTrue(sScreen.contains("UIMenuButton ID_QUIT \"Exit\""), sScreen);
	}
}
