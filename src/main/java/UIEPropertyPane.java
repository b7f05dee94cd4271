/*
 * Base class for the dialog's tabs. CreateComponents gives each pane a vertical box layout at a
 * shared fixed size, and its data hooks do nothing until a subclass overrides them.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class UIEPropertyPane extends JPanel
{
    static final int m_xSize = 500; // Globalny rozmiar panelow
    static final int m_ySize = 450;
    UIEView m_cView = null;

    void SetView(UIEView cView)
    {
        m_cView = cView;
    }
    
    void CreateComponents()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setPreferredSize(new Dimension(m_xSize, m_ySize));
    }
    
    void UpdatePaneFromData(UIWindow cWnd, boolean bUpdatingFromPattern)
    {
        
    }
    
    void UpdateDataFromPane(UIWindow cWnd)
    {
        
    }
    
    boolean CheckValid()
    {
        // Passing by default means a pane without inputs never blocks the dialog's write-back.
        return true;
    }
    
    void Init()
    {
        
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        
    }
}
