/**
 * Assigns a replay camera tag to the points of the race tracer's track description, starting from
 * Initialize. The main path gathers the camera tags that have a start range tag. It snaps each
 * range tag to its nearest track point, measured with the point's height set to terrain height,
 * and marks that point with the camera. It then carries each camera forward along the points to
 * the next marked point, and fills the leading gap by wrapping from the last point on a looped
 * track or by copying the first marked camera otherwise. When no camera has a start range, a
 * fallback gives each point the closest camera found within a search radius that grows until one
 * appears. Both paths return false when there are no camera tags or the tracer does not implement
 * IReplayTrackDescription.
 */
class ReplayCameraManager 
{
	// referencja na track module
	TrackModule		m_cTrackModule;

	// markery
	static final int REPLAY_TAGS_CONNECTIONS_MARKER = 1001;

	// konstruktor
	ReplayCameraManager(TrackModule cTrackModule)
	{
		m_cTrackModule = cTrackModule;
	}
	

	//==================
	// Initialize
	//==================
	void Initialize()
	{
		// generuj po³¹czenia miêdzy tagami
		GenerateReplayTagsConnection();
	}


	
	/** Laczy ze soba punkty trasy i tagi kamer. 
	 */
	private boolean GenerateReplayTagsConnection()
	{
		// jesli nie ma tagow do kamery to nic nie generuj

		GameObject[] tagGamObjects = GameObject.GetObjectsFromClassModule( "ReplayCameraTag", m_cTrackModule );
		
		// No camera tags at all means there is nothing to connect, so the failure is logged and
		// false is returned; Initialize discards this result.
		if (tagGamObjects.length == 0)
		{
			GameObject.CrashLogError( "[ReplayManager]There are no replayCamTags!!!\n" );
			return false;
		}

		java.util.Vector<ReplayRangeTag> rangeTags = new java.util.Vector<ReplayRangeTag>();
		// The two vectors are filled in step, so index i of rangeTags and index i of
		// rangeTagsStartCams belong to the same camera; the loop that marks points relies on this
		// pairing.
		java.util.Vector<ReplayCameraTag> rangeTagsStartCams = new java.util.Vector<ReplayCameraTag>(); // ktory replaycamTag odpowiada ktoremu ReplayRangeTag
		for (int i = 0; i < tagGamObjects.length; i++)
		{
			ReplayRangeTag tag = ((ReplayCameraTag) tagGamObjects[i]).m_cStartRange;
			if (tag != null) 
			{
				rangeTags.add(tag);
				rangeTagsStartCams.add((ReplayCameraTag) tagGamObjects[i]);
			}
		}

		// Range tags are optional per camera, but if none of the cameras has one, the
		// distance-based fallback handles the whole track instead.
		if (rangeTags.size() == 0)
		{
			// brak regionow startowych - laczenie wg odleglosci
			return GenerateReplayTagsConnectionWithoutRangeTags();
		}

		// pobieram dostep do TrackDescription
		IReplayTrackDescription cTrackDesc = null;
		IRaceTracer cTracer = m_cTrackModule.GetRace().GetRaceTracer();

		// tutaj bede pobieral tablice punktow wraz z kamerami
		
		if (cTracer instanceof IReplayTrackDescription)
		{
			cTrackDesc = (IReplayTrackDescription) cTracer;	
		}
		// The point data is reached only through the tracer cast to IReplayTrackDescription, so
		// any other tracer type ends the connection with false.
		if (cTrackDesc == null) return false;

		int iPointsCount = cTrackDesc.GetPointsCount();
		Vector [] avTrackPoints = null;
		
		// With zero track points the array stays null, and FindNearestPointToRangeTag then returns
		// -1.
		if (iPointsCount != 0)
		{
			// dostep do punktow trasy
			avTrackPoints = new Vector[iPointsCount];
			for (int i=0; i<iPointsCount; i++) 
			{
				avTrackPoints[i] = new Vector( cTrackDesc.GetPointPos(i) );
				// The height is replaced with the terrain height at the point's X/Z before any
				// distance to a range tag is measured.
				avTrackPoints[i].fY = m_cTrackModule.TerrainHeight(avTrackPoints[i].fX, avTrackPoints[i].fZ );
			}		
		}

		// najblizszy punkt do tagu
		for (int i = 0; i < rangeTags.size(); i++)
		{
			Object cTag = rangeTags.elementAt(i);
			if (!(cTag instanceof ReplayRangeTag))
			{
				GameObject.CrashLogError( "cTag not ReplayRangeTag <" + cTag.getClass().getName() + "> <" + ((GameObject)cTag).GetUniqueID() + ">\n" );
				continue;
			}
				
			Vector vPos = ((ReplayRangeTag) cTag).GetPosition();

			if( vPos == null )
			{
				GameObject.CrashLogError( "cTag == null!\n" );
			}

			int iNearestTrackPoint = FindNearestPointToRangeTag(avTrackPoints, vPos);

			// If two range tags share the same nearest point, the camera processed later
			// overwrites the earlier one.
			cTrackDesc.SetPointNearestCamera(iNearestTrackPoint, rangeTagsStartCams.elementAt(i));
		}
		
		ReplayCameraTag cCurrentCameraTag = null;
		// Forward fill: with 10 points and cameras marked at points 3 and 7, points 4-6 get the
		// camera of 3 and points 8-9 get the camera of 7, while points 0-2 stay null.
		for (int i = 0; i < iPointsCount; i++)
		{
			ReplayCameraTag cTag = cTrackDesc.GetPointNearestCamera(i);
			if (cTag == null)
			{
				cTrackDesc.SetPointNearestCamera(i, cCurrentCameraTag);
			}
			else
			{
				cCurrentCameraTag = cTag;
			}
		}
		
		if (cTrackDesc.IsLooped())
		{
			// On a loop the last point already holds the camera carried to the end. In the
			// example, points 0-2 receive the camera of point 7, and the loop stops at the first
			// marked point.
			cCurrentCameraTag = cTrackDesc.GetPointNearestCamera(iPointsCount - 1);

			for (int i = 0; i < iPointsCount; i++)
			{
				ReplayCameraTag cTag = cTrackDesc.GetPointNearestCamera(i);
				if (cTag != null)
				{
					return true;
				}
				else
				{
					cTrackDesc.SetPointNearestCamera(i, cCurrentCameraTag);
				}
			}

			return true;
		}
		else
		{
			// On an open track the leading gap takes the first marked camera instead: in the
			// example, points 0-2 receive the camera of point 3.
			for (int i = 0; i < iPointsCount; i++)
			{
				ReplayCameraTag cTag = cTrackDesc.GetPointNearestCamera(i);
				if (cTag != null)
				{
					cCurrentCameraTag = cTag;

					for (int j = 0; j < i; j++)
					{
						cTrackDesc.SetPointNearestCamera(j, cCurrentCameraTag);
					}

					break;
				}
			}

			return true;
		}
	}

	/**
	    Zwraca indeks punktu trasy najblizszego podanej pozycji.
	*/
	private int FindNearestPointToRangeTag(Vector[] points, Vector point) 
	{	
		
		// sanity
		if( points == null )
		{
			// Without a point array there is no index to return, so -1 is returned.
			return -1;
		}
	
		
		// The search starts from point 0 and replaces the best only on a strictly smaller value,
		// so on ties the lowest index wins.
		int nearest = 0;
		float tempDist, 
			  sqrDist = point.Distance2(points[0]);
		for (int i = 1; i<points.length; i++) 
		{
			tempDist = point.Distance2(points[i]);
			if (tempDist < sqrDist) 
			{
				sqrDist = tempDist;
				nearest = i;
			}
		}
		return nearest;
	}


	/**
		Laczenie tagow kamer z punktami trasy 
		bez tagow wskazujacych start

		Metoda Backupowa !
	*/
	private boolean GenerateReplayTagsConnectionWithoutRangeTags()
	{
		GameObject[] aObjects=GameObject.GetObjectsFromClassModule("ReplayCameraTag",m_cTrackModule);

		if(aObjects.length==0)
		{
			GameObject.CrashLogError("[ReplayCameraManager.GenerateReplayTagsConnectionWithoutRangeTags] There are no replayCamTags!\n");
			return false;
		}


		IReplayTrackDescription cTrackDesc = null;

		// pobieram dostep do TrackDescription
		IRaceTracer cTracer = m_cTrackModule.GetRace().GetRaceTracer();

		
		if (cTracer instanceof IReplayTrackDescription)
		{
			cTrackDesc = (IReplayTrackDescription) cTracer;	
		}
		if (cTrackDesc == null) return false;

		// The initial search radius is 3000. After every empty search it is multiplied by 1.3,
		// giving 3000, 3900, 5070 and so on, until a camera is found.
		final float fSuccessSearchRange = 3000;
		int iPointsCount = cTrackDesc.GetPointsCount();

		// zasieg szukania nie jest resetowany miedzy punktami
		float fRange = fSuccessSearchRange;

		for(int i=0;i<iPointsCount;i++)
		{
			Vector vPointPosition = cTrackDesc.GetPointPos( i );
			// The point's height is set to the terrain height before it is used as the centre of
			// the radius search.
			vPointPosition.fY = m_cTrackModule.TerrainHeight( vPointPosition.fX, vPointPosition.fZ );
		
			GameObject[] acTags = null;

			// petla ktora bedzie zwiekszala zasieg aktualna szukania kamery do skutku
			while( true )
			{
				// szukanie w aktualnym zasiegu
				acTags = m_cTrackModule.GetObjectsInRadiusFromClass( vPointPosition, fRange,"ReplayCameraTag" );


				if( acTags.length > 0 )
				{
					// ustalanie najblizszej kamery
					int nFound = 0;
					// Among the cameras inside the radius, the one with the smallest Distance to
					// the point is chosen; on equal distances the first one found is kept.
					float fDistance = vPointPosition.Distance( ((ReplayCameraTag) acTags[0]).GetPosition() );

					// petla po kamerach
					for(int nCamera=1;nCamera<acTags.length;nCamera++)
					{
						float fDist2 = vPointPosition.Distance( ((ReplayCameraTag) acTags[nCamera]).GetPosition() );

						if( fDist2 < fDistance )
						{
							nFound = nCamera;
							fDistance = fDist2;
						}
					}

					cTrackDesc.SetPointNearestCamera(i, (ReplayCameraTag) acTags[nFound]);
					// Because the radius is never reset, every later point begins its search at
					// whatever radius the previous points had grown it to.
					break;
				}
	
				// przy niepowodzeniu zwiekszam przeszukiwana odleglosc
				fRange *= 1.3f;
			}

			
		}



		return true;
	}

}
