/*
 * Builds the editor's main frame. PreInitialize applies a look and feel and creates the frame with
 * m_sTitle, then Initialize calls Init on it.
 */
import javax.swing.UIManager;

class SwApplication
{
    String m_sTitle = "UIEditor";
    /**
     * The field is static, so every instance shares the last frame created.
     */
    static SwMainFrame m_cMainFrame = null;
    public SwApplication()
    {
		
    }
    
    SwMainFrame GetMainFrame()
    {
	return m_cMainFrame;
    }
    
    void SetLookAndFeel()
    {
		try
		{
		    
		// Any failure is swallowed and the current look and feel stays.
		UIManager.setLookAndFeel( "MyLookAndFeel" ); 
		} catch(Exception e) {}
    }
    
    public void CreateMainFrame()
    {
		m_cMainFrame = new SwMainFrame( m_sTitle );
    }
    
    public void SetSizeMainFrame( int nX , int nY )
    {
		if( m_cMainFrame != null )
			m_cMainFrame.SetSize( nX , nY );
    }
    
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
