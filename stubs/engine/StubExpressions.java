// Engine stand-in for the engine's expression evaluator and its variable manager: the
// GameObject.EvaluateExpressionGeneric / GetVariableValue / SetVariableValue /
// ProcessExpressionVariablesInText / Add-Get-RemoveExpressionObject natives and
// Module.Save / Load / ClearExpressionVarMan (the variables a profile saves).
//
// Expressions (the game's scripts and code): numbers, 'text' or "text" strings, variables (a name
// never set is 0), Object.member for objects added with AddExpressionObject, parentheses, unary
// ! and -, * /, + -, < <= > >=, == !=, && ||, and NAME := expression (sets the variable and gives
// its value). Comparisons and logic give 1 or 0. An expression that does not parse gives null.
// In a text (ProcessExpressionVariablesInText) each #expression# is replaced by its value, e.g.
// "&#CurrSelectedCar.m_sID#_NAME&" by "&Compact1_NAME&"; a lone # stays as it is.
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubExpressions
{
	static final Map<String, Object>	cVars		= new LinkedHashMap<>();	// Float or String
	static final Map<String, Object>	cObjects	= new LinkedHashMap<>();

	static void register()
	{
		StubEngine.on("GameObject.EvaluateExpressionGeneric", (self, a) ->
		{
			Object o = evaluate(a[0] == null ? null : a[0].toString());
			if (o == null)
				return null;
			return o instanceof String ? new ExpressionValue((String) o) : new ExpressionValue(((Float) o).floatValue());
		});
		StubEngine.on("GameObject.GetVariableValue", (self, a) ->
		{
			Object o = cVars.get((String) a[0]);
			return Integer.valueOf(o instanceof Float ? (int) ((Float) o).floatValue() : 0);
		});
		StubEngine.on("GameObject.SetVariableValue", (self, a) ->
		{
			cVars.put((String) a[0], Float.valueOf(((Integer) a[1]).intValue()));
			return null;
		});
		StubEngine.on("GameObject.ProcessExpressionVariablesInText", (self, a) -> variablesInText((String) a[0]));
		StubEngine.on("GameObject.AddExpressionObject", (self, a) ->
		{
			cObjects.put((String) a[1], a[0]);
			return null;
		});
		StubEngine.on("GameObject.GetExpressionObject", (self, a) -> cObjects.get((String) a[0]));
		StubEngine.on("GameObject.RemoveExpressionObject", (self, a) ->
		{
			if (a[0] instanceof String)
				cObjects.remove(a[0]);
			else
				cObjects.values().removeIf(o -> o == a[0]);
			return null;
		});
		StubEngine.on("Module.ClearExpressionVarMan", (self, a) ->
		{
			cVars.clear();
			return null;
		});
		StubEngine.on("Module.SaveExpressionVarMan", (self, a) ->
		{
			FileChunk cFC = (FileChunk) a[0];
			StubChunks.save(cFC, StubChunks.T_INT, Integer.valueOf(cVars.size()));
			for (Map.Entry<String, Object> e : cVars.entrySet())
			{
				StubChunks.save(cFC, StubChunks.T_STRING, e.getKey());
				boolean bString = e.getValue() instanceof String;
				StubChunks.save(cFC, StubChunks.T_BOOL, Boolean.valueOf(bString));
				StubChunks.save(cFC, bString ? StubChunks.T_STRING : StubChunks.T_FLOAT, e.getValue());
			}
			return null;
		});
		StubEngine.on("Module.LoadExpressionVarMan", (self, a) ->
		{
			FileChunk cFC = (FileChunk) a[0];
			cVars.clear();
			int nCount = StubChunks.asNumber(StubChunks.load(cFC, StubChunks.T_INT)).intValue();
			for (int i = 0; i < nCount; i++)
			{
				String sName = StubChunks.asString(StubChunks.load(cFC, StubChunks.T_STRING));
				if (StubChunks.asBool(StubChunks.load(cFC, StubChunks.T_BOOL)))
					cVars.put(sName, StubChunks.asString(StubChunks.load(cFC, StubChunks.T_STRING)));
				else
					cVars.put(sName, Float.valueOf(StubChunks.asNumber(StubChunks.load(cFC, StubChunks.T_FLOAT)).floatValue()));
			}
			return null;
		});
	}

	//--------------------------------------------------------------------------------------------
	// evaluation
	//--------------------------------------------------------------------------------------------
	/** The value of the expression (Float or String), or null when it doesn't parse. */
	static Object evaluate(String sExpr)
	{
		if (sExpr == null)
			return null;
		StubExpressions cParser = new StubExpressions(sExpr);
		try
		{
			Object o = cParser.assignment();
			cParser.blank();
			if (cParser.nPos != sExpr.length())
				return null;
			return o;
		}
		catch (RuntimeException e)
		{
			return null;
		}
	}

	/** The text with each #expression# replaced by its value; one that does not parse stays as it is. */
	static String variablesInText(String sText)
	{
		if (sText == null)
			return null;
		StringBuilder sOut = new StringBuilder();
		int i = 0;
		int nStart;
		int nEnd;
		while ((nStart = sText.indexOf('#', i)) >= 0 && (nEnd = sText.indexOf('#', nStart + 1)) > 0)
		{
			Object o = evaluate(sText.substring(nStart + 1, nEnd));
			sOut.append(sText, i, nStart).append(o == null ? sText.substring(nStart, nEnd + 1) : text(o));
			i = nEnd + 1;
		}
		return sOut.append(sText.substring(i)).toString();
	}

	final String	sText;
	int				nPos;

	StubExpressions(String s)
	{
		sText = s;
	}

	void blank()
	{
		while (nPos < sText.length() && Character.isWhitespace(sText.charAt(nPos)))
			nPos++;
	}

	boolean take(String sOp)
	{
		blank();
		if (sText.startsWith(sOp, nPos))
		{
			nPos += sOp.length();
			return true;
		}
		return false;
	}

	static boolean nameChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '.';
	}

	Object assignment()
	{
		blank();
		int nStart = nPos;
		while (nPos < sText.length() && nameChar(sText.charAt(nPos)))
			nPos++;
		String sName = sText.substring(nStart, nPos);
		if (sName.length() > 0 && !Character.isDigit(sName.charAt(0)) && take(":="))
		{
			Object o = or();
			cVars.put(sName, o);
			return o;
		}
		nPos = nStart;
		return or();
	}

	Object or()
	{
		Object o = and();
		while (take("||"))
		{
			boolean b = truth(o);
			Object r = and();
			o = flag(b || truth(r));
		}
		return o;
	}

	Object and()
	{
		Object o = equality();
		while (take("&&"))
		{
			boolean b = truth(o);
			Object r = equality();
			o = flag(b && truth(r));
		}
		return o;
	}

	Object equality()
	{
		Object o = relation();
		while (true)
		{
			if (take("=="))
				o = flag(same(o, relation()));
			else if (take("!="))
				o = flag(!same(o, relation()));
			else
				return o;
		}
	}

	Object relation()
	{
		Object o = sum();
		while (true)
		{
			if (take("<="))
				o = flag(num(o) <= num(sum()));
			else if (take(">="))
				o = flag(num(o) >= num(sum()));
			else if (take("<"))
				o = flag(num(o) < num(sum()));
			else if (take(">"))
				o = flag(num(o) > num(sum()));
			else
				return o;
		}
	}

	Object sum()
	{
		Object o = product();
		while (true)
		{
			if (take("+"))
			{
				Object r = product();
				o = o instanceof String || r instanceof String ? text(o) + text(r) : (Object) Float.valueOf(num(o) + num(r));
			}
			else if (take("-"))
				o = Float.valueOf(num(o) - num(product()));
			else
				return o;
		}
	}

	Object product()
	{
		Object o = unary();
		while (true)
		{
			if (take("*"))
				o = Float.valueOf(num(o) * num(unary()));
			else if (take("/"))
				o = Float.valueOf(num(o) / num(unary()));
			else
				return o;
		}
	}

	Object unary()
	{
		if (take("!"))
			return flag(!truth(unary()));
		if (take("-"))
			return Float.valueOf(-num(unary()));
		return primary();
	}

	Object primary()
	{
		blank();
		if (nPos >= sText.length())
			throw new IllegalArgumentException("end of expression");
		char c = sText.charAt(nPos);
		if (c == '(')
		{
			nPos++;
			Object o = assignment();
			if (!take(")"))
				throw new IllegalArgumentException("no )");
			return o;
		}
		if (c == '\'' || c == '"')
		{
			int nEnd = sText.indexOf(c, nPos + 1);
			if (nEnd < 0)
				throw new IllegalArgumentException("no closing quote");
			String s = sText.substring(nPos + 1, nEnd);
			nPos = nEnd + 1;
			return s;
		}
		int nStart = nPos;
		while (nPos < sText.length() && nameChar(sText.charAt(nPos)))
			nPos++;
		String sWord = sText.substring(nStart, nPos);
		if (sWord.length() == 0)
			throw new IllegalArgumentException("unexpected " + c);
		if (Character.isDigit(sWord.charAt(0)))
			return Float.valueOf(sWord);
		return variable(sWord);
	}

	static Object variable(String sName)
	{
		Object o = cVars.get(sName);
		if (o != null)
			return o;
		int nDot = sName.indexOf('.');
		if (nDot > 0 && cObjects.containsKey(sName.substring(0, nDot)))
			return member(cObjects.get(sName.substring(0, nDot)), sName.substring(nDot + 1));
		return Float.valueOf(0);
	}

	static Object member(Object cObj, String sField)
	{
		for (Class<?> c = cObj == null ? null : cObj.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(sField);
				f.setAccessible(true);
				Object o = f.get(cObj);
				if (o instanceof Number)
					return Float.valueOf(((Number) o).floatValue());
				if (o instanceof Boolean)
					return flag(((Boolean) o).booleanValue());
				return o == null ? Float.valueOf(0) : o.toString();
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException e)
			{
				break;
			}
		}
		return Float.valueOf(0);
	}

	static Float flag(boolean b)
	{
		return Float.valueOf(b ? 1 : 0);
	}

	static boolean truth(Object o)
	{
		return o instanceof String ? ((String) o).length() > 0 : num(o) != 0;
	}

	static float num(Object o)
	{
		if (o instanceof Float)
			return ((Float) o).floatValue();
		try
		{
			return Float.parseFloat((String) o);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	static String text(Object o)
	{
		if (o instanceof String)
			return (String) o;
		float f = ((Float) o).floatValue();
		return f == (int) f ? Integer.toString((int) f) : Float.toString(f);
	}

	static boolean same(Object a, Object b)
	{
		if (a instanceof String || b instanceof String)
			return text(a).equals(text(b));
		return num(a) == num(b);
	}
}
