/**
 * Implements a scrollable list of button items. The items are kept in vItems and also added as
 * children of the list control, and a window of m_nCapacity consecutive items starting at
 * nFirstVisible is laid out and shown while all others are hidden. Adding, removing, scrolling and
 * resizing change the window or the layout and then schedule UpdateList for frame end, and
 * UpdateList finishes by moving the thumb through ChangeScrollBarPos. The selection is the checked
 * state of the item buttons, and SetSelection leaves at most one checked. Dragging the thumb, or
 * clicking the track, maps the thumb position back to nFirstVisible in OnChangeThumbPos, and the
 * scroll bar parts must be either all present or all absent.
 */
public class UIListBox extends UIControlObject {
    /**
     * Lower bound on thumb height, as a fraction of the track length between the arrow buttons;
     * for example 0.05 of a 200-unit track gives 10 units.
     */
    float               m_fMinThumbRelSize = 0.05f;
    /**
     * Set when OnChangeThumbPos scrolls the list. The next ChangeScrollBarPos then clears it and
     * returns early, so the thumb the user is dragging is not snapped back.
     */
    boolean             m_bSettingSelectionByThumb = false;

    UIButton            m_btnUp = null;
    UIButton            m_btnDown = null;
    UIButton            m_btnThumb = null;
    /**
     * Template button from the layout. After init it stays hidden and inactive, its look is copied
     * into each new item, and its height sets the row height used by OnSetCapacity.
     */
    UIButton            m_btnMember = null;
    UIControlObject     m_ctrlList = null;
    UIControlObject     m_ctrlScroll = null;

    /**
     * Item buttons in display order. nItemCount is reset to this vector's size after every add,
     * insert and remove.
     */
    java.util.Vector    vItems = new java.util.Vector();
    /**
     * Index of the topmost shown item. The scrolling methods keep it between 0 and nItemCount -
     * m_nCapacity.
     */
    int                 nFirstVisible = 0;
    int                 m_nCapacity = 3;
    Vector              vElemSize = new Vector();
    Vector              vClientSize = new Vector();
    int                 nItemCount = 0;
    boolean             bAutoShowScroll = false;
    /**
     * Relative position of the first row. UpdateList copies it and stacks the rows downward from
     * there.
     */
    Vector              vItemsFirstPos = new Vector();
    /**
     * Vertical gap placed above and below each row, so consecutive rows are separated by twice
     * this value.
     */
    float               fButtonMarginY = 0;

    /**
     * True when the layout has no ID_SCROLL control. ShowScroll, SetSize and ConfirmEdit then skip
     * every scroll bar part.
     */
    boolean             m_bNoScroll = false;
    /**
     * When true, ShowScroll forces a new layout so that the list width follows the visibility of
     * the scroll bar.
     */
    boolean             m_bResizeOnHideScroll = true;

    // Identifiers of the child controls that send commands to the list box
    static final int    ID_UP = 0;
    static final int    ID_DOWN = 1;
    static final int    ID_THUMB = 2;
    static final int    ID_BUTTON = 3;

    /**
     * When enabled, UpdateList shows the scroll bar only while there are more items than fit in
     * the window.
     */
    void SetAutoShowScroll(boolean bAuto)
    {
        bAutoShowScroll = bAuto;
    }

    int GetItemCount()
    {
        return(nItemCount);
    }

    boolean             m_bCapacityUpdated = false;

    /**
     * Only records the value. The control is resized on the next OnFrame through OnSetCapacity, so
     * several changes within one frame lead to a single resize.
     */
    void SetCapacity(int nNewCapacity)
    {
        m_nCapacity = nNewCapacity;
        m_bCapacityUpdated = true;
    }

    /**
     * Sets the list height to fit exactly m_nCapacity rows together with their margins, keeping
     * the current width and position.
     */
    void OnSetCapacity()
    {
        if(!WasLoadedOk())
            return;
        Vector vNewSize = GetSize();
        // Example: capacity 3, row height 20 and margin 2 give 3*20 + 6*2 = 72.
        vNewSize.fY = (float) m_nCapacity * m_btnMember.GetSize().fY + (float) (m_nCapacity * 2) * fButtonMarginY;
        UpdateLogicSizeAndPos(vNewSize, GetPos());


        // The layout and thumb updates are deferred rather than called directly. Each one is
        // preceded by DisableCallMethod for the same method name, the same pairing AddItem and
        // RemoveItem use.
        DisableCallMethod("OnSizeAndPos");
        DisableCallMethod("UpdateThumbSize");
        CallMethodIn("OnSizeAndPos", 0);
        CallMethodIn("UpdateThumbSize", 0);
    }


    public void OnCreate()
    {
        this.ActivateOnModule();
        super.OnCreate();
    }

    public void OnFrame()
    {
        // Frames are ignored until initialisation has set m_bInited.
        if (m_bInited == false) return;
        super.OnFrame();
        // Applies a capacity change requested by SetCapacity or Reload. The flag is cleared
        // afterwards even if OnSetCapacity returned early.
        if (m_bCapacityUpdated) OnSetCapacity();

        m_bCapacityUpdated = false;
        // If the list becomes hidden in the middle of a thumb drag, the capture is released and
        // the thumb unchecked, so the drag cannot continue while the list is invisible.
        if ((m_bThumbCaptured) && (IsActuallyVisible() == false)) {
            ClearCaptureMouse();
            m_btnThumb.SetCheck(false);
            this.m_bThumbCaptured = false;
        }
    }

    void OnRBUp(float fMouseX, float fMouseY)
    {
    }

    void OnRBDown(float fMouseX, float fMouseY)
    {
    }


    /**
     * Returns the item's index, or -1 for a null button. The count is refreshed at once, while the
     * thumb size, thumb position and row layout are updated by deferred calls.
     */
    int AddItem(UIButton btnItem)
    {
        if (btnItem == null) return(-1);
        vItems.addElement(btnItem);
        m_ctrlList.AddElement(btnItem);
        // Reload also sets m_bCapacityUpdated, so the next OnFrame fits the height again.
        Reload();
        nItemCount = vItems.size();
        CallMethodIn("UpdateThumbSize",0);
        
        DisableCallMethod("ChangeScrollBarPos");
        CallMethodIn("ChangeScrollBarPos",0);
        
        CallOnFrameEnd("UpdateList");
        // indexOf finds the first occurrence, so adding the same button twice reports the earlier
        // index.
        return(vItems.indexOf(btnItem));
    }

    /**
     * Builds the item from the hidden template. It gets the ID_BUTTON id so that its clicks are
     * routed through OnUICommand, and is made active and visible with the given text and data
     * before being appended.
     */
    int AddItem(String sText, Object data)
    {
        UIMenuButton btnNew = CreateButton();
        btnNew.m_sId = "ID_BUTTON";
        btnNew.m_bListboxButton = true;
        m_btnMember.Copy(btnNew, m_btnMember);
        btnNew.m_cSupervisor = this.m_btnMember.m_cSupervisor; 
        btnNew.m_bProcessNotify = true;
        btnNew.SetActive(true);
        btnNew.SetText(sText);
        btnNew.m_cData = data;
        btnNew.m_bVisible = true;
        return(AddItem(btnNew)); 
    }

    UIMenuButton CreateButton()
    {
        return( (UIMenuButton) CreateObject("UIMenuButton") );
    }
    
    /**
     * Returns -1 for a null button or a negative index. Vector.insertElementAt throws
     * ArrayIndexOutOfBoundsException if nIndex is greater than the current size. Only UpdateList
     * is scheduled, and it ends by repositioning the thumb.
     */
    int InsertItem(UIButton btnItem, int nIndex)
    {
        if ((btnItem == null) || (nIndex < 0)) return(-1);
        vItems.insertElementAt(btnItem, nIndex);
        m_ctrlList.AddElement(btnItem);
        Reload();
        nItemCount = vItems.size();
        CallOnFrameEnd("UpdateList");
        return(vItems.indexOf(btnItem));
    }

    /**
     * Builds the button from the template in the same way as the string form of AddItem, then
     * inserts it at nIndex.
     */
    int InsertItem(String sText, Object data, int nIndex)
    {
        UIMenuButton btnNew = CreateButton();
        btnNew.m_sId = "ID_BUTTON";
        m_btnMember.Copy(btnNew, m_btnMember);
        btnNew.m_cSupervisor = this.m_btnMember.m_cSupervisor; 
        btnNew.m_bProcessNotify = true;
        btnNew.SetActive(true);
        btnNew.SetText(sText);
        btnNew.m_cData = data;
        btnNew.m_bVisible = true;
        return(InsertItem(btnNew, nIndex)); 
    }



    /**
     * Indexes outside 0..nItemCount-1 are ignored. The item is hidden, detached from the list
     * control and removed from vItems, and its deletion is deferred through a delayed "delete"
     * call.
     */
    void RemoveItem(int nIndex)
    {
        if ((nIndex < 0) || (nIndex >= nItemCount)) return;
        UIWindow wnd = (UIWindow) vItems.elementAt(nIndex);
        wnd.Hide();
        m_ctrlList.RemoveChild(wnd);
        wnd.Remove();
        vItems.removeElementAt(nIndex);
        nItemCount = vItems.size();
        wnd.CallMethodIn("delete", 0);
        // If the removed item was the top one, or the window now runs past the end, the window
        // moves up by one. Example: 10 items, capacity 3, nFirstVisible 7. Removing item 9 leaves
        // 9 items and a last start of 6, and since 7 > 6 the start becomes 6.
        int     nLastFirstVisible = nItemCount - m_nCapacity;
        if (((nIndex == nFirstVisible) || (nFirstVisible > nLastFirstVisible)) && (nFirstVisible > 0)) nFirstVisible--;
        CallMethodIn("UpdateThumbSize",0);
        DisableCallMethod("ChangeScrollBarPos");
        CallMethodIn("ChangeScrollBarPos",0);
        CallOnFrameEnd("UpdateList");
    }

    /**
     * Unchecks every item, then checks nIndex if it is in range, so -1 or any out-of-range value
     * clears the selection. Notify(this, 3) is sent in every case.
     */
    void SetSelection(int nIndex)
    {
        int i = 0;
        while(i < nItemCount)
        {  
            SetButtonCheck((UIButton) vItems.elementAt(i), false);
            i++;
        }
        if ((nIndex > -1) && (nIndex < nItemCount))  SetButtonCheck((UIButton) vItems.elementAt(nIndex), true);
        Notify(this, 3);
    }

    /**
     * The button is activated for the change, and its previous active state is restored
     * afterwards. Rows that UpdateList deactivated therefore stay inactive.
     */
    void SetButtonCheck(UIButton cBtn, boolean bCheck)
    {
        boolean bActive = cBtn.m_bActive;
        cBtn.SetActive(true);
        cBtn.SetCheck(bCheck);
        cBtn.Reload();
        cBtn.SetActive(bActive);
    }

    /**
     * Checks only btnSel and unchecks the others, touching only buttons whose state actually
     * changes. A button that is not in the list leaves all items unchecked. Unlike
     * SetSelection(int), no notification is sent.
     */
    void SetSelection(UIButton btnSel)
    {
        int i = 0;
        while(i < nItemCount)
        {
            UIButton btn = (UIButton) vItems.elementAt(i);
            if(btn == btnSel)
            {
                if(btn.GetCheck() == false)
                    SetButtonCheck(btn, true);
            }
            else if(btn.GetCheck())
                SetButtonCheck(btn, false);
            i++;
        }
    }

    /**
     * Returns the index of the first checked item, or -1 when none is checked. The check is read
     * from m_bChecked directly.
     */
    int GetSelection()
    {
        boolean bCheck = false;
        int i = 0;
        while(i < nItemCount)
        {  
            bCheck = ((UIButton) vItems.elementAt(i)).m_bChecked;
            if (bCheck) return(i);
            i++;
        }
        return(-1);
    }

    /**
     * Uses the same scan as GetSelection but returns the button itself, or null.
     */
    UIButton GetSelected()
    {
        boolean bCheck = false;
        int i = 0;
        while(i < nItemCount)
        {  
            bCheck = ((UIButton) vItems.elementAt(i)).m_bChecked;
            if (bCheck) return((UIButton) vItems.elementAt(i));
            i++;
        }
        return(null);
    }

    int FindItem(UIButton btnToFind)
    {
        return(vItems.indexOf(btnToFind));
    }

    /**
     * Command 1 from an item selects it. Command 0 is dispatched by comparing the sender's m_sId
     * string: ID_UP, ID_DOWN and ID_THUMB map to the scroll handlers, and an item selects itself
     * through OnListButton. Every command is then passed to the base class.
     */
    void OnUICommand(UIWindow cSender, int nCommand)
    {
        int     nID = -1;

        if((nCommand == 1) && (cSender.m_sId.equals("ID_BUTTON")))
            SetSelection(GetIndexOf((UIButton) cSender));
        if(nCommand == 0)
        {
            if(cSender.m_sId.equals("ID_UP"))
                nID = 0;
            if(cSender.m_sId.equals("ID_DOWN"))
                nID = 1;
            if(cSender.m_sId.equals("ID_THUMB"))
                nID = 2;
            if(cSender.m_sId.equals("ID_BUTTON"))
            {
                nID = 3;
                OnListButton((UIButton) cSender);
            }
            switch (nID)
            {
            case 0 :
                OnScrollUp();
                break;
            case 1 :
                OnScrollDown();
                break;
            case 2 :
                OnThumb();
                break;
            default :
                break;
            }
        }


        super.OnUICommand(cSender, nCommand);
    }

    void OnThumb()
    {
    }

    void OnListButton(UIButton button)
    {
        SetSelection(GetIndexOf(button));
    }

    /**
     * Clearing the accumulated wheel delta makes the fractional overloads count from zero again
     * after each step.
     */
    void OnScrollDown()
    {
        m_fMouseAxisDelta = 0;
        // Example: 10 items with capacity 3 give a last start of 7. With no more items than
        // capacity the value is 0 or negative, so no scrolling happens.
        int     nLastFirstVisible = nItemCount - m_nCapacity;
        if (nFirstVisible < nLastFirstVisible)
        {
            nFirstVisible++;
            CallOnFrameEnd("UpdateList");
        }
    }  

    void OnScrollUp()
    {
        m_fMouseAxisDelta = 0;
        if (nFirstVisible > 0)
        {
            nFirstVisible--;
            CallOnFrameEnd("UpdateList");
        }
    }  


    float m_fMouseAxisDelta = 0;
    boolean m_bScrolingInProgress = false;

    /**
     * Accumulates delta until it exceeds one row's share of the thumb height, then scrolls one
     * row, which also resets the total. Example: a thumb 30 high with capacity 3 needs a total
     * delta above 10.
     */
    void OnScrollUp(float fDelta)
    {
        m_fMouseAxisDelta += fDelta;
        Vector vThumbSize = m_btnThumb.GetSize();
        float fSizeOfOne = vThumbSize.fY / m_nCapacity;
        if (fSizeOfOne < m_fMouseAxisDelta)
            OnScrollUp();
    }

    /**
     * Mirrors OnScrollUp(float) with the sign reversed: the accumulated total has to fall below
     * minus one row's share.
     */
    void OnScrollDown(float fDelta)
    {
        m_fMouseAxisDelta += fDelta; 
        Vector vThumbSize = m_btnThumb.GetSize();
        float fSizeOfOne = vThumbSize.fY / m_nCapacity;         
        if (fSizeOfOne < -m_fMouseAxisDelta)
            OnScrollDown();
    }


    /**
     * Hides and deactivates the items above and below the window, toggles the scroll bar when
     * auto-show is on, and then stacks the visible rows. Those rows are shown and activated only
     * while the list box itself is visible.
     */
    void UpdateList()
    {
        if(nFirstVisible > 0)
        {
            int i = 0;
            while(i < nFirstVisible)
            {
                UIWindow wndTmp = (UIWindow) vItems.elementAt(i);
                wndTmp.Hide();
                wndTmp.SetActive(false);
                i++;
            }
        }
        UIWindow wndTmp;
        int i = nFirstVisible + m_nCapacity;
        while(i < nItemCount)
        {  
            wndTmp = (UIWindow) vItems.elementAt(i);
            wndTmp.Hide();
            wndTmp.SetActive(false);
            i++;
        }
        if (bAutoShowScroll)
        {
            if (nItemCount <= m_nCapacity)
                ShowScroll(false);
            else
                ShowScroll(true);
        }
        Vector pos = new Vector(vItemsFirstPos); 
        pos.fY += fButtonMarginY;  

        // With no items the method returns before any row is placed or the thumb is moved.
        if (this.nItemCount == 0) return;
        int j=0;
        i = nFirstVisible;
        // The loop also stops at the end of the list, for when fewer than m_nCapacity items remain
        // from nFirstVisible.
        while((i < nFirstVisible + m_nCapacity) && (i != nItemCount))
        {  
            wndTmp = (UIWindow) vItems.elementAt(i);
            wndTmp.SetRelativePos(pos);
      
            wndTmp.UpdateLogicSizeAndPos(wndTmp.GetSize(), wndTmp.GetPos());
            wndTmp.ReloadSizeAndPos();
            wndTmp.Reload();
            // Example: with margin 2 and rows 20 high, the first row sits at the base + 2 and the
            // second at the base + 24.
            pos.fY += wndTmp.GetSize().fY + 2 * fButtonMarginY;
            if (this.IsVisible() == true) 
            {
                wndTmp.Show();
                wndTmp.SetActive(true);    
            } 
            else 
            {
                wndTmp.Hide();
                wndTmp.SetActive(false);
            }
            i++;
            j++;
        }
        
        // Called directly, so the thumb follows the new nFirstVisible. It is skipped once after a
        // thumb drag because of m_bSettingSelectionByThumb.
        ChangeScrollBarPos();
    }

    void EnsureVisible(int nPos)
    {
        EnsureVisible(nPos, false);
    }

    /**
     * Scrolls only as far as needed. An item above the window becomes the top row, and an item
     * below it becomes the bottom row. Example: capacity 3, nFirstVisible 2 and nPos 7 give
     * nFirstVisible 5, showing rows 5 to 7. bInstant lays the rows out immediately instead of at
     * frame end.
     */
    void EnsureVisible(int nPos, boolean bInstant)
    {
        if ((nPos < 0) || (nPos >= nItemCount)) return;
        int     nLastFirstVisible = nItemCount - m_nCapacity;
        if (nPos < nFirstVisible)
        {
            nFirstVisible = nPos;
            if (bInstant)
                UpdateList();
            else 
                CallOnFrameEnd("UpdateList");
        }
        else if (nPos >= nFirstVisible + m_nCapacity)
        {
            nFirstVisible = nPos - m_nCapacity + 1;
            if (bInstant)
                UpdateList();
            else 
                CallOnFrameEnd("UpdateList");
        }
    }

    boolean bScrollVisible = true;

    /**
     * Does nothing for a list without a scroll bar, and null-checks each part separately.
     */
    void ShowScroll(boolean bShow)
    {
        if (m_bNoScroll) return;
        if(bShow)
        {
            bScrollVisible = true;
            if (m_btnUp != null)
            {
                m_btnUp.SetActive(true);
                m_btnUp.Show();
            }
            if (m_btnDown != null)
            {
                m_btnDown.SetActive(true);
                m_btnDown.Show();
            }
            if (m_ctrlScroll != null)
            {
                // When the scroll bar is shown, the track is shown and the thumb is made active but
                // left hidden. The thumb's visibility is decided later by UpdateThumbSize.
                m_ctrlScroll.Show();
                m_ctrlScroll.SetActive(true);
            }
            if (m_btnThumb != null)
            {
                m_btnThumb.Hide();
                m_btnThumb.SetActive(true);
            }
        }
        else
        {
            bScrollVisible = false;
            if (m_btnUp != null)
            {
                m_btnUp.SetActive(false);
                m_btnUp.Hide();
            }
            if (m_btnDown != null)
            {
                m_btnDown.SetActive(false);
                m_btnDown.Hide();
            }
            if (m_ctrlScroll != null)
            {
                m_ctrlScroll.SetActive(false);
                m_ctrlScroll.Hide();
            }
            if (m_btnThumb != null)
            {
                m_btnThumb.SetActive(false);
                m_btnThumb.Hide();
            }
        }
        // ForceUpdateSize bypasses SetSize's unchanged-size shortcut, so the list is laid out
        // again for the new scroll bar state.
        if (m_bResizeOnHideScroll) 
        {
            ForceUpdateSize();     
        }
    }

    /**
     * Clearing vPrevSize makes SetSize redo the child layout even when the size is the same.
     */
    void ForceUpdateSize()
    {
        vPrevSize = null;
        SetSize(GetSize());
    }

    /**
     * Removes from the front until empty. Each removal schedules its own thumb and list updates.
     */
    void Clear()
    {
        while (nItemCount > 0) RemoveItem(0);
    }

    UIButton GetItem(int nIndex)
    {
        if ((nIndex < 0) || (nIndex >= vItems.size())) return(null);
        return((UIButton) vItems.elementAt(nIndex));
    }

    int GetIndexOf(UIButton cButton)
    {
        return(vItems.indexOf(cButton));
    }

    /**
     * Reads ListBoxCapacity among the child keywords, where a repeated key overrides the earlier
     * one, then lets the base class load the rest. Always returns true.
     */
    boolean Load(ParseKeyword key)
    {
        ParseKeyword    paramKey;
        paramKey = key.GetChild();
        while (paramKey != null)
        {
            if (paramKey.Equals("ListBoxCapacity"))
                m_nCapacity = paramKey.GetIParam(0);
            paramKey = paramKey.GetNext();
        }
        super.Load(key);
        return(true);
    }

    /**
     * Finds the child controls by id. An ID_SCROLL that is not a UIListBoxScrollBar is replaced by
     * a new UIListBoxScrollBar that copies its settings, and the old control is removed and its
     * deletion scheduled.
     */
    public void OnInit()
    {
        m_ctrlList  = (UIControlObject) GetElem("ID_LIST");

        m_ctrlScroll = (UIControlObject)GetElem("ID_SCROLL");
        if (m_ctrlScroll != null && ! (m_ctrlScroll instanceof  UIListBoxScrollBar))
        {
            GameObject.CrashLogWarningD("ID_SCROLL Should be an instance of class UIListBoxScrollBar, it will be changed");
            
            UIListBoxScrollBar cScroll = (UIListBoxScrollBar)CreateObject("UIListBoxScrollBar");
            cScroll.m_sClassName = "UIListBoxScrollBar";
            
            cScroll.Copy(cScroll, m_ctrlScroll);
            this.AddElement(cScroll);
            
            m_ctrlScroll.Remove();
            m_ctrlScroll.CallMethodIn("delete", 0);
            m_ctrlScroll = cScroll;
        }
        
        m_btnUp = (UIButton)GetElem("ID_UP");
        m_btnDown   = (UIButton)GetElem("ID_DOWN");
        m_btnThumb  = (UIButton)GetElem("ID_THUMB");
        m_btnMember = (UIButton)GetElem("ID_BUTTON");

        // If the parts are incomplete, initialisation stops here and the base OnInit is not
        // called.
        if (this.WasLoadedOk() == false) 
        {
            Tools.CrashLogWarning(this + " nie zaladowano wszystkich komponentow!!!");
            return;
        }

        // The template never acts as an item: it is hidden, inactive and sends no notifications.
        m_btnMember.SetVisible(false);
        m_btnMember.SetActive(false);
        m_btnMember.m_bProcessNotify = false;
        m_bNoScroll = m_ctrlScroll == null;  

        super.OnInit();
        // SetCapacity only sets a flag, so the height is fitted on the first OnFrame after init.
        SetCapacity(m_nCapacity);

        RegisterMouseAxisRequest();

    }

    /**
     * True when the template and list controls exist and the up, down, thumb and scroll parts are
     * either all present or all absent. For example, arrow buttons without a thumb fail.
     */
    boolean WasLoadedOk()
    {
        if (m_btnMember != null && m_ctrlList != null)
        {
            if ((m_btnUp != null && m_btnDown != null && m_btnThumb != null && m_ctrlScroll != null) ||
                (m_btnUp == null && m_btnDown == null && m_btnThumb == null && m_ctrlScroll == null))
                    return(true);
        }
        return(false);
    }

    /**
     * Flags the capacity so the next frame fits the height again, and drops keyboard focus.
     */
    public void Reload()
    {
        this.m_bCapacityUpdated = true;
        super.Reload();
        SetFocus(false);
    }

    Vector vPrevSize = null;
    
    /**
     * Sizes only through the base class, skipping this class's early returns and child layout.
     */
    public void SuperSetSize(Vector vSize)
    {
        super.SetSize(vSize);
    }
    
    /**
     * Ignored before init or when the size equals the last one applied. Otherwise the scroll bar
     * takes its own width on the right at full height, the list takes the remaining width, and
     * rows match the list width. A child of zero size is first asked to compute its size from its
     * layout.
     */
    public void SetSize(Vector vSize )
    {
        if (!m_bInited)
            return;

        if(vPrevSize != null)
            if(vPrevSize.IsEqual(vSize))
                return;

        vPrevSize = new Vector(vSize);

        super.SetSize(vSize);

        if(!WasLoadedOk())
            return;

        Vector vScrollSize = null;
        if(!m_bNoScroll)
        {
            vScrollSize = m_ctrlScroll.GetSize();
            if(vScrollSize.Len() == 0.0f)
            {
                m_ctrlScroll.OnSizeAndPos();
                vScrollSize = m_ctrlScroll.GetSize();
            }
        }
        else vScrollSize = new Vector();

        // The scroll bar always spans the full height of the list box.
        vScrollSize.fY = vSize.fY;

        Vector vListSize = new Vector(vSize);
        if ((m_bResizeOnHideScroll == true) && (bScrollVisible == false))
            vListSize.fX -= 0.0f;
        else
            vListSize.fX -= vScrollSize.fX;
        
        Vector vBtnSize = m_btnMember.GetSize();
        if(vBtnSize.Len() == 0.0f)
        {
            m_btnMember.OnSizeAndPos();
            vBtnSize = m_btnMember.GetSize();
        }
        vBtnSize.fX = vListSize.fX;


        m_ctrlList.SetSize(vListSize);
        m_ctrlList.SetRelativePos(new Vector());
        m_ctrlList.UpdateLogicSizeAndPos(vListSize, m_ctrlList.GetPos());


        if(!m_bNoScroll)
        {
            m_ctrlScroll.SetSize(vScrollSize);
            // The scroll bar sits directly to the right of the list, at x equal to the list width.
            m_ctrlScroll.SetRelativePos(new Vector(vListSize.fX, 0, 0));
            m_ctrlScroll.UpdateLogicSizeAndPos(vScrollSize, m_ctrlScroll.GetPos());
        }

        m_btnMember.SetSize(vBtnSize);
        m_btnMember.SetRelativePos(new Vector());
        m_btnMember.UpdateLogicSizeAndPos(vBtnSize, m_btnMember.GetPos());

        if(!m_bNoScroll)
        {
            if(m_btnUp.GetSize().Len() == 0.0f)
                m_btnUp.OnSizeAndPos();
            m_btnUp.OnSizeAndPos();

            if(m_btnThumb.GetSize().Len() == 0.0f)
                m_btnThumb.OnSizeAndPos();
            if(m_btnDown.GetSize().Len() == 0.0f)
                m_btnDown.OnSizeAndPos();
        }
        CallOnFrameEnd("UpdateList");
    }
    
    /**
     * A move clears vPrevSize so that the next SetSize lays the children out again, even at the
     * same size.
     */
    public void SetPos(Vector v)
    {
        vPrevSize = null;
        super.SetPos(v);
    }

    /**
     * Confirms the edit on every child part as well, including the scroll parts only when they
     * exist.
     */
    void ConfirmEdit()
    {
        super.ConfirmEdit();
        m_ctrlList.ConfirmEdit();
        m_btnMember.ConfirmEdit();
        if (!m_bNoScroll)
        {
            m_ctrlScroll.ConfirmEdit();
            m_btnUp.ConfirmEdit();
            m_btnThumb.ConfirmEdit();
            m_btnDown.ConfirmEdit();
        }
    }

    /**
     * The template is deactivated again whenever the list box is activated, so it never takes
     * input.
     */
    void SetActive(boolean bActive)
    {
        super.SetActive(bActive);

        if(!WasLoadedOk())
            return;
        if (bActive)
            m_btnMember.SetActive(false);
    }




    /**
     * Releasing any mouse button clears the scrolling-in-progress flag.
     */
    public void OnInputMouseButton(int nButton, int nState)
    {
        if (nState == 0)
            m_bScrolingInProgress = false;
            
    }

    /**
     * Wheel input counts only while the cursor is over the list box or its scroll bar and the list
     * is visible. On axis 2 each event scrolls exactly one row: up for negative deltas, down
     * otherwise, with no accumulation.
     */
    void OnInputMouseAxis(int nAxis, int nDelta)
    {
        if (! (IsCursorInUIWindow() || ( m_ctrlScroll != null && m_ctrlScroll.IsCursorInUIWindow())       ))
                return;
        if (IsActuallyVisible() == false)
                return;
                
        switch (nAxis)
        {
        case 2 :
            if (nDelta < 0)
                OnScrollUp();
            else
                OnScrollDown();
            break;
        default :
            break;
        }
    }
    
    /**
     * Moves the selected entry by swapping text and data with the next button, while the buttons
     * stay in place, and the selection follows the entry. Nothing happens when there is no
     * selection or the last item is selected.
     */
    void MoveSelectedDown()
    {
        int nSelect = GetSelection();
        if(nSelect < 0)
            return;
        UIButton cItem = GetItem(nSelect);
        UIButton cNextItem = GetItem(nSelect + 1);
        if(cNextItem == null)
            return;
        String sTempString = cItem.GetText();
        Object cTempObject = cItem.m_cData;
        cItem.SetText(cNextItem.GetText());
        cItem.m_cData = cNextItem.m_cData;
        cNextItem.SetText(sTempString);
        cNextItem.m_cData = cTempObject;
        SetSelection(nSelect + 1);
    }
    
    /**
     * Mirror of MoveSelectedDown; nothing happens when the selection is -1 or 0.
     */
    void MoveSelectedUp()
    {
        int nSelect = GetSelection();
        if(nSelect <= 0)
            return;
        UIButton cItem = GetItem(nSelect);
        UIButton cPrevItem = GetItem(nSelect - 1);
        if(cPrevItem == null)
            return;
        String sTempString = cItem.GetText();
        Object cTempObject = cItem.m_cData;
        cItem.SetText(cPrevItem.GetText());
        cItem.m_cData = cPrevItem.m_cData;
        cPrevItem.SetText(sTempString);
        cPrevItem.m_cData = cTempObject; 
        
        SetSelection(nSelect - 1);
    }
    
    /**
     * Works only while focused. Up and Down move the selection by one, play the check sound and
     * scroll the new selection into view. With no selection, Down selects item 0 and Up does
     * nothing.
     */
    void OnKeyPressed(int nKey, char nAsci)
    {
        
        if (m_bFocus)
        {
            int nSelection = GetSelection();
            switch(nKey)
            {
            case EKey._UP:
                if (nSelection > 0)
                {
                    nSelection--;
                    SetSelection(nSelection);
                    UIButton cBtn = GetSelected();
                    if(cBtn != null)
                    {
                        cBtn.m_bPlayCheckSound = true;
                        cBtn.OnCheckSound();
                    }
                }
                EnsureVisible(nSelection);
                break;
            case EKey._DOWN:
                if (nSelection < GetItemCount() - 1)
                {
                    nSelection++;
                    SetSelection(nSelection);
                    UIButton cBtn = GetSelected();
                    if(cBtn != null)
                    {
                        cBtn.m_bPlayCheckSound = true;
                        cBtn.OnCheckSound();
                    }
                }                     
                EnsureVisible(nSelection);
                break;
            }
        }
    }
    
    /**
     * Cancels any scheduled OnScrollUp or OnScrollDown calls when a key is released.
     */
    void OnKeyReleased(int nKey, char nAsci) 
    {
        super.OnKeyReleased(nKey, nAsci);
        DisableCallMethod("OnScrollUp");
        DisableCallMethod("OnScrollDown");
    }
    


    /**
     * Set by UpdateSliderSizes: fSliderPos is the top of the thumb's travel, just below the up
     * button; fSliderSize is the travel length, meaning the track minus the thumb and both
     * buttons; fSliderSizeNoThumb is the track length between the buttons.
     */
    float fSliderSize = 0;
    float fSliderPos = 0;
    float fSliderSizeNoThumb = 0;

    boolean m_bThumbCaptured = false;
    Vector m_vInitialPos = new Vector();

    /**
     * A press on the thumb starts a drag with mouse capture. A press elsewhere on the track, not
     * on an arrow, moves the thumb one step toward the click. The press position is stored before
     * the checks, so drags measure from it.
     */
    void OnLBDownScrollBar(float fMouseX, float fMouseY)
    {
        m_vInitialPos.Set(fMouseX, fMouseY, 0);
        if(m_bActive == false)
            return;
        if(m_btnThumb.IsVisible() == false)
            return;
        if(CanProcessMouse() == false)
            return;


        if(m_btnThumb.IsCursorInUIWindow())
        {

            CaptureMouse();
            m_bThumbCaptured = true;
        }
        else if(!(m_btnUp.IsCursorInUIWindow() || m_btnDown.IsCursorInUIWindow()))
        {
            Vector vPos = m_btnThumb.GetPos();
            if(nItemCount > 0)
            {
                // Step = (capacity - 1) * track height / item count. Example: capacity 3, track
                // 200 and 20 items give a step of 20.
                float fDelta = ((float)(m_nCapacity - 1)) * m_ctrlScroll.GetSize().fY;
                fDelta /= nItemCount;

                if(fMouseY > vPos.fY)
                {
                    float frsY = m_btnThumb.GetRealSize().fY;
                    vPos.fY += fDelta;
                    if(vPos.fY > (fSliderPos + fSliderSize))
                        vPos.fY = ((fSliderPos + m_ctrlScroll.GetSize().fY) - m_btnThumb.GetRealSize().fY) - (m_btnUp.GetRealSize().fY * 2);

                }
                else
                {
                    vPos.fY -= fDelta;
                    // Moving up is clamped to the top of the thumb's travel.
                    if(vPos.fY < fSliderPos)
                        vPos.fY = fSliderPos;
                }
                m_btnThumb.SetRealPos(vPos);
                // Turns the new thumb position into a new first visible row.
                OnChangeThumbPos();
            }
        }
    }

    /**
     * Ends any thumb drag: the capture is released and the thumb unchecked.
     */
    void OnLBUp(float fMouseX, float fMouseY)
    {
        if((m_bActive == false) || (IsActuallyVisible() == false)) 
            return;

        ClearCaptureMouse();
        m_btnThumb.SetCheck(false);
        m_bThumbCaptured = false;
    }

    void OnLBUpOut(float fMouseX, float fMouseY)
    {
        if((m_bActive == false) || (IsActuallyVisible() == false)) 
            return;

        this.ClearCaptureMouse();
        m_btnThumb.SetCheck(false);
        m_bThumbCaptured = false;
    }

    /**
     * Moves outside the window still drive the drag while the mouse is captured.
     */
    void OnMouseMoveOut(float fMouseX, float fMouseY, int iButtonsFlags)
    {
        OnMouseMove(fMouseX, fMouseY, iButtonsFlags);
    }

    /**
     * A hidden scroll bar cancels the drag. Otherwise the thumb follows the vertical mouse
     * movement only while it stays within its travel, and the reference y is updated even when a
     * move is rejected.
     */
    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
    {
        if(m_ctrlScroll.IsActuallyVisible() == false)
        {
            this.m_bThumbCaptured = false;
            this.ClearCaptureMouse();
            
            return;
            
        }

        if(m_bThumbCaptured)
        {

            Vector vPos = m_btnThumb.GetPos();
            vPos.fY += fMouseY - m_vInitialPos.fY;
            if((vPos.fY >= fSliderPos) && (vPos.fY <= fSliderPos + fSliderSize))
                m_btnThumb.SetRealPos(vPos);

            m_vInitialPos.fY = fMouseY;

            OnChangeThumbPos();
        }
    }

    /**
     * Starts at -1 so that the first OnChangeThumbPos always schedules an update.
     */
    int _nPrevFirstVisible = -1;
    
    /**
     * Maps the thumb's relative offset to a first row: offset ratio * (count - capacity + 1),
     * truncated, then pulled back one row if the window would run past the end. Example: 10 items
     * and capacity 3; ratio 0.5 gives 4, and ratio 1.0 gives 8, which becomes 7.
     */
    void OnChangeThumbPos()
    {        
        UpdateSliderSizes();
        _nPrevFirstVisible = nFirstVisible;

        float fThumbPos = (m_btnThumb.GetPos().fY - fSliderPos) / fSliderSize;
        nFirstVisible = (int) (fThumbPos * (float)(GetItemCount() - m_nCapacity + 1));
        if(nFirstVisible + m_nCapacity > GetItemCount())
            nFirstVisible --;
        if((nFirstVisible != _nPrevFirstVisible) || (_nPrevFirstVisible == -1))
        {
            m_bSettingSelectionByThumb = true;
            CallOnFrameEnd("UpdateList");
            _nPrevFirstVisible = nFirstVisible;
        }
    }


    void ChangeScrollBarPos()
    {
        if (m_bSettingSelectionByThumb)
        {
            m_bSettingSelectionByThumb = false;
            return;
        }
        UpdateSliderSizes();
        // Inverse of OnChangeThumbPos. Example: nFirstVisible 7 with 10 items and capacity 3 gives
        // a ratio of 1.0, putting the thumb at the bottom of its travel.
        float fThumbPos = (float) nFirstVisible  / ((float) GetItemCount () - (float) m_nCapacity);

        Vector vPos = m_btnThumb.GetPos();
        vPos.fY = fThumbPos * fSliderSize + fSliderPos;
        m_btnThumb.SetRealPos(vPos);
    }    

    void UpdateSliderSizes()
    {
        fSliderPos = m_ctrlScroll.GetPos().fY + m_btnUp.GetSize().fY;
        fSliderSize = m_ctrlScroll.GetSize().fY - m_btnThumb.GetSize().fY - m_btnUp.GetSize().fY - m_btnDown.GetSize().fY;
        fSliderSizeNoThumb = m_ctrlScroll.GetSize().fY - m_btnUp.GetSize().fY - m_btnDown.GetSize().fY;
    }


    /**
     * Computes a thumb height proportional to the visible fraction of the items, with a floor of
     * m_fMinThumbRelSize of the track. Example: track 200, capacity 3 and 20 items give 30; with
     * 100 items, 6 is raised to 10. The height is 0 when all items fit, and the thumb is then
     * hidden.
     */
    void UpdateThumbSize()
    {
        DisableCallMethod("UpdateThumbSize");

        UpdateSliderSizes();

        // A zero track length means the layout is not ready yet, so another run is scheduled.
        if(fSliderSizeNoThumb == 0.0f)
        {
            CallMethodIn("UpdateThumbSize", 0);
        }


        float fThumbSizeY = 0;
        if(nItemCount > m_nCapacity)
        {
            fThumbSizeY = fSliderSizeNoThumb * ((float) m_nCapacity / (float) nItemCount);
            float fMinSize = m_fMinThumbRelSize * fSliderSizeNoThumb;
            if(fThumbSizeY < fMinSize)
                fThumbSizeY = fMinSize;
        }
        Vector vSize = m_btnThumb.GetSize();
        vSize.fY = fThumbSizeY;

        if(fThumbSizeY == 0.0f)
            m_btnThumb.Hide();
        else
            m_btnThumb.Show();
    }


    /**
     * The capacity goes through SetCapacity, so the destination fits its height on its next frame.
     */
    void Copy(UIWindow cWndDest, UIWindow cWndSrc)
    {
        UIListBox  cDest = (UIListBox )cWndDest;
        UIListBox cSrc = (UIListBox )cWndSrc;
        cDest.SetCapacity(cSrc.m_nCapacity);
        super.Copy(cDest, cSrc);
    }
    
    
    /**
     * Resizes the list to exactly nCount items, removing from the end or appending items with
     * empty text and null data.
     */
    static void ListSetItemCount(UIListBox cList, int nCount)
    {
        while( nCount < cList.GetItemCount() )
            cList.RemoveItem( cList.GetItemCount() - 1 );
        while( nCount > cList.GetItemCount() )
            cList.AddItem( "", null);
    }


}
