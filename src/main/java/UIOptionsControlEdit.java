/**
 * Wraps a UIEdit child in an options row and validates the typed text when command 3 arrives, then
 * passes the command on to the base options control. The setters write the range check, the
 * empty-text rule, the allowed characters and the length limit straight onto the UIEdit, so OnInit
 * must run first to fetch it. When a range is set, finished text is always rewritten as a clamped
 * integer before the base handler sees it.
 */
public class UIOptionsControlEdit extends UIOptionsControl
{
	private boolean				m_bCheckValue = false;
	private boolean				m_bAllowEmpty = false;
	private int					m_nMaxValue = 0;
	private int					m_nMinValue = 0;		

	static final String		ID_EDIT = "ID_EDIT";
	

	UIEdit					m_cEdit = null;


	public void OnInit()
	{
		super.OnInit();

		m_cEdit= (UIEdit) GetElem(ID_EDIT);
		m_cEdit.m_bMouseBtnOutAsEnter = true;

		// resize m_cLabel so it doesn't overlap with m_cEdit
		float fLabelWidth = m_cEdit.GetPos().fX - m_cLabel.GetPos().fX - (3.0f*GameObject.GetScreenWidth()/800.0f);
		Vector vSize = m_cLabel.GetSize();
		vSize.fX = fLabelWidth;
		m_cLabel.SetRealSize(vSize);
	}


	UIEdit GetEditBox()		{ return m_cEdit; }

	/**
	 * Turns the range check on; an equal or inverted range only logs a warning and is still
	 * stored.
	 */
	void SetMinMaxValues( int nMin, int nMax )
	{
		if( nMin >= nMax )
			GameObject.CrashLogWarningD("nMin >= nMax");
		m_nMinValue = nMin;
		m_nMaxValue = nMax;
		m_bCheckValue = true;
	}
	
	void SetAllowEmpty( boolean bAllowEmpty )
	{
		m_bAllowEmpty = bAllowEmpty;
	}
	
	void SetNumbersOnlySigned()
	{
		m_cEdit.m_sAllowedChars = "01234567890-";
	}
	void SetNumbersOnlyUnsigned()
	{
		m_cEdit.m_sAllowedChars = "01234567890";
	}
	
	void LimitText( int nLimit )
	{
		m_cEdit.m_nMaxChar = nLimit;
	}
	
	void SetDisabled( boolean bDisabled )
	{
		// The active flag is saved and forced true while the disabled state is pushed down, then
		// restored, so activity is unchanged afterwards.
		boolean bActive = m_bActive;
		SetActive( true );

		super.SetDisabled( bDisabled );
		
		if(m_cEdit != null)		m_cEdit.SetDisabled(bDisabled);

		SetActive( bActive );
	}

	
	public void Hide()
	{
		super.Hide();
		if(m_cEdit.m_bChecked)	m_cEdit.SetCheck(false);
	}

	void OnUICommand( UIWindow cSender, int nCommand )
	{
		// With no range check and empty text allowed, every command goes straight to the base
		// class; otherwise only command 3 is handled and all others are dropped.
		if( !m_bCheckValue && m_bAllowEmpty ) {
			super.OnUICommand( cSender, nCommand );
			return;
		}
		else if( nCommand != 3 ) {
			return;
		}
		
		
		// Null or empty text is cancelled through the edit's escape handler unless empties are
		// allowed, in which case the command passes on unvalidated.
		if( m_cEdit.m_sEditText == null || m_cEdit.m_sEditText.length() == 0 ) {
			if( !m_bAllowEmpty ) {
				m_cEdit.OnKeyEscape();
				return;
			}
			super.OnUICommand( cSender, nCommand );
			return;
		}

		
		if( m_bCheckValue ) {
			int nIntValue = 0;
			// Unparsable text such as "12-" falls back to the minimum; with range 0..100, "150"
			// becomes "100", "-5" becomes "0" and "007" becomes "7".
			try {
				nIntValue = Integer.parseInt( m_cEdit.m_sEditText );
			}
			catch( NumberFormatException e ) {
				nIntValue = m_nMinValue;
				m_cEdit.SetText( String.valueOf(m_nMinValue) );
			}
			if( nIntValue < m_nMinValue )		m_cEdit.SetText( String.valueOf(m_nMinValue) );
			else if( nIntValue > m_nMaxValue )	m_cEdit.SetText( String.valueOf(m_nMaxValue) );
			else								m_cEdit.SetText( String.valueOf(nIntValue) );
		}

		super.OnUICommand( cSender, nCommand );
	}

}
