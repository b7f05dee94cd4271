//////////////////////////////////////////////////////////////////////////////////////////
//
//	<OrientationPoint>
//
//////////////////////////////////////////////////////////////////////////////////////////

public class OrientationPoint extends EditorRenderableObject
{
	/**
	 * Link to the following point, so points form a chain that the debug arrow draws.
	 */
	public	OrientationPoint	cNext = null;
	public	float			fRadius = 800;
	public	boolean			bFirstPoint = false;

	//////////////////////////////////////////////////////////////////////////////////////
	// 	GAME OBJECT INTERFACE
	//////////////////////////////////////////////////////////////////////////////////////
	
	OrientationPoint()
		{
		bSG = false;
		iRenderType = 0;
		// Mesh used to draw the point inside the editor.
		EditorMeshName = "data\\interface\\choragiewka.3da";
		}
	
	public void OnCreate()
		{
		super.OnCreate();
		
		// remove from Scenegraph
			
		ClearFlag( 1048576 );
		ClearFlag( 268435456 );
		}
	
	public boolean UpdateDataByMatrix() { return false; }
	public boolean UpdateMatrixByData() { return false; }
	
	//////////////////////////////////////////////////////////////////////////////////////
	// 	EDITOR INTERFACE
	//////////////////////////////////////////////////////////////////////////////////////
	
	public void OnEditorObjectAdd( ControlObject[] aSelectedObject )
		{
		// The log line reads the array's length, so a null selection must return first.
		if( aSelectedObject == null ) return;
		GameObject.CrashLogInfo( "[OrientationPoint.OnEditorObjectAdd] aSelectedObject.length="+aSelectedObject.length+"\n" );
		
		for( int k = 0; k < aSelectedObject.length; k++ )
			{
			ControlObject	cCO = aSelectedObject[k];
			
			if( cCO == null )
				continue;
			
			// Each selected OrientationPoint gets this new point as its cNext, so adding a point
			// after selecting the last one extends the chain; selected objects of other types are
			// left unchanged.
			if( cCO.IsAssignable( "OrientationPoint" ) )
				cCO.SetEditorAttribute( "cNext", this );
			}
		}
	
		
	public void OnEditorObjectDel()
		{
		}
	
	
	//////////////////////////////////////////////////////////////////////////////////////
	// 	CONTENT INITIALISATION (CONTENT METHOD)
	//
		//////////////////////////////////////////////////////////////////////////////////////
	
	public static void DefineVisualisation()
		{
		// Draws the cNext link as a debug arrow.
		DefineDebugArrow( "cNext",  new Vector( 1.0f,0.0f,0.0f ), true );
		}
}
