/*
 * Modal dialog that asks how to add a UI element: an id, and either a new empty element of a class
 * from a fixed list or a copy of the element selected as pattern in the main frame. The caller
 * runs SetData and CreateComponents, then show(UIWindow), which adapts the controls to the parent
 * and returns once the dialog is hidden again, for example by Add or Cancel. The choice stays in
 * result fields that the caller reads through ResultType, NewId and ResultClassName.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

public class UIEAddDialog extends JDialog {

	/**
	 * Supplies the current pattern's class name; the pattern-copy paths dereference it, so SetData
	 * must run before they do.
	 */
	UIEMainFrame m_cMainFrame = null;

	SwEdit		m_swId = null;
	JRadioButton	m_swNewElem = null;
	JComboBox       m_swClassList = null;
	SwEdit		m_swClassName = null;
	JRadioButton	m_swPatternCopy = null;

	static final int ADDING_CANCEL = 0;
	static final int ADDING_NEW_ELEM = 1;
	static final int ADDING_PATTERN = 2;

	String  m_sNewId = "";

	/**
	 * Stays cancel unless Add replaces it; Clear resets it before the dialog is reused.
	 */
	int     m_nResultType  = ADDING_CANCEL;
	String  m_sResultClassName = null;

	ButtonGroup m_swTypeGroup = null;

	public UIEAddDialog(UIEMainFrame frame, String sTitle) {
		super(frame, sTitle, true);
	}

	void SetParams(int xPos, int yPos, int xSize, int ySize) {
		setLocation(xPos, yPos);
		setSize(xSize, ySize);
	}

	void SetData(UIEMainFrame cMainFrame) {
		m_cMainFrame = cMainFrame;
	}

	/**
	 * Must run before show, which uses the controls created here.
	 */
	void CreateComponents() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);

		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeId());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeNewAndPattern());
		swPane.add(Box.createVerticalStrut(10));

		JPanel swToolPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);
		swToolPane.add(SwWndUtil.MakeButton("   Add   ", null, new AddListener()),
				BorderLayout.CENTER);
		swToolPane.add(SwWndUtil.MakeButton(" Cancel ", null, new CancelListener()),
				BorderLayout.CENTER);
		swPane.add(swToolPane);
		swPane.add(Box.createVerticalStrut(10));
		JRootPane swRoot = getRootPane();
		swRoot.setContentPane(swPane);
		pack();
	}

	// Drawing

	JPanel MakeId() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Id ",
				5, 5, 5,5);
		m_swId = new SwEdit(swPane);
		swPane.add(m_swId);
		return swPane;
	}

	JPanel MakeNewElem() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "",
				5, 5, 5,5);
		m_swNewElem = SwWndUtil.MakeRadioButton(" New empty element", null, null);
		m_swNewElem.addActionListener(new RadioNewElemListener());
		swPane.add(m_swNewElem);
		m_swClassList = new JComboBox<>();
		// Items are added before the listener is attached, so the first item selected while
		// filling does not reach ComboListener.
		FillClassList();
		m_swClassList.addActionListener(new ComboListener());
		swPane.add(m_swClassList);

		return swPane;
	}

	/**
	 * Listeners prefix each item with "UI", so "Button" becomes the class name "UIButton".
	 */
	void FillClassList() {
		m_swClassList.addItem("Window");
		m_swClassList.addItem("Dummy");
		m_swClassList.addItem("Static");
		m_swClassList.addItem("ControlObject");

		m_swClassList.addItem("Button");
		m_swClassList.addItem("MenuButton");
		m_swClassList.addItem("Menu");
	}

	/**
	 * Only this dialog builds the class-name field; the pattern subclass does not, hence the null
	 * checks on m_swClassName.
	 */
	JPanel MakeClassNameElem() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Class Name ",
				5, 5, 5,5);
		m_swClassName = new SwEdit(swPane);
  	    swPane.add(m_swClassName);
		return swPane;
	}

	JPanel MakePatternCopy() {
		//TODO Think about proportions
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "",
				5, 11, 5,11);
		m_swPatternCopy = SwWndUtil.MakeRadioButton(" Copy of element selected as pattern ",
									null, null);
		m_swPatternCopy.addActionListener(new RadioPatternCopyListener());
		swPane.add(m_swPatternCopy);
		return swPane;
	}

	/**
	 * The group makes the two radios exclusive and must be built after the Make calls that create
	 * them; new element is preselected.
	 */
	JPanel MakeNewAndPattern() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Element type ",
				10, 10, 10,10);


		swPane.add(MakeNewElem());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeClassNameElem());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakePatternCopy());
		m_swTypeGroup = new ButtonGroup();
		m_swTypeGroup.add(m_swNewElem);
		m_swTypeGroup.add(m_swPatternCopy);
		m_swNewElem.setSelected(true);
  	    return swPane;
	}

	// Work routines

	int ResultType() {
		return m_nResultType;
	}

	String NewId() {
		return m_sNewId;
	}

	String ResultClassName() {
		return m_sResultClassName;
	}

	/**
	 * Prepares reuse: prefills the id with "ID_" and resets the stored id and result, but keeps
	 * m_sResultClassName.
	 */
	void Clear() {
		m_swId.setText("ID_");
		m_sNewId = "";
		m_nResultType = ADDING_CANCEL;
  	    return;
	}

	//TODO Set dafault class NEW = Dummy
	public void show(UIWindow cParent) {
		// A UIDummy parent allows only a new Dummy element, so the class is forced to Dummy and
		// the list and pattern choice are disabled.
		Logger.CrashLog("UIEAddDialog.SHOW");
		if (cParent instanceof UIDummy) {
			// Matches item text; in a list without "Dummy", such as the pattern dialog's, nothing
			// is selected.
			for (int i = 0; i < m_swClassList.getItemCount(); ++i) {
				if (m_swClassList.getItemAt(i).toString().equals("Dummy")) {
					m_swClassList.setSelectedIndex(i);
				}
			}
			if (m_swClassName != null) {
				m_swClassName.setEnabled(false);
				m_swClassName.setText("UIDummy");
			}
			m_swClassList.setEnabled(false);
			m_swPatternCopy.setEnabled(false);
			m_swPatternCopy.setSelected(false);
			m_swNewElem.setSelected(true);
		} else {
			if (m_swClassName != null) {
				m_swClassName.setEnabled(true);
			}
			m_swClassList.setEnabled(true);
			m_swPatternCopy.setEnabled(true);
			// The pattern dialog has no class-name field, so the prefill below, which dereferences
			// it, is skipped there.
			if (!(this instanceof UIEAddPatternDialog)) {
				if (m_swNewElem.isSelected()) {
					m_swClassName.setEnabled(true);
					m_swClassName.setText(new StringBuffer("UI").append((String) m_swClassList.getSelectedItem()).toString()); //TODO Class detected elsewhere
				} else {
					m_swClassName.setEnabled(false);
					if (m_cMainFrame.m_currPattUI != null && m_cMainFrame.m_currPattUI.m_cWnd != null) {
						m_swClassName.setText(m_cMainFrame.m_currPattUI.m_cWnd.m_sClassName);
					}
				}
			}
		}
		// The dialog is modal, so this returns only once it is hidden again.
		super.show();
	}

	// Listeners

	class AddListener implements ActionListener {
		/**
		 * The radio group lets at most one branch run. A new element takes its class from the
		 * field, so a typed name is kept; a pattern copy records only the id and type.
		 */
		public void actionPerformed(ActionEvent evt) {
			Logger.LogLine("ADD PANEL: CONFIRM");

			if (m_swNewElem.isSelected()) {
				m_sResultClassName = m_swClassName.getText();
				m_nResultType = ADDING_NEW_ELEM;
				m_sNewId = m_swId.getText();
				Logger.LogLine(new StringBuffer("ADD PANEL: new Elem ").append(m_sResultClassName).toString());
			}
			if (m_swPatternCopy.isSelected()) {
				m_nResultType = ADDING_PATTERN;
				m_sNewId = m_swId.getText();
			}

			setVisible(false);
		}
	}

	class RadioNewElemListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// The pattern dialog has no class-name field.
			if (m_swClassName == null) {
				return;
			}
			// Derives the name from the current item, replacing any pattern class name shown
			// before.
			m_swClassName.setEnabled(true);
			m_swClassName.setText(new StringBuffer("UI").append((String) m_swClassList.getSelectedItem()).toString());
		}
	}

	class RadioPatternCopyListener implements ActionListener {
		/**
		 * Disables the field and shows the pattern's class name, or "???" when there is no pattern
		 * window; AddListener does not read the field for a pattern copy, so the text is only for
		 * display.
		 */
		public void actionPerformed(ActionEvent evt) {
			if (m_swClassName == null) {
				return;
			}
			m_swClassName.setEnabled(false);

			if (m_cMainFrame.m_currPattUI != null && m_cMainFrame.m_currPattUI.m_cWnd != null) {
				m_swClassName.setText(m_cMainFrame.m_currPattUI.m_cWnd.m_sClassName);
			} else {
				m_swClassName.setText("???");
			}
		}
	}

	class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			Logger.LogLine("CANCEL Adding");
			// Reset explicitly so that a cancel after an earlier Add still reads as cancel.
			m_nResultType = ADDING_CANCEL;
			setVisible(false);
		}
	}
    class ComboListener implements ActionListener {
    	/**
    	 * Choosing a class implies a new element; setSelected does not fire the radio's
    	 * ActionListener, so the name is refilled here, e.g. "Dummy" gives a locked "UIDummy".
    	 */
    	public void actionPerformed(ActionEvent e) {
			if (m_swNewElem == null) {
				return;
			}
			m_swNewElem.setSelected(true); // Triggers choose of NEW_ELEM
			if (m_swClassName == null) {
				return;
			}
			String sSelected = (String) m_swClassList.getSelectedItem();
			m_swClassName.setText(new StringBuffer("UI").append(sSelected).toString());
			if (!sSelected.equals("Dummy")) {
				m_swClassName.setEnabled(true);
			} else {
				m_swClassName.setEnabled(false); // Dummy not editable
			}
        }
    }
}

//TODO Add Id copy
//TODO Add CLASS copy in add element
