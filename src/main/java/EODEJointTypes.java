/**
 * Numbers joint types 0 through 9 and parses a type word into its code, checking the words in a
 * fixed order.
 */
public class EODEJointTypes {
	static final int _JOINT_TYPE_NONE 	   		= 0; // null joint
	static final int _JOINT_TYPE_BALL 	   		= 1; // ball
	static final int _JOINT_TYPE_HINGE 	  		= 2; // hinge
	static final int _JOINT_TYPE_SLIDER 	   	= 3; // slider
	static final int _JOINT_TYPE_CONTACT  		= 4; // contact
	static final int _JOINT_TYPE_UNIVERSAL   	= 5; // universal
	static final int _JOINT_TYPE_HINGE2   		= 6; // hinge2
	static final int _JOINT_TYPE_FIXED 	   		= 7; // fixed
	static final int _JOINT_TYPE_NULL 	   		= 8; // null joint object for switching off
	static final int _JOINT_TYPE_AMOTOR   		= 9; // angular motor
	
	public EODEJointTypes(){}
	
	static int	GetType(String sType)
	{
		// The comparison ignores case, so "hinge" and "Hinge" both give 2. A null sType throws
		// NullPointerException on this first call.
		if(sType.equalsIgnoreCase("NONE"))			{ return _JOINT_TYPE_NONE; }
		if(sType.equalsIgnoreCase("BALL"))			{ return _JOINT_TYPE_BALL; }
		if(sType.equalsIgnoreCase("HINGE"))			{ return _JOINT_TYPE_HINGE; }
		if(sType.equalsIgnoreCase("SLIDER"))		{ return _JOINT_TYPE_SLIDER; }
		if(sType.equalsIgnoreCase("CONTACT"))		{ return _JOINT_TYPE_CONTACT; }
		if(sType.equalsIgnoreCase("UNIVERSAL"))		{ return _JOINT_TYPE_UNIVERSAL; }
		if(sType.equalsIgnoreCase("HINGE2"))		{ return _JOINT_TYPE_HINGE2; }
		if(sType.equalsIgnoreCase("FIXED"))			{ return _JOINT_TYPE_FIXED; }
		// No word maps to _JOINT_TYPE_NULL, so parsing never produces 8.
		if(sType.equalsIgnoreCase("AMOTOR"))		{ return _JOINT_TYPE_AMOTOR; }
			
		// Any unmatched word also yields 0, so the result cannot be told apart from an explicit
		// "NONE".
		return _JOINT_TYPE_NONE;
	}
	
}
