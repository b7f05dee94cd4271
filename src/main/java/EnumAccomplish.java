/**
 * Enum subtype naming accomplish as 1 and unaccomplish as 2.
 */
public class EnumAccomplish
   extends Enum
   
{
	EnumAccomplish(int v)
	{
		super(v);
	}
	public static int _ACCOMPLISH = 1;	
	public static int _UNACCOMPLISH = 2;
}
