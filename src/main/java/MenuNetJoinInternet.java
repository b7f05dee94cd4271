/**
 * Shows the Internet server browser and authorizes the player with the master server before
 * joining. It builds on the shared join menu, naming its own layout script and scanner class. Tab
 * clicks and buttons go through OnUICommand into scanner calls such as refresh, favorites and mode
 * switches, and RefreshButtons then recomputes which controls are enabled. Joining runs
 * AuthorizeMe, and progress dialog 3 polls CheckAuthorization until an answer arrives, sending the
 * request again after a timeout. Filter values are copied from the scanner into the filter tab's
 * controls on entering the tab, read back into a new ServersFilters on leaving it, and handed to
 * the scanner only when they differ.
 */
public class MenuNetJoinInternet extends MenuNetJoin implements IServersFiltersCallBack
{

	public MenuNetJoinInternet()
	{
		super();

		m_sFile = "data\\menu\\scr\\JoinInternetMenu.scr";

		// The scanner is named by class name as a string; the resulting m_cServersScanner is later
		// cast to GameObject and deleted in OnDestroy.
		m_sServersScannerClassName = "ServersScannerInternet";
	}


	public void OnCreate()
	{
		super.OnCreate();
	}


	public void OnDestroy()
	{
		// The scanner is deleted before super.OnDestroy runs, and the field is nulled so a second
		// OnDestroy does not delete it twice.
		if (m_cServersScanner != null)
		{
			((GameObject)m_cServersScanner).delete();
			m_cServersScanner = null;
		}
		m_IServersFilters = null;

		super.OnDestroy();
	}


	//////////////////////////////////////////////////////////////////////////
	// Interface elements

	UIButton m_cBtnUpdateList = null;
	UIButton m_cBtnRefreshList = null;
	UIButton m_cBtnAddToFavorites = null;

	UIButton m_cBtnInternet = null;
	UIButton m_cBtnFavorites = null;

	UIStatic m_cInfo = null;

	UIOptionsControlSelect m_cFilterOnOff = null;
	UIOptionsControlSelect m_cFilterAvailable = null;
	UIOptionsControlSelect m_cFilterPassword = null;
	UIOptionsControlEdit m_cFilterLatency = null;
	UIOptionsControlEdit m_cFilterPlayers = null;

	public void OnInit()
	{
		super.OnInit();

		m_cBtnUpdateList = (UIButton)GetElem("ID_UPDATE_LIST");

		m_cBtnRefreshList = (UIButton)GetElem("ID_REFRESH_LIST");

		m_cBtnAddToFavorites = (UIButton)GetElem("ID_ACTION_ON_FAVORITES");

		m_cBtnInternet = (UIButton)GetElem("ID_INTERNET_SERVERS");

		m_cBtnFavorites = (UIButton)GetElem("ID_FAVORITES_SERVERS");

		// These on/off selects carry Integer data of 1 or 0, which the filter code reads back
		// through GetSelected().m_cData and compares with 0.
		m_cFilterOnOff = UIOptionsControlSelect.InitOnOffOption(this, "ID_SERVERS_FILTERS", "");

		m_cFilterAvailable = UIOptionsControlSelect.InitOnOffOption(this, "ID_FILTER_AVAILABLE", "&MenuNetServersFilters_OnlyAvailable&");

		m_cFilterPassword = UIOptionsControlSelect.InitOnOffOption(this, "ID_FILTER_PASSWORD", "&MenuNetServersFilters_WithoutPassword&");

		// Latency accepts unsigned whole numbers from 0 to 999 in at most 3 digits; an empty box
		// is allowed and becomes -1, meaning no limit, in OnLeaveServerFiltersTab.
		m_cFilterLatency = (UIOptionsControlEdit)GetElem("ID_FILTER_LATENCY");
		m_cFilterLatency.SetLabel("&MenuNetServersFilters_MaxLatency&");
		m_cFilterLatency.SetMinMaxValues(0, 999);
		m_cFilterLatency.LimitText(3);
		m_cFilterLatency.SetNumbersOnlyUnsigned();
		m_cFilterLatency.SetAllowEmpty(true);

		// Minimum players accepts 0 to 99 in at most 2 digits, and empty becomes -1, as with
		// latency.
		m_cFilterPlayers = (UIOptionsControlEdit)GetElem("ID_FILTER_PLAYERS");
		m_cFilterPlayers.SetLabel("&MenuNetServersFilters_MinNumOfPlayers&");
		m_cFilterPlayers.SetMinMaxValues(0, 99);
		m_cFilterPlayers.LimitText(2);
		m_cFilterPlayers.SetNumbersOnlyUnsigned();
		m_cFilterPlayers.SetAllowEmpty(true);

		m_cInfo = (UIStatic)GetElem("ID_INFO_TEXT");

		if (m_cInfo != null)
			m_cInfo.SetText("");

	}


	public void Show()
	{
		// Called on every show, so MasterServersManager.Init has to tolerate being called
		// repeatedly; before super.Show, whose scanner may ask for the list straight away.
		MasterServersManager.Init();

		super.Show();
	}


	//////////////////////////////////////////////////////////////////////////
	// Callbacks

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);

		switch (nCommand)
		{
			// Each branch first unchecks any edit box that is being typed in, then acts on the
			// clicked control.
			case 0 :
				if (cSender.m_sId.equals("ID_REFRESH_LIST"))
				{
					if (UserInterface.GetActiveEdit() != null)
						UserInterface.GetActiveEdit().SetCheck(false);

					OnClickBtnRefresh();
				}
				else if (cSender.m_sId.equals("ID_ACTION_ON_FAVORITES"))
				{
					if (UserInterface.GetActiveEdit() != null)
						UserInterface.GetActiveEdit().SetCheck(false);

					OnClickBtnAddRemoveFavorites();
				}
				else if (cSender.m_sId.equals("ID_TAB_INTERNET_SERVERS"))
				{
					if (UserInterface.GetActiveEdit() != null)
						UserInterface.GetActiveEdit().SetCheck(false);

					OnClickBtnInternet();
				}
				else if (cSender.m_sId.equals("ID_TAB_FAVORITES"))
				{
					if (UserInterface.GetActiveEdit() != null)
						UserInterface.GetActiveEdit().SetCheck(false);

					OnClickBtnFavorites();
				}
				else if (cSender.m_sId.equals("ID_TAB_SERVER_FILTERS"))
				{
					if (UserInterface.GetActiveEdit() != null)
						UserInterface.GetActiveEdit().SetCheck(false);

					// A repeat click on the already open filters tab is ignored, so
					// OnEnterServerFiltersTab cannot overwrite unsaved edits with the scanner's
					// stored filters.
					if (m_bFiltersTabActive == false)
						OnClickTabServersFilters();
				}
				else if (cSender.m_sId.equals("ID_SERVERS_FILTERS"))
				{
					if (UserInterface.GetActiveEdit() != null)
						UserInterface.GetActiveEdit().SetCheck(false);

					// The filter switch is handled through CallOnFrameEnd, so
					// OnClickBtnServersFilters reads the on/off selection at the end of the frame,
					// not inside this handler.
					CallOnFrameEnd("OnClickBtnServersFilters");
				}
				else if (cSender.m_sId.equals("ID_SERVER_FILTERS_BTN"))
				{
					// This button toggles the switch: if the selection's data is 1, bUseFilters is
					// true and SetServersFiltersOn(false) selects 0, and the reverse.
					boolean bUseFilters = ((Integer)m_cFilterOnOff.GetSelected().m_cData).intValue() != 0;
					SetServersFiltersOn(bUseFilters == false);

					CallOnFrameEnd("OnClickBtnServersFilters");
				}
				break;
		}
	}


	void OnClickBtnUpdate()
	{
		NetServerInfo.SetSortModeDefault();

		// In the publisher demo no scan is started; the authorization progress dialog opens
		// instead, and its polling reaches CheckAuthorization, which does nothing until
		// AuthorizeMe has set m_bCheckAuthorize.
		if(RallyGame.s_bPublisherDemo)
		{
			ProgressDialog(3, Text.Get("&MenuProgressDlg_WaitingForAuthorization&"));
		}
		else super.OnClickBtnUpdate();
	}

	void OnClickBtnRefresh()
	{
		super.OnClickBtnRefresh();

		// A join in progress and a pending full-info request are dropped before the rescan;
		// CancelJoinServer here also sends Bye to the authorization server.
		CancelJoinServer();
		CancelRequestServerFullInfo();

		m_cServersScanner.RefreshServers();
	}


	void OnClickOnServerOnList()
	{
		super.OnClickOnServerOnList();

		if (m_cSelectedServerInfo != null)
		{
			// Refresh server infos
			CancelJoinServer();
			CancelRequestServerFullInfo();
			// Clicking a server also refreshes that one server's data after any join and info
			// request in progress are cancelled.
			m_cServersScanner.RefreshServer( m_cSelectedServerInfo );
		}
	}


	void OnClickBtnAddRemoveFavorites()
	{
		// A selection index of -1 means nothing is selected, and the selected row's data may also
		// be null; either case does nothing.
		if (m_cServersListBox.GetVirtualSelection() != -1)
		{
			NetServerInfo cServer = (NetServerInfo)m_cServersListBox.GetDataFromSelected();
	
			if (cServer != null)
			{
				m_cServersScanner.AddRemoveFavorites( cServer );			
			}
		}
	}


	void OnClickBtnInternet()
	{
		// Leave filters - possible tab change during scanning so
		// call it only when needed
		if (m_bFiltersTabActive)
			OnLeaveServerFiltersTab();

		// If the filters tab was open, its edits are committed to the scanner before the mode
		// changes.
		m_cServersScanner.SwitchMode( 2 );
	}


	void OnClickBtnFavorites()
	{
		// Leave filters - possible tab change during scanning so
		// call it only when needed
		if (m_bFiltersTabActive)
			OnLeaveServerFiltersTab();

		m_cServersScanner.SwitchMode( 3 );
	}

	//////////////////////////////////////////////////////////////////////////

	void RefreshButtons()
	{
		// The buttons' state is rebuilt from the checked tab, the list selection, m_bJoiningServer
		// and whether the password window is showing. On the filters tab the favorites button
		// keeps its last text but is disabled, and the list and sort menu are hidden.
		String sSelectedTab = ( (UITabMenu)GetElem("ID_TABS") ).GetCheckedID();
		String sFavouriteAddRemoveText = null;

		boolean bServerSelected = m_cServersListBox.GetVirtualSelection() != -1;
		boolean bServerAvailable = false;
		if (bServerSelected)
		{
			NetServerInfo cServerInfo = (NetServerInfo)m_cServersListBox.GetDataFromSelected();
			bServerAvailable = (cServerInfo != null) && cServerInfo.IsServerAvailable();
		}

		boolean bFiltersTabActive = false;

		if (sSelectedTab.equals("ID_TAB_INTERNET_SERVERS"))
		{
			sFavouriteAddRemoveText = "&MenuNetJoin_AddToFavorites&";
			// Update List is enabled only on the Internet tab, and only while the password window
			// is hidden.
			m_cBtnUpdateList.SetDisabled(m_cPasswordWnd.IsActuallyVisible());
		}
		else if (sSelectedTab.equals("ID_TAB_FAVORITES"))
		{
			sFavouriteAddRemoveText = "&MenuNetJoin_RemoveFromFavorites&";
			m_cBtnUpdateList.SetDisabled(true);
		}
		else if (sSelectedTab.equals("ID_TAB_SERVER_FILTERS"))
		{
			bFiltersTabActive = true;
			m_cBtnUpdateList.SetDisabled(true);
		}

		m_cBtnAddToFavorites.SetDisabled( bFiltersTabActive || !bServerSelected || m_bJoiningServer == true );
		if (sFavouriteAddRemoveText != null)
			m_cBtnAddToFavorites.SetText( sFavouriteAddRemoveText );

		m_cBtnRefreshList.SetDisabled( bFiltersTabActive || m_cPasswordWnd.IsActuallyVisible() );

		m_cServersListBox.SetVisible(bFiltersTabActive == false);
		GetElem("ID_MENU_SORT").SetVisible(bFiltersTabActive == false);

		// Join and Server Info need a selected server that reports itself available, in addition
		// to the conditions for the other buttons.
		m_btnJoin.SetDisabled( bFiltersTabActive || !bServerAvailable || m_bJoiningServer == true || 
								m_cPasswordWnd.IsActuallyVisible() );
		m_btnServerInfo.SetDisabled( bFiltersTabActive || !bServerAvailable || m_bJoiningServer == true || 
								m_cPasswordWnd.IsActuallyVisible() );


	}

	//////////////////////////////////////////////////////////////////////////

	public void SetScannerState( int nState, String sText )
	{
		super.SetScannerState(nState, sText);

		// The scanner's status text is shown as is in the info line, below the list.
		if (m_cInfo != null)
			m_cInfo.SetText(sText);
	}


	//////////////////////////////////////////////////////////////////////////

	boolean m_bAuthorizationRequired = true;


	void JoinServerAuthorize()
	{
		if(MenuNetJoin.bLog)GameObject.CrashLogInfo("JoinServerAuthorize\n");
		// When authorization is not required, the join goes straight to the password check with no
		// progress dialog.
		if (m_bAuthorizationRequired == false)
		{
			GameObject.CrashLogInfo("Authorization skipped\n");
			JoinServerCheckPassword();
			return;
		}

		// Dialog id 3 is the one that the progress-dialog callbacks below treat as the
		// authorization wait.
		ProgressDialog(3, Text.Get("&MenuProgressDlg_WaitingForAuthorization&"));
		AuthorizeMe();
	}


	//////////////////////////////////////////////////////////////////////////
	// Authorization on game server

	float	m_fLastAuthorizationTime = 0;
	boolean m_bCheckAuthorize = false;

	/**
	 * Time after the last request, in GameObject.GetAbsoluteTime units, before CheckAuthorization
	 * sends it again. For example, a request at 100 is repeated on the first check after 112.
	 */
	static float _TIME_TO_AUTHORIZE_AGAIN = 12;

	void AuthorizeMe()
	{
		// The key is read from the registry value SerialNumber and sent with the game type. The
		// time is stored for the retry check, and m_bCheckAuthorize turns the polling on.
		String sCDKey = RegKeyReadString("SOFTWARE\\Techland\\XpandRally", "SerialNumber");

		MasterClient cMasterClient = MasterClient.GetMasterClient();

		cMasterClient.AuthorizeMe( sCDKey, NetGameVersion.GetGameTypeForMS() );
		m_fLastAuthorizationTime = GameObject.GetAbsoluteTime();

		m_bCheckAuthorize = true;
	}


	void SayByeToAuthorizationServer()
	{
		GameObject.CrashLogInfo("SayByeToAuthorizationServer\n" );

		MasterClient cMasterClient = MasterClient.GetMasterClient();

		cMasterClient.Bye();
	}

	public void YouAreNotAuthorized()
	{
		GameObject.CrashLogInfo("YouAreNotAuthorized\n" );
		SayByeToAuthorizationServer();

		// After a rejection, the connection is closed and the whole JoinServerAuthorize step, with
		// its progress dialog, runs again after a delay of 2.
		CallMethodIn("JoinServerAuthorize", 2);
	}

	void AuthorizeMeAgain()
	{
		GameObject.CrashLogInfo("AuthorizeMeAgain\n" );
		SayByeToAuthorizationServer();

		// Polling is switched off during the delay, so the checks in between do not start further
		// retries; AuthorizeMe switches it back on.
		m_bCheckAuthorize = false;
		CallMethodIn("AuthorizeMe", 2);
	}


	//////////////////////////////////////////////////////////////////////////

	void OnCancelFromProgressDlg( int nId )
	{
		super.OnCancelFromProgressDlg(nId);

		switch (nId)
		{
		// Cancelling the authorization dialog ends the join, and CancelJoinServer also says Bye to
		// the authorization server.
		case 3:
			GameObject.CrashLogInfo("Authorization canceled\n");
			CancelJoinServer();
			break;
		}
	}


	void OnCheckFromProgressDlg(int nId)
	{
		super.OnCheckFromProgressDlg(nId);

		switch (nId)
		{
		case 3:
			CheckAuthorization();
			break;
		}
	}

	void OnTimeOutFromProgressDlg( int nId )
	{
		super.OnTimeOutFromProgressDlg(nId);

		switch (nId)
		{
		case 3:
			GameObject.CrashLogInfo("Authorization time out()\n");
			CancelJoinServer();
			YesNoDialog( -1, "&DlgTitle_AuthorizationFailed&", "&MenuDlgMasterServerTimedOut&", null, null, null, false, "ID_OK" );
			break;
		}
	}


	void StopJoinServer()
	{
		super.StopJoinServer();

		// The progress dialog is hidden only if it is the authorization one and a join is still in
		// progress, so other dialogs stay open.
		if ( m_bJoiningServer && m_bProgressDlgVisible && m_cProgressDlg.m_nID == 3 )
			HideProgressDialog();
	}

	void CancelJoinServer()
	{
		super.CancelJoinServer();

		SayByeToAuthorizationServer();
	}


	/**
	 * While this is true, any answer is ignored and CheckAuthorization takes only the retry path.
	 */
	boolean bLockAuthorization = false;

	void CheckAuthorization()
	{
		if (m_bCheckAuthorize == false)
			return;

		MasterClient cMasterClient = MasterClient.GetMasterClient();

		if (bLockAuthorization == false && cMasterClient.AServerAnswered())
		{
			HideProgressDialog();

			// An answer of 1 means authorized and moves on to the password check. Any other answer
			// cancels the join and shows a reason: 2 and unknown values give invalid key, and 3
			// gives key in use.
			if (cMasterClient.GetASAnswer() == 1)
			{
				GameObject.CrashLogInfo("CheckAuthorization() AUTHORIZED\n" );
				JoinServerCheckPassword();
			}
			else
			{
				String sAnswerInfo = cMasterClient.GetASAnswerInfo();
				GameObject.CrashLogInfo("Authorization failed: " + sAnswerInfo + "\n" );

				CancelJoinServer();
				String sReason = "";
				switch(cMasterClient.GetASAnswer())
				{
				case 2:
					sReason = "&DlgText_InvalidCDKey&";
					break;
				case 3:
					sReason = "&DlgText_CDKeyInUse&";
					break;
				default:
					sReason = "&DlgText_InvalidCDKey&";
					if (RallyGame.s_bMultiPlayerDemo)
					{
						if (sAnswerInfo != null)
						{
							if (sAnswerInfo.equals("Currently key not available."))
							{
							}
						}
					}
					break;
				}

				YesNoDialog( -1, "&DlgTitle_AuthorizationFailed&", sReason, null, null, null, false, "ID_OK" );
			}
		}
		else
		{
			GameObject.CrashLogInfo("CheckAuthorization()...\n");
			// With no answer yet, the request is sent again once _TIME_TO_AUTHORIZE_AGAIN has
			// passed since the last one.
			if (GameObject.GetAbsoluteTime() > m_fLastAuthorizationTime + _TIME_TO_AUTHORIZE_AGAIN)
				AuthorizeMeAgain();
		}
	}


	//////////////////////////////////////////////////////////////////////////
	// Servers filters

	boolean m_bFiltersTabActive = false;

	public void EnableServersFiltersButtons( boolean bEnable )
	{
		// Only the on/off switch is enabled or disabled here; the other filter controls are left
		// alone.
		m_cFilterOnOff.SetDisabled(bEnable == false);
	}

	public void SetServersFiltersOn( boolean bOn )
	{
		m_cFilterOnOff.SetSelectionByIntegerData(bOn ? 1 : 0);
	}


	void OnClickTabServersFilters()
	{
		OnEnterServerFiltersTab();
		RefreshButtons();
	}


	void OnClickBtnServersFilters()
	{
		boolean bUseFilters = ((Integer)m_cFilterOnOff.GetSelected().m_cData).intValue() != 0;
		GameObject.CrashLogInfo("SERVER FILTERS " + bUseFilters + "\n");

		// While the filters tab is open, the switch is applied later by OnLeaveServerFiltersTab,
		// together with the other filter values.
		if (m_bFiltersTabActive)
			return;

		ServersFilters cFilters = m_cServersScanner.GetFilters();
		if (cFilters.m_bUseFilters == bUseFilters)
			return;

		GameObject.CrashLogInfo("SERVER FILTERS switched " + bUseFilters + "\n");

		cFilters.m_bUseFilters = bUseFilters;
		ApplyServersFilters(cFilters);
	}


	void OnEnterServerFiltersTab()
	{
		m_bFiltersTabActive = true;

		ServersFilters cFilters = m_cServersScanner.GetFilters();

		m_cFilterAvailable.SetSelectionByIntegerData(cFilters.m_bAvailable ? 1 : 0);
		m_cFilterPassword.SetSelectionByIntegerData(cFilters.m_bWithoutPassword ? 1 : 0);

		// A stored -1 means no limit and is shown as an empty box; this is the reverse of the
		// parsing in OnLeaveServerFiltersTab.
		String sLatency = cFilters.m_nMaxLatency > -1 ? String.valueOf(cFilters.m_nMaxLatency) : "";
		m_cFilterLatency.GetEditBox().SetText(sLatency);

		String sPlayers = cFilters.m_nMinPlayers > -1 ? String.valueOf(cFilters.m_nMinPlayers) : "";
		m_cFilterPlayers.GetEditBox().SetText(sPlayers);
	}


	void OnLeaveServerFiltersTab()
	{
		m_bFiltersTabActive = false;

		ServersFilters cFilters = new ServersFilters();

		cFilters.m_bUseFilters = ((Integer)m_cFilterOnOff.GetSelected().m_cData).intValue() != 0;
		cFilters.m_bAvailable = ((Integer)m_cFilterAvailable.GetSelected().m_cData).intValue() != 0;
		cFilters.m_bWithoutPassword = ((Integer)m_cFilterPassword.GetSelected().m_cData).intValue() != 0;

		String sLatency = m_cFilterLatency.GetEditBox().GetText();
		// Empty text becomes -1. The edit accepts unsigned digits only, so text such as "150"
		// parses to 150.
		int nLatency = (sLatency != null && sLatency.length() > 0) ? Integer.parseInt(sLatency) : -1;
		cFilters.m_nMaxLatency = nLatency;

		String sPlayers = m_cFilterPlayers.GetEditBox().GetText();
		int nPlayers = (sPlayers != null && sPlayers.length() > 0) ? Integer.parseInt(sPlayers) : -1;
		cFilters.m_nMinPlayers = nPlayers;

		ApplyServersFilters(cFilters);
	}


	public void OnServersFilters(ServersFilters cFilters)
	{
		// Filters arriving through the callback interface go through the same compare-and-apply
		// path as those edited in the menu.
		ApplyServersFilters(cFilters);
	}


	private void ApplyServersFilters(ServersFilters cFilters)
	{
		// Servers scanner
		ServersFilters cLastFilters = m_cServersScanner.GetFilters();
		// The scanner receives new filters only when they differ from its current ones, but the
		// buttons are refreshed in both cases.
		if (cLastFilters.Equals(cFilters) == false)
		{
			GameObject.CrashLogInfo("Set " + cFilters + "\n");
			m_cServersScanner.SetFilters( cFilters );
		}

		RefreshButtons();
	}


	//////////////////////////////////////////////////////////////////////////
	IServersFilters m_IServersFilters = null;
}
