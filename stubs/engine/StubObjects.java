// Engine stand-in: what the native engine did for the game's objects. It keeps the object
// registry (unique ids, names, the module each object belongs to), creates objects by class name
// and runs their lifecycle (OnCreate/OnPostCreate, OnDestroy on delete), activates modules, sets
// states, keeps the game clock and module timers, runs methods called by name (CallMethodIn,
// CallMethodEvery, CallOnFrameEnd) and prints the log natives. StubHost drives it frame by frame.
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubObjects
{
	//---------------------------------------------------------------------------
	// registry
	//---------------------------------------------------------------------------

	/** What the engine keeps for one object. */
	static class Entry
	{
		GameObject	cObject;
		int			nID;
		String		sName = "";
		Module		cModule;
		boolean		bDead;
		boolean		bActiveOnModule;
		// modules only: activation and the module's own timer
		boolean		bActive;
		boolean		bTimerFrozen;
		float		fTimerSpeed = 1.0f;
		float		fTime;
	}

	// objects may be created from other threads (the UI editor's) while a frame walks these; a walk
	// over m_aLive sees the objects live when it began, whatever is created or deleted meanwhile
	static final Map<GameObject, Entry>	m_cEntries = Collections.synchronizedMap(new IdentityHashMap<>());
	static final List<GameObject>		m_aLive = new CopyOnWriteArrayList<>();
	static int							m_nNextID = 1;

	/** The game object (RallyGame) that StubHost created; its OnFrame runs first in each frame. */
	static GameObject					m_cGame;

	// object under construction: natives it calls from its constructor already see its module
	static Class<?>						m_cCreatingClass;
	static Module						m_cCreatingModule;

	/** Set by ExitGame. */
	static boolean						bExit;

	/** The entry of o; objects made with plain `new` are registered here on their first native call. */
	static synchronized Entry entry(GameObject o)
	{
		Entry e = m_cEntries.get(o);
		if (e == null)
		{
			e = new Entry();
			e.cObject = o;
			e.nID = m_nNextID++;
			if (o instanceof Module)
				e.cModule = (Module) o;
			else if (o.getClass() == m_cCreatingClass)
				e.cModule = m_cCreatingModule;
			if (o instanceof Module)
				e.bTimerFrozen = m_bTimersDefaultFrozen;
			m_cEntries.put(o, e);
			if (o.bDeletedInEngine)
				e.bDead = true;
			else
				m_aLive.add(o);
		}
		return e;
	}

	/** The current state object of o, or null. */
	static State stateOf(GameObject o)
	{
		return o == null ? null : o.CurrentState;
	}

	static boolean isActive(Module m)
	{
		if (m == null)
			return false;
		Entry e = m_cEntries.get(m);
		return e != null && !e.bDead && e.bActive;
	}

	static Module moduleOf(GameObject o)
	{
		return o == null ? null : entry(o).cModule;
	}

	//---------------------------------------------------------------------------
	// creation and deletion
	//---------------------------------------------------------------------------

	static final Map<String, Integer>	m_cClassIDs = new HashMap<>();
	static final Map<Integer, String>	m_cClassNames = new HashMap<>();

	static int classID(String sClass)
	{
		Integer nID = m_cClassIDs.get(sClass);
		if (nID == null)
		{
			nID = Integer.valueOf(1000 + m_cClassIDs.size());
			m_cClassIDs.put(sClass, nID);
			m_cClassNames.put(nID, sClass);
		}
		return nID.intValue();
	}

	/** Makes an instance of sClass for cCreator's module (or cCreator itself when it is a Module). */
	static GameObject make(String sClass, GameObject cCreator)
	{
		if (sClass == null)
			return null;
		Class<?> cClass;
		try
		{
			cClass = Class.forName(sClass, true, StubObjects.class.getClassLoader());
		}
		catch (Throwable t)
		{
			System.out.println("[stub] CreateObject: no class <" + sClass + ">");
			return null;
		}
		if (!GameObject.class.isAssignableFrom(cClass) || Modifier.isAbstract(cClass.getModifiers()))
		{
			System.out.println("[stub] CreateObject: <" + sClass + "> is not a concrete GameObject");
			return null;
		}
		Module cModule = null;
		if (cCreator != null)
			cModule = cCreator instanceof Module ? (Module) cCreator : entry(cCreator).cModule;

		Class<?> cOldClass = m_cCreatingClass;
		Module cOldModule = m_cCreatingModule;
		m_cCreatingClass = cClass;
		m_cCreatingModule = cModule;
		GameObject o = null;
		try
		{
			Constructor<?> cCons = cClass.getDeclaredConstructor();
			cCons.setAccessible(true);
			o = (GameObject) cCons.newInstance();
		}
		catch (InvocationTargetException e)
		{
			report("creating " + sClass, e.getCause());
		}
		catch (Throwable t)
		{
			report("creating " + sClass, t);
		}
		finally
		{
			m_cCreatingClass = cOldClass;
			m_cCreatingModule = cOldModule;
		}
		if (o == null)
			return null;
		Entry e = entry(o);
		if (!(o instanceof Module))
			e.cModule = cModule;
		o.SetThisID(e.nID);
		return o;
	}

	/** Runs OnCreate and OnPostCreate, as the engine does once an object is made. */
	static void init(GameObject o)
	{
		if (o == null)
			return;
		try
		{
			o.OnCreate();
		}
		catch (Throwable t)
		{
			report(o.getClass().getName() + ".OnCreate", t);
		}
		try
		{
			o.OnPostCreate();
		}
		catch (Throwable t)
		{
			report(o.getClass().getName() + ".OnPostCreate", t);
		}
	}

	static GameObject create(String sClass, GameObject cCreator)
	{
		GameObject o = make(sClass, cCreator);
		init(o);
		return o;
	}

	/** The game object itself: made like any object, but with no module and no OnCreate. */
	static GameObject createGame(String sClass)
	{
		m_cGame = make(sClass, null);
		return m_cGame;
	}

	static void delete(GameObject o)
	{
		Entry e = entry(o);
		if (e.bDead)
			return;
		e.bDead = true;
		o.bDeletedInEngine = true;
		cancelCalls(o, null);
		try
		{
			o.OnDestroy();
		}
		catch (Throwable t)
		{
			report(o.getClass().getName() + ".OnDestroy", t);
		}
		m_aLive.removeIf(c -> c == o);
		if (o instanceof Module)
		{
			// the module's objects go with it
			e.bActive = false;
			for (GameObject c : m_aLive)
				if (c != o && m_cEntries.get(c).cModule == o)
					delete(c);
		}
	}

	//---------------------------------------------------------------------------
	// modules and states
	//---------------------------------------------------------------------------

	static void activate(Module m, boolean bActive)
	{
		Entry e = entry(m);
		if (e.bDead || e.bActive == bActive)
			return;
		e.bActive = bActive;
		callNamed(m, bActive ? "OnActivate" : "OnDeactivate");
	}

	/** SetState: makes the inner state class sName of o (or of a class o extends) current and enters it. */
	static void setState(GameObject o, String sName)
	{
		if (sName == null)
			return;
		for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass())
		{
			Class<?> cInner;
			try
			{
				cInner = Class.forName(c.getName() + "$" + sName, true, c.getClassLoader());
			}
			catch (Throwable t)
			{
				continue;
			}
			if (!State.class.isAssignableFrom(cInner))
				continue;
			State cState;
			try
			{
				if (Modifier.isStatic(cInner.getModifiers()))
				{
					Constructor<?> cCons = cInner.getDeclaredConstructor();
					cCons.setAccessible(true);
					cState = (State) cCons.newInstance();
				}
				else
				{
					Constructor<?> cCons = cInner.getDeclaredConstructor(c);
					cCons.setAccessible(true);
					cState = (State) cCons.newInstance(o);
				}
			}
			catch (InvocationTargetException ex)
			{
				report("creating state " + cInner.getName(), ex.getCause());
				return;
			}
			catch (Throwable t)
			{
				report("creating state " + cInner.getName(), t);
				return;
			}
			o.CurrentState = cState;
			o.StateChanged(cState);
			try
			{
				cState.OnEnter();
			}
			catch (Throwable t)
			{
				report(cInner.getName() + ".OnEnter", t);
			}
			return;
		}
		System.out.println("[stub] SetState: no state <" + sName + "> in " + o.getClass().getName());
	}

	//---------------------------------------------------------------------------
	// time
	//---------------------------------------------------------------------------

	static float	m_fAbsoluteTime;
	static float	m_fGameTime;
	static float	m_fLastStep;
	static float	m_fGlobalSpeed = 1.0f;
	static boolean	m_bTimersStopped;
	static boolean	m_bTimersDefaultFrozen = true;

	static float now()
	{
		return m_fGameTime;
	}

	/** The clock o's calls and GetTime go by: its module's timer, or the game clock. */
	static float clockOf(GameObject o)
	{
		Entry e = entry(o);
		if (e.cModule != null)
			return entry(e.cModule).fTime;
		return m_fGameTime;
	}

	//---------------------------------------------------------------------------
	// calls by name
	//---------------------------------------------------------------------------

	static class Call
	{
		GameObject	cObject;
		String		sName;
		float		fDue;
		boolean		bEvery;
		float		fMin, fMax;
		boolean		bFrozen;
		float		fLeft;
		boolean		bDead;
	}

	static final ArrayList<Call>	m_aCalls = new ArrayList<>();
	static final ArrayList<Call>	m_aFrameEnd = new ArrayList<>();
	static final ArrayList<String>	m_aHandles = new ArrayList<>();
	static final Random				m_cRandom = new Random(0);

	static String handleName(int nHandle)
	{
		return nHandle > 0 && nHandle <= m_aHandles.size() ? m_aHandles.get(nHandle - 1) : null;
	}

	static int registerHandle(String sName)
	{
		int n = m_aHandles.indexOf(sName);
		if (n < 0)
		{
			m_aHandles.add(sName);
			n = m_aHandles.size() - 1;
		}
		return n + 1;
	}

	static float pick(float fMin, float fMax)
	{
		return fMax > fMin ? fMin + m_cRandom.nextFloat() * (fMax - fMin) : fMin;
	}

	static void callIn(GameObject o, String sName, float fMin, float fMax, boolean bEvery, float fFirst)
	{
		if (sName == null)
			return;
		Call c = new Call();
		c.cObject = o;
		c.sName = sName;
		c.bEvery = bEvery;
		c.fMin = fMin;
		c.fMax = fMax;
		c.fDue = clockOf(o) + (fFirst >= 0 ? fFirst : pick(fMin, fMax));
		m_aCalls.add(c);
	}

	static void callOnFrameEnd(GameObject o, String sName)
	{
		if (sName == null)
			return;
		Call c = new Call();
		c.cObject = o;
		c.sName = sName;
		m_aFrameEnd.add(c);
	}

	/** Cancels o's pending calls named sName (all of them for null). */
	static void cancelCalls(GameObject o, String sName)
	{
		for (int i = m_aCalls.size() - 1; i >= 0; i--)
		{
			Call c = m_aCalls.get(i);
			if (c.cObject == o && (sName == null || c.sName.equals(sName)))
			{
				c.bDead = true;
				m_aCalls.remove(i);
			}
		}
	}

	static void freezeCalls(GameObject o, String sName, boolean bFreeze)
	{
		float fClock = clockOf(o);
		for (Call c : m_aCalls)
		{
			if (c.cObject != o || (sName != null && !c.sName.equals(sName)) || c.bFrozen == bFreeze)
				continue;
			c.bFrozen = bFreeze;
			if (bFreeze)
				c.fLeft = c.fDue - fClock;
			else
				c.fDue = fClock + c.fLeft;
		}
	}

	static final Map<String, Method>	m_cMethods = new HashMap<>();

	/** The no-argument method sName of c or a class it extends, whatever its access. */
	static Method findMethod(Class<?> cClass, String sName)
	{
		String sKey = cClass.getName() + "." + sName;
		if (m_cMethods.containsKey(sKey))
			return m_cMethods.get(sKey);
		Method cFound = null;
		for (Class<?> c = cClass; c != null && cFound == null; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.getName().equals(sName) && m.getParameterCount() == 0)
				{
					m.setAccessible(true);
					cFound = m;
					break;
				}
		m_cMethods.put(sKey, cFound);
		return cFound;
	}

	/** Runs o's method sName (or, failing that, its current state's); says so when there is none. */
	static void callNamed(Object o, String sName)
	{
		Object cTarget = o;
		Method m = findMethod(o.getClass(), sName);
		if (m == null && o instanceof GameObject && ((GameObject) o).CurrentState != null)
		{
			cTarget = ((GameObject) o).CurrentState;
			m = findMethod(cTarget.getClass(), sName);
		}
		if (m == null)
		{
			if (!sName.equals("OnActivate") && !sName.equals("OnDeactivate"))
				System.out.println("[stub] no method " + o.getClass().getName() + "." + sName + "()");
			return;
		}
		try
		{
			m.invoke(cTarget);
		}
		catch (InvocationTargetException e)
		{
			report(o.getClass().getName() + "." + sName, e.getCause());
		}
		catch (Throwable t)
		{
			report(o.getClass().getName() + "." + sName, t);
		}
	}

	static void report(String sWhere, Throwable t)
	{
		System.out.println("[stub] exception in " + sWhere + ":");
		t.printStackTrace(System.out);
	}

	//---------------------------------------------------------------------------
	// frame
	//---------------------------------------------------------------------------

	/** One frame, once rendering is not blocked (StubUI.holdFrame). */
	static void frame(float fStep)
	{
		StubUI.holdFrame(() -> runFrame(fStep));
	}

	/** One frame: the game's OnFrame, OnFrame of the running objects, due calls, the frame-end queue. */
	static void runFrame(float fStep)
	{
		m_fLastStep = fStep;
		m_fAbsoluteTime += fStep;
		if (!m_bTimersStopped)
		{
			m_fGameTime += fStep * m_fGlobalSpeed;
			for (GameObject o : m_aLive)
			{
				Entry e = m_cEntries.get(o);
				if (o instanceof Module && e.bActive && !e.bTimerFrozen)
					e.fTime += fStep * m_fGlobalSpeed * e.fTimerSpeed;
			}
		}

		// arrived network messages first, as the engine did
		StubNet.poll();
		if (m_cGame != null)
			onFrame(m_cGame);
		// modules while active; other objects once activated on their active module
		for (GameObject o : m_aLive)
		{
			Entry e = m_cEntries.get(o);
			if (e.bDead || o == m_cGame)
				continue;
			if (o instanceof Module ? e.bActive : e.bActiveOnModule && (e.cModule == null || isActive(e.cModule)))
				onFrame(o);
		}

		ArrayList<Call> aDue = new ArrayList<>();
		for (Call c : m_aCalls)
			if (!c.bFrozen && c.fDue <= clockOf(c.cObject))
				aDue.add(c);
		Collections.sort(aDue, (a, b) -> Float.compare(a.fDue, b.fDue));
		for (Call c : aDue)
		{
			if (c.bDead)
				continue;
			if (c.bEvery)
				c.fDue = Math.max(c.fDue + pick(c.fMin, c.fMax), clockOf(c.cObject));
			else
			{
				c.bDead = true;
				m_aCalls.remove(c);
			}
			callNamed(c.cObject, c.sName);
			if (bExit)
				return;
		}

		for (int i = 0; i < m_aFrameEnd.size(); i++)
		{
			Call c = m_aFrameEnd.get(i);
			if (!entry(c.cObject).bDead)
				callNamed(c.cObject, c.sName);
			if (bExit)
				break;
		}
		m_aFrameEnd.clear();
	}

	static void onFrame(GameObject o)
	{
		Method m = findMethod(o.getClass(), "OnFrame");
		if (m == null)
			return;
		try
		{
			m.invoke(o);
		}
		catch (InvocationTargetException e)
		{
			report(o.getClass().getName() + ".OnFrame", e.getCause());
		}
		catch (Throwable t)
		{
			report(o.getClass().getName() + ".OnFrame", t);
		}
	}

	//---------------------------------------------------------------------------
	// natives
	//---------------------------------------------------------------------------

	static GameObject[] array(List<GameObject> a)
	{
		return a.toArray(new GameObject[0]);
	}

	static List<GameObject> fromClass(String sClass, Module cModule, boolean bExact)
	{
		ArrayList<GameObject> a = new ArrayList<>();
		Class<?> cClass;
		try
		{
			cClass = Class.forName(sClass, false, StubObjects.class.getClassLoader());
		}
		catch (Throwable t)
		{
			return a;
		}
		for (GameObject o : m_aLive)
			if ((bExact ? o.getClass() == cClass : cClass.isInstance(o)) && (cModule == null || m_cEntries.get(o).cModule == cModule))
				a.add(o);
		return a;
	}

	static GameObject byName(String sName)
	{
		if (sName == null || sName.length() == 0)
			return null;
		for (GameObject o : m_aLive)
			if (sName.equals(m_cEntries.get(o).sName))
				return o;
		return null;
	}

	static void log(Object s, boolean bLine)
	{
		if (bLine)
			System.out.println(s);
		else
			System.out.print(s);
		System.out.flush();
	}

	static void register()
	{
		// logs
		StubEngine.on("GameObject.Log", (self, a) -> { log(a[0], false); return null; });
		StubEngine.on("GameObject.LogR", (self, a) -> { log(a[0], false); return null; });
		StubEngine.on("GameObject.LogD", (self, a) -> { log(a[0], false); return null; });
		StubEngine.on("GameObject.LogDL", (self, a) -> { log(a[0], true); return null; });
		StubEngine.on("GameObject.LogLine", (self, a) -> { log(a[0], true); return null; });
		StubEngine.on("GameObject.CrashLog", (self, a) -> { log(a[0], false); return null; });
		StubEngine.on("GameObject.LogFile", (self, a) -> { log("[" + a[0] + "] " + a[1], false); return null; });
		StubEngine.on("CrashLogStream.WriteToCrashLog", (self, a) -> { log(new String((byte[]) a[0], 0, ((Integer) a[1]).intValue()), false); return null; });

		// creation
		StubEngine.on("GameObject.CreateObject(Ljava/lang/String;)LGameObject;", (self, a) -> create((String) a[0], (GameObject) self));
		StubEngine.on("GameObject.CreateObject(I)LGameObject;", (self, a) -> create(m_cClassNames.get(a[0]), (GameObject) self));
		StubEngine.on("GameObject.CreateObjectNet(Ljava/lang/String;I)LGameObject;", (self, a) -> create((String) a[0], (GameObject) self));
		StubEngine.on("GameObject.CreateObjectNet(II)LGameObject;", (self, a) -> create(m_cClassNames.get(a[0]), (GameObject) self));
		StubEngine.on("GameObject.CreateObjectLocal", (self, a) -> create((String) a[0], (GameObject) self));
		StubEngine.on("GameObject.CreateObjectNoInit", (self, a) -> make((String) a[0], (GameObject) self));
		StubEngine.on("GameObject.CreateObjectNoInitNet", (self, a) -> make((String) a[0], (GameObject) self));
		StubEngine.on("GameObject.InitObject", (self, a) -> { init((GameObject) self); return null; });
		StubEngine.on("GameObject.GetClassID", (self, a) -> Integer.valueOf(classID((String) a[0])));
		StubEngine.on("GameObject.delete", (self, a) -> { delete((GameObject) self); return null; });

		// identity
		StubEngine.on("GameObject.GetName", (self, a) -> entry((GameObject) self).sName);
		StubEngine.on("GameObject.SetName", (self, a) -> { entry((GameObject) self).sName = a[0] == null ? "" : (String) a[0]; return null; });
		StubEngine.on("GameObject.GetUniqueID", (self, a) -> Integer.valueOf(entry((GameObject) self).nID));
		StubEngine.on("GameObject.SetUniqueID", (self, a) -> Integer.valueOf(entry((GameObject) self).nID = m_nNextID++));
		StubEngine.on("GameObject.GetModule", (self, a) -> entry((GameObject) self).cModule);
		StubEngine.on("GameObject.GetObjectsFromClass", (self, a) -> array(fromClass((String) a[0], null, false)));
		StubEngine.on("GameObject.GetObjectsOfClass", (self, a) -> array(fromClass((String) a[0], null, true)));
		StubEngine.on("GameObject.GetObjectsFromClassModule", (self, a) -> a[1] == null ? new GameObject[0] : array(fromClass((String) a[0], (Module) a[1], false)));
		StubEngine.on("GameObject.GetObjectByName", (self, a) -> byName((String) a[0]));
		StubEngine.on("GameObject.GetObjectsByName", (self, a) ->
		{
			ArrayList<GameObject> aFound = new ArrayList<>();
			for (GameObject o : m_aLive)
				if (a[0] != null && a[0].equals(m_cEntries.get(o).sName))
					aFound.add(o);
			return array(aFound);
		});
		StubEngine.on("Module.GetObjectByID", (self, a) ->
		{
			for (GameObject o : m_aLive)
				if (m_cEntries.get(o).nID == ((Integer) a[0]).intValue() && m_cEntries.get(o).cModule == self)
					return o;
			return null;
		});

		// modules, activation, states
		StubEngine.on("Module.Activate", (self, a) -> { activate((Module) self, true); return null; });
		StubEngine.on("Module.Deactivate", (self, a) -> { activate((Module) self, false); return null; });
		StubEngine.on("GameObject.ActivateOnModule", (self, a) -> { entry((GameObject) self).bActiveOnModule = true; return null; });
		StubEngine.on("GameObject.DeactivateOnModule", (self, a) -> { entry((GameObject) self).bActiveOnModule = false; return null; });
		StubEngine.on("GameObject.DeactivateOnModuleAlways", (self, a) -> { entry((GameObject) self).bActiveOnModule = false; return null; });
		StubEngine.on("GameObject.IsActiveOnModule", (self, a) -> Boolean.valueOf(entry((GameObject) self).bActiveOnModule));
		StubEngine.on("GameObject.SetState", (self, a) -> { setState((GameObject) self, (String) a[0]); return null; });
		StubEngine.on("GameObject.LoadModule", (self, a) ->
		{
			// a map is an engine scene, which the stand-in does not have
			System.out.println("[stub] LoadModule: no map <" + a[0] + ">");
			raceLog();
			return null;
		});
		StubEngine.on("GameObject.ExitGame", (self, a) -> { bExit = true; return null; });

		// time
		StubEngine.on("GameObject.GetTime", (self, a) -> Float.valueOf(clockOf((GameObject) self)));
		StubEngine.on("GameObject.GetAbsoluteTime", (self, a) -> Float.valueOf(m_fAbsoluteTime));
		StubEngine.on("GameObject.GetLastFrameTime", (self, a) -> Float.valueOf(m_fLastStep));
		StubEngine.on("GameObject.TimersStop", (self, a) -> { m_bTimersStopped = true; return null; });
		StubEngine.on("GameObject.TimersStart", (self, a) -> { m_bTimersStopped = false; return null; });
		StubEngine.on("GameObject.TimersDefaultFrozen", (self, a) -> { m_bTimersDefaultFrozen = ((Boolean) a[0]).booleanValue(); return null; });
		StubEngine.on("GameObject.SetGlobalTimerSpeedUp", (self, a) -> { m_fGlobalSpeed = ((Number) a[0]).floatValue(); return null; });
		StubEngine.on("Module.TimerStop", (self, a) -> { entry((GameObject) self).bTimerFrozen = true; return null; });
		StubEngine.on("Module.TimerStart", (self, a) -> { entry((GameObject) self).bTimerFrozen = false; return null; });
		StubEngine.on("Module.IsTimerFreezed", (self, a) -> Boolean.valueOf(entry((GameObject) self).bTimerFrozen));
		StubEngine.on("Module.TimerSetSpeedUp", (self, a) -> { entry((GameObject) self).fTimerSpeed = ((Number) a[0]).floatValue(); return null; });

		// calls by name or by a handle from RegisterCallMethod
		StubEngine.on("GameObject.RegisterCallMethod", (self, a) -> Integer.valueOf(registerHandle((String) a[0])));
		StubEngine.on("GameObject.CallOnFrameEnd", (self, a) -> { callOnFrameEnd((GameObject) self, name(a[0])); return null; });
		StubEngine.on("GameObject.CallMethodIn", (self, a) -> { float f = num(a[1]); callIn((GameObject) self, name(a[0]), f, f, false, -1); return null; });
		StubEngine.on("GameObject.CallMethodInMinMax", (self, a) -> { callIn((GameObject) self, name(a[0]), num(a[1]), num(a[2]), false, -1); return null; });
		StubEngine.on("GameObject.CallMethodEvery", (self, a) -> { float f = num(a[1]); callIn((GameObject) self, name(a[0]), f, f, true, a.length > 2 ? num(a[2]) : -1); return null; });
		StubEngine.on("GameObject.CallMethodEveryMinMax", (self, a) -> { callIn((GameObject) self, name(a[0]), num(a[1]), num(a[2]), true, a.length > 3 ? num(a[3]) : -1); return null; });
		StubEngine.on("GameObject.DisableCallMethod", (self, a) -> { String s = name(a[0]); if (s != null) cancelCalls((GameObject) self, s); return null; });
		StubEngine.on("GameObject.DisableCallMethods", (self, a) -> { cancelCalls((GameObject) self, null); return null; });
		StubEngine.on("GameObject.FreezeCallMethods", (self, a) -> { freezeCalls((GameObject) self, null, true); return null; });
		StubEngine.on("GameObject.UnfreezeCallMethods", (self, a) -> { freezeCalls((GameObject) self, null, false); return null; });
		StubEngine.on("GameObject.FreezeCallMethod", (self, a) -> { String s = name(a[0]); if (s != null) freezeCalls((GameObject) self, s, true); return null; });
		StubEngine.on("GameObject.UnfreezeCallMethod", (self, a) -> { String s = name(a[0]); if (s != null) freezeCalls((GameObject) self, s, false); return null; });
	}

	/** A method name given as itself or as a RegisterCallMethod handle. */
	static String name(Object o)
	{
		return o instanceof Integer ? handleName(((Integer) o).intValue()) : (String) o;
	}

	static float num(Object o)
	{
		return ((Number) o).floatValue();
	}

	/** Logs the race set up for the map's module (GameLogic's current race): drivers, cars, realism. */
	static void raceLog()
	{
		RaceInfo cRace = GameLogic.GetCurRaceInfo();
		if (cRace == null)
			return;
		StringBuilder sb = new StringBuilder("[stub] race ").append(cRace.GetID()).append(", realism ").append(RallyGame.GetActiveRealism());
		for (int i = 0; i < cRace.GetDriversCount(); i++)
		{
			DriverInfo cDrv = cRace.GetDriver(i);
			sb.append(i == 0 ? ", drivers: " : "; ").append(cDrv.m_sName).append(" (type ").append(cDrv.m_DriverType.nValue)
				.append(", car ").append(cDrv.m_CarInfo == null ? null : cDrv.m_CarInfo.GetID()).append(')');
		}
		System.out.println(sb);
	}
}
