/**
 * Maps the three control mode codes to their constant names.
 */
public class EODEControlMode {

	static final int _NONE 				= 0;
	static final int _CENTER_BODY 		= 1;
	static final int _CENTER_OF_MASS 	= 2;
	
	static String GetFlagName(int nFlag)
	{
		String sRet = "__UNKNOWN FLAG____";
		switch(nFlag)
		{
		case(_NONE):           				return "_NONE"; 
		case(_CENTER_BODY):              	return "_CENTER_BODY";
		// Has no return, so _CENTER_OF_MASS reaches the shared return below, the same way
		// unmatched codes do.
		case(_CENTER_OF_MASS):           	sRet = "_CENTER_OF_MASS";
		}
		return sRet;
	}
	
	public EODEControlMode(){}
}
