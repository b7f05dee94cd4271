/**
 * Fires action chains when the human driver's car crosses the sensor radius. Each Check compares
 * the current squared distance with the one from the previous check: an inward crossing runs
 * cOnEnter and an outward one runs cOnLeave. Each crossing is gated by a fProbability roll and a
 * remaining-times counter, where -1 means unlimited, and the check stops once both counters reach
 * zero. The last distance and the counters are saved, so a loaded game keeps the same crossing
 * state.
 */
public class SensorEvent extends Sensor 
{
	public Action[] cOnEnter = null;
	public Action[] cOnLeave = null;
	/**
	 * MAX_VALUE makes the first check count as coming from outside, so a car already inside the
	 * radius triggers enter on that check.
	 */
	float fLastDistance2 = Float.MAX_VALUE;
	public int nOnEnterTimes = -1;
	public int nOnLeaveTimes = -1;
	TrackModule m_Module = null;

	MeshObject m_cHelperMesh = null;
	
	static boolean bDisabledOnFreestyle = false;// Czy wy³¹czony w trybie freestyle

	public float fProbability = 0.7f;

	public void ShowHelper()
	{	if( m_cHelperMesh == null ) m_cHelperMesh = (MeshObject) CreateObject( "MeshObject" );
		m_cHelperMesh.ClearFlag( 1 );
		m_cHelperMesh.EnableRendering( true );
		m_cHelperMesh.ActivateOnModule();
		m_cHelperMesh.SetPosition( GetPositionVectorVolatile() );
	}
	
	public	void OnCreate()
	{	super.OnCreate();
		Module mod = GetModule();
		// Outside a TrackModule m_Module stays null, and CheckObject skips the check.
		if( !(mod instanceof TrackModule) ) 
		{	return;
		}
		m_Module = (TrackModule) mod;

		if(m_Module.IsNetModule() ) 
		{	bEnabled = false;// Wy³¹cz
		}
		// This replaces any earlier value, so inside a track module enter fires at most once while
		// leave stays unlimited at -1.
		nOnEnterTimes = 1;
	}//OnCreate
	
	public	void OnDestroy()
	{	if( m_cHelperMesh != null )
		{
			m_cHelperMesh.delete();
		}
	}// OnDestroy

	void Check()
	{
		CheckObject();
	}
	// Metoda sprawdzaj¹ca obiekt
	void CheckObject()
	{	
		// Is it disabled?
		if( bDisabledOnFreestyle )  
		{	DisableCallMethods();
			return;
		}
		// Pobierz pozycje
		Vector vPos = GetPosition();
		Vector vObjectPos = null;

		if( m_Module == null ) return;
		Race cRace = m_Module.GetRace();
		if( cRace == null ) return;
		RaceDriver cDrv = cRace.GetHumanDriver();
		if( cDrv == null ) return;

		vObjectPos = cDrv.GetCar().GetPosition();

		// Jest aktywny ?
		if( !bEnabled ) return;
		
		float fDistance2 = vPos.Distance2( vObjectPos );
		// ----------------------------- ENTER EVENT
		if( (fLastDistance2 > fRadius2) && (fDistance2 <= fRadius2 ) && (GameObject.RandomFloat( 1.0f ) <= fProbability) && nOnEnterTimes != 0 )
		{	bEnteredOnce = true;
			if( cOnEnter != null )
			{	// Czy wywo³aæ
				if ( IsEnterInvokeAllowed() ) 
				{
					GameObject.InvokeActionChain( cOnEnter );
				}
				// A counter is only decremented when a chain exists, and -1 is never decremented,
				// so it stays unlimited.
				if( nOnEnterTimes > 0 ) --nOnEnterTimes;
			}
		}
		// Jest aktywny ?
		if( !bEnabled ) return;
		
		// ----------------------------- LEAVE EVENT
		if( (fLastDistance2 <= fRadius2) && (fDistance2 > fRadius2 ) && (GameObject.RandomFloat( 1.0f ) <= fProbability) && nOnLeaveTimes != 0 )
		{	bLeftOnce = true;
			if( cOnLeave != null ) 
			{	// Czy wywo³aæ
				if ( IsLeaveInvokeAllowed() ) 
				{
					GameObject.InvokeActionChain( cOnLeave );
				}
				if( nOnLeaveTimes > 0 ) --nOnLeaveTimes;
			}
		}
		
		// This is skipped by the early returns while disabled, so after re-enabling, the first
		// check compares against the distance from before the sensor was disabled.
		fLastDistance2 = fDistance2;
		// Auto-Kill
		if( nOnEnterTimes == 0 && nOnLeaveTimes == 0 )
		{	DisableCallMethod( "Check" );
		}
	}// checkobject

	// Czy wywo³aæ enter
	public boolean IsEnterInvokeAllowed()
	{	return true;
	}
	// Czy wywo³aæ leave
	public boolean IsLeaveInvokeAllowed()
	{	return true;
	}
	
	// ------------ implementacja ISaveGame
	public void SGLoadChunk( FileChunk cParentFC )
	{	FileChunk.Log( "[SensorEvent.SGLoadChunk]\n" );
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if( cFC.GetID() == EXRSGChunks._CHK_SENSOR_EVENT )
		{	super.SGLoadChunk( cFC );
			fLastDistance2 = cFC.LoadFloat();
			nOnEnterTimes = cFC.LoadInt(); 
			nOnLeaveTimes = cFC.LoadInt();
		}
		cFC.delete();
	}	
	
	public void SGSaveChunk( FileChunk cFCParent )
	{	FileChunk.Log( "[SensorEvent.SGSaveChunk]\n" );
		FileChunk cFC = GameObject.NewChunk( EXRSGChunks._CHK_SENSOR_EVENT, cFCParent );
		super.SGSaveChunk( cFC );
		cFC.SaveFloat( fLastDistance2 );
		cFC.SaveInt( nOnEnterTimes );
		cFC.SaveInt( nOnLeaveTimes );
		cFC.delete();
	}
}
