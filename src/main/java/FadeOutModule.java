/**
 * Owns one full-screen fade window. It creates the window in OnCreate, rebuilds it when the
 * resolution changes and removes it in OnDestroy. A flag guards Activate and Deactivate so that
 * repeated calls reach the base class only once per change.
 */
public class FadeOutModule extends Module {

	FadeOutWindow	m_cFadeOutWnd = null;

	public boolean	m_bActive = false;

	public void OnCreate() {
		super.OnCreate();
		m_cFadeOutWnd = (FadeOutWindow)CreateObject("FadeOutWindow");
	}

	/**
	 * The window's size is set from the screen only when the window is created, so a new window is
	 * made for the new resolution.
	 */
	public void OnChangeResolution() {
		m_cFadeOutWnd.Remove();
		m_cFadeOutWnd.delete();
		m_cFadeOutWnd = (FadeOutWindow)CreateObject("FadeOutWindow");
	}

	public void Activate() {
		if (!m_bActive) super.Activate();
		m_bActive = true;
	}

	public void Deactivate() {
		if (m_bActive) super.Deactivate();
		m_bActive = false;
	}

	public void OnDestroy() {
		super.OnDestroy();
		m_cFadeOutWnd.Remove();
		m_cFadeOutWnd.delete();
		m_cFadeOutWnd = null;
	}

}
