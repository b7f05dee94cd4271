
/**
 * Runs the pre-race screen, whose layout comes from a script file. On Show it fills the race
 * description, the prize text and the driver list from the current race info, then sets focus and
 * the setup button's state, and may raise a track error dialog. Button clicks arrive as string
 * ids, are mapped to integer commands, and start the race, open car setup or abandon the race.
 * Dialog answers return through OnYesFromDlg, keyed by the number passed to YesNoDialog. The
 * driver list is drawn in three steps: OnPreShowRacingDrivers fills two fields, ShowRacingDrivers
 * reads them and OnPostShowRacingDrivers clears them, which lets a subclass reorder drivers in
 * between.
 */
public class MenuPreRace extends RallyUserInterface
{



	/**
	 * Integer commands that TranslateIdToInt maps button ids to; the arcade subclass adds 1200 for
	 * its own button.
	 */
	static	final int	ID_START 						= 1100;
	static	final int	ID_EXIT 						= 1101;
	static	final int	ID_SETUP_CAR 					= 1102;



	MenuPreRace()
	{
		m_sFile				= "data\\menu\\scr\\PreRace.scr";
	}

	/**
	 * Row list of drivers, looked up in OnInit; ShowRacingDrivers needs OnInit to have run first.
	 */
	UIListBox m_cPlayers = null;
	boolean	  m_bShowRealism = false;

	public void OnInit()
	{
		// Cleared before the base OnInit runs, so that call already sees the background turned
		// off.
		m_bShowBackground = false;
		super.OnInit();

		m_cPlayers = (UIListBox)GetElem("ID_LIST_PLAYERS");

	}


	/**
	 * Unknown ids give -1, which matches no case in OnUICommand, so the click is ignored;
	 * subclasses check their own ids and then fall back to this.
	 */
	int TranslateIdToInt(String sId)
	{
		int nID = -1;
		
		if(sId .equals("ID_START"))
			return ID_START;
		else if(sId .equals("ID_EXIT"))
			return ID_EXIT;
		else if(sId .equals("ID_SETUP_CAR"))
			return ID_SETUP_CAR;
		return nID;
	}

	/**
	 * The base handling runs first and only command 0 is acted on. Start runs at once, while exit
	 * and car setup are deferred by method name to the end of the frame.
	 */
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);

		if(nCommand == 0)
		{

			int 			nID 		= TranslateIdToInt(cSender.m_sId);
			
			switch(nID)
			{
				case ID_START:
					TryStopMusic();
					OnStart();
					break;
					
				case ID_EXIT:
					CallOnFrameEnd("OnButtonExit");
					break;

				case ID_SETUP_CAR:
					TryStopMusic();
					CallOnFrameEnd("OnSetupCar");
					break;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// ONSTART
	///////////////////////////////////////////////////////////////////////////////////////
	
	void OnStart()
	{
		// Unsuitable tyres raise dialog 16; OK leads through OnYesFromDlg case 16 to Start, while
		// Cancel leaves the menu open.
		if(!AreCarTyresOK())
		{
			YesNoDialog(16, 
						   "&WrongTyresWarningTitle&",
						   "&WrongTyresWarningQuestion&",
						   "&MenuOK&",
						   "&MenuCancel&",
						   null, 
						   true,
						   "ID_NO");
						   
		} 
		else	
		{
			Start();
		}
	
	}
	
	void Start()
	{
		StartAfterFadeOut();
	}


	/**
	 * Stops music and hides the menu, then starts the race countdown before handing control back
	 * to the track module.
	 */
	void StartAfterFadeOut()
	{
		TryStopMusic();
		
		Hide();
			
		TrackModule cModule = RallyGame.GetCurrentTrackModule();
			
		// With no track module there is nothing to return to, so the screen only fades back in.
		if(cModule == null)
		{
			GetFadeOutWnd().StartFadeIn(null, null);
			return;
		}
		
		if(cModule .GetRace() != null)
		{
			cModule .GetRace().StartCountingDown();// + Fade In of TrackModule
		}
		
		cModule.BackFromMenuPreRace();
	}

	// Function checks if tyre types match road surface types
	boolean AreCarTyresOK()
	{
		// Any of these cases means there is nothing to check, so no warning is shown; the null
		// test on s_cCurrentRace must come first because the later tests call through it.
		if (    RallyGame.s_cCurrentRace == null
			 || RallyGame.s_cCurrentRace.GetRaceTracer() == null
			 ||	RallyGame.GetGameLogic().IsCurrentRaceATestDrive()
			 || RallyGame.s_cCurrentRace.GetHumanDriver() == null)
			 
		{ // No races yet
			return true; 
		}
		 
		  
		CarInRace car = RallyGame.s_cCurrentRace.GetHumanDriver().GetCar();
		if(car == null)	
			return true;
	    	
		// Only a tyre id that resolves to a Tyres part is checked; a null id or a part of another
		// type counts as OK.
		String sTyres = car.m_CarInfo.m_sTyresID;
		  
		if(sTyres != null)	
		{
			ICarPart cTyres= RallyGame.GetGameLogic().FindPart(sTyres);
			
			if((cTyres instanceof Tyres ) == false)
				return true;
			
			// The verdict comes from the race tracer, given the tyres' type number.
			return RallyGame.s_cCurrentRace.GetRaceTracer().AreTyresSuitableForTheRace( ((Tyres)cTyres).m_nType);
		}
		  
		return true; 
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// ONSETUPCAR
	///////////////////////////////////////////////////////////////////////////////////////
	
	void OnSetupCar()
	{
		MenuCarSetup 	cMenu;
       
	    // Hands the human driver's in-race car info to the setup menu and marks it as opened
	    // pre-race before showing it. This needs a current race with a human driver and a car.
	    cMenu = (MenuCarSetup)(RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_CAR_SETUP));
       
		RallyGame.s_cCurrentRace.GetHumanDriver();
        cMenu.SetInRaceCarInfo(RallyGame.s_cCurrentRace.GetHumanDriver().GetCar().m_CarInfo);
	    MenuCarSetup.ms_bPreRace = true;
     
	    RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_CAR_SETUP);
	
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////
	// ONQUIT
	///////////////////////////////////////////////////////////////////////////////////////
	
	void OnButtonExit()
	{
			OnExit();
	}
	
	void OnExit()
	{
		TryStopMusic();

		// Ends the race as abandoned once the music is stopped.
		RallyGame.RaceFinishedAbandoned();
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// SHOW
	///////////////////////////////////////////////////////////////////////////////////////

	public void Show()
	{
		// check if setup car is available
		CheckCarSetupAvailability();
		
		// ShowPart1 fills the texts and starts the music; ShowPart2 draws the driver list and then
		// runs the base Show.
		ShowPart1();
		ShowPart2();

		UIMenuButton cStart = (UIMenuButton)GetElem("ID_START");

		if(cStart != null)
			cStart .SetFocus(true);

		// The setup button is enabled only while the player's garage has an active car.
		if (RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar() == null)
			((UIButton)GetElem("ID_SETUP_CAR")).SetDisabled(true);
		else
			((UIButton)GetElem("ID_SETUP_CAR")).SetDisabled(false);
			
		// Show Error Description Message 
		TrackDescriptionErrorHandler();	
	}
	
	void TrackDescriptionErrorHandler()
	{
			if(RallyGame.GetCurrentTrackModule() != null)
			{
				// A missing race or tracer reports no error; only the two known
				// tracer types report an error, and 0 means none.
				Race cRace = RallyGame.GetCurrentTrackModule().GetRace();
				IRaceTracer cTracer = (cRace != null) ? cRace.GetRaceTracer() : null;
			
				int nError = 0;
				
				if(cTracer instanceof NormalRaceTracer)
					nError = ((NormalRaceTracer)cTracer).m_nError;
				if(cTracer instanceof FreestyleRaceTracer)
					nError = ((FreestyleRaceTracer)cTracer).m_nError;
					
				if(nError != 0)
				{
					// A nonzero code shows dialog 2 with TrackDescription's text for that code;
					// confirming it leads to ShowButtons.
					String sText = TrackDescription.GetErrorInfo( nError );

					YesNoDialog(2, 
         	 		            "track description error",
     					        sText, 
         	 		            null, 
	           		            null, 
         						null, 
         						false,
 	        					null);
				}			
		}
	}
			
		
	
	/**
	 * Acts only once the menu is initialised and RallyGame.s_bE3Demo is set. It disables car setup
	 * when the track module reports that the menu car differs from the race car.
	 */
	void CheckCarSetupAvailability()
	{
		if(m_bInited && RallyGame.s_bE3Demo)
		{
	        if  
			(
	        	!RallyGame.GetCurrentTrackModule().IsCarInMenuSameAsInRace()
	     	)
	     	{
	    	  	((UIButton)GetElem("ID_SETUP_CAR")).SetDisabled(true);
	    	}
	    	else
	    	{
  		    	((UIButton)GetElem("ID_SETUP_CAR")).SetDisabled(false);
	    	}
			return;
		}
	}	
	
	
	
	/**
	 * Lets callers run the base Show directly, skipping this class's text and list filling.
	 */
	void SuperShow()
	{
		super.Show();
	}
	
	void ShowPart1()
	{
		RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();
		
		TryPlayMusic();

		UIStatic txtDescription 	= (UIStatic)GetElem("ID_DESCRIPTION_TXT");
		
		if(txtDescription != null)
			txtDescription .SetText(cRaceInfo.m_sRaceName +
									
									("\n\n&MenuArcadeGameType&: " + MenuRegionBase.GetNameByRaceType(cRaceInfo.m_sRaceUAZType))	);
		UIStatic txtDescription2 	= (UIStatic)GetElem("ID_DESCRIPTION_TXT_2");
		
		if(txtDescription2 != null)
			  txtDescription2.SetText("");
		UIStatic txtPrize			= (UIStatic)GetElem("ID_PRIZE");
		
		int n3Place = cRaceInfo.m_n3rdPrize;
		int n2Place = cRaceInfo.m_n2ndPrize;
		int n1Place = cRaceInfo.m_nWinPrize;
		
		// With more than two drivers, the prize lines also carry times. It takes the result times
		// of the first three non-human drivers in list order and sorts them ascending, so the
		// fastest is paired with first prize. Slots that are not filled stay 0.
		if(cRaceInfo .GetDriversCount() > 2)
		{
		    float fDriverTimes[] = {0,0,0};
		    
		    int nTimesAdded = 0;
		    
		    DriverInfo 	cHumanDriver = 
		        (RallyGame.s_cCurrentRace != null && RallyGame.s_cCurrentRace.GetHumanDriver() != null) ? 
		        RallyGame.s_cCurrentRace.GetHumanDriver().GetDriverInfo() :
		    	null;
		    
			// collect the result times of the first three rivals
			for(int i = 0; i < cRaceInfo .GetDriversCount(); i++)
			{
				DriverInfo 	cDriverInfo = cRaceInfo.GetDriver(i);
				
				if(cDriverInfo != cHumanDriver && RallyGame.s_cCurrentRace != null)
				{
					RaceDriver 	cDriver = RallyGame.s_cCurrentRace.GetDriver(cDriverInfo);
					if(nTimesAdded < 3)
					{
					    fDriverTimes[nTimesAdded] = cDriver.GetResultTime();
					    nTimesAdded++;
					}
				}
			}
			
				// sort the times in ascending order
				float fTemp = 0;
			    // Bubble sort over the three slots, repeated until a pass makes no swap. For
			    // example, {95, 80, 102}: the first pass swaps at index 0 to give {80, 95, 102},
			    // and the second pass swaps nothing, so the loop stops.
			    boolean bChange = true;
			    
			    while(bChange)
			    {
			        bChange = false;
			    				        
			        for(int i = 0; i < 2; i++)
			        {
			            if (fDriverTimes[i]>fDriverTimes[i+1])
			            {
			               fTemp=fDriverTimes[i];
			               fDriverTimes[i]=fDriverTimes[i+1];
			               fDriverTimes[i+1]=fTemp ;
			               bChange = true;
			            }        
			        }	        
			    }
			    
			  String sWinTime = RaceTimer.TimeToStringWithDNF(fDriverTimes[0]);
			  String s2ndTime = RaceTimer.TimeToStringWithDNF(fDriverTimes[1]);
			  String s3rdTime = RaceTimer.TimeToStringWithDNF(fDriverTimes[2]);
			
			if(txtPrize != null)
			{
				txtPrize .SetText(			
															 "&Menu1Place& " + "&MenuCashPostfix&" + n1Place +
															 ", &MenuTimeValues& " + sWinTime +
										("\n&Menu2Place& " + "&MenuCashPostfix&" + n2Place +
										 ", &MenuTimeValues& " + s2ndTime +
 	   								  "\n&Menu3Place& " + "&MenuCashPostfix&" + n3Place +
									  ", &MenuTimeValues& " + s3rdTime));
				// The prize text is always set but is visible only in championship mode.
				if(RallyGame.IsChampionshipMode())
				{		 
					txtPrize .Show();
				}
				else
				{		 		
					txtPrize .Hide();
				}
			}
		
		}else{
		
			// With two drivers or fewer, only the prize amounts are listed, without times.
			if(txtPrize != null)
			{
				txtPrize .SetText(
												   "&Menu1Place& " + "&MenuCashPostfix&" + n1Place +
											("\n\n&Menu2Place& " + "&MenuCashPostfix&" + n2Place  +
											"\n\n&Menu3Place& " + "&MenuCashPostfix&" + n3Place ));
				if(RallyGame.IsChampionshipMode())
				{		 
					txtPrize .Show();
				}
				else
				{		 		
					txtPrize .Hide();
				} 	
			}
		}
	
		ProcessVisScript(cRaceInfo.GetVisScriptPath());		
	}

	/**
	 * The three list steps must run in this order, because the post step clears the fields the
	 * show step reads.
	 */
	void ShowPart2()
	{
		OnPreShowRacingDrivers();
		ShowRacingDrivers();
		OnPostShowRacingDrivers();
		  super.Show();
	}

	/**
	 * A test drive gets a fixed title and an empty subtitle. Otherwise the title is the game logic
	 * name plus the realism name for the player's level, and the subtitle is a token built from
	 * the cup id followed by the race name.
	 */
	void UpdateTitleAndSubtitle()
	{
		   super.UpdateTitleAndSubtitle();
		if(RallyGame.GetGameLogic().IsCurrentRaceATestDrive() == false)
		{
		   String sRealism = RallyGame.s_RealismSettings.GetRealismName(RallyGame.ms_CurrentPlayer.m_nRealism);
		
	       ((UIStatic)GetElem("ID_TITLE")).    SetText(RallyGame.s_cGameLogic.GetName() +
		                                                  "  " + sRealism			);
	    	   
		   ((UIStatic)GetElem("ID_SUB_TITLE")).SetText("&" + GameLogic.GetCurRaceInfo().m_sCupID + "_NAME&" + " - " +
			                                                       GameLogic.GetCurRaceInfo().GetName() 	);
		 }
		 else
		 {
		    ((UIStatic)GetElem("ID_TITLE")).    SetText("&TestDriveTitle&");
	    	((UIStatic)GetElem("ID_SUB_TITLE")).SetText("");
		 } 
	
	}

	/**
	 * Valid only between OnPreShowRacingDrivers and OnPostShowRacingDrivers; ShowRacingDrivers
	 * dereferences m_cRaceInfoToShow, so it must run inside that window.
	 */
	RaceInfo 	m_cRaceInfoToShow = null;
	DriverInfo	m_cHumanDriverToShow = null;

	void OnPreShowRacingDrivers()
	{
	    m_cRaceInfoToShow = GameLogic.GetCurRaceInfo();
	
	    RaceDriver cHumanDriver = null;
	
	    if (RallyGame.s_cCurrentRace != null)
		    cHumanDriver = RallyGame.s_cCurrentRace.GetHumanDriver();
	
	    m_cHumanDriverToShow = (cHumanDriver != null) ? cHumanDriver.GetDriverInfo() : null;
	}

	void OnPostShowRacingDrivers()
	{
	    m_cRaceInfoToShow = null;
	    m_cHumanDriverToShow = null;
	}

	public void ShowRacingDrivers()
	{
	   // Makes the list hold exactly one row per driver. Empty rows are added, or rows are removed
	   // from the end; for example, 3 rows and 5 drivers means 2 rows are added.
	   while(m_cPlayers.GetItemCount() < m_cRaceInfoToShow.GetDriversCount())
	     	m_cPlayers.AddItem("", null);
	
	   while(m_cPlayers.GetItemCount() > m_cRaceInfoToShow.GetDriversCount())
	     	m_cPlayers.RemoveItem(m_cPlayers.GetItemCount() - 1);
	
	   int nLocalPlayerIdx = -1;
	
	   for(int i = 0; i < m_cRaceInfoToShow .GetDriversCount(); i++)
	   {
	   	UIWindow cUIPlayerInfo = m_cPlayers.GetItem(i);
	
	        String sDriver   = "";
	        String sCar      = "";
	        String sBestTime = "";
	        String sRealism  = "";
	
	        boolean bLocalDriver = false;
	
	        if(i < m_cRaceInfoToShow.GetDriversCount())
	        {
	    	    DriverInfo 	cDriverInfo = m_cRaceInfoToShow.GetDriver(i);
	
	    	    bLocalDriver = (cDriverInfo == m_cHumanDriverToShow);                    
			    
			    // The position is 1-based, as in "1.  Name". The car name is shown in brackets
			    // when car info exists, and a time only when the race has a RaceDriver for this
			    // driver.
			    sDriver = (i+1)+".  "+cDriverInfo.m_sName;
				   
                if (cDriverInfo.m_CarInfo!=null)
	            {
	 		        sCar = "("+cDriverInfo.m_CarInfo.GetName()+")";
	            }
	
	            if(RallyGame.s_cCurrentRace != null)
	            {
					RaceDriver 	cDriver = RallyGame.s_cCurrentRace.GetDriver(cDriverInfo);
	          
					if(cDriver != null)
						sBestTime = " "+RaceTimer.TimeToStringWithDNF(cDriver.GetResultTime());
				}
	      
	            if (bLocalDriver)
	                nLocalPlayerIdx = i;
	        }
	
	        // The local driver's row gets the colour GetFontColor gives for true.
	        Vector vColor = GetFontColor(bLocalDriver);
	
	        SetPlayerInfo(cUIPlayerInfo, vColor, sDriver, sCar, sBestTime, sRealism); 
	    }
	
	    // Scrolls to the local driver's row if it was found in the list.
	    if(nLocalPlayerIdx != -1)
	     	m_cPlayers .EnsureVisible(nLocalPlayerIdx);
	}

	/**
	 * Activates the row while its children are updated, then restores its earlier active state.
	 * The driver, car and realism children are required; the time child is optional and shows a
	 * time only in arcade mode.
	 */
	void SetPlayerInfo(UIWindow     cParent,
	                         Vector 	  vColor,
	                         String      sDriver,
	                         String      sCar,
	                         String      sBestTime,
	                         String      sRealism)
	{	
	    if(cParent == null)
	        return;	

        boolean bActive = cParent.m_bActive;

        cParent.SetActive(true);

        UIStatic cUIDriver   = (UIStatic)cParent.GetElem("ID_DRIVER");
        UIStatic cUICar      = (UIStatic)cParent.GetElem("ID_CAR");
        UIStatic cUIBestTime = (UIStatic)cParent.GetElem("ID_TIME");
        UIStatic cUIRealism  = (UIStatic)cParent.GetElem("ID_REALISM");

        cUIDriver.SetTextColorV(vColor);
        cUICar.   SetTextColorV(vColor);
   
		if(cUIBestTime != null)
			cUIBestTime.SetTextColorV(vColor);

	    cUIDriver.SetText(sDriver);
	    cUICar.   SetText(sCar);	
	    
	    if(cUIBestTime != null)
	    {
	      if(RallyGame.IsArcadeMode())
	          cUIBestTime.SetText(sBestTime);	  
	      else
	          cUIBestTime.SetText("");	  
	    }
	
	    cUIRealism.SetText(sRealism);
	
	    cParent.SetActive(bActive);
	}
		
	public void Hide()
	{
	   GameObject.CrashLogInfo("[MenuPreRace.Hide]\n");		

		super.Hide();
	}	

	/**
	 * Dialog 2 is the track error, which leads to ShowButtons; dialog 16 is the tyre warning,
	 * which leads to Start.
	 */
	void OnYesFromDlg(int nID)
	{
			super.OnYesFromDlg(nID);
		
		switch(nID)
		{
			case 2	:
				ShowButtons();
				break;
				
			case 16:
				Start();
				break;
		}	
	}

	void OnNoFromDlg(int nID)
	{
			super.OnNoFromDlg(nID);
	}	
	
	/**
	 * Empty hooks here; ShowButtons is reached after the track error dialog is confirmed.
	 */
	void ShowButtons(){}
	void HideButtons(){}
	
}
