/**
 * Lays out geometry class ids in contiguous ranges: primitive shapes 0 to 7, space classes 8 to
 * 10, then a block of user classes whose size comes from _MAX_USER_GEOM_CLASSES.
 */
public class EODEGeomClass extends Enum {
	EODEGeomClass(int v) {
		super(v);
	}

	/**
	 * Kept first because the user range below is computed from it, and static initializers run in
	 * textual order.
	 */
	public static int	_MAX_USER_GEOM_CLASSES			= 4; 	
	
	// ODE geometry class ids
	public static int	_GEOM_SPHERE_CLASS 	  			= 0;
	public static int	_GEOM_BOX_CLASS       			= 1;
	public static int	_GEOM_CCYLINDER_CLASS  			= 2;
	public static int	_GEOM_CYLINDER_CLASS   			= 3;
	public static int	_GEOM_PLANE_CLASS      			= 4;
	public static int	_GEOM_RAY_CLASS   				= 5;
	public static int	_GEOM_GEOMTRANSFORM_CLASS 		= 6;
	public static int	_GEOM_TRIMESH_CLASS 	  		= 7;
	
	// first space class
	public static int	_GEOM_FIRSTSPACE_CLASS 			= 8;
	/**
	 * Shares id 8 with _GEOM_FIRSTSPACE_CLASS, so both names stand for one class.
	 */
	public static int	_GEOM_SIMPLESPACE_CLASS 		= _GEOM_FIRSTSPACE_CLASS;
	public static int	_GEOM_HASHSPACE_CLASS 			= 9;
	public static int	_GEOM_QUADTREESPACE_CLASS 		= 10;
	// last space class
	public static int	_GEOM_LASTSPACE_CLASS 	  		= _GEOM_QUADTREESPACE_CLASS;

	// first user class
	public static int	_GEOM_FIRSTUSER_CLASS 			= 11;
	// last user class
	public static int	_GEOM_LASTUSER_CLASS 	  		= _GEOM_FIRSTUSER_CLASS + _MAX_USER_GEOM_CLASSES - 1;

	/**
	 * With 4 user classes the user block is 11 to 14, so this is 15, one past every defined id.
	 */
	public static int	_GEOM_LAST_CLASS 	  			= _GEOM_LASTUSER_CLASS + 1;
}
