// Engine stand-in for the engine's 2D sprite layer and input: what each sprite holds (position,
// size, visibility, alpha, colour, text, font, textures, input flags), the sprite tree and its draw
// order, text extents from the loaded font sizes, a 1024x768 screen, and the input the engine sent
// to the game's handlers. A sprite starts hidden; it is drawn when it and its parents are shown and
// its root was added (AddSprite) to an active module; modules draw in the order they were made.
// Keys go to a sprite that captured the keyboard, else to the drawn sprites that process the
// keyboard (topmost first), then to the objects that registered for keys; an object that registered
// exclusively takes them all. A mouse click goes to the topmost drawn sprite under the point that
// processes the mouse (or to the one that captured it, or its part under the point); sprites that
// process captured mouse moves (the cursor) follow every move and take no clicks. Handlers run on the object's current state
// first, on the object when the state has none. The CallOn* natives ("bounce") run the same
// object's handler at once; CallOnInputKeyGlobal sends a key event to everything that takes keys.
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class StubUI
{
	//---------------------------------------------------------------------------
	// sprites
	//---------------------------------------------------------------------------

	static final int	_SCREEN_WIDTH = 1024;
	static final int	_SCREEN_HEIGHT = 768;
	static final float	_TEXTURE_SIZE = 256.0f;
	static final int	_DEFAULT_FONT_SIZE = 16;

	/** What the engine keeps for one sprite. */
	static class Spr
	{
		Sprite		cSprite;
		// position relative to the parent (to the screen for a sprite without one)
		float		fX, fY;
		float		fW, fH;
		// hidden until shown, as the callers expect (they Show what they add)
		boolean		bVisible;
		float		fAlpha = 1.0f;
		float		fBackgroundAlpha = 1.0f;
		float		fRotation;
		float		fR = 1.0f, fG = 1.0f, fB = 1.0f;
		String		sText = "";
		String		sFont = "";
		float		fFontScale = 1.0f;
		float		fTextX, fTextY;
		int			nTexture;
		String		sBackground;
		Spr			cParent;
		ArrayList<Spr>	aChildren = new ArrayList<>();
		// set by AddSprite: a root drawn by that module
		Module		cModule;
		boolean		bAdded;
		int			nOrder;
		boolean		bMouse, bKb, bJoy, bMouseOutside, bCapturedMove;
	}

	static final Map<Sprite, Spr>		m_cSprites = new IdentityHashMap<>();
	static final Map<String, Integer>	m_cFontSizes = new HashMap<>();
	static int							m_nTopOrder = 0;
	static int							m_nBottomOrder = 0;
	static int							m_nLastTexture = 0;

	static Spr spr(Object o)
	{
		Sprite s = (Sprite) o;
		Spr c = m_cSprites.get(s);
		if (c == null)
		{
			c = new Spr();
			c.cSprite = s;
			c.nOrder = ++m_nTopOrder;
			m_cSprites.put(s, c);
		}
		return c;
	}

	static float absX(Spr c)
	{
		return c.cParent == null ? c.fX : absX(c.cParent) + c.fX;
	}

	static float absY(Spr c)
	{
		return c.cParent == null ? c.fY : absY(c.cParent) + c.fY;
	}

	static void setAbsPos(Spr c, float fX, float fY)
	{
		c.fX = c.cParent == null ? fX : fX - absX(c.cParent);
		c.fY = c.cParent == null ? fY : fY - absY(c.cParent);
	}

	static void detach(Spr c)
	{
		if (c.cParent == null)
			return;
		float fX = absX(c), fY = absY(c);
		c.cParent.aChildren.remove(c);
		c.cParent = null;
		c.fX = fX;
		c.fY = fY;
	}

	static boolean alive(Spr c)
	{
		return !c.cSprite.bDeletedInEngine;
	}

	static Spr root(Spr c)
	{
		while (c.cParent != null)
			c = c.cParent;
		return c;
	}

	/** Visible along its parents (IsActuallyVisible); drawn only if its root is in an active module. */
	static boolean visible(Spr c)
	{
		for (Spr p = c; p != null; p = p.cParent)
			if (!p.bVisible || !alive(p))
				return false;
		return true;
	}

	/** The drawn sprites in draw order (bottom first), with their depth in the tree. */
	static List<Spr> drawList(List<Integer> aDepths)
	{
		ArrayList<Spr> aRoots = new ArrayList<>();
		for (Iterator<Spr> i = m_cSprites.values().iterator(); i.hasNext();)
		{
			Spr c = i.next();
			if (!alive(c))
				i.remove();
			else if (c.cParent == null && c.bAdded && StubObjects.isActive(c.cModule))
				aRoots.add(c);
		}
		// modules draw in the order they were made (the later above), each its sprites in their order
		aRoots.sort((a, b) -> a.cModule != b.cModule ? Integer.compare(a.cModule.GetUniqueID(), b.cModule.GetUniqueID())
				: Integer.compare(a.nOrder, b.nOrder));
		ArrayList<Spr> aList = new ArrayList<>();
		addDrawn(aRoots, 0, aList, aDepths);
		return aList;
	}

	static void addDrawn(List<Spr> aSprites, int nDepth, List<Spr> aList, List<Integer> aDepths)
	{
		ArrayList<Spr> aSorted = new ArrayList<>(aSprites);
		if (nDepth > 0)
			aSorted.sort((a, b) -> Integer.compare(a.nOrder, b.nOrder));
		for (Spr c : aSorted)
		{
			if (!c.bVisible || !alive(c))
				continue;
			aList.add(c);
			if (aDepths != null)
				aDepths.add(Integer.valueOf(nDepth));
			addDrawn(c.aChildren, nDepth + 1, aList, aDepths);
		}
	}

	static boolean inside(Spr c, float fX, float fY)
	{
		float fLeft = absX(c), fTop = absY(c);
		return fX >= fLeft && fX < fLeft + c.fW && fY >= fTop && fY < fTop + c.fH;
	}

	//---------------------------------------------------------------------------
	// text
	//---------------------------------------------------------------------------

	static float lineHeight(Spr c)
	{
		Integer nSize = m_cFontSizes.get(c.sFont);
		return (nSize == null ? _DEFAULT_FONT_SIZE : nSize.intValue()) * c.fFontScale;
	}

	/** Every character is half the font size wide; each line is the font size high. */
	static Vector extent(Spr c, String sText)
	{
		if (sText == null)
			sText = "";
		String[] aLines = sText.split("\n", -1);
		int nLongest = 0;
		for (String sLine : aLines)
			nLongest = Math.max(nLongest, sLine.length());
		float fHeight = lineHeight(c);
		return new Vector(nLongest * fHeight * 0.5f, aLines.length * fHeight, 0.0f);
	}

	/** The text broken at its new lines and, where a sprite width is set, between words to fit it. */
	static String[] lines(Spr c, String sText)
	{
		ArrayList<String> aLines = new ArrayList<>();
		for (String sPara : (sText == null ? "" : sText).split("\n", -1))
		{
			String sLine = "";
			for (String sWord : sPara.split(" ", -1))
			{
				String sLonger = sLine.length() == 0 ? sWord : sLine + " " + sWord;
				if (c.fW > 0 && sLine.length() > 0 && extent(c, sLonger).fX > c.fW)
				{
					aLines.add(sLine);
					sLine = sWord;
				}
				else
					sLine = sLonger;
			}
			aLines.add(sLine);
		}
		return aLines.toArray(new String[0]);
	}

	//---------------------------------------------------------------------------
	// keys
	//---------------------------------------------------------------------------

	// characters of the key codes (index = code), without and with shift
	static final String	_KEYS_LOWER = "\0\0" + "1234567890-=" + "\0\0" + "qwertyuiop[]" + "\0\0" + "asdfghjkl;'`" + "\0\\" + "zxcvbnm,./" + "\0*\0 ";
	static final String	_KEYS_UPPER = "\0\0" + "!@#$%^&*()_+" + "\0\0" + "QWERTYUIOP{}" + "\0\0" + "ASDFGHJKL:\"~" + "\0|" + "ZXCVBNM<>?" + "\0*\0 ";

	static final int	_MOUSE_LEFT = 0xf000;

	static final LinkedHashSet<Integer>	m_cKeysDown = new LinkedHashSet<>();
	static int							m_nCurKey = -1;
	static char							m_cCurChar = 0;
	static boolean						m_bBreak = false;
	static boolean						m_bBlocked = false;

	static final LinkedHashSet<GameObject>	m_cKeyObjects = new LinkedHashSet<>();
	static final ArrayList<GameObject>		m_aExclusive = new ArrayList<>();
	static final LinkedHashSet<GameObject>	m_cMouseAxisObjects = new LinkedHashSet<>();
	static final LinkedHashSet<GameObject>	m_cMouseButtonObjects = new LinkedHashSet<>();
	/**
	 * Set by BlockGameRendering (the UI editor's thread, while it changes sprites), cleared by
	 * UnblockGameRendering; no frame runs while it is set. m_cFrameThread runs a frame, or is null.
	 */
	static volatile boolean				m_bRenderingBlocked = false;
	static Thread						m_cFrameThread;
	static final Object					m_cRenderLock = new Object();

	static Sprite	m_cKbCapture;
	static Sprite	m_cMouseCapture;

	static char charOf(int nKey)
	{
		return nKey >= 0 && nKey < _KEYS_LOWER.length() ? _KEYS_LOWER.charAt(nKey) : 0;
	}

	static int codeOf(char c)
	{
		switch (c)
		{
			case '\n': case '\r': return 28;
			case '\b': return 14;
			case '\t': return 15;
			case 27: return 1;
		}
		int n = _KEYS_LOWER.indexOf(c);
		if (n <= 0)
			n = _KEYS_UPPER.indexOf(c);
		return n <= 0 ? 0 : n;
	}

	static String keyName(int nKey)
	{
		switch (nKey)
		{
			case 1: return "Esc";
			case 14: return "Backspace";
			case 15: return "Tab";
			case 28: return "Enter";
			case 29: return "Ctrl";
			case 42: case 54: return "Shift";
			case 56: return "Alt";
			case 57: return "Space";
			case 200: return "Up";
			case 203: return "Left";
			case 205: return "Right";
			case 208: return "Down";
			case 87: return "F11";
			case 88: return "F12";
		}
		if (nKey >= 59 && nKey <= 68)
			return "F" + (nKey - 58);
		char c = charOf(nKey);
		return c != 0 ? String.valueOf(Character.toUpperCase(c)) : "Key" + nKey;
	}

	static boolean live(GameObject o)
	{
		return o != null && !o.bDeletedInEngine;
	}

	/** Objects of an inactive module get no input; objects without a module (the game) do. */
	static boolean listening(GameObject o)
	{
		if (!live(o))
			return false;
		Module m = StubObjects.moduleOf(o);
		return m == null || StubObjects.isActive(m);
	}

	/** One key event as the engine sent it. */
	static void keyEvent(int nKey, boolean bDown, char c)
	{
		if (m_bBlocked)
		{
			System.out.println("[ui] input blocked: key " + nKey + " dropped");
			return;
		}
		if (c == 0)
			c = charOf(nKey);
		if (bDown)
			m_cKeysDown.add(Integer.valueOf(nKey));
		else
			m_cKeysDown.remove(Integer.valueOf(nKey));
		int nPrevKey = m_nCurKey;
		char cPrevChar = m_cCurChar;
		boolean bPrevBreak = m_bBreak;
		m_nCurKey = nKey;
		m_cCurChar = c;
		m_bBreak = false;
		try
		{
			GameObject cExclusive = null;
			for (int i = m_aExclusive.size() - 1; i >= 0 && cExclusive == null; i--)
				if (live(m_aExclusive.get(i)))
					cExclusive = m_aExclusive.get(i);
			if (cExclusive != null)
			{
				handle(cExclusive, "OnInputKey", Integer.valueOf(nKey), Boolean.valueOf(bDown), Character.valueOf(c));
				return;
			}

			String sHandler = bDown ? "OnKeyPressed" : "OnKeyReleased";
			ArrayList<Spr> aTargets = new ArrayList<>();
			if (m_cKbCapture != null && live(m_cKbCapture))
				aTargets.add(spr(m_cKbCapture));
			else
			{
				List<Spr> aDrawn = drawList(null);
				for (int i = aDrawn.size() - 1; i >= 0; i--)
					if (aDrawn.get(i).bKb)
						aTargets.add(aDrawn.get(i));
			}
			for (Spr cTarget : aTargets)
			{
				if (m_bBreak)
					return;
				if (alive(cTarget))
					handle(cTarget.cSprite, sHandler, Integer.valueOf(nKey), Character.valueOf(c));
			}

			for (GameObject o : new ArrayList<>(m_cKeyObjects))
			{
				if (m_bBreak)
					return;
				if (listening(o))
					handle(o, "OnInputKey", Integer.valueOf(nKey), Boolean.valueOf(bDown), Character.valueOf(c));
			}
		}
		finally
		{
			m_nCurKey = nPrevKey;
			m_cCurChar = cPrevChar;
			m_bBreak = bPrevBreak;
		}
	}

	/** A key pressed and released; c is its character, 0 for the key's own. */
	static void key(int nCode, char c)
	{
		keyEvent(nCode, true, c);
		keyEvent(nCode, false, c);
	}

	/** Each character as a press and release of its key. */
	static void type(String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			int nCode = codeOf(c);
			if (nCode == 0)
				System.out.println("[ui] no key for '" + c + "'");
			else
				key(nCode, c);
		}
	}

	//---------------------------------------------------------------------------
	// mouse
	//---------------------------------------------------------------------------

	static float	m_fMouseX = _SCREEN_WIDTH / 2;
	static float	m_fMouseY = _SCREEN_HEIGHT / 2;
	static Spr		m_cHover;

	static int buttonFlags()
	{
		int nFlags = 0;
		if (m_cKeysDown.contains(Integer.valueOf(_MOUSE_LEFT)))
			nFlags |= 1;
		if (m_cKeysDown.contains(Integer.valueOf(_MOUSE_LEFT + 1)))
			nFlags |= 2;
		return nFlags;
	}

	/** The topmost drawn sprite under the point that takes mouse buttons. */
	static Spr hit(float fX, float fY)
	{
		List<Spr> aDrawn = drawList(null);
		for (int i = aDrawn.size() - 1; i >= 0; i--)
		{
			Spr c = aDrawn.get(i);
			if (c.bMouse && !c.bCapturedMove && inside(c, fX, fY))
				return c;
		}
		return null;
	}

	/** The sprite that captured the mouse, or the part of it under the point (a modal window's buttons). */
	static Spr mouseTarget()
	{
		Spr cHit = hit(m_fMouseX, m_fMouseY);
		if (m_cMouseCapture != null && live(m_cMouseCapture))
		{
			Spr cCapture = spr(m_cMouseCapture);
			for (Spr p = cHit; p != null; p = p.cParent)
				if (p == cCapture)
					return cHit;
			return cCapture;
		}
		return cHit;
	}

	static void mouseMove(float fX, float fY)
	{
		int nDX = Math.round(fX - m_fMouseX), nDY = Math.round(fY - m_fMouseY);
		m_fMouseX = fX;
		m_fMouseY = fY;
		Float cX = Float.valueOf(fX), cY = Float.valueOf(fY);
		Integer cFlags = Integer.valueOf(buttonFlags());

		// sprites that follow every move, shown or not (the cursor)
		for (Spr c : new ArrayList<>(m_cSprites.values()))
			if (c.bCapturedMove && c.bMouse && alive(c) && root(c).bAdded && StubObjects.isActive(root(c).cModule))
				handle(c.cSprite, "OnMouseMove", cX, cY, cFlags);
		for (GameObject o : new ArrayList<>(m_cMouseAxisObjects))
			if (listening(o))
			{
				if (nDX != 0)
					handle(o, "OnInputMouseAxis", Integer.valueOf(0), Integer.valueOf(nDX));
				if (nDY != 0)
					handle(o, "OnInputMouseAxis", Integer.valueOf(1), Integer.valueOf(nDY));
			}

		Spr cTarget = mouseTarget();
		if (cTarget != m_cHover)
		{
			if (m_cHover != null && alive(m_cHover))
				handle(m_cHover.cSprite, "OnMouseLeave", cX, cY);
			m_cHover = cTarget;
			if (cTarget != null)
				handle(cTarget.cSprite, "OnMouseEnter", cX, cY);
		}
		if (cTarget != null && alive(cTarget))
			handle(cTarget.cSprite, inside(cTarget, fX, fY) ? "OnMouseMove" : "OnMouseMoveOut", cX, cY, cFlags);
	}

	/** Runs a frame once rendering is not blocked, keeping it blocked for other threads meanwhile. */
	static void holdFrame(Runnable cFrame)
	{
		synchronized (m_cRenderLock)
		{
			while (m_bRenderingBlocked)
			{
				try
				{
					m_cRenderLock.wait();
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
			m_cFrameThread = Thread.currentThread();
		}
		try
		{
			cFrame.run();
		}
		finally
		{
			synchronized (m_cRenderLock)
			{
				m_cFrameThread = null;
			}
		}
	}

	/** nButton 0 left, 1 right. */
	static void mouseButton(int nButton, boolean bDown)
	{
		if (m_bBlocked)
		{
			System.out.println("[ui] input blocked: mouse button dropped");
			return;
		}
		Integer cCode = Integer.valueOf(_MOUSE_LEFT + nButton);
		if (bDown)
			m_cKeysDown.add(cCode);
		else
			m_cKeysDown.remove(cCode);
		String sHandler = (nButton == 0 ? "OnLB" : "OnRB") + (bDown ? "Down" : "Up");
		Float cX = Float.valueOf(m_fMouseX), cY = Float.valueOf(m_fMouseY);
		boolean bPrevBreak = m_bBreak;
		m_bBreak = false;
		try
		{
			// the outside handlers first (an edit losing focus takes its text before a button acts)
			Spr cTarget = mouseTarget();
			for (Spr c : drawList(null))
			{
				if (m_bBreak)
					return;
				if (c != cTarget && c.bMouseOutside && alive(c))
					handle(c.cSprite, sHandler + "Out", cX, cY);
			}
			if (m_bBreak)
				return;
			if (cTarget != null)
				handle(cTarget.cSprite, inside(cTarget, m_fMouseX, m_fMouseY) ? sHandler : sHandler + "Out", cX, cY);
			for (GameObject o : new ArrayList<>(m_cMouseButtonObjects))
			{
				if (m_bBreak)
					return;
				if (listening(o))
					handle(o, "OnInputMouseButton", cCode, Integer.valueOf(bDown ? 1 : 0));
			}
		}
		finally
		{
			m_bBreak = bPrevBreak;
		}
	}

	/** Moves the mouse to the point and clicks the left button there. */
	static void click(int x, int y)
	{
		mouseMove(x, y);
		mouseButton(0, true);
		mouseButton(0, false);
	}

	/** Clicks the centre of the drawn sprite whose object has that unique id. */
	static boolean clickId(int nID)
	{
		for (Spr c : drawList(null))
			if (c.cSprite.GetUniqueID() == nID)
			{
				click(Math.round(absX(c) + c.fW / 2), Math.round(absY(c) + c.fH / 2));
				return true;
			}
		return false;
	}

	//---------------------------------------------------------------------------
	// the screen as text
	//---------------------------------------------------------------------------

	/** One line per drawn element (indented by depth): id, class, UI id, text, rectangle. */
	static void screen(PrintStream out)
	{
		ArrayList<Integer> aDepths = new ArrayList<>();
		List<Spr> aDrawn = drawList(aDepths);
		out.println("[screen] " + _SCREEN_WIDTH + "x" + _SCREEN_HEIGHT + ", mouse " + Math.round(m_fMouseX) + "," + Math.round(m_fMouseY));
		for (int i = 0; i < aDrawn.size(); i++)
		{
			Spr c = aDrawn.get(i);
			if (c.fAlpha <= 0.0f || (c.fW <= 0 && c.fH <= 0 && c.sText.length() == 0))
				continue;
			StringBuilder sLine = new StringBuilder();
			for (int n = aDepths.get(i).intValue(); n > 0; n--)
				sLine.append("  ");
			sLine.append(c.cSprite.GetUniqueID()).append(' ').append(c.cSprite.getClass().getName());
			if (c.cSprite instanceof UIWindow && ((UIWindow) c.cSprite).m_sId != null)
				sLine.append(' ').append(((UIWindow) c.cSprite).m_sId);
			sLine.append(" \"").append(c.sText.replace("\n", "\\n")).append("\" ");
			sLine.append(Math.round(absX(c))).append(',').append(Math.round(absY(c))).append(' ');
			sLine.append(Math.round(c.fW)).append('x').append(Math.round(c.fH));
			out.println(sLine);
		}
	}

	//---------------------------------------------------------------------------
	// the game's handlers
	//---------------------------------------------------------------------------

	static final Map<String, List<Method>>	m_cHandlers = new HashMap<>();

	/** Methods named sName with nArgs parameters in c and the classes it extends. */
	static List<Method> handlers(Class<?> cClass, String sName, int nArgs)
	{
		String sKey = cClass.getName() + "." + sName + "/" + nArgs;
		List<Method> aFound = m_cHandlers.get(sKey);
		if (aFound == null)
		{
			aFound = new ArrayList<>();
			for (Class<?> c = cClass; c != null && c != Object.class; c = c.getSuperclass())
				for (Method m : c.getDeclaredMethods())
					if (m.getName().equals(sName) && m.getParameterCount() == nArgs)
					{
						m.setAccessible(true);
						aFound.add(m);
					}
			m_cHandlers.put(sKey, aFound);
		}
		return aFound;
	}

	static boolean accepts(Method m, Object[] aArgs)
	{
		Class<?>[] aTypes = m.getParameterTypes();
		for (int i = 0; i < aTypes.length; i++)
		{
			Class<?> t = aTypes[i];
			Object a = aArgs[i];
			if (t == int.class ? !(a instanceof Integer)
					: t == float.class ? !(a instanceof Float)
					: t == boolean.class ? !(a instanceof Boolean)
					: t == char.class ? !(a instanceof Character)
					: t.isPrimitive() || (a != null && !t.isInstance(a)))
				return false;
		}
		return true;
	}

	/** Runs o's handler sName if it has one; true if it had. */
	static boolean call(Object o, String sName, Object[] aArgs)
	{
		for (Method m : handlers(o.getClass(), sName, aArgs.length))
			if (accepts(m, aArgs))
			{
				try
				{
					m.invoke(o, aArgs);
				}
				catch (InvocationTargetException e)
				{
					StubObjects.report(o.getClass().getName() + "." + sName, e.getCause());
				}
				catch (Throwable t)
				{
					StubObjects.report(o.getClass().getName() + "." + sName, t);
				}
				return true;
			}
		return false;
	}

	/** The handler of o's current state, or o's own when the state has none. */
	static void handle(GameObject o, String sName, Object... aArgs)
	{
		State cState = StubObjects.stateOf(o);
		if (cState != null && call(cState, sName, aArgs))
			return;
		call(o, sName, aArgs);
	}

	//---------------------------------------------------------------------------
	// natives
	//---------------------------------------------------------------------------

	static float f(Object o)
	{
		return ((Number) o).floatValue();
	}

	static boolean b(Object o)
	{
		return ((Boolean) o).booleanValue();
	}

	static void register()
	{
		// a movie plays no frames here: it ends at once with the window's OnMovieFinished
		StubEngine.on("Sprite.PlayAVI", (self, a) ->
		{
			if (StubObjects.findMethod(self.getClass(), "OnMovieFinished") != null)
				StubObjects.callOnFrameEnd((GameObject) self, "OnMovieFinished");
			return null;
		});
		// a post-process effect is drawn by no one here: each one set on a slot counts as loaded
		StubEngine.on("GameObject.PPSetSlotEffect", (self, a) -> Boolean.TRUE);

		// screen and fonts
		StubEngine.on("GameObject.GetScreenWidth", (self, a) -> Integer.valueOf(_SCREEN_WIDTH));
		StubEngine.on("GameObject.GetScreenHeight", (self, a) -> Integer.valueOf(_SCREEN_HEIGHT));
		StubEngine.on("GameObject.LoadFont", (self, a) ->
		{
			m_cFontSizes.put((String) a[0], (Integer) a[2]);
			return Boolean.TRUE;
		});

		// sprites in modules
		StubEngine.on("GameObject.AddSprite", (self, a) ->
		{
			if (a[0] == null)
				return null;
			Spr c = spr(a[0]);
			c.cModule = self instanceof Module ? (Module) self : StubObjects.moduleOf((GameObject) self);
			c.bAdded = true;
			return null;
		});
		StubEngine.on("GameObject.RemoveSprite", (self, a) ->
		{
			if (a[0] != null)
				spr(a[0]).bAdded = false;
			return null;
		});

		// visibility, place, tree, order
		StubEngine.on("Sprite.IsVisible", (self, a) -> Boolean.valueOf(spr(self).bVisible));
		StubEngine.on("Sprite.IsActuallyVisible", (self, a) -> Boolean.valueOf(visible(spr(self))));
		StubEngine.on("Sprite.Hide", (self, a) -> { spr(self).bVisible = false; return null; });
		StubEngine.on("Sprite.Show", (self, a) -> { spr(self).bVisible = true; return null; });
		StubEngine.on("Sprite.GetPos()LVector;", (self, a) -> { Spr c = spr(self); return new Vector(absX(c), absY(c), 0.0f); });
		StubEngine.on("Sprite.GetPos(LVector;)V", (self, a) -> { Spr c = spr(self); ((Vector) a[0]).Set(absX(c), absY(c), 0.0f); return null; });
		StubEngine.on("Sprite.SetPos", (self, a) -> { Vector v = (Vector) a[0]; setAbsPos(spr(self), v.fX, v.fY); return null; });
		StubEngine.on("Sprite.SetRelativePos", (self, a) -> { Vector v = (Vector) a[0]; Spr c = spr(self); c.fX = v.fX; c.fY = v.fY; return null; });
		StubEngine.on("Sprite.GetSize()LVector;", (self, a) -> { Spr c = spr(self); return new Vector(c.fW, c.fH, 0.0f); });
		StubEngine.on("Sprite.GetSize(LVector;)V", (self, a) -> { Spr c = spr(self); ((Vector) a[0]).Set(c.fW, c.fH, 0.0f); return null; });
		StubEngine.on("Sprite.SetSize", (self, a) -> { Vector v = (Vector) a[0]; Spr c = spr(self); c.fW = v.fX; c.fH = v.fY; return null; });
		StubEngine.on("Sprite.SetRotation", (self, a) -> { spr(self).fRotation = f(a[0]); return null; });
		StubEngine.on("Sprite.GetRotation", (self, a) -> Float.valueOf(spr(self).fRotation));
		StubEngine.on("Sprite.AddChild", (self, a) ->
		{
			if (a[0] == null)
				return null;
			Spr cParent = spr(self), cChild = spr(a[0]);
			float fX = absX(cChild), fY = absY(cChild);
			detach(cChild);
			for (Spr p = cParent; p != null; p = p.cParent)
				if (p == cChild)
					return null;
			cChild.cParent = cParent;
			cParent.aChildren.add(cChild);
			setAbsPos(cChild, fX, fY);
			return null;
		});
		StubEngine.on("Sprite.DetachFromParent", (self, a) -> { detach(spr(self)); return null; });
		StubEngine.on("Sprite.MoveTop", (self, a) -> { spr(self).nOrder = ++m_nTopOrder; return null; });
		StubEngine.on("Sprite.MoveBottom", (self, a) -> { spr(self).nOrder = --m_nBottomOrder; return null; });

		// looks
		StubEngine.on("Sprite.SetAlpha", (self, a) -> { spr(self).fAlpha = f(a[0]); return null; });
		StubEngine.on("Sprite.GetAlpha", (self, a) -> Float.valueOf(spr(self).fAlpha));
		StubEngine.on("Sprite.SetColor", (self, a) -> { Spr c = spr(self); c.fR = f(a[0]); c.fG = f(a[1]); c.fB = f(a[2]); return null; });
		StubEngine.on("Sprite.GetColor", (self, a) -> { Spr c = spr(self); return new Vector(c.fR, c.fG, c.fB); });
		StubEngine.on("Sprite.SetBackgroundAlpha", (self, a) -> { spr(self).fBackgroundAlpha = f(a[0]); return null; });
		StubEngine.on("Sprite.GetBackgroundAlpha", (self, a) -> Float.valueOf(spr(self).fBackgroundAlpha));

		// textures: any index but 0 is a texture; every texture is taken as _TEXTURE_SIZE square
		StubEngine.on("Sprite.AddTexture", (self, a) -> Integer.valueOf(++m_nLastTexture));
		StubEngine.on("Sprite.SetTexture", (self, a) -> { spr(self).nTexture = ((Integer) a[0]).intValue(); return Boolean.TRUE; });
		StubEngine.on("Sprite.SetFrameTexture", (self, a) -> { spr(self).nTexture = ((Integer) a[0]).intValue(); return Boolean.TRUE; });
		StubEngine.on("Sprite.SetNoTexture", (self, a) -> { spr(self).nTexture = 0; return null; });
		StubEngine.on("Sprite.ReleaseTexture", (self, a) ->
		{
			Spr c = spr(self);
			if (c.nTexture == ((Integer) a[0]).intValue())
				c.nTexture = 0;
			return null;
		});
		StubEngine.on("Sprite.HasTexture", (self, a) -> Boolean.valueOf(spr(self).nTexture != 0));
		StubEngine.on("Sprite.GetTextureWidth", (self, a) -> Float.valueOf(_TEXTURE_SIZE));
		StubEngine.on("Sprite.GetTextureHeight", (self, a) -> Float.valueOf(_TEXTURE_SIZE));
		StubEngine.on("Sprite.SetBackground", (self, a) -> { spr(self).sBackground = (String) a[0]; return Boolean.TRUE; });
		StubEngine.on("Sprite.ReleaseBackground", (self, a) -> { spr(self).sBackground = null; return null; });
		StubEngine.on("Sprite.GetBackgroundWidth", (self, a) -> Integer.valueOf(spr(self).sBackground == null ? 0 : (int) _TEXTURE_SIZE));
		StubEngine.on("Sprite.GetBackgroundHeight", (self, a) -> Integer.valueOf(spr(self).sBackground == null ? 0 : (int) _TEXTURE_SIZE));

		// text
		StubEngine.on("Sprite.SetFont", (self, a) -> { spr(self).sFont = a[0] == null ? "" : (String) a[0]; return Boolean.TRUE; });
		StubEngine.on("Sprite.GetFont", (self, a) -> spr(self).sFont);
		StubEngine.on("Sprite.SetFontScale", (self, a) -> { spr(self).fFontScale = f(a[0]); return null; });
		StubEngine.on("Sprite.GetFontScale", (self, a) -> Float.valueOf(spr(self).fFontScale));
		StubEngine.on("Sprite.DisplayText", (self, a) -> { spr(self).sText = a[0] == null ? "" : (String) a[0]; return null; });
		StubEngine.on("Sprite.DisplayKeyNameLocalized", (self, a) -> { spr(self).sText = keyName(((Integer) a[0]).intValue()); return null; });
		StubEngine.on("Sprite.GetTextExtent(Ljava/lang/String;)LVector;", (self, a) -> extent(spr(self), (String) a[0]));
		StubEngine.on("Sprite.GetTextExtent(Ljava/lang/String;LVector;)V", (self, a) ->
		{
			Vector v = extent(spr(self), (String) a[0]);
			((Vector) a[1]).Set(v.fX, v.fY, 0.0f);
			return null;
		});
		StubEngine.on("Sprite.GetTextExtent()LVector;", (self, a) -> extent(spr(self), spr(self).sText));
		StubEngine.on("Sprite.GetTextLines", (self, a) -> lines(spr(self), (String) a[0]));
		StubEngine.on("Sprite.SetTextPos", (self, a) -> { Spr c = spr(self); c.fTextX = f(a[0]); c.fTextY = f(a[1]); return null; });
		StubEngine.on("Sprite.GetTextPos", (self, a) -> { Spr c = spr(self); return new Vector(c.fTextX, c.fTextY, 0.0f); });

		// input flags and captures
		StubEngine.on("Sprite.ProcessKb", (self, a) -> { spr(self).bKb = b(a[0]); return null; });
		StubEngine.on("Sprite.ProcessMouse", (self, a) -> { spr(self).bMouse = b(a[0]); return null; });
		StubEngine.on("Sprite.ProcessJoy", (self, a) -> { spr(self).bJoy = b(a[0]); return null; });
		StubEngine.on("Sprite.ProcessMouseBtnOutside", (self, a) -> { spr(self).bMouseOutside = b(a[0]); return null; });
		StubEngine.on("Sprite.ProcessCapturedMouseMove", (self, a) -> { spr(self).bCapturedMove = b(a[0]); return null; });
		StubEngine.on("Sprite.ProcessingKb", (self, a) -> Boolean.valueOf(spr(self).bKb));
		StubEngine.on("Sprite.ProcessingMouse", (self, a) -> Boolean.valueOf(spr(self).bMouse));
		StubEngine.on("Sprite.ProcessingJoy", (self, a) -> Boolean.valueOf(spr(self).bJoy));
		StubEngine.on("Sprite.ProcessingMouseBtnOutside", (self, a) -> Boolean.valueOf(spr(self).bMouseOutside));
		StubEngine.on("Sprite.CaptureMouse", (self, a) -> { m_cMouseCapture = (Sprite) self; return Boolean.TRUE; });
		StubEngine.on("Sprite.ClearCaptureMouse", (self, a) -> { if (m_cMouseCapture == self) m_cMouseCapture = null; return null; });
		StubEngine.on("Sprite.CaptureKeyboard", (self, a) -> { m_cKbCapture = (Sprite) self; return null; });
		StubEngine.on("Sprite.ClearCaptureKeyboard", (self, a) -> { if (m_cKbCapture == self) m_cKbCapture = null; return null; });
		StubEngine.on("Sprite.CanProcessCapturedMouse", (self, a) -> Boolean.valueOf(m_cMouseCapture == null || m_cMouseCapture == self || !live(m_cMouseCapture)));
		StubEngine.on("Sprite.CanProcessCapturedKeyboard", (self, a) -> Boolean.valueOf(m_cKbCapture == null || m_cKbCapture == self || !live(m_cKbCapture)));
		// the vertical coordinate is read from fZ (and given in fY too)
		StubEngine.on("Sprite.GetMousePos", (self, a) -> new Vector(m_fMouseX, m_fMouseY, m_fMouseY));

		// input registrations
		StubEngine.on("GameObject.RegisterKeyRequest", (self, a) -> { m_cKeyObjects.add((GameObject) self); return null; });
		StubEngine.on("GameObject.UnregisterKeyRequest", (self, a) -> { m_cKeyObjects.remove(self); return null; });
		StubEngine.on("GameObject.IsRegisteredKeyRequest", (self, a) -> Boolean.valueOf(m_cKeyObjects.contains(self)));
		StubEngine.on("GameObject.RegisterKeyRequestExclusive", (self, a) -> { m_aExclusive.remove(self); m_aExclusive.add((GameObject) self); return null; });
		StubEngine.on("GameObject.UnregisterKeyRequestExclusive", (self, a) -> { m_aExclusive.remove(self); return null; });
		StubEngine.on("GameObject.IsRegisteredKeyRequestExclusive", (self, a) -> Boolean.valueOf(m_aExclusive.contains(self)));
		StubEngine.on("GameObject.RegisterMouseAxisRequest", (self, a) -> { m_cMouseAxisObjects.add((GameObject) self); return null; });
		StubEngine.on("GameObject.UnregisterMouseAxisRequest", (self, a) -> { m_cMouseAxisObjects.remove(self); return null; });
		StubEngine.on("GameObject.IsRegisteredMouseAxisRequest", (self, a) -> Boolean.valueOf(m_cMouseAxisObjects.contains(self)));
		StubEngine.on("GameObject.RegisterMouseButtonRequest", (self, a) -> { m_cMouseButtonObjects.add((GameObject) self); return null; });
		StubEngine.on("GameObject.UnregisterMouseButtonRequest", (self, a) -> { m_cMouseButtonObjects.remove(self); return null; });
		StubEngine.on("GameObject.IsRegisteredMouseButtonRequest", (self, a) -> Boolean.valueOf(m_cMouseButtonObjects.contains(self)));
		StubEngine.on("GameObject.BreakInputProcessing", (self, a) -> { m_bBreak = true; return null; });
		StubEngine.on("GameObject.BlockInputProcessing", (self, a) -> { m_bBlocked = true; return null; });
		StubEngine.on("GameObject.UnblockInputProcessing", (self, a) -> { m_bBlocked = false; return null; });
		// refused while another thread runs a frame (WaitBlockGameRendering asks again)
		StubEngine.on("GameObject.BlockGameRendering", (self, a) ->
		{
			synchronized (m_cRenderLock)
			{
				if (m_cFrameThread != null && m_cFrameThread != Thread.currentThread())
					return Boolean.FALSE;
				m_bRenderingBlocked = true;
				return Boolean.TRUE;
			}
		});
		StubEngine.on("GameObject.UnblockGameRendering", (self, a) ->
		{
			synchronized (m_cRenderLock)
			{
				m_bRenderingBlocked = false;
				m_cRenderLock.notifyAll();
				return null;
			}
		});
		StubEngine.on("GameObject.IsGameRenderingBlocked", (self, a) -> Boolean.valueOf(m_bRenderingBlocked));

		// input state
		StubEngine.on("GameObject.GetKeyState", (self, a) -> Boolean.valueOf(m_cKeysDown.contains(a[0])));
		StubEngine.on("GameObject.GetKeyAscii", (self, a) ->
		{
			int nKey = ((Integer) a[0]).intValue();
			return Character.valueOf(nKey == m_nCurKey && m_cCurChar != 0 ? m_cCurChar : charOf(nKey));
		});
		StubEngine.on("GameObject.GetKeyName", (self, a) -> keyName(((Integer) a[0]).intValue()));
		StubEngine.on("GameObject.GetMousePos", (self, a) -> Integer.valueOf(Math.round(((Integer) a[0]).intValue() == 0 ? m_fMouseX : m_fMouseY)));
		StubEngine.on("GameObject.SetCursorPos", (self, a) -> { Vector v = (Vector) a[0]; m_fMouseX = v.fX; m_fMouseY = v.fY; return null; });

		// bounces: the same object's handler, at once
		StubEngine.on("GameObject.CallOnInputKey", (self, a) ->
		{
			int nKey = ((Integer) a[0]).intValue();
			handle((GameObject) self, "OnInputKey", a[0], Boolean.valueOf(((Integer) a[1]).intValue() != 0), Character.valueOf(charOf(nKey)));
			return null;
		});
		// a key event for everything that takes keys, as if the key were pressed or released
		StubEngine.on("GameObject.CallOnInputKeyGlobal", (self, a) -> { keyEvent(((Integer) a[0]).intValue(), b(a[1]), (char) 0); return null; });
		StubEngine.on("UIWindow.CallOnUIButton", (self, a) -> { handle((GameObject) self, "OnUIButton", a[0]); return null; });
		StubEngine.on("UIWindow.CallOnUIButtonRMB", (self, a) -> { handle((GameObject) self, "OnUIButtonRMB", a[0]); return null; });
		StubEngine.on("UIWindow.CallOnUIButtonDoubleClick", (self, a) -> { handle((GameObject) self, "OnUIButtonDoubleClick", a[0]); return null; });
		StubEngine.on("UIWindow.CallOnUICommand", (self, a) -> { handle((GameObject) self, "OnUICommand", a[0], a[1]); return null; });
		StubEngine.on("UIWindow.CallOnUINotify", (self, a) -> { handle((GameObject) self, "OnUINotify", a[0], a[1]); return null; });
		StubEngine.on("Window.CallOnButton", (self, a) -> { handle((GameObject) self, "OnButton", a[0]); return null; });
		StubEngine.on("Window.CallOnButtonDoubleClick", (self, a) -> { handle((GameObject) self, "OnButtonDoubleClick", a[0]); return null; });
		StubEngine.on("Window.CallOnButtonRB", (self, a) -> { handle((GameObject) self, "OnButtonRB", a[0]); return null; });
		StubEngine.on("Window.CallOnButtonHighlight", (self, a) -> { handle((GameObject) self, "OnButtonHighlight", a[0]); return null; });
	}
}
