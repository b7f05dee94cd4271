/**
 * Enum subtype naming enable as 1 and disable as 2.
 */
public class EnumEnableDisable
   extends Enum
{
	EnumEnableDisable(int v)
	{
		super(v);
	}
	public static int _ENABLE = 1;	
	public static int _DISABLE = 2;
}
