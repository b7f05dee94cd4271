/**
 * Bonnet part that, while still hanging on its hinges, is pushed open or closed by driving speed
 * and air resistance.
 */
public class CarODEBonnet extends CarODEPart
{
	public @Override void OnDestroy()
	{
		super.OnDestroy();

		GameObject.CrashLog("Part: " + this + ",OnDestroy: " + m_Part + ", parent:" + GetParent() + "\n");
		if( m_Part != null ) GameObject.CrashLog("m_Part.m_Car: " + m_Part.m_Car + "\n");
	}

	CarODEBonnet()
	{
	}

	/**
	 * Open speed is higher than close speed, giving hysteresis so a hood does not flicker at one
	 * speed.
	 */
	float	m_fSpeedToOpen			= 80.0f;
	float	m_fSpeedToClose			= 50.0f;
	float	m_fSpeedRandomization	= 10;		// in kph
	float	m_fMaxSpeed				= 150;		// in kph
	float	m_fMaxForceMult			= 20.0f;
	float	m_fAirResistanceMult	= 180;		// wind resistance opening bonnet

	public float	m_fJointDamageThresholdAir	= 70000.0f;
	public float	m_fJointDamageMultAir		= 0.0001f;
	
  private static Vector sm_vBonnetUp = new Vector();
  private static Vector sm_vCarUp = new Vector();
  private static float[] matrix33s = new float[9];
  private static Vector sm_vAirResistance = new Vector();

	/**
	 * Cosines of 10 and 45 degrees, about 0.985 and 0.707; a smaller dot product between bonnet
	 * and car up means a wider opening.
	 */
	static float	_CLOSED_BONNET_COS		= (float) Math.cos( 10 * (float) Math.PI / 180.0f ); // if deviates by more than this then the bonnet is opened
	static float	_FULL_OPENED_BONNET_COS	= (float) Math.cos( 45 * (float) Math.PI / 180.0f ); // if deviates by more than this then the bonnet is fully opened
	static float	_MIN_FORCE				= 100;
	static float 	_MIN_SPEED_BACK			= 5;		// kph minimum speed to make it swing

	private Vector		m_vrGravity			= new Vector(0,0,0);
	private Vector		m_vrExtraGravity			= new Vector(0,0,0);
	private Vector		m_vrSpeed			= new Vector(0,0,0);

	public void OnODEPreStep(float fInterval)
	{
		super.OnODEPreStep(fInterval);
		// A zero body means the part is fixed to the immovable body and cannot swing.
		if( m_iBody == 0 ) return; // attached to the immovable body
		if( m_Part == null )	return;

		// only a part still hanging on its hinges swings
		if( !(m_Part.m_iState == CarPartMesh._PART_PENDANT) ) return;


		// this is hood part that's attached but not yet set as broken...it's swinging airwise...
    ODE_BodyGetUpVector(m_iBody, sm_vBonnetUp);

    // get the overall speed of the car and up to which limit it raises the hood
    ODE_BodyGetLinearVel(m_iBody, m_vrSpeed);

    // get speed in Kph
    m_vrSpeed.Mul(3.6f * 0.01f);

		// project car's velocity to forward vector
    float fSpeed = m_vrSpeed.Dot(m_Part.m_Car.GetForwardVectorVolatile());
		// Sign is kept in fSpeed for direction; the magnitude drives interpolation.
		float fSpeedAbs = Math.abs(fSpeed);

		// from 0 - min to opening the hood - to max at which the force is max

		// randomize the speed so the hood does not open and close at exactly the same speed
    float fSpeedLenRand = fSpeedAbs + GameObject.RandomFloat(-m_fSpeedRandomization * 0.5f, m_fSpeedRandomization * 0.5f);

		// car vertical
    m_Part.m_Car.GetUpVector(sm_vCarUp);
    float fBonnetCos = sm_vBonnetUp.Dot(sm_vCarUp);
    // if hood is closed - try opening it depending on speed....
    boolean bOpened = (fBonnetCos < _CLOSED_BONNET_COS);
    float fSpeedFactor;
    float fMinForceMult;

    if (!bOpened)
    {
  		// car speed vs car start to lifting bonnet speed
  		fSpeedFactor = Tools.InterpLinear(m_fSpeedToOpen, m_fMaxSpeed, fSpeedLenRand);
  		// minimum force to move the hood
  		fMinForceMult = 1.1f;

    }
    else
    {
  		// force depends on speed

   		// car speed vs car start to lifting bonnet speed
    	fSpeedFactor = Tools.InterpLinear(m_fSpeedToClose, m_fMaxSpeed, fSpeedLenRand);
  		// minimum force to move the hood
  		fMinForceMult = 0.0f;

	    // add air resistance effect - assume that bonnet is solid, so only front area is in contact
  		sm_vAirResistance.Set(m_Part.m_Car.GetForwardVectorVolatile());

    	// Only the speed component along the bonnet normal produces drag; it acts on the car's
    	// main body, not the bonnet.
    	sm_vAirResistance.Mul(sm_vBonnetUp.Dot(m_vrSpeed) * fSpeedAbs * m_fAirResistanceMult);
    	if(sm_vAirResistance.Len2() > _MIN_FORCE * _MIN_FORCE ) m_Part.m_Car.ODE_BodyAddForce(m_Part.m_Car.m_iCarMainBody,sm_vAirResistance);

    }

		// gravity
    ODE_GetWorldGravity(m_vrGravity);
    
    // Extra gravity is added so the force scales with total effective gravity.
    ODE_GetExtraGravity(m_vrExtraGravity);
    m_vrGravity.Add(m_vrExtraGravity);

    // Example: factor 0.5, closed hood: (1.1 + 0.5 * 18.9) = 10.55 times weight.
    float fForce = (fMinForceMult + fSpeedFactor * (m_fMaxForceMult - fMinForceMult)) * GetBodyMass() * m_vrGravity.Len();

    // we can have backwards movement
    if (fSpeed < 0.0f) fForce *= -1.0f;

    // Open hoods also swing when reversing faster than _MIN_SPEED_BACK; closed ones open only
    // moving forward.
    if ((Math.abs(fForce) >= _MIN_FORCE) && (
				( (!bOpened) && (fSpeed > m_fSpeedToOpen) )
			||( bOpened && ( (fSpeed > m_fSpeedToClose) || (fSpeed < -_MIN_SPEED_BACK) ) )
				))
    {
  		// Scales the shared static up vector in place; it is refreshed each step before use.
  		sm_vBonnetUp.Mul(fForce);
      ODE_BodyAddForce(m_iBody, sm_vBonnetUp);
    }

    // Joints take air damage only once the bonnet is opened past 45 degrees.
    if (fBonnetCos < _FULL_OPENED_BONNET_COS)
    {
    	// check for joint strength
      CheckJointDamage( m_fJointDamageThresholdAir, m_fJointDamageMultAir);

    }
	}
	
	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log("[CarODEBonnet.SGLoadChunk]\n");

        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        // Chunk ID 2005 must match SGSaveChunk; on a different ID the saved fields are skipped and
        // defaults stay.
        if(cFC.GetID() == 2005) 
        {
        	super.SGLoadChunk(cFC);
    		this.m_fSpeedToOpen = cFC.LoadFloat();
    		this.m_fSpeedToClose = cFC.LoadFloat();
    		this.m_fSpeedRandomization = cFC.LoadFloat();
    		this.m_fMaxSpeed = cFC.LoadFloat();
    		this.m_fMaxForceMult = cFC.LoadFloat();
    		this.m_fAirResistanceMult = cFC.LoadFloat();
    		
    		this.m_fJointDamageThresholdAir = cFC.LoadFloat();
    		this.m_fJointDamageMultAir = cFC.LoadFloat();
        }

		cFC.delete();
		}

	public void SGSaveChunk( FileChunk cParentFC )
	{
		FileChunk.Log("[CarODEBonnet.SGSaveChunk]\n");

		FileChunk cFC = GameObject.NewChunk( 2005, cParentFC );

        // Base data is written first, inside this chunk, matching the read order in SGLoadChunk.
        super.SGSaveChunk(cFC);
    		cFC.SaveFloat(this.m_fSpeedToOpen);
    		cFC.SaveFloat(this.m_fSpeedToClose);
    		cFC.SaveFloat(this.m_fSpeedRandomization);
    		cFC.SaveFloat(this.m_fMaxSpeed);
    		cFC.SaveFloat(this.m_fMaxForceMult);
    		cFC.SaveFloat(this.m_fAirResistanceMult);
    		
    		cFC.SaveFloat(this.m_fJointDamageThresholdAir);
    		cFC.SaveFloat(this.m_fJointDamageMultAir);

		cFC.delete();
	}

	public void SGUpdate()
	{
		super.SGUpdate();
	}


}
