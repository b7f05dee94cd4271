/**
 * Turns the locale string from GameObject.GetLocale into a language code by case-sensitive prefix,
 * e.g. one starting with Czech_ gives _CZECH 2; any other string yields -1, which none of the
 * constants use.
 */
public class ELocale {

	static final int _UNKNOWN	= 0;
	static final int _GERMAN	= 1;
	static final int _CZECH		= 2;
	static final int _FRENCH	= 3;
	static final int _ITALIAN	= 4; 
	static final int _SPANISH	= 5;
	
	static int GetLocale()
	{
		String sLocale = GameObject.GetLocale();
		
		if( sLocale.startsWith( "German_" ))
		{
			return _GERMAN;
		}
		else if( sLocale.startsWith( "Czech_" ))
		{
			return _CZECH;
		}
		else if( sLocale.startsWith( "French_" ))
		{
			return _FRENCH;
		}
		else if( sLocale.startsWith( "Italian_" ))
		{
			return _ITALIAN;
		}
		else if( sLocale.startsWith( "Spanish_" ))
		{
			return _SPANISH;
		}

		return -1;
	}
}
