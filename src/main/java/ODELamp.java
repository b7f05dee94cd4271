/**
 * Simulates a hanging lamp as a chain of four physics boxes. OnCreate builds the boxes in their
 * own space, joins neighbouring boxes with ball joints, ties the top box (index 3) to body handle
 * 0, pushes box 0, and adds a lens flare, a spotlight and three cable meshes. After each physics
 * step, OnODEPostUpdate moves cable mesh i-1 onto box i. ClutchObject, SynchroniseClutchedObject
 * and UnclutchObject pin the box nearest a point to a ball joint and drag it, and m_vrPos is a
 * scratch vector these methods share. OnDestroy frees the light, the flare and all physics
 * objects.
 */
public class ODELamp extends Actor implements IClutchable
{
	/**
	 * Force applied to box 0 at the end of chain setup; the y part is zero, so the push is purely
	 * horizontal.
	 */
	float m_xthrow = 850.0f;
	float m_ythrow = 00.0f;
	float m_zthrow = 850.0f;

	String sElementName = "Zarowka";

	String m_sBoxBodyName[] = {"box1body", "box2body", "box3body", "box4body"}; //Body names
	String m_sBoxGeomName[] = {"box1geom", "box2geom", "box3geom", "box4geom"}; //Geom names
	float m_afBoxMass[] = { 40.0f, 10.0f, 10.0f, 10.0f, 10.0f }; //Body masses
	float m_fBoxSizeX = 50.0f; //Box size
	float m_fBoxSizeY = 50.0f; //Box size
	float m_fBoxSizeZ = 50.0f; //Box size
	float fDistance = 50.0f;

	/**
	 * Offsets from the actor position, spaced 50 apart along y: box 0 at -100, box 1 at -50, box 2
	 * at 0 and box 3 at +50, so the index rises upward. fDistance is declared above, so it is
	 * already set when these initialisers run.
	 */
	Vector m_aBoxPos[] = {//Body default positions
		/*  0 */new Vector(0.0f, -fDistance *2.0f, 0.0f),
		/* 50 */new Vector(0.0f, -fDistance, 0.0f),
		/*100 */new Vector(0.0f, 0.0f, 0.0f),
		/*150 */new Vector(0.0f, fDistance, 0.0f)
	};
	int m_aiBoxBody[] = new int[4]; //Body handles
	int m_aiBoxGeom[] = new int[4]; //Geom handles
	MeshObject m_acCableMeshes[] = new MeshObject[3];
	/**
	 * For each cable mesh, its local position minus the centre of its extents; each update rotates
	 * this offset by the matching box.
	 */
	Vector m_avCableBaseVsCenter[] = new Vector[3];

	/**
	 * Scratch vector overwritten by cable sync, clutching and drag updates, so its value never
	 * lasts beyond one call.
	 */
	private Vector m_vrPos = new Vector( 0.0f, 0.0f, 0.0f );

	int m_iClutchJoint = 0;
	int m_iClutchBody = 0;

	int m_iChainSpace = 0;

	String m_sJointName[] = {"chain_12", "chain_23", "chain_34", "chain_45"};	//Joint names

	/**
	 * Each anchor lies half a spacing above its box (-75, -25, 25, 75). Joint j therefore sits
	 * midway between boxes j and j+1, and joint 3 sits 25 above the top box.
	 */
	Vector m_aJointPos[] = { //Joint default positions
		/*  0 */new Vector(0.0f, -fDistance*2.0f + fDistance*0.5f, 0.0f),
		/* 50 */new Vector(0.0f, -fDistance      + fDistance*0.5f, 0.0f),
		/*100 */new Vector(0.0f,                  fDistance*0.5f, 0.0f),
		/*150 */new Vector(0.0f,  fDistance     + fDistance*0.5f, 0.0f)
	};
	int m_iJoint[] = new int[4]; //Joint numbers
	int iGlobalSpace = 0;
	ODELamp()
	{
		MeshName = "data\\maps\\poland\\techdemo\\td_lamp.3da";
	}

	int m_iJointGroup=0;

	public LightObject m_DynamicLight = null;

	/**
	 * A value of -1 means no flare exists, and OnDestroy deletes the flare only when the handle
	 * differs from it.
	 */
	int m_iFlare = -1; //Lens flare handle

	public void OnCreate()
	{
		iGlobalSpace = ODE_SpaceGetGlobal();

		ClearFlag(4);
		ClearFlag(2);
		ClearFlag(64);
		SetFlag(524288);
		SetTraceCollType(5);
		SetPhysicsType(8);

		// Holds the four box geoms; DestroyODEObjects frees it as one unit.
		m_iChainSpace = ODE_SimpleSpaceCreate("ChainSpace", ODE_SpaceGetGlobal());

		//Create body & geometry
		for (int i=0; i < 4; i++)
		{
			m_aiBoxBody[i] = ODE_BodyCreate(m_sBoxBodyName[i]);

			Vector vBoxSizes = new Vector( m_fBoxSizeX, m_fBoxSizeY, m_fBoxSizeZ );
			ODE_BodyMassSetBoxTotal( m_aiBoxBody[i], m_afBoxMass[i], vBoxSizes );

			ODE_BodySetFiniteRotationMode(m_aiBoxBody[i], 1);
			ODE_BodySetFiniteRotationAxis(m_aiBoxBody[i], Vector.Zero);

			m_aiBoxGeom[i] = ODE_GeomCreateBox(m_sBoxGeomName[i], m_iChainSpace, vBoxSizes);
			ODE_GeomSetBody(m_aiBoxGeom[i],  m_aiBoxBody[i]);

			// Boxes are placed relative to the actor's spawn position, so the chain is built
			// wherever the lamp is placed.
			ODE_BodySetPosition( m_aiBoxBody[i], GetPosition().Add2( m_aBoxPos[i] ) );
		}

		//Create joint group
		m_iJointGroup = ODE_JointGroupCreate("ChainJointGroup");

		for (int j=0; j < 3; j++)
		{
			m_iJoint[j] = ODE_JointCreateBall( m_sJointName[j], m_iJointGroup );
			ODE_JointAttach( m_iJoint[j], //Joint number
							m_aiBoxBody[j], //First body number
							m_aiBoxBody[j+1] //Second body number
							);
			ODE_JointSetBallAnchor( m_iJoint[j], GetPosition().Add2( m_aJointPos[j] ) );
		}

		m_iJoint[3] = ODE_JointCreateBall( m_sJointName[3], m_iJointGroup );
		// The top box is attached to body handle 0 instead of to another box, which holds the
		// chain at the joint 3 anchor.
		ODE_JointAttach( m_iJoint[3], m_aiBoxBody[3], 0 );
		ODE_JointSetBallAnchor( m_iJoint[3], GetPosition().Add2( m_aJointPos[3] ) );


		
		//Apply a force to the first mass
		ODE_SetControlMode(1, m_aiBoxBody[0]);
		// Box 0 is the lowest box, so the push acts on the free end of the chain.
		ODE_BodyAddForce( m_aiBoxBody[0],  new Vector( m_xthrow, m_ythrow, m_zthrow) );

		// UnclutchObject restores these same auto-disable values (1, 1, 0.5) after a drag ends.
		ODE_SetMaxLinearVelocity(600);
		ODE_SetMaxAngularVelocity(3);
		ODE_SetAutoDisableVels(1, 1, 0.5f);
		ODE_SetAutoDisableUnimportanceOffOn(0.3f, 0.3f);
		SetPhysicsActive(true);

		// Geom classes 4 and 1 get negative values, so their contacts are ignored; classes 0, 2
		// and 3 get friction 1000, and class 5 gets 10.
		SetContactParams(0, 1000);
		SetContactParams(3, 1000);
		SetContactParams(2, 1000);
		SetContactParams(4, -1);
		SetContactParams(1, -1);
		SetContactParams(5, 10);

		m_iFlare = ExecuteFXLensFlare( this, GetElementID(sElementName), "FlareLamp", new Vector() );
		if( m_iFlare != -1 )
			FXLensFlareExclude( m_iFlare, this );

		if( m_DynamicLight == null )
		{
			m_DynamicLight = (LightObject)CreateObject( "LightObject" );
			if( m_DynamicLight != null )
			{
				AttachChild( m_DynamicLight );
				m_DynamicLight.SetType( 3 );
				m_DynamicLight.SetSpotmap( "Data\\LIGHTS\\RoadSpot.dds" );
				UpdateDynLight();
			}
		}
		ActivateOnModule();
		
		CreateCableMeshes();
	}


	/**
	 * A negative fParam switches contacts off for that geom class. Any other value, zero included,
	 * sets mode 128, uses fParam as friction and applies a fixed slip of 0.1.
	 */
	void SetContactParams( int iODEGeomClass, float fParam )
	{
		if( fParam < 0.0f )
		{
			ODE_SetContactParamsIgnore( iODEGeomClass, 0, true );
		}
		else
		{
			ODE_SetContactParamsMode( iODEGeomClass, 0, 128 );
			ODE_SetContactParamsMu( iODEGeomClass, 0, fParam );
			ODE_SetContactParamsSlip1( iODEGeomClass, 0, 0.1f );
		}
	}

	void CreateCableMeshes()
	{
		for( int i = 1; i < 4; i++ )
		{
			// The object is created without init so that the cable mesh name is set before
			// InitObject runs. Cable i-1 belongs to box i, and box 0 gets no cable.
			m_acCableMeshes[i-1] = (MeshObject)CreateObjectNoInit("MeshObject");
			m_acCableMeshes[i-1].MeshName = "data\\maps\\poland\\techdemo\\td_cable.3da";
			m_acCableMeshes[i-1].InitObject();
			m_acCableMeshes[i-1].ClearFlag( 1 );
			m_acCableMeshes[i-1].ClearFlag( 32 );
			m_acCableMeshes[i-1].ActivateOnModule();

			Vector vMinExtents = new Vector();
			Vector vMaxExtents = new Vector();
			m_acCableMeshes[i-1].GetMeshExtents( vMinExtents, vMaxExtents );
			// The centre is the midpoint of the extents; for example, min (-5,0,-5) and max
			// (5,100,5) give (0,50,0).
			Vector vCenter = vMinExtents.Add2(vMaxExtents).Mul2(0.5f);

			Vector vMeshPos = m_acCableMeshes[i-1].GetLocalPosition();
			m_avCableBaseVsCenter[i-1] = new Vector( vMeshPos.Sub2(vCenter) );
		}

		// Puts the new meshes on their boxes before the first physics update.
		SynchroniseCableWithODE();
	}

	void OnODEPostUpdate()
	{
		SynchroniseCableWithODE();
	}

	private Vector m_vrWorldShift = new Vector(0.0f, 0.0f, 0.0f);

	void SynchroniseCableWithODE()
	{
		for( int i = 1; i < 4; i++ )
		{
			if( m_acCableMeshes[i-1] != null )
			{
				float afRotation33[] = new float[9];
				// Elements 3-5 and 6-8 of the 3x3 rotation become the mesh's up and forward
				// vectors.
				ODE_BodyGetRotation(m_aiBoxBody[i], afRotation33);
				Vector vUp = new Vector(afRotation33[3], afRotation33[4], afRotation33[5]);
				Vector vForward = new Vector(afRotation33[6], afRotation33[7], afRotation33[8]);
				ODE_BodyGetPosition( m_aiBoxBody[i], m_vrPos );
				// Rotates the stored base offset by the box's orientation, so the mesh keeps the
				// same offset from the box as the box turns.
				ODE_BodyVectorToWorld(m_aiBoxBody[i], m_avCableBaseVsCenter[i-1], m_vrWorldShift );
				m_vrPos.Add( m_vrWorldShift );
				m_acCableMeshes[i-1].FromUpForwardPos(vUp, vForward, m_vrPos);
			}
		}
	}

	void UpdateDynLight()
	{
		if( m_DynamicLight != null )
		{
			// Aims the light using the actor's left vector as up and its up vector as forward, and
			// places it at the sElementName element.
			m_DynamicLight.FromUpForwardPos( GetLeftVector(), GetUpVector(),
							 GetElementPos( GetElementID( sElementName ) ) );
			m_DynamicLight.SetScale( 1000.0f, 1000.0f, 1000.0f );
		}
	}

	void OnFrame()
	{
		//Render everything
		ODE_RenderGeom( m_aiBoxGeom[0] );
		ODE_RenderGeom( m_aiBoxGeom[1] );
		ODE_RenderGeom( m_aiBoxGeom[2] );
		ODE_RenderGeom( m_aiBoxGeom[3] );
	}

	/**
	 * Returns box 0, which m_aBoxPos places lowest in the chain.
	 */
	int GetTopBody()
	{
		return m_aiBoxBody[0];
	}

	int GetTopGeom()
	{
		return m_aiBoxGeom[0];
	}

	void DestroyODEObjects()
	{
		ODE_JointGroupDestroy( m_iJointGroup );
		ODE_SpaceDestroy( m_iChainSpace );
		ODE_BodyDestroy( m_aiBoxBody[0] );
		ODE_BodyDestroy( m_aiBoxBody[1] );
		ODE_BodyDestroy( m_aiBoxBody[2] );
		ODE_BodyDestroy( m_aiBoxBody[3] );
		// A clutch joint made with group 0 is not freed with the joint group, so it is destroyed
		// here by its handle.
		if( m_iClutchJoint != 0 )
		{
			ODE_JointDestroy( m_iClutchJoint );
			m_iClutchJoint = 0;
		}
	}

	void OnDestroy()
	{
		if( m_DynamicLight != null )
		{
			m_DynamicLight.DetachFromParent();
			m_DynamicLight.delete();
		}
		if( m_iFlare != -1 )
		{
			DeleteFXLensFlare( m_iFlare );
			m_iFlare = -1;
		}

		DestroyODEObjects();
	}

	public void OnTakeDamage(float fDamage, float fPhSimDamage, GameObject Assassin, Vector vHitLocation, Vector vSpeed, int nMeshElementorBoneID, int nDamageType)
	{
		if( ODE_IsPhysicsEnabled() == false )
		{
			// When physics is disabled it is enabled first, so the force below takes effect.
			ODE_EnablePhysics( true );
		}
		
		// The force runs along the hit direction with a magnitude of fDamage times 20000; for
		// example, fDamage 0.5 gives 10000, applied at the hit point on box 0.
		ODE_BodyAddForceAtPos( m_aiBoxBody[0], vSpeed.Normalize2().Mul2( fDamage * 20000.0f ), vHitLocation );
	}

	public void ClutchObject(Vector vPos)
	{
		if( ODE_GetPhysicsStatus() == 1 )
		{
			ODE_EnablePhysics( true );
		}

		// Only one clutch exists at a time, so further calls do nothing until UnclutchObject runs.
		if( m_iClutchJoint == 0 )
		{
			int iBody = m_aiBoxBody[0];
			ODE_BodyGetPosition( iBody, m_vrPos );
			float fMinDistance2 = m_vrPos.Distance2( vPos );
			for( int i = 1; i < 4; i++ )
			{
				ODE_BodyGetPosition( m_aiBoxBody[i], m_vrPos );
				float fDistance2 = m_vrPos.Distance2( vPos );
				// The comparison is strict, so on a tie the box with the lower index is kept.
				if( fDistance2 < fMinDistance2 )
				{
					iBody = m_aiBoxBody[i];
					fMinDistance2 = fDistance2;
				}
			}

			//Create clutch joint
			m_iClutchJoint = ODE_JointCreateBall( "ClutchBall", 0 );
			ODE_JointAttach( m_iClutchJoint, iBody, 0);
			m_iClutchBody = iBody;
			ODE_JointSetBallAnchor( m_iClutchJoint, vPos );
			// A held box uses different auto-disable values, and UnclutchObject puts back the
			// creation values.
			ODE_SetAutoDisableVels( -1.0f, -1.0f, 0.0f );
		}
	}

	public void UnclutchObject()
	{
		if( m_iClutchJoint != 0 )
		{
			ODE_JointDestroy( m_iClutchJoint );
			m_iClutchJoint = 0;
			ODE_SetAutoDisableVels( 1.0f, 1.0f, 0.5f );
		}
	}

	private Vector m_vrBallPos = new Vector(0.0f, 0.0f, 0.0f);

	public void SynchroniseClutchedObject(Vector vPos)
	{
		if( m_iClutchJoint != 0 && m_iClutchBody != 0 )
		{
			ODE_JointGetBallAnchor( m_iClutchJoint, m_vrBallPos );
			ODE_BodyGetPosition( m_iClutchBody, m_vrPos );

			// Soft joint position update
			Vector vDiff = vPos.Sub2(m_vrBallPos);
			// The anchor moves 20% of the way toward vPos; for example, anchor (0,0,0) and target
			// (100,0,0) give a new anchor of (20,0,0).
			vDiff.Mul(0.2f);
			vPos = m_vrBallPos.Add2(vDiff);
			
			// The body is shifted by the same vDiff while the anchor is set and then put back, so
			// it keeps its previous offset from the anchor at that moment.
			ODE_BodySetPosition( m_iClutchBody, m_vrPos.Add2(vDiff) );
			
			//Hard joint position update
			ODE_JointSetBallAnchor( m_iClutchJoint, vPos );
			ODE_BodySetPosition( m_iClutchBody, m_vrPos );
		}
	}
  
	public String GetODEInfo()
	{
		String sText = "";
	
		// Text is returned only once some box has been clutched.
		if( m_iClutchBody != 0 )
		{
			sText = sText + "ODELamp\n";
			sText = sText + "mass: " + ODE_BodyGetMass( m_iClutchBody ) + " kg";
		}

		return sText;
	}
};
