/*
 * Static helpers that create Swing menus, menu items, plain and radio buttons, and box-layout
 * panels with borders. An argument of -1 or null means that setting is left alone. The titled
 * MakeBoxPanel builds the plain panel first and then calls MakeTitleWithMargin on it, and
 * SetColorBorder overwrites any border already there.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

/////////////////////////////////////////////////////////////////////////////////////////////////////
class SwWndUtilCE
/////////////////////////////////////////////////////////////////////////////////////////////////////
{

    /**
     * The tooltip is stored as the accessible description rather than shown on hover, and -1 for
     * nShortcut means no mnemonic.
     */
    public static JMenu MakeMenu(String sCaption, String sToolTip, String sIcon, int nShortcut)
    {
        JMenu swMenu = new JMenu(sCaption);
        if (nShortcut != -1) swMenu.setMnemonic(nShortcut);
        if (sToolTip != null) swMenu.getAccessibleContext().setAccessibleDescription(sToolTip);

        return swMenu;
    }

    public static JMenuItem MakeMenuItem(String sCaption, String sToolTip, String sIcon, int nShortcut, int nAccelerator)
    {
        JMenuItem swMenuItem;
        // When sIcon is not null, it is treated as a file path and loaded through ImageIcon.
        if (sIcon == null) swMenuItem =  new JMenuItem(sCaption);
        else swMenuItem = new JMenuItem(sCaption, new ImageIcon(sIcon));

        if (nShortcut != -1) swMenuItem.setMnemonic(nShortcut);
        // Ctrl is always the modifier, so KeyEvent.VK_O becomes Ctrl+O; -1 means no accelerator.
        if (nAccelerator != -1) swMenuItem.setAccelerator(KeyStroke.getKeyStroke(nAccelerator, ActionEvent.CTRL_MASK));
        if (sToolTip != null) swMenuItem.getAccessibleContext().setAccessibleDescription(sToolTip);

        return swMenuItem;
    }

    /**
     * A null tooltip or listener is simply not applied, leaving it to be added afterwards.
     */
    public static JButton MakeButton(String sText, String sToolTip, ActionListener actListener)
    {
        JButton btn = new JButton(sText);
                if (sToolTip != null) btn.setToolTipText(sToolTip);
        if (actListener != null)btn.addActionListener(actListener);
        return btn;
    }

    /**
     * No ButtonGroup is involved here, so the caller has to make radio buttons exclusive.
     */
    public static JRadioButton MakeRadioButton(String sText, String sToolTip, ActionListener actListener)
    {
        JRadioButton btn = new JRadioButton(sText);
                if (sToolTip != null) btn.setToolTipText(sToolTip);
        if (actListener != null)btn.addActionListener(actListener);
        return btn;
    }

    public static void MakeTitleWithMargin(JPanel swPane, String sTitle, int nTop, int nLeft, int nBottom, int nRight)
    {
        // The empty border is inside the titled one, so the margin lies within the titled frame.
        // Any previous border is overwritten.
        swPane.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(sTitle),
                        BorderFactory.createEmptyBorder(nTop, nLeft, nBottom, nRight)));
    }



    public static JPanel MakeBoxPanel(int nAxis)
    {
        JPanel swPane = new JPanel();
        // BoxLayout must receive the panel it is set on. With BoxLayout.X_AXIS, children are
        // placed left to right, and any other invalid axis makes BoxLayout throw AWTError.
        swPane.setLayout(new BoxLayout(swPane, nAxis));
        return swPane;
    }

    //create a titled box layout panel with margin
    public static JPanel MakeBoxPanel(int nAxis, String sTitle, int nTop, int nLeft, int nBottom, int nRight)
    {
        JPanel swPane = MakeBoxPanel(nAxis);
        MakeTitleWithMargin(swPane, sTitle, nTop, nLeft, nBottom, nRight);
        return swPane;
    }

    /**
     * This overwrites the panel's current border, so a title set earlier is lost.
     */
    public static void SetColorBorder(JPanel swPane, Color swColor, int nWidth)
    {
        swPane.setBorder(
                BorderFactory.createLineBorder(swColor, nWidth));
    }


}
