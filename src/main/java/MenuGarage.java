/*
 * Runs the garage screen. It lists the current player's cars as icons in a horizontal list box,
 * shows the selected car in 3D with its sell price and five parameter sliders, and sends button
 * clicks to the dealer, setup, tuning, repair, test drive, sell and vinyl-removal actions. Show
 * pulls the garage from the current player, restores the list selection from the garage's active
 * car, and defers ShowCar and UpdateAllData to the end of the frame. A selection change goes
 * through OnListButton, which records the index, marks the profile dirty and makes that car the
 * garage's active car; Hide saves the profile when the flag is set. Selling and vinyl removal
 * first ask through yes/no dialogs, and the dialog ids come back in OnYesFromDlg.
 */
import java.util.ArrayList;

////////////////////////////////////////////////////////////////////
public class MenuGarage extends RallyUserInterface
{
	////////////////////////////////////////////////////////////////////
	boolean 	m_bDirtyFlag  = false; 
	/**
	 * Assigned in Show from the current player; methods that read it, such as UpdateButtons and
	 * OnListButton, expect Show to have run first.
	 */
	Garage		m_Garage	  = null;
	/**
	 * UI id of the screen that opened the garage, taken from the Integer passed to Show(Object);
	 * OnBack returns to it, and it stays -1 if that overload was never called.
	 */
	int			m_nCaller     = -1;

	static final String MENU_CHANGE_PARTS = "ID_CHANGE_PARTS";
	
	static final int BaseValueFake = 20;
	static final int BaseValue = 50;

	static final int MENU_CHANGE_PARTS_ID = 302;
	static final int ID_CAR_DEALER		  = 303;
	static final int ID_SETUP_CAR  	 	  = 304;
	static final int ID_TUNE			  = 305;
	static final int ID_MACHINE_TEST	  = 306;
	static final int ID_EXIT			  = 307;
	static final int ID_REPAIR 			  = 308;
	static final int ID_TEST_DRIVE 		  = 309;
	static final int ID_SELL			  = 310;
	static final int ID_REMOVE_VYNIL	  = 311;
	
	
	/**
	 * Apart from the two negative markers, this holds an index that UpdateDescription uses
	 * directly in the garage car list, so it must stay below that list's size.
	 */
	int m_iSelection = -2; // -2 = неинициализировано, -1 нет машин
	public int			m_iCarWeight = 0;	
	/**
	 * Holds the mesh objects built by PrecacheCars; nothing in this class removes them.
	 */
	java.util.Vector	vPrecache	 = new java.util.Vector();

	/**
	 * Static, so every instance shares it; it is looked up once in OnCreate and used as the damage
	 * logo in UpdateList.
	 */
	static UITexture s_cDamageTexture = null;

	/**
	 * Profiler handle; 0 means not yet registered, so ProfileAdd runs only on the first call.
	 */
	static int PROFILE_PrecacheCars = 0;
	/**
	 * Builds one mesh object for every car in the game logic's car list, using the car's menu
	 * skin, then one for every part that has its own mesh, and logs the time taken.
	 */
	public void PrecacheCars()
	{
		if (PROFILE_PrecacheCars == 0)
			PROFILE_PrecacheCars = ProfileAdd("Java", "PrecacheCars");
		GameObject.LogR("Precaching cars...");
		ProfileBegin(PROFILE_PrecacheCars);
		java.util.Vector vCars = RallyGame.GetGameLogic().GetCarsList();
		for(int i=0; i<vCars.size(); i++)
		{
			// Mesh and skin names are assigned between CreateObjectNoInit and InitObject, so the
			// initialization sees them.
			MeshObject cCar = (MeshObject)CreateObjectNoInit("MeshObject");
			CarInfo cInfo = ((CarInfo)vCars.elementAt(i));
			cCar.MeshName = cInfo.m_sMesh;
			cCar.SkinName = cInfo.m_sSkinMenu;
			cCar.InitObject();
			vPrecache.addElement(cCar);
		}
		{
			java.util.Vector vParts = RallyGame.GetGameLogic().GetPartsList();
			for (int i=0; i<vParts.size(); i++)
			{
				CarPart cPart = (CarPart)vParts.elementAt(i);
				// Only CarPartMesh parts carry a mesh name; other parts have nothing to load and
				// are skipped.
				if (!(cPart instanceof CarPartMesh)) continue;

				CarPartMesh cPartMesh = (CarPartMesh)cPart;
				MeshObject cCar = (MeshObject)CreateObjectNoInit("MeshObject");
				cCar.MeshName = cPartMesh.m_sMeshName;
				cCar.InitObject();
				vPrecache.addElement(cCar);
			}
		}
		GameObject.LogR(new StringBuffer("...CARS PRECACHED, time ").append(ProfileEnd(PROFILE_PrecacheCars)).toString());
	}
	void OnCreate()
	{
		// The damage texture is looked up only while the static is still null, so later instances
		// reuse it.
		if (s_cDamageTexture == null)
			s_cDamageTexture = Module.ms_TextureManager.FindTexture("DamageSign");
		super.OnCreate();
	}

	UIHorizontalListBox m_cListPlayer 			 = null;

	UICarParamsSlider 	m_cSpeedParamSlider  	 = null;
	UICarParamsSlider 	m_cAccellerateParamSlider= null;
	UICarParamsSlider 	m_cDrivenParamSlider 	 = null;
	UICarParamsSlider 	m_cDurabilityParamSlider = null;
	UICarParamsSlider 	m_cStabilityParamSlider  = null;

	/**
	 * Fetches the car list box and the five parameter sliders by element id; the list box is told
	 * about this menu through SetRallyMenu.
	 */
	public void OnInit()
	{
		super.OnInit();

		m_bUseCoolSprites = true;
		m_bSpritesDarker = true;
		m_bUseSpark = false;
		m_bUseDigit = false;
		m_bUseMeter = false;
		m_bShowTexts= true;

		m_cListPlayer = (UIHorizontalListBox)GetElem("ID_LISTBOX_CARS");
		m_cListPlayer.SetRallyMenu(this);

		m_cSpeedParamSlider   	 =    (UICarParamsSlider)GetElem("ID_SLIDER_1");
		m_cAccellerateParamSlider=    (UICarParamsSlider)GetElem("ID_SLIDER_2");
		m_cDrivenParamSlider 	 =    (UICarParamsSlider)GetElem("ID_SLIDER_3");
		m_cDurabilityParamSlider =    (UICarParamsSlider)GetElem("ID_SLIDER_4");
		m_cStabilityParamSlider  =    (UICarParamsSlider)GetElem("ID_SLIDER_5");

		// All five sliders are capped at 100, the same ceiling the labels in UpdateDescription
		// clamp to and print as "/ 100".
		m_cSpeedParamSlider   	 .SetMaxValue(100);
		m_cAccellerateParamSlider.SetMaxValue(100);
		m_cDrivenParamSlider 	 .SetMaxValue(100);
		m_cDurabilityParamSlider .SetMaxValue(100);
		m_cStabilityParamSlider  .SetMaxValue(100);

	}

	//////////////////////////////////////////////////////////////////
	//Создает список машин игрока
	//////////////////////////////////////////////////////////////////
	void UpdateList()
	{
		// Returns quietly if OnInit has not yet found the list box.
		if ( m_cListPlayer == null ) { return; }

		m_cListPlayer.Clear();

		java.util.Vector cCars = m_Garage.GetCarsList();
		for(int i=0; i<cCars.size(); i++)
		{
			CarInfo cCar = (CarInfo)cCars.elementAt(i);
			// AddItem returns the new item's index, used to fetch its button; the CarInfo stored
			// as item data is what GetSelectedCarInfo and OnListButton read back with GetData.
			int n = m_cListPlayer.AddItem( "", cCar );
			UIButtonWithBackground btn = (UIButtonWithBackground)m_cListPlayer.GetItem(n);
			UITexture cIcon = cCar.GetIcon();
			// A car without an icon is logged and gets a fallback texture, so the list keeps one
			// button per garage car and list indices stay aligned with the garage list.
			if (cIcon == null)
			{
				GameObject.CrashLogErrorD(new StringBuffer("undefined icon for ").append(cCar.GetID()).toString());
				cIcon = new UITexture("XR_black.png", 10.0f/5.0f, 10.0f/5.0f, 0.0f, 0.0f, 1.0f, 1.0f);
			}
			btn.SetNormalTexture( cIcon );
			float fDamage = cCar.GetApproximateCarDamage();
			// The damage logo appears only for positive approximate damage; otherwise the logo
			// texture is set to null explicitly.
			if (fDamage > 0)
			{
				btn.SetLogoTex(s_cDamageTexture);
				btn.SetLogoDamage(fDamage);
			}
			else
			{
				btn.SetLogoTex(null);
			}
		}
	}
	static int PROFILE_ShowGarage = 0;
	static int PROFILE_ShowInObjectModule = 0;
	void UpdateButtons()
	{
		// The car-dependent buttons and the list frame are enabled and shown only while the garage
		// has an active car; with none, all of them are disabled and the frame is hidden.
		if ( m_Garage.GetActiveCar() != null )
		{
			((UIButton)GetElem("ID_SETUP_CAR"	 )).SetDisabled( false );
			((UIButton)GetElem("ID_TEST_DRIVE"	 )).SetDisabled( false );
			((UIButton)GetElem("ID_REPAIR"		 )).SetDisabled( false );
			((UIButton)GetElem("ID_TUNE"		 )).SetDisabled( false );
			((UIButton)GetElem("ID_LISTBUTTON"	 )).SetDisabled( false );
			((UIButton)GetElem("ID_SELL"		 )).SetDisabled( false );

			CarInfo cCar = m_Garage.GetActiveCar();
			System.out.println("VYNIL SIZE = "+ (cCar.m_VinylList.m_VinyList!=null?cCar.m_VinylList.m_VinyList.size():0));
			// Vinyl removal is enabled only when the vinyl list exists and holds at least one
			// stamp; a null list counts as empty, so the button is disabled.
			boolean bVisible = cCar.m_VinylList.m_VinyList!=null?cCar.m_VinylList.m_VinyList.size()>0:false;
			((UIButton)GetElem("ID_REMOVE_VYNIL" )).SetDisabled( !bVisible );

			GetElem("ID_FRAME_LIST_B" ).Show();

		}
		else
		{
			((UIButton)GetElem("ID_SETUP_CAR"	 )).SetDisabled( true );
			((UIButton)GetElem("ID_TEST_DRIVE"	 )).SetDisabled( true );
			((UIButton)GetElem("ID_REPAIR"		 )).SetDisabled( true );
			((UIButton)GetElem("ID_TUNE"		 )).SetDisabled( true );
			((UIButton)GetElem("ID_LISTBUTTON"	 )).SetDisabled( true );
			((UIButton)GetElem("ID_SELL"		 )).SetDisabled( true );
			((UIButton)GetElem("ID_REMOVE_VYNIL" )).SetDisabled( true );

			GetElem("ID_FRAME_LIST_B" ).Hide();
		}

	}
	//Заменяет машину 3d
	public void ShowCar()
	{

		// Reloads the 3D model with the garage's active car; it runs at frame end after Show, and
		// nothing happens when the menu module has no 3D car view.
		CarInfo cCar = m_Garage.GetActiveCar();
		if(RallyGame.s_cMenuModule.m_cMenuCar3D != null)
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(cCar, null, this);
			RallyGame.s_cMenuModule.ShowCar();
		}
	}

	//////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////
	public void Hide()
	{
		// The profile is written only if a selection was made since Show cleared the flag; any
		// running scroll repeat on the list is cancelled before the screen hides.
		if ( m_bDirtyFlag ) { RallyGame.SavePlayerProfile(); }
		if (m_cListPlayer != null)
		{
			m_cListPlayer.DisableCallMethod( "OnScrollUp" );
			m_cListPlayer.DisableCallMethod( "OnScrollDown" );
		}
		super.Hide();
	}
	boolean bMusicWasStopped = false;

	public void Show(Object cData)
	{
		// cData must be an Integer caller id; any other type fails the cast, and null fails on
		// intValue.
		m_nCaller = ((Integer)cData).intValue(); 
		super.Show(cData);
		// The result is kept so the exit button knows whether to call TryStopMusic when leaving.
		bMusicWasStopped = TryPlayMusic();
	}
	public void Show()
	{
		if (PROFILE_ShowGarage == 0)
			PROFILE_ShowGarage = ProfileAdd("Java", "ShowGarage");
		GameObject.LogR("SHOWING GARAGE...");
		ProfileBegin(PROFILE_ShowGarage);

		// The garage is re-read from the current player on every show, so a different player's
		// cars are picked up.
		m_Garage	= RallyGame.ms_CurrentPlayer.m_Garage;
		// The list selection is restored from the garage's active car index.
		m_iSelection = m_Garage.GetActiveCarIndex();
		UIButton cButton = (UIButton)GetElem("ID_CAR_DEALER");
		cButton.SetFocus(true);
		UpdateButtons();

		GameObject.LogR(new StringBuffer("...GARAGE SHOWN, time ").append(ProfileEnd(PROFILE_ShowGarage)).toString());

		if (PROFILE_ShowInObjectModule == 0)
			PROFILE_ShowInObjectModule = ProfileAdd("Java", "ShowInObjectModule");
		GameObject.LogR("ShowInObjectModule...");
		ProfileBegin(PROFILE_ShowInObjectModule);
		
		MoveTop();
		UpdateList();
		

		if (m_cListPlayer != null)
		{
			if (m_cListPlayer.GetItemCount() > 0)
			{
				// With no earlier selection, the first car is selected and OnListButton runs,
				// which sets m_iSelection to that index, makes it the active car and sets the
				// dirty flag.
				if (m_iSelection == -2)
				{
					m_cListPlayer.SetSelection(0);
					OnListButton();
				}
				else if (m_iSelection == -1)
				{
					if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
						RallyGame.s_cMenuModule.HideCar();
				}
				else
				{
					UIMenuButton button = ((UIMenuButton)m_cListPlayer.GetItem(m_iSelection));
				}
				// In the -2 case m_iSelection was already replaced by OnListButton, so this
				// reselects the same item; in the -1 case it passes -1.
				m_cListPlayer.SetSelection( m_iSelection );
			}
			else
			{
				// An empty garage resets the marker to -2, so the first car is auto-selected on a
				// later show.
				m_iSelection = -2;
				if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
					RallyGame.s_cMenuModule.HideCar();

				m_cListPlayer.SetSelection( -1 );
			}
		}

		super.Show();

		GameObject.LogR(new StringBuffer("...ShowInObjectModule, time ").append(ProfileEnd(PROFILE_ShowInObjectModule)).toString());

		// Cleared after the automatic selection above, so merely opening the screen does not make
		// Hide save the profile.
		m_bDirtyFlag = false;
		
		// Both refreshes are queued for the end of the frame, after super.Show, and run in this
		// order.
		CallOnFrameEnd( "ShowCar" );
		CallOnFrameEnd( "UpdateAllData" );
		
		TryPlayMusic();
	}



	MenuGarage()
	{
		//Файл скрипта
		m_sFile 	 = "data\\menu\\scr\\Garage.scr";
		m_BkgName 	 = "data\\menu\\scr\\Back_Garage.scr";
		m_bCanShowCar = true; //Можно ли показывать 3D машину
		///////////////////////////////////////////////
	}

	/**
	 * Maps an element id to a command code for OnUICommand; ID_BACK and ID_OK both mean exit, and
	 * an unknown id gives -1, which matches no case and is ignored. The literal codes 202 and 221
	 * must match the cases in OnUICommand.
	 */
	int TranslateIdToInt( String sId )
	{
		if ( sId.equals("ID_BACK") || sId.equals("ID_OK") ){ return ID_EXIT;			}

		if ( sId.equals("ID_CAR_DEALER") ){ return ID_CAR_DEALER;		}
		if ( sId.equals("ID_SETUP_CAR" ) ){ return ID_SETUP_CAR;		}
		if ( sId.equals("ID_TUNE"	   ) ){ return ID_TUNE;				}
		if ( sId.equals("ID_BUTTON"	   ) ){ return 202;}
		if ( sId.equals("ID_REPAIR"	   ) ){ return ID_REPAIR;			}
		if ( sId.equals("ID_TEST_DRIVE") ){ return ID_TEST_DRIVE;		}
		if ( sId.equals("ID_SELL"	   ) ){ return ID_SELL;				}
		if ( sId.equals("ID_REMOVE_VYNIL"	   ) ){ return ID_REMOVE_VYNIL;}
		if ( sId.equals("ID_TUTORIAL_RESET"  )   )return 221;
		return -1;
	}



	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
		// Command 1 is only logged; only command 0 triggers an action, and other commands reach
		// only the base class.
		if (nCommand == 1 )
		{
			GameObject.LogLine(new StringBuffer("-i-- Double Click -----").append(cSender.m_sId).toString());
		}
		if (nCommand == 0) 
		{
			int nID = TranslateIdToInt(cSender.m_sId );
			switch( nID )
			{
				case ID_EXIT:
					if (bMusicWasStopped) TryStopMusic();
					OnBack(); 
				break;
				// Car dealer and test drive are deferred to frame end through CallOnFrameEnd,
				// while the other actions run immediately.
				case ID_CAR_DEALER: CallOnFrameEnd( "OnCarDealer"  ); break;
				case ID_SETUP_CAR:  OnSetupCar();   break;
				case ID_TUNE:	    OnTuneShop();   break;
				case ID_MACHINE_TEST: OnMachineTest(); break;
				case 202: OnListButton(); break;
				case ID_REPAIR:OnRepair();	break;
				case ID_TEST_DRIVE: CallOnFrameEnd( "OnTestDrive" ); break;
				case ID_SELL: OnSellButton(); break;
				case 221: OnTutorialReset(getClass().getName()); break;
				case ID_REMOVE_VYNIL: OnRemoveVynil(); break;  
			}
			GameObject.LogLine(new StringBuffer("-i--  Click -----").append(cSender.m_sId).toString());
		}
	}


	void OnTestDrive()
	{
		// The test race becomes the current race before any check, so it is set even when a check
		// below stops the test drive.
		RaceInfo cRace =  RallyGame.GetGameLogic().m_cTestRaceInfo;
		GameLogic.SetCurRaceInfo( cRace );

		CarInfo cCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		if (cCar == null)
		{
			YesNoDialog( -1, "&&NoCarBeforeRaceTitle&&", "&&NoCarBeforeRaceText&&", null, null, null, false, "ID_OK" );
			return ;
		}
		// Unless the skip flag is set, the race must accept the car and the car must be able to
		// race; either failure shows a message and stops.
		if ( !RallyGame.m_bSkipCarCheck )
		{
			if ( !cRace.CanCarRace( cCar ) ) { YesNoDialog( -1, "&&MenuRaceSelectionWrongCarTitle&&", "&&MenuRaceSelectionWrongCarText&&", null, null, null, false, "ID_OK" ); return; }
			if ( !cCar.CanRace() )           { YesNoDialog( -1, "&&MenuRaceSelectionCarCannotRaceTitle&&", "&&MenuRaceSelectionCarCannotRaceText&&", null, null, null, false, "ID_OK" ); return; }
		}

		TryStopMusic();
		// The loading screen is shown at zero progress and a frame is forced so it is on screen
		// before the profile save and race setup begin.
		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_LOADING );
		RallyGame.s_cMenuModule.OnLoadingProgress(0.0f);
		ForceRender();
		RallyGame.SavePlayerProfile();
		// The test race is reset to just the human driver with the active car, named after the
		// current player.
		cRace.ClearDrivers();
		DriverInfo cDrv = cRace.AddDriverHuman( cCar );
		cDrv.m_sName = new String(RallyGame.ms_CurrentPlayer.GetName());
		if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null, null, this);
		RallyGame.ExecuteRaceSingle( cRace , -1 );

	}

	void OnKeyEscape(){ OnBack(); }

	/**
	 * Input is ignored while the menu is inactive or unfocused; in edit state every key goes to
	 * the base class.
	 */
	void OnKeyPressed( int nKey, char nAsci )
	{
		if ( !m_bActive ) return;
		if ( m_bEditState )
		{
			super.OnKeyPressed(nKey, nAsci);
			return;
		}
		if (!m_bFocus) return ;
		if (m_cListPlayer.m_bFocus)
		{
			m_cListPlayer.DisableCallMethod( "OnScrollUp" );
			m_cListPlayer.DisableCallMethod( "OnScrollDown" );
		}
		// Selection before any scroll, compared afterwards so the check sound plays only when the
		// index really changed.
		int nSelected =	m_cListPlayer.GetSelection();
		switch( nKey )
		{
			case EKey._LEFT:
			// Left and right scroll the list only while the list itself lacks focus; the scroll
			// starts repeating every 0.3 s, and the opposite direction is cancelled.
			if (!m_cListPlayer.m_bFocus)
			{
				m_cListPlayer.OnScrollUp();
				m_cListPlayer.CallMethodEvery( "OnScrollUp",0.3f );
				m_cListPlayer.DisableCallMethod( "OnScrollDown" );

				UIButton cBtn = m_cListPlayer.GetSelected();
				if ( cBtn != null && nSelected != m_cListPlayer.GetSelection() )
				{
					cBtn.m_bPlayCheckSound = true;
					cBtn.OnCheckSound();
				}
			}
			break;
			case EKey._RIGHT:
			if (!m_cListPlayer.m_bFocus)
			{
				m_cListPlayer.OnScrollDown();
				m_cListPlayer.CallMethodEvery( "OnScrollDown",0.3f );
				m_cListPlayer.DisableCallMethod( "OnScrollUp" );

				UIButton cBtn = m_cListPlayer.GetSelected();
				if ( cBtn != null && nSelected != m_cListPlayer.GetSelection() )
				{
					cBtn.m_bPlayCheckSound = true;
					cBtn.OnCheckSound();
				}
			}
			break;
			// Any other key goes to the base class and stops both scroll repeats; OnKeyReleased
			// also stops them, so a held arrow scrolls until release.
			default:
				super.OnKeyPressed(nKey, nAsci);
				m_cListPlayer.DisableCallMethod( "OnScrollUp" );
				m_cListPlayer.DisableCallMethod( "OnScrollDown" );
			break;
		}
	}
	void OnKeyReleased(int nKey, char cASCI)
	{
		super.OnKeyReleased(nKey, cASCI);
		m_cListPlayer.DisableCallMethod( "OnScrollUp" );
		m_cListPlayer.DisableCallMethod( "OnScrollDown" );
	}

	/**
	 * Dialog ids come from the YesNoDialog calls: 9 from OnSellButton and 35 from OnRemoveVynil,
	 * so a yes answer runs the matching action.
	 */
	void OnYesFromDlg( int nID )
	{
		super.OnYesFromDlg(nID);
		switch( nID )
		{
			case 2:
				ShowButtons();
			break;
			case 9:
				SellCar();
			break;
			case 35:
				 RemoveVynil();
			break;
		}
	}
	void OnNoFromDlg( int nID )
	{
		super.OnNoFromDlg(nID);
		switch( nID )
		{
			case MENU_CHANGE_PARTS_ID:
			return  ;
		}
	}

	void HideButtons()
	{
	}
	void ShowButtons()
	{
	}
	void OnMachineTest()
	{
		if (RallyGame.s_bDemo)
		 ThisIsDemoDlg();
		else
			 ThisIsDemoDlg(); //пока что это не работает
	}
	void OnSetupCar()
	{
		if (RallyGame.s_bDemo)
			ThisIsDemoDlg();
		else
		{
			// Clears the pre-race flag so car setup knows it was opened from the garage.
			MenuCarSetup.ms_bPreRace = false;
			RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_CAR_SETUP );
		}
	}
	void OnCarDealer()
	{
		if (RallyGame.s_bDemo)
			ThisIsDemoDlg();
		else
			RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_CARSHOP );
	}
	/**
	 * Saves the profile, hides the 3D car, returns to the screen recorded in m_nCaller and flushes
	 * the precache.
	 */
	void OnBack()
	{
		RallyGame.SavePlayerProfile();
		RallyGame.s_cMenuModule.HideCar();
		RallyGame.s_cMenuModule.ShowUI( m_nCaller );
		Precache.Flush();
	}
	/**
	 * Takes the list box selection as the new selection, sets the dirty flag, refreshes every
	 * panel, loads the selected button's car into the 3D view, and finally makes that index the
	 * garage's active car.
	 */
	void OnListButton()
	{
		int iCar = m_cListPlayer.GetSelection();
		int iLastSelection = m_iSelection;
		m_iSelection = iCar;
		m_bDirtyFlag = true;
		UIMenuButton btn = ((UIMenuButton)m_cListPlayer.GetItem(m_iSelection)); 
		UpdateAllData();
		if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh((CarInfo)btn.GetData(), null, this);
			RallyGame.s_cMenuModule.ShowCar();
		}
		m_Garage.SetActiveCar( iCar ); 
	}
	/**
	 * Shows the list-selected car in 3D, or hides the 3D view when nothing is selected, then
	 * refreshes the description, buttons, cash and bonus displays.
	 */
	void UpdateAllData()
	{
		{ //обновляем машину 3D
			CarInfo cCar = GetSelectedCarInfo();
			if(RallyGame.s_cMenuModule.m_cMenuCar3D != null && cCar != null)
			{
				RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(cCar, null, this);
				RallyGame.s_cMenuModule.ShowCar();
			}
			else
			if(RallyGame.s_cMenuModule.m_cMenuCar3D != null)
			{
				RallyGame.s_cMenuModule.HideCar();
			}
		}

		UpdateDescription();
		UpdateButtons();
		UpdatePlayerCash();
		UpdatePlayerBonus();
	}

	void UpdateDescription()
	{
		// m_iSelection indexes the garage list directly; this relies on UpdateList having added
		// cars to the list box in garage order.
		int iCar = m_iSelection;

		RallyObjectsMenuModule m_cModule = (RallyObjectsMenuModule)GetModule();
		java.util.Vector	   vCars	= RallyGame.ms_CurrentPlayer.m_Garage.GetCarsList();

		UIStatic m_cStatic = (UIStatic)GetElem("ID_DESCRIPTION_TXT");

		// Negative markers (-1, -2) and an empty garage take the empty branch, which removes the
		// expression objects and runs the empty-garage script.
		if ( vCars.size() > 0 && m_iSelection >=0)
		{
			CarInfo cCar = (CarInfo)vCars.elementAt(iCar);
			cCar.CalculateMaxTorqueRPM();
			// The car and this menu are registered under names the vis script can refer to before
			// the script runs.
			GameObject.AddExpressionObject(cCar, "CurrSelectedCar");
			GameObject.AddExpressionObject(this, "MenuGarage");
			ProcessVisScript("data/logiccommon/MenuVis/MenuGarageWithCar.vis");
		}
		else
		{
			GameObject.RemoveExpressionObject("CurrSelectedCar");
			GameObject.RemoveExpressionObject("MenuGarage");
			ProcessVisScript("data/logiccommon/MenuVis/MenuGarageEmpty.vis");
		}

		//Цена продажи машины
		CarInfo cCar = GetSelectedCarInfo(); 

		if (cCar != null)
		{
			String sSellPrice = new StringBuffer("&MoneySell& &MenuCashPostfix&").append(cCar.CalculateSellPrice()).toString();
			((UIStatic)GetElem("ID_SELL_PRICE")).SetText(sSellPrice);
			((UIStatic)GetElem("ID_SELL_PRICE")).Show();
		}
		else
			((UIStatic)GetElem("ID_SELL_PRICE")).Hide();


		//Слайдеры параметров машины
		if (cCar != null)
		{
			// Each displayed value starts from the car's base getter; every mounted part adds its
			// percentage of the second getter's value, truncated per part. Example: speed base 50,
			// second getter 60, one part with +15 gives (int)(60*15/100f) = 9, so 59.
			int nSpeed     = cCar.GetCarParam_SpeedBase();
			int nBaseSpeed = cCar.GetCarParam_SpeedBase();

			int nAccellerate	= cCar.GetCarParam_AccelerateBase();
			int nBaseAccellerate= cCar.GetCarParam_AccelerateBase();

			int nDriven		  	= cCar.GetCarParam_DrivenBase();
			int nBaseDriven	  	= cCar.GetCarParam_DrivenBase();

			int nDurability   	= cCar.GetCarParam_DurabilityBase();
			int nBaseDurability = cCar.GetCarParam_DurabilityBase();

			int nStability	    = cCar.GetCarParam_StabilityBase();
			int nBaseStability  = cCar.GetCarParam_StabilityBase();

			int nSpeedBase     = cCar.GetCarParam_Speed();
			int nAccellerateBase = cCar.GetCarParam_Accelerate();
			int nDrivenBase		= cCar.GetCarParam_DrivenBase();
			int nDurabilityBase = cCar.GetCarParam_DurabilityBase();
			int nStabilityBase = cCar.GetCarParam_Stability();
			
			int nSpeedAdd = 0;
			int nAccellerateAdd = 0;
			int nDrivenAdd = 0;
			int nDurabilityAdd = 0;
			int nStabilityAdd = 0;

			ArrayList aMounted = cCar.GetMountedPartsList();
			if (aMounted.size() > 0)
			{
				CarPart cCarPart = null; 
				for(int j=0; j<aMounted.size(); j++)
				{
					cCarPart = (CarPart)aMounted.get(j); 
					// A null entry ends the loop, so parts after it add nothing.
					if (cCarPart == null) { break; }
					nSpeedAdd = (int)(nSpeedBase * cCarPart.GetCarParam_SpeedAdd()/100.0f);
					nAccellerateAdd = (int)(nAccellerateBase * cCarPart.GetCarParam_AccelerateAdd()/100.0f);
					nDrivenAdd = (int)(nDrivenBase * cCarPart.GetCarParam_DrivenAdd()/100.0f);
					nDurabilityAdd = (int)(nDurabilityBase * cCarPart.GetCarParam_DurabilityAdd()/100.0f);
					nStabilityAdd = (int)(nStabilityBase * cCarPart.GetCarParam_StabilityAdd()/100.0f);

					nSpeed		+= nSpeedAdd;
					nAccellerate+= nAccellerateAdd;
					nDriven		+= nDrivenAdd;
					nDurability += nDurabilityAdd;
					nStability  += nStabilityAdd;
				}
			}
			
			// Sliders receive the unclamped sums; only the text labels below are clamped.
			m_cSpeedParamSlider.SetValue(nSpeed);
			m_cAccellerateParamSlider.SetValue(nAccellerate);
			m_cDrivenParamSlider.SetValue(nDriven);
			m_cDurabilityParamSlider.SetValue(nDurability);
			m_cStabilityParamSlider.SetValue(nStability);
			
			m_cSpeedParamSlider.SetSelectValue(nSpeed);
			m_cAccellerateParamSlider.SetSelectValue(nAccellerate);
			m_cDrivenParamSlider.SetSelectValue(nDriven);
			m_cDurabilityParamSlider.SetSelectValue(nDurability);
			m_cStabilityParamSlider.SetSelectValue(nStability);
		
			//Значение слайдеров в поле
			UIStatic txtSliderLabel1 = (UIStatic)GetElem("ID_SLIDER_LABEL_1");
			UIStatic txtSliderLabel2 = (UIStatic)GetElem("ID_SLIDER_LABEL_2");
			UIStatic txtSliderLabel3 = (UIStatic)GetElem("ID_SLIDER_LABEL_3");
			UIStatic txtSliderLabel4 = (UIStatic)GetElem("ID_SLIDER_LABEL_4");
			UIStatic txtSliderLabel5 = (UIStatic)GetElem("ID_SLIDER_LABEL_5");
	
			// If any label is missing, the method returns after setting the slider values but
			// before showing the sliders or labels.
			if (txtSliderLabel1 == null || txtSliderLabel2 == null || txtSliderLabel3 == null || txtSliderLabel4 == null || txtSliderLabel5 == null)
			return;
	
			// Values above 100 print as 100; for example 115 shows "100 / 100".
			nSpeed 					= (nSpeed >100?100:nSpeed);
			nAccellerate			= (nAccellerate>100?100:nAccellerate);
			nDriven 				= (nDriven>100?100:nDriven);
			nDurability 			= (nDurability>100?100:nDurability);
			nStability  			= (nStability>100?100:nStability);
			
			txtSliderLabel1.SetText(new StringBuffer(String.valueOf(nSpeed)).append(" / 100").toString());
			txtSliderLabel2.SetText(new StringBuffer(String.valueOf(nAccellerate)).append(" / 100").toString());
			txtSliderLabel3.SetText(new StringBuffer(String.valueOf(nDriven)).append(" / 100").toString());
			txtSliderLabel4.SetText(new StringBuffer(String.valueOf(nDurability)).append(" / 100").toString());
			txtSliderLabel5.SetText(new StringBuffer(String.valueOf(nStability)).append(" / 100").toString());
				
			m_cSpeedParamSlider.Show();
			m_cAccellerateParamSlider.Show();
			m_cDrivenParamSlider.Show();
			m_cDurabilityParamSlider.Show();
			m_cStabilityParamSlider.Show();

			txtSliderLabel1.Show();
			txtSliderLabel2.Show();
			txtSliderLabel3.Show();
			txtSliderLabel4.Show();
			txtSliderLabel5.Show();
		}
		else 
		{
			// Without a selected car, all five sliders and their labels are hidden.
			m_cSpeedParamSlider.Hide();
			m_cAccellerateParamSlider.Hide();
			m_cDrivenParamSlider.Hide();
			m_cDurabilityParamSlider.Hide();
			m_cStabilityParamSlider.Hide();

			UIStatic txtSliderLabel1 = (UIStatic)GetElem("ID_SLIDER_LABEL_1");
			UIStatic txtSliderLabel2 = (UIStatic)GetElem("ID_SLIDER_LABEL_2");
			UIStatic txtSliderLabel3 = (UIStatic)GetElem("ID_SLIDER_LABEL_3");
			UIStatic txtSliderLabel4 = (UIStatic)GetElem("ID_SLIDER_LABEL_4");
			UIStatic txtSliderLabel5 = (UIStatic)GetElem("ID_SLIDER_LABEL_5");

			txtSliderLabel1.Hide();
			txtSliderLabel2.Hide();
			txtSliderLabel3.Hide();
			txtSliderLabel4.Hide();
			txtSliderLabel5.Hide();
		}
	}

	/**
	 * Returns the CarInfo stored on the selected list button, or null when there is no list box or
	 * no selection.
	 */
	CarInfo GetSelectedCarInfo()
	{
		UIButton cSelected = null;
		if (m_cListPlayer != null)
			cSelected = m_cListPlayer.GetSelected();
		if(cSelected != null)
			return (CarInfo)cSelected.GetData();
		else
			return null;
	}
	/**
	 * Asks for confirmation with dialog id 9 and the "no" button as default; a yes answer reaches
	 * SellCar through OnYesFromDlg. A missing selection is only logged.
	 */
	void OnSellButton()
	{
		if (m_cListPlayer != null)
		{
			CarInfo cCarInfo = GetSelectedCarInfo();

			if(cCarInfo == null)
			{
				GameObject.CrashLogError("MenuCarShop.OnSellButton() - cCarInfo == null");
				return;
			}

			YesNoDialog(
				9,
				"&&MenuCarDealerSellCarTitle&&",
				new StringBuffer(String.valueOf(Text.Get("&MenuCarDealerSellCarQuestion&"))).append(cCarInfo.GetName()).append("?").toString(),
				null, 
				null,
				null,
				true, "ID_NO"
			);
		}
	}
	/**
	 * Sells the list-selected car, rebuilds the list and cash display, then reselects the garage's
	 * active car, or index 0 when there is none; with an empty list SetSelection clears the
	 * selection instead. The profile is saved at the end.
	 */
	void SellCar()
	{
		CarInfo cCar = GetSelectedCarInfo(); 
		RallyGame.ms_CurrentPlayer.SellCar(cCar);
		UpdateList();
		UpdatePlayerCash();
		m_iSelection = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCarIndex();
		if(RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar() != null)
			SetSelection(RallyGame.ms_CurrentPlayer.m_Garage.m_iActiveCar, true);
		else
			SetSelection(0, true);
		RallyGame.SavePlayerProfile();
	}
	//////////////////////////////////////////////////////////////////
	void RemoveVynil()
	{
		System.out.println("REMOVE VINYL 00 *****************************");
		CarInfo cCar = GetSelectedCarInfo();
		cCar.m_VinylList.RemoveAllStamps();
		cCar.m_VinylList.SaveVinyl();
		if(RallyGame.s_cMenuModule.m_cMenuCar3D != null && cCar != null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null, null, this);
		
		UpdateAllData();
		System.out.println("REMOVE VINYL OUT *****************************");
	}
	/**
	 * An index inside the list is selected smoothly or at once; any other value, including any
	 * index on an empty list, clears the selection. UpdateAllData is then scheduled with zero
	 * delay rather than called directly.
	 */
	void SetSelection(int nItem, boolean bSmooth)
	{
		if (m_cListPlayer.GetItemCount() > nItem && nItem >= 0)
			if (bSmooth)
				m_cListPlayer.SetSelection(nItem);
			else
				m_cListPlayer.SetSelectionNoSmooth(nItem);
		else
			m_cListPlayer.ClearSelection();

		CallMethodIn( "UpdateAllData" , 0.0f);
	}
	void OnTuneShop() { if(RallyGame.s_bDemo) { ThisIsDemoDlg(); } else { RallyGame.s_cMenuModule.ShowUI( 23 ); } }
	//////////////////////////////////////////////////////////////////
	
	void OnRemoveVynil()
	{
		if (m_cListPlayer != null)
		{
			CarInfo cCarInfo = GetSelectedCarInfo();

			if(cCarInfo == null)
			{
				GameObject.CrashLogError("MenuCarShop.OnRemoveVynil() - cCarInfo == null");
				return;
			}
			
			if(cCarInfo.m_VinylList.m_VinyList.size() < 1)
			{
				GameObject.CrashLogError("MenuCarShop.OnRemoveVynil() - Vynil List empty");
				return;
			}

			YesNoDialog(
				35,
				"&&MenuGarageRemoveVynilTitle&&",
				Text.Get("&MenuGarageRemoveVynilText&"),
				null, 
				null,
				null,
				true, "ID_NO"
			);
		}
	}
	void OnRepair() 
	{
		if(RallyGame.s_bDemo)
			ThisIsDemoDlg();
		else
			RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_REPAIR ); 
	}

	/////////////////////////////////////////////////////////////////////////////
	void LoadUIElem(String sId, ParseKeyword root)
	{
		 if (sId.equals("ID_CAR3D"))
		 {
			MenuCar3D cMenu = RallyGame.s_cMenuModule.m_cMenuCar3D;
			if (cMenu == null) { GameObject.CrashLogError("MenuGarage.LoadUIElem - no MenuCar3D"); return; }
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
	 * Once the base class finishes loading a mesh, the description, price and sliders are
	 * refreshed.
	 */
	void OnLoadMeshEnd()
	{
		super.OnLoadMeshEnd();
		UpdateDescription();
	}

}
