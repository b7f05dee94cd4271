/*
 * Edits the text settings of a UIStatic window in one dialog tab: text, alpha, colour, font,
 * scale, character shift, alignment, case forcing, multiline, variables and fit-size margins.
 * CreateComponents must run before the update methods, which use the controls it creates.
 * UpdatePaneFromData copies the window's fields into the controls. CheckValid tests the numeric
 * fields, and UpdateDataFromPane writes the values back, packing the radio buttons into the text
 * position flag word. The chosen colour is held in m_swTextColor between filling, the chooser and
 * write-back.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UIEStaticPropPane extends UIEPropertyPane
{
    // Kontrolki
    SwEdit      m_swText;
    /**
     * Null means no colour is written back; UpdateDataFromPane leaves the window's colour as it
     * is.
     */
    Color       m_swTextColor = null;
    SwEdit      m_swTextAlpha = null;
    SwEdit      m_swFontScale = null;
    SwEdit      m_swFontCharacterShiftV = null;
    JComboBox   m_swFontList = null;
    // TEXT POSITION
    ButtonGroup m_swTextPosV = null;
    JRadioButton m_swPosVTop = null;
    JRadioButton m_swPosVCenter = null;
    JRadioButton m_swPosVBottom = null;
    // FORCE UPPER/LOWER
    ButtonGroup m_swForceLowerUpperCase = null;
    JRadioButton m_swNormal = null;
    JRadioButton m_swLowerCase = null;
    JRadioButton m_swUpperCase = null;
    // Horizontal text position
    ButtonGroup m_swTextPosH = null;
    JRadioButton m_swPosHLeft = null;
    JRadioButton m_swPosHCenter = null;
    JRadioButton m_swPosHRight = null;
    JCheckBox   m_swMultiline = null;
    JCheckBox   m_swTextContainsVariables = null;
    
    JPanel      m_swColorPanel = null;
    JCheckBox	m_swFitSize = null;
    SwEdit      m_swFitSizeMarginX = null;
    SwEdit      m_swFitSizeMarginY = null;
    
    public UIEStaticPropPane()
    {
        // Built at construction so it exists before CreateComponents; each CreateComponents call
        // adds a Change button to it.
        m_swColorPanel = new JPanel();
    }
    
    void CreateComponents()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);

        // Text
        JPanel swPaneText = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Text ", 5, 5, 5, 5);

        JPanel swPaneText2 = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "", 0, 0, 0, 0);
        
        m_swTextContainsVariables = new JCheckBox("text contains variables", false);

        m_swText = new SwEdit(swPaneText2);
        m_swTextAlpha = new SwEdit(" TextAlpha: ", swPaneText2);
        // Alpha is a float limited to 0.0–1.0; UpdateDataFromPane passes the same value to both
        // alpha setters.
        m_swTextAlpha.SetFloatOnly();
        m_swTextAlpha.SetRange(0.0f, 1.0f);
        
        swPaneText.add(swPaneText2);
        
        swPaneText.add(m_swTextContainsVariables);
        
        // Text color and font
        JPanel swPaneChangeText = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, "Text color and font", 5, 5, 5, 5);
        JPanel swPaneColorAndFont = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "", 2, 2, 2, 2);

        // On the first build no colour is known yet, so the colour border appears only after the
        // pane is filled or a colour is chosen.
        if (m_swTextColor != null)
            SwWndUtil.SetColorBorder(m_swColorPanel, m_swTextColor, 5);

        m_swColorPanel.add(SwWndUtil.MakeButton(" Change ", " Zmiana koloru dla tekstu ", new ChangeListener()));
        
        swPaneColorAndFont.add(m_swColorPanel);
        

        swPane.add(Box.createVerticalStrut(10));
        swPane.add(swPaneText);
        swPane.add(Box.createVerticalStrut(10));
        
        swPaneColorAndFont.add(Box.createHorizontalStrut(10));
        swPaneColorAndFont.add(MakeFont());
        
        swPaneChangeText.add(swPaneColorAndFont);
        swPaneChangeText.add(Box.createVerticalStrut(5));

        JPanel swPaneFontScale = new JPanel();
        m_swFontScale = new SwEdit("Font scale: ", swPaneFontScale);
        m_swFontScale.setAlignmentX(LEFT_ALIGNMENT);
        m_swFontScale.setSize(swPaneFontScale.getSize().width / 2, m_swFontScale.getSize().height);
        m_swFontScale.SetFloatOnly();
        // Font scale accepts 0.0–10.0; the character shift below is a float with no range set.
        m_swFontScale.SetRange(0.0f, 10.0f);
        swPaneFontScale.add(m_swFontScale);
        m_swFontCharacterShiftV = new SwEdit("Char. shift Y: ", swPaneFontScale);
        m_swFontCharacterShiftV.setAlignmentX(LEFT_ALIGNMENT);
        m_swFontCharacterShiftV.setSize(swPaneFontScale.getSize().width / 2, m_swFontCharacterShiftV.getSize().height);
        m_swFontCharacterShiftV.SetFloatOnly();
        swPaneFontScale.add(m_swFontCharacterShiftV);

        swPaneChangeText.add(swPaneFontScale);

        swPane.add(swPaneChangeText);
        
        // Text position
        swPane.add(Box.createVerticalStrut(10));
        swPane.add(MakeTextPos());
        swPane.add(Box.createVerticalStrut(10));
        swPane.add(MakeTextForceUpperLowerCase());
        
        // Fit text size
        JPanel swPaneFitSize = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "Window fit text size", 5, 5, 5, 5);

        m_swFitSize = new JCheckBox("Fit size");
        // Ticking or clearing the box enables or disables the two margin fields.
        m_swFitSize.addActionListener(new FitSizeActionListener());
        swPaneFitSize.add(m_swFitSize);
        m_swFitSizeMarginX = new SwEdit("  Margin X: ", swPaneFitSize);
        // Margins are whole numbers, read with GetIValue into the X and Y of the window's margin
        // Vector.
        m_swFitSizeMarginX.SetIntegerOnly();
        swPaneFitSize.add(m_swFitSizeMarginX);
        m_swFitSizeMarginY = new SwEdit(" Margin Y: ", swPaneFitSize);
        m_swFitSizeMarginY.SetIntegerOnly();
        swPaneFitSize.add(m_swFitSizeMarginY);

        swPane.add(swPaneFitSize);


        add(swPane);
    }

    JPanel MakeFont()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "", 5, 5, 5, 5);
        m_swFontList = new JComboBox();
        // Only fonts marked visible in the editor are listed; a window font that is not listed
        // leaves the combo with no selection.
        for (int i = 0; i < Fonts.m_vFonts.size(); i++)
        {
            Fonts.Font cFont = (Fonts.Font )Fonts.m_vFonts.elementAt(i);

            if (cFont.m_bVisibleInEditor)
                m_swFontList.addItem(cFont.m_sFontID);
        }
        swPane.add(m_swFontList);

        return swPane;
    }

    JPanel MakeTextPos()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Text position: ", 5, 5, 5, 5);

        swPane.add(MakeTextPosVertical());
        swPane.add(MakeTextPosHorizontal());

        return swPane;
    }

    JPanel MakeTextPosVertical()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Vertical: ", 5, 5, 5, 5);

        m_swTextPosV = new ButtonGroup();
        
        // Each set of radio buttons shares a ButtonGroup, so at most one per group is selected.
        m_swPosVTop = SwWndUtil.MakeRadioButton(" top ", null, null);
        m_swPosVCenter = SwWndUtil.MakeRadioButton(" center ", null, null);
        m_swPosVBottom = SwWndUtil.MakeRadioButton(" bottom ", null, null);
        
        m_swTextPosV.add(m_swPosVTop);
        m_swTextPosV.add(m_swPosVCenter);
        m_swTextPosV.add(m_swPosVBottom);

        swPane.add(m_swPosVTop);
        swPane.add(m_swPosVCenter);
        swPane.add(m_swPosVBottom);

        
        return swPane;
    }

    JPanel MakeTextPosHorizontal()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Horizontal: ", 5, 5, 5, 5);

        JPanel swPane2 = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "", 2, 2, 2, 2);
        
        m_swTextPosH = new ButtonGroup();
        m_swPosHLeft = SwWndUtil.MakeRadioButton(" left ", null, null);
        m_swPosHCenter = SwWndUtil.MakeRadioButton(" center ", null, null);
        m_swPosHRight = SwWndUtil.MakeRadioButton(" right ", null, null);

        // Starts ticked, but UpdatePaneFromData resets it from the MULTILINE bit.
        m_swMultiline = new JCheckBox("multiline", true);
        
        m_swTextPosH.add(m_swPosHLeft);
        m_swTextPosH.add(m_swPosHCenter);
        m_swTextPosH.add(m_swPosHRight);
        
        swPane2.add(m_swPosHLeft);
        swPane2.add(m_swPosHCenter);
        swPane2.add(m_swPosHRight);
        swPane.add(swPane2);
        swPane.add(Box.createVerticalStrut(10));
        swPane.add(m_swMultiline);
        m_swMultiline.setAlignmentX(LEFT_ALIGNMENT);
        
        return swPane;
    }

    JPanel MakeTextForceUpperLowerCase()
    {
        JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Force lower/upper case: ", 5, 5, 5, 5);
        JPanel swPane2 = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "", 2, 2, 2, 2);

        m_swForceLowerUpperCase = new ButtonGroup();
                
        m_swNormal = SwWndUtil.MakeRadioButton(" Normal ", null, null);
        m_swLowerCase = SwWndUtil.MakeRadioButton(" lower case ", null, null);
        // Buttons appear as normal, lower, upper, while the stored codes are 0 normal, 1 upper, 2
        // lower.
        m_swUpperCase = SwWndUtil.MakeRadioButton(" UPPER CASE ", null, null);
        
        m_swForceLowerUpperCase.add(m_swNormal);
        m_swForceLowerUpperCase.add(m_swLowerCase);
        m_swForceLowerUpperCase.add(m_swUpperCase);
 
        swPane2.add(m_swNormal);
        swPane2.add(m_swLowerCase);
        swPane2.add(m_swUpperCase);
        swPane.add(swPane2);

        return swPane;
    }

    /**
     * cWnd must be a UIStatic or the cast throws. When filling from a pattern, the text field is
     * left alone, so only the styling is copied.
     */
    void UpdatePaneFromData(UIWindow cWnd, boolean bUpdatingFromPattern)
    {
        UIStatic cStatic = (UIStatic )cWnd;
        
        if (!bUpdatingFromPattern)
            m_swText.setText(cStatic.m_sText);

        if (cStatic.m_vTextColor != null)
        {
            // The float Color constructor takes components in 0.0–1.0 and throws outside that
            // range. For example, 1.0, 0.5, 0.0 gives about (255, 128, 0), which write-back
            // divides by 255 again.
            m_swTextColor = new Color(cStatic.m_vTextColor.fX, cStatic.m_vTextColor.fY, cStatic.m_vTextColor.fZ);

            if (m_swTextColor != null)
                SwWndUtil.SetColorBorder(m_swColorPanel, m_swTextColor, 5);
        }
        else
            m_swTextColor = null;

        m_swTextAlpha.setText(Float.toString(cStatic.m_fTextAlpha));
        m_swFontScale.setText(Float.toString(cStatic.m_fFontScale));
        m_swFontCharacterShiftV.setText(Float.toString(cStatic.m_fFontCharactersShiftV));
        m_swFitSize.setSelected(cStatic.m_bFitTextSize);

        if (cStatic.m_bFitTextSize)
        {
            m_swFitSizeMarginX.setEnabled(true);
            m_swFitSizeMarginY.setEnabled(true);

            // A missing margin Vector is created here so the reads below do not hit null.
            if (cStatic.m_vFitTextSizeMargin == null)
                cStatic.m_vFitTextSizeMargin = new Vector();

            // Margins are cast to int for display, so a stored 4.7 shows as "4".
            m_swFitSizeMarginX.setText(String.valueOf((int) cStatic.m_vFitTextSizeMargin.fX));
            m_swFitSizeMarginY.setText(String.valueOf((int) cStatic.m_vFitTextSizeMargin.fY));
        }
        else
        {
            m_swFitSizeMarginX.setEnabled(false);
            m_swFitSizeMarginY.setEnabled(false);

            // With fitting off, the fields show 0 and are disabled; write-back then keeps the
            // window's old margin Vector.
            m_swFitSizeMarginX.setText("0");
            m_swFitSizeMarginY.setText("0");
        }

        // Clearing first means an id not in the list leaves no font selected. The original font id
        // is tried before the current one.
        m_swFontList.setSelectedIndex(-1);
        if (cStatic.m_sOriginalFontId != null)
        {
            for (int i = 0; i < m_swFontList.getItemCount(); i++)
            {
                if (m_swFontList.getItemAt(i).toString().equals(cStatic.m_sOriginalFontId))
                {
                    m_swFontList.setSelectedIndex(i);
                    break;
                }
            }
        }
        else if (cStatic.m_sFontId != null)
        {
            for (int i = 0; i < m_swFontList.getItemCount(); i++)
            {
                if (m_swFontList.getItemAt(i).toString().equals(cStatic.m_sFontId))
                {
                    m_swFontList.setSelectedIndex(i);
                    break;
                }
            }
        }

        // Text position
        m_swTextPosH.clearSelection();
        // Both groups are cleared first because setSelected(false) on a grouped button cannot
        // deselect it.
        m_swTextPosV.clearSelection();
        // A button is selected when all bits of its flag are set in m_nTextPosFlags.
        m_swPosHLeft.setSelected((cStatic.m_nTextPosFlags & ESpriteText.HORIZ_LEFT) == ESpriteText.HORIZ_LEFT);
        m_swPosHCenter.setSelected((cStatic.m_nTextPosFlags & ESpriteText.HORIZ_MIDDLE) == ESpriteText.HORIZ_MIDDLE);
        m_swPosHRight.setSelected((cStatic.m_nTextPosFlags & ESpriteText.HORIZ_RIGHT) == ESpriteText.HORIZ_RIGHT);
        m_swPosVTop.setSelected((cStatic.m_nTextPosFlags & ESpriteText.VERT_TOP) == ESpriteText.VERT_TOP);
        m_swPosVCenter.setSelected((cStatic.m_nTextPosFlags & ESpriteText.VERT_MIDDLE) == ESpriteText.VERT_MIDDLE);
        m_swPosVBottom.setSelected((cStatic.m_nTextPosFlags & ESpriteText.VERT_BOTTOM) == ESpriteText.VERT_BOTTOM);

        // Force Upper/lower case
        m_swNormal.setSelected(cStatic.m_nForceTextUpperLowerCase == 0);
        // Code 1 selects upper case and 2 lower case.
        m_swUpperCase.setSelected(cStatic.m_nForceTextUpperLowerCase == 1);
        m_swLowerCase.setSelected(cStatic.m_nForceTextUpperLowerCase == 2);

        m_swMultiline.setSelected((cStatic.m_nTextPosFlags & ESpriteText.MULTILINE) == ESpriteText.MULTILINE);

        m_swTextContainsVariables.setSelected(cStatic.m_bTextContainsVariables);
    }

    /**
     * Writes controls back in a fixed order: colour, alpha, scale, shift, fit size, flags and
     * case, then font and text.
     */
    void UpdateDataFromPane(UIWindow cWnd)
    {
        UIStatic cStatic = (UIStatic )cWnd;

        if (m_swTextColor != null)
        {
            if (cStatic.m_vTextColor == null)
                cStatic.m_vTextColor = new Vector();

            // Components are scaled to 0.0–1.0; for example, (255, 128, 0) becomes 1.0, about
            // 0.502, and 0.0.
            cStatic.m_vTextColor.fX = m_swTextColor.getRed() / 255.0f;
            cStatic.m_vTextColor.fY = m_swTextColor.getGreen() / 255.0f;
            cStatic.m_vTextColor.fZ = m_swTextColor.getBlue() / 255.0f;

            cStatic.SetTextColorV(cStatic.m_vTextColor);
        }

        cStatic.SetAlphaForText(m_swTextAlpha.GetFValue());
        cStatic.SetTextAlpha(m_swTextAlpha.GetFValue());
        cStatic.SetFontScale(m_swFontScale.GetFValue());
        cStatic.SetFontCharactersShiftV(m_swFontCharacterShiftV.GetFValue());
        cStatic.m_bFitTextSize = m_swFitSize.isSelected();
        // With fitting off, the old margin Vector stays on the window.
        if (cStatic.m_bFitTextSize)
        {
            cStatic.m_vFitTextSizeMargin = new Vector(m_swFitSizeMarginX.GetIValue(), m_swFitSizeMarginY.GetIValue(), 0.0f);
            Logger.LogR("FIT TEXT SIZE " + cStatic.m_vFitTextSizeMargin);
        }

        // The flag word is rebuilt from the radio buttons plus the multiline box, not merged with
        // the old flags.
        int nFlags = 0;

        if (m_swPosHLeft.isSelected())
            nFlags |= ESpriteText.HORIZ_LEFT;
        if (m_swPosHCenter.isSelected())
            nFlags |= ESpriteText.HORIZ_MIDDLE;
        if (m_swPosHRight.isSelected())
            nFlags |= ESpriteText.HORIZ_RIGHT;
        if (m_swPosVTop.isSelected())
            nFlags |= ESpriteText.VERT_TOP;
        if (m_swPosVCenter.isSelected())
            nFlags |= ESpriteText.VERT_MIDDLE;
        if (m_swPosVBottom.isSelected())
            nFlags |= ESpriteText.VERT_BOTTOM;

         if (m_swMultiline.isSelected())
         {
             nFlags |= ESpriteText.MULTILINE;
         }

        cStatic.m_bTextContainsVariables = m_swTextContainsVariables.isSelected();

        // *** Force upper/lower properties ***
        if (m_swNormal.isSelected())
            cStatic.m_nForceTextUpperLowerCase = 0;
        if (m_swUpperCase.isSelected())
            cStatic.m_nForceTextUpperLowerCase = 1;
        if (m_swLowerCase.isSelected())
            cStatic.m_nForceTextUpperLowerCase = 2;
        
        String sFont = (String )m_swFontList.getSelectedItem();

        if (sFont == null)
        {
            // With no selection, the window's current font is kept, or the default font if it has
            // none.
            sFont = cStatic.m_sFontId != null ? cStatic.m_sFontId : Fonts.GetDefaultFont();
        }

        // SetFont and the flag update run only when the font differs from a known current font or
        // the flags changed. A window without a font id gets no new font unless its flags also
        // changed.
        if ((cStatic.m_sFontId != null && !sFont.equals(cStatic.m_sFontId))
             || cStatic.m_nTextPosFlags != nFlags)
        {
            if (sFont != null)
                cStatic.SetFont(sFont);

            cStatic.m_nTextPosFlags = nFlags;
        }

        // Text is set last, after the font and flags it is drawn with.
        cStatic.SetText(m_swText.getText());
    }
    
    boolean CheckValid()
    {
        boolean bOK = true;
        
        // All five numeric fields must pass; evaluation stops at the first that fails. The text
        // field is not checked.
        bOK = m_swTextAlpha.CheckValid() && m_swFontScale.CheckValid() && m_swFontCharacterShiftV.CheckValid()
        			&& m_swFitSizeMarginX.CheckValid() && m_swFitSizeMarginY.CheckValid();
        
        if (!bOK)
            return false;
        return true;
    }
    
    class ChangeListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            // showDialog returns null when cancelled, which clears the cached colour, so the next
            // write-back leaves the window's colour unchanged.
            Color swColor = JColorChooser.showDialog(null, "Text color", m_swTextColor);
        
            m_swTextColor = swColor;

            if (m_swTextColor != null)
                SwWndUtil.SetColorBorder(m_swColorPanel, m_swTextColor, 5);
        }
    }
    
    class FitSizeActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Only the enabled state changes here; the margin texts keep their values.
            if (m_swFitSize.isSelected())
            {
                m_swFitSizeMarginX.setEnabled(true);
                m_swFitSizeMarginY.setEnabled(true);
            }
            else
            {
                m_swFitSizeMarginX.setEnabled(false);
                m_swFitSizeMarginY.setEnabled(false);
            }
        }
    }
}
