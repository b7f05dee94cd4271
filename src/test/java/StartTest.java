import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		int nExit = cRun.run("frames 200", "screen", "quit");
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		assertFalse(sOut.contains("Exception"), sOut);
		int nScreen = sOut.indexOf("[host] screen");
		assertTrue(nScreen >= 0, sOut);
		String sScreen = sOut.substring(nScreen, sOut.indexOf("[host] quit", nScreen));
		assertTrue(sScreen.contains("MenuChoosePlayer"), sOut);
		assertTrue(sScreen.contains("UIListBox"), sOut);
	}
}
