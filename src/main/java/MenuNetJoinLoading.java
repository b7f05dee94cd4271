/**
 * Shows a loading screen while connecting to the server that ServerJoiner has queued. Show hides
 * the car and, if a join is pending, opens the connecting dialog and starts the join with this
 * screen as the connection callback. m_bJoining is cleared by cancel, timeout and Hide, so
 * approvals or problems that arrive later are ignored. An approval starts the network race. A
 * timeout or connection problem shows a dialog, and confirming it returns to the join menu.
 */
public class MenuNetJoinLoading extends RallyUILoading implements INetConnectorCallBack
{

	boolean		m_bJoining;
	
	final static int	_CONNECTING_DLG_ID				= 1;
	final static int	_CONNECTION_PROBLEMS_DLG_ID		= 2;
	final static int	_TIME_OUT_DLG_ID				= 3;

	public MenuNetJoinLoading()
	{
		super();

		m_sFile = "data\\menu\\scr\\NetJoinLoading.scr";
		
		m_bJoining = false;
		// When bTest is true, an approved connection is dropped and the screen returns to the join
		// menu instead of starting the race.
		bTest = false;
	}
	
	public void OnInit()
	{
		super.OnInit();
	}
	

	public void Show()
	{
		super.Show();
		
		RallyGame.s_cMenuModule.HideCar();

		if (ServerJoiner.IsJoining())
			JoinGame();
	}
	
	void JoinGame()
	{
		ProgressDialog( _CONNECTING_DLG_ID, Text.Get("&MenuProgressDlg_ConnectingToServer&") );

		m_bJoining = true;
		ServerJoiner.JoinServer(this);
	}
	
	void CancelJoinGame()
	{
		GameObject.CrashLogInfo("MenuNetJoinLoading.CancelJoinGame()\n");

		m_bJoining = false;
		// Only the connecting dialog is hidden, so a timeout or error dialog opened afterwards
		// stays visible.
		if ( m_bProgressDlgVisible && m_cProgressDlg.m_nID == _CONNECTING_DLG_ID )
			HideProgressDialog();
	}

	void OnCancelFromProgressDlg( int nId )
	{
		super.OnCancelFromProgressDlg(nId);

		GameObject.CrashLogInfo("MenuNetJoinLoading.CancelFromProgressDld() " + nId + "\n");

		switch (nId)
		{
		case _CONNECTING_DLG_ID:
			CancelJoinGame();
			BackToJoinMenu();
			break;
		}
	}

	void OnTimeOutFromProgressDlg( int nId )
	{
		super.OnTimeOutFromProgressDlg(nId);

		GameObject.CrashLogInfo("MenuNetJoinLoading.TimeOutFromProgressDld() " + nId + "\n");


		switch (nId)
		{
		case _CONNECTING_DLG_ID:
			CancelJoinGame();
			YesNoDialog( _TIME_OUT_DLG_ID, "&MenuDlgNetErrorTitle&", "&MenuDlgServerTimedOut&", null, null, null, false, "ID_OK" );
			break;
		}
	}


	public void Hide()
	{
		// Leaving the screen cancels the join, so connection callbacks that arrive after that are
		// ignored.
		CancelJoinGame();

		super.Hide();
	}

	//////////////////////////////////////////////////////////////////////////
	// INetConnectorCallBack

	public void		NC_OnConnecting()
	{
	}

	boolean bTest;

	public void		NC_OnApproved()
	{
		if (m_bJoining == false)
		{
			GameObject.CrashLogInfo("[MenuNetJoinLoading.NC_OnApproved] Joining already canceled - approve ignored\n");
			return;
		}

		GameObject.CrashLogInfo("[MenuNetJoinLoading.NC_OnApproved] Connection established\n");

		if (bTest)
		{
			CancelJoinGame();
			BackToJoinMenu();
			return;
		}
		
		if (ServerJoiner.IsJoining() == false)
			return;
		
		CancelJoinGame();

		// The server info starts the game and returns the race that RallyGame runs with it.
		RaceInfo cRace = ServerJoiner.cServerInfo.StartGame();
		RallyGame.ExecuteNetRace(ServerJoiner.cServerInfo, cRace);
	}


	public void		NC_OnConnectionProblems( int iReason )
	{
		if (m_bJoining == false)
		{
			GameObject.CrashLogInfo("[MenuNetJoinLoading.NC_OnConnectionProblems] Joining already canceled - connection problem " + 
								iReason + " ignored\n");
			return;
		}

		GameObject.CrashLogError("[MenuNetJoinLoading.NC_OnConnectionProblems] Connection problem:" + 
					EConnectingStatus.GetFlagName(iReason) + "\n");
					
		CancelJoinGame();
		YesNoDialog( _CONNECTION_PROBLEMS_DLG_ID, "&DlgTitle_ConnectionError&", EConnectingStatus.GetFlagName(iReason), null, null, null, false, "ID_OK" );
	}

	void OnYesFromDlg( int nId )
	{
		super.OnYesFromDlg(nId);
		// Confirming any dialog, including the timeout and connection-problem ones, returns to the
		// join menu.
		BackToJoinMenu();
	}

	void BackToJoinMenu()
	{
		// Without server info the main network menu is shown; otherwise the Internet or LAN join
		// menu is chosen to match the server.
		int nUI = RallyMainMenuModule._UI_NET_MAIN;

		if (ServerJoiner.cServerInfo != null)
			nUI = ServerJoiner.cServerInfo.IsInternet() ?
					RallyMainMenuModule._UI_JOIN_INTERNET_GAME : RallyMainMenuModule._UI_JOIN_LAN_GAME;

		RallyGame.s_cMenuModule.ShowUI( nUI );
	}
}
