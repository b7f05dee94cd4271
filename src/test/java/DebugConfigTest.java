import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The debug config (RallyGame.LoadDebugConfig), the developer keys and the career cheat keys,
 * from the program's start.
 */
class DebugConfigTest
{
	static void write(GameRun cRun, String sFile, String sText) throws Exception
	{
		Path p = cRun.dir().resolve(sFile);
		Files.createDirectories(p.getParent());
		Files.write(p, sText.getBytes(StandardCharsets.UTF_8));
	}

	static int count(String s, String sPart)
	{
		int n = 0;
		for (int i = s.indexOf(sPart); i >= 0; i = s.indexOf(sPart, i + 1))
			n++;
		return n;
	}

	@Test
	void debugConfAndGameModesFromParameters(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		write(cRun, "my/modes.scr", "!AddMode(s,s,s)\n!StartCash(i)\n"
				+ "AddMode(\"SingleRace\", \"data/logic/singlerace/\", \"First mode\")\n{\n\tStartCash(0)\n}\n"
				+ "AddMode(\"RallyLeague\", \"data/logic/rallyleague/\", \"Second mode\")\n{\n\tStartCash(0)\n}\n");
		// the keys after RenderTrees(0) are read too
		write(cRun, "my/debug.scr", "!SetGameMode(s)\n!RenderTrees(i)\n!RenderWater(i)\n!ConsoleCommand(s)\n"
				+ "SetGameMode(\"SingleRace\")\nRenderTrees(0)\nRenderWater(0)\nConsoleCommand(\"ToggleCarCheck\")\n");
		int nExit = cRun.runWithParams(new String[] { "gamemodes=my/modes.scr", "debugconf=my/debug.scr" }, "frames 200", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		// the second list's modes, not the default list's
		assertTrue(sOut.contains("LOADING First mode"), sOut);
		assertTrue(sOut.contains("LOADING Second mode"), sOut);
		assertFalse(sOut.contains("LOADING &GameModeNet&"), sOut);
		// SetGameMode: the switch to SingleRace makes the default player, saved in that mode
		assertTrue(Files.exists(cRun.dir().resolve("data/profiles/Player/SingleRace/save.dat")), sOut);
		assertEquals(1, count(sOut, "[stub] DisableTrees"), sOut);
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
		assertTrue(sOut.contains("ERROR Problem z plikiem debugconf.scr"), sOut);
		// the game goes on without it
		assertTrue(sOut.contains("MenuNewPlayer ID_NEW_PLAYER"), sOut);
	}

	@Test
	void replayOnKey(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// an empty replay file counts as missing and LoadAndExecuteReplay deletes it
		write(cRun, "Replays/Empty.xrr", "");
		write(cRun, "debugconf.scr", "!ReplayOnKey(s)\n!ConsoleCommand(s)\nReplayOnKey(\"Empty\")\nConsoleCommand(\"LoadReplayOnKey\")\n");
		int nExit = cRun.run("frames 200", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		assertTrue(sOut.contains("[stub] console LoadReplayOnKey"), sOut);
		assertFalse(Files.exists(cRun.dir().resolve("Replays/Empty.xrr")), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}
}
