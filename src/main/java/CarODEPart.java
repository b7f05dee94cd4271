/**
 * Runs the rigid body for one car part that belongs to a CarPartMesh, set through SetOwner or
 * restored on load. SetupForState moves the body between three modes: good, where it has no
 * physics; pendant, where it hangs from the car without colliding with it; and separate, where it
 * is free. For a separate part, a collision stores a damage value in m_fLastDamage, and the next
 * OnODEPreStep applies it to the mounted parts. For a pendant part, OnODECollisionAll passes the
 * collision on to the car and also turns joint feedback force into damage. Saving writes the
 * settings and the raw body state, and SGUpdate later rebuilds the body from that state.
 */
@AS3ClassName("cODEPart")
@AS3Doc
public class CarODEPart extends XRActorSimplePhysics
{
	/** The values of LOADSAVEFLAG. */
	static final int DONT_SAVE = 0, SAVE = 1;

	/**
	 * Owning part, set by SetOwner or SGLoadChunk; most logic here is skipped while it is null.
	 */
	@AS3Doc
	CarPartMesh   m_Part = null;

	/**
	 * CheckJointDamage does nothing unless this is positive, so the default of -1 turns joint
	 * damage off.
	 */
	@AS3Doc
	public float     m_fJointDamageThresholdCollision = -1;
	/**
	 * Damage equals force times this value; for example, a joint force of 5000 with the default
	 * 0.0001 gives 0.5 damage.
	 */
	@AS3Doc
	public float     m_fJointDamageMultCollision      = 0.0001f;
	
	/**
	 * Scratch vectors that all instances share, filled by ODE_JointGetFeedbackForces; only the
	 * body-1 force is read.
	 */
	@LOADSAVEFLAG(DONT_SAVE)
	static Vector sm_vForceFromBody1 = new Vector();
	@LOADSAVEFLAG(DONT_SAVE)
	static Vector sm_vForceFromBody2 = new Vector();
	
	/**
	 * When true, OnAnimCycle stops animation 0 instead of playing the wiper sound.
	 */
	@LOADSAVEFLAG(DONT_SAVE)
	@AS3Doc
	boolean m_bStopAnim   = false;
	/**
	 * The SoundsOn override reads this to decide whether sound stays on.
	 */
	@LOADSAVEFLAG(SAVE)
	@AS3Doc
	boolean m_bSoundsOn   = false;
	@LOADSAVEFLAG(SAVE)
	@AS3Doc
	boolean m_bPushGrass  = false;
	
	@LOADSAVEFLAG(DONT_SAVE)
	@AS3Doc
	Vector  m_vSavedPosition   = new Vector(0,0,0);

	@LOADSAVEFLAG(DONT_SAVE)
	@AS3Doc
	float[] m_afSavedRotation33 = new float[9];

	/**
	 * Body state bytes read by SGLoadChunk and replayed onto the body in ReinitializeState.
	 */
	@LOADSAVEFLAG(DONT_SAVE)
	@AS3Doc
	byte[]  m_abyteBodyInfo     = null;

	/**
	 * Set by collisions while the part is separate; OnODEPreStep applies it and clears it.
	 */
	@LOADSAVEFLAG(DONT_SAVE)
	float   m_fLastDamage = 0;

	@AS3Doc
	CarODEPart()
	{
	
	}
	
	@AS3Doc
	public void OnCreate()
	{
		// These are set before super.OnCreate so that base creation runs with wake-up disabled and
		// with the part's mass already applied.
		m_bWakeUpDisabled = true;
		if(m_Part != null && m_Part.m_fMass != 0)
			SetBodyMass(m_Part.m_fMass);
		
		// by default, all ODE parts are static
		m_eJointType = new EODESimplePhysicsJointType(EODESimplePhysicsJointType.NONE);
		
		super.OnCreate();
		
		int nCarDetails;
		// The car quality setting, chosen for net or local play, picks the LOD: 0 forces LOD 0 and
		// 1 forces LOD 1, while 2 or any other value leaves the default.
		if(GetModule() instanceof TrackModule)
		{
			nCarDetails = RallyGame.ms_CurrentPlayer.GetSettings(((TrackModule)GetModule()).IsNetModule()).nCarQuality;

			switch(nCarDetails)
			{
				case 0:
					SetBestLOD(0);
					break;
				case 2:
					break;
				case 1:
					SetBestLOD(1);
					break;
			}
		}
	}
	
	@AS3Doc
	public void OnDestroy()
	{
		// Children are detached before the base teardown runs.
		ControlObject[] aChildren = GetChildren();
		if (aChildren != null)
		{
			for (int i = 0; i < aChildren.length; i++)
			{
				aChildren[i].DetachFromParent();
			}
		}
		
		SetCubeMapLODSource(null);
		
		super.OnDestroy();
	}
	
	@AS3Doc
	void SetOwner(CarPartMesh cPart)
	{
		m_Part = cPart;
	}
	
	@AS3Doc
	void OnODECollisionAll(Vector vPos, Vector vNormal, float fSpeed, ControlObject aCollObject, int iMyGeom, int iSurfaceID, int iSurfaceFlags)
	{
		// Only a pendant part that still has a car forwards collisions and checks its joint for
		// damage.
		if ((m_Part != null) && (m_Part.m_iState == CarPartMesh._PART_PENDANT) && (m_Part.m_Car != null))
		{
			m_Part.m_Car.OnODECollisionAll(vPos, vNormal, fSpeed, aCollObject, iMyGeom, iSurfaceID, iSurfaceFlags);
			CheckJointDamage(m_fJointDamageThresholdCollision, m_fJointDamageMultCollision);
		}

		if ((m_Part != null) && m_Part.m_aMountedParts != null && m_Part.m_iState == CarPartMesh._PART_SEPARATE)
		{
			// Several collisions in one step overwrite this value rather than add up; for example,
			// a speed of -100 stores 3.6.
			m_fLastDamage = Math.abs(fSpeed * 0.036f);
		}
	}
	
	@AS3Doc
	void CheckJointDamage(float fDamageThreshold, float fDamageMult)
	{
		if ((m_Part != null) && (m_Part.m_iState == CarPartMesh._PART_PENDANT) && (m_Part.m_Car != null))
		{
			if (m_fJointDamageThresholdCollision > 0)
			{
				// Id 0 means the part has no active joint, so there is no feedback to read.
				int iJoint = m_Part.GetActiveJoint();
				if (iJoint != 0)
				{
					ODE_JointGetFeedbackForces(iJoint, sm_vForceFromBody1, sm_vForceFromBody2);
					float fForce = sm_vForceFromBody1.Len();
					if (fForce > fDamageThreshold)
					{
						float fDamage = fForce * fDamageMult;
						m_Part.TakeDamage(fDamage);
					}
				}
			}
		}
	}

	@AS3Doc
	void SetupForState(int iState)
	{
		// A good part has its body destroyed on the fly, its sound and grass pushing turned off,
		// and flag 6 cleared.
		if (iState == CarPartMesh._PART_GOOD)
		{
			m_bWakeUpDisabled = true;
			OnODEOnFlyDestroy();
			m_bSoundsOn = false;
			SoundsOn();
			m_bPushGrass = false;
			ClearFlag(6);
		}
		else if (iState == CarPartMesh._PART_PENDANT)
		{
			// A pendant part gets physics at once, with damping, auto-disable and water float all
			// set to zero.
			m_bWakeUpDisabled = false;
			EnablePhysicsImmediately();

			ODE_SetLinearAbsorber(0);
			ODE_SetAngularAbsorber(0);
			ODE_SetAutoDisableVels(0, 0, 0);
			ODE_SetWaterFloat(0);
			
			if(m_Part != null)
			{
				if(m_Part.m_fMass != 0)
					SetBodyMass(m_Part.m_fMass);
				
				if (m_Part != null && m_Part.m_Car != null)
				{
					// The part ignores collisions with the car's main geoms and with every other
					// installed part's geom, but not with itself.
					for (int i=0; i<m_Part.m_Car.m_aiCarMainGeom.length; i++)
						ODE_AddNoCollidePhysicsByGeom(m_Part.m_Car.m_aiCarMainGeom[i]);

					for (int i=0; i<m_Part.m_Car.m_aInstalledParts.size(); i++)
					{
						ICarPart part = (ICarPart)m_Part.m_Car.m_aInstalledParts.get(i);
						if (part != null && part instanceof CarPartMesh)
						{
							CarODEPart cODEPart = ((CarPartMesh)part).m_ODEPart;
							if (cODEPart != this && cODEPart != null && cODEPart.m_iGeom != 0)
							{
								ODE_AddNoCollidePhysicsByGeom(cODEPart.m_iGeom);
							}
						}
					}
					
					if (m_Part.m_Car instanceof CarInMenu)
					{
						ODE_EnableWind(false);
					}
				}
			}

			m_bSoundsOn = false;
			SoundsOn();
			m_bPushGrass = false;
			SetFrame(0.0f, 0);
			SetFlag(6);
		}
		else if (iState == CarPartMesh._PART_SEPARATE)
		{
			m_bWakeUpDisabled = false;
			EnablePhysicsImmediately();

			// A separate part gets its own damping, float and auto-disable values back, and the
			// no-collide links with the car and every installed part's geom are cleared.
			if (m_iBody != 0)
				ODE_SetControlMode(1, m_iBody);
			ODE_SetWaterFloat(m_fWaterFloat);
			ODE_SetLinearAbsorber(m_fLinearAbsorber);
			ODE_SetAngularAbsorber(m_fAngularAbsorber);
			ODE_SetAutoDisableVels(m_fAutoDisableLinVel, m_fAutoDisableAngVel, m_fAutoDisableTime);
			
			if(m_Part != null)
			{
				if(m_Part.m_fMass != 0)
					SetBodyMass(m_Part.m_fMass);
				
				if (m_Part != null && m_Part.m_Car != null)
				{
					for (int i=0; i<m_Part.m_Car.m_aiCarMainGeom.length; i++)
						ODE_ClearNoCollidePhysicsByGeom(m_Part.m_Car.m_aiCarMainGeom[i]);

					for (int i=0; i<m_Part.m_Car.m_aInstalledParts.size(); i++)
					{
						ICarPart part = (ICarPart)m_Part.m_Car.m_aInstalledParts.get(i);
						if (part != null && part instanceof CarPartMesh)
						{
							CarODEPart cODEPart = ((CarPartMesh)part).m_ODEPart;
							if (cODEPart != null && cODEPart.m_iGeom != 0)
							{
								ODE_ClearNoCollidePhysicsByGeom(cODEPart.m_iGeom);
							}
						}
					}
					
					if(m_Part.m_Car instanceof CarInMenu)
					{
						ODE_EnableWind(false);
					}
				}
			}

			// Only separate parts keep sound and grass pushing on.
			m_bSoundsOn = true;
			SoundsOn();
			m_bPushGrass = true;
			SetFrame(0.0f, 0);
			SetFlag(6);
		}
	}
	
	@AS3Doc
	void OnAnimCycle(int iAnimID, int iCycle)
	{
		if (m_bStopAnim)
		{
			StopAnim(0);
		}
		else if(m_Part.m_Car != null && m_Part.m_Car instanceof CarFX)
		{
			((CarFX)m_Part.m_Car).PlayWipersSound();
		}
		
		// The frame is reset to 0 on every cycle, whichever branch ran.
		SetFrame(0.0f, 0);
	}
	
	@AS3Doc
	void SoundsOn()
	{
		super.SoundsOn();
		// The base call always turns sounds on, and they are turned straight off again when
		// m_bSoundsOn is false.
		if (!m_bSoundsOn) SoundsOff();
	}
	
	@AS3Doc
	void OnODEPreStep(float fStepSize)
	{
		if (m_fLastDamage != 0 && m_Part != null && m_Part.m_aMountedParts != null)
		{
			for (int i = 0; i < m_Part.m_aMountedParts.size(); i++)
			{
				((ICarPart)m_Part.m_aMountedParts.get(i)).TakeDamage(m_fLastDamage);
			}
		}
		m_fLastDamage = 0;

		// Hinge stop sounds play only for a pendant part on a car with full sound.
		if (m_Part != null && m_Part.m_aJoints != null && 
				m_Part.m_iState == CarPartMesh._PART_PENDANT && m_Part.m_Car != null && m_Part.m_Car.IsCarSoundFull())
		{
			for (int i = 0; i < m_Part.m_aJoints.size(); i++)
			{
				CarPartJoint cJoint = ((CarPartJoint)(m_Part.m_aJoints.get(i)));
				
				int iJoint = cJoint.m_iJoint;
				// hinge joints play a sound when they hit their stops
				if (iJoint != 0 && ODE_JointGetType(iJoint) == 2)
				{
					float fAngle = ODE_JointGetHingeAngle(iJoint);
					float fAngleRate = ODE_JointGetHingeAngleRate(iJoint);
					float fLoStop = ODE_JointGetHingeParam(iJoint, 0);
					float fHiStop = ODE_JointGetHingeParam(iJoint, 1);
					// At or past the low stop, the low-stop sound plays; otherwise, at or past the
					// high stop, the high-stop sound plays. The angle rate is passed in either
					// case.
					if (fAngle <= fLoStop)
					{
						cJoint.PlaySoundHitLoStop(m_Part.m_Car, fAngleRate);
					}
					else if (fAngle >= fHiStop)
					{
						cJoint.PlaySoundHitHiStop(m_Part.m_Car, fAngleRate);
					}
				}
			}
		}

		if (m_Part != null)
			m_Part.OnODEPartPreStep(fStepSize);
	}

	@AS3Doc
	void PlayRotationWhistleSound()
	{
	}

	
	@AS3Doc
	void PushGrass()
	{
		if (m_bPushGrass) super.PushGrass();
	}
	
	@AS3Doc
	public static boolean IsReplicated()
	{
		return false;
	}

	@AS3Doc
	void TurnCollisionOff()
	{
		// ignore contacts with every contact class
		ODE_SetContactParamsIgnore(0, 0, true);
		ODE_SetContactParamsIgnore(5, 0, true);
		ODE_SetContactParamsIgnore(2, 0, true);
		ODE_SetContactParamsIgnore(1, 0, true);
		ODE_SetContactParamsIgnore(3, 0, true);
		ODE_SetContactParamsIgnore(4, 0, true);
	}
	

	@AS3Doc
	void CreateODEStuff()
	{
		super.CreateODEStuff();
		// On cars this client does not own, geom 0 also copies the car's collide bits.
		ODE_GeomSetCategoryBits(0, 2);

		if (m_Part != null && m_Part.m_Car != null && !m_Part.m_Car.bNetIsOwner)
		{
			ODE_GeomSetCollideBits(0, m_Part.m_Car.ODE_GeomGetCollideBits(0));
		}
	}

// save/load
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[CarODEPart.SGLoadChunk]\n");
		final FileChunk cFC = LoadChunk(cParentFC);
		// Fields load only when the chunk id matches the one SGSaveChunk writes, and in the same
		// order; the chunk is deleted either way.
		if(cFC.GetID() == 2005)
		{
			super.SGLoadChunk(cFC);

			m_Part                      = (CarPartMesh)cFC.LoadObjectRef();
			m_fJointDamageThresholdCollision = cFC.LoadFloat();
			m_fJointDamageMultCollision = cFC.LoadFloat();
			m_bSoundsOn                 = cFC.LoadBool();
			m_bPushGrass                = cFC.LoadBool();

			boolean bSavedPos = cFC.LoadBool();
			if(bSavedPos)
			{
				int iSize = cFC.LoadInt();
				// A size of zero leaves m_abyteBodyInfo unchanged.
				if(iSize > 0)
				{
					m_abyteBodyInfo = new byte[iSize];
					cFC.LoadByteArray(m_abyteBodyInfo);	
				}
			}
		}
		cFC.delete();
	}
	
	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[CarODEPart.SGSaveChunk]\n");
		FileChunk cFC = NewChunk(2005, cParentFC);
		super.SGSaveChunk(cFC);

		cFC.SaveObjectRef(m_Part);
		cFC.SaveFloat(m_fJointDamageThresholdCollision);
		cFC.SaveFloat(m_fJointDamageMultCollision);
		cFC.SaveBool(m_bSoundsOn);
		cFC.SaveBool(m_bPushGrass);

		if(m_iBody != 0)
		{
			cFC.SaveBool(true);

			// The first call, with a null buffer, returns the size needed; the second call fills
			// the buffer.
			byte[] aTmpBuffer = new byte[ODE_StoreBodyState(m_iBody, null)];

			ODE_StoreBodyState(m_iBody, aTmpBuffer);
			cFC.SaveByteArray(aTmpBuffer);
		}
		else
		{
			cFC.SaveBool(false);
		}
		
		cFC.delete();
	}


	void ReinitializeState()
	{
		if(m_Part != null)
		{
			if(m_iBody != 0)
				OnODEOnFlyDestroy();

			// Resetting the last updated state makes UpdateStateFromHealth rebuild the body. The
			// pose is captured before the rebuild and set back afterwards with position-change
			// handling suppressed.
			m_Part.m_iLastUpdatedState = CarPartMesh._PART_NOT_INITIALIZED;
			Vector vUp = GetUpVector();
			Vector vForward = GetForwardVector();
			Vector vPos = GetPosition();

			m_Part.UpdateStateFromHealth(true);
			if(m_iBody != 0 && m_abyteBodyInfo != null) ODE_RestoreBodyState(m_iBody, m_abyteBodyInfo, m_abyteBodyInfo.length);
			boolean b = m_bIgnorePosChange;
			m_bIgnorePosChange = true;
			FromUpForwardPos(vUp, vForward, vPos);
			m_bIgnorePosChange = b;
		}
	}

	@AS3Doc
	public void SGUpdate()
	{
		super.SGUpdate();

		// Runs after loading: it rebuilds the body from the saved state, drops pending damage and
		// resets the animation.
		ReinitializeState();

		m_fLastDamage = 0;
		StopAnim(0);
		SetFrame(0.0f, 0);
	}

}
