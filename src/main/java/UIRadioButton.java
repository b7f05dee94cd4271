/**
 * radio button that notifies its group when checked
 */
public class UIRadioButton extends UIMenuButton
{
	public void OnInit()
	{
		super.OnInit();
		m_bListboxButton = true;
	}
	void SetCheck(boolean bChecked)
	{
		super.SetCheck(bChecked);
		// Event 2 tells the group to uncheck the others.
		Notify(this, 2);
	}

	/**
	 * Used by the group so that checking does not notify again and recurse.
	 */
	void SetCheckNoNotify(boolean bChecked)
	{
		super.SetCheck(bChecked);
	}

	/**
	 * focus change by keyboard; gaining focus also checks the button
	 */
	void SetFocusByKB(boolean bActive)
	{
		if(bActive)
		{
			SetFocus(true);
			SetCheck(true);
			CallOnUIButton(this);
		}
		else
			SetFocus(false);
	}
}
