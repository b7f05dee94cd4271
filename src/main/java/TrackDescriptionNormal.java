/*
 * Turns the track module's linked TrackPoint objects into an indexed list, detects whether the
 * chain loops back to its StartPoint, derives the checkpoint order, cumulative distances and
 * dominant surface type, and then answers per-frame questions about where a car is on the track.
 * Init fills m_aTrackPoints, m_bLooped, the start and end indices and m_aCheckpoints; after a
 * savegame load the same fields come from SGLoadChunk and SGUpdate recomputes the rest. A gate is
 * the stretch between a point and its predecessor. FindCurrentPoint scans nearby gates with
 * BetweenGates, which in turn relies on GetCarProjection and FindCrossPoint. Many methods write
 * into shared scratch vectors and reused result objects, so a returned object is overwritten by
 * the next call.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class TrackDescriptionNormal extends TrackDescription
{
	/**
	 * Sentinel returned by point-navigation methods when there is no neighbouring or matching
	 * point; real indices are non-negative.
	 */
	static int		_TRACK_POINT_UNDEFINED = -1;
	/**
	 * Sentinel for checkpoint ordinals, which count positions in m_aCheckpoints rather than
	 * positions in m_aTrackPoints.
	 */
	static int		_CHECK_POINT_UNDEFINED = -1;

	/**
	 * Set by Init when the walk from the first point meets the StartPoint a second time; it
	 * enables wraparound in GetNextPointNum and GetPrevPointNum and makes point 0 a usable gate.
	 */
	private	boolean	m_bLooped = false; // czy to jest ptla
	/**
	 * Index of the StartPoint in m_aTrackPoints; CalculateAllCheckpoints rotates the checkpoint
	 * order so that it begins here.
	 */
	private int		m_iStartTrackCheckpointIdx = _TRACK_POINT_UNDEFINED;	// indeks punktu Startowego CheckPoint'u traka
	/**
	 * Index of the point flagged bFirstPoint, or of the StartPoint when no point carries that
	 * flag.
	 */
	private int		m_iStartTrackPointIdx = _TRACK_POINT_UNDEFINED;	// indeks punktu Startowego traka
	/**
	 * On a looped track this equals the start checkpoint index; otherwise it is the last
	 * checkpoint met in Init's walk. IsLapCheckpoint compares against it.
	 */
	private int		m_iEndTrackPointIdx = _TRACK_POINT_UNDEFINED;	// indeks punktu koncowego traka

	/**
	 * Number of gates ahead of the current point that FindCurrentPoint tests.
	 */
	private static int _GATES_F_SEARCH_RANGE = 7; // w jaki daleki sposb w przd przeszukujemy "CurrentPoint"
	/**
	 * Number of gates behind the current point that FindCurrentPoint tests.
	 */
	private static int _GATES_B_SEARCH_RANGE = 4; // w jaki daleki sposb w ty przeszukujemy "CurrentPoint"

	/**
	 * Track-point indices of checkpoints, in track order starting at the StartPoint; null until
	 * CalculateAllCheckpoints runs or a save is loaded.
	 */
	private	int[] m_aCheckpoints = null;	// indeksy punktow traka bedacych CheckPointami
	/**
	 * Cumulative distance of the last point reached from the start checkpoint, computed in
	 * CalculateAllCheckpoints.
	 */
	private	float	m_fTrackLength = 0.0f;			// dugo traka

	
	/**
	 * Most frequent surface index under the track points; GetPrimarySurfaceType may remap it.
	 */
	int m_iPrimarySurfaceType = 0;	// glowny typ powierzchni traka
	boolean m_bWinterMap = false;   // czy mapa winter


	
	/**
	 * Returns 0 on success. Otherwise it returns the superclass's positive code, or 10 without a
	 * track module, 11 without TrackPoint objects, or 12 when the chain has no StartPoint.
	 */
	public int Init(String sRoadMap) 
	{
		int nRet = super.Init(sRoadMap);
		if (nRet > 0) {
			return nRet;
		}

		SensorEvent.bDisabledOnFreestyle = false;
		if (m_TrackModule == null)
		{
			return 10;
		}

		TrackPoint	cPoint;

		GameObject aObjs[] = Module.GetObjectsFromClassModule("TrackPoint", m_TrackModule);

		if (aObjs == null || aObjs.length == 0)
		{
			return 11;
		}

		// zdefiniujemy "cFirstPoint" osobny od tego z ktorym pracujemy aby mozna
		// bylo obsugiwa ponownie traki w ktrych Start nie na pierwszym punkcie traka.
		TrackPoint cFirstPoint;
		
		cPoint = null;
		// Fallback head used when every point is some other point's successor, which is the looped
		// case.
		cFirstPoint = (TrackPoint) aObjs[0];
		
		//Szukamy punktu poczatkowego, bo nie musi byc pierwszym elementem z listy
		HashSet hashSet = new HashSet();

		// wrzucamy do hashset obiekty TrackPoint
		for (int i = 0; i < aObjs.length; i++)
		{
			// Every point starts as a candidate head; removing all successors leaves only points
			// that no other point links to.
			hashSet.add(aObjs[i]);
		}

		// usuwamy z hashset "nastpne" TrackPoint'y
		for (int i = 0; i < aObjs.length; i++)
		{
			cPoint = (TrackPoint) aObjs[i];
			if (cPoint.cNext != null)
			{
				// Example: for A->B->C the set ends as {A}; for the loop A->B->C->A it ends empty,
				// so aObjs[0] stays the head.
				hashSet.remove(cPoint.cNext);
			}
		}

		// jeeli cokolwiek zostao (nie ptla) bierzemy pierwszy element z tego zbioru,
		// w przeciwnym razie (ptla) bierzemy normalnie pierwszy element z listy.
		if (hashSet.size() != 0)
		{
			for (Iterator iter = hashSet.iterator(); iter.hasNext();)
			{
				cFirstPoint = (TrackPoint) iter.next();
				// HashSet iteration order is unspecified, so if several unlinked heads remain,
				// which one is taken is not fixed.
				break; // bierzemy pierwszy element
			}
		}

		///////////////////////////////////////////////////////////////
		// przesz list punktw traka i znajd punkt startowy
		TrackPoint cStartCheckpoint = null;

		int iCounter = 0;
		cPoint = cFirstPoint;
		// Walks from the head to the end of the chain or back to the head. The counter matches the
		// index each point gets in m_aTrackPoints, because the copy below starts from the same
		// head.
		do{
			if (cPoint instanceof StartPoint)
			{
				cStartCheckpoint = cPoint;
				m_iStartTrackCheckpointIdx = iCounter;
				// The StartPoint sets the start index only when it is still unset; any point with
				// bFirstPoint overwrites it, whether it comes before or after.
				if (m_iStartTrackPointIdx == _TRACK_POINT_UNDEFINED)
					m_iStartTrackPointIdx = iCounter;
			}

			if(cPoint.bFirstPoint)
				m_iStartTrackPointIdx = iCounter;
			
			cPoint = cPoint.cNext;
			iCounter++;
		}
		while(cPoint != null && cPoint != cFirstPoint);

		// musi by StartPoint na trasie
		if (cStartCheckpoint == null)
		{
			return 12;
		}

		////////////////////////////////////////////////////////////////

		// skopiuj punkty traka do wewntrznej tablicy
		m_aTrackPoints.ensureCapacity(aObjs.length);

		// znajd ptl
		m_bLooped = false;

		int i = 0;
		// tablica wystpowania typw powierzchni traka
		int aSurfaceTypes[] = new int[42];

		for (i = 0; i < aSurfaceTypes.length; i++)
		{
			aSurfaceTypes[i] = 0;
		}

		i = 0;
		cPoint = cFirstPoint;
		boolean bFirstCheckpointPassed = false;
		// The walk does not stop at the head. On a loop it continues until the StartPoint comes
		// round again, and the i < aObjs.length guard keeps revisited points out. Example with 5
		// points and the StartPoint at index 2: indices 0-4 are added, i=5 and 6 revisit points 0
		// and 1 without adding them, and at i=7 the start is met again, so the track is marked
		// looped and the end index becomes 2.
		while (cPoint != null)
		{
			if (i < aObjs.length)
			{
				m_aTrackPoints.addElement(cPoint);

				// zlicz liczb wystpie danego typu
				int nSurf = m_TrackModule.GetSurfaceType(cPoint.GetPosition());
				aSurfaceTypes[nSurf]++;
			}

			// sprawd czy mamy ptl
			if (cPoint == cStartCheckpoint)
			{
				if (bFirstCheckpointPassed)
				{
					m_bLooped = true;
					m_iEndTrackPointIdx = m_iStartTrackCheckpointIdx;
					// Leaving here skips the checkpoint test, so on a loop the end index stays
					// equal to the start checkpoint index.
					break;
				}
				else
				{
					// ustaw tak aby wiedzie ze pierwszy START zosta przekroczony i przy nastpnym spotkaniu
					// mieli ptl.
					bFirstCheckpointPassed = true;
				}
			}
			
			if(cPoint.IsCheckPoint())
				m_iEndTrackPointIdx = i;
			
			cPoint = cPoint.cNext;
			i++;
		}
		
		
		// Needs the start and end indices found above, because both are forced to be checkpoints.
		CalculateAllCheckpoints();
		CalculateMainSurface(aSurfaceTypes);
		
		return 0;
	}

	/**
	 * Integer percentages are truncated, and because the test is strict the lower index wins a
	 * tie. Example: counts {2: 30, 5: 70} give 30% and 70%, so the primary type becomes 5. The
	 * winter flag is set if index 12 or 13 occurs at all, whatever its share. If every count is
	 * zero, nothing is divided and the fields keep their values.
	 */
	void CalculateMainSurface(int[] aSurfaceTypes)
	{		
		int nSurfacePoints = 0;

		for (int i = 0; i < aSurfaceTypes.length; i++)
		{
			nSurfacePoints += aSurfaceTypes[i];
		}

		int iMaxPercentage = 0;
		for (int i = 0; i < aSurfaceTypes.length; i++)
		{
			if (aSurfaceTypes[i] == 0) {
				continue;
			}
		
			// typy powierzchni zimowych
			if (i == 12 || i == 13)
			{
				m_bWinterMap = true;
			}
			int nPercentage = (aSurfaceTypes[i] * 100) / nSurfacePoints;
			if (nPercentage > iMaxPercentage)
			{
				iMaxPercentage = nPercentage;
				m_iPrimarySurfaceType = i;
			}
		}		
	}
	
	
	/**
	 * Writes TrackLogs/<race id>_surfaces.txt with the track name, its length, one line per
	 * surface present with its truncated percentage, and then the same entries joined on one line
	 * by the two characters backslash and n.
	 */
	void LogTrackInformation(int[] aSurfaceTypes)
	{		
		// zapisanie do pliku
		FileOutputStream sFileOut = null;
		PrintStream sOutStream = null;
		try
		{
			File cLogDir = new File("TrackLogs");
			if (false == cLogDir.exists())
			{
				if (false == cLogDir.mkdir())
				{
					GameObject.CrashLogError("LogTrackInformation: Can't create directory");
					return;
				}
			}

			StringBuffer sName = new StringBuffer();
			sName.append("TrackLogs/");
			sName.append(m_TrackModule.GetRace().m_cRaceInfo.m_sID);
			sName.append("_surfaces.txt");
			sFileOut = new FileOutputStream(sName.toString());
			// Autoflush is on, so each println reaches the file without an explicit flush.
			sOutStream = new PrintStream(sFileOut, true);
		}
		catch (IOException sEx)
		{
		}

		// An IOException leaves the stream null, and the method then returns without writing
		// anything.
		if (sOutStream == null)
		{
			return;
		}
		
		// zapis nazwy traka
		sOutStream.println(m_TrackModule.GetRace().m_cRaceInfo.m_sTrackName);
		
		// dugo traka
		sOutStream.println("Track lenght: " + GetTrackLength());
		sOutStream.println("");

		// procentowe wystpowanie poszczeglnych powierzchni
		int nSurfacePoints = 0;

		for (int i = 0; i < aSurfaceTypes.length; i++)
		{
			nSurfacePoints += aSurfaceTypes[i];
		}

		for (int i = 0; i < aSurfaceTypes.length; i++)
		{
			if (aSurfaceTypes[i] == 0) {
				continue;
			}
		
			int nPercentage = (aSurfaceTypes[i] * 100) / nSurfacePoints;
			sOutStream.println(nPercentage + "% " + ESurfaceType.toString(i));
		}

		sOutStream.println("");
		String sText = new String();
		
		for (int i = 0; i < aSurfaceTypes.length; i++)
		{
			if (aSurfaceTypes[i] == 0) {
				continue;
			}
		
			int nPercentage = (aSurfaceTypes[i] * 100) / nSurfacePoints;
			if (!sText.equals(""))
			{
				sText += "\\n  ";
			}
			sText += ESurfaceType.toString(i) + " " + nPercentage + "%";
		}
		sOutStream.println(sText);

		sOutStream.close();
	}	
	
	/**
	 * Returns null for an index outside the list, so callers such as ShowHelpers can receive null
	 * for the undefined neighbour.
	 */
	Vector GetPointPos(int iPointIndex)
	{
		if ((iPointIndex >= 0) && (iPointIndex < m_aTrackPoints.size()))
		{
			return GetPoint(iPointIndex).GetPos();
		}
		return null;
	}
	
	TrackPoint GetPoint(int iPointIndex)
	{
		if ((iPointIndex >= 0) && (iPointIndex < m_aTrackPoints.size()))
		{
			return (TrackPoint) m_aTrackPoints.elementAt(iPointIndex);
		}
		return null;
	}

	/**
	 * An out-of-range index is ignored without an error.
	 */
	void SetPointNearestCamera(int iPointIndex, ReplayCameraTag cCameraTag)
	{
		if ((iPointIndex >= 0) && (iPointIndex < m_aTrackPoints.size()))
		{
			GetPoint(iPointIndex).m_cNearestReplayCameraTag = cCameraTag;
		}
	}
	ReplayCameraTag GetPointNearestCamera(int iPointIndex)
	{
		if ((iPointIndex >= 0) && (iPointIndex < m_aTrackPoints.size()))
		{
			return GetPoint(iPointIndex).m_cNearestReplayCameraTag;
		}
		return null;
	}

	/**
	 * Example with 10 points: 9 gives 0 on a loop and -1 on an open track; any index below 9 just
	 * gives index + 1.
	 */
	int GetNextPointNum(int iCurrPoint)
	{
		if (iCurrPoint < m_aTrackPoints.size() - 1)
		{
			return iCurrPoint + 1;
		}
		else if (m_bLooped)
		{
			return 0;
		}

		return _TRACK_POINT_UNDEFINED;
	}

	/**
	 * Example with 10 points: 0 gives 9 on a loop and -1 on an open track.
	 */
	int GetPrevPointNum(int iCurrPoint)
	{
		if (iCurrPoint != 0)
		{
			return iCurrPoint - 1;
		}
		else if (m_bLooped)
		{
			return m_aTrackPoints.size() - 1;
		}

		return _TRACK_POINT_UNDEFINED;
	}

	Vector vTemp = new Vector();
	/**
	 * Sets the caller's vPoint.fY to 0 but compares full 3D distances, so the points' heights
	 * still count. Returns -1 when there are no points or none lies within 1,000,000 units.
	 */
	int GetClosestPointInd(Vector vPoint)
	{
		float fMinDist = 1000000.0F;
		int iInd = _TRACK_POINT_UNDEFINED;
		vPoint.fY = 0;
		for (int i = 0; i < m_aTrackPoints.size(); ++i)
		{
			vTemp.Set(GetPoint(i).GetPos());
			vTemp.Sub(vPoint);
			if (vTemp.Len() < fMinDist)
			{
				fMinDist = vTemp.Len();
				iInd = i;
			}
		}

		return iInd;
	}

	/**
	 * Maps point names to Float cumulative distances read by LoadPointsDistances.
	 */
	HashMap m_aPointDistances = new HashMap();
	
	/**
	 * Reads <track name>_tpdist.scr. Each TrackPointDistance entry gives a name and a distance. A
	 * duplicate name is logged and the later value replaces the earlier one, and unknown keywords
	 * are logged and skipped. A missing file leaves the map empty, and an exception may leave it
	 * partly filled.
	 */
	void LoadPointsDistances()
	{
		m_aPointDistances.clear();
		
		//Nie jest krytyczna
		try
		{
			String         trackName = m_TrackModule.GetRace().m_cRaceInfo.m_sTrackName;
			ParseKeyword   root = GameObject.ParseFile(trackName + "_tpdist.scr");
			if (root == null)
				return;
			ParseKeyword   key = null;
			for (key=root; key!=null; key=key.GetNext())
			{
				if (key.Equals("TrackPointDistance"))
				{
					String name = key.GetSParam(0);
					float  distance = key.GetFParam(1);
		
					if(m_aPointDistances.containsKey(name))
					{
						GameObject.CrashLogError("LoadPointDistances: name ('" + name + "') is not unique!!!\n");
					}
			
					m_aPointDistances.put(name, new Float(distance));
				}
				else
				{
					GameObject.CrashLogError("Unknown keyword: '" + key.GetName() + "'!!\n" );
				}
			}
		
			root.delete();
		}
		catch(Exception ex){
			GameObject.LogR("LoadPointsDistances - exception catched!!!\n");
		}		
	}
	
	/**
	 * Returns -1 for names with no entry. CalculateAllCheckpoints reads that as "no data", since
	 * -1 is below any running length.
	 */
	float GetLoadedPointDistance(String pointName)
	{
		Object value = m_aPointDistances.get(pointName);

		if (value instanceof Float) {
		    return ((Float) value).floatValue();
		}
		else return -1.0F;
	}

	/**
	 * Marks the start and end points as checkpoints on the TrackPoint objects themselves, then
	 * fills m_aCheckpoints and recomputes every point's fDistanceFromStart.
	 */
	void CalculateAllCheckpoints()
	{
		if (m_aTrackPoints.size() == 0) return;
		  
		// wykryj i zlicz ilo CheckPoint'w
		int iCheckpoints = 0;

		// punkt startowy i koncowy sa zawsze checkpointami
		GetPoint(m_iStartTrackCheckpointIdx).SetCheckPoint(true);		
		GetPoint(m_iEndTrackPointIdx).SetCheckPoint(true);
		// zlicz CheckPointy
		for (int i = 0; i < m_aTrackPoints.size(); i++)
		{
			if (GetPoint(i).IsCheckPoint())
			{
				iCheckpoints++;
			}
		}

		// wypenij tablic CheckPointy
		m_aCheckpoints = new int[iCheckpoints];
		int iCheckpointIndex = 0;
		TrackPoint trackPoint = null;
		for (int i = 0; i < m_aTrackPoints.size(); i++)
		{
			// The modulo rotates the scan to begin at the start checkpoint. Example: 6 points,
			// start 2, checkpoints at 0, 2 and 4 give the order 2, 4, 0.
			int iPointIndexToCheck = (m_iStartTrackCheckpointIdx + i) % m_aTrackPoints.size();
			trackPoint = GetPoint(iPointIndexToCheck);
			if(trackPoint.IsCheckPoint())
			{	
				m_aCheckpoints[iCheckpointIndex++] = iPointIndexToCheck;
			}
		}
		
		// Reset because SGUpdate calls this again on already initialised data.
		m_fTrackLength = 0;
		
		// Distances must be loaded before the length loop that reads them.
		LoadPointsDistances();
		
		// oblicz dugo traka; dystanse wczytane z pliku maja pierwszenstwo
		TrackPoint cPrev = GetPoint(m_iStartTrackCheckpointIdx), cCurr = cPrev.cNext;
		TrackPoint cStart = cPrev;
		
		// Follows cNext from the start checkpoint until the chain ends or returns to the start; on
		// an open track only points after the start receive a distance.
		while ((cCurr != null) && (cCurr != cStart))
		{
			Vector vPrev = cPrev.GetPos();
			Vector vCurr = cCurr.GetPos();
			
			float fLoadedDist = GetLoadedPointDistance(cCurr.GetName());
			
			// A loaded distance is taken when it is at least the running total. Otherwise the
			// straight-line step is added. Example: loaded 10, missing, loaded 30 with a 7-unit
			// middle step gives 10, 17, 30.
			if(fLoadedDist >= m_fTrackLength)
			{
				m_fTrackLength = fLoadedDist;
			}
			else
			{
				//Nie mamy danych wiec obliczamy szacunkowa dlugosc pomiedzy
				float fDist = vCurr.Distance(vPrev);
				m_fTrackLength += fDist;
			}

			cCurr.fDistanceFromStart = m_fTrackLength;					

			cPrev = cCurr;
			cCurr = cCurr.cNext;
		}
	}

	float GetTrackLength()
	{
		return m_fTrackLength;
	}

	/**
	 * Returns 0 until m_aCheckpoints has been built.
	 */
	int GetCheckpointsNum()
	{
		if (m_aCheckpoints == null)
		{
			return 0;
		}
		return m_aCheckpoints.length;
	}

	/**
	 * Takes a track-point index and searches m_aCheckpoints, not the per-point flag.
	 */
	boolean IsCheckPoint(int iPoint)
	{
		if (m_aCheckpoints == null)
		{
			return false;
		}
		for (int i = 0; i < m_aCheckpoints.length; i++)
		{
			if (m_aCheckpoints[i] == iPoint)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes a checkpoint ordinal. On a looped track the end index equals the start index, so
	 * ordinal 0 is the lap checkpoint.
	 */
	boolean IsLapCheckpoint(int iCheckpointIndex)
	{
		if (m_aCheckpoints == null)
		{
			return false;
		}
		if (iCheckpointIndex < 0 || iCheckpointIndex >= m_aCheckpoints.length)
		{
			return false;
		}
		if(m_aCheckpoints[iCheckpointIndex] == m_iEndTrackPointIdx)
			return true;
		return false;
	}

	Vector GetCheckpointPos(int iCheckpointIndex)
	{
		if (m_aCheckpoints == null)
		{
			return null;
		}

		if (iCheckpointIndex < 0 || iCheckpointIndex >= m_aCheckpoints.length)
		{
			return null;
		}

		return GetPoint(m_aCheckpoints[iCheckpointIndex]).GetPos();
	}
	
	int GetCheckpointTrackPointNdx(int iCheckpointNdx)
	{
		if (m_aCheckpoints == null) {
			return _TRACK_POINT_UNDEFINED;
		}

		if (iCheckpointNdx < 0 || iCheckpointNdx >= m_aCheckpoints.length) {
			return _TRACK_POINT_UNDEFINED;
		}
		
		return m_aCheckpoints[iCheckpointNdx];
	}

	/**
	 * On an open track the argument is an ordinal and the last one finishes. On a loop it is
	 * compared with checkpoints-per-lap times laps, so it must be a running count across laps: 4
	 * checkpoints and 3 laps finish at 12.
	 */
	boolean IsFinishCheckpoint(int iCheckpoint)
	{
		if (m_bLooped == false)
		{
			if (iCheckpoint == (m_aCheckpoints.length - 1))
			{
				return true;
			}
		}
		else
		{
			if (iCheckpoint == (m_aCheckpoints.length * m_TrackModule.GetRace().GetRaceInfo().GetLapsCount()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Ordinal 0 is the start checkpoint because of the rotation in CalculateAllCheckpoints.
	 */
	int GetFirstCheckpointIndex()
	{
		if (m_aCheckpoints == null)
		{
			return _CHECK_POINT_UNDEFINED;
		}

		return 0;
	}

	/**
	 * Example with 4 checkpoints: 3 gives 0 on a loop and -1 on an open track; values outside 0..3
	 * give -1.
	 */
	int GetNextCheckpointIndex(int iCurrentCheckpoint)
	{
		if (iCurrentCheckpoint < 0)
		{
			return _CHECK_POINT_UNDEFINED;
		}
		if (iCurrentCheckpoint > (m_aCheckpoints.length - 1))
		{
			return _CHECK_POINT_UNDEFINED;
		}

		if (m_bLooped == true)
		{
			if (iCurrentCheckpoint == (m_aCheckpoints.length - 1))
			{
				return 0;
			}
		}
		else
		{
			if (iCurrentCheckpoint == (m_aCheckpoints.length - 1))
			{
				return _CHECK_POINT_UNDEFINED;
			}
		}
		return iCurrentCheckpoint + 1;
	}

	/**
	 * Example with 4 checkpoints: 0 gives 3 on a loop and -1 on an open track.
	 */
	int GetPrevCheckpointIndex(int iCurrentCheckpoint)
	{
		if (iCurrentCheckpoint < 0)
		{
			return _CHECK_POINT_UNDEFINED;
		}
		if (iCurrentCheckpoint > (m_aCheckpoints.length - 1))
		{
			return _CHECK_POINT_UNDEFINED;
		}

		if (m_bLooped == true)
		{
			if (iCurrentCheckpoint == 0)
			{
				return (m_aCheckpoints.length - 1);
			}
		}
		else
		{
			if (iCurrentCheckpoint == 0)
			{
				return _CHECK_POINT_UNDEFINED;
			}
		}

		return iCurrentCheckpoint - 1;
	}

	// obiekty pomocnicze do wizualizacji bramek
	MeshObject objects[] = new MeshObject[2];
	/**
	 * SetHelpersPos moves the objects pair and SetHelpersPos2 moves the objects2 pair, so two
	 * gates can be shown at once.
	 */
	MeshObject objects2[] = new MeshObject[2];
	boolean m_bHelpersCreated = false;

	/**
	 * The m_bHelpersCreated flag makes creation happen once, whichever positioning method calls it
	 * first.
	 */
	void CreateHelpers()
	{
		if (m_bHelpersCreated == true)
		{
			return;
		}

		for (int i = 0; i < objects.length; i++)
		{
			objects[i] = (MeshObject) m_TrackModule.CreateObject("MeshObject");
			objects[i].LoadMesh("data/interface/wykrzyknik.3da");
			objects[i].ActivateOnModuleGridIndependent();
			objects[i].EnableRendering(true);
			objects[i].ClearFlag(1);			
		}
		
		for (int i = 0; i < objects2.length; i++)
		{
			objects2[i] = (MeshObject) m_TrackModule.CreateObject("MeshObject");
			objects2[i].LoadMesh("data/interface/wykrzyknik.3da");
			objects2[i].ActivateOnModuleGridIndependent();
			objects2[i].EnableRendering(true);
			objects2[i].ClearFlag(1);			
		}
		
		m_bHelpersCreated = true;
	}

	void SetHelpersPos2(Vector vPos1, Vector vPos2)
	{
		if (m_bHelpersCreated == false)
		{
			CreateHelpers();
		}
		
		// The copies are dropped onto the terrain surface, so the markers ignore the stored
		// heights of the points.
		Vector v1 = new Vector(vPos1);
		v1.fY = m_TrackModule.TerrainHeight(vPos1.fX, vPos1.fZ);
		
		Vector v2 = new Vector(vPos2);
		v2.fY = m_TrackModule.TerrainHeight(vPos2.fX, vPos2.fZ);
		
		objects2[0].SetPositionWorld(v1);
		objects2[1].SetPositionWorld(v2);
	}
	
	void SetHelpersPos(Vector vPos1, Vector vPos2)
	{
		if (m_bHelpersCreated == false)
		{
			CreateHelpers();
		}
		
		Vector v1 = new Vector(vPos1);
		v1.fY = m_TrackModule.TerrainHeight(vPos1.fX, vPos1.fZ);
		
		Vector v2 = new Vector(vPos2);
		v2.fY = m_TrackModule.TerrainHeight(vPos2.fX, vPos2.fZ);
		
		objects[0].SetPositionWorld(v1);
		objects[1].SetPositionWorld(v2);
	}

	/**
	 * Marks the two ends of the gate that ends at iPoint.
	 */
	public void ShowHelpers(int iPoint)
	{
		int iNofGate = iPoint;
		int iNofPrevGate = GetPrevPointNum(iPoint);
		SetHelpersPos(GetPointPos(iNofGate), GetPointPos(iNofPrevGate));
	}

	Vector vTmp = new Vector();

	/**
	 * Exchanges the contents of the two vectors through the shared vTmp, leaving both references
	 * unchanged.
	 */
	void Swap(Vector v1, Vector v2)
	{
		vTmp.Set(v1);
		v1.Set(v2);
		v2.Set(vTmp);
	}

	Vector vTemp8 = new Vector();
	Vector vTemp9 = new Vector();
	/**
	 * True when the car lies in the gate from the previous point to iCurrPointNum. The point's
	 * fMaxRoadWidth is used when positive, else 5000, and the car's distance from the gate's
	 * centre line must not exceed it. The projection must then fall in [0, 1), so a car exactly on
	 * the current point's boundary counts for the next gate, and IsCarOnRoad must accept the
	 * position. Point 0 of an open track has no gate.
	 */
	boolean BetweenGates(Vector vPos, int iCurrPointNum)
	{

		if (iCurrPointNum < 0)
		{
			return false;
		}

		if ((iCurrPointNum == 0) && (m_bLooped == false))
		{
			return false;
		}

		float fMaxRoadWidth = 5000;
		if (GetPoint(iCurrPointNum).fMaxRoadWidth > 0)
			fMaxRoadWidth = GetPoint(iCurrPointNum).fMaxRoadWidth;

		int iPrevPointNum = GetPrevPointNum(iCurrPointNum);
		if (iPrevPointNum != _TRACK_POINT_UNDEFINED)
		{
			vTemp9.Set(vPos);
			vTemp9.fY = 0;
			Tools.projectPointOnLine(GetPointPos(iPrevPointNum), GetPointPos(iCurrPointNum), vTemp9, vTemp8);

			if (fMaxRoadWidth < vTemp8.Distance(vTemp9)) {
				return false;
			}
		}

		// czy pomidy bramkami
		float fGatePos = GetCarProjection(vPos, iCurrPointNum);
		if ((fGatePos >= 0.0F) && (fGatePos < 1.0F) && IsCarOnRoad(vPos))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	Vector vTemp5 = new Vector();
	Vector vTemp6 = new Vector();
	/**
	 * Uses the Y of the XZ cross product, so the result flips with the order of begin and end; a
	 * collinear point gives false.
	 */
	boolean OnLeftOf(Vector vPoint, Vector vBegin, Vector vEnd)
	{
		vTemp5.Set(vPoint);
		vTemp5.Sub(vBegin);
		vTemp5.fY = 0.0f;
		vTemp6.Set(vEnd);
		vTemp6.Sub(vBegin);
		vTemp6.fY = 0.0f;
		if (vTemp6.Cross(vTemp5).fY > 0) {
			return true;
		}
		return false;
	}



	Vector vFwdRight = new Vector();
	Vector vBwdRight = new Vector();
	DoubleVector vTemp1 = new DoubleVector();
	DoubleVector vTemp2 = new DoubleVector();
	DoubleVector vTemp7 = new DoubleVector();
	double _PRECISION = 0.001;

	/**
	 * Builds the gate boundary through the current point, perpendicular to the step towards the
	 * next point (or from the previous point at an open end), and the boundary through the
	 * previous point, perpendicular to its segment. It returns -1 unless the car is between them,
	 * 0 for an unusable index, and otherwise the car's fractional position from the previous
	 * boundary to the current one.
	 */
	float GetCarProjection(Vector vPos, int iCurrPointNum)
	{
		if (iCurrPointNum < 0)
		{
			return 0;
		}
		if ((iCurrPointNum == 0) && (m_bLooped == false))
		{
			return 0;
		}

		int iNofGate = iCurrPointNum;
		int iNofPrevGate = GetPrevPointNum(iCurrPointNum);
		int iNofNextGate = GetNextPointNum(iCurrPointNum);
	
		if (iNofNextGate == _TRACK_POINT_UNDEFINED) {
			vFwdRight.Set(GetPoint(iNofPrevGate).GetPos());
			vFwdRight.Sub(GetPoint(iNofGate).GetPos());
		}
		else {
			vFwdRight.Set(GetPoint(iNofGate).GetPos());
			vFwdRight.Sub(GetPoint(iNofNextGate).GetPos());
		}

		vFwdRight.fY= 0;
		// Swapping X and Z and negating one rotates the direction by 90 degrees in the ground
		// plane.
		float fTemp = vFwdRight.fX;
		vFwdRight.fX = -vFwdRight.fZ;
		vFwdRight.fZ = fTemp;
		vFwdRight.Add(GetPoint(iNofGate).GetPos());

		vBwdRight.Set(GetPoint(iNofPrevGate).GetPos());
		vBwdRight.Sub(GetPoint(iNofGate).GetPos());
		vBwdRight.fY= 0;
		fTemp = vBwdRight.fX;
		vBwdRight.fX = -vBwdRight.fZ;
		vBwdRight.fZ = fTemp;
		vBwdRight.Add(GetPoint(iNofPrevGate).GetPos());

		double ap, bp, cp, ap1p1, bp1p1, cp1p1, ap2p2, bp2p2, cp2p2;

		if (OnLeftOf(vPos, GetPoint(iNofGate).GetPos(), vFwdRight)
			&& !OnLeftOf(vPos, GetPoint(iNofPrevGate).GetPos(), vBwdRight)) {

			// The line p has normal (ap, bp), perpendicular to prev->current, and cp makes it pass
			// through the car, so p runs parallel to the segment through the car.
			ap = GetPoint(iNofPrevGate).GetPos().fZ	- GetPoint(iNofGate).GetPos().fZ;
			// Coefficients under _PRECISION are snapped to zero so that FindCrossPoint takes its
			// axis-aligned branches and avoids dividing by tiny values.
			if (Math.abs(ap) < _PRECISION) ap = 0;

			bp = -GetPoint(iNofPrevGate).GetPos().fX + GetPoint(iNofGate).GetPos().fX;
			if (Math.abs(bp) < _PRECISION) bp = 0;

			cp = -ap*vPos.fX - bp*vPos.fZ;

			ap1p1 = vFwdRight.fZ - GetPoint(iNofGate).GetPos().fZ;
			if (Math.abs(ap1p1) < _PRECISION) ap1p1 = 0;

			bp1p1 = -vFwdRight.fX + GetPoint(iNofGate).GetPos().fX;
			if (Math.abs(bp1p1) < _PRECISION) bp1p1 = 0;

			cp1p1 = -ap1p1*GetPoint(iNofGate).GetPos().fX - bp1p1*GetPoint(iNofGate).GetPos().fZ;
			DoubleVector vRes = FindCrossPoint(ap, bp, cp, ap1p1, bp1p1, cp1p1, vPos);
			vTemp1.Set(vRes.fX, vRes.fY, vRes.fZ);

			ap2p2 = vBwdRight.fZ - GetPoint(iNofPrevGate).GetPos().fZ;
			if (Math.abs(ap2p2) < _PRECISION) ap2p2 = 0;

			bp2p2 = -vBwdRight.fX + GetPoint(iNofPrevGate).GetPos().fX;
			if (Math.abs(bp2p2) < _PRECISION) bp2p2 = 0;

			cp2p2 = -ap2p2*GetPoint(iNofPrevGate).GetPos().fX - bp2p2*GetPoint(iNofPrevGate).GetPos().fZ;
			vRes = FindCrossPoint(ap, bp, cp, ap2p2, bp2p2, cp2p2, vPos);
			vTemp2.Set(vRes.fX, vRes.fY, vRes.fZ);
			vTemp7.Set(vTemp2);
			vTemp7.Sub(vTemp1);
			double fAll = vTemp7.Len();
			vTemp7.Set(vTemp2);
			vTemp7.Sub(vPos);
			vTemp7.fY = 0.0f;
			// Example: previous point (0,0), current (10,0), next (20,0) and car at (4,3),
			// assuming both side tests pass. The line p is z=3 and the boundaries are x=10 and
			// x=0, so they cross p at (10,3) and (0,3), and the result is 4/10 = 0.4.
			return (float) (vTemp7.Len() / fAll);
			
		}

		return -1;
	}

	DoubleVector vCrossPointRes = new DoubleVector();

	/**
	 * Solves a·x + b·z + c = 0 for both lines at once. Each branch avoids dividing by a
	 * coefficient that is zero. The result goes into the shared vCrossPointRes with fY untouched,
	 * so callers copy it before the next call.
	 */
	DoubleVector FindCrossPoint(double ap, double bp, double cp, double aq, double bq, double cq, Vector vPoint)
	{
		if (ap == 0) {
			vCrossPointRes.fZ = -cp/bp;

			if (bq == 0){

				vCrossPointRes.fX =-cq/aq;
			}
			else{	
			     vCrossPointRes.fX =(-cq - bq * vCrossPointRes.fZ)/aq;
			}
		}
		else if (bp == 0) {
			vCrossPointRes.fX =-cp / ap;
			if (aq == 0){vCrossPointRes.fZ =-cq/bq;			
	  		} else {vCrossPointRes.fZ = (-cq - aq*vCrossPointRes.fX)/bq;
  			}
		} 
		else if (aq == 0) {
			vCrossPointRes.fZ =-cq/bq;
			vCrossPointRes.fX =(-cp - bp*vCrossPointRes.fZ)/ap;
		} else if (bq == 0) {
			vCrossPointRes.fX =-cq/aq;
			vCrossPointRes.fZ =(-cp - ap*vCrossPointRes.fX)/bp;
		} else {
			vCrossPointRes.fZ = (cp*aq/ap - cq) / (bq - aq*bp/ap);
			vCrossPointRes.fX =(-cp - bp*vCrossPointRes.fZ)/ap;
		}
		return vCrossPointRes;
	}

	static Vector vTemp3 = new Vector();
	static Vector vTemp4 = new Vector();

	// Projects vProjPos onto the segment vStart-vEnd (on the XZ plane)
	// and returns the position as a fraction of the segment length.
	static float ProjVector(Vector vStart, Vector vProjPos, Vector vEnd)
	{
		vTemp3.Set(vEnd);
		vTemp3.Sub(vStart);
		vTemp3.fY = 0.0F;
		float fLen = vTemp3.Len(); 
		vTemp3.Normalize();

		vTemp4.Set(vProjPos);
		vTemp4.Sub(vStart);
		vTemp4.fY = 0.0F;
		// Dotting with the unit direction gives the signed distance along the segment, and
		// dividing by the length maps vStart to 0 and vEnd to 1.
		return vTemp4.Dot(vTemp3) / fLen;
	}

// /////////////////////////////////////////////////////////////////////////////
// Helpers
//

	//iloc punktw
	int GetPointsNum()
	{
		return m_aTrackPoints.size();
	}

	int GetStartPointIdx()
	{
		return m_iStartTrackPointIdx;
	}

	int GetEndPointIdx()
	{
		return m_iEndTrackPointIdx;
	}
	
	/**
	 * Reused result objects: FindCurrentPoint hands out one of them, and its next call overwrites
	 * it.
	 */
	PositionInfo returnInfoFwd = new PositionInfo();
	PositionInfo returnInfoBwd = new PositionInfo();

	Vector vTemp10 = new Vector();

	//Wykrywa obecny punkt traka dla gracza. Iloc bramek w przd skanujemy == _GATES_F_SEARCH_RANGE
	PositionInfo FindCurrentPoint(int iCurrPoint, Vector vCurrPos, Vector vPrevPos)
	{
		boolean bFoundFwd = false;
		boolean bFoundBwd = false;

		// wyniki
		returnInfoFwd.Clear();
		returnInfoFwd.m_iFoundPoint = iCurrPoint;
		returnInfoBwd.Clear();
		returnInfoBwd.m_iFoundPoint = iCurrPoint;

		if (BetweenGates(vCurrPos, iCurrPoint) == false)
		{
			returnInfoFwd.m_iFoundPoint = _TRACK_POINT_UNDEFINED;
			returnInfoBwd.m_iFoundPoint = _TRACK_POINT_UNDEFINED;

			int iNext = GetNextPointNum(iCurrPoint);
			int iPrev = GetPrevPointNum(iCurrPoint);

			// zliczanie (back, front)
			int iCheckpointGatesPassedFwd = 0;
			int iCheckpointsPassed = 0;
			int iCheckpointGatesPassedBwd = 0;

			// przeskoki
			if (IsCheckPoint(iCurrPoint))
			{
				if (MovedBtwCheckpointPoints(iCurrPoint, vCurrPos, vPrevPos))
				{
					iCheckpointsPassed++;
				}
				iCheckpointGatesPassedFwd++;
			}

			if (IsCheckPoint(iPrev))
			{
				iCheckpointGatesPassedBwd++;
			}

			// poszukiwanie w przd
			for (int i = 0; (bFoundFwd == false) && (i < _GATES_F_SEARCH_RANGE); i++)
			{
				if (BetweenGates(vCurrPos, iNext) == true)
				{
					returnInfoFwd.m_iFoundPoint = iNext;
					returnInfoFwd.m_iCheckpointGatesPassed = iCheckpointGatesPassedFwd;
					returnInfoFwd.m_iCheckpointsPassed = iCheckpointsPassed;
					returnInfoFwd.m_iGatesPassed = i + 1;
					bFoundFwd = true;
				}
				else
				{
					// przeskoki
					if (IsCheckPoint(iNext))
					{
						// Counts only checkpoint gates the car crossed between vPrevPos and
						// vCurrPos, while the gate count above counts every checkpoint skipped
						// over.
						if (MovedBtwCheckpointPoints(iNext, vCurrPos, vPrevPos))
						{
							iCheckpointsPassed++;
						}

						iCheckpointGatesPassedFwd++;
					}

					// przejd do nastpnego
					iNext = GetNextPointNum(iNext);
				}
			}

			// maksymalnie _GATES_B_SEARCH_RANGE wstecz
			for (int i = 0; (bFoundBwd == false) && (i < _GATES_B_SEARCH_RANGE); i++)
			{
				if (BetweenGates(vCurrPos, iPrev) == true)
				{
					returnInfoBwd.m_iFoundPoint = iPrev;
					returnInfoBwd.m_iCheckpointGatesPassed = -iCheckpointGatesPassedBwd;
					returnInfoBwd.m_iCheckpointsPassed = 0;
					returnInfoBwd.m_iGatesPassed = -(i + 1);
					bFoundBwd = true;
				}
				else
				{
					// przejd do poprzedniego
					iPrev = GetPrevPointNum(iPrev);

					// przeskoki
					if (IsCheckPoint(iPrev))
					{
						iCheckpointGatesPassedBwd++;
					}
				}
			}

			if (bFoundFwd == false && bFoundBwd == false)
			{
				returnInfoFwd.m_iFoundPoint = _TRACK_POINT_UNDEFINED;
				return returnInfoFwd;
			}
			else
			// bFoundFwd i bFoundBwd maj true
			if (bFoundFwd == true && bFoundBwd == true)
			{
				// porwnaj najkrtsz odlego i zwr odpowiednio
				vTemp10.Set(vCurrPos);
				vTemp10.Sub(GetPointPos(returnInfoBwd.m_iFoundPoint));
				vTemp10.fY = 0;
				// Squared lengths are enough for comparing the two distances.
				float fDistBwd = vTemp10.Len2();

				vTemp10.Set(vCurrPos);
				vTemp10.Sub(GetPointPos(returnInfoFwd.m_iFoundPoint));
				vTemp10.fY = 0;
				float fDistFwd = vTemp10.Len2();

				if (fDistBwd < fDistFwd)
				{
					bFoundFwd = false;
				}
				else
				{
					bFoundBwd = false;
				}
			}
		}

		if (bFoundFwd)
		{
			return returnInfoFwd;
		}
		else
		if (bFoundBwd)
		{
			return returnInfoBwd;
		}else
		{
			return returnInfoFwd;
		}
	}

	// sprawdza czy przejechalismy przez bramke checkpointu miedzy poprzednia a obecna pozycja
	boolean MovedBtwCheckpointPoints(int iCurrPoint, Vector vCurrPos, Vector vPrevPos)
	{
		if (iCurrPoint < 0)
		{
			return false;
		}

		// pierwszy punkt nie ma bramki, jesli trak nie jest ptla
		if ((iCurrPoint == 0) && (m_bLooped == false))
		{
			return false;
		}

		TrackPoint cPoint = GetPoint(iCurrPoint);

		//sprawdzamy czy przejazd przez bramke	
		return cPoint.CheckMoveThroughGate(vPrevPos, vCurrPos);
	}

	//sprawdzenie czy punkt (bramka) na traku istnieje
	boolean IsTrackPointIndexValid(int iPointIndex)
	{
		if (iPointIndex < 0 || (iPointIndex >= m_aTrackPoints.size()))
		{
			return false;
		}

		if (iPointIndex == 0 && (m_bLooped == false))
		{
			return false;
		}

		return true;
	}	

	/**
	 * Returns the first bonus point, in list order, within its m_BonusDistanceSm of the car.
	 * Giving the point's position vector the car's Y first leaves only the horizontal distance.
	 */
	TrackPoint RetrieveBonusPoint(Vector vCarPos)
	{
		TrackPoint tpTrackPoint;
		Vector vTrackPos;

		for(int i = 0; i < m_aTrackPoints.size(); i++)
		{
			tpTrackPoint = (TrackPoint) m_aTrackPoints.elementAt(i);
			
			if(tpTrackPoint.HasBonus())
			{
				vTrackPos = tpTrackPoint.GetPosition();

				vTrackPos.fY = vCarPos.fY;

				if(vTrackPos.Distance(vCarPos) < tpTrackPoint.m_BonusDistanceSm)
				{
					return tpTrackPoint;
				}
			}
		}

		return null;
	}

	//Checks whether CurrentPoint is Bonus Point Returns true if approaching bonus point
	boolean SimpleBonusPoint(Vector CarPos, int iCurrPoint)
	{
		Vector BonusPointPrev = CarPos;
		Vector BonusPointCur = CarPos;

		float DistancePrev = 0.0F;
		float DistanceCur = 0.0F;

		if(IsTrackPointIndexValid(iCurrPoint))
		{
			TrackPoint Point = GetPoint(iCurrPoint);
			if (Point.HasBonus()) 
			{
				BonusPointCur = Point.GetPos();
				BonusPointCur.Sub(CarPos);
				BonusPointCur.fY = 0.0F;
				DistanceCur = BonusPointCur.Len();

				if(DistanceCur < Point.m_BonusDistanceSm)
					return true;

			}
		}

		int iPrevPoint = GetPrevPointNum(iCurrPoint);

		if(IsTrackPointIndexValid(iPrevPoint))
		{
			TrackPoint Point = GetPoint(iPrevPoint);
			if (Point.HasBonus()) 
			{
				BonusPointPrev = Point.GetPos();
				BonusPointPrev.Sub(CarPos);
				BonusPointPrev.fY = 0.0F;
				DistancePrev = BonusPointPrev.Len();

				if(DistancePrev < Point.m_BonusDistanceSm)
					return true;
			} 
		}

		return false;
	}

	float _WRONG_WAY_DOT = -0.5f;
	/**
	 * Compares the unit XZ direction of the current gate with the car direction, which is
	 * flattened and normalised in place. A dot product below -0.5 means the angle is over 120
	 * degrees, so the car counts as driving the wrong way.
	 */
	boolean SimpleWrongWay(Vector vDir, int iCurrPoint)
	{
		if (IsTrackPointIndexValid(iCurrPoint) == false)
		{
			return false;
		}

		//bramki
		int iNofGate = iCurrPoint;
		int iNofPrevGate = GetPrevPointNum(iCurrPoint);

		//wylicz wektor kierunku traka i sprawdz jego zgodnosc z kierunkiem samochodu.
		vTemp.Set(GetPoint(iNofGate).GetPos());
		vTemp.Sub(GetPoint(iNofPrevGate).GetPos());
		vTemp.fY =0.0F;		
		vTemp.Normalize();
		
		vDir.fY = 0.0f;
		vDir.Normalize();
		
		if (vTemp.Dot(vDir) < _WRONG_WAY_DOT)
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Returns 0 for an index outside the list.
	 */
	int GetPointSign(int iNofPoint)
	{
		if (iNofPoint >= 0 && iNofPoint < m_aTrackPoints.size())
		{
			TrackPoint cPoint = GetPoint(iNofPoint);
			return cPoint.GetSignNormal();
		}

		return 0;
	}	
	
	
	int GetTrackPointsCount()
	{
		if (m_aTrackPoints == null)
		{
			return 0;
		}
		return m_aTrackPoints.size();
	}

	boolean IsLooped()
	{
		return m_bLooped;
	}


	//Zwraca glowny typ podloza mapy; zimowy odpowiednik, jesli mapa zimowa lub pada snieg
	int GetPrimarySurfaceType()
	{
		// Surface indices 1-4 and 16-19 map in order onto 30-33, and any other index passes
		// through unchanged. Example: 17 on a winter map gives 31.
		if(IsWinterMap() || (m_TrackModule.GetRace().m_Weather.IsSnowyWeather()))
		{
			if (m_iPrimarySurfaceType == 1) return 30;
			if (m_iPrimarySurfaceType == 2) return 31;
			if (m_iPrimarySurfaceType == 3) return 32;
			if (m_iPrimarySurfaceType == 4) return 33;
			if (m_iPrimarySurfaceType == 16) return 30;
			if (m_iPrimarySurfaceType == 17) return 31;
			if (m_iPrimarySurfaceType == 18) return 32;
			if (m_iPrimarySurfaceType == 19) return 33;
		}

		return m_iPrimarySurfaceType;
	}

	boolean IsWinterMap()
	{
		return m_bWinterMap;
	}	
	
	/**
	 * Reads in exactly the order SGSaveChunk writes. A chunk with another ID loads nothing but is
	 * still deleted. Track length and point distances are not stored, so SGUpdate has to rebuild
	 * them.
	 */
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[TrackDescription.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		if (cFC.GetID() == EXRSGChunks._CHK_TRACKDESCRIPTION)
		{
			int iTrackPoints = cFC.LoadInt();
			m_aTrackPoints = new java.util.Vector(iTrackPoints);
			for (int i = 0; i < iTrackPoints; i++)
			{
				TrackPoint trackPoint = (TrackPoint)cFC.LoadObjectRef();
				m_aTrackPoints.add(trackPoint);
			}
			super.SGLoadChunk(cFC);
			m_bLooped = cFC.LoadBool();
			m_iStartTrackCheckpointIdx = cFC.LoadInt();
			m_iEndTrackPointIdx = cFC.LoadInt();			
			m_iStartTrackPointIdx = cFC.LoadInt();
			m_aCheckpoints = cFC.LoadIntArray();

			m_iPrimarySurfaceType = cFC.LoadInt();
			m_bWinterMap = cFC.LoadBool();	
		}
		cFC.delete();
	}

	/**
	 * Any change to this field order must be mirrored in SGLoadChunk.
	 */
	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[TrackDescription.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_TRACKDESCRIPTION, cFCParent);		
		cFC.SaveInt(m_aTrackPoints.size());
		for (int i = 0; i < m_aTrackPoints.size(); i++)
		{
			cFC.SaveObjectRef(GetPoint(i));
		}
		
		super.SGSaveChunk(cFC);
		cFC.SaveBool(m_bLooped);
		cFC.SaveInt(m_iStartTrackCheckpointIdx);
		cFC.SaveInt(m_iEndTrackPointIdx);
		cFC.SaveInt(m_iStartTrackPointIdx);
		cFC.SaveIntArray(m_aCheckpoints);

		cFC.SaveInt(m_iPrimarySurfaceType);
		cFC.SaveBool(m_bWinterMap);

		cFC.delete();
	}

	
	public void SGUpdate()
	{
		// Rebuilds checkpoints, length and per-point distances from the restored points before the
		// superclass update.
		CalculateAllCheckpoints();

		super.SGUpdate();
	}	
	
	/**
	 * Resets the bonus state of each point in the list with the same flag.
	 */
	void ResetBonusPoints(boolean EnableBonus)
	{
		for(int i = 0; i < m_aTrackPoints.size(); i++)
		{
			TrackPoint Point = GetPoint(i);
			Point.ResetBonus(EnableBonus);
		}
	}
}
