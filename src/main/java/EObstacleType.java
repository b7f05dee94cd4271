/**
 * Gives obstacle kinds the single-bit codes 1, 2, 4 and 8 and names one kind at a time.
 */
public class EObstacleType {
	
	static final int TERRAIN 					= 1;
	static final int TREE 						= 2;	
	static final int OBJECT 					= 4;
	static final int RIGID_BODY 				= 8;
	
	public EObstacleType(){}
		
	static String GetFlagName(int nFlag)
	{
		// A combined mask such as 3 (TERRAIN | TREE) matches no case and gets the unknown name.
		switch(nFlag)
		{
		case(TERRAIN):    return "TERRAIN";
		case(TREE):       return "TREE";
		case(RIGID_BODY): return "RIGID_BODY";
		case(OBJECT):     return "OBJECT";				
		}
		return "__UNKNOWN TYPE____";
	}	
}
