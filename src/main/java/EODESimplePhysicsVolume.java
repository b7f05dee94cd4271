/**
 * Wraps a simple physics volume shape code, 0 to 9, and prints it as a name in toString.
 */
public class EODESimplePhysicsVolume extends Enum {
	EODESimplePhysicsVolume(int v) {
		super(v);
	}
	
	public static int SPHERE = 0, BOX = 1, CAPSULE = 2, CYLINDER = 3, CONE = 4;
	/**
	 * toString prints SIGN_NORMAL and SIGN_SMALL as "SIGN_1_3" and "SIGN_1_2", not as their field
	 * names. Text matched against toString output has to use those forms.
	 */
	public static int UPTURNED_T = 5, UPTURNED_V_EQUALLY = 6, UPTURNED_V_NONEQUALLY = 7, SIGN_NORMAL = 8, SIGN_SMALL = 9; 
	
	public String toString()
	{
		if		(nValue == SPHERE)					return "SPHERE";
		else if	(nValue == BOX)						return "BOX";
		else if	(nValue == CAPSULE)					return "CAPSULE";
		else if	(nValue == CYLINDER)				return "CYLINDER";
		else if	(nValue == CONE)					return "CONE";
		else if	(nValue == UPTURNED_T)				return "UPTURNED_T";
		else if	(nValue == UPTURNED_V_EQUALLY)		return "UPTURNED_V_EQUALLY";
		else if	(nValue == UPTURNED_V_NONEQUALLY)	return "UPTURNED_V_NONEQUALLY";
		else if	(nValue == SIGN_NORMAL)				return "SIGN_1_3";
		else if	(nValue == SIGN_SMALL)				return "SIGN_1_2";
		else
		{
			// Any code outside 0 to 9 prints "???".
			return "???";
		}
	}
}
