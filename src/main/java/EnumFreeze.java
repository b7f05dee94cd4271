/**
 * Enum subtype naming freeze as 1 and unfreeze as 2.
 */
public class EnumFreeze
   extends Enum
{
	EnumFreeze(int v)
	{
		super(v);
	}
	public static int _FREEZE = 1;	
	public static int _UNFREEZE = 2;
}
