/**
 * Bends a car antenna's animation to follow the tilt of its physics body. Each Update turns the
 * angle between the car's up vector and the part's up vector into a frame in the scripted range,
 * then realigns the part to the car's up axis. When the antenna is separated, UpdateAttachMethod
 * hands it to its own body; otherwise it stays attached to the car. On a CarInRace with antenna
 * simulation off, the fixed state is forced to good.
 */
public class Antenna extends CarPartMesh
{

	int m_nBendAnimStartFrame = 0;
	int m_nBendAnimEndFrame   = 0;
	float m_fMaxBendAngle = 35.0f;

	float m_fLastFrame = -1.0f;

	Antenna(){}

	Antenna(String sID) { super(sID); 
		m_fJointDamageThresholdCollision = 30000.0f;
		m_fJointDamageMultCollision = 1.0f;
	}

	public void ProcessScrKey(ParseKeyword cKey)
	{
		if(cKey.Equals("BendAnimFrames"))
		{
			m_nBendAnimStartFrame = cKey.GetIParam(0);
			m_nBendAnimEndFrame   = cKey.GetIParam(1);
		}

		if(cKey.Equals("MaxBendAngle"))
		{ m_fMaxBendAngle = cKey.GetFParam(0); }
		else
			super.ProcessScrKey(cKey);
	}

	// static to avoid creating so many instances...
	private static Vector sm_vCarUp   = new Vector();
	private static Vector sm_vPartUp  = new Vector();
	private static Vector sm_vPartFwd = new Vector();
	private static Vector sm_vPartTmp = new Vector();
	
	public void Update()
	{
		// Only a pendant part that has a physics body is animated.
		if((m_ODEPart == null) || (m_iState != CarPartMesh._PART_PENDANT) || (m_ODEPart.m_iBody == 0)) return;

		m_ODEPart.ODE_BodyGetUpVector(m_ODEPart.m_iBody, sm_vPartUp);

		m_Car.GetUpVector(sm_vCarUp);
		// acos of this dot product gives the tilt in radians, and RAD2DEG turns it into degrees.
		float fDot = sm_vCarUp.Dot(sm_vPartUp);
		
		// radians to degrees
		float fAngle = Tools.RAD2DEG * Tools.acos(fDot);

		// control animation frame based on angle
		m_fLastFrame = m_nBendAnimStartFrame + 
			(m_nBendAnimEndFrame - m_nBendAnimStartFrame) * 
			Tools.InterpLinear(0.0f, m_fMaxBendAngle, fAngle);
		// The frame is the start frame plus the frame span scaled by the InterpLinear factor; with
		// frames 0 and 10 and a factor of 0.5, it is 5.
		m_ODEPart.SetFrame(m_fLastFrame, -1);

		// update fwd
		sm_vPartTmp.Set(sm_vCarUp);
		// The forward vector is the negated, normalized part of the part's up that lies across the
		// car's up. For car up (0,1,0) and part up (0.6,0.8,0): dot 0.8, difference (0.6,0,0),
		// result (-1,0,0).
		sm_vPartTmp.Mul(fDot);
		sm_vPartFwd.Set(sm_vPartUp);
		sm_vPartFwd.Sub(sm_vPartTmp);
		sm_vPartFwd.Negate();
		sm_vPartFwd.Normalize();

		// When the two up vectors are parallel there is no forward direction, so the orientation
		// is left as it is.
		if((sm_vPartFwd.fX == 0) && (sm_vPartFwd.fY == 0) && (sm_vPartFwd.fZ == 0))
			return;

		m_ODEPart.m_bIgnorePosChange = true;
		m_ODEPart.FromUpForwardPos(sm_vCarUp, sm_vPartFwd, m_ODEPart.GetPositionVectorVolatile());
		m_ODEPart.m_bIgnorePosChange = false;
	}


	// /////////////////////////////////// //
	// NETWORK GAME
	// /////////////////////////////////// //

	public void UpdateStateFromHealth(boolean bSilentMode)
	{
		if((m_Car != null) && (m_Car instanceof CarInRace))
		{
			if( !((CarInRace) m_Car).m_bSimulateAntennas )
			{
				// The state is set before super runs, so the health update sees the forced good
				// state.
				m_iFixedState = CarPartMesh._PART_GOOD;
			}
		}
		
		super.UpdateStateFromHealth(bSilentMode);
	}
	
	void UpdateAttachMethod(boolean bSilentMode) 
	{
		super.UpdateAttachMethod(bSilentMode);
		
		if(m_ODEPart == null) return;
		
		// override functionality from super (make this as custom part)
		m_ODEPart.ClearFlag(6);
		m_ODEPart.ODE_SetControlMode( 0, 0 );
		
		if(m_iState == _PART_SEPARATE)
		{
			// A separated antenna goes back to its unbent start frame. It keeps its world position
			// and switches to body-driven control.
			m_ODEPart.SetFrame(m_nBendAnimStartFrame, -1);
			
			// we need to enable its physics ...
			m_ODEPart.DetachFromParentAndKeepWorldPos();
			
			m_ODEPart.ODE_SetControlMode( 1, m_ODEPart.m_iBody );
		}

		// attach
		else
		{
			m_Car.AttachChildAndKeepWorldPos(m_ODEPart);
		}
	}

	public void Install(Car cCar)
	{
		super.Install(cCar);
		
		if((m_Car != null) && (m_Car instanceof CarInRace))
		{
			if( !((CarInRace) m_Car).m_bSimulateAntennas )
				m_iFixedState = CarPartMesh._PART_GOOD;
		}
	}

	// ----------------------------------------------------------------------------- // 
	// SAVEGAME
	// ----------------------------------------------------------------------------- // 

	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Antenna.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if(cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
		{
			super.SGLoadChunk(cFC);
			m_nBendAnimStartFrame = cFC.LoadInt();
			m_nBendAnimEndFrame   = cFC.LoadInt();
			m_fMaxBendAngle       = cFC.LoadFloat();
			m_fLastFrame          = cFC.LoadFloat();
		}
		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Antenna.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
		super.SGSaveChunk(cFC);

		// Only the start frame is applied here; m_fLastFrame is still saved and is restored by
		// SGUpdate.
		m_ODEPart.SetFrame(m_nBendAnimStartFrame, -1);

		cFC.SaveInt(  m_nBendAnimStartFrame );
		cFC.SaveInt(  m_nBendAnimEndFrame   );
		cFC.SaveFloat(m_fMaxBendAngle       );
		cFC.SaveFloat(m_fLastFrame          );
		cFC.delete();
	}

	public void SGUpdate()
	{
		// The saved bend frame is reapplied before super.SGUpdate runs.
		m_ODEPart.SetFrame(m_fLastFrame, -1);

        super.SGUpdate();
	    if((m_Car != null) && (m_Car instanceof CarInRace))
	    {
	        if( !((CarInRace) m_Car).m_bSimulateAntennas )
	        {
	            m_iFixedState = CarPartMesh._PART_GOOD;
	        }
	    }
	}

	// extern damage is a little bit more hard to carry :P
	float GetDamageMul()
	{
		if(m_Car != null)
			return m_Car.GetCarBody().GetDamageMul();
		else
			return super.GetDamageMul();
	}


	
}
