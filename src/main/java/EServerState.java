/**
 * Server lifecycle states. The values run in lifecycle order, and IsJoiningEnabled depends on that
 * numeric order.
 */
public class EServerState extends Enum {

	public static final int	CREATING			= 0;      // a freshly created server ( i.e. constructing it )
	public static final int	LOADING_MAP			= 1;      // server created, but loading map
	public static final int	PLAYING				= 2;      // the server is up and running, in the playing state  (does not necessarily mean game playing)
	public static final int	ENDING_PLAYING		= 3;      // the server is in the shutting down process .
	public static final int	GAME_OVER			= 4;
	public static final int	DESTROYING			= 5;      // paired state to CREATING
	

	EServerState(int v)
	{
		super(v);
	}
	
	/**
	 * Joining is allowed only for CREATING, LOADING_MAP and PLAYING (0-2). A new state added below
	 * ENDING_PLAYING would also allow joining.
	 */
	static boolean IsJoiningEnabled( int nState )
	{
		if( nState < ENDING_PLAYING )
			return true;
		else
			return false;
	}
	
	static boolean IsGameOver( int nState )
	{
		if( nState == GAME_OVER ) 
		{ 
			return true;
		}
		else
		{ 
			return false;
		}
	}
	
	static Class stateClass;

	/**
	 * Finds the constant name for a state value by reflecting over this class. The Class object is
	 * looked up by name once and then cached in stateClass.
	 */
	static String GetName( int nState )
	{
		Class c = stateClass;
		if (c == null) {
			try {
				c = Class.forName("EServerState");
			} catch (ClassNotFoundException e) {
				// A missing class is reported as an Error rather than a checked exception, so
				// callers need no try block.
				throw new NoClassDefFoundError(e.getMessage());
			}
			stateClass = c;
		}
		return GameObject.GetFieldNameForIntValue( c, nState, "" );
	}


}
