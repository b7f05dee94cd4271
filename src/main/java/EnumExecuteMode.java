/**
 * Enum subtype of execution modes numbered 0 to 8. _GENERIC, which is 0, is the starting value of
 * both ExecutionInfo mode fields.
 */
public
class EnumExecuteMode
	extends Enum
{
	public static final int _GENERIC = 0;
	public static final int _BUTTON_PRESS = 1;
	public static final int _KEYBOARD_TYPE = 2;
	public static final int _MOVE_TO = 3;
	public static final int _SET_POSITION = 4;
	public static final int _TURN = 5;
	public static final int _MOVE_BACK = 6;
	public static final int _GET_IN = 7;
	public static final int _GET_OUT = 8;
	
	public EnumExecuteMode(int v)
	{
		super(v);
	}
}
