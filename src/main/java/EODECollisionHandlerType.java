/**
 * Lists four collision handler levels, 0 through 3, and turns a level back into its constant name,
 * returning a generic unknown name for anything else.
 */
public class EODECollisionHandlerType {
	
	static final int _NONE 					= 0;
	static final int _ONLYCALL 				= 1;
	static final int _OBJECT 				= 2;
	static final int _ALL 					= 3;
	
	public EODECollisionHandlerType(){}

	static String GetFlagName(int nFlag)
	{
		switch(nFlag)
		{
		case(_NONE):     	return "_NONE";
		case(_ONLYCALL):    return "_ONLYCALL";
		case(_OBJECT):    	return "_OBJECT";
		case(_ALL):          	return "_ALL";
		}		
		return "_UNKNOWN";
	}
}
