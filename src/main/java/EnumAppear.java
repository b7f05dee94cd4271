/**
 * Enum subtype naming appear as 1 and disappear as 2.
 */
public class EnumAppear
   extends Enum
   
{
	EnumAppear(int v)
	{
		super(v);
	}
	public static int _APPEAR = 1;	
	public static int _DISAPPEAR = 2;
}
