/*
 * Runs a tune-shop screen with a horizontal list of the player's cars, ten category group buttons,
 * a second list shared by body and tyre variants, five stat sliders and a buy button. Show reloads
 * the garage state, fills the car list, picks a default category and calls SelectUpgrade; later
 * clicks come in through OnUICommand, which maps element ids to ints with TranslateIdToInt. Every
 * selection change ends in UpdateAllData, which redraws the group buttons, the slider values, the
 * texts and the buy button from the garage's active car. Buying goes through yes/no dialog 11,
 * whose yes answer runs BuyPart. The shared state is nSelectedCarPartGroup, the two list indexes,
 * m_cLastNormalTyres (the tyres to restore after a tyre preview) and m_bDirtyFlag, which makes
 * OnBack save the player profile.
 */
import java.util.ArrayList;

public class MenuTuneShop extends RallyUserInterface
{
	/**
	 * Set by selection changes, purchases and MountPart; OnBack saves the player profile only
	 * while this is true.
	 */
	boolean				m_bDirtyFlag		 = false									;
 
	static final String _CATEGORY_BTN		 = "ID_CATEGORY_BTN_"						;
 
	/**
	 * List identifiers for UpdateList and SetSelection. _LIST_BODY selects in m_cListSmallParts,
	 * so the tyre list also uses it.
	 */
	static final int	_NONE					 = 0										;
	static final int	_LIST_PLAYER			 = 1										;
	static final int	_LIST_BODY			  	 = 2										;
	static final int	_LIST_TYRES				 = 3										;

	/**
	 * Equals the length of aCategoryNames. TranslateIdToInt maps ID_GROUP_1..ID_GROUP_10 onto
	 * ID_GROUP_BASE+0..9 with it.
	 */
	static final int	CATEGORY_NUM			 = 10										;
	static final int	TYRES_STARS_NUM			 = 8										;
	/**
	 * Number of check indicators ID_GROUP_<n>_<k> that UpdatePartButtons hides for each group
	 * before showing one.
	 */
	static final int	OTHERS_NUM				 = 5										;

	/**
	 * Group indexes 0 and 1 take their part from the small parts list. All other groups take it
	 * from the data stored on their single group button.
	 */
	static final int 	SECTION_BODY			 = 0										;
	static final int 	SECTION_TYRE			 = 1										;

	/**
	 * Category keys for TuneShop.GetPartsListSorted. The array index is the group number kept in
	 * nSelectedCarPartGroup, and the UI element for index i is ID_GROUP_<i+1>.
	 */
	static final String[]	aCategoryNames	   		= {"_Body",
														"Tyres",
														"_Suspension",
														"_Steering",
														"_Brakes",
														"_Engine",
														"_GearBox",
														"_ChipTuning",
														"_Turbine",
														"_CoolingSystem"}				;

	static final String MENU_SECTIONS			 = "ID_SECTIONS"						;

	Garage				m_cGarage				 = null									;
	TuneShop			m_cTuneShop		 		 = null									;

	/**
	 * The garage's car list, fetched in Show. UpdateList(_LIST_PLAYER) adds one button per entry
	 * in this order, so a list index is also a garage car index.
	 */
	java.util.Vector	m_cPlayerCars			 = null									;
	UIHorizontalListBox	m_cListPlayerCars		 = null									;

	UIHorizontalListBox	m_cListSmallParts	     = null									;

	UICarParamsSlider	m_cSpeedParamSlider	     = null									;
	UICarParamsSlider	m_cAccellerateParamSlider= null									;
	UICarParamsSlider	m_cDrivenParamSlider	 = null									;
	UICarParamsSlider	m_cDurabilityParamSlider = null									;
	UICarParamsSlider	m_cStabilityParamSlider	 = null									;


	UIButton			m_cBuySellButton	     = null									;

	UIStatic			m_txtCarsLabel			 = null									;
	/**
	 * Index 2 is "_Suspension". Show starts on it when the active car has suspension parts, and
	 * otherwise starts on tyres (1).
	 */
	static final int DEFAULT_GROUP_SELECTED = 2										;
	int nSelectedCarPartGroup				 = DEFAULT_GROUP_SELECTED				;

	/**
	 * Command ids returned by TranslateIdToInt and switched on in OnUICommand. Next, back and
	 * tutorial reset use the literal values 100, 101 and 221.
	 */
	static final int ID_BUY_SELL		  	 = 501									;
	static final int ID_EXIT			   	 = 502									;

	static final int ID_PART_BTN		  	 = 503									;
	static final int ID_LIST_SMALL_PARTS_BTN = 504									;
	static final int ID_LIST_PLAYER_BTN		 = 505									;
	static final int COMMON_LIST_BUTTON_ID	 = 506									;

	/**
	 * Group buttons map to 550..559, so OnUICommand recovers the group index by subtracting this
	 * base.
	 */
	static final int ID_GROUP_BASE           = 550									;

	/**
	 * Hide records these three values when the screen closes.
	 */
	private int m_nPrevListActive            = -1									;
	private int m_nPrevPlayerCarsSel         = -1									;
   	private CarInfo    m_cPrevCarInfo            = null								;

	/**
	 * Index of the selected car, or -1. OnListButton compares against it to ignore a click on the
	 * car that is already selected, and UpdateDescription uses it as an index into the garage car
	 * list.
	 */
	int m_iSelection = -1															;
	/**
	 * Last index seen in the small parts list. OnSmallListButton uses it the same way to skip
	 * repeated selections.
	 */
	int m_iSmallSelection = -1														;

	//for different temp tyres installation
	Tyres				m_cLastNormalTyres = null 										;

	/**
	 * Only sets the screen and background script paths and enables the car preview. Elements are
	 * looked up later, in OnInit.
	 */
	MenuTuneShop()
	{
		m_sFile = "data\\menu\\scr\\TuneShop.scr"									;
		m_bCanShowCar = true														;
		m_BkgName = "data\\menu\\scr\\Back_TuneShop.scr"							;
	}
                        
    /**
     * Unknown ids return -1, which falls to the default case in OnUICommand. Example: "ID_GROUP_3"
     * matches when l is 2 and returns 550+2 = 552, which OnUICommand turns back into group 2.
     */
    int TranslateIdToInt(String sId)
	{
		if( sId.equals("ID_BACK") ) return 101										;
		if( sId.equals("ID_NEXT") ) return 100										;

		if( sId.equals("ID_BUY_SELL") ) return ID_BUY_SELL							;
		if( sId.equals("ID_BUTTON") ) return COMMON_LIST_BUTTON_ID					;
		if( sId.equals("ID_LIST_CARS_BTN") ) return ID_LIST_PLAYER_BTN				;
		if( sId.equals("ID_LIST_SMALL_PARTS_BTN") ) return ID_LIST_SMALL_PARTS_BTN	;

		if( sId.equals("ID_TUTORIAL_RESET") ) return 221							;

		if( sId.equals("ID_BUTTON") ) return COMMON_LIST_BUTTON_ID					;

		for (int l = 0; l < CATEGORY_NUM; ++l)
		{
			if( sId.equals("ID_GROUP_"+(l + 1)) ) 
			{
				return ID_GROUP_BASE+l												;
			}
		}

		return -1																	;
	}                      
                        
	/**
	 * Caches the typed element references used by every other method. The casts assume the screen
	 * script declares these ids with these widget types.
	 */
	public void OnInit() 
	{
		super.OnInit()																;

		m_bUseCoolSprites = true													;
		m_bSpritesDarker = true														;

		m_bUseSpark = false															;
		m_bUseDigit = false 														;
		m_bUseMeter = false 														;

		m_bShowTexts = true															;

		m_cBuySellButton = (UIButton)GetElem("ID_BUY_SELL")							;
		m_txtCarsLabel = (UIStatic)GetElem("ID_CARS_LABEL")							;

		m_cListPlayerCars = (UIHorizontalListBox)GetElem("ID_LISTBOX_CARS")			;
		// Both list boxes get this menu as their owner so their item events reach the handlers
		// here.
		m_cListPlayerCars.SetRallyMenu(this)										;

		m_cListSmallParts = (UIHorizontalListBox)GetElem("ID_LISTBOX_SMALL_PARTS")	;
		m_cListSmallParts.SetRallyMenu(this)										;

		// The small parts list button is shown again only when the body or tyre group is selected.
		GetElem("ID_LIST_SMALL_PARTS_BTN").Hide()									;


		m_cSpeedParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_1")			;
		m_cAccellerateParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_2")		;
		m_cDrivenParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_3")			;
		m_cDurabilityParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_4")		;
		m_cStabilityParamSlider = (UICarParamsSlider)GetElem("ID_SLIDER_5")			;

		// The sliders share a scale of 0..100. UpdateDescription feeds them raw stat sums on that
		// scale.
		m_cSpeedParamSlider.SetMaxValue(100)										;
		m_cAccellerateParamSlider.SetMaxValue(100)									;
		m_cDrivenParamSlider.SetMaxValue(100)										;
		m_cDurabilityParamSlider.SetMaxValue(100)									;
		m_cStabilityParamSlider.SetMaxValue(100)									;

		// Also refreshed in Show, because the current player or shop can change between visits.
		m_cTuneShop = RallyGame.ms_TuneShop											;
		m_cGarage = RallyGame.ms_CurrentPlayer.m_Garage								;
	}

	/**
	 * Groups 0 and 1 return the selected item of the small list, and return null if nothing is
	 * selected or the data is not an ICarPart. Other groups return the part that UpdatePartButtons
	 * stored on the button ID_GROUP_<group+1>. For example, group 5 reads ID_GROUP_6.
	 */
	ICarPart GetSelectedCarPart()
	{
		if( (nSelectedCarPartGroup == 0) || (nSelectedCarPartGroup == 1) )
		{
			if( m_cListSmallParts.GetSelected() == null )
				return null																;

			if( m_cListSmallParts.GetSelected().GetData() == null )
				return null																;

			if( !(m_cListSmallParts.GetSelected().GetData() instanceof ICarPart) )
				return null																;

			return (ICarPart)m_cListSmallParts.GetSelected().GetData()					;
		}

		UIButton cSelected = (UIButton)GetElem("ID_GROUP_"+(nSelectedCarPartGroup + 1))	;
		if( cSelected != null )
		{
			return (ICarPart)cSelected.GetData()										;
		}

		return null																		;
	}
	
	/**
	 * Switches the active category. It shows only the matching cover element ID_GROUP_COVER_<n+1>,
	 * then sets up the small list for body or tyres or hides its button for the other groups.
	 */
	void SelectUpgrade(int nUpgradeNum)
	{

		// When leaving the body group, the active car's mesh is reloaded at frame end so that a
		// previewed dealer car is replaced.
		boolean bNeedShowOurCar = false													;
		if( nSelectedCarPartGroup == 0 ) bNeedShowOurCar = true							;

		// Leaving the tyre group restores the remembered tyres. Reselecting tyres keeps the
		// preview as it is.
		if( (nSelectedCarPartGroup == 1) && (nUpgradeNum!=1) ) CheckTyresChanges()		;

		// This must be assigned before the cover loop and the dispatch below, because both read
		// the new group.
		nSelectedCarPartGroup = nUpgradeNum												;

		for (int i = 0; i < aCategoryNames.length; ++i)
		{
			UIMenu cButton = (UIMenu)GetElem("ID_GROUP_COVER_"+(i+1))					;
			if( i == nUpgradeNum )
			{
				cButton.Show()															;
			}
			else
			{
				cButton.Hide()															;
			}
		}

		if(nSelectedCarPartGroup == SECTION_BODY)
			OnSelectBodyPart()															;
		else
			if(nSelectedCarPartGroup == SECTION_TYRE)
				OnSelectTyrePart()														;
			else
		OnSelectOtherPart()																;

		if( bNeedShowOurCar ) CallOnFrameEnd("ShowCar")									;
	}

	void OnSelectBodyPart()
	{
		GetElem("ID_LIST_SMALL_PARTS_BTN").Show()										;
		m_cListSmallParts.ClearSelection()												;
		UpdateList(_LIST_BODY)															;
	}

	void OnSelectTyrePart()
	{
		GetElem("ID_LIST_SMALL_PARTS_BTN").Show()										;
		m_cListSmallParts.ClearSelection()												;
		UpdateList(_LIST_TYRES)															;
	}

	void OnSelectOtherPart()
	{
		GetElem("ID_LIST_SMALL_PARTS_BTN").Hide()										;
		m_cListSmallParts.ClearSelection()												;
	}

	/**
	 * For each category, looks up the sorted parts for the active car, hides up to OTHERS_NUM
	 * check marks and shows one check, ID_GROUP_<i+1>_<iSaveJ+2). An empty category disables its
	 * button and leaves iSaveJ at -1, so check "_1" is shown.
	 */
	void UpdatePartButtons()
	{
		final int nStarsNum = OTHERS_NUM												;
		java.util.Vector m_cShopParts = null											;
		for (int i = 0; i < aCategoryNames.length; ++i)
		{
			UIButton cButton = (UIButton)GetElem("ID_GROUP_"+(i+1))						;

			m_cShopParts = m_cTuneShop.GetPartsListSorted(aCategoryNames[i], m_cGarage.GetActiveCar())			;

			for (int iStar = 0; iStar < nStarsNum; ++iStar)
			{
				UIMenu cCheck = (UIMenu)GetElem("ID_GROUP_"+(i+1)+"_"+(iStar+1))										;
				if( cCheck == null ) break;

				cCheck.Hide()																						;
			}
			int iSaveJ = -1																							;
			if( m_cShopParts.size() > 0 )
			{
				cButton.Show()																						;
				cButton.SetDisabled(false)																			;

				CarPart cCarPart = null																				;

				// For tyres, the check follows the size field of the first tyre in the list that
				// is mounted on the active car, not a list position.
				if( i == 1 )	//если это tyres
				{
				iSaveJ = -1																							;
 
					for (int j = 0; j < m_cShopParts.size(); ++j)
					{
						cCarPart = (CarPart)m_cShopParts.get(j)														;

						if( cCarPart == null )
							continue																				;

						if( m_cGarage.GetActiveCar().GetPartMounted(cCarPart.GetID()) != null )
						{
							if (cCarPart instanceof Tyres)
							{
								iSaveJ = ((Tyres)cCarPart).m_nTyreSize												;
									break																			;
							}																							
						}																								
					}
				}
			else
				{
					// For other groups, iSaveJ counts the leading run of parts that are owned or
					// superseded by a better mounted part. Example: parts 0 and 1 owned and part 2
					// not gives iSaveJ 1 and check "_3". The loop stops at part 2, so cCarPart is
					// the next upgrade.
					for (int j = 0; j < m_cShopParts.size(); ++j)
					{
						cCarPart = (CarPart)m_cShopParts.get(j)														;

						if( (cCarPart == null) || !(IsBetterPartMounted(cCarPart) || m_cGarage.IsSamePartOwned(cCarPart, m_cGarage.GetActiveCar())) )
							break																				;

						iSaveJ = j																						;
					}
				}

				// Body and tyres have no single part to store on the button, because their part
				// comes from the small list. The check is shown here and the rest of the loop body
				// is skipped.
				if( (i == 0) || (i == 1))
				{
					UIMenu cCheck = (UIMenu)GetElem("ID_GROUP_"+(i+1)+"_"+(iSaveJ+2))								;
					if( cCheck != null ) cCheck.Show()																;
					continue																						;
				}
				else
				{
				// Stores the part where the scan stopped: the first part not yet owned, or the
				// last part when all are owned. GetSelectedCarPart returns this, so the buy button
				// offers the next upgrade.
				cButton.SetData(cCarPart)																			;

				UITexture cIcon = cCarPart.GetIcon()																;
				if( cIcon == null )
				{
					GameObject.CrashLogErrorD("undefined icon for "+cCarPart.m_sID)									;
					cIcon = new UITexture("XR_Black.png", 2.0f,2.0f,0.0f,0.0f, 1.0f,1.0f)							;
				}

				if( !CanBuyPart(cCarPart) )
					cButton.SetTextureAlpha(1.0f);
				else
					cButton.SetTextureAlpha(1.0f);
				}																									
			}
			else
			{
				cButton.SetDisabled(true)																			;
			}

			UIMenu cCheck = (UIMenu)GetElem("ID_GROUP_"+(i+1)+"_"+(iSaveJ+2))										;
			if( cCheck != null ) cCheck.Show()																	    ;
		}

	}

	/**
	 * Works only for the body and tyre groups. A click on the already selected item does nothing
	 * unless bForceReselect is set, as it is for the explicit small-list button.
	 */
	void OnSmallListButton(boolean bForceReselect)
	{
		if( (nSelectedCarPartGroup != 0) && (nSelectedCarPartGroup != 1) )
		{
			return																			;
		}
		// Если не переключили комп, то всё
		int iSelectedPart = m_cListSmallParts.GetSelection()							;
		int iLastSelection = m_iSmallSelection											;

		m_iSmallSelection = iSelectedPart												;

		if( iLastSelection == iSelectedPart  && !bForceReselect )
		{
			return																		;
		}

		m_bDirtyFlag = true																;
		
		if(nSelectedCarPartGroup == SECTION_BODY)
			OnBodySelection()															;
		else
		OnTyreSelection()																;
	}

	/**
	 * Previews the car that matches the selected body. If the body is already owned for the active
	 * car, the active car is shown; otherwise the dealer car named by m_sCarNameToBuy is shown. An
	 * unavailable body hides the car, and a body superseded by a better mounted part leaves the
	 * preview unchanged.
	 */
	void OnBodySelection()
	{
		/****** BODY part ******/
		UIMenuButton btn = (UIMenuButton)m_cListSmallParts.GetItem(m_iSmallSelection)	;
		Body bodyPart = (Body)btn.GetData()												;

		if( bodyPart == null )
			return																		;

		if( !IsBetterPartMounted(bodyPart) )
		{			
			CarInfo bodyCar = null														;
			if( m_cGarage.IsSamePartOwned(bodyPart, m_cGarage.GetActiveCar()) )
				bodyCar = m_cGarage.GetActiveCar()										;
			else
			bodyCar = RallyGame.ms_CarDealer.FindCar(bodyPart.m_sCarNameToBuy)			;


			if( bodyPart.IsAvailable() )
			{
				if( RallyGame.s_cMenuModule.m_cMenuCar3D != null )
				{
					if(bodyCar != null)
					{
					RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(bodyCar, null, this)	;
					RallyGame.s_cMenuModule.ShowCar()										;
				}
				}
			}
			else
			{
				RallyGame.s_cMenuModule.HideCar()		;
			}
		}
		UpdateAllData()																	;
	}

	/**
	 * Installs the selected tyre on the 3D preview car only, and updates m_cLastNormalTyres when
	 * the tyre actually belongs to the active car. cPrev keeps the former value so that its icon
	 * can be restyled below.
	 */
	void OnTyreSelection()
	{
		/****** TYRES part ******/		
		UIMenuButton btn = (UIMenuButton)m_cListSmallParts.GetItem(m_iSmallSelection)	;
		Tyres tyrePart = (Tyres)btn.GetData()											;

		if( tyrePart == null )
			return																		;

		Tyres cPrev = null																;
		if( m_cLastNormalTyres != null )
			cPrev = m_cLastNormalTyres													;

		// The garage lookup matches the tyre id and the active car's unique car code. A match
		// means these tyres are owned for this car and become the ones to restore later.
		ICarPart cPart = m_cGarage.FindPart(tyrePart.GetID(), m_cGarage.GetActiveCar().m_nUniqueCarCode)	;

		if (cPart != null)
		{
			System.out.println("Save Tyres")											;
			m_cLastNormalTyres = tyrePart												;
		}
		else
		{
			// A tyre that cannot be bought but is available is swapped for the shop's variant for
			// this car, if one exists. That variant is mounted for real and also replaces tyrePart
			// for the preview install below.
			if( !m_cGarage.CanBuyTyre(tyrePart) && tyrePart.IsAvailable() )
			{
				System.out.println("!CAN BUY TYRE")										;
				cPart = null															;
				cPart = m_cTuneShop.GetTyreForCar(tyrePart, m_cGarage.GetActiveCar())	;

				if (cPart != null)
				{
					System.out.println("Save Tyres for New System")						;
					m_cLastNormalTyres = (Tyres)cPart									;
					tyrePart = (Tyres)cPart												;
					MountPart(cPart)													;
				}
			}
		}

		if( m_cLastNormalTyres != null )
		System.out.println("Last Saved Tyres = " + m_cLastNormalTyres.GetID())			;

		System.out.println("Install Tyres = " + tyrePart.GetID())						;
		// The preview install is temporary; CheckTyresChanges reinstalls m_cLastNormalTyres later.
		if(GetCarInMenu() != null )
			GetCarInMenu().InstallPart(tyrePart)										;

		// Ищут в списке предыдущие колеса
		if( m_cListSmallParts != null )
		{
			// Compares by reference: the remembered tyres get their "_Mounted" icon and the
			// previous ones get "_Buyed". If the icon texture is missing, an alpha of 0.8 is used
			// instead.
			for (int i = 0; i < m_cListSmallParts.GetItemCount(); i++)
			{
				UIMenuButton btnLocal = (UIMenuButton)m_cListSmallParts.GetItem(i)		;
				Tyres cTyre = (Tyres)btnLocal.GetData()									;
				
				if(cTyre == null)
					continue															;

				if(cTyre == m_cLastNormalTyres)
				{
					UITexture cText = Module.ms_TextureManager.GetTexture(cTyre.m_sIconId+"_Mounted")   ;
					if( cText != null ) 
						btnLocal.SetNormalTexture(cText)									;
					else
						btnLocal.SetTextureAlpha(0.8f)										;
				}
				else if( (cTyre == cPrev) && (cPrev != null) )
				{
					UITexture cText = Module.ms_TextureManager.GetTexture(cTyre.m_sIconId+"_Buyed")   ;
					if( cText != null) 
						btnLocal.SetNormalTexture(cText)									;
					else
						btnLocal.SetTextureAlpha(0.8f)										;
				}
			}
		}

		CallOnFrameEnd("ShowCar");
		UpdateAllData()																	;
	}

	/**
	 * Same repeat-click filter as OnSmallListButton, for the player car list.
	 */
	void OnListButton(boolean bForceReselect)
	{
		// Если не переключили комп, то всё
		int iCar = m_cListPlayerCars.GetSelection()										;
		int iLastSelection = m_iSelection												;
		m_iSelection = iCar																;
		if( iLastSelection == iCar && !bForceReselect )
		{
			return																		;
		}

		m_bDirtyFlag = true																;
		/******* CAR part *******/
		OnCarSelection()																;
	}

	/**
	 * Makes the clicked car the garage's active car and previews it. If the current category has
	 * no parts for that car, it switches to tyres before the lists are rebuilt.
	 */
	void OnCarSelection()
	{

		UIMenuButton btn = (UIMenuButton)m_cListPlayerCars.GetItem(m_iSelection)		;
		if( RallyGame.s_cMenuModule.m_cMenuCar3D != null )
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh( (CarInfo)btn.GetData(), null, this);
			RallyGame.s_cMenuModule.ShowCar()					    					;
		}
		// m_iSelection is a list index, which lines up with the garage car order because
		// UpdateList fills the list from m_cPlayerCars in order.
		m_cGarage.SetActiveCar(m_iSelection)											;

		// nSelectedCarPartGroup must be within 0..9 here, because it indexes aCategoryNames.
		java.util.Vector vDefaultParts = m_cTuneShop.GetPartsListSorted(aCategoryNames[nSelectedCarPartGroup], m_cGarage.GetActiveCar());

		//Если у новой текущей машины нет активной категории, то следует выбрать следующую по приоритету
		if( vDefaultParts.size() <= 0 )
			SelectUpgrade(1);

		UpdateLists()																	;

		UpdateAllData()																	;
	}

	/**
	 * Rebuilds the car list, and also the small list when the body or tyre group is active. Other
	 * groups need no list rebuild.
	 */
	void UpdateLists()
	{
		UpdateList(_LIST_PLAYER)														;

		if( nSelectedCarPartGroup == 0 )
		{
			GetElem("ID_LIST_SMALL_PARTS_BTN").Show()									;
			UpdateList(_LIST_BODY)														;
		}
		else if(nSelectedCarPartGroup == 1)
		{
			GetElem("ID_LIST_SMALL_PARTS_BTN").Show()									;
			UpdateList(_LIST_TYRES)														;
		}
	}

	/**
	 * Clears and refills one list from the garage or shop, then selects the entry that matches the
	 * active car's state without smooth scrolling.
	 */
	void UpdateList(int nList)
	{
		switch (nList)
		{
			case _LIST_PLAYER:
				if( m_cListPlayerCars != null )
				{
					m_cListPlayerCars.Clear()																;
					for (int i = 0; i < m_cPlayerCars.size(); i++)
					{
						CarInfo cCarInfo = (CarInfo)m_cPlayerCars.elementAt(i)								;
 						// AddItem returns the new item's index, so the created button can be
 						// fetched and styled.
 						int n = m_cListPlayerCars.AddItem("", cCarInfo)										;

						UIButtonWithBackground btn = (UIButtonWithBackground)m_cListPlayerCars.GetItem(n)	;
						UITexture cIcon = cCarInfo.GetIcon()												;
						
						if( cIcon == null )
						{
							GameObject.CrashLogErrorD("undefined icon for "+cCarInfo.GetID())				;
							cIcon = new UITexture("XR_black.png", 2.0f,2.0f,0.0f,0.0f, 1.0f,1.0f)			;
						}
						System.out.println("Car ICON = "+cIcon.m_sName);
						btn.SetNormalTexture(cIcon)															;

						float fDamage = cCarInfo.GetApproximateCarDamage()									;
						// Damaged cars get the damage logo with the approximate damage value.
						// Undamaged cars have any old logo removed, because list buttons are
						// rebuilt on every refresh.
						if(fDamage > 0)
						{
							btn.SetLogoTex(Module.ms_TextureManager.FindTexture("DamageSign"))				;
							btn.SetLogoDamage(fDamage)														;
						}
						else
						{
							btn.SetLogoTex(null)															;
						}
					}
					if( m_cListPlayerCars.GetItemCount() > 0 )
					{
						for (int i = 0; i < m_cListPlayerCars.GetItemCount(); i++)
						{
							// Compares by reference with the garage's active car, so the
							// highlighted item follows the garage even after the list is rebuilt.
							if( m_cListPlayerCars.GetItem(i).GetData() == m_cGarage.GetActiveCar() )
							{
								SetSelection(_LIST_PLAYER, i, false)											;
								break																			;
							}
						}
					}
				}
				break;

			case _LIST_BODY:
				{
					System.out.println("Update LIST: List body")													;
					m_cListSmallParts.Show()																	;
					if( m_cListSmallParts != null )
					{
						m_cListSmallParts.Clear()																;

						java.util.Vector m_cShopParts = null													;
						// Lists the body variants offered for the active car and preselects the
						// one owned for it, or item 0 if none is owned.
						m_cShopParts = m_cTuneShop.GetPartsListSorted(aCategoryNames[0], m_cGarage.GetActiveCar());
						int nSelection = -1																		;
						for (int i = 0; i < m_cShopParts.size(); ++i)
						{
							Body cBody = (Body)m_cShopParts.elementAt(i)											;

							if( cBody == null )
								continue																		;

							if( m_cGarage.IsSamePartOwned(cBody, m_cGarage.GetActiveCar()) )
								nSelection = i;

							System.out.println("Add body = " + cBody.m_sID);
							CarInfo cCarInfo = RallyGame.ms_CarDealer.FindCar(cBody.m_sCarNameToBuy)			;
							System.out.println("Add car = " + (cCarInfo != null ? cCarInfo.m_sID : null));

							int n = m_cListSmallParts.AddItem("", cBody)										;
							UIButtonWithBackground btn = (UIButtonWithBackground)m_cListSmallParts.GetItem(n)	;

							UITexture cIcon = (cCarInfo != null) ? cCarInfo.GetIcon() : null					;
							if( cIcon == null )
							{
								GameObject.CrashLogErrorD("undefined icon for "+cBody.m_sID)					;
								cIcon = new UITexture("XR_black.png", 2.0f,2.0f,0.0f,0.0f, 1.0f,1.0f)			;
							}

							btn.SetNormalTexture(cIcon)															;
							btn.SetDisabled(false)																;

							// Alpha marks the state of each body: 1.0 buyable and new, 0.7
							// disabled, 0.5 superseded by a better mounted part, 0.9 owned.
							if( CanBuyPart(cBody) && !IsBetterPartMounted(cBody) && !m_cGarage.IsSamePartOwned(cBody, m_cGarage.GetActiveCar()) )
							{
								btn.SetTextureAlpha(1.0f)														;
							}
							else if( cBody.IsDisabled() )
							{
								btn.SetTextureAlpha(0.7f)														;
							}
							else
							{
								if( IsBetterPartMounted(cBody) ) 
									btn.SetTextureAlpha(0.5f)													;
								else
									if( m_cGarage.IsSamePartOwned(cBody, m_cGarage.GetActiveCar()) )
										btn.SetTextureAlpha(0.9f)												;
							}
						}

						if( nSelection == -1 )
							nSelection = 0																		;

						SetSelection(_LIST_BODY, nSelection, false)												;
					}
					break;
			}
                        
			case _LIST_TYRES:
				// Cleared first and then set again below to the tyre in the selected slot, so
				// CheckTyresChanges restores the tyres that were mounted when the list was built.
				m_cLastNormalTyres = null																		;
				m_cListSmallParts.Show()																		;
				if( m_cListSmallParts != null )
				{
					m_cListSmallParts.Clear()																	;
					java.util.Vector m_cShopParts = null														;
					m_cShopParts = m_cTuneShop.GetPartsListSorted(aCategoryNames[1], m_cGarage.GetActiveCar());
					int nSelection = -1																			;

					System.out.println("tyres size = " + m_cShopParts.size());
					for (int i = 0; i < m_cShopParts.size(); ++i)
					{
						Tyres cTyre = (Tyres)m_cShopParts.elementAt(i)											;

						if( cTyre == null )
						    continue																			;

						System.out.println("TYRE = "+cTyre.GetName())											;

						// When several tyres are mounted, the last one in the list wins the
						// preselection.
						if( m_cGarage.GetActiveCar().GetPartMounted(cTyre.GetID()) != null )
						{
							System.out.println("Part mounted number = " + i);
							nSelection = i;
						}

						int n = m_cListSmallParts.AddItem("", cTyre)											;
						UIButtonWithBackground btn = (UIButtonWithBackground)m_cListSmallParts.GetItem(n)		;

						UITexture cIcon = cTyre.GetIcon()														;
						if( cIcon == null )
						{
							GameObject.CrashLogErrorD("undefined icon for "+cTyre.GetID())						;
							cIcon = new UITexture("XR_black.png", 2.0f,2.0f,0.0f,0.0f, 1.0f,1.0f)				;
						}

						btn.SetNormalTexture(cIcon)																;
						btn.SetDisabled(false)																	;

 						// Tyre icon states: 1.0 alpha when buyable and not mounted; otherwise the
 						// "_Disabled", "_Mounted" or "_Buyed" icon variant, with alpha 0.10, 0.80
 						// or 0.50 if that texture is missing.
 						if( CanBuyPart(cTyre) && (m_cGarage.GetActiveCar().GetPartMounted(cTyre.GetID()) == null))
						{
							btn.SetTextureAlpha(1.0f)															;
						}
						else if( cTyre.IsDisabled() )
						{
							UITexture cText = Module.ms_TextureManager.GetTexture(cTyre.m_sIconId+"_Disabled")		   ;
							if( cText != null ) 
								btn.SetNormalTexture(cText)														;
							else
								btn.SetTextureAlpha(0.10f)														;
						}
						else
						{
							if( m_cGarage.GetActiveCar().GetPartMounted(cTyre.GetID()) != null )
							{
								UITexture cText = Module.ms_TextureManager.GetTexture(cTyre.m_sIconId+"_Mounted")		   ;
								if( cText != null ) 
									btn.SetNormalTexture(cText)														;
								else
									btn.SetTextureAlpha(0.80f)														;
							}
							else
							{
							UITexture cText = Module.ms_TextureManager.GetTexture(cTyre.m_sIconId+"_Buyed")		   ;
							if( cText != null ) 
								btn.SetNormalTexture(cText);
							else
									btn.SetTextureAlpha(0.50f);
							}
							}
						}

					if( nSelection == -1 )
					{
						nSelection = 0																			;
					}

					System.out.println("Set Selection on = " + nSelection)											;
					if( m_cListSmallParts.GetItemCount() > 0 )
						m_cLastNormalTyres = (Tyres)m_cListSmallParts.GetItem(nSelection).GetData()					;
					// Uses the _LIST_BODY case because that case drives m_cListSmallParts, which
					// the tyre list shares.
					SetSelection(_LIST_BODY, nSelection, false)														;
				}
				break;
		}
	}

 
	java.util.Vector GetPlayersCars()
	{
		return m_cGarage.GetCarsList()												;
	}

	/**
	 * Order matters here: garage and selection are refreshed first, the car list is filled, a
	 * default category with parts is chosen and selected, and only then is the data drawn and the
	 * car shown.
	 */
	public void Show()
	{
		GetElem("ID_LIST_SMALL_PARTS_BTN").Hide()									; 
		m_cTuneShop = RallyGame.ms_TuneShop											;
		m_cGarage = RallyGame.ms_CurrentPlayer.m_Garage								;
		// Starts from the garage's active car so the list highlight and the stats agree on entry.
		m_iSelection = m_cGarage.GetActiveCarIndex()								;
		
		m_cPlayerCars = GetPlayersCars()											;

		UpdateList(_LIST_PLAYER)													;

		// Starts on category 2 when the active car has parts in it, and otherwise on tyres.
		java.util.Vector vDefaultParts = m_cTuneShop.GetPartsListSorted(aCategoryNames[2], m_cGarage.GetActiveCar())	;
		if( vDefaultParts.size() > 0 )
		{
			nSelectedCarPartGroup = 2												;
		}
		else
		{
			nSelectedCarPartGroup = 1												;
		}

		ProcessVisScript("data/logiccommon/MenuVis/MenuTuneShop.vis")				;

		SelectUpgrade(nSelectedCarPartGroup)										;

		UpdateAllData()																;


		CallOnFrameEnd("ShowCar");
		super.Show()                                                                ;
	}

	/**
	 * After closing, it records the active car, list and selection, and puts back any tyres that
	 * were only being previewed, so a preview does not survive leaving the screen.
	 */
	public void Hide()
	{
		super.Hide()																;

		if( m_bInited && (m_cGarage != null) )
		{
			m_cPrevCarInfo = m_cGarage.GetActiveCar()								;
			m_nPrevListActive = GetSelectedList()									;
			m_nPrevPlayerCarsSel = m_cListPlayerCars.GetSelection()					;
			CheckTyresChanges()														;
		}
	}

	/**
	 * Returns the CarInfo held by the highlighted car button, or null when nothing is selected.
	 */
	CarInfo GetSelectedCarInfo()
	{
		UIButton cSelected = null													;
		cSelected = m_cListPlayerCars.GetSelected()									;

		if(cSelected != null)
		{
			return (CarInfo)cSelected.GetData()										;
		}

		return null																	;
	}

	/**
	 * An index outside 0..count-1 clears the selection instead. bSmooth chooses animated or
	 * instant scrolling. Unknown list ids clear both lists.
	 */
	void SetSelection(int nList, int nItem, boolean bSmooth)
	{
		switch (nList)
		{
		case _LIST_PLAYER:
			if( m_cListPlayerCars.GetItemCount() <= nItem || nItem < 0 )
				m_cListPlayerCars.ClearSelection()									;
			else
			{
				if( bSmooth )
					m_cListPlayerCars.SetSelection(nItem)							;
				else
					m_cListPlayerCars.SetSelectionNoSmooth(nItem)					;
			}
			break;

		case _LIST_BODY:
			if( m_cListSmallParts.GetItemCount() <= nItem || nItem < 0 )
				m_cListSmallParts.ClearSelection()									;
			else
			{
				if( bSmooth )
					m_cListSmallParts.SetSelection(nItem)							;
				else
					m_cListSmallParts.SetSelectionNoSmooth(nItem)					;
			}
			break;

		default:
			m_cListPlayerCars.ClearSelection()										;
			m_cListSmallParts.ClearSelection()										;
			break;
		}
		
		// Schedules UpdateAllData with zero delay rather than calling it directly. UpdateAllData
		// starts by calling DisableCallMethod on its own name.
		CallMethodIn("UpdateAllData", 0.0f)											;
	}

	/**
	 * Once the preview mesh has loaded, the buy button state is recomputed.
	 */
	void OnLoadMeshEnd() 
	{
		super.OnLoadMeshEnd()														;
		UpdateButtons()																;
                }

	/**
	 * Always returns _LIST_PLAYER, so UpdateButtons always takes its first case.
	 */
	int GetSelectedList()
	{
		return _LIST_PLAYER															;
	}

	/**
	 * Called by name through CallOnFrameEnd("ShowCar"). It reloads the preview mesh from the
	 * garage's active car, which drops any body preview.
	 */
	public void ShowCar()
	{
		System.out.println("SHOW CAR!!!")											;

		CarInfo cCar = m_cGarage.GetActiveCar()										;

		if( RallyGame.s_cMenuModule.m_cMenuCar3D != null )
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(cCar, null, this)		;
			RallyGame.s_cMenuModule.ShowCar()										;
		}
                }

	/**
	 * Command 0 handles clicks: group buttons 550..559 select a category and everything else is
	 * switched by id. Command 1 is passed to OnUIDblclick.
	 */
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand)										;
		System.out.println("ID = "+cSender.m_sId)									;

		int nID = TranslateIdToInt(cSender.m_sId)									;
 		if( nCommand == 0 )
		{
			if ((nID >= ID_GROUP_BASE) && (nID < ID_GROUP_BASE+CATEGORY_NUM))
			{
				SelectUpgrade(nID - ID_GROUP_BASE)									;
				UpdateAllData()														;
			}
			else switch (nID)
			{
				case 100:
					OnNext()														;
					break																	;

				case 101:																
					OnBack()														;
					break																	;

				case 221:
					OnTutorialReset(getClass().getName())							;
					break																	;

				case ID_BUY_SELL:
					OnBuyButton()													;
					break																	;

 				case ID_LIST_SMALL_PARTS_BTN: 
					OnSmallListButton(true)											;
                    break;
                
                case ID_LIST_PLAYER_BTN: 
					OnListButton(true)												;
                    break;

				// List items share the id ID_BUTTON, so both handlers run. Each returns early if
				// its own list selection did not change.
				case COMMON_LIST_BUTTON_ID:
					OnListButton(false)												;
					OnSmallListButton(false)										;
					break;
                default: break;                                
					}
                }
 

		if( nCommand == 1) OnUIDblclick(nID, cSender)								;
	}

	void OnUIDblclick(int nID, UIWindow cSender)
	{
				
	}

	/**
	 * Notifications are dropped while the screen is inactive. Notifications whose sender is this
	 * window itself are also not passed to the base class.
	 */
	void OnUINotify(UIWindow cSender, int nEvent)
	{
		if( !m_bActive ) return														;

		if(cSender == this)
		{
		}
		else
		{
			super.OnUINotify(cSender, nEvent)										;
		}
	}


	/**
	 * Leaves through OnBack and then prints the active car's mounted parts, with their repair
	 * group and category, to the console.
	 */
	void OnNext()
	{
		OnBack()																	;

		System.out.println("Print car parts")										;
		ArrayList vMountedParts = m_cGarage.GetActiveCar().GetMountedPartsList()	;
		for (int i = 0; i < vMountedParts.size(); ++i)
		{
			CarPart cPart = (CarPart)vMountedParts.get(i)							;
			if( cPart != null )
			{
				System.out.println("cPart = " + cPart.GetID())							;
				System.out.println("RepairGroup = " + cPart.GetRepairGroup())			;
				System.out.println("Category = " + cPart.GetCategory())					;
			}
		}
	}
                        
	/**
	 * Saves the profile only when something changed during the visit, then returns to the garage
	 * UI.
	 */
	void OnBack()
	{
		if( m_bDirtyFlag ) RallyGame.SavePlayerProfile()							;
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE)								;
	}
                        
    void OnKeyEscape() { OnBack(); }
                        
	/**
	 * The buy button is always visible. It is enabled only when the selected part passes
	 * CanBuyPart.
	 */
	void UpdateButtons()
	{
		boolean bPlayerListEmpty = (m_cListPlayerCars.GetItemCount() == 0)			;

		switch (GetSelectedList())
		{
			case _LIST_PLAYER:
			{
				ICarPart cPart = GetSelectedCarPart()								;

				m_cBuySellButton.Show()												;
				m_cBuySellButton.SetDisabled(true)									;

				if( cPart != null && CanBuyPart(cPart) )
				{
					m_cBuySellButton.SetDisabled(false)								 ;
				}

				break																;
			}

			default:
				m_cBuySellButton.Show()             								;
				m_cBuySellButton.SetDisabled(true)             						;
				break                                								;
		}
	}

	/**
	 * Refreshes the group buttons, descriptions and sliders, cash, bonus and buy button in that
	 * order. The description depends on the parts stored on the group buttons.
	 */
	void  UpdateAllData()
	{
		DisableCallMethod("UpdateAllData")											;
		UpdatePartButtons()															;
		UpdateDescription()															;
		UpdatePlayerCash()															;
		UpdatePlayerBonus()															;
		UpdateButtons()																;
	}

	/**
	 * Publishes the selected car and part as "CurrSelectedCar" and "CurrSelectedPart" before
	 * running the part's vis script, so the script can read them. With no part, a fixed "none"
	 * script is run.
	 */
	void UpdateDescription()
	{
		int iCar = m_iSelection														;
		java.util.Vector vCars = RallyGame.ms_CurrentPlayer.m_Garage.GetCarsList()	;
		if( vCars.size() > 0 && m_iSelection >= 0 )
		{
			CarInfo cCar = (CarInfo)vCars.elementAt(iCar)							;
			GameObject.AddExpressionObject(cCar, "CurrSelectedCar")					;
		}
		else
		{
			GameObject.RemoveExpressionObject("CurrSelectedCar")					;
		}

		ICarPart cPart = GetSelectedCarPart()										;
		UIStatic cStatic = (UIStatic)GetElem("ID_INFO")								;

		if( cPart != null )
		{
			GameObject.AddExpressionObject(cPart, "CurrSelectedPart")				;
			ProcessVisScript(cPart.GetVisScriptPath())								;
		}
		else
		{
			ProcessVisScript("data\\logiccommon\\parts\\partNone.vis")				;
		}

		java.util.Vector m_cShopParts = null										;


		// Sliders show base stats plus, for each category, the bonus of the last part in the
		// leading owned run. The select values show the stats as if the selected part replaced the
		// owned one in the active category.
		CarInfo cCar = m_cGarage.GetActiveCar()										;
		if( cCar != null)
		{
			int nSpeed = cCar.GetCarParam_SpeedBase()								;
			int nSpeedSelect = cCar.GetCarParam_SpeedBase()							;
			int nAccellerate = cCar.GetCarParam_AccelerateBase()					;
			int nAccellerateSelect = cCar.GetCarParam_AccelerateBase()				;
			int nDriven = cCar.GetCarParam_DrivenBase()								;
			int nDrivenSelect = cCar.GetCarParam_DrivenBase()						;
			int nDurability = cCar.GetCarParam_DurabilityBase()						;
			int nDurabilitySelect = cCar.GetCarParam_DurabilityBase()				;
			int nStability = cCar.GetCarParam_StabilityBase()						;
			int nStabilitySelect = cCar.GetCarParam_StabilityBase()					;

			// Percent bonuses are taken of these values.
			final int nSpeedBase = cCar.GetCarParam_Speed()							;
			final int nAccellerateBase = cCar.GetCarParam_Accelerate()				;
			final int nDrivenBase = cCar.GetCarParam_DrivenBase()					;
			final int nDurabilityBase = cCar.GetCarParam_DurabilityBase()			;
			final int nStabilityBase = cCar.GetCarParam_Stability()					;

			for (int i = 0; i < aCategoryNames.length; ++i)
			{
				int nSpeedAdd = 0													;
				int nAccellerateAdd = 0												;
				int nDrivenAdd = 0													;
				int nDurabilityAdd = 0												;
				int nStabilityAdd = 0												;

				m_cShopParts = m_cTuneShop.GetPartsListSorted(aCategoryNames[i], m_cGarage.GetActiveCar());	;
				if( m_cShopParts.size() > 0 )
				{
					CarPart cCarPart = null											;
					boolean bNextUpgradeAvailable = false							;

					for (int j = 0; j < m_cShopParts.size(); ++j)
					{
						cCarPart = (CarPart)m_cShopParts.get(j)						;

						if( cCarPart == null )
							break													;

						// Owned parts overwrite, not add to, the category bonus, so only the best
						// owned part in the run counts. Example: base 80 and a +10% part give
						// (int)(80*10/100f) = 8.
						if( IsBetterPartMounted(cCarPart) || m_cGarage.IsSamePartOwned(cCarPart, m_cGarage.GetActiveCar()) )
						{
							nSpeedAdd = (int)(nSpeedBase * cCarPart.GetCarParam_SpeedAdd() / 100.0f)																;
							nAccellerateAdd = (int)(nAccellerateBase * cCarPart.GetCarParam_AccelerateAdd() / 100.0f)												;
							nDrivenAdd = (int)(nDrivenBase * cCarPart.GetCarParam_DrivenAdd() / 100.0f)																;
							nDurabilityAdd = (int)(nDurabilityBase * cCarPart.GetCarParam_DurabilityAdd() / 100.0f)																	;
							nStabilityAdd = (int)(nStabilityBase * cCarPart.GetCarParam_StabilityAdd() / 100.0f)																				;
							continue												;
						}	

						// The first part not yet owned ends the scan. In the active category, the
						// selected part's bonus goes to the select values. Example: a +25%
						// selected part on base 80 adds 20.
						if( (i == nSelectedCarPartGroup) && (cPart != null) )										
						{
							CarPart cSelPart = (CarPart)cPart						;
							nSpeedSelect += (int)(nSpeedBase * cSelPart.GetCarParam_SpeedAdd() / 100.0f)																;
							nAccellerateSelect += (int)(nAccellerateBase * cSelPart.GetCarParam_AccelerateAdd() / 100.0f)												;
							nDrivenSelect += (int)(nDrivenBase * cSelPart.GetCarParam_DrivenAdd() / 100.0f)																;
							nDurabilitySelect += (int)(nDurabilityBase * cSelPart.GetCarParam_DurabilityAdd() / 100.0f)																	;
							nStabilitySelect += (int)(nStabilityBase * cSelPart.GetCarParam_StabilityAdd() / 100.0f)																				;
						}
						bNextUpgradeAvailable = true								;
						break														;
					}
					nSpeed += nSpeedAdd												;
					nAccellerate += nAccellerateAdd									;
					nDriven += nDrivenAdd											;
					nDurability += nDurabilityAdd									;
					nStability += nStabilityAdd										;
					// In the active category with an upgrade available, the owned bonus is left
					// out of the select values, so the selected part's bonus replaces it instead
					// of stacking. Other categories get the same bonus in both values.
					if( (i != nSelectedCarPartGroup) || !bNextUpgradeAvailable )		
					{
						// чтоб такие же не отображались как выделенные
						nSpeedSelect += nSpeedAdd									;
						nAccellerateSelect += nAccellerateAdd						;
						nDrivenSelect += nDrivenAdd									;
						nDurabilitySelect += nDurabilityAdd							;
						nStabilitySelect += nStabilityAdd							;
					}
				}
			}

			m_cSpeedParamSlider.SetValue(nSpeed)								;
			m_cAccellerateParamSlider.SetValue(nAccellerate)					;
			m_cDrivenParamSlider.SetValue(nDriven)								;
			m_cDurabilityParamSlider.SetValue(nDurability)						;
			m_cStabilityParamSlider.SetValue(nStability)						;

			// Highlight changes
			if( cPart != null )
			{
				m_cSpeedParamSlider.SetSelectValue(nSpeedSelect)				;
				m_cAccellerateParamSlider.SetSelectValue(nAccellerateSelect)	;
				m_cDrivenParamSlider.SetSelectValue(nDrivenSelect)				;
				m_cDurabilityParamSlider.SetSelectValue(nDurabilitySelect)		;
				m_cStabilityParamSlider.SetSelectValue(nStabilitySelect)		;
			}
			else
			{
				m_cSpeedParamSlider.SetSelectValue(nSpeed)						;
				m_cAccellerateParamSlider.SetSelectValue(nAccellerate)			;
				m_cDrivenParamSlider.SetSelectValue(nDriven)					;
				m_cDurabilityParamSlider.SetSelectValue(nDurability)			;
				m_cStabilityParamSlider.SetSelectValue(nStability)				;
			}
		}

		if( cPart != null )
		{
			// A disabled part shows its bonus point cost. A part whose condition upgrade is not
			// mounted names the required part. Otherwise the label is hidden.
			if( cPart.IsDisabled() )					
			{
				m_txtCarsLabel.Show()																								;
				m_txtCarsLabel.SetText("&MenuYouNeedBonusPointsPrefix& "+((CarPart)cPart).m_nBonusPointsCost+" &MenuYouNeedBonusPointsPostfix&")	;
			}
		else
		{
				if( !CanInstallPart(cPart) )
				{
					m_txtCarsLabel.Show()																																;
					m_txtCarsLabel.SetText("&MenuYouNeedInstallAnotherPartPrefix& "+Text.Get("&"+((CarPart)cPart).GetCondition()+"_NAME&")+" &MenuYouNeedInstallAnotherPartPostfix&")	;
				}
				else m_txtCarsLabel.Hide()																											;
			}
		}
		else
		{
			m_txtCarsLabel.Hide()																													;
		}
	}

	/**
	 * The ID_CAR3D block is parsed by the shared MenuCar3D. If that object does not exist, an
	 * error is logged and the block is skipped. Any other id is loaded into the existing element,
	 * which is then initialised.
	 */
	void LoadUIElem(String sId, ParseKeyword root)
	{
		if(sId.equals("ID_CAR3D"))
		{
			MenuCar3D cMenu = RallyGame.s_cMenuModule.m_cMenuCar3D				;
			if( cMenu == null )
			{
				GameObject.CrashLogError("MenuTuneShot.LoadUIElem - no MenuCar3D");
				return																	;
			}

			cMenu.ParseCarParams(sId, root)											;
		}
		else
		{
		UIWindow cWnd = GetElem(sId)												;
		cWnd.Load( root )															;
		cWnd.OnInit()																;
		}
	}

	/**
	 * Asks for confirmation only when CanBuyPart passes. Tyres and other parts are named by the
	 * part's name, while a body is named by the text of the car it buys.
	 */
	void OnBuyButton()
	{
			ICarPart cCarPart = GetSelectedCarPart()								;
			if( cCarPart == null )
			{
				GameObject.CrashLogError("MenuCarShop.OnBuyButton() - cCarPart == null")		;
				return																			;
			}
	 
		if( CanBuyPart(cCarPart) )
		{
			String sText = null															;

			if( cCarPart instanceof Tyres )
			{
				sText = Text.Get("&MenuTuneShopBuyTyreQuestion&")+cCarPart.GetName()+"?";

			}
			else if( cCarPart instanceof Body )
			{
					Body body = (Body)cCarPart											;
					sText = Text.Get("&MenuTuneShopBuyBodyQuestion&")+Text.Get("&"+body.m_sCarNameToBuy+"_NAME&")+"?";
			}
			else
			{
				sText = Text.Get("&MenuTuneShopBuyPartQuestion&")+cCarPart.GetName()+"?";
				
			}
			// Dialog id 11 is matched in OnYesFromDlg, which runs BuyPart.
			YesNoDialog(11, "&&MenuTuneShopBuyPartTitle&&", sText, null, null, null, true, "ID_NO")			 ;
		}
   		}

	void OnSellButton()
	{
	}
	               		
	/**
	 * Buys the part returned by GetSelectedCarPart, so the selection must not change between the
	 * dialog and the answer.
	 */
	void BuyPart()
	{
		m_bDirtyFlag = true															;
		
		ICarPart cPart = GetSelectedCarPart()										;
		if( cPart == null )
			return																	;

		// A body swaps the player's car for the dealer car it names. It then rebuilds the lists,
		// saves, and reloads the preview mesh for the new active car.
		if(cPart instanceof Body)
		{
			Body bodyPart = (Body)cPart												;
			if( bodyPart == null )
				return																;
	
			CarInfo bodyCar = RallyGame.ms_CarDealer.FindCar(bodyPart.m_sCarNameToBuy);
			if(bodyCar == null)
				return																;

			GetCurrPlayer().ChangeCarByBody(cPart, bodyCar)							;

			UpdateLists()															;

			RallyGame.SavePlayerProfile()											;
			CallOnFrameEnd("ShowCar")												;
			CarInfo car = m_cGarage.GetActiveCar()									;

			if( RallyGame.s_cMenuModule.m_cMenuCar3D != null )
			{
				System.out.println("RELOAD MESHHHHHH!!!!")							;
				RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(car, null, this)	;
		}	
			if (GetCarInMenu() != null)
			GetCarInMenu().InstallPart(cPart)										;
		}
		else
		{
			// buy part
				ICarPart cNewPart = GetCurrPlayer().BuyPart(cPart,m_cGarage.GetActiveCar())								   ;
				// Spoilers and tyres go through the garage tyre logic. The bought part is mounted
				// if the car lacks it, and otherwise only reinstalled on the preview.
				if( (cPart instanceof Spoiler) || (cPart instanceof Tyres) )
				{
					System.out.println("BUY TYRES")																	;
					System.out.println("PART ID = "+cPart.GetID())													;

					m_cGarage.BuyTyreLogic(cPart)																	;

					if( m_cGarage.GetActiveCar().GetPartMounted(cPart.GetID()) == null )								
					{
						System.out.println("MOUNT")																	;
						MountPart(cPart)																			;
						System.out.println("PART ID BECOME = " + cPart.GetID())											;
					}
					else
					{
						System.out.println("MOUNT ON CAR")																;
						if( GetCarInMenu() != null )
												{
							System.out.println("Install Tyres = " + cPart.GetID())									;
							GetCarInMenu().InstallPart(cPart)														;
						}
					}

					UpdateLists()																					;
				RallyGame.SavePlayerProfile();
				CallOnFrameEnd("ShowCar")																			;
				}
				else
			{
					// Other parts mount the object returned by BuyPart, not the shop entry that
					// was selected.
					MountPart(cNewPart)																				;
			}
			RallyGame.SavePlayerProfile()																			;
		}
		UpdateAllData()																	;
	}


	/**
	 * A part with a condition can be installed only when that condition upgrade is mounted on the
	 * active car. A null part counts as installable.
	 */
	boolean CanInstallPart(ICarPart cPart)
	{
		if( cPart != null )
		{
			CarPart cLocalPart = (CarPart)cPart																		 ;
			if( cLocalPart.GetCondition() != null ) 
			{
				if( !m_cGarage.GetActiveCar().GetUpgradeMounted(cLocalPart.GetCondition()) )
					return false																					 ;	
			}
		}

		return true																									;
	}

	/**
	 * All of these must hold: installable, available, enough cash for the buy price, allowed by
	 * the garage for the active car, and not superseded by a better mounted part. Tyres are exempt
	 * from that last test.
	 */
	boolean CanBuyPart(ICarPart cPart)
	{
		if( !CanInstallPart(cPart) )
			return false																;

			if( cPart != null )
			{
			if( cPart.IsAvailable() && ( RallyGame.ms_CurrentPlayer.m_iCash >= cPart.GetBuyPrice()  && m_cGarage.CanBuyPart(cPart, m_cGarage.GetActiveCar()))   &&
				   ( (cPart instanceof Tyres) ||  !IsBetterPartMounted(cPart))) 
				{
					return true																;
				}
			}
				return false																;
		}

	/**
	 * These helpers ask the garage's active car, through GetCurrCarInfo.
	 */
	boolean IsBetterPartMounted(ICarPart cPart)
	{
		return GetCurrCarInfo().IsBetterPartMounted(cPart)								;
	}

	boolean IsPartMounted(ICarPart cPart)
	{
		return GetCurrCarInfo().IsPartMounted(cPart)									;
	}

	boolean IsPartMounted(String sPartID)
	{
		return GetCurrCarInfo().IsPartMounted(sPartID)									;
	}

	/**
	 * Null returns false. Otherwise the garage decides for its active car.
	 */
	boolean CanMountPart(ICarPart cPart)
	{
		if( cPart != null )
			return m_cGarage.CanPartBeMountedInActiveCar(cPart)							;

		return false																	;
	}

	/**
	 * Installs the part on the active CarInfo, which is the persistent state, and on the preview
	 * car when it shows that car, then marks the screen dirty. It does nothing when there is no
	 * active car.
	 */
	void MountPart(ICarPart cPart)
	{
		CarInfo cCar = GetCurrPlayer().m_Garage.GetActiveCar()							;
		if( cCar != null )
		{
			cCar.InstallPart(cPart)														;
			System.out.println("PART CODE = "+cPart.GetUniqueCarCode())			;

			if ( GetCarInMenu() != null )
				GetCarInMenu().InstallPart(cPart)										;

			m_bDirtyFlag = true														;
		}
		}

	/**
	 * Undoes a tyre preview. If the remembered tyres are not mounted on the car they are mounted;
	 * otherwise they are reinstalled on the preview only. Then the memory is cleared and the
	 * profile is saved.
	 */
	void CheckTyresChanges()
		{
			// The early returns leave m_cLastNormalTyres set, so a later call can still restore
			// it.
			if( m_cLastNormalTyres == null )										
				return																	;

		if(GetCarInMenu() == null)
			return																		;

		if(m_cGarage.GetActiveCar() == null)
			return																		;

		System.out.println("CHECK TYRES CHANGES")									;

	  	if( (m_cGarage.GetActiveCar().GetPartMounted(m_cLastNormalTyres.GetID()) == null) )											
		{
			MountPart(m_cLastNormalTyres)												;
		}
		else
		{
			if( GetCarInMenu() != null )											
			{
						System.out.println("Install Tyres = " + m_cLastNormalTyres.GetID());
				GetCarInMenu().InstallPart(m_cLastNormalTyres)							;
		}
		}
		m_cLastNormalTyres = null													;

		RallyGame.SavePlayerProfile()												;
		CallOnFrameEnd("ShowCar")													;
        }
                        
	/**
	 * Dialog 11 is the buy confirmation sent by OnBuyButton.
	 */
	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID)													;

		switch (nID)
                    {
			case 11: BuyPart()													;
				break                                                               ;
                }
            }

	/**
	 * No dialog needs extra handling on "no" beyond the base class.
	 */
	void OnNoFromDlg(int nID)
	{
		super.OnNoFromDlg(nID)													;

		switch (nID)
                    {
        }
        }

	/**
	 * Returns the preview car only while it shows the garage's active car, compared by reference.
	 * Otherwise it returns null, so preview installs never reach another car's mesh.
	 */
	CarInMenu GetCarInMenu()
		{
		if(	RallyGame.s_cMenuModule.m_cMenuCar3D != null													&&
			RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar != null											&&
   			RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar.m_CarInfo == m_cGarage.GetActiveCar()			   )
			return RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar				;

		return null                                                             ;
        }
                        
	/**
	 * Every part-state check on this screen is made against this car.
	 */
	CarInfo GetCurrCarInfo()
		{
		return m_cGarage.GetActiveCar()                                         ;
	}
}
