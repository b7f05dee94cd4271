/**
 * Keeps up to MAX_PRECACHED_MESHES meshes alive in a static array, one per mesh and skin name
 * pair. A new pair takes an empty slot, or evicts slots in round-robin order tracked by
 * nLastOverwrittenMesh once the array is full. Flush deletes them all.
 */
public class Precache 
{
	static int MAX_PRECACHED_MESHES = 500;
	static MeshObject aMeshes[] = new MeshObject[ MAX_PRECACHED_MESHES ]; 
	static int nLastOverwrittenMesh = 0;

	public static void LoadedMesh( MeshObject cNewMesh )
	{
		// Only meshes flagged for precaching are copied into the cache.
		if( !cNewMesh.bPrecacheMesh )
			return;

		String sMeshName = cNewMesh.MeshName;
		String sSkinName = cNewMesh.SkinName;

		PrecacheMesh( sMeshName, sSkinName );
	}

	public static void PrecacheMesh( String sMeshName, String sSkinName )
	{
		MeshObject cMesh = null;
		int iFreeSlot = -1;

		// Scans every slot: a matching pair ends the call, and the highest empty index is
		// remembered as the slot to fill.
		for( int i = 0; i < MAX_PRECACHED_MESHES; i++ )
		{
			cMesh = aMeshes[i];
			if( cMesh == null )
			{
				iFreeSlot = i;
				continue;
			}
			if( cMesh.MeshName.equals( sMeshName ) && cMesh.SkinName.equals( sSkinName ) )
				return; // we have it already
		}
		
		// not found -> precache
		cMesh = (MeshObject)Game.cSingleton.CreateObjectNoInit( "MeshObject" );
	  cMesh.MeshName = new String( sMeshName );
    cMesh.SkinName = new String( sSkinName );
    cMesh.InitObject();
		// With no empty slot, evictions cycle through slots 0, 1, 2 and so on, wrapping back to 0,
		// and delete the mesh held there.
		if( iFreeSlot == -1 )
		{
			iFreeSlot = nLastOverwrittenMesh;
			nLastOverwrittenMesh = (nLastOverwrittenMesh + 1) % MAX_PRECACHED_MESHES;
			
			// delete the old one
			aMeshes[iFreeSlot].delete();
		}
		
		aMeshes[iFreeSlot] = cMesh;
	}
	
	public static void Flush()
	{
		MeshObject cMesh = null;
		for( int i = 0; i < MAX_PRECACHED_MESHES; i++ )
		{
			cMesh = aMeshes[i];
			if( cMesh != null )
				cMesh.delete();
			aMeshes[i] = null;
		}
			
		nLastOverwrittenMesh = 0;
	}
	
	public static void DumpMeshes()
	{
		MeshObject cMesh = null;
		GameObject.CrashLogInfo( "[Precache.LoadedMesh]\n" );
	  for( int i = 0; i < MAX_PRECACHED_MESHES; i++ )
	  {
	  	cMesh = aMeshes[i];
	    if( cMesh != null )
	    	GameObject.CrashLogInfo( "<" + cMesh.MeshName + "> <" + cMesh.SkinName + ">\n" );
	  }
	}
}
