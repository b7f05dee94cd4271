/**
 * Integer codes for statements, switched on by StatementInterpreter. NO_STATEMENT is 0, C_ values
 * run from 5 to 130 and S_ values from 140 to 260. Every value must stay unique for that switch to
 * compile.
 */
class Statements
{
	//STATEMENTS:
	//Constants:
	public static final int NO_STATEMENT	    = 0;

	public static final int C_FREE_ASK      	= 5;
	public static final int C_SEARCHING_MS  	= 10;
	public static final int C_SEARCHING_AS  	= 11;
	public static final int C_SEARCHING_GLS 	= 12;
	public static final int C_AUTHORIZE_ME      = 20;
	public static final int C_CDKEY             = 25;
	public static final int C_SEARCHING_GS  	= 30;
	public static final int C_NEW_GAME      	= 40;
	public static final int C_CLOSE_GAME    	= 50;
	public static final int C_JOIN_GAME     	= 60;
	public static final int C_QUIT_GAME     	= 70;
	public static final int	C_GAME_IS			= 80;

	public static final int C_IS_CLIENT_ACTIVE  = 90;
	public static final int C_IM_ACTIVE			= 100;
	public static final int C_MI_ACTIVE			= 110;
	public static final int C_ADMIN_MESSAGE		= 120;
	public static final int C_BYE				= 130;

	/**
	 * Every S_ value is at least 140 and every C_ value at most 130.
	 */
	public static final int S_MS_FOUND			= 140;
	public static final int S_AS_FOUND			= 141;
	public static final int S_GLS_FOUND			= 142;
	public static final int S_GS_LIST			= 150;
	public static final int S_GAME_CREATED		= 160;
	public static final int S_DOES_GC_PLAY		= 170;
	public static final int S_GC_ACTIVITY		= 180;
	public static final int S_RU_ACTIVE			= 190;
	public static final int S_UR_ACTIVE			= 200;
	public static final int S_UR_NOT_ACTIVE		= 210;
	/**
	 * Declared after 210 but valued 205; only uniqueness matters, not declaration order.
	 */
	public static final int S_YOUR_ID			= 205;

	public static final int S_AUTHORIZED		= 220;
	public static final int S_KEY_IN_USE		= 230;
	public static final int S_INVALID_KEY		= 240;
	public static final int S_ADMIN_MESSAGE		= 250;

	public static final int S_FREE_ANSWER		= 260;
};
