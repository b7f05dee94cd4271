/**
 * Defines breakable joint mode bits, each a distinct power of two so they can be OR-ed into one
 * mask, and maps a single bit back to its constant name.
 */
public class EODEBreakableJointMode 
{
	static final int BREAKABLEJOINT_BROKEN             		= 1;
	static final int BREAKABLEJOINT_DELETE_ON_BREAK    		= 2;
	static final int BREAKABLEJOINT_BREAK_AT_B1_FORCE  		= 4;
	static final int BREAKABLEJOINT_BREAK_AT_B1_TORQUE 		= 8;
	static final int BREAKABLEJOINT_BREAK_AT_B2_FORCE  		= 16;
	static final int BREAKABLEJOINT_BREAK_AT_B2_TORQUE 		= 32;
	
	public EODEBreakableJointMode(){}
	
	static String GetFlagName(int nFlag)
	{
		// Only a value holding exactly one bit matches. A combined mask such as 6
		// (BREAKABLEJOINT_DELETE_ON_BREAK plus BREAKABLEJOINT_BREAK_AT_B1_FORCE) matches no case
		// and returns the unknown name.
		switch(nFlag)
		{
		case(BREAKABLEJOINT_BROKEN): 				return "BREAKABLEJOINT_BROKEN";
		case(BREAKABLEJOINT_DELETE_ON_BREAK): 		return "BREAKABLEJOINT_DELETE_ON_BREAK";
		case(BREAKABLEJOINT_BREAK_AT_B1_FORCE): 	return "BREAKABLEJOINT_BREAK_AT_B1_FORCE";
		case(BREAKABLEJOINT_BREAK_AT_B1_TORQUE): 	return "BREAKABLEJOINT_BREAK_AT_B1_TORQUE";
		case(BREAKABLEJOINT_BREAK_AT_B2_FORCE): 	return "BREAKABLEJOINT_BREAK_AT_B2_FORCE";
		case(BREAKABLEJOINT_BREAK_AT_B2_TORQUE): 	return "BREAKABLEJOINT_BREAK_AT_B2_TORQUE";
		}							
		return "BREAKABLEJOINT_UNKNOWN";
	}
}
