import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Replay and ghost files: their names, the version checks of ReplayManager (in-process under the
 * engine stand-in, files in a @TempDir), and the replays screen (22, MenuReplayLoad) listing and
 * deleting them on disk, through the program start.
 */
class ReplayTest extends GameRun.InProcess
{
	@TempDir
	Path m_cDir;

	String			m_sPrevReplayDir;

	@BeforeEach
	void keepReplayDir()
	{
		m_sPrevReplayDir = ReplayManager._REPLAY_DIR;
	}

	@AfterEach
	void restoreReplayDir()
	{
		ReplayManager._REPLAY_DIR = m_sPrevReplayDir;
	}

	/** A track module with a race of race ID sRaceID and one driver sDriver in car sCar. */
	static TrackModule track(String sRaceID, String sDriver, String sCar)
	{
		TrackModule cTrack = new TrackModule();
		Race cRace = new Race();
		cRace.m_cRaceInfo = new RaceInfo();
		cRace.m_cRaceInfo.m_sID = sRaceID;
		cRace.m_Module = cTrack;
		FakeRaceDriver cDriver = new FakeRaceDriver();
		cDriver.m_DriverInfo = new DriverInfo();
		cDriver.m_DriverInfo.m_sName = sDriver;
		cDriver.m_DriverInfo.m_CarInfo = new CarInfo();
		cDriver.m_DriverInfo.m_CarInfo.m_sID = sCar;
		cRace.m_aRaceDrivers.add(cDriver);
		cTrack.m_Race = cRace;
		return cTrack;
	}

	//--------------------------------------------------------------------------------------------
	// ghosts
	//--------------------------------------------------------------------------------------------
	@Test
	void ghostFileNamesAndVersionCheck() throws Exception
	{
		Path cTimes = m_cDir.resolve("RacesData");
		RallyGame.s_cGameLogic = logic(m_cDir, "SingleRace", cTimes + "/");
		TrackModule cTrack = track("r1", "Ann", "FOC1");
		Race cRace = cTrack.m_Race;
		RaceDriver cDriver = cRace.GetDriver(0);

		// a finished driver's ghost: <best-times dir><driver>_<race>_<one past the highest number>
		assertEquals(cTimes + "/Ann_r1_1", cRace.GetResultsAndGhostFileName(cDriver).toString());
		assertTrue(Files.isDirectory(cTimes));
		RaceLogicTest.saveGhost(null, "r1", 1, "Ann", "FOC1", 30f, 61f);
		RaceLogicTest.saveGhost(cTimes + "/ann_r1_4.ri", "r1", 1, "Ann", "FOC1", 30f);
		assertEquals(cTimes + "/Ann_r1_5", cRace.GetResultsAndGhostFileName(cDriver).toString());

		// version, race and car are read from the inputs chunk; the info from its own chunk
		String sGhost = cTimes.resolve("Ann_r1_1.ri").toString();
		assertTrue(ReplayManager.IsGhostFileVersionValid(sGhost));
		assertEquals("r1", ReplayManager.GetRaceNameFromGhost(sGhost));
		assertEquals("FOC1", ReplayManager.GetCarNameFromGhost(sGhost));
		GhostInfo cInfo = ReplayManager.GetGhostInfo(sGhost);
		assertNotNull(cInfo);
		assertEquals("Ann", cInfo.m_sPlayerName);
		assertEquals("r1", cInfo.m_cRaceInfo.m_sID);
		assertEquals(61f, cInfo.m_fResult, 0.0001f);

		// a missing file and an empty one (deleted on the way) are not ghosts
		assertFalse(ReplayManager.IsGhostFileVersionValid(m_cDir.resolve("none.ri").toString()));
		Path cEmpty = Files.createFile(m_cDir.resolve("empty.ri"));
		assertFalse(ReplayManager.IsGhostFileVersionValid(cEmpty.toString()));
		assertFalse(Files.exists(cEmpty));
		assertNull(ReplayManager.GetGhostInfo(cEmpty.toString()));
	}

	//--------------------------------------------------------------------------------------------
	// replays
	//--------------------------------------------------------------------------------------------
	@Test
	void replayFileNamesAndVersionCheck() throws Exception
	{
		RallyGame.s_cGameLogic = logic(m_cDir, "SingleRace", m_cDir + "/RacesData/");
		Path cReplays = Files.createDirectories(m_cDir.resolve("Replays"));
		ReplayManager._REPLAY_DIR = cReplays + "/";
		ReplayManager cManager = new ReplayManager(track("r1", "Ann", "FOC1"));

		// a named replay: <replays dir><name>.xrr, readable back, written over on a second save
		assertEquals(0, cManager.StoreReplay("My run"));
		assertTrue(Files.isRegularFile(cReplays.resolve("My run.xrr")));
		assertEquals(0, cManager.StoreReplay("My run"));
		assertEquals("r1", ReplayManager.GetRaceIDFromReplayFile("My run"));
		ReplayInfo cInfo = ReplayManager.GetReplayInfo(cReplays.resolve("My run.xrr").toString());
		assertNotNull(cInfo);
		assertEquals("Ann", cInfo.m_sPlayerName);
		assertEquals("FOC1", cInfo.m_sCarName);

		// the default name: the race ID and the date and time
		assertEquals(0, cManager.StoreReplay());
		String[] aNames = cReplays.toFile().list((d, s) -> s.startsWith("r1."));
		assertEquals(1, aNames.length);
		assertTrue(aNames[0].matches("r1\\.\\d{4}\\.\\d\\d\\.\\d\\d\\.\\[\\d\\d\\.\\d\\d\\.\\d\\d\\]\\.xrr"), aNames[0]);

		// another version or another header: refused; GetReplayInfo deletes such a file
		FileChunk cFC = GameObject.NewFile(cReplays.resolve("old.xrr").toString());
		cFC.SaveString(ReplayManager._REPLAY_FILE_HEADER);
		cFC.SaveInt(ReplayManager._REPLAY_VERSION + 1);
		new ReplayInfo().SaveChunk(cFC);
		cFC.SaveString("SingleRace");
		cFC.SaveString("r1");
		cFC.delete();
		assertNull(ReplayManager.GetRaceIDFromReplayFile("old"));
		assertNull(ReplayManager.GetReplayInfo(cReplays.resolve("old.xrr").toString()));
		assertFalse(Files.exists(cReplays.resolve("old.xrr")));
		cFC = GameObject.NewFile(cReplays.resolve("foreign.xrr").toString());
		cFC.SaveString("Another replay");
		cFC.SaveInt(ReplayManager._REPLAY_VERSION);
		cFC.delete();
		assertNull(ReplayManager.GetRaceIDFromReplayFile("foreign"));
		assertNull(ReplayManager.GetReplayInfo(cReplays.resolve("foreign.xrr").toString()));
		assertFalse(Files.exists(cReplays.resolve("foreign.xrr")));
		assertNull(ReplayManager.GetRaceIDFromReplayFile("none"));
	}

	//--------------------------------------------------------------------------------------------
	// the race state a replay starts from (ReplayManager.SaveState through SGController.Save)
	//--------------------------------------------------------------------------------------------
	@Test
	void raceStateSaveTellsWhetherTheFileWasWritten() throws Exception
	{
		TrackModule cTrack = track("r1", "Ann", "FOC1");
		String sState = m_cDir.resolve("start.sav").toString();
		assertTrue(SGController.inst.Save(sState, cTrack, null));
		assertTrue(SGController.IsCompressedFile(sState));
		// a folder in the file's place: the compressed file can't be written
		Path cFolder = Files.createDirectories(m_cDir.resolve("folder.sav"));
		assertFalse(SGController.inst.Save(cFolder.toString(), cTrack, null));
	}

	//--------------------------------------------------------------------------------------------
	// the replays screen
	//--------------------------------------------------------------------------------------------
	/**
	 * Stores a replay of race sRaceID of the current mode as a race does (StoreReplay): in cDir,
	 * named sName, its track named sTrack.
	 */
	static void storeReplay(Path cDir, String sName, String sRaceID, String sTrack)
	{
		String sPrevDir = ReplayManager._REPLAY_DIR;
		ReplayManager._REPLAY_DIR = cDir + "/";
		TrackModule cTrack = track(sRaceID, "Ann", "FOC1");
		cTrack.m_Race.m_cRaceInfo.m_sRaceName = sTrack;
		new ReplayManager(cTrack).StoreReplay(sName);
		ReplayManager._REPLAY_DIR = sPrevDir;
	}

	@Test
	void replaysScreenListsAndDeletesFiles() throws Exception
	{
		GameRun cRun = new GameRun(m_cDir);
		Path cReplays = Files.createDirectories(cRun.dir().resolve("Replays"));
		RallyGame.s_cGameLogic = logic(m_cDir, "SingleRace", null);
		storeReplay(cReplays, "Zeta", "r1", "Track Z");
		storeReplay(cReplays, "Alpha", "r1", "Track A");
		storeReplay(cReplays, "Mid", "r1", "Track M");
		RaceLogicTest.saveGhost(cReplays + "/GhostB.ri", "r1", 1, "Ann", "FOC1", 61f);
		RaceLogicTest.saveGhost(cReplays + "/GhostA.ri", "r1", 1, "Bob", "MLE2", 62f);
		Files.write(cReplays.resolve("notes.txt"), "x".getBytes());

		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(
			"click 512 395", "frames 10", "screen",				// main menu: Load replay
			"click 271 169", "frames 5", "screen",				// the second replay
			"click 389 595", "frames 5", "click 348 441", "frames 5", "screen",	// Delete, Yes
			"click 399 92", "frames 5", "click 271 138", "frames 5", "screen",	// Ghosts tab, first ghost
			"click 389 595", "frames 5", "click 348 441", "frames 5", "screen")));	// Delete, Yes
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.size() >= 5, sOut);

		// the replays, sorted, without their extension; ghosts and other files are not listed
		String sList = aScreens.get(0);
		assertTrue(sList.contains("MenuReplayLoad"), sOut);
		int nA = sList.indexOf("ID_BUTTON \"Alpha\""), nM = sList.indexOf("ID_BUTTON \"Mid\""), nZ = sList.indexOf("ID_BUTTON \"Zeta\"");
		assertTrue(nA > 0 && nA < nM && nM < nZ, sList);
		assertFalse(sList.contains("\"GhostA\""), sList);
		assertFalse(sList.contains("notes"), sList);
		// the info of the selected replay is read from the file
		String sInfo = aScreens.get(1);
		assertTrue(sInfo.contains("ID_INFO_TEXT_2 \"Mid\\n"), sInfo);
		assertTrue(sInfo.contains("Track M"), sInfo);

		// deleted on disk and gone from the list
		String sAfter = aScreens.get(2);
		assertFalse(Files.exists(cReplays.resolve("Mid.xrr")));
		assertTrue(Files.exists(cReplays.resolve("Alpha.xrr")));
		assertTrue(Files.exists(cReplays.resolve("Zeta.xrr")));
		assertFalse(sAfter.contains("\"Mid\""), sAfter);
		assertTrue(sAfter.contains("\"Zeta\""), sAfter);

		// the ghosts tab lists the ghosts; Load becomes Race
		String sGhosts = aScreens.get(3);
		assertTrue(sGhosts.indexOf("ID_BUTTON \"GhostA\"") < sGhosts.indexOf("ID_BUTTON \"GhostB\""), sGhosts);
		assertFalse(sGhosts.contains("\"Alpha\""), sGhosts);
		assertTrue(sGhosts.contains("ID_LOAD \"Race\""), sGhosts);
		assertTrue(sGhosts.contains("Bob"), sGhosts);

		String sGhostsAfter = aScreens.get(4);
		assertFalse(Files.exists(cReplays.resolve("GhostA.ri")));
		assertTrue(Files.exists(cReplays.resolve("GhostB.ri")));
		assertFalse(sGhostsAfter.contains("\"GhostA\""), sGhostsAfter);
		assertTrue(sGhostsAfter.contains("\"GhostB\""), sGhostsAfter);
	}

	//--------------------------------------------------------------------------------------------
	// the replay screen and its music
	//--------------------------------------------------------------------------------------------
	@Test
	void replayScreenPlaysReplayMusic() throws Exception
	{
		GameRun cRun = new GameRun(m_cDir);
		cRun.m_sMainClass = "ReplayTest";
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(
			"# race Russia_Trial", "# ShowUI 16", "frames 5", "# ShowUI 20", "screen")));

		// the pre-race screen plays its map's track (data/music/music.scr), the replay screen a replay track
		assertTrue(sOut.contains("[wave] data/music/russia.ogg"), sOut);
		assertTrue(sOut.contains("[wave] data/music/replay"), sOut);
		String sScreen = GameRun.screens(sOut).get(0);
		assertTrue(sScreen.contains("MenuReplay ID_REPLAY"), sScreen);
		assertTrue(sScreen.contains("ID_PLAY \"Play\""), sScreen);
	}

	//--------------------------------------------------------------------------------------------
	// the replay and ghost save screens, opened from a race's results screen
	//--------------------------------------------------------------------------------------------
	@Test
	void saveScreensPutFullNameOfShortenedEntryInEdit() throws Exception
	{
		GameRun cRun = new GameRun(m_cDir);
		cRun.m_sMainClass = "ReplayTest";
		RallyGame.s_cGameLogic = logic(m_cDir, "SingleRace", null);
		Path cReplays = Files.createDirectories(cRun.dir().resolve("Replays"));
		String sName = "Sunday afternoon on the Russian trial with the new gearbox and the soft tyres on wet gravel after the rain in the forest";
		storeReplay(cReplays, sName, "r1", "Track A");
		RaceLogicTest.saveGhost(cReplays + "/" + sName + ".ri", "r1", 1, "Ann", "FOC1", 61f);
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(
			"# race Russia_Trial", "# ShowUI 19", "frames 5",		// the results screen of a single race
			"click 318 710", "frames 5", "click 271 92", "frames 5", "screen",	// Save replay, the replay
			"click 870 595", "frames 5",					// Back
			"click 502 710", "frames 5", "click 271 92", "frames 5", "screen")));	// Save ghost, the ghost
		List<String> aScreens = GameRun.screens(sOut);
		assertEquals(2, aScreens.size(), sOut);

		// the list shows the name shortened to fit; picking it puts the whole name in the edit field
		for (String sScreen : aScreens)
		{
			assertTrue(sScreen.contains("ID_BUTTON \"" + sName.substring(0, 40)) && sScreen.contains("(...)\""), sScreen);
			assertTrue(sScreen.contains("ID_EDIT \"" + sName + "\""), sScreen);
		}
		assertTrue(aScreens.get(0).contains("MenuReplaySave"), aScreens.get(0));
		assertTrue(aScreens.get(1).contains("MenuGhostSave"), aScreens.get(1));
	}

	/**
	 * The game as StubHost runs it, printing the sounds it plays ([wave] name). A map is an engine
	 * scene that isn't here, so the lines "# race ID" (a comment to the host) put a race module of
	 * race ID in place, as the map's module would have, and "# ShowUI N" shows screen N.
	 */
	public static void main(String[] aArgs) throws Exception
	{
		Class.forName("StubEngine");
		StubEngine.on("GameObject.PlayWave", (self, a) -> { System.out.println("[wave] " + a[0]); return Integer.valueOf(1); });
		GameRun.host(aArgs, s ->
		{
			if (s.startsWith("race "))
			{
				TrackModule cTrack = new TrackModule();
				cTrack.OnCreate();
				Race cRace = new Race();
				cRace.m_cRaceInfo = RallyGame.s_cGameLogic.FindRace(s.substring(5));
				cRace.m_Module = cTrack;
				GameLogic.SetCurRaceInfo(cRace.m_cRaceInfo);
				cTrack.SetRace(cRace);
			}
			if (s.startsWith("ShowUI "))
				RallyGame.s_cMenuModule.ShowUI(Integer.parseInt(s.substring(7)));
		});
	}
}
