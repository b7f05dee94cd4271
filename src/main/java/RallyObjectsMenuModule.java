/**
 * Runs the 3D menu scene. OnCreate sets up physics, a menu camera object, a transparent
 * full-screen foreground and a water and grid scene with default light and sun turned off.
 * OnActivate creates the player car and boss car display objects, adds a camera view aimed just
 * below the car, and reloads the active car's mesh hidden when no race track module is loaded.
 * BkgIn and BkgOut fade the foregrounds in or out, and OnBkgEffectAlphaEnd passes the end of a
 * fade on to both cars. OnDeactivate tears down the view and the cars, so methods that dereference
 * the cars need a preceding OnActivate.
 */
public class RallyObjectsMenuModule extends Module
{
	MenuCar3D m_cMenuCar3D = null;
	MenuCar3D m_cMenuCar3DBoss = null;
	MenuCamera m_Camera = null;
	/**
	 * Index of the registered camera view, or -1 when none exists; DeactivateMenuCamera checks for
	 * -1 before removing.
	 */
	int m_iView = -1;
	MenuBackground m_cHidingForeground = null;
	RallyUserInterface m_cOtherForeground = null;
	
	/**
	 * Static profiler ids shared by all instances; 0 means not yet registered, so each is added to
	 * the profiler on its first use only.
	 */
	static int PROFILE_OnActivate = 0;
	static int PROFILE_OnCreate = 0;
	
	MeshObject m_cCarPrecache = null;	

	public void OnCreate()
	{
		if (PROFILE_OnCreate == 0) PROFILE_OnCreate = ProfileAdd("Java","OnCreate");
		GameObject.LogR("RallyObjectsMenuModule.OnCreate...");
		ProfileBegin(PROFILE_OnCreate);
		RegisterKeyRequest();
		super.OnCreate();
		InitODE();
				
		m_Camera = (MenuCamera)CreateObject("MenuCamera");
		m_Camera.InitObject();
		CreateHidingForeground();
		
		
		GameObject.LogR("...RallyObjectsMenuModule.OnCreate in " + ProfileEnd(PROFILE_OnCreate));	   

        EnableDefaultLight(false);
        SkySunEnable(false);
        InitGrid( 10000.0f, 1000.0f, 10000.0f );
        InitWater("MenuWater.mat", new Vector(-5000.0f,0.0f,-5000.0f), new Vector(10000.0f, 0.0f, 10000.0f), 512 );
        FogSetColor( 0.0f, 0.0f, 0.0f );
        SetWaterObjectsLOD(0);    

		SetName("MenuModule");
	}

	/**
	 * Deletes both foregrounds but rebuilds only the hiding one and the camera view, and does
	 * neither in menu editor mode; the other foreground comes back on the next
	 * ShowOtherForeground.
	 */
	void OnChangeResolution()
    {
            RemoveHidingForeground();
            RemoveOtherForeground();
            if(!RallyGame.m_bMenuEditor)
            {
                    CreateHidingForeground();
                    ActivateMenuCamera();
            }
    }	
     
	void CreateHidingForeground()
    {
        m_cHidingForeground = (MenuBackground)CreateObject("MenuBackground");
        	m_cHidingForeground.m_sFile = "";
System.out.println("CreateHidingForeground.m_Background3DName XXXXXXXXXXXXXX "+RallyGame.m_Background3DName);
			m_cHidingForeground.Load(this, 0);
        // Starts fully transparent, so nothing is hidden until BkgIn fades it to 1.
        m_cHidingForeground.SetTextureAlpha(0.0f);
            m_cHidingForeground.SetName("GARAGE_BKG");
        m_cHidingForeground.ActivateOnModule();
        m_cHidingForeground.m_bInited = true;
	}
    
    void RemoveHidingForeground()
    {
            if(m_cHidingForeground != null)
            {
                    m_cHidingForeground.Remove();
                    m_cHidingForeground.delete();
                    m_cHidingForeground = null;
            }
    }
    
    void HideHidingForeground()
    {
            if(m_cHidingForeground != null)
            {
                    m_cHidingForeground.Hide();
            }
    }	
     
	/**
	 * Reuses the current UI object when its runtime class name matches the class for nUI,
	 * otherwise replaces it. Alpha is reset to 0 on every call, so the UI is invisible until a
	 * fade raises it.
	 */
	void ShowOtherForeground(int nUI)
    {
            String sClass = RallyMainMenuModule.GetUIClassName(nUI);
            // The reference is cleared after deletion, so the null check below creates the
            // replacement.
            if(m_cOtherForeground != null && !m_cOtherForeground.getClass().getName().equals(sClass))
            {
                    m_cOtherForeground.Remove();
                    m_cOtherForeground.delete();
                    m_cOtherForeground = null;
            }

            if(m_cOtherForeground == null)
            {
        	    m_cOtherForeground = (RallyUserInterface)CreateObject(sClass);
                    m_cOtherForeground.Load(this, 0);
            }
            m_cOtherForeground.SetTextureAlpha(0.0f);
            m_cOtherForeground.Show();
    }	
     
	void HideOtherForeground()
    {
            if(m_cOtherForeground != null)
            {
                    m_cOtherForeground.Hide();
            }
    }	
     
	void RemoveOtherForeground()
    {
            if(m_cOtherForeground != null)
            {
                    m_cOtherForeground.Remove();
                    m_cOtherForeground.delete();
                    m_cOtherForeground = null;
            }
    }	
     
    /**
     * Durations passed to SetEffectDestAlpha: fading in (0.3) is five times faster than fading out
     * (1.5).
     */
    float fBkgTimeIn = .3f;
    float fBkgTimeOut = 1.5f;
    
    /**
     * Requires m_cHidingForeground to exist. When a foreground already sits at the target alpha,
     * its alpha is nudged down by 0.001 so that current and target differ; for example a target of
     * 1.0 with alpha 1.0 starts the fade from 0.999.
     */
    void SetLocalForegroundDestAlpha(float fAlpha, float fTime)
    {
            m_cHidingForeground.Show();
            if(fAlpha == m_cHidingForeground.m_fTextureAlpha)
                    m_cHidingForeground.m_fTextureAlpha -= .001f;
            m_cHidingForeground.SetEffectDestAlpha(fAlpha, fTime);
            
            if(m_cOtherForeground != null)
            {
                if(fAlpha == m_cOtherForeground.m_fTextureAlpha)
                        m_cOtherForeground.m_fTextureAlpha -= .001f;
                m_cOtherForeground.SetEffectDestAlpha(fAlpha, fTime);
            }
    }
    
    void BkgIn()
    {
            SetLocalForegroundDestAlpha(1.0f, fBkgTimeIn);
    }
    
    void BkgOut()
    {
            SetLocalForegroundDestAlpha(0.0f, fBkgTimeOut);
    }
	

    void OnActivate() 
	{
		if (PROFILE_OnActivate == 0) PROFILE_OnActivate = ProfileAdd("Java","OnActivate");

		GameObject.LogR("RallyObjectsMenuModule.OnActivate...");
		ProfileBegin(PROFILE_OnActivate);
		CreateMenuCamera();
        RegisterKeyRequest();
        TimerStart();
        // The car is only precached when there is no current race or that race has no track module
        // loaded.
        if(RallyGame.s_cCurrentRace==null || RallyGame.s_cCurrentRace.GetTrackModule() == null)
            PrecacheActiveCar();
		GameObject.LogR("...RallyObjectsMenuModule.OnActivate in " + ProfileEnd(PROFILE_OnActivate));
    }	
     
    void PrecacheActiveCar()
    {
        // Skipped when there is no player, or when a race is queued to start.
        if(RallyGame.ms_CurrentPlayer!=null && RallyGame.m_sRaceToStart == null)
        {
            CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
            if(cCarInfo != null)
            {
                if(m_cMenuCar3D != null)
                    m_cMenuCar3D.ReloadMesh(cCarInfo, null, null);
                HideCar();
            }
        }
        
    }	
     
    void RemovePrecachedCar()
    {
        RemoveCar();
    }	
     
    /**
     * Hides rather than deletes the hiding foreground, so it survives reactivation; the camera
     * view, both cars and key registration are released.
     */
    void OnDeactivate() 
	{
      	HideHidingForeground();
		RemoveMenuCamera();
        UnregisterKeyRequest();
        RemovePrecachedCar();
        RemoveBossCar();
    }	
     
    void ShowCar()
    {
            if(m_cMenuCar3D != null)
                    m_cMenuCar3D.Show();
    }	
     
    void HideCar()
    {
            if(m_cMenuCar3D != null)
            {
                    m_cMenuCar3D.Hide();
            }
    }	
     
    /**
     * Unloads the mesh by reloading with null but keeps the car object and its control
     * registration.
     */
    void RemoveCar()
    {
            if(m_cMenuCar3D != null)
            {
                    m_cMenuCar3D.ReloadMesh(null, null, null);
            }
    }	
     
    void ShowBossCar()
    {
            if(m_cMenuCar3DBoss != null)
                    m_cMenuCar3DBoss.Show();
    }	
     
    void HideBossCar()
    {
            if(m_cMenuCar3DBoss != null)
                    m_cMenuCar3DBoss.Hide();
    }	
     
    void RemoveBossCar() 
    {
            if(m_cMenuCar3DBoss != null)
                    m_cMenuCar3DBoss.ReloadMesh(null, null, null);
    }	
     
	public void InitModule()
	{
		GameObject.LogLine("Init menu module");
	}

	/**
	 * Drops any existing view first so repeated calls never leave more than one view. The new view
	 * covers the full screen, from 0,0 to 1,1, with water rendering and underwater effects turned
	 * off.
	 */
	void ActivateMenuCamera()
	{
		GameObject.LogLine("Activate menu camera");
		DeactivateMenuCamera();
		m_iView = AddView("MenuCameraView", m_Camera, 0.0f, 0.0f, 1.0f, 1.0f);
        ViewRenderWater( m_iView, false );
        ForceClearViewIndependent( m_iView, false, true );
        EnableViewUnderwaterEffects( m_iView, false );
		ActivateView(m_iView);
	}

	void DeactivateMenuCamera()
	{
		if(m_iView != -1)
		{
			DeactivateView(m_iView);
			RemoveView(m_iView);
			m_iView = -1;
		}
	}
	
	/**
	 * Car objects are created and registered only when missing. The camera sits 200 units above
	 * the water level at the origin and looks at a point 55 below the car; for example a car at y
	 * = 100 gives an observed y of 45.
	 */
	void CreateMenuCamera()
	{
            if(m_cMenuCar3D == null)
            {
                    m_cMenuCar3D = (MenuCar3D)CreateObject("MenuCar3D");
                    AddControlObject(m_cMenuCar3D);
            }
            
            if(m_cMenuCar3DBoss == null)
            {
                    m_cMenuCar3DBoss = (MenuCar3D)CreateObject("MenuCar3DBoss");
                    AddControlObject(m_cMenuCar3DBoss);
            }

            ActivateMenuCamera();
            m_Camera.SetObservationPos(new Vector(0.0f, GetWaterLevel() + 200.0f, 0.0f));
          Vector vVect = m_cMenuCar3D.GetPosition();
          vVect.fY -= 55.0f;
          m_Camera.SetObserved(vVect);
	}

	/**
	 * Removes the view and then unregisters, deletes and clears each car, so the next
	 * CreateMenuCamera builds fresh car objects.
	 */
	void RemoveMenuCamera()
	{
		DeactivateMenuCamera();
		if(m_cMenuCar3D != null)
		{
                    RemoveControlObject(m_cMenuCar3D);
			m_cMenuCar3D.delete();
			m_cMenuCar3D = null;
		}
		if(m_cMenuCar3DBoss != null)
		{
                    RemoveControlObject(m_cMenuCar3DBoss);
			m_cMenuCar3DBoss.delete();
			m_cMenuCar3DBoss = null;
		}
	}
	
    public void OnDestroy()
    {
        GameObject.CrashLogError("RallyObjectsMenuModule::OnDestroy");
    }
      
    /**
     * Pushes the other foreground, if any, to the bottom of the draw order and then the hiding
     * foreground, which must exist.
     */
    void ShowUI(int nUI)
    {
            if(m_cOtherForeground != null)
                    m_cOtherForeground.MoveBottom();
            m_cHidingForeground.MoveBottom();
    }
    /**
     * Dereferences both car objects, so it must only arrive between OnActivate and OnDeactivate.
     */
    void OnBkgEffectAlphaEnd( float fAlpha )
    {
        m_cMenuCar3D.OnBkgEffectAlphaEnd( fAlpha );
        m_cMenuCar3DBoss.OnBkgEffectAlphaEnd( fAlpha );
    }
}
