/*
 * Builds rally pace notes for a track and reads them out as the car advances. Generation walks the
 * linked chain of TrackPoints: the turn, bridge and surface detectors attach PilotInfo objects to
 * points, and GeneratePaceNotes then turns those into CoDriverAction arrays stored on the points.
 * CreateScripts writes these to a per-track .scr file, and LoadScript reads them back by point
 * name. During the race, TrackPointChanged keeps a distance window ahead of the car and queues the
 * actions of each point entering it, while ReadNotes, scheduled through the call method registered
 * in OnCreate, executes one queued action at a time and reschedules itself after that action's
 * duration. m_CarTracer must be set before loading, generation, reinit or tracking, since they all
 * reach the track through it, and several geometry helpers share static scratch vectors across all
 * instances.
 */
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class CoDriver extends GameObject
{
	/**
	 * Global switch: while false, StartReading, AddNotesToRead and LoadScriptForCurrentMap return
	 * without doing anything.
	 */
	static boolean sm_bEnabled = true;
	
	/**
	 * Source of the track description and the car's track position; every track walk and every
	 * script load goes through it.
	 */
	NormalRaceCarTracer m_CarTracer = null;
	
	/**
	 * FIFO of CoDriverAction objects waiting to be read: AddNotesToRead appends, ReadNotes removes
	 * from the front, and StopReading or a reset of the prediction window clears it.
	 */
	LinkedList m_aActions = new LinkedList();
	/**
	 * Action being played; it gets Clean() before the next one starts and on pause, and
	 * StopReading drops it.
	 */
	CoDriverAction m_CurrentAction = null;
	
	/**
	 * Holds one of the _MODE_ constants; _MODE_WAITING means playback is on but the queue ran dry,
	 * so AddNotesToRead restarts it.
	 */
	int m_nMode = _MODE_STOPPED;
	
	/**
	 * Set once any point's actions are queued; a point flagged _FLAG_READ_ONCE_NOTE is queued only
	 * while this is still false. Reinit clears it.
	 */
	boolean bFirstNoteRead = false;
	
	/**
	 * Id from RegisterCallMethod in OnCreate; it stays -1 until then, so StartReading,
	 * PauseReading and ReadNotes need OnCreate to have run.
	 */
	int METHOD_ReadNotes = -1;

	/**
	 * When true, SetCarTracer and SGUpdate start reading right after the script is loaded.
	 */
	public boolean m_bAutoStartReading = false;
	
	//Used to predict which notes and when to read
	//Min and Max prediction distances will limit the number of notes in list
	//The least of the limits will be reached first
	public float m_fMinPredDist = 300.0f;
	/**
	 * Example with the defaults: a window of 250 always grows, a window of 1000 keeps growing only
	 * while fewer than m_nMaxImportantInfosInQueue turn infos are queued, and a window of 3000
	 * stops growing.
	 */
	public float m_fMaxPredDist = 3000.0f;	

	public int m_nMaxImportantInfosInQueue = 2;	
	/**
	 * Count of queued turn infos, raised by OnInfoAdded and lowered by OnInfoExecuted; only Reinit
	 * resets it to zero.
	 */
	int m_nNumImportantInfosInQueue = 0;
	
	/**
	 * Horizontal path length from m_cPredStartPoint, the latest point the car reached, to
	 * m_cPredEndPoint, the next point whose actions have not been queued yet.
	 */
	float m_fCurrPredDist = 0.0f;
	TrackPoint m_cPredStartPoint = null;
	TrackPoint m_cPredEndPoint   = null;

	//Pace note parameters
	public float              m_fMaxInfoDistance  = 40000.0f;
	/**
	 * FindNearestInfo gives up after m_fMaxInfoDistance of path without an info, and an info less
	 * than m_fMaxComboDistance past the previous one is glued to it with a link word.
	 */
	public float              m_fMaxComboDistance = 5000.0f;

	//Turn parameters
	static float sm_fMinHairpinAngle   = 90.0f;
	static float sm_fMaxHairpinLen     = 5000.0f;

	static float sm_fLongTurnLen       = 7500.0f;
	static float sm_fVeryLongTurnLen   = 15000f;

	/**
	 * Length of a straight stretch, made of near-parallel segments, that ends a turn in
	 * GenerateTrackPointTurns.
	 */
	float        m_fMaxStraightOnTurn  = 2000f;
	/**
	 * A detected bend is reported only if its summed signed angle exceeds this many degrees in
	 * absolute value.
	 */
	float        m_fMinTurnAngleTotal = 20.0f;
	private float m_fMinTurnAngleSegmentDiff = 5.0f;
	/**
	 * Keeps m_fSegDotThreshold in step with the angle, so set the angle only through here. Two
	 * unit segments count as straight when their dot product exceeds the cosine of the angle: 5
	 * degrees gives about 0.9962, so bends under 5 degrees are straight.
	 */
	void SetMinTurnAngleSegmentDiff(float fAngle)
	{
		m_fMinTurnAngleSegmentDiff = fAngle;
		m_fSegDotThreshold = (float)Math.cos(m_fMinTurnAngleSegmentDiff*Tools.DEG2RAD);
	}
	float GetMinTurnAngleSegmentDiff() { return m_fMinTurnAngleSegmentDiff; }
	/**
	 * Field initializers run in textual order, so this uses the 5-degree value assigned above.
	 */
	float m_fSegDotThreshold = (float)Math.cos(m_fMinTurnAngleSegmentDiff*Tools.DEG2RAD);

	/**
	 * Ratios of the absolute in, center and out angles, used by the IsTurnCourse tests in
	 * CheckTurnCourse.
	 */
	float        m_fOpenInRestRatio    = 0.6f;
	float        m_fTightensInOutRatio = 0.9f;
	float        m_fOaTInCentRatio     = 1.2f;
	float        m_fOaTCentOutRatio    = 0.8f;
	float        m_fOpensInOutRatio    = 1.3f;

	CoDriver()
	{
		bSG = true;
	}

	/**
	 * Registering ReadNotes here yields the id that CallMethodIn and DisableCallMethod use to
	 * schedule and cancel it.
	 */
	public void OnCreate()
	{
		super.OnCreate();

		METHOD_ReadNotes = RegisterCallMethod("ReadNotes");
	}
	
	/**
	 * Loads the current map's script onto the track points, generating it first if the file is
	 * missing, so the tracer must be stored before that call.
	 */
	void SetCarTracer(NormalRaceCarTracer carTracer)
	{
		m_CarTracer = carTracer;
		
		LoadScriptForCurrentMap();
		
		if(m_bAutoStartReading)
			StartReading();
	}
	
	/**
	 * Resets playback and the prediction window and reloads the script. It then feeds the start
	 * point to TrackPointChanged so the queue refills from the start of the track, which happens
	 * only if the tracer reports the car at its furthest position.
	 */
	void Reinit()
	{
		StopReading();
		
		LoadScriptForCurrentMap();
		
		bFirstNoteRead = false;
		m_fCurrPredDist = 0.0f;
		m_cPredStartPoint = null;
		m_cPredEndPoint   = null;
		m_nNumImportantInfosInQueue = 0;
		
		TrackPointChanged(m_CarTracer.m_TrackDesc.GetStartPointIdx());
	}
	
	/**
	 * DisableCallMethod drops any pending ReadNotes before the new zero-delay call, so only one
	 * read is ever scheduled. Calling while already playing, or while disabled, does nothing.
	 */
	public void StartReading()
	{
		if(m_nMode == _MODE_PLAYING) return;
		if(!sm_bEnabled) return;
		
		DisableCallMethod(METHOD_ReadNotes);
		CallMethodIn(METHOD_ReadNotes, 0.0f);
		
		m_nMode = _MODE_PLAYING;
	}
	
	/**
	 * Leaves the queue intact so StartReading resumes with the next note; the current action stays
	 * referenced, and ReadNotes calls Clean on it again on resume.
	 */
	public void PauseReading()
	{
		if(m_CurrentAction != null)
			m_CurrentAction.Clean();
		
		DisableCallMethod(METHOD_ReadNotes);
		
		m_nMode = _MODE_PAUSED;
	}

	
	/**
	 * Unlike PauseReading, this drops the queue and the current action.
	 */
	public void StopReading()
	{
		PauseReading();

		m_CurrentAction = null;
		m_aActions.clear();
		
		m_nMode = _MODE_STOPPED;
	}
	
	/**
	 * Moves the prediction window's start to the new point and extends its end until the distance
	 * limits are met, queueing each point's actions on the way. A point not reachable either way
	 * within 30 points resets the window to that point and clears the queue. A point at or behind
	 * the current start leaves the window unchanged.
	 */
	public void TrackPointChanged(int iPoint)
	{
		//Only when the car is at its furthest position on the track
		if(m_CarTracer.m_iOnTrackPos != m_CarTracer.m_iOnTrackMaxPos) return;

		TrackPoint point = m_CarTracer.m_TrackDesc.GetPoint(iPoint);
		if(point != null)
		{
			if(m_cPredStartPoint == null)
			{
				m_cPredEndPoint = point;
				m_cPredStartPoint = point;
				m_fCurrPredDist = 0.0f;
				m_aActions.clear();
			}
			else
			{
				// Example: if the new point lies two segments of 120 and 80 ahead of the start,
				// dist is 200 and the window shrinks by 200 before the loop below extends it
				// again.
				float dist = CalcSignedDistanceBtwPoints(m_cPredStartPoint,point,30);
				if(dist == Float.MAX_VALUE)
				{
					m_cPredEndPoint = point;
					m_cPredStartPoint = point;
					m_fCurrPredDist = 0.0f;
					m_aActions.clear();
					
					GameObject.CrashLogWarning("CoDriver.TrackPointChanged - track point changed to non-neighbour!!!");
				}
				else if(dist >0.0f) 
				{
					m_fCurrPredDist -= dist; //Path was passed, reduce predicted dist.
					m_cPredStartPoint = point;
				}
			}

			// Stops once the window is at least m_fMinPredDist long and either reaches
			// m_fMaxPredDist or holds enough turn infos; the end point's actions are queued before
			// the end advances.
			while( (m_fCurrPredDist < m_fMinPredDist) ||
					( (m_fCurrPredDist < m_fMaxPredDist) && 
							(m_nNumImportantInfosInQueue < m_nMaxImportantInfosInQueue) ) )
			{
				// Points flagged read-once are skipped once any note has been queued.
				if((m_cPredEndPoint.aCoDrvActions != null) && 
				   (((m_cPredEndPoint.nCoDrvFlags & _FLAG_READ_ONCE_NOTE) == 0) || (!bFirstNoteRead)))
				{
					AddNotesToRead(m_cPredEndPoint.aCoDrvActions);
					bFirstNoteRead = true;
				}

				// At the end of an open chain the window stops growing here, and later calls retry
				// from the same end point.
				TrackPoint next = m_cPredEndPoint.cNext;
				if(next == null)
					return; //Reached Finish

				m_fCurrPredDist += GetSegmentFromPointLen2D(m_cPredEndPoint);
				m_cPredEndPoint = next;
			}
		}
	}
	
	/**
	 * Appends the notes in order and lets each action register itself through OnAdd; a player in
	 * WAITING mode is restarted so the fresh notes play at once. Null or empty arrays are ignored.
	 */
	public void AddNotesToRead(CoDriverAction[] aNotes)
	{
		if((aNotes == null)||(aNotes.length<=0)) return; 
		
		if(!sm_bEnabled) return;
		
		for(int i=0; i<aNotes.length; i++)
		{
			m_aActions.add(aNotes[i]);
			aNotes[i].OnAdd(this);
		}
		
		if(m_nMode == _MODE_WAITING)
			StartReading();
	}
	
	/**
	 * Runs from the scheduler: it cancels any pending call, cleans the finished action, then
	 * executes the next queued one and schedules itself again after its GetDuration. With an empty
	 * queue nothing is scheduled, and PLAYING becomes WAITING.
	 */
	public void ReadNotes()
	{
		DisableCallMethod(METHOD_ReadNotes);
		
		if(m_CurrentAction != null)
			m_CurrentAction.Clean();
		
		m_CurrentAction = null;
		
		if(!m_aActions.isEmpty())
		{
			// The cast expects only CoDriverAction objects in the queue; a null entry leaves
			// nothing scheduled, just as an empty queue does.
			m_CurrentAction = (CoDriverAction)m_aActions.removeFirst();
			
			if(m_CurrentAction != null)
			{
				m_CurrentAction.Execute(this);

				float fTime = m_CurrentAction.GetDuration();
				CallMethodIn(METHOD_ReadNotes,fTime);
			}
		}
		
		if((m_CurrentAction == null)&&(m_nMode == _MODE_PLAYING))
			m_nMode = _MODE_WAITING;
	}
	
	/**
	 * Keeps m_nNumImportantInfosInQueue in step as turn infos leave the queue.
	 */
	void OnInfoExecuted(int infoType)
	{
		if(IsImportantInfo(infoType))
			m_nNumImportantInfosInQueue--;
	}
	
	void OnInfoAdded(int infoType)
	{
		if(IsImportantInfo(infoType))
			m_nNumImportantInfosInQueue++;
	}
	
	boolean IsImportantInfo(int infoType)
	{
		//Only turn infos (type 0) are important
		if(infoType == 0) return true;
		return false;
	}

	/**
	 * States held in m_nMode.
	 */
	public static final int _MODE_WAITING = 0;
	public static final int _MODE_PLAYING = 1;
	public static final int _MODE_PAUSED  = 2;
	public static final int _MODE_STOPPED = 3;  
	
//////////////////////////////////////////////////////////////////////////////////////////////
//Scripting 
//////////////////////////////////////////////////////////////////////////////////////////////
	/** File path name for the script subdirectory. */
	public static final String  _SCRIPT_SUBDIR = "CoDriver/";
	
	/** Keyword for mapping speech action in script. */
	public static final String _KEYWORD_SPEECH = "CoDrvSpeech";
	
	/** Keyword for mapping pause action in script. */
	public static final String _KEYWORD_PAUSE = "CoDrvPause";

	/** Parameter definitions for flags */
	public static final int _FLAG_NONE 			   = 0x00;
	public static final int _FLAG_READ_ONCE_NOTE   = 0x01;

	/** Keyword for mapping info action in script. */
	public static final String _KEYWORD_INFO = "CoDrvInfo";

	/** Keyword for mapping flags in script. */
	public static final String _KEYWORD_FLAGS = "CoDrvFlags";

	/** Location of all Co-Driver sound files*/
	public static String _CO_DRIVER_SOUNDS_DIR = "Data/Sounds/CoDriver/";
	
	/**
	 * Builds the script path as map directory + _SCRIPT_SUBDIR + GetScriptName, generates the
	 * script with CreateScripts if that file does not exist, then loads it. Returns false when
	 * disabled or when parsing fails.
	 */
	public boolean LoadScriptForCurrentMap()
	{
		if(!sm_bEnabled) return false;
		
		TrackModule trackModule = RallyGame.GetCurrentTrackModule();
		Race race = trackModule.m_Race;
		RaceInfo raceInfo = race.GetRaceInfo();

		String mapPath   = raceInfo.m_sMapPath;
		String trackName = raceInfo.m_sTrackName;
		String scriptName = GetScriptName(mapPath, trackName);
		String dir = GameObject.GetPathFromFilename(mapPath);
		File f = new File(dir+_SCRIPT_SUBDIR+scriptName);
		if (!f.exists())
			CreateScripts(mapPath, trackName);

		return LoadScript(mapPath, trackName);
	}
	
	/**
	 * Example: a map name "Forest" from GetNameFromFilename and a track "A" give "Forest_A.scr".
	 */
	String GetScriptName(String mapPath, String trackName)
	{
	    String mapName = GameObject.GetNameFromFilename(mapPath);
	    return mapName+"_"+trackName+".scr"; 
	}
	
	/** Generates the pace notes for the track and writes them, together
	 *  with the co-driver flags of each TrackPoint, into the track's .scr script.
	 */
	public void CreateScripts(String mapPath, String trackName)
	{
		ScriptWriter writer = new ScriptWriter();
		
		String dir = GameObject.GetPathFromFilename(mapPath);
		// Without a directory the method returns before creating anything.
		if(dir == null) return; 	
		dir = dir+_SCRIPT_SUBDIR;
		
		File fileDir = new File(dir);
		// mkdir creates only the last directory level, so the map's own directory must already
		// exist.
		if(!fileDir.exists())
			if(!fileDir.mkdir())
			{
				GameObject.CrashLogError("CoDriver::CreateScripts: Can't create dir "+dir+"\n");
				return;
			}
			
       // Get the first point
        int iPoint = m_CarTracer.m_TrackDesc.GetStartPointIdx();
        TrackPoint cFirst = m_CarTracer.m_TrackDesc.GetPoint(iPoint);
        
        // Generation runs before writing because each written block comes from the aCoDrvActions
        // and nCoDrvFlags that this call sets on the points.
        GenerateTrackPointsInformations(cFirst);
        
       	writer.Open(dir+GetScriptName(mapPath,trackName));
       	writer.Write("//INFO: This file is generated in editor - backup your hand-made changes!!!");
       	writer.Write("!TrackPoint(s) // Track point definition start (track point name)");
        writer.Write("!CoDrvInfo(i)    // Start of new Co-driver info (info type)");
        writer.Write("// types:");
        writer.Write("// 0 - turn"); 
        writer.Write("// 1 - obstacle");
        writer.Write("// 2 - other");
        writer.Write("!CoDrvSpeech(s)  // Co-driver speech (wave name w/o ext)");
        writer.Write("!CoDrvPause(f)    // Co-driver pause (duration in sec)");
        writer.Write("!CoDrvFlags(i)    // Sets co-driver flags int trackpoint");
        writer.Write("//  Flags:");
        writer.Write("//  0 - _NONE");
        writer.Write("//  1 - _READ_ONCE_NOTE");
        writer.NewLine();
        // Writes one block per point, following cNext until the chain ends or wraps back to the
        // first point. A CoDrvFlags line appears only for nonzero flags and is followed by each
        // action's toString.
        TrackPoint point = cFirst;
        if(point != null)
        	do
        	{
        		writer.NewLine();
        		writer.Write("TrackPoint(\""+point.GetName()+"\")");
        		writer.Write("{");
        		writer.IncIndent();

        		if(point.nCoDrvFlags != _FLAG_NONE)
        			writer.Write("CoDrvFlags("+point.nCoDrvFlags+")");
        		
        		if((point.aCoDrvActions != null)&&(point.aCoDrvActions.length > 0))
        			for(int i = 0; i < point.aCoDrvActions.length; i++)
        				writer.Write(point.aCoDrvActions[i].toString());
        			
        		writer.DecIndent();
        		writer.Write("}");
        		point = point.cNext;      		       		
        	}while((point != null)&&(point != cFirst));
        else GameObject.CrashLogError("NULL TrackPoints list passed to scripts creation method\n");

        writer.Close();     	

	}
	

	
	/**
	 * Collects the actions and flags parsed from one TrackPoint block before LoadScript copies
	 * them onto the matching point.
	 */
	class CoDrvTrackPointData
	{
		LinkedList dataList = new LinkedList();
		int nCoDrvFlags = _FLAG_NONE;
		
		/**
		 * Walks the block's children in order, so the actions keep script order; unknown keywords
		 * are ignored, and a later CoDrvFlags overrides an earlier one.
		 */
		void LoadData(ParseKeyword parent)
		{
			if(parent == null) return;
	        for (ParseKeyword key = parent.GetChild(); key != null;
	        					key = key.GetNext())
	        {
	    		if(key.Equals(_KEYWORD_SPEECH))
	        	{
	        		dataList.add(
	        				new CoDriverSpeech(key.GetSParam(0)));
	        	}
	        	else if(key.Equals(_KEYWORD_PAUSE))
	        	{
	        		dataList.add(
	        				new CoDriverPause(key.GetFParam(0)));
	        	}
	        	else if(key.Equals(_KEYWORD_INFO))
	        	{
	        		dataList.add(
	        			new CoDriverInfo(key.GetIParam(0)));
	        	}
	        	else if(key.Equals(_KEYWORD_FLAGS))
	        	{
	        		nCoDrvFlags = key.GetIParam(0);
	        	}
	        }
		}
	}
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Script loading
    //////////////////////////////////////////////////////////////////////////////////////////////
    boolean LoadScript(String mapPath, String trackName)
    {   
    	// Parses the script, indexes its blocks by track point name, then walks the point chain
    	// and copies flags and actions onto each point found by GetName. Returns false only if the
    	// file cannot be parsed.
    	String mapName = GameObject.GetNameFromFilename(mapPath);
        String scriptName = GetScriptName(mapPath, trackName);
        
        String scriptPath = GameObject.GetPathFromFilename(mapPath);
        scriptPath        = scriptPath+_SCRIPT_SUBDIR+scriptName;
        
        // Parse the file.
        ParseKeyword root = GameObject.ParseFile(scriptPath);
        if(root == null) return false;
        
        HashMap dataMap = new HashMap(); 
        // Only top-level keywords, from root through its siblings, are scanned for TrackPoint
        // blocks.
        for(ParseKeyword key = root; key != null; key = key.GetNext())
        {
        	if(key.Equals("TrackPoint"))
        	{
        		String id = key.GetSParam(0);
        		
        		CoDrvTrackPointData data = new CoDrvTrackPointData();
        		data.LoadData(key);
        		
        		// On a duplicate name the later block replaces the earlier one in the map.
        		if(dataMap.containsKey(id))
        			GameObject.CrashLogWarning("CoDriver: LoadScript duplicated data for TrackPoint("+id+") in script "+scriptName+"!!\n");
        		
        		dataMap.put(id, data);
        	}
        }
        
        // Process script commands.
        
        // Get the first point
        int iPoint = m_CarTracer.m_TrackDesc.GetStartPointIdx();
        TrackPoint cFirst = m_CarTracer.m_TrackDesc.GetPoint(iPoint);
        
        TrackPoint point = cFirst;
        if(point != null)
        {
        	do
        	{
        		CoDrvTrackPointData data = (CoDrvTrackPointData) dataMap.get(point.GetName());
        		// Flags always come from the block, but actions are replaced only when the block
        		// has some, so a flags-only block leaves existing actions in place. Points without
        		// a block lose their actions and keep their flags.
        		if(data != null)
        		{
        			point.nCoDrvFlags = data.nCoDrvFlags;
        			
        			if(data.dataList.size() > 0)
        			{
        				int size = data.dataList.size();
        				point.aCoDrvActions = new CoDriverAction[size];
        				for(int i = 0; i < size; i++)
        					point.aCoDrvActions[i] = (CoDriverAction) data.dataList.removeFirst();
        			}
        		}
        		else
        		{
        			point.aCoDrvActions = null;
        		}
        		
        		point = point.cNext;
        	}while((point != null)&&(point != cFirst));
        }
        else
        {
        	GameObject.CrashLogWarning("LoadScript: No TrackPoints loaded!!!\n");
        }
        
        root.delete();
        
        return true;
    }	
	
    void GenerateTrackPointsInformations(TrackPoint firstPoint)
    {
    	if(firstPoint == null)
    	{
    		GameObject.CrashLogWarning("Trying to generate TrackPoint informations for empty list!!!");
    		return;
    	}
    	
    	// Clearing first resets every point's actions, flags and infos, and the note pass then
    	// reads the aPilotInfo arrays that the internal pass fills.
    	ClearTrackPointsData(firstPoint);
    	
    	GenerateInternalPaceNotes(firstPoint);
    	GeneratePaceNotes(firstPoint);
    }
    
    //Generate notes of internal format, like "turn at 398 m, angle - 136, length - 58 m", etc ...
    void GenerateInternalPaceNotes(TrackPoint firstPoint)
    {
    	// Each detector walks the chain on its own and appends its PilotInfo objects to points
    	// through AddPilotInfo.
    	GenerateTrackPointTurns(firstPoint);
    	GenerateTrackPointBridges(firstPoint);
    	GenerateTrackPointSurfaceChanges(firstPoint);
    }
    
    /**
     * Result of FindNearestInfo, reused across calls: the distance walked, the point holding
     * infos, a copy of its infos ordered by GetDistance, and whether the walk wrapped to its
     * start.
     */
    class NearestPilotInfoData
    {
    	float fDistance;
    	TrackPoint cPoint;
    	PilotInfo[] aDistSortedPilotInfo = null;
    	boolean bLoopPassed;
    }
    
    /**
     * Requires a non-null firstPoint; stops at the end of the chain or after one full loop.
     */
    void ClearTrackPointsData(TrackPoint firstPoint)
    {
    	TrackPoint currPoint = firstPoint;
		do
		{
			currPoint.aCoDrvActions = null;
			currPoint.nCoDrvFlags   = _FLAG_NONE;
			currPoint.aPilotInfo = null;

			currPoint = currPoint.cNext;
		}while(currPoint != null && currPoint != firstPoint);
    }

    
    /**
     * Places notes ahead of the infos they describe. From each search start it finds the nearest
     * point with infos, stores the generated actions on the search start, then continues after the
     * info point. Stops at the end of the chain, on returning to firstPoint, or once any step
     * detects that the loop start was passed.
     */
    void GeneratePaceNotes(TrackPoint firstPoint)
    {
    	TrackPoint currPoint = firstPoint;
    	
    	NearestPilotInfoData nearestPIData = new NearestPilotInfoData();
    	
    	TrackPoint firstNotePoint = null;
    	TrackPoint firstNotePointSource = null;
    	
    	LinkedList actions = new LinkedList();
    	
    	TrackPoint lastInfoPoint = null;
    	PilotInfo  lastInfoPointInfo = null;
    	boolean bLoopPassed = false;    	
    	do
    	{
        	boolean found = FindNearestInfo(currPoint, m_fMaxInfoDistance, nearestPIData);
        	if(found)
        	{
        		TrackPoint point = nearestPIData.cPoint;
        		
        		// A search that wraps around to its own start counts as having passed the loop,
        		// which ends the walk.
        		bLoopPassed |= nearestPIData.bLoopPassed;
        		
        		PilotInfo lastInfo = null;
        		if((lastInfoPointInfo != null)&&(lastInfoPoint != null))
        		{
        			// lastInfoPoint is the point after the previous info's span, and dist measures
        			// how far the new info point lies beyond it.
        			float dist = CalcSignedDistanceBtwPoints(lastInfoPoint,point,30);
        			if(dist < Float.MAX_VALUE)
        			{
        				// If the new point repeats the previous info's type, the notes are stored
        				// at lastInfoPoint instead and the announced distance becomes dist.
        				for(int i = 0; i < point.aPilotInfo.length; i++)
        					if(lastInfoPointInfo.nInfoType == point.aPilotInfo[i].nInfoType)
        					{
        						bLoopPassed |= CheckLoopPassed(currPoint, lastInfoPoint, firstPoint);
        						currPoint = lastInfoPoint;
        						nearestPIData.fDistance = dist;
    	        				break;
        					}
        				
        				//Check if the 2 info 'glue together'
            			if(dist<m_fMaxComboDistance)
            				lastInfo = lastInfoPointInfo;
                	}
        		}
        		
        		int idx = 0;
        		actions.clear();
        		// Each info at the point is glued to the one before it, so only the first info can
        		// carry a distance, and only when nothing preceded it.
        		do
        		{
    				PilotInfo info = nearestPIData.aDistSortedPilotInfo[idx++]; 
        			actions.addAll(GluePilotInfosIntoNotes(lastInfo,info,point, nearestPIData.fDistance));
        			lastInfo = info;
        		} while(idx < nearestPIData.aDistSortedPilotInfo.length);
        		
        		if(actions.size()>0)
        		{
           			currPoint.aCoDrvActions = new CoDriverAction[actions.size()];
           			for(int i = 0; i < currPoint.aCoDrvActions.length; i++)
           				currPoint.aCoDrvActions[i] = (CoDriverAction) actions.removeFirst();
           			
           			// The first point to carry notes remembers its info source. If a later pass
           			// produces notes from that same source again, the first notes are flagged
           			// read-once, so TrackPointChanged queues them only before any other note.
           			if(firstNotePointSource == null)
           			{
           				firstNotePointSource = point;
           				firstNotePoint = currPoint;
           			}
           			else 
           				if(firstNotePointSource == point) 
           					firstNotePoint.nCoDrvFlags |= _FLAG_READ_ONCE_NOTE;
        		}        		
				
           		lastInfoPoint = null;
        		//Last info point - take the info with min type from the nearest point
        		lastInfoPointInfo = null;
    			// Among this point's infos that have a next valid point, remembers the one with
    			// the lowest type and that next point, for the next iteration's glue and type
    			// checks.
    			for(int i = 0; i < point.aPilotInfo.length; i++)
    			{
    				PilotInfo info = point.aPilotInfo[i];
    				if(((lastInfoPointInfo == null)||(info.nInfoType < lastInfoPointInfo.nInfoType))&&
    				  (info.GetNextValidTrackPoint() != null))
    				{
    					lastInfoPointInfo = info;
    					lastInfoPoint = info.GetNextValidTrackPoint();
    				}
    			}
    			// Continues after the info point, and CheckLoopPassed notes whether that jump
    			// crossed firstPoint.
    			TrackPoint next = point.cNext;
    			if(next != null)
    			{
    				if(currPoint != firstPoint) 
    					bLoopPassed |= CheckLoopPassed(currPoint, next, firstPoint);
    				currPoint = next;
    			}
    			else 
    				currPoint = currPoint.cNext;
    		}
        	else
        	{
        		// With nothing within range, steps one point and drops lastInfoPoint, so the next
        		// note is announced on its own.
        		currPoint = currPoint.cNext;
        		lastInfoPoint = null;
        	}
    	} while(currPoint != null && currPoint != firstPoint && !bLoopPassed);
    }
    
    /**
     * Returns the speech actions for one info: an optional link word chosen from the pair's types,
     * then the info's own notes.
     */
    LinkedList GluePilotInfosIntoNotes(PilotInfo prevInfo, PilotInfo currInfo, 
    						TrackPoint currPoint, float additionalDistance)
    {
    	LinkedList result = new LinkedList();
    	
    	String linkInfoName = null;
		// Turn followed by turn gets the coincident or the opposite link depending on whether the
		// angles share a sign; for example, -40 and +60 multiply to a negative and give
		// sm_sTurnsOpositeLinkInfo. Obstacle followed by turn gets sm_sTurnAfterObstacle, anything
		// after type 2 gets the default link, and other pairs get none.
		if(prevInfo != null)
		{
	    	//Info types: 0 - turn, 1 - obstacle, 2 - other
	    	switch(prevInfo.nInfoType)
	    	{
	    	case 0:
	    		if(currInfo.nInfoType == 0)
	    		{
		    		PilotTurnInfo lastTurn = (PilotTurnInfo)prevInfo;
		    		PilotTurnInfo turn = (PilotTurnInfo)currInfo;
		    		if(turn.fAngle*lastTurn.fAngle > 0.0f)
		    			linkInfoName = CoDriver.sm_sTurnsCoincidentLinkInfo;
		    		else 
		    			linkInfoName = CoDriver.sm_sTurnsOpositeLinkInfo;
	    		}
	    		break;
	    	case 1:
	    		if(currInfo.nInfoType == 0)
	    			linkInfoName = CoDriver.sm_sTurnAfterObstacle;
	    		break;
	    	case 2:
	    		linkInfoName = CoDriver.sm_sDefaultLinkInfo;
	    		break;
	    	default:
	    		break;
	    	}
			if(linkInfoName != null)
				result.add(new CoDriverSpeech(linkInfoName));
		}    		
    	
		// Only a standalone info gets the walked distance, and GetPaceNotes is told whether the
		// info starts a new call; an info whose data cannot be generated adds no notes.
		if(currInfo.GeneratePaceNotesData(currPoint, prevInfo == null ? additionalDistance : 0.0f))
			result.addAll(currInfo.GetPaceNotes(prevInfo == null));
    	
    	return result;
    }
    
    // Positive distance if secondPoint follows firstPoint,
    // negative distance if firstPoint follows secondPoint,
    // otherwise Float.MAX_VALUE
    float CalcSignedDistanceBtwPoints(TrackPoint firstPoint, TrackPoint secondPoint, int maxPoints)
    {
    	// Walks both points forward in lockstep, summing horizontal segment lengths, and whichever
    	// iterator first reaches the other point decides the result. The loop runs up to
    	// maxPoints+1 steps, so 30 allows 31 segments. Example: if secondPoint is three points
    	// after firstPoint, iter1 reaches it after three steps and the sum of those three segments
    	// is returned.
    	if(firstPoint == secondPoint) return 0.0f;
    	TrackPoint iter1 = firstPoint;
    	TrackPoint iter2 = secondPoint;
    	
    	float len1 = 0.0f;
    	float len2 = 0.0f;
    	
    	int numPoints = 0;
    	
    	do{
    		len1 += GetSegmentFromPointLen2D(iter1);
    		len2 += GetSegmentFromPointLen2D(iter2);
    		
    		iter1 = iter1.cNext;
    		iter2 = iter2.cNext;
    		numPoints++;
    	} while((iter1 != null) && (iter1 != firstPoint)  && (iter1 != secondPoint)&&
    			(iter2 != null) && (iter2 != firstPoint)  && (iter2 != secondPoint)&&
    			(numPoints <= maxPoints));
    	
    	if(iter1 == secondPoint) return len1;
    	if(iter2 == firstPoint)  return -len2;
    	return Float.MAX_VALUE;
    }
    
    /**
     * Horizontal length, with Y zeroed, of the segment from point to its successor; 0 for null or
     * for the last point of an open chain.
     */
    float GetSegmentFromPointLen2D(TrackPoint point)
    {
    	if((point == null)||(point.cNext == null))
    	{
    		return 0.0f;
    	}
    	
    	point.GetPosition(sm_vGSL_Pos);
    	point.cNext.GetPosition(sm_vGSL_NextPos);
    	
    	sm_vGSL_NextPos.Sub(sm_vGSL_Pos);
    	sm_vGSL_NextPos.fY = 0.0f;
    	return sm_vGSL_NextPos.Len();
    }
    
    /**
     * Static scratch vectors, shared by all instances and overwritten on every call.
     */
    static private Vector sm_vGSL_Pos = new Vector();
    static private Vector sm_vGSL_NextPos  = new Vector();
    
    /**
     * True if walking forward from 'from' meets loopStart before reaching 'to', including when
     * from is loopStart itself; false if the chain ends first.
     */
    boolean CheckLoopPassed(TrackPoint from, TrackPoint to, TrackPoint loopStart)
    {
    	TrackPoint point = from;
    	while(point != null && point != to && point != loopStart)
    		point = point.cNext;
    	if(point == loopStart) return true;
    	return false;
    }
    
    class PilotInfoComparator implements Comparator
    {
    	/**
    	 * Orders infos by ascending GetDistance; equal distances compare as equal, and Arrays.sort
    	 * on objects is stable, so those infos keep their array order.
    	 */
    	public int compare(Object o1, Object o2)
    	{
    		PilotInfo info1 = (PilotInfo)o1;
    		PilotInfo info2 = (PilotInfo)o2;
   			if(info1.GetDistance()<info2.GetDistance()) return -1;
    		if(info1.GetDistance()>info2.GetDistance()) return 1;
    		return 0;
    	}
    }
    
    /**
     * A start point that already has infos is returned with distance 0. Otherwise the walk sums 3D
     * point-to-point distances until it reaches a point with infos, the chain's end, the start
     * again, or at least maxInfoDistance. A point with infos reached on the step that crosses the
     * limit still counts. Returns true only when the stopping point has infos; only the copy is
     * sorted, so the point's own array keeps its order.
     */
    boolean FindNearestInfo(TrackPoint firstPoint, float maxInfoDistance, NearestPilotInfoData found)
    {
    	TrackPoint point = firstPoint;
    	TrackPoint next  = null;
    	
    	float dist = 0.0f;
    	
    	found.bLoopPassed = false;
    	
    	if((point != null)&&(point.aPilotInfo == null))
    	{
    		point.GetPosition(sm_vFNIPos);

    		do
    		{
	    		next = point.cNext; 
	    		if(next != null)
	    		{
		    		next.GetPosition(sm_vFNINextPos);
		    		
		    		dist += sm_vFNIPos.Distance(sm_vFNINextPos);
		    		sm_vFNIPos.Set(sm_vFNINextPos);
	    		}
	    		point = next;
	    		// Reaching the start again marks a full loop, and the loop condition then ends the
	    		// walk.
	    		if(point == firstPoint) found.bLoopPassed = true;
	    	} while((point != null)&&(point != firstPoint)&&(point.aPilotInfo == null)&&(dist < maxInfoDistance));
    	}
    	
    	found.fDistance = dist;
    	found.cPoint = point;
    	
    	if((point != null)&&(point.aPilotInfo != null))
    	{
    		found.aDistSortedPilotInfo = new PilotInfo[point.aPilotInfo.length];
    		for(int i = 0; i < point.aPilotInfo.length; i++)
    			found.aDistSortedPilotInfo[i] = point.aPilotInfo[i];
    		Arrays.sort(found.aDistSortedPilotInfo,new PilotInfoComparator());
    	}
    	else
    		found.aDistSortedPilotInfo = null;
    	
    	if((point != null)&&(point.aPilotInfo != null)) return true;
    	return false;
    }

    static private Vector sm_vFNIPos = new Vector();
    static private Vector sm_vFNINextPos  = new Vector();

//////////////////////////////////////////////////////////////////////////////////////////////
//Distance Helpers
//////////////////////////////////////////////////////////////////////////////////////////////
    static class DistanceInfo
    {
    	/**
    	 * One entry of the distance-call table: the speech name used once a distance exceeds
    	 * fMinDistance.
    	 */
    	float fMinDistance;
    	String sInfo;
    	
    	DistanceInfo(float fMinDistance,String sInfo)
    	{
    		this.fMinDistance = fMinDistance;
    		this.sInfo = sInfo;
    	}
    }
    
	/**
	 * Thresholds in ascending order, which GetDistanceInfo relies on.
	 */
	static DistanceInfo[] sm_aDistanceInfo = new DistanceInfo[]
	{
		new DistanceInfo(1000.0f , "Dist020"),
		new DistanceInfo(3000.0f , "Dist050"),
		new DistanceInfo(4500.0f , "Dist070"),
		new DistanceInfo(6000.0f , "Dist100"),
		new DistanceInfo(9000.0f , "Dist150"),
		new DistanceInfo(13000.0f, "Dist200"),
		new DistanceInfo(23000.0f, "Dist300"),
	};
	
	/**
	 * Returns null below the first threshold; otherwise scans from the largest threshold and
	 * returns the first entry strictly below fDistance. Example: 5000 gives "Dist070" (4500 < 5000
	 * < 6000), and exactly 1000 gives null because no threshold lies strictly below it.
	 */
	public static String GetDistanceInfo(float fDistance)
	{
		if(sm_aDistanceInfo==null||sm_aDistanceInfo[0]==null)
		{
			GameObject.CrashLogError("DistanceInfo array not initialized!!!\n");
			return null;
		}
		if(fDistance<sm_aDistanceInfo[0].fMinDistance) return null;
		for(int i = sm_aDistanceInfo.length-1 ; i >= 0; i--)
			if(fDistance>sm_aDistanceInfo[i].fMinDistance)
				return sm_aDistanceInfo[i].sInfo;
		return null;
	}
	
//////////////////////////////////////////////////////////////////////////////////////////////
//Turn Helpers
//////////////////////////////////////////////////////////////////////////////////////////////
	static class TurnRatioInfo
	{
		float fTurnRatio;
		String sInfo;

		TurnRatioInfo(float fTurnRatio, String sInfo)
		{
			this.fTurnRatio = fTurnRatio;
			this.sInfo = sInfo;
		}
	}

	
	/**
	 * Thresholds in ascending order: about 55.6, 76.9, 125, 200, 500 and 10000.
	 */
	static TurnRatioInfo[] sm_aTurnRatioInfo = new TurnRatioInfo[]
	{
		new TurnRatioInfo(90f/1.62f , "Turn002"),
		new TurnRatioInfo(100f/1.3f , "Turn003"),
		new TurnRatioInfo(100f/0.8f , "Turn004"),
		new TurnRatioInfo(100f/0.5f , "Turn005"),
		new TurnRatioInfo(100f/0.2f , "Turn006"),
		new TurnRatioInfo(100f/0.01f, "Turn007"),
	};

	/**
	 * Returns the first entry whose threshold exceeds fTurnRatio; for example, 100 gives "Turn004"
	 * (76.9 <= 100 < 125), and 10000 or more gives null.
	 */
	public static String GetTurnRatioInfo(float fTurnRatio) 
	{
		if (sm_aTurnRatioInfo != null) 
		{
			for (int i = 0; i < sm_aTurnRatioInfo.length; i++)
			{
				if (fTurnRatio < sm_aTurnRatioInfo[i].fTurnRatio)
					return sm_aTurnRatioInfo[i].sInfo;
			}
			return null;
		} 
		else return null;
	}
	
    /**
     * Runs only the surface-change pass from the named point, without calling ClearTrackPointsData
     * first, and returns a status line.
     */
    String TestGen(String trackPointName)
    {
    	TrackPoint start = (TrackPoint)GetObjectByName(trackPointName);
    	String result = "";
    	if(start != null)
    	{
    		GenerateTrackPointSurfaceChanges(start);
    		result = "Generation OK\n";
    	}
    	else result = "POINT NOT FOUND!!!\n";
    	
    	return result;
    }
    
    /**
     * Runs only the note pass from the named point, using whatever infos the points already hold.
     */
    String TestPace(String trackPointName)
    {
    	TrackPoint start = (TrackPoint)GetObjectByName(trackPointName);
    	String result = "";
    	if(start != null)
    	{
    		GeneratePaceNotes(start);
    		result = "Generation OK\n";
    	}
    	else result = "POINT NOT FOUND!!!\n";
    	
    	return result;
    }
    
    /**
     * Length of one segment in a bend and its signed angle in degrees, the input to
     * CheckTurnCourse.
     */
    class SegAngLen
    {
    	float fLen;
    	float fAngle;
    	
    	SegAngLen(float fLen, float fAngle)
    	{
    		this.fLen = fLen;
    		this.fAngle = fAngle;
    	}
    }
    
    /**
     * From each start point, follows consecutive horizontal segments while they keep bending one
     * way and sums their signed angles. A turn counts only if its first bend is at the point after
     * the start, because a straight first pair ends the scan at once. Short near-straight segments
     * inside a turn do not end it, but a straight of m_fMaxStraightOnTurn or a change of direction
     * does. A reported turn is stored on the start point, and the outer loop resumes at the turn's
     * end.
     */
    void GenerateTrackPointTurns(TrackPoint firstPoint)
    {
    	Vector seg1 = new Vector();
    	Vector seg2 = new Vector();
    	Vector cross  = new Vector();
    	
        TrackPoint currPoint = firstPoint;
        
        float len1;
        float len2;
        float dot;
        float dotTurn;
        float angle;
        float totalAngle;
        float totalLen;
        float distTo;
        PilotTurnInfo info;
        TrackPoint point;
        TrackPoint lastPoint;
        boolean bTurnLeft;
        boolean bTurn;
        float fCurStraight;
        
    	boolean bLoopPassed = false;
    	
    	LinkedList aSegAngLen = new LinkedList();
    	
        do
        {        	
        	point = currPoint;
        	lastPoint = null;
        	//Check the following points for a turn
        	//First seg    		 
        	aSegAngLen.clear();

        	// A start with no successor, or a zero-length first segment, moves on to the next
        	// start point.
        	if(GetSegmentFromPoint(point,seg1)&&
        	  (len1 = NormalizeSegment2D(seg1))!=0.0f)
        	{
        		bTurn = false;
        		bTurnLeft = false;
        		totalAngle = 0.0f;
        		totalLen   = 0.0f;
        		distTo     = 0.0f;        		
        		//Now check if next seg is straight more than m_fMaxStraightOnTurn ...
        		while(GetSegmentFromPoint(point.cNext,seg2)&&
        		      (len2 = NormalizeSegment2D(seg2))!=0.0f)
	    		{            		
	        		dot = seg1.Dot(seg2);
	        		seg1.CrossStatic(seg2,cross);
	        		dotTurn = cross.fY;
	        		
	        		// A near-parallel pair ends a turn only if, together with what follows, it
	        		// forms a straight of m_fMaxStraightOnTurn. Example with the default 2000:
	        		// segments of 800 and 700 give 1500, so GetStraightLen looks up to 500 further
	        		// ahead.
	        		if(dot > m_fSegDotThreshold)        	
	        		{
	        			fCurStraight = len1+len2;
	        			//Check if 2 segs too long
	        			if(fCurStraight >= m_fMaxStraightOnTurn)
	                	{
	                		bTurn = false;
	                	}
	        			//Check longer straight
	        			else if(fCurStraight+GetStraightLen(point.cNext.cNext,m_fMaxStraightOnTurn-fCurStraight) >= m_fMaxStraightOnTurn)
	            		{
	                		bTurn = false;
	                	}
	        			//Else still turn
	        		}
	        		else if(!bTurn) //Potential turn
	        		{
	        			// The first bend fixes the direction from the sign of the cross product's
	        			// Y, and distTo records the segment leading into it.
	        			bTurnLeft = (dotTurn > 0.0f);
	        			bTurn = true;
	        			distTo = len1;
	        		}
	        		else if((dotTurn>0.0f) != bTurnLeft) bTurn = false;
	        		
	        		if(bTurn)
	        		{
	        			//Radians to degrees
	        			angle = Tools.acos(dot)*Tools.RAD2DEG;
	        			// Bends with positive cross Y, the case that sets bTurnLeft, are summed as
	        			// negative degrees; a bend against the turn's direction has already
	        			// cleared bTurn above.
	        			if(dotTurn>0.0f) angle = -angle;
	        			totalAngle += angle;
	        			
	        			aSegAngLen.add(new SegAngLen(len2,angle));
	           		}
	        		
	        		// totalLen adds len1 on every step, including the step that ends the turn.
	        		totalLen += len1;
	        		
	        		//Update for next
	        		lastPoint = point;
	        		point = point.cNext;
	        		seg1.Set(seg2);
	        		len1 = len2;
	        		
	        		if(point == firstPoint) bLoopPassed = true;
	        		
	        		// The scan ends at the chain's end, on coming back to the start point, or when
	        		// the turn ended on this step.
	        		if(point == null || point == currPoint || !bTurn) break;
        		}

        		// The first step's len1 is the run-up before the bend, already saved as distTo, so
        		// it is taken back out.
        		totalLen -= distTo;
        		//Now decide what's going on ...
        		if(Math.abs(totalAngle) > m_fMinTurnAngleTotal)
        		{
        			//Turn sharp enough to be reported
        			info = new PilotTurnInfo();

        			info.fAngle = totalAngle;
        			info.fDistance = distTo;
        			info.fLength = totalLen;

        			// The turn spans from the point after the start to the last point before the
        			// scan stopped, and the loop below marks those points bSpecial.
        			info.cFirstPoint = currPoint.cNext;
        			info.cLastPoint = lastPoint;

        			info.nTurnCourse = CheckTurnCourse(aSegAngLen);
					 
        			currPoint.AddPilotInfo(info);
        			
        			//Visualize and skip the turn
        			TrackPoint ptVis = currPoint.cNext;
        			while(ptVis != null && ptVis != point)
        			{
        				ptVis.bSpecial = true;
        				ptVis = ptVis.cNext;
        			}
        			
        		}

        		// Resumes from where this scan stopped, skipping the points already inside it.
        		if(lastPoint != null)
        			currPoint = lastPoint;
        	}
    		currPoint = currPoint.cNext;
    		
        }while(currPoint != null && currPoint != firstPoint && !bLoopPassed);
    }
    
	/**
	 * Sums the lengths of consecutive horizontal segments from startPoint while each bends less
	 * than the threshold from the one before, so a gentle curve of small bends counts as straight.
	 * Returns as soon as the sum reaches maxDist, at a sharper bend, or on wrapping to startPoint.
	 * If the chain runs out while still straight, the last segment's length is added too, and a
	 * missing or zero-length first segment gives 0.
	 */
	private float GetStraightLen(TrackPoint startPoint, float maxDist)
	{
		TrackPoint point = startPoint;
		float dist = 0.0f;
		float len1=0.0f;
		float len2=0.0f;
		float dot;
		//First seg   		 
    	if(GetSegmentFromPoint(point,sm_vStraightSeg1)&&
    	  (len1 = NormalizeSegment2D(sm_vStraightSeg1))!=0.0f)
    	{
    		//Now check if next seg is straight more than ...
    		while(GetSegmentFromPoint(point.cNext,sm_vStraightSeg2)&&
    		      (len2 = NormalizeSegment2D(sm_vStraightSeg2))!=0.0f)
    		{
    			dist += len1;
    			dot = sm_vStraightSeg1.Dot(sm_vStraightSeg2);
    			    			    			
    			//Update for next
    			point = point.cNext;
    			sm_vStraightSeg1.Set(sm_vStraightSeg2);
    			len1 = len2;

    			if((point != null) && (point != startPoint) && (dot > m_fSegDotThreshold))
    			{
    				if(dist < maxDist)
    				{
    					continue;    					
    				}
    				else
    					return dist;
    			}
    			else 
    				return dist;
    		}
    		return dist+len1;
    	}
    	return 0.0f;
	}
	
	static private Vector sm_vStraightSeg1 = new Vector();
	static private Vector sm_vStraightSeg2 = new Vector();
        
    /**
     * Fills seg with the 3D vector from point to its successor; returns false and leaves seg
     * untouched for null or for the last point.
     */
    private boolean GetSegmentFromPoint(TrackPoint point, Vector seg)
    {
    	if((point == null) || (point.cNext == null))
    		return false;
    	
    	point.GetPosition(sm_vSegPos1);
    	point.cNext.GetPosition(sm_vSegPos2);
    	
    	seg.Set(sm_vSegPos2);
    	seg.Sub(sm_vSegPos1);
    	return true;    	
    }
    
    static private Vector sm_vSegPos1 = new Vector();
    static private Vector sm_vSegPos2 = new Vector();
    
    /**
     * Modifies segment in place: it drops Y, normalizes, and returns the horizontal length. Below
     * 0.001 it returns 0 and leaves the vector unnormalized, and callers treat 0 as the end of
     * usable geometry.
     */
    float NormalizeSegment2D(Vector segment)
    {
    	float segLen;
    	
    	segment.fY = 0.0f;
    	segLen = segment.Len();
    	if(segLen < 0.001f)
    		return 0.0f;
    	segment.Mul(1.0f/segLen);
    	return segLen;
    }

	/** Turn ending course, as defined by strength of turn out and in.<br> */
	public static final int _TRN_NONE                = 0;
	/**
	 * These values index aTurnCourseInfos below, so the two must stay in step.
	 */
	public static final int _TRN_OPEN                = 1;
	public static final int _TRN_KEEN                = 2;
	public static final int _TRN_TIGHTENS            = 3;
	public static final int _TRN_OPENS_AND_TIGHTENS  = 4;
	public static final int _TRN_OPENS               = 5;
    
    //Turn course info trans
    public static String[] aTurnCourseInfos = new String[]
    {
		null,           //_NONE
		"FF_opn",       //_OPEN
		"FF_ken",       //_KEEN
		"FB_tghts",     //_TIGHTENS
		"FB_opns_a_tght",//_OPENS_AND_TIGHTENS
		"FB_opns",       //_OPENS
    };
    
    public static String GetTurnCourseInfo(int nTurnCourse)
    {
    	// Out-of-range courses, and _TRN_NONE, give null.
    	if((nTurnCourse <0)||(nTurnCourse >= aTurnCourseInfos.length)) return null;
    	return aTurnCourseInfos[nTurnCourse];
    }
    
    /**
     * Splits a turn of at least five bend segments by cumulative length: segments ending before
     * half the total form the in part, the rest form the out part, and the segment that crosses
     * the half counts in both. Segments ending strictly between 33% and 66% form the center, and
     * the absolute sums go through the tests in order, with the first match winning. Example:
     * lengths all 100 and angles 5,5,5,10,20 give in 15, center 10 and out 35; 15/35 is about
     * 0.43, below 0.6, so the result is _TRN_OPEN.
     */
    int CheckTurnCourse(LinkedList aSegList)
    {
    	//Too short turns get no course
    	if(aSegList.size()<5) return _TRN_NONE;
    	
    	float totalLen = 0.0f;
    	float len = 0.0f;
    	float angleIn = 0.0f;
    	float angleCenter = 0.0f;
    	float angleOut = 0.0f;
    	
    	//Calculate total len
    	Iterator iter = aSegList.iterator();
    	while(iter.hasNext())
    	{
    		totalLen += ((SegAngLen)(iter.next())).fLen;
    	}
    	
    	boolean wasIn = false;
    	
    	//Calculate angles in, center and out parts
    	iter = aSegList.iterator();
    	while(iter.hasNext())
    	{
	    	SegAngLen seg = (SegAngLen)(iter.next());
	    	
	    	len += seg.fLen;
	    	
	    	if(len<totalLen*0.5f)
	    	{
	    		angleIn += seg.fAngle;
	    		wasIn = true;
	    	}
	    	else
	    	{
	    		angleOut += seg.fAngle;
	    		if(wasIn) angleIn += seg.fAngle;
	    		wasIn = false;
	    	}
	    	
	    	if(len>totalLen*0.33f && len<totalLen*0.66f)
	    		angleCenter += seg.fAngle;
    	}
    	
    	angleIn = Math.abs(angleIn);
    	angleCenter = Math.abs(angleCenter);
    	angleOut = Math.abs(angleOut);
    	
    	float angleMax = Math.max(angleIn, angleCenter);
    	
    	int course = _TRN_NONE;
    	
    	if(IsTurnCourseOpen(angleIn, angleCenter, angleOut))
    		course = _TRN_OPEN;
    	else if(IsTurnCourseOpensAndTightens(angleIn, angleCenter, angleOut))
    		course = _TRN_OPENS_AND_TIGHTENS;
    	else if(IsTurnCourseTightens(angleIn, angleCenter, angleOut))
    		course = _TRN_TIGHTENS;
    	else if(IsTurnCourseOpensOut(angleIn, angleCenter, angleOut))
    		course = _TRN_OPENS;
    	else 
    		course = _TRN_NONE;
    	
    	return course;
    }
    
    /**
     * Dividing by a zero angleOut gives infinity or NaN in float arithmetic, which fails the
     * comparison, so a turn with no out part is never open.
     */
    boolean IsTurnCourseOpen(float angleIn, float angleCenter, float angleOut)
    {
    	float maxCentOut = Math.max(angleCenter, angleOut);
    	if( (maxCentOut > 0.0f) && 
    		(angleIn/angleOut < m_fOpenInRestRatio)) 
    		return true;
    	return false;
    }
    
    /**
     * The center opens when there is no center angle or the in angle exceeds it by the ratio, and
     * the out part tightens when it exceeds the center; the non-short-circuit & evaluates both
     * conditions.
     */
    boolean IsTurnCourseOpensAndTightens(float angleIn, float angleCenter, float angleOut)
    {
    	boolean bCenterOpens = (angleCenter == 0.0f) || (angleIn/angleCenter > m_fOaTInCentRatio);
    	boolean bOutTightens = (angleOut > 0.0f)&&(angleCenter/angleOut < m_fOaTCentOutRatio);
    	
    	return bCenterOpens & bOutTightens;
    }
    
    /**
     * Example: in 9 with out 10 fails, since 0.9 is not below 0.9, while in 8 with out 10 passes.
     */
    boolean IsTurnCourseTightens(float angleIn, float angleCenter, float angleOut)
    {
    	if( (angleOut > 0.0f) && (angleIn/angleOut < m_fTightensInOutRatio)) 
    		return true;
    	return false;
    }
    
    /**
     * True when the in angle is more than 1.3 times the out angle.
     */
    boolean IsTurnCourseOpensOut(float angleIn, float angleCenter, float angleOut)
    {
    	if( (angleOut > 0.0f) && (angleIn/angleOut > m_fOpensInOutRatio)) 
    		return true;
    	return false;
    }
    
    /**
     * Samples every _BRIDGE_SEARCH_STEP along each segment in 3D and traces vertically at each
     * sample; for example, a 120-long segment is sampled at 0, 50 and 100. The first hit opens a
     * PilotBridgeInfo on the segment's start point, with the offset into that segment. The first
     * later miss closes it with the end point of the missing segment and attaches it. The road
     * mesh's flags are saved, flag 8 is cleared for the walk, and the saved flags are restored
     * afterwards.
     */
    void GenerateTrackPointBridges(TrackPoint firstPoint)
    {
        TrackPoint currPoint = firstPoint;
        
        TrackPoint nextPoint;
        
    	boolean bLoopPassed = false;
    	
    	TrackPoint firstBridgePoint = null;
    	TrackPoint lastBridgePoint = null;
    	
    	PilotBridgeInfo bridgeInfo = null;
    	
    	Vector pos  = new Vector();
    	Vector move = new Vector();
    	
    	float dist;
    	float len;
    	
    	MeshObject roadMesh = FindRoadMesh();
    	
    	
    	int roadMeshFlags = 0;
    	if(roadMesh!=null)
    	{
    		roadMeshFlags = roadMesh.GetFlags();
    		//Road mesh must not stop the bridge traces
    		roadMesh.ClearFlag(8);
    	}
    	
        do
        {        	
        	nextPoint = currPoint.cNext;
        	
        	if(nextPoint != null)
        	{
	        	currPoint.GetPosition(pos);
	        	nextPoint.GetPosition(move);
	        	move.Sub(pos);
	        	
	        	dist = 0.0f;
	        	len = move.Len();
	        	if(len>0.001f)
	        	{
	            	move.Mul(_BRIDGE_SEARCH_STEP/len);
	            	
	            	do
	            	{
	            		if(CheckForBridge(pos))
	            		{
	            			if(firstBridgePoint == null)
	            			{
	            				firstBridgePoint = currPoint;
	            				bridgeInfo = new PilotBridgeInfo();
	
	            				bridgeInfo.fDistance = dist;
	            				bridgeInfo.cFirstPoint = nextPoint;
	            			}
	            		}
	            		else
	            		{
	            			if(firstBridgePoint != null)
	            			{
	            				bridgeInfo.cLastPoint = nextPoint;
	            				firstBridgePoint.AddPilotInfo(bridgeInfo);
	            				firstBridgePoint = null;
	            			}
	            		}
	            		
	            		dist += _BRIDGE_SEARCH_STEP;
	            		pos.Add(move);
	            		
	            	}while(dist < len);            	
	        	}
        	}
        	
        	currPoint = nextPoint;
        	
    	}while(currPoint != null && currPoint != firstPoint);
        if(roadMesh!=null) roadMesh.SetFlags(roadMeshFlags);
    }
    
    /**
     * Returns the first MeshObject of this module whose name contains "asphalt" in any case, or
     * null.
     */
    MeshObject FindRoadMesh()
    {
		GameObject[] aObjs = GetObjectsFromClassModule(MeshObject.class.getName(), GetModule());
        for(int i=0; i<aObjs.length; i++)
        	if(aObjs[i].GetName().toLowerCase().indexOf("asphalt")>=0) return (MeshObject)aObjs[i];
    	return null;
    }
    
    /**
     * Traces from _BRIDGE_TRACE_UP above the sample to _BRIDGE_TRACE_DOWN below it; true only if
     * something was hit and its name contains "bridge" in any case.
     */
    boolean CheckForBridge(Vector vPos)
    {
    	boolean bResult = false;
    	
    	sm_vCFB_StartPos.Set(vPos);
    	sm_vCFB_StartPos.fY += _BRIDGE_TRACE_UP;
    	
    	sm_vCFB_EndPos.Set(vPos);
    	sm_vCFB_EndPos.fY -= _BRIDGE_TRACE_DOWN;
    	
    	Collision col = TraceObjects(sm_vCFB_StartPos, sm_vCFB_EndPos);
    	if(col != null)
    		bResult = (col.Obstacle != null) && (col.Obstacle.GetName().toLowerCase().indexOf(_BRIDGE_LOWER_NAME)>=0);
    	return bResult;
    }
    
    private static Vector sm_vCFB_StartPos = new Vector();
    private static Vector sm_vCFB_EndPos = new Vector();
    
    public static final float _BRIDGE_SEARCH_STEP = 50.0f;
    public static final String _BRIDGE_LOWER_NAME = "bridge";
	public static final float _BRIDGE_TRACE_UP   = 1000.0f;
	public static final float _BRIDGE_TRACE_DOWN = 1000.0f;
    
    /**
     * Samples every _SURFACE_SEARCH_STEP, maps each track surface type through m_aCoDrvSurface,
     * and reports runs of a new known surface, while the first sampled surface only seeds the
     * state. A run opens on a change only after more than _MIN_SURFACE_CHANGE_DIST has been
     * covered since the last run opened or since the start. It is kept on the next change only if
     * it lasted more than that; otherwise it is dropped, and the surface and distance saved when
     * it opened are restored.
     */
    void GenerateTrackPointSurfaceChanges(TrackPoint firstPoint)
    {
    	TrackPoint currPoint = firstPoint;
    	Vector pos = new Vector();
    	Vector move = new Vector();
    	
        TrackPoint nextPoint;
        
    	int coDrvSurface = _SURF_UNKNOWN;
    	int lastCoDrvSurface = _SURF_UNKNOWN;
    	int coDrvSurfaceBeforeShortChange = _SURF_UNKNOWN;
    	
    	TrackModule trackModule = (TrackModule)GetModule();
    	
    	PilotTerrainTypeInfo terrainInfo = null;
    	TrackPoint firstTerrrainInfoPoint = null;
    	
    	float dist;
    	float len;
    	
    	float totalDist = 0.0f;
    	float totalDistBeforeShortChange = 0.0f;
    	
        do
        {        	
        	nextPoint = currPoint.cNext;
        	
        	if(nextPoint == null)
        		break;
        	
        	currPoint.GetPosition(pos);
        	nextPoint.GetPosition(move);
        	move.Sub(pos);
        	
        	dist = 0.0f;
        	len = move.Len();
        	if(len>0.001f)
        	{
            	move.Mul(_SURFACE_SEARCH_STEP/len);
            	
            	do
            	{
            		// Track surface ids index m_aCoDrvSurface directly, so every id GetSurfaceType
            		// returns must be below the table's length.
            		coDrvSurface = m_aCoDrvSurface[trackModule.GetSurfaceType(pos)]; 
            		
            		if(lastCoDrvSurface == _SURF_UNKNOWN)
            		{
            			coDrvSurfaceBeforeShortChange = coDrvSurface;
            			lastCoDrvSurface = coDrvSurface;
            		}
                    totalDist += _SURFACE_SEARCH_STEP;
            		
                    //Check for small surface changes
                    
            		if(coDrvSurface != lastCoDrvSurface)
            		{
            			if(terrainInfo != null)
            			{
                            // Example: gravel opened after a long tarmac stretch, then tarmac
                            // again 3000 later; 3000 is not over 5000, so the gravel run is
                            // dropped and tarmac continues with the restored state.
                            if(totalDist > _MIN_SURFACE_CHANGE_DIST)
                            {
                            	terrainInfo.cLastPoint = nextPoint;
                            	terrainInfo.fLength = totalDist;
                        		firstTerrrainInfoPoint.AddPilotInfo(terrainInfo);
                            }
                            else //small change - restore to predecessor
                            {
                              	lastCoDrvSurface = coDrvSurfaceBeforeShortChange;
                              	totalDist = totalDistBeforeShortChange;
                            }
                        	terrainInfo = null;
            			}
            			
                        if(		(coDrvSurface != _SURF_UNKNOWN) &&
                        		(coDrvSurface != lastCoDrvSurface) &&
                        		(terrainInfo == null)&&
                        		(totalDist > _MIN_SURFACE_CHANGE_DIST))
                        {
                        	firstTerrrainInfoPoint	    = currPoint;
                        	
                        	terrainInfo                 = new PilotTerrainTypeInfo();
                        	terrainInfo.cFirstPoint     = nextPoint;
                        	terrainInfo.fDistance       = dist;
                        	terrainInfo.iType           = coDrvSurface;
                        
                        
                        	// Saved so that a run which turns out too short can be undone.
                        	coDrvSurfaceBeforeShortChange = lastCoDrvSurface;
                        	totalDistBeforeShortChange = totalDist;
                        	totalDist = 0.0f;
                        }
                        
                 		// Updated on every change, even when no run opens, so an unknown surface
                 		// also becomes the current one.
                 		lastCoDrvSurface = coDrvSurface;
            		}

            		dist += _SURFACE_SEARCH_STEP;
            		pos.Add(move);
            		
            	}while(dist < len);            	
        	}
        	
        	currPoint = nextPoint;
        	
    	}while(currPoint != null && currPoint != firstPoint);

        // A run still open at the end is kept whatever its length; its last point is nextPoint,
        // which is null if the chain ended and firstPoint after a full loop.
        if(terrainInfo != null)
        {
        	terrainInfo.cLastPoint = nextPoint;
        	terrainInfo.fLength = totalDist;
    		firstTerrrainInfoPoint.AddPilotInfo(terrainInfo);
        }
    }
    
//Surface types... 
    public static final int _SURF_UNKNOWN      = -1;
    /**
     * Values 0 to 5 line up with the order of sm_aSurfaceInfo.
     */
    public static final int _SURF_TARMAC       = 0;
    public static final int _SURF_GRAVEL       = 1;
    public static final int _SURF_MUD          = 2;
    public static final int _SURF_ICE          = 3;
    public static final int _SURF_SNOW         = 4;
    public static final int _SURF_WATER        = 5;
 
    //Co-driver surface for each track surface type
    public static final int[] m_aCoDrvSurface = new int[]
  	{
    	_SURF_UNKNOWN,
    	_SURF_TARMAC,
    	_SURF_TARMAC,
    	_SURF_UNKNOWN,
    	_SURF_TARMAC,
    	_SURF_UNKNOWN,
    	_SURF_MUD,
    	_SURF_MUD,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_SNOW,
    	_SURF_SNOW,
    	_SURF_ICE,
    	_SURF_WATER,
    	_SURF_TARMAC,
    	_SURF_TARMAC,

    	_SURF_UNKNOWN,
    	_SURF_TARMAC,
    	_SURF_UNKNOWN,
    	_SURF_MUD,
    	_SURF_MUD,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_SNOW,
    	_SURF_SNOW,
    	_SURF_ICE,
    	_SURF_TARMAC,
    	_SURF_TARMAC,

    	_SURF_UNKNOWN,
    	_SURF_TARMAC,
    	_SURF_UNKNOWN,
    	_SURF_MUD,
    	_SURF_MUD,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_GRAVEL,
    	_SURF_ICE,	
  	};
  	
  	/**
  	 * Sample spacing and minimum run length, in the same units as the track positions.
  	 */
  	static final float _SURFACE_SEARCH_STEP = 20.0f;
  	static final float _MIN_SURFACE_CHANGE_DIST = 5000.0f;
//////////////////////////////////////////////////////////////////////////////////////////////
//  Load/Save
//////////////////////////////////////////////////////////////////////////////////////////////
    public void SGLoadChunk(FileChunk cParentFC)
    {
       // Reads one child chunk and restores the tracer only when the chunk's id matches the one
       // SGSaveChunk writes; the chunk is deleted either way.
       super.SGLoadChunk(cParentFC);
       FileChunk.Log("[CoDriver.SGLoadChunk]\n");
       
       // Load the car tracer reference chunk.
       FileChunk cFC = GameObject.LoadChunk(cParentFC);
       if (cFC.GetID() == 2005)
       {
           m_CarTracer = (NormalRaceCarTracer) cFC.LoadObjectRef();
       }
       cFC.delete(); 
    }

    public void SGSaveChunk(FileChunk cFCParent)
    {
        // Writes the tracer reference under the id that SGLoadChunk checks.
        super.SGSaveChunk(cFCParent);
        FileChunk.Log("[CoDriver.SGSaveChunk]\n");
        
        // Store the car tracer reference.
        FileChunk cFC = GameObject.NewChunk(2005, cFCParent);
        cFC.SaveObjectRef(m_CarTracer);
        cFC.delete();
        
    }
    public void SGUpdate()
    {
        // Rebuilds playback from the restored tracer; Reinit dereferences m_CarTracer, so
        // SGLoadChunk must have restored it.
        super.SGUpdate();
        Reinit();
        if(m_bAutoStartReading)
        	StartReading();
    }
    
	static String sm_sHairpinInfo = "Turn_harp";
	static String sm_sLeftTurnInfo = "Dir_lft";
	static String sm_sRightTurnInfo = "Dir_rght";
	static String sm_sLongTurnInfo = "FF_lng";
	static String sm_sVeryLongTurnInfo = "FF_v_lng";
	static String sm_sBridgeInfo = "Warn_ov_brd";
 
	/**
	 * Speech names per co-driver surface, indexed by the _SURF_ values 0 to 5.
	 */
	static String[] sm_aSurfaceInfo = new String[]
    {
    	"Surf_tarm",
    	"Surf_grv",
    	"Surf_mud",
    	"Surf_ice",
    	"Surf_snw",
    	"Surf_wat"
    };
	
	/**
	 * Link words that GluePilotInfosIntoNotes passes to CoDriverSpeech between glued infos.
	 */
	static String sm_sDefaultLinkInfo         = "Link_a";
	static String sm_sTurnsCoincidentLinkInfo = "Link_a";
	static String sm_sTurnsOpositeLinkInfo    = "Link_int";
	static String sm_sTurnAfterObstacle       = "Link_a";
}
