/**
 * UIToolTipDummy is a focusable button with a fixed id that stores a tooltip string. It reports
 * its own focus changes to the nearest enclosing UserInterface when that interface accepts tooltip
 * events.
 */
class UIToolTipDummy extends UIButton implements IToolTipSource
{
	String m_sToolTip = null;
	
	public String GetToolTip()
	{
		return m_sToolTip;
	}
	
	public void SetToolTip(String sTip)
	{
		m_sToolTip = sTip;
	}

	public void OnCreate()
	{
		super.OnCreate();
		m_sClassName = "UIToolTipDummy";
		m_sId = "TOOLTIP_DUMMY";
		// Sets itself as its own supervisor and enables mouse, command and notify handling.
		m_cSupervisor = this;

		SetName( m_sId );
		
		m_sDefType = "Specific";
		m_bProcessCommand = true;
		m_bProcessNotify = true;
		SetProcessMouse( true );
		
		m_bCanFocus = true;
		m_bInited = true;

		m_bParentPositioning = true;
		m_bParentSizingX = true;
		m_bParentSizingY = true;
	}
	
	void SetFocus( boolean bFocus )
	{
		super.SetFocus(bFocus);
		
		// szukamy nadrzednego interfejsu i przekazujemy mu zmiane focusa
		UIControlObject cSupervisor = m_cSupervisor;
		// Follows m_cSupervisor links until it reaches a UserInterface. UserInterface makes itself
		// its own supervisor, so that is where the walk stops.
		while( !(cSupervisor instanceof UserInterface) )
		{
			cSupervisor = cSupervisor.m_cSupervisor; 
		}
		// The second argument of OnFocusFrom is 0 when focus is gained and 1 when it is lost.
		if( cSupervisor instanceof IToolTipTarget )
			if( bFocus )
				((IToolTipTarget)cSupervisor).OnFocusFrom(this, 0);
			else
				((IToolTipTarget)cSupervisor).OnFocusFrom(this, 1);
	}
}
