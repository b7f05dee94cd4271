/**
 * A scrolling list control built on Button. It holds Button items in a vector and shows nCapacity
 * consecutive items starting at nFirstVisible; the other items are hidden and stop taking mouse
 * input. Init builds the up arrow, down arrow and thumb through CreateScrollBar before calling
 * SetSize, because SetSize reads the up arrow's size to place all three along the right edge and
 * to derive the client area and row height. Each change to the items or the scroll offset ends in
 * UpdateList, which lays out the visible rows and moves the thumb. The selection is the checked
 * state of the item buttons.
 */
public class ListBox extends Button {
    int nBkgTex = 0;
    java.util.Vector vItems = new java.util.Vector();
    /**
     * Index of the top shown row; the scroll methods keep it between 0 and nItemCount - nCapacity.
     */
    int nFirstVisible = 0;
    /**
     * Number of rows shown at once; it stays 0 until SetCapacity is called, and with 0 UpdateList
     * lays out no rows.
     */
    int nCapacity = 0;
    Vector vElemSize = new Vector();
    Vector vClientSize = new Vector();
    Button btnUpArrow = null;
    Button btnDnArrow = null;
    Button btnScrollBar = null;
    /**
     * Kept equal to vItems.size() after every add, insert and remove, and used as the bound of
     * most loops.
     */
    int nItemCount = 0;
    boolean bAutoShowScroll = false;
    /**
     * Position of the first row; Init sets it to (0, 3, 0), and each later row sits one row height
     * lower.
     */
    Vector vItemsFirstPos = new Vector();
    /**
     * Records the last ShowScroll choice; ChangeScrollBarPos shows the thumb only while this is
     * true.
     */
    boolean bScrollVisible = false;

    void SetAutoShowScroll(boolean bAuto) {
        bAutoShowScroll = bAuto;
    }

    int GetItemCount() {
        return nItemCount;
    }

    void SetCapacity(int nNewCapacity) {
        nCapacity = nNewCapacity;

        // Rows split the client height evenly, e.g. a client height of 300 and a capacity of 10
        // give rows 30 high at full client width.
        vElemSize.fY = vClientSize.fY / nNewCapacity;
        vElemSize.fX = vClientSize.fX;

        // Items already in the list are resized so they match the new row height.
        for (int i = 0; i < nItemCount; i++)
        {
            ((Window)(vItems.elementAt(i))).SetSize(vElemSize);
        }
    }
    void Init(UIElement data, Module module) // no Create call on data
    {
        vItemsFirstPos = new Vector(0, 3, 0);

        SetModule(module);

        nID = data.nID;
        // The low byte of the flags gives the button type; the next byte replaces the button state
        // only when it is nonzero.
        nBtnType = (data.nFlags & 0xFF);
        if ((data.nFlags & 0xFF00) != 0) {
            nBtnState = (data.nFlags & 0xFF00);
        }

        if (data.sUncheckedTex.length() > 0) {
            nUncheckedTex = AddTexture(data.sUncheckedTex, true, true);
            SetTexture(nUncheckedTex, data.rUncheckedTex);
        }

        ProcessMouse(true);
        SetRelativePos(data.vPos);
        // Must come before SetSize, which reads btnUpArrow's size and would fail on a null arrow.
        CreateScrollBar();
        SetSize(data.vSize);
        UpdateList();
        Show();
    }

    void CreateScrollBar() {
        btnUpArrow = (Button) CreateObject("Button");
        btnUpArrow.Init(EUI.ScrollUpArrow, module);
        AddChild(btnUpArrow);
        // Each scroll button is registered both as a child and as a child window of wndRoot, the
        // same way items are.
        AddChildWnd(btnUpArrow, wndRoot);

        // down arrow
        btnDnArrow = (Button) CreateObject("Button");
        btnDnArrow.Init(EUI.ScrollDnArrow, module);
        AddChild(btnDnArrow);
        AddChildWnd(btnDnArrow, wndRoot);

        // scroll bar
        btnScrollBar = (Button) CreateObject("Button");
        btnScrollBar.Init(new UIElement(
            0,
            0,
            new Vector(0, 0, 0),
            new Vector(32, 32, 0),
            "Data/Menu/checkbox.png",
            "Data/Menu/checkbox.png",
            "Data/Menu/checkbox.png",
            "Data/Menu/checkbox.png",
            64,
            ""), module);
        AddChild(btnScrollBar);
        AddChildWnd(btnScrollBar, wndRoot);
    }

    void OnRBUp(float fMouseX, float fMouseY) {
    }

    void OnRBDown(float fMouseX, float fMouseY) {
    }

    /**
     * Returns the item's index, or -1 for null. The index comes from indexOf, so a button already
     * in the list reports its earlier position.
     */
    int AddItem(Button btnItem){
        if (btnItem == null){
            return -1;
        }

        vItems.addElement(btnItem);
        AddChildWnd(btnItem, wndRoot);
        AddChild(btnItem);
        btnItem.SetSize(vElemSize);
        nItemCount = vItems.size();
        UpdateList();

        return vItems.indexOf(btnItem);
    }

    int InsertItem(Button btnItem, int nIndex){
        // Only negative indexes are rejected here; an index above the vector size makes
        // insertElementAt throw.
        if (btnItem == null || nIndex < 0) {
            return -1;
        }
        vItems.insertElementAt(btnItem, nIndex);
        
        AddChildWnd(btnItem, wndRoot);
        AddChild(btnItem);
        btnItem.SetSize(vElemSize);
        nItemCount = vItems.size();
        UpdateList();
        
        return vItems.indexOf(btnItem);
    }

    void RemoveItem(int nIndex){
        if (nIndex < 0 || nIndex >= nItemCount) {
            return;
        }
        Window wnd = (Window) vItems.elementAt(nIndex);
        wnd.Hide();
        RemoveSprite(wnd);
        RemoveChildWnd(wnd);
        wnd.Destroy();
        vItems.removeElementAt(nIndex);
        wnd.CallOnFrameEnd("delete");
        // Worked case: with 10 items, capacity 4 and nFirstVisible 3, removing item 3 moves
        // nFirstVisible to 2, so the row above slides into view.
        int nLastFirstVisible = nItemCount - nCapacity;
        if ((nIndex == nFirstVisible) || (nFirstVisible > nLastFirstVisible)) {
            if (nFirstVisible > 0) {
                nFirstVisible--;
            }
        }
        nItemCount = vItems.size();
        UpdateList();
    }

    /**
     * Clears every check mark first, so at most one item ends up checked; passing -1 just clears
     * the selection.
     */
    void SetSelection(int nIndex){
        String sClassName = "";
        for (int i = 0; i < nItemCount; i++) {
            ((Button) vItems.elementAt(i)).SetCheck(false);
        }
        if (nIndex > -1 && nIndex < nItemCount) {
            ((Button) vItems.elementAt(nIndex)).SetCheck(true);
        }
    }

    /**
     * Returns the index of the first checked item, or -1 when none is checked.
     */
    int GetSelection()
    {
        boolean bCheck = false;
        for (int i = 0; i < nItemCount; i++) {
            bCheck = ((Button) vItems.elementAt(i)).GetCheck();
            if (bCheck) {
                return i;
            }
        }
        return -1;
    }

    int FindItem(Button btnToFind){
        return vItems.indexOf(btnToFind);
    }

    void OnButton(Button btnSender){
        // Type 8 marks list items. A click on one selects it and, when there is a parent, is
        // forwarded and returns early. Without a parent, the switch below still runs on the item's
        // ID, so an item with ID 1 or 2 also scrolls.
        if (btnSender.nBtnType == 8) {
            int nIndex = FindItem(btnSender);
            SetSelection(nIndex);

            if (wndParent != null) {
                wndParent.CallOnButton(btnSender);
                return;
            }
        }

        // scrolling of the list
        switch( btnSender.nID ){
        case 1: OnScrollUp();
            break;
        case 2: OnScrollDown();
            break;
        }
    }

    void OnScrollDown() {
        // E.g. 10 items with capacity 4 give a last start of 6, so the view can scroll down until
        // it shows rows 6 to 9.
        int nLastFirstVisible = nItemCount - nCapacity;

        if (nFirstVisible < nLastFirstVisible) {
            nFirstVisible++;
            UpdateList();
        }
    }

    void OnScrollUp() {
        if (nFirstVisible > 0) {
            nFirstVisible--;
            UpdateList();
        }
    }

    /**
     * The arrows are pinned to the top-right and bottom-right corners and the thumb starts just
     * below the up arrow. The client width is the new width minus the arrow column.
     */
    public void SetSize(Vector v) {
        super.SetSize(v);

        Vector arrowSize = btnUpArrow.GetSize();
        GetPos();
        Vector size = GetSize();

        btnUpArrow.SetRelativePos(new Vector(size.fX - arrowSize.fX, 0, 0));
        btnDnArrow.SetRelativePos(new Vector(size.fX - arrowSize.fX, size.fY - arrowSize.fY, 0));
        
        if (btnScrollBar != null)
        {
            btnScrollBar.SetRelativePos(new Vector(size.fX - arrowSize.fX, arrowSize.fY, 0));
        }

        vClientSize.fX = v.fX - arrowSize.fX;
        vClientSize.fY = v.fY;

        // Reapplying the current capacity recomputes the row size from the new client size.
        SetCapacity(nCapacity);
    }

    /**
     * Resizes only the base button, without moving the arrows or recomputing rows.
     */
    void _SetSize(Vector v) {
        super.SetSize(v);
    }

    void UpdateList() {

        int i;
        // Rows above and below the window are hidden and lose mouse input, so they cannot receive
        // clicks.
        for (i = 0; i < nFirstVisible; i++) {
            Window wndTmp = (Window) (vItems.elementAt(i));
            wndTmp.Hide();
            wndTmp.ProcessMouse(false);
        }
        for (i = nFirstVisible + nCapacity; i < nItemCount; i++) {
            Window wndTmp = (Window) (vItems.elementAt(i));
            wndTmp.Hide();
            wndTmp.ProcessMouse(false);
        }
        if (bAutoShowScroll) {
            if (nItemCount <= nCapacity) {
                ShowScroll(false);
            } else {
                ShowScroll(true);
            }
        }

        ChangeScrollBarPos();

        Vector pos = new Vector(vItemsFirstPos);

        if (nItemCount == 0) {
            return;
        }
        int j = 0;
        for (i = nFirstVisible; i < nFirstVisible + nCapacity; i++, j++) {
            // Stops early when the window runs past the last item, e.g. only rows 8 and 9 of 10
            // are laid out when the view starts at 8 with capacity 4.
            if (i == nItemCount) {
                break;
            }
            Window wndTmp = (Window) (vItems.elementAt(i));
            wndTmp.SetRelativePos(pos);
            pos.fY += vElemSize.fY;
            
            // Rows follow the list's own visibility, so a hidden list keeps its rows hidden.
            if( IsVisible() )
                wndTmp.Show();
            else
                wndTmp.Hide();
            
            wndTmp.ProcessMouse(true);
            wndTmp.MoveTop();
        }
    }

    void ChangeScrollBarPos() {
        if (btnScrollBar != null) {
            if (nCapacity < nItemCount) {
                Vector size = GetSize();
                Vector arrowSize = btnUpArrow.GetSize();
                Vector vScrollSize = btnScrollBar.GetSize();

                // The track length is the height minus both arrows and the thumb, split across the
                // scroll steps. E.g. height 200, arrows 20 high and a thumb 32 high leave 128; 10
                // items at capacity 4 give 6 steps, so nFirstVisible 3 puts the thumb at y = 20 +
                // 64 = 84.
                btnScrollBar.SetRelativePos(new Vector(
                        size.fX - arrowSize.fX,
                        arrowSize.fY + nFirstVisible * ((size.fY - ((2 * arrowSize.fY) + vScrollSize.fY)) / ((float) (nItemCount - nCapacity))),
                        0));
                if (bScrollVisible) {
                    btnScrollBar.Show();

                }
            } else {
                btnScrollBar.Hide();
            }
        }
    }

    /**
     * Scrolls as little as needed. An item above the view becomes the top row; one below becomes
     * the top row unless that passes the last start. E.g. 10 items, capacity 4, nPos 8 gives
     * nFirstVisible 6.
     */
    void EnsureVisible(int nPos) {
        if (nPos < 0 || nPos >= nItemCount) {
            return;
        }
        int nLastFirstVisible = nItemCount - nCapacity;

        if (nPos < nFirstVisible) {
            nFirstVisible = nPos;
            UpdateList();
        }
        if (nPos >= nFirstVisible + nCapacity) {
            if (nPos > nLastFirstVisible) {
                nFirstVisible = nLastFirstVisible;
            } else {
                nFirstVisible = nPos;
            }
            UpdateList();
        }
    }

    /**
     * Shows or hides both arrows and the thumb together and switches their mouse input to match.
     */
    void ShowScroll(boolean bShow) {
        if (bShow) {
            bScrollVisible = true;

            if (btnUpArrow != null) {
                btnUpArrow.ProcessMouse(true);
                btnUpArrow.Show();
            }
            if (btnDnArrow != null) {
                btnDnArrow.ProcessMouse(true);
                btnDnArrow.Show();
            }
            if (btnScrollBar != null) {
                btnScrollBar.Show();
                btnScrollBar.ProcessMouse(true);
            }
        } else {
            bScrollVisible = false;

            if (btnUpArrow != null) {
                btnUpArrow.ProcessMouse(false);
                btnUpArrow.Hide();
            }
            if (btnDnArrow != null) {
                btnDnArrow.ProcessMouse(false);
                btnDnArrow.Hide();
            }
            if (btnScrollBar != null) {
                btnScrollBar.Hide();
                btnScrollBar.ProcessMouse(false);
            }
        }
    }

    /**
     * Each RemoveItem(0) call lowers nItemCount, which ends the loop.
     */
    void Clear() {
        while (nItemCount > 0) {
            RemoveItem(0);
        }
    }

    Button GetItem(int nIndex) {
        if (nIndex < 0 || nIndex >= vItems.size()) {
            return null;
        }
        return (Button) vItems.elementAt(nIndex);
    }

    /**
     * Matches items by nID; the overload below matches by reference.
     */
    boolean IsInList(int nBtnId) {
        for (int index = 0; index < vItems.size(); index++) {
            if (nBtnId == ((Button) vItems.elementAt(index)).nID) {
                return true;
            }
        }
        return false;
    }

    boolean IsInList(Button btn_find) {
        for (int index = 0; index < vItems.size(); index++) {
            if (btn_find == (Button) vItems.elementAt(index)) {
                return true;
            }
        }

        return false;
    }

    /**
     * E.g. nID 7 produces an ID string of "ID_7".
     */
    public void DumpHeader(ScriptWriter cWriter) {
        cWriter.Write("ControlObject(\"UIListBox\", " +
                "\"ID_" + String.valueOf(nID) + "\", \"Specific\")");
    }

    public void DumpData(ScriptWriter cWriter) {
        super.DumpData(cWriter);
    }

    /**
     * Writes a new line, the header, then the base button data inside an indented brace block.
     */
    public void Dump(ScriptWriter cWriter) {
        cWriter.NewLine();
        DumpHeader(cWriter);
        cWriter.Write("{");
        cWriter.IncIndent();
        DumpData(cWriter);
        cWriter.DecIndent();
        cWriter.Write("}");
    }
}
