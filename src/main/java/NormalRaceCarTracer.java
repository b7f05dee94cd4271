/**
 * Tracks one car's progress on a point-based track. It covers the nearest track point, the
 * position within the current segment, the count of gates passed, the checkpoint order, laps, lap
 * times and bonus points, and it drives the matching HUD texts, signs and respawns. Init must run
 * first: it fetches the race tracer and track description, which almost every later method
 * dereferences. UpdateOnTrackPos is the periodic step. It asks the track description where the car
 * is, advances the on-track counters and the checkpoint difference, fires CheckpointPassed when
 * gates and checkpoints agree, and then refreshes shoulder, text, bonus and HUD state. HUD
 * messages are requested through m_iTextToSet and pushed to the HUD by UpdateHUDOnTrackPos only
 * when they differ from m_iCurrText; scheduled HideCheckpointPassed calls clear them. SGSaveChunk
 * and SGLoadChunk write and read the same fields in the same order.
 */
public class NormalRaceCarTracer extends TimeRaceCarTracer implements ICarTracer , ISaveGame
{
	/**
	 * One-based lap number; UpdateHudLap changes it and never raises it above the race's lap
	 * count.
	 */
	private int 				m_iCurrLap				= 1;
	String m_sCheckpointMissedSound = "DATA/Sounds/Checkpoint Missed.wav";
	Vector						m_vCarDir				= new Vector( );
	float						m_fLastUpdatePosTime	= 0;
	/**
	 * UpdateOnTrackPos runs at most once per this interval of ODE time.
	 */
	float						_MIN_TIME_BTW_POS_UPDATE= 0.1f;
	float						m_fLastShoulderCheckTime= 0;
	/**
	 * UpdateOnShoulder runs at most once per this interval.
	 */
	float						_MIN_TIME_BTW_SHOULDER_CHECK=1;
	/**
	 * Starts far above any early clock value, so fTime minus it stays negative and the respawn
	 * hint stays hidden until the car has first been seen on the road.
	 */
	float						m_fLastTimeOnRoad		= 100000;
	
	/**
	 * Track point the car is heading to, or undefined until the car is placed or found.
	 */
	int							m_iCurrTrackPoint		= TrackDescriptionNormal._TRACK_POINT_UNDEFINED;
	/**
	 * Point before the latest lookup; SetCurrTrackPoint compares against it to notify the
	 * co-driver only on a change.
	 */
	int							m_iPreviousTrackPoint	= TrackDescriptionNormal._TRACK_POINT_UNDEFINED;
	Vector						m_vPreviousPos			= new Vector( );
	/**
	 * Fraction of the way from the previous point to m_iCurrTrackPoint, from GetCarProjection;
	 * used to rebuild the road position and distance from start.
	 */
	float						m_fCurrGatePos			= 0.0f;
	/**
	 * Index, within the track description, of the next checkpoint the car must reach.
	 */
	int							m_iCurrCheckpointIndex	= TrackDescriptionNormal._CHECK_POINT_UNDEFINED;
														
	/**
	 * Checkpoints passed in this race across all laps; indexes the checkpoint time records.
	 */
	int							m_iCurrTrackCheckpointIndex		= 0;
	/**
	 * Checkpoint gates crossed minus checkpoints passed. Zero means in sync; above zero means a
	 * checkpoint was skipped (missed text, respawn at it); below zero means the car drove back
	 * over a checkpoint gate.
	 */
	int							m_iDiffToCurrCheckpointIndex	= 0;

	/**
	 * Indexes into m_aHUDTexts and m_TextScale; _TEXT_NONE (-1) means no text and picks the
	 * default scale.
	 */
	static int					_TEXT_NONE				= -1;
	static int					_TEXT_WRONG_WAY			= 0;
	static int					_TEXT_CHECKPOINT_MISSED	= 1;
	static int					_TEXT_CHECKPOINT_PASSED = 2;
	static int					_TEXT_BONUS_RECEIVED = 3;
	static int					_TEXT_GEAR_LOW_OFF = 4;
	static int					_TEXT_GEAR_LOW_ON = 5;
	static int					_TEXT_GEAR_LOW_FAULT = 6;
	static int					_TEXT_AWD_FAULT = 7;
	static int					_TEXT_AWD_ON = 8;
	static int					_TEXT_AWD_OFF = 9;
														
														
	/**
	 * The entry at _TEXT_BONUS_RECEIVED is replaced with each collected bonus point's own text.
	 */
	String						m_aHUDTexts[]			= { "&wrongway&", "&checkpointmissed&", "&checkpointpassed&" ,
			"&bonusreceived&","&gearlowoff&","&gearlowon&","&gearlowfault&","&awdfault&","&awdon&","&awdoff&"};
	float						m_TextScale[]			= { 0.7f, 0.7f, 0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,0.7f,};
	/**
	 * Requested text, versus m_iCurrText, which is the one last pushed to the HUD.
	 */
	int							m_iTextToSet			= _TEXT_NONE;
	int							m_iCurrText				= _TEXT_NONE;
														
	boolean						m_bShowCheckpointPassed	= false;					
														
	/**
	 * Sign number of the current point, zero for none; the HUD receives it minus one.
	 */
	int							m_iSignToShow			= 0;
	int							m_iLastTimeSignToShow	= 0;
														
	NormalRaceTracer		m_RaceTracer			= null;
	TrackDescriptionNormal	m_TrackDesc				= null;
														
	/**
	 * Furthest m_iOnTrackPos reached while checkpoints were in sync; drives the progress bar.
	 */
	int						m_iOnTrackMaxPos		= 0;
	/**
	 * Gates passed since the start, counting every lap, so it keeps growing past the point count
	 * on looped tracks.
	 */
	int						m_iOnTrackPos			= 0;
	/**
	 * Grid spacing: start slot 2 is placed 1600 units behind the start point.
	 */
	float					m_fMinDistBtwCars		= 800.0f;
	/**
	 * Seconds upside down before UpdateOnTrackPos forces a respawn.
	 */
	float					_MAX_CAR_UPSIDEDOWN_TIME= 3.0f;
	CoDriver m_CoDriver=null;
	CoDrvReader m_CoDrvReader=null;
	/**
	 * Delay after which a pending automatic respawn is cancelled once the car is found on the
	 * track again.
	 */
	static float			_CANCEL_AUTO_RESPAWN_DELAY = 1.0f;

	public void delete( )
	{
		super.delete( );
	}

	/**
	 * Releases the co-driver objects that Init created through the car and detaches the HUD.
	 */
	public void OnDestroy( )
	{
		super.OnDestroy( );
		m_Car = null;
		SetHUD( null );
		if( m_CoDriver != null )
		{
			m_CoDriver.delete( );
			m_CoDriver = null;
		}
		if( m_CoDrvReader != null )
		{
			m_CoDrvReader.delete( );
			m_CoDrvReader = null;
		}
	}

	/**
	 * Returns early without a car or driver, leaving m_RaceTracer and m_TrackDesc unchanged. On a
	 * wrong tracer type it only logs, which leaves m_TrackDesc unset for callers that need it.
	 */
	void SetupTracer( )
	{
		if( m_Car == null )
		{
			return;
		}

		if( m_Car.GetDriver() == null )
		{
			return;
		}

		IRaceTracer cTracer = m_Car.GetDriver().GetRace().GetRaceTracer( );
		if( cTracer instanceof NormalRaceTracer == true )
		{
			m_RaceTracer = ( NormalRaceTracer )cTracer;
			if( m_RaceTracer.m_cTrackDesc instanceof TrackDescriptionNormal == true )
			{
				m_TrackDesc = m_RaceTracer.m_cTrackDesc;
			}
			else
			{
				m_TrackDesc = null;
				GameObject.CrashLogError( "[NormalRaceCarTracer.SetupTracer] Wrong track description type!\n" );
			}
		}
		else
		{
			m_RaceTracer = null;
			GameObject.CrashLogError( "[NormalRaceCarTracer.SetupTracer] Wrong tracer type!\n" );
		}
	}
	
	public void Init(CarInRace cCar)
	{
		m_Car = cCar;
		SetupTracer( );

		// A co-driver is created only for the car owned on this machine and not for ghost drivers;
		// the flag chooses which of the two reader types is made.
		if(RallyGame.ms_bNoPilot == false)
		{
			if ((m_Car.bNetIsOwner) && !(m_Car.GetDriver( ) instanceof GhostRaceDriver))
			{
				if( RallyGame.ms_bUseNewPilot == true)
				{
					m_CoDrvReader = (CoDrvReader)m_Car.CreateObject( CoDrvReader.class.getName( ) );
					m_CoDrvReader.SetCarTracer( this );
				}
				else
				{
					m_CoDriver = (CoDriver)m_Car.CreateObject( CoDriver.class.getName( ) );
					m_CoDriver.SetCarTracer( this );
				}
			}
		}
		// Time slots cover every checkpoint of every lap, plus one on looped tracks: 5
		// checkpoints, 3 laps and a loop give 16 slots.
		int iCheckpoints = m_TrackDesc.GetCheckpointsNum();
		int nAdditionalCheckpoint = 0;
		if(m_TrackDesc.IsLooped() == true)
		{
			nAdditionalCheckpoint = 1;
		}
		InitCheckpointTimes( m_Car.GetDriver( ).GetRace( ), iCheckpoints * m_Car.m_Driver.m_Race.GetRaceInfo().GetLapsCount() + nAdditionalCheckpoint);
		ResetBonusPoints(true);
	}

	public void SetHUD(HUD cHUD)
	{
		super.SetHUD(cHUD);
		if(cHUD!=null)
		{
			cHUD.SGUpdate();
		}
	}
	
	/**
	 * Walks backwards from the start point by iStartPosition * m_fMinDistBtwCars, skipping whole
	 * segments and decrementing m_iOnTrackPos for each one. Example: slot 1 needs 800 units; a
	 * first segment 1000 long gives fPos = 1 - 800/1000 = 0.2, which is 800 units before the start
	 * point.
	 */
	public void SetCarStartPosition(int iStartPosition)
	{
		if( m_TrackDesc.GetPointsNum( ) != 0 )
		{
			int iStartpoint = m_TrackDesc.GetStartPointIdx( );
			int iPrevPointNum;
			boolean bPosFound = false;
			TrackPoint cTrackPoint, cPrevTrackPoint;
			float fPos = 0;
			float fDist = iStartPosition*m_fMinDistBtwCars;
			cTrackPoint=null;
			cPrevTrackPoint = m_TrackDesc.GetPoint( iStartpoint );
			while(bPosFound == false)
			{
				cTrackPoint = cPrevTrackPoint;
				iPrevPointNum = m_TrackDesc.GetPrevPointNum(iStartpoint);
				cPrevTrackPoint = m_TrackDesc.GetPoint( iPrevPointNum );
				// With no earlier point the walk cannot continue, so the car is placed halfway
				// into the segment at the current point.
				if(cPrevTrackPoint == null)
				{
					SetCarPosition( iStartpoint , 0.5f);
					bPosFound = true;
				}
				else
				{
					Vector vDiff = new Vector( cPrevTrackPoint.GetPos( ) );
					vDiff.Sub( cTrackPoint.GetPos( ) );
					float fDistBtwTrackPoints = vDiff.Len( );
					if(fDist < fDistBtwTrackPoints)
					{
						fPos = 1 - fDist / fDistBtwTrackPoints;
						bPosFound = true;
					}
					else
					{
						fDist -= fDistBtwTrackPoints;
						iStartpoint = m_TrackDesc.GetPrevPointNum(iStartpoint);
						m_iOnTrackPos--;
					}
				}
			}
			SetCarPosition( iStartpoint , fPos);
		}
		else
		{
			// With no track points the car is dropped at a fixed spot 200 units above the terrain.
			m_Car.SetPositionWorld(new Vector(200,m_Car.TerrainHeight(200,200)+200,200));
			GameObject.CrashLogError( "No waypoints defined for the track !!!\n" );
		}
		
	}

	public void Start()
	{
		m_iCurrCheckpointIndex = m_TrackDesc.GetFirstCheckpointIndex();
		m_iDiffToCurrCheckpointIndex=0;
		ResetBonusPoints(true);
		if(m_Car != null)
		{
			boolean bNetModule = ((TrackModule)(m_Car.GetModule())).IsNetModule();
			if( bNetModule == true )
			{
				if(m_Car.m_Camera != null)
				{
					if(m_Car.bNetIsOwner == true)
					{
						m_Car.m_Camera.ShowNearestEnemyObjects(true);
					}
				}
			}
		}
	}

	public void StartRace()
	{
		ResetBonusPoints(true);
		if(m_CoDriver!=null)
		{
			m_CoDriver.StartReading();
		}
		if(m_CoDrvReader!=null)
		{
			m_CoDrvReader.StartReading();
		}
	}

	/**
	 * Places the car at fraction fValue of the segment ending at iTrackPoint and aligns it with
	 * the segment. An undefined point uses a fixed fallback spot above the terrain.
	 */
	public void SetCarPosition( int iTrackPoint , float fValue )
	{
		if(iTrackPoint==TrackDescriptionNormal._TRACK_POINT_UNDEFINED)
		{
			SetStartPoint(iTrackPoint, TrackDescriptionNormal._TRACK_POINT_UNDEFINED);
			m_Car.SetPositionWorld(new Vector(1000,m_Car.TerrainHeight(1000,1000)+200,1000));
			
			m_Car.m_vLastCarPos.Set(m_Car.GetPosition());
			return;
		}
		// FindFreeCarPos may move the spot back along the track if other cars are near, so the
		// point, the fraction and m_iOnTrackPos can all change here.
		CarPos pos = FindFreeCarPos(iTrackPoint,fValue);
		iTrackPoint = pos.m_iTrackPoint;
		fValue=pos.m_fValue;
		if(fValue<0) fValue=0;
	    if(fValue>1) fValue=1;
		SetStartPoint(iTrackPoint,pos.m_iRealTrackPoint);
		TrackPoint cTrackPoint = m_TrackDesc.GetPoint( iTrackPoint );
	TrackPoint cPrevTrackPoint = m_TrackDesc.GetPoint( m_TrackDesc.GetPrevPointNum( iTrackPoint ) );
	// The first point of an open track has no segment leading in, so the next segment is used
	// instead, starting at the original point.
	if(cPrevTrackPoint==null)
	{
		   iTrackPoint=m_TrackDesc.GetNextPointNum( iTrackPoint );
		   if(iTrackPoint==TrackDescriptionNormal._TRACK_POINT_UNDEFINED)
		   {
			   SetStartPoint(iTrackPoint,m_iOnTrackPos);
			   m_Car.SetPositionWorld(new Vector(1000,m_Car.TerrainHeight(1000,1000)+200,1000));
			   m_Car.m_vLastCarPos.Set(m_Car.GetPosition());
			   return;
		   }
			   cPrevTrackPoint=cTrackPoint;
			   cTrackPoint = m_TrackDesc.GetPoint( iTrackPoint );
		   
		   
	}
		Vector vDir = new Vector( cTrackPoint.GetPos( ) );
		vDir.Sub( cPrevTrackPoint.GetPos( ) );
		
		Vector vPos=new Vector();
		// X and Z are interpolated linearly; Y blends the two track point heights rather than
		// sampling the terrain.
		vPos.fX=cPrevTrackPoint.GetPos().fX+vDir.fX*fValue;
		vPos.fY=cPrevTrackPoint.GetPosY()*(1.0f-fValue) + cTrackPoint.GetPosY() * (fValue);
		vPos.fZ=cPrevTrackPoint.GetPos().fZ+vDir.fZ*fValue;
		m_Car.SetUpForwardPosFromTrace(vPos,vDir);
		GameObject.CrashLogInfo( "Respawn pos: "+vPos + "   dir: "+vDir+ "    value: "+fValue +"\n");
		// The stored previous positions are reset to the new spot, so the next UpdateOnTrackPos
		// measures movement from here and not from before the jump.
		m_Car.GetPosition( m_vPreviousPos );
		m_Car.m_vLastCarPos.Set(m_Car.GetPosition());
	}

	
	static float _MIN_RESP_DIST = 500.0f;
	// moves the position back along the track until no other car is within _MIN_RESP_DIST
	CarPos FindFreeCarPos(int iStartpoint , float fValue)
	{
		
		// Each pass tests the candidate spot at fraction fValue of the segment ending at
		// iStartpoint, with Y taken from the terrain. The spot is free when no car is within
		// _MIN_RESP_DIST, or when the only car within it is this one. Otherwise the spot moves
		// back 500 units and the loop tests again.
		while(true)
		{
		TrackPoint cTrackPoint = m_TrackDesc.GetPoint( iStartpoint );
		TrackPoint cPrevTrackPoint = m_TrackDesc.GetPoint( m_TrackDesc.GetPrevPointNum( iStartpoint ) );
		Vector vPos = new Vector();
		GameObject[] tab=null;
		// With no previous point the spot cannot move further back, so it is accepted as is.
		if(cPrevTrackPoint==null)
		{
			return new CarPos(iStartpoint,m_iOnTrackPos,fValue);
		}
		
		Vector vDiff = new Vector( cTrackPoint.GetPos( ) );
		vDiff.Sub( cPrevTrackPoint.GetPos( ));
		float fDistBtwTrackPoints = vDiff.Len( );
		vPos.Set(vDiff);
		vPos.Mul(fValue);
		vPos.Add(cPrevTrackPoint.GetPos( ));
		vPos.fY=m_Car.m_Module.TerrainHeight(vPos.fX,vPos.fZ);
		int iCloseDrivers=0;
		boolean bNetRaceGhostMode = false;
		if(m_Race != null)
		{
			if(m_Race.m_cRaceInfo!= null)
			{
				if(m_Race.m_cRaceInfo.m_cServerSettings!=null)
				{
					if(m_Race.m_cRaceInfo.m_cServerSettings.IsGhostMode() == true)
					{
						bNetRaceGhostMode = true;
					}
				}
			}
		}
		CarInRace car=null;
		for(int i=0;i<m_Race.GetDriversCount();i++)
		{
			RaceDriver cDriver = m_Race.GetDriver(i);
			if(cDriver.GetCar()!=null )
			{
				if(!(cDriver instanceof GhostRaceDriver)) // skip ghosts when looking for respawn point
				{
					if(bNetRaceGhostMode == false) // in network ghost mode other cars don't block the respawn point
					{
						Vector vTemp = cDriver.GetCar().GetPositionVectorVolatile( );
						
						if(vTemp.Distance(vPos)<_MIN_RESP_DIST)
						{
							
							iCloseDrivers++;
							car=m_Race.GetDriver(i).GetCar();
						}
					}
				}
			}
		}
		
		if(iCloseDrivers<=1 && (iCloseDrivers!=1 || car==m_Car) )
		{
		return new CarPos(iStartpoint,m_iOnTrackPos,fValue);
		}
		
		float fDistToCover = _MIN_RESP_DIST;
		while(fDistToCover>0)
		{
			// Example: in a 1000-unit segment at fValue 0.8 there are 800 units behind; 500 < 800,
			// so fValue drops to 0.3. At fValue 0.2 only 200 units are used, and the remaining 300
			// carry into the previous segment, starting from its end (fValue 1).
			if( fDistToCover < ( fDistBtwTrackPoints * fValue ) )
		{
			fValue-=fDistToCover/fDistBtwTrackPoints;
			fDistToCover=0;
		}
		else
		{
				fDistToCover -= ( fDistBtwTrackPoints * fValue );
				int iNewStartpoint = m_TrackDesc.GetPrevPointNum(iStartpoint);
				// When the previous point's index is greater than m_iOnTrackPos, the search stops
				// at the start of the current segment.
				if(iNewStartpoint>m_iOnTrackPos)
				{
					return new CarPos(iStartpoint,m_iOnTrackPos,0);
				}
				else
				{
				m_iOnTrackPos = m_TrackDesc.GetPrevPointNum(m_iOnTrackPos);
				iStartpoint = m_TrackDesc.GetPrevPointNum(iStartpoint);
				}
			// Stepping back past a checkpoint point lowers the checkpoint difference, keeping it
			// consistent with the car's new place behind it.
			if(cPrevTrackPoint.IsCheckPoint())
			{
				m_iDiffToCurrCheckpointIndex--;
		}
			fValue=1;
			cTrackPoint = m_TrackDesc.GetPoint( iStartpoint );
			cPrevTrackPoint = m_TrackDesc.GetPoint( m_TrackDesc.GetPrevPointNum( iStartpoint ) );
			if(cPrevTrackPoint!=null)
			{
			 vDiff = new Vector( cTrackPoint.GetPos( ) );
			vDiff.Sub( cPrevTrackPoint.GetPos( ));
			 fDistBtwTrackPoints = vDiff.Len( );
			}
		}
		}
		
		}
	}

	public void SetStartPoint( int iStartPoint , int iRealPoint)
	{
		SetCurrTrackPoint( iStartPoint );
		m_iOnTrackPos=iRealPoint;
	}

	/**
	 * Only the older co-driver type is told about point changes.
	 */
	void SetCurrTrackPoint( int iPoint )
	{
		m_iCurrTrackPoint = iPoint;
		if( m_CoDriver != null )
		{
			if( m_iCurrTrackPoint != m_iPreviousTrackPoint )
			{
				m_CoDriver.TrackPointChanged( iPoint );
			}
		}
	}

	/**
	 * Runs at most every _MIN_TIME_BTW_POS_UPDATE and not while the car is spawning. Each update
	 * refreshes the track point, the gate and checkpoint counters, respawn handling, the
	 * upside-down check, shoulder state, texts, bonus points and the HUD progress.
	 */
	public void UpdateOnTrackPos( )
	{
		if( m_Car.m_bSpawning == true )
		{
			return;
		}

		float fTime = m_Car.ODE_GetCurrentTime( );		
		if( fTime - m_fLastUpdatePosTime < _MIN_TIME_BTW_POS_UPDATE )
		{
			return;
		}
		m_fLastUpdatePosTime = fTime;

		//GET CAR POSITION

		Vector vPosition = m_Car.GetPosition( );

		//UPDATE TRACK POS

		m_iPreviousTrackPoint = m_iCurrTrackPoint;
		// The lookup starts from the current point and uses the position sampled at the last
		// update, so it can report how many gates and checkpoint gates were crossed in between.
		PositionInfo info = m_TrackDesc.FindCurrentPoint( m_iCurrTrackPoint , vPosition , m_vPreviousPos );
		m_vPreviousPos.Set( vPosition );		

		//UPDATE CHECKPOINTS

		boolean bCheckpointPassed=false;
		


		// Off the track: a delayed respawn is requested and the pending cancel is disabled so it
		// cannot stop it; replays never respawn. Without respawning, the closest point is used
		// instead.
		if( info.m_iFoundPoint == TrackDescriptionNormal._TRACK_POINT_UNDEFINED )
		{
			if( m_Car.m_bRespawnEnabled == true )
			{
				if( m_Car.IsPlayingReplay( ) == false )
				{
					m_Car.RespawnDelayed( true );
					m_Car.DisableCallMethod( "CancelAutomaticDelayedRespawn" );
				}
			}
			else
			{
				SetCurrTrackPoint( m_TrackDesc.GetClosestPointInd( vPosition ) );
				m_fCurrGatePos = m_TrackDesc.GetCarProjection( vPosition , m_iCurrTrackPoint );
			}

			m_iOnTrackPos += info.m_iGatesPassed;

			// Progress only counts as new furthest progress while checkpoints are in sync.
			if( m_iDiffToCurrCheckpointIndex == 0 )
			{
				if( m_iOnTrackPos > m_iOnTrackMaxPos )
				{
					m_iOnTrackMaxPos = m_iOnTrackPos;
				}
			}
		}
		else
		{
			// Found on the track, so any automatic respawn is scheduled to be cancelled.
			m_Car.CallMethodIn( "CancelAutomaticDelayedRespawn" , _CANCEL_AUTO_RESPAWN_DELAY );

			SetCurrTrackPoint( info.m_iFoundPoint );
			m_fCurrGatePos = m_TrackDesc.GetCarProjection( vPosition , m_iCurrTrackPoint );			

			m_iOnTrackPos += info.m_iGatesPassed;

			if( m_iDiffToCurrCheckpointIndex == 0 )
			{
				// Example: one checkpoint gate crossed and one checkpoint passed gives 1 - 1 = 0,
				// so the checkpoint is accepted and the next becomes current. One gate crossed
				// with none passed gives 1, a missed checkpoint.
				if( info.m_iCheckpointGatesPassed > 0 )
				{
					m_iDiffToCurrCheckpointIndex = info.m_iCheckpointGatesPassed - info.m_iCheckpointsPassed;
					if( m_iDiffToCurrCheckpointIndex == 0 )
					{
						if( m_iOnTrackPos > m_iOnTrackMaxPos )
						{
							m_iOnTrackMaxPos = m_iOnTrackPos;
						}

						CheckpointPassed( m_iCurrCheckpointIndex , m_iCurrTrackCheckpointIndex );
						// Passing checkpoint index 0 records the checkpoint but shows no passed
						// text.
						if( m_iCurrCheckpointIndex > 0 )
						{
							bCheckpointPassed = true;
						}
						m_iCurrCheckpointIndex = m_TrackDesc.GetNextCheckpointIndex( m_iCurrCheckpointIndex );
					}
				}
				else
				{
					if( m_iOnTrackPos > m_iOnTrackMaxPos )
					{
						m_iOnTrackMaxPos = m_iOnTrackPos;
					}

					// Crossing a checkpoint gate backwards stores the negative count, putting the
					// car out of sync.
					if( info.m_iCheckpointGatesPassed < 0 )
					{
						m_iDiffToCurrCheckpointIndex = info.m_iCheckpointGatesPassed;
					}
				}
			}
			else
			{
				// Out of sync, crossings keep adding to the difference; a missed checkpoint (1)
				// undone by driving back over its gate (-1) returns to 0. CheckpointPassed is not
				// fired here.
				m_iDiffToCurrCheckpointIndex += info.m_iCheckpointGatesPassed;
			}
		}

		if( m_Car.IsUpsideDownForTime( _MAX_CAR_UPSIDEDOWN_TIME ) == true )
		{
			if( m_Car.m_bRespawnEnabled == true )
			{
				m_Car.RespawnImmediately( );
			}
		}

		//UPDATE ON SHOULDER PROPERTY

		UpdateOnShoulder( );

		//UPDATE TEXT/SIGN TO SHOW

		UpdateTextToShow( );
		// Checkpoint texts go only to the owned car; bonus points are not collected by ghost cars.
		if(m_Car.bNetIsOwner == true)
		{
		UpdateCheckpoint( bCheckpointPassed );
		}
		if(!((m_Car.m_bGhost == true) || (m_Car.m_bGhostNet == true)))
		{
			UpdateBonusPoints();
		}
		UpdateHUDOnTrackPos( );
	}
	Vector vTempPosition=new Vector();
	float _ON_SHOULDER_DIST = 800.0f;
	float _TIME_TO_DISPLAY_RESPAWN_MSG = 6.0f;

	/**
	 * Once per _MIN_TIME_BTW_SHOULDER_CHECK, and only with a HUD, decides whether to show the
	 * respawn hint. The road point is rebuilt from the segment and m_fCurrGatePos. A car within
	 * _ON_SHOULDER_DIST of it is on the road.
	 */
	public void UpdateOnShoulder( )
	{
		if( GetHUD( ) == null )
		{
			return;
		}

		float fTime = m_Car.ODE_GetCurrentTime();
		if( fTime - m_fLastShoulderCheckTime < _MIN_TIME_BTW_SHOULDER_CHECK )
		{
			return;
		}
		m_fLastShoulderCheckTime = fTime;

		int iPrevPointNum = m_TrackDesc.GetPrevPointNum( m_iCurrTrackPoint );
		// Both ends of the segment are needed to rebuild the road point.
		if( ( m_iCurrTrackPoint == TrackDescriptionNormal._TRACK_POINT_UNDEFINED ) ||
			( iPrevPointNum == TrackDescriptionNormal._TRACK_POINT_UNDEFINED ) )
		{
			return;
		}

		vTempPosition.Set( m_TrackDesc.GetPoint( m_iCurrTrackPoint ).GetPos( ) );
		vTempPosition.Sub( m_TrackDesc.GetPoint( iPrevPointNum ).GetPos( ) );
		vTempPosition.Mul( m_fCurrGatePos );
		vTempPosition.Add( m_TrackDesc.GetPoint( iPrevPointNum ).GetPos( ) );

		Vector vCarPos = m_Car.GetPosition( );
		vCarPos.fY = 0;
		float fDistance = vTempPosition.Distance( vCarPos );
		if( fDistance <= _ON_SHOULDER_DIST )
		{
			GetHUD( ).HideInfo( 1 );
			m_fLastTimeOnRoad = fTime;
			return;
		}

		if( m_Car.GetDriver( ) == null )
		{
			return;
		}
		if( m_Car.GetDriver( ).GetRace( ) == null )
		{
			return;
		}

		TrackModule trackModule = m_Car.GetDriver( ).GetRace( ).GetTrackModule( );
		vTempPosition.fY = trackModule.TerrainHeight( vTempPosition.fX , vTempPosition.fZ );	// init height
		int iRoadPointSurfaceType = trackModule.GetSurfaceType( vTempPosition );

		// Compares the terrain surface under the road point with each of the four wheels; three or
		// four differing wheels count as off the road.
		int iDifferentSurfaces = 0;
		for( int wheel = 0 ; wheel < 4 ; ++wheel )
		{
			if( iRoadPointSurfaceType != m_Car.m_aPhysicsWheels[ wheel].m_iWheelSurface )
			{
				iDifferentSurfaces++;
			}
		}

		String sKey =
			RallyGame.ms_CurrentPlayer.GetSettings( false ).GetInputSettingsSingle().GetInputSetting( 8 ).GetName( );

		if( iDifferentSurfaces > 2 )
		{
			// The hint appears only after more than _TIME_TO_DISPLAY_RESPAWN_MSG seconds since the
			// car was last on the road, so brief excursions stay silent.
			if( fTime - m_fLastTimeOnRoad > _TIME_TO_DISPLAY_RESPAWN_MSG )
			{
				GetHUD( ).ShowInfo( "&RESPAWN_KEY1&" + sKey + "&RESPAWN_KEY2&" , 1 , true );
			}
			else
			{
				GetHUD( ).HideInfo( 1 );
			}
		}
		else
		{
			GetHUD( ).HideInfo( 1 );

			m_fLastTimeOnRoad = fTime;
		}
	}

	int m_BonusReceived=0;
	/**
	 * Collects any bonus point the track description returns for the car position. The amount is
	 * added to the running total, which goes to the HUD and the race info. The bonus text shows
	 * only if no other text is pending.
	 */
	void UpdateBonusPoints()
	{
		Vector CarPos=m_Car.GetPosition( );
		TrackPoint BonusPoint = m_TrackDesc.RetrieveBonusPoint(CarPos);
		if(BonusPoint != null)
		{
			System.out.println("BonusPoint=================");
			if( m_iTextToSet == _TEXT_NONE )
			{
				m_iTextToSet = _TEXT_BONUS_RECEIVED;
				m_aHUDTexts[_TEXT_BONUS_RECEIVED] = BonusPoint.GetBonusText();
				// Cancelling and then rescheduling HideCheckpointPassed restarts its one-second
				// timer, so a text stays up a full second after its latest trigger.
				m_Car.DisableCallMethod( "HideCheckpointPassed" );
				m_Car.CallMethodIn( "HideCheckpointPassed" , 1.0f );
			}
			m_BonusReceived+=BonusPoint.GetBonusAmount(true);
			BonusPoint.PlayBonusSound();
			BonusPoint.ShowBonusPicture(GetHUD());
			if(GetHUD() !=null)
			{
				GetHUD().SetCurrentBonus(m_BonusReceived);
			}
			if(m_Race != null)
			{
				m_Race.GetRaceInfo().SetBonusPoints(m_BonusReceived);
			}
			System.out.println("m_BonusReceived "+m_BonusReceived);
		}
	}
	/**
	 * Zeroes the total, resets the track's bonus points with the given enable flag, and clears the
	 * HUD and race-info copies.
	 */
	void ResetBonusPoints(boolean EnableBonus)
	{
		m_BonusReceived = 0;
		m_TrackDesc.ResetBonusPoints(EnableBonus);
		if(GetHUD() !=null)
		{
			GetHUD().SetCurrentBonus(0);
		}
		if(m_Race != null)
		{
			m_Race.GetRaceInfo().SetBonusPoints(0);
		}
	}
	void UpdateTextToShow( )
	{
		m_Car.GetForwardVector( m_vCarDir );
		m_Car.GetPosition( );
		// Wrong way replaces any pending text, unlike the bonus text, and rearms the hide timer
		// while it persists.
		if( m_TrackDesc.SimpleWrongWay( m_vCarDir , m_iCurrTrackPoint ) == true )
		{
			m_iTextToSet = _TEXT_WRONG_WAY;
			m_Car.DisableCallMethod( "HideCheckpointPassed" );
			m_Car.CallMethodIn( "HideCheckpointPassed" , 1.0f );
		}
	}

	/**
	 * Same wrong-way check without the position read; CarRespawned uses it to refresh the text
	 * right after moving the car.
	 */
	public void UpdateWrongWay( )
	{
		m_Car.GetForwardVector( m_vCarDir );
		if( m_TrackDesc.SimpleWrongWay( m_vCarDir , m_iCurrTrackPoint ) == true )
		{
			m_iTextToSet = _TEXT_WRONG_WAY;
			m_Car.DisableCallMethod( "HideCheckpointPassed" );
			m_Car.CallMethodIn( "HideCheckpointPassed" , 1.0f );
		}
	}

	/**
	 * A passed checkpoint takes priority. Otherwise the missed text is re-requested on every
	 * update while a checkpoint is skipped, so it stays visible until the difference is resolved.
	 */
	public void UpdateCheckpoint( boolean bCheckpointPassed )
	{
		if( bCheckpointPassed == true )
		{
			m_iTextToSet = _TEXT_CHECKPOINT_PASSED;
			m_Car.DisableCallMethod( "HideCheckpointPassed" );
			m_Car.CallMethodIn( "HideCheckpointPassed" , 1.0f );
			m_bShowCheckpointPassed = true;
		}
		else if( m_iDiffToCurrCheckpointIndex > 0 )
		{
			m_iTextToSet = _TEXT_CHECKPOINT_MISSED;
			m_Car.DisableCallMethod( "HideCheckpointPassed" );
			m_Car.CallMethodIn( "HideCheckpointPassed" , 1.0f );
		}
	}
	/**
	 * Indices outside the table, including _TEXT_NONE, use scale 1.
	 */
	float GetTextScale(int TextIndex)
	{
		if(TextIndex>=0 && TextIndex<m_TextScale.length)
		{
			return m_TextScale[TextIndex];
		}
		return 1.0f;
	}
	public void UpdateHUDOnTrackPos( )
	{
		// Replays show no checkpoint or warning texts.
		if(m_Car.IsPlayingReplay()==true)
		{
			m_iTextToSet = _TEXT_NONE;
			m_bShowCheckpointPassed = false;
		}

		float fOnTrackPos= GetOnTrackMaxPos();
		if( GetHUD() == null )
		{
			// Without the normal HUD, only the progress value goes to the HUD that GetHUDAlways
			// returns.
			HUD cHud=GetHUDAlways();
			if(cHud!=null)
			{
				cHud.SetCurrTrackPoint( fOnTrackPos ,m_Car);
			}
			return;
		}
		GetHUD().SetCurrTrackPoint( fOnTrackPos ,m_Car);

		// The HUD changes, and the missed sound plays, only when the requested text differs from
		// the one shown, so repeated requests cause no flicker or repeated sound.
		if( m_iCurrText != m_iTextToSet )
		{
			m_iCurrText = m_iTextToSet;
			if( m_iCurrText == _TEXT_NONE )
			{
				GetHUD().HideText( );
				GetHUD( ).SetTextScale( GetTextScale(m_iCurrText) );
			}
			else
			{
				if(m_iCurrText==_TEXT_CHECKPOINT_MISSED)
					GameObject.PlaySound2D( m_sCheckpointMissedSound , false);
				GetHUD( ).SetTextScale( GetTextScale(m_iCurrText) );
				GetHUD( ).SetText( m_aHUDTexts[ m_iCurrText ] );
			}
		}
	}

	/**
	 * Furthest gate divided by the race's point count, clamped to 0..1. Example: an open track
	 * with start 10 and end 210 has 200 points; m_iOnTrackMaxPos 101 gives 100 / 200 = 0.5.
	 */
	public float GetOnTrackMaxPos( )
	{
		float fOnTrackPos;
		fOnTrackPos = ( float )GetCurrentRaceMaxGate( );
		fOnTrackPos /= GetRacePointsCount();
		if ( fOnTrackPos < 0.0f )
		{
			fOnTrackPos = 0.0f;
		}
		else if ( fOnTrackPos > 1.0f )
		{
			fOnTrackPos = 1.0f;
		}
		return fOnTrackPos;
	}

	/**
	 * Looped tracks count every point of every lap; open tracks count the points between the start
	 * and end indices.
	 */
	public int GetRacePointsCount()
	{
		if(m_TrackDesc.IsLooped())
		{
			return GetRaceGatesNum();
		}
		else
		{
			return m_TrackDesc.GetEndPointIdx() - m_TrackDesc.GetStartPointIdx();
		}
	}
	
	/**
	 * After the first gate this is a 0..1 fraction of all race gates; a zero gate count becomes 1
	 * to avoid dividing by zero. Before the first gate it returns a negative point count instead
	 * of a fraction.
	 */
	public float GetOnTrackPos( )
	{
		int nGatesNum=GetRaceGatesNum();
		if(nGatesNum==0)
			nGatesNum=1;
		float fOnTrackPos = 0.0f;
		if(GetCurrentRaceGate()<0)
		{
			int iFirstCheckpointGate = m_TrackDesc.GetCheckpointTrackPointNdx( 0 );
			// Example with 100 points and the first checkpoint at point 10: at point 7 the result
			// is 7 - 10 - 1 = -4; at point 95 it is -10 - (100 - 95) - 1 = -16.
			if(m_iCurrTrackPoint>iFirstCheckpointGate)
			  return -iFirstCheckpointGate-(m_TrackDesc.GetPointsNum()-m_iCurrTrackPoint)-1;
			else
			  return m_iCurrTrackPoint-iFirstCheckpointGate-1;
		}
		fOnTrackPos = ( float )GetCurrentRaceGate( );
		fOnTrackPos /= nGatesNum;
		if ( fOnTrackPos < 0.0f )
		{
			fOnTrackPos = 0.0f;
		}
		else if ( fOnTrackPos > 1.0f )
		{
			fOnTrackPos = 1.0f;
		}
		return fOnTrackPos;
	}

	/**
	 * Adds the covered part of the current segment to the previous point's stored distance from
	 * start; returns 0 when either point is missing.
	 */
	public float GetDistanceFromStart()
	{
		TrackPoint cPoint = m_TrackDesc.GetPoint( m_iCurrTrackPoint );
		if ( cPoint == null )
		{
			return 0.0f;
		}
		
		int iPrevPointNum = m_TrackDesc.GetPrevPointNum( m_iCurrTrackPoint );
		TrackPoint cPrevPoint = m_TrackDesc.GetPoint( iPrevPointNum );
		if ( cPrevPoint == null )
		{
			return 0.0f;
		}
		
		vTempPosition.Set( cPoint.GetPos( ) );
		vTempPosition.Sub( cPrevPoint.GetPos( ) );
		vTempPosition.Mul( m_fCurrGatePos );
		float fLen = vTempPosition.Len( );

		return cPrevPoint.fDistanceFromStart + fLen;
	}
	
	public float GetOnTrackGatePos()
	{
		return m_fCurrGatePos;
	}
	public int GetCurrentRaceMaxGate()
	{
		return m_iOnTrackMaxPos-1;
	}
	public int GetCurrentRaceGate()
	{
		return m_iOnTrackPos-1;
	}
	/**
	 * Points times laps, or 0 when the description, car, driver or race is missing.
	 */
	public int GetRaceGatesNum()
	{

		if(m_TrackDesc != null)
		{
			if(m_Car != null)
			{
				if(m_Car.m_Driver != null)
				{
					if(m_Car.m_Driver.m_Race != null)
					{
						return m_TrackDesc.GetPointsNum( )*m_Car.m_Driver.m_Race.GetRaceInfo().GetLapsCount();
					}
				}
			}
		}
		return 0;
	}
	/**
	 * Reads the lap count from the current global track module, not from this car's race.
	 */
	public int GetRaceLapsCount()
	{
		return RallyGame.GetCurrentTrackModule().GetRace().GetRaceInfo().m_nLapsCount;
	}
	/**
	 * Invoked by name through the car's CallMethodIn, so the method name must match those strings.
	 */
	public void HideCheckpointPassed( )
	{
		m_iTextToSet = _TEXT_NONE;
		m_bShowCheckpointPassed = false;
	}
	
	/**
	 * No sign is shown while the wrong-way text is up, while paused or during a replay. The HUD is
	 * touched only when the sign changes.
	 */
	public void UpdateSigns( )
	{
		m_iLastTimeSignToShow = m_iSignToShow;
		if( ( m_iCurrText == _TEXT_WRONG_WAY ) || ( m_Car.m_bPaused == true ) || ( m_Car.IsPlayingReplay( ) == true ) )
		{
			m_iSignToShow = 0;
		}
		else
		{
			m_iSignToShow = m_TrackDesc.GetPointSign( m_iCurrTrackPoint );
		}

		if ( GetHUD() == null )
		{
			return;
		}

		if ( m_iLastTimeSignToShow != m_iSignToShow )
		{
			if ( m_iSignToShow != 0 )
				GetHUD( ).ShowSign( m_iSignToShow - 1 );
			else
				GetHUD( ).HideSign( );
		}
	}

	public Vector GetCurrCheckpointPos( )
	{
		return m_TrackDesc.GetCheckpointPos( m_iCurrCheckpointIndex );
	}
	
	/**
	 * Handles one accepted checkpoint: it notifies the car and records the race time when not
	 * replaying. From the second race checkpoint on, it also updates the splits, the sound and the
	 * comparison table. It reports the finish, then advances the race checkpoint counter and HUD
	 * rank.
	 */
	public void CheckpointPassed( int iCheckpointIndex , int iTrackCheckpointIndex )
	{	
	
		if( m_Car != null )
		{
			m_Car.CheckpointPassed( iCheckpointIndex , iTrackCheckpointIndex );
		}

		// It ends a lap when the checkpoint is a lap checkpoint and is not the first checkpoint of
		// the race.
		boolean bEndLap = ( m_iCurrTrackCheckpointIndex > 0 ) && ( m_TrackDesc.IsLapCheckpoint( iCheckpointIndex ) == true );

		if( m_Car.IsPlayingReplay( ) == false )
		{
			float fTime = m_Car.GetDriver( ).GetRace( ).GetClock( ).GetRaceTime( );
			CheckpointTime cCheck = NewCheckpointTime( fTime , m_iCurrTrackCheckpointIndex , bEndLap );
			if(m_Car.GetRace() instanceof RaceNet==true)
			{
				m_Car.GetRace().GetRaceTracer().NewCheckpointBestTime(fTime , m_iCurrTrackCheckpointIndex , bEndLap);
			}
			
			if ( ( cCheck != null )
				&& ( m_iCurrTrackCheckpointIndex > 0 ) )
			{
				float fBestTime = m_RaceTracer.GetBestTimeInCheckpoint( m_iCurrTrackCheckpointIndex );
				UpdateHUDCheckpointPassed( bEndLap , cCheck , fBestTime );

				if(m_Car.bNetIsOwner==true)
				CheckpointSound( fTime , fBestTime );

				// Gathers up to four drivers' times at this checkpoint; any zero time means some
				// driver has not reached it, and the table is skipped.
				float vTime[] = new float[4];
				String vDrivers[] = new String[4];
				int nPlayerDriver = -1;
				boolean bNoRealTimes = false;
				for ( int i=0; i < m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size(); ++i )
				{
					if ( i > 3 ) break;

					RaceDriver driver = ( RaceDriver )m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.get ( i );
					vTime[i] = driver.GetCheckpointTime( m_iCurrTrackCheckpointIndex );
					if ( vTime[i] == 0 )
					{
						bNoRealTimes = true;
						break;
					}

					vDrivers[i] = driver.m_DriverInfo.m_sName;

					if ( driver.m_DriverInfo.m_DriverType.nValue == EDriverType._HUMAN )
					{
						nPlayerDriver = i;
					}
				}
				int q = -1;
				int p = -1;
				int nCheckNum = 10;
				int nCount = 0;
				// the filled slots of the four-slot arrays
				int nSlots = Math.min( m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size(), 4 );
				if ( !bNoRealTimes )
				{
					// With more than two drivers, up to 11 attempts pick two random slot numbers
					// from RandomInt(0, nSlots). It swaps the names at the first pair that differs
					// and excludes the human driver; their times stay in place.
					while( m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size() > 2 )
					{
						p = GameObject.RandomInt( 0, nSlots );
						q = GameObject.RandomInt( 0, nSlots );

						if( ( q != p )
							&& ( p != nPlayerDriver )
							&& ( q != nPlayerDriver ) )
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

					boolean bUpdate = true;
					// This is a bubble sort of the filled slots' times in ascending order. The names move
					// along with their times.
					while( bUpdate )
					{
						bUpdate = false;

						for( int i=1; i < nSlots; ++i )
						{
							if( vTime[i] < vTime[ i - 1 ] )
							{
								float fTemp = vTime[i];
								vTime[i] = vTime[i-1];
								vTime[i -1] = fTemp;

								String sTemp = vDrivers[i];
								vDrivers[i] = vDrivers[i-1];
								vDrivers[i-1] = sTemp;

								bUpdate = true;
							}
						}
					}
					if( m_RaceTracer.m_cModule.m_Race.m_aRaceDrivers.size() > 2 && GetHUD() != null )
						GetHUD().UpdateCheckpointTime( vDrivers[0], vDrivers[1], vDrivers[2], vDrivers[3]  );
				}
			}
		}

		// Reaching the finish checkpoint ends the race for this driver, except in replays.
		if( m_TrackDesc.IsFinishCheckpoint( m_iCurrTrackCheckpointIndex ) == true )
		{
			if ( m_Car.IsPlayingReplay( ) == false )
			{
				m_RaceTracer.DriverFinishedTheRace( m_Car.GetDriver( ) );
			}
		}

		// Incremented last, so everything above uses the race index of the checkpoint just passed.
		m_iCurrTrackCheckpointIndex++;
		m_Car.GetRace( ).UpdateHudRank( );
	}

	public int GetCurrentLap( )
	{
		return m_iCurrLap;
	}

	/**
	 * -1 means not set yet for all three lap timers.
	 */
	float m_fLapStartTime	= -1;
	float m_fBestLapTime	= -1;
	float m_fCurrLapTime	= -1;
	void UpdateHUDCheckpointPassed( boolean bIsLap , CheckpointTime cCheckpoint , float fBestTime )
	{	
		boolean bHud = GetHUD() != null;

		if( bHud )
		{
			UpdateHudLap();
		}

		float fTime = m_Car.GetRace().GetClock().GetRaceTime();
		int iCheckpoints = m_TrackDesc.GetCheckpointsNum(); 
		// Example: with 5 checkpoints per lap, m_iAddedCheckpoints 6 gives (5 / 5) + 1 = lap 2.
		// Lap times after the final lap are ignored.
		int nCurrLap = ( (m_iAddedCheckpoints - 1) / iCheckpoints ) + 1;
		if ( ( bIsLap ) && ( nCurrLap <= GetRaceLapsCount() ) )
		{
			m_fCurrLapTime = fTime - m_fLapStartTime;
			// A lap becomes the best when it is shorter or when no best exists yet (-1); the next
			// lap is then timed from now.
			if ( ( m_fCurrLapTime < m_fBestLapTime ) 
				|| ( m_fBestLapTime == -1 ) )
			{
				m_fBestLapTime = m_fCurrLapTime;
				
				if( bHud )
				{
					GetHUD().UpdateBestLapClock( RaceTimer.CalculateTimeAsVector( m_fBestLapTime ) );
				}
			}

			// set new start
			m_fLapStartTime = fTime;
		}

		

		if( bHud )
		{
			GetHUD().UpdateMeantime( cCheckpoint, fBestTime );
		}
	}

	public void SetLapStartTime( float fTime )
	{
		m_fLapStartTime=fTime;
	}
	public float GetLapStartTime( )
	{
		return m_fLapStartTime;
	}
	public void SetBestLapTime( float fTime )
	{
		m_fBestLapTime=fTime;
	}
	public float GetBestLapTime( )
	{
		return m_fBestLapTime;
	}

	/**
	 * Chooses the respawn spot. A skipped checkpoint sends the car to that checkpoint. Otherwise,
	 * past the first checkpoint, the car goes to the point after the last passed one. Else it
	 * stays at its current point and fraction.
	 */
	public void CarRespawned( )
	{
		if( m_iDiffToCurrCheckpointIndex > 0 )
		{
			m_iCurrTrackPoint = m_TrackDesc.GetCheckpointTrackPointNdx( m_iCurrCheckpointIndex );
			m_iDiffToCurrCheckpointIndex = 0;
			// The on-track counter is rebuilt from the lap: point 50 on lap 2 of a 200-point track
			// gives 50 + 200 * 1 = 250.
			m_iOnTrackPos=m_iCurrTrackPoint+m_TrackDesc.m_aTrackPoints.size()*(m_iCurrLap-1);
			SetCarPosition( m_iCurrTrackPoint , 0.5f );
			UpdateWrongWay( );
			UpdateHUDOnTrackPos( );
		}
		else if( m_iCurrCheckpointIndex > 0 )
		{
			m_iCurrTrackPoint = m_TrackDesc.GetCheckpointTrackPointNdx( m_iCurrCheckpointIndex - 1 ) + 1;
			m_iDiffToCurrCheckpointIndex = 0;
			m_iOnTrackPos=m_iCurrTrackPoint+m_TrackDesc.m_aTrackPoints.size()*(m_iCurrLap-1);
			SetCarPosition( m_iCurrTrackPoint , 0.5f );
			UpdateWrongWay( );
			UpdateHUDOnTrackPos( );
		}
		else
		{
			// Even in place, SetCarPosition can still move the car back through FindFreeCarPos if
			// others are near.
			SetCarPosition( m_iCurrTrackPoint , m_fCurrGatePos );
		}
	}

	public ReplayCameraTag GetNearestCameraTag( )
	{
		return m_RaceTracer.GetPointNearestCamera( m_iCurrTrackPoint );
	}

	public void UpdateOnFrame( )
	{
		super.UpdateOnFrame( );
	}

	/**
	 * The lap clock runs only once race time is nonzero. It freezes at the last lap time after the
	 * driver finishes. When no text is pending, the car's gear or drive status text is requested
	 * each time.
	 */
	void UpdateHUD( )
	{
		HUD cHUD = GetHUD( );
		if( cHUD != null )
		{
			super.UpdateHUD( );
		}

		float fRaceTime = m_Car.GetDriver( ).GetRace( ).GetClock( ).GetRaceTime( );
		if ( fRaceTime != 0 )
		{
			if ( m_fLapStartTime == -1 )
			{
				m_fLapStartTime = 0;
			}

			if ( m_Car.GetDriver( ).GetFinishedRace( ) == true ) 
			{
				if( cHUD != null )
				{
					cHUD.UpdateLapClock( RaceTimer.CalculateTimeAsVector( m_fCurrLapTime ) );
				}
			}
			else
			{
				m_fCurrLapTime = fRaceTime - m_fLapStartTime;
				if( cHUD != null )
				{
					cHUD.UpdateLapClock( RaceTimer.CalculateTimeAsVector( m_fCurrLapTime ) );
				}
			}
			if( cHUD != null )
			{
				cHUD.UpdateRaceTime( RaceTimer.CalculateTimeAsVector( fRaceTime ) );
			}
		}
		if(cHUD!=null)
		{
		if ( m_fBestLapTime > 0 )
		{
			cHUD.UpdateBestLapClock( RaceTimer.CalculateTimeAsVector( m_fBestLapTime ) );
		}
		else
		{
			cHUD.ResetBestTime( );
		}

		cHUD.SetLap( m_iCurrLap );

		if( m_iTextToSet == _TEXT_NONE )
		{
			m_iTextToSet = GetGearLowTextIndex();
			m_Car.DisableCallMethod( "HideCheckpointPassed" );
			m_Car.CallMethodIn( "HideCheckpointPassed" , 1.0f );
		}
		}
	}
	/**
	 * Maps the car's codes 1 to 6 onto the gear and drive text indices 4 to 9; 0 and any other
	 * code mean no text.
	 */
	int GetGearLowTextIndex()
	{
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
			default:
				return _TEXT_NONE;
		}
	}
	public int GetMinCheckpointToCalcTime( )
	{
		return 1;
	}

	/**
	 * A null position counts as off the road.
	 */
	boolean IsCarOnRoad( Vector vCarPos )
	{
		if( vCarPos == null )
		{
			return false;
		}

		return m_TrackDesc.IsCarOnRoad( vCarPos );
	}
	
	/**
	 * Rebuilds progress from a checkpoint reported over the network: the car is placed on the
	 * point after it and the counters are resynced. Race checkpoint indices outside the time table
	 * are ignored after the base class records them.
	 */
	public void SetCheckpointTimeNet( float fTime , int iCheckpoint , int iTrackCheckpoint )
	{
		super.SetCheckpointTimeNet( fTime , iCheckpoint , iTrackCheckpoint );
		if(iTrackCheckpoint<0 || iTrackCheckpoint>=m_aCheckpointsTimes.length)
			return;
		m_iCurrTrackPoint=m_TrackDesc.GetCheckpointTrackPointNdx(iCheckpoint);
		m_iCurrTrackPoint=m_TrackDesc.GetNextPointNum(m_iCurrTrackPoint);
		
		if( m_TrackDesc.IsLooped() == true )
		{
			// Example on a looped track with 4 checkpoints per lap, 100 points and the first
			// checkpoint at point 10: race checkpoint 6 at point 60 gives 6 / 4 = 1 lap, so 100 +
			// 1, plus 60 - 10, equals 151. A checkpoint before the first one's point wraps by
			// adding the point count.
			int iPassedLaps = iTrackCheckpoint / m_TrackDesc.GetCheckpointsNum();
			m_iOnTrackPos = iPassedLaps * m_TrackDesc.GetPointsNum( ) + 1;

			if ( m_TrackDesc.GetCheckpointTrackPointNdx( iCheckpoint ) >= m_TrackDesc.GetCheckpointTrackPointNdx( 0 ) )
			{
				m_iOnTrackPos += m_TrackDesc.GetCheckpointTrackPointNdx( iCheckpoint ) - m_TrackDesc.GetCheckpointTrackPointNdx( 0 );
			}
			else
			{
				m_iOnTrackPos += m_TrackDesc.GetCheckpointTrackPointNdx( iCheckpoint ) + m_TrackDesc.GetPointsNum() - m_TrackDesc.GetCheckpointTrackPointNdx( 0 );
			}
		}
		else
		{
			// Open tracks count from the first checkpoint's point, plus one.
			m_iOnTrackPos = m_TrackDesc.GetCheckpointTrackPointNdx( iCheckpoint ) - m_TrackDesc.GetCheckpointTrackPointNdx( 0 ) + 1;
		}

		m_iOnTrackMaxPos=m_iOnTrackPos;
		m_iCurrCheckpointIndex=m_TrackDesc.GetNextCheckpointIndex(iCheckpoint);
		m_iCurrTrackCheckpointIndex=iTrackCheckpoint+1;
		m_iDiffToCurrCheckpointIndex=0;
		
		UpdateHudLap();
	}

	/**
	 * Derives the lap from checkpoints added so far and caps it at the race lap count: 3 laps, 5
	 * checkpoints and 16 added give lap 4, which is ignored, so lap 3 remains.
	 */
	void UpdateHudLap()
	{
		int iCheckpoints = m_TrackDesc.GetCheckpointsNum();
				GameObject.CrashLogTest("UpdateHUDCHeckpointPassed added "+m_iAddedCheckpoints+" num "+iCheckpoints);
		int nCurrLap = ( (m_iAddedCheckpoints - 1) / iCheckpoints ) + 1;
		if ( nCurrLap <= GetRaceLapsCount() )
		{
			m_iCurrLap = nCurrLap;
		}

		if(GetHUD() != null)
		{
			GetHUD().SetLap(m_iCurrLap);
		}
	}
	
	public void LogPositionParams()
	{
		GameObject.CrashLog("current track point (not in race):"+ m_iCurrTrackPoint + "\n");
		GameObject.CrashLog("current track point (in race):"+ m_iOnTrackPos + "\n");
		GameObject.CrashLog("maximum reached trackpoint (in race):"+ m_iOnTrackMaxPos + "\n");
		GameObject.CrashLog("current checkpoint (not in race):"+ m_iCurrCheckpointIndex + "\n");
		GameObject.CrashLog("current checkpoint (in race):"+ m_iCurrTrackCheckpointIndex + "\n");
		GameObject.CrashLog("difference to current checkpoint:"+ m_iDiffToCurrCheckpointIndex + "\n");
	}
	
	/**
	 * Clears the bSG flag on whichever co-driver object exists.
	 */
	public void DisableSaveGame()
	{
		if(m_CoDriver != null)
			m_CoDriver.bSG = false;
		if(m_CoDrvReader != null)
			m_CoDrvReader.bSG = false;
	}
	
	/**
	 * Loads only when the child chunk has the ID that SGSaveChunk writes. The fields must be read
	 * in exactly the order they are saved. The base class reads from the parent chunk, matching
	 * the save side.
	 */
	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log( "[NormalRaceCarTracer.SGLoadChunk]\n" );
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID( ) == 1010 )
		{
			super.SGLoadChunk( cParentFC );

			m_TrackDesc = ( TrackDescriptionNormal )cFC.LoadObjectRef( );
			m_fLastUpdatePosTime = cFC.LoadFloat( );
			m_iCurrTrackPoint = cFC.LoadInt( );
			m_iCurrLap = cFC.LoadInt( );
			m_iPreviousTrackPoint = cFC.LoadInt( );
			
			m_CoDriver = (CoDriver) cFC.LoadObjectRef( );
			m_CoDrvReader = (CoDrvReader) cFC.LoadObjectRef( );
			m_vPreviousPos = cFC.LoadVector( );
			m_fCurrGatePos = cFC.LoadFloat( );
			m_iCurrCheckpointIndex = cFC.LoadInt( );
			m_iCurrTrackCheckpointIndex = cFC.LoadInt( );
			m_iDiffToCurrCheckpointIndex = cFC.LoadInt( );
			m_iTextToSet = cFC.LoadInt( );
			m_iCurrText = cFC.LoadInt( );
			m_bShowCheckpointPassed = cFC.LoadBool( );
			m_iSignToShow = cFC.LoadInt( );
			m_iLastTimeSignToShow = cFC.LoadInt( );
			m_fLapStartTime = cFC.LoadFloat( );
			m_fBestLapTime = cFC.LoadFloat( );
			m_fCurrLapTime = cFC.LoadFloat( );
			m_iOnTrackMaxPos = cFC.LoadInt( );
			m_iOnTrackPos = cFC.LoadInt( );
			m_fLastShoulderCheckTime = cFC.LoadFloat( );
			m_fLastTimeOnRoad = cFC.LoadFloat( );
		}

		cFC.delete( );
	}
	
	/**
	 * Creates the child chunk and lets the base class save into the parent. It then writes every
	 * field in the order SGLoadChunk reads them, so both lists must change together.
	 */
	public void SGSaveChunk( FileChunk cFCParent )
	{
		FileChunk.Log( "[NormalRaceCarTracer.SGSaveChunk]\n" );
		FileChunk cFC = GameObject.NewChunk( 1010 , cFCParent );
				
		super.SGSaveChunk( cFCParent );
		
		cFC.SaveObjectRef( m_TrackDesc );
		cFC.SaveFloat( m_fLastUpdatePosTime );
		cFC.SaveInt( m_iCurrTrackPoint );
		cFC.SaveInt( m_iCurrLap );
		cFC.SaveInt( m_iPreviousTrackPoint );
		cFC.SaveObjectRef( m_CoDriver );
		cFC.SaveObjectRef( m_CoDrvReader );
		cFC.SaveVector( m_vPreviousPos );
		cFC.SaveFloat( m_fCurrGatePos );
		cFC.SaveInt( m_iCurrCheckpointIndex );
		cFC.SaveInt( m_iCurrTrackCheckpointIndex );
		cFC.SaveInt( m_iDiffToCurrCheckpointIndex );
		cFC.SaveInt( m_iTextToSet );
		cFC.SaveInt( m_iCurrText );
		cFC.SaveBool( m_bShowCheckpointPassed );
		cFC.SaveInt( m_iSignToShow );
		cFC.SaveInt( m_iLastTimeSignToShow );
		cFC.SaveFloat( m_fLapStartTime );
		cFC.SaveFloat( m_fBestLapTime );
		cFC.SaveFloat( m_fCurrLapTime );
		cFC.SaveInt( m_iOnTrackMaxPos );
		cFC.SaveInt( m_iOnTrackPos );
		cFC.SaveFloat( m_fLastShoulderCheckTime );
		cFC.SaveFloat( m_fLastTimeOnRoad );

		cFC.delete( );
	}
}
