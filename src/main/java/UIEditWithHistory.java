/*
 * Keeps a list of entered lines that Up and Down step through. The cursor value -1 means nothing
 * is selected, so Down first shows the oldest entry and Up, when wrapping, the newest. Enter
 * stores the text before the base handling, and Tab forwards to the base Down only when m_bCanTab
 * is set.
 */
import java.util.ArrayList;

public class UIEditWithHistory extends UIEdit
{
	ArrayList 	m_cHistory;
	int			m_nCurrHistoryItem;
	int			m_nMaxHistoryItems;
	boolean 	m_bWrapHistory;
	boolean		m_bCanTab;

	public UIEditWithHistory()
	{
		m_cHistory = new ArrayList();
		m_nCurrHistoryItem = -1;
		m_nMaxHistoryItems = 50;
		m_bWrapHistory = true;
		m_bCanTab = false;
	}

	void OnKeyDown()
	{
		if(m_cHistory.size() == 0) return;
		
		if(m_nCurrHistoryItem < (m_cHistory.size()-1))
		{
			m_nCurrHistoryItem++;
			SetText((String)m_cHistory.get(m_nCurrHistoryItem));
		}
		else if(m_bWrapHistory)
		{
			m_nCurrHistoryItem = 0;
			SetText((String)m_cHistory.get(m_nCurrHistoryItem));						
		}
	}
	void OnKeyTab()
	{
		if(m_bCanTab)
			super.OnKeyDown();
	}
	void OnKeyUp()
	{
		if(m_cHistory.size()==0) return;
		
		if(m_nCurrHistoryItem>0)
		{
			m_nCurrHistoryItem--;
			SetText((String)m_cHistory.get(m_nCurrHistoryItem));
		}
		else if(m_bWrapHistory)
		{
			m_nCurrHistoryItem = m_cHistory.size()-1;
			SetText((String)m_cHistory.get(m_nCurrHistoryItem));			
		}
	}
	
	void AddToHistory(String sText)
	{
		// Empty text is ignored; otherwise the oldest entry is dropped once the cap is reached (50
		// by default) and the cursor resets to -1.
		if(sText.length()==0) return;

		if(m_cHistory.size()>=m_nMaxHistoryItems)
			m_cHistory.remove(0);
		m_cHistory.add(sText);
		m_nCurrHistoryItem = -1;
	}

	void OnKeyEnter()
	{
		//Add to history!
		AddToHistory(m_sText);
		//Call default method!
		super.OnKeyEnter();
	}

	void SetHistory(ArrayList cHistory)
	{
		// Shares the caller's list and leaves the cursor where it was.
		m_cHistory = cHistory;
	}
}
