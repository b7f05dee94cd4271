// this is ODE car wheel 

@AS3ClassName("cODEWheel")
public class CarODEWheel extends CarODEPart
{
	@AS3Doc
	float m_fOutsideShift = 40;
	
	@AS3Doc
	CarODEWheel()
	{
		// A wheel body is a cylinder of mass 20 with light damping and no auto-size halo.
		m_eVolumeType = new EODESimplePhysicsVolume(EODESimplePhysicsVolume.CYLINDER);
		m_fMass = 20;
		m_fAngularAbsorber = 0.0015f;
		m_fLinearAbsorber = 0.0015f;
		m_fAutoSizeHalo = 0;
	}

	@AS3Doc
	public void OnCreate()
	{
		super.OnCreate();
	}
	
	@AS3Doc
	public void OnDestroy()
	{
		super.OnDestroy();
	}
	

	static StringBuffer m_sWheelSeparateSound = new StringBuffer("Data/Sounds/collision/CarParts/WheelSeparate_XX.wav");
	@AS3Doc
	void SetupForState(int iState)
	{
		super.SetupForState(iState);

		// m_Part must be a Wheel or null; cCar stays null when there is no wheel.
		Wheel cWheel = (Wheel) m_Part;

		Car cCar = null;

		if(cWheel != null)
			cCar = cWheel.m_Car;

		if (iState == CarPartMesh._PART_SEPARATE)
		{
			// limit the velocities of the detached wheel

			ODE_SetMaxAngularVelocity(60);
			ODE_SetMaxLinearVelocity(6000);
	
			// The detached wheel takes the linear velocity of the car's wheel body. Its spin
			// becomes angular velocity about the local x axis, negated for wheel indices 1 and 3
			// and then converted to world space.
			if(cCar != null && cWheel.m_iWheelBody != 0)
			{
				cCar.ODE_BodyGetLinearVel(cWheel.m_iWheelBody, m_vrLinVel); 
				ODE_BodySetLinearVel(m_iBody, m_vrLinVel);
				Vector vAngVel = new Vector(cWheel.GetAngSpeed(), 0, 0);
				if (cWheel.m_nWheelIdx == 1 || cWheel.m_nWheelIdx == 3) vAngVel.Negate();
				vAngVel = VectorLocalToWorld(vAngVel);
				ODE_BodySetAngularVel(m_iBody, vAngVel);
			}

			if(cWheel != null)
			{
				// flat tyre uses its own surface
				if(cWheel.m_iTyreState == 2)
				{
					ODE_SetPhysicsSurfaceID(16);
				}
				else
				{
					ODE_SetPhysicsSurfaceID(10);
				}
			}
			if (cCar != null && cCar.IsCarSoundFull())
			{
				// A random file is picked from the XX name pattern, only when the car has full
				// sound.
				String sSound = GameObject.GetRandomFileName_XXFormat(m_sWheelSeparateSound);
				AttachOneShotSound(sSound);
			}
		}
		// Radius and mass are recalculated after every state change.
		if(cWheel != null) cWheel.CalcRadiusAndMass();
	}

	@AS3Doc
	void CreateODEStuff()
	{
		super.CreateODEStuff();

		Wheel cWheel = (Wheel) m_Part;

		// A body created while the wheel is already separate gets the same surface that
		// SetupForState assigns.
		if(cWheel != null && cWheel.m_iState == CarPartMesh._PART_SEPARATE)
		{
			if(cWheel.m_iTyreState == 2)
			{
				ODE_SetPhysicsSurfaceID(16);
			}
			else
			{
				ODE_SetPhysicsSurfaceID(10);
			}
		}

		ODE_SetMaxAngularVelocity(60);
		ODE_SetMaxLinearVelocity(6000);
		// Finite rotation mode with a zero axis is set on every wheel body.
		ODE_BodySetFiniteRotationMode(m_iBody, 1);
		ODE_BodySetFiniteRotationAxis(m_iBody, Vector.Zero);
	}

	@AS3Doc
	void ApplyMorphInSphere(Vector vCenter, float fRadius, float fStrength, boolean bFalloff)
	{
	}

	@AS3Doc
	void SetContactParams(int iODEGeomClass, float fMu)
	{
		super.SetContactParams(iODEGeomClass, fMu);

		Wheel cWheel = (Wheel) m_Part;
		
		// Bounce is added only when fMu is non-negative and tyre health is above 3 percent, in
		// which case contacts with that class are also stopped being ignored.
		if(fMu >= 0 && cWheel != null && cWheel.m_fTyreHealthPerc > 3.f)
		{
			ODE_SetContactParamsIgnore(iODEGeomClass, 0, false);

			// enable bounce on top of the current contact mode
			int m_iMode = ODE_GetContactParamsMode(iODEGeomClass, 0);
			ODE_SetContactParamsMode(iODEGeomClass, 0, m_iMode | 4);
			ODE_SetContactParamsBounce(iODEGeomClass, 0, _WHEEL_BOUNCE);
			ODE_SetContactParamsBounceVel(iODEGeomClass, 0, 5);
		}
	}
	static final float _WHEEL_BOUNCE = 0.1f;
	static final float _WHEEL_BOUNCE_MIN_VEL = 500f;

}
