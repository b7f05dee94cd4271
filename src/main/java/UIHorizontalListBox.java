/**
 * Shows list items as a horizontal strip of buttons that scrolls so the selected item sits near
 * the middle of the visible window. Selection changes from keys, clicks, thumb drags and
 * scroll-bar clicks all go through SetSelection. SetSelection recomputes nFirstVisible, sets which
 * button is checked, and then either schedules or runs UpdateList. UpdateList lays every item out
 * left to right from an offset taken from nFirstVisible, shows only the items in the window, and
 * then syncs the thumb size, the thumb position and the arrow textures. m_bSmooth, m_bAddingItem
 * and m_bSettingSelectionByThumb are one-shot flags that change how the next layout pass behaves.
 */
public class UIHorizontalListBox extends UIListBox implements IToolTipSource {

    float fAlphatime = 0.1f;
    /**
     * When true, SetSelection defers layout with CallMethodIn, and UpdateList places items with
     * SetPos instead of the immediate relative-position path.
     */
    boolean m_bSmooth = true;
    /**
     * Set by AddItem so the next UpdateList uses the immediate relative-position path; UpdateList
     * clears it at the end.
     */
    boolean m_bAddingItem = false;
    boolean m_bAlpha = false;

    /**
     * Returns no tooltip text, and SetToolTip ignores its argument, so the list supplies no
     * tooltip of its own.
     */
    public String GetToolTip() {
        return null;
    }

    public void SetToolTip(String sTip) {

    }

    /**
     * Items are created as UIButtonWithBackground objects; the test helpers and the MoveItem
     * methods cast to that type.
     */
    UIMenuButton CreateButton() {
        return (UIMenuButton) CreateObject("UIButtonWithBackground");
    }

    /**
     * Stores the menu that UpdateFocus notifies; it may stay null, in which case focus changes are
     * not reported.
     */
    void SetRallyMenu(RallyUserInterface cMenu) {
        m_cRallyMenu = cMenu;
    }

    public void OnInit() {
        // Computed before the base init runs. With the default capacity of 9, (9-1)/2 = 4 items
        // sit left of the selection, so the selected item lands fifth in the window.
        m_iVisibilityFromActive = (m_iMaxListCapacity - 1) / 2;
        super.OnInit();
        UpdateMaskingSprites();
    }

    /**
     * Places the mask sprites on both sides of the list area, 10 units above its top. It returns
     * early if the parent has no left mask, and looks up the right mask only when the left one
     * exists.
     */
    void UpdateMaskingSprites() {
        Vector vListPos = m_ctrlList.GetPos();
        Vector vListSize = m_ctrlList.GetSize();
        UIWindow cWnd = m_wndParent.GetElem("ID_MASK_LEFT");
        if (cWnd == null) {
            return;
        }
        // The left mask's right edge lines up with the list's left edge.
        Vector vPos = new Vector(vListPos.fX - cWnd.GetSize().fX, vListPos.fY - 10.0f, 0);
        cWnd.SetRealPos(vPos);
        cWnd = m_wndParent.GetElem("ID_MASK_RIGHT");
        // The right mask starts one unit inside the list's right edge.
        vPos = new Vector(vListPos.fX + vListSize.fX - 1, vListPos.fY - 10.0f, 0);
        cWnd.SetRealPos(vPos);
    }

    public void SetSize(Vector vSize) {
        // Delegates to the base class's SuperSetSize rather than super.SetSize.
        super.SuperSetSize(vSize);
    }

    /**
     * Number of items laid out in the visible window; OnSetCapacity overwrites it.
     */
    int m_iMaxListCapacity = 9;
    boolean m_bEnableDragAndDrop = false;
    /**
     * Count of items shown before the selected one; SetSelection subtracts it from the selected
     * index to get nFirstVisible.
     */
    int m_iVisibilityFromActive;

    /**
     * Items inside the window starting at nFirstVisible. It is rebuilt on each UpdateList, and
     * UpdateThumbSize also reads it.
     */
    java.util.Vector m_vVisibleItems = new java.util.Vector();

    /**
     * Width becomes capacity times one member button's width: 5 buttons of width 100 give 500. The
     * visibility offset then becomes (5-1)/2 = 2.
     */
    void OnSetCapacity() {
        Vector vNewSize = GetSize();
        vNewSize.fX = m_nCapacity * m_btnMember.GetSize().fX;

        UpdateLogicSizeAndPos(vNewSize, GetPos());
        m_iMaxListCapacity = m_nCapacity;
        m_iVisibilityFromActive = (m_iMaxListCapacity - 1) / 2;
    }

    /**
     * nFirstVisible as it was after the last completed layout pass.
     */
    int nFirstVisiblePrev = -1;

    void UpdateList() {
        // An empty list or a zero-capacity window leaves the layout untouched.
        if (nItemCount == 0 || m_iMaxListCapacity == 0) return;

        m_vVisibleItems.removeAllElements();
        int i = 0;
        UIWindow wndTmp;
        //chowaj wszystkie
        for (i = 0; i < vItems.size(); i++) {
            wndTmp = (UIWindow) vItems.elementAt(i);
            wndTmp.Hide();
        }

        // nFirstVisible is negative when the selection is near the start. Negative indices are
        // skipped, so the window holds fewer items: with -2 and capacity 9 it holds items 0..6.
        for (i = nFirstVisible; i < nFirstVisible + m_iMaxListCapacity; i++) {
            if (i < 0) continue;
            if (i >= vItems.size()) break;
            wndTmp = (UIWindow) vItems.elementAt(i);
            m_vVisibleItems.addElement(wndTmp);
        }

        Vector pos = new Vector();
        pos.fX = 0;
        pos.fY = 0;

        // The first visible item's width is used as a uniform width for the starting offset.
        wndTmp = (UIWindow) m_vVisibleItems.elementAt(0);

        // A negative nFirstVisible shifts the strip right by one width per empty slot, so -2 with
        // width 100 starts item 0 at x=200. A positive value shifts it left so that item
        // nFirstVisible lands at x=0. Zero gives 0 either way.
        if (m_vVisibleItems.size() > 0 && nFirstVisible <= 0) {
            for (i = nFirstVisible; i < 0; i++) {
                pos.fX += wndTmp.GetSize().fX;
            }
        } else {
            for (i = 0; i < nFirstVisible; i++) {
                pos.fX -= wndTmp.GetSize().fX;
            }
        }
        // Every item is positioned, hidden ones included, each placed right after the previous one
        // by its own width; the loop stops at nItemCount.
        for (i = 0; i < vItems.size() && i != nItemCount; i++) {
            wndTmp = (UIWindow) vItems.elementAt(i);
            // The smooth path adds the list control's position to get an absolute target. The
            // other path sets the relative position and refreshes logic size and position at once.
            if (!m_bAddingItem && m_bSmooth) {
                Vector vEnd = pos.Add2(m_ctrlList.GetPos());
                wndTmp.SetPos(vEnd);
            } else {
                wndTmp.SetRelativePos(pos);
                wndTmp.UpdateLogicSizeAndPos(wndTmp.GetSize(), wndTmp.GetPos());
                wndTmp.OnSizeAndPos();
            }
            pos.fX += wndTmp.GetSize().fX;

            // Only while the list is visible: items outside the window stop taking mouse input,
            // and items inside are shown again after the hide-all pass above.
            if (IsVisible()) {
                if (m_vVisibleItems.indexOf(wndTmp) == -1) {
                    wndTmp.ProcessMouse(false);
                }
                if (m_vVisibleItems.indexOf(wndTmp) != -1) {
                    wndTmp.Show();
                }
            }
        }

        m_bAddingItem = false;

        nFirstVisiblePrev = nFirstVisible;

        // The thumb is not resized while the user is dragging it.
        if (!m_bThumbCaptured)
            UpdateThumbSize();
        ChangeScrollBarPos();
        UpdateArrows();
    }

    UITexture m_cArrowLeftTex = null;
    UITexture m_cArrowRightTex = null;
    UITexture m_cArrowLeftContinuedTex = null;
    UITexture m_cArrowRightContinuedTex = null;

    void UpdateArrows() {
        UITexture txtLeftH;
        UITexture txtRightH;

        // Base arrow textures are looked up once and cached; the highlighted variants below are
        // looked up on every call.
        if (m_cArrowLeftTex == null) m_cArrowLeftTex = Module.ms_TextureManager.FindTexture("Common_StrelkaLeft");
        if (m_cArrowRightTex == null) m_cArrowRightTex = Module.ms_TextureManager.FindTexture("Common_StrelkaRight");
        if (m_cArrowLeftContinuedTex == null)
            m_cArrowLeftContinuedTex = Module.ms_TextureManager.FindTexture("Common_StrelkaLeft");
        if (m_cArrowRightContinuedTex == null)
            m_cArrowRightContinuedTex = Module.ms_TextureManager.FindTexture("Common_StrelkaRight");

        txtLeftH = Module.ms_TextureManager.FindTexture("Common_StrelkaLeft-A");
        txtRightH = Module.ms_TextureManager.FindTexture("Common_StrelkaRight-A");

        // The left arrow switches to its continued texture while items are scrolled off to the
        // left. Textures are only replaced when the current normal texture differs, so repeated
        // passes don't allocate new UITexture objects.
        if (nFirstVisible > 0) {
            if (!m_btnUp.m_cNormalTexture.Equal(m_cArrowLeftContinuedTex)) {


                m_btnUp.SetNormalTexture(new UITexture(m_cArrowLeftContinuedTex));
                m_btnUp.m_cCheckedTex = new UITexture(txtLeftH);
                m_btnUp.m_cFocusTexture = new UITexture(m_cArrowLeftContinuedTex);
            }
        }
        else {
            if (!m_btnUp.m_cNormalTexture.Equal(m_cArrowLeftTex)) {

                m_btnUp.SetNormalTexture(new UITexture(m_cArrowLeftTex));
                m_btnUp.m_cCheckedTex = new UITexture(txtRightH);
                m_btnUp.m_cFocusTexture = new UITexture(m_cArrowLeftTex);
            }
        }

        // The right arrow uses its continued texture while the selected index plus half the
        // capacity is still before the last item. For example, capacity 9, 20 items and selection
        // 14 give 14+4=18 < 19, so more items follow.
        if (m_iIndexOfSelectedButton + m_nCapacity / 2 < nItemCount - 1) {
            if (!m_btnDown.m_cNormalTexture.Equal(m_cArrowRightContinuedTex)) {

                m_btnDown.SetNormalTexture(new UITexture(m_cArrowRightContinuedTex));
                m_btnDown.m_cCheckedTex = new UITexture(txtLeftH);
                m_btnDown.m_cFocusTexture = new UITexture(m_cArrowRightContinuedTex);
            }
        }
        else {
            if (!m_btnDown.m_cNormalTexture.Equal(m_cArrowRightTex)) {

                m_btnDown.SetNormalTexture(new UITexture(m_cArrowRightTex));
                m_btnDown.m_cCheckedTex = new UITexture(txtRightH);
                m_btnDown.m_cFocusTexture = new UITexture(m_cArrowRightTex);
            }
        }
    }

    /**
     * Moves the selection to the next enabled item. If every later item is disabled, the old index
     * is restored and nothing else changes.
     */
    void OnScrollDown() {
        int iLastSelection = m_iIndexOfSelectedButton;
        if (m_iIndexOfSelectedButton < GetItemCount() - 1) {
            m_iIndexOfSelectedButton++;
            UIMenuButton btn = (UIMenuButton) vItems.elementAt(m_iIndexOfSelectedButton);
            while (btn.m_bDisabled && m_iIndexOfSelectedButton < GetItemCount() - 1)
            {
                m_iIndexOfSelectedButton++;
                btn = (UIMenuButton) vItems.elementAt(m_iIndexOfSelectedButton);
            }
            // Reaching the last index counts as failure only if that last item is disabled too.
            if (m_iIndexOfSelectedButton == GetItemCount() - 1 && btn.m_bDisabled)
            {
                m_iIndexOfSelectedButton = iLastSelection;
                return;
            }
            SetSelection(m_iIndexOfSelectedButton);
            UpdateThumbSize();
        }
    }

    /**
     * Mirror of OnScrollDown, stepping back to the previous enabled item.
     */
    void OnScrollUp() {
        int iLastSelection = m_iIndexOfSelectedButton;
        if (m_iIndexOfSelectedButton > 0) {
            m_iIndexOfSelectedButton--;
            UIMenuButton btn = (UIMenuButton) vItems.elementAt(m_iIndexOfSelectedButton);
            while (btn.m_bDisabled && m_iIndexOfSelectedButton > 0)
            {
                m_iIndexOfSelectedButton--;
                btn = (UIMenuButton) vItems.elementAt(m_iIndexOfSelectedButton);
            }
            if (m_iIndexOfSelectedButton == 0 && btn.m_bDisabled)
            {
                m_iIndexOfSelectedButton = iLastSelection;
                return;
            }
            SetSelection(m_iIndexOfSelectedButton);

            UpdateThumbSize();
        }

    }

    /**
     * True while SetSelection issues its own OnUICommand, so OnListButton does not start
     * SetSelection again.
     */
    boolean m_bFakeCommand = false;

    /**
     * A button not in the list yields -1, which SetSelection treats as no selection.
     */
    void SetSelection(UIButton cBtn) {
        int nIndex = vItems.indexOf((Object) cBtn);
        SetSelection(nIndex);
    }

    /**
     * Indices past the end are logged and ignored; -1 is accepted.
     */
    void SetSelection(int nIndex) {
        if (nIndex >= vItems.size()) {
            GameObject.CrashLogErrorD("trying to select item no " + nIndex + " list contains only " + vItems.size() + " elements");
            return;
        }
        m_iIndexOfSelectedButton = nIndex;

        // Centres the window on the selection: index 6 with offset 4 gives nFirstVisible 2. For -1
        // the window is placed as if item 0 were selected.
        if (nIndex != -1) {
            nFirstVisible = nIndex - m_iVisibilityFromActive;
        }
        else {
            nFirstVisible = (nIndex + 1) - m_iVisibilityFromActive;
        }
        // Afterwards exactly one button is checked, or none when the index is -1.
        for (int i = 0; i < vItems.size(); i++) {
            if (nIndex != i) {
                if (((UIButton) vItems.elementAt(i)).GetCheck()) {
                    SetButtonCheck((UIButton) vItems.elementAt(i), false);
                }
            }
            else {
                SetButtonCheck((UIButton) vItems.elementAt(nIndex), true);
            }
        }

        // Cancels any pending UpdateList so that rapid selections produce a single layout. Smooth
        // mode schedules the layout with zero delay instead of running it inline.
        DisableCallMethod("UpdateList");
        if (m_bSmooth) CallMethodIn("UpdateList", 0.0f);
        else
            UpdateList();

        // Dispatches a command for the new item as if it had been clicked; m_bFakeCommand keeps
        // OnListButton from handling it again.
        if (nIndex != -1) {
            m_bFakeCommand = true;
            this.OnUICommand(GetItem(nIndex), 0);
            m_bFakeCommand = false;
        }
    }

    /**
     * Forces immediate layout for this one call, then turns smooth mode back on.
     */
    void SetSelectionNoSmooth(int nIndex) {
        m_bSmooth = false;
        SetSelection(nIndex);
        m_bSmooth = true;
    }

    /**
     * Only real clicks with the cursor inside the list change the selection.
     */
    void OnListButton(UIButton btnSender) {

        if (!m_bFakeCommand && IsCursorInUIWindow()) {
            SetSelection(GetIndexOf(btnSender));
        }
    }

    /**
     * Adds five blank items that alternate between two textures, naming each BTN_ followed by its
     * index.
     */
    void TestAddElems() {
        int n;
        UIMenuButton btn;
        for (int i = 0; i < 5; i++) {
            n = AddItem("", null);
            btn = (UIMenuButton) GetItem(n);
            btn.SetName("BTN_" + n);
            if (i % 2 == 0) {
                ((UIButtonWithBackground) btn).SetNormalTexture(Module.ms_TextureManager.GetTexture("MMS1"));
            }
            else {
                ((UIButtonWithBackground) btn).SetNormalTexture(Module.ms_TextureManager.GetTexture("MMS2"));
            }
        }
    }

    /**
     * Adds seven sample items with frame and normal textures.
     */
    void TestAddElemsChamp() {
        int n = AddItem("", null);
        UIButtonWithBackground btn = (UIButtonWithBackground) GetItem(n);

        UITexture cIcon = Module.ms_TextureManager.GetTexture("TrackFrameLeft");
        btn.SetFrameTex(cIcon.m_sFileName, cIcon.GetLogicRect());
        btn.SetNormalTexture(Module.ms_TextureManager.GetTexture("PolishEd"));

        n = AddItem("", null);
        btn = (UIButtonWithBackground) GetItem(n);
        cIcon = Module.ms_TextureManager.GetTexture("TrackFrameMiddle");
        btn.SetFrameTex(cIcon.m_sFileName, cIcon.GetLogicRect());
        btn.SetNormalTexture(Module.ms_TextureManager.GetTexture("PolishEd"));

        n = AddItem("", null);
        btn = (UIButtonWithBackground) GetItem(n);
        cIcon = Module.ms_TextureManager.GetTexture("TrackFrameMiddle");
        btn.SetFrameTex(cIcon.m_sFileName, cIcon.GetLogicRect());
        btn.SetNormalTexture(Module.ms_TextureManager.GetTexture("PolishEd"));

        n = AddItem("", null);
        btn = (UIButtonWithBackground) GetItem(n);
        cIcon = Module.ms_TextureManager.GetTexture("TrackFrameRight");
        btn.SetFrameTex(cIcon.m_sFileName, cIcon.GetLogicRect());
        btn.SetNormalTexture(Module.ms_TextureManager.GetTexture("PolishEd"));

        n = AddItem("", null);
        btn = (UIButtonWithBackground) GetItem(n);
        btn.SetNormalTexture(Module.ms_TextureManager.GetTexture("Special_Stage"));

        n = AddItem("", null);
        btn = (UIButtonWithBackground) GetItem(n);
        cIcon = Module.ms_TextureManager.GetTexture("TrackFrameLeft");
        btn.SetFrameTex(cIcon.m_sFileName, cIcon.GetLogicRect());
        btn.SetNormalTexture(Module.ms_TextureManager.GetTexture("Green_Mini"));

        n = AddItem("", null);
        btn = (UIButtonWithBackground) GetItem(n);
        cIcon = Module.ms_TextureManager.GetTexture("TrackFrameRight");
        btn.SetFrameTex(cIcon.m_sFileName, cIcon.GetLogicRect());
        btn.SetNormalTexture(Module.ms_TextureManager.GetTexture("Green_Mini"));

    }

    void TestUpdateSize() {
        // Window width is the member button width times the capacity.
        float fWidth = m_btnMember.GetSize().fX * m_nCapacity;
        SetSize(new Vector(fWidth, GetSize().fY, 0));
    }

    /**
     * Left and right each step once at once and play the check sound only if the selection moved.
     * The step then repeats every 0.3 s while the key is held. Starting one direction cancels the
     * other, and any other key cancels both.
     */
    void OnKeyPressed(int nKey, char nAsci) {
        if (m_bFocus) {

            int nSelected = GetSelection();
            switch (nKey) {
                case EKey._LEFT: // left arrow scan code
                    OnScrollUp();
                    UIButton cBtn = GetSelected();
                    if (cBtn != null && nSelected != GetSelection()) {
                        cBtn.m_bPlayCheckSound = true;
                        cBtn.OnCheckSound();
                    }
                    CallMethodEvery("OnScrollUp", 0.3f);
                    DisableCallMethod("OnScrollDown");
                    break;
                case EKey._RIGHT: // right arrow scan code
                    OnScrollDown();
                    cBtn = GetSelected();
                    if (cBtn != null && nSelected != GetSelection()) {
                        cBtn.m_bPlayCheckSound = true;
                        cBtn.OnCheckSound();
                    }
                    CallMethodEvery("OnScrollDown", 0.3f);
                    DisableCallMethod("OnScrollUp");
                    break;
                default:
                    DisableCallMethod("OnScrollUp");
                    DisableCallMethod("OnScrollDown");
                    break;
            }
        }
    }

    void OnKeyReleased(int nKey, char nAsci) {
        super.OnKeyReleased(nKey, nAsci);
        // Releasing any key stops the auto-repeat.
        DisableCallMethod("OnScrollUp");
        DisableCallMethod("OnScrollDown");
    }

    /**
     * Reports focus gain or loss to the rally menu, passing this list's name.
     */
    void UpdateFocus() {
        super.UpdateFocus();
        if (m_cRallyMenu != null) {

            if (m_bFocus) m_cRallyMenu.OnGotFocus(GetName());
            else
                m_cRallyMenu.OnLostFocus(GetName());
        }
    }


    RallyUserInterface m_cRallyMenu = null;

    int AddItem(UIButton btnItem) {
        // The flag makes the next UpdateList place the new layout immediately.
        m_bAddingItem = true;
        return super.AddItem(btnItem);
    }

    /**
     * -1 means nothing is selected; see ClearSelection.
     */
    int m_iIndexOfSelectedButton = 0;

    /**
     * Unchecks every button without a new layout, so nFirstVisible is unchanged.
     */
    void ClearSelection() {
        m_iIndexOfSelectedButton = -1;
        for (int i = 0; i < nItemCount; i++) {
            if (((UIButton) vItems.elementAt(i)).GetCheck()) {
                SetButtonCheck((UIButton) vItems.elementAt(i), false);
            }
        }
    }

    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags) {
        // A hidden list drops both the thumb capture and the mouse capture.
        if (!IsActuallyVisible()) {
            m_bThumbCaptured = false;
            ClearCaptureMouse();
            return;
        }


        // The thumb follows horizontal mouse movement since the last event and moves only while it
        // stays inside the track. The last mouse x is updated either way, and the selection is
        // then recomputed from the thumb position.
        if (m_bThumbCaptured) {
            Vector vPos = m_btnThumb.GetPos();
            vPos.fX += (fMouseX - m_vInitialPos.fX);
            if (vPos.fX >= fSliderPos && vPos.fX <= fSliderPos + fSliderSize) {
                m_btnThumb.SetRealPos(vPos);
            }
            m_vInitialPos.fX = fMouseX;
            OnChangeThumbPos();
        }
    }

    /**
     * Maps the thumb position to an index as the fraction of travel times (count-1), truncated.
     * For a track of 400 and a thumb of 100, travel is 300; a thumb 150 in gives 0.5, so 11 items
     * give index 5. The flag stops ChangeScrollBarPos from moving the thumb back.
     */
    void OnChangeThumbPos() {
        fSliderPos = m_ctrlScroll.GetPos().fX;
        fSliderSize = m_ctrlScroll.GetSize().fX - m_btnThumb.GetSize().fX;
        float fThumbPos = (m_btnThumb.GetPos().fX - fSliderPos) / fSliderSize;

        int nSelection = (int) (fThumbPos * (GetItemCount() - 1));
        m_bSettingSelectionByThumb = true;
        SetSelection(nSelection);
    }

    /**
     * Inverse of OnChangeThumbPos: places the thumb at selection/(count-1) of its travel. The call
     * is skipped once after a selection driven by the thumb.
     */
    void ChangeScrollBarPos() {
        if (m_bSettingSelectionByThumb) {
            m_bSettingSelectionByThumb = false;
            return;
        }
        fSliderPos = m_ctrlScroll.GetPos().fX;
        fSliderSize = m_ctrlScroll.GetSize().fX - m_btnThumb.GetSize().fX;
        float fThumbPos = (float) GetSelection() / ((float) GetItemCount() - 1);
        Vector vPos = m_btnThumb.GetPos();
        vPos.fX = fThumbPos * fSliderSize + fSliderPos;
        m_btnThumb.SetRealPos(vPos);
    }

    /**
     * When there are more items than the capacity, thumb width is proportional to capacity/count:
     * 9 of 36 on a 400 track gives 100, raised to a minimum fraction. When the items fit but
     * exceed half the capacity, empty window slots count as extra items. Otherwise the width is 0.
     */
    void UpdateThumbSize() {
        float fThumbSizeX = 0;

        if (nItemCount > m_nCapacity) {
            fThumbSizeX = (m_ctrlScroll.GetSize().fX) * ((float) m_nCapacity / (float) nItemCount);
            float fMinSize = m_fMinThumbRelSize * m_ctrlScroll.GetSize().fX;
            if (fThumbSizeX < fMinSize) {
                fThumbSizeX = fMinSize;
            }
        }
        else {
            int nHalfCapacity = m_nCapacity / 2;
            if (nItemCount > nHalfCapacity) {
                fThumbSizeX = (m_ctrlScroll.GetSize().fX) * ((float) m_nCapacity / (float) (nItemCount + (m_nCapacity - m_vVisibleItems.size())));
                float fMinSize = m_fMinThumbRelSize * m_ctrlScroll.GetSize().fX;
                if (fThumbSizeX < fMinSize) {
                    fThumbSizeX = fMinSize;
                }
            }
        }

        Vector vSize = m_btnThumb.GetSize();
        vSize.fX = fThumbSizeX;
        m_btnThumb.SetRealSize(vSize);
        // The thumb is hidden when it has no width or would fill the whole track.
        if (fThumbSizeX != 0 && fThumbSizeX != m_ctrlScroll.GetSize().fX) {
            m_btnThumb.Show();
        }
        else {
            m_btnThumb.Hide();
        }
    }

    void OnLBUp(float fMouseX, float fMouseY) {
        super.OnLBUp(fMouseX, fMouseY);
        // The thumb size is recomputed on the next scheduled call after the button is released.
        CallMethodIn("UpdateThumbSize", 0.0f);
    }

    void OnLBUpOut(float fMouseX, float fMouseY) {
        super.OnLBUpOut(fMouseX, fMouseY);
        // Same deferred thumb resize when the button is released outside the list.
        CallMethodIn("UpdateThumbSize", 0.0f);
    }

    /**
     * Swaps an item with its right neighbour only while that neighbour is inside the visible
     * window, then relays out and turns smooth mode back on.
     */
    void MoveItemDown(UIButtonWithBackground cBtn) {
        int nIndex = vItems.indexOf(cBtn);
        if (nIndex < vItems.size() - 1 && nIndex < m_nCapacity + nFirstVisible - 1) {
            vItems.removeElementAt(nIndex);
            vItems.insertElementAt(cBtn, nIndex + 1);
            UpdateList();
            m_bSmooth = true;
        }
    }

    /**
     * Swaps an item with its left neighbour only while that neighbour is at or after
     * nFirstVisible.
     */
    void MoveItemUp(UIButtonWithBackground cBtn) {
        int nIndex = vItems.indexOf(cBtn);

        if (nIndex > 0 && nIndex > nFirstVisible) {
            vItems.removeElementAt(nIndex);
            vItems.insertElementAt(cBtn, nIndex - 1);
            UpdateList();
            m_bSmooth = true;
        }
    }

    void OnLBDownScrollBar(float fMouseX, float fMouseY) {
        // The press position is recorded even when the rest of the handler returns early.
        m_vInitialPos.Set(fMouseX, fMouseY, 0);
        if (!m_bActive) return;

        if (!m_btnThumb.IsVisible()) return;

        if (!CanProcessMouse()) return;

        if (m_btnThumb.IsCursorInUIWindow()) {
            CaptureMouse();
            m_bThumbCaptured = true;
        }
        else {
            // Presses on the arrow buttons are left to those buttons.
            if (m_btnUp.IsCursorInUIWindow() || m_btnDown.IsCursorInUIWindow())
                return;

            Vector vPos = m_btnThumb.GetPos();
            if (nItemCount > 0) {
                // The thumb jumps toward the cursor by (capacity-1)/count of the track width,
                // clamped to the track. For example, capacity 9, 20 items and track 400 give
                // 8*400/20 = 160.
                float fDelta = ((m_nCapacity - 1) * m_ctrlScroll.GetSize().fX) / nItemCount;
                if (fMouseX > vPos.fX) {
                    float frsX = m_btnThumb.GetRealSize().fX;
                    vPos.fX += fDelta;
                    if (vPos.fX > fSliderPos + fSliderSize) {
                        vPos.fX = fSliderPos + m_ctrlScroll.GetSize().fX - m_btnThumb.GetRealSize().fX;
                    }
                }
                else {
                    vPos.fX -= fDelta;
                    if (vPos.fX < fSliderPos) {
                        vPos.fX = fSliderPos;
                    }
                }
                m_btnThumb.SetRealPos(vPos);

                OnChangeThumbPos();
            }
        }
    }

    /**
     * Walks up the supervisor chain to the nearest UserInterface. If that is a tooltip target, it
     * reports focus with 0 on gain and 1 on loss.
     */
    void SetFocus(boolean bFocus)
    {
        super.SetFocus(bFocus);
        UIControlObject cSupervisor = m_cSupervisor;
        while (!(cSupervisor instanceof UserInterface)) {
            cSupervisor = cSupervisor.m_cSupervisor;
        }
        if (cSupervisor instanceof IToolTipTarget) {
            if (bFocus)
                ((IToolTipTarget) cSupervisor).OnFocusFrom(this, 0);
            else
                ((IToolTipTarget) cSupervisor).OnFocusFrom(this, 1);
        }
    }

}
