/**
 * A SensorEvent that sets up as many as two attached meshes for collision when created and makes
 * every crossing pass the probability roll. Hide turns off both meshes and disables the sensor.
 */
class SensorEventFlashRunning extends SensorEvent
{

	public MeshObject cMesh = null;
	public MeshObject cMesh2 = null;
	
	// Ustawia w³aœciwoœci mesha
	public void SetupMesh( MeshObject mesh )
	{	mesh.ClearFlag( 4 );
		mesh.ClearFlag( 2 );
		mesh.SetFlag( 1048576 );
		mesh.ClearFlag( 41 );
		mesh.SetCollType( 2 );
		mesh.SetEllipsoid( 100, 300, 150 );
		mesh.SetExtents( new Vector( -500, 0, -100), new Vector( 500, 250, 100 ) );
		mesh.bSG = true;
	}
	
	public void OnCreate()
	{	super.OnCreate();
		if( cMesh != null) SetupMesh( cMesh );
		if( cMesh2 != null) SetupMesh( cMesh2 );
		// Because this is set after super.OnCreate, every crossing fires and only the counters
		// limit it.
		fProbability = 1.0f;
	}
	// -----------------------------------------------------
	public void Hide()
	{	if( cMesh != null )
		{	cMesh.EnableRendering( false );
			cMesh.DeactivateOnModuleAlways(); 
		}
		if( cMesh2 != null )
		{	cMesh2.EnableRendering( false );
			cMesh2.DeactivateOnModuleAlways(); 
		}
		// Dezaktywuj siê
		bEnabled = false;
	}
	// Czy wywo³aæ enter
	public boolean IsEnterInvokeAllowed()
	{	return true;
	}
	// Czy wywo³aæ leave
	public boolean IsLeaveInvokeAllowed()
	{	return true;
	}
}
