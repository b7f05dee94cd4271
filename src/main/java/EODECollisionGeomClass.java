/**
 * Numbers the collision geometry classes from 0 upward and maps each code back to its constant
 * name.
 */
public class EODECollisionGeomClass 
{
	static final int _TERRAIN 						= 0;
	static final int _TREES 						= 1;
	static final int _NON_ODE_OBJECTS 				= 2;
	static final int _ODE_OBJECTS 					= 3;	
	
	static final int _ODE_OBJECTS_SAME_PHYSICS 		= 4; 	// different physics, but uses the same collision list and events as _ODE_OBJECTS
	
	static final int _WATER 						= 5;
	
	/**
	 * Sits one past the last real class (_WATER, 5), so it equals the number of classes, six.
	 * GetFlagName still gives it a name.
	 */
	static final int _END_COLLISION_GEOM_CLASS 		= 6;

	
	public EODECollisionGeomClass(){}

	static String GetFlagName(int nFlag)
	{
		switch(nFlag)
		{
		case(_TERRAIN):    				return "_TERRAIN";
		case(_TREES):      				return "_TREES";
		case(_NON_ODE_OBJECTS):    		return "_NON_ODE_OBJECTS";
		case(_ODE_OBJECTS):          	return "_ODE_OBJECTS";
		case(_ODE_OBJECTS_SAME_PHYSICS):return "_ODE_OBJECTS_SAME_PHYSICS";
		case(_WATER):    				return "_WATER";
		case(_END_COLLISION_GEOM_CLASS):return "_END_COLLISION_GEOM_CLASS";
		}		
		// Any code outside 0 to 6, negative ones included, lands here.
		return "_ODE_COLLISION_CLASS_UNKNOWN";
	}	
}
