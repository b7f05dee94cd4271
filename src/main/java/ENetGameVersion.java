/**
 * Turns an integer version code, packed as two decimal digits per minor part, into display text.
 * GetShortName and GetFullName add a Text.Get label in front, and all three getters go through
 * Value2StringAndEngineAndLocale, which puts the engine version after a dot and then the locale id
 * directly after it.
 */
public class ENetGameVersion
{
	// version to value
	public static final int _VER_0_00_01   = 1;
	public static final int _VER_0_00_02   = 2;
	public static final int _VER_0_00_03   = 3;
	public static final int _VER_0_09_00   = 900;	
	public static final int _VER_1_00_00   = 10000;
	public static final int _VER_1_01_00   = 10100;
	public ENetGameVersion()
	{
	}
	static String GetShortName(int nVal)
	{
		return Text.Get("&GameVersionShort&") + " " + Value2StringAndEngineAndLocale(nVal);
	}
	static String GetFullName(int nVal)
	{
		return Text.Get("&GameVersion&") + " " + Value2StringAndEngineAndLocale(nVal);
	}
	static String GetName(int nVal)
	{
		return Value2StringAndEngineAndLocale(nVal);
	}
	private static String Value2StringAndEngineAndLocale(int nValue)
	{
		return Value2StringAndEngine(nValue) + GameObject.GetLocaleID();
	}	
	private static String Value2StringAndEngine(int nValue)
	{
		return Value2String(nValue) + "." + GameObject.GetEngineVersion();
	}
	private static String Value2String(int nValue)
	{
		// Peels two decimal digits at a time from the right. For example, 10100 gives part3 0 and
		// leaves 101, then part2 1 and part1 1, so "1.1.0". Parts print without zero padding.
		int nPart3 = nValue % 100; nValue /= 100;
		int nPart2 = nValue % 100; nValue /= 100;
		int nPart1 = nValue;
		return nPart1 + "." + nPart2 + "." + nPart3;
	}
}
