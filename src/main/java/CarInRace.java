/*
 * Runs one car through a race on top of CarReplayable. InitCar binds the car to its Race,
 * RaceDriver and CarInfo, builds the driver and co-driver meshes with jointed physics head
 * spheres, and sets up camera, controller, tracer and sounds; Start then schedules the periodic
 * wear-out and temperature updates. After each physics step, OnODEPostUpdate updates sounds and
 * driver animation. For cars this machine does not own, it also smooths the replicated body state,
 * using the last-frame arrays that StoreLastODEState, RestoreLastODEState and OnODEStateReceived
 * share. Respawns go through delayed automatic or manual requests followed by a stop penalty. On
 * network races, part health, lights, horn, explosions, respawns and checkpoints travel between
 * server and clients as numbered messages dispatched by OnMessage, and the server relays client
 * reports onward; on a client, ClientDriverReplicated and ClientRaceReplicated call InitCar once
 * the driver and race objects arrive.
 */
import java.util.ArrayList;

/**
 * Its input entry points, such as Accelerate, Say and SwitchRoadLights, call the CarReplayable
 * versions and add network, sound or engine-start behaviour around them.
 */
public class CarInRace extends CarReplayable implements EInputTarget
{
    /**
     * Same value, 0, as DMT_PATRIOT, so the field's initial value coincides with the first id.
     */
    static final int DMT_DEFAULT = 0;

    /**
     * Driver-mod ids are contiguous offsets from 0: four blocks of five (a base id plus its _UP1
     * to _UP4 ids, at 0-4, 5-9, 10-14 and 15-19), then 20 and 21.
     */
    static final int DMT_PATRIOT = 0;
    static final int DMT_PATRIOT_UP1 = DMT_PATRIOT + 1;
    static final int DMT_PATRIOT_UP2 = DMT_PATRIOT + 2;
    static final int DMT_PATRIOT_UP3 = DMT_PATRIOT + 3;
    static final int DMT_PATRIOT_UP4 = DMT_PATRIOT + 4;
    static final int DMT_BUHANKA = DMT_PATRIOT + 5;
    static final int DMT_BUHANKA_UP1 = DMT_PATRIOT + 6;
    static final int DMT_BUHANKA_UP2 = DMT_PATRIOT + 7;
    static final int DMT_BUHANKA_UP3 = DMT_PATRIOT + 8;
    static final int DMT_BUHANKA_UP4 = DMT_PATRIOT + 9;
    static final int DMT_HUNTER = DMT_PATRIOT + 10;
    static final int DMT_HUNTER_UP1 = DMT_PATRIOT + 11;
    static final int DMT_HUNTER_UP2 = DMT_PATRIOT + 12;
    static final int DMT_HUNTER_UP3 = DMT_PATRIOT + 13;
    static final int DMT_HUNTER_UP4 = DMT_PATRIOT + 14;
    static final int DMT_PICKUP = DMT_PATRIOT + 15;
    static final int DMT_PICKUP_UP1 = DMT_PATRIOT + 16;
    static final int DMT_PICKUP_UP2 = DMT_PATRIOT + 17;
    static final int DMT_PICKUP_UP3 = DMT_PATRIOT + 18;
    static final int DMT_PICKUP_UP4 = DMT_PATRIOT + 19;
    static final int DMT_PROTO1 = DMT_PATRIOT + 20;
    static final int DMT_PROTO2 = DMT_PATRIOT + 21;

    /**
     * One past the highest id, 21 + 1 = 22, so valid ids run from 0 to DMT_MAX - 1; an id added
     * after DMT_PROTO2 needs this expression updated.
     */
    static final int DMT_MAX = DMT_PROTO2 + 1;
    /**
     * Copied from CarInfo.m_DriverModID in InitCar; holds DMT_DEFAULT until then.
     */
    int m_DriverModID = DMT_DEFAULT;

    // -------------------- ENVIRONMENT SOUNDS -------------------- //

    boolean m_bNoSoundEffect = false;

    // -------------------- ENGINE SOUND -------------------- //

    float fEngineTransY = 100.f;
    float fEngineTransZ = 260.f;

    /**
     * Created in OnCreate, bound to a sound set by SetEngineSound, ticked with the frame interval
     * in OnFrame and deleted in OnDestroy; OnFrame and SGUpdate use it without a null check, so it
     * must exist while the car is active.
     */
    EngineSounds m_cEngineSounds = null;
    /**
     * Created with the object, bound to this car in InitCar and SGUpdate, updated every
     * OnODEPostUpdate, and set to null in OnDestroy after its sounds are detached.
     */
    CarSounds m_cEnvSounds = new CarSounds();

    // ------------------------- VARIOUS ------------------------//

    public static final String _LIGHTS_ON_OFF_SOUND = "lights_on_off";
    /**
     * Set from the camera in CameraChanged and cleared by SGUpdate; SwitchRoadLights plays the
     * lights click only while this is true and the car sound mode is full.
     */
    boolean m_bCameraInsideSound = false;
    /**
     * Set for local ghost cars in InitCar and whenever TurnOffEngine stops a running engine;
     * TurnOnEngine clears it only when the driver's engine is not out of order. Saved and loaded
     * with the chunk.
     */
    boolean m_bNoEngineSound = false;

    /**
     * Physics time of the last Start or OnPhysicsUpdate; persisted in the save chunk.
     */
    float m_fLastUpdateStartTime = 0.f;


    // ----------- Car Info Stuff --------------

    int m_iCarIndex = 0;
	
    /**
     * Only OnWater reads it: when false, sinking past the depth limit does not force a respawn.
     */
    boolean m_bRespawnEnabled = true;

    // ---------------- Driver -------------------

    RaceDriver m_Driver = null;

    // ---------------- Race --------------------

    Race m_Race = null;

    Race GetRace()
    {
	return m_Race;
    }

    /**
     * Null in non-network races, so callers such as SendClientInitInfo and ShowCheckpointInfo
     * check the result or the race type first.
     */
    RaceNet GetRaceNet()
    {
	return (m_Race instanceof RaceNet) ? (RaceNet)m_Race : null;
    }

    // ---------------- LERP -----------------------

    boolean  m_bNetInterpolation = true;
    /**
     * False until StoreLastODEState first runs; RestoreLastODEState, HackForWheels and
     * RememberShiftAndRotation do nothing, and IsInterpolationAllowed refuses, until it is set.
     */
    boolean  m_bLastODEStateStored = false;

    // -------------------- Camera ---------------------------

    CarCamera m_Camera = null;

    /**
     * True only while CarRespawned runs from Respawn; CarRespawned clears it right after its
     * superclass call.
     */
    boolean m_bSpawning = false;

    /**
     * Respawn and CarRespawned each call the camera's Fade with this duration, with opposite flag
     * values.
     */
    static float  _HALF_FADE_TIME = 0.5f;
    /**
     * Periods of the UpdatePartsWearOut and UpdateTemperatureOnHUD repeats that Start and UnPause
     * schedule.
     */
    static float  _WEAROUT_UPDATE_TIME = 1.0f;
    static float  _TEMPERATURE_UPDATE_TIME = 0.1f;

    /**
     * Set by Pause and cleared by UnPause, which also cancel and reschedule the two periodic
     * updates.
     */
    boolean m_bPaused = false;
    /**
     * True from PrepareToReplayPlaying until the next Start or SGUpdate; while it is set, OnFrame
     * skips force feedback, deep water does not respawn the car and EngineOutOfOrder does nothing.
     */
    boolean m_bPlayingReplay = false;
    /**
     * When set, the next OnODEPostUpdate respawns immediately; Respawn clears it.
     */
    boolean m_bMustRespawn = false;

    /**
     * Set by ApplyGhostMode. While it is true, clients ignore part and wheel health from the
     * server, and the server ignores client reports unless m_bHandleClientsPartDamage is also
     * true.
     */
    boolean m_bNetRaceWithoutPartDamage = false;

    // ----------------- Car Tracer Stuff -------------------

    ICarTracer m_CarTracer = null;

    /**
     * Returns the same field as GetCarTracer; GetHUD falls back to it without a null check.
     */
    ICarTracer GetTracer()
    {
	return m_CarTracer;
    }

    // ------------------------------------------------------- //
    // driver's/codriver's meshes
    // ------------------------------------------------------- //
    MeshObject	m_cDriverMesh = null;

    /**
     * Invisible physics sphere jointed to the car body at the driver's head; UpdateDriverAnim
     * turns its tilt into head animation frames.
     */
    XRActorSimplePhysics	m_cDriverODEHead = null;

    /**
     * Name of the seat element the driver mesh hangs from; GetDriverSeatDummyPos resolves it to an
     * element id and caches that id.
     */
    String m_sDriverSeatDummy = "DDriver";
    /**
     * Id of the joint between car body and driver head; 0 means not created yet, and
     * UpdateDriverAnim keeps retrying TryToJointHead while it stays 0.
     */
    int		m_iDriverHeadJoint = 0;

    MeshObject	m_cCoDriverMesh = null;
    /**
     * Co-driver counterparts of the driver fields above; InitCar builds the co-driver mesh only
     * for network ghost cars.
     */
    XRActorSimplePhysics	m_cCoDriverODEHead = null;
    String m_sCoDriverSeatDummy = "DPilot";
    int		m_iCoDriverHeadJoint = 0;

    // driver's anim

    public int m_iTurnLeftFirstFrame = 0;
    /**
     * Frame ranges read from the driver mesh in CreateAndAttachDriverMesh. Each NumFrames is last
     * frame minus first frame, so first + NumFrames is the last frame and a 0..1 weight maps
     * linearly onto the range. The co-driver code reuses the driver's head and death ranges.
     */
    public int m_iTurnLeftNumFrames	= 0;
    public int m_iTurnRightFirstFrame = 0;
    public int m_iTurnRightNumFrames = 0;
    public int m_iHeadLeftFirstFrame = 0;
    public int m_iHeadLeftNumFrames = 0;
    public int m_iHeadRightFirstFrame = 0;
    public int m_iHeadRightNumFrames = 0;
    public int m_iHeadForwardFirstFrame = 0;
    public int m_iHeadForwardNumFrames = 0;
    public int m_iHeadBackwardFirstFrame = 0;
    public int m_iHeadBackwardNumFrames = 0;
    public int m_iDeathFirstFrame = 0;
    public int m_iDeathNumFrames = 0;
    public int m_iGearBoxFirstFrame = 0;
    public int m_iGearBoxNumFrames = 0;
    /**
     * Progress counter of the gear-change hand animation: -1 when idle, set to 0 by
     * PlayChangeGearAnim and advanced by 2 on each SetDriverFrame call until it returns to -1.
     */
    public int m_nChangeGearFrame = -1;
    /**
     * Length, in counter units, of both the blend from steering into the gear-box frames and the
     * blend back.
     */
    static int _NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH = 10;

    // heads ODE stuff
    public float m_fHeadFrictionForceForwardBackward = 10000000000.0f;
    /**
     * Values applied to the head joint in TryToJointHead: the LeftRight pair goes to the first
     * (forward) joint axis and the ForwardBackward pair to the second (left) axis.
     */
    public float m_fHeadFrictionForceLeftRight = 100.0f;
    public float m_fHeadStopCFMForwardBackward = 0.5f;
    public float m_fHeadStopCFMLeftRight = 0.7f;

    /**
     * Seat-to-head offset in driver-mesh local space, measured once when the mesh is attached;
     * GetDriverHeadFixedPos rotates it back into world space, and it is saved with the chunk.
     */
    Vector m_vDriverHeadLocalShift = null;

    /**
     * Recomputed in InitCar: off on dedicated servers, and on network modules true only at best
     * LOD 0. Antennas follow the same rule.
     */
    boolean m_bSimulateHeads = true;
    boolean m_bSimulateAntennas = true;

    /**
     * Radius of both head spheres; TryToJointHead also lifts each sphere by its radius above the
     * Head element.
     */
    float m_fODEHeadRadius = 10.0f;

    // last frame ODE state of the body and the wheels
    float[]	m_afLastFrameODEQuat = { 0.0f, 0.0f, 0.0f, 1.0f };
    /**
     * Main-body pose and velocities from the last StoreLastODEState; used to rewind after a
     * replicated state arrives and to measure the size of its jump.
     */
    Vector m_vLastFrameODEPos = new Vector(0,0,0);
    Vector m_vLastFrameODELinVel = new Vector(0,0,0);
    Vector m_vLastFrameODEAngVel = new Vector(0,0,0);
    Vector m_vLastFrameODEForce = new Vector(0,0,0);
    Vector m_vLastFrameODETorque = new Vector(0,0,0);

    /**
     * Per-wheel copies of the same state, indexed 0 to 3 like m_aPhysicsWheels; the store and
     * restore loops assume exactly four wheels.
     */
    float[][]	m_aafWheelLastFrameODEQuat =
    {
	{ 0.0f, 0.0f, 0.0f, 1.0f },
	{ 0.0f, 0.0f, 0.0f, 1.0f },
	{ 0.0f, 0.0f, 0.0f, 1.0f },
	{ 0.0f, 0.0f, 0.0f, 1.0f }
    };
    Vector[] m_avWheelLastFrameODEPos =
    {
	new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0)
    };
    Vector[] m_avWheelLastFrameODELinVel =
    {
	new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0)
    };
    Vector[] m_avWheelLastFrameODEAngVel =
    {
	new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0)
    };
    Vector[] m_avWheelLastFrameODEForce =
    {
	new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0)
    };
    Vector[] m_avWheelLastFrameODETorque =
    {
	new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0),new Vector(0,0,0)
    };

    // Interpolation stuff
    public float	m_fPositionInterpolationFactor = 0.03f;
    /**
     * Fractions of the remaining correction that ApplyInterpolatedShiftAndRotation applies per
     * post-update: 3% of the position gap, a 25% slerp toward the target rotation and 70% of the
     * velocity gap.
     */
    public float	m_fRotationInterpolationFactor = 0.25f;
    public float	m_fSpeedInterpolationFactor = 0.7f;

    /**
     * Position gap between the replicated state and the rewound local state; shrinks geometrically
     * as each smoothing step applies part of it.
     */
    Vector	m_vInterpolatedShift = new Vector(0,0,0);
    Vector	m_vSpeedShift = new Vector(0,0,0);
    /**
     * Target rotation quaternion; the identity (0,0,0,1) means no rotation is pending, which is
     * why Respawn and the non-interpolating paths reset it to that value.
     */
    float[]	m_afDestinationRotation = { 0.0f, 0.0f, 0.0f, 1.0f };

    /**
     * Squared limit, 400 units squared = 160000, beyond which a replicated jump is applied
     * directly instead of interpolated.
     */
    float	m_fMaxInterpolationDistance2 = (400.0f*400.f);

    // Car Finished The Race
    boolean m_bCarFinishedTheRace = false;

    // sliding sound
    static final float	_MIN_SLIDE_SPEED_TO_SOUND_SLIDE = 100.0f;
    static final float	_MAX_SLIDE_SPEED_TO_SOUND_SLIDE = 800.0f;
    float				m_fMinSoundSlideVolume = 0.3f;
    static float		_SLIDE_SOUND_OUTSIDE_VOLUME_MUL = 0.8f;

    /**
     * Server-side reference snapshot of this car's physics parameters; InitCar creates it only
     * when this machine is the authority and does not own the car, and client reports are checked
     * against it.
     */
    CarPhysicsInfo	 m_cCarPhysicsInfo = null;

    /**
     * Test emitter created by CreateSoundTester; OnFrame moves it around the car.
     */
    MeshObject m_cSoundTester = null;
    int m_iTestSound = 0;
    int nTempPhisicsParams = 0;
    /**
     * Gear seen at the previous post-update; it is -1 before the first update and after SGUpdate,
     * so no gear-change animation starts on that first frame.
     */
    int m_iLastGear = -1;

    // -------------------- CONSTRUCTION -------------------- //

    public CarInRace()
    {
	m_bMenuMode = false;
    }

    /**
     * Creates the engine sound object right after base creation, so that SetEngineSound, called
     * from InitCar, finds it.
     */
    public void OnCreate()
    {
	super.OnCreate();

	ActivateOnModuleGridIndependent();

	m_cEngineSounds = (EngineSounds)CreateObject("EngineSounds");

	GameObject.CrashLogInfo("CarInRace.OnCreate(), time "+GetTime());
    }

    /**
     * Creates at most one looping 3D test sound at the car's position; while it exists, later
     * calls do nothing.
     */
    public void CreateSoundTester()
    {
	if(m_cSoundTester == null)
	{
	    m_cSoundTester = (MeshObject)CreateObject("MeshObject");

	    m_iTestSound = m_cSoundTester.PlaySound3D("click.wav", true);

	    m_cSoundTester.ActivateOnModule();
	    m_cSoundTester.ClearFlag(1);

	    m_cSoundTester.SetPosition(GetPosition());
	    GameObject.SetSoundPosition(m_iTestSound, GetPosition());
	}
    }	 

    // --------------------------------------------------------------------- //
    // CREATE and DESTROY the CAR                                            //
    // --------------------------------------------------------------------- //

    static int nHackSplitScreenControls = 0;
    int m_nDriverSeatDummyID = -1;
			

    /**
     * The seat element id is cached once it resolves to a non-negative value; while the element
     * cannot be found, the lookup repeats and vPos is left unchanged.
     */
    public void GetDriverSeatDummyPos( Vector vPos)
    {
	if(m_nDriverSeatDummyID == -1) m_nDriverSeatDummyID = GetElementID(m_sDriverSeatDummy);
	if(m_nDriverSeatDummyID >= 0)		   GetElementPos(m_nDriverSeatDummyID, vPos);
    }


    /**
     * Copies the world position of the driver mesh's Head element into vPos; does nothing without
     * a driver mesh, a target vector or a Head element.
     */
    public void GetDriverHeadPos( Vector vPos)
    {
	if (m_cDriverMesh == null || vPos == null) return;
	int iHeadElement = m_cDriverMesh.GetElementID("Head");
	if ( iHeadElement >= 0 )	vPos.Set(m_cDriverMesh.GetElementPos( iHeadElement ));
    }

    /**
     * Head position taken from the seat rather than the animated head: seat position plus the
     * stored local shift turned into world space, so head animation does not move the result.
     */
    public void GetDriverHeadFixedPos( Vector vPos)
    {
	if (m_cDriverMesh == null || m_vDriverHeadLocalShift == null || vPos == null) return;

	GetDriverSeatDummyPos(vPos);

	vPos.Add(m_cDriverMesh.VectorLocalToWorld(m_vDriverHeadLocalShift));
    }


    // ----------------------------------------- AttachDriverMesh ----------------------------------------- //

    public void AttachDriverMesh()
    {
	// The mesh is parented to the seat element; if the car has no such element, the mesh stays
	// unattached.
	if (m_sDriverSeatDummy == null || m_cDriverMesh == null) return;

	int seat = GetElementID(m_sDriverSeatDummy);
	if (seat >= 0) AttachChild(m_cDriverMesh, seat);
    }

    // ----------------------------------------- AttachCoDriverMesh ----------------------------------------- //

    public void AttachCoDriverMesh()
    {
	if (m_sCoDriverSeatDummy == null || m_cCoDriverMesh == null) return;

	int seat = GetElementID(m_sCoDriverSeatDummy);
	if (seat >= 0) AttachChild(m_cCoDriverMesh, seat);
    }

    /**
     * Builds the driver mesh from the RaceDriver's mesh file, caches its animation frame ranges,
     * parents it to the seat, records the seat-to-head offset and creates the head sphere. Without
     * a driver, an empty mesh name is used.
     */
    void CreateAndAttachDriverMesh()
    {
	// Created without initialisation so MeshName can be set before InitObject loads the mesh.
	m_cDriverMesh = (MeshObject)CreateObjectNoInit("MeshObject");

	String MeshName = "";
	if( m_Driver != null )
	{
	    MeshName = m_Driver.GetMeshFileName();
	    
	    System.out.println("CreateAndAttachDriverMesh = ====================================== "+MeshName);
	}
	m_cDriverMesh.MeshName = MeshName;
	m_cDriverMesh.InitObject();

	m_cDriverMesh.ActivateOnModule();

 	m_cDriverMesh.ClearFlag(4353);

	int nAnim;

	// Each named animation on the unnamed track gives a first frame and a length; the steering,
	// head, death and gear-box code later maps weights onto these ranges.
	nAnim = m_cDriverMesh.GetAnimID( "" , "Left" );
	m_iTurnLeftFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iTurnLeftNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iTurnLeftFirstFrame;

	nAnim = m_cDriverMesh.GetAnimID( "" , "Right" );
	m_iTurnRightFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iTurnRightNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iTurnRightFirstFrame;

	nAnim = m_cDriverMesh.GetAnimID( "" , "HeadLeft" );
	m_iHeadLeftFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iHeadLeftNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iHeadLeftFirstFrame;

	nAnim = m_cDriverMesh.GetAnimID( "" , "HeadRight" );
	m_iHeadRightFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iHeadRightNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iHeadRightFirstFrame;

	nAnim = m_cDriverMesh.GetAnimID( "" , "HeadForward" );
	m_iHeadForwardFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iHeadForwardNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iHeadForwardFirstFrame;

	nAnim = m_cDriverMesh.GetAnimID( "" , "HeadBackward" );
	m_iHeadBackwardFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iHeadBackwardNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iHeadBackwardFirstFrame;

	nAnim = m_cDriverMesh.GetAnimID( "" , "Death" );
	m_iDeathFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iDeathNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iDeathFirstFrame;

	nAnim = m_cDriverMesh.GetAnimID( "" , "GearBox" );
	m_iGearBoxFirstFrame = m_cDriverMesh.GetFirstFrame(nAnim);
	m_iGearBoxNumFrames = m_cDriverMesh.GetLastFrame(nAnim) - m_iGearBoxFirstFrame;

	// Attached before measuring, so the head position below is read with the mesh already placed
	// at the seat.
	AttachDriverMesh(); 

	// fixed relative position between head and seat
	Vector vHeadPos = new Vector(0,0,0), vSeatPos = new Vector(0,0,0);
	// Both positions are in world space; converting their difference into mesh-local space keeps
	// it valid as the car rotates.
	GetDriverHeadPos(vHeadPos);
	GetDriverSeatDummyPos(vSeatPos);

	// seat to head
	m_vDriverHeadLocalShift = vHeadPos.Sub2(vSeatPos);
	// transform to be relative to the driver mesh
	m_vDriverHeadLocalShift = m_cDriverMesh.VectorWorldToLocal(m_vDriverHeadLocalShift);

	// create and attach the ODE sphere to the head
	CreateDriverODEHead(m_cDriverMesh);
    }

    /**
     * Builds the co-driver mesh from a fixed mesh and skin, attaches it to the co-driver seat and
     * creates its head sphere; no animation ranges are read, because the co-driver animation uses
     * the driver's.
     */
    void CreateAndAttachCoDriverMesh()
    {
	m_cCoDriverMesh = (MeshObject)CreateObjectNoInit("MeshObject");

	m_cCoDriverMesh.MeshName = "Pilot.3da";
	m_cCoDriverMesh.SkinName = "Pilot";

	m_cCoDriverMesh.InitObject();
	m_cCoDriverMesh.ActivateOnModule();

	m_cCoDriverMesh.ClearFlag(4353);

	AttachCoDriverMesh();

	// create and attach the ODE sphere to the head
	CreateCoDriverODEHead(m_cCoDriverMesh);
    }

    /**
     * Creates the invisible head sphere for the driver and joints it to the car body; it is
     * skipped when a sphere already exists or head simulation is off. Volume type, size and joint
     * type are set before InitObject, between creation and initialisation.
     */
    void CreateDriverODEHead(MeshObject cMesh)
    {
	if (m_cDriverODEHead != null) return;
	if (!m_bSimulateHeads) return;

	XRActorSimplePhysics cODEHead = null;

	cODEHead = (XRActorSimplePhysics)cMesh.CreateObjectNoInit("XRActorSimplePhysics");
	cODEHead.SetName(GetName()+"_"+"DriverHead");

	cODEHead.MeshName = "data\\interface\\wykrzyknik.3da";

	cODEHead.m_eVolumeType = new EODESimplePhysicsVolume(EODESimplePhysicsVolume.SPHERE);
	cODEHead.m_vFixedSizes = new Vector(m_fODEHeadRadius, 0.f,0.f);
	cODEHead.m_eJointType = new EODESimplePhysicsJointType(EODESimplePhysicsJointType.NONE);	    

	cODEHead.InitObject();
	cODEHead.ClearFlag( 8 );
	cODEHead.ODE_SetControlMode( 0, 0 );
	cODEHead.ActivateOnModule();

	// Puts both meshes back on the first death frame before the Head element's pose is sampled
	// below.
	CancelDriversDeathAnim();

	// The sphere takes the Head element's pose; without a Head element it keeps its default
	// placement.
	int iHeadElement = cMesh.GetElementID( "Head" );
	if ( iHeadElement >= 0 )
	{
	    cODEHead.FromUpForwardPos(
		cMesh.GetElementUpVector( iHeadElement ),
		cMesh.GetElementForwardVector( iHeadElement ),
		cMesh.GetElementPos( iHeadElement ) );
	}

	// No collision response, no damping and no auto-sleep keep the sphere moving freely every
	// step, and UpdateDriverAnim reads its orientation.
	cODEHead.SetCollisionResponseOff();
	cODEHead.m_bWakeUpDisabled = false;
	cODEHead.EnablePhysicsImmediately();
	cODEHead.ODE_SetLinearAbsorber(0.0f); // NO ABSORPTION
	cODEHead.ODE_SetAngularAbsorber(0.0f); // NO ABSORPTION
	cODEHead.ODE_SetAutoDisableVels(0.f,0.f,0.f); // DISABLE SLEEP
	cODEHead.SetBodyMass(           5.0f );
	cODEHead.EnableRendering(false); // DON'T RENDER THE BALL
	cODEHead.m_bRotationWhistleSoundEnabled = false;

	// The joint is only made when none is recorded; if TryToJointHead returns 0 because there is
	// no Head element, UpdateDriverAnim retries later.
	if( m_iDriverHeadJoint == 0 )
	{
	    m_iDriverHeadJoint = TryToJointHead(cMesh, cODEHead) ;
	}

	cODEHead.ODE_GeomSetCategoryBits(0, 0x0004);

	m_cDriverODEHead = cODEHead;
    }

    /**
     * Same construction as the driver head, but with mass 4.0 instead of 5.0 and its own joint
     * field.
     */
    void CreateCoDriverODEHead(MeshObject cMesh)
    {
	if(m_cCoDriverODEHead != null) return;
	if(!m_bSimulateHeads) 	return;

	XRActorSimplePhysics cODEHead = null;

	cODEHead = (XRActorSimplePhysics)cMesh.CreateObjectNoInit("XRActorSimplePhysics");
	cODEHead.SetName(GetName() + "_" + "CoDriverHead");

	cODEHead.MeshName = "data\\interface\\wykrzyknik.3da";

	cODEHead.m_eVolumeType = new EODESimplePhysicsVolume(EODESimplePhysicsVolume.SPHERE);
	cODEHead.m_vFixedSizes = new Vector(m_fODEHeadRadius,0.f,0.f);
	cODEHead.m_eJointType  = new EODESimplePhysicsJointType( EODESimplePhysicsJointType.NONE );

	cODEHead.InitObject();
	cODEHead.ClearFlag( 8 );
	cODEHead.ODE_SetControlMode( 0, 0 );
	cODEHead.ActivateOnModule();

	CancelDriversDeathAnim();

	int iHeadElement = cMesh.GetElementID( "Head" );
	if ( iHeadElement >= 0 )
	{
	    cODEHead.FromUpForwardPos(
		cMesh.GetElementUpVector( iHeadElement ),
		cMesh.GetElementForwardVector( iHeadElement ),
		cMesh.GetElementPos( iHeadElement ) );
	}

	cODEHead.SetCollisionResponseOff();
	cODEHead.m_bWakeUpDisabled = false;
	cODEHead.EnablePhysicsImmediately();
	cODEHead.ODE_SetLinearAbsorber(0.0f); // NO ABSORPTION
	cODEHead.ODE_SetAngularAbsorber(0.0f); // NO ABSORPTION
	cODEHead.ODE_SetAutoDisableVels(0.f,0.f,0.f); // DISABLE SLEEP
	cODEHead.SetBodyMass(           4.0f );
	cODEHead.EnableRendering(false); // DON'T RENDER THE BALL
	cODEHead.m_bRotationWhistleSoundEnabled = false;

	if( m_iCoDriverHeadJoint == 0 ) m_iCoDriverHeadJoint = TryToJointHead(cMesh, cODEHead);

	cODEHead.ODE_GeomSetCategoryBits(0, 0x0004);

	m_cCoDriverODEHead = cODEHead;
    }

    /**
     * Aligns the sphere with the mesh, lifts it by its radius above the Head element, and creates
     * a universal joint between the car's main body and the sphere, anchored at the head. Returns
     * the joint id, or 0 when there is no sphere or no Head element.
     */
    int TryToJointHead(MeshObject cMesh, XRActorSimplePhysics cODEHead )
    {
	int iHeadJoint = 0;
	if(cODEHead == null)	return iHeadJoint;

	int iHeadElement = cMesh.GetElementID("Head");
	if( iHeadElement < 0 )	return iHeadJoint;
	Vector vPos;
	vPos = cMesh.GetElementPos(iHeadElement);

	// rotate the head body to have the same rotation as the mesh
	Vector vLeft	= cMesh.GetLeftVectorVolatile();
	Vector vUp	= cMesh.GetUpVectorVolatile();
	Vector vForward = cMesh.GetForwardVectorVolatile();

	// Row-major 3x3 rotation whose rows are the mesh's left, up and forward vectors.
	float[] afRotation33 = new float[9];
	afRotation33[0] = vLeft.fX;		afRotation33[1] = vLeft.fY;		afRotation33[2] = vLeft.fZ;
	afRotation33[3] = vUp.fX;		afRotation33[4] = vUp.fY;		afRotation33[5] = vUp.fZ;
	afRotation33[6] = vForward.fX;	afRotation33[7] = vForward.fY;	afRotation33[8] = vForward.fZ;
	cODEHead.ODE_BodySetRotation(cODEHead.m_iBody, afRotation33); 

	// now change the position, shifted up by the sphere radius
	cODEHead.ODE_BodySetPosition( cODEHead.m_iBody,
	    vPos.Add2((cMesh.GetUpVector()).Mul2(cODEHead.ODE_GeomSphereGetRadius(cODEHead.m_iGeom))));

	// now joint the head with the car
	iHeadJoint = cODEHead.ODE_JointCreateUniversal( "DriverHeadJoint", 0);
	// The car's main body comes first in the joint and the sphere second; the anchor is the Head
	// element itself, one radius below the sphere centre, so the sphere swings about that point.
	cODEHead.ODE_JointAttach( iHeadJoint, m_iCarMainBody, cODEHead.m_iBody );

	// first set the anchor
	cODEHead.ODE_JointSetUniversalAnchor( iHeadJoint, vPos );

	// AXIS 1 (forward axis)
	Vector vAxis1 = cMesh.GetLeftVector().Mul2(0.f);
	vAxis1.Add((cMesh.GetUpVector()).Mul2(0.f));
	vAxis1.Add((cMesh.GetForwardVector()).Mul2(1.f));

	// AXIS 2 (left axis)
	Vector vAxis2 = cMesh.GetLeftVector().Mul2(1.f);
	vAxis2.Add((cMesh.GetUpVector()).Mul2(0.f));
	vAxis2.Add((cMesh.GetForwardVector()).Mul2(0.f));

	cODEHead.ODE_JointSetUniversalAxis1( iHeadJoint, vAxis1 );
	cODEHead.ODE_JointSetUniversalAxis2( iHeadJoint, vAxis2 );		    

	// first axis params
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 6, 1e-07f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 0, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 1, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 5, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 2, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 3, m_fHeadFrictionForceLeftRight);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 8, m_fHeadStopCFMLeftRight);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 7, 0.25f);

	// second axis params
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 262, 1e-07f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 256, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 257, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 261, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 258, 0.f);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 259, m_fHeadFrictionForceForwardBackward);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 264, m_fHeadStopCFMForwardBackward);
	cODEHead.ODE_JointSetUniversalParam( iHeadJoint, 263, 0.25f);

	// The sphere is parented to the mesh last, after its body pose and joint are set.
	cODEHead.AttachAsChildTo( cMesh );

	return iHeadJoint;
    }

    /**
     * Profiler slot handles shared by all cars; they are registered on the first InitCar, which is
     * detected by nP1 still being 0.
     */
    static int nP1 = 0;
    static int nP2 = 0;
    static int nP3 = 0;
    static int nP4 = 0;
    static int nP5 = 0;
    static int nP6 = 0;
    static int nP7 = 0;

    /**
     * Durations of the last InitCar's profiled sections, written to the crash log at its end.
     */
    static float fP1 = 0f; 
    static float fP2 = 0f; 
    static float fP3 = 0f; 
    static float fP4 = 0f; 
    static float fP5 = 0f; 
    static float fP6 = 0f; 
    static float fP7 = 0f; 

    /**
     * Car quality from the player's settings, refreshed by UpdateCarDetails. A non-zero value
     * hides driver meshes on remote cars in InitCar, and the value 1 also keeps remote road lights
     * off.
     */
    int m_nCarDetails = 1;

    /**
     * Called directly for local cars and from ClientRaceReplicated on clients. The driver gets the
     * car before super.InitCar; the head-simulation flag is final before the driver mesh and its
     * sphere are created; and the tracer is created before the start position is set through it.
     */
    public void InitCar( Race cRace, RaceDriver cDriver, CarInfo cCarInfo )
    {
	if( nP1 == 0 )
	{
	    nP1 = ProfileAdd( "car_load", "p1" );
	    nP2 = ProfileAdd( "car_load", "p2" );
	    nP3 = ProfileAdd( "car_load", "p3" );
	    nP4 = ProfileAdd( "car_load", "p4" );
	    nP5 = ProfileAdd( "car_load", "p5" );
	    nP6 = ProfileAdd( "car_load", "p6" );
	    nP7 = ProfileAdd( "car_load", "p7" );
	}

	GameObject.CrashLogInfo("[CarInRace.InitCar] bNetIsOwner="+bNetIsOwner+", time="+GetTime()+"\n");

	ProfileBegin(nP6);
	// --------------------------------
	m_Race = cRace;
	m_Driver = cDriver;
	m_DriverModID = cCarInfo.m_DriverModID;
	
	cDriver.SetCar( this );  

	// Applied here so GetBestLOD below reflects the current quality, and applied again at the end.
	UpdateCarDetails();

	TrackModule cMod = (TrackModule)GetModule();

	// Remote network cars simulate antennas only at best LOD 0; dedicated servers simulate neither
	// antennas nor heads.
	if( cMod.IsNetModule() )    
	{
	    m_bSimulateAntennas = ((GetBestLOD() == 0) ? true : false);
	} 
	else 
	{      
	    m_bSimulateAntennas = true;
	}
	if( GameObject.IsDedicatedServer() ) 
	{ 
	    m_bSimulateAntennas = false; 
	    m_bSimulateHeads = false; 
	}

	ProfileBegin(nP1);

	super.InitCar( cRace,cDriver, cCarInfo );

	fP1 = ProfileEnd(nP1); 

	ProfileBegin(nP2);

	SetEngineSound( cCarInfo.m_sCarSoundSet, !bNetIsOwner );

	m_cEnvSounds.SetCar( this );

	SetReplayManager( cMod.GetReplayManager() );

	fP2 = ProfileEnd(nP2); 

	// Three set-ups. A normal car gets a rendered driver mesh. A network ghost gets driver and
	// co-driver meshes with car and driver rendering off and sound off. A local ghost gets no
	// meshes, no FX and no engine sound.
	if( !m_bGhost && !m_bGhostNet )
	{
	    if( cMod.IsNetModule() )    
	    {
		m_bSimulateHeads = ((GetBestLOD() == 0) ? true : false);
	    } 
	    else 
	    {      
		m_bSimulateHeads = true;
	    }

	    // create the driver mesh/head
	    CreateAndAttachDriverMesh();                       
	    EnableCarMeshesRendering(	true );
	    m_bNoDriversMeshes = false;

	    if( m_cDriverMesh != null)
	    {
		m_cDriverMesh.SetCubeMapLODSource(this);
	    }
	    if( m_cCoDriverMesh != null)
	    {
		m_cCoDriverMesh.SetCubeMapLODSource(this);
	    }

	    // Cars owned by another machine use low sound and, at non-zero quality, hide the driver
	    // mesh.
	    if( !bNetIsOwner )
	    {
		if( m_nCarDetails != 0 )
		{
		    if( m_cCoDriverMesh != null ) m_cCoDriverMesh.EnableRendering(false);
		    if( m_cDriverMesh != null ) m_cDriverMesh.EnableRendering(false);
		    m_bNoDriversMeshes = true;
		}

		SetCarSoundMode(CAR_SOUND_MODE_LOW);
	    }
	} 
	else if( m_bGhostNet )
	{
	    if( cMod.IsNetModule() )    
	    {
		m_bSimulateHeads = ((GetBestLOD() == 0) ? true : false);
	    } 
	    else 
	    {      
		m_bSimulateHeads = true;
	    }

	    EnableFXes(false);
	    SetCarSoundMode(CAR_SOUND_MODE_OFF);

	    CreateAndAttachDriverMesh();
	    CreateAndAttachCoDriverMesh();
	    EnableCarMeshesRendering(false);
	    m_bNoDriversMeshes = true;

	    if( !bNetIsOwner )
	    {
		// Both meshes were created just above, so they exist here.
		m_cCoDriverMesh.EnableRendering(false);
		m_cDriverMesh.EnableRendering(false);
		m_bNoDriversMeshes = true;
	    }
	} 
	else
	{
	    EnableFXes(false);
	    m_bNoEngineSound = true;

	    SetCarSoundMode(CAR_SOUND_MODE_OFF);
	}

	// Small mechanical elements are hidden unless the best LOD is 0.
	boolean bHide = GetBestLOD() != 0;
	HideElementsByMask(bHide, "_Brake" );
	HideElementsByMask(bHide, "_SteerShaft" );
	HideElementsByMask(bHide, "_Suspense" );
	HideElementsByMask(bHide, "Axle" );
	HideElementsByMask(bHide, "ShockAbsorber" );
	HideElementsByMask(bHide, "Spring" );

	ProfileBegin(nP3);

	// Only drivers that have a camera get one, and only the owning machine sets up the view and
	// the player's default camera.
	if (m_Driver.HasCamera())
	{
	    GameObject.CrashLogInfo("[CarInRace.InitCar] Creating camera\n");
	    m_Camera = (CarCamera)CreateObject("CarCamera");
	    m_Camera.SetObserved(this);
	    if (bNetIsOwner) {
		m_Driver.SetupView(m_Camera);
		m_Camera.SetCamera(RallyGame.ms_CurrentPlayer.m_iDefaultCamera, false);
	    }
	}

	fP3 = ProfileEnd(nP3);
	ProfileBegin(nP4);

	// Create the controller
	if (bNetIsOwner)
	{
	    // The owning machine creates the input controller.
	    m_Driver.CreateController();
	    if (!(m_bGhost || m_bGhostNet))	GetModule().SkyExcludeFromRaytrace(this);
	}

	// Resets inputs and schedules the periodic updates before the tracer is created and the car is
	// placed.
	Start();

	CreateRaceTracer();
	fP4 = ProfileEnd(nP4);

	ProfileBegin(nP5);

	// Network races place the car from the server-assigned start position; local races use the
	// split-screen slot counted from 1; ghost drivers are not placed.
	if (m_Module.IsNetModule()) NetSetCarPosition();
	else if(!(m_Driver instanceof GhostRaceDriver)) SetCarStartPosition(m_Driver.m_nSplitScreenPos + 1);

	// Weight comes from the car info and is capped at 1600: a weight of 1800 becomes 1600, while
	// 1200 stays 1200. The multiplication by 1 leaves it unchanged.
	float fWeight;
	fWeight = (float)cCarInfo.m_nWeight;
	fWeight*=1.f; 
	// clamp the weight
	if( fWeight > 1600.f ) fWeight = 1600.F;
	SetWeight(fWeight);
	SetMassSqueezeFactorZ( cCarInfo.m_fInertiaTensorMod );

	GameObject.CrashLogInfo("[CarInRace.InitCar] finished bNetIsOwner="+bNetIsOwner+", time"+GetTime());

	// Through the scheduler, the race's ObjectInitialized call happens 1.0 later.
	SendObjectInitialized();

	if( bNetIsOwner ) EnableRoadLights(m_Race.GetRaceInfo().m_bLightsOnByDefault);

	if (bNetIsOwner) EnableRoadLights(m_Race.GetRaceInfo().m_bLightsOnByDefault);

	fP5 = ProfileEnd(nP5);

	fP6 = ProfileEnd(nP6);

	SetPhysicsArcade(RallyGame.s_RealismSettings.IsArcadePhysics());
	// The server keeps a reference snapshot for cars it does not own, and owning clients send
	// theirs every 2.5, so MsgRecvServerPhysicsParams can compare the two.
	if (Role == ERole._AUTHORITY && !bNetIsOwner)
	{
	    m_cCarPhysicsInfo = new CarPhysicsInfo(this);
	}

	if (Role != ERole._AUTHORITY && bNetIsOwner)
	{
	    CallMethodEvery("MsgSendServerPhysicsParams", 2.5f);
	}

	// Re-applied at the end so the final LOD follows the player's quality setting.
	UpdateCarDetails();

	if( !m_bGhost && !m_bGhostNet && (m_Driver.GetRace().	m_Weather != null) && !m_Driver.GetRace().m_Weather.IsNight() )
	{
	    SetFlag(256);
	}

	// Remote copies ask for the car's current state, which the receiving side answers in
	// MsgRecvServerInitInfoRequest.
	if( !bNetIsOwner ){
	    MsgSendServerInitInfoRequest(); 
	}	

	GameObject.CrashLogInfo("[CarInRace.InitCar] finished bNetIsOwner="+bNetIsOwner+" time="+GetTime()+"\n");
	GameObject.CrashLogInfo(" > [CarInRace.InitCar] fP1="+fP1+" fP2="+fP2+" fP3="+fP3+" fP4="+fP4+" fP5="+fP5+" fP6="+fP6+"\n");
	GameObject.CrashLogInfo(" > [CarInRace.InitCar] fP11="+WV_Vehicle.fP11+" fP12="+WV_Vehicle.fP12+" fP13="+WV_Vehicle.fP13+" fP14="+WV_Vehicle.fP14+" fP15="+WV_Vehicle.fP15+" fP16="+WV_Vehicle.fP16+" fP17="+WV_Vehicle.fP17+"\n");
	GameObject.CrashLogInfo(" > [CarInRace.InitCar] fP21="+WV_ODEVehicle.fP21+" fP22="+WV_ODEVehicle.fP22+" fP23="+WV_ODEVehicle.fP23+" fP24="+WV_ODEVehicle.fP24+" fP25="+WV_ODEVehicle.fP25+" fP26="+WV_ODEVehicle.fP26+"\n");
    }

    /**
     * The notification to the race is delayed by 1.0 through DelayedSendObjectInitialized.
     */
    void SendObjectInitialized()
    {
	CallMethodIn( "DelayedSendObjectInitialized", 1.f );
    }

    void DelayedSendObjectInitialized()
    {
	m_Race.ObjectInitialized( this ); // notify the race of this object initialized   
    }

    public String m_sEngineSoundSet = null;

    /**
     * Stores the sound set name so SGUpdate can apply it again, and binds the engine sounds to it.
     * Does nothing before OnCreate has created the sound object.
     */
    public void SetEngineSound(String sEngine, boolean bSimple)
    {
	if (m_cEngineSounds == null) return;

	m_sEngineSoundSet = new String(sEngine);

	m_cEngineSounds.SetCar(m_sEngineSoundSet, this);
    }

    public void SetEngineSoundVolume(float fVolume)
    {
	m_cEngineSounds.SetEngineVolume(fVolume);
    }

    float m_fLastLoad = 0f;

    /**
     * Step limits that GetLoad passes to Interpolate: the load rises by at most 0.1 and falls by
     * at most 0.05 per call.
     */
    float m_fLoadInterpolateSpeedUp = 0.1f;
    float m_fLoadInterpolateSpeedDown = 0.05f;

    /**
     * Engine load for sound. Remote cars report a fixed 1. In neutral, the owner's throttle input
     * is approached gradually, so full throttle from 0.2 gives 0.3, 0.4 and so on up to 1. In
     * gear, the engine's own load is used directly and becomes the new starting point for
     * smoothing.
     */
    float GetLoad()
    {
    	if( !bNetIsOwner )        
    	{        
	    return 1;        
    	} 
    	else
    	{
	    if (m_Gearbox.GetGear() == WV_GearboxAndClutch._NEUTRAL_GEAR)
	    {
		float fAccelerationLoad = 0;

		if (GetCurrAcceleration() != 0)
		{
		    if (!m_Gearbox.IsManual())
		    {
			// Automatic gearboxes use the pedal for the current direction, the backward input in
			// reverse; manual gearboxes always use the forward input.
			fAccelerationLoad = (m_Gearbox.IsBackwardGear()) ? m_fInputBwd : m_fInputFwd;
		    }
		    else fAccelerationLoad = m_fInputFwd;
		}

		m_fLastLoad = Interpolate(fAccelerationLoad, m_fLastLoad, m_fLoadInterpolateSpeedUp, m_fLoadInterpolateSpeedDown);
	    }
	    else
	    {
		m_fLastLoad = m_Engine.GetLoad();
	    }
    	}

    	return m_fLastLoad;
    }

	float m_fLastTurbo = 0f;

	/**
	 * Turbo smoothing rises by at most 0.5 and falls by at most 0.1 per call.
	 */
	float m_fTurboInterpolateSpeedUp = 0.5f;
	float m_fTurboInterpolateSpeedDown = 0.1f;

	/**
	 * Same throttle choice as GetLoad, but any input below 0.7 counts as 0. Example: input 0.9
	 * from 0 gives 0.5, then 0.9; dropping to 0.6 then gives 0.8, 0.7 and so on down to 0.
	 */
	float GetTurbo() 
	{
		float fAcceleration = 0;

		if (GetCurrAcceleration() != 0)
		{
		    if (!m_Gearbox.IsManual())
		    {
			fAcceleration = (m_Gearbox.IsBackwardGear()) ? m_fInputBwd : m_fInputFwd;
		    }
		    else fAcceleration = m_fInputFwd;
		}
		if (fAcceleration < 0.7f) fAcceleration = 0.f;

		m_fLastTurbo = Interpolate(fAcceleration, m_fLastTurbo, m_fTurboInterpolateSpeedUp, m_fTurboInterpolateSpeedDown);		

		return m_fLastTurbo;
	}

	/**
	 * Moves fLastValue toward fValue by at most speedUp when rising or speedDown when falling,
	 * then clamps to 0..1. With speedUp 0.1, 0.25 toward 1 gives 0.35, and 0.95 toward 1 gives
	 * exactly 1.0, because a gap smaller than the step is closed fully.
	 */
	float Interpolate(float fValue, float fLastValue, float speedUp, float speedDown)
    {    
	float fDiff = (fValue - fLastValue);
	if (fDiff > 0)
	{
	    if (Math.abs(fDiff) > speedUp) fLastValue += speedUp;
	    else fLastValue += fDiff;
	}
	else
	{
	    if (Math.abs(fDiff) > speedDown) fLastValue -= speedDown;
	    else fLastValue += fDiff;
	}

	if (fLastValue > 1) fLastValue = 1;
	if (fLastValue < 0) fLastValue = 0;
    	
	return fLastValue;
    }	     	 	 	 	

    /**
     * Places a network car at its server-assigned slot, or at slot 1 when the server runs in ghost
     * mode. Remote cars are frozen and hidden until their first replicated state unfreezes them in
     * OnODEStateReceived; a negative slot only logs an error.
     */
    void NetSetCarPosition()
    {
	GameObject.CrashLogInfo("[CarInRace.NetSetCarPosition]\n");

	if( m_CarInfo.m_nStartPosition > -1 )
	{
	    if (GetRace() != null && GetRace().m_cRaceInfo != null && GetRace().m_cRaceInfo.m_cServerSettings != null && GetRace().m_cRaceInfo.m_cServerSettings.IsGhostMode())
	    {
		SetCarStartPosition( 1 );
	    } else
	    {
		SetCarStartPosition(m_CarInfo.m_nStartPosition);
	    }

	    if( !bNetIsOwner )
	    {
		ODE_Freeze(true);
		SetVisible(16, false);
	    }
	}
	else GameObject.CrashLogError("[CarInRace.NetSetCarPosition] No start position!\n");
    }

    /**
     * Reads the quality setting for the network or local module. Quality 0 sets best LOD 0, with
     * coefficient 0.2 for this machine's own non-ghost car and 0.3 otherwise; quality 1 sets best
     * LOD 1 with 0.3; other values only update m_nCarDetails.
     */
    void UpdateCarDetails()
    {

    	m_nCarDetails = RallyGame.ms_CurrentPlayer.GetSettings(((TrackModule)GetModule()).IsNetModule()).nCarQuality;
    	switch (m_nCarDetails)
    	{
		case 0:
			if (!m_bGhost && bNetIsOwner)	SetLODCoeff(0.2f);
			else							SetLODCoeff(0.3f);
	
			SetBestLOD( 0 );
			break;
		case 1:
			SetLODCoeff(0.3f);
			SetBestLOD( 1 );
			break;
    	}

    }


    /**
     * Passes the best LOD to every extra car mesh after the superclass applies it.
     */
    public void SetBestLOD(int nLOD) 
    {
    	super.SetBestLOD(nLOD);

    	for(int i = 0; i < m_aCarMeshes.size(); i++)
	{
	    MeshObject cMesh = (MeshObject)m_aCarMeshes.get(i);
	    cMesh.SetBestLOD( nLOD);
	}
    }

    /**
     * Tears down in order: replay-manager entry and sky exclusion, periodic updates, sounds, and
     * the camera (after telling the race). It then notifies the race, destroys each head joint
     * before its sphere, deletes meshes and tracer, and only then runs the superclass cleanup.
     */
    public void OnDestroy()
    {
	if(RallyGame.GetCurrentTrackModule()!=null&&RallyGame.GetCurrentTrackModule().GetReplayManager()!=null)    
	{
	    RallyGame.GetCurrentTrackModule().GetReplayManager().CarDeletingClearSavedGhost(this);
	}

	GetModule().SkyExcludeFromRaytrace(null);
	
	DisableCallMethod("UpdatePartsWearOut");
	DisableCallMethod("UpdateTemperatureOnHUD");

	if (m_cEngineSounds != null)
	{
	    m_cEngineSounds.delete();
	    m_cEngineSounds = null;
	}

	if (m_cEnvSounds != null)
	{
	    m_cEnvSounds.DetachSounds();
	    m_cEnvSounds = null;
	}

	if (m_Camera != null)
	{
	    m_Race.CarCameraDeleting(m_Camera);
	    m_Camera.delete();
	    m_Camera = null;
	}

	if ( m_Race != null ) 
	    m_Race.CarInRaceDeleting( this );

	if ( m_cDriverODEHead != null)
	{
	    // delete the ODE joint between driver and car, then delete driver ODE sphere
	    if (m_iDriverHeadJoint != 0)
	    { 
		m_cDriverODEHead.ODE_JointDestroy(m_iDriverHeadJoint);
		m_iDriverHeadJoint = 0;
	    }
	    m_cDriverODEHead.DetachFromParent();
	    m_cDriverODEHead.delete();
	    m_cDriverODEHead = null;
	}
	if ( m_cDriverMesh != null)
	{
	    m_cDriverMesh.DetachFromParent();
	    m_cDriverMesh.delete();
	    m_cDriverMesh = null;
	}

	if ( m_cCoDriverODEHead != null)
	{
	    if (m_iCoDriverHeadJoint != 0) 
	    { 
		m_cCoDriverODEHead.ODE_JointDestroy(m_iCoDriverHeadJoint);
		m_iCoDriverHeadJoint = 0;
	    }
	    m_cCoDriverODEHead.DetachFromParent();
	    m_cCoDriverODEHead.delete();
	    m_cCoDriverODEHead=null;
	}
	if ( m_cCoDriverMesh != null)
	{
	    m_cCoDriverMesh.DetachFromParent();
	    m_cCoDriverMesh.delete();
	    m_cCoDriverMesh = null;
	}
	
	if (m_CarTracer != null) m_CarTracer.delete();
	m_CarTracer = null;

	super.OnDestroy();
    }

    /**
     * Replaces the driver and points the existing meshes' cube-map LOD source at this car; no mesh
     * is rebuilt.
     */
    void SetDriver( RaceDriver driver )
    {
	m_Driver = driver;
    
	if( m_cDriverMesh != null)
	{
	  m_cDriverMesh.SetCubeMapLODSource(this);
	}
	if( m_cCoDriverMesh != null)
	{
	  m_cCoDriverMesh.SetCubeMapLODSource(this);
	}
    }

    RaceDriver GetDriver()
    {
	return m_Driver;    
    }

    /**
     * Needs m_Race, so it runs only after InitCar has stored the race.
     */
    void CreateRaceTracer()
    {
	m_CarTracer = GetRace().GetRaceTracer().CreateCarTracer(this);
    
	m_CarTracer.Start();
    }

    ICarTracer GetCarTracer()
    {
	return m_CarTracer;
    }

    CarCamera GetCamera()
    {
	return m_Camera;
    }

    /**
     * Starts a run: records physics time, syncs the physics body to the mesh, releases every held
     * input, clears the finished flag and schedules the wear-out and temperature repeats.
     */
    void Start()
    {
	m_fLastUpdateStartTime = ODE_GetCurrentTime();
	SynchroniseODEWithMesh();

	m_bPlayingReplay = false;

	AccelerateRelease(false);
	BrakeRelease(false);

	TurnLeftRelease();
	TurnRightRelease();
	HandBrakeRelease();

    	m_bCarFinishedTheRace = false;

	CallMethodEvery("UpdatePartsWearOut", _WEAROUT_UPDATE_TIME );
	CallMethodEvery("UpdateTemperatureOnHUD", _TEMPERATURE_UPDATE_TIME );
    }

    /**
     * Marks the car finished, releases the horn and cancels the periodic updates and any pending
     * engine-failure report; TakeDamageAtPos ignores damage from then on.
     */
    void StopAfterRaceFinish()
    {
	super.StopAfterRaceFinish();

	HornRelease();

	m_bCarFinishedTheRace = true;

	DisableCallMethod("UpdatePartsWearOut");
	DisableCallMethod("UpdateTemperatureOnHUD");
	DisableCallMethod("DelayedEngineOutOfOrder");
    }

    boolean IsRaceFinished()
    {
	return m_bCarFinishedTheRace;
    }

    /**
     * Controller queries used by force feedback; each returns false, or device 0, when there is no
     * driver or no controller.
     */
    boolean IsTurningLeftAnalog()
    {
	if( m_Driver != null && m_Driver.GetController() != null )
	    return m_Driver.GetController().IsTurningLeftAnalog();
	return false;
    }
    boolean IsTurningRightAnalog()
    {
	if( m_Driver != null && m_Driver.GetController() != null )
	    return m_Driver.GetController().IsTurningRightAnalog();
	return false;
    }
    boolean IsBrakeAnalog()
    {
	if( m_Driver != null && m_Driver.GetController() != null )
	    return m_Driver.GetController().IsBrakeAnalog();
	return false;
    }
    boolean IsTurningOnPad()
    {
	if( m_Driver != null && m_Driver.GetController() != null )
	    return m_Driver.GetController().IsTurningOnPad();
	return false;
    }
    boolean IsTurningOnJoy()
    {
	if( m_Driver != null && m_Driver.GetController() != null )
	    return m_Driver.GetController().IsTurningOnJoy();
	return false;
    }
    int GetDeviceWithTurningNum()
    {
	if( m_Driver != null && m_Driver.GetController() != null )
	    return m_Driver.GetController().GetTurningDeviceNo();
	return 0;
    }

    /**
     * Only records the time; the per-step work is done in OnODEPreStep and OnODEPostUpdate.
     */
    void OnPhysicsUpdate( float fNow, float fInterval )
    {
	m_fLastUpdateStartTime = fNow;
    }

    /**
     * Before each physics step, remote cars derive engine RPM from the replicated wheel speed,
     * since no local input drives them.
     */
    void OnODEPreStep(float fStepSize)
    {
	super.OnODEPreStep(fStepSize);

	if( !bNetIsOwner )
	{
	    SetCarParamsFromODEState1();
	}
    }

    /**
     * Time of the last parts-state send and the resend period. The owner sends again once more
     * than 5 have passed, so starting from -1 the first send happens at the first post-update
     * after time 4.
     */
    float m_fLastPartsHealthMessageTime = -1f;
    float _PARTS_HEALTH_MSG_PEDIOD = 5f;

    /**
     * The tracer's on-track position is updated before the superclass step; then environment
     * sounds, any forced respawn, driver animation, remote smoothing, gear-change animation and
     * the periodic parts broadcast follow in that order.
     */
    void OnODEPostUpdate()
    {
	if (m_CarTracer != null) m_CarTracer.UpdateOnTrackPos();

	super.OnODEPostUpdate();

	m_cEnvSounds.Update();

	if (m_bMustRespawn) RespawnImmediately();

	if ( m_cDriverMesh != null)
	{
	    UpdateDriverAnim();
	}

	if ( m_cCoDriverMesh != null)
	{
	    UpdateCoDriverAnim();
	}

	// remote cars: smooth the replicated state
	if( !bNetIsOwner )
	{
	    // The smoothing step is applied first; its result is then stored as the state to rewind to
	    // when the next replicated state arrives.
	    ApplyInterpolatedShiftAndRotation();
	    StoreLastODEState();
	}

	// Starts the hand animation when the gear changed and either no animation runs or the current
	// one is in its blend-back phase; on the first update m_iLastGear is -1, so nothing starts.
	if ((m_iLastGear != -1) && (m_iLastGear != GetCurrentGear()) 
		&& ((m_nChangeGearFrame > (m_iGearBoxNumFrames + _NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH)) || (m_nChangeGearFrame == -1)))
	{
	    PlayChangeGearAnim();
	}

	m_iLastGear = GetCurrentGear();

	if (bNetIsOwner && (m_fLastPartsHealthMessageTime + _PARTS_HEALTH_MSG_PEDIOD <  ODE_GetCurrentTime()) )
	{
	    SendPartsState(false);
	}
    }

    /**
     * Sends the health of each wheel, installed part and detached part plus the road lights, as
     * server broadcasts or client reports depending on role, then stamps the send time.
     * bSilentMode travels with every message to the receiver's state update.
     */
    void SendPartsState(boolean bSilentMode)
    {
    	if (Role == ERole._AUTHORITY)
    	{
	    // WHEELS
	    for (int i = 0; i < m_aWheels.length; i++)
	    {
		MsgSendFromServerPartHealth((CarPartMesh)m_aWheels[i], bSilentMode);
	    }

	    // CAR PARTS

	    for (int i = 0; i < m_aInstalledParts.size(); i++)
	    {
		ICarPart pPart = (ICarPart)m_aInstalledParts.get(i);
		MsgSendFromServerPartHealth(pPart, bSilentMode);
	    }
    		
	    for (int i = 0; i < m_aDetachedParts.size(); i++)
	    {
		ICarPart pPart = (ICarPart)m_aDetachedParts.get(i);
		MsgSendFromServerPartHealth(pPart, bSilentMode);
	    }

	    MsgSendFromServerRoadLights();

	    m_fLastPartsHealthMessageTime = ODE_GetCurrentTime();
	    return;
    	}

    	// WHEELS
    	for (int i = 0; i < m_aWheels.length; i++)
    	{
	    MsgSendFromClientPartHealth((CarPartMesh)m_aWheels[i], bSilentMode);
    	}

    	// CAR PARTS

    	for (int i = 0; i < m_aInstalledParts.size(); i++)
    	{
	    ICarPart pPart = (ICarPart)m_aInstalledParts.get(i);
	    MsgSendFromClientPartHealth(pPart, bSilentMode);
    	}
    		
    	for (int i = 0; i < m_aDetachedParts.size(); i++)
    	{
	    ICarPart pPart = (ICarPart)m_aDetachedParts.get(i);
	    MsgSendFromClientPartHealth(pPart, bSilentMode);
    	}

    	MsgSendFromClientRoadLights();

    	m_fLastPartsHealthMessageTime = ODE_GetCurrentTime();
    }

    /**
     * Server only. A Wheel is sent by index with its body and tyre health; any other part is sent
     * by its string id with its health; both use NOTOWNER mode.
     */
    void MsgSendFromServerPartHealth(ICarPart	pPart, boolean bSilentMode)
    {
    	if (Role != ERole._AUTHORITY) return;
    	if (pPart instanceof Wheel)
    	{
	    Wheel pWheel = (Wheel)pPart;

	    MessageNew(_MSG_FROM_SERVER_WHEEL_HEALTH);
	    MessagePackBoolean(bSilentMode);
	    MessagePackInt(pWheel.m_nWheelIdx);
	    MessagePackFloat(pWheel.m_fHealth);
	    MessagePackFloat(pWheel.m_fTyreHealthPerc);
	    MessageSend(EMsgSendMode.NOTOWNER);
    	}
    	else // car part
    	{
	    MessageNew(_MSG_FROM_SERVER_PART_HEALTH);
	    MessagePackBoolean(bSilentMode);
	    MessagePackString(pPart.GetID());
	    MessagePackFloat(pPart.GetHealth());

	    MessageSend(EMsgSendMode.NOTOWNER);
    	}
    }

    /**
     * True when the lights controller's mode contains the road-light bit; false without a
     * controller.
     */
    boolean IsRoadLightsTurnedOn()
    {
	if( m_LightsController == null )
	    return false;
	return (m_LightsController.GetLightsMode() & Light._LIGHT_ROAD) != 0;
    }

    /**
     * The senders for lights, horn and explosion come in pairs guarded by role: only the authority
     * sends the server variant and only non-authorities send the client variant.
     */
    void MsgSendFromServerRoadLights()
    {
    	if (Role != ERole._AUTHORITY) return;

    	MessageNew(_MSG_FROM_SERVER_ROAD_LIGHTS);
    	MessagePackBoolean(IsRoadLightsTurnedOn());
    	MessageSend(EMsgSendMode.NOTOWNER);
    }

    void MsgSendFromClientRoadLights()
    {
    	if (Role == ERole._AUTHORITY) return;

    	MessageNew(_MSG_FROM_CLIENT_ROAD_LIGHTS);
    	MessagePackBoolean(IsRoadLightsTurnedOn());
    	MessageSend(EMsgSendMode.NOTOWNER);
    }

    void MsgSendFromServerHorn()
    {
    	if (Role != ERole._AUTHORITY) return;

    	MessageNew(_MSG_FROM_SERVER_HORN);
    	MessagePackBoolean(m_bHornEnabled);

    	MessageSend(EMsgSendMode.NOTOWNER);
    }	   

    void MsgSendFromClientHorn()
    {
    	if (Role == ERole._AUTHORITY) return;

    	MessageNew(_MSG_FROM_CLIENT_HORN);
    	MessagePackBoolean(m_bHornEnabled);

    	MessageSend(EMsgSendMode.NOTOWNER);
    }	   

    void MsgSendFromServerBlow()
    {
    	if (Role != ERole._AUTHORITY) return;

    	MessageNew(_MSG_FROM_SERVER_BLOW);

    	MessageSend(EMsgSendMode.NOTOWNER);
    }	   

    void MsgSendFromClientBlow()
    {
    	if (Role == ERole._AUTHORITY) return;

    	MessageNew(_MSG_FROM_CLIENT_BLOW);

    	MessageSend(EMsgSendMode.NOTOWNER);
    }	   

    /**
     * Client counterpart of MsgSendFromServerPartHealth, with the same payload layout but sent in
     * the default mode.
     */
    void MsgSendFromClientPartHealth(ICarPart	pPart, boolean bSilentMode)
    {
    	if (Role == ERole._AUTHORITY) return;
    	if (pPart instanceof Wheel)
    	{
	    Wheel pWheel = (Wheel)pPart;

	    MessageNew(_MSG_FROM_CLIENT_WHEEL_HEALTH);
	    MessagePackBoolean(bSilentMode);
	    MessagePackInt(pWheel.m_nWheelIdx);
	    MessagePackFloat(pWheel.m_fHealth);
	    MessagePackFloat(pWheel.m_fTyreHealthPerc);

	    MessageSend();
    	}
    	else // Car part 
    	{
	    MessageNew(_MSG_FROM_CLIENT_PART_HEALTH);
	    MessagePackBoolean(bSilentMode);
	    MessagePackString(pPart.GetID());
	    MessagePackFloat(pPart.GetHealth());

	    MessageSend();
    	}
    }

    /**
     * Ignored on the authority, in damage-free races and before physics exists. Otherwise the part
     * is found by id among wheels, installed parts and detached parts, with the first match
     * winning. Every early return still calls MessageEnd.
     */
    void MsgRecvFromServerPartHealth()
    {
    	// only clients listen to this 
    	if (Role == ERole._AUTHORITY)
    	{
	    MessageEnd();
	    return;
    	}

    	if (m_bNetRaceWithoutPartDamage)
    	{
	    MessageEnd();
	    return;
    	}

    	if (!IsODECreated())
    	{
	    MessageEnd();
	    return;
    	}

    	// Fields are read in the order MsgSendFromServerPartHealth packs them: silent flag, id,
    	// then health.
    	boolean bSilentMode = MessageUnPackBoolean();
    	String sPartID = MessageUnPackString();

	ICarPart cFound = null;
	
    	for (int i = 0; i < m_aWheels.length && cFound == null; i++)
    	{
	    Wheel pWheel = (Wheel)m_aWheels[i];

	    if (pWheel.GetID().equals(sPartID)) cFound = pWheel;
    	}

    	for (int i = 0; i < m_aInstalledParts.size() && cFound == null; i++)
    	{
			ICarPart pPart = (ICarPart)m_aInstalledParts.get(i);
	    
    		if (pPart.GetID().equals(sPartID)) cFound = pPart;
    	}
    		
    	for (int i = 0; i < m_aDetachedParts.size() && cFound == null; i++)
    	{
			ICarPart pPart = (ICarPart)m_aDetachedParts.get(i);
	    	if (pPart.GetID().equals(sPartID)) cFound = pPart;
    	}

    	if (cFound != null)
    	{
    		float fHealth = MessageUnPackFloat();

    		cFound.SetHealthAndUpdateState(fHealth, bSilentMode);
    	}

    	MessageEnd();
    }

    /**
     * Server side of a client's part report: applied unless part damage is off for the race and
     * client handling is disabled, then relayed to other clients after the incoming message is
     * closed.
     */
    void MsgRecvFromClientPartHealth()
    {
    	// only server can listen to this
    	if (Role != ERole._AUTHORITY)
    	{
	    		MessageEnd();
	    		return;
    	}

    	if (m_bNetRaceWithoutPartDamage && !m_bHandleClientsPartDamage)
    	{
	    		MessageEnd();
	    		return;
    	}

    	if (!IsODECreated())
    	{
	    		MessageEnd();
	    		return;
    	}
	
	
    	boolean bSilentMode = MessageUnPackBoolean();
    	String sPartID = MessageUnPackString();

	ICarPart cFound = null;
	
    	for (int i = 0; i < m_aWheels.length && cFound == null; i++)
    	{
			Wheel pWheel = (Wheel)m_aWheels[i];

			if (pWheel.GetID().equals(sPartID)) cFound = pWheel;
    	}

    	for (int i = 0; i < m_aInstalledParts.size() && cFound == null; i++)
    	{
			ICarPart pPart = (ICarPart)m_aInstalledParts.get(i);
	    
			if (pPart.GetID().equals(sPartID)) cFound = pPart;
    	}
    		
    	for (int i = 0; i < m_aDetachedParts.size() && cFound == null; i++)
    	{
			ICarPart pPart = (ICarPart)m_aDetachedParts.get(i);
	    
			if (pPart.GetID().equals(sPartID)) cFound = pPart;
    	}

    	if (cFound != null)
    		{
    			float fHealth = MessageUnPackFloat();
    			cFound.SetHealthAndUpdateState(fHealth, bSilentMode);
    		}

    	// The incoming message is closed before the relay opens a new one.
    	MessageEnd();

    	// pass this message to all clients
    	if (cFound != null) MsgSendFromServerPartHealth(cFound, bSilentMode);
    }

    /**
     * Clients apply the lights state through EnableRoadLights; that method only broadcasts for the
     * owning machine, so a remote car does not echo the state back.
     */
    void MsgRecvFromServerRoadLights()
    {
    	// only client listens to this
    	if (Role == ERole._AUTHORITY)
    	{
	    MessageEnd();
	    return;
    	}

    	if (!IsODECreated())
    	{
	    MessageEnd();
	    return;
    	}

    	boolean bTurnRoadLightsOn = MessageUnPackBoolean();
    	EnableRoadLights(bTurnRoadLightsOn);

    	MessageEnd();
    }

    /**
     * The server applies the client's state and relays it explicitly, because EnableRoadLights
     * only broadcasts for cars the server owns.
     */
    void MsgRecvFromClientRoadLights()
    {
    	// only server can listen to this
    	if (Role != ERole._AUTHORITY)
    	{
	    MessageEnd();
	    return;
    	}

    	if (!IsODECreated())
    	{
	    MessageEnd();
	    return;
    	}

    	boolean bTurnRoadLightsOn = MessageUnPackBoolean();

    	EnableRoadLights(bTurnRoadLightsOn);

    	MessageEnd();

    	// pass this message to all clients
    	MsgSendFromServerRoadLights();
    }

    /**
     * Horn state from the server is applied on non-authority machines once physics exists; in
     * every other case the message is only closed.
     */
    void MsgRecvFromServerHorn()
    {
    	// only client listens to this
    	if (Role != ERole._AUTHORITY && IsODECreated())
    	{
    		EnableHorn(MessageUnPackBoolean());
    		MessageEnd();
    		return;
    	}
    	MessageEnd();
    }

    /**
     * The server applies a client's horn state and relays it to the other clients.
     */
    void MsgRecvFromClientHorn()
    {
    	// only server can listen to this
    	if (Role == ERole._AUTHORITY && IsODECreated())
    	{
    		EnableHorn(MessageUnPackBoolean());
    		MessageEnd();

    		// pass this message to all clients
    		MsgSendFromServerHorn();
    		return;
    	}

    	MessageEnd();
    }

    /**
     * Client side of an explosion broadcast: once physics exists, BlowCar runs locally.
     */
    void MsgRecvFromServerBlow()
    {
    	// only clients listen to this 
    	if (Role == ERole._AUTHORITY)
    	{
	    MessageEnd();
	    return;
    	}

    	if (!IsODECreated())
    	{
	    MessageEnd();
	    return;
    	}

   	BlowCar();
    	MessageEnd();
    }	   

    /**
     * Server side of a client's explosion: blows the car up here, then broadcasts to the other
     * clients.
     */
    void MsgRecvFromClientBlow()
    {
    	// only server can listen to this
    	if (Role != ERole._AUTHORITY)
    	{
	    		MessageEnd();
	    		return;
    	}

    	if (!IsODECreated()){
			MessageEnd();
			return;
    	}
	
    	BlowCar();
    	MessageEnd();

    	// pass this message to all clients
    	MsgSendFromServerBlow();
    }	   

    /**
     * Client side of a wheel broadcast: the index is checked against m_aWheels before use, then
     * body and tyre health are read in packing order and the wheel updates its state.
     */
    void MsgRecvFromServerWheelHealth()
    {
    	// only clients listen to this
    	if (Role == ERole._AUTHORITY)
    	{
			MessageEnd();
			return;
    	}

    	if (m_bNetRaceWithoutPartDamage)
    	{
			MessageEnd();
			return;
    	}


    	if (!IsODECreated())
    	{
			MessageEnd();
			return;
    	}
	
    	boolean bSilentMode = MessageUnPackBoolean();	
    	int iWheelIdx = MessageUnPackInt();

    	if (iWheelIdx >= m_aWheels.length || iWheelIdx < 0)
    	{
			MessageEnd();
			return;
    	}

    	Wheel pWheel = (Wheel)m_aWheels[iWheelIdx];

    	if (pWheel != null)
    	{
    		pWheel.m_fHealth = MessageUnPackFloat();
			pWheel.m_fTyreHealthPerc = MessageUnPackFloat();

			pWheel.UpdateStateFromHealth(bSilentMode);
    	}	 

    	MessageEnd();
    }

    /**
     * Server side of a client's wheel report, with the same checks, then relayed to the other
     * clients.
     */
    void MsgRecvFromClientWheelHealth()
    {
    	// only server can listen to this
    	if (Role != ERole._AUTHORITY)
    	{
	    MessageEnd();
	    return;
    	}

    	if (m_bNetRaceWithoutPartDamage && !m_bHandleClientsPartDamage)
    	{
	    MessageEnd();
	    return;
    	}

    	if (!IsODECreated())
    	{
	    MessageEnd();
	    return;
    	}

    	boolean bSilentMode = MessageUnPackBoolean();
    	int iWheelIdx = MessageUnPackInt();

    	if (iWheelIdx >= m_aWheels.length || iWheelIdx < 0)
    	{
	    MessageEnd();
	    return;
    	}

    	Wheel pWheel = (Wheel)m_aWheels[iWheelIdx];

    	if (pWheel != null)
    	{
	    pWheel.m_fHealth = MessageUnPackFloat();
	    pWheel.m_fTyreHealthPerc = MessageUnPackFloat();

	    pWheel.UpdateStateFromHealth(bSilentMode);
    	}

    	MessageEnd();

    	// pass this message to all clients
    	if (pWheel != null) MsgSendFromServerPartHealth(pWheel, bSilentMode);
    }
	 


    /**
     * One smoothing step for a remote car: slerp toward the target rotation, move by a fraction of
     * the position gap and add a fraction of the velocity gap, shrinking each gap by what was
     * applied. With factor 0.03 and a 100-unit gap, 3 units are applied and 97 remain, then 2.91
     * and 94.09. Mesh and connected bodies are re-synced only when the pose changed.
     */
    void ApplyInterpolatedShiftAndRotation()
    {
	// apply the interpolated shifts, if any
	boolean bChanged = false;

	// An identity quaternion means no rotation target is pending.
	if( m_afDestinationRotation[0] != 0.0f
	    || m_afDestinationRotation[1] != 0.0f
	    || m_afDestinationRotation[2] != 0.0f
	    || m_afDestinationRotation[3] != 1.0f )
	{
	    float[] afQuatSource = 
	    {
		0.0f, 0.0f, 0.0f, 1.0f
	    };
	    ODE_BodyGetQuaternion( m_iCarMainBody, afQuatSource ); 
	    float afQuat[] = 
	    {
		0,0,0,0	    
	    };
	    // The target stays set, so each later step again turns 25% of the remaining angle until a
	    // new state replaces it.
	    ODE_QuaternionSlerp( afQuatSource, m_afDestinationRotation, m_fRotationInterpolationFactor, afQuat );
	    ODE_BodySetQuaternionAllConnected( m_iCarMainBody, afQuat );

	    bChanged = true;
	}

	if( !m_vInterpolatedShift.IsZero() )
	{
	    float fPosInterpolationFactor = m_fPositionInterpolationFactor;

	    ODE_BodyGetPosition( m_iCarMainBody, m_vrPos );
	    m_vrPos.Add( m_vInterpolatedShift.Mul2( fPosInterpolationFactor ) );
			
	    m_vInterpolatedShift.Mul( 1.0f - fPosInterpolationFactor );

	    ODE_BodySetPositionAllConnected( m_iCarMainBody, m_vrPos );

	    bChanged = true;
	}	

	// A velocity correction on its own does not count as a pose change.
	if( !m_vSpeedShift.IsZero() )
	{
	    ODE_BodyGetLinearVel( m_iCarMainBody, m_vrLinVel );
	    m_vrLinVel.Add( m_vSpeedShift.Mul2( m_fSpeedInterpolationFactor ) );

	    m_vSpeedShift.Mul( 1.0f - m_fSpeedInterpolationFactor );

	    ODE_BodySetLinearVelAllConnected( m_iCarMainBody, m_vrLinVel );
	}

	if( bChanged )
	{
	    SynchroniseMeshWithODE();
	    ODE_SynchroAllConnected( m_iCarMainBody );
	}

	SetCarParamsFromODEState2();
    }

    /**
     * Snapshots the main body and all four wheel bodies (rotation, position, linear and angular
     * velocity) and marks the snapshot valid. It is called after each smoothing step, on respawn
     * and just before a replicated state is applied.
     */
    void StoreLastODEState()
    {
	ODE_BodyGetQuaternion( m_iCarMainBody, m_afLastFrameODEQuat );
	ODE_BodyGetPosition( m_iCarMainBody, m_vLastFrameODEPos );
	ODE_BodyGetLinearVel( m_iCarMainBody, m_vLastFrameODELinVel );
	ODE_BodyGetAngularVel( m_iCarMainBody, m_vLastFrameODEAngVel );

	for( int wheel = 0; wheel < 4; ++wheel )
	{
	    ODE_BodyGetQuaternion( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_aafWheelLastFrameODEQuat[ wheel ] );
	    ODE_BodyGetPosition( m_aPhysicsWheels[ wheel ].m_iWheelBody,   m_avWheelLastFrameODEPos[ wheel ] );
	    ODE_BodyGetLinearVel( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_avWheelLastFrameODELinVel[ wheel ] );
	    ODE_BodyGetAngularVel( m_aPhysicsWheels[ wheel ].m_iWheelBody,	m_avWheelLastFrameODEAngVel[ wheel ] );
	}

	m_bLastODEStateStored = true;
    }

    /**
     * Puts body and wheels back to the snapshot, only when one exists and interpolation is on;
     * OnODEStateReceived uses it to undo the jump that replication just made.
     */
    void RestoreLastODEState()
    {
	if( !m_bLastODEStateStored )
	{
	    return;
	}

	if( m_bNetInterpolation )
	{
	    ODE_BodySetQuaternion( m_iCarMainBody, m_afLastFrameODEQuat );
	    ODE_BodySetPosition( m_iCarMainBody, m_vLastFrameODEPos );
	    ODE_BodySetLinearVel( m_iCarMainBody, m_vLastFrameODELinVel );
	    ODE_BodySetAngularVel( m_iCarMainBody, m_vLastFrameODEAngVel );	

	    for( int wheel = 0; wheel < 4; ++wheel )
	    {
		ODE_BodySetQuaternion( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_aafWheelLastFrameODEQuat [ wheel ] );
		ODE_BodySetPosition( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_avWheelLastFrameODEPos [ wheel ] );
		ODE_BodySetLinearVel( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_avWheelLastFrameODELinVel [ wheel ] );
		ODE_BodySetAngularVel( m_aPhysicsWheels[ wheel ].m_iWheelBody,	m_avWheelLastFrameODEAngVel [ wheel ] );
	    }
	}
    }

    void HideCheckpointPassed()
    {
	if (m_CarTracer != null) m_CarTracer.HideCheckpointPassed();
    }

    boolean IsPlayingReplay()
    {
	return m_bPlayingReplay;
    }

    /**
     * Flags replay playback after the superclass prepares it; Start and SGUpdate clear the flag.
     */
    void PrepareToReplayPlaying()
    {
	super.PrepareToReplayPlaying();
	m_bPlayingReplay = true;
    }

    Vector GetCurrCheckpointPos()
    {
	return (m_CarTracer != null) ? m_CarTracer.GetCurrCheckpointPos() : null;
    }

    /**
     * Plays the Death animation from the pelvis on each driver mesh that exists.
     */
    public void SetDriversDeathAnim()
    {

	super.SetDriversDeathAnim();

	if( m_cDriverMesh != null)
	{
	    m_cDriverMesh.PlayAnim("Pelvis", "Death", 1);
	}
	if( m_cCoDriverMesh != null)
	{
	    m_cCoDriverMesh.PlayAnim("Pelvis", "Death", 1);
	}
    }

    /**
     * Sets both meshes to the first death frame on the element of bone 0; the co-driver uses the
     * driver's frame number.
     */
    public void CancelDriversDeathAnim() 
    {
	super.CancelDriversDeathAnim();

	if(m_cDriverMesh != null) 
	{
	    int elem = m_cDriverMesh.GetMeshElemFromBoneID((byte)0);
	    m_cDriverMesh.SetFrame("Death", m_iDeathFirstFrame, elem);
	}
	if(m_cCoDriverMesh != null) 
	{
	    int elem = m_cCoDriverMesh.GetMeshElemFromBoneID((byte)0);
	    m_cCoDriverMesh.SetFrame("Death", m_iDeathFirstFrame, elem);
	}
    }

    /**
     * Restarts the gear-change counter at 0; SetDriverFrame advances it.
     */
    public void PlayChangeGearAnim()
    {
	super.PlayChangeGearAnim();

	m_nChangeGearFrame = 0;
    }

    /**
     * Scheduled end of a respawn penalty: gear changes and driving are re-enabled, a human
     * controller re-reads its state so held input takes effect again, and the penalty flag that
     * blocks respawn requests is cleared.
     */
    void SetStopCarFalse()
    {
	SetCanChangeGear(true);

	StopCar(false);

	// just to make sure controller re-setup-ups accel state
	if (m_Driver.m_Controller instanceof HumanCarController) ((HumanCarController)m_Driver.m_Controller).RefreshControllerState();

	m_bRespawnPenaltyActive = false;
    }


    /**
     * Holds the car still with gear changes disabled for fTime, marks the penalty active, and
     * schedules SetStopCarFalse to undo both.
     */
    void StopCarForTime(float fTime)
    {
	SetCanChangeGear(false);

	StopCar(true);

	m_bRespawnPenaltyActive = true;

	CallMethodIn( "SetStopCarFalse", fTime );
    }

    /**
     * Time left before respawn: 0 in test drives; during a pending delayed respawn, the configured
     * time minus the time since it started; otherwise the full configured time. Example: a setting
     * of 5.0 with 2.0 elapsed gives 3.0.
     */
    float GetRespawnTime()
    {
	float fTime = 0.0f;

	if(!RallyGame.GetGameLogic().IsCurrentRaceATestDrive())
	{
	    if(IsWaitingForRespawn())
	    {
		fTime = RallyGame.s_RealismSettings.GetRespawnTime() - (GetTime()-m_fRespawnDelayedStart);
	    }
	    else
	    {
		fTime = RallyGame.s_RealismSettings.GetRespawnTime();
	    }
	}
	
	return fTime;
    }

    /**
     * Owner only. Cancels any pending delayed respawn, respawns now, and if the race is still on,
     * stops the car for the respawn time and shows it on the HUD. That time is read before the
     * pending flags are cleared, so an interrupted countdown charges only what was left of it.
     */
    void RespawnImmediately()
    {
	if(!bNetIsOwner) return;

	float fTime = GetRespawnTime();

	if( IsWaitingForRespawn() )
	{
	    m_bDelayedRespawnAuto = false;
	    m_bDelayedRespawnManual = false;

	    DisableCallMethod("Respawn");
	}

	super.RespawnImmediately();

	Respawn();

	if(!IsRaceFinished())
	{
	    StopCarForTime(fTime);

            if (m_Driver instanceof HumanRaceDriver && ((HumanRaceDriver) m_Driver).m_cHUD != null )
            {
		((HumanRaceDriver) m_Driver).m_cHUD.ShowRespawnInfo(fTime, Text.Get( "&respawnpenalty&" ));
	    }
	}
    }

    // respawn stuff

    boolean m_bDelayedRespawnAuto = false;
    /**
     * Pending requests, automatic ones from the game and manual ones from the player; either flag
     * means a countdown to Respawn is scheduled.
     */
    boolean m_bDelayedRespawnManual = false;

    /**
     * True while the post-respawn stop lasts; it blocks new requests and keeps cancellations from
     * unscheduling Respawn.
     */
    boolean m_bRespawnPenaltyActive = false;

    /**
     * A manual request can be cancelled by a second press at least _CANCEL_RESPAWN_DELAY after the
     * first, unless an automatic request arrived in the meantime.
     */
    boolean m_bCanCancelManualRespawn = true;
    static float _CANCEL_RESPAWN_DELAY = 0.5f;

    /**
     * Time of the manual press that started the countdown, and the countdown start used by
     * GetRespawnTime.
     */
    float m_fRespawnKeyHitTime = -1.0f;
    float m_fRespawnDelayedStart = -1.0f;

    boolean IsWaitingForRespawn()
    {
	if(m_bDelayedRespawnAuto || m_bDelayedRespawnManual) return true;

	return false;
    }

    /**
     * Owner-only request, ignored for dead drivers and during a penalty. With no countdown it sets
     * the matching flag, shows the countdown and schedules Respawn after GetRespawnTime. During a
     * countdown: a second manual press at least 0.5 after the first cancels the manual request; a
     * manual press during an automatic countdown adds the manual flag; an automatic request during
     * a manual countdown makes the manual one impossible to cancel.
     */
    public void RespawnDelayed(boolean bAutomatic)
    {
	if(!bNetIsOwner) return;

	// don't respawn the dead...
	if(m_Driver.m_bDead) return;

	// ..nor when respawn penalty active
	if(m_bRespawnPenaltyActive) return;

	if(IsWaitingForRespawn()) 
	{
	    if(!bAutomatic) 
	    {
		if(m_bDelayedRespawnManual) 
		{
		    if(m_bCanCancelManualRespawn && (GetTime()-m_fRespawnKeyHitTime>=_CANCEL_RESPAWN_DELAY))
		    {
			CancelManualDelayedRespawn();
		    }
		}
		else 
		{
		    m_bDelayedRespawnManual = true;
		}
	    }
	    else 
	    {
		m_bCanCancelManualRespawn = false;
	    }
	    return;
	}
	
	if(bAutomatic) 
	{
	    m_bDelayedRespawnAuto = true;
	}
	else
	{
	    m_bDelayedRespawnManual = true;
	    m_fRespawnKeyHitTime = GetTime();
	}

	m_fRespawnDelayedStart = GetTime();

	float fTime = GetRespawnTime();
	
        if ( m_Driver instanceof HumanRaceDriver && ((HumanRaceDriver) m_Driver).m_cHUD != null )
	{
	    ((HumanRaceDriver) m_Driver).m_cHUD.ShowRespawnInfo(fTime, Text.Get("&respawnin&"));
	}
	
	CallMethodIn( "Respawn", fTime );

	super.RespawnDelayed();
    }

    /**
     * Unschedules Respawn and hides the HUD info without touching the request flags;
     * EngineOutOfOrder uses it.
     */
    void CancelDelayedRespawn()
    {
	DisableCallMethod("Respawn");

	if (m_Driver instanceof HumanRaceDriver && ((HumanRaceDriver) m_Driver).m_cHUD != null) ((HumanRaceDriver)m_Driver).m_cHUD.HideRespawnPenaltyInfo();
    }

    /**
     * Drops the automatic request, and unschedules Respawn only when no manual request or penalty
     * still needs it.
     */
    void CancelAutomaticDelayedRespawn()
    {
	m_bDelayedRespawnAuto = false;

	if(m_bDelayedRespawnManual || m_bRespawnPenaltyActive) return;

	DisableCallMethod("Respawn");

	if (m_Driver instanceof HumanRaceDriver && ((HumanRaceDriver) m_Driver).m_cHUD != null) ((HumanRaceDriver)m_Driver).m_cHUD.HideRespawnPenaltyInfo();
    }

    /**
     * Mirror of CancelAutomaticDelayedRespawn for the manual request.
     */
    void CancelManualDelayedRespawn()
    {
	m_bDelayedRespawnManual = false;

	if(m_bDelayedRespawnAuto || m_bRespawnPenaltyActive) return;

	DisableCallMethod("Respawn");

	if (m_Driver instanceof HumanRaceDriver && ((HumanRaceDriver) m_Driver).m_cHUD != null) ((HumanRaceDriver)m_Driver).m_cHUD.HideRespawnPenaltyInfo();
    }

    /**
     * Clears the forced flag, runs the superclass respawn, fades the owner's camera and runs
     * CarRespawned. It then drops any pending interpolation gaps so the new position is not
     * blended with old state, snapshots the fresh physics state, clears both requests and allows
     * manual cancelling again.
     */
    public void Respawn()
    {
	m_bMustRespawn = false;
	
	super.Respawn();

	if (bNetIsOwner && m_Camera != null) m_Camera.Fade(_HALF_FADE_TIME, false, false);

	m_bSpawning = true;

	CarRespawned();

	m_vInterpolatedShift.Set(0,0,0);
	m_vSpeedShift.Set(0,0,0);
	m_afDestinationRotation[0] = 0;
	m_afDestinationRotation[1] = 0;
	m_afDestinationRotation[2] = 0;
	m_afDestinationRotation[3] = 1;

	StoreLastODEState();

	m_bDelayedRespawnAuto = false;
	m_bDelayedRespawnManual = false;

	m_bCanCancelManualRespawn = true;
    }

    /**
     * Fades the owner's camera back, tells the tracer, and handles the network side through
     * NetRespawn.
     */
    void CarRespawned()
    {
    	super.CarRespawned();

    	m_bSpawning=false;

        if (bNetIsOwner && m_Camera != null) m_Camera.Fade(_HALF_FADE_TIME, true, true);

    	if (m_CarTracer != null) m_CarTracer.CarRespawned();

    	NetRespawn();
    }

    float _TIME_OF_BLINKING = 3.f;
    /**
     * Equals 20 * 20 = 400; NetRespawnEnd compares it with a plain horizontal length, so cars
     * within 400 units keep the check running.
     */
    float _MIN_DIST_BTW_CARS_TO_COLLIDE = 20.f * 20.f;
    float _TIME_OF_ONE_BLINK = 0.3f;

    /**
     * Network and non-ghost only. Unless the server runs in ghost mode, collisions with other cars
     * are switched off, the car blinks and NetRespawnEnd is scheduled after _TIME_OF_BLINKING. The
     * owner then notifies the other side: the server broadcasts to clients, and a client tells the
     * server.
     */
    void NetRespawn()
    {
    	if ((m_Module == null || !m_Module.IsNetModule()) || m_bGhost || m_bGhostNet) return;

    	if (GameLogic.GetCurRaceInfo() != null && GameLogic.GetCurRaceInfo().m_cServerSettings != null && !GameLogic.GetCurRaceInfo().m_cServerSettings.IsGhostMode())
    	{
	    	SetupForNoCollisionAmongCars();

	    	StartBlinking();

	    	// Cancelled first so repeated respawns do not stack NetRespawnEnd calls.
	    	DisableCallMethod("NetRespawnEnd");
	    	CallMethodIn("NetRespawnEnd", _TIME_OF_BLINKING);
    	}

    	if (bNetIsOwner)
    	{
	    	if (Role == ERole._AUTHORITY) MsgSendClientRespawn();
	    	else MsgSendServerRespawn();
    	}
    }

    /**
     * Collide bits saved by SetupForNoCollisionAmongCars and restored by
     * SetupForCollisionAmongCars, -1 until saved; one driver field serves both heads.
     * m_bCollidingBitsSet makes a second disable before a restore leave the saved values alone.
     */
    int m_iCollidingBitsCar = -1;
	int m_iCollidingBitsParts = -1;
	int m_iCollidingBitsDriver = -1;

    boolean m_bCollidingBitsSet = false;

    /**
     * Restores collisions and stops blinking only when no other car is within 400 units
     * horizontally, with height ignored; otherwise it checks again every 0.2. Example: another car
     * 300 units away keeps the check rescheduling.
     */
    void NetRespawnEnd()
    {
		boolean bOtherCarsFound = false;
		

    	for (int i = 0; i < GetRace().GetDriversCount(); i++)
    	{
			if (GetRace().GetDriver(i) != null)
			{
				CarInRace otherCar = GetRace().GetDriver(i).GetCar();

				if (otherCar != this)
				{
					Vector vDist = (otherCar.GetPositionVectorVolatile());
					vDist.Sub(GetPosition());
					vDist.fY = 0.f;

					if (vDist.Len() < _MIN_DIST_BTW_CARS_TO_COLLIDE)
					{
						bOtherCarsFound = true;
						break;
					}
				}
			}
    	}

    	if (!bOtherCarsFound)
    	{
    		DisableCallMethod("NetRespawnEnd");
    		SetupForCollisionAmongCars();
    		StopBlinking();
    	} else
    	{
    		DisableCallMethod("NetRespawnEnd");
	    	CallMethodIn("NetRespawnEnd", 0.2f);
    	}
    }

    /**
     * Cancels any earlier blink repeat, then toggles visibility every 0.3 through UpdateBlinking;
     * ghosts never blink.
     */
    void StartBlinking()
    {
    	DisableCallMethod("UpdateBlinking");
    	if (m_bGhost || m_bGhostNet) return;
    	CallMethodEvery( "UpdateBlinking", _TIME_OF_ONE_BLINK);
    }

    public void UpdateBlinking()
    {
    	if (m_bGhost || m_bGhostNet) return;
	    SetVisible(4, !IsVisible(4));
    }

    /**
     * When set, EnableCarMeshesRendering leaves the driver meshes alone, so hidden driver meshes
     * stay hidden.
     */
    boolean m_bNoDriversMeshes = false;

    public void EnableCarMeshesRendering(boolean bEnable)
    {
		super.EnableCarMeshesRendering(bEnable);

		if(m_bNoDriversMeshes) return;
		
		if (m_cDriverMesh != null) m_cDriverMesh.EnableRendering(bEnable);
		if (m_cCoDriverMesh != null) m_cCoDriverMesh.EnableRendering(bEnable);
    }

    void StopBlinking()
    {
    	DisableCallMethod("UpdateBlinking");
    	SetVisible(4, true);
    }

    /**
     * The tracer does the placement, so without a tracer nothing happens; InitCar creates the
     * tracer first for this reason.
     */
    void SetCarStartPosition(int iStartPosition)
    {
    	if (m_CarTracer != null) m_CarTracer.SetCarStartPosition( iStartPosition );
    }

    void Pause()
    {
    	m_bPaused = true;
    	DisableCallMethod("UpdatePartsWearOut");
    	DisableCallMethod("UpdateTemperatureOnHUD");
    }

    /**
     * Reschedules both repeats at their standard periods.
     */
    void UnPause()
    {
    	m_bPaused = false; 
    	CallMethodEvery( "UpdatePartsWearOut", _WEAROUT_UPDATE_TIME );
    	CallMethodEvery( "UpdateTemperatureOnHUD", _TEMPERATURE_UPDATE_TIME );
    }

    /**
     * Scratch vectors shared by all cars; their contents are only meaningful within one
     * UpdateWheelsSurface call.
     */
    protected static Vector sm_vCarUp = new Vector();
    protected static Vector sm_vWheelPos = new Vector();

    /**
     * Classifies the ground under each of the four wheels by probing one radius below the wheel
     * centre along the car's up vector. The last physics contact surface id is passed when it is
     * non-zero, and -1 otherwise.
     */
    void UpdateWheelsSurface()
    {
	if(GetModule() instanceof TrackModule)
	{
	    TrackModule trackModule = (TrackModule)GetModule();

	    GetUpVector(sm_vCarUp);

	    for(int i = 0; i < 4; ++i)
	    {
		sm_vWheelPos.Set(sm_vCarUp);
		sm_vWheelPos.Mul(-m_aWheels[i].GetRadius());
		sm_vWheelPos.Add(m_aWheels[i].GetPosition());

		int iSurfaceID = -1;
		if( m_aPhysicsWheels[i].m_iLastODEContactSurfaceID != 0 )
		{
		    iSurfaceID = m_aPhysicsWheels[i].m_iLastODEContactSurfaceID;
		}

		m_aPhysicsWheels[i].m_iWheelSurface = trackModule.GetSurfaceType(sm_vWheelPos,iSurfaceID);
	    }
	}
    }

    float m_fLastFrameTime = -1;

    /**
     * Ticks engine sounds with the physics-time interval, which is 0 on the first frame, and mutes
     * environment sounds and the horn while the module timer is frozen. Then, for cars not playing
     * a replay, it updates force feedback on the owner and moves the sound tester.
     */
    void OnFrame()
    {
		super.OnFrame();

		float fNow = ODE_GetCurrentTime();

		if (m_fLastFrameTime == -1) m_fLastFrameTime = fNow;
		float fInterval = fNow - m_fLastFrameTime;
		m_fLastFrameTime = fNow;

		m_cEngineSounds.Update(fInterval);

		if (GetModule().IsTimerFreezed())
		{
			m_cEnvSounds.TurnSoundsOff();

    		if (m_nHornSoundID != 0) StopSound(m_nHornSoundID);
		}
		else
		{
    	    if (m_nHornSoundID != 0) StartSound(m_nHornSoundID);
		}

	    if( m_aPhysicsWheels == null ) return;

	    if( IsPlayingReplay() ) return;

	    if(bNetIsOwner)
	    {
		UpdateFFB();
	    }	
	    
	    if(m_cSoundTester != null)
	    {
		Vector pos = GetPosition();
		// The tester circles the car at fSoundTesterRadius, one radian per unit of time.
		pos.fX += fSoundTesterRadius*Math.sin(GetTime());
		pos.fZ += fSoundTesterRadius*Math.cos(GetTime());

		GameObject.SetSoundPosition(m_iTestSound, pos);
		m_cSoundTester.SetPosition(pos);
	    }
    }

    float fSoundTesterRadius = 300.0f;

    /**
     * Force-feedback tuning: wheel accelerations below 250 are ignored as collisions, and larger
     * ones are scaled by 0.0005 into effect strength.
     */
    float m_fMinAccToCollisionEffect = 250.0f;
    float m_fFFBAccToForceCoeff = 0.0005f;

    /**
     * Previous velocities of the two front wheels; the difference from the current velocity serves
     * as the collision estimate.
     */
    Vector m_avFFBWheelLastSpeed[] = 
    {
	new Vector(), new Vector()
    };
	private Vector m_vrWheelLinVel = new Vector(0,0,0);
    
    float m_fFFBWheelForceTurnCoeff = 1.0f;
    float m_fFFBWheelForceTurnSpeedCoeff = 0.13f;
	float m_fFFBWheelForce = 0.0f;

	static int _FFB_SURFACE_TYPE_SMOOTH = 0;
	static int _FFB_SURFACE_TYPE_DIRT   = 1;
	static int _FFB_SURFACE_TYPE_BUMP   = 2;
	static int _FFB_SURFACE_TYPE_WOOD   = 3;
	static float _MIN_SLIP_TO_FFB_SLIP_EFFECT = 0.5f;

	/**
	 * Runs for analog steering only. It picks a surface category from the front wheels, collision
	 * strengths from their velocity change and an aligning force from the angle between wheel
	 * direction and travel, then sends them unless the steering device is the keyboard.
	 */
	void UpdateFFB() 
	{
	    if(!( IsTurningLeftAnalog() || IsTurningRightAnalog() ))
	    {
		return;
	    }
            
	    int wheelsOnGround = 0;
	    
	    float fSlide = GetAvgFWDWheelSlideSpeed();

	    int iSurface = _FFB_SURFACE_TYPE_SMOOTH;
	    // Surface rules in priority order: id 3 on either front wheel gives wood; tarmac on both
	    // or ice on both gives smooth; id 11 or 13 on either gives bump; anything else is dirt.
	    if( m_aPhysicsWheels[0].m_iWheelSurface == 3
	    	|| m_aPhysicsWheels[1].m_iWheelSurface == 3 )
	    {
		iSurface = _FFB_SURFACE_TYPE_WOOD;
	    }
	    else
	    {
		boolean bOnTarmac = SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[0].m_iWheelSurface)
		    	    		&& SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[1].m_iWheelSurface);

		boolean bOnIce = SurfaceDescription.IsOnIcySurface(m_aPhysicsWheels[0].m_iWheelSurface)
		    	    	&& SurfaceDescription.IsOnIcySurface(m_aPhysicsWheels[1].m_iWheelSurface);

		if( bOnTarmac || bOnIce )
		{
		    // smooth surface
		}
		else if( m_aPhysicsWheels[0].m_iWheelSurface == 11
				|| m_aPhysicsWheels[0].m_iWheelSurface == 13
				|| m_aPhysicsWheels[1].m_iWheelSurface == 11
				|| m_aPhysicsWheels[1].m_iWheelSurface == 13 )
		{
		    iSurface = _FFB_SURFACE_TYPE_BUMP;
		}
		else
		{
		    iSurface = _FFB_SURFACE_TYPE_DIRT;
		}
	    }

	    float fFFBSideCollision = 0.0f;
	    float fFFBFrontalCollision = 0.0f;

	    // Per front wheel, the velocity change since the previous call is measured along the car's
	    // left axis (signed) and forward axis (absolute). The stored speed is updated before any
	    // skip, and a wheel whose sideways change is below the threshold is skipped before its
	    // frontal change is considered.
	    for(int wheel = 0; wheel < 2; ++wheel)
	    {
		if(m_aPhysicsWheels[wheel] != null)
		{
		    ODE_BodyGetLinearVel(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrWheelLinVel);
		    Vector vAcc = m_vrWheelLinVel.Sub2(m_avFFBWheelLastSpeed[wheel]);
		    m_avFFBWheelLastSpeed[wheel].Set(m_vrWheelLinVel);

		    //sideways collision :
		    float fSideCollStrength = vAcc.Dot(GetLeftVector());
		    if( Math.abs( fSideCollStrength ) < m_fMinAccToCollisionEffect )
		    {
			continue;
		    }
		    fFFBSideCollision += m_fFFBAccToForceCoeff * fSideCollStrength;
            	
		    //frontal collision :
		    float fFrontalCollStrength = Math.abs(vAcc.Dot(GetForwardVectorVolatile()));
		    if( fFrontalCollStrength < m_fMinAccToCollisionEffect )
		    {
			continue;
		    }
		    fFFBFrontalCollision += m_fFFBAccToForceCoeff * fFrontalCollStrength;
		}
	    }
            
	    m_fFFBWheelForce = 0.0f;

		float avgLatSlip = 0.f;

	    // For each grounded front wheel: 1 minus |cos| of the angle between the first front
	    // wheel's direction and this wheel's travel, scaled by speed and coefficients and then by
	    // the square of the lateral friction; the sign comes from the cross product's Y.
	    for(int wheel = 0; wheel < 2; ++wheel)
	    {
		if( m_aPhysicsWheels[wheel] == null || !m_aPhysicsWheels[wheel].m_bWheelOnGround )
		{
		    continue;
		}

		ODE_BodyGetLinearVel(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrWheelLinVel);
		float fLinVel = m_vrWheelLinVel.Len();
		m_vrWheelLinVel.Normalize();

		Vector vWheelDir = m_aPhysicsWheels[0].m_vWheelDir;
		float fCrossY = Vector.Cross(vWheelDir, m_vrWheelLinVel).fY;
		
		float fDot = vWheelDir.Dot(m_vrWheelLinVel);
		
		if( fDot < 0 ) fDot = -fDot;
        
		// Example: |dot| 0.9 at speed 500 gives 0.1 * (1.0 * 500 * 0.036 * 0.13) = 0.234 before
		// the friction factor.
		float fTurn = ( 1.f - fDot );        
		fTurn *= ( m_fFFBWheelForceTurnCoeff * (fLinVel*0.036f*m_fFFBWheelForceTurnSpeedCoeff) );
		if( fCrossY > 0 ) fTurn = -fTurn;

			int iWheelTyreType = m_aPhysicsWheels[wheel].GetTyreType();
			SurfaceDescription.GetTiresSlideSurfaceCoeffLong(m_aPhysicsWheels[wheel].m_iWheelSurface,iWheelTyreType, GetFrictionModifier());
			
			float fFrictionLat = SurfaceDescription.GetTiresSlideSurfaceCoeffLat(m_aPhysicsWheels[wheel].m_iWheelSurface, iWheelTyreType, GetFrictionModifier());
			
			fTurn *= fFrictionLat*fFrictionLat;
			
			m_fFFBWheelForce += fTurn;

			avgLatSlip += fFrictionLat;
			wheelsOnGround++;
	    }

	    // Clamped to -1..1 by keeping only the sign when the magnitude exceeds 1.
	    if(Math.abs(m_fFFBWheelForce) > 1.0f)
	    {
		m_fFFBWheelForce = Tools.sign(m_fFFBWheelForce);
	    }

	    if(wheelsOnGround > 0)
	    {
		avgLatSlip /= wheelsOnGround;
	    }
	    // With average lateral friction at or below 0.5 the aligning force is dropped; above it
	    // the slide value is dropped instead. With no front wheel grounded the average stays 0, so
	    // the force is dropped.
	    if(avgLatSlip <= _MIN_SLIP_TO_FFB_SLIP_EFFECT)
	    {
		m_fFFBWheelForce = 0.0f;
	    } else {
		fSlide = 0;
	    }

	    // Airborne only when both front wheels are off the ground.
	    boolean bAirborne = !m_aPhysicsWheels[0].m_bWheelOnGround && !m_aPhysicsWheels[1].m_bWheelOnGround;
	    
	    int iDeviceNum = GetDeviceWithTurningNum();
	    // keyboard not available for FFB
	    if( iDeviceNum != InputAction._INPUT_DEVICE_KEYBOARD )
	    {
		FFB_SetEffectParams(iDeviceNum, GetCurrentSpeedKMH(),fSlide, fFFBSideCollision, fFFBFrontalCollision, -m_fFFBWheelForce, iSurface, bAirborne);
	    }
	}
    
    /**
     * Sends fStrength to device 0 in the argument position that UpdateFFB uses for the negated
     * aligning force, with every other input zero.
     */
    void PlayFrontalCollision( float fStrength )
    {
	FFB_SetEffectParams(0, 0.0f, 0.0f, 0.0f, 0.0f, fStrength, 0, false);
    }

    /**
     * Replication-set handle registered in ReplicationInit and replicated from OnReplicateServer
     * and OnReplicateClient.
     */
    static int sm_nODEState = -1; 
    public static boolean IsReplicated()
    {
	return true;
    }

    public static void ReplicationInit()
    {
	sm_nODEState = GameObject.NewReplicationSet( "nativeODEState" );
 
	GameObject.SetNetPriority(1.f);
    }

    // MESSAGES BETWEEN CLIENT & SERVER

    boolean bSendClientInitInfoOnRequest = true; // send the thing when the other requests

    /**
     * Message ids shared by the senders and OnMessage; each handler unpacks fields in exactly the
     * order its sender packed them.
     */
    static final int _MSG_CLIENT_ASSOCIATE_CAR_WITH_DRIVER = 0;
    static final int _MSG_SERVER_RESPAWN = 1;
    static final int _MSG_CLIENT_RESPAWN = 2;
    static final int _MSG_SERVER_PHYSICS_PARAMS = 3;
    static final int _MSG_FROM_CLIENT_PART_HEALTH = 4;
    static final int _MSG_FROM_SERVER_PART_HEALTH = 5;
    static final int _MSG_FROM_CLIENT_WHEEL_HEALTH = 6;
    static final int _MSG_FROM_SERVER_WHEEL_HEALTH = 7;
    static final int _MSG_FROM_CLIENT_ROAD_LIGHTS = 8;
    static final int _MSG_FROM_SERVER_ROAD_LIGHTS = 9;
    static final int _MSG_FROM_CLIENT_BLOW = 10;
    static final int _MSG_FROM_SERVER_BLOW = 11;
    static final int _MSG_CHECKPOINT_PASSED = 12;
    static final int _MSG_CLIENT_INIT_LAP_INFO = 13;
    static final int _MSG_CLIENT_GHOST_MODE = 14;
    static final int _MSG_FROM_CLIENT_HORN = 15;
    static final int _MSG_FROM_SERVER_HORN = 16;
    static final int _MSG_SERVER_INIT_INFO_REQUEST = 17;

    /**
     * On the initial send, the server tells clients which driver owns the car, and pushes full
     * init info only when it is not waiting for a request. Afterwards it replicates physics state
     * for cars it does not own, while physics is enabled.
     */
    public void OnReplicateServer()
    {
	if(bNetInit)
	{
	    MsgSendClientAssociateCarWithDriver();
    	    if(!bNetIsOwner && !bSendClientInitInfoOnRequest) SendClientInitInfo();
	}
	if(!bNetIsOwner && ODE_IsPhysicsEnabled())
	{
	    Replicate(sm_nODEState);
	}	
    }

    /**
     * The owning client replicates its own physics state while physics is enabled.
     */
    public void OnReplicateClient()
    {
	if(bNetIsOwner && ODE_IsPhysicsEnabled())
	{
	    Replicate(sm_nODEState);
	}
    }

    /**
     * Dispatches by id; unknown ids are only closed with MessageEnd.
     */
    public void OnMessage()
    {
	switch( MessageGetId() )
        {
	    case _MSG_CLIENT_ASSOCIATE_CAR_WITH_DRIVER: 
	    {
		GameObject.CrashLogInfo( "[CarInRace.OnMessage] _MSG_CLIENT_ASSOCIATE_CAR_WITH_DRIVER\n" );
		MsgRecvClientAssociateCarWithDriver();
		break;
	    }
	    case _MSG_SERVER_RESPAWN:
	    {
		GameObject.CrashLogInfo("[CarInRace.OnMessage] _MSG_SERVER_RESPAWN\n");
		MsgRecvServerRespawn();
		break;
	    }
	    case _MSG_CLIENT_RESPAWN:
	    {
		GameObject.CrashLogInfo("[RaceDriver.OnMessage] _MSG_SERVER_RESPAWN\n");
		MsgRecvClientRespawn();
		break;
	    }
	    case _MSG_SERVER_PHYSICS_PARAMS: 
	    {
		MsgRecvServerPhysicsParams(); 
		break;
	    }
	    case _MSG_FROM_CLIENT_PART_HEALTH: 
	    { 
		MsgRecvFromClientPartHealth();
		break;
	    }
	    case _MSG_FROM_SERVER_PART_HEALTH: 
	    { 
		MsgRecvFromServerPartHealth(); 
		break;
	    }
	    case _MSG_FROM_CLIENT_WHEEL_HEALTH: 
	    { 
		MsgRecvFromClientWheelHealth(); 
		break;
	    }
	    case _MSG_FROM_SERVER_WHEEL_HEALTH: 
	    { 
		MsgRecvFromServerWheelHealth(); 
		break;
	    }
	    case _MSG_FROM_CLIENT_ROAD_LIGHTS:
	    {
		MsgRecvFromClientRoadLights(); 
		break;
	    }
	    case _MSG_FROM_SERVER_ROAD_LIGHTS:
	    {
		MsgRecvFromServerRoadLights(); 
		break;
	    }
	    case _MSG_FROM_CLIENT_BLOW:
	    {
		MsgRecvFromClientBlow(); 
		break;
	    }
	    case _MSG_FROM_SERVER_BLOW:
	    {
		MsgRecvFromServerBlow(); 
		break;
	    }
	    case _MSG_CHECKPOINT_PASSED: 
	    {
		MsgRecvCheckpointPassed(); 
		break;
	    }
	    case _MSG_CLIENT_INIT_LAP_INFO: 
	    {
		MsgRecvClientInitLapInfo(); 
		break;
	    }
	    case _MSG_CLIENT_GHOST_MODE: 
	    {
		MsgRecvClientGhostMode(); 
		break;
	    }
	    case _MSG_FROM_CLIENT_HORN:
	    {
		MsgRecvFromClientHorn(); 
		break;
	    }
	    case _MSG_FROM_SERVER_HORN:
	    {
		MsgRecvFromServerHorn(); 
		break;
	    }
	    case _MSG_SERVER_INIT_INFO_REQUEST: 
	    {
		MsgRecvServerInitInfoRequest(); 
		break;
	    }
	    default: 
	    {
		MessageEnd(); 
		break;
	    }
	}
    }

    /**
     * Server only. Sends race id, driver id, driver mesh name, car id and packed car info, in the
     * order MsgRecvClientAssociateCarWithDriver reads them.
     */
    public void MsgSendClientAssociateCarWithDriver()
    {
	if(Role != ERole._AUTHORITY) return;

	GameObject.CrashLogInfo("[CarInRace.MsgSendClientAssociateCarWithDriver]\n");

	MessageNew(_MSG_CLIENT_ASSOCIATE_CAR_WITH_DRIVER);

	MessagePackInt(m_Driver.GetRace().GetNetId());
	MessagePackInt(m_Driver.GetNetId());
	MessagePackString(m_Driver.m_DriverInfo.m_sDriverMeshName);

	MessagePackString(m_Driver.m_DriverInfo.m_CarInfo.m_sID);
	
	m_Driver.m_DriverInfo.m_CarInfo.MsgPack(this);
	MessageSend();

	GameObject.CrashLogInfo("MsgSendClientAssociateCarWithDriver(), time "+GetTime());
    }

    /**
     * Values held from the association message until ClientDriverReplicated and
     * ClientRaceReplicated finish client set-up.
     */
    int m_nReplicatedRace = -1;
    CarInfo m_cReplicatedCarInfo = null;
    String m_sDriverMeshName = null;

    /**
     * Stores race id and mesh name, clones the named car pattern and unpacks the server's car
     * details into the clone, then asks for the driver object, which leads to
     * ClientDriverReplicated. A car that already has a driver logs an error and stops there.
     */
    void MsgRecvClientAssociateCarWithDriver()
    {
	m_nReplicatedRace = MessageUnPackInt();
	int nDriverId = MessageUnPackInt();
	m_sDriverMeshName = MessageUnPackString();

	String sCarID = MessageUnPackString();

	CarInfo cPattern = RallyGame.GetGameLogic().FindCar(sCarID);

	if(cPattern == null)
	{
	    GameObject.CrashLogError("[CarInRace.OnMessage] No car '"+sCarID+"'!\n");
	}
	else
	{
	    try {
		m_cReplicatedCarInfo = (CarInfo)cPattern.clone();
	    } catch(CloneNotSupportedException e) {
		
	    }
	}

	m_cReplicatedCarInfo.MsgUnpack(this);

	MessageEnd();

	GameObject.CrashLogInfo("MsgRecvClientAssociateCarWithDriver(), time "+GetTime());

	if(m_Driver != null)
	{
	    GameObject.CrashLogError("[RaceDriver.OnMessage] <"+GetName()+"> Got associate car and driver message but I've already have driver!\n");
	    return;
	}

	CallMethodReplicateObject("ClientDriverReplicated", nDriverId);
    }

    /**
     * An owning client tells the server it respawned.
     */
    void MsgSendServerRespawn()
    {
	if(!bNetIsOwner) return;

	MessageNew(_MSG_SERVER_RESPAWN);
	MessageSend();
    }

    /**
     * On the receiving side, a car not owned there replays the respawn effects and relays the
     * respawn to clients.
     */
    void MsgRecvServerRespawn()
    {
	MessageEnd();

	if(bNetIsOwner) return;

	NetRespawn();
	
	MsgSendClientRespawn();
    }

    void MsgSendClientRespawn()
    {
	MessageNew(_MSG_CLIENT_RESPAWN);
	MessageSend(EMsgSendMode.NOTOWNER);
    }

    /**
     * Non-owners replay the respawn effects once physics exists.
     */
    void MsgRecvClientRespawn()
    {
	MessageEnd();

	if(!IsODECreated()) return;

	if(!bNetIsOwner)
	{
	    NetRespawn();
	}
    }

    boolean m_bFirstReplication = true;
	/**
	 * Lets the server accept client part reports even in damage-free races; set through
	 * SetHandleClientsPartDamage.
	 */
	private boolean m_bHandleClientsPartDamage = true;

	void SetHandleClientsPartDamage(boolean bHandle)
    {
	m_bHandleClientsPartDamage = bHandle;
    }
	
    /**
     * An owning client sends an unreliable snapshot of its physics parameters, on the 2.5 repeat
     * set up in InitCar.
     */
    void MsgSendServerPhysicsParams()
    {
	if(Role == ERole._AUTHORITY || !bNetIsOwner) return;
	
	CarPhysicsInfo cCarPhysicsInfo = new CarPhysicsInfo(this);
	
	MessageNewUnreliable(_MSG_SERVER_PHYSICS_PARAMS);
	cCarPhysicsInfo.PackToMessage(this);
	
	MessageSend();
    }
    
    /**
     * Compares a client's parameters with the server's reference snapshot and kicks the sending
     * host on a mismatch; nothing is checked before the snapshot exists.
     */
    void MsgRecvServerPhysicsParams()
    {
	if(Role < ERole._AUTHORITY || bNetIsOwner)
	{
	    MessageEnd();
	    return;
	}
	
	CarPhysicsInfo cCarPhysicsInfo = new CarPhysicsInfo();
	cCarPhysicsInfo.UnPackFromMessage(this);
	int nHostId = MessageGetSenderId();
	MessageEnd();

	if (m_cCarPhysicsInfo != null && !m_cCarPhysicsInfo.Verify(cCarPhysicsInfo) )
	{

	    GameObject.CrashLogInfo("CarPhysicsParams not verified, kick client "+ nHostId +"\n");
	    RaceNet cRace = GetRaceNet();
	    cRace.KickPlayer(nHostId, 2);
	}	
    }

    /**
     * Second step of client set-up: stores the driver, then asks for the race object by the stored
     * id, which leads to ClientRaceReplicated.
     */
    public void ClientDriverReplicated( GameObject cDriver )
    {
        GameObject.CrashLogInfo( "[CarInRace.ClientDriverReplicated], time "+GetTime() );
        if ( cDriver instanceof RaceDriver )
	{
            m_Driver = (RaceDriver)cDriver;

            CallMethodReplicateObject( "ClientRaceReplicated", m_nReplicatedRace );
            m_nReplicatedRace = -1;
        }
    }

    /**
     * Final step: passes the replicated mesh name to the driver, runs InitCar with the cloned car
     * info, applies ghost mode to remote cars on ghost-mode servers, and fills in the driver's car
     * info if it had none.
     */
    public void ClientRaceReplicated( GameObject cRace )
    {
        GameObject.CrashLogInfo("[CarInRace.ClientRaceReplicated], time "+GetTime());

	CarInfo cCarInfo = null;
	cCarInfo = m_cReplicatedCarInfo;

	GameObject.CrashLog("DRIVER ID = "+m_Driver+"\n");
	GameObject.CrashLog("m_DriverInfo = "+m_Driver.m_DriverInfo);

	m_Driver.m_sRaceDriverMesh = m_sDriverMeshName;
	GameObject.CrashLog("TEST = "+m_Driver.m_sRaceDriverMesh+"\n");
	m_sDriverMeshName = null;
	
	InitCar( (Race)cRace, m_Driver, cCarInfo);
	if(!bNetIsOwner && m_Race.GetRaceInfo().m_cServerSettings.IsGhostMode() )     
	{
	    ApplyGhostMode();
	}

	m_cReplicatedCarInfo = null;

	if( m_Driver.GetDriverInfo() != null && m_Driver.GetDriverInfo().m_CarInfo == null )
	{
	    m_Driver.GetDriverInfo().m_CarInfo = m_CarInfo;
	    GameObject.CrashLog("VYNIL NAME = "+m_Driver.GetDriverInfo().m_CarInfo.m_VinylList.m_TextureName+"\n");
	    GameObject.CrashLog("Associate driver&car info in "+this+" for "+m_Driver.GetDriverInfo().m_sName+"\n");
	}

    }


    /**
     * Applies the ghost physics set-up and stops part damage from being synchronised.
     */
    void ApplyGhostMode()
    {
	GameObject.CrashLog("AAAAAAAAAAAAAAAAAPLYGHOSTMODE!\n");

        SetupForRaceAsGhost();

	m_bNetRaceWithoutPartDamage = true;
    }

    /**
     * Snapshots the current state right before a replicated state is applied, so
     * OnODEStateReceived can measure and rewind the jump.
     */
    public boolean OnODEStateReceivedBeforeApply(float fTimeStamp)
    {
	StoreLastODEState();

	return true;
    }


    /**
     * Moves each wheel by the offset the body moved since the snapshot and gives it the body's
     * velocity at its new position, so the wheels stay with the replicated body.
     */
    void HackForWheels()
    {
	if(!m_bLastODEStateStored)
	{
	    return;
	}

	Vector vShift = new Vector( 0.0f, 0.0f, 0.0f );

	ODE_BodyGetPosition( m_iCarMainBody, vShift );
	vShift.Sub(m_vLastFrameODEPos);

	// move the wheels by the same shift as the body
	for( int wheel = 0; wheel < 4; ++wheel )
	{
	    ODE_BodyGetPosition( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_vrPos);
	    m_vrPos.Add(vShift);
	    ODE_BodySetPosition( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_vrPos );

	    // get velocity directly from rigid body
	    ODE_BodyGetPointVel( m_iCarMainBody, m_vrPos, m_vrLinVel );
	    ODE_BodySetLinearVel( m_aPhysicsWheels[ wheel ].m_iWheelBody, m_vrLinVel );
	}
    }

    /**
     * Remote cars only. With interpolation allowed and not the first update, the jump is stored as
     * gaps and rewound for ApplyInterpolatedShiftAndRotation to blend. When not allowed, the
     * replicated pose is read, the snapshot restored, that pose set on all connected bodies, all
     * gaps cleared, and the car unfrozen and shown. A first update with interpolation allowed also
     * unfreezes and shows the car.
     */
    public void OnODEStateReceived(float fTimeStamp)
    {
	if( bNetIsOwner ) return; // Don't do anything if physics object is us

	HackForWheels();
		
	boolean bInterpolationAllowed = IsInterpolationAllowed();

	if( !m_bFirstReplication && bInterpolationAllowed )
	{
	    RememberShiftAndRotation();
	    RestoreLastODEState();
	    SynchroniseMeshWithODE();
	}
	else if ( !bInterpolationAllowed )
	{
	    if( m_bLastODEStateStored )
	    {
		float afTmpQuat[] = 
		{
		    0.0f, 0.0f, 0.0f, 1.0f
		};
		Vector vTmpPos = new Vector(0.0f, 0.0f, 0.0f);
		Vector vTmpLinVel = new Vector(0.0f, 0.0f, 0.0f);
		ODE_BodyGetQuaternion( m_iCarMainBody, afTmpQuat );
		ODE_BodyGetPosition( m_iCarMainBody, vTmpPos );
		ODE_BodyGetLinearVel( m_iCarMainBody, vTmpLinVel );

		RestoreLastODEState();

		ODE_BodySetQuaternionAllConnected( m_iCarMainBody, afTmpQuat );
		ODE_BodySetPositionAllConnected( m_iCarMainBody, vTmpPos );
		ODE_BodySetLinearVelAllConnected( m_iCarMainBody, vTmpLinVel );

		SynchroniseMeshWithODE();
		ResetCarAtNewPos();
	    }

	    m_vInterpolatedShift.Set(0.f,0.f,0.f);
	    m_vSpeedShift.Set(0.f,0.f,0.f);
	    m_afDestinationRotation[0] = 0.f;
	    m_afDestinationRotation[1] = 0.f;
	    m_afDestinationRotation[2] = 0.f;
	    m_afDestinationRotation[3] = 1.f;

	    ODE_Freeze(false);

	    SetVisible(16, true);
	}
	else 
	{
	    ODE_Freeze(false);

	    SetVisible(16, true);
	}

    	// Interval between received states, measured in the sender's time stamps.
    	m_fLastODEStateReceivedInterval = fTimeStamp - m_fLastODEStateReceivedTime;
    	m_fLastODEStateReceivedTime = fTimeStamp;

    	m_bFirstReplication = false;
    }

	Vector m_vLinVel = new Vector();
	Vector m_vWheelLinVel = new Vector();
	Vector m_vLocLinVel = new Vector();
	Vector m_vCarDir = new Vector();
	
    public void SwitchCamera()
	{
	    if(m_Camera != null) m_Camera.SwitchCamera(false);
	}

    /**
     * Remote cars get engine RPM from the gearbox applied to the first wheel's angular speed.
     */
    void SetCarParamsFromODEState1()
    {
    	ODE_BodyGetLinearVel( m_iCarMainBody, m_vLinVel );

    	m_vLocLinVel = VectorWorldToLocal( m_vLinVel );

    	float fLocLinVel = m_vLocLinVel.Len();

    	if( fLocLinVel < 0.1f ) fLocLinVel = 0.f;

    	float fWheelAngVel = m_aPhysicsWheels[0].	GetAngSpeed();

    	float fEngineRPM = m_Gearbox.CalculateCurrentGearAndGetEngineRPM(fWheelAngVel);
    	m_Engine.SetRPM(fEngineRPM);
    }

    /**
     * For each wheel, slide and speed come from its movement since the snapshot divided by the
     * step size, and torque is set to zero. The front-wheel turn then eases 20% per call toward a
     * target derived from the body's sideways travel.
     */
    void SetCarParamsFromODEState2()
    {
	// called after ODE step / replication
    	ODE_BodyGetLinearVel( m_iCarMainBody, m_vLinVel );
    	m_vLocLinVel = VectorWorldToLocal( m_vLinVel );

    	for(int wheel = 0; wheel < m_aPhysicsWheels.length; ++wheel)
    	{	
            ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody,  m_vWheelLinVel);
    		m_vWheelLinVel.Sub(m_avWheelLastFrameODEPos[wheel]);
	        m_vWheelLinVel.Mul(1.f/ODE_GetStepSize());
    		
	        Vector vWheelLong = m_aPhysicsWheels[wheel].m_vWheelDir;
	        Vector vWheelLat = GameObject.RotateVector(vWheelLong, +90.f, GetUpVectorVolatile());
	        vWheelLat.Normalize();

    		m_aPhysicsWheels[wheel].m_fWheelSlideAlong = 0.0f;
    		m_aPhysicsWheels[wheel].m_fWheelSlidePerp =  m_vWheelLinVel.Dot(vWheelLat);

    		m_aPhysicsWheels[wheel].SetCurrVelocity(m_vWheelLinVel.Dot(vWheelLong));

    		m_aPhysicsWheels[wheel].SetTorque( 0.f );
    	}

    	float fLocLinVel = m_vLocLinVel.Len();

    	if( fLocLinVel < 0.10f ) fLocLinVel = 0.f;	

    	if( fLocLinVel > fMinLinVelToTurnWheels )
    	{
    		ODE_BodyGetLinearVel( m_iCarMainBody, m_vrLinVel );
    		m_vrLinVel.Normalize();
    		ODE_BodyGetLeftVector( m_iCarMainBody, m_vrLinVel1 );
    		
    		float fDot = m_vrLinVel1.Dot(m_vrLinVel);

    		// The sign flips when local speed is below 972.2222 and local Z is positive; otherwise
    		// it is kept. Example: dot 0.2 below that speed gives 0.2 * 3 * -1 = -0.6.
    		float fMod = (fLocLinVel < 972.2222f && m_vLocLinVel.fZ > 0.f) ? -1.f : 1.f;

    		fWantedFromWheelTurn = fDot * fNetWheelTurnCoeff * fMod;

            if (fWantedFromWheelTurn > 1.f) fWantedFromWheelTurn = 1.f;
            if (fWantedFromWheelTurn < -1.f) fWantedFromWheelTurn = -1.f;
    	}

        // Example: target -0.6 from 0 gives -0.12, then -0.216.
        float fDiff = fWantedFromWheelTurn - m_fCurrentFrontWheelTurn;

        fDiff *= fTurnWheelInterpolation;

        m_fCurrentFrontWheelTurn += fDiff;
    }

    float fNetWheelTurnCoeff = 3.0f;
    float fWantedFromWheelTurn = 0.0f;
    /**
     * At or below 180 local speed the target turn is left as it was.
     */
    float fMinLinVelToTurnWheels = 180.f;
    float fTurnWheelInterpolation = 0.2f;
    
    /**
     * Only owned cars compute wheel torque; remote cars get zero torque from
     * SetCarParamsFromODEState2.
     */
    void CalculateTorqueOnWheels(float fInterval)
    {
    	if(!bNetIsOwner) return;

    	super.CalculateTorqueOnWheels(fInterval);
    }

    /**
     * Refused when disabled, before any snapshot, on dedicated servers, when the replicated
     * position is more than 400 units from the snapshot, or when the snapshot lies below the
     * terrain at its X/Z.
     */
    boolean IsInterpolationAllowed()
    {
    	if(!m_bNetInterpolation) return false;
    
    	if(!m_bLastODEStateStored) return false;
    
    	if(GameObject.IsDedicatedServer()) return false;

    	ODE_BodyGetPosition(m_iCarMainBody, m_vrPos);

    	float fDistance2 = m_vLastFrameODEPos.Distance2(m_vrPos);
    	if(fDistance2 > m_fMaxInterpolationDistance2) return false;

    	// the last position must not be below the terrain
    	float fTerrainHeight = TerrainHeight(m_vLastFrameODEPos.fX, m_vLastFrameODEPos.fZ);
        
    	if(m_vLastFrameODEPos.fY < fTerrainHeight) return false;

    	return true;
    }

    /**
     * Turns the replicated jump into gaps: position and velocity differences from the snapshot,
     * plus the replicated rotation as target; with interpolation off, all gaps are cleared.
     */
    void RememberShiftAndRotation()
    {
    	if(!m_bLastODEStateStored)
    	{
	    return;
    	}

    	if(m_bNetInterpolation)
    	{
	    	ODE_BodyGetPosition(m_iCarMainBody ,m_vInterpolatedShift);
	    	m_vInterpolatedShift.Sub(m_vLastFrameODEPos);

	    	ODE_BodyGetQuaternion(m_iCarMainBody, m_afDestinationRotation);

	    	ODE_BodyGetLinearVel(m_iCarMainBody, m_vSpeedShift);
	    	m_vSpeedShift.Sub(m_vLastFrameODELinVel);
    	}
    	else
    	{
	    	m_vInterpolatedShift.Set(0,0,0);
	    	m_vSpeedShift.Set(0,0,0);

	    	m_afDestinationRotation[0] = 0;
	    	m_afDestinationRotation[1] = 0;
	    	m_afDestinationRotation[2] = 0;
	    	m_afDestinationRotation[3] = 1;
    	}
    }


    /**
     * Steering pose from fTurn in -1..1: negative values map into the left range and positive into
     * the right; for example -0.5 with first frame 10 and length 20 gives frame 20. The steering
     * wheel gets the same frame.
     */
    void SetDriverFrame( float fTurn)
    {
	if ( ( m_Driver != null ) && m_Driver.m_bDead )
	{
		return;
	}

	if ( m_cDriverMesh!=null)
	{
	    int nFrame = 0;

	    if (fTurn < 0)
	    {
		nFrame = (int)(-fTurn * (float)m_iTurnLeftNumFrames + (float)m_iTurnLeftFirstFrame);
	    }
	    else
	    {			
		nFrame = (int)(fTurn * (float)m_iTurnRightNumFrames + (float)m_iTurnRightFirstFrame);
	    }

	    int elem = m_cDriverMesh.GetMeshElemFromBoneID((byte)1);
	    
	    m_cDriverMesh.SetFrame(nFrame, elem);

	    elem = m_cDriverMesh.GetElementID( "SteeringWheel" );
	    m_cDriverMesh.SetFrame(nFrame, elem);


	    // Counter phases with steps of 2 and a gear-box length of 30: 0 to 8 blend steering out
	    // (weights 0.9 down to 0.1); 10 to 40 show gear-box frames first+0 to first+30; 42 to 48
	    // blend steering back (0.3 up to 0.9); at 50 the counter resets to -1.
	    if (m_nChangeGearFrame != -1)
	    {
		elem = m_cDriverMesh.GetMeshElemFromBoneID((byte)10); //RIGHT HAND

		if (m_nChangeGearFrame < _NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH)
		{
		    fTurn *= (1.f - ((float)m_nChangeGearFrame + 1.f) / (float)_NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH);

		    if (fTurn < 0)	nFrame = (int)(-fTurn * (float)m_iTurnLeftNumFrames + (float)m_iTurnLeftFirstFrame);
		    else			nFrame = (int)(fTurn * (float)m_iTurnRightNumFrames + (float)m_iTurnRightFirstFrame);

		    m_cDriverMesh.SetFrame(nFrame, elem);
		}
		else if (m_nChangeGearFrame > (m_iGearBoxNumFrames + _NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH))
		{
		    fTurn *= ((float)(m_nChangeGearFrame - (m_iGearBoxNumFrames + _NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH) + 1) / (float)_NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH);

		    if (fTurn < 0)	nFrame = (int)(-fTurn * (float)m_iTurnLeftNumFrames + (float)m_iTurnLeftFirstFrame);
		    else			nFrame = (int)(fTurn * (float)m_iTurnRightNumFrames + (float)m_iTurnRightFirstFrame);

		    m_cDriverMesh.SetFrame(nFrame, elem);
		}
		else
		{
		    m_cDriverMesh.SetFrame(m_iGearBoxFirstFrame + m_nChangeGearFrame - _NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH, elem);
		}

		m_nChangeGearFrame += 2;

		if (m_nChangeGearFrame >= (m_iGearBoxNumFrames + _NUM_FRAMES_FOR_RIGHT_HAND_SMOOTH * 2)) m_nChangeGearFrame = -1;
	    }
	}
    }

    private Vector m_vrHeadUp = new Vector(0,0,0);

    /**
     * Drives head bones 4 and 5 from the head sphere's up vector dotted with the mesh's left and
     * forward vectors, each mapped into its animation range. It stops for a dead driver and
     * retries the joint while none exists.
     */
    void UpdateDriverAnim()
    {
	if ( ( m_Driver != null ) && m_Driver.m_bDead ) return;

	if( m_iDriverHeadJoint == 0 )
	{
	    m_iDriverHeadJoint = TryToJointHead(m_cDriverMesh, m_cDriverODEHead);
	}

	if( m_cDriverODEHead == null || m_cDriverODEHead.m_iBody == 0 || m_iDriverHeadJoint == 0 )
	    return;

	m_cDriverODEHead.ODE_BodyGetUpVector(m_cDriverODEHead.m_iBody, m_vrHeadUp);

	float fForward = m_vrHeadUp.Dot(m_cDriverMesh.GetForwardVectorVolatile());
	// Negated, so a sphere tilted toward the mesh's left gives a negative value and selects the
	// HeadLeft range.
	float fLeft = -m_vrHeadUp.Dot(m_cDriverMesh.GetLeftVectorVolatile());

	int nLeftFrame = 0;

	if (fLeft < 0)
	{
	    nLeftFrame = (int)(-fLeft * (float)m_iHeadLeftNumFrames + (float)m_iHeadLeftFirstFrame);
	}
	else
	{			
	    nLeftFrame = (int)(fLeft * (float)m_iHeadRightNumFrames + (float)m_iHeadRightFirstFrame);
	}

	int elem = m_cDriverMesh.GetMeshElemFromBoneID((byte)4);
	m_cDriverMesh.SetFrame(nLeftFrame, elem);

	int nForwardFrame = 0;

	if (fForward < 0)
	{
	    nForwardFrame = (int)(-fForward * (float)m_iHeadBackwardNumFrames + (float)m_iHeadBackwardFirstFrame);
	}
	else
	{			
	    nForwardFrame = (int)(fForward * (float)m_iHeadForwardNumFrames + (float)m_iHeadForwardFirstFrame);
	}

	elem = m_cDriverMesh.GetMeshElemFromBoneID((byte)5);
	m_cDriverMesh.SetFrame(nForwardFrame, elem);
    }

    /**
     * Same mapping for the co-driver, using the driver's head animation ranges.
     */
    void UpdateCoDriverAnim()
    {
	if ( ( m_Driver != null ) && m_Driver.m_bDead ) return;

	if( m_iCoDriverHeadJoint == 0 )
	{
	    m_iCoDriverHeadJoint = TryToJointHead(m_cCoDriverMesh, m_cCoDriverODEHead);
	}

	if( m_cCoDriverODEHead == null || m_cCoDriverODEHead.m_iBody == 0 || m_iCoDriverHeadJoint == 0 )
	    return;

	m_cCoDriverODEHead.ODE_BodyGetUpVector(m_cCoDriverODEHead.m_iBody, m_vrHeadUp);

	float fForward = m_vrHeadUp.Dot(m_cCoDriverMesh.GetForwardVectorVolatile());
	float fLeft = -m_vrHeadUp.Dot(m_cCoDriverMesh.GetLeftVectorVolatile());

	int nLeftFrame = 0;

	if (fLeft < 0)
	{
	    nLeftFrame = (int)(-fLeft * (float)m_iHeadLeftNumFrames + (float)m_iHeadLeftFirstFrame);
	}
	else
	{
	    nLeftFrame = (int)(fLeft * (float)m_iHeadRightNumFrames + (float)m_iHeadRightFirstFrame);
	}

	int elem = m_cCoDriverMesh.GetMeshElemFromBoneID((byte)4);
	m_cCoDriverMesh.SetFrame(nLeftFrame, elem);

	int nForwardFrame = 0;

	if (fForward < 0)
	{
	    nForwardFrame = (int)(-fForward * (float)m_iHeadBackwardNumFrames + (float)m_iHeadBackwardFirstFrame);
	}
	else
	{
	    nForwardFrame = (int)(fForward * (float)m_iHeadForwardNumFrames + (float)m_iHeadForwardFirstFrame);
	}

	elem = m_cCoDriverMesh.GetMeshElemFromBoneID((byte)5);
	m_cCoDriverMesh.SetFrame(nForwardFrame, elem);
    }

	/**
	 * Saves the current collide bits of the body, of installed parts that have physics and of both
	 * heads, then sets all of them to -8; a repeated call before a restore returns at once.
	 */
	void SetupForNoCollisionAmongCars()
    {
    	if (m_bCollidingBitsSet) return;

		m_iCollidingBitsCar = ODE_GeomGetCollideBits( 0);
    	ODE_GeomSetCollideBits( 0, -8);
		
		for (int i = 0; i < m_aInstalledParts.size(); i++)
		    {
		    ICarPart pPart = (ICarPart)m_aInstalledParts.get(i);
			
		    if (pPart instanceof CarPartMesh)
		    {
			CarPartMesh cPart = (CarPartMesh)pPart;

			if(cPart.m_ODEPart != null)
			{
			m_iCollidingBitsParts = cPart.m_ODEPart.ODE_GeomGetCollideBits( 0);
			cPart.m_ODEPart.ODE_GeomSetCollideBits( 0, -8);
			}
		    }
		    }

    	    if (m_cDriverODEHead != null)
    	    {
		m_iCollidingBitsDriver = m_cDriverODEHead.ODE_GeomGetCollideBits( 0);
    		m_cDriverODEHead.ODE_GeomSetCollideBits( 0, -8);
    	    }

    	    if (m_cCoDriverODEHead != null)
    	    {
		m_iCollidingBitsDriver = m_cCoDriverODEHead.ODE_GeomGetCollideBits( 0);
    		m_cCoDriverODEHead.ODE_GeomSetCollideBits( 0, -8);
    	    }
   	
    	m_bCollidingBitsSet = true;
    }

    /**
     * Restores the saved bits; every part gets the single saved part value and both heads get the
     * single saved head value.
     */
    void SetupForCollisionAmongCars()
    {
    	if (!m_bCollidingBitsSet) return;

	ODE_GeomSetCollideBits( 0, m_iCollidingBitsCar);
		
		for (int i = 0; i < m_aInstalledParts.size(); i++)
		{
			ICarPart pPart = (ICarPart)m_aInstalledParts.get(i);
			
			if (pPart instanceof CarPartMesh)
			{
				CarPartMesh cPart = (CarPartMesh)pPart;

				if(cPart.m_ODEPart != null)
				{
				cPart.m_ODEPart.ODE_GeomSetCollideBits( 0, m_iCollidingBitsParts);
				}
			}
		}

		if (m_cDriverODEHead != null)
		{
		m_cDriverODEHead.ODE_GeomSetCollideBits( 0, m_iCollidingBitsDriver);
		}

		if (m_cCoDriverODEHead != null)
		{
		m_cCoDriverODEHead.ODE_GeomSetCollideBits( 0, m_iCollidingBitsDriver);
		}

		    m_bCollidingBitsSet = false;
    }

    /**
     * Sets water and object friction coefficients to -1 (the code marks the water one as
     * deactivated) and static friction to 0.999, applies them, then turns off collision categories
     * 5, 3 and 4 on every part that has physics and on both heads.
     */
    void SetupForRaceAsGhost()
    {
        m_fWaterFriction = -1.0f;	    // water (deactivated)
		m_fWaterFrictionStatic = -1.0f;
		m_fCarBodyWaterFriction = -1.0f;

		m_fODEObjectsFrictionStatic = -1.0f;
		m_fODEObjectsFriction = -1.0f;
		m_fCarBodyODEObjectsFriction = -1.0f;

		m_fODEObjectsSamePhysicsFrictionStatic = -1.0f;
		m_fODEObjectsSamePhysicsFriction = -1.0f;
		m_fCarBodyODEObjectsSamePhysicsFriction = -1.0f;

        m_fStaticFriction = 0.999f;

		SetODEStaticFrictionParams();
		SetCarBodyFrictionParams();

    	for (int i = 0; i < m_aInstalledParts.size(); i++)
    	{
			ICarPart pPart = (ICarPart)m_aInstalledParts.get(i);
			
			if (pPart instanceof CarPartMesh)
			{
				CarPartMesh cPart = (CarPartMesh)pPart;

				if(cPart.m_ODEPart != null)
				{
					cPart.m_ODEPart.TurnCollisionOff(5);
					cPart.m_ODEPart.TurnCollisionOff(3);
					cPart.m_ODEPart.TurnCollisionOff(4);
				}
			}
    	}

    	if (m_cDriverODEHead != null)
    	{
			m_cDriverODEHead.TurnCollisionOff(5);
			m_cDriverODEHead.TurnCollisionOff(3);
			m_cDriverODEHead.TurnCollisionOff(4);
    	}

    	if (m_cCoDriverODEHead != null)
    	{
			m_cCoDriverODEHead.TurnCollisionOff(5);
			m_cCoDriverODEHead.TurnCollisionOff(3);
			m_cCoDriverODEHead.TurnCollisionOff(4);
    	}
    }

    /**
     * Explosion rule: one hit must add at least 0.20 to engine-group damage that was already above
     * 0.40.
     */
    float ENGINE_GROUP_NEW_DAMAGE_TO_BLOW_THRESHOLD = 0.20f;
	float ENGINE_GROUP_PRIOR_DAMAGE_TO_BLOW_THRESHOLD = 0.40f;

	float m_fActualEngineGroupDamage = 0.f;

    /**
     * Owner side: updates the HUD, damages the driver, updates race music and tracks engine-group
     * damage. Example: 0.45 rising to 0.70 is a 0.25 step over a prior above 0.40, so the car
     * blows up unless input mode is playing; 0.35 rising to 0.80 does not, because the prior is
     * not above 0.40.
     */
    public void TakeDamageAtPos(Vector vPos, float fDamage)
	{
		if (m_bCarFinishedTheRace) return;

		super.TakeDamageAtPos(vPos,fDamage);

		if (!bNetIsOwner) return;
	
			UpdateHUDAfterDamage();

			DamageDriver(fDamage);

			if ( m_Race != null ) m_Race.Race_UpdateMusic();


			float fOldEngineGroupDamage = m_fActualEngineGroupDamage;
			
			m_fActualEngineGroupDamage = GetRepairGroupDamage("_Engine");
			
			float fNewEngineGroupDamage = m_fActualEngineGroupDamage - fOldEngineGroupDamage;

			if (bNetIsOwner && (fNewEngineGroupDamage >= ENGINE_GROUP_NEW_DAMAGE_TO_BLOW_THRESHOLD) && (fOldEngineGroupDamage > ENGINE_GROUP_PRIOR_DAMAGE_TO_BLOW_THRESHOLD) && m_iInputMode != CarReplayable._PLAYING)
			{
				BlowCar();
			}
			
	}
	
	float m_fBlowCarForceUp = 30000.0f;

	/**
	 * Runs only if the car has not exploded: hides the driver meshes, explodes, pushes the body up
	 * with 30000 times the weight, breaks glass, detaches parts and zeroes wheel health. It then
	 * gives the driver 1000 damage, reports engine failure if the driver survives, notifies the
	 * other side and records replay frame type 15 when recording.
	 */
	public void BlowCar()
	{	
	    super.BlowCar();
		if (!m_bCarExploded)
		{
			if (m_cCoDriverMesh != null) m_cCoDriverMesh.EnableRendering(false);
			if (m_cDriverMesh != null) m_cDriverMesh.EnableRendering(false);

			Explode();
			
			ODE_BodyAddForce(m_iCarMainBody, new Vector(0.f, m_fBlowCarForceUp * m_fWeight, 0.f));
			
			BreakGlasses(true);
			
			SeparateAllParts();
			
			for (int i = 0; i < m_aWheels.length; i++)
			{
			    ((Wheel)m_aWheels[i]).m_fHealth = 0.f;
			    ((Wheel)m_aWheels[i]).UpdateStateFromHealth(false);
			}
			
			m_Driver.TakeDamage(1000.0f);

			if (!m_Driver.m_bDead) EngineOutOfOrder();

			if( Role == ERole._AUTHORITY ) MsgSendFromServerBlow(); else MsgSendFromClientBlow();
   
			if (m_iInputMode == CarReplayable._RECORDING) AddReplayFrame((byte)15, 0.0f, 0.0f, m_iReplayFrame);
		}
	}
	
	void DamageDriver(float fDamage)
	{
		m_Driver.TakeDamage(fDamage);
	}

	// damage stuff

	private ArrayList GetPartsFromRepairGroup(String sRepairGroup)
	{
	    // Installed parts whose repair group equals sRepairGroup; parts with no group are skipped.
	    ArrayList vParts = new ArrayList();

	    for (int i = 0; i < m_aInstalledParts.size() ; i++)
	    {
		String sGroup = ((ICarPart)m_aInstalledParts.get(i)).GetRepairGroup();

		if ((sGroup != null) && (sGroup.equals(sRepairGroup)))
		    {
			vParts.add(m_aInstalledParts.get(i));
		}
	    }

	    return vParts;
	}

	private ArrayList GetDetachedPartsFromRepairGroup(String sRepairGroup)
	{
	    ArrayList aParts = new ArrayList();

	    for (int i = 0; i < m_aDetachedParts.size(); i++)
	    {
		String sGroup = ((ICarPart)m_aDetachedParts.get(i)).GetRepairGroup();

		if ((sGroup != null) && (sGroup.equals(sRepairGroup)) ) aParts.add(m_aDetachedParts.get(i));
	    }

	    return aParts;
	}

	/**
	 * Average over a repair group with every part weighted 1: installed parts add their damage
	 * percent and detached parts count as 1. Example: 0.2 and 0.4 installed plus one detached
	 * gives (0.2 + 0.4 + 1) / 3 = 0.533. An empty group gives 0.
	 */
	float GetRepairGroupDamage(String sRepairGroup)
	{
    	ArrayList aInstalledParts = GetPartsFromRepairGroup(sRepairGroup);
    	ArrayList aDetachedParts = GetDetachedPartsFromRepairGroup(sRepairGroup);

    	int iWeightSum = 0;
    	float fWeightedAverage = 0.f;
  
    	for (int i = 0; i < aInstalledParts.size(); i++)
    	{
			ICarPart cPart = (ICarPart)aInstalledParts.get(i);
		int iWeight = 1;

		iWeightSum += iWeight;

			fWeightedAverage += (iWeight*cPart.GetDamagePercent());
    	}

    	// detached parts count as fully damaged
    	for (int i = 0; i < aDetachedParts.size(); i++)
    	{
			ICarPart cPart = (ICarPart)aDetachedParts.get(i);
		int iWeight = 1;

		iWeightSum += iWeight;
		fWeightedAverage += iWeight;
    	}

    	if (iWeightSum == 0) return 0.f;

    	return (fWeightedAverage/((float)iWeightSum));
	}

	/**
	 * Maps repair groups to HUD slots 0 to 6, with several groups sharing a slot (engine, turbine
	 * and chip tuning all map to 2); unknown or null groups give -1 and are not shown.
	 */
	private int HUDCarDamageGroup(String sRepairGroup)
	{
	    if (sRepairGroup == null) return -1;

	    if (sRepairGroup.equals("_Body")) return 0;
	    else if (sRepairGroup.equals("_CoolingSystem")) return 1;
	    else if (sRepairGroup.equals("_Engine")) return 2;
	    else if (sRepairGroup.equals("_Turbine")) return 2;
	    else if (sRepairGroup.equals("_ChipTuning")) return 2;
	    else if (sRepairGroup.equals("_Brakes"))  return 4;
	    else if (sRepairGroup.equals("_Tyres")) return 5;
	    else if (sRepairGroup.equals("_Suspension")) return 6;
	    else if (sRepairGroup.equals("_Steering")) return 6;
	    else if (sRepairGroup.equals("_GearBox")) return 3;

	    return -1;
	}

    /**
     * Target of the repeat scheduled by Start: flags new damage, wears out installed parts,
     * re-applies part modifiers, refreshes the HUD and updates the last distance.
     */
    private void UpdatePartsWearOut()
	{
		m_bNewDamage = true;

		ApplyPartsWearOut();
		ApplyPartsModifiers();	
		
		UpdateHUDAfterDamage();	
		UpdateLastDist();
	}

	void ApplyPartsWearOut()
	{
    	for (int i = 0; i < m_aInstalledParts.size(); i++)
    	{
			ICarPart cPart = (ICarPart)m_aInstalledParts.get(i);

			cPart.WearOut();
    	}
	}

	// temperature on hud
    void UpdateTemperatureOnHUD()
	{
    	// Only human drivers have a temperature display.
    	if( !(GetDriver() instanceof HumanRaceDriver) ) 
	    	return;

	    	HUD cHUD = GetHUD();
		if( cHUD != null )
			cHUD.SetTemperature(m_Engine.GetTemperature());
	}
	/**
	 * Prefers the human driver's HUD and falls back to the tracer's; the cast expects a
	 * HumanRaceDriver.
	 */
	HUD GetHUD()
	{
		HUD cHUD = null;
		
		HumanRaceDriver cDriver = (HumanRaceDriver)GetDriver();
		if( cDriver != null )
			cHUD = cDriver.GetHUD();

		if( cHUD == null )
			cHUD = GetTracer().GetHUD();

		return cHUD;
	}

	/**
	 * Sends each repair group's damage to the human driver's HUD. The engine slot shows the larger
	 * of group damage and the engine part's own damage, the tyres slot the larger of group damage
	 * and the tyres part, and other slots the group average; the engine and tyres slots must exist
	 * in m_aPartsSlots.
	 */
	void UpdateHUDAfterDamage()
	{

	if ( !(GetDriver() instanceof HumanRaceDriver ))
	{
	    return;
	}

    	for (int i = 0; i < CarPart.GetPartRepairGroupsCount(); i++)
    	{
			String sRepairGroupId = CarPart.GetPartRepairGroupID(i);

    		int iGroup = HUDCarDamageGroup(sRepairGroupId);
			float fDamage = 0.f;
			if (iGroup == 2) //engine
			{
				float fGroupDamage = GetRepairGroupDamage(sRepairGroupId);
				float fEngineDamage =  ((ICarPart)m_aPartsSlots.get("engine")).GetDamagePercent();

					fDamage = fGroupDamage >= fEngineDamage ? fGroupDamage : fEngineDamage;
			} else if (iGroup == 5) //tyres
			{
				float fGroupDamage = GetRepairGroupDamage(sRepairGroupId);
					Tyres cTyres = (Tyres)m_aPartsSlots.get("tyres");
					
				float fMaxWheelDamage = cTyres.GetDamagePercent();

					fDamage = fGroupDamage >= fMaxWheelDamage ? fGroupDamage : fMaxWheelDamage;
			} else
			{
				fDamage = GetRepairGroupDamage(sRepairGroupId);
			}

			if( iGroup >= 0 ) 
			{
				HumanRaceDriver cDriver = (HumanRaceDriver)GetDriver();
				HUD cHUD = null;
				if( cDriver != null )
				{
					cHUD = cDriver.GetHUD();

					if( cHUD != null ) 
						cHUD.SetCarDamage(iGroup, fDamage);
				}
			}
    	}
	}

    public void SetAlwaysOnTop(boolean bOnTop)
    {
	super.SetAlwaysOnTop(bOnTop);

	if (m_cDriverMesh != null) m_cDriverMesh.SetAlwaysOnTop(bOnTop);
	if (m_cCoDriverMesh != null) m_cCoDriverMesh.SetAlwaysOnTop(bOnTop);
    }

    /**
     * Besides the car itself, both head spheres ignore contacts in categories 0 to 5.
     */
    void TurnCollisionOff()
    {
	super.TurnCollisionOff();

	if (m_cDriverODEHead != null)
	{
	    m_cDriverODEHead.ODE_SetContactParamsIgnore(0, 0, true);
	    m_cDriverODEHead.ODE_SetContactParamsIgnore(5, 0, true);
	    m_cDriverODEHead.ODE_SetContactParamsIgnore(2, 0, true);
	    m_cDriverODEHead.ODE_SetContactParamsIgnore(1, 0, true);
	    m_cDriverODEHead.ODE_SetContactParamsIgnore(3, 0, true);
	    m_cDriverODEHead.ODE_SetContactParamsIgnore(4, 0, true);
	}

	if (m_cCoDriverODEHead != null)
	{
	    m_cCoDriverODEHead.ODE_SetContactParamsIgnore(0, 0, true);
	    m_cCoDriverODEHead.ODE_SetContactParamsIgnore(5, 0, true);
	    m_cCoDriverODEHead.ODE_SetContactParamsIgnore(2, 0, true);
	    m_cCoDriverODEHead.ODE_SetContactParamsIgnore(1, 0, true);
	    m_cCoDriverODEHead.ODE_SetContactParamsIgnore(3, 0, true);
	    m_cCoDriverODEHead.ODE_SetContactParamsIgnore(4, 0, true);
	}
    }

    /**
     * Sets or clears flag 8 on the car and its meshes depending on whether the camera disables
     * traces, and always clears it on the head spheres. It also updates the inside and FPP flags
     * and the engine sounds, and re-applies glass materials per LOD for glass in state 0 or 1 with
     * the new inside flag.
     */
    public void CameraChanged(int iCamera)
    {
	if (CarCamera.ShouldDisableTracesForCamera(iCamera))
	{
	    ClearFlag(8);
	    for (int i = 0; i < m_aCarMeshes.size(); i++)
	    {
		MeshObject mesh = (MeshObject)m_aCarMeshes.get(i);
		if (mesh != null) mesh.ClearFlag(8);
	    }
	}
	else
	{
	    SetFlag(8);
	    for (int i = 0; i < m_aCarMeshes.size(); i++)
	    {
		MeshObject mesh = (MeshObject)m_aCarMeshes.get(i);
		if (mesh != null) mesh.SetFlag(8);
	    }
	}

	if (m_cDriverODEHead != null) m_cDriverODEHead.ClearFlag(8);
	if (m_cCoDriverODEHead != null) m_cCoDriverODEHead.ClearFlag(8);

	m_bCameraInsideFX = CarCamera.IsCameraInsideFX(iCamera);
	m_bCameraInsideSound = CarCamera.IsCameraInsideSounds(iCamera);
	m_bCameraFPP = CarCamera.IsCameraFPP(iCamera);

	if (m_cEngineSounds != null) m_cEngineSounds.CameraChanged(iCamera);

	for (int i = 0; i < m_aGlass.size(); i++)
	{
	    Glass cGlass = (Glass)m_aGlass.get(i);
	    if (cGlass == null) continue;

	    for (int lod = 0; lod < cGlass.m_nMatLODsLoaded; lod++)
	    {
		CarMatChangeData matData = cGlass.m_aMatChange[lod];
		MeshObject cMesh = cGlass.m_Mesh;
		if (cMesh == null) cMesh = this;

		switch (cGlass.m_nState)
		{
		    case 0:
			matData.ChangeRaceMaterial(cMesh, false, m_bCameraInsideFX);
			break;
		    case 1:
			matData.ChangeRaceMaterial(cMesh, true, m_bCameraInsideFX);
			break;
		    default:
			break;
		}
	    }
	}

	UpdateOnFrontGlassMarks();
    }

    /**
     * Ghosts get no road lights, and remote cars at quality 1 always get them off; an owner whose
     * state actually changes broadcasts it as server or as client.
     */
    public void EnableRoadLights(boolean bEnable)
    {
	if (m_bGhost || m_bGhostNet) return;

	if (!bNetIsOwner && m_nCarDetails == 1) bEnable = false;

	boolean bChanged = false;
	if (bEnable != IsRoadLightsTurnedOn()) bChanged = true;

	super.EnableRoadLights(bEnable);

	if (bChanged && bNetIsOwner)
	{
	    if (Role == ERole._AUTHORITY) MsgSendFromServerRoadLights();
	    else MsgSendFromClientRoadLights();
	}
    }

    /**
     * Only the owner broadcasts a change, so a remote car that receives the horn state does not
     * send it back.
     */
    public void EnableHorn(boolean bEnable)
    {
	boolean bChanged = bEnable != m_bHornEnabled;

	super.EnableHorn(bEnable);

	if (bChanged && bNetIsOwner)
	{
	    if (Role == ERole._AUTHORITY) MsgSendFromServerHorn();
	    else MsgSendFromClientHorn();
	}
    }

    /**
     * Mean absolute sideways slide over grounded wheels; 0 when no wheel touches the ground.
     */
    float GetAvgAllWheelSlideLatSpeed()
    {
	float fAverageSlideSpeed = 0.0f;
	int iCount = 0;

	for (int wheel = 0; wheel < 4; wheel++)
	{
	    if (m_aPhysicsWheels[wheel].m_bWheelOnGround)
	    {
		fAverageSlideSpeed += Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlidePerp);
		iCount++;
	    }
	}

	if (iCount != 0) fAverageSlideSpeed *= 1.0f / iCount;

	return fAverageSlideSpeed;
    }

    /**
     * Front-wheel slide made of 80% sideways and 20% along-wheel slide, averaged over grounded
     * front wheels. Example: one grounded wheel with 100 sideways and 50 along gives 80 + 10 = 90.
     */
    float GetAvgFWDWheelSlideSpeed()
    {
	float fAverageSlideSpeed = 0.0f;
	int iCount = 0;

	for (int wheel = 0; wheel < 2; wheel++)
	{
	    if (m_aPhysicsWheels[wheel].m_bWheelOnGround)
	    {
		fAverageSlideSpeed += Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlidePerp) * 0.8f;
		fAverageSlideSpeed += Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlideAlong) * 0.2f;
		iCount++;
	    }
	}

	if (iCount != 0) fAverageSlideSpeed *= 1.0f / iCount;

	return fAverageSlideSpeed;
    }

    /**
     * Handles engine failure once, ignoring replays and dead or finished drivers: stops the
     * engine, cancels a pending delayed respawn, marks the driver, and reports to the race 5.0
     * later.
     */
    public void EngineOutOfOrder()
    {
	if (m_Driver.IsEngineOutOfOrder()) return;
	if (IsPlayingReplay()) return;
	if (m_Driver.m_bDead) return;
	if (m_Driver.m_bFinishedRace) return;

	TurnOffEngine();
	CancelDelayedRespawn();

	CallMethodIn("DelayedEngineOutOfOrder", 5.0f);

	m_Driver.SetEngineOutOfOrder(true);
    }

    /**
     * Reports only if the driver is still alive and racing by then.
     */
    public void DelayedEngineOutOfOrder()
    {
	if (m_Driver.m_bDead) return;
	if (m_Driver.m_bFinishedRace) return;

	m_Race.DriverCarEngineOutOfOrder(m_Driver);
    }

    /**
     * Stops a running engine, records replay frame type 17 with value 0 when recording, and
     * silences engine sound.
     */
    void TurnOffEngine()
    {
	if (m_Engine == null) return;

	if (!m_Engine.IsTurnedOff())
	{
	    if (m_iInputMode == CarReplayable._RECORDING) AddReplayFrame((byte)17, 0.0f, 0.0f, m_iReplayFrame);

	    m_bNoEngineSound = true;
	    m_Engine.TurnOff();
	}
    }

    /**
     * Restarts a stopped engine for a living driver and records value 1 when recording; when the
     * driver's engine is out of order, the engine starts in that state and stays silent.
     */
    void TurnOnEngine()
    {
	if (m_Driver.m_bDead) return;
	if (m_Engine == null) return;

	if (m_Engine.IsTurnedOff())
	{
	    if (m_iInputMode == CarReplayable._RECORDING) AddReplayFrame((byte)17, 1.0f, 0.0f, m_iReplayFrame);

	    m_Engine.TurnOn(m_Driver.IsEngineOutOfOrder(), this);

	    if (!m_Driver.IsEngineOutOfOrder()) m_bNoEngineSound = false;
	}
    }

    /**
     * Any accelerator input tries to restart a stopped engine.
     */
    public void Accelerate(float fValue, boolean bCombined)
    {
	super.Accelerate(fValue, bCombined);

	if (m_Engine != null && m_Driver != null) TurnOnEngine();
    }

    /**
     * Reads fields in exactly the order SGSaveChunk writes them, and only when the chunk id
     * matches; the chunk is deleted either way.
     */
    public void SGLoadChunk(FileChunk cParentFC)
    {
	FileChunk.Log("[CarInRace.SGLoadChunk]\n");

	FileChunk cFC = GameObject.LoadChunk(cParentFC);
	if (cFC.GetID() == EXRSGChunks._CHK_CARINRACE)
	{
	    super.SGLoadChunk(cFC);

	    m_fLastUpdateStartTime = cFC.LoadFloat();
	    m_iCarIndex = cFC.LoadInt();
	    m_bRespawnEnabled = cFC.LoadBool();
	    m_bPlayingReplay = cFC.LoadBool();
	    m_bMustRespawn = cFC.LoadBool();
	    m_bDelayedRespawnAuto = cFC.LoadBool();
	    m_bDelayedRespawnManual = cFC.LoadBool();
	    m_bRespawnPenaltyActive = cFC.LoadBool();
	    m_bCanCancelManualRespawn = cFC.LoadBool();
	    m_fRespawnKeyHitTime = cFC.LoadFloat();
	    m_CarTracer = (ICarTracer)cFC.LoadObjectRef();
	    m_cDriverODEHead = (XRActorSimplePhysics)cFC.LoadObjectRef();
	    m_cCoDriverODEHead = (XRActorSimplePhysics)cFC.LoadObjectRef();
	    m_bGhost = cFC.LoadBool();
	    m_bCarExploded = cFC.LoadBool();
	    m_bGlassesBroken = cFC.LoadBool();
	    m_bNoEngineSound = cFC.LoadBool();
	    m_iCollidingBitsCar = cFC.LoadInt();
	    m_iCollidingBitsParts = cFC.LoadInt();
	    m_iCollidingBitsDriver = cFC.LoadInt();
	    m_bCollidingBitsSet = cFC.LoadBool();
	    m_vDriverHeadLocalShift = cFC.LoadVector();
	}
	cFC.delete();
    }

    /**
     * The write order here fixes the read order in SGLoadChunk, so a new field goes into both at
     * the same position.
     */
    public void SGSaveChunk(FileChunk cFCParent)
    {
	FileChunk.Log("[CarInRace.SGSaveChunk]\n");

	FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CARINRACE, cFCParent);

	super.SGSaveChunk(cFC);

	cFC.SaveFloat(m_fLastUpdateStartTime);
	cFC.SaveInt(m_iCarIndex);
	cFC.SaveBool(m_bRespawnEnabled);
	cFC.SaveBool(m_bPlayingReplay);
	cFC.SaveBool(m_bMustRespawn);
	cFC.SaveBool(m_bDelayedRespawnAuto);
	cFC.SaveBool(m_bDelayedRespawnManual);
	cFC.SaveBool(m_bRespawnPenaltyActive);
	cFC.SaveBool(m_bCanCancelManualRespawn);
	cFC.SaveFloat(m_fRespawnKeyHitTime);
	cFC.SaveObjectRef((GameObject)m_CarTracer);
	cFC.SaveObjectRef(m_cDriverODEHead);
	cFC.SaveObjectRef(m_cCoDriverODEHead);
	cFC.SaveBool(m_bGhost);
	cFC.SaveBool(m_bCarExploded);
	cFC.SaveBool(m_bGlassesBroken);
	cFC.SaveBool(m_bNoEngineSound);
	cFC.SaveInt(m_iCollidingBitsCar);
	cFC.SaveInt(m_iCollidingBitsParts);
	cFC.SaveInt(m_iCollidingBitsDriver);
	cFC.SaveBool(m_bCollidingBitsSet);
	cFC.SaveVector(m_vDriverHeadLocalShift);

	cFC.delete();
    }

    /**
     * After loading, head spheres are rebuilt rather than restored: each loaded sphere's joint is
     * destroyed and the sphere deleted before a new one is jointed to the current mesh. Sounds,
     * camera, timers and per-frame trackers are reset, driver meshes follow the exploded flag, and
     * the death animation is cleared.
     */
    public void SGUpdate()
    {
	super.SGUpdate();

	// recreate the ODE heads
	if (m_cDriverODEHead != null)
	{
	    if (m_iDriverHeadJoint != 0)
	    {
		m_cDriverODEHead.ODE_JointDestroy(m_iDriverHeadJoint);
		m_iDriverHeadJoint = 0;
	    }
	    m_cDriverODEHead.DetachFromParent();
	    m_cDriverODEHead.delete();
	    m_cDriverODEHead = null;

	    CreateDriverODEHead(m_cDriverMesh);
	}

	if (m_cCoDriverODEHead != null)
	{
	    if (m_iCoDriverHeadJoint != 0)
	    {
		m_cCoDriverODEHead.ODE_JointDestroy(m_iCoDriverHeadJoint);
		m_iCoDriverHeadJoint = 0;
	    }
	    m_cCoDriverODEHead.DetachFromParent();
	    m_cCoDriverODEHead.delete();
	    m_cCoDriverODEHead = null;

	    CreateCoDriverODEHead(m_cCoDriverMesh);
	}

	SetEngineSound(m_sEngineSoundSet, false);

	m_cEnvSounds.SetCar(this);
	m_cEnvSounds.m_iFwdSlide = 0;
	m_cEnvSounds.m_iRide = 0;
	m_cEnvSounds.m_fLastUpdateTime = 0.0f;

	if (m_Camera != null)
	{
	    m_Camera.SetCamera(RallyGame.ms_CurrentPlayer.m_iDefaultCamera, false);
	    m_Camera.SGUpdate();
	}

	m_fLastLightsUpdateTime = 0.0f;
	m_fLastDirtUpdateTime = 0.0f;

	m_cEngineSounds.m_fLastEngineRPM = -1.0f;
	m_cEngineSounds.m_fLastTurboBackfireTime = -1.0f;
	m_cEngineSounds.m_fLastBackfireRumbleTime = -1.0f;
	m_cEngineSounds.m_fLastTurboPopoffTime = -1.0f;

	m_bPlayingReplay = false;
	m_bCarFinishedTheRace = false;
	m_bCameraInsideSound = false;

	if (m_cCoDriverMesh != null) m_cCoDriverMesh.EnableRendering(!m_bCarExploded);
	if (m_cDriverMesh != null) m_cDriverMesh.EnableRendering(!m_bCarExploded);

	m_fLastFrameTime = -1.0f;
	m_iLastGear = -1;

	CancelDriversDeathAnim();
    }

    /**
     * A collision with a ManAnimTest, MobMan or MobFlat object respawns an owned car immediately.
     */
    void OnODECollisionAll(Vector vPos, Vector vNormal, float fSpeed, ControlObject aCollObject, int iMyGeom, int iSurfaceId, int iSurfaceFlags)
    {
	super.OnODECollisionAll(vPos, vNormal, fSpeed, aCollObject, iMyGeom, iSurfaceId, iSurfaceFlags);

	if (aCollObject instanceof ManAnimTest || aCollObject instanceof MobMan || aCollObject instanceof MobFlat)
	{
	    RespawnImmediately();
	}
    }

    /**
     * Friction contact with a MobMan or MobFlat object respawns an owned car immediately.
     */
    void OnODEFriction(Vector vPos, Vector vNormal, Vector vSpeed, ControlObject aCollObject, int iMyGeom, int iSurfaceId, int iSurfaceFlags)
    {
	super.OnODEFriction(vPos, vNormal, vSpeed, aCollObject, iMyGeom, iSurfaceId, iSurfaceFlags);

	if (aCollObject instanceof MobMan || aCollObject instanceof MobFlat)
	{
	    RespawnImmediately();
	}
    }

    /**
     * The click plays before the switch, and only with an inside-sound camera and full car sound.
     */
    public void SwitchRoadLights()
    {
	if (m_bCameraInsideSound && IsCarSoundFull()) PlaySound3D("lights_on_off", false);

	super.SwitchRoadLights();
    }

        /**
         * Asks the human driver's HUD to open the chat input at the end of the frame.
         */
        public void Say()
        {
	    if ( m_Driver instanceof HumanRaceDriver )
	    {
		((HumanRaceDriver) m_Driver).m_cHUD.CallOnFrameEnd("ShowChatEdit");
	    }
        }

	/**
	 * Furthest checkpoint, by track index, that this machine has recorded while it is the
	 * authority, kept to send to clients that ask later.
	 */
	CheckpointInfo m_cLastCheckpoint = new CheckpointInfo();

        /**
         * Owned network cars send each checkpoint with its race time to the other machines, and
         * the authority also keeps the furthest one; in other network cases the checkpoint is only
         * logged.
         */
        public void CheckpointPassed(int nCheckpointIndex, int nTrackCheckpointIndex)
        {
                super.CheckpointPassed(nCheckpointIndex, nTrackCheckpointIndex);

        	if (bNetIsOwner && m_Race instanceof RaceNet)
		{
		    // send message to server
		    float fTime = GetRace().GetClock().GetRaceTime();

		    MsgSendCheckpointPassed(nCheckpointIndex, nTrackCheckpointIndex, fTime, -1);

		    if (Role == ERole._AUTHORITY)
		    {
			if ( nTrackCheckpointIndex > m_cLastCheckpoint.m_nTrackCheckpointIndex)
			    {
				 m_cLastCheckpoint = new CheckpointInfo(nCheckpointIndex, nTrackCheckpointIndex, fTime);
			    }
		    }

		    ShowCheckpointInfo("SENDING", nCheckpointIndex, nTrackCheckpointIndex, fTime);
                } else
		{
		    // SHOW IN LOCAL MODE
		    if (m_Race instanceof RaceNet)
		    {
			float fTime = GetRace().GetClock().GetRaceTime();
		
			ShowCheckpointInfo("LOCAL", nCheckpointIndex, nTrackCheckpointIndex, fTime);
                    }
		}
	}	    

	/**
	 * Sends the stored checkpoint, then lap info, only when a valid checkpoint exists.
	 */
	void SendClientLastCheckpointInfo()
	    {
	      if (m_cLastCheckpoint != null && m_cLastCheckpoint.IsValid())
		    {
                    ShowCheckpointInfo("SEND STATE", m_cLastCheckpoint.m_nCheckpointIndex, m_cLastCheckpoint.m_nTrackCheckpointIndex, m_cLastCheckpoint.m_fTime);
                    MsgSendClientCheckpointPassed(m_cLastCheckpoint.m_nCheckpointIndex, m_cLastCheckpoint.m_nTrackCheckpointIndex, m_cLastCheckpoint.m_fTime, 0);

                    // SEND rest of the info
		    MsgSendClientInitLapInfo();
		}
	    }


        /**
         * Authority only; sends to all hosts.
         */
        void MsgSendClientCheckpointPassed( int nCheckpointIndex, int nTrackCheckpointIndex, float fTime, int nHost)
        {
		if (Role != ERole._AUTHORITY) return;

		MsgSendCheckpointPassed( nCheckpointIndex, nTrackCheckpointIndex, fTime, nHost, true);
        }

        /**
         * Sends to every host except nHostExcluded.
         */
        void MsgSendCheckpointPassed( int nCheckpointIndex, int nTrackCheckpointIndex, float fTime, int nHostExcluded)
	{
		MsgSendCheckpointPassed(nCheckpointIndex, nTrackCheckpointIndex, fTime, nHostExcluded, false);
	}

        void MsgSendCheckpointPassed( int nCheckpointIndex, int nTrackCheckpointIndex, float fTime, int nHost, boolean bAll)
	{
	    MessageNew(_MSG_CHECKPOINT_PASSED);
            MessagePackInt(nCheckpointIndex);
            MessagePackInt(nTrackCheckpointIndex);
            MessagePackFloat(fTime);

		if (bAll) MessageSend();
		else MessageSendNotHost(nHost);
        }        

        /**
         * Updates the tracer, best times and HUD rank; the authority also keeps the furthest
         * checkpoint and relays the report to every host except the sender.
         */
        void MsgRecvCheckpointPassed()
        {
            int nCheckpointIndex = MessageUnPackInt();
            int nTrackCheckpointIndex = MessageUnPackInt();
            float fTime = MessageUnPackFloat();

            int nHostExcluded = MessageGetSenderId();
            MessageEnd();

                // SHOW INFORMATION
                ShowCheckpointInfo("RECEIVED", nCheckpointIndex, nTrackCheckpointIndex, fTime);

                if (m_CarTracer != null) m_CarTracer.SetCheckpointTimeNet(fTime, nCheckpointIndex, nTrackCheckpointIndex);
                if (m_Race != null) m_Race.UpdateBestTimeFromCarTimes(nTrackCheckpointIndex, fTime);

		if (m_Race != null) m_Race.UpdateHudRank();

		if (Role == ERole._AUTHORITY)
		{
		    if ( nTrackCheckpointIndex > m_cLastCheckpoint.m_nTrackCheckpointIndex)
			{
			     m_cLastCheckpoint = new CheckpointInfo(nCheckpointIndex, nTrackCheckpointIndex, fTime);
			}

		   // resend to clients
		    MsgSendCheckpointPassed(nCheckpointIndex, nTrackCheckpointIndex, fTime, nHostExcluded);
		}
        }

	/**
	 * The authority sends the tracer's best lap time and lap start time; only non-authority
	 * receivers apply them.
	 */
	void MsgSendClientInitLapInfo()
		{
		if (Role < ERole._AUTHORITY) return;
	
		MessageNew(_MSG_CLIENT_INIT_LAP_INFO);
		MessagePackFloat(GetCarTracer().GetBestLapTime());
		MessagePackFloat(GetCarTracer().GetLapStartTime());
		MessageSend();
		}

	void MsgRecvClientInitLapInfo()
	{
		float fBestLapTime = MessageUnPackFloat();
		float fLapStartTime = MessageUnPackFloat();
	
		MessageEnd();

		// clients only
		if (Role == ERole._AUTHORITY) return;

		if (GetCarTracer() != null)
		{
			GetCarTracer().SetBestLapTime(fBestLapTime);
			GetCarTracer().SetLapStartTime(fLapStartTime);
		}
	}

    /**
     * Logs the checkpoint with the player's nick in network races, or "unknown" otherwise.
     */
    void ShowCheckpointInfo(String sPrefix, int nCheckpointIndex, int nTrackCheckpointIndex, float fTime)
    {
	 NetPlayerInfo cPlayerInfo = (m_Race instanceof RaceNet) ? ((RaceNet)m_Race).GetPlayerInfoList().GetPlayerInfoByDriver(m_Driver) : null;

        GameObject.CrashLogInfo("CHECKPOINT "+sPrefix+" "+(cPlayerInfo != null ? cPlayerInfo.GetNick() : "unknown")+" Checkpoint "+nCheckpointIndex+" ("+nTrackCheckpointIndex+")"+", time "+fTime+"\n");	
    }

    /**
     * Authority tells clients to switch this car to ghost mode.
     */
    void MsgSendClientGhostMode()
    {
    	if (Role != ERole._AUTHORITY) return;

    		MessageNew(_MSG_CLIENT_GHOST_MODE);
    		MessageSend();
    }

    void MsgRecvClientGhostMode()
    {
    	MessageEnd();
    	ApplyGhostMode();
    }

    /**
     * A remote copy asks for this car's current state.
     */
    void MsgSendServerInitInfoRequest()
    {
	MessageNew(_MSG_SERVER_INIT_INFO_REQUEST);
	MessageSend();
    }

    /**
     * Replies only to the requesting host by switching send mode to that host around
     * SendClientInitInfo and back to -1 afterwards.
     */
    void MsgRecvServerInitInfoRequest()
    {
	int nHostId = MessageGetSenderId();
	MessageEnd();

	if(bSendClientInitInfoOnRequest) 
	{
	    MessageSetModeSendToHost(nHostId);
	    SendClientInitInfo();
	    MessageSetModeSendToHost(-1);
	}

    }

/**
 * While the race runs, sends progress, parts state in silent mode, the result if finished, and
 * ghost mode when the server uses it.
 */
void SendClientInitInfo()
	{
	    if (m_Race.m_bRaceIsRunning)
	    {
	        SendClientLastCheckpointInfo();
            	SendPartsState(true);

		if (IsRaceFinished() && GetRaceNet() != null ) GetRaceNet().MsgSendClientResult(m_Driver);

		if (GetRaceNet() != null && GetRaceNet().m_cRaceInfo.	m_cServerSettings.IsGhostMode())
		    MsgSendClientGhostMode();
	    }
	}

        /**
         * Respawns when the water is deeper than four wheel radii (140 when there are no wheels),
         * unless respawn is disabled or a replay is playing. Example: radius 30 gives a limit of
         * 120.
         */
        public void OnWater( float fDepth ) 
        {
            super.OnWater(fDepth);

            float fMaxDepth = 140.f;
            if( m_aWheels != null && m_aWheels[ 0 ] != null )
            {
                fMaxDepth = 2.f * 2.f * m_aWheels[ 0 ].GetRadius();
            }

            if( fDepth > fMaxDepth && m_bRespawnEnabled && !IsPlayingReplay() )
            {
                RespawnImmediately();
            }
        }        

    /**
     * Acceleration sounds are skipped while car sound is off.
     */
    void UpdateAccelSound(int wheel, String sSound, float fVolume)
    {
	if( IsCarSoundOff() ) return;

	super.UpdateAccelSound(wheel,sSound,fVolume);
    }

	/**
	 * Ghost cars do not push grass.
	 */
	public void PushGrass()
	    {
	    	if (!m_bGhost && !m_bGhostNet)
	    	super.PushGrass();
		    }

	/**
	 * Debug dump of ownership, driver name and tracer position data; it needs a tracer.
	 */
	public void LogPositionParams()
	{
	GameObject.CrashLog("*********************\n");
	GameObject.CrashLog("bNetIsOwner:"+bNetIsOwner+"\n");
	if (GetDriver() != null)
	{
	    GameObject.CrashLog("driver name:"+GetDriver().GetName()+"\n");
	}
	m_CarTracer.LogPositionParams();
	GameObject.CrashLog("*********************\n");
	}


	/**
	 * Sets full sound. For a remote car at quality 0 it also shows the driver meshes on non-ghosts
	 * and switches to best LOD 0 with coefficient 0.2.
	 */
	public void CarIsBeingSpectated()
			{
			SetCarSoundMode(CAR_SOUND_MODE_FULL);

			if (!bNetIsOwner && ( m_nCarDetails == 0 ) )
			    {
				if (!m_bGhostNet && !m_bGhost)
				    {
						if( m_cCoDriverMesh != null ) m_cCoDriverMesh.EnableRendering(true);
						if( m_cDriverMesh != null ) m_cDriverMesh.EnableRendering(true);

					m_bNoDriversMeshes = false;

					    }
				SetBestLOD( 0 );
				SetLODCoeff(0.2f);
				    }
			}

	/**
	 * Returns to low sound. Remote non-ghost cars at quality 0 hide their driver meshes again, and
	 * every remote car re-applies its quality LOD.
	 */
	public void CarIsNoLongerBeingSpectated()
			{
			SetCarSoundMode(CAR_SOUND_MODE_LOW);

			if (!bNetIsOwner)
			    {
				if( ( m_nCarDetails == 0 ) && !m_bGhostNet && !m_bGhost )
				    {
						if( m_cCoDriverMesh != null ) m_cCoDriverMesh.EnableRendering(false);
						if( m_cDriverMesh != null ) m_cDriverMesh.EnableRendering(false);

					m_bNoDriversMeshes = true;
				    }
					UpdateCarDetails();
			    }
			}
}
