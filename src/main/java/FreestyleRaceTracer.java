//////////////////////////////////////////////////
public class FreestyleRaceTracer extends TimeRaceTracer implements IRaceTracer
//////////////////////////////////////////////////
					{
	/**
	 * Track description that supplies the orientation points, the bonus points and the primary
	 * surface type. Init creates one only while this field is still null, so a reference already
	 * restored by SGLoadChunk is kept.
	 */
	TrackDescriptionFreestyle m_cTrackDesc = null;
	
	/**
	 * Default HUD map. Init replaces it with a "HudMap" key or, when there is no track definition,
	 * with the race info's HUD map.
	 */
	String m_sHUDMap = "er_t_red.png";
	/**
	 * Limit compared against the race clock. Init stores 60 times the "TimeLimit" parameter, so
	 * 2.5 becomes 150. A value of zero or less turns off both checks in IsTimeOrBonusLimitOver.
	 */
	float m_fTimeLimit = 0;
	/**
	 * Fallback start pose stored by SetCarStartPosDir as references, not copies.
	 * GetFirstTrackPointInformation uses it only when the track has no first orientation point and
	 * both vectors are non-null.
	 */
	Vector m_CarStartPos= null, m_CarStartDir= null;

	//-----------------------------------------
	public String GetHUDMap()
	//-----------------------------------------
		{	return m_sHUDMap;	}
	
	////////////////////////////////////////////////
	public void delete()		
	////////////////////////////////////////////////
		{
			super.delete();
		}

	/**
	 * Holds the value returned by the track description's Init for the road map.
	 */
	int m_nError = 0;
	////////////////////////////////////////////////
	public void Init(
				TrackModule cModule, 
				ParseKeyword cTrackDef , RaceInfo cRace)
	////////////////////////////////////////////////
		{	
			// The base class initialises first, so the keys read below overwrite its defaults.
			super.Init(cModule, cTrackDef, cRace);
			
			// Road map used when the track definition has no "RoadMap" key.
			String sRoadMap = "Data/Interface/NoRespawn.png";
			if(cTrackDef != null)
			{
			ParseKeyword cKey = null;
			// Child keys are read in order. A repeated RoadMap, HudMap or TimeLimit key leaves the
			// last value, while every "Objects" key triggers its own object load.
			for (cKey = cTrackDef.GetChild(); cKey != null; cKey = cKey.GetNext())
				{
				if (cKey.Equals("Objects"))
						cModule.LoadObjectsSelection(cKey.GetSParam(0));
				if (cKey.Equals("RoadMap"))
						sRoadMap = cKey.GetSParam(0);
				if (cKey.Equals("HudMap"))
						m_sHUDMap = cKey.GetSParam(0);
				if (cKey.Equals("TimeLimit"))
					m_fTimeLimit =  60.f *cKey.GetFParam(0);
				}
			}else
			{// no track definition: take the maps from the race info
				// This branch requires cRace to be non-null.
				sRoadMap = cRace.m_sRoadMap;
				m_sHUDMap = cRace.m_sHUDMap;
			}
			if(m_cTrackDesc == null)
			{
				m_cTrackDesc 
				= (TrackDescriptionFreestyle)CreateObject("TrackDescriptionFreestyle");
						m_nError = m_cTrackDesc.Init(sRoadMap);
			}
			// One checkpoint slot per orientation point, with every element starting as null. Both
			// branches above guarantee that m_cTrackDesc exists at this point.
			m_aCheckpointsTimes = new CheckpointTime[m_cTrackDesc.GetOrientationPointsNum()];
		}

////////////////////////////////////////////////
public int GetOrientationPointsNum()
////////////////////////////////////////////////
{
	// Reports zero before any track description exists.
	if(m_cTrackDesc == null)
		return 0;
	return m_cTrackDesc.GetOrientationPointsNum();
}
	
	
	
	//--------------------------------------
	public ICarTracer CreateCarTracer(CarInRace cCar)
	//--------------------------------------
			{
				FreestyleRaceCarTracer cTracer = (FreestyleRaceCarTracer)CreateObject("FreestyleRaceCarTracer");
				cTracer.Init(cCar);
				return cTracer;
			}
					
	//--------------------------------------
	public void DriverFinishedTheRace(RaceDriver cDriver)
	//--------------------------------------
			{	cDriver.GetRace().DriverFinishedTheRace(cDriver);
			}
											
	//--------------------------------------
	 public void InitHUD(HUD cHUD, boolean bSpectator)								
	//--------------------------------------
			{	
				// The total bonus is computed once here and cached in m_TotalBonus.
				// IsTimeOrBonusLimitOver later compares the collected bonus points against it.
				cHUD.InitHUDFreestyleRace(bSpectator);
				m_TotalBonus = CalculateTotalBonus();
				cHUD.SetHUDFreeRide(m_TotalBonus, m_fTimeLimit);
			}
	
	
	//-----------------------------------------
	public void StartTimers()
	//-----------------------------------------
	{
		// Starts the race clock and, only when a HUD exists, resets the displayed bonus to 0.
		m_cModule.GetRace().GetClock().StartRaceTime();
		if(m_cModule.GetRace().GetHUD() != null)
			m_cModule.GetRace().GetHUD().SetCurrentBonus(0);
	}
	
	
	//////////////////////////////////////////////////////////////////
	public void GetFirstTrackPointInformation(Vector vPos, Vector vDir)
	//////////////////////////////////////////////////////////////////
		{	if(m_cTrackDesc == null || vPos == null || vDir == null)
				return;
			OrientationPoint cPoint = m_cTrackDesc.GetFirstOrientationPoint();
			if(cPoint== null)
			{	vPos.Zero();
				vDir.Set(Vector.Forward);
				if(m_CarStartDir != null && m_CarStartPos != null)
				{
					vPos.Set(m_CarStartPos);
					vDir.Set(m_CarStartDir);			
				}
				return;
			}
			OrientationPoint cPointNext = cPoint.cNext;
			if(cPointNext != null) {	
				// The direction runs from the first point to the next. For example, points (0,0,0)
				// and (3,0,4) give (3,0,4), which normalises to (0.6,0,0.8). A single point falls
				// back to +X instead.
				cPointNext.GetPosition(vDir); vDir.Sub(cPoint.GetPosition());
				vDir.Normalize();
			}
			else vDir.Set(new Vector(1.f,0.f,0.f));// dx = 1 dy = 0;
			vPos.Set(cPoint.GetPosition());
			// The 2D track position is dropped onto the surface height.
			GetFrom2dTo3dTrackPos(vPos);
		}

	//////////////////////////////////////////////////////////////////
	public void GetFrom2dTo3dTrackPos(Vector vPos)
	//////////////////////////////////////////////////////////////////
			{	Vector vTraceStart = new Vector(vPos.fX, vPos.fY+200.f, vPos.fZ);
				Vector vTraceEnd = new Vector(vPos.fX, vPos.fY-200.f, vPos.fZ);
			
				// The vertical probe is normally ±200 around vPos.fY and is moved to follow the
				// terrain. With fY 0 and terrain at 250 (above 190), it becomes 450 to 50. With
				// terrain at -300 (below -200), only the end drops to -400.
				float fTerrainH = m_cModule.TerrainHeight(vPos.fX, vPos.fZ);
					if (fTerrainH > (vTraceStart.fY - 10.f))
					{	vTraceStart.fY = fTerrainH + 200.f;
						vTraceEnd.fY = fTerrainH - 200.f;
					}
					else if (fTerrainH < (vTraceEnd.fY))
						vTraceEnd.fY = fTerrainH - 100.f;
					
				// The trace's return value is not used. The height below is read from vTraceEnd
				// after this call.
				m_cModule.TraceForCollision(
					vTraceStart, 
					vTraceEnd, 
					null);		
				vTraceEnd.fY+=1.f;
				// The final height is vTraceEnd.fY plus 1.
				vPos.fY=vTraceEnd.fY;
			}
							
	//////////////////////////////////////////////////////////////////
		public boolean AreTyresSuitableForTheRace(int iTyresType)
	//////////////////////////////////////////////////////////////////
		{	if (m_cTrackDesc != null)
				return SurfaceDescription.IsTireSuitableForTheTrack(m_cTrackDesc.GetPrimarySurfaceType(), iTyresType);
			// Without a track description, any tyre type is accepted.
			return true;
		}

		//------------------------------------------------------
		public boolean IsWinter()
		//------------------------------------------------------
			{
				// Freestyle tracks never report winter conditions.
				return false;
			}
													
	//--------------------------------------------
	public void SGLoadChunk(FileChunk cParentFC)
	//--------------------------------------------
			{
				FileChunk.Log("[FreestyleRaceTracer.SGLoadChunk]\n");
				FileChunk cFC = GameObject.LoadChunk(cParentFC);
				// Only a chunk with the freestyle tracer ID restores the base state and the
				// description reference. Any other chunk is skipped, but it is still released
				// below.
				if (cFC.GetID() == EXRSGChunks._CHK_RACE_TRACER_FREESTYLE)
					{
						super.SGLoadChunk(cFC);
						m_cTrackDesc = (TrackDescriptionFreestyle)cFC.LoadObjectRef();
					}	
					
				cFC.delete();
					
				}
				
	//--------------------------------------------
	public void SGSaveChunk(FileChunk cFCParent)
	//--------------------------------------------
			{
				FileChunk.Log("[FreestyleRaceTracer.SGSaveChunk]\n");
				FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_RACE_TRACER_FREESTYLE, cFCParent);						
				// The base state is written before the description reference. SGLoadChunk reads
				// them in the same order, so the two methods must stay in step.
				super.SGSaveChunk(cFC);
				cFC.SaveObjectRef(m_cTrackDesc);
				cFC.delete();
				}
	
	//////////////////////////////////////////////////////////////////
	public void SGUpdate()
	//////////////////////////////////////////////////////////////////
		{
		}
		
		public void ResetBonusPoints(boolean EnableBonus)
		{
			// Requires m_cTrackDesc to be set, either by Init or by SGLoadChunk.
			m_cTrackDesc.ResetBonusPoints(EnableBonus);
		}
		int  CalculateTotalBonus()
		{
			return m_cTrackDesc.CalculateTotalBonus();
		}
		
	
	
	boolean IsTimeOrBonusLimitOver()
	{
		// A time limit of zero or less disables the bonus check as well, even when the total bonus
		// is positive.
		if(m_fTimeLimit <= 0)
			return false;
		Race CurRace = RallyGame.GetCurrentTrackModule().GetRace();
		if(CurRace == null)
			return false;
		
		// The bonus ends the race once the collected points reach the total. For example, 10 of 10
		// returns true, while a total of 0 skips this check.
		if(m_TotalBonus > 0 && CurRace.GetRaceInfo().GetBonusPoints() >= m_TotalBonus)
			return true;
		if(m_fTimeLimit > 0)
		{	float RaceTime = CurRace.GetClock().GetRaceTime();
			// With a limit of 150, the race ends once the clock shows 150 or more.
			if(RaceTime >= m_fTimeLimit)
				return true;
			
		}
		return false;
		
	}
	
	void SetCarStartPosDir(Vector vPos, Vector vDir)
	{
		// Only the references are stored, so later changes to the caller's vectors affect the
		// start pose.
		m_CarStartPos=vPos;
		m_CarStartDir=vDir;
	}
}
