/**
 * Simulates a tape as a physics body held at each end by a breakable ball joint. OnCreate leaves
 * the tape in physics status 1 unless the track module has tape physics turned off. The first hit
 * or clutch then calls OnODEOnFlyCreate, which builds the joints through CreateJoints, moves the
 * tape to status 2 and adds it to a static count of active tapes shared by every tape. ODETapePole
 * reads and changes the joint handles and flags directly to move tape ends onto its own body and
 * back. Break events clear a side's handle, and destroy paths release the joint group. The
 * save-game chunk also holds the pose of five mesh bones.
 */
public class ODETape extends Actor implements IClutchable
{
	// this is the tape physics simulation class

	// joint break force
	public float m_fLeftJointBreakForce = 100000.0f;
	/**
	 * The right default is three times the left. OnODEOnFlyCreate may overwrite either with 0.1. A
	 * negative value makes CreateJoints skip that side and mark it broken.
	 */
	public float m_fRightJointBreakForce = 300000.0f;

	// for the tape braking
	boolean m_bLeftJointBroken = false;
	boolean m_bRightJointBroken = false;
	/**
	 * CreateJoints sets these to false once it gets past its body checks, and SGUpdate sets them
	 * back to true.
	 */
	boolean m_bLeftInitialCreate = true;
	boolean m_bRightInitialCreate = true;

	// original pos and rotation
	Vector m_vInitialLeftBodyPos = new Vector(0.0f, 0.0f, 0.0f);
	Vector m_vInitialRightBodyPos = new Vector(0.0f, 0.0f, 0.0f);
	float[] m_afInitialLeftBodyRotation33 = new float[9];
	float[] m_afInitialRightBodyRotation33 = new float[9];

	/**
	 * These are ODE handles, and 0 means none. The first joint CreateJoints makes also creates the
	 * group. DestroyODEStuff zeroes all five after destroying the group.
	 */
	int m_iJointGroup = 0;
	int m_iLeftJoint = 0;
	int m_iRightJoint = 0;
	int m_iLeftJointBody = 0;
	int m_iRightJointBody = 0;

	// this is the case when ode joints are attached directly to pole
	boolean m_bLeftJointAttachedByPole = false;
	/**
	 * ODETapePole.JoinTapesAround sets these when it moves a joint onto its pole body.
	 * ODETapePole.OnODEPreStep clears them when it pins that end back to the world.
	 */
	boolean m_bRightJointAttachedByPole = false;

	// limiter
	static int ms_iTapesCount = 0;
	/**
	 * ms_iTapesCount rises in OnODEOnFlyCreate, falls in OnODEOnFlyDestroy (never below 0) and is
	 * zeroed in SGUpdate. Once it reaches this limit, both joints of each newly started tape get a
	 * 0.1 break force.
	 */
	static final int MAX_ACTIVE_TAPES = 6;

	ODETape()
	{
		MeshName = "DATA/Objects/Band.3DA";
	}

	static Vector m_vTmpInitialPos = new Vector(0.0f, 0.0f, 0.0f);

	void OnCreate()
	{
		// With tape physics off, the flags are cleared and the method returns before
		// super.OnCreate, so none of the physics setup below runs.
		if (!((TrackModule)GetModule()).IsTapesPhysicsEnabled())
		{
			ClearFlag(1);
			ClearFlag(32);
			ClearFlag(1048576);
			return;
		}

		ODE_UseGrid(1);
		super.OnCreate();
		bSG = true;

		SetFlag(1048576);
		ClearFlag(268435456);
		SetFlag(4);
		SetFlag(2);
		SetFlag(64);
		ClearFlag(524288);
		SetFlag(1);
		SetFlag(8);
		SetTraceCollType(3);
		ClearCollFlags(524288);

		// TakeDamage and ClutchObject look for status 1 and start the simulation through
		// OnODEOnFlyCreate on first contact.
		ODE_SetPhysicsStatus(1);
		SetPhysicsType(0);

		ActivateOnModule();
	}

	// height of the tape joints above the pole joint anchor
	static float GetJointYPos()
	{
		// ODETapePole adds this along its up vector to its joint anchor to find the point where it
		// searches for tape ends.
		return 130.0f;
	}

	static float GetLength()
	{
		return 400.0f;
	}

	Vector m_vPosTmp = new Vector(0.0f, 0.0f, 0.0f);
	float[] m_afRotationTmp33 = new float[9];

	static String[] ms_asElementName = { "Lip_Bone01", "Lip_Bone02", "Lip_Bone03", "Lip_Bone04", "Lip_Bone05" };

	/**
	 * For each bone in ms_asElementName, in array order, writes four vectors: local position,
	 * left, up and forward. LoadMeshElements reads them back in exactly this order, so changing
	 * the list or its order breaks existing saves.
	 */
	void SaveMeshElements(FileChunk cFC)
	{
		int i;
		int iElement;

		for (i = 0; i < ms_asElementName.length; i++)
		{
			iElement = GetElementID(ms_asElementName[i]);

			cFC.SaveVector(GetElementLocalPos(iElement));
			cFC.SaveVector(GetElementLocalLeftVector(iElement));
			cFC.SaveVector(GetElementLocalUpVector(iElement));
			cFC.SaveVector(GetElementLocalForwardVector(iElement));
		}
	}

	// ***** setters
	void LoadMeshElements(FileChunk cFC)
	{
		int i;
		int iElement;

		for (i = 0; i < ms_asElementName.length; i++)
		{
			iElement = GetElementID(ms_asElementName[i]);

			SetElementLocalPos(iElement, cFC.LoadVector());
			SetElementLocalLeftVector(iElement, cFC.LoadVector());
			SetElementLocalUpVector(iElement, cFC.LoadVector());
			SetElementLocalForwardVector(iElement, cFC.LoadVector());
		}
	}

	/**
	 * Gets the left end (false) and the right end (true) with their bodies. If either body is 0,
	 * it returns before creating anything and leaves the initial-create flags untouched. Otherwise
	 * each side that is not already broken gets a ball joint anchored at its end position.
	 */
	void CreateJoints()
	{
		// destroy them !!!
		DestroyJoints();

		Vector vLeftJointPos = new Vector(0.0f, 0.0f, 0.0f);
		Vector vRightJointPos = new Vector(0.0f, 0.0f, 0.0f);

		int iLeftBody = ODETape_GetJointPosAndBody(false, vLeftJointPos);
		int iRightBody = ODETape_GetJointPosAndBody(true, vRightJointPos);

		if (iLeftBody == 0)
			return;
		if (iRightBody == 0)
			return;

		if (!m_bLeftJointBroken && m_fLeftJointBreakForce >= 0.0f)
		{
			if (m_iJointGroup == 0)
				m_iJointGroup = ODE_JointGroupCreate("JointGroup");
			m_iLeftJoint = ODE_JointCreateBall("TapeBallLeft", m_iJointGroup);

			m_iLeftJointBody = iLeftBody;

			m_bLeftJointAttachedByPole = false;

			ODE_JointSetBallAnchor(m_iLeftJoint, vLeftJointPos);

			if (m_fLeftJointBreakForce >= 0.0f)
				SetJointBreakable(m_iLeftJoint, m_fLeftJointBreakForce);
			else
				m_bLeftJointBroken = true;
		}
		else
		{
			m_bLeftJointBroken = true;
		}

		if (!m_bRightJointBroken && m_fRightJointBreakForce >= 0.0f)
		{
			if (m_iJointGroup == 0)
				m_iJointGroup = ODE_JointGroupCreate("JointGroup");
			m_iRightJoint = ODE_JointCreateBall("TapeBallRight", m_iJointGroup);

			m_iRightJointBody = iRightBody;

			m_bRightJointAttachedByPole = false;

			ODE_JointSetBallAnchor(m_iRightJoint, vRightJointPos);

			if (m_fRightJointBreakForce >= 0.0f)
				SetJointBreakable(m_iRightJoint, m_fRightJointBreakForce);
			else
				m_bRightJointBroken = true;
		}
		else
		{
			m_bRightJointBroken = true;
		}

		m_bLeftInitialCreate = false;
		m_bRightInitialCreate = false;
	}

	private static Vector m_vTmpMin = new Vector(0.0f, 0.0f, 0.0f);
	private static Vector m_vTmpMax = new Vector(0.0f, 0.0f, 0.0f);

	void SetJointBreakable(int iJoint, float fBreakForce)
	{
		if (iJoint == 0)
			return;
		
		ODE_JointSetBreakable(iJoint, true);
		ODE_JointSetBreakMode(iJoint, 20);

		// The force is multiplied by 100 and set for both index 0 and index 1. For example, the
		// default right force of 300000 becomes 30000000, and the lowered 0.1 becomes 10.
		ODE_JointSetBreakForce(iJoint, 0, fBreakForce * 100);
		ODE_JointSetBreakForce(iJoint, 1, fBreakForce * 100);
	}

	void OnDestroy()
	{
		super.OnDestroy();

		DestroyODEStuff();
	}

	void DestroyODEStuff()
	{
		// The handles are zeroed here, so the DestroyJoints call afterwards finds nothing to
		// destroy for them.
		if (m_iJointGroup != 0)
		{
			ODE_JointGroupDestroy(m_iJointGroup);

			m_iJointGroup = 0;
			m_iLeftJoint = 0;
			m_iRightJoint = 0;
			m_iLeftJointBody = 0;
			m_iRightJointBody = 0;
		}

		DestroyJoints();
	}

	void DestroyJoints()
	{
		if (m_iLeftJoint != 0)
		{
			ODE_JointDestroy(m_iLeftJoint);
			m_iLeftJoint = 0;
			m_iLeftJointBody = 0;
		}


		if (m_iRightJoint != 0)
		{
			ODE_JointDestroy(m_iRightJoint);
			m_iRightJoint = 0;
			m_iRightJointBody = 0;
		}
	}

	public void OnODEBreakJoint(int iJoint)
	{
		// Handles that match neither side are ignored. The matching handle is zeroed without a
		// destroy call. The broken flag keeps CreateJoints and ODETapePole from using that side
		// until SGUpdate resets it.
		if (iJoint == m_iLeftJoint)
		{
			m_bLeftJointBroken = true;
			m_iLeftJoint = 0;
		}
		else if (iJoint == m_iRightJoint)
		{
			m_bRightJointBroken = true;
			m_iRightJoint = 0;
		}
	}

	// ****** events
	public void TakeDamage(float fDamage, float fPhSimDamage, GameObject Assassin, Vector vHitLocation, Vector vSpeed, int nMeshElementorBoneID, int nDamageType)
	{
		// A started tape (status neither 0 nor 1) receives the impulse. While the status is 1, the
		// first hit starts the simulation and receives it too.
		boolean bEnable = ODE_GetPhysicsStatus() != 0;

		if (ODE_GetPhysicsStatus() == 1)
			bEnable = OnODEOnFlyCreate();

		if (bEnable)
		{
			// The impulse is the damage times 1000, so a damage of 2.5 hits with 2500.
			ODE_Hit(vHitLocation, vSpeed, fDamage * 1000.0f);
		}

		super.TakeDamage(fDamage, fPhSimDamage, Assassin, vHitLocation, vSpeed, nMeshElementorBoneID, nDamageType);
	}

	public void ClutchObject(Vector vPos)
	{
		// Follows the same pattern as TakeDamage: status 0 ignores the clutch, and status 1 starts
		// the simulation first.
		boolean bEnable = ODE_GetPhysicsStatus() != 0;

		if (ODE_GetPhysicsStatus() == 1)
			bEnable = OnODEOnFlyCreate();

		if (bEnable)
			ODE_Clutch(vPos);
	}

	public void UnclutchObject()
	{
		ODE_Unclutch();
	}

	public void SynchroniseClutchedObject(Vector vPos)
	{
		ODE_SynchroniseClutch(vPos);
	}

	// ****** load, save, interract

	public String GetODEInfo()
	{
		String sText;

		sText = ODE_GetClutchInfo();
		// Builds "ODETape", then "name: " with the object name on the next line, then the clutch
		// info.
		sText = new StringBuffer("ODETape\nname: ").append(GetName()).append("\n").append(sText).toString();
		return sText;
	}

	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		// If the chunk ID does not match, neither base data nor bone poses are loaded, but the
		// chunk is still deleted.
		if (cFC.GetID() == ESGChunks._CHK_ODETAPE)
		{
			super.SGLoadChunk(cFC);

			// Load ode-data specific for this class
			LoadMeshElements(cFC);
		}

		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_ODETAPE, cFCParent);

		super.SGSaveChunk(cFC);

		SaveMeshElements(cFC);

		cFC.delete();
	}

	// Update, Draw & co.
	public void SGUpdate()
	{
		super.SGUpdate();

		// After a load the tape goes back to non-physical, with all handles at 0 and flags at
		// their defaults. The shared tape counter is zeroed as well.
		SetPhysicsType(0);

		SetPhysicsActive(false);

		m_vPosTmp.Set(Vector.Zero);

		m_bLeftJointBroken = false;
		m_bRightJointBroken = false;
		m_bLeftInitialCreate = true;
		m_bRightInitialCreate = true;
		m_vInitialLeftBodyPos.Set(0.0f, 0.0f, 0.0f);
		m_vInitialRightBodyPos.Set(0.0f, 0.0f, 0.0f);

		m_iJointGroup = 0;
		m_iLeftJoint = 0;
		m_iRightJoint = 0;
		m_iLeftJointBody = 0;
		m_iRightJointBody = 0;

		m_bLeftJointAttachedByPole = false;
		m_bRightJointAttachedByPole = false;

		// limiter
		ms_iTapesCount = 0;
	}

	void OnODEPostUpdate()
	{
	}

	boolean OnODEOnFlyCreate()
	{
		// randomly let a joint break almost immediately
		if (RandomInt(10) == 0)
		{
			// The lowered forces are written into the fields themselves, and SGUpdate does not
			// restore them.
			m_fLeftJointBreakForce = 0.1f;
		}
		if (RandomInt(10) == 0)
		{
			m_fRightJointBreakForce = 0.1f;
		}
		// too many active tapes: both joints break almost immediately
		if (ms_iTapesCount >= MAX_ACTIVE_TAPES)
		{
			m_fLeftJointBreakForce = 0.1f;
			m_fRightJointBreakForce = 0.1f;
		}

		// if joint is 'non movable', it will be 'movable'
		if (GetPhysicsType() != 8)
			SetPhysicsType(8, 4);

		CreateJoints();
		
		// The count goes up even if CreateJoints returned early without making any joint.
		ms_iTapesCount++;

		ODE_EnablePhysics(false);

		// From status 2 on, hits and clutches apply directly, and ODETapePole will attach this
		// tape, since it takes only tapes whose status is neither 0 nor 1.
		ODE_SetPhysicsStatus(2);

		ODE_EnableStepFast(true);

		ODE_EnableStaticCollisions(1);

		// Always true here, so ODETapePole.JoinTapesAround never stops because of a tape start
		// failure.
		return true;
	}

	boolean OnODECheckIfStaticCollisions(ControlObject cCollObject, int iType)
	{
		// static collisions are used only while in status 3,
		// and never against cars or car parts
		if (ODE_GetPhysicsStatus() == 3 &&
			cCollObject != null &&
			!(cCollObject instanceof Car) &&
			!(cCollObject instanceof CarODEPart)
			)
		{
			return true;
		}
		
		return false;
	}

	boolean OnODEOnFlyDestroy()
	{
		ms_iTapesCount--;

		// keep the counter from going negative
		if (ms_iTapesCount < 0)
			ms_iTapesCount = 0;

		DestroyODEStuff();

		return true;
	}

	public static boolean IsReplicated()
	{
		return false;
	}

}
