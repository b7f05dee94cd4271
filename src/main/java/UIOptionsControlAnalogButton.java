/**
 * A button whose idle-state left press is forwarded to its grandparent window, which must be a
 * UIOptionsControlAnalog; any other grandparent only gets a crash-log warning.
 */
public class UIOptionsControlAnalogButton extends UIButton
{
	public class Idle extends UIButton.Idle
	{
		void OnLBDown(float fMouseX, float fMouseY)
		{
			UIOptionsControlAnalogButton.this.OnLBDown(fMouseX, fMouseY);
		}
	}

	void OnLBDown(float fMouseX, float fMouseY)
	{
		if (m_wndParent.m_wndParent instanceof UIOptionsControlAnalog) {
			((UIOptionsControlAnalog)m_wndParent.m_wndParent).OnLBDownFromButton(this, fMouseX, fMouseY);
		} else {
			GameObject.CrashLogWarningD("my parent should be UIOptionsControlAnalog, but it's "+m_wndParent.getClass().getName());
		}
	}
}
