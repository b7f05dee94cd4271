/**
 * Dialog where the player chooses server-list filters: two plain checkboxes, plus a minimum player
 * count and a maximum latency, each switched on by its own checkbox and entered in a digit-only
 * edit box. SetFilters loads an existing ServersFilters into the controls and Acquire registers
 * the callback. OnOK reads the controls back into a new ServersFilters, passes it to the callback
 * and returns to the previous screen. Cancel and Escape clear the two edit boxes and return
 * without notifying anyone. Leaving by either path resets the callback to null, so Acquire must be
 * called again before each use.
 */
public class MenuNetServersFilters extends RallyUserInterface implements IServersFilters
{
    //-----------------------------------------------------------------------------
    public MenuNetServersFilters()
    {
		// Layout script for this screen; OnInit casts the elements found under the ids it looks
		// up, so the script has to provide every one of them.
		m_sFile = "data\\menu\\scr\\NetServersFilters.scr";
    }
    //-----------------------------------------------------------------------------
	public void OnCreate()
	{
		super.OnCreate();
	}
    //-----------------------------------------------------------------------------
    public void OnInit()
    {
        super.OnInit();
		
		m_cBtnAvailable			= (UIButton)GetElem("ID_AVAILABLE_CHECKBOX");
		m_cBtnWithoutPassword	= (UIButton)GetElem("ID_PASSWORD_CHECKBOX");

		m_cBtnMinPlayers=(UIButton)GetElem("ID_PLAYERS_CHECKBOX");
		m_cEdtMinPlayers=(UIEdit)GetElem("ID_PLAYERS_EDIT"); 
		// The allowed characters are the digits only. Both edits start disabled until their
		// checkbox is ticked.
		m_cEdtMinPlayers.m_sAllowedChars = "0123456789";		
		m_cEdtMinPlayers.SetDisabled(true);

		m_cBtnMaxLatency=(UIButton)GetElem("ID_LATENCY_CHECKBOX");
		m_cEdtMaxLatency=(UIEdit)GetElem("ID_LATENCY_EDIT");
		m_cEdtMaxLatency.m_sAllowedChars = "0123456789";
		m_cEdtMaxLatency.SetDisabled(true);
	}
    //-----------------------------------------------------------------------------
	void OnUICommand(UIWindow cSender,final int nCommand)
	{
		super.OnUICommand(cSender,nCommand);		
		// Commands 0 and 1 are handled alike; any other command code gets only the base class
		// handling.
		if(nCommand==0 || nCommand==1)
			if(cSender.m_sId.equals("ID_OK"))
				OnOK();
			else if(cSender.m_sId.equals("ID_CANCEL"))
				OnCancel();
			else if(cSender.m_sId.equals("ID_PLAYERS_CHECKBOX"))
				{
				// Ticking the checkbox enables the edit and focuses it. Unticking disables it and
				// empties it, so the box shows no value while that filter is off.
				final boolean bCheckBox=((UIButton)cSender).GetCheck();
				m_cEdtMinPlayers.SetDisabled(!bCheckBox);
				if(bCheckBox)
					{
					m_cEdtMinPlayers.SetCheck(true);
					m_cEdtMinPlayers.SetFocus(true);
					}
				else
					m_cEdtMinPlayers.SetText("");
				}
			else if(cSender.m_sId.equals("ID_LATENCY_CHECKBOX"))
				{
				final boolean bCheckBox=((UIButton)cSender).GetCheck();
				m_cEdtMaxLatency.SetDisabled(!bCheckBox);
				if(bCheckBox)
					{
					m_cEdtMaxLatency.SetCheck(true);
					m_cEdtMaxLatency.SetFocus(true);
					}
				else
					m_cEdtMaxLatency.SetText("");
				}
	}
    //-----------------------------------------------------------------------------
	void OnOK()
		{
		final boolean bAvailable=m_cBtnAvailable.GetCheck();
		final boolean bPassword=m_cBtnWithoutPassword.GetCheck();
		final String sMaxLatency=m_cEdtMaxLatency.GetText(); 
		// -1 stands for no latency limit and is used when the checkbox is off or the edit is
		// empty. For example, ticked with "150" gives 150, while ticked with "" gives -1.
		final int nMaxLatency=(m_cBtnMaxLatency.GetCheck() && sMaxLatency.length()>0) ? Integer.parseInt(sMaxLatency):-1;
		final String sMinPlayers=m_cEdtMinPlayers.GetText(); 
		final int nMinPlayers=(m_cBtnMinPlayers.GetCheck() && sMinPlayers.length()>0) ? Integer.parseInt(sMinPlayers):-1;
		// The built filters are kept and handed to the callback before ShowPrevUI releases it.
		final ServersFilters cFilters=new ServersFilters(bAvailable,bPassword,nMaxLatency,nMinPlayers);
		m_cFilters=cFilters;
		// With no callback registered, the new filters are only stored in m_cFilters.
		if(m_cWindowCallBack!=null)
			m_cWindowCallBack.OnServersFilters(cFilters);

		ShowPrevUI();
		}
    //-----------------------------------------------------------------------------
	void OnCancel()
		{
		m_cEdtMaxLatency.SetText("");
		m_cEdtMinPlayers.SetText("");
		// Cancel hides the screen explicitly, while OK relies on ShowPrevUI alone.
		Hide();
		ShowPrevUI();
		}
    //-----------------------------------------------------------------------------
	void ShowPrevUI()
		{
		// The callback is cleared before the screen switches, so a later OK cannot notify a caller
		// that has not called Acquire again.
		Acquire(null);
		((RallyMainMenuModule)GetModule()).ShowPrevUI();
		}
    //-----------------------------------------------------------------------------
	public void Acquire(final IServersFiltersCallBack cCallBack)
		{
		m_cWindowCallBack=cCallBack;
		}
    //-----------------------------------------------------------------------------
	public void SetFilters(final ServersFilters cFilters)
		{
		m_cFilters=cFilters;
		SetFilters(cFilters.m_bAvailable,cFilters.m_bWithoutPassword,
			cFilters.m_nMaxLatency,cFilters.m_nMinPlayers);
		}
    //-----------------------------------------------------------------------------
	void SetFilters(final boolean bAvailable,final boolean bWithoutPassword,
		final int nMaxLatency,final int nMinPlayers)
		{
		m_cBtnAvailable.SetCheck(bAvailable);
		m_cBtnWithoutPassword.SetCheck(bWithoutPassword);

		// Any value of 0 or more ticks the checkbox, shows the number and enables the edit; -1 or
		// below unticks it, empties it and disables it. For example, nMinPlayers 4 gives a ticked
		// box showing "4", while -1 gives an unticked, empty, disabled box.
		m_cBtnMaxLatency.SetCheck(nMaxLatency>-1);
		m_cBtnMinPlayers.SetCheck(nMinPlayers>-1);
		m_cEdtMaxLatency.SetText(nMaxLatency>-1 ? String.valueOf(nMaxLatency):"");
		m_cEdtMinPlayers.SetText(nMinPlayers>-1 ? String.valueOf(nMinPlayers):"");

        m_cEdtMaxLatency.SetDisabled(nMaxLatency<=-1);
        m_cEdtMinPlayers.SetDisabled(nMinPlayers<=-1);
		}
    //-----------------------------------------------------------------------------
	public void Show()
		{
		super.Show();
		}
    //-----------------------------------------------------------------------------
	public void MoveTop()
		{
		super.MoveTop();
		}
    //-----------------------------------------------------------------------------
    void OnKeyEscape()
        {
        super.OnKeyEscape();
        // Escape runs the base handling first and then behaves exactly like Cancel.
        OnCancel();
        }
    //-----------------------------------------------------------------------------
	IServersFiltersCallBack m_cWindowCallBack=null;
	UIButton m_cBtnAvailable=null;
	UIButton m_cBtnWithoutPassword=null;
	UIButton m_cBtnMinPlayers=null;
	UIButton m_cBtnMaxLatency=null;
	UIEdit m_cEdtMinPlayers=null;
	UIEdit m_cEdtMaxLatency=null;
	ServersFilters m_cFilters=null;
    //-----------------------------------------------------------------------------
}
