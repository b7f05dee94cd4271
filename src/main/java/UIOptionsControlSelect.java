/**
 * An options row that steps a displayed name through a list of options with left and right arrow
 * buttons or the arrow keys. m_vOptions holds the options in order and m_cSelected points at one
 * of them; SetSelected shows its name on the option button, raises command 8 and refreshes which
 * arrows are enabled. Arrow presses arrive as command 0 in OnUICommand and step the selection, and
 * a held arrow key repeats the step every 0.3 seconds until a key release or another key stops it.
 * OnInit must run before options are added, because adding one lays out the child buttons.
 */
public class UIOptionsControlSelect extends UIOptionsControl
{
	/**
	 * Inner helper class
	 */
	class OptionInfo
	{
		String		m_sName = "";
		Object		m_cData = null;
		OptionInfo( String sName, Object cData )
		{
			m_sName = sName;
			m_cData = cData;
		}
		/**
		 * Integer data gives its value and other data -1; boolValue returns Boolean data as is,
		 * Integer data as true only when positive, and false otherwise; stringValue returns null
		 * for non-String data.
		 */
		int intValue()		{ if( m_cData instanceof Integer )	return ((Integer)m_cData).intValue();	return -1; }
		boolean boolValue()	{
			if( m_cData instanceof Boolean )	return ((Boolean)m_cData).booleanValue();
			else if( m_cData instanceof Integer ) {
				if( intValue() > 0 )			return true;
				else							return false;
			}
			return false;
		}
		String stringValue() 	{ if( m_cData instanceof String )	return (String) m_cData;	return null; }
	}
	/////////////////////////////// end:OptionInfo
	static final String			ID_BTN_LEFT = "ID_BTN_LEFT";
	static final String			ID_BTN_RIGHT = "ID_BTN_RIGHT";
	static final String			ID_OPTION = "ID_OPTION";

	UIButton					m_cBtnLeft = null;
	UIButton					m_cBtnRight = null;
	UIButton					m_cOption = null;

	java.util.Vector/*<OptionInfo>*/ m_vOptions = new java.util.Vector();
	OptionInfo			m_cSelected = null;
	
	/**
	 * When set, stepping past either end wraps around, and neither arrow is disabled at an end.
	 */
	private boolean m_bCycleOptions = false;

	
	public void OnInit()
	{
		super.OnInit();
		
		m_cBtnLeft = (UIButton) GetElem(ID_BTN_LEFT);
		m_cBtnRight = (UIButton) GetElem(ID_BTN_RIGHT);
		m_cOption = (UIButton) GetElem(ID_OPTION);

		// Layout is deferred through CallMethodIn with zero delay instead of running inside
		// OnInit.
		CallMethodIn("UpdateElements", 0.f);
	}

	void SetCycleOptions( boolean bCycle )
	{
		m_bCycleOptions = bCycle;
	}


	void UpdateElements()
	{
		Vector vPos = m_cBtnRight.GetPos();
		Vector vSize = m_cBtnRight.GetSize();
		float fSeparator = vSize.fX / 2;

		// Get Longest text from arrows or option text
		float fTextSize = m_cBtnLeft.GetSize().fX;
		// The option button's text is swapped to each option name so its extent can be measured,
		// then the previous text is put back so the shown selection is unchanged.
		String sPrevText = m_cOption.GetText();
		for( int i=0; i<m_vOptions.size(); i++ ) {
			String sText = ((OptionInfo)m_vOptions.elementAt(i)).m_sName;
			m_cOption.SetText(sText);
			float fCurTextSize = m_cOption.GetTextExtent().fX;
			if (fCurTextSize > fTextSize) {
				fTextSize = fCurTextSize;
			}
		}
		m_cOption.SetText(sPrevText);

		m_cOption.SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_MIDDLE | ESpriteText.MULTILINE);

		vPos = m_cOption.GetPos();
		vSize = m_cOption.GetSize();

		vPos = m_cBtnLeft.GetPos();
		vSize = m_cBtnLeft.GetSize();

		UpdateButtons();

		// resize m_cLabel so it doesn't overlap with m_cOption
		float fLabelWidth = m_cBtnLeft.GetPos().fX - m_cLabel.GetPos().fX - (3.0f*GameObject.GetScreenWidth()/800.0f);
		vSize = m_cLabel.GetSize();
		vSize.fX = fLabelWidth;
		m_cLabel.SetRealSize(vSize);
		
		if (m_cLabel2 != null) {
			m_cLabel2.OnSizeAndPos();
		}

		SetLabel(m_sLabel);
	}
	
	public OptionInfo AddOption( String sName, Object cData )
	{
		OptionInfo cOption = new OptionInfo( sName, cData );
		m_vOptions.addElement( cOption );

		// Only the first option added is selected automatically; later ones leave the selection
		// alone.
		if( m_vOptions.size() == 1 )	SetSelected( cOption );

		UpdateElements();

		return cOption;
	}


	void RemoveOption( int nIdx )
	{
		// An index outside the list throws from elementAt; removing the selected option reselects
		// whatever is now at index 0, or only blanks the text if none remain.
		OptionInfo cInfo = (OptionInfo)m_vOptions.elementAt( nIdx );
		m_vOptions.removeElementAt( nIdx );
		if( cInfo == m_cSelected )		SetSelection( 0 );
		UpdateElements();
	}

	void RemoveOption( OptionInfo cOption )
	{
		m_vOptions.removeElement( cOption );
		if( cOption == m_cSelected )	SetSelection( 0 );
		UpdateElements();
	}


	void Clear()
	{
		m_vOptions.clear();
		m_cSelected = null;
		m_cOption.SetText("");
		UpdateElements();
	}

	
	OptionInfo GetSelected()		{ return m_cSelected; }

	OptionInfo GetOption(int i)		{ return (OptionInfo) m_vOptions.elementAt(i); }

	void SetSelected( OptionInfo cOption )
	{
		// An option not in the list blanks the text and keeps the old selection; a listed option
		// becomes selected, its name is shown and command 8 is sent, even when it was already
		// selected.
		int nIndex = m_vOptions.indexOf( cOption );
		if (nIndex != -1) {
			m_cSelected = cOption;
			if( cOption != null ) {
				// temporarily make the button active so its text can be set
				boolean bActive = m_cOption.m_bActive;
				m_cOption.m_bActive = true;
				m_cOption.SetText( cOption.m_sName );
				m_cOption.m_bActive = bActive;
				Command(this, 8);				
			} else {
				m_cOption.SetText("");
			}
		} else {
			m_cOption.SetText("");
		}

		UpdateButtons();
	}


	void SetSelection( int nIdx )
	{
		// Out-of-range indices blank the shown text without changing m_cSelected.
		if( nIdx < 0 || nIdx >= m_vOptions.size() ) {
			m_cOption.SetText("");
		} else {
			SetSelected( (OptionInfo)m_vOptions.elementAt( nIdx ) );
		}
	}

	
	void SetSelectionByIntegerData( int nData )
	{
		for( int i=0 ; i<m_vOptions.size() ; i++ )
		{
			// Every option checked before a match must carry Integer data; the first match wins,
			// and no match leaves the selection unchanged.
			Integer cInt = (Integer) ((OptionInfo)m_vOptions.elementAt(i)).m_cData;
			if( cInt.intValue() == nData )
			{
				SetSelection( i );
				break;
			}
		}
	}


	void SetSelectionByStringData( String sData )
	{
		if( sData == null )
			return;

		for( int i=0 ; i<m_vOptions.size() ; i++ )
		{
			// Compared with equals, so equal but distinct strings match; a null argument returns
			// at once.
			String sString = (String) ((OptionInfo)m_vOptions.elementAt(i)).m_cData;
			if( sData.equals(sString) )
			{
				SetSelection( i );
				break;
			}
		}
	}


	void SetSelectionByDataRef(Object cRef)
	{
		if( cRef == null )
			return;

		for( int i=0 ; i<m_vOptions.size() ; i++ )
		{
			Object cData = ((OptionInfo)m_vOptions.elementAt(i)).m_cData;
			// Matches by identity, so only the very object passed to AddOption is found.
			if( cData == cRef )
			{
				SetSelection( i );
				break;
			}
		}
	}

	
	void OnKeyPressed(int nKey, char nAsci)
	{
		if (!m_bFocus) {
			return;
		}
		ProcessKeyPressed(nKey);
	}
	
	public class Idle extends UIButton.Idle
	{
		void OnKeyPressed(int nKey, char nAsci) {
			// Idle-state key presses are ignored while the control is inactive, disabled, in edit
			// state or unfocused.
			if( !UIOptionsControlSelect.this.m_bActive || UIOptionsControlSelect.this.m_bDisabled )
				return;

			if( (UIOptionsControlSelect.this.m_bEditState || !UIOptionsControlSelect.this.m_bFocus) )
				return;

			UIOptionsControlSelect.this.ProcessKeyPressed(nKey);
		}
	}

	void ProcessKeyPressed(int nKey) {
		if (m_bDisabled) {
			return;
		}

		switch(nKey) {
			case EKey._LEFT:
				// Left steps at once, plays the left arrow's check sound and then repeats every
				// 0.3 seconds; the right repeat is cancelled so only one direction repeats.
				CallOnLeftBtn();
				m_cBtnLeft.m_bPlayCheckSound = true;
				m_cBtnLeft.OnCheckSound();
				CallMethodEvery("CallOnLeftBtn", 0.3f);
				DisableCallMethod("CallOnRightBtn");
				break;

			case EKey._RIGHT:
				CallOnRightBtn();				
				m_cBtnRight.m_bPlayCheckSound = true;
				m_cBtnRight.OnCheckSound();
				CallMethodEvery("CallOnRightBtn", 0.3f);
				DisableCallMethod("CallOnLeftBtn");
				break;

			default:
				// Any other key stops both repeats.
				DisableCallMethod("CallOnLeftBtn");
				DisableCallMethod("CallOnRightBtn");
				break;
		}
	}

	public void CallOnRightBtn() {
		// Sends command 0 as if from the right arrow, which OnUICommand maps to OnRightBtn.
		CallOnUICommand(m_cBtnRight, 0);		
	}

	public void CallOnLeftBtn() {
		CallOnUICommand(m_cBtnLeft, 0);		
	}

	void OnUICommand( UIWindow cSender, int nCommand )
	{
		if( m_bDisabled )
			return;

		// The base handler runs first; command 0 is then dispatched by sender id, and arrow states
		// are refreshed after every command, including unrelated ones.
		super.OnUICommand( cSender, nCommand );

		if (nCommand == 0) {
			if (cSender.m_sId.equals(ID_BTN_LEFT)) {
				OnLeftBtn();

			} else if (cSender.m_sId.equals(ID_BTN_RIGHT)) {
				OnRightBtn();

			} else if (cSender.m_sId.equals(ID_OPTION)) {
				OnOption();
			}
		}

		UpdateButtons();
	}


	void OnOption()
	{
		OnRightBtn();
	}


	void OnLeftBtn()
	{
		int nCount = GetOptionsCount();
		// Nothing happens with fewer than two options or no selection. At index 0 without cycling
		// the same option is reselected, which still sends command 8; with cycling and 4 options
		// it wraps to index 3.
		if( nCount > 1 && m_cSelected != null )
		{
			int nIdx = m_vOptions.indexOf( m_cSelected );
			if( nIdx > 0 ) {
				nIdx--;
			}
			else if( m_bCycleOptions ) {
				nIdx = nCount-1;
			}
				
			SetSelected( (OptionInfo) m_vOptions.elementAt(nIdx) );
		}
	}


	void OnRightBtn()
	{
		int nCount = GetOptionsCount();
		if( nCount > 1 && m_cSelected != null )
		{
			int nIdx = m_vOptions.indexOf( m_cSelected );
			// With 4 options, index 3 wraps to 0 when cycling and otherwise stays at 3,
			// reselecting the same option.
			if( nIdx < nCount-1 ) {
				nIdx++;
			}
			else if( m_bCycleOptions ) {
				nIdx = 0;
			}
				
			SetSelected( (OptionInfo) m_vOptions.elementAt(nIdx) );
		}
	}

	
	int GetOptionsCount()		{ return m_vOptions.size(); }


	void SetDisabled( boolean bDisabled )
	{			
		// The active flag is saved, forced true while the disabled state is pushed to the three
		// child buttons, then restored.
		boolean bActive = m_bActive;
		SetActive( true );

		super.SetDisabled( bDisabled );

		if(m_cBtnLeft != null) {
			m_cBtnLeft.SetDisabled(bDisabled);
		}

		if(m_cBtnRight != null)	{
			m_cBtnRight.SetDisabled(bDisabled); 
		}

		if(m_cOption != null)	{
			m_cOption.SetDisabled(bDisabled);
		}

		UpdateButtons();

		SetActive( bActive );
	}

	
	void OnKeyReleased(int nKey, char nAsci)
	{
		// Releasing any key stops both arrow auto-repeats after the base handling.
		super.OnKeyReleased( nKey, nAsci );
		DisableCallMethod("CallOnLeftBtn");
		DisableCallMethod("CallOnRightBtn");
	}

	/////////////////////////////////  STATIC METHODS

	static UIOptionsControlSelect InitOnOffOption( UIWindow cParent, String sId, String sLabel )
	{
		// On maps to Integer 1 and Off to 0; as the first option added, On starts selected, and
		// cycling lets either arrow toggle between the two.
		UIOptionsControlSelect cSelect = (UIOptionsControlSelect) cParent.GetElem( sId );
		cSelect.AddOption( Text.Get("&MenuOptionsOn&"), new Integer(1) );
		cSelect.AddOption( Text.Get("&MenuOptionsOff&"), new Integer(0) );
		cSelect.SetCycleOptions( true );
		cSelect.SetLabel( sLabel );
		return cSelect;
	}
	
	
	static UIOptionsControlSelect InitOption( UIWindow cParent, String sId, String sLabel )
	{
		UIOptionsControlSelect cSelect = (UIOptionsControlSelect) cParent.GetElem( sId );
		cSelect.SetLabel( sLabel );
		return cSelect;
	}
	
	
	/////////////  end of STATIC STUFF

	public void UpdateButtons()
	{
		// Does nothing while disabled or before init. With two or more options both arrows are
		// enabled, then each is disabled at its end of the list unless cycling, e.g. selecting the
		// first of 3 disables only the left arrow; with fewer than two options both stay enabled.
		if( m_bDisabled || !m_bInited )
			return;

		int nCount = GetOptionsCount();
		if( nCount > 1 )
		{
			m_cBtnLeft.SetDisabled(false);
			m_cBtnRight.SetDisabled(false);

			if( m_cSelected != null )
			{
				int nIdx = m_vOptions.indexOf(m_cSelected);

				m_cBtnLeft.m_fDisabledTextureAlpha = 0.2f;
				m_cBtnLeft.SetDisabled( (nIdx == 0) && !m_bCycleOptions ? true : false);

				m_cBtnRight.m_fDisabledTextureAlpha = 0.2f;
				m_cBtnRight.SetDisabled( (nIdx == (nCount-1)) && !m_bCycleOptions ? true : false);
			}
		}
		else {
			m_cBtnLeft.SetDisabled(false);
			m_cBtnRight.SetDisabled(false);
		}				
	}	

}
