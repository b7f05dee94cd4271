/**
 * Shows an analog input axis setting as a bar. A sign marker follows live joystick input, and a
 * dead-zone bar and a saturation bar each have a draggable button. SetInputSetting binds an
 * InputSettingAnalog, or hides the marker and buttons when given null. OnInit fetches the child
 * elements and registers for joystick axis events. A drag starts in OnLBDownFromButton, which
 * picks a mode and captures the mouse. OnMouseMove then moves the button within limits,
 * UpdateValues turns button positions back into dead zone and saturation, and UpdateElements
 * resizes the bars. Releasing the button resets the mode to -1.
 */
public class UIOptionsControlAnalog extends UIOptionsControl {

    protected static final int _MODE_SETTING_DEADZONE = 0;
    protected static final int _MODE_SETTING_SATURATION = 1;

    /**
     * -1 means no drag in progress; otherwise it holds one of the two mode constants above.
     */
    int m_nMode = -1;

    int m_nAxis = 0;

    UIControlObject m_cSign = null;
    UIControlObject m_cDeadZone = null;
    UIControlObject m_cSaturation = null;

    UIButton m_cBtnDeadZone = null;
    UIButton m_cBtnSaturation = null;

    InputSettingAnalog m_cInputSetting = null;

    /**
     * With no setting bound, the bars use 0.04 for the dead zone and 1.0 for saturation.
     */
    float GetDeadZone() {
        if (m_cInputSetting != null) {
            return m_cInputSetting.m_fDeadZone;
        }
        return 0.04f;
    }

    float GetSaturation() {
        if (m_cInputSetting != null) {
            return m_cInputSetting.m_fSaturation;
        }
        return 1.0f;
    }

    /**
     * Replaces the base SetLabel: the text is set as is, with no multiline split or second label.
     */
    void SetLabel(String sLabel) {
        m_sLabel = sLabel;
        m_cLabel.SetText(sLabel);
    }

    void SetInputSetting(InputSettingAnalog cInput) {
        m_cInputSetting = cInput;
        if (cInput != null) {
            m_cLabel.SetText("&InputSettingJoy& " + cInput.m_iDevice + ", &InputSettingAxis& " + cInput.m_iAxis);
            m_cSign.Show();
            m_cBtnDeadZone.Show();
            m_cBtnSaturation.Show();
        } else {
            m_cLabel.SetText("&InputSettingUndef&");
            m_cSign.Hide();
            m_cBtnDeadZone.Hide();
            m_cBtnSaturation.Hide();
        }
    }

    void SetDefault() {
        if (m_cInputSetting != null) {
            m_cInputSetting.m_fDeadZone = m_cInputSetting.m_fDefaultDeadzone;
            m_cInputSetting.m_fSaturation = m_cInputSetting.m_fDefaultSaturation;
            // true makes UpdateElements rebuild the button positions from the restored bar sizes.
            UpdateElements(true);
        }
    }

    public void OnInit() {
        super.OnInit();
        m_cSign = (UIControlObject) GetElem("ID_SIGN");
        m_cDeadZone = (UIControlObject) GetElem("ID_DEAD_ZONE");
        m_cSaturation = (UIControlObject) GetElem("ID_SATURATION");
        m_cBtnDeadZone = (UIButton) GetElem("ID_DEAD_ZONE_BTN");
        m_cBtnSaturation = (UIButton) GetElem("ID_SATURATION_BTN");
        m_cSign.SetColor(1, 1, 1);
        m_cBtnDeadZone.SetColor(1, 0, 0);
        m_cDeadZone.SetColor(1, 0, 0);
        m_cBtnSaturation.SetColor(0, 1, 0);
        m_cSaturation.SetColor(0, 1, 0);
        RegisterJoyAxisRequest();
        m_cSign.m_vLogicPos.fX = 0.5f;
        m_cSign.OnSizeAndPos();
    }

    /**
     * With bUpdateButtons true, the buttons are placed from the bar geometry. With false, each
     * button's position is read before its bar is re-laid out and then set again, so the button
     * stays where it was dragged.
     */
    public void UpdateElements(boolean bUpdateButtons) {
        Vector vPos = new Vector();

        m_cDeadZone.m_vLogicSize.fX = GetDeadZone();
        if(!bUpdateButtons) vPos.Set(m_cBtnDeadZone.GetPos());
        m_cDeadZone.OnSizeAndPos();
        // The dead-zone button is centred on the dead-zone bar's left edge and sits one button
        // height above the bar. The saturation button below is centred on its bar's right edge and
        // sits just under it.
        if(bUpdateButtons) vPos.Set(m_cDeadZone.GetPos().fX - m_cBtnDeadZone.GetSize().fX/2	,m_cDeadZone.GetPos().fY - m_cBtnDeadZone.GetSize().fY , 0);
        m_cBtnDeadZone.SetRealPos(vPos);

        m_cSaturation.m_vLogicSize.fX = GetSaturation();
        if(!bUpdateButtons) vPos.Set(m_cBtnSaturation.GetPos());
        m_cSaturation.OnSizeAndPos();
        if(bUpdateButtons) vPos.Set(m_cSaturation.GetPos().fX + m_cSaturation.GetSize().fX - m_cBtnSaturation.GetSize().fX/2,m_cSaturation.GetPos().fY + m_cSaturation.GetSize().fY , 0);
        m_cBtnSaturation.SetRealPos(vPos);
    }

    public void UpdateValues() {
        if (m_cInputSetting == null) { return; }
        // The dead-zone button's centre is measured from the control's left edge; centre at the
        // left edge gives 1 and at the midpoint gives 0. For example, with x 100 and width 200, a
        // centre at 192 gives 1 - 92/100 = 0.08.
        float _fBtnDeadZoneRelPos = (m_cBtnDeadZone.GetPos().fX + m_cBtnDeadZone.GetSize().fX/2) - GetPos().fX;
        m_cInputSetting.m_fDeadZone = 1 - _fBtnDeadZoneRelPos/(GetSize().fX/2);
        // The saturation button's centre is measured from the control's midpoint; with x 100 and
        // width 200, a centre at 290 gives 90/100 = 0.9.
        float _fBtnSaturationRelPos = (m_cBtnSaturation.GetPos().fX + m_cBtnSaturation.GetSize().fX/2) - (GetSize().fX/2) - GetPos().fX;
        m_cInputSetting.m_fSaturation = _fBtnSaturationRelPos/(GetSize().fX/2);

        UpdateElements(false);
    }

    public void OnInputJoyAxis(int nJoy, int nAxis, float fDelta) {
        if (m_cInputSetting == null) { return; }
        if (nAxis != m_cInputSetting.m_iAxis || nJoy != m_cInputSetting.m_iDevice) { return; }
        // For a setting whose sign is _ZERO, input in -1..1 is remapped to 0..1 when the neutral
        // position is _MINUS, or to 1..0 when it is _PLUS; for example, -1 becomes 0 or 1.
        if (m_cInputSetting.m_iAxisSign == EAnalog._ZERO) {
            if (m_cInputSetting.m_iNeutralPos == EAnalog._MINUS) {
                fDelta = (fDelta + 1) / 2;
            } else if (m_cInputSetting.m_iNeutralPos == EAnalog._PLUS) {
                fDelta = 1 - (fDelta + 1) / 2;
            }
        }
        // Maps -1..1 onto a logical x of 0..1 with 0.5 in the middle; for example, 0.2 gives 0.6.
        m_cSign.m_vLogicPos.fX = 0.5f*fDelta + 0.5f;
        m_cSign.OnSizeAndPos();
    }

    Vector m_vInitialPos = new Vector();

    void OnLBDownFromButton(UIButton cBtn, float fMouseX, float fMouseY) {
        if (!m_bActive) { return; }
        if (!CanProcessMouse()) { return; }
        if (m_cInputSetting == null) { return; }

        if (cBtn == m_cBtnDeadZone) {
            m_nMode = _MODE_SETTING_DEADZONE;
        } else if (cBtn == m_cBtnSaturation) {
            m_nMode = _MODE_SETTING_SATURATION;
        }
        // Only the x part is used: OnMouseMove moves the button by the change since the last x.
        m_vInitialPos.Set(fMouseX, fMouseY, 0);
        // Capture lets moves outside the control arrive through OnMouseMoveOut during the drag.
        CaptureMouse();
    }

    void OnLBUp(float fMouseX, float fMouseY) {
            ClearCaptureMouse();
            m_nMode = -1;
    }

    void OnLBUpOut(float fMouseX, float fMouseY) {
        ClearCaptureMouse();
        m_nMode = -1;
    }

    void OnMouseMoveOut(float fMouseX, float fMouseY, int iButtonsFlags) {
        OnMouseMove(fMouseX, fMouseY, iButtonsFlags);
    }

    void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags) {
        // Hiding the control mid-drag cancels the drag.
        if (!IsActuallyVisible()) {
            m_nMode = -1;
            ClearCaptureMouse();
            return;
        }

        if (m_nMode == _MODE_SETTING_DEADZONE) {
            Vector vPos = m_cBtnDeadZone.GetPos();
            vPos.fX += fMouseX - m_vInitialPos.fX;
            // A move that would leave the range is dropped, not clamped. The last x is still
            // updated, so that distance is lost.
            if (vPos.fX >= GetCurMinDeadZonePos() && vPos.fX <= GetMaxDeadZonePos()) { m_cBtnDeadZone.SetRealPos(vPos); }
            m_vInitialPos.fX = fMouseX;
            UpdateValues();
        }
        if (m_nMode == _MODE_SETTING_SATURATION) {
            Vector vPos = m_cBtnSaturation.GetPos();
            vPos.fX += fMouseX - m_vInitialPos.fX;
            if (vPos.fX >= GetCurMinSaturationPos() && vPos.fX <= GetMaxSaturationPos()) { m_cBtnSaturation.SetRealPos(vPos); }
            m_vInitialPos.fX = fMouseX;
            UpdateValues();
        }
    }

    /**
     * Lower limit for the dead-zone button's x: the saturation bar's x minus half the button
     * width.
     */
    float GetCurMinDeadZonePos() {
        return m_cSaturation.GetPos().fX - (m_cBtnDeadZone.GetSize().fX / 2);
    }

    /**
     * Lower limit for the saturation button's x: its centre sits at the dead-zone bar's right end.
     */
    float GetCurMinSaturationPos() {
        return m_cDeadZone.GetPos().fX + m_cDeadZone.GetSize().fX - (m_cBtnSaturation.GetSize().fX / 2);
    }

    /**
     * Centre at the control's midpoint, which UpdateValues maps to a dead zone of 0.
     */
    float GetMaxDeadZonePos() {
        return GetPos().fX + (GetSize().fX / 2) - (m_cBtnDeadZone.GetSize().fX / 2);
    }

    /**
     * Centre at the control's left edge, which UpdateValues maps to a dead zone of 1.
     */
    float GetMinDeadZonePos() {
        return GetPos().fX - (m_cBtnDeadZone.GetSize().fX / 2);
    }

    /**
     * Centre at the control's midpoint, which UpdateValues maps to a saturation of 0.
     */
    float GetMinSaturationPos() {
        return GetPos().fX + (GetSize().fX / 2) - (m_cBtnSaturation.GetSize().fX / 2);
    }

    /**
     * Centre at the control's right edge, which UpdateValues maps to a saturation of 1.
     */
    float GetMaxSaturationPos() {
        return GetPos().fX + GetSize().fX - (m_cBtnSaturation.GetSize().fX / 2);
    }
}
