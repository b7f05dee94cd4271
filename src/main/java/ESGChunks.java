/**
 * Package-private integer IDs that label chunk kinds. They are grouped in bands starting at 100,
 * 110, 122 and 150, with 999 as the upper placeholder. The class has no behaviour, so any code
 * that tags or matches chunks compares against these values directly.
 */
public class ESGChunks {

	/**
	 * The core and repository kinds take 100 to 106, and 107 to 109 are left unassigned.
	 */
	static final int  	_CHK_MAIN 						= 100;
	static final int 	_CHK_OBJECTS_TABLE 				= 101;
	static final int 	_CHK_PRECREATE_OBJECT 			= 102;
	static final int 	_CHK_OBJECT 					= 103;
	static final int  	_CHK_OBJECTS_REPOSITORY 		= 104;
	static final int 	_CHK_EXPRESSION_VAR_MAN 		= 105;
	static final int 	_CHK_INPUT 						= 106;

	/**
	 * The object-kind IDs in this band run from 110 to 121, and 113 is not assigned here.
	 */
	static final int 	_CHK_GAME_OBJECT 				= 110;
	static final int 	_CHK_GROUP_OBJECT 				= 111;
	static final int 	_CHK_CONTROL_OBJECT 			= 112;
	static final int 	_CHK_MODEL_OBJECT 				= 131;
	static final int 	_CHK_TRIGGER_OBJECT 			= 114;
	static final int 	_CHK_ACTOR 						= 115;
	static final int 	_CHK_CAMERA 					= 116;
	static final int 	_CHK_FREE_CAMERA 				= 117;
	static final int 	_CHK_MODULE 					= 118;
	static final int 	_CHK_SCRIPT 					= 119;
	static final int 	_CHK_STATE 						= 120;
	static final int 	_CHK_INDIVIDUAL 				= 121;

	/**
	 * The mission, action, condition and related IDs continue without a gap from 122 to 138.
	 */
	static final int 	_CHK_MISSION 					= 122;
	static final int 	_CHK_ACTION 					= 123;
	static final int 	_CHK_SENSOR 					= 124;
	static final int 	_CHK_TRIGGER 					= 125;
	static final int 	_CHK_WAYPOINT 					= 126;
	static final int 	_CHK_CONDITION 					= 127;
	static final int 	_CHK_CND_EXPRESSION 			= 128;
	static final int 	_CHK_CND_OBJECTS_DISTANCE 		= 129;
	static final int 	_CHK_CND_TIME_PASSED 			= 130;
	static final int 	_CHK_EXECUTION_INFO 			= 131;
	static final int 	_CHK_PATH 						= 132;
	static final int 	_CHK_COLLISION 					= 133;
	static final int 	_CHK_FX_EMITTER 				= 134;
	static final int 	_CHK_TRIGGER_CYCLIC 			= 135;
	static final int 	_CHK_SAVE_VERSION_NUMBER 		= 136;
	static final int	_CHK_ACTORSIMPLEPHYSICS			= 137;
	static final int	_CHK_ODETAPE					= 138;

	/**
	 * A separate band starts at 150, which leaves 139 to 149 free.
	 */
	static final int 	_CHK_LIGHT_OBJECT 				= 150;
	static final int 	_CHK_SAVE_ADDINS 				= 151;
	static final int 	_CHK_MOVIE 						= 152;

	/**
	 * Keeping this at 999 leaves 153 to 998 free for new kinds below it.
	 */
	static final int	_CHK_LAST_PLACEHOLDER			= 999;	// Must be the greatest available chunk ID
}
