/*
 * A top-level window that keeps a list of documents and shows their views as internal frames, by
 * default inside a desktop pane. Init must run after construction: it installs the menu bar from
 * MakeMenuBar, creates the content area through OnCreateFrameInner, hooks window closing to Close,
 * then packs and shows the frame. AddView links a view to its document, builds its components and
 * hands it to CreateView. Close ends the program only when Exit has cleared every document's
 * views.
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

class SwMainFrame extends JFrame implements ActionListener{
    java.util.Vector m_vDocuments = null;
    /**
     * Must be set before Init; when false no close listener is added, and the close button then
     * does nothing.
     */
    boolean m_bCloseProgram = true;
    JDesktopPane m_swDesktop = null;
    JPanel m_swInnerPane = null;
    JMenuBar m_swMenuBar = null;
    int m_xSize = 500;
    int m_ySize = 500;
    WindowAdapter m_swCloseListener = null;

    SwMainFrame(String sTitle) {
        super(sTitle);
        m_vDocuments = new java.util.Vector();
    }

    /**
     * Call before Init: CreateDesktop uses these sizes as the preferred size, and pack in Init
     * then replaces the frame size set here.
     */
    void SetSize(int nX, int nY){
        m_xSize = nX;
        m_ySize = nY;
        super.setSize(m_xSize, m_ySize);
    }



	void AddDocument(SwDocument cDoc) {
        m_vDocuments.addElement(cDoc);
    }

    void RemoveDocument(SwDocument cDocToRemove) {
        m_vDocuments.removeElement(cDocToRemove);
    }

    /**
     * SetDocument runs before CreateView, which reads cView.m_cDocument for the title.
     */
    public void AddView(SwView cView, SwDocument cDoc) {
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
      // Dragged internal frames are drawn as an outline until released.
      m_swDesktop.putClientProperty("JDesktopPane.dragMode", "outline");
      super.setContentPane(m_swDesktop);
    }

    /**
     * Alternative content area; a subclass can call it from OnCreateFrameInner instead of
     * CreateDesktop.
     */
    public void CreateInnerPane(){
      JPanel swPane = new JPanel();
      m_swInnerPane = swPane;
      JRootPane swRoot = getRootPane();
      swRoot.setContentPane(swPane);
    }


    public void OnCreateFrameInner(){
        CreateDesktop();
    }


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

        // Closing goes only through the listener, so Exit can refuse it.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        pack();
        setVisible(true);
    }


    void MakeMenuBar(){
    }


    //가상함수
	void  CreateView(SwView cView){
        // The view goes into whichever of the desktop and inner pane exists, and is counted in
        // SwView.m_nOpenViewCount.
        cView.setVisible(true);
        if(m_swDesktop != null)
            m_swDesktop.add(cView);
        if(m_swInnerPane != null)
            m_swInnerPane.add(cView);
        if(cView.m_cDocument.m_sTitle != null)
            cView.SetTitle(cView.m_cDocument.m_sTitle);
        SwView.m_nOpenViewCount++;
        // A vetoed selection is ignored and the view just stays unselected.
        try {
            cView.setSelected(true);
        }
        catch(PropertyVetoException err) {
        }          	
    }


    /**
     * Clears the first document's views over and over, returning false as soon as one document
     * refuses. The loop only advances if a cleared document leaves m_vDocuments; true means the
     * list ended empty.
     */
    public boolean Exit() {
        boolean bAllClosed = false;
        while(true) {
            if(m_vDocuments.size() == 0)
                return true;
            SwDocument cDoc = (SwDocument)m_vDocuments.elementAt(0);
            bAllClosed = cDoc.ClearViews();
            if(bAllClosed == false)
                break;
        }
        return false;
	}


    //WindowAdaper에 의해서 자동으로 call
    public void	Close() {
        // System.exit runs only after every document has agreed to close.
        if(Exit() == true){
            Logger.LogLine("EXIT - UIMAinFrame");
            System.exit(0);
            Logger.LogLine("WINDOW DISPOSE ");
        }
    }


    public void	actionPerformed(ActionEvent e){
    }


    /**
     * Requires the desktop layout; returns null when no internal frame is selected.
     */
    SwView GetCurrView() {
        return (SwView)GetDesktop().getSelectedFrame();
    }
}
