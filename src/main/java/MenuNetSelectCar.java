/**
 * Net-game variant of the car selection menu: every shop car is offered, and confirming only
 * records the pick for the net game instead of touching career data.
 */
public class MenuNetSelectCar extends MenuSelectCar
{
	public MenuNetSelectCar()
	{
		super();
	}
//////////////////////////////////////////////////
    public void Show()
    {
		// Disabled before super.Show() so the base show sequence cannot trigger ForceOnNext for
		// this menu.
		DisableCallMethod( "ForceOnNext");
    	super.Show();
		m_cBtnNext.SetText( "&MenuOK&" );
    	//Overwrite what super.Show() does
		m_cBtnBack.SetDisabled( true );
		m_cBtnBack.SetVisible( false );
    	
    	// Runs after super.Show() so the highlighted entry is the net-game car.
    	SelectCurrentCar();

		HideCurrentTrackModule();
		ProcessVisScript("data/logiccommon/MenuVis/MenuNetSelectCar.vis");
		EnableAllGroupButtons();
		DisableEmptyCategories();
		
		// Remembered so OnBack stops music only if this menu started it.
		bMusicWasStopped = TryPlayMusic();
    }
//////////////////////////////////////////////////
    boolean bMusicWasStopped = false;
    //method from super-class which should be disabled for this menu without
    //touching a member
	void LoadCareerCars()
	{
	}
	//this method is used to detect if certain car is owned by player. If car is not owned it is not included to the list
	//just to stop work of this routine
	boolean IsCarAval( String sID, String[] aAvailableCars )
	{
		// Always true, so no car is filtered out by ownership.
		return true;
	}
	void DisableEmptyCategories()
	{
	}
	void EnableAllGroupButtons()
	{
	}
	void DisableGroupButton( String sGroup )
	{
	}
	///////////////////////////////////////////////////////////
	//selects the car currently set for the net game
	void SelectCurrentCar()
	{
 		CarInfo cCurrentCar = CarInfo.GetCurrentCarInfoInNetGame();
		if (cCurrentCar != null)
		{
			// The ID is looked up again through the game logic; the loop below dereferences the
			// result without a null check.
			CarInfo cPatternCarInfo = RallyGame.GetGameLogic().FindCar( cCurrentCar.m_sID );
			
			for (int i=0; i< m_cShopCars.size();i++)
			{
				CarInfo cCarInfo = (CarInfo)m_cShopCars.elementAt(i);
				if (cPatternCarInfo.m_sID.equals(cCarInfo.m_sID))
				{
					// Only the first shop entry with a matching ID is selected.
					SetSelection(2,i, false);
					break;
				}
			}
			
		}
		else
		{
			// With no net-game car set, the default selection made by super.Show() stays.
			GameObject.CrashLogError( "Can't find car info to setup car\n" );
		}
	}
//////////////////////////////////////////////////////////////////
	void RemoveUnavailableCars()
	{
	}
/////////////////////////////////////////////////////////////////
	boolean IsSelectedMyCurrentCar()
	{
		return false;
	}
	void OnNext()
	{
		// IsSelectedMyCurrentCar always returns false here, so the choice is always written.
		if (IsSelectedMyCurrentCar() == false)
		{
			GameObject.CrashLog( "Set car in NetServerRunningInfo\n" );
			CarInfo cPatternCarInfo = GetSelectedCarInfo();
			// The returned CarInfo, not the selected pattern, is what gets stored and broadcast.
			CarInfo cCarInfo = CarInfo.SetCurrentCarInfoInNetGame( cPatternCarInfo );
			NetCurrentCar.Set( cCarInfo );
			if (RallyGame.s_cCurrentRace instanceof RaceNet )
			{
				//send info which car I have chosen to other players
				RaceNet cRaceNet = (RaceNet)RallyGame.s_cCurrentRace;
				NetPlayerInfo cNetPlayerInfo;
				cNetPlayerInfo = cRaceNet.GetPlayerInfoList().GetMyPlayerInfo();
				// Without our own player entry the car ID is not sent, but the local choice is
				// already stored.
				if (cNetPlayerInfo!=null)
					cNetPlayerInfo.SetCarId( cCarInfo.m_sID );
			}
		}
        // Confirming also leaves the menu, so both paths share the cleanup in OnBack.
        OnBack();
	}
	// Confirms the shown car without a click; Show cancels a pending call.
	void ForceOnNext()
	{
		OnNext();
	}
	public void OnBack()
	{
		if (bMusicWasStopped)
		{
			TryStopMusic();
		}
		if (RallyGame.s_cMenuModule.m_cMenuCar3D!=null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null, null, null);
		// Stops further UpdateAllData calls once the menu closes.
		DisableCallMethod( "UpdateAllData");
        // Restores the track rendering that Show hid.
        ShowCurrentTrackModule();
        super.OnBack();
    }

	void OnUICommand( UIWindow cSender, int nCommand )
	{
		super.OnUICommand(cSender,nCommand );
	}
	////////////////////////////////////////
	void HideCurrentTrackModule()
	{
		RallyGame.GetCurrentTrackModule().SetRenderFlag(false);
	}
	////////////////////////////////////////
	void ShowCurrentTrackModule()
	{
		RallyGame.GetCurrentTrackModule().SetRenderFlag(true);
	}
//////////////////////////////////////////////
	void OnGarage()
	{
		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_GARAGE, new Integer( RallyMainMenuModule._UI_NET_SELECT_CAR ) );
	}
	////////////////////////////////////////////////
	void UpdateAllData()
	{
		//make sure car is equipped
		CarInfo cCar = GetSelectedCarInfo();
		if (cCar!=null)
		{
			// A car with no mounted parts gets default ones before the base refresh reads its
			// data.
			if (cCar.GetMountedPartsList().size()==0)
				cCar.InstallDefaultParts();
		}
		super.UpdateAllData();
	}
};
