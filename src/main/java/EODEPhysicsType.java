/**
 * Numbers five physics models from 0 to 4 and maps a code to its constant name.
 */
public class EODEPhysicsType {

	static final int _SIMPLE 			= 0; // simple physics
	static final int _CAR 				= 1; // car physics
	static final int _RAGDOLL 			= 2; // ragdoll physics
	static final int _WALK 				= 3; // walk physics
	static final int _TAPE 				= 4; // tape physics
	
	static String GetFlagName(int nFlag)
	{
		switch(nFlag)
		{		
		case(_SIMPLE): 	return "_SIMPLE";
		case(_CAR):		return "_CAR";
		case(_RAGDOLL):	return "_RAGDOLL";
		case(_WALK):	return "_WALK";
		case(_TAPE):	return "_TAPE";			
		}		
		// Any code outside 0 to 4 gets this generic unknown name.
		return "_UNKNOWN";
	}	
	
	public EODEPhysicsType()
	{
	}
}
