/**
 * Wraps a simple physics joint type code, 0 to 5, and prints it as its name.
 */
public class EODESimplePhysicsJointType extends Enum {
	EODESimplePhysicsJointType(int v) {
		super(v);
	}
	
	public static int NONE = 0, DIGIN = 1, BALL = 2, HINGE = 3, SLIDER = 4, FIXED = 5; 
	
	
	public String toString()
	{
		if		(nValue == NONE)	return "NONE";
		else if	(nValue == DIGIN)	return "DIGIN";
		else if	(nValue == BALL)	return "BALL";
		else if	(nValue == HINGE)	return "HINGE";
		else if	(nValue == SLIDER)	return "SLIDER";
		else if	(nValue == FIXED)	return "FIXED";
		else
		{
			// Codes above 5 or below 0 print "???".
			return "???";
		}
	}
}
