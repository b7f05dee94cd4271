// Engine stand-in for the engine's developer services that the game switches on or calls: the
// console (ExecuteConsoleCommand: a command names a method of the game object, which the console
// runs, printing its text result), AVI recording and its codec choice, screenshot slices, safe
// mode and the tree switch. The stand-in renders nothing and records nothing: each call is logged
// with its arguments.
import java.lang.reflect.Method;

public class StubDebug
{
	static void register()
	{
		StubEngine.on("GameObject.ExecuteConsoleCommand", (self, a) -> { console((String) a[0]); return null; });
		StubEngine.on("Game.EnableAVIRecording", (self, a) -> log("EnableAVIRecording " + a[0] + " " + a[1] + " " + a[2]));
		StubEngine.on("Game.ChooseAVICodecAndExit", (self, a) -> log("ChooseAVICodecAndExit"));
		StubEngine.on("Game.SetScreenshotSlices", (self, a) -> log("SetScreenshotSlices " + a[0]));
		StubEngine.on("GameObject.SetSafeMode", (self, a) -> log("SetSafeMode " + a[0]));
		StubEngine.on("GameObject.DisableTrees", (self, a) -> log("DisableTrees"));
		StubEngine.on("GameObject.StartAVIRecording", (self, a) -> log("StartAVIRecording"));
		StubEngine.on("GameObject.StopAVIRecording", (self, a) -> log("StopAVIRecording"));
	}

	static Object log(String s)
	{
		System.out.println("[stub] " + s);
		return null;
	}

	/** Runs the game's method named by the command. */
	static void console(String sCmd)
	{
		log("console " + sCmd);
		String sName = sCmd == null ? "" : sCmd.trim();
		Method m = StubObjects.m_cGame == null || sName.length() == 0 ? null : StubObjects.findMethod(StubObjects.m_cGame.getClass(), sName);
		if (m == null)
		{
			log("console: unknown command " + sName);
			return;
		}
		try
		{
			Object cResult = m.invoke(StubObjects.m_cGame);
			if (cResult != null)
				log("console: " + cResult);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			StubObjects.report("console " + sName, e.getCause());
		}
		catch (Throwable t)
		{
			StubObjects.report("console " + sName, t);
		}
	}
}
