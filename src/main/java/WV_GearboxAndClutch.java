/**
 * Simulates a vehicle gearbox and clutch: ratio tables indexed by gear plus one give the current
 * transport ratio, and CalculateCurrentGear, run each step, picks the gear for the transmission
 * mode and drives the clutch value. Automatic and semi-automatic modes shift from engine RPM,
 * speed, wheel slide and throttle, while manual mode changes gear only through GearUp and GearDown
 * and can turn the engine off when lugging. Each shift records a start time and a duration; later
 * calls hold the clutch at 0, ramp it back to 1 over that duration and block automatic shifts
 * until it ends. SetCar must run before gear logic, since max RPM parameters and several methods
 * read the engine through m_Car. State is saved to and loaded from a file chunk in a fixed field
 * order.
 */
public class WV_GearboxAndClutch extends GameObject {
	public static final int	_AUTO = 0;		//does not include Tiptronic transmission
	public static final int	_SEMI_AUTO = 1;	//Tiptronic transmission
	public static final int	_MANUAL = 2;
	
	private float m_fEngineWheelAxisTransportRatio = 6.5f;
	/**
	 * Tables are indexed by gear plus one: index 0 is reverse, index 1 is neutral with ratio zero,
	 * and the rest are forward gears, so the 5-gear table has length 7 and the 6-gear table length
	 * 8.
	 */
	float m_af5GearTransportRatio[] = {-4.0f,0f,3.304f,1.988f,1.355f,1.000f,0.791f};
	float m_af6GearTransportRatio[] = {-4.0f,0f,3.634f,2.187f,1.490f,1.100f,0.870f,0.700f};
	/**
	 * Holds a reference to one of the two tables, not a copy, so SetGearTransportRatio writes into
	 * that table itself and GetGearsNum can tell them apart by identity.
	 */
	float m_afGearTransportRatio[] = m_af5GearTransportRatio;
	/**
	 * Indexed by gear plus one like the ratio tables; its eight entries cover reverse through
	 * sixth gear.
	 */
	boolean m_abGearsAvailability[] = {true,true,true,true,true,true,true,true};
	
	
	/**
	 * SetGearRatio maps its 0..1 input through this: 0 gives m_fGearRatio 1.3, 1 gives 0.7.
	 */
	float m_fMaxGearRatioDev = 0.3f;//max deviation of the gear ratio multiplier from 1
	

	/**
	 * Upshift thresholds looked up at the current gear's own index; the neutral entry stays 1001,
	 * indexes 2 to 6 become max RPM minus one in UpdateMaxRPMParams, and the last entry stays
	 * zero.
	 */
	float m_afGearMaxRPM[] = {0f,1001f,0f,0f,0f,0f,0f,0f};
	
	/**
	 * With throttle these are fractions of the engine's max RPM; without throttle the next table
	 * gives absolute RPM, both indexed by gear plus one (see GetMinGearRPM).
	 */
	static float m_afGearMinRPM[] = {0.125f,0f,0.125f,0.3f,0.6f,0.625f,0.6875f,0.6875f};
	static float m_afGearMinRPMNoAccel[] = {1000f,0f,1000f,1500f,999f,999f,999f,999f};
	
	private int m_iCurrentGear = 0;
	private float m_fCurrentGearTransportRatio = 0f;
	private float m_fTransportRatioMult = 1.0f; // multiplier applied to the current gear ratio
		
	/**
	 * Start time of the current shift; CalculateCurrentGear measures the clutch ramp and the shift
	 * block from it against m_fCurrChangeGearTime.
	 */
	private float m_fLastChangeGearTime = 0f;
	private float m_fLastChangeUpGearTime = 0f;	 //time of the last upshift, delays reducing gear while accelerating
	private float m_fClutchValue = 0f;
		
	
	/**
	 * Final part of every shift, during which the clutch ramps from 0 to 1; any time before it
	 * keeps the clutch at 0.
	 */
	float _CLUTCH_APPLYING_TIME = 0.30f;	//for engine simulation stability
	private float m_fChangeUpGearTime = 0.50f;
	private float m_fChangeDownGearTime = 0.10f;	//change down faster
	/**
	 * Duration of the shift in progress: the up time, the down time, or the curve-derived time
	 * when pulling away from neutral into first.
	 */
	private float m_fCurrChangeGearTime = 0f;
	
	/**
	 * Average longitudinal slide above which automatic modes step down one gear; m_fMaxGearSlide
	 * blocks upshifts above its lower value.
	 */
	private float m_fMaxGearSlideToReduce = 4000.0f;
	float m_fMaxGearSlide = 1000.0f;
	
	private int m_iTransmission = _AUTO;
	WV_Vehicle m_Car = null;
	
	private float m_fAccelerateRPM = 0f;	//min RPM to shift out of neutral when accelerating
	private boolean m_bCanChangeGear = false;
	
	private float m_fLowGearRPMReductionSpeed = 100f;
	private float m_fGearRatio = 1f;	//determines gear strength
	private boolean m_bStarting = false;
	
	private float m_fAddTransportRatioMod = 1f;//scales the axis transport ratio by engine max RPM
	
	private int m_iMaxGears = 5;//number of gears
	
	/**
	 * Seconds after an upshift during which a throttle-on, low-RPM downshift is held back.
	 */
	static float _MIN_TIME_TO_REDUCE = 1.0f;
	
	boolean m_bSwitchingGear = false;
	
	/**
	 * Out-of-range types are ignored and leave the mode unchanged.
	 */
	public void SetGearboxType(int iType){
		
		if(iType < _AUTO || iType > _MANUAL){
			return;
		}
		
		switch(iType){
		case _AUTO:
			SetAuto();
		break;
		
		case _SEMI_AUTO:
			SetSemiAuto();
		break;
		
		case _MANUAL:
			SetManual();
		break;
		
		}
	}
		
		/**
		 * Only 5 and 6 select a ratio table; other counts are stored but keep the current table.
		 * Requires m_Car, since UpdateMaxRPMParams reads the engine.
		 */
		void SetGearsNum(int iGears){
			m_iMaxGears = iGears;
			
			if(iGears == 5) m_afGearTransportRatio = m_af5GearTransportRatio;
			else if(iGears == 6) m_afGearTransportRatio = m_af6GearTransportRatio;
			
			UpdateMaxRPMParams();
		}
		
		/**
		 * Compares references, so it returns -1 only if the table field points at some other
		 * array.
		 */
		int GetGearsNum(){
			
			if(m_afGearTransportRatio == m_af5GearTransportRatio ) return 5;
			if(m_afGearTransportRatio == m_af6GearTransportRatio ) return 6;
			return -1;
		}
	
	 static int _BACKWARD_GEAR = -1;
	 static int _NEUTRAL_GEAR = 0;
	 static int _FIRST_GEAR = 1;
	 static int _SECOND_GEAR= 2;
  
	float m_fHighResistanceTime = 0f;	
	float _TIME_TO_ENGINE_DOWN = 1f;
	
	/**
	 * Order matters: optional manual stall check, clutch ramp update, early return while a shift
	 * still runs, then manual handling or the automatic gear choice, and finally clamping and
	 * refreshing the gear's transport ratio.
	 */
	void CalculateCurrentGear(WV_Vehicle car){
		
		if(car.m_Engine.IsTurnedOff()) return;
		
		float fAccelerate = car.GetCurrAcceleration();
		boolean bBraking = car.IsBraking();
		float fSlide = car.GetAvgWheelsSlideLong();
		float fCarSpeedKMH = car.GetCurrentSpeedKMH();
		float fAvgWheelRadius = car.GetAvgWheelRadius();
		float fWheelRPM = car.GetCurrentWheelsSpeed();
		float fDesiredWheelAngVel = fWheelRPM / fAvgWheelRadius;
	    float fTime = ODE_GetCurrentTime();
        
        if(IsManual()){
        	// Stall check: this is the speed the car would have with the engine at 1500 RPM in
        	// this gear. Staying below it with the engine under 1500 RPM for over
        	// _TIME_TO_ENGINE_DOWN seconds turns the engine off; any frame outside that condition
        	// resets the timer, so the time must be continuous.
        	if(m_iCurrentGear > _SECOND_GEAR && GetGearTransportRatio() != 0f){
            	float fCurrGearMinSpeed = 1500f * WV_Engine._RPM_TO_ANG_SPEED / GetAxisTransportRatio() / GetGearTransportRatio() * fAvgWheelRadius * 0.036f;
            	
            	if(fCarSpeedKMH < fCurrGearMinSpeed && car.m_Engine.GetRPM() < 1500f ){
            		
            		//engine stalls after running too slow in a high gear for a while
            		if(fTime - m_fHighResistanceTime > _TIME_TO_ENGINE_DOWN) {
            			car.TurnOffEngine();
            			m_fHighResistanceTime = fTime;
            		}
            	}else{
            		m_fHighResistanceTime = fTime;
            	}
        	}else m_fHighResistanceTime = fTime;
        }
                
        // Top forward gear is table length minus two: 5 or 6.
        int iMaxFWDGears = m_afGearTransportRatio.length - 2;
        
        float fTimeDiff = fTime - m_fLastChangeGearTime;
        
        boolean bCanIncrease = true;
        // With m_fCurrChangeGearTime 0.5, the first 0.2 s hold the clutch at 0 and mark switching,
        // then it rises linearly; at 0.35 s it is (0.35-0.2)/0.3 = 0.5. A pull-away from neutral
        // instead ramps linearly over the whole time.
        if(fTimeDiff < m_fCurrChangeGearTime){
            
            if(!m_bStarting) {
            	float fGearSwitchTime = GetCurrentGearSwitchTime();  	            	    
            	float fClutchTime = GetCurrentClutchingTime();
            	
            	if(fTimeDiff < fGearSwitchTime) {
            		m_fClutchValue = 0;
            		m_bSwitchingGear = true;
            	}else {
            		m_fClutchValue = (fTimeDiff - fGearSwitchTime) / fClutchTime;
            		m_bSwitchingGear = false;
            	}
            	
        	}else m_fClutchValue = fTimeDiff / m_fCurrChangeGearTime;
        }
        
        // Once the time elapses or the ramp reaches 1, the clutch is fully engaged and both flags
        // clear; this also forces the clutch to 1 on every frame with no shift running.
        if (fTimeDiff >= m_fCurrChangeGearTime || m_fClutchValue >= 1.0f){
        	m_fClutchValue = 1f;
        	m_bStarting = false;
        	m_bSwitchingGear = false;
        }
        
		if(fTime - m_fLastChangeGearTime < m_fCurrChangeGearTime)
			return;	//gear change still in progress
                        
        float fRPM = car.GetCurrentEngineRPM();        
        
        //manual shifting
        if(IsManual()){
        	// Manual mode never shifts by itself; in first, second or reverse it only drops the
        	// clutch to 0 when the car is slower than the gear's 1500-RPM speed and there is no
        	// throttle.
        	if(  ((GetGear() > _NEUTRAL_GEAR) &&  (GetGear() <= _SECOND_GEAR))  ||  GetGear() == _BACKWARD_GEAR){
        		
        		float fCurrGearMinSpeed = 0f;
        		
        		if(m_fCurrentGearTransportRatio != 0f){
	            	fCurrGearMinSpeed = 1500f * WV_Engine._RPM_TO_ANG_SPEED / GetAxisTransportRatio() / GetGearTransportRatio() * fAvgWheelRadius * 0.036f;
	            	
	            	// With power transfer 0.5 the threshold is scaled by twice the larger share of
	            	// the central differential: ratios 0.7 and 0.3 both multiply by 1.4, and 0.5
	            	// leaves it unchanged.
	            	if(car.GetPowerTransfer() == 0.5f){
	            		float fCentralDiffer = car.m_fCentralDifferentialRatio;
	            		
	            		if(fCentralDiffer > 0.5f){
	            			fCurrGearMinSpeed *= 2.0f * fCentralDiffer;
	            		}else if(fCentralDiffer < 0.5f){
	            			fCurrGearMinSpeed *= (1.0f - fCentralDiffer) * 2.0f;
	            		}
	            	}
        		}
            	
            	// Reverse's negative ratio makes the threshold negative, hence the absolute value.
            	if(fCarSpeedKMH < Math.abs(fCurrGearMinSpeed) &&  m_iCurrentGear != 0){
            		
            		if(fAccelerate == 0.0f){
            			m_fClutchValue = 0f;
            		}
            	}
	        }
        	return;
        }
        
        // Automatic shifting runs only while gear changes are enabled.
        if(!m_bCanChangeGear)
        	return;
                        
        // Pull-away duration comes from the curve at engine power, or 1.0 with no engine; once an
        // engine is present, a curve must have been set through SetChangeToFirstGearTimeCurve.
        float fChangeToFirstTime = 1.0f;
        if(car.GetEngine() != null)
        	fChangeToFirstTime = m_curveChangeToFirstTime.Eval(car.GetEngine().GetPower(), 0);
              
        //if excessive wheel slide lower gear
        if(fSlide > m_fMaxGearSlideToReduce && m_iCurrentGear > 1 && CanReduceGearSemiAuto(fAccelerate)){
        	// Passing a nonzero slide makes DecreaseGearAuto step down one gear instead of
        	// searching for a proper gear.
        	DecreaseGearAuto(fTime, fRPM, fDesiredWheelAngVel, fAccelerate, fSlide);
        }else if(m_iCurrentGear == _NEUTRAL_GEAR && fAccelerate != 0f){//just going out of neutral
        	
        	// Leaving neutral: negative throttle under 10 km/h selects reverse; positive throttle
        	// needs at least m_fAccelerateRPM, half the max RPM, before engaging first.
        	if(fAccelerate < 0){//gear down       		
        		if(fCarSpeedKMH < 10.0f) DecreaseGearAuto(fTime, fRPM, fDesiredWheelAngVel, fAccelerate);
        	}else{
	        	if(fRPM < m_fAccelerateRPM)
	        		return;
        	
	        	IncreaseGear(fTime, fChangeToFirstTime);
        	}
        }else if(m_iCurrentGear == _BACKWARD_GEAR && fRPM <= GetMinGearRPM(fAccelerate, m_iCurrentGear)){//in reverse at low rpm
        	//as soon as we reach min rpm for curr gear we fall back to nuetral gear
        	if(fCarSpeedKMH < 10f && (car.m_fInputFwd > 0f || car.m_fInputBwd == 0f))
        		IncreaseGear(fTime, fChangeToFirstTime);
        }else if(m_iCurrentGear == _FIRST_GEAR && IncreaseGearToSecond(fRPM, fCarSpeedKMH, fAccelerate, fAvgWheelRadius)){
        	// First to second goes only through IncreaseGearToSecond's speed and RPM test.
        	IncreaseGear(fTime, fChangeToFirstTime);
        }else if(m_iCurrentGear < iMaxFWDGears && m_iCurrentGear > _BACKWARD_GEAR && fRPM > m_afGearMaxRPM[m_iCurrentGear + 1] && CanIncreaseGearSemiAuto(fAccelerate)){
        	
        	if(fSlide > m_fMaxGearSlide) return;//no upshift while the wheels slip too much
        	IncreaseGear(fTime, fChangeToFirstTime);
        	
        }else if(m_iCurrentGear >= _NEUTRAL_GEAR && CanReduceGearSemiAuto(fAccelerate)){
        	
        	// Below the gear's 1500-RPM speed in a gear above first, a proper gear is picked from
        	// wheel speed; otherwise RPM at or under the gear's minimum triggers a downshift,
        	// delayed by _MIN_TIME_TO_REDUCE after an upshift while the throttle is on.
        	float fCurrGearMinSpeed = 0f;
    		if(GetGearTransportRatio() != 0f){
            	fCurrGearMinSpeed = 1500f * WV_Engine._RPM_TO_ANG_SPEED / GetAxisTransportRatio() / GetGearTransportRatio() * fAvgWheelRadius * 0.036f;
    		}
        	
        	if(car.GetPowerTransfer() == 0.5f){
        		float fCentralDiffer = car.m_fCentralDifferentialRatio;
        		
        		if(fCentralDiffer > 0.5f){
        			fCurrGearMinSpeed *= 2.0f * fCentralDiffer;
        		}else if(fCentralDiffer < 0.5f){
        			fCurrGearMinSpeed *= (1.0f - fCentralDiffer) * 2.0f;
        		}
        	}
        	
        	if(fCarSpeedKMH < fCurrGearMinSpeed && m_iCurrentGear > _FIRST_GEAR)
        		DecreaseGearAuto(fTime, fRPM, fDesiredWheelAngVel, fAccelerate);
        	else if(fRPM <= GetMinGearRPM(fAccelerate, m_iCurrentGear)){
        		
        		if(fAccelerate > 0.0f){
	        		if(fTime - m_fLastChangeUpGearTime > _MIN_TIME_TO_REDUCE){
	        			DecreaseGearAuto(fTime, fRPM, fDesiredWheelAngVel, fAccelerate);
	        		}
        		}else DecreaseGearAuto(fTime, fRPM, fDesiredWheelAngVel, fAccelerate);
        	}
        }
       
        // Clamp to reverse through top and refresh the ratio with the strength multiplier; reached
        // only outside manual mode with no shift in progress.
        if(m_iCurrentGear > iMaxFWDGears) m_iCurrentGear = iMaxFWDGears;
        if(m_iCurrentGear < _BACKWARD_GEAR) m_iCurrentGear = _BACKWARD_GEAR;
        
        m_fCurrentGearTransportRatio = m_afGearTransportRatio[m_iCurrentGear + 1] * m_fGearRatio;
	}
	
	/**
	 * True when RPM exceeds 90% of max, semi-auto rules allow an upshift, and the car already goes
	 * at least as fast as the current gear allows at that RPM.
	 */
	boolean IncreaseGearToSecond(float fRPM, float fCarSpeedKMH, float fAccelerate, float fAvgWheelRadius){
		
		if(fRPM > m_Car.m_Engine.GetMaxRPM() * 0.9f && CanIncreaseGearSemiAuto(fAccelerate)){
			
			float fCurrGearMaxSpeed = m_Car.m_Engine.GetMaxRPM() * 0.9f * WV_Engine._RPM_TO_ANG_SPEED / GetAxisTransportRatio() / GetGearTransportRatio() * fAvgWheelRadius * 0.036f;
        	if(fCarSpeedKMH >= fCurrGearMaxSpeed)
        		return true;
		}
	return false;
	}
	
	/**
	 * Other modes always allow; semi-auto below second gear always allows; from second up it
	 * refuses while the throttle is positive.
	 */
	boolean CanReduceGearSemiAuto(float fAcceleration){
		
		if(m_iTransmission != _SEMI_AUTO)
			return true;
		
		if(m_iCurrentGear < _SECOND_GEAR)
			return true;
		
		if(fAcceleration > 0.0f)
			return false;
		
		return true;
	}
	
	/**
	 * Other modes always allow; semi-auto in neutral or reverse always allows, and in a forward
	 * gear it needs nonzero throttle.
	 */
	boolean CanIncreaseGearSemiAuto(float fAccelerate){
				
		if(m_iTransmission != _SEMI_AUTO)
			return true;
		
		if(m_iCurrentGear < _FIRST_GEAR)
			return true;
		
		if(fAccelerate == 0.0f)
			return false;
		
		return true;
	}
	
	
	
	/**
	 * Picks the lowest forward gear whose engine RPM at this wheel speed stays under max RPM, and
	 * returns that RPM. With max 8000 (axis ratio 6.5) and wheels at 400 RPM, first gives
	 * 2600*3.304 ≈ 8590, too high, so second at 2600*1.988 ≈ 5169 is chosen. If no gear fits, the
	 * gear is neutral and 0 is returned.
	 */
	float CalculateCurrentGearAndGetEngineRPM(float fWheelAngVel){
		
		float fWheelRPM = fWheelAngVel * WV_Engine._ANG_SPEED_TO_RPM;
		float fMultiplierRPM = Math.abs(fWheelRPM) * GetAxisTransportRatio();
		float fRPM;
		m_iCurrentGear = _NEUTRAL_GEAR;
		float fEngineRPM = 0f;
		
		for(int i=_NEUTRAL_GEAR + 1; i < m_afGearTransportRatio.length - 1; i++){
			fRPM = fMultiplierRPM * m_afGearTransportRatio[i + 1];
			
			if(fRPM < m_Car.m_Engine.GetMaxRPM()){
				m_iCurrentGear = i;
				m_fCurrentGearTransportRatio = m_afGearTransportRatio[m_iCurrentGear + 1] * m_fGearRatio;
				m_fClutchValue = 1f;	//setting quite clutch when turning on
				return fRPM;
			}
		}
		
		return fEngineRPM;
	}
	
	/**
	 * Same search without changing state, except that when first fits but current RPM already
	 * exceeds second gear's minimum, second is returned.
	 */
	int CalculateProperGear(float fWheelAngVel, float fCurrentRPM, float fAccelerate){
		
		float fWheelRPM = fWheelAngVel * WV_Engine._ANG_SPEED_TO_RPM;
		float fMultiplierRPM = Math.abs(fWheelRPM) * GetAxisTransportRatio();
		float fRPM;
		int iProperGear = _NEUTRAL_GEAR;
		
		for(int i=_NEUTRAL_GEAR + 1; i < m_afGearTransportRatio.length - 1; i++){
			fRPM = fMultiplierRPM * m_afGearTransportRatio[i + 1];
			
			if(fRPM < m_Car.m_Engine.GetMaxRPM()){				
				if(i == _FIRST_GEAR && fCurrentRPM > GetMinGearRPM(fAccelerate, _SECOND_GEAR)){				
					i = _SECOND_GEAR;
				}
				
				iProperGear = i;
				return iProperGear;
			}
		}
		
		return iProperGear;
	}
	
	/**
	 * Steps up to the next available gear; from reverse this is neutral, from neutral first. If
	 * every gear up to the top is unavailable, nothing changes. A real change starts a shift timed
	 * by fChangeToFirstTime for neutral to first, otherwise by m_fChangeUpGearTime, and records
	 * the upshift time.
	 */
	void IncreaseGear(float fTime, float fChangeToFirstTime){
		
		int iMaxFWDGears = m_afGearTransportRatio.length - 2;
		if(m_iCurrentGear == iMaxFWDGears)
			return;
		
		int iTempGear = 0;
		int iLastGear = m_iCurrentGear;
		
		for(iTempGear = m_iCurrentGear + 1; iTempGear < iMaxFWDGears; iTempGear++){
			if(IsGearAvailable(iTempGear))
				break;
		}
		
		if(iTempGear == iMaxFWDGears && !IsGearAvailable(iTempGear))
			return;
		
		m_iCurrentGear = iTempGear;
		if(iLastGear != m_iCurrentGear){
			m_bStarting = iLastGear == _NEUTRAL_GEAR && m_iCurrentGear == _FIRST_GEAR;
			
			if(m_bStarting) m_fCurrChangeGearTime = fChangeToFirstTime;
			else m_fCurrChangeGearTime = m_fChangeUpGearTime;
			
			m_fClutchValue = 0f;
			m_fLastChangeGearTime = fTime;
			m_fLastChangeUpGearTime = fTime;
		}
		
	}
	
	void DecreaseGearAuto(float fTime, float fRPM, float fDesiredWheelAngVel, float fAccelerate){
		DecreaseGearAuto(fTime, fRPM, fDesiredWheelAngVel, fAccelerate, 0f);
	}
	
	//when fSlide=0, checks for gears with min rpm
	void DecreaseGearAuto(float fTime, float fRPM, float fDesiredWheelAngVel, float fAccelerate, float fSlide){
		
		if(m_iCurrentGear == _BACKWARD_GEAR)
			return;
		
		int iLastGear = m_iCurrentGear;
		int iTempGear = m_iCurrentGear;

		// Neutral and first always move one step down, neutral to reverse; higher gears use
		// CalculateProperGear without slide, or one step when slipping.
		if(m_iCurrentGear <= _FIRST_GEAR){
			iTempGear--;//if first gear, always neutral gear imports
		}
		else{
			if(fSlide == 0f){
				iTempGear = CalculateProperGear(fDesiredWheelAngVel, fRPM, fAccelerate);
			}else{
				iTempGear--;
			}		
		}
		
		// Scanning down stops at the first available gear and never below neutral; reverse is
		// chosen only when it was the starting target and is available.
		for(;iTempGear > _BACKWARD_GEAR; iTempGear--){//!!! scroll to neutral!!!
			if(IsGearAvailable(iTempGear))
				break;
		}
		
		if(iTempGear == _BACKWARD_GEAR && !IsGearAvailable(iTempGear))
			return;
		
		m_iCurrentGear = iTempGear;
		// Downshifts use the down time, 0.10 s by default, which is shorter than the applying
		// time, so the clutch ramps over the whole shift with no zero-clutch phase.
		if(iLastGear != m_iCurrentGear){
			m_fCurrChangeGearTime = m_fChangeDownGearTime;
			m_fClutchValue = 0f;
			m_fLastChangeGearTime = fTime;
		}
	}
	
	/**
	 * Steps one gear down, skipping unavailable gears and stopping at neutral; from neutral it
	 * goes to reverse only if reverse is available.
	 */
	void DecreaseGearManual(float fTime){
		if(m_iCurrentGear == _BACKWARD_GEAR)
			return;
		
		int iLastGear = m_iCurrentGear;
		int iTempGear = 0;
		
		for( iTempGear = m_iCurrentGear - 1; iTempGear > _BACKWARD_GEAR; iTempGear--){//!!! scroll to neutral!!!
			if(IsGearAvailable(iTempGear))
				break;
		}
		
		if(iTempGear == _BACKWARD_GEAR && !IsGearAvailable(iTempGear))
			return;
		
		m_iCurrentGear = iTempGear;
		if(iLastGear != m_iCurrentGear){
			m_fCurrChangeGearTime = m_fChangeDownGearTime;
			m_fClutchValue = 0f;
			m_fLastChangeGearTime = fTime;
		}
	}

	/**
	 * Ignored in automatic mode or when shifting is disabled. The ratio is refreshed here because
	 * CalculateCurrentGear returns before its own refresh in manual mode and while a shift runs.
	 */
	void GearUp(WV_Vehicle car){
		if(IsAuto()) return;
		if(!m_bCanChangeGear)
        	return;		
		
		int iMaxFWDGears = m_afGearTransportRatio.length - 2;
		
		if(m_iCurrentGear < iMaxFWDGears ){
		float fChangeToFirstTime = 1.0f;
        if(car.GetEngine() != null)
        	fChangeToFirstTime = m_curveChangeToFirstTime.Eval(car.GetEngine().GetPower(), 0);
		
		IncreaseGear(ODE_GetCurrentTime(), fChangeToFirstTime);
		m_fCurrentGearTransportRatio = m_afGearTransportRatio[m_iCurrentGear + 1] * m_fGearRatio;
		}
		}

	/**
	 * Same gating and ratio refresh as GearUp, going one gear down.
	 */
	void GearDown(){
		if(IsAuto()) return;
		if(!m_bCanChangeGear)
        	return;
		if(m_iCurrentGear > _BACKWARD_GEAR ){
		DecreaseGearManual(ODE_GetCurrentTime());
		m_fCurrentGearTransportRatio = m_afGearTransportRatio[m_iCurrentGear + 1] * m_fGearRatio;
		}
		}
	
	float GetClutch(){
		return m_fClutchValue;
	}
	
	int GetCurrentGear(){
		return m_iCurrentGear;
	}
	
	/**
	 * Clamped to 0..1; the next CalculateCurrentGear may overwrite it.
	 */
	void SetClutch(float fClutch){
		if(fClutch < 0f) fClutch = 0f;
		if(fClutch > 1f) fClutch = 1f;
		m_fClutchValue = fClutch;
	}
	
	boolean IsForwardGear(){
		if(m_iCurrentGear > _NEUTRAL_GEAR)
			return true;
		
		return false;
	}
	
	boolean IsBackwardGear(){
		if(m_iCurrentGear == _BACKWARD_GEAR)
			return true;
		
		return false;
	}
	
	boolean IsNeutralGear(){
		if(m_iCurrentGear == _NEUTRAL_GEAR)
			return true;
		
		return false;
	}
	
	/**
	 * Manual mode keeps its clutch value.
	 */
	void Reset(){
		m_iCurrentGear = _NEUTRAL_GEAR;
		m_fCurrentGearTransportRatio = 0f;
		m_fLastChangeGearTime = 0f;
		m_fLastChangeUpGearTime = 0f;
		if(!IsManual())
			m_fClutchValue = 0.0f;
	}
	
	void SetAuto(){
		m_iTransmission = _AUTO;
	}
	
	void SetSemiAuto(){
		m_iTransmission = _SEMI_AUTO;
	}
	
	/**
	 * Manual starts with the clutch fully engaged.
	 */
	void SetManual(){
		m_iTransmission = _MANUAL;
		m_fClutchValue = 1f;
	}
	
	boolean IsManual(){
		if(m_iTransmission == _MANUAL)
			return true;
		
		return false;
	}
	
	boolean IsAuto(){
		if(m_iTransmission == _AUTO)
			return true;
		
		return false;
	}
	
	boolean IsSemiAuto(){
		if(m_iTransmission == _SEMI_AUTO)
			return true;
		
		return false;
	}
			
	void SetCanChangeGear(boolean bCanChangeGear){
		m_bCanChangeGear = bCanChangeGear;
	}
	
	boolean CanChangeGear(){
		return m_bCanChangeGear;
	}
	
	/**
	 * Inputs outside 0..1 are ignored; with the default deviation, 0.5 gives 1, 0 gives 1.3 and 1
	 * gives 0.7.
	 */
	void SetGearRatio(float fGearRatio){
		if(fGearRatio <0.0f)
			return;
		if(fGearRatio >1.0f)
			return;
		
		m_fGearRatio = 1f - (fGearRatio - 0.5f) * 2.0f*m_fMaxGearRatioDev;
	}
	/**
	 * Inverse of SetGearRatio: a stored 1.3 maps back to 0.
	 */
	float GetGearRatio(){
		return (1f-m_fGearRatio)/2f/m_fMaxGearRatioDev+0.5f;
	}
	
	/**
	 * Must run before gear logic, since several methods read the engine through m_Car.
	 */
	void SetCar(WV_Vehicle car){
		m_Car = car;
		UpdateMaxRPMParams();
	}
	
	/**
	 * With a 6000 RPM engine: thresholds 5999, pull-away RPM 3000, and axis modifier 0.75, giving
	 * axis ratio 4.875.
	 */
	void UpdateMaxRPMParams(){
		
		for(int i=2; i<m_afGearMaxRPM.length-1; i++){
			m_afGearMaxRPM[i] = m_Car.m_Engine.GetMaxRPM() - 1f;
		}
		
		m_fAccelerateRPM = 0.50f * m_Car.m_Engine.GetMaxRPM();
		m_fAddTransportRatioMod = m_Car.m_Engine.GetMaxRPM() / 8000.0f;	//8000 assumption that 8000 here has fAddTransportRatioMod == 1
	}
	
	float GetAddTransportRatioMod(){
		return m_fAddTransportRatioMod;
	}
	
	/**
	 * Sets only the upshift time; the downshift time keeps its value.
	 */
	void SetGearChangeTime(float fChangeTime){
		m_fChangeUpGearTime = fChangeTime;
	}
	
	/**
	 * Accepts reverse through sixth; neutral and other values are ignored.
	 */
	void SetGearAvailability(int iGear, boolean bAvailable){
		if(iGear < _BACKWARD_GEAR || iGear >= m_abGearsAvailability.length - 1)
			return;
		
		if(iGear == _NEUTRAL_GEAR)//neutral gear is always available
			return;
			
		m_abGearsAvailability[iGear + 1] = bAvailable;
	}
	
	/**
	 * No range check, so the gear must lie between reverse and sixth.
	 */
	boolean IsGearAvailable(int iGear){
		return m_abGearsAvailability[iGear + 1];
	}
	
	void DamageGearbox(){
		// Draws a gear from second upward through Game.RandomInt; any value SetGearAvailability
		// rejects leaves the gearbox unchanged.
		int iGear = Game.RandomInt(_SECOND_GEAR,m_abGearsAvailability.length - 1);
		SetGearAvailability(iGear, false);
	}
	
	/**
	 * Out-of-range requests are ignored; an unavailable gear moves up to the next available one,
	 * or nothing changes if none is left up to the top. The transport ratio and the clutch are not
	 * updated here.
	 */
	void SetCurrentGear(int iGear){
		
		int iMaxFWDGears = m_afGearTransportRatio.length - 2;
		
		if(iGear > iMaxFWDGears)
			return;
		
		if(iGear < _BACKWARD_GEAR)
			return;
		
		int iTempGear = iGear;
		
		//find the next available gear starting at the requested one
		for(;iTempGear < iMaxFWDGears; iTempGear++){
			if(IsGearAvailable(iTempGear))
				break;
		}
		if(iTempGear == iMaxFWDGears && !IsGearAvailable(iTempGear))
			return;
		
		m_iCurrentGear = iTempGear;
	}
	
	/**
	 * Writes into the 5- or 6-gear table now selected, so the change stays after switching tables
	 * and back.
	 */
	void SetGearTransportRatio(int iGear, float fRatio){
		
		if(iGear < _BACKWARD_GEAR || iGear > m_afGearTransportRatio.length - 2)
			return;
		
		m_afGearTransportRatio[iGear + 1] = fRatio;
	}
	
	/**
	 * Third gear with 6000 max RPM gives 0.3*6000 = 1800 with throttle and 1500 without; zero and
	 * negative throttle both use the absolute table.
	 */
	float GetMinGearRPM(float fAccel, int iCurrentGear){
		
		if(fAccel > 0.0f)
			return m_afGearMinRPM[iCurrentGear + 1] * m_Car.m_Engine.GetMaxRPM();
		else
			return m_afGearMinRPMNoAccel[iCurrentGear + 1];
	}
	
	float GetAxisTransportRatio(){	return m_fEngineWheelAxisTransportRatio * m_fAddTransportRatioMod;	}
	/**
	 * m_fTransportRatioMult is applied only on read, so m_fCurrentGearTransportRatio keeps the
	 * unmultiplied value.
	 */
	float GetGearTransportRatio(){	return m_fCurrentGearTransportRatio * m_fTransportRatioMult;	}
	/**
	 * Overwritten at the next ratio refresh in CalculateCurrentGear, GearUp or GearDown.
	 */
	void SetGearTransportRatio(float fTransportRatio){	m_fCurrentGearTransportRatio = fTransportRatio;	}
	int GetGear(){	return m_iCurrentGear;	}
	/**
	 * Sets the gear without availability checks, shift timing or ratio refresh.
	 */
	void SetGear(int iGear){	m_iCurrentGear = iGear;	}
	
	/**
	 * An up time of 0.5 gives 0.2 s; a down time of 0.1 gives 0.
	 */
	float GetCurrentGearSwitchTime(){
		float fSwitchingTime = m_fCurrChangeGearTime - _CLUTCH_APPLYING_TIME;
		if(fSwitchingTime < 0.0f)
			fSwitchingTime = 0.0f;
		
		return fSwitchingTime;
	}
	
	/**
	 * Shifts no longer than the applying time use their whole length for the clutch ramp.
	 */
	float GetCurrentClutchingTime(){
		if(m_fCurrChangeGearTime - _CLUTCH_APPLYING_TIME > 0f)
			return _CLUTCH_APPLYING_TIME;
		else
			return m_fCurrChangeGearTime;
	}
	
	boolean IsSwitchingGear(){	return m_bSwitchingGear;	}
	
	Curve m_curveChangeToFirstTime = null;
	
	void SetChangeToFirstGearTimeCurve(Curve curve){
		m_curveChangeToFirstTime = curve;
	}
	
	//////////////////////////// Savegame Functions ////////////////////////////
	//////////////////////////// Savegame Functions ////////////////////////////
	
	public void			SGLoadChunk			(FileChunk c) 
	{
		FileChunk.Log("[WV_Vehicle.SGLoadChunk]\n");
	
		FileChunk cFC = GameObject.LoadChunk(c);
	
		// Fields are read only for chunk id 1009, in exactly the order SGSaveChunk writes them;
		// the ratio tables, max-RPM thresholds and pull-away curve are not stored.
		if(cFC.GetID() == 1009)
		{
                        super.SGLoadChunk(cFC);
			m_iCurrentGear = cFC.LoadInt();
			m_fCurrentGearTransportRatio = cFC.LoadFloat();
			m_fTransportRatioMult = cFC.LoadFloat();
			m_fLastChangeGearTime = cFC.LoadFloat();
			m_fLastChangeUpGearTime = cFC.LoadFloat();
			m_fClutchValue = cFC.LoadFloat();
			m_bCanChangeGear = cFC.LoadBool();
			
			m_fGearRatio = cFC.LoadFloat();
			m_iTransmission = cFC.LoadInt();
			
			m_fChangeUpGearTime = cFC.LoadFloat();
			m_fChangeDownGearTime = cFC.LoadFloat();
			m_fCurrChangeGearTime = cFC.LoadFloat();
			
			// Availability is stored per array entry, reverse first.
			for(int i=0; i<m_abGearsAvailability.length; i++){
				m_abGearsAvailability[i] = cFC.LoadBool();
			}
			
			m_fEngineWheelAxisTransportRatio = cFC.LoadFloat();
			m_iMaxGears = cFC.LoadInt();
			
			m_fAccelerateRPM = cFC.LoadFloat();
			m_fAddTransportRatioMod = cFC.LoadFloat();
			m_bSwitchingGear = cFC.LoadBool();
			m_fHighResistanceTime = cFC.LoadFloat();
			}
		 
		cFC.delete();
	}
	
	public void			SGSaveChunk			(FileChunk c)
	{
		FileChunk.Log("[WV_Vehicle.SGSaveChunk]\n");
		
		// Write order must stay in step with SGLoadChunk.
		FileChunk cFC = GameObject.NewChunk(1009,c);
		super.SGSaveChunk(cFC);
		cFC.SaveInt(m_iCurrentGear);
		cFC.SaveFloat(m_fCurrentGearTransportRatio);
		cFC.SaveFloat(m_fTransportRatioMult);
		cFC.SaveFloat(m_fLastChangeGearTime);
		cFC.SaveFloat(m_fLastChangeUpGearTime);
		cFC.SaveFloat(m_fClutchValue);
		cFC.SaveBool(m_bCanChangeGear);
		
		cFC.SaveFloat(m_fGearRatio);
		cFC.SaveInt(m_iTransmission);
		
		cFC.SaveFloat(m_fChangeUpGearTime);
		cFC.SaveFloat(m_fChangeDownGearTime);
		cFC.SaveFloat(m_fCurrChangeGearTime);
		
		for(int i=0; i<m_abGearsAvailability.length; i++){
			cFC.SaveBool(m_abGearsAvailability[i]);
		}
		
		cFC.SaveFloat(m_fEngineWheelAxisTransportRatio);
		cFC.SaveInt(m_iMaxGears);
		cFC.SaveFloat(m_fAccelerateRPM);
		cFC.SaveFloat(m_fAddTransportRatioMod);
		cFC.SaveBool(m_bSwitchingGear);
		cFC.SaveFloat(m_fHighResistanceTime);
		
		cFC.delete();
	}
	
	/**
	 * Restores the table reference from the saved gear count and recomputes the max-RPM
	 * parameters, replacing the loaded pull-away RPM and axis modifier; m_Car must be set by then.
	 */
	public void			SGUpdate		()	// Point objects back to where they should be after load
	{
		super.SGUpdate();
		SetGearsNum(m_iMaxGears);
	}
        
        /**
         * Read through GetGearTransportRatio, so it affects the very next read.
         */
        public void SetTransportRatioMult(float TransportRatioMult)
        {
            m_fTransportRatioMult = TransportRatioMult;
        }
        
        /**
         * True marks second gear through the top unavailable, leaving reverse, neutral and first;
         * false makes them available again. Nothing changes when GetGearsNum returns -1.
         */
        public void SetGearLow(boolean bGearLow)
        {
            int NumGears = GetGearsNum();
            for (int GearNum = _SECOND_GEAR; GearNum <= NumGears; GearNum++)
            {
                SetGearAvailability(GearNum, !bGearLow);
            }
        }
}
