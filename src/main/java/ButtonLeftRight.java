/**
 * Builds a numeric spinner from three child buttons: a disabled middle button that displays
 * iValue, plus left and right arrow buttons of type 64 that repeat while held. Arrow presses reach
 * OnButton, which dispatches on the sender ID, steps the value within the minimum and maximum, and
 * forwards a button event that names the value button. Presses from any other sender are passed to
 * the parent window. Init must run before ShowValue, because ShowValue needs the value button.
 */
public class ButtonLeftRight extends Button
{
  static final int ID_BTN_LEFT = 80;
  static final int ID_BTN_RIGHT = 81;
  int iValue = 0;
  int iMaxValue = 100;
  int iMinValue = 0;

  Button Button_Left = null;
  Button Button_Right = null;
  Button Button_Value = null;

  void Init(UIElement data, Module module)
  {
    // The outer button gets an empty element; its position and size are set below from the
    // children.
    super.Init(new UIElement(), module);

    ProcessMouse(true);
    ProcessKb(true);

    Button_Value = (Button)this.CreateObject("Button");
    AddChild(Button_Value);
    AddChildWnd(Button_Value, this.wndRoot);
    Button_Value.Init(data, module);
    Button_Value.Enable(false);

    this.SetRelativePos(data.vPos);
    SetScrollButton();
    Vector vBV_Size = new Vector(this.Button_Value.GetSize());
    Vector vBLR_Size = new Vector(this.Button_Left.GetSize());
    // The width is the value button plus two arrows, and the height is the arrow height. For
    // example, a 100-wide value button with 32-wide arrows gives 164, with the right arrow at x
    // 132.
    SetSize(new Vector(vBV_Size.fX + vBLR_Size.fX * 2.0F, vBLR_Size.fY, 0.0F));

    this.Button_Left.SetRelativePos(new Vector(0.0F, 0.0F, 0.0F));
    this.Button_Value.SetRelativePos(new Vector(vBLR_Size.fX, 0.0F, 0.0F));
    this.Button_Right.SetRelativePos(new Vector(vBLR_Size.fX + vBV_Size.fX, 0.0F, 0.0F));
    Button_Value.Enable(false);
    ShowValue();
  }

  void SetScrollButton()
  {
    this.Button_Left = ((Button)this.CreateObject("Button"));
    AddChild(this.Button_Left);
    AddChildWnd(this.Button_Left, this.wndRoot);

    this.Button_Left.Init(new UIElement(80, 0, new Vector(0.0F, 0.0F, 0.0F), new Vector(32.0F, 32.0F, 0.0F), "Data/Menu/guzik_lewo.png", "Data/Menu/guzik2_lewo.png", "Data/Menu/guzik_lewo.png", "Data/Menu/guzik2_lewo.png", 64, ""), this.module);

    this.Button_Right = ((Button)this.CreateObject("Button"));
    AddChild(this.Button_Right);
    AddChildWnd(this.Button_Right, this.wndRoot);

    this.Button_Right.Init(new UIElement(81, 0, new Vector(0.0F, 0.0F, 0.0F), new Vector(32.0F, 32.0F, 0.0F), "Data/Menu/guzik_prawo.png", "Data/Menu/guzik2_prawo.png", "Data/Menu/guzik_prawo.png", "Data/Menu/guzik2_prawo.png", 64, ""), this.module);
  }

  void OnButton(Button btnSender)
  {
    switch (btnSender.nID) {
    case 80:
      OnLeft();
      CallOnButton(this.Button_Value);
      break;
    case 81:
      OnRight();
      CallOnButton(this.Button_Value);
      break;
    default:
      if (this.wndParent != null)
        this.wndParent.CallOnButton(btnSender);
      break;
    }
  }

  /**
   * Stepping stops exactly at the bound; for example, with a minimum of 0, a press at 0 leaves the
   * value at 0.
   */
  void OnLeft()
  {
    if (this.iValue == this.iMinValue)
      return;
    this.iValue -= 1;
    ShowValue();
  }

  void OnRight()
  {
    if (this.iValue == this.iMaxValue)
      return;
    this.iValue += 1;
    ShowValue();
  }

  void ShowValue()
  {
    this.Button_Value.SetTextPosFlags(ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_MIDDLE);
    this.Button_Value.DisplayText(String.valueOf(this.iValue));
  }

  /**
   * Stores any value without checking the range; SetMaxValue and SetMinValue pull the value back
   * in when the range shrinks past it.
   */
  void SetValue(int nNewValue)
  {
    this.iValue = nNewValue;
    ShowValue();
  }

  int GetValue()
  {
    return this.iValue;
  }

  void SetMaxValue(int nNewMaxValue)
  {
    this.iMaxValue = nNewMaxValue;
    if (this.iValue > this.iMaxValue)
      SetValue(this.iMaxValue);
  }

  void SetMinValue(int nNewMinValue)
  {
    this.iMinValue = nNewMinValue;
    if (this.iValue < this.iMinValue)
      SetValue(this.iMinValue);
  }

  /**
   * Enabling the composite also enables the value button, which Init leaves disabled.
   */
  void Enable(boolean bEnable)
  {
    super.Enable(bEnable);

    if (this.Button_Left != null) {
      this.Button_Left.Enable(bEnable);
    }
    if (this.Button_Right != null) {
      this.Button_Right.Enable(bEnable);
    }
    if (this.Button_Value != null)
      this.Button_Value.Enable(bEnable);
  }
}
