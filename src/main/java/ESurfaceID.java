/**
 * Surface material IDs 0 to 17, with a count constant and a lookup that returns the constant's
 * name for an ID.
 */
public class ESurfaceID {

	
	static final int SRF_UNKNOWN = 0;
	static final int SRF_FLEXIBLE = 1;
	static final int SRF_FIRE = 2;
	static final int SRF_WATER = 3;
	static final int SRF_SNOW = 4;
	static final int SRF_GRASS = 5;
	static final int SRF_GROUND = 6;
	static final int SRF_MUD = 7;
	static final int SRF_GRAVEL = 8;
	static final int SRF_FLESH = 9;
	static final int SRF_RUBBER = 10;
	static final int SRF_WOOD = 11;
	static final int SRF_PLASTIC = 12;
	static final int SRF_PLEXIGLASS = 13;
	static final int SRF_GLASS = 14;
	static final int SRF_ICE = 15;
	static final int SRF_METAL = 16;
	static final int SRF_STONE = 17;
	/**
	 * This is one past the last material, so the range 0 to SRF_COUNT minus 1 covers every
	 * material ID. It is not a material itself.
	 */
	static final int SRF_COUNT = 18;

	
	static String GetString(int iSurfaceID)
	{ 
		// The checks run in a different order from the declarations, but each ID matches at most
		// one test, so the order does not change the result.
		if( iSurfaceID == SRF_UNKNOWN ) { return "SRF_UNKNOWN"; }
		if( iSurfaceID == SRF_GROUND ) { return "SRF_GROUND"; }
		if( iSurfaceID == SRF_GRASS ) { return "SRF_GRASS"; }
		if( iSurfaceID == SRF_WOOD ) { return "SRF_WOOD"; }
		if( iSurfaceID == SRF_METAL ) { return "SRF_METAL"; }
		if( iSurfaceID == SRF_PLASTIC ) { return "SRF_PLASTIC"; }
		if( iSurfaceID == SRF_PLEXIGLASS ) { return "SRF_PLEXIGLASS"; }
		if( iSurfaceID == SRF_GLASS ) { return "SRF_GLASS"; }
		if( iSurfaceID == SRF_STONE ) { return "SRF_STONE"; }
		if( iSurfaceID == SRF_FLESH ) { return "SRF_FLESH"; }
		if( iSurfaceID == SRF_GRAVEL ) { return "SRF_GRAVEL"; }
		if( iSurfaceID == SRF_RUBBER ) { return "SRF_RUBBER"; }
		if( iSurfaceID == SRF_MUD ) { return "SRF_MUD"; }
		if( iSurfaceID == SRF_WATER ) { return "SRF_WATER"; }
		if( iSurfaceID == SRF_SNOW ) { return "SRF_SNOW"; }
		if( iSurfaceID == SRF_ICE ) { return "SRF_ICE"; }
		if( iSurfaceID == SRF_FIRE ) { return "SRF_FIRE"; }
		if( iSurfaceID == SRF_FLEXIBLE ) { return "SRF_FLEXIBLE"; }
		// This is reached for SRF_COUNT, for negative values and for anything above 17.
		return "ERROR!";
	}
}
