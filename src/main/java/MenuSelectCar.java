/*
 * Car-selection screen for an arcade race, built on the car shop screen but with shop cars, cash
 * display and button updates switched off. Show fills the player's garage from the career car
 * list, loading it from the extra garage file the first time and from the static cache after that.
 * It then reselects the car last chosen, which is kept between visits in the expression variables
 * SelectCarSelectedID and SelectCarSelectedList. UI commands are turned from string IDs into ints
 * by TranslateIdToInt and dispatched in OnUICommand. Next sets the chosen car up for the race,
 * registers the human driver and starts the race, while Back returns to the screen that opened
 * this one.
 */
import java.util.Vector;

public class MenuSelectCar extends MenuCarShop
{	
	public MenuSelectCar()
	{
		m_sFile = "data\\menu\\scr\\SelectCar.scr";

		m_bCanShowCar = true;

		m_bForceReloadOnShow = false;
		m_BkgName = "data\\menu\\scr\\Back_SelectCar.scr";	
		
		m_bUseShopCars = false;		
	}		

	/**
	 * Shared by every instance; null means the list is not loaded yet, so the next LoadCareerCars
	 * reads the file again after ClearCareerCars.
	 */
	static Vector ms_vCareerCars = null; 	//class storage for player cars in Arcade	
	/**
	 * Stays -1 until Show(Object) stores the opening screen's UI ID; OnBack shows that screen on
	 * the plain back path.
	 */
	int m_nCaller = -1;		

	static final int ID_NEXT = 601;
	static final int ID_GARAGE = 602;
	
	void OnNext()
	{
		OnNextArcade();
	}
	
	public void TryToGoBack() {
		OnBack();		
	}
	
	public void OnNextArcade()
	{		
		// With no race chosen the command does nothing, not even store the selection.
		if(MenuArcade.ms_cSelectedRace==null) return;
		
		// The result is used without a null check, so a car must be selected when Next is pressed.
		CarInfo cCarInfo = GetSelectedCarInfo();		

		// Saving the selection here lets Show restore the same car and list when the screen is
		// opened again.
		GameObject.EvaluateExpression( new StringBuffer().append( "SelectCarSelectedID := '" ).append(cCarInfo.GetID()).append(  "'" ).toString());
		GameObject.EvaluateExpression( new StringBuffer().append( "SelectCarSelectedList := " ).append(GetSelectedList()).toString());
		
		// The garage is re-initialised before the selected car is added and made active.
		RallyGame.ms_CurrentPlayer.m_Garage.Init();
		 
		boolean bAdded = false;

		// a car without mounted parts gets the default ones
		if(cCarInfo.GetStatus() != 2 && cCarInfo.GetMountedPartsList().size()==0)
		{
			RallyGame.ms_CurrentPlayer.m_Garage.AddCar(cCarInfo);
			RallyGame.ms_CurrentPlayer.m_Garage.SetActiveCar(cCarInfo);		
			bAdded = true;
			cCarInfo.InstallDefaultParts();
		}

		if(!bAdded)
		{
			RallyGame.ms_CurrentPlayer.m_Garage.AddCar(cCarInfo);
			RallyGame.ms_CurrentPlayer.m_Garage.SetActiveCar(cCarInfo);
		}			
		
		// Runs after SetActiveCar because it acts on whichever car is active.
		RallyGame.ms_CurrentPlayer.m_Garage.GiveAllTyresForActiveCar();

		RaceInfo cRace = MenuArcade.ms_cSelectedRace;
		// Clearing first keeps drivers from an earlier attempt out of the race before the single
		// human driver is added.
		cRace.ClearDrivers();
		DriverInfo cDrv = cRace.AddDriverHuman(cCarInfo);

		cDrv.m_sName = new String(RallyGame.ms_CurrentPlayer.GetName());		
		
		GameObject.CrashLogTest(new StringBuffer().append( "STARTING ARCADE" ).toString());
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_LOADING);
		GameLogic.SetCurRaceInfo(cRace);

		((RallyUILoading)((RallyMainMenuModule)GetModule()).GetCurrentUI()).OnLoadingProgress(0.0f);
		ForceRender();
		RallyGame.SavePlayerProfile();
		RemoveCarMesh();
		Precache.Flush();
		RallyGame.ExecuteRaceSingle(cRace, -1);		
	}	

	void RemoveCarMesh()
	{
		if(RallyGame.s_cMenuModule.m_cMenuCar3D!=null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null, null, this);
	}

	/**
	 * Every player car is repaired before the base class builds the list, so cars are always
	 * listed undamaged; the base call runs even when there are no player cars.
	 */
	void UpdateList(int nList)
	{
		if(m_cPlayerCars != null) 
			for(int i=0; i< m_cPlayerCars.size(); i++)
			{
				((CarInfo)m_cPlayerCars.elementAt(i)).Repair();				
			}
			
			super.UpdateList(nList);
	}

	void UpdatePlayerCash()
	{
	}

	void HideCarMesh()
	{
		if(RallyGame.s_cMenuModule.m_cMenuCar3D!=null)
			RallyGame.s_cMenuModule.HideCar();			
	}
	/////////////////////////////////////////////////////////////////////////////////
	UIButton	m_cBtnNext		= null;
	UIButton	m_cBtnBack		= null;

	public void OnInit()
	{
		super.OnInit();

		m_cBtnNext = (UIButton)GetElem("ID_NEXT");
		m_cBtnBack = (UIButton)GetElem("ID_BACK");
	}

	/**
	 * Any ID not listed maps to -1, which matches no case in OnUICommand; this override does not
	 * fall back to the base translation.
	 */
	int TranslateIdToInt(String  sId)
	{
		int nID=-1;

		if(sId.equals("ID_BACK")) return 502; 
		if(sId.equals("ID_NEXT")) return ID_NEXT; 
		if(sId.equals("ID_BUTTON"))
			return 202;

		if(sId.equals("ID_GARAGE")) return ID_GARAGE;
		if(sId.equals("ID_TUTORIAL_RESET"))
			return 221;		

		return nID;
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		// The base class handles every command first; only command 0 is then dispatched here, and
		// command 1 (double click) is only logged.
		super.OnUICommand(cSender,nCommand);

		if(nCommand == 1)
		{
			GameObject.LogLine(new StringBuffer().append( "-i-- Double Click -----" ).append(cSender.m_sId).toString());
		}

		if(nCommand!=0)
			return;

		int nID = TranslateIdToInt(cSender.m_sId);

		switch(nID)
		{
		case ID_NEXT:
			OnNext();
			break;
			
		case ID_GARAGE:
			OnGarage();			
			break;
		}
	}

	void UpdateButtons()
	{		
	}

	void SetActiveCar()
	{		
	}

	/**
	 * Stores the current selection as Next does, hides the 3D car, then leaves: when the previous
	 * UI was parts selection or arcade it goes to the race screen or, if m_bInterfaceForce is set,
	 * to arcade with MenuArcade.ms_cForceRace; otherwise it returns to m_nCaller.
	 */
	void OnBack()
	{
		CarInfo cCarInfo = GetSelectedCarInfo();
		
		if(cCarInfo!=null)
		{
			GameObject.EvaluateExpression( new StringBuffer().append( "SelectCarSelectedID := '" ).append(cCarInfo.GetID()).append(  "'" ).toString());
			GameObject.EvaluateExpression( new StringBuffer().append( "SelectCarSelectedList := " ).append(GetSelectedList()).toString());
		}
		
		HideCarMesh();
		
		if(((RallyMainMenuModule.m_nPrevUI==RallyMainMenuModule._UI_SELECT_PARTS)||(RallyMainMenuModule.m_nPrevUI==RallyMainMenuModule._UI_ARCADE)))
		{
			if(!RallyGame.m_bInterfaceForce)
			{
				((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SVOYA_GONKA_TRASSA);
			}
			else
			{
				((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_ARCADE,MenuArcade.ms_cForceRace);
			}
		}
		else
			RallyGame.s_cMenuModule.ShowUI(m_nCaller);			
	}
	
	void OnGarage()
	{
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE,new Integer(RallyMainMenuModule._UI_SELECT_CAR));		
	}	
	
	boolean bMusicWasStopped = false; //flag to remember music state before menu was entered
	
	public void Show(Object cData)
	{
		// cData must be an Integer holding the opening screen's UI ID; it is stored before the
		// base Show runs.
		m_nCaller = ((Integer)cData).intValue();
		super.Show(cData);		
		bMusicWasStopped = TryPlayMusic();
	}

	public void Show()
	{
		
		// The garage must be filled before the base Show builds the car lists.
		LoadCareerCars();
		ProcessVisScript("data/logiccommon/MenuVis/MenuSelectCar.vis");

		super.Show();

		m_cBtnNext.SetText("&MenuNext&");

		// The list number is stored as a float expression value, so it is cast back to int.
		int nLastList = (int)GameObject.EvaluateExpressionGeneric("SelectCarSelectedList".intern()).GetValueFloat();
		String sLastCar = GameObject.EvaluateExpressionGeneric("SelectCarSelectedID".intern()).GetValueString();

		int nCar = 0;

		UIButton cCategory = null;

		// A car is looked up only for list 2; a saved ID with another list leaves the selection
		// unchanged, and no saved ID selects list 2, index 0. For example, a saved ID matching the
		// third car gives nCar = 2, while no match keeps index 0.
		if(sLastCar != null && sLastCar.length() > 0)
		{		
			if(nLastList==2) //our cars
			{
				Vector vCars=null;			

				if(m_bUseShopCars)
					vCars = m_cCarDealer.GetAvailableCarsList();
				else
				{
					// A fresh copy of MenuCarShop.ms_vCareerCarsAlex is searched, so the shared
					// vector is not touched.
					vCars = new Vector();
					vCars.clear();
					vCars.addAll(MenuCarShop.ms_vCareerCarsAlex);
				}			

				for(int j=0; j< vCars.size(); j++)					
				{
					if(((CarInfo)vCars.elementAt(j)).GetID().equals(sLastCar))
					{
						nCar = j;
						break;
					}
				}
				SetSelection(nLastList,nCar,false);					
			}			
		}
		else		
			SetSelection(2,0,false);			

		((UIControlObject)GetElem("ID_NEXT")).SetFocus(true);		
	}	

	static void 	ClearCareerCars()
	{
		ms_vCareerCars  = null;
	}

	/**
	 * On the cached path the garage is rebuilt from the cached cars, and the active car is
	 * captured before Init and restored after it. On first load a null result from the file leaves
	 * an empty, re-initialised garage.
	 */
	void 	LoadCareerCars()
	{
		if(ms_vCareerCars!=null)
		{
			//here we store cars
			CarInfo cActiveCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

			RallyGame.ms_CurrentPlayer.m_Garage.Init();

			for(int i=0; i<ms_vCareerCars.size(); i++)
			{
				RallyGame.ms_CurrentPlayer.m_Garage.AddCar((CarInfo)ms_vCareerCars.elementAt(i));
			}	

			if(cActiveCar!=null)
			{
				RallyGame.ms_CurrentPlayer.m_Garage.SetActiveCar(cActiveCar);
			}	

			return;
		}			

		ms_vCareerCars = RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();

		if(ms_vCareerCars==null)
		{
			RallyGame.ms_CurrentPlayer.m_Garage.Init();
		}	
	}	

	/**
	 * Disables the radio buttons ID_CATEGORY_BTN_0, ID_CATEGORY_BTN_1 and so on, one per group in
	 * MenuCarShop.m_GroupsList; the first missing button is logged and ends the loop, so later
	 * buttons stay enabled.
	 */
	void DisableButtons()
	{		
		for(int i=0; i< MenuCarShop.m_GroupsList.size(); i++)
		{				
			String sId = (String)MenuCarShop.m_GroupsList.elementAt(i);
			
			String sBtnID = new StringBuffer().append( "ID_CATEGORY_BTN_" ).append( String.valueOf(i)).toString();
					
			UIRadioButton cButton = (UIRadioButton)GetElem(sBtnID);
			if(cButton==null)
			{
				GameObject.CrashLogErrorD(new StringBuffer().append( "can't find button " ).append(sBtnID).append( " for category " ).append(sId).toString());
				break;
			}//if														

			cButton.SetDisabled(true);
		}//for			
	}

	/**
	 * Brings the selected car's status in line with its parts before the base update. Example:
	 * status 0 with 3 parts becomes 2, status 2 with none becomes 1, and status 0 with none stays
	 * 0.
	 */
	void UpdateAllData()
	{		
		CarInfo cCarInfo = GetSelectedCarInfo();
		
		if(cCarInfo!=null)
		{
			if(cCarInfo.GetStatus() != 2 && cCarInfo.GetMountedPartsList().size()>0)
			{
				cCarInfo.SetStatus(2);
			}	
		
			if(cCarInfo.GetStatus() == 2 && cCarInfo.GetMountedPartsList().size()==0)
			{
				cCarInfo.SetStatus(1);
			}			
		}	

		super.UpdateAllData();
	}
	 
	String GetVisScriptWithCar()
	{
		return "data/logiccommon/MenuVis/MenuSelectCarWithCar.vis";
	}	
}
