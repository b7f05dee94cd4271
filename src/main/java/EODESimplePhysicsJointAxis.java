/**
 * Wraps an axis code and prints it as X, Y or Z, or "???" for any other value.
 */
public class EODESimplePhysicsJointAxis extends Enum {
	EODESimplePhysicsJointAxis(int v) {
		super(v);
	}
	
	public static int X = 0, Y = 1, Z = 2; 
	
	
	public String toString()
	{
		if		(nValue == X) return "X";
		else if	(nValue == Y) return "Y";
		else if	(nValue == Z) return "Z";
		else
		{
			return "???";
		}
	}
}
