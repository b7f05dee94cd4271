/**
 * A single mask constant for surface flag values.
 */
public class ESurfaceFlags {

	/**
	 * ANDing with this mask keeps the low 16 bits, so 0x00030005 becomes 0x0005.
	 */
	static final int SRF_FLAG_MASK =          0x0000FFFF ;   
	
}
