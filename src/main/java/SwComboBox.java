/*
 * Subclass of JComboBox that adds no fields, methods or behavior.
 */
import javax.swing.JComboBox;

public class SwComboBox extends JComboBox
{
	
}
