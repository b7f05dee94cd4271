/*
 * Builds a Swing property pane that edits one button window and copies values between it and the
 * pane. It covers the button's flags, two timing values and a check sound. For each of the
 * checked, checked-with-focus and disabled states it also covers a text color, a text alpha, a
 * texture and a texture alpha. The constructor makes the three color panels and one shared texture
 * dialog, and CreateComponents then builds every other widget through the Make methods, which
 * assign the widget fields. UpdatePaneFromData copies a UIButton into the widgets and into
 * pane-held state, UpdateDataFromPane writes them back, and CheckValid tests the numeric fields.
 * Inner listeners keep the colors, the texture dialog and the enabling of the texture fields in
 * step with what the user does.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/*
            Editor property pane for Button.
            
            descendant of the window general property pane

*/


public class UIEButtonPropPane extends UIEPropertyPane {

    /**
     * Upper bound passed to SetRange for the double-click time field, so that field accepts 0 up
     * to 10. MAX_PRESS_TIME below does the same for the call press time field.
     */
    static final float MAX_DB_CLICK     = 10;
    static final float MAX_PRESS_TIME   = 10;    

    //--------------------
    //- Widget fields
    //--------------------

    JCheckBox               m_swCanCheck                = null;
    /**
     * These checkboxes, together with m_swCanCheck, map one to one onto the button's booleans in
     * UpdatePaneFromData and UpdateDataFromPane.
     */
    JCheckBox               m_swCanCallPress            = null;
    JCheckBox               m_swMouseLeaveDestroy       = null;
    JCheckBox               m_swChecked                 = null;
    JCheckBox               m_swDisabled                = null;

    /**
     * Float-only timing fields, loaded from and written back to the button's double-click time and
     * call press period.
     */
    SwEdit                  m_swDBClickTime             = null;
    SwEdit                  m_swCallPressTime           = null;

    /**
     * Text colors for the three states, held here rather than in a widget. Each stays null until a
     * button with that color is loaded or the user picks one. A null color leaves the button's own
     * color untouched on write-back.
     */
    Color                   m_swCheckedTextColor        = null;
    Color                   m_swFocusCheckedTextColor   = null;
    Color                   m_swDisabledTextColor       = null;

    /**
     * Each state has a texture group: a file-name field, an ID combo and a Set params button.
     * Index 0 of the combo is an empty entry meaning no ID, in which case the file field is used.
     * Choosing any other entry clears and disables the file field and the button.
     */
    SwEdit                  m_swCheckedTex              = null;
    JComboBox               m_swCheckedTexID            = null;
    JButton                 m_swCheckedParamBtn         = null;

    SwEdit                  m_swFocusCheckTex           = null;
    JComboBox               m_swFocusCheckTexID         = null;
    JButton                 m_swFocusCheckParamBtn      = null;

    SwEdit                  m_swDisabledTex             = null;
    JComboBox               m_swDisabledTexID           = null;
    JButton                 m_swDisabledParamBtn        = null;

    /**
     * Alpha fields, each float-only in the range 0 to 1. The Tex ones feed the button's texture
     * alpha setters and the Text ones feed its text alpha setters.
     */
    SwEdit                  m_swCheckedTexAlpha         = null;
    SwEdit                  m_swCheckedTextAlpha        = null;
    SwEdit                  m_swFocusCheckTexAlpha      = null;
    SwEdit                  m_swFocusCheckTextAlpha     = null;
    SwEdit                  m_swDisabledTexAlpha        = null;   
    SwEdit                  m_swDisabledTextAlpha       = null;

    /**
     * One dialog serves all three Set params buttons, and each listener loads it with its own
     * texture before showing it.
     */
    UIETextureDialog        m_cTextureDialog            = null;
    /**
     * Working copies of the three state textures. They are refreshed from the button on load and
     * after each write-back, and they are what the texture dialog is given.
     */
    UITexture               m_cCheckedTex               = null;
    UITexture               m_cDisabledTex              = null;
    UITexture               m_cFocusCheckTex            = null;
    /**
     * A single frame size is shared by all three texture dialogs. On write-back it goes to the
     * button only when its Len is above zero; otherwise the button's corner size becomes null.
     */
    Vector                  m_vFrameSize                = null; // border size

    /**
     * Panels that show the current text color as a colored border around their Change button.
     */
    JPanel                  m_swCheckedColorPanel       = null;
    JPanel                  m_swFocusCheckedColorPanel  = null;
    JPanel                  m_swDisabledColorPanel      = null;

    /**
     * Check sound text. An empty field never overwrites the button's sound.
     */
    SwEdit                  m_swCheckMusic              = null;
    
//============================================================================

    /*-----------------------------------------

        Constructor.

    -----------------------------------------*/

    public UIEButtonPropPane () {
        super ();
        // The color panels are made here rather than in the Make methods, so both the Make methods
        // and the color listeners can rely on them existing.
        m_swCheckedColorPanel       = new JPanel ();
        m_swFocusCheckedColorPanel  = new JPanel ();
        m_swDisabledColorPanel      = new JPanel ();

        // The texture dialog is built once, with no owner window, and is reused by every Set
        // params button for the lifetime of the pane.
        m_cTextureDialog = new UIETextureDialog (null,"Texture parameters");
        m_cTextureDialog.SetParams (30,30,250,225);
        m_cTextureDialog.CreateComponents ();
    }

    /*-----------------------------------------

        Creates components.

    -----------------------------------------*/

    void CreateComponents () {

        JPanel swPane;

        // Stacks three sections top to bottom with 5-pixel gaps. Every widget field except the
        // color panels is assigned inside these Make calls. That means this must run before
        // UpdatePaneFromData, UpdateDataFromPane or CheckValid touch the widgets.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS);
        swPane.add (MakeGeneralAndSensivity ()); 
        swPane.add (Box.createVerticalStrut (5));
        swPane.add (MakeStatesVisual ());
        swPane.add (Box.createVerticalStrut (5));
        swPane.add (MakeCheckMusic ());

        add (swPane);
    }

    /*-----------------------------------------

        Makes panel with general properties
        Returns JPanel object.

    -----------------------------------------*/

    JPanel MakeGeneral () {
        JPanel swPane, swUpPane, swLeftPane, swRightPane;

        // A titled horizontal box wraps a row with two columns. The left column holds three
        // behavior flags and the right column holds the Checked and Disabled state flags.
        swPane      = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS," General ",5,10,5,10);
        swUpPane    = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);
        swLeftPane  = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS);
        
        // left side of panel
        m_swCanCheck         = new JCheckBox (" Button can be checked ");
        swLeftPane.add (m_swCanCheck);
        m_swCanCallPress     = new JCheckBox (" Call press series ");
        swLeftPane.add (m_swCanCallPress);
        m_swMouseLeaveDestroy = new JCheckBox (" Mouse focus destroy");
        swLeftPane.add (m_swMouseLeaveDestroy);
        // right side of panel
        swRightPane  = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS);
        m_swChecked     = new JCheckBox (" Checked ");
        swRightPane.add (m_swChecked);
        m_swDisabled    = new JCheckBox (" Disabled ");
        swRightPane.add (m_swDisabled);            
        swUpPane.add (swLeftPane, BorderLayout.WEST);
        swPane.add (Box.createHorizontalStrut (10));
        swUpPane.add (swRightPane, BorderLayout.EAST);
        swPane.add (swUpPane);
        return swPane;
    }

    /*-----------------------------------------

        Makes panel with timing properties
        Returns JPanel object.

    -----------------------------------------*/

    JPanel MakeSensivity () {
        JPanel swPane;

        // Titled vertical box with the two timing fields, separated by a 15-pixel strut. Each
        // field is limited to the range from 0 to its class constant.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS," Sensivity ",15,5,15,5);

        m_swDBClickTime      = new SwEdit (" Double click time: ",swPane);
        m_swDBClickTime.SetFloatOnly ();
        m_swDBClickTime.SetRange (0,MAX_DB_CLICK);
        swPane.add (Box.createVerticalStrut (15));

        m_swCallPressTime    = new SwEdit (" Call  press  time: ",swPane);
        m_swCallPressTime.SetFloatOnly ();
        m_swCallPressTime.SetRange (0,MAX_PRESS_TIME);

        return swPane;
    }

    /*-----------------------------------------

        Makes panel with general and timing 
        properties. Returns JPanel object.

    -----------------------------------------*/

    JPanel MakeGeneralAndSensivity () {

        JPanel swPane;

        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);

        // Places the general panel and the sensitivity panel side by side, 10 pixels apart, to
        // form the top section of the pane.
        swPane.add (MakeGeneral ());
        swPane.add (Box.createHorizontalStrut (10));
        swPane.add (MakeSensivity ());

        return swPane;
    }

    /*-----------------------------------------
    
        color/alpha transparency for a checked
    
    ------------------------------------------*/

    JPanel MakeCheckedColorAndAlpha () {
        JPanel swPane;
    
        // Text color block for the checked state. The border is drawn at once only if a color is
        // already known. Otherwise the panel starts plain and is colored later by
        // UpdatePaneFromData or the Change button.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS," Text color ",5,5,5,5);
        swPane.add (m_swCheckedColorPanel);
        if (m_swCheckedTextColor != null) {
            SwWndUtil.SetColorBorder (m_swCheckedColorPanel,m_swCheckedTextColor,5);
        }
        // The Change button sits inside the color panel, so the colored border frames the button
        // itself.
        m_swCheckedColorPanel.add (SwWndUtil.MakeButton (" Change "," Zmiana koloru dla tekstu ",new CheckChangeListener ()));
        // Text alpha for the checked state, float-only from 0 to 1, written back through
        // SetCheckedTextAlpha.
        m_swCheckedTextAlpha = new SwEdit (" TextAlpha: ",swPane);
        m_swCheckedTextAlpha.SetFloatOnly ();
        m_swCheckedTextAlpha.SetRange (0,1);
        return swPane;
    }

    /*-----------------------------------------

        color/alpha transparency for a checked
        with focus

    -----------------------------------------*/

    JPanel MakeFocusCheckColorAndAlpha () {
        JPanel swPane;

        // Same layout as the checked block, bound to the focus-checked color, its alpha field and
        // FocusCheckChangeListener.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS," Text color ",5,5,5,5);
        swPane.add (m_swFocusCheckedColorPanel);
        if (m_swFocusCheckedTextColor != null) {
            SwWndUtil.SetColorBorder (m_swFocusCheckedColorPanel,m_swFocusCheckedTextColor,5);
        }
        m_swFocusCheckedColorPanel.add (SwWndUtil.MakeButton (" Change "," Zmiana koloru dla tekstu ",new FocusCheckChangeListener ()));
        m_swFocusCheckTextAlpha = new SwEdit (" TextAlpha: ",swPane);
        m_swFocusCheckTextAlpha.SetFloatOnly ();
        m_swFocusCheckTextAlpha.SetRange (0,1);
        return swPane;
    }

    /*-----------------------------------------

        color/alpha transparency for a disabled

    -----------------------------------------*/

    JPanel MakeDisabledColorAndAlpha () {
        JPanel swPane;

        // Same layout as the checked block, bound to the disabled color, its alpha field and
        // DisabledChangeListener.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS," Text color ",5,5,5,5);
        swPane.add (m_swDisabledColorPanel);
        if (m_swDisabledTextColor != null) {
            SwWndUtil.SetColorBorder (m_swDisabledColorPanel,m_swDisabledTextColor,5);
        }
        m_swDisabledColorPanel.add (SwWndUtil.MakeButton (" Change "," Zmiana koloru dla tekstu ",new DisabledChangeListener ()));
        m_swDisabledTextAlpha = new SwEdit (" TextAlpha: ",swPane);
        m_swDisabledTextAlpha.SetFloatOnly ();
        m_swDisabledTextAlpha.SetRange (0,1);
        return swPane;
    }    

    /*-----------------------------------------
    
        Panel with appearance states
    
    ------------------------------------------*/

    JPanel MakeStatesVisual () {
        JPanel swPane;
        JPanel swCheckedPane;
        JPanel swFocusCheckedPane;
        JPanel swDisabledPane;

        // Builds three titled columns, one per state, each stacking a text color block over a
        // texture block. Each call assigns that state's widget fields, so the call order only
        // affects layout.
        swPane              = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS," States views ",10,10,10,10);

        swCheckedPane           = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS," Checked ",5,5,5,5);
        swCheckedPane.add (MakeCheckedColorAndAlpha ());
        swCheckedPane.add (MakeCheckedTexture ());

        swFocusCheckedPane      = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS," Checked with focus ",5,5,5,5);
        swFocusCheckedPane.add (MakeFocusCheckColorAndAlpha ());
        swFocusCheckedPane.add (MakeFocusCheckTexture ());

        swDisabledPane          = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS," Disabled ",5,5,5,5);
        SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS," Text color ",5,5,5,5);
        swDisabledPane.add (MakeDisabledColorAndAlpha ());
        swDisabledPane.add (MakeDisabledTexture ());

        swPane.add (swCheckedPane);
        swPane.add (swFocusCheckedPane);
        swPane.add (swDisabledPane);

        return swPane;
    }

    /*-----------------------------------------
    
        Buttons and transparency for a checked
    
    ------------------------------------------*/

    JPanel MakeCheckedParamAndAlpha () {
        JPanel swPane;

        swPane              = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);
        // The button is kept in a field so UpdateTextureControls can disable it while an ID is
        // chosen.
        m_swCheckedParamBtn = SwWndUtil.MakeButton (" Set params ",null,new CheckedTextureSetListener ());

        swPane.add (m_swCheckedParamBtn);
        // Texture alpha for the checked state, float-only from 0 to 1.
        m_swCheckedTexAlpha = new SwEdit (" Alpha: ",swPane);
        m_swCheckedTexAlpha.SetFloatOnly ();
        m_swCheckedTexAlpha.SetRange (0,1);

        return swPane;
    }

    /*-----------------------------------------
    
        Texture for a checked
    
    ------------------------------------------*/

    JPanel MakeCheckedTexture () {
        JPanel swPane, swPaneID;
        JLabel swLabel;
        UITexture tTextures[]; // list textures
        String  tTexturesID[]; // list textures ID  


        // Titled box stacking the ID row, the file-name field and the param-and-alpha row.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS, "Texture",5,5,5,5);

        swPaneID = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);
        swLabel = new JLabel ();
        swLabel.setText ("ID: ");
        swPaneID.add(swLabel);
        m_swCheckedTexID = new JComboBox ();
        // The listener is attached before the items and the other state widgets exist, so it can
        // run while those fields are still null. UpdateTextureControls returns early in that case.
        m_swCheckedTexID.addActionListener(new TextureIDListener ());


        // Hidden textures get a null name slot so that the array keeps one entry per texture.
        tTextures = Module.ms_TextureManager.GetTexturesForEditor ();
        tTexturesID = new String[tTextures.length];
        for (int i=0; i<tTextures.length; i++) {
            if (!tTextures[i].m_bHiddenInEditor) {
                tTexturesID[i] = tTextures[i].GetName ();
            } else {
                tTexturesID[i] = null;
            }
        }

        // hidden textures leave null entries, keep them at the end
        Arrays.sort (tTexturesID, Comparator.nullsLast (Comparator.<String>naturalOrder ()));

        // Example: textures named "b", a hidden one, and "a" give ["b", null, "a"], which sorts to
        // ["a", "b", null]. The combo then holds "", "a", "b". The empty first entry is what
        // UpdateDataFromPane tests as no ID.
        m_swCheckedTexID.addItem ("");
        // The loop runs over the whole array and skips the nulls, which the sort has placed at the
        // end.
        for (int i=0; i<tTextures.length; i++) {
            if (tTexturesID[i] != null) {
                m_swCheckedTexID.addItem (tTexturesID[i]);
            }
        }

        swPaneID.add (m_swCheckedTexID);

        swPane.add (swPaneID);
        swPane.add (Box.createVerticalStrut (10));

        // File-name field used when no ID is chosen. UpdateDataFromPane passes it to ChangeTexture
        // on write-back.
        m_swCheckedTex = new SwEdit (swPane);
        swPane.add (Box.createVerticalStrut (10));
        swPane.add (MakeCheckedParamAndAlpha ());

        return swPane;
    }

    /*-----------------------------------------

        Buttons and transparency for a disabled

    -----------------------------------------*/

    JPanel MakeDisabledParamAndAlpha () {
        JPanel swPane;

        swPane              = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);
        // Kept in a field so UpdateTextureControls can disable it while a disabled-state ID is
        // chosen.
        m_swDisabledParamBtn = SwWndUtil.MakeButton (" Set params ",null,new DisabledTextureSetListener ());

        swPane.add (m_swDisabledParamBtn);
        m_swDisabledTexAlpha = new SwEdit (" Alpha: ",swPane);
        m_swDisabledTexAlpha.SetFloatOnly ();
        m_swDisabledTexAlpha.SetRange (0,1);

        return swPane;
    }
    
    /*-----------------------------------------
    
        Texture for a disabled
    
    ------------------------------------------*/

    JPanel MakeDisabledTexture () {
        JPanel swPane, swPaneID;
        JLabel swLabel;
        UITexture tTextures[]; // list textures
        String  tTexturesID[]; // list textures ID  


        // Built the same way as MakeCheckedTexture, for the disabled state: an empty first entry
        // followed by the sorted visible texture names, then a file field and the param row.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS, "Texture",5,5,5,5);

        swPaneID = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);
        swLabel = new JLabel ();
        swLabel.setText ("ID: ");
        swPaneID.add(swLabel);
        m_swDisabledTexID = new JComboBox ();
        m_swDisabledTexID.addActionListener(new TextureIDListener ());


        tTextures = Module.ms_TextureManager.GetTexturesForEditor ();
        tTexturesID = new String[tTextures.length];
        for (int i=0; i<tTextures.length; i++) {
            if (!tTextures[i].m_bHiddenInEditor) {
                tTexturesID[i] = tTextures[i].GetName ();
            } else {
                tTexturesID[i] = null;
            }
        }

        // hidden textures leave null entries, keep them at the end
        Arrays.sort (tTexturesID, Comparator.nullsLast (Comparator.<String>naturalOrder ()));

        m_swDisabledTexID.addItem ("");
        for (int i=0; i<tTextures.length; i++) {
            if (tTexturesID[i] != null) {
                m_swDisabledTexID.addItem (tTexturesID[i]);
            }
        }

        swPaneID.add (m_swDisabledTexID);

        swPane.add (swPaneID);
        swPane.add (Box.createVerticalStrut (10));

        m_swDisabledTex = new SwEdit (swPane);
        swPane.add (Box.createVerticalStrut (10));
        swPane.add (MakeDisabledParamAndAlpha ());

        return swPane;
    }

    /*-----------------------------------------

        Buttons and transparency for a checked
        with focus

    -----------------------------------------*/

    JPanel MakeFocusCheckParamAndAlpha () {
        JPanel swPane;

        swPane              = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);
        // Kept in a field so UpdateTextureControls can disable it while a focus-checked ID is
        // chosen.
        m_swFocusCheckParamBtn = SwWndUtil.MakeButton (" Set params ",null,new FocusCheckTextureSetListener ());

        swPane.add (m_swFocusCheckParamBtn);
        m_swFocusCheckTexAlpha = new SwEdit (" Alpha: ",swPane);
        m_swFocusCheckTexAlpha.SetFloatOnly ();
        m_swFocusCheckTexAlpha.SetRange (0,1);

        return swPane;
    }
    
    /*-----------------------------------------
    
        Texture for a checked with focus
    
    ------------------------------------------*/

    JPanel MakeFocusCheckTexture () {
        JPanel swPane, swPaneID;
        JLabel swLabel;
        UITexture tTextures[]; // list textures
        String  tTexturesID[]; // list textures ID  


        // Built the same way as MakeCheckedTexture, for the checked-with-focus state, with the
        // same list of texture names.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS, "Texture",5,5,5,5);

        swPaneID = SwWndUtil.MakeBoxPanel (BoxLayout.X_AXIS);
        swLabel = new JLabel ();
        swLabel.setText ("ID: ");
        swPaneID.add(swLabel);
        m_swFocusCheckTexID = new JComboBox ();
        m_swFocusCheckTexID.addActionListener(new TextureIDListener ());


        tTextures = Module.ms_TextureManager.GetTexturesForEditor ();
        tTexturesID = new String[tTextures.length];
        for (int i=0; i<tTextures.length; i++) {
            if (!tTextures[i].m_bHiddenInEditor) {
                tTexturesID[i] = tTextures[i].GetName ();
            } else {
                tTexturesID[i] = null;
            }
        }

        // hidden textures leave null entries, keep them at the end
        Arrays.sort (tTexturesID, Comparator.nullsLast (Comparator.<String>naturalOrder ()));

        m_swFocusCheckTexID.addItem ("");
        for (int i=0; i<tTextures.length; i++) {
            if (tTexturesID[i] != null) {
                m_swFocusCheckTexID.addItem (tTexturesID[i]);
            }
        }

        swPaneID.add (m_swFocusCheckTexID);

        swPane.add (swPaneID);
        swPane.add (Box.createVerticalStrut (10));

        m_swFocusCheckTex = new SwEdit (swPane);
        swPane.add (Box.createVerticalStrut (10));
        swPane.add (MakeFocusCheckParamAndAlpha ());

        return swPane;
    }

    /*-----------------------------------------

        Makes panel with music properties
        Returns JPanel object.

    -----------------------------------------*/

    JPanel MakeCheckMusic () {
        JPanel swPane;
        // Titled box holding only the check sound field.
        swPane = SwWndUtil.MakeBoxPanel (BoxLayout.Y_AXIS," Checking sound ",5,25,5,25);
        m_swCheckMusic = new SwEdit (swPane);
        return swPane;
    }

//============================================================================

    /*-------------------------------------------------

        Updates a panel controls with a data of window.

    -------------------------------------------------*/

    void UpdatePaneFromData (UIWindow cWnd,boolean bUpdatingFromPattern) {
        UIButton           btn;   // wskaznik na okno

        // The cast requires a UIButton; any other window type throws ClassCastException here.
        btn = (UIButton) cWnd;

        // Updating button properties - top part:
        if (btn.m_bCanCheck) {
            // Each of the five flags is mirrored onto its checkbox in both directions.
            m_swCanCheck.setSelected (true);
        } else {
            m_swCanCheck.setSelected (false);
        }
        if (btn.m_bCanCallPress) {
            m_swCanCallPress.setSelected (true);
        } else {
            m_swCanCallPress.setSelected (false);
        }
        if (btn.m_bMouseLeaveDestroyFocus) {
            m_swMouseLeaveDestroy.setSelected (true);
        } else {
            m_swMouseLeaveDestroy.setSelected (false);
        }
        if (btn.m_bChecked) {
            m_swChecked.setSelected (true);
        } else {
            m_swChecked.setSelected (false);
        }
                if (btn.m_bDisabled) {
            m_swDisabled.setSelected (true);
        } else {
            m_swDisabled.setSelected (false);
        }        
        // A null sound shows as an empty field.
        if (btn.m_sCheckSound != null) {
            m_swCheckMusic.setText (btn.m_sCheckSound);
        } else {
            m_swCheckMusic.setText ("");
        }

        // timing
        m_swDBClickTime.setText (Float.toString (btn.m_fDoubleClickTime));
        // Float.toString gives text such as "0.3" for the timing fields.
        m_swCallPressTime.setText (Float.toString (btn.m_fCallPressPeriod));

        // colors part
        if (btn.m_vCheckedTxtColor != null) {
            // The float Color constructor expects channels from 0 to 1 and throws
            // IllegalArgumentException outside that range. It rounds each channel to 0 to 255, so
            // fX 0.5 becomes red 128. A null button color sets the pane color to null but leaves
            // the panel's earlier border in place.
            m_swCheckedTextColor = new Color (btn.m_vCheckedTxtColor.fX,btn.m_vCheckedTxtColor.fY,
                                            btn.m_vCheckedTxtColor.fZ);
            SwWndUtil.SetColorBorder (m_swCheckedColorPanel,m_swCheckedTextColor,5);
        } else {
            m_swCheckedTextColor = null;
        }
        if (btn.m_vHighLigthCheckTxtColor != null) {
            m_swFocusCheckedTextColor = new Color (btn.m_vHighLigthCheckTxtColor.fX,btn.m_vHighLigthCheckTxtColor.fY,
                                            btn.m_vHighLigthCheckTxtColor.fZ);
            SwWndUtil.SetColorBorder (m_swFocusCheckedColorPanel,m_swFocusCheckedTextColor,5);
        } else {
            m_swFocusCheckedTextColor = null;
        }
        if (btn.m_vDisabledTxtColor != null) {
            m_swDisabledTextColor = new Color (btn.m_vDisabledTxtColor.fX,btn.m_vDisabledTxtColor.fY,
                                            btn.m_vDisabledTxtColor.fZ);
            SwWndUtil.SetColorBorder (m_swDisabledColorPanel,m_swDisabledTextColor,5);
        } else {
            m_swDisabledTextColor = null;
        }
            
    
        // Change the textures:
        m_cCheckedTex = UIEUtil.RefreshTempTexture (m_cCheckedTex,btn.m_cCheckedTex);
        // Each texture loads in three steps. The working copy is refreshed from the button, the ID
        // combo is reset to the empty entry, and then the file name is shown and the matching ID
        // is selected if the texture's name is in the list. On a match, UpdateTextureControls
        // clears the file name just shown and disables the field, so an ID takes precedence over a
        // file name.
        m_swCheckedTexID.setSelectedIndex (0);
        if (m_cCheckedTex != null) {
            m_swCheckedTex.setText (m_cCheckedTex.m_sFileName);
            String sTexID = m_cCheckedTex.GetName ();
            if (sTexID != null) {
                // Linear search by name. A name that is not in the combo, such as that of a hidden
                // texture, leaves index 0 selected and the file field enabled.
                for (int i=0; i<m_swCheckedTexID.getItemCount (); i++) {
                    if (m_swCheckedTexID.getItemAt (i).toString ().equals (sTexID)) {
                        m_swCheckedTexID.setSelectedIndex (i);
                        UpdateTextureControls ();
                        break;
                    }
                }
            }
        }
        // Same three steps for the disabled texture.
        m_cDisabledTex = UIEUtil.RefreshTempTexture (m_cDisabledTex,btn.m_cDisabledTex);
        m_swDisabledTexID.setSelectedIndex (0);
        if (m_cDisabledTex != null) {
            m_swDisabledTex.setText (m_cDisabledTex.m_sFileName);
            String sTexID = m_cDisabledTex.GetName ();
            if (sTexID != null) {
                for (int i=0; i<m_swDisabledTexID.getItemCount (); i++) {
                    if (m_swDisabledTexID.getItemAt (i).toString ().equals (sTexID)) {
                        m_swDisabledTexID.setSelectedIndex (i);
                        UpdateTextureControls ();
                        break;
                    }
                }
            }
        }
        // Same three steps for the checked-with-focus texture.
        m_cFocusCheckTex = UIEUtil.RefreshTempTexture (m_cFocusCheckTex,btn.m_cFocusCheckTex);
        m_swFocusCheckTexID.setSelectedIndex (0);
        if (m_cFocusCheckTex != null) {
            m_swFocusCheckTex.setText (m_cFocusCheckTex.m_sFileName);
            String sTexID = m_cFocusCheckTex.GetName ();
            if (sTexID != null) {
                for (int i=0; i<m_swFocusCheckTexID.getItemCount (); i++) {
                    if (m_swFocusCheckTexID.getItemAt (i).toString ().equals (sTexID)) {
                        m_swFocusCheckTexID.setSelectedIndex (i);
                        UpdateTextureControls ();
                        break;
                    }
                }
            }
        }

        // Updating the alpha
        m_swCheckedTexAlpha.setText (Float.toString (btn.m_fCheckedTextureAlpha));
        // All six alpha values are shown as plain float text.
        m_swCheckedTextAlpha.setText (Float.toString (btn.m_fCheckedTextAlpha));
        m_swDisabledTexAlpha.setText (Float.toString (btn.m_fDisabledTextureAlpha));
        m_swDisabledTextAlpha.setText (Float.toString (btn.m_fDisabledTextAlpha));      
        m_swFocusCheckTexAlpha.setText (Float.toString (btn.m_fFocusCheckTextureAlpha));
        m_swFocusCheckTextAlpha.setText (Float.toString (btn.m_fFocusCheckTextAlpha));
   
        // Update the frame border size:
        if (btn.m_vFrameCornerSize == null) {
            // A missing corner size becomes a new Vector, so the texture dialog and
            // UpdateDataFromPane never get a null frame size.
            m_vFrameSize = new Vector ();
        } else {
            m_vFrameSize = new Vector (btn.m_vFrameCornerSize);
        }
    }

    /*-------------------------------------------------

        Updates the data window a panel controls.

    -------------------------------------------------*/

    void UpdateDataFromPane (UIWindow cWnd) {
        UIButton       btn;     // wskaznik na okno
        String         sTexID;  // texture ID

        // Same cast rule as UpdatePaneFromData.
        btn = (UIButton) cWnd;

        // Updating button properties - top part:       
        if (m_swCanCheck.isSelected ()) {
            btn.m_bCanCheck = true;
        } else {
            btn.m_bCanCheck = false;
        }
        if (m_swCanCallPress.isSelected ()) {
            btn.m_bCanCallPress = true;
        } else {
            btn.m_bCanCallPress = false;
        }
        if (m_swMouseLeaveDestroy.isSelected ()) {
            btn.m_bMouseLeaveDestroyFocus = true;
        } else {
            btn.m_bMouseLeaveDestroyFocus = false;
        }
        if (m_swChecked.isSelected ()) { 
            btn.m_bChecked = true;
        } else {
            btn.m_bChecked = false;
        }
        if (m_swDisabled.isSelected ()) {
            // Disabled is the only flag that also calls a setter, SetDisabled, besides setting the
            // field. The other flags are plain field writes.
            btn.SetDisabled (true);
            btn.m_bDisabled = true;
        } else {
            btn.SetDisabled (false);
            btn.m_bDisabled = false;
        }

        // Updating timing parameters
        btn.m_fDoubleClickTime  = m_swDBClickTime.GetFValue ();
        // GetFValue reads the float text, and CheckValid is this pane's check on that text.
        btn.m_fCallPressPeriod  = m_swCallPressTime.GetFValue ();
            
        // Updating the music
        if (!m_swCheckMusic.getText ().equals ("")) {
            // An empty field leaves the button's existing sound as it was, so the sound cannot be
            // cleared from this pane.
            btn.m_sCheckSound = m_swCheckMusic.getText ();
        }

        // Updating panel for colors
        if (m_swCheckedTextColor != null) {
            // The vector is created on demand. Each channel is converted back to the 0 to 1 range,
            // so red 128 gives 128/255, about 0.502. A value of 0.5 loaded earlier therefore comes
            // back as about 0.502.
            if (btn.m_vCheckedTxtColor == null) {
                btn.m_vCheckedTxtColor = new Vector ();
            }
            btn.m_vCheckedTxtColor.fX = (float)m_swCheckedTextColor.getRed ()/255.0f;
            btn.m_vCheckedTxtColor.fY = (float)m_swCheckedTextColor.getGreen ()/255.0f;
            btn.m_vCheckedTxtColor.fZ = (float)m_swCheckedTextColor.getBlue ()/255.0f;
        }
        if (m_swFocusCheckedTextColor != null) {
            if (btn.m_vHighLigthCheckTxtColor == null) {
                btn.m_vHighLigthCheckTxtColor = new Vector ();
            }
            btn.m_vHighLigthCheckTxtColor.fX = (float)m_swFocusCheckedTextColor.getRed ()/255.0f;
            btn.m_vHighLigthCheckTxtColor.fY = (float)m_swFocusCheckedTextColor.getGreen ()/255.0f;
            btn.m_vHighLigthCheckTxtColor.fZ = (float)m_swFocusCheckedTextColor.getBlue ()/255.0f;
        }
        if (m_swDisabledTextColor != null) {
            if (btn.m_vDisabledTxtColor == null) {
                btn.m_vDisabledTxtColor = new Vector ();
            }
            btn.m_vDisabledTxtColor.fX = (float)m_swDisabledTextColor.getRed ()/255.0f;
            btn.m_vDisabledTxtColor.fY = (float)m_swDisabledTextColor.getGreen ()/255.0f;
            btn.m_vDisabledTxtColor.fZ = (float)m_swDisabledTextColor.getBlue ()/255.0f;
        }

        // Update border sizes
        if (m_vFrameSize.Len () > 0) {
            // Corner size is set from the pane's frame size when its Len is positive, and set to
            // null otherwise.
            btn.m_vFrameCornerSize = new Vector (m_vFrameSize);
                } else {
            btn.m_vFrameCornerSize = null;
        }

        // Updating the textures:
        UITexture cTex = null;
        // The selected item is never null, because index 0 is always the empty entry. With an ID
        // chosen, the working texture becomes the manager's texture of that name. With no ID, the
        // file field goes to ChangeTexture as well. The result is stored on the button, and the
        // working copy is then refreshed from the button.
        sTexID = m_swCheckedTexID.getSelectedItem ().toString ();
        if (sTexID.length () > 0) {
            m_cCheckedTex = Module.ms_TextureManager.GetTexture (sTexID);
            cTex = UIEUtil.ChangeTexture (btn,btn.m_cCheckedTex,m_cCheckedTex);
        } else {
            cTex = UIEUtil.ChangeTexture (btn,btn.m_cCheckedTex,m_cCheckedTex,m_swCheckedTex);
        }
        btn.m_cCheckedTex = cTex;
        // Updating global properties
        m_cCheckedTex = UIEUtil.RefreshTempTexture (m_cCheckedTex,btn.m_cCheckedTex);

        // Same steps for the disabled texture.
        sTexID = m_swDisabledTexID.getSelectedItem ().toString ();
        if (sTexID.length () > 0) {
            m_cDisabledTex = Module.ms_TextureManager.GetTexture (sTexID);
            cTex = UIEUtil.ChangeTexture (btn,btn.m_cDisabledTex,m_cDisabledTex);
        } else {
            cTex = UIEUtil.ChangeTexture (btn,btn.m_cDisabledTex,m_cDisabledTex,m_swDisabledTex);
        }
        btn.m_cDisabledTex = cTex;
        // Updating global properties
        m_cDisabledTex = UIEUtil.RefreshTempTexture (m_cDisabledTex,btn.m_cDisabledTex);		

        // Same steps for the checked-with-focus texture.
        sTexID = m_swFocusCheckTexID.getSelectedItem ().toString ();
        if (sTexID.length () > 0) {
            m_cFocusCheckTex = Module.ms_TextureManager.GetTexture (sTexID);
            cTex = UIEUtil.ChangeTexture (btn,btn.m_cFocusCheckTex,m_cFocusCheckTex);
        } else {
            cTex = UIEUtil.ChangeTexture (btn,btn.m_cFocusCheckTex,m_cFocusCheckTex,m_swFocusCheckTex);
        }
        btn.m_cFocusCheckTex = cTex;
        // Updating global properties
        m_cFocusCheckTex = UIEUtil.RefreshTempTexture (m_cFocusCheckTex,btn.m_cFocusCheckTex);		

        // Update the alpha
        btn.SetCheckedTextureAlpha (m_swCheckedTexAlpha.GetFValue ());
        // Alphas are applied through the button's setter methods rather than by direct field
        // writes.
        btn.SetCheckedTextAlpha (m_swCheckedTextAlpha.GetFValue());

        btn.SetDisabledTextureAlpha (m_swDisabledTexAlpha.GetFValue());
        btn.SetDisabledTextAlpha (m_swDisabledTextAlpha.GetFValue());       

        btn.SetFocusCheckTextureAlpha (m_swFocusCheckTexAlpha.GetFValue());
        btn.SetFocusCheckTextAlpha (m_swFocusCheckTextAlpha.GetFValue());
    }

    /*-------------------------------------------------

        Check the correctness of data in the panel.

    -------------------------------------------------*/

    boolean CheckValid () {
        // Checks the eight numeric fields in a fixed order and returns false at the first failure,
        // leaving the rest unchecked. The sound and texture file fields are not checked here.
        boolean bOK = true;

        bOK = m_swDBClickTime.CheckValid ();
        if (!bOK) { return false; }
            bOK = m_swCallPressTime.CheckValid ();
        if (!bOK) { return false; }

        bOK = m_swCheckedTexAlpha.CheckValid ();
        if (!bOK) { return false; }
            bOK = m_swCheckedTextAlpha.CheckValid ();
        if (!bOK) { return false; }             
        bOK = m_swDisabledTexAlpha.CheckValid ();
        if (!bOK) { return false; }
            bOK = m_swDisabledTextAlpha.CheckValid ();
        if (!bOK) { return false; }       

        bOK = m_swFocusCheckTexAlpha.CheckValid ();
        if (!bOK) { return false; }
            bOK = m_swFocusCheckTextAlpha.CheckValid ();
        if (!bOK) { return false; }       
        

        return true;
    }

    /*-------------------------------------------------

        Switch controls
  
    -------------------------------------------------*/

    void UpdateTextureControls ()  {
        // The six fields are created in the same Make calls as the Set params buttons, before
        // them. So once all six are non-null the buttons exist too, and the early return covers
        // the calls made while the widgets are still being built.
        if (m_swDisabledTexID == null || m_swDisabledTex == null||m_swCheckedTexID == null || m_swCheckedTex == null 
            || m_swFocusCheckTexID == null || m_swFocusCheckTex == null ) {
            return;
        }

        // For each state, any index above 0 means an ID is chosen, so the file field is emptied
        // and both it and the Set params button are disabled. Index 0 re-enables both but does not
        // bring back the cleared file name.
        if (m_swFocusCheckTexID.getSelectedIndex () > 0) {
            m_swFocusCheckTex.setText ("");
            m_swFocusCheckTex.setEnabled (false);
            m_swFocusCheckParamBtn.setEnabled (false);
        } else {
            m_swFocusCheckTex.setEnabled (true);
            m_swFocusCheckParamBtn.setEnabled (true);
        }

        if (m_swCheckedTexID.getSelectedIndex () > 0) {
            m_swCheckedTex.setText ("");
            m_swCheckedTex.setEnabled (false);
            m_swCheckedParamBtn.setEnabled (false);
        } else {
            m_swCheckedTex.setEnabled (true);
            m_swCheckedParamBtn.setEnabled (true);
        }

        if (m_swDisabledTexID.getSelectedIndex () > 0) {
            m_swDisabledTex.setText ("");
            m_swDisabledTex.setEnabled (false);
            m_swDisabledParamBtn.setEnabled (false);
        } else {
            m_swDisabledTex.setEnabled (true);
            m_swDisabledParamBtn.setEnabled (true);
        }
    }

//============================================================================

    //--------------------
    //- ActionListeners
    //--------------------

    class CheckChangeListener implements ActionListener {

        /**
         * Opens the color chooser starting from the current color, which may be null. Cancel
         * returns null and leaves the color and the border unchanged. A new color stays in the
         * pane until UpdateDataFromPane writes it to the button.
         */
        public void actionPerformed (ActionEvent evt) {
            Color swColor;
                    
            swColor = JColorChooser.showDialog (null,"Text color",m_swCheckedTextColor);
            if (swColor != null) {
                m_swCheckedTextColor = swColor;
                SwWndUtil.SetColorBorder (m_swCheckedColorPanel,m_swCheckedTextColor,5);
            }
        }
    }

    /**
     * Same flow as CheckChangeListener, for the checked-with-focus text color; this one redraws
     * the border at width 10.
     */
    class FocusCheckChangeListener implements ActionListener {

        public void actionPerformed (ActionEvent evt) {
            Color           swColor;
                    
            swColor = JColorChooser.showDialog (null,"Text color",m_swFocusCheckedTextColor);
            if (swColor != null) {
                m_swFocusCheckedTextColor = swColor;

                SwWndUtil.SetColorBorder (m_swFocusCheckedColorPanel,m_swFocusCheckedTextColor,10);
            }
        }
    }

    /**
     * Same flow as CheckChangeListener, for the disabled text color.
     */
    class DisabledChangeListener implements ActionListener {

        public void actionPerformed (ActionEvent evt) {
            Color       swColor;
                    
            swColor = JColorChooser.showDialog (null,"Text color",m_swDisabledTextColor);
            if (swColor != null) {
                m_swDisabledTextColor = swColor;

                SwWndUtil.SetColorBorder (m_swDisabledColorPanel,m_swDisabledTextColor,5);
            }
        }
    }

    /**
     * SetData must come before show so that the shared dialog edits the checked texture and the
     * shared frame size.
     */
    class CheckedTextureSetListener implements ActionListener {

        public void actionPerformed (ActionEvent e) {
            
            m_cTextureDialog.SetData (m_cCheckedTex,m_vFrameSize);
            m_cTextureDialog.show ();
        }
    }

    /**
     * Loads the shared dialog with the disabled texture and the same frame size before showing it.
     */
    class DisabledTextureSetListener implements ActionListener {

        public void actionPerformed (ActionEvent e) {
            
            m_cTextureDialog.SetData (m_cDisabledTex,m_vFrameSize);
            m_cTextureDialog.show ();
        }
    }

    /**
     * Loads the shared dialog with the checked-with-focus texture and the same frame size before
     * showing it.
     */
    class FocusCheckTextureSetListener implements ActionListener {

        public void actionPerformed (ActionEvent e) {
            
            m_cTextureDialog.SetData (m_cFocusCheckTex,m_vFrameSize);
            m_cTextureDialog.show ();
        }
    }

    /**
     * Shared by all three ID combos. It runs on their selection changes, including those made in
     * code by UpdatePaneFromData, and recomputes the enabling for all three states at once.
     */
    class TextureIDListener implements ActionListener {

        public void actionPerformed (ActionEvent e) {

            UpdateTextureControls ();
        }
    }
}
