/**
 * Numbers ten movement physics modes, 0 through 9, and turns a mode code into its constant name.
 */
public class EPhysics 
{	
	static final int _NONE 				= 0;
	static final int _WALK 				= 1;
	static final int _4WHEEL 			= 2;
	static final int _FLY 				= 3;
	static final int _FALL 				= 4;
	static final int _GRAVITYWALK 		= 5;
	static final int _NEWFLY 			= 6;
	static final int _RIGIDBODY 		= 7;
	static final int _ODE 				= 8;
	static final int _ODE_GRAVITYWALK 	= 9;
		
	static String GetFlagName(int nFlag)
	{
		// Starts as the unknown name, so any code outside 0 to 9 returns it unchanged. Each
		// matching case overwrites it.
		String sRet = "__UNKNOWN FLAG____";
		switch(nFlag)
		{
		// The breaks are needed. Without them a match would fall through the later cases and
		// always end as "_ODE_GRAVITYWALK".
		case(_NONE):           				sRet = "_NONE"; break;
		case(_WALK):              			sRet = "_WALK"; break;
		case(_4WHEEL):              		sRet = "_4WHEEL"; break;
		case(_FLY):              			sRet = "_FLY"; break;
		case(_FALL):              			sRet = "_FALL"; break;
		case(_GRAVITYWALK):           		sRet = "_GRAVITYWALK"; break;
		case(_NEWFLY):              		sRet = "_NEWFLY"; break;
		case(_RIGIDBODY):              		sRet = "_RIGIDBODY"; break;
		case(_ODE):              			sRet = "_ODE"; break;
		case(_ODE_GRAVITYWALK):        		sRet = "_ODE_GRAVITYWALK"; break;
		}
		return sRet;
	}
	
	public EPhysics(){}
}
