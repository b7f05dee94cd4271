/**
 * Environment map quality levels 0 to 2. GetFlagName returns the constant's own name, or a marker
 * string for any other value.
 */
public class EEnvMapQuality
{
	static final int _EQ_FULL_DYNAMIC =	0;
	static final int _EQ_RARE_DYNAMIC =	1;
	static final int _EQ_STATIC = 2;
	
	static String GetFlagName(int nFlag)
	{		
		switch(nFlag)
		{
		case _EQ_FULL_DYNAMIC: return "_EQ_FULL_DYNAMIC";
		case _EQ_RARE_DYNAMIC: return "_EQ_RARE_DYNAMIC";
		case _EQ_STATIC: return "_EQ_STATIC";
		}

		return "__UNKNOWN FLAG____";
	}
}
