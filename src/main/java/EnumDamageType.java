/**
 * Enum subtype of damage kinds numbered 0 to 9, with _ALL as 0 and the specific kinds from 1
 * upward.
 */
public class EnumDamageType
	extends Enum
{
	EnumDamageType(int v)
	{
		super(v);
	}

	public static int _ALL = 0;
	public static int _KNIFE = 1;
	public static int _BULLET = 2;
	public static int _BLAST = 3;
	public static int _BLAST_SPECIAL = 4;
	public static int _ELECTRIC = 5;
	public static int _HEAT = 6;
	public static int _COLLISION = 7;
	public static int _DROWNING = 8;
	public static int _FALL = 9;
}
