/**
 * Shows the server maps info screen; both the back button and Escape return to the network
 * pre-race screen.
 */
public class MenuNetServerMapsInfo extends RallyUserInterface
{
	MenuNetServerMapsInfo()
	{
		m_sFile = "data/menu/scr/NetServerMapsInfo.scr";
	}
	
	
	////////////////////////////////////////////////////////  
	void OnUICommand( UIWindow cSender, int nCommand )
	{
		super.OnUICommand(cSender,nCommand);
        // The parent handles the command first; command 0 from the ID_BACK element counts as the
        // back click.
        if( nCommand == 0 && cSender.m_sId.equals("ID_BACK") )
        {
        	OnBack();
       	}
	}
	/////////////////////////////////////////////////////////
	void OnKeyEscape()
	{
		OnBack();
	}
//////////////////////////////////////////////////////////////
	void OnBack()
	{
		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_NET_PRERACE);
	}
	
	
};
