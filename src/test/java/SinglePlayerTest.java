import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The single-player modes through the real menus up to the race start: RallyGame.ExecuteRace hands
 * the race's map to LoadModule, which the stand-in answers with null for the missing map (it logs
 * the race, drivers, cars and realism set up for it), and the code's own error path runs. Plus the
 * rules they rest on: race unlocking by progress and rewards, the championship unlock, the car
 * check.
 */
class SinglePlayerTest extends GameRun.InProcess
{
	// places on the screens (from their views)
	static final String	_MAIN_LEAGUE = "click 511 211";
	static final String	_MAIN_SUPER_LEAGUE = "click 511 257";
	static final String	_MAIN_ARCADE = "click 511 303";
	static final String	_MAIN_GARAGE = "click 511 580";
	static final String	_HELP_OK = "click 511 441";
	static final String	_DLG_YES = "click 347 441";
	static final String	_DLG_OK = "click 511 441";
	static final String	_OK = "click 153 710";
	static final String	_BACK = "click 389 710";
	static final String	_TUTORIAL_RESET = "click 624 710";
	static final String	_REGION_GARAGE = "click 624 710";
	static final String	_SOLO_QUICK = "click 511 249";
	static final String	_SOLO_MY = "click 511 303";
	static final String	_GARAGE_DEALER = "click 204 96";
	static final String	_GARAGE_BACK = "click 204 511";
	static final String	_SHOP_BUY = "click 204 96";
	static final String	_SHOP_BACK = "click 204 142";
	static final String	_SHOP_THIRD_CAR = "click 838 622";
	static final String	_SELECT_CAR_NEXT = "click 204 96";
	static final String	_CHEAT_FIRST_PLACE = "key 32 d";
	static final String	_CHEAT_CASH = "key 46 c";

	/** Region nRegion on the region choice screen. */
	static String region(int nRegion)
	{
		return "click 204 " + Math.round((0.125f + nRegion * 0.1f) * 768);
	}

	/** Track slot nTrack on a region's screen. */
	static String track(int nTrack)
	{
		return "click 102 " + Math.round((0.11f + nTrack * 0.08f) * 768);
	}

	/** From the garage: the car dealer, buy the car chosen there (after sCarChoice), back. */
	static String[] buyCar(String... aCarChoice)
	{
		return GameRun.join(GameRun.cmds(_GARAGE_DEALER, "frames 30"), aCarChoice,
				GameRun.cmds(_SHOP_BUY, "frames 10", _DLG_YES, "frames 10", _SHOP_BACK, "frames 20", _GARAGE_BACK, "frames 30"));
	}

	/** Run in the child: the game as the host runs it, where "# arcade" opens the arcade race menu. */
	public static void main(String[] aArgs) throws Exception
	{
		GameRun.host(aArgs, s -> { if (s.equals("arcade")) RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_ARCADE); });
	}

	/** The run ended normally, with no exception, and reached LoadModule with this race setup. */
	static void assertRaceStart(GameRun cRun, int nExit, String sMap, String sRace)
	{
		String sOut = cRun.output();
		assertEquals(0, nExit, sOut);
		assertFalse(sOut.contains("Exception"), sOut);
		assertTrue(sOut.contains("[stub] LoadModule: no map <" + sMap + ">"), sOut);
		assertTrue(sOut.contains("[stub] race " + sRace), sOut);
		// the code's own error path for a module that didn't load
		assertTrue(sOut.contains("[RallyGame.ExecuteRace] Couldn't load '" + sMap + "'map file"), sOut);
	}

	//-----------------------------------------------------------------------------------------
	// single-player play, through the menus
	//-----------------------------------------------------------------------------------------

	/**
	 * Career: region choice (a new profile sees only region 1 open), region 1, a track; without a
	 * car the code offers the garage; a car bought there; briefing, the trial's hint, start.
	 */
	@Test
	void careerReachesRaceStart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds("frames 60",
				_MAIN_LEAGUE, "frames 10", "screen", _HELP_OK, "frames 5", _OK, "frames 10", _HELP_OK, "frames 5",
				track(1), _OK, "frames 10", "screen", _DLG_YES, "frames 30"),
				buyCar(),
				GameRun.cmds("screen", _OK, "frames 10", _HELP_OK, "frames 5", _OK, "frames 10", "screen", _DLG_OK, "frames 10", "screen", "quit")));
		assertRaceStart(cRun, nExit, "data/maps/Russia_Trial.map",
				"Russia_Trial, realism 0, drivers: &PlayerName1& (type 0, car Compact1); Ivan (type 2, car Coupe1)");

		List<String> aScreens = GameRun.screens(cRun.output());
		// regions: 1 open with its stage final, 3 (the second stage) closed; the first visit's hint
		assertTrue(aScreens.get(0).contains("MenuSelectRegion"), aScreens.get(0));
		assertTrue(aScreens.get(0).contains("UIMenu ID_FINAL_1"), aScreens.get(0));
		assertTrue(aScreens.get(0).contains("UIMenu ID_CLOSE_3"), aScreens.get(0));
		assertTrue(aScreens.get(0).contains("Choose a region."), aScreens.get(0));
		// no car: the car check offers the garage
		assertTrue(aScreens.get(1).contains("\"Choose a car in the garage before the race.\""), aScreens.get(1));
		// back from the garage on the region screen
		assertTrue(aScreens.get(2).contains("MenuRegion1"), aScreens.get(2));
		// the briefing and the trial track's hint before the start
		assertTrue(aScreens.get(3).contains("MenuMissionBriefing"), aScreens.get(3));
		assertTrue(aScreens.get(3).contains("\"1st place: $3000, rating 10\""), aScreens.get(3));
		assertTrue(aScreens.get(3).contains("In a trial, drive through every gate"), aScreens.get(3));
		assertTrue(aScreens.get(4).contains("RallyUILoading"), aScreens.get(4));
	}

	/**
	 * The older career race list (13), where the code reaches it: the debug configuration's start
	 * race shows it and starts the race with the test car.
	 */
	@Test
	void raceListReachesRaceStart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		cRun.writeDebugConf("!SetGameMode(s)", "!StartRace(s)", "!TestCar(s)",
				"SetGameMode(\"RallyLeague\")", "StartRace(\"Russia_Sprint\")", "TestCar(\"Coupe1\")");
		int nExit = cRun.run("frames 30", "screen", "quit");
		assertRaceStart(cRun, nExit, "data/maps/Russia_Sprint.map",
				"Russia_Sprint, realism 0, drivers: John Dough (type 0, car Coupe1); Ivan (type 2, car Coupe1); Piotr (type 2, car Coupe1)");
		String sScreen = GameRun.screens(cRun.output()).get(0);
		assertTrue(sScreen.contains("MenuRaceSelection"), sScreen);
		assertTrue(sScreen.contains("UIHorizontalListBox ID_LISTBOX_B"), sScreen);
		// the race's display script shows its description
		assertTrue(sScreen.contains("ID_RACE_DESCRIPTION \"A short trial on the village tracks: clear every gate.\""), sScreen);
	}

	/**
	 * Super league: hidden in the main menu until championship 0 is finished (the stage finals
	 * won with the region screen's cheat keys); then its region and race: without a car the code
	 * offers the garage, with a car the race doesn't take it says so, with the right car it starts.
	 */
	@Test
	void superLeagueReachesRaceStart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		cRun.writeDebugConf("!CheatMode()", "CheatMode()");
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds("frames 60", "screen",
				_MAIN_LEAGUE, "frames 10", _HELP_OK, "frames 5", _OK, "frames 10", _HELP_OK, "frames 5",
				// stage 1's final won: 10 rating points open stage 2 (Karelia needs 6); cash for the car
				track(3), _CHEAT_FIRST_PLACE, _CHEAT_CASH, _CHEAT_CASH, _CHEAT_CASH, "frames 5", _BACK, "frames 10", "screen",
				region(3), _OK, "frames 10", track(1), _CHEAT_FIRST_PLACE, "frames 5", _BACK, "frames 10", _BACK, "frames 30", "screen",
				_MAIN_SUPER_LEAGUE, "frames 10", "screen",
				region(2), _OK, "frames 10", track(1), _OK, "frames 10", _DLG_YES, "frames 30"),
				// the first car: the super league's race doesn't take it
				buyCar(),
				GameRun.cmds(_OK, "frames 10", "screen", _DLG_OK, "frames 5", _REGION_GARAGE, "frames 30"),
				// the third car, which it takes
				buyCar(_SHOP_THIRD_CAR, "frames 5"),
				GameRun.cmds(_OK, "frames 10", _HELP_OK, "frames 5", _OK, "frames 10", "quit")));
		assertRaceStart(cRun, nExit, "data/maps/Baikal_FreeRide.map",
				"Baikal_FreeRide, realism 0, drivers: &PlayerName1& (type 0, car Rally1); Piotr (type 2, car Rally1)");

		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("MenuMain"), aScreens.get(0));
		assertFalse(aScreens.get(0).contains("ID_SUPER_LEAGUE"), aScreens.get(0));
		// stage 2 open: region 3 no longer closed, its final marked
		assertTrue(aScreens.get(1).contains("\"Rating: 10\""), aScreens.get(1));
		assertFalse(aScreens.get(1).contains("ID_CLOSE_3"), aScreens.get(1));
		assertTrue(aScreens.get(1).contains("UIMenu ID_FINAL_3"), aScreens.get(1));
		// championship 0 finished: the super league shows
		assertTrue(aScreens.get(2).contains("UIMenuButton ID_SUPER_LEAGUE \"Super league\""), aScreens.get(2));
		// championship 1: its own rating, region 2 open, region 1 closed
		assertTrue(aScreens.get(3).contains("\"Rating: 0\""), aScreens.get(3));
		assertTrue(aScreens.get(3).contains("UIMenu ID_FINAL_2"), aScreens.get(3));
		assertTrue(aScreens.get(3).contains("UIMenu ID_CLOSE_1"), aScreens.get(3));
		// the car check: a car the race doesn't take
		assertTrue(aScreens.get(4).contains("UIStatic ID_QUESTION \"This race needs another car.\""), aScreens.get(4));
	}

	/**
	 * Arcade quick race: without a car the code offers the garage; with one, solo race, quick race
	 * (a race and the car chosen for the player), start.
	 */
	@Test
	void quickRaceReachesRaceStart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds("frames 60",
				_MAIN_ARCADE, "frames 10", "screen", _DLG_YES, "frames 30"),
				buyCar(),
				GameRun.cmds(_MAIN_ARCADE, "frames 10", _HELP_OK, "frames 5", _SOLO_QUICK, "frames 10", "screen", _HELP_OK, "frames 5",
						_OK, "frames 10", "quit")));
		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("\"You have no car yet. Go to the garage?\""), aScreens.get(0));
		assertTrue(aScreens.get(1).contains("MenuQuickRace"), aScreens.get(1));
		assertTrue(aScreens.get(1).contains("UIStatic ID_CAR \"Compact\""), aScreens.get(1));
		// the race drawn is one of the open career tracks
		String sRace = null;
		for (String s : new String[] { "Russia_Trial", "Russia_Orient", "Russia_Sprint" })
			if (cRun.output().contains("[stub] race " + s + ","))
				sRace = s;
		assertNotNull(sRace, cRun.output());
		assertRaceStart(cRun, nExit, "data/maps/" + sRace + ".map", sRace + ", realism 0, drivers: Ann (type 0, car Compact1); Ivan (type 2, car Coupe1)");
	}

	/** Arcade: solo race, my race, race type (orienteering), track, car, start. */
	@Test
	void myRaceReachesRaceStart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds("frames 60", _MAIN_GARAGE, "frames 30"),
				buyCar(),
				GameRun.cmds(_MAIN_ARCADE, "frames 10", _HELP_OK, "frames 5", _SOLO_MY, "frames 10", "screen", _HELP_OK, "frames 5",
						_OK, "frames 10", "screen", _HELP_OK, "frames 5", _OK, "frames 10", "screen", _SELECT_CAR_NEXT, "frames 10", "quit")));
		assertRaceStart(cRun, nExit, "data/maps/Russia_Orient.map",
				"Russia_Orient, realism 0, drivers: Ann (type 0, car Compact1); Ivan (type 2, car Coupe1)");
		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("MenuSvoyaGonkaType"), aScreens.get(0));
		assertTrue(aScreens.get(0).contains("UIMenu ID_SELECTOR_1"), aScreens.get(0));
		assertTrue(aScreens.get(1).contains("MenuSvoyaGonkaTrassa"), aScreens.get(1));
		assertTrue(aScreens.get(1).contains("UIStatic ID_RACE_NAME \"Forest orienteering\""), aScreens.get(1));
		assertTrue(aScreens.get(1).contains("UIStatic ID_REGION_NAME \"Middle Russia\""), aScreens.get(1));
		assertTrue(aScreens.get(2).contains("MenuSelectCar"), aScreens.get(2));
	}

	/**
	 * Custom maps: GameLogicCustom lists Data/MapsCustom/<dir>/info.scr as races of the Custom
	 * mode, and a race id another mode doesn't know is found there (the debug start race).
	 */
	@Test
	void customMapReachesRaceStart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		cRun.writeDebugConf("!SetGameMode(s)", "!StartRace(s)", "!TestCar(s)",
				"SetGameMode(\"SingleRace\")", "StartRace(\"Lakeside\")", "TestCar(\"Compact1\")");
		int nExit = cRun.run("frames 30", "quit");
		// the custom map's info.scr was read (its race is initialised with its map)
		assertTrue(cRun.output().contains("Map file Data/MapsCustom/Lakeside/Lakeside.map for race Lakeside does not exist"), cRun.output());
		assertRaceStart(cRun, nExit, "Data/MapsCustom/Lakeside/Lakeside.map", "Lakeside, realism 0, drivers: John Dough (type 0, car Compact1)");
	}

	/**
	 * Arcade, custom tab: a custom map still locked (its EnableCondition not met) is shown with
	 * its name, and Next does not leave for the car choice.
	 */
	@Test
	void lockedCustomMapShownWithoutNext(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		Path cInfo = cDir.resolve("data/MapsCustom/Lakeside/info.scr");
		Files.write(cInfo, GameRun.text(cInfo).replace("!LapsCount(i)", "!LapsCount(i)\n!EnableCondition(s)")
				.replace("LapsCount(1)", "LapsCount(1)\n    EnableCondition(\"0\")").getBytes(StandardCharsets.UTF_8));
		cRun.m_sMainClass = "SinglePlayerTest";
		cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds("frames 60", "# arcade", "frames 10",
				"click 368 96", "frames 5", "screen", _OK, "frames 10", "screen")));
		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("UIStatic ID_TRACK_NAME \"Lakeside\""), aScreens.get(0));
		assertTrue(aScreens.get(1).contains("MenuArcade"), aScreens.get(1));
	}

	/**
	 * Tutorial help: shown on the first visit only, again on the tutorial reset, and what was
	 * shown is kept in the profile after a restart.
	 */
	@Test
	void tutorialHelpKeptInProfile(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds("frames 60",
				_MAIN_LEAGUE, "frames 10", "screen", _HELP_OK, "frames 5", _BACK, "frames 30",
				_MAIN_LEAGUE, "frames 10", "screen", _TUTORIAL_RESET, "frames 5", "screen", _HELP_OK, "frames 5", _BACK, "frames 30", "quit")));
		assertEquals(0, nExit, cRun.output());
		List<String> aScreens = GameRun.screens(cRun.output());
		String sHelp = "UIStatic ID_QUESTION \"Choose a region. Regions open as your rating grows.\"";
		assertTrue(aScreens.get(0).contains(sHelp), aScreens.get(0));
		assertFalse(aScreens.get(1).contains("MenuHelpDialog"), aScreens.get(1));
		assertTrue(aScreens.get(2).contains(sHelp), aScreens.get(2));

		// a restart: the profile remembers the hint as shown
		nExit = cRun.run("frames 60", _MAIN_LEAGUE, "frames 10", "screen", "quit");
		assertEquals(0, nExit, cRun.output());
		String sScreen = GameRun.screens(cRun.output()).get(0);
		assertTrue(sScreen.contains("MenuSelectRegion"), sScreen);
		assertFalse(sScreen.contains("MenuHelpDialog"), sScreen);
		assertFalse(cRun.output().contains("Exception"), cRun.output());
	}

	/**
	 * A game mode's end: with the league's end condition met, a race finished (the console's
	 * RaceFinishedAbandoned) shows the congratulations screen, whose OK leaves for the main menu.
	 */
	@Test
	void leagueEndShowsCongratulations(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		Path cModes = cDir.resolve("data/logic/gamemodes.scr");
		Files.write(cModes, GameRun.text(cModes).replace("EndCondition(\"0\")", "EndCondition(\"1\")").getBytes(StandardCharsets.UTF_8));
		cRun.writeDebugConf("!SetGameMode(s)", "!ConsoleCommand(s)", "SetGameMode(\"RallyLeague\")", "ConsoleCommand(\"RaceFinishedAbandoned\")");
		cRun.runClean("frames 100", "screen", _DLG_OK, "frames 10", "screen");
		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("UIStatic ID_TEXT \"Congratulations! You have finished this game mode.\""), aScreens.get(0));
		assertTrue(aScreens.get(0).contains("UIMenuButton ID_OK \"OK\""), aScreens.get(0));
		assertTrue(aScreens.get(1).contains("MenuMain"), aScreens.get(1));
		assertFalse(aScreens.get(1).contains("MenuCongratulations"), aScreens.get(1));
	}

	//-----------------------------------------------------------------------------------------
	// the rules, through the real classes in-process under the stand-in, on the shipped scripts
	//-----------------------------------------------------------------------------------------

	// (the statics are kept and put back by GameRun.InProcess, which also makes the game object
	// and the texture manager)

	@AfterEach
	void clearExpressions()
	{
		Module.ClearExpressionVarMan();
	}

	/** The game modes as gamemodes.scr makes them, from the shipped scripts, and a player. */
	GameLogic[] loadModes()
	{
		Module.ClearExpressionVarMan();
		GameLogic cLeague = new GameLogic("RallyLeague", "dataroot/data/logic/rallyleague/", "&GameModeRallyLeague&");
		GameLogic cSingle = new GameLogic("SingleRace", "dataroot/data/logic/singlerace/", "&GameModeSingleRace&");
		RallyGame.SetActiveGameLogic(cLeague, false);
		RallyGame.ms_CurrentPlayer = new HumanPlayer("Rules", "Rules");
		return new GameLogic[] { cLeague, cSingle };
	}

	/**
	 * Races unlock by progress (a place taken in another race) and by rewards (a reward given
	 * sets its variable); what the career opens is carried to the single race mode by the
	 * profile's expressions.
	 */
	@Test
	void raceUnlockingByProgressAndRewards()
	{
		GameLogic[] aModes = loadModes();
		GameLogic cLeague = aModes[0];
		GameLogic cSingle = aModes[1];
		assertEquals(5, cLeague.GetRacesCnt());
		assertEquals(2, cLeague.m_vRewards.size());

		RaceInfo cSprint = cLeague.FindRace("Russia_Sprint");
		RaceInfo cKarelia = cLeague.FindRace("Karelia_Troffy");
		RaceInfo cBaikal = cLeague.FindRace("Baikal_FreeRide");
		assertEquals(RaceInfo._AVAILABLE, cSprint.GetAvailabilityState());
		assertEquals(RaceInfo._UNAVAILABLE, cKarelia.GetAvailabilityState());
		assertEquals(RaceInfo._UNAVAILABLE, cBaikal.GetAvailabilityState());
		assertEquals(RaceInfo._UNAVAILABLE, cSingle.FindRace("Karelia_Troffy").GetAvailabilityState());
		int nCash = RallyGame.ms_CurrentPlayer.m_iCash;

		// second place in the sprint: finished, Karelia opens, no reward (it needs a win)
		cSprint.TakePlace(2);
		cLeague.GiveRewards();
		assertEquals(RaceInfo._FINISHED, cSprint.GetAvailabilityState());
		assertEquals(RaceInfo._AVAILABLE, cKarelia.GetAvailabilityState());
		assertEquals(nCash, RallyGame.ms_CurrentPlayer.m_iCash);
		// a worse place doesn't replace a better one; a win gives the reward once
		cSprint.TakePlace(3);
		assertEquals(2, cSprint.GetPlaceTaken());
		cSprint.TakePlace(1);
		cLeague.GiveRewards();
		cLeague.GiveRewards();
		assertEquals(nCash + 5000, RallyGame.ms_CurrentPlayer.m_iCash);

		// the career's open races open in the single race mode
		RallyGame.ms_CurrentPlayer.UpdateArcadeAvailableRaces();
		assertEquals(RaceInfo._AVAILABLE, cSingle.FindRace("Karelia_Troffy").GetAvailabilityState());
		assertEquals(RaceInfo._UNAVAILABLE, cSingle.FindRace("Baikal_FreeRide").GetAvailabilityState());

		// winning Karelia gives the reward that opens Baikal, here and then in the single race mode
		cKarelia.TakePlace(1);
		cLeague.GiveRewards();
		assertEquals(1.0f, GameObject.EvaluateExpression("Reward_SuperLeague"));
		assertEquals(RaceInfo._AVAILABLE, cBaikal.GetAvailabilityState());
		RallyGame.ms_CurrentPlayer.UpdateArcadeAvailableRaces();
		assertEquals(RaceInfo._AVAILABLE, cSingle.FindRace("Baikal_FreeRide").GetAvailabilityState());
		assertEquals(nCash + 15000, RallyGame.ms_CurrentPlayer.m_iCash);
	}

	/**
	 * The car check's race side: a race's required cars. (Its car side, CarInfo.CanRace against
	 * the realism level's damage limits, runs in the career and super league runs above.)
	 */
	@Test
	void carCheck()
	{
		GameLogic cLeague = loadModes()[0];
		CarInfo cCompact = cLeague.FindCar("Compact1");
		CarInfo cRally = cLeague.FindCar("Rally1");
		// any car for a race with no RequiredCar; only Rally1 for the super league's race
		assertTrue(cLeague.FindRace("Russia_Trial").CanCarRace(cCompact));
		assertFalse(cLeague.FindRace("Baikal_FreeRide").CanCarRace(cCompact));
		assertTrue(cLeague.FindRace("Baikal_FreeRide").CanCarRace(cRally));
	}
}
