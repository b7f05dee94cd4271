/*
 * Shows a dialog of property tabs for one game window and writes their values back to that window.
 * SetData names the window and view, then AddTab builds each UIEPropertyPane and fills it from the
 * window while game rendering is blocked. Show lays out the tabs above a row of OK, Cancel and
 * Apply buttons. OK and Apply run RefreshData, which validates every tab before any tab writes
 * back, then reloads the window and marks the view's document updated.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UIEPropertyDialog extends JDialog
{
    /**
     * Every tab component is cast to UIEPropertyPane by RefreshData and RefreshFromPattern, so
     * only such panes may be added.
     */
    JTabbedPane     swTabPane;
    /**
     * Stays null until SetData runs; RefreshData and RefreshFromPattern call it without a null
     * check.
     */
    UIWindow        m_cWnd = null;
    UIEView         m_cView = null;
    
    public UIEPropertyDialog(UIEMainFrame parent,  String sTitle, boolean bModal)
    {
        super(parent, sTitle, bModal);

        swTabPane = new JTabbedPane(SwingConstants.TOP);
        swTabPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
            }
        });
    }

    public void SetData(UIWindow cWnd, UIEView cView)
    {
        m_cWnd = cWnd;
        m_cView = cView;
    }
    
    void AddTab(String sTitle, UIEPropertyPane swCmp, String sToolTip)
    {
        swTabPane.addTab(sTitle, null, swCmp, sToolTip);
        
        // The pane's controls are built before UpdatePaneFromData, which writes into them.
        swCmp.CreateComponents();
        
        // With no window set yet, the pane keeps the defaults its controls were built with.
        if (m_cWnd == null)
            return;

        // Rendering stays blocked while the pane reads the window and is released after SetView.
        m_cWnd.WaitBlockGameRendering();
        swCmp.UpdatePaneFromData(m_cWnd, false);
        swCmp.SetView(m_cView);
        GameObject.UnblockGameRendering();
    }
    
    void CreateComponents()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);

        // Needs at least one tab already added, since JTabbedPane rejects index 0 when it has no
        // tabs.
        swTabPane.setSelectedIndex(0);
        
        swPane.add(swTabPane);
        
        swPane.add(Box.createVerticalStrut(10));
        
        JPanel swToolPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);
        
        swToolPane.add(SwWndUtil.MakeButton("   OK   ", null, new OKListener()), BorderLayout.CENTER);
        swToolPane.add(SwWndUtil.MakeButton(" Cancel ", null, new CancelListener()), BorderLayout.CENTER);
        swToolPane.add(SwWndUtil.MakeButton(" Apply ", null, new ApplyListener()), BorderLayout.CENTER);
        
        swPane.add(swToolPane);
        
        swPane.add(Box.createVerticalStrut(10));
        
        JRootPane swRoot = getRootPane();
        
        swRoot.setContentPane(swPane);
    }

    /**
     * Works in two passes: every pane must pass CheckValid before any pane writes. One invalid tab
     * therefore leaves the window untouched and returns false.
     */
    boolean RefreshData()
    {
        if (swTabPane == null)
            return false;
        
        m_cWnd.WaitBlockGameRendering();
        
        Logger.LogLine("Odswiezam dane");
        
        int nSize = swTabPane.getTabCount();
        boolean bOk = true;
        
        for (int i = 0; i < nSize; i++)
        {
            UIEPropertyPane swPropPane = (UIEPropertyPane )swTabPane.getComponentAt(i);

            bOk = swPropPane.CheckValid();

            if (!bOk)
            {
                // Rendering is released before the early return so each block is matched by an
                // unblock.
                Logger.CrashLog(swTabPane + " is not valid !!\n");
                GameObject.UnblockGameRendering();
                return false;
            }
        }
            
        for (int i = 0; i < nSize; i++)
        {
            UIEPropertyPane swPropPane = (UIEPropertyPane )swTabPane.getComponentAt(i);
            
            swPropPane.UpdateDataFromPane(m_cWnd);

            Logger.CrashLog("Updated " + swPropPane + "\n");
        }

        // Reload runs once, after all panes have written their values.
        m_cWnd.Reload();
        
        GameObject.UnblockGameRendering();
        
        m_cView.m_cDocument.MarkUpdated();
        
        return true;        
    }
    
    /**
     * Refills panes from another window with bUpdatingFromPattern set. The loop starts at tab 1,
     * so the first tab is not refilled, and nothing is written to m_cWnd.
     */
    boolean RefreshFromPattern(UIWindow cWnd)
    {
        if (swTabPane == null)
            return false;
        
        m_cWnd.WaitBlockGameRendering();
        
        Logger.LogLine("Odswiezam dane");
        
        int nSize = swTabPane.getTabCount();
        boolean bOk = true;

        for (int i = 1; i < nSize; i++)
        {
            UIEPropertyPane swPropPane = (UIEPropertyPane )swTabPane.getComponentAt(i);

            swPropPane.UpdatePaneFromData(cWnd, true);
        }

        UIWindow.UnblockGameRendering();

        return true;
    }
    
    public void Show()
    {
        // The content pane is rebuilt on each call, so all tabs must be added before Show.
        CreateComponents();
        
        pack();

        show();
    }
    
    class OKListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            Logger.LogLine("OK");
            // On a failed check the dialog stays open so the values can be corrected.
            if (RefreshData())
            {
                setVisible(false);
            }
        }
    }
    
    class CancelListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            // Only hides the dialog; values already written by Apply stay on the window.
            setVisible(false);
        }
    }
    
    class ApplyListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            Logger.LogLine("APPLY");
            // The result is ignored; the dialog stays open either way.
            RefreshData();
        }
    }
}
