/**
 * A menu screen, built on MenuCarShop, where the server's allowed cars are picked: m_vSelectedCars
 * holds the chosen CarInfo objects and feeds the player list (list 1), while the shop list (list
 * 2) shows the current group with a tick icon on chosen cars. Show loads the stored selection from
 * CarInfoList, and UI commands are deferred with CallOnFrameEnd to handlers that add or remove one
 * car, a whole group or everything, each rebuilding the lists through UpdateList, which also
 * refreshes the group status icons. m_bGroupSelection picks whether add and remove act on the
 * whole shown group or on one car. m_bUpdateListCtrl marks list rebuilds done by code so frames
 * and list focus are left alone; it is cleared at frame end after OnListButton. OnBack saves the
 * selection and returns to the previous UI.
 */
public class MenuNetServerSelectCars extends MenuCarShop
{
    /**
     * Command ids; TranslateIdToInt maps the first five from element id strings of the layout.
     */
    static final int ID_ADD_REMOVE_CAR = 1201;
    static final int ID_ADD_GROUP = 1202;
    static final int ID_REMOVE_GROUP = 1203;
    static final int ID_ADD_ALL = 1204;
    static final int ID_REMOVE_ALL = 1205;
    static final int ID_BACK = 1206;

    /**
     * Results of CheckGroupSelection, saying how much of a group is in m_vSelectedCars; they pick
     * the group icon, the Add/Remove button states and whether a category click adds or removes.
     */
    static final int GROUP_SELECTION_NONE = 0;
    static final int GROUP_SELECTION_PARTIAL = 1;
    static final int GROUP_SELECTION_WHOLE = 2;


    /**
     * Status textures shared by every instance; each is looked up once, on the first OnInit that
     * finds it null.
     */
    private static UITexture s_cSelectedGroupAll = null;
    private static UITexture s_cSelectedGroupNone = null;
    private static UITexture s_cSelectedGroupPart = null;
    private static UITexture s_cSelectedCar = null;

    public UIButton m_cAddRemoveCar = null;

    public UIButton m_cAdd = null;
    public UIButton m_cRemove = null;

    /**
     * True while a category is the focus, so group add/remove act on every car of m_cShopCars;
     * OnListButton clears it when the user clicks a list item, and OnCategory sets it again.
     */
    boolean m_bGroupSelection = true;
    /**
     * Set before lists are rebuilt by code, so SetSelection leaves the sell/buy frames alone and
     * SetSelectedList requests are dropped; SetUpdateListCtrlFalse resets it at frame end.
     */
    boolean m_bUpdateListCtrl = false;

    public MenuNetServerSelectCars()
    {
        m_sFile = "data\\menu\\scr\\ServerSelectCars.scr";
    }

    public void OnInit()
    {
        if ( s_cSelectedGroupAll == null )
            s_cSelectedGroupAll = Module.ms_TextureManager.FindTexture("MultiCarAll");
        if ( s_cSelectedGroupPart == null )
            s_cSelectedGroupPart = Module.ms_TextureManager.FindTexture("MultiCarSome");
        if ( s_cSelectedGroupNone == null )
            s_cSelectedGroupNone = Module.ms_TextureManager.FindTexture("MultiCarNone");
        if ( s_cSelectedCar == null )
            s_cSelectedCar = Module.ms_TextureManager.FindTexture("Icon_Selected");
        super.OnInit();
        m_cAddRemoveCar =(UIButton) GetElem("ID_ADD_REMOVE_CAR");
        m_cAdd = (UIButton) GetElem("ID_ADD_GROUP");
        m_cRemove = (UIButton) GetElem("ID_REMOVE_GROUP");
    }

    public void Show()
    {
        super.Show();
        // The stored selection replaces the current one; the player list is built from it before
        // the group of its first car is selected, so the shop then shows that group.
        m_vSelectedCars = CarInfoList.GetCarsVector();
        UpdateList( 1);
        if ( m_vSelectedCars != null && m_vSelectedCars.size() > 0 )
        {
            CarInfo cCarInfo = (CarInfo) m_vSelectedCars.get(0);
            m_sGroup = cCarInfo.m_sCarGroup;
            SelectGroup();
        }
        // After selecting the first shop item the shop list is rebuilt so its tick icons match the
        // selection; buttons are all enabled before empty groups are disabled, as the reverse
        // order would undo the disabling.
        SetSelection(2,0);
        HideFrames();
    UpdateList(2);
        EnableAllGroupButtons();
    DisableEmptyCategories();
    }

    /**
     * Membership is tested with indexOf, so a car counts as chosen when an equal CarInfo is in the
     * vector; GetPlayersCars hands this same vector to the base class.
     */
    java.util.Vector m_vSelectedCars = new java.util.Vector();

    int TranslateIdToInt(String sId)
    {
        if (sId.equals("ID_ADD_REMOVE_CAR"))
            return ID_ADD_REMOVE_CAR;
        if (sId.equals("ID_ADD_GROUP"))
            return ID_ADD_GROUP;
        if (sId.equals("ID_REMOVE_GROUP"))
            return ID_REMOVE_GROUP;
        if (sId.equals("ID_ADD_ALL"))
            return ID_ADD_ALL;
        if (sId.equals("ID_REMOVE_ALL"))
            return ID_REMOVE_ALL;
        return super.TranslateIdToInt(sId);
    }

    void OnUICommand(UIWindow cSender, int nCommand)
    {
        // The base class sees every command first; command 1 on a category button toggles that
        // whole group, command 0 queues the matching handler to run at frame end instead of inside
        // the current UI event.
        super.OnUICommand(cSender, nCommand);
        int nId = TranslateIdToInt(cSender.m_sId);
        if (nCommand == 1 )
        {
        if ( cSender.m_sId.startsWith("ID_CATEGORY_BTN_") )
                OnAddRemoveGroup();
        }
        else if (nCommand == 0)
        {
            switch (nId)
            {
                case ID_ADD_REMOVE_CAR:
                    CallOnFrameEnd("OnAddRemoveCar");
                    break;
                case ID_ADD_GROUP:
                    CallOnFrameEnd("OnAddGroup");
                    break;
                case ID_REMOVE_GROUP:
                    CallOnFrameEnd("OnRemoveGroup");
                    break;
                case ID_ADD_ALL:
                    CallOnFrameEnd("OnAddAll");
                    break;
                case ID_REMOVE_ALL:
                    CallOnFrameEnd("OnRemoveAll");
                    break;
                case ID_BACK:
                    CallOnFrameEnd("OnBack");
                    break;
            }
        }
    }

    public void TryToGoBack()
    {
        CallOnFrameEnd("OnBack");
    }


    void OnListButtonDblClick()
    {
        CallOnFrameEnd("OnAddRemoveCar");
    }

    void OnAddRemoveCar()
    {
        // Acts on the focused list: from the shop it adds one car, from the player list it removes
        // one, restoring the shop selection after each rebuild.
        int nSelect = -1;
        CarInfo cCarInfo = GetSelectedCarInfo();
        // Marks the rebuilds below as done by code, so the SetSelection calls neither show frames
        // nor switch the focused list.
        m_bUpdateListCtrl = true;
        if (GetSelectedList() == 2)
        {
            // A car is added only if it is not chosen yet and is available; the new car is
            // appended, so selecting the last player item selects it.
            if (cCarInfo != null && m_vSelectedCars.indexOf(cCarInfo) == -1 && cCarInfo.IsAvailable())
                m_vSelectedCars.addElement(cCarInfo);
            UpdateList( 1 );
            int nSelectionOnAll = m_cListShop.GetSelection();
            SetSelection(1, m_cListPlayer.GetItemCount() - 1);
            UpdateList( 2);
            SetSelection(2, nSelectionOnAll);
        }
        if (GetSelectedList() == 1 && cCarInfo != null)
        {
            // The removed car's position is kept for the new selection; removing the last of three
            // cars gives index 2, which is not below the new size 2, so item 1 is selected; an
            // emptied list gives -1 and SetSelection clears it.
            int nIndex = m_vSelectedCars.indexOf(cCarInfo);
            m_vSelectedCars.removeElement(cCarInfo);
            UpdateList(1);
            int nSelectionOnAll = m_cListShop.GetSelection();
            if (nIndex >= m_vSelectedCars.size())
                nIndex--;
            SetSelection(1, nIndex);
            UpdateList( 2 );
            SetSelection(2, nSelectionOnAll);
            if ( !m_bGroupSelection && m_cListPlayer.GetItemCount() == 0)
            {
                // Calls the base directly because this class's SetSelectedList would drop the
                // request while m_bUpdateListCtrl is set.
                super.SetSelectedList(2);
            }
        }
        UpdateButtons();
    }

    void OnAddRemoveGroup()
    {
        // A category click adds the rest of the group when none or part is chosen and removes it
        // when all is chosen; -1 falls through and does nothing.
        switch ( CheckGroupSelection(m_sGroup) )
        {
            case GROUP_SELECTION_NONE:
            case GROUP_SELECTION_PARTIAL:
                OnAddGroup();
                break;
            case GROUP_SELECTION_WHOLE:
                OnRemoveGroup();
                break;
            default:
                break;
        }
    }

    void OnAddGroup()
    {
        if (m_bGroupSelection)
        {
            // Adds every available car of the shown group that is not chosen yet; cars already
            // present are skipped, so repeated adds make no duplicates.
            for (int i = 0; i < m_cShopCars.size(); i++)
            {
                if (m_vSelectedCars.indexOf(m_cShopCars.elementAt(i)) == -1)
                {
                    CarInfo cCarInfo = (CarInfo) m_cShopCars.elementAt(i);
                    if ( cCarInfo.IsAvailable() )
                        m_vSelectedCars.addElement(cCarInfo);
                }
            }
            m_bUpdateListCtrl = true;
            UpdateList( 1 );
            int nShopSelection = m_cListShop.GetSelection();
            // Selects the last player item, which is the last car added when any were.
            SetSelection(1, m_vSelectedCars.size() - 1);
            m_bUpdateListCtrl = true;
            UpdateList( 2);
            SetSelection(2,nShopSelection);
        }
        else
        {
            OnAddRemoveCar();
        }
    }

    void OnRemoveGroup()
    {
        if (m_bGroupSelection)
        {
            int nIndex = -1;
            // nIndex is overwritten on each pass, so it ends as the position the last shop car had
            // in the selection, or -1 if that car was not chosen.
            for (int i = 0; i < m_cShopCars.size(); i++)
            {
                nIndex = m_vSelectedCars.indexOf(m_cShopCars.elementAt(i));
                if ( nIndex != -1 )
                    m_vSelectedCars.removeElement(m_cShopCars.elementAt(i));
            }
            m_bUpdateListCtrl = true;
            UpdateList(1 );
            int nShopSelection = m_cListShop.GetSelection();
            // The item before that position is selected: position 4 selects 3, position 0 becomes
            // -1 and then 0 when items remain, and -1 becomes -2, which clears the selection.
            if ( --nIndex == -1 && m_cListPlayer.GetItemCount() > 0 )
                nIndex = 0;
            SetSelection(1,nIndex);
            UpdateList( 2 );
            SetSelection(2, nShopSelection);
        }
        else
        {
            OnAddRemoveCar();
        }
    }

    void OnAddAll()
    {
        // Clearing first keeps the vector free of duplicates; every available car of every dealer
        // group is then added in group order.
        OnRemoveAll();
        for (int i = 0; i < m_GroupsList.size(); i++)
        {
            java.util.Vector vCars = m_cCarDealer.GetCarsList( (String) m_GroupsList.elementAt(i));
            for ( int j = 0; j < vCars.size(); j++ )
            {
                CarInfo cCar = (CarInfo) vCars.elementAt(j);
                if (cCar.IsAvailable() )
                    m_vSelectedCars.addElement(cCar);
            }
        }
        UpdateList(2);
        UpdateList( 1 );
        m_bUpdateListCtrl = true;
        SetSelection(1 , 0);
        SetSelection(2,  0);
    }

    void OnRemoveAll()
    {
        // Empties the selection and rebuilds both lists; outside group mode focus moves to the
        // shop list, subject to the m_bUpdateListCtrl check in SetSelectedList.
        m_vSelectedCars.clear();
        UpdateList(2);
        UpdateList( 1 );
        if ( !m_bGroupSelection )
            SetSelectedList(2);
        m_bUpdateListCtrl = true;
        SetSelection(2,0);
    }

    // list 1 is the selected (player) list, list 2 the shop list
    void SetSelection(int nList, int nItem)
    {
        // An in-range item is selected and the frame of that list shown (sell for list 1, buy for
        // list 2); an out-of-range item, including -1, clears the selection; any other list number
        // clears both.
        switch (nList)
        {
            case 1:
                if (m_cListPlayer.GetItemCount() > nItem && nItem >= 0)
                {
                    m_cListPlayer.SetSelection(nItem);
                    if ( !m_bUpdateListCtrl )
                {
                    m_cSellFrame.Show();
                    m_cBuyFrame.Hide();
                }
                }
                else
                {
                    m_cListPlayer.ClearSelection();
                    if ( !m_bUpdateListCtrl )
                m_cSellFrame.Hide();
                }
                break;
            case 2:
                if ( m_cListShop.GetItemCount() > nItem && nItem >= 0 )
                {
                    m_cListShop.SetSelection(nItem);
                    if ( !m_bUpdateListCtrl )
                {
                    m_cSellFrame.Hide();
                    m_cBuyFrame.Show();
                }
                }
                else
                {
                    m_cListShop.ClearSelection();
                    if ( !m_bUpdateListCtrl )
                m_cBuyFrame.Hide();
                }
                break;
            default:
                m_cBuyFrame.Hide();
                m_cListShop.ClearSelection();
                m_cSellFrame.Hide();
                m_cListPlayer.ClearSelection();
                break;
        }
        // Every call queues UpdateAllData, which disables its own pending call when it runs.
        CallMethodIn("UpdateAllData", 0.0f);
    }

    void SetSelectedList(int nList)
    {
        // Requests made while lists are rebuilt by code are ignored.
        if ( m_bUpdateListCtrl )
            return;
        super.SetSelectedList(nList);
    }

    void OnBack()
    {
        // The selection is persisted through CarInfoList before leaving; Escape takes the same
        // path.
        CarInfoList cCarInfoList = new CarInfoList( m_vSelectedCars);
        cCarInfoList.Save();
        ( (RallyMainMenuModule) GetModule() ).ShowPrevUI();
    }

    void OnKeyEscape()
    {
        OnBack();
    }

    java.util.Vector GetPlayersCars()
    {
        return m_vSelectedCars;
    }

    /**
     * Left empty, so the base class's cash display is not updated on this screen.
     */
    void UpdatePlayerCash()
    {
    }

    public void UpdateList(int nList)
    {
        // The base class builds the player list from m_cPlayerCars, so it is pointed at the
        // selection before the base rebuild.
        m_cPlayerCars = GetPlayersCars();
        super.UpdateList(nList);
        for ( int i = 0; i < m_cListShop.GetItemCount(); i++)
        {
            UIButtonWithBackground cBtn = (UIButtonWithBackground) m_cListShop.GetItem(i);
            UITexture cIcon = null;
            // Shop items whose CarInfo is in the selection get the tick texture; the others have
            // their logo cleared, so stale ticks vanish.
            if (m_vSelectedCars.indexOf(cBtn.GetData()) != -1 )
            {
                cBtn.SetLogoTex( s_cSelectedCar );
            }
            else
                cBtn.SetLogoTex( null );
        }
        for ( int i = 0; i < m_cListPlayer.GetItemCount(); i++)
        {
            UIButtonWithBackground cBtn = (UIButtonWithBackground) m_cListPlayer.GetItem(i);
            CarInfo cCarInfo = (CarInfo) cBtn.GetData();
            cBtn.SetFont("MenuSmall");
            cBtn.SetFontScale(Module.fonts.GetProperFontScale("MenuSmall",(cBtn.GetFontScale())));
    // Group names longer than two characters shift the info text further left (0.38 instead of
    // 0.62 of the width).
    if ( cCarInfo.m_sCarGroup.length() > 2 )
        cBtn.m_fInfoTextPosCoeffX = 0.38f;
    else
        cBtn.m_fInfoTextPosCoeffX = 0.62f;
            cBtn.SetTextAlpha(0.75f);
            cBtn.SetInfoText(cCarInfo.m_sCarGroup.toLowerCase());
        }
        UpdateGroups();
    }

    void UpdateGroups()
    {
        // Each category button gets the icon for its group's selection state, read from the group
        // name in its data; on -1 the icon window is hidden.
        for (int i = 0; i < m_vGroupButtons.size(); i++)
        {
            UIButton cBtn = (UIButton) m_vGroupButtons.elementAt(i);
            UIWindow cIconWnd = cBtn.GetElem("ID_ICON");
            UITexture cIcon = null;
            switch ( CheckGroupSelection((String) cBtn.GetData() ) )
            {
                case GROUP_SELECTION_NONE:
                    cIcon = s_cSelectedGroupNone;
                    break;
                case GROUP_SELECTION_PARTIAL:
                    cIcon = s_cSelectedGroupPart;
                    break;
                case GROUP_SELECTION_WHOLE:
                    cIcon = s_cSelectedGroupAll;
                    break;
                default:
                    break;
            }
            if ( cIcon != null )
            {
                cIconWnd.Show();
                cIconWnd.SetNormalTexture(new UITexture(cIcon));
            }
            else
                cIconWnd.Hide();
        }
    }

    int CheckGroupSelection(String sGroup)
    {
        // Counts the dealer's cars for the group that are in the selection; with five cars and two
        // chosen the result is PARTIAL, and a group with no cars gives NONE.
        int nResult = -1;
        java.util.Vector vCars = m_cCarDealer.GetCarsList(sGroup);
        int nSelectedCount = 0;
        for ( int i = 0; i < vCars.size(); i++)
        {
            if ( m_vSelectedCars.indexOf( vCars.elementAt(i) ) != -1 )
                nSelectedCount ++;
        }
        if ( nSelectedCount == 0 )
            return GROUP_SELECTION_NONE;
        if ( nSelectedCount < vCars.size() )
            return GROUP_SELECTION_PARTIAL;
        if ( nSelectedCount == vCars.size() )
            return GROUP_SELECTION_WHOLE;
        return nResult;
    }

    boolean m_bBkgIn = false;

    void UpdateAllData()
    {
        // Cancels any still-pending queued call, then installs default parts on a selected car
        // that has none before it is shown.
        DisableCallMethod("UpdateAllData");
        CarInfo cCar = GetSelectedCarInfo();
        if ( cCar != null && cCar.GetMountedPartsList().size() == 0)
            cCar.InstallDefaultParts();

        GameObject.AddExpressionObject(cCar, "CurrSelectedCar");
        if ( RallyGame.s_cMenuModule.m_cMenuCar3D != null && (cCar != null) )
        {
            // In single-car mode the 3D car is reloaded and shown, leaving the background first if
            // this same car is shown while it is in; in group mode the background is brought in;
            // m_bBkgIn records which was done last.
            if (!m_bGroupSelection)
            {
                if ( RallyGame.s_cMenuModule.m_cMenuCar3D.m_cCarInfo == cCar &&  m_bBkgIn )
                    RallyGame.s_cMenuModule.BkgOut();
                RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(cCar, null,this);
                RallyGame.s_cMenuModule.ShowCar();
                m_bBkgIn = false;
            }
            else
            {
                RallyGame.s_cMenuModule.BkgIn();
                m_bBkgIn = true;
            }
        }
        UpdateDescription();
        UpdatePlayerCash();
    }

    void UpdateDescription()
    {
        // Engine power is read from the 3D menu car when one exists; the vis script is then chosen
        // by mode and by whether a car is selected, removing the expression objects when none is.
        RallyObjectsMenuModule m_cModule = (RallyObjectsMenuModule)GetModule();
        CarInMenu cCarInMenu = m_cModule.m_cMenuCar3D != null ? m_cModule.m_cMenuCar3D.m_cMenuCar : null;
        if(cCarInMenu != null)
            m_iPower = (int) cCarInMenu.m_Engine.GetPower();
        CarInfo cCar = GetSelectedCarInfo();
        if ( m_bGroupSelection )
        {
            GameObject.AddExpressionObject(this,"MenuTune");
            ProcessVisScript("data/logiccommon/MenuVis/MenuNetServerSelectCarGroup.vis");
        }
        else
        {
            if ( cCar != null )
            {
            cCar.CalculateMaxTorqueRPM();
            GameObject.AddExpressionObject(cCar, "CurrSelectedCar");
            GameObject.AddExpressionObject(this,"MenuTune");
            ProcessVisScript(GetVisScriptWithCar());
            }
            else
            {
                GameObject.RemoveExpressionObject("CurrSelectedCar");
                GameObject.RemoveExpressionObject("MenuTune");
                ProcessVisScript("data/logiccommon/MenuVis/MenuCarShopEmpty.vis");
            }
        }
    }

    void UpdateButtons()
    {
        // The player list button is disabled while that list is empty.
        boolean bPlayerListEmpty = m_cListPlayer.GetItemCount() == 0;
        ((UIButton)GetElem("ID_LIST_PLAYER_BTN")).SetDisabled(bPlayerListEmpty);
        CarInfo cCar = GetSelectedCarInfo();

        // In group mode Add is enabled unless the whole group is chosen and Remove unless none of
        // it is; otherwise both follow the focused list and its selected car.
        if ( m_bGroupSelection )
        {
            switch ( CheckGroupSelection(m_sGroup) )
            {
                case GROUP_SELECTION_NONE:
                    m_cAdd.SetDisabled(false);
                    m_cRemove.SetDisabled(true);
                    break;
                case GROUP_SELECTION_PARTIAL:
                    m_cAdd.SetDisabled(false);
                    m_cRemove.SetDisabled(false);
                    break;
                case GROUP_SELECTION_WHOLE:
                    m_cAdd.SetDisabled(true);
                    m_cRemove.SetDisabled(false);
                    break;
                default:
                    break;
            }
        }
        else
        {
            switch (GetSelectedList())
            {
                case 1:
                    m_cAddRemoveCar.SetText("&MenuNetSelectCars_RemoveCar&");
                    if (cCar != null)
                    {
                        m_cAddRemoveCar.SetDisabled(false);
                        m_cAdd.SetDisabled(true);
                        m_cRemove.SetDisabled(false);
                    }
                    else
                    {
                        m_cAddRemoveCar.SetDisabled(true);
                        m_cAdd.SetDisabled(true);
                        m_cRemove.SetDisabled(true);
                    }
                    break;
                case 2:
                    m_cAddRemoveCar.SetText("&MenuNetSelectCars_AddCar&");
                    // Adding from the shop is allowed only for an available car that is not yet
                    // chosen.
                    if (cCar != null && m_vSelectedCars.indexOf(cCar) == -1 && cCar.IsAvailable() )
                    {
                        m_cAddRemoveCar.SetDisabled(false);
                        m_cAdd.SetDisabled(false);
                        m_cRemove.SetDisabled(true);
                    }
                    else
                    {
                        m_cAddRemoveCar.SetDisabled(true);
                        m_cAdd.SetDisabled(true);
                        m_cRemove.SetDisabled(true);
                    }
                    break;
                default:
                    m_cAddRemoveCar.SetDisabled(true);
                    break;
            }
        }
    }

    /**
     * Empty override, so the base class's active-car handling does nothing here.
     */
    void SetActiveCar()
        {
        }

    String GetVisScriptWithCar()
    {
        return "data/logiccommon/MenuVis/MenuServerSelectCarsWithCar.vis";
    }

    void HideFrames()
    {
        // Both list frames are hidden whenever a group is shown.
        GetElem("ID_FRAME_LIST_A").SetVisible(false);
        GetElem("ID_FRAME_LIST_B").SetVisible(false);
    }

    void OnCategory(String sGroup)
    {
        // Enters group mode; for a different group the flag is set so the following list updates
        // run as code-driven, while the same group only refreshes the shown data.
        m_bGroupSelection = true;
        if ( !sGroup.equals( m_sGroup) )
            m_bUpdateListCtrl = true;
        else
        {
            UpdateAllData();
        }
        HideFrames();
    }

    void UncheckAllGroupButtons()
    {
        UIRadioButton cButton = null;
        // Category buttons are looked up as ID_CATEGORY_BTN_0 up to 7, stopping at the first id
        // not found; they are unchecked without notification so no command is fired.
        for (int i = 0; i < 8; i++)
        {
            String sBtnID = new StringBuffer().append("ID_CATEGORY_BTN_").append( String.valueOf(i) ).toString();
            cButton = (UIRadioButton) GetElem(sBtnID);
            if ( cButton == null )
                break;
            cButton.SetCheckNoNotify(false);
        }
    }



    void OnListButton()
    {
        // A user click (flag clear) leaves group mode and unchecks every category button; a click
        // caused by a code-driven rebuild only queues the flag reset for frame end.
        super.OnListButton();
        if ( !m_bUpdateListCtrl )
        {
            UncheckAllGroupButtons();
            m_bGroupSelection = false;
        }
        else
        {
            CallOnFrameEnd("SetUpdateListCtrlFalse");
        }
    }

    void SetUpdateListCtrlFalse()
    {
        m_bUpdateListCtrl = false;
    }

    int GetSelectedList()
    {
        int nList = super.GetSelectedList();
        // no list selected counts as the shop list
        if (nList == 0 )
            return 2;
        return nList;
    }

    void DisableEmptyCategories()
    {
    // Disables the category button of each group for which the dealer returns no cars.
    for ( int k = 0; k < m_GroupsList.size(); k++ )
    {
        String sGroup = (String) m_GroupsList.get(k);
        java.util.Vector cCars = m_cCarDealer.GetCarsList(sGroup);
        GameLogic.GetCurRaceInfo();
        if ( cCars.size() == 0)
            DisableGroupButton( sGroup );
    }
    }

    void EnableAllGroupButtons()
    {
    // Enables buttons by index from 0 to the number of groups minus one, skipping ids that are not
    // found.
    for ( int i = 0; i < m_GroupsList.size() ; i++ )
    {
        UIRadioButton cButton = null;
            String sBtnID = new StringBuffer().append("ID_CATEGORY_BTN_").append( String.valueOf(i) ).toString();
            cButton = (UIRadioButton) GetElem(sBtnID);
            if ( cButton != null )
                cButton.SetDisabled(false);
    }
    }

    void DisableGroupButton(String sGroup)
    {
        // Disables each category button whose data equals the group name, ignoring case.
        for ( int i = 0; i < m_GroupsList.size() ; i++ )
        {
            UIRadioButton cButton = null;
            String sBtnID = new StringBuffer().append("ID_CATEGORY_BTN_").append( String.valueOf(i) ).toString();
            cButton = (UIRadioButton) GetElem(sBtnID);
            if ( cButton != null )
            {
                String sData = (String)cButton.GetData();
                boolean bOk = sData.equalsIgnoreCase(sGroup);
                if ( bOk  )
                {
                    cButton.SetDisabled(true);
                }
            }
        }

    }

}
