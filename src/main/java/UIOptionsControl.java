/**
 * A menu button with a label child element, an optional tooltip and an optional second label line.
 * OnInit must run before SetLabel because it fetches the ID_LABEL element. SetLabel centres
 * single-line text in m_cLabel; with more lines it puts the first line there and the rest into a
 * second label created on demand. SetFocus walks up the supervisor chain to the UserInterface and,
 * if that is an IToolTipTarget, reports a focus gain as 0 and a loss as 1. The tooltip dummy is
 * created on the first non-null SetToolTip and is visible only while the control is disabled.
 */
public class UIOptionsControl extends UIMenuButton implements IToolTipSource {

    static final String ID_LABEL = "ID_LABEL";

    UIToolTipDummy m_cToolTipDummy = null;

    UIStatic m_cLabel = null;
    UIStatic m_cLabel2 = null;

    private String m_sToolTip = null;

    protected String m_sLabel = null;

    public String GetToolTip() {
        return m_sToolTip;
    }

    public void SetToolTip(String sTip) {
        m_sToolTip = sTip;
        // The dummy is created and given its tip only once; later calls change only m_sToolTip,
        // which GetToolTip returns.
        if (m_sToolTip != null && m_cToolTipDummy == null) {
            m_cToolTipDummy = (UIToolTipDummy) CreateObject("UIToolTipDummy");
            AddElement(m_cToolTipDummy);
            m_cToolTipDummy.SetLogicPos(new Vector());
            m_cToolTipDummy.SetLogicSize(new Vector(1, 1, 0));
            m_cToolTipDummy.Hide();
            m_cToolTipDummy.SetToolTip(m_sToolTip);
        }
    }

    public void CreateLabel2() {
        m_cLabel2 = (UIStatic) m_cLabel.CreateAndAddChildElement(m_cLabel.m_sClassName, "ID_LABEL_2");
        // The second label takes the first label's settings, then gets its own parent alignment,
        // sizing and position, and stays hidden until SetLabel shows it.
        m_cLabel.Copy(m_cLabel2, m_cLabel);
        m_cLabel2.m_nParentAlignX = 0;
        m_cLabel2.m_nParentAlignY = 2;
        m_cLabel2.m_bParentSizingX = true;
        m_cLabel2.m_bParentSizingY = true;
        m_cLabel2.m_bParentPositioning = true;
        m_cLabel2.SetLogicSize(new Vector(1, 1, 0));
        m_cLabel2.SetLogicPos(new Vector());
        m_cLabel2.OnSizeAndPos();
        m_cLabel2.Hide();
    }

    public void OnInit() {
        super.OnInit();

        m_cLabel = (UIStatic) GetElem(ID_LABEL);
    }

    float _fShiftTop = -2.0f;
    float _fShiftBottom = 3.0f;

    void SetLabel(String sLabel) {
        m_sLabel = sLabel;
        m_cLabel.SetText(sLabel);

        // A null or empty label still clears the text but leaves the layout and any second label
        // as they were.
        if (sLabel == null || sLabel.length() <= 0) { return; }

        m_cLabel.SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_TOP | ESpriteText.MULTILINE);
        String[] aText = m_cLabel.GetTextLines(sLabel);
        // GetTextLines measures with the multiline top-aligned flags set just above.
        if (aText.length == 1) {
            m_cLabel.SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_MIDDLE | ESpriteText.MULTILINE);
            m_cLabel.SetFontCharactersShiftV(0.0f);
            if (m_cLabel2 != null) {
                m_cLabel2.Hide();
            }
        } else if (aText.length > 1) {
            if (aText.length > 2) {
                // Lines after the second are appended to it with no separator; for example, lines
                // "a", "b", "c" give m_cLabel "a" and m_cLabel2 "bc".
                for (int i = 2; i < aText.length; i++) {
                    aText[1] += aText[i];
                }
            }
            m_cLabel.SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_TOP);
            // The vertical shift scales with screen height relative to 600: at 1200 pixels, -2
            // becomes -4.
            m_cLabel.SetFontCharactersShiftV(_fShiftTop * (GameObject.GetScreenHeight() / 600.0f));
            m_cLabel.SetText(aText[0]);
            if (m_cLabel2 == null) {
                CreateLabel2();
            }
            m_cLabel2.Show();
            m_cLabel2.SetTextPosFlags(ESpriteText.HORIZ_LEFT | ESpriteText.VERT_BOTTOM);
            m_cLabel2.SetText(aText[1]);
        }
    }

    void SetFocus(boolean bFocus) {
        super.SetFocus(bFocus);

        UIControlObject cSupervisor = m_cSupervisor;
        while(true) {
            if (cSupervisor instanceof UserInterface) {
                break;
            }
            cSupervisor = cSupervisor.m_cSupervisor;
        }
        if (cSupervisor instanceof IToolTipTarget) {
            if (bFocus) {
                ((IToolTipTarget) cSupervisor).OnFocusFrom(this, 0);
            } else {
                ((IToolTipTarget) cSupervisor).OnFocusFrom(this, 1);
            }
        }
    }

    void SetDisabled(boolean bDisabled) {
        super.SetDisabled(bDisabled);
        if (m_cToolTipDummy != null) {
            m_cToolTipDummy.SetVisible(bDisabled);
        }
    }
}
