/**
 * Implements a clickable window with unchecked, checked, highlighted and disabled looks, driven by
 * mouse events through a small state machine. Init reads an element description and keeps from it
 * an ID, a behaviour type taken from the low byte of the flags and a starting state taken from the
 * high byte. It also loads up to four textures and enters Idle. The inner Idle, LMBDown, RMBDown
 * and Disabled states receive mouse events and switch among each other through SetState by name.
 * They change the shared nBtnState bits through SetCheck and SetHighlight, which also swap the
 * displayed texture. A left release goes through ButtonPushed, which tells single from double
 * clicks before firing the button callbacks.
 */
class Button
  extends Window
{
  Object cData = null;
  int nBtnType;
  /**
   * Bit set of the button: 0x100 unchecked, 0x200 checked, 0x400 left button held, 0x800 disabled
   * and 0x1000 highlighted; it starts unchecked.
   */
  int nBtnState = 0x100;
  /**
   * Texture handles, where 0 means none is loaded; every texture swap and every release checks for
   * that value.
   */
  int nUncheckedTex = 0;
  int nCheckedTex = 0;
  int nDisabledTex = 0;
  int nHighlightedTex = 0;

  /**
   * Source rectangles that pair with the handles above; Init may replace them with the element's
   * rectangles.
   */
  Rect rUncheckedTex = new Rect();
  Rect rCheckedTex = new Rect();
  Rect rDisabledTex = new Rect();
  Rect rHighlightedTex = new Rect();

  int nID;
  int nIDExtra;
  /**
   * Set while a type-64 button repeats PressButton, so that Idle knows there is a repeat to stop.
   */
  boolean bCallingPressButton = false;

  String sText = "";
  String sTextExtra = "";

  boolean bMouseInside = false;
  boolean bDoubleClick = false;
  float fClickTime = 0.0F;

  /**
   * Largest gap, in GetTime units, between two presses that still counts as a double click.
   */
  float fDblClckTime = 0.3F;

  void SetData(Object cRef) {
    cData = cRef;
  }

  Object GetData() {
    return cData;
  }

  /**
   * Only the unchecked and checked rectangles depend on a texture name being present; the
   * highlighted and disabled rectangles are copied from the element in every case.
   */
  void Init(UIElement data, Module module)
  {
    m_cElementData = data;
    SetModule(module);

    nID = data.nID;
    nIDExtra = data.nIDExtra;
    // The low byte of the flags picks the behaviour type, and a nonzero high byte replaces the
    // initial state. For example, flags 0x0202 give type 2 starting checked (0x200).
    nBtnType = data.nFlags & 0xFF;

    if ((data.nFlags & 0xFF00) != 0) {
      nBtnState = data.nFlags & 0xFF00;
    }

    if (data.sUncheckedTex.length() > 0) {
      nUncheckedTex = AddTexture(data.sUncheckedTex, true, true);
      rUncheckedTex = data.rUncheckedTex;
    }

    if (data.sCheckedTex.length() > 0) {
      nCheckedTex = AddTexture(data.sCheckedTex, true, true);
      rCheckedTex = data.rCheckedTex;
    }

    if (data.sHighlightedTex.length() > 0) {
      nHighlightedTex = AddTexture(data.sHighlightedTex, true, true);
    }

    rHighlightedTex = data.rHighlightedTex;

    if (data.sDisabledTex.length() > 0) {
      nDisabledTex = AddTexture(data.sDisabledTex, true, true);
    }
    rDisabledTex = data.rDisabledTex;

    // Only an exact unchecked state shows the unchecked texture; any other preset state, such as
    // 0x200, shows the checked one.
    if (nBtnState == 256) {
      if (nUncheckedTex != 0) {
        SetTexture(nUncheckedTex, rUncheckedTex);
      }
    } else if (nCheckedTex != 0) {
      SetTexture(nCheckedTex, rCheckedTex);
    }
    sText = data.sText;

    SetSize(data.vSize);
    SetRelativePos(data.vPos);

    ProcessMouse(true);

    Show();

    SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_MIDDLE);

    SetState("Idle");
  }

  /**
   * Disabled buttons ignore this call. Because 512 or 256 is assigned outright, the held and
   * highlighted bits are dropped too, and only the check bit remains afterwards.
   */
  void SetCheck(boolean bCheck) {
    if ((nBtnState & 0x800) == 2048) {
      return;
    }

    if (bCheck) {
      if (nCheckedTex != 0) {
        SetTexture(nCheckedTex, rCheckedTex);
      }
      nBtnState = 512;
    } else {
      if (nUncheckedTex != 0) {
        SetTexture(nUncheckedTex, rUncheckedTex);
      }
      nBtnState = 256;
    }
  }

  boolean GetCheck()
  {
    if ((nBtnState & 0x200) == 512) {
      return true;
    }

    return false;
  }

  void OnRBUp(float fMouseX, float fMouseY)
  {
  }

  /**
   * Setting the highlight stores the bit and shows the highlighted texture, while clearing it
   * restores the checked or unchecked texture through SetCheck. Disabled buttons and types 4 and 8
   * never highlight. The notification fires only on the change into highlight, and only when a
   * highlighted texture exists.
   */
  void SetHighlight(boolean bHighlight, boolean bNotify)
  {
    if ((nBtnState & 0x800) == 2048) {
      return;
    }

    if (nBtnType == 8 || nBtnType == 4)
    {
      return;
    }

    if (bHighlight) {
      if ((nBtnState & 0x1000) == 0) {
        nBtnState |= 4096;

        if (nHighlightedTex != 0) {
          SetTexture(nHighlightedTex, rHighlightedTex);

          if (bNotify)
            ButtonHighlighted(this);
        }
      }
    }
    else if ((nBtnState & 0x1000) == 4096)
    {
      nBtnState &= -4097;

      if ((nBtnState & 0x200) == 512)
        SetCheck(true);
      else
        SetCheck(false);
    }
  }

  void OnMouseEnter(float fMouseX, float fMouseY)
  {
    if (!CanProcessMouseMove()) {
      return;
    }
    bMouseInside = true;
    SetHighlight(true, true);
  }

  /**
   * If the left button is held (0x400), leaving also drops the held bit, and types 1 and 64 are
   * shown unchecked again.
   */
  void OnMouseLeave(float fMouseX, float fMouseY)
  {
    if (!CanProcessMouseMove()) {
      return;
    }
    bMouseInside = false;

    super.OnMouseLeave(fMouseX, fMouseY);

    if ((nBtnState & 0x800) == 2048) {
      return;
    }
    if ((nBtnState & 0x400) == 1024) {
      SetHighlight(false, true);
      nBtnState &= -1025;
      if ((nBtnType == 1) || (nBtnType == 64))
        SetCheck(false);
    }
    else {
      SetHighlight(false, true);
    }
  }

  void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
  {
    if (!CanProcessMouseMove()) {
      return;
    }
    super.OnMouseMove(fMouseX, fMouseY, iButtonsFlags);

    bMouseInside = true;

    SetHighlight(true, true);
  }

  /**
   * Example: a previous press at 5.0 and this one at 5.2 differ by 0.2, which is below 0.3, so the
   * double-click callback fires. The time then resets to 0, which makes a third press at 5.35 a
   * single click again. A null sender stands for this button.
   */
  void ButtonPushed(Button btnSender)
  {
    float fPrevTime = this.fClickTime;
    this.fClickTime = GetTime();

    if (btnSender == null) {
      btnSender = this;
    }
    if (this.fClickTime - fPrevTime < this.fDblClckTime) {
      this.bDoubleClick = true;
      CallOnButtonDoubleClick(btnSender);
      this.fClickTime = 0.0F;
    } else {
      CallOnButton(btnSender);
    }
  }

  void ButtonHighlighted(Button btnSender) {
    if (btnSender == null) {
      btnSender = this;
    }
    CallOnButtonHighlight(btnSender);
  }

  void ButtonPushedRB(Button btnSender) {
    if (btnSender == null) {
      btnSender = this;
    }
    CallOnButtonRB(btnSender);
  }

  /**
   * Enabling clears the disabled bit and redraws from the check bit. Disabling keeps the other
   * bits, shows the disabled texture if one exists and moves to the Disabled state, whose handlers
   * ignore mouse input.
   */
  void Enable(boolean bEnable) {
    if (bEnable) {
      nBtnState &= -2049;

      SetCheck((nBtnState & 0x200) == 512);

      SetState("Idle");
    } else {
      nBtnState |= 2048;
      if (nDisabledTex != 0) {
        SetTexture(nDisabledTex, rDisabledTex);
      }

      SetState("Disabled");
    }
  }

  /**
   * Right-button press state. A right release fires the right-button callback, while a second
   * right press or any enter or leave returns to Idle without firing it.
   */
  public class RMBDown extends State
  {
    public RMBDown() {
    }

    public void OnEnter() {
    }

    void OnRBUp(float fMouseX, float fMouseY) {
      Button.this.ButtonPushedRB(Button.this);
      Button.this.SetState("Idle");
    }

    void OnRBDown(float fMouseX, float fMouseY) {
      Button.this.SetState("Idle");
    }

    void OnMouseEnter(float fMouseX, float fMouseY) {
      Button.this.SetHighlight(true, true);

      Button.this.SetState("Idle");
    }

    void OnMouseLeave(float fMouseX, float fMouseY) {
      Button.this.OnMouseLeave(fMouseX, fMouseY);
      Button.this.SetHighlight(false, true);

      Button.this.SetState("Idle");
    }
  }

  public class Idle extends State {
    public Idle() {
    }

    /**
     * Stops the PressButton repeat that LMBDown started for type-64 buttons; the flag keeps
     * DisableCallMethod from being called when no repeat is running.
     */
    public void OnEnter() {
      if (Button.this.nBtnType == 64) {
        if (Button.this.bCallingPressButton) {
          Button.this.DisableCallMethod("PressButton");
        }
        Button.this.bCallingPressButton = false;
      }
    }

    /**
     * Types 1 and 64 show as checked while held. Bit 0x400 marks the hold, so that leaving the
     * button can undo it.
     */
    void OnLBDown(float fMouseX, float fMouseY) {
      if (!Button.this.CanProcessMouseBtns()) {
        return;
      }
      if ((Button.this.nBtnType == 1) || (Button.this.nBtnType == 64)) {
        Button.this.SetCheck(true);
      }
      Button.this.nBtnState |= 1024;

      Button.this.SetState("LMBDown");
    }

    void OnRBDown(float fMouseX, float fMouseY) {
      if (!Button.this.CanProcessMouseBtns()) {
        return;
      }

      Button.this.SetState("RMBDown");
    }
  }

  public class LMBDown
    extends State
  {
    float fLastOnButtonTime;
    float fPeriod = 0.1F;

    public LMBDown() {  }

    /**
     * Type-64 buttons call PressButton every 0.1 time units while held, so holding fires the
     * button callback repeatedly until Idle is entered.
     */
    public void OnEnter() {
      if (Button.this.nBtnType == 64) {
        Button.this.CallMethodEvery("PressButton", 0.1F);
        Button.this.bCallingPressButton = true;
      }
    }

    /**
     * Types 2 and 8 toggle the check on release, and all other types return to unchecked. The push
     * callback fires after the new check state is set, and the highlight is then restored without
     * a notification.
     */
    void OnLBUp(float fMouseX, float fMouseY)
    {
      if (!Button.this.CanProcessMouseBtns()) {
        return;
      }
      if ((Button.this.nBtnType != 2) && (Button.this.nBtnType != 8)) 
      {
        Button.this.SetCheck(false);
    }
      else { if ((Button.this.nBtnState & 0x200) == 512) {
          Button.this.SetCheck(false);
        }
        else
        {
          Button.this.SetCheck(true);
        }
      }
      Button.this.ButtonPushed(Button.this);

      Button.this.SetHighlight(true, false);

      Button.this.SetState("Idle");
    }

    void OnRBDown(float fMouseX, float fMouseY) {
      Button.this.SetState("Idle");
    }

    void OnMouseEnter(float fMouseX, float fMouseY) {
      if (!Button.this.CanProcessMouseMove()) {
        return;
      }

      Button.this.SetHighlight(true, true);

      Button.this.SetState("Idle");
    }

    /**
     * Leaving while the button is held cancels the press: no push callback fires, the button is
     * unchecked and the state returns to Idle.
     */
    void OnMouseLeave(float fMouseX, float fMouseY)
    {
      if (!Button.this.CanProcessMouseMove()) {
        return;
      }

      Button.this.OnMouseLeave(fMouseX, fMouseY);

      Button.this.SetHighlight(false, true);
      Button.this.SetCheck(false);

      Button.this.SetState("Idle");
    }
  }

  public class Disabled extends State {
    public Disabled() {
    }

    void OnLBDown(float fMouseX, float fMouseY) {
    }

    void OnRBDown(float fMouseX, float fMouseY)
    {
    }
    void OnMouseEnter(float fMouseX, float fMouseY) {
    }

    void OnMouseLeave(float fMouseX, float fMouseY) {
    }

    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
    {
    }
  }

  /**
   * Called repeatedly by the timer that LMBDown sets up. If ButtonPushed has flagged a double
   * click, this call only clears the flag; otherwise it fires the button callback.
   */
  void PressButton() {
    if (this.bDoubleClick)
    {
      this.bDoubleClick = false;
    }
    else
      CallOnButton(this);
  }

  String GetText()
  {
    return this.sText;
  }

  void SetText(String sNewText) {
    this.sText = sNewText;
  }

  /**
   * Handles are zeroed after release, so a second call releases nothing twice and later texture
   * swaps skip them.
   */
  public void ReleaseTextures() {
    super.ReleaseTextures();

    if (nUncheckedTex != 0) {
      ReleaseTexture(nUncheckedTex);
      nUncheckedTex = 0;
    }

    if (nCheckedTex != 0) {
      ReleaseTexture(nCheckedTex);
      nCheckedTex = 0;
    }

    if (nDisabledTex != 0) {
      ReleaseTexture(nDisabledTex);
      nDisabledTex = 0;
    }

    if (nHighlightedTex != 0) {
      ReleaseTexture(nHighlightedTex);
      nHighlightedTex = 0;
    }
  }

  /**
   * Writes the script header line from the button's ID and its current text.
   */
  public void DumpHeader(ScriptWriter cWriter) {
    cWriter.Write("Button(\"UIButton\", \"ID_" + String.valueOf(nID) + "\", \"" + this.sText + "\", \"Specific\")");
  }

  /**
   * Texture names come from the element data given to Init, not from the loaded handles.
   * CanCheck(1) is written when flag bit 0x2 is set, as it is for type 2.
   */
  public void DumpData(ScriptWriter cWriter)
  {
    super.DumpData(cWriter);
    cWriter.Write("Text(\"" + this.sText + "\")");
    cWriter.Write("Font(\"" + GetFont() + "\")");

    if (m_cElementData != null) {
      cWriter.Write("Texture(\"" + this.m_cElementData.sUncheckedTex + "\")");
      cWriter.Write("TextureChecked(\"" + this.m_cElementData.sCheckedTex + "\")");
      cWriter.Write("TextureHighlight(\"" + this.m_cElementData.sHighlightedTex + "\")");
      cWriter.Write("TextureDisabled(\"" + this.m_cElementData.sDisabledTex + "\")");
      if ((this.m_cElementData.nFlags & 0x2) == 2)
        cWriter.Write("CanCheck(1)");
    }
  }
}
