// engines for player cars
public class Engine
	extends CarPart
{
	//===================================================
	// constructor
	//===================================================
	Engine()
	{
		super();
	}
	
	//===================================================
	Engine(String sID)
	{
		super();
		m_sID = sID;
	}
	
		
	/**
	 * Script value from the DamageThreshold key. SetDamageThreshold always scales from this base,
	 * so repeated scaling never compounds. The inherited m_fDamageThreshold holds the scaled
	 * result.
	 */
	float m_fBaseDamageThreshold = 0;
	/**
	 * Latched smoke flag: UpdateSmoke only ever sets it to true, and only Repair or a save-game
	 * load clears it.
	 */
	boolean m_bSmoke = false;
	
	/**
	 * UpdateSmoke turns smoke on when GetDamagePercent is strictly above this value.
	 */
	static final float _SMOKE_THRESHOLD = 0.5f;	
	/**
	 * Factor applied to the overheat damage on each WearOut call.
	 */
	static final float _WEAROUT_UPDATE_TIME = 0.01666666f;
	/**
	 * Temperatures from here up to _MAX_DAMAGE_TEMPERATURE map linearly onto 0..1 for the overheat
	 * damage blend. At or below this value there is no extra wear.
	 */
	static final float _MIN_DAMAGE_TEMPERATURE = 100.0f;
	static final float _MAX_DAMAGE_TEMPERATURE = 120.0f;
	
	/**
	 * Damage fractions blended by temperature in WearOut: the low value applies at
	 * _MIN_DAMAGE_TEMPERATURE and the high value at _MAX_DAMAGE_TEMPERATURE.
	 */
	static final float _MIN_DAMAGE_VALUE = 0.25f;
	static final float _MAX_DAMAGE_VALUE = 0.5f;
	
	/**
	 * Damage percent at or above which TakeDamage and WearOut call DisableEngine.
	 */
	static final float _STOP_WORKING_THRESHOLD = 0.9f;
	
	//===================================================
	// ScrParse
	//===================================================
	public void ProcessScrKey(ParseKeyword cKey)
	{
		// Sets both the base and the current threshold, so a later SetDamageThreshold multiplies
		// the script value.
		if (cKey.Equals("DamageThreshold"))
			m_fBaseDamageThreshold = m_fDamageThreshold = cKey.GetFParam(0);
		else
			super.ProcessScrKey(cKey);		
	}
	//===================================================
	public void ProcessVisKey(ParseKeyword cKey)
	{
		super.ProcessVisKey(cKey);		
	}

	//===================================================
	void SetDamageThreshold(float fMulMod)
	{
		// Example: a base of 10 with fMulMod 1.5 gives 15. Calling it again with 1.0 restores 10,
		// because the result is never used as the next base.
		m_fDamageThreshold = fMulMod * m_fBaseDamageThreshold;
	}
		
	//===================================================
	// Damage this object
	//===================================================
	public void TakeDamage(float fDamage)
	{
		// Once a racing car has finished, damage is ignored entirely: no health change, no smoke
		// and no disabling.
		if (m_Car != null)
			if (m_Car instanceof CarInRace)
				if (((CarInRace)m_Car).m_bCarFinishedTheRace)
					return;
		
		super.TakeDamage(fDamage);
		
		// Runs after the base damage is applied, so the smoke check sees the new damage percent.
		UpdateSmoke();
		
		// Every hit at or past the threshold calls DisableEngine again, not only the first one.
		if (GetDamagePercent() >= _STOP_WORKING_THRESHOLD)
		{			
			DisableEngine();
		}
	}
	
	//===================================================
	void DisableEngine()
	{
		if (m_Car instanceof CarInRace)
		{
			((CarInRace)m_Car).EngineOutOfOrder();
		}	 
	}

	//===================================================
	void UpdateSmoke()
	{
		if (m_Car != null)
			if (m_Car instanceof CarInRace)
			{					
				// Demo flags leave the smoke state untouched.
				if (RallyGame.s_bE3Demo || RallyGame.s_bPublisherDemo)
					return;
				
				// smoke is only switched on here, Repair resets it
				if (!m_bSmoke)
				{
					// While the flag is false, each call still passes false to EnableEngineSmoke.
					// Once it becomes true, this branch is skipped until Repair clears it.
					m_bSmoke = GetDamagePercent() > _SMOKE_THRESHOLD;
					
					((CarInRace)m_Car).EnableEngineSmoke(m_bSmoke, false);
				}
			}
	}
		
	//===================================================
	// Repair this object
	//===================================================
	public void Repair()
	{
		super.Repair();
		// The latch must be cleared before UpdateSmoke, or that call would skip its check and the
		// car would keep smoking.
		m_bSmoke = false;
		UpdateSmoke();
	}
		
	//===================================================
	// Save Game
	//===================================================
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Engine.SGLoadChunk]\n");
		// Fields are read only when the child chunk has the car-part ID. Otherwise they keep their
		// values, and the chunk is deleted in either case.
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		
		if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
		{
			// Read order must match SGSaveChunk: the base part data, then the smoke flag, then the
			// base threshold.
			super.SGLoadChunk(cFC);
			m_bSmoke = cFC.LoadBool();
			m_fBaseDamageThreshold = cFC.LoadFloat(); 
		}
		
		cFC.delete();		
	}
	
	//===================================================
	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Engine.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
		super.SGSaveChunk(cFC);
		cFC.SaveBool(m_bSmoke);
		cFC.SaveFloat(m_fBaseDamageThreshold);
		cFC.delete();
	}
	
	//===================================================
	// Save Game
	//===================================================
	public void SGUpdate()
	{
		// Loading only sets m_bSmoke, so the car's smoke effect is reapplied here from the loaded
		// value.
		super.SGUpdate();
		
		// restore the loaded engine smoke state
		if (m_Car != null)
			if (m_Car instanceof CarInRace)
			{
				((CarInRace)m_Car).EnableEngineSmoke(m_bSmoke, false);				
			}
	}
	
	//===================================================
	// Extra wear out when the engine overheats, then the common wear out
	//===================================================
	public void WearOut()
	{
		if (m_Car != null)
		{
			// Temperature comes from the car's m_Engine reference, not from this object directly.
			float fTemperature	= m_Car.m_Engine.GetTemperature();
			
			if (fTemperature > _MIN_DAMAGE_TEMPERATURE)
			{
				// Example: 110 degrees gives (110-100)/20 = 0.5. The damage fraction is then
				// 0.01666666*(0.5*0.5+0.5*0.25) ≈ 0.00625. Above 120 the value exceeds 1, and the
				// blend extrapolates past _MAX_DAMAGE_VALUE.
				float fMeanTemp		= (fTemperature - _MIN_DAMAGE_TEMPERATURE) / 
							      (_MAX_DAMAGE_TEMPERATURE - _MIN_DAMAGE_TEMPERATURE);
				
				float fDamagePercent = _WEAROUT_UPDATE_TIME * (fMeanTemp	 * _MAX_DAMAGE_VALUE + 
						       (1.0f - fMeanTemp) * _MIN_DAMAGE_VALUE);
				
				// Example: 0.00625 with a max health of 100 and a wear multiplier of 1 removes
				// 0.625 health. The same amount is added to the wear-out total.
				float fDam			= fDamagePercent * m_fMaxHealth * GetWearOutMul();
				
				m_fHealth			-= fDam;
				m_fWearoutAmount	+= fDam;
				
				// Health is clamped at zero, but m_fWearoutAmount still counts the full amount.
				if (m_fHealth < 0.0f)
					m_fHealth = 0;
					
				UpdateSmoke();
			}
		}

		// The common part wear runs after the overheat wear, so the disable check sees both.
		super.WearOut();
		
		if (GetDamagePercent() >= _STOP_WORKING_THRESHOLD)
		{			
			DisableEngine();
		}

	}

}
