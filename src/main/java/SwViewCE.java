/*
 * An internal frame that acts as one view of a SwDocumentCE, laid out like SwView. Its title comes
 * from static settings shared by the whole class, so a change applies to any view titled later.
 * Each new frame is offset by the open-view count. Close depends on SetDocument having been
 * called, then asks for confirmation, detaches the view and closes the frame.
 */
import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/////////////////////////////////////////////////////////////////////////////////////////////////////
class SwViewCE extends JInternalFrame
/////////////////////////////////////////////////////////////////////////////////////////////////////
{

    public SwViewCE()
    {
        // Only static fields can feed the title here. The defaults with a count of 1 give "View #
        // 1", and there is no separator until SetTitle is called.
        super(
                (m_bPrefixDisplay ? m_sTitlePrefix : "") +
                        (m_bWndNumberDisplay ? " " + m_nOpenViewCount : ""),
                true,     // resizable
                true,     // closable
                true,     // maximizable
                true);    // iconifiable

        // The offset uses the count minus one, so count 2 lands at (20, 20). Instance initialisers
        // have run by this point, so the size is 200 by 300.
        setLocation(m_xOffset*(m_nOpenViewCount-1), m_yOffset*(m_nOpenViewCount-1));
        setSize(m_xSize, m_ySize);
    }

    /**
     * Static, so the new prefix applies to every view of this class, and an existing frame shows
     * it only after its title is rebuilt.
     */
    static void SetTitlePrefix(String sPrefix)
    {
        m_sTitlePrefix = sPrefix;
    }

    void SetSize(int nX, int nY)
    {
        m_xSize = nX;
        m_ySize = nY;
        setSize(m_xSize, m_ySize);
    }

    void SetTitle(String sTitle)
    {
        // For example, default settings, count 1 and "Track" produce "View # 1 : Track".
        setTitle( (m_bPrefixDisplay ? m_sTitlePrefix : "") +
            (m_bWndNumberDisplay ? " " + m_nOpenViewCount : "") +
            (m_bSeparatorDisplay ? m_sSeparator : "" ) +
            sTitle);
    }

    //a swing component that'll be displayed in the center.
    //Default implementation: empty internal frame
    Component CreateComponents()
    {
        JPanel swPane = new JPanel();
        JLabel swLabel = new JLabel(" Empty internal frame ");
        swPane.add(swLabel);
        return swPane;
    }

    //Sets the document for this view
    void SetDocument(SwDocumentCE cDoc)
    {
        m_cDocument = cDoc;
    }

    SwDocumentCE GetDocument()
    {
        return m_cDocument;
    }

    //View Alert
    public void Update()
    {
        return;
    }

    /**
     * Without a prior SetDocument, m_cDocument is null and this throws NullPointerException. The
     * document drops the view before the frame is closed, and a PropertyVetoException from
     * setClosed ends in a false result.
     */
    boolean Close()
    {
        if (m_cDocument.ConfirmedDocToClose())
        {
            try
            {
                m_cDocument.RemoveView(this);
                setClosed(true);
                return true;
            }
            catch (PropertyVetoException e){}
        }
        return false;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //             Members
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    static String m_sTitlePrefix = "View #";
    static String m_sSeparator = " : ";
    static boolean m_bPrefixDisplay = true;
    static boolean m_bWndNumberDisplay = true;
    static boolean m_bSeparatorDisplay = true;
    SwDocumentCE m_cDocument = null;

    /**
     * One counter for all instances, used by the constructor for the title number and the position
     * offset.
     */
    static int m_nOpenViewCount = 1; //number of open views

    final static int m_xOffset = 20; // so new windows appear to fall just
    final static int m_yOffset = 20; // slightly below and right of the last one

    int m_xSize = 200; // Size of view window
    int m_ySize = 300;


}
