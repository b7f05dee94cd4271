/**
 * Models a pole with simple physics that, once it starts simulating, takes over the free ends of
 * nearby tapes. OnCreate sets the joint, damping and auto-disable values before super.OnCreate,
 * unless tape physics is off. OnODEOnFlyCreate, and OnODEPostUpdate on entering status 3, call
 * JoinTapesAround at a point above the pole's joint anchor. JoinTapesAround starts idle tapes,
 * moves their ball joints onto the pole body and remembers those tapes. OnODEPreStep undoes this
 * when the status drops from 3 to 2. m_iLastPhysicsStatus carries the status between these calls.
 */
public class ODETapePole extends XRActorSimplePhysics
{
	// ****** non static data

	int m_iDependantPhysicsCount = 0;
	/**
	 * m_cLeftTape holds a tape whose right end hangs on this pole, and m_cRightTape one whose left
	 * end does. Only one of each is kept, and a later match overwrites an earlier one.
	 */
	ODETape m_cLeftTape = null;
	ODETape m_cRightTape = null;
	/**
	 * Stores the status seen at the end of the last OnODEPostUpdate. OnODEPostUpdate and
	 * OnODEPreStep compare it with the current status to catch moves into and out of status 3.
	 */
	int m_iLastPhysicsStatus = 0;

	protected Vector m_vrPos = new Vector(0.0f, 0.0f, 0.0f);

	public void OnCreate()
	{
		if (!((TrackModule)GetModule()).IsTapesPhysicsEnabled())
		{
			ClearFlag(1);
			ClearFlag(32);
			ClearFlag(1048576);
			return;
		}		
		
		// simple physics joint setup
		m_eJointType = new EODESimplePhysicsJointType(EODESimplePhysicsJointType.DIGIN);
		m_eJointPos = new EODESimplePhysicsJointPos(EODESimplePhysicsJointPos.BOTTOM);
		m_eJointAxis = new EODESimplePhysicsJointAxis(EODESimplePhysicsJointAxis.Y);
		m_fJointMotorVelocity = 0.0f;
		m_fJointMotorForce = 0.5f;
		m_fJointBreakForce = 0.0f;
		m_fAutoDisableLinVel = 16.0f;
		m_fAutoDisableAngVel = 20.0f;
		m_fAutoDisableTime = 0.2f;
		m_fLinearAbsorber = 0.007f;
		m_fAngularAbsorber = 0.005f;
		m_fMass = 1.0f;

		ODE_UseGrid(1);
		super.OnCreate();
		
		ODE_SetAwakener(false);
		
		ODE_SetCollisionHandlerType(0);
	}

	boolean OnODEOnFlyCreate()
	{
		boolean bRes = super.OnODEOnFlyCreate();
		Vector vTapeJointPos;

		// Tapes are joined only when the base start succeeded and a body exists. If joining fails,
		// the pole undoes its own start and returns false.
		if (bRes && m_iBody != 0)
		{
			vTapeJointPos = CalculateJointAnchor();
			// With the pole upright, the search point is 130 units above the joint anchor.
			vTapeJointPos.Add(GetUpVector().Mul2(ODETape.GetJointYPos()));

			bRes = JoinTapesAround(vTapeJointPos);

			if (!bRes)
			{
				OnODEOnFlyDestroy();
				return false;
			}
		}

		ODE_SetMaxLinearVelocity(3000.0f);

		// fast stepping
		ODE_EnableStepFast(true);

		ODE_EnableStaticCollisions(1);

		return bRes;
	}

	boolean OnODECheckIfStaticCollisions(ControlObject cCollObject, int iType)
	{
		// static collisions against any object
		if (cCollObject != null)
		{
			return true;
		}

		return false;
	}

	boolean JoinTapesAround(Vector vPos)
	{
		m_cLeftTape = null;
		m_cRightTape = null;

		ControlObject[] aObj = GetObjectsInRadiusFromClassODETapeHack(vPos, 500.0f, "ODETape");

		// nothing nearby
		if (aObj.length == 0)
			return true;

		ODETape aTape = null;

		for (int i = 0; i < aObj.length; i++)
		{
			if (aObj[i] instanceof ODETape)
			{
				aTape = (ODETape)aObj[i];

				// An idle tape is started here so that it has joints to move. A failed start makes
				// the whole join fail, and tapes already attached in this loop stay attached.
				if (aTape.ODE_GetPhysicsStatus() == 1)
				{
					boolean bEnable = aTape.OnODEOnFlyCreate();

					if (!bEnable)
						return false;
				}

				if (aTape.ODE_GetPhysicsStatus() != 1 &&
					aTape.ODE_GetPhysicsStatus() != 0)
				{
					if (!aTape.m_bLeftJointBroken && aTape.m_iLeftJoint != 0)
					{
						Vector vJointPos = new Vector();
						int iBody = aTape.ODETape_GetJointPosAndBody(false, vJointPos);

						// Only ends whose Distance2 from the search point is under 1600 are taken.
						if (vJointPos.Distance2(vPos) < 1600.0f)
						{
							if (iBody != 0)
							{
								// ok, vJointPos offset.
								// move the body and use offset to attach the pole
								aTape.ODE_BodyGetPosition(iBody, m_vrPos);
								// Shifts the body by vPos minus the joint position so the end
								// lands on vPos. For example, an end at (10,0,0) with vPos at
								// (0,0,0) moves the body by (-10,0,0). The end is then queried
								// again so the anchor matches the moved body.
								m_vrPos.Add(vPos.Sub2(vJointPos));
								aTape.ODE_BodySetPosition(iBody, m_vrPos);

								// and now put it here
								iBody = aTape.ODETape_GetJointPosAndBody(false, vJointPos);

								// ok, attach it 
								aTape.ODE_JointAttach(aTape.m_iLeftJoint, iBody, m_iBody);
								aTape.ODE_JointSetBallAnchor(aTape.m_iLeftJoint, vJointPos);
								aTape.m_bLeftJointAttachedByPole = true;
								m_cRightTape = aTape;
							}
						}
					}

					if (!aTape.m_bRightJointBroken && aTape.m_iRightJoint != 0)
					{
						Vector vJointPos = new Vector();
						int iBody = aTape.ODETape_GetJointPosAndBody(true, vJointPos);

						if (vJointPos.Distance2(vPos) < 1600.0f)
						{
							if (iBody != 0)
							{
								// ok, vJointPos offset.
								// move the body and use offset to attach the pole
								aTape.ODE_BodyGetPosition(iBody, m_vrPos);
								m_vrPos.Add(vPos.Sub2(vJointPos));
								aTape.ODE_BodySetPosition(iBody, m_vrPos);

								// and now put it here
								iBody = aTape.ODETape_GetJointPosAndBody(true, vJointPos);

								// ok, attach it 
								aTape.ODE_JointAttach(aTape.m_iRightJoint, iBody, m_iBody);
								aTape.ODE_JointSetBallAnchor(aTape.m_iRightJoint, vJointPos);
								aTape.m_bRightJointAttachedByPole = true;
								// A tape's right end is stored as m_cLeftTape, mirroring the
								// left-end case above.
								m_cLeftTape = aTape;
							}
						}
					}
				}
			}
		}

		return true;
	}

	void OnODEPostUpdate()
	{
		super.OnODEPostUpdate();

		Vector vTapeJointPos;

		// This is true only on the first post update after the status turns 3, so tapes are joined
		// once per entry into status 3.
		if (m_iLastPhysicsStatus != 3 &&
			ODE_GetPhysicsStatus() == 3 &&
			m_iBody != 0)
		{
			vTapeJointPos = CalculateJointAnchor();
			vTapeJointPos.Add(GetUpVector().Mul2(ODETape.GetJointYPos()));

			boolean bRes = JoinTapesAround(vTapeJointPos);

			if (!bRes)
			{
				OnODEOnFlyDestroy();
			}
		}

		// set last physics status
		m_iLastPhysicsStatus = ODE_GetPhysicsStatus();
	}

	void OnODEPreStep(float fStepSize)
	{
		// When the pole drops from status 3 back to 2, each tape end still attached to the pole
		// is pinned to the world at its current position.
		if (m_iLastPhysicsStatus == 3 &&
			ODE_GetPhysicsStatus() == 2)
		{
			if (m_cLeftTape != null &&
				!m_cLeftTape.m_bRightJointBroken &&
				m_cLeftTape.m_iRightJoint != 0 &&
				m_cLeftTape.m_bRightJointAttachedByPole)
			{
				Vector vJointPos = new Vector();
				int iBody = m_cLeftTape.ODETape_GetJointPosAndBody(true, vJointPos);

				if (iBody != 0)
				{
					// The tape reference is cleared only when the body query succeeds, so the end
					// stays recorded as attached if no body was found.
					m_cLeftTape.ODE_JointAttach(m_cLeftTape.m_iRightJoint, iBody, 0);
					m_cLeftTape.ODE_JointSetBallAnchor(m_cLeftTape.m_iRightJoint, vJointPos);
					m_cLeftTape.m_bRightJointAttachedByPole = false;
					m_cLeftTape = null;
				}
			}

			if (m_cRightTape != null &&
				!m_cRightTape.m_bLeftJointBroken &&
				m_cRightTape.m_iLeftJoint != 0 &&
				m_cRightTape.m_bLeftJointAttachedByPole)
			{
				Vector vJointPos = new Vector();
				int iBody = m_cRightTape.ODETape_GetJointPosAndBody(false, vJointPos);

				if (iBody != 0)
				{
					m_cRightTape.ODE_JointAttach(m_cRightTape.m_iLeftJoint, iBody, 0);
					m_cRightTape.ODE_JointSetBallAnchor(m_cRightTape.m_iLeftJoint, vJointPos);
					m_cRightTape.m_bLeftJointAttachedByPole = false;
					m_cRightTape = null;
				}
			}
		}
	}

	boolean OnODEOnFlyDestroy()
	{
		return super.OnODEOnFlyDestroy();
	}

	/**
	 * Empty override, so this pole does nothing when asked to push grass.
	 */
	void PushGrass()
	{
	}
	
	public void SoundsOn()
	{
		super.SoundsOn();
		// thresholds set so high that collision sounds never play
		ODE_CollisionSoundSetHitMinVolumeLinVel(1.0E10f);
		ODE_CollisionSoundSetHitMaxVolumeLinVel(1.0E10f);
		ODE_CollisionSoundSetFrictionMinVolumeLinVel(1.0E10f);
		ODE_CollisionSoundSetFrictionMaxVolumeLinVel(1.0E10f);
	}
}
