import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The debug config (RallyGame.LoadDebugConfig), the developer keys and the career cheat keys,
 * from the program's start.
 */
class DebugConfigTest extends GameRun.InProcess
{
	// places on the screens (from their views)
	static final String	_MAIN_LEAGUE = "click 511 211";
	static final String	_HINT_OK = "click 511 441";
	static final String	_REGION_1 = "click 204 173";
	static final String	_SELECT_REGION_OK = "click 153 710";
	static final String	_REGION_BACK = "click 389 710";
	static final String	_REGION_GARAGE = "click 624 710";
	static final String	_GARAGE_CAR_DEALER = "click 204 96";
	static final String	_RACE_LIST_NEXT = "click 153 710";

	/** From the main menu to the first region's screen of the career, its hints closed. */
	static final String[]	_TO_REGION_1 = { _MAIN_LEAGUE, "frames 5", _HINT_OK, "frames 2", _REGION_1, "frames 2", _SELECT_REGION_OK, "frames 5",
			_HINT_OK, "frames 5", _HINT_OK, "frames 5" };

	/** The integer value of Key(n) in a profile's Info.scr. */
	static int info(GameRun cRun, String sProfile, String sKey) throws Exception
	{
		// A missing key gives Integer.MIN_VALUE, which none of these tests expects, so the
		// assertion fails rather than passing on 0.
		String s = GameRun.text(cRun.dir().resolve("data/profiles/" + sProfile + "/Info.scr"));
		// (?m) makes ^ match at every line start; -? allows a negative value.
		Matcher m = Pattern.compile("(?m)^" + sKey + "\\((-?\\d+)\\)").matcher(s);
		return m.find() ? Integer.parseInt(m.group(1)) : Integer.MIN_VALUE;
	}

	/** StartCash of the career mode in the data root's mode list. */
	static int leagueStartCash(GameRun cRun) throws Exception
	{
		String s = GameRun.text(cRun.dir().resolve("data/logic/gamemodes.scr"));
		// [^{]* and [^}]* keep the match inside the RallyLeague block, so another mode's StartCash
		// is never taken.
		Matcher m = Pattern.compile("AddMode\\(\"RallyLeague\"[^{]*\\{[^}]*StartCash\\((\\d+)\\)").matcher(s);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}
	static void write(GameRun cRun, String sFile, String sText) throws Exception
	{
		Path p = cRun.dir().resolve(sFile);
		// Makes folders such as "my/" that the data root copy does not have.
		Files.createDirectories(p.getParent());
		Files.write(p, sText.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void debugConfAndGameModesFromParameters(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// The mode titles differ from the default list's, so the output shows which list was
		// loaded.
		write(cRun, "my/modes.scr", "!AddMode(s,s,s)\n!StartCash(i)\n"
				+ "AddMode(\"SingleRace\", \"data/logic/singlerace/\", \"First mode\")\n{\n\tStartCash(0)\n}\n"
				+ "AddMode(\"RallyLeague\", \"data/logic/rallyleague/\", \"Second mode\")\n{\n\tStartCash(0)\n}\n");
		// the keys after RenderTrees(0) are read too
		write(cRun, "my/debug.scr", "!SetGameMode(s)\n!RenderTrees(i)\n!RenderWater(i)\n!ConsoleCommand(s)\n"
				+ "SetGameMode(\"SingleRace\")\nRenderTrees(0)\nRenderWater(0)\nConsoleCommand(\"ToggleCarCheck\")\n");
		// Parameters are "name=path"; 200 frames are enough for the menu to load and the console
		// commands to run.
		int nExit = cRun.runWithParams(new String[] { "gamemodes=my/modes.scr", "debugconf=my/debug.scr" }, "frames 200", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		// the second list's modes, not the default list's
		assertTrue(sOut.contains("LOADING First mode"), sOut);
		assertTrue(sOut.contains("LOADING Second mode"), sOut);
		assertFalse(sOut.contains("LOADING &GameModeNet&"), sOut);
		// SetGameMode: the switch to SingleRace makes the default player, saved in that mode
		assertTrue(Files.exists(cRun.dir().resolve("data/profiles/Player/SingleRace/save.dat")), sOut);
		// Exactly one call: RenderTrees(0) is applied once, not once per frame.
		assertEquals(1, GameRun.count(sOut, "[stub] DisableTrees"), sOut);
		// the console commands run once the menu is loaded
		assertTrue(sOut.contains("[stub] console ToggleCarCheck"), sOut);
		assertTrue(sOut.contains("[stub] console: CarCheckOff"), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}

	@Test
	void unreadableDebugConf(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		int nExit = cRun.runWithParams(new String[] { "debugconf=nothere.scr" }, "frames 200", "screen", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		// The message names debugconf.scr whichever file the parameter gave.
		assertTrue(sOut.contains("ERROR Problem z plikiem debugconf.scr"), sOut);
		// the game goes on without it
		assertTrue(sOut.contains("MenuNewPlayer ID_NEW_PLAYER"), sOut);
	}

	@Test
	void replayOnStartAndOnKey(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// replays of two single races stored as a race stores them
		RallyGame.s_cGameLogic = logic(cDir, "SingleRace", null);
		Path cReplays = Files.createDirectories(cDir.resolve("Replays"));
		ReplayTest.storeReplay(cReplays, "Start", "Russia_Trial", "Track S");
		ReplayTest.storeReplay(cReplays, "Key", "Russia_Orient", "Track K");
		// a debug start needs a player: SetGameMode makes the default one
		write(cRun, "debugconf.scr", "!SetGameMode(s)\n!ReplayOnStart(s)\n!ReplayOnKey(s)\n!ConsoleCommand(s)\n"
				+ "SetGameMode(\"SingleRace\")\nReplayOnStart(\"Start\")\nReplayOnKey(\"Key\")\nConsoleCommand(\"LoadReplayOnKey\")\n");
		// No parameters: the game reads debugconf.scr from the data root by default.
		int nExit = cRun.run("frames 200", "screen", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		// the replay start shows the race list while it loads
		assertTrue(GameRun.screens(sOut).get(0).contains("MenuRaceSelection"), sOut);
		assertTrue(sOut.contains("[stub] console LoadReplayOnKey"), sOut);
		// each replay read: its race started (then the map is the engine's, and with no track
		// module the replay stops there)
		assertTrue(sOut.contains("[stub] LoadModule: no map <data/maps/Russia_Trial.map>"), sOut);
		assertTrue(sOut.contains("[stub] LoadModule: no map <data/maps/Russia_Orient.map>"), sOut);
	}

	@Test
	void quickRaceWithTestCar(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		write(cRun, "debugconf.scr", "!SetGameMode(s)\n!StartRace(s)\n!TestCar(s)\n!EnableAllRaces()\n"
				+ "SetGameMode(\"SingleRace\")\nStartRace(\"Russia_Trial\")\nTestCar(\"Compact1\")\nEnableAllRaces()\n");
		// the race list, then the fourth race (locked until earned): EnableAllRaces lets Next go
		// on to the car check
		int nExit = cRun.run("frames 200", "screen", "key 205", "frames 2", "key 205", "frames 2", "key 205", "frames 5",
				_RACE_LIST_NEXT, "frames 5", "screen", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("MenuRaceSelection"), sOut);
		// the race start: the race with the test car, then the map (the engine's)
		assertTrue(sOut.contains("[stub] race Russia_Trial"), sOut);
		// The closing parenthesis pins the car to the end of the driver entry, as in "(type 0, car
		// FOC1)".
		assertTrue(sOut.contains("car Compact1)"), sOut);
		assertTrue(sOut.contains("[stub] LoadModule: no map <data/maps/Russia_Trial.map>"), sOut);
		// The second screen is the car check's yes/no dialog, reached only because Next was
		// allowed.
		assertTrue(aScreens.get(1).contains("MenuYesNoDialog ID_YESNO_DLG"), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}

	@Test
	void developerKeyGodMode(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		write(cRun, "debugconf.scr", "!UseDeveloperKeys(i)\nUseDeveloperKeys(1)\n");
		// X on the main menu; the career's region choice saves the profile
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), new String[] { "key 45 x", "frames 2" }, _TO_REGION_1, new String[] { "quit" }));
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		// Read from the copied mode list, so the expectation follows whatever StartCash the data
		// root holds.
		assertEquals(leagueStartCash(cRun) + 1000000, info(cRun, "Ann", "Cash"), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}

	@Test
	void careerCheatKeys(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		write(cRun, "debugconf.scr", "!CheatMode()\nCheatMode()\n");
		// on the region screen: A rating, B bonus, C cash, D first place on the selected track;
		// Back saves the profile
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), _TO_REGION_1,
				new String[] { "key 30", "key 48", "key 46", "key 32", "frames 2", _REGION_BACK, "frames 5", "screen", "quit" }));
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		// Exact: the track's win adds no bonus points, only the B key does.
		assertEquals(1000, info(cRun, "Ann", "BonusPoints"), sOut);
		// the track's win adds its own rating and cash to the cheats' 10 and 10000
		assertTrue(info(cRun, "Ann", "Rating") > 10, sOut);
		assertTrue(info(cRun, "Ann", "Cash") > leagueStartCash(cRun) + 10000, sOut);
		// The finished count is 1; the total after the slash is left open.
		assertTrue(sOut.contains("ID_REGION_LEVELS_FINISHED \"1 / "), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}

	@Test
	void dontLoadCarsInMenu(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		write(cRun, "debugconf.scr", "!DontLoadCarsInMenu()\nDontLoadCarsInMenu()\n");
		// the car dealer shows the car's picture instead of loading the 3D car
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), _TO_REGION_1,
				new String[] { _REGION_GARAGE, "frames 10", _GARAGE_CAR_DEALER, "frames 30", "screen", "quit" }));
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		// Only the last printed screen, the one after the dealer click.
		String sScreen = sOut.substring(sOut.lastIndexOf("[host] screen"));
		assertTrue(sScreen.contains("UIWindow ID_CAR_TEXTURE"), sOut);
		// No curve read shows that no 3D car was loaded anywhere in the run.
		assertFalse(sOut.contains("read curve definition"), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}

	@Test
	void quickRaceWithoutTestCar(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		write(cRun, "debugconf.scr", "!SetGameMode(s)\n!StartRace(s)\nSetGameMode(\"SingleRace\")\nStartRace(\"Russia_Trial\")\n");
		// runClean adds quit and checks for exit 0 and no exception.
		String sOut = cRun.runClean("frames 30");
		// the human driver gets the default car of ExecuteRace
		assertTrue(sOut.contains("[stub] race Russia_Trial, realism 0, drivers: John Dough (type 0, car FOC1)"), sOut);
		assertTrue(sOut.contains("[stub] LoadModule: no map <data/maps/Russia_Trial.map>"), sOut);
	}
}
