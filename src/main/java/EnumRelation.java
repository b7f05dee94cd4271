/**
 * Enum subtype for the relations less (1), greater (2) and equal (3).
 */
public
class EnumRelation
	extends Enum
{
	public static final int _LESS = 1;
	public static final int _GREATER = 2;
	public static final int _EQUAL = 3;
	
	EnumRelation(int nVal)
	{
		super(nVal);
	}
}
