// opened/closed enum
public class EnumOpenClose
   extends Enum
{
	/**
	 * Enum subtype for open (1), close (2) and toggle (3).
	 */
	EnumOpenClose(int nVal)
	{
		super(nVal);	
	}
	
	public static int _OPEN = 1;
	public static int _CLOSE = 2;
	public static int _TOGGLE = 3;
}
