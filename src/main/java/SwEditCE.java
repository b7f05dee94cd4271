/*
 * A Swing text field with an optional label that can place itself in a box sub-panel and validate
 * its text as a bounded integer or float, showing a message dialog for each failure. CheckValid
 * parses into m_nValue or m_fValue for GetIValue and GetFValue. Gaining focus selects all the
 * text.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SwEditCE extends JTextField {
    /**
     * Text accepted without parsing or updating the stored values.
     */
    static final String NO_DEFINED = "No defined";

    JLabel m_swLabel = null;
    boolean m_bIntegerOnly = false;
    boolean m_bFloatOnly = false;
    float m_fValue = 0;
    int m_nValue =0;
    
    int m_nDownRange = Integer.MIN_VALUE;
    int m_nUpRange = Integer.MAX_VALUE;
	/**
	 * Default float bounds come from the int limits, about plus or minus 2.1e9.
	 */
	float m_fDownRange = -Integer.MAX_VALUE;
	float m_fUpRange = Integer.MAX_VALUE;


	public SwEditCE(){
        addFocusListener(new EditFocusListener());
    }

    public SwEditCE(String sText){
        super(sText);
        addFocusListener(new EditFocusListener());
    }

    /**
     * Only creates the label; PutToPanel places it.
     */
    public SwEditCE(String sText, String sLabel){
        super(sText);
        if(sLabel != null){
            m_swLabel = new JLabel(sLabel);
        }
        addFocusListener(new EditFocusListener());
    }


    /**
     * A null panel skips placement; otherwise the field is wrapped in a sub-panel from
     * SwWndUtilCE.MakeBoxPanel(0) and added to swPane.
     */
    public SwEditCE(JPanel swPane){
        if(swPane != null){
            JPanel swSubPane = SwWndUtilCE.MakeBoxPanel(0);
            swSubPane.add(this);
            swPane.add(swSubPane);
        }
        addFocusListener(new EditFocusListener());
    }

  
    public SwEditCE(String sLabel, JPanel swPane){
        if(sLabel != null){
            m_swLabel = new JLabel(sLabel);
        }
        if(swPane != null){
            JPanel swSubPane = SwWndUtilCE.MakeBoxPanel(0);
            if(m_swLabel != null) {
                swSubPane.add(m_swLabel);
            }
            swSubPane.add(this);
            swPane.add(swSubPane);
        }
        addFocusListener(new EditFocusListener());
    }

    /**
     * Every failure shows a dialog before returning false. With both flags set the integer parse
     * runs first, so "2.5" fails as a number format error. With neither set, any text passes.
     */
    boolean	CheckValid() throws NumberFormatException {
        try {
            if(getText().equals(NO_DEFINED) == true) {
                return true;
            }
            if(m_bIntegerOnly == true) {
                m_nValue = Integer.parseInt(getText());
                // Bounds are inclusive; an out-of-range value such as -1 for range 0 to 10 is
                // still stored in m_nValue.
                if(m_nValue < m_nDownRange || m_nValue > m_nUpRange) {
                    JOptionPane.showMessageDialog(null, "Range of one edit area among the values is not correct (" + m_nValue + ")");
                    return false;
                }
            }
            if(m_bFloatOnly == true) {
                m_fValue = Float.parseFloat(getText());
                if(m_fValue < m_fDownRange || m_fValue > m_fUpRange) {
                    JOptionPane.showMessageDialog(null, "Range of one edit area among the values is not correct (" + m_fValue + ")");
                    return false;
                }
            }
            return true;
        }
        catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Number format is not correct(" + getText() + ")");
            return false;
        }
    }


    void PutToPanel(JPanel swPane) {
        JPanel swSubPane = SwWndUtilCE.MakeBoxPanel(0);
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
	 * SetRange(1, 5) picks this int overload; float arguments pick the other one.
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
     * Selects the whole text on focus so typing overwrites it.
     */
    class EditFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
            select(0, getDocument().getLength());
        }
        public void focusLost(FocusEvent e) {
        }
    }
}
