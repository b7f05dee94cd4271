/**
 * Actor whose physics the engine's ragdoll calls handle. OnCreate enables physics, and TakeDamage
 * and ClutchObject re-enable it with type (8, 2) when the status is 1 before passing on to ODE_Hit
 * or ODE_Clutch. Unclutch, synchronise and info delegate directly.
 */
public class ODERagdoll extends Actor implements IClutchable
{
	ODERagdoll()
	{
		MeshName = "DATA/Maps/Poland/TECHDEMO/Logan.3DA";
	}

	void OnCreate()
	{
		super.OnCreate();
		
		SetFlag(1048576);
		SetFlag(268435456);
		SetFlag(4);
		SetFlag(2);
		SetFlag(64);
		SetFlag(524288);
		SetFlag(1);
		SetFlag(8);

		SetTraceCollType(3);
		ClearCollFlags(524288);
		
		SetPhysicsType(8, 2);
		ODE_EnablePhysics(true);
		ActivateOnModule();
		
		Vector vPos = GetPosition();
		// The position read before SetEllipsoid is written back afterwards, so the actor stays at
		// its spawn point.
		SetEllipsoid(200.0f, 400.0f, 0.0f);
		SetPositionWorld(vPos);
	}

	void OnDestroy()
	{
		super.OnDestroy();
	}

	public void TakeDamage(float fDamage, float fPhSimDamage, GameObject Assassin, Vector vHitLocation, Vector vSpeed, int nMeshElementorBoneID, int nDamageType)
	{
		if( ODE_GetPhysicsStatus() == 1 )
		{
			SetPhysicsType(8, 2);
			ODE_EnablePhysics( true );
		}

		// The damage is scaled by 1000 for the hit; for example, damage 2 gives 2000.
		ODE_Hit( vHitLocation, vSpeed, fDamage * 1000.0f );
		super.TakeDamage(fDamage, fPhSimDamage, Assassin, vHitLocation, vSpeed, nMeshElementorBoneID, nDamageType);
	}

	public void ClutchObject(Vector vPos)
	{
		if( ODE_GetPhysicsStatus() == 1 )
		{
			SetPhysicsType(8, 2);
			ODE_EnablePhysics( true );
		}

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

	public String GetODEInfo()
	{
		String sText = ODE_GetClutchInfo();
		// Prefixes the clutch info with a header and the actor's name.
		sText = "ODERagdoll\nname: " + GetName() + "\n" + sText;
		return sText;
	}
}
