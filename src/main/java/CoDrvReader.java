/*
 * Plays a rally co-driver: it loads per-track pace-note files and a signs script, fires each note
 * or sign as the car's predicted position passes its start distance, and runs a queue of playable
 * primitives and a two-slot HUD sign display. OnCreate registers the timed UpdateReading and
 * UpdateOnTrack methods and calls Reinit, and SetCarTracer must then supply the tracer that every
 * distance query reads. UpdateOnTrack works out a look-ahead distance from speed and player
 * settings and advances the note and sign indexes. Executed notes feed AddNoteToRead, which
 * UpdateReading drains one primitive at a time. Signs pass from m_aSignsQueue to a waiting slot
 * and then to a current slot, with timed callbacks gating each change.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Distances here use the scale of the tracer's distance from start, which UpdateCurrentPosInfo
 * divides by 100 to show metres.
 */
public class CoDrvReader extends GameObject
{

	/**
	 * AddPakWithVersions registers numbered variants 0 to 98 of each pak, so 99 is one more than
	 * the highest suffix tried.
	 */
	public static final int _MAX_NUM_PAK_VERSIONS = 99;
	public static final String _NOTES_SCRIPT_PREFIX = "Notes";
	public static final String _COMMON_DIRECTORY = "Data/Sounds/CoDriver";
	public static final String _COMMON_FILENAME_PREFIX = "CoDrv_";
	public static final String _NOTES_SUBDIR = "CoDriver";

	/**
	 * The voice used when the player settings give none or cannot be read; it names the voice
	 * subdirectory for both notes and common sounds.
	 */
	public  String _DEFAULT_VOICE = "Speech";

	/**
	 * Voice subdirectory name; Reinit reassigns it, so the demo value set in the constructor is
	 * replaced once OnCreate runs.
	 */
	public String m_sVoice = null;
	/**
	 * Set by FindPaceNotesForTrack to the common sound directory plus voice; GetDistWave looks up
	 * distance waves here.
	 */
	protected String m_sCurrentCommonDirectory = null;

	public static final String _NOTE_FILENAME_PREFIX = "Note";
	public static final String _SIGNS_FILENAME_PREFIX = "Signs";

	public static final String _COMMON_DATA_PAK = "CoDrvData_Common.pak";

	public int _SPEECH_RATE = 1;

	static boolean sm_bPakInitialized = false;


	// *******************************************
	public static final String _CONFIG_FILE = "Data/CoDrvReader.scr";

	/**
	 * Prediction tuning: the Low and High pairs are the ends of a range that the player's
	 * callout-distance setting picks a point within, and the speed limits set how far the
	 * look-ahead moves from min toward max.
	 */
	public boolean m_bClampToRealDistance = false;
	/**
	 * When true, a note's look-ahead is at least the gap since the previous note ended, so notes
	 * after a long quiet stretch are called early enough.
	 */
	public boolean m_bPredictionUsesBetweenNotesDistance = true;
	public float m_fMinPredictionDistanceLowCalloutSetting = 4000.0f;
	public float m_fMinPredictionDistanceHighCalloutSetting = 8000.0f;
	public float m_fMaxPredictionDistanceLowCalloutSetting = 8000.0f;
	public float m_fMaxPredictionDistanceHighCalloutSetting = 25000.0f;
	/**
	 * Speeds in km/h, matching GetCurrentSpeedKMH in UpdatePredictionDistances.
	 */
	public float m_fMinSpeedForPrediction = 40.0f;
	public float m_fMaxSpeedForPrediction = 150.0f;

	/**
	 * Current look-ahead added to the car's distance before a note is fired;
	 * UpdatePredictionDistances recomputes it on each on-track tick.
	 */
	float m_fCurrNotesPredictionDistance = 8000.0f;

	/**
	 * Signs use a speed-scaled look-ahead of their own, which does not depend on the callout
	 * setting.
	 */
	float m_fMinSignsPredictionDistance = 5000.0f;
	float m_fMaxSignsPredictionDistance = 13000.0f;
	float m_fCurrSignsPredictionDistance = 8000.0f;
	// *******************************************

	public static final int _MODE_WAITING = 0;
	/**
	 * Reading modes: STOPPED ignores new notes, WAITING has an empty queue and restarts on the
	 * next note, READING polls the queue, PAUSED keeps the queue but stops both timers.
	 */
	public static final int _MODE_READING = 1;
	public static final int _MODE_PAUSED = 2;
	public static final int _MODE_STOPPED = 3;

	/**
	 * Starts STOPPED, so AddNoteToRead drops notes until StartReading is called.
	 */
	int m_nMode = _MODE_STOPPED;

	/**
	 * Timer periods in seconds passed to CallMethodEvery.
	 */
	public float _ONTRACK_UPDATE_INTERVAL = 0.2f;
	public float _READING_UPDATE_INTERVAL = 0.1f;

	/**
	 * Handles returned by RegisterCallMethod in OnCreate; -1 until then.
	 */
	int METHOD_UpdateReading = -1;
	int METHOD_UpdateOnTrack = -1;

	NormalRaceCarTracer m_CarTracer = null;

	/**
	 * FIFO of primitives awaiting playback; ReadNextNote takes from the front.
	 */
	LinkedList m_aPrimNotes = new LinkedList();
	/**
	 * The primitive now playing, or null when nothing is playing.
	 */
	CoDrvPrimitive m_CurrPrimNote = null;

	/**
	 * Signs fired by the track script and not yet in the waiting slot.
	 */
	LinkedList m_aSignsQueue = new LinkedList();
	/**
	 * Sign shown in the main slot; EndMoveWaitingSign sets it and EndHideSign clears it.
	 */
	PaceNoteSign m_CurrentSign = null;
	/**
	 * Sign shown in the waiting slot before it moves down into the current slot.
	 */
	PaceNoteSign m_WaitingSign = null;

	/**
	 * Predicted position at which the last note fired; a note fires only beyond it, so it cannot
	 * repeat while the prediction stays behind.
	 */
	float m_fFarthestNoteDistance;
	/**
	 * Start distance of the next note to fire, or Float.MAX_VALUE once all have fired.
	 */
	float m_fNextNoteDistance;
	PaceNote m_aPaceNotes[] = null;
	/**
	 * -1 means the note state has not been set up; UpdatePaceNotes sets it up on the next tick. A
	 * value equal to the array length means every note has been read.
	 */
	int m_iCurrNoteIdx = -1;

	float m_fFarthestSignDistance;
	float m_fNextSignDistance;
	PaceNote m_aSigns[] = null;
	int m_iCurrSignIdx = -1;


	// text and wave definitions for each displayed distance value
	private class DistDesc implements Comparable
	{
		/**
		 * One band of the distance callout table: lengths up to distance use this text and wave.
		 */
		DistDesc(float dist, String text, String wave)
		{
			distance = dist;
			this.text = text;
			this.wave = wave;
		}

		/**
		 * Orders by distance so that Arrays.sort puts the table in ascending order, which
		 * GetDistDesc's first-match scan relies on.
		 */
		public int compareTo(Object o)
		{
			float secondDist = ((DistDesc)o).distance;
			// Compares explicitly rather than subtracting, so fractional differences are not lost
			// by truncating to an int.
			return distance > secondDist ? 1 : distance < secondDist ? -1 : 0;
		}

		float distance;
		String text;
		String wave;
	}

	/**
	 * Defaults, used when the config file gives no DistDesc entries. The first band has no text or
	 * wave, so a gap of 1000 or less gives no callout.
	 */
	DistDesc m_aDistanceDescriptions[] = {
		new DistDesc(1000, null, null),
		new DistDesc(3000, "20", "Dist020"),
		new DistDesc(5500, "50", "Dist050"),
		new DistDesc(8000, "70", "Dist070"),
		new DistDesc(12000, "100", "Dist100"),
		new DistDesc(17000, "150", "Dist150"),
		new DistDesc(25000, "200", "Dist200"),
		new DistDesc(40000, "300", "Dist300")
	};

	// ********************************************************************************************

	CoDrvReader()
	{
		// Assigned here for GameObject, which declares it.
		bSG = true;

		if (RallyGame.s_bSinglePlayerDemo)
				m_sVoice = "English";
	}

	// *************************************************************************************************

	void SpeechRate(int nRate)
	{
		// Applies the rate through the static GameObject setting, so it affects speech globally
		// rather than this reader alone.
		GameObject.SetSpeechRate(nRate);
	}

	/**
	 * Must run before StartReading, because the method handles it registers are what the timers
	 * schedule.
	 */
	public void OnCreate()
	{
		super.OnCreate();

		METHOD_UpdateReading = RegisterCallMethod("UpdateReading");
		METHOD_UpdateOnTrack = RegisterCallMethod("UpdateOnTrack");

		// The flag is static, so pak sources are registered once for every reader in the process
		// and not again when another reader is created.
		if (!sm_bPakInitialized)
		{
			// The common pak goes first, then each co-driver version's data file; entries without
			// a data file name are skipped.
			AddPakWithVersions(_COMMON_DATA_PAK);
			Vector versions = RallyGame.GetInstance().m_vCoDriverVersions;
			for (int i = 0; i < versions.size(); i++)
			{
				CoDriverVersionInfo info = (CoDriverVersionInfo) versions.get(i);
				if (info != null)
				{
					String pakName = Tools.nullEmptyString(info.m_sDataFile);
					if (pakName != null)
						AddPakWithVersions(pakName);
				}
			}
			sm_bPakInitialized = true;
		}

		// Reinit needs the registered handles, because StopReading inside it disables them.
		Reinit();
	}

	// ***************************************************************************************************************
	public void AddPakWithVersions(String sPakName)
	{
		// A null name registers nothing.
		if (sPakName == null)
			return;

		String ext;
		String filename;
		// Splits at the last dot. For example, "CoDrvData_Common.pak" gives "CoDrvData_Common" and
		// ".pak", and the loop registers CoDrvData_Common98.pak down to CoDrvData_Common0.pak and
		// then CoDrvData_Common.pak. A name with no dot gets ".pak".
		int nDotPos = sPakName.lastIndexOf(".");
		if (nDotPos < 0)
		{
			ext = ".pak";
			filename = sPakName;
		}
		else
		{
			ext = sPakName.substring(nDotPos);
			filename = sPakName.substring(0, nDotPos);
		}

		// add versioned pak files, highest version first
		for (int i = _MAX_NUM_PAK_VERSIONS-1; i >= 0; i--)
			FSFile._add_source(filename + i + ext, true, true, false);

		// Base pak always at the end
		FSFile._add_source(filename + ext, true, true, false);
	}

	/**
	 * Note lookup needs the tracer's race, so the track's notes and signs are loaded at this point
	 * rather than in OnCreate.
	 */
	void SetCarTracer(NormalRaceCarTracer carTracer)
	{
		m_CarTracer = carTracer;
		FindPaceNotesForTrack();
	}

	/**
	 * Resets everything that depends on the player or a loaded game: voice, speech rate, reading
	 * queue, distance table, indexes and sign display. It is called from OnCreate and after a
	 * saved game loads.
	 */
	void Reinit()
	{
		m_sVoice = null;
		try
		{
			// Any exception here, such as no current player, is swallowed, and the default voice
			// is used instead.
			m_sVoice = RallyGame.ms_CurrentPlayer.GetSettings(false).sCoDriverVersionID;
		}
		catch (Exception e) {}

		if (m_sVoice == null)
			m_sVoice = _DEFAULT_VOICE;

		SpeechRate(_SPEECH_RATE);
		StopReading();
		ParseConfig();

		// Notes are marked uninitialized, so UpdatePaceNotes starts again from the first note.
		m_iCurrNoteIdx = -1;

		m_aSignsQueue.clear();
		m_iCurrSignIdx = -1;

		m_iLastLap = 0;

		ClearSigns();

		// Drops the cached HUD so that GetHUD fetches the current race's HUD next time.
		m_HUD = null;
	}

	// ***************************************************************************************************************
	void ParseConfig()
	{
		// Missing or unparsable config leaves the current distance table in place.
		ParseKeyword pk = ParseFile(_CONFIG_FILE);
		if (pk == null) return;

		LinkedList distDescs = new LinkedList();

		// The head is kept because pk walks the list and the whole parse tree must be deleted from
		// its root.
		ParseKeyword root = pk;
		while (pk != null)
		{
			if (pk.Equals("DistDesc"))
			{
				// DistDesc parameters are distance, display text and wave name, in that order.
				DistDesc desc = new DistDesc(pk.GetFParam(0), Tools.nullEmptyString(pk.GetSParam(1)), Tools.nullEmptyString(pk.GetSParam(2)));
				distDescs.add(desc);
			}
			pk = pk.GetNext();
		}
		root.delete();

		// Config entries replace the whole table only when at least one is present, then are
		// sorted by distance.
		if (! distDescs.isEmpty())
		{
			m_aDistanceDescriptions = new DistDesc[distDescs.size()];
			int i=0;
			while (!distDescs.isEmpty())
			{
				m_aDistanceDescriptions[i++] = (DistDesc)distDescs.removeFirst();
			}
			Arrays.sort(m_aDistanceDescriptions);
		}
	}

	// ***************************************************************************************************************
	float GetDistanceFromStart()
	{
		// Position 0 is treated as not yet on the track and reported as distance 0.
		if (m_CarTracer.m_iOnTrackPos == 0)
			return 0;
		float dist = m_CarTracer.GetDistanceFromStart();
		return dist;
	}

	// ***************************************************************************************************************
	DistDesc GetDistDesc(float fDistance)
	{
		// Returns the first band whose distance is at least fDistance, or the last band for longer
		// gaps. With the defaults, 6000 gives the 8000 band ("70"), 500 gives the 1000 band with
		// no text, and 50000 gives the 40000 band ("300").
		if (m_aDistanceDescriptions == null || m_aDistanceDescriptions.length == 0)
			return null;
		for (int i=0; i<m_aDistanceDescriptions.length; i++)
			if (fDistance <= m_aDistanceDescriptions[i].distance)
				return m_aDistanceDescriptions[i];
		return m_aDistanceDescriptions[m_aDistanceDescriptions.length - 1];
	}

	// ***************************************************************************************************************
	String GetDistText(float fDistance)
	{
		DistDesc d = GetDistDesc(fDistance);
		if (d != null)
			return d.text;
		return null;
	}

	// ***************************************************************************************************************
	String GetDistWave(float fDistance)
	{
		// Returns null when there is no band or the band has no wave.
		DistDesc d = GetDistDesc(fDistance);
		if (d == null || d.wave == null)
			return null;
		// Looks for the file, with any extension or link, under the common voice directory. When
		// it is found, the returned path is that directory plus the found name; otherwise the bare
		// wave name is returned.
		String exact = GetExactFileName(_COMMON_FILENAME_PREFIX + d.wave, m_sCurrentCommonDirectory, false);
		return exact != null ? m_sCurrentCommonDirectory + exact : d.wave;
	}

	// ***************************************************************************************************************
	void FindPaceNotesForTrack()
	{
		// find the notes directory for the current track and voice
		TrackModule trackModule = RallyGame.GetCurrentTrackModule();
		// Uses the current track module's race, so a race must be loaded.
		Race race = trackModule.m_Race;

		RaceInfo raceInfo = race.GetRaceInfo();
		String sMapPath = raceInfo.m_sMapPath;
		String sTrackName = raceInfo.m_sTrackName;

		String sMapDir = GameObject.GetPathFromFilename(sMapPath);
		// A track with an empty name uses the race ID for both the notes list and the signs script
		// names.
		if (sTrackName.equals("")) sTrackName = raceInfo.m_sID;

		// For example, a map under "Maps/Stage1/" with voice "Speech" looks for notes in
		// "Maps/Stage1/CoDriver/Speech/".
		String sCurrentDirectory = sMapDir + _NOTES_SUBDIR + "/" + m_sVoice + "/";
		m_sCurrentCommonDirectory = _COMMON_DIRECTORY + "/" + m_sVoice + "/";

		String aNoteFilenames[] = LoadNotesFileNames(sCurrentDirectory, sTrackName);

		LinkedList notesList = ParseFileNames(aNoteFilenames);
		// If no valid notes are found, m_aPaceNotes becomes null, and UpdatePaceNotes then does
		// nothing.
		if (notesList != null && notesList.size() > 0)
		{
			// create the array and sort
			m_aPaceNotes = new PaceNote[notesList.size()];
			int i = 0;
			while (!notesList.isEmpty())
			{
				m_aPaceNotes[i++] = (PaceNote)notesList.removeFirst();
			}
			// Arrays.sort uses PaceNote's own ordering; the gap computation below pairs neighbours
			// in that order.
			Arrays.sort(m_aPaceNotes);

			// The first note's gap is its start distance from the stage start. Later gaps run from
			// the previous note's end to this note's start; for example, the previous end 13500
			// and this start 20000 give 6500. When the previous note has no positive end, the gap
			// is -1, so the max with the prediction distance always uses the prediction.
			m_aPaceNotes[0].m_fBetweenNotesDistance = m_aPaceNotes[0].m_fStartDistance;
			FindFileForPaceNoteFile(m_aPaceNotes[0], sCurrentDirectory);
			for (i=1; i<m_aPaceNotes.length; i++)
			{
				float dist = -1;
				if (m_aPaceNotes[i-1].m_fEndDistance > 0)
				{
					dist = m_aPaceNotes[i].m_fStartDistance - m_aPaceNotes[i-1].m_fEndDistance;
				}
				m_aPaceNotes[i].m_fBetweenNotesDistance = dist;

				FindFileForPaceNoteFile(m_aPaceNotes[i], sCurrentDirectory);
			}
		}
		else
			m_aPaceNotes = null;

		// Signs load after notes, and whether or not notes were found.
		LoadSignsScript(_SIGNS_FILENAME_PREFIX + "_" + sTrackName + ".scr");
	}

	// ***************************************************************************************************************
	// find exact filename for the pace note
	protected void FindFileForPaceNoteFile(PaceNote paceNote, String sDirectory)
	{
		// Only file-backed notes carry a file name to resolve; any other PaceNote is left as is. A
		// name that cannot be resolved becomes null.
		if (paceNote instanceof PaceNoteFile)
		{
			PaceNoteFile pnFile = (PaceNoteFile)paceNote;
			String exact = GetExactFileName(pnFile.m_sFileName, sDirectory, true);
			pnFile.m_sFileName = exact;
		}
	}

	// ***************************************************************************************************************
	String[] LoadNotesFileNames(String sDirectory, String sTrackName)
	{
		String aRet[] = null;
		LinkedList aRetList = new LinkedList();

		// The list file is "Notes_<track>.lst" in the voice's notes directory, and each non-blank
		// trimmed line names one note file.
		String sFilename = sDirectory + _NOTES_SCRIPT_PREFIX + "_" + sTrackName + ".lst";
		BufferedReader bufRead = null;
		try
		{
			bufRead = new BufferedReader(new InputStreamReader(new FSInputStream(sFilename)));
			String line;
			do
			{
				line = bufRead.readLine();
				if (line != null)
				{
					line = line.trim();
					if (line.length() > 0)
						aRetList.add(line);
				}
			} while (line != null);
		}
		catch (FileNotFoundException e)
		{
			// A missing list is logged, and the method then returns null. Other read errors are
			// ignored and keep any lines already read.
			LogR("Can't open co-driver file:'" + sFilename + "'\n");
		}
		catch (IOException e)
		{
		}

		// Close errors are ignored; closing only happens if the stream opened.
		try
		{
			if (bufRead != null)
				bufRead.close();
		}
		catch (IOException e)
		{
		}

		// Returns null when the list held no entries, so callers treat a missing list and an empty
		// list alike.
		int numElem = aRetList.size();
		if (numElem > 0)
		{
			aRet = new String[numElem];
			int i=0;
			while (!aRetList.isEmpty())
			{
				aRet[i++] = (String)aRetList.removeFirst();
			}
		}

		return aRet;
	}

	// ***************************************************************************************************************
	void LoadSignsScript(String sScriptPath)
	{
		// Each "Sign" keyword gives start and end in the script's units, multiplied by 100 to the
		// internal distance scale, and a sign ID taken from the third parameter.
		ParseKeyword root = ParseFile(sScriptPath);
		if (root == null)
			return;

		LinkedList signsList = new LinkedList();
		ParseKeyword pk = root;
		while (pk != null)
		{
			if (pk.Equals("Sign"))
			{
				PaceNoteSign note = new PaceNoteSign(pk.GetSParam(2), pk.GetIParam(0) * 100.0f, pk.GetIParam(1) * 100.0f);
				signsList.add(note);
			}
			pk = pk.GetNext();
		}
		root.delete();

		if (! signsList.isEmpty())
		{
			m_aSigns = new PaceNote[signsList.size()];
			int i = 0;
			while (!signsList.isEmpty())
			{
				m_aSigns[i++] = (PaceNote)signsList.removeFirst();
			}
			// Sorted with PaceNote's ordering, as the notes are; UpdateSigns walks this array in
			// that order.
			Arrays.sort(m_aSigns);
		}
	}

	// ***************************************************************************************************************
	LinkedList ParseFileNames(String aFileNames[])
	{
		// Names that fail to parse are logged by CreatePaceNoteForFile and left out of the result.
		if (aFileNames == null)
			return null;

		LinkedList retList = new LinkedList();
		String sFileName;

		PaceNoteFile note = null;
		for (int i=0; i<aFileNames.length; i++)
		{
			// Each list entry is reduced by GetNameExtFromFilename before parsing, and the note's
			// stored file name is that reduced name.
			sFileName = GetNameExtFromFilename(aFileNames[i]);
			note = CreatePaceNoteForFile(sFileName);
			if (note != null)
				retList.add(note);
		}
		return retList;
	}

	// ***************************************************************************************************************
	PaceNoteFile CreatePaceNoteForFile(String sName)
	{
		// Expects at least four tokens split on '_' and '-': the "Note" prefix (any case), an
		// ignored second token, a start and an end. For example, "Note_L3_120-135.ogg" gives start
		// 12000 and end 13500. Too few tokens or a non-integer number throws, and the name is
		// rejected.
		StringTokenizer tk = new StringTokenizer(sName, "_-");
		boolean bValidFilename = true;
		PaceNoteFile note = null;

		String token;
		try
		{
			if ((token = tk.nextToken()).equalsIgnoreCase(_NOTE_FILENAME_PREFIX))
			{
				token = tk.nextToken();
				String sStartDist = tk.nextToken();
				float fStartDist = Integer.parseInt(sStartDist) * 100.0f;
				String sEndDist = tk.nextToken();
				// Strips the extension from the end token; a dot at position 0 is left in place,
				// so the parse fails.
				int dotPos = sEndDist.lastIndexOf(".");
				if (dotPos > 0)
					sEndDist = sEndDist.substring(0, dotPos);
				float fEndDist = Integer.parseInt(sEndDist) * 100.0f;
				note = new PaceNoteFile(sName, fStartDist, fEndDist);
			}
			else
				bValidFilename = false;
		}
		catch (Exception e)
		{
			bValidFilename = false;
		}

		// Both a wrong prefix and a parse failure log here and return null.
		if (!bValidFilename)
		{
			CrashLogError("Incorrect filename: '" + sName + "'\n");
		}

		return note;
	}

	/**
	 * Extensions tried, in this order, when a name has none: a link file comes first, then audio,
	 * then text.
	 */
	static String sm_aNotesExtensions[] = { "lnk", "ogg", "wav", "txt" };

	// ***************************************************************************************************************
	// find filename with extension (or link)
	String GetExactFileName(String sFileName, String sDirectory, boolean bAppendRealDirectory)
	{
		// Resolves a name to a real file. With no extension it tries each known extension and
		// recurses on the first that exists. A .lnk file redirects to another directory and file,
		// and any other extension is returned as given, with the directory in front when
		// bAppendRealDirectory is set. Returns null when nothing is found.
		if (sFileName == null)
			return sFileName;

		int dotPos = sFileName.lastIndexOf(".");
		// A dot at position 0 counts as no extension.
		if (dotPos <= 0)
		{
			// extension not specified
			String ret = null;
			String newFilename = null;
			for (int i=0; i<sm_aNotesExtensions.length; i++)
			{
				newFilename = sFileName + "." + sm_aNotesExtensions[i];
				if (FSFile._exists(sDirectory + newFilename))
				{
					ret = GetExactFileName(newFilename, sDirectory, bAppendRealDirectory);
					break;
				}
			}
			if (ret == null)
			{
				LogR("CoDrvReader: Can't find exact file '" + sFileName + "'\n");
			}
			return ret;
		}
		else
		{
			String ret = null;
			String ext = sFileName.substring(dotPos + 1, sFileName.length());
			// A link's first line has the form "directory|filename". The voice subdirectory is
			// appended to the directory, and resolution recurses there, so a link can lead to
			// another link.
			if (ext.equalsIgnoreCase("lnk"))
			{
				// read filename from file
				String line = Tools.ReadLineFromFile(sDirectory + sFileName);
				// A missing or malformed line throws in the tokenizer; the warning is logged and
				// null is returned.
				try
				{
					StringTokenizer tk = new StringTokenizer(line, "|\n");

					String sNewDirectory = tk.nextToken() + "/" + m_sVoice + "/";
					String sNewFileName = tk.nextToken();
					ret = GetExactFileName(sNewFileName, sNewDirectory, bAppendRealDirectory);
				}
				catch (Exception e)
				{
					CrashLogWarning("Incorrect link file: '" + sFileName + "'(" + sDirectory + ")!\n");
					ret = null;
				}
			}
			else
			{
				if (bAppendRealDirectory)
					ret = sDirectory + sFileName;
				else
					ret = sFileName;
			}
			return ret;
		}
	}

	// ***************************************************************************************************************
	public void StartReading()
	{
		// Both timers start only on entry into READING, so repeated calls do not register them
		// twice.
		if (m_nMode != _MODE_READING)
		{
			m_nMode = _MODE_READING;
			CallMethodEvery(METHOD_UpdateReading, _READING_UPDATE_INTERVAL);
			CallMethodEvery(METHOD_UpdateOnTrack, _ONTRACK_UPDATE_INTERVAL);
		}
	}

	// ***************************************************************************************************************
	public void PauseReading()
	{
		// Stops any sound in progress but keeps it and the queue, so StartReading can carry on
		// from the queue.
		if (m_CurrPrimNote != null)
			m_CurrPrimNote.Cancel();
		m_nMode = _MODE_PAUSED;
		DisableCallMethod(METHOD_UpdateReading);
		DisableCallMethod(METHOD_UpdateOnTrack);
	}

	// ***************************************************************************************************************
	public void StopReading()
	{
		// Stopping means pausing and then discarding the current primitive and everything queued.
		PauseReading();
		m_CurrPrimNote = null;
		m_aPrimNotes.clear();

		m_nMode = _MODE_STOPPED;
	}

	// ***************************************************************************************************************
	public void AddNoteToRead(CoDrvPrimitive note)
	{
		// Notes are dropped while stopped. In WAITING, a new note restarts the reading timer,
		// which ReadNextNote switched off when the queue emptied.
		if (note != null && m_nMode != _MODE_STOPPED)
		{
			m_aPrimNotes.add(note);

			if (m_nMode == _MODE_WAITING)
				StartReading();
		}
	}

	// ***************************************************************************************************************
	public void ReadNextNote()
	{
		// Called both when the current primitive has finished and when it must give way; Cancel
		// runs in both cases.
		if (m_CurrPrimNote != null)
		{
			// if the note wasn't finished, stop it
			m_CurrPrimNote.Cancel();
			m_CurrPrimNote = null;
		}
		if (! m_aPrimNotes.isEmpty())
		{
			// The primitive receives this reader through Execute.
			m_CurrPrimNote = (CoDrvPrimitive)m_aPrimNotes.removeFirst();
			if (m_CurrPrimNote != null)
				m_CurrPrimNote.Execute(this);
		}
		// With nothing left to play, only the reading timer is switched off. The on-track timer
		// keeps running so that new notes can still be fired.
		if (m_CurrPrimNote == null && m_nMode == _MODE_READING)
		{
			m_nMode = _MODE_WAITING;
			DisableCallMethod(METHOD_UpdateReading);
		}
	}

	// ***************************************************************************************************************
	public void UpdateReading()
	{
		// Runs every _READING_UPDATE_INTERVAL seconds while reading and advances the queue once
		// the current primitive reports it has finished.
		if (m_CurrPrimNote != null)
		{
			// still some note playing - check if finished
			if (m_CurrPrimNote.HasFinished())
				ReadNextNote();
		}
		else
			ReadNextNote();
	}

	// ***************************************************************************************************************


	int m_iMyOnTrackMaxPos = 0;
	/**
	 * Highest lap seen; a higher lap from the tracer makes the note and sign indexes start over.
	 */
	int m_iLastLap = 0;
	/**
	 * Set when the tracer's position goes back; the next forward move then searches the indexes
	 * again with FindOnTrackPos.
	 */
	boolean m_bWasRunningBackward = false;

	// ***************************************************************************************************************
	public void UpdateOnTrack()
	{
		// A drop in track position counts as driving backward: shown signs are cleared at once,
		// and note firing is skipped until the car moves forward again.
		if (m_CarTracer.m_iOnTrackPos < m_iMyOnTrackMaxPos)
		{
			m_bWasRunningBackward = true;
			ClearSigns();
		}
		else
		{
			// Zero means the position has not been recorded yet or has just been reset, so one
			// tick only stores the position before any updates run.
			if (m_iMyOnTrackMaxPos > 0)
			{
				if (m_CarTracer.m_iOnTrackPos > m_iMyOnTrackMaxPos)
				{
					if (m_bWasRunningBackward)
					{
						LogR("Was running backward!\n");
						FindOnTrackPos();
						m_bWasRunningBackward = false;
					}
				}

				// Starting a new lap resets the indexes, so the whole stage's notes and signs are
				// read again.
				int iCurrLap = m_CarTracer.GetCurrentLap();
				if (iCurrLap > m_iLastLap)
				{
					m_iLastLap = iCurrLap;
					ReinitCoDriverPosition();
				}
				// Prediction distances must be current before the note and sign triggers use them.
				UpdatePredictionDistances();

				UpdatePaceNotes();
				UpdateSigns();
			}
		}
		// Stored after every check, so each comparison is against the previous tick's position.
		m_iMyOnTrackMaxPos = m_CarTracer.m_iOnTrackPos;

		if (m_bShowCurrentInfo)
			UpdateCurrentPosInfo();
	}

	// ***************************************************************************************************************
	boolean m_bShowCurrentInfo = false;
	/**
	 * Switches a debug overlay with the current distance and the pace note under the car; showing
	 * it turns off the driver's own distance display.
	 */
	void ShowCurrentInfo(boolean bShow)
	{
		if (bShow)
		{
			HumanRaceDriver.m_bShowDistanceFromStart = false;
			Tools.ShowInfoSetFont("MenuBig");
		}
		else
		{
			// Hiding shows an empty top line, which clears the text.
			Tools.ShowInfoTop("", GetModule());
		}
		m_bShowCurrentInfo = bShow;
	}

	// ***************************************************************************************************************
	void UpdateCurrentPosInfo()
	{
		float distanceFromStart = GetDistanceFromStart();
		int nDist = (int) distanceFromStart;
		// For example, distance 12345 shows "123m".
		String sDist = (nDist / 100) + "m";
		String sInfo = "";
		if (m_aPaceNotes != null)
		{
			PaceNoteFile pnf = null;
			for (int i=0; i<m_aPaceNotes.length; i++)
			{
				pnf = (PaceNoteFile)m_aPaceNotes[i];
				// Finds the first note whose range strictly contains the car's position, then
				// shows its bounds and the first line of its file, such as "[120,135] " and then
				// the text.
				if (distanceFromStart > pnf.m_fStartDistance && distanceFromStart < pnf.m_fEndDistance)
				{
					sInfo = Tools.ReadLineFromFile(pnf.m_sFileName);
					String sLine = "[" + (int)(pnf.m_fStartDistance / 100.0f) + "," + (int)(pnf.m_fEndDistance / 100.0f) + "] ";
					if (sInfo != null) sLine += sInfo;
					sInfo = sLine;
					break;
				}
			}
			if (sInfo == null) sInfo = "";
		}
		else
			sInfo = "<no pace notes>";
		Tools.ShowInfo("     " + sDist + "\n " + sInfo, GetModule(), ESpriteText.VERT_BOTTOM | ESpriteText.MULTILINE);
	}

	// ***************************************************************************************************************
	void UpdatePredictionDistances()
	{
		// Interpolates between the low and high callout settings, then between the min and max
		// look-ahead by speed.
		float speed = m_CarTracer.m_Car.GetCurrentSpeedKMH();

		float calloutDistanceCoeff = RallyGame.ms_CurrentPlayer.GetSettings(false).nCoDriverDistance;

		// The player's callout distance setting is expected in 0..10; outside values fall back to
		// 5, and 5 becomes 0.5 after scaling.
		if (calloutDistanceCoeff < 0 || calloutDistanceCoeff > 10)
			calloutDistanceCoeff = 5;
		calloutDistanceCoeff *= 0.1f;

		// With coefficient 0.5, the min is 4000 + 4000 × 0.5 = 6000 and the max is 8000 + 17000 ×
		// 0.5 = 16500.
		float currMinPred = m_fMinPredictionDistanceLowCalloutSetting + (m_fMinPredictionDistanceHighCalloutSetting - m_fMinPredictionDistanceLowCalloutSetting) * calloutDistanceCoeff;
		float currMaxPred = m_fMaxPredictionDistanceLowCalloutSetting + (m_fMaxPredictionDistanceHighCalloutSetting - m_fMaxPredictionDistanceLowCalloutSetting) * calloutDistanceCoeff;

		float speedCoeff = Tools.InterpLinear(m_fMinSpeedForPrediction, m_fMaxSpeedForPrediction, speed );
		// For example, if the speed coefficient is 0.5, notes look ahead 6000 + 0.5 × 10500 =
		// 11250 and signs look ahead 5000 + 0.5 × 8000 = 9000.
		m_fCurrNotesPredictionDistance = currMinPred + speedCoeff * (currMaxPred - currMinPred);

		m_fCurrSignsPredictionDistance = m_fMinSignsPredictionDistance + speedCoeff * (m_fMaxSignsPredictionDistance - m_fMinSignsPredictionDistance);
	}

	// ***************************************************************************************************************
	void ReinitCoDriverPosition()
	{
		// reinitialize current note and sign indexes
		m_iCurrNoteIdx = -1;
		// Both indexes return to -1, the uninitialized state, and the stored position returns to
		// 0, so the next tick only records the position.
		m_iCurrSignIdx = -1;
		m_iMyOnTrackMaxPos = 0;
	}

	// ***************************************************************************************************************
	public void UpdatePaceNotes()
	{
		// Fires at most one note per tick, once the car's distance plus the look-ahead passes both
		// the last firing point and the next note's start.
		if (m_aPaceNotes == null || m_aPaceNotes.length == 0)
			return;

		// Once every note has fired the index equals the length, and nothing fires until a lap
		// change or a position search moves it back.
		if (m_iCurrNoteIdx == m_aPaceNotes.length) // all pace notes already read
			return;

		// initialize?
		if (m_iCurrNoteIdx < 0)
		{
			// Set up on first use, or after the index returns to -1.
			m_fNextNoteDistance = m_aPaceNotes[0].m_fStartDistance;
			m_fFarthestNoteDistance = 0.0f;
			m_iCurrNoteIdx = 0;
			m_iMyOnTrackMaxPos = 0;
			m_bWasRunningBackward = false;
		}

		// The look-ahead is widened to the gap before the current note when that gap is larger.
		// For example, a gap of 12000 with a prediction of 8000 moves by 12000.
		float fMove;
		if (m_bPredictionUsesBetweenNotesDistance)
			fMove = Math.max(m_fCurrNotesPredictionDistance, m_aPaceNotes[m_iCurrNoteIdx].m_fBetweenNotesDistance);
		else
			fMove = m_fCurrNotesPredictionDistance;

		float currDistance = GetDistanceFromStart() + fMove;

		// For example, with the car at 5000, a look-ahead of 8000 and the next start at 12000,
		// 13000 ≥ 12000 fires the note, and 13000 becomes the farthest distance.
		if (currDistance > m_fFarthestNoteDistance && currDistance >= m_fNextNoteDistance)
		{
			// The note receives this reader through Execute.
			m_aPaceNotes[m_iCurrNoteIdx].Execute(this);
			m_iCurrNoteIdx++;
			if (m_iCurrNoteIdx < m_aPaceNotes.length)
				m_fNextNoteDistance = m_aPaceNotes[m_iCurrNoteIdx].m_fStartDistance;
			else
				m_fNextNoteDistance = Float.MAX_VALUE;

			m_fFarthestNoteDistance = currDistance;
		}
	}

	// ***************************************************************************************************************
	void FindOnTrackPos()
	{
		// Run after the car moves forward again following a reverse, to set the note and sign
		// indexes back to the car's position.
		FindOnTrackPosNotes();
		FindOnTrackPosSigns();
	}

	// ***************************************************************************************************************
	void FindOnTrackPosNotes()
	{
		// find out which notes are ahead

		float distanceFromStart = GetDistanceFromStart();

		// Scans down from the current index and picks the highest note whose trigger point (start
		// minus look-ahead) is already behind the car. That note then fires again on the next
		// tick, because its start becomes the next distance. Index 0 is never chosen, and the
		// state is unchanged when no note qualifies.
		float currDistance;
		float move;

		// An index past the end, meaning all notes have been read, is clamped to the last note so
		// the scan has a valid starting point.
		int currNote = m_iCurrNoteIdx;
		if (m_aPaceNotes != null && currNote >= m_aPaceNotes.length)
			currNote = m_aPaceNotes.length-1;

		for (int i=currNote; i>0; i--)
		{
			if (m_bPredictionUsesBetweenNotesDistance)
				move = Math.max(m_fCurrNotesPredictionDistance, m_aPaceNotes[i].m_fBetweenNotesDistance);
			else
				move = m_fCurrNotesPredictionDistance;

			currDistance = m_aPaceNotes[i].m_fStartDistance - move;
			if (distanceFromStart > currDistance)
			{
				m_iCurrNoteIdx = i;
				m_fFarthestNoteDistance = currDistance;
				m_fNextNoteDistance = m_aPaceNotes[m_iCurrNoteIdx].m_fStartDistance;
				break;
			}
		}
	}

	// ***************************************************************************************************************
	void UpdateSigns()
	{
		if (m_aSigns == null) // no signs script for this track - no need to do anything
			return;

		// The sign look-ahead controls when a sign is fired, 75% of it controls when the waiting
		// sign moves down, and a fixed 500 beyond the sign controls hiding.
		float addToQueueDistance = m_fCurrSignsPredictionDistance;
		float moveDownDistance = m_fCurrSignsPredictionDistance * _SIGN_MOVE_DOWN_DIST_MULT;
		float hideDistance = _SIGN_HIDE_DIST;

		float distanceFromStart = GetDistanceFromStart();

		// initialize?
		if (m_iCurrSignIdx < 0)
		{
			// Set up on first use or after a reset, in the same way as the notes.
			m_fNextSignDistance = m_aSigns[0].m_fStartDistance;
			m_fFarthestSignDistance = 0.0f;
			m_iCurrSignIdx = 0;
		}
		// As with notes, at most one index step happens per tick, once the predicted position
		// passes both the farthest point and the next distance.
		float currDistance = distanceFromStart + addToQueueDistance;

		// add one sign to the queue
		if (currDistance > m_fFarthestSignDistance && currDistance >= m_fNextSignDistance)
		{
			// The next distance is either the current sign's start, which fires it, or its end,
			// which only moves on. A sign that has an end holds the index until the end is
			// reached, unless the next sign starts before that end, in which case the index moves
			// to the next sign at once.
			if (m_fNextSignDistance == m_aSigns[m_iCurrSignIdx].m_fStartDistance)
			{
				m_aSigns[m_iCurrSignIdx].Execute(this);

				if (m_iCurrSignIdx < m_aSigns.length)
				{
					// For example, a sign spanning 10000 to 15000 with the next sign at 18000
					// waits for 15000 and then steps to 18000. If the next sign started at 12000,
					// the index would jump to it straight away.
					float fEnd = m_aSigns[m_iCurrSignIdx].m_fEndDistance;
					if (fEnd > 0.0f)
					{
						// sign has an end - wait for it unless the next sign starts earlier
						m_fNextSignDistance = fEnd;
						if (m_iCurrSignIdx + 1 < m_aSigns.length && m_aSigns[m_iCurrSignIdx + 1].m_fStartDistance < fEnd)
						{
							m_fNextSignDistance = m_aSigns[++m_iCurrSignIdx].m_fStartDistance;
						}
					}
					else
					{
						// move to next sign and add it as next one to show up
						if (m_iCurrSignIdx + 1 < m_aSigns.length)
						{
							m_fNextSignDistance = m_aSigns[++m_iCurrSignIdx].m_fStartDistance;
						}
						else
							m_fNextSignDistance = Float.MAX_VALUE;
					}
				}
				else
					m_fNextSignDistance = Float.MAX_VALUE;
			}
			else
			{
				// end of the current sign reached - move to the next one
				m_iCurrSignIdx++;
				// Advances from the end of a sign to the next sign's start, or to Float.MAX_VALUE
				// once there are no more signs.
				if (m_iCurrSignIdx < m_aSigns.length)
					m_fNextSignDistance = m_aSigns[m_iCurrSignIdx].m_fStartDistance;
				else
					m_fNextSignDistance = Float.MAX_VALUE;
			}

			m_fFarthestSignDistance = currDistance;
		}

		// The display stage runs while any sign is queued, waiting or shown. Each slot changes at
		// most once per tick, and changes are locked out until the scheduled callback clears the
		// lock.
		if (!m_aSignsQueue.isEmpty() || m_WaitingSign != null || m_CurrentSign != null)
		{
			// Disabled signs still go through every state change so that timing stays the same;
			// only the HUD calls are skipped, and both widgets are hidden below.
			boolean signsEnabled = RallyGame.ms_CurrentPlayer.GetSettings(false).bCoDriverSigns;
			// show sign
			HUD hud = GetHUD();

			boolean bForceHide = false;

			if (m_bCanChangeWaitingSign)
			{
				// can start showing waiting sign
				if (m_WaitingSign == null)
				{
					if (!m_aSignsQueue.isEmpty())
					{
						// Takes the oldest queued sign into the waiting slot and blocks further
						// waiting changes until AllowChangeWaitingSign runs after the blend time.
						m_WaitingSign = (PaceNoteSign)m_aSignsQueue.removeFirst();

						// start new waiting sign
						if (signsEnabled)
							hud.ShowSignWaiting(m_WaitingSign.m_sSignID, _SIGN_BLEND_TIME);
						m_bCanChangeWaitingSign = false;
						CallMethodIn("AllowChangeWaitingSign", _SIGN_BLEND_TIME);
					}
				}
				else
				{
					// can move waiting sign down to show area
					if (distanceFromStart + moveDownDistance > m_WaitingSign.m_fStartDistance)
					{
						// When the car is within 75% of the look-ahead of the waiting sign's
						// start, the sign moves down. For example, with a look-ahead of 9000, that
						// happens from 6750 before the start. An occupied current slot is
						// force-hidden first, and the move waits for a later tick.
						if (m_CurrentSign != null)
							bForceHide = true; // hide the current sign first
						else
						{
							// EndMoveWaitingSign later promotes the waiting sign to current and
							// reopens the waiting slot.
							hud.StopWaiting(_SIGN_MOVE_TIME);
							m_bCanChangeWaitingSign = false;
							CallMethodIn("EndMoveWaitingSign", _SIGN_MOVE_TIME);
						}
					}
				}
			}

			// The current sign hides once the car is within 500 of the farther of its start and
			// end, or at once when a waiting sign needs the slot.
			if (m_bCanChangeCurrentSign)
			{
				if (m_CurrentSign != null)
				{
					// hide after passing the farther of start and end of the sign
					if (bForceHide || distanceFromStart + hideDistance > Math.max(m_CurrentSign.m_fStartDistance, m_CurrentSign.m_fEndDistance))
					{
						// can hide current sign
						if (signsEnabled)
							hud.HideSign(_SIGN_BLEND_TIME);
						m_bCanChangeCurrentSign = false;
						// The slot reopens after 70% of the blend time, so a waiting sign can
						// start moving before the hide animation ends.
						CallMethodIn("EndHideSign", _SIGN_BLEND_TIME * _SIGN_NEXT_PHASE_TIME_MULT);
					}
				}
			}

			if (!signsEnabled)
			{
				if (hud.m_cSignWaiting != null)
					hud.m_cSignWaiting.Hide();
				if (hud.m_cSign != null)
					hud.m_cSign.Hide();
			}
		}
	}

	/**
	 * Locks cleared by the timed callbacks below; while a lock is false, that slot keeps its sign.
	 */
	boolean m_bCanChangeCurrentSign = true;
	boolean m_bCanChangeWaitingSign = true;

	/**
	 * Scheduled by name through CallMethodIn in UpdateSigns; ClearSigns cancels all three so that
	 * a callback from before a reset cannot change the new state.
	 */
	public void AllowChangeWaitingSign()
	{
		m_bCanChangeWaitingSign = true;
	}

	public void EndMoveWaitingSign()
	{
		m_CurrentSign = m_WaitingSign;
		m_WaitingSign = null;
		m_bCanChangeWaitingSign = true;
	}

	public void EndHideSign()
	{
		m_CurrentSign = null;
		m_bCanChangeCurrentSign = true;
	}

	// ***************************************************************************************************************
	public void AddSignToShow(PaceNoteSign sign)
	{
		// This is the entry that fills m_aSignsQueue. Signs are dropped while reading is stopped,
		// and the queue is drained by UpdateSigns.
		if (sign != null && m_nMode != _MODE_STOPPED)
		{
			m_aSignsQueue.add(sign);
		}
	}

	// ***************************************************************************************************************
	void FindOnTrackPosSigns()
	{
		// find out which signs are ahead
		float distanceFromStart = GetDistanceFromStart();

		float currDistance;
		float move;

		// Works like FindOnTrackPosNotes but uses the sign look-ahead. It never selects index 0
		// and leaves the state unchanged if no sign qualifies.
		int currSign = m_iCurrSignIdx;
		if (m_aSigns != null && currSign >= m_aSigns.length)
			currSign = m_aSigns.length-1;

		for (int i=currSign; i>0; i--)
		{
			if (m_bPredictionUsesBetweenNotesDistance)
				move = Math.max(m_fCurrSignsPredictionDistance, m_aSigns[i].m_fBetweenNotesDistance);
			else
				move = m_fCurrSignsPredictionDistance;

			// Signs built by LoadSignsScript never get a gap assigned in this code, so the max
			// uses whatever PaceNoteSign holds there.
			currDistance = m_aSigns[i].m_fStartDistance - move;
			if (distanceFromStart > currDistance)
			{
				m_iCurrSignIdx = i;
				m_fFarthestSignDistance = currDistance;
				m_fNextSignDistance = m_aSigns[m_iCurrSignIdx].m_fStartDistance;
				break;
			}
		}
	}

	// ***************************************************************************************************************
	void ClearSigns()
	{
		// Pending sign callbacks are cancelled before both locks are released, so none of them can
		// act on the cleared state.
		DisableCallMethod("AllowChangeWaitingSign");
		DisableCallMethod("EndMoveWaitingSign");
		DisableCallMethod("EndHideSign");

		m_bCanChangeCurrentSign = true;
		m_bCanChangeWaitingSign = true;
		m_WaitingSign = null;
		m_CurrentSign = null;

		// The HUD may not exist yet, for example during Reinit before a race; the widgets are
		// hidden only when it does.
		HUD hud = GetHUD();
		if (hud != null)
		{
			if (hud.m_cSignWaiting != null)
				hud.m_cSignWaiting.Hide();

			if (hud.m_cSign != null)
				hud.m_cSign.Hide();
		}
	}

	/**
	 * Times in seconds for sign blend and move animations, and the matching callback delays.
	 */
	public float _SIGN_BLEND_TIME = 0.5f;
	public float _SIGN_MOVE_TIME = 0.5f;
	public float _SIGN_NEXT_PHASE_TIME_MULT = 0.7f;
	/**
	 * Fraction of the sign look-ahead at which the waiting sign moves down, and the fixed distance
	 * past a sign at which it hides.
	 */
	public float _SIGN_MOVE_DOWN_DIST_MULT = 0.75f;
	public float _SIGN_HIDE_DIST = 500.0f;

	// ***************************************************************************************************************
	protected HUD m_HUD = null;
	/**
	 * Looks up the HUD through the current race on first use and caches it; Reinit clears the
	 * cache.
	 */
	HUD GetHUD()
	{
		if (m_HUD == null)
		{
			TrackModule trackModule = RallyGame.GetCurrentTrackModule();
			Race race = trackModule.m_Race;
			m_HUD = race.GetHUD();
		}
		return m_HUD;
	}

	// ****************************************************************************************************************
	// ****************************************************************************************************************
	// ****************************************************************************************************************

	public void SGLoadChunk(FileChunk cParentFC)
	{
		// The base state loads first, then this object's own chunk. The car tracer reference is
		// restored only if the chunk ID matches the 2005 written by SGSaveChunk.
		super.SGLoadChunk(cParentFC);

		FileChunk.Log("[CoDriver.SGLoadChunk]\n");

		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		// car tracer chunk
		if (cFC.GetID() == 2005)
			m_CarTracer = (NormalRaceCarTracer)cFC.LoadObjectRef();

		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cFCParent)
	{
		super.SGSaveChunk(cFCParent);

		FileChunk.Log("[CoDriver.SGSaveChunk]\n");

		// Saves only the tracer reference; everything else is rebuilt by Reinit in SGUpdate.
		FileChunk cFC = GameObject.NewChunk(2005, cFCParent);
		cFC.SaveObjectRef(m_CarTracer);
		cFC.delete();
	}

	// *****************************************************************************************************************
	public void SGUpdate()
	{
		super.SGUpdate();
		// After a load, the voice, queue, indexes and sign display are rebuilt from scratch rather
		// than restored.
		Reinit();
	}

	// ***************************************************************************************************************
}
