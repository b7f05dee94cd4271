/**
 * Holds one collision result: contact normal, distance, the obstacle hit, its element index, and
 * material ID and flags. The copy constructor builds a new Vector from the source normal but
 * shares the obstacle reference with the source. SGSaveChunk and SGLoadChunk write and read the
 * six fields inside one collision chunk in the same fixed order, so a field added or moved in one
 * must be matched in the other.
 */
public class Collision implements ISaveGame
{
	//---------------------------------------------------------------------------

	public Vector        vNormal;
	public float           fDistance;
	public ControlObject Obstacle;
	public int            ObstacleElement;
	public int             nMaterial;
	public int              nMaterialFlags;

	//---------------------------------------------------------------------------

	Collision() {}	
	Collision(Collision coll)
	{ 
		// A null normal stays null in the copy rather than being passed to the Vector constructor.
		if (coll.vNormal != null)
			vNormal = new Vector(coll.vNormal);
		
		fDistance = coll.fDistance;
		Obstacle = coll.Obstacle;
		ObstacleElement = coll.ObstacleElement;
		nMaterial = coll.nMaterial;
		nMaterialFlags = coll.nMaterialFlags;
	}
	
	public String toString()
	{
		return ("Coll(")+Obstacle+":"+fDistance+")";
	}

	//---------------------------------------------------------------------------
	
	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Collision.SGSaveChunk]\n");
		{
		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_COLLISION, cParentFC);
		// The write order here is the read order in SGLoadChunk.
		cFC.SaveVector(vNormal);
		cFC.SaveFloat(fDistance);
		cFC.SaveObjectRef(Obstacle);
		cFC.SaveInt(ObstacleElement);
		cFC.SaveInt(nMaterial);
		cFC.SaveInt(nMaterialFlags);

		cFC.delete();
		}
	}

	//---------------------------------------------------------------------------
	
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Collision.SGLoadChunk]\n");
		{
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		// A chunk with any other ID is skipped and leaves every field unchanged, but it is still
		// released below.
		if (cFC.GetID() == ESGChunks._CHK_COLLISION)
		{
			vNormal = cFC.LoadVector();
			fDistance = cFC.LoadFloat();
			Obstacle = (ControlObject)cFC.LoadObjectRef();
			ObstacleElement = cFC.LoadInt();
			nMaterial = cFC.LoadInt();
			nMaterialFlags = cFC.LoadInt();
		}

		cFC.delete();
		}
	}

	//---------------------------------------------------------------------------
	
	public void SGUpdate()
	{
		// Only writes a log line; no field changes.
		FileChunk.Log("[Collision.SGSaveChunk]\n");
	}

	//---------------------------------------------------------------------------
};
