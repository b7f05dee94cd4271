/*
 * Non-modal control panel that forwards each button press to the main frame: it switches the
 * edited UI between edit and simulate, simulates the pattern UI, clears either UI, and refreshes
 * the game window. The three mode radios share one group, so picking one deselects the others,
 * even across the two panes. SetData and CreateComponents must run before use, because every
 * listener dereferences the frame.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

public class UIEControlDialog extends JDialog {
	JRadioButton    m_swEditBtn        = null;
	JRadioButton 	m_swSimulateBtn    = null;
	JRadioButton    m_swSimulatePattBtn= null;

	/**
	 * Object fields for the edited and pattern elements; both are set read-only, so the user
	 * cannot type into them.
	 */
	SwEdit 			m_swEditElem       = null;
	SwEdit 			m_swPatternElem    = null;

	/**
	 * Target of every listener; it is null until SetData runs, so a press before then throws a
	 * NullPointerException.
	 */
	UIEMainFrame    m_cMainFrame     = null;

	void SetData(UIEMainFrame cMainFrame) {
		m_cMainFrame = cMainFrame;
	}

	public UIEControlDialog(UIEMainFrame frame, String sTitle) {
		// Passing false makes the dialog modeless, so the main frame stays usable while it is
		// open.
		super(frame, sTitle, false);
	}

	void SetParams(int xPos, int yPos, int xSize, int ySize) {
		setLocation(xPos, yPos);
		setSize(xSize, ySize);
	}

	void CreateComponents() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeEditPane());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakePatternPane());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeToolButtons());
		swPane.add(Box.createVerticalStrut(10));
		// The radios are created inside MakeEditPane and MakePatternPane, so the group can only be
		// formed after both have run; it spans both panes, so choosing pattern simulation
		// deselects edit or simulate for the edited UI.
		ButtonGroup swBtnGroup = new ButtonGroup();
		swBtnGroup.add(m_swEditBtn);
		swBtnGroup.add(m_swSimulateBtn);
		swBtnGroup.add(m_swSimulatePattBtn);
		JRootPane swRoot = getRootPane();
		swRoot.setContentPane(swPane);
		pack();
	}

	// Drawing

	JPanel MakeEditPane() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Edited UI ",
																  5, 5, 5,5);
		m_swEditElem = new SwEdit(" Object: ", swPane);
		m_swEditElem.setEditable(false);
		m_swEditBtn  = SwWndUtil.MakeRadioButton(" Edit ", null, new UIEControlDialog.EditListener());
		m_swSimulateBtn  = SwWndUtil.MakeRadioButton(" Simulate ", null, new UIEControlDialog.SimulateListener());
		JButton m_swClearEditBtn  = SwWndUtil.MakeButton(" Clear ", null, new UIEControlDialog.ClearEditListener());

		swPane.add(m_swEditBtn);
		swPane.add(m_swSimulateBtn);
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(m_swClearEditBtn);

		return swPane;
	}

	JPanel MakePatternPane() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Pattern UI",
				5, 5, 5,5);
		m_swPatternElem = new SwEdit(" Object: ", swPane);
		m_swPatternElem.setEditable(false);
		JPanel swRadioPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
		m_swSimulatePattBtn  = SwWndUtil.MakeRadioButton(" Simulate ", null, new UIEControlDialog.PatternListener());
		JButton m_swClearPattBtn  = SwWndUtil.MakeButton(" Clear ", null, new UIEControlDialog.ClearPattListener());
		swRadioPane.add(m_swSimulatePattBtn, BorderLayout.WEST);
		swRadioPane.add(Box.createVerticalStrut(10));
		swRadioPane.add(m_swClearPattBtn, BorderLayout.WEST);
		swPane.add(swRadioPane, BorderLayout.WEST);

		return swPane;
	}

	JPanel MakeToolButtons() {
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);
		swPane.add(Box.createHorizontalStrut(10));
		swPane.add(SwWndUtil.MakeButton(" Refresh Game Window", null, new RefreshGameListener()),
				   BorderLayout.CENTER);
		swPane.add(Box.createHorizontalStrut(10));
		return swPane;
	}



	// Listeners
	class EditListener implements ActionListener {
		/**
		 * Each listener below makes a single call on the main frame and keeps no state of its own.
		 */
		public void actionPerformed(ActionEvent evt) {
			m_cMainFrame.SetCurrEditToEdit();
		}
	}

	class SimulateListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			m_cMainFrame.SetCurrEditToSimulate();
		}
	}

	class PatternListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			m_cMainFrame.SetCurrPatternToSimulate();
		}
	}

	class ClearEditListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			m_cMainFrame.ClearEditUI();
		}
	}

	class ClearPattListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			m_cMainFrame.ClearPatternUI();
		}
	}

	class RefreshGameListener implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			m_cMainFrame.RefreshGameWnd();
		}
	}
}
