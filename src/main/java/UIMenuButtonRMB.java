/**
 * Adds right-mouse-button handling to a menu button through two nested states. Idle moves to
 * RMBDown on a right press when the button is active, enabled, visible and can process the mouse.
 * RMBDown sets or toggles the check state, may start a repeating PressButtonRMB call, and goes
 * back to Idle on release, mouse enter or mouse leave. Each push ends in ButtonPushedRMB, which
 * passes the sender and command 9 to Command unless the button is inactive, disabled or in edit
 * state. Idle's OnEnter stops the repeat that RMBDown started.
 */
public class UIMenuButtonRMB extends UIMenuButton {

    public class RMBDown extends State {
        float fLastOnRButtonTime;

        public void OnEnter() {
            LogLine(this + " Set RBDown State ");

            if (!CanProcessMouse()) { return; }

            // Checkable buttons toggle. Other buttons show as checked while held, and
            // PushButtonRMB clears that again.
            if (m_bCanCheck) {
                if (m_bChecked) {
                    m_bPlayCheckSound = true;
                    SetCheck(false);
                } else {
                    m_bPlayCheckSound = true;
                    SetCheck(true);
                }
            } else {
                m_bPlayCheckSound = true;
                SetCheck(true);
            }

            if (m_bCanCallPress) {
                CallMethodEvery("PressButtonRMB", m_fCallPressPeriod);
                m_bCallingPressButton = true;
            }

            // Listbox buttons fire on press rather than on release, so OnRBUp only returns them to
            // Idle.
            if (m_bListboxButton) {
                PushButtonRMB();
            }
        }

        void OnRBUp(float fMouseX, float fMouseY) {
            if (!m_bActive || !IsActuallyVisible()) { return; }
            if (!CanProcessMouse()) { return; }

            if (m_bListboxButton) {
                SetState("Idle");
            } else {
                PushButtonRMB();
                SetState("Idle");
            }
        }

        void PushButtonRMB() {
            ButtonPushedRMB(UIMenuButtonRMB.this);

            if (m_bChecked && !m_bCanCheck) {
                SetCheck(false);
            }

            // m_bFocus is cleared first so SetFocus(true) sees a change from unfocused even when
            // the button already had focus.
            if (m_bCanFocus) {
                m_bFocus = false;
                SetFocus(true);
            } else {
                OnTextureChange();
            }
        }

        void OnMouseEnter(float fMouseX, float fMouseY) {
            if (!m_bActive || !IsActuallyVisible()) { return; }

            if (!m_bFocus) {
                m_bPlayFocusSound = true;
                SetFocus(true);
            }
            SetState("Idle");
        }

        void OnMouseLeave(float fMouseX, float fMouseY) {
            if (!m_bActive) { return; }

            if (m_bListboxButton) {
                SetState("Idle");
            } else {
                // Leaving while the button is held undoes the check change made in OnEnter, so no
                // push happens.
                if (m_bChecked) {
                    SetCheck(false);
                } else if (m_bCanCheck) {
                    SetCheck(true);
                }

                if (m_bMouseLeaveDestroyFocus) {
                    SetFocus(false);
                } else {
                    m_bFocus = false;
                    SetFocus(true);
                }
                SetState("Idle");
            }
        }
    }

    void ButtonPushedRMB(UIButton btnSender) {
        if (!m_bActive || m_bDisabled) { return; }
        if (m_bEditState) { return; }
        // A null sender falls back to this button.
        if (btnSender == null) { btnSender = this; }
        Command(btnSender, 9);
    }

    /**
     * Runs every m_fCallPressPeriod seconds while the right button is held, when m_bCanCallPress
     * is set.
     */
    void PressButtonRMB() {
        ButtonPushedRMB(this);
    }

    public class Idle extends UIButton.Idle {
        public void OnEnter() {
            // Also stops the repeating PressButtonRMB started in RMBDown.
            if (m_bCallingPressButton) { DisableCallMethod("PressButtonRMB"); }
            super.OnEnter();
        }

        void OnRBDown(float fMouseX, float fMouseY) {
            LogLine(this + " OnRbDown:Idle");
            if (!m_bActive || m_bDisabled || !IsActuallyVisible()) { return; }
            if (!CanProcessMouse()) { return; }
            SetState("RMBDown");
        }
    }
}
