/**
 * Draw priority values span 0 to 15, with unnamed gaps such as 3, 4, 6, 7 and 9 to 12. GetFlagName
 * returns a label for each named value and a marker string for the gaps or for anything outside
 * that range.
 */
public class EFXDrawPriority
{
	 static final int _DRAW_FIRST=0;
	 static final int _DRAW_TRACES=1;
	 static final int _DRAW_DECALS=2;
	            
	 static final int _DRAW_SEQUENCES=5;

	 static final int _DRAW_NORMAL=8;
	            
	 static final int _DRAW_LENS_FLARE=13;
	            
	 static final int _DRAW_BLINDER=14;
	            
	 static final int _DRAW_LAST=15;
	
	static String GetFlagName(int nFlag)
	{		
		switch(nFlag)
		{
		case _DRAW_FIRST: return "_DRAW_DIRECTED_QUADS";
		case _DRAW_TRACES: return "_DRAW_SQUARE_SPRITES";
		case _DRAW_DECALS: return "_DRAW_DECALS";
		case _DRAW_SEQUENCES: return "_DRAW_SEQUENCES";
		case _DRAW_NORMAL: return "_DRAW_NORMAL";
		case _DRAW_LENS_FLARE: return "_DRAW_LENS_FLARE";
		case _DRAW_BLINDER: return "_DRAW_BLINDER";
		case _DRAW_LAST: return "_DRAW_LAST";
		}

		return "__UNKNOWN DRAW FLAG____";
	}
}
