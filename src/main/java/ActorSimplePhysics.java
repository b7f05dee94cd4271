/**
 * Gives an actor a single rigid body, lazily built on demand, with one of several collision
 * shapes, an optional joint holding it to the world, friction-scaled contacts and collision
 * sounds. The body is built by OnODEOnFlyCreate, which calls CreateODEStuff only while no body and
 * geom exist. That happens in OnCreate when m_bEnableOnStart is set, on the first TakeDamage or
 * ClutchObject, and again after a save-game reload. DestroyODEStuff releases every handle and sets
 * physics status 1, which is the state those callers test before re-creating. Each physics step
 * OnODEPostUpdate advances the active timer, pushes grass, may play a spin whistle and
 * periodically drops bodies found deep under the terrain. The position setters move the body back
 * onto the mesh unless m_bIgnorePosChange is set.
 */
public class ActorSimplePhysics extends Actor implements IClutchable
{
     
    // physics volume
	public EODESimplePhysicsVolume m_eVolumeType=new EODESimplePhysicsVolume(EODESimplePhysicsVolume.BOX);
    /**
     * A positive value is used as the total mass of the sizing volume; zero or less makes
     * CreateODEStuff derive mass from m_fDefaultBodyDensity instead.
     */
    public float m_fMass=0.0f;
    /**
     * Base friction for every contact class SetCollisionResponseOn enables; it is scaled up by
     * body mass there before use.
     */
    public float m_fSlip=100.0f;
    public float m_fLinearAbsorber=0.004f;
    public float m_fAngularAbsorber=0.001f;
    public float m_fMaxLinearVelocity=10000.0f;
    public float m_fMaxAngularVelocity=10.0f;
    public float m_fWaterFloat=0.008f;
    /**
     * Mass-centre offsets as fractions of the half extent (box-based shapes) or of the radius
     * (sphere); 1.0 moves the mass centre to the face, and capsules and cylinders ignore them.
     */
    public float m_fXMassTranslation=0.0f;
    public float m_fYMassTranslation=0.0f;
    public float m_fZMassTranslation=0.0f;
    /**
     * Read by OnCreate and SGUpdate to build and enable the body at once rather than waiting for
     * damage or a clutch.
     */
    public boolean m_bEnableOnStart=false;
    /**
     * Linear and angular speed thresholds and time passed together to ODE_SetAutoDisableVels;
     * ClutchObject saves and zeroes them, UnclutchObject restores them.
     */
    public float m_fAutoDisableLinVel=8.0f;
    public float m_fAutoDisableAngVel=0.31415927f;
    public float m_fAutoDisableTime=0.2f;
    public float m_fUnimportanceOff=1.0f;
    public float m_fUnimportanceOn=-1.0f;

    public EODESimplePhysicsJointType m_eJointType=new EODESimplePhysicsJointType(EODESimplePhysicsJointType.DIGIN);
    public EODESimplePhysicsJointPos m_eJointPos=new EODESimplePhysicsJointPos(EODESimplePhysicsJointPos.MESH_BASE);
    public EODESimplePhysicsJointAxis m_eJointAxis=new EODESimplePhysicsJointAxis(EODESimplePhysicsJointAxis.Y);

    /**
     * Limits are in degrees for a hinge and centimetres for a slider, converted with DEG__RAD or
     * CM__M at joint creation; the ±1e30 defaults leave the range open.
     */
    public float m_fJointLowLimit=-1e+30f;
    public float m_fJointHighLimit=+1e+30f;
    /**
     * A negative value skips SetJointBreakable; otherwise it is scaled by N__cN into the break
     * force and also sets the break torque.
     */
    public float m_fJointBreakForce=3e+6f;
    public float m_fJointSpringyness=0.00001f;
    public float m_fJointMotorVelocity=0.0f;
    public float m_fJointMotorForce=0.0f;

    /**
     * Reset to 0 on each on-fly creation, grown by the step size while non-negative, and set to -1
     * after the underground drop so it stops counting.
     */
    float m_fPhysicsActiveTime=0.0f;

    /**
     * Thickness of each plate in the combined shapes, so a plate sized X by Y gets this as its
     * third dimension.
     */
    float fCombinedElementThickness=10.0f;//10cm

    /**
     * When set, OnODEOnFlyCreate, CreateODEStuff and ClutchObject return without building
     * anything; it is kept across save-games.
     */
    boolean m_bWakeUpDisabled=false;

    	
    /**
     * When non-null, sizes are taken from here and auto-sizing is skipped: a box uses all three
     * components, a sphere uses fX as radius, capsules and cylinders use fX as radius and fY as
     * length.
     */
    Vector m_vFixedSizes=null;

    static final float N__cN=100;
    static final float DEG__RAD=0.017453292f;
    static final float CM__M=0.01f;
	/**
	 * KM_H__CM_S and CM_S__KM_H are reciprocals: 1000/36 × 0.036 = 1.
	 */
	static final float KM_H__CM_S = 1000.0f/36.0f;
	static final float CM_S__KM_H = 0.036f;
    
    /**
     * Engine handles where 0 means none; creation and destruction test these for zero, so each
     * must be cleared when its object is released.
     */
    int m_iGeom=0;
    int m_iBody=0;
    int m_iJoint=0;
    int m_iJointGroup=0;
    int m_iClutchJoint=0;

    /**
     * Set when the engine reports a break, so later re-creations build no joint until SGUpdate
     * clears it.
     */
    boolean m_bJointBroken=false;
    /**
     * True until the first CreateODEStuff finishes; only that pass records the initial pose that
     * joints are built against.
     */
    boolean m_bFirstCreation=true;

    boolean m_bRotationWhistleSoundEnabled=false;

    /**
     * Initial body pose captured on first creation, plus scratch storage for the current pose
     * while joints are rebuilt at the initial one.
     */
    Vector m_vInitialPos=new Vector(0,0,0);
    float m_afInitialRotation33[]=new float[9];
    Vector m_vPosTmp=new Vector(0,0,0);
    float m_afRotationTmp33[]=new float[9];
        
    /**
     * Density used for mass when m_fMass is not positive.
     */
    float m_fDefaultBodyDensity=200;

    /**
     * Margin handed to ODE_SetGeomAutoSize each time a shape is fitted to the mesh.
     */
    float m_fAutoSizeHalo=-10.0f;

    /**
     * Makes the position setters leave the body where physics put it instead of snapping it back
     * onto the mesh.
     */
    public boolean m_bIgnorePosChange=false;

    /**
     * Holds the auto-disable values read before a clutch; its fX, fY and fZ feed the three
     * arguments of ODE_SetAutoDisableVels on release.
     */
    private Vector m_vBeforeClutchAutoDisableVels=new Vector(0,0,0);

    float m_fLastRotationWhistleSoundTime=0.0f;
    StringBuffer m_sRotationWhistleSound=new StringBuffer("Data/Sounds/collision/whistle/whistle_00.wav");

    static float _UNDERGROUND_CHECK_INTERVAL=5; // seconds
    /**
     * The first check runs as soon as the engine time exceeds -1 + 5, that is after 4 seconds.
     */
    float m_fLastUndergroundCheck=-1.0f; // -1 means no check yet
    
    int m_aiCollisionResponse[]=new int [6];

    /**
     * Shared scratch vectors; SetJointBreakable, CalculateJointAnchor and SynchronizeODEWithMesh
     * all overwrite m_vTmpMin and m_vTmpMax, and the GetGeomBoxSize methods overwrite
     * m_vrBoxLengths.
     */
    private Vector m_vTmpMin=new Vector(0,0,0);
    private Vector m_vTmpMax=new Vector(0,0,0);
    private Vector m_vTmpLocalCenter=new Vector(0,0,0);
    private Vector m_vTmpODECenter=new Vector(0,0,0);
    protected Vector m_vrPos=new Vector(0,0,0);
    protected Vector m_vrLinVel=new Vector(0,0,0);
    protected Vector m_vrAngVel=new Vector(0,0,0);
    protected Vector m_vrBoxLengths=new Vector(0,0,0);

    /**
     * Takes effect only at the next CreateODEStuff, since existing geoms are not rebuilt here.
     */
    void SetVolumeType(EODESimplePhysicsVolume VolumeType) 
	{
		m_eVolumeType=VolumeType;
	}

    public void OnCreate()
    {
		super.OnCreate();

		m_vPosTmp.Set(0,0,0);

        bSG=true;
        SetFlag( 1048576 );
        ClearFlag( 268435456 );        
        SetFlag( 4 );
        SetFlag( 2 );
        SetFlag( 64 );
        ClearFlag( 524288 );
        
        ClearCollFlags( 524288 );
        // Status 1 is the not-yet-created state that TakeDamage and ClutchObject test before
        // building the body on demand.
        ODE_SetPhysicsStatus(1);

        if (m_bEnableOnStart && ! m_bWakeUpDisabled)
            EnablePhysicsImmediately();
        
        ActivateOnModule();
    }

	/**
	 * Physics must be enabled after OnODEOnFlyCreate, because that call disables it and sets
	 * status 2; status 3 then records it as running.
	 */
	void EnablePhysicsImmediately()
    {
        OnODEOnFlyCreate();
        ODE_EnablePhysics(true);
        ODE_SetPhysicsStatus(3);
	}

    void CreateODEStuff()
    {
        // Guards direct calls too, not only those coming through OnODEOnFlyCreate.
        if (m_bWakeUpDisabled)
            return;
         
		// absorbery
        ODE_SetLinearAbsorber(m_fLinearAbsorber);
        ODE_SetAngularAbsorber(m_fAngularAbsorber);

		// predkosci auto disable
		ODE_SetAutoDisableVels(m_fAutoDisableLinVel,m_fAutoDisableAngVel,m_fAutoDisableTime);

		// max predkosci
		ODE_SetMaxLinearVelocity(m_fMaxLinearVelocity);
		ODE_SetMaxAngularVelocity(m_fMaxAngularVelocity);

		ODE_SetCollisionDepthCompressorParams(0.3f,2.0f);
		ODE_SetMaxWatchingTime(0.1f);
		ODE_SetCollisionHandlerType(3);
		ODE_SetCollisionHandlerInterval(0.150f);

        // stworzenie dzwieków kolizyjnych
        SoundsOn();

        // tworzenie body
        m_iBody=ODE_BodyCreate("ActorSinglePhysicsBody");
		// Every shape's geom, or the space holding a combined shape's parts, is placed in the
		// global space.
		int iGlobalSpace=ODE_SpaceGetGlobal();

		if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.BOX)
		{
            // The 10 cm cube is only a starting size; auto-sizing replaces it unless fixed sizes
            // were given.
            m_vrBoxLengths.Set(10,10,10);

            if (m_vFixedSizes!=null)
                m_vrBoxLengths.Set(m_vFixedSizes);

            m_iGeom=ODE_GeomCreateBox("Box",iGlobalSpace,m_vrBoxLengths);

            ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
            {
                // Auto-sizing can return a different geom handle, so the result must replace
                // m_iGeom.
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            }
            // Reads back the fitted lengths so the mass below matches the real box.
            ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);            

            if (m_fMass>0.0f)
                ODE_BodyMassSetBoxTotal(m_iBody,m_fMass,m_vrBoxLengths);
            else
                ODE_BodyMassSetBox(m_iBody,m_fDefaultBodyDensity,m_vrBoxLengths);

			// przesuniecie masy
			float fX=m_fXMassTranslation*GetGeomBoxSizeX()*0.5f;
			float fY=m_fYMassTranslation*GetGeomBoxSizeY()*0.5f;
			float fZ=m_fZMassTranslation*GetGeomBoxSizeZ()*0.5f;
			ODE_BodyMassTranslate(m_iBody,new Vector(fX,fY,fZ));	
		}
		else if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.SPHERE)
		{
            float fRadius=50.0f;

            if (m_vFixedSizes!=null)
                fRadius=m_vFixedSizes.fX;

			m_iGeom=ODE_GeomCreateSphere("Sphere",iGlobalSpace,fRadius);
			
			ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            fRadius=ODE_GeomSphereGetRadius(m_iGeom);

            if (m_fMass>0.0f)
                ODE_BodyMassSetSphereTotal(m_iBody,m_fMass,fRadius);
            else
                ODE_BodyMassSetSphere(m_iBody,m_fDefaultBodyDensity,fRadius);

			// przesuniecie masy
			float fX=m_fXMassTranslation*fRadius;
			float fY=m_fYMassTranslation*fRadius;
			float fZ=m_fZMassTranslation*fRadius;
			ODE_BodyMassTranslate(m_iBody,new Vector(fX,fY,fZ));
		}
		else if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.CAPSULE)
		{
            float fRadius=20.0f;
            float fLength=200.0f;
            if (m_vFixedSizes!=null)
            {
                fRadius=m_vFixedSizes.fX;
                fLength=m_vFixedSizes.fY;
            }

			m_iGeom=ODE_GeomCreateCappedCylinder("CappedCylinder",iGlobalSpace,fRadius,fLength);
						
			ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            // Radius and length are read back after auto-sizing so the mass uses the fitted
            // values.
            fRadius=ODE_GeomCappedCylinderGetRadius(m_iGeom);
            fLength=ODE_GeomCappedCylinderGetLength(m_iGeom);

			if (m_fMass>0.0f)
				ODE_BodyMassSetCappedCylinderTotal(m_iBody,m_fMass, 3, fRadius, fLength);
			else
				ODE_BodyMassSetCappedCylinder(m_iBody,m_fDefaultBodyDensity, 3, fRadius, fLength);
		}
		else if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.CYLINDER)
		{
            float fRadius=20.0f;
            float fLength=200.0f;
            if (m_vFixedSizes!=null)
            {
                fRadius=m_vFixedSizes.fX;
                fLength=m_vFixedSizes.fY;
            }

			m_iGeom=ODE_GeomCreateCylinder("Cylinder",iGlobalSpace,fRadius,fLength);
						
			ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            fRadius=ODE_GeomCylinderGetRadius(m_iGeom);
            fLength=ODE_GeomCylinderGetLength(m_iGeom);

			if (m_fMass>0.0f)
				ODE_BodyMassSetCylinderTotal(m_iBody,m_fMass, 3, fRadius, fLength);
			else
				ODE_BodyMassSetCylinder(m_iBody,m_fDefaultBodyDensity, 3, fRadius, fLength);
		}
        else if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.UPTURNED_T)
        {
            // A vertical plate plus a horizontal plate along the bottom edge; the box is sized
            // first only to get the three dimensions.
            m_vrBoxLengths.Set(10,10,10);
            int iGeom1,iGeom2;

            if (m_vFixedSizes!=null)
                m_vrBoxLengths.Set(m_vFixedSizes);

            // the sizing box gives the three dimensions used for the elements and the mass

            m_iGeom=ODE_GeomCreateBox("Combined",iGlobalSpace,m_vrBoxLengths);

            ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);

            // replace the sizing box with a space of combined elements
            ODE_GeomDestroy(m_iGeom);
            m_iGeom=0;
            
            m_iGeom=ODE_SimpleSpaceCreate("Combined_Space",iGlobalSpace);

            {
                Vector vGeomSizes=new Vector(m_vrBoxLengths.fX,0,fCombinedElementThickness);
                Vector vTransform;

                // 1) duzy
                vGeomSizes.fY = m_vrBoxLengths.fY;

                // Plate 1 spans the full X and Y at the origin; for a 100×80×60 box it is
                // 100×80×10.
                iGeom1=ODE_GeomCreateBox("Combined_1",m_iGeom,vGeomSizes);
                ODE_GeomSetBody(iGeom1, m_iBody);

                // 2) maly
                {
                    // Plate 2 is X by thickness by Z and is shifted down by half the height, e.g.
                    // 100×10×60 at (0,-40,0).
                    vGeomSizes.Set(m_vrBoxLengths.fX, fCombinedElementThickness, m_vrBoxLengths.fZ);

                    iGeom2=ODE_GeomCreateBox("Combined_2",m_iGeom,vGeomSizes);

                    vTransform=new Vector(0, -m_vrBoxLengths.fY*0.5f, 0);
                    float afRotationMatrix33[]={1.0f,0.0f,0.0f,	0.0f,1.0f,0.0f,	0.0f,0.0f,1.0f	};
                    iGeom2=ODE_TransformGeom(iGeom2,vTransform,afRotationMatrix33);
                    ODE_GeomSetBody(iGeom2, m_iBody);
                }                
            }

            // Mass comes from the whole sizing box, not from the thin plates.
            if (m_fMass>0.0f)
                ODE_BodyMassSetBoxTotal(m_iBody,m_fMass,m_vrBoxLengths);
            else
                ODE_BodyMassSetBox(m_iBody,m_fDefaultBodyDensity,m_vrBoxLengths);

            // przesuniecie masy
            float fX=m_fXMassTranslation*m_vrBoxLengths.fX*0.5f;
            float fY=m_fYMassTranslation*m_vrBoxLengths.fY*0.5f;
            float fZ=m_fZMassTranslation*m_vrBoxLengths.fZ*0.5f;
            ODE_BodyMassTranslate(m_iBody,new Vector(fX,fY,fZ));
        }
        else if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.UPTURNED_V_EQUALLY)
        {
            m_vrBoxLengths.Set(10,10,10);
            int iGeom1,iGeom2;

            if (m_vFixedSizes!=null)
                m_vrBoxLengths.Set(m_vFixedSizes);

            // the sizing box gives the three dimensions used for the elements and the mass

            m_iGeom=ODE_GeomCreateBox("Combined",iGlobalSpace,m_vrBoxLengths);

            ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);

            // replace the sizing box with a space of combined elements
            ODE_GeomDestroy(m_iGeom);
            m_iGeom=0;

            m_iGeom=ODE_SimpleSpaceCreate("Combined_Space",iGlobalSpace);

            {
                float fNewY;
                Vector vGeomSizes;
                Vector vTransform;
                Vector vUp;
                Vector vFwd;

                // 1)
                fNewY=(float)Math.sqrt(m_vrBoxLengths.fY*m_vrBoxLengths.fY + 0.5f*m_vrBoxLengths.fZ*0.5f*m_vrBoxLengths.fZ);

                vGeomSizes=new Vector(m_vrBoxLengths.fX,fNewY,fCombinedElementThickness);
                
                iGeom1=ODE_GeomCreateBox("Combined_1",m_iGeom,vGeomSizes);
                // Each plate sits a quarter of the depth from the centre, the two mirrored about Z
                // = 0.
                vTransform=new Vector(0, 0, -m_vrBoxLengths.fZ*0.25f);

                vUp=new Vector( 0, + m_vrBoxLengths.fY, + m_vrBoxLengths.fZ * 0.5f);
                // The rotation rows are X, the plate direction vUp, and vUp crossed with
                // Vector.Right as the third axis.
                vUp.Normalize(); vFwd=vUp.Cross(Vector.Right);
                float afRotationMatrix33_1[]={1.0f,0.0f,0.0f,	vUp.fX,vUp.fY,vUp.fZ,	vFwd.fX,vFwd.fY,vFwd.fZ	};
                iGeom1=ODE_TransformGeom(iGeom1,vTransform,afRotationMatrix33_1);
                ODE_GeomSetBody(iGeom1, m_iBody);

                // 2)
                iGeom2=ODE_GeomCreateBox("Combined_2",m_iGeom,vGeomSizes);
                // The second plate mirrors the first: opposite Z offset and opposite Z component
                // of its direction.
                vTransform=new Vector(0, 0, + m_vrBoxLengths.fZ*0.25f);

                vUp=new Vector( 0, + m_vrBoxLengths.fY, - m_vrBoxLengths.fZ * 0.5f);
                vUp.Normalize(); vFwd=vUp.Cross(Vector.Right);
                float afRotationMatrix33_2[]={1.0f,0.0f,0.0f,	vUp.fX,vUp.fY,vUp.fZ,	vFwd.fX,vFwd.fY,vFwd.fZ	};
                iGeom2=ODE_TransformGeom(iGeom2,vTransform,afRotationMatrix33_2);
                ODE_GeomSetBody(iGeom2, m_iBody);                
            }

            if (m_fMass>0.0f)
                ODE_BodyMassSetBoxTotal(m_iBody,m_fMass,m_vrBoxLengths);
            else
                ODE_BodyMassSetBox(m_iBody,m_fDefaultBodyDensity,m_vrBoxLengths);

            // przesuniecie masy
            float fX=m_fXMassTranslation*m_vrBoxLengths.fX*0.5f;
            float fY=m_fYMassTranslation*m_vrBoxLengths.fY*0.5f;
            float fZ=m_fZMassTranslation*m_vrBoxLengths.fZ*0.5f;
            ODE_BodyMassTranslate(m_iBody,new Vector(fX,fY,fZ));
        }
		else if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.UPTURNED_V_NONEQUALLY)
		{
            m_vrBoxLengths.Set(10,10,10);
            int iGeom1,iGeom2;

            if (m_vFixedSizes!=null)
                m_vrBoxLengths.Set(m_vFixedSizes);

            // the sizing box gives the three dimensions used for the elements and the mass

            m_iGeom=ODE_GeomCreateBox("Combined",iGlobalSpace,m_vrBoxLengths);

            ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);

            // replace the sizing box with a space of combined elements
            ODE_GeomDestroy(m_iGeom);
            m_iGeom=0;

            m_iGeom=ODE_SimpleSpaceCreate("Combined_Space",iGlobalSpace);

            {
                float fNewY;
                Vector vGeomSizes;
                Vector vTransform;
                Vector vUp;
                Vector vFwd;

                // 1) podstawa
                vGeomSizes=new Vector(m_vrBoxLengths.fX,m_vrBoxLengths.fY,fCombinedElementThickness);
                iGeom1=ODE_GeomCreateBox("Combined_1",m_iGeom,vGeomSizes);
                // The base plate is unrotated and moved to +Z/2, one face of the sizing box.
                vTransform=new Vector(0, 0, + m_vrBoxLengths.fZ * 0.5f);
                float afRotationMatrix33[]={1.0f,0.0f,0.0f,	0.0f,1.0f,0.0f,	0.0f,0.0f,1.0f	};
                iGeom1=ODE_TransformGeom(iGeom1,vTransform,afRotationMatrix33);
                ODE_GeomSetBody(iGeom1, m_iBody);

                // 2) scianka
                fNewY=(float)Math.sqrt(m_vrBoxLengths.fY*m_vrBoxLengths.fY + m_vrBoxLengths.fZ*m_vrBoxLengths.fZ);
                vGeomSizes=new Vector(m_vrBoxLengths.fX,fNewY,fCombinedElementThickness);
                iGeom2=ODE_GeomCreateBox("Combined_2",m_iGeom,vGeomSizes);
                vTransform=new Vector(0, 0, 0);
                vUp=new Vector( 0, + m_vrBoxLengths.fY, + m_vrBoxLengths.fZ );
                vUp.Normalize(); vFwd=vUp.Cross(Vector.Right);
                float afRotationMatrix33_2[]={1.0f,0.0f,0.0f,	vUp.fX,vUp.fY,vUp.fZ,	vFwd.fX,vFwd.fY,vFwd.fZ	};
                iGeom2=ODE_TransformGeom(iGeom2,vTransform,afRotationMatrix33_2);
                ODE_GeomSetBody(iGeom2, m_iBody);                
            }

            if (m_fMass>0.0f)
                ODE_BodyMassSetBoxTotal(m_iBody,m_fMass,m_vrBoxLengths);
            else
                ODE_BodyMassSetBox(m_iBody,m_fDefaultBodyDensity,m_vrBoxLengths);

            // przesuniecie masy
            float fX=m_fXMassTranslation*m_vrBoxLengths.fX*0.5f;
            float fY=m_fYMassTranslation*m_vrBoxLengths.fY*0.5f;
            float fZ=m_fZMassTranslation*m_vrBoxLengths.fZ*0.5f;
            ODE_BodyMassTranslate(m_iBody,new Vector(fX,fY,fZ));
        }else
        if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.SIGN_NORMAL)
		{
            m_vrBoxLengths.Set(10,10,10);
            int iGeom1,iGeom2;

            if (m_vFixedSizes!=null)
                m_vrBoxLengths.Set(m_vFixedSizes);

            m_iGeom=ODE_GeomCreateBox("Combined",iGlobalSpace,m_vrBoxLengths);

            ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);

            // replace the sizing box with a space of combined elements
            ODE_GeomDestroy(m_iGeom);
            m_iGeom=0;

            m_iGeom=ODE_SimpleSpaceCreate("Combined_Space",iGlobalSpace);

            {
                Vector vGeomSizes=new Vector(m_vrBoxLengths.fX,0,fCombinedElementThickness);
                Vector vTransform;

                // 1) duzy
                vGeomSizes.fY = m_vrBoxLengths.fY*0.25f;

                iGeom1=ODE_GeomCreateBox("Combined_1",m_iGeom,vGeomSizes);
                vTransform=new Vector(0, m_vrBoxLengths.fY*0.375f, 0);
                float afRotationMatrix33_1[]={1.0f,0.0f,0.0f,	0.0f,1.0f,0.0f,	0.0f,0.0f,1.0f	};
                iGeom1=ODE_TransformGeom(iGeom1,vTransform,afRotationMatrix33_1);
                ODE_GeomSetBody(iGeom1, m_iBody);

                // 2) maly
                {
                    vGeomSizes.fY = m_vrBoxLengths.fY;
                    float fPostRadius=8.0f;
                    // The post is a cylinder of radius 8 and full height, left at the space origin
                    // untransformed.
                    iGeom2=ODE_GeomCreateCylinder("Combined_2",m_iGeom,fPostRadius,m_vrBoxLengths.fY);

                    ODE_GeomSetBody(iGeom2, m_iBody);
                }
            }

            if (m_fMass>0.0f)
                ODE_BodyMassSetBoxTotal(m_iBody,m_fMass,m_vrBoxLengths);
            else
                ODE_BodyMassSetBox(m_iBody,m_fDefaultBodyDensity,m_vrBoxLengths);

            // przesuniecie masy
            float fX=m_fXMassTranslation*m_vrBoxLengths.fX*0.5f;
            float fY=m_fYMassTranslation*m_vrBoxLengths.fY*0.5f;
            float fZ=m_fZMassTranslation*m_vrBoxLengths.fZ*0.5f;
            ODE_BodyMassTranslate(m_iBody,new Vector(fX,fY,fZ));

			// Lowers the velocity cap set from m_fMaxLinearVelocity earlier, for this shape only.
			ODE_SetMaxLinearVelocity(3000.0f);

        }
        else if (m_eVolumeType.GetValue()==EODESimplePhysicsVolume.SIGN_SMALL)
		{
            m_vrBoxLengths.Set(10,10,10);
            int iGeom1,iGeom2;

            if (m_vFixedSizes!=null)
                m_vrBoxLengths.Set(m_vFixedSizes);

            m_iGeom=ODE_GeomCreateBox("Combined",iGlobalSpace,m_vrBoxLengths);

            ODE_GeomSetBody(m_iGeom,m_iBody); // przed ustawieniem autosize !!
            if (m_vFixedSizes==null)
                m_iGeom=ODE_SetGeomAutoSize(m_iGeom,m_fAutoSizeHalo,true);
            ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);

            // replace the sizing box with a space of combined elements
            ODE_GeomDestroy(m_iGeom);
            m_iGeom=0;

            m_iGeom=ODE_SimpleSpaceCreate("Combined_Space",iGlobalSpace);

            {
                Vector vGeomSizes=new Vector(m_vrBoxLengths.fX,m_vrBoxLengths.fY*0.5f,fCombinedElementThickness);
                Vector vTransform;

                // 1) duzy
                vGeomSizes.fY = m_vrBoxLengths.fY * 0.5f;

                iGeom1=ODE_GeomCreateBox("Combined_1",m_iGeom,vGeomSizes);
                vTransform=new Vector(0, m_vrBoxLengths.fY*0.25f, 0);
                float afRotationMatrix33_1[]={1.0f,0.0f,0.0f,	0.0f,1.0f,0.0f,	0.0f,0.0f,1.0f	};
                
                iGeom1=ODE_TransformGeom(iGeom1,vTransform,afRotationMatrix33_1);
                ODE_GeomSetBody(iGeom1, m_iBody);

                // 2) maly
                {
                    vGeomSizes.Set(m_vrBoxLengths.fX,m_vrBoxLengths.fY,fCombinedElementThickness);
                    float fPostRadius=8.0f;
                    iGeom2=ODE_GeomCreateCylinder("Combined_2",m_iGeom,fPostRadius,m_vrBoxLengths.fY);

                    ODE_GeomSetBody(iGeom2, m_iBody);
                }                
            }

            if (m_fMass>0.0f)
                ODE_BodyMassSetBoxTotal(m_iBody,m_fMass,m_vrBoxLengths);
            else
                ODE_BodyMassSetBox(m_iBody,m_fDefaultBodyDensity,m_vrBoxLengths);

            // przesuniecie masy
            float fX=m_fXMassTranslation*m_vrBoxLengths.fX*0.5f;
            float fY=m_fYMassTranslation*m_vrBoxLengths.fY*0.5f;
            float fZ=m_fZMassTranslation*m_vrBoxLengths.fZ*0.5f;
            ODE_BodyMassTranslate(m_iBody,new Vector(fX,fY,fZ));

            ODE_SetMaxLinearVelocity(3000.0f);

        }
		
        // Places the body at the mesh centre after all geoms are attached, so the shapes move with
        // it.
        SynchronizeODEWithMesh();

        if (m_bFirstCreation)
        {
            // The initial pose is taken after synchronising, so it is the mesh pose at first
            // creation.
            ODE_BodyGetPosition(m_iBody,m_vInitialPos);
            ODE_BodyGetRotation(m_iBody,m_afInitialRotation33);
        }

        SetCollisionResponseOn();
        
        // No joint is rebuilt once it has broken or when the type is NONE.
        if (!m_bJointBroken && m_eJointType.GetValue()!=EODESimplePhysicsJointType.NONE)
        {
            // joints are created at the initial placement, then the body is put back
            if (!m_bFirstCreation)
            {
                // The current pose is saved so it can be restored after the joint is built at the
                // initial pose.
                ODE_BodyGetPosition(m_iBody,m_vPosTmp);
                ODE_BodyGetRotation(m_iBody,m_afRotationTmp33);
                
                ODE_BodySetPosition(m_iBody,m_vInitialPos);
                ODE_BodySetRotation(m_iBody,m_afInitialRotation33);
            }            

            if (m_eJointType.GetValue()==EODESimplePhysicsJointType.DIGIN)
            {
                // The group is created once and reused; DestroyODEStuff clears it together with
                // its joint.
                if (m_iJointGroup==0)
                    m_iJointGroup=ODE_JointGroupCreate("JointGroup");

                // Attaching to body 0 ties the body to the static world, as in ODE.
                m_iJoint=ODE_JointCreateUniversal("ASPDigin",m_iJointGroup);
                ODE_JointAttach(m_iJoint,m_iBody,0);
                // The anchor is raised 13 units along the actor's up vector above the chosen
                // anchor point.
                ODE_JointSetUniversalAnchor(m_iJoint,CalculateJointAnchor().Add2(GetUpVector().Mul2(13.0f)));
                ODE_JointSetUniversalAxis1(m_iJoint,CalculateJointAxis1());
                ODE_JointSetUniversalAxis2(m_iJoint,CalculateJointAxis2());
                
                // Fixed limits of ±3.4906585 rad, i.e. ±200° by DEG__RAD, are used here instead of
                // m_fJointLowLimit and m_fJointHighLimit.
                ODE_JointSetUniversalParam(m_iJoint,0,-3.4906585f);
                ODE_JointSetUniversalParam(m_iJoint,1,3.4906585f);
                ODE_JointSetUniversalParam(m_iJoint,5,0.0f);
                ODE_JointSetUniversalParam(m_iJoint,2,0.0f);
                ODE_JointSetUniversalParam(m_iJoint,3,m_fJointMotorForce);
                ODE_JointSetUniversalParam(m_iJoint,8,m_fJointSpringyness);

                // The same settings are repeated with parameter ids offset by 256.
                ODE_JointSetUniversalParam(m_iJoint,256,-3.4906585f);
                ODE_JointSetUniversalParam(m_iJoint,257,3.4906585f);
                ODE_JointSetUniversalParam(m_iJoint,261,0.0f);
                ODE_JointSetUniversalParam(m_iJoint,258,0.0f);
                ODE_JointSetUniversalParam(m_iJoint,259,m_fJointMotorForce);
                ODE_JointSetUniversalParam(m_iJoint,264,m_fJointSpringyness);

                if (m_fJointBreakForce>=0.0f)
                    SetJointBreakable();
            }
            else if (m_eJointType.GetValue()==EODESimplePhysicsJointType.HINGE)
            {
                if (m_iJointGroup==0)
                    m_iJointGroup=ODE_JointGroupCreate("JointGroup");

                m_iJoint=ODE_JointCreateHinge("ASPHinge",m_iJointGroup);
                ODE_JointAttach(m_iJoint,m_iBody,0);                
                ODE_JointSetHingeAnchor(m_iJoint,CalculateJointAnchor());
                ODE_JointSetHingeAxis(m_iJoint,CalculateJointAxis());
                // Degrees are converted to radians, e.g. a 90 limit becomes 90 × 0.017453292 =
                // 1.5707963.
                ODE_JointSetHingeParam(m_iJoint,0,m_fJointLowLimit*DEG__RAD );
                ODE_JointSetHingeParam(m_iJoint,1,m_fJointHighLimit*DEG__RAD);
                ODE_JointSetHingeParam(m_iJoint,5,0.0f);
                ODE_JointSetHingeParam(m_iJoint,2,m_fJointMotorVelocity);
                ODE_JointSetHingeParam(m_iJoint,3,m_fJointMotorForce);

                ODE_JointSetHingeParam(m_iJoint,8,m_fJointSpringyness);

                if (m_fJointBreakForce>=0.0f)
                    SetJointBreakable();
            }
            else if (m_eJointType.GetValue()==EODESimplePhysicsJointType.BALL)
            {
                if (m_iJointGroup==0)
                    m_iJointGroup=ODE_JointGroupCreate("JointGroup");

                m_iJoint=ODE_JointCreateBall("ASPBall",m_iJointGroup);                
                ODE_JointAttach(m_iJoint,m_iBody,0);                
                ODE_JointSetBallAnchor(m_iJoint,CalculateJointAnchor());

                if (m_fJointBreakForce>=0.0f)
                    SetJointBreakable();
            }
            else if (m_eJointType.GetValue()==EODESimplePhysicsJointType.SLIDER)
            {
                if (m_iJointGroup==0)
                    m_iJointGroup=ODE_JointGroupCreate("JointGroup");
                
                m_iJoint=ODE_JointCreateSlider("ASPSlider",m_iJointGroup);
                ODE_JointAttach(m_iJoint,m_iBody,0);                
                ODE_JointSetSliderAxis(m_iJoint,CalculateJointAxis());
                // Centimetres become metres, e.g. a limit of 50 becomes 0.5.
                ODE_JointSetSliderParam(m_iJoint,0,m_fJointLowLimit*CM__M);
                ODE_JointSetSliderParam(m_iJoint,1,m_fJointHighLimit*CM__M);
                ODE_JointSetSliderParam(m_iJoint,5,0.0f);
                ODE_JointSetSliderParam(m_iJoint,2,m_fJointMotorVelocity);
                ODE_JointSetSliderParam(m_iJoint,3,m_fJointMotorForce);

                ODE_JointSetSliderParam(m_iJoint,8,m_fJointSpringyness);

                if (m_fJointBreakForce>=0.0f)
                    SetJointBreakable();
            }
            else if (m_eJointType.GetValue()==EODESimplePhysicsJointType.FIXED)
            {
                if (m_iJointGroup==0)
                    m_iJointGroup=ODE_JointGroupCreate("JointGroup");

                m_iJoint=ODE_JointCreateFixed("ASPFixed",m_iJointGroup);
                ODE_JointAttach(m_iJoint,m_iBody,0);
                ODE_JointSetFixed(m_iJoint);

                if (m_fJointBreakForce>=0.0f)
                    SetJointBreakable();
            }

            // Restores the pose saved above, so the body keeps its place while the joint stays
            // defined against the initial pose.
            if (!m_bFirstCreation)
            {
                ODE_BodySetPosition(m_iBody,m_vPosTmp);
                ODE_BodySetRotation(m_iBody,m_afRotationTmp33);
            }
        }

        

        // Marks the actor physics-active before handing control of its transform to the body.
        SetPhysicsActive(true);

        ODE_SetControlMode(1,m_iBody);
        ODE_BodySetFiniteRotationMode(m_iBody,1);
        ODE_BodySetFiniteRotationAxis(m_iBody,Vector.Zero);

        ODE_SetWaterFloat(m_fWaterFloat);

        // Later re-creations will now rebuild joints against the stored initial pose.
        m_bFirstCreation=false;        
    }
    
    /**
     * Sets the break force as m_fJointBreakForce × 100 and the torque as that force times half the
     * largest AABB extent, times 100. With 3e6 and a 200×50×100 extent the force is 3e8 and the
     * torque 3e6 × 200 × 0.5 × 100 = 3e10. It returns early without a geom or joint.
     */
    void SetJointBreakable()
    {
        if (m_iGeom==0 || m_iJoint==0)
            return;

        m_vTmpMin.Zero(); m_vTmpMax.Zero();

        // For combined shapes m_iGeom is the space, so the extent covers all its parts.
        ODE_GeomGetAABB(m_iGeom,m_vTmpMin,m_vTmpMax);
        m_vTmpMax.Sub(m_vTmpMin);

        float fMaxSize=m_vTmpMax.fX;
        if (m_vTmpMax.fY>fMaxSize)
            fMaxSize=m_vTmpMax.fY;
        if (m_vTmpMax.fZ>fMaxSize)
            fMaxSize=m_vTmpMax.fZ;
        
        ODE_JointSetBreakable(m_iJoint,true);
        ODE_JointSetBreakMode(m_iJoint,12);
        ODE_JointSetBreakForce(m_iJoint,0,m_fJointBreakForce*N__cN);
        ODE_JointSetBreakTorque(m_iJoint,0,m_fJointBreakForce*fMaxSize*0.5f*N__cN);
    }
    
    /**
     * A negative friction marks the geom class as ignored; otherwise contact mode, friction, slip
     * and softness are set for slot 0 of that class.
     */
    void SetContactParams(int iODEGeomClass,float fMu)
    {
        boolean bTurnOff=false;                

        // a negative friction turns the contact off
        if (fMu<0.0f)
            bTurnOff=true;

        if (bTurnOff)
            ODE_SetContactParamsIgnore(iODEGeomClass,0,true);
        else
        {
            ODE_SetContactParamsIgnore(iODEGeomClass,0,false);
            ODE_SetContactParamsMode(iODEGeomClass,0,408);
            ODE_SetContactParamsMu(iODEGeomClass,0,fMu);
            ODE_SetContactParamsSlip1(iODEGeomClass,0,0.001f);
            ODE_SetContactParamsSlip2(iODEGeomClass,0,0.001f);
            ODE_SetContactParamsSoftERP(iODEGeomClass,0,0.45f);
            ODE_SetContactParamsSoftCFM(iODEGeomClass,0,0.00001f);
        }
    }

    /**
     * Friction grows with mass once the body weighs at least 10: slip 100 on a 70 kg body gives
     * 100 × 70 / 35 = 200, while a 5 kg body keeps 100. Without a body GetBodyMass returns 0, so
     * no scaling happens. Class 4 is ignored in every case.
     */
    void SetCollisionResponseOn()
    {
        float fMu=m_fSlip;
        
        float fBodyMass=GetBodyMass();
        if (fBodyMass>=10.0f)
        {
            float fCarBaseMass=35.0f;
            fMu*=fBodyMass/fCarBaseMass;
        }
        
        SetContactParams(0,fMu);
        SetContactParams(5,fMu);
        SetContactParams(3,fMu);
        SetContactParams(4,-1.0f);
        SetContactParams(2,fMu);
        SetContactParams(1,fMu);        
    }

    /**
     * Ignores all six classes that SetCollisionResponseOn configures.
     */
    void SetCollisionResponseOff()
    {
        // set everything off
        SetContactParams(0,-1.0f);
        SetContactParams(5,-1.0f);
        SetContactParams(3,-1.0f);
        SetContactParams(4,-1.0f);
        SetContactParams(2,-1.0f);
        SetContactParams(1,-1.0f);
    }
    
    /**
     * The anchor is the local mesh-box centre moved half a size toward the chosen face, then
     * turned into world space. For extents (-50,0,-20)..(50,100,20) the centre is (0,50,0) and TOP
     * gives local (0,100,0). MESH_BASE returns the actor position without using the extents, and
     * an unknown value gives Vector.Zero.
     */
    Vector CalculateJointAnchor()
    {
        m_vTmpMin.Zero(); m_vTmpMax.Zero();

        GetMeshExtents(m_vTmpMin,m_vTmpMax);

        m_vTmpLocalCenter.Set(m_vTmpMin); m_vTmpLocalCenter.Add(m_vTmpMax); m_vTmpLocalCenter.Mul(0.5f);

        float fXSize=m_vTmpMax.fX-m_vTmpMin.fX; float fYSize=m_vTmpMax.fY-m_vTmpMin.fY; float fZSize=m_vTmpMax.fZ-m_vTmpMin.fZ;

        if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.MESH_BASE)
            return GetPosition();
        else if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.CENTER)
            return PointLocalToWorld(m_vTmpLocalCenter);
        else if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.FRONT)
            return PointLocalToWorld(m_vTmpLocalCenter.Add2(Vector.Forward.Mul2(fZSize*0.5f)));
        else if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.BACK)
            return PointLocalToWorld(m_vTmpLocalCenter.Add2(Vector.Forward.Mul2(-fZSize*0.5f)));
        else if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.TOP)
            return PointLocalToWorld(m_vTmpLocalCenter.Add2(Vector.Up.Mul2(fYSize*0.5f)));
        else if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.BOTTOM)
            return PointLocalToWorld(m_vTmpLocalCenter.Add2(Vector.Up.Mul2(-fYSize*0.5f)));
        else if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.LEFT)
            return PointLocalToWorld(m_vTmpLocalCenter.Add2(Vector.Left.Mul2(fXSize*0.5f)));
        else if (m_eJointPos.GetValue()==EODESimplePhysicsJointPos.RIGHT)
            return PointLocalToWorld(m_vTmpLocalCenter.Add2(Vector.Left.Mul2(-fXSize*0.5f)));

        else 
            return Vector.Zero;
    }

    /**
     * Maps the chosen axis to the actor's left, up or forward vector; hinges and sliders use this
     * directly.
     */
    Vector CalculateJointAxis()
    {
        if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.X)
            return GetLeftVector();
        else if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.Y)
            return GetUpVector();
        else if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.Z)
            return GetForwardVector();
        else
            return Vector.Zero;
    }

    /**
     * The two universal-joint axes are the two actor axes perpendicular to the chosen one: for Y
     * they are forward and left, for X forward and up, for Z left and up.
     */
    Vector CalculateJointAxis1()
    {
        if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.X)
            return GetForwardVector();
        else if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.Y)
            return GetForwardVector();
        else if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.Z)
            return GetLeftVector();
        else
            return Vector.Zero;
    }

    Vector CalculateJointAxis2()
    {
        if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.X)
            return GetUpVector();
        else if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.Y)
            return GetLeftVector();
        else if (m_eJointAxis.GetValue()==EODESimplePhysicsJointAxis.Z)
            return GetUpVector();
        else
            return Vector.Zero;
    }




    void OnDestroy()
    {
		DestroyODEStuff();
    }
    
    /**
     * Releases body, geom, joint group, then any clutch joint, clearing each handle so a later
     * OnODEOnFlyCreate builds afresh. Status 1 is what TakeDamage and ClutchObject test before
     * re-creating.
     */
    void DestroyODEStuff()
    {
        if (m_iBody!=0)
        {
            ODE_BodyDestroy(m_iBody); m_iBody=0;
        }
        if (m_iGeom!=0)
        {
            ODE_GeomDestroy(m_iGeom); m_iGeom=0;
        }
        
        // destroying the group also destroys its joint
        if (m_iJointGroup!=0)
        {
            ODE_JointGroupDestroy(m_iJointGroup); m_iJointGroup=0;
            m_iJoint=0;
        }
        else if (m_iJoint!=0)
        {
            ODE_JointDestroy(m_iJoint);
            m_iJoint=0;
        }
        
        if (m_iClutchJoint!=0)
        {
            ODE_JointDestroy(m_iClutchJoint); m_iClutchJoint=0;
        }
        
        ODE_MarkPhysicsToDelete();  
        ODE_SetPhysicsStatus(1);
    }
    
    /**
     * Puts the body at the centre of the mesh's world box, e.g. min (0,0,0) and max (100,40,20)
     * give (50,20,10). The rotation rows are the actor's left, up and forward vectors.
     */
    void SynchronizeODEWithMesh()
    {
        m_vTmpMin.Zero(); m_vTmpMax.Zero();
        
        GetMeshExtentsInWorld(m_vTmpMin,m_vTmpMax);
		
        // body in the center of the mesh extents
        m_vTmpODECenter.Set(m_vTmpMin); m_vTmpODECenter.Add(m_vTmpMax); m_vTmpODECenter.Mul(0.5f);

        // ustawianie rotacji
        Vector vLocalX=GetLeftVectorVolatile();
        Vector vLocalY=GetUpVectorVolatile();
        Vector vLocalZ=GetForwardVectorVolatile();

        float afRotationMatrix33[]={
            vLocalX.fX,vLocalX.fY,vLocalX.fZ,
            vLocalY.fX,vLocalY.fY,vLocalY.fZ,
            vLocalZ.fX,vLocalZ.fY,vLocalZ.fZ};

        ODE_BodySetRotation( m_iBody , afRotationMatrix33 );
        ODE_BodySetPosition( m_iBody , m_vTmpODECenter );
    }

    public void TakeDamage(float fDamage, float fPhSimDamage, GameObject Assassin, Vector vHitLocation, Vector vSpeed, int nMeshElementorBoneID, int nDamageType)
	{		
        // On status 1 the body is built first, but left disabled, since OnODEOnFlyCreate turns
        // physics off.
        if (ODE_GetPhysicsStatus() == 1)
        {            
            OnODEOnFlyCreate();            
        }  
        
        // The push follows the hit direction scaled by damage times 10000. A zero vSpeed leaves no
        // direction to normalise, so no push is applied then, nor when no body exists.
        if (m_iBody!=0 && !vSpeed.IsZero())
            ODE_BodyAddForceAtPos(m_iBody,vSpeed.Normalize2().Mul2(fDamage*10000.0f), vHitLocation);
		// The base class is told of the hit after the push is applied.
		super.TakeDamage(fDamage, fPhSimDamage, Assassin, vHitLocation, vSpeed, nMeshElementorBoneID, nDamageType);
	}
    
    /**
     * Switching to physics type 8 zeroes the handles without destroying them, and the body is
     * built only when both body and geom handles are zero. Physics is then disabled with status 2
     * and the active timer is reset. It returns false only when wake-up is disabled.
     */
    boolean OnODEOnFlyCreate()
    {        
        if (m_bWakeUpDisabled)
            return false;
        
        if (GetPhysicsType()!=8)
        {
            SetPhysicsType(8,0);
            m_iBody=0; m_iGeom=0; m_iJoint=0; m_iJointGroup=0;
        }
        
        if (m_iBody==0 && m_iGeom==0)
            CreateODEStuff();

        ODE_EnablePhysics(false);
        ODE_SetPhysicsStatus(2);
        
        m_fPhysicsActiveTime=0.0f;

        return true;
    }
    
    boolean OnODEOnFlyDestroy()
    {     
        DestroyODEStuff();

        return true;
    }
    
    float GetBodyMass()
    {
        if (m_iBody!=0)
        {
            return ODE_BodyGetMass(m_iBody);
        }
        else
            return 0.0f;
    }
    
    /**
     * The value is also stored in m_fMass, so a later re-creation uses it as total mass when it is
     * positive.
     */
    void SetBodyMass(float fMass)
    {
        if (m_iBody!=0)
        {
            ODE_BodySetMass(m_iBody,fMass);
        }
        m_fMass=fMass;
    }
    
    // ODE
	public void OnODEBreakJoint(int iJoint)
    {
        m_bJointBroken=true;
        SetCollisionResponseOn();
	}
	
    void OnPostUpdate()
    {
    }
    
    void OnODEPostUpdate()
    {        
        // A negative active time, set after an underground drop, stops the count.
        if (m_fPhysicsActiveTime>=0.0f)
            m_fPhysicsActiveTime+=ODE_GetStepSize();

        PushGrass();
        
        if (m_bRotationWhistleSoundEnabled)
            PlayRotationWhistleSound();

		float fCurrentTime=ODE_GetCurrentTime();

		// periodically drop the physics of bodies that fell below the terrain
		if (fCurrentTime>m_fLastUndergroundCheck+_UNDERGROUND_CHECK_INTERVAL)
		{
			m_fLastUndergroundCheck=fCurrentTime;

			ODE_BodyGetPosition(m_iBody,m_vrPos);

			// The sample point is raised 300 above the body, so the drop happens only when the
			// terrain is more than 300 above the body.
			m_vrPos.fY+=300.0f;
		
			float fTerrainY=TerrainHeight(m_vrPos.fX,m_vrPos.fZ);
									
			// A terrain height of exactly 0 is treated as no reading and skips the test.
			if (fTerrainY!=0.0f)
			{
				if (fTerrainY>m_vrPos.fY)
				{
					OnODEOnFlyDestroy();
                    // Set after the destroy, which does not touch the timer, so the count stays
                    // stopped.
                    m_fPhysicsActiveTime=-1.0f;
				}
			}
		}

        if (m_iGeom!=0)
            ODE_RenderGeom(m_iGeom);

        if (m_iJoint!=0)
            ODE_RenderJoint(m_iJoint);
    }
	
    /**
     * Angular speed over π gives half-turns per second, and its inverse the seconds per half-turn.
     * At 4π rad/s that is 0.25 s: when the timer reaches it, a sound plays with frequency 1 - 0.75
     * + 0.3 = 0.55 and the same volume, and the timer resets. A stopped body gives an infinite
     * time that fails the range test.
     */
    void PlayRotationWhistleSound()
    {
        if (m_iBody==0)
            return;

        float fHalfCycleTime;
        fHalfCycleTime=0.0f;

        ODE_BodyGetAngularVel(m_iBody,m_vrAngVel);
        fHalfCycleTime=m_vrAngVel.Len()/3.1415927f;

        fHalfCycleTime=1.0f/fHalfCycleTime;

        if (fHalfCycleTime<0.333f && fHalfCycleTime>0.001f)
        {
            if (m_fLastRotationWhistleSoundTime>=fHalfCycleTime)
            {
                String sSound=m_sRotationWhistleSound.toString();
                float fFreq=1.0f-fHalfCycleTime*3.0f+0.3f;
                float fVolume=fFreq;
                // The volume is clamped once the frequency exceeds 1, which happens for half-turns
                // shorter than 0.1 s.
                if (fVolume>1.0f)
                    fVolume=1.0f;

                if (sSound!=null && sSound.length()>0)
                {
                    ODE_BodyGetPosition(m_iBody,m_vrPos);
                    GameObject.PlaySound3DPosVolFreq(sSound,m_vrPos,fVolume,fFreq,false);
                    m_fLastRotationWhistleSoundTime=0.0f;
                }
            }
        }

        
        // The timer advances every call and resets only when a sound plays.
        m_fLastRotationWhistleSoundTime+=ODE_GetStepSize();
    }

    
    // CLUTCHABLE
    public void ClutchObject(Vector vPos)
    {
        if (m_bWakeUpDisabled)
            return;
        
        if (ODE_GetPhysicsStatus() == 1) 
        {
            OnODEOnFlyCreate();
            ODE_EnablePhysics(true);
        }
        
        if (m_iClutchJoint==0)
        {
            m_iClutchJoint=ODE_JointCreateBall("ClutchBall",0);
            ODE_JointAttach(m_iClutchJoint,m_iBody,0);
            ODE_JointSetBallAnchor(m_iClutchJoint,vPos);

            // auto disable is off while the object is held
            ODE_GetAutoDisableVels(m_vBeforeClutchAutoDisableVels);
            ODE_SetAutoDisableVels(0,0,0);
        }
        else
        {
            ODE_JointSetBallAnchor(m_iClutchJoint,vPos);            
        }
    }
    
    /**
     * Restores the saved auto-disable values only when a clutch joint existed.
     */
    public void UnclutchObject()
    {
        if (m_iClutchJoint!=0)
        {
            ODE_JointDestroy(m_iClutchJoint);
            m_iClutchJoint=0;

            ODE_SetAutoDisableVels(m_vBeforeClutchAutoDisableVels.fX,m_vBeforeClutchAutoDisableVels.fY,m_vBeforeClutchAutoDisableVels.fZ);
        }
    }


    private Vector m_vrBallPos=new Vector(0,0,0);
    /**
     * Moves the anchor one fifth of the way to vPos: from (0,0,0) toward (100,0,0) it goes to
     * (20,0,0). The body is shifted by the same step while the anchor is set and then put back, so
     * the attachment point on the body stays the same while its world point moves.
     */
    public void SynchroniseClutchedObject(Vector vPos)
    {
        if (m_iClutchJoint!=0 && m_iBody!=0)
        {
            ODE_JointGetBallAnchor(m_iClutchJoint,m_vrBallPos);
            ODE_BodyGetPosition(m_iBody,m_vrPos);
            
            Vector vDiff=vPos.Sub2(m_vrBallPos);
            vDiff.Mul(0.2f);                        
            
            vPos=m_vrBallPos.Add2(vDiff);
            ODE_BodySetPosition(m_iBody,m_vrPos.Add2(vDiff));
            ODE_JointSetBallAnchor(m_iClutchJoint,vPos);
            
            
            ODE_BodySetPosition(m_iBody,m_vrPos);
        }
    }
    
    // ODE INFO
    public String GetODEInfo()
    {
        // An empty string is returned when no body exists.
        String sText="";
        if (m_iBody!=0)
        {
			sText+="ActorSimplePhysics  ("+m_eVolumeType.toString()+")\n";
			sText+="name: "+GetName()+"\n";
            sText+="mass: "+ODE_BodyGetMass(m_iBody)+" kg\n";
	        sText+="SurfaceID: "+ESurfaceID.GetString(ODE_GeomGetSurfaceID(m_iGeom))+"\n";
            
            sText+="linear absorber: "+m_fLinearAbsorber+"\n";
            sText+="angular absorber: "+m_fAngularAbsorber+"\n";
            
            sText+="friction: "+m_fSlip+"\n";

            sText+="joint type: "+m_eJointType.toString()+"\n";
            sText+="joint pos: "+m_eJointPos.toString()+"\n";
            sText+="joint axis: "+m_eJointAxis.toString()+"\n";
            
            sText+="joint low limit: "+m_fJointLowLimit+"\n";
            sText+="joint high limit: "+m_fJointHighLimit+"\n";
            sText+="joint break force: "+m_fJointBreakForce+"\n";
            sText+="joint springyness: "+m_fJointSpringyness+"\n";
            sText+="joint motor velocity: "+m_fJointMotorVelocity+"\n";
            sText+="joint motor force: "+m_fJointMotorForce;
        }
        

        return sText;        
    }
    
    /**
     * Reads the parent data and two flags only if the chunk id matches, in the same order
     * SGSaveChunk writes them; the chunk is deleted either way.
     */
    public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[ActorSimplePhysics.SGLoadChunk]\n");
		FileChunk cFC=GameObject.LoadChunk(cParentFC);
         
		if (cFC.GetID()==ESGChunks._CHK_ACTORSIMPLEPHYSICS)
		{
            super.SGLoadChunk(cFC);
            m_bIgnorePosChange=cFC.LoadBool();
            m_bWakeUpDisabled=cFC.LoadBool();
		}		
		cFC.delete();
	}
    
    /**
     * The write order here must match the read order in SGLoadChunk.
     */
    public void SGSaveChunk(FileChunk cFCParent)
    {
        FileChunk.Log("[ActorSimplePhysics.SGSaveChunk]\n");
        FileChunk cFC=GameObject.NewChunk(ESGChunks._CHK_ACTORSIMPLEPHYSICS ,cFCParent);
        super.SGSaveChunk(cFC);
        cFC.SaveBool(m_bIgnorePosChange);
        cFC.SaveBool(m_bWakeUpDisabled);
        
        cFC.delete();        
    }
    
    /**
     * Drops all physics and clears the broken and first-creation flags, so any joint is rebuilt
     * against the reloaded pose. It re-creates and enables the body only when enable-on-start is
     * set and wake-up is allowed.
     */
    public void SGUpdate()
    {
        super.SGUpdate();
        
        OnODEOnFlyDestroy();
    
        SetPhysicsType(0);
        SetPhysicsActive(false);
        m_vPosTmp.Set(Vector.Zero);
 
        m_bJointBroken=false;
        m_bFirstCreation=true;
        m_vInitialPos.Set(Vector.Zero);

        ODE_SetPhysicsStatus(1);

        m_fPhysicsActiveTime=0.0f;

        m_fLastUndergroundCheck=-1.0f; // -1 means no check yet

        if (m_bEnableOnStart && ! m_bWakeUpDisabled)
        {
            OnODEOnFlyCreate();
            ODE_EnablePhysics(true);
        }
    }
          
            
    /**
     * Reads the box lengths into the shared m_vrBoxLengths, so it is only meaningful while m_iGeom
     * is a box; it returns 0 without a geom.
     */
    float GetGeomBoxSizeX()
    {
        if (m_iGeom==0)
            return 0.0f;
        
        ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);          

        return m_vrBoxLengths.fX;
    }
    
    float GetGeomBoxSizeY()
    {
        if (m_iGeom==0)
            return 0.0f;

        ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);            

        return m_vrBoxLengths.fY;
    }

    float GetGeomBoxSizeZ()
    {
        if (m_iGeom==0)
            return 0.0f;

        ODE_GeomBoxGetLengths(m_iGeom,m_vrBoxLengths);            

        return m_vrBoxLengths.fZ;
    }

    /**
     * After the base class moves the actor, the body is snapped to the new mesh pose unless
     * position changes are ignored.
     */
    public void FromUpForwardPos(Vector vUp,Vector vForward,Vector vPos)
    {
        super.FromUpForwardPos(vUp,vForward,vPos);

        if (m_iBody!=0  && !m_bIgnorePosChange )
        {
            SynchronizeODEWithMesh();
        }
    }

    public void SetPosition(Vector vPos)
    {
        super.SetPosition(vPos);        

        if (m_iBody!=0 && !m_bIgnorePosChange )
        {
            SynchronizeODEWithMesh();
        }
    }

    public void SetPositionWorld(Vector vPos)
    {
    	super.SetPositionWorld(vPos);
        
		if (m_iBody!=0 && !m_bIgnorePosChange )
		{
			SynchronizeODEWithMesh();
		}
    }
    	
    /**
     * Minimum linear speed for an audible hit, read by SoundsOn.
     */
    float fTmp=30.0f;
  


	/**
	 * Sets collision sound ranges and assigns a hit sound to each surface id from 0 to 17; ids 1
	 * and 2 get "silent".
	 */
	void SoundsOn()
    {
        
        ODE_CollisionSoundSetFreqMinMax(0.4f,1.6f);
        ODE_CollisionSoundSetInterval(0.1f);

        ODE_CollisionSoundSetHitMinVolumeLinVel(fTmp);
        ODE_CollisionSoundSetHitMaxVolumeLinVel(10000.0f);

        ODE_CollisionSoundSetFrictionMinVolumeLinVel(7.0f);
        ODE_CollisionSoundSetFrictionMaxVolumeLinVel(1000.0f);
        ODE_CollisionSoundSetFrictionDotThreshold(0.04f);

        // hit sound per surface id
        ODE_CollisionSoundSetHitSound(0,"Data/Sounds/collision/common/hit_default_XX.wav");
        
        ODE_CollisionSoundSetHitSound(11,"Data/Sounds/collision/common/hit_wood_XX.wav");        
        
        ODE_CollisionSoundSetHitSound(17,"Data/Sounds/collision/common/hit_stone_XX.wav");
        
        ODE_CollisionSoundSetHitSound(4,"Data/Sounds/collision/common/hit_snow_XX.wav");
        
        ODE_CollisionSoundSetHitSound(7,"Data/Sounds/collision/common/hit_mud_XX.wav");
		
		ODE_CollisionSoundSetHitSound(9,"Data/Sounds/collision/common/hit_flesh_XX.wav");
        
        ODE_CollisionSoundSetHitSound(14,"Data/Sounds/collision/common/hit_glass_XX.wav");
        
        ODE_CollisionSoundSetHitSound(16,"Data/Sounds/collision/common/hit_metal_XX.wav");
        
        ODE_CollisionSoundSetHitSound(13,"Data/Sounds/collision/common/hit_plastic_XX.wav");
        
        ODE_CollisionSoundSetHitSound(12,"Data/Sounds/collision/common/hit_plastic_XX.wav");
        
        ODE_CollisionSoundSetHitSound(6,"Data/Sounds/collision/common/hit_ground_XX.wav");
        
        ODE_CollisionSoundSetHitSound(8,"Data/Sounds/collision/common/hit_grass_XX.wav");
        
        ODE_CollisionSoundSetHitSound(5,"Data/Sounds/collision/common/hit_grass_XX.wav");
        
        ODE_CollisionSoundSetHitSound(3,"Data/Sounds/collision/common/hit_water_XX.wav");
                
        ODE_CollisionSoundSetHitSound(1,"silent");
        ODE_CollisionSoundSetHitSound(2,"silent");

        ODE_CollisionSoundSetHitSound(15,"Data/Sounds/collision/common/hit_glass_XX.wav");
        ODE_CollisionSoundSetHitSound(10,"Data/Sounds/collision/common/hit_rubber_XX.wav");
        
        ODE_CollisionSoundSetHitInessential(true);
        ODE_CollisionSoundSetFrictionInessential(true);
    }

    /**
     * Grass pushing settings read by PushGrass on each physics step.
     */
    public float m_fGrassPushLinVelThreshold=41.666668f;
	public float m_fGrassPushDotThreshold=0.75f;
	public float m_fGrassPushRadius=750.0f;
    public float m_fGrassPushPeriodScale=2.2f;
    public float m_fGrassPushRecoveryScale=0.0f;
    
	/**
	 * The push strength grows by 1 per 500 units above the threshold and is capped at 1.2: a speed
	 * 600 above it gives 1.2, one 250 above it gives 0.5. The direction is velocity crossed with
	 * up, so purely vertical motion gives a zero vector and no push.
	 */
	void PushGrass()
    {
        if (m_iBody==0)
            return;

        float fLinVel;

        ODE_BodyGetLinearVel(m_iBody,m_vrLinVel);
        fLinVel=m_vrLinVel.Len();

        if (fLinVel>m_fGrassPushLinVelThreshold)
        {
            float fAmplitudeScale;

            fAmplitudeScale=fLinVel-m_fGrassPushLinVelThreshold;
            fAmplitudeScale/=(500.0f);
            if (fAmplitudeScale>1.2f)
                fAmplitudeScale=1.2f;

            Vector vDir=m_vrLinVel.Cross(Vector.Up);

            if (!vDir.IsZero())
            {
                vDir.Normalize();

                ODE_BodyGetPosition(m_iBody,m_vrPos);
                GrassPusher_PushInCones(m_vrPos,m_fGrassPushRadius,vDir,m_fGrassPushDotThreshold,fAmplitudeScale,m_fGrassPushPeriodScale,m_fGrassPushRecoveryScale);
            }
        }
    }
    
    /**
     * Clears hit and friction sounds for the same 18 ids, 0 to 17, that SoundsOn assigns.
     */
    void SoundsOff()
    {
        for (int i=0;i<18;i++)
        {
            ODE_CollisionSoundSetHitSound(i,"");
            ODE_CollisionSoundSetFrictionSound(i,"");
        }
    }
    
    /**
     * Only classes 0 to 5 are accepted, the six that SetContactParams configures; other values are
     * ignored.
     */
    void TurnCollisionOff(int iGeomType)
    {
        if (iGeomType>=0 && iGeomType<6)
        {
            ODE_SetContactParamsIgnore(iGeomType,0,true);
        }
    }
    
    void TurnCollisionOn(int iGeomType)
    {
        if (iGeomType>=0 && iGeomType<6)
            ODE_SetContactParamsIgnore(iGeomType,0,false);
    }
}
