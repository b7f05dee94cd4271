/*
 * Runs a quick-race screen that picks a random track and a random car from the player's additional
 * championship and garage files. It shows the race details and the car's stats with part bonuses,
 * and starts a single race on request. Show loads both lists, makes a pick and fills the labels
 * and sliders, then defers ShowCar to frame end so the 3D car is reloaded with the active car. The
 * track index is a static field that both UpdateInfo and OnNext read, so OnNext starts the race
 * last displayed. Back and Escape both save the profile and return to the solo race screen.
 */
import java.util.ArrayList;

public class MenuQuickRace extends RallyUserInterface
{
	/**
	 * These are the command codes that TranslateIdToInt returns. The tutorial reset button uses
	 * the bare value 221 in both places, so the two must change together.
	 */
	static final int ID_BACK		= 123;
    static final int ID_NEXT		= 124;
    static final int ID_GENERATE	= 125;	
    
    static final String STR_ID_BACK		= "ID_BACK";
    static final String STR_ID_NEXT		= "ID_NEXT";
    static final String STR_ID_GENERATE	= "ID_GENERATE";	
    
    static int m_nSelectedRegion = 1;
	
    /**
     * These are static, so the loaded lists and generated indices carry across instances and
     * between Show calls until they are reloaded.
     */
    static java.util.Vector ms_vCareerCars = null;
    static java.util.Vector ms_vAvailableRaces = null;
    
    static int	m_nGeneratedTrack = -1;
    static int	m_nGeneratedCar = -1;
    
    UICarParamsSlider m_cSpeedParamSlider = null;
	UICarParamsSlider m_cAccellerateParamSlider = null;
	UICarParamsSlider m_cDrivenParamSlider = null;
	UICarParamsSlider m_cDurabilityParamSlider = null;
	UICarParamsSlider m_cStabilityParamSlider = null;
	
    MenuQuickRace()
    {
        m_sFile = "data\\menu\\scr\\QuickRace.scr";
        m_BkgName = "data\\menu\\scr\\Back_QuickRace.scr";
    }
    
    public void OnCreate()
    {
        super.OnCreate();
    }
    
    public void OnInit()
    {
        super.OnInit();
        
        m_bUseCoolSprites = true;
        m_bUseSpark = false;
        m_bUseDigit = false;
        m_bUseMeter = false;
        
        m_cSpeedParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_1");
        m_cAccellerateParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_2");
        m_cDrivenParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_3");
        m_cDurabilityParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_4");
        m_cStabilityParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_5");
        
        // The cap of 100 matches the clamp on the label text in UpdateInfo, but the slider values
        // themselves are set without a clamp.
        m_cSpeedParamSlider.SetMaxValue(100);
        m_cAccellerateParamSlider.SetMaxValue(100);
        m_cDrivenParamSlider.SetMaxValue(100);
        m_cDurabilityParamSlider.SetMaxValue(100);
        m_cStabilityParamSlider.SetMaxValue(100);
    }
    
    public void Show(Object cData)
    {
        super.Show( cData );
    }
    
    public void Show()
    {
    	// Order matters here. Both lists must be loaded before GenerateRace indexes them, and a
    	// pick must exist before UpdateInfo reads the track and the active car.
    	LoadCareerCars();
		LoadCareerTracks();
		GenerateRace();
    	
    	UpdateInfo();
    	
        ProcessVisScript("data/logiccommon/MenuVis/MenuQuickRace.vis");
        
        CallOnFrameEnd("ShowCar");
        super.Show();
        
        TryPlayMusic();
    }
    
    void OnUICommand( UIWindow cSender, int nCommand )
    {
        super.OnUICommand( cSender, nCommand );
        
        // Command 1 is only logged as a double click. Command 0 is dispatched by button ID, and an
        // unknown ID maps to -1, matches no case and is only logged.
        if (nCommand == 1)
        {   
            GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
        }
        
        if (nCommand == 0)
        {
            int nID = -1;
            System.out.println("Command = " + cSender.m_sId);
            nID = this.TranslateIdToInt(cSender.m_sId);
            
            switch (nID)
            {
	            case ID_BACK:
	            	OnBack();
	            	break;	
            	case 221:
					OnTutorialReset( this.getClass().getName() );
					break;					
				case ID_NEXT:
					TryStopMusic();
					OnNext();
					break;	
				case ID_GENERATE:
					// Rerolls both track and car and refreshes the labels. If UpdateInfo reaches
					// its end it also queues ShowCar, so the 3D car follows the new pick.
					GenerateRace();
					UpdateInfo();
					break;
			}
            
            GameObject.LogLine("-i--  Click -----" + cSender.m_sId);
        }       
    }    
    
    void LoadCareerTracks()
	{
    	ms_vAvailableRaces = RallyGame.ms_CurrentPlayer.LoadAdditionalChampFile();
	}
    
    void LoadCareerCars()
    {
    	ms_vCareerCars = RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();
    }
    
    void GenerateRace()
    {
    		// Each call picks a fresh random index into each list and makes the chosen car the
    		// garage's active car. Everything after this reads the car through GetActiveCar, not
    		// through m_nGeneratedCar.
    		m_nGeneratedTrack = Randomizer.GetRandom(0, ms_vAvailableRaces.size() - 1);
	    	m_nGeneratedCar = Randomizer.GetRandom(0, ms_vCareerCars.size() - 1);
	    	RallyGame.ms_CurrentPlayer.m_Garage.SetActiveCar( m_nGeneratedCar );
    }
	    
    void UpdateInfo()
	{	        	
		// Each missing piece below ends the method early, which also skips the ShowCar request at
		// its end.
		if(ms_vAvailableRaces.size() < 1)
			return;			
		
		ChampTrack track = (ChampTrack)ms_vAvailableRaces.get(m_nGeneratedTrack);
		if(track == null)
			return;		
		
		RaceInfo cRace = RallyGame.GetGameLogic().FindRace( track.m_sRaceID );	
		if(cRace == null)
			return;
		
		UIStatic txtRaceType = (UIStatic)GetElem("ID_RACE_TYPE");
		if (txtRaceType == null)
			return;
		txtRaceType.SetText( MenuRegionBase.GetNameByRaceType(cRace.m_sRaceUAZType) );
		
		UIStatic txtRaceName = (UIStatic)GetElem("ID_RACE_NAME");
		if (txtRaceName == null)
			return;
		txtRaceName.SetText( cRace.m_sRaceName );
		
		UIStatic txtRaceLength = (UIStatic)this.GetElem("ID_RACE_LENGTH");
		if (txtRaceLength == null)
			return;
		txtRaceLength.SetText( "" + cRace.m_fLapLength );
		
		UIStatic txtRaceLaps = (UIStatic)this.GetElem("ID_RACE_LAPS");
		if (txtRaceLaps == null)
			return;
		txtRaceLaps.SetText( "" + cRace.m_nLapsCount );
		
		UIStatic txtCar = (UIStatic)this.GetElem("ID_CAR");
		if (txtCar == null)
			return;
		
		CarInfo carInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		if (carInfo != null)
			txtCar.SetText( carInfo.GetName() );
		
		
		
		CarInfo cCar = carInfo;
		if(cCar != null)
		{		  	
		  	//set car params into sliders
		  	int nSpeed =  cCar.GetCarParam_SpeedBase();              
		  	
		  	nSpeed =  cCar.GetCarParam_SpeedBase();		  		
		  	
			int nAccellerate = cCar.GetCarParam_AccelerateBase();
		  	nAccellerate = cCar.GetCarParam_AccelerateBase();
		  	
			int nDriven = cCar.GetCarParam_DrivenBase();
		  	nDriven = cCar.GetCarParam_DrivenBase();			  	  	
		  	
			int nDurability = cCar.GetCarParam_DurabilityBase();
		  	nDurability = cCar.GetCarParam_DurabilityBase();
		  	
			int nStability = cCar.GetCarParam_StabilityBase();
		  	nStability = cCar.GetCarParam_StabilityBase();
		  	
			// Bonuses are percentages of these values, while the running totals start from the
			// values read just above.
			int nSpeedBase =  cCar.GetCarParam_Speed();              
		  		
			int nAccellerateBase = cCar.GetCarParam_Accelerate();	  
			int nDrivenBase = cCar.GetCarParam_DrivenBase();
			int nDurabilityBase = cCar.GetCarParam_DurabilityBase();
			int nStabilityBase = cCar.GetCarParam_Stability();
			
			int nSpeedAdd = 0;
   		  	int nAccellerateAdd = 0;
   		  	int nDrivenAdd = 0;
   		  	int nDurabilityAdd = 0;
   		  	int nStabilityAdd = 0;
		  	
		  	
			//расчитываем бонусы
			java.util.ArrayList aMounted = cCar.GetMountedPartsList();
			if(aMounted.size() > 0)
			{
				CarPart cCarPart = null;
				// Each part adds a truncated percentage of the same unchanged value, so bonuses
				// add up rather than compound. For example, a value of 80 with parts at 10 and 5
				// gives 8 + 4 = 12, and a value of 30 at 5 gives (int)1.5 = 1. A null entry stops
				// the loop and skips the rest of the parts.
				for(int j = 0; j<aMounted.size(); j++)
				{
					cCarPart = (CarPart)aMounted.get(j);
					if(cCarPart == null)
						break;

					nSpeedAdd = (int)(nSpeedBase * cCarPart.GetCarParam_SpeedAdd() / 100.0f);	
			  		nAccellerateAdd = (int)(nAccellerateBase * cCarPart.GetCarParam_AccelerateAdd() / 100.0f);
			  		nDrivenAdd = (int)(nDrivenBase * cCarPart.GetCarParam_DrivenAdd() / 100.0f);
			  		nDurabilityAdd = (int)(nDurabilityBase * cCarPart.GetCarParam_DurabilityAdd() / 100.0f);
					nStabilityAdd = (int)(nStabilityBase * cCarPart.GetCarParam_StabilityAdd() / 100.0f);	

					nSpeed += nSpeedAdd;
					nAccellerate += nAccellerateAdd;
					nDriven += nDrivenAdd;
					nDurability += nDurabilityAdd;
			  		nStability += nStabilityAdd;
				}
			}//if(aMounted.size() > 0)
			
			// The sliders get the full totals, which can go above their maximum of 100. Only the
			// label text below is clamped, so a total of 112 reads 100 / 100.
			m_cSpeedParamSlider.SetValue( nSpeed );
			m_cAccellerateParamSlider.SetValue( nAccellerate );
			m_cDrivenParamSlider.SetValue( nDriven );
			m_cDurabilityParamSlider.SetValue( nDurability );
			m_cStabilityParamSlider.SetValue( nStability );
			
			m_cSpeedParamSlider.SetSelectValue( nSpeed );
			m_cAccellerateParamSlider.SetSelectValue( nAccellerate );
			m_cDrivenParamSlider.SetSelectValue( nDriven );
			m_cDurabilityParamSlider.SetSelectValue( nDurability );
			m_cStabilityParamSlider.SetSelectValue( nStability );
			
			UIStatic txtSliderLabel1 = (UIStatic)GetElem( "ID_SLIDER_LABEL_1" );
			UIStatic txtSliderLabel2 = (UIStatic)GetElem( "ID_SLIDER_LABEL_2" );
			UIStatic txtSliderLabel3 = (UIStatic)GetElem( "ID_SLIDER_LABEL_3" );
			UIStatic txtSliderLabel4 = (UIStatic)GetElem( "ID_SLIDER_LABEL_4" );
			UIStatic txtSliderLabel5 = (UIStatic)GetElem( "ID_SLIDER_LABEL_5" );
			
			// If any label is missing, the method returns before the ShowCar request, although the
			// sliders are already updated.
			if ( txtSliderLabel1 == null ||
				 txtSliderLabel2 == null ||
				 txtSliderLabel3 == null ||
				 txtSliderLabel4 == null ||
				 txtSliderLabel5 == null )
				return;
			
			// clamp displayed values to the slider maximum
			nSpeed = (nSpeed > 100) ? 100 : nSpeed;
			nAccellerate = (nAccellerate > 100) ? 100 : nAccellerate;
			nDriven = (nDriven > 100) ? 100 : nDriven;
			nDurability = (nDurability > 100) ? 100 : nDurability;
			nStability = (nStability > 100) ? 100 : nStability;
			
			txtSliderLabel1.SetText( nSpeed + " / 100" );
			txtSliderLabel2.SetText( nAccellerate + " / 100" );
			txtSliderLabel3.SetText( nDriven + " / 100" );
			txtSliderLabel4.SetText( nDurability + " / 100" );
			txtSliderLabel5.SetText( nStability + " / 100" );
			
		}
		CallOnFrameEnd( "ShowCar" );
	}
    
    public void ShowCar()
	{
		CarInfo cCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		
		// The car is reloaded and shown only when the menu module has a 3D car view.
		if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh( cCar, null, this );
			RallyGame.s_cMenuModule.ShowCar();
		}
	}
    
    void RemoveCarMesh()
    {
    	if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
    	{	      
    		RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh( null, null, this );
    	}
    }
    
    void OnNext()
    {
    	// Repeats the UpdateInfo lookups so the race started is the one last shown. Any failure
    	// returns before the loading screen appears.
    	if(ms_vAvailableRaces.size() < 1)
    		return;
    	
    	ChampTrack track = (ChampTrack)ms_vAvailableRaces.get(m_nGeneratedTrack);
		if(track == null)
			return;
			
		RaceInfo cRace = RallyGame.GetGameLogic().FindRace(track.m_sRaceID);
		if(cRace == null)
			return;
			
		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_LOADING );
        
        GameLogic.SetCurRaceInfo(cRace);
        
        ((RallyUILoading)((RallyMainMenuModule)GetModule()).GetCurrentUI()).OnLoadingProgress( 0.0f );
    	// Draws a frame right away so the loading screen at 0 appears before the setup and race
    	// start below.
    	ForceRender();
        
        // pack selected car into race
        CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
        
        // The race is rebuilt with one human driver in the active car, named after the current
        // player, and the profile is saved before the race begins.
        cRace.ClearDrivers();
        
        DriverInfo cDrv = cRace.AddDriverHuman(cCarInfo);
        cDrv.m_sName = new String( RallyGame.ms_CurrentPlayer.GetName() );
        RallyGame.SavePlayerProfile();
        
        // The menu car view is reloaded with no car and the precache is flushed before the race
        // runs.
        RemoveCarMesh();
        
        // perform cleanup
        Precache.Flush();
        
        // run single race
        RallyGame.ExecuteRaceSingle(cRace, -1);
    }
       
    void OnKeyEscape()
    {
        Close();
    }
    
    void OnBack()
    {
    	Close();
    }
    
    void Close()
    {
    	// Back and Escape both come here, so the profile is saved on either path before the switch
    	// to the solo race screen.
    	RallyGame.SavePlayerProfile();
    	((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_SOLO_RACE );
    }
    
    //поддержка парсинга многомерного интефейса
	void LoadUIElem(String sId, ParseKeyword root)
	{
		// The 3D car element belongs to the shared menu module, not this window, so its parameters
		// are parsed there. Every other ID must already exist as an element here, which is loaded
		// and then initialized again.
		if(sId.equals("ID_CAR3D"))	//заменить на константы
		{
			MenuCar3D cMenu = RallyGame.s_cMenuModule.m_cMenuCar3D;
			if(cMenu == null)
			{
				GameObject.CrashLogError("MenuTuneShot.LoadUIElem - no MenuCar3D");
				return;
			}

			cMenu.ParseCarParams(sId, root);
		}
		else
		{
			UIWindow cWnd = GetElem(sId);
			cWnd.Load(root);
			cWnd.OnInit();
		}
	}    
    
    /**
     * Maps button string IDs to the codes that OnUICommand switches on. Any other ID gives -1.
     */
    int TranslateIdToInt(String sID)
    {
    	if (sID.equals(STR_ID_BACK))			return ID_BACK;
        if (sID.equals(STR_ID_NEXT))			return ID_NEXT;
        if (sID.equals(STR_ID_GENERATE))		return ID_GENERATE;
        if (sID.equals("ID_TUTORIAL_RESET"))	return 221;
        
        return -1;
    }
}
