/*
 * Swing UI delegate for JColorChooser that replaces the default chooser panels with the single RGB
 * panel from MyColorChooserComponentFactory. It logs both when the UI is constructed and when
 * panels are created.
 */
import javax.swing.JComponent;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicColorChooserUI;

public class MyColorChooserUI extends BasicColorChooserUI{

	public static ComponentUI createUI( JComponent c ) {
	     return new MyColorChooserUI();
	}	
	
	MyColorChooserUI() {
		Logger.CrashLog("!!!!MyColorChooserUI!!!!!");
	}
	
    protected AbstractColorChooserPanel[] createDefaultChoosers() {
    	Logger.CrashLog("MyColorChooserUI.createDefaultChoosers\n");
		AbstractColorChooserPanel panels[] =  MyColorChooserComponentFactory.getDefaultChooserPanels();
		return panels;
    }

}
