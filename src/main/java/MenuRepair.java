/*
 * Repair screen for the current player's active car. Show reads the player and garage, rebuilds
 * the car list and highlights the selected repair group, then refreshes the buttons, progress bars
 * and description. Clicks are turned from element IDs into numbers by TranslateIdToInt and
 * dispatched. Group buttons change nSelectedCarPartGroup, repair fixes that group, and repair-all
 * opens dialog 15, whose confirmation repairs m_vAllPartsList. Every change sets m_bDirtyFlag,
 * which OnBack uses to decide whether to save the profile before leaving for the garage or region
 * selection.
 */
import java.util.ArrayList;

public class MenuRepair extends RallyUserInterface
{
	boolean                 m_bAllParts;

	boolean m_bGroupsDataFilled                     = false;
	public int     m_iRepairOnePrice                       = 0;     // The repair price for the current part
	public int     m_iRepairGroupPrice                     = 0;     // The repair price for the current group
	public int     m_iPartDamage                           = 0;     // The damage for the current part
	public int     m_iPartsGroupDamage                     = 0;     // The damage for the group
	public int     m_iPartsInGroupCount            = 0;     // How many parts are in the current group
	public int     m_iPlayerCash                           = 0; // player cash
	/**
	 * Set by any repair or car switch and cleared by Show; OnBack saves the player profile only
	 * when it is set.
	 */
	boolean                 m_bDirtyFlag = false;
	// back to race selection
	boolean                 m_bBackToRaceSelection = false;

	boolean                 m_bForceAllGroupOnShow = false;
	boolean m_bListCtrlUpdate                               = false;
	/**
	 * Filled by UpdateDesc with the selected group's repair name just before this object is
	 * registered as the "RepairMenu" expression object for the vis script.
	 */
	public String  m_sCategoryName                 = null;

	Garage                  m_cGarage   = null;
	Player                  m_cPlayer   = null;

	/**
	 * Parts of the active car fetched with an empty group name in UpdatePartButtons; the
	 * repair-all confirmation repairs this list, so it reflects the car as of the last refresh.
	 */
	java.util.Vector                m_vAllPartsList = null;

	UIHorizontalListBox     m_cListPlayerCars = null;
	/**
	 * Garage car list taken in Show; UpdateList adds one list item per entry in this same order,
	 * which OnCarSelection relies on when it activates a car by list index.
	 */
	java.util.Vector                m_cPlayerCars   = null;

	/**
	 * Index i pairs with button ID_GROUP_(i+1), cover ID_GROUP_COVER_(i+1), progress bar
	 * ID_PROGRESS_(i+1) and MenuTuneShop.aCategoryNames[i].
	 */
	static final String[] aRepairNames = 
		{
			/*00*/  "_Body", 
			/*01*/  "_Tyres", 
			/*02*/  "_Suspension", 
			/*03*/  "_Steering", 
			/*04*/  "_Brakes", 
			/*05*/  "_Engine", 
			/*06*/  "_GearBox", 
			/*07*/  "_ChipTuning", 
			/*08*/  "_Turbine", 
			/*09*/  "_CoolingSystem"
		};

	/**
	 * Passed to every group progress bar, whose position is the condition percentage (100 minus
	 * damage).
	 */
	static final int RED_PERCENT                    = 40;
	static final int GREEN_PERCENT                  = 90;

	static final String _CATEGORY_BTN               = "ID_CATEGORY_BTN_";   // Prefix for category buttons IDs

	// buttons IDs
	static final int ID_REPAIR                              = 601; // Fix the damage of the active repair group
	static final int ID_REPAIR_GROUP                = 602; // Repair all groups of the car
	static final int ID_LIST_PLAYER_BTN           = 604;
	static final int ID_EXIT                                = 605;

	/**
	 * Group buttons map to 650 to 659: ID_GROUP_1 gives 650 and ID_GROUP_10 gives 659; subtracting
	 * this base yields the aRepairNames index.
	 */
	static final int ID_GROUP_BASE                  = 650;

	/**
	 * Index 2 is "_Suspension"; the field below is not reset by Show, so the last chosen group is
	 * kept between visits.
	 */
	static final int DEFAULT_GROUP_SELECTED = 2;

	int     nSelectedCarPartGroup   = DEFAULT_GROUP_SELECTED;
	/**
	 * List index of the selected car; OnListButton compares against it to ignore clicks on the car
	 * already selected.
	 */
	int     m_iSelection            = 0;

	MenuRepair()
	{
		m_sFile = "data\\menu\\scr\\Repair.scr";
		m_bCanShowCar = true;
		m_BkgName = "data\\menu\\scr\\Back_Repair.scr";
	}
	
	/**
	 * Unknown IDs give -1, which no branch in OnUICommand handles. Both ID_BACK and ID_NEXT lead
	 * to ID_EXIT.
	 */
	int TranslateIdToInt(String sId)
	{
		int nID = -1;

		if (sId.equals("ID_BACK"))
			nID = ID_EXIT;
		else if (sId.equals("ID_NEXT"))
			nID = ID_EXIT;
		else if (sId.equals("ID_REPAIR"))
			nID = ID_REPAIR;
		else if (sId.equals("ID_REPAIR_GROUP"))
			nID = ID_REPAIR_GROUP;
		else if (sId.equals("ID_LIST_PLAYER_BTN"))
			nID = ID_LIST_PLAYER_BTN;
		else if (sId.equals("ID_BUTTON"))
			nID = 202;
		else if (sId.equals("ID_TUTORIAL_RESET"))
			nID = 221;

		// Exact match only, checked after the chain: "ID_GROUP_3" returns 652, while
		// "ID_GROUP_COVER_3" or "ID_GROUP_3_2" stay at -1.
		for (int l = 0; l < 10; l++)
			if (sId.equals("ID_GROUP_" + (l + 1)))
				return ID_GROUP_BASE + l;

		return nID;
	}

	/**
	 * The base handler runs first; command 0 is a click and 1 a double click, and a double click
	 * arrives after its first click was already handled as command 0.
	 */
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);

		int nID = TranslateIdToInt(cSender.m_sId);

		if (nCommand == 0) // click
		{
			// A group button selects that group and refreshes everything, so the repair button and
			// description follow the new group.
			if (nID >= ID_GROUP_BASE && nID < ID_GROUP_BASE + 10)
			{
				// Switch the PART TYPE BUTTON
				SelectUpgrade(nID - ID_GROUP_BASE);
				UpdateAllData();
			}
			else
			{
				switch (nID)
				{
				// A car list click is deferred to the end of the frame, so the list box's
				// selection has already been updated when OnListButton reads it.
				case 202:
						CallOnFrameEnd("OnListButton");
						break;
					case ID_EXIT:
						OnBack();
						break;
					case ID_LIST_PLAYER_BTN:
						break;
					case ID_REPAIR:
						OnRepairBtn();
						break;
					case ID_REPAIR_GROUP:
						OnRepairAllBtn();
						break;
					case 221:
						OnTutorialReset(getClass().getName());
						break;
					default:
						break;
				}
			}
		}

		if (nCommand == 1) // double click
		{
			if (nID == 202)
				CallOnFrameEnd("OnListButtonDClick");

			// Prefix match, so any button whose ID starts with ID_CATEGORY_BTN_ triggers the
			// handler.
			if (cSender.m_sId.startsWith(_CATEGORY_BTN))
				CallOnFrameEnd("OnCategoryButtonDClick");
		}
	};

	/**
	 * Returns the data UpdatePartButtons stored on the selected group's button, which it sets only
	 * when that group has repair parts, so this should follow a refresh.
	 */
	ICarPart GetSelectedCarPart()
	{
		UIButton cSelected = (UIButton) GetElem("ID_GROUP_" + (nSelectedCarPartGroup + 1));
		if (cSelected != null)
			return (ICarPart) cSelected.GetData();
		return null;
	}

	/**
	 * Shows only the cover of the chosen group and hides the other nine; every cover element must
	 * exist, as each result is used without a null check.
	 */
	void SelectUpgrade(int nUpgradeNum)
	{
		nSelectedCarPartGroup = nUpgradeNum;

		for (int i = 0; i < aRepairNames.length; i++)
		{
			UIMenu cButton = (UIMenu) GetElem("ID_GROUP_COVER_" + (i + 1)); // get cover!
			if (i == nUpgradeNum)
				cButton.Show();
			else
				cButton.Hide();
		}
	}

	/**
	 * Recomputes the sell price, syncs the 3D car, saves if anything changed, then navigates.
	 */
	void OnBack()
	{
		Car cMenuCar = ((RallyObjectsMenuModule)GetModule()).m_cMenuCar3D.m_cMenuCar;
		CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

		cCarInfo.CalculateSellPrice();

		// UPDATE 3D MODEL
		if ((cMenuCar != null) && (cMenuCar.m_CarInfo == cCarInfo)) // seem to be still active
		{
			cMenuCar.UpdateMenuCarInfo(cCarInfo);
		}

		if (m_bDirtyFlag)
		{
			RallyGame.SavePlayerProfile();

			if (cMenuCar != null)
				cMenuCar.m_CarInfo.CalculateSellPrice();
		}

		// Set by Show(Object) with the value 18; it is cleared below, so the next exit goes to the
		// garage unless it is set again.
		if (m_bBackToRaceSelection)
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SELECT_REGION);
		else
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE);

		m_bBackToRaceSelection = false;
	}

	java.util.Vector GetPlayersCars()
	{
		return m_cGarage.GetCarsList();
	}

	/**
	 * The player and garage must be read first because UpdateList and UpdatePartButtons use
	 * m_cGarage and m_cPlayerCars; the car model is loaded at the end of the frame.
	 */
	public void Show()
	{
		m_cPlayer               = RallyGame.ms_CurrentPlayer;
		m_cGarage               = m_cPlayer.m_Garage;
		m_cPlayerCars   = GetPlayersCars();

		UpdateList();

		SelectUpgrade(nSelectedCarPartGroup);

		UpdateAllData();

		m_bDirtyFlag = false;

		super.Show();

		CallOnFrameEnd("ShowCar");
	}

	public void Show(Object cData)
	{
		// The value 18 marks entry from race selection, making OnBack return to region selection.
		if (cData instanceof Integer)
			if (((Integer)cData).intValue() == 18)
			{
				m_bBackToRaceSelection = true;
				m_bForceAllGroupOnShow = true;
			}

		super.Show(cData);
	}

	/**
	 * Reloads and shows the active car's mesh; nothing happens if the menu module has no 3D car.
	 */
	public void ShowCar()
	{
		CarInfo cCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

		if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(cCar, null, this);
			RallyGame.s_cMenuModule.ShowCar();
		}
	}

	public void OnInit()
	{
		m_bAllParts = false;
		// The element must exist, since it is used at once; it is linked back to this menu before
		// the base initialisation runs.
		m_cListPlayerCars = (UIHorizontalListBox) GetElem("ID_LISTBOX_CARS");
		m_cListPlayerCars.SetRallyMenu(this);

		super.OnInit();
	};


	int RepairPriceForSelectedGroup()
	{
		CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		return cCarInfo.GetRepairGroupRepairPrice(aRepairNames[nSelectedCarPartGroup]);
	}

	/**
	 * Converts a 0 to 1 fraction to a whole percent, truncating: 0.257 gives 25, and 0.004 gives
	 * 0.4, which truncates to 0 and is raised to 1.
	 */
	int DamageOfSelectedGroup()
	{
		CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

		float fVal = 0;
		int iVal = 0;

		fVal = cCarInfo.GetRepairGroupDamagePercent(aRepairNames[nSelectedCarPartGroup]) * 100;
		iVal = (int)fVal;

		// any damage at all shows as at least 1%
		if ((fVal > 0) && (iVal == 0))
			iVal = 1;

		return iVal;
	}

	/**
	 * For each group it resets the stars, shows one star for the owned upgrade level, stores the
	 * group's first repair part on the button and sets its progress bar. It then enables
	 * repair-all if any part is damaged, and repair if the selected group is.
	 */
	void UpdatePartButtons()
	{
		int nStarsNum = 5; // number of stars for repair percedence on a button
		java.util.Vector m_cRepairParts = null;
		java.util.Vector m_cShopParts   = null;

		m_vAllPartsList = m_cGarage.GetActiveCar().GetPartsOfRepairGroup("");
		boolean bHasDamage = false;

		int nDamagePercent = 100;

		for (int i = 0; i < aRepairNames.length; i++)
		{
			// Reset for each group, so a group without repair parts shows a full bar.
			nDamagePercent = 100;
			UIButton cButton = (UIButton) GetElem("ID_GROUP_" + (i + 1));
			m_cShopParts = RallyGame.ms_TuneShop.GetPartsListSorted(MenuTuneShop.aCategoryNames[i], m_cGarage.GetActiveCar());
			m_cRepairParts = m_cGarage.GetActiveCar().GetPartsOfRepairGroup(aRepairNames[i]);
			UIMenu cCheck;

			// clear percedence
			for (int iStar = 0; iStar < nStarsNum; iStar++)
			{
				cCheck = (UIMenu) GetElem("ID_GROUP_" + (i + 1) + "_" + (iStar + 1));
				if (cCheck == null)
					break;

				cCheck.Hide();
			}

			// For tyres this ends up as the mounted tyre size, otherwise as the index of the last
			// shop part in the leading run that is covered; the star shown is iSaveJ + 2.
			int iSaveJ = -1; //The last better part

			if (m_cShopParts.size() > 0)
			{
				// show the upgrade button
				cButton.Show();

				CarPart cCarPart = null;
				Tyres cTyre = null;

				// Index 1 is "_Tyres", whose level comes from the mounted tyre's size rather than
				// its position in the shop list.
				if (i == 1)
				{
					for (int j = 0; j < m_cShopParts.size(); j++)
					{
						cCarPart = (CarPart) m_cShopParts.get(j);

						if (cCarPart != null)
							if (m_cGarage.GetActiveCar().GetPartMounted(cCarPart.GetID()) != null) // found the tyres type
								if (cCarPart instanceof Tyres)
								{
									cTyre = (Tyres) cCarPart;
									iSaveJ = cTyre.m_nTyreSize;
									break;
								}
					}
				}
				else
				{
					for (int j = 0; j < m_cShopParts.size(); j++)
					{
						cCarPart = (CarPart) m_cShopParts.get(j);

						// The run continues while each sorted shop part is either outdone by a
						// mounted part or already owned; the first part that is neither ends it.
						// Example: parts 0 and 1 covered and part 2 not gives iSaveJ = 1, so star
						// ID_GROUP_n_3 is shown.
						if (cCarPart == null
							|| (!m_cGarage.GetActiveCar().IsBetterPartMounted(cCarPart)
								&& !m_cGarage.IsSamePartOwned(cCarPart, m_cGarage.GetActiveCar()))) // found mounted part
							break;

						iSaveJ = j;
					}
				}
			}

			// With no shop parts or no covered part iSaveJ stays -1, giving star 1; if the
			// computed star element does not exist, none is shown.
			cCheck = (UIMenu) GetElem("ID_GROUP_" + (i + 1) + "_" + (iSaveJ + 2));
			if (cCheck != null)
				cCheck.Show();

			if (m_cRepairParts.size() > 0)
			{
				ICarPart cCarPart = null;
				cCarPart = (ICarPart) m_cRepairParts.get(0);
				cButton.SetData(cCarPart);
				cButton.SetDisabled(false);
				UITexture cIcon = cCarPart.GetIcon();
				if (cIcon == null)
					cIcon = new UITexture("XR_Black.png", 2, 2, 0, 0, 1, 1);
				cButton.SetTextureAlpha(1.0f);

				CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
				// Condition is 100 minus the truncated damage percent: a damage fraction of 0.25
				// gives 75.
				nDamagePercent = 100 - (int)(cCarInfo.GetRepairGroupDamagePercent(aRepairNames[i]) * 100);

				if (nDamagePercent < 100)
					bHasDamage = true;
			}

			UIColoredProgressBar progress = (UIColoredProgressBar) GetElem("ID_PROGRESS_" + (i + 1));

			if (progress != null)
			{
				progress.Show();
				progress.Init(1, 100);
				progress.SetRedPercent(RED_PERCENT);
				progress.SetGreenPercent(GREEN_PERCENT);
				progress.SetProgressPos(nDamagePercent);
			}
		}

		// Damage is truncated, so a part below 1% (0.005 gives 0) does not count; the scan stops
		// at the first damaged part.
		for (int i = 0; i < m_vAllPartsList.size(); i++)
		{
			ICarPart cPart = (ICarPart) m_vAllPartsList.elementAt(i);
			if (cPart == null)
				continue;

			float fDamage = cPart.GetDamagePercent();
			int nDamage = (int) (100 * fDamage);
			int nRepairPrice = 0;

			if (nDamage > 0)
			{
				System.out.println("PART HAS DAMAGE, PART = " + cPart.GetName() + " and repair group = " + cPart.GetRepairGroup());

				bHasDamage = true;
				break;
			}
		}

		UIButton btnRepairAll = (UIButton) GetElem("ID_REPAIR_GROUP");
		if (btnRepairAll != null)
		{
			btnRepairAll.Show();
			btnRepairAll.SetDisabled( !bHasDamage );
		}

		// Recomputed here so the repair button reflects the selected group even when the per-group
		// loop saw no repair parts.
		m_iPartsGroupDamage = DamageOfSelectedGroup();

		UIButton btnRepair = (UIButton) GetElem("ID_REPAIR");
		if (btnRepair != null)
		{
			btnRepair.Show();
			btnRepair.SetDisabled(m_iPartsGroupDamage <= 0);
		}

	}

	/**
	 * Repairs the selected group's parts, refreshes the screen and marks the profile for saving on
	 * exit.
	 */
	void OnRepairBtn()
	{
		CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		Car cMenuCar = ((RallyObjectsMenuModule)GetModule()).m_cMenuCar3D.m_cMenuCar;

		java.util.Vector m_cRepairParts = null;
		m_cRepairParts = m_cGarage.GetActiveCar().GetPartsOfRepairGroup(aRepairNames[nSelectedCarPartGroup]);

		m_cPlayer.RepairParts(m_cRepairParts, cCarInfo, cMenuCar);

		UpdateAllData();
		m_bDirtyFlag = true;
	}

	/**
	 * Only asks: it shows the total price in yes/no dialog 15, and the repair itself happens in
	 * OnYesFromDlg when the player confirms.
	 */
	void OnRepairAllBtn()
	{
		// make the dialog about repair all
		System.out.println("OnRepairAllBtn");

		ICarPart cPart = null;
		ArrayList listDamageParts = new ArrayList();

		CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

		boolean bHasDamage      = false;
		int nRepairPrice        = 0;
		int nDamageSum          = 0;

		nRepairPrice            = cCarInfo.GetRepairGroupRepairPrice("");

		String sRepairAll = String.valueOf(Text.Get("&MenuRepairAllDamagePrefix&")) + Text.Get("&MenuCashPostfix&") + nRepairPrice + Text.Get("&MenuRepairAllDamagePostfix&");

		YesNoDialog(15, "&&MenuRepairAllDamageTitle&&", sRepairAll, null, null, null, true, "ID_NO");
	}

	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);

		switch (nID)
		{
			// Repairs m_vAllPartsList as it was at the last refresh, then refreshes and marks the
			// profile for saving.
			case 15: // repair all dialog
				CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
				Car cMenuCar = ((RallyObjectsMenuModule)GetModule()).m_cMenuCar3D.m_cMenuCar;
				m_cPlayer.RepairParts(m_vAllPartsList, cCarInfo, cMenuCar);
				UpdateAllData();
				m_bDirtyFlag = true;
				break;

			default:
				break;
		}
	}

	// Double clicks: the first click of the pair has already been handled as a click.
	void OnListButtonDClick()		{}
	void OnCategoryButtonDClick()	{}

	// Click on list box item.
	void OnListButton()
	{
		// Reached at frame end after a list click; re-clicking the selected car returns early
		// without marking anything dirty.
		int iCar = m_cListPlayerCars.GetSelection();
		int iLastSelection = m_iSelection;
		m_iSelection = iCar;
		
		if (iLastSelection == iCar)
			return;

		m_bDirtyFlag = true;

		OnCarSelection();

		return;
	}

	/**
	 * The mesh comes from the clicked item's data, but the active car is set by index, which
	 * matches only because UpdateList kept the garage order.
	 */
	void OnCarSelection()
	{
		UIMenuButton btn = (UIMenuButton) m_cListPlayerCars.GetItem(m_iSelection);

		if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh((CarInfo)btn.GetData(), null, this);
			RallyGame.s_cMenuModule.ShowCar();
		}

		m_cGarage.SetActiveCar(m_iSelection);

		UpdateAllData();
	}

	/**
	 * Rebuilds the list with a damage sign on damaged cars, then selects the item holding the
	 * active car, compared by reference and without smooth scrolling. If no item matches,
	 * m_iSelection is left unchanged.
	 */
	void UpdateList()
	{
		if (m_cListPlayerCars != null)
		{
			m_cListPlayerCars.Clear();

			for (int i = 0; i < m_cPlayerCars.size(); i++)
			{
				final CarInfo cCarInfo = (CarInfo) m_cPlayerCars.elementAt(i);
				final int n = m_cListPlayerCars.AddItem("", cCarInfo);
				final UIButtonWithBackground btn = (UIButtonWithBackground) m_cListPlayerCars.GetItem(n);

				UITexture cIcon = cCarInfo.GetIcon();
				if (cIcon == null)
				{
					// A missing car icon is logged and replaced, so the item still gets a texture.
					GameObject.CrashLogErrorD("undefined icon for " + cCarInfo.GetID());
					cIcon = new UITexture("XR_black.png", 2, 2, 0, 0, 1, 1);
				}

				btn.SetNormalTexture(cIcon);

				float fDamage = cCarInfo.GetApproximateCarDamage();

				if (fDamage > 0)
				{
					btn.SetLogoTex(Module.ms_TextureManager.FindTexture("DamageSign"));
					btn.SetLogoDamage(fDamage);
				}
				else
				{
					btn.SetLogoTex(null);
				}
			}

			if (m_cListPlayerCars.GetItemCount() > 0)
			{
				for (int i = 0; i < m_cListPlayerCars.GetItemCount(); i++)
				{
					if (m_cListPlayerCars.GetItem(i).GetData() == m_cGarage.GetActiveCar())
					{
						SetSelection(i, false);
						m_iSelection = i;
						return;
					}
				}
			}
		}
	}

	/**
	 * An index outside the list clears the selection instead of selecting.
	 */
	void SetSelection(int nItem, boolean bSmooth)
	{
		if (m_cListPlayerCars.GetItemCount() > nItem && nItem >= 0)
		{
			if (bSmooth)
				m_cListPlayerCars.SetSelection(nItem);
			else
				m_cListPlayerCars.SetSelectionNoSmooth(nItem);
		}
		else
			m_cListPlayerCars.ClearSelection();
	}

	// Enable\disable buttons and update the description
	void UpdateAllData()
	{
		// The part buttons are set first: the description reads the selected part from them.
		UpdatePartButtons();
		UpdateDesc();
		// update player cash
		UpdatePlayerCash();
	}

	/**
	 * Fills the public fields and m_sCategoryName, then registers this menu and the selected part
	 * as expression objects, so the vis script run last reads the fresh values.
	 */
	void UpdateDesc()
	{
		m_iPlayerCash = RallyGame.ms_CurrentPlayer.m_iCash;

		ICarPart cSelectedPart = GetSelectedCarPart();

		m_iPartsInGroupCount = m_cGarage.GetActiveCar().GetPartsOfRepairGroup(aRepairNames[nSelectedCarPartGroup]).size();
		m_iPartsGroupDamage = DamageOfSelectedGroup();
		m_iRepairGroupPrice = RepairPriceForSelectedGroup();

		System.out.println("m_iPartsGroupDamage = " + m_iPartsGroupDamage);
		System.out.println("m_iRepairGroupPrice = " + m_iRepairGroupPrice);
		System.out.println("m_iPartsGroupDamage = " + m_iPartsGroupDamage);

		UIStatic txtFullRepairCost = (UIStatic) GetElem("ID_FULL_REPAIR_COST");
		if (txtFullRepairCost != null)
		{
			int nRepairPrice = 0;
			int nDamageSum = 0;

			// The same empty group name the repair-all dialog uses, so the displayed full cost
			// matches the dialog's price.
			nRepairPrice = m_cGarage.GetActiveCar().GetRepairGroupRepairPrice("");

			String sRepairAll = "&FullRepairCost& &MenuCashPostfix&" + nRepairPrice;

			txtFullRepairCost.SetText(sRepairAll);
		}

		m_sCategoryName = aRepairNames[nSelectedCarPartGroup];
		GameObject.AddExpressionObject(this, "RepairMenu");
		GameObject.AddExpressionObject(cSelectedPart, "RepairMenuSelectedPart");
		ProcessVisScript("data/logiccommon/MenuVis/MenuRepair.vis");
	}

	/**
	 * Escape behaves like the back button, including the profile save and navigation.
	 */
	void OnKeyEscape()
	{
		OnBack();
	}

	////////////////////////// PARSE SCRIPTS ////////////////////////////////////////////////////////////////////////////////////////
	
	void LoadUIElem(String sId, ParseKeyword root)
	{
		if (sId.equals("ID_CAR3D"))
		{
			MenuCar3D cMenu = RallyGame.s_cMenuModule.m_cMenuCar3D;

			if (cMenu == null)
			{
				GameObject.CrashLogError("MenuGarage.LoadUIElem - no MenuCar3D");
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
}
