/*
 * Variant of the add dialog for patterns: it has no class-name field and no Dummy class, and adds
 * a third choice that imports a pattern from a file, with its own result code. It reuses the base
 * show logic, id row and Cancel listener, and swaps in its own layout and Add listener. The
 * inherited MakeNewElem reaches the FillClassList override below through dynamic dispatch.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

public class UIEAddPatternDialog extends UIEAddDialog {
	//TODO type copy+, class_name copy with pattern

	JRadioButton  m_swPatternImport = null;
	/**
	 * Extends the base result codes 0 to 2 with a code for import.
	 */
	static final int ADDING_PATTERN_IMPORT = 3;
	SwEdit		   m_swPatternFile = null;

	UIEAddPatternDialog(UIEMainFrame frame, String sTitle) {
		super(frame, sTitle);
	}

	void CreateComponents() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeId());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeNewAndPattern());
		swPane.add(Box.createVerticalStrut(10));

		JPanel swToolPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);
		// The qualified name picks this class's AddListener, which shadows the base one.
		swToolPane.add(SwWndUtil.MakeButton("   Add   ", null, new UIEAddPatternDialog.AddListener()),
				BorderLayout.CENTER);
		swToolPane.add(SwWndUtil.MakeButton(" Cancel ", null, new CancelListener()),
				BorderLayout.CENTER);
		swPane.add(swToolPane);
		swPane.add(Box.createVerticalStrut(10));
		JRootPane swRoot = getRootPane();
		swRoot.setContentPane(swPane);
		pack();
	}

	/**
	 * All three radios join one group, so AddListener sees at most one of them selected.
	 */
	JPanel MakeNewAndPattern() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Element type ",
				10, 10, 10,10);

		swPane.add(MakeNewElem());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakePatternCopy());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakePatternImport());
		m_swTypeGroup = new ButtonGroup();
		m_swTypeGroup.add(m_swNewElem);
		m_swTypeGroup.add(m_swPatternCopy);
		m_swTypeGroup.add(m_swPatternImport);
		m_swNewElem.setSelected(true);
		return swPane;
	}

	JPanel MakePatternImport() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, "",
				5, 11, 5,11);
		m_swPatternImport = SwWndUtil.MakeRadioButton(" Import pattern from a file ", null, null);
		swPane.add(m_swPatternImport);
		m_swPatternFile = new SwEdit();
		swPane.add(m_swPatternFile);
		return swPane;
	}

	/**
	 * Called from the inherited MakeNewElem; without Dummy, the Dummy lookup in show finds nothing
	 * here.
	 */
	void FillClassList() {
		// NO DUMMY
		m_swClassList.addItem("Window");
		m_swClassList.addItem("Static");
		m_swClassList.addItem("ControlObject");

		m_swClassList.addItem("Button");
		m_swClassList.addItem("MenuButton");
		m_swClassList.addItem("Menu");
	}

	class AddListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			Logger.LogLine("ADD PANEL: CONFIRM");

			if (m_swNewElem.isSelected()) {
				// With no class-name field, the name is derived from the combo, e.g. "Static"
				// gives "UIStatic".
				m_sResultClassName = new StringBuffer("UI").append((String) m_swClassList.getSelectedItem()).toString();
				m_nResultType = ADDING_NEW_ELEM;
				m_sNewId = m_swId.getText();
				Logger.LogLine(new StringBuffer("ADD PANEL: new Elem ").append(m_sResultClassName).toString());
			}
			if (m_swPatternCopy.isSelected()) {
				m_nResultType = ADDING_PATTERN;
				m_sNewId = m_swId.getText();
			}
			if (m_swPatternImport.isSelected()) {
				m_nResultType = ADDING_PATTERN_IMPORT;
				m_sNewId = m_swId.getText();
				Logger.CrashLog("Success");
			}

			setVisible(false);
		}
	}
}
