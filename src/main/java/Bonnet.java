// /////////////////////////////////////////////////// //
// BONNET CLASS (opens up the front part of car)
// /////////////////////////////////////////////////// //
public class Bonnet extends CarPartMesh
{
	/**
	 * These four tuning values and the two air-damage values below are copied onto the
	 * CarODEBonnet physics object in Install.
	 */
	float m_fSpeedToOpen      = 80;  // when the bonnet break free 
	float m_fSpeedToClose     = 50;  // when we put bonnet again to car
	float m_fMaxForceMult     = 20; // maximal force that will be applied
	// to open the bonnet (set at speed SpeedToOpen)
	float m_fAirResistanceMult= 180;
	
	public float m_fJointDamageThresholdAir = 40000.0f;
	public float m_fJointDamageMultAir = 0.001f;
	
	Bonnet() {}
	Bonnet(String sID)
	{ 
		super(sID);
		// Install casts m_ODEPart to CarODEBonnet, so the physics object must be of that class.
		m_sODEMeshClassName = "CarODEBonnet";
		m_fJointDamageThresholdCollision = 700000.0f;
		m_fJointDamageMultCollision = 0.0001f;
	}
	
	
	// load parameters from script
	public void ProcessScrKey(ParseKeyword cKey)
	{
		// Each key matches at most one branch, and unrecognised keys go to the parent.
		if(cKey.Equals("SpeedToOpen"))
		{ m_fSpeedToOpen = cKey.GetFParam(0); }
		
		else
		if(cKey.Equals("SpeedToClose"))
		{ m_fSpeedToClose = cKey.GetFParam(0); }
		
		else
		if(cKey.Equals("MaxForceMult"))
		{ m_fMaxForceMult = cKey.GetFParam(0); }
		
		else
		if(cKey.Equals("AirResistanceMult"))
		{ m_fAirResistanceMult = cKey.GetFParam(0); }

		else if(cKey.Equals("JointDamageThresholdAir"))
		{ m_fJointDamageThresholdAir = cKey.GetFParam(0); }
		
		else if(cKey.Equals("JointDamageMultAir"))
		{ m_fJointDamageMultAir = cKey.GetFParam(0); }
		
		else
			super.ProcessScrKey(cKey);
	}
	
	
	
	// pass parameters to the ODE bonnet
	public void Install(Car cCar)
	{
		// Super installs first so that m_ODEPart exists; it must be non-null here or the field
		// copies fail.
		super.Install(cCar);
		
		((CarODEBonnet)m_ODEPart).m_fSpeedToOpen = m_fSpeedToOpen;
		((CarODEBonnet)m_ODEPart).m_fSpeedToClose = m_fSpeedToClose;
		((CarODEBonnet)m_ODEPart).m_fMaxForceMult = m_fMaxForceMult;
		((CarODEBonnet)m_ODEPart).m_fAirResistanceMult = m_fAirResistanceMult;
		((CarODEBonnet)m_ODEPart).m_fJointDamageThresholdAir = m_fJointDamageThresholdAir;
		((CarODEBonnet)m_ODEPart).m_fJointDamageMultAir = m_fJointDamageMultAir;
	}

	// ////////////////////////////////////// //
	// SAVEGAME
	// ////////////////////////////////////// //
	
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Bonnet.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		// Six floats are read after the parent data, in the same order SGSaveChunk writes them.
		if(cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
		{
			super.SGLoadChunk(cFC);
			m_fSpeedToOpen  = cFC.LoadFloat(); 
			m_fSpeedToClose = cFC.LoadFloat();
			m_fMaxForceMult = cFC.LoadFloat(); 
			m_fAirResistanceMult = cFC.LoadFloat(); 
			m_fJointDamageThresholdAir = cFC.LoadFloat();
			m_fJointDamageMultAir = cFC.LoadFloat();

		}
		// The chunk is released whether or not its ID matched.
		cFC.delete();
	}
	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Bonnet.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
		super.SGSaveChunk(cFC);

		cFC.SaveFloat( m_fSpeedToOpen);
		cFC.SaveFloat( m_fSpeedToClose );
		cFC.SaveFloat( m_fMaxForceMult ); 
		cFC.SaveFloat( m_fAirResistanceMult ); 
		cFC.SaveFloat( m_fJointDamageThresholdAir );
		cFC.SaveFloat( m_fJointDamageMultAir );

		cFC.delete();
	}

	public void SGUpdate() { super.SGUpdate(); }

	// /////////////////////////////////////// //
	// OTHERS
	// /////////////////////////////////////// /
	public void Update() { super.Update(); }
	public void CopyStateFrom(ICarPart part) { super.CopyStateFrom(part); }
	public void Repair() { super.Repair(); };


	// extern damage is a little bit more hard to carry :P
	float GetDamageMul()
	{
		// While installed, the part uses the car body's damage multiplier instead of its own.
		if(m_Car != null)
			return m_Car.GetCarBody().GetDamageMul();
		else
			return super.GetDamageMul();
	}

};
