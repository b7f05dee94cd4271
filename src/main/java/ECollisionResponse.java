/**
 * Collision response codes 0 and 1; GetFlagName returns the name or an unknown marker.
 */
public class ECollisionResponse
{
	static final int IGNORE = 0;
	static final int BOUNCE = 1;
	
	static String GetFlagName(int nFlag)
	{
		String sRet = "__UNKNOWN RESPONSE____";
		
		switch(nFlag)
		{
		case IGNORE: sRet = "IGNORE"; break;
		case BOUNCE: sRet = "BOUNCE"; break;
		}

		return sRet;
	}
}
