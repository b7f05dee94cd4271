// -----------------------------------------
//! Class: HUDMap
//! 
//! Map navigation system
// -----------------------------------------
public abstract class HUDMap extends HUDRaceProgress
{
	protected static final int _NUMBER_OF_ELEMENTS = 3;
	protected static final String _ELEM_ID = "ID_PYR_";
	
	protected Vector      DestPosition = new Vector();
	
	//! Name of resource that contains level 0 map
	protected static final String _MAP_L1 = "Data/HUD/map_l00.png";
	
	static final String _RING = "ID_PYR_2";
	static final String _MAP = "ID_PYR_3";
		
	//! Map minimum zoom
	protected static final float _ZOOM_MIN = 0.20f;
	//! Map normal zoom
	protected static final float _ZOOM_NORMAL = 0.60f;
	//! Map maximum zoom
	protected static final float _ZOOM_MAX = 0.80f;
	
 	//! Level 0 map width
	protected static final float _L0_MAP_WIDTH = 256.0f;
	//! Level 0 map height
	protected static final float _L0_MAP_HEIGHT = 256.0f;
	
	//! Length of the map arm on an 800 pixel wide screen
	static final float  _MAP_IN_RADIUS = 63.0f;

	/**
	 * Static, so every HUDMap instance shares it; InitMapTexture resets it to 0, which makes
	 * m_fMarginMapScale come out as 1.
	 */
	static float _MARGIN = 0;

	//! Map zoom coefficient
	protected float m_fZoomCoef = 0.10f;
	
	//! Number of current map level
	protected int m_nCurrentLevel = -1;
	
	//! Texture ID returned by AddTexture
	protected int m_nTexId = -1;
	
	//! Current map zoom
	protected float m_fCurrentZoom = _ZOOM_NORMAL;
	
	protected Vector m_vRight = null;
	
	//! Car angle from north on the map
	protected float m_fMapAngle = 0.0f;
	
	protected Vector m_vCarPos = null;
	
	protected Vector m_vCarForward = null;
	
	protected Vector m_vNorth = null;
	
	//! Stores map terrain size
	protected Vector m_vLevelSize = null;
	
	/**
	 * Window of the map texture shown in the track element, in fractions of the texture size,
	 * recomputed by CalculateMapCoords.
	 */
	protected Rect m_cMapCoords = new Rect();
	
	//! Map texture size
	protected Vector m_vMapTexSize = new Vector();
	
	//! Map scale compensating the texture margin
	float m_fMarginMapScale = 1.0f;
	
	//! HUD main element
	UIWindow m_cMap = null;	
	// map rings
	UIWindow m_cMapRing0 = null;
	UIWindow m_cMapRing1 = null;
	// track map
	UIWindow m_cMapTrack = null;
	// car icon
	UIWindow m_cMapCar = null;
	
	// logic 
	boolean m_bCanUseGPS = false;

/**
 * The base class is initialised first, because InitMap reads m_cOwner and GetElem.
 */
public void Init( TrackModule _Track, boolean bSpectator ){
	
	super.Init( _Track, bSpectator );
	
	InitMap();
}

/**
 * A networked owner only hides the map. If the owner or its car is not ready yet, the method
 * schedules itself again 0.01 s later and returns. Setup continues only while m_cCarInRace is
 * still null.
 */
void InitMap(){
	if ( m_cOwner instanceof RaceNet ) {
		m_cMap = GetElem( "ID_MAP" );
		m_cMap.Hide();
		return;
	}
	
	if ( m_cOwner == null || m_cOwner.GetCar() == null ) {
		CallMethodIn( "InitMap", 0.01f );
		return;
	}
	
	m_cMap = GetElem( "ID_MAP" );
	m_cMap.SetSpriteMaterial( "Mask.mat" );
	
	m_cMapRing0 = GetElem( "ID_MAP_RING_0" );
	m_cMapRing1 = GetElem( "ID_MAP_RING_1" );
	
	m_cMapTrack = GetElem( "ID_MAP_TRACK" );
	
	m_cMapCar = GetElem( "ID_MAP_CAR" );
	
	m_cMapCar.SetColor( 0, 1, 0 );
	
	if ( m_cCarInRace == null ) {
		m_cCarInRace = m_cOwner.GetCar();
		if ( m_cCarInRace != null ) {
			// With no GPS or on a test drive, m_bCanUseGPS stays false, and UpdateCarPos then
			// returns at once.
			if ( !m_cCarInRace.IsGPSInstalled() || RallyGame.GetGameLogic().IsCurrentRaceATestDrive() ) {
       	 		m_bCanUseGPS = false;
				m_cMap.Hide();
			}
			else{
				m_bCanUseGPS = true;
				
				m_cMap.Show();
				m_cMapCar.Show();
				
				// The order matters: InitCarPos fills m_vLevelSize and m_vCarPos, and
				// InitMapTexture fills m_vMapTexSize and m_fMarginMapScale. UpdateMapRadiusLength
				// and CalculateMapCoords read these values.
				InitCarPos();
				
				InitMapTexture();
				
				UpdateMapRadiusLength();
				
				CalculateMapCoords();
				RotateMap();
				// Cancels any retry still pending from CallMethodIn before the periodic position
				// update starts.
				DisableCallMethod( "InitMap" );
				CallMethodEvery( "UpdateCarPos", 0.02f );
			}
		}
	}
}

public void OnDestroy(){
	
	super.OnDestroy();
	
	m_cCarInRace = null;
}

CarInRace m_cCarInRace = null;

/**
 * Returns false while the owner has no car. Otherwise it sets north and forward to +Z, copies the
 * terrain size, stores the car position and computes the first map angle.
 */
boolean InitCarPos(){
		
	if ( m_cCarInRace == null ) {
		m_cCarInRace = m_cOwner.GetCar();
		if( m_cCarInRace == null ) {
			return false;
		}
    }
	
	m_vNorth = new Vector( 0, 0, 1 );
	
	m_vCarForward = new Vector( 0, 0, 1 );

	m_vLevelSize = new Vector( m_cCarInRace.GetTerrainSize() );
	
	m_vCarPos = m_cCarInRace.GetPosition();
	
	GetCarAngle();
	
	return true;
}

/**
 * acos of the forward Z component gives 0..180 degrees from +Z, and a negative X mirrors this into
 * 180..360. Forward (1,0,0) gives 90, (-1,0,0) gives 270 and (0,0,-1) gives 180.
 */
private void GetCarAngle(){
	GetCarForward();
	
	if( m_vCarForward.fX < 0 ) {
		m_fMapAngle = 360 - Tools.acos( m_vCarForward.fZ ) * 180 / 3.1415927f;
	}
	else{
		m_fMapAngle = Tools.acos( m_vCarForward.fZ ) * 180 / 3.1415927f;
	}
}
	
/**
 * Zeroing Y and normalising keeps the vector in the ground plane at unit length, so fZ stays
 * within acos's [-1,1] range.
 */
private void GetCarForward(){
	if( m_cCarInRace != null ) {
		m_cCarInRace.GetForwardVector( m_vCarForward );
	}
	else{
		m_vCarForward = new Vector();
	}
	m_vCarForward.fY = 0;
	m_vCarForward.Normalize();		
}	

/**
 * Offset added to the track rotation; ring 1 uses a fixed 180 instead.
 */
float fAnglePlus = 180;
	
void RotateMap(){
	GetCarAngle();
	m_cMapTrack.SetRotation( m_fMapAngle + fAnglePlus );
	m_cMapRing1.SetRotation( m_fMapAngle + 180 );
}

/**
 * A smaller zoom means a narrower texture window, so the view moves closer. From 0.60 a step of
 * 0.10 gives 0.50, and the value is clamped at 0.20.
 */
void MapZoomIn(){
	
	m_fCurrentZoom -= m_fZoomCoef;
	
	if( m_fCurrentZoom < _ZOOM_MIN ) {
		m_fCurrentZoom = _ZOOM_MIN;
	}
	
	UpdateMapCoords();
	UpdateMapRadiusLength();
}

/**
 * Widens the window. The value is clamped at 0.80, so starting from 0.60 two steps reach the
 * limit.
 */
void MapZoomOut(){
	
	m_fCurrentZoom += m_fZoomCoef;
	
	if( m_fCurrentZoom > _ZOOM_MAX ) {
		m_fCurrentZoom = _ZOOM_MAX;
	}
	
	UpdateMapCoords();
	UpdateMapRadiusLength();
}

	// init map texture
private void InitMapTexture(){
	
	m_nTexId = m_cMapTrack.AddTexture( GetCurrentMapTexture() );
	
	m_vMapTexSize.fX = m_cMapTrack.GetTextureWidth( m_nTexId );
	m_vMapTexSize.fZ = m_cMapTrack.GetTextureHeight( m_nTexId );
	

		
	_MARGIN = 0.0f;

	// 2.0f - cause we want additional "scale" on both sides.
	m_fMarginMapScale = ( m_vMapTexSize.fX ) / ( m_vMapTexSize.fX - 2.0f * HUDMap._MARGIN );
	
	
	// Applies m_cMapCoords as it stands at this point; InitMap recalculates it afterwards.
	m_cMapTrack.SetTexture( m_nTexId, m_cMapCoords );	
}

	// Returns the HUD map texture of the current race
protected String GetCurrentMapTexture()
{
	TrackModule cModule = RallyGame.GetCurrentTrackModule();
	Race      cRace = cModule.m_Race;	
	cRace.GetRaceInfo();
	
	String sMap = cRace.GetRaceTracer().GetHUDMap();
	
	return sMap;
}	

float m_fMapRadius = 0;

/**
 * Zoom × level width × arm length ÷ the mean side of the map element. For example, 0.6 × 1000 × 63
 * ÷ 128 ≈ 295.3.
 */
protected void UpdateMapRadiusLength(){
	float fArmLen = GetArmLength();	
	
	Vector vSize = m_cMap.GetSize();
	
	m_fMapRadius = m_fCurrentZoom * m_vLevelSize.fX * fArmLen / ( ( vSize.fX + vSize.fY ) / 2.0f );
}

/**
 * Scales the 63-pixel arm by screen width over 800, so a 1600-wide screen gives 126.
 */
static float GetArmLength(){
	
	float fScreenWidth = GameObject.GetScreenWidth();
	float fScreenHeight = GameObject.GetScreenHeight();

	return _MAP_IN_RADIUS * fScreenWidth / 800.0f;
}

/**
 * Runs every 0.02 s once InitMap or SGUpdate has scheduled it. The forward vector and position are
 * refreshed, then the track window and rotation follow the car.
 */
void UpdateCarPos(){
	
	if ( m_bSpectator || !m_bCanUseGPS )
		return;
	
	if( m_vCarPos == null ) {
		m_vCarPos = new Vector();
	}
	
	if( m_vCarForward == null ) {
		m_vCarForward = new Vector();
	}
	
	GetCarForward();
	if ( m_cCarInRace == null )
		return;
	m_vCarPos.Set( m_cCarInRace.GetPositionVectorVolatile() );
	
	// Adds the fCarX and fCarZ offset, which is 0 in both axes unless those fields are changed.
	m_vCarPos.Add( new Vector( fCarX, 0, fCarZ ) );
    
    
	
	//Ensure car pos to be valid
	if( m_vCarPos.fX < m_vLevelSize.fX / m_vMapTexSize.fX ) {
		m_vCarPos.fX = m_vLevelSize.fX / m_vMapTexSize.fX;
	}
	
	if( m_vCarPos.fX > m_vLevelSize.fX - m_vLevelSize.fX / m_vMapTexSize.fX ) {
		m_vCarPos.fX = m_vLevelSize.fX - m_vLevelSize.fX / m_vMapTexSize.fX;
	}
	
	if( m_vCarPos.fZ < m_vLevelSize.fZ / m_vMapTexSize.fZ ) {
		m_vCarPos.fZ = m_vLevelSize.fZ / m_vMapTexSize.fZ;
	}
	
	if( m_vCarPos.fZ > m_vLevelSize.fZ - m_vLevelSize.fZ / m_vMapTexSize.fZ ) {
		m_vCarPos.fZ = m_vLevelSize.fZ - m_vLevelSize.fZ / m_vMapTexSize.fZ;
	}
	
	UpdateMapCoords();
	
	RotateMap();
}	

	/**
	 * World-space offsets applied to the car position on every update.
	 */
	float fCarX = 0;
	float fCarZ = 0;

	// update map coords
	// add texture margins
protected void CalculateMapCoords(){
	
	m_cMapCoords.fLeft = ( _MARGIN / m_vMapTexSize.fX ) + ( ( m_vCarPos.fX / m_vLevelSize.fX ) - ( m_fCurrentZoom / 2.0f ) ) / m_fMarginMapScale;
	m_cMapCoords.fTop = ( _MARGIN / m_vMapTexSize.fZ ) + ( ( m_vCarPos.fZ / m_vLevelSize.fZ ) - ( m_fCurrentZoom / 2.0f ) ) / m_fMarginMapScale;
	
	m_cMapCoords.fRight = ( ( _MARGIN / m_vMapTexSize.fX ) + ( ( m_vCarPos.fX / m_vLevelSize.fX ) - ( m_fCurrentZoom / 2.0f ) ) / m_fMarginMapScale ) + ( m_fCurrentZoom / m_fMarginMapScale );
	m_cMapCoords.fBottom = ( ( _MARGIN / m_vMapTexSize.fZ ) + ( ( m_vCarPos.fZ  / m_vLevelSize.fZ ) - ( m_fCurrentZoom / 2.0f ) ) / m_fMarginMapScale ) + ( m_fCurrentZoom / m_fMarginMapScale );
}


/**
 * Skipped until InitMapTexture has registered a texture, so zooming before setup does not touch
 * the track texture.
 */
private void UpdateMapCoords(){
	if( m_nTexId != -1 ) {
	
		CalculateMapCoords();
		
		m_cMapTrack.SetTexture( m_nTexId, m_cMapCoords );
	}
}

/**
 * Re-registers the 0.02 s UpdateCarPos schedule after cancelling the old one. On a test drive
 * UpdateCarPos still returns early, because m_bCanUseGPS is false.
 */
public void SGUpdate()
{
	super.SGUpdate();
	
	if ( m_cCarInRace != null && m_cCarInRace.IsGPSInstalled() ) {
		DisableCallMethod( "UpdateCarPos" );
		CallMethodEvery( "UpdateCarPos", 0.02f );
	}
}

}
