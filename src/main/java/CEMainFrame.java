/*
 * Runs the curve editor's main window: it builds a File and Help menu bar, creates one curve edit
 * dialog up front and routes menu clicks by item text. Edit Curves only shows that prebuilt
 * dialog, and Exit goes through Close(); Exit() lets the base class cancel before the game side is
 * shut down.
 */
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Main Frame of the application
 *
 *
 */
public class CEMainFrame extends SwMainFrameCE
{
	
	// --------------------------------------------------------------------------
	// components of the dialog
	// --------------------------------------------------------------------------
	
	CECurveEditDialog m_swCurveEdit = null;
		
	// --------------------------------------------------------------------------
	public CEMainFrame( String sTitle)
	{
		super(sTitle);	
		// Built once here, so every Edit Curves click shows the same dialog with its previous
		// state.
		m_swCurveEdit = new CECurveEditDialog( this, "Edit curves");
	
		m_swCurveEdit.setLocation(20,20);
		m_swCurveEdit.setSize(400,400);
		// CreateComponents ends with pack(), which replaces the 400x400 size set above; the
		// location stays.
		m_swCurveEdit.CreateComponents();
	}
	
	public boolean Exit()
	{
		// A false result from the base class cancels the exit and ExitGame is not called.
		if( !super.Exit()) return false;

		GameObject.ExitGame();
		return true;
	}
	
	// --------------------------------------------------------------------------
	// --------------------------------------------------------------------------
	// MAIN MENU functions
	// --------------------------------------------------------------------------
	// --------------------------------------------------------------------------	
	
	// --------------------------------------------------------------------------
	// builds main menu bar
	// --------------------------------------------------------------------------	
	void MakeMenuBar()
	{
		// main menu
		GameObject.CrashLogInfo("creating menu bar\n");
		m_swMenuBar = new JMenuBar();			

			
		// file menu
		JMenu swMenu = SwWndUtilCE.MakeMenu( "File", null, null, KeyEvent.VK_F);
		m_swMenuBar.add( swMenu);
			
		JMenuItem swMenuItem = SwWndUtilCE.MakeMenuItem( "Edit Curves", null, null, KeyEvent.VK_R, KeyEvent.VK_R);
		// Items use this frame as listener and actionPerformed tells them apart by text, so
		// renaming an item here needs the same change there.
		swMenuItem.addActionListener( this);
		swMenu.add( swMenuItem);
		
		swMenu.addSeparator();
			
		swMenuItem = SwWndUtilCE.MakeMenuItem( "Exit", null, null, KeyEvent.VK_X, KeyEvent.VK_X);
		swMenuItem.addActionListener( this);
		swMenu.add( swMenuItem);
					
			
		// help menu
		swMenu = SwWndUtilCE.MakeMenu( "Help", null, null, KeyEvent.VK_H);
		m_swMenuBar.add( swMenu);
			
		// About gets no listener, so choosing it does nothing.
		swMenuItem = SwWndUtilCE.MakeMenuItem( "About", null, null, KeyEvent.VK_A, -1);
		swMenu.add( swMenuItem);
		
	}

	
	// --------------------------------------------------------------------------
	// menu event reactions
	// --------------------------------------------------------------------------	
	public void actionPerformed( ActionEvent e)
	{
		// The cast holds because this frame registers itself only on menu items.
		JMenuItem source = (JMenuItem)(e.getSource());
			
		if( source.getText().equals( "New")) ;
		else if( source.getText().equals( "Open")) ;
		else if( source.getText().equals( "Save")) ;
		else if( source.getText().equals( "Save As")) ;
		else if( source.getText().equals( "Close")) ;

		else if( source.getText().equals( "Edit Curves"))
		{
			m_swCurveEdit.setVisible(true);
			GameObject.CrashLogInfo("edit curves dialog launched");
		}
		else if( source.getText().equals( "Exit")) 
		{
			GameObject.CrashLogInfo("Curve editor exit\n");
			Close();
		}
		
	}

	
	
	
	
	

	
	// --------------------------------------------------------------------------
	
}
