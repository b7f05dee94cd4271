/*
 * Runs a non-modal Swing dialog for browsing and editing the curves held by CurveManager.
 * CreateComponents builds the curve name list with name and type fields and Add, Save and Delete
 * buttons on the left, and a GraphPanel with knot stepping, knot x/y fields and range and sample
 * fields on the right. The inner listeners turn button presses, Enter in text fields and list
 * clicks into CurveManager and GraphPanel calls, and each one finds its curve by the list's
 * selected index. A Swing timer repaints the graph every 100 ms.
 */
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * curve editing dialog
 *
 *
 */
public class CECurveEditDialog extends JDialog
{
	// --------------------------------------------------------------------------
	// components of the dialog
	// --------------------------------------------------------------------------
	
	JButton m_swEditBtn 	= null;
	JButton m_swAddBtn 		= null;
	JButton m_swDeleteBtn 	= null;
	
	JList<String> m_swCurveList 	= null;
	JTextField m_swCurveName 	= null;
	JTextField m_swCurveType = null;
	
	JButton m_swPrevKnot;
	JButton m_swNextKnot;
	JTextField m_swXKnot;
	JTextField m_swYKnot;
	JLabel m_swKnotDesc;
	
	JTextField m_swMinX	= null;
	JTextField m_swMaxX	= null;
	JTextField m_swMinY	= null;
	JTextField m_swMaxY	= null;
	JTextField m_swSamples	= null;
	
	GraphPanel m_swGraph = null;// this panel is painted with current curve controlPoints
		
			
	/**
	 * CurveManager instance taken once in the constructor; every listener reads and changes curves
	 * through it.
	 */
	CurveManager CM;
	// --------------------------------------------------------------------------
	public CECurveEditDialog( Frame frame, String sTitle)
	{
		// Passing false makes the dialog non-modal, so the main frame stays usable while it is
		// open.
		super(frame, sTitle,false); 
		CM = CurveManager.GetInstance();
		
	}
	
	/**
	 * Must be called once after construction and before the dialog is used: all component fields
	 * stay null until here, and the listeners dereference them.
	 */
	void CreateComponents()
	{
		JPanel swPane = SwWndUtilCE.MakeBoxPanel( BoxLayout.X_AXIS);
		
		JPanel lPane = new JPanel();
		lPane.setLayout(new BoxLayout(lPane, BoxLayout.Y_AXIS));
		lPane.add(Box.createVerticalStrut(10));
		
		// buttons
		JPanel btnPane = new JPanel();
		btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.X_AXIS));
		{
			// The Save button is wired to EditListener, which calls CM.Save() and then
			// CM.Rebuild().
			m_swEditBtn 	= SwWndUtilCE.MakeButton( " Save ", null, new EditListener());
			m_swAddBtn 		= SwWndUtilCE.MakeButton( " Add ", null, new AddListener());
			m_swDeleteBtn 	= SwWndUtilCE.MakeButton( " Delete ", null, new DeleteListener());
			
			m_swCurveName = new JTextField("", 0);
			m_swCurveName.addActionListener(new CurveNameListener());
			m_swCurveName.setSize(0, 20);
			
			m_swCurveType = new JTextField("", 0);
			m_swCurveType.setSize(0, 20);

			// A DefaultListModel is needed because UpdateCurveList casts getModel() to this type
			// to refill it.
			DefaultListModel<String> data =new DefaultListModel<String>();
			m_swCurveList = new JList<String>( data);
			m_swCurveList.addMouseListener(new ListMouseListener());
			
			JScrollPane scrollPane = new JScrollPane(m_swCurveList);
			lPane.add(scrollPane);
			lPane.add(m_swCurveType);
			lPane.add(m_swCurveName);

			btnPane.add(Box.createVerticalStrut(10));
			btnPane.add(m_swAddBtn);
			btnPane.add(Box.createVerticalStrut(10));
			btnPane.add(m_swEditBtn);
			btnPane.add(Box.createVerticalStrut(10));
			btnPane.add(m_swDeleteBtn);
			
			
			lPane.add(btnPane);
			
			
			UpdateCurveList();
		}
		swPane.add( lPane);
	
		// graph panel
		{
			JPanel rPane = new JPanel();	
			rPane.setLayout(new BoxLayout(rPane, BoxLayout.Y_AXIS));
			m_swGraph = new GraphPanel();
			rPane.add(m_swGraph);
			
			{
				JPanel sPane = new JPanel();
				sPane.setLayout(new BoxLayout(sPane, BoxLayout.X_AXIS));
				
				m_swPrevKnot = SwWndUtilCE.MakeButton( " < ", null, new PrevKnotListener());
				m_swNextKnot = SwWndUtilCE.MakeButton( " > ", null, new NextKnotListener());
				m_swKnotDesc = new JLabel("N/A");
				
				m_swXKnot = new JTextField("0", 0);
				m_swXKnot.addActionListener(new KnotPosListener());

				m_swYKnot = new JTextField("0", 0);
				m_swYKnot.addActionListener(new KnotPosListener());
				
				// GraphPanel is handed these same knot fields and label, not copies, so it and
				// this dialog work on one set of components.
				m_swGraph.m_swXKnot = m_swXKnot;
				m_swGraph.m_swYKnot = m_swYKnot;
				m_swGraph.m_swKnotDesc = m_swKnotDesc;

				sPane.add(m_swPrevKnot);
				sPane.add(m_swKnotDesc);
				sPane.add(m_swNextKnot);
				
				sPane.add(new JLabel(" x:"));
				sPane.add(m_swXKnot);
				sPane.add(new JLabel(" y:"));
				sPane.add(m_swYKnot);
				rPane.add(sPane);
			}
			
			// Default range is -1..1 on both axes with 0 samples; the values reach a curve only
			// when Enter is pressed in one of these fields while a curve is selected.
			m_swMinX = new JTextField("-1", 0);
			m_swMaxX = new JTextField("1", 0);
			m_swMinY = new JTextField("-1", 0);
			m_swMaxY = new JTextField("1", 0);
			m_swSamples = new JTextField("0", 0);
			
			m_swMinX.addActionListener(new SizeListener());
			m_swMaxX.addActionListener(new SizeListener());
			m_swMinY.addActionListener(new SizeListener());
			m_swMaxY.addActionListener(new SizeListener());
			m_swSamples.addActionListener(new SizeListener());
			
			JPanel s1Pane = new JPanel();	
			JPanel s2Pane = new JPanel();	
			s1Pane.setLayout(new BoxLayout(s1Pane, BoxLayout.X_AXIS));
			s2Pane.setLayout(new BoxLayout(s2Pane, BoxLayout.X_AXIS));
			s1Pane.add(new JLabel(" min x: "));
			s1Pane.add(m_swMinX);
			s1Pane.add(new JLabel(" max x: "));
			s1Pane.add(m_swMaxX);

			s2Pane.add(new JLabel(" min y: "));
			s2Pane.add(m_swMinY);
			s2Pane.add(new JLabel(" max y: "));
			s2Pane.add(m_swMaxY);
			
			s2Pane.add(new JLabel(" samples: "));
			s2Pane.add(m_swSamples);
			
			rPane.add(s1Pane);
			rPane.add(s2Pane);
			
			swPane.add( rPane);
			
			
		}
		
		// set main pane for window
		JRootPane swRoot = getRootPane();
		

		swRoot.setContentPane(swPane);
		// pack() sizes the dialog to its components' preferred sizes, replacing any size set
		// before this call.
		this.pack();

		Timer timer = new Timer(100, new Refresh() );
		timer.start();
	}
	
	class Refresh implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{
			m_swGraph.repaint();
		}
	}
	// save
	class EditListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{
			CM.Save();
			CM.Rebuild();
		}
	}

	// add new curve
	class AddListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{		
			Curve c = new CurveSpline();
			// Named from the count before adding, e.g. with three curves the new one is "curve3".
			c.name = new StringBuffer("curve").append(CM.GetCurvesCount()).toString();
			CM.AddCurve(c);
			UpdateCurveList();
			CM.Save();
			
		}

	}
	class PrevKnotListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{
			m_swGraph.SelectPrevKnot();
		}
	}
	
	class NextKnotListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{
			m_swGraph.SelectNextKnot();
		}
	}
	
	class CurveNameListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{
			// getSelectedIndex gives -1 when nothing is selected; the null check covers any lookup
			// that yields no curve.
			int index = m_swCurveList.getSelectedIndex();
			Curve cv = CM.GetCurve(index);
			
			if (cv != null)
			{
				cv.name = m_swCurveName.getText();
			}
			
			UpdateCurveList();			

		}
	}
	
	class SizeListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{
			int index = m_swCurveList.getSelectedIndex();
			Curve cv = CM.GetCurve(index);
			
			if (cv != null)
			{
			
				// Fields are parsed in order: a non-numeric entry throws NumberFormatException,
				// leaving earlier fields already written to the curve and SetCurve not reached.
				cv.minx = Float.parseFloat(m_swMinX.getText());
				cv.maxx = Float.parseFloat(m_swMaxX.getText());
				cv.miny = Float.parseFloat(m_swMinY.getText());
				cv.maxy = Float.parseFloat(m_swMaxY.getText());
				cv.samples = Integer.parseInt(m_swSamples.getText());
				
				m_swGraph.SetCurve(cv);
			}
		}
	}
	
	class KnotPosListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{
			m_swGraph.SetSelectedKnotPos();
		}
	}

	

	// delete list curve
	class DeleteListener implements ActionListener
	{
		public void actionPerformed( ActionEvent evt)
		{		
			// A null parent makes JOptionPane centre the box on the screen rather than on this
			// dialog.
			if (JOptionPane.showConfirmDialog(null, "Delete selected curve ?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) 
			{
				int idx = m_swCurveList.getSelectedIndex();
				// The graph is detached first so it no longer holds the curve being removed; the
				// list is rebuilt before saving so indices again match CurveManager.
				m_swGraph.SetCurve(null);
				CM.DeleteCurve(idx);
				UpdateCurveList();			
				CM.Save();
			}
			
		}
	}
	
	// curve selection
	class ListMouseListener implements MouseListener
	{
		public void mouseClicked(MouseEvent e) 
		{
			// locationToIndex gives the cell nearest the click, so a click below the last name
			// picks the last curve; it returns -1 only for an empty list.
			int index = m_swCurveList.locationToIndex(e.getPoint());
			Curve cv = CM.GetCurve(index);
			
			// The graph gets cv even when it is null, while the fields below change only for a
			// real curve, so after a miss they keep the previous curve's values.
			m_swGraph.SetCurve(cv);
			
			
			if (cv != null)
			{
				m_swCurveName.setText(cv.name);
				m_swCurveType.setText(cv.toString());

				m_swMinX.setText(Float.toString(cv.minx));
				m_swMaxX.setText(Float.toString(cv.maxx));
				m_swMinY.setText(Float.toString(cv.miny));
				m_swMaxY.setText(Float.toString(cv.maxy));
				m_swSamples.setText(Integer.toString(cv.samples));

				if (cv.GetType() != 2)
				{
					cv.GetType();
				}
				
			}
			
		}

		public void mouseReleased(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {}

		public void mouseExited(MouseEvent e) {}

		public void mousePressed(MouseEvent e) {}
	}
	
	

	
	// updates curve list elements
	protected void UpdateCurveList()
	{
		// Clears and refills from CurveManager in index order, so list row i shows curve i's name,
		// which the listeners rely on when mapping a selected index back to a curve.
		DefaultListModel<String> model = (DefaultListModel<String>)m_swCurveList.getModel();
		model.clear();
		int cc = CM.GetCurvesCount();
		for (int i = 0; i < cc; i++)
		{
			model.addElement(CM.GetCurve(i).name);
		}
	}


}
