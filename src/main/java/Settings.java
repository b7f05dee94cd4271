/**
 * Holds the game's option values and moves them between two stores: the video, quality and
 * menu-sound fields go to a keyword script file, and the controller, co-driver and gameplay fields
 * go to save-game chunks. LoadScript walks the parsed keyword list into fields and then applies
 * safe-mode overrides. SaveScript writes the same keywords back. SaveChunk writes a co-driver
 * chunk, then a settings chunk, then the script, and LoadChunk reads them back in that order
 * before reloading the script. The force-feedback methods switch feedback on or off per joystick
 * index, either for all joysticks or only for devices named by analog bindings in the shared input
 * settings.
 */
public class Settings {

	boolean bTapesPhysics = true;
	boolean bMenuSound = true;
	int nSoundVolume = 5;
	int nMusicVolume = 10;
	InputSettings cSingleInputSettings = null;

	/**
	 * LoadScript reads this path and SaveScript writes it, so a subclass that replaces it changes
	 * both.
	 */
	String _SETTINGS_FILE = "data/VideoSettingsXR.scr";

	final static int CARQ_HIGH = 0;
	final static int CARQ_LOW = 1;

	final static int WATERQ_HIGH = 3;
	final static int WATERQ_MEDIUM = 2;
	final static int WATERQ_LOW = 1;

	/**
	 * Read as two bits: 3 keeps mobs and statics, 2 drops mobs, 1 drops statics, and 0 drops both.
	 */
	final static int SET_TRK_DEFAULT = 3;
	final static int SET_TRK_NOMOBS = 2;
	final static int SET_TRK_NOSTATICS = 1;
	final static int SET_TRK_NOMOBS_NOSTATICS = 0;

	final static int TEXQ_HIGH = 0;
	final static int TEXQ_NORMAL = 1;
	final static int TEXQ_LOW = 2;

	final static int BPP_16 = 0;
	final static int BPP_32 = 1;

	/**
	 * Takes a CARQ_ value, where 0 is the highest quality, while WATERQ_ values rise with quality;
	 * safe mode assigns the LOW constant of each.
	 */
	int nCarQuality = 0;
	int nViewDistance = 8;
	int nWaterQuality = 2;
	boolean bShowCarDamage = true;
	int nEnvmapQuality = 2;
	int nMaterialQuality = 3;

	int nResolution = 0;
	int nObjectOnMap = 3;

	final static int _SPLIT_PLAYERS = 2;

	boolean bFullScreen = true;
	boolean bRaceGlowEffects = true;
	int nShadows = 2;

	final static boolean _DEFAULT_3D_CARS_IN_MENU = true;
	final static boolean _DEFAULT_GHOST_OPPONENTS = true;
	final static boolean _DEFAULT_TRACTION_CONTROL = true;
	final static boolean _DEFAULT_CODRIVER_SIGNS = true;
	final static int _DEFAULT_CODRIVER_DISTANCE = 5;

	boolean b3dCarsInMenu = _DEFAULT_3D_CARS_IN_MENU;
	boolean bGhostOpponents = _DEFAULT_GHOST_OPPONENTS;
	boolean bTractionControl = _DEFAULT_TRACTION_CONTROL;
	String sCoDriverVersionID = null;
	int nCoDriverDistance = _DEFAULT_CODRIVER_DISTANCE;
	boolean bCoDriverSigns = _DEFAULT_CODRIVER_SIGNS;

	/**
	 * With bLoadScript false, the fields keep their declared initial values.
	 */
	Settings(boolean bLoadScript) {
		cSingleInputSettings = new InputSettings(1);

		if (bLoadScript)
			LoadScript();
	}

	/**
	 * Copies the option values only; the input-settings reference stays null until
	 * SetInputSettingsSingle is called, and bTapesPhysics and the script path keep their initial
	 * values.
	 */
	Settings(Settings set) {
		nResolution = set.nResolution;
		bFullScreen = set.bFullScreen;
		nSoundVolume = set.nSoundVolume;
		nMusicVolume = set.nMusicVolume;

		nCarQuality = set.nCarQuality;
		nViewDistance = set.nViewDistance;
		nWaterQuality = set.nWaterQuality;
		bShowCarDamage = set.bShowCarDamage;
		nEnvmapQuality = set.nEnvmapQuality;
		nMaterialQuality = set.nMaterialQuality;
		bRaceGlowEffects = set.bRaceGlowEffects;
		nShadows = set.nShadows;
		b3dCarsInMenu = set.b3dCarsInMenu;
		nObjectOnMap = set.nObjectOnMap;
		bMenuSound = set.bMenuSound;
		bGhostOpponents = set.bGhostOpponents;
		bTractionControl = set.bTractionControl;
		// The source's sCoDriverVersionID may still be null, as it is after either constructor.
		sCoDriverVersionID = set.sCoDriverVersionID;
		nCoDriverDistance = set.nCoDriverDistance;
		bCoDriverSigns = set.bCoDriverSigns;

	}

	InputSettings GetInputSettingsSingle() {
		return cSingleInputSettings;
	}

	void SetInputSettingsSingle(InputSettings settings) {
		cSingleInputSettings = settings;
	}

	/**
	 * Does nothing unless force feedback is on, and skips digital bindings; a device named by
	 * several analog bindings is enabled once for each of them.
	 */
	void EnableFFBForTrackModule() {

		InputSetting cSetting;
		int i;

		if (cSingleInputSettings.bForceFeedback) {
			for (i = 0; i < cSingleInputSettings.m_aSettings.length; i++) {
				cSetting = cSingleInputSettings.m_aSettings[i];
				if (cSetting instanceof InputSettingAnalog) {
					RallyGame.cSingleton.FFB_SetDisabled(
							((InputSettingAnalog) cSetting).m_iDevice, false);
				}
			}
		}
	}

	/**
	 * Enables every joystick index from 0 to the count minus 1, whatever the bindings are.
	 */
	void EnableFFBForControlsMenu() {
		int nJoys = GameObject.GetJoysticksCount();

		for (int i = 0; i < nJoys; i++) {
			RallyGame.cSingleton.FFB_SetDisabled(i, false);
		}
	}

	void DisableFFB() {
		int nJoys = GameObject.GetJoysticksCount();

		for (int i = 0; i < nJoys; i++) {
			RallyGame.cSingleton.FFB_SetDisabled(i, true);
		}
	}

	/**
	 * Unlike EnableFFBForTrackModule, disables devices even when bForceFeedback is off.
	 */
	void DisableFFBForMenu() {
		InputSetting cSetting;

		int i;
		for (i = 0; i < cSingleInputSettings.m_aSettings.length; i++) {
			cSetting = cSingleInputSettings.m_aSettings[i];
			if (cSetting instanceof InputSettingAnalog) {
				RallyGame.cSingleton.FFB_SetDisabled(
						((InputSettingAnalog) cSetting).m_iDevice, true);
			}
		}
	}

	/**
	 * Keywords missing from the file leave their fields unchanged, and a repeated keyword
	 * overwrites the earlier one; booleans are true only for exactly 1, so ShowCarDamage(2) reads
	 * as false.
	 */
	void LoadScript() {
		// parse file
		ParseKeyword root = GameObject.ParseFile(_SETTINGS_FILE);

		if (root != null) {
			ParseKeyword key = null;
			key = root;

			// iterate
			while (key != null) {
				// recognize each word
				if (key.Equals("CarQuality"))
					nCarQuality = key.GetIParam(0);

				if (key.Equals("WaterQuality"))
					nWaterQuality = key.GetIParam(0);

				if (key.Equals("ViewDistance"))
					nViewDistance = key.GetIParam(0);

				if (key.Equals("ShowCarDamage"))
					bShowCarDamage = (key.GetIParam(0) == 1);

				if (key.Equals("EnvmapQuality"))
					nEnvmapQuality = key.GetIParam(0);

				if (key.Equals("MaterialQuality"))
					nMaterialQuality = key.GetIParam(0);

				if (key.Equals("Shadows"))
					nShadows = key.GetIParam(0);

				if (key.Equals("RaceGlowEffects"))
					bRaceGlowEffects = (key.GetIParam(0) == 1);

				if (key.Equals("TapesPhysics"))
					bTapesPhysics = (key.GetIParam(0) == 1);

				if (key.Equals("ObjectsOnMap"))
					nObjectOnMap = key.GetIParam(0);

				if (key.Equals("MenuSound"))
					bMenuSound = (key.GetIParam(0) == 1);

				key = key.GetNext();
			}

			// clean up
			root.delete();

		} else {
			// A failed parse keeps every current value, but safe mode below still applies.
			GameObject.CrashLogError("Unable to parse " + _SETTINGS_FILE + "\n");
		}

		// safe mode overrides all parameters..
		if (Game._bSafeMode) {
			nCarQuality = Settings.CARQ_LOW;
			nWaterQuality = Settings.WATERQ_LOW;
			bShowCarDamage = false;
			nEnvmapQuality = 2;
			nMaterialQuality = 1;
			nShadows = 0;
			bRaceGlowEffects = false;
		}
	}

	/**
	 * The "!" lines name each key and its parameter type ahead of the value lines, and LoadScript
	 * matches keys by name, so the value lines can come in any order; booleans go out as 1 or 0 to
	 * match the == 1 test on load.
	 */
	void SaveScript() {
		ScriptWriter cWriter;

		cWriter = new ScriptWriter();
		cWriter.Open(_SETTINGS_FILE);

		cWriter.Write("!CarQuality(i)");
		cWriter.Write("!MaterialQuality(i)");
		cWriter.Write("!EnvmapQuality(i)");
		cWriter.Write("!WaterQuality(i)");
		cWriter.Write("!ViewDistance(i)");
		cWriter.Write("!ShowCarDamage(i)");
		cWriter.Write("!RaceGlowEffects(i)");
		cWriter.Write("!TapesPhysics(i)");
		cWriter.Write("!Shadows(i)");
		cWriter.Write("!ObjectsOnMap(i)");
		cWriter.Write("!MenuSound(i)");
		cWriter.NewLine();
		
		cWriter.Write("CarQuality(" + nCarQuality + ")");
		cWriter.Write("EnvmapQuality(" + nEnvmapQuality + ")");
		cWriter.Write("MaterialQuality(" + nMaterialQuality + ")");
		cWriter.Write("Shadows(" + nShadows + ")");
		cWriter.Write("WaterQuality(" + nWaterQuality + ")");
		cWriter.Write("ViewDistance(" + nViewDistance + ")");
		cWriter.Write("ShowCarDamage(" + (bShowCarDamage ? 1 : 0) + ")");
		cWriter.Write("RaceGlowEffects(" + (bRaceGlowEffects ? 1 : 0) + ")");
		cWriter.Write("TapesPhysics(" + (bTapesPhysics ? 1 : 0) + ")");
		cWriter.Write("ObjectsOnMap(" + nObjectOnMap + ")");
		cWriter.Write("MenuSound(" + (bMenuSound ? 1 : 0) + ")");

		cWriter.Close();
	}

	/**
	 * Video and controller saves get an empty name while audio gets an explicit path; the script
	 * goes out last.
	 */
	void SaveSettings() {
		RallyGame.SaveVideoSettings("");
		RallyGame.SaveControllerSettings("");
		RallyGame.SaveAudioSettings("data/audiosettings.scr");
		SaveScript();
	}

	/**
	 * Field order inside each chunk must match LoadChunk exactly, because values are read back by
	 * position and not by name.
	 */
	public void SaveChunk(FileChunk cParentFC) {
		// save codriver
		FileChunk cSettingsChunk = GameObject.NewChunk(EXRSGChunks._CHK_SETTINGS_2, cParentFC);
		cSettingsChunk.SaveInt(nCoDriverDistance);
		cSettingsChunk.SaveBool(bCoDriverSigns);
		cSettingsChunk.delete();

		// save controller
		cSettingsChunk = GameObject.NewChunk(EXRSGChunks._CHK_SETTINGS, cParentFC);
		cSingleInputSettings.SaveChunk(cSettingsChunk);
		cSettingsChunk.SaveBool(b3dCarsInMenu);
		cSettingsChunk.SaveBool(bGhostOpponents);
		cSettingsChunk.SaveBool(bTractionControl);
		cSettingsChunk.SaveString(sCoDriverVersionID);
		cSettingsChunk.delete();

		// save video
		SaveScript();
	}

	public void LoadChunk(FileChunk cParentFC) {

		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		// The co-driver chunk is optional: when the first chunk is something else, that same chunk
		// is tested below as the settings chunk, and the co-driver fields keep their defaults.
		if (cFC.GetID() == EXRSGChunks._CHK_SETTINGS_2) {
			nCoDriverDistance = cFC.LoadInt();
			bCoDriverSigns = cFC.LoadBool();
			cFC.delete();
			cFC = GameObject.LoadChunk(cParentFC);
		}

		if (cFC.GetID() == EXRSGChunks._CHK_SETTINGS) {
			cSingleInputSettings.LoadChunk(cFC);
			b3dCarsInMenu = cFC.LoadBool();
			bGhostOpponents = cFC.LoadBool();
			bTractionControl = cFC.LoadBool();
			sCoDriverVersionID = cFC.LoadString();
			// An unknown ID is logged and replaced by the default version; if there is no default,
			// the unknown ID stays.
			if (RallyGame.GetInstance().GetCoDriverVersion(sCoDriverVersionID) == null) {
				GameObject.CrashLogError("UNABLE TO FIND CODRIVER VERSION " + sCoDriverVersionID);
				CoDriverVersionInfo cDefault = RallyGame.GetInstance().GetDefaultCoDriverVersion();
				if (cDefault != null) {
					sCoDriverVersionID = cDefault.m_sID;
				}
			}
		}
		
		// Frees whichever chunk was loaded last, including one that matched neither ID.
		cFC.delete();

		// Video values always come from the script file, not from the save.
		LoadScript();
	}

}
