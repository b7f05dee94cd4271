/**
 * Shows, hides or re-displays either a whole UserInterface or a single pattern window, chosen by
 * m_bIsPattern: when it is false, calls act on m_cUI, and when it is true, they act on m_cWnd,
 * only if it is not null. Hide and Show also switch the target's active flag and its current
 * cursor, and Show reloads at the end. SetEdit shows, shows the cursor and reloads without
 * touching the active flag, and it also skips a null m_cUI.
 */
public class UIECurrentUI
{
	UserInterface	m_cUI = null; 
	UIWindow		m_cWnd = null;
	boolean			m_bIsPattern = false;

	void Hide()
	{
		if (!m_bIsPattern) 
		{
			m_cUI.SetActive(false);
			m_cUI.Hide();
			
		 	if (m_cUI.m_currCursor != null)
		 		m_cUI.m_currCursor.Hide();
			Logger.LogLine("HIDE "+m_cWnd);	
		 				
		} 
		else 
		{
			if (m_cWnd != null) 
			{
				m_cWnd.SetActive(false);
				m_cWnd.Hide();
			
		 		if (m_cWnd.m_currCursor != null)
		 			m_cWnd.m_currCursor.Hide();
			 				
			 	Logger.LogLine("HIDE - pattern"+m_cWnd);	
		 		
			}
		}	
	}

	void Show()
	{
		if (!m_bIsPattern) 
		{
			m_cUI.SetActive(true);
			m_cUI.Show();
			
			if (m_cUI.m_currCursor != null)
		 		m_cUI.m_currCursor.Show();
				
		 	m_cUI.Reload();
		 	Logger.LogLine("SHOW "+m_cWnd);
		}
		else 
		{
			if (m_cWnd != null) 	
			{
				m_cWnd.SetActive(true);
				m_cWnd.Show();
			 	
		 		if (m_cWnd.m_currCursor != null)
		 			m_cWnd.m_currCursor.Show();
								 		
			 	m_cWnd.Reload();
			 	Logger.LogLine("SHOW - pattern "+m_cWnd);
			}				 	
		} 	
	}

	void SetEdit()
	{
		if (!m_bIsPattern) 
		{
			if(m_cUI != null)
			{
				m_cUI.Show();
				if (m_cUI.m_currCursor != null)
			 		m_cUI.m_currCursor.Show();
					
			 	m_cUI.Reload();	 
			 	Logger.LogLine("SETEDIT - pattern "+m_cWnd);
			}
			
		}
		else 
		{
			if (m_cWnd != null)
			{			
				m_cWnd.Show();
			 	
		 		if (m_cWnd.m_currCursor != null)
		 			m_cWnd.m_currCursor.Show();						 		
			 	m_cWnd.Reload();	 
			 	Logger.LogLine("SETEDIT - "+m_cWnd);	
			}		 	
		}
	}
 
}
