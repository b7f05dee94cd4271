/*
 * Adds visual and sound effects to a physics-driven car: particle emitters for wheel smoke, slide,
 * acceleration, rim and spike sparks, torn tyres, friction sparks, explosions, engine smoke, water
 * waves, rings and splashes, flying fragments after hard impacts, glass marks and wipers on the
 * front windshield, and a floating player name. Emitter and particle definitions are loaded once
 * into static IDs by InitFXDefs and shared by all cars, while each car creates its own emitter
 * instances from them, mostly on first need, and keeps their handles in fields where 0 means none.
 * Each OnODEPostUpdate runs UpdateFXs for wheel, water and glass-mark effects, then turns the
 * collision points that OnODECollisionAll recorded during that step into fragment effects.
 * DestroyFXs deletes instance emitters on destruction or save-game reload, DestroyFXDefs releases
 * the shared definitions, and Respawn flags a one-time emitter reset that the next
 * SetUpForwardPosFromTrace applies.
 */
import java.util.ArrayList;

class CarFX extends Car
{
	//
	// Wheel FXs
	//
	public boolean m_bFXWheelSmokeEnabled	= true;
	public boolean m_bFXWheelSlideEnabled	= true;
	public boolean m_bFXWheelAccelEnabled	= true;
	/**
	 * Master switch set by EnableFXes; wheel, spark, engine smoke and water emitters get
	 * generation enabled only while this is false, though they are still created and positioned.
	 */
	boolean					m_bNoFXes			= false;
	
	/**
	 * Decides only whether the front-glass marks effect is rendered; it is passed to
	 * FXEnableRendering for that effect.
	 */
	boolean					m_bCameraInsideFX	= false;
	/**
	 * When true, the low-quality first-person variants of water waves and splashes may generate
	 * and the normal ones stay off; when false it is the other way round.
	 */
	boolean					m_bCameraFPP		= false;

	/**
	 * Reset to 0 at the start of the counting in every OnODEPostUpdate.
	 */
	public int				m_nGlassSoundsCount	= 0;
	static int	_MAX_GLASS_SOUND_NUM		= 2;

	//
	// WIPER
	//
	public boolean			m_bWipersOn			= false;
	/**
	 * Animation ID of the left wiper, -1 until TurnWipers first sets up the animation sequence on
	 * the wiper part.
	 */
	public int				m_iLeftWiperAnim	= -1;
	public int				m_iRightWiperAnim	= -1;

	static String	_LEFT_WIPER_SLOT		= "wiperleft";
	static String	_RIGHT_WIPER_SLOT		= "wiperright";

	/**
	 * Time at which SetDirtLevel may next trigger an automatic wiper pass; -1 lets the first call
	 * trigger at once.
	 */
	float 					m_fNextDirtAutoWiperTime = -1f;

	/**
	 * Pattern handed to GetRandomFileName_XXFormat to pick a water wave sound file in
	 * WheelUnderWater.
	 */
	static StringBuffer	sm_sWaterWaveSound			= new StringBuffer("Data/Sounds/collision/Car/WaterWave_XX.wav");
	float						m_fLastWaterWaveSoundTime	= -1f;
	/**
	 * Minimum seconds between two water wave sounds.
	 */
	static float	_MIN_WATER_WAVE_SOUND_INTERVAL = 0.22f;
	/**
	 * Divisor of the squared body speed that gives the water wave sound volume: 902500 is 950
	 * squared, so the volume reaches 1 at speed 950 and drops under the 0.2 cut-off below about
	 * 425.
	 */
	static float	_WATER_WAVE_SOUND_VELOCITY_MOD = 902500f;

	/////////////////////////////////////////////////////////////////
	// collision points gathered during the frame
	/////////////////////////////////////////////////////////////////
	static int				_MAX_COLLISIONS_ON_FRAME	= 4;
	/**
	 * Collision point in the main body's local frame, stored by OnODECollisionAll so
	 * OnODEPostUpdate can find where that same point is after the step; the buffer holds
	 * _MAX_COLLISIONS_ON_FRAME entries and later contacts in the step are dropped.
	 */
	private Vector			m_avCollisionLocalPos[] =  new Vector[_MAX_COLLISIONS_ON_FRAME];
	/**
	 * Velocity of the body at the collision point at the moment of contact, compared with the
	 * post-step velocity to size the impact.
	 */
	private Vector			m_avCollisionLinVel[]	=  new Vector[_MAX_COLLISIONS_ON_FRAME];
	/**
	 * Number of valid entries in both collision buffers; reset to 0 at the end of every
	 * OnODEPostUpdate.
	 */
	private int				m_iCollisionPointIndexOnFrame = 0;

	/**
	 * Surface override for wheel effects: -1 uses each wheel's real surface, 0 to 41 forces that
	 * surface index; stepped by CycleForcedSurface.
	 */
	public int				m_nForcedSurfaceID			= -1;

	/**
	 * Minimum body speed, the length of the along and perpendicular velocity components, above
	 * which wheel smoke can appear.
	 */
	public float							_MIN_WHEEL_SPEED_FOR_SMOKE_FX = 1200f;
	boolean					m_bLastCameraAllowFX		= true;

	/**
	 * Slip range mapped onto the accel particle start-velocity multiplier between the two
	 * _FX_ACCEL_VELOCITY_MUL bounds in UpdateAccelFXForWheel.
	 */
	public float			_MIN_WHEEL_ACCEL_SLIDE		= 200f;
	public float			_MAX_WHEEL_ACCEL_SLIDE		= 500f;
	public float			_MIN_FX_ACCEL_VELOCITY_MUL	= 0.1f;
	public float			_MAX_FX_ACCEL_VELOCITY_MUL	= 1f;
	
	////////////////////////////////////////
	// Wheel FXs IDs arrays
	static int[]			sm_aFXSmokeEmiterDefID		= null;
	/**
	 * Shared per-surface definition IDs, allocated with 42 entries by InitFXDefs and null before
	 * it has run.
	 */
	static int[]			sm_aFXSmokeParticleDefID	= null;
	/**
	 * Instance emitters indexed [surface][wheel], created on first use by GetParticleEmiter; 0
	 * means not created yet.
	 */
	int[][]					m_aFXSmokeID				= new int[42][4];

	static int[]			sm_aFXSlideEmiterDefID		= null;
	static int[]			sm_aFXSlideParticleDefID	= null;
	int[][]					m_aFXSlideID				= new int[42][4];

	static int[]			sm_aFXAccelEmiterDefID		= null;
	static int[]			sm_aFXAccelParticleDefID	= null;
	int[][]					m_aFXAccelID				= new int[42][4];

	static int[]			sm_aFXRimAccelEmiterDefID	= null;
	static int[]			sm_aFXRimAccelParticleDefID	= null;
	int[][]					m_aFXRimAccelID				= new int[42][4];

	/**
	 * Emitter currently driven for each wheel, which UpdateFXForWheel uses to stop the old emitter
	 * when a wheel switches surface or state.
	 */
	int[]					m_aCurrentFXSmokeID			= new int[4];
	int[]					m_aCurrentFXSlideID			= new int[4];
	int[]					m_aCurrentFXAccelID			= new int[4];

	////////////////////////////////////////
	// SpikesSparks
	////////////////////////////////////////
	public static final String _SPIKES_SPARKS = "RimSpark";
	static int	sm_nFXSpikesSparksEmiterDefID	= 0;
	static int	sm_nFXSpikesSparksParticleDefID	= 0;
	/**
	 * One spike spark emitter per wheel, used for every surface.
	 */
	int[] m_aFXSpikesSparks						= new int[4];

	////////////////////////////////////////
	// Exhaust FX
	////////////////////////////////////////
	public static final String	_FX_EXHAUST_SMOKE			= "ExhaustSmoke";
	public static final String	_FX_EXHAUST_SMOKE_B			= "ExhaustSmokeB";
	public static final String	_FX_EXHAUST_EXPLOSION		= "ExhaustExplosion";

	/**
	 * Sets the master switch and copies it into the three wheel-effect flags, so enabling also
	 * re-enables wheel effects that were switched off one by one.
	 */
	public void EnableFXes(boolean bEnable)
	{
		m_bNoFXes = !bEnable;
		m_bFXWheelSmokeEnabled = !m_bNoFXes;
		m_bFXWheelSlideEnabled = !m_bNoFXes;
		m_bFXWheelAccelEnabled = !m_bNoFXes;
	}

	static int	sm_nFXExhaustSmokeEmiterDefID		= 0;
	static int	sm_nFXExhaustSmokeParticleDefID		= 0;
	static int	sm_nFXExhaustSmokeEmiterOilDefID	= 0;
	static int	sm_nFXExhaustSmokeParticleOilDefID	= 0;
	static int	sm_nFXExhaustExplosionStandardDefID	= 0;
	/**
	 * Exhaust emitter handles; DestroyFXs deletes them and ResetCarAtNewPos resets them when
	 * non-zero.
	 */
	int			m_nFXExhaustSmokeID					= 0;
	int			m_nFXExhaustSmokeOilID				= 0;
	int			m_nFXExhaustSmokeAID				= 0;
	int			m_nFXExhaustSmokeAOilID				= 0;
	/**
	 * Oil smoke timing read by GetSmokeOilRatio: full ratio at the blend start, falling to 0 once
	 * _OIL_SMOKE_TIME_MAX seconds have passed since the car was last upside down.
	 */
	public float							_OIL_SMOKE_TIME_MAX		= 10f;
	public float							_OIL_SMOKE_BLEND_TIME	= 5f;
	/**
	 * Last time UpdateFXs saw the car upside down; -1 means never, which makes GetSmokeOilRatio
	 * return 0.
	 */
	float										m_fLastUpsideDownTime	= -1f;

	////////////////////////////////////////
	// Friction sparks
	////////////////////////////////////////
	public static final String	_FX_FRICTION_SPARKS = "Spark";
	/**
	 * How long friction sparks keep generating after the last contact that triggered them.
	 */
	public float			_FX_SPARKS_DURATION		= 0.2f;
	static int	sm_nFXFrictionSparksEmiterDefID		= 0;
	static int	sm_nFXFrictionSparksParticleDefID	= 0;
	int			m_nFXFrictionSparksID				= 0;

	////////////////////////////////////////
	// CAR EXPLOSION
	////////////////////////////////////////
	public static final String	_FX_EXPLOSION = "CarExplosion";
	static int	sm_nFXExplEmiterDefID	= 0;
	static int	sm_nFXExplParticleDefID	= 0;
	int			m_nFXExplID				= 0;

	////////////////////////////////////////
	// CAR EXPLOSION FLAMES
	////////////////////////////////////////
	public static final String	_FX_EXPLOSION_FLAMES = "CarExplosionFlames";
	static int	sm_nFXExplFlamesEmiterDefID	= 0;
	static int	sm_nFXExplFlamesParticleDefID = 0;
	int			m_nFXExplFlamesID			= 0;

	////////////////////////////////////////
	// CAR EXPLOSION SMOKE
	////////////////////////////////////////
	public static final String	_FX_EXPLOSION_SMOKE		= "CarExplosionSmoke";
	static int	sm_nFXExplSmokeEmiterDefID		= 0;
	static int	sm_nFXExplSmokeParticleDefID	= 0;
	int			m_nFXExplSmokeID				= 0;

	////////////////////////////////////////
	//	ENGINE SMOKE
	////////////////////////////////////////
	public static final String	_FX_ENGINE_SMOKE_OPENED		= "EngineSmokeOpened";
	static int	sm_nFXEngineSmokeOpenedEmiterDefID			= 0;
	static int	sm_nFXEngineSmokeOpenedParticleDefID		= 0;
	int			m_nFXEngineSmokeOpenedID					= 0;

	public static final String	_FX_ENGINE_SMOKE_CLOSED		= "EngineSmokeClosed";
	static int	sm_nFXEngineSmokeClosedEmiterDefID			= 0;
	static int	sm_nFXEngineSmokeClosedParticleDefID		= 0;
	/**
	 * One closed-bonnet engine smoke emitter per closed dummy, allocated on first need by
	 * EnableEngineSmoke and set back to null by DestroyFXs.
	 */
	int[]		m_aFXEngineSmokeClosedID					= null;


	public static final String _ENGINE_DUMMY_PREFIX			= "DEngine";
	/**
	 * Element index of the mesh element named exactly DEngine, -1 if the mesh has none; filled by
	 * InitMeshElements.
	 */
	int					m_nEngineSmokeOpenDummy				= -1;
	/**
	 * Indices of the elements whose names start with DEngine but are longer; null when there are
	 * none.
	 */
	int[]				m_aEngineSmokeClosedDummies			= null;
	
	/**
	 * cos 45 degrees, about 0.707: a damaged bonnet counts as opened once its up vector tilts more
	 * than 45 degrees from the car's up vector.
	 */
	public static final float	_ENGINE_SMOKE_BONNET_OPENED_COS = (float) Math.cos((float) Math.PI / 4f);
	/**
	 * Last state applied by EnableEngineSmoke, so repeated calls with the same request do nothing
	 * unless forced.
	 */
	boolean				m_bEngineSmokeEnabled				= false;
	boolean				m_bEngineSmokeBonnetOpened			= false;

	////////////////////////////////////////
	// WATER RINGS
	////////////////////////////////////////
	public static final String	_FX_WATER_RINGS = "WaterRings";
	static int	sm_nFXWaterRingsEmiterDefID			= 0;
	static int	sm_nFXWaterRingsParticleDefID		= 0;
	int			m_nFXWaterRingsID					= 0;

	////////////////////////////////////////
	// WATER WAVE FRONT AND SIDE
	////////////////////////////////////////
	public static final String	_FX_WATER_WAVE_FRONT = "WaterWaveFront";
	public static final String	_FX_WATER_WAVE_SIDE	= "WaterWaveSide";

	static int	sm_nFXWaterWaveFrontEmiterDefID			= 0;
	static int	sm_nFXWaterWaveFrontParticleDefID		= 0;
	static int	sm_nFXWaterWaveSideEmiterDefID			= 0;
	static int	sm_nFXWaterWaveSideParticleDefID		= 0;

	int			m_nFXWaterWaveFrontID					= 0;
	int			m_nFXWaterWaveSideID					= 0;

	static int	sm_nFXWaterWaveFrontEmiterFPPDefID		= 0;
	static int	sm_nFXWaterWaveFrontParticleFPPDefID	= 0;
	static int	sm_nFXWaterWaveSideEmiterFPPDefID		= 0;
	static int	sm_nFXWaterWaveSideParticleFPPDefID		= 0;

	int			m_nFXWaterWaveFrontFPPID				= 0;
	int			m_nFXWaterWaveSideFPPID					= 0;

	/**
	 * Front waves need the velocity within 60 degrees of the forward or backward axis, that is
	 * |dot| above 0.5.
	 */
	public float			_DOT_WAVE_FRONT				= (float) Math.cos((float) Math.PI / 3f); // 60 degrees
	/**
	 * Side waves need the velocity more than 30 degrees off that axis, |dot| below about 0.866;
	 * between 30 and 60 degrees both kinds can run.
	 */
	public float 			_DOT_WAVE_SIDE				= (float) Math.cos((float) Math.PI / 6f); // 30 degrees
	public float			_WAVE_FX_MOVE_FRONT_MUL		= 0.7f;
	public float			_WAVE_FX_MOVE_SIDE_MUL		= 0.8f;
	public float			_WAVE_FX_SPAN_FRONT_MUL		= 1f;
	public float			_WAVE_FX_SPAN_SIDE_MUL		= 1f;

	/**
	 * Defaults only; InitWaterWaveData replaces all four from the mass box sizes.
	 */
	float					m_fWaveFXMoveFront			= 200f;
	float					m_fWaveFXMoveSide			= 100f;
	float					m_fWaveFXSpanFront			= 100f;
	float					m_fWaveFXSpanSide			= 400f;

	/**
	 * A wave emitter's rate and start-velocity multiplier runs from this minimum at
	 * _MIN_CAR_VEL_FOR_WATER_WAVE_KMH up to 1 at _MAX_CAR_VEL_FOR_WATER_WAVE_KMH.
	 */
	public float			_MIN_WATER_WAVE_RATE_MUL				= 0.1f;
	public float			_MIN_CAR_VEL_FOR_WATER_WAVE_KMH			= 5f;
	public float			_MAX_CAR_VEL_FOR_WATER_WAVE_KMH			= 50f;

	////////////////////////////////////////
	// WATER SPLASH
	////////////////////////////////////////
	static int	sm_nFXWaterSplashEmiterDefID[]				= new int[60];
	/**
	 * Splash definitions per surface; the arrays have 60 entries but only the first 42 are loaded
	 * or released.
	 */
	static int	sm_nFXWaterSplashParticleDefID[]			= new int[60];
	int			m_aFXWaterSplashID[]						= new int[4];
	/**
	 * Surface the wheel's splash emitter was created for, -1 when none; a different surface forces
	 * the emitter to be recreated.
	 */
	int			m_aFXSurfaceSplashID[]						= {-1, -1, -1, -1};

	static int	sm_nFXWaterSplashEmiterFPPDefID[]			= new int[60];
	static int	sm_nFXWaterSplashParticleFPPDefID[]			= new int[60];
	int			m_aFXWaterSplashFPPID[]						= new int[4];
	int			m_aFXSurfaceSplashFPPID[]					= {-1, -1, -1, -1};

	/**
	 * Splash rate and emit-velocity multiplier run from this minimum at
	 * _MIN_CAR_SPEED_FOR_WATER_SPLASH_KMH up to 1 at _MAX_CAR_SPEED_FOR_WATER_SPLASH_KMH.
	 */
	public float			_MIN_WATER_SPLASH_RATE_MUL				= 0.3f;
	public float			_MIN_CAR_SPEED_FOR_WATER_SPLASH_KMH		= 5f;
	public float			_MAX_CAR_SPEED_FOR_WATER_SPLASH_KMH		= 30f;

	////////////////////////////////////////
	// REALISTIC DAMAGE FX
	////////////////////////////////////////
	// Torn tyre
	public static final String	_FX_TORN_TYRE = "TornTyre";
	static int	sm_nFXTornTyreEmiterDefID					= 0;
	static int	sm_nFXTornTyreParticleDefID					= 0;
	int			m_anFXTornTyreID[]							= new int[4];

	///////////////////
	// Flying car fragments
	public static final String	_FX_FLYING_CAR_FRAGMENTS1 = "FlyingCarFragments1";
	public static final String	_FX_FLYING_CAR_FRAGMENTS2 = "FlyingCarFragments2";
	public static final String	_FX_FLYING_CAR_FRAGMENTS3 = "FlyingCarFragments3";

	static int	sm_nFXFlyingCarFragments1EmiterDefID			= 0;
	static int	sm_nFXFlyingCarFragments2EmiterDefID			= 0;
	static int	sm_nFXFlyingCarFragments3EmiterDefID			= 0;
	static int	sm_nFXFlyingCarFragments1ParticleDefID			= 0;
	static int	sm_nFXFlyingCarFragments2ParticleDefID			= 0;
	static int	sm_nFXFlyingCarFragments3ParticleDefID			= 0;

	/**
	 * Each fragment tier keeps a ring of 10 emitters; the oldest is deleted when its slot comes
	 * round again.
	 */
	static int	_FLYING_CAR_FRAGMENTS1_MAX_FX						= 10;
	static int	_FLYING_CAR_FRAGMENTS2_MAX_FX						= 10;
	static int	_FLYING_CAR_FRAGMENTS3_MAX_FX						= 10;
	/**
	 * A collision fires a tier when the velocity change at the contact point exceeds its threshold
	 * in km/h; the tiers are checked independently, so a 60 km/h change fires tiers 2 and 3 but
	 * not 1.
	 */
	static float _FLYING_CAR_FRAGMENTS1_SPEED_THRESHOLD_KMH			= 70f;
	static float _FLYING_CAR_FRAGMENTS2_SPEED_THRESHOLD_KMH			= 50f;
	static float _FLYING_CAR_FRAGMENTS3_SPEED_THRESHOLD_KMH			= 30f;

	private int m_iCurrentFlyingCarFragments1FXIndex				= 0;
	private int m_iCurrentFlyingCarFragments2FXIndex				= 0;
	private int m_iCurrentFlyingCarFragments3FXIndex				= 0;

	int			m_anFXFlyingCarFragments1ID[]						= new int[_FLYING_CAR_FRAGMENTS1_MAX_FX];
	int			m_anFXFlyingCarFragments2ID[]						= new int[_FLYING_CAR_FRAGMENTS2_MAX_FX];
	int			m_anFXFlyingCarFragments3ID[]						= new int[_FLYING_CAR_FRAGMENTS3_MAX_FX];

	float		m_fLastFlyingFragments1FXTime						= -1f;
	float		m_fLastFlyingFragments2FXTime						= -1f;
	float		m_fLastFlyingFragments3FXTime						= -1f;

	/**
	 * Minimum seconds between two effects of the same tier.
	 */
	static float _FLYING_FRAGMENTS_FX_INTERVAL						= 0.3f;

	////////////////////////////////////////
	// ON FRONT GLASS FX
	////////////////////////////////////////
	static String sm_sOnFrontGlassRainFXDefName		= "OnFrontGlass_Rain.fx";
	static String sm_sOnFrontGlassSnowFXDefName		= "OnFrontGlass_Snow.fx";
	static String sm_sOnFrontGlassDirtFXDefName		= "OnFrontGlass_Dirt.fx";
	/**
	 * Glass-mark definitions are loaded on first need by GetCurrentGlassMarksFXDef and cached for
	 * all cars.
	 */
	static int	sm_iOnFrontGlassFXRainDef			= 0;
	static int	sm_iOnFrontGlassFXSnowDef			= 0;
	static int	m_iOnFrontGlassFXDirtDef			= 0;
	/**
	 * Handle of this car's front-glass marks effect, 0 when none exists.
	 */
	int			m_iCurrentOnFrontGlassFX			= 0;

	////////////////////////////////////////
	// PLAYER NAME ON CAR STUFF
	////////////////////////////////////////
	static boolean	sm_bInitedFXDefs		= false;
	static String	sm_sPlayerNameFX		= "Data/Fx/FxDef/Car/PlayerName.fx";
	static int		sm_nFXPlayerNameStandardDefID	= 0;
	/**
	 * Count of live player-name effects across all cars; DestroyPlayerNameFX releases the shared
	 * definition only when it reaches 0.
	 */
	static int		m_nFXPlayerNameInstances = 0;
	int				m_nFXPlayerNameID		= 0;
	/**
	 * Half the car's mesh height in world units, computed in ShowPlayerName and used to lift the
	 * name above the car.
	 */
	float			m_fCarCenterDiff		= 0f;
	/**
	 * Extra height of the name above the top of the car.
	 */
	float			_NICK_HEIGHT_OVER_CAR	= 50f;	
	
	/**
	 * Registers for key input only when developer keys are on, then preallocates the collision
	 * buffer vectors that OnODECollisionAll writes into without allocating.
	 */
	public void OnCreate()
	{
		super.OnCreate();
		if(RallyGame.m_bUseDeveloperKeys)
			RegisterKeyRequest();

		for (int iPointIdx=0;iPointIdx<_MAX_COLLISIONS_ON_FRAME;++iPointIdx)
		{
			m_avCollisionLocalPos[iPointIdx] =  new Vector(0f,0f,0f);
			m_avCollisionLinVel[iPointIdx] =  new Vector(0f,0f,0f);
		}
	}

	/**
	 * InitWaterWaveData runs after the base physics setup because it reads m_vOrigMassBoxSizes.
	 */
	public void CreateODEStuff()
	{
		super.CreateODEStuff();
		InitWaterWaveData();
	}
	////////////////////////////////////////
	////////////////////////////////////////
	public void InitCar(Race cRace, RaceDriver cDriver, CarInfo cCarInfo)
	{
		super.InitCar(cRace, cDriver, cCarInfo);

		// The floating name is created only for cars this machine does not own, where bNetIsOwner
		// is false.
		if (!bNetIsOwner)
			ShowPlayerName();
	}

	////////////////////////////////////////
	////////////////////////////////////////
	public void Init()
	{
		// InitMeshElements is timed with the WV_Vehicle profiling counters.
		super.Init();
		ProfileBegin(WV_Vehicle.nP15);
		InitMeshElements();
		WV_Vehicle.fP15 = ProfileEnd(WV_Vehicle.nP15);
	}

	////////////////////////////////////////
	void InitMeshElements()
	{
		// Scans mesh element names for engine smoke dummies: an element named exactly DEngine
		// becomes the opened-bonnet emitter position, and any longer name beginning with DEngine,
		// such as DEngine2, is collected as a closed-bonnet position. Both results are cleared
		// first so a rescan after loading does not keep old indices.
		int	iElement, iElementsNumber = GetElementsNumber();
		String sElementName;

		ArrayList arList = new ArrayList();
		m_nEngineSmokeOpenDummy = -1;
		m_aEngineSmokeClosedDummies = null;

		for (iElement = 0; iElement < iElementsNumber; iElement++)
		{
			sElementName = GetElementName(iElement);
			if ((sElementName != null) && sElementName.startsWith(_ENGINE_DUMMY_PREFIX))
			{
				if (sElementName.equals(_ENGINE_DUMMY_PREFIX))
					m_nEngineSmokeOpenDummy = iElement;
				else
					arList.add(new Integer(iElement));
			}
		}

		// With no closed dummies the array stays null, which EnableEngineSmoke treats as closed
		// smoke being unavailable.
		if (arList.size() > 0)
		{
			m_aEngineSmokeClosedDummies = new int[arList.size()];
			for (iElement = 0; iElement < m_aEngineSmokeClosedDummies.length; iElement++)
				m_aEngineSmokeClosedDummies[iElement] = ((Integer)arList.get(iElement)).intValue();
		}
	}

	////////////////////////////////////////
	////////////////////////////////////////
	public void OnDestroy()
	{
		// Instance effects and the name tag are removed before the base class tears the object
		// down.
		DestroyFXs();
		DestroyPlayerNameFX();
		super.OnDestroy();
	}
	
	////////////////////////////////////////
	void InitFXDefs()
	{
		// Reads the track's reduced-dust setting, false when the module is not a TrackModule, and
		// passes it to the shared loader.
		boolean bReduceFXDust = false;

		if (GetModule() instanceof TrackModule)
		{
			TrackModule cModule = (TrackModule)GetModule();
			bReduceFXDust = cModule.IsFXDustReduced();
		}

		InitFXDefs(bReduceFXDust);
	}

	////////////////////////////////////////
	public static void InitFXDefs(boolean bReduceFXDust)
	{
		// Loads the shared definitions once; later calls return at once until DestroyFXDefs clears
		// sm_bInitedFXDefs, so the reduced-dust value of the first call stays in effect.
		if (sm_bInitedFXDefs)
			return;

		sm_bInitedFXDefs = true;

		// AUTO-quality lookups use the _L file variants when the player's car quality setting
		// equals 1.
		sm_bLowFXQuality = RallyGame.ms_CurrentPlayer.GetSettings(false).nCarQuality == 1;

		sm_aFXSmokeParticleDefID	= new int[42];
		sm_aFXSmokeEmiterDefID		= new int[42];

		sm_aFXSlideParticleDefID	= new int[42];
		sm_aFXSlideEmiterDefID		= new int[42];

		sm_aFXAccelParticleDefID	= new int[42];
		sm_aFXAccelEmiterDefID		= new int[42];

		sm_aFXRimAccelParticleDefID	= new int[42];
		sm_aFXRimAccelEmiterDefID	= new int[42];

		// Each of the 42 surfaces gets its own smoke, slide, accel and rim definitions; a surface
		// whose FX name is null gets 0 and so never spawns that effect.
		for (int iSurface = 0; iSurface < 42; ++iSurface)
		{
			sm_aFXSmokeEmiterDefID[iSurface] = GetEmiterDefID(SurfaceDescription.GetSmokeFXForSurface(iSurface, bReduceFXDust));
			sm_aFXSmokeParticleDefID[iSurface] = GetParticleDefID(SurfaceDescription.GetSmokeFXForSurface(iSurface, bReduceFXDust));

			sm_aFXSlideEmiterDefID[iSurface] = GetEmiterDefID(SurfaceDescription.GetSlideFXForSurface(iSurface, bReduceFXDust));
			sm_aFXSlideParticleDefID[iSurface] = GetParticleDefID(SurfaceDescription.GetSlideFXForSurface(iSurface, bReduceFXDust));

			sm_aFXAccelEmiterDefID[iSurface] = GetEmiterDefID(SurfaceDescription.GetAccelFXForSurface(iSurface));
			sm_aFXAccelParticleDefID[iSurface] = GetParticleDefID(SurfaceDescription.GetAccelFXForSurface(iSurface));

			sm_aFXRimAccelEmiterDefID[iSurface] = GetEmiterDefID(SurfaceDescription.GetRimAccelFXForSurface(iSurface));
			sm_aFXRimAccelParticleDefID[iSurface] = GetParticleDefID(SurfaceDescription.GetRimAccelFXForSurface(iSurface));
		}

		// Spikes sparks
		sm_nFXSpikesSparksEmiterDefID		= GetEmiterDefID(_SPIKES_SPARKS);
		sm_nFXSpikesSparksParticleDefID		= GetParticleDefID(_SPIKES_SPARKS);

		// Exhaust FXs
		sm_nFXExhaustSmokeEmiterDefID		= GetEmiterDefID(_FX_EXHAUST_SMOKE);
		sm_nFXExhaustSmokeParticleDefID		= GetParticleDefID(_FX_EXHAUST_SMOKE);

		sm_nFXExhaustSmokeEmiterOilDefID	= GetEmiterDefID(_FX_EXHAUST_SMOKE_B);
		sm_nFXExhaustSmokeParticleOilDefID	= GetParticleDefID(_FX_EXHAUST_SMOKE_B);

		// The exhaust explosion is a standard effect, loaded from a _standard.fx file rather than
		// an emitter and particle pair.
		sm_nFXExhaustExplosionStandardDefID	= GetStandardDefID(_FX_EXHAUST_EXPLOSION);

		// Simple sparks
		sm_nFXFrictionSparksEmiterDefID		= GetEmiterDefID(_FX_FRICTION_SPARKS);
		sm_nFXFrictionSparksParticleDefID	= GetParticleDefID(_FX_FRICTION_SPARKS);

		// CAR EXPLOSION 
		sm_nFXExplEmiterDefID				= GetEmiterDefID(_FX_EXPLOSION);
		sm_nFXExplParticleDefID				= GetParticleDefID(_FX_EXPLOSION);

		// CAR EXPLOSION FLAMES
		sm_nFXExplFlamesEmiterDefID			= GetEmiterDefID(_FX_EXPLOSION_FLAMES);
		sm_nFXExplFlamesParticleDefID		= GetParticleDefID(_FX_EXPLOSION_FLAMES);

		// CAR EXPLOSION SMOKE
		sm_nFXExplSmokeEmiterDefID			= GetEmiterDefID(_FX_EXPLOSION_SMOKE);
		sm_nFXExplSmokeParticleDefID		= GetParticleDefID(_FX_EXPLOSION_SMOKE);

		// ENGINE SMOKE
		sm_nFXEngineSmokeOpenedEmiterDefID	= GetEmiterDefID(_FX_ENGINE_SMOKE_OPENED);
		sm_nFXEngineSmokeOpenedParticleDefID = GetParticleDefID(_FX_ENGINE_SMOKE_OPENED);
		sm_nFXEngineSmokeClosedEmiterDefID	= GetEmiterDefID(_FX_ENGINE_SMOKE_CLOSED);
		sm_nFXEngineSmokeClosedParticleDefID = GetParticleDefID(_FX_ENGINE_SMOKE_CLOSED);

		// WATER RIPPLE
		sm_nFXWaterRingsEmiterDefID			= GetEmiterDefID(_FX_WATER_RINGS);
		sm_nFXWaterRingsParticleDefID		= GetParticleDefID(_FX_WATER_RINGS);

		// WATER WAVES
		sm_nFXWaterWaveFrontEmiterDefID		= GetEmiterDefID(_FX_WATER_WAVE_FRONT);
		sm_nFXWaterWaveFrontParticleDefID	= GetParticleDefID(_FX_WATER_WAVE_FRONT);
		sm_nFXWaterWaveSideEmiterDefID		= GetEmiterDefID(_FX_WATER_WAVE_SIDE);
		sm_nFXWaterWaveSideParticleDefID	= GetParticleDefID(_FX_WATER_WAVE_SIDE);

		// WATER WAVES FPP
		sm_nFXWaterWaveFrontEmiterFPPDefID		= GetEmiterDefID(_FX_WATER_WAVE_FRONT, _FX_QUALITY_LOW);
		// First-person variants always ask for the low-quality files, falling back to the normal
		// ones when no _L file exists.
		sm_nFXWaterWaveFrontParticleFPPDefID	= GetParticleDefID(_FX_WATER_WAVE_FRONT, _FX_QUALITY_LOW);
		sm_nFXWaterWaveSideEmiterFPPDefID		= GetEmiterDefID(_FX_WATER_WAVE_SIDE, _FX_QUALITY_LOW);
		sm_nFXWaterWaveSideParticleFPPDefID		= GetParticleDefID(_FX_WATER_WAVE_SIDE, _FX_QUALITY_LOW);

		// WATER SPLASH
		String sSplashPrefix = null;
		// Splash prefixes come from SurfaceDescription.m_asFXSplashForSurface; normal and
		// first-person splash definitions are loaded for each surface.
		for (int iSurface = 0; iSurface < 42; ++iSurface)
		{
			sSplashPrefix = SurfaceDescription.m_asFXSplashForSurface[iSurface];
			
			sm_nFXWaterSplashEmiterDefID[iSurface]		= GetEmiterDefID(sSplashPrefix);
			sm_nFXWaterSplashParticleDefID[iSurface]	= GetParticleDefID(sSplashPrefix);
			
			sm_nFXWaterSplashEmiterFPPDefID[iSurface]		= GetEmiterDefID(sSplashPrefix, _FX_QUALITY_LOW);
			sm_nFXWaterSplashParticleFPPDefID[iSurface]		= GetParticleDefID(sSplashPrefix, _FX_QUALITY_LOW);
		}

		// TORN TYRE
		sm_nFXTornTyreEmiterDefID			= GetEmiterDefID(_FX_TORN_TYRE);
		sm_nFXTornTyreParticleDefID			= GetParticleDefID(_FX_TORN_TYRE);

		// FLYING CAR FRAGMENTS1
		sm_nFXFlyingCarFragments1EmiterDefID	= GetEmiterDefID(_FX_FLYING_CAR_FRAGMENTS1);
		sm_nFXFlyingCarFragments1ParticleDefID	= GetParticleDefID(_FX_FLYING_CAR_FRAGMENTS1);

		// FLYING CAR FRAGMENTS2
		sm_nFXFlyingCarFragments2EmiterDefID	= GetEmiterDefID(_FX_FLYING_CAR_FRAGMENTS2);
		sm_nFXFlyingCarFragments2ParticleDefID	= GetParticleDefID(_FX_FLYING_CAR_FRAGMENTS2);

		// FLYING CAR FRAGMENTS3
		sm_nFXFlyingCarFragments3EmiterDefID	= GetEmiterDefID(_FX_FLYING_CAR_FRAGMENTS3);
		sm_nFXFlyingCarFragments3ParticleDefID	= GetParticleDefID(_FX_FLYING_CAR_FRAGMENTS3);
	}

	////////////////////////////////////////
	public static void DestroyFXDefs()
	{
		// Releases each shared definition that is non-zero and zeroes it, so a second call
		// releases nothing; the per-surface arrays must already be allocated by InitFXDefs.
		// Clearing the flag first lets the next InitFXDefs reload everything.
		sm_bInitedFXDefs = false;

		for (int iSurface = 0; iSurface < 42; ++iSurface)
		{
			if (sm_aFXSmokeEmiterDefID[iSurface] != 0)
			{
				GameObject.FXReleaseEmiterDef(sm_aFXSmokeEmiterDefID[iSurface]);
				sm_aFXSmokeEmiterDefID[iSurface] = 0;
			}
			if (sm_aFXSmokeParticleDefID[iSurface] != 0)
			{
				GameObject.FXReleaseParticleDef(sm_aFXSmokeParticleDefID[iSurface]);
				sm_aFXSmokeParticleDefID[iSurface] = 0;
			}

			if (sm_aFXSlideEmiterDefID[iSurface] != 0)
			{
				GameObject.FXReleaseEmiterDef(sm_aFXSlideEmiterDefID[iSurface]);
				sm_aFXSlideEmiterDefID[iSurface] = 0;
			}
			if (sm_aFXSlideParticleDefID[iSurface] != 0)
			{
				GameObject.FXReleaseParticleDef(sm_aFXSlideParticleDefID[iSurface]);
				sm_aFXSlideParticleDefID[iSurface] = 0;
			}

			if (sm_aFXAccelEmiterDefID[iSurface] != 0)
			{
				GameObject.FXReleaseEmiterDef(sm_aFXAccelEmiterDefID[iSurface]);
				sm_aFXAccelEmiterDefID[iSurface] = 0;
			}
			if (sm_aFXAccelParticleDefID[iSurface] != 0)
			{
				GameObject.FXReleaseParticleDef(sm_aFXAccelParticleDefID[iSurface]);
				sm_aFXAccelParticleDefID[iSurface] = 0;
			}

			if (sm_aFXRimAccelEmiterDefID[iSurface] != 0)
			{
				GameObject.FXReleaseEmiterDef(sm_aFXRimAccelEmiterDefID[iSurface]);
				sm_aFXRimAccelEmiterDefID[iSurface] = 0;
			}
			if (sm_aFXRimAccelParticleDefID[iSurface] != 0)
			{
				GameObject.FXReleaseParticleDef(sm_aFXRimAccelParticleDefID[iSurface]);
				sm_aFXRimAccelParticleDefID[iSurface] = 0;
			}
		}

		// Spikes sparks
		if (sm_nFXSpikesSparksEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXSpikesSparksEmiterDefID);
			sm_nFXSpikesSparksEmiterDefID = 0;
		}
		if (sm_nFXSpikesSparksParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXSpikesSparksParticleDefID);
			sm_nFXSpikesSparksParticleDefID = 0;
		}

		// Exhaust FXs
		if (sm_nFXExhaustSmokeEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXExhaustSmokeEmiterDefID);
			sm_nFXExhaustSmokeEmiterDefID = 0;
		}
		if (sm_nFXExhaustSmokeParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXExhaustSmokeParticleDefID);
			sm_nFXExhaustSmokeParticleDefID = 0;
		}
		if (sm_nFXExhaustSmokeEmiterOilDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXExhaustSmokeEmiterOilDefID);
			sm_nFXExhaustSmokeEmiterOilDefID = 0;
		}
		if (sm_nFXExhaustSmokeParticleOilDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXExhaustSmokeParticleOilDefID);
			sm_nFXExhaustSmokeParticleOilDefID = 0;
		}
		if (sm_nFXExhaustExplosionStandardDefID != 0)
		{
			GameObject.FXReleaseStandardDef(sm_nFXExhaustExplosionStandardDefID);
			sm_nFXExhaustExplosionStandardDefID = 0;
		}

		// Simple sparks
		if (sm_nFXFrictionSparksEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXFrictionSparksEmiterDefID);
			sm_nFXFrictionSparksEmiterDefID = 0;
		}
		if (sm_nFXFrictionSparksParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXFrictionSparksParticleDefID);
			sm_nFXFrictionSparksParticleDefID = 0;
		}

		//CAR EXPLOSION 
		if (sm_nFXExplEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXExplEmiterDefID);
			sm_nFXExplEmiterDefID = 0;
		}
		if (sm_nFXExplParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXExplParticleDefID);
			sm_nFXExplParticleDefID = 0;
		}

		// CAR EXPLOSION FLAMES
		if (sm_nFXExplFlamesEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXExplFlamesEmiterDefID);
			sm_nFXExplFlamesEmiterDefID = 0;
		}
		if (sm_nFXExplFlamesParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXExplFlamesParticleDefID);
			sm_nFXExplFlamesParticleDefID = 0;
		}

		// CAR EXPLOSION SMOKE
		if (sm_nFXExplSmokeEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXExplSmokeEmiterDefID);
			sm_nFXExplSmokeEmiterDefID = 0;
		}
		if (sm_nFXExplSmokeParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXExplSmokeParticleDefID);
			sm_nFXExplSmokeParticleDefID = 0;
		}

		// ENGINE SMOKE
		if (sm_nFXEngineSmokeOpenedEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXEngineSmokeOpenedEmiterDefID);
			sm_nFXEngineSmokeOpenedEmiterDefID = 0;
		}

		if (sm_nFXEngineSmokeOpenedParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXEngineSmokeOpenedParticleDefID);
			sm_nFXEngineSmokeOpenedParticleDefID = 0;
		}

		if (sm_nFXEngineSmokeClosedEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXEngineSmokeClosedEmiterDefID);
			sm_nFXEngineSmokeClosedEmiterDefID = 0;
		}
		if (sm_nFXEngineSmokeClosedParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXEngineSmokeClosedParticleDefID);
			sm_nFXEngineSmokeClosedParticleDefID = 0;
		}

		// WATER RINGS
		if (sm_nFXWaterRingsEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXWaterRingsEmiterDefID);
			sm_nFXWaterRingsEmiterDefID = 0;
		}
		if (sm_nFXWaterRingsParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXWaterRingsParticleDefID);
			sm_nFXWaterRingsParticleDefID = 0;
		}

		// WATER WAVE FRONT AND SIDE
		if (sm_nFXWaterWaveFrontEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXWaterWaveFrontEmiterDefID);
			sm_nFXWaterWaveFrontEmiterDefID = 0;
		}
		if (sm_nFXWaterWaveFrontParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXWaterWaveFrontParticleDefID);
			sm_nFXWaterWaveFrontParticleDefID = 0;
		}

		if (sm_nFXWaterWaveSideEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXWaterWaveSideEmiterDefID);
			sm_nFXWaterWaveSideEmiterDefID = 0;
		}
		if (sm_nFXWaterWaveSideParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXWaterWaveSideParticleDefID);
			sm_nFXWaterWaveSideParticleDefID = 0;
		}

		//WATER WAVE FRONT AND SIDE FPP
		if (sm_nFXWaterWaveFrontEmiterFPPDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXWaterWaveFrontEmiterFPPDefID);
			sm_nFXWaterWaveFrontEmiterFPPDefID = 0;
		}
		if (sm_nFXWaterWaveFrontParticleFPPDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXWaterWaveFrontParticleFPPDefID);
			sm_nFXWaterWaveFrontParticleFPPDefID = 0;
		}

		if (sm_nFXWaterWaveSideEmiterFPPDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXWaterWaveSideEmiterFPPDefID);
			sm_nFXWaterWaveSideEmiterFPPDefID = 0;
		}
		if (sm_nFXWaterWaveSideParticleFPPDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXWaterWaveSideParticleFPPDefID);
			sm_nFXWaterWaveSideParticleFPPDefID = 0;
		}

		// WATER SPLASH
		for (int iSurface = 0; iSurface < 42; ++iSurface)
		{	
			if (sm_nFXWaterSplashEmiterDefID[iSurface] != 0)
			{
				GameObject.FXReleaseEmiterDef(sm_nFXWaterSplashEmiterDefID[iSurface]);
				sm_nFXWaterSplashEmiterDefID[iSurface] = 0;
			}
			if (sm_nFXWaterSplashParticleDefID[iSurface] != 0)
			{
				GameObject.FXReleaseParticleDef(sm_nFXWaterSplashParticleDefID[iSurface]);
				sm_nFXWaterSplashParticleDefID[iSurface] = 0;
			}		

			if (sm_nFXWaterSplashEmiterFPPDefID[iSurface] != 0)
			{
				GameObject.FXReleaseEmiterDef(sm_nFXWaterSplashEmiterFPPDefID[iSurface]);
				sm_nFXWaterSplashEmiterFPPDefID[iSurface] = 0;
			}
			if (sm_nFXWaterSplashParticleFPPDefID[iSurface] != 0)
			{
				GameObject.FXReleaseParticleDef(sm_nFXWaterSplashParticleFPPDefID[iSurface]);
				sm_nFXWaterSplashParticleFPPDefID[iSurface] = 0;
			}
		}

		// TORN TYRE
		if (sm_nFXTornTyreEmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXTornTyreEmiterDefID);
			sm_nFXTornTyreEmiterDefID = 0;
		}
		if (sm_nFXTornTyreParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXTornTyreParticleDefID);
			sm_nFXTornTyreParticleDefID = 0;
		}

		// FLYING CAR FRAGMENTS1
		if (sm_nFXFlyingCarFragments1EmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXFlyingCarFragments1EmiterDefID);
			sm_nFXFlyingCarFragments1EmiterDefID = 0;
		}
		if (sm_nFXFlyingCarFragments1ParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXFlyingCarFragments1ParticleDefID);
			sm_nFXFlyingCarFragments1ParticleDefID = 0;
		}

		// FLYING CAR FRAGMENTS2
		if (sm_nFXFlyingCarFragments2EmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXFlyingCarFragments2EmiterDefID);
			sm_nFXFlyingCarFragments2EmiterDefID = 0;
		}
		if (sm_nFXFlyingCarFragments2ParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXFlyingCarFragments2ParticleDefID);
			sm_nFXFlyingCarFragments2ParticleDefID = 0;
		}

		// FLYING CAR FRAGMENTS3
		if (sm_nFXFlyingCarFragments3EmiterDefID != 0)
		{
			GameObject.FXReleaseEmiterDef(sm_nFXFlyingCarFragments3EmiterDefID);
			sm_nFXFlyingCarFragments3EmiterDefID = 0;
		}
		if (sm_nFXFlyingCarFragments3ParticleDefID != 0)
		{
			GameObject.FXReleaseParticleDef(sm_nFXFlyingCarFragments3ParticleDefID);
			sm_nFXFlyingCarFragments3ParticleDefID = 0;
		}
	}

	////////////////////////////////////////
	void DestroyFXs()
	{
		// Deletes the car's particle emitters and its glass marks effect, but not the player name,
		// and zeroes their handles so the on-demand getters create fresh ones later; shared
		// definitions are left loaded.
		for (int iWheel = 0; iWheel < 4; ++iWheel)
		{
			for (int iSurface = 0; iSurface < 42; ++iSurface)
			{
				if (m_aFXSmokeID[iSurface][iWheel] != 0)
				{
					FXDelete(m_aFXSmokeID[iSurface][iWheel]);
					m_aFXSmokeID[iSurface][iWheel] = 0;
				}
				if (m_aFXSlideID[iSurface][iWheel] != 0)
				{
					FXDelete(m_aFXSlideID[iSurface][iWheel]);
					m_aFXSlideID[iSurface][iWheel] = 0;
				}
				if (m_aFXAccelID[iSurface][iWheel] != 0)
				{
					FXDelete(m_aFXAccelID[iSurface][iWheel]);
					m_aFXAccelID[iSurface][iWheel] = 0;
				}
				if (m_aFXRimAccelID[iSurface][iWheel] != 0)
				{
					FXDelete(m_aFXRimAccelID[iSurface][iWheel]);
					m_aFXRimAccelID[iSurface][iWheel] = 0;
				}
			}

			// Spikes sparks
			if (m_aFXSpikesSparks[iWheel] != 0)
			{
				FXDelete(m_aFXSpikesSparks[iWheel]);
				m_aFXSpikesSparks[iWheel] = 0;
			}
		}

		// Exhaust FXs
		if (m_nFXExhaustSmokeID != 0)
		{
			FXDelete(m_nFXExhaustSmokeID);
			m_nFXExhaustSmokeID = 0;
		}
		if (m_nFXExhaustSmokeOilID != 0)
		{
			FXDelete(m_nFXExhaustSmokeOilID);
			m_nFXExhaustSmokeOilID = 0;
		}
		if (m_nFXExhaustSmokeAID	!= 0)
		{
			FXDelete(m_nFXExhaustSmokeAID);
			m_nFXExhaustSmokeAID = 0;
		}
		if (m_nFXExhaustSmokeAOilID	!= 0)
		{
			FXDelete(m_nFXExhaustSmokeAOilID);
			m_nFXExhaustSmokeAOilID = 0;
		}

		// Simple sparks
		if (m_nFXFrictionSparksID != 0)
		{
			FXDelete(m_nFXFrictionSparksID);
			m_nFXFrictionSparksID = 0;
		}

		//CAR EXPLOSION
		if (m_nFXExplID != 0)
		{
			FXDelete(m_nFXExplID);
			m_nFXExplID = 0;
		}

		// CAR EXPLOSION FLAMES
		if (m_nFXExplFlamesID != 0)
		{
			FXDelete(m_nFXExplFlamesID);
			m_nFXExplFlamesID = 0;
		}

		// CAR EXPLOSION SMOKE
		if (m_nFXExplSmokeID != 0)
		{
			FXDelete(m_nFXExplSmokeID);
			m_nFXExplSmokeID = 0;
		}

		// ON FRONT GLASS FX
		if (m_iCurrentOnFrontGlassFX != 0)
		{
			FXDelete(m_iCurrentOnFrontGlassFX);
			m_iCurrentOnFrontGlassFX = 0;
		}

		// ENGINE SMOKE
		if (m_nFXEngineSmokeOpenedID != 0)
		{
			FXDelete(m_nFXEngineSmokeOpenedID);
			m_nFXEngineSmokeOpenedID = 0;
		}
		// The closed engine smoke array is dropped rather than zeroed, so EnableEngineSmoke
		// reallocates it from the current dummy list.
		if (m_aFXEngineSmokeClosedID != null)
		{
			for (int iFXEngineSmokeClosedID = 0; iFXEngineSmokeClosedID < m_aFXEngineSmokeClosedID.length; ++iFXEngineSmokeClosedID)
			{
				if (m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID] != 0)
					FXDelete(m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID]);
			}
			m_aFXEngineSmokeClosedID = null;
		}

		// WATER RINGS
		if (m_nFXWaterRingsID != 0)
		{
			FXDelete(m_nFXWaterRingsID);
			m_nFXWaterRingsID = 0;
		}

		// WATER WAVE FRONT AND SIDE
		if (m_nFXWaterWaveFrontID != 0)
		{
			FXDelete(m_nFXWaterWaveFrontID);
			m_nFXWaterWaveFrontID = 0;
		}
		if (m_nFXWaterWaveSideID != 0)
		{
			FXDelete(m_nFXWaterWaveSideID);
			m_nFXWaterWaveSideID = 0;
		}

		// WATER WAVE FRONT AND SIDE FPP
		if (m_nFXWaterWaveFrontFPPID != 0)
		{
			FXDelete(m_nFXWaterWaveFrontFPPID);
			m_nFXWaterWaveFrontFPPID = 0;
		}
		if (m_nFXWaterWaveSideFPPID != 0)
		{
			FXDelete(m_nFXWaterWaveSideFPPID);
			m_nFXWaterWaveSideFPPID = 0;
		}

		// WATER SPLASH
		for (int iWheelIdx = 0; iWheelIdx < m_aFXWaterSplashID.length; ++iWheelIdx)
		{
			if (m_aFXWaterSplashID[iWheelIdx] != 0)
			{
				FXDelete(m_aFXWaterSplashID[iWheelIdx]);
				m_aFXWaterSplashID[iWheelIdx] = 0;
			}
		}
		
		for (int iWheelIdx = 0; iWheelIdx < m_aFXWaterSplashFPPID.length; ++iWheelIdx)
		{
			if (m_aFXWaterSplashFPPID[iWheelIdx] != 0)
			{
				FXDelete(m_aFXWaterSplashFPPID[iWheelIdx]);
				m_aFXWaterSplashFPPID[iWheelIdx] = 0;
			}
		}


		// TORN TYRE
		for (int iWheelIdx = 0; iWheelIdx < m_anFXTornTyreID.length; ++iWheelIdx)
		{
			if (m_anFXTornTyreID[iWheelIdx] != 0)
			{
				FXDelete(m_anFXTornTyreID[iWheelIdx]);
				m_anFXTornTyreID[iWheelIdx] = 0;
			}
		}

		// FLYING CAR FRAGMENT1
		for (int iFXIdx = 0; iFXIdx < _FLYING_CAR_FRAGMENTS1_MAX_FX; ++iFXIdx)
		{
			if (m_anFXFlyingCarFragments1ID[iFXIdx] != 0)
			{
				FXDelete(m_anFXFlyingCarFragments1ID[iFXIdx]);
				m_anFXFlyingCarFragments1ID[iFXIdx] = 0;
			}
		}

		// FLYING CAR FRAGMENT2
		for (int iFXIdx = 0; iFXIdx < _FLYING_CAR_FRAGMENTS2_MAX_FX; ++iFXIdx)
		{
			if (m_anFXFlyingCarFragments2ID[iFXIdx] != 0)
			{
				FXDelete(m_anFXFlyingCarFragments2ID[iFXIdx]);
				m_anFXFlyingCarFragments2ID[iFXIdx] = 0;
			}
		}

		// FLYING CAR FRAGMENT3
		for (int iFXIdx = 0; iFXIdx < _FLYING_CAR_FRAGMENTS3_MAX_FX; ++iFXIdx)
		{
			if (m_anFXFlyingCarFragments3ID[iFXIdx] != 0)
			{
				FXDelete(m_anFXFlyingCarFragments3ID[iFXIdx]);
				m_anFXFlyingCarFragments3ID[iFXIdx] = 0;
			}
		}
	}

	/**
	 * Calls FXResetAtNewPos on the existing wheel, exhaust, friction spark, explosion, engine
	 * smoke, ring, torn tyre and fragment emitters; water wave, splash and glass mark emitters are
	 * not included, and UpdateWaterFXs runs right after this in SetUpForwardPosFromTrace.
	 */
	void ResetCarAtNewPos()
	{
		for (int iWheel = 0; iWheel < 4; ++iWheel)
		{
			for (int iSurface = 0; iSurface < 42; ++iSurface)
			{
				if (m_aFXSmokeID[iSurface][iWheel] != 0)
					FXResetAtNewPos(m_aFXSmokeID[iSurface][iWheel]);

				if (m_aFXSlideID[iSurface][iWheel] != 0)
					FXResetAtNewPos(m_aFXSlideID[iSurface][iWheel]);
	
				if (m_aFXAccelID[iSurface][iWheel] != 0)
					FXResetAtNewPos(m_aFXAccelID[iSurface][iWheel]);

				if (m_aFXRimAccelID[iSurface][iWheel] != 0)
					FXResetAtNewPos(m_aFXRimAccelID[iSurface][iWheel]);
			}
		}

		// Exhaust FXs
		if (m_nFXExhaustSmokeID != 0)
			FXResetAtNewPos(m_nFXExhaustSmokeID);
		if (m_nFXExhaustSmokeOilID != 0)
			FXResetAtNewPos(m_nFXExhaustSmokeOilID);
		if (m_nFXExhaustSmokeAID	!= 0)
			FXResetAtNewPos(m_nFXExhaustSmokeAID);
		if (m_nFXExhaustSmokeAOilID	!= 0)
			FXResetAtNewPos(m_nFXExhaustSmokeAOilID);

		// Simple sparks
		if (m_nFXFrictionSparksID != 0)
			FXResetAtNewPos(m_nFXFrictionSparksID);

		//CAR EXPLOSION
		if (m_nFXExplID != 0)
			FXResetAtNewPos(m_nFXExplID);

		// CAR EXPLOSION FLAMES
		if (m_nFXExplFlamesID != 0)
			FXResetAtNewPos(m_nFXExplFlamesID);

		// CAR EXPLOSION SMOKE
		if (m_nFXExplSmokeID != 0)
			FXResetAtNewPos(m_nFXExplSmokeID);

		// ENGINE SMOKE
		if (m_nFXEngineSmokeOpenedID != 0)
			FXResetAtNewPos(m_nFXEngineSmokeOpenedID);

		if (m_aFXEngineSmokeClosedID != null)
		{
			for (int iFXEngineSmokeClosedID = 0; iFXEngineSmokeClosedID < m_aFXEngineSmokeClosedID.length; ++iFXEngineSmokeClosedID)
			{
				if (m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID] != 0)
					FXResetAtNewPos(m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID]);
			}
		}

		 // WATER RINGS
		if (m_nFXWaterRingsID != 0)
			FXResetAtNewPos(m_nFXWaterRingsID);

		// TORN TYRE
		for (int iWheelIdx = 0; iWheelIdx < m_anFXTornTyreID.length; ++iWheelIdx)
		{
			if (m_anFXTornTyreID[iWheelIdx] != 0)
				FXResetAtNewPos(m_anFXTornTyreID[iWheelIdx]);
		}

		// FLYING CAR FRAGMENT1
		for (int iFXIdx = 0; iFXIdx < _FLYING_CAR_FRAGMENTS1_MAX_FX; ++iFXIdx)
		{
			if (m_anFXFlyingCarFragments1ID[iFXIdx] != 0)
				FXResetAtNewPos(m_anFXFlyingCarFragments1ID[iFXIdx]);
		}

		// FLYING CAR FRAGMENT2
		for (int iFXIdx = 0; iFXIdx < _FLYING_CAR_FRAGMENTS2_MAX_FX; ++iFXIdx)
		{
			if (m_anFXFlyingCarFragments2ID[iFXIdx] != 0)
				FXResetAtNewPos(m_anFXFlyingCarFragments2ID[iFXIdx]);
		}

		// FLYING CAR FRAGMENT3
		for (int iFXIdx = 0; iFXIdx < _FLYING_CAR_FRAGMENTS3_MAX_FX; ++iFXIdx)
		{
			if (m_anFXFlyingCarFragments3ID[iFXIdx] != 0)
				FXResetAtNewPos(m_anFXFlyingCarFragments3ID[iFXIdx]);
		}
	}

	/**
	 * Returns 0 when the car has never been upside down. Otherwise the bounds are passed late time
	 * first, so, reading InterpLinear as the fraction from its first to its second argument as the
	 * other callers use it, the ratio is 1 at 5 s and 0 at 10 s after the last upside-down moment
	 * with the default times; at 7.5 s it is (7.5 - 10) / (5 - 10) = 0.5.
	 */
	float GetSmokeOilRatio()
	{
		if (m_fLastUpsideDownTime < 0f)
			return 0f;

		return Tools.InterpLinear(m_fLastUpsideDownTime + _OIL_SMOKE_TIME_MAX,
							m_fLastUpsideDownTime + _OIL_SMOKE_TIME_MAX - _OIL_SMOKE_BLEND_TIME,
							GetTime());
	}

	/**
	 * Marks the car as upside down right now, which restarts the oil smoke ratio timing.
	 */
	void test()
	{
		m_fLastUpsideDownTime = GetTime();
	}

	/**
	 * Set by Respawn and consumed by the next SetUpForwardPosFromTrace, so the emitter reset
	 * happens once, after the new position is known.
	 */
	boolean m_bFXResetAtNewPos = false;

	protected void Respawn()
	{
		super.Respawn();
		m_bFXResetAtNewPos = true;
	}

	/**
	 * The reset runs after the base class has placed the car, so the water effects are evaluated
	 * at the new position.
	 */
	void SetUpForwardPosFromTrace(Vector vPos, Vector vDir)
	{
		super.SetUpForwardPosFromTrace(vPos, vDir);

		if (m_bFXResetAtNewPos)
		{
			ResetCarAtNewPos();
			UpdateWaterFXs();
			m_bFXResetAtNewPos = false;
		}
	}

	/**
	 * Set by InitFXDefs from the player's car quality; decides whether _FX_QUALITY_AUTO picks the
	 * _L files.
	 */
	static boolean	sm_bLowFXQuality		= true;

	static final int _FX_QUALITY_AUTO	= 0;
	static final int _FX_QUALITY_LOW	= 1;
	static final int _FX_QUALITY_HIGH	= 2;

	////////////////////////////////////////
	static String FindFXNameQuality(int nQuality, String sPrefix, String sPostfix)
	{
		// Builds the definition file name from prefix and postfix, inserting _L for LOW quality,
		// or for AUTO while sm_bLowFXQuality is set, only if that file exists; prefix Spark with
		// postfix _emiter.fx gives Spark_L_emiter.fx when present, otherwise Spark_emiter.fx. HIGH
		// never uses _L, and a null prefix or postfix returns null.
		if ((sPrefix == null) || (sPostfix == null))
			return null;

		String sResult = null;

		if ((nQuality == _FX_QUALITY_LOW) ||
			((nQuality == _FX_QUALITY_AUTO) && sm_bLowFXQuality))
		{
			sResult = new StringBuffer(sPrefix).append("_L").append(sPostfix).toString();
			if (!FSFile._exists(sResult))
				sResult = null;
		}

		if (sResult == null)
			sResult = new StringBuffer(sPrefix).append(sPostfix).toString();

		return sResult;
	}

	////////////////////////////////////////
	static int GetEmiterDefID(String sEmiterNamePrefix)
	{
		return GetEmiterDefID(sEmiterNamePrefix, _FX_QUALITY_AUTO);
	}

	////////////////////////////////////////
	static int GetEmiterDefID(String sEmiterNamePrefix, int nQuality)
	{
		// Returns 0 when no file name can be built, which the callers treat as the effect being
		// unavailable.
		String sFileName = FindFXNameQuality(nQuality, sEmiterNamePrefix, "_emiter.fx");
		if (sFileName != null)
			return GameObject.FXLoadEmiterDef(sFileName);

		return 0;
	}

	////////////////////////////////////////
	static int GetParticleDefID(String sParticleNamePrefix)
	{
		return GetParticleDefID(sParticleNamePrefix, _FX_QUALITY_AUTO);
	}

	////////////////////////////////////////
	static int GetParticleDefID(String sParticleNamePrefix, int nQuality)
	{
		String sFileName = FindFXNameQuality(nQuality, sParticleNamePrefix, "_particle.fx");
		if (sFileName != null)
			return GameObject.FXLoadParticleDef(sFileName);

		return 0;
	}

	////////////////////////////////////////
	static int GetStandardDefID(String sStandardNamePrefix)
	{
		// Standard definitions have no quality variant; the _standard.fx suffix is appended
		// directly.
		if (sStandardNamePrefix != null)
			return GameObject.FXLoadStandardDef(new StringBuffer(sStandardNamePrefix).append("_standard.fx").toString());

		return 0;
	}

	////////////////////////////////////////
	void OnODEPostUpdate()
	{
		// After the base physics update, refreshes all effects and then measures each collision
		// point recorded during the step: the body-local point is turned back into world space,
		// its current velocity is read, and the distance to the velocity stored at contact is the
		// velocity change. Multiplying by 0.036 turns cm/s into km/h, so a change of 2000 cm/s is
		// 72 km/h and fires all three fragment tiers, each subject to its own 0.3 s cooldown.
		super.OnODEPostUpdate();
		UpdateFXs();

		m_nGlassSoundsCount = 0;

		float fCurrentODETime = ODE_GetCurrentTime();
		float fLinVelDiff = 0f;

		for (int iPointIdx=0;iPointIdx<m_iCollisionPointIndexOnFrame;++iPointIdx)
		{
			// m_vrPos and m_vrLinVel are shared scratch vectors; the fragment effect is placed at
			// m_vrPos, the point's current world position.
			ODE_BodyGetRelPointPos(m_iCarMainBody, m_avCollisionLocalPos[iPointIdx], m_vrPos);
			ODE_BodyGetPointVel(m_iCarMainBody, m_vrPos, m_vrLinVel);
			fLinVelDiff = m_vrLinVel.Distance(m_avCollisionLinVel[iPointIdx]);
		
			if ((fLinVelDiff * 0.036f) > _FLYING_CAR_FRAGMENTS1_SPEED_THRESHOLD_KMH)
			{
				if ((m_fLastFlyingFragments1FXTime + _FLYING_FRAGMENTS_FX_INTERVAL) < fCurrentODETime)
				{
						ExecuteFlyingCarFragments1FX(m_vrPos);
						m_fLastFlyingFragments1FXTime = fCurrentODETime;
				}
			}

			if ((fLinVelDiff * 0.036f) > _FLYING_CAR_FRAGMENTS2_SPEED_THRESHOLD_KMH)
			{
				if ((m_fLastFlyingFragments2FXTime + _FLYING_FRAGMENTS_FX_INTERVAL) < fCurrentODETime)
				{
						ExecuteFlyingCarFragments2FX(m_vrPos);
						m_fLastFlyingFragments2FXTime = fCurrentODETime;
				}
			}

			if ((fLinVelDiff * 0.036f) > _FLYING_CAR_FRAGMENTS3_SPEED_THRESHOLD_KMH)
			{
				if ((m_fLastFlyingFragments3FXTime + _FLYING_FRAGMENTS_FX_INTERVAL) < fCurrentODETime)
				{
						ExecuteFlyingCarFragments3FX(m_vrPos);
						m_fLastFlyingFragments3FXTime = fCurrentODETime;
				}
			}
		}

		// Clearing the count lets the next step's collision callbacks fill the buffer again from
		// slot 0.
		m_iCollisionPointIndexOnFrame = 0;

		UpdatePlayerNamePos();
	}

	/**
	 * Runs once per physics update: wheel effects, water effects, torn tyre sounds when the car
	 * has full sound, glass mark parameters, and the upside-down timestamp used by
	 * GetSmokeOilRatio.
	 */
	void UpdateFXs()
	{
		UpdateWheelFXs();
		UpdateWaterFXs();

		if (IsCarSoundFull())
		{
			for (int iWheel=0; iWheel<m_aWheels.length; ++iWheel)
				((Wheel)m_aWheels[iWheel]).PlayTornTyreSound(ODE_GetStepSize());
		}

		UpdateOnFrontGlassFXParams();

		// A negative Y on the up vector means the car is upside down; the time is refreshed on
		// every update while it stays so.
		if(this.GetUpVectorVolatile().fY < 0.0f)
			m_fLastUpsideDownTime = GetTime();
	}

	/**
	 * Tuning for UpdateOnFrontGlassFXParams: forward speed times the rate coefficient gives the
	 * mark rate, and times the velocity coefficient gives the mark velocity.
	 */
	float m_fOnFrontGlassFXRateCoeff = 0.001f;
	float m_fOnFrontGlassFXVelCoeff = 0.00036f;
	float m_fPuddlesWaterOnGlassRateMod = 0.008f;
	float m_fPuddlesWaterOnGlassVelMod = -0.001f;
	/**
	 * Forward speed above which driving through water adds extra glass marks.
	 */
	float m_fMinLinVelToPuddlesWaterOnGlass = 600f;

	/**
	 * At forward speed 1000: rate 1000 x 0.001 = 1, which is also the floor, plus (1000 - 600) x
	 * 0.008 = 3.2 in water, total 4.2; velocity 1000 x 0.00036 - 0.15 = 0.21, multiplied in water
	 * by 1000 x -0.001, giving -0.21. The rate is set to 0 when the module disables rain, but the
	 * water bonus is added after that check.
	 */
	void UpdateOnFrontGlassFXParams()
	{
		if (m_iCurrentOnFrontGlassFX != 0)
		{
			ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
			float fLinVel = m_vrLinVel.Dot(GetForwardVectorVolatile());
			float fRate = fLinVel * m_fOnFrontGlassFXRateCoeff;
			
			if (fRate < 1f)
				fRate = 1f;
			if (!m_Module.m_bRainEnabled)
				fRate = 0f;

			if (m_bInWater)
			{
				if (fLinVel > m_fMinLinVelToPuddlesWaterOnGlass)
				{		
					fRate += ((fLinVel - m_fMinLinVelToPuddlesWaterOnGlass) * m_fPuddlesWaterOnGlassRateMod);
				}
			}

			FXGlassMarksRate(m_iCurrentOnFrontGlassFX, fRate);

			float fVelocity = fLinVel * m_fOnFrontGlassFXVelCoeff - 0.15f;
			if (m_bInWater)
				fVelocity *= Math.abs(fLinVel) * m_fPuddlesWaterOnGlassVelMod;

			FXGlassMarksVelocity(m_iCurrentOnFrontGlassFX, fVelocity);
		}
	}

	////////////////////////////////////////
	boolean ItIsRaining()
	{
		// Walks module, race and weather with null checks; false when any link is missing.
		if (m_Module != null &&
			m_Module.m_Race != null &&
			m_Module.m_Race.m_Weather != null &&
			(m_Module.m_Race.m_Weather.IsWetWeather()))
			return true;

		return false;
	}

	////////////////////////////////////////
	boolean ItIsSnowing()
	{
		if (m_Module != null &&
			m_Module.m_Race != null &&
			m_Module.m_Race.m_Weather != null &&
			(m_Module.m_Race.m_Weather.IsSnowyWeather()))
			return true;

		return false;
	}

	/**
	 * Squared speed 40000, that is speed above 200, makes WheelUnderWater start a wiper pass.
	 */
	static float	_MIN_LIN_VEL2_IN_WATER_TO_TURN_WIPERS_ON = 40000f;

	/**
	 * Called from UpdateWaterFXs when a wheel reports the checked surface. Ensures the glass marks
	 * effect exists and generates, starts a wiper pass above the speed threshold, and plays a
	 * water wave sound whose volume is squared speed over 902500, capped at 1; speed 600 gives
	 * 0.40, while below about 425 the volume is under 0.2 and no sound plays.
	 */
	void WheelUnderWater()
	{
		if ((m_iCurrentOnFrontGlassFX <= 0) || !FXIsGenerationEnabled(m_iCurrentOnFrontGlassFX))
			UpdateOnFrontGlassMarks();

		ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
		float fLinVel2 = m_vrLinVel.Len2();

		if (fLinVel2 > _MIN_LIN_VEL2_IN_WATER_TO_TURN_WIPERS_ON && !m_bWipersOn)
		{
			// Starting and then at once switching the wipers off leaves m_bWipersOn false while
			// the started animation has its stop flag set.
			TurnWipers(true);
			TurnWipers(false);
		}

		float fVolume = fLinVel2 / _WATER_WAVE_SOUND_VELOCITY_MOD;

		if (fVolume > 1f)
			fVolume = 1f;

		if (fVolume < 0.2f)
			return;

		// Sound is limited to one every 0.22 s and only for cars with full sound.
		if (IsCarSoundFull() && (m_fLastWaterWaveSoundTime + _MIN_WATER_WAVE_SOUND_INTERVAL) < ODE_GetCurrentTime())
		{
			String sSound = GameObject.GetRandomFileName_XXFormat(sm_sWaterWaveSound);
			if ((sSound != null) && (sSound.length() > 0))
			{
				AttachOneShotSoundVol(sSound, fVolume);
			}
			m_fLastWaterWaveSoundTime = ODE_GetCurrentTime();
		}
	}

	////////////////////////////////////////
	void UpdateWheelFXs()
	{
		// Picks, for each wheel, the emitter that should generate this update and hands it to the
		// matching Update...FXForWheel, with 0 meaning none. Smoke is only considered for wheel
		// indices 2 and 3 and needs body speed above _MIN_WHEEL_SPEED_FOR_SMOKE_FX; slide and
		// accel need the wheel on the ground with a non-zero contact point and slip above the
		// surface minimum.
		int iNewFXID = 0;

		// Smoke
		float fSpeed = (float) Math.sqrt(m_fCarBodyVelocityAlong * m_fCarBodyVelocityAlong +
								  m_fCarBodyVelocityPerp * m_fCarBodyVelocityPerp);

		for (int iWheel = 2; iWheel < 4; ++iWheel)
		{
			if ((fSpeed > _MIN_WHEEL_SPEED_FOR_SMOKE_FX) &&
				m_aPhysicsWheels[iWheel].m_bWheelOnGround  &&
				!m_aPhysicsWheels[iWheel].m_vWheelGroundContactPos.IsZero() &&
				m_bFXWheelSmokeEnabled)
			{
				iNewFXID = GetSmokeParticleEmiter(
						iWheel,
						(m_nForcedSurfaceID < 0) ? m_aPhysicsWheels[iWheel].m_iWheelSurface : m_nForcedSurfaceID);
			}
			else
			{
				iNewFXID = 0;
			}
			UpdateSmokeFXForWheel(iWheel, iNewFXID);
		}

		// Slide
		for (int iWheel = 0; iWheel < 4; ++iWheel)
		{
			// The forced surface picks the effect, but the slip threshold below still comes from
			// the wheel's real surface.
			int	_iSurfaceType = (m_nForcedSurfaceID < 0) ? m_aPhysicsWheels[iWheel].m_iWheelSurface : m_nForcedSurfaceID;
			float fMinWheelSlidePerp = SurfaceDescription.GetMinWheelSlideForFXLat(m_aPhysicsWheels[iWheel].m_iWheelSurface);
			// The worse of tyre blow ratio and pendant grade lowers the slip threshold: with
			// damage 0.5 the minimum is divided by 1 + 4 x 0.5 = 3, so a damaged wheel shows slide
			// effects at a third of the usual slip.
			float fDamageRatio = ((Wheel)m_aWheels[iWheel]).GetTyreBlowRatio();
			//take in account pendant state
			float fDamageRatio2 = ((Wheel)m_aWheels[iWheel]).GetPendantGrade();
			if (fDamageRatio2 > fDamageRatio)
				fDamageRatio = fDamageRatio2;
			if (fDamageRatio > 0f)
				fMinWheelSlidePerp /= (1f + 4f * fDamageRatio); // WARNING: Tyre health influence on friction is hardcoded

			if ( m_aPhysicsWheels[iWheel].m_bWheelOnGround &&
				!m_aPhysicsWheels[iWheel].m_vWheelGroundContactPos.IsZero() &&
				(Math.abs(m_aPhysicsWheels[iWheel].m_fWheelSlidePerp)> fMinWheelSlidePerp) &&
				 m_bFXWheelSlideEnabled)
			{
				iNewFXID = GetSlideParticleEmiter(iWheel, _iSurfaceType);
			}
			else
			{
				iNewFXID = 0;
			}
			UpdateSlideFXForWheel(iWheel, iNewFXID);
		}

		// Accel
		int iPlayingAccelSounds = 0;
		float fTime = ODE_GetCurrentTime();

		float fMinWheelSlideAlong;
		for (int iWheel = 0; iWheel < 4; ++iWheel)
		{
			fMinWheelSlideAlong = SurfaceDescription.GetMinWheelSlideForFXLong(m_aPhysicsWheels[iWheel].m_iWheelSurface);
			float fDamageRatio = ((Wheel)m_aWheels[iWheel]).GetTyreBlowRatio();
			//take in account pendant state
			float fDamageRatio2 = ((Wheel)m_aWheels[iWheel]).GetPendantGrade();
			if (fDamageRatio2 > fDamageRatio)
				fDamageRatio = fDamageRatio2;
			if (fDamageRatio > 0f)
				fMinWheelSlideAlong /= (1f + 4f * fDamageRatio); // WARNING: Tyre health influence on friction is hardcoded

			String sSound = "";
			float fVolume = 0f;

			if ( m_aPhysicsWheels[iWheel].m_bWheelOnGround &&
				!m_aPhysicsWheels[iWheel].m_vWheelGroundContactPos.IsZero() &&
				(Math.abs(m_aPhysicsWheels[iWheel].m_fWheelSlideAlong) > fMinWheelSlideAlong) &&
				m_bFXWheelAccelEnabled)
			{
				float fVolumeMod = 1f;

				// The rim effect is chosen with probability equal to the damage ratio on each
				// update, so 0.25 gives rim effects on about a quarter of updates; otherwise
				// spiked tyres on the listed hard surfaces give spike sparks, and everything else
				// gets the surface accel effect.
				if (GameObject.RandomFloat(1f) < fDamageRatio)
				{
					iNewFXID = GetRimAccelParticleEmiter(iWheel, (m_nForcedSurfaceID < 0) ? m_aPhysicsWheels[iWheel].m_iWheelSurface : m_nForcedSurfaceID);
					sSound = SurfaceDescription.GetRimAccelSound((m_nForcedSurfaceID < 0) ? m_aPhysicsWheels[iWheel].m_iWheelSurface : m_nForcedSurfaceID );
				}
				else if (IsSpikedTyreOnHardSurface(iWheel))
				{
					iNewFXID = GetSpikesSparksParticleEmiter(iWheel);
					// Spike sparks reuse the rim accel sound of surface 10.
					sSound = SurfaceDescription.GetRimAccelSound(10);
				}
				else
				{
					iNewFXID = GetAccelParticleEmiter(iWheel, (m_nForcedSurfaceID < 0) ? m_aPhysicsWheels[iWheel].m_iWheelSurface : m_nForcedSurfaceID);
					sSound = SurfaceDescription.GetAccelSound((m_nForcedSurfaceID < 0) ? m_aPhysicsWheels[iWheel].m_iWheelSurface : m_nForcedSurfaceID);
				}
				// Volume grows with slip beyond the threshold: with minimum 100 and slip 250 it is
				// 150 / 300 = 0.5; it is then clamped to 0..0.8.
				fVolume = (Math.abs(m_aPhysicsWheels[iWheel].m_fWheelSlideAlong) - fMinWheelSlideAlong) / (3f * fMinWheelSlideAlong);
				fVolume *= fVolumeMod;

				if (fVolume > 0.8f)
					fVolume = 0.8f;
				if (fVolume < 0f)
					fVolume = 0f;
			}
			else
			{
				iNewFXID = 0;
				sSound = "";
				fVolume = 0f;
			}
			UpdateAccelFXForWheel(iWheel, iNewFXID);
			// Accel sounds wait until m_fNextAccelSoundTime, which UpdateAccelSound pushes forward
			// by half the length of the last sound it played.
			if (m_fNextAccelSoundTime < fTime)
				UpdateAccelSound(iWheel, sSound, fVolume);
		}

		// TornTyre
		for (int iWheel = 0; iWheel < 4; ++iWheel)
		{
			// Only physics wheels that are Wheel instances are asked whether the torn tyre effect
			// should run.
			if (m_aPhysicsWheels[iWheel] != null && m_aPhysicsWheels[iWheel] instanceof Wheel)
			{
				Wheel cWheel = (Wheel)m_aPhysicsWheels[iWheel];
				if (cWheel.TearTyreFXEnable(ODE_GetStepSize()))
				{
					iNewFXID = GetTornTyreParticleEmiter(iWheel);
				}
				else
				{
					iNewFXID = 0;
				}
			}
			UpdateTornTyreFXForWheel(iWheel, iNewFXID);
		}
	}

	////////////////////////////////////////
	boolean IsSpikedTyreOnHardSurface(int wheelIdx)
	{
		// True only for tyre type codes 18, 19, 11 or 12 on surface codes 2, 4, 1 or 30, both read
		// from the visual wheel.
		Wheel wheel = ((Wheel)m_aWheels[wheelIdx]);
		int tyreType = wheel.GetTyreType();
		int surf = wheel.m_iWheelSurface;

		if( ((tyreType == 18) || (tyreType == 19) || (tyreType == 11) || (tyreType == 12)) &&
			((surf == 2) ||	(surf == 4) || (surf == 1) || (surf == 30)) )
			return true;

		return false;
	}

	////////////////////////////////////////
	int GetSpikesSparksParticleEmiter(int iWheel)
	{
		// Creates this wheel's spike spark emitter on first use; returns 0 while the shared
		// definitions are missing.
		if (m_aFXSpikesSparks[iWheel] == 0)
		{
			if (sm_nFXSpikesSparksEmiterDefID != 0 &&
				sm_nFXSpikesSparksParticleDefID != 0)
			{
				m_aFXSpikesSparks[iWheel] = FXCreateParticleEmiter(
									sm_nFXSpikesSparksEmiterDefID,
									sm_nFXSpikesSparksParticleDefID,
									null, null, this, -1);
			}
		}
		return m_aFXSpikesSparks[iWheel];
	}

	////////////////////////////////////////
	int GetSmokeParticleEmiter(int iWheel, int iSurface)
	{
		// The four getters differ only in which instance table and definition arrays they pass to
		// GetParticleEmiter.
		return GetParticleEmiter(iWheel, iSurface, m_aFXSmokeID, sm_aFXSmokeEmiterDefID, sm_aFXSmokeParticleDefID);
	}

	////////////////////////////////////////
	int GetSlideParticleEmiter(int iWheel, int iSurface)
	{
		return GetParticleEmiter(iWheel, iSurface, m_aFXSlideID, sm_aFXSlideEmiterDefID, sm_aFXSlideParticleDefID);
	}

	////////////////////////////////////////
	int GetAccelParticleEmiter(int iWheel, int iSurface)
	{
		return GetParticleEmiter(iWheel, iSurface, m_aFXAccelID, sm_aFXAccelEmiterDefID, sm_aFXAccelParticleDefID);
	}

	////////////////////////////////////////
	int GetRimAccelParticleEmiter(int iWheel, int iSurface)
	{
		return GetParticleEmiter(iWheel, iSurface, m_aFXRimAccelID, sm_aFXRimAccelEmiterDefID, sm_aFXRimAccelParticleDefID);
	}

	////////////////////////////////////////
	int GetTornTyreParticleEmiter(int iWheel)
	{
		// Creates this wheel's torn tyre emitter on first use; returns 0 while the shared
		// definitions are missing.
		if (m_anFXTornTyreID[iWheel] == 0)
		{
			if (sm_nFXTornTyreEmiterDefID != 0 && sm_nFXTornTyreParticleDefID != 0)
			{
				m_anFXTornTyreID[iWheel] = FXCreateParticleEmiter(
											sm_nFXTornTyreEmiterDefID,
											sm_nFXTornTyreParticleDefID,
											null, null, this,
											-1);
			}
		}

		return m_anFXTornTyreID[iWheel];
	}

	////////////////////////////////////////
	int GetParticleEmiter(int iWheel, int iSurface, int[][] aFXSurfaceWheelID, int[] aFXEmiterDefID, int[] aFXParticleDefID)
	{
		// Creates at most one emitter per surface and wheel, so a wheel returning to a surface
		// reuses its emitter; a surface with a missing emitter or particle definition returns 0,
		// which callers treat as no effect.
		if (aFXSurfaceWheelID[iSurface][iWheel] == 0)
		{
			if (aFXEmiterDefID[iSurface] != 0 &&
				aFXParticleDefID[iSurface] != 0)
			{
				aFXSurfaceWheelID[iSurface][iWheel] = FXCreateParticleEmiter(
											aFXEmiterDefID[iSurface],
											aFXParticleDefID[iSurface],
											null, null, this, -1);
			}
		}
		return aFXSurfaceWheelID[iSurface][iWheel];
	}

	////////////////////////////////////////
	void UpdateSmokeFXForWheel(int iWheel, int iFX)
	{
		// Smoke and slide emitters have their position refreshed on every update from the ground
		// contact point.
		UpdateFXForWheel(iWheel, iFX, m_aCurrentFXSmokeID, true);
	}

	////////////////////////////////////////
	void UpdateSlideFXForWheel(int iWheel, int iFX)
	{
		UpdateFXForWheel(iWheel, iFX, m_aCurrentFXSlideID, true);
	}

	////////////////////////////////////////
	static Vector	sm_vFXDir = new Vector();
	/**
	 * Static scratch vectors shared by all cars in UpdateAccelFXForWheel.
	 */
	static Vector	sm_vFXFwd = new Vector();

	/**
	 * Accel emitters skip the generic position update and are placed here, aimed opposite to the
	 * slip along the wheel direction with Down as the second axis. Their start-velocity multiplier
	 * is 0.1 plus 0.9 times the slip's fraction between 200 and 500, so slip 350 gives 0.55.
	 * Nothing is set while the camera disallows effects.
	 */
	void UpdateAccelFXForWheel(int iWheel, int iFX)
	{
		UpdateFXForWheel(iWheel, iFX, m_aCurrentFXAccelID, false);

		if ((iFX != 0) && DoesCameraAllowFX())
		{
			float fSlideAlong = m_aPhysicsWheels[iWheel].m_fWheelSlideAlong;

			sm_vFXDir.Set(m_aPhysicsWheels[iWheel].m_vWheelDir);
			sm_vFXDir.Mul(-fSlideAlong);

			sm_vFXFwd.Set(Vector.Down);

			FXSetStartXForm(
				iFX,
				PointWorldToLocal(m_aPhysicsWheels[iWheel].m_vWheelGroundContactPos),
				VectorWorldToLocal(sm_vFXDir),
				sm_vFXFwd);

			float fParticleVelocityMul = _MIN_FX_ACCEL_VELOCITY_MUL +
										Tools.InterpLinear(_MIN_WHEEL_ACCEL_SLIDE, _MAX_WHEEL_ACCEL_SLIDE, Math.abs(fSlideAlong)) *
											(_MAX_FX_ACCEL_VELOCITY_MUL - _MIN_FX_ACCEL_VELOCITY_MUL);
			FXSetStartVelocityMul(iFX, fParticleVelocityMul);
		}
	}

	/**
	 * Earliest time another accel sound may play; -1 allows one at once.
	 */
	float	m_fNextAccelSoundTime = -1f;

	/**
	 * Skips empty sound names and volumes under 0.1, and plays only on cars with full sound whose
	 * wheel has a physics part.
	 */
	void UpdateAccelSound(int iWheel, String sSound, float fVolume)
	{
		if ((sSound == null) || (sSound.length() == 0) || (fVolume < 0.1f))
			return;

		float fTime = ODE_GetCurrentTime();

		if (IsCarSoundFull() && (m_aPhysicsWheels[iWheel] != null) && (m_aPhysicsWheels[iWheel].m_ODEPart != null))
		{
			int iSoundID = AttachOneShotSoundVol(sSound, fVolume);
			float fDuration = GetSoundDuration(iSoundID);
			m_fNextAccelSoundTime = fTime + fDuration*0.5f;
		}
	}

	////////////////////////////////////////
	boolean DoesCameraAllowFX()
	{
		// Defers to the car camera; GetCamera in this class returns null, so effects are allowed
		// unless a subclass supplies a camera.
		CarCamera cCamera = GetCamera();

		if (cCamera == null)
			return true;

		return cCamera.DoesCameraAllowFX();
	}

	////////////////////////////////////////
	void UpdateTornTyreFXForWheel(int iWheel, int iFX)
	{
		// Places the torn tyre emitter at the wheel body's position and enables it while iFX is
		// non-zero, otherwise switches its generation off. Nothing happens while the shared
		// definitions are missing.
		ODE_BodyGetPosition(m_aPhysicsWheels[iWheel].m_iWheelBody, m_vrPos);

		if ((sm_nFXTornTyreEmiterDefID == 0) || (sm_nFXTornTyreParticleDefID == 0))
			return;

		if ((m_vrPos != null) && (iFX != 0))
		{
			if (m_anFXTornTyreID[iWheel] == 0)
			{
				m_anFXTornTyreID[iWheel] = FXCreateParticleEmiter(sm_nFXTornTyreEmiterDefID, sm_nFXTornTyreParticleDefID,
								null, null, this, -1);
			}

			if (m_anFXTornTyreID[iWheel] != 0)
			{
				Vector vLocalPos = PointWorldToLocal(m_vrPos);
				FXSetStartXForm(m_anFXTornTyreID[iWheel], vLocalPos, null, null);
				FXEnableGeneration(m_anFXTornTyreID[iWheel], (DoesCameraAllowFX() && !m_bNoFXes) );
			}
		}
		else
		{
			FXEnableGeneration(m_anFXTornTyreID[iWheel], false);
		}
	}

	////////////////////////////////////////
	void UpdateFXForWheel(int iWheel, int iFX, int[] aCurrentFXID, boolean bUpdatePos)
	{
		// Keeps one active emitter per wheel in aCurrentFXID: when the wanted emitter changes, the
		// old one stops generating and the new one starts if effects are allowed, so a wheel
		// moving between surfaces swaps effects without deleting any. bUpdatePos moves the active
		// emitter to the ground contact point in car-local space.
		int iCurrentFX = aCurrentFXID[iWheel];

		if (iFX != iCurrentFX)
		{
			if (iCurrentFX != 0)
				FXEnableGeneration(iCurrentFX, false);
			if (iFX != 0)
				FXEnableGeneration(iFX, (!m_bNoFXes && DoesCameraAllowFX()));

			aCurrentFXID[iWheel] = iFX;
			iCurrentFX = iFX;
		}

		if (bUpdatePos && (iCurrentFX != 0))
		{
			FXSetStartXForm(
				iCurrentFX,
				PointWorldToLocal(m_aPhysicsWheels[iWheel].m_vWheelGroundContactPos),
				null, null);
		}
	}

	////////////////////////////////////////
	void OnODEFriction(
				Vector vPos, Vector vNormal,
				Vector vSpeed,
				ControlObject aCollObject,
				int iMyGeom,
				int iSurfaceId,
				int iSurfaceFlags)
	{
		// Friction contacts on surface IDs 14 and above spawn sparks aimed along the contact
		// speed.
		if (iSurfaceId >= 14)
		{
			ExecuteFXSparks(vPos, vSpeed);
		}
	}

	////////////////////////////////////////
	static Vector	sm_vLastVel = new Vector();
	/**
	 * Passes destroyable objects the car's speed at the contact in km/h, then, for chassis geoms
	 * only, shows sparks on surfaces 14 and above when the impact speed exceeds
	 * _COLLISION_SPEED_THRESHOLD_CMS, and records the contact for the fragment effects.
	 */
	void OnODECollisionAll(
				Vector vPos, Vector vNormal, float fSpeed,
				ControlObject aCollObject,
				int iMyGeom,
				int iSurfaceId,
				int iSurfaceFlags)
	{
		super.OnODECollisionAll(vPos, vNormal, fSpeed, aCollObject, iMyGeom, iSurfaceId, iSurfaceFlags);

		float fSpeedAbs = Math.abs(fSpeed);

		if (aCollObject instanceof XRDestroyable && vPos != null)
		{
			ODE_BodyGetPointVel(m_iCarMainBody, vPos, sm_vLastVel);
			((XRDestroyable)aCollObject).OnCarCollision(sm_vLastVel.Len() * 0.036f);
		}

		if (!IsGeomChassisPart(iMyGeom))
			return;

		if (iSurfaceId >= 14)
		{
			if (fSpeedAbs > _COLLISION_SPEED_THRESHOLD_CMS)
			{
				ExecuteFXSparks(vPos, vNormal);
			}
		}

		// flying car fragments data
		if (m_iCollisionPointIndexOnFrame < m_avCollisionLocalPos.length)
		{
			// The contact is stored in body-local coordinates with the current point velocity, so
			// OnODEPostUpdate can compare it after the step.
			ODE_BodyGetPosRelPoint(m_iCarMainBody, vPos, m_avCollisionLocalPos[m_iCollisionPointIndexOnFrame]);
			ODE_BodyGetPointVel(m_iCarMainBody, vPos, m_avCollisionLinVel[m_iCollisionPointIndexOnFrame]);
			m_iCollisionPointIndexOnFrame++;
		}
	}

	////////////////////////////////////////
	void ExecuteFXSparks(Vector vPos, Vector vDir)
	{
		// Creates the shared friction spark emitter on first use, enables and aims it at the
		// contact, then replaces any pending DisableSparks call with one 0.2 s away, so steady
		// contact keeps sparks running and they stop 0.2 s after the last hit.
		if (m_nFXFrictionSparksID == 0)
		{
			if (sm_nFXFrictionSparksEmiterDefID != 0 &&
				sm_nFXFrictionSparksParticleDefID != 0)
			{
				m_nFXFrictionSparksID = FXCreateParticleEmiter(
										sm_nFXFrictionSparksEmiterDefID,
										sm_nFXFrictionSparksParticleDefID,
										null, null, this, -1);
			}
		}

		if (m_nFXFrictionSparksID != 0)
		{
			FXEnableGeneration(m_nFXFrictionSparksID, (DoesCameraAllowFX() && !m_bNoFXes) );
			FXSetStartXForm(
				m_nFXFrictionSparksID,
				PointWorldToLocal(vPos),
				VectorWorldToLocal(vDir), Vector.Up);
		}

		DisableCallMethod("DisableSparks");
		CallMethodIn("DisableSparks", _FX_SPARKS_DURATION);
	}

	// stop sparks
	void DisableSparks()
	{
		if (m_nFXFrictionSparksID != 0)
		{
			FXEnableGeneration(m_nFXFrictionSparksID, false);
		}
	}

	/**
	 * True between Explode and UnExplode.
	 */
	protected boolean m_bCarExploded = false;
	/**
	 * Creates one emitter for each explosion definition pair that loaded and marks the car
	 * exploded; UnExplode deletes them again.
	 */
	public void Explode()
	{
		if (sm_nFXExplEmiterDefID != 0 &&
			sm_nFXExplParticleDefID != 0)
		{
			m_nFXExplID = FXCreateParticleEmiter(sm_nFXExplEmiterDefID, sm_nFXExplParticleDefID,
									null, null,
									this, -1);
		}

		if (sm_nFXExplFlamesEmiterDefID != 0 &&
			sm_nFXExplFlamesParticleDefID != 0)
		{
			m_nFXExplFlamesID = FXCreateParticleEmiter(sm_nFXExplFlamesEmiterDefID, sm_nFXExplFlamesParticleDefID,
									null, null,
									this, -1);
		}

		if (sm_nFXExplSmokeEmiterDefID != 0 &&
			sm_nFXExplSmokeParticleDefID != 0)
		{
			m_nFXExplSmokeID = FXCreateParticleEmiter(sm_nFXExplSmokeEmiterDefID, sm_nFXExplSmokeParticleDefID,
									null, null,
									this, -1);
		}

		m_bCarExploded = true;
	} 

	void UnExplode()
	{
		if (m_nFXExplID != 0)
		{
			FXDelete(m_nFXExplID);
			m_nFXExplID = 0;
		}

		if (m_nFXExplFlamesID != 0)
		{
			FXDelete(m_nFXExplFlamesID);
			m_nFXExplFlamesID = 0;
		}

		if (m_nFXExplSmokeID != 0)
		{
			FXDelete(m_nFXExplSmokeID);
			m_nFXExplSmokeID = 0;
		}

		m_bCarExploded = false;
	}

	////////////////////////////////////////
	public void ExecuteFlyingCarFragments1FX(Vector vPos)
	{
		// Writes a new emitter into the current ring slot after deleting the one there, places it
		// at the collision point in car space, and advances the index, wrapping from slot 9 back
		// to 0.
		if ((sm_nFXFlyingCarFragments1EmiterDefID != 0) &&
			(sm_nFXFlyingCarFragments1ParticleDefID != 0))
		{
			if (m_anFXFlyingCarFragments1ID[m_iCurrentFlyingCarFragments1FXIndex] != 0)
			{
				FXDelete(m_anFXFlyingCarFragments1ID[m_iCurrentFlyingCarFragments1FXIndex]);
				m_anFXFlyingCarFragments1ID[m_iCurrentFlyingCarFragments1FXIndex] = 0;
			}

			m_anFXFlyingCarFragments1ID[m_iCurrentFlyingCarFragments1FXIndex] = FXCreateParticleEmiter(					
				sm_nFXFlyingCarFragments1EmiterDefID,
				sm_nFXFlyingCarFragments1ParticleDefID,
				null,
				null,
				this,
				-1);

			if (m_anFXFlyingCarFragments1ID[m_iCurrentFlyingCarFragments1FXIndex] != 0)
				FXSetStartXForm(m_anFXFlyingCarFragments1ID[m_iCurrentFlyingCarFragments1FXIndex], PointWorldToLocal(vPos), null, null);

			m_iCurrentFlyingCarFragments1FXIndex++;
			if (m_iCurrentFlyingCarFragments1FXIndex >= _FLYING_CAR_FRAGMENTS1_MAX_FX)
				m_iCurrentFlyingCarFragments1FXIndex = 0;
		}
	}

	////////////////////////////////////////
	public void ExecuteFlyingCarFragments2FX(Vector vPos)
	{
		// Same ring logic as tier 1, with its own slots, index and definitions.
		if ((sm_nFXFlyingCarFragments2EmiterDefID != 0) &&
			(sm_nFXFlyingCarFragments2ParticleDefID != 0))
		{
			if (m_anFXFlyingCarFragments2ID[m_iCurrentFlyingCarFragments2FXIndex] != 0)
			{
				FXDelete(m_anFXFlyingCarFragments2ID[m_iCurrentFlyingCarFragments2FXIndex]);
				m_anFXFlyingCarFragments2ID[m_iCurrentFlyingCarFragments2FXIndex] = 0;
			}

			m_anFXFlyingCarFragments2ID[m_iCurrentFlyingCarFragments2FXIndex] = FXCreateParticleEmiter(					
				sm_nFXFlyingCarFragments2EmiterDefID,
				sm_nFXFlyingCarFragments2ParticleDefID,
				null,
				null,
				this,
				-1);

			if (m_anFXFlyingCarFragments2ID[m_iCurrentFlyingCarFragments2FXIndex] != 0)
				FXSetStartXForm(m_anFXFlyingCarFragments2ID[m_iCurrentFlyingCarFragments2FXIndex], PointWorldToLocal(vPos), null, null);

			m_iCurrentFlyingCarFragments2FXIndex++;
			if (m_iCurrentFlyingCarFragments2FXIndex >= _FLYING_CAR_FRAGMENTS2_MAX_FX)
				m_iCurrentFlyingCarFragments2FXIndex = 0;
		}
	}

	////////////////////////////////////////
	public void ExecuteFlyingCarFragments3FX(Vector vPos)
	{
		// Same ring logic as tier 1, with its own slots, index and definitions.
		if ((sm_nFXFlyingCarFragments3EmiterDefID != 0) &&
			(sm_nFXFlyingCarFragments3ParticleDefID != 0))
		{
			if (m_anFXFlyingCarFragments3ID[m_iCurrentFlyingCarFragments3FXIndex] != 0)
			{
				FXDelete(m_anFXFlyingCarFragments3ID[m_iCurrentFlyingCarFragments3FXIndex]);
				m_anFXFlyingCarFragments3ID[m_iCurrentFlyingCarFragments3FXIndex] = 0;
			}

			m_anFXFlyingCarFragments3ID[m_iCurrentFlyingCarFragments3FXIndex] = FXCreateParticleEmiter(					
				sm_nFXFlyingCarFragments3EmiterDefID,
				sm_nFXFlyingCarFragments3ParticleDefID,
				null,
				null,
				this,
				-1);

			if (m_anFXFlyingCarFragments3ID[m_iCurrentFlyingCarFragments3FXIndex] != 0)
				FXSetStartXForm(m_anFXFlyingCarFragments3ID[m_iCurrentFlyingCarFragments3FXIndex], PointWorldToLocal(vPos), null, null);

			m_iCurrentFlyingCarFragments3FXIndex++;
			if (m_iCurrentFlyingCarFragments3FXIndex >= _FLYING_CAR_FRAGMENTS3_MAX_FX)
				m_iCurrentFlyingCarFragments3FXIndex = 0;
		}
	}

	/**
	 * Static scratch vectors for the bonnet tilt test.
	 */
	protected static Vector	sm_vCarUp = new Vector();
	protected static Vector	sm_vBonnetUp = new Vector();
	/**
	 * Chooses between smoke from the opened-bonnet dummy and from the closed dummies. A missing,
	 * separated or physics-less bonnet counts as opened, an undamaged one as closed, and a damaged
	 * one as opened once it tilts past 45 degrees. Work is done only when the request or bonnet
	 * state differs from the last one applied, or bForce is set: the set that does not match is
	 * stopped, and the matching set is created if needed and enabled when the camera allows
	 * effects.
	 */
	void EnableEngineSmoke(boolean bEnable, boolean bForce)
	{
		boolean bBonnetOpened = true;

		// The bonnet is looked up by its part slot name.
		Bonnet bonnet = (Bonnet)m_aPartsSlots.get("bonnet");
		if ((bonnet != null) &&	(bonnet.m_ODEPart != null) && (bonnet.m_iState != CarPartMesh._PART_SEPARATE))
		{
			if (bonnet.m_iState != CarPartMesh._PART_GOOD)
			{
				bonnet.m_ODEPart.GetUpVector(sm_vBonnetUp);
				GetUpVector(sm_vCarUp);
				bBonnetOpened = sm_vCarUp.Dot(sm_vBonnetUp) < _ENGINE_SMOKE_BONNET_OPENED_COS;
			}
			else
			{
				bBonnetOpened = false;
			}
		}

		if ((m_bEngineSmokeEnabled != bEnable) || (bBonnetOpened != m_bEngineSmokeBonnetOpened) || bForce)
		{
			boolean bClosedFXsOK = (sm_nFXEngineSmokeClosedEmiterDefID != 0) &&
							(sm_nFXEngineSmokeClosedParticleDefID != 0) &&
							(m_aEngineSmokeClosedDummies != null);
			boolean bOpenedFXsOK = (sm_nFXEngineSmokeOpenedEmiterDefID != 0) &&
							(sm_nFXEngineSmokeOpenedParticleDefID != 0) &&
							(m_nEngineSmokeOpenDummy >= 0);

			// Closed emitters stop when the bonnet is open or smoke is off; the opened emitter
			// stops when the bonnet is closed or smoke is off.
			if ((bBonnetOpened || !bEnable) && bClosedFXsOK && (m_aFXEngineSmokeClosedID != null))
			{
				for (int iFXEngineSmokeClosedID = 0; iFXEngineSmokeClosedID < m_aFXEngineSmokeClosedID.length; ++iFXEngineSmokeClosedID)
				{
					if (m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID] != 0)
						FXEnableGeneration(m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID], false);
				}
			}

			if ((!bBonnetOpened || !bEnable) && bOpenedFXsOK && (m_nFXEngineSmokeOpenedID != 0))
			{
					FXEnableGeneration(m_nFXEngineSmokeOpenedID, false);
			}

			if (bEnable)
			{
				if (bBonnetOpened)
				{
					if (bOpenedFXsOK)
					{
						if (m_nFXEngineSmokeOpenedID == 0)
						{
							m_nFXEngineSmokeOpenedID = FXCreateParticleEmiter(
								sm_nFXEngineSmokeOpenedEmiterDefID,
								sm_nFXEngineSmokeOpenedParticleDefID,
								null, null,
								this, m_nEngineSmokeOpenDummy);
						}

						if (m_nFXEngineSmokeOpenedID != 0)
							FXEnableGeneration(m_nFXEngineSmokeOpenedID, (DoesCameraAllowFX() && !m_bNoFXes));
					}
				}
				else
				{
					// Closed engine
					if (bClosedFXsOK)
					{
						if (m_aFXEngineSmokeClosedID == null)
						{
							// One emitter per closed dummy, each attached to its dummy element.
							m_aFXEngineSmokeClosedID = new int[m_aEngineSmokeClosedDummies.length];
							for (int iFXEngineSmokeClosedID = 0; iFXEngineSmokeClosedID < m_aFXEngineSmokeClosedID.length; ++iFXEngineSmokeClosedID)
							{
								m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID] = FXCreateParticleEmiter(
									sm_nFXEngineSmokeClosedEmiterDefID,
									sm_nFXEngineSmokeClosedParticleDefID,
									null, null,
									this, m_aEngineSmokeClosedDummies[iFXEngineSmokeClosedID]);
							}
						}

						if (m_aFXEngineSmokeClosedID != null)
						{
							for (int iFXEngineSmokeClosedID = 0; iFXEngineSmokeClosedID < m_aFXEngineSmokeClosedID.length; ++iFXEngineSmokeClosedID)
							{
								if (m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID] != 0)
									FXEnableGeneration(m_aFXEngineSmokeClosedID[iFXEngineSmokeClosedID], (DoesCameraAllowFX() && !m_bNoFXes));
							}
						}
					}
				}
			}

			m_bEngineSmokeBonnetOpened = bBonnetOpened;
			m_bEngineSmokeEnabled = bEnable;
		}
	}

	/**
	 * When the camera's permission for effects changes, re-applies engine smoke with force so its
	 * generation flag follows the camera.
	 */
	void OnFrame()
	{
		if (m_bLastCameraAllowFX != DoesCameraAllowFX())
		{
			m_bLastCameraAllowFX = DoesCameraAllowFX();

			EnableEngineSmoke(m_bEngineSmokeEnabled, true);
		}
	}

	/**
	 * Front waves start half the box length times 0.7 ahead and side waves half the width times
	 * 0.8 aside; a box 400 long gives a front offset of 400 x 0.5 x 0.7 = 140. Spans use the other
	 * axis, so a front wave spreads across the car's width.
	 */
	void InitWaterWaveData()
	{
		m_fWaveFXMoveFront = m_vOrigMassBoxSizes.fZ * 0.5f * _WAVE_FX_MOVE_FRONT_MUL;
		m_fWaveFXMoveSide = m_vOrigMassBoxSizes.fX * 0.5f * _WAVE_FX_MOVE_SIDE_MUL;

		m_fWaveFXSpanFront = m_vOrigMassBoxSizes.fX * 0.5f * _WAVE_FX_SPAN_FRONT_MUL;
		m_fWaveFXSpanSide = m_vOrigMassBoxSizes.fZ * 0.5f * _WAVE_FX_SPAN_SIDE_MUL;
	}

	/**
	 * Static scratch vectors for the wave update, shared by all cars.
	 */
	protected static Vector sm_vUWWVelocityDir = new Vector();
	protected static Vector sm_vUWWCarForward = new Vector();
	protected static Vector sm_vUWWTmp = new Vector();
	protected static Vector sm_vUWWFXDir = new Vector();
	/**
	 * Creates the normal and first-person wave emitter pairs when their definitions exist and
	 * updates both, letting only the pair that matches the camera mode generate.
	 */
	void UpdateWaterWave(boolean bEnabled)
	{
		if ((sm_nFXWaterWaveFrontEmiterDefID != 0) &&
			(sm_nFXWaterWaveFrontParticleDefID != 0) &&
			(sm_nFXWaterWaveSideEmiterDefID != 0) &&
			(sm_nFXWaterWaveSideParticleDefID != 0))
		{
			if (m_nFXWaterWaveFrontID == 0)
			{
				m_nFXWaterWaveFrontID = FXCreateParticleEmiter(
					sm_nFXWaterWaveFrontEmiterDefID,
					sm_nFXWaterWaveFrontParticleDefID,
					null, null, this, -1);
			}

			if (m_nFXWaterWaveSideID == 0)
			{
				m_nFXWaterWaveSideID = FXCreateParticleEmiter(
					sm_nFXWaterWaveSideEmiterDefID,
					sm_nFXWaterWaveSideParticleDefID,
					null, null, this, -1);
			}
			// The normal pair may generate only outside first-person mode.
			UpdateWaterWave(bEnabled & !m_bCameraFPP, m_nFXWaterWaveFrontID, m_nFXWaterWaveSideID);
		}

		if ((sm_nFXWaterWaveFrontEmiterFPPDefID != 0) &&
			(sm_nFXWaterWaveFrontParticleFPPDefID != 0) &&
			(sm_nFXWaterWaveSideEmiterFPPDefID != 0) &&
			(sm_nFXWaterWaveSideParticleFPPDefID != 0))
		{
			if (m_nFXWaterWaveFrontFPPID == 0)
			{
				m_nFXWaterWaveFrontFPPID = FXCreateParticleEmiter(
					sm_nFXWaterWaveFrontEmiterFPPDefID,
					sm_nFXWaterWaveFrontParticleFPPDefID,
					null, null, this, -1);
			}

			if (m_nFXWaterWaveSideFPPID == 0)
			{
				m_nFXWaterWaveSideFPPID = FXCreateParticleEmiter(
					sm_nFXWaterWaveSideEmiterFPPDefID,
					sm_nFXWaterWaveSideParticleFPPDefID,
					null, null, this, -1);
			}
			UpdateWaterWave(bEnabled & m_bCameraFPP, m_nFXWaterWaveFrontFPPID, m_nFXWaterWaveSideFPPID);
		}

	}

	/**
	 * Above 5 km/h, that is 5 x 27.78 or about 139 cm/s, the rate multiplier runs from 0.1 to 1
	 * across 5 to 50 km/h, so 27.5 km/h gives 0.55. The velocity direction against the forward
	 * axis chooses front or side waves, each only if the tested point is under water. Disallowed
	 * or slow cases keep the minimum multiplier and switch generation off.
	 */
	void UpdateWaterWave(boolean bEnabled, int iFXWaterWaveFrontID, int iFXWaterWaveSideID)
	{
		boolean bAllowFront = false;
		boolean bAllowSide = false;
		float fRateMul = _MIN_WATER_WAVE_RATE_MUL;

		if (bEnabled)
		{
			ODE_BodyGetLinearVel(m_iCarMainBody, sm_vUWWVelocityDir);
			float fLen = sm_vUWWVelocityDir.Len();

			if (fLen > _MIN_CAR_VEL_FOR_WATER_WAVE_KMH * 27.777779f)
			{
				// Params
				fRateMul = _MIN_WATER_WAVE_RATE_MUL + 
					Tools.InterpLinear(_MIN_CAR_VEL_FOR_WATER_WAVE_KMH, _MAX_CAR_VEL_FOR_WATER_WAVE_KMH, fLen * 0.036f) *
					(1f - _MIN_WATER_WAVE_RATE_MUL);

				// direction
				sm_vUWWVelocityDir.Mul(1f / fLen);
				GetForwardVector(sm_vUWWCarForward);
				float fDot = sm_vUWWCarForward.Dot(sm_vUWWVelocityDir);
				float fAbsDot = Math.abs(fDot);

				// The Y of forward cross velocity tells which side the velocity turns to, which
				// sets the side wave's sign.
				sm_vUWWCarForward.CrossStatic(sm_vUWWVelocityDir, sm_vUWWTmp);
				float fDir = sm_vUWWTmp.fY;

				// Reversing also gives a front-type wave: sign(fDot) chooses whether the front or
				// rear end is tested and where the wave is placed.
				bAllowFront = ((fAbsDot > _DOT_WAVE_FRONT) && IsFrontUnderWater(Tools.sign(fDot)));// moving backward also has wave in front
				// IsFrontUnderWater(0) tests the car's centre for side waves.
				bAllowSide = ((fAbsDot < _DOT_WAVE_SIDE) && IsFrontUnderWater(0));

				if (bAllowFront && (iFXWaterWaveFrontID != 0))
				{
					// Moving along front direction.. 
					sm_vUWWFXDir.Set(0f, 0f, Tools.sign(fDot));
					// Offsets and directions are in car-local axes, Z along the car and X across
					// it.
					sm_vUWWTmp.Set(sm_vUWWFXDir);
					sm_vUWWTmp.Mul(m_fWaveFXMoveFront);
					FXSetStartXForm(iFXWaterWaveFrontID, sm_vUWWTmp, sm_vUWWFXDir, null);

					sm_vUWWTmp.Set(m_fWaveFXSpanFront, m_fWaveFXSpanFront, m_fWaveFXSpanFront);
					FXSetSpan(iFXWaterWaveFrontID, sm_vUWWTmp);
				}

				if (bAllowSide && (iFXWaterWaveSideID != 0))
				{					
					sm_vUWWFXDir.Set(Tools.sign(fDir), 0f, 0f);
					sm_vUWWTmp.Set(sm_vUWWFXDir);
					sm_vUWWTmp.Mul(m_fWaveFXMoveSide);
					FXSetStartXForm(iFXWaterWaveSideID, sm_vUWWTmp, sm_vUWWFXDir, null);

					sm_vUWWTmp.Set(m_fWaveFXSpanSide, m_fWaveFXSpanSide, m_fWaveFXSpanSide);
					FXSetSpan(iFXWaterWaveSideID, sm_vUWWTmp);
				}
			}
		}

		if (iFXWaterWaveFrontID != 0)
		{
			FXEnableGeneration(iFXWaterWaveFrontID, (bAllowFront && !m_bNoFXes));
			FXSetParticleRateMul(iFXWaterWaveFrontID, fRateMul);
			FXSetStartVelocityMul(iFXWaterWaveFrontID, fRateMul);
		}

		if (iFXWaterWaveSideID != 0)
		{
			FXEnableGeneration(iFXWaterWaveSideID, (bAllowSide && !m_bNoFXes));
			FXSetParticleRateMul(iFXWaterWaveSideID, fRateMul);
			FXSetStartVelocityMul(iFXWaterWaveSideID, fRateMul);
		}
	}

	//////////////////////////////////////////////////
	private boolean IsFrontUnderWater(int iFrontRearSign)
	{
		// Shifts the car position by half the box length along forward times the sign, 1 front, -1
		// rear, 0 centre, and compares its height with the water level; a level of -1 means no
		// water and gives false.
		float fWaterLevel = GetModule().GetWaterLevel();
		
		if (fWaterLevel != -1f)
		{
			Vector vPos = GetPositionVectorVolatile();
			Vector vFwd = GetForwardVectorVolatile();

			vFwd.Mul(0.5f * m_vOrigMassBoxSizes.fZ * iFrontRearSign);
			vPos.Add(vFwd);

			if (vPos.fY < fWaterLevel)
				return true;
		}
		return false;
	}

	protected static Vector	sm_vUWSTmp = new Vector();

	/**
	 * Runs the splash update twice, once with normal and once with first-person definitions,
	 * allowing generation only for the set that matches the camera mode.
	 */
	void UpdateWaterSplashes()
	{
		if (m_aPhysicsWheels != null)
		{
			UpdateWaterSplashes(sm_nFXWaterSplashEmiterDefID, sm_nFXWaterSplashParticleDefID, m_aFXWaterSplashID, m_aFXSurfaceSplashID, !m_bCameraFPP);
			UpdateWaterSplashes(sm_nFXWaterSplashEmiterFPPDefID, sm_nFXWaterSplashParticleFPPDefID, m_aFXWaterSplashFPPID, m_aFXSurfaceSplashFPPID, m_bCameraFPP);
		}
	}	

	/**
	 * For each wheel on the ground, keeps a splash emitter for the wheel's current surface,
	 * recreating it when the surface changes, and enables it while the wheel body moves faster
	 * than 5 km/h with its bottom below the terrain height and its top at or above the water
	 * level. Rate and emit-velocity multipliers run from 0.3 to 1 over 5 to 30 km/h, so 17.5 km/h
	 * gives 0.65.
	 */
	void UpdateWaterSplashes(int[] iFXSplashEmiterDefID, int[] iFXSplashParticleDefID, int[] iFXWaterSplashID, int iFXSurfaceSplashID[], boolean bCanGenerate)
	{
		int nWheelSurfType = 0;
		for (int iWheel = 0; iWheel < 4; ++iWheel)
		{
			boolean bEnable = false;

			// A null wheel ends the whole update, leaving later wheels unchanged.
			if (m_aPhysicsWheels[iWheel] == null)
				return;

			nWheelSurfType = m_aPhysicsWheels[iWheel].m_iWheelSurface;

			// Once a wheel's surface has neither definition, bCanGenerate stays false for the
			// remaining wheels in this call.
			if ((iFXSplashEmiterDefID[nWheelSurfType] == 0)  && (iFXSplashParticleDefID[nWheelSurfType] == 0))
				bCanGenerate = false;

			// Check surface - create if changed
			if (m_aPhysicsWheels[iWheel].m_bWheelOnGround && bCanGenerate)
			{	
				if ((iFXWaterSplashID[iWheel] != 0) && (iFXSurfaceSplashID[iWheel] != nWheelSurfType))
				{
					FXDelete(iFXWaterSplashID[iWheel]);
					iFXWaterSplashID[iWheel] = 0;
					iFXSurfaceSplashID[iWheel] = -1;
				}

				if (iFXWaterSplashID[iWheel] == 0)
				{
					iFXWaterSplashID[iWheel] = FXCreateParticleEmiter(
															iFXSplashEmiterDefID[nWheelSurfType],
															iFXSplashParticleDefID[nWheelSurfType],
															null, null, this, -1);
					iFXSurfaceSplashID[iWheel] = nWheelSurfType;
				}

				if (iFXWaterSplashID[iWheel] != 0)
				{
					ODE_BodyGetLinearVel(m_aPhysicsWheels[iWheel].m_iWheelBody, sm_vUWSTmp);
					
					VectorWorldToLocal(sm_vUWSTmp);

					float fLen = sm_vUWSTmp.Len();
					if (fLen > _MIN_CAR_SPEED_FOR_WATER_SPLASH_KMH * 27.777779f)
					{
						bEnable = true;

						// position
						Vector vWorldPos = m_aPhysicsWheels[iWheel].GetPosition();

						if (((vWorldPos.fY + m_aPhysicsWheels[iWheel].GetRadius()) >= (GetModule().GetWaterLevel())) &&
							((vWorldPos.fY - m_aPhysicsWheels[iWheel].GetRadius()) < (GetModule().TerrainHeight(vWorldPos.fX, vWorldPos.fZ))))
						{
							Vector vLocalPos = PointWorldToLocal(vWorldPos);
							vLocalPos.fY -= m_aPhysicsWheels[iWheel].GetRadius();

							// Even-index wheels spray to the left and odd-index wheels to the
							// right, from the bottom of the wheel.
							FXSetStartXForm(iFXWaterSplashID[iWheel], vLocalPos, (iWheel % 2 == 0) ? Vector.Left : Vector.Right, null);

							// params
							float fRate = _MIN_WATER_SPLASH_RATE_MUL + 
								Tools.InterpLinear(_MIN_CAR_SPEED_FOR_WATER_SPLASH_KMH, _MAX_CAR_SPEED_FOR_WATER_SPLASH_KMH, fLen * 0.036f) *
								(1f - _MIN_WATER_SPLASH_RATE_MUL);
							FXSetParticleRateMul(iFXWaterSplashID[iWheel], fRate);
							FXSetFromEmiterVelocityMul(iFXWaterSplashID[iWheel], fRate);
						}
						else
						{
							bEnable = false;
						}
					}
				}
			}

			if (iFXWaterSplashID[iWheel] != 0)
				FXEnableGeneration(iFXWaterSplashID[iWheel], (bEnable && !m_bNoFXes));
		}
	}

	///////////////////////////////////////////////////////////////
	// Returns the wheel position shifted sideways along the car's
	// left vector by _WHEEL_TRACE_X_SHIFT (opposite sign for odd wheels).
	/////////////////////////////////////////////////////////////////
	float fWheelWidth = 0f;
	Vector	vTmpWheelPos = new Vector();
	/**
	 * The returned vector is the field vTmpWheelPos, so the next call overwrites it.
	 */
	Vector GetWheelSurfacePosition(int nWheel)
	{
		fWheelWidth = m_aPhysicsWheels[nWheel].GetWidth();
		GetLeftVector(vTmpWheelPos);

		vTmpWheelPos.Mul(_WHEEL_TRACE_X_SHIFT * ((nWheel % 2 == 0) ? 1 : -1));
		vTmpWheelPos.Add(m_aWheels[nWheel].GetPosition());
		return vTmpWheelPos;
	}

	/**
	 * -1 tells UpdateWaterFXs to keep the module's water level.
	 */
	float GetPuddleLevel()
	{
		return -1f;
	}
	
	/**
	 * The car counts as deep in water while its position is at most 18 units above the water
	 * level.
	 */
	float m_fUnderWaterCorrection = -18f;
	/**
	 * With a water level present, shows rings at the car's X and Z on the water surface when deep,
	 * otherwise switches waves and rings off, and calls WheelUnderWater once if any wheel reports
	 * surface 15. Waves and splashes are then updated in every case.
	 */
	void UpdateWaterFXs()
	{
		float fWaterLevel = GetModule().GetWaterLevel();
		float fPuddleLevel = GetPuddleLevel();

		if (fPuddleLevel != -1f)
			fWaterLevel = fPuddleLevel;

		if (fWaterLevel != -1f)
		{
			Vector vPos = GetPositionVectorVolatile();
					
			if (vPos.fY + m_fUnderWaterCorrection <= fWaterLevel)
			{
				// vPos is moved onto the water surface so the rings are emitted at water height.
				vPos.fY = fWaterLevel;
				UpdateWaterRings(vPos);
			}
			else
			{
				UpdateWaterWave(false);
				UpdateWaterRings(null);
			}

			for (int iWheel=0;iWheel<4;++iWheel)
			{
				if ((m_aPhysicsWheels[iWheel] != null) && (m_aPhysicsWheels[iWheel].m_iWheelSurface == 15))
				{
					WheelUnderWater();
					break;
				}
			}
		}

		UpdateWaterWave(true);
		UpdateWaterSplashes();
	}	

	/**
	 * A position enables rings there, creating the emitter on first use; null switches them off.
	 */
	void UpdateWaterRings(Vector vRingPos)
	{
		if ((sm_nFXWaterRingsEmiterDefID != 0) &&
			(sm_nFXWaterRingsParticleDefID != 0))
		{
			if (vRingPos != null)
			{
				if (m_nFXWaterRingsID == 0)
				{
					m_nFXWaterRingsID = FXCreateParticleEmiter(
						sm_nFXWaterRingsEmiterDefID,
						sm_nFXWaterRingsParticleDefID,
						null, null, this, -1);
				}

				if (m_nFXWaterRingsID != 0)
				{
					Vector vLocalPos = PointWorldToLocal(vRingPos);
					FXSetStartXForm(m_nFXWaterRingsID, vLocalPos, null, null);
					FXEnableGeneration(m_nFXWaterRingsID, !m_bNoFXes);
				}
			}
			else if (m_nFXWaterRingsID != 0)
				FXEnableGeneration(m_nFXWaterRingsID, false);
		}
	}

	//!!!DEVELOPER_ONLY
	protected boolean bEngineSmokeTest = false;
	void UpdateEngineSmoke()
	{
		EnableEngineSmoke(bEngineSmokeTest, false);
	}
	//END OF DEVELOPER_ONLY

	////////////////////////////////////////
	void OnInputKey(int iKeyCode, boolean bKeyState, char cKeyASCII) 
	{
//DEVELOPER_ONLY
		if (!RallyGame.m_bUseDeveloperKeys)
			return;

		switch (iKeyCode)
		{
		//developer only
		case EKey._1:
			if (bKeyState)
			{
				m_bWipersOn = !m_bWipersOn;
				TurnWipers(m_bWipersOn);
			}
			break;
		case EKey._I:
			if (bKeyState)
			{
				bEngineSmokeTest = !bEngineSmokeTest;
				// Schedules UpdateEngineSmoke to run every 0.2 s.
				CallMethodEvery("UpdateEngineSmoke", 0.2f);

				Repair();
				Bonnet bonnet = (Bonnet)m_aPartsSlots.get("bonnet");
				if ((bonnet != null))
				{
					CarODEBonnet odeBonnet = (CarODEBonnet)bonnet.m_ODEPart;
					// Tunes the bonnet joint to open above speed 50 and close below 30 without
					// randomisation, then applies full damage with a zero damage threshold.
					odeBonnet.m_fJointDamageMultAir = 0.0001f;
					odeBonnet.m_fSpeedRandomization = 0f;
					odeBonnet.m_fSpeedToOpen = 50f;
					odeBonnet.m_fSpeedToClose = 30f;

					bonnet.m_fPendantFactor = 1f; //DO NOT DETACH
					bonnet.m_fDamageThreshold = 0f;
					bonnet.TakeDamage(1f);
				}
			}
			break;
		case EKey._P:
			if (bKeyState)
			{
				if (GetKeyState(EKey._LCONTROL))
				{
					PendantAllParts();
				}
				else if (GetKeyState(EKey._LSHIFT))
				{
					SeparateAllParts();
				}
				else
				{
					Repair();
				}
			}
			break;
		case EKey._G:
			if (bKeyState)
			{
				// A second G press repairs; otherwise glasses are destroyed without Shift and only
				// broken with it.
				if (m_bGlassesBroken)
					RepairGlasses();
				else
					BreakGlasses(!GetKeyState(EKey._LSHIFT));
			}
			break;

		//CHEATS
		case EKey._NUMPAD7:
			if (bKeyState)
			{
				for (int iIdx=0; iIdx<m_aWheels.length; ++iIdx)
				{
					((Wheel)m_aWheels[iIdx]).Repair();
				}
			}
			break;
		case EKey._NUMPAD8:
			if (bKeyState)
			{
				for (int iIdx=0; iIdx<m_aWheels.length; ++iIdx)
				{
					((Wheel)m_aWheels[iIdx]).SetPendant();
				}
			}
			break;
		case EKey._NUMPAD9:
			if (bKeyState)
			{
				for (int iIdx=0; iIdx<m_aWheels.length; ++iIdx)
				{
					((Wheel)m_aWheels[iIdx]).m_fHealth =  0f;
					((Wheel)m_aWheels[iIdx]).UpdateStateFromHealth(false);
				}
			}
			break;
		case EKey._NUMPAD1:
			if (bKeyState) {
				for (int iIdx=0; iIdx<m_aWheels.length; ++iIdx)
				{
					((Wheel)m_aWheels[iIdx]).m_fTyreHealthPerc =  100f;
					((Wheel)m_aWheels[iIdx]).UpdateStateFromHealth(false);
				}
			}
			break;
		case EKey._NUMPAD2:
			if (bKeyState)
				for (int iIdx=0; iIdx<m_aWheels.length; ++iIdx)
				{
					((Wheel)m_aWheels[iIdx]).SetBlown();
				}
			break;
		case EKey._NUMPAD3:
			if (bKeyState)
				for (int iIdx=0; iIdx<m_aWheels.length; ++iIdx)
				{	
					((Wheel)m_aWheels[iIdx]).m_fTyreHealthPerc =  0f;
					((Wheel)m_aWheels[iIdx]).UpdateStateFromHealth(false);
				}
			break;
		}
//END_OF_DEVELOPER_ONLY
	}

	public void SetDriversDeathAnim(){}
	public void CancelDriversDeathAnim() {}
	//DEVELOPER ONLY
	public void PlayChangeGearAnim(){} //developer only

	//////////////////////////////////////////////////
	// This function returns required FX def ID.
	// return 0 if there is no matching effect.
	//////////////////////////////////////////////////
	int GetCurrentGlassMarksFXDef()
	{
		// Priority is snow, then rain, then the car being in water; rain and water share the rain
		// definition. Snow and rain count only while the module has rain enabled, and each
		// definition is loaded once and cached in statics for all cars.
		boolean bSnow = false;
		if (m_Module != null &&
			m_Module.m_Race != null &&
			m_Module.m_Race.m_Weather != null &&
			m_Module.m_Race.m_Weather.IsSnowyWeather() && m_Module.m_bRainEnabled)
			bSnow = true;

		boolean bRain = false;
		if (m_Module != null &&
			m_Module.m_Race != null &&
			m_Module.m_Race.m_Weather != null &&
			m_Module.m_Race.m_Weather.IsWetWeather() && m_Module.m_bRainEnabled)
			bRain = true;

		boolean bPuddleWater = false;
		if (m_bInWater)
			bPuddleWater = true;

		Vector vPos = new Vector(0f, 200f, 0f);
		Vector vDir = new Vector(0f, 0f, 1f);

		if (bSnow)
		{
			if (sm_iOnFrontGlassFXSnowDef != 0)
				return sm_iOnFrontGlassFXSnowDef;
			else
			{
				sm_iOnFrontGlassFXSnowDef = GameObject.FXLoadGlassMarksDef(sm_sOnFrontGlassSnowFXDefName);
				return sm_iOnFrontGlassFXSnowDef;
			}
		}
		else if (bRain)
		{
			if (sm_iOnFrontGlassFXRainDef != 0)
				return sm_iOnFrontGlassFXRainDef;
			else
			{
				sm_iOnFrontGlassFXRainDef = GameObject.FXLoadGlassMarksDef(sm_sOnFrontGlassRainFXDefName);
				return sm_iOnFrontGlassFXRainDef;
			}
		}
		else if (bPuddleWater)
		{
			if (sm_iOnFrontGlassFXRainDef != 0)
				return sm_iOnFrontGlassFXRainDef;
			else
			{
				sm_iOnFrontGlassFXRainDef = GameObject.FXLoadGlassMarksDef(sm_sOnFrontGlassRainFXDefName);
				return sm_iOnFrontGlassFXRainDef;
			}
		}
		return 0;
	}

	////////////////////////////////////////
	Glass GetFrontGlass()
	{
		// Returns the first glass with ID Front whose first material entry has a mesh element,
		// nElementID 0 or more, or null when there is none.
		for (int iGlassIdx=0; iGlassIdx<m_aGlass.size(); ++iGlassIdx)
		{
			Glass cGlass = (Glass)m_aGlass.get(iGlassIdx);
			
			CarMatChangeData matData = cGlass.m_aMatChange[0];
			if((matData.nElementID >= 0) && (cGlass.GetID().equals("Front")))
			{
				return cGlass;
			}
		}

		return null;
	}

	////////////////////////////////////////
	void UpdateOnFrontGlassMarks()
	{
		//find front glass
		Glass cFoundGlass = GetFrontGlass();

		//if found and not broken
		if ((cFoundGlass != null) && (cFoundGlass.m_nState != 2))
		{
			// For an unbroken front glass, state 2 counting as broken, this creates the marks
			// effect when a definition applies and none exists, otherwise updates an existing one;
			// a missing or broken glass deletes the effect.
			Vector vMinExt = new Vector(0f,0f,0f);
			Vector vMaxExt = new Vector(0f, 0f, 0f);

			CarMatChangeData matData = cFoundGlass.m_aMatChange[0];
			GetElementExtentsLocal(vMinExt, vMaxExt, matData.nElementID);

			Vector vGlassLeft = GetElementLocalLeftVector(matData.nElementID);
			Vector vGlassUp = GetElementLocalUpVector(matData.nElementID);
			Vector vGlassForward = GetElementLocalForwardVector(matData.nElementID);
			// The glass up axis follows the slanted windshield: height times up minus depth times
			// forward, normalised; forward is then rebuilt as left cross up so the axes stay
			// perpendicular.
			vGlassUp = vGlassUp.Mul2(vMaxExt.fY - vMinExt.fY).Sub2(vGlassForward.Mul2(vMaxExt.fZ - vMinExt.fZ));
			vGlassUp.Normalize();
			vGlassForward = vGlassLeft.Cross(vGlassUp);
			vGlassForward.Normalize();
			Vector vDir = new Vector(vGlassForward);

			float fSizeX = vMaxExt.fX - vMinExt.fX;
			float fSizeY = vMaxExt.fY - vMinExt.fY;
			float fSizeZ = vMaxExt.fZ - vMinExt.fZ;

			// The marked area's height is the slanted length sqrt(Y^2 + Z^2): extents 60 high and
			// 80 deep give 100, scaled to 52.5, while the width is scaled by 0.3675.
			fSizeY = (float) Math.sqrt(fSizeY * fSizeY + fSizeZ * fSizeZ);
			fSizeX *= 0.36749998f;
			fSizeY *= 0.525f;

			// Centred in Y and Z, but in X placed 62% of the way from the minimum to the maximum
			// extent.
			Vector vPos = new Vector(vMinExt.fX * 0.38f + vMaxExt.fX * 0.62f, vMinExt.fY * 0.5f + vMaxExt.fY * 0.5f , vMinExt.fZ * 0.5f + vMaxExt.fZ * 0.5f);
			vPos.Add(GetElementLocalPos(matData.nElementID));

			int iFXDef = GetCurrentGlassMarksFXDef();
			if (iFXDef != 0 && m_iCurrentOnFrontGlassFX == 0)
			{
				m_iCurrentOnFrontGlassFX = FXCreateGlassMarks(iFXDef, vPos, vDir, this, -1);
				FXGlassMarksGenSize(m_iCurrentOnFrontGlassFX, fSizeX, fSizeY);
				FXEnableGeneration(m_iCurrentOnFrontGlassFX, true);
				FXEnableRendering(m_iCurrentOnFrontGlassFX, m_bCameraInsideFX);

				// Each wiper slot is first cleared, then attached only if its part is in good
				// state with a physics part.
				FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, null);
				ICarPart cPart = (ICarPart)m_aPartsSlots.get(_LEFT_WIPER_SLOT);
				if (cPart instanceof CarPartMesh)
				{
					CarODEPart cWiperL = ((CarPartMesh)cPart).m_ODEPart;
					if  (cWiperL != null && (((CarPartMesh)cPart).m_iState == CarPartMesh._PART_GOOD) && (m_iCurrentOnFrontGlassFX != 0))
						FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, cWiperL);
				}
				
				FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, null);
				cPart = (ICarPart)m_aPartsSlots.get(_RIGHT_WIPER_SLOT);
				if (cPart instanceof CarPartMesh)
				{
					CarODEPart cWiperR = ((CarPartMesh)cPart).m_ODEPart;
					if ((cWiperR != null && (((CarPartMesh)cPart).m_iState == CarPartMesh._PART_GOOD)) && (m_iCurrentOnFrontGlassFX != 0))
						FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, cWiperR);
				}
			}
			else if (m_iCurrentOnFrontGlassFX != 0)
			{
				boolean bEnable = (iFXDef != 0);
				FXEnableGeneration(m_iCurrentOnFrontGlassFX, bEnable);

				if (bEnable)
				{
					FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, null);
					ICarPart cPart = (ICarPart)m_aPartsSlots.get(_LEFT_WIPER_SLOT);
					if (cPart instanceof CarPartMesh)
					{
						CarODEPart cWiperL = ((CarPartMesh)cPart).m_ODEPart;
						if (cWiperL != null && (((CarPartMesh)cPart).m_iState == CarPartMesh._PART_GOOD))
							FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, cWiperL);
					}
					
					FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, null);
					cPart = (ICarPart)m_aPartsSlots.get(_RIGHT_WIPER_SLOT);
					if (cPart instanceof CarPartMesh)
					{
						CarODEPart cWiperR = ((CarPartMesh)cPart).m_ODEPart;
						if (cWiperR != null && (((CarPartMesh)cPart).m_iState == CarPartMesh._PART_GOOD))
							FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, cWiperR);
					}
				}
				else
				{
					// With no applicable definition, marks stop, the rate drops to 0 and both
					// wipers detach; the effect itself is kept.
					FXGlassMarksRate(m_iCurrentOnFrontGlassFX, 0f);
					FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, null);
					FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, null);
				}

				FXEnableRendering(m_iCurrentOnFrontGlassFX, m_bCameraInsideFX);
			}
		}
		else if (m_iCurrentOnFrontGlassFX != 0)
		{
			FXDelete(m_iCurrentOnFrontGlassFX);
			m_iCurrentOnFrontGlassFX = 0;
		}
	}

	void SetOnGlassFXRate(float fRate)
	{
		if (m_iCurrentOnFrontGlassFX != 0)
			FXGlassMarksRate(m_iCurrentOnFrontGlassFX, fRate);
	}

	void SetOnGlassFXVel(float fVel)
	{
		if (m_iCurrentOnFrontGlassFX != 0)
			FXGlassMarksVelocity(m_iCurrentOnFrontGlassFX, fVel);
	}

	/**
	 * Time of the last wipers sound, limiting it to one every 0.5 s.
	 */
	float m_fLastWipersSoundTime = -1f;
	static float _MIN_WIPERS_SOUND_INTERVAL = 0.5f;
	static String _WIPERS_SOUND_FILENAME = "Data/Sounds/wipers.wav";
	static String _LEFT_WIPER_MOUNTING_DUMMY = "DWiperL";
	static String _RIGHT_WIPER_MOUNTING_DUMMY = "DWiperR";

	////////////////////////////////////////
	void PlayWipersSound()
	{
		// Plays the wiper sound at the midpoint of the two wiper mounting dummies with distance
		// range 20 to 400, at most once per 0.5 s and only on cars with full sound.
		if (!IsCarSoundFull())
			return;

		float fCurrentTime = ODE_GetCurrentTime();
		if ((m_fLastWipersSoundTime + _MIN_WIPERS_SOUND_INTERVAL) < fCurrentTime)
		{
			// Play wipers sound
			GetElementLocalPos(GetElementID(_LEFT_WIPER_MOUNTING_DUMMY), m_vrPos);
			m_vrPos.Add(GetElementLocalPos(GetElementID(_RIGHT_WIPER_MOUNTING_DUMMY)));
			m_vrPos.Mul(0.5f);

			AttachOneShotSoundTransMinMax(_WIPERS_SOUND_FILENAME, m_vrPos, 20f, 400f);

			m_fLastWipersSoundTime = fCurrentTime;
		}
	}

	////////////////////////////////////////
	void TurnWipers(boolean bOn)
	{
		// A missing or broken front glass forces the wipers off. Each good wiper part gets its
		// animation sequence, frames 0 to 40, set up on first use and is started from frame 0 when
		// wipers are on and it is not already playing, which also plays the sound and links it to
		// the glass marks; in all other cases, including on while already playing, its stop flag
		// is set.
		m_bWipersOn = bOn;

		Glass cFrontGlass = GetFrontGlass();
		if ((cFrontGlass == null) || (cFrontGlass.m_nState == 2))
			m_bWipersOn = false;

		ICarPart cPart;

		cPart = (ICarPart)m_aPartsSlots.get(_LEFT_WIPER_SLOT);
		if (cPart instanceof CarPartMesh)
		{
			CarODEPart cWiperL = ((CarPartMesh)cPart).m_ODEPart;
			if  (cWiperL != null && (((CarPartMesh)cPart).m_iState == CarPartMesh._PART_GOOD))
			{
				if (m_iLeftWiperAnim == -1)
				{
					cWiperL.InitAnimSeq(_LEFT_WIPER_SLOT, 0, 40);
					m_iLeftWiperAnim = cWiperL.GetAnimID(0, _LEFT_WIPER_SLOT);
				}

				cWiperL.SetUnImportanceFactor(0f);

				if (m_bWipersOn && !cWiperL.IsPlaying(m_iLeftWiperAnim))
				{
					// Start playing
					cWiperL.SetFrame(0f, 0);
					cWiperL.m_bStopAnim = false;
					cWiperL.PlayAnim(m_iLeftWiperAnim, -1);

					PlayWipersSound();

					if ( m_bWipersOn && (m_iCurrentOnFrontGlassFX != 0) && FXIsGenerationEnabled(m_iCurrentOnFrontGlassFX) && (GetCurrentGlassMarksFXDef() != -1))
					{
						FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, cWiperL);
					}
					else
						FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, null);
				}
				else
				{
					// Stop playing
					cWiperL.m_bStopAnim = true;
				}
			}
		}

		cPart = (ICarPart)m_aPartsSlots.get(_RIGHT_WIPER_SLOT);
		if (cPart instanceof CarPartMesh)
		{
			CarODEPart cWiperR = ((CarPartMesh)cPart).m_ODEPart;
			if  (cWiperR != null && (((CarPartMesh)cPart).m_iState == CarPartMesh._PART_GOOD))
			{
				if (m_iRightWiperAnim == -1)
				{
					cWiperR.InitAnimSeq(_RIGHT_WIPER_SLOT, 0, 40);
					m_iRightWiperAnim = cWiperR.GetAnimID(0, _RIGHT_WIPER_SLOT);
				}

				cWiperR.SetUnImportanceFactor(0f);

				if (m_bWipersOn && !cWiperR.IsPlaying(m_iRightWiperAnim))
				{
					// Start playing
					cWiperR.SetFrame(0f, 0);
					cWiperR.m_bStopAnim = false;
					cWiperR.PlayAnim(m_iRightWiperAnim, -1);

					PlayWipersSound();

					if ( m_bWipersOn && (m_iCurrentOnFrontGlassFX != 0) && FXIsGenerationEnabled(m_iCurrentOnFrontGlassFX) && (GetCurrentGlassMarksFXDef() != -1) )
					{
						FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, cWiperR);
					}
					else
						FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, null);
				}
				else
				{
					// Stop playing
					cWiperR.m_bStopAnim = true;
				}
			}
		}
	}

	//CHEATS
	void SeparateAllParts()
	{
		ICarPart part;
		for (int iPartIdx=0; iPartIdx < m_aInstalledParts.size(); ++iPartIdx)
		{
			part = (ICarPart)m_aInstalledParts.get(iPartIdx);
			if ((part != null) && (part instanceof CarPartMesh) && !(part instanceof Wheel))
			{
				// Zero health may remove the part from m_aInstalledParts; when the list shrinks
				// the index steps back so the part that moved into this slot is not skipped.
				int iOldSize = m_aInstalledParts.size();
				CarPartMesh cPart = (CarPartMesh)part;
				cPart.m_fHealth = 0f;
				cPart.UpdateStateFromHealth(false);
				if (iOldSize != m_aInstalledParts.size())
					--iPartIdx;
			}
		}
	}

	/**
	 * Sets every non-wheel mesh part, detached or installed, to max health x pendant factor x 0.5
	 * and lets it update its state; max 100 with factor 0.4 gives health 20.
	 */
	void PendantAllParts()
	{
		//All detached parts should be pendanted
		ICarPart part;
		for (int iPartIdx=0;iPartIdx<m_aDetachedParts.size();++iPartIdx)
		{
			part = (ICarPart)m_aDetachedParts.get(iPartIdx);
			if ((part != null) && (part instanceof CarPartMesh) && !(part instanceof Wheel))
			{
				CarPartMesh cPart = (CarPartMesh)part;
				cPart.m_fHealth = cPart.m_fMaxHealth * cPart.m_fPendantFactor * 0.5f;
				cPart.UpdateStateFromHealth(false);
			}
		}

		for (int iPartIdx=0;iPartIdx<m_aInstalledParts.size();++iPartIdx)
		{
			part = (ICarPart)m_aInstalledParts.get(iPartIdx);
			if ((part != null) && (part instanceof CarPartMesh) && !(part instanceof Wheel))
			{
				CarPartMesh cPart = (CarPartMesh)part;
				cPart.m_fHealth = cPart.m_fMaxHealth * cPart.m_fPendantFactor * 0.5f;
				cPart.UpdateStateFromHealth(false);
			}
		}
	}

	/**
	 * Steps the forced surface through -1 (off) and 0 to 41, wrapping both ways: down from -1
	 * gives 41 and up from 41 gives -1. The chosen surface's slide, accel and smoke FX names are
	 * shown on screen, and the surface field name goes to the track's debug message.
	 */
	void CycleForcedSurface(boolean _bDown)
	{
		if (_bDown)
			--m_nForcedSurfaceID;
		else
			++m_nForcedSurfaceID;

		if (m_nForcedSurfaceID < -1)
			m_nForcedSurfaceID = 41;
		if (m_nForcedSurfaceID == 42)
			m_nForcedSurfaceID = -1;

		String sInfo;
		if (m_nForcedSurfaceID == -1)
		{
			sInfo = "Forcing surface DISABLED";
			Tools.ShowInfoBottom("", GetModule());
		}
		else
		{
			sInfo = GameObject.GetFieldNameForIntValue(ESurfaceType.class, m_nForcedSurfaceID, null);
			if (m_nForcedSurfaceID >= 0)
				Tools.ShowInfoBottom(new StringBuffer().append("(").append(SurfaceDescription.GetSlideFXForSurface(m_nForcedSurfaceID, false)).append(",").append(SurfaceDescription.GetAccelFXForSurface(m_nForcedSurfaceID)).append(",").append(SurfaceDescription.GetSmokeFXForSurface(m_nForcedSurfaceID, false)).append(")").toString(), GetModule());
		}

		if (GetModule() instanceof TrackModule)
		{
			TrackModule cModule = (TrackModule)GetModule();
			cModule.ShowDbgMsg(sInfo);
		}
	}
	//DEVELOPER ONLY

	CarCamera GetCamera()
	{
		// This class has no camera; DoesCameraAllowFX treats null as allowing effects.
		return null;
	}

	////////////////////////////////////////
	void OnPartStateChanged(ICarPart cPart, int nState)
	{
		super.OnPartStateChanged(cPart, nState);

		// A front glass change refreshes the marks effect and state 2 turns the wipers off; a
		// wiper leaving good state is detached from the marks, and one returning to good is
		// reattached while the marks are generating.
		if (cPart != null)
		{
			// Update on front glass FX
			if (cPart instanceof Glass && cPart.GetID().equals("Front"))
			{
				UpdateOnFrontGlassMarks();

				// If front windshield broken turn wipers off
				if (nState == 2)
					TurnWipers(false);
			}

			if (
				cPart instanceof CarPartMesh &&
				cPart.GetInstallSlot() != null &&
				cPart.GetInstallSlot().equals(_LEFT_WIPER_SLOT) &&
				nState != CarPartMesh._PART_GOOD &&
				((CarPartMesh)cPart).m_ODEPart != null &&
				m_iCurrentOnFrontGlassFX != 0)
			{
				FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, null);
			}

			if (
				cPart instanceof CarPartMesh &&
				cPart.GetInstallSlot() != null &&
				cPart.GetInstallSlot().equals(_LEFT_WIPER_SLOT) &&
				nState == CarPartMesh._PART_GOOD &&
				((CarPartMesh)cPart).m_ODEPart != null &&
				m_iCurrentOnFrontGlassFX != 0 &&
				FXIsGenerationEnabled(m_iCurrentOnFrontGlassFX))
			{
				FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 0, ((CarPartMesh)cPart).m_ODEPart);
			}

			if (
				cPart instanceof CarPartMesh &&
				cPart.GetInstallSlot() != null &&
				cPart.GetInstallSlot().equals(_RIGHT_WIPER_SLOT) &&
				nState != CarPartMesh._PART_GOOD &&
				((CarPartMesh)cPart).m_ODEPart != null &&
				m_iCurrentOnFrontGlassFX != 0)
			{
				FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, null);
			}

			if (
				cPart instanceof CarPartMesh &&
				cPart.GetInstallSlot() != null &&
				cPart.GetInstallSlot().equals(_RIGHT_WIPER_SLOT) &&
				nState == CarPartMesh._PART_GOOD &&
				((CarPartMesh)cPart).m_ODEPart != null &&
				m_iCurrentOnFrontGlassFX != 0 &&
				FXIsGenerationEnabled(m_iCurrentOnFrontGlassFX))
			{
				FXGlassMarksWiper(m_iCurrentOnFrontGlassFX, 1, ((CarPartMesh)cPart).m_ODEPart);
			}
		}
	}

	/**
	 * Flags set by the break and repair methods; the G key reads m_bGlassesBroken to choose
	 * between them.
	 */
	boolean m_bGlassesBroken = false;
	boolean m_bLightsBroken = false;

	/**
	 * Breaks, or with bDestroy destroys, both the car's own glass list and any glass mounted on
	 * installed mesh parts.
	 */
	void BreakGlasses(boolean bDestroy)
	{
		for (int iGlassIdx=0; iGlassIdx<m_aGlass.size(); ++iGlassIdx)
		{
			if (bDestroy)
				((Glass)m_aGlass.get(iGlassIdx)).Destroy();
			else
				((Glass)m_aGlass.get(iGlassIdx)).Break();
		}

		ICarPart part;
		for (int iPartIdx=0;iPartIdx<m_aInstalledParts.size();++iPartIdx)
		{
			part = (ICarPart)m_aInstalledParts.get(iPartIdx);
			if ((part != null) && (part instanceof CarPartMesh))
			{
				CarPartMesh cPart = (CarPartMesh)part;
				if (cPart.m_aMountedParts != null)
				{
					for (int iMountedIdx=0;iMountedIdx < cPart.m_aMountedParts.size(); ++iMountedIdx)
					{
						Object cMountedPart = cPart.m_aMountedParts.get(iMountedIdx);
						if (cMountedPart instanceof Glass)
						{
							if (bDestroy)
								((Glass)cMountedPart).Destroy();
							else
								((Glass)cMountedPart).Break();
						}
					}
				}
			}
		}

		m_bGlassesBroken = true;
	}

	/**
	 * Breaks the controller's lights and any light mounted on an installed mesh part, and
	 * schedules RepairLights in 5 s.
	 */
	void BreakLights()
	{
		for (int iLightIdx=0; iLightIdx < m_LightsController.m_aLights.size(); ++iLightIdx)
			((Light)m_LightsController.m_aLights.get(iLightIdx)).SetBroken(true, false);

		ICarPart part;
		for (int iPartIdx=0; iPartIdx < m_aInstalledParts.size(); ++iPartIdx)
		{
			part = (ICarPart)m_aInstalledParts.get(iPartIdx);
			if ((part != null) && (part instanceof CarPartMesh))
			{
				CarPartMesh cPart = (CarPartMesh)part;
				if (cPart.m_aMountedParts != null)
				{
					for (int iMountedIdx=0; iMountedIdx < cPart.m_aMountedParts.size(); ++iMountedIdx)
					{
						Object cMountedPart = cPart.m_aMountedParts.get(iMountedIdx);
						if (cMountedPart instanceof Light)
							((Light)cMountedPart).SetBroken(true, false);
					}
				}
			}

		}
		CallMethodIn("RepairLights", 5f);
		m_bLightsBroken = true;
	}

	/**
	 * Cancels any scheduled RepairGlasses call, then repairs the same two sets of glass that
	 * BreakGlasses touches.
	 */
	void RepairGlasses()
	{
		DisableCallMethod("RepairGlasses");

		for (int iGlassIdx=0; iGlassIdx<m_aGlass.size(); ++iGlassIdx)
			((Glass)m_aGlass.get(iGlassIdx)).Repair();

		ICarPart part;
		for (int iPartIdx=0;iPartIdx<m_aInstalledParts.size();++iPartIdx)
		{
			part = (ICarPart)m_aInstalledParts.get(iPartIdx);
			if ((part != null) && (part instanceof CarPartMesh))
			{
				CarPartMesh cPart = (CarPartMesh)part;
				if (cPart.m_aMountedParts != null)
				{
					for (int iMountedIdx=0;iMountedIdx < cPart.m_aMountedParts.size(); ++iMountedIdx)
					{
						Object cMountedPart = cPart.m_aMountedParts.get(iMountedIdx);
						if (cMountedPart instanceof Glass)
							((Glass)cMountedPart).Repair();
					}
				}
			}
		}

		m_bGlassesBroken = false;
	}

	/**
	 * Cancels any pending scheduled RepairLights call, such as the one BreakLights sets, before
	 * repairing the same two sets of lights.
	 */
	void RepairLights()
	{
		DisableCallMethod("RepairLights");

		for (int iLightIdx=0; iLightIdx < m_LightsController.m_aLights.size(); ++iLightIdx)
			((Light)m_LightsController.m_aLights.get(iLightIdx)).SetBroken(false, false);

		ICarPart part;
		for (int iPartIdx=0;iPartIdx<m_aInstalledParts.size();++iPartIdx)
		{
			part = (ICarPart)m_aInstalledParts.get(iPartIdx);
			if ((part != null) && (part instanceof CarPartMesh))
			{
				CarPartMesh cPart = (CarPartMesh)part;
				if (cPart.m_aMountedParts != null)
				{
					for (int iMountedIdx=0;iMountedIdx < cPart.m_aMountedParts.size(); ++iMountedIdx)
					{
						Object cMountedPart = cPart.m_aMountedParts.get(iMountedIdx);
						if (cMountedPart instanceof Light)
							((Light)cMountedPart).SetBroken(false, false);
					}
				}
			}
		}

		m_bLightsBroken = false;
	}

	/**
	 * Dirt above 0.2 triggers automatic wiper passes at dirt x 0.2 per second: dirt 0.5 gives one
	 * pass every 10 s, dirt 1 one every 5 s. A pass starts only if the wipers are not already on,
	 * but the next time is scheduled either way.
	 */
	public void SetDirtLevel(float fDirtLevel)
	{
		super.SetDirtLevel(fDirtLevel);

		float fWiperFreq = -1f;

		if (fDirtLevel > 0.2f)
			fWiperFreq = fDirtLevel * 0.2f;
		else
			fWiperFreq = -1f;

		if (fWiperFreq > 0f)
		{
			float fCurrentTime = ODE_GetCurrentTime();
			if (m_fNextDirtAutoWiperTime < fCurrentTime)
			{
				if (!m_bWipersOn)
				{
					TurnWipers(true);
					TurnWipers(false);
				}
			
				m_fNextDirtAutoWiperTime = fCurrentTime + 1f / fWiperFreq;
			}
		}
	}

	/**
	 * The glass marks render only while both the inside-camera flag and mesh rendering are on.
	 */
	public void EnableCarMeshesRendering(boolean bEnable)
	{
		super.EnableCarMeshesRendering(bEnable);
		if (m_iCurrentOnFrontGlassFX != 0)
			FXEnableRendering(m_iCurrentOnFrontGlassFX, m_bCameraInsideFX && bEnable);
	}

//Showing player name over car

	void InitPlayerNameFXDef()
	{
		// Loads the shared name definition once for all cars.
		if (sm_sPlayerNameFX != null && sm_nFXPlayerNameStandardDefID == 0)
			sm_nFXPlayerNameStandardDefID = GameObject.FXLoadStandardDef(sm_sPlayerNameFX);
	}

	/**
	 * Creates at most one name effect per car, counts it in the shared instance total, and stores
	 * half the mesh height for positioning.
	 */
	void ShowPlayerName()
	{
		if (sm_nFXPlayerNameStandardDefID == 0)
			InitPlayerNameFXDef();

		if (m_nFXPlayerNameID != 0)
			return;

		Vector vExt1 = new Vector();
		Vector vExt2 = new Vector();
		GetMeshExtentsInWorld(vExt1, vExt2);
		m_fCarCenterDiff = Math.abs(vExt2.fY - vExt1.fY)/2.0f;

		m_nFXPlayerNameID = FXCreateStandard(sm_nFXPlayerNameStandardDefID, null, null, null, -1);
		++m_nFXPlayerNameInstances;
	}

	/**
	 * Deletes the effect and decrements the shared count only if it existed, so repeated calls
	 * change nothing.
	 */
	void HidePlayerName()
	{
		if (m_nFXPlayerNameID != 0)
		{
			FXDelete(m_nFXPlayerNameID);
			--m_nFXPlayerNameInstances;
		}
		m_nFXPlayerNameID = 0;
	}

	/**
	 * Hides this car's name and releases the shared definition once no car holds a name effect;
	 * does nothing if the definition was never loaded.
	 */
	void DestroyPlayerNameFX()
	{
		if (sm_nFXPlayerNameStandardDefID == 0)
			return;

		if (m_nFXPlayerNameID != 0)
		{
			HidePlayerName();
		}

		if (m_nFXPlayerNameInstances == 0)
		{
			GameObject.FXReleaseStandardDef(sm_nFXPlayerNameStandardDefID);
			sm_nFXPlayerNameStandardDefID = 0;
		}
	}

	Vector m_vTempCarPos = new Vector();
	Vector m_vTempCarUp = new Vector();
	float m_fLastNickUpdate = 0f;
	/**
	 * Seconds between nickname refreshes in UpdatePlayerNamePos.
	 */
	static float _TIME_BTW_UPDATE_NICK = 2f;

	/**
	 * Sets the text from the driver's network nick when more than 2 s have passed since
	 * m_fLastNickUpdate, returning without moving the name if the driver, its info or the nick is
	 * missing. The name goes half the mesh height along the car's up vector plus that half height
	 * and 50 straight up; a mesh 140 high gives 70 along car up plus 120 world up.
	 */
	void UpdatePlayerNamePos()
	{
		if (m_nFXPlayerNameID != 0)
		{
			float fTime = ODE_GetCurrentTime();
			if (fTime - m_fLastNickUpdate > _TIME_BTW_UPDATE_NICK)
			{
				if (GetDriver() == null || GetDriver().GetNetPlayerInfo() == null)
					return;
				String sNick = GetDriver().GetNetPlayerInfo().GetNick();
				if (sNick == null)
					return;
				FXSetText(m_nFXPlayerNameID, sNick);
			}

			this.GetPosition(m_vTempCarPos);
			this.GetUpVector(m_vTempCarUp);
			m_vTempCarUp.Mul(m_fCarCenterDiff);
			m_vTempCarPos.Add(m_vTempCarUp);
			m_vTempCarUp.Set(Vector.Up); //dependency Car Up is not required here
			m_vTempCarUp.Mul(m_fCarCenterDiff+_NICK_HEIGHT_OVER_CAR);
			m_vTempCarPos.Add(m_vTempCarUp);
			FXSetStartXForm(m_nFXPlayerNameID, m_vTempCarPos, null, null);
		}
	}


	//
	// Load save stuff
	//
	public void SGUpdate()
	{
		// After a save-game load, resets engine smoke state, deletes the instance emitters,
		// rescans engine dummies, makes sure definitions are loaded, asks exhaust parts to
		// recreate their effects and clears the timing fields; PostSGUpdate rebuilds the glass
		// marks at frame end.
		super.SGUpdate();
		
		m_bEngineSmokeEnabled = false;
		m_bEngineSmokeBonnetOpened = false;
		
		DestroyFXs();
		InitMeshElements();
		
		// Cleared so no emitter reset is pending from before the load.
		m_bFXResetAtNewPos = false;

		InitFXDefs();

		for (int iPartIdx=0;iPartIdx<m_aInstalledParts.size();++iPartIdx)
		{
			ICarPart cPart = (ICarPart)m_aInstalledParts.get(iPartIdx);
			if (cPart instanceof Exhaust)
			{
				((Exhaust)cPart).CreateFXs();
			}
		}

		//
		// Data
		m_fLastFlyingFragments1FXTime = -1f;
		m_fLastFlyingFragments2FXTime = -1f;
		m_fLastFlyingFragments3FXTime = -1f;

		m_fLastWaterWaveSoundTime = -1f;
		m_fLastWipersSoundTime = -1f;
		m_fLastUpsideDownTime = -1f;
		m_fNextDirtAutoWiperTime = -1f;

		m_nGlassSoundsCount = 0;
		m_fNextAccelSoundTime = -1f;

		// UpdateOnFrontGlassMarks runs at the end of the frame rather than during the load update.
		CallOnFrameEnd("PostSGUpdate");
	}

	void PostSGUpdate()
	{
		UpdateOnFrontGlassMarks();
	}
}
