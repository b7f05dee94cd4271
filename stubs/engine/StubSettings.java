// Engine stand-in for the engine's video, audio and input settings: the display modes it offers,
// the video and audio state the game sets and reads back, the engine's own settings files
// (SaveVideoSettings, SaveAudioSettings) written in the keyword script format and read back at
// the start, the key names of KbSettings, no joysticks, and the external music player of BeepLib.
// The screen the stand-in draws stays 1024x768 whatever mode is set.
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubSettings
{
	static final String		_VIDEO_FILE = "data/videosettings";
	static final String		_AUDIO_FILE = "data/audiosettings.scr";
	static final String[]	_MODES = { "640x480", "800x600", "1024x768", "1152x864", "1280x960", "1280x1024", "1600x1200" };

	// the engine's state by keyword, in the order the files list it
	static final Map<String, Integer>	m_cVideo = new LinkedHashMap<>();
	static final Map<String, Integer>	m_cAudio = new LinkedHashMap<>();
	static boolean						m_bLoaded = false;

	// BeepLib's player
	static String	m_sMusic = "";
	static boolean	m_bMusicPaused = false;
	static float	m_fMusicVolume = 1.0f;

	static void defaults()
	{
		m_cVideo.put("ResolutionMode", 2);
		m_cVideo.put("BPP", 24);
		m_cVideo.put("Fullscreen", 1);
		m_cVideo.put("Gamma", 5);
		m_cVideo.put("FSAA", 0);
		m_cVideo.put("TextureFiltering", 129);
		m_cVideo.put("MaterialQuality", 3);
		m_cVideo.put("WaterQuality", 2);
		m_cVideo.put("EnvMapQuality", 2);
		m_cVideo.put("Shadows", 2);

		m_cAudio.put("API", 0);
		m_cAudio.put("FXVolume", 8);
		m_cAudio.put("WaveVolume", 6);
		m_cAudio.put("CDVolume", 6);
		m_cAudio.put("SpeechVolume", 8);
		m_cAudio.put("3DQuality", 1);
		m_cAudio.put("MixFrequency", 44100);
		m_cAudio.put("Channels", 32);
		m_cAudio.put("EAX", 0);
		m_cAudio.put("Software", 0);
		m_cAudio.put("FXesDisabled", 0);
	}

	/** The saved settings as the engine read them at its start; defaults for a missing or unreadable file. */
	static void load()
	{
		if (m_bLoaded)
			return;
		m_bLoaded = true;
		defaults();
		read(_VIDEO_FILE + ".scr", m_cVideo);
		read(_AUDIO_FILE, m_cAudio);
	}

	static void read(String sFile, Map<String, Integer> cInto)
	{
		if (!StubFiles.resolve(sFile).isFile())
			return;
		StubFiles.Node n = StubFiles.parse(sFile);
		if (n == null)
			System.out.println("[StubSettings] " + sFile + " unreadable: defaults kept");
		for (; n != null; n = n.cNext)
			if (cInto.containsKey(n.sName))
				cInto.put(n.sName, StubFiles.toInt(StubFiles.param(n, 0)));
	}

	static void write(String sFile, String sWhat, Map<String, Integer> cFrom)
	{
		File cFile = StubFiles.resolve(sFile);
		if (cFile.getParentFile() != null)
			cFile.getParentFile().mkdirs();
		try (PrintStream cOut = new PrintStream(new FileOutputStream(cFile), true, "UTF-8"))
		{
			cOut.println("// " + sWhat + " (engine stand-in)");
			for (Map.Entry<String, Integer> e : cFrom.entrySet())
				cOut.println(e.getKey() + "(" + e.getValue() + ")");
		}
		catch (IOException e)
		{
			System.out.println("[StubSettings] cannot write " + sFile + ": " + e.getMessage());
		}
	}

	static Integer video(String sKey)
	{
		load();
		return m_cVideo.get(sKey);
	}

	static Integer audio(String sKey)
	{
		load();
		return m_cAudio.get(sKey);
	}

	static void setVideo(String sKey, Object cValue)
	{
		load();
		m_cVideo.put(sKey, cValue instanceof Boolean ? (((Boolean) cValue).booleanValue() ? 1 : 0) : (Integer) cValue);
	}

	static void setAudio(String sKey, Object cValue)
	{
		load();
		m_cAudio.put(sKey, cValue instanceof Boolean ? (((Boolean) cValue).booleanValue() ? 1 : 0) : (Integer) cValue);
	}

	/** A video value: a getter and a setter native (boolean when bFlag). */
	static void videoValue(String sGet, String sSet, String sKey, boolean bFlag)
	{
		StubEngine.on("GameObject." + sGet, (self, a) -> bFlag ? (Object) Boolean.valueOf(video(sKey).intValue() != 0) : video(sKey));
		StubEngine.on("GameObject." + sSet, (self, a) -> { setVideo(sKey, a[0]); return null; });
	}

	static void audioValue(String sGet, String sSet, String sKey, boolean bFlag)
	{
		StubEngine.on("GameObject." + sGet, (self, a) -> bFlag ? (Object) Boolean.valueOf(audio(sKey).intValue() != 0) : audio(sKey));
		StubEngine.on("GameObject." + sSet, (self, a) -> { setAudio(sKey, a[0]); return null; });
	}

	static int mode(String sMode)
	{
		for (int i = 0; i < _MODES.length; i++)
			if (_MODES[i].equals(sMode))
				return i;
		return -1;
	}

	static void register()
	{
		// display modes: every mode in every depth, antialiasing with 2 and 4 samples
		StubEngine.on("GameObject.EnumResolution", (self, a) -> { int i = ((Integer) a[0]).intValue(); return i >= 0 && i < _MODES.length ? _MODES[i] : ""; });
		StubEngine.on("GameObject.IsResolutionPresent", (self, a) -> Boolean.valueOf(mode(a[0] + "x" + a[1]) >= 0));
		StubEngine.on("GameObject.IsFSAAPresent", (self, a) -> Boolean.valueOf(((Integer) a[4]) == 2 || ((Integer) a[4]) == 4));
		StubEngine.on("GameObject.IsFSAAPresentMode", (self, a) -> Boolean.valueOf(((Integer) a[3]) == 2 || ((Integer) a[3]) == 4));
		StubEngine.on("GameObject.Is16bppPresent", (self, a) -> Boolean.TRUE);
		StubEngine.on("GameObject.Is24bppPresent", (self, a) -> Boolean.TRUE);

		// video
		StubEngine.on("GameObject.SetResolution", (self, a) ->
		{
			int nMode = mode(a[0] + "x" + a[1]);
			if (nMode >= 0)
				setVideo("ResolutionMode", nMode);
			return null;
		});
		StubEngine.on("GameObject.SetResolutionMode", (self, a) -> { setVideo("ResolutionMode", a[0]); setVideo("BPP", a[1]); return null; });
		StubEngine.on("GameObject.GetResolutionMode", (self, a) -> video("ResolutionMode"));
		videoValue("GetBPP", "SetBPP", "BPP", false);
		videoValue("GetFullscreen", "SetFullscreen", "Fullscreen", true);
		videoValue("GetGamma", "SetGamma", "Gamma", false);
		videoValue("GetFSAA", "SetFSAA", "FSAA", false);
		videoValue("GetTextureFiltering", "SetTextureFiltering", "TextureFiltering", false);
		videoValue("GetMaterialQuality", "SetMaterialQuality", "MaterialQuality", false);
		videoValue("GetWaterQuality", "SetWaterQuality", "WaterQuality", false);
		videoValue("GetEnvMapQuality", "SetEnvMapQuality", "EnvMapQuality", false);
		videoValue("GetShadows", "SetShadows", "Shadows", false);
		StubEngine.on("GameObject.ApplyVideoSettings", (self, a) -> null);
		StubEngine.on("GameObject.SaveVideoSettings", (self, a) ->
		{
			load();
			write(_VIDEO_FILE + (a[0] == null ? "" : (String) a[0]) + ".scr", "video settings", m_cVideo);
			return null;
		});

		// audio
		audioValue("GetAudioAPI", "SetAudioAPI", "API", false);
		audioValue("GetAudioFXVolume", "SetAudioFXVolume", "FXVolume", false);
		audioValue("GetAudioWaveVolume", "SetAudioWaveVolume", "WaveVolume", false);
		audioValue("GetAudioCDVolume", "SetAudioCDVolume", "CDVolume", false);
		audioValue("GetAudioSpeechVolume", "SetAudioSpeechVolume", "SpeechVolume", false);
		audioValue("GetAudio3DQuality", "SetAudio3DQuality", "3DQuality", false);
		audioValue("GetAudioMixFrequency", "SetAudioMixFrequency", "MixFrequency", false);
		audioValue("GetAudioChannels", "SetAudioChannels", "Channels", false);
		audioValue("IsAudioUsingEAX", "AudioUseEAX", "EAX", true);
		audioValue("IsAudioUsingSoftware", "AudioUseSoftware", "Software", true);
		audioValue("AreAudioFXesDisabled", "AudioDisableFXes", "FXesDisabled", true);
		StubEngine.on("GameObject.ApplyAudioSettings", (self, a) -> Boolean.TRUE);
		StubEngine.on("GameObject.SaveAudioSettings", (self, a) ->
		{
			load();
			write(a[0] == null || ((String) a[0]).length() == 0 ? _AUDIO_FILE : (String) a[0], "audio settings", m_cAudio);
			return null;
		});

		// input: no joysticks; keys named as the stand-in's keyboard names them
		StubEngine.on("GameObject.GetJoystickInfo", (self, a) -> null);
		StubEngine.on("KbSettings.GetKeyString", (self, a) -> ((Integer) a[0]).intValue() < 0 ? "" : StubUI.keyName(((Integer) a[0]).intValue()));

		// the external music player
		StubEngine.on("BeepLib.BeepPlayMusic", (self, a) -> { m_sMusic = a[0] == null ? "" : (String) a[0]; m_bMusicPaused = false; return Integer.valueOf(1); });
		StubEngine.on("BeepLib.BeepPauseMusic", (self, a) -> { m_bMusicPaused = ((Integer) a[0]).intValue() != 0; return Integer.valueOf(1); });
		StubEngine.on("BeepLib.BeepSetVolume", (self, a) -> { m_fMusicVolume = ((Float) a[0]).floatValue(); return Integer.valueOf(1); });
		StubEngine.on("BeepLib.BeepIsPlaying", (self, a) -> Boolean.valueOf(m_sMusic.length() > 0 && !m_bMusicPaused));
	}
}
