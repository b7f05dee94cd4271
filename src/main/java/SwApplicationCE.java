/*
 * PreInitialize switches to the platform look and feel and creates a frame titled m_sTitle.
 * Initialize then calls Init on it and throws NullPointerException if no frame exists yet.
 */
import javax.swing.UIManager;

class SwApplicationCE
{
    String m_sTitle = "MVC Swing Application";
    SwMainFrameCE m_cMainFrame = null;
    public SwApplicationCE()
    {
		
    }
    
    SwMainFrameCE GetMainFrame()
    {
	return m_cMainFrame;
    }
    
    void SetLookAndFeel()
    {
		try
		{
		    
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception e) {}
    }
    
    public void CreateMainFrame()
    {
		m_cMainFrame = new SwMainFrameCE( m_sTitle );
    }
    
    public void SetSizeMainFrame( int nX , int nY )
    {
		if( m_cMainFrame != null )
			m_cMainFrame.SetSize( nX , nY );
    }
    
    /**
     * Affects only frames created afterwards, because CreateMainFrame reads the title.
     */
    public void SetAppTitle(String sTitle)
    {
	m_sTitle = sTitle;
    }
    
    public void PreInitialize()
    {
    	SetLookAndFeel();
    	CreateMainFrame();
    }
    
    public void Initialize()
    {
    	 m_cMainFrame.Init();
    }
}
