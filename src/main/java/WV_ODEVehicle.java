/*
 * Builds a four-wheeled ODE vehicle and keeps it running through the ODE_ calls available to it.
 * The vehicle is a box-mass chassis body carrying two collision boxes, plus four sphere wheel
 * bodies, each tied to the chassis by a hinge2 joint whose limits, speed caps and spring values
 * come from per-wheel arrays kept in centimetres. Init destroys any previous physics objects, then
 * CreateODEStuff measures helper mesh elements and the wheel meshes to size and place everything.
 * Each step, OnODEPreStep applies pending wheel resyncs and tunes per-axle stabiliser ratios, and
 * OnODEPostUpdate clamps wheels along car up, copies the chassis pose to the mesh and advances
 * timers. Mesh pose setters push the pose back into ODE unless m_bIgnoreChangeDirPos marks the
 * change as coming from ODE, and wheel contact friction ramps between a static and a dynamic
 * parameter set.
 */
import java.util.ArrayList;

/**
 * Per-wheel arrays are indexed 0 to 3, and many loops are hard-coded to four. Wherever the code
 * mirrors a sideways shift, indices 1 and 3 get the negated value.
 */
public class WV_ODEVehicle extends MeshObject implements IClutchable {
    
    // ODE stuff
    IWV_Wheel [] m_aWheels = null;
    /**
     * Physics-side wheel records: each holds its ODE wheel body handle plus contact normal,
     * contact position, fly time and last contact surface, filled by UpdateWheelsOnGround and
     * OnODECollisionAll.
     */
    WV_PhWheel [] m_aPhysicsWheels = null;                  // Wheel physics
    /**
     * Total chassis mass passed to ODE_BodyMassSetBoxTotal. A new value reaches the body only when
     * CreateODEStuff or a squeeze-factor setter next rebuilds the box mass.
     */
    public float m_fWeight = 1230.0f;
    /**
     * Moves the chassis body along Z by box length times (ratio - 0.5). The default 0.5 adds no
     * shift before the wheel-average adjustment.
     */
    public float m_fWeightFrontRatio = 0.5f;
    /**
     * Lowers the chassis body by box height times (ratio - 0.5). With 0.78 and a 140-unit tall
     * box, the body sits 39.2 units below the helper-box centre.
     */
    public float m_fWeightBottomRatio = 0.78f;
    public float m_fStaticFrictionWheelSpeedThreshold = 10.0f;    // Speed till we use static contact params
    public float m_fStaticFrictionVelocityThreshold = 1.0f;    // Inertia velocity till we use static contact params instead of dynamic
    /**
     * Per-wheel spring value written to each hinge2 joint after division by the matching
     * m_afStabilizerRatio entry. SetSpringParams overwrites all four with a computed CFM.
     */
    public float m_afSpringCoeff[] = {0.0003f, 0.0003f, 0.0003f, 0.0003f};
    /**
     * Per-wheel divisors recomputed each pre-step from axle tilt. A value of 1 leaves the spring
     * value unchanged.
     */
    public float m_afStabilizerRatio[] = {1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Scales how far a tilted axle raises its stabiliser ratio. The default 0 keeps every ratio at
     * exactly 1.
     */
    public float m_fStabilizerCoeff = 0.0f;
    public float m_fSpringERP = 0.25f;
    /**
     * Per-wheel value written as one of the joint limit parameters. SetSpringLimitReaction sets it
     * for all four wheels at once.
     */
    public float m_afSpringLimitReaction[] = {1e-22f, 1e-22f, 1e-22f, 1e-22f};
    /**
     * Suspension travel limits in centimetres, converted to metres with CM__M when written to the
     * joint. SetSuspensionHeightCoeff rewrites both limits so that travel is measured from the
     * chosen ride height.
     */
    public float m_afSpringLowLimit[] = {-100.0f, -100.0f, -100.0f, -100.0f};
    public float m_afSpringHighLimit[] = {100.0f, 100.0f, 100.0f, 100.0f};
    /**
     * Per-wheel suspension speed caps in centimetres per second, also converted with CM__M before
     * they reach the joint.
     */
    public float m_afSpringMaxVelUp[] = {100.0f, 100.0f, 100.0f, 100.0f};
	public float m_afSpringMaxVelDown[] = {200.0f, 200.0f, 200.0f, 200.0f};
	
	/**
	 * A wheel still counts as on the ground until its accumulated fly time exceeds this many
	 * seconds, so brief losses of contact are bridged.
	 */
	public float _MIN_WHEEL_ON_AIR_TIME = 0.1f;						// How long wheel should be off-ground to kick a contact
	/**
	 * Multipliers on the helper-measured mass box. Y at 0.5 halves the box height used for
	 * inertia, while the collision boxes keep their full measured size.
	 */
	public float m_fMassSqueezeFactorX = 1.f;
	public float m_fMassSqueezeFactorY = 0.5f;
	public float m_fMassSqueezeFactorZ = 1.f;
	/**
	 * Lowers every wheel anchor and wheel body along car up by this distance. SetSpringRise
	 * reapplies it to the live joints.
	 */
	public float m_fSpringRise = 0.0f;
	
	/**
	 * While set, every friction setter disables contacts instead of writing parameters.
	 */
	private boolean m_bGhostMode = false;
	/**
	 * Fraction between the minimum and maximum suspension heights that PositionWheelToNeutral
	 * poses wheels at. SetSuspensionHeightCoeff keeps it within 0..1.
	 */
	private float m_fCurrentSuspensionHeightCoeff = 0.5f;
	
	/**
	 * Angular velocity caps. CreateODEStuff applies the simulator value, and the current cap is
	 * saved and restored with the game state.
	 */
	public float m_fMaxAngularVelocitySim   = 15.0f;  // for simulator mode
	public float m_fMaxAngularVelocityArcade   = 2.0f;  // for arcade mode
	public float m_fCurrAngularVelocity = m_fMaxAngularVelocitySim;
	
	/**
	 * Handles of the ball joint and the body that ClutchObject holds; 0 means none.
	 */
	int m_iClutchJoint = 0;
	int m_iClutchBody = 0;
	
	/**
	 * Full helper-box size of the chassis. CreateODEStuff halves its X and Y only after every
	 * measurement that needs the full size.
	 */
	Vector m_vCarMainBoxSizes = new Vector(0.0f, 0.0f, 0.0f);
	
    /**
     * 1 km/h is 100000 cm over 3600 s, which gives 27.78 cm/s; the reverse factor is 0.036.
     */
    static final float KM_H__CM_S = 27.777779f;
    static final float CM_S__KM_H = 0.036f;
	
	
    /**
     * Reciprocal pairs of distance factors. CM__M, for example, turns the centimetre spring limits
     * into metres for the joints.
     */
    static final float KM__CM = 100000.0f;
    static final float CM__KM = 1e-05f;
    
    static final float M__CM = 100.0f;
    static final float CM__M = 0.01f;
	
	/**
	 * Minutes-to-seconds factor and its reciprocal.
	 */
	static final float MIN__S = 60.0f;
	static final float S__MIN = 0.016666668f;
	
    /**
     * Degree and radian factors, reciprocals of each other.
     */
    static final float RAD__DEG = 57.295776f;
    static final float DEG__RAD = 0.017453294f;
	
	static final float KM__W = 735.5f;
	
    /**
     * Names of the eight helper mesh elements, bottom (B) and top (T), whose local positions
     * CreateODEStuff reads to size the chassis mass and collision boxes.
     */
    static final String m_sMeshElementDODE_BFL = "DODE_BFL";
    static final String m_sMeshElementDODE_BFR = "DODE_BFR";
    static final String m_sMeshElementDODE_BRL = "DODE_BRL";
    static final String m_sMeshElementDODE_BRR = "DODE_BRR";

    static final String m_sMeshElementDODE_TFL = "DODE_TFL";
    static final String m_sMeshElementDODE_TFR = "DODE_TFR";
    static final String m_sMeshElementDODE_TRL = "DODE_TRL";
    static final String m_sMeshElementDODE_TRR = "DODE_TRR";
    

    /**
     * Dynamic wheel friction for each contact class. SetODEDynamicFrictionParams writes these
     * values, and the static ramp blends from them toward the matching Static fields. A negative
     * value makes SetContactParams ignore that class, so the -1 same-physics entries switch those
     * contacts off.
     */
    public float m_fTerrainFriction = 1.0f;
    public float m_fWaterFriction = 1.0f;
    public float m_fTreesFriction = 1.0f;
    public float m_fNonODEObjectsFriction = 1.0f;
    public float m_fODEObjectsFriction = 50.0f;
    public float m_fODEObjectsSamePhysicsFriction = -1.0f;
    
    /**
     * Wheel friction written once the static blend reaches 1.
     */
    public float m_fTerrainFrictionStatic = 2000.0f;
    public float m_fWaterFrictionStatic = 2000.0f;
    public float m_fTreesFrictionStatic = 2000.0f;
    public float m_fNonODEObjectsFrictionStatic = 2000.0f;
    public float m_fODEObjectsFrictionStatic = 500.0f;
    public float m_fODEObjectsSamePhysicsFrictionStatic = -1.0f;

    /**
     * Chassis-box friction for each contact class, written by SetCarBodyFrictionParams at creation
     * and after loading.
     */
    public float m_fCarBodyTerrainFriction = 10000.0f;
    public float m_fCarBodyWaterFriction = 1000.0f;
    public float m_fCarBodyNonODEObjectsFriction = 1000.0f;
    public float m_fCarBodyTreesFriction = 1000.0f;
    public float m_fCarBodyODEObjectsFriction = 100.0f;
    public float m_fCarBodyODEObjectsSamePhysicsFriction = -1.0f;
    
    /**
     * Chassis-box slip for each contact class, paired with the friction fields above.
     */
    public float m_fCarBodyTerrainSlip = 0.0002f;
    public float m_fCarBodyWaterSlip = 10.0f;
    public float m_fCarBodyNonODEObjectsSlip = 10.0f;
    public float m_fCarBodyTreesSlip = 10.0f;
    public float m_fCarBodyODEObjectsSlip = 1000.0f;
    public float m_fCarBodyODEObjectsSamePhysicsSlip = -1.0f;
    
    /**
     * Wheel contact slip: the static ramp always writes the small value and the dynamic switch
     * writes the large one.
     */
    public float m_fStaticContactSlip = 0.000002f;
    public float m_fDynamicContactSlip = 1.0f;
    
    
    /**
     * Names passed to the ODE create calls. The int fields beside them hold the returned handles,
     * where 0 means not created.
     */
    String m_sCarMainBody = "ODECarMainBody";
    int m_iCarMainBody = 0;
	String m_asWheelBodyName[] = {"BodyWheelFL", "BodyWheelFR", "BodyWheelBL", "BodyWheelBR"};
    
    String m_sCarMainSpace = "ODECarMainSpace";
    int m_iCarMainSpace = 0;
    
    /**
     * Name table for the collision boxes. Only the first two entries are used, because
     * m_aiCarMainGeom holds two boxes: the lower one first, then the upper one.
     */
    static String m_asCarMainGeom[] = {"CarMainGeom0", "CarMainGeom1", "CarMainGeom2", "CarMainGeom3"};
    int m_aiCarMainGeom[] = new int[2];
    String m_asWheelGeomName[] = {"GeomWheelFL", "GeomWheelFR", "GeomWheelBL", "GeomWheelBR"};
    int m_aiWheelGeom[] = new int[4];
    
    String m_asHinge2JointName[] = {"JointH2WheelFL", "JointH2WheelFR", "JointH2WheelBL", "JointH2WheelBR"};  
    /**
     * Second hinge2 axis for each wheel in car-local space: +X for wheels 0 and 2, -X for wheels 1
     * and 3.
     */
    Vector m_avJointAxis2[] = {new Vector(1,0,0), new Vector(-1, 0, 0), new Vector(1, 0, 0), new Vector(-1, 0, 0)};
    int m_aiHinge2Joint[] = new int[4];
    
    /**
     * Group owning the four hinge2 joints; destroying the group releases all four together.
     */
    int m_iJointGroup = 0;
    
    // Transformation ODECenter - Mesh
    Vector m_vODECenterVsCarBasePosition = new Vector(0.0f, 0.0f, 0.0f);
    /**
     * Each wheel centre's offset from the chassis reference point in car-local axes, lowered by
     * m_fSpringRise. VectorLocalToWorld turns it back to world when bodies and anchors are placed.
     */
    Vector m_avWheelGeomPosVsODECenter[] = {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)};
    
    // Static friction
    protected float m_fStaticFriction = 0.0f;
	/**
	 * Seconds for the static friction blend to climb from 0 to 1. Each call adds step size divided
	 * by this value, so at a 0.01 s step the ramp takes 30 calls.
	 */
	static float _STATIC_FRICTION_CHANGE_PERIOD = 0.3f;
	/**
	 * JustRespawned stays true until this many seconds of pre-step time have passed since
	 * CarRespawned reset the timer.
	 */
	static float _TIME_SINCE_RESPAWN_TO_BE_IN_RESPAWN_STATE = 1.5f;
    

    // Debug render
    Vector m_avRenderedForce[] = {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)};
    /**
     * Per-wheel force arrows for debug drawing, offset by the matching local position. RenderODE
     * skips zero vectors and draws these only when advanced mode is off.
     */
    Vector m_avRenderedForceLocalPos[] = {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)};

    /**
     * Per-wheel weight-transfer lines drawn in advanced mode. The theoretical line starts one unit
     * further along car left.
     */
    Vector m_avRenderedWeightTransfer[] = {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)};
    Vector m_avRenderedTheoreticalWeightTransfer[] = {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)};
	/**
	 * Up to two extra force arrows per wheel, drawn in either mode whenever they are non-zero.
	 */
	Vector m_avAddRenderedForce[][] = {{new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)}, {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)}, {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)}, {new Vector(0.0f, 0.0f, 0.0f), new Vector(0.0f, 0.0f, 0.0f)}};
	
	/**
	 * When true, weight-transfer lines are drawn and the single per-wheel force arrow is
	 * suppressed.
	 */
	boolean m_bRenderForcesAdvanced = true;
	
	// Suspension height
    protected float m_fMinSuspensionHeight = 0.0f;
    /**
     * Ride-height range fed to Visualize. Both bounds default to 0, so every height coefficient
     * gives a height of 0 until they are set.
     */
    protected float m_fMaxSuspensionHeight = 0.0f;
    
    // No explode
    boolean m_bIgnoreChangeDirPos = false;
    
	/**
	 * Seconds since the last CarRespawned, advanced in OnODEPreStep and saved with the game state.
	 */
	float m_fSinceLastRespawnTimer = 0.0f;
	
    /**
     * Per-collision multipliers for chassis angular and linear velocity. The ODE-object pair
     * applies to ActorSimplePhysics hits, the other pair to everything else.
     */
    float m_fNonODEObjectsCollisionAngMod = 0.972f;
    float m_fNonODEObjectsCollisionLinMod = 0.972f;
    float m_fODEObjectsCollisionAngMod = 0.995f;
    float m_fODEObjectsCollisionLinMod = 0.995f;
	
    /**
     * Speed scale for softening the collision multipliers: at or above this speed the full damping
     * applies, and at zero speed none does.
     */
    float m_fCollisionAbsorberAverageLinVel = 200.0f;
    
    /**
     * The mass box as measured, and after the squeeze factors. The squeeze setters always
     * recompute from the measured box, so factors never compound.
     */
    Vector m_vOrigMassBoxSizes = new Vector();
    Vector m_vMassBoxSizes = new Vector();
	
	/**
	 * Offset from the helper-box centre to the chassis body. It is static, so every vehicle shares
	 * it and each CreateODEStuff overwrites it.
	 */
	static Vector ms_vCarMainBodyShift = new Vector(0.0f, 0.0f, 0.0f);
    
    /**
     * Threshold on world up dot car up. Below 0.1, which is roughly 84 degrees of tilt, the
     * upside-down timer runs.
     */
    float _CAR_UPSIDEDOWN_ANGLE_COS = 0.1f;
    float m_fUpsideDownTime = 0.0f;

    /**
     * Wheelbase along Z between wheels 0 and 2, track along X between wheels 0 and 1, and
     * centre-of-gravity height above the wheel contact level, all measured in CreateODEStuff.
     */
    float m_fWheelZDistance = 0.0f;
    float m_fWheelXDistance = 0.0f;
    float m_fCOGHeight = 0.0f;
	
	/**
	 * Scratch vectors reused across methods. Each user overwrites them before reading.
	 */
	private Vector m_vTmpWheelCenter = new Vector(0.0f, 0.0f, 0.0f);
	private Vector m_vTmpUp = new Vector(0.0f, 0.0f, 0.0f);
	private Vector m_vTmpLocalX = new Vector(0.0f, 0.0f, 0.0f);
    private Vector m_vTmpLocalY = new Vector(0.0f, 0.0f, 0.0f);
	private Vector m_vTmpLocalZ = new Vector(0.0f, 0.0f, 0.0f);
	private Vector m_vTmpODECenter = new Vector(0.0f, 0.0f, 0.0f);
	private Vector m_vTmpMassTranslation = new Vector(0.0f, 0.0f, 0.0f);
	
	/**
	 * Scratch 3x3 rotation, read as three rows of three values.
	 */
	private float[] m_afTmpRotationMatrix33 = new float[9];
	
    /**
     * Per-wheel weight-transfer values, not touched by the methods here.
     */
    float[] m_afWeightTransferForces = new float[4];
    /**
     * Scratch outputs for the ODE position and velocity getters.
     */
    protected Vector m_vrPos = new Vector(0.0f, 0.0f, 0.0f); 
    protected Vector m_vrLinVel = new Vector(0.0f, 0.0f, 0.0f);
    protected Vector m_vrAngVel = new Vector(0.0f, 0.0f, 0.0f);
    
    
	/**
	 * Set by CarRespawned only when it started a freeze. The next post-update or SGUpdate lifts
	 * the freeze and clears the flag.
	 */
	boolean m_bFreezeOneFrame = false;
	
	/**
	 * Profiler handles registered once per process by Init, followed by the last timings Init
	 * measured.
	 */
	static int nP21 = 0;
	static int nP22 = 0;
	static int nP23 = 0;
	static int nP24 = 0;
	static int nP25 = 0;
	static int nP26 = 0;
	static int nP27 = 0;
	static float fP21 = 0.f;
	static float fP22 = 0.f;
	static float fP23 = 0.f;
	static float fP24 = 0.f;
	static float fP25 = 0.f;
	static float fP26 = 0.f;
	static  float fP27 = 0.f;
      
    
    /**
     * Rebuilds the vehicle in a fixed order. Old ODE objects go first, then the mesh and parts
     * load, and creation runs last because it reads the helper elements and wheels that those
     * steps provide. Each stage is timed with its own profiler handle.
     */
    public void Init() {
		
    	// The handles are static, so registration happens only for the first vehicle that
    	// initialises.
    	if (nP21 == 0) {
    		nP21 = ProfileAdd("car_load", "p21");
    		nP22 = ProfileAdd("car_load", "p22");
    		nP23 = ProfileAdd("car_load", "p23");
    		nP24 = ProfileAdd("car_load", "p24");
    		nP25 = ProfileAdd("car_load", "p25");
    		nP26 = ProfileAdd("car_load", "p26");
    		nP27 = ProfileAdd("car_load", "p27");
    	}
    	
    		ProfileBegin(nP21);
    	DestroyODEStuff();
		fP21 = ProfileEnd(nP21);
    		
    		ProfileBegin(nP22);
    	LoadCarMesh();
		fP22 = ProfileEnd(nP22);
    		
    		ProfileBegin(nP23);
    	InstallParts();
		fP23 = ProfileEnd(nP23);
    		
    		ProfileBegin(nP24);
    	CreateODEStuff();
		fP24 = ProfileEnd(nP24);
    }
    
    
    
    
	/**
	 * Empty in this class. Init calls it after destruction and before InstallParts.
	 */
	void LoadCarMesh() {
		
	}





    
    
	void InstallParts() {
    }
    

    /**
     * Needs four wheel meshes, four wheel records and the eight helper elements. Steps run in
     * dependency order: the mass box and body shift are measured before the body is placed, the
     * body offset is stored before the wheels are placed relative to it, and joints are created
     * only once chassis and wheel bodies both exist.
     */
    void CreateODEStuff() {
        // Physics type 8 is the value IsODECreated checks, so every guarded method stays inert
        // without it.
        SetPhysicsType(8, 1);
        ODE_SetControlMode(0, 0);        
        
        m_iCarMainBody = ODE_BodyCreate(m_sCarMainBody);
        
        
        // Body
        Vector vODEHelper_BFL = GetElementLocalPos(GetElementID(m_sMeshElementDODE_BFL));
        Vector vODEHelper_BFR = GetElementLocalPos(GetElementID(m_sMeshElementDODE_BFR));
        Vector vODEHelper_BRL = GetElementLocalPos(GetElementID(m_sMeshElementDODE_BRL));
        Vector vODEHelper_BRR = GetElementLocalPos(GetElementID(m_sMeshElementDODE_BRR));
        
        Vector vODEHelper_TFL = GetElementLocalPos(GetElementID(m_sMeshElementDODE_TFL));
        Vector vODEHelper_TFR = GetElementLocalPos(GetElementID(m_sMeshElementDODE_TFR));
        Vector vODEHelper_TRL = GetElementLocalPos(GetElementID(m_sMeshElementDODE_TRL));
        GetElementLocalPos(GetElementID(m_sMeshElementDODE_TRR));

        

        // Calc car body bounding box sizes
        m_vCarMainBoxSizes.Zero();
        // Sizes are helper differences: X is FL minus FR, Y is top minus bottom at the rear, Z is
        // front minus rear. The sign of each result follows the helper layout.
        m_vCarMainBoxSizes.fX = vODEHelper_BFL.fX - vODEHelper_BFR.fX;
        m_vCarMainBoxSizes.fY = vODEHelper_TRL.fY - vODEHelper_BRL.fY;
        m_vCarMainBoxSizes.fZ = vODEHelper_BFL.fZ - vODEHelper_BRL.fZ;
        
        // Calc ODE physics body mass sizes
        m_vOrigMassBoxSizes.fX = vODEHelper_BFL.fX - vODEHelper_BFR.fX;
        // The mass height uses the front top and bottom helpers, whereas the bounding height above
        // used the rear ones.
        m_vOrigMassBoxSizes.fY = vODEHelper_TFL.fY - vODEHelper_BFL.fY;
        m_vOrigMassBoxSizes.fZ = vODEHelper_BFL.fZ - vODEHelper_BRL.fZ;
        // For example, a measured height of 120 with factor 0.5 gives a 60-unit mass box.
        m_vMassBoxSizes.fX = m_vOrigMassBoxSizes.fX * m_fMassSqueezeFactorX;
        m_vMassBoxSizes.fY = m_vOrigMassBoxSizes.fY * m_fMassSqueezeFactorY;
        m_vMassBoxSizes.fZ = m_vOrigMassBoxSizes.fZ * m_fMassSqueezeFactorZ;
        
        ODE_BodyMassSetBoxTotal(m_iCarMainBody, m_fWeight, m_vMassBoxSizes);
            
        // Average center of mass (ODE center)
        m_vTmpODECenter.Set((vODEHelper_BFL.fX + vODEHelper_BFR.fX) * 0.5f, 
                               (vODEHelper_TRL.fY + vODEHelper_BRL.fY) * 0.5f, 
                               (vODEHelper_BFL.fZ + vODEHelper_BRL.fZ) * 0.5f);
        
        // Install wheels into neutral and perform measurements
        Vector vAverageWheelPos = new Vector(0.0f, 0.0f, 0.0f);
        
        // Wheels are posed at the current ride height so their mesh positions give the average
        // wheel centre.
        for (int wheel = 0; wheel < 4; wheel++) {
            PositionWheelToNeutral(wheel);
            
            Vector vWheelCenter = m_aWheels[wheel].GetPosition();
             
            vAverageWheelPos.Add(vWheelCenter);            
        }
        
        // The sum of four centres times 0.25 is their mean, then converted to the mesh's local
        // space.
        vAverageWheelPos.Mul(0.25f);
        // Convert to local space
        vAverageWheelPos.Set(PointWorldToLocal(vAverageWheelPos));

        // Absolute world differences between wheel centres: Z between wheels 0 and 2, X between
        // wheels 0 and 1.
        m_fWheelZDistance = Math.abs(m_aWheels[0].GetPosition().Sub2(m_aWheels[2].GetPosition()).fZ);
        m_fWheelXDistance = Math.abs(m_aWheels[0].GetPosition().Sub2(m_aWheels[1].GetPosition()).fX);
        
        
        // Example: box height 140, bottom ratio 0.78 and front ratio 0.5 give a shift of (0,
        // -39.2, 0) before the wheel adjustment below.
        ms_vCarMainBodyShift.Set(0.0f, -m_vCarMainBoxSizes.fY * (m_fWeightBottomRatio - 0.5f), m_vCarMainBoxSizes.fZ * (m_fWeightFrontRatio - 0.5f));
        // Moves the body along Z so that it lines up with the average wheel Z.
        ms_vCarMainBodyShift.fZ += vAverageWheelPos.fZ - m_vTmpODECenter.fZ;
        // Height of the shifted body centre above the averaged wheel centres, plus one wheel
        // radius to reach the contact level.
        m_fCOGHeight = Math.abs(m_vTmpODECenter.Add2(ms_vCarMainBodyShift).Sub2(vAverageWheelPos).fY);
        m_fCOGHeight += m_aWheels[0].GetRadius(); 
        
        // From here on m_vTmpODECenter is a world point, which the wheel and geom placement below
        // rely on.
        m_vTmpODECenter.Set(PointLocalToWorld(m_vTmpODECenter));
        ODE_BodySetPosition(m_iCarMainBody, m_vTmpODECenter.Add2(ms_vCarMainBodyShift));
    
        Vector vLocalX = GetLeftVectorVolatile();
        Vector vLocalY = GetUpVectorVolatile();
        Vector vLocalZ = GetForwardVectorVolatile();
        
        // The rows are the mesh's left, up and forward axes, so the body starts aligned with the
        // mesh. The sync methods read the rows back in the same layout.
        float [] afRotation = {vLocalX.fX, vLocalX.fY, vLocalX.fZ,
                                 vLocalY.fX, vLocalY.fY, vLocalY.fZ,
                                 vLocalZ.fX, vLocalZ.fY, vLocalZ.fZ};
        
        ODE_BodySetRotation(m_iCarMainBody, afRotation);                
        
        Vector vCarBasePosition = GetPosition();
        // Offset from the mesh base position to the chassis body. Both sync methods turn it to
        // world with the body's current rotation.
        m_vODECenterVsCarBasePosition.Set(m_vTmpODECenter.Add2(ms_vCarMainBodyShift).Sub2(vCarBasePosition));

        for (int wheel = 0; wheel < 4; wheel++) {
            // Second pass, run once the body is placed: each wheel is posed again, lowered by
            // m_fSpringRise, and its offset from the centre is stored in car-local axes.
            PositionWheelToNeutral(wheel);
            Vector vWheelCenter = m_aWheels[wheel].GetPosition();
            vWheelCenter.Add(GetUpVector().Mul2(-m_fSpringRise));
            m_aWheels[wheel].Visualize(0.0f, 0.0f, 0.0f);
            m_avWheelGeomPosVsODECenter[wheel].Set(VectorWorldToLocal(vWheelCenter.Sub2(m_vTmpODECenter)));
        }        
        
        // Create car body space
        m_iCarMainSpace = ODE_SimpleSpaceCreate(m_sCarMainSpace, ODE_SpaceGetGlobal());
        

        // Halved only after every use of the full size above.
        m_vCarMainBoxSizes.fX *= 0.5f;
        m_vCarMainBoxSizes.fY *= 0.5f;
        
        // Raises the four bottom helper points by 10 units before the collision boxes are sized,
        // so the lower box starts above the measured bottom and is correspondingly shorter.
        float fYHackShit = 10.0f;
        vODEHelper_BFL.fY += fYHackShit;
        vODEHelper_BFR.fY += fYHackShit;
        vODEHelper_BRL.fY += fYHackShit;
        vODEHelper_BRR.fY += fYHackShit;

        Vector [] m_avCarGeomBoxSizes = {new Vector(0, 0, 0), new Vector(0, 0, 0)};        
        Vector [] m_avCarGeomShift = {new Vector(0, 0, 0), new Vector(0, 0, 0)};
        
        // Lower box: the width averages the front and rear widths, the height runs from the mean
        // of the raised bottom points up to the front top helper, and the length runs from front
        // to rear. The upper box spans the top helpers.
        m_avCarGeomBoxSizes[0].Set((vODEHelper_BFL.fX - vODEHelper_BFR.fX) * 0.5f + (vODEHelper_BRL.fX - vODEHelper_BRR.fX) * 0.5f, vODEHelper_TFL.fY - (vODEHelper_BFL.fY + vODEHelper_BRL.fY) * 0.5f, vODEHelper_BFL.fZ - vODEHelper_BRL.fZ);
        m_avCarGeomBoxSizes[1].Set(vODEHelper_TFL.fX - vODEHelper_TFR.fX, vODEHelper_TRL.fY - vODEHelper_TFL.fY, vODEHelper_TFL.fZ - vODEHelper_TRL.fZ);
        
        // Each box centre lies half a size in from its front-left helper in X and Z, and half a
        // height above it in Y.
        m_avCarGeomShift[0].Set(vODEHelper_BFL.fX - m_avCarGeomBoxSizes[0].fX * 0.5f,
                                vODEHelper_BFL.fY + m_avCarGeomBoxSizes[0].fY * 0.5f,
                                vODEHelper_BFL.fZ - m_avCarGeomBoxSizes[0].fZ * 0.5f); 
        m_avCarGeomShift[1].Set(vODEHelper_TFL.fX - m_avCarGeomBoxSizes[1].fX * 0.5f,
                                vODEHelper_TFL.fY + m_avCarGeomBoxSizes[1].fY * 0.5f,
                                vODEHelper_TFL.fZ - m_avCarGeomBoxSizes[1].fZ * 0.5f);        
        
        
        for (int i = 0; i < m_avCarGeomShift.length; i++)
            m_avCarGeomShift[i].Sub(m_vTmpODECenter);
        
        for (int i = 0; i < m_aiCarMainGeom.length; i++) {
            m_aiCarMainGeom[i] = ODE_GeomCreateBox(m_asCarMainGeom[i], m_iCarMainSpace, m_avCarGeomBoxSizes[i]);
            float [] afRotationMatrix33 = {1, 0, 0, 0, 1, 0, 0, 0, 1};
            
            // Wraps each box in a transform geom offset from the body position, which sits
            // ms_vCarMainBodyShift away from the centre. The returned handle replaces the plain
            // box handle and is the one later destroyed and rendered.
            m_aiCarMainGeom[i] = ODE_TransformGeom(m_aiCarMainGeom[i], m_avCarGeomShift[i].Sub2(ms_vCarMainBodyShift), afRotationMatrix33);
            
            ODE_GeomSetBody(m_aiCarMainGeom[i], m_iCarMainBody);
        }
        
        
        // Create wheel physics bodies        
        for (int wheel = 0; wheel < 4; wheel++) {
            // Wheel body mass is a sphere of the wheel's mass and radius, placed at its stored
            // offset from the world centre.
            m_aPhysicsWheels[wheel].m_iWheelBody = ODE_BodyCreate(m_asWheelBodyName[wheel]);
        
        	
            ODE_BodyMassSetSphereTotal(m_aPhysicsWheels[wheel].m_iWheelBody, m_aWheels[wheel].GetMass(), m_aWheels[wheel].GetRadius());
            ODE_BodySetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, VectorLocalToWorld(m_avWheelGeomPosVsODECenter[wheel]).Add2(m_vTmpODECenter));

            // Wheel spheres go into the same space as the two chassis boxes.
            m_aiWheelGeom[wheel] = ODE_GeomCreateSphere(m_asWheelGeomName[wheel], m_iCarMainSpace, m_aWheels[wheel].GetRadius());    
            ODE_GeomSetPosition(m_aiWheelGeom[wheel], VectorLocalToWorld(m_avWheelGeomPosVsODECenter[wheel]).Add2(m_vTmpODECenter));
            ODE_GeomSetBody(m_aiWheelGeom[wheel], m_aPhysicsWheels[wheel].m_iWheelBody);
        }
        
        
        // Create hinge2 joints for each wheel
        m_iJointGroup = ODE_JointGroupCreate("JointGroup");
        
        for (int wheel = 0; wheel < 4; wheel++) {
            // Force feedback is enabled on each joint. DestroyODEStuff and OnDestroy release it
            // before the joints go away.
            m_aiHinge2Joint[wheel] = ODE_JointCreateHinge2(m_asHinge2JointName[wheel], m_iJointGroup);
            ODE_JointCreateForceFeedback(m_aiHinge2Joint[wheel]);
            ODE_JointAttach(m_aiHinge2Joint[wheel], m_iCarMainBody, m_aPhysicsWheels[wheel].m_iWheelBody);
            // The anchor sits at the wheel centre lowered by m_fSpringRise. Axis 1 is car up, and
            // axis 2 is the wheel's lateral axis turned to world.
            ODE_JointSetHinge2Anchor(m_aiHinge2Joint[wheel], VectorLocalToWorld(m_avWheelGeomPosVsODECenter[wheel]).Add2(m_vTmpODECenter).Add2(GetUpVector().Mul2(-m_fSpringRise)));
            ODE_JointSetHinge2Axis1(m_aiHinge2Joint[wheel], GetUpVector());
            ODE_JointSetHinge2Axis2(m_aiHinge2Joint[wheel], VectorLocalToWorld(m_avJointAxis2[wheel]));
            SetJointHinge2Params(wheel);
        }
        
        // Finite rotation mode with a zero axis is set on the chassis here and on each wheel body
        // below.
        ODE_BodySetFiniteRotationMode(m_iCarMainBody, 1);
        ODE_BodySetFiniteRotationAxis(m_iCarMainBody, Vector.Zero);
        m_fCurrAngularVelocity = m_fMaxAngularVelocitySim;
        ODE_SetMaxAngularVelocity(m_fCurrAngularVelocity);
        
        for (int wheel = 0; wheel < 4; wheel++) {
            ODE_BodySetFiniteRotationMode(m_aPhysicsWheels[wheel].m_iWheelBody, 1);
            ODE_BodySetFiniteRotationAxis(m_aPhysicsWheels[wheel].m_iWheelBody, Vector.Zero);
        }

        ODE_CollisionSoundSetHitInessential(false);
        ODE_CollisionSoundSetFrictionInessential(true);
        
        
        // By default we are going to use static friction params
        m_fStaticFriction = 0.999f;
        SetODEStaticFrictionParams();
        SetCarBodyFrictionParams();

        
        ODE_GeomSetCategoryBits(0, 1);
    }
    

    /**
     * Passing true disables every contact class and clears two mesh flags and collision sounds.
     * Passing false only clears the field: contacts, flags and sounds are left as they are.
     */
    void EnableGhostMode(boolean bEnable){
		m_bGhostMode = bEnable;
		if(m_bGhostMode) {
			TurnCollisionOff();
	        ClearFlag(256);
			ClearFlag(4096);
			CollisionSoundsEnable(false);
		}
	}
    
    /**
     * Can be called repeatedly: each handle is checked against 0 and zeroed once destroyed. Joint
     * feedback is released before the group is destroyed, because destroying the group destroys
     * its joints.
     */
    void DestroyODEStuff() {
      // Destroy all ODE references
        if (m_iJointGroup != 0) {
            for (int i = 0; i < m_aiHinge2Joint.length; i++) 
                if (m_aiHinge2Joint[i] != 0) ODE_JointReleaseForceFeedback(m_aiHinge2Joint[i]);
            ODE_JointGroupDestroy(m_iJointGroup);
            m_iJointGroup = 0;
            
            for (int i = 0; i < m_aiHinge2Joint.length; i++) 
                m_aiHinge2Joint[i] = 0;
        }

        if (m_iCarMainBody != 0) {
            ODE_BodyDestroy(m_iCarMainBody);
            m_iCarMainBody = 0;
        }
        
        for (int i = 0; i < m_aiCarMainGeom.length; i++) {
            if (m_aiCarMainGeom[i] != 0) {
                ODE_GeomDestroy(m_aiCarMainGeom[i]);
                m_aiCarMainGeom[i] = 0;
            }
        }
        
        for (int wheel = 0; wheel < 4; wheel++) {
            if (m_aiWheelGeom[wheel] != 0) {
                ODE_GeomDestroy(m_aiWheelGeom[wheel]);
                m_aiWheelGeom[wheel] = 0;
            }
            
            // Wheel records may not exist yet on a first Init, hence the null checks before each
            // body is destroyed.
            if (m_aPhysicsWheels != null && m_aPhysicsWheels[wheel] != null && m_aPhysicsWheels[wheel].m_iWheelBody != 0) {
                ODE_BodyDestroy(m_aPhysicsWheels[wheel].m_iWheelBody);
                m_aPhysicsWheels[wheel].m_iWheelBody = 0;
            }
        }     
        
        // The chassis space is itself a geom, so it is released the same way once it is empty.
        if (m_iCarMainSpace != 0) {
            ODE_GeomDestroy(m_iCarMainSpace);
            m_iCarMainSpace = 0;
        }
    }        
    
    
    float GetMinSuspensionHeight() {
        return m_fMinSuspensionHeight;
    }
    
    float GetMaxSuspensionHeight() {
        return m_fMaxSuspensionHeight;
    }
    
    /**
     * Clamps the coefficient to 0..1, sets the same height on all four wheels, then shifts both
     * spring limits so travel is still measured from the new height. Example: min 0, max 10 and
     * coeff 0.3 give height 3, a low limit of -3 and a high limit of 7.
     */
    void SetSuspensionHeightCoeff(float fCoeff) {
        if (fCoeff < 0.0f) fCoeff = 0.0f;
        else if (fCoeff > 1.0f) fCoeff = 1.0f;
        
        m_fCurrentSuspensionHeightCoeff = fCoeff;
        
        float fHeight = (GetMaxSuspensionHeight() - GetMinSuspensionHeight()) * fCoeff + GetMinSuspensionHeight();
        for (int i = 0; i < 4; i++)
            SetSuspensionHeight(i, fHeight);
        
        SetSpringLowLimit(GetMinSuspensionHeight() - fHeight);
        SetSpringHighLimit(GetMaxSuspensionHeight() - fHeight);        
    }
    
    void PositionWheel(int wheel) {
        m_aWheels[wheel].Visualize(0.0f, 0.0f, 0.0f);
    }
    
    /**
     * Converts a spring constant k and damping c into the ODE constraint pair for step size h: CFM
     * = 1 / (h*k + c) and ERP = h*k*CFM. Example: h 0.01, k 1000, c 50 give a divisor of 60, CFM
     * about 0.0167 and ERP about 0.167. A zero divisor leaves every value unchanged.
     */
    void SetSpringParams(float fSpringCoeff, float fDampingCoeff) {
        float fStepSize = ODE_GetStepSize();
        float fDiv = fStepSize * fSpringCoeff + fDampingCoeff;
        if (fDiv != 0.0f) {
            float fCFM = 1.0f / fDiv;
            float fERP = fStepSize * fSpringCoeff * fCFM;    
            SetSpringCoeff(fCFM);
            SetSpringERP(fERP);
        }
    }
    
    private Vector m_vrSuspensionHeightCarPos = new Vector(0.0f, 0.0f, 0.0f);

    /**
     * Poses the wheel mesh at fHeight and stores its new offset from the chassis body in car-local
     * axes, then sets the joint anchor and axes there. The wheel body is moved to the new point
     * only while the anchor is set and is then put back. ODE records the anchor relative to each
     * attached body at that moment, so afterwards the joint draws the wheel toward the new point.
     */
    void SetSuspensionHeight(int wheel, float fHeight) {
        if (!IsODECreated()) return;
        
        m_aWheels[wheel].Visualize(0.0f, 0.0f, fHeight);
        
        ODE_BodyGetPosition(m_iCarMainBody, m_vrSuspensionHeightCarPos);
        
        m_vTmpWheelCenter.Set(m_aWheels[wheel].GetPosition());
        // The same m_fSpringRise lowering as at creation keeps the offset consistent with the
        // other placement paths.
        m_vTmpWheelCenter.Add(GetUpVector().Mul2(-m_fSpringRise));
        m_vTmpWheelCenter.Sub(m_vrSuspensionHeightCarPos);
        PositionWheel(wheel);
        m_avWheelGeomPosVsODECenter[wheel].Set(VectorWorldToLocal(m_vTmpWheelCenter));
        
        Vector vWheelPos = new Vector(VectorLocalToWorld(m_avWheelGeomPosVsODECenter[wheel]));
        vWheelPos.Add(m_vrSuspensionHeightCarPos);
        
        Vector vOldPos = new Vector(0.0f, 0.0f, 0.0f);
        ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vOldPos);
        
        ODE_BodySetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vWheelPos);
        ODE_JointSetHinge2Anchor(m_aiHinge2Joint[wheel], vWheelPos);
        ODE_JointSetHinge2Axis1(m_aiHinge2Joint[wheel], GetUpVector());
        ODE_JointSetHinge2Axis2(m_aiHinge2Joint[wheel], VectorLocalToWorld(m_avJointAxis2[wheel]));
        SetJointHinge2Params(wheel);
        
        ODE_BodySetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vOldPos);
    }
    
    /**
     * Stores the new rise and applies it at once by re-anchoring every wheel.
     */
    void SetSpringRise(float fRise) {
        m_fSpringRise = fRise;
        
        SynchroODEWheelsWithWheelMeshes();
    }
    
    Vector l_vPosPQTN = new Vector();

    /**
     * Poses a wheel at the current ride height. For Wheel meshes that have a suspension animation
     * element, it also moves that element sideways by m_fAdditionalWheelXShift: subtracted for
     * wheels 1 and 3, added for the others. Does nothing when the wheel array is missing or empty,
     * or the entry is null.
     */
    void PositionWheelToNeutral(int wheel) {
        if (m_aWheels != null && m_aWheels.length != 0) {
			if (m_aWheels[wheel] != null) {
				// Calc current suspension height
				float fHeight = (GetMaxSuspensionHeight() - GetMinSuspensionHeight()) * m_fCurrentSuspensionHeightCoeff + GetMinSuspensionHeight();
				
			    m_aWheels[wheel].Visualize(0.0f, 0.0f, fHeight);
				
		    	int iElementID = -1;
				if (m_aWheels[wheel] instanceof Wheel) {
					iElementID = ((Wheel) m_aWheels[wheel]).m_nSuspensionAnimElement;
				}
		        if (iElementID != -1) {
			        // The shift is applied to the element position read after Visualize has posed
			        // the wheel.
			        GetElementLocalPos(iElementID, l_vPosPQTN);
					if (wheel == 1 || wheel == 3) l_vPosPQTN.fX -= m_fAdditionalWheelXShift;
					else l_vPosPQTN.fX += m_fAdditionalWheelXShift;
					SetElementLocalPos(iElementID, l_vPosPQTN);
		        }
			}
		}
	}
	
	/**
	 * Set by SetWheelsXShift. OnODEPreStep then resyncs the wheels before the next step and clears
	 * it.
	 */
	protected boolean m_bODEWheelsNotSynchronized = false;
	
	float m_fAdditionalWheelXShift = 0.0f;
    void SetWheelsXShift(float fShift) {
        m_fAdditionalWheelXShift = fShift;
        m_bODEWheelsNotSynchronized = true;
    }

    /**
     * Re-anchors each joint at its wheel mesh's neutral centre, lowered by m_fSpringRise and moved
     * along car left by the extra X shift (negated for wheels 1 and 3). It uses the same move, set
     * and restore sequence as SetSuspensionHeight, so each wheel keeps its simulated position. The
     * loop runs over m_aPhysicsWheels, so that array must exist.
     */
    void SynchroODEWheelsWithWheelMeshes() {
        m_bODEWheelsNotSynchronized = false;
        
        for (int wheel = 0; wheel < m_aPhysicsWheels.length; wheel++) {
            PositionWheelToNeutral(wheel);
            
            if (m_aWheels[wheel] != null) {
                m_vTmpWheelCenter.Set(m_aWheels[wheel].GetPosition());
                m_vTmpWheelCenter.Add(GetUpVector().Mul2(-m_fSpringRise));
            
                float fXShift = m_fAdditionalWheelXShift;
                if (wheel == 1 || wheel == 3) fXShift = -fXShift;
                m_vTmpWheelCenter.Add(GetLeftVector().Mul2(fXShift));
                
                Vector vOldPos = new Vector(0.0f, 0.0f, 0.0f);
            
                ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vOldPos);
                ODE_BodySetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vTmpWheelCenter);
                ODE_JointSetHinge2Anchor(m_aiHinge2Joint[wheel], m_vTmpWheelCenter);
                ODE_JointSetHinge2Axis1(m_aiHinge2Joint[wheel], GetUpVector());
                ODE_JointSetHinge2Axis2(m_aiHinge2Joint[wheel], VectorLocalToWorld(m_avJointAxis2[wheel]));
                SetJointHinge2Params(wheel);
                ODE_BodySetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vOldPos);            
            }
        }
    } 

    /**
     * Clears per-wheel speed and contact state. Each wheel starts airborne with an up normal until
     * UpdateWheelsOnGround sees contact again.
     */
    void ResetCarParameters() {
        for (int wheel = 0; wheel < 4; wheel++) {
	        m_aPhysicsWheels[wheel].SetCurrVelocity(0.0f);            
            m_aPhysicsWheels[wheel].m_bWheelOnGround = false;
            m_aPhysicsWheels[wheel].m_fWheelFlyTime = 0.0f;
            m_aPhysicsWheels[wheel].m_vCarWheelNormal.Set(Vector.Up);
        }
    }
    
    /**
     * Debug line colours as RGB components in 0..1.
     */
    static Vector vBodyColor = new Vector(0.2f, 0.2f, 1.0f);
    protected Vector m_vrRenderBodyA = new Vector(0.0f, 0.0f, 0.0f);
    protected Vector m_vrRenderBodyB = new Vector(0.0f, 0.0f, 0.0f);

    static Vector sm_vWeightTransferColor = new Vector(1.0f, 0.0f, 1.0f);
    static Vector sm_vTheoreticalWeightTransferColor = new Vector(1.0f, 1.0f, 0.0f);
    static Vector sm_vForceColor = new Vector(0.0f, 1.0f, 0.0f);
    
    /**
     * Draws the collision geoms, per-wheel debug lines and arrows, every chassis joint except
     * types 6 and 4, and a wireframe of the mass box. OnODEPostUpdate calls it every step; it
     * returns early until physics exists.
     */
    void RenderODE() {
        if (!IsODECreated()) return;
        
        for (int i = 0; i < m_aiCarMainGeom.length; i++)
            ODE_RenderGeom(m_aiCarMainGeom[i]);
        
        for (int wheel = 0; wheel < 4; wheel++) {
            ODE_RenderGeom(m_aiWheelGeom[wheel]);
            
            if (m_bRenderForcesAdvanced) {
                ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrPos);
                Vector vEnd = m_vrPos.Add2(m_avRenderedWeightTransfer[wheel]);
                ODE_RenderLine(m_vrPos, vEnd, sm_vWeightTransferColor, 1.0f);

                // Moves the start one unit along car left so the theoretical line sits beside the
                // measured one.
                m_vrPos.Add(GetLeftVector().Mul2(1.0f));
                vEnd = m_vrPos.Add2(m_avRenderedTheoreticalWeightTransfer[wheel]);
                ODE_RenderLine(m_vrPos, vEnd, sm_vTheoreticalWeightTransferColor, 1.0f);
            }

            if (!m_avRenderedForce[wheel].IsZero() && !m_bRenderForcesAdvanced) {
                ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrPos);
                m_vrPos.Add(m_avRenderedForceLocalPos[wheel]);
                Vector vEnd = m_vrPos.Add2(m_avRenderedForce[wheel]);
                ODE_RenderLine(m_vrPos, vEnd, sm_vForceColor, 1.0f);

                // Each arrowhead barb is 5% of the force length, rotated 30 degrees either way
                // about car up and drawn back from the tip.
                Vector vArrowHead = m_avRenderedForce[wheel].Mul2(0.05f);
                ODE_RenderLine(vEnd, vEnd.Sub2(GameObject.RotateVector(vArrowHead, 30.0f, GetUpVector())), sm_vForceColor, 1.0f);
                ODE_RenderLine(vEnd, vEnd.Sub2(GameObject.RotateVector(vArrowHead, -30.0f, GetUpVector())), sm_vForceColor, 1.0f);
            }
            
            
            for (int i = 0; i < m_avAddRenderedForce[wheel].length; i++) {
                if (!m_avAddRenderedForce[wheel][i].IsZero()) {
                    ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrPos);
                    m_vrPos.Add(m_avRenderedForceLocalPos[wheel]);
                    Vector vEnd = m_vrPos.Add2(m_avAddRenderedForce[wheel][i]);
                    ODE_RenderLine(m_vrPos, vEnd, sm_vForceColor, 1.0f);
                        
                    Vector vArrowHead = m_avAddRenderedForce[wheel][i].Mul2(0.05f);
                    ODE_RenderLine(vEnd, vEnd.Sub2(GameObject.RotateVector(vArrowHead, 30.0f, GetUpVector())), sm_vForceColor, 1.0f);
                    ODE_RenderLine(vEnd, vEnd.Sub2(GameObject.RotateVector(vArrowHead, -30.0f, GetUpVector())), sm_vForceColor, 1.0f);
                }
            }                
        }
        
        int iJointCount = ODE_BodyGetNumJoints(m_iCarMainBody);
        for (int i = 0; i < iJointCount; i++) {
            int iJoint = ODE_BodyGetJoint(m_iCarMainBody, i);
            int iJointType = ODE_JointGetType(iJoint);
            
            if (iJointType != 6 && iJointType != 4) {
            
                ODE_RenderJoint(iJoint); 
            }
        }

        // Wireframe of the mass box: start at the corner half a size back along each body axis,
        // then walk the twelve edges. The Sub/Add pairs around some lines step down and back up to
        // draw a vertical edge without moving the walk.
        float fAlpha = 0.7f;
        ODE_BodyGetPosition(m_iCarMainBody, m_vrPos);
        // Body axes come from the rows of the rotation array, the same layout CreateODEStuff
        // wrote.
        ODE_BodyGetRotation(m_iCarMainBody, m_afTmpRotationMatrix33);
        m_vTmpLocalX.Set(m_afTmpRotationMatrix33[0], m_afTmpRotationMatrix33[1], m_afTmpRotationMatrix33[2]);
        m_vTmpLocalY.Set(m_afTmpRotationMatrix33[3], m_afTmpRotationMatrix33[4], m_afTmpRotationMatrix33[5]);
        m_vTmpLocalZ.Set(m_afTmpRotationMatrix33[6], m_afTmpRotationMatrix33[7], m_afTmpRotationMatrix33[8]);

        m_vrRenderBodyA.Set(m_vrPos);
        m_vrRenderBodyA.Sub(m_vTmpLocalX.Mul2(m_vMassBoxSizes.fX * 0.5f));
        m_vrRenderBodyA.Sub(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY * 0.5f));
        m_vrRenderBodyA.Sub(m_vTmpLocalZ.Mul2(m_vMassBoxSizes.fZ * 0.5f));
        m_vrRenderBodyB.Set(m_vrRenderBodyA);
        m_vrRenderBodyB.Add(m_vTmpLocalX.Mul2(m_vMassBoxSizes.fX));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Add(m_vTmpLocalZ.Mul2(m_vMassBoxSizes.fZ));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Sub(m_vTmpLocalX.Mul2(m_vMassBoxSizes.fX));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Sub(m_vTmpLocalZ.Mul2(m_vMassBoxSizes.fZ));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Add(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);
        
        
        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Add(m_vTmpLocalX.Mul2(m_vMassBoxSizes.fX));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Sub(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);
        m_vrRenderBodyB.Add(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY));

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Add(m_vTmpLocalZ.Mul2(m_vMassBoxSizes.fZ));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Sub(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyB.Add(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY));
        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Sub(m_vTmpLocalX.Mul2(m_vMassBoxSizes.fX));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Sub(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);
        m_vrRenderBodyB.Add(m_vTmpLocalY.Mul2(m_vMassBoxSizes.fY));

        m_vrRenderBodyA.Set(m_vrRenderBodyB);
        m_vrRenderBodyB.Sub(m_vTmpLocalZ.Mul2(m_vMassBoxSizes.fZ));
        ODE_RenderLine(m_vrRenderBodyA, m_vrRenderBodyB, vBodyColor, fAlpha);
    }
    
    
    /**
     * Advances the static blend by step size over _STATIC_FRICTION_CHANGE_PERIOD, capped at 1. It
     * then writes blended friction with the static slip for all six contact classes on every
     * wheel. Once the blend has reached 1, later calls write nothing. Example: blend 0.5 gives
     * terrain friction 2000*0.5 + 1*0.5 = 1000.5.
     */
    void SetODEStaticFrictionParams() {
        if (!IsODECreated()) return;
		if (m_bGhostMode) {
			TurnCollisionOff();
			return;
		}
        
        if (m_fStaticFriction < 1.0f) {
            m_fStaticFriction += ODE_GetStepSize() / _STATIC_FRICTION_CHANGE_PERIOD;
            if (m_fStaticFriction > 1.0f) m_fStaticFriction = 1.0f;
        
            for (int i = 0; i < m_aiWheelGeom.length; i++) {
                // Friction
                float fStaticParam = m_fTerrainFrictionStatic * m_fStaticFriction + m_fTerrainFriction * (1.0f - m_fStaticFriction);
                SetContactParams(0, m_aiWheelGeom[i], fStaticParam, m_fStaticContactSlip);
                fStaticParam = m_fWaterFrictionStatic * m_fStaticFriction + m_fWaterFriction * (1.0f - m_fStaticFriction);
                SetContactParams(5, m_aiWheelGeom[i], fStaticParam, m_fStaticContactSlip);
                fStaticParam = m_fNonODEObjectsFrictionStatic * m_fStaticFriction + m_fNonODEObjectsFriction * (1.0f - m_fStaticFriction);
                SetContactParams(2, m_aiWheelGeom[i], fStaticParam, m_fStaticContactSlip);
                fStaticParam = m_fTreesFrictionStatic * m_fStaticFriction + m_fTreesFriction * (1.0f - m_fStaticFriction);
                SetContactParams(1, m_aiWheelGeom[i], fStaticParam, m_fStaticContactSlip);
                fStaticParam = m_fODEObjectsFrictionStatic * m_fStaticFriction + m_fODEObjectsFriction * (1.0f - m_fStaticFriction);
                SetContactParams(3, m_aiWheelGeom[i], fStaticParam, m_fStaticContactSlip);
                // Both same-physics values default to -1, so the blend stays at -1 and that class
                // stays ignored.
                fStaticParam = m_fODEObjectsSamePhysicsFrictionStatic * m_fStaticFriction + m_fODEObjectsSamePhysicsFriction * (1.0f - m_fStaticFriction);
                SetContactParams(4, m_aiWheelGeom[i], fStaticParam, m_fStaticContactSlip);
            }    
        }
    }
    
    
    /**
     * Switches wheel contacts to dynamic friction and slip only if some static blend remains. It
     * then zeroes the blend, so repeated calls do nothing and the next static call ramps up again
     * from 0.
     */
    void SetODEDynamicFrictionParams() {
		if (m_bGhostMode) {
			TurnCollisionOff();
			return;
		}
        
        if (m_fStaticFriction > 0.0f) {
        
            for (int i = 0; i < m_aiWheelGeom.length; i++) {
                SetContactParams(0, m_aiWheelGeom[i], m_fTerrainFriction, m_fDynamicContactSlip);
                SetContactParams(5, m_aiWheelGeom[i], m_fWaterFriction, m_fDynamicContactSlip);
                SetContactParams(2, m_aiWheelGeom[i], m_fNonODEObjectsFriction, m_fDynamicContactSlip);
                SetContactParams(1, m_aiWheelGeom[i], m_fTreesFriction, m_fDynamicContactSlip);
                SetContactParams(3, m_aiWheelGeom[i], m_fODEObjectsFriction, m_fDynamicContactSlip);
                SetContactParams(4, m_aiWheelGeom[i], m_fODEObjectsSamePhysicsFriction, m_fDynamicContactSlip);
            }
            m_fStaticFriction = 0.0f;
        }
    }


    /**
     * Writes each chassis box's friction and slip for all six contact classes. Unlike the wheel
     * values, these do not ramp.
     */
    void SetCarBodyFrictionParams() {
		if (m_bGhostMode) {
			TurnCollisionOff();
			return;
		}
        
        for (int i = 0; i < m_aiCarMainGeom.length; i++) {
            SetContactParams(0, m_aiCarMainGeom[i], m_fCarBodyTerrainFriction, m_fCarBodyTerrainSlip);
            SetContactParams(5, m_aiCarMainGeom[i], m_fCarBodyWaterFriction, m_fCarBodyWaterSlip);
            SetContactParams(2, m_aiCarMainGeom[i], m_fCarBodyNonODEObjectsFriction, m_fCarBodyNonODEObjectsSlip);
            SetContactParams(1, m_aiCarMainGeom[i], m_fCarBodyTreesFriction, m_fCarBodyTreesSlip);
            SetContactParams(3, m_aiCarMainGeom[i], m_fCarBodyODEObjectsFriction, m_fCarBodyODEObjectsSlip);
            SetContactParams(4, m_aiCarMainGeom[i], m_fCarBodyODEObjectsSamePhysicsFriction, m_fCarBodyODEObjectsSamePhysicsSlip);
        }
    }

    /**
     * A negative friction means contacts of that class are ignored for this geom. Otherwise the
     * ignore flag is cleared and the mode, friction, equal slip in both directions and fixed soft
     * ERP and CFM values are written.
     */
    void SetContactParams(int iODEGeomClass, int iGeom, float fMu, float fSlip) {
        if (fMu < 0) {
            ODE_SetContactParamsIgnore(iODEGeomClass, iGeom, true);            
        }
        else {
            ODE_SetContactParamsIgnore(iODEGeomClass, iGeom, false);            
            ODE_SetContactParamsMode(iODEGeomClass, iGeom, 408);
            ODE_SetContactParamsMu(iODEGeomClass, iGeom, fMu);  
            ODE_SetContactParamsSlip1(iODEGeomClass, iGeom, fSlip);  
            ODE_SetContactParamsSlip2(iODEGeomClass, iGeom, fSlip);      
            
            ODE_SetContactParamsSoftERP(iODEGeomClass, iGeom, 0.35f);
            ODE_SetContactParamsSoftCFM(iODEGeomClass, iGeom, 0.00001f); 
		}
    }
	
	/**
	 * Sets the ignore flag on the six contact classes the friction setters use, passing geom 0.
	 */
	void TurnCollisionOff(){
		ODE_SetContactParamsIgnore(0, 0, true);            
		ODE_SetContactParamsIgnore(5, 0, true);            
		ODE_SetContactParamsIgnore(2, 0, true);            
		ODE_SetContactParamsIgnore(1, 0, true);            
		ODE_SetContactParamsIgnore(3, 0, true);            
		ODE_SetContactParamsIgnore(4, 0, true);            		
	}

    // Parameter IDs below are engine hinge2 parameter codes
    void SetJointHinge2Params(int wheel) {
        // Rewrites one wheel joint's full parameter set. Limits and speed caps come from the
        // per-wheel arrays in metres, one code gets 1e30, the other fixed codes get zero or small
        // constants, and the last two carry m_fSpringERP and the stabilised spring value.
        if (!IsODECreated()) return;
        if (m_aiHinge2Joint[wheel] == 0) return;
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 0, 0.0f);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 1, 0.0f);

        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 256, 0.0f);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 257, 0.0f);

        // Limits and caps are kept in centimetres and sent in metres: a low limit of -100 cm
        // becomes -1.
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 512, m_afSpringLowLimit[wheel] * CM__M);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 513, m_afSpringHighLimit[wheel] * CM__M);        
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 523, m_afSpringMaxVelUp[wheel] * CM__M);
		ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 524, m_afSpringMaxVelDown[wheel] * CM__M);
        
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 8, 0.00000001f);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 7, 0.95f);
        
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 264, 0.00000001f);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 263, 0.95f);

        
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 520, m_afSpringLimitReaction[wheel]);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 519, 0.99f);

        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 2, 0.0f);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 3, 0.0f);

        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 258, 0.0f);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 259, 1e30f);

        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 514, 0.0f);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 515, 0.0f);
            
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 9, m_fSpringERP);
        // Example: spring 0.0003 with a stabiliser ratio of 1.5 sends 0.0002.
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 10, m_afSpringCoeff[wheel] / m_afStabilizerRatio[wheel]);
    }
    
    /**
     * Writes only the two spring values, which lets the stabiliser change them each pre-step
     * without rewriting limits.
     */
    void SetJointHinge2StabilizerParams(int wheel) {
        if (!IsODECreated()) return;
        if (m_aiHinge2Joint[wheel] == 0) return;
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 9, m_fSpringERP);
        ODE_JointSetHinge2Param(m_aiHinge2Joint[wheel], 10, m_afSpringCoeff[wheel] / m_afStabilizerRatio[wheel]);
    }
    
    
    float fMarg = 3.0f;
    Vector m_vAverageBodyShift = new Vector(0.0f, 0.0f, 0.0f);
    int m_iStableStateCount = 0;
    
    
    /**
     * Runs after each physics step. It lifts a pending one-frame freeze, refreshes wheel mass and
     * radius, pins each wheel body on car up through its anchor, copies the chassis pose to the
     * mesh, then updates the upside-down timer, grass pushing and debug drawing.
     */
    void OnODEPostUpdate() {
        if (!IsODECreated()) return;
        
        if (m_bFreezeOneFrame) {
            ODE_Freeze(false);
            m_bFreezeOneFrame = false;
        }

        RefreshWheelsMassAndRadius();
        
		Vector vPos1 = new Vector(0.0f, 0.0f, 0.0f);
		Vector vDiff = new Vector(0.0f, 0.0f, 0.0f);
		
		ODE_BodyGetUpVector(m_iCarMainBody, m_vTmpUp);
        
        // Keep wheel bodies on the car up axis through their anchors, clamped
        for (int wheel = 0; wheel < 4; wheel++) {
            // The first anchor belongs to the chassis and the second follows the wheel body. Only
            // the part of their separation along car up is kept.
            ODE_JointGetHinge2Anchor(m_aiHinge2Joint[wheel], vPos1);
            ODE_JointGetHinge2Anchor2(m_aiHinge2Joint[wheel], vDiff);
            vDiff.Sub(vPos1);
            
            float fDiffUp = vDiff.Dot(m_vTmpUp);
            vDiff.Sub(m_vTmpUp.Mul2(fDiffUp));
            
            vDiff.Len2();            
            // Example: a wheel 45 units above its anchor along up is set back to 30 above it, and
            // any sideways drift is dropped.
            if (fDiffUp > 30.0f) fDiffUp = 30.0f;
            if (fDiffUp < -30.0f) fDiffUp = -30.0f;
            ODE_BodySetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vPos1.Add2(m_vTmpUp.Mul2(fDiffUp)));
        }
        
        SynchroniseMeshWithODE();
        
		// The timer accumulates step time while tilted past the threshold and resets as soon as
		// the car is upright enough.
		if (Vector.Up.Dot(GetUpVector()) < _CAR_UPSIDEDOWN_ANGLE_COS)
			m_fUpsideDownTime += ODE_GetStepSize();
		else
			m_fUpsideDownTime = 0.0f;
			
		PushGrass();
		
        RenderODE();
    }

/**
 * Grass pushing starts above this chassis speed. The amplitude grows by 1 per 1000 units of excess
 * speed (10 * M__CM), up to 1.2.
 */
public float m_fGrassPushLinVelThreshold = 138.88889f;
	public float m_fGrassPushDotThreshold = 0.75f;
	public float m_fGrassPushRadius = 7.5f * M__CM;
	public float m_fGrassPushPeriodScale = 2.2f;
	public float m_fGrassPushRecoveryScale = 0.0f;
	
	/**
	 * Example: a speed of 238.9 gives an excess of 100 and an amplitude of 0.1; an excess of 1200
	 * or more hits the cap. The push direction is velocity crossed with world up, so the call is
	 * skipped when the velocity is zero or vertical.
	 */
	void PushGrass() {
		ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
		float fLinVel = m_vrLinVel.Len();
		if (fLinVel > m_fGrassPushLinVelThreshold) {
			float fAmplitudeScale = fLinVel - m_fGrassPushLinVelThreshold;
			fAmplitudeScale /= 10.f * M__CM;
			if (fAmplitudeScale > 1.2f) fAmplitudeScale = 1.2f;
			
			Vector vDir = m_vrLinVel.Cross(Vector.Up);
			if (!vDir.IsZero()) {
				vDir.Normalize();
				
				GrassPusher_PushInCones(GetPosition(), m_fGrassPushRadius, vDir, m_fGrassPushDotThreshold, fAmplitudeScale, m_fGrassPushPeriodScale, m_fGrassPushRecoveryScale);
			}
		}
	}
	


    
	private Vector m_vrRotatedODECenterVsCarBasePosition = new Vector(0.0f, 0.0f, 0.0f);

    /**
     * Copies the chassis pose to the mesh. Up and forward come from the body rotation rows, and
     * the base position is the body position minus the stored offset, turned to world by the body.
     * m_bIgnoreChangeDirPos keeps FromUpForwardPos from sending the pose straight back into ODE.
     */
    void SynchroniseMeshWithODE() {
        if (!IsODECreated()) return;

        ODE_BodyGetRotation(m_iCarMainBody, m_afTmpRotationMatrix33);
        m_vTmpLocalY.Set(m_afTmpRotationMatrix33[3], m_afTmpRotationMatrix33[4], m_afTmpRotationMatrix33[5]);
        m_vTmpLocalZ.Set(m_afTmpRotationMatrix33[6], m_afTmpRotationMatrix33[7], m_afTmpRotationMatrix33[8]);

        ODE_BodyVectorToWorld(m_iCarMainBody, m_vODECenterVsCarBasePosition, m_vrRotatedODECenterVsCarBasePosition);
        
        ODE_BodyGetPosition(m_iCarMainBody, m_vrPos);
        m_vrPos.Sub(m_vrRotatedODECenterVsCarBasePosition);

        // Set position to body
        m_bIgnoreChangeDirPos = true;
        FromUpForwardPos(m_vTmpLocalY, m_vTmpLocalZ, m_vrPos);
        m_bIgnoreChangeDirPos = false;
    }

    /**
     * Pushes the mesh pose into ODE: the chassis rotation and position are set from the mesh's
     * axes and base position through the AllConnected setters.
     */
    void SynchroniseODEWithMesh() {
        if (!IsODECreated()) return;

        GetLeftVector(m_vTmpLocalX);
        GetUpVector(m_vTmpLocalY);
        GetForwardVector(m_vTmpLocalZ);
        
        float [] afRotation33 = {m_vTmpLocalX.fX, m_vTmpLocalX.fY, m_vTmpLocalX.fZ,
                                   m_vTmpLocalY.fX, m_vTmpLocalY.fY, m_vTmpLocalY.fZ,
                                   m_vTmpLocalZ.fX, m_vTmpLocalZ.fY, m_vTmpLocalZ.fZ};
        
        // Rotation goes first, because the offset below is turned to world with the body's current
        // rotation.
        ODE_BodySetRotationAllConnected(m_iCarMainBody, afRotation33);
        
        ODE_BodyVectorToWorld(m_iCarMainBody, m_vODECenterVsCarBasePosition, m_vrRotatedODECenterVsCarBasePosition);
        
        // Set position to body
        GetPosition(m_vTmpODECenter);
        m_vTmpODECenter.Add(m_vrRotatedODECenterVsCarBasePosition);
        ODE_BodySetPositionAllConnected(m_iCarMainBody, m_vTmpODECenter);
    }
    
    /**
     * Each pose setter below forwards to MeshObject, then pushes the new pose into ODE unless the
     * change came from SynchroniseMeshWithODE.
     */
    public void SetPosition(Vector vPos) {
        super.SetPosition(vPos);
        if (!m_bIgnoreChangeDirPos) SynchroniseODEWithMesh();
    }
    
    public void SetPositionWorld(Vector vPos) {
        super.SetPositionWorld(vPos);
        if (!m_bIgnoreChangeDirPos) SynchroniseODEWithMesh();
    }
    
    public void FromUpForwardPos(Vector vUp, Vector vForward, Vector vPos) {
        super.FromUpForwardPos(vUp, vForward, vPos);
        if (!m_bIgnoreChangeDirPos) SynchroniseODEWithMesh();
    }
    
    public void SetDir(Vector vDir) {
        super.SetDir(vDir);
        if (!m_bIgnoreChangeDirPos) SynchroniseODEWithMesh();
    }

    /**
     * Zeroes velocity, force and torque on all five bodies and restarts the respawn timer.
     */
    void CarRespawned() {
        // Stop all bodies and freeze the simulation for one frame
        ODE_BodySetLinearVel(m_iCarMainBody, Vector.Zero);
        ODE_BodySetAngularVel(m_iCarMainBody, Vector.Zero);
        ODE_BodySetForce(m_iCarMainBody, Vector.Zero);
        ODE_BodySetTorque(m_iCarMainBody, Vector.Zero);
        for (int wheel = 0; wheel < 4; wheel++) {
            ODE_BodySetLinearVel(m_aPhysicsWheels[wheel].m_iWheelBody, Vector.Zero);
            ODE_BodySetAngularVel(m_aPhysicsWheels[wheel].m_iWheelBody, Vector.Zero);
            ODE_BodySetForce(m_aPhysicsWheels[wheel].m_iWheelBody, Vector.Zero);
            ODE_BodySetTorque(m_aPhysicsWheels[wheel].m_iWheelBody, Vector.Zero);
        }
        // The flag is set only when this call started the freeze, so a freeze begun elsewhere is
        // not lifted by this vehicle's post-update.
        if (!ODE_IsFreezed()) {
            ODE_Freeze(true);
            m_bFreezeOneFrame = true;
        }
        
        m_fSinceLastRespawnTimer = 0.0f;
    }
	
	/**
	 * True for the first 1.5 s of pre-step time after CarRespawned. It is also true right after
	 * construction, because the timer starts at 0.
	 */
	public boolean JustRespawned() {
		if (m_fSinceLastRespawnTimer < _TIME_SINCE_RESPAWN_TO_BE_IN_RESPAWN_STATE) return true;
		return false;
	}


	
	/**
	 * Stores the mass only; the body mass changes when CreateODEStuff or a squeeze setter next
	 * runs.
	 */
	public void SetWeight(float fValue){
		m_fWeight = fValue;
	}
	
    // Mass
    void SetWheelMassRadius(int wheel, float fMass, float fRadius) {
        // The body mass uses the given radius, while the collision sphere radius is scaled by a
        // modifier for the wheel's current surface. The contact radius can therefore differ from
        // the radius used for inertia.
        if (m_aPhysicsWheels[wheel] == null) return;
        if (m_aPhysicsWheels[wheel].m_iWheelBody == 0) return;
		if (m_aiWheelGeom[wheel] == 0) return;
        
        ODE_BodyMassSetSphereTotal(m_aPhysicsWheels[wheel].m_iWheelBody, fMass, fRadius);
        fRadius *= SurfaceDescription.GetWheelRadiusModForSurface(m_aPhysicsWheels[wheel].m_iWheelSurface);
        ODE_GeomSphereSetRadius(m_aiWheelGeom[wheel], fRadius);
    }
    
    /**
     * Called every post-update, so the collision radius follows each wheel's current surface and
     * mesh values.
     */
    void RefreshWheelsMassAndRadius() {
        if (m_aWheels == null) return;
        
        for (int wheel = 0; wheel < m_aWheels.length; wheel++) {
			if (m_aWheels[wheel] != null) {
				SetWheelMassRadius(wheel, m_aWheels[wheel].GetMass(), m_aWheels[wheel].GetRadius());
			}
        }
    }	
	
    
    Vector l_vNormalUQOG = new Vector();
    
    /**
     * A contact normal with zero Y keeps the previous normal, and a zero contact position counts
     * as no contact. Example at a 0.01 s step: after contact ends, the wheel still counts as on
     * the ground until its fly time exceeds 0.1, about ten steps later.
     */
    void UpdateWheelsOnGround() {
        for (int wheel = 0; wheel < 4; wheel++) {
            if (m_aPhysicsWheels[wheel] != null) {
                // Contact normal
                ODECar_WheelBodyGetContactNormal(m_aPhysicsWheels[wheel].m_iWheelBody, l_vNormalUQOG);

                if (l_vNormalUQOG.fY != 0.0f) {
                    m_aPhysicsWheels[wheel].m_vCarWheelNormal.Set(l_vNormalUQOG);
                }
                
                ODECar_WheelBodyGetContactPos(m_aPhysicsWheels[wheel].m_iWheelBody, m_aPhysicsWheels[wheel].m_vWheelGroundContactPos);
                boolean bWheelOnGround = !m_aPhysicsWheels[wheel].m_vWheelGroundContactPos.IsZero();
                if (!bWheelOnGround) {
                    m_aPhysicsWheels[wheel].m_fWheelFlyTime += ODE_GetStepSize();
                }
                else {
                    m_aPhysicsWheels[wheel].m_fWheelFlyTime = 0.0f;
                }
                m_aPhysicsWheels[wheel].m_bWheelOnGround = m_aPhysicsWheels[wheel].m_fWheelFlyTime <= _MIN_WHEEL_ON_AIR_TIME;
            }
        }        
    }
    
    
    /**
     * True when the handle matches either chassis collision box.
     */
    boolean IsGeomChassisPart(int iGeom) {
        for (int i = 0; i < m_aiCarMainGeom.length; i++)
            if (iGeom == m_aiCarMainGeom[i]) return true;
        
        return false;
    }
    
    /**
     * Holds the wheel whose centre lies within its radius of vPos (the last such wheel if several
     * match), or else the chassis. A ball joint anchored at vPos and attached to the world pins it
     * there. Ignored while a clutch joint already exists.
     */
    public void ClutchObject(Vector vPos) {
		if (m_iClutchJoint == 0) {
			// Check if we hold chassis or wheels explicitly
			int iBody = m_iCarMainBody;
			for (int wheel = 0; wheel < 4; wheel++) {
				float fRadius = m_aWheels[wheel].GetRadius();
				ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrPos);
				// Squared distance against squared radius avoids a square root; the test is the
				// same.
				if (vPos.Distance2(m_vrPos) < fRadius * fRadius)
					iBody = m_aPhysicsWheels[wheel].m_iWheelBody;
			}
			
			m_iClutchJoint = ODE_JointCreateBall("ClutchBall", 0);
			ODE_JointAttach(m_iClutchJoint, iBody, 0);
			m_iClutchBody = iBody;
			ODE_JointSetBallAnchor(m_iClutchJoint, vPos);
		}
    }
    
    /**
     * Destroys the joint but leaves m_iClutchBody set, so GetODEInfo keeps reporting the last held
     * body.
     */
    public void UnclutchObject() {
        if (m_iClutchJoint != 0) {
			ODE_JointDestroy(m_iClutchJoint);
			m_iClutchJoint = 0;
		}
    }
    
    private Vector m_vrBallPos = new Vector(0.0f, 0.0f, 0.0f);

    /**
     * Moves the anchor a fifth of the way toward vPos on each call: an anchor at 0 with a target
     * of 100 becomes 20. The body is shifted by the same amount while the anchor is set and then
     * restored, so the joint pulls the body toward the new anchor instead of it jumping there.
     */
    public void SynchroniseClutchedObject(Vector vPos) {
		if (m_iClutchJoint != 0 && m_iClutchBody != 0) {
			ODE_JointGetBallAnchor(m_iClutchJoint, m_vrBallPos);
			ODE_BodyGetPosition(m_iClutchBody, m_vrPos);
			Vector vDiff = vPos.Sub2(m_vrBallPos);
			vDiff.Mul(0.2f);
			vPos = m_vrBallPos.Add2(vDiff);
			ODE_BodySetPosition(m_iClutchBody, m_vrPos.Add2(vDiff));
			ODE_JointSetBallAnchor(m_iClutchJoint, vPos);
			ODE_BodySetPosition(m_iClutchBody, m_vrPos);
		}    
	}
    
    /**
     * Returns "mass: ... kg" for the held chassis or wheel, or an empty string when nothing has
     * been clutched.
     */
    public String GetODEInfo() {
        String sText = "";
        
        if (m_iClutchBody != 0) {
            if (m_iClutchBody == m_iCarMainBody) {
                sText += "WV_Vehicle (chassis)\n";
                sText += "mass: " + ODE_BodyGetMass(m_iCarMainBody) + " kg";
            }
            
            for (int wheel = 0; wheel < 4; wheel++) {
                if (m_iClutchBody == m_aPhysicsWheels[wheel].m_iWheelBody) {
                    sText += "WV_Vehicle (wheel " + wheel + ")\n";
                    sText += "mass: " + ODE_BodyGetMass(m_aPhysicsWheels[wheel].m_iWheelBody) + " kg";
                }
            }
        }

        return sText;
    }
    
    
    /**
     * Surface 6 is replaced using the terrain type under vPos, looked up in the pairs of
     * XRActorSimplePhysics.ms_aiSurfaceTranslate: an even index holds the terrain type and the
     * next holds the surface. Unmatched types and all other surfaces come back unchanged.
     */
    public int OnVerifySurfaceID(int iSurfaceID, Vector vPos) {
        if (iSurfaceID == 6) {
            // User requested respective surface type
            int iTT_Type = GetTerrainType(vPos.fX, vPos.fZ);
            
            for (int i = 0; i < XRActorSimplePhysics.ms_aiSurfaceTranslate.length; i += 2)
                if (iTT_Type == XRActorSimplePhysics.ms_aiSurfaceTranslate[i])
                    return XRActorSimplePhysics.ms_aiSurfaceTranslate[i + 1];                
            
            return iSurfaceID;
        }
        
        return iSurfaceID;
    }
    
    // GameObject interface
    public void OnTakeDamage(float fDamage, float fPhSimDamage, GameObject Assassin, Vector vHitLocation, Vector vSpeed, int nMeshElementorBoneID, int nDamageType) {
		// Applies a force along the hit's speed direction, of size fDamage * 30000, at the hit
		// point. It goes to the wheel hit within its radius, or else the chassis; damage 2, for
		// example, gives 60000.
		int iBody = m_iCarMainBody;
		for (int wheel = 0; wheel < 4; wheel++) {
			float fRadius = m_aWheels[wheel].GetRadius();
			ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrPos);
			if (vHitLocation.Distance2(m_vrPos) < fRadius * fRadius)
				iBody = m_aPhysicsWheels[wheel].m_iWheelBody;
		}
		
		ODE_BodyAddForceAtPos(iBody, vSpeed.Normalize2().Mul2(fDamage * 30000.0f), vHitLocation);
	}
    
    
    /**
     * Each spring setter below stores one value for all four wheels and rewrites every joint.
     * Before creation the joint writes return early, so only the stored values change.
     */
    void SetSpringERP(float fSpringERP) {
        m_fSpringERP = fSpringERP;
        for (int wheel = 0; wheel < 4; wheel++)
            SetJointHinge2Params(wheel);
    }
    
    void SetSpringMaxVelUp(float fVel) {
        for (int wheel = 0; wheel < 4; wheel++) {
            m_afSpringMaxVelUp[wheel] = fVel;
            SetJointHinge2Params(wheel);
        }
    }
    
    void SetSpringMaxVelDown(float fVel) {
        for (int wheel = 0; wheel < 4; wheel++){
            m_afSpringMaxVelDown[wheel] = fVel;
            SetJointHinge2Params(wheel);
        }
    }

    void SetSpringLowLimit(float fLimit) {
        for (int wheel = 0; wheel < 4; wheel++) {
            m_afSpringLowLimit[wheel] = fLimit;
            SetJointHinge2Params(wheel);
        }
    }

    void SetSpringHighLimit(float fLimit) {
        for (int wheel = 0; wheel < 4; wheel++) {
            m_afSpringHighLimit[wheel] = fLimit;
            SetJointHinge2Params(wheel);
        }
    }
    
    void SetSpringCoeff(float fCoeff) {
        for (int wheel = 0; wheel < 4; wheel++) {
            m_afSpringCoeff[wheel] = fCoeff;
            SetJointHinge2Params(wheel);
        }
    }

    void SetSpringLimitReaction(float fCFM) {
        for (int wheel = 0; wheel < 4; wheel++) {
            m_afSpringLimitReaction[wheel] = fCFM;
            SetJointHinge2Params(wheel);
        }
    }
	
	/**
	 * Does nothing for a null or empty list or an out-of-range index. Otherwise the CarPartJoint
	 * at that index builds the joint between this vehicle and the part.
	 */
	void CreatePartJoint(XRActorSimplePhysics cPart, ArrayList cJoints, int iJointIndex) {
		if (cJoints == null || cJoints.size() == 0) return;
		if ((iJointIndex < 0) || (iJointIndex >= cJoints.size())) return;
		
		CarPartJoint cPartJoint = (CarPartJoint) cJoints.get(iJointIndex);
		cPartJoint.CreateJoint(this, cPart);
	}
	
	
	/**
	 * Releases joint feedback and deletes the wheel meshes before the base class runs. Bodies and
	 * geoms are not destroyed here.
	 */
	void OnDestroy() {
        if (m_iJointGroup != 0) {
            for (int i = 0; i < m_aiHinge2Joint.length; i++) 
                if (m_aiHinge2Joint[i] != 0) ODE_JointReleaseForceFeedback(m_aiHinge2Joint[i]);
        }
		
		// Release all wheels
    	for (int i = 0; i < m_aWheels.length; i++) {
    		if (m_aWheels[i] != null) {
				m_aWheels[i].delete();
            	m_aWheels[i] = null;
			}
		}
		
		m_aWheels = null;
		super.OnDestroy();
	}
    
    
    
    /**
     * All four checks must pass: physics type 8, a chassis body, a first joint and a first wheel
     * record. Most per-step and render methods rely on this guard.
     */
    boolean IsODECreated() {
        if (GetPhysicsType() != 8) return false;
        if (m_iCarMainBody == 0) return false;
        if (m_aiHinge2Joint[0] == 0) return false;
        if (m_aPhysicsWheels[0] == null) return false;
        
        return true;
    }
    
    
    // Stabilizer
    Vector [] m_aHingeFeedbackForce = {new Vector(), new Vector(), new Vector(), new Vector()};
    
    /**
     * Axle tilt, measured as the dot of the normalised axle vector with car up, below which both
     * stabiliser ratios stay at 1.
     */
    float m_fStabilizerAngleDotThreshold = 0.05f;
    
    private Vector m_vrCarUp = new Vector(0.0f, 0.0f, 0.0f);

    private Vector m_vrTmp1 = new Vector(0.0f, 0.0f, 0.0f);
    private Vector m_vrTmp2 = new Vector(0.0f, 0.0f, 0.0f);
    
    /**
     * Runs before each physics step. It applies a pending wheel resync, advances the respawn timer
     * and recomputes stabiliser ratios from how far each axle tilts against car up. The tilt
     * effect is scaled by speed, taken as length/100 and capped at 1.
     */
    void OnODEPreStep(float fInterval) {
        if (m_bODEWheelsNotSynchronized) SynchroODEWheelsWithWheelMeshes();
		
		m_fSinceLastRespawnTimer += fInterval;
        
        ODE_BodyGetUpVector(m_iCarMainBody, m_vrCarUp);
        
        ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
        
        float fLinVelMod = m_vrLinVel.Len() / 100.0f;
        if (fLinVelMod > 1.0f) fLinVelMod = 1.0f;
        
        // Set stabilizer coeffs
        // Front axle
        Vector vWheelLeft = new Vector();
        ODE_BodyGetPosition(m_aPhysicsWheels[0].m_iWheelBody, m_vrTmp1);
        ODE_BodyGetPosition(m_aPhysicsWheels[1].m_iWheelBody, m_vrTmp2);
        vWheelLeft.Set(m_vrTmp1.Sub2(m_vrTmp2));
        if (!vWheelLeft.IsZero()) vWheelLeft.Normalize();
        
        float fDot = vWheelLeft.Dot(m_vrCarUp);
        // When the axle leans one way, only that side's ratio rises, by the excess tilt. Example:
        // dot 0.15, threshold 0.05, coefficient 2 and speed 50 give 1 + 0.10 * 2 * 0.5 = 1.1 for
        // wheel 0, while wheel 1 stays at 1.
        if (fDot > m_fStabilizerAngleDotThreshold) {
            fDot -= m_fStabilizerAngleDotThreshold;
            m_afStabilizerRatio[0] = 1.0f + Math.abs(fDot) * m_fStabilizerCoeff * fLinVelMod;
            m_afStabilizerRatio[1] = 1.0f;
        } else if (fDot < -m_fStabilizerAngleDotThreshold) {
            fDot += m_fStabilizerAngleDotThreshold;
            m_afStabilizerRatio[0] = 1.0f;
            m_afStabilizerRatio[1] = 1.0f + Math.abs(fDot) * m_fStabilizerCoeff * fLinVelMod;
        } else {
            m_afStabilizerRatio[0] = 1.0f;
            m_afStabilizerRatio[1] = 1.0f;
        }
        
        // Rear axle
        ODE_BodyGetPosition(m_aPhysicsWheels[2].m_iWheelBody, m_vrTmp1);
        ODE_BodyGetPosition(m_aPhysicsWheels[3].m_iWheelBody, m_vrTmp2);
        // The rear axle follows the same rule for wheels 2 and 3.
        vWheelLeft.Set(m_vrTmp1.Sub2(m_vrTmp2));
        if (!vWheelLeft.IsZero()) vWheelLeft.Normalize();
        
        fDot = vWheelLeft.Dot(m_vrCarUp);
        if (fDot > m_fStabilizerAngleDotThreshold) {
            fDot -= m_fStabilizerAngleDotThreshold;
            m_afStabilizerRatio[2] = 1.0f + Math.abs(fDot) * m_fStabilizerCoeff * fLinVelMod;
            m_afStabilizerRatio[3] = 1.0f;
        } else if (fDot < -m_fStabilizerAngleDotThreshold) {
            fDot += m_fStabilizerAngleDotThreshold;
            m_afStabilizerRatio[2] = 1.0f;
            m_afStabilizerRatio[3] = 1.0f + Math.abs(fDot) * m_fStabilizerCoeff * fLinVelMod;
        } else {
            m_afStabilizerRatio[2] = 1.0f;
            m_afStabilizerRatio[3] = 1.0f;
        }    

        // Pushes the new ratios into the joints before the step runs.
        for (int wheel = 0; wheel < m_aPhysicsWheels.length; wheel++) {
            SetJointHinge2StabilizerParams(wheel);
        }
    }
	    
    /**
     * Takes effect only once the body exists; before that, even the factor is not stored. Each
     * factor applies to the measured size, so setting 0.8 and then 0.5 gives half, not 0.4.
     */
    public void SetMassSqueezeFactorX(float fFactor){
        if (m_iCarMainBody != 0) {
			m_fMassSqueezeFactorX = fFactor;
			m_vMassBoxSizes.fX = m_vOrigMassBoxSizes.fX * m_fMassSqueezeFactorX;
        
			ODE_BodyMassSetBoxTotal(m_iCarMainBody, m_fWeight, m_vMassBoxSizes);
		}
    }
    public void SetMassSqueezeFactorY(float fFactor){
        if (m_iCarMainBody != 0) {
			m_fMassSqueezeFactorY = fFactor;
			m_vMassBoxSizes.fY = m_vOrigMassBoxSizes.fY * m_fMassSqueezeFactorY;
        
			ODE_BodyMassSetBoxTotal(m_iCarMainBody, m_fWeight, m_vMassBoxSizes);
		}
    }
    public void SetMassSqueezeFactorZ(float fFactor){
		if (m_iCarMainBody != 0) {
			m_fMassSqueezeFactorZ = fFactor;
			m_vMassBoxSizes.fZ = m_vOrigMassBoxSizes.fZ * m_fMassSqueezeFactorZ;
		
			ODE_BodyMassSetBoxTotal(m_iCarMainBody, m_fWeight, m_vMassBoxSizes);
		}
    }
	
	public boolean IsGhost(){ return m_bGhostMode;}
	
	/**
	 * Passes the extra gravity to ODE as one vector.
	 */
	public void SetExtraGravity(float fX, float fY, float fZ) {
		ODE_SetExtraGravity(new Vector(fX, fY, fZ));
	}
	
	/**
	 * True only when the upside-down time strictly exceeds fTime.
	 */
	public boolean IsUpsideDownForTime(float fTime) {
		if (m_fUpsideDownTime > fTime) return true;
		return false;
	}
    
    /**
     * For a wheel geom, this records the contact surface (0 for no object or the road mesh) and
     * ends. For the chassis boxes, contacts on surfaces 1, 2 and 3 are skipped, as are other
     * vehicles, car parts and tape poles. Any other hit scales the chassis angular and linear
     * velocity by the chosen multipliers.
     */
    void OnODECollisionAll(Vector vPos, Vector vNormal, float fSpeed, ControlObject aCollObject, int iMyGeom, int iSurfaceId, int iSurfaceFlags) {
        boolean bWheel = false;
        for (int i = 0; i < m_aiWheelGeom.length; i++) {
            if (iMyGeom == m_aiWheelGeom[i]) {
                if (aCollObject == null || aCollObject == GetRoadMesh()) m_aPhysicsWheels[i].m_iLastODEContactSurfaceID = 0;
                else m_aPhysicsWheels[i].m_iLastODEContactSurfaceID = iSurfaceId;
                bWheel = true;
                break;
            }
        }
        
        if (!bWheel && iSurfaceId != 2 && iSurfaceId != 1 && iSurfaceId != 3) {
            float fAngMod = m_fNonODEObjectsCollisionAngMod;
            float fLinMod = m_fNonODEObjectsCollisionLinMod;
            
            if (aCollObject != null && (aCollObject instanceof WV_ODEVehicle || aCollObject instanceof CarODEPart)) return;
            else if (aCollObject != null && aCollObject instanceof ODETapePole) return;
            else if (aCollObject != null && aCollObject instanceof ActorSimplePhysics) {
                fAngMod = m_fODEObjectsCollisionAngMod;
                fLinMod = m_fODEObjectsCollisionLinMod;
            }   
            
            // Example: with the average of 200 and a hit at 50, fMod is 0.75, so the angular
            // factor 0.972 becomes 0.972 + 0.028 * 0.75 = 0.993. Slower hits lose less speed.
            if (Math.abs(fSpeed) < m_fCollisionAbsorberAverageLinVel) {
                float fMod = (m_fCollisionAbsorberAverageLinVel - Math.abs(fSpeed)) / m_fCollisionAbsorberAverageLinVel;
                fAngMod += (1.0f - fAngMod) * fMod;
                fLinMod += (1.0f - fLinMod) * fMod;
            }

            // Damp linear velocity further on head-on hits
            ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
            ODE_BodyGetAngularVel(m_iCarMainBody, m_vrAngVel);
            
            if (m_vrLinVel.Len2() > 1.0f && (aCollObject == null || !(aCollObject instanceof ActorSimplePhysics))) {
                Vector vDir = m_vrLinVel.Normalize2();
                float fDot = vNormal.Dot(vDir);
                // A normal nearly opposite the motion (dot below -0.9) scales the linear factor by
                // dot + 1, so at -0.95 only 5% of it is kept.
                if (fDot < -0.9f) {
                    fLinMod *= (fDot + 1.0f);
                }
            }

            m_vrAngVel.Mul(fAngMod);
            ODE_BodySetAngularVel(m_iCarMainBody, m_vrAngVel);
            
            m_vrLinVel.Mul(fLinMod);
            ODE_BodySetLinearVel(m_iCarMainBody, m_vrLinVel);
        }
    }
    
    /**
     * Null in this class, so the road check matches the same case as the null check.
     */
    MeshObject GetRoadMesh() { return null; }
    
 

    float GetAngularVelocity(Vector vAxis) {
		ODE_BodyGetAngularVel(m_iCarMainBody, m_vrAngVel);
		float fAngVel = m_vrAngVel.Dot(vAxis);
		return fAngVel;
	}
	
	/**
	 * Replaces only the component along vAxis, which should be unit length: (0, 3, 1) with axis Y
	 * and 5 becomes (0, 5, 1).
	 */
	void SetAngularVelocity(Vector vAxis, float fAngVel) {
		ODE_BodyGetAngularVel(m_iCarMainBody, m_vrAngVel);
		float fOldAngVel = m_vrAngVel.Dot(vAxis);
		m_vrAngVel.Sub(vAxis.Mul2(fOldAngVel));
		m_vrAngVel.Add(vAxis.Mul2(fAngVel));
		ODE_BodySetAngularVel(m_iCarMainBody, m_vrAngVel);
	}
	
	void CollisionSoundsEnable(boolean bEnable) {
		ODE_CollisionSoundsEnable(bEnable);
	}
    
    /**
     * Reads in the order SGSaveChunk writes: chassis state, four wheel states, four joint states,
     * four wheel references, then five floats. Each state is read as a length followed by bytes,
     * and a length of 0 skips that restore. The mesh is resynchronised right after the chassis
     * state is restored. When the chunk ID does not match, nothing is read.
     */
    public void SGLoadChunk(FileChunk cParentFC) {
        FileChunk.Log("[WV_Vehicle.SGLoadChunk]\n");
        
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        
        if (cFC.GetID() == EXRSGChunks._CHK_WV_ODEVEHICLE) {
            super.SGLoadChunk(cFC);
            
            int iSize = cFC.LoadInt();
            if (iSize > 0) {
                byte [] abyteBuffer = new byte[iSize];
                cFC.LoadByteArray(abyteBuffer);
                ODE_RestoreBodyState(m_iCarMainBody, abyteBuffer, abyteBuffer.length);
            }
            
            SynchroniseMeshWithODE();

            for (int wheel = 0; wheel < 4; wheel++) {
                iSize = cFC.LoadInt();
                if (iSize > 0) {
                    byte [] abyteBuffer = new byte[iSize];
                    cFC.LoadByteArray(abyteBuffer);
                    ODE_RestoreBodyState(m_aPhysicsWheels[wheel].m_iWheelBody, abyteBuffer, abyteBuffer.length);
                }
            }
            
            for (int wheel = 0; wheel < 4; wheel++) {
                iSize = cFC.LoadInt();
                if (iSize > 0) {
                    byte [] abyteBuffer = new byte[iSize];
                    cFC.LoadByteArray(abyteBuffer);
                    ODE_RestoreHinge2JointState(m_aiHinge2Joint[wheel], abyteBuffer, abyteBuffer.length);
                }
            }
			
			if (m_aPhysicsWheels == null) {
				m_aPhysicsWheels = new WV_PhWheel[4];
			}
			for (int i = 0; i < 4; i++) {
				m_aPhysicsWheels[i] = (WV_PhWheel) cFC.LoadObjectRef();
			}
    
            m_fStaticFriction = cFC.LoadFloat();
            m_fSinceLastRespawnTimer = cFC.LoadFloat();
            m_fUpsideDownTime = cFC.LoadFloat();
            m_fAdditionalWheelXShift = cFC.LoadFloat();  
            m_fCurrAngularVelocity = cFC.LoadFloat();  
        }        
        
        cFC.delete();
    }
    
    /**
     * Each ODE state is stored in two calls: the first, with null, returns the size, and the
     * second fills a buffer of that size.
     */
    public void SGSaveChunk(FileChunk cFCParent) {
        FileChunk.Log("[WV_Vehicle.SGSaveChunk]\n");
        
        FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_WV_ODEVEHICLE, cFCParent);
        
        super.SGSaveChunk(cFC);          
        
        // ODE physics body state
        byte [] aTmpBuffer = new byte[ODE_StoreBodyState(m_iCarMainBody, null)];    
        ODE_StoreBodyState(m_iCarMainBody, aTmpBuffer);
        cFC.SaveByteArray(aTmpBuffer);
        
        // Wheel physics states
        for (int wheel = 0; wheel < 4; wheel++) {
            aTmpBuffer = new byte[ODE_StoreBodyState(m_aPhysicsWheels[wheel].m_iWheelBody, null)];    
            ODE_StoreBodyState(m_aPhysicsWheels[wheel].m_iWheelBody, aTmpBuffer);
            cFC.SaveByteArray(aTmpBuffer);
        }
        
        // Hinge2 joints
        for (int wheel = 0; wheel < 4; wheel++) {
            aTmpBuffer = new byte[ODE_StoreHinge2JointState(m_aiHinge2Joint[wheel], null)];    
            ODE_StoreHinge2JointState(m_aiHinge2Joint[wheel], aTmpBuffer);
            cFC.SaveByteArray(aTmpBuffer);
        }
		
		// Wheel records are saved as object references after the joint states, matching the order
		// the loader expects.
		for (int i = 0; i < 4; i++) {
			cFC.SaveObjectRef(m_aPhysicsWheels[i]);
		}
        
        // Extra parameters
        cFC.SaveFloat(m_fStaticFriction);
        cFC.SaveFloat(m_fSinceLastRespawnTimer);
        cFC.SaveFloat(m_fUpsideDownTime);
        cFC.SaveFloat(m_fAdditionalWheelXShift);
        cFC.SaveFloat(m_fCurrAngularVelocity);
        
        cFC.delete();
    }
    
    /**
     * After loading, clears any pending wheel resync and rewrites full static wheel friction and
     * chassis friction the same way creation does. It also lifts a one-frame freeze that was saved
     * as pending.
     */
    public void SGUpdate() {
        super.SGUpdate();
        
        m_bODEWheelsNotSynchronized = false;
        
        m_fStaticFriction = 0.999f;
        SetODEStaticFrictionParams();
        SetCarBodyFrictionParams();
        
        m_vAverageBodyShift.Set(0.0f, 0.0f, 0.0f);
        m_iStableStateCount = 0;
        
        if (m_bFreezeOneFrame) {
            ODE_Freeze(false);
            m_bFreezeOneFrame = false;
        }
    }
}
