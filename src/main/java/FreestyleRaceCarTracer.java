/**
 * Tracks one car through a freestyle race. The race has no laps, only an ordered chain of
 * orientation points taken from a TrackDescriptionFreestyle. Init runs SetupTracer to bind the
 * track description and the FreestyleRaceTracer; most other methods dereference these without
 * checks, so Init must come first. UpdateOnTrackPos polls at most every 0.1 time units and checks
 * whether the car is inside the current point's radius on the xz plane. If so, CheckpointPassed
 * records the time, ranks up to four drivers for the HUD, advances to the next point and moves the
 * marker mesh. A small text state machine shares m_iTextToSet and m_iCurrText between the bonus,
 * checkpoint and gear updates and the one-second HideCheckpointPassed callback.
 */
public class FreestyleRaceCarTracer extends TimeRaceCarTracer
								   implements ICarTracer
{

	boolean		m_IsFreeRide = true;
	/**
	 * Latches once the race tracer reports the time or bonus limit, so the finish is reported only
	 * once per run; Init, Start and StartRace clear it.
	 */
	boolean		m_IsTimeOrBonusLimitOver = false;
	int			m_BonusPoints = 0;
	
	/**
	 * Index of the point the car must reach next. It only counts upward, and GetOnTrackPos divides
	 * it by the point count.
	 */
	int					m_iCurrOrientationPoint = 0;
	OrientationPoint	m_CurrOrientationPoint = null;

	/**
	 * HUD text indices. Values 0 to 7 index m_aHUDTexts and m_TextScale in parallel, and -1 means
	 * no text, which GetTextScale maps to scale 1.0.
	 */
	static int		_TEXT_NONE							= -1;
	
	static int		_TEXT_CHECKPOINT_PASSED				= 0;
	static int		_TEXT_BONUS_RECEIVED				= 1;
	
	static int		_TEXT_GEAR_LOW_OFF					= 2;
	static int		_TEXT_GEAR_LOW_ON					= 3;
	static int		_TEXT_GEAR_LOW_FAULT				= 4;
	static int		_TEXT_AWD_FAULT						= 5;
	static int		_TEXT_AWD_ON						= 6;
	static int		_TEXT_AWD_OFF						= 7;
	String			m_BonusText;
	
	/**
	 * The bonus entry is overwritten with the text of each collected bonus point before it is
	 * shown.
	 */
	String 	m_aHUDTexts[] = 
		{"&checkpointpassed&", "&bonusreceived&", "&gearlowoff&", "&gearlowon&", "&gearlowfault&", "&awdfault&", "&awdon&", "&awdoff&"};
	float	m_TextScale[] =
		{0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f};
	
	/**
	 * m_iTextToSet is the text wanted and m_iCurrText is the text last pushed to the HUD;
	 * UpdateHUDOnTrackPos only calls the HUD when they differ.
	 */
	int	m_iTextToSet 					= -1,
	 	m_iCurrText 					= -1;

	float		_MAX_CAR_UPSIDEDOWN_TIME = 3.0f;

	MeshObject			m_VisibleOrientationPoint = null;

	public void delete()
	{
		super.delete();
	}
	
	/**
	 * After the base cleanup this deletes the marker mesh, then drops the car and HUD references,
	 * so no tracer method that uses m_Car may run afterwards.
	 */
	public void OnDestroy()
	{
		super.OnDestroy();
		if (m_VisibleOrientationPoint != null)
		{
			m_VisibleOrientationPoint.delete();
			m_VisibleOrientationPoint = null;
		}
		m_Car = null;
		SetHUD(null);
	}
	
	
	FreestyleRaceTracer m_RaceTracer 					= null;
	
	TrackDescriptionFreestyle	m_TrackDesc		= null;
	int							m_iStartPosition= -1;
	
	/**
	 * Race time of the last full position check; it is compared against _MIN_TIME_BTW_POS_UPDATE
	 * to throttle UpdateOnTrackPos.
	 */
	float		m_fLastUpdatePosTime = 0;
	float		_MIN_TIME_BTW_POS_UPDATE = 0.1f;


	
	/**
	 * Returns early without a car or driver, which leaves m_RaceTracer and m_TrackDesc null. It
	 * also sizes the checkpoint time table to the number of orientation points.
	 */
	void SetupTracer()
	{
		if (m_Car == null)
			return;

		if (m_Car.GetDriver() == null)
			return;
		
		IRaceTracer cTracer = m_Car.GetDriver().GetRace().GetRaceTracer();
		if (cTracer instanceof FreestyleRaceTracer)
		{
			m_RaceTracer = (FreestyleRaceTracer)cTracer;
			if (m_RaceTracer.m_cTrackDesc instanceof TrackDescriptionFreestyle)
			{
				m_TrackDesc 	= m_RaceTracer.m_cTrackDesc;
			}
			else
			{
				m_TrackDesc		= null;
				GameObject.CrashLogError("[FreestyleRaceCarTracer.SetupTracer] Wrong track description type!\n");
			}
			InitCheckpointTimes(m_Car.GetDriver().GetRace(), m_TrackDesc.GetOrientationPointsNum());
		}
		else
		{
			m_RaceTracer 	= null;
			GameObject.CrashLogError("[FreestyleRaceCarTracer.SetupTracer] Wrong tracer type!\n");
		}
	}

	
	 float m_fLapStartTime 	= -1;
	 float m_fBestLapTime	= -1;

	public void SetLapStartTime( float fTime )
	{
		// no laps and therefore no lap time
	}

	public float GetLapStartTime()
	{
		// no laps and therefore no lap time
		return -1.0f;
	}

	public void SetBestLapTime( float fTime )
	{
		// no laps and therefore no lap time
	}

	public float GetBestLapTime()
	{
		// no laps and therefore no lap time
		return -1.0f;
	}

	
	void Init( CarInRace car ) 
	{
		m_Car	= car;

		SetupTracer();
		
		// Only the owning, non-ghost car gets a visible marker, so every later use of
		// m_VisibleOrientationPoint checks it for null.
		if(m_Car.bNetIsOwner && !m_Car.m_bGhost)
		{
			CreateOrientationPointMesh();
		}
		ResetBonusPoints(true);
		m_IsTimeOrBonusLimitOver = false;
	}
	
	
	/*---------------------------------------------------------------------------------
	|	SetHUD(HUD)
	+--------------------------------------------------------------------------------*/
	public void SetHUD(HUD cHUD)
	{
		super.SetHUD(cHUD);
		// Refreshes the newly attached HUD right away.
		if (cHUD != null)
			cHUD.SGUpdate();
	}

	
	void CreateOrientationPointMesh() 
	{
		m_VisibleOrientationPoint = (MeshObject) m_Car.CreateObjectNoInit("MeshObject");
		
		m_VisibleOrientationPoint.MeshName = "DATA\\OBJECTS\\FreestyleCheckpoint.3DA";
		m_VisibleOrientationPoint.InitObject();
		
		m_VisibleOrientationPoint.ClearFlag(32);
		m_VisibleOrientationPoint.ClearFlag(4096);
		m_VisibleOrientationPoint.ClearFlag(256);
		m_VisibleOrientationPoint.ClearFlag(67108864);
		m_VisibleOrientationPoint.SetLighting(false);
		m_VisibleOrientationPoint.EnableRendering(true);
		
		m_VisibleOrientationPoint.ActivateOnModule();
	}
	
	boolean		m_bShowingLastPoint = false;
	
	/**
	 * The finish mesh is loaded only when the kind of point changes, tracked by
	 * m_bShowingLastPoint, so moving between ordinary points never reloads a mesh.
	 */
	void SetOrientationPointMeshPos(Vector vPos, boolean bLastPoint) 
	{
		if (m_VisibleOrientationPoint != null) 
		{
			m_VisibleOrientationPoint.SetPositionWorld(vPos);
			if(bLastPoint)
			{
				m_bShowingLastPoint = true;
				m_VisibleOrientationPoint.MeshName = "DATA\\OBJECTS\\FreestyleCheckpointFinish.3DA";
				m_VisibleOrientationPoint.LoadMesh();
			}
			else
			{
				if(m_bShowingLastPoint)
				{
					m_bShowingLastPoint = false;
					m_VisibleOrientationPoint.MeshName = "DATA\\OBJECTS\\FreestyleCheckpoint.3DA";
					m_VisibleOrientationPoint.LoadMesh();
				}
			}
		}
	}

	void HideOrientationPointMesh( boolean DoHide )
	{
		if (m_VisibleOrientationPoint != null)
			m_VisibleOrientationPoint.EnableRendering( !DoHide);
	}
	
	
	float	_SPAWN_CAR_DISTANCE = 400.0f;


	/**
	 * Spawn point N-1 serves start position N. If it is missing, cars are lined up sideways from
	 * spawn point 0 instead.
	 */
	public void SetCarStartPosition(int iStartPosition)
	{
		// place the car at the start of the track
		// get the 1st point of the track
		
		m_iStartPosition		= iStartPosition;
		
		Vector				vStartPosition	= null;
		OrientationPoint	cPoint			= m_TrackDesc.GetFirstOrientationPoint();
		
		SpawnPoint spawnPoint = m_TrackDesc.GetSpawnPoint(iStartPosition - 1);
		if (spawnPoint == null)
		{
			GameObject.CrashLogWarning(new StringBuffer("No spawn point for Freestyle game mode player ").append(iStartPosition).append(", generating one\n").toString());
			spawnPoint = m_TrackDesc.GetSpawnPoint(0);
			// With no spawn points at all the car is parked high above the terrain at a fixed
			// corner, and the race tracer is not given a start direction.
			if (spawnPoint == null)
			{
				GameObject.CrashLogError("No spawn points (even one) for Freestyle game mode\n");
				m_Car.SetPositionWorld(new Vector(10000.0f, m_Car.TerrainHeight(10000.0f, 10000.0f) + 200.0f, 10000.0f));
				return;
			}
			// Without a first orientation point the direction defaults to +X, because the target
			// is one unit along X from the spawn point.
			vStartPosition = (cPoint != null)?cPoint.GetPosition():
											  new Vector(spawnPoint.GetPosition().fX + 1.0f, spawnPoint.GetPosition().fY, spawnPoint.GetPosition().fZ);
			vStartPosition.Sub(spawnPoint.GetPosition());
			vStartPosition.fY = 0.0f;
			vStartPosition.Normalize();

			// offset sideways, perpendicular to the direction towards the first point
			float fTemp = vStartPosition.fX;
			// Mapping (x, z) to (z, -x) turns the flattened direction 90 degrees. For example, +X
			// becomes -Z, and start position 3 is then placed 2 × 400 = 800 units along -Z from
			// spawn point 0.
			vStartPosition.fX = vStartPosition.fZ;
			vStartPosition.fZ = -fTemp;
			vStartPosition.Mul((iStartPosition - 1)*_SPAWN_CAR_DISTANCE);
			vStartPosition.Add(spawnPoint.GetPosition());
		} else {
			vStartPosition = spawnPoint.GetPosition();
		}
		// The car faces the first orientation point, or +X when there is none, and the same
		// direction is handed to the race tracer.
		Vector	vDir = (cPoint != null)?(new Vector(cPoint.GetPosition())):(new Vector(vStartPosition.fX + 1.0f, vStartPosition.fY, vStartPosition.fZ));
		vDir.Sub(vStartPosition);
		vDir.Normalize();
		
		m_Car.SetUpForwardPosFromTrace(vStartPosition, vDir);
		m_Car.m_vLastCarPos.Set(m_Car.GetPosition());
		m_RaceTracer.SetCarStartPosDir(m_Car.GetPosition(), vDir);
	}


	public void Start()
	{
		m_iCurrOrientationPoint = 0;
		m_CurrOrientationPoint = m_TrackDesc.GetFirstOrientationPoint();
		
		// Offline the marker is always placed; in a network module it is placed only for the car's
		// owner, the same rule as in CheckpointPassed.
		boolean bNetModule = ((TrackModule)m_Car.GetModule()).IsNetModule();
		
		if((m_CurrOrientationPoint != null) && (bNetModule && m_Car.bNetIsOwner || !bNetModule))
			SetOrientationPointMeshPos(m_CurrOrientationPoint.GetPosition(), false);
		SetupPointerObjects();
		ResetBonusPoints(true);
		m_IsTimeOrBonusLimitOver = false;
	}
	
	public void SetupPointerObjects()
	{
		// During a replay the pointer object is hidden; otherwise the owning, non-ghost car shows
		// it, and in network races the owner also sees the nearest-enemy markers.
		if (!m_Car.IsPlayingReplay())
		{
			if (m_Car != null && m_Car.m_Camera != null && m_Car.bNetIsOwner && !m_Car.m_bGhost)
				m_Car.m_Camera.ShowPointerObject(true);

			boolean bNetModule = ((TrackModule)m_Car.GetModule()).IsNetModule();

			if(bNetModule && (m_Car.m_Camera != null) && m_Car.bNetIsOwner)
				m_Car.m_Camera.ShowNearestEnemyObjects(true);
		}
		else if (m_Car != null && m_Car.m_Camera != null && m_Car.bNetIsOwner && !m_Car.m_bGhost)
			m_Car.m_Camera.ShowPointerObject(false);
	}
	
	public void StartRace()
	{
		ResetBonusPoints(true);
		m_IsTimeOrBonusLimitOver = false;
	}
	
	
	public void UpdateOnTrackPos()
	{
		if (m_Car.m_bSpawning)
			return;

		
		// Respawn places are gathered on every call, before the throttle, so they are not limited
		// to the 0.1 rate.
		UpdateBestRespawnPlaces(m_Car);
		
		float	fTime = m_Car.ODE_GetCurrentTime();
		
		// Example: with the last check at 5.00 and the time now 5.05, the gap 0.05 is under 0.1,
		// so the call returns.
		if (fTime - m_fLastUpdatePosTime < _MIN_TIME_BTW_POS_UPDATE)
			return;
		m_fLastUpdatePosTime = fTime;
	
		// Leaving the road requests a respawn, but never during a replay or when respawning is
		// disabled.
		if (m_Car.m_bRespawnEnabled && !m_TrackDesc.IsCarOnRoad( m_Car.GetPosition()) && !m_Car.IsPlayingReplay())
			m_Car.m_bMustRespawn = true;
		
		boolean	bCheckpointPassed = false;

		if(m_CurrOrientationPoint != null)
		{
			// cast the position to xz plane
			Vector	vCarPos = m_Car.GetPosition();
			
			vCarPos.fY = 0.0f;
			Vector vPointPos = m_CurrOrientationPoint.GetPosition();
			vPointPos.fY = 0.0f;
			
			// The distance is measured with both heights zeroed, so the car may pass over or under
			// the point and still take it.
			if ( vCarPos.Distance( vPointPos)  < m_CurrOrientationPoint.fRadius )
			{
				CheckpointPassed(m_iCurrOrientationPoint, m_iCurrOrientationPoint);
				bCheckpointPassed = true;
			}
			HideOrientationPointMesh( false);
		}
		else 
		{
			HideOrientationPointMesh( true);
		}

		if (m_Car.IsUpsideDownForTime(_MAX_CAR_UPSIDEDOWN_TIME) && m_Car.m_bRespawnEnabled)
		{
			m_Car.m_bMustRespawn = true;
		}

		// Only the owner shows the checkpoint text; the time and advance in CheckpointPassed
		// happen for every car that reaches the point.
		if (m_Car.bNetIsOwner)
			UpdateCheckpoint(bCheckpointPassed);

		if (!m_Car.m_bPlayingReplay && !m_Car.m_bGhost && !m_Car.m_bGhostNet)
			UpdateBonusPoints();
		
		UpdateHUDOnTrackPos();
		
		// Once the limit is reached the marker is hidden and the finish is reported once. Any
		// pending scheduled DriverFinishedTheRace call on the race tracer is then cancelled.
		if (IsTimeOrBonusLimitOver() && !m_IsTimeOrBonusLimitOver)
		{
			m_IsTimeOrBonusLimitOver = true;
			HideOrientationPointMesh(true);

			if (!m_Car.IsPlayingReplay())
			{
				m_RaceTracer.DriverFinishedTheRace(m_Car.GetDriver());
				m_RaceTracer.DisableCallMethod("DriverFinishedTheRace");
			}
		}
	}

	/**
	 * A bonus found near the car is always added and announced. Its text is shown only if no other
	 * text is pending, so checkpoint or gear text is not cut off.
	 */
	void UpdateBonusPoints()
	{
		Vector	vCarPos = m_Car.GetPosition();
		vCarPos.fY = 0.0f;
		TrackPoint BonusPoint = m_TrackDesc.RetrieveBonusPoint(vCarPos);
		
		if(BonusPoint != null) {
			
			if(m_iTextToSet == _TEXT_NONE)
			{
				m_iTextToSet = _TEXT_BONUS_RECEIVED;
				m_aHUDTexts[_TEXT_BONUS_RECEIVED] = BonusPoint.GetBonusText();
				
				// Cancelling before rescheduling restarts the one-second window, so the text
				// clears one second after the latest event.
				m_Car.DisableCallMethod("HideCheckpointPassed");
				m_Car.CallMethodIn("HideCheckpointPassed", 1.0f);
			}
			
			AddBonusPoints(BonusPoint.GetBonusAmount(true));
			BonusPoint.PlayBonusSound();
			BonusPoint.ShowBonusPicture(GetHUD());
			System.out.println("ShowBonusPicture=========================");
			
			if(GetHUD() != null)
				GetHUD().SetCurrentBonus(m_BonusPoints);
			
			if(m_Race != null)
				m_Race.GetRaceInfo().SetBonusPoints(m_BonusPoints);
			
			System.out.println(new StringBuffer("m_BonusReceived ").append(m_BonusPoints).toString());
		}
	}

	void AddBonusPoints(int iBonusPoints)
	{
		m_BonusPoints += iBonusPoints;
		System.out.println(new StringBuffer("m_BonusPoints now =============== ").append(m_BonusPoints).toString());
	}

	/**
	 * Clears the points held here, in the race info and on the HUD. The track description gets the
	 * flag that decides whether its bonus points are collectable again.
	 */
	void ResetBonusPoints(boolean EnableBonus)
	{
		m_BonusPoints = 0;
		m_TrackDesc.ResetBonusPoints(EnableBonus);
		if(GetHUD() != null)
			GetHUD().SetCurrentBonus(0);
		if(m_Race != null)
			m_Race.GetRaceInfo().SetBonusPoints(0);
	}

	
	/**
	 * Over water (terrain under the car below water level) or off road, the car goes to the best
	 * stored respawn place. Without one it goes to the previous orientation point, and from the
	 * first point back to its start position. Otherwise it is set upright at the best place or
	 * where it is.
	 */
	public void CarRespawned()
	{
		Vector vCarPos = m_Car.GetPosition();
		Vector vRespawnPos = GetBestRespawnPlace( m_Car );
		if (m_Car.TerrainHeight(vCarPos.fX, vCarPos.fZ) < m_Car.m_Module.GetWaterLevel() ||
			!m_TrackDesc.IsCarOnRoad(m_Car.GetPosition()))
		{
			if (vRespawnPos == null)
			{
				OrientationPoint point = m_TrackDesc.GetPreviousOrientationPoint( m_iCurrOrientationPoint );
				if (point == null)
				{
					SetCarStartPosition(m_iStartPosition);
				}
				else
					SetCarPosition(point.GetPosition());
			}
			else
				SetCarPosition(vRespawnPos);
			m_Car.m_vLastCarPos.Set(m_Car.GetPosition());
			return;
		}
		
		if (vRespawnPos != null)
		{
			SetCarPosition(vRespawnPos);
		}
		else 
		{
			SetCarPosition(vCarPos);
		}
		m_Car.m_vLastCarPos.Set(m_Car.GetPosition());
	}
	
	/**
	 * Reuses the forward vector so a respawn keeps the car's heading. The last position is updated
	 * so the next movement check starts from here.
	 */
	public void SetCarPosition(Vector vPos)
	{
		// keep the car's current heading

		Vector vDir = m_Car.GetForwardVector();
		
		m_Car.SetUpForwardPosFromTrace(vPos, vDir);

		m_Car.m_vLastCarPos.Set(m_Car.GetPositionVectorVolatile());
	}
	
	
	/**
	 * Called with the current index for both arguments from UpdateOnTrackPos, and with the same
	 * meaning from replays. Time and HUD work are skipped during replays, but advancing to the
	 * next point always happens.
	 */
	public void CheckpointPassed( int iCheckpointIndex, int iTrackCheckpointPassed)
	{
		if (m_Car != null)
			m_Car.CheckpointPassed(iCheckpointIndex, iTrackCheckpointPassed);
		
		if (!m_Car.IsPlayingReplay())
		{
			float fTime = m_Car.GetDriver().GetRace().GetClock().GetRaceTime();
			CheckpointTime cCheck = NewCheckpointTime(fTime, iCheckpointIndex, false);

			if (m_Car.GetRace() instanceof RaceNet)
			{
				m_Car.GetRace().GetRaceTracer().NewCheckpointBestTime(fTime, iCheckpointIndex, false);
			}

			if (cCheck != null)
			{
				float fBestTime = m_RaceTracer.GetBestTimeInCheckpoint(iCheckpointIndex);
				UpdateHUDCheckpointPassed(cCheck, fBestTime) ;
				CheckpointSound(fTime, fBestTime);
			}
		
			float[] vTime = new float[4];
			String[] vDrivers = new String[4];
			int q = -1;
			int nPlayerDriver = -1, p = -1;
			boolean bNoRealTimes = false;
	
			// Only the first four drivers are collected. A zero time at this checkpoint for any of
			// them marks the comparison as unavailable and skips the ranking.
			for (int i = 0; i < m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size(); i++)
			{
				if (i <= 3)
				{
					RaceDriver driver = (RaceDriver)m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.get(i);
					vTime[i] = driver.GetCheckpointTime(iCheckpointIndex);
					if (vTime[i] == 0)
					{
						bNoRealTimes = true;
						break;
					}
					vDrivers[i] = driver.m_DriverInfo.m_sName;
					if (driver.m_DriverInfo.m_DriverType.nValue == EDriverType._HUMAN)
						nPlayerDriver = i;
				}
			}
	
			// With more than two drivers, up to 11 random pairs are tried, because the loop stops
			// once nCount passes 10. The names of the first pair that avoids the human driver's
			// slot are exchanged before sorting.
			int nCheckNum = 10, nCount = 0;
			// the filled slots of the four-slot arrays
			int nSlots = Math.min(m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size(), 4);
			if (!bNoRealTimes)
			{
				// swap the names of two random non-player drivers
				while (m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size() > 2)
				{
					p = GameObject.RandomInt(0, nSlots);
					q = GameObject.RandomInt(0, nSlots);
	
					if (q != p && p != nPlayerDriver && q != nPlayerDriver)
					{
						String sTemp = vDrivers[p];
						vDrivers[p] = vDrivers[q];
						vDrivers[q] = sTemp;
						break;
					}
					if (++nCount > nCheckNum)
					{
						break;
					}
				}
	
				// sort drivers by checkpoint time
				boolean bUpdate = true;
				// This is a bubble sort over the filled slots, at most four. It repeats until a pass
				// makes no swap, leaving the times in ascending order.
				while (bUpdate)
				{
					bUpdate = false;
					for (int i = 1; i < nSlots; i++)
					{
						if (vTime[i] < vTime[i - 1])
						{
							float fTemp = vTime[i];
							vTime[i] = vTime[i - 1];
							vTime[i - 1] = fTemp;
	
							String sTemp = vDrivers[i];
							vDrivers[i] = vDrivers[i - 1];
							vDrivers[i - 1] = sTemp;
	
							bUpdate = true;
						}
					}
				}
				// The ranking reaches the HUD only when the race has more than two drivers.
				if (m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size() > 2)
					GetHUD().UpdateCheckpointTime(vDrivers[0], vDrivers[1], vDrivers[2], vDrivers[3]);
			}
		}
		
		// Passing the last index ends the game. With 5 points, index 4 satisfies 4 >= 5 - 1, so
		// the marker is hidden and the driver is reported finished.
		if( iCheckpointIndex >= (m_TrackDesc.GetOrientationPointsNum() - 1) )
		{
			// game completed!
			
			HideOrientationPointMesh(true);
			if (!m_Car.IsPlayingReplay())
			{
				if (m_Car != null && m_Car.m_Camera != null)
					m_Car.m_Camera.ShowPointerObject(false);
				m_RaceTracer.DriverFinishedTheRace(m_Car.GetDriver());
			}

		}
		
		// Advancing continues even after the finish. The counter still increases, and
		// GetOnTrackPos clamps the result to 1.
		m_CurrOrientationPoint = m_TrackDesc.GetNextOrientationPoint(iCheckpointIndex);
		m_iCurrOrientationPoint++;

		if(m_CurrOrientationPoint != null)
		{
			boolean bNetModule = ((TrackModule)m_Car.GetModule()).IsNetModule();

			if(bNetModule && m_Car.bNetIsOwner || !bNetModule)
			{
				
				boolean bLastPoint = false;
				
				// The next point is the last one when the index after this one reaches count - 1.
				// With 5 points, passing index 3 puts the finish mesh on point 4.
				if(iCheckpointIndex + 1 >= m_TrackDesc.GetOrientationPointsNum() - 1)
					bLastPoint = true;
				SetOrientationPointMeshPos(m_CurrOrientationPoint.GetPosition(), bLastPoint);
			}
		}
		// update the positions
		m_Car.GetRace().UpdateHudRank();
	}


	void UpdateHUDCheckpointPassed(CheckpointTime cCheckpoint, float fBestTime) 
	{
		if (GetHUD() == null)
			return;

		// Lap 0 is always shown, since this mode has no laps.
		GetHUD().SetLap( 0 );

		GetHUD().UpdateMeantime( cCheckpoint, fBestTime );
		
	}
	
	
	void UpdateCheckpoint(boolean bCheckpointPassed)
	{
		if(bCheckpointPassed)
		{
			m_iTextToSet = _TEXT_CHECKPOINT_PASSED;
			m_Car.DisableCallMethod("HideCheckpointPassed");
			m_Car.CallMethodIn("HideCheckpointPassed", 1.0f);
		}
	}
	
	/**
	 * Scheduled one second after a text is set; clearing m_iTextToSet lets UpdateHUDOnTrackPos
	 * hide the text on its next pass.
	 */
	public void HideCheckpointPassed()
	{
		m_iTextToSet = _TEXT_NONE;
	}

	float GetTextScale(int TextIndex)
	{
		if(TextIndex < 0 || TextIndex >= m_TextScale.length)
			return 1.0f;
		return m_TextScale[TextIndex];
	}
	
	public void UpdateHUDOnTrackPos()
	{
		// Replays never show HUD texts.
		if (m_Car.IsPlayingReplay())
		{
			m_iTextToSet = _TEXT_NONE;
		}
		
		HUD cHUD = GetHUDAlways();
		if(cHUD == null)
			return;
			
		if(m_iCurrText != m_iTextToSet)
		{
			m_iCurrText = m_iTextToSet;
			// Hiding also resets the scale to 1.0, because GetTextScale treats -1 as out of range.
			if(m_iCurrText == _TEXT_NONE)
			{
				cHUD.HideText();
				cHUD.SetTextScale(GetTextScale(m_iCurrText));
			}
			else
			{
				cHUD.SetTextScale(GetTextScale(m_iCurrText));
				cHUD.SetText(m_aHUDTexts[m_iCurrText]);
			}
		}
		float fOnTrackPos = GetOnTrackMaxPos();
		cHUD.SetCurrTrackPoint(fOnTrackPos, m_Car);
	}
	
	private float GetOnTrackMaxPos()
	{
		return GetOnTrackPos();
	}
	
	public float GetOnTrackPos()
	{
		// Progress is the share of points already reached. For example, 2 of 8 gives 0.25, and the
		// result is clamped to 0 through 1.
		float	fOnTrackPos = (float)m_iCurrOrientationPoint / m_TrackDesc.GetOrientationPointsNum();
		if (fOnTrackPos < 0.0f)
			fOnTrackPos = 0.0f;
		else
		if (fOnTrackPos > 1.0f)
			fOnTrackPos = 1.0f;
		
		return fOnTrackPos;
	}
	
	public float GetDistanceFromStart()
	{
		return 0;
	}

	public float GetOnTrackGatePos()
	{
		if ( m_CurrOrientationPoint == null )
			return 0.0f;

		// Maps distance to a closeness value in (0, 1]. A distance of 0 gives 1 and a distance of
		// 9 gives 0.1, so larger means nearer the current point.
		float fDist = m_Car.GetPositionVectorVolatile().Distance(m_CurrOrientationPoint.GetPositionVectorVolatile());
		return 1 / (fDist + 1);
	}
	
	public Vector GetCurrCheckpointPos()
	{
		if ( m_CurrOrientationPoint != null )
		{
			return m_CurrOrientationPoint.GetPosition();
		}
		
		return null;
	}

	public ReplayCameraTag GetNearestCameraTag()
	{
		return null;
	}

	int GetGearLowTextIndex()
	{
		// Maps the car's codes 1 to 6 onto HUD entries 2 to 7; code 0 and any other value mean no
		// text.
		int index = m_Car.GetGearLowTextIndex();
		switch(index)
		{
			case 0:
				return _TEXT_NONE;
			case 1:
				return _TEXT_GEAR_LOW_OFF;
			case 2:
				return _TEXT_GEAR_LOW_ON;
			case 3:
				return _TEXT_GEAR_LOW_FAULT;
			case 4:
				return _TEXT_AWD_FAULT;
			case 5:
				return _TEXT_AWD_ON;
			case 6:
				return _TEXT_AWD_OFF;
		}
		return _TEXT_NONE;
	}
	

	public void UpdateHUD()
	{
		if (GetHUD() == null)
			return;

		super.UpdateHUD();
		
		//update race time
		float fRaceTime = m_Car.GetDriver().GetRace().GetClock().GetRaceTime();
		if (fRaceTime != 0)
		{
			GetHUD().UpdateRaceTime( RaceTimer.CalculateTimeAsVector(fRaceTime) );
		}

		// Gear and drive messages are only shown when no other text is pending, and each one is
		// cleared one second later.
		if(m_iTextToSet == _TEXT_NONE)
		{
			m_iTextToSet = GetGearLowTextIndex();
			m_Car.DisableCallMethod("HideCheckpointPassed");
			m_Car.CallMethodIn("HideCheckpointPassed", 1.0f);
		}
	}

	
	/*---------------------------------------------------------------------------------
	|	GetMinCheckpointToCalcTime()
	+--------------------------------------------------------------------------------*/
	public int GetMinCheckpointToCalcTime()
	{
		return 0;
	}
	
	boolean IsCarOnRoad(Vector vCarPos)
	{
		if (vCarPos == null)
			return false;
		
		return m_TrackDesc.IsCarOnRoad(vCarPos);
	}
	
	/**
	 * Network updates move this car to the point after the reported checkpoint. An index outside
	 * the checkpoint time table leaves the position unchanged.
	 */
	public void SetCheckpointTimeNet(float fTime, int iCheckpoint, int iTrackCheckpoint)
	{
		super.SetCheckpointTimeNet(fTime, iCheckpoint, iTrackCheckpoint);

		if(iTrackCheckpoint < 0 || iTrackCheckpoint >= m_aCheckpointsTimes.length)
			return;
		
		m_CurrOrientationPoint = m_TrackDesc.GetNextOrientationPoint( iCheckpoint );
		m_iCurrOrientationPoint = iCheckpoint + 1;
	}

	public void LogPositionParams()
	{
		GameObject.CrashLog(new StringBuffer("current orientation point:").append(m_iCurrOrientationPoint).append("\n").toString());
	}
	
//-------------------------------------------------------------------------------
//	Save/Load
//-------------------------------------------------------------------------------
	public void DisableSaveGame()
	{
	}
	
	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log( "[FreestyleRaceTracer.SGLoadChunk]\n" );

		FileChunk cFC = GameObject.LoadChunk( cParentFC );       
		// Fields are read only when the chunk carries ID 1010. They must be read in exactly the
		// order SGSaveChunk writes them.
		if ( cFC.GetID() == 1010 )
		{
			super.SGLoadChunk( cParentFC );
			
			m_TrackDesc						= ( TrackDescriptionFreestyle ) cFC.LoadObjectRef();
			m_RaceTracer					= ( FreestyleRaceTracer ) cFC.LoadObjectRef();
			m_iCurrOrientationPoint			= cFC.LoadInt();
			m_CurrOrientationPoint			= ( OrientationPoint ) cFC.LoadObjectRef();
			m_iTextToSet 					= cFC.LoadInt();
			m_iCurrText 					= cFC.LoadInt();
			m_VisibleOrientationPoint		= ( MeshObject ) cFC.LoadObjectRef();	
			m_iStartPosition				= cFC.LoadInt();
			m_fLastUpdatePosTime			= cFC.LoadFloat();
						
		}
		cFC.delete();
	}
	
	public void SGSaveChunk( FileChunk cFCParent )
	{
	    FileChunk.Log( "[FreestyleRaceTracer.SGSaveChunk]\n" );

	    FileChunk cFC = GameObject.NewChunk( 1010, cFCParent );
	    // The base state is written to the parent chunk, not into chunk 1010, matching
	    // SGLoadChunk, which passes the parent to the base loader.
	    super.SGSaveChunk( cFCParent );
	    
	    cFC.SaveObjectRef( m_TrackDesc );
	    cFC.SaveObjectRef( m_RaceTracer );
	    cFC.SaveInt( m_iCurrOrientationPoint );
	    cFC.SaveObjectRef( m_CurrOrientationPoint );
	    cFC.SaveInt( m_iTextToSet );
	    cFC.SaveInt( m_iCurrText );
	    cFC.SaveObjectRef( m_VisibleOrientationPoint );
	    cFC.SaveInt( m_iStartPosition );
	    cFC.SaveFloat( m_fLastUpdatePosTime );
	    
	   	cFC.delete();
	}
	
	/**
	 * The finish mesh flag is not saved, so after loading the marker is reset to the ordinary mesh
	 * to match the cleared flag. Pointer setup is deferred to the end of the frame.
	 */
	public void SGUpdate() 
	{
		super.SGUpdate();
		m_bShowingLastPoint = false;
		if (m_VisibleOrientationPoint != null)
		{
			m_VisibleOrientationPoint.MeshName = "DATA\\OBJECTS\\FreestyleCheckpoint.3DA";
			m_VisibleOrientationPoint.LoadMesh();
		}
		CallOnFrameEnd("SetupPointerObjects");
	}
	
	/**
	 * The decision rests entirely with the race tracer, so UpdateOnTrackPos needs m_RaceTracer
	 * set.
	 */
	boolean IsTimeOrBonusLimitOver()
	{
		return m_RaceTracer.IsTimeOrBonusLimitOver();
	}
}
