/**
 * Wraps a race type code and gives a short lowercase name for it.
 */
public class ERaceType extends Enum
{
	public static final int UNKNOWN 		= 0;
	public static final int NORMAL_RACE 	= 1;
	public static final int FREESTYLE_RACE 	= 2;
	public static final int TEST_DRIVE 		= 3;

	ERaceType(int v)
	{
		super(v);
	}

	static String GetNameNL(int nType)
	{
		// UNKNOWN (0) and every unlisted code share the default "unknown" text.
		switch(nType)
		{
		case NORMAL_RACE:		return "race";
		case FREESTYLE_RACE:	return "free style";
		case TEST_DRIVE:		return "test drive";		
		default:				return "unknown";
		}
	}
}
