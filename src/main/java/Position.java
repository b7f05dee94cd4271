/**
 * Stores a location taken from a fixed vector, a mesh's position or one mesh element's position;
 * each Set overload picks the source through nMode, and Get reads it afresh on every call.
 */
public class Position 
{

	Vector vPos = new Vector();
	MeshObject cMeshObject = null;
	int nElementID = -1;

	byte nMode = -1;

	Position()
	{
		Set( 0.0f, 0.0f, 0.0f );
	}
	
	Position( float fX, float fY, float fZ )
	{
		Set( fX, fY, fZ );
	}

	Position( MeshObject cMesh )
	{
		Set( cMesh );
	}
	
	Position( MeshObject cMesh, int nElem )
	{
		Set( cMesh, nElem );
	}
	
	public void Set( Vector vPos )
	{
		this.vPos.Set( vPos );
		nMode = 0;
	}
	
	public void Set( float fX, float fY, float fZ )
	{
		vPos.Set( fX, fY, fZ );
		nMode = 0;
	}

	public void Set( MeshObject cMesh )
	{
		cMeshObject = cMesh;
		nMode = 1;
	}

	public void Set( MeshObject cMesh, int nElem )
	{
		cMeshObject = cMesh;
		nElementID = nElem;
		nMode = 2;
	}
	
	public Vector Get()
	{
		// Returns a copy, so callers cannot change the stored vector; a mode other than 0, 1 or 2
		// yields the origin.
		if( nMode == 0 )
			return new Vector( vPos );
		if( nMode == 1 )
			return( cMeshObject.GetPosition() );
		if( nMode == 2 ) 
			return( cMeshObject.GetElementPos( nElementID ) );
		return new Vector( 0, 0, 0 );
	}	
}
