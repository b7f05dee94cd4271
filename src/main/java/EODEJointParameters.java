/**
 * Numbers joint parameters in three banks. The base set runs from 0 to 12, and the "2" and "3"
 * sets repeat the same offsets starting at 0x100 and 0x200. A parameter in a later bank is
 * therefore its base code plus 0x100 per bank: _PARAM_VEL is 2, _PARAM_VEL2 is 0x102 and
 * _PARAM_VEL3 is 0x202. GetFlagName reverses the mapping for the parameters it lists. Every code
 * is a static final compile-time constant, which the switch labels need in order to compile.
 */
public class EODEJointParameters {
	static final int _PARAM_LO_STOP					= 0;
	static final int _PARAM_HI_STOP					= 1;
	static final int _PARAM_VEL						= 2;
	static final int _PARAM_FMAX					= 3;
	static final int _PARAM_FUDGE_FACTOR			= 4;
																		// same as in ODE documentation about joints
	static final int _PARAM_BOUNCE					= 5;				// when bounce equals 1, vel parameter will not work with linear motor;
																		// to use both these params with linear motors, keep bounce < 1
	static final int _PARAM_CFM						= 6;
	static final int _PARAM_STOP_ERP				= 7;
	static final int _PARAM_STOP_CFM				= 8;
	static final int _PARAM_SUSPENSION_ERP			= 9;
	static final int _PARAM_SUSPENSION_CFM			= 10;
	static final int _PARAM_MAX_VEL_UP				= 11;
	static final int _PARAM_MAX_VEL_DOWN			= 12;
	
	// "2" variables
	static final int _PARAM_LO_STOP2				= 0x100;
	static final int _PARAM_HI_STOP2				= 0x101;
	static final int _PARAM_VEL2					= 0x102;
	static final int _PARAM_FMAX2					= 0x103;			
	static final int _PARAM_FUDGE_FACTOR2			= 0x104;
	static final int _PARAM_BOUNCE2					= 0x105;
	
	static final int _PARAM_CFM2					= 0x106;
	static final int _PARAM_STOP_ERP2				= 0x107;			
	static final int _PARAM_STOP_CFM2				= 0x108;
	static final int _PARAM_SUSPENSION_ERP2			= 0x109;
	static final int _PARAM_SUSPENSION_CFM2			= 0x10a;
	static final int _PARAM_MAX_VEL_UP2				= 0x10b;
	static final int _PARAM_MAX_VEL_DOWN2			= 0x10c;
	
	// "3" variables
	static final int _PARAM_LO_STOP3				= 0x200;			
	static final int _PARAM_HI_STOP3				= 0x201;
	static final int _PARAM_VEL3					= 0x202;
	static final int _PARAM_FMAX3					= 0x203;
	static final int _PARAM_FUDGE_FACTOR3			= 0x204;
	static final int _PARAM_BOUNCE3					= 0x205;
	static final int _PARAM_CFM3					= 0x206;
	static final int _PARAM_STOP_ERP3				= 0x207;
	static final int _PARAM_STOP_CFM3				= 0x208;
	static final int _PARAM_SUSPENSION_ERP3			= 0x209;
	static final int _PARAM_SUSPENSION_CFM3			= 0x20a;
	static final int _PARAM_MAX_VEL_UP3				= 0x20b;
	static final int _PARAM_MAX_VEL_DOWN3			= 0x20c;		
	
	public EODEJointParameters(){}

	static String GetFlagName(int nFlag)
	{
		// Names nine parameters per bank: low and high stop, vel, fmax, fudge factor, and the stop
		// and suspension ERP and CFM. Any other code, such as _PARAM_BOUNCE (5) or
		// _PARAM_MAX_VEL_UP2 (0x10b), falls past the switch.
		switch(nFlag)
		{
		case(_PARAM_LO_STOP):           			return "_PARAM_LO_STOP";
		case(_PARAM_HI_STOP):              			return "_PARAM_HI_STOP";
		case(_PARAM_VEL):           				return "_PARAM_VEL";
		case(_PARAM_FMAX):           				return "_PARAM_FMAX";
		case(_PARAM_FUDGE_FACTOR):					return "_PARAM_FUDGE_FACTOR";

		case(_PARAM_STOP_ERP):						return "_PARAM_STOP_ERP";
		case(_PARAM_STOP_CFM):						return "_PARAM_STOP_CFM";
		case(_PARAM_SUSPENSION_ERP):	 			return "_PARAM_SUSPENSION_ERP";
		case(_PARAM_SUSPENSION_CFM):				return "_PARAM_SUSPENSION_CFM";

		case(_PARAM_LO_STOP2):           			return "_PARAM_LO_STOP2";
		case(_PARAM_HI_STOP2):              		return "_PARAM_HI_STOP2";
		case(_PARAM_VEL2):           				return "_PARAM_VEL2";
		case(_PARAM_FMAX2):           				return "_PARAM_FMAX2";
		case(_PARAM_FUDGE_FACTOR2):					return "_PARAM_FUDGE_FACTOR2";

		case(_PARAM_STOP_ERP2):						return "_PARAM_STOP_ERP2";
		case(_PARAM_STOP_CFM2):						return "_PARAM_STOP_CFM2";
		case(_PARAM_SUSPENSION_ERP2):	 			return "_PARAM_SUSPENSION_ERP2";
		case(_PARAM_SUSPENSION_CFM2):				return "_PARAM_SUSPENSION_CFM2";

		case(_PARAM_LO_STOP3):           			return "_PARAM_LO_STOP3";
		case(_PARAM_HI_STOP3):              		return "_PARAM_HI_STOP3";
		case(_PARAM_VEL3):           				return "_PARAM_VEL3";
		case(_PARAM_FMAX3):           				return "_PARAM_FMAX3";
		case(_PARAM_FUDGE_FACTOR3):					return "_PARAM_FUDGE_FACTOR3";

		case(_PARAM_STOP_ERP3):						return "_PARAM_STOP_ERP3";
		case(_PARAM_STOP_CFM3):						return "_PARAM_STOP_CFM3";
		case(_PARAM_SUSPENSION_ERP3):	 			return "_PARAM_SUSPENSION_ERP3";
		case(_PARAM_SUSPENSION_CFM3):				return "_PARAM_SUSPENSION_CFM3";
		}
		// Reached by codes outside all three banks and by any parameter that has no case above.
		return "__UNKNOWN FLAG____";
	}	
}
