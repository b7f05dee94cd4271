import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The options screens from the program's start: each case is run through the real menus with typed
 * host commands, and what it saved is read back after a restart (the last profile loads at once).
 * Clicks go to the places of the elements in the views data\menu\scr\Options*.scr.
 */
class OptionsTest
{
	// main menu and options hub
	static final String	MAIN_OPTIONS = "click 511 441";
	static final String	MAIN_MULTIPLAYER = "click 511 349";
	static final String	OPTIONS_CONTROLS = "click 511 173";
	static final String	OPTIONS_AUDIO = "click 511 219";
	static final String	OPTIONS_VIDEO = "click 511 265";
	static final String	OPTIONS_VIDEO_MP = "click 511 311";
	static final String	OPTIONS_SOUNDTRACK = "click 511 357";
	static final String	OPTIONS_GAME = "click 511 403";
	static final String	OPTIONS_AUTHORS = "click 511 449";
	static final String	OPTIONS_BACK = "click 511 495";
	// OK of the video screens, of the audio and game screens, of the controls screen
	static final String	VIDEO_OK = "click 296 706";
	static final String	AUDIO_OK = "click 228 706";
	static final String	CONTROLS_OK = "click 194 660";
	static final String	DIALOG_YES = "click 347 441";

	static String last(List<String> a)
	{
		return a.get(a.size() - 1);
	}

	static String read(GameRun cRun, String sFile) throws Exception
	{
		return GameRun.text(cRun.dir().resolve(sFile));
	}

	//---------------------------------------------------------------------------
	// 1. options hub
	//---------------------------------------------------------------------------

	@Test
	void optionsOpenFromMainMenuAndBackReturns(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", "screen", OPTIONS_BACK, "frames 5", "screen")));
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("MenuOptions ID_OPTIONS"), sOut);
		assertTrue(aScreens.get(0).contains("ID_VIDEO_MP \"Video (multiplayer)\""), sOut);
		assertTrue(aScreens.get(1).contains("MenuMain ID_MAIN_MENU"), sOut);
	}

	//---------------------------------------------------------------------------
	// 2. video, single and multiplayer
	//---------------------------------------------------------------------------

	@Test
	void videoSettingsSavedAndReadBack(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// material quality one up (Medium -> High); in the multiplayer screen shadows one down
		cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5",
				OPTIONS_VIDEO, "frames 5", "click 476 334", VIDEO_OK, "frames 5",
				OPTIONS_VIDEO_MP, "frames 5", "click 765 165", VIDEO_OK, "frames 5")));
		String sVideo = read(cRun, "data/VideoSettingsXR.scr");
		String sVideoMP = read(cRun, "data/VideoSettingsXR_MP.scr");
		assertTrue(sVideo.contains("MaterialQuality(4)") && sVideo.contains("Shadows(2)"), sVideo);
		assertTrue(sVideoMP.contains("Shadows(0)") && sVideoMP.contains("TapesPhysics(0)"), sVideoMP);
		// the engine's own file holds what was applied last (the multiplayer screen's values)
		assertTrue(read(cRun, "data/videosettings.scr").contains("Shadows(0)"));

		String sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_VIDEO, "frames 5", "screen",
				"click 696 706", "frames 5", OPTIONS_VIDEO_MP, "frames 5", "screen");
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("MenuOptionsVideo ID_OPTIONS_VIDEO"), sOut);
		assertTrue(aScreens.get(0).contains("ID_OPTION \"High\" 284,319"), sOut);
		assertTrue(aScreens.get(0).contains("ID_OPTION \"Shadow maps\""), sOut);
		assertTrue(aScreens.get(1).contains("MenuOptionsVideoMultiplayer"), sOut);
		assertTrue(aScreens.get(1).contains("ID_OPTION \"None\""), sOut);
	}

	@Test
	void resolutionChangeKeptWhenConfirmedRevertedWhenNot(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// 1024x768 -> 1152x864, confirmed; then -> 1280x960, left unanswered until the countdown ends
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5",
				OPTIONS_VIDEO, "frames 5", "click 476 123", VIDEO_OK, "frames 5", "screen", DIALOG_YES, "frames 5",
				OPTIONS_VIDEO, "frames 5", "click 476 123", VIDEO_OK, "frames 5", "screen", "frames 500", "screen")));
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("MenuYesNoDialog"), sOut);
		assertTrue(aScreens.get(0).contains("Keep the new resolution?\\n15"), sOut);
		assertTrue(aScreens.get(1).contains("MenuYesNoDialog"), sOut);
		assertTrue(aScreens.get(2).contains("MenuOptions ID_OPTIONS"), sOut);
		assertFalse(aScreens.get(2).contains("MenuYesNoDialog"), sOut);
		assertTrue(read(cRun, "data/videosettings.scr").contains("ResolutionMode(3)"), read(cRun, "data/videosettings.scr"));

		sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_VIDEO, "frames 5", "screen");
		assertTrue(last(GameRun.screens(sOut)).contains("ID_OPTION \"1152x864\""), sOut);
	}

	//---------------------------------------------------------------------------
	// 3. audio
	//---------------------------------------------------------------------------

	@Test
	void audioSettingsSavedAndReadBack(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// effects volume 3 (third dot), music volume 10 (last dot), quality High, menu music off
		cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", OPTIONS_AUDIO, "frames 5",
				"click 577 130", "click 724 172", "click 753 257", "click 753 426", AUDIO_OK, "frames 5")));
		String sAudio = read(cRun, "data/audiosettings.scr");
		assertTrue(sAudio.contains("FXVolume(3)") && sAudio.contains("WaveVolume(10)") && sAudio.contains("3DQuality(2)"), sAudio);
		assertTrue(read(cRun, "data/VideoSettingsXR.scr").contains("MenuSound(0)"));

		// after a restart the screen shows what was saved, and OK saves the same again
		String sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_AUDIO, "frames 5", "screen", AUDIO_OK, "frames 5");
		String sScreen = last(GameRun.screens(sOut));
		assertTrue(sScreen.contains("ID_OPTION \"High\""), sOut);
		assertTrue(sScreen.contains("ID_OPTION \"Off\" 532,411"), sOut);
		assertEquals(sAudio, read(cRun, "data/audiosettings.scr"));
	}

	/** With sounds switched off for all emitters, a random emitter by the camera plays none. */
	@Test
	void randomSoundEmitterSilentWhileSoundsAreOff()
	{
		List<String> aPlayed = new ArrayList<>();
		SoundEmitterRandom cEmitter = new SoundEmitterRandom()
		{
			// the camera stands at the emitter; played sounds are noted
			void UpdateDistanceToCamera()
			{
				fDistanceToCamera = 0.0f;
			}

			public int PlaySound3D(String sSound, boolean bLooping)
			{
				aPlayed.add(sSound);
				return 1;
			}
		};
		cEmitter.sSounds = "bird.wav";
		cEmitter.Init();
		cEmitter.MakeNoisySound();
		SoundEmitter.EnableSounds(false);
		try
		{
			cEmitter.MakeNoisySound();
		}
		finally
		{
			SoundEmitter.EnableSounds(true);
		}
		assertEquals(List.of("Data/Sounds/bird.wav"), aPlayed);
	}

	//---------------------------------------------------------------------------
	// 4. soundtrack
	//---------------------------------------------------------------------------

	@Test
	void externalPlaylistChosenSavedAndReadBack(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		Files.write(cRun.dir().resolve("data/music/rally.m3u"), "#EXTM3U\ndata\\music\\track1.ogg\nmissing.ogg\n".getBytes(StandardCharsets.UTF_8));
		Files.write(cRun.dir().resolve("data/music/track1.ogg"), new byte[0]);

		// the playlist dialog lists the folder of the profile's playlist (default.m3u): find the row of the playlist
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", OPTIONS_SOUNDTRACK, "frames 5",
				"screen", "click 399 553", "frames 5", "screen")));
		assertTrue(GameRun.screens(sOut).get(0).contains("MenuOptionsSoundtrack"), sOut);
		Matcher m = Pattern.compile("ID_BUTTON \"rally.m3u\" (\\d+),(\\d+)").matcher(last(GameRun.screens(sOut)));
		assertTrue(m.find(), sOut);
		String sRow = "click " + (Integer.parseInt(m.group(1)) + 100) + " " + (Integer.parseInt(m.group(2)) + 10);

		// choose it, load it, play it in order, OK
		cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_SOUNDTRACK, "frames 5", "click 399 553", "frames 5",
				sRow, "click 320 599", "frames 5", "click 599 437", "click 194 553", "frames 5");
		String sPlaylist = read(cRun, "data/profiles/Ann/playlist.scr");
		assertTrue(sPlaylist.contains("UseInternalPlaylist(0)") && sPlaylist.contains("UseRandomPlayback(0)"), sPlaylist);
		assertTrue(sPlaylist.contains("rally.m3u\")") && sPlaylist.contains("AddPlaylistMusic(\"data/music/track1.ogg\", 0)"), sPlaylist);
		assertFalse(sPlaylist.contains("missing.ogg"), sPlaylist);

		sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_SOUNDTRACK, "frames 5", "screen");
		String sScreen = last(GameRun.screens(sOut));
		assertTrue(sScreen.contains("ID_BUTTON \"data/music/track1.ogg\""), sOut);
		assertTrue(sScreen.contains("ID_OPTION \"In order\""), sOut);
	}

	//---------------------------------------------------------------------------
	// 5. controls
	//---------------------------------------------------------------------------

	@Test
	void keyRebindingClearsTheOtherActionAndIsReadBack(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// Accelerate: select, press S (bound to Chat); gearbox manual, force feedback off,
		// steering nonlinearity 5 (fifth dot); OK
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", OPTIONS_CONTROLS, "frames 5",
				"screen", "click 399 106", "key 31", "frames 2", "screen", "click 765 368", "click 978 407", "click 861 483",
				CONTROLS_OK, "frames 5")));
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("UIEditSelKey ID_EDIT \"Up\" 307,92"), sOut);
		assertTrue(aScreens.get(0).contains("UIEditSelKey ID_EDIT \"S\" 307,422"), sOut);
		assertTrue(aScreens.get(1).contains("UIEditSelKey ID_EDIT \"S\" 307,92"), sOut);
		assertTrue(aScreens.get(1).contains("UIEditSelKey ID_EDIT \"\" 307,422"), sOut);
		String sControls = read(cRun, "Controls.txt");
		assertTrue(sControls.contains("InputSettingDigital(\"Accel\", \"S\", 0, -1, 31)"), sControls);
		assertTrue(sControls.contains("InputSettingDigital(\"Say\", \"\", 10, -1, -1)"), sControls);

		sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_CONTROLS, "frames 5", "screen");
		String sScreen = last(GameRun.screens(sOut));
		assertTrue(sScreen.contains("UIEditSelKey ID_EDIT \"S\" 307,92"), sOut);
		assertTrue(sScreen.contains("UIEditSelKey ID_EDIT \"\" 307,422"), sOut);
		assertTrue(sScreen.contains("ID_OPTION \"Manual\""), sOut);
		assertTrue(sScreen.contains("ID_OPTION \"Off\" 786,392"), sOut);
	}

	/**
	 * A gear action bound to half of a joystick axis shifts once per push past half deflection:
	 * not at rest, not again while the axis moves on, and again after it came back.
	 */
	@Test
	void gearOnAnAxisHalfShiftsOncePerPush()
	{
		List<String> aCalls = new ArrayList<>();
		EInputTarget cTarget = (EInputTarget) Proxy.newProxyInstance(EInputTarget.class.getClassLoader(), new Class<?>[] { EInputTarget.class },
				(p, m, a) ->
				{
					if (m.getName().equals("CanExecuteInput"))
						return Boolean.TRUE;
					aCalls.add(m.getName());
					return null;
				});
		InputAnalog cUp = new InputAnalog(0, 4, 1, EAnalog._PLUS, EAnalog._ZERO, 0.04f, 1.0f, cTarget, 0);
		InputAnalog cDown = new InputAnalog(0, 5, 1, EAnalog._MINUS, EAnalog._ZERO, 0.04f, 1.0f, cTarget, 0);
		for (float f : new float[] { 0f, 0f, 0.2f, 0.6f, 0.8f, 1f, 0.3f, 0f, 0.7f, 0f, -0.8f, -1f, 0f, -0.9f, 0f })
		{
			cUp.Translate(0, 1, f);
			cDown.Translate(0, 1, f);
		}
		assertEquals(List.of("GearUp", "GearUp", "GearDown", "GearDown"), aCalls);
	}

	//---------------------------------------------------------------------------
	// 6. game options
	//---------------------------------------------------------------------------

	@Test
	void gameOptionsSavedInProfileAndReadBack(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// 3D cars, ghost opponents, traction control and co-driver signs off
		cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", OPTIONS_GAME, "frames 5",
				"click 752 130", "click 752 172", "click 752 215", "click 752 299", AUDIO_OK, "frames 5")));

		String sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_GAME, "frames 5", "screen");
		String sScreen = last(GameRun.screens(sOut));
		assertTrue(sScreen.contains("MenuOptionsGame"), sOut);
		for (String sPos : new String[] { "532,115", "532,157", "532,200", "532,284" })
			assertTrue(sScreen.contains("ID_OPTION \"Off\" " + sPos), sPos + "\n" + sOut);
		assertTrue(sScreen.contains("ID_OPTION \"Default\" 532,242"), sOut);
	}

	//---------------------------------------------------------------------------
	// 7. credits
	//---------------------------------------------------------------------------

	@Test
	void creditsShownToTheEnd(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", OPTIONS_AUTHORS, "frames 5", "screen",
				"frames 120", "screen", "frames 150", "screen", "click 511 706", "frames 5", "screen")));
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("CreditsEntryWindow ID_ENTRY_1 \"Game logic\""), sOut);
		assertTrue(aScreens.get(1).contains("CreditsEntryWindow ID_ENTRY_2 \"Menus\""), sOut);
		assertFalse(aScreens.get(1).contains("ID_ENTRY_1"), sOut);
		assertTrue(aScreens.get(2).contains("CreditsEntryWindow ID_ENTRY_1 \"Thanks\""), sOut);
		assertTrue(aScreens.get(2).contains("\"Everyone who played\""), sOut);
		assertTrue(aScreens.get(3).contains("MenuOptions ID_OPTIONS"), sOut);
	}

	//---------------------------------------------------------------------------
	// 8. network settings (from the multiplayer menu, which needs a car)
	//---------------------------------------------------------------------------

	@Test
	void networkSettingsOpenAndClose(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		// no car: the dialog leads to the garage; car dealer, buy, yes, back, back
		String[] aBuyCar = GameRun.cmds(MAIN_MULTIPLAYER, "frames 5", DIALOG_YES, "frames 10", "click 200 96", "frames 10",
				"click 200 96", "frames 10", DIALOG_YES, "frames 10", "click 200 142", "frames 10", "click 200 511", "frames 10");
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), aBuyCar, GameRun.cmds(MAIN_MULTIPLAYER, "frames 10",
				"click 511 395", "frames 10", "screen", "click 765 706", "frames 10", "screen")));
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("MenuNetworkSettings ID_NETWORK_SETTINGS"), sOut);
		assertTrue(aScreens.get(1).contains("MenuNetMain"), sOut);
	}

	//---------------------------------------------------------------------------
	// unreadable settings files
	//---------------------------------------------------------------------------

	@Test
	void unreadableSettingsFilesGiveDefaults(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", OPTIONS_VIDEO, "frames 5", "click 476 334", VIDEO_OK, "frames 5")));
		Files.write(cRun.dir().resolve("data/VideoSettingsXR.scr"), "MaterialQuality(4\n".getBytes(StandardCharsets.UTF_8));

		String sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_VIDEO, "frames 5", "screen", VIDEO_OK, "frames 5");
		assertTrue(sOut.contains("ERROR Unable to parse data/VideoSettingsXR.scr"), sOut);
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("ID_OPTION \"Medium\" 284,319"), sOut);
		// OK wrote a readable file again
		assertTrue(read(cRun, "data/VideoSettingsXR.scr").contains("MaterialQuality(3)"));
	}

	/**
	 * Controls: the realism level (the levels of RealismOptions.scr) changed with its right arrow
	 * and OK is saved in the profile and read back after a restart.
	 */
	@Test
	void realismLevelChangedSavedAndReadBack(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		String sOut = cRun.runClean(GameRun.join(GameRun.newProfile("Ann"), GameRun.cmds(MAIN_OPTIONS, "frames 5", OPTIONS_CONTROLS, "frames 5",
				"screen", "click 978 330", "frames 2", "screen", CONTROLS_OK, "frames 5")));
		List<String> aScreens = GameRun.screens(sOut);
		assertTrue(aScreens.get(0).contains("ID_OPTION \"Arcade\" 786,315"), sOut);
		assertTrue(aScreens.get(1).contains("ID_OPTION \"Realistic\" 786,315"), sOut);
		assertTrue(read(cRun, "data/profiles/Ann/Info.scr").contains("Realism(1)"), sOut);

		sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_CONTROLS, "frames 5", "screen");
		assertTrue(last(GameRun.screens(sOut)).contains("ID_OPTION \"Realistic\" 786,315"), sOut);
		assertTrue(read(cRun, "data/profiles/Ann/Info.scr").contains("Realism(1)"), sOut);
	}

	/**
	 * Soundtrack: a new profile starts from data/music/default.m3u, and Default fills the playlist
	 * from it (the files of it that exist), which OK saves; the screen has its own title.
	 */
	@Test
	void defaultPlaylistLoadedAndSaved(@TempDir Path cDir) throws Exception
	{
		GameRun cRun = new GameRun(cDir);
		cRun.runClean(GameRun.newProfile("Ann"));
		assertTrue(read(cRun, "data/profiles/Ann/playlist.scr").contains("ExternalPlaylistName(\"data/music/default.m3u\")"));
		Files.write(cRun.dir().resolve("data/music/race1.ogg"), new byte[0]);
		// Default, OK
		String sOut = cRun.runClean("frames 30", MAIN_OPTIONS, "frames 5", OPTIONS_SOUNDTRACK, "frames 5", "screen", "click 604 553", "click 194 553", "frames 5");
		assertTrue(GameRun.screens(sOut).get(0).contains("ID_TITLE \"Soundtrack\""), sOut);
		assertTrue(read(cRun, "data/profiles/Ann/playlist.scr").contains("AddPlaylistMusic(\"data/music/race1.ogg\", 0)"), sOut);
	}
}
