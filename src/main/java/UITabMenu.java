/**
 * Whenever the group gains focus, focus moves to its checked button.
 */
public class UITabMenu extends UIRadioGroup
{
	public void SetFocus( boolean bFocus )
	{
		super.SetFocus( bFocus );
		if( bFocus )
			SetFocusOnCheckedButton();
	}
}
