/**
 * Opens the LAN join menu and scans for servers when it is shown, unless a server is waiting to be
 * auto-joined; joining skips authorization.
 */
public class MenuNetJoinLAN extends MenuNetJoin
{
	public MenuNetJoinLAN()
	{
		super();

		m_sFile = "data\\menu\\scr\\JoinLANMenu.scr";

		m_sServersScannerClassName = "ServersScannerLAN";
	}

	public void Show()
	{
		super.Show();

		if ( sm_cServerToAutoJoin == null )
			OnClickBtnUpdate();
	}


	//////////////////////////////////////////////////////////////////////////
	// LAN game don't need authorization

	void JoinServerAuthorize()
	{
		JoinServerCheckPassword();
	}
}
