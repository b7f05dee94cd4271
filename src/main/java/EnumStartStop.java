/**
 * Enum subtype for start (1), stop (2) and toggle (3).
 */
public class EnumStartStop
   extends Enum
{
	EnumStartStop(int v)
	{
		super(v);
	}
	public static int _START = 1;	
	public static int _STOP = 2;
	public static int _TOGGLE = 3;
}
