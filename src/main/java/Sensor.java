/**
 * Base for trigger objects placed in the editor. On creation it schedules a periodic Check call
 * and derives a trigger radius from its scale. It keeps enabled, entered and left flags that
 * subclasses set and the save chunk stores. Check does nothing here, so subclasses override it.
 */
public abstract class Sensor extends EditorRenderableObject implements iact_EnableDisable, IEnterLeave 
{
	// Edycyjna forma
	Sensor()	
	{	EditorMeshName = "data\\interface\\dot.3da";
		iRenderType = 0;
	}
	
	public	float fCheckInterval = 0.1f;
	public float fRadius = 0.0f;
	public float fRadius2 = 0.0f;
	public boolean bEnabled = true;
	
	boolean bEnteredOnce = false;// Czy ju¿ wszed³
	boolean bLeftOnce = false; // Czy ju¿ wyszed³

	// Tworzymy obiekt
	public	void OnCreate()
	{	
		this.bSG = true;
		CallMethodEvery( "Check", fCheckInterval, GameObject.RandomFloat( fCheckInterval )  );
		// WyprowadŸ radius
		Vector vScale = GetScale(); 
		if( vScale == null )
		{	fRadius = 0.0f;
			fRadius2 = 0.0f;
		}
		else
		{	if( vScale.fX > vScale.fY ) fRadius = vScale.fX;
			else fRadius = vScale.fY;
			// The radius is the larger of the X and Y scale times 100. For example, scale (2, 3,
			// z) gives 300, and fRadius2 = 90000 is stored so checks can compare squared distances
			// without a square root.
			fRadius *= 100.0f;
			fRadius2 = fRadius*fRadius;
		}
	}
	
	void Check()
	{	
	}
	// Brak edycyjnej formy
	public	boolean	UpdateDataByMatrix()
	{	return false;
	}
	public	boolean UpdateMatrixByData()
	{	return false;
	}	
	// ---------------------- iact_EnableDisable
	public	void	Enable()
	{	bEnabled = true;
	}
	public	void	Disable()
	{	bEnabled = false;
	}
	public	boolean	IsEnabled()
	{	return bEnabled;
	}

	// -------------- IEnterLeave
	public	boolean		IsAlreadyEntered()
	{	return bEnteredOnce;
	}
	public	boolean		IsAlreadyLeft()
	{	return bLeftOnce;
	}

	// ------------ implementacja ISaveGame
	public void SGLoadChunk( FileChunk cParentFC )
	{	FileChunk.Log( "[Sensor.SGLoadChunk]\n" );
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if( cFC.GetID() == ESGChunks._CHK_SENSOR )
		{	super.SGLoadChunk( cFC );
			bEnabled = cFC.LoadBool(); 
			bEnteredOnce = cFC.LoadBool();
			bLeftOnce = cFC.LoadBool();
		}
		cFC.delete();
	}	

	public void SGSaveChunk( FileChunk cFCParent )
	{	FileChunk.Log( "[Sensor.SGSaveChunk]\n" );
		FileChunk cFC = GameObject.NewChunk( ESGChunks._CHK_SENSOR, cFCParent );
		super.SGSaveChunk( cFC );
		cFC.SaveBool( bEnabled );
		cFC.SaveBool( bEnteredOnce );
		cFC.SaveBool( bLeftOnce );
		cFC.delete();
	}
}
