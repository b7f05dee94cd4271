/*
 * A network create-game screen builds the list of maps a hosted game will run. One list shows the
 * standard or custom catalogue and a second shows the chosen maps; the add/remove button or a
 * double click moves the highlighted map between them. The active list is not stored in a field:
 * it is read back from which of the two frames is visible, so SetSelection and SetSelectedList
 * change it by showing and hiding frames. The chosen races live in m_vSelectedRaces, which Show
 * loads through MapInfoList and which is saved before leaving the screen or starting a server.
 * OnStartGame copies those races and the chosen cars into ServerCreator.cServerInfo and creates
 * the server.
 */
import java.util.Vector;

public class MenuNetCreateGame extends MenuNetWithMapSettings                                                              
{
    /**
     * List identifiers returned by GetSelectedList; _NONE means neither frame is visible, for
     * example when the selected list is active but empty.
     */
    static final int _NONE = 0, _LIST_SELECTED = 1, _LIST_ALL = 2;
    /**
     * These ids share one integer space with the MENU_* ids and with the ids the superclass
     * translates, and OnUICommand switches on all of them, so every value must stay distinct.
     */
    static final int ID_LIST_SELECTED_BTN = 604;
    static final int ID_LIST_ALL_BTN = 605;
    static final int ID_TAB_STANDARD = 606;
    static final int ID_TAB_CUSTOM = 607;
    
    public MenuNetCreateGame()
    {
        m_sFile = "data\\menu\\scr\\NetCreateGame.scr";
    }
 
    /**
     * Hide records the active list and both row indices here, and Show restores them. m_nTab, just
     * below, chooses which catalogue UpdateList(_LIST_ALL) reads.
     */
    private int     m_nPrevListActive = _LIST_ALL;
    private int     m_nPrevListAllSel = 0, m_nPrevListSelectedSel = 0;
    //!< previous selected item
    private int     m_nTab = ID_TAB_STANDARD;
    
    int                 m_iLastChampionshipSelection = -1;
    UIListBoxCreateLan  m_cList1 = null;
    UIListBoxCreateLan  m_cListSelected1 = null;
    UIButton            m_cBtnStartGame = null;
    UIButton            m_cAddRemoveMap = null;
    UIButton            m_cBtnDefaultMapSettings = null;
    UIWindow            m_cFrameAll = null;
    UIWindow            m_cFrameSelected = null;
    /**
     * Holds RaceInfo objects in the same order as the rows of the selected list box, because
     * UpdateList binds row i to element i.
     */
    Vector m_vSelectedRaces = new Vector();

	static final int MENU_START_GAME_ID = 300;
	static final int MENU_ADD_REMOVE_MAP_ID = 301;
	static final int MENU_SELECT_CARS_ID = 302;
	static final int MENU_SERVER_SETTINGS_ID = 303;
	static final int MENU_DEFAULT_MAP_SETTINGS_ID = 304;
	
    /**
     * Caches the screen-script elements that the other methods use, mostly without null checks, so
     * they depend on OnInit having run first.
     */
    public void OnInit()
    {        
        super.OnInit();
        m_bUseCoolSprites = true;
        m_bUseSpark = false;
        m_bShowTexts = true;
        m_cList1  = (UIListBoxCreateLan)GetElem("ID_ALL_MAPS_LIST");
        m_cListSelected1  = (UIListBoxCreateLan)GetElem("ID_SELECTED_MAPS_LIST");
        m_cFrameAll = GetElem("ID_FRAME_LIST_B");
        m_cFrameSelected = GetElem("ID_FRAME_LIST_A");
        m_cBtnStartGame = (UIButton)GetElem("ID_START_GAME");
        m_cBtnDefaultMapSettings = (UIButton)GetElem("ID_DEFAULT_MAP_SETTINGS");
        m_cAddRemoveMap = (UIButton)GetElem("ID_ADD_REMOVE_MAP");

        // To disable various tabs
        GameLogic cCustomLogic = RallyGame.GetGameLogic("Custom");
        // One condition covers a missing custom logic, a null race list and an empty race list,
        // and disables the custom tab in each case.
        if(cCustomLogic == null || cCustomLogic.GetRacesList() == null || cCustomLogic.GetRacesList().size() == 0 )
            ((UIButton)GetElem("ID_TAB_CUSTOM")).SetDisabled(true);
    }
    
    /**
     * Unknown ids fall through to the superclass. ID_BACK maps to 101, the same number OnUICommand
     * treats as back.
     */
    int TranslateIdToInt(String sId)
    {
        int nID = -1;
        
        if( sId.equals("ID_LIST_RACES_BTN") )
            return ID_LIST_ALL_BTN;

        if( sId.equals("ID_LIST_SELECTED_MAPS_BTN") )
            return ID_LIST_SELECTED_BTN;

        if( sId.equals("ID_BACK") )
            return 101;
        
        if( sId.equals("ID_START_GAME") )
            return MENU_START_GAME_ID;

        if( sId.equals("ID_SELECT_CARS") )
            return MENU_SELECT_CARS_ID;

        if( sId.equals("ID_ADD_REMOVE_MAP"))
            return MENU_ADD_REMOVE_MAP_ID;

        if( sId.equals("ID_SERVER_SETTINGS"))
            return MENU_SERVER_SETTINGS_ID;

        if( sId.equals("ID_DEFAULT_MAP_SETTINGS"))
            return MENU_DEFAULT_MAP_SETTINGS_ID;

        if( sId.equals("ID_TAB_CUSTOM"))
            return ID_TAB_CUSTOM;

        if( sId.equals("ID_TAB_STANDARD"))
            return ID_TAB_STANDARD;

        return super.TranslateIdToInt(sId);
    }
    /**
     * Set by a double click on a list row. The next click routed as ID_LIST_SELECTED_BTN then only
     * clears it, instead of switching lists.
     */
    boolean m_bDblClk = false;
    /**
     * Unknown ids fall through to the superclass first. Then a double click on a list row (202)
     * defers a move, clicks are dispatched by id, and finally the chosen-race vector is rebuilt
     * from the selected list box.
     */
    void OnUICommand(UIWindow cSender, int nCommand)
    {
        super.OnUICommand(cSender, nCommand);

        int nId = TranslateIdToInt(cSender.m_sId);
        
        // 1 = double click, 202 = list item button
        if( nCommand == 1 && nId == 202 )
        {
            // This early return also skips the RefreshSelectedRacesFromMenu call at the end;
            // MoveRace updates the vector itself when the deferred call runs.
            m_bDblClk = true;
            CallOnFrameEnd("OnListButtonDblClick");
            return;
        }

        // 0 = click
        if( nCommand == 0 )
        {
            switch(nId)
            {
            case 101:
                OnBack();
                break;
            // The row's parent list becomes the active one before OnListButton runs at the end of
            // the frame.
            case 202:
                if( cSender.IsChildOf(m_cList1) )
                    SetSelectedList(_LIST_ALL);
                if( cSender.IsChildOf(m_cListSelected1) )
                    SetSelectedList(_LIST_SELECTED);
                CallOnFrameEnd("OnListButton");
                break;
            case MENU_START_GAME_ID:
                CallOnFrameEnd("OnStartGame");
                break;
            case MENU_ADD_REMOVE_MAP_ID:
                OnAddRemoveMap();
                break;
            case MENU_SELECT_CARS_ID:
                OnSelectCars();
                break;
            case MENU_DEFAULT_MAP_SETTINGS_ID:
                OnDefaultMapSettings();
                break;
            // Empty in this class; the LAN and Internet subclasses override it.
            case MENU_SERVER_SETTINGS_ID: OnServerSettings(); break;
            case ID_LIST_SELECTED_BTN:
                if ( !m_bDblClk )      
                {
                    SetSelectedList(_LIST_SELECTED);
                    UpdateButtons();
                }
                else
                    m_bDblClk = false;
                break;
            case ID_LIST_ALL_BTN:
                SetSelectedList(_LIST_ALL);
                UpdateButtons();
                break;
            // Acts only on a real tab change: it rebuilds the catalogue list from the new source
            // and selects row 0. If that list is empty, SetSelection hides its frame.
            case ID_TAB_STANDARD:
                if(m_nTab != ID_TAB_STANDARD)
                {
                    m_nTab = ID_TAB_STANDARD;
                    UpdateList(_LIST_ALL);
                    SetSelection(_LIST_ALL,0);
                }
                break;
            case ID_TAB_CUSTOM:
                if(m_nTab != ID_TAB_CUSTOM)
                {
                    m_nTab = ID_TAB_CUSTOM;
                    UpdateList(_LIST_ALL);
                    SetSelection(_LIST_ALL,0);
                }
                break;
            // Any other id, including ids the superclass translates, refreshes the race data and
            // description at the end of the frame.
            default:
                    CallOnFrameEnd("UpdateDescAfterSettingsChange");
                
                break;
            }

            GameObject.LogLine("-i--  Click -----"+cSender.m_sId);
        }

        // Runs for every command, not only clicks, except for the double-click path that returned
        // above.
        RefreshSelectedRacesFromMenu();  // I do it every time
    }

    /**
     * Writes any edited settings into the race being edited before refreshing the displayed data.
     */
    void UpdateDescAfterSettingsChange()
    {
        UpdateRaceInfoFromMenu();
        UpdateAllData();
    }

    /**
     * A valid index selects the row and shows that list's frame while hiding the other one. An
     * out-of-range index hides only that list's frame. For example, MoveRace passes count-1 = -1
     * after the last chosen map is removed, so the selected frame is hidden. UpdateAllData is
     * scheduled through CallMethodIn with a zero delay rather than called directly.
     */
    void SetSelection(int nList, int nItem)
    {
        switch(nList)
        {
            case _LIST_ALL:
                if(m_cList1.GetItemCount() > nItem && nItem >= 0)
                {
                    m_cList1.SetSelection(nItem);
                    m_cFrameSelected.Hide();
                    m_cFrameAll.Show();
                }
                else
                    m_cFrameAll.Hide();
                
                break;
            case _LIST_SELECTED:
                if(m_cListSelected1.GetItemCount() > nItem && nItem >= 0 )
                {
                    m_cListSelected1.SetSelection(nItem);
                    m_cFrameSelected.Show();
                    m_cFrameAll.Hide();
                }
                else
                    m_cFrameSelected.Hide();

                break;
            default:
                m_cFrameAll.Hide();
                m_cFrameSelected.Hide();
                break;
        }
        
        CallMethodIn("UpdateAllData", 0.0f);
    }

    /**
     * Switches the active list and the frame title. For the selected list, the frame is shown only
     * when it has rows, so an empty selected list leaves both frames hidden and GetSelectedList
     * then returns _NONE. Race settings can be edited only in a non-empty selected list.
     */
    void SetSelectedList(int nList)
    {
        switch(nList)
        {
        case _LIST_ALL:
            m_cFrameSelected.Hide();
            m_cFrameAll.Show();
            ( (UIStatic)GetElem("ID_FRAME_TITLE") ).SetText(Text.Get("&MenuNetCreateGame_OptionsTitleDefault&"));
            break;
        case _LIST_SELECTED:           
            if(m_cListSelected1.GetItemCount() > 0)
                m_cFrameSelected.Show();
            m_cFrameAll.Hide();
            ( (UIStatic)GetElem("ID_FRAME_TITLE") ).SetText(Text.Get("&MenuNetCreateGame_OptionsTitle&"));
            break;
        default:
            m_cFrameSelected.Hide();
            m_cFrameAll.Hide();
            break;
        }
        System.out.println("SET SELECTED LIST = "+nList);
        EnableEditRaceParams(nList == _LIST_SELECTED && m_cListSelected1.GetItemCount() > 0);
        UpdateAllData();
    }

    /**
     * The all-maps frame is checked first. The method returns -1 before OnInit has cached the
     * frames.
     */
    int GetSelectedList()
    {
        if( m_cFrameAll == null )
            return -1;
        if( m_cFrameAll.IsVisible() )
            return _LIST_ALL;
        if( m_cFrameSelected.IsVisible() )
            return _LIST_SELECTED;
        return _NONE;
    }

    /**
     * Static, so it works through the menu module: it activates the module if needed and defers to
     * NetDeleteCurrentRaceAndCreateServer on that module.
     */
    static void ForceNextMap()
    {
        if( !RallyGame.s_cMenuModule.m_bActive )
            RallyGame.s_cMenuModule.Activate();
        RallyGame.s_cMenuModule.CallOnFrameEnd("NetDeleteCurrentRaceAndCreateServer");
    }
    
    /**
     * Consumed by Show, which clears it and defers OnStartGame, so the screen opened by
     * ForceExecuteServer starts the server without user input.
     */
    static boolean s_bForceExecuteServer = false;
    /**
     * ServerCreator is initialised before ShowUI because the forced OnStartGame reads
     * ServerCreator.cServerInfo.
     */
    static void ForceExecuteServer(boolean bInternet, boolean bDedicated, String sPassword)
    {
        s_bForceExecuteServer = true;
        ServerCreator.Init(bInternet, bDedicated, sPassword);
        RallyGame.s_cMenuModule.ShowUI(bInternet ? RallyMainMenuModule._UI_NET_CREATE_GAME_INTERNET : RallyMainMenuModule._UI_NET_CREATE_GAME_LAN);
    }

    /**
     * Returns before any side effect when no map is chosen. Otherwise it stops the music, reloads
     * the menu car mesh with null arguments, flushes the precache and saves the races. It then
     * refills the server info with one game per chosen race in list order, plus the cars from
     * CarInfoList. A dialog with id 0 reports a failed server creation.
     */
    void OnStartGame()
    {
        boolean bInternet = ServerCreator.cServerInfo.IsInternet();
        
        if( m_vSelectedRaces.size() <= 0 )
            return;
        
        TryStopMusic();

        if(RallyGame.s_cMenuModule.m_cMenuCar3D != null )
            RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null,null, this);
        
        Precache.Flush();

        SaveSelectedRaces();
        MenuOptionsVideo.UpdateRacesTrkPaths(0);

        ServerCreator.cServerInfo.ClearGameInfos();
        for( int i=0; i<m_vSelectedRaces.size(); i++)
        {
            RaceInfo cRaceInfo = (RaceInfo)m_vSelectedRaces.elementAt(i);
            NetGameRunningInfo cGameInfo = ServerCreator.cServerInfo.AddGameInfo();
            cGameInfo.SetRace(cRaceInfo);
        }
        ServerCreator.cServerInfo.ClearAvailableCars();
        // the cars chosen on the car choice screen (Cars.scr)
        java.util.Vector vCars = CarInfoList.GetCarsVector();
        for( int i=0; i<vCars.size(); i++)
            ServerCreator.cServerInfo.AddAvailableCar((CarInfo)vCars.elementAt(i));

        if( !CreateServer() )
            YesNoDialog(_CREATING_SERVER_FAILED_DLG_ID, "&MenuDlgNetErrorTitle&", "&MenuDlgCreateServerFailed&", null, null, null, false, "ID_OK");
    }
    
    /**
     * OnYesFromDlg takes no action for this id. Id 29 is the confirmation raised by
     * OnDefaultMapSettings.
     */
    final static int _CREATING_SERVER_FAILED_DLG_ID = 0;
    void OnYesFromDlg(int nId)
    {
        super.OnYesFromDlg(nId);
        
        switch(nId)
        {
        case _CREATING_SERVER_FAILED_DLG_ID:
            break;
        case 29:
            DefaultMapSettings();
            break;
        default:
            break;
        }
    }

    /**
     * Static so it can be called without a screen instance. On success it switches to the loading
     * UI, lets the server info pick the race to start, and runs it.
     */
    static boolean CreateServer()
    {
        if( ServerCreator.CreateServer() )
        {
            RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_LOADING);
            RaceInfo cRace = ServerCreator.cServerInfo.StartGame();
            RallyGame.ExecuteNetRace( ServerCreator.cServerInfo,cRace );
            return true;
        }
        return false;
    }

    /**
     * Order matters: pending edits are first pushed into the edited RaceInfo, then the vector is
     * rebuilt from the list box, so the saved MapInfoList includes edits that were never
     * committed.
     */
    void SaveSelectedRaces()
    {
        // Refresh data from menu - as it is the only way to "know Changes"
            
            UpdateRaceInfoFromMenu();
            RefreshSelectedRacesFromMenu();
            // Set new data
            MapInfoList cMapInfoList = new MapInfoList(m_vSelectedRaces);
            cMapInfoList.Save();
    }

    /**
     * The vector is always cleared first; if the list box is not cached yet, it stays empty. Each
     * element is the RaceInfo object bound to a row, not a copy.
     */
    void RefreshSelectedRacesFromMenu()
    {
        m_vSelectedRaces.removeAllElements();
        if( m_cListSelected1 != null )
        for(int i=0; i<m_cListSelected1.GetItemCount(); i++ )
        {
            RaceInfo cRaceInfo = (RaceInfo)(m_cListSelected1.GetItem(i)).GetData();
            m_vSelectedRaces.add(cRaceInfo); 
        }
    }

    void OnAddRemoveMap()
    {
        MoveRace();
        UpdateButtons();
    }

    /**
     * Only a race in the selected list that is being edited can be reset, and only after the user
     * confirms dialog 29.
     */
    void OnDefaultMapSettings()
    {
        if( !m_bEditSelectedRaceInfo )
            return;
        if( m_cSelectedRaceInfo == null )
            return;
        
        YesNoDialog(29, "&MenuNetCreateGameDefaultWarningTitle&","&MenuNetCreateGameDefaultWarningText&", "&MenuOK&", "&MenuCancel&", null, true, "ID_YES");
    }
    
    /**
     * Looks up the race with the same ID among the catalogue list's currently bound rows and
     * copies its network parameters into the chosen copy. If the current tab does not list that
     * ID, nothing changes.
     */
    void DefaultMapSettings()
    {
        for(int i=0; i<m_cList1.GetItemCount(); i++ )
        {
            RaceInfo cRaceInfo = (RaceInfo)(m_cList1.GetItem(i)).GetData();
            if( m_cSelectedRaceInfo.GetID().equals( cRaceInfo.GetID()) )
            {
                m_cSelectedRaceInfo.UpdateNetParams(cRaceInfo);
                UpdateMenuFromRaceInfo();
                return;
            }
        }
    }

    void OnSelectCars()
    {
        SaveSelectedRaces();
        ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SERVER_SELECT_CARS);
    }

    void OnServerSettings()
    {
    }
    
    /**
     * Deferred from the double-click path in OnUICommand.
     */
    void OnListButtonDblClick()
    {
        MoveRace();
        UpdateButtons();
    }
    
    /**
     * Adds when the catalogue list is active and removes when the selected list is active. The add
     * branch leaves the catalogue list active, so the remove branch never runs in the same call. A
     * race whose ID is already chosen is not added again.
     */
    void MoveRace()
    {
        System.out.println("MOVE RACE");
        UIMenuButtonCreateLan cSelected = null;
        if (GetSelectedList() == _LIST_ALL)
        {System.out.println("HERE1");
            // Add another race
            cSelected = (UIMenuButtonCreateLan)m_cList1.GetSelected();
            if( cSelected == null)
                return;
            else
            {
                RaceInfo cRace = (RaceInfo)(cSelected).GetData();
                if (IsSelected(cRace) )
                    return;
            
                try{
                    // A clone is stored rather than the catalogue object, so settings edited on
                    // the chosen map are kept apart from the catalogue entry.
                    m_vSelectedRaces.addElement( (RaceInfo)cRace.clone());
                }catch(CloneNotSupportedException e){e.printStackTrace();}
                UpdateList(_LIST_SELECTED);
                // The catalogue row is saved before that list is rebuilt. It is restored last so
                // that the catalogue frame stays visible and the list stays active.
                int nSelectionOnAll = m_cList1.GetSelection();
                UpdateList(_LIST_ALL);
                SetSelection( _LIST_SELECTED,  m_cListSelected1.GetItemCount()-1 );
                SetSelection( _LIST_ALL, nSelectionOnAll ); // restore selection
            }
        }
        if ( GetSelectedList() == _LIST_SELECTED)
        {System.out.println("HERE2");
            // remove race
            cSelected = (UIMenuButtonCreateLan)m_cListSelected1.GetSelected();
            int nSelected = m_cListSelected1.GetSelection();
            if( cSelected == null )
                return;
            else
            {
                RaceInfo cRace = (RaceInfo)(cSelected).GetData();
                // IsSelected keeps the IDs in the vector unique, so at most one element matches
                // here.
                for( int i=0; i<m_vSelectedRaces.size(); i++)
                {
                    if( cRace.GetID().equals( ( (RaceInfo)m_vSelectedRaces.elementAt(i) ).GetID() ) )
                        m_vSelectedRaces.removeElementAt(i);
                }
                // The old row is clamped to the new count; for example, removing row 2 of 3 leaves
                // 2 rows and the selection moves to row 1.
                UpdateList(_LIST_SELECTED);
                if (nSelected >= m_cListSelected1.GetItemCount())
                    nSelected = m_cListSelected1.GetItemCount()-1;
                int nSelectionOnAll = m_cList1.GetSelection();
                UpdateList(_LIST_ALL);
                SetSelection( _LIST_ALL, nSelectionOnAll ); // restore selection
                SetSelection( _LIST_SELECTED, nSelected ); // restore selection
            }
        }
    }

    void RefreshButtons()
    {
    }
    
    /**
     * The saved races from MapInfoList replace the vector. On later visits both lists are rebuilt
     * and the remembered rows are restored.
     */
    public void Show()
    {
        RallyGame.s_cMenuModule.HideCar();
        SetTextPosFlags(ESpriteText.VERT_TOP | ESpriteText.HORIZ_MIDDLE);
        
        MapInfoList cMapInfoList = new MapInfoList();    // create and read map info
        cMapInfoList.Load();
        m_vSelectedRaces = cMapInfoList.GetMapInfoVector();

        if( m_bInited )
        {
            UpdateList(_LIST_ALL);
            UpdateList(_LIST_SELECTED);
            // Each SetSelection shows its own frame and hides the other, so the list that was
            // active is restored last to leave its frame visible.
            if( m_nPrevListActive == _LIST_ALL )
            {
                SetSelection(_LIST_SELECTED, m_nPrevListSelectedSel);
                SetSelection(_LIST_ALL, m_nPrevListAllSel);
            }
            else
            {
                SetSelection(_LIST_ALL, m_nPrevListAllSel);
                SetSelection(_LIST_SELECTED, m_nPrevListSelectedSel);
            }
            UpdateMenuFromRaceInfo();
        }

        super.Show();
        OnListButton();
    
        if( m_bInited )
        {
            TryPlayMusic();
        }

        ProcessVisScript("data/logiccommon/MenuVis/MenuRaceSelection.vis");
        m_cBtnStartGame.SetFocus(true);
    UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
    cMenu.Show();
    HideLoadingProgress();


        // The forced start is deferred so that it runs after the screen has finished showing.
        if( s_bForceExecuteServer )
        {
            s_bForceExecuteServer = false;
            CallOnFrameEnd("OnStartGame");
        }
    }

    /**
     * Remembers the active list and the rows of both lists for the next Show; skipped until the
     * lists exist.
     */
    public void Hide()
    {
        super.Hide();

        if( m_bInited && m_cList1 != null)
        {
            m_nPrevListActive = GetSelectedList();
            m_nPrevListAllSel = m_cList1.GetSelection();
            m_nPrevListSelectedSel = m_cListSelected1.GetSelection();
        }
    }
    
    /**
     * Sets the row count to the source size and then binds each row to a race. The catalogue
     * source follows m_nTab; a null source leaves the list unchanged.
     */
    void UpdateList(int nList)
    {
        switch(nList)
        {
        case _LIST_SELECTED:
    
            if( m_cListSelected1 != null )
            {
                UIListBox.ListSetItemCount(m_cListSelected1, m_vSelectedRaces.size());

                for(int i = 0; i < m_vSelectedRaces.size(); i++)
                {
                    RaceInfo cRace = (RaceInfo)m_vSelectedRaces.elementAt(i);
                    UIMenuButtonCreateLan btn = (UIMenuButtonCreateLan)m_cListSelected1.GetItem(i);
                    btn.SetData(cRace);
                    btn.SetAllTexts(cRace.m_sRaceName);
                }
            }
            break;
        case _LIST_ALL:

            if( m_cList1 != null )
            {
                Vector vRaces = null;
                if( m_nTab == ID_TAB_STANDARD )
                    vRaces = RallyGame.GetGameLogic().GetRacesList();
                else
                if( m_nTab == ID_TAB_CUSTOM )
                {
                    GameLogic cCustomLogic = RallyGame.GetGameLogic("Custom");
                    if( cCustomLogic != null )
                        vRaces = cCustomLogic.GetRacesList();
                }
                if( vRaces == null )
                    return;
                
                UIListBox.ListSetItemCount(m_cList1, vRaces.size());

                for(int i=0; i<vRaces.size(); i++)
                {
                    RaceInfo cRace = (RaceInfo)vRaces.elementAt(i);
            
                    // check level availability
                    int nAvailability = cRace.GetAvailabilityState();

                    // Skipped rows are still counted but not bound. In the publisher demo, every
                    // row after index 2 is skipped; with 5 races, rows 3 and 4 stay unbound.
                    if( nAvailability == 0
                      || RallyGame.s_bPublisherDemo && i > 2 )
                        continue;
            
                    UIMenuButtonCreateLan btn = (UIMenuButtonCreateLan)m_cList1.GetItem(i);

                    btn.SetData(cRace);
            
                    btn.SetAllTexts(cRace.m_sRaceName);
                    btn.SetRaceType(cRace.m_sRaceUAZType);
                }
            }
            break;
        }
    }
    
    /**
     * Compares IDs rather than object identity because the chosen entries are clones of the
     * catalogue races.
     */
    boolean IsSelected(RaceInfo cRace)
    {
        for(int i=0; i<m_vSelectedRaces.size(); i++)
        {
            if( cRace.GetID().equals( ((RaceInfo)m_vSelectedRaces.elementAt(i)).GetID() ) )
                return true;
        }
        return false;
    }

    /**
     * The menu is hidden while loading progress is shown; Show shows it again.
     */
    void OnLoadingProgress(float fProgress)
    {
    UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
    cMenu.Hide();

        super.OnLoadingProgress(fProgress);
    }

    /**
     * Saves the races before leaving, so the changes survive into the next Show.
     */
    void OnBack()
    {
        SaveSelectedRaces();
        ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_NET_MAIN);
        Precache.Flush();
    }
    
    void OnKeyEscape()
    {
        OnBack();
    }
    
    void SetResultsButton()
    {
    }
    
    /**
     * Called after list clicks and once from Show.
     */
    void OnListButton()
    {
        // update everything  
    
        UpdateAllData();
        UpdateButtons();
    }

    /**
     * Takes the highlighted row of the active list and returns null when no list is active or no
     * row is highlighted.
     */
    RaceInfo GetSelectedRaceInfo()
    {
        UIButton cSelected = null;
        if (GetSelectedList() == _LIST_SELECTED)
            cSelected = m_cListSelected1.GetSelected();
        else
        if (GetSelectedList() == _LIST_ALL)
            cSelected = m_cList1.GetSelected();
        if (cSelected != null)
            return (RaceInfo)(cSelected).GetData();
        return null;
    }

    /**
     * Publishes the race, possibly null, as CurrSelectedRace before the description script runs.
     * The laps control is enabled only for closed tracks in a non-empty, active selected list.
     */
    void UpdateAllData()
    {
        RaceInfo cRace = GetSelectedRaceInfo();
        GameObject.AddExpressionObject(cRace, "CurrSelectedRace");
        UpdateDescription(cRace);

        if( cRace != null )
            EnableLapsButton(cRace.m_bClosedTrack && GetSelectedList() == _LIST_SELECTED && m_cListSelected1.GetItemCount() > 0 );
        else
            EnableLapsButton(false);
    }
    
    /**
     * The add/remove button is relabelled for the active list, and adding is disabled for maps
     * already chosen. Start needs at least one chosen map, and the default-settings button follows
     * the edit flag that CheckUpdateRaceInfo may just have changed.
     */
    void UpdateButtons()
    {
        RaceInfo cRace = GetSelectedRaceInfo();
    switch (GetSelectedList())
        {
        case _LIST_SELECTED:
            m_cAddRemoveMap.SetText("&MenuNetCreateGame_RemoveMap&");
            if (cRace != null)
                m_cAddRemoveMap.SetDisabled(false);
            else
                m_cAddRemoveMap.SetDisabled(true);
            break;
        case _LIST_ALL:
            m_cAddRemoveMap.SetText("&MenuNetCreateGame_AddMap&");
            if (cRace != null && !IsSelected(cRace))
                m_cAddRemoveMap.SetDisabled(false);
            else
                m_cAddRemoveMap.SetDisabled(true);
            break;
        default:
            m_cAddRemoveMap.SetDisabled(true);
        }
    
        CheckUpdateRaceInfo();
    
        m_cBtnStartGame.SetDisabled( m_vSelectedRaces.size() <= 0 );
    
        m_cBtnDefaultMapSettings.SetDisabled( !m_bEditSelectedRaceInfo );
    }

    /**
     * The edit flag is true only when the race comes from the selected list. m_cSelectedRaceInfo
     * is the race whose settings the controls currently show.
     */
    boolean          m_bEditSelectedRaceInfo = false;
    RaceInfo         m_cSelectedRaceInfo = null;

    /**
     * Compares by identity. On a change, edits are written into the old race before the controls
     * load the new one; the reverse order would lose them.
     */
    void CheckUpdateRaceInfo()
    {
        if(m_cSelectedRaceInfo == GetSelectedRaceInfo())
            return;

        UpdateRaceInfoFromMenu();
        UpdateMenuFromRaceInfo();
    }

    /**
     * Catalogue races never receive edits because the edit flag is false for them.
     */
    void UpdateRaceInfoFromMenu()
    {
        if( !m_bEditSelectedRaceInfo || m_cSelectedRaceInfo == null)
            return;

        UpdateRaceInfoFromMenu( m_cSelectedRaceInfo );
    }


    void UpdateMenuFromRaceInfo()
    {
        m_cSelectedRaceInfo = GetSelectedRaceInfo();
        m_bEditSelectedRaceInfo = m_cSelectedRaceInfo != null && GetSelectedList() == _LIST_SELECTED;

        if( m_cSelectedRaceInfo != null )
            UpdateMenuFromRaceInfo( m_cSelectedRaceInfo );
    }
    
    /**
     * Chooses between the race description script and the no-race script.
     */
    void UpdateDescription(RaceInfo cRace)
    {
    
        if( cRace != null )
        {
            ProcessVisScript("data/logiccommon/raceVis_Arcade.def");
        }
        else
            ProcessVisScript("data/logiccommon/MenuVis/MenuNetCreateGame_NoRace.vis");
    }
    
    /**
     * Prefixed with the current game logic ID, so that ID followed by _CurRace names the variable.
     */
    String GetCurRaceVarName()
    {
        return RallyGame.GetGameLogic().GetID() + "_CurRace";
    }
    
    String GetCurRaceVarNameSelected()
    {
        return RallyGame.GetGameLogic().GetID() + "_CurRaceSelected";
    }
    
    /**
     * Loads the server settings anew on each call to read the damage realism level shown in the
     * title.
     */
    void UpdateTitleAndSubtitle()
    {
        NetServerSettings cServerSettings = new NetServerSettings();
        cServerSettings.Load();
        String sRealism = RallyGame.s_RealismSettings.GetRealismName(cServerSettings.m_nDamageRealismLevel);
        ((UIStatic)GetElem("ID_TITLE")).SetText( RallyGame.s_cGameLogic.GetName() + " " + sRealism + "  ");
    }

}
