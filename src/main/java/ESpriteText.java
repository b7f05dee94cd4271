public class ESpriteText
{
	/* Enumerate flags - at the C level these are just a bunch of #defines */

	static int NONE = 0;
	/**
	 * Vertical alignment uses bits 0-2, horizontal alignment uses bits 4-6 and MULTILINE uses bit
	 * 8. Set one flag from each alignment group.
	 */
	static int VERT_TOP = 0x00000001, VERT_MIDDLE = 0x00000002, VERT_BOTTOM = 0x00000004;
	static int HORIZ_LEFT = 0x00000010, HORIZ_MIDDLE = 0x00000020, HORIZ_RIGHT = 0x00000040;
	static int MULTILINE = 0x00000100;
	/**
	 * For example, TOP_LEFT = 0x01 | 0x10 = 0x11 and CENTER = 0x02 | 0x20 = 0x22.
	 */
	static int TOP_LEFT = ( VERT_TOP | HORIZ_LEFT );
	static int BOTTOM_LEFT = ( VERT_BOTTOM | HORIZ_LEFT );
	static int BOTTOM_RIGHT = ( VERT_BOTTOM | HORIZ_RIGHT );
	static int CENTER = ( VERT_MIDDLE | HORIZ_MIDDLE );
	
	/**
	 * Style flags reuse the values 1, 2 and 4 (the vertical alignment bits). Keep them in a
	 * separate field from the alignment flags.
	 */
	static int STYLE_BOLD = 0x00000001, STYLE_UNDERLINE = 0x00000002, STYLE_STRIKEOUT = 0x00000004;
};
