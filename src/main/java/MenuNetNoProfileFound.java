/**
 * Shows a one-button dialog saying no profile was found. Its text is picked by whether
 * Show(Object) was given Boolean true (server) or false (client), and any other data keeps the
 * previous m_bServer. Confirming or pressing Escape opens the choose-player screen.
 */
public class MenuNetNoProfileFound extends RallyUserInterface {

 	MenuNetNoProfileFound() {
 	 	m_sFile = "data\\menu\\scr\\NetQuitGame.scr";
 		m_bShowBackground = true;
 	}
 	
 	boolean m_bServer = false;
 	
 	public void Show(Object cData) {
 		if( cData != null && cData instanceof Boolean ) {
 			Boolean cBoolean = (Boolean)cData;
 			m_bServer = cBoolean.booleanValue();
 		}
 		
 		super.Show(cData);
 	}
 	
	public void Show() {
		super.Show();
		
		String sText = m_bServer ? "&MenuDlgNoProfileServerText&" : "&MenuDlgNoProfileClientText&";
		
 		YesNoDialog(
 			-1,
 			Text.Get("&MenuDlgNoProfileTitle&"),
 			Text.Get(sText),
 			null,
 			null,
 			null,
 			false,
 			"ID_OK"
 			);
 	}
 	
 	void OnYesFromDlg(int nID) {
 		super.OnYesFromDlg(nID);
 		
 		ShowMenuChoosePlayer();
 	}
 	
 	void OnKeyEscape() {
 		super.OnKeyEscape();
 		ShowMenuChoosePlayer();
 	}
 	
 	void ShowMenuChoosePlayer() {
 		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_CHOOSE_PLAYER);
 	}
 	
}
