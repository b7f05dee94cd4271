/**
 * UITool holds static helpers that translate between UI window classes and the short pattern ids
 * ("Window", "Static", "Button" and so on) used to name template windows.
 */
public class UITool
{
	
	static boolean RegisteredPattern( String sType )
	{
				// This set is narrower than the one in IsPattern: "ControlObject" and "Edit" are
				// not included here.
				return
				sType.equals("Window") ||
				sType.equals("Static") ||
				sType.equals("Button") ||
				sType.equals("MenuButton") ||
				sType.equals("Menu");
	}
	
	static String GetBaseClass( UIWindow cWnd )
	{
		// The checks run in order and the first match wins, so a window that is an instance of
		// several listed classes gets the earliest name. Null is returned when none match.
		if( cWnd instanceof UIMenu ) return "UIMenu";
		if( cWnd instanceof UIMenuButton ) return "UIMenuButton";
		if( cWnd instanceof UIButton ) return "UIButton";
		
		if( cWnd instanceof UIControlObject ) return "UIControlObject";
		
		if( cWnd instanceof UIStatic ) return "UIStatic";
		if( cWnd instanceof UIWindow ) return "UIWindow";
		return null;
	}
	
	static boolean IsPattern( UIWindow cWnd )
	{
		// The window's m_sId must be non-null.
		if( cWnd.m_sId.equals("Window") ||
			cWnd.m_sId.equals("Static") ||
			cWnd.m_sId.equals("ControlObject") ||
			cWnd.m_sId.equals("Button") ||
			cWnd.m_sId.equals("Edit") ||
			cWnd.m_sId.equals("MenuButton") ||
			cWnd.m_sId.equals("Menu") )
			return true;
		
		return false;
	}
	
	static String PatternName( String sClassName )
	{
		// Maps a class name to its pattern id, such as "UIMenuButton" to "MenuButton". Any
		// unlisted name, including "UIEdit", returns null.
		if( sClassName.equals("UIMenu") )
			return "Menu";
		if( sClassName.equals("UIMenuButton") )
			return "MenuButton";
		
		if( sClassName.equals("UIButton") )
			return "Button";
		
		if( sClassName.equals("UIControlObject") )
			return "ControlObject";
		
		if( sClassName.equals("UIStatic") )
			return "Static";
		
		if( sClassName.equals("UIWindow") )
			return "Window";
		return null;
	}
	
	
}
