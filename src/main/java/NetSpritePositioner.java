/**
 * Control object holding a text string; cleared text is empty, not the initial single space.
 */
public class NetSpritePositioner extends ControlObject
{

	public String m_sText = " ";
	void			SetText		( String sText ) { m_sText = sText; }
	void			ClearText	(              ) { m_sText = ""; }

}
