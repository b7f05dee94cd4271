/**
 * Race tracer for a normal checkpoint track: Init reads the road map and HUD map from the track
 * definition or the race info, builds a TrackDescriptionNormal and sizes the checkpoint-time
 * array, and most other methods delegate to that description. It also seeds lap start times when
 * the race clock starts, finds a starting position and heading on the ground, and saves or loads
 * its description reference in a save-game chunk. IsWinter, ResetBonusPoints and
 * CalculateTotalBonus use m_cTrackDesc without a null check, so Init or SGLoadChunk must set it
 * first.
 */
public class NormalRaceTracer extends TimeRaceTracer implements IRaceTracer,IReplayTrackDescription
{
	TrackDescriptionNormal m_cTrackDesc = null;
	
	/**
	 * Replaced by a HudMap key or, when there is no track definition, by the race info.
	 */
	String m_sHUDMap = "er_t_red.png";
	public String GetHUDMap() { return m_sHUDMap; }
	

	public void delete()
	{
		super.delete();
	}
	
	int m_nError = 0;	
	public void Init(TrackModule cModule, ParseKeyword cTrackDef, RaceInfo cRace)
	{
		super.Init(cModule, cTrackDef, cRace);
		// Used when the definition has no RoadMap key.
		String sRoadMap = "Data/Interface/NoRespawn.png";
		String sHudMap = "";
		
		if (cTrackDef != null)
		{
			ParseKeyword cKey = null;
			for (cKey = cTrackDef.GetChild(); cKey!=null; cKey = cKey.GetNext())
			{
				if (cKey.Equals("Objects"))
					cModule.LoadObjectsSelection(cKey.GetSParam(0));
		
				if (cKey.Equals("RoadMap"))
					sRoadMap = cKey.GetSParam(0);

				if (cKey.Equals("HudMap"))
					m_sHUDMap = cKey.GetSParam(0);		
			}
		} else {
			sRoadMap = cRace.m_sRoadMap;
			m_sHUDMap = cRace.m_sHUDMap;
		}
		
		
		m_cTrackDesc = (TrackDescriptionNormal)CreateObject("TrackDescriptionNormal");
		// m_nError keeps the status returned by the description's Init.
		m_nError = m_cTrackDesc.Init(sRoadMap); 		  

		int iCheckpoints = m_cTrackDesc.GetCheckpointsNum();
		int nAdditionalCheckpoint = 0;
		
		if (m_cTrackDesc.IsLooped())
			nAdditionalCheckpoint = 1;
		
		// One slot per checkpoint per lap, plus one for a looped track: 5 checkpoints, 3 laps,
		// looped gives 16. The lap count comes from the module's race, not from cRace.
		int iAllCheckpoints = iCheckpoints * cModule.m_Race.GetRaceInfo().GetLapsCount() + nAdditionalCheckpoint;
		m_aCheckpointsTimes = new CheckpointTime[iAllCheckpoints];
		
	}
	
	public void InitHUD(HUD cHUD, boolean bSpectator)
	{
		cHUD.InitHUDNormalRace(m_sHUDMap, bSpectator);

		m_TotalBonus = CalculateTotalBonus();
		cHUD.SetTotalBonus(m_TotalBonus);
		
	}	

	public void StartTimers()
	{
		m_cModule.GetRace().GetClock().StartRaceTime();

		for (int i = 0; i < m_cModule.GetRace().GetDriversCount(); i++)
		{
			RaceDriver cDrv = m_cModule.GetRace().GetDriver(i);
			
			// Only cars whose lap start is still -1 get 0; cars that already have a start time
			// keep it.
			if(cDrv.GetCar() != null && cDrv.GetCar().GetCarTracer().GetLapStartTime() == -1)
				cDrv.GetCar().GetCarTracer().SetLapStartTime(0);
		}
		
		m_cModule.GetRace().GetHUD().SetCurrentBonus(0);
	}
	
	public ICarTracer CreateCarTracer(CarInRace cCar)
	{
		NormalRaceCarTracer cTracer = (NormalRaceCarTracer)CreateObject("NormalRaceCarTracer");
		cTracer.Init(cCar);
		return cTracer;
	}
	

	public int GetPointsCount()
	{
		if (m_cTrackDesc == null) 
			return 0;
		
		// A looped track counts all its points; an open one only those between its start and end
		// index.
		if (m_cTrackDesc.IsLooped() == true)
			return m_cTrackDesc.GetTrackPointsCount();
		else
			return m_cTrackDesc.GetEndPointIdx() - m_cTrackDesc.GetStartPointIdx();
	}
	
	public void SetPointNearestCamera(int iPointIndex, ReplayCameraTag cCameraTag)
	{
		if (m_cTrackDesc == null) 
			return;
		m_cTrackDesc.SetPointNearestCamera(iPointIndex, cCameraTag);
	}
	
	public ReplayCameraTag GetPointNearestCamera(int iPointIndex)
	{
		if (m_cTrackDesc == null) 
			return null;
		return m_cTrackDesc.GetPointNearestCamera(iPointIndex);
	}

	public Vector GetPointPos(int iPointIndex)
	{
		if (m_cTrackDesc == null) 
			return null;
		return m_cTrackDesc.GetPointPos(iPointIndex);
	}
		
	public boolean IsLooped()
	{
		if (m_cTrackDesc == null) 
			return false;
		return m_cTrackDesc.IsLooped();
	}
	
	public void DriverFinishedTheRace(RaceDriver cDriver)
	{
		m_cModule.GetRace().DriverFinishedTheRace(cDriver);;
	}
	
	public void GetFirstTrackPointInformation(Vector vPos, Vector vDir)
	{
		if((m_cTrackDesc == null) || (vPos == null) || (vDir == null) || (m_cTrackDesc.GetCheckpointsNum() <= 1))
			return;

		// vPos first holds checkpoint 1, so vDir becomes the unit vector from checkpoint 0 to 1;
		// then vPos is reset to checkpoint 0 and dropped onto the ground. With fewer than two
		// checkpoints both vectors stay untouched.
		vPos.Set(m_cTrackDesc.GetCheckpointPos(1));
		vDir.Set(vPos);
		vDir.Sub(m_cTrackDesc.GetCheckpointPos(0));
		vDir.Normalize();
		
		vPos.Set(m_cTrackDesc.GetCheckpointPos(0));
		GetFrom2dTo3dTrackPos(vPos);
	}

	public void GetFrom2dTo3dTrackPos(Vector vPos)
	{
		Vector vTraceStart = new Vector(vPos.fX, vPos.fY + 200.0f, vPos.fZ);
		Vector vTraceEnd = new Vector(vPos.fX, vPos.fY - 200.0f, vPos.fZ);
		float fTerrainH = m_cModule.TerrainHeight(vPos.fX, vPos.fZ);

		// keep the vertical trace range around the terrain surface
		if(fTerrainH > vTraceStart.fY-10.f)
		{		
			vTraceStart.fY = fTerrainH + 200.0f;
			vTraceEnd.fY = fTerrainH - 200.0f;	
		}
		else if(fTerrainH < vTraceEnd.fY)
			vTraceEnd.fY = fTerrainH - 100.0f;	

		m_cModule.TraceForCollision(vTraceStart, vTraceEnd, null);

		// The new height is read from vTraceEnd after the trace and lifted by 1.
		vTraceEnd.fY += 1.0f;
		vPos.fY = vTraceEnd.fY;
	}
		
	public boolean AreTyresSuitableForTheRace(int iTyresType)
	{
		if(m_cTrackDesc != null)
			return SurfaceDescription.IsTireSuitableForTheTrack(m_cTrackDesc.GetPrimarySurfaceType(), iTyresType);

		// Without a track description any tyre type is accepted.
		return true;
	}

	public boolean IsWinter()
	{
		return m_cTrackDesc.IsWinterMap();
	}


	public void SGLoadChunk(FileChunk cParentFC)
	{
		// Loading mirrors SGSaveChunk: parent data first, then a child chunk with the
		// normal-tracer id holding the base data again and the description reference; any other id
		// leaves m_cTrackDesc as it was.
		super.SGLoadChunk(cParentFC);
		FileChunk.Log("[NormalRaceTracer.SGLoadChunk]\n");
		
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		
		if(cFC.GetID() == EXRSGChunks._CHK_RACE_TRACER_NORMAL)
		{
			super.SGLoadChunk(cFC);
			this.m_cTrackDesc = (TrackDescriptionNormal)cFC.LoadObjectRef();
		}
		
		cFC.delete();
	}
	
	public void SGSaveChunk(FileChunk cFCParent)
	{
		super.SGSaveChunk(cFCParent);
		FileChunk.Log("[NormalRaceTracer.SGSaveChunk]\n");
		
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_RACE_TRACER_NORMAL, cFCParent);
		
		// Base data is written both to the parent and inside the child chunk, and SGLoadChunk
		// reads them back in that same order.
		super.SGSaveChunk(cFC);
		
		cFC.SaveObjectRef(m_cTrackDesc);
		
		cFC.delete();
		
	}
	
	public void SGUpdate()
	{
		super.SGUpdate();
	}
	
	public void ResetBonusPoints(boolean EnableBonus)
	{
		m_cTrackDesc.ResetBonusPoints(EnableBonus);
	}

	int CalculateTotalBonus()
	{
		return m_cTrackDesc.CalculateTotalBonus();
	}
	
}
