/**
 * Builds menu buttons from parsed "MenuButton" entries, then routes focus and commands. LoadOption
 * reads class, id, text and type from parameters 0, 1, 2 and 4. Ordinary "Regular..." buttons copy
 * a named pattern, falling back to the supervisor's "Button" pattern, before loading and becoming
 * children. Buttons with id "MenuButton" or type "Pattern" are stored as patterns, and "Specific"
 * buttons are added only when their own Load succeeds. An inactive menu takes no focus and ignores
 * commands. Commands 0 and 1 send 5 or 6 to the current member, and command 2 sends 5 to the
 * sender.
 */
public class UIMenu extends UIControlObject
{
	boolean m_bFocusOnButtonsOnly = false;

	void OnCreate()
	{
		super.OnCreate();
	}
	
	boolean Load(ParseKeyword wndKey)
	{
		ParseKeyword paramKey;
		for (paramKey=wndKey.GetChild(); paramKey!=null; paramKey = paramKey.GetNext())
			if (paramKey.Equals("MenuButton"))
				LoadOption(paramKey);
		super.Load(wndKey);
		return true;
	}
	
	UIMenuButton LoadOption(ParseKeyword key)
	{
		String sClassName = key.GetSParam(0);
		UIMenuButton btn = (UIMenuButton)CreateUIObject(sClassName);
        
		btn.m_sClassName = sClassName;
		btn.m_sId = key.GetSParam(1);
		btn.m_sText = key.GetSParam(2);
		btn.m_sDefType = key.GetSParam(4);
		btn.m_cSupervisor = this;

		if (!btn.m_sId.equals("MenuButton") && !btn.m_sDefType.equals("Pattern"))
		{
			if (btn.m_sDefType.startsWith("Regular"))
			{	
				btn.m_sPatternName = ParsePatternName(btn);
				UIButton cPattBtn = (UIMenuButton)GetPattern(btn.m_sPatternName); 
				if (cPattBtn == null)
					GameObject.CrashLogError("ERROR " + this + " couldn't find pattern " + btn.m_sPatternName);
				if (cPattBtn == null)
					cPattBtn = (UIButton)m_cSupervisor.GetPattern("Button");

				if (cPattBtn != null)
				{
					cPattBtn.Copy (btn, cPattBtn);
					btn.Load(key);
					AddChild(btn);
			   }
			}
			if (btn.m_sDefType.equals("Specific"))
				if (btn.Load(key))
					AddChild(btn);
		}
		else
		{ 
			if (btn.m_sDefType.equals("Regular"))
			{ 
				UIButton cPattBtn = (UIButton)m_cSupervisor.GetPattern("MenuButton");
				if (cPattBtn != null)
				{
                    cPattBtn.Copy (btn, cPattBtn);
					btn.Load(key);
					AddPattern(btn);
				}
			}
			if (btn.m_sDefType.equals("Specific") || btn.m_sDefType.equals("Pattern"))
				if (btn.Load(key))
					AddPattern(btn);
		}
		return btn;
	} 
	
	boolean CanFocus(UIWindow wnd)
	{
		if (!m_bActive)
			return false;
		if (m_bFocusOnButtonsOnly)
		{
			if (wnd instanceof UIButton &&
				((UIButton)wnd).m_bCanFocus &&
				wnd.m_bActive &&
				wnd.IsActuallyVisible())
			{
				if (((UIButton)wnd).m_bDisabled)
					return false;
				return true;
			}
			else
				return false;
		}
		else
		if (super.CanFocus(wnd) && wnd.IsActuallyVisible())
			return true;
		else
			return false;
	}
	
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		if (!m_bActive)
			return;
		super.OnUICommand(cSender, nCommand);

		if (nCommand == 0 && m_cCurrMember != null)
			Command(m_cCurrMember, 5);
	   
		if (nCommand == 1 && m_cCurrMember != null)
			Command(m_cCurrMember, 6);
	   
		if (nCommand == 2)
			Command (cSender, 5);
	}
	
	public void SetFocus(boolean bFocus)
	{
		super.SetFocus(bFocus);
	}
	
}
