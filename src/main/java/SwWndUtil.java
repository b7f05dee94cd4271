/*
 * Static factory helpers that build Swing menus, menu items, buttons, radio buttons and box-layout
 * panels. An optional setting passed as -1 or null is skipped. The titled MakeBoxPanel chains the
 * plain MakeBoxPanel with MakeTitleWithMargin, while SetColorBorder replaces whatever border the
 * panel had.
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
class SwWndUtil
/////////////////////////////////////////////////////////////////////////////////////////////////////
{

    /**
     * The tooltip text becomes the accessible description, not a visible tooltip, and an nShortcut
     * of -1 leaves the menu without a mnemonic.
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
        // A non-null sIcon is handed to ImageIcon as an image file path.
        if (sIcon == null) swMenuItem =  new JMenuItem(sCaption);
        else swMenuItem = new JMenuItem(sCaption, new ImageIcon(sIcon));

        if (nShortcut != -1) swMenuItem.setMnemonic(nShortcut);
        // The Ctrl modifier is always added, so KeyEvent.VK_S gives Ctrl+S; -1 sets no
        // accelerator.
        if (nAccelerator != -1) swMenuItem.setAccelerator(KeyStroke.getKeyStroke(nAccelerator, ActionEvent.CTRL_MASK));
        if (sToolTip != null) swMenuItem.getAccessibleContext().setAccessibleDescription(sToolTip);

        return swMenuItem;
    }

    /**
     * A null tooltip or listener is skipped, so the button can be wired up later.
     */
    public static JButton MakeButton(String sText, String sToolTip, ActionListener actListener)
    {
        JButton btn = new JButton(sText);
                if (sToolTip != null) btn.setToolTipText(sToolTip);
        if (actListener != null)btn.addActionListener(actListener);
        return btn;
    }

    /**
     * The button is put in no ButtonGroup here, so the caller must set up exclusivity with other
     * radio buttons.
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
        // The titled border is outside and the empty border inside, so the margin sits within the
        // title frame. Any existing border is replaced.
        swPane.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(sTitle),
                        BorderFactory.createEmptyBorder(nTop, nLeft, nBottom, nRight)));
    }



    public static JPanel MakeBoxPanel(int nAxis)
    {
        JPanel swPane = new JPanel();
        // BoxLayout must be given the same panel it lays out. An nAxis of BoxLayout.Y_AXIS stacks
        // children vertically, and an invalid axis makes BoxLayout throw AWTError.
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
     * This replaces any border already set, including one added by MakeTitleWithMargin.
     */
    public static void SetColorBorder(JPanel swPane, Color swColor, int nWidth)
    {
        swPane.setBorder(
                BorderFactory.createLineBorder(swColor, nWidth));
    }



}
