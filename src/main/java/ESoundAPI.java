/**
 * Sound back-end codes, with a lookup that returns a code's name or a placeholder for any other
 * value.
 */
public class ESoundAPI {

	static final int NO_SOUND = 0;
	static final int DSOUND3D = 1;

	static String GetFlagName(int nFlag)
	{
		String sRet = "__UNKNOWN FLAG____";

		switch (nFlag)
		{
			case NO_SOUND:
				sRet = "NO_SOUND";
				break;
			case DSOUND3D:
				sRet = "DSOUND3D";
				break;
		}

		return sRet;
	}
}
