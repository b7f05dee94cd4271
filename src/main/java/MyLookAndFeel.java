import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Swing look and feel that keeps Metal's colours and properties but rebuilds the UI delegate table
 * so Basic delegates cover every component and Metal ones replace them where they exist.
 */
public class MyLookAndFeel extends MetalLookAndFeel {
    /** 
     * Return a short string that identifies this look and feel, e.g. 
     * "CDE/Motif". This string should be appropriate for a menu item. 
     * Distinct look and feels should have different names, e.g. 
     * a subclass of MotifLookAndFeel that changes the way a few components 
     * are rendered should be called "CDE/Motif My Way"; something 
     * that would be useful to a user trying to select a L&F from a list 
     * of names. 
     */ 
    public String getName() { 
        return "MyMetal"; 
    } 

	/**
	 * Shares the name string returned by getName, so both identify this look and feel as
	 * "MyMetal".
	 */
	public String getID() {
		return "MyMetal";
	}

    /**
     * Initialize the uiClassID to BasicComponentUI mapping.
     * The JComponent classes define their own uiClassID constants
     * (see AbstractComponent.getUIClassID).  This table must
     * map those constants to a BasicComponentUI class of the
     * appropriate type.
     *
     * @see JComponent#getUIClassID
     * @see UIDefaults#getUI
     */
    protected void initClassDefaults(UIDefaults table)
    {
    	// Trailing dot is required because each class name below is built by plain string
    	// concatenation.
    	final String basicPackageName = "javax.swing.plaf.basic.";
        
        // Pairs of UI class ID and delegate class name, read by putDefaults as alternating key and
        // value entries.
        Object[] uiDefaults = {
	    "ButtonUI", basicPackageName + "BasicButtonUI",
	    "CheckBoxUI", basicPackageName + "BasicCheckBoxUI",
	    "ColorChooserUI", "MyColorChooserUI",
	    "MenuBarUI", basicPackageName + "BasicMenuBarUI",
	    "MenuUI", basicPackageName + "BasicMenuUI",
	    "MenuItemUI", basicPackageName + "BasicMenuItemUI",
	    "CheckBoxMenuItemUI", basicPackageName + "BasicCheckBoxMenuItemUI",
	    "RadioButtonMenuItemUI", basicPackageName + "BasicRadioButtonMenuItemUI",
	    "RadioButtonUI", basicPackageName + "BasicRadioButtonUI",
	    "ToggleButtonUI", basicPackageName + "BasicToggleButtonUI",
	    "PopupMenuUI", basicPackageName + "BasicPopupMenuUI",
	    "ProgressBarUI", basicPackageName + "BasicProgressBarUI",
	    "ScrollBarUI", basicPackageName + "BasicScrollBarUI",
	    "ScrollPaneUI", basicPackageName + "BasicScrollPaneUI",
	    "SplitPaneUI", basicPackageName + "BasicSplitPaneUI",
	    "SliderUI", basicPackageName + "BasicSliderUI",
	    "SeparatorUI", basicPackageName + "BasicSeparatorUI",
	    "ToolBarSeparatorUI", basicPackageName + "BasicToolBarSeparatorUI",
	    "PopupMenuSeparatorUI", basicPackageName + "BasicPopupMenuSeparatorUI",
	    "TabbedPaneUI", basicPackageName + "BasicTabbedPaneUI",
	    "TextAreaUI", basicPackageName + "BasicTextAreaUI",
	    "TextFieldUI", basicPackageName + "BasicTextFieldUI",
	    "FormattedTextFieldUI", basicPackageName + "BasicFormattedTextFieldUI",
	    "SpinnerUI", basicPackageName + "BasicSpinnerUI",
	    "PasswordFieldUI", basicPackageName + "BasicPasswordFieldUI",
	    "TextPaneUI", basicPackageName + "BasicTextPaneUI",
	    "EditorPaneUI", basicPackageName + "BasicEditorPaneUI",
	    "TreeUI", basicPackageName + "BasicTreeUI",
	    "LabelUI", basicPackageName + "BasicLabelUI",
	    "ListUI", basicPackageName + "BasicListUI",
	    "ToolBarUI", basicPackageName + "BasicToolBarUI",
	    "ToolTipUI", basicPackageName + "BasicToolTipUI",
	    "ComboBoxUI", basicPackageName + "BasicComboBoxUI",
	    "TableUI", basicPackageName + "BasicTableUI",
	    "TableHeaderUI", basicPackageName + "BasicTableHeaderUI",
	    "InternalFrameUI", basicPackageName + "BasicInternalFrameUI",
	    "StandardDialogUI", basicPackageName + "BasicStandardDialogUI",
	    "DesktopPaneUI", basicPackageName + "BasicDesktopPaneUI",
	    "DesktopIconUI", basicPackageName + "BasicDesktopIconUI",
	    "OptionPaneUI", basicPackageName + "BasicOptionPaneUI",
	    "PanelUI", basicPackageName + "BasicPanelUI",
	    "ViewportUI", basicPackageName + "BasicViewportUI",
	    "RootPaneUI", basicPackageName + "BasicRootPaneUI",
	};

	// Basic entries go in first; the second putDefaults call overwrites any key it repeats, so
	// this table only supplies delegates that Metal does not replace.
	table.putDefaults(uiDefaults);
        
    	// Same concatenation rule as the Basic package name, so the trailing dot must stay.
    	final String metalPackageName = "javax.swing.plaf.metal.";
        
	// Overrides, written after the Basic table; reversing the two putDefaults calls would leave
	// Basic delegates in place for these IDs.
	Object[] uiDefaults2 = {
	    "ButtonUI", metalPackageName + "MetalButtonUI",
	    "CheckBoxUI", metalPackageName + "MetalCheckBoxUI",
	    "RadioButtonUI", metalPackageName + "MetalRadioButtonUI",
	    "ToggleButtonUI", metalPackageName + "MetalToggleButtonUI",
	    "ProgressBarUI", metalPackageName + "MetalProgressBarUI",
	    "ScrollBarUI", metalPackageName + "MetalScrollBarUI",
	    "ScrollPaneUI", metalPackageName + "MetalScrollPaneUI",
	    "SplitPaneUI", metalPackageName + "MetalSplitPaneUI",
	    "SliderUI", metalPackageName + "MetalSliderUI",
	    "SeparatorUI", metalPackageName + "MetalSeparatorUI",
	    "PopupMenuSeparatorUI", metalPackageName + "MetalPopupMenuSeparatorUI",
	    "TabbedPaneUI", metalPackageName + "MetalTabbedPaneUI",
	    "TextFieldUI", metalPackageName + "MetalTextFieldUI",
	    "TreeUI", metalPackageName + "MetalTreeUI",
	    "LabelUI", metalPackageName + "MetalLabelUI",
	    "ToolBarUI", metalPackageName + "MetalToolBarUI",
	    "ToolTipUI", metalPackageName + "MetalToolTipUI",
	    "ComboBoxUI", metalPackageName + "MetalComboBoxUI",
	    "InternalFrameUI", metalPackageName + "MetalInternalFrameUI",
	    "DesktopIconUI", metalPackageName + "MetalDesktopIconUI",
	    "FileChooserUI", metalPackageName + "MetalFileChooserUI",
	};
		// FileChooserUI appears only in this second table, so file choosers get the Metal delegate
		// and no Basic one.
		table.putDefaults(uiDefaults2);	     
   }
}
