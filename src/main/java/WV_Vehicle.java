// Base class for all 4 wheeled vehicles
public class WV_Vehicle extends WV_ODEVehicle {
	WV_Engine m_Engine = null;
	WV_GearboxAndClutch m_Gearbox = null;
	float m_fBrakeMaxTorque = 1.f;
	float m_fHandBrakeMaxTorque = 2.f;
	float m_fRoadGlue = 20.f;
	static float m_fBrakeMaxTorqueDev = 0.25f;
	/**
	 * Starts at 1 + 0.25 = 1.25, the same value SetBrakeStrength(1.0f) produces, so
	 * GetBrakeStrength reports 1 for a fresh car. CalculateBraking multiplies both foot brake and
	 * hand brake torque by it.
	 */
	private float m_fBrakeStrength = 1.f + m_fBrakeMaxTorqueDev;  
	/**
	 * Front/rear split of braking in the range 0..1. GetWheelBrakePower turns it into per-axle
	 * factors that average to 1: 0.5 gives 1.0 front and 1.0 rear, 0.7 gives 1.4 front and 0.6
	 * rear.
	 */
	private float m_fBrakeBalance = 0.5f;
	public float m_fSlideFrontScale = 1.0f;
	public float m_fSlideRearScale = 1.0f;
	public Curve m_curveSlipRatioLatByLongModifierTarmac = null;
	public Curve m_curveSlipRatioLatByLongModifierLoose = null;
	public Curve m_curveSlipRatioLongByLatModifierTarmac = null;
	public Curve m_curveSlipRatioLongByLatModifierLoose = null;
	public Curve m_curveSlopeSlip = null;
	public Curve m_curveBrakeStrength = null;
	Curve m_curveTorqueNormal = null;
	Curve m_curveTorqueSport = null;
	Curve m_curveTorqueCoeff = null;
	Curve m_curveEngineResistanceCoeff = null;

	/**
	 * Mean of the four wheels' GetCurrVelocity values, rebuilt each step by
	 * CalculateVelocityForFXs. Multiplied by 0.036 it becomes the speed in km/h fed to the
	 * steering curves.
	 */
	public float m_fAvgWheelVelocity = 0.f;

	/**
	 * Count of grounded wheels, set by CalculateTractionSpeed. ModifyMaxRotationSpeed and the
	 * static friction test in OnODEPreStep need all four (value above 3).
	 */
	int m_nWheelsOnGround = 0;

	Curve m_curveMaxTurnAngleTarmac = null;
	Curve m_curveMaxTurnAngleLoose = null;
	Curve m_curveWheelTurnRatio = null;
	/**
	 * Speed in km/h at which GetTurnRatio applies the full wheel_turn_ratio curve. Below it the
	 * curve is blended in proportionally.
	 */
	float _MAX_SPEED_FOR_TURN_RATIO = 120.f;
	float m_fNonLinearityCoeff = 1.f;
	public float m_fMaxWheelAngleVisibleDEG = 30.f;
	public float m_fCurrentWheelsAngle = 0.f;
	Curve m_curveTireTurnSpeedTarmac = null;
	Curve m_curveTireTurnSpeedLoose = null;
	public Curve m_curveTurnSpeedKeyPressTimeTarmac = null;
	public Curve m_curveTurnSpeedKeyPressTimeLoose2WD = null;
	public Curve m_curveTurnSpeedKeyPressTimeLoose4WD = null;
	public Curve m_curveBrakeStrengthKeyPressTime = null;
	/**
	 * ODE time of the last steering key press, or -1 when no key is held. CalculateTurn and
	 * GetTurnSpeedKey evaluate the key-press curves only when it is not -1.
	 */
	public float m_fLastTurnPressTime = -1.f;
	public float m_fLastBrakePressTime = -1.f;
	Curve m_curveAirResistance = null;
	public float m_fWaterResistanceCoeff = 0.0001f;
	public float m_fAvgWheelSpeed = 0.f;	
	float m_fRelativeLongSpeedClamp = 300000.f;
	float m_fRelativeLatSpeedClamp = 3500.f * 1000.f;	
	float m_fDynamicFrictionCoeff = 1.f;
	boolean m_bInWater = false;	
	float m_fLastInterval = 0.f;
	public float m_fCarBodyVelocityAlong = 0.f;
	public float m_fCarBodyVelocityPerp = 0.f;
	float m_fInputFwd = 0;
	float m_fInputBwd = 0;
	float m_fInputTurn = 0;
	static float m_fMaxSteeringDevVal = 0.3f;
	/**
	 * Steering speed multiplier derived from SetSteering. With m_fMaxSteeringDevVal 0.3 it spans
	 * 0.7..1.3, and the default 1 matches a setting of 0.5.
	 */
	private float m_fSteering = 1.f; 
	static float m_fMaxGearRatioCoeff =  0.2f;
	boolean m_bInputHandBrake = false;
	boolean m_bInputTurnLeft = false;
	boolean m_bInputTurnRight = false;
	protected float m_fCurrentFrontWheelTurn = 0.f;
	/**
	 * Ring buffer of the last five engine RPM samples. OnODEPreStep writes one per step at
	 * m_iCurrRPMTabPos and then advances and wraps the index.
	 */
	float [] m_afEngineRPM = new float [5];
	int m_iCurrRPMTabPos = 0;
	/**
	 * Smoothed RPM used for sound and HUD. Each step it moves 20% (_RPM_INTERP_COEFF) of the way
	 * toward the maximum of the ring buffer.
	 */
	float m_fCurrentRPMSmooth = 0.f;
	float m_fPreviousRPMSmooth = 0.f;
	float _RPM_INTERP_COEFF = 0.2f; 
	/**
	 * Set every pre-step from the gear state. Together with m_bStopCar it counts as braking in
	 * OnODEPreStep and CalculateTorqueOnWheels, and CalculateBraking then skips the pedal curves
	 * so full brake power is used.
	 */
	boolean m_bAutoBrake = false;
	boolean m_bStopCar = false;

	/**
	 * Per-wheel load values written by OnODEPostUpdate and clamped between
	 * m_fWeightTransferClampMin and m_fWeightTransferClampMax. CalculateTractionSpeed divides them
	 * by m_fWeightTransferDiv to scale grip: 500000 gives factor 1, and the minimum 20000 gives
	 * 0.04.
	 */
	float []  m_afWeightTransferForces = new float [4];
	float m_fWeightTransferClampMax = 150000.f * 1000.f;
	float m_fWeightTransferClampMin = 20.f * 1000.f;
	float m_fWeightTransferDiv = 500.f * 1000.f;
	/**
	 * Zero by default, so the acceleration term in OnODEPostUpdate adds nothing until this is set
	 * to a non-zero value.
	 */
	float m_fWeightTransferCoeff = 0.f;

	/**
	 * Share of drive for the front axle. Rear wheels get 1 minus this: 1 is front drive, 0 is rear
	 * drive, and anything strictly between counts as AWD in IsAWD.
	 */
	protected float m_fPowerTransfer = 0.5f;

	public Curve m_curveSlipBySpeedLooseModifier = null;
	public Curve m_curveSlipBySpeedTarmacModifier = null;

	private float m_fFrictionModifier = 1.0f;
	float m_fBrakesEfficiency = 1.0f;
	int m_iDifferType = -1;
	float m_fAccelMaxVal = 1.0f;
	float m_fBrakeMaxVal = 1.0f;
	float m_fTurnLeftMaxVal = 1.0f;
	float m_fTurnRightMaxVal = 1.0f;
	Curve m_curveTireResistanceLat = null;

	/**
	 * Car position at the previous UpdateDistances. SGUpdate resets it to the current position so
	 * the first step after a load does not count a jump as distance.
	 */
	Vector m_vLastCarPos = new Vector();
	Vector m_vLastLinVel = new Vector();

	/**
	 * Running totals fed by UpdateDistances. The m_fLast* copies below hold a snapshot taken by
	 * UpdateLastDist, and the Get*Diff methods return total minus snapshot.
	 */
	private float m_fDistOnTarmac = 0.0f;
	private float m_fDistOnNonTarmac = 0.0f;
	private float m_fDistBrakingOnTarmac = 0.0f;
	private float m_fDistBrakingOnNonTarmac = 0.0f;
	private float [] m_fDistSlidingOnTarmac = new float [4];
	private float [] m_fDistSlidingOnNonTarmac = new float [4];

	private float m_fLastDistOnTarmac = 0.0f;
	private float m_fLastDistOnNonTarmac = 0.0f;
	private float m_fLastDistBrakingOnTarmac = 0.0f;
	private float m_fLastDistBrakingOnNonTarmac = 0.0f;
	private float [] m_fLastDistSlidingOnTarmac = new float [4];
	private float [] m_fLastDistSlidingOnNonTarmac = new float [4];
	
	float GetDistOnTarmac() { return m_fDistOnTarmac; }

	float GetDistOnNonTarmac() { return m_fDistOnNonTarmac; }

	static float _SPACERS_VALUE = 1.5f;

	static float _WEIGHT_TRANSFER_RENDER_MUL = 0.0003f;

	float [] m_afDifferentialResistances = new float [4];
	/**
	 * Wheel speed below which rolling resistance in OnODEPreStep stays a constant magnitude
	 * instead of growing with speed.
	 */
	float _ROLLING_RESISTANCE_MIN_SPEED = 1.1f * 1000.f;

	// Relative wheel vector speeds
	// m_avRelativeWheelsSpeed[wheel] = Vector with wheel's sliding speeds /X, Y, Z/ (all wheels)
	private Vector [] m_avRelativeWheelsSpeed = {
			  new Vector(), new Vector(), new Vector(), new Vector()
			};
	/**
	 * Blend weight for SetRelativeWheelsSpeed: each update keeps half of the stored vector and
	 * adds half of the new one.
	 */
	private float m_fRelativeWheelsSpeedCoeff = 0.5f;

	boolean m_bDigitalSteeringHelper = true;
	boolean m_bPhysicsArcade = false;
	Curve m_curveDigitalTurningHelpSpeedCoeffTarmac = null;
	Curve m_curveDigitalTurningHelpSpeedCoeffLoose = null;
	Curve m_curveDigitalTurningHelpTimeLoose = null;
	Curve m_curveDigitalTurningHelpTimeTarmac = null;
	
	boolean m_bHasStopped = false;
	Curve curveArcadeTurnSpeedModifier = null;
	float _fPrevTurnRight = 0.0f;
	float _fPrevTurnLeft = 0.0f;
	/**
	 * Set by TurnLeft/TurnRight when the steering input is easing off. ModifyCarTurnSpeed then
	 * only decays the yaw rate instead of adding to it.
	 */
	boolean m_bDontAddAngSpeed = false;

	/**
	 * Distance covered on tarmac since the last UpdateLastDist call. The caller must call
	 * UpdateLastDist after reading it, or the next read includes this interval again.
	 */
	float GetDistOnTarmacDiff() {
		float fDist = m_fDistOnTarmac - m_fLastDistOnTarmac;
		return fDist; 
	}
	float GetDistOnNonTarmacDiff() {
		float fDist = m_fDistOnNonTarmac - m_fLastDistOnNonTarmac;
		return fDist; 
	}
	float GetBrakesDistOnNonTarmacDiff() {
		float fDist = m_fDistBrakingOnNonTarmac - m_fLastDistBrakingOnNonTarmac;
		return fDist; 
	}
	float GetBrakesDistOnTarmacDiff() {
		float fDist = m_fDistBrakingOnTarmac - m_fLastDistBrakingOnTarmac;
		return fDist; 
	}

	float GetSlideDistOnTarmacDiff(int wheel) {
		float fDist = m_fDistSlidingOnTarmac[wheel] - m_fLastDistSlidingOnTarmac[wheel];
		return fDist; 
	}
	float GetSlideDistOnNonTarmacDiff(int wheel) {
		float fDist = m_fDistSlidingOnNonTarmac[wheel] - m_fLastDistSlidingOnNonTarmac[wheel];
		return fDist; 
	}

	/**
	 * Snapshots every distance counter, including the per-wheel sliding arrays, so the next
	 * Get*Diff calls start from zero.
	 */
	void UpdateLastDist() {
		m_fLastDistOnTarmac = m_fDistOnTarmac;
		m_fLastDistOnNonTarmac = m_fDistOnNonTarmac;
		m_fLastDistBrakingOnNonTarmac = m_fDistBrakingOnNonTarmac;
		m_fLastDistBrakingOnTarmac = m_fDistBrakingOnTarmac;

		for (int wheel=0;wheel<4;wheel++) {
			m_fLastDistSlidingOnNonTarmac[wheel] = m_fDistSlidingOnNonTarmac[wheel];
			m_fLastDistSlidingOnTarmac[wheel] = m_fDistSlidingOnTarmac[wheel];			
		}
	}
	
	/**
	 * Calls the base reset first, then clears engine, wheels, smoothed relative wheel speeds and
	 * gearbox. m_Engine, m_Gearbox and m_aPhysicsWheels must already exist.
	 */
	void ResetCarParameters() {
		super.ResetCarParameters();

		m_fAvgWheelVelocity = 0.f;

		m_Engine.Reset();
		for (int i=0;i<m_aPhysicsWheels.length;i++) m_aPhysicsWheels[i].Reset(); 	
		ResetRelativeWheelsSpeedArray();
		m_Gearbox.Reset();
		// Copies the current RPM slot into every other slot of the ring buffer, so
		// GetSmoothRPMValue does not return an older, higher sample after the reset.
		for (int i=0;i<m_afEngineRPM.length;i++) { if (i != m_iCurrRPMTabPos) m_afEngineRPM[i] = m_afEngineRPM[m_iCurrRPMTabPos]; }
		m_fPreviousRPMSmooth = 0.f;
		m_fCurrentRPMSmooth = 0.f;		
	}
	
	WV_Vehicle() {
	}
	
	/**
	 * Profiler ids shared by all instances. They are registered on the first Init, while nP11
	 * still holds 0, and the fP1x fields keep the last measured durations.
	 */
	static int nP11 = 0;
	static int nP12 = 0;
	static int nP13 = 0;
	static int nP14 = 0;
	static int nP15 = 0;
	static int nP16 = 0;
	static int nP17 = 0;	
	
	static float fP11 = 0.f;
	static float fP12 = 0.f;
	static float fP13 = 0.f;
	static float fP14 = 0.f;
	static float fP15 = 0.f;
	static float fP16 = 0.f;
	static float fP17 = 0.f;	
	
	/**
	 * Order matters here. The engine and gearbox are created before CreateCurves, which hands
	 * curves to both; super.Init runs next; ResetCarParameters and key registration come last,
	 * once everything they touch exists.
	 */
	public void Init() {
		// 0-100 km/h timing is switched on only when the current race is a test drive.
		TestAccel(RallyGame.GetGameLogic().IsCurrentRaceATestDrive());
		UpdateTractionControlFromSettings();

		if (nP11==0) {
			nP11 = ProfileAdd("car_load", "p1");
			nP12 = ProfileAdd("car_load", "p2");
			nP13 = ProfileAdd("car_load", "p3");
			nP14 = ProfileAdd("car_load", "p4");
			nP15 = ProfileAdd("car_load", "p5");			
			nP16 = ProfileAdd("car_load", "p6");	
			nP17 = ProfileAdd("car_load", "p7");		
		}
		
		ProfileBegin(nP11);	
		SetName("Car");
		m_Engine = (WV_Engine) CreateObject("WV_Engine");
		m_Gearbox = (WV_GearboxAndClutch) CreateObject("WV_GearboxAndClutch");
		// The gearbox keeps a reference back to this car.
		m_Gearbox.SetCar(this);
		fP11 = ProfileEnd(nP11);	
		
		ProfileBegin(nP12);
		CreateCurves();
		fP12 = ProfileEnd(nP12);	

		ProfileBegin(nP13);
		super.Init();
		fP13 = ProfileEnd(nP13);	
		
		ProfileBegin(nP14);		
		ResetCarParameters();
		RegisterKeyRequest();
		fP14 = ProfileEnd(nP14);			
	}

	void UpdateTractionControlFromSettings() {
		m_bTractionControllSystem = RallyGame.ms_CurrentPlayer.GetSettings(false).bTractionControl;
	}

	/**
	 * Stored coefficient scales how strongly GetTurnRatio bends analog steering toward the
	 * wheel_turn_ratio curve; 0 leaves the input linear.
	 */
	void UpdateSteeringNonlinearity(float fValue) {
		m_fNonLinearityCoeff = fValue;
	}
	
	/**
	 * Releases the engine and gearbox objects and nulls the fields, so a second call skips them.
	 */
	void OnDestroy() {
		super.OnDestroy();
		
		if (m_Engine != null) { 
			m_Engine.delete();
			m_Engine = null;
		}			
		if (m_Gearbox != null) {
			m_Gearbox.delete();
			m_Gearbox = null;
		}			
	}
	
	WV_Engine GetEngine() { return m_Engine; }
	
	/**
	 * -1 sets the axle differential deviation limit to 0.5 and 0 sets it to 0.30. Any other value
	 * only records the type and leaves the current limit as it is.
	 */
	void SetDifferType(int iDifferType) {
		m_iDifferType = iDifferType;

		if (iDifferType == -1) 
			SetMaxAxleDifferentialRatioDev(_NO_DIFFER_VAL);		
		else
			if (iDifferType == 0) 
				SetMaxAxleDifferentialRatioDev(_MAX_DIFFER_VAL);		
	}
	
	void LoadCarMesh() {
		super.LoadCarMesh();
		
		SetFlag(589826);		
		ClearFlag(100);		
		SetUnImportanceFactor(0.0f); //car is always important for occlusion	
		ClearCollFlags(524288);		
		SetMaxPhysicsUpdateInterval(10.f);
		SetCubeMapRanges(10000.0f, 6000.0f);
		SetLighting(true);
		SetBlobMapSize(165.0f);
	}
	
	/**
	 * Fetches every named curve from the shared CurveManager and distributes it to the surface
	 * tables, the engine, the gearbox and the differential table. SGUpdate calls this again after
	 * a load, so it must stay safe to repeat.
	 */
	void CreateCurves() {		
		CurveManager cman = CurveManager.GetInstance();
		m_curveTorqueNormal = cman.GetCurve("car_engine_torque_normal");
		m_curveTorqueSport  = cman.GetCurve("car_engine_torque_sport");
		m_curveTorqueCoeff  = cman.GetCurve("car_engine_torque_coeff");
		m_curveEngineResistanceCoeff = cman.GetCurve("engine_resistance_coeff");
		m_curveMaxTurnAngleTarmac = cman.GetCurve("car_max_turn_angle_tarmac");
		m_curveMaxTurnAngleLoose = cman.GetCurve("car_max_turn_angle_loose");
		m_curveTireTurnSpeedTarmac = cman.GetCurve("car_turn_speed_tarmac");
		m_curveTireTurnSpeedLoose = cman.GetCurve("car_turn_speed_loose");		
		m_curveWheelTurnRatio = cman.GetCurve("wheel_turn_ratio");
		m_curveTurnSpeedKeyPressTimeTarmac = cman.GetCurve("tarmac_car_turn_speed_key");
		m_curveTurnSpeedKeyPressTimeLoose2WD = cman.GetCurve("loose_car_turn_speed_key_2WD");
		m_curveTurnSpeedKeyPressTimeLoose4WD = cman.GetCurve("loose_car_turn_speed_key_4WD");
		m_curveBrakeStrengthKeyPressTime = cman.GetCurve("car_brake_strength_key");
		m_curveSlipRatioLatByLongModifierLoose = cman.GetCurve("loose_slip_ratio_lat_by_long_modifier");
		m_curveSlipRatioLongByLatModifierLoose = cman.GetCurve("loose_slip_ratio_long_by_lat_modifier");
		m_curveSlopeSlip = cman.GetCurve("slope_slip");
		
		SetCurves();
		
		// Every surface index first gets the loose longitudinal slip curve; the listed indices are
		// then overwritten with the tarmac curve. Reversing the two steps would leave every
		// surface on the loose curve.
		for (int i=0;i<SurfaceDescription.m_aSlipRatioLongCurve.length;i++)
			SurfaceDescription.SetSlipRatioLongCurve(i, cman.GetCurve("loose_slip_ratio_long"));
		
		SurfaceDescription.SetSlipRatioLongCurve(1, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(2, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(3, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(4, cman.GetCurve("tarmac_slip_ratio_long"));		
		SurfaceDescription.SetSlipRatioLongCurve(16, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(17, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(18, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(19, cman.GetCurve("tarmac_slip_ratio_long"));	
		SurfaceDescription.SetSlipRatioLongCurve(30, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(31, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(32, cman.GetCurve("tarmac_slip_ratio_long"));
		SurfaceDescription.SetSlipRatioLongCurve(33, cman.GetCurve("tarmac_slip_ratio_long"));		
		
		
		m_curveTireResistanceLat = cman.GetCurve("tire_resistance_lat");	
		m_curveSlipBySpeedLooseModifier = cman.GetCurve("loose_slip_by_speed_modifier");
		m_curveBrakeStrength = cman.GetCurve("brake_strength");
		m_Engine.SetTorqueCurves(m_curveTorqueNormal, m_curveTorqueSport, m_curveTorqueCoeff);
		m_Engine.SetEngineResistanceCurve(m_curveEngineResistanceCoeff);	
		m_Engine.SetTurboCurves(cman.GetCurve("engine_max_pressure_curve"), cman.GetCurve("engine_pressure_increase_curve"));

		// Speed and slide curves are registered only for tarmac. The loose entries for those
		// inputs stay null, and GetDifferCurveValue then returns a neutral 1.
		Curve accelLooseCurve = cman.GetCurve("differ_accel_loose");
		Curve accelTarmacCurve = cman.GetCurve("differ_accel_tarmac");
		Curve speedCurve = cman.GetCurve("differ_speed");		
		Curve turnCurve = cman.GetCurve("differ_turning");		
		Curve slideCurve = cman.GetCurve("differ_slide");		
		
		// tarmac
		SetDifferCurve(_DIFFER_ACCEL, _DIFFER_TARMAC, _DIFFER_FRONT, accelTarmacCurve);
		SetDifferCurve(_DIFFER_ACCEL, _DIFFER_TARMAC, _DIFFER_REAR, accelTarmacCurve);
		SetDifferCurve(_DIFFER_ACCEL, _DIFFER_TARMAC, _DIFFER_CENTER, accelTarmacCurve);
		
		SetDifferCurve(_DIFFER_SPEED, _DIFFER_TARMAC, _DIFFER_FRONT, speedCurve);
		SetDifferCurve(_DIFFER_SPEED, _DIFFER_TARMAC, _DIFFER_REAR, speedCurve);
		SetDifferCurve(_DIFFER_SPEED, _DIFFER_TARMAC, _DIFFER_CENTER, speedCurve);	
		
		SetDifferCurve(_DIFFER_SLIDE, _DIFFER_TARMAC, _DIFFER_FRONT, slideCurve);
		SetDifferCurve(_DIFFER_SLIDE, _DIFFER_TARMAC, _DIFFER_REAR, slideCurve);
		SetDifferCurve(_DIFFER_SLIDE, _DIFFER_TARMAC, _DIFFER_CENTER, slideCurve);		
		
		SetDifferCurve(_DIFFER_TURNING, _DIFFER_TARMAC, _DIFFER_FRONT, turnCurve);
		SetDifferCurve(_DIFFER_TURNING, _DIFFER_TARMAC, _DIFFER_REAR, turnCurve);
		SetDifferCurve(_DIFFER_TURNING, _DIFFER_TARMAC, _DIFFER_CENTER, turnCurve);	
		
		// loose
		SetDifferCurve(_DIFFER_ACCEL, _DIFFER_LOOSE, _DIFFER_FRONT, accelLooseCurve);
		SetDifferCurve(_DIFFER_ACCEL, _DIFFER_LOOSE, _DIFFER_REAR, accelLooseCurve);
		SetDifferCurve(_DIFFER_ACCEL, _DIFFER_LOOSE, _DIFFER_CENTER, accelLooseCurve);
		
		SetDifferCurve(_DIFFER_TURNING, _DIFFER_LOOSE, _DIFFER_FRONT, turnCurve);
		SetDifferCurve(_DIFFER_TURNING, _DIFFER_LOOSE, _DIFFER_REAR, turnCurve);
		SetDifferCurve(_DIFFER_TURNING, _DIFFER_LOOSE, _DIFFER_CENTER, turnCurve);	

		m_curveDigitalTurningHelpTimeLoose = cman.GetCurve("digital_turning_help_time_loose");
		m_curveDigitalTurningHelpTimeTarmac = cman.GetCurve("digital_turning_help_time_tarmac");
		m_curveDigitalTurningHelpSpeedCoeffLoose = cman.GetCurve("digital_turning_help_speed_coeff_loose");
		m_curveDigitalTurningHelpSpeedCoeffTarmac = cman.GetCurve("digital_turning_help_speed_coeff_tarmac");
		
		m_curveAirResistance = cman.GetCurve("air_resistance");
		Curve curveChangeToFirstTime = cman.GetCurve("change_to_first_gear_time");
		m_Gearbox.SetChangeToFirstGearTimeCurve(curveChangeToFirstTime);
		
		curveArcadeTurnSpeedModifier = cman.GetCurve("arcade_turn_speed_modifier");
		
		m_Engine.SetLoadCurve(cman.GetCurve("engine_load_curve"));
	}
	/**
	 * Loads the tarmac slip-coupling curves and the lateral slip curves for each surface, using
	 * the same order as in CreateCurves: loose for every index first, then tarmac for the listed
	 * ones.
	 */
	void SetCurves() {
		CurveManager cman = CurveManager.GetInstance();
		m_curveSlipRatioLatByLongModifierTarmac = cman.GetCurve("tarmac_slip_ratio_lat_by_long_modifier");
		m_curveSlipRatioLongByLatModifierTarmac = cman.GetCurve("tarmac_slip_ratio_long_by_lat_modifier");
		for (int i=0;i<SurfaceDescription.m_aSlipRatioLatCurve.length;i++)
			SurfaceDescription.SetSlipRatioLatCurve(i, cman.GetCurve("loose_slip_ratio_lat"));
		
		SurfaceDescription.SetSlipRatioLatCurve(1, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(2, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(3, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(4, cman.GetCurve("tarmac_slip_ratio_lat"));		
		SurfaceDescription.SetSlipRatioLatCurve(16, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(17, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(18, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(19, cman.GetCurve("tarmac_slip_ratio_lat"));	
		SurfaceDescription.SetSlipRatioLatCurve(30, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(31, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(32, cman.GetCurve("tarmac_slip_ratio_lat"));
		SurfaceDescription.SetSlipRatioLatCurve(33, cman.GetCurve("tarmac_slip_ratio_lat"));			
				
		m_curveSlipBySpeedTarmacModifier = cman.GetCurve("tarmac_slip_by_speed_modifier");
	}
	
	Vector l_vUpLHWV = new Vector();
	
	/**
	 * Reads the wheel body's linear velocity into the shared m_vrLinVel buffer and removes its
	 * component along the car's up vector. The result lies in the car's plane, not the world's
	 * horizontal plane.
	 */
	Vector GetLinearHorizontalWheelVelocity(int wheel) {
		ODE_BodyGetLinearVel(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrLinVel);
		Vector vUp = GetUpVector();
		return m_vrLinVel.Sub2(vUp.Mul2(m_vrLinVel.Dot(vUp))); 
	}
	
	void UpdateWheelsSurface() {
	}
	
	boolean m_bJAVACarPhysicsDisabled = false;

	/**
	 * Scratch vectors reused by OnODEPreStep; their contents are meaningless between uses.
	 */
	private Vector l_vPosOPS = new Vector(); //shared buffer
	private Vector l_vForceOPS = new Vector(); //shared buffer
	
	/**
	 * Per-step driving model run before the ODE step. In order it sets wheel directions, engine
	 * throttle and torque, differentials, traction and braking, then per-wheel forces, air, water
	 * and rolling resistance. After that it does RPM smoothing, gear logic, wheels' inertia on the
	 * engine, auto brake, friction mode, test readouts and distances.
	 */
	void OnODEPreStep(float fInterval) {
		super.OnODEPreStep(fInterval);
		
		// The base pre-step still runs; only this class's car physics is skipped when the body is
		// not created or Java car physics is disabled.
		if (!IsODECreated()) return;
		if (m_bJAVACarPhysicsDisabled)
			return;		
		
		UpdateWheelsSurface();	
		
		// ApplyTurn must come before the wheel loop and CalculateTractionSpeed, because both read
		// m_vWheelDir, which ApplyTurn sets.
		UpdateWheelsOnGround();
		ApplyTurn(fInterval); //set driving direction		
		CalculateThrottle();		
		
		// Caches each wheel's planar velocity and its speed along the wheel direction, and clears
		// the debug force vectors so only this step's values get drawn.
		for(int wheel=0;wheel<4;wheel++) {
				m_aPhysicsWheels[wheel].m_vWheelLinearVelocity = GetLinearHorizontalWheelVelocity(wheel);
				m_aPhysicsWheels[wheel].m_fWheelLongSpeed = m_aPhysicsWheels[wheel].m_vWheelLinearVelocity.Dot(m_aPhysicsWheels[wheel].m_vWheelDir);
					
				m_avRenderedForce[wheel].Set(0.f, 0.f, 0.f);
				m_avRenderedWeightTransfer[wheel].Set(0.f, 0.f, 0.f);
				m_avRenderedTheoreticalWeightTransfer[wheel].Set(0.f, 0.f, 0.f);				
				if (m_bRenderForcesAdvanced)
					for (int i=0;i<m_avAddRenderedForce[wheel].length;i++)
						m_avAddRenderedForce[wheel][i].Set(0.f, 0.f, 0.f);
		}
		CalculateTorqueOnWheels(fInterval);
		CalculateVelocityForFXs();
		CalculateTractionSpeed();

		// Foot brake input, auto brake at gear 0 and StopCar are treated alike from here on.
		boolean bBraking = IsBraking() || m_bAutoBrake || m_bStopCar;
		CalculateBraking(bBraking);
		
		// No tyre forces at all while the car's up vector is tilted past LyingOnSide's limit.
		if (!LyingOnSide()) {
			for(int wheel=0;wheel<4;wheel++) { //forces 
				// Only grounded wheels with a non-zero smoothed slip vector receive tyre force or
				// a random surface bump.
				if (!GetRelativeWheelSpeed(wheel).IsEqual(Vector.Zero) && m_aPhysicsWheels[wheel].m_bWheelOnGround) { 
					AddSurfaceBumpForceToWheel(wheel);

					// Force is the smoothed relative wheel speed scaled by 300 / fInterval. With
					// fInterval 0.01 the scale is 30000.
					Vector vForce = GetRelativeWheelSpeed(wheel).Mul2(300.f/ fInterval);

					// l_vPosOPS holds the wheel position for the debug force anchor below.
					ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, l_vPosOPS);
					// engine angular speed
					float fTorque = vForce.Dot(m_aPhysicsWheels[wheel].m_vWheelDir) * 0.01f * m_aPhysicsWheels[wheel].GetRadius()*0.01f * m_Gearbox.GetClutch();
					// Reaction torque for the engine is the longitudinal force times the wheel
					// radius, with two 0.01 scalings and the clutch. With a gear engaged it is
					// divided by axle ratio × gear ratio × clutch; a zero product means the clutch
					// is open and the torque becomes 0.
					if (m_Gearbox.GetGearTransportRatio() != 0.f) {
						float fTransmissionMul = m_Gearbox.GetAxisTransportRatio() * m_Gearbox.GetGearTransportRatio() * m_Gearbox.GetClutch();
						if (fTransmissionMul != 0.f) 
							fTorque /= fTransmissionMul;
						else
							fTorque = 0.f; //clutch not engaged
					}
					float fPowerTransfer = GetWheelPower(wheel); 
					// Driven wheel with gear and clutch engaged: the reaction torque goes back to
					// the engine. While braking only positive torque is passed, so braking drag is
					// not fed back here.
					if (m_Gearbox.GetGearTransportRatio() != 0.f && fPowerTransfer > 0.f && m_Gearbox.GetClutch() != 0.f) {
						if (!bBraking || bBraking && fTorque > 0.f)
							m_Engine.AddTractionTorque(fTorque);
					} else {
						// A wheel counts as braking if the hand brake holds it (rear wheels 2 and
						// 3) or the foot brake gives it a non-zero share.
						boolean bWheelIsBraking = (m_bInputHandBrake && wheel > 1) ||
												  (bBraking && GetWheelBrakePower(wheel) > 0.f);
						
						// Free-rolling wheel: on the owning side its rolling speed is matched to
						// its ground speed. Its longitudinal force is scaled by the power share;
						// an undriven wheel (share 0) loses all of it and only grips sideways.
						if (!bWheelIsBraking) {
							if (bNetIsOwner) { 
								m_aPhysicsWheels[wheel].SetCurrVelocity(GetLinearHorizontalWheelVelocity(wheel).Dot(m_aPhysicsWheels[wheel].m_vWheelDir));
							}
							 
							float fLong = m_aPhysicsWheels[wheel].m_vWheelDir.Dot(vForce) * (1.0f - fPowerTransfer);
							vForce.Sub(m_aPhysicsWheels[wheel].m_vWheelDir.Mul2(fLong));
						}
					}
					
					// power transfer with non engine braking logic
					boolean bNonEngineBraking = IsNonEngineBrakingSet() && bBraking;
					// Undriven wheels still load the engine while a gear is engaged: the full
					// absolute torque under non-engine braking, or 30% of it while the hand brake
					// is pulled.
					if (m_Gearbox.GetGearTransportRatio() != 0.f && fPowerTransfer == 0.f) {
						 if (bNonEngineBraking) {
							m_Engine.AddTractionTorque(Math.abs(fTorque));
						 } else
							 if (m_bInputHandBrake) {
								 m_Engine.AddTractionTorque(0.3f * Math.abs(fTorque));
							 }
					}
					
					ODE_BodyAddForce(m_aPhysicsWheels[wheel].m_iWheelBody, vForce);

					// Debug vectors only: advanced mode splits the force into lateral and
					// longitudinal parts and shows weight transfer; the simple mode draws the
					// whole force. Both are scaled by 0.0005 for display.
					if (m_bRenderForcesAdvanced) {
						Vector vWheelPos = new Vector();
						ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vWheelPos);
						m_avRenderedForceLocalPos[wheel].Set(l_vPosOPS.Sub2(vWheelPos));
						//componentX
						m_avAddRenderedForce[wheel][0].Set(m_aPhysicsWheels[wheel].m_vWheelDir);
						m_avAddRenderedForce[wheel][0] = GameObject.RotateVector(m_avAddRenderedForce[wheel][0], 90, GetUpVector());			
						m_avAddRenderedForce[wheel][0].Normalize();
						m_avAddRenderedForce[wheel][0].Mul(vForce.Dot(m_avAddRenderedForce[wheel][0]));
						m_avAddRenderedForce[wheel][0].Mul(0.0005f);
						//componentZ
						m_avAddRenderedForce[wheel][1].Set(m_aPhysicsWheels[wheel].m_vWheelDir);
						m_avAddRenderedForce[wheel][1].Normalize();
						m_avAddRenderedForce[wheel][1].Mul(vForce.Dot(m_avAddRenderedForce[wheel][1]));
						m_avAddRenderedForce[wheel][1].Mul(0.0005f);

						m_avRenderedWeightTransfer[wheel].Set(0, m_afWeightTransferForces[wheel] * _WEIGHT_TRANSFER_RENDER_MUL, 0);
					} else { 
						Vector vWheelPos = new Vector();
						ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, vWheelPos);
						m_avRenderedForceLocalPos[wheel].Set(l_vPosOPS.Sub2(vWheelPos));
						m_avRenderedForce[wheel].Set(vForce);
						m_avRenderedForce[wheel].Mul(0.0005f);
					}	
				}
			}
		}

		// base air resistance
		Vector vSpeedDir = new Vector(0,0,0);
		// Air drag comes from the air_resistance curve at the body's speed and pushes against the
		// velocity. Below 1 unit of speed it is skipped, so Normalize is never run on a near-zero
		// vector.
		ODE_BodyGetLinearVel(m_iCarMainBody, vSpeedDir);
		float fLinVelocity = vSpeedDir.Len();

		if (fLinVelocity > 1.f) {
			vSpeedDir.Normalize();
			float fAirResistanceForce = m_curveAirResistance.Eval(fLinVelocity, 0); 
			l_vForceOPS.Set(vSpeedDir);
			l_vForceOPS.Mul(-fAirResistanceForce);
			ODE_BodyAddForce(m_iCarMainBody, l_vForceOPS);
		}
		
		// water resistance 	
		float fWaterY = GetModule().GetWaterLevel();
		// A water level of -1 is treated as no water in this module.
		if (fWaterY != -1.f) {
			// Finds the lowest tyre bottom, that is wheel centre minus radius along world up, over
			// all four wheels; the depth below the water surface drives both OnWater and the drag.
			ODE_BodyGetPosition(m_aPhysicsWheels[0].m_iWheelBody, m_vrPos);
			Vector vMinWheelPos = m_vrPos.Sub2(Vector.Up.Mul2(m_aPhysicsWheels[0].GetRadius()));	
			for(int wheel=1;wheel<4;wheel++) {
				ODE_BodyGetPosition(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrPos);
				Vector vWheelPos =  m_vrPos.Sub2(Vector.Up.Mul2(m_aPhysicsWheels[wheel].GetRadius()));
				if (vWheelPos.fY < vMinWheelPos.fY)
					vMinWheelPos.Set(vWheelPos);
			}
			
			if (vMinWheelPos.fY < fWaterY) {
				m_bInWater = true;
				OnWater(fWaterY - vMinWheelPos.fY);
				ODE_BodyGetLinearVel(m_iCarMainBody, vSpeedDir);
				fLinVelocity = vSpeedDir.Len();			
				if (fLinVelocity > 1.f) {
					vSpeedDir.Mul(1.f / fLinVelocity);
					// Drag grows with speed squared and depth squared. At speed 1000 and depth 10:
					// 0.0001 × 1000² × 10² = 10000.
					float fWaterResistanceForce = m_fWaterResistanceCoeff * fLinVelocity * fLinVelocity * (fWaterY - vMinWheelPos.fY) * (fWaterY - vMinWheelPos.fY);
					l_vForceOPS.Set(vSpeedDir);
					l_vForceOPS.Mul(-fWaterResistanceForce);
					ODE_BodyAddForce(m_iCarMainBody, l_vForceOPS);
				}
			} else m_bInWater = false;
		}

		// rolling resistance
		for(int wheel=0;wheel<4;wheel++) {
			// Rolling resistance is constant in magnitude (with the sign of the speed) below
			// _ROLLING_RESISTANCE_MIN_SPEED. Above it the drag grows linearly from that constant,
			// so the two pieces meet at the threshold. At wheel speed 2100 the force is the base
			// value + 1000 × surface coefficient; neutral gear uses its own base value.
			float fRollingCoeff = SurfaceDescription.GetSurfaceRollingCoeff(m_aPhysicsWheels[wheel].m_iWheelSurface);
			float fWheelSpeed = m_aPhysicsWheels[wheel].m_vWheelLinearVelocity.Dot(m_aPhysicsWheels[wheel].m_vWheelDir);
			float fRollingResistanceForce = 0.0f;
			if (Math.abs(fWheelSpeed) < _ROLLING_RESISTANCE_MIN_SPEED) {
				if (m_Gearbox.GetGear() != WV_GearboxAndClutch._NEUTRAL_GEAR)
					fRollingResistanceForce = SurfaceDescription._MIN_ROLLING_RESISTANCE_VAL * Tools.sign(fWheelSpeed); 
				else
					fRollingResistanceForce = SurfaceDescription._MIN_ROLLING_RESISTANCE_VAL_NEUTRAL_GEAR * Tools.sign(fWheelSpeed); 
			}
			else if (fWheelSpeed > 0.0f) {
				if (m_Gearbox.GetGear() != WV_GearboxAndClutch._NEUTRAL_GEAR)
					fRollingResistanceForce = SurfaceDescription._MIN_ROLLING_RESISTANCE_VAL + (fWheelSpeed - _ROLLING_RESISTANCE_MIN_SPEED) * fRollingCoeff;
				else
					fRollingResistanceForce = SurfaceDescription._MIN_ROLLING_RESISTANCE_VAL_NEUTRAL_GEAR + (fWheelSpeed - _ROLLING_RESISTANCE_MIN_SPEED) * fRollingCoeff;
			}
			else {
				if (m_Gearbox.GetGear() != WV_GearboxAndClutch._NEUTRAL_GEAR)
					fRollingResistanceForce = -SurfaceDescription._MIN_ROLLING_RESISTANCE_VAL + (fWheelSpeed + _ROLLING_RESISTANCE_MIN_SPEED) * fRollingCoeff;
				else
					fRollingResistanceForce = -SurfaceDescription._MIN_ROLLING_RESISTANCE_VAL_NEUTRAL_GEAR + (fWheelSpeed + _ROLLING_RESISTANCE_MIN_SPEED) * fRollingCoeff;
			}
			
			// Computed for every wheel but applied to the main body only for grounded wheels,
			// against the wheel's rolling direction.
			if (m_aPhysicsWheels[wheel].m_bWheelOnGround) { 
				l_vForceOPS.Set(m_aPhysicsWheels[wheel].m_vWheelDir);
				l_vForceOPS.Mul(-fRollingResistanceForce);
				ODE_BodyAddForce(m_iCarMainBody, l_vForceOPS);
			}
		}

		// Stores this step's RPM and advances the ring index, wrapping after five entries.
		m_afEngineRPM[m_iCurrRPMTabPos] = m_Engine.GetRPM();
		m_iCurrRPMTabPos++;
		if (m_iCurrRPMTabPos >= m_afEngineRPM.length) m_iCurrRPMTabPos = 0;
	
		// Example: previous smoothed 3000 and recent max 4000 give 3000 + 1000 × 0.2 = 3200.
		m_fPreviousRPMSmooth = m_fCurrentRPMSmooth; 
		m_fCurrentRPMSmooth = m_fPreviousRPMSmooth + (GetSmoothRPMValue() - m_fPreviousRPMSmooth) * _RPM_INTERP_COEFF; //interpolate RPM

		// Only the owning side picks gears; other clients keep the gear they were given.
		if (bNetIsOwner) {  
			m_Gearbox.CalculateCurrentGear(this); //automatic gears etc.
		}
		
		//engine inertia associations based on transportation ratio 

		if (m_Gearbox.GetGearTransportRatio() != 0.f) {
			// The engine sees the inertia of the driven wheels reflected through the transmission:
			// the sum of driven wheel inertias × clutch / axle ratio / gear ratio, taken as
			// absolute. In neutral it sees none.
			float fInertia = 0.0f;
			// count gear inertia based on wheels that transfer power
			for(int wheel=0;wheel<4;wheel++)  {
				float fPowerTransfer = GetWheelPower(wheel);
				if (fPowerTransfer > 0.f) {
					fInertia += m_aPhysicsWheels[wheel].GetInertia();
				}
			}		
			m_Engine.SetWheelsInertia(Math.abs( (fInertia * m_Gearbox.GetClutch()) / m_Gearbox.GetAxisTransportRatio() / m_Gearbox.GetGearTransportRatio()));
		}
		else {
			m_Engine.SetWheelsInertia(0.f);
		}

		// auto brake if stopped 
		if (m_Gearbox.GetGear() == 0) {
			// At gear 0 an automatic always holds the car with the brake. A manual only brakes
			// below speed 200 (7.2 km/h), so a car rolling faster can pass through 0.
			if (m_Gearbox.IsManual()) {
				if (fLinVelocity < 200.f) { // let it roll thru 0
					m_bAutoBrake = true;
				} else m_bAutoBrake = false;
			} else
				m_bAutoBrake = true;
		} else m_bAutoBrake = false;

		// dynamic static friction
		boolean bOnSide = false;
		// Wheels 0 and 2 share one side and 1 and 3 the other. bOnSide means one side is grounded
		// and the other is not; bOnFrontOrRearWheels means exactly one axle is grounded.
		boolean bOnFrontOrRearWheels = false;
		if (m_aPhysicsWheels[0].m_bWheelOnGround == m_aPhysicsWheels[2].m_bWheelOnGround &&
			m_aPhysicsWheels[1].m_bWheelOnGround == m_aPhysicsWheels[3].m_bWheelOnGround &&
			m_aPhysicsWheels[0].m_bWheelOnGround != m_aPhysicsWheels[1].m_bWheelOnGround) {
				bOnSide = true;
		}
		if (m_aPhysicsWheels[0].m_bWheelOnGround == m_aPhysicsWheels[1].m_bWheelOnGround &&
			m_aPhysicsWheels[2].m_bWheelOnGround == m_aPhysicsWheels[3].m_bWheelOnGround &&
			m_aPhysicsWheels[0].m_bWheelOnGround != m_aPhysicsWheels[2].m_bWheelOnGround) {
			bOnFrontOrRearWheels = true;
		}		
		
		// Non-owners use doubled speed thresholds, so replicated cars settle into static friction
		// more readily.
		float fStaticFrictionThresholdMod = 1.f;
		if (!bNetIsOwner) fStaticFrictionThresholdMod = 2.f;
		
		// && binds tighter than ||, so being on one side alone selects static friction. Otherwise
		// all four wheels must be down, the car must not be balanced on one axle, and both average
		// speeds must be under their thresholds.
		if (!bOnFrontOrRearWheels && m_nWheelsOnGround > 3 &&
			Math.abs(m_fAvgWheelSpeed) <= m_fStaticFrictionWheelSpeedThreshold * fStaticFrictionThresholdMod &&
			Math.abs(m_fAvgWheelVelocity) <= m_fStaticFrictionVelocityThreshold * fStaticFrictionThresholdMod
			|| bOnSide) {
			SetODEStaticFrictionParams();
		} else {
			SetODEDynamicFrictionParams();
		}
		
		m_fLastInterval = fInterval;	
		float fCurrentSpeedKMH = GetCurrentSpeedKMH();
		
		// 0-100 km/h timer: it arms when horizontal speed falls to 1 km/h or less, starts once
		// speed rises above 1 km/h again, and stops at 100 km/h. The HUD shows the running time.
		if (m_bTestAccel) {

			float fCurrentHorizSpeedKMH = GetCurrentHorizontalSpeedKMH();
			if (fCurrentHorizSpeedKMH <= 1.f) { //standing start
				m_bHasStopped = true;
				m_bMeasuringAccel = false; //stop if stops
				m_fAccelMeasured = 0.f;
				if (GetDriver() != null && GetDriver().GetHUD() != null)
					GetDriver().GetHUD().Set0100Time(Vector.Zero);
			}

			if (m_bMeasuringAccel) {
				if (fCurrentSpeedKMH >= 100.f) m_bMeasuringAccel = false; //stop
				m_fAccelMeasured = GetTime() - m_fLastAccelPress;
				if (GetDriver() != null && GetDriver().GetHUD() != null)
					GetDriver().GetHUD().Set0100Time(RaceTimer.CalculateTimeAsVector(m_fAccelMeasured));				
			} else {
				if (fCurrentHorizSpeedKMH > 1.f && m_bHasStopped) {
					m_bHasStopped = false;
					m_bMeasuringAccel = true; //start
					m_fLastAccelPress = GetTime();
					if (GetDriver() != null && GetDriver().GetHUD() != null)
						GetDriver().GetHUD().Reset0100Time();					
				}
			}
		}
	
		// Brake test: Brake records the position at the press; once speed falls to 1 km/h or less,
		// the distance travelled divided by 100 is stored and the start point is cleared.
		if (m_bTestBrake) {
			if (fCurrentSpeedKMH <= 1.0f && m_vLastBrakePressPos != null) {
				m_vLastBrakePressPos.Sub(GetPosition());
				m_fBrakeMeasured = m_vLastBrakePressPos.Len() / 100.0f; 
				m_vLastBrakePressPos = null;
			}
			Tools.ShowInfoBottom(new StringBuffer("m_fBrakeMeasured:").append(m_fBrakeMeasured).toString(), GetModule());
		}	
		
		if (m_bShowTerrainType)
			Tools.ShowInfoBottom(new StringBuffer("Terrain under wheels:").append(SurfaceDescription.GetSurfaceName(m_aPhysicsWheels[0].m_iWheelSurface)).toString(), GetModule());

		// Distances are accumulated after the slide values for this step were set by
		// CalculateTractionSpeed.
		UpdateDistances();

		ModifyCarTurnSpeed();

		ModifyMaxRotationSpeed();

		// Engine load table size steps up with speed: 1 below 100 km/h, 2 below 200, 3 below 300,
		// 4 above.
		if (fCurrentSpeedKMH < 100.0f)
			m_Engine.SetLoadTableSize(1);
		else if (fCurrentSpeedKMH < 200.0f)
			m_Engine.SetLoadTableSize(2);		
		else if (fCurrentSpeedKMH < 300.0f)
			m_Engine.SetLoadTableSize(3);
		else
			m_Engine.SetLoadTableSize(4);
	}
	
	/**
	 * The arcade limit applies only in arcade mode with fewer than four wheels down. All other
	 * cases use the sim limit, and SetMaxAngularVelocity only reaches ODE when the value actually
	 * changes.
	 */
	void ModifyMaxRotationSpeed() {
		float fNewRotationSpeed = m_fCurrAngularVelocity;

		if (m_nWheelsOnGround > 3)
			fNewRotationSpeed = m_fMaxAngularVelocitySim;
		else
			if (m_bPhysicsArcade)
				fNewRotationSpeed = m_fMaxAngularVelocityArcade;			
			else
				fNewRotationSpeed = m_fMaxAngularVelocitySim;
	
		SetMaxAngularVelocity(fNewRotationSpeed);
	}
		
	float m_fArcadeTurnSpeed = - 0.03f;
	float m_fArcadeReturnSpeedCoeff = 0.97f;
	float m_fArcadeClampAngVelocity = 1.2f;
	boolean bClampAngVelocity = true;
	
	/**
	 * Arcade-only yaw control around the car's up axis, active only while both front wheels are
	 * grounded.
	 */
	void ModifyCarTurnSpeed() {
		if (!m_bPhysicsArcade) return;
		
		ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
		float fLinVel = m_vrLinVel.Len();

		if (m_aPhysicsWheels[0].m_bWheelOnGround && m_aPhysicsWheels[1].m_bWheelOnGround) {
			//car up vector			
			Vector vCarUp = GetUpVectorVolatile();

			// In reverse gear the added yaw is flipped and halved (-0.5).
			float fAngularVelocityMult = 1.0f;
			if (m_Gearbox != null && m_Gearbox.GetGear() == WV_GearboxAndClutch._BACKWARD_GEAR)
				fAngularVelocityMult = -0.5f;

			float fNewAngularVelocity = 0.0f;
			// With steering near zero (under 0.05) or easing off, the yaw rate decays by 3% per
			// call, for example 1.0 → 0.97 → 0.9409. Otherwise it grows by the input times the
			// arcade_turn_speed_modifier curve at the current speed.
			if (Math.abs(m_fInputTurn) < 0.05f || m_bDontAddAngSpeed) {
				fNewAngularVelocity = GetAngularVelocity(vCarUp) * m_fArcadeReturnSpeedCoeff;
			}
			else {
				fNewAngularVelocity = GetAngularVelocity(vCarUp) + m_fArcadeTurnSpeed * m_fInputTurn * curveArcadeTurnSpeedModifier.Eval(fLinVel, 0) * fAngularVelocityMult;
			}
			
			boolean bDigitalSteering = !IsTurningLeftAnalog() && !IsTurningRightAnalog(); 
			boolean bOnLoose = !(SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[0].m_iWheelSurface)||SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[1].m_iWheelSurface)); 
			
			// The yaw rate is clamped to ±1.2 only for analog steering on tarmac (at least one
			// front wheel on tarmac) without the hand brake.
			if (bClampAngVelocity && !bDigitalSteering && !bOnLoose && !m_bInputHandBrake) {
				if (fNewAngularVelocity > m_fArcadeClampAngVelocity)
					fNewAngularVelocity = m_fArcadeClampAngVelocity;
				else
					if (fNewAngularVelocity < -m_fArcadeClampAngVelocity)
						fNewAngularVelocity = -m_fArcadeClampAngVelocity;					
			}
			
			SetAngularVelocity(vCarUp, fNewAngularVelocity);
		}		
	}
	
	boolean LyingOnSide() {
		Vector vCarUp = GetUpVectorVolatile();
		// 0.2588 is about cos 75°, so the car counts as on its side once its up vector leans more
		// than about 75° from world up.
		if (Vector.Up.Dot(vCarUp) < 0.2588f) return true;	
		
		return false;
	}
	
	float fRandomSurfaceBumpMinLinVel = 700.f;
	float m_fBumpForceCoeff = 400.f;
	
	/**
	 * Random vertical kicks from rough surfaces. They are skipped in determinism tests, on wheels
	 * with no contact point, and on surfaces whose bump distance or height is negative.
	 */
	void AddSurfaceBumpForceToWheel(int wheel) {
		if (RallyGame.sb_DeterminismTest) return;
		
		if (!m_aPhysicsWheels[wheel].m_vWheelGroundContactPos.IsZero()) {					
			float fDistance = SurfaceDescription.GetSurfaceBumpDistance(m_aPhysicsWheels[wheel].m_iWheelSurface);
			if (fDistance < 0.0f) return; 
			
			float fHeight = SurfaceDescription.GetSurfaceBumpHeight(m_aPhysicsWheels[wheel].m_iWheelSurface);
			if (fHeight < 0.0f) return;
			
			ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
			ODE_BodyGetForwardVector(m_iCarMainBody, m_vrLinVel1);
			ODE_BodyGetUpVector(m_iCarMainBody, m_vrLinVel2);
			
			// m_vrLinVel1 and m_vrLinVel2 are reused here for the body's forward and up vectors;
			// fLinVel is the absolute forward speed.
			float fLinVel = Math.abs(m_vrLinVel.Dot(m_vrLinVel1));
			float fFrameDistance = fLinVel * ODE_GetStepSize(); 
			
			// Above speed 700 a bump fires every step if the step covers more than the bump
			// spacing. Otherwise it fires with chance frameDistance / spacing: spacing 100 and 20
			// per step gives a 20% chance.
			if (fLinVel > fRandomSurfaceBumpMinLinVel && (fFrameDistance > fDistance || GameObject.RandomFloat(0.0f, fDistance) < fFrameDistance)) {
				// Force is random between half and full bump height × 650, times
				// m_fBumpForceCoeff, pushed along the car's up vector.
				float fMaxHeight = fHeight * 650.f;  
				float fForce = GameObject.RandomFloat(fMaxHeight * 0.5f, fMaxHeight);
				fForce *= m_fBumpForceCoeff;
				ODE_BodyAddForce(m_aPhysicsWheels[wheel].m_iWheelBody, m_vrLinVel2.Mul2(fForce));
			}
		}
	}
	
	/**
	 * Adds the longitudinal slide of all four wheels without dividing; ApplyTractionControl
	 * compares this total against m_fMaxSlip.
	 */
	float GetAvgWheelsSlideLong() {
		float fAvgWheelSlideLong = 0.f;
		for (int wheel=0;wheel<4;wheel++) {
			fAvgWheelSlideLong += m_aPhysicsWheels[wheel].m_fWheelSlideAlong;			
		}
		
		return fAvgWheelSlideLong;
	}
	
	float GetAvgWheelRadius() {
		float fAvgWheelRadius = 0.f;
		for (int wheel=0;wheel<4;wheel++) {
			fAvgWheelRadius += m_aPhysicsWheels[wheel].GetRadius();			
		}	
		fAvgWheelRadius /= 4.f;
		return fAvgWheelRadius;
	}
	
	/**
	 * Applies brake torque in two places. Engine speed is cut through the transmission when a gear
	 * is engaged, and wheels not linked to the engine (undriven, neutral or clutch open) get their
	 * angular speed reduced directly.
	 */
	void CalculateBraking(boolean bBrake) {

		if (bBrake || m_bInputHandBrake) {
			float fBrakePower = 0.f;
			float fHandBrakePower = 0.f;
			float fInputBrake = 0.f;
			if (bBrake) {
				// Base torque is max torque × strength setting × efficiency. An automatic in
				// reverse treats the throttle input as the brake pedal.
				fBrakePower = m_fBrakeMaxTorque * m_fBrakeStrength * m_fBrakesEfficiency;
				if (m_Gearbox.IsManual())
					fInputBrake = m_fInputBwd;
				else
					fInputBrake = m_Gearbox.IsForwardGear() ? m_fInputBwd : m_fInputFwd;

				// Pedal curve and key-hold curve apply only to player braking. Auto brake and
				// StopCar keep full power, and the key-hold curve is skipped for analog brakes or
				// when no press time is recorded.
				if (!m_bAutoBrake && !m_bStopCar) { //auto braking always uses full power
					fBrakePower *= m_curveBrakeStrength.Eval(fInputBrake, 0);

					if (m_fLastBrakePressTime != -1.f && !IsBrakeAnalog())
						fBrakePower *= m_curveBrakeStrengthKeyPressTime.Eval(ODE_GetCurrentTime() - m_fLastBrakePressTime, 0);
				}
			}
			if (m_bInputHandBrake) {
				fHandBrakePower = m_fHandBrakeMaxTorque * m_fBrakeStrength * m_fBrakesEfficiency;
			}
			
			//besides engine braking there is vehicle braking based on transport ratio 
			if (m_Gearbox.GetGearTransportRatio() != 0.f) {
				// Engine-side brake power is scaled by the brake balance share of the driven axle.
				// Front drive (1) uses the front share and drops the hand brake; rear drive (0)
				// uses the rear share; AWD (0.5) uses the front share; other transfer values are
				// left unscaled.
				float fFinalBrakePower = fBrakePower;
				float fFinalHandBrakePower = fHandBrakePower;										
				 
				//scale base on power transport + hand brake
				if (GetPowerTransfer() == 1.f) {
					fFinalBrakePower *= m_fBrakeBalance * 2.f;
					fFinalHandBrakePower = 0.f;
				} else 
					if (GetPowerTransfer() == 0.f){ 
						fFinalBrakePower *= (1.f - m_fBrakeBalance) * 2.f; 
					} else 
						if (GetPowerTransfer() == 0.5f) {
							fFinalBrakePower *= m_fBrakeBalance * 2.f;
						}
				
				// On rear drive the hand brake acts on the driven wheels, so it replaces the foot
				// brake when it is stronger.
				if (GetPowerTransfer() == 0.f && fFinalHandBrakePower > fFinalBrakePower) {
					fFinalBrakePower = fFinalHandBrakePower;
				}

				fFinalBrakePower *= m_Gearbox.GetClutch();

				// Engine slowdown is the brake power multiplied up through the axle ratio and the
				// absolute gear ratio, then subtracted from engine angular speed.
				float fEngineSpeedChange = fFinalBrakePower * m_Gearbox.GetAxisTransportRatio() *
										 Math.abs(m_Gearbox.GetGearTransportRatio());
				
				float fNewEngineSpeed = m_Engine.GetAngSpeed() - fEngineSpeedChange;

				m_Engine.SetAngSpeed(fNewEngineSpeed);

				// CalculateNewAngleSpeed(false) runs only for a plain foot brake, not with the
				// hand brake and not when non-engine braking is set.
				boolean bNonEngineBraking = IsNonEngineBrakingSet() && bBrake;
                // braking without option 'non engine braking'
				if (!m_bInputHandBrake && !bNonEngineBraking) 
					m_Engine.CalculateNewAngleSpeed(false);					
			}

			//changing wheel angular speed        
			for (int wheel=0;wheel<4;wheel++) {
				// Only wheels not linked to the engine are braked directly here; driven wheels
				// were slowed through the engine above.
				float fPowerTransfer = GetWheelPower(wheel) ;
				// BRAKE TORQUES FOR EACH WHEEL
				if (fPowerTransfer == 0.f || m_Gearbox.GetGearTransportRatio() == 0.f || m_Gearbox.GetClutch() == 0.f) {
					// Foot brake share comes from GetWheelBrakePower; with only the hand brake
					// held it starts at 0.
					float fFinalBrakePower = fBrakePower;
					float fFinalHandBrakePower = fHandBrakePower;
										
					if (bBrake)
						fFinalBrakePower *= GetWheelBrakePower(wheel);
					else 
						fFinalBrakePower = 0.f;
					
					// Rear wheels (2, 3) take the hand brake torque when it is stronger than their
					// foot brake share.
					if (m_bInputHandBrake && wheel > 1 && fFinalHandBrakePower > fFinalBrakePower) {
						fFinalBrakePower = fFinalHandBrakePower;
					}
					// Brake torque is capped at the wheel's current angular speed, so braking can
					// stop a wheel but never spin it backwards. Speed 5 with brake 8 gives a
					// change of 5 and ends at 0.
					float fWheelSpeed = Math.abs(m_aPhysicsWheels[wheel].GetAngSpeed());
					if (fFinalBrakePower > fWheelSpeed) {
						fFinalBrakePower = fWheelSpeed;
					}
	
					// The sign follows the wheel's spin, so the subtraction always moves the
					// angular speed toward zero.
					fFinalBrakePower = m_aPhysicsWheels[wheel].GetAngSpeed() > 0.f ? fFinalBrakePower : - fFinalBrakePower;
					m_aPhysicsWheels[wheel].SetAngSpeed(m_aPhysicsWheels[wheel].GetAngSpeed() - fFinalBrakePower);
				}
			}// end for
		} 	
	}
	
	/**
	 * Distance since the last call is booked as tarmac or non-tarmac by wheel 0's surface, and
	 * also as braking distance while IsBraking holds. Sliding is booked per wheel by that wheel's
	 * own surface.
	 */
	void UpdateDistances() {
		Vector vPos = GetPosition();
		float fDist = vPos.Distance(m_vLastCarPos);
		
		if (SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[0].m_iWheelSurface)) {
			m_fDistOnTarmac += fDist;
			if (IsBraking())
				m_fDistBrakingOnTarmac += fDist;
		}
		else {
			m_fDistOnNonTarmac += fDist;
			if (IsBraking())
				m_fDistBrakingOnNonTarmac += fDist;
		}
		
		for (int wheel=0;wheel<4;wheel++) {
			if (SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[wheel].m_iWheelSurface))
				m_fDistSlidingOnTarmac[wheel] += GetSlideValue(wheel);
			else 
				m_fDistSlidingOnNonTarmac[wheel] += GetSlideValue(wheel);
		}
		
		// Also keeps this step's body velocity, which CalcTheoreticalWeightTransferForce compares
		// against.
		m_vLastCarPos.Set(vPos);
		ODE_BodyGetLinearVel(m_iCarMainBody,m_vLastLinVel);
	}
	
	float m_fAccelMeasured = -1.0f;
	boolean m_bTestAccel = false;
	boolean m_bMeasuringAccel = false;
	float m_fLastAccelPress = -1.0f;
	
	void TestAccel(boolean bTest) {
		m_bTestAccel = bTest;
	}
	
	boolean m_bTestBrake = false;
	Vector m_vLastBrakePressPos = null;
	float m_fBrakeMeasured = -1.f;
	
	void TestBrake(boolean bTest) {
		m_bTestBrake = bTest;
	}
	
	boolean m_bShowTerrainType = false; 
	
	void ShowTerrainType(boolean bShow) {
		m_bShowTerrainType = bShow;
	}
	
	void StopCar(boolean bStop) {
		m_bStopCar = bStop;
	}
	
	/**
	 * Signed throttle demand. In forward gears and in manual gear 0 or -1 it is the throttle
	 * pedal. An automatic at gear 0 takes the larger pedal, negative when it is the brake; an
	 * automatic in reverse returns the negated brake pedal. Gears below -1 give 0.
	 */
	float GetCurrAcceleration() {
		if (m_Gearbox.GetCurrentGear() == 0) {
			if (m_Gearbox.IsManual())
				return m_fInputFwd;
			else {
				if (m_fInputFwd >= m_fInputBwd)
					return m_fInputFwd;
				else
					return -m_fInputBwd;
			}
		}
		else
			if (m_Gearbox.GetCurrentGear() == -1) {
				if (m_Gearbox.IsManual())
					return m_fInputFwd;
				else
					return -m_fInputBwd;
			}
			else
				if (m_Gearbox.GetCurrentGear() > 0)
					return m_fInputFwd;
				else {
					return 0.f;
				}
	}
	
	/**
	 * Moves an axle ratio toward fValue by at most m_fAxleDifferentialSpeed per call, then keeps
	 * it within 1 ± the axle deviation limit. From 1.0 toward 1.2 the ratio becomes 1.03.
	 */
	void GoForAxleDifferentialRatio(int axle, float fValue) {
		float fDiff = fValue - m_afAxleDifferentialRatio[axle];
		if (fDiff < -m_fAxleDifferentialSpeed) fDiff = -m_fAxleDifferentialSpeed;
		if (fDiff > m_fAxleDifferentialSpeed) fDiff = m_fAxleDifferentialSpeed;
		m_afAxleDifferentialRatio[axle] = m_afAxleDifferentialRatio[axle] + fDiff;

		// The default limit of 1.0 allows 0..2; SetDifferType narrows it to 0.5 or 0.30.
		if (m_afAxleDifferentialRatio[axle] > 1.0f + m_afMaxAxleDifferentialRatioDev[axle])	m_afAxleDifferentialRatio[axle] = 1.0f + m_afMaxAxleDifferentialRatioDev[axle];
		if (m_afAxleDifferentialRatio[axle] < 1.0f - m_afMaxAxleDifferentialRatioDev[axle])	m_afAxleDifferentialRatio[axle] = 1.0f - m_afMaxAxleDifferentialRatioDev[axle];		
	}
	
	/**
	 * Same rate limit and clamp as the axle version, for the front/rear split, within 1 ± 0.2 by
	 * default.
	 */
	void GoForCentralDifferentialRatio(float fValue) {
		float fDiff = fValue - m_fCentralDifferentialRatio;
		if (fDiff < -m_fCentralDifferentialSpeed) fDiff = -m_fCentralDifferentialSpeed;
		if (fDiff > m_fCentralDifferentialSpeed) fDiff = m_fCentralDifferentialSpeed;
		m_fCentralDifferentialRatio += fDiff;
		if (m_fCentralDifferentialRatio > 1.0f + m_fMaxCentralDifferentialRatioDev)	m_fCentralDifferentialRatio = 1.0f + m_fMaxCentralDifferentialRatioDev;
		if (m_fCentralDifferentialRatio < 1.0f - m_fMaxCentralDifferentialRatioDev)	m_fCentralDifferentialRatio = 1.0f - m_fMaxCentralDifferentialRatioDev;		
	}
	
	/**
	 * Average lateral slide thresholds for GetDifferValue, which maps them linearly from
	 * _MAX_DIFFER_VAL down to _MIN_DIFFER_VAL.
	 */
	float _MIN_SLIP_FOR_DIFFER = 100.0f;
	float _MAX_SLIP_FOR_DIFFER = 800.0f;	
	float _NO_DIFFER_VAL = 0.5f;
	float _MAX_DIFFER_VAL = 0.30f;	
	float _MIN_DIFFER_VAL = 0.05f;	
	
	/**
	 * Averages absolute lateral slide over grounded wheels. Below 100 it returns 0.30, above 800
	 * it returns 0.05, and in between it interpolates: slide 450 gives 0.30 - (350/700) × 0.25 =
	 * 0.175. With no wheel on the ground it returns 0.30.
	 */
	float GetDifferValue() {
		float fSlipLat = 0.0f;
		int iTyres = 0;
		float fDifferVal = 0.0f;
		for (int wheel=0;wheel<4;wheel++) {
			if (m_aPhysicsWheels[wheel].m_bWheelOnGround) {
				fSlipLat += Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlidePerp);
				++iTyres;
			}
		}
		if (iTyres > 0) {
			fSlipLat /= iTyres;
			
			if (fSlipLat < _MIN_SLIP_FOR_DIFFER)
				fDifferVal = _MAX_DIFFER_VAL;
			else 
				if (fSlipLat < _MAX_SLIP_FOR_DIFFER)
					fDifferVal = _MAX_DIFFER_VAL - ((fSlipLat - _MIN_SLIP_FOR_DIFFER)/ (_MAX_SLIP_FOR_DIFFER - _MIN_SLIP_FOR_DIFFER)) * (_MAX_DIFFER_VAL- _MIN_DIFFER_VAL);
				else
					fDifferVal = _MIN_DIFFER_VAL;
		}
		else fDifferVal = _MAX_DIFFER_VAL;
		return fDifferVal;
	}
	
	/**
	 * Axle index is wheel / 2. The odd wheel of an axle gets 2 minus the axle ratio, so the pair
	 * averages 1: ratio 1.1 gives wheel 0 1.1 and wheel 1 0.9. For AWD the rear axle likewise gets
	 * 2 minus the central ratio, and the two factors are multiplied.
	 */
	float GetDifferentialRatio(int wheel) {
		int axle = wheel / 2;
		float fAxleDifferentialRatio = m_afAxleDifferentialRatio[axle];
		if ((wheel % 2) == 1) fAxleDifferentialRatio = 2.0f - fAxleDifferentialRatio;
		float fCentralDifferentialRatio = 1.0f;
		if (GetPowerTransfer() > 0.0f && GetPowerTransfer() < 1.0f) {
			fCentralDifferentialRatio = m_fCentralDifferentialRatio;
			if (axle == 1) fCentralDifferentialRatio = 2.0f - fCentralDifferentialRatio;			
		}
		return fAxleDifferentialRatio * fCentralDifferentialRatio; 
	}
	
	/**
	 * Maximum change of each differential ratio per call, used by the GoFor* methods.
	 */
	float m_fAxleDifferentialSpeed = .03f;
	float m_fCentralDifferentialSpeed = .03f;
	float [] m_afAxleDifferentialRatio = {1.0f, 1.0f};
	float [] m_afMaxAxleDifferentialRatioDev = {1.0f, 1.0f};
	float m_fCentralDifferentialRatio = 1.0f;
	float m_fMaxCentralDifferentialRatioDev = 0.2f; 
	
	/**
	 * Index constants for m_aDifferCurves, arranged as [input][surface][differential].
	 * CalculateTorqueOnWheels also uses the axle loop index 0/1 as the front/rear differential
	 * index.
	 */
	int _DIFFER_ACCEL = 0;
	int _DIFFER_TURNING = 1;
	int _DIFFER_SLIDE = 2;
	int _DIFFER_SPEED = 3;
	int _DIFFER_INPUTS= 4;
	
	int _DIFFER_TARMAC = 0; 
	int _DIFFER_LOOSE = 1;
	int _DIFFER_SURFACES = 2;

	int _DIFFER_FRONT = 0;
	int _DIFFER_REAR = 1;
	int _DIFFER_CENTER = 2;
	int _DIFFER_DIFFERS_NUM = 3;
	
	Curve [][][] m_aDifferCurves = new Curve [_DIFFER_INPUTS][_DIFFER_SURFACES][_DIFFER_DIFFERS_NUM];
	
	void SetDifferCurve(int iInput, int iSurface, int iDiffer, Curve curve) {
		m_aDifferCurves[iInput][iSurface][iDiffer] =  curve;
	}
	
	Curve GetDifferCurve(int iInput, int iSurface, int iDiffer) {
		return m_aDifferCurves[iInput][iSurface][iDiffer];
	}	
	
	/**
	 * A missing curve yields 1, which leaves the scale product unchanged.
	 */
	float GetDifferCurveValue(int iInput, int iSurface, int iDiffer, float fArg, int iVisualizationNum) {
		Curve curve = GetDifferCurve(iInput, iSurface, iDiffer);
		if (curve != null)
			return curve.Eval(fArg, iVisualizationNum);
		else
			return 1.0f;
	}
	
	/**
	 * Updates the differential ratios from wheel speed differences, runs the engine update on the
	 * owning side, then drives each powered wheel toward engine speed through gearbox and
	 * differential.
	 */
	void CalculateTorqueOnWheels(float fInterval) {
		float [] afR = new float [2];
		
		float fMaxSlidingValue = 0.0f;
		// Largest lateral slide among the rear wheels (2, 3) feeds the slide curves.
		for (int wheel=2;wheel<4;wheel++) {
			Vector vWheelSpeed = GetLinearHorizontalWheelVelocity(wheel);
			Vector vWheelPerpDir = new Vector(m_aPhysicsWheels[wheel].m_vWheelDir);
			GameObject.RotateVector(vWheelPerpDir, 90, GetUpVectorVolatile(), vWheelPerpDir);
			vWheelPerpDir.Normalize();		
			float fWheelSlide = Math.abs(vWheelSpeed.Dot(vWheelPerpDir));
			
			if (fWheelSlide > fMaxSlidingValue) fMaxSlidingValue = fWheelSlide;
		}
		
		// Surface class for every differential comes from wheel 0 alone.
		int iSurface = _DIFFER_LOOSE;
		if (SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[0].m_iWheelSurface))
			iSurface = _DIFFER_TARMAC;
		
		float fCarSpeed = GetCurrentSpeedKMH();
		float fAccel = Math.abs(GetCurrAcceleration());
		float fTurn = Math.abs(m_fInputTurn);
		
		//difference between wheels of each axle
		for (int i=0;i<2;i++) {
			// Scale is the product of the slide, speed, turning and accel curves; the last
			// argument is a visualization slot, 0/1 for the axles and 3 for the center.
			float fScale = 1.0f;
			fScale *= GetDifferCurveValue(_DIFFER_SLIDE, iSurface, i, fMaxSlidingValue, i); 
			fScale *= GetDifferCurveValue(_DIFFER_SPEED, iSurface, i, fCarSpeed, i); 
			fScale *= GetDifferCurveValue(_DIFFER_TURNING, iSurface, i, fTurn, i); 
			fScale *= GetDifferCurveValue(_DIFFER_ACCEL, iSurface, i, fAccel, i); 
			
			float fR2 = GetLinearHorizontalWheelVelocity(i * 2).Dot(m_aPhysicsWheels[i * 2].m_vWheelDir);
			float fR1 = GetLinearHorizontalWheelVelocity(i * 2 + 1).Dot(m_aPhysicsWheels[i * 2 + 1].m_vWheelDir);
			
			// fArg is the speed difference over the absolute speed sum. With 1100 and 900 it is
			// 200/2000 = 0.1, so with scale 1 the target is 0.9. The result is clamped to 0..2 and
			// reached gradually by GoForAxleDifferentialRatio.
			float fdR = fR1 - fR2;
			float fRSum = Math.abs(fR1 + fR2);
			
			float fArg = 0.0f;
			// With a near-zero speed sum the argument stays 0, so a stopped car targets an even
			// split of 1.
			if (fRSum > 0.00001f) fArg = fdR / fRSum;
			float fA = 1.0f - fScale * fArg;
			if (fA < 0.0f) fA = 0.0f;
			if (fA > 2.0f) fA = 2.0f;
			GoForAxleDifferentialRatio(i, fA);
			
			// Mean forward speed of each axle, used by the central differential below.
			afR[i] = (fR1 + fR2) * 0.5f;
		}		
		
		// central diff (front and rear axles)
		if (GetPowerTransfer() > 0.0f && GetPowerTransfer() < 1.0f) {
			boolean bBraking = IsBraking() || m_bAutoBrake || m_bStopCar;
			if (bBraking) {
				// While braking the central ratio is set straight from brake balance, without the
				// rate limit or the clamp: balance 0.5 gives 1.0 and 0.6 gives 0.8.
				m_fCentralDifferentialRatio = (1.0f - m_fBrakeBalance) * 2.f;
			} else {
				float fScale = 1.0f;
								
				fScale *= GetDifferCurveValue(_DIFFER_SLIDE, iSurface, _DIFFER_CENTER, fMaxSlidingValue, 3);
				fScale *= GetDifferCurveValue(_DIFFER_SPEED, iSurface, _DIFFER_CENTER, fCarSpeed, 3);
				fScale *= GetDifferCurveValue(_DIFFER_TURNING, iSurface, _DIFFER_CENTER, fTurn, 3);
				fScale *= GetDifferCurveValue(_DIFFER_ACCEL, iSurface, _DIFFER_CENTER, fAccel, 3);
				
				float fdR = afR[1] - afR[0];
				float fRSum = Math.abs(afR[0] + afR[1]);
				
				float fArg = 0.0f;
				if (fRSum > 0.00001f) fArg = fdR / fRSum;
				float fA = 1.0f - fScale * fArg;
				if (fA < 0.0f) fA = 0.0f;
				if (fA > 2.0f) fA = 2.0f;
				GoForCentralDifferentialRatio(fA);
			}
		}
		// The debug readout casts this object to CarInRace, so the ShowDiffer* switches need a
		// CarInRace instance.
		if (m_bShowDifferentials && !((CarInRace)this).m_bGhost) {
			if (m_iDifferToShow == 0) {
				Tools.ShowInfoBottom(new StringBuffer("Front:").append((int)(m_afAxleDifferentialRatio[0] * 100.0f)).append("  |  ")
							.append((int)m_aPhysicsWheels[0].GetCurrVelocity()).append("  |  ")
							.append((int)m_aPhysicsWheels[1].GetCurrVelocity()).append("  |  ")
							.append((int)GetLinearHorizontalWheelVelocity(0).Dot(m_aPhysicsWheels[0].m_vWheelDir)).append("  |  ")
							.append((int)GetLinearHorizontalWheelVelocity(1).Dot(m_aPhysicsWheels[1].m_vWheelDir))
							.toString(), GetModule());
			}
			else
				if (m_iDifferToShow == 1) {
					Tools.ShowInfoBottom(new StringBuffer("Rear:").append((int)(m_afAxleDifferentialRatio[1] * 100.0f)).append("  |  ")
							.append((int)m_aPhysicsWheels[2].GetCurrVelocity()).append("  |  ")
							.append((int)m_aPhysicsWheels[3].GetCurrVelocity()).append("  |  ")
							.append((int)GetLinearHorizontalWheelVelocity(2).Dot(m_aPhysicsWheels[2].m_vWheelDir)).append("  |  ")
							.append((int)GetLinearHorizontalWheelVelocity(3).Dot(m_aPhysicsWheels[3].m_vWheelDir))
							.toString(), GetModule());
				}
				else
					if (m_iDifferToShow == 2) 
						Tools.ShowInfoBottom(new StringBuffer("Center:").append((int)(m_fCentralDifferentialRatio * 100.0f)).toString(), GetModule());
		}
		
		if (bNetIsOwner)
			m_Engine.Update(fInterval);		
		
		if (m_Gearbox.GetGearTransportRatio() != 0.f) 
			for(int wheel=0;wheel<4;wheel++) {
				// Target wheel speed is engine angular speed / axle ratio / gear ratio, times this
				// wheel's differential ratio.
				float fWheelDesiredAngSpeed = m_Engine.GetAngSpeed() / m_Gearbox.GetAxisTransportRatio() / m_Gearbox.GetGearTransportRatio();
				
				fWheelDesiredAngSpeed *= GetDifferentialRatio(wheel);

				float fRealWheelAngSpeed = m_aPhysicsWheels[wheel].GetAngSpeed();
				float fDeltaAngSpeed = fWheelDesiredAngSpeed - fRealWheelAngSpeed;
				// Torque that would close the speed gap within one interval (Δω × inertia / dt),
				// scaled by the clutch; an open clutch gives none.
				float fTorque = fDeltaAngSpeed * m_aPhysicsWheels[wheel].GetInertia() / fInterval;
				fTorque *= m_Gearbox.GetClutch();

			    // Only powered wheels get it. The torque is set, integrated by the wheel's Update,
			    // and then zeroed so it does not carry over to later updates.
			    if (GetWheelPower(wheel) > 0.f) {
			    	m_aPhysicsWheels[wheel].SetTorque(fTorque);
			    	//round speed of each wheel
			    	m_aPhysicsWheels[wheel].Update(fInterval);
			    	m_aPhysicsWheels[wheel].SetTorque(0.f);
			    }			    
		 }
	}	
	
	void SetMaxAxleDifferentialRatioDev(float fDev) {
		for (int i=0;i<2;i++) m_afMaxAxleDifferentialRatioDev[i] = fDev;			
	}
	
	void SetMaxCentralDifferentialRatioDev(float fDev) {
		m_fMaxCentralDifferentialRatioDev= fDev;
	}

	boolean m_bShowDifferentials = false;
	int m_iDifferToShow = 0;

	void ShowDifferFront() {
		m_iDifferToShow = 0;
		m_bShowDifferentials = true;
	}
	void ShowDifferRear() {
		m_iDifferToShow = 1;
		m_bShowDifferentials = true;
	}
	void ShowDifferCenter() {
		m_iDifferToShow = 2;
		m_bShowDifferentials = true;
	}
		
	/**
	 * Front wheels get m_fPowerTransfer and rear wheels the rest. With the hand brake and any
	 * front drive, all power goes to the front (1) and none to the rear; pure rear drive keeps its
	 * split.
	 */
	float GetWheelPower(int wheel) {
		float fPowerTransfer = wheel < 2 ? m_fPowerTransfer : 1.f - m_fPowerTransfer;

		// with handbrake applied and some power to the front, rear wheels get no power
		if (m_bInputHandBrake && GetPowerTransfer() != 0.f) {  
			if (wheel > 1)
				fPowerTransfer = 0.f;
			else
				fPowerTransfer = 1.f;
		}
		return fPowerTransfer;		
	}
	
	/**
	 * Maps balance to per-axle factors averaging 1; balance 0.5 gives 1 for each axle.
	 */
	float GetWheelBrakePower(int wheel) {
		if (wheel < 2) {
			return m_fBrakeBalance * 2.0f;
		} else { 
			return (1.0f - m_fBrakeBalance) * 2.0f;
		}		
	}

	float m_fResistanceInterpolationSpeed = 100.f * 1000.f;
	float m_fResistanceInterpolationScale = 0.001f;
	
	/**
	 * Blends 0.1% of the new value into the stored one, limited to 100000 change per call. Stored
	 * 0 and input 1000000 give 1000.
	 */
	float InterpolateResistance(int nWheel, float fValue) {
		fValue = m_afDifferentialResistances[nWheel] * (1.f - m_fResistanceInterpolationScale) + fValue * m_fResistanceInterpolationScale;
		float fDiff = fValue - m_afDifferentialResistances[nWheel];
		if (fDiff < -m_fResistanceInterpolationSpeed) fDiff = -m_fResistanceInterpolationSpeed; 
		if (fDiff > m_fResistanceInterpolationSpeed) fDiff = m_fResistanceInterpolationSpeed;
		m_afDifferentialResistances[nWheel] = m_afDifferentialResistances[nWheel] + fDiff;
		
		return m_afDifferentialResistances[nWheel];
	}
	
	/**
	 * Maps a 0..1 setting linearly onto 1 ± 0.25: 0 gives 0.75, 0.5 gives 1, 1 gives 1.25. Values
	 * outside 0..1 are ignored; GetBrakeStrength inverts the mapping.
	 */
	void SetBrakeStrength(float fBrakeStrength) {
		if ((fBrakeStrength < 0.f) || (fBrakeStrength > 1.f)) return;		
	    m_fBrakeStrength = 1.f + (fBrakeStrength - 0.5f) * 2.f * m_fBrakeMaxTorqueDev;
	}
	
	float GetBrakeStrength() { return (m_fBrakeStrength - 1.f) / 2.f / m_fBrakeMaxTorqueDev + 0.5f; };
	
	/**
	 * Values outside 0..1 are ignored.
	 */
	void SetBrakeBalance(float fBrakeBalance) {
		if ((fBrakeBalance < 0.f) || (fBrakeBalance > 1.f)) return;		
		m_fBrakeBalance = fBrakeBalance;
	}
	
	float GetBrakeBalance() { return m_fBrakeBalance; };	
	
	/**
	 * Manual gearbox: any brake input counts. Automatic: the brake pedal counts in neutral while
	 * moving and in forward gears, and the throttle counts in reverse.
	 */
	boolean IsBraking() {
		if (m_Gearbox == null) return false;
		
		if (m_Gearbox.IsManual() == false) {
			if (m_Gearbox.IsNeutralGear())
				if (m_fInputBwd > 0.f && GetCurrentSpeedKMH() > 0.f)
					return true;
			
			if (m_fInputBwd > 0.f && m_Gearbox.IsForwardGear() ||
				 m_fInputFwd > 0.f && m_Gearbox.IsBackwardGear())
				return true;			
			
			return false;
		}
		else {
			if (m_fInputBwd > 0.f)
				return true;
			else
				return false;			
		}		
	}
	
	/**
	 * Returns slide distance covered this step (slip magnitude × step size) when the wheel is
	 * grounded and either slip component exceeds the surface's effect threshold, and 0 otherwise.
	 */
	float GetSlideValue(int wheel) {
		boolean bSlidingLong = Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlideAlong) > SurfaceDescription.GetMinWheelSlideForFXLong(m_aPhysicsWheels[wheel].m_iWheelSurface);
		boolean bSlidingLat = Math.abs(m_aPhysicsWheels[wheel].m_fWheelSlidePerp) > SurfaceDescription.GetMinWheelSlideForFXLat(m_aPhysicsWheels[wheel].m_iWheelSurface);
		if (m_aPhysicsWheels[wheel].m_bWheelOnGround && (bSlidingLong ||  bSlidingLat)) {
			return (float) Math.sqrt(m_aPhysicsWheels[wheel].m_fWheelSlideAlong * m_aPhysicsWheels[wheel].m_fWheelSlideAlong + m_aPhysicsWheels[wheel].m_fWheelSlidePerp * m_aPhysicsWheels[wheel].m_fWheelSlidePerp) * ODE_GetStepSize();
		}
		else
			return 0.0f;
	}
	
	float m_fRimSpeedMod = 0.02f;
	float m_fBrakeDiscSpeedMod = 0.04f;
	
	//Calculates traction measured as difference between angular velocity and on-spot velocity 
	//Force is limited based on max values calculated for each surface.
	void CalculateTractionSpeed() {
		// For each grounded wheel it turns the gap between tyre surface speed and ground speed
		// into a slip vector. Each component is limited by a grip value built from surface curves,
		// slope, slip coupling, speed, axle scale, tyre, and load, and the clamped vector is
		// stored for the force loop.
		m_fAvgWheelSpeed = 0.f;
		m_nWheelsOnGround = 0;
		for (int wheel=0;wheel<4;wheel++) {
			if (m_aPhysicsWheels[wheel].m_bWheelOnGround == true) {
				Vector vWheelLong = m_aPhysicsWheels[wheel].m_vWheelDir;
				Vector vWheelLat = GameObject.RotateVector(vWheelLong, 90, GetUpVectorVolatile());
				vWheelLat.Normalize();
				
				Vector vSpeed = GetLinearHorizontalWheelVelocity(wheel);
				m_fAvgWheelSpeed += vSpeed.Len();
				m_nWheelsOnGround++;

				vWheelLong.Mul2(vSpeed.Dot(vWheelLong));
				vWheelLat.Mul2(vSpeed.Dot(vWheelLat));
				
				// FOR RIM AND BRAKE DISC - WHEEL SPEED AND PARAMS NEEDS TO BE SCALED
				float fDamagedWheelMod = 1.f;
				// Tyre types 20 and 21 scale the wheel's own speed down to 2% and 4%.
				if (m_aPhysicsWheels[wheel].GetTyreType() == 20)
					fDamagedWheelMod = m_fRimSpeedMod;
				else
					if (m_aPhysicsWheels[wheel].GetTyreType() == 21)
						fDamagedWheelMod = m_fBrakeDiscSpeedMod;
				
				//relative wheel speed
				Vector vWheelSpeed = m_aPhysicsWheels[wheel].m_vWheelDir.Mul2(m_aPhysicsWheels[wheel].GetCurrVelocity() * fDamagedWheelMod);

				// Relative speed is the tyre surface velocity along the wheel minus the wheel's
				// planar ground velocity.
				Vector vRelativeSpeed = vWheelSpeed.Sub2(vSpeed);
				// relative speed (in global coord.)
				float fRelativeSpeed = vRelativeSpeed.Len();		
				Vector vRelativeSpeedNormalized = null;
				if (fRelativeSpeed != 0.f) vRelativeSpeedNormalized = vRelativeSpeed.Normalize2();
				//relative speed along & perpendicular to driving direction (longitudal forward vector dependency)
				float fRelativeSpeedLong = vRelativeSpeed.Dot(vWheelLong);
				float fRelativeSpeedLat = vRelativeSpeed.Dot(vWheelLat);
				
				// for rim and brake disc
				if (fDamagedWheelMod < 1.f) {
					// Reported slide values are divided back by the same factor so effects see
					// full-scale slip.
					m_aPhysicsWheels[wheel].m_fWheelSlideAlong = fRelativeSpeedLong / fDamagedWheelMod;
					m_aPhysicsWheels[wheel].m_fWheelSlidePerp = fRelativeSpeedLat / fDamagedWheelMod;
				} else {
					m_aPhysicsWheels[wheel].m_fWheelSlideAlong = fRelativeSpeedLong;
					m_aPhysicsWheels[wheel].m_fWheelSlidePerp = fRelativeSpeedLat;
				}
				// Base grip limits come from the surface's slip curves at the absolute lateral and
				// longitudinal slip.
				float fFrictionLat  = SurfaceDescription.GetSlipRatioLatCurve(m_aPhysicsWheels[wheel].m_iWheelSurface).Eval(Math.abs(fRelativeSpeedLat), wheel);
				float fFrictionLong = SurfaceDescription.GetSlipRatioLongCurve(m_aPhysicsWheels[wheel].m_iWheelSurface).Eval(Math.abs(fRelativeSpeedLong), wheel);

				
				// Cross coupling: longitudinal slip reduces lateral grip and lateral slip reduces
				// longitudinal grip, with separate tarmac and loose curves.
				float fSlipRatioLatByLongModifier = 0.f;
				if (SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[wheel].m_iWheelSurface)) {
					fSlipRatioLatByLongModifier = m_curveSlipRatioLatByLongModifierTarmac.Eval(Math.abs(fRelativeSpeedLong), wheel);
				} else {
					fSlipRatioLatByLongModifier = m_curveSlipRatioLatByLongModifierLoose.Eval(Math.abs(fRelativeSpeedLong), wheel);
				}
				float fSlipRatioLongByLatModifier = 0.f;
				if (SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[wheel].m_iWheelSurface)) {
					fSlipRatioLongByLatModifier = m_curveSlipRatioLongByLatModifierTarmac.Eval(Math.abs(fRelativeSpeedLat), wheel);
				} else {
					fSlipRatioLongByLatModifier = m_curveSlipRatioLongByLatModifierLoose.Eval(Math.abs(fRelativeSpeedLat), wheel);
				}
				// Slope input is 1 minus the cosine between world up and the contact normal: 0 on
				// flat ground.
				float fSlopeDot = Vector.Up.Dot(m_aPhysicsWheels[wheel].m_vCarWheelNormal);
				fSlopeDot = m_curveSlopeSlip.Eval(1.0f - fSlopeDot, wheel);
				
				//slope
				fFrictionLat *= fSlopeDot;
				fFrictionLong *= fSlopeDot;
				
				// slip ratio
				fFrictionLat *= fSlipRatioLatByLongModifier;
				fFrictionLong *= fSlipRatioLongByLatModifier;

				// speed
				Vector vWheelLinSpeed = new Vector();
				// Only the lateral limit is scaled by the wheel body's speed along its direction.
				ODE_BodyGetLinearVel(m_aPhysicsWheels[wheel].m_iWheelBody, vWheelLinSpeed);
				
				if (SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[wheel].m_iWheelSurface)) {
					fFrictionLat *= m_curveSlipBySpeedTarmacModifier.Eval(Math.abs(m_aPhysicsWheels[wheel].m_vWheelDir.Dot(vWheelLinSpeed)), wheel);
				} else {
					fFrictionLat *= m_curveSlipBySpeedLooseModifier.Eval(Math.abs(m_aPhysicsWheels[wheel].m_vWheelDir.Dot(vWheelLinSpeed)), wheel);
				}
				
				// weight transfer
				float fWeightTransfer = m_afWeightTransferForces[wheel];
				// Load factor: 500000 gives 1, 1000000 doubles both limits.
				fWeightTransfer /= m_fWeightTransferDiv;
				
				// wheels sliding coeff.
				fFrictionLat *= (wheel < 2 ? m_fSlideFrontScale : m_fSlideRearScale);
				fFrictionLong *= (wheel < 2 ? m_fSlideFrontScale : m_fSlideRearScale);
								
				// tires type
				int iWheelTyreType = m_aPhysicsWheels[wheel].GetTyreType();
				// GetFrictionModifier includes the low-gear multiplier, so low range raises both
				// limits fourfold.
				fFrictionLat *= SurfaceDescription.GetTiresSlideSurfaceCoeffLat(m_aPhysicsWheels[wheel].m_iWheelSurface, iWheelTyreType, GetFrictionModifier());
				fFrictionLong *= SurfaceDescription.GetTiresSlideSurfaceCoeffLong(m_aPhysicsWheels[wheel].m_iWheelSurface, iWheelTyreType, GetFrictionModifier());
				
				//weight transfer
				fFrictionLat *= fWeightTransfer;
				fFrictionLong *= fWeightTransfer;
				
				// bound forces
				if (Math.abs(fRelativeSpeedLat) > fFrictionLat) fRelativeSpeedLat = Tools.sign(fRelativeSpeedLat) * fFrictionLat * m_fDynamicFrictionCoeff;
				// A component inside its limit passes unchanged; one above it is replaced by the
				// limit times m_fDynamicFrictionCoeff, keeping its sign. Slip 300 against limit
				// 200 becomes 200.
				if (Math.abs(fRelativeSpeedLong) > fFrictionLong) fRelativeSpeedLong = Tools.sign(fRelativeSpeedLong) * fFrictionLong * m_fDynamicFrictionCoeff;
				
				//rebuild relative speed from its components
				Vector vTemp = new Vector(vWheelLong);
				// Rebuilt from the two clamped components, so any vertical part of the original
				// vector is dropped.
				vTemp.Mul(fRelativeSpeedLong);
				vRelativeSpeed.Set(vTemp);
				vTemp.Set(vWheelLat);
				vTemp.Mul(fRelativeSpeedLat);
				vRelativeSpeed.Add(vTemp);				
				
				// remove normal component and press wheel to the road
				vRelativeSpeed.Sub(m_aPhysicsWheels[wheel].m_vCarWheelNormal.Mul2(vRelativeSpeed.Dot(m_aPhysicsWheels[wheel].m_vCarWheelNormal)));
				// Removes the part along the contact normal and adds a fixed push into the road,
				// 20 in sim and 40 in arcade.
				vRelativeSpeed.Add(m_aPhysicsWheels[wheel].m_vCarWheelNormal.Mul2(-m_fRoadGlue));
				
				// Store
				m_aPhysicsWheels[wheel].SetRelativeWheelVel(vRelativeSpeed);
			}
			else  m_aPhysicsWheels[wheel].SetRelativeWheelVel(0.f, 0.f, 0.f);
			
			//Set traction speed base on relative speed of vehicle's wheels
			SetRelativeWheelsSpeed(m_aPhysicsWheels[wheel].GetRelativeWheelVel(), wheel);
		}		
		// Average planar wheel speed over grounded wheels; it stays 0 when none are down.
		if (m_nWheelsOnGround > 0) m_fAvgWheelSpeed /= (float) m_nWheelsOnGround;
	}

	Vector vTemp = new Vector(); 
	//fills speeds array based on relative speed delivered from wheel
	private void SetRelativeWheelsSpeed(Vector vRelativeWheelVel, int iWheel) {
		// Exponential smoothing: the stored vector becomes half its old value plus half the new
		// one.
		vTemp.Set(vRelativeWheelVel);
		vTemp.Mul(m_fRelativeWheelsSpeedCoeff);
		m_avRelativeWheelsSpeed[iWheel].Mul(1.0f - m_fRelativeWheelsSpeedCoeff);
		m_avRelativeWheelsSpeed[iWheel].Add(vTemp);
	}
	
	Vector GetRelativeWheelSpeed(int iWheel) {
		return m_avRelativeWheelsSpeed[iWheel];
	}
	
	void ResetRelativeWheelsSpeedArray() {
		for(int wheel=0;wheel<4;wheel++) {
			m_avRelativeWheelsSpeed[wheel].Set(0.f, 0.f, 0.f);
		}
	}

	/**
	 * Body speeds along and across the car use the front wheels only, averaged with the 0.5
	 * factor. Per-wheel along/perp splits feed the effects code, and the last part rebuilds the
	 * average wheel rolling speed.
	 */
	void CalculateVelocityForFXs() {
		m_fCarBodyVelocityAlong = 0.f;
		m_fCarBodyVelocityPerp = 0.f;
		for(int wheel=0;wheel<4;wheel++) {
			Vector vWheelSpeed = GetLinearHorizontalWheelVelocity(wheel);
			if (wheel < 2) {
				m_fCarBodyVelocityAlong += vWheelSpeed.Dot(GetForwardVectorVolatile());
				m_fCarBodyVelocityPerp += Math.abs(vWheelSpeed.Dot(GetLeftVectorVolatile()));
			}
			float fWheelSpeed = vWheelSpeed.Len();
			// Wheels barely moving keep their previous along/perp values.
			if (fWheelSpeed > 0.0001) {
				Vector vWheelSpeedDir = vWheelSpeed.Mul2(1.0f / fWheelSpeed);
				m_aPhysicsWheels[wheel].m_vWheelVelocityAlong = m_aPhysicsWheels[wheel].m_vWheelDir.Mul2(vWheelSpeedDir.Dot(m_aPhysicsWheels[wheel].m_vWheelDir) * fWheelSpeed);
				m_aPhysicsWheels[wheel].m_fWheelVelocityAlong = m_aPhysicsWheels[wheel].m_vWheelVelocityAlong.Len();
				m_aPhysicsWheels[wheel].m_vWheelVelocityPerp = vWheelSpeed.Sub2(m_aPhysicsWheels[wheel].m_vWheelVelocityAlong);
				m_aPhysicsWheels[wheel].m_fWheelVelocityPerp = m_aPhysicsWheels[wheel].m_vWheelVelocityPerp.Len();
			}							
		}	
		m_fCarBodyVelocityAlong *= 0.5f;
		m_fCarBodyVelocityPerp *= 0.5f;
		
		m_fAvgWheelVelocity = 0.f;
		for(int wheel=0;wheel<4;wheel++) {
			m_fAvgWheelVelocity += m_aPhysicsWheels[wheel].GetCurrVelocity();
		}
		m_fAvgWheelVelocity *= 0.25f;
	}
	
	Vector [] m_aHingeFeedbackForce = {
			 new Vector(), new Vector(), new Vector(), new Vector() };
	Vector vForceTemp2 = new Vector();
	float [] m_afLastCarFwdSpeed = {0.f, 0.f, 0.f, 0.f};
	float _FRAME_TIME = 0.02f;
	float _MAX_WEIGHT_CHANGE_SPEED = 500.f * 1000;

	float fTmp1 = 100.f;
	float fTmp2 = 0.1f;
	float m_fWeightTransferSquareDiv = 0.f;
	
	/**
	 * After the ODE step, estimates each wheel's load from the hinge joint's force along the
	 * contact normal, adds a fore/aft acceleration term, optionally squares it on loose ground,
	 * then clamps and rate-limits it.
	 */
	void OnODEPostUpdate() {
		super.OnODEPostUpdate();
		float fNewForce = 0.f;
		for (int wheel=0;wheel<4;wheel++) {
			Vector vForceTemp1 = m_aHingeFeedbackForce[wheel];
			// Without a joint the per-wheel vector keeps its last reading.
			if (m_aiHinge2Joint[wheel] != 0) {
				ODE_JointGetFeedbackForces(m_aiHinge2Joint[wheel], vForceTemp1, vForceTemp2);
			}
			fNewForce = vForceTemp1.Dot(m_aPhysicsWheels[wheel].m_vCarWheelNormal);

			Vector vWheelSpeed = new Vector();
			ODE_BodyGetLinearVel(m_aPhysicsWheels[wheel].m_iWheelBody, vWheelSpeed);
			float fSpeed = GetForwardVectorVolatile().Dot(vWheelSpeed); 
			// Forward acceleration term: the change in forward speed since the last call, times
			// _FRAME_TIME (0.02).
			float fForwardAccel = (fSpeed - m_afLastCarFwdSpeed[wheel]) * _FRAME_TIME;
			m_afLastCarFwdSpeed[wheel] = fSpeed; 
			
			// Front wheels lose load and rear wheels gain it under forward acceleration, scaled by
			// m_fWeightTransferCoeff.
			if (wheel < 2) 
				fNewForce -= fForwardAccel * m_fWeightTransferCoeff; else
				fNewForce += fForwardAccel * m_fWeightTransferCoeff;
				
				boolean bOnLoose = !SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[0].m_iWheelSurface) && !SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[1].m_iWheelSurface);
				// Squaring applies only when both front wheels are off tarmac and the divisor is
				// positive: load 1000000 with divisor 1000000 stays 1000000.
				if (m_fWeightTransferSquareDiv > 0.f && bOnLoose) {
					fNewForce *= fNewForce;	
					fNewForce /= m_fWeightTransferSquareDiv;
				}
				
				if (fNewForce > m_fWeightTransferClampMax) fNewForce = m_fWeightTransferClampMax;
				if (fNewForce < m_fWeightTransferClampMin) fNewForce = m_fWeightTransferClampMin;
				
				// Change per call is limited to 500000 × 0.02 = 10000 in either direction.
				float fDiff = (fNewForce - m_afWeightTransferForces[wheel]);
				if (fDiff > _MAX_WEIGHT_CHANGE_SPEED * _FRAME_TIME)
					fDiff = _MAX_WEIGHT_CHANGE_SPEED * _FRAME_TIME;

				if (fDiff < -_MAX_WEIGHT_CHANGE_SPEED * _FRAME_TIME)
					fDiff = -_MAX_WEIGHT_CHANGE_SPEED * _FRAME_TIME;				

				m_afWeightTransferForces[wheel] += fDiff;
		}
	}
	
	void SetCanChangeGear(boolean bCanChange) {
		m_Gearbox.SetCanChangeGear(bCanChange);
	}
	
	// now not used
	void CalcTheoreticalWeightTransferForce(int wheel) {
		Vector vZAxis = null;
		Vector vXAxis = null;
		if (wheel == 0) {
			vZAxis = GetForwardVector();
			vXAxis = GetLeftVector();			
		} else
			if (wheel == 1)  {
				vZAxis = GetForwardVector();
				vXAxis = GetLeftVector();
				vXAxis.Negate();				
			} else
				if (wheel == 2) {
					vZAxis = GetForwardVector();
					vZAxis.Negate();
					vXAxis = GetLeftVector();
				} else
					if (wheel == 3) {
						vZAxis = GetForwardVector();
						vZAxis.Negate();
						vXAxis = GetLeftVector();
						vXAxis.Negate();
					}
		
		if (vZAxis != null && vXAxis != null) {
			//Get weight
			float d = m_fWeightFrontRatio;
			float weight = m_fWeight * 988.0f;
			float h = m_fCOGHeight;
			float w = m_fWheelZDistance;
			
			ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
			float F = (m_vrLinVel.Sub2(m_vLastLinVel).Dot(vZAxis)) * m_fWeight / ODE_GetStepSize(); //F = m*a
			float Lf = d * weight - F * (h/w); 
			
			//Get weight
			d = 0.5f;
			weight = m_fWeight * 988.0f;
			h = m_fCOGHeight;
			w = m_fWheelXDistance;
			
			F = (m_vrLinVel.Sub2(m_vLastLinVel).Dot(vXAxis)) * m_fWeight / ODE_GetStepSize(); //F = m*a
			float Ll = d * weight - F * (h/w);		
			Lf += Ll; 			
			Lf *= 0.5f;
			Lf *= 0.5f;
			
			m_avRenderedTheoreticalWeightTransfer[wheel].Set(0, Lf * _WEIGHT_TRANSFER_RENDER_MUL, 0);
		}
	}
	
	boolean IsInWater() { return m_bInWater; }
	void OnWater(float fDepth) { };
	
	/**
	 * Sign of the average wheel rolling speed; exactly 0 counts as not forward.
	 */
	boolean GoingForward() {
		if (m_fAvgWheelVelocity > 0.0f) return true;
		return false;
	}
	
	void PositionAllWheels() {
		if (m_aPhysicsWheels == null) return;
		
		for (int wheel=0;wheel<m_aPhysicsWheels.length;wheel++) {
			PositionWheel(wheel);
		}
	}
	
	Vector l_vPosPW = new Vector(); //shared buffer
	
	/**
	 * Steering shown on the mesh is the turn fraction times m_fMaxWheelAngleVisibleDEG, applied to
	 * the front wheels only.
	 */
	void PositionWheel(int wheel) {
		float fTurn = -m_fCurrentFrontWheelTurn * m_fMaxWheelAngleVisibleDEG;
		if (m_aPhysicsWheels[wheel] != null) {				
			float fAngSpeed = m_aPhysicsWheels[wheel].GetAngSpeed();
			// Integer division drops whole turns: 725.5 → 725 / 360 = 2 → 725.5 - 720 = 5.5,
			// keeping the step within ±360.
			fAngSpeed -= (int) fAngSpeed / 360 * 360;
		
			m_aPhysicsWheels[wheel].m_fWheelRotation += fAngSpeed;
			m_aPhysicsWheels[wheel].m_fWheelRotation -= (int) m_aPhysicsWheels[wheel].m_fWheelRotation / 360 * 360;

			ODE_GeomGetPosition(m_aiWheelGeom[wheel], m_vrPos); 

			// Visual suspension height is the wheel geom's local Y plus the wheel shift, passed
			// negated to Visualize.
			float fHeight = PointWorldToLocal(m_vrPos).fY + m_aPhysicsWheels[wheel].m_vWheelShift.fY ;	

			m_aWheels[wheel].Visualize(m_aPhysicsWheels[wheel].m_fWheelRotation, wheel < 2 ? fTurn : 0.0f, -fHeight);
		}
		
		// Wheels with a suspension animation element get it moved sideways by
		// m_fAdditionalWheelXShift: outward in -X for wheels 1 and 3, in +X for 0 and 2.
		int iElementID = -1;			
		if (m_aWheels[wheel] instanceof Wheel) iElementID = ((Wheel) m_aWheels[wheel]).m_nSuspensionAnimElement;
		if (iElementID != -1) {
			GetElementLocalPos(iElementID, l_vPosPW);
			
			if (wheel == 1 || wheel == 3)
				l_vPosPW.fX -= m_fAdditionalWheelXShift;
			else
				l_vPosPW.fX += m_fAdditionalWheelXShift;			
				
			SetElementLocalPos(iElementID, l_vPosPW);
		} 
	}	
	
	/**
	 * Wheel meshes are placed after the body sync, because PositionWheel converts positions into
	 * the car's local frame.
	 */
	void SynchroniseMeshWithODE() {
		super.SynchroniseMeshWithODE();
	
		PositionAllWheels();					
	}
	
	/**
	 * Adds the two front wheels' turbulence angles; CalculateTurn adds a quarter of it to the
	 * current steering as a pull.
	 */
	float CalcFrontWheelsDamageCoeff() {
		float fDamagedState = 0.f;		
		for (int wheel=0;wheel<2;wheel++) {
			Wheel cWheel = (Wheel) m_aWheels[wheel];
			fDamagedState += cWheel.GetPendantWheelTurbulenceAngle(0.5f);
		}
		
		return fDamagedState;
	}

	
	// Steering wheel return boosts
	float m_fReturnTurnBoostZeroTarmac2WD = 1.2f;
	/**
	 * Steering speed multipliers in CalculateTurn: the Opposite values apply when the input points
	 * against the current wheel turn, the Zero values when the input is released (under 0.04).
	 */
	float m_fReturnTurnBoostOppositeTarmac2WD = 3.f;
	float m_fReturnTurnBoostZeroLoose2WD = 2.5f;
	float m_fReturnTurnBoostOppositeLoose2WD = 2.5f;	
	float m_fReturnTurnBoostZeroTarmac4WD = 1.2f;
	float m_fReturnTurnBoostOppositeTarmac4WD = 2.f;
	float m_fReturnTurnBoostZeroLoose4WD = 1.4f;  
	float m_fReturnTurnBoostOppositeLoose4WD = 4.f;	
	
	protected Vector m_vrLinVel1 = new Vector( 0.f, 0.f, 0.f );
	protected Vector m_vrLinVel2 = new Vector( 0.f, 0.f, 0.f );
	float _WHEEL_FORCE_TURN_COEFF_2WD = 0.25f;
	float _WHEEL_FORCE_TURN_COEFF_4WD = 0.25f;

	float _TURNING_SPEED_DEC = 0.8f;
	
	/**
	 * Returns the front wheel direction. Steering is a fraction in -1..1 moved toward the input at
	 * a speed chosen from surface, speed, key-hold time and return boosts, optionally shifted by
	 * the digital steering helper. It is then converted to an angle through the max-turn-angle
	 * curves.
	 */
	Vector CalculateTurn(float fInterval, Vector vForward, Vector vLeft) {
		float fTurnSpeed = 1.f;
		boolean bDigitalSteering = !IsTurningLeftAnalog() && !IsTurningRightAnalog();

		float fTempCurrFrontWheelTurn = m_fCurrentFrontWheelTurn;
		boolean bOnLoose = !(SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[0].m_iWheelSurface)||SurfaceDescription.IsOnTarmacSurface(m_aPhysicsWheels[1].m_iWheelSurface));
		
		// Damage pull is added before clamping to ±1; analog input then overrides it completely.
		float fFrontDamagedCoeff = CalcFrontWheelsDamageCoeff();

		fTempCurrFrontWheelTurn += 0.25f * fFrontDamagedCoeff;
				
		if (fTempCurrFrontWheelTurn > 1.f)
			fTempCurrFrontWheelTurn = 1.f;
		if (fTempCurrFrontWheelTurn < -1.f)
			fTempCurrFrontWheelTurn = -1.f;		

		// Pure analog input with neither pad nor joystick takes the input directly, with no rate
		// limit. The base class answers true for all of these checks, so only subclasses reach
		// this branch.
		if (!bDigitalSteering && !IsTurningOnPad() && !IsTurningOnJoy()) {
			fTempCurrFrontWheelTurn = m_fInputTurn;		
		}
		else {
			// Keys, pad and joystick steer at a rate from the surface's turn-speed curve at the
			// average wheel speed in km/h.
			if (bDigitalSteering || IsTurningOnPad() || IsTurningOnJoy()) {
				//for keys and pad
				if (bOnLoose)
					fTurnSpeed = m_curveTireTurnSpeedLoose.Eval(Math.abs(m_fAvgWheelVelocity * 0.036f), 0);
				else
					fTurnSpeed = m_curveTireTurnSpeedTarmac.Eval(Math.abs(m_fAvgWheelVelocity * 0.036f), 0);
				

				// Held keys additionally follow the key-hold-time curve for the surface and drive
				// layout.
				if (bDigitalSteering) {
					if (m_fLastTurnPressTime != -1.f) fTurnSpeed *= GetTurnSpeedKey(bOnLoose, IsAWD());										
				}
				
				//changing steering wheel to opposite or zero pos.
				if (fTempCurrFrontWheelTurn * m_fInputTurn < 0)
					fTurnSpeed *= GetReturnTurnBoostOpposite(bOnLoose);
				else
					if (Math.abs(m_fInputTurn) <= 0.04f)
						fTurnSpeed *= GetReturnTurnBoostZero(bOnLoose);

				// m_fSteering (0.7..1.3) scales the rate for every non-analog input.
				fTurnSpeed *= m_fSteering;
			}				
			
			// Direction of travel is taken as the mean velocity of the two front wheels.
			ODE_BodyGetLinearVel(m_aPhysicsWheels[0].m_iWheelBody, m_vrLinVel1);
			ODE_BodyGetLinearVel(m_aPhysicsWheels[1].m_iWheelBody, m_vrLinVel2);
			Vector vLinVel = m_vrLinVel1.Add2(m_vrLinVel2).Mul2(0.5f);
			float fLinVel = vLinVel.Len();
			vLinVel.Normalize();
			
			//DIGITAL STEERING HELP
			//------------------------------------------------
			float fTempInputTurn = m_fInputTurn;
			// The helper is used only for digital steering with a front wheel down, speed above
			// 20, moving forward and the helper enabled.
			if (bDigitalSteering &&
				(m_aPhysicsWheels[0].m_bWheelOnGround || m_aPhysicsWheels[1].m_bWheelOnGround) &&
				 fLinVel > 20.0f && vLinVel.Dot(GetForwardVectorVolatile()) > 0.0f &&
				 m_bDigitalSteeringHelper) { 
				
				if (!bOnLoose) { //tarmac
						float fForceTurnSurfaceCoeff = (SurfaceDescription.GetTiresSlideSurfaceCoeffLat(m_aPhysicsWheels[0].m_iWheelSurface, m_aPhysicsWheels[0].GetTyreType(), GetFrictionModifier()) 
							                          + SurfaceDescription.GetTiresSlideSurfaceCoeffLat(m_aPhysicsWheels[1].m_iWheelSurface, m_aPhysicsWheels[1].GetTyreType(), GetFrictionModifier())) / 2.0f;
						Vector vWheelDir = m_aPhysicsWheels[0].m_vWheelDir;
						// fTurn is 1 minus the cosine between wheel direction and travel: 0 when
						// aligned, 1 at 90°. The sign of the cross product's Y decides which way
						// it pushes.
						float fCrossY = Vector.Cross(vWheelDir, vLinVel).fY; 
						float fDot = vWheelDir.Dot(vLinVel);	          								
						float fTurn = 1.0f - fDot;
						
						float fWheelForceTurnCoeff = 0.f;
						
						if (m_fLastTurnPressTime != -1.f) {
							fWheelForceTurnCoeff = m_curveDigitalTurningHelpTimeTarmac.Eval(ODE_GetCurrentTime() - m_fLastTurnPressTime, 0);
						}
						else {
							//m_curveDigitalTurningHelpTimeTarmac max value
							fWheelForceTurnCoeff = m_curveDigitalTurningHelpTimeTarmac.Eval(0.0f, 0);
						}
						
						// Pushed harder by the time-since-press curve, the speed curve and the
						// average lateral tyre grip of the front wheels; without a held key the
						// curve is read at time 0.
						fTurn *= fWheelForceTurnCoeff * m_curveDigitalTurningHelpSpeedCoeffTarmac.Eval(fLinVel * 0.036f, 0) * fForceTurnSurfaceCoeff;
	
						if (fCrossY > 0.0f) fTurn = -fTurn;
						fTempCurrFrontWheelTurn += fTurn;
						if (fTempCurrFrontWheelTurn > 1.f)
							fTempCurrFrontWheelTurn = 1.f;
						if (fTempCurrFrontWheelTurn < -1.f)
							fTempCurrFrontWheelTurn = -1.f;		
				}
				else //loose
				{
					float fBaseTurn = 0.0f;
					Vector vSpeedDir = new Vector(0,0,0);
					Vector vForwardDir = GetForwardVectorVolatile();
					
					ODE_BodyGetLinearVel(m_iCarMainBody, vSpeedDir);
					if (vSpeedDir.Len2() > 0.1f) {
						
						vSpeedDir.Normalize();
						
						// Slip angle in degrees between travel and heading, signed by the cross
						// product and divided by the speed's max turn angle. For example 15° with
						// a 30° limit gives 0.5, clamped to ±1, then × 0.25.
						fBaseTurn = (float) Math.acos(vSpeedDir.Dot(vForwardDir)) * Tools.RAD2DEG;

						if (vSpeedDir.Cross(vForwardDir).fY > 0.f) fBaseTurn *= -1.f;

						fBaseTurn /= GetMaxTurnAngle(m_fAvgWheelVelocity * 0.036f, bOnLoose);
						if (fBaseTurn > 1.f) fBaseTurn = 1.f;
						if (fBaseTurn < -1.f) fBaseTurn = -1.f;
						
						if (IsAWD())
							fBaseTurn *= _WHEEL_FORCE_TURN_COEFF_4WD;
						else 
							fBaseTurn *= _WHEEL_FORCE_TURN_COEFF_2WD;
						
						// When the wheels are already past the countersteer target in the input's
						// direction, the turn rate drops to 80%.
						if ((-fBaseTurn > 0.0f && m_fInputTurn > 0 && fTempCurrFrontWheelTurn > -fBaseTurn) ||
							(-fBaseTurn < 0.0f && m_fInputTurn < 0 && fTempCurrFrontWheelTurn < -fBaseTurn)) {
                                 fTurnSpeed *= _TURNING_SPEED_DEC;
						 }						
					}
					// Shifts the steering target against the slide, so the helper countersteers on
					// loose ground.
					fTempInputTurn -= fBaseTurn;
					
					if (fTempInputTurn > 1.f) fTempInputTurn = 1.f;
					if (fTempInputTurn < -1.f) fTempInputTurn = -1.f;				
				}
			}
			
			// Moves toward the target by at most rate × interval and stops on it: from 0 toward 1
			// at rate 2 with interval 0.01 gives 0.02.
			if (fTempCurrFrontWheelTurn > fTempInputTurn) {
				fTempCurrFrontWheelTurn -= fTurnSpeed * fInterval;
				if (fTempCurrFrontWheelTurn < fTempInputTurn) fTempCurrFrontWheelTurn = fTempInputTurn;
			}
			else 
				if (fTempCurrFrontWheelTurn < fTempInputTurn) {
					fTempCurrFrontWheelTurn += fTurnSpeed * fInterval;
					if (fTempCurrFrontWheelTurn > fTempInputTurn) fTempCurrFrontWheelTurn = fTempInputTurn;
				}
		}
		
		// Only the owning side stores the result; others keep the replicated value but still build
		// wheel angles from it.
		if (bNetIsOwner)
			m_fCurrentFrontWheelTurn = fTempCurrFrontWheelTurn;

		SetDriverFrame(m_fCurrentFrontWheelTurn); //-1,1

		// The speed-dependent max angle is used unless the input is pure analog; the existing note
		// covers which is which.
		if ((!bDigitalSteering && !IsTurningOnPad() && !IsTurningOnJoy())) {
				// Analog input uses the standstill max angle; other inputs use the speed-dependent
				// angle. Tools.DEG2RAD converts degrees to radians.
				m_fCurrentWheelsAngle = - m_fCurrentFrontWheelTurn * Tools.DEG2RAD * GetMaxTurnAngle(0.0f, bOnLoose); //from degree to radian
		} else {
			m_fCurrentWheelsAngle = - m_fCurrentFrontWheelTurn * Tools.DEG2RAD * GetMaxTurnAngle(m_fAvgWheelVelocity * 0.036f, bOnLoose); //from degree to radian
		}
		
		// Rotates the body forward vector toward its left vector by the wheel angle: cos·forward +
		// sin·left.
		Vector vCarDir = vForward.Mul2((float)Math.cos(m_fCurrentWheelsAngle)).Add2(vLeft.Mul2((float)Math.sin(m_fCurrentWheelsAngle)));
		return vCarDir;
	}
	
	/**
	 * Evaluates the key-hold curve at the time since the last press, choosing loose 4WD, loose 2WD
	 * or tarmac.
	 */
	float GetTurnSpeedKey(boolean bOnLoose, boolean bAWD) {
		if (bOnLoose) {
			if ( bAWD ) return m_curveTurnSpeedKeyPressTimeLoose4WD.Eval(ODE_GetCurrentTime() - m_fLastTurnPressTime, 0);
			else return m_curveTurnSpeedKeyPressTimeLoose2WD.Eval(ODE_GetCurrentTime() - m_fLastTurnPressTime, 0);
		}
		else
			return m_curveTurnSpeedKeyPressTimeTarmac.Eval(ODE_GetCurrentTime() - m_fLastTurnPressTime, 0);
	}

	float GetReturnTurnBoostZero(boolean bOnLoose) {
		if (IsAWD()) {
			if (!bOnLoose)
				return m_fReturnTurnBoostZeroTarmac4WD;
			else
				return m_fReturnTurnBoostZeroLoose4WD;
		} else {
			if (!bOnLoose)
				return m_fReturnTurnBoostZeroTarmac2WD;
			else
				return m_fReturnTurnBoostZeroLoose2WD;
		}	
	}

	float GetReturnTurnBoostOpposite(boolean bOnLoose) {
		if (IsAWD()) {
			if (bOnLoose)
				return m_fReturnTurnBoostOppositeLoose4WD;
			else
				return m_fReturnTurnBoostOppositeTarmac4WD;
		}
		else {
			if (bOnLoose)
				return m_fReturnTurnBoostOppositeLoose2WD;
			else
				return m_fReturnTurnBoostOppositeTarmac2WD;	
		}
	}

	/**
	 * Max steering angle in degrees for the given speed in km/h, from the loose or tarmac curve.
	 */
	float GetMaxTurnAngle(float fWheelsSpeedKMH, boolean bLoose) {
		if (bLoose)
			return m_curveMaxTurnAngleLoose.Eval(fWheelsSpeedKMH, 0);
		else {
			return m_curveMaxTurnAngleTarmac.Eval(fWheelsSpeedKMH, 0);
		}			
	}

	void ApplyTurn(float fInterval) {
		Vector vCarDir = GetForwardVectorVolatile();
		Vector vLeft = GetLeftVector();
		
		Vector vNewWheelDir = CalculateTurn(fInterval, vCarDir, vLeft);
		// Forward is re-read after CalculateTurn; front wheels get the steered direction and rear
		// wheels the body forward. Both branches do the same; the ghost one returns early.
		vCarDir = GetForwardVectorVolatile();
		
		if (IsGhost()) {
			for(int wheel=0;wheel<4;wheel++) {
				m_aPhysicsWheels[wheel].m_vWheelDir.Set(wheel < 2 ? vNewWheelDir : vCarDir);
				m_aPhysicsWheels[wheel].m_vWheelDir.Normalize();
			}	
			return;
		}
		
		for(int wheel=0;wheel<4;wheel++) {
			m_aPhysicsWheels[wheel].m_vWheelDir.Set(wheel < 2 ? vNewWheelDir : vCarDir);
			m_aPhysicsWheels[wheel].m_vWheelDir.Normalize();
		}
	}	

	/**
	 * Throttle is reduced by the clutch while it slips outside a gear switch, except in first
	 * gear, so a pedal held during a change does not flare the engine. It is then sign-flipped for
	 * automatic reverse and sent to the turbo and to the raw throttle, and traction control trims
	 * it for the final throttle.
	 */
	void CalculateThrottle() {
		float fThrottle = GetCurrAcceleration();
		
		if (fThrottle != 0.0f &&
			m_Gearbox.GetGearTransportRatio() != 0.f && m_Gearbox.GetClutch() < 1.f && !m_Gearbox.IsSwitchingGear() &&
			m_Gearbox.GetGear() != WV_GearboxAndClutch._FIRST_GEAR) {//if pushing power while changing gear decrease engine power
				fThrottle *= m_Gearbox.GetClutch();
		}
		
		// automatic gearbox: throttle is inverted on backward gear
		if (!m_Gearbox.IsManual() && m_Gearbox.IsBackwardGear())
			fThrottle = -fThrottle;
		
		m_Engine.UpdateTurbo(fThrottle);
		m_Engine.SetThrottleNoTC(fThrottle);
		
		fThrottle *= ApplyTractionControl(fThrottle);
		
		m_Engine.SetThrottle(fThrottle);
	}
	
		
	boolean m_bTractionControllSystem = true;
	float m_fTractionControlThrottleCoeff = 1.0f;
	float m_fAvgRPMToHoldCoeff = 0.75f;
	float m_fMaxRPMDev = 1000.0f;
	float m_fMaxSlip = 1000.0f;	

	/**
	 * Only in forward gears with the system on. The coefficient rises while RPM is below 75% of
	 * max, grows while total slide is under m_fMaxSlip and shrinks above it, and stays within
	 * 0..1. For max 8000 and RPM 5000: (6000 - 5000) / 1000 = 1; total slide 1500 adds (1000 -
	 * 1500) / 1000 = -0.5.
	 */
	float ApplyTractionControl(float fThrottle) {
		if (m_bTractionControllSystem) {
			if (m_Gearbox.GetCurrentGear() >= 1) { 
				float fRPMAdd = (m_fAvgRPMToHoldCoeff * m_Engine.GetMaxRPM () - m_Engine.GetRPM()) / m_fMaxRPMDev;
				if (fRPMAdd < 0.0f ) fRPMAdd = 0.0f;
			
				float fSpeedDiffAdd = (m_fMaxSlip - GetAvgWheelsSlideLong()) / m_fMaxSlip;
				if (fSpeedDiffAdd > 1.0f ) fSpeedDiffAdd = 1.0f;
				if (fSpeedDiffAdd < -1.0f ) fSpeedDiffAdd = -1.0f;
			
				m_fTractionControlThrottleCoeff += fRPMAdd + fSpeedDiffAdd;
				if (m_fTractionControlThrottleCoeff < 0.0f) m_fTractionControlThrottleCoeff = 0.0f; 
				if (m_fTractionControlThrottleCoeff > 1.0f) m_fTractionControlThrottleCoeff = 1.0f;
			} else
				m_fTractionControlThrottleCoeff = 1.0f;	
		} else m_fTractionControlThrottleCoeff = 1.0f;	                                               

		return m_fTractionControlThrottleCoeff;
	}
	
	/**
	 * Base answers for input devices; subclasses replace them with the real device state.
	 */
	boolean IsTurningLeftAnalog() { return true; }
	boolean IsTurningRightAnalog() { return true; }	 
	boolean IsBrakeAnalog() { return true; }
	boolean IsTurningOnJoy() { return true; }
	boolean IsTurningOnPad() { return true; }	 
	
	// Input
	public void ThrottleReplay(float fParam1, float fParam2) {
		// Replays raw pedal values without clamps. The backlight turns off for throttle alone and
		// on for brake alone, and is left unchanged when both or neither are set.
		m_fInputFwd = fParam1;
		m_fInputBwd = fParam2;

		if (m_fInputFwd != 0.f)  {
			if (m_fInputBwd == 0.f)
				FXBacklightFlareOff();
		} else {
			if (m_fInputBwd != 0.f)
				FXBacklightFlare();
		}
	}
		
	public void Accelerate(boolean bCombined) {
		Accelerate(1.f, bCombined);	
	}
	
	/**
	 * Ignored while StopCar is active. The value is capped at m_fAccelMaxVal; combined pedals
	 * clear the brake.
	 */
	public void Accelerate(float fValue, boolean bCombined) {
		if (m_bStopCar) return;
		if (fValue > m_fAccelMaxVal) fValue = m_fAccelMaxVal;
		m_fInputFwd = fValue;
		if (bCombined) m_fInputBwd = 0;
		
		FXBacklightFlareOff();
	}
	
	public void AccelerateRelease(boolean bCombined) {
		if (bCombined) m_fInputBwd = 0;
		m_fInputFwd = 0;
	}
	
	public void Brake(boolean bCombined)  {
		Brake(1.f, bCombined);
	}
	
	/**
	 * Records the start point for the brake test and the press time for the key-hold brake curve.
	 */
	public void Brake(float fValue, boolean bCombined)  {
		if (m_bStopCar) return;		
		if (bCombined) m_fInputFwd = 0;
		if (fValue > m_fBrakeMaxVal) fValue = m_fBrakeMaxVal;
		m_fInputBwd = fValue;	
		
		FXBacklightFlare();
		
		if (m_bTestBrake) m_vLastBrakePressPos = GetPosition();
		m_fLastBrakePressTime = ODE_GetCurrentTime(); 
	}

	public void BrakeRelease(boolean bCombined) {
		if (bCombined) m_fInputFwd = 0;
		m_fInputBwd = 0;
		FXBacklightFlareOff();
		// -1 tells CalculateBraking to skip the key-hold curve.
		m_fLastBrakePressTime = -1.f;
	}
	
	public void HandBrake()  {
		HandBrake(1.f);
	}
		
	/**
	 * Any value above 0.5 counts as the hand brake held.
	 */
	public void HandBrake(float fValue) {
		m_bInputHandBrake = fValue > 0.5f;
	}
	
	public void HandBrakeRelease() {
		m_bInputHandBrake = false;
	}
	
	/**
	 * The no-argument form always clears the easing flag after the call.
	 */
	public void TurnLeft() {
		TurnLeft(1.f);		
		m_bDontAddAngSpeed = false;
	}
	
	/**
	 * Analog values are reshaped by GetTurnRatio, capped at m_fTurnLeftMaxVal, and stored negated,
	 * since left is negative.
	 */
	public float TurnLeft(float fValue) {
		if (IsTurningLeftAnalog()) fValue = GetTurnRatio(fValue);
		if (fValue > m_fTurnLeftMaxVal) fValue = m_fTurnLeftMaxVal;
		float fResult = fValue;
		m_bInputTurnLeft = true;
		m_fInputTurn = -fValue;
		m_fLastTurnPressTime = ODE_GetCurrentTime();
		
		// Left values are negative, so a previous value below the new one (-0.8 then -0.5) means
		// the input is easing off and yaw is not added.
		if (_fPrevTurnLeft < m_fInputTurn)
			m_bDontAddAngSpeed = true;
		else
			m_bDontAddAngSpeed = false;
		
		_fPrevTurnLeft = m_fInputTurn;
		return fResult;
	}
	
	/**
	 * Replay bypasses the turn ratio, the cap and the easing flag.
	 */
	public void TurnLeftReplay(float fValue) {
		m_bInputTurnLeft = true;
		m_fInputTurn = -fValue;
		m_fLastTurnPressTime = ODE_GetCurrentTime();
	}	
	
	public void TurnLeftRelease() {
		m_bInputTurnLeft = false;
		// Releasing one direction while the other key is still held snaps the input to full in
		// that direction.
		if (m_bInputTurnRight) m_fInputTurn = 1.f; else m_fInputTurn = 0;
		m_fLastTurnPressTime = -1;	
	}
	
	public void TurnRight() {
		TurnRight(1.f);
		m_bDontAddAngSpeed = false;
	}
	
	public float TurnRight(float fValue) {
		if (IsTurningRightAnalog()) fValue = GetTurnRatio(fValue);
		if (fValue > m_fTurnRightMaxVal) fValue = m_fTurnRightMaxVal;
		float fResult = fValue;		
		m_bInputTurnRight = true;
		m_fInputTurn = fValue;
		m_fLastTurnPressTime = ODE_GetCurrentTime();	
		
		//if last steering smaller then prev. then dont add car turn..
		if (_fPrevTurnRight > m_fInputTurn)
			m_bDontAddAngSpeed = true;
		else
			m_bDontAddAngSpeed = false;
		
		_fPrevTurnRight = m_fInputTurn;
		return fResult;
	}
	
	public void TurnRightReplay(float fValue) {
		m_bInputTurnRight = true;
		m_fInputTurn = fValue;
		m_fLastTurnPressTime = ODE_GetCurrentTime();
	}
	
	public void TurnRightRelease() {
		m_bInputTurnRight = false;
		if (m_bInputTurnLeft) m_fInputTurn = -1.f; else m_fInputTurn = 0;
		m_fLastTurnPressTime = -1;	
	}
	
	/**
	 * Blends the raw value toward the curve in proportion to speed up to 120 km/h. At 60 km/h the
	 * factor is 0.5; input 0.8 with curve 0.6 and coefficient 1 gives 0.8 - 0.2 × 0.5 = 0.7.
	 */
	float GetTurnRatio(float fValue) {
		float fSpeedNonLinCoeff = GetCurrentSpeedKMH() / _MAX_SPEED_FOR_TURN_RATIO;
		if (fSpeedNonLinCoeff > 1.f) fSpeedNonLinCoeff = 1.f;
		float fCurveValue = m_curveWheelTurnRatio.Eval(fValue, 0);
		
		float fReturn = fValue + (fCurveValue - fValue) * fSpeedNonLinCoeff * m_fNonLinearityCoeff;
		return  fReturn;
	}
	
	/**
	 * The gearbox decides the new gear; ChangeGear writes it back as the current gear.
	 */
	public void GearUp() {
		m_Gearbox.GearUp(this);
		ChangeGear(m_Gearbox.GetCurrentGear());
	}

	public void GearLowToggle() {
		SetGearLow(!IsGearLow());
	}

	public void AWDToggle() {
		SetAWD(!IsAWD());		
	}
	
	public void GearDown() {
		m_Gearbox.GearDown();
		ChangeGear(m_Gearbox.GetCurrentGear());
	}
		
	public void ChangeGear(int iGear) {
		m_Gearbox.SetCurrentGear(iGear);
	}
	
	/**
	 * Releases every input and pulls the hand brake so the car halts after the finish.
	 */
	void StopAfterRaceFinish() {
		AccelerateRelease(false);
		BrakeRelease(false);
		TurnLeftRelease();
		TurnRightRelease();
		HandBrake();
	}
	
	float GetCurrentWheelsSpeed() { return m_fAvgWheelVelocity; }
	float GetCurrentSpeed() { 
		ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
		return m_vrLinVel.Len(); 
	}
	
	/**
	 * Zeros world Y in the shared m_vrLinVel buffer; GetLinearHorizontalWheelVelocity instead
	 * removes the car's own up component.
	 */
	float GetCurrentHorizontalSpeed() { 
		ODE_BodyGetLinearVel(m_iCarMainBody, m_vrLinVel);
		m_vrLinVel.fY = 0.0f;
		return m_vrLinVel.Len(); 
	}
		
	/**
	 * The 0.036 factor converts the body's speed units to km/h: speed 1000 is 36 km/h.
	 */
	float GetCurrentWheelsSpeedKMH() { return GetCurrentWheelsSpeed() * 0.036f; }
	float GetCurrentSpeedKMH() { return GetCurrentSpeed() * 0.036f; }
	
	float GetCurrentHorizontalSpeedKMH() { return GetCurrentHorizontalSpeed() * 0.036f; }
	
	/**
	 * The index was advanced after the last write, so this slot holds the oldest of the five
	 * stored samples.
	 */
	float GetCurrentEngineRPM() { return m_afEngineRPM[m_iCurrRPMTabPos]; }
	float GetCurrentRevolution() { return GetCurrentEngineRPM() * 1.f / m_Engine.GetMaxRPM(); }
	float GetCurrentRevolutionSmooth() { return m_fCurrentRPMSmooth * 1.f / m_Engine.GetMaxRPM(); }
	float GetCurrentRevolutionSmoothRealRPM() { return m_fCurrentRPMSmooth; }
	
	float _BASE_DISTORTION_SPEED = 70.0f;
	float m_fCutRPMDev = 10.0f; 
	float m_fMinDistortionRPMDev = 400;
	float m_fCurrDistortionRPMDev = 200;
	float m_fLastDistortedRPM = 0.0f;
	float m_fLastDistortionDir = -1.0f;
	float _MIN_TIME_TO_DISTORTION = 0.4f;
	float m_fLastHiRPM = 0.0f;
	boolean m_bHiRPM = false;

	/**
	 * Near max RPM (within 10) on a manual, in automatic neutral, or after 0.4 s at max without
	 * traction control, the value sweeps down and up by 70 per call. The dip depth is random
	 * between 400 and 800 per cycle, or fixed at 400 in determinism tests.
	 */
	float GetCurrentRevolutionSmoothRealRPMDistorted() { 
		float fRPM = GetCurrentRevolutionSmoothRealRPM();
		
		boolean bDistortedSound = false;
		if (m_Gearbox != null)
			if (m_Gearbox.IsManual())
				bDistortedSound = true;
			else
				if (m_Gearbox.GetGear() == WV_GearboxAndClutch._NEUTRAL_GEAR) 
					bDistortedSound = true;
		
		if (m_Engine == null) return fRPM;	
		float fMaxRPM = m_Engine.GetMaxRPM();

		// without traction control distort after staying at max RPM for a while
		if (!m_bTractionControllSystem) {
			float fTime = ODE_GetCurrentTime();
			if (Math.abs(fRPM - fMaxRPM) < m_fCutRPMDev) {
				if (!m_bHiRPM) m_fLastHiRPM = fTime;
				m_bHiRPM = true;
			} else {
				m_bHiRPM = false;
			}

			if (m_bHiRPM && fTime - m_fLastHiRPM > _MIN_TIME_TO_DISTORTION) bDistortedSound = true;
		}

		if (bDistortedSound && Math.abs(fRPM - fMaxRPM) < m_fCutRPMDev) {
			if (m_fLastDistortionDir < 0.0f)  {
				m_fLastDistortedRPM -= _BASE_DISTORTION_SPEED;
				
				if (m_fLastDistortedRPM < fMaxRPM - m_fCurrDistortionRPMDev) {
					m_fLastDistortedRPM = fMaxRPM - m_fCurrDistortionRPMDev;
					m_fLastDistortionDir = 1.0f;					
				} 
			} else {
				m_fLastDistortedRPM += _BASE_DISTORTION_SPEED;
				
				if (m_fLastDistortedRPM > fMaxRPM) {
					m_fLastDistortedRPM = fMaxRPM;
					
					if (RallyGame.sb_DeterminismTest)
						m_fCurrDistortionRPMDev = m_fMinDistortionRPMDev;
					else
						m_fCurrDistortionRPMDev = GameObject.RandomFloat(m_fMinDistortionRPMDev, 2.0f * m_fMinDistortionRPMDev);
					m_fLastDistortionDir = -1.0f;					
				}
			}
			return m_fLastDistortedRPM;
		} else {
			return fRPM;
		}
	}	
	
	//-- used for HUD, not real rpm for engine
	float GetCurrentRevolutionSmoothRealRPMDistortedHUD() {
		// The distorted RPM is scaled by a factor that runs from 1 toward GetMaxHUDRPM /
		// GetMaxRPM(false), weighted by Tools.InterpLinear between 1000 and the max RPM.
		if (m_Engine == null) {
			return GetCurrentRevolutionSmoothRealRPMDistorted();
		}
		
			float fRPMReal = GetCurrentRevolutionSmoothRealRPMDistorted();
			float fMultiplier = Tools.InterpLinear(1000, m_Engine.GetMaxRPM(false), fRPMReal);
		
			// return distorted real RPM multiplied back by difference between hud/real RPM in tuning setup
			fMultiplier = 1.0f + (m_Engine.GetMaxHUDRPM() / m_Engine.GetMaxRPM(false) - 1.0f) * fMultiplier;
			return fRPMReal * fMultiplier;
		}		
	
	/**
	 * Maximum of the five samples, never below 0.
	 */
	private float GetSmoothRPMValue() {
		float fMax = 0.f;
		for (int i=0;i<m_afEngineRPM.length;i++)
			if (m_afEngineRPM[i] > fMax) fMax = m_afEngineRPM[i];
		return fMax;
	}
	
	/**
	 * Arcade mode doubles the road glue to 40, lengthens _MIN_WHEEL_ON_AIR_TIME to 0.3 and
	 * switches the angular velocity limit.
	 */
	void SetPhysicsArcade(boolean bArcade) {
		m_bPhysicsArcade = bArcade;
		if (bArcade) {
			m_fRoadGlue = 40.f;
			_MIN_WHEEL_ON_AIR_TIME = 0.3f;
			SetMaxAngularVelocity(m_fMaxAngularVelocityArcade);
		} else {
			m_fRoadGlue = 20.f;
			_MIN_WHEEL_ON_AIR_TIME = 0.1f;
			SetMaxAngularVelocity(m_fMaxAngularVelocitySim);
		}
	}
	
	void SetMaxAngularVelocity(float fAngVelocity) {
		// Skips the ODE call when the limit is already in effect.
		if (m_fCurrAngularVelocity == fAngVelocity) return;		
		m_fCurrAngularVelocity = fAngVelocity;
		ODE_SetMaxAngularVelocity(fAngVelocity);
	}
	
	WV_GearboxAndClutch GetGearbox() { return  m_Gearbox; } 
	
	/**
	 * True for three setups: front drive with all braking at the rear, rear drive with all at the
	 * front, and AWD with all at the rear.
	 */
	boolean IsNonEngineBrakingSet() {
		if ((m_fPowerTransfer == 1.f && m_fBrakeBalance == 0.f) ||
			(m_fPowerTransfer == 0.f && m_fBrakeBalance == 1.f) ||
			(m_fPowerTransfer == 0.5f && m_fBrakeBalance == 0.f)
			) 
			return true;
		else
			return false;
	}
	
	int GetCurrentGear() { return m_Gearbox.GetGear(); }
	
	int GetCurrentSurface(int wheel) { 
		return 0;
	}
	
	
	void SetFFBWheelSurfaceEffectParams(int nSurface, float f1, float f2, float f3, float f4) {
		SurfaceDescription.m_afFFBWheelSurfaceEffectParams[0][0] = f1;
		SurfaceDescription.m_afFFBWheelSurfaceEffectParams[0][1] = f2;
		SurfaceDescription.m_afFFBWheelSurfaceEffectParams[0][2] = f3;
		SurfaceDescription.m_afFFBWheelSurfaceEffectParams[0][3] = f4;
	}
	
	/**
	 * Clears wheel speeds, velocity splits and directions and drops to gear 0 before the full
	 * ResetCarParameters.
	 */
	void CarRespawned() {
		super.CarRespawned();
		for (int i=0;i<4;i++) { 
			m_aPhysicsWheels[i].SetCurrVelocity(0.f);
		}
		m_Gearbox.SetGear(0);	
		for (int wheel=0;wheel<4;wheel++) { 
				m_aPhysicsWheels[wheel].m_vWheelVelocityAlong.Set(0,0,0);	
				m_aPhysicsWheels[wheel].m_vWheelVelocityPerp.Set(0,0,0);	
				m_aPhysicsWheels[wheel].m_fWheelVelocityAlong = 0.f;	
				m_aPhysicsWheels[wheel].m_fWheelVelocityPerp = 0.f;					
				m_aPhysicsWheels[wheel].m_vWheelDir.Set(new Vector(0,0,0));
		}
		ResetCarParameters();
	}
	
	public void SetWheelStatus(int wheel, float fStatus) {
		m_aPhysicsWheels[wheel].m_fWheelStatus = fStatus;
	}
	
	
	void SetWheelMass(float fMass) {
		if (m_aPhysicsWheels == null) return;
		
		for (int wheel=0;wheel<4;wheel++) {
			if (m_aPhysicsWheels[wheel] != null) {
				m_aPhysicsWheels[wheel].SetMass(fMass);				
			}
		}
	}	
	
	/**
	 * Returns -1 when the wheel array or that wheel is missing.
	 */
	float GetWheelMass(int wheel) {
		if (m_aPhysicsWheels == null || m_aPhysicsWheels[wheel] == null) return -1.0f;
		
		return m_aPhysicsWheels[wheel].GetMass();		
	}
	
	/**
	 * Only Wheel instances are changed, and each recomputes its radius and mass.
	 */
	void SetWheelRimMass(float fMass) {
		if (m_aPhysicsWheels == null) return;
		
		for (int wheel=0;wheel<4;wheel++) {
			if (m_aPhysicsWheels[wheel] instanceof Wheel) {
				Wheel wheelToChange = (Wheel) m_aPhysicsWheels[wheel];
				wheelToChange.m_fMassRim = fMass; 	
				wheelToChange.CalcRadiusAndMass();
			}
		}
	}	
	
	void SetWheelRubberMass(float fMass) {
		if (m_aPhysicsWheels == null) return;
		
		for (int wheel=0;wheel<4;wheel++) {
			if (m_aPhysicsWheels[wheel] instanceof Wheel) {
				Wheel wheelToChange = (Wheel) m_aPhysicsWheels[wheel];
				wheelToChange.m_fMassRubber = fMass; 	
				wheelToChange.CalcRadiusAndMass();
			}
		}
	}	
	
	/**
	 * Values outside 0..1 are ignored.
	 */
	void SetPowerTransfer(float fTransfer) {
		if ((fTransfer < 0.f) || (fTransfer > 1.f)) return;		
		m_fPowerTransfer = fTransfer;
	}
	
	float GetPowerTransfer() {
		return m_fPowerTransfer;
	}
	
	boolean IsAWD() {
		if (m_fPowerTransfer > 0.f && m_fPowerTransfer < 1.f)
			return true;
		else
			return false;
	}
	
	/**
	 * Gearbox parameters are refreshed after the engine's max RPM changes.
	 */
	void SetMaxRPM(float fMaxRPM) {
		m_Engine.SetMaxRPM(fMaxRPM);	
		m_Gearbox.UpdateMaxRPMParams();
	}
	
	void SetMaxRPMHud(float fMaxHUDRPM) {
		m_Engine.SetMaxHUDRPM(fMaxHUDRPM);	
	}
	
	// special FX for tow trucks
	void StartTowFX() {
	}
	
	void StopTowFX() {
	}
	
	void ExpiratoryFX() {
	}
	
	void HUDUpdateSpeed(float fSpeed) {
	}
	
	void FXBacklightFlare() {
	}	
	void FXBacklightFlareOff() {
	}
	
	void FXReverseLightFlare() {
	}	
	void FXReverseLightFlareOff() {
	}	
	
	// Overridden in subclasses
	void SetDriverFrame(float fTurn) {
	}
	boolean CheckIsWheelOnTrack(int wheel) {
		return true;
	}
	RaceDriver GetDriver() {
		return null;
	}
	protected void Respawn() {
	}
	
	void RespawnImmediately() {
	}
	void RespawnDelayed() {
	}
	
	void SetWheelResistanceSurfaceCoeff(float fCoeff) {
		for(int i=0;i<SurfaceDescription.m_afWheelResistanceSurfaceCoeff.length;i++) 
			SurfaceDescription.m_afWheelResistanceSurfaceCoeff[i] = fCoeff;
	}
	
	void SetTyresType(int iTyreType) {
		for(int wheel=0;wheel<4;wheel++) {
			m_aPhysicsWheels[wheel].SetTyreType(iTyreType);
		}
	}	
	
	int GetTyresType() {
		return m_aPhysicsWheels[0].GetTyreType();
	}	
	
	/**
	 * Same mapping as brake strength, with a range of 0.3: 0 gives 0.7, 0.5 gives 1, 1 gives 1.3.
	 * Values outside 0..1 are ignored.
	 */
	void SetSteering(float fSteering) {
		if ((fSteering < 0.f) || (fSteering > 1.f)) return;		
		m_fSteering = 1.f + (fSteering - 0.5f) * 2.f * m_fMaxSteeringDevVal;
	}
	
	float GetSteering() { return (m_fSteering - 1.f) / 2.f / m_fMaxSteeringDevVal + 0.5f; };
	
	// HELPER:: gear low/AWD flags etc
	private boolean m_bGearLow = false;
	private float m_fLowGearMult = 1.f;
	/**
	 * Low range multiplies friction by 4 and the transport ratio by 5, and caps RPM at 5000;
	 * turning it off restores 1, 1 and 0.
	 */
	private float N_LOW_GEAR_MULT = 4.f;
	private float N_TRANSPORT_RATIO_MUL = 5.f;
	private int N_MAX_RPM_RESTRICTION = 5000;
	private boolean m_bGearLowFault = false;
	
	static String m_sGearLowOnSound  = "Data\\sounds\\engine\\gear_low_on.wav";
	static String m_sGearLowOffSound  = "Data\\sounds\\engine\\gear_low_off.wav";
	static String m_sGearLowFaultSound  = "Data\\sounds\\engine\\gear_low_fault.wav";
	
	static String m_sAWDOnSound  = "Data\\sounds\\engine\\AWD_on.wav";
	static String m_sAWDOffSound  = "Data\\sounds\\engine\\AWD_off.wav";
	static String m_sAWDFaultSound  = "Data\\sounds\\engine\\AWD_fault.wav";

	int m_GearLowTextIndex = 0;
	/**
	 * Read-and-clear: returns the last message code (1 low off, 2 low on, 3 low fault, 4 AWD
	 * fault, 5 AWD on, 6 AWD off) and resets it to 0.
	 */
	int GetGearLowTextIndex() 
	{
		int index = this.m_GearLowTextIndex;
		m_GearLowTextIndex = 0;
		return index;
	}
	
	/**
	 * Engaging low range is refused with a fault sound above gear 1 or without AWD; disengaging
	 * has no checks.
	 */
	void SetGearLow(boolean bLowGear) {
		if (m_bGearLow != bLowGear) {		
			if (bLowGear) {
				if (GetCurrentGear() > 1)	{
					m_bGearLowFault = true;
					GameObject.PlaySound2D(m_sGearLowFaultSound, false);			
					m_GearLowTextIndex = 3;
					return;
				}
				
				if (!IsAWD()) {
					m_bGearLowFault = true;
					GameObject.PlaySound2D(m_sGearLowFaultSound, false);			
					m_GearLowTextIndex = 3;
					return;
				}
			}
			
			m_bGearLow = bLowGear;
			if (m_bGearLow) {
				m_fLowGearMult = N_LOW_GEAR_MULT;
				GetEngine().SetMaxRPMRestriction(N_MAX_RPM_RESTRICTION);
				GetGearbox().SetTransportRatioMult(N_TRANSPORT_RATIO_MUL);
				GetGearbox().SetGearLow(m_bGearLow);
				GameObject.PlaySound2D(m_sGearLowOnSound, false);
				m_GearLowTextIndex = 2;
			} else {
				m_fLowGearMult = 1.f;
				GetEngine().SetMaxRPMRestriction(0);
				GetGearbox().SetTransportRatioMult(1.f);
				GetGearbox().SetGearLow(m_bGearLow);
				GameObject.PlaySound2D(m_sGearLowOffSound, false);	
				m_GearLowTextIndex = 1;
			}
		}
	}

	boolean IsGearLow() { return m_bGearLow; }		
	
	boolean AllowSwitchAWD() {
		if (GetCurrentGear() != 0)
			return false;
		else 
			return true;
	}
	
	/**
	 * Switching is allowed only at gear 0. Turning AWD off first leaves low range, since low range
	 * requires AWD, and then sets rear drive.
	 */
	void SetAWD(boolean bAllWheelsDrive) {
		if (!AllowSwitchAWD()) {
			GameObject.PlaySound2D(m_sAWDFaultSound, false);			
			m_GearLowTextIndex = 4;
			return;
		}
		
		if (bAllWheelsDrive) {
			SetPowerTransfer(0.5f);
			GameObject.PlaySound2D(m_sAWDOnSound, false);			
			m_GearLowTextIndex = 5;
		} else {
			if (IsGearLow()) {
				SetGearLow(false);	
			}
			
			SetPowerTransfer(0.f);
			GameObject.PlaySound2D(m_sAWDOffSound, false);			
			m_GearLowTextIndex = 6;
		}
	}	
	
	// FRICTION COEFFICIENTS
	void SetFrictionModifier(float fModifierVal) {
		m_fFrictionModifier = fModifierVal;
	}	
	/**
	 * Friction setting times the low-range multiplier (1 or 4).
	 */
	float GetFrictionModifier() { 		
		return m_fFrictionModifier * m_fLowGearMult;
	}
	
	void SetBrakesEfficiency(float fEfficiency) {
		m_fBrakesEfficiency = fEfficiency;
	}
	
	// clutch
	void SetGearChangeTime(float fGearChangeTime) {
		m_Gearbox.SetGearChangeTime(fGearChangeTime);
	}	
	
	void DamageGearbox() { m_Gearbox.DamageGearbox(); }
	
	void InstallSpacers() {
		SetWheelsXShift(_SPACERS_VALUE);
	}
	
	void DeinstallSpacers() {
		SetWheelsXShift(0.f);
	}
	
	void TurnOffEngine() {
	}
	
	void TurnOnEngine() {
	}	
	
	// Load/save functions
	public void SGLoadChunk(FileChunk cParentFC) {
		// Reads nothing unless the chunk ID matches. The read order must match SGSaveChunk field
		// for field, including the second copies of front wheel turn and body velocities. The
		// chunk is deleted in both paths.
		FileChunk.Log("[WV_Vehicle.SGLoadChunk]\n");
		
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if (cFC.GetID() == EXRSGChunks._CHK_WV_VEHICLE) {
			super.SGLoadChunk(cFC);
			
			m_Engine = (WV_Engine) cFC.LoadObjectRef();
			m_Gearbox = (WV_GearboxAndClutch) cFC.LoadObjectRef();
			m_fAvgWheelVelocity = cFC.LoadFloat();
			m_fAvgWheelSpeed = cFC.LoadFloat();
			m_nWheelsOnGround = cFC.LoadInt();
			m_fCurrentWheelsAngle = cFC.LoadFloat();
			m_fCarBodyVelocityAlong = cFC.LoadFloat();
			m_fCarBodyVelocityPerp = cFC.LoadFloat();
			m_fInputFwd = cFC.LoadFloat();
			m_fInputBwd = cFC.LoadFloat();
			m_fInputTurn = cFC.LoadFloat();
			m_bInputHandBrake = cFC.LoadBool();
			m_bInputTurnLeft = cFC.LoadBool();
			m_bInputTurnRight = cFC.LoadBool();
			m_fCurrentFrontWheelTurn = cFC.LoadFloat();
			for (int i=0;i<m_afEngineRPM.length;i++) m_afEngineRPM[i] = cFC.LoadFloat();
			m_iCurrRPMTabPos = cFC.LoadInt();
			m_fPreviousRPMSmooth = cFC.LoadFloat();
			m_fCurrentRPMSmooth = cFC.LoadFloat();
			m_bAutoBrake = cFC.LoadBool();
			m_bStopCar = cFC.LoadBool();
			m_fLastInterval = cFC.LoadFloat();
			m_fCurrentFrontWheelTurn = cFC.LoadFloat();
			m_fCarBodyVelocityAlong = cFC.LoadFloat();
			m_fCarBodyVelocityPerp = cFC.LoadFloat();
			
			// A stored size of 0 or less leaves the axle ratio array null.
			int iSize = cFC.LoadInt();
			if (iSize > 0) {
				m_afAxleDifferentialRatio = new float [iSize];
				for (int i=0;i<iSize;i++) m_afAxleDifferentialRatio[i] = cFC.LoadFloat();							
			}
			else
				m_afAxleDifferentialRatio = null;				

			m_fCentralDifferentialRatio = cFC.LoadFloat();	
			for (int i=0;i<4;i++) m_afWeightTransferForces[i] = cFC.LoadFloat();
			m_fLastTurnPressTime = cFC.LoadFloat(); 
			m_fLastBrakePressTime = cFC.LoadFloat();
			m_fPowerTransfer = cFC.LoadFloat();
			m_fSteering = cFC.LoadFloat();
			m_fBrakeStrength = cFC.LoadFloat();
			m_fBrakeBalance = cFC.LoadFloat();
			m_fFrictionModifier = cFC.LoadFloat();
			m_fLowGearMult = cFC.LoadFloat();
			m_fBrakesEfficiency = cFC.LoadFloat();
			m_fDistOnTarmac = cFC.LoadFloat();
			m_fDistOnNonTarmac = cFC.LoadFloat();
			m_fDistBrakingOnTarmac = cFC.LoadFloat();
			m_fDistBrakingOnNonTarmac = cFC.LoadFloat();
			m_fLastDistOnTarmac = cFC.LoadFloat();
			m_fLastDistOnNonTarmac = cFC.LoadFloat();

			for (int wheel=0;wheel<4;wheel++) {
				m_fDistSlidingOnTarmac[wheel] = cFC.LoadFloat();
				m_fDistSlidingOnNonTarmac[wheel] = cFC.LoadFloat();
			}
			
			m_iDifferType = cFC.LoadInt();
			m_fAccelMaxVal = cFC.LoadFloat();
			m_fBrakeMaxVal = cFC.LoadFloat();
			m_fTurnLeftMaxVal = cFC.LoadFloat();
			m_fTurnRightMaxVal = cFC.LoadFloat();

			for (int wheel=0;wheel<4;wheel++) {
				m_avRelativeWheelsSpeed[wheel] = cFC.LoadVector();
			}
			m_fLastHiRPM = cFC.LoadFloat();
			m_bHiRPM = cFC.LoadBool();
			m_bHasStopped = cFC.LoadBool();
			
			m_bPhysicsArcade = cFC.LoadBool();
		}
		cFC.delete();
	}  
	
	/**
	 * Write order defines the save format that SGLoadChunk reads back; add or move fields in both
	 * together.
	 */
	public void SGSaveChunk(FileChunk cFCParent) {
		FileChunk.Log("[WV_Vehicle.SGSaveChunk]\n");
		
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_WV_VEHICLE,cFCParent);
		super.SGSaveChunk(cFC);
		cFC.SaveObjectRef(m_Engine);
	    cFC.SaveObjectRef(m_Gearbox);
	    cFC.SaveFloat(m_fAvgWheelVelocity);
	    cFC.SaveFloat(m_fAvgWheelSpeed);
	    cFC.SaveInt(m_nWheelsOnGround);
	    cFC.SaveFloat(m_fCurrentWheelsAngle);
	    cFC.SaveFloat(m_fCarBodyVelocityAlong);
	    cFC.SaveFloat(m_fCarBodyVelocityPerp);
	    cFC.SaveFloat(m_fInputFwd);
	    cFC.SaveFloat(m_fInputBwd);
	    cFC.SaveFloat(m_fInputTurn);
	    cFC.SaveBool(m_bInputHandBrake);
	    cFC.SaveBool(m_bInputTurnLeft);
	    cFC.SaveBool(m_bInputTurnRight);
	    cFC.SaveFloat(m_fCurrentFrontWheelTurn);
	    for (int i=0;i<m_afEngineRPM.length;i++) cFC.SaveFloat(m_afEngineRPM[i]);
	    cFC.SaveInt(m_iCurrRPMTabPos);
	    cFC.SaveFloat(m_fPreviousRPMSmooth);
	    cFC.SaveFloat(m_fCurrentRPMSmooth);
	    cFC.SaveBool(m_bAutoBrake);
	    cFC.SaveBool(m_bStopCar);
	    cFC.SaveFloat(m_fLastInterval);
	    cFC.SaveFloat(m_fCurrentFrontWheelTurn);
	    cFC.SaveFloat(m_fCarBodyVelocityAlong);
	    cFC.SaveFloat(m_fCarBodyVelocityPerp);
	    cFC.SaveInt(m_afAxleDifferentialRatio.length);
	    for (int i=0;i<m_afAxleDifferentialRatio.length;i++) cFC.SaveFloat(m_afAxleDifferentialRatio[i]);
	    cFC.SaveFloat(m_fCentralDifferentialRatio);
	    for (int i=0;i<4;i++) cFC.SaveFloat(m_afWeightTransferForces[i]);
	    cFC.SaveFloat(m_fLastTurnPressTime); 
	    cFC.SaveFloat(m_fLastBrakePressTime);
	    cFC.SaveFloat(m_fPowerTransfer);
	    cFC.SaveFloat(m_fSteering);
	    cFC.SaveFloat(m_fBrakeStrength);
	    cFC.SaveFloat(m_fBrakeBalance);
	    cFC.SaveFloat(m_fFrictionModifier);
	    cFC.SaveFloat(m_fLowGearMult);
	    cFC.SaveFloat(m_fBrakesEfficiency);
	    cFC.SaveFloat(m_fDistOnTarmac);
	    cFC.SaveFloat(m_fDistOnNonTarmac);
	    cFC.SaveFloat(m_fDistBrakingOnTarmac);
	    cFC.SaveFloat(m_fDistBrakingOnNonTarmac);
	    cFC.SaveFloat(m_fLastDistOnTarmac);
	    cFC.SaveFloat(m_fLastDistOnNonTarmac);

	    for (int wheel=0;wheel<4;wheel++) {
	    	cFC.SaveFloat(m_fDistSlidingOnTarmac[wheel]);
	    	cFC.SaveFloat(m_fDistSlidingOnNonTarmac[wheel]);
	    }
	    cFC.SaveInt(m_iDifferType);
	    cFC.SaveFloat(m_fAccelMaxVal);
	    cFC.SaveFloat(m_fBrakeMaxVal);
	    cFC.SaveFloat(m_fTurnLeftMaxVal);
	    cFC.SaveFloat(m_fTurnRightMaxVal);

	    for (int wheel=0;wheel<4;wheel++) {
	    	cFC.SaveVector(m_avRelativeWheelsSpeed[wheel]);
	    }
	    
	    cFC.SaveFloat(m_fLastHiRPM);
	    cFC.SaveBool(m_bHiRPM);
	    cFC.SaveBool(m_bHasStopped);
	    cFC.SaveBool(m_bPhysicsArcade);
		cFC.delete();
	}
	
	/**
	 * After a load it clears transient steering and timing flags, takes the current position as
	 * the distance origin and rebuilds the curves, which are not saved. It reapplies the arcade
	 * settings and snapshots the distances so the Diff getters start at zero.
	 */
	public void SGUpdate() {
		super.SGUpdate();	
		
		m_bDontAddAngSpeed = false;
		_fPrevTurnRight = 0.0f;
		_fPrevTurnLeft = 0.0f;
		m_bMeasuringAccel = false;
		m_vLastCarPos.Set(GetPosition());		
		
		CreateCurves();
		
		// recalculate
		SetPhysicsArcade(m_bPhysicsArcade);
		
		UpdateLastDist();
	}

	/**
	 * Caps applied to later pedal and steering inputs by Accelerate, Brake, TurnLeft and
	 * TurnRight.
	 */
	public void SetAccelMaxVal(float fVal) { m_fAccelMaxVal = fVal; }
	public void SetBrakeMaxVal(float fVal) { m_fBrakeMaxVal = fVal; }
	public void SetTurnLeftMaxVal(float fVal) { m_fTurnLeftMaxVal = fVal; }
	public void SetTurnRightMaxVal(float fVal) { m_fTurnRightMaxVal = fVal; }
}
