/*
 * Runs a car shop menu screen with a horizontal list of cars for sale and, when the layout has
 * one, a list of the player's own cars. Show fetches the player's garage and the car dealer,
 * builds category buttons from the dealer's car groups, fills the shop list and selects its first
 * item. Clicks are turned from element id strings into int ids by TranslateIdToInt and dispatched
 * in OnUICommand. Buying and selling open a yes/no dialog, and its id comes back in OnYesFromDlg.
 * The active list is held only in the visibility of two frame windows, and a selection change
 * requests UpdateAllData, which reloads the 3D car and refreshes price, sliders and labels.
 */
import java.util.ArrayList;
import java.util.Vector;

public class MenuCarShop extends RallyUserInterface
{
  // some const strings
	static final String		_CATEGORY_BTN = "ID_CATEGORY_BTN_";
	// const for current selected list
	static final int	_NONE = 0;
	/**
	 * Values returned by GetSelectedList; _NONE means neither frame is visible.
	 */
	static final int	_LIST_PLAYER = 1;
	static final int	_LIST_SHOP = 2;
  /**
   * Static, so it is shared by every instance; FillGroupsList replaces it with a new vector each
   * time categories are filled.
   */
  static Vector m_GroupsList = null;
  /**
   * Category buttons in the same order as m_GroupsList; SelectGroup casts each one to
   * UIRadioButton.
   */
  Vector m_vGroupButtons = new Vector();
  /**
   * Static; reloaded on each Show by LoadCareerCarsAlex and used as the shop source only when
   * m_bUseShopCars is false.
   */
  static Vector ms_vCareerCarsAlex = null;
  boolean m_bUseShopCars = true; // I use just shop cars right now.
	// classes
	Garage				m_cGarage = null;
	CarDealer			m_cCarDealer = null;
	// work vector arrays
	Vector			m_cShopCars = null;
	/**
	 * Set on each Show from the garage's GetCarsList; UpdateList reads it for the player list.
	 */
	Vector			m_cPlayerCars = null;
	// list boxes
	UIHorizontalListBox		m_cListShop = null;
  UIHorizontalListBox		m_cListPlayer = null;
  UIButton m_cBuySellButton = null;
	UIWindow					m_cSellFrame = null;
	UIWindow					m_cBuyFrame = null;
  /**
   * Selected category; while null, UpdateList keeps the m_cShopCars that Show chose instead of
   * filtering by group.
   */
  public String m_sGroup = null;
	UIStatic					m_txtCarsLabel = null;
  // ids
  
  static final int ID_BUY_SELL = 501;
  static final int	ID_EXIT = 502;
	static final int	ID_LIST_PLAYER_BTN = 504;
	static final int	ID_LIST_SHOP_BTN = 505;
  /**
   * Engine power of the car shown in 3D, truncated to int by UpdateDescription.
   */
  public int m_iPower = 0;
  UICarParamsSlider m_cSpeedParamSlider = null;
  UICarParamsSlider m_cAccellerateParamSlider = null;
  UICarParamsSlider m_cDrivenParamSlider = null;
  UICarParamsSlider m_cDurabilityParamSlider = null;
  UICarParamsSlider m_cStabilityParamSlider = null;

	/**
	 * Static and looked up only while still null, so the first OnInit of any instance sets it for
	 * all of them.
	 */
	static UITexture					s_cDamageTexture = null;
	/**
	 * While true, each Show clears m_sGroup, so the categories are rebuilt and the shop list is
	 * unfiltered.
	 */
	boolean m_bForceReloadOnShow = true;

  //======================================================================
	public void OnInit()
	//======================================================================
	{
		// The texture lookup happens before super.OnInit and only while the shared field is still
		// null.
		if ( s_cDamageTexture == null )
			s_cDamageTexture = Module.ms_TextureManager.FindTexture( "DamageSign" );

		super.OnInit();

		m_bUseCoolSprites = true;
		m_bSpritesDarker = true;
		m_bUseSpark = false;
		m_bUseDigit = false;
		m_bUseMeter = false;
		m_bShowTexts = true;

    // get automatic accessible elements
		m_cBuySellButton = (UIButton)GetElem( "ID_BUY_SELL" );

    // Used later without null checks, so the layout must contain ID_LISTBOX_CARS.
    m_cListShop = (UIHorizontalListBox)GetElem("ID_LISTBOX_CARS");
		m_cListShop.SetRallyMenu( this );
		// The player's list and the frames of the two lists; the car dealer's view has none.
		m_cListPlayer = (UIHorizontalListBox)GetElem("ID_LISTBOX_PLAYER_CARS");
		if ( m_cListPlayer != null )
			m_cListPlayer.SetRallyMenu( this );
		m_cSellFrame = GetElem("ID_FRAME_LIST_A");
		m_cBuyFrame = GetElem("ID_FRAME_LIST_B");
    
    m_cSpeedParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_1");
		m_cAccellerateParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_2");
		m_cDrivenParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_3");
		m_cDurabilityParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_4");
    m_cStabilityParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_5");
    // All five sliders must exist in the layout; each is scaled to 0..100, the same range the
    // labels in UpdateDescription are clamped to.
    m_cSpeedParamSlider.SetMaxValue(100);
    m_cAccellerateParamSlider.SetMaxValue(100);
    m_cDrivenParamSlider.SetMaxValue(100);
    m_cDurabilityParamSlider.SetMaxValue(100);
    m_cStabilityParamSlider.SetMaxValue(100);
    m_txtCarsLabel = (UIStatic)GetElem("ID_CARS_INFO_LABEL");
  }

	MenuCarShop ()
	{
		// Menu layout and background scripts loaded for this screen.
		m_sFile		= "data\\menu\\scr\\CarShop.scr";
		m_BkgName	= "data\\menu\\scr\\Back_CarShop.scr";
		m_bCanShowCar = true;
		m_bUseShopCars = true;
	}

	void RemoveUnavailableCars() {
		
	}

  /**
   * Logs the load, then calls size() on the result, so a null return from the player would throw
   * here.
   */
  void LoadCareerCarsAlex() {
    GameObject.CrashLog("LOAD CAREER CARS\n");
    ms_vCareerCarsAlex = RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();
    GameObject.CrashLog("CURRENT SIZE = " + ms_vCareerCarsAlex.size() + "\n");
  }
  
  //======================================================================
	void UpdateList( int nList )
	//======================================================================
	{
		switch( nList )
		{
			case _LIST_SHOP:

				if ( m_cListShop != null )
				{
					m_cListShop.Clear();
		
					if( m_sGroup != null )
          {
						if (m_bUseShopCars) {
							m_cShopCars = m_cCarDealer.GetCarsList(m_sGroup);
						} else {
							m_cShopCars = ms_vCareerCarsAlex;
						}
          }

          RemoveUnavailableCars();

					// add items with cars for sale
					for ( int i = 0; i < m_cShopCars.size(); i++ )
					{
						CarInfo	 cCarInfo = (CarInfo)m_cShopCars.elementAt( i );

						
						// AddItem returns the new item's index, which is used to fetch its button.
						int n = m_cListShop.AddItem( "", cCarInfo );
						UIMenuButton btn = ( UIMenuButton )m_cListShop.GetItem( n );
						
						UITexture cIcon = cCarInfo.GetIcon();
						
						// A car without an icon is logged and shown with a fallback texture
						// instead of leaving the button without one.
						if ( cIcon == null )
						{
							GameObject.CrashLogErrorD("undefined icon for " + cCarInfo.m_sID );
							cIcon = new UITexture( "XR_Black.png", 2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f );							
						}
							

						( (UIButtonWithBackground)btn ).SetNormalTexture( cIcon );

						// color disabled icons
						int nAval = cCarInfo.GetStatus();

						// Items whose status is 3 are drawn at a third of full opacity; they stay
						// in the list and can still be selected.
						if ( nAval == 3 )
						{
							btn.SetTextureAlpha( 0.33f );
						}
					}
				}
				
				break;
			case _LIST_PLAYER:

				if ( m_cListPlayer != null )
				{
					m_cListPlayer.Clear();

					// Player cars get their icon without the fallback used for the shop list.
					for ( int i = 0; i < m_cPlayerCars.size(); i++ )
					{
						CarInfo	 cCarInfo = (CarInfo)m_cPlayerCars.elementAt( i );
						int n = m_cListPlayer.AddItem( "", cCarInfo );
						( (UIButtonWithBackground)m_cListPlayer.GetItem( n ) ).SetNormalTexture( cCarInfo.GetIcon() );
					}
				}

				break;
		}		
	}

 
  Vector GetPlayersCars()
	{
		return m_cGarage.GetCarsList();
	}

  //======================================================================
	public void Show()
	//======================================================================
	{
    // Each visit starts with nothing bought, so leaving asks for confirmation until BuyCar runs.
    m_bSomethingBuyed = false;
    
    if (m_txtCarsLabel != null) {
      m_txtCarsLabel.Hide();
    }
  
		LoadCareerCarsAlex();

		m_cGarage = RallyGame.ms_CurrentPlayer.m_Garage;
		m_cCarDealer = RallyGame.ms_CarDealer;
		
    if (m_bUseShopCars) {
			// STD CAR SHOP
			m_cShopCars = m_cCarDealer.GetAvailableCarsList();
		} else {
			// MOD CAR SHOP
      
      m_cShopCars = new Vector();
      m_cShopCars.clear();
			m_cShopCars.addAll(ms_vCareerCarsAlex);
		}

		m_cPlayerCars = GetPlayersCars();

    if( m_bForceReloadOnShow )
    {
      m_sGroup = null;
    }

    if( m_sGroup == null )
    {
      FillCategories();
    }
		// update Shop list
		UpdateList( _LIST_SHOP );

		// set selection
		SetSelection( _LIST_SHOP, 0, false );
		super.Show();
	}

  //======================================================================
	int TranslateIdToInt( String sId )
	//======================================================================
	{
		int nID = -1;

		if ( sId.equals( "ID_BACK" ) )
			return ID_EXIT;
		else if ( sId.equals( "ID_NEXT" ) )
			return ID_EXIT;
		else if ( sId.equals( "ID_BUY_SELL" ) )
			return ID_BUY_SELL;
		else if ( sId.equals( "ID_LIST_PLAYER_BTN" ) )
			return ID_LIST_PLAYER_BTN;
		else if ( sId.equals( "ID_LIST_SHOP_BTN" ) )
			return ID_LIST_SHOP_BTN;
		else if ( sId.equals( "ID_BUTTON" ) )
			return 202;
		else if ( sId.equals( "ID_TUTORIAL_RESET" ) )
			return 221;
			
		return nID;
	}

  //======================================================================
	void OnUICommand( UIWindow cSender, int nCommand )
	//======================================================================
	{
		// Translated before the base handler runs; category buttons are not mapped, so for them
		// nID is -1 and only the prefix check below acts.
		int nID = TranslateIdToInt( cSender.m_sId );

		super.OnUICommand( cSender, nCommand );

		// 0 - button clicked
		if ( nCommand == 0 )
    {
			// a category button shows the cars of its group
			if ( cSender.m_sId.startsWith( _CATEGORY_BTN ) )
			{
				String sGroup = (String)cSender.GetData();
				// OnCategory runs before m_sGroup is updated, so the field still holds the
				// previous group during that call.
				OnCategory( sGroup );
				m_sGroup = sGroup;
				SelectGroup();
			}

			switch( nID )
			{
				case ID_BUY_SELL:
					
					// The action follows the active list; with _NONE the click does nothing.
					if ( GetSelectedList() == _LIST_SHOP )
						OnBuyButton();
					else
					if ( GetSelectedList() == _LIST_PLAYER )
						OnSellButton();

					break;

				case ID_EXIT:
					// Unlike OnKeyEscape, this may ask for confirmation first.
					TryToGoBack();
					
					break;

				case ID_LIST_PLAYER_BTN:
					SetSelectedList( _LIST_PLAYER );
					break;

				case ID_LIST_SHOP_BTN:
					SetSelectedList( _LIST_SHOP );
					break;
				// The item's parent list becomes the active one before OnListButton is requested.
				case 202: // list item button
					if( cSender.IsChildOf( m_cListShop ) )
						SetSelectedList( _LIST_SHOP );
					else
						SetSelectedList( _LIST_PLAYER );
						
					CallMethodIn( "OnListButton", 0 );
					
					break;
				case 221:{ // tutorial reset
          OnTutorialReset(getClass().getName());
          break;}
			} // eof switch
    } // eof if button clicked
    
		// 1 - button double clicked
		if ( nCommand == 1 )
		{
			// A double click on a list item may open the buy dialog directly.
			if ( nID == 202 )
			{
				OnListButtonDblClick();
			}
		}
	}

  //======================================================================
	void OnUINotify( UIWindow cSender, int nEvent )
	//======================================================================
	{
    // Notifications are ignored while the menu is inactive or when they come from the menu itself.
    if( !m_bActive ) return;
    if( cSender == this )
    {
      return;
    }

    // Event 0 from the category radio group moves focus back to its checked button.
    if( nEvent == 0 && cSender.m_sId.equals( "ID_CATEGORIES" ) )
    {
      UIRadioGroup cRadioGroup =
        (UIRadioGroup)GetElem( "ID_CATEGORIES" );
        
      if( cRadioGroup != null )
      {      
        cRadioGroup.SetFocusOnCheckedButton();        
      }
    }
    
    super.OnUINotify( cSender, nEvent );
	}

  // called from the key event if escape
	//======================================================================
	void OnKeyEscape()
	//======================================================================
	{
		// Escape leaves at once: it saves and goes to the garage without the nothing-bought
		// confirmation.
		OnBack();
	}

  //======================================================================
	void OnBuyButton()
	//======================================================================
	{
		if ( GetSelectedList() == _LIST_SHOP )
		{
			CarInfo cCarInfo = GetSelectedCarInfo();
			
			if ( cCarInfo == null )
			{
				GameObject.CrashLogError( "MenuCarShop.OnBuyButton() - cCarInfo == null" );
				return;
			}
				
			// The dialog opens only for available cars; the question is the localized prefix
			// followed by the car name and "?". Dialog id 8 comes back to OnYesFromDlg.
			if ( cCarInfo.IsAvailable() )
				YesNoDialog( 8, "&&MenuCarDealerBuyCarTitle&&", Text.Get( "&MenuCarDealerBuyCarQuestion&" ) + cCarInfo.GetName() + "?", null, null, null, true, "ID_NO" );
		}
	}
	
  //======================================================================
	void OnSellButton()
	//======================================================================
	{
		if ( GetSelectedList() == _LIST_PLAYER )
		{
			CarInfo cCarInfo = GetSelectedCarInfo();
			
			if ( cCarInfo == null )
			{
				GameObject.CrashLogError( "MenuCarShop.OnSellButton() - cCarInfo == null" );
				return;
			}
				
			// No availability check for selling; dialog id 9 comes back to OnYesFromDlg.
			YesNoDialog( 9, "&&MenuCarDealerSellCarTitle&&", Text.Get( "&MenuCarDealerSellCarQuestion&" ) + cCarInfo.GetName() + "?", null, null, null, true, "ID_NO" );
		}
	}

  //======================================================================
	void SellCar()
	//======================================================================
	{
		CarInfo cCar = GetSelectedCarInfo();
		// After the sale the player list is redrawn, and the selection goes to the garage's active
		// car when there is one, otherwise to the top of the shop list.
		RallyGame.ms_CurrentPlayer.SellCar( cCar );
		
		// update lists
		UpdateList( _LIST_PLAYER );
	
		// set selection
		if ( RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar() != null )	
			SetSelection( _LIST_PLAYER, RallyGame.ms_CurrentPlayer.m_Garage.m_iActiveCar, true);
		else
			SetSelection( _LIST_SHOP, 0, true);

		
		// The profile is saved after every sale.
		RallyGame.SavePlayerProfile();
	}

  //======================================================================
	void BuyCar()
	//======================================================================
	{
    // Set first, so TryToGoBack will leave without the nothing-bought dialog from now on.
    m_bSomethingBuyed = true;
		CarInfo cCarInfo = GetSelectedCarInfo();
			
		if ( cCarInfo == null )
		{
			GameObject.CrashLogError( "MenuCarShop.OnBuyButton() - cCarInfo == null" );
			return;
		}
		
		RallyGame.ms_CurrentPlayer.BuyCar( cCarInfo );
		// Cash and the buy button are refreshed because CanBuy depends on the player's cash.
		UpdatePlayerCash();
		UpdateButtons();
	
		RallyGame.SavePlayerProfile();
	}

  //======================================================================
	void OnYesFromDlg( int nID )
	//======================================================================
	{
		super.OnYesFromDlg( nID );

		// Ids match the dialogs opened by OnBuyButton (8), OnSellButton (9) and TryToGoBack (37).
		switch( nID )
		{
			case 8: // buy car
				BuyCar();
				break;
			
			case 9: // sell car
				SellCar();
				break;
      case 37: // leave without buying
        OnBack();
        break;
		}
	}
	
  //======================================================================
	void OnNoFromDlg( int nID )
	//======================================================================
	{
		super.OnNoFromDlg( nID );
		
		switch( nID )
		{
			
		}
	}
  
  /**
   * Reset by Show and set by BuyCar; read only by TryToGoBack.
   */
  boolean m_bSomethingBuyed = false;
  public void TryToGoBack() {
    if( !m_bSomethingBuyed )
		{
			// Dialog 37 asks before leaving without a purchase; Yes reaches OnBack through
			// OnYesFromDlg.
			YesNoDialog( 37, "&&MenuCarShopNothingBuyedTitle&&", Text.Get( "&MenuCarShopNothingBuyedText&" ), null, null, null, true, "ID_NO" );					
		}
		else
		{
			OnBack();
		}
  }

  //======================================================================
	void OnBack()
	//======================================================================
	{
		// Saves before switching to the garage screen, whichever path leads here.
		RallyGame.SavePlayerProfile();
		( (RallyMainMenuModule)GetModule() ).ShowUI( RallyMainMenuModule._UI_GARAGE );
	}

  //======================================================================
	void OnListButton()
	//======================================================================
	{
		// Refreshes the car view and details first, then the buy button state for the new
		// selection.
		UpdateAllData();
		UpdateButtons();
	}

  //======================================================================
	void OnListButtonDblClick()
	//======================================================================
	{
		if ( GetSelectedList() == _LIST_SHOP )
		{
			if ( !m_cBuySellButton.m_bDisabled && m_cBuySellButton.IsVisible() )
				OnBuyButton();
			else
			if ( GetSelectedList() == _LIST_PLAYER && !m_cBuySellButton.m_bDisabled && m_cBuySellButton.IsVisible() )
				OnSellButton();
		}
	}

  //======================================================================
	boolean CanBuy( CarInfo cCar )
	//======================================================================
	{
    // A car gated on the first championship cannot be bought until championship 0 is finished,
    // whatever the cash.
    if( cCar.IsCarAfterFirstChampAvailable() && !RallyGame.ms_CurrentPlayer.s_cChampInfo.InChampionshipFinished( 0 ) )
    {
      return false;
    }

		// Example: an available car priced 4000 with 5000 cash gives true; with 3000 cash it gives
		// false.
		if( cCar.IsAvailable() && RallyGame.ms_CurrentPlayer.m_iCash >= cCar.m_iBuyPrice )
			return true;

		return false;
	}

  //======================================================================
	void UpdateAllData()
	//======================================================================
	{
		// The car expression object is set even when cCar is null; the 3D mesh is reloaded only
		// when there is both a car and a 3D view.
		DisableCallMethod( "UpdateAllData" );
		
		CarInfo cCar = GetSelectedCarInfo();
		GameObject.AddExpressionObject( cCar, "CurrSelectedCar" );
	
		if ( RallyGame.s_cMenuModule.m_cMenuCar3D != null && cCar != null )
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh( cCar, null, this );
			RallyGame.s_cMenuModule.ShowCar();
		}

		UpdateDescription();
		UpdatePlayerCash();
    UpdatePlayerBonus();
	}

  //======================================================================
	void UpdateDescription()
	//======================================================================
	{
    // Power is read from the car model in the menu; OnLoadMeshEnd calls this method again after a
    // mesh load, so it is re-read then.
    RallyObjectsMenuModule m_cModule = (RallyObjectsMenuModule)GetModule();
		CarInMenu cCarInMenu = m_cModule.m_cMenuCar3D != null ? m_cModule.m_cMenuCar3D.m_cMenuCar : null;

    if( cCarInMenu != null )
    {
      m_iPower = (int)cCarInMenu.m_Engine.GetPower();
    }

    CarInfo cCar = GetSelectedCarInfo();
    // With a car, its expression objects are registered before the visual script runs; without one
    // they are removed and the empty-shop script runs instead.
    if( cCar != null )
    {
      cCar.CalculateMaxTorqueRPM();
			GameObject.AddExpressionObject( cCar, "CurrSelectedCar" );
      GameObject.AddExpressionObject( this, "MenuTune" );
      ProcessVisScript( GetVisScriptWithCar() );
    }
		else
		{
			GameObject.RemoveExpressionObject( "CurrSelectedCar" );
			GameObject.RemoveExpressionObject( "MenuTune" );
			ProcessVisScript( "data/logiccommon/MenuVis/MenuCarShopEmpty.vis" );
		}
    
		if ( cCar != null )
		{
			// Price label text: localized tokens followed by the buy price.
			String sBuyPrice = "&MoneyBuy& &MenuCashPostfix&" + cCar.m_iBuyPrice;
		
			if ( GetElem( "ID_BUY_PRICE" ) != null )
			{
				( (UIStatic)GetElem( "ID_BUY_PRICE" ) ).SetText( sBuyPrice );
				( (UIStatic)GetElem( "ID_BUY_PRICE" ) ).Show();
			}
		}
		else
		{
			if ( GetElem( "ID_BUY_PRICE" ) != null )
				( (UIStatic)GetElem( "ID_BUY_PRICE" ) ).Hide();
		}
		
		if ( cCar != null )
		{
      int nSpeed = cCar.GetCarParam_SpeedBase();
      int nSpeedBase = cCar.GetCarParam_SpeedBase();
      int nAccellerate = cCar.GetCarParam_AccelerateBase();
      int nAccellerateBase = cCar.GetCarParam_AccelerateBase();
      int nDriven = cCar.GetCarParam_DrivenBase();
      int nDrivenBase = cCar.GetCarParam_DrivenBase();
      int nDurability = cCar.GetCarParam_DurabilityBase();
      int nDurabilityBase = cCar.GetCarParam_DurabilityBase();
      int nStability = cCar.GetCarParam_StabilityBase();
      int nStabilityBase = cCar.GetCarParam_StabilityBase();
      
      // Part percentages apply to these values: speed, accelerate and stability use the non-base
      // getters, while driven and durability keep their base values.
      nSpeedBase = cCar.GetCarParam_Speed(); // maxspeed
      nAccellerateBase = cCar.GetCarParam_Accelerate();
      nDrivenBase = cCar.GetCarParam_DrivenBase();
      nDurabilityBase = cCar.GetCarParam_DurabilityBase(); // durability
      nStabilityBase = cCar.GetCarParam_Stability(); // stability
      
      int nSpeedAdd = 0;
			int nAccellerateAdd = 0;
      int nDrivenAdd = 0;
      int nDurabilityAdd = 0;
      int nStabilityAdd = 0;

      ArrayList aMounted = cCar.GetMountedPartsList();

      if (aMounted.size() > 0) {
        CarPart cCarPart = null;

        for (int j = 0; j < aMounted.size(); j++) {
          cCarPart = (CarPart) aMounted.get(j);

          // A null entry ends the loop, so later parts are not counted.
          if (cCarPart == null) {
            break;
          }

          // Each part's bonus is computed from the base value, not from the running total.
          // Example: base 50 with parts of +10% and +20% gives 50 + 5 + 10 = 65; with +15% the
          // bonus is 7.5, truncated to 7.
          nSpeedAdd = (int) (nSpeedBase * cCarPart.GetCarParam_SpeedAdd() / 100.0f);
          nAccellerateAdd = (int) (nAccellerateBase * cCarPart.GetCarParam_AccelerateAdd() / 100.0f);
          nDrivenAdd = (int) (nDrivenBase * cCarPart.GetCarParam_DrivenAdd() / 100.0f);
          nDurabilityAdd = (int) (nDurabilityBase * cCarPart.GetCarParam_DurabilityAdd() / 100.0f);
          nStabilityAdd = (int) (nStabilityBase * cCarPart.GetCarParam_StabilityAdd() / 100.0f);

          nSpeed += nSpeedAdd;
          nAccellerate += nAccellerateAdd;
          nDriven += nDrivenAdd;
          nDurability += nDurabilityAdd;
          nStability += nStabilityAdd;
        }
      }
			
      // Sliders get the unclamped totals; their maximum was set to 100 in OnInit.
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
			
			UIStatic txtSliderLabel1 = (UIStatic)GetElem("ID_SLIDER_LABEL_1");
      UIStatic txtSliderLabel2 = (UIStatic)GetElem("ID_SLIDER_LABEL_2");
      UIStatic txtSliderLabel3 = (UIStatic)GetElem("ID_SLIDER_LABEL_3");
			UIStatic txtSliderLabel4 = (UIStatic)GetElem("ID_SLIDER_LABEL_4");
      UIStatic txtSliderLabel5 = (UIStatic)GetElem("ID_SLIDER_LABEL_5");
			
			// If any label is missing the method returns here, after setting the sliders but
			// before showing them.
			if ( txtSliderLabel1 == null || txtSliderLabel2 == null || txtSliderLabel3 == null || txtSliderLabel4 == null || txtSliderLabel5 == null )
				return;

      // Labels never show more than 100; a total of 130 reads "100 / 100".
      nSpeed = nSpeed > 100 ? 100 : nSpeed;
      nAccellerate = nAccellerate > 100 ? 100 : nAccellerate;
      nDriven = nDriven > 100 ? 100 : nDriven;
      nDurability = nDurability > 100 ? 100 : nDurability;
      nStability = nStability > 100 ? 100 : nStability;

			txtSliderLabel1.SetText( ""+ nSpeed +" / 100" );
			txtSliderLabel2.SetText( ""+ nAccellerate +" / 100" );
			txtSliderLabel3.SetText( ""+ nDriven +" / 100" );
			txtSliderLabel4.SetText( ""+ nDurability +" / 100" );
			txtSliderLabel5.SetText( ""+ nStability +" / 100" );
			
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
      m_cSpeedParamSlider.Hide();
      m_cAccellerateParamSlider.Hide();
      m_cDrivenParamSlider.Hide();
      m_cDurabilityParamSlider.Hide();
      m_cStabilityParamSlider.Hide();
			
			// With no selected car, sliders and labels are hidden.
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

	String GetVisScriptWithCar()
	{
		// UpdateDescription runs this script when a car is selected.
		return "data/logiccommon/MenuVis/MenuCarShopWithCar.vis";
	}

  //======================================================================
	CarInfo GetSelectedCarInfo()
	//======================================================================
	{
		// Returns the CarInfo that UpdateList stored as item data, or null when nothing is
		// selected, the list is _NONE, or the player list is missing.
		UIButton cSelected = null;
	
		if ( GetSelectedList() == _LIST_SHOP )
			cSelected = m_cListShop.GetSelected();
		else if ( GetSelectedList() == _LIST_PLAYER && m_cListPlayer != null )
			cSelected = m_cListPlayer.GetSelected();
		
		if ( cSelected != null )
			return (CarInfo)cSelected.GetData();
			
		return null;
	}
	
  //======================================================================
	void LoadUIElem( String sId, ParseKeyword root )
	//======================================================================
	{
		// ID_CAR3D is parsed by the menu's 3D car; any other element is loaded and re-initialised,
		// and an unknown id is only logged.
		if ( sId.equals( "ID_CAR3D" ) )
		{
			MenuCar3D cMenu = RallyGame.s_cMenuModule.m_cMenuCar3D;
		
			if ( cMenu == null )
			{
				GameObject.CrashLogError( "MenuGarage.LoadUIElem - no MenuCar3D" );
				return;
			}
	
			cMenu.ParseCarParams( sId, root );
		}
		else
		{
			UIWindow cWnd = GetElem( sId );

			if ( cWnd == null )
			{
			GameObject.CrashLogErrorD( "UNABLE TO FIND " + sId );
			}				
			else
			{
				cWnd.Load( root );
				cWnd.OnInit();
			}
		}	
	}

  //======================================================================
	void UpdateButtons()
	//======================================================================
	{
		CarInfo cCar = GetSelectedCarInfo();
	
		switch( GetSelectedList() )
		{
			case _LIST_SHOP:

				// In the shop list the button always reads Buy and is enabled only when CanBuy
				// allows it.
				m_cBuySellButton.SetText( "&MenuCarDealerBuy&" );

				if ( cCar != null )
				{
					if ( CanBuy( cCar ) )
					{
						m_cBuySellButton.SetDisabled( false );
            if (m_txtCarsLabel != null)
            {
              m_txtCarsLabel.Hide();
            }
					}
					else
					{
						m_cBuySellButton.SetDisabled( true );

            if (m_txtCarsLabel != null) {
              m_txtCarsLabel.Show();
              // The info label explains why buying is blocked: the first championship gate, or the
              // bonus point cost for a disabled car; for other reasons, such as too little cash,
              // it stays hidden.
              if (cCar.IsCarAfterFirstChampAvailable()) {
                m_txtCarsLabel.SetText("&MenuYouNeedFirstChampForCarPrefix&  &MenuYouNeedFirstChampForCarPostfix&");
              } else if (cCar.IsDisabled()) {
                m_txtCarsLabel.SetText(new String("&MenuYouNeedBonusPointsForCarPrefix& " + cCar.m_nBonusPointsCost + " &MenuYouNeedBonusPointsForCarPostfix&"));
              } else {
                m_txtCarsLabel.Hide();
              }
            }
          }
        }
				else
					m_cBuySellButton.SetDisabled( true );
					
				break;

			default:
				// For the player list or _NONE the button is disabled here.
				m_cBuySellButton.SetDisabled( true );
				break;
		}
	}

  //======================================================================
	void SetSelection( int nList, int nItem, boolean bSmooth )
	//======================================================================
	{
		switch( nList )
		{
			case _LIST_SHOP:
				// Out-of-range indexes clear the selection; with 5 items, index 5 or -1 clears it.
				if ( m_cListShop.GetItemCount() > nItem && nItem >= 0 )
				{
					if ( bSmooth )
						m_cListShop.SetSelection( nItem );
					else
						m_cListShop.SetSelectionNoSmooth( nItem );
				}
				else
					m_cListShop.ClearSelection();
				
				break;
				
			case _LIST_PLAYER:
			default:
				// The _LIST_PLAYER case only clears the shop list's selection; nItem is not used
				// here.
				m_cListShop.ClearSelection();
				break;	
		}

		// Every call ends by requesting UpdateAllData, whether or not anything was selected.
		CallMethodIn( "UpdateAllData", 0 );
	}

  //======================================================================
	void SetSelectedList( int n )
	//======================================================================
	{
		// The frame shown around a list marks it as the selected one.
		if ( m_cSellFrame == null || m_cBuyFrame == null )
			return;

		// Exactly one frame is shown for _LIST_PLAYER or _LIST_SHOP; any other value hides both,
		// which makes GetSelectedList return _NONE.
		if ( n == _LIST_PLAYER ) m_cSellFrame.Show(); else m_cSellFrame.Hide();
		if ( n == _LIST_SHOP ) m_cBuyFrame.Show(); else m_cBuyFrame.Hide();
	}
  
  //======================================================================
	int GetSelectedList()
	//======================================================================
	{
		// without the frames only the shop list is used
		if ( m_cSellFrame == null || m_cBuyFrame == null || m_cBuyFrame.IsVisible() )
			return _LIST_SHOP;
		// The buy frame is checked first, so if both frames are visible the shop list wins.
		if ( m_cSellFrame.IsVisible() )
			return _LIST_PLAYER;
    return _NONE;
	}

  //======================================================================
	void OnCategory( String sGroup )
	//======================================================================
	{
	}

  //======================================================================
	void FillCategories()
	//======================================================================
	{
		// The groups must be rebuilt first, since the button loop reads m_GroupsList.
		FillGroupsList();

		// One button ID_CATEGORY_BTN_<n> for each group, as many as the view has.
		m_vGroupButtons.clear();
		for ( int i = 0; i < m_GroupsList.size(); i++ )
		{
			UIButton cBtn = (UIButton)GetElem( _CATEGORY_BTN + i );
			// Stops at the first missing button, so groups beyond the buttons in the layout get no
			// button.
			if ( cBtn == null )
				break;

			// The group name is both the button's data, compared in SelectGroup and read in
			// OnUICommand, and its text.
			cBtn.SetData( m_GroupsList.elementAt( i ) );
			cBtn.SetText( (String)m_GroupsList.elementAt( i ) );
			m_vGroupButtons.addElement( cBtn );
		}
	}

  //======================================================================
	void FillGroupsList()
	//======================================================================
	{
		// the groups of the dealer's cars, in the order of the cars
		m_GroupsList = new Vector();
		Vector vCars = m_cCarDealer.GetCarsList();
		for ( int i = 0; i < vCars.size(); i++ )
		{
			String sGroup = ( (CarInfo)vCars.elementAt( i ) ).GetCarGroup();
			// Duplicates and null groups are skipped using equals. Example: groups A, B, A, null,
			// C give [A, B, C].
			if ( sGroup != null && !m_GroupsList.contains( sGroup ) )
				m_GroupsList.addElement( sGroup );
		}
	}

  //======================================================================
	void SelectGroup()
	//======================================================================
	{
		// check the button of m_sGroup, then show its cars
		for ( int i = 0; i < m_vGroupButtons.size(); i++ )
		{
			UIRadioButton cBtn = (UIRadioButton)m_vGroupButtons.elementAt( i );
			// SetCheckNoNotify updates the check marks without sending notifications; the data is
			// never null because FillCategories set it to a group name.
			cBtn.SetCheckNoNotify( cBtn.GetData().equals( m_sGroup ) );
		}

		// The shop list is refilled for the new group, and its first car is selected without
		// smoothing.
		UpdateList( _LIST_SHOP );
		SetSelection( _LIST_SHOP, 0, false );
	}
  
  //======================================================================
	void OnLoadMeshEnd()
	//======================================================================
	{
		super.OnLoadMeshEnd();
    // Runs the description again once the mesh has loaded, so the power and sliders match the new
    // car.
    UpdateDescription();
	}

}
