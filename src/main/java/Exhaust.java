/**
 *  Specializuju spl§§cha pro vÜfuky.
 *	Pøidßvßnu Expiraty
 */
public class Exhaust extends CarPartMesh
{
	/**
	 * Name of the mesh element that the primary smoke and explosion effects attach to; the second
	 * outlet is looked up under this name with 'A' appended ("FXExpiratA"), and either one may be
	 * absent.
	 */
	public final static String _EXPIRAT_DUMMY_NAME			= "FXExpirat";

	/**
	 * Start-velocity multiplier is interpolated between this and the maximum by the RPM
	 * coefficient, e.g. a coefficient of 0.5 gives 0.1 + 0.5 * 0.9 = 0.55.
	 */
	public final static float  _MIN_FX_SMOKE_VELOCITY_MUL 	= 0.1f;
	public final static float  _MAX_FX_SMOKE_VELOCITY_MUL 	= 1.0f;
	/**
	 * Rate and density multipliers use this range the same way, then are scaled by the smoke
	 * share, e.g. coefficient 0.5 gives 0.15 + 0.5 * 0.85 = 0.575 before that scaling.
	 */
	public final static float  _MIN_FX_SMOKE_RATE_MUL	  	= 0.15f;
	public final static float  _MAX_FX_SMOKE_RATE_MUL	  	= 1.0f;
	/**
	 * Below this RPM no smoke is emitted at all; across this range the RPM is mapped to the
	 * coefficient used for every multiplier.
	 */
	public final static float  _MIN_RPM_FOR_SMOKE			= 1000.0f;
	public final static float  _MAX_RPM_FOR_SMOKE			= 7000.0f;
	/**
	 * Plain (non-oil) smoke is emitted only below this speed; oil smoke ignores it.
	 */
	public final static float  _MAX_CAR_SPEED_TO_SMOKE_KMH  = 10.0f;
	
	/**
	 * Each axis of the random start-velocity spread becomes this value for oil smoke while the car
	 * reverses.
	 */
	public final static float _BACKWARD_SPREAD_MUL 	    = 5.0f; 
	

	/**
	 * Element IDs of the two outlet dummies; a negative value means the element was not found or
	 * there is no physics part, and every effect path skips that outlet.
	 */
	int						m_nExpiratDummy     = -1; 
	int						m_nExpiratDummyA    = -1;
	
// Konstruktory:
	Exhaust()					{}
	Exhaust( String sID )		{super(sID);} 	
	
	public void Install( Car cCar )
	{
		// CreateFXs reads m_Car and m_ODEPart, so it runs after the base install.
		super.Install( cCar );
		CreateFXs();
	}

	public void Uninstall( boolean bDetachOnly )
	{
		// Emitters are deleted first, while DestroyFXs0/1 can still reach them through m_Car.
		DestroyFXs();
		super.Uninstall( bDetachOnly );
	}

// Destruktory:	
	public void delete()
	{
		DestroyFXs();
		super.delete();
	}

    /**
     * Emitter IDs are stored on the CarFX rather than on this part, so each car holds at most four
     * exhaust emitters, plain and oil for each outlet; a stored ID of 0 means none. New emitters
     * start disabled, and Update switches them on through SetFXExhaustParams.
     */
    void CreateFXs()
	{
		if( m_ODEPart != null && m_Car instanceof CarFX )
		{
			CarFX carFX = (CarFX)m_Car;
			
			m_nExpiratDummy = m_ODEPart.GetElementID( _EXPIRAT_DUMMY_NAME );
			// Emitters already in this outlet's slots are deleted before new IDs overwrite them,
			// so a repeated install does not leave the old ones behind.
			if( m_nExpiratDummy >= 0 ) 
			DestroyFXs0();
			
			m_nExpiratDummyA = m_ODEPart.GetElementID( _EXPIRAT_DUMMY_NAME+'A' );
			if( m_nExpiratDummyA >= 0 ) 
			DestroyFXs1();

			if( m_nExpiratDummy >= 0 )
			{
				// Both the emitter and the particle definition must be set; if either is 0 the
				// slot stays empty.
				if( carFX.sm_nFXExhaustSmokeEmiterDefID != 0 && carFX.sm_nFXExhaustSmokeParticleDefID != 0 )
				{
					carFX.m_nFXExhaustSmokeID = carFX.FXCreateParticleEmiter( carFX.sm_nFXExhaustSmokeEmiterDefID, carFX.sm_nFXExhaustSmokeParticleDefID, null, null, m_ODEPart, m_nExpiratDummy );
					// A returned 0 means creation failed; the slot stays 0, so Update and
					// DestroyFXs leave it alone.
					if( carFX.m_nFXExhaustSmokeID != 0 )
					{
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeID, false );
					}
				}	

				// Oil smoke comes from its own definitions but is attached to the same dummy.
				if( carFX.sm_nFXExhaustSmokeEmiterOilDefID != 0 && carFX.sm_nFXExhaustSmokeParticleOilDefID != 0 )
				{
					carFX.m_nFXExhaustSmokeOilID = carFX.FXCreateParticleEmiter( carFX.sm_nFXExhaustSmokeEmiterOilDefID, carFX.sm_nFXExhaustSmokeParticleOilDefID, null, null, m_ODEPart, m_nExpiratDummy );
					if( carFX.m_nFXExhaustSmokeOilID != 0 )
					{
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeOilID, false );
					}
				}
			}


			if( m_nExpiratDummyA >= 0 )
			{
				if( carFX.sm_nFXExhaustSmokeEmiterDefID != 0 && carFX.sm_nFXExhaustSmokeParticleDefID != 0 )
				{
					carFX.m_nFXExhaustSmokeAID = carFX.FXCreateParticleEmiter( carFX.sm_nFXExhaustSmokeEmiterDefID, carFX.sm_nFXExhaustSmokeParticleDefID, null, null, m_ODEPart, m_nExpiratDummyA );
					if( carFX.m_nFXExhaustSmokeAID != 0 )
					{
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeAID, false );
					}
				}	

				if( carFX.sm_nFXExhaustSmokeEmiterOilDefID != 0 && carFX.sm_nFXExhaustSmokeParticleOilDefID != 0 )
				{
					carFX.m_nFXExhaustSmokeAOilID = carFX.FXCreateParticleEmiter( carFX.sm_nFXExhaustSmokeEmiterOilDefID, carFX.sm_nFXExhaustSmokeParticleOilDefID, null, null, m_ODEPart, m_nExpiratDummyA );
					if( carFX.m_nFXExhaustSmokeAOilID != 0 )
					{
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeAOilID, false );
					}
				}	
				
			}
		}
	}

	/**
	 * Clears the primary outlet's slots; each ID is reset to 0 after deletion, so a second call
	 * does nothing.
	 */
	void DestroyFXs0()
	{
		if( m_Car instanceof CarFX )
		{
			CarFX carFX = (CarFX)m_Car;
			
			if( carFX.m_nFXExhaustSmokeID != 0 )
			{
				carFX.FXDelete( carFX.m_nFXExhaustSmokeID );
				carFX.m_nFXExhaustSmokeID = 0;
			}
			if( carFX.m_nFXExhaustSmokeOilID != 0 )
			{
				carFX.FXDelete( carFX.m_nFXExhaustSmokeOilID );
				carFX.m_nFXExhaustSmokeOilID = 0;
			}
		}
	}

	void DestroyFXs1()
	{
		if( m_Car instanceof CarFX )
		{
			CarFX carFX = (CarFX)m_Car;
			
			if( carFX.m_nFXExhaustSmokeAID != 0 )
			{
				carFX.FXDelete( carFX.m_nFXExhaustSmokeAID );
				carFX.m_nFXExhaustSmokeAID = 0;
			}
			if( carFX.m_nFXExhaustSmokeAOilID != 0 )
			{
				carFX.FXDelete( carFX.m_nFXExhaustSmokeAOilID );
				carFX.m_nFXExhaustSmokeAOilID = 0;
			}
		}
	}

    /**
     * Both outlets are cleared; the cleanup paths call this so that no emitter is left on the car.
     */
    void DestroyFXs()
	{
		DestroyFXs0();
		DestroyFXs1();
	}

	/**
	 * Static scratch vectors shared by every Exhaust instance; they are overwritten on each use
	 * and hold nothing between calls.
	 */
	protected static Vector		sm_vTmpExhaustPos = new Vector();

	protected static Vector 	sm_vCarFwd 		  = new Vector();
	protected static Vector 	sm_vCarVel 		  = new Vector();

	public void Update()
	{
		super.Update();

		if( m_Car instanceof CarFX )
		{
			CarFX carFX = (CarFX)m_Car;
			
			float fEngineRPM = carFX.GetEngine().GetRPM();
			float fWaterLevel = m_Car.GetModule().GetWaterLevel();
			float fSmokeOilRatio = carFX.GetSmokeOilRatio();
			// Mapped from the RPM range above, e.g. 4000 RPM gives (4000 - 1000) / 6000 = 0.5.
			float fRPMCoeff = Tools.InterpLinear( _MIN_RPM_FOR_SMOKE, _MAX_RPM_FOR_SMOKE, fEngineRPM );
				
			// Boolean, jestli zrovna jedu dozadu
			boolean bBackward;

			// BenzínovÉ èástice mohu poslat speciÆlnì, podle toho, jdu-li dozadu 
            // Spoleènou podmínkou je rychlost v kmh
			carFX.ODE_BodyGetLinearVel( carFX.m_iCarMainBody, sm_vCarVel );
			carFX.GetForwardVector( sm_vCarFwd );
			// Reversing means velocity points against the car's forward vector; a car at 1 km/h or
			// less never counts as reversing.
			bBackward = ( sm_vCarFwd.Dot( sm_vCarVel ) < 0.0f ) && ( carFX.GetCurrentSpeedKMH() > 1.0f );

			if( carFX.m_nFXExhaustSmokeID != 0 || carFX.m_nFXExhaustSmokeOilID != 0 )
			{
				// The outlet's height is needed for the water test; a water level of exactly -1
				// always passes it.
				m_ODEPart.GetElementPos( m_nExpiratDummy, sm_vTmpExhaustPos );

				// Musí být v±fuk, motor pracuje, a výfuk nebudu mít øÆdìn pod vodou
				if( m_iState != _PART_SEPARATE &&
					fEngineRPM >= _MIN_RPM_FOR_SMOKE &&
					(   fWaterLevel == -1.0f ||
					    fWaterLevel < sm_vTmpExhaustPos.fY ) )
				{
					
                    // 'Bìlavé/OlÖejinové' èástice mohu smÖastit
					if( carFX.GetCurrentSpeedKMH() < _MAX_CAR_SPEED_TO_SMOKE_KMH )
					{
						// Plain smoke gets the share left over after oil, e.g. an oil ratio of 0.3
						// gives 0.7 here and 0.3 for oil; with a ratio of 1 the share is 0 and
						// SetFXExhaustParams disables the emitter.
						SetFXExhaustParams( carFX.m_nFXExhaustSmokeID, fRPMCoeff, ( 1.0f - fSmokeOilRatio ), false );
					}
					else 
					{
						if( carFX.m_nFXExhaustSmokeID != 0 )
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeID, false );
					}				
				    // Oil smoke is driven at any speed, and only this emitter receives the
				    // reversing spread.
				    SetFXExhaustParams( carFX.m_nFXExhaustSmokeOilID, fRPMCoeff, fSmokeOilRatio, bBackward );
				}
				else
				{
					// Any failed condition (part separated, RPM too low, outlet under water) stops
					// both emitters.
					if( carFX .m_nFXExhaustSmokeID != 0 )
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeID, false );  
					if( carFX.m_nFXExhaustSmokeOilID != 0 )
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeOilID, false );					
				}
			}

			// The second outlet repeats the same logic with its own position, sharing the RPM
			// coefficient, oil ratio and reversing flag computed above.
			if( carFX.m_nFXExhaustSmokeAID != 0 || carFX.m_nFXExhaustSmokeAOilID != 0 )
			{
				m_ODEPart.GetElementPos( m_nExpiratDummyA, sm_vTmpExhaustPos );

				if( m_iState != _PART_SEPARATE &&
					fEngineRPM >= _MIN_RPM_FOR_SMOKE &&
					(   fWaterLevel == -1.0f ||
					    fWaterLevel < sm_vTmpExhaustPos.fY ) )
				{

                    // 'Bìlavé/OlÖejinové' èástice mohu smÖastit
					if( carFX.GetCurrentSpeedKMH() < _MAX_CAR_SPEED_TO_SMOKE_KMH )
					{
						SetFXExhaustParams( carFX.m_nFXExhaustSmokeAID, fRPMCoeff, ( 1.0f - fSmokeOilRatio ), false );
					}
					else 
					{
						if( carFX.m_nFXExhaustSmokeAID != 0  )
						carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeAID, false );
					}
                    SetFXExhaustParams( carFX.m_nFXExhaustSmokeAOilID, fRPMCoeff, fSmokeOilRatio, bBackward );
				}
				else
				{
					if( carFX.m_nFXExhaustSmokeAID != 0 )
					carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeAID, false );  
					if( carFX.m_nFXExhaustSmokeAOilID != 0 )
					carFX.FXEnableGeneration( carFX.m_nFXExhaustSmokeAOilID, false );
				}
			}
		}		
	}

	protected static Vector	sm_Spread = new Vector();

	/**
	 * A zero ID is ignored. Generation turns on only when the share exceeds 0.01 and the car's
	 * no-FX flag is clear; all multipliers are still updated when it is off.
	 */
	void SetFXExhaustParams( int fxExhaustID, float fRPMCoeff, float fRateCoeff, boolean bBackwardSpread )
	{
		if( fxExhaustID != 0 && m_Car instanceof CarFX )
		{
			final CarFX carFX = (CarFX)m_Car;
			
			m_Car.FXEnableGeneration( fxExhaustID, ( fRateCoeff > 0.01f && !carFX.m_bNoFXes ) );
			// Rate and density get the same value, e.g. coefficient 1 and share 0.5 give (0.15 + 1
			// * 0.85) * 0.5 = 0.5.
			m_Car.FXSetParticleRateMul( fxExhaustID, ( _MIN_FX_SMOKE_RATE_MUL + fRPMCoeff * ( _MAX_FX_SMOKE_RATE_MUL - _MIN_FX_SMOKE_RATE_MUL ) ) * fRateCoeff );
			m_Car.FXSetStartVelocityMul( fxExhaustID, _MIN_FX_SMOKE_VELOCITY_MUL + fRPMCoeff * ( _MAX_FX_SMOKE_VELOCITY_MUL - _MIN_FX_SMOKE_VELOCITY_MUL ) );
			m_Car.FXSetParticleDensityMul( fxExhaustID, ( _MIN_FX_SMOKE_RATE_MUL + fRPMCoeff * ( _MAX_FX_SMOKE_RATE_MUL - _MIN_FX_SMOKE_RATE_MUL ) ) * fRateCoeff );
			
			// The shared vector must be reset on every call; otherwise successive reversing calls
			// would compound the spread to 5, 25 and so on.
			sm_Spread.Set( 1.0f, 1.0f, 1.0f );
			if( bBackwardSpread )
			sm_Spread.Mul( _BACKWARD_SPREAD_MUL );

			m_Car.FXSetStartVelocityRandMul( fxExhaustID, sm_Spread );
		}
	}
	
	/**
	 * Fires a one-shot explosion effect at each outlet that is found and above water. It does
	 * nothing without a definition, a physics part or a CarFX car, when the part has separated, or
	 * when effects are switched off.
	 */
	void ExecuteExplosionFX()
	{
		if( CarFX.sm_nFXExhaustExplosionStandardDefID != 0 &&
			m_ODEPart != null &&
			m_iState != _PART_SEPARATE &&
			m_Car instanceof CarFX &&
			!((CarFX)m_Car).m_bNoFXes )
		{
			float fWaterLevel = m_Car.GetModule().GetWaterLevel();

			if( m_nExpiratDummy >= 0 )
			{	
				m_ODEPart.GetElementPos( m_nExpiratDummy, sm_vTmpExhaustPos );

				if( fWaterLevel == -1.0f || fWaterLevel < sm_vTmpExhaustPos.fY )
				{
					m_ODEPart.FXCreateStandard( CarFX.sm_nFXExhaustExplosionStandardDefID, null, null, m_ODEPart, m_nExpiratDummy );
				}
			}

			if( m_nExpiratDummyA >= 0 )
			{
				m_ODEPart.GetElementPos( m_nExpiratDummyA, sm_vTmpExhaustPos );

				if( fWaterLevel == -1.0f || fWaterLevel < sm_vTmpExhaustPos.fY )
				{
					m_ODEPart.FXCreateStandard( CarFX.sm_nFXExhaustExplosionStandardDefID, null, null, m_ODEPart, m_nExpiratDummyA );
				}	
			}
		}
	}
	
	/**
	 * Re-resolves both dummy IDs against the current physics part without recreating emitters, and
	 * falls back to -1 when there is no part so that the explosion code skips both outlets.
	 */
	public void SGUpdate()
	{
		super.SGUpdate();
		
		if( m_ODEPart != null )
		{	
			m_nExpiratDummy = m_ODEPart.GetElementID( _EXPIRAT_DUMMY_NAME );
			m_nExpiratDummyA = m_ODEPart.GetElementID( _EXPIRAT_DUMMY_NAME+'A' );
		}
		else
		{
			m_nExpiratDummy = -1;
			m_nExpiratDummyA = -1;
		}
	}	
}
