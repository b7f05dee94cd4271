/*
 * A Swing text field that can carry its own label, place itself in a box sub-panel of a given
 * panel, and check its text as a bounded integer or float. SetIntegerOnly, SetFloatOnly and
 * SetRange choose the checks; CheckValid then parses the text into m_nValue or m_fValue, which
 * GetIValue and GetFValue return. Gaining focus selects all the text.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SwEdit extends JTextField {
    /**
     * Text treated as valid without parsing; the stored numbers then keep their old values.
     */
    static final String NO_DEFINED = "No defined";

    JLabel m_swLabel = null;
    boolean m_bIntegerOnly = false;
    boolean m_bFloatOnly = false;
    float m_fValue = 0;
    int m_nValue =0;
    
    /**
     * Integer bounds are inclusive and default to the full int range.
     */
    int m_nDownRange = Integer.MIN_VALUE;
    int m_nUpRange = Integer.MAX_VALUE;
	/**
	 * Float bounds default to about plus or minus 2.1e9, the int limits converted to float.
	 */
	float m_fDownRange = -Integer.MAX_VALUE;
	float m_fUpRange = Integer.MAX_VALUE;


    public SwEdit(){
        addFocusListener(new EditFocusListener());
    }

    public SwEdit(String sText){
        super(sText);
        addFocusListener(new EditFocusListener());
    }

    /**
     * The label is created but not placed; PutToPanel shows it next to the field.
     */
    public SwEdit(String sText, String sLabel){
        super(sText);
        if(sLabel != null){
            m_swLabel = new JLabel(sLabel);
        }
        addFocusListener(new EditFocusListener());
    }


    /**
     * A null panel skips placement; otherwise the field goes into a sub-panel from
     * SwWndUtil.MakeBoxPanel(0), which is appended to swPane.
     */
    public SwEdit(JPanel swPane){
        if(swPane != null){
            JPanel swSubPane = SwWndUtil.MakeBoxPanel(0);
            swSubPane.add(this);
            swPane.add(swSubPane);
        }
        addFocusListener(new EditFocusListener());
    }

  
    public SwEdit(String sLabel, JPanel swPane){
        if(sLabel != null){
            m_swLabel = new JLabel(sLabel);
        }
        if(swPane != null){
            JPanel swSubPane = SwWndUtil.MakeBoxPanel(0);
            if(m_swLabel != null) {
                swSubPane.add(m_swLabel);
            }
            swSubPane.add(this);
            swPane.add(swSubPane);
        }
        addFocusListener(new EditFocusListener());
    }

  
    /**
     * Same placement as the label and panel constructor, plus cList registered for input method
     * events.
     */
    public SwEdit(String sLabel, JPanel swPane, InputMethodListener cList){
        if(sLabel != null){
            m_swLabel = new JLabel(sLabel);
        }
        if(swPane != null){
            JPanel swSubPane = SwWndUtil.MakeBoxPanel(0);
            if(m_swLabel != null) {
                swSubPane.add(m_swLabel);
            }
            swSubPane.add(this);
            swPane.add(swSubPane);
        }
        addFocusListener(new EditFocusListener());
        
        addInputMethodListener(cList);
    }

    boolean	CheckValid(){
        return CheckValid(true);
    }

    /**
     * Both checks run when both flags are set, so "3.5" fails the integer parse and is reported as
     * a format error. bMessages false checks without dialogs. With neither flag set, any text is
     * valid.
     */
    boolean	CheckValid(boolean bMessages) throws NumberFormatException {
        try {
            if(getText().equals(NO_DEFINED) == true) {
                return true;
            }
            if(m_bIntegerOnly == true) {
                m_nValue = Integer.parseInt(getText());
                // The parsed value is stored even when out of range: 12 with range 0 to 10 is kept
                // in m_nValue and false is returned.
                if(m_nValue < m_nDownRange || m_nValue > m_nUpRange) {
                    if(bMessages)
                        JOptionPane.showMessageDialog(null, "Range of one edit area among the values is not correct (" + m_nValue + ")");
                    return false;
                }
            }
            if(m_bFloatOnly == true) {
                m_fValue = Float.parseFloat(getText());
                if(m_fValue < m_fDownRange || m_fValue > m_fUpRange) {
                    if(bMessages)
                        JOptionPane.showMessageDialog(null, "Range of one edit area among the values is not correct (" + m_fValue + ")");
                    return false;
                }
            }
            return true;
        }
        catch (NumberFormatException e) {
            if(bMessages)
                JOptionPane.showMessageDialog(null, "Number format is not correct(" + getText() + ")");
            return false;
        }
    }


    void PutToPanel(JPanel swPane) {
        JPanel swSubPane = SwWndUtil.MakeBoxPanel(0);
        if(m_swLabel != null) {
            swSubPane.add(m_swLabel);
        }
        swSubPane.add(this);
        swPane.add(swSubPane);
    }
	void SetFloatOnly(){
        m_bFloatOnly = true;
    }

	/**
	 * The overload follows the argument types: SetRange(0, 10) sets the integer bounds,
	 * SetRange(0f, 1.5f) the float bounds.
	 */
	void SetRange(int nDown, int nUp){
        m_nDownRange = nDown;
		m_nUpRange = nUp;
	}

	void SetRange(float fDown, float fUp){
        m_fDownRange = fDown;
		m_fUpRange = fUp;
	}

	void SetIntegerOnly(){
        m_bIntegerOnly = true;
    }

    float GetFValue() {
        return m_fValue;
    }
    int GetIValue() {
        return m_nValue;
    }

    /**
     * Selecting all text on focus lets typed input replace the old value.
     */
    class EditFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
            select(0, getDocument().getLength());
        }
        public void focusLost(FocusEvent e) {
        }
    }
}
