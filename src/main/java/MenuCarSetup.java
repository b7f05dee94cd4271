/*
 * A car setup screen where the player picks one option per category, previews it on the car and
 * then keeps or reverts the changes. Show takes a copy of the car's settings, labels the group
 * buttons and fills the horizontal list for each group. Choosing a group rebuilds the list through
 * OnRadio, and the list button records the selected option on the car and applies it at once. OK
 * applies the settings and saves the profile if anything changed, while Cancel or Escape puts the
 * copy back; both then go through Back.
 */
import java.util.ArrayList;

public class MenuCarSetup extends RallyUserInterface
{
/**
 * Set by OnDefault and OnListButton and cleared in Show; OnOK saves the player profile only when
 * it is true.
 */
boolean					m_bDirtyFlag = false;
/**
 * Static, so it is shared by every instance; when true, Show keeps the car passed to
 * SetInRaceCarInfo and hides the track module, and Back shows that module again.
 */
static boolean			ms_bPreRace = false;

UIHorizontalListBox		m_cList = null;

static final int		ID_DEFAULT = 1234;

CarSetupOptions			m_cCarOptions = null;
/**
 * Copy of the car's settings taken in Show; OnCancel assigns it back to the car.
 */
ArrayList				m_aOriginalSettings = null;
UIStatic				m_cDescriptionTitle = null;
UIStatic				m_cDescription = null;
UIRadioGroup 			m_cRadioGroup = null;
UIStatic[]				m_tModuleOptionValues = null;

CarInfo					m_cCarInfo = null;

/**
 * Show keeps this car only while ms_bPreRace is true, and Hide clears it, so it must be set again
 * before each showing.
 */
void SetInRaceCarInfo(CarInfo cInfo)
{
	m_cCarInfo = cInfo;
}

MenuCarSetup()
{
	m_sFile = "data\\menu\\scr\\CarSetup.scr";
	m_bCanShowCar = true;
}

/**
 * Maps element ids to the command numbers that OnUICommand switches on; any other id gives -1,
 * which falls to the default case.
 */
int TranslateIdToInt(String sId)
{	
	if (sId.equals("ID_DEFAULT"))
		return ID_DEFAULT;
	if (sId.equals("ID_OK"))
		return 121;
	if (sId.equals("ID_CANCEL"))
		return 122;
	if (sId.equals("ID_BUTTON"))
		return 202;
	
	return -1;
}

public void	OnInit()
{
	super.OnInit();
	
	m_cList = (UIHorizontalListBox)GetElem("ID_LISTBOX_B");
	m_cDescriptionTitle = (UIStatic)GetElem("ID_INFO_TITLE");
	m_cDescription = (UIStatic)GetElem("ID_INFO");
	m_cRadioGroup = (UIRadioGroup)GetElem("ID_CATEGORIES");
}

/**
 * Runs from the last group down to group 0, so the radio group ends on group 0 and the list shows
 * its options; each pass writes the selected option's name into that group's ID_VALUE label.
 */
void UpdateSelections()
{
	int nOptionsGroups = m_cCarOptions.GetOptionGroupsCount();
	for ( int i = nOptionsGroups - 1; i >= 0; --i )
	{
		m_cRadioGroup.CheckButton(i);
		OnRadio(i);
		UpdateSelection();
	}
}

void UpdateGroupNames()
{
	int nOptionsGroups = m_cCarOptions.GetOptionGroupsCount();
	m_tModuleOptionValues = new UIStatic[nOptionsGroups];
	for ( int i = 0; i < nOptionsGroups; ++i )
	{
		m_tModuleOptionValues[i] = (UIStatic)GetElem("ID_MODULE_BTN_" + i);
		m_tModuleOptionValues[i].SetText(m_cCarOptions.GetOptionGroupName(i));
	}
}

//--------------------------------------------------------------------------------------------
/** called when window is shown on screen.*/
public void	Show()
{
	m_bDirtyFlag = false;
	
	m_cCarOptions = new CarSetupOptions();

	UpdateGroupNames();
	
	// Uses the garage's active car outside pre-race mode, or when no car was passed in.
	if  (m_cCarInfo == null || !ms_bPreRace)
		m_cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		
	ArrayList aSettings = m_cCarInfo.GetCarSettings();
	m_aOriginalSettings = new ArrayList();
	// Each entry is a new CarSetupOption built from the car's one, so Cancel gets a list that is
	// separate from the car's own.
	for (int i = 0; i < aSettings.size(); ++i)
		m_aOriginalSettings.add(new CarSetupOption((CarSetupOption)aSettings.get(i)));
		
	int nChecked = m_cRadioGroup.GetCheckedIndex();
	
	UpdateGroupNames();
	OnRadio(nChecked);
	UpdateSelection();
	if (ms_bPreRace)
	{
		HideCurrentTrackModule();
		ProcessVisScript("data/logiccommon/MenuVis/MenuGarageWithCar.vis");
		RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(m_cCarInfo,null,this);
	}
	
	UIStatic cCash = (UIStatic)GetElem("ID_CASH");
	TrackModule cModule = RallyGame.GetCurrentTrackModule();
	// The cash label is hidden for network modules and in arcade mode, and shown in every other
	// case, including when there is no track module.
	if (cModule != null)
	{
		if (cModule.IsNetModule())
			cCash.Hide();
		else
			if (RallyGame.IsArcadeMode())
				cCash.Hide();
			else
				cCash.Show();
	}
	else
		cCash.Show();
	
	UpdatePlayerCash();

	// Runs last, so the screen opens on group 0 whatever nChecked held.
	UpdateSelections();
	
	super.Show();
	
	// Reloads the car mesh at the end of the frame; ShowCar uses the garage's active car, not
	// m_cCarInfo.
	CallOnFrameEnd("ShowCar");
	
	// When true, OK and Cancel call TryStopMusic before leaving.
	bMusicWasStopped = TryPlayMusic();
}

boolean		bMusicWasStopped = false;
public void ShowCar()
{
	CarInfo cCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
	
	if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
	{
		RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(cCar,null,this);
		RallyGame.s_cMenuModule.ShowCar();
	}
}
//--------------------------------------------------------------------------------------------
/** called when window is hidden on screen.*/
public void	Hide()
{
	super.Hide();
	
	m_cCarInfo = null;
	
	// Stops any repeating scroll that a held arrow key started.
	if (m_cList != null)
	{
		m_cList.DisableCallMethod("OnScrollUp");
		m_cList.DisableCallMethod("OnScrollDown");
	}
}

void FillList()
{
}

//--------------------------------------------------------------------------------------------
void OnUICommand(UIWindow cSender, int nCommand)
{
	super.OnUICommand(cSender,nCommand);

	// 1: double click
	if (nCommand == 1)
	    GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);

	// 0: click
	if (nCommand == 0)
	{
		int iGroup = -1;
		// Example: "ID_MODULE_BTN_3" has the 14-character prefix removed, leaving "3", so
		// OnRadio(3) runs; a non-numeric suffix makes Integer.valueOf throw NumberFormatException.
		if (cSender.m_sId.startsWith("ID_MODULE_BTN_"))
		{
			int nPos = new String("ID_MODULE_BTN_").length();
			String sGroup = cSender.m_sId.substring(nPos,cSender.m_sId.length());
			int nGroup = Integer.valueOf(sGroup);
			OnRadio(nGroup);
		}
	
	    int nID = TranslateIdToInt(cSender.m_sId);
	    switch (nID)
	    {
			case 121:
				if (bMusicWasStopped)
					TryStopMusic();
				OnOK();
				break;
				
			case 122:
				if (bMusicWasStopped)
					TryStopMusic();
				OnCancel();
				break;
				
			case 202:
				OnListButton();
				break;
				
			case ID_DEFAULT:
				OnDefault();
				break;
				
			default:
				break;
		}
	}
}

	/**
	 * Rebuilds the car's settings from their initial values. Cancel still restores the copy taken
	 * in Show, because only the dirty flag is set here.
	 */
	void OnDefault()
	{
		m_cCarInfo.ClearCarSettings();
		m_cCarInfo.InitCarSettings();

		UpdateSelections();
		
		if (RallyGame.s_cMenuModule.m_cMenuCar3D != null && RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar != null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar.OnCarSetupSettingsChanged();

		m_bDirtyFlag = true;
	}

void OnYesFromDlg(int nID)
{
	super.OnYesFromDlg(nID);

}

void OnNoFromDlg(int nID)
{
	super.OnNoFromDlg(nID);
}
//--------------------------------------------------------------------------------------------
void OnKeyPressed(int nKey, char nAsci)
{
	// Order of checks: inactive windows ignore keys, edit mode passes keys to the base class, and
	// an unfocused window ignores them.
	if (!m_bActive)
		return;

	if (m_bEditState == true)
	{
		super.OnKeyPressed(nKey,nAsci);
		return;
	}

	if (!m_bFocus)
		return;
		
	if (m_cList.m_bFocus)
	{

		m_cList.DisableCallMethod("OnScrollUp");
		m_cList.DisableCallMethod("OnScrollDown");
	}	
	
	// Taken before scrolling, so the check sound plays only when the selection actually moved.
	int nSelected = m_cList.GetSelection();

	switch (nKey)
	{
		case EKey._LEFT: // left
			if (!m_cList.m_bFocus)
			{
				m_cList.OnScrollUp();
				// Repeats the scroll every 0.3 seconds until OnKeyReleased or another key cancels
				// it; the opposite direction is stopped so the two never run together.
				m_cList.CallMethodEvery("OnScrollUp", 0.3f);
				m_cList.DisableCallMethod("OnScrollDown");
				UIButton cBtn = m_cList.GetSelected();
				if (cBtn != null && nSelected != m_cList.GetSelection())
				{
					cBtn.m_bPlayCheckSound = true;
					cBtn.OnCheckSound();
				}
			}
			break;
			
		case EKey._RIGHT: // right
			if (!m_cList.m_bFocus)
			{
				m_cList.OnScrollDown();
				m_cList.CallMethodEvery("OnScrollDown", 0.3f);
				m_cList.DisableCallMethod("OnScrollUp");
				UIButton cBtn = m_cList.GetSelected();
				if (cBtn != null && nSelected != m_cList.GetSelection())
				{
					cBtn.m_bPlayCheckSound = true;
					cBtn.OnCheckSound();
				}
			}
			break;
			
		default:
			super.OnKeyPressed(nKey, nAsci);
			// Any other key stops both repeating scrolls.
			m_cList.DisableCallMethod("OnScrollUp");
			m_cList.DisableCallMethod("OnScrollDown");
			break;

	}
}
//--------------------------------------------------------------------------------------------
void OnKeyReleased(int nKey, char nAsci)
{
	super.OnKeyReleased(nKey,nAsci);
	m_cList.DisableCallMethod("OnScrollUp");
	m_cList.DisableCallMethod("OnScrollDown");
}

//--------------------------------------------------------------------------------------------

void HideButtons()
{
}

void ShowButtons()
{
}

void	OnCancel()
{
	// Gives the car the copied list itself and applies it again, undoing the previews made by
	// OnListButton.
	m_cCarInfo.m_aCarSettings = m_aOriginalSettings;
	m_cCarInfo.ApplyCarSettings();
	
	if (RallyGame.s_cMenuModule.m_cMenuCar3D != null && RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar != null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar.OnCarSetupSettingsChanged();
			
	// Also applies to the human driver's car when a race is running, so the change takes effect in
	// the race as well.
	if (RallyGame.s_cCurrentRace != null && RallyGame.s_cCurrentRace.GetHumanDriver() != null && RallyGame.s_cCurrentRace.GetHumanDriver().GetCar() != null)
	{
		RallyGame.s_cCurrentRace.GetHumanDriver().GetCar().ApplyCarSettings();
	}
	
	Back();
}

	void Back()
	{
		// Outside pre-race mode it returns to the garage UI; otherwise it clears the menu mesh and
		// shows the track module again.
		if (!ms_bPreRace)
		{
			RallyGame.s_cMenuModule.ShowCar();
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE);
		}
		else
		{
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null,null,this);
			ShowCurrentTrackModule();
		}
	}

	void		OnOK()
	{
		m_cCarInfo.ApplyCarSettings();
		m_cCarInfo.LogSettings();
		
		if (RallyGame.s_cCurrentRace != null && RallyGame.s_cCurrentRace.GetHumanDriver() != null && RallyGame.s_cCurrentRace.GetHumanDriver().GetCar() != null)
		{
			RallyGame.s_cCurrentRace.GetHumanDriver().GetCar().ApplyCarSettings();
		}
		
		// Saves only when an option or the defaults were applied since Show.
		if (m_bDirtyFlag)
			RallyGame.SavePlayerProfile();
			
		Back();
	}

	void OnListButton()
	{
		// Refreshes the description and group label before the selected option is stored as the
		// car's setting.
		UpdateSelection();
		
		UIButton cBtn = m_cList.GetSelected();
		if (cBtn != null)
		{
			CarSetupOption cOption = (CarSetupOption)cBtn.GetData();
			m_cCarInfo.AddCarSetting(cOption);
			m_cCarInfo.ApplyCarSettings();
			
			if (RallyGame.s_cMenuModule.m_cMenuCar3D != null && RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar != null)
				RallyGame.s_cMenuModule.m_cMenuCar3D.m_cMenuCar.OnCarSetupSettingsChanged();
			m_bDirtyFlag = true;
		}
	}

	void UpdateSelection()
	{
		UIButton cBtn = m_cList.GetSelected();
		if (cBtn != null)
		{
			CarSetupOption cOption = (CarSetupOption)cBtn.GetData();
			// Shows "UNDEFINED" when the option has no description.
			if (cOption.sDescription != null)
				m_cDescription.SetText(cOption.sDescription);
			else
				m_cDescription.SetText("UNDEFINED");
				
			m_cDescriptionTitle.SetText(cOption.sName);
			
			// Writes the option name into the ID_VALUE child of the checked group's element, which
			// is the label that UpdateSelections fills.
			String sCheckedGroup = m_cRadioGroup.GetCheckedID();
			if (sCheckedGroup != null)
			{
				((UIStatic)GetElem(sCheckedGroup).GetElem("ID_VALUE")).SetText(cOption.sName);
			}
		}	
	}

void OnKeyEscape()
{
		OnCancel();
}

//--------------------------------------------------------------------------------------------

	void OnRadio(int iRadio)
	{
		ArrayList cGroup = m_cCarOptions.GetOptionsGroup(iRadio);
		// A missing group becomes an empty list, which leaves the list box with no items.
		if (cGroup == null) cGroup = new ArrayList();
		UIListBox.ListSetItemCount(m_cList,cGroup.size());
	    
	    // Index to select, starting at 0. An option equal to the car's current setting for its
	    // group wins. If the car has no setting for the group, the first option marked bDefault
	    // wins and the loop stops. Example: options A, B (default), C with no setting gives index
	    // 1.
	    int nSelect = 0;
	    
		for (int i = 0; i < cGroup.size(); ++i)
		{
			CarSetupOption cOption = (CarSetupOption)cGroup.get(i);
			UIButtonWithBackground cBtn = (UIButtonWithBackground)m_cList.GetItem(i);
			cBtn.SetData(cOption);
			cBtn.SetNormalTexture(cOption.GetIcon());
			
			// Car parts show their damage and an extra frame icon, and other options clear both,
			// because list buttons are reused between groups.
			if (cOption.cData instanceof ICarPart)
			{
				ICarPart cPart = (ICarPart)cOption.cData;
				cBtn.SetDamage(cPart.GetDamagePercent());

				UITexture cAdditionalIcon = cPart.GetAdditionalIcon();
				cBtn.SetFrameTex(cAdditionalIcon);
			}
			else
			{
				cBtn.SetDamage(0.0f);
				cBtn.SetFrameTex(null);
			}

			if (m_cCarInfo.GetCarSetting(cOption.sGroupName) != null && m_cCarInfo.GetCarSetting(cOption.sGroupName).equals(cOption))
				nSelect = i;
			else
				if (m_cCarInfo.GetCarSetting(cOption.sGroupName) == null && cOption.bDefault)
				{
					nSelect = i;
					break;
				}
		}
		
		m_cList.SetSelectionNoSmooth(nSelect);
	}

	void	LoadUIElem(String sId, ParseKeyword root)
	{
		// ID_CAR3D is parsed by the shared 3D car menu, and a missing menu is logged and skipped.
		if (sId.equals("ID_CAR3D"))
		{
			MenuCar3D cMenu = RallyGame.s_cMenuModule.m_cMenuCar3D;
			if (cMenu == null)
			{
				GameObject.CrashLogError("MenuGarage.LoadUIElem - no MenuCar3D");
				return;
			}
			cMenu.ParseCarParams(sId,root);
		}
		else
		{
			// Other ids load into the matching child element and initialise it; unknown ids are
			// ignored.
			UIWindow cWnd = GetElem(sId);
			if (cWnd != null)
			{
				cWnd.Load(root);
				cWnd.OnInit();
			}
		}
	}
	
	void HideCurrentTrackModule()
	{
		RallyGame.GetCurrentTrackModule().Hide();
	}
	
	void ShowCurrentTrackModule()
	{
		RallyGame.GetCurrentTrackModule().Show();
	}

}
