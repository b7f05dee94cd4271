/**
 * Maps the two angular motor mode codes to their constant names, with a fixed marker for any other
 * value.
 */
public class EODEAMotorMode 
{
	static final int _AMOTOR_USER 			= 0; 
	static final int _AMOTOR_EULER 			= 1; 
	
	public EODEAMotorMode() {}
	
	static String GetFlagName(int nFlag)
	{
		switch(nFlag)
		{
		case _AMOTOR_USER:		return "_AMOTOR_USER";
		case _AMOTOR_EULER:		return "_AMOTOR_EULER";
		}
		return "___UNKNOWN_MOTOR_MODE___";
	}
}
