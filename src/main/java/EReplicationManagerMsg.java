/**
 * Numbers replication manager message codes consecutively from 0 to 14. They cover object list
 * display in three sort orders, a breakpoint, cheat timer steps, a debug step, stopping and
 * starting sending and receiving, a handler dump, game shutdown, and enabling or disabling LOGR.
 */
public class EReplicationManagerMsg
{
	static final int _MSG_SHOW_OBJECTS_LIST 			= 0;
	static final int _MSG_SHOW_OBJECTS_LIST_SORTBYNETID			= 1;
	static final int _MSG_SHOW_OBJECTS_LIST_SORTBYOWNERID			= 2;	
	
	static final int _MSG_SET_BREAKPOINT				= 3;
	static final int _MSG_CHEAT_TIMER_PLUS 				= 4;
	static final int _MSG_CHEAT_TIMER_MINUS 			= 5;
	static final int _MSG_DEBUG_NEXT_SET				= 6;	
		
	static final int _MSG_CHEAT_SENDING_STOP 			= 7;
	static final int _MSG_CHEAT_SENDING_START 			= 8;
	static final int _MSG_CHEAT_RECEIVING_STOP 			= 9;
	static final int _MSG_CHEAT_RECEIVING_START 		= 10;	
	static final int _MSG_DUMP_HANDLERS					= 11;
	static final int _MSG_GAME_SHUT_DOWN				= 12;
	static final int _MSG_ENABLE_LOGR					= 13;
	static final int _MSG_DISABLE_LOGR					= 14;
	
	public EReplicationManagerMsg(){}
}
