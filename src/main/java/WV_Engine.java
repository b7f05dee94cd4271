/**
 * Simulates a car engine's crankshaft each tick and derives RPM, load, temperature, turbo pressure
 * and ignition state from it. Update blends the normal and sport torque curves at the normalized
 * RPM and subtracts friction and any drive resistance added through AddTractionTorque since the
 * last tick. It then integrates angular speed against the crankshaft and wheel inertia and records
 * a smoothed load in a small ring buffer. UpdateTemperature and UpdateTurbo are separate per-tick
 * steps that read the resulting RPM. TurnOff, TurnOn and the scheduled Ignition callback switch
 * the throttle and RPM floors between running and stopped values. SGSaveChunk and SGLoadChunk
 * persist the state in chunk 1009.
 */
public class WV_Engine extends GameObject
{
	static final float _MIN_RPM		= 1000.f;
	float m_fMinRPM					= _MIN_RPM;
	float m_fMaxRPM					= 8000.f;
	float m_fMaxHUDRPM				= 8000.f;
	/**
	 * Not constant despite its name: TurnOff sets it to 0 and Ignition restores 0.1, so the
	 * throttle floor in Update and GetTorque follows the engine state.
	 */
	float _MIN_THROTTLE				= 0.1f;
	float _MAX_THROTTLE				= 1.f;

	private float m_fCrankshaftMass 		= 20.f;			//	кг
	private float m_fCrankshaftRadius 		= 10.f;			//	см
	/**
	 * Moment of inertia m·r²/2, with the radius turned from centimetres to metres; for 20 kg and
	 * 10 cm this is 20·0.1·0.1/2 = 0.1.
	 */
	private float m_fCrankshaftInertia		= m_fCrankshaftMass * m_fCrankshaftRadius * 0.01f * m_fCrankshaftRadius * 0.01f / 2.f;
	private float m_fWheelsInertia			= 0.f;

	/**
	 * These two factors are reciprocals (their product is about 1), so angular speed and RPM
	 * convert in both directions.
	 */
	static float _ANG_SPEED_TO_RPM		= 9.549296f;
	static float _RPM_TO_ANG_SPEED		= 0.10471976f;
	float m_fThrottle					= _MIN_THROTTLE;
	float m_fThrottleNoTC				= _MIN_THROTTLE;
	/**
	 * The engine starts at the idle floor rather than at zero.
	 */
	float m_fAngSpeed					= m_fMinRPM * _RPM_TO_ANG_SPEED;
	float m_fCurrRealTorque				= 0.f;
	float m_fDriveResistanceTorque		= 0.f;
	float m_fPower						= 0.f;

	Curve m_CurveTorqueNormal			= null;
	Curve m_CurveTorqueSport			= null;
	Curve m_CurveTorqueCoeff			= null;
	float m_fEngineSport				= 0.5f;
	/**
	 * Recomputed by SetPower and SetConstPower into the range 1..m_fMaxTorqueCoeff.
	 */
	float m_fTorqueCoeff				= 2.f;		// Коэфициент для расчета крутящего момента при вращении коленвала
	float m_fMaxTorqueCoeff				= 5.f;
	float m_fMaxPower					= 1000.f;
	float m_fMinPower					= 0.f;

	Curve m_CurveEngineResistanceCoeff	= null;

	/**
	 * Any value of 0 or below means no fixed RPM; Update only forces RPM when it is positive.
	 */
	float m_fConstRPM					= -1.f;
	float _MAX_TORQUE_FOR_LOAD			= 600.f;
	float m_fTemperature				= HUDRotometer._DEF_TEMPERATURE;

	boolean m_bConstPower				= false;

	boolean m_bTurbo					= false;
	boolean m_bTurnedOff				= false;

	boolean m_bCalculateNewAngleSpeed	= true;

	String m_sEngineTurnOnSound 		= "Data/Sounds/Engine/ignition/car_ignition_01";
	String m_sTryEngineTurnOnSound		= "Data/Sounds/Engine/ignition/car_ignition_03";
	float m_fLastTurnOnEngineTime		= 0;

	float m_fResistanceCoeff			= 1;
	float m_fMinResistanceCoeffDev		= 0.2f;
	float m_fMaxResistanceCoeffDev		= 0.1f;

	float _LOAD_COEFF					= 0.2f;
	/**
	 * Ring buffer of smoothed load samples; only the first m_iCurrMaxLoadTableSize entries are
	 * read or written by Update and GetLoad.
	 */
	float [] m_fLoad					= {0,0,0,0};
	int m_iCurrMaxLoadTableSize			= 2;
	int m_iLoadTableNdx					= 0;
	Curve m_curveLoad					= null;

	int m_nMaxRPMRestriction			= 0;

	void SetMaxRPMRestriction(int MaxRPMRestriction) {m_nMaxRPMRestriction = MaxRPMRestriction;}

	void SetMaxRPM(float fRPM){m_fMaxRPM = fRPM;}
	float GetMaxRPM(boolean restrictedRPM) {return !restrictedRPM ? m_fMaxRPM : GetMaxRPM();}

	/**
	 * A restriction of 0 means none, and a restriction above the max has no effect; with max 8000
	 * and restriction 6000 the result is 6000.
	 */
	float GetMaxRPM()										// function for real max gameplay RPM (m_fMaxHUDRPM for UI тахометра)
	{
		if(m_nMaxRPMRestriction == 0)
			return m_fMaxRPM;

		if(m_nMaxRPMRestriction > m_fMaxRPM)
			return m_fMaxRPM;

		return m_nMaxRPMRestriction;
	}

	void SetMaxHUDRPM(float fHUDRPM)
	{
		m_fMaxHUDRPM = fHUDRPM;
	}
	float GetMaxHUDRPM()
	{
		return m_fMaxHUDRPM;
	}

	void SetPower(float fPower)
	{
		// After SetConstPower every call here is ignored, because nothing in this class clears
		// m_bConstPower.
		if (m_bConstPower) { return;}
		if (fPower > m_fMaxPower) {fPower = m_fMaxPower;}
		if (fPower < m_fMinPower) {fPower = m_fMinPower;}
		m_fPower = fPower;
		// m_CurveTorqueCoeff must be set before this call; a curve value of 0.5 with max
		// coefficient 5 gives 1 + 4·0.5 = 3.
		m_fTorqueCoeff = 1 + (m_fMaxTorqueCoeff - 1) * m_CurveTorqueCoeff.Eval(fPower, 0);
	}

	void SetConstPower(float fPower)
	{
		m_bConstPower = true;
		if (fPower > m_fMaxPower) {fPower = m_fMaxPower;}
		if (fPower < m_fMinPower) {fPower = m_fMinPower;}
		m_fPower = fPower;
		m_fTorqueCoeff = 1 + (m_fMaxTorqueCoeff - 1) * m_CurveTorqueCoeff.Eval(fPower, 0);
	}

	float GetPower(){return m_fPower;}

	void SetSport(float fSport){m_fEngineSport = fSport;}
	float GetSport(){return m_fEngineSport;}

	void SetCrankShaftMass(float fMass)
	{
		m_fCrankshaftMass = fMass;
		// Inertia is cached, so both crankshaft setters recompute it from the current mass and
		// radius.
		m_fCrankshaftInertia =  m_fCrankshaftMass * m_fCrankshaftRadius * 0.01f * m_fCrankshaftRadius * 0.01f / 2;
	}

	void SetWheelsInertia(float fInertia)
	{
		m_fWheelsInertia = fInertia;
	}

	void SetCrankShaftRadius(float fRadius)
	{
		m_fCrankshaftRadius = fRadius;
		m_fCrankshaftInertia =  m_fCrankshaftMass * m_fCrankshaftRadius * 0.01f * m_fCrankshaftRadius * 0.01f / 2;
	}

	void SetThrottle(float fThrottle)
	{
		m_fThrottle = fThrottle;
	}

	float GetThrottle()
	{
		return m_fThrottle;
	}

	void SetThrottleNoTC(float fThrottle)
	{
		m_fThrottleNoTC = fThrottle;
	}

	float GetThrottleNoTC()
	{
		return m_fThrottleNoTC;
	}

	void AddTractionTorque(float fTorque) 
	{
		// Contributions add up until the next Update, which consumes the sum and zeroes it, so
		// callers must add resistance before each tick.
		m_fDriveResistanceTorque += fTorque;
	}

	float GetTractionTorque()
	{
		return m_fDriveResistanceTorque;
	}

	void SetGearRatioResistances(float fResistancesCoeff)
	{
		// Out-of-range input leaves the previous coefficient unchanged.
		if (fResistancesCoeff < 0 || fResistancesCoeff > 1)
		{
			// Critical error
			return;
		}

		if (fResistancesCoeff < 0.5f)
		{
			// Maps 0..0.5 linearly onto 0.8..1 with the default deviation; for example 0.25 gives
			// 1 + (−0.25)·2·0.2 = 0.9.
			m_fResistanceCoeff = 1 + (fResistancesCoeff - 0.5f)* 2 * m_fMinResistanceCoeffDev;
		}
		else if (fResistancesCoeff == 0.5f)
		{
			m_fResistanceCoeff = 1;
		}
		else if (fResistancesCoeff > 0.5f)
		{
			// Maps 0.5..1 onto 1..1.1 with the default deviation; 1 gives 1 + 0.5·2·0.1 = 1.1.
			m_fResistanceCoeff = 1 + (fResistancesCoeff - 0.5f)* 2 * m_fMaxResistanceCoeffDev;
		}
		
	}

	void Update(float fInterval)
	{
		float fThrottle = m_fThrottle;

		// Clamps a local copy only, so the stored throttle keeps whatever value the caller set.
		if (fThrottle < _MIN_THROTTLE){fThrottle = _MIN_THROTTLE;}
		if (fThrottle > _MAX_THROTTLE){fThrottle = _MAX_THROTTLE;}

		//	Вычислить момент, который крутит коленвал
		float fRPM = m_fAngSpeed * _ANG_SPEED_TO_RPM;
		// Normalizes against the fixed _MIN_RPM, not m_fMinRPM, so the curves see the same axis
		// even while the engine is off; at 4500 RPM with max 8000, (4500 − 1000)/7000 = 0.5.
		float fRPMNormalized = (fRPM - _MIN_RPM) / (GetMaxRPM() - _MIN_RPM);
		// Linear blend by sport factor: 0 uses only the normal curve and 1 uses only the sport
		// curve.
		float fCurvesValue = m_CurveTorqueNormal.Eval(fRPMNormalized, 0) * (1 - m_fEngineSport) + 
							m_CurveTorqueSport.Eval(fRPMNormalized, 0) * m_fEngineSport;
		float fTorque = fCurvesValue * m_fTorqueCoeff;
		if (!m_bTurbo) { fTorque *= 0.9f;}
		// Friction below is still computed from the curve value, so a stopped engine keeps
		// decelerating.
		if (m_bTurnedOff) {fTorque = 0;}

		//	Вычислить момент трения движка
		float fEngineResistanceTorque = fCurvesValue * m_CurveEngineResistanceCoeff.Eval(fRPMNormalized, 0);

		//	Вычислить настоящий момент с учетом ключа дросселя
		float fCurrTorque = fThrottle * fTorque;
		
		// Вычислить настоящий момент, который вращает коленвал
		m_fCurrRealTorque = fCurrTorque - fEngineResistanceTorque - m_fDriveResistanceTorque * m_fResistanceCoeff;

		// получить значение нагрузки
		float fNewLoad = (m_fDriveResistanceTorque * m_fResistanceCoeff + fEngineResistanceTorque) / fCurrTorque;
		// и отмаппить его по кривой на дискретное значение
		fNewLoad = m_curveLoad.Eval(fNewLoad, 0);
		// дополнительно учесть значение нажатия педали
		fNewLoad *= m_fThrottleNoTC;
		// выполнить интерполяцию
		float fCurrLoad = GetLoad();
		// Moves 20% of the way from the current peak load toward the new sample; a peak of 0.5 and
		// a new load of 1 store 0.6 in the current slot.
		m_fLoad[m_iLoadTableNdx++] = fCurrLoad + (fNewLoad - fCurrLoad) * _LOAD_COEFF;

		// Wraps the write index so the active slots are overwritten in turn.
		if (m_iLoadTableNdx >= m_iCurrMaxLoadTableSize)
		{
			m_iLoadTableNdx = 0;
		}

		if (m_bCalculateNewAngleSpeed)
		{
			//	Вычислить угловое ускорение коленвала
			float fAngAccel = m_fCurrRealTorque / (m_fCrankshaftInertia + m_fWheelsInertia);

			//	Вычислить скорость вращения коленвала
			m_fAngSpeed += fAngAccel * fInterval;

			// The floor is m_fMinRPM, so it is 0 while the engine is off and idle RPM once
			// Ignition has run.
			if (m_fAngSpeed < m_fMinRPM * _RPM_TO_ANG_SPEED) {m_fAngSpeed = m_fMinRPM * _RPM_TO_ANG_SPEED;}
			if (m_fAngSpeed > GetMaxRPM() * _RPM_TO_ANG_SPEED) {m_fAngSpeed  = GetMaxRPM() * _RPM_TO_ANG_SPEED;}
		}
		else
		{
			// Skipping integration lasts only one tick: the flag set through
			// CalculateNewAngleSpeed(false) is re-armed here.
			m_bCalculateNewAngleSpeed = true;
		}

		// Сбросить трение
		m_fDriveResistanceTorque = 0;

		// Если есть постоянные обороты, то установить их
		if (m_fConstRPM > 0)
		{
			// Runs after integration, so a fixed RPM overrides whatever the physics step produced.
			SetRPM(m_fConstRPM);
		}
	}

	float GetRPM()
	{
		return m_fAngSpeed * _ANG_SPEED_TO_RPM;
	}

	float GetAngSpeed()
	{
		return m_fAngSpeed;
	}

	void SetAngSpeed(float fSpeed)
	{
		// Routed through SetRPM so the same min/max clamping applies.
		SetRPM(fSpeed * _ANG_SPEED_TO_RPM);
	}

	void SetRPM(float fRPM)
	{
		if (fRPM > GetMaxRPM()) {fRPM = GetMaxRPM(); } 
		else if (fRPM < m_fMinRPM) { fRPM = m_fMinRPM; }

		m_fAngSpeed = fRPM * _RPM_TO_ANG_SPEED;
	}

	float GetRealTorque() 
	{
		return m_fCurrRealTorque;
	}

	float GetTorque() 
	{ 
		float fThrottle = m_fThrottle;

		if (fThrottle < _MIN_THROTTLE){fThrottle = _MIN_THROTTLE;}
		if (fThrottle > _MAX_THROTTLE){fThrottle = _MAX_THROTTLE;}

		// Uses the same clamped throttle and curve blend as Update, but without the non-turbo 0.9
		// factor or the turned-off zeroing.
		return fThrottle * GetMaximumTorque();
	}

	float GetMaximumTorque() 
	{ 
		float fRPM = m_fAngSpeed * _ANG_SPEED_TO_RPM;
		float fRPMNormalized = (fRPM - _MIN_RPM) / (GetMaxRPM() - _MIN_RPM);
		float fTorque = (m_CurveTorqueNormal.Eval(fRPMNormalized, 0) * (1 - m_fEngineSport) + 
						 m_CurveTorqueSport.Eval(fRPMNormalized, 0) * m_fEngineSport) * m_fTorqueCoeff;
		return fTorque;
	}

	void SetTorqueCurves(Curve torqueNormal, Curve torqueSport, Curve torqueCoeff)
	{
		m_CurveTorqueNormal = torqueNormal;
		m_CurveTorqueSport = torqueSport;
		m_CurveTorqueCoeff = torqueCoeff;
	}

	void SetLoadCurve(Curve curveLoad)
	{
		m_curveLoad = curveLoad;
	}

	void SetEngineResistanceCurve(Curve resistance)
	{
		m_CurveEngineResistanceCoeff = resistance;
	}

	void Reset()
	{
		m_fThrottle = _MIN_THROTTLE;
		// Sets angular speed to 0 but leaves load history, temperature and turbo state as they
		// are; the next integrating Update raises it back to m_fMinRPM.
		m_fAngSpeed = 0;
		m_fCurrRealTorque = 0;
		m_fDriveResistanceTorque = 0;
	}

	void SetConstRPM(float fRPM)
	{
		m_fConstRPM = fRPM;
	}

	float GetLoad() 
	{
		// Starting at 0 means negative samples never lower the result, and the peak is 0 when all
		// active slots are 0 or below.
		float fMax = 0;
		for (int i = 0; i < m_iCurrMaxLoadTableSize; ++i)
		{
			if (m_fLoad[i] > fMax)
			{
				fMax = m_fLoad[i];
			}
		}

		return fMax;
	}

	void SetLoadTableSize(int iSize)
	{
		if (iSize == m_iCurrMaxLoadTableSize)
		{
			return;
		}

		// The array only grows; a smaller size keeps the old array and its values, and only the
		// active count shrinks.
		if (iSize > m_fLoad.length)
		{
			m_fLoad = new float[iSize];
		}

		m_iCurrMaxLoadTableSize = iSize;
		// Writing restarts at slot 0 whenever the size changes.
		m_iLoadTableNdx = 0;
	}

	float _MIN_COOLING_FROM_MOVE = 0;
	float _MAX_COOLING_FROM_MOVE = 10;
	float _MAX_CAR_SPEED_TO_COOL = 100;
	float _MIN_HEATING_BY_ENGINE = 20;
	float _MAX_HEATING_BY_ENGINE = 40;
	void UpdateTemperature(float fPeriod, float fCooling, float fCarSpeed)
	{
		// Нагрев от двигателя
		float fEngineHeating = (GetRPM() - m_fMinRPM) / (GetMaxRPM() - m_fMinRPM) * 
			(_MAX_HEATING_BY_ENGINE - _MIN_HEATING_BY_ENGINE) + _MIN_HEATING_BY_ENGINE;
		// Остывание от стороннего холодильника
		// Остывание от движения
		float fMoveCooling = fCarSpeed / _MAX_CAR_SPEED_TO_COOL * _MAX_COOLING_FROM_MOVE;
		// Cooling from movement saturates at 10 once the car speed reaches 100.
		if (fMoveCooling > _MAX_COOLING_FROM_MOVE) {fMoveCooling = _MAX_COOLING_FROM_MOVE;}
		// Изменения температуры
		m_fTemperature += (fEngineHeating - fMoveCooling - fCooling) * fPeriod / 60.f;
		if (m_fTemperature < HUDRotometer._DEF_TEMPERATURE){m_fTemperature = HUDRotometer._DEF_TEMPERATURE;}
		if (m_fTemperature > HUDRotometer._MAX_TEMPERATURE) {m_fTemperature = HUDRotometer._MAX_TEMPERATURE;}
	}

	float GetTemperature() 
	{ 
		return m_fTemperature;
	}

	float m_fBarCoeff					= 1;
	float m_fCurrentPressure			= 0;
	Curve m_MaxPressureCurve			= null;
	Curve m_PressureIncreaseCurve	= null;
	float m_fPressureDecreaseSpeed	= 1;

	boolean m_bBlowOff						= false;
	float m_fPressureToBlowOff				= 0;


	void SetTurbo(boolean bTurbo)
	{
		m_bTurbo = bTurbo;
	}

	void SetTurboCurves(Curve maxPressureCurve, Curve pressureIncreaseCurve)
	{
		m_MaxPressureCurve = maxPressureCurve;
		m_PressureIncreaseCurve = pressureIncreaseCurve;
	}

	 void UpdateTurbo(float fThrottle)
	 {
		 if (!m_bTurbo){return;}

		 float fRPM = GetRPM();
		 // сколько может выдавить турбина
		 float fNewPressure = m_MaxPressureCurve.Eval(fThrottle, 0);

		 if (fNewPressure < 0) {fNewPressure = 0;}
		 if (fNewPressure > 1) {fNewPressure = 1;}

		 if (fRPM < 1100){fNewPressure = 0;}

		 float fOldPressure = m_fCurrentPressure;

		 if (m_fCurrentPressure < fNewPressure)
		 {
			 // достичь максимальное давление не сразу, а с ускорением
			 float fInc = m_PressureIncreaseCurve.Eval(fRPM, 0);
			 // A rise is limited per call by the RPM-dependent increase curve; from 0 toward 0.8
			 // with an increment of 0.1 the target becomes 0.1.
			 if (fNewPressure - m_fCurrentPressure >= fInc)
			 {
				 fNewPressure = m_fCurrentPressure + fInc;
			 }

			 if (fNewPressure > 1) {fNewPressure = 1;}
		 }
		 else if (m_fCurrentPressure > fNewPressure)
		 {
			 // сбросить давление не сразу, а до заданной величины
			 if (m_fCurrentPressure - fNewPressure > m_fPressureDecreaseSpeed)
			 {
				 // A fall is limited per call to m_fPressureDecreaseSpeed.
				 fNewPressure = m_fCurrentPressure - m_fPressureDecreaseSpeed;
			 }

			 if (fNewPressure < 0) {fNewPressure = 0;}
		 }

		 // плавно изменить давление
		 m_fCurrentPressure += (fNewPressure - m_fCurrentPressure) * 0.15f;

		 // посчитать максимальное давление
		 if (m_fCurrentPressure > 0.2f)
		 {
			 // Keeps the highest pressure seen above 0.2 until GetBlowOffValue consumes it.
			 if (m_fPressureToBlowOff < m_fCurrentPressure)
			 {
				 m_fPressureToBlowOff = m_fCurrentPressure;
			 }
		 }
		 
		 // если переключиться, спустить давление
		 if (m_fCurrentPressure < 0.2f)
		 {
			 // Dropping below 0.2 after a recorded peak raises the blow-off flag, and it stays
			 // raised on later calls until the peak is consumed.
			 if (m_fPressureToBlowOff > 0)
			 {
				 m_bBlowOff = true;
			 }
			 else
			 {
				 m_bBlowOff = false;
			 }
		 }
		 else
		 {
			 m_bBlowOff = false;
		 }
	 }

	 float GetBar()
	 {
		 return m_fCurrentPressure * m_fBarCoeff;
	 }

	 void SetBarCoeff(float fCoeff)
	 {
		 m_fBarCoeff = fCoeff;
	 }

	 float GetBarNormalized()
	 {
		 if (m_bTurnedOff) {return 0;}
		 return m_fCurrentPressure;
	 }

	 boolean IsTurbo()
	 {
		 return m_bTurbo;
	 }

	 boolean BlowOff()
	 {
		 return m_bBlowOff;
	 }

	 float GetBlowOffValue()
	 {
		 // Reading the peak also clears it and the flag, so each blow-off is reported once.
		 float fReturn = m_fPressureToBlowOff;
		 m_bBlowOff = false;
		 m_fPressureToBlowOff = 0;
		 return fReturn;
	 }

	 void TurnOff()
	 {
		 m_bTurnedOff = true;
		 // Zero floors let Update's clamps pass throttle 0 and let angular speed fall to 0.
		 _MIN_THROTTLE = 0;
		 m_fMinRPM = 0;
	 }

	 void TurnOn(boolean bEngineOutOfOrder, CarInRace car)
	 {
		 // Has no effect on a running engine, and none when the engine is out of order.
		 if (!m_bTurnedOff) {return;}

		 if (!bEngineOutOfOrder)
		 {
			TurnOnTheEngine(car);
		 }
	 }

	 private void TryToTurnOnTheEngine(CarInRace car)
	 {
		float fTime = ODE_GetCurrentTime();
		float fWaveDuration = GameObject.GetWaveDuration(m_sTryEngineTurnOnSound + ".wav");
		if (fWaveDuration <= 0) {fWaveDuration = 1;}
		// Attempts are ignored until the previous sound's length has passed; a missing or zero
		// duration counts as one time unit.
		if (fTime - m_fLastTurnOnEngineTime < fWaveDuration){return;}

		m_fLastTurnOnEngineTime = fTime;

		if (car.IsCarSoundFull())
		{
			car.AttachOneShotSound(m_sTryEngineTurnOnSound);
		}
	 }

	 private void TurnOnTheEngine(CarInRace car)
	 {
		float fTime = ODE_GetCurrentTime();
		float fWaveDuration = GameObject.GetWaveDuration(m_sEngineTurnOnSound + ".wav");
		if (fWaveDuration <= 0) {fWaveDuration = 1;}
		if (fTime - m_fLastTurnOnEngineTime < fWaveDuration){return;}

		m_fLastTurnOnEngineTime = fTime;

		if (car.IsCarSoundFull())
		{
			car.AttachOneShotSound(m_sEngineTurnOnSound);
		}

		// Cancels any Ignition already pending before scheduling a new one at 75% of the sound
		// length.
		DisableCallMethod("Ignition");
		CallMethodIn("Ignition", fWaveDuration * 0.75f);
	 }

	 public void Ignition()
	 {
		 m_bTurnedOff = false;
		 _MIN_THROTTLE = 0.1f;
		 // Restores the running floors that TurnOff cleared, so the next Update clamps RPM back up
		 // to idle.
		 m_fMinRPM = _MIN_RPM;
	 }

	 boolean IsTurnedOff() 
	 {
		 return m_bTurnedOff;
	 }

	 void CalculateNewAngleSpeed(boolean bCalculate)
	 {
		 m_bCalculateNewAngleSpeed = bCalculate;
	 }

//=============================================================
//	Save & Load game
//=============================================================
public void SGLoadChunk(FileChunk cParentFC)
{
    FileChunk.Log("[WV_Vehicle.SGLoadChunk]\n");

    //	Load fields
    FileChunk cFC=GameObject.LoadChunk(cParentFC);

    // Fields are read only when the chunk carries this class's ID 1009, and in exactly the order
    // SGSaveChunk writes them.
    if(cFC.GetID()==1009)
    {
	super.SGLoadChunk(cFC);

        m_fCrankshaftMass = cFC.LoadFloat();
        m_fCrankshaftRadius = cFC.LoadFloat();
        m_fCrankshaftInertia = cFC.LoadFloat();
        m_fThrottle = cFC.LoadFloat();
	    m_fThrottleNoTC = cFC.LoadFloat();
        m_fAngSpeed = cFC.LoadFloat();
        m_fCurrRealTorque = cFC.LoadFloat();
        m_fDriveResistanceTorque = cFC.LoadFloat();
        m_fWheelsInertia = cFC.LoadFloat();
        m_fPower = cFC.LoadFloat();

        m_fMinRPM = cFC.LoadFloat();
        m_fMaxRPM = cFC.LoadFloat();
        m_fMaxHUDRPM = cFC.LoadFloat();


        m_fEngineSport = cFC.LoadFloat();
        m_fTorqueCoeff = cFC.LoadFloat();
        m_fTemperature = cFC.LoadFloat();

	    m_bTurbo = cFC.LoadBool();
        m_bTurnedOff = cFC.LoadBool();
        m_bCalculateNewAngleSpeed = cFC.LoadBool();

	    m_fLastTurnOnEngineTime = cFC.LoadFloat();
        m_fResistanceCoeff = cFC.LoadFloat();

        // Reads as many samples as the current array holds, so the array must be the same length
        // as it was at save time for the following fields to line up.
        for(int i=0; i<m_fLoad.length;i++)
        {
	         m_fLoad[i] = cFC.LoadFloat();
	    }
     
	m_iLoadTableNdx = cFC.LoadInt();
        m_iCurrMaxLoadTableSize = cFC.LoadInt();
    }

    // The chunk is released whether or not its ID matched.
    cFC.delete();
}

public void SGSaveChunk(FileChunk cFCParent)
{
    FileChunk.Log("[WV_Vehicle.SGSaveChunk]\n");

    //	Create an output chunk
    FileChunk cFC= GameObject.NewChunk(1009, cFCParent);

    // The base class state is written first, mirroring the load, where the superclass reads before
    // this class's fields.
    super.SGSaveChunk(cFC);

	cFC.SaveFloat(m_fCrankshaftMass);
	cFC.SaveFloat(m_fCrankshaftRadius);
	cFC.SaveFloat(m_fCrankshaftInertia);
	cFC.SaveFloat(m_fThrottle);
	cFC.SaveFloat(m_fThrottleNoTC);
	cFC.SaveFloat(m_fAngSpeed);
	cFC.SaveFloat(m_fCurrRealTorque);
	cFC.SaveFloat(m_fDriveResistanceTorque); 
	cFC.SaveFloat(m_fWheelsInertia);
	cFC.SaveFloat(m_fPower);
	
	cFC.SaveFloat(m_fMinRPM);
	cFC.SaveFloat(m_fMaxRPM);
	cFC.SaveFloat(m_fMaxHUDRPM);
	
	
	cFC.SaveFloat(m_fEngineSport);
	cFC.SaveFloat(m_fTorqueCoeff); 
	cFC.SaveFloat(m_fTemperature); 
	
	cFC.SaveBool(m_bTurbo);
	cFC.SaveBool(m_bTurnedOff);
	cFC.SaveBool(m_bCalculateNewAngleSpeed);
	
	cFC.SaveFloat(m_fLastTurnOnEngineTime);
	cFC.SaveFloat(m_fResistanceCoeff);
	
	// Writes the whole array, including slots beyond the active table size.
	for(int i=0; i<m_fLoad.length;i++)
	{
	    cFC.SaveFloat(m_fLoad[i]);
	}
	
	cFC.SaveInt(m_iLoadTableNdx);
	cFC.SaveInt(m_iCurrMaxLoadTableSize);

    cFC.delete();
}

	public void SGUpdate()
	{
	    super.SGUpdate();
	}    
}
