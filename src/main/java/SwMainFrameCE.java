/*
 * A top-level window that keeps a list of documents and shows their views as internal frames, by
 * default in a desktop pane, and remembers the view created last. Init must follow construction:
 * it installs the menu bar from MakeMenuBar, builds the content area through OnCreateFrameInner,
 * routes window closing to Close, then packs and shows the frame. AddView links a view to its
 * document, builds its components and passes it to CreateView. Close exits only after Exit has
 * cleared every document's views.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;

class SwMainFrameCE extends JFrame implements ActionListener{
    java.util.Vector m_vDocuments = null;
    /**
     * Set before Init; when false no close listener is installed and the close button does
     * nothing.
     */
    boolean m_bCloseProgram = true;
    JDesktopPane m_swDesktop = null;
    JPanel m_swInnerPane = null;
    JMenuBar m_swMenuBar = null;
    int m_xSize = 500;
    int m_ySize = 500;
    /**
     * Set by CreateView to the most recently created view; nothing in this class resets it.
     */
    SwViewCE m_cCurrView = null;
    WindowAdapter m_swCloseListener = null;

    SwMainFrameCE(String sTitle) {
        super(sTitle);
        m_vDocuments = new java.util.Vector();
    }

    /**
     * Call before Init: CreateDesktop takes these sizes as its preferred size and pack then
     * replaces the frame size.
     */
    void SetSize(int nX, int nY){
        m_xSize = nX;
        m_ySize = nY;
        super.setSize(m_xSize, m_ySize);
    }



	void AddDocument(SwDocumentCE cDoc) {
        m_vDocuments.addElement(cDoc);
    }

    void RemoveDocument(SwDocumentCE cDocToRemove) {
        m_vDocuments.removeElement(cDocToRemove);
    }

    //call view's create component function
    public void AddView(SwViewCE cView, SwDocumentCE cDoc) {
        // The document is attached first because CreateView reads cView.m_cDocument.
        cView.SetDocument(cDoc);
        cDoc.AddView(cView);
        cView.getContentPane().add(cView.CreateComponents(), BorderLayout.CENTER);
        CreateView(cView); 
    }


    JDesktopPane GetDesktop(){
        return m_swDesktop;
    }

    JPanel GetInnerPane(){
        return m_swInnerPane;
    }


    public void CreateDesktop(){
      m_swDesktop = new JDesktopPane();
      m_swDesktop.setPreferredSize(new Dimension(m_xSize, m_ySize));
      // Dragged internal frames show only an outline while moving.
      m_swDesktop.putClientProperty("JDesktopPane.dragMode", "outline");
      super.setContentPane(m_swDesktop);
    }

    //when used screen isn't Desktop pane
    public void CreateInnerPane(){
      JPanel swPane = new JPanel();
      m_swInnerPane = swPane;
      JRootPane swRoot = getRootPane();
      swRoot.setContentPane(swPane);
    }


    public void OnCreateFrameInner(){
        CreateDesktop();
    }


     /**
      * Order matters: the menu bar is set before the content area is built, and the frame is
      * packed last so it takes the desktop's preferred size.
      */
     public void Init(){
        MakeMenuBar();
        if(m_swMenuBar != null) {
            super.setJMenuBar(m_swMenuBar);
        }
        OnCreateFrameInner();

        m_swCloseListener = new WindowAdapter(){
            public void windowClosing(WindowEvent e) {
                Close();
            }
        };

        if(m_bCloseProgram == true){
            super.addWindowListener(m_swCloseListener);
		}

        // Prevents Swing from closing the window itself, so a refused Exit keeps it open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        pack();
        setVisible(true);
    }


    void MakeMenuBar(){
    }


    //virtual function
	void  CreateView(SwViewCE cView){
        // The view is added to whichever of the desktop and inner pane exists.
        cView.setVisible(true);
        if(m_swDesktop != null)
            m_swDesktop.add(cView);
        if(m_swInnerPane != null)
            m_swInnerPane.add(cView);
        // Tracks the newest view as current before it is selected.
        m_cCurrView = cView;
        if(cView.m_cDocument.m_sTitle != null)
            cView.SetTitle(cView.m_cDocument.m_sTitle);
        SwViewCE.m_nOpenViewCount++;
        // A vetoed selection is ignored; the view stays unselected.
        try {
            cView.setSelected(true);
        }
        catch(PropertyVetoException err) {
        }          	
    }


    /**
     * Clears the first document's views repeatedly and returns false at the first refusal. The
     * loop moves on only if a cleared document is removed from m_vDocuments; true means none
     * remain.
     */
    public boolean Exit() {
        boolean bAllClosed = false;
        while(true) {
            if(m_vDocuments.size() == 0)
                return true;
            SwDocumentCE cDoc = (SwDocumentCE)m_vDocuments.elementAt(0);
            bAllClosed = cDoc.ClearViews();
            if(bAllClosed == false)
                break;
        }
        return false;
	}


    //call by window adapter
    public void	Close() {
        // The program ends only when every document has agreed to close.
        if(Exit() == true){
            GameObject.LogLine("EXIT - UIMAinFrame");
            System.exit(0);
            GameObject.LogLine("WINDOW DISPOSE ");
        }
    }


    public void	actionPerformed(ActionEvent e){
    }
}
