import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Player profiles through the real menus: create (new-player screen), choose and load after a
 * restart, delete, the load-profile screen, the -profile command line, and the error paths the
 * code checks (empty name, existing name, save version mismatch).
 */
class ProfileTest
{
	// places on the screens (from their views)
	static final String	_MAIN_CHANGE_PROFILE = "click 511 487";
	static final String	_CHOOSE_OK = "click 179 518";
	static final String	_CHOOSE_NEW = "click 353 518";
	static final String	_CHOOSE_DELETE = "click 528 518";
	static final String	_CHOOSE_LOAD = "click 179 572";
	static final String	_NEW_EDIT = "click 307 173";
	static final String	_NEW_OK = "click 194 403";
	static final String	_DLG_YES = "click 347 441";
	static final String	_LOAD_LOAD = "click 204 633";

	/** The list item nIndex of the choose-player screen. */
	static String chooseItem(int nIndex)
	{
		return "click 297 " + (130 + 31 * nIndex);
	}

	/** The name slot nIndex of the load-profile screen. */
	static String loadSlot(int nIndex)
	{
		return "click 255 " + (127 + 46 * nIndex);
	}

	/** Profile folders in the order the game lists them (File.list, as FindProfiles). */
	static List<String> listed(GameRun cRun)
	{
		List<String> a = new ArrayList<>();
		File cDir = cRun.dir().resolve("data/profiles").toFile();
		for (String s : cDir.list())
			if (new File(cDir, s).isDirectory())
				a.add(s);
		return a;
	}

	static void ran(GameRun cRun, int nExit)
	{
		assertEquals(0, nExit, cRun.output());
		assertFalse(cRun.output().contains("Exception"), cRun.output());
		// the save files load back as they were saved (no item read as another type or past its chunk)
		assertFalse(cRun.output().contains("[StubChunks]"), cRun.output());
	}

	/** Creates Ann, then Bob from the main menu's change profile; ends on the choose-player screen. */
	static void createAnnAndBob(GameRun cRun) throws Exception
	{
		ran(cRun, cRun.run(GameRun.join(GameRun.newProfile("Ann"),
				new String[] { _MAIN_CHANGE_PROFILE, "frames 5", _CHOOSE_NEW, "frames 5", _NEW_EDIT, "type Bob", _NEW_OK, "frames 5", "quit" })));
		assertTrue(Files.isDirectory(cRun.dir().resolve("data/profiles/Ann")), cRun.output());
		assertTrue(Files.isDirectory(cRun.dir().resolve("data/profiles/Bob")), cRun.output());
	}

	@Test
	void createsProfile(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		ran(cRun, cRun.run(GameRun.join(GameRun.newProfile("Ann"), new String[] { "screen", "quit" })));

		Path cProfile = cRun.dir().resolve("data/profiles/Ann");
		for (String s : new String[] { "save.dat", "save_add.dat", "champinfo.dat", "Info.scr", "Name.scr", "RallyLeague/save.dat", "Net/ServerSettings.scr", "playlist.scr" })
			assertTrue(Files.isRegularFile(cProfile.resolve(s)), s + "\n" + cRun.output());
		assertTrue(GameRun.text(cProfile.resolve("Name.scr")).contains("PlayerNick("));
		assertTrue(GameRun.text(cProfile.resolve("Info.scr")).contains("Cash("));
		assertTrue(GameRun.text(cRun.dir().resolve("data/profiles/profiles.scr")).contains("LastProfile(\"Ann\")"));

		String sScreen = GameRun.screens(cRun.output()).get(0);
		assertTrue(sScreen.contains("MenuMain ID_MAIN_MENU"), cRun.output());
		assertTrue(sScreen.contains("ID_CURRENT_PROFILE \"Ann\""), cRun.output());
	}

	@Test
	void emptyAndExistingNameMakeNoProfile(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		ran(cRun, cRun.run(GameRun.join(GameRun.newProfile("Ann"), new String[] { _MAIN_CHANGE_PROFILE, "frames 5", _CHOOSE_NEW, "frames 5",
				// OK with an empty name: the button is disabled, the screen stays
				_NEW_OK, "frames 5", "screen",
				// a name that exists (compared ignoring case): no new profile, back to the list
				_NEW_EDIT, "type ann", _NEW_OK, "frames 5", "screen", "quit" })));

		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("MenuNewPlayer ID_NEW_PLAYER"), cRun.output());
		assertTrue(aScreens.get(1).contains("MenuChoosePlayer ID_CHOOSE_PLAYER"), cRun.output());
		assertTrue(aScreens.get(1).contains("ID_BUTTON \"Ann\""), cRun.output());
		assertFalse(aScreens.get(1).contains("ID_BUTTON \"ann\""), cRun.output());
		assertEquals(Arrays.asList("Ann"), listed(cRun));
	}

	/** The name field shows the text cursor "_" while it is edited, and blinks it (0.5 s on, 0.5 s off at 30 frames a second). */
	@Test
	void nameFieldShowsBlinkingCursor(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		ran(cRun, cRun.run("frames 30", _NEW_EDIT, "type An", "frames 3", "screen", "frames 17", "screen", "frames 15", "screen", "quit"));
		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("UIEdit ID_EDIT \"An\""), cRun.output());
		assertTrue(aScreens.get(0).contains("Sprite \"_\""), "no cursor while editing\n" + aScreens.get(0));
		assertFalse(aScreens.get(1).contains("Sprite \"_\""), "the cursor does not blink\n" + aScreens.get(1));
		assertTrue(aScreens.get(2).contains("Sprite \"_\""), "the cursor does not blink\n" + aScreens.get(2));
	}

	@Test
	void choosesProfileAndLoadsItAfterRestart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		createAnnAndBob(cRun);
		// Bob is the last profile; pick Ann in the list
		int nAnn = listed(cRun).indexOf("Ann");
		ran(cRun, cRun.run("frames 30", _MAIN_CHANGE_PROFILE, "frames 5", chooseItem(nAnn), "frames 2", _CHOOSE_OK, "frames 5", "screen", "quit"));
		String sScreen = GameRun.screens(cRun.output()).get(0);
		assertTrue(sScreen.contains("ID_CURRENT_PROFILE \"Ann\""), cRun.output());
		assertTrue(GameRun.text(cRun.dir().resolve("data/profiles/profiles.scr")).contains("LastProfile(\"Ann\")"));

		// the restart goes straight to the main menu with Ann; the main menu loads the profile and
		// saves it again, which gives the same bytes when the load read back all that was saved
		Path cSave = cRun.dir().resolve("data/profiles/Ann/save.dat");
		Path cModeSave = cRun.dir().resolve("data/profiles/Ann/RallyLeague/save.dat");
		byte[] aSave = Files.readAllBytes(cSave), aModeSave = Files.readAllBytes(cModeSave);
		FileTime cOld = FileTime.fromMillis(1000000000000L);
		Files.setLastModifiedTime(cSave, cOld);
		ran(cRun, cRun.run("frames 30", "screen", "quit"));
		sScreen = GameRun.screens(cRun.output()).get(0);
		assertTrue(sScreen.contains("MenuMain ID_MAIN_MENU"), cRun.output());
		assertTrue(sScreen.contains("ID_CURRENT_PROFILE \"Ann\""), cRun.output());
		assertTrue(Files.getLastModifiedTime(cSave).compareTo(cOld) > 0);
		assertArrayEquals(aSave, Files.readAllBytes(cSave));
		assertArrayEquals(aModeSave, Files.readAllBytes(cModeSave));
	}

	@Test
	void wrongSaveVersionShowsDialog(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		ran(cRun, cRun.run(GameRun.join(GameRun.newProfile("Ann"), new String[] { "quit" })));

		// the save's first chunk holds the version (Player._PROFILE_SAVE_VERSION) as a long:
		// in the stand-in's file that is the 'J' item after the file and chunk headers
		Path cSave = cRun.dir().resolve("data/profiles/Ann/save.dat");
		byte[] a = Files.readAllBytes(cSave);
		assertEquals('J', a[17]);
		assertEquals(Player._PROFILE_SAVE_VERSION, a[25]);
		a[25]--;
		Files.write(cSave, a);

		ran(cRun, cRun.run("frames 30", "screen", _CHOOSE_OK, "frames 5", "screen", "quit"));
		List<String> aScreens = GameRun.screens(cRun.output());
		// the failed load leaves the game on the choose-player screen, and OK there shows the error
		assertTrue(aScreens.get(0).contains("MenuChoosePlayer ID_CHOOSE_PLAYER"), cRun.output());
		assertTrue(aScreens.get(1).contains("ID_FRAME \"ERROR\""), cRun.output());
		assertTrue(aScreens.get(1).contains("WRONG SAVE VERSION NUMBER"), cRun.output());
		assertFalse(aScreens.get(1).contains("MenuMain ID_MAIN_MENU"), cRun.output());
	}

	@Test
	void deletesProfile(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// Bob is selected after he is made; delete him and answer yes
		ran(cRun, cRun.run(GameRun.join(GameRun.newProfile("Ann"),
				new String[] { _MAIN_CHANGE_PROFILE, "frames 5", _CHOOSE_NEW, "frames 5", _NEW_EDIT, "type Bob", _NEW_OK, "frames 5",
						"screen", _CHOOSE_DELETE, "frames 5", "screen", _DLG_YES, "frames 5", "screen", "quit" })));

		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("ID_BUTTON \"Bob\""), cRun.output());
		assertTrue(aScreens.get(1).contains("ID_QUESTION \"Do you really want to delete this profile?\""), cRun.output());
		assertFalse(aScreens.get(2).contains("ID_BUTTON \"Bob\""), cRun.output());
		assertTrue(aScreens.get(2).contains("ID_BUTTON \"Ann\""), cRun.output());
		assertFalse(Files.exists(cRun.dir().resolve("data/profiles/Bob")));
		assertEquals(Arrays.asList("Ann"), listed(cRun));
	}

	@Test
	void loadProfileScreenChoosesProfile(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		createAnnAndBob(cRun);
		int nAnn = listed(cRun).indexOf("Ann");
		ran(cRun, cRun.run("frames 30", _MAIN_CHANGE_PROFILE, "frames 5", _CHOOSE_LOAD, "frames 5", "screen",
				loadSlot(nAnn), "frames 2", _LOAD_LOAD, "frames 5", _CHOOSE_OK, "frames 5", "screen", "quit"));

		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("MenuLoadProfile"), cRun.output());
		assertTrue(aScreens.get(0).contains("ID_PLAYER_NAME_" + (nAnn + 1) + " \"Ann\""), cRun.output());
		assertTrue(aScreens.get(0).contains("ID_PLAYER_NAME_3 \"- empty -\""), cRun.output());
		assertTrue(aScreens.get(1).contains("ID_CURRENT_PROFILE \"Ann\""), cRun.output());
		assertTrue(GameRun.text(cRun.dir().resolve("data/profiles/profiles.scr")).contains("LastProfile(\"Ann\")"));
	}

	@Test
	void commandLineProfileIsCreatedAndChosen(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		ran(cRun, cRun.run(GameRun.join(GameRun.newProfile("Ann"), new String[] { "quit" })));
		// the server start is another area; only the profile part is checked here
		assertEquals(0, cRun.runWithParams(new String[] { "-profile", "Zed", "-server" }, "frames 30", "quit"), cRun.output());

		Path cProfile = cRun.dir().resolve("data/profiles/Zed");
		for (String s : new String[] { "save.dat", "save_add.dat", "champinfo.dat", "Name.scr", "Net/ServerSettings.scr" })
			assertTrue(Files.isRegularFile(cProfile.resolve(s)), s + "\n" + cRun.output());
		assertTrue(GameRun.text(cRun.dir().resolve("data/profiles/profiles.scr")).contains("LastProfile(\"Zed\")"));
		assertTrue(Files.isRegularFile(cRun.dir().resolve("data/profiles/Ann/save.dat")));
	}

	/**
	 * A car bought from the main menu's garage has empty slots (turbo, painting): back on the main
	 * menu the profile is loaded and saved again, and the saves still hold those slots.
	 */
	@Test
	void boughtCarKeepsEmptySlotsWhenSavedAgain(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// main menu: Garage; garage: Car dealer; dealer: Buy, Yes, Back; garage: Back
		ran(cRun, cRun.run(GameRun.join(GameRun.newProfile("Ann"), new String[] { "click 511 580", "frames 30", "click 204 96", "frames 30", "click 204 96",
				"frames 10", _DLG_YES, "frames 10", "click 204 142", "frames 20", "click 204 511", "frames 30", "screen", "quit" })));
		assertTrue(GameRun.screens(cRun.output()).get(0).contains("MenuMain ID_MAIN_MENU"), cRun.output());
		for (String s : new String[] { "RallyLeague/save.dat", "save_add.dat" })
		{
			String sSave = GameRun.text(cRun.dir().resolve("data/profiles/Ann/" + s));
			assertTrue(sSave.contains("Compact1"), s + ": no car bought");
			assertTrue(sSave.contains("turbo") && sSave.contains("painting"), s + ": the empty slots were lost");
		}
	}

	/**
	 * Career rollback: the debug configuration's start race shows the race list (13), which saves
	 * the season's start point; a car bought from its garage spends cash; after a restart the
	 * rollback screen (33) loads the point back (Yes) and the race list shows the cash as it was.
	 */
	@Test
	void rollbackPointSavesAndLoads(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		cRun.writeDebugConf("!SetGameMode(s)", "!StartRace(s)", "!TestCar(s)",
				"SetGameMode(\"RallyLeague\")", "StartRace(\"Russia_Sprint\")", "TestCar(\"Coupe1\")");
		// race list: Garage; garage: car dealer; dealer: Buy, Yes, Back; garage: Back
		ran(cRun, cRun.run("frames 30", "click 624 710", "frames 30", "click 204 96", "frames 30", "click 204 96", "frames 10", _DLG_YES,
				"frames 10", "click 204 142", "frames 20", "click 204 511", "frames 30", "quit"));
		int nStart = DebugConfigTest.leagueStartCash(cRun);
		Path cMode = cRun.dir().resolve("data/profiles/Player/RallyLeague");
		String sScript = GameRun.text(cMode.resolve("Rollback.scr"));
		assertTrue(sScript.contains("RollbackPoint(\"&StartRollbackName&\", \"data/profiles/Player/RallyLeague/rollback0.dat\")"), sScript);
		assertTrue(sScript.contains("Cash(" + nStart + ")"), sScript);
		assertTrue(Files.isRegularFile(cMode.resolve("rollback0.dat")));
		assertTrue(DebugConfigTest.info(cRun, "Player", "Cash") < nStart, cRun.output());

		// race list: Rollback; rollback screen: the point, Load, Yes
		ran(cRun, cRun.run("frames 30", "click 860 710", "frames 5", "click 297 130", "frames 2", "screen",
				"click 204 595", "frames 5", _DLG_YES, "frames 5", "screen", "quit"));
		List<String> aScreens = GameRun.screens(cRun.output());
		assertTrue(aScreens.get(0).contains("ID_BUTTON \"Season start\""), cRun.output());
		assertTrue(aScreens.get(0).contains(nStart + "$"), cRun.output());
		assertTrue(aScreens.get(1).contains("MenuRaceSelection"), cRun.output());
		assertTrue(aScreens.get(1).contains("ID_CASH \"Cash: $" + nStart + "\""), cRun.output());
		assertEquals(nStart, DebugConfigTest.info(cRun, "Player", "Cash"));
		// the mode's save is the point's state again (the bought car gone too); no later points
		assertArrayEquals(Files.readAllBytes(cMode.resolve("rollback0.dat")), Files.readAllBytes(cMode.resolve("save.dat")));
		assertFalse(Files.exists(cMode.resolve("rollback1.dat")));
	}

	/**
	 * Hard on the new-player screen is realism level 2 of RealismOptions.scr: the main menu names
	 * it, and the debug configuration's start race reaches the race start with it.
	 */
	@Test
	void hardProfileReachesRaceStart(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// the difficulty's right arrow twice: Easy, Medium, Hard
		ran(cRun, cRun.run("frames 30", _NEW_EDIT, "type Ann", "click 495 288", "click 495 288", "frames 2", _NEW_OK, "frames 5", _CHOOSE_OK, "frames 5", "screen", "quit"));
		assertTrue(GameRun.screens(cRun.output()).get(0).contains("ID_INFO \"Ann\\nSimulation\\n"), cRun.output());
		cRun.writeDebugConf("!StartRace(s)", "!TestCar(s)", "StartRace(\"Russia_Trial\")", "TestCar(\"Compact1\")");
		ran(cRun, cRun.run("frames 30", "quit"));
		assertTrue(cRun.output().contains("[stub] race Russia_Trial, realism 2, drivers: "), cRun.output());
		assertTrue(cRun.output().contains("[stub] LoadModule: no map <data/maps/Russia_Trial.map>"), cRun.output());
	}

	/** A window that keeps the nIDExtra of the last button it was told of (the edit's owner). */
	static class EditOwner extends Window
	{
		int m_nLastIDExtra = 0;

		void OnButton(Button btnSender)
		{
			m_nLastIDExtra = btnSender.nIDExtra;
		}
	}

	/** The text edit control tells its owner Enter as EDIT_OK and Escape as EDIT_CANCEL, the old text back. */
	@Test
	void editTellsOwnerCommitOrCancel()
	{
		EditOwner cOwner = new EditOwner();
		cOwner.OnCreate();
		Edit cEdit = (Edit)cOwner.CreateObject("Edit");
		cEdit.Init(new UIElement(), null);
		cOwner.AddChildWnd(cEdit, cOwner);

		cEdit.nCharsLimit = 10;
		cEdit.SetText("An");
		cEdit.SetCheck(true);
		cEdit.OnKeyReleased(EKey._N, 'n');
		cEdit.OnKeyReleased(EKey._RETURN, (char)0);
		assertEquals(Edit.EDIT_OK, cOwner.m_nLastIDExtra);
		assertEquals("Ann", cEdit.sText);

		cEdit.SetCheck(true);
		cEdit.OnKeyReleased(EKey._A, 'a');
		cEdit.OnKeyReleased(EKey._ESCAPE, (char)0);
		assertEquals(Edit.EDIT_CANCEL, cOwner.m_nLastIDExtra);
		assertEquals("Ann", cEdit.sText);
	}
}
