/**
 * Filtering modes as int codes: two small values and four that all set bit 0x80. GetFlagName
 * returns the constant's name for an exact code and the unknown-flag text for any other int,
 * including combinations.
 */
public class EFilteringModes {

	static final int NO_FILTERING			= 1;
	static final int BILINEAR_NO_MIPMAPS	= 2;
	
	static final int BILINEAR				= 0x00000080;
	static final int TRILINEAR				= 0x00000081;
	static final int ANISOTROPIC			= 0x00000082;
	static final int ANISOTROPIC_TRILINEAR	= 0x00000083;	

	static String GetFlagName( int nFlag )
	{
		String sRet = "__UNKNOWN FLAG____";
		switch( nFlag )
		{
		case NO_FILTERING:				sRet = "NO_FILTERING";				break;
		case BILINEAR_NO_MIPMAPS:		sRet = "BILINEAR_NO_MIPMAPS";		break;
		case BILINEAR:					sRet = "BILINEAR";					break;
		case TRILINEAR:					sRet = "TRILINEAR";					break;
		case ANISOTROPIC:				sRet = "ANISOTROPIC";				break;
		case ANISOTROPIC_TRILINEAR:		sRet = "ANISOTROPIC_TRILINEAR";		break;
		}

		return sRet;
	}
	
}
