/**
 * The engine's network role values held in GameObject.Role. The game compares Role
 * with 4 (the side that owns the object, the server or a local game) and sets 1 on a network
 * client; 0 means no role.
 */
public class ERole extends Enum
	{
		
		static final int _NONE = 0;
		static final int _CLIENT = 1;
		static final int _AUTHORITY = 4;
		
		ERole(int v) { super(v); }
		
		/**
		 * Names the role for log output; any other value gives the unknown marker.
		 */
		static String GetFlagName(int nFlag)
		{
			switch(nFlag)
			{
			case _NONE: return "_NONE";
			case _CLIENT: return "_CLIENT";
			case _AUTHORITY: return "_AUTHORITY";
			}
			
			// Any value without a constant here, such as 2 or 3, gets this marker instead of an
			// exception.
			return "__UNKNOWN_FLAG__";
		}
	}
