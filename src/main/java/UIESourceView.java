import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Read-only style view that loads the document file straight into an editor pane.
 */
public class UIESourceView extends SwView
{
    JEditorPane m_swEditor;
    
    // Wyświetla edytor tekstu ze zrodlem pliku
    
    Component CreateComponents()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);

        try 
        {
            // The path is turned into a file URL for JEditorPane, and an IOException comes from a bad or
            // unreadable location.
            m_swEditor = new JEditorPane(new File(GetDocument().m_sFilePath).toURI().toURL());
        }
        catch (IOException evt)
        {
            evt.printStackTrace();
            // On a load failure the empty panel is returned and m_swEditor stays unset.
            return swPane;
        }
        
        JScrollPane swScrollPane = new JScrollPane(m_swEditor);
        
        // Half the width less 50 and the height less 30, for example (500/2 - 50) x (450 - 30) =
        // 200 x 420 when both sizes are 500 and 450.
        swScrollPane.setPreferredSize(new Dimension(m_xSize / 2 - 50, m_ySize - 30));
        
        swPane.add(swScrollPane);
        
        return swPane;
    }
}
