/*
 * Drives the camera that follows one observed car during a race or a replay. Twelve camera modes
 * are indexed by the _CAMERA_ constants, and that one index selects four things: the ability mask
 * in sm_aiCameraAbilities, the state name in sm_aCameraStates (spelled like the nested state
 * classes), the per-car record in m_cObserved.m_CarInfo.m_aCamParams, and the enemy-pointer
 * settings. SwitchCamera and SetCamera choose a mode and pass its name to SetState; the entered
 * state's OnEnter writes the shared m_f tuning fields of this outer object, and its OnPostUpdate
 * places and aims the camera on each update from the car's pose, its ODE velocity and those
 * fields. Other work runs alongside: whistle sounds from passing objects, an arrow pointer,
 * nearest-enemy pointers, and developer keys that edit and save per-car camera offsets.
 */
import java.io.File;

/**
 * Every state class is an inner class, so it reads and writes this object's fields directly;
 * tuning written by one state stays in place after that state is left, until another OnEnter
 * overwrites it.
 */
public class CarCamera extends RallyGameCamera
		{
	// --- Camera ability mask (internal) ---
	static final int				_CAM_ABILITY_DISABLED				= 0;
	/**
	 * Each ability is one bit, so a camera can carry several. GetNextAvailableCameraState and
	 * CanUseCameraForReplay test a single bit with &, and cycling skips a camera whose mask is 0.
	 */
	static final int				_CAM_ABILITY_DRIVE					= 1 << 0;
	static final int				_CAM_ABILITY_REPLAY_NORMAL			= 1 << 1;
	static final int				_CAM_ABILITY_MULTIPLAYER			= 1 << 2;
	static final int				_CAM_ABILITY_REPLAY_FREESTYLE		= 1 << 3;
	// --- Internal camera types ---
	static final int				_CAMERA_BACK_1						= 0;
	static final int				_CAMERA_BACK_2						= 1;
	static final int				_CAMERA_ORBIT						= 2;
	static final int				_CAMERA_HELICOPTER					= 3;
	static final int				_CAMERA_BONNET						= 4;
	static final int				_CAMERA_FRONT_BUMPER				= 5;
	static final int				_CAMERA_DRIVER						= 6;
	static final int				_CAMERA_INSIDE_SPY_1				= 7;
	static final int				_CAMERA_INSIDE_SPY_2				= 8;
	static final int				_CAMERA_WHEEL						= 9;
	static final int				_CAMERA_STATIONARY					= 10;
	static final int				_CAMERA_BACK_3						= 11;
	/**
	 * Must stay one past the last camera index: it sizes sm_aiCameraAbilities, bounds the cycling
	 * and save loops, and sm_aCameraStates must list exactly this many names in index order.
	 */
	static final int				_CAMERA_COUNT						= 12;
	static int[]					sm_aiCameraAbilities				= new int[ _CAMERA_COUNT ];
	/**
	 * Runs once at class load. With these masks, cycling while driving visits BACK_1, BACK_2,
	 * BONNET, FRONT_BUMPER, DRIVER and BACK_3. A freestyle replay adds ORBIT, HELICOPTER and
	 * WHEEL, and a normal replay also reaches STATIONARY. The two spy cameras have no bit set.
	 */
	static
	{
		// _CAMERA_STATIONARY is available in replay only.
		sm_aiCameraAbilities[ _CAMERA_BACK_1 ] = _CAM_ABILITY_DRIVE | _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_BACK_2 ] = _CAM_ABILITY_DRIVE | _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_ORBIT ] = _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_HELICOPTER ] = _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_BONNET ] = _CAM_ABILITY_DRIVE | _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_FRONT_BUMPER ] = _CAM_ABILITY_DRIVE | _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_DRIVER ] = _CAM_ABILITY_DRIVE | _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_INSIDE_SPY_1 ] = _CAM_ABILITY_DISABLED;
		sm_aiCameraAbilities[ _CAMERA_INSIDE_SPY_2 ] = _CAM_ABILITY_DISABLED;
		sm_aiCameraAbilities[ _CAMERA_WHEEL ] = _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
		sm_aiCameraAbilities[ _CAMERA_STATIONARY ] = _CAM_ABILITY_REPLAY_NORMAL;
		sm_aiCameraAbilities[ _CAMERA_BACK_3 ] = _CAM_ABILITY_DRIVE | _CAM_ABILITY_REPLAY_NORMAL | _CAM_ABILITY_REPLAY_FREESTYLE;
	}

	/**
	 * Names passed to SetState, indexed by the _CAMERA_ constants. Each equals the name of one
	 * nested state class below, and the same text builds the .cam file names and the &name&
	 * strings from GetCameraName.
	 */
	static String[]					sm_aCameraStates					= new String[]
																		{ 
																			"BackCam1",
																			"BackCam2",
																			"OrbitCam",
																			"HelicopterCam",
																			"BonnetCam",
																			"FrontBumperCam",
																			"DriverCam",
																			"InsideSpyCam1",
																			"InsideSpyCam2",
																			"WheelCam",
																			"StationaryCam",
																			"BackCam3"
																		};
	/**
	 * Car the camera follows; it is null until SetObserved. Many methods return early on null, but
	 * SetCamera, SwitchIntoNextAvailableReplayCamera and UpdateWhistleSoundStationaryCamera
	 * dereference it directly, so they need a car to be set first.
	 */
	CarInRace						m_cObserved							= null;
	/**
	 * When true the observed car is hidden: SetCamera and OnActivate pass its negation to
	 * SetVisible(2, …), OnDeactivate turns visibility back on, and DoesCameraAllowFX returns
	 * false.
	 */
	boolean							m_bHideObserved						= false;
	boolean							m_bWhistleSoundEnabled				= false;

	/**
	 * Weights for blending the driver head body's forward and up vectors into the car's own, used
	 * in InsideState.GetCameraBaseForward and GetCameraUp; 0 turns the blend off.
	 * InsideState.OnEnter zeroes both, and each inside camera then sets its own.
	 */
	float							m_fHeadXAxisAngleInfluence			= -0.1f;
	float							m_fHeadZAxisAngleInfluence			= -0.1f;

	/**
	 * ODE time seen by the previous CameraState.OnPostUpdate. The value -1 means there was no
	 * earlier update, so the first update computes no car acceleration, because there is no time
	 * step to divide by.
	 */
	float							m_fLastODETime						= -1;
	/**
	 * Seconds the car has been off screen, blocked by an obstacle, or lost in fog. A negative
	 * value switches that check off in CheckVisibility; states that want automatic replay
	 * switching set them to 0, the others set them to -1.
	 */
	float							m_fCarIsNotOnScreenTime				= -1;
	float							m_fCarIsCoveredByObjectTime			= -1;
	float							m_fCarIsCoveredByFogTime			= -1;
	/**
	 * Camera position sampled at the last physics step. The difference against it, divided by the
	 * frame time, gives m_vLastCameraSpeed; m_vLastCameraAcc is the change of that speed, also
	 * divided by the frame time.
	 */
	Vector							m_vLastCameraPos					= new Vector( 0, 0, 0 );
	Vector							m_vLastCameraSpeed					= new Vector( 0, 0, 0 );
	Vector							m_vLastCameraAcc					= new Vector( 0, 0, 0 );
	Vector							m_vLastCarPos						= new Vector( 0, 0, 0 );
	/**
	 * Velocity of the car's main body expressed in the car's own axes, the same value one physics
	 * step earlier, and their difference per ODE second. The bump spring, the focus shake and the
	 * crash zoom all read this acceleration.
	 */
	Vector							m_vLastCarLocalSpeed				= new Vector( 0, 0, 0 );
	Vector							m_vPrevLastCarLocalSpeed			= new Vector( 0, 0, 0 );
	Vector							m_vLastCarLocalAcc					= new Vector( 0, 0, 0 );
	/**
	 * Index into m_cObserved.m_aWheels used by WheelCam. Its parity picks the side of the sideways
	 * offset: an even index gives sign +1, an odd index gives -1.
	 */
	int								m_iWheelToWatch						= 2;
	/**
	 * Field of view in degrees that the states apply through SetFOV. Random zoom and StationaryCam
	 * change it gradually during updates, not only when a state is entered.
	 */
	float							m_fFOV								= 89.0f;

	/**
	 * Follow-camera tuning read by NormalState.UpdateCameraPosAndDir and rewritten on enter by
	 * each NormalState subclass. In order: the weight of the velocity direction against the car's
	 * heading, the turn rate per grain, the angle above which turning speeds up, the turn limit in
	 * degrees per second, the heights of the aim point and of the camera, and the distance behind
	 * the car.
	 */
	float							m_fFollowCarLinVel					= 0.25f;
	float							m_fDirInterpolation					= 0.003f;
	float							m_fMinAngleToModifyInterpolation	= 0.0f;
	float							m_fMaxAngleSpeed					= 150.0f;
	float							m_fCarPosYCorrection				= 180.0f;
	float							m_fCamPosYCorrection				= 0.0f;
	float							m_fZBack							= 440.0f;
	/**
	 * Index of the active camera into the per-camera arrays. SetCamera sets it before calling
	 * SetState, so the entered state already sees the new index.
	 */
	int								m_nCurrentState						= _CAMERA_BACK_1;	// BackCam1
	                                                    

	/**
	 * Helper object created in OnCreate, moved to the camera position by UpdateCoSpeaker on each
	 * update, and deleted in OnDestroy.
	 */
	ControlObject					coSpeaker							= null;
	/**
	 * Pattern passed to GameObject.GetRandomFileName_XXFormat. The result can be null or empty,
	 * and both callers check for that before playing a sound.
	 */
	StringBuffer					m_sWhistleSound						= new StringBuffer( "Data/Sounds/collision/whistle/whistle_XX.wav" );
	/**
	 * Sample position and frame time recorded by the previous UpdateWhistleSound call. The
	 * distance moved since that position, divided by that time, gives the speed of the sample
	 * point.
	 */
	private Vector					m_vLastWhistlePosition				= new Vector( 0, 0, 0 );
	private float					m_fLastWhistleInterval				= 0.0f;
	/**
	 * Speeds are written as a value times 10/36. At 7000·10/36 ≈ 1944 units per second whistles
	 * start, and at 30000·10/36 ≈ 8333 the playback frequency multiplier reaches 1.0. Objects must
	 * be within 60 units horizontally.
	 */
	public static final float		_WHISTLE_SPEED_THRESHOLD			= 7000.0f * 10.0f / 36.0f;
	public static final float		_WHISTLE_SPEED_FREQ1				= 30000.0f * 10.0f / 36.0f;
	public static final float		_WHISTLE_DISTANCE_THRESHOLD			= 60.0f;
	/**
	 * Limits for the stationary variant: bodies within 1000 units that move faster than about 1389
	 * units per second whistle, and their frequency multiplier reaches 1.0 at about 4167.
	 */
	public static final float		_WHISTLE_STATIONARY_DISTANCE_THRESHOLD = 1000.0f;
	public static final float		_WHISTLE_STATIONARY_SPEED_THRESHOLD = 5000.0f * 10.0f / 36.0f;
	public static final float		_WHISTLE_STATIONARY_SPEED_FREQ1		= 15000.0f * 10.0f / 36.0f;
	/**
	 * Reusable buffer for tree indices from GetNearestTreesInRadius; its length limits each call
	 * to checking two trees.
	 */
	static final int				_WHISTLE_MAX_TREES					= 2;
	private int[]					m_aiTrees							= new int[ _WHISTLE_MAX_TREES ];

	/**
	 * Arrow mesh created by InitPointerObject and positioned only while m_bShowPointer is true.
	 * The forward/upward pairs below place it relative to the camera for outside, inside, driver
	 * and bumper views, and the two scales size it.
	 */
	MeshObject						m_PointerObject						= null;
	Vector							m_vPointerPos						= new Vector( );
	Vector							m_vPointerDir						= new Vector( 0, 0, 1 );
	Vector							m_vPointerUp						= new Vector( );
	float							m_fPointerForwardOutside			= 100;
	float							m_fPointerUpwardOutside				= 40;
	float							m_fPointerForwardInside				= 100;
	float							m_fPointerUpwardInside				= 41;
	float							m_fPointerForwardInsideDriver		= 14;
	float							m_fPointerUpwardInsideDriver		= 6.5f;
	float							m_fPointerForwardBumper				= 100;
	float							m_fPointerUpwardBumper				= 38;
	float							m_fPointerScale						= 0.2f;
	float							m_fPointerScaleDriver				= 0.03f;
	boolean							m_bShowPointer						= false;

	/**
	 * Created on the first ShowNearestEnemyObjects(true) and destroyed by DeleteNearestEnemies.
	 * While it is null, UpdateNearestEnemies does nothing and SetEPtrVector cannot be used.
	 */
	NearestEnemyPointerContainer	m_EnemyPointers						= null;

	/**
	 * Look offsets in degrees for the inside cameras. InsideState.OnPostUpdate turns the view by
	 * m_fAngleH about the car's left axis and by m_fAngleV about its up axis. The Base values are
	 * the offsets that developer keys and per-car params set, and the spy cameras add head motion
	 * on top of them.
	 */
	float							m_fAngleV							= 0.0f;
	float							m_fAngleH							= 0.0f;
	float							m_fAngleHBase						= 0.0f;
	float							m_fAngleVBase						= 0.0f;
	/**
	 * Shortening of the NormalState follow distance caused by obstacles. CheckCameraCollisions
	 * moves the target value by fSpeed2 down or fSpeed1 up within [-m_fZBack, 0], and
	 * m_fZBackCollCorrection copies it at each placement. iMaxIterations limits the re-placement
	 * loop in the BackCam states, and fMargin is the trace end offset along the camera's forward
	 * vector.
	 */
	public float					m_fZBackCollCorrection				= 0.0f;
	public float					m_fZBackTargetCollCorrection		= 0.0f;
	public int 						iMaxIterations						= 8;
	float							fMargin								= -50.0f;
	public float 					fSpeed1								= 0.5f;
	public float 					fSpeed2								= 1f;
	public float					m_fZBackCollCorrectionInterpolation	= 0.1f;
	/**
	 * ODE time of the last collision trace. While the correction is zero, traces run at most once
	 * per 0.5 seconds.
	 */
	public float					m_fLastCameraCollisionCheckTime		= -1.0f;
	static float					_COLLISION_CHECK_INTERVAL			= 0.5f;

	/**
	 * Set true by the driver and spy cameras and passed to the car's SetAlwaysOnTop. SetState and
	 * CameraState.OnEnter reset it to false before any state sets it again.
	 */
	boolean							m_bCarRenderAlwaysOnTop				= false;

	/**
	 * Offsets of the inside cameras along the car's axes: X along left, Y along up, Z along
	 * forward. Developer keys step them by 1 and copy the result into the per-car params.
	 */
	float							m_fXPosCorrection					= 0;
	float							m_fYPosCorrection					= 158;
	float							m_fZPosCorrection					= 65;

	// bump spring effect
	public float					m_fBumpSpringAmplitude				= 0.0f;
	/**
	 * Angle oscillation added to the inside cameras after a hard acceleration. It starts at
	 * m_fBumpSpringStartTime, decays linearly over m_fBumpSpringDuration seconds and swings with
	 * sin(t × speed × speedMod); a start time of -1 means no bump is running.
	 */
	public float					m_fBumpSpringStartTime				= -1.0f;
	public float					m_fBumpSpringDuration				= 0.7f;
	public float					m_fBumpSpringSpeed					= 17.0f;
	public float					m_fBumpSpringAccThreshold			= 4500.0f;
	public float					m_fBumpSpringMaxAmplitude			= 1.5f;
	public float					m_fBumpSpringAccFactor				= 0.01f;
	public float					m_fBumpSpringSpeedMod				= 1.0f;
	/**
	 * Scales sensitivity. At 0.5 the threshold stays at 4500 and the factor at 0.01; at 1.0 the
	 * threshold drops to 0 and the factor rises to 0.015; at 0 or below the effect is off.
	 */
	public float					m_fBumpSpringStrength				= 0.5f;

	// cinematic effects
	Vector							m_vCurrentHandShakeA				= new Vector( 0, 0, 0 );
	/**
	 * The hand shake moves between random offsets A and B, with a parameter T that runs from 0 to
	 * 1 at m_fCurrentHandShakeSpeed per second. A maximum speed of 0 turns it off, and a current
	 * speed of 0 marks it as not yet started.
	 */
	Vector							m_vCurrentHandShakeB				= new Vector( 0, 0, 0 );
	Vector							m_vLastHandShakeShift				= new Vector( 0, 0, 0 );
	float							m_fCurrentHandShakeSpeed			= 0.0f;
	float							m_fCurrentHandShakeT				= 0.0f;
	float							m_fHandShakeMaxSpeed				= 0.0f;
	float							m_fHandShakeMaxDistance				= 20.0f;
	float							m_fHandShakeInterpolation			= 0.2f;

	/**
	 * The focus shake uses the same A/B/T scheme with its own fields, but a car local acceleration
	 * above 10000 makes it pick a new target at once.
	 */
	Vector							m_vCurrentFocusShakeA				= new Vector( 0, 0, 0 );
	Vector							m_vCurrentFocusShakeB				= new Vector( 0, 0, 0 );
	Vector							m_vLastFocusShakeShift				= new Vector( 0, 0, 0 );
	float							m_fCurrentFocusShakeSpeed			= 0.0f;
	float							m_fCurrentFocusShakeT				= 0.0f;
	float							m_fFocusShakeMaxSpeed				= 0.0f;
	float							m_fFocusShakeMaxDistance			= 20.0f;
	float							m_fFocusShakeInterpolation			= 0.2f;

	/**
	 * Random zoom draws a new target between the min and max FOV about m_fRandomZoomChangeFreq
	 * times per second and moves toward it by exponential smoothing. A target of -1 forces a draw
	 * on the next update.
	 */
	float							m_fRandomZoomChangeFreq				= 0.05f;
	float							m_fRandomZoomTarget					= -1.0f;
	float							m_fRandomZoomInterpolation			= 0.9975f;
	float							m_fRandomZoomMin					= 45.0f;
	float							m_fRandomZoomMax					= 85.0f;

	/**
	 * Random height does the same to m_fCamPosYCorrection, so the follow camera rises and sinks
	 * between min and max.
	 */
	float							m_fRandomHeightChangeFreq			= 0.05f;
	float							m_fRandomHeightTarget				= -1.0f;
	float							m_fRandomHeightInterpolation		= 0.9975f;
	float							m_fRandomHeightMin					= 45.0f;
	float							m_fRandomHeightMax					= 85.0f;

	/**
	 * Orbit turns the follow direction by m_fOrbitAngle degrees about the world up axis; the angle
	 * advances by m_fOrbitSpeed degrees per second and wraps after passing 360.
	 */
	float							m_fOrbitSpeed						= 1.0f;
	float							m_fOrbitAngle						= 0.0f;

	/**
	 * Local acceleration above which UpdateRandomZoom sets the zoom target straight to the minimum
	 * FOV.
	 */
	float							m_fCrashZoomAccThreshold			= 10000.0f;

	/**
	 * Random bump spring tilts the NormalState view about the camera's left axis by the
	 * accumulated angle m_fRandomBumpSpringAngleH. A new bump starts at random about freq times
	 * per second, with a random amplitude between min and max.
	 */
	float							m_fRandomBumpSpringChangeFreq		= 0.05f;
	float							m_fRandomBumpSpringTarget			= 0.0f;
	float							m_fRandomBumpSpringMin				= 0.0f;
	float							m_fRandomBumpSpringMax				= 0.3f;
	float							m_fRandomBumpSpringAngleH			= 0.0f;
	float							m_fRandomBumpSpringAmplitude		= 0.0f;
	float							m_fRandomBumpSpringDuration			= 1.0f;
	float							m_fRandomBumpSpringSpeed			= 50.0f;
	float							m_fRandomBumpSpringStartTime		= -1.0f;

	/**
	 * Scratch vectors reused across frames to avoid allocation. Several methods overwrite them, so
	 * their contents hold only within one call; GetCameraUp and GetCameraBaseForward return m_vUp
	 * and m_vFwd themselves.
	 */
	protected Vector				m_vUp								= new Vector( );
	protected Vector				m_vFwd								= new Vector( );
	protected Vector				m_vLeft								= new Vector( );
	protected Vector				m_vTarget							= new Vector( );
	protected Vector				m_vrPos								= new Vector( 0, 0, 0 );
	protected Vector				m_vrLinVel							= new Vector( 0, 0, 0 );
	protected Vector				m_vrAngVel							= new Vector( 0, 0, 0 );
	protected Vector				m_vTmpObjPos						= new Vector( 0, 0, 0 );
	protected Vector				m_vTmpCameraPos						= new Vector( 0, 0, 0 );

	
	
	
	/**
	 * Sets the far clip to 100000, registers for key input and enters BackCam1. The speaker is
	 * created only when coSpeaker is still null, so a repeated OnCreate does not create a second
	 * one.
	 */
	void OnCreate( )
	{
		super.OnCreate( );

		SetClipFar( 100000.0f );

		RegisterKeyRequest( );

		SetState( sm_aCameraStates[ _CAMERA_BACK_1 ] );

		TrackModule cTrackModule = ( TrackModule ) GetModule( );
		if( coSpeaker == null )
		{
			coSpeaker = ( ControlObject ) cTrackModule.CreateObject( "ControlObject" );
			coSpeaker.ActivateOnModule( );
		}

	}
	

	/**
	 * Developer keys, acting only on key down and only with RallyGame.m_bUseDeveloperKeys. C saves
	 * every initialised per-car record. Home raises Z by 1 and End lowers it; PageUp raises Y and
	 * Insert lowers it; Delete raises X and PageDown lowers it. With left Shift held, PageUp and
	 * PageDown change the horizontal base angle by -5 and +5, and End and Delete change the
	 * vertical one by -5 and +5. Each change is copied into the current camera's record when that
	 * record is initialised.
	 */
	void OnInputKey( int nKeyCode, boolean bKeyState, char nKeyAscii )
	{
		if( !RallyGame.m_bUseDeveloperKeys )
			return;

		switch( nKeyCode )
		{
			case EKey._C:
				if( bKeyState )
				{
					SaveCamerasParams( );
				}
				break;
			case EKey._HOME:
				if( bKeyState )
				{
					m_fZPosCorrection += 1.0f;
					if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
						m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_vOffset.fZ = m_fZPosCorrection;
				}
				break;
			case EKey._PRIOR:
				if( bKeyState )
				{
					if( GetKeyState( EKey._LSHIFT ) )
					{
						m_fAngleHBase -= 5.0f;
						// m_fAngleH follows the base at once so the change shows immediately; the
						// spy cameras rebuild m_fAngleH from the base on every update anyway.
						m_fAngleH = m_fAngleHBase;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_fAngleH = m_fAngleH;
					}
					else
					{
						m_fYPosCorrection += 1.0f;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_vOffset.fY = m_fYPosCorrection;
					}
				}
				break;
			case EKey._END:
				if( bKeyState )
				{
					if( GetKeyState( EKey._LSHIFT ) )
					{
						m_fAngleVBase -= 5.0f;
						m_fAngleV = m_fAngleVBase;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_fAngleV = m_fAngleV;
					}
					else
					{
						m_fZPosCorrection -= 1.0f;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_vOffset.fZ = m_fZPosCorrection;
					}
				}
				break;
			case EKey._NEXT:
				if( bKeyState )
				{
					if( GetKeyState( EKey._LSHIFT ) )
					{
						m_fAngleHBase += 5.0f;
						m_fAngleH = m_fAngleHBase;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_fAngleH = m_fAngleH;
					}
					else
					{
						m_fXPosCorrection -= 1.0f;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_vOffset.fX = m_fXPosCorrection;
					}
				}
				break;
			case EKey._INSERT:
				if( bKeyState )
				{
					m_fYPosCorrection -= 1.0f;
					if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
						m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_vOffset.fY = m_fYPosCorrection;
				}
				break;
			case EKey._DELETE:
				if( bKeyState )
				{
					if( GetKeyState( EKey._LSHIFT ) )
					{
						m_fAngleVBase += 5.0f;
						m_fAngleV = m_fAngleVBase;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_fAngleV = m_fAngleV;
					}
					else
					{
						m_fXPosCorrection += 1.0f;
						if( m_cObserved != null && m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_bInitialized )
							m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].m_vOffset.fX = m_fXPosCorrection;
					}
				}
				break;
		}
	}
	

	/**
	 * Writes one file CamTestParams/<model>_<state>.cam for each initialised camera record of the
	 * observed car, creating the directory when it is absent; for example model X and camera 4
	 * give CamTestParams/X_BonnetCam.cam. The FileChunk is deleted right after saving, as
	 * LoadTestCameraParams also does.
	 */
	void SaveCamerasParams( )
	{
		File cSaveDir = new File( "CamTestParams" );
		if( !cSaveDir.exists( ) )
		{
			cSaveDir.mkdir( );
			cSaveDir = null;
		}

		if( m_cObserved == null )
			return;

		for( int i = 0; i < _CAMERA_COUNT; ++i )
			if( m_cObserved.m_CarInfo.m_aCamParams[ i ].m_bInitialized )
			{
				String sFileName = new StringBuffer( "CamTestParams/" ).append( m_cObserved.m_CarInfo.m_sModelID ).append(
						"_" ).append( sm_aCameraStates[ i ] ).append( ".cam" ).toString( );
				FileChunk cFC = GameObject.NewFile( sFileName );
				m_cObserved.m_CarInfo.m_aCamParams[ i ].SGSaveChunk( cFC );
				cFC.delete( );
			}
	}
	

	/**
	 * Reads the file SaveCamerasParams wrote, for the current camera only, into its record. It
	 * runs inside CameraState.OnEnter, and the inside cameras copy the record after their super
	 * call, so they pick up the file's values. It returns quietly when the car, the record or the
	 * file is missing.
	 */
	void LoadTestCameraParams( )
	{
		if( m_cObserved == null || m_cObserved.m_CarInfo == null || m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ] == null )
			return;

		String sFileName = new StringBuffer( "CamTestParams/" ).append( m_cObserved.m_CarInfo.m_sModelID ).append( "_" ).append(
				sm_aCameraStates[ m_nCurrentState ] ).append( ".cam" ).toString( );

		if( !GameObject.DoesFileExist( sFileName ) )
			return;

		FileChunk cFC = GameObject.OpenFile( sFileName );
		m_cObserved.m_CarInfo.m_aCamParams[ m_nCurrentState ].SGLoadChunk( cFC );
		cFC.delete( );
	}

	/**
	 * Reapplies the current m_bCarRenderAlwaysOnTop to the observed car without changing the flag.
	 */
	public void SetCarAlwaysOnTop( )
	{
		if( m_cObserved != null )
			m_cObserved.SetAlwaysOnTop( m_bCarRenderAlwaysOnTop );
	}

	/**
	 * Each state change first clears always-on-top on the car, so only a state whose OnEnter sets
	 * the flag again (driver and spy cameras) draws the car on top.
	 */
	public void SetState( String sState )
	{
		// here we set global flags

		// default - only the inside cameras set this to true
		m_bCarRenderAlwaysOnTop = false;

		if( m_cObserved != null )
		{
			m_cObserved.SetAlwaysOnTop( m_bCarRenderAlwaysOnTop );
		}

		super.SetState( sState );
	}
	
/**
 * Called by CheckVisibility when the car has stayed hidden too long. It cycles to the next replay
 * camera only while the car is playing a replay and this client owns it, and, when a replay menu
 * exists, only if that menu reports random-camera mode.
 */
public void SwitchIntoNextAvailableReplayCamera( )
{
	boolean bCanChangeCamera = true;
	MenuReplay cMenuReplay = GetReplayMenu( );
	if( cMenuReplay != null )
	{
		bCanChangeCamera = cMenuReplay.IsRandomCamera( );
	}

	if( bCanChangeCamera && m_cObserved.IsPlayingReplay( ) && m_cObserved.bNetIsOwner )
	{
	SwitchCamera( true );
	return;
	}
}
	/**
	 * Chooses the spectate UI in a network track module and the replay UI otherwise; callers check
	 * the result for null before use.
	 */
	MenuReplay GetReplayMenu( )
	{
		MenuReplay cMenu = null;
		if( RallyGame.GetCurrentTrackModule( ).IsNetModule( ) )
			cMenu = ( MenuReplay ) RallyGame.s_cMenuModule.FindUI( RallyMainMenuModule._UI_SPECTATE );
		else
			cMenu = ( MenuReplay ) RallyGame.s_cMenuModule.FindUI( RallyMainMenuModule._UI_REPLAY );

		return cMenu;
	}

	/**
	 * Releases the objects this camera created: the speaker, the arrow pointer and the enemy
	 * pointers.
	 */
	public void OnDestroy( )
	{
		super.OnDestroy( );

		if( coSpeaker != null )
			coSpeaker.delete( );

		DeletePointerObject( );
		DeleteNearestEnemies( );
	}

	/**
	 * Wraps the state name in ampersands; for example, camera 4 gives &BonnetCam&.
	 */
	String GetCameraName( int nCamera )
	{
		return new StringBuffer( "&" ).append( sm_aCameraStates[ nCamera ] ).append( "&" ).toString( );
	}

	String GetCurrCameraName( )
	{
		return new StringBuffer( "&" ).append( sm_aCameraStates[ m_nCurrentState ] ).append( "&" ).toString( );
	}
	

	/**
	 * Cycles to the next camera that has the ability needed for driving or for replay, then
	 * applies it.
	 */
	void SwitchCamera( boolean bReplay )
	{
		int iNewCamera = GetNextAvailableCameraState( bReplay );
		SetCamera( iNewCamera, bReplay );
	}

	/**
	 * Steps forward from the current index, wrapping at _CAMERA_COUNT, until a camera has the
	 * needed bit: DRIVE while driving, REPLAY_NORMAL in a replay, REPLAY_FREESTYLE when the tracer
	 * is a FreestyleRaceTracer. Reaching the start index again stops the loop, so with no other
	 * match the current camera comes back. Example: driving from DRIVER (6), indices 7 to 10 lack
	 * the drive bit, so BACK_3 (11) is returned; from 11 it wraps to 0.
	 */
	int GetNextAvailableCameraState( boolean bReplay )
	{
		int iOldState = m_nCurrentState;
		int iNewState = m_nCurrentState;
		int iNeededFlags = _CAM_ABILITY_DRIVE;

		if( bReplay )
		{
			iNeededFlags = _CAM_ABILITY_REPLAY_NORMAL;
			if( RallyGame.GetCurrentTrackModule( ) != null && RallyGame.GetCurrentTrackModule( ).GetRace( ) != null &&
					RallyGame.GetCurrentTrackModule( ).GetRace( ).GetRaceTracer( ) instanceof FreestyleRaceTracer )
				iNeededFlags = _CAM_ABILITY_REPLAY_FREESTYLE;
		}

		do
		{
			iNewState++;

			if( iNewState >= _CAMERA_COUNT )
				iNewState = 0;

			if( iNewState == iOldState )
				break;
		}
		while( ( sm_aiCameraAbilities[ iNewState ] & iNeededFlags ) == 0 );

		return iNewState;
	}
	

	/**
	 * Applies a camera unless the index is past the name table or already current; BACK_1 is
	 * re-entered even when current. Outside replays the choice becomes the player's default
	 * camera. m_nCurrentState is set before SetState so OnEnter reads the new index; after that
	 * the car's visibility and the replay menu's camera info are refreshed.
	 */
	void SetCamera( int nCamera, boolean bReplay )
	{
		if( nCamera < sm_aCameraStates.length && ( m_nCurrentState != nCamera || m_nCurrentState == _CAMERA_BACK_1 ) )
		{
			// Update the default camera of the player.
			if( !bReplay )
				RallyGame.ms_CurrentPlayer.m_iDefaultCamera = nCamera;

			m_nCurrentState = nCamera;
			SetState( sm_aCameraStates[ m_nCurrentState ] );
			m_cObserved.SetVisible( 2, !m_bHideObserved );

			// Update the replay display.
			MenuReplay cMenuReplay = GetReplayMenu( );
			if( cMenuReplay != null )
				cMenuReplay.RefreshCameraInfo( );
		}
	}
	

	/**
	 * Reapplies the current state's hide setting whenever the camera becomes active.
	 */
	public void OnActivate( )
	{
		super.OnActivate( );

		if( m_cObserved != null )
			m_cObserved.SetVisible( 2, !m_bHideObserved );
	}

	/**
	 * Makes the car visible again, so a hiding camera never leaves the car hidden after it is
	 * deactivated.
	 */
	public void OnDeactivate( )
	{
		super.OnDeactivate( );

		if( m_cObserved != null )
			m_cObserved.SetVisible( 2, true );
	}
	
	/**
	 * Moves the speaker to the camera position. The states call it at the end of each update,
	 * after the camera has moved.
	 */
	void UpdateCoSpeaker( )
	{
		if( coSpeaker != null )
			coSpeaker.SetPosition( GetPositionVolatile( ) );
	}

	/**
	 * Only stores the reference; it does not re-enter the state or reapply visibility or
	 * always-on-top to the new car.
	 */
	void SetObserved( CarInRace observed )
	{
		if( m_cObserved != observed )
		{
			m_cObserved = observed;
		}

	}

	/**
	 * Plays passing whistles from nearby objects and trees when the view moves fast. The sample
	 * point is the midpoint between camera and car, and its speed is the distance moved since the
	 * last call divided by the previous frame time. Nothing happens while m_fSinceLastRespawnTimer
	 * is below 2, and the first call only records the frame time. Example: 40 units in a 0.016 s
	 * frame gives 2500, above the 1944 threshold, for a frequency multiplier of 2500/8333 ≈ 0.3.
	 */
	void UpdateWhistleSound( )
	{
		if( m_cObserved == null )
			return;

		if( m_cObserved.m_fSinceLastRespawnTimer < 2.0f )
			return;

		GetPosition( m_vTmpCameraPos );
		// Adding the car position and halving puts the search centre midway between camera and
		// car.
		m_vTmpCameraPos.Add( m_cObserved.GetPosition( ) );
		m_vTmpCameraPos.Mul( 0.5f );

		float fInterval = m_fLastWhistleInterval;
		if( fInterval == 0.0f )
		{
			m_fLastWhistleInterval = TrackModule.m_fFrameTime;
			return;
		}

		float fSpeed = ( m_vTmpCameraPos.Distance( m_vLastWhistlePosition ) / fInterval );
		// The frequency multiplier grows in proportion to speed and is capped at 1.2.
		float fFreq = ( fSpeed / _WHISTLE_SPEED_FREQ1 );
		if( fFreq > 1.2f )
			fFreq = 1.2f;

		if( fSpeed > _WHISTLE_SPEED_THRESHOLD )
		{
			// The search radius is twice the 60-unit limit, but only objects within 60 units
			// horizontally play, because the distance test below drops the height.
			ControlObject[] aObjects = GetObjectsInRadiusFromClass( m_vTmpCameraPos, _WHISTLE_DISTANCE_THRESHOLD * 2,
					"ControlObject" );

			if( aObjects != null )
			{
				int iNumSounds = 0;
				for( int i = 0; i < aObjects.length; ++i )
				{
					ControlObject pObj = aObjects[ i ];

					// Skip it if it's the speaker or a car
					if( pObj == coSpeaker
							|| ( pObj instanceof Car )
							|| ( pObj instanceof CarODEPart )
							|| ( pObj instanceof ODETape )
							|| ( pObj instanceof EditorRenderableObject )
							|| ( pObj.GetParent( ) instanceof Car ) )
						continue;

					pObj.GetPosition( m_vTmpObjPos );
					Vector vDiff = m_vTmpCameraPos.Sub2( m_vTmpObjPos );
					// Zeroing Y makes the distance horizontal, so an object's height does not
					// matter.
					vDiff.fY = 0.0f;
					float fDistance = vDiff.Len( );
					if( fDistance < _WHISTLE_DISTANCE_THRESHOLD )
					{
						String sSound = GameObject.GetRandomFileName_XXFormat( m_sWhistleSound );
						// Volume falls linearly from 1 at the sample point to 0 at 60 units; below
						// 0.1, that is beyond 54 units, nothing plays.
						float fVolume = 1.0f - fDistance / _WHISTLE_DISTANCE_THRESHOLD;
						if( fVolume > 0.1f && sSound != null && sSound.length( ) > 0 )
						{
							// The sound is placed above the object, at the sample point's height.
							m_vTmpObjPos.fY = m_vTmpCameraPos.fY;
							GameObject.PlaySound3DPosVolFreq( sSound, m_vTmpObjPos, fVolume, fFreq, false );

							// stop after more than 3 sounds were played
							if( ++iNumSounds > 3 )
								break;
						}
					}
				}
			}

			// trees
			int iTreesCount = GetNearestTreesInRadius( m_vTmpCameraPos, _WHISTLE_DISTANCE_THRESHOLD * 2, m_aiTrees,
					_WHISTLE_MAX_TREES );
			// Up to two trees follow the same distance and volume rules; unlike objects, they have
			// no sound count limit beyond the buffer size.
			for( int i = 0; i < iTreesCount; ++i )
			{
				GetTreePos( m_aiTrees[ i ], m_vTmpObjPos );
				Vector vDiff = m_vTmpCameraPos.Sub2( m_vTmpObjPos );
				vDiff.fY = 0.0f;
				float fDistance = vDiff.Len( );
				if( fDistance < _WHISTLE_DISTANCE_THRESHOLD )
				{
					String sSound = GameObject.GetRandomFileName_XXFormat( m_sWhistleSound );
					float fVolume = 1.0f - fDistance / _WHISTLE_DISTANCE_THRESHOLD;
					if( fVolume > 0.1f && sSound != null && sSound.length( ) > 0 )
					{
						m_vTmpObjPos.fY = m_vTmpCameraPos.fY;
						GameObject.PlaySound3DPosVolFreq( sSound, m_vTmpObjPos, fVolume, fFreq, false );
					}
				}
			}
		}

		// update values
		m_vLastWhistlePosition.Set( m_vTmpCameraPos );
		// The frame time stored here becomes the divisor on the next call, paired with the
		// position saved just above.
		m_fLastWhistleInterval = TrackModule.m_fFrameTime;
	}

	/**
	 * Variant for a fixed camera. Instead of the view's speed, each ActorSimplePhysics with an ODE
	 * body within 1000 units whistles according to its own velocity; car parts, children of cars
	 * and bodiless actors are skipped. Example: a body 500 units away moving at 3000 plays at
	 * volume 0.5 and frequency 3000/4167 ≈ 0.72; frequency is capped at 1.6, and volumes of 0.2 or
	 * less do not play.
	 */
	void UpdateWhistleSoundStationaryCamera( )
	{
		GetPosition( m_vTmpCameraPos );
		m_vTmpCameraPos.Add( m_cObserved.GetPosition( ) );
		m_vTmpCameraPos.Mul( 0.5f );

		ControlObject[] aObjects = GetObjectsInRadiusFromClass( m_vTmpCameraPos, _WHISTLE_STATIONARY_DISTANCE_THRESHOLD,
				"ActorSimplePhysics" );

		if( aObjects != null )
		{
			for( int i = 0; i < aObjects.length; ++i )
			{
				ActorSimplePhysics pASP = ( ActorSimplePhysics ) aObjects[ i ];
				if( ( pASP instanceof CarODEPart ) || ( pASP.GetParent( ) instanceof Car ) || pASP.m_iBody == 0 )
					continue;

				// is close enough
				pASP.ODE_BodyGetPosition( pASP.m_iBody, m_vrPos );
				Vector vDiff = m_vTmpCameraPos.Sub2( m_vrPos );
				// don't check Y because of the cameras in trees etc
				vDiff.fY = 0.0f;
				float fDistance = vDiff.Len( );

				pASP.ODE_BodyGetLinearVel( pASP.m_iBody, m_vrLinVel );
				float fSpeed = m_vrLinVel.Len( );
				if( fDistance < _WHISTLE_STATIONARY_DISTANCE_THRESHOLD
						&& fSpeed > _WHISTLE_STATIONARY_SPEED_THRESHOLD )
				{
					float fFreq = ( fSpeed / _WHISTLE_STATIONARY_SPEED_FREQ1 );
					if( fFreq > 1.6f )
						fFreq = 1.6f;

					String sSound = GameObject.GetRandomFileName_XXFormat( m_sWhistleSound );
					float fVolume = 1.0f - fDistance / _WHISTLE_STATIONARY_DISTANCE_THRESHOLD;
					if( fVolume > 0.2f && sSound != null && sSound.length( ) > 0 )
						GameObject.PlaySound3DPosVolFreq( sSound, m_vrPos, fVolume, fFreq, false );
				}

			}
		}
	}
	

	/**
	 * Creates the arrow mesh once. The mesh name is assigned between CreateObjectNoInit and
	 * InitObject; the object then has four engine flags cleared, lighting off, rendering off,
	 * draw-on-top on, and the outside scale applied.
	 */
	void InitPointerObject( )
	{
		if( m_PointerObject == null )
		{
			m_PointerObject = ( MeshObject ) CreateObjectNoInit( "MeshObject" );
			m_PointerObject.MeshName = "data\\interface\\Arrow.3da";
			m_PointerObject.InitObject( );
			m_PointerObject.ClearFlag( 32 );
			m_PointerObject.ClearFlag( 256 );
			m_PointerObject.ClearFlag( 4096 );
			m_PointerObject.ClearFlag( 67108864 );
			m_PointerObject.SetLighting( false );
			m_PointerObject.EnableRendering( false );
			m_PointerObject.SetAlwaysOnTop( true );
			m_PointerObject.ActivateOnModule( );
			m_PointerObject.SetScale( m_fPointerScale, m_fPointerScale, m_fPointerScale );

		}
	}

	void ShowPointerObject( boolean bShow )
	{
		m_bShowPointer = false;
	}
	

	/**
	 * Places the arrow fPointerForward units along the view direction and fPointerUpward along the
	 * camera's up vector from the camera. It then orients it horizontally along the vector from
	 * the current checkpoint to the car; without a checkpoint it keeps the scaled view direction.
	 * Nothing happens unless the arrow exists and is shown.
	 */
	void UpdatePointerObject( float fPointerForward, float fPointerUpward, float fPointerScale )
	{
		if( m_PointerObject == null )
			return;

		if( !m_bShowPointer )
			return;

		GetPosition( m_vPointerPos );
		GetForwardVector( m_vPointerDir );
		m_vPointerDir.Negate( );
		GetUpVector( m_vPointerUp );

		m_vPointerDir.Mul( fPointerForward );
		m_vPointerPos.Add( m_vPointerDir );

		m_vPointerUp.Mul( fPointerUpward );
		m_vPointerPos.Add( m_vPointerUp );

		// get current checkpoint position
		if( m_cObserved != null )
		{
			Vector vTemp = m_cObserved.m_CarTracer.GetCurrCheckpointPos( );
			if( vTemp != null )
			{
				// Car position minus checkpoint gives the direction from the checkpoint to the
				// car, flattened and normalised.
				m_vPointerDir.Set( m_cObserved.GetPosition( ) );
				m_vPointerDir.Sub( vTemp );
				m_vPointerDir.fY = 0.0f;
				m_vPointerDir.Normalize( );
			}
		}

		m_vPointerUp.Set( Vector.Up );
		m_PointerObject.FromUpForwardPos( m_vPointerUp, m_vPointerDir, m_vPointerPos );
		m_PointerObject.SetScale( fPointerScale, fPointerScale, fPointerScale );
	}

	void DeletePointerObject( )
	{
		if( m_PointerObject != null )
		{
			m_PointerObject.delete( );
			m_PointerObject = null;
		}
	}

	/**
	 * Creates the container on the first show request; a hide request before that creates nothing.
	 */
	void ShowNearestEnemyObjects( boolean bShow )
	{
		if( bShow && m_EnemyPointers == null )
		{
			m_EnemyPointers = new NearestEnemyPointerContainer( );
			m_EnemyPointers.Init( GetModule( ) );
		}

		if( m_EnemyPointers != null )
			m_EnemyPointers.Show( bShow );
	}

	void DeleteNearestEnemies( )
	{
		if( m_EnemyPointers != null )
		{
			m_EnemyPointers.Destroy( );
			m_EnemyPointers = null;
		}
	}

	/**
	 * Scratch vectors for UpdateNearestEnemies, kept as fields so no vectors are allocated on each
	 * update.
	 */
	private Vector	l_vPointerDirUNE		= new Vector( );
	private Vector	l_vCameraPosUNE			= new Vector( );
	private Vector	l_vCameraLeftUNE		= new Vector( );
	private Vector	l_vCameraForwardUNE		= new Vector( );
	private Vector	l_vObservedPosUNE		= new Vector( );
	private Vector	l_vObservedBwdUNE		= new Vector( );

	/**
	 * For each other driver, takes the horizontal direction from the observed car and its angle
	 * from the car's negated forward vector. Angles beyond 90° hide that pointer; otherwise
	 * angle/π gives a value in [0, 0.5], negated when the cross product's Y is positive. Example:
	 * 60° gives 0.333. Slots for the observed car, empty cars and indices from the driver count up
	 * to _MAX_ENEMIES are hidden.
	 */
	void UpdateNearestEnemies( )
	{
		// skip if pointers are not initialized
		if( m_EnemyPointers == null )
			return;

		if( !m_EnemyPointers.AreVisible( ) )
			return;

		// skip if observed car isn`t in a race
		if( m_cObserved.GetRace( ) == null )
			return;
		Vector vObservedPos = l_vObservedPosUNE;
		Vector vObservedBwd = l_vObservedBwdUNE;
		m_cObserved.GetPosition( vObservedPos );

		m_cObserved.GetForwardVector( vObservedBwd );
		vObservedBwd.Negate( );
		vObservedBwd.fY = 0.0f;
		vObservedBwd.Normalize( );

		Vector vPointerDir = l_vPointerDirUNE;
		vPointerDir.Set( vObservedBwd );

		Vector vCameraPos = l_vCameraPosUNE;
		Vector vCameraLeft = l_vCameraLeftUNE;
		Vector vCameraForward = l_vCameraForwardUNE;

		GetPosition( vCameraPos );
		GetLeftVector( vCameraLeft );
		GetForwardVector( vCameraForward );

		// iterate through all enemies
		int i;
		for( i = 0 ; i < m_cObserved.GetRace( ).GetDriversCount( ) ; ++i )
		{
			RaceDriver driver = m_cObserved.GetRace( ).GetDriver( i );
			if( driver.GetCar( ) != m_cObserved && driver.GetCar( ) != null )
			{

				Vector vToEnemyDir = new Vector( driver.GetCar( ).GetPosition( ) );
				vToEnemyDir.Sub( vObservedPos );
				vToEnemyDir.fY = 0.0f;

				// distance
				float fDist = vToEnemyDir.Len( );

				vToEnemyDir.Normalize( );
				float fOnScreenPos = 0.0f;

				float fDot = vToEnemyDir.Dot( vObservedBwd );

				if( fDot < 0.0f )
				{
					m_EnemyPointers.HidePointer( i );
					continue;
				}

				// With fDot already known to be at least 0, acos stays within 0 to π/2.
				float fAngle = ( float ) Math.acos( fDot );
				fOnScreenPos = fAngle / 3.1415927f;

				boolean bLeft = vToEnemyDir.Cross( vObservedBwd ).fY > 0.0f;

				if( bLeft )
					fOnScreenPos *= -1.0f;

				m_EnemyPointers.SetObjectPosition( i, m_nCurrentState, vCameraPos, vCameraLeft, vCameraForward, fOnScreenPos,
						fDist, vPointerDir );
			}
			else
				m_EnemyPointers.HidePointer( i );
		}

		// hide others in case rendering was previously enabled
		for( ; i < NearestEnemyPointerContainer._MAX_ENEMIES ; ++i )
			m_EnemyPointers.HidePointer( i );
	}
	

	/**
	 * Re-enters the current state, which reruns its OnEnter tuning, and stops any fade.
	 */
	void Reset( )
	{
		SetState( sm_aCameraStates[ m_nCurrentState ] );

		StopFade( );
	}
	

	/**
	 * Effects are allowed only while the observed car is shown.
	 */
	boolean DoesCameraAllowFX( )
	{
		return !m_bHideObserved;
	}

	/**
	 * Base of all camera states. On enter it resets the visibility timers, always-on-top and FOV
	 * and tells the car the camera changed. On each update it samples car and camera motion and
	 * runs the visibility checks that can switch replay cameras.
	 */
	public class CameraState extends State
	{
		public void OnEnter( )
		{
			// Timers start disabled here; subclasses that want automatic switching set them to 0
			// after calling super.
			m_fCarIsNotOnScreenTime = -1.f;
			m_fCarIsCoveredByObjectTime = -1.f;
			m_fCarIsCoveredByFogTime = -1.f;

			m_bCarRenderAlwaysOnTop = false;
			if( m_cObserved != null )
			{
				m_cObserved.SetAlwaysOnTop( m_bCarRenderAlwaysOnTop );
			}

			// Set the new FOV.
			SetFOV( m_fFOV );

			if( m_cObserved != null )
				m_cObserved.CameraChanged( m_nCurrentState );

			if( RallyGame.m_bUseDeveloperKeys )
			{
				LoadTestCameraParams( );
			}
		}

		/**
		 * Lifts a position to at least fMinUnderTerrainY above the terrain at its X/Z and reports
		 * whether it had to. Example: terrain at 100 with a minimum of 30 moves a camera at y =
		 * 110 to 130 and returns true.
		 */
		boolean VerifyUnderTerrain( Vector vCamPos, float fMinUnderTerrainY )
		{
			float fTerrainY = TerrainHeight( vCamPos.fX, vCamPos.fZ ) + fMinUnderTerrainY;
			if( vCamPos.fY < fTerrainY )
			{
				vCamPos.fY = fTerrainY;
				return true;
			}

			return false;
		}

		Vector	l_vCameraSpeedOld	= new Vector( );

		/**
		 * Refreshes the motion samples the effects read. Car local acceleration is recomputed only
		 * when ODE time has advanced, dividing by that time step, so repeated calls within one
		 * physics step keep the same value. Camera speed and acceleration divide by the frame time
		 * instead. The local speed is read again at the end so the next difference starts from it,
		 * and CheckVisibility runs last.
		 */
		void OnPostUpdate( )
		{
			if( m_cObserved == null )
				return;

			float fODETime = ODE_GetCurrentTime( );

			// A zero vector marks that there is no sample yet, so the first update starts from the
			// current position and gives near-zero camera speed.
			if( m_vLastCameraPos.IsZero( ) )
				m_vLastCameraPos = GetPosition( );

			if( ( fODETime != m_fLastODETime ) && ( m_fLastODETime != -1.0f ) )
			{
				m_vPrevLastCarLocalSpeed.Set( m_vLastCarLocalSpeed );
				m_cObserved.ODE_BodyGetLinearVel( m_cObserved.m_iCarMainBody, m_vLastCarLocalSpeed );
				m_cObserved.ODE_BodyVectorFromWorld( m_cObserved.m_iCarMainBody, m_vLastCarLocalSpeed,
						m_vLastCarLocalSpeed );
				m_vLastCarLocalAcc.Set( m_vLastCarLocalSpeed.Sub2( m_vPrevLastCarLocalSpeed ) );
				m_vLastCarLocalAcc.Mul( 1.0f / ( fODETime - m_fLastODETime ) );

				m_vLastCameraPos = GetPosition( );
			}

			l_vCameraSpeedOld.Set( m_vLastCameraSpeed );
			// Camera speed is measured against the position saved at the last physics step,
			// divided by one frame time.
			m_vLastCameraSpeed.Set( GetPositionVolatile( ).Sub2( m_vLastCameraPos ) );
			m_vLastCameraSpeed.Mul( 1.0f / TrackModule.m_fFrameTime );

			// camera acc
			m_vLastCameraAcc.Set( m_vLastCameraSpeed.Sub2( l_vCameraSpeedOld ) );
			m_vLastCameraAcc.Mul( 1.0f / TrackModule.m_fFrameTime );

			// ignore the acceleration right after a respawn
			if( m_cObserved.JustRespawned( ) )
				m_vLastCarLocalAcc.Set( 0, 0, 0 );

			// The local speed read here is the baseline for the next step's acceleration; respawn
			// handling just above zeroed the acceleration so later readers ignore the teleport.
			m_cObserved.ODE_BodyGetLinearVel( m_cObserved.m_iCarMainBody, m_vLastCarLocalSpeed );
			m_cObserved.ODE_BodyVectorFromWorld( m_cObserved.m_iCarMainBody, m_vLastCarLocalSpeed, m_vLastCarLocalSpeed );
			m_cObserved.ODE_BodyGetPosition( m_cObserved.m_iCarMainBody, m_vLastCarPos );

			CheckVisibility( );

			m_fLastODETime = fODETime;
		}

		/**
		 * Each enabled timer (>= 0) adds the frame time while its condition holds and drops to 0
		 * when the condition clears; a negative timer is left alone. Past 2 seconds the camera
		 * asks for the next replay camera and that timer restarts at 0. Example: 130 frames of
		 * 1/60 s off screen is about 2.17 s, which triggers a switch.
		 */
		public void CheckVisibility( )
		{
			if( m_fCarIsNotOnScreenTime >= 0.0f && !IsCarOnScreen( ) )
				m_fCarIsNotOnScreenTime += TrackModule.m_fFrameTime;
			else if( m_fCarIsNotOnScreenTime >= 0.0f )
				m_fCarIsNotOnScreenTime = 0;

			if( m_fCarIsCoveredByObjectTime >= 0.0f && IsCarCoveredByObject( ) )
				m_fCarIsCoveredByObjectTime += TrackModule.m_fFrameTime;
			else if( m_fCarIsCoveredByObjectTime >= 0.0f )
				m_fCarIsCoveredByObjectTime = 0;

			if( m_fCarIsCoveredByFogTime >= 0.0f && IsCarCoveredByFog( ) )
				m_fCarIsCoveredByFogTime += TrackModule.m_fFrameTime;
			else if( m_fCarIsCoveredByFogTime >= 0.0f )
				m_fCarIsCoveredByFogTime = 0;

			if( m_fCarIsNotOnScreenTime > 2.0f )
			{
				CarCamera.this.SwitchIntoNextAvailableReplayCamera( );
				m_fCarIsNotOnScreenTime = 0.0f;
			}
			if( m_fCarIsCoveredByObjectTime > 2.0f )
			{
				CarCamera.this.SwitchIntoNextAvailableReplayCamera( );
				m_fCarIsCoveredByObjectTime = 0.0f;
			}
			if( m_fCarIsCoveredByFogTime > 2.0f )
			{
				CarCamera.this.SwitchIntoNextAvailableReplayCamera( );
				m_fCarIsCoveredByFogTime = 0.0f;
			}

		}

		Vector	l_vCameraDirCOS	= new Vector( );
		Vector	l_vCarDirCOS	= new Vector( );

		/**
		 * Compares only the angle between the view direction and the car with half the FOV,
		 * treating the view as a cone. A car at the camera position counts as on screen, and
		 * without a car the result is false.
		 */
		public boolean IsCarOnScreen( )
		{
			if( m_cObserved == null )
				return false;

			m_cObserved.GetPosition( l_vCarDirCOS );
			l_vCarDirCOS.Sub( GetPositionVolatile( ) );
			Vector vCarDir = l_vCarDirCOS;

			if( vCarDir.Len2( ) < 1e-6f )
				return true;

			vCarDir.Normalize( );

			// Calculate the angle limits for the car to be visible.
			float fFOV = GetFOV( );
			// Example: FOV 80 gives 80·π/180 ≈ 1.396 rad, halved to about 0.698 rad (40°).
			float fVisMaxAlpha = ( fFOV * 3.1415927f / 180.0f );
			fVisMaxAlpha *= 0.5f;

			// Calculate the angle to the car.
			GetForwardVector( l_vCameraDirCOS );
			l_vCameraDirCOS.Negate( );
			float fDot = l_vCameraDirCOS.Dot( vCarDir );
			float fCarAlpha = Tools.acos( fDot );

			// Check if the car is visible.
			if( Math.abs( fCarAlpha ) > Math.abs( fVisMaxAlpha ) )
				return false;
			else
				return true;
		}

		Vector	l_vStartICCBO	= new Vector( );
		Vector	l_vEndICCBO		= new Vector( );

		/**
		 * Traces from the camera to the car. A hit on a car or car part does not count; any other
		 * hit counts only when the trace end lies more than 300 units from the car. Without a car
		 * the result is true.
		 */
		public boolean IsCarCoveredByObject( )
		{
			if( m_cObserved == null )
				return true;

			// Trace from the camera to the car.
			GetPosition( l_vStartICCBO );
			m_cObserved.GetPosition( l_vEndICCBO );

			// Check if there's an obstacle between the camera and the car.
			Collision cColl = TraceForCollision( l_vStartICCBO, l_vEndICCBO, null );
			// The trace writes the hit point into its end vector, which is why the distance below
			// is measured from l_vEndICCBO to the car.
			if( cColl != null )
			{
				// Ignore car part collisions.
				if( cColl.Obstacle != null &&
					( cColl.Obstacle instanceof Car ||
					cColl.Obstacle instanceof CarODEPart )
					)
				{
				}
				else
				{
					// covered only if the hit point is far enough from the car
					float fDistance = l_vEndICCBO.Distance( m_cObserved.GetPositionVectorVolatile( ) );
					if( fDistance > 300 )
						return true;
				}
			}

			return false;
		}

		/**
		 * Treats the car as hidden beyond 80% of the way from the fog's near to its far distance.
		 * Fog type 0 means no fog, and a missing car or module counts as hidden.
		 */
		public boolean IsCarCoveredByFog( )
		{
			if( m_cObserved == null )
				return true;

			if( GetModule( ) == null )
				return true;

			// Without fog nothing is covered.
			if( GetModule( ).FogGetType( ) == 0 )
				return false;

			float fFogNear = GetModule( ).FogGetNear( );
			float fFogFar = GetModule( ).FogGetFar( );
			// Example: near 1000 and far 6000 give 1000 + 5000·0.8 = 5000.
			float fFogVisDistance = fFogNear + ( fFogFar - fFogNear ) * 0.8f;

			float fCarDistance = m_cObserved.GetPositionVectorVolatile( ).Distance( GetPositionVolatile( ) );
			if( fCarDistance > fFogVisDistance )
				return true;
			else
				return false;

		}

		/**
		 * The engine forward passed here points from the target to the camera, so the view faces
		 * the target with world up.
		 */
		public void LookAt( Vector vTargetPos, Vector vCamPos )
		{
			Vector vBackward = vCamPos.Sub2( vTargetPos );
			vBackward.Normalize( );
			FromForwardUpPos( vBackward, Vector.Up, vCamPos );
		}

		/**
		 * Traces from the car, shifted by fXOffset along its left axis, toward a camera point
		 * moved by -fMargin along the camera's forward vector. Hits on physics actors, cars, car
		 * parts and children of cars are stepped past, and the first other hit or null is
		 * returned. When the caller passes vEnd, it receives the trace's end point.
		 */
		public Collision TraceFromObservedToCamera( float fXOffset, Vector vEnd, float fMargin )
		{
			// Trace from several points to camera and avoid car
			if( vEnd == null )
				vEnd = new Vector( 0, 0, 0 );

			Vector vStart = m_cObserved.GetPosition( ).Add2( m_cObserved.GetLeftVector( ).Mul2( fXOffset ) );
			vEnd.Set( GetPositionVolatile( ) );

			// offset with camera direction - keep some distance from surface
			vEnd.Add( GetForwardVector( ).Mul2( -fMargin ) );

			// Remember the original end point, the trace modifies vEnd.
			Vector vCameraPos = new Vector( vEnd );

			// Check if there's an obstacle between the camera and the car
			Collision cColl = TraceForCollision( vStart, vEnd, m_cObserved );

			// Each pass restarts 0.1 units beyond the previous hit, toward the original camera
			// point, so the loop makes progress through chains of ignored objects.
			while( cColl != null && cColl.Obstacle != null && (
					( cColl.Obstacle instanceof ActorSimplePhysics ) ||
					( cColl.Obstacle instanceof CarODEPart ) ||
					( cColl.Obstacle instanceof Car ) ||
					( cColl.Obstacle.GetParent( ) instanceof Car )
				))
			{
				Vector vDir = vCameraPos.Sub2( vEnd );
				vDir.Normalize( );
				// vDir points from the hit toward the camera point, so the new start lies just
				// past the obstacle.
				vStart.Set( vEnd.Add2( vDir.Mul2( 0.1f ) ) );
				vEnd.Set( vCameraPos );

				cColl = TraceForCollision( vStart, vEnd, m_cObserved );
			}
			return cColl;
		}
	} // class CameraState

	float	fTmp	= 100.0f;

	/******************************************************************************************
	 * Outside camera that follows the car.
	 */
	public class NormalState extends CameraState
	{
		/**
		 * m_vOldTargetDir holds the smoothed horizontal direction the camera follows, turned a
		 * little on each grain toward the averaged car direction.
		 */
		Vector	m_vOldTargetDir		= new Vector( 0, 0, 1 );
		Vector	m_vOldTargetPos		= new Vector( );
		Vector	m_vOldCurrPos		= new Vector( );
		float	fPrevTime			= 0.0f;

		Vector	vPreCarDir			= new Vector( );

		/**
		 * Ring of the last ten mixed directions; nTabPos is the next slot to write, so nTabPos - 1
		 * (wrapping) is the newest.
		 */
		Vector	aTab[]				= new Vector[ 10 ];
		int		nTabPos				= 0;

		// Constructor
		public NormalState( )
		{
		}

		/**
		 * Seeds the smoothed direction and the whole ring with the car's flattened heading, so
		 * smoothing starts from the current heading. A car pointing nearly straight up uses its
		 * negated up vector instead; without a car, the ring is filled with the stored direction.
		 */
		public void OnEnter( )
		{
			super.OnEnter( );

			// Turn on rendering of the car.
			m_bHideObserved = false;

			if( m_cObserved != null )
			{
				// Get the target position and direction.
				m_cObserved.GetForwardVector( m_vOldTargetDir );
				if( m_vOldTargetDir.fY <= 0.99f )
				{
					m_vOldTargetDir.fY = 0.0f;
				}
				else
				{
					m_cObserved.GetUpVector( m_vOldTargetDir );
					m_vOldTargetDir.Negate( );
				}
				m_vOldTargetDir.Normalize( );

				vPreCarDir.Set( m_vOldTargetDir );
			}

			for( int i = 0 ; i < aTab.length ; i++ )
			{
				aTab[ i ] = new Vector( m_vOldTargetDir );
			}
		}

		Vector	l_vCarCurrentPosGOP	= new Vector( );

		Vector GetObservedPos( )
		{
			m_cObserved.GetPosition( l_vCarCurrentPosGOP );
			return l_vCarCurrentPosGOP;
		}

		/**
		 * Same lift as the base version, but while random height is active it also raises the
		 * random height target by 300 per second of frame time.
		 */
		boolean VerifyUnderTerrain( Vector vCamPos, float fMinUnderTerrainY )
		{
			float fTerrainY = TerrainHeight( vCamPos.fX, vCamPos.fZ ) + fMinUnderTerrainY;
			float fCorr = fTerrainY - vCamPos.fY;
			if( vCamPos.fY < fTerrainY )
			{
				vCamPos.fY = fTerrainY;
				if( m_fRandomHeightChangeFreq > 0.0f )
					m_fRandomHeightTarget += 300.0f * TrackModule.m_fFrameTime;

				return true;
			}

			return false;
		}

		Vector	l_vCarDirUCPD			= new Vector( );
		Vector	l_vCarLinVelDirUCPD		= new Vector( );
		Vector	l_vCarOriginalDirUCPD	= new Vector( );
		Vector	l_vOldTargetRightUCPD	= new Vector( );
		Vector	l_vTargetDirUCPD		= new Vector( );
		Vector	l_vCamPosUCPD			= new Vector( );
		Vector	l_vOldDirUCPD			= new Vector( );

		/**
		 * Places the follow camera. It mixes the car's flattened heading with its horizontal
		 * velocity direction (weight m_fFollowCarLinVel, 0 just after a respawn) and averages the
		 * last ten results. It then turns the smoothed direction toward that average in 1 ms steps
		 * at a limited rate and adds the orbit angle. Finally it puts the camera m_fZBack plus the
		 * collision correction behind the car and aims it at a point m_fCarPosYCorrection above
		 * the car, shifted by the shakes.
		 */
		void UpdateCameraPosAndDir( )
		{
			Vector vCarPos = GetObservedPos( );

			// Get the target position and direction.
			Vector vCarDir = l_vCarDirUCPD;
			Vector vCarLinVelDir = l_vCarLinVelDirUCPD;

			vCarDir.Zero( );
			vCarLinVelDir.Zero( );

			float fFollowLinVel = m_fFollowCarLinVel;

			// if just respawned, don`t follow lin vel
			if( m_cObserved.JustRespawned( ) )
				fFollowLinVel = 0.0f;

			// We will need to rotate the direction, towards the current direction. We will obtain the direction
			// based on a mix of the car's direction and the car linear velocity.

			// Get car direction.
			m_cObserved.GetForwardVector( vCarDir );
			if( vCarDir.fY > 0.99f )
			{
				// Car is pointing almost vertically, use the up vector instead
				m_cObserved.GetUpVector( vCarDir );
				vCarDir.Negate( );
			}
			else
				// Car is not pointing vertically, just ignore the y from the direction.
				vCarDir.fY = 0.0f;

			vCarDir.Normalize( );

			// Get car linear velocity direction
			m_cObserved.ODE_BodyGetLinearVel( m_cObserved.m_iCarMainBody, vCarLinVelDir );
			vCarLinVelDir.fY = 0.0f;

			// Below a horizontal speed of 100 (squared length 10000), the newest ring entry
			// replaces the velocity direction.
			if( vCarLinVelDir.Len2( ) < 10000.0f )
			{
				int nPos = nTabPos - 1;
				if( nPos < 0 )
					nPos = aTab.length - 1;
				vCarLinVelDir.Set( aTab[ nPos ] );
				vCarLinVelDir.fY = 0.0f;
			}

			vCarLinVelDir.Normalize( );

			// Mix of directions from the car and from the car linear velocity.
			Vector vOldDir = l_vOldDirUCPD;
			vOldDir.Set( vCarDir );
			// Example with weight 0.25: heading (0,0,1) and velocity direction (1,0,0) mix to
			// (0.25,0,0.75), about (0.32,0,0.95) after normalising. Opposite directions with equal
			// weights sum to zero, and then the heading is kept.
			vCarDir.Mul( 1.0f - fFollowLinVel );
			vCarLinVelDir.Mul( fFollowLinVel );
			vCarDir.Add( vCarLinVelDir );
			if( vCarDir.IsZero( ) )
				vCarDir.Set( vOldDir );
			vCarDir.Normalize( );

			// average the last ten directions
			aTab[ nTabPos ].Set( vCarDir );
			nTabPos++;
			if( nTabPos > aTab.length - 1 )
				nTabPos = 0;

			vCarDir.Set( Vector.Zero );
			for( int i = 0 ; i < aTab.length ; i++ )
			{
				vCarDir.Add( aTab[ i ] );
			}
			vCarDir.Mul( 1.0f / ( float ) aTab.length );


			Vector vCarOriginalDir = l_vCarOriginalDirUCPD;
			vCarOriginalDir.Set( vCarDir );

			// Frame time is used up in fixed 1 ms grains, so a 16 ms frame runs about 16 smoothing
			// steps and the turn per frame grows with frame time.
			float fGrain = 0.001f;
			float fInterval = TrackModule.m_fFrameTime;

			vPreCarDir.Set( vCarDir );

			// Interpolate the target direction while the interval is positive (time elapsed between two frames).
			while( fInterval > 0.0f )
			{
				// Make sure that the directions are horizontal.
				vCarDir.Set( vCarOriginalDir );
				vCarDir.fY = 0.0f;
				vCarDir.Normalize( );

				// Now get the angle between the desired direction and the actual direction.
				float fDot = vCarDir.Dot( m_vOldTargetDir );
				float fAngleToInterpolate = Tools.acos( fDot );

				// This part determines if the angle displacement is positive or negative (left or right).
				Vector vOldTargetRight = l_vOldTargetRightUCPD;
				// (z, y, -x) is the old direction turned 90° about the up axis; the sign of the
				// dot product with it gives the turn direction.
				vOldTargetRight.Set( m_vOldTargetDir.fZ, m_vOldTargetDir.fY, -m_vOldTargetDir.fX );
				float fSideDot = vCarDir.Dot( vOldTargetRight );
				if( fSideDot < 0.0f )
					fAngleToInterpolate *= -1.0f;

				// Convert the angle to degrees.
				fAngleToInterpolate = ( float ) ( fAngleToInterpolate * 180.0 / Math.PI );

				float fPrev = fAngleToInterpolate;

				// Avoid sharp turns, if so, then accelerate the camera to catch up with the car.
				float fMod = 1.0f;

					// Above the threshold angle, the rate grows with the square of the ratio: with
					// threshold 20 and a 40° difference, fMod is 2 and the rate becomes 4 ×
					// m_fDirInterpolation. A threshold of 0 keeps fMod at 1.
					if( m_fMinAngleToModifyInterpolation > 0.0f )
						fMod = Math.abs( fAngleToInterpolate ) / m_fMinAngleToModifyInterpolation;
					if( fMod < 1.0f )
						fMod = 1.0f;
					fAngleToInterpolate *= m_fDirInterpolation * fMod * fMod;
				// Limit the angle by the max angle rotation speed.
				float fSign = ( fAngleToInterpolate > 0.0f ) ? 1.0f : -1.0f;
				// Each grain turns at most m_fMaxAngleSpeed × 0.001 degrees. For 40° at rate 0.016
				// the step would be 0.64°, which is cut to 0.15° with the default 150.
				if( Math.abs( fAngleToInterpolate ) > m_fMaxAngleSpeed * fGrain )
					fAngleToInterpolate = m_fMaxAngleSpeed * fGrain * fSign;


				// Rotate the target direction towards the final direction (interpolating).
				GameObject.RotateVector( m_vOldTargetDir, fAngleToInterpolate, Vector.Up, vCarDir );
				vCarDir.Normalize( );
				m_vOldTargetDir.Set( vCarDir );

				// Update the time grain component for the interpolation process.
				fInterval -= fGrain;

				// The orbit advances in the same grains unless the module timer is frozen, and
				// wraps once past 360.
				if( m_cObserved != null && !m_cObserved.GetModule( ).IsTimerFreezed( ) )
					m_fOrbitAngle += m_fOrbitSpeed * fGrain;

				if( m_fOrbitAngle > 360.0f )
					m_fOrbitAngle -= 360.0f;
			}
			// The averaged vertical component is put back after the horizontal smoothing, so the
			// final direction follows the car's slope.
			vCarDir.fY = vCarOriginalDir.fY;
			vCarDir.Normalize( );

			// Apply target position or direction.
			Vector vTargetDir = l_vTargetDirUCPD;
			vTargetDir.Set( vCarDir );

			// Rotating the direction by the orbit angle about world up moves the camera around the
			// car.
			GameObject.RotateVector( vTargetDir, m_fOrbitAngle, Vector.Up, vTargetDir );
			vTargetDir.Normalize( );

			// The collision correction is taken over whole each update, with no smoothing here.
			m_fZBackCollCorrection = m_fZBackTargetCollCorrection;

			// Now calculate and set the camera position center and its field of view.
			vTargetDir.Mul( -( m_fZBack + m_fZBackCollCorrection ) );
			// Example for BackCam1 (distance 460, aim height 120, camera height 110): the offset
			// is 460 back with Y changed by 110 - 120 = -10. Adding 120 and 110 below puts the
			// camera 460 behind the car at 220 above its origin, before any terrain lift.
			vTargetDir.fY += m_fCamPosYCorrection - m_fCarPosYCorrection;

			Vector vCamPos = l_vCamPosUCPD;
			vCamPos.Set( vCarPos );
			vCamPos.Add( vTargetDir );
			vCamPos.fY += m_fCarPosYCorrection;

			vTargetDir.Normalize( );
			vCamPos.fY += m_fCamPosYCorrection;
			// Handle collision with the terrain.
			VerifyUnderTerrain( vCamPos, 50.0f );

			// Shake the camera hands in cinematics.
			Vector vShift = GetHandShakeShift( vCarPos, TrackModule.m_fFrameTime, vTargetDir );
			vShift.Add( GetFocusShakeShift( vCarPos, TrackModule.m_fFrameTime, vTargetDir ) );

			// Calculate forward direction from target and camera position
			vTargetDir.Set( vCamPos.Sub2( vCarPos.Add2( Vector.Up.Mul2( m_fCarPosYCorrection ) ) ).Add2( vShift ) );

			vTargetDir.Normalize( );

			// Forward points from the aim point (car plus aim height) to the camera, shifted by
			// the shake, as the engine expects in LookAt.
			FromForwardUpPos( vTargetDir, Vector.Up, vCamPos );

			// Apply "random bump spring" independent of general bump spring.
			if( m_fRandomBumpSpringChangeFreq != 0.0f )
			{
				// Tilts the view about the camera's current left axis by the accumulated random
				// angle, then reapplies the orientation at the same position.
				vTargetDir = GameObject.RotateVector( vTargetDir, m_fRandomBumpSpringAngleH, GetLeftVector( ) );
				FromForwardUpPos( vTargetDir, Vector.Up, vCamPos );
			}

			// Outside cameras use the outside pointer offsets.
			UpdatePointerObject( m_fPointerForwardOutside, m_fPointerUpwardOutside, m_fPointerScale );
			UpdateNearestEnemies( );
		}

		/**
		 * Same as the base LookAt but adds the hand and focus shake to the view direction;
		 * StationaryCam uses it.
		 */
		public void LookAt( Vector vTargetPos, Vector vCamPos )
		{
			Vector vBackward = vCamPos.Sub2( vTargetPos );
			vBackward.Normalize( );

			// Shake the camera hands in cinematics.
			Vector vShift = GetHandShakeShift( vTargetPos, TrackModule.m_fFrameTime, vBackward );
			vShift.Add( GetFocusShakeShift( vTargetPos, TrackModule.m_fFrameTime, vBackward ) );

			// Correct cameras direction from shift
			vBackward.Set( vCamPos.Sub2( vTargetPos ).Add2( vShift ) );
			vBackward.Normalize( );

			FromForwardUpPos( vBackward, Vector.Up, vCamPos );
		}

		/**
		 * Returns the distance to the car times tan(FOV); for example, 1000 units away with FOV 45
		 * gives 1000. Without a car it returns 1000.
		 */
		float GetScreenSize( )
		{
			if( m_cObserved == null )
				return 1000;

			float fDistanceToCar = GetPositionVolatile( ).Distance( m_cObserved.GetPositionVectorVolatile( ) );

			float fFOV = GetFOV( );
			float fAlpha = ( fFOV * 3.1415927f / 180.0f );
			float fTanAlpha = ( float ) Math.tan( fAlpha );
			float fScreenWidth = fDistanceToCar * fTanAlpha;

			return fScreenWidth;
		}

		Vector	l_vNewShake	= new Vector( );

		/**
		 * Returns the current hand shake offset. When T reaches 1, or on first use, B moves to A
		 * and a new random B is drawn with components in ±max distance. The new speed is random
		 * between max - 20 and max, or exactly max when max - 20 is below 20. One time in ten the
		 * speed triples and the offset doubles; otherwise one time in a hundred they scale by 5
		 * and 4.
		 */
		Vector GetHandShakeShift( Vector vPos, float fInterval, Vector vTargetDir )
		{
			if( m_fHandShakeMaxSpeed <= 0.0f )
				return new Vector( 0, 0, 0 );

			// Initialize the current hand shake data
			boolean bFirst = false;
			if( m_fCurrentHandShakeSpeed == 0.0f )
			{
				m_vCurrentHandShakeA.Set( 0, 0, 0 );
				m_vCurrentHandShakeB.Set( 0, 0, 0 );
				bFirst = true;
			}
			if( m_cObserved != null && !m_cObserved.GetModule( ).IsTimerFreezed( ) )
				m_fCurrentHandShakeT += ( m_fCurrentHandShakeSpeed * fInterval );

			// Update the shake, adding a random vibration.
			if( m_fCurrentHandShakeT >= 1.0f || bFirst )
			{
				// For OrbitCam's maximum of 8, max - 20 is -12, so the speed is exactly 8 before
				// any random boost.
				float fMinSpeed = m_fHandShakeMaxSpeed - 20.0f;
				if( fMinSpeed < 20.0f )
					fMinSpeed = m_fHandShakeMaxSpeed;
				m_fCurrentHandShakeSpeed = GameObject.RandomFloat( fMinSpeed, m_fHandShakeMaxSpeed );
				l_vNewShake.Zero( );
				l_vNewShake.fX = GameObject.RandomFloat( -m_fHandShakeMaxDistance, m_fHandShakeMaxDistance );
				l_vNewShake.fY = GameObject.RandomFloat( -m_fHandShakeMaxDistance, m_fHandShakeMaxDistance );
				l_vNewShake.fZ = GameObject.RandomFloat( -m_fHandShakeMaxDistance, m_fHandShakeMaxDistance );

				// occasionally a faster and larger shake
				if( GameObject.RandomInt( 10 ) == 0 )
				{
					m_fCurrentHandShakeSpeed *= 3.0f;
					l_vNewShake.Mul( 2.0f );
				}
				else if( GameObject.RandomInt( 100 ) == 0 )
				{
					m_fCurrentHandShakeSpeed *= 5.0f;
					l_vNewShake.Mul( 4.0f );
				}

				m_vCurrentHandShakeA.Set( m_vCurrentHandShakeB );
				m_vCurrentHandShakeB.Set( l_vNewShake );
				m_fCurrentHandShakeT = 0.0f;
			}

			// Set shift for the camera hand shake effect.
			Vector vShift = new Vector( m_vCurrentHandShakeA );
			// A + (B - A)·T interpolates linearly between the two targets.
			vShift.Add( m_vCurrentHandShakeB.Sub2( m_vCurrentHandShakeA ).Mul2( m_fCurrentHandShakeT ) );

			// Remove the shift component along the view direction
			vShift.Sub( vTargetDir.Mul2( vShift.Dot( vTargetDir ) ) );

			// Adjust shift by the car speed
			Vector vLinVel = new Vector( );
			m_cObserved.ODE_BodyGetLinearVel( m_cObserved.m_iCarMainBody, vLinVel );
			// Car speed scales the shake by 0.0005 per unit, clamped to [0.2, 1]: speed 1000 gives
			// 0.5, and 2000 or more gives full strength.
			float fCarSpeedMul = vLinVel.Len( ) * 0.0005f;

			if( fCarSpeedMul > 1.0f )
				fCarSpeedMul = 1.0f;
			if( fCarSpeedMul < 0.2f )
				fCarSpeedMul = 0.2f;
			vShift.Mul( fCarSpeedMul );

			// Interpolate shift
			if( !m_vLastHandShakeShift.IsZero( ) )
			{
				// Exponential blend with the previous result: with weight 0.15, a previous 10 and
				// a new 20 give 0.15·20 + 0.85·10 = 11.5.
				vShift.Mul( m_fHandShakeInterpolation );
				m_vLastHandShakeShift.Mul( 1.0f - m_fHandShakeInterpolation );
				vShift.Add( m_vLastHandShakeShift );
			}
			m_vLastHandShakeShift.Set( vShift );

			return vShift;
		}

		/**
		 * Same scheme as the hand shake with its own fields. A local acceleration above 10000
		 * forces a new target at once, with doubled offset and 1.5 × speed. The random boosts are
		 * 4 × speed with 1.3 × offset, or 8 × speed with 2 × offset, and car speed scales by 0.002
		 * per unit, reaching full strength at 500.
		 */
		Vector GetFocusShakeShift( Vector vPos, float fInterval, Vector vTargetDir )
		{
			if( m_fFocusShakeMaxSpeed <= 0.0f )
				return new Vector( 0, 0, 0 );

			// Initialize the current focus shake data
			boolean bFirst = false;
			if( m_fCurrentFocusShakeSpeed == 0.0f )
			{
				m_vCurrentFocusShakeA.Set( 0, 0, 0 );
				m_vCurrentFocusShakeB.Set( 0, 0, 0 );
				bFirst = true;
			}

			float fCarAccMod = 1.0f;
			boolean bAccMod = false;

			// The acceleration comes from CameraState.OnPostUpdate, which NormalState.OnPostUpdate
			// runs before placement.
			if( m_vLastCarLocalAcc.Len( ) > 10000.0f )
				bAccMod = true;

			if( m_cObserved != null && !m_cObserved.GetModule( ).IsTimerFreezed( ) )
				m_fCurrentFocusShakeT += ( m_fCurrentFocusShakeSpeed * fInterval );

			// Update the shake, adding a random vibration.
			if( m_fCurrentFocusShakeT >= 1.0f || bFirst || bAccMod )
			{
				float fMinSpeed = m_fFocusShakeMaxSpeed - 20.0f;
				if( fMinSpeed < 20.0f )
					fMinSpeed = m_fFocusShakeMaxSpeed;
				m_fCurrentFocusShakeSpeed = GameObject.RandomFloat( fMinSpeed, m_fFocusShakeMaxSpeed );
				l_vNewShake.Zero( );

				if( bAccMod )
				{
					l_vNewShake.fX = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
					l_vNewShake.fY = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
					l_vNewShake.fZ = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
					l_vNewShake.Mul( 2 );
					m_fCurrentFocusShakeSpeed *= 1.5f;
				}
				else
				{
					l_vNewShake.fX = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
					l_vNewShake.fY = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
					l_vNewShake.fZ = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
				}

				if( !bAccMod && GameObject.RandomInt( 10 ) == 0 )
				{
					m_fCurrentFocusShakeSpeed *= 4.0f;
					l_vNewShake.Mul( 1.3f );
				}

				else if( !bAccMod && GameObject.RandomInt( 100 ) == 0 )
				{
					m_fCurrentFocusShakeSpeed *= 8.0f;
					l_vNewShake.Mul( 2.0f );
				}

				m_vCurrentFocusShakeA.Set( m_vCurrentFocusShakeB );
				m_vCurrentFocusShakeB.Set( l_vNewShake );
				m_fCurrentFocusShakeT = 0.0f;
			}

			// Set shift for the camera focus shake effect.
			Vector vShift = new Vector( m_vCurrentFocusShakeA );
			vShift.Add( m_vCurrentFocusShakeB.Sub2( m_vCurrentFocusShakeA ).Mul2( m_fCurrentFocusShakeT ) );

			// Remove the shift component along the view direction
			vShift.Sub( vTargetDir.Mul2( vShift.Dot( vTargetDir ) ) );

			// adjust shift by the car speed
			Vector vLinVel = new Vector( );
			m_cObserved.ODE_BodyGetLinearVel( m_cObserved.m_iCarMainBody, vLinVel );
			float fCarSpeedMul = vLinVel.Len( ) * 0.002f;

			if( fCarSpeedMul > 1.0f )
				fCarSpeedMul = 1.0f;
			if( fCarSpeedMul < 0.2f )
				fCarSpeedMul = 0.2f;
			vShift.Mul( fCarSpeedMul );

			// interpolate shift
			if( !m_vLastFocusShakeShift.IsZero( ) )
			{
				vShift.Mul( m_fFocusShakeInterpolation );
				vShift.Add( m_vLastFocusShakeShift.Mul2( 1.0f - m_fFocusShakeInterpolation ) );
			}
			m_vLastFocusShakeShift.Set( vShift );

			return vShift;
		}

		/**
		 * Moves the FOV toward a random target unless the module timer is frozen. A local
		 * acceleration above the crash threshold pins the target at the minimum. Smoothing runs in
		 * 10 ms grains, and each grain keeps 99.75% of the FOV and moves 0.25% toward the target,
		 * so a 20 ms frame closes about 0.5% of the gap.
		 */
		void UpdateRandomZoom( )
		{
			float fInterval;
			float fGrain;

			if( m_cObserved != null && m_cObserved.GetModule( ).IsTimerFreezed( ) )
				return;

			if( m_fRandomZoomChangeFreq <= 0.0f )
				return;

			if( m_vLastCarLocalAcc.Len( ) > m_fCrashZoomAccThreshold )
				m_fRandomZoomTarget = m_fRandomZoomMin;
			else
			{
				// Calculate the target value (randomly).
				int iRange = ( int ) ( 1.0f / ( TrackModule.m_fFrameTime * m_fRandomZoomChangeFreq ) );
				// Example: frame time 0.02 and frequency 0.05 give iRange 1000, so there is a
				// 1-in-1000 chance per frame, about one new target every 20 seconds at 50 frames
				// per second.
				if( GameObject.RandomInt( iRange ) == 0 || m_fRandomZoomTarget == -1 )
					m_fRandomZoomTarget = GameObject.RandomFloat( m_fRandomZoomMin, m_fRandomZoomMax );
			}
			// Interpolate the current zoom towards the target value.
			fInterval = TrackModule.m_fFrameTime;
			// Fixed 10 ms grains make the smoothing depend on elapsed time rather than on the
			// frame count.
			fGrain = 0.01f;
			while( fInterval > 0.0f )
			{
				m_fFOV = m_fFOV * m_fRandomZoomInterpolation + m_fRandomZoomTarget * ( 1.0f - m_fRandomZoomInterpolation );
				fInterval -= fGrain;
			}

			// Apply.
			SetFOV( m_fFOV );
		}

		/**
		 * Adjusts the follow-distance correction from three traces: one from the car's centre and
		 * one from 130 units to each side, toward the camera. Only when all three hit something
		 * does the target shrink by fSpeed2, down to -m_fZBack; otherwise it grows by fSpeed1 back
		 * toward 0. It also reruns CameraState's sampling and visibility checks, and returns true
		 * while any correction remains.
		 */
		boolean CheckCameraCollisions( )
		{
			if( m_cObserved == null )
				return false;

			float fODETime = ODE_GetCurrentTime( );
			// While the correction is zero, the traces run only when 0.5 s of ODE time has passed
			// since the last check or ODE time has gone backwards.
			if( m_fZBackTargetCollCorrection == 0.0f )
				if( !( m_fLastCameraCollisionCheckTime + _COLLISION_CHECK_INTERVAL < fODETime ) && !( m_fLastCameraCollisionCheckTime > fODETime ) )
					return false;

			Vector vEnd = new Vector( 0, 0, 0 );

			// The side traces pass null, so only the centre trace's end point is kept in vEnd.
			Collision cCollLeft = TraceFromObservedToCamera( -130, null, fMargin );
			Collision cCollCenter = TraceFromObservedToCamera( 0, vEnd, fMargin );
			Collision cCollRight = TraceFromObservedToCamera( 130, null, fMargin );

			m_fLastCameraCollisionCheckTime = ODE_GetCurrentTime( );

			Vector vCameraPos = GetPosition( );

			// Each check shortens the target by fSpeed2 (default 1) when fully blocked and
			// lengthens it by fSpeed1 (default 0.5) otherwise.
			if( cCollLeft != null && cCollCenter != null && cCollRight != null && cCollLeft.Obstacle != null && cCollCenter.Obstacle != null && cCollRight.Obstacle != null )
			{
				float fDistance = vEnd.Distance( vCameraPos );

				if( fDistance > 0 )
					m_fZBackTargetCollCorrection -= fSpeed2;

				if( m_fZBackTargetCollCorrection < -m_fZBack )
					m_fZBackTargetCollCorrection = -m_fZBack;

			}
			else
			{
				m_fZBackTargetCollCorrection += fSpeed1;
				if( m_fZBackTargetCollCorrection > 0f )
					m_fZBackTargetCollCorrection = 0f;
			}

			// Here super means CameraState, so this reruns motion sampling and CheckVisibility,
			// not the follow placement.
			super.OnPostUpdate( );

			if( m_fZBackTargetCollCorrection != 0 )
				return true;

			return false;

		}

		/**
		 * Moves m_fCamPosYCorrection toward a random height with the same timing and smoothing as
		 * UpdateRandomZoom; for HelicopterCam the targets lie between 200 and 1300.
		 */
		void UpdateRandomHeight( )
		{
			float fInterval;
			float fGrain;

			if( m_cObserved != null && m_cObserved.GetModule( ).IsTimerFreezed( ) )
				return;

			if( m_fRandomHeightChangeFreq <= 0.0f )
				return;

			// Calculate the target value (randomly).
			int iRange = ( int ) ( 1.0f / ( TrackModule.m_fFrameTime * m_fRandomHeightChangeFreq ) );
			if( GameObject.RandomInt( iRange ) == 0 || m_fRandomHeightTarget == -1 )
				m_fRandomHeightTarget = GameObject.RandomFloat( m_fRandomHeightMin, m_fRandomHeightMax );

			// Interpolate the current height towards the target value.
			fInterval = TrackModule.m_fFrameTime;
			fGrain = 0.01f;
			while( fInterval > 0.0f )
			{
				m_fCamPosYCorrection = m_fCamPosYCorrection * m_fRandomHeightInterpolation + m_fRandomHeightTarget * ( 1.0f - m_fRandomHeightInterpolation );
				fInterval -= fGrain;
			}

		}

		/**
		 * Starts a random bump about freq times per second, using the same iRange test as the
		 * zoom, with a random amplitude; a new start replaces a running bump. While a bump runs,
		 * the angle gains amplitude × (1 - t/duration) × sin(t × speed) on each update. When the
		 * duration ends, angle, amplitude and start time are reset.
		 */
		void UpdateRandomBumpSpring( )
		{
			if( m_fRandomBumpSpringChangeFreq <= 0.0f )
				return;

			// when to start
			int iRange = ( int ) ( 1.0f / ( TrackModule.m_fFrameTime * m_fRandomBumpSpringChangeFreq ) );
			if( GameObject.RandomInt( iRange ) == 0 )
			{
				m_fRandomBumpSpringStartTime = ODE_GetCurrentTime( );
				m_fRandomBumpSpringAmplitude = GameObject.RandomFloat( m_fRandomBumpSpringMin, m_fRandomBumpSpringMax );
			}

			// bump running
			float fSpringTime = ODE_GetCurrentTime( ) - m_fRandomBumpSpringStartTime;
			// A start time of -1 means idle; the sum is built up over updates rather than
			// recomputed from t.
			if( m_fRandomBumpSpringStartTime > -1.0f && fSpringTime < m_fRandomBumpSpringDuration )
				m_fRandomBumpSpringAngleH += m_fRandomBumpSpringAmplitude * ( 1.0f - fSpringTime / m_fRandomBumpSpringDuration ) * ( float ) Math.sin(
						fSpringTime * m_fRandomBumpSpringSpeed );
			else
			{
				m_fRandomBumpSpringAngleH = 0.0f;
				m_fRandomBumpSpringAmplitude = 0.0f;
				m_fRandomBumpSpringStartTime = -1.0f;
			}

		}

		/**
		 * The CameraState sampling runs first and supplies the acceleration that the shakes and
		 * zoom read; then the camera is placed and the random effects update. Height and
		 * bump-spring changes made here take effect at the next placement, while zoom applies its
		 * FOV at once. The speaker moves last, to the new position.
		 */
		void OnPostUpdate( )
		{
			if( m_cObserved == null )
				return;

			Vector.count = true;

			// Update the camera using the parent's method.
			super.OnPostUpdate( );

			// Cycle through all continuous effects
			UpdateCameraPosAndDir( );
			UpdateRandomZoom( );
			UpdateRandomHeight( );
			UpdateRandomBumpSpring( );

			// Finally, update positions of Speaker so sounds are heard with proper parameters
			UpdateCoSpeaker( );
			
			Vector.count = false;
		}
		/**
		 * Clears hand shake, focus shake, random zoom, random height and orbit, and stops a
		 * running random bump without changing its frequency. A subclass's OnEnter then switches
		 * on what it needs; distances, interpolation weights and min/max ranges keep their old
		 * values.
		 */
		void ResetEffects()
		{
			// Reset random bump spring
			m_fRandomBumpSpringAngleH = 0.0f;
			m_fRandomBumpSpringStartTime = -1.f;

			// Reset handshake
			m_vCurrentHandShakeA.Zero();
			m_vCurrentHandShakeB.Zero();
			m_vLastHandShakeShift.Zero();
			m_fCurrentHandShakeSpeed = 0.0f;
			m_fCurrentHandShakeT = 0.0f;
			m_fHandShakeMaxSpeed = 0.0f;

			// Reset focus shake
			m_vCurrentFocusShakeA.Zero();
			m_vCurrentFocusShakeB.Zero();
			m_vLastFocusShakeShift.Zero();
			m_fCurrentFocusShakeSpeed = 0.0f;
			m_fCurrentFocusShakeT = 0.0f;
			m_fFocusShakeMaxSpeed = 0.0f;

			// Reset zoom
			m_fRandomZoomChangeFreq = 0.0f;
			m_fRandomZoomTarget = -1.0f;

			// Reset height
			m_fRandomHeightChangeFreq = 0.0f;
			m_fRandomHeightTarget = -1.0f;

			// Reset orbit
			m_fOrbitSpeed = 0.0f;
			m_fOrbitAngle = 0.0f;
		}

	} // class NormalState

	/******************************************************************************************
	 * BackCam1 camera state.
	 */
	public class BackCam1 extends NormalState
	{
		// Constructor
		public BackCam1( )
		{
		}

		/**
		 * Tuning is written before super.OnEnter, so the base enter works with it. The timers are
		 * set to -1 after super, which turns off automatic switching for this camera, and FOV 85
		 * overrides the FOV the base applied. The final OnPostUpdate places the camera at once.
		 */
		public void OnEnter( )
		{
			ResetEffects();

			m_fDirInterpolation = 0.004f;
			m_fMinAngleToModifyInterpolation = 20.0f;
			m_fFollowCarLinVel = 0.25f;
			m_fCarPosYCorrection = 120.0f;
			m_fCamPosYCorrection = 110.0f;
			m_fZBack = 460.0f;
			m_fHandShakeMaxSpeed = 0;
			m_fFocusShakeMaxSpeed = 0;
			m_fOrbitSpeed = 0.0f;
			m_fOrbitAngle = 0.0f;
			m_fRandomZoomChangeFreq = 0.0f;
			m_fRandomHeightChangeFreq = 0.0f;
			m_fRandomBumpSpringChangeFreq = 0.0f;
			
			super.OnEnter( );

			m_fCarIsNotOnScreenTime = -1.0f;
			m_fCarIsCoveredByObjectTime = -1.0f;
			m_fCarIsCoveredByFogTime = -1.0f;

			m_fFOV = 85.0f;
			SetFOV( m_fFOV );

			OnPostUpdate( );
		}

		/**
		 * After normal placement, repeats placement and the collision check while a correction is
		 * active, up to iMaxIterations (8) more times. With fSpeed2 at 1 the camera can shorten by
		 * at most 9 units per frame. Each repeat also reruns the direction smoothing and the
		 * random effects with the full frame time.
		 */
		void OnPostUpdate( )
		{
			super.OnPostUpdate( );

			boolean bRes = CheckCameraCollisions( );
			int iCount = 0;
			while( bRes && iCount < iMaxIterations )
			{
				super.OnPostUpdate( );

				bRes = CheckCameraCollisions( );
				iCount++;
			}
		}
	}
	

	/******************************************************************************************
	 * BackCam2 camera state.
	 */
	public class BackCam2 extends NormalState
	{
		// Constructor
		public BackCam2( )
		{
		}

		/**
		 * Same pattern as BackCam1 but farther and higher: 650 back, aim point 200 and camera 180
		 * above the car, turn rate 0.003, FOV 80.
		 */
		public void OnEnter( )
		{
			ResetEffects();
			
			m_fDirInterpolation = 0.003f;
			m_fMinAngleToModifyInterpolation = 20.0f;
			m_fFollowCarLinVel = 0.25f;
			m_fCarPosYCorrection = 200.0f;
			m_fCamPosYCorrection = 180.0f;
			m_fZBack = 650.0f;
			m_fOrbitSpeed = 0.0f;
			m_fOrbitAngle = 0.0f;
			m_fHandShakeMaxSpeed = 0.0f;
			m_fFocusShakeMaxSpeed = 0.0f;
			m_fRandomZoomChangeFreq = 0.0f;
			m_fRandomHeightChangeFreq = 0.0f;
			m_fRandomBumpSpringChangeFreq = 0.0f;

			super.OnEnter( );

			m_fCarIsNotOnScreenTime = -1.0f;
			m_fCarIsCoveredByObjectTime = -1.0f;
			m_fCarIsCoveredByFogTime = -1.0f;

			m_fFOV = 80;
			SetFOV( m_fFOV );

			OnPostUpdate( );
		}

		/**
		 * Same bounded collision loop as BackCam1.
		 */
		void OnPostUpdate( )
		{
			super.OnPostUpdate( );

			boolean bRes = CheckCameraCollisions( );
			int iCount = 0;
			while( bRes && iCount < iMaxIterations )
			{
				super.OnPostUpdate( );

				bRes = CheckCameraCollisions( );
				iCount++;
			}
		}
	}

	/******************************************************************************************
	 * BackCam3 camera state.
	 */
	public class BackCam3 extends NormalState
	{
		// Constructor
		public BackCam3( )
		{
		}

		/**
		 * Same pattern with distance 600, aim and camera heights of 400, turn rate 0.003 and FOV
		 * 80.
		 */
		public void OnEnter( )
		{
			ResetEffects();
			
			m_fDirInterpolation = 0.003f;
			m_fMinAngleToModifyInterpolation = 20.0f;
			m_fFollowCarLinVel = 0.25f;
			m_fCarPosYCorrection = 400.0f;
			m_fCamPosYCorrection = 400.0f;
			m_fZBack = 600.0f;
			m_fOrbitSpeed = 0.0f;
			m_fOrbitAngle = 0.0f;
			m_fHandShakeMaxSpeed = 0.0f;
			m_fFocusShakeMaxSpeed = 0.0f;
			m_fRandomZoomChangeFreq = 0.0f;
			m_fRandomHeightChangeFreq = 0.0f;
			m_fRandomBumpSpringChangeFreq = 0.0f;

			super.OnEnter( );

			m_fCarIsNotOnScreenTime = -1.0f;
			m_fCarIsCoveredByObjectTime = -1.0f;
			m_fCarIsCoveredByFogTime = -1.0f;

			m_fFOV = 80;
			SetFOV( m_fFOV );

			OnPostUpdate( );
		}

		/**
		 * Same bounded collision loop as BackCam1.
		 */
		void OnPostUpdate( )
		{
			super.OnPostUpdate( );

			boolean bRes = CheckCameraCollisions( );
			int iCount = 0;
			while( bRes && iCount < iMaxIterations )
			{
				super.OnPostUpdate( );

				bRes = CheckCameraCollisions( );
				iCount++;
			}
		}
	}

	/******************************************************************************************
	 * OrbitCam camera state.
	 */
	public class OrbitCam extends NormalState
	{
		// Constructor
		public OrbitCam( )
		{
		}

		/**
		 * Replay orbit: velocity following is off, turning is very slow (0.0001), and the camera
		 * orbits at 15° per second from a random start angle. Hand and focus shake, random height
		 * between 20 and 100 and random bump spring are on. The timers are set to 0 after super,
		 * so CheckVisibility switches away after 2 seconds of a hidden car. It uses the plain
		 * NormalState update, without the collision loop.
		 */
		public void OnEnter( )
		{
			ResetEffects();
			
			m_fDirInterpolation = 0.0001f;
			m_fMinAngleToModifyInterpolation = 0.0f;
			m_fFollowCarLinVel = 0.0f;
			m_fCarPosYCorrection = 150.0f;
			m_fCamPosYCorrection = 100.0f;
			m_fZBack = 550.0f;
			m_fHandShakeMaxSpeed = 8.0f;
			m_fHandShakeMaxDistance = 7.0f;
			m_fHandShakeInterpolation = 0.15f;
			m_fFocusShakeMaxSpeed = 0.6f;
			m_fFocusShakeMaxDistance = 140.0f;
			m_fFocusShakeInterpolation = 0.01f;
			m_fOrbitSpeed = 15.0f;
			m_fOrbitAngle = GameObject.RandomFloat( 0.0f, 360.0f );
			m_fRandomZoomChangeFreq = 0.0f;
			m_fRandomHeightChangeFreq = 0.05f;
			m_fRandomHeightMin = 20.0f;
			m_fRandomHeightMax = 100.0f;
			m_fRandomBumpSpringChangeFreq = 0.05f;

			super.OnEnter( );

			m_fCarIsNotOnScreenTime = 0.0f;
			m_fCarIsCoveredByObjectTime = 0.0f;
			m_fCarIsCoveredByFogTime = 0.0f;

			m_fFOV = 75.0f;
			SetFOV( m_fFOV );

			OnPostUpdate( );
		}
	}

	/******************************************************************************************
	 * HelicopterCam camera state.
	 */
	public class HelicopterCam extends NormalState
	{
		// Constructor
		public HelicopterCam( )
		{
		}

		/**
		 * Distant replay view: 2000 back, aimed at the car's origin height, random height between
		 * 200 and 1300, random zoom between 35 and 90, orbit at 1° per second from a random angle,
		 * and stronger shakes. Automatic switching is on, as in OrbitCam.
		 */
		public void OnEnter( )
		{
			ResetEffects();
			
			m_fDirInterpolation = 0.0001f;
			m_fMinAngleToModifyInterpolation = 0.0f;
			m_fFollowCarLinVel = 0.0f;
			m_fCarPosYCorrection = 0.0f;
			m_fCamPosYCorrection = 800.0f;
			m_fZBack = 2000.0f;
			m_fHandShakeMaxSpeed = 8.0f;
			m_fHandShakeMaxDistance = 20.0f;
			m_fHandShakeInterpolation = 0.25f;
			m_fFocusShakeMaxSpeed = 0.4f;
			m_fFocusShakeMaxDistance = 400.0f;
			m_fFocusShakeInterpolation = 0.01f;
			m_fOrbitSpeed = 1.0f;
			m_fOrbitAngle = GameObject.RandomFloat( 0.0f, 360.0f );
			m_fRandomZoomChangeFreq = 0.05f;
			m_fRandomZoomMin = 35.0f;
			m_fRandomZoomMax = 90.0f;
			m_fRandomHeightChangeFreq = 0.05f;
			m_fRandomHeightMin = 200.0f;
			m_fRandomHeightMax = 1300.0f;
			m_fRandomBumpSpringChangeFreq = 0.01f;

			super.OnEnter( );

			m_fCarIsNotOnScreenTime = 0.0f;
			m_fCarIsCoveredByObjectTime = 0.0f;
			m_fCarIsCoveredByFogTime = 0.0f;

			m_fFOV = 65.0f;
			SetFOV( m_fFOV );

			// Leaves m_bShowPointer false, so UpdatePointerObject does nothing for this camera.
			ShowPointerObject( false );

			OnPostUpdate( );

		}

	}

	/******************************************************************************************
	 * Base state for cameras attached to the car.
	 */
	public class InsideState extends CameraState
	{
		// Constructor
		public InsideState( )
		{
		}

		/**
		 * Sets the inside defaults before super.OnEnter: no head blending, zero look angles,
		 * offsets 0/158/65 and FOV 80, which the base applies. Subclasses override these after
		 * their own super call. The timers are disabled afterwards.
		 */
		public void OnEnter( )
		{
			m_fHeadXAxisAngleInfluence = 0.0f;
			m_fHeadZAxisAngleInfluence = 0.0f;
			m_fAngleV = 0;
			m_fAngleH = 0;
			m_fYPosCorrection = 158;
			m_fZPosCorrection = 65;
			m_fXPosCorrection = 0;
			m_fFOV = 80;

			super.OnEnter( );

			m_fCarIsNotOnScreenTime = -1.f;
			m_fCarIsCoveredByObjectTime = -1.f;
			m_fCarIsCoveredByFogTime = -1.f;
		}

		/**
		 * Builds the view from the camera's attachment point. The base forward (car forward,
		 * possibly blended with the head) is turned by fAngleH about the car's left axis and by
		 * m_fAngleV about its up axis, and the camera looks at a point 100 units along it. The
		 * bump spring changes only the local fAngleH, so m_fAngleH keeps its tuned value.
		 */
		void OnPostUpdate( )
		{
			super.OnPostUpdate( );

			Vector vCamPos = GetCameraObjectPosition( );
			m_vTarget.fX = vCamPos.fX;
			m_vTarget.fY = vCamPos.fY;
			m_vTarget.fZ = vCamPos.fZ;

			// bump spring effect
			float fAngleH = m_fAngleH;
			if( m_fBumpSpringStrength > 0.0f )
			{

				// Example at strength 0.5: threshold 4500 and factor 0.01, so an acceleration of
				// 6000 gives (6000 - 4500) × 0.01 = 15 times a random 0.5 to 1.2, capped at 1.5. A
				// new bump starts only when none is running or the last one has outlasted its
				// duration; a start time later than the current ODE time also restarts it.
				float fAccThreshold = m_fBumpSpringAccThreshold - ( m_fBumpSpringStrength - 0.5f ) * 2.0f * m_fBumpSpringAccThreshold;
				float fAccFactor = m_fBumpSpringAccFactor * ( m_fBumpSpringStrength + 0.5f );
				// bump spring start
				float fAcc = m_vLastCarLocalAcc.Len( );
				if( ( Math.abs( fAcc ) > fAccThreshold && ( m_fBumpSpringStartTime == -1.0f || ODE_GetCurrentTime( ) - m_fBumpSpringStartTime > m_fBumpSpringDuration ) )
						|| m_fBumpSpringStartTime > ODE_GetCurrentTime( ) )
				{
					// spring settings
					m_fBumpSpringStartTime = ODE_GetCurrentTime( );
					// The random factor and the random speed modifier make consecutive bumps of
					// the same strength look different.
					m_fBumpSpringAmplitude = ( Math.abs( fAcc ) - ( fAccThreshold ) ) * fAccFactor * GameObject.RandomFloat( 0.5f, 1.2f );
					// limit value
					if( m_fBumpSpringAmplitude > m_fBumpSpringMaxAmplitude )
						m_fBumpSpringAmplitude = m_fBumpSpringMaxAmplitude;
					if( fAcc < 0.0f )
						m_fBumpSpringAmplitude *= -1.0f;

					m_fBumpSpringSpeedMod = GameObject.RandomFloat( 0.8f, 2.0f );
				}

				// bump running
				float fSpringTime = ODE_GetCurrentTime( ) - m_fBumpSpringStartTime;
				// With duration 0.7 and speed 17 × speedMod (0.8 to 2), the added angle is
				// amplitude × (1 - t/0.7) × sin(17 × mod × t), fading to 0 at 0.7 s.
				if( m_fBumpSpringStartTime > -1.0f && fSpringTime < m_fBumpSpringDuration )
				{
					fAngleH += m_fBumpSpringAmplitude * ( 1.0f - fSpringTime / m_fBumpSpringDuration ) * ( float ) Math.sin( fSpringTime * m_fBumpSpringSpeed * m_fBumpSpringSpeedMod );
				}
				else
				{
					m_fBumpSpringAmplitude = 0.0f;
					m_fBumpSpringStartTime = -1.0f;
				}
			}

			// set forward vector
			m_vFwd = GetCameraBaseForward( );
			// m_vFwd receives new vectors from RotateVector here, replacing the reference that
			// GetCameraBaseForward may have returned.
			m_vFwd = GameObject.RotateVector( m_vFwd, fAngleH, m_cObserved.GetLeftVectorVolatile( ) );
			m_vFwd.Normalize( );
			m_vFwd = GameObject.RotateVector( m_vFwd, m_fAngleV, m_cObserved.GetUpVectorVolatile( ) );
			m_vTarget.fX += m_vFwd.fX * 100.0f;
			m_vTarget.fY += m_vFwd.fY * 100.0f;
			m_vTarget.fZ += m_vFwd.fZ * 100.0f;

			LookAt( m_vTarget, vCamPos );

			UpdateCoSpeaker( );

			// Bumper and driver views use their own pointer offsets, and the driver view also uses
			// its smaller scale; every other inside view uses the inside pair.
			if( m_nCurrentState == _CAMERA_FRONT_BUMPER )
				UpdatePointerObject( m_fPointerForwardBumper, m_fPointerUpwardBumper, m_fPointerScale );
			else if( m_nCurrentState == _CAMERA_DRIVER )
				UpdatePointerObject( m_fPointerForwardInsideDriver, m_fPointerUpwardInsideDriver, m_fPointerScaleDriver );
			else
				UpdatePointerObject( m_fPointerForwardInside, m_fPointerUpwardInside, m_fPointerScale );

			UpdateNearestEnemies( );

		}

		/**
		 * Returns the car position plus the Y, X and Z corrections along the car's up, left and
		 * forward vectors; the defaults put the camera 158 up and 65 forward. It also stores those
		 * axes in m_vUp, m_vLeft and m_vFwd.
		 */
		Vector GetCameraObjectPosition( )
		{
			Vector vResult = new Vector( m_cObserved.GetPositionVectorVolatile( ) );

			m_vUp = m_cObserved.GetUpVectorVolatile( );
			vResult.fX += m_vUp.fX * m_fYPosCorrection;
			vResult.fY += m_vUp.fY * m_fYPosCorrection;
			vResult.fZ += m_vUp.fZ * m_fYPosCorrection;

			m_vLeft = m_cObserved.GetLeftVectorVolatile( );
			vResult.fX += m_vLeft.fX * m_fXPosCorrection;
			vResult.fY += m_vLeft.fY * m_fXPosCorrection;
			vResult.fZ += m_vLeft.fZ * m_fXPosCorrection;

			m_vFwd = m_cObserved.GetForwardVectorVolatile( );
			vResult.fX += m_vFwd.fX * m_fZPosCorrection;
			vResult.fY += m_vFwd.fY * m_fZPosCorrection;
			vResult.fZ += m_vFwd.fZ * m_fZPosCorrection;

			return vResult;
		}

		/**
		 * Keeps the camera at least 30 above the terrain and uses the camera up vector rather than
		 * world up, so the view rolls with the car.
		 */
		public void LookAt( Vector vTargetPos, Vector vCamPos )
		{
			VerifyUnderTerrain( vCamPos, 30.f );
			Vector vBackward = vCamPos.Sub2( vTargetPos );
			vBackward.Normalize( );
			FromForwardUpPos( vBackward, GetCameraUp( ), vCamPos );
		}

		/**
		 * Blend example: influence 0.04 gives 4% head up plus 96% car up, normalised. A negative
		 * influence such as DriverCam's -0.05 moves the result away from the head's up, to -0.05
		 * head plus 1.05 car. The blended result is returned in m_vUp.
		 */
		public Vector GetCameraUp( )
		{
			// blend the driver's head up vector into the car's up vector
			XRActorSimplePhysics cHead = m_cObserved.m_cDriverODEHead;
			if( cHead != null && cHead.m_iBody != 0 && m_fHeadZAxisAngleInfluence != 0.0f )
			{
				cHead.ODE_BodyGetUpVector( cHead.m_iBody, m_vUp );
				m_vUp.Mul( m_fHeadZAxisAngleInfluence );
				m_vUp.Add( m_cObserved.GetUpVector( ).Mul2( 1.0f - m_fHeadZAxisAngleInfluence ) );
				m_vUp.Normalize( );
				return m_vUp;
			}
			else
				return m_cObserved.GetUpVectorVolatile( );
		}

		/**
		 * Same blend for forward with m_fHeadXAxisAngleInfluence; without a head body or with
		 * influence 0, it returns the car's forward.
		 */
		public Vector GetCameraBaseForward( )
		{
			// blend the driver's head forward vector into the car's forward vector
			XRActorSimplePhysics cHead = m_cObserved.m_cDriverODEHead;
			if( cHead != null && cHead.m_iBody != 0 && m_fHeadXAxisAngleInfluence != 0.0f )
			{
				cHead.ODE_BodyGetForwardVector( cHead.m_iBody, m_vFwd );
				m_vFwd.Mul( m_fHeadXAxisAngleInfluence );
				m_vFwd.Add( m_cObserved.GetForwardVectorVolatile( ).Mul2( 1.0f - m_fHeadXAxisAngleInfluence ) );
				m_vFwd.Normalize( );
				return m_vFwd;
			}
			else
				return m_cObserved.GetForwardVectorVolatile( );
		}
	}

	/******************************************************************************************
	 * BonnetCam camera state.
	 */
	public class BonnetCam extends InsideState
	{
		// Constructor
		public BonnetCam( )
		{
		}

		/**
		 * Sets bonnet defaults after the base enter (120 up, 90 forward, slight head blending, car
		 * shown). When the car's stored record is initialised, it replaces offsets, angles, FOV
		 * and hiding with that record and applies its FOV.
		 */
		public void OnEnter( )
		{
			super.OnEnter( );

			m_fAngleV = 0.0f;
			m_fAngleH = 0.0f;
			m_fXPosCorrection = 0.0f;
			m_fYPosCorrection = 120.0f;
			m_fZPosCorrection = 90;
			m_fHeadXAxisAngleInfluence = 0.1f;
			m_fHeadZAxisAngleInfluence = 0.04f;

			m_bHideObserved = false;

			// The fixed index, not m_nCurrentState, selects the record, so this state reads bonnet
			// params whichever index is current.
			int nCameraIndex = _CAMERA_BONNET;
			if( m_cObserved != null &&
					m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ].m_bInitialized )
			{
				CameraStateParams cParams = m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ];

				m_fXPosCorrection = cParams.m_vOffset.fX;
				m_fYPosCorrection = cParams.m_vOffset.fY;
				m_fZPosCorrection = cParams.m_vOffset.fZ;
				m_fAngleH = cParams.m_fAngleH;
				m_fAngleV = cParams.m_fAngleV;
				m_fFOV = cParams.m_fFOV;
				m_bHideObserved = cParams.m_bHideTarget;

				SetFOV( m_fFOV );
			}

			OnPostUpdate( );

		}
	}

	/******************************************************************************************
	 * FrontBumperCam camera state.
	 */
	public class FrontBumperCam extends InsideState
	{
		// Constructor
		public FrontBumperCam( )
		{
		}

		/**
		 * Bumper view: 40 up and 100 forward with the car hidden by default; stored params replace
		 * these in the same way as BonnetCam.
		 */
		public void OnEnter( )
		{
			super.OnEnter( );

			m_fAngleH = 0.0f;
			m_fAngleV = 0.0f;
			m_fXPosCorrection = 0.0f;
			m_fYPosCorrection = 40.0f;
			m_fZPosCorrection = 100.0f;
			m_fHeadXAxisAngleInfluence = 0.08f;
			m_fHeadZAxisAngleInfluence = 0.0f;
			m_bHideObserved = true;

			int nCameraIndex = _CAMERA_FRONT_BUMPER;

			if( m_cObserved != null &&
					m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ].m_bInitialized )
			{
				CameraStateParams cParams = m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ];

				m_fXPosCorrection = cParams.m_vOffset.fX;
				m_fYPosCorrection = cParams.m_vOffset.fY;
				m_fZPosCorrection = cParams.m_vOffset.fZ;
				m_fAngleH = cParams.m_fAngleH;
				m_fAngleV = cParams.m_fAngleV;
				m_fFOV = cParams.m_fFOV;
				m_bHideObserved = cParams.m_bHideTarget;

				SetFOV( m_fFOV );
			}

			OnPostUpdate( );
		}
	}

	/******************************************************************************************
	 * DriverCam camera state.
	 */
	public class DriverCam extends InsideState
	{
		// Constructor
		public DriverCam( )
		{
		}

		/**
		 * Head camera: draws the car always on top and tells the car about the camera change again
		 * after setting that flag. Stored params also set the base angles that the developer keys
		 * adjust.
		 */
		public void OnEnter( )
		{
			super.OnEnter( );

			m_fFOV = 85;
			SetFOV( m_fFOV );

			m_fAngleV = 0.0f;
			m_fAngleH = 0.0f;
			m_fXPosCorrection = 0.0f;
			m_fYPosCorrection = 0.0f;
			m_fZPosCorrection = 25.0f;
			m_fHeadXAxisAngleInfluence = 0.09f;
			m_fHeadZAxisAngleInfluence = -0.05f;

			m_bCarRenderAlwaysOnTop = true;
			if( m_cObserved != null )
			{
				m_cObserved.SetAlwaysOnTop( m_bCarRenderAlwaysOnTop );
			}
			
			// Unlike the lines around it, this call does not check m_cObserved for null.
			m_cObserved.CameraChanged( m_nCurrentState );

			int nCameraIndex = _CAMERA_DRIVER;
			if( m_cObserved != null &&
					m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ].m_bInitialized )
			{
				CameraStateParams cParams = m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ];

				m_fXPosCorrection = cParams.m_vOffset.fX;
				m_fYPosCorrection = cParams.m_vOffset.fY;
				m_fZPosCorrection = cParams.m_vOffset.fZ;
				m_fAngleHBase = m_fAngleH = cParams.m_fAngleH;
				m_fAngleVBase = m_fAngleV = cParams.m_fAngleV;
				// In a ghost-mode race the car is hidden whenever this client does not own it;
				// otherwise the stored hide flag decides.
				m_fFOV = cParams.m_fFOV;
				// ghost
				if(
						( GameLogic.GetCurRaceInfo( ) != null ) &&
						( GameLogic.GetCurRaceInfo( ).m_cServerSettings != null ) &&
						( GameLogic.GetCurRaceInfo( ).m_cServerSettings.IsGhostMode( ) ) &&
						!( m_cObserved.bNetIsOwner ) )
				{
					m_bHideObserved = true;
				}
				else
					m_bHideObserved = cParams.m_bHideTarget;

				SetFOV( m_fFOV );
			}

			OnPostUpdate( );
		}

		/**
		 * Starts at the driver's head. With a head joint, it uses the joint anchor raised 10 along
		 * car up, plus the head body's offset from it in car axes, with Z dropped, X mirrored and
		 * Y scaled down as the joint stretches. With a head body but no joint, it uses the body
		 * position; without head physics, the fixed head position raised by the head radius. The
		 * usual corrections along up, left and forward are added last, and without a car the
		 * origin is returned.
		 */
		Vector GetCameraObjectPosition( )
		{
			Vector vResult = new Vector( 0, 0, 0 );
			Vector vResult2 = new Vector( 0, 0, 0 );

			if( m_cObserved != null )
			{
				XRActorSimplePhysics cHead = m_cObserved.m_cDriverODEHead;
				if( cHead != null && cHead.m_iBody != 0 )
				{
					if( m_cObserved.m_iDriverHeadJoint != 0 )
					{
						// Compute driver's head local position
						m_cObserved.ODE_JointGetUniversalAnchor( m_cObserved.m_iDriverHeadJoint, vResult );
						// The distance between the two universal-joint anchors measures how far
						// the joint is stretched.
						m_cObserved.ODE_JointGetUniversalAnchor2( m_cObserved.m_iDriverHeadJoint, vResult2 );
						// this is the amount of joint stretching
						float fDistance = vResult2.Distance( vResult );
						// Shift driver's head up
						// 10 is an empirical value
						vResult.Add( m_cObserved.GetUpVectorVolatile( ).Mul2( 10.0f ) );

						// Compute flexible anchor shift
						cHead.ODE_BodyGetPosition( cHead.m_iBody, vResult2 );
						vResult2.Sub( vResult );
						vResult2 = m_cObserved.VectorWorldToLocal( vResult2 );
						// skipping Z coordinate, scaling Y by the amount of stretching
						// 6.0f is the stretching at which the Y shift vanishes
						float fMod = 1.0f - fDistance / 6.0f;
						// Example: a stretch of 3 gives fMod = 1 - 3/6 = 0.5, so half the vertical
						// shift is kept; 6 or more removes it.
						if( fMod < 0.0f )
							fMod = 0.0f;
						vResult2.fY *= fMod;
						vResult2.fZ = 0.0f;
						// mirror the side shift
						vResult2.fX *= -1.0f;
						vResult2 = m_cObserved.VectorLocalToWorld( vResult2 );

						vResult.Add( vResult2 );
					}
					else
					{
						// use the head body position directly
						cHead.ODE_BodyGetPosition( cHead.m_iBody, vResult );
					}
				}
				else // Not using Driver Physics ODE
				{
					// Fallback when the car has no head physics body.
					m_cObserved.GetDriverHeadFixedPos( vResult );
					vResult.fY += m_cObserved.m_fODEHeadRadius;
				}
				m_vUp = m_cObserved.GetUpVectorVolatile( );
				vResult.fX += m_vUp.fX * m_fYPosCorrection;
				vResult.fY += m_vUp.fY * m_fYPosCorrection;
				vResult.fZ += m_vUp.fZ * m_fYPosCorrection;
				m_vLeft = m_cObserved.GetLeftVectorVolatile( );
				vResult.fX += m_vLeft.fX * m_fXPosCorrection;
				vResult.fY += m_vLeft.fY * m_fXPosCorrection;
				vResult.fZ += m_vLeft.fZ * m_fXPosCorrection;
				m_vFwd = m_cObserved.GetForwardVectorVolatile( );
				vResult.fX += m_vFwd.fX * m_fZPosCorrection;
				vResult.fY += m_vFwd.fY * m_fZPosCorrection;
				vResult.fZ += m_vFwd.fZ * m_fZPosCorrection;
			}

			return vResult;
		}

	}

	/******************************************************************************************
	 * InsideSpyCam1 camera state.
	 */
	public class InsideSpyCam1 extends InsideState
	{
		// Constructor
		public InsideSpyCam1( )
		{
		}

		/**
		 * Spy camera 115 up and 40 behind the car origin, with the car drawn on top. Like
		 * DriverCam it adopts stored params and the ghost-mode hiding.
		 */
		public void OnEnter( )
		{
			super.OnEnter( );

			m_fAngleH = 0.0f;
			m_fAngleHBase = m_fAngleH;
			m_fAngleV = 0.0f;
			m_fXPosCorrection = 0.0f;
			m_fYPosCorrection = 115.0f;
			m_fZPosCorrection = -40;

			m_bCarRenderAlwaysOnTop = true;
			if( m_cObserved != null )
			{
				m_cObserved.SetAlwaysOnTop( m_bCarRenderAlwaysOnTop );
			}
			
			m_cObserved.CameraChanged( m_nCurrentState );
			
			int nCameraIndex = _CAMERA_INSIDE_SPY_1;
			if( m_cObserved != null &&
					m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ].m_bInitialized )
			{
				CameraStateParams cParams = m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ];

				m_fXPosCorrection = cParams.m_vOffset.fX;
				m_fYPosCorrection = cParams.m_vOffset.fY;
				m_fZPosCorrection = cParams.m_vOffset.fZ;
				m_fAngleHBase = m_fAngleH = cParams.m_fAngleH;
				m_fAngleVBase = m_fAngleV = cParams.m_fAngleV;
				m_fFOV = cParams.m_fFOV;
				// ghost
				if(
						( GameLogic.GetCurRaceInfo( ) != null ) &&
						( GameLogic.GetCurRaceInfo( ).m_cServerSettings != null ) &&
						( GameLogic.GetCurRaceInfo( ).m_cServerSettings.IsGhostMode( ) ) &&
						!( m_cObserved.bNetIsOwner ) )
				{
					m_bHideObserved = true;
				}
				else
					m_bHideObserved = cParams.m_bHideTarget;

				SetFOV( m_fFOV );
			}

			OnPostUpdate( );
		}

		private Vector	m_vrForward	= new Vector( 0, 0, 0 );

		/**
		 * Before the normal inside update, adds a tenth of the angle between head and car forward,
		 * in degrees, to the base horizontal angle; a 20° difference adds 2°. acos returns 0 to
		 * 180°, so the added angle is never negative.
		 */
		void OnPostUpdate( )
		{
			if( m_cObserved != null )
			{
				XRActorSimplePhysics cHead = m_cObserved.m_cDriverODEHead;
				if( cHead != null && cHead.m_iBody != 0 )
				{
					cHead.ODE_BodyGetForwardVector( cHead.m_iBody, m_vrForward );

					float fDot = m_vrForward.Dot( m_cObserved.GetForwardVectorVolatile( ) );
					// acos gives radians; 57.295776 converts to degrees before the 0.1 scale.
					m_fAngleH = Tools.acos( fDot );
					m_fAngleH *= 57.295776f;
					m_fAngleH *= 0.1F;
					m_fAngleH += m_fAngleHBase;
				}
			}

			super.OnPostUpdate( );
		}
	}

	/******************************************************************************************
	 * InsideSpyCam2 camera state.
	 */
	public class InsideSpyCam2 extends InsideState
	{
		// Constructor
		public InsideSpyCam2( )
		{
		}

		/**
		 * Wide 110° view from 50 to the car's right (X of -50 along left), 125 up and 40 forward,
		 * with angles of 30 and 130. The car is drawn on top, and stored params and ghost hiding
		 * apply as in DriverCam.
		 */
		public void OnEnter( )
		{
			super.OnEnter( );
			m_fFOV = 110.0f;
			SetFOV( m_fFOV );

			m_fAngleH = 30.0f;
			m_fAngleHBase = m_fAngleH;
			m_fAngleV = 130.0f;
			m_fXPosCorrection = -50;
			m_fYPosCorrection = 125.0f;
			m_fZPosCorrection = 40;

			m_bCarRenderAlwaysOnTop = true;
			if( m_cObserved != null )
			{
				m_cObserved.SetAlwaysOnTop( m_bCarRenderAlwaysOnTop );
			}
			
			m_cObserved.CameraChanged( m_nCurrentState );
			
			int nCameraIndex = _CAMERA_INSIDE_SPY_2;
			if( m_cObserved != null &&
					m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ].m_bInitialized )
			{
				CameraStateParams cParams = m_cObserved.m_CarInfo.m_aCamParams[ nCameraIndex ];

				m_fXPosCorrection = cParams.m_vOffset.fX;
				m_fYPosCorrection = cParams.m_vOffset.fY;
				m_fZPosCorrection = cParams.m_vOffset.fZ;
				m_fAngleHBase = m_fAngleH = cParams.m_fAngleH;
				m_fAngleVBase = m_fAngleV = cParams.m_fAngleV;
				m_fFOV = cParams.m_fFOV;
				// ghost
				if(
						( GameLogic.GetCurRaceInfo( ) != null ) &&
						( GameLogic.GetCurRaceInfo( ).m_cServerSettings != null ) &&
						( GameLogic.GetCurRaceInfo( ).m_cServerSettings.IsGhostMode( ) ) &&
						!( m_cObserved.bNetIsOwner ) )
				{
					m_bHideObserved = true;
				}
				else
				{
					m_bHideObserved = cParams.m_bHideTarget;
				}

				SetFOV( m_fFOV );
			}

			OnPostUpdate( );
		}

		private Vector	m_vrForward	= new Vector( 0, 0, 0 );

		/**
		 * Adds head motion to the base angle in the same way as InsideSpyCam1.
		 */
		void OnPostUpdate( )
		{
			if( m_cObserved != null )
			{
				XRActorSimplePhysics cHead = m_cObserved.m_cDriverODEHead;
				if( cHead != null && cHead.m_iBody != 0 )
				{
					cHead.ODE_BodyGetForwardVector( cHead.m_iBody, m_vrForward );

					float fDot = m_vrForward.Dot( m_cObserved.GetForwardVectorVolatile( ) );
					m_fAngleH = Tools.acos( fDot );
					m_fAngleH *= 57.295776f;
					m_fAngleH *= 0.1F;
					m_fAngleH += m_fAngleHBase;
				}
			}

			super.OnPostUpdate( );
		}
	}

	/******************************************************************************************
	 * WheelCam camera state.
	 */
	public class WheelCam extends InsideState
	{
		// Constructor
		public WheelCam( )
		{
		}

		/**
		 * FOV is set before super so the base applies 80. The offsets then put the camera 50 up,
		 * 80 back and 40 to the side of the watched wheel, with the car kept visible.
		 */
		public void OnEnter( )
		{
			m_fFOV = 80;
			super.OnEnter( );
			m_fYPosCorrection = 50.0f;
			m_fZPosCorrection = -80;
			m_fXPosCorrection = 40;
			// keep the car visible so the wheel is rendered
			m_bHideObserved = false;
			OnPostUpdate( );
		}

		/**
		 * Projects the watched wheel onto the car's local Y = 0 plane, or uses the car origin if
		 * that wheel is missing, then adds offsets along up, forward and left.
		 */
		Vector GetCameraObjectPosition( )
		{
			Vector vResult;
			if( m_cObserved.m_aWheels[ m_iWheelToWatch ] != null )
			{
				vResult = m_cObserved.m_aWheels[ m_iWheelToWatch ].GetPosition( );
				vResult = m_cObserved.PointWorldToLocal( vResult );
				vResult.fY = 0.0f;
				vResult = m_cObserved.PointLocalToWorld( vResult );
			}
			else
			{
				vResult = new Vector( m_cObserved.GetPositionVectorVolatile( ) );
			}
			m_cObserved.GetUpVector( m_vUp );
			vResult.fY += m_vUp.fY * m_fYPosCorrection;
			vResult.fZ += m_vUp.fZ * m_fYPosCorrection;
			vResult.fX += m_vUp.fX * m_fYPosCorrection;
			m_cObserved.GetForwardVector( m_vFwd );
			vResult.fX += m_vFwd.fX * m_fZPosCorrection;
			vResult.fZ += m_vFwd.fZ * m_fZPosCorrection;
			vResult.fY += m_vFwd.fY * m_fZPosCorrection;
			m_cObserved.GetLeftVector( m_vLeft );
			// -(i % 2)·2 + 1 gives +1 for even and -1 for odd indices: wheel 2 offsets +40 along
			// left, wheel 3 -40.
			float fSign = -( m_iWheelToWatch % 2 ) * 2 + 1;
			vResult.fX += m_vLeft.fX * m_fXPosCorrection * fSign;
			vResult.fZ += m_vLeft.fZ * m_fXPosCorrection * fSign;
			vResult.fY += m_vLeft.fY * m_fXPosCorrection * fSign;
			return vResult;
		}

	}

	/******************************************************************************************
	 * Static camera placed at the track's replay camera tags.
	 */
	public class StationaryCam extends NormalState
	{
		/**
		 * cCurrentTag is the replay camera tag in use, fTagStartTime is when it was picked, and
		 * fLastTime is the previous update's GetTime value, with 0 meaning none yet. The FOV is
		 * clamped to the range 10 to 90.
		 */
		ReplayCameraTag	cCurrentTag			= null;
		float			fTagStartTime		= 0.0f;
		float			_MAX_FOV			= 90.0f;
		float			_MIN_FOV			= 10.0f;
		float			fLastTime			= 0.0f;

		public StationaryCam( )
		{
		}

		/**
		 * Falls back to the origin when there is no car.
		 */
		Vector GetTargetedObjectPosition( )
		{
			if( m_cObserved != null )
				return m_cObserved.GetPosition( );
			else
				return new Vector( 0, 0, 0 );
		}

		/**
		 * Enables hand and focus shake and shows the car. Then, unless the race tracer is a replay
		 * description (otherwise it falls back to BackCam1), it sets FOV 78, turns on the
		 * visibility timers and clears the tag tracking, so the first update picks a tag and takes
		 * its FOV directly.
		 */
		public void OnEnter( )
		{
			ResetEffects();

			m_fHandShakeMaxSpeed = 9.0f;
			m_fHandShakeMaxDistance = 8.0f;
			m_fHandShakeInterpolation = 0.15f;
			m_fFocusShakeMaxSpeed = 0.2f;
			m_fFocusShakeMaxDistance = 160.0f;
			m_fFocusShakeInterpolation = 0.1f;
			m_bHideObserved = false;

			// If the tracer isn't a replay, we shouldn't be using this camera mode
			if( !( m_cObserved.m_Driver.GetRace( ).GetRaceTracer( ) instanceof IReplayTrackDescription ) )
			{
				// Entering BackCam1 here leaves m_nCurrentState unchanged, since only SetCamera
				// writes it.
				SetState( sm_aCameraStates[ _CAMERA_BACK_1 ] );
				return;
			}
			m_fFOV = 78;
			m_fRandomZoomChangeFreq = 0.0f;

			super.OnEnter( );

			m_fCarIsNotOnScreenTime = 0.0f;
			m_fCarIsCoveredByObjectTime = 0.0f;
			m_fCarIsCoveredByFogTime = 0.0f;

			Reset( );
			OnPostUpdate( );
		}

		/**
		 * Shadows CarCamera.Reset inside this class, so the calls here clear only the tag tracking
		 * and do not re-enter the state.
		 */
		void Reset( )
		{

			cCurrentTag = null;
			fTagStartTime = 0.0f;
			fLastTime = 0.0f;

		}

		/**
		 * Replaces the follow placement: the camera sits at the tag the car tracer reports as
		 * nearest and turns toward the car. Only the FOV changes over time, chosen by the tag's
		 * mode. With no tag it switches to BackCam1.
		 */
		void UpdateCameraPosAndDir( )
		{

			final float fTime = GetTime( );
			float fDeltaTime = fTime - fLastTime;
			// The first update after a reset uses a time step of zero, so the FOV cannot move
			// gradually until the next one.
			if( fLastTime == 0.0f )
				fDeltaTime = 0.0f;
			fLastTime = fTime;

			// Check out which camera position tag we are nearest to currently
			final ReplayCameraTag cNewTag = m_cObserved.m_CarTracer.GetNearestCameraTag( );
			boolean bCamTagChanged = false;
			// A changed tag restarts the tag clock, which mode 1 measures its zoom from.
			if( cCurrentTag != cNewTag )
			{
				cCurrentTag = cNewTag;
				bCamTagChanged = true;
				fTagStartTime = GetTime( );
			}

			if( cCurrentTag == null )
			{
				// No camera tags on this track - switch to the back camera then!
				SetState( sm_aCameraStates[ _CAMERA_BACK_1 ] );
				return;
			}

			// Move camera to the stored position for the tag
			Vector vCameraPosition = new Vector( cCurrentTag.GetPositionVectorVolatile( ) );

			// Point it at the object we want to track
			final Vector vCarPosition = GetTargetedObjectPosition( );
			final float fDistanceToCar = vCarPosition.Distance( vCameraPosition );

			// Work out where the car is and set the direction to point at that.
			// Also work out whether we need to change FOV this frame to improve framing
			final Vector vDesiredTargetPosition = new Vector( vCarPosition );
			Vector vTargetPosition = new Vector( vDesiredTargetPosition );
			float desiredFOV = m_fFOV;

			final float carSize = 200.0f; // approximate car size

			switch( cCurrentTag.m_iCameraMode )
			{
				// Mode 0 frames the car at a fixed fraction of the view: FOV = atan(200 /
				// distance) in degrees, divided by the tag's on-screen size. Example: 2000 away
				// gives atan(0.1) ≈ 5.71°, and a size of 0.5 makes that about 11.4°.
				case 0:
					{
						// work out required FOV for target framing
						final float sizeOnScreen = cCurrentTag.m_fStartCarOnScreen;
						final float tanAlpha = carSize / fDistanceToCar;
						final double alpha = Math.atan( tanAlpha );
						desiredFOV = ( float ) ( alpha * 180.0 / ( Math.PI * sizeOnScreen ) );
					}
					break;
				// Mode 1 uses the same formula, but the on-screen size moves linearly from the
				// start value to the end value between the zoom start and zoom start plus
				// duration, measured from when the tag was picked. Example: start 0.2, end 0.6,
				// duration 4, 2 s into the zoom gives 0.4.
				case 1:
					{
						// Work out how far we are into the current triggered zoom, if any
						final float fDurationInCurrentTag = fTime - fTagStartTime;
						final float fTimeInZoom = fDurationInCurrentTag - cCurrentTag.m_fZoomStartTime;

						float sizeOnScreen;
						if( fTimeInZoom < 0.0f )
							sizeOnScreen = cCurrentTag.m_fStartCarOnScreen;
						else if( fTimeInZoom < cCurrentTag.m_fZoomDuration )
						{
							// Work out interpolated size
							final float fSizeDelta = cCurrentTag.m_fEndZoomCarOnScreen - cCurrentTag.m_fStartCarOnScreen;
							sizeOnScreen = cCurrentTag.m_fStartCarOnScreen + fSizeDelta * fTimeInZoom / cCurrentTag.m_fZoomDuration;
						}
						else
							sizeOnScreen = cCurrentTag.m_fEndZoomCarOnScreen;
						final float tanAlpha = carSize / fDistanceToCar;
						final double alpha = Math.atan( tanAlpha );
						desiredFOV = ( float ) ( alpha * 180.0 / ( Math.PI * sizeOnScreen ) );
					}
					break;

				// Mode 2 maps distance linearly to FOV between the near and far settings, clamped
				// at both ends; equal distances take the near FOV and avoid dividing by zero.
				// Example: near 500 at 60°, far 1500 at 20°, car at 1000 gives 40°. Other modes
				// keep the current FOV.
				case 2:
					if( cCurrentTag.m_fFarDistance == cCurrentTag.m_fNearDistance )
						desiredFOV = cCurrentTag.m_fNearFOV;
					else if( fDistanceToCar <= cCurrentTag.m_fNearDistance )
						desiredFOV = cCurrentTag.m_fNearFOV;
					else if( fDistanceToCar >= cCurrentTag.m_fFarDistance )
						desiredFOV = cCurrentTag.m_fFarFOV;
					else
					{
						final float interpolation = ( fDistanceToCar - cCurrentTag.m_fNearDistance ) / ( cCurrentTag.m_fFarDistance - cCurrentTag.m_fNearDistance );
						desiredFOV = cCurrentTag.m_fNearFOV + interpolation * ( cCurrentTag.m_fFarFOV - cCurrentTag.m_fNearFOV );
					}
					break;
			}

			// Interpolate FOV, or set it directly if we have just switched to a new tag
			if( bCamTagChanged )
				m_fFOV = desiredFOV;
			// A new tag snaps straight to its FOV. Otherwise the FOV moves toward the target by at
			// most m_fMaxFOVSpeed × time step; for example, speed 20 and a 0.05 s step allow 1°
			// per update.
			if( desiredFOV != m_fFOV )
			{
				final float fovSpeed = cCurrentTag.m_fMaxFOVSpeed;
				final float delta = desiredFOV - m_fFOV;
				final float maxDelta = fovSpeed * fDeltaTime;
				if( Math.abs( delta ) > maxDelta )
				{
					// delta too large - interpolate
					m_fFOV += maxDelta * ( delta > 0.0f ? 1 : -1 );
				}
				else
				{
					// small enough delta - just set directly
					m_fFOV = desiredFOV;
				}
			}

			// constrain zoom to maximum and minimum.
			if( m_fFOV > _MAX_FOV )
			{
				m_fFOV = _MAX_FOV;
			}
			if( m_fFOV < _MIN_FOV )
			{
				m_fFOV = _MIN_FOV;
			}

			// Set the new FOV.
			SetFOV( m_fFOV );

			// Regenerate some of the stored values used for handheld camera effects whenever we
			// switch tags
			if( bCamTagChanged )
			{
				// T of 1 makes the hand shake draw a new target on its next call. For FOV above 20
				// both offsets start at zero; narrow views start from a random offset using the
				// focus shake distance, with Y scaled by 0.3 and the whole multiplied by 5. A and
				// B are made equal and the blended shift is cleared, so no jump carries over from
				// the previous tag.
				m_fCurrentHandShakeT = 1.0f;
				// regenerate handshake target data
				if( m_fFOV > 20.0f)
					m_vCurrentHandShakeB.Zero( );
				else
				{
					m_vCurrentHandShakeB.fX = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
					m_vCurrentHandShakeB.fY = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance ) * 0.3f;
					m_vCurrentHandShakeB.fZ = GameObject.RandomFloat( -m_fFocusShakeMaxDistance, m_fFocusShakeMaxDistance );
					m_vCurrentHandShakeB.Mul( 5.0f );
				}
				m_vCurrentHandShakeA.Set( m_vCurrentHandShakeB );
				m_vLastHandShakeShift.Zero( );
			}

			// Look at it
			LookAt( vTargetPosition, vCameraPosition );

			UpdateCoSpeaker( );

		}
	}

	/**
	 * Writes a static field, so the scale applies to every enemy pointer, not only this camera's.
	 */
	void SetEPtrScale( float fScale )
	{
		NearestEnemyPointer._ENEMY_POINTER_SCALE = fScale;
	}

	// -1 leaves the value unchanged
	void SetEPtrVector( float fx, float fy, float fz )
	{
		// Edits the enemy-pointer placement for the current camera index only; the enemy pointers
		// must already exist.
		if( fx != -1.0f )
			m_EnemyPointers.m_aPointersCamParams[ m_nCurrentState ].m_fMostXDev = fx;
		if( fy != -1.0f )
			m_EnemyPointers.m_aPointersCamParams[ m_nCurrentState ].m_fYDev = fy;
		if( fz != -1.0f )
			m_EnemyPointers.m_aPointersCamParams[ m_nCurrentState ].m_fZDev = fz;
	}

	Vector	vEnemyCarPos	= new Vector( );

	/**
	 * Stores in vEnemyCarPos the camera position moved fX along the negated left vector and fZ
	 * along the negated forward vector.
	 */
	void SetEnemyPos( float fX, float fZ )
	{
		Vector vLeft = GetLeftVector( );
		vLeft.Mul( -fX );

		Vector vFwd = GetForwardVector( );
		vFwd.Negate( );
		vFwd.Mul( fZ );

		GetPosition( vEnemyCarPos );
		vEnemyCarPos.Add( vLeft );
		vEnemyCarPos.Add( vFwd );
	}

	/**
	 * True only for the driver and both spy cameras; bonnet and bumper count as outside for
	 * effects.
	 */
	static boolean IsCameraInsideFX( int iCameraState )
	{
		boolean bInside = false;

		switch( iCameraState )
		{
			case CarCamera._CAMERA_DRIVER:
			case CarCamera._CAMERA_INSIDE_SPY_1:
			case CarCamera._CAMERA_INSIDE_SPY_2:
				bInside = true;
				break;
			default:
				bInside = false;
		}
		return bInside;
	}

	/**
	 * The three cameras of IsCameraInsideFX plus bonnet and front bumper.
	 */
	static boolean IsCameraFPP( int iCameraState )
	{
		switch( iCameraState )
		{
			case CarCamera._CAMERA_BONNET:
			case CarCamera._CAMERA_FRONT_BUMPER:
			case CarCamera._CAMERA_DRIVER:
			case CarCamera._CAMERA_INSIDE_SPY_1:
			case CarCamera._CAMERA_INSIDE_SPY_2:
				return true;

			default:
				return false;
		}
	}

	/**
	 * Uses the same tracer test as GetNextAvailableCameraState. For example, STATIONARY is allowed
	 * in a normal replay but not a freestyle one, and the spy cameras in neither.
	 */
	static boolean CanUseCameraForReplay( int iCameraState )
	{
		if( RallyGame.GetCurrentTrackModule( ) != null && RallyGame.GetCurrentTrackModule( ).GetRace( ) != null &&
				RallyGame.GetCurrentTrackModule( ).GetRace( ).GetRaceTracer( ) instanceof FreestyleRaceTracer )
		{
			if( ( sm_aiCameraAbilities[ iCameraState ] & _CAM_ABILITY_REPLAY_FREESTYLE ) != 0 )
				return true;
			else
				return false;
		}
		else
		{
			if( ( sm_aiCameraAbilities[ iCameraState ] & _CAM_ABILITY_REPLAY_NORMAL ) != 0 )
				return true;
			else
				return false;
		}
	}

	// All that have some sound in cockpit
	static boolean IsCameraInsideSounds( int iCameraState )
	{
		// The five first-person cameras of IsCameraFPP plus WheelCam.
		boolean bInside = false;

		switch( iCameraState )
		{
			case CarCamera._CAMERA_BONNET:
			case CarCamera._CAMERA_FRONT_BUMPER:
			case CarCamera._CAMERA_DRIVER:
			case CarCamera._CAMERA_INSIDE_SPY_1:
			case CarCamera._CAMERA_INSIDE_SPY_2:
			case CarCamera._CAMERA_WHEEL:
				bInside = true;
				break;
			default:
				bInside = false;
		}
		return bInside;
	}

	/**
	 * True only for bonnet, front bumper and driver; the spy cameras and WheelCam are not
	 * included.
	 */
	static boolean ShouldDisableTracesForCamera( int iCameraState )
	{
		boolean bDisable = false;

		switch( iCameraState )
		{
			case CarCamera._CAMERA_BONNET:
			case CarCamera._CAMERA_FRONT_BUMPER:
			case CarCamera._CAMERA_DRIVER:

				bDisable = true;
				break;
			default:
				bDisable = false;
		}
		return bDisable;
	}
}
