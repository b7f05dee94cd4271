import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class Tools {

	/**
	 * Wybiera i odtwarza losowa animacje z tablicy nazw animacji.
	 * @param obj	: obiekt ktory ma grac animacje
	 * @param sAnims	: tablica z nazwami animacji do wylosowania
	 * @return	: ID odtworzonej animacji,
	 *  		-1 gdy nic nie zostalo wylosowane
	 */
	static int	PlayRandomAnim( MeshObject obj, String[] sAnims ) {
		
		int	rnd;
				
		if ( sAnims != null ) {
			// RandomInt(100) followed by a modulo picks an index in 0..length-1; arrays longer
			// than 100 can never reach their later entries, and lengths not dividing 100 bias the
			// pick toward lower indices.
			rnd = GameObject.RandomInt( 100 );
					
			if ( sAnims.length > 0 ) {
				rnd %= ( sAnims.length );
				
				// A null entry yields -1 rather than retrying another slot.
				if ( sAnims[ rnd ] != null )
					return obj.PlayAnim( sAnims[ rnd ], 1 );
			}
		}
		return -1;
	}



 	/**
 	 * Wybiera i odtwarza losowy dzwiek z tablicy nazw dzwiekow.
 	 * @param obj	: obiekt ktory ma grac dzwiek
 	 * @param sSounds	: tablica z nazwami dzwiekow do wylosowania
 	 * @return	: dlugosc odtworzonego dzwieku,
 	 *  		-1 gdy nic nie zostalo wylosowane
 	 */
 	static float	PlayRandomSound( GameObject obj, String[] sSounds ) {
 		
 		int	rnd;
 
 		if ( sSounds != null ) {
 			rnd = GameObject.RandomInt( 100 );
 			
 			if ( sSounds.length > 0 ) {
 				rnd %= sSounds.length;
 				
 				if ( sSounds[ rnd ] != null ) {
 					obj.PlaySound3D( sSounds[ rnd ], false );
 					// The returned value is the wave length as reported by GetWaveDuration, not a
 					// handle to the playing sound.
 					return GameObject.GetWaveDuration( sSounds[ rnd ] );
 				}
 			}
 		}
 		
 		return -1F;
 	}
 	
	/**
	 * Wybiera i odtwarza losowy dzwiek z tablicy dzwiekow obiektu.
	 * @param obj	: obiekt ktory ma grac dzwiek
	 * @param sSounds	: tablica z nazwami dzwiekow do wylosowania
	 * @return	: ID odtworzonego dzwieku,
	 *  		-1 gdy nic nie zostalo wylosowane
	 */
	static int	PlayRandomWave( GameObject obj, String[] sSounds ) {
		
		int	rnd;
				
		if ( sSounds != null ) {
			rnd = GameObject.RandomInt( 100 );
					
			if ( sSounds.length > 0 ) {
				rnd %= ( sSounds.length );
				
				if ( sSounds[ rnd ] != null )
					return obj.PlayWave( sSounds[ rnd ], false );
			}
		}
		return -1;
	}


	
	/********************************************************************************************************************
	 ********************************************************************************************************************
	 ********************************************************************************************************************
	 ****	Funkcje do debugu	
	 ********************************************************************************************************************
	 ********************************************************************************************************************
	 ********************************************************************************************************************
	 */
	static	float	g_fDelta = 10.0f;
	
	/**
	 * Przesuwa punkt klawiszami na klawiaturze
	 * @param vPos	: pozycja punktu
	 * @param nKeyCode	: kod klawisza
	 * @param fDelta	: krok przesuniecia, 0 oznacza uzycie g_fDelta
	 */
	static	void	MovePointByKeys( Vector vPos, int nKeyCode, float fDelta ) {
		
		// A zero step means the shared g_fDelta is used, so the Delta keys affect later calls from
		// both movement helpers.
		if ( fDelta == 0.0f )
			fDelta = g_fDelta;
		
		switch( nKeyCode ) {
			
			// X +
			case EKey._NUMPAD6:
				vPos.fX += fDelta;
				break;
				
			// X -
			case EKey._NUMPAD4:
				vPos.fX -= fDelta;
				break;
				
			// Y +
			case EKey._NUMPAD8:
				vPos.fY += fDelta;
				break;
				
			// Y -
			case EKey._NUMPAD5:
				vPos.fY -= fDelta;
				break;
				
			// Z +
			case EKey._NUMPAD9:
				vPos.fZ += fDelta;
				break;
				
			// Z -
			case EKey._NUMPAD7:
				vPos.fZ -= fDelta;
				break;
		
			// Delta +
			case EKey._NUMPAD3:
				// Each press scales the shared step by ten; there is no upper or lower bound.
				g_fDelta *= 10.0f;
				break;
				
			// Delta -
			case EKey._NUMPAD1:
				g_fDelta *= 0.1f;
				break;
				
			// Delta wartosc domyslna
			case EKey._NUMPAD2:
				// This resets the step to 1.0, not to the initial field value of 10.0.
				g_fDelta = 1.0f;
				break;
				
			// Loguj wartosc delta
			case EKey._NUMPADENTER:
				GameObject.CrashLog( "Tools.g_fDelta " + g_fDelta + "\n" );
				break;
		}
	}
	
	
	
	/**
	 * Przesuwa obiekt klawiszami na klawiaturze
	 * @param cObj	: obiekt
	 * @param nKeyCode	: kod klawisza
	 * @param fDelta	: krok przesuniecia, 0 oznacza uzycie g_fDelta
	 */
	static	void	MoveObjectByKeys( ControlObject cObj, int nKeyCode, float fDelta ) {
		
		// The position is modified then always written back, even when the key only changes the
		// step or matches no case.
		Vector	vNewPos = cObj.GetPosition();
		
		if ( fDelta == 0.0f )
			fDelta = g_fDelta;
		
		switch( nKeyCode ) {
			
			// X +
			case EKey._NUMPAD6:
				vNewPos.fX += fDelta;
				break;
				
			// X -
			case EKey._NUMPAD4:
				vNewPos.fX -= fDelta;
				break;
				
			// Y +
			case EKey._NUMPAD8:
				vNewPos.fY += fDelta;
				break;
				
			// Y -
			case EKey._NUMPAD5:
				vNewPos.fY -= fDelta;
				break;
				
			// Z +
			case EKey._NUMPAD9:
				vNewPos.fZ += fDelta;
				break;
				
			// Z -
			case EKey._NUMPAD7:
				vNewPos.fZ -= fDelta;
				break;
		
			// Delta +
			case EKey._NUMPAD3:
				g_fDelta *= 10.0f;
				break;
				
			// Delta -
			case EKey._NUMPAD1:
				g_fDelta *= 0.1f;
				break;
				
			// Delta wartosc domyslna
			case EKey._NUMPAD2:
				g_fDelta = 1.0f;
				break;
				
			// Loguj wartosc delta
			case EKey._NUMPADENTER:
				GameObject.CrashLogInfo( "Tools.g_fDelta " + g_fDelta + "\n" );
				break;
		}
			
		// ustaw nowa pozycje
		cObj.SetPosition( vNewPos );
	}
	
	

	//
	//pokazuje napis na ekranie
	//
	static Sprite				g_cInfoSprite = null;
	static Module			g_cInfoSpriteModule = null;
	final static int	_INFO_POS_TOP = ESpriteText.VERT_TOP | ESpriteText.HORIZ_MIDDLE;
	final static int	_INFO_POS_BOTTOM = ESpriteText.VERT_BOTTOM | ESpriteText.HORIZ_MIDDLE;
	final static int	_INFO_POS_CENTER = ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_MIDDLE;
	final static int _INFO_POS_TOPLEFT = ESpriteText.VERT_TOP | ESpriteText.HORIZ_LEFT;

	static String	sm_sShowInfoFont = new String( "MSSansSerif8" );
	/**
	*	Wyswietla informacje w miejscu okreslonym przez parametr nPosition
	*/
	static void	ShowInfo( String sInfo, Module mod, int nPosition )
	{
		// Only shown when bit value 8 is set in the log mask.
		if( ( GameObject._nLogs & 8 ) != 8 )
		{
			return;
		}

		if( mod == null )
			return;

		// Creates the shared font set on demand when none exists yet.
		if( Module.fonts == null )
		{
			CrashLogWarning( "Tools.ShowInfo: w module brak fontow, tworze wlasne" );
			Module.fonts = new Fonts();
			Module.fonts.Init( mod );
		}

		// One info sprite is shared by all callers; it is recreated if it has lost its module.
		if( ( g_cInfoSprite == null ) || ( g_cInfoSprite.GetModule() == null ) )
		{
			g_cInfoSprite = ( Sprite )mod.CreateObject( "Sprite" );
			g_cInfoSprite.SetSize( new Vector( Module.GetScreenWidth(), Module.GetScreenHeight(), 0.0f ) );
			g_cInfoSprite.SetPos( new Vector() );
			g_cInfoSprite.SetTextPosFlags( nPosition );
			mod.AddSprite( g_cInfoSprite );
			g_cInfoSpriteModule = mod;
			g_cInfoSprite.Show();
			g_cInfoSprite.MoveTop();
			g_cInfoSprite.SetFont( sm_sShowInfoFont );
		}
		else
		{
			// The existing sprite is re-added whenever the caller passes a different module, so it
			// follows the most recent caller.
			if( ( mod != g_cInfoSpriteModule ) ||
				( g_cInfoSprite.GetModule() == null ) )
			{
				mod.AddSprite( g_cInfoSprite );
				g_cInfoSpriteModule = mod;
			}
		}

		if( sInfo == null )
			sInfo = "";

		g_cInfoSprite.SetName( "InfoSprite" );
		g_cInfoSprite.SetTextPosFlags( nPosition );
		g_cInfoSprite.DisplayText( sInfo );
		// Scheduled through CallMethodIn so the sprite is raised to the top again after the
		// current update.
		g_cInfoSprite.CallMethodIn( "MoveTop", 0.0f );
	}
	/**
	*	Ustawia font dla wyswietlania komunikatow
	*/
	static	void	ShowInfoSetFont( String sFont )
	{
		// Takes effect only for a sprite created afterwards, since the font is applied at
		// creation.
		sm_sShowInfoFont = new String( sFont );
	}
	/**
	*	Wyswietla informacje na samej gorze ekranu
	*/
	static void	ShowInfoTop( String sInfo, Module mod )
	{
		ShowInfo( sInfo, mod, _INFO_POS_TOP );
	}
	/**
	*	Wyswietla informacje na samym dole ekranu
	*/
	static void	ShowInfoBottom( String sInfo, Module mod )
	{
		ShowInfo( sInfo, mod, _INFO_POS_BOTTOM );
	}
	/**
	*	Wyswietla informacje na srodku ekranu
	*/
	static void	ShowInfoCenter( String sInfo, Module mod )
	{
		ShowInfo( sInfo, mod, _INFO_POS_CENTER );
	}
	


	//-------------------------------------------------------------------
	// HELPER MESHE
	//
	//-------------------------------------------------------------------
	static java.util.Vector	m_vHelperMeshes = new java.util.Vector();
	static java.util.Vector	m_vHelperMeshesOwners = new java.util.Vector();

	final static String	_HM_MESH_LIGHTBULB = "data/interface/zarowka.3da";
	final static String	_HM_MESH_EXCLAMATION = "data/interface/wykrzyknik.3da";
	final static String	_HM_MESH_FLAG = "data/interface/choragiewka.3da";
	final static String	_HM_MESH_DOT = "data/interface/dot.3da";
	final static String	_HM_MESH_CAMERA = "data/interface/Kamera.3da";
	final static String	_HM_MESH_CUBE = "data/interface/KameraTarget.3da";
	final static String	_HM_MESH_TUNE = "data/interface/Nutka.3DA";

	final static String	_HM_TEX_RED = "data/interface/er_t_red.png";
	final static String	_HM_TEX_BLUE = "data/interface/er_t_blue.png";
	final static String	_HM_TEX_GREEN = "data/interface/ER_T_Green.png";
	final static String	_HM_TEX_WHITE = "data/interface/ER_T_White.png";
	final static String	_HM_TEX_YELLOW = "data/interface/ER_T_Yellow.png";

	final static float	RAD2DEG = 57.29578f;
	final static float	DEG2RAD = 0.017453292f;
	//-------------------------------------------------------------------
	// Dodaje helper mesha (kostke, wykrzyknik itp.) do obiektu
	//-------------------------------------------------------------------
	static	MeshObject	AddHelperMesh( ControlObject cObj, String sMeshName )
	{
		// A second helper mesh is still created and appended; GetHelperMesh will keep returning
		// the first one found by indexOf.
		if( m_vHelperMeshesOwners.contains( cObj ) )
			CrashLogWarning( "Tools.AddHelperMesh: " + cObj + " ma juz helper mesha!" );

		MeshObject cMesh = ( MeshObject ) cObj.CreateObject( "MeshObject" );
		cMesh.LoadMesh( sMeshName );
		cMesh.ActivateOnModule();
		// Flag value 1 is cleared on the new mesh; its meaning is defined by MeshObject.
		cMesh.ClearFlag( 1 );

		cMesh.SetLighting( true );

		m_vHelperMeshes.addElement( cMesh );
		m_vHelperMeshesOwners.addElement( cObj );

		return cMesh;
	}
	//-------------------------------------------------------------------
	// Zwraca helper meske dla postaci
	//-------------------------------------------------------------------
	static	MeshObject	GetHelperMesh( ControlObject cObj )
	{
		MeshObject cRet = null;

		int nIndex = m_vHelperMeshesOwners.indexOf( cObj );

		if( nIndex != -1 )
		{
			cRet = ( MeshObject )m_vHelperMeshes.elementAt( nIndex );
		}

		return cRet;
	}
	//-------------------------------------------------------------------
	// Ustawia teksture dla helper meshe postaci
	//-------------------------------------------------------------------
	static	void	SetHelperMeshTexture( ControlObject cObj, String sTex, MeshObject cHelperMesh )
	{
		MeshObject cMesh = null;

		// An explicitly passed mesh takes priority over the one registered for cObj.
		if( cHelperMesh != null )
		{
			cMesh = cHelperMesh;
		}
		else
		{
			cMesh = GetHelperMesh( cObj );
		}

		if( cMesh != null )
		{
			cMesh.SetSkinElement( sTex, 0 );
		}

	}






	/********************************************************************************************************************
 	// Show crash log 
 	*/
 	static void CrashLogError( String sText )
 	{
 		GameObject.CrashLogError( sText );
 	}

 	static void CrashLogWarning( String sText )
 	{
 		GameObject.CrashLogWarning( sText );
 	}

	/********************************************************************************************************************
 	// Creates and add to module laser pointer 
 	//-------------------------------------------------------------------
 	// Create laser pointer 
 	// cModule	- module
 	// sColor	- Laser pointer beam color (FX Beam Name)
 	// nSize	- LP radius
 	// fRange	- LP range
 	// bSingleBeam	- does LP use a single beam
 	*/
 	static LaserPointer CreateLaserPointer( Module cModule, String sColor, int nSize, float fRange, boolean bSingleBeam ) 
 	{
     	LaserPointer cLaser;

     	// Delegates creation, registration and activation to the single-argument overload, then
     	// applies size, range and beam settings afterwards.
     	cLaser = CreateLaserPointer( cModule );
     	cLaser.SetSize( nSize );
     	cLaser.SetRange( fRange );
     	cLaser.m_bSingleBeam = bSingleBeam;
     	cLaser.m_sFXBeamName = sColor;
     	
     	return cLaser;
 	}

	/********************************************************************************************************************
 	// Creates and add to module laser pointer 
 	//-------------------------------------------------------------------
 	// Create laser pointer 
 	// cModule	- module
 	*/
 	static LaserPointer CreateLaserPointer( Module cModule ) 
 	{
     	LaserPointer cLaser;

     	cLaser = ( LaserPointer )cModule.CreateObject( "LaserPointer" );
		cModule.AddControlObject( cLaser );
		cLaser.ActivateOnModule();
     	
     	return cLaser;
 	}

	/********************************************************************************************************************
 	// Creates and add to module laser pointer 
 	//-------------------------------------------------------------------
 	// Create laser pointer 
 	// cModule	- module
 	// sColor	- Laser pointer beam color (FX Beam Name)
 	*/
 	static LaserPointer CreateLaserPointer( Module cModule, String sColor ) 
 	{
     	LaserPointer cLaser;

     	cLaser = ( LaserPointer )cModule.CreateObject( "LaserPointer" );
		cModule.AddControlObject( cLaser );
		
    	// The beam name is set before activation, unlike the five-argument overload, which sets it
    	// after.
    	cLaser.m_sFXBeamName = sColor;

		cLaser.ActivateOnModule();
     	
     	return cLaser;
 	}

	/********************************************************************************************************************
	*
	* Interpolate between two given values using smoothstep
	*
	*
	* a, b: value ranges coverted by the interpolation
	* x: value
	*
	* return: interpolate 0 -> 1
	*/
	static float 	InterpSmoothstep( float a, float b, float x )
	{
		if( x < a )
			return 0.f;

		if( x >= b )
			return 1.f;

		// Normalises x into 0..1 before applying 3x^2 - 2x^3; for a=0, b=10, x=5 this gives 0.5,
		// then 0.25 * 2 = 0.5. If a equals b the early returns catch every x, so no division by
		// zero happens.
		x = ( x - a ) / ( b - a );
		return ( x * x * ( 3.f - 2.f * x ) );
	}

	/********************************************************************************************************************
	*
	* Interpolate between two given values using a linear function
	* 
	*
	* a, b: value ranges coverted by the interpolation
	* x: value
	*
	* return: interpolate 0 -> 1
	*/
	static float 	InterpLinear( float a, float b, float x )
	{
		// Reversed ranges are allowed: with a=10, b=0 the result falls from 1 at x below 0 to 0 at
		// x 10 or above, and x=5 gives (5-10)/(0-10) = 0.5.
		if( a > b )
		{
			if( x < b )
				return 1.f;

			if( x >= a )
				return 0.f;
		}
		else
		{
			if( x < a )
				return 0.f;

			if( x >= b )
				return 1.f;
		}

		// When a equals b neither branch can leave x between them, so this division is never
		// reached with a zero divisor.
		return ( x - a ) / ( b - a );
	}

	/********************************************************************************************************************
 	// Calculates angle from cosinus
 	*/
 	 static float acos( float fCos )
 	 {
 		 // Clamping guards against dot products drifting slightly outside -1..1 from rounding,
 		 // where Math.acos would return NaN.
 		 if ( fCos < -1.0f )
 	 		fCos = -1.0f;
    	
 	 	if ( fCos > 1.0f )
 	 		fCos = 1.0f;

 	 	return ( float ) Math.acos( fCos );
 	 }
 	 
 	 /********************************************************************************************************************
 	 // Format float to a String - used for message display
 	 //-------------------------------------------------------------------
 	 // fNumber - number to be formatted
 	 // nPrecision	- number of decimal places to be included
 	 */
 	 static String FormatFloat( float fNumber, int nPrecision )
 	 {
 		 // 10 to the power nPrecision as an int; precision 0 gives 1, so the result is the integer
 		 // part printed with a ".0" suffix.
 		 int nScale =  ( int ) Math.pow( 10, nPrecision );
 		 int nNumber = ( int ) ( nScale * fNumber ); 
 	  
 		 // Truncates toward zero, not rounds: 3.14159 with precision 2 gives (int)314.159 = 314,
 		 // then 3.14; -1.239 gives -1.23. A product beyond int range saturates at
 		 // Integer.MAX_VALUE or MIN_VALUE.
 		 return String.valueOf( nNumber / ( ( float )nScale ) );
 	 }
	 
	 static float spline( float fT, float fA, float fB, float fC, float fD) 
	 { 
		// Catmull-Rom style cubic through fB at fT=0 and fC at fT=1, with fA and fD shaping the
		// tangents; fT is expected in 0..1.
		float fa = 0.5f * (3.f * fB + fD - fA - 3.f * fC);
		float fb = fA + 2.f * fC - 0.5f * (5.f * fB + fD);
		float fc = 0.5f * (fC - fA);

		// Horner form of fa*t^3 + fb*t^2 + fc*t + fB.
		return ((fT) * ((fT ) * ((fT ) * fa + fb) + fc) + fB);
	 }

	 static Vector spline( float x, Vector v0, Vector v1, Vector v2, Vector v3 ) 
	 {
		return new Vector( spline( x, v0.fX, v1.fX, v2.fX, v3.fX ),
									spline( x, v0.fY, v1.fY, v2.fY, v3.fY ),
									spline( x, v0.fZ, v1.fZ, v2.fZ, v3.fZ ));
	 }

	 static int sign( float v )
	 {
		 return v > 0.0f ? 1 : v < 0.0f ? -1 : 0;
	 }

	 // reusable vectors (temporary) thread unsafe
	 protected static Vector l_vVect = new Vector();
	 protected static Vector l_vDir = new Vector();

	 /**
	  * Uses the shared static l_vVect and l_vDir, so it is not reentrant or thread safe; result
	  * may be the same object as an input only because inputs are read before l_vVect is copied
	  * out.
	  */
	 static void projectPointOnLine( Vector start, Vector end, Vector point, Vector result )
	 {
		// line direction
		l_vVect.Set( end );
		l_vVect.Sub( start );
		float vectLen = l_vVect.Len();
		l_vVect.Mul( 1.0f / vectLen );

		// point direction
		l_vDir.Set( point );
		l_vDir.Sub( start );
		float dirLen = l_vDir.Len();
		// When start equals end, vectLen is 0 and the division above produces Infinity or NaN
		// components.
		if( dirLen > 0.0f )
			l_vDir.Mul( 1.0f / dirLen );

		// project
		l_vVect.Mul( dirLen * l_vDir.Dot( l_vVect ) );
		l_vVect.Add( start );

		// done
		result.Set( l_vVect );
	}

	static void findNearestPointOnSection( Vector start, Vector end, Vector point, Vector result )
	{
		// The projection lands in l_vVect itself; it must be read before any other call that
		// reuses the shared temporaries.
		projectPointOnLine( start, end, point, l_vVect );

		float startDist2 = start.Distance2( l_vVect );
		float endDist2 = end.Distance2( l_vVect );
		float len2 = end.Distance2( start );

		Vector tmpRes;

		// A projected point lies between the ends only if it is no farther than the segment length
		// from both; otherwise the nearer endpoint is taken.
		if( startDist2 > len2 || endDist2 > len2 )
		{
			tmpRes = ( startDist2 < endDist2 ) ? start : end;
		}
		else
		{
			tmpRes = l_vVect;
		}

		result.Set( tmpRes );
	}

	//USUWANIE FOLDERA Z WNETERZU TABLICA WSZYSTKICH PLIKOW I FOLDEROW TEGO FOLDERA
	static boolean DeleteDir( String sDir )
	{
		GameObject.LogR( ( "DELETING DIR " + sDir ) );
		File		cDir = new File( sDir);

		// Returns false only when the directory is missing; failed deletions are logged but true
		// is still returned.
		if( !cDir.exists() ) return false;

		String[]	aFileNames = cDir.list();
		int			i;
		
		for( i = 0; aFileNames != null && i < aFileNames.length; i++ ) //szukaj po wszyskich flderach i plikach
		{
			String	sFile = sDir + "/" + aFileNames[ i ];
			File	cFile = new File( sFile );
			
			if( cFile.exists() )
			{
				if( cFile.isDirectory() )
				{
					// Recurses first so nested contents are removed before their parent; the
					// parent delete fails if any child could not be deleted.
					DeleteDir(sFile);
				}	
				else
				{
					if( cFile.delete() )
					{
						GameObject.LogR( ( "  DELETETED " + cFile.getName() ) );
					}
					else
					{
						GameObject.LogR( ( "  NOT DELTED " + cFile.getName() ) );
					}
				}
			}
		}
		
		if( cDir.delete() )
		{
			GameObject.LogR( ( "  DELETETED " + cDir.getName() ) );
		}
		else
		{
			GameObject.LogR( ( "  NOT DELETETED " + cDir.getName() ) );
		}

		return true;
	}
	
	//KOPIOWANIE FOLDERA DO INNEGO I ZAWARTOSCI TEGO FOLDERA (rekurencja)
	static boolean CopyDir( String sDirSrc, String sDirDst )
	{
		File cDirSrc = new File( sDirSrc);
		File cDirDst = new File( sDirDst);//dst->destination
		
		if(!cDirSrc.exists()) return false;
		
		// mkdir creates only the last level; a missing parent of the destination makes later
		// copies fail, yet true is returned.
		if(!cDirDst.exists() ) cDirDst.mkdir();
		
		String[]	aFileNames = cDirSrc.list();
		int			i;
		
		for( i = 0; aFileNames != null && i < aFileNames.length; i++ )
		{
			String sFile = sDirSrc + "/" + aFileNames[i];
			File	cFile = new File( sFile );

			if( cFile.exists() )
			{
				if( cFile.isDirectory() )
				{
					CopyDir( sFile, (sDirDst + "/" + aFileNames[i]) );
				}
				else
				{
					if( CopyFile ( cFile.getPath(), (sDirDst + "/" + aFileNames[i]) ) )
					{
						GameObject.LogR(  ( "  copied " + cFile.getName() ) );	
					}
					else
					{
						GameObject.LogR( ( "  not copied " + cFile.getName() ) );
					}
				}
			}

		}
		
		return true;
	}
	
	//KOPIOWANIE INFORMACJI Z JEDNEGO PLIKU DO INNEGO
	static boolean CopyFile(String sFileSrc, String sFileDst)
	{
		try
		{
			File fFileDst  = new File(sFileDst);
			
			// The destination is created first so an existing file is overwritten.
			if(!fFileDst.exists() )
			{
				if(!fFileDst.createNewFile() )
				{
					GameObject.CrashLog( ( "[CopyFile] ERROR! DstFile <" + sFileDst +"> was not created ! \n" ) );
					return false;
				}
			}
			
			File fFileSrc = new File(sFileSrc);
			if(!fFileSrc.exists() ) 
			{
				GameObject.CrashLog( ( "[CopyFile] ERROR! SrcFile <" + sFileSrc +"> doesn't exist ! \n" ) );
				return false;
			}

			DataInputStream  cIn = new DataInputStream(  new FileInputStream  ( sFileSrc ) );
			DataOutputStream cOut = new DataOutputStream( new FileOutputStream( sFileDst ) );

			byte[]	tBuffer = new byte[ 1024 ];

			int nRead;
			while( true )
			{
				 // read returns -1 at end of stream; 0 is also treated as the end.
				 nRead = cIn.read( tBuffer );     
				
				if( nRead <= 0 ) break;
 				
 				cOut.write( tBuffer, 0, nRead );
			}

			cIn.close();
			cOut.close();
		}
		catch( Exception e )
		{
			GameObject.CrashLog( ( "[CopyFile] ERROR! File <" + sFileSrc + 
						"> was not copied to <" + sFileDst + "> ! \n" ) );
			return false;
		}
   
		return true;
	}

	//Funcja odczytuje pierwsza linie z pliku
	static	String ReadLineFromFile( String sFileName )
	{
		String 		ret    = null;
		Reader 		reader = null;

		try
		{
			// Reads through FSInputStream rather than a plain file stream; any IOException gives
			// null, as does an empty file.
			reader = ( Reader ) new InputStreamReader( new FSInputStream( sFileName ) );

			BufferedReader buffReader = new BufferedReader( reader );
			
			if( buffReader != null )
			{
				ret = buffReader.readLine();
				buffReader.close();
			}
		}
		catch( IOException e )
		{
		}

		return ret;
	}


	/********************************************************************************************************************
 	// Shows given meshElement orientation for debug issues
 	*/
 	 static void ShowMeshelemOrientation( MeshObject cMesh, int nElemID )
 	 {
 		 MeshObject cGizmo = (MeshObject)cMesh.CreateObject( "MeshObject" );
    	 
 		 cGizmo.LoadMesh("data/interface/gizmo.3da");
    	 cMesh.GetModule().AddControlObject( cGizmo );
    	 cMesh.AttachChild( cGizmo , nElemID);
    	 cGizmo.FromUpForwardPos( cMesh.GetElementUpVector( nElemID ), cMesh.GetElementForwardVector( nElemID ), cMesh.GetElementPos( nElemID ) );
    	 cGizmo.SetScale( 100.0f, 100.0f, 100.0f );
    	 cGizmo.HideElement( cGizmo.GetElementID( "AXIS_XY" ) );
    	 cGizmo.HideElement( cGizmo.GetElementID( "AXIS_YZ" ) );
    	 cGizmo.HideElement( cGizmo.GetElementID( "AXIS_XZ" ) );
    	 cGizmo.HideElement( cGizmo.GetElementID( "AXIS_X_Rotate" ) );
    	 cGizmo.HideElement( cGizmo.GetElementID( "AXIS_Y_Rotate" ) );
    	 cGizmo.HideElement( cGizmo.GetElementID( "AXIS_Z_Rotate" ) );
    	 
    	 cGizmo.SetName( "GIZMO" );
 	}

	 /********************************************************************************************************************
 	// Shows object orientation for debug issues
 	*/
 	static void ShowMeshOrientation( MeshObject cMesh )
 	{
		MeshObject cGizmo = (MeshObject)cMesh.CreateObject( "MeshObject" );
   	 
		cGizmo.LoadMesh("data/interface/gizmo.3da");
        cMesh.GetModule().AddControlObject( cGizmo );
        cMesh.AttachChild( cGizmo );
        cGizmo.FromUpForwardPos( cMesh.GetUpVector(), cMesh.GetForwardVector(), cMesh.GetPosition() );
        cGizmo.SetScale( 100.0f, 100.0f, 100.0f );
    	cGizmo.HideElement( cGizmo.GetElementID( "AXIS_XY" ) );
    	cGizmo.HideElement( cGizmo.GetElementID( "AXIS_YZ" ) );
    	cGizmo.HideElement( cGizmo.GetElementID( "AXIS_XZ" ) );
    	cGizmo.HideElement( cGizmo.GetElementID( "AXIS_X_Rotate" ) );
    	cGizmo.HideElement( cGizmo.GetElementID( "AXIS_Y_Rotate" ) );
    	cGizmo.HideElement( cGizmo.GetElementID( "AXIS_Z_Rotate" ) );
        	 
		cGizmo.SetName( "GIZMO" );
 	} 	

	public static final String nullEmptyString( String in )
	{
		// Maps both null and "" to null.
		if( in != null && in.length() > 0 )
			return in;
		else
			return null;
	}
	public static final String NewStringOrNull( String in )
	{
		if( in != null )
			return new String( in );
		else
			return null;
	}



	public static int GetNextFileNumber( String sDir, String sNameToFind, String sExt )
	{
		int		nNumber = 0;

		File cDir = new File( sDir );
		File[] aFiles = cDir.listFiles();

		// Matching ignores the case of the prefix and file name, but sExt is compared as given, so
		// it must be lowercase to match.
		sNameToFind = sNameToFind.toLowerCase();
		int	nNameToFindLen = sNameToFind.length();

		for( int i = 0; aFiles != null && i < aFiles.length; i++ )
		{
			String	sFile = aFiles[ i ].getName();

			sFile = sFile.toLowerCase();

			if( sFile.endsWith( sExt ) && sFile.startsWith( sNameToFind ) )
			{
				int	nFileNameLen = sFile.length();
			
				// Takes the digits immediately following the prefix: for prefix "shot" and
				// "shot012.png" the digits are "012", giving 12.
				String	sNumberPart = sFile.substring( nNameToFindLen, nFileNameLen );
				String	sNumber = "";

				for( int j = 0; j < sNumberPart.length(); j++ )
				{
					char	chr = sNumberPart.charAt( j );

					if( ( '0' <= chr ) && ( chr <= '9' ) )
					{
						sNumber += chr;
					}
					else
					{
						break;
					}
				}

				int	n = 0;

				try
				{
					// No digits leaves an empty string, which throws and leaves n at 0.
					n = Integer.valueOf( sNumber ).intValue();
				}
				catch( NumberFormatException ex )
				{
				}

				if( n > nNumber )
					nNumber = n;
			}
		
		}//END FOR aFiles


		// One more than the highest number found; 1 when no file matches or the directory is
		// missing.
		nNumber++;

		return nNumber;
	}
}
