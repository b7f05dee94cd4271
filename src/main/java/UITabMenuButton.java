/**
 * A radio button tied to the element "ID_TAB_MENU", which it fetches at init. Checking it without
 * notification shows or hides that element and refreshes focus on the supervisor, the button and
 * the element; SetCheck refreshes supervisor focus and passes "UpdateFocus" to CallOnFrameEnd.
 */
public class UITabMenuButton extends UIRadioButton
{
	UIControlObject m_cMenu = null;

	public void OnInit()
	{
		super.OnInit();
		m_cMenu = (UIControlObject)GetElem("ID_TAB_MENU");
	}

	public void SetCheckNoNotify( boolean bCheck )
	{
		super.SetCheckNoNotify( bCheck );
		if( m_bInited )
		{
			m_cMenu.SetVisible( bCheck );
			m_cSupervisor.UpdateFocus();
			UpdateFocus();
			m_cMenu.UpdateFocus();
		}
	}

	public void SetCheck( boolean bCheck )
	{
		boolean bPrevCheck = m_bChecked;
		super.SetCheck( bCheck );
			{
				m_cSupervisor.UpdateFocus();
				CallOnFrameEnd( "UpdateFocus" );
			}
	}
}
