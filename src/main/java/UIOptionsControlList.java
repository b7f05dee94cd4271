/**
 * A list box whose rows are the options controls already placed among m_ctrlList's child windows,
 * gathered on init, skipping any with id ID_BUTTON. Up and down keys move focus between rows,
 * passing over disabled ones. Each change to the item vector recomputes nItemCount and defers the
 * thumb size, scroll bar and list refresh through CallMethodIn and CallOnFrameEnd. No selection
 * index is stored: the selection is the index of the first focused row, or -1.
 */
public class UIOptionsControlList extends UIListBox
{
	public UIOptionsControlList()
	{
		fButtonMarginY = 1.f;
	}

	public void OnInit()
	{
		super.OnInit();

		FindAndAddOptions();
	}

	
	UIMenuButton CreateButton()	{ return (UIMenuButton) CreateObject("UIOptionsControlSelect"); }

		
	void AbandonItem(int nIndex)
	{
		// Out-of-range indices are ignored; the window is hidden and taken out of the member,
		// child and item vectors.
		if( nIndex < 0 || nIndex >= nItemCount)
			return;

		UIWindow cWnd = (UIWindow) vItems.elementAt(nIndex);
		cWnd.Hide();
		m_vMembers.removeElement(cWnd);
		m_vChildWindows.removeElement(cWnd);
		vItems.removeElementAt(nIndex);
		nItemCount = vItems.size();

		// If the removed row was the first visible one, or the view now starts past the last full
		// page, the view moves up one row; e.g. 10 items with capacity 8 give a last first-visible
		// of 2, so a first-visible of 3 becomes 2.
		int nLastFirstVisible	= nItemCount - m_nCapacity;
		if( (nIndex == nFirstVisible || nFirstVisible > nLastFirstVisible) && nFirstVisible > 0 )
			nFirstVisible--;

		CallMethodIn( "UpdateThumbSize", 0.f );
		// Any pending scroll-bar update is cancelled before a fresh one is queued.
		DisableCallMethod("ChangeScrollBarPos");
		CallMethodIn( "ChangeScrollBarPos", 0.f );

		CallOnFrameEnd( "UpdateList" );
	}
	

	void FindAndAddOptions()
	{
		for( int i=0 ; i<m_ctrlList.m_vChildWindows.size() ; i++ ) {
			UIWindow cWnd = (UIWindow) m_ctrlList.m_vChildWindows.elementAt(i);
			if( cWnd instanceof UIOptionsControl && cWnd.m_sId != null && !cWnd.m_sId.equals("ID_BUTTON") ) {
				AddExistingItem( (UIButton) cWnd );
			}
		}
	}
	
	
	int AddExistingItem( UIButton btnItem )
	{
		if( btnItem == null )
			return -1;
		// Hide this option in the single-player demo build
		if( RallyGame.s_bSinglePlayerDemo && btnItem.m_sId.equals("ID_EDIT_BTN_11"))
		{
			btnItem.Hide();
			btnItem.SetActive( false );
			return -1;
		}
		// Returns the row's index, or -1 for null or for the row hidden in the demo build.
		vItems.addElement(btnItem);
		Reload();
		nItemCount = vItems.size();

		CallMethodIn( "UpdateThumbSize", 0.f );
		CallMethodIn( "ChangeScrollBarPos", 0.f );

		CallOnFrameEnd( "UpdateList" );
		return vItems.indexOf( btnItem );
	}
	

	void OnKeyPressed(int nKey, char nAsci)
	{
		if (!m_bFocus) {
			return;
		}

		int nSelection = GetSelection();

		switch (nKey) {
		case EKey._UP:
			nSelection--;
			// Up skips disabled rows; if none remain above, it clamps to row 0 and selects it only
			// if it can focus, otherwise focus stays where it was.
			while(nSelection >= 0 && !ItemCanFocus(nSelection)) {
				nSelection--;
			}
			if( nSelection < 0 ) {
				nSelection = 0;
			}
			
			EnsureVisible(nSelection, true);
			if( nSelection >= 0 && ItemCanFocus(nSelection) ) {
				SetSelection(nSelection);
			}
			break;


		case EKey._DOWN:
			nSelection++;
			// Down mirrors Up, clamping to the last row when no focusable row lies below.
			while(nSelection < nItemCount && !ItemCanFocus(nSelection)) {
				nSelection++;
			}
			if( nSelection >= nItemCount ) {
				nSelection = nItemCount - 1;
			}
			

			EnsureVisible(nSelection, true);
			if( nSelection < nItemCount && ItemCanFocus(nSelection) ) {
				SetSelection(nSelection);
			}
			break;

		default:
			break;
		}
	}


	boolean ItemCanFocus( int nIndex )
	{
		if( nIndex <= -1 || nIndex >= nItemCount ) {
			return false;
		}
		UIButton cBtn = (UIButton) vItems.elementAt( nIndex );
		// disabled buttons can't focus
		return !cBtn.m_bDisabled;
	}

	
	void SetSelection(int nIndex)
	{
		for( int i=0 ; i<nItemCount; i++ )
			((UIButton)vItems.elementAt(i)).SetFocus( false );

		if( nIndex > -1 && nIndex < nItemCount ) {
			// All rows are unfocused first, then focus goes to the first row from nIndex onward
			// that CanFocus accepts, falling back to the last row, which is focused only if
			// CanFocus accepts it.
			while( nIndex < nItemCount && !CanFocus((UIButton)vItems.elementAt(nIndex)) ) {
				nIndex++;
			}

			if (nIndex == nItemCount) {
				nIndex--;
			}
			
			EnsureVisible(nIndex, true);
			if (CanFocus((UIButton)vItems.elementAt(nIndex))) {
				((UIButton)vItems.elementAt(nIndex)).SetFocus( true );
			}
		}
	}
	
	
	int GetSelection()
	{
		boolean bFocus = false;
		for( int i=0 ; i<nItemCount; i++ ) {
			bFocus = ((UIButton)vItems.elementAt(i)).m_bFocus;
			if( bFocus ) {
				return i;
			}
		}
		return -1;
	}


	void OnInputMouseAxis( int nAxis, int nDelta )
	{
		if( CanProcessCapturedMouse() ) {
			super.OnInputMouseAxis( nAxis, nDelta );
		}
	}

}
