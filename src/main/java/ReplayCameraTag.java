public abstract class ReplayCameraTag extends EditorRenderableObject
{
	// konstruktor
	ReplayCameraTag()
	{
		
		// Render type and editor mesh select how the tag is shown in the editor.
		iRenderType = 0;
		EditorMeshName = "data\\interface\\kamera.3da";
	}

	
	//==============================
	// Modyfikacja macierzy obiektu
	//==============================
	public boolean UpdateDataByMatrix()
	{
		return false;
	}

	public boolean UpdateMatrixByData()
	{
		return false;
	}
	

	// ...........................................	
	//
	// pola danych
	//
	// ...........................................	
	public static final int CAM_MODE_CONSTANT_ZOOM = 0;
	/**
	 * Camera modes stored in m_iCameraMode.
	 */
	public static final int CAM_MODE_FADE_ZOOM = 1;
	public static final int CAM_MODE_FOV_ZOOM = 2;

	public int m_iCameraMode = CAM_MODE_CONSTANT_ZOOM;

	/**
	 * Limits how fast the field of view may change; a negative value is not expected.
	 */
	public float m_fMaxFOVSpeed = 360.0f; //degrees per second, only positive

	// camera settings for movement phase without zoom
	public float m_fStartCarOnScreen = 0.25f;
	public float m_fZoomStartTime = 1.00f;

	// camera settings for end of movement
	public float m_fEndZoomCarOnScreen = 0.125f;
	public float m_fZoomDuration = 1.00f;

	// camera settings for middle of zoom
	public float m_fNearFOV = 75.0f;
	public float m_fNearDistance = 200.0f;

	// camera settings for start and end of zoom
	public float m_fFarFOV = 45.0f;
	public float m_fFarDistance = 6000.0f;
	

	// regon startowy
	public	ReplayRangeTag			m_cStartRange = null;

	// definiuje strzalke debug wskazujaca region startowy
	public static void DefineVisualisation()
	{
		// Green, as RGB components 0, 1, 0.
		Vector vStartColor = new Vector(0,1.0f,0);		
		// Draws a debug arrow for the m_cStartRange field, pointing at the start region.
		GameObject.DefineDebugArrow( "m_cStartRange", vStartColor, true );
		
	}	

}
