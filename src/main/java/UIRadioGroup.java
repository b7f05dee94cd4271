/**
 * group of radio buttons of which only one is checked
 */
public class UIRadioGroup extends UIMenu
{
	void OnUINotify(UIWindow cSender, int nEvent)
	{
		if (!m_bActive) return;
		
		// The group's own notifications are ignored.
		if (cSender == this) return;

		// a radio button was checked: uncheck the others
		if (nEvent == 2)
		{
			// Event 2 comes from UIRadioButton.SetCheck; the NoNotify variant updates the checks
			// without raising event 2 again, leaving only the sender checked.
			for (int i = 0; i < m_vMembers.size(); i++)
			{
				UIWindow wnd = (UIWindow) m_vMembers.elementAt(i);
				if (wnd instanceof UIRadioButton)
				{
					UIRadioButton btn = (UIRadioButton) wnd;
					if (cSender == btn)
						btn.SetCheckNoNotify(true);
					else
						btn.SetCheckNoNotify(false);
				}
			}
			// A handled event 2 is not passed to the base class.
			return;
		}
		super.OnUINotify(cSender, nEvent);
	}

	/**
	 * get id of current checked button
	 * @return id of the checked button or null
	 */
	String GetCheckedID()
	{
		for (int i = 0; i < m_vMembers.size(); i++)
		{
			UIWindow wnd = (UIWindow) m_vMembers.elementAt(i);
			if (wnd instanceof UIRadioButton)
			{
				UIRadioButton btn = (UIRadioButton) wnd;
				if (btn.m_bChecked)
					return btn.m_sId;
			}
		}
		return null;
	}

	/**
	 * Returns the index among all members, counting non-radio windows too, or -1 when none is
	 * checked.
	 */
	int GetCheckedIndex()
	{
		for (int i = 0; i < m_vMembers.size(); i++)
		{
			UIWindow wnd = (UIWindow) m_vMembers.elementAt(i);
			if (wnd instanceof UIRadioButton)
			{
				UIRadioButton btn = (UIRadioButton) wnd;
				if (btn.m_bChecked)
					return i;
			}
		}
		return -1;
	}

	void CheckButton(String sID)
	{
		for (int i = 0; i < m_vMembers.size(); i++)
		{
			UIWindow wnd = (UIWindow) m_vMembers.elementAt(i);
			if (wnd instanceof UIRadioButton)
			{
				UIRadioButton btn = (UIRadioButton) wnd;
				if (btn.m_sId.equals(sID))
					btn.SetCheck(true);
			}
		}
	}

	void CheckButton(int nID)
	{
		int nIDCurr = 0;
		for (int i = 0; i < m_vMembers.size(); i++)
		{
			UIWindow wnd = (UIWindow) m_vMembers.elementAt(i);
			if (wnd instanceof UIRadioButton)
			{
				UIRadioButton btn = (UIRadioButton) wnd;
				// Matches the member index, the same indexing that GetCheckedIndex returns.
				if (i == nID)
					btn.SetCheck(true);
				nIDCurr++;
			}
		}
	}

	void SetFocusOnCheckedButton()
	{
		for (int i = 0; i < m_vMembers.size(); i++)
		{
			UIWindow wnd = (UIWindow) m_vMembers.elementAt(i);
			if (wnd instanceof UIRadioButton)
			{
				UIRadioButton btn = (UIRadioButton) wnd;
				// Keyboard focus goes to the checked button and is taken from all others.
				if (btn.m_bChecked)
					btn.SetFocus(true);
				else
					btn.SetFocus(false);
			}
		}
	}
}
