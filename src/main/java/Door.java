/*
 * Single car door
 */
public class Door extends CarPartMesh {

	public Door() { 
	}

	public Door(String sID) { 
		super(sID);
	}
	
	static final float _MIN_DOORLEFT_CARLINVEL_COS=0.1F;

	// minimum car speed, and its square, above which air friction acts on a loose door
  	static final float _MIN_DOOR_AIRFRICTION_LINVEL=277.77777F;
	static final float _MIN_DOOR_AIRFRICTION_LINVEL2=77160.49F;

	/**
	 * Static scratch vectors shared by every door; each step overwrites them before reading, so
	 * they carry no state between calls.
	 */
	private static Vector	sm_vrDoorLeft	= new Vector(0.f, 0.f, 0.f);
	private static Vector	sm_vrLinVel		= new Vector(0.f, 0.f, 0.f);
	private static Vector	sm_vrPos		= new Vector(0.f, 0.f, 0.f);
	
	public float	m_fAirFrictionCoeff=0.25f;

	float	m_fDoorJointBreakForce=4000000;

	private static Vector sm_vForceFromBody1=new Vector(0.f,0.f,0.f);
	private static Vector sm_vForceFromBody2=new Vector(0.f,0.f,0.f);
  	// ODE callback
	public void OnODEPartPreStep(float fStepSize)
	{ if (m_iState==_PART_PENDANT)
	  { if (m_ODEPart==null || m_ODEPart.m_iBody==0) return;
			if (m_Car==null) return;

			m_Car.ODE_BodyGetLinearVel(m_Car.m_iCarMainBody,sm_vrLinVel);
			m_ODEPart.ODE_BodyGetLeftVector(m_ODEPart.m_iBody,sm_vrDoorLeft);

			// Squared speed is compared with the squared threshold, so air friction starts only
			// above a speed of about 277.78.
			float fLinVel2=sm_vrLinVel.Len2();
			boolean bForward=sm_vrLinVel.Dot(m_Car.GetForwardVectorVolatile())>0.f;

	    if (fLinVel2>_MIN_DOOR_AIRFRICTION_LINVEL2)
  	  { sm_vrLinVel.Normalize();

    	  // Absolute cosine between travel direction and the door's left vector: 1 when they are
    	  // parallel, 0 when perpendicular.
    	  float fDot=Math.abs(sm_vrLinVel.Dot(sm_vrDoorLeft));

				// Position on door-body
				m_ODEPart.ODE_BodyGetPosition(m_ODEPart.m_iBody,sm_vrPos);	// Pos of the door body
				m_Car.ODE_BodyGetPosition(m_Car.m_iCarMainBody,m_Car.m_vrPos);
				Vector vForce=m_Car.m_vrPos.Sub2(sm_vrPos);
				if (vForce.IsZero()) vForce=sm_vrLinVel;
				vForce.Normalize();
				// Force size is speed squared times the coefficient times fDot; at speed 300 with
				// fDot 1, 90000 × 0.25 × 1 = 22500.
				vForce.Mul(fLinVel2*m_fAirFrictionCoeff*fDot);
				if (bForward==false) vForce.Negate();
				m_ODEPart.ODE_BodyAddForce(m_ODEPart.m_iBody,vForce);
			}

			// Check break
			if (m_Car!=null)
			{ int iJoint=GetActiveJoint();
				if (iJoint!=0)
				{
					m_ODEPart.ODE_JointGetFeedbackForces(iJoint,sm_vForceFromBody1,sm_vForceFromBody2);
					float fForce=sm_vForceFromBody1.Len();
					// Damage equals the full feedback force from body 1, so a force of 5000000
					// against the 4000000 limit deals 5000000.
					if (fForce>m_fDoorJointBreakForce)
					{ float fDamage=fForce;
						TakeDamage(fDamage);
					}
				}
			}
	  }
  }
	/**
	 * Uses the attached car body's multiplier; a door with no car falls back to the base part's
	 * value.
	 */
	float GetDamageMul()
	{ if (m_Car!=null)
				return m_Car.GetCarBody().GetDamageMul();
    return super.GetDamageMul();
	}
}
