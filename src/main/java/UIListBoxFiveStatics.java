/*
 * Shows an unbounded list of server entries through a fixed set of row buttons. Every accepted
 * NetServerInfo goes into m_aItemsData, while at most m_nCapacity buttons show the slice starting
 * at m_iFirstVisibleFromList. AddItem fills or creates buttons until capacity is reached; after
 * that it only grows the data and the scroll bar. OnScrollDown, OnScrollUp, thumb drags and
 * SetFirstVisibleOnList move that start index, and UpdateButtonsOnList rewrites the buttons from
 * the data. Selection is held both as a button index in the base class and as a virtual index
 * here, and scrolling shifts the button index so the same entry stays highlighted.
 */
import java.util.ArrayList;

public class UIListBoxFiveStatics extends UIListBox
{
	public UIListBoxFiveStatics()
	{
		fButtonMarginY = 2.f;
		
		// Counters appended to the names built by AddServer; the address counter starts at 8 while
		// name and race start at 0.
		nCheatName = 0;
		nCheatAddr = 8;
		nCheatRace = 0;
	}

	int		m_nNumberOfActiveElements	= 0;		// it's the number of elements received from server that are displayed (NumberOfActiveElements <= nItemCount)
	int 	m_iNumberOfVirtualElements	= 0;		// it's the number of elements received from server, but it's different of server total cause of filters
	/**
	 * NetServerInfo for every accepted server in arrival order; a position in this list is the
	 * virtual index used by m_iVirtualSelectedID and m_iFirstVisibleFromList.
	 */
	ArrayList m_aItemsData				= new ArrayList();
	/**
	 * Virtual index shown on button 0, kept within 0 to m_iNumberOfVirtualElements - m_nCapacity
	 * by the scroll methods.
	 */
	int		m_iFirstVisibleFromList		= 0;
	/**
	 * Virtual index of the selected entry, or -1; it survives scrolling the selected row out of
	 * view so it can be highlighted again when it returns.
	 */
	int 	m_iVirtualSelectedID		= -1;
    
    // Filters
    boolean			m_bAvailable 		= false;
    boolean 		m_bWithoutPassword 	= false;
    int 			m_iMaxPing 			= 0;
    int 			m_iMinPlayers 		= 0;
    boolean			m_bFiltersOn	 = false;
    
	int nCheatName, nCheatAddr, nCheatRace;

    public void OnInit()
	{
		super.OnInit();
		
		RegisterMouseAxisRequest();
        RegisterMouseButtonRequest();
	}
    
    public void Show()
    {
        // Margin scales with screen height against a 768 base, e.g. 1080 gives 2 * 1080 / 768 =
        // 2.8125, and is set before the base Show runs.
        fButtonMarginY = 2.f * RallyGame.GetScreenHeight() / 768;
        super.Show();
    }

    UIMenuButton CreateButton()
	{
		// Rows must be UIMenuButtonFiveStatics, since AddItem and UpdateServerOnListID cast
		// buttons to that type.
		return (UIMenuButton)CreateObject("UIMenuButtonFiveStatics");
	}

	void OnScrollDown()
	{
		m_fMouseAxisDelta = .0f;
		
		// With 20 entries and capacity 5 the last valid start is 15; with fewer entries than
		// capacity this is negative and no scroll happens.
		int nLastFirstVisible = m_iNumberOfVirtualElements - m_nCapacity;
		
		if(m_iFirstVisibleFromList < nLastFirstVisible)
		{
			m_iFirstVisibleFromList ++;
			UpdateButtonsOnList();

			int iSelection = GetSelection();
            
			if(iSelection != -1)
			{
				if(iSelection == 0) 
				{
					// The highlighted row was button 0 and has scrolled off the top; the base call
					// clears the button highlight but keeps m_iVirtualSelectedID, which the
					// override would reset to -1.
					super.SetSelection(-1);
				}
				else
				{		
					// The same entry now sits one button higher.
					iSelection --;
				    SetSelection(iSelection);
				}

			}
			else if (m_iVirtualSelectedID != -1 && m_iFirstVisibleFromList + m_nNumberOfActiveElements - 1 == m_iVirtualSelectedID)
			{
				// The remembered entry has just scrolled into the bottom row, so it is highlighted
				// again.
				SetSelection(m_nNumberOfActiveElements - 1);
			}	
		}
	}

	void OnScrollUp()
	{
		m_fMouseAxisDelta = .0f;
		
		if(m_iFirstVisibleFromList > 0)
		{
			m_iFirstVisibleFromList --;
			UpdateButtonsOnList();
			
			int iSelection = GetSelection();
			if(iSelection != -1)
			{
				if(iSelection == GetItemCount() - 1)
				{
					// The highlighted row was the last button and has scrolled off the bottom; as
					// in OnScrollDown the virtual selection is kept.
					super.SetSelection(-1);
				}
				else
				{		
					iSelection ++;
				    SetSelection(iSelection);
				}
			}
			else if (m_iVirtualSelectedID != -1 && m_iFirstVisibleFromList == m_iVirtualSelectedID)
			{
				// The remembered entry has just become the top row.
				SetSelection(0);
			}	
		}
	}
	
	void UpdateList()
	{
		super.UpdateList();
		UIWindow wndTmp;
        
		for(int i=0; i < vItems.size(); i++)
		{
			wndTmp = (UIWindow)vItems.elementAt(i);
			// Only rows that are actually visible are reloaded after the base update.
			if (wndTmp.IsActuallyVisible())
				wndTmp.Reload();
		}
	}

    //---------------------------------------------------------------------------
	// UIListBox
	void ChangeScrollBarPos()
	{
		if (!m_bNoScroll)
		{
			UIButton btnThumb = m_btnThumb;
			Vector vScrollSize = m_ctrlScroll.GetSize(); 
			Vector vUpSize = m_btnUp.GetSize(); 
			Vector vThumbSize = btnThumb.GetSize();
			Vector vDownSize = m_btnDown.GetSize(); 
			Vector vThumbPos = new Vector();
			float fThumbMinPos = vUpSize.fY, 
			fThumbMaxPos = vScrollSize.fY - vDownSize.fY - vThumbSize.fY;
			
			vThumbPos.fX = vScrollSize.fX / 2 - vThumbSize.fX / 2;
            
			// Thumb travel is proportional to the start index: track 20 to 180, 20 entries,
			// capacity 5, start 15 gives 20 + 15 * 160 / 15 = 180.
			if (m_iNumberOfVirtualElements > m_nCapacity)
				vThumbPos.fY = fThumbMinPos + (m_iFirstVisibleFromList*(fThumbMaxPos - fThumbMinPos)/(m_iNumberOfVirtualElements - m_nCapacity));
			else
				vThumbPos.fY = fThumbMinPos;

            float fScrollRange = m_ctrlScroll.GetSize().fY - m_btnDown.GetSize().fY - m_btnUp.GetSize().fY; // Real size

			// Thumb length is the visible share of the track, e.g. range 200, capacity 5, 20
			// entries gives 50; it fills the track when everything fits.
			if(m_iNumberOfVirtualElements < m_nCapacity)
				vThumbSize.fY = fScrollRange; 
			else 
				vThumbSize.fY = fScrollRange*m_nCapacity/m_iNumberOfVirtualElements; 
            
			m_btnThumb.SetRelativePos(vThumbPos);
			m_btnThumb.SetSize(vThumbSize);
            
			m_btnThumb.UpdateLogicSizeAndPos(m_btnThumb.GetSize(), m_btnThumb.GetPos());
            m_btnThumb.OnSizeAndPos();
		}
	}

	void EnsureVisible(int nPos)
	{
		// nPos is a button index; anything outside the visible buttons is ignored.
		if (nPos < 0 || nPos >= m_nCapacity)
			return;
		nPos += m_iFirstVisibleFromList;
		int nLastFirstVisible = m_iNumberOfVirtualElements - m_nCapacity;
		if (nPos < m_iFirstVisibleFromList)
		{
			m_iFirstVisibleFromList = nPos;
			UpdateButtonsOnList();
		}
		if (nPos >= m_iFirstVisibleFromList + m_nCapacity)
		{
			if (nPos > nLastFirstVisible)
				m_iFirstVisibleFromList = nLastFirstVisible;
			else
				m_iFirstVisibleFromList = nPos;
			UpdateButtonsOnList();
		}
	}

	void AddServer()
	{
		NetServerInfo cServerInfo = new NetServerInfo();
		cServerInfo.m_sServerName = new String( "ServerName" + nCheatName );
		cServerInfo.m_sServerAddr = new String( "192.168.2.1" + nCheatAddr);
		cServerInfo.m_nPort = 1234;
		NetGameInfo cGameInfo = new NetGameInfo();
		cGameInfo.m_cServerInfo = cServerInfo;
		cGameInfo.m_sRaceName = "RaceName" + nCheatRace;
		cServerInfo.m_cGameInfo = cGameInfo;
		AddItem("", cServerInfo);

		nCheatName++;
		nCheatAddr++;
		nCheatRace++;
	}

	int AddItem(String sText, NetServerInfo cServerInfo)
	{
		// Filtered entries are neither stored nor shown and return -1.
		if(IsFilterNeeded(cServerInfo))
		{
			return -1;
		}
		
		m_aItemsData.add(cServerInfo);
		m_iNumberOfVirtualElements = m_aItemsData.size();
		
		// All buttons are in use, so the entry is only stored and becomes reachable by scrolling;
		// the return value is its virtual index.
		if (m_nNumberOfActiveElements >= m_nCapacity)
		{			
			ChangeScrollBarPos();
			return m_iNumberOfVirtualElements - 1;
		}
		
		// Buttons left hidden by ClearList are reused here, filled and shown again instead of
		// being created.
		if(nItemCount > m_nNumberOfActiveElements)
		{
			UpdateServerOnListID(cServerInfo, m_nNumberOfActiveElements);
			((UIButton)vItems.elementAt(m_nNumberOfActiveElements)).Show();
			m_nNumberOfActiveElements ++;
			if (m_iNumberOfVirtualElements != m_nNumberOfActiveElements)
				GameObject.CrashLogError("UIListBoxFiveStatic::Error::m_iNumberOfVirtualElements != m_nNumberOfActiveElements-1 \n");
			return m_nNumberOfActiveElements - 1;
		}
		
		// Otherwise a new button is created through the base list, and its index must match the
		// entry's virtual index.
		m_nNumberOfActiveElements++;
		
		int iIndex = super.AddItem(sText, cServerInfo);
		UIMenuButtonFiveStatics cItem = (UIMenuButtonFiveStatics)GetItem(iIndex);
		
		cItem.SetAllTexts(cServerInfo);
		cServerInfo.nItemID = iIndex;
		if (m_iNumberOfVirtualElements - 1 != iIndex)
			GameObject.CrashLogError("UIListBoxFiveStatic::Error::m_iNumberOfVirtualElements != iIndex \n");

		return iIndex;
	}

	void SetSelection(int nIndex)
	{
		// Converts the button index to a virtual index using the current start, e.g. start 15 and
		// button 2 give 17.
		if( nIndex >= 0 && nIndex <= m_nNumberOfActiveElements )
			m_iVirtualSelectedID = m_iFirstVisibleFromList + nIndex;
		else
            m_iVirtualSelectedID = -1;
		super.SetSelection(nIndex);
	}

    // This IS a virtual itemt list, you can't remove item or insert item.
    void RemoveItem(int nIndex)
    {
    }
    int InsertItem(UIButton btnItem, int nIndex)
    {
        if(btnItem == null || nIndex < 0)
            return -1;
        return -1;
    }
    int InsertItem(String sText, Object data, int nIndex)
    {
        return -1;
    }
    void MoveSelectedDown()
    {
    }
    void MoveSelectedUp()
    {
    }

	/**
	 * Scrolls just enough to bring virtual index nPos into view, then highlights it. With 20
	 * entries, capacity 5 and start 0: nPos 17 is past the last start 15, so the start becomes 15
	 * and button 2 is selected; nPos 8 becomes the new start on button 0.
	 */
	void SetSelectionFromVirtual(int nPos)
	{
		if(nPos < 0 || nPos >= m_iNumberOfVirtualElements)
			return;
		
		int nLastFirstVisible = m_iNumberOfVirtualElements - m_nCapacity;
		
		if(nPos < m_iFirstVisibleFromList)
		{
			m_iFirstVisibleFromList = nPos;
			UpdateButtonsOnList();			
			SetSelection(0);
		}
		else if(nPos >= m_iFirstVisibleFromList + m_nCapacity)
		{
			if (nPos > nLastFirstVisible)
			{
				m_iFirstVisibleFromList = nLastFirstVisible;
				UpdateButtonsOnList();
				SetSelection(nPos - m_iFirstVisibleFromList);
			}
			else
			{
				m_iFirstVisibleFromList = nPos;
				UpdateButtonsOnList();
				SetSelection(0);
			}
		}
		else
		{
			SetSelection(nPos - m_iFirstVisibleFromList);
		}
	}
	
	int GetVirtualSelection()
	{
		return m_iVirtualSelectedID;
	}
	
	Object GetDataFromSelected()
	{
		// Range-checked, so a stale index after ClearList returns null.
		if((m_iVirtualSelectedID > -1) && (m_iVirtualSelectedID < m_aItemsData.size()))
			return m_aItemsData.get(m_iVirtualSelectedID);
		return null;
	}

	/**
	 * Returns true when any stored criterion or the on/off switch changed. Turning filters off
	 * resets every criterion to its neutral value, so switching off with a max ping of 100 stored
	 * reports a change.
	 */
	boolean SetFilters(boolean bAvailable, boolean bWithoutPassword, int iMaxPing, int iMinPlayers, boolean bFiltersOn)
	{
		boolean bChange = false;
		if(m_bFiltersOn != bFiltersOn)
		{	
			bChange = true;
			m_bFiltersOn = bFiltersOn;
		}

        // Filters OFF: no filters at all 
        if (!m_bFiltersOn)
        {
            bAvailable = false;
            bWithoutPassword = false;
            iMaxPing = 0;
            iMinPlayers = 0;
        }
        
		if (m_bAvailable != bAvailable)
		{
			bChange = true;
			m_bAvailable = bAvailable;
		}
       
        if (m_bWithoutPassword != bWithoutPassword)
        {
            bChange = true;
            m_bWithoutPassword = bWithoutPassword;
        }
        
        if (m_iMaxPing != iMaxPing)
        {
            m_iMaxPing = iMaxPing;
            bChange = true;
        }
        
        if (m_iMinPlayers != iMinPlayers)
        {
            m_iMinPlayers = iMinPlayers;
            bChange = true;
        }
        
		return bChange;
	}
	
	boolean IsFilterNeeded(NetServerInfo cServerInfo)
	{
		return false;
	}
	
	int GetFirstVisibleOnList()
	{
		return m_iFirstVisibleFromList;
	}

	void SetFirstVisibleOnList( int nFirstVisible )
	{
		if(m_iFirstVisibleFromList == nFirstVisible)
		{
			return;
		}
		
		// Moving one row at a time through OnScrollDown/OnScrollUp keeps the selection bookkeeping
		// of each step.
		int nPre, nSafety = 0;
		
		// scroll step by step; stop once a step no longer moves the list
		while(m_iFirstVisibleFromList < nFirstVisible)
		{
			nPre = m_iFirstVisibleFromList;
			OnScrollDown();
			if(nPre == m_iFirstVisibleFromList)
			{
				break;
			}
		}
		
		// Stops once at or above the target, or when a step no longer moves the list at the top.
		do
		{
			if(m_iFirstVisibleFromList <= nFirstVisible)
			{
				return;
			}
			nPre = m_iFirstVisibleFromList;
			OnScrollUp();
		} while(nPre != m_iFirstVisibleFromList);
	}

	void UpdateButtonsOnList()
	{
		// Copies entries from the start index into buttons in order, stopping at whichever runs
		// out first, then refreshes the thumb.
		int i = m_iFirstVisibleFromList;
		int j = 0;
		for(; i < m_aItemsData.size() && j < GetItemCount(); i++, j++)
		{
			if ((i >= 0) && (i < m_aItemsData.size()))  
			{  
				NetServerInfo cInfo = (NetServerInfo)m_aItemsData.get(i);
				UpdateServerOnListID( cInfo, j );
			}
		}
        
		ChangeScrollBarPos();
	}

	int GetItemDataCnt()
	{
		return m_aItemsData != null ? m_aItemsData.size() : 0;
	}

	NetServerInfo GetItemData( int i )
	{
		if(i > -1 && i < m_aItemsData.size())
		{
			return (NetServerInfo)m_aItemsData.get(i);
		}
		return null;
	}
    
	/**
	 * Binds the entry to button iIndex and redraws its labels; nItemID then holds the button slot,
	 * not the virtual index.
	 */
	void UpdateServerOnListID( NetServerInfo pServerInfo, int iIndex )
	{
        // Update on list
        pServerInfo.nItemID = iIndex;
        UIMenuButtonFiveStatics cItem = (UIMenuButtonFiveStatics)GetItem(iIndex);
        cItem.m_cData = pServerInfo; 
        cItem.SetAllTexts(pServerInfo);
	}

	/**
	 * Replaces the stored entry at a virtual index; out-of-range indexes are ignored. No button is
	 * redrawn, so UpdateButtonsOnList is needed to show the change.
	 */
	void UpdateServerOnVirtualID( NetServerInfo pServerInfo, int iIndex )
	{
		// Update on server info object list
		if (iIndex < 0)
		{
			if (iIndex == -1)
			{
				return;
			}
			return;
		}

		if (iIndex >= m_iNumberOfVirtualElements)
		{
			return;
		}

	    m_aItemsData.set(iIndex, pServerInfo);
	}

	void ClearList()
	{
		// Runs first so the override also resets m_iVirtualSelectedID.
		SetSelection(-1);
		m_nNumberOfActiveElements = 0;
		m_aItemsData.clear();
		m_iNumberOfVirtualElements = 0;
		m_iFirstVisibleFromList = 0;
        UIButton btn=null;
		// Buttons are hidden and detached from data but kept, so later AddItem calls reuse them.
		for(int i=0; i < nItemCount; i++)
		{ 
			btn = (UIButton)vItems.elementAt(i);
			btn.m_cData = null;
			btn.Hide();
		}
	}

	void UpdateThumbSize()
	{
		// Cancels any pending retry; if the slider has no size yet, another try is scheduled.
		DisableCallMethod("UpdateThumbSize");
		
		UpdateSliderSizes();

		if(fSliderSizeNoThumb == .0f)
			CallMethodIn("UpdateThumbSize", .0f);
		
		float fThumbSizeY = .0f;
		if(m_iNumberOfVirtualElements > m_nCapacity)
		{
			// E.g. slider 200, capacity 5, 40 entries gives 25; with a minimum relative size of
			// 0.2 it is raised to 40. When everything fits the size stays 0 and the thumb is
			// hidden.
			fThumbSizeY = fSliderSizeNoThumb*((float)m_nCapacity/m_iNumberOfVirtualElements);
		
			float fMinSize = m_fMinThumbRelSize * fSliderSizeNoThumb;
			if(fThumbSizeY < fMinSize)
				fThumbSizeY = fMinSize;
		}

        Vector vSize = m_btnThumb.GetSize();
		vSize.fY = fThumbSizeY;
        m_btnThumb.SetRealSize(vSize);
        
		if(fThumbSizeY == 0)
		{
			m_btnThumb.Hide();
		}
		else
		{
			m_btnThumb.Show();
		}
	}

	void OnChangeThumbPos()
	{
		UpdateSliderSizes();
		_nPrevFirstVisible = m_iFirstVisibleFromList;
        
		float fThumbPos = (m_btnThumb.GetPos().fY - fSliderPos) / fSliderSize;
		// The thumb fraction picks one of virtual - capacity + 1 starts: 20 entries, capacity 5
		// and fraction 0.5 give 8; fraction 1.0 gives 16, which overruns, so it is pulled back to
		// 15.
		m_iFirstVisibleFromList = (int)(fThumbPos * (m_iNumberOfVirtualElements - m_nCapacity + 1));
		if(m_iFirstVisibleFromList + m_nCapacity > m_iNumberOfVirtualElements)
			m_iFirstVisibleFromList --;

		if( m_iFirstVisibleFromList != _nPrevFirstVisible || _nPrevFirstVisible == -1)
		{
			m_bSettingSelectionByThumb = true;
			// The buttons are rewritten at frame end rather than during the drag callback.
			CallOnFrameEnd("UpdateButtonsOnList");
			_nPrevFirstVisible = m_iFirstVisibleFromList;
		}
	}

}
