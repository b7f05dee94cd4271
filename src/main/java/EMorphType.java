/**
 * Morph role codes 0 to 2; GetFlagName names each and returns unknown-morph text otherwise.
 */
public class EMorphType
{
	static final int NONE	= 0;
	static final int TARGET	= 1;
	static final int SOURCE	= 2;
	
	static String GetFlagName( int nFlag )
	{
		switch( nFlag )
		{
		case NONE:		return "NONE";
		case TARGET:	return "TARGET";
		case SOURCE:	return "SOURCE";
		default:		return "__UNKNOWN MORPH____";
		}
	}

};
