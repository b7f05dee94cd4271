public class ERainMode {

	/**
	 * In this mode the blending function is hard-coded.
	 */
	static final int _DRAW_SQUARE_SPRITES 	= 0; // warning, in this mode blending function is hard-coded!
	static final int _DRAW_DIRECTED_QUADS 	= 1;
	
	
	/**
	 * Values other than 0 and 1 give the unknown text.
	 */
	static String GetFlagName(int nFlag)
	{
		switch(nFlag)
		{
		case(_DRAW_SQUARE_SPRITES):    		return "_DRAW_SQUARE_SPRITES";
		case(_DRAW_DIRECTED_QUADS):     	return "_DRAW_DIRECTED_QUADS";
		}		
		return "__UNKNOWN FLAG____";
	}	
	
	public ERainMode(){}		
}
