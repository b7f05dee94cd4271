/**
 * Test module that drops physics objects in front of the active camera when number-pad keys are
 * pressed. On creation it keeps the race timer running while paused, and one scheduled call clears
 * the respawn flag on every driver's car. Each key builds one object with CreateObjectNoInit, sets
 * its properties, places it with SetPosFdUpFromCam and only then calls InitObject. Balls, boxes
 * and propellers share one slot ring, ragdolls and lamps have their own, and each ring deletes the
 * object in the current slot before reusing it. On destroy the pause-timer setting goes back to
 * true.
 */
public class ODETestModule extends TrackModule
{
	/**
	 * With a limit of 1 the simple-physics index is always 0, so each ball, box or propeller
	 * deletes the one spawned before it.
	 */
	int	m_nMaxASP = 1;
	int	m_nMaxLamps = 5;
	int	m_nMaxRagdolls = 4;
	
	/**
	 * Each array is a ring of slots, and the matching index field below points at the slot the
	 * next spawn overwrites.
	 */
	XRActorSimplePhysics	m_acASP[] = new XRActorSimplePhysics[m_nMaxASP];
	ODELamp			m_acLamps[] = new ODELamp[m_nMaxLamps];
	ODERagdoll		m_acRagdolls[] = new ODERagdoll[m_nMaxLamps];
	int			m_iASPIndex = 0;
	int			m_iLampIndex = 0;
	int			m_iRagdollIndex = 0;

	public void OnCreate()
		{
		super.OnCreate();
		
		Game.cSingleton.GetScreenshotCamera().EnableLaser( this );
		
		Game.SetStopTimerOnPause( false );
		
		// Respawns are cleared through a scheduled call with a delay of 0 rather than directly
		// inside OnCreate.
		CallMethodIn( "DisableCarRespawns", 0.0f );
		}
	
	void DisableCarRespawns()
		{
		for( int k = 0; k < m_Race.m_aRaceDrivers.size(); k++)
			{
			RaceDriver rd = (RaceDriver)m_Race.m_aRaceDrivers.get(k);
			// Drivers without a car are skipped, so the loop works even if some cars are not yet
			// created.
			if( rd.GetCar() != null )
				rd.GetCar().m_bRespawnEnabled = false;
			}
		}
	
	public void OnDestroy()
		{
		super.OnDestroy();
		
		Game.SetStopTimerOnPause( true );
		}
	
	/**
	 * Result is camera position plus the forward vector times fFd plus the up vector times fUp;
	 * with 300 and 0 the object lands 300 units along GetCamFd at eye height.
	 */
	void SetPosFdUpFromCam( Actor cObj, float fFd, float fUp )
		{
		Vector	vNewPosition;
		vNewPosition = GetCamPos();
		vNewPosition.Add( GetCamFd().Mul2( fFd ) );
		vNewPosition.Add( GetCamUp().Mul2( fUp ) );
		cObj.SetPosition( vNewPosition );
		}

	void ToggleRepawns(){}

	/**
	 * Only key-down events for numpad 1 to 6 are handled here; key-ups of those keys and every
	 * other key go to the base class.
	 */
	void OnInputKey( int nKeyCode, boolean bKeyState, char nKeyAscii )
		{
		if( nKeyCode == EKey._NUMPAD1 && bKeyState )
			{
			// simple physics
			if( m_acASP[ m_iASPIndex ] != null ) { m_acASP[ m_iASPIndex ].delete(); m_acASP[ m_iASPIndex ] = null; }
			// Properties are set between CreateObjectNoInit and InitObject so that initialisation
			// sees the mesh, volume and joint settings.
			m_acASP[ m_iASPIndex ] = (XRActorSimplePhysics)CreateObjectNoInit( "XRActorSimplePhysics" );
			m_acASP[ m_iASPIndex ].MeshName = "data\\maps\\poland\\techdemo\\TD_Ball.3da";
			m_acASP[ m_iASPIndex ].m_eVolumeType = new EODESimplePhysicsVolume( EODESimplePhysicsVolume.SPHERE );
			m_acASP[ m_iASPIndex ].m_eJointType = new EODESimplePhysicsJointType( EODESimplePhysicsJointType.NONE );
			m_acASP[ m_iASPIndex ].m_bEnableOnStart = true;
			
			SetPosFdUpFromCam( m_acASP[ m_iASPIndex ], 300.0f, 0.0f );
			
			m_acASP[ m_iASPIndex ].InitObject();
			
			// Advance and wrap the slot index, e.g. with a limit of 5 the index runs 0,1,2,3,4,0.
			m_iASPIndex++;
			if( m_iASPIndex >= m_nMaxASP )
				m_iASPIndex = 0;
			}
		else if( nKeyCode == EKey._NUMPAD2 && bKeyState )
			{
			if( m_acASP[ m_iASPIndex ] != null ) { m_acASP[ m_iASPIndex ].delete(); m_acASP[ m_iASPIndex ] = null; }
			m_acASP[ m_iASPIndex ] = (XRActorSimplePhysics)CreateObjectNoInit( "XRActorSimplePhysics" );
			m_acASP[ m_iASPIndex ].MeshName = "data\\maps\\poland\\techdemo\\TD_Box.3da";
			m_acASP[ m_iASPIndex ].m_eVolumeType = new EODESimplePhysicsVolume( EODESimplePhysicsVolume.BOX );
			m_acASP[ m_iASPIndex ].m_eJointType = new EODESimplePhysicsJointType( EODESimplePhysicsJointType.NONE );
			m_acASP[ m_iASPIndex ].m_bEnableOnStart = true;
			
			SetPosFdUpFromCam( m_acASP[ m_iASPIndex ], 300.0f, 0.0f );
			
			m_acASP[ m_iASPIndex ].InitObject();
			
			m_iASPIndex++;
			if( m_iASPIndex >= m_nMaxASP )
				m_iASPIndex = 0;
			}
		else if( nKeyCode == EKey._NUMPAD3 && bKeyState )
			{
			// An existing ragdoll is deactivated on the module before it is deleted.
			if( m_acRagdolls[ m_iRagdollIndex ] != null ) { m_acRagdolls[ m_iRagdollIndex ].DeactivateOnModuleAlways(); m_acRagdolls[ m_iRagdollIndex ].delete(); m_acRagdolls[ m_iRagdollIndex ] = null; }
			m_acRagdolls[ m_iRagdollIndex ] = (ODERagdoll)CreateObjectNoInit( "ODERagdoll" );
			SetPosFdUpFromCam( m_acRagdolls[ m_iRagdollIndex ], 300.0f, 0.0f );
			m_acRagdolls[ m_iRagdollIndex ].InitObject();
			// Only the numpad 3 ragdoll gets an explicit mass of 99; numpad 4 keeps the default.
			m_acRagdolls[ m_iRagdollIndex ].ODERagdoll_SetMass( 99.0f );
			
			m_iRagdollIndex++;
			if( m_iRagdollIndex >= m_nMaxRagdolls )
				m_iRagdollIndex = 0;
			}
		else if( nKeyCode == EKey._NUMPAD4 && bKeyState )
			{
			if( m_acRagdolls[ m_iRagdollIndex ] != null ) { m_acRagdolls[ m_iRagdollIndex ].DeactivateOnModuleAlways(); m_acRagdolls[ m_iRagdollIndex ].delete(); m_acRagdolls[ m_iRagdollIndex ] = null; }
			m_acRagdolls[ m_iRagdollIndex ] = (ODERagdoll)CreateObjectNoInit( "ODERagdoll" );
			SetPosFdUpFromCam( m_acRagdolls[ m_iRagdollIndex ], 300.0f, 0.0f );
			m_acRagdolls[ m_iRagdollIndex ].InitObject();
			
			m_iRagdollIndex++;
			if( m_iRagdollIndex >= m_nMaxRagdolls )
				m_iRagdollIndex = 0;
			}
		else if( nKeyCode == EKey._NUMPAD5 && bKeyState )
			{
			if( m_acLamps[ m_iLampIndex ] != null ) { m_acLamps[ m_iLampIndex ].delete(); m_acLamps[ m_iLampIndex ] = null; }
			m_acLamps[ m_iLampIndex ] = (ODELamp)CreateObjectNoInit( "ODELamp" );
			SetPosFdUpFromCam( m_acLamps[ m_iLampIndex ], 300.0f, 0.0f );
			m_acLamps[ m_iLampIndex ].InitObject();
			
			m_iLampIndex++;
			if( m_iLampIndex >= m_nMaxLamps )
				m_iLampIndex = 0;
			}
		else if( nKeyCode == EKey._NUMPAD6 && bKeyState )
			{
			if( m_acASP[ m_iASPIndex ] != null ) { m_acASP[ m_iASPIndex ].delete(); m_acASP[ m_iASPIndex ] = null; }
				
			m_acASP[ m_iASPIndex ] = (XRActorSimplePhysics)CreateObjectNoInit( "XRActorSimplePhysics" );
			m_acASP[ m_iASPIndex ].MeshName = "data\\maps\\poland\\techdemo\\TD_Propeller.3da";
			m_acASP[ m_iASPIndex ].m_eVolumeType = new EODESimplePhysicsVolume( EODESimplePhysicsVolume.BOX );
			m_acASP[ m_iASPIndex ].m_bEnableOnStart = true;
			m_acASP[ m_iASPIndex ].m_fAutoDisableLinVel = -1.0f;
			m_acASP[ m_iASPIndex ].m_fAutoDisableAngVel = -1.0f;
			m_acASP[ m_iASPIndex ].m_fAutoDisableTime = 0.0f;
			
			m_acASP[ m_iASPIndex ].m_eJointType = new EODESimplePhysicsJointType( EODESimplePhysicsJointType.HINGE );
			m_acASP[ m_iASPIndex ].m_eJointPos = new EODESimplePhysicsJointPos( EODESimplePhysicsJointPos.CENTER );
			m_acASP[ m_iASPIndex ].m_eJointAxis = new EODESimplePhysicsJointAxis( EODESimplePhysicsJointAxis.Y );
			
			// Motor speed is a random integer halved, e.g. a roll of 4 gives 2.0.
			m_acASP[ m_iASPIndex ].m_fJointMotorVelocity = RandomInt( 10 )*0.5f;
			m_acASP[ m_iASPIndex ].m_fJointMotorForce = 10.0f + RandomFloat( 1000.0f );
			
			SetPosFdUpFromCam( m_acASP[ m_iASPIndex ], 300.0f, 0.0f );
			
			m_acASP[ m_iASPIndex ].InitObject();
			
			m_iASPIndex++;
			if( m_iASPIndex >= m_nMaxASP )
				m_iASPIndex = 0;
			}
		else
			super.OnInputKey( nKeyCode, bKeyState, nKeyAscii );
		}
	
	Vector GetCamPos() { return GetActiveCamera().GetPosition(); }
	/**
	 * The camera's forward vector is negated, so positive fFd in SetPosFdUpFromCam moves opposite
	 * to GetForwardVector.
	 */
	Vector GetCamFd() { Vector vFd = GetActiveCamera().GetForwardVector(); vFd.Mul( -1.0f ); return vFd; }
	Vector GetCamUp() { return GetActiveCamera().GetUpVector();	}
	/**
	 * Returns the car of the first driver in race order that has one, or null when there is no
	 * race or no driver has a car.
	 */
	CarInRace GetMainCar_()
		{ 		
		if(m_Race == null) return null;
		for( int k = 0; k < m_Race.m_aRaceDrivers.size(); k++)
			{
			RaceDriver rd = (RaceDriver)m_Race.m_aRaceDrivers.get(k);

			if(rd.m_Car == null) continue;

			return rd.m_Car;
			}
		
		return null;
		}

}
