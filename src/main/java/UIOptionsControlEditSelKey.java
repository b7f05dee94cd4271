/**
 * Options row holding a key-selection edit box; on init it fetches that box and narrows the label
 * to end a screen-scaled gap left of it.
 */
public class UIOptionsControlEditSelKey extends UIOptionsControl
{
	UIEditSelKey			m_cEdit = null;

	
	public void OnInit()
	{
		super.OnInit();

		m_cEdit = (UIEditSelKey) GetElem("ID_EDIT");

		// resize m_cLabel so it doesn't overlap with m_cEdit
		float fLabelWidth = m_cEdit.GetPos().fX - m_cLabel.GetPos().fX - (3.0f*GameObject.GetScreenWidth()/800.0f);
		Vector vSize = m_cLabel.GetSize();
		vSize.fX = fLabelWidth;
		m_cLabel.SetRealSize(vSize);
	}


}
