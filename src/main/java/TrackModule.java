/*
 * Runs one race track session on top of NetTrackModule. Creation sets clipping, the physics step,
 * effects, the replay manager, trace textures and a full-screen caption sprite, and caches the
 * initial visibility ranges that the view-distance setting later scales. Post-creation builds a
 * local or networked Race, and activation shows the pre-race camera and menu. Pause, death,
 * engine-failure and post-race menus all follow one pattern: pause the race, hide the locally
 * owned HUDs, show a UI on the shared menu module and activate it, gated by m_bAlreadyPaused and
 * m_bCanPause. The module also maps positions to surface codes, lays tape barriers along the
 * track, picks post-process effects per mode and saves its race reference and random seed in save
 * games.
 */
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TrackModule extends NetTrackModule 
{
	/**
	 * Near and far clip distances passed to GameObject.SetDefaultClipping during OnCreate.
	 */
	public float			fDefaultClipNear = 10.f;
	public float			fDefaultClipFar = 40000.f;
	

	Race				m_Race = null;
	TracesTexturesManager		m_cTracesTexturesManager = null;
	TrackDescriptionNormal		m_cRawTrackDesc = null;
 
	/**
	 * Static, so every instance shares the latest frame duration; m_fLastFrameTime uses -1 to mean
	 * that no frame has been timed yet.
	 */
	static 		float		m_fFrameTime = 0.f;
		   		float		m_fLastFrameTime = -1;
	
	CurveEditorApp m_cEditorApp = null;
	
	/**
	 * Holds 1/size per axis, filled in OnCreate. A terrain 4000 units wide gives 0.00025, so
	 * callers can multiply instead of divide.
	 */
	Vector m_vTerrainSizeReversed = new Vector(1.0f, 1.0f, 1.0f);
	
	private ReplayManager 	m_cReplayManager = null;

	/**
	 * When true, IsMenuPreRaceAllowed returns false, so activation and ShowMenuPreRace skip the
	 * pre-race menu.
	 */
	boolean m_bModuleForReplayOnly = false;
	String	m_sLoadedReplayFileName = null;

	/**
	 * m_bAlreadyPaused is set while the pause menu is up. m_bCanPause is cleared by the pre-race,
	 * death and post-race menus and set again on resume or restart.
	 */
	boolean	m_bAlreadyPaused = false;
	boolean	m_bCanPause = true;
	
	/**
	 * Seed written by SGSaveChunk and handed back to GameObject.ResetRandom in SGUpdate, so a
	 * loaded game reuses the saved seed.
	 */
	long 	m_lRandomSeed = 0;
	
	/**
	 * Read once in OnCreate, before any view-distance scaling. UpdateViewRanges always derives
	 * from these originals, so repeated calls do not compound.
	 */
	float                   m_fInitialObjectsBlendRange = 0.0f;
	float                   m_fInitialObjectsVisibilityRange = 0.0f;
	float                   m_fInitialTreesVisibilityRange = 0.0f;                        
	float                   m_fInitialTreesBlendRange = 0.0f;

	
	private Sprite			m_cScreenShotInfo = null;	

	/**
	 * Terrain map handle; 0 means none, and OnDestroy removes it only when it is nonzero.
	 */
	public int				m_nRoadMap = 0;

	public int m_iOriginalRainDropsNumber = 0;
	
	public void OnCreate()
	{
		// Taken before super.OnCreate runs, so it records the value held before base creation.
		m_iOriginalRainDropsNumber = m_iRainDropsNumber;
		
		super.OnCreate();
		
		GameObject.SetDefaultClipping(fDefaultClipNear, fDefaultClipFar);
		
		SetPhUpdateGranularity(0.02f);
		
		InitFXSystem();

		m_cReplayManager = new ReplayManager(this);

		// A zero terrain dimension would make the matching reciprocal infinite.
		m_vTerrainSizeReversed.fX = 1.f / GetTerrainSize().fX;
		m_vTerrainSizeReversed.fY = 1.f / GetTerrainSize().fY;
		m_vTerrainSizeReversed.fZ = 1.f / GetTerrainSize().fZ;
		
		m_cTracesTexturesManager = new TracesTexturesManager();
		m_cTracesTexturesManager.InitTexturesAndMeshNames();

		SetName( "TrackModule");		

		// Must be read before UpdateVideoSettings below, or the stored baselines would already be
		// scaled down.
		m_fInitialObjectsVisibilityRange = GetObjectsVisibilityRangeFade();
		m_fInitialObjectsBlendRange = GetObjectsVisibilityRangeBlend();		
		m_fInitialTreesVisibilityRange = GetTreesVisibilityRange();
		m_fInitialTreesBlendRange = GetTreesVisibilityBlendRange();				

		// No race is set this early, so UpdateCarSettings does nothing here; only the view ranges
		// and post-process mode take effect.
		UpdateVideoSettings();
		
		m_cScreenShotInfo = (Sprite) CreateObject( "Sprite");
		AddSprite( m_cScreenShotInfo);	
		// The sprite spans the whole screen, and its text is placed at the top centre by the flags
		// below.
		m_cScreenShotInfo.SetSize( new Vector( (float)GameObject.GetScreenWidth(), (float)GameObject.GetScreenHeight(), 0.0f));
		m_cScreenShotInfo.SetFont( Module.fonts.GetProperFont("MenuMedium"));
        m_cScreenShotInfo.SetFontScale( Module.fonts.GetProperFontScale("MenuMedium", 1.0f));
        m_cScreenShotInfo.SetTextPosFlags( ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_TOP);
        
        // Effect definitions depend on IsFXDustReduced, which is always false outside a net
        // module.
        CarFX.InitFXDefs( IsFXDustReduced());
	}

	void UpdateVideoSettings()
	{
		UpdateViewRanges();
		UpdateCarSettings();
		UpdatePPFXMode();
	}
	
	/**
	 * Refreshes input only for human drivers whose car this machine owns (bNetIsOwner); remote
	 * humans are skipped.
	 */
	void UpdateControllerSettings()
	{
		if( m_Race != null)
		{
			for( int i = 0; i < m_Race.m_aRaceDrivers.size(); i++)
			{
				RaceDriver cDriver = (RaceDriver)m_Race.m_aRaceDrivers.get( i);
				if( cDriver instanceof HumanRaceDriver && cDriver.bNetIsOwner)
					((HumanCarController)cDriver.m_Controller).RefreshInputSettings();
			}
		}
	}
	
	void SetViewDistance( int n)
	{
		// Writes into the current player's net or local settings, then applies the new distance
		// straight away.
		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings( IsNetModule());
		cSettings.nViewDistance = n;
		UpdateViewRanges();
	}

/**
 * Fractions of the initial ranges used at view distance 0: 0.6 for objects and grass, 0.33 for
 * trees.
 */
float fMinViewDistCoeff = 0.6f;
float fMinViewDistTreesCoeff = 0.33f;

	/**
	 * Interpolates each range as min + n/10 * (initial - min), where min = coefficient * initial,
	 * so n = 10 restores the initial ranges. Example: an initial tree visibility of 3000 gives a
	 * min of 990, and n = 5 yields 990 + 0.5 * 2010 = 1995.
	 */
	void UpdateViewRanges()
	{
		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings( IsNetModule());
		

{
		float fMinTreesVisRange = fMinViewDistTreesCoeff*m_fInitialTreesVisibilityRange;
		float fMinTreesBlendRange = fMinViewDistTreesCoeff*m_fInitialTreesBlendRange;
	
		// The blend range is passed first and the visibility range second, matching the order used
		// for objects below.
		SetTreesVisibilityRange(	fMinTreesBlendRange+(cSettings.nViewDistance/10.f*(m_fInitialTreesBlendRange-fMinTreesBlendRange)),
									fMinTreesVisRange+(cSettings.nViewDistance/10.f*(m_fInitialTreesVisibilityRange-fMinTreesVisRange)));
}

		// The grass multiplier runs from 0.6 at n = 0 to 1.0 at n = 10; n = 5 gives 0.8.
		SetGrassVisMul( fMinViewDistCoeff+(cSettings.nViewDistance/10.f*(1.f-fMinViewDistCoeff)) );

{
		float fMinObjVisRange = fMinViewDistCoeff*m_fInitialObjectsVisibilityRange;
		float fMinObjBlendRange = fMinViewDistCoeff*m_fInitialObjectsBlendRange;

		SetObjectsVisibilityRange( 	fMinObjBlendRange+(cSettings.nViewDistance/10.f*(m_fInitialObjectsBlendRange-fMinObjBlendRange)),
									fMinObjVisRange+(cSettings.nViewDistance/10.f*(m_fInitialObjectsVisibilityRange-fMinObjVisRange)));
}
		
	}
	
	/**
	 * Each driver that has a car reapplies its car details and traction control from the current
	 * settings. Without a race this returns at once.
	 */
	void UpdateCarSettings()
	{
		if( GetRace() == null)
			return;
		for( int i = 0; i < GetRace().GetDriversCount(); i++)
		{
			RaceDriver cDriver = GetRace().GetDriver(i);
			if( cDriver.GetCar() != null)
			{
				cDriver.GetCar().UpdateCarDetails();
				cDriver.GetCar().UpdateTractionControlFromSettings();
			}
		}
	}

    /**
     * After base post-creation, the race object is chosen from the mode. A net authority creates
     * RaceNet, a net client creates nothing, and a single-player game creates Race. The post-race
     * UI is then fetched ahead of time.
     */
    public void OnPostCreate()
    {
		super.OnPostCreate();

        GameObject.CrashLogInfo("[TrackModule.OnPostCreate]\n");

        if( RallyGame.IsNetRace())
        {
            if(Role == ERole._AUTHORITY)
                InitializeServer();
            else
                InitializeClient();
        }else
        {
            InitializeSingleRace();
        } // if

		if( IsNetModule())	            
		{
			// Only looks up the net post-race UI here; no player list is precached for it.
			RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_NET_POSTRACE);

		}
		else
		{
			{	
				MenuPostRace cPostRace = null;

				if( RallyGame.IsArcadeMode())
				{
					cPostRace = (MenuPostRace) RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_POSTRACE_ARCADE);
				}else
				{
					cPostRace = (MenuPostRace) RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_POSTRACE);				
				}				

				// Precaches one post-race entry per current driver, so the list is sized before
				// results arrive.
				if( cPostRace != null)
					cPostRace.PrecachePlayerList( GetRace().GetDriversCount());
			}
		}
    }

    public void InitializeSingleRace()
    {
        // The created reference is not kept; m_Race changes only through SetRace or a save-game
        // load.
        Race cRace = (Race)CreateObject("Race");     
    }

    public void InitializeServer()
    {
        Race cRace = (Race)CreateObject("RaceNet");
    }

    /**
     * Clients build no race object here.
     */
    public void InitializeClient()
    {
    }

    /**
     * After base cleanup, removes the departed host's driver, if a race exists.
     */
    public void CleanUpAfterClient(int nHostID)
    {
        super.CleanUpAfterClient( nHostID);
        if( m_Race != null) m_Race.DeleteClientDriver( nHostID);
    }
    
    void SetRace( Race cRace)
    {
    	// Also publishes the race through RallyGame.s_cCurrentRace, so both references name the
    	// same race.
    	m_Race = cRace;
    	RallyGame.s_cCurrentRace = cRace;
    }
    
    Race GetRace()
    {
    	return m_Race;
    }
    
    ReplayManager GetReplayManager()
    {
    	return m_cReplayManager;
    }
    
	/**
	 * Teardown runs in this order: base destroy, race, screenshot sprite, road terrain map,
	 * effects and car effect definitions, then a garbage-collection request. Each reference is
	 * cleared after deletion so a second call skips it.
	 */
	public void OnDestroy() 
	{
		super.OnDestroy();

		if (m_Race != null) 
		{
			m_Race.delete();
			m_Race = null;
		}

		if (m_cScreenShotInfo != null)
		{
			RemoveSprite(m_cScreenShotInfo);
			m_cScreenShotInfo.delete();
			m_cScreenShotInfo = null;
		}

		if( m_nRoadMap != 0)
		{
			RemoveTerrainMap( m_nRoadMap);
			m_nRoadMap = 0;
		}

		FXDeleteAll();
		CarFX.DestroyFXDefs();
				
		System.gc();
	}	
	
	/**
	 * Registers a rain observer only for the first human driver found. The loop stops at that
	 * driver even when its view id is 0 and nothing was registered.
	 */
	public void InitRainManager()
	{
		super.InitRainManager();	

		if( m_Race == null) return;
		for( int i = 0; i < m_Race.GetDriversCount(); i++)
		{
			RaceDriver cDrv = m_Race.GetDriver( i);
			if( cDrv.GetDriverInfo().IsHuman())
			{
				if( cDrv.GetViewID() != 0)
					RegisterRainObserverForView( cDrv.GetViewID());
				break;
			}
		}
	}	

	
	public void RegisterRainObserverForView( int iViewID)
	{
		Camera cCam = GetViewCamera( iViewID);
		RegisterRainObserver( cCam, 450.f, 1000.f);
	}
	
    /**
     * Set by ProcessOnActivate and cleared by ProcessOnDeactivate.
     */
    private boolean m_bActive = false;

    boolean IsActive()
    {
       return m_bActive;
    }

    void OnDeactivate()
    {
    	ProcessOnDeactivate();
    }
    
    void ProcessOnDeactivate()
    {    	
		m_bActive = false;
		// Leaving the module switches the renderer back to the plain render loop.
		GameObject.PPSetRenderLoop( "RenderLoop");
    }
    
    void OnActivate()
    {
    	ProcessOnActivate();
    }    
     
    boolean m_bShowMenuPreRaceOnActivate = true;
        
    /**
     * Activation marks the module active, selects the effects render loop unless bNoPPFX is set,
     * and defers key registration to frame end. It then points the screenshot view at driver 0,
     * starts the curve editor once if requested, and either queues the pre-race menu or
     * deactivates the menu module.
     */
    void ProcessOnActivate()
    {    
		m_bActive = true;

		if( !bNoPPFX)
			GameObject.PPSetRenderLoop( "RenderLoopFX");
        CallOnFrameEnd("RegisterKeyRequest");
        
		if( RallyGame.cSingleton != null)
			TrySetScreenshotView();

        // Because m_cEditorApp is checked for null, the editor is created at most once per module.
        if( RallyGame.m_bCurveEditor && m_cEditorApp == null)
        {
            m_cEditorApp = new CurveEditorApp();
            m_cEditorApp.Run();
            m_cEditorApp.SetModule( this);
        }

		if( IsMenuPreRaceAllowed() && !m_bNoPreRaceMenuOnActivateOnce)
		{
			// A false value skips the menu for this one activation; it is reset to true straight
			// after.
			if( m_bShowMenuPreRaceOnActivate)			
				CallOnFrameEnd("ShowMenuPreRace");
			m_bShowMenuPreRaceOnActivate = true;
			
			// Saves the start state only for a local race that has not been restarted.
			if( m_cReplayManager != null && !m_cReplayManager.m_bRaceRestarted && !IsNetModule())
				m_cReplayManager.SaveStartState();
		}
		else
		{			
			RallyGame.s_cMenuModule.Deactivate();
		}
		
		// The once-only skip flag is cleared, so the next activation behaves normally.
		m_bNoPreRaceMenuOnActivateOnce = false;
    }

    boolean m_bNoPreRaceMenuOnActivateOnce = false;
    
    /**
     * Retries every 0.1 s until the race and driver 0 exist, then sets the screenshot view to
     * driver 0's view.
     */
    void TrySetScreenshotView()
    {
		if( m_Race == null || m_Race.GetDriver( 0) == null)
        {
        	CallMethodIn( "TrySetScreenshotView", 0.1f);
        }
        else
			RallyGame.cSingleton.SetScreenshotView( this, m_Race.GetDriver( 0).GetViewID());
    }
    
	boolean IsMenuPreRaceAllowed()
	{
		if( m_bModuleForReplayOnly) return false;
		else return true;
	}

	public void OnLoadChunk( int nChkID, int nDataSize, MapInputStream cMapStream)
	{
	}
	
	void OnFrame()
	{
		if( RallyGame.m_bShowPlayingSounds)
		{
			// Returning here skips the view check and the frame-time update for this frame.
			if( Game.IsTimeStopMode()) return;
			Game.ShowPlayingSounds( this);		
		}
		
		if(!IsAnyViewActive())
		{
			// there should never be no view active !!!
			// so we simply activate our prerace camera
			// to avoid fatal (unrecoverable within game) game state
			
			ShowPreRaceCamera();
		}
		
		float fCurrentTime = GameObject.GetAbsoluteTime();
		// The first timed frame, or the first after SGUpdate resets the sentinel, reports 0.
		// Otherwise the time is the difference; for example 12.52 - 12.50 = 0.02.
		if( m_fLastFrameTime == -1.f) m_fLastFrameTime = fCurrentTime;
		m_fFrameTime = fCurrentTime - m_fLastFrameTime;
		m_fLastFrameTime = fCurrentTime;
	}
	
	void ApplyOptionsToView( int iViewID)
	{
		ViewRenderTrees( iViewID, RallyGame.m_bRenderTrees);
		ViewRenderGrass( iViewID, RallyGame.m_bRenderGrass);
		ViewRenderWater( iViewID, RallyGame.m_bRenderWater);
		ViewRenderSky( iViewID, RallyGame.m_bRenderSky);
		SetRenderGrass( RallyGame.m_bRenderGrass);
		// Besides the per-view render switches, this copies the global grass and clutching flags
		// into the module.
		m_bODEClutchingEnabled = RallyGame.m_bODEClutchingEnabled;
	}

	/**
	 * Acts only on key press, not release. Every key except Escape, ] and F1 also requires
	 * RallyGame.m_bUseDeveloperKeys.
	 */
	void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii) 
	{        
		if (bKeyState) 
		{				
			switch (nKeyCode) 
			{
				case EKey._ESCAPE:
				{
					// Escape works as a toggle. While paused, a visible pause UI with no yes/no
					// dialog open is closed. If the pause UI is already hidden, the flag is
					// cleared so the next Escape can pause again.
					if( m_bAlreadyPaused)
					{
						if( RallyGame.s_cMenuModule != null)
						{
							RallyUserInterface cUI = null;
							if( IsNetModule())
							{
								cUI = RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_NET_PAUSE);
							}else
							{
								cUI = RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_PAUSE);
							}

							if( cUI != null && cUI.IsVisible())
							{
								if(!cUI.m_bYesNoDlgVisible)
									BackFromMenuPause();
							}
							else
							{
								m_bAlreadyPaused = false;
							}
						}
					}
					else
					{
						if( CanShowMenuPause())
							ShowMenuPause(false);
					}

					break;
				}

				case EKey._RBRACKET:
					// Restarts the soundtrack from the beginning; this needs m_Race to be set.
					m_Race.m_Soundtrack.StopMusic( m_Race);
					m_Race.m_Soundtrack.StartMusic( m_Race);
					break;

				case EKey._J:
					if( RallyGame.m_bUseDeveloperKeys)
					{
						if( m_cReplayManager != null && m_Race != null &&
							m_Race.m_cRaceInfo != null && m_Race.m_cRaceInfo.m_sID != null)
						{
							ShowDbgMsg( "inputs saved");
							CarInRace cCar = m_Race.GetDriver( 0).m_Car;
							// The saved-inputs name is the race id followed by a timestamp in the
							// form .year.month.day.[hour.minute.second].
							String sName = new String(m_Race.m_cRaceInfo.m_sID);

							StringBuffer sDateBuffer = new StringBuffer("");
							Date cDate       = new Date(System.currentTimeMillis());
							String sFormat  = ".yyyy.MM.dd.[HH.mm.ss]";
							SimpleDateFormat cFormat = new SimpleDateFormat(sFormat);
							// FieldPosition is required by this SimpleDateFormat.format overload;
							// the position it reports is not used.
							FieldPosition cFormatPos = new FieldPosition(0);
							cFormat.format(cDate, sDateBuffer, cFormatPos);
							sName = sName + sDateBuffer.toString();

							m_cReplayManager.SaveInputs(sName, cCar, false);
						}
					}
					break;

				case EKey._F1:
					UpdateHelpHUD();
					break;

				case EKey._MULTIPLY:
					if( RallyGame.m_bUseDeveloperKeys)
						m_Race.GetMainDriver().TakeDamage( 100000.f);
					break;
					
				case EKey._NUMPAD5:
				{
					if( RallyGame.m_bUseDeveloperKeys)
						StartGhostCar();
					break;
				}

				case EKey._SLASH:
				{
					if( RallyGame.m_bUseDeveloperKeys)
						ProfileBeginEndDumpMode();
					break;
				}
			
				case EKey._F12:
				{			
					if( RallyGame.m_bUseDeveloperKeys)
					{
						GameObject.SetFullscreen( !GameObject.GetFullscreen());
						GameObject.ApplyVideoSettings();
					}
					break;
				}
				
				case EKey._DIVIDE:
				{
					if( RallyGame.m_bUseDeveloperKeys)
						m_Race.GetMainDriver().GetCar().EngineOutOfOrder();
					break;
				}
				
				case EKey._F8:
				{
					// Forces driver 0 to finish, but only while pausing is allowed, which is false
					// during menus.
					if( RallyGame.m_bUseDeveloperKeys && m_Race.GetDriver( 0) != null && m_bCanPause)
						m_Race.DriverFinishedTheRace( m_Race.GetDriver( 0));
					break;
				}
				
				case EKey._F7:
					if( RallyGame.m_bUseDeveloperKeys)
						ToggleRespawns();
					break;
			}
		}
	}

	/**
	 * Pausing is refused while m_bCanPause is false or while the menu module is already active.
	 */
	boolean CanShowMenuPause()
	{
        if( !m_bCanPause) return false;
		if( RallyGame.s_cMenuModule.m_bActive) return false;		
		else return true;
	}
	
	/**
	 * Builds a ghost driver from driver 1's info, pointing it at the ghost replay input file under
	 * the replay directory. The race must have at least two drivers.
	 */
	void StartGhostCar()
	{
		DriverInfo cDrvInfo = new DriverInfo();
		cDrvInfo = m_Race.GetDriver(1).GetDriverInfo();
		cDrvInfo.m_sRaceFromFile = ReplayManager._REPLAY_DIR + "GhostReplay" + ReplayManager._INPUT_EXT;
		cDrvInfo.m_DriverType = new EDriverType(EDriverType._GHOST);	
	
		GhostRaceDriver cGhost = m_Race.CreateGhostDriver( cDrvInfo, null);	
		cGhost.Start();
	}
	
	/**
	 * Removes on-the-fly physics from every ActorSimplePhysics in this module, except car parts
	 * and actors whose geom 0 has category bit 4 set. In an ODETestModule it also deletes all
	 * ragdolls and resets the ragdoll index.
	 */
	void DebugDisableAllActorSimplePhysics()
	{
		GameObject[] tab = GameObject.GetObjectsFromClassModule( "ActorSimplePhysics", this);	
		for( int i = 0; i < tab.length; i++)
		{
			ActorSimplePhysics cASP = (ActorSimplePhysics) tab[i];
			
			if( cASP instanceof CarODEPart) continue;
			if( (cASP.ODE_GeomGetCategoryBits( 0) & 4) != 0) continue;
			
			cASP.OnODEOnFlyDestroy();
		}
		
		// we have to delete ragdolls...
		if( this instanceof ODETestModule)
		{
			ODETestModule cMod = (ODETestModule) this;
			for( int i = 0; i < cMod.m_nMaxRagdolls; i++)
			{
				if( cMod.m_acRagdolls[i] != null)
				{
					cMod.m_acRagdolls[i].DeactivateOnModuleAlways();
					cMod.m_acRagdolls[i].delete();
					cMod.m_acRagdolls[i] = null;
				}
			}
			cMod.m_iRagdollIndex = 0;
		}
	}

	/**
	 * Does nothing while the pause menu is up. Otherwise pausing is blocked and the death UI is
	 * shown with the engine-failure flag cleared.
	 */
	void ShowMenuDriverDead()
	{
        if( RallyGame.s_cMenuModule == null) return;

		if(m_bAlreadyPaused) return;
			
		m_bCanPause = false;
		MenuDriverDead.bEngineOutOfOrder = false;
		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_DEATH);
		if( !RallyGame.s_cMenuModule.m_bActive)
			RallyGame.s_cMenuModule.Activate();
	}

	/**
	 * Same as the death menu, but it also hides HUDs and sets the engine-failure flag, so the
	 * shared death UI shows the engine variant.
	 */
	void ShowMenuEngineOutOfOrder()
	{
        if( RallyGame.s_cMenuModule == null) return;

		if(m_bAlreadyPaused) return;

		m_bCanPause = false;
		HideAllHUDs();

		MenuDriverDead.bEngineOutOfOrder = true;
		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_DEATH);
		
		if( !RallyGame.s_cMenuModule.m_bActive) RallyGame.s_cMenuModule.Activate();
	}

	/**
	 * Pausing runs in this order: set the flag, stop the timer, pause the race, hide HUDs, drop
	 * key input, show the net or local pause UI, then activate the menu module.
	 */
	void ShowMenuPause(boolean bRaceFinished)
	{
        if( RallyGame.s_cMenuModule == null) return;

		if(m_bAlreadyPaused) return;
        // do not show menu if cannot
        if(!CanShowMenuPause()) return;
		
		m_bAlreadyPaused = true;
		
		TimerStop();
		m_Race.Pause();
		HideAllHUDs();
		
		UnregisterKeyRequest();
	
        if( IsNetModule()) RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_PAUSE);
		else RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_PAUSE);
		if( !RallyGame.s_cMenuModule.m_bActive) RallyGame.s_cMenuModule.Activate();
	}

	/**
	 * Resumes only when the matching pause UI is actually visible, so a call at any other time
	 * does nothing.
	 */
	void BackFromMenuPauseIfVisible()
	{
        if( RallyGame.s_cMenuModule == null) return;
        
        MenuPause cMenuPause = null;
        if( IsNetModule()) 
        {
        	cMenuPause = (MenuPause) RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_NET_PAUSE);
        }
		else 
		{
			cMenuPause = (MenuPause) RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_PAUSE);
		}
		
		if( cMenuPause == null) return;
		if( !cMenuPause.IsActuallyVisible()) return;
		
		BackFromMenuPause();
	}
	
	/**
	 * Reverses ShowMenuPause and resets the menu's current UI index to -1. Key registration is
	 * deferred to frame end rather than done at once.
	 */
	void BackFromMenuPause()
	{
		m_Race.UnPause();
		RallyMainMenuModule.m_nCurUI = -1;
        
		RallyGame.s_cMenuModule.Deactivate();
		m_bAlreadyPaused = false;
		
		TimerStart();
		
		m_bCanPause = true;
		UnhideAllHUDs();
		CallOnFrameEnd("RegisterKeyRequest");
	}
	
	/**
	 * Skipped when a replay is set to play on start, when the module is replay-only, or when there
	 * is no menu module. Pausing stays blocked until BackFromMenuPreRace.
	 */
	void ShowMenuPreRace()
	{
        if( RallyGame.s_cMenuModule == null) return;
		
        if( RallyGame.m_sReplayOnStart != null) return;
 
		if( !IsMenuPreRaceAllowed()) return;
        
		m_bCanPause = false;
		
		ShowPreRaceCamera();
		
		if( m_Race != null)
		{
			m_Race.Pause();
			HideAllHUDs();
		}

        if( IsNetModule()) RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_PRERACE);
        else 
        {
        	if( RallyGame.IsArcadeMode())
        		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_PRERACE_ARCADE);
        	else
        		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_PRERACE);
        }
        
		if( !RallyGame.s_cMenuModule.m_bActive)
			RallyGame.s_cMenuModule.Activate();
	}

	/**
	 * Records whether HUDs should be visible. It is cleared even when there is no race to hide
	 * HUDs in.
	 */
	boolean m_bHUDsActivated = false;
	
	void HideAllHUDs()
	{
		m_bHUDsActivated = false;
		if( m_Race == null) return;
		if( m_Race.m_aRaceDrivers == null) return;

		for (int i = 0; i < m_Race.m_aRaceDrivers.size(); i++) 
		{            
			RaceDriver cDriver = (RaceDriver) m_Race.m_aRaceDrivers.get(i);
			if( cDriver instanceof HumanRaceDriver && cDriver.bNetIsOwner)
			{
				HUD cHUD = ((HumanRaceDriver)cDriver).GetHUD();				
				if( cHUD != null) cHUD.Hide();
			}
		}
	}

	/**
	 * Toggles help text on the HUD of every locally owned human driver.
	 */
	void UpdateHelpHUD()
	{
		if( m_Race == null) return;
		if( m_Race.m_aRaceDrivers == null) return;

		for (int i = 0; i < m_Race.m_aRaceDrivers.size(); i++) 
		{            
			RaceDriver cDriver = (RaceDriver) m_Race.m_aRaceDrivers.get(i);
			if( cDriver instanceof HumanRaceDriver && cDriver.bNetIsOwner)
			{
				HUD cHUD = ((HumanRaceDriver)cDriver).GetHUD();				
				if( cHUD != null) cHUD.ChangeHelpVisible();
			}
		}
	}
	
	/**
	 * Requires m_Race and its driver list to exist; only locally owned human drivers' HUDs are
	 * shown.
	 */
	void UnhideAllHUDs()
	{
		m_bHUDsActivated = true;
		for (int i = 0; i < m_Race.m_aRaceDrivers.size(); i++) 
		{            
			RaceDriver cDriver = (RaceDriver) m_Race.m_aRaceDrivers.get(i);
			if( cDriver instanceof HumanRaceDriver && cDriver.bNetIsOwner)
			{
				HUD cHUD = ((HumanRaceDriver)cDriver).GetHUD();				
				if( cHUD != null)
					cHUD.Show();
			}
		}
	}

    /**
     * Same as ShowMenuPostRace, with the returned menu discarded.
     */
    public void ShowMenuPostRaceVoid()
    {
        ShowMenuPostRace();        
    }
	
	/**
	 * Returns the post-race menu that was shown, or null when there is no menu module or the
	 * chosen UI does not exist. Results are filled in only when the menu exists.
	 */
	public MenuPostRace ShowMenuPostRace()
	{
        if( RallyGame.s_cMenuModule == null) return null;

		m_bCanPause = false;
		
		// Cancels a queued ShowMenuPreRace, so it cannot open the pre-race menu over the results.
		DisableCallMethod( "ShowMenuPreRace");
		
		if (m_Race != null)		
			m_Race.Pause();
		
		HideAllHUDs();
		
		MenuPostRace cMenuPostRace = null;
		if( IsNetModule())
        {
        	cMenuPostRace = (MenuPostRace)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_NET_POSTRACE);
        }	
		else
		{
			if( RallyGame.IsArcadeMode())
				cMenuPostRace = (MenuPostRace)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_POSTRACE_ARCADE);
			else
				cMenuPostRace = (MenuPostRace)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_POSTRACE);
		}

		if( cMenuPostRace != null) 
		{
			cMenuPostRace.ClearTimes();
		}

		if( IsNetModule())
        {
        	RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_POSTRACE);
        }	
		else
		{
			if( RallyGame.IsArcadeMode())
				RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_POSTRACE_ARCADE);
			else
				RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_POSTRACE);
		}

		
		if( cMenuPostRace != null) GetRace().GetRaceTracer().ShowResults( cMenuPostRace);

		if( !RallyGame.s_cMenuModule.m_bActive)
			RallyGame.s_cMenuModule.Activate();	
			
		return cMenuPostRace;
	}

	boolean m_bMenuPostRaceDisabled = false;
	
	/**
	 * The disabled state is remembered, so ShowMenuPostRaceConditionalyDisabled keeps disabling
	 * the menu until EnableMenuPostRace clears the flag. This call needs ShowMenuPostRace to
	 * return a menu.
	 */
	public void ShowMenuPostRaceDisabled()
	{
		MenuPostRace cMenuPostRace = ShowMenuPostRace();
		cMenuPostRace.DisableAll();
		m_bMenuPostRaceDisabled = true;
	}
	
	public void ShowMenuPostRaceConditionalyDisabled()
	{
		MenuPostRace cMenuPostRace = ShowMenuPostRace();
		if( m_bMenuPostRaceDisabled)
			cMenuPostRace.DisableAll();
		else
			cMenuPostRace.EnableAll();
	}
	
	/**
	 * Returns false when there is no menu module or no UI with that id; otherwise it returns
	 * whether the UI is actually visible.
	 */
	boolean IsMenuVisible( int nUIId)
	{
        if( RallyGame.s_cMenuModule == null) return false;
        RallyUserInterface cMenu = RallyGame.s_cMenuModule.GetUI( nUIId);
        if( cMenu == null) return false;
        return cMenu.IsActuallyVisible();
	}
	
	/**
	 * Reports whether the menu module as a whole is active, whichever UI it shows.
	 */
	boolean IsMenuVisible()
	{
		return RallyGame.s_cMenuModule.m_bActive;
	}
	
	boolean IsMenuNetPostTournamentVisible()	{	return	IsMenuVisible( RallyMainMenuModule._UI_NET_POSTTOURNAMENT);	}
	boolean IsMenuNetPreRaceVisible()			{	return	IsMenuVisible( RallyMainMenuModule._UI_NET_PRERACE);	}
	boolean IsMenuNetStartingVisible()			{	return	IsMenuVisible( RallyMainMenuModule._UI_NET_STARTING);	}	
	boolean IsMenuNetPostRaceVisible()			{	return	IsMenuVisible( RallyMainMenuModule._UI_NET_POSTRACE);	}	
	boolean IsMenuSpectateVisible()				{	return	IsMenuVisible( RallyMainMenuModule._UI_SPECTATE);	}	
	boolean IsMenuNetPauseVisible()				{	return	IsMenuVisible( RallyMainMenuModule._UI_NET_PAUSE);	}	
	boolean IsMenuDeathVisible()				{	return	IsMenuVisible( RallyMainMenuModule._UI_DEATH);	}	

    /**
     * Only a RaceNet race shows tournament results. The local player's id stays -1 when the player
     * info list or the local entry is missing.
     */
    public void ShowMenuPostTournament()
    {
        if( m_Race instanceof RaceNet)
        {
            RaceNet cRace = (RaceNet)m_Race;           
            int nMyPlayerInfoNetId = (-1);
            if( cRace.GetPlayerInfoList() != null && cRace.GetPlayerInfoList().GetMyPlayerInfo() != null)
            	nMyPlayerInfoNetId = cRace.GetPlayerInfoList().GetMyPlayerInfo().GetNetId();
            ShowMenuPostTournament( cRace.GetTourPlayerInfoList(), nMyPlayerInfoNetId);
        }        
    }

    /**
     * Shows the tournament UI only if it is not already visible, but updates the results on every
     * call.
     */
    public void ShowMenuPostTournament( NetTourPlayerInfoList cList, int nMyPlayerInfoId)
    {
        if( RallyGame.s_cMenuModule == null) return;
        
		MenuNetPostTournament cMenu = (MenuNetPostTournament) RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_NET_POSTTOURNAMENT);
		if( cMenu == null) return;
		
		if( !cMenu.IsActuallyVisible())
			RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_POSTTOURNAMENT);
		
		cMenu.UpdateResults( cList, nMyPlayerInfoId);
		
		if( !RallyGame.s_cMenuModule.m_bActive) 
        	RallyGame.s_cMenuModule.Activate();
    }
	
	/**
	 * Enables the current UI only if it is a post-race menu. The disabled flag is cleared either
	 * way.
	 */
	public void EnableMenuPostRace()
	{
		RallyUserInterface cMenu = RallyGame.s_cMenuModule.GetCurrentUI();
		if( cMenu instanceof MenuPostRace)
			((MenuPostRace)cMenu).EnableAll();
		m_bMenuPostRaceDisabled = false;
	}
	
	/**
	 * Rebuilds times and buttons only while the post-race menu for the current mode is actually
	 * visible.
	 */
	void RefreshMenuPostRace()
	{
		if( RallyGame.s_cMenuModule == null) return;
		
		MenuPostRace cMenuPostRace = null;
		if( IsNetModule())
        {
        	cMenuPostRace = (MenuPostRace)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_NET_POSTRACE);
        }	
		else
		{
			if( RallyGame.IsArcadeMode())
				cMenuPostRace = (MenuPostRace)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_POSTRACE_ARCADE);
			else
				cMenuPostRace = (MenuPostRace)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_POSTRACE);
		}

		if( cMenuPostRace == null) return;
		if( !cMenuPostRace.IsActuallyVisible()) return;

		cMenuPostRace.ClearTimes();
		GetRace().GetRaceTracer().ShowResults( cMenuPostRace);
		cMenuPostRace.UpdateButtons();
	}
	
	boolean l_bStoppingMovie = false;
	
	/**
	 * Leaving the pre-race menu registers keys at once, destroys the pre-race view and camera, and
	 * switches to the owned car's view. It then closes the menu, unpauses, shows HUDs, marks the
	 * race start for an unrestarted local race and shows the start HUD. Pausing is allowed only at
	 * the end.
	 */
	void BackFromMenuPreRace()
	{
		RegisterKeyRequest();

		HidePreRaceCamera();

			ActivateNetOwnerCarView();
		
		RallyGame.s_cMenuModule.Deactivate();
		
		m_Race.UnPause();
		
		UnhideAllHUDs();
		
		if( m_cReplayManager != null && !m_cReplayManager.m_bRaceRestarted && !IsNetModule())
			m_cReplayManager.OnRaceStarted();
		
		if( m_Race != null && m_Race.m_StartMachine != null && !IsNetModule())
			m_Race.m_StartMachine.ShowHUD();
		
		m_bCanPause = true;
	}

	/**
	 * Movie animals are deactivated at frame end rather than inside the end-of-movie callback.
	 */
	public void OnEndMovie()
	{
		super.OnEndMovie();
		
		l_bStoppingMovie = false;
		
		CallOnFrameEnd( "DelayedMovieAnimalsDeactivate");
	}
	
	/**
	 * Requires PlayMovie to have collected the animals; otherwise the array is null and this
	 * returns.
	 */
	public void DelayedMovieAnimalsDeactivate()
	{
		if( m_aMovieAnimals == null) return;
		for( int i = 0; i < m_aMovieAnimals.length; i++)
		{
			m_aMovieAnimals[i].DeactivateOnModule();
		}			
	}

	public void StopMovie()
	{
		l_bStoppingMovie = true;
		
		super.StopMovie();
	}

	void PlayPreRaceMovie()
	{
		PlayMovie( "Film01", true, true);
	}

	/**
	 * -1 means no pre-race view exists; the camera is created lazily in ShowPreRaceCamera.
	 */
	int				m_iPreRaceView = -1;
	Camera			m_PreRaceCamera = null;

	/**
	 * The camera is created once. On a dedicated server the method stops there, with no view.
	 * Otherwise a full-screen view is created once, given the render options and a position,
	 * activated, and every driver's view is deactivated.
	 */
	public void ShowPreRaceCamera()
	{
        GameObject.CrashLogInfo("[TrackModule.ShowPreRaceCamera]\n");

		if( m_PreRaceCamera == null)
		{
			m_PreRaceCamera = (Camera)CreateObject( "Camera");
			m_PreRaceCamera.ActivateOnModule();
			m_PreRaceCamera.SetClipFar( 100000.f);
		}

		if( GameObject.IsDedicatedServer()) return;

		if( m_iPreRaceView == -1)
		{
			m_iPreRaceView = AddView( "PreRace", m_PreRaceCamera, 0.f, 0.f, 1.f, 1.f);
			ForceClearView( m_iPreRaceView, true);
			ListenerOnViewActive( m_iPreRaceView, true);
			ApplyOptionsToView( m_iPreRaceView);
			TryToSetPreRaceCameraPos();
		}

		ActivateView( m_iPreRaceView);
		
		// make sure all the car views are inactive til prerace won't be shown
		if( m_Race != null)
		{
			for( int i = 0; i < m_Race.GetDriversCount(); i++)
			{
				RaceDriver cDrv = m_Race.GetDriver( i);
				cDrv.DeactivateView();
			}	
		}
	}
	
	/**
	 * With a race tracer, the camera is placed at the first track point and further retries are
	 * cancelled. Without one, a retry is queued in 0.1 s. In both cases the camera is set now, 200
	 * units above the point, looking opposite the track's forward direction. Without a tracer the
	 * point is the origin.
	 */
	void TryToSetPreRaceCameraPos()
	{
		Vector vUp = new Vector( Vector.Up);
		Vector vFd = new Vector( Vector.Forward);
		Vector vPos = new Vector();
        
        if( m_Race != null && m_Race.GetRaceTracer() != null)
        {
            m_Race.GetRaceTracer().GetFirstTrackPointInformation( vPos, vFd);
            DisableCallMethod( "TryToSetPreRaceCameraPos");		
        }
        else
        {
            CallMethodIn( "TryToSetPreRaceCameraPos", 0.1f);
        }
        
		vPos.fY += 200.f;
		vFd.Negate();
		
		m_PreRaceCamera.FromForwardUpPos( vFd, vUp, vPos);
	}
	
	
	/**
	 * Pending show, menu and positioning calls are cancelled first, so none runs against the
	 * camera deleted below.
	 */
	public void HidePreRaceCamera()
	{
        GameObject.CrashLogInfo("[TrackModule.HidePreRaceCamera] start\n");
        
        DisableCallMethod( "ShowPreRaceCamera");
		DisableCallMethod( "ShowMenuPreRace");
		DisableCallMethod( "TryToSetPreRaceCameraPos");

		if( m_iPreRaceView != -1)
		{
			RemoveView( m_iPreRaceView);
			m_iPreRaceView = -1;
		}

		if( m_PreRaceCamera != null)
		{
			m_PreRaceCamera.delete();
			m_PreRaceCamera = null;
		}
		
        GameObject.CrashLogInfo("[TrackModule.HidePreRaceCamera] end\n");
	}

	/**
	 * Activates the view of the first locally owned driver only.
	 */
	public void ActivateNetOwnerCarView()
	{
		if( m_Race != null)
		{
			for( int i = 0; i < m_Race.GetDriversCount(); i++)
			{
				RaceDriver cDrv = m_Race.GetDriver( i);
				if( cDrv.bNetIsOwner)
				{
					cDrv.ActivateView();
					break;
				}
			}
		}
	}
	
	public int GetMainActiveView()
	{
		return m_iActiveMainViewID;
	}
	
	private int m_iActiveMainViewID = -1;
	
	/**
	 * Remembers the last activated view as the main view. With rain enabled, that view also
	 * becomes a rain observer before the base activation.
	 */
	public void ActivateView( int iViewID)
	{
		// backup active views (we actually remember 1 main view)
		m_iActiveMainViewID = iViewID;
		
		if( m_bRainEnabled)
			RegisterRainObserverForView( iViewID);
		
		super.ActivateView( iViewID);
	}

	/**
	 * Clears the remembered main view only when the view being deactivated is that view.
	 */
	public void DeactivateView( int iViewID)
	{
		if( iViewID == m_iActiveMainViewID) 
			m_iActiveMainViewID = -1;
		
		super.DeactivateView( iViewID);
	}

	/**
	 * Compares by identity: true only when the garage's active car and the race human driver's car
	 * info are the same object. Needs a current track module with a race.
	 */
	boolean IsCarInMenuSameAsInRace()
	{
		CarInfo cGarageCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		RaceDriver cDriver = RallyGame.GetCurrentTrackModule().GetRace().GetHumanDriver();
		CarInfo cRaceCar = null;
		if( cDriver != null && cDriver.GetCar() != null)
			cRaceCar = cDriver.GetCar().m_CarInfo;

		if( cGarageCar != null && cGarageCar == cRaceCar) return true; 

		return false;
	}
	
	boolean m_bNight = false;

	/**
	 * Passing -1 makes the lookup use the terrain type at the position.
	 */
	public int GetSurfaceType(Vector vPosition)
	{
		return GetSurfaceType(vPosition, -1);
	}
	
	/**
	 * A point is underwater, giving 15, when a water level is set (not -1) and both the terrain
	 * and the point lie below it. Otherwise the weather code is 0 for dry, 1 for wet and 2 for
	 * snowy, with snow taking precedence. A nonnegative terrain type wins over the surface id. In
	 * winter or snowy weather, surfaces 1–4 become 30–33; for example, snow and surface 2 give 31,
	 * while 15 is left unchanged.
	 */
	public int GetSurfaceType(Vector vPosition, int iSurfaceID)
	{

		boolean bWetWeather = false;
		boolean bSnowyWeather = false;
		if( m_Race != null && m_Race.m_Weather != null)
		{
			bWetWeather = m_Race.m_Weather.IsWetWeather();
			bSnowyWeather = m_Race.m_Weather.IsSnowyWeather();
		}
		
		int iTTType = -1;
		if( iSurfaceID < 0)
        	iTTType = GetTerrainType( vPosition.fX, vPosition.fZ);

		int nSurface;
		
		float fWaterLevel = GetModule().GetWaterLevel();		
		if( fWaterLevel != -1 && TerrainHeight( vPosition.fX, vPosition.fZ) < fWaterLevel && vPosition.fY < fWaterLevel)
		{
			// underwater
			nSurface = 15;
		}else
		{

			int weaCnd = 0;		

			
			if( bSnowyWeather)
				weaCnd = 2;
			else if( bWetWeather)
				weaCnd = 1;
			
			// When an explicit id is given, the terrain lookup is skipped and the id is used. A
			// negative terrain result falls back to the id path as well.
			if( iTTType >= 0)
				nSurface = ESurfaceType.GetSurfaceFromTT( iTTType, weaCnd);
			else
				nSurface = ESurfaceType.GetSurfaceFromSurfaceID( iSurfaceID, weaCnd);
		
		}

    
		// snowy variants of the base surfaces
		if( GetRace().GetRaceTracer().IsWinter() || bSnowyWeather)
		{			
			if( nSurface == 1)
				return 30;
			else if( nSurface == 2)
				return 31;
			else if( nSurface == 3)
				return 32;
			else if( nSurface == 4)
				return 33;
		}
		
		return nSurface;
	}


	/**
	 * Writes the text on the first human driver's HUD, whoever owns it. Any pending hide is
	 * cancelled, so each message stays for a full 1.5 s.
	 */
	void ShowDbgMsg( String sTxt)
	{
		HumanRaceDriver cDrv = null;
		for( int i = 0; i < m_Race.m_aRaceDrivers.size(); i++ )
		{
			RaceDriver cDriver = (RaceDriver) m_Race.m_aRaceDrivers.get( i);
			if( cDriver instanceof HumanRaceDriver) { cDrv = (HumanRaceDriver) cDriver; break; }
		}	
		
		if( cDrv == null) return;

		cDrv.GetHUD().SetText( sTxt);
		
		DisableCallMethod( "HideDbgMsg");
		CallMethodIn( "HideDbgMsg", 1.5f);
	}
	
	void HideDbgMsg()
	{
		HumanRaceDriver cDrv = null;
		for( int i = 0; i < m_Race.m_aRaceDrivers.size(); i++ )
		{
			RaceDriver cDriver = (RaceDriver) m_Race.m_aRaceDrivers.get( i);
			if( cDriver instanceof HumanRaceDriver) { cDrv = (HumanRaceDriver) cDriver; break; }
		}	
		
		if( cDrv == null) return;

		cDrv.GetHUD().HideText();
	}

	private static String m_aEngineSounds[] = { "bmx","drm","foc","fpu","glv","mle","mms","pgt","sbi","stc" };
	private int m_nEngineSound;

	void CycleEngineSound()
	{
		if( m_aEngineSounds == null) return;

		// Post-increment wraps to 0 after the last of the ten names, so the names repeat in order.
		String sName = m_aEngineSounds[m_nEngineSound++];
		if( m_nEngineSound >= m_aEngineSounds.length)
			m_nEngineSound = 0;
			
		for ( int i = 0; i < m_Race.m_aRaceDrivers.size(); i++)
		{
			RaceDriver driver = (RaceDriver)m_Race.m_aRaceDrivers.get(i);
			if (driver.GetCar() != null)
			{
				driver.GetCar().SetEngineSound( sName, false);
			}
		}
	
		ShowDbgMsg(sName);
	}	

	private static String m_tPostProcess[] = {
												"ColorGlow.ppfx",
												"motion_blur.ppfx",
												"blur_more.ppfx",
												"saturate.ppfx",
												"edges.ppfx",
												"B&WTV.ppfx",
												"OldMovie.ppfx",
												"Fresh.ppfx",
												"Hatch.ppfx",
												"ColorHatch.ppfx",
												"RadialBlur.ppfx",
												"null.ppfx",
	                                         };
	
	
	int m_nCurrEffect = 0;
	/**
	 * Advances with wraparound and tries the replay effect. When the effect cannot be set, it
	 * recurses to the next entry.
	 */
	void CyclePPEffect()
	{
		if( ++m_nCurrEffect >= m_tPostProcess.length) m_nCurrEffect = 0;
		if( PPFXReplay( m_tPostProcess[m_nCurrEffect]))
		{
			ShowDbgMsg(m_tPostProcess[m_nCurrEffect]);			
		}
		else
			CyclePPEffect();
	}
	
	boolean m_bRespawns = true;	
	
	/**
	 * Flips the flag and applies it to every driver's car, then shows the new state as a debug
	 * message.
	 */
	void ToggleRespawns()
	{
		m_bRespawns = !m_bRespawns;
		ShowDbgMsg( m_bRespawns ? "respawns enabled" : " respawns disabled");

					
		for ( int i = 0; i < m_Race.m_aRaceDrivers.size(); i++)
		{
			RaceDriver driver = (RaceDriver)m_Race.m_aRaceDrivers.get(i);
			if (driver != null && driver.GetCar() != null)
			{
				driver.GetCar().m_bRespawnEnabled = m_bRespawns;
			}
		}
	}

	/**
	 * Effects are cleared before loading. Fields are read only when the chunk id matches the track
	 * module chunk, in the same order SGSaveChunk writes them: base data, race reference, seed,
	 * motion-blur flag. The loaded race is linked back to this module.
	 */
	public void SGLoadChunk(FileChunk cParentFC)
	{
        FileChunk.Log("[TrackModule.SGLoadChunk]\n");
        FXDeleteAll();

		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if(cFC.GetID() == EXRSGChunks._CHK_TRACKMODULE) 
		{
            super.SGLoadChunk(cFC);
            
			m_Race = (Race)cFC.LoadObjectRef();
			if( m_Race != null) m_Race.SetTrackModule( this);
			m_lRandomSeed = cFC.LoadLong();
			
			m_bDamageMotionBlur = cFC.LoadBool();
		}
		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cFCParent)
	{
        FileChunk.Log("[TrackModule.SGSaveChunk]\n");
        FileChunk cFC = NewChunk(EXRSGChunks._CHK_TRACKMODULE, cFCParent);
        super.SGSaveChunk( cFC);
		cFC.SaveObjectRef(m_Race);
		// Stores the seed returned by ResetRandomFromTime, so SGUpdate can restore the same seed
		// after a load.
		m_lRandomSeed = GameObject.ResetRandomFromTime();
		cFC.SaveLong( m_lRandomSeed);

		cFC.SaveBool( m_bDamageMotionBlur);
		
		cFC.delete();
	}

	/**
	 * After loading, restores the saved seed, hides the screenshot caption, and resets frame and
	 * physics timing. The first frame after a load therefore measures 0 instead of the time spent
	 * loading.
	 */
	public void SGUpdate()
	{
        super.SGUpdate();
        GameObject.ResetRandom( m_lRandomSeed);
        
        if( m_cScreenShotInfo != null) m_cScreenShotInfo.Hide();        
        
        m_fLastFrameTime = -1;
        ODE_SetCurrentTime(-1.f);
    }

	
    public void MovieCreateSubtitles()
    {
    }
    
    public void MovieDestroySubtitles()
    {
    }

	GameObject[] m_aMovieAnimals = null;

	/**
	 * Values for m_nPPFXMode, which UpdatePPFXMode switches on.
	 */
	public static final int _PPFX_MODE_MENU = 0;
	public static final int _PPFX_MODE_RACE = 1;
	public static final int _PPFX_MODE_REPLAY = 2;
	
	/**
	 * Collects this module's movie animals on the first movie only, then activates all of them
	 * before the base class plays the movie.
	 */
	public boolean PlayMovie( Movie cMovie)
	{
		if( m_aMovieAnimals == null)
			m_aMovieAnimals = GameObject.GetObjectsFromClassModule( "MovieAnimal", this);
	
		for( int i = 0; i < m_aMovieAnimals.length; i++)
			m_aMovieAnimals[i].ActivateOnModule();
		
		return super.PlayMovie( cMovie);
	}

	void Restart()
	{
		Restart( true);
	}
	
	/**
	 * Clears pause state and keeps the race info across RestartRaceLoadOnly by saving and
	 * reapplying it. Drivers restart and the timer resumes. Then either the pre-race menu opens,
	 * or the countdown starts and the pre-race exit runs at once. The HUD bonus is reset to 0.
	 */
	void Restart( boolean bShowPreRace)
	{
		m_bAlreadyPaused = false;
		m_bCanPause = true;		
		
		RaceInfo info = m_Race.GetRaceInfo();		
		
		GetReplayManager().RestartRaceLoadOnly();
		
		m_Race.SetRaceInfo( info);
		
		m_Race.RestartDrivers();
		
		TimerStart();

		if( bShowPreRace)
			ShowMenuPreRace();
		else
		{
			if( GetRace() != null) GetRace().StartCountingDown();
			BackFromMenuPreRace();
		}

		GetRace().GetHUD().SetCurrentBonus( 0);
	}
	
	/**
	 * Net restart, next race and next map all clear pause state, ask RaceNet to act, and reopen
	 * the pre-race menu. A non-RaceNet race is only logged as an error.
	 */
	void NetRestart()
	{
        if( m_Race instanceof RaceNet)
        {
        	RaceNet cRace = (RaceNet)m_Race;
            m_bAlreadyPaused = false;
            m_bCanPause = true;
            cRace.RestartRace();
            ShowMenuPreRace();
        }
        else
        {
            GameObject.CrashLogError("Race " + m_Race + " should be an instance of RaceNet");
        }        
	}

	void NetNextRace()
	{
        if( m_Race instanceof RaceNet)
        {
        	RaceNet cRace = (RaceNet)m_Race;
            m_bAlreadyPaused = false;
            m_bCanPause = true;
            cRace.NextRace();
            ShowMenuPreRace();
        }
        else
        {
            GameObject.CrashLogError("Race " + m_Race + " should be an instance of RaceNet");
        } 
	}

	void NetNextMap()
	{
        if( m_Race instanceof RaceNet)
        {
        	RaceNet cRace = (RaceNet)m_Race;
            m_bAlreadyPaused = false;
            m_bCanPause = true;
            cRace.NextMap();
            ShowMenuPreRace();
        }
        else
        {
            GameObject.CrashLogError("Race " + m_Race + " should be an instance of RaceNet");
        } 
	}

    /**
     * Shows the lower-cased file name for 5 s. Cancelling the pending hide restarts the 5 s for
     * back-to-back screenshots.
     */
    public void OnTakeScreenShot( String sFileName)
    {
		m_cScreenShotInfo.Show();
		m_cScreenShotInfo.DisplayText( new String( "screenshot: " + GameObject.TextToLowerCase( sFileName)));
		m_cScreenShotInfo.DisableCallMethod( "Hide");
		m_cScreenShotInfo.CallMethodIn( "Hide", 5.0f);
    }
    
	public void HideScreenShotInfo()
	{
		m_cScreenShotInfo.Hide();
	}

	
	/**
	 * Lays tapes at plus and minus 400 units, half the 800 road width, from the track centre, then
	 * reapplies the current object visibility ranges.
	 */
	void CreateTrackTapes()
	{		
		float fDefaultRoadWidth = 800.0f;		
		CreateTrackTapes( fDefaultRoadWidth/2.f);
		CreateTrackTapes( -fDefaultRoadWidth/2.f);
		
		SetObjectsVisibilityRange( GetObjectsVisibilityRangeBlend(), GetObjectsVisibilityRangeFade());
	}


	/**
	 * Walks the track points. Each segment is offset sideways by the signed distance, poles are
	 * stepped along it one tape length apart, and tapes join consecutive poles. Every third link
	 * is left without a tape: links 1 and 2 get tape, 3 does not, 4 and 5 do. Only a
	 * NormalRaceTracer is handled.
	 */
	void CreateTrackTapes( float fDistanceFromRoadCenter)
	{
		if( GetRace() == null || GetRace().GetRaceTracer() == null ||
			!(GetRace().GetRaceTracer() instanceof NormalRaceTracer))
		{
			return;
		}
	
		float fTapeLength = ODETape.GetLength();
		
		NormalRaceTracer cTracer = (NormalRaceTracer)GetRace().GetRaceTracer();
		TrackDescriptionNormal cTrackDesc = cTracer.m_cTrackDesc;		

		int iPointsNum = cTrackDesc.GetPointsNum();

		Vector vPos = new Vector( 0.f, 0.f, 0.f);
		Vector vLastPos = new Vector( 0.f, 0.f, 0.f);
		int cnt = 0;

		for( int i = 0; i < iPointsNum; i++)
		{
			Vector vPos1;
			Vector vPos2;
			Vector vTmpDir;

			vPos1 = cTrackDesc.GetPointPos(i);
			
			// The last point closes the loop to point 0 only when its next point is 0; otherwise
			// that segment is skipped.
			if( i+1 < iPointsNum)
			{
				vPos2 = cTrackDesc.GetPointPos(i+1);
			}else
			{
				if(cTrackDesc.GetNextPointNum(i) != 0) // in big maps there are points 
					continue;						   // in the middle of the track 
													   // with nextPoint=0, we omit this points
				vPos2 = cTrackDesc.GetPointPos(0);
			}

			vTmpDir = vPos2.Sub2(vPos1);
			vTmpDir.Normalize();				
			Vector vLeft = new Vector( vTmpDir);
			// vLeft is the direction crossed with Up, scaled by the signed distance. Subtracting
			// it shifts both endpoints, and a negative distance moves them to the opposite side.
			vLeft.Set( vLeft.Cross( Vector.Up));
			vLeft.Mul( fDistanceFromRoadCenter);
			
			vPos1.Sub( vLeft);
			vPos2.Sub( vLeft);

			// vPos is set only at the first point. Later segments continue stepping from where the
			// previous one stopped, so pole spacing carries across corners.
			if( i == 0)
				vPos.Set( vPos1);			
			Vector vDir = vPos2.Sub2( vPos);
			vDir.Normalize();
			vDir.Mul( fTapeLength);
			
			float fDot = 0.f;
			
			do
			{			
				CreateTapePole( vPos);
				// A zero vLastPos stands for no previous pole, so the very first pole gets no
				// tape.
				if( !vLastPos.IsZero()) 
				{
					cnt++;
					if( cnt % 3 != 0)
						CreateTape( vLastPos, vPos);
				}
				vLastPos.Set( vPos);
				vPos.Add( vDir);				
				// The loop stops once the step has reached or passed vPos2 along vDir. The
				// do-while places at least one pole per segment.
				fDot = vPos.Sub2( vPos2).Dot( vDir);

			} while( fDot < 0.f);
		}
	
	}


	/**
	 * The pole sits at terrain height, and its mesh is set before InitObject loads it.
	 */
	void CreateTapePole( Vector vPos)
	{
		ODETapePole cPole = (ODETapePole)CreateObjectNoInit( "ODETapePole");
		Vector vAlignToTerrainPos = new Vector( vPos);
		vAlignToTerrainPos.fY = cPole.TerrainHeight( vAlignToTerrainPos.fX, vAlignToTerrainPos.fZ);
		cPole.SetPosition( vAlignToTerrainPos);
		cPole.MeshName = "Data/Maps/Poland/OBJECTS/FencePerchPost_P.3DA";
		cPole.InitObject();
		cPole.ActivateOnModule();
	}
		
	/**
	 * Both ends sit at terrain height plus the tape's joint height. The up vector is built from
	 * the sideways vector and the tape direction, so it is perpendicular to the tape.
	 */
	void CreateTape(Vector vPos1, Vector vPos2 )
	{
		float fTapeJointYPos = ODETape.GetJointYPos();

		ODETape cTape = (ODETape)CreateObjectNoInit( "ODETape");
		
		Vector vTapePos1 = new Vector( vPos1);
		Vector vTapePos2 = new Vector( vPos2);

		vTapePos1.fY = cTape.TerrainHeight( vTapePos1.fX, vTapePos1.fZ);
		vTapePos2.fY = cTape.TerrainHeight( vTapePos2.fX, vTapePos2.fZ);
		
		vTapePos1.fY += fTapeJointYPos;
		vTapePos2.fY += fTapeJointYPos;
		
		Vector vDir = vTapePos2.Sub2( vTapePos1);
		vDir.Normalize();
		Vector vForward = vDir.Cross( Vector.Up);
		Vector vUp = vForward.Cross( vDir);
		cTape.FromUpForwardPos( vUp, vForward, vTapePos1);

		cTape.InitObject();
		cTape.ActivateOnModule();
	}	

	public void Show()
	{
		UnMuteAllSounds();
		Activate();
	}
	
	public void ShowAfterSaveReplay()
	{
		UnMuteAllSounds();
	}
	
	/**
	 * Mutes and stops the timer. ShowAfterSaveReplay unmutes only; it does not restart the timer.
	 */
	public void HideBeforeSaveReplay()
	{
		MuteAllSounds();
		TimerStop();
	}

	public void Hide()
	{ 		
		MuteAllSounds();
		Deactivate();
	}

	int m_nPPFXMode = _PPFX_MODE_MENU;
	String m_sPPFXReplay = null;
	
	public void PPFXMenu()
	{
		m_nPPFXMode = _PPFX_MODE_MENU;
		m_sPPFXReplay = null;
		UpdatePPFXMode();
	}
	
	public void PPFXRace()
	{
		m_nPPFXMode = _PPFX_MODE_RACE;
		m_sPPFXReplay = null;
		UpdatePPFXMode();
	}
	
	public boolean PPFXReplay(String sFXName)
	{
		m_nPPFXMode = _PPFX_MODE_REPLAY;
		m_sPPFXReplay = sFXName;
		return UpdatePPFXMode();
	}


	boolean bNoPPFX = false;
	boolean bNoPPFXEffect = false;
	
	/**
	 * Returns false only in replay mode, when the named effect cannot be set. With bNoPPFX it
	 * changes nothing and returns true. Menu and race modes fall back to the default effect when
	 * their own effect fails.
	 */
	public boolean UpdatePPFXMode()
	{
		if( bNoPPFX) return true;

		GameObject.PPSetRenderLoop( "RenderLoopFX");
		
		if( bNoPPFXEffect)
		{
			GameObject.PPSetSlotEffect( "slot", "null.ppfx");
			return true;
		}

		switch( m_nPPFXMode)
		{
			case _PPFX_MODE_MENU:
			{
				if( !GameObject.PPSetSlotEffect( "slot", "blur_more.ppfx"))
				{
					GameObject.PPSetSlotEffect( "slot", RallyGame.GetDefaultPPFX());
				}
				GameObject.LogR( "FX BLUR MORE !!! _PPFX_MODE_MENU");
				break;
			}

			case _PPFX_MODE_RACE:
			{
				// Damage blur uses the glow-and-blur combination when race glow is on, and plain
				// motion blur otherwise.
				if( m_bDamageMotionBlur)
				{
					if( RallyGame.IsRaceGlowEnabled())
					{
						if( !GameObject.PPSetSlotEffect( "slot", "ColorGlow&MotionBlur.ppfx"))
						{
							GameObject.PPSetSlotEffect( "slot", RallyGame.GetDefaultPPFX());
						}
					}
					else
					{
						if( !GameObject.PPSetSlotEffect( "slot", "motion_blur.ppfx"))
						{
							GameObject.PPSetSlotEffect( "slot", RallyGame.GetDefaultPPFX());
						}
					}
				}
				else
					GameObject.PPSetSlotEffect( "slot", RallyGame.GetDefaultPPFX());
				break;
			}

			case _PPFX_MODE_REPLAY:
			{
				if( m_sPPFXReplay == null)
				{
					GameObject.PPSetSlotEffect( "slot", RallyGame.GetDefaultPPFX());
					break;
				}
				return GameObject.PPSetSlotEffect( "slot", m_sPPFXReplay);
			}
		}

		return true;
	}

	/**
	 * A net module reads tape physics from the server settings of the current race; a local game
	 * uses the player's own setting.
	 */
	boolean IsTapesPhysicsEnabled()
	{
		boolean bNetModule = IsNetModule();
		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings( bNetModule);

		if( bNetModule)
			return GameLogic.GetCurRaceInfo().m_cServerSettings.m_bTapesPhysics;
		else
			return cSettings.bTapesPhysics;
	}

	boolean IsFXDustReduced()
	{
		if( IsNetModule())
			return GameLogic.GetCurRaceInfo().m_cServerSettings.m_bReduceFXDust;
		else
			return false;
	}

	boolean m_bDamageMotionBlur = false;
	
	/**
	 * Both toggles store the flag and reapply the effect; the flag matters only in race mode.
	 */
	void EnableMotionBlurInRace()
	{
		m_bDamageMotionBlur = true;
		UpdatePPFXMode();
	}

	void DisableMotionBlurInRace()
	{
		m_bDamageMotionBlur = false;
		UpdatePPFXMode();
	}

	public void TestRecordAVI()
	{
		RallyGame.cSingleton.AVIRecordingStateEnable("qqq.avi", 25f);
		RallyGame.cSingleton.StartAVIRecording();
	}
}
