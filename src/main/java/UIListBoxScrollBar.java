/**
 * Passes a left-button press on an active, visible scroll bar to its parent UIListBox, and logs a
 * warning for any other parent.
 */
public class UIListBoxScrollBar extends UIControlObject
{
	void OnLBDown(float fMouseX, float fMouseY)
	{
		if (m_bActive && m_bVisible)
		{
			if (m_wndParent instanceof UIListBox)
				((UIListBox)m_wndParent).OnLBDownScrollBar(fMouseX, fMouseY);
			else
				GameObject.CrashLogWarningD("my parent should be UIListBox, but it's " + m_wndParent.getClass().getName());
		}
	}
	
}
