/**
 * Runs the curve editor app on this thread, then gives it the module.
 */
public class CurveEditorThread extends Thread
{
	Module cModule = null;
	CurveEditorThread(Module mod)
	{
		cModule = mod;
	}

	public void run()
	{
		CurveEditorApp m_cEditorApp = new CurveEditorApp();
		m_cEditorApp.Run();
		m_cEditorApp.SetModule(cModule);
	}
}
