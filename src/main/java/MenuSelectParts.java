/*
 * Parts-selection screen for an arcade race, built on the tune shop screen with cash display off.
 * Next and Default are deferred to the end of the frame by method name through CallOnFrameEnd.
 * Default asks a yes/no dialog with ID 14, whose yes answer reaches DefaultParts through
 * OnYesFromDlg. MountPart and DefaultParts change the active garage car and set m_bDirtyFlag, so
 * StartArcade saves the profile only after a change. StartArcade counts down
 * MenuArcade.ms_nCarsToAdd, starting the race at zero and otherwise going back to car selection.
 */
import java.util.ArrayList;

public class MenuSelectParts extends MenuTuneShop
{	

	static final int ID_NEXT = 605; 
	static final int ID_DEFAULT = 606; 

	public void OnInit()
	{
		super.OnInit();
	}

	public void Show()
	{
		super.Show();

		ProcessVisScript("data/logiccommon/MenuVis/MenuSelectParts.vis");

		((UIControlObject)GetElem("ID_NEXT")).SetFocus(true);
	}	

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		// The base class sees each command first; command 0 is then dispatched by translated ID,
		// and command 1 goes to the empty double-click handler.
		super.OnUICommand(cSender,nCommand);

		int nID = TranslateIdToInt(cSender.m_sId);

		if(nCommand == 0)
		{
			switch(nID)
			{
			case	502:
				OnKeyEscape();
				break;

			case ID_NEXT:
				// Music stops at once, while the race start waits for the frame's end; the strings
				// must match method names exactly.
				TryStopMusic();//stop the music immediately
				CallOnFrameEnd("StartArcade");				 								
				break;

			case ID_DEFAULT:
				CallOnFrameEnd("OnDefault");				 								
				break;

			}
		}		

		if(nCommand == 1)
		{			
			OnUIDblclick(nID, cSender);
		}
	}	

	void OnUIDblclick(int nID, UIWindow cSender)
	{
	}

	void OnListButtonDblClick(){};

	void OnDefault()
	{
		YesNoDialog(14, "&MenuSelectPartsOnDefaultTitle&", Text.Get("&MenuSelectPartsOnDefaultQuestion&") , null, null, null, true, "ID_NO");
	}	

	/**
	 * Removes and deletes every mounted part, installs the car's defaults, then fits default
	 * tyres. It prefers a matching garage part by tyre ID and car code, and otherwise uses a clone
	 * of the game logic's template.
	 */
	void DefaultParts()
	{		
		CarInfo cCar = GetCurrPlayer().m_Garage.GetActiveCar();

		ArrayList cList = cCar.GetMountedPartsList();


		for(int i=0; i<cList.size(); i++)
		{
			ICarPart cPart = (ICarPart)cList.get(i);

			cPart.Uninstall(false);
			cPart.delete();
			cCar.m_aPartsSlots.clear();
		}	



		cCar.InstallDefaultParts();

		ICarPart part = GetCurrPlayer().m_Garage.FindPart(cCar.m_sDefaultTyresID, cCar.m_nUniqueCarCode);

		if (part == null)
		{
			part = RallyGame.GetGameLogic().FindPart(cCar.m_sDefaultTyresID);
			try{
				part = (ICarPart)(part).clone();
			}catch (CloneNotSupportedException e) {
				GameObject.CrashLogError("Unsuccessfull ICarPart cloning operation\n");
				e.printStackTrace();							
			}
			
		}
		
		cCar.InstallPart(part);
		
		// Reloading the mesh and parts makes the 3D menu car show the new fit at once.
		if(RallyGame.s_cMenuModule.m_cMenuCar3D!=null && RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar != null){
			CarInMenu car = RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar;
			
			car.LoadCarMesh();
			car.InstallParts();
		}
		
		this.UpdateButtons();
		m_bDirtyFlag = true;		
	}
	
	/**
	 * Example: with ms_nCarsToAdd at 2 the first call leaves 1 and opens car selection again, and
	 * the next call reaches 0 and starts the race.
	 */
	void StartArcade()
	{
		RaceInfo cRace = MenuArcade.ms_cSelectedRace;		
		MenuArcade.ms_nCarsToAdd--;
		
		if(MenuArcade.ms_nCarsToAdd==0)
		{
			GameObject.CrashLogTest("STARTING ARCADE");
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_LOADING);
			GameLogic.SetCurRaceInfo(cRace);

			((RallyUILoading)((RallyMainMenuModule)GetModule()).GetCurrentUI()).OnLoadingProgress(0.0f);
			ForceRender();
			if(m_bDirtyFlag)
				RallyGame.SavePlayerProfile();
			
			RemoveCarMesh();
			Precache.Flush();
			RallyGame.ExecuteRaceSingle(cRace, -1);		
		}
		else
		{			
			if(m_bDirtyFlag)
				RallyGame.SavePlayerProfile();
			
			// _UI_SELECT_PARTS is passed as the caller, which MenuSelectCar.Show stores in
			// m_nCaller.
			RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_SELECT_CAR,new Integer(RallyMainMenuModule._UI_SELECT_PARTS));
		}
	}

	void HideCarMesh()
	{
		if(RallyGame.s_cMenuModule.m_cMenuCar3D!=null)
			RallyGame.s_cMenuModule.HideCar();			
	}

	void RemoveCarMesh()
	{
		if(RallyGame.s_cMenuModule.m_cMenuCar3D!=null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null, null, this);
	}

	void OnKeyEscape()
	{
		OnBack();
	}	

	public void OnBack()
	{
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SELECT_CAR);
	}

	int TranslateIdToInt(String  sId)
	{
		if(sId.equals("ID_BACK")) return 502; 				
		if(sId.equals("ID_NEXT")) return ID_NEXT; 
		if(sId.equals("ID_DEFAULT")) return ID_DEFAULT; 		

		// IDs not handled here fall back to the tune shop's translation.
		return super.TranslateIdToInt(sId);
	}

	void UpdatePlayerCash()
	{
	}

	/**
	 * The buy/sell button is hidden on every list except list 1.
	 */
	void UpdateButtons()
	{	
		switch(GetSelectedList())
		{
		
		case 1:			
			break;

		default:
			m_cBuySellButton.Hide();
			break;
		}

	}

	/**
	 * A null part is never mountable; otherwise a part can be mounted only if no part with its ID
	 * is already on the current car.
	 */
	boolean CanMountPart(ICarPart cPart)
	{		
			if(cPart!=null)
			{
				return !GetCurrCarInfo().IsPartMounted(cPart.GetID());
			}			
			
		return false;
	}

	void MountPart(ICarPart cPart)
	{
		boolean bTyres = false;

		GameObject.LogR(new StringBuffer().append( "INSTALLING PART " ).append(cPart).append(  " AT SLOT " ).append(cPart.GetInstallSlot()).toString());
		CarInfo cCar = GetCurrPlayer().m_Garage.GetActiveCar();

		// The part is bought through the player before the active car is checked for null.
		ICarPart cNewPart = GetCurrPlayer().BuyPart(cPart,cCar);

		if(cCar!=null)
		{
			// InstallPart returns the part it displaced. A displaced non-tyre part is removed from
			// the garage while tyres stay there, and either kind is uninstalled and deleted.
			ICarPart cInstalledPart = cCar.InstallPart(cNewPart);

			if(cInstalledPart!=null)
			{						
				if(!(cInstalledPart instanceof Tyres))
				{
					GetCurrPlayer().m_Garage.RemovePart(cInstalledPart);
				}
				else
				{
					bTyres = true;
				}

				cInstalledPart.Uninstall(false);				
				cInstalledPart.delete();				
			}						
			
			if(GetCarInMenu()!=null)
				GetCarInMenu().InstallPart(cNewPart);
			
			m_bDirtyFlag = true;
		}									

		int nList = GetSelectedList();				
	}
	
	boolean IsBetterPartMounted(ICarPart cPart)
	{
		return false;
	}		
	
	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);

		switch(nID)
		{
		// ID 14 is the dialog raised by OnDefault.
		case 14:
			DefaultParts();
			break;
		}
	}
}
