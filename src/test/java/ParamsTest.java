import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Quitting from the main menu and the command-line parameters, from the program's start. */
class ParamsTest
{
	// places on the screens (from their views)
	static final String	_MAIN_QUIT = "click 511 534";
	/**
	 * Yes and No sit on one row of the yes/no dialog; ProfileTest clicks Yes at the same place, so
	 * moving the dialog's buttons breaks both tests.
	 */
	static final String	_DLG_YES = "click 347 441";
	static final String	_DLG_NO = "click 675 441";
	static final String	_MAIN_OPTIONS = "click 511 441";
	static final String	_OPTIONS_VIDEO = "click 511 265";

	@Test
	void quitFromMainMenu(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// Esc asks, No stays; the Quit button asks, Yes ends the game before the last command
		int nExit = cRun.run(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds("key 1", "frames 2", "screen", _DLG_NO, "frames 2", "screen",
				_MAIN_QUIT, "frames 2", _DLG_YES, "frames 2", "screen", "quit")));
		String sOut = cRun.output();

		assertEquals(0, nExit, sOut);
		List<String> aScreens = GameRun.screens(sOut);
		// Three screen commands are sent, but the third follows Yes, which ends the game first, so
		// only two screens are dumped.
		assertEquals(2, aScreens.size(), sOut);
		assertTrue(aScreens.get(0).contains("MenuYesNoDialog ID_YESNO_DLG"), sOut);
		assertTrue(aScreens.get(0).contains("MenuMain ID_MAIN_MENU"), sOut);
		assertFalse(aScreens.get(1).contains("ID_YESNO_DLG"), sOut);
		assertTrue(aScreens.get(1).contains("MenuMain ID_MAIN_MENU"), sOut);
		// The exit must come after the Yes click, which shows that Yes ended the game rather than
		// the trailing quit command.
		assertTrue(sOut.indexOf("[host] exit") > sOut.lastIndexOf("[host] " + _DLG_YES), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}

	@Test
	void parametersReachTheEngine(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// safe mode's low video settings are seen on the video options screen
		int nExit = cRun.runWithParams(new String[] { "ssrec", "my.avi", "sssize", "3", "safemode", "avicodec", "-ForceDefaultPort", "abc" },
				GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(_MAIN_OPTIONS, "frames 5", _OPTIONS_VIDEO, "frames 5", "screen", "quit")));
		String sOut = cRun.output();
		String sScreen = GameRun.screens(sOut).get(0);

		assertEquals(0, nExit, sOut);
		assertTrue(sOut.contains("[stub] EnableAVIRecording my.avi 25.0 true"), sOut);
		assertTrue(sOut.contains("[stub] SetScreenshotSlices 3"), sOut);
		assertTrue(sOut.contains("[stub] SetSafeMode true"), sOut);
		assertTrue(sScreen.contains("MenuOptionsVideo"), sOut);
		// Both values come from safe mode: the resolution and the quality shown are the low ones,
		// not those of a fresh profile.
		assertTrue(sScreen.contains("ID_OPTION \"800x600\""), sOut);
		assertTrue(sScreen.contains("ID_OPTION \"Very low\""), sOut);
		assertTrue(sOut.contains("[stub] ChooseAVICodecAndExit"), sOut);
		// an unparsable port is logged and the game goes on
		assertTrue(sOut.contains("ERROR Blad parsowania numeru portu abc"), sOut);
		assertFalse(sOut.contains("Exception"), sOut);
	}

	@Test
	void missingValues(@TempDir Path cDir) throws Exception
	{
		// ssrec without a file records to the default file; a value starting with "-" is not taken
		// as -ForceDefaultPort's port
		GameRun cRun = new GameRun(cDir);
		assertEquals(0, cRun.runWithParams(new String[] { "-ForceDefaultPort", "-LAN", "ssrec" }, "frames 30", "screen", "quit"), cRun.output());
		assertTrue(cRun.output().contains("[stub] EnableAVIRecording SSHOT.avi 25.0 true"), cRun.output());
		// No port error is logged, so -LAN was not read as the port, and it was not parsed as a
		// number either.
		assertFalse(cRun.output().contains("Blad parsowania"), cRun.output());
		// A fresh folder has no profile, so the game opens on the new-player screen.
		assertTrue(GameRun.screens(cRun.output()).get(0).contains("MenuNewPlayer"), cRun.output());

		// sssize must be followed by a number: the parse throws out of OnPreInitialize
		assertEquals(0, cRun.runWithParams(new String[] { "sssize" }, "frames 30", "quit"), cRun.output());
		// The exception is caught and logged, and the exit code stays 0, as asserted just above.
		assertTrue(cRun.output().contains("[stub] exception in RallyGame initialization"), cRun.output());
		assertTrue(cRun.output().contains("NumberFormatException"), cRun.output());
		// The parse fails before the slices are set, so no SetScreenshotSlices call is ever
		// logged.
		assertFalse(cRun.output().contains("SetScreenshotSlices"), cRun.output());
	}

	@Test
	void profileFollowedByServer(@TempDir Path cDir) throws Exception
	{
		// "-server" is not taken as the profile's name: no profile, and the server start asks for one
		GameRun cRun = new GameRun(cDir);
		assertEquals(0, cRun.runWithParams(new String[] { "-profile", "-server" }, "frames 200", "screen", "quit"), cRun.output());
		String sScreen = GameRun.screens(cRun.output()).get(0);

		assertTrue(sScreen.contains("MenuYesNoDialog ID_YESNO_DLG"), cRun.output());
		assertFalse(sScreen.contains("MenuNewPlayer"), cRun.output());
		// No folder may be made under the word that follows -profile when that word is an option.
		assertFalse(Files.exists(cRun.dir().resolve("data/profiles/-server")), cRun.output());
	}
}
