/**
 * Makes a button act as the draggable thumb of a ListBox scroll bar by replacing the base LMBDown
 * state. Pressing records where the cursor grabbed the thumb and the vertical range between the
 * list's arrow buttons. Moving the mouse while held clamps the cursor to that range, moves the
 * thumb and scrolls the list, and releasing asks the list to place the scroll bar. The parent
 * window must be a ListBox, and SetCursor must have been called before a press.
 */
public class ButtonScrollBar extends Button
{
  Cursor m_Cursor = null;

  void SetCursor(Cursor cursor)
  {
    this.m_Cursor = cursor;
  }

  public class LMBDown extends Button.LMBDown
  {
    public LMBDown() { super(); }

    Vector m_vRelativePos = null;
    float m_fCursorX;
    float m_fYMin;
    float m_fYMax;

    public void OnEnter() {
      // Offset of the grab point from the thumb's position; both limits are shifted by it so that
      // the thumb itself stays between the arrows.
      this.m_vRelativePos = ButtonScrollBar.this.m_Cursor.GetPointerPos();
      this.m_vRelativePos.Sub(ButtonScrollBar.this.GetPos());
      this.m_fCursorX = ButtonScrollBar.this.m_Cursor.GetPointerPos().fX;

      float fParentYPos = ButtonScrollBar.this.wndParent.GetPos().fY;
      float fParentHeight = ButtonScrollBar.this.wndParent.GetSize().fY;

      this.m_fYMin = (fParentYPos + ((ListBox)ButtonScrollBar.this.wndParent).btnUpArrow.GetSize().fY + this.m_vRelativePos.fY);

      this.m_fYMax = (fParentYPos + fParentHeight - ((ListBox)ButtonScrollBar.this.wndParent).btnDnArrow.GetSize().fY - ButtonScrollBar.this.GetSize().fY + this.m_vRelativePos.fY);
    }

    void OnLBUp(float fMouseX, float fMouseY)
    {
      if (!ButtonScrollBar.this.CanProcessMouseBtns()) return;

      ButtonScrollBar.this.SetCheck(false);

      ButtonScrollBar.this.ButtonPushed(ButtonScrollBar.this);

      ButtonScrollBar.this.SetHighlight(true, false);

      ListBox listbox = (ListBox)ButtonScrollBar.this.wndParent;
      listbox.ChangeScrollBarPos();

      ButtonScrollBar.this.SetState("Idle");
    }

    void OnMouseEnter(float fMouseX, float fMouseY) {
      ButtonScrollBar.this.SetHighlight(true, true);

      ButtonScrollBar.this.SetState("Idle");
    }

    void OnMouseLeave(float fMouseX, float fMouseY) {
      if (ButtonScrollBar.this.m_Cursor == null) return;

      // Example: with limits 120 and 320, a mouse y of 400 clamps to 320, giving a fraction of 1,
      // and a y of 220 gives 0.5.
      float fNewMouseY;
      if (fMouseY > this.m_fYMax)
        fNewMouseY = this.m_fYMax;
      else if (fMouseY < this.m_fYMin) {
        fNewMouseY = this.m_fYMin;
      }
      else
        fNewMouseY = fMouseY;

      ButtonScrollBar.this.m_Cursor.SetPos(new Vector(this.m_fCursorX, fNewMouseY, 0.0F));

      UpdateListView((fNewMouseY - this.m_fYMin) / (this.m_fYMax - this.m_fYMin));

      ButtonScrollBar.this.SetPos(new Vector(this.m_fCursorX - this.m_vRelativePos.fX, fNewMouseY - this.m_vRelativePos.fY, 0.0F));
    }

    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags) {
      // Moving and leaving both drag the thumb, so the drag continues when the mouse gets ahead of
      // the button.
      OnMouseLeave(fMouseX, fMouseY);
    }

    void UpdateListView(float fScrollbarPos)
    {
      ListBox listbox = (ListBox)ButtonScrollBar.this.wndParent;

      // Example: a fraction of 0.5 with 50 items and a capacity of 10 makes the first visible item
      // round(0.5 × 40) = 20.
      listbox.nFirstVisible = Math.round(fScrollbarPos * (listbox.nItemCount - listbox.nCapacity));

      listbox.UpdateList();
    }
  }
}
