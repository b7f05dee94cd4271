/**
 * Driver kinds 0 to 3, wrapped in Enum through the int constructor.
 */
public class EDriverType extends Enum
	{
		
		static final int _HUMAN = 0;
		static final int _AI = 1;
		static final int _FAKE = 2;
		static final int _GHOST = 3;
		
		EDriverType(int v) { super(v); }
	}
