// Engine stand-in: the one dispatcher that every `native` method of the game's classes calls
// (see StubAgent). Natives that must do real work are registered by the Stub* parts under
// "Owner.Name(descriptor)" (or "Owner.Name" for every overload); all others return a plain
// default: a fresh Vector for Vector results, "" for strings, empty arrays, 0/false, null.
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

public class StubEngine
{
	/** A native's body: self is null for statics; the result is boxed (null for void). */
	public interface Native
	{
		Object call(Object self, Object[] args) throws Throwable;
	}

	static final Map<String, Native> cNatives = new HashMap<>();
	static boolean bTrace = Boolean.getBoolean("stub.trace");

	static
	{
		StubObjects.register();
		StubUI.register();
		StubFiles.register();
		StubChunks.register();
		StubNet.register();
		StubDebug.register();
		StubExpressions.register();
		StubSettings.register();
	}

	/** Registers a body for "Owner.Name(desc)ret" or, for all overloads, "Owner.Name". */
	static void on(String sKey, Native cBody)
	{
		cNatives.put(sKey, cBody);
	}

	public static void loadLibrary(String sName)
	{
		// the engine's libraries are the stand-in's: nothing to load
	}

	public static Object dispatch(String sOwner, String sName, String sDesc, Object self, Object[] aArgs) throws Throwable
	{
		Native cBody = cNatives.get(sOwner + "." + sName + sDesc);
		if (cBody == null)
			cBody = cNatives.get(sOwner + "." + sName);
		if (bTrace)
			System.out.println("[native] " + sOwner + "." + sName + sDesc + (cBody == null ? " (default)" : ""));
		if (cBody != null)
			return cBody.call(self, aArgs);
		return defaultFor(sDesc.substring(sDesc.indexOf(')') + 1));
	}

	static Object defaultFor(String sRet)
	{
		switch (sRet.charAt(0))
		{
			case 'V': return null;
			case 'Z': return Boolean.FALSE;
			case 'C': return Character.valueOf((char) 0);
			case 'B': case 'S': case 'I': return Integer.valueOf(0);
			case 'J': return Long.valueOf(0);
			case 'F': return Float.valueOf(0);
			case 'D': return Double.valueOf(0);
			case '[':
				try
				{
					String sElem = sRet.substring(1);
					Class<?> c = sElem.length() == 1 ? primitive(sElem.charAt(0))
							: Class.forName(sElem.startsWith("[") ? sElem.replace('/', '.') : sElem.substring(1, sElem.length() - 1).replace('/', '.'));
					return Array.newInstance(c, 0);
				}
				catch (ClassNotFoundException e)
				{
					return null;
				}
			default:
				if (sRet.equals("Ljava/lang/String;"))
					return "";
				if (sRet.equals("LVector;"))
					return new Vector();
				return null;
		}
	}

	static Class<?> primitive(char c)
	{
		switch (c)
		{
			case 'Z': return boolean.class;
			case 'C': return char.class;
			case 'B': return byte.class;
			case 'S': return short.class;
			case 'I': return int.class;
			case 'J': return long.class;
			case 'F': return float.class;
			default: return double.class;
		}
	}
}
