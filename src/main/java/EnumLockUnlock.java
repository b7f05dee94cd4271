/**
 * Enum subtype for lock (1), unlock (2) and toggle (3).
 */
public class EnumLockUnlock
	extends Enum
{
	EnumLockUnlock(int v)
	{
		super(v);
	}
	public static int _LOCK = 1;	
	public static int _UNLOCK = 2;
	public static int _TOGGLE = 3;
}
