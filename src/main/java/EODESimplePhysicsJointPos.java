/**
 * Wraps a joint position code from 0 to 7 and prints it as its name.
 */
public class EODESimplePhysicsJointPos extends Enum {
	EODESimplePhysicsJointPos(int v) {
		super(v);
	}
	
	public static int MESH_BASE= 0, LEFT = 1, RIGHT = 2, TOP = 3, BOTTOM = 4, FRONT = 5, BACK = 6, CENTER = 7;  
	
	
	public String toString()
	{
		// Compares nValue with the public static fields as they stand at call time, since the
		// fields are not final. A value matching none of them prints "???".
		if		(nValue == MESH_BASE)		return "MESH_BASE";
		else if	(nValue == LEFT)		return "LEFT";
		else if	(nValue == RIGHT)		return "RIGHT";
		else if	(nValue == TOP)			return "TOP";
		else if	(nValue == BOTTOM)		return "BOTTOM";
		else if	(nValue == FRONT)		return "FRONT";
		else if	(nValue == BACK)		return "BACK";
		else if	(nValue == CENTER)		return "CENTER";
		else
		{
			return "???";
		}
	}
}
