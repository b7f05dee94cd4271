
/**
 * Arcade variant of the pre-race menu. It reorders the driver list by best result time, shows "-"
 * for drivers without a time, and adds a Clear Times button. After confirmation in dialog 28, that
 * button clears the race's best results and redraws the list. It joins the parent's three-step
 * list drawing by overriding each step, and it extends id translation and command handling. Show
 * repeats the parent's steps, also resetting m_bSkipEditWindow and disabling car setup when
 * RallyGame.s_bDemo1C is set.
 */
public class MenuPreRaceArcade extends MenuPreRace
{

	static	final int	ID_CLEAR_TIMES = 1200;
	
	MenuPreRaceArcade()
	{
		m_sFile				= "data\\menu\\scr\\PreRace.scr";
		m_bShowRealism		=  true;
	}
	
	public void OnInit()
	{
		super.OnInit();
		
		// The Clear Times button and its background are shown only when RallyGame.s_bDemo1C is not
		// set.
		if(!RallyGame.s_bDemo1C)
		{
			UIWindow cWnd = GetElem("ID_CLEAR_TIMES");				//"Clear Times" button show
			if(cWnd != null)
				cWnd.Show();
				
			cWnd = GetElem("ID_BKG_BTN_6");					//"Clear Times" button bkg show
			if(cWnd != null)
				cWnd.Show();
		}			
	}

	void OnPreShowRacingDrivers()
	{
	    super.OnPreShowRacingDrivers();
	
	
	    // Copies the drivers into a temporary list, then repeatedly moves the driver with the
	    // smallest positive result time into the sorted list. When no timed driver is left, the
	    // last one scanned is moved. For example, A=0, B=90 and C=85 give C, then B, then A.
	    RaceInfo cTempRaceInfo = new RaceInfo();
	    
	    for(int i=0;i<m_cRaceInfoToShow.GetDriversCount();i++)
	    {
	 		System.out.println("ADD DRIVER = "+m_cRaceInfoToShow.GetDriver(i).m_sName);
	        cTempRaceInfo.AddDriver(m_cRaceInfoToShow.GetDriver(i));
	    }
	    
	    RaceInfo cSortedRaceInfo = new RaceInfo();
	    // move the drivers one by one, best time first, into the sorted race info
	    
	    while(cTempRaceInfo.GetDriversCount() > 0)
	    {
	        DriverInfo cBestDriver  = null;
	        float	   fBestTime    = Float.MAX_VALUE;
	        DriverInfo cDriverInfo      = null;
	        RaceDriver cDriver			= null; 
	                
	        for(int i = 0; i < cTempRaceInfo.GetDriversCount(); i++)
	        {
	            cDriverInfo = cTempRaceInfo.GetDriver(i);
	            cDriver=RallyGame.s_cCurrentRace.GetDriver(cDriverInfo);
	
	            if(cDriver != null)
	            {
	                float fDriverTime = cDriver.GetResultTime();
	
	                if(fDriverTime > 0 && fDriverTime < fBestTime)
	                {
	                    cBestDriver = cDriverInfo;
	                    fBestTime = cDriver.GetResultTime();
	                }
	            }
	        }
	
	        if(cBestDriver == null)
	            cBestDriver = cDriverInfo;	
	
	        // Nothing would be removed from the temporary list here, so leaving the loop keeps it
	        // from running forever.
	        if(cBestDriver == null)
	        {
	            // some error, report and finish sorting
				GameObject.CrashLogError("MenuPreRaceArcade, sorting drivers failde\n");
	            break;
	        }
	
			cSortedRaceInfo.AddDriver(cBestDriver);
	        cTempRaceInfo.RemoveDriver(cBestDriver);
	    }
	
	    // Later steps read this sorted list in place of the race's own order.
	    m_cRaceInfoToShow = cSortedRaceInfo;
	}

	public void ShowRacingDrivers()
	{
	    super.ShowRacingDrivers();
	
	    // Rewrites only the time cells after the parent has filled the rows, whatever the game
	    // mode. A positive time is formatted, while zero or a missing RaceDriver shows "-".
	    // Without a current race the cell stays empty.
	    for(int i = 0; i < m_cRaceInfoToShow.GetDriversCount(); i++)
	    {
			UIWindow cUIPlayerInfo = m_cPlayers.GetItem(i);
		
			if(cUIPlayerInfo == null)
			    continue;
		
			UIStatic cUIBestTime = (UIStatic)cUIPlayerInfo.GetElem("ID_TIME");
		
			if(cUIBestTime == null)
			    continue;
		
			String sBestTime = "";
		
			boolean bLocalDriver = false;
		
			if(i < m_cRaceInfoToShow.GetDriversCount())
			{
			    DriverInfo 	cDriverInfo = m_cRaceInfoToShow.GetDriver(i);
			    bLocalDriver = (cDriverInfo == m_cHumanDriverToShow);
			
			    if(RallyGame.s_cCurrentRace != null)
			    {
					RaceDriver 	cDriver = RallyGame.s_cCurrentRace.GetDriver(cDriverInfo);
					float fTime = 0;	
			
					if(cDriver != null)
					{
					    fTime = cDriver.GetResultTime();
			
					    if(fTime > 0)
					    {							
		    	  			sBestTime = " "+RaceTimer.TimeToStringWithDNF(fTime);
					    }else{
					        sBestTime = "-";
					    }
					}
					else
					{
					    sBestTime = "-";
					}
			    }
			}
		
			Vector vColor = GetFontColor(bLocalDriver);
		
			boolean bActive = cUIPlayerInfo.m_bActive;
		
			cUIPlayerInfo.SetActive(true);
			  	cUIBestTime.SetTextColorV(vColor);
			  	cUIBestTime.SetText(sBestTime);					
			cUIPlayerInfo.SetActive(bActive);							
	     }	
	}

	int TranslateIdToInt(String sId)
	{
		int nID = -1;
		
		if(sId .equals("ID_CLEAR_TIMES" ))
			return ID_CLEAR_TIMES;
		
		return super.TranslateIdToInt(sId);
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);

		if(nCommand == 0)
		{
			int nID = TranslateIdToInt(cSender.m_sId);
			
			switch(nID)
			{
			
				// Deferred to the end of the frame; it only opens the confirmation dialog.
				case ID_CLEAR_TIMES:
					CallOnFrameEnd("OnClearTimes");	
					break;
			}
		}
	}

	/**
	 * Set true when car setup is opened from this menu, and reset on every Show.
	 */
	boolean m_bSkipEditWindow = false;
	
	void OnPostShowRacingDrivers()
	{
		// Clear Times is disabled when MenuArcade.ms_cForceRace is set or only one driver is
		// listed. This must run before the parent clears m_cRaceInfoToShow.
		UIButton cButton = (UIButton)GetElem("ID_CLEAR_TIMES");
		if(cButton != null)
		{
			if(MenuArcade.ms_cForceRace != null)
				cButton .SetDisabled(true);
			else
			{
				if(m_cRaceInfoToShow != null)
					cButton .SetDisabled( m_cRaceInfoToShow.GetDriversCount() == 1);
			}
		}
					
				
		super.OnPostShowRacingDrivers();
	}
				
	public void Show()
	{
		// check if setup car is available
		CheckCarSetupAvailability();
	
		ShowPart1();
		ShowPart2();

		m_bSkipEditWindow  =  false;
		
		if(RallyGame.s_bDemo1C)
		{
			System.out.println("Try to disable setup car");
			if((UIMenuButton)GetElem("ID_SETUP_CAR") != null)
			{
				System.out.println("Button found");
				((UIMenuButton)GetElem("ID_SETUP_CAR")).SetDisabled(true);
			}
		}	
		
		// Show Error Description Message 
		TrackDescriptionErrorHandler();	
	}

	void OnSetupCar()
	{
		m_bSkipEditWindow  =  true;
		super.OnSetupCar();
	}

	void OnClearTimes()
	{
		YesNoDialog(28, 
			 	           "&MenuPreRaceClearTimesWarningTitle&",
					       "&MenuPreRaceClearTimesWarningText&", 
			 	           "&MenuOK&",
			 	           "&MenuCancel&",
				           null, 
				           true,
				           "ID_NO");
	
	}
	
	void ClearTimes()
	{
		// Does nothing without a track module and race; otherwise it clears the best results and
		// redraws the list through the same three steps.
		if(RallyGame.GetCurrentTrackModule() != null)
		{
			Race cRace = RallyGame.GetCurrentTrackModule().GetRace();
		
			if(cRace != null)
			{	
		        cRace.ClearBestResults();
				OnPreShowRacingDrivers();
				ShowRacingDrivers();
				OnPostShowRacingDrivers();
			}
		}
	}	

	/**
	 * The parent handles dialogs 2 and 16 first; 28 confirms clearing, which runs at the end of
	 * the frame.
	 */
	void OnYesFromDlg(int nID)
	{
			super.OnYesFromDlg(nID);
		
		switch(nID)
		{
			case 28	:
				CallOnFrameEnd("ClearTimes");
				break;
			
		}	
	}

	void OnNoFromDlg(int nID)
	{
			super.OnNoFromDlg(nID);
	}
					
}
