/**
 * Builds a tree of UI sprites in which each window keeps its parent, its root and an ordered child
 * list. Dumping, relayout, alpha, root changes and destruction recurse from a window down through
 * its children. Size and position can be given as fractions of the parent or the screen, and are
 * recomputed later from the stored fractions. One static modal window gates mouse handling for
 * every window whose root differs from it. Button events bubble up parent by parent through native
 * calls, and a delayed tooltip is scheduled on mouse move and shown on the module's cursor.
 */
class Window extends Sprite
{
    /**
     * Menu attached by SetContextMenu; non-null means one is attached, and DestroyMenu tears it
     * down and resets this to null.
     */
    ContextMenu wndContextMenu = null;
    /**
     * Static, so shared by every window: the one window currently modal, or null;
     * CanProcessMouseBtns and CanProcessMouseMove compare it with each window's wndRoot.
     */
    static Window wndCurrentModal = null;
    Window wndParent = null;
    /**
     * Top of the subtree this window belongs to; OnCreate sets it to itself, AddChildWnd and
     * SetRoot push it down to descendants, and SetModal re-roots a subtree at the modal window.
     */
    Window wndRoot = null;
    Module module = null;
    java.util.Vector vChildWindows = new java.util.Vector();
    /**
     * Remember the input state last requested through the ProcessMouse, ProcessKb and ProcessJoy
     * overrides, so Show can restore it after Hide switched input off.
     */
    boolean bProcessingMouse = false;
    boolean bProcessingKb = false;
    boolean bProcessingJoy = false;
    /**
     * Writes the header, then a braced block holding this window's data followed by each child's
     * own Dump, so nested children appear in child-list order one indent level deeper.
     */
    public void Dump(ScriptWriter cWriter)
    {
        cWriter.NewLine();

        DumpHeader(cWriter);
        cWriter.Write("{");
        cWriter.IncIndent();

        DumpData(cWriter);

        // childs
        for (int i = 0; i < vChildWindows.size(); i++)
        {
            ((Window)vChildWindows.elementAt(i)).Dump(cWriter);
        }

        cWriter.DecIndent();
        cWriter.Write("}");
    }

    UIElement m_cElementData = null;

    public void DumpHeader(ScriptWriter cWriter)
    {
        cWriter.Write("Window(\"UIWindow\", \"ID_\", \"Specific\")");
    }

    public void DumpData(ScriptWriter cWriter)
    {
        // size
        Vector vSize = GetSize();
        // Size and position are written as fractions of the screen, e.g. a width of 320 on a
        // 640-wide screen is written as 0.5.
        cWriter.Write("LogicSize(" +
                    ( vSize.fX / GameObject.GetScreenWidth() ) + "," +
                    ( vSize.fY / GameObject.GetScreenHeight() ) + ")");

        Vector vPos = GetPos();
        cWriter.Write("LogicPos(" +
                    (vPos.fX / GameObject.GetScreenWidth()) + "," +
                    (vPos.fY / GameObject.GetScreenHeight()) + ")");

        // These three flags are written as 1 for every window, whatever its current input state.
        cWriter.Write("Mouse(1)");
        cWriter.Write("Keyboard(1)");
        cWriter.Write("CanFocus(1)");
    }


    String sToolTipText = null;
    /**
     * Delay handed to CallMethodIn when OnMouseMove schedules DisplayToolTip.
     */
    float fToolTipTime = 0.5f;
    boolean bToolTipEnabled = false;
    /**
     * True while this window's text is shown on the cursor; most clearing paths blank the cursor
     * tooltip only when it is set.
     */
    boolean bToolTipVisible = false;
    float fMouseMoveTime = 0.0f;

    // logical size and position are fractions of the parent size (or of the screen)
    void SetSizeAndPos(float lw, float lh, float lx, float ly, boolean bpos)
    {
        m_lxpos = lx; m_lypos = ly;
        m_lwidth = lw; m_lheight = lh;
        m_blpos = bpos;
        Vector v;
        int w, h, width, height, px, py;
        if (wndParent == null)
        {
          width = GameObject.GetScreenWidth();
          height = GameObject.GetScreenHeight();
        } else
        {
          v = wndParent.GetSize();
          width = (int)v.fX; height = (int)v.fY;
        }
        // When the reference size is zero or negative, e.g. a parent not yet sized, nothing is
        // applied, but the stored logical values let a later refresh apply them.
        if ((width > 0) && (height > 0))
        {
          w = (int)(lw * width); h = (int)(lh * height);
          if (bpos)
          {
            px = (int)(lx * width) - w/2; py = (int)(ly * height) - h/2;
          } else
          {
            px = (int)(lx * width); py = (int)(ly * height);
          }
          // Top-level windows are placed in absolute terms, children relative to their parent.
          if (wndParent == null)
          {
            SetPos(new Vector(px, py, 0));
          } else
          {
            SetRelativePos(new Vector(px, py, 0));
          }
          SetSize(new Vector(w, h, 0));
        }
    }

    /**
     * Recomputes this window before its children, so each child reads its parent's already updated
     * size when it converts its own fractions.
     */
    void RefreshSetSizeAndPos()
    {
        SetSizeAndPos(m_lwidth, m_lheight, m_lxpos, m_lypos, m_blpos);

        Window wnd = null;
        int cnt = vChildWindows.size();
        for (int i = 0; i < cnt; i++)
        {
          wnd = (Window)vChildWindows.elementAt(i);
          if (wnd != null)
            wnd.RefreshSetSizeAndPos();
        }
    }

    /**
     * Position plus half the size on each axis.
     */
    Vector GetCenterPos()
    {
        Vector p = GetPos();
        Vector s = GetSize();
        return new Vector(p.fX + (s.fX / 2), p.fY + (s.fY / 2), p.fZ + (s.fZ / 2));
    }

    /**
     * Returns the hit point as a fraction of the window, e.g. pos (100,50), size (200,100) and hit
     * (150,100) give (0.25,0.5); points outside fall outside 0..1, and a zero size gives 0 on that
     * axis instead of dividing by zero.
     */
    Vector GetLogicalPos(Vector hitpoint)
    {
        Vector p = GetPos();
        Vector s = GetSize();
        float x, y;
        x = hitpoint.fX - p.fX;
        if (s.fX != 0) x /= s.fX; else x = 0;
        y = hitpoint.fY - p.fY;
        if (s.fY != 0) y /= s.fY; else y = 0;
        return new Vector(x, y, 0);
    }

    /**
     * Left and top edges count as inside, right and bottom edges do not; a null position or size
     * gives false.
     */
    boolean HitTest(Vector hitpoint)
    {
        Vector p = GetPos();
        Vector s = GetSize();
        boolean result = false;

        if ((p != null) && (s != null))
        {
          if ((hitpoint.fX >= p.fX) && (hitpoint.fX < (p.fX + s.fX))
              &&
              (hitpoint.fY >= p.fY) && (hitpoint.fY < (p.fY + s.fY))
             )
          {
            result = true;
          }
        }
        return result;
    }

    void SetAlphaForAll(float _alpha)
    {
        Window wnd = null;
        int cnt;

        SetAlpha(_alpha);

        cnt = vChildWindows.size();
        for (int i = 0; i < cnt; i++)
        {
          wnd = (Window)vChildWindows.elementAt(i);
          if (wnd != null)
            wnd.SetAlphaForAll(_alpha);
        }
    }




    /**
     * The root stays this window until AddChildWnd attaches it under another root.
     */
    void OnCreate()
    {
        SetFont(Fonts.GetDefaultFont());
        wndRoot = this;
    }

    /**
     * Detaches the window from any previous parent first, so it sits in one child list; re-adding
     * an existing child moves it to the end, which changes dump and relayout order.
     */
    void AddChildWnd(Window wndNew, Window wndRt)
    {
        if (wndNew.wndParent != null)
            wndNew.wndParent.RemoveChildWnd(wndNew);

          vChildWindows.addElement(wndNew);

        // The new root is applied to the child's whole subtree before the parent link is set.
        wndNew.SetRoot(wndRt);
        wndNew.wndParent = this;
    }

    void SetRoot(Window wndRt)
    {
        wndRoot = wndRt;
        int nChildCount = vChildWindows.size();
        Window child = null;

        for (int i = 0; i < nChildCount; i++)
        {
            child = (Window)vChildWindows.elementAt(i);
            if (child != null)
                child.SetRoot(wndRt);
        }
    }

    /**
     * Drops only the first matching entry and does nothing if absent; the child's wndParent and
     * wndRoot are left unchanged.
     */
    void RemoveChildWnd(Window wnd)
    {
        vChildWindows.removeElement(wnd);
    }

    void SetModule(Module windowMod)
    {
        module = windowMod;
    }

    public native void CallOnButton(Button btnSender);
    public native void CallOnButtonDoubleClick(Button btnSender);
    public native void CallOnButtonRB(Button btnSender);
    public native void CallOnButtonHighlight(Button btnSender);

    /**
     * Each button handler ignores a null sender and forwards the event to the parent through the
     * native call; a window without a parent drops it.
     */
    void OnButtonHighlight(Button btnSender)
    {
        if (btnSender == null)
            return;

        if (wndParent != null)
           wndParent.CallOnButtonHighlight(btnSender);
    }

    void OnButtonRB(Button btnSender)
    {
        if (btnSender == null)
            return;

           if (wndParent != null)
            wndParent.CallOnButtonRB(btnSender);
    }

    void OnButton(Button btnSender)
    {
        if (btnSender == null)
            return;

           if (wndParent != null)
            wndParent.CallOnButton(btnSender);
    }

    void OnButtonDoubleClick(Button btnSender)
    {
        if (btnSender == null)
            return;

           if (wndParent != null)
            wndParent.CallOnButtonDoubleClick(btnSender);
    }


    /**
     * Any existing menu is destroyed first, so if module is still unset the call only logs and
     * returns with no menu attached. Otherwise the menu joins this window's tree under the same
     * root, becomes the modal window, and is raised, with the cursor raised after it.
     */
    void SetContextMenu(ContextMenu menu)
    {
        if (wndContextMenu != null)
            DestroyMenu();

        if (module == null)
        {
            GameObject.LogLine("Musisz ustawic modul, zanim zawolasz SetContextMenu dla " + this);
            return;
        }

        wndContextMenu = menu;
        if (menu != null)
        {
            AddChildWnd(menu, wndRoot);
            menu.SetModal();
            menu.MoveTop();
            Cursor cursor = module.GetCursor();
            if (cursor != null)
                 cursor.MoveTop();;
        }
    }

    /**
     * Tears down the menu's subtree, detaches it, removes it from the module and deletes it. It
     * then clears the global modal window whichever window held it; module must be set, as
     * SetContextMenu requires.
     */
    void DestroyMenu()
    {
        if (wndContextMenu == null)
            return;
        wndContextMenu.Destroy();
        RemoveChildWnd(wndContextMenu);
        module.RemoveSprite(wndContextMenu);
        wndContextMenu.delete();

        wndContextMenu = null;
        ClearModal();
    }

    /**
     * Default hook: does nothing on right-button release.
     */
    void OnRBUp(float fMouseX, float fMouseY)
    {
    }

    /**
     * Default hook: returns no menu.
     */
    ContextMenu CreateContextMenu(float fMouseX, float fMouseY)
    {
        return null;
    }


    /**
     * Allowed when nothing is modal or when this window's root is the modal window, i.e. it is
     * inside the subtree that SetModal re-rooted; the same rule holds for mouse moves below.
     */
    boolean CanProcessMouseBtns()
    {
        if (wndCurrentModal == null)
            return true;

        if (wndCurrentModal == wndRoot)
            return true;

        return false;
    }

    boolean CanProcessMouseMove()
    {
        if (wndCurrentModal == null)
            return true;

        if (wndCurrentModal == wndRoot)
            return true;

        return false;
    }

    /**
     * Cancels any pending tooltip and blanks the cursor tooltip, re-roots this subtree at itself
     * so its descendants pass the modal checks, records itself globally, and returns the previous
     * modal window, which may be null.
     */
    Window SetModal()
    {
        Cursor cursor = null;
        DisableCallMethod("DisplayToolTip");
        if (module != null)
            cursor = module.GetCursor();
        if (cursor != null)
        {
            cursor.DisplayToolTip("");
            bToolTipVisible = false;
        }

        Window wndPrev = wndCurrentModal;
        SetRoot(this);
        wndCurrentModal = this;
        return wndPrev;
    }

    void ClearModal()
    {
        DisableCallMethod("DisplayToolTip");
        Cursor cursor = null;
        if (module != null)
            cursor = module.GetCursor();
        if (cursor != null)
        {
            cursor.DisplayToolTip("");
            bToolTipVisible = false;
        }
        // Clears the global modal window without restoring the previous one or the roots set by
        // SetModal.
        wndCurrentModal = null;
    }

    void OnKeyReleased(int nKey, char nAsci)
    {
    }

    /**
     * Returns false whenever a modal window blocks this one; both edges count as inside, and the
     * mouse position's fZ is compared against the vertical bounds.
     */
    boolean IsCursorInWindow()
    {
        if (!CanProcessMouseMove())
            return false;

        Vector vPos = GetPos();
        Vector vSize = GetSize();
        Vector vMousePos = GetMousePos();

        if ((vMousePos.fX >= vPos.fX) && (vMousePos.fX <= (vPos.fX + vSize.fX)) &&
            (vMousePos.fZ >= vPos.fY) && (vMousePos.fZ <= (vPos.fY + vSize.fY)))
        {
            return true;
        }
        return false;
    }

    /**
     * Input is switched off through super, so the remembered flags keep their values for Show.
     */
    public void Hide()
    {
        DisableCallMethod("DisplayToolTip");
        Cursor cursor = null;
        if (module != null)
            cursor = module.GetCursor();
        if ((cursor != null) && (bToolTipVisible))
        {
            cursor.DisplayToolTip("");
            bToolTipVisible = false;
        }
        super.ProcessMouse(false);
        super.ProcessKb(false);
        super.ProcessJoy(false);
        super.Hide();
    }

    /**
     * Restores the input state recorded by the overrides below, then shows the window.
     */
    public void Show()
    {
      super.ProcessMouse(bProcessingMouse);
      super.ProcessKb(bProcessingKb);
      super.ProcessJoy(bProcessingJoy);
      super.Show();
    }

    /**
     * Each override records the requested state; calls through super, as in Hide and Show, leave
     * the record untouched.
     */
    public void ProcessMouse(boolean bProcess)
    {
      super.ProcessMouse(bProcess);
      bProcessingMouse = bProcess;
    }

    public void ProcessKb(boolean bProcess)
    {
      super.ProcessKb(bProcess);
      bProcessingKb = bProcess;
    }

    public void ProcessJoy(boolean bProcess)
    {
      super.ProcessJoy(bProcess);
      bProcessingJoy = bProcess;
    }

    /**
     * A null or empty text disables the tooltip; if a tooltip is already shown, it is refreshed
     * with the new text or removed.
     */
    void SetToolTip(String sText)
    {
        if (sText == null)
            bToolTipEnabled = false;
        else
            bToolTipEnabled = sText.length() > 0;
        sToolTipText = sText;
        if (bToolTipVisible)
        {
            if (bToolTipEnabled)
                DisplayToolTip();
            else
                DeleteToolTip();
        }
    }

    /**
     * Each move hides a shown tooltip and restarts the timer, cancelling the pending call first so
     * only one is queued; the tooltip therefore appears only once the mouse stops moving for
     * fToolTipTime.
     */
    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
    {
        if (bToolTipEnabled)
        {
            Cursor cursor = null;
            if (module != null)
                cursor = module.GetCursor();
            if ((cursor != null) && (bToolTipVisible))
            {
              cursor.DisplayToolTip("");
              bToolTipVisible = false;
            }
            DisableCallMethod("DisplayToolTip");
            CallMethodIn("DisplayToolTip", fToolTipTime);
        }
    }

    /**
     * Leaving cancels the pending call and blanks the tooltip if this window was showing it.
     */
    void OnMouseLeave(float fMouseX, float fMouseY)
    {
        if (bToolTipEnabled)
        {
            DisableCallMethod("DisplayToolTip");
            Cursor cursor = null;
            if (module != null)
                cursor = module.GetCursor();
            if ((cursor != null) && (bToolTipVisible))
            {
                cursor.DisplayToolTip("");
                bToolTipVisible = false;
            }
        }
    }

    /**
     * Runs when the scheduled call fires; shows the text only if a cursor exists, the text is
     * non-empty and the window is visible, and otherwise marks it hidden. Without a cursor, the
     * flag is left as it was.
     */
    void DisplayToolTip()
    {
        Cursor cursor = null;
        if (module != null)
            cursor = module.GetCursor();

        if (cursor != null)
        {
            if (sToolTipText != null)
                if (sToolTipText.length() > 0)
                {
                    if (IsVisible())
                    {
                      cursor.DisplayToolTip(sToolTipText);
                      bToolTipVisible = true;
                    } else
                    {
                      bToolTipVisible = false;
                    }
                } else
                  bToolTipVisible = false;
              else
                bToolTipVisible = false;
        }
    }


    void DeleteToolTip()
    {
        DisableCallMethod("DisplayToolTip");
        Cursor cursor = null;
        if (module != null)
            cursor = module.GetCursor();
        if ((cursor != null) && (bToolTipVisible))
        {
            cursor.DisplayToolTip("");
            bToolTipVisible = false;
        }
    }


    /**
     * Releases textures, then destroys and deletes children from the front, removing each before
     * recursing so the loop ends on an empty list. Finally it clears the tooltip and removes
     * itself from its own module or, if none is set, from GetModule(). Detaching from the parent
     * is left to the caller, as DestroyMenu does.
     */
    void Destroy()
    {
        ReleaseTextures();
        Window wnd = null;
        while (vChildWindows.size() > 0)
        {
            wnd = (Window)vChildWindows.elementAt(0);
            vChildWindows.removeElementAt(0);
            wnd.Destroy();
            wnd.delete();
            wnd = null;
        }
        DeleteToolTip();
        if (module != null)
            module.RemoveSprite(this);
        else
            GetModule().RemoveSprite(this);
    }

    /**
     * Any move cancels a pending tooltip and blanks a shown one; SetSizeAndPos reaches this for
     * top-level windows.
     */
    public void SetPos(Vector vPos)
    {
        super.SetPos(vPos);
        DisableCallMethod("DisplayToolTip");
        Cursor cursor = null;
        if (module != null)
            cursor = module.GetCursor();
        if ((cursor != null) && (bToolTipVisible))
        {
            cursor.DisplayToolTip("");
            bToolTipVisible = false;
        }
    }

    /**
     * Default hook is empty; Destroy calls it before tearing down children.
     */
    public void ReleaseTextures()
    {
    }

    public void RestoreTextures()
    {
    }

    /**
     * Logical fractions stored by SetSizeAndPos; defaults mean full size at the origin.
     */
    float m_lxpos = 0.0f, m_lypos = 0.0f, m_lwidth = 1.0f, m_lheight = 1.0f;
    boolean m_blpos = false;
}
