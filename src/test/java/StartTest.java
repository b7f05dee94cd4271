import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The game starts under the engine stand-in and reaches the choose-player screen. */
class StartTest
{
	@Test
	void startsAtChoosePlayerScreen(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// a profile folder and no last profile: the game stays on the choose-player screen
		// (with no profile at all it goes on to the new-player screen)
		Files.createDirectories(cRun.dir().resolve("data/profiles/Ann"));
		// an intro movie on disk plays, ends with OnMovieFinished and the start goes on
		Files.createDirectories(cRun.dir().resolve("data/Logos"));
		Files.createFile(cRun.dir().resolve("data/Logos/Intro.avi"));
		// the commands run in order: two hundred frames, then a dump of the current screen, then
		// quit
		int nExit = cRun.run("frames 200", "screen", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		assertFalse(sOut.contains("Exception"), sOut);
		int nScreen = sOut.indexOf("[host] screen");
		assertTrue(nScreen >= 0, sOut);
		// only what the screen command printed is checked, from its marker up to the quit
		// command's marker
		String sScreen = sOut.substring(nScreen, sOut.indexOf("[host] quit", nScreen));
		assertTrue(sScreen.contains("MenuChoosePlayer"), sOut);
		assertTrue(sScreen.contains("UIListBox ID_LISTBOX"), sOut);
		// the profile folder's name is what the list box shows, in quotes
		assertTrue(sScreen.contains("\"Ann\""), sOut);
	}
}
