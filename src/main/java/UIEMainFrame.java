/*
 * Editor frame for user-interface scripts: it builds a control panel and dialogs for adding
 * elements, adding patterns and creating documents, plus a File/View/Help menu whose items are
 * dispatched by text in actionPerformed. Three UIECurrentUI selections are shared across the
 * methods: the element chosen for editing, the element chosen as pattern, and the one currently
 * displayed. The Set and Clear methods move between these by switching a window's edit state and
 * showing or hiding the displayed one. Many of these changes are wrapped in WaitBlockGameRendering
 * and GameObject.UnblockGameRendering. New elements come from the Module by class name, as a copy
 * of the pattern, or from a parsed script file, and documents are saved through
 * UIEScriptGenerator.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

class UIEMainFrame extends SwMainFrame
{ 
  /**
   * Holds the edit and pattern labels and the mode buttons; several methods use it without a null
   * check, so it must be built in the constructor before any selection happens.
   */
  UIEControlDialog m_swCtlPanel;
  UIEAddDialog     m_cAddDialog;
  UIEAddPatternDialog m_cAddPatternDialog;
  UIENewDialog     m_cNewDialog;
  /**
   * Used by SaveDocument, which calls Init with the target path and then WriteToScript.
   */
  UIEScriptGenerator m_cScriptGen;  
  /**
   * Static, so "New" document numbering continues across every frame in the process.
   */
  static int m_newCount = 1;
  /**
   * Factory for elements and interfaces by class name; SetModule must supply it before AddElem,
   * AddPatternElem, NewDocument or OpenDocument run.
   */
  Module m_module;
  /**
   * m_currEditUI is the element picked for editing, m_currPattUI the one picked as pattern, and
   * m_currUI the one on display; m_currUI is always rebuilt as a new copy of one of the other two
   * when the display switches.
   */
  UIECurrentUI  m_currEditUI,
                m_currPattUI,
                m_currUI;
                
  /**
   * Starting directory for the open and save dialogs, replaced after each confirmed choice.
   */
  File       m_cCurrDir;
  
  /**
   * Passed to each opened UserInterface through SetEditorInterface; the constructor points it back
   * at this frame.
   */
  UIEdAppInterfaceImpl m_cAppInterface;
  
  
  
  public UIEMainFrame( String sTitle ) 
  {
  	super( sTitle );
  	m_module = null;
  	m_swCtlPanel = null;
  	m_cAddDialog = null;
  	m_cAddPatternDialog = null;
  	m_cNewDialog = null;
  	m_currEditUI = null;
  	m_currUI = null;
  	m_currPattUI = null;
  	
  	m_cCurrDir = new File("data/menu/scr/");
  	
  	m_cAppInterface = null;
  	
  	m_swCtlPanel = new UIEControlDialog( this,
  				  										"Control panel");
  	
  	m_cScriptGen = new UIEScriptGenerator();
    // Places the control panel at (20,20) with one third of the frame size; for a 900x600 frame
    // that gives 300x200.
    m_swCtlPanel.SetParams( 20, 20, m_xSize/3, m_ySize/3 );
    m_swCtlPanel.SetData( this );    			  										
    m_swCtlPanel.CreateComponents();
    
    m_cAddDialog = new UIEAddDialog( this, 
    								"New element adding panel" );
    // The three other dialogs sit at (30,30) with half the frame size, e.g. 450x300 for a 900x600
    // frame.
    m_cAddDialog.SetParams( 30, 30, 
    							m_xSize/2, m_ySize/2 );
    m_cAddDialog.CreateComponents();
    m_cAddDialog.SetData( this );
    
    m_cAddPatternDialog = new UIEAddPatternDialog( this, 
    								"New pattern adding panel" );
    m_cAddPatternDialog.SetParams( 30, 30, 
    							m_xSize/2, m_ySize/2 );
    m_cAddPatternDialog.CreateComponents();
    m_cAddPatternDialog.SetData( this );
    
    m_cNewDialog = new UIENewDialog( this, 
    								"New User Interface" );
    m_cNewDialog.SetParams( 30, 30, 
    							m_xSize/2, m_ySize/2 );
    m_cNewDialog.CreateComponents();  								
    
    m_cAppInterface = new UIEdAppInterfaceImpl();
    m_cAppInterface.SetMainFrame( this );
  }
  
  /**
   * Must be called before any method that creates objects, since those dereference m_module
   * directly.
   */
  void SetModule( Module module )
  {
  	m_module = module;
  }
  
  
  /**
   * The cast means only UIEView views may be added here; any other SwView throws
   * ClassCastException after the base class has already added it.
   */
  public void AddView( SwView cView, 
  							SwDocument cDoc )
  {
  	super.AddView( cView, cDoc );
  	
  	((UIEView )cView).SetData(m_module, this );
  }
  
  
  public void OnCreateFrameInner()
  {
    CreateDesktop();
  }  
  	                                         
  
  /**
   * Every item except About registers this frame as listener, and actionPerformed matches on the
   * item text, so renaming a label here needs the same change there.
   */
  void MakeMenuBar()
  {
   m_swMenuBar = new JMenuBar();
   
   JMenu swMenu = SwWndUtil.MakeMenu(
      "File",  null, null, (int )'F');
   m_swMenuBar.add(swMenu);   
   JMenuItem swMenuItem; 
   swMenuItem = SwWndUtil.MakeMenuItem(
            "New", null, null, (int )'N', (int )'N');
   swMenuItem.addActionListener(this);
   swMenu.add(swMenuItem);
         
   swMenuItem = SwWndUtil.MakeMenuItem(
            "Open", null, null, (int )'O', (int )'O');
   swMenuItem.addActionListener(this);
   swMenu.add(swMenuItem);
   
   swMenuItem = SwWndUtil.MakeMenuItem(
            "Close", null, null, (int )'C', (int )'C');
   swMenuItem.addActionListener(this);
   swMenu.add(swMenuItem);
   swMenu.addSeparator();
   
   swMenuItem = SwWndUtil.MakeMenuItem(
            "Save", null, null, (int )'S', (int )'S');
   swMenuItem.addActionListener(this);
   swMenu.add(swMenuItem);
   
   swMenuItem = SwWndUtil.MakeMenuItem(
            "Save As", null, null, (int )'V', (int )'V');
   swMenuItem.addActionListener(this);
   swMenu.add(swMenuItem);
   swMenu.addSeparator();
   
   swMenuItem = SwWndUtil.MakeMenuItem(
            "Exit", null, null, (int )'X', (int )'X');
   swMenuItem.addActionListener(this);
   swMenu.add(swMenuItem);
   
   swMenu = SwWndUtil.MakeMenu("View", null, null,  (int )'V');
   m_swMenuBar.add(swMenu);
   
   swMenuItem = SwWndUtil.MakeMenuItem("Control panel", 
   								null, null,  (int )'R', (int )'R');
   swMenuItem.addActionListener(this);
   swMenu.add(swMenuItem);       
       
   swMenu = SwWndUtil.MakeMenu("Help", null, null, (int )'H');
   m_swMenuBar.add(swMenu);
   // About gets no listener and -1 as its last argument, so choosing it runs no handler in this
   // frame.
   swMenuItem = SwWndUtil.MakeMenuItem( "About",null, null, (int )'A', -1 );
   swMenu.add(swMenuItem);      
    
  }
  
  
  /**
   * Re-applies the display mode of m_currUI: edit rendering if its window is in edit state, normal
   * showing otherwise; with nothing displayed it does nothing.
   */
  void RefreshGameWnd()
  {
  	if( m_currUI == null )
  		return ;
  	if(m_currUI.m_cWnd != null )
    if( m_currUI.m_cWnd.IsEditState() )
	{
		m_currUI.SetEdit();	
		return;
	}
  	m_currUI.Show();	
  	Logger.LogLine("Refresh!!!");
  }                  	
  
  
  /**
   * Makes cWnd the element under edit, but only if it differs from the current one; the old window
   * first leaves edit state so that at most one window stays in edit state through this path.
   */
  void SetCurrEdit( UIWindow cWnd, UserInterface cUI, boolean bIsPattern )
  {
  	Logger.LogLine("SetCurrEdit "+cWnd);
  	
  	if( m_currEditUI == null )
  		m_currEditUI = new UIECurrentUI();
  	if(m_currEditUI.m_cWnd != cWnd)
   {
   	if( m_currEditUI.m_cWnd != null ) 
  	{ 
  		m_currEditUI.m_cWnd.WaitBlockGameRendering();
  		
  		if( m_currEditUI.m_cWnd.IsEditState() )
  		{
  			m_currEditUI.m_cWnd.ExitEditState();
  		}
  	}
   	// The control panel label shows the choice as "window : ui".
   	m_currEditUI.m_cUI = cUI;
   	m_currEditUI.m_bIsPattern = bIsPattern;
   	m_currEditUI.m_cWnd = cWnd;
    if( m_swCtlPanel != null ) 
    m_swCtlPanel.m_swEditElem.setText(
    		 cWnd.toString() + " : " + cUI);
    		 
    	if( !m_swCtlPanel.isVisible() ) 		 
        m_swCtlPanel.show();
      // m_cWnd was just set to cWnd, so this tests the new window.
      if(m_currEditUI.m_cWnd != null ) 
      { 
      	GameObject.UnblockGameRendering();
      }
   }
  	Logger.LogLine("SetCurrEdit end");
  }
  
  
  /**
   * Records cWnd as the pattern selection when it changes; unlike SetCurrEdit it does not touch
   * the edit state of the previous pattern window.
   */
  void SetCurrPattern( UIWindow cWnd, UserInterface cUI, boolean bIsPattern )
  {
  	Logger.LogLine("SetCurrPattern "+cWnd);
  	
  	if( m_currPattUI == null )
  		m_currPattUI = new UIECurrentUI();
  	if(m_currPattUI.m_cWnd != cWnd)
   {  
    cWnd.WaitBlockGameRendering(); 
    
   	m_currPattUI.m_cUI = cUI;
   	m_currPattUI.m_cWnd = cWnd;
   	m_currPattUI.m_bIsPattern = bIsPattern;
    if( m_swCtlPanel != null ) 
      m_swCtlPanel.m_swPatternElem.setText(cWnd.toString() + " : " + cUI);
        
    if( !m_swCtlPanel.isVisible() ) 		 
        m_swCtlPanel.show();
     	GameObject.UnblockGameRendering();
    }
    Logger.LogLine("SetCurrPattern");
  }
  
  
  /**
   * Displays the edit selection in edit mode: hides another displayed window, puts this one in
   * edit state and replaces m_currUI with a copy of the edit selection. With no edit selection,
   * the displayed UI is hidden and cleared; a selection without a window changes nothing.
   */
  void SetCurrEditToEdit()
  {
  	Logger.LogLine("SetCurrEditToEdit...");
  	
  	if( m_currEditUI != null )
  	{
  	 if( m_currEditUI.m_cWnd != null )
  	 {
  	 	m_currEditUI.m_cWnd.WaitBlockGameRendering();
  		
        if( m_currUI != null )
    	if(m_currUI.m_cWnd != m_currEditUI.m_cWnd )	
    	{ 
  	      m_currUI.Hide();
  	    }
  	    if( !m_currEditUI.m_cWnd.IsEditState() )
  	    {
  	      Logger.LogLine("Ustawiam edycje dla "+m_currEditUI.m_cWnd.m_sId);
    			m_currEditUI.m_cWnd.SetEditState();
  		  }
    		m_currUI = new UIECurrentUI();
      	m_currUI.m_cWnd = m_currEditUI.m_cWnd;
      	m_currUI.m_cUI = m_currEditUI.m_cUI;
      	m_currUI.m_bIsPattern = m_currEditUI.m_bIsPattern;
      	
      	m_currUI.SetEdit();
      	
     	// Keeps the control panel's Edit button in step with the mode just set.
     	m_swCtlPanel.m_swEditBtn.setSelected(true);
     	GameObject.UnblockGameRendering();
     }	 	
    }
    else if( m_currUI != null )
    {
    	
    	Logger.LogLine("SetCurrEditToEdit m_currUI.Hide()");
    	m_currUI.Hide();
    	m_currUI = null;
    }	
  	Logger.LogLine("SetCurrEditToEdit end");
  }
  
  /**
   * Mirror of SetCurrEditToEdit that leaves edit state and shows the element running, selecting
   * the Simulate button.
   */
  void SetCurrEditToSimulate()
  {
  	Logger.LogLine("SetCurrEditToSimulate...");
  	if( m_currEditUI != null )
  	{
  	 if( m_currEditUI.m_cWnd != null )
  	 {
  	 	m_currEditUI.m_cWnd.WaitBlockGameRendering();
  		
        if(m_currEditUI.m_cWnd.IsEditState() )	
       		m_currEditUI.m_cWnd.ExitEditState();
       	
    		if( m_currUI != null )
    		if( m_currUI.m_cWnd != m_currEditUI.m_cWnd )
    			m_currUI.Hide();
    		
      m_currUI = new UIECurrentUI();
      m_currUI.m_cWnd = m_currEditUI.m_cWnd;
      m_currUI.m_cUI = m_currEditUI.m_cUI;
      m_currUI.m_bIsPattern = m_currEditUI.m_bIsPattern;
      m_currUI.Show();
	  m_swCtlPanel.m_swSimulateBtn.setSelected(true);
      GameObject.UnblockGameRendering();
     }	
    }
    else if( m_currUI != null )
    {
    	Logger.LogLine("SetCurrEditToSimulate m_currUI.Hide()");
    	m_currUI.Hide();
    	m_currUI = null;
    }	
    
    Logger.LogLine("SetCurrEditToSimulate end");
  }
  
  
  
  /**
   * Shows the pattern selection running; nothing changes if it is already the displayed window.
   */
  void SetCurrPatternToSimulate()
  {
  	Logger.LogLine(" chce symulacji  wzorca");
  	if( m_currPattUI != null )
  	{
  	 if( m_currPattUI.m_cWnd != null )
  	 {
  	 	m_currPattUI.m_cWnd.WaitBlockGameRendering();
  		
        // If the pattern window is already on display, rendering is unblocked and the method
        // returns, so the existing m_currUI object is kept.
        if( m_currUI != null )
        {
        
    	 if(m_currUI.m_cWnd != m_currPattUI.m_cWnd )	
    	 {
    	 	if(m_currUI != null)
    	 		m_currUI.Hide();
    	 }
    	  else
    	  {
    	  	Logger.LogLine("TEN SAM PATTERN");
    	  	GameObject.UnblockGameRendering();
    	  	return;
    	  }	
    	}
      	m_currUI = new UIECurrentUI();
      	m_currUI.m_cWnd = m_currPattUI.m_cWnd;
      	m_currUI.m_cUI = m_currPattUI.m_cUI;
      	m_currUI.m_bIsPattern = m_currPattUI.m_bIsPattern;
      	m_currUI.Show();
      	 
     	m_swCtlPanel.m_swSimulatePattBtn.setSelected(true);
     	GameObject.UnblockGameRendering();
     }	
    }
    else if( m_currUI != null )
    {
    	Logger.LogLine("SetCurrPatternToSimulate m_currUI.Hide()");
    	m_currUI.Hide();
    	m_currUI = null;
    }	
  }
  
  
  
  /**
   * Drops the edit selection: its window leaves edit state and its UI is made active again, it is
   * hidden if it is the displayed window, and the Edit and Simulate buttons are cleared.
   */
  void ClearEditUI()
  {
  	Logger.LogLine("ClearEditUI...");
  	
  	if( m_currEditUI != null )
  	{
  	 if( m_currEditUI.m_cWnd != null )
  	 {
  	 	m_currEditUI.m_cWnd.WaitBlockGameRendering();
  		
        if( m_currEditUI.m_cWnd.IsEditState() )
        {
        	m_currEditUI.m_cWnd.ExitEditState();
        
            if( m_currEditUI.m_cUI != null )
        	  m_currEditUI.m_cUI.SetActive(true);
        }  
      GameObject.UnblockGameRendering();
     }	
    // Comparing windows rather than objects works because m_currUI is always a separate copy,
    // never the same UIECurrentUI as the selection.
    if( m_currUI != null )
    if( m_currEditUI.m_cWnd == m_currUI.m_cWnd )
    {
    	Logger.LogLine("ClearEditUI m_currEditUI.Hide()");
    	m_currEditUI.Hide();
    	m_currUI = null;
    }	
    m_currEditUI = null;
    m_swCtlPanel.m_swEditBtn.setSelected(false);
    m_swCtlPanel.m_swSimulateBtn.setSelected(false);
    
    m_swCtlPanel.m_swEditElem.setText("");
    // The control panel hides only when the pattern label is empty as well, i.e. when neither
    // selection remains.
    if( m_swCtlPanel.m_swPatternElem.getText().equals("") )
    if( m_swCtlPanel.isVisible() )
    {
    	m_swCtlPanel.hide();
    }
    }
    Logger.LogLine("ClearEditUI end");
  }	
  	
  
  
  /**
   * Counterpart of ClearEditUI for the pattern selection; it neither blocks rendering nor changes
   * edit state.
   */
  void ClearPatternUI()
  {
  	if( m_currPattUI != null )
  	{
    if( m_currUI != null )
    if( m_currPattUI.m_cWnd == m_currUI.m_cWnd )
    {
    	m_currPattUI.Hide();
    	m_currUI = null;
    }	
    m_currPattUI = null;
    m_swCtlPanel.m_swSimulatePattBtn.setSelected( false );
    m_swCtlPanel.m_swPatternElem.setText("");
    if( m_swCtlPanel.m_swEditElem.getText().equals("") )
    if( m_swCtlPanel.isVisible() ){
    	m_swCtlPanel.hide();
    }
  	}
  }	
  
  // result types: 0 - cancelled, 1 - new element of chosen class, 2 - copy of the current pattern
  UIWindow AddElem( UIWindow cParent )
  {
  	// The result is read as soon as show returns, so the dialog's choice must be final by then;
  	// Clear resets the previous result first.
  	m_cAddDialog.Clear();
  	m_cAddDialog.show( cParent );
  	if( m_cAddDialog.ResultType() 
  			== 0 )
  		return null;
  	UIWindow cNewWnd = null;
  	if( m_cAddDialog.ResultType() 
  			== 1 )
  	{
  		String sClassName 
  		 = m_cAddDialog.ResultClassName();		 
  		if(sClassName == null)
  	  {
  		 JOptionPane.showMessageDialog(null,
  			" Error: Not defined class of new element");
  		 return null;	
  		}
  		// A new element of the chosen class gets its id from the dialog; other fields keep
  		// whatever the Module gives a new object.
  		cNewWnd = (UIWindow )m_module.CreateObject(sClassName);
  			cNewWnd.m_sId = m_cAddDialog.NewId();							
  			cNewWnd.m_sClassName = sClassName;
  		
  	}
  	else if( m_cAddDialog.ResultType() 
  			== 2 )
  	{
  		if( (m_currPattUI == null)
  				|| (m_currPattUI.m_cWnd == null) )
  		{
  			  JOptionPane.showMessageDialog(null,
  					" None of existing elements is seleceted as pattern"
  					); 
  			  return null;				
  		}	
  		UIWindow cPattWnd = m_currPattUI.m_cWnd;
  		cNewWnd = (UIWindow )m_module.CreateObject(
  			cPattWnd.m_sClassName);
  			cNewWnd.WaitBlockGameRendering();
  			
  			// Copies the pattern's fields into the new object, then overwrites id and class name
  			// so the copy keeps its own identity.
  			cPattWnd.Copy( cNewWnd, cPattWnd );
  			cNewWnd.m_sId = m_cAddDialog.NewId();							
  			cNewWnd.m_sClassName = cPattWnd.m_sClassName;
  		Logger.CrashLog("AddElem pattern "+cPattWnd+" def "+
  			cPattWnd.m_sDefType+" isapattern "+cPattWnd.IsAPattern() ); 	
  		// Copying from a pattern makes a Regular element; if the pattern id is, say, "RedBtn" and
  		// that differs from its standard pattern name, the type becomes "Regular.RedBtn". For a
  		// non-pattern source the type stays as Copy left it.
  		if( cPattWnd.IsAPattern() )
  		{ 	
  	    cNewWnd.m_sDefType = "Regular";  			
  			if( !cPattWnd.m_sId.equals(
  			cPattWnd.GetStandardPatternName(cPattWnd)) )
  				cNewWnd.m_sDefType += '.'+cPattWnd.m_sId;
  			cNewWnd.m_sPatternName = new String( cPattWnd.m_sId );
  		} 	
  			GameObject.UnblockGameRendering();
  	}
  	else
  		return null;
  	return cNewWnd;
  } 
  
  
  // result types: 0 - cancelled, 1 - new pattern of chosen class,
  // 2 - copy of the current pattern, 3 - loaded from a script file
  UIWindow AddPatternElem()
  {
  	m_cAddPatternDialog.Clear();
  	m_cAddPatternDialog.show();
  	if( m_cAddPatternDialog.ResultType() 
  			== 0 )
  		return null;
  	UIWindow cNewWnd = null;
  	if( m_cAddPatternDialog.ResultType() 
  			== 1 )
  	{
  		String sClassName 
  		 = m_cAddPatternDialog.ResultClassName();		 
  		if( sClassName == null )
  	  {
  		 JOptionPane.showMessageDialog(null,
  			" Error: Not defined class of new element");
  		 return null;	
  		}
  		// Type 1 makes a fresh object of the chosen class and marks it as a pattern.
  		cNewWnd = (UIWindow )m_module.CreateObject(sClassName);
  			cNewWnd.m_sId = m_cAddPatternDialog.NewId();							
  			cNewWnd.m_sClassName = sClassName;
  			cNewWnd.m_sDefType = "Pattern";
  		
  	}
  	else 
  	if( m_cAddPatternDialog.ResultType() 
  		== 2 )
  	{
  	if( (m_currPattUI == null)
  				|| (m_currPattUI.m_cWnd == null) )
  		{
  			  JOptionPane.showMessageDialog(null,
  					" None of existing elements is seleceted as pattern"
  					); 
  			  return null;		
  		}	
  		
  		// UIDummy windows are refused as copy sources here, though AddElem accepts them.
  		if( m_currPattUI.m_cWnd instanceof UIDummy )
  		{
  			JOptionPane.showMessageDialog(null,
  					" Object of UIDummy class cannot be a pattern");
  			return null;
  		}
  		
  		UIWindow cPattWnd = m_currPattUI.m_cWnd;
  		cNewWnd = (UIWindow )m_module.CreateObject(
  			cPattWnd.m_sClassName);
  			cNewWnd.WaitBlockGameRendering();
  			
  			cPattWnd.Copy( cNewWnd, cPattWnd );
  			cNewWnd.m_sId = m_cAddPatternDialog.NewId();							
  			cNewWnd.m_sClassName = cPattWnd.m_sClassName;
  			// The type is inverted from the source: copying a regular element gives a Pattern,
  			// copying a pattern gives a Regular element.
  			cNewWnd.m_sDefType = "Pattern";
  			if( cPattWnd.IsAPattern() )
  				cNewWnd.m_sDefType = "Regular";
  			GameObject.UnblockGameRendering();
  	}
  	else
  	if( m_cAddPatternDialog.ResultType() 
  			== 3 )
  	{
  		// The script path is the parent of the current directory plus the typed file name.
  		String sPath = m_cCurrDir.getParent()+"/";
  		// With m_cCurrDir at "data/menu/scr/", getParent gives "data/menu", so typing "x.scr"
  		// reads "data/menu/x.scr".
  		sPath += m_cAddPatternDialog.m_swPatternFile.getText();
  		File cFile = new File(sPath);
  		if( cFile.exists() )
  		{
  			ParseKeyword cRoot = GameObject.ParseFile( 
  									cFile.getAbsolutePath() );
  			
  			if( cRoot == null )
  			{
  				Logger.CrashLog("WARNING UIEMainFrame:: No file "+
  					cFile.getAbsolutePath()+"!");
  			 	return null;
  			}
  			
  			// In the root keyword, parameter 0 is the class name and 1 the id; the index of the
  			// definition type depends on the class.
  			cNewWnd = (UIWindow )m_module.CreateObject(cRoot.GetSParam(0));
  			cNewWnd.m_sId = cRoot.GetSParam(1);						
  			cNewWnd.m_sClassName = cRoot.GetSParam(0);
  			
  			// UIMenuButton is tested before UIButton, so it takes index 4 even if it is also a
  			// UIButton.
  			if( cNewWnd instanceof UIMenuButton )
  			{
  				cNewWnd.m_sDefType = cRoot.GetSParam(4);
  			}
  			else  
  			if( cNewWnd instanceof UIButton )
  			{
  				cNewWnd.m_sDefType = cRoot.GetSParam(3);
  			}
  			else
  			{
  				cNewWnd.m_sDefType = cRoot.GetSParam(2);
  			}
  			cNewWnd.Load(cRoot);
  		}
  		else
  		{
  			// On a missing file cNewWnd stays null and the method returns null after the message.
  			JOptionPane.showMessageDialog(null,
  				" Error: couldn't open "+cFile.getAbsolutePath());					
  		}	
  	}
  	else
  		return null;
  	return cNewWnd;
  } 
  
  /**
   * Result codes of the new-document dialog: cancel, empty interface, copy of the pattern
   * interface.
   */
  final static int NEW_NONE = 0;
  final static int NEW_NEW  = 1;
  final static int NEW_COPY = 2;
  
  /**
   * Creates a new interface document from the dialog choice; any code other than the three above
   * is rejected, and a copy requires the pattern to be a UserInterface.
   */
  void NewDocument()
  {
    m_cNewDialog.Clear();
    m_cNewDialog.show();
    int nResultType = m_cNewDialog.ResultType();
    
    if( nResultType == NEW_NONE )
    	return ;
    if( (nResultType != NEW_COPY)
        && (nResultType != NEW_NEW))
    {
    	JOptionPane.showMessageDialog(null,
  					" Error: Bad selection of creation type");
  		return;
    }	
    if( nResultType == NEW_COPY )
    if( (m_currPattUI == null)
    		|| (m_currPattUI.m_cWnd == null)
    		|| !(m_currPattUI.m_cWnd instanceof UserInterface) )
    {
    	JOptionPane.showMessageDialog(null,
  					" There is no User Interface selected as pattern ");
  		return;
    }	
    
    UserInterface cInter = (UserInterface )
      	m_module.CreateObject("UserInterface");	
      cInter.WaitBlockGameRendering();	
      cInter.m_sId = m_cNewDialog.NewId();
      
      cInter.SetFileName( "" );
    	
    	
      // Marks the new interface as holding changes.
      cInter.MarkDataUpdated();
    // The pattern's fields are copied before LoadEmpty, so LoadEmpty runs on the copied state.
    if( (nResultType == NEW_COPY) )
      m_currPattUI.m_cWnd.Copy( cInter, m_currPattUI.m_cWnd );	
    
      	cInter.LoadEmpty(m_module);   
      	cInter.SetActive(false);
      	cInter.Hide();
  	UIEDocument cDoc;
  	cDoc = new UIEDocument();
  	cDoc.SetData( cInter );
  	// Post-increment: the first new document is titled "New1" and the counter moves to 2.
  	cDoc.SetTitle(new String("New"+m_newCount++));
  	cDoc.SetFileFilter(".scr;UI script file");
  	AddDocument( cDoc );
  	UIEView cView = new UIEView();
  	cView.SetSize( 300, 400 );
  	AddView( cView , cDoc );
  	
  	GameObject.UnblockGameRendering();
  }
 
  /**
   * Shared by OpenDocument and FinishOpening; it is replaced on each OpenDocument, even when the
   * user cancels, so FinishOpening adds whatever document was prepared last.
   */
  UIEDocument cDoc = null;
  /**
   * Prepares a document for a chosen script and starts loading it, but does not add it to the
   * frame; FinishOpening does that with the same cDoc.
   */
  void OpenDocument()
  {
    UserInterface cInter = 
            (UserInterface) m_module.CreateObjectNoInit("UserInterface");
    Logger.LogLine(" UIE : OpenDoc: 2");        
    cInter.SetEditorInterface( m_cAppInterface );        
    Logger.LogLine(" UIE : OpenDoc: 3");
    cDoc = new UIEDocument();
    Logger.LogLine(" UIE : OpenDoc: 4");
    cDoc.SetData( cInter );
    Logger.LogLine(" UIE : OpenDoc: 5");
    cDoc.SetFileFilter(".scr;UI script file");
    // 0 - open mode
    SwArchive cArchive = new SwArchive( 0 );
    cArchive.SetDir( m_cCurrDir );
    Logger.LogLine("Set DIR: "+cArchive.m_cCurrDir);
    Logger.LogLine(" UIE : OpenDoc: 6");
    // Serialize runs the archive's file choice; IsSelected then tells whether a path was picked,
    // and on cancel nothing else about the frame changes.
    cDoc.Serialize( cArchive ); 
    Logger.LogLine(" UIE : OpenDoc: 7");
    if( !cArchive.IsSelected() )
    	return ;

  	m_cCurrDir = cArchive.GetDir();
  	cDoc.SetTitle(cArchive.GetPath());
  	Logger.LogLine("After choose DIR: "+cArchive.m_cCurrDir);
  	cInter.SetFileName( cArchive.GetPath() );
  	Logger.LogLine(" UIE : OpenDoc: 8");
  	// Starts the interface's EditorLoad method with the file name set on the line above.
  	cInter.CallMethodIn("EditorLoad",0.0F);
  	Logger.LogLine(" UIE : OpenDoc: 9");
  }	
  
  void FinishOpening()
  {
  	AddDocument( cDoc );
  	UIEView cView = new UIEView();
  	cView.SetSize( 300, 400 );
  	AddView( cView , cDoc );
  }
  
  /**
   * Wraps an existing interface in a new document and view; the local cDoc shadows the field, so a
   * document pending from OpenDocument is untouched.
   */
  void SetInterface( UserInterface cInter )
  {
  	UIEDocument cDoc = new UIEDocument();
  	cDoc.SetData( cInter );
  	AddDocument( cDoc );
  	UIEView cView = new UIEView();
  	cView.SetSize( 300, 400 );
  	AddView( cView, cDoc );
  	// m_cCurrDir becomes the interface's file name itself, which later dialogs start from.
  	m_cCurrDir = new File(cInter.m_sFileName);
  	cInter.Hide();
  }	
  
  /**
   * With a null argument the current view's document is used; the directory is updated only when
   * the user picks a path.
   */
  void SaveAs( SwDocument cDoc )
  {
  	if(cDoc == null)
  	    cDoc = GetCurrView().m_cDocument;
  	// 1 - save mode
  	SwArchive cArchive = new SwArchive( 1 );
  	cArchive.SetDir( m_cCurrDir );
  	if( cDoc == null )
  	{
  		JOptionPane.showMessageDialog( null, "Error: Bad conction between Document and View" );
  		return ;
  	}
  	cDoc.Serialize( cArchive );
  	if( cArchive.IsSelected() )
  	{
  	 SaveDocument( cDoc, cArchive.GetPath() );
  	  m_cCurrDir = cArchive.GetDir();
  	}
  }  
  
  /**
   * Writes the document's UI as a script to sPath; if the generator's Init fails nothing is
   * written and no message appears, and an IOException is reported in a dialog.
   */
  void SaveDocument( SwDocument cDoc, String sPath )
  {
  	if( cDoc == null )
  	{
  		if(GetCurrView() == null)
  			return ;
  		cDoc =  GetCurrView().m_cDocument;
  	}
  	try
  	{ 
    if( (cDoc != null) && (((UIEDocument )cDoc).m_cUI != null) )
    if( m_cScriptGen.Init(sPath) )
    {
      m_cScriptGen.WriteToScript( ((UIEDocument )cDoc).m_cUI );
      cDoc.SetTitle( sPath );
      if(GetCurrView() != null)
        GetCurrView().SetTitle( sPath );
      String sMessage = " UI stuff was written to  ";
      sMessage += sPath+"  successfully ";
      JOptionPane.showMessageDialog( null, sMessage );
      // Both the view's document and the UI clear their update flags only after a successful
      // write.
      GetCurrView().m_cDocument.DismissUpdate();
      ((UIEDocument )cDoc).m_cUI.DismissDataUpdate();
    }
   }
   catch( IOException cEx )
   {   	
      JOptionPane.showMessageDialog( null, " Error: couldn't write "+sPath+" : "+cEx.getMessage() );
   }
  }
  
  /**
   * Returns what the base class returns; false means the exit was refused.
   */
  public boolean Exit()
  {   
    if( !super.Exit() )
    	return false;
    return true;
  }
  
 
    
  /**
   * Menu dispatch by item text; the checks are separate ifs, not else-if, and the cast assumes
   * every source is a JMenuItem.
   */
  public void actionPerformed(ActionEvent e) 
  {
  	JMenuItem source = (JMenuItem)(e.getSource());
    if(source.getText().equals("New"))
    {
    	NewDocument();
    }
    if(source.getText().equals("Open"))
    {
    	Logger.LogLine("UIE open");
    	OpenDocument();
    }
    if(source.getText().equals("Save"))
    if( GetCurrView() != null )
     if( GetCurrView().m_cDocument != null )
     {
      // A document without a path is routed to Save As, so the first save always asks for a file.
      if( GetCurrView().m_cDocument.GetPath() == null )
    	 SaveAs(null);
      else
    	 SaveDocument( null, GetCurrView().m_cDocument.GetPath() );
     }
    if(source.getText().equals("Save As"))
     if( GetCurrView() != null )
        SaveAs(null);
    if(source.getText().equals("Close"))
    {
    	Logger.LogLine("UIE close");
    	if(GetCurrView() != null)
    	{
    	  GetCurrView().Close();
    	}
    }
    if(source.getText().equals("Control panel"))
    {
    	m_swCtlPanel.setVisible( true );
    	
    }
    if(source.getText().equals("Exit"))
    {
      // Exit closes the frame rather than calling Exit directly.
      Close();
    }
  }
  
   /**
    * Inner listener whose actionPerformed has an empty body, so events sent to it have no effect.
    */
   class EditListener implements ActionListener 
   {
	public void actionPerformed(ActionEvent evt) 
	{
  	}
   }
    
}
