/**
 * Shadow mode codes 0 to 3, with a lookup that turns a code into a printable label.
 */
public class EShadowModes {
	
	
	static final int	NONE 			= 0;
	static final int	BLOBS 			= 1;
	static final int	SHADOWMAPS	 	= 2;
	static final int	BLOBSHADOWMAPS 	= 3;

	static String GetFlagName(int nFlag)
	{
		// Codes outside 0 to 3, such as -1 or 4, match no case and keep this placeholder.
		String sRet = "__UNKNOWN FLAG____";

		switch (nFlag)
		{
			case NONE:
				sRet = "NONE";
				break;
			case BLOBS:
				sRet = "BLOBS";
				break;
			case SHADOWMAPS:
				sRet = "SHADOWMAPS";
				break;
			case BLOBSHADOWMAPS:
				sRet = "BLOBS+SHADOWMAPS";
				break;
		}
		
		return sRet;
	}

}
