/**
 * Runs the UI editor application on its own thread, then gives it the module.
 */
public class MenuEditorThread extends Thread
{
	Module	cModule=null;

	MenuEditorThread (Module mod)
	{
		cModule = mod;
	};

	public void run ()
	{
		MenuEditorApp m_cEditorApp = null;
		m_cEditorApp = new MenuEditorApp();
		m_cEditorApp.Run ();
		m_cEditorApp.SetModule (cModule);
	}
}
