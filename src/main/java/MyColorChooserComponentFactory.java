/*
 * Supplies the parts for the custom color chooser: one RGB chooser panel, and an empty JPanel as
 * the preview.
 */
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

class MyColorChooserComponentFactory {
  private MyColorChooserComponentFactory() {}
  public static AbstractColorChooserPanel[] getDefaultChooserPanels() {
	  AbstractColorChooserPanel[] choosers = {
	    new MyRGBChooserPanel(),
	  };		  
	  return choosers;	  
  }	  
  public static JComponent getPreviewPanel() {
    return new JPanel();
  }
}
