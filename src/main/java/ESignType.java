// These are just subsets/supersets of all possible road sign objects types
public class ESignType extends Enum {

	/**
	 * Sign codes run from 0 to 14. Turns come in left/right pairs, where each odd value is a left
	 * turn and the next even value is the matching right turn, for example 5 and 6.
	 */
	public static final int _NONE 					= 0;
	public static final int _EASY_TURN_LEFT 		= 1;
	public static final int _EASY_TURN_RIGHT 		= 2;
	public static final int _MEDIUM_TURN_LEFT	 	= 3;
	public static final int _MEDIUM_TURN_RIGHT 		= 4;
	public static final int _HARD_TURN_LEFT 		= 5;
	public static final int _HARD_TURN_RIGHT 		= 6;
	public static final int _SQUARE_TURN_LEFT 		= 7;
	public static final int _SQUARE_TURN_RIGHT 		= 8;
	public static final int _HAIRPIN_TURN_LEFT 		= 9;
	public static final int _HAIRPIN_TURN_RIGHT 	= 10;
	/**
	 * From 11 on, the codes are hazard signs with no left or right variant.
	 */
	public static final int _CAUTION 				= 11;
	public static final int _NARROW 				= 12;
	public static final int _BRIDGE 				= 13;
	public static final int _CREST 					= 14;

	/**
	 * Hands the code unchanged to the Enum superclass constructor.
	 */
	ESignType(int v)
	{
		super(v);
	}

}
