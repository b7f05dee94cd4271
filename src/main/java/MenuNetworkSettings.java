/**
 * Network settings screen where OK, Cancel and Escape all return to the previous menu screen
 * through RallyMainMenuModule. Command 0 from the Default button is routed to OnDefault.
 */
public class MenuNetworkSettings extends RallyUserInterface
{
    //-----------------------------------------------------------------------------
    public MenuNetworkSettings()
    {
        m_sFile = "data\\menu\\scr\\NetworkSettings.scr";
    }
    //-----------------------------------------------------------------------------
    void OnUICommand(UIWindow cSender, int nCommand)
    {
	    super.OnUICommand(cSender, nCommand);

        // Only command 0 is handled here; other command codes receive just the base class
        // handling.
        if(nCommand == 0)
        {
            if(cSender.m_sId.equals("ID_OK"))
                OnOk();
            else if(cSender.m_sId.equals("ID_DEFAULT"))
                OnDefault();
            else if(cSender.m_sId.equals("ID_CANCEL"))
                OnBack();
        }
    }
    //-----------------------------------------------------------------------------
    void OnOk()
    {
        // OK applies nothing of its own and only returns to the previous screen, exactly like
        // Cancel.
        OnBack();
    }
    //-----------------------------------------------------------------------------
    void OnDefault()
    {
    }
    //-----------------------------------------------------------------------------
    void OnBack()
    {
	    ((RallyMainMenuModule)GetModule()).ShowPrevUI();
    }
    //-----------------------------------------------------------------------------
    void OnKeyEscape()
    {
        // Escape runs the base handling and then leaves through the same path as Cancel.
        super.OnKeyEscape();
        OnBack();
    }
}
