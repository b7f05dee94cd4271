/**
 * Shows a server's settings on the client as a form the user can read but not change. OnInit runs
 * the parent setup, then finds four extra controls, labels them and disables them.
 * UpdateMenuFromServerSettings lets the parent fill its controls, then copies the dedicated flag,
 * the password flag, the address and the game version from m_cServerSettings into them.
 */
public class MenuNetServerInfo extends MenuNetServerSettings
{
	UIOptionsControlSelect m_cPasswordReq=null;
	UIOptionsControlSelect m_cDedicated=null;
	UIOptionsControlEdit m_cAddress=null;
	UIOptionsControlEdit m_cGameVersion=null;
	
	public MenuNetServerInfo()
	{
		m_sFile = "data\\menu\\scr\\NetServerSettings.scr";	
		// Reuses the server settings screen script, but with server mode turned off for this
		// client-side view.
		m_bServerMode = false;
	}
	////////////////////////////////////////////////////////
	void AddOptionsFromVis()
	{
		ProcessVisScript("data/logiccommon/MenuVis/ServerSettingsOnClient.vis");
    	m_cOptionsList.FindAndAddOptions();
	}	
	////////////////////////////////////////////////////////
	public void OnInit()
	{
		super.OnInit();
		m_cAddress= (UIOptionsControlEdit)GetElem("ID_ADDRESS");
		// Each lookup is null-checked, so an element missing from the screen is skipped here and
		// again in UpdateMenuFromServerSettings.
		if (m_cAddress!=null)
		{
			m_cAddress.SetToolTip("&MenuNetSrvSets_Address_Tip&");			
			m_cAddress.SetDisabled( true );		
			m_cAddress.SetLabel("&MenuNetServerSettings_Address&");			
		}
		m_cPasswordReq = (UIOptionsControlSelect)GetElem("ID_PASSWORD_REQUIRED");
		if (m_cPasswordReq!=null)
		{
			// Data values 0 and 1 match the boolean-to-int mapping in
			// UpdateMenuFromServerSettings, so false selects No and true selects Yes.
			m_cPasswordReq.AddOption("&MenuNo&",  new Integer(0));
			m_cPasswordReq.AddOption("&MenuYes&", new Integer(1));
			m_cPasswordReq.SetToolTip("&MenuNetSrvSets_PasswordReq_Tip&");			
			m_cPasswordReq.SetDisabled( true );		
			m_cPasswordReq.SetLabel("&MenuNetServerSettings_PasswordRequired&");			
		}
		m_cDedicated = (UIOptionsControlSelect)GetElem("ID_DEDICATED");
		if (m_cDedicated!=null)
		{
			m_cDedicated.AddOption("&MenuNo&",  new Integer(0));
			m_cDedicated.AddOption("&MenuYes&", new Integer(1));			
			m_cDedicated.SetToolTip("&MenuNetSrvSets_Dedicated_Tip&");			
			m_cDedicated.SetDisabled( true );		
			m_cDedicated.SetLabel("&MenuNetServerSettings_Dedicated&");			
		}
		m_cGameVersion= (UIOptionsControlEdit)GetElem("ID_GAMEVERSION");
		if (m_cGameVersion!=null)
		{
			m_cGameVersion.SetToolTip("&MenuNetSrvSets_GameVersion_Tip&");			
			m_cGameVersion.SetDisabled( true );		
			m_cGameVersion.SetLabel("&MenuNetServerSettings_GameVersion&");			
		}
	}
	////////////////////////////////////////////////////////
	void UpdateMenuFromServerSettings()
	{
		super.UpdateMenuFromServerSettings();
		if (m_cDedicated!=null)
		{
			m_cDedicated.SetSelectionByIntegerData( m_cServerSettings.m_bDedicated?1:0 );
		}
		if (m_cPasswordReq!=null)
		{
			m_cPasswordReq.SetSelectionByIntegerData( m_cServerSettings.m_bPassword?1:0 );
		}
		if (m_cAddress!=null)
		{
			m_cAddress.GetEditBox().SetText( m_cServerSettings.m_sAddress );
		}
		if (m_cGameVersion!=null)
		{
			// The stored version number is shown in the edit box as its name text.
			m_cGameVersion.GetEditBox().SetText( ENetGameVersion.GetName(m_cServerSettings.m_nGameVersion) );
		}
	}
	//////////////////////////////////////////////////////////////
	void OnBack()
	{
		((RallyMainMenuModule)GetModule()).ShowPrevUI();
	}
	
	//////////////////////////////////////////////////////////////////
	void OnKeyEscape()
	{
		// Escape behaves like the back button and returns to the previous UI.
		OnBack();
	}
};
