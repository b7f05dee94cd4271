/**
 * Network main menu: each Show switches the game logic to "Net" when another logic or none is
 * active, ends the master-client session and zeroes both ServerCreator and ServerJoiner, and its
 * buttons then open the create, join or settings screens, while Back, OK and Escape save the
 * player profile and return to the main menu.
 */
public class MenuNetMain extends RallyUserInterface {

 	public MenuNetMain() {	 		
 	 	m_sFile = "data\\menu\\scr\\MainNetMenu.scr";
 	}

 	public void OnInit() {
 	 	super.OnInit();
 	 
  	}

 	public void Show() {
 		super.Show();
 		
 		// The null check must come first. Logic and car mesh are swapped only when a different
 		// logic or none is active, so reopening this menu keeps an existing Net logic.
 		if( RallyGame.GetGameLogic() == null || !RallyGame.GetGameLogic().GetID().equals("Net") ) {
			if( RallyGame.s_cMenuModule.m_cMenuCar3D != null )
				RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null, null, this);
			RallyGame.SetGameLogic("Net", false);
 		}
 	 	
		MasterClient.MasterClientBye();

		ServerCreator.Zero();
		ServerJoiner.Zero();

		// Music is tried only after OnInit has run at least once.
		if( m_bInited )
			TryPlayMusic();
 	}
 	
 	void OnUICommand(UIWindow cSender, int nCommand) {		
 		super.OnUICommand(cSender, nCommand);
 		
		if( nCommand == 0 ) {
		 	// CREATE 
		 	if( cSender.m_sId.equals("ID_BTN_CREATE_LAN") ) {
 		 		// The first argument is false here and true for the internet button, which is the
 		 		// only difference between the two create paths.
 		 		ServerCreator.Init(false, false, null);
 		 		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_NET_CREATE_GAME_LAN);
 		 	} else if( cSender.m_sId.equals("ID_BTN_CREATE_INTERNET") ) {
 		 		ServerCreator.Init(true, false, null);
 		 		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_NET_CREATE_GAME_INTERNET);
 			// JOIN		
			} else if( cSender.m_sId.equals("ID_BTN_JOIN_LAN") ) {
 				// Clears the static auto-join target so the join screen starts without a server
 				// left over from an earlier call.
 				MenuNetJoin.sm_cServerToAutoJoin = null;
 				((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_JOIN_LAN_GAME);
 			} else if( cSender.m_sId.equals("ID_BTN_JOIN_INTERNET") ) {
 				MenuNetJoin.sm_cServerToAutoJoin = null;
 				((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_JOIN_INTERNET_GAME);
 			// NETWORK SETTINGS	
 			} else if( cSender.m_sId.equals("ID_BTN_NETWORK_SETTINGS") ) {
 				((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_NETWORK_SETTINGS);
 			// BACK 	
 			} else if( cSender.m_sId.equals("ID_BTN_BACK" ) || cSender.m_sId.equals("ID_BTN_OK" ) ) 
 				OnBack();
 			}
	}
 		
 	void OnBack() {
 		RallyGame.SavePlayerProfile();
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_MAIN);
 	}
 	
 	void OnKeyEscape() {
 		super.OnKeyEscape();
 		OnBack();
 	}

}
