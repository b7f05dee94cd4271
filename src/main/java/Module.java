/*
 * Exposes the engine's level object to scripts, mostly as native calls for physics, terrain, sky,
 * fog, water, views, timers and save-games, and adds Java logic on top. OnCreate and OnPostCreate
 * set up the shared fonts, the default light color and, if enabled, the rain manager; OnDestroy
 * undoes the rain, laser and sky state. CD music and movie playback keep their own flags, which
 * SGSaveChunk and SGLoadChunk write and read in the same order. A debug mode lets a FreeCamera
 * grab, drag and hit physics objects: mouse input calls ClutchObject, Hit and UnclutchObject, and
 * OnPostUpdate moves the grabbed object each frame through the shared clutch fields.
 */
import java.util.StringTokenizer;

public class Module extends GameObject
{
	/**
	 * Each component is only read in OnCreate, where the three together become the default light
	 * color, so they must be set before creation to have an effect.
	 */
	public float fIndoorAmbientR = 0.5f;
	public float fIndoorAmbientG = 0.5f;
	public float fIndoorAmbientB = 0.5f;

	// -----------------------------------------
	native void Activate();
	native void Deactivate();
	native void MuteAllSounds();
	native void UnMuteAllSounds();

	// -----------------------------------------

	final native void SetPhUpdateGranularity( float fGranularity );
	final native float GetPhUpdateGranularity();
	public native float GetPhysicsLastUpdateTime();
	public native void SetPhysicsLastUpdateTime( float fTime );
	native void AddControlObject( ControlObject cObject );
	native void RemoveControlObject( ControlObject cObject );

	native void InitODE();

	native void ODEEnable( boolean bEnable );
	native boolean IsODEEnable();

	native void ODERenderEnable( boolean bEnable );				// Enable rendering of physics engine
	native boolean IsODERenderEnable();								// Check if rendering on

	native void EnableODEWithPhysicsUpdateInterlace( boolean bEnable );			// Enable update ODE with physics
	
	native void EnableODEFixedUpdateTime( boolean bEnable );						// When we sets this to true then update time of ODE is fixed to value set by SetODEFixedUpdateTime
	native void SetODEFixedUpdateTime( float fTime );
	native void SetODEMinMaxUpdateTime( float fMinTime , float fMaxTime );

	// -----------------------------------------

	final native void InitFXSystem();

	// -----------------------------------------
	final native void InitGrid( float fX, float fY, float fZ );
	final native void InitGrid (float fMinX, float fMinY, float fMinZ, float fMaxX, float fMaxY, float fMaxZ, float fStepX, float fStepY);
	
	// -----------------------------------------
	native void Terrain_SetZoomFactor (float fFactor);
	native float Terrain_GetZoomFactor();
	native void SetMeshCullSize( float fSize );
	native void Terrain_EnableHorizon (boolean bEnable);
	native boolean Terrain_IsHorizonEnabled ();
	native boolean Terrain_RecalcErrors (float fError);
	native void Terrain_SetTileColorDist (float fDist);
	
	native void SetBackgroundColor( float fR, float fG, float fB );

	// -----------------------------------------
	// -----------------------------------------
	// Terrain ^^^
	// Static, non-interactive objects vvv
	// -----------------------------------------
	// -----------------------------------------

	public native void SetTreesBBMaterials(String sMaterial, String sReflMaterial);
	public native void SetTreesBBReflMaterials(String sMaterial, String sReflMaterial);
	public native void SetTreesLODSelectionFactor(float fFactor);
	public native void SetTreesVisibilityRange(float fMin, float fMax);
	public native float GetTreesVisibilityRange();
	public native float GetTreesVisibilityBlendRange();
	public native void SetTreesLODMorphTime(float fTime);
	
	public native void ReplaceGrassMaterial(String sOldMaterial, String sNewMaterial);
	public native void SetGrassVisMul(float fMul);
	public native float GetGrassVisMul();

	final native void SetExtents( Vector vExtents );
	final native void SetExtents( float fX, float fY, float fZ );

	final native Vector GetExtents();

	final native void SetSimulateAllObjects( boolean bSimulate );

	final native boolean GetSimulateAllObjects();

	final native void SetRenderFlag( boolean bRender );

	final native boolean GetRenderFlag();

	/**
	 * ms_TextureManager starts as null in this class, so it must be assigned before this is
	 * called.
	 */
	void ReloadTextureManager()
	{
		ms_TextureManager.Reload();
	}

	/**
	 * The mouse button request made here lets OnInputMouseButton receive the clutch and fire
	 * buttons.
	 */
	void OnCreate()
	{
		bSG = true;
		InitFonts();

		SetDefaultLightColor( new Vector( fIndoorAmbientR, fIndoorAmbientG, fIndoorAmbientB ) );
		
		RegisterMouseButtonRequest();	// camera clutch
	}

	/**
	 * The rain manager is only built if m_bRainEnabled is already true at this point; turning the
	 * flag on later creates nothing.
	 */
	void OnPostCreate()
	{
		bSG = true;

		InitRainManager();
	}
	
	/**
	 * fonts is static, so the first module to get here creates and initializes the single Fonts
	 * instance and later modules reuse it.
	 */
	void InitFonts() 
	{
		if (fonts == null) {
			fonts = new Fonts();
			fonts.Init(this);
		}
	}

	/**
	 * Rain is torn down only when m_bRainEnabled is still set; DestroyRainManager clears that flag
	 * itself.
	 */
	public void OnDestroy()
	{
		super.OnDestroy();
		
		// remove automatically laser when we go to a new level
		Game.cSingleton.GetScreenshotCamera().EnableLaser(null);

		if (m_bRainEnabled)
		{
			DestroyRainManager();
		}
		// Passing null to the native call clears any mesh this module excluded from sky
		// raytracing.
		SkyExcludeFromRaytrace(null);
	}

	Cursor GetCursor() {
		return null;// no cursor in this module by default
	}
	
	public native void SetVisionClass(String sClass);

	native void SkySetColor( float fR, float fG, float fB );
	native Vector SkyGetColor();
	native void SkySetSunDir( float fX, float fY, float fZ );
	native Vector SkyGetSunDir();
	native void SkySetSunShadowDir( float fX, float fY, float fZ );
	native Vector SkyGetSunShadowDir();
	native void SkySetSunOpaque( float fOpaque );
	native void SkySetSunColor( float fR, float fG, float fB );
	native void SkySetBlinding( boolean bBlinding );
	native void SkySunEnable( boolean bEnable );
	native void SkySunFXName( String sFXName );
	native void SkyBlindFXName( String sFXName );
	native void SkyExcludeFromRaytrace( MeshObject cMesh );
	
	public native void InitWater( String sName, Vector vPosition, Vector vSize, int iFlags );
	public native float GetWaterLevel();
	public native void SetWaterLevel( float fLevel );
	public native void SetWaterObjectsLOD(int iLOD);
	public native void SetWaterTreesLOD(int iLOD);
	
	public native void SetUnderWaterFOVWave( float fAmplitude, float fFrequency, float fSpeed );
	public native void SetUnderWaterFog( boolean bEnable, float fFar, float fNear, float fR, float fG, float fB );
	public native void SetUnderWaterParams (float fRefraction, float fSpeed, float fStrength, float fScale, boolean bUnderLiquid); 
	
	/**
	 * Any value other than 1 or 2 falls through to the outdoor preset; each branch logs the choice
	 * and passes the same 0.5f second argument.
	 */
	void OnCameraEnvironmentChange( int iEnv )
	{
		if (iEnv == 2)//Liquid
		{
			GameObject.LogR("underwater\n");
			SetEAXEnvironment(23, 0.5f);
		}
		else if (iEnv == 1)//Indoor
		{
			GameObject.LogR("indoor\n");
			SetEAXEnvironment(14, 0.5f);
		}
		else//Outdoor
		{
			GameObject.LogR("outdoor\n");
			SetEAXEnvironment(16, 0.5f);
		}
	}

	/**
	 * Clamps the sun's height for shadow casting so shadows never come from a sun lower than the
	 * fixed minimum, then hands the result to SkySetSunShadowDir.
	 */
	void SkySetProperShadowDir()
	{
		Vector dir;

		dir = SkyGetSunDir();
		if (dir==null)
			return;

		if (dir.fY < 1.0f)
		{
			// The target is the Y component of the normalized vector, not an angle in degrees.
			final float fMinSunHeight = 0.707f;
			if (dir.fY < fMinSunHeight)
			{
				float xz = (dir.fX * dir.fX + dir.fZ * dir.fZ);
				// Picks a new Y so that, once the vector is normalized, Y equals fMinSunHeight
				// exactly: with x and z fixed, Y/sqrt(xz+Y*Y) solves to this value. For dir
				// (1,0,0): xz=1, Y=0.707*sqrt(1/0.5002)≈1.0, normalizing gives about
				// (0.707,0.707,0). A negative Y is also lifted to a positive value, because the
				// square root is never negative.
				dir.fY = fMinSunHeight * (float)Math.sqrt(xz/(1.0f - fMinSunHeight * fMinSunHeight));
				dir.Normalize();
			}
		}

		SkySetSunShadowDir(dir.fX, dir.fY, dir.fZ);
	}

	native void FogSetColor( float fR, float fG, float fB );
	native Vector FogGetColor();
	native float FogGetFar();
	native void FogSetFar( float fFar );
	native float FogGetNear();
	native void FogSetNear( float fNear );
	native void FogSetType( int iType );
	native int FogGetType();
	native void FogSetDensity( float fDensity );
	native float FogGetDensity();

	final native void SetPathMap( String sFileName );
	final native void SavePathMap( String sFileName );
	final native boolean IsOverlapped( Vector vPos, int iStamp );
	final native void PutStamp( Vector vPos, int iStamp );
	final native void RemoveStamp( Vector vPos, int iStamp );
	public native int LoadStamp( String sFileName );

	public native boolean InitTerrainTypeMap( String sFileName, float fMinX, float fMinY, float fMaxX, float fMaxY );
	public native int InitTerrainMap( String sFileName, float fMinX, float fMinY, float fMaxX, float fMaxY );
	public native int InitTerrainMap( String sFileName );
	public native void RemoveTerrainMap( int iMap );

	native Camera GetActiveCamera();
	
	public native int AddView( String sName, Camera cCamera, int iX, int iY, int iWidth, int iHeight );
	public native int AddView( String sName, Camera cCamera, float fX, float fY, float fWidth, float fHeight );
	public native void RemoveView( int iView );
	public native int FindView( String sView );
	public native int GetViewID( int iIndex );
	public native void ActivateView( int iView );
	public native void DeactivateView( int iView );
	public native void MoveViewToTop( int iView );
	public native void MoveViewToBottom( int iView );
	public native void SetViewOrigin( int iView, int iX, int iY );
	public native int GetViewOriginX( int iView );
	public native int GetViewOriginY( int iView );
	public native void EnableViewUnderwaterEffects( int iView, boolean bEnable );

	public native void SetViewOrigin( int iView, float fX, float fY );
	public native void SetViewSize( int iView, int iWidth, int iHeight );
	public native int GetViewSizeX( int iView );
	public native int GetViewSizeY( int iView );
	public native void SetViewSize( int iView, float fWidth, float fHeight );

	public native void SetViewCamera( int iView, Camera cCamera );
	public native Camera GetViewCamera( int iView );

	public native void ForceClearView( int iView, boolean bClear );
	public native void ForceClearViewIndependent( int iView, boolean bForceClearZBuffer,boolean bForceClearStencilBuffer );
	public native void ViewRenderTerrain( int iView, boolean bRender );
	public native void ViewRenderTrees( int iView, boolean bRender );
	public native void ViewRenderGrass( int iView, boolean bRender );
	public native void ViewRenderWater( int iView, boolean bRender );
	public native void ViewRenderSky( int iView, boolean bRender );
	public native void ViewRenderObjects( int iView, boolean bRender );
	public native void ViewVisionEffect( int iView, int iVisionType );
	public native void ListenerOnViewActive( int iView, boolean bSet );
	
	public native void PortalSystemActive( int iView, boolean bActive );
	public native boolean IsPortalSystemActive( int iView );

	/**
	 * Returns -1 here, meaning no main view.
	 */
	public int GetMainActiveView()
	{
		return -1;
	}
	
	public native boolean IsAnyViewActive();

	/**
	 * Static, so one reference is shared by every Module instance.
	 */
	static TextureManager ms_TextureManager = null;

	static Fonts fonts = null;
	void OnRender(){}
	void OnPostRender(){}
	public void TriggerExecuted( TriggerObject cTrigger, Actor cExecutor )	{	}
	
	//CD music
	public void PlayCDMusic( String sGroupName )
	{
		// Calling again while music plays and is not paused does nothing, even with a different
		// group name.
		if( bCDMusicPlaying && !bCDMusicPaused ) 
			return;
			
		// A null group name plays nothing and only marks the music as stopped.
		if( sGroupName != null )
		{
			if( !CDIsInitialized() )
				CDInitialize();
			
			if( bCDMusicPaused == true )
			{
				CDPlayGroup( sGroupName );
			}
			else
				CDPlayGroup( sGroupName );
				
			bCDMusicPlaying = true;
			bCDMusicPaused = false;
		}
		else
			bCDMusicPlaying = false;
		
	}	
	
	
	/**
	 * These two flags are saved and restored by SGSaveChunk and SGLoadChunk.
	 */
	boolean bCDMusicPlaying = false;
	boolean bCDMusicPaused = false;
	
	/**
	 * With bPause true the music is paused and bCDMusicPaused is set; with false it is stopped.
	 * Nothing is sent to the CD layer when no music is playing.
	 */
	public void StopCDMusic( boolean bPause )
	{
		if( bCDMusicPlaying == true )
		{
			if( bPause == false )
			{
				CDStop();
			}
			else
			{
				CDPause();
				bCDMusicPaused = true;
			}
		}
		
		// Cleared in every case, so a paused track counts as not playing; that is why PlayCDMusic
		// restarts playback when bCDMusicPaused is set.
		bCDMusicPlaying = false;			
	}

	//movie playing
	int iMovieViewID = 0;
	/**
	 * Creates a full-screen view in fractional coordinates (0..1) with no camera, clears it each
	 * frame, makes it the audio listener view and registers it as the movie view.
	 */
	protected void MovieCreateView()	{
		iMovieViewID = AddView( "MovieView", null, 0.0f, 0.0f, 1.0f, 1.0f );
		ForceClearView( iMovieViewID, true );
		ListenerOnViewActive( iMovieViewID, true );
		SetMovieView( iMovieViewID );

		GameObject.CrashLogInfo( "[MovieCreateView]\n" );
	}
	
	/**
	 * Resets the stored ID to 0 after removal; call only after MovieCreateView.
	 */
	protected void MovieDestroyView()
	{
		RemoveView( iMovieViewID );
		iMovieViewID = 0;
	}
	
	/**
	 * Exists only between MovieCreateSubtitles and MovieDestroySubtitles; OnShowSubtitle checks it
	 * for null.
	 */
	Sprite cSubtitle = null;
	int nSubtitlesLeftMargin = 10;
	int nSubtitlesDownMargin = 5;
	/**
	 * Builds a textureless, mouse-ignoring multiline text sprite that stays hidden until
	 * OnShowSubtitle sizes, places and shows it.
	 */
	protected void MovieCreateSubtitles()
	{
		cSubtitle = (Sprite) CreateObject("Sprite");
		cSubtitle.SetNoTexture();
		cSubtitle.ProcessMouse(false);
		cSubtitle.SetTextColor(1.0f, 1.0f, 1.0f, 1.0f);
		// Placeholder size and position; OnShowSubtitle replaces both from the current screen size
		// each time.
		cSubtitle.SetSize(new Vector(1024, 768, 0));
		cSubtitle.SetPos(new Vector(10, 455, 0));
		cSubtitle.SetTextPosFlags(ESpriteText.MULTILINE);
		cSubtitle.SetFont(sMovieSubtitlesFont);
		cSubtitle.MoveTop();
		AddSprite(cSubtitle);
		cSubtitle.Hide();		
	}

	/**
	 * Hides, removes and deletes the sprite, then nulls the field so a late OnShowSubtitle does
	 * nothing.
	 */
	protected void MovieDestroySubtitles()
	{
		cSubtitle.Hide();
		RemoveSprite(cSubtitle);
		cSubtitle.delete();
		cSubtitle = null;
	}	

	/**
	 * Read by both OnStartMovie and OnEndMovie, so it must not change while a movie plays, or the
	 * end handler would destroy subtitles that were never created.
	 */
	protected boolean bMovieSubtitles = true;
	protected String sMovieSubtitlesFont = "MSSansSerif12";
	
	public void SetMovieParams(boolean bSubtitles)
	{
		bMovieSubtitles = bSubtitles;
	}		
	public void SetMovieSubtitleFont(String sFont)
	{
		sMovieSubtitlesFont = sFont;
	}	
	
	/**
	 * The view is created before the subtitles, and both exist before the Movie object is
	 * notified.
	 */
	public void OnStartMovie() 
	{	
		MovieCreateView();

		if (bMovieSubtitles)
			MovieCreateSubtitles();
		
		if( m_cMoviePlaying != null )
		{
			m_cMoviePlaying.OnMovieStart();
		}	

	}

	/**
	 * Tears down in reverse order of OnStartMovie, then notifies and drops the Movie object.
	 */
	public void OnEndMovie() 
	{
		if (bMovieSubtitles)
			MovieDestroySubtitles();
		
		MovieDestroyView();

		if( m_cMoviePlaying != null )
		{
			m_cMoviePlaying.OnMovieEnd();
			m_cMoviePlaying = null;
		}
	
	}
	public void OnLevelViewsActivated( boolean bActive )
	{
	}
	
	/**
	 * Remembers the most recent subtitle shown, so a late hide for an older subtitle is ignored.
	 */
	protected int iSubtitleNumber = -1;
	
	/**
	 * Measures the text at the final width, then shrinks the sprite to that text height and puts
	 * it at the bottom edge. Example: screen 1024x768, margins 10 and 5 and text 40 high: width
	 * 1024-20=1004, Y=768-40-5=723, X=10.
	 */
	public void OnShowSubtitle( String sText, int iSubNumber ) 
	{
		iSubtitleNumber = iSubNumber;

		if (cSubtitle != null)
		{
		 	GameObject.LogR("Subtitle: "+ sText +  ", number: " + iSubNumber + "\n" );

			//t aktualny rozmiar tekstu
			int nSizeX = GameObject.GetScreenWidth() - 2 * nSubtitlesLeftMargin;
			// The full screen height is only used while measuring; the size is set again below.
			cSubtitle.SetSize( new Vector(nSizeX, GameObject.GetScreenHeight(), 0.0f) );
			int nSizeY = (int) cSubtitle.GetTextExtent(Text.Get(sText)).fY;
			cSubtitle.DisplayText(sText);

			//t Sprite ma rozmiar = 1 linia tekstu, nie calego ekranu - inaczej x2 klikanie
			cSubtitle.SetSize( new Vector(nSizeX, nSizeY, 0.0f) );
			// Bottom-aligned: the sprite's lower edge sits nSubtitlesDownMargin pixels above the
			// screen bottom.
			int nPosY = GameObject.GetScreenHeight() - nSizeY - nSubtitlesDownMargin;
			cSubtitle.SetPos(new Vector(nSubtitlesLeftMargin, nPosY, 0));
			
			cSubtitle.MoveTop();
			cSubtitle.Show();			
		}
		
	}
	
	public void OnHideSubtitle( int iSubNumber ) 
	{
		GameObject.LogR("HideSubtitle number: " + iSubNumber + "\n");

		// Only the subtitle shown most recently may hide the sprite.
		if (iSubNumber != iSubtitleNumber)
			return;

		if (cSubtitle != null)
			cSubtitle.Hide();
	
	}
		
	/**
	 * Held from PlayMovie until OnEndMovie, which calls its OnMovieEnd and clears it.
	 */
	Movie m_cMoviePlaying = null;
	boolean m_bMoviePlaying = false;
	/**
	 * cMovie must not be null. The file name is "Film" plus the movie number: nMovie 7 gives
	 * "Film07" and nMovie 12 gives "Film12". The result is false whatever the playback call does.
	 */
	public boolean PlayMovie(Movie cMovie)
	{
			m_cMoviePlaying = cMovie;
			
			// The movie start and end callbacks go to the stored m_cMoviePlaying, so it is set
			// before playback begins.
			String sMovieName = "Film";
			// movie numbers below 10 are padded to two digits
			if( m_cMoviePlaying.nMovie >= 10 )	
				sMovieName += m_cMoviePlaying.nMovie;
			else
				sMovieName += "0" + m_cMoviePlaying.nMovie;
			
	          // Calls the overload that takes a name and two flags, not this method again.
	          this.PlayMovie( sMovieName, true, true );
			
		return false;
	}	
	
	public native GameObject GetObjectByID( int iID );
	public native void ShowSprites( boolean bShow );
	public native void EnableIndoorLighting( boolean bEnable );
	

	
	//TimeWrapper
	public final native void TimerSetSpeedUp( float fSpeed );
	public final native void TimerSetSmoothing( int iSmoothing );
	public final native void TimerStop();
	public final native void TimerStart();
	public final native boolean IsTimerFreezed();
	public final native void TimerSetForceFromGameTimer( boolean bForce );
	public native void SetBlobsVisibilityRangeFactor(float fFactor);
	public native float GetBlobsVisibilityRangeFactor();
	public final native void SetDynLightVisibilityRanges(float fMin, float fMax);
	public native String GetModulePath();
	
	public final native void ReinitializeTreeGrid( float fWorldMinX, float fWorldMinY, float fWorldMinZ, float fWorldMaxX, float fWorldMaxY, float fWorldMaxZ );
	public final native void ReinitializeTreeGridSize( float fSectorSizeX, float fSectorSizeY );
	
	/**
	 * Filled by OnLoadChunk from map data and queried by GetPathListByIDs.
	 */
	PathsManager cPathsManager = new PathsManager();

	/**
	 * Turns a ';'-separated list of numeric IDs into paths in the same order. "3;7;12" gives three
	 * entries; empty tokens from ";;" are skipped and an empty string gives an empty array. A
	 * non-numeric token throws NumberFormatException.
	 */
	public Path[] GetPathListByIDs(String sPathIDs)
	{
		String sID = null;

		StringTokenizer cST = new StringTokenizer(sPathIDs, ";");

		// countTokens gives the exact array size, because the loop below consumes every token.
		Path[] aPath = new Path[cST.countTokens()];

		int i = 0;
		
		while(cST.hasMoreTokens()) 
		{	
			sID = cST.nextToken(); 
			aPath[i++] = cPathsManager.GetPathById( Integer.parseInt(sID) );	
		}
	
		return aPath;
	}

	/**
	 * Only CHK_JAVA_AIED_PATH2 chunks are read, into cPathsManager; every other chunk ID,
	 * CHK_JAVA_AIED_PATH_POINT included, is ignored here.
	 */
	public void OnLoadChunk(int ChkID, int nDataSize, MapInputStream cDataStream)
 	{
 		if( ChkID == CHK_JAVA_AIED_PATH2 )
 		{
 			cPathsManager.LoadPath( cDataStream );
 		}
 	}

	/**
	 * Static and not final, so these IDs can be reassigned at runtime.
	 */
	static int	CHK_JAVA_AIED_PATH_POINT = 10041;
	static int	CHK_JAVA_AIED_PATH2 = 10042;
	
	/**
	 * Reads a keyword file in which each top-level Font entry has MapL and MapR children, and
	 * applies each one to that font's character mapping. A missing file logs an error and changes
	 * nothing.
	 */
	public void  LoadTextMappingScript( String fileName )
	{
		ParseKeyword	Root = GameObject.ParseFile( fileName );


		
		if( Root == null )
		{
			GameObject.CrashLogError("No file " + fileName + "!\n" );
			return;
		}			
		
		
		// This sprite only serves as a handle for ChangeFontCharMapping and is removed and deleted
		// at the end.
		Sprite sprText = (Sprite)CreateObject("Sprite");

		AddSprite( sprText );
		
		ParseKeyword	SubKey;
		
		for( ParseKeyword Key = Root; Key != null ; Key = Key.GetNext() )
		{
			if( Key.Equals("Font") )
			{
				// The font name is the first string parameter of the Font entry.
				String sCurrFont = new String(Key.GetSParam(0));
				
				for( SubKey = Key.GetChild() ; SubKey != null ; SubKey = SubKey.GetNext() )
				{				
					String sTemp = null;
					if( SubKey.Equals( "MapL" ) )
					{	
						sTemp = SubKey.GetSParam( 0 );
						
						if( sTemp == null || sTemp.length() == 0 )
							continue;
							
						// Only the first character of the parameter is mapped; a null or empty
						// parameter skips the entry.
						char aChar = sTemp.charAt( 0 );

						// MapL passes true and MapR passes false; in both cases the integer
						// parameter at index 1 supplies the mapping value.
						sprText.ChangeFontCharMapping( sCurrFont, aChar, true, SubKey.GetIParam( 1 ) );
					}
					if( SubKey.Equals( "MapR" ) )
					{
						sTemp = SubKey.GetSParam( 0 );
						
						if( sTemp == null || sTemp.length() == 0 )
							continue;
							
						char aChar = sTemp.charAt( 0 );

						sprText.ChangeFontCharMapping( sCurrFont, aChar, false, SubKey.GetIParam( 1 ) );
					}					
				}
			}
		}

		// The parsed tree and the temporary sprite are freed only on this path; the early return
		// above has nothing to free.
		Root.delete();
		RemoveSprite( sprText );
		sprText.delete();
		sprText = null;
	}

	public native void DisableSaveGameTime();
		
	// SG
	public static native void NativeSGLoadInteractionMap(FileChunk cFC);
	public static native void NativeSGSaveInteractionMap(FileChunk cFC);
	public static native void LoadExpressionVarMan(FileChunk cFC);
	public static native void SaveExpressionVarMan(FileChunk cFC);
	public static native void ClearExpressionVarMan();
	public native void LoadInput(FileChunk cFC);
	public native void SaveInput(FileChunk cFC);

	/**
	 * Set from the save file and read later by SGUpdate to decide whether movie state must be
	 * updated.
	 */
	boolean bIsMoviePlayingSG = false;
	/**
	 * The read order must match SGSaveChunk exactly: base data, CD playing, CD paused, movie flag,
	 * then movie state only if the flag is true. A chunk with another ID is skipped unread.
	 */
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Module.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if(cFC.GetID() == ESGChunks._CHK_MODULE) // nID CMODULE
 		{
       		super.SGLoadChunk(cFC);
       		bCDMusicPlaying = cFC.LoadBool();
       		bCDMusicPaused = cFC.LoadBool();

       		bIsMoviePlayingSG = cFC.LoadBool();
       		StopMovie();// on the beginning stop current movie if there is something shown to not stop, change and continue movie from first frame
       		if( bIsMoviePlayingSG )
       		{
       			 LoadMovieState(cFC);		
       		}
 		}
		// The child chunk is deleted whether or not its ID matched.
		cFC.delete();
    }
	
	/**
	 * Writes the module chunk as a child of the given parent; the field order here defines what
	 * SGLoadChunk must read.
	 */
	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[Module.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_MODULE, cFCParent);
		super.SGSaveChunk(cFC);
		cFC.SaveBool(bCDMusicPlaying);
		cFC.SaveBool(bCDMusicPaused);

		// IsMoviePlaying is called twice; the flag written and the choice to write movie state
		// come from separate calls.
		cFC.SaveBool( IsMoviePlaying() );
		if( IsMoviePlaying() )
		{
			SaveMovieState(cFC);		
		}
		cFC.delete();
	}

	/**
	 * Runs after loading; UpdateMovieState is called only when the loaded save recorded a playing
	 * movie.
	 */
	public void SGUpdate()
	{
		FileChunk.Log("[Module.SGUpdate]\n");
		super.SGUpdate();
		if( bIsMoviePlayingSG )
		{
			UpdateMovieState();
		}
	}

	public long GetSaveVersion()
	{
   		return 0xFFFFFFFF;
	}

	public native String GetComment();

	public native int GetNextIDValue();

	public native void SetNextIDValue(int iValue);

	public native void DisableAllCallMethods();

	public native void LoadObjectsSelection(String sFileName);
	
	public void LoadObjectsSelectionEx(String sFileName) 
	{
		LoadObjectsSelection(sFileName);
	}

	/**
	 * Rain settings are public fields with defaults. InitRainManager passes this module to
	 * RainManager.Init, and m_bRainEnabled decides whether that happens at all.
	 */
	public boolean					m_bRainEnabled		= false;
	public int						m_iRainDropsNumber	= 0;
	public float					m_fRainDensity					= 100.0f;
	public Vector					m_vRainDirection				= new Vector(0.0f, -1.0f, 0.0f);
	public float					m_fRainDirVariationAngle;
	public float					m_fRainMinVelocity;
	public float					m_fRainMaxVelocity;
	public float					m_fRainCubeSize					= 1000.0f;
	public float					m_fRainTurbulencyAmplitude;
	public float					m_fRainTurbulencySpeed;
	public int				m_iRainDrawMode							= 1;
	public float					m_fRainDropWidth				= 10.0f;
	public float					m_fRainDropHeight				= 10.0f;
	public String					m_sRainMaterialName				= "data\\materials\\fx\\rain.mat";
	public int						m_iRainTextureFramesY			= 1;
	public int						m_iRainTextureFramesX			= 1;
	public boolean					m_bRainSortDrops				= true;
	public float					m_fRainAlpha					= 1.f;
	public float					m_fRainFadeDistanceStart		= 100.f;
	public float					m_fRainDropsRotationMin			= 0.f;
	public float					m_fRainDropsRotationMax			= 0.f;
	public float					m_fRainSplashProbability		= 0.f;
	public String					m_sRainWaterSplashFX			= "";
	public String					m_sRainConcreteSplashFX			= "";
	public int						m_iRainLightningsPerMinute		= 0;
	public boolean					m_bRainLightningShowFlash		= false;
	public float					m_fRainThunderProbability		= 0.f;
	public float					m_fRainMinThunderDelay			= 0.f;
	public float					m_fRainMaxThunderDelay			= 0.f;
	public float					m_fRainMinThunderVolume			= 100.f;
	public float					m_fRainMaxThunderVolume			= 100.f;
	public String					m_sRainThunderSound1			= "";
	public String					m_sRainThunderSound2			= "";
	public String					m_sRainThunderSound3			= "";
	public String					m_sRainThunderSound4			= "";
	public boolean					m_bRainPlayEnvSound				= false;
	public float					m_fRainEnvironmentSoundVolume	= 100.f;
	public String					m_sRainEnvironmentSound			= "";
	
	private RainManager m_RainManager;
	RainManager GetRainManager()
	{
		return m_RainManager;
	}
	
	/**
	 * Needs m_bRainEnabled to be true before OnPostCreate; otherwise m_RainManager stays null and
	 * the rain calls below do nothing.
	 */
	void InitRainManager()
	{
		if (!m_bRainEnabled)
			return;
		
		m_RainManager = (RainManager)CreateObject("RainManager");
		m_RainManager.Init(this);
	}
	
	/**
	 * Clears the enable flag first, so OnDestroy won't call this a second time. It expects
	 * m_RainManager to exist.
	 */
	void DestroyRainManager()
	{
		m_bRainEnabled = false;
		m_RainManager.delete();
		m_RainManager = null;
	}
	
	/**
	 * Log lines are written only while rain is enabled; the observer is forwarded only if a
	 * manager exists.
	 */
	void RegisterRainObserver(Camera observer, float fMin, float fMax)
	{
		if (m_bRainEnabled)
			GameObject.CrashLogInfo("RegisterRainObserver!..." );	
		
		if (m_RainManager != null)
		{
			m_RainManager.RegisterRainObserver(observer, fMin, fMax);
			
			if (m_bRainEnabled)
				GameObject.CrashLogInfo("Succees!" );
			
		}
		else
		{
			if (m_bRainEnabled)
				GameObject.CrashLogInfo("Failure!" );
		}
	}
	
	/**
	 * Both listener notifications do nothing without a rain manager.
	 */
	public void ListenerGoesInToBuilding()
	{
		if (m_RainManager != null)
			m_RainManager.ListenerGoesInToBuilding();
	}
	
	public void ListenerGoesToOpenSpace()
	{
		if (m_RainManager != null)
			m_RainManager.ListenerGoesToOpenSpace();
	}
	
	
	/**
	 * The default rejects every query; it returns false whatever the arguments.
	 */
	public boolean ValidateCRC( int iQueryNum, int iCRC ){ return( false ); }

	public native void EnableInputs(boolean bEnable);
	public native boolean InputsEnabled();

	public native void SetLevelUnImportanceFactor( float fFactor );
	public native float GetLevelUnImportanceFactor();


	
	public float	fMinDistToCalculateRelevant = 1500.0f;	// for distances shorter than it - object is always importanat
	public float	fMaxDistToCalculateRelevant = 10000.0f;	// objects outside this range are always non-important

	
	// ---------------------------------------------------
	// ODE Camera Clutching test
	public boolean m_bODEClutchingEnabled = false;
	/**
	 * The object being dragged. While it is set, OnPostUpdate moves it each frame; UnclutchObject
	 * releases and clears it.
	 */
	ControlObject m_cClutchedObject = null;
	/**
	 * Distance from the camera to the grab point, kept so the object stays that far in front of
	 * the camera.
	 */
	float m_fClutchedLength = 0.0f;
	// ---------------------------------------------------
	float fDamage = 500.0f;		// used when Hit an Object
	float fTraceRange = 10000.0f;		// used when Hit an Object, Hit range


	
	Window cWndODEInfo = null;
	int nWndTexture = 0;
	static String _ODE_INFO_BACKGROUND = "data\\interface\\TooltipBackground.png";
	/**
	 * Scratch vectors shared by Hit and ClutchObject; each call overwrites them before tracing.
	 */
	Vector l_vStart = new Vector();
	Vector l_vEnd = new Vector();
	/**
	 * Numeric button codes are compared as they stand. For the first code, a press grabs only
	 * while clutching is enabled, but a release always ungrabs and hides the info window. The
	 * second code fires Hit on a press.
	 */
	public void OnInputMouseButton( int nButton, int nState )
	{
		// handle first button - Clutch
		if( nButton == 61440 )
		{
			if( nState != 0 && IsClutchEnabled() )
			{
				ClutchObject();
			}
			
			// remove window with object info
			if( nState == 0 )
			{
				UnclutchObject();
			}
		}
		
		// handle second button - Fire
		if( nButton == 61441 )
		{
			if( nState != 0 && IsClutchEnabled() )
			{
				Hit();
			}
		}
	}
	
	/**
	 * False when there is no active camera, since instanceof is false for null.
	 */
	boolean IsClutchEnabled()
	{
		if( GetActiveCamera() instanceof FreeCamera && m_bODEClutchingEnabled )
			return true;
		else
			return false;
	}
	
	float	m_fHitMorphStrength = 0.4f;		// 0.0f => no effect
	float	m_fHitMorphRadius = 100.0f;			// used when Hit an Object
	boolean	m_bHitMorphFall = true;

	/**
	 * The first call with the laser off only turns the laser on and returns, so a second press is
	 * needed to hit. A hit ungrabs any grabbed object first, applies damage and a physics impulse,
	 * and dents MeshObjects when morph strength is positive.
	 */
	void Hit()
	{
		if( !IsClutchEnabled() )
		{
			return;
		}
	
		if( !Game.cSingleton.GetScreenshotCamera().IsLaserEnabled() )
		{
			Game.cSingleton.GetScreenshotCamera().EnableLaser(this);
			return;
		}

		// The ray runs from the camera along its view direction for fTraceRange units. With the
		// camera at (0,0,0), direction (0,0,1) and range 10000, the end point is (0,0,10000).
		l_vStart.Set( GetCameraPosition() );
		l_vEnd.Set( GetCameraForward() );

		// define range
		l_vEnd.Mul( fTraceRange );
		
		// define the end of trace range point
		l_vEnd.Add( l_vStart );
		
		// Starts far beyond any trace range, so any terrain, tree or object hit becomes the
		// nearest distance.
		float fDist = 10000000000.0f;
		
		Collision stCollTerrain = TraceTerrain( l_vStart, l_vEnd );
		if( stCollTerrain != null )
		{
			fDist = stCollTerrain.fDistance;
		}
		
		Collision stCollTrees = TraceTrees(  l_vStart, l_vEnd );
		if (stCollTrees != null && stCollTrees.fDistance < fDist)
		{
			fDist = stCollTrees.fDistance;
		}
			
		Collision stCollObjects = TraceObjects( l_vStart, l_vEnd );
		if( stCollObjects != null )
		{
			if( stCollObjects.fDistance < fDist )
			{
				fDist = stCollObjects.fDistance;
			}

			if( stCollObjects.Obstacle != null )
			{
				// unclutch before hit
				UnclutchObject();
				
				// get the bone ID if we collided with MeshObject
				final float fPhysicsSimDamage = 10.0f;
				// The impulse direction is the camera's view direction.
				Vector vSpeed = GetCameraForward();
				// Only a MeshObject maps the element to a bone. Other obstacles keep the collided element.
				int iBoneId = ( stCollObjects.Obstacle instanceof MeshObject ) ? ( (MeshObject)stCollObjects.Obstacle ).GetBoneIDFromMeshElem(stCollObjects.ObstacleElement) : stCollObjects.ObstacleElement;

				// debug - display which object is taking what bonus
				GameObject.LogR("Impulse to object <" + stCollObjects.Obstacle.GetName() + "> " + "fPhysicsSimDamage=" + fPhysicsSimDamage + "\n");
				
				// Take damage
				stCollObjects.Obstacle.TakeDamage(
						fDamage,	//HitPoints, 
						fPhysicsSimDamage,	//physicsImpulse
						null,		//other
						l_vEnd,		//position
						vSpeed,		//speed, 
						iBoneId,		//collision element
						0 );
				
				// The dent is centred on l_vEnd with radius m_fHitMorphRadius; a strength of 0 or
				// less skips it.
				if(stCollObjects.Obstacle instanceof MeshObject )
				{
					if( m_fHitMorphStrength > 0.0f )
					{
						((MeshObject)stCollObjects.Obstacle).ApplyMorphInSphere(l_vEnd, m_fHitMorphRadius, m_fHitMorphStrength, m_bHitMorphFall);
					}
				}
			}
		}
	}
	/**
	 * Like Hit, the first call only turns on the laser. Afterwards it traces from the camera and
	 * grabs the first object hit that implements IClutchable; any object already held is released
	 * first. When a screenshot module exists, the object's info text is shown in the info window.
	 */
	void ClutchObject()
	{
		if( !IsClutchEnabled() )
		{
			return;
		}
	
		if( !Game.cSingleton.GetScreenshotCamera().IsLaserEnabled() )
		{
			Game.cSingleton.GetScreenshotCamera().EnableLaser(this);
			return;
		}

		l_vStart.Set( GetCameraPosition() );
		l_vEnd.Set( GetCameraForward() );

		// define range
		l_vEnd.Mul( fTraceRange );
		
		// define the end of trace range point
		l_vEnd.Add( l_vStart );
		
		float fDist = 10000000000.0f;
		
		Collision stCollTerrain = TraceTerrain( l_vStart, l_vEnd );
		if( stCollTerrain != null )
		{
			fDist = stCollTerrain.fDistance;
		}
		
		Collision stCollTrees = TraceTrees(  l_vStart, l_vEnd );
		if (stCollTrees != null && stCollTrees.fDistance < fDist)
		{
			fDist = stCollTrees.fDistance;
		}
			
		Collision stCollObjects = TraceObjects( l_vStart, l_vEnd );
		if( stCollObjects != null )
		{
			if( stCollObjects.fDistance < fDist )
			{
				fDist = stCollObjects.fDistance;
			}
	
			if( stCollObjects.Obstacle != null )
			{
				// LOOK OUT! interface
				if( stCollObjects.Obstacle instanceof IClutchable )
				{
					// if an object is already clutched, undo actions first
					if( m_cClutchedObject != null )
					{
						UnclutchObject();
					}
					
					// then mark the current new object as clutched
					( (IClutchable)stCollObjects.Obstacle ).ClutchObject(l_vEnd);
					// The stored length is the camera-to-l_vEnd distance, which OnPostUpdate uses
					// to keep the object at that range.
					m_cClutchedObject = stCollObjects.Obstacle;
							
					// calculate the distance between clutched point and camera (it will be used to translate the object)
					m_fClutchedLength = l_vEnd.Distance( l_vStart );
					
					// go and display description of the object
					if( Game.GetSShotModule() != null )
					{
						String sText = ((IClutchable)m_cClutchedObject).GetODEInfo();
						
						// CreateInfoWindow
						if (cWndODEInfo == null)
							CreateODEInfoWnd(sText);
						
						// The info window is created once and reused; each grab resizes it to the
						// new text's extent and moves it to the screen origin.
						Vector vTipSize = cWndODEInfo.GetTextExtent(sText);
						Vector vDisplayPos = new Vector(0.0f, 0.0f, 0.0f);
						cWndODEInfo.SetSize(vTipSize);
						cWndODEInfo.DisplayText(sText);
						cWndODEInfo.SetPos(vDisplayPos);
						cWndODEInfo.Show();
					}
				}
			}
		}	
	}
	/**
	 * Safe to call with nothing grabbed: it then only hides the info window, if there is one.
	 */
	void UnclutchObject()
	{	
		if( m_cClutchedObject != null )
		{
			// LOOK OUT! interface
			if( m_cClutchedObject instanceof IClutchable )
			{
				( (IClutchable)m_cClutchedObject ).UnclutchObject();
			}
			
			m_cClutchedObject = null;
			m_fClutchedLength = 0.0f;
		}

		// hide tip
		if (cWndODEInfo != null)
			cWndODEInfo.Hide();
	}
	
	/**
	 * Each frame the grabbed object is sent to camera position plus view direction times
	 * m_fClutchedLength, so it follows the camera at a fixed distance. Nothing moves while
	 * clutching is disabled, but the object stays grabbed.
	 */
	void OnPostUpdate()
	{
		if( !IsClutchEnabled() )
		{
			return;
		}
		
		// if we have clutched an object
		if( m_cClutchedObject != null )
		{
			// LOOK OUT! interface
			if( m_cClutchedObject instanceof IClutchable ) 
			{
				// synchronise clutched ode-object to the new position
				( (IClutchable)m_cClutchedObject ).SynchroniseClutchedObject( ( GetCameraPosition().Add2( GetCameraForward().Mul2( m_fClutchedLength ) ) ) );
			}
		}
	}
	
	// loads sprites with info about object from ODE Engine
	void CreateODEInfoWnd(String sText)
	{
		// is ODE_clutching enabled ?
		if( !IsClutchEnabled() )
		{
			return;
		}
	
		// assume the tip is empty
		if (sText == null)
			sText = "???";	// default string
		if (sText.equalsIgnoreCase(""))
			sText = "???";	// if no description we replace with default string
		
		// create TOOLTIP
		float fToolTipMargin = 2.0f;
		// The window is created in, and added to, the FreeCamera info sprites module rather than
		// this module, so it is drawn there.
		cWndODEInfo = (Window)FreeCamera.GetInfoSpritesModule().CreateObject("Window");
		cWndODEInfo.SetModule(FreeCamera.GetInfoSpritesModule());
		nWndTexture = cWndODEInfo.AddTexture(_ODE_INFO_BACKGROUND, true, true);
		cWndODEInfo.SetTexture(nWndTexture, new Rect(0.0f,0.0f,1.0f,1.0f));
		cWndODEInfo.SetPos(Vector.Zero);
		cWndODEInfo.SetName("ODEInfoWindow");
		cWndODEInfo.ProcessMouse(false);
		FreeCamera.GetInfoSpritesModule().AddSprite(cWndODEInfo);
		cWndODEInfo.MoveTop();
		cWndODEInfo.SetTextPosFlags(ESpriteText.HORIZ_LEFT | ESpriteText.VERT_MIDDLE | ESpriteText.MULTILINE);
		cWndODEInfo.SetFont("MSSansSerif12");
		cWndODEInfo.SetTextColor(1.0f, 1.0f, 1.0f, 1.0f);					
		// calculate the tips size and update the window
		Vector vTextSize = cWndODEInfo.GetTextExtent(sText);
		cWndODEInfo.DisplayText(sText);
		// Adds the margin on both sides: a 100x14 text extent becomes a 104x18 window.
		vTextSize.fX += 2 * fToolTipMargin;
		vTextSize.fY += 2 * fToolTipMargin;
		cWndODEInfo.SetSize(vTextSize);
	}
	
	
	// ---------------------------------------------------
	// helpers
	// ---------------------------------------------------
	Vector GetCameraPosition()
	{
		// Falls back to the origin when no camera is active, so the trace helpers always get a
		// vector.
		Camera cCamera = GetActiveCamera();
		if( cCamera != null )
		{
			return cCamera.GetPosition();
		}
		else
		{
			 return new Vector(0.0f, 0.0f, 0.0f);	// point of origin as default
		}
	}
	
	Vector GetCameraForward()
	{
		Camera cCamera = GetActiveCamera();
		if( cCamera != null )
		{
			// The ray direction used by the clutch and hit code is the negation of
			// GetForwardVector; without a camera it defaults to straight down.
			Vector vForward = cCamera.GetForwardVector();
			vForward.Negate();
			return vForward;
		}
		else
		{
			return new Vector(0.0f, -1.0f, 0.0f);	// default: straight down
		}
	}	
}
