/**
 * Runs a server-browser screen. It lists the servers that a scanner object reports, keeps the
 * player's chosen server selected while the list is rebuilt, and carries out a join in steps:
 * contact, approval, optional password, verification and join data. After that it hands over to a
 * loading screen. Button clicks in OnUICommand start or cancel requests on the scanner, and the
 * scanner's answers come back through the public interface methods such as AddServerToList,
 * ApproveJoinServer, ReceivedJoinData and ReceivedServerFullInfo. The flags m_bJoiningServer,
 * m_bWaitingForServerInfo and m_bServerVerified decide which of those answers still take effect.
 * Progress dialogs, told apart by the _..._DLG_ID constants, drive retry, cancel and timeout.
 * Static fields hold the last selection, the last password and a pending auto-join server, and
 * Show checks that pending server to start a join without a click.
 */
public class MenuNetJoin extends RallyUserInterface implements IServersScannerInterface, IRequestServerFullInfoCallback
{
	/**
	 * Static switch for the extra info lines written to the crash log during the password and join
	 * steps; it is shared by every instance.
	 */
	static boolean bLog = true;

	UIListBoxFiveStatics m_cServersListBox									= null;
	UIMenuButtonInflateText m_btnUpdateList									= null;
	UIMenuButtonInflateText m_btnServerInfo									= null;
	UIMenuButtonInflateText m_btnJoin											= null;
	UIWindow m_cCurtain																	= null;

	// servers scanner
	IServersScanner m_cServersScanner = null;
	/**
	 * Passed to CreateObject in OnCreate. Whatever class it names must implement IServersScanner,
	 * or the cast there throws.
	 */
	String m_sServersScannerClassName = "ServersScanner";

	/**
	 * The ids below are compared with m_cProgressDlg.m_nID, so each cancel path hides only the
	 * progress dialog it opened and leaves any other one on screen.
	 */
	final static int _FINDING_SERVER_DLG_ID												= 0;
	final static int _CONTACTING_SERVER_DLG_ID										= 1;
	final static int _WAITING_FOR_SERVER_INFO_DLG_ID							= 2;
	final static int _WAITING_FOR_AUTHORIZATION_DLG_ID						= 3;

	// password input
	UIWindow m_cPasswordWnd																= null;
	UIEdit m_cEditPassword																= null;

	//---------------------------------------------------------------------------------------------------------------
	public void OnCreate()
	{
		super.OnCreate();
		// The scanner exists from OnCreate until OnDestroy, and Show, Hide and the click handlers
		// call it without a null check. They therefore rely on OnCreate having run first.
		m_cServersScanner = (IServersScanner) CreateObject(m_sServersScannerClassName);
		// Passes this screen to the scanner. The screen implements IServersScannerInterface, and
		// the list and join methods further down are the ones that interface declares.
		m_cServersScanner.Acquire(this);
	}

	//---------------------------------------------------------------------------------------------------------------
	public void OnDestroy()
	{
		// The reference is set to null after delete, so a repeated OnDestroy skips the delete.
		if(m_cServersScanner!=null)
		{
			((GameObject) m_cServersScanner).delete();
			m_cServersScanner = null;
		}
		super.OnDestroy();
	}

	//---------------------------------------------------------------------------------------------------------------
	public void OnInit()
	{
		super.OnInit();
		// The password window starts hidden. RefreshButtons reads its visibility to decide whether
		// the buttons are locked.
		m_cPasswordWnd																= GetElem("ID_ENTER_PASSWORD");
		m_cPasswordWnd.Hide();
		m_cEditPassword																= (UIEdit) GetElem("ID_EDIT_PASSWORD");

		// These casts need the layout elements with these ids to be of the given types. Every
		// later method uses the fields without null checks.
		m_cServersListBox																= (UIListBoxFiveStatics) GetElem("ID_SERVERS_LIST");
		m_btnUpdateList																	= (UIMenuButtonInflateText) GetElem("ID_UPDATE_LIST");
		m_btnServerInfo																	= (UIMenuButtonInflateText) GetElem("ID_SERVER_INFO");
		m_btnJoin																				= (UIMenuButtonInflateText) GetElem("ID_JOIN_GAME");
		m_cCurtain																			= GetElem("ID_CURTAIN");
	}
	//---------------------------------------------------------------------------------------------------------------
	public void Show()
	{
		super.Show();

		// A network client is created on every Show; a failure is only logged, and the screen
		// carries on.
		InitClient();

		// Enabled here and disabled in Hide, so the scanner runs only while the screen is visible.
		m_cServersScanner.Enable();

		RefreshButtons();

		// A pending auto-join set by AutoJoinServer raises the curtain over the list and makes
		// that server the current one. The join starts at frame end. CallOnFrameEnd locates the
		// method by its name string, so renaming TryToJoinServer would break this path.
		if(sm_cServerToAutoJoin!=null)
		{
			m_cCurtain.SetVisible(true);
			GameObject.CrashLogInfo("Autorejoin to "+sm_cServerToAutoJoin.m_sServerAddr);
			m_cSelectedServerInfo															= sm_cServerToAutoJoin;
			CallOnFrameEnd("TryToJoinServer");
		}
		else
		{
			m_cCurtain.SetVisible(false);
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	public void Hide()
	{
		super.Hide();
		// Leaving the screen disables the scanner and drops any join or info request still
		// running. Their progress dialogs close, and no late reply can act on a hidden screen.
		m_cServersScanner.Disable();

		// stop joining if not finished yet
		StopJoinServer();

		// stop requesting server full info
		CancelRequestServerFullInfo();

		if(m_cCurtain!=null)
		{
			m_cCurtain.SetVisible(false);
		}

		// The scroll position is saved here so that RestoreFirstVisibleServer can put it back
		// later.
		m_nFirstVisibleOnList														= GetFirstVisibleFromList();
	}
	//---------------------------------------------------------------------------------------------------------------
	int m_nFirstVisibleOnList																= -1;
	/**
	 * -1 means nothing was saved. The value is reset after use, so a second call changes nothing
	 * until Hide saves a position again.
	 */
	void RestoreFirstVisibleServer()
	{
		if(m_nFirstVisibleOnList!=-1)
		{
			SetFirstVisibleOnList(m_nFirstVisibleOnList);
		}
		m_nFirstVisibleOnList														= -1;
	}

	//---------------------------------------------------------------------------------------------------------------
	public void InitClient()
	{
		GameObject.CrashLogInfo("[MenuNetJoin.InitClient]");

		// A return of 1 counts as success; any other value is only logged as an error.
		int nResult																			= GameObject.CreateClient(NetServerInfo._DEFAULT_GAME_PORT);
		if(nResult==1)
		{
			GameObject.CrashLogInfo("Success\n");
		}
		else
		{
			GameObject.CrashLogError("Failed\n");
		}

	}

	//---------------------------------------------------------------------------------------------------------------
																												// stores data for server being joined
																												// may be selected server or server to autojoin
	NetServerInfo m_cSelectedServerInfo											= null;

																												// static vars to keep last server selection
	static String sm_sLastSelectedServerAdress							= null;
	/**
	 * Paired with the address above. Every check tests the address for null first, so this port
	 * matters only while an address is stored.
	 */
	static int    sm_nLastSelectedServerPort								= -1;

	//---------------------------------------------------------------------------------------------------------------
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		// The base class handles the command first. The branches below only add this screen's
		// actions.
		super.OnUICommand(cSender, nCommand);

		// Command 0 is a plain click. Most branches first clear the check state of the active
		// edit, so a focused edit does not stay active once another control is used.
		if (nCommand == 0)
		{
			if(cSender.m_sId.equals("ID_UPDATE_LIST"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnUpdate();
			}
			else if(cSender.m_sId.equals("ID_JOIN_GAME"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnJoin();
			}
			else if(cSender.m_sId.equals("ID_SERVER_INFO"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnServerInfo();
			}
			// on one of servers on list was clicked
			else if(cSender.m_sId.equals("ID_BUTTON"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				// The list click is handled at frame end by method name, so the string must match
				// OnClickOnServerOnList.
				CallOnFrameEnd("OnClickOnServerOnList");
			}
			else if(cSender.m_sId.equals("ID_SORT_LABEL_1"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnSort(1);
			}
			else if(cSender.m_sId.equals("ID_SORT_LABEL_2"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnSort(2);
			}
			else if(cSender.m_sId.equals("ID_SORT_LABEL_3"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnSort(3);
			}
			else if(cSender.m_sId.equals("ID_SORT_LABEL_4"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnSort(4);
			}
			else if(cSender.m_sId.equals("ID_SORT_LABEL_5"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnSort(5);
			}
			else if(cSender.m_sId.equals("ID_BACK"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				OnClickBtnBack();
			}
			else if(cSender.m_sId.equals("ID_PASSWORD_OK"))
			{
				// The password OK and Cancel handlers clear the active edit themselves, so these
				// two branches skip that step.
				OnPasswordEditOK();
			}
			else if(cSender.m_sId.equals("ID_PASSWORD_CANCEL"))
			{
				OnPasswordEditCancel();
			}
		}
		// double clicked on list
		else if(nCommand == 1)
		{
			if(cSender.m_sId.equals("ID_BUTTON"))
			{
				if(UserInterface.GetActiveEdit()!=null)
				{
					UserInterface.GetActiveEdit().SetCheck(false);
				}

				// A double click joins only when the Join button is enabled. That applies the same
				// rules as RefreshButtons: the server is available, no join is running and the
				// password window is closed.
				if(m_btnJoin!=null && !m_btnJoin.m_bDisabled)
				{
					OnClickBtnJoin();
				}
			}
		}
		// accept in password edit
		else if(nCommand == 3)
		{
			if(cSender==m_cEditPassword)
			{
				OnPasswordEditOK();
			}
		}

		// escape
		if(nCommand == 4)
		{
			if(cSender==m_cEditPassword)
			{
				OnPasswordEditCancel();
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	// input password
	//---------------------------------------------------------------------------------------------------------------
	void OnPasswordEditOK()
	{
		if(UserInterface.GetActiveEdit()!=null)
		{
			UserInterface.GetActiveEdit().SetCheck(false);
		}

		GameObject.CrashLog("OnPasswordEditOK");
		if(bLog)
		{
			GameObject.CrashLogInfo("[TypedPassword]\n");
		}

		// vytahnu heslo z editu a ulozim do ServerJoinData
		SetPassword(m_cEditPassword.m_sText);

		HideEnterPassword();
	}
	void OnPasswordEditCancel()
	{
		if(UserInterface.GetActiveEdit()!=null)
		{
			UserInterface.GetActiveEdit().SetCheck(false);
		}

		GameObject.CrashLog("OnPasswordEditCancel");

		HideEnterPassword();

		// Cancelling the password prompt aborts the whole join. CancelJoinServer clears the join
		// flags and tells the scanner to stop.
		CancelJoinServer();
	}

	//---------------------------------------------------------------------------------------------------------------
	void OnUINotify(UIWindow cSender, int nCommand)
	{
		super.OnUINotify(cSender, nCommand);

																												// when server selection has changed, refresh buttons sensitivity
		if(nCommand == 3)
		{
			RefreshButtons();
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	void OnClickBtnUpdate()
	{
		// A rescan first drops the running join and info requests. Otherwise an answer from the
		// old server could arrive after the list has been rebuilt.
		CancelJoinServer();

		CancelRequestServerFullInfo();

		m_cServersScanner.UpdateServers();

		NetServerInfo.SetSort(true);
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnClickBtnRefresh()
	{
		NetServerInfo.SetSort(true);
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnClickOnServerOnList()
	{
		SetSelectedServer();

		// A list click passes false to SetSort, while every other action on this screen passes
		// true.
		NetServerInfo.SetSort(false);

		RefreshButtons();
	}
	//---------------------------------------------------------------------------------------------------------------
	void SetSelectedServer()
	{
		// update selection to server
		if(m_cServersListBox.GetVirtualSelection()!=-1)
		{
			m_cSelectedServerInfo													= (NetServerInfo) m_cServersListBox.GetDataFromSelected();

																												// selected server changed from last selection, so remember it
			sm_sLastSelectedServerAdress										= m_cSelectedServerInfo.m_sServerAddr;
			sm_nLastSelectedServerPort											= m_cSelectedServerInfo.m_nPort;
		}
		else
		{
			// With nothing selected, the current server and the remembered address are both
			// cleared. OnClickBtnJoin then sees null and does not start a join.
			m_cSelectedServerInfo													= null;

			sm_sLastSelectedServerAdress										= null;
			sm_nLastSelectedServerPort											= -1;

			RefreshButtons();
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	void OnClickBtnJoin()
	{
		CancelJoinServer();

		CancelRequestServerFullInfo();

		SetSelectedServer();

		// The current join and info requests were already cancelled above, so the button starts
		// from a clean state.
		NetServerInfo.SetSort(true);

		MenuOptionsVideo.UpdateRacesTrkPaths(0);

		// start joining when server is set
		if(m_cSelectedServerInfo!=null)
		{
			// A manual join clears the stored password. JoinServerCheckPassword then asks for it
			// again instead of reusing one entered for another server.
			sm_sPassword = null;
			TryToJoinServer();
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnClickBtnServerInfo()
	{
		CancelJoinServer();
		CancelRequestServerFullInfo();
		SetSelectedServer();

		NetServerInfo.SetSort(true);

		// request full info of selected server
		RequestServerFullInfo();
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnClickBtnSort(int nMode)
	{
		NetServerInfo.SetSort(true);

		// The mode number is the index of the header label that was clicked, 1 to 5, passed
		// through to the scanner unchanged.
		m_cServersScanner.Sort(nMode);
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnClickBtnBack()
	{
		((RallyMainMenuModule) GetModule()).ShowUI(RallyMainMenuModule._UI_NET_MAIN);
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnKeyEscape()
	{
		// Escape behaves exactly like the Back button.
		OnClickBtnBack();
	}
	//---------------------------------------------------------------------------------------------------------------
	// joining to server
	//---------------------------------------------------------------------------------------------------------------
	boolean m_bJoiningServer																= false;
	/**
	 * This is entered from a Join click and also from Show for an auto-join. Both paths set
	 * m_cSelectedServerInfo first.
	 */
	void TryToJoinServer()
	{
		TryStopMusic();

		// autojoin dokoncen
		if(m_cSelectedServerInfo==sm_cServerToAutoJoin)
		{
			GameObject.CrashLogInfo("AutoJoinMode off\n");
			sm_cServerToAutoJoin													= null;
		}

		// The flag is set before RefreshButtons so that Join and Server Info are disabled at once.
		// It also lets ApproveJoinServer accept the scanner's reply.
		m_bJoiningServer															= true;
		RefreshButtons();

		// While this dialog is open, its check callback sends the join request again, cancel stops
		// the join, and timeout shows a server-timed-out error.
		ProgressDialog(_FINDING_SERVER_DLG_ID, Text.Get("&MenuProgressDlg_ContactingServer&"), 2.5f);

		RallyGame.s_cMenuModule.RemoveCar();
		RallyGame.s_cMenuModule.RemoveBossCar();
		
		// A successful contact comes back through ApproveJoinServer.
		m_cServersScanner.TryToJoinServer(m_cSelectedServerInfo);
	}
	/**
	 * m_bServerVerified is cleared on every call. The rest runs only while a join is active, so
	 * repeated calls are harmless. Only the two join dialogs are hidden, so a server-info dialog
	 * survives.
	 */
	void StopJoinServer()
	{
		GameObject.CrashLogInfo("StopJoinServer()\n");

		m_bServerVerified															= false;

		if(m_bJoiningServer)
		{
			if(m_bProgressDlgVisible && (m_cProgressDlg.m_nID==_CONTACTING_SERVER_DLG_ID || m_cProgressDlg.m_nID==_FINDING_SERVER_DLG_ID))
			{
				HideProgressDialog();
			}
			m_bJoiningServer														= false;
			m_cServersScanner.StopJoinServer();
			RefreshButtons();
		}
	}
	/**
	 * It only adds a log line in front of StopJoinServer; the effect is the same.
	 */
	void CancelJoinServer()
	{
		GameObject.CrashLogInfo("CancelJoinServer()\n");
		StopJoinServer();
	}
	//---------------------------------------------------------------------------------------------------------------
	// request server full info
	//---------------------------------------------------------------------------------------------------------------
	boolean m_bWaitingForServerInfo											= false;
	/**
	 * This first request refreshes the buttons and opens the waiting dialog.
	 */
	void RequestServerFullInfo()
	{
		RequestServerFullInfo(true);
	}
	/**
	 * This retry comes from the waiting dialog's check callback. It keeps the dialog that is
	 * already open and only sends the request again.
	 */
	void ReRequestServerFullInfo()
	{
		RequestServerFullInfo(false);
	}
	void RequestServerFullInfo(boolean bInit)
	{
		// The flag is set first so the reply handlers accept the answer. If it is cleared by a
		// cancel, late answers are ignored.
		m_bWaitingForServerInfo													= true;
		if(bInit)
		{
			RefreshButtons();
			ProgressDialog(_WAITING_FOR_SERVER_INFO_DLG_ID, Text.Get("&MenuProgressDlg_WaitingForServerInfo&"), 5.0f);
		}

		// The screen passes itself as the IRequestServerFullInfoCallback that receives the answer.
		m_cServersScanner.RequestServerFullInfo(m_cSelectedServerInfo, this);
	}
	//---------------------------------------------------------------------------------------------------------------
	public void ReceivedServerFullInfo(NetServerFullInfo cServerFullInfo)
	{
		// The info screen opens only while a request is pending. CancelRequestServerFullInfo then
		// clears the flag and tells the scanner to stop; when the flag was already false, it does
		// nothing.
		if(m_bWaitingForServerInfo)
		{
			((RallyMainMenuModule) GetModule()).ShowUI(RallyMainMenuModule._UI_SERVER_INFO, cServerFullInfo);
		}
		CancelRequestServerFullInfo();
	}
	//---------------------------------------------------------------------------------------------------------------
	public void ServerFullInfoDanied(int nServerVersion, int nReason)
	{
		// A refusal is acted on only while waiting. The dialog text is built from the server's
		// version number, and id -1 makes OnYesOrNoFromDlg lower the curtain when it is closed.
		if(m_bWaitingForServerInfo)
		{
			CancelRequestServerFullInfo();
			YesNoDialog(	-1,
										Text.Get("&NetMsg_IncompatibleVersion&"),
										NetGameVersion.GetWrongGameVersionInfo(nServerVersion),
										null,
										null,
										null,
										false,
										"ID_OK"
										);
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	void CancelRequestServerFullInfo()
	{
		// The guard makes repeated cancels harmless. Only the info waiting dialog is hidden, so a
		// join dialog that is open stays.
		if(m_bWaitingForServerInfo)
		{
			if(m_bProgressDlgVisible && m_cProgressDlg.m_nID==_WAITING_FOR_SERVER_INFO_DLG_ID)
			{
				HideProgressDialog();
			}
			m_bWaitingForServerInfo												= false;
			m_cServersScanner.CancelRequestServerFullInfo(this);
			RefreshButtons();
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	public void EnableServersFiltersButtons(boolean bEnable)
	{
	}
	//---------------------------------------------------------------------------------------------------------------
	public void SetServersFiltersOn(boolean bOn)
	{
	}

	//---------------------------------------------------------------------------------------------------------------
	// buttons
	//---------------------------------------------------------------------------------------------------------------
	void RefreshButtons()
	{
		// Join and Server Info need a selected server that reports itself available, no join
		// running and the password window closed. Update and Back depend only on the password
		// window. For example, with an unavailable server selected, Join and Server Info are
		// disabled while Update stays enabled.
		boolean	bServerSelected														= (m_cServersListBox.GetVirtualSelection()!=-1);
		boolean bServerAvailable													= false;
		if(bServerSelected)
		{
			NetServerInfo cServerInfo												= (NetServerInfo) m_cServersListBox.GetDataFromSelected();
			bServerAvailable															= cServerInfo!=null && cServerInfo.IsServerAvailable();
		}

		m_btnJoin.SetDisabled(						!bServerAvailable	|| (m_bJoiningServer)																											|| m_cPasswordWnd.IsActuallyVisible());
		m_btnServerInfo.SetDisabled(			!bServerAvailable											|| (m_bJoiningServer)																								|| m_cPasswordWnd.IsActuallyVisible());
		m_btnUpdateList.SetDisabled(																																																	m_cPasswordWnd.IsActuallyVisible());
		((UIButton) GetElem("ID_BACK")).SetDisabled(																														m_cPasswordWnd.IsActuallyVisible());
	}
	//---------------------------------------------------------------------------------------------------------------
	// servers list operations
	//---------------------------------------------------------------------------------------------------------------
	public void ClearServersList()
	{
		m_cServersListBox.ClearList();
		RefreshButtons();
	}
	public void AddServerToList(NetServerInfo cServerInfo)
	{
		// The id that AddItem returns is stored in the server object. CheckIsSelectionNeeded uses
		// it to select the new row, and RefreshServerOnList receives such an id.
		cServerInfo.nItemID																			= m_cServersListBox.AddItem("", cServerInfo);
		// As each server is added, it is checked against the remembered selection, so the
		// selection comes back while the list fills.
		CheckIsSelectionNeeded(cServerInfo);
		RefreshButtons();
	}
	public void RemoveServerFromList(NetServerInfo cServerInfo)
	{
		RefreshButtons();
	}
	public void RefreshServerOnList(NetServerInfo cServerInfo, int nItemId)
	{
		// The row is found by its virtual id, and the data in it is replaced.
		m_cServersListBox.UpdateServerOnVirtualID(cServerInfo, nItemId);
		m_cServersListBox.UpdateButtonsOnList();
		RefreshButtons();
	}
	public void SetScannerState(int nState, String sText)
	{
		RefreshButtons();
	}
	public void CheckIsSelectionNeeded(NetServerInfo cServerInfo)
	{
		// Selection is restored only when an address is remembered, nothing is selected yet and
		// both address and port match. After a rescan, the first matching server to arrive is
		// selected again.
		if(		sm_sLastSelectedServerAdress!=null &&
					m_cServersListBox.GetSelection()==-1 &&
					cServerInfo.AddressEquals(sm_sLastSelectedServerAdress, sm_nLastSelectedServerPort)
				)
		{
																												// restore selection of last selected server
			m_cServersListBox.SetSelectionFromVirtual(cServerInfo.nItemID);
			m_cSelectedServerInfo														= cServerInfo;
			RefreshButtons();
		}
	}

	//---------------------------------------------------------------------------------------------------------------
																											// if server selection, then remember "by adress"
	public void RememberSelection()
	{
		// When nothing is selected, only the address is cleared. The old port is left in place,
		// but it has no effect because every check tests the address first.
		NetServerInfo cServerInfo														= GetSelectedServer();
		if(cServerInfo!=null)
		{
			sm_sLastSelectedServerAdress											= cServerInfo.m_sServerAddr;
			sm_nLastSelectedServerPort												= cServerInfo.m_nPort;
		}
		else
		{
			sm_sLastSelectedServerAdress											= null;
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	public NetServerInfo GetSelectedServer()
	{
		if(m_cServersListBox.GetVirtualSelection()!=-1)
		{
			return (NetServerInfo) m_cServersListBox.GetDataFromSelected();
		}
		return null;
	}

	//---------------------------------------------------------------------------------------------------------------
																											// restores selection of given server by its address
	public void RestoreSelection(NetServerInfo cServerInfo)
	{
		// A null server stores a null address with port 0, which leaves nothing to restore.
		sm_sLastSelectedServerAdress												= (cServerInfo!=null) ? cServerInfo.m_sServerAddr : null;
		sm_nLastSelectedServerPort													= (cServerInfo!=null) ? cServerInfo.m_nPort : 0;
		RestoreLastSelection();
	}
	//---------------------------------------------------------------------------------------------------------------
	public void RestoreLastSelection()
	{
		// restore last selection
		if(sm_sLastSelectedServerAdress!=null)
		{
			// search list for server with same address
			for(int i=0; i<m_cServersListBox.GetItemDataCnt(); i++)
			{
				if(m_cServersListBox.GetItemData(i) instanceof NetServerInfo)
				{
					NetServerInfo cServerInfo											= m_cServersListBox.GetItemData(i);
					if(cServerInfo.AddressEquals(sm_sLastSelectedServerAdress, sm_nLastSelectedServerPort))
					{
						// restore selection
						m_cServersListBox.SetSelectionFromVirtual(i);
						m_cSelectedServerInfo										= cServerInfo;
						RefreshButtons();
						break;
					}
				}
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	public int GetFirstVisibleFromList()
	{
		// The result is -1 when the list box was never fetched, which is the same value
		// RestoreFirstVisibleServer treats as nothing saved.
		return (m_cServersListBox!=null) ? m_cServersListBox.GetFirstVisibleOnList() : -1;
	}
	//---------------------------------------------------------------------------------------------------------------
	public void SetFirstVisibleOnList(int nFirstVisible)
	{
		m_cServersListBox.SetFirstVisibleOnList(nFirstVisible);
	}

	//---------------------------------------------------------------------------------------------------------------
	// dialog callbacks
	//---------------------------------------------------------------------------------------------------------------
	void OnCancelFromProgressDlg(int nId)
	{
		// Both join dialogs cancel the join, and the info dialog cancels the info request. The
		// curtain comes down for every id, so an auto-join cancelled by the user shows the list
		// again.
		super.OnCancelFromProgressDlg(nId);
		switch(nId)
		{
			case _CONTACTING_SERVER_DLG_ID:
			case _FINDING_SERVER_DLG_ID:
				CancelJoinServer();
			break;
			case _WAITING_FOR_SERVER_INFO_DLG_ID:
				CancelRequestServerFullInfo();
			break;
		}

		m_cCurtain.SetVisible(false);
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnCheckFromProgressDlg(int nId)
	{
		// The check callbacks retry, sorted by dialog id. The finding dialog sends the join
		// request again. The contacting dialog asks for join data again, which is skipped unless
		// the server was verified. The info dialog requests the info again without a new dialog.
		switch(nId)
		{
			case _FINDING_SERVER_DLG_ID:
				m_cServersScanner.TryToJoinServer(m_cSelectedServerInfo);
			break;
			case _CONTACTING_SERVER_DLG_ID:
				JoinServerRequestJoinData();
			break;
			case _WAITING_FOR_SERVER_INFO_DLG_ID:
				ReRequestServerFullInfo();
			break;
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	// time out
	//---------------------------------------------------------------------------------------------------------------
	void OnTimeOutFromProgressDlg(int nId)
	{
		// On a timeout, the matching request is cancelled and an error dialog with id -1 is shown.
		// Closing that dialog lowers the curtain.
		super.OnTimeOutFromProgressDlg(nId);

		switch(nId)
		{
			case _FINDING_SERVER_DLG_ID:
			case _CONTACTING_SERVER_DLG_ID:
				CancelJoinServer();

				YesNoDialog(	-1,
											"&MenuDlgNetErrorTitle&",
											"&MenuDlgServerTimedOut&",
											null,
											null,
											null,
											false,
											"ID_OK"
											);
			break;
			case _WAITING_FOR_SERVER_INFO_DLG_ID:
				CancelRequestServerFullInfo();
				YesNoDialog(	-1,
											"&MenuDlgNetErrorTitle&",
											"&MenuDlgServerTimedOut&",
											null,
											null,
											null,
											false,
											"ID_OK"
											);
		break;
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	// dialogs from this dialogs
	//---------------------------------------------------------------------------------------------------------------
	void OnYesFromDlg(int nId)
	{
		// Yes and No are both sent to one handler, since every message box on this screen has only
		// an OK button.
		super.OnYesFromDlg(nId);
		OnYesOrNoFromDlg(nId);
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnNoFromDlg(int nId)
	{
		super.OnNoFromDlg(nId);
		// Shares the single handler with OnYesFromDlg.
		OnYesOrNoFromDlg(nId);
	}
	//---------------------------------------------------------------------------------------------------------------
	void OnYesOrNoFromDlg(int nId)
	{
		switch(nId)
		{
			// Every message dialog opened on this screen uses id -1, so closing any of them lowers
			// the auto-join curtain.
			case -1:
				m_cCurtain.SetVisible(false);
				break;
			default:
				break;
		}
	}

	//---------------------------------------------------------------------------------------------------------------
	// join to server process
	//---------------------------------------------------------------------------------------------------------------
	NetServerJoinData m_cServerJoinData											= null;
	/**
	 * This is the server that the scanner approved, which can be a different object from
	 * m_cSelectedServerInfo. JoinServerVerify gives up if it is null.
	 */
	NetServerInfo m_cJoiningServer													= null;

	//---------------------------------------------------------------------------------------------------------------
	public void ApproveJoinServer(NetServerInfo cServerInfo)
	{
		// An approval that arrives after the join was stopped is ignored. Each accepted approval
		// creates new join data, so no password or results from an earlier attempt carry over.
		if(m_bJoiningServer)
		{
			HideProgressDialog();
			m_cJoiningServer														= cServerInfo;
			m_cServerJoinData														= new NetServerJoinData(cServerInfo);
			JoinServerAuthorize();
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	void JoinServerAuthorize()
	{
		GameObject.CrashLogError(			new StringBuffer("JoinServerAuthorize() not implemented in ").
																append(this).append("\n").
																toString()
																);
	}
	//---------------------------------------------------------------------------------------------------------------
	public void YouAreNotAuthorized()
	{
		GameObject.CrashLogError(			new StringBuffer("YouAreNotAuthorized() not implemented in ").
																append(this).append("\n").
																toString()
																);
	}
	//---------------------------------------------------------------------------------------------------------------
	public void CantJoinServerGameOver()
	{
		// The join is stopped before the message appears, so the buttons are enabled again under
		// the dialog.
		CancelJoinServer();

		YesNoDialog(	-1,
									Text.Get("&NetMsg_YouCantJoinGame&"),
									Text.Get("&NetMsg_GameOver&"),
									null,
									null,
									null,
									false,
									"ID_OK"
									);
	}

	//---------------------------------------------------------------------------------------------------------------
	void JoinServerCheckPassword()
	{
		if(bLog)
		{
			GameObject.CrashLogInfo("[JoinServerCheckPassword]\n");
		}

		// There are three outcomes. If the server needs a password and one is stored, as after an
		// auto-join, it is applied without asking. If none is stored, the progress dialog closes
		// and the prompt opens. If no password is needed, verification starts at once.
		if(m_cJoiningServer.IsPassword())
		{
			if(bLog)
			{
				GameObject.CrashLogInfo("[JoinServerCheckPassword] password required\n");
			}

			// at this point, we have possibly selected server
			// or autorejoin to server, in hat case, check if we have password stored
			if(sm_sPassword!=null)
			{
				if(bLog)
				{
					GameObject.CrashLogInfo("[JoinServerCheckPassword] applying previous password\n");
				}

				// set stored password to server join data
				SetPassword(sm_sPassword);
			}
			// server has password, show dialog, stop progress dialog
			// after password input, continue
			else
			{
				// The progress dialog is closed before the prompt so that it cannot time out while
				// the user types. JoinServerVerify opens a new one once the password is given.
				HideProgressDialog();

				if(bLog)
				{
					GameObject.CrashLogInfo("[JoinServerCheckPassword] show password dialog\n");
				}

				ShowEnterPassword();
			}
		}
		else
		{
			if(bLog)
			{
				GameObject.CrashLogInfo("[JoinServerCheckPassword] password not required\n");
			}

			JoinServerVerify();
		}
	}
	void SetPassword(String sPassword)
	{
		// Both the static and the join data receive the password. m_cServerJoinData must already
		// exist from ApproveJoinServer, because this line dereferences it. The static lets a later
		// rejoin reuse the password.
		sm_sPassword = sPassword;
		m_cServerJoinData.SetPassword(sPassword);
		JoinServerVerify();
	}
	//---------------------------------------------------------------------------------------------------------------
	void JoinServerVerify()
	{
		if(bLog)
		{
			GameObject.CrashLogInfo("[JoinServerVerify]\n");
		}

		// The contacting dialog is opened before the null check. On the cancel path it is then
		// closed again by StopJoinServer.
		ProgressDialog(_CONTACTING_SERVER_DLG_ID, Text.Get("&MenuProgressDlg_ContactingServer&"), 10.0f);

		if(m_cJoiningServer==null)
		{
			if(bLog)
			{
				GameObject.CrashLogInfo("... canceled\n");
			}

			CancelJoinServer();
			return;
		}

		// The scanner returns null when the server accepts this join data. Otherwise it returns a
		// title and a reason, which are shown after the join is cancelled.
		VerifyServerInfo cInfo													= m_cServersScanner.VerifyServer(m_cJoiningServer, m_cServerJoinData);
		if(cInfo!=null)
		{
			CancelJoinServer();
			YesNoDialog(	-1,
										cInfo.m_sTitle,
										cInfo.m_sReason,
										null,
										null,
										null,
										false,
										"ID_OK"
										);
		}
		else
		{
			// The verified flag lets this step and later retries from the contacting dialog
			// request join data. StopJoinServer clears it.
			m_bServerVerified													= true;
			JoinServerRequestJoinData();
		}
	}

	boolean m_bServerVerified															= false;

	void JoinServerRequestJoinData()
	{
		if(bLog)
		{
			GameObject.CrashLogInfo("[JoinServerRequestJoinData]\n");
		}

		// A retry from the contacting dialog that comes before verification does nothing.
		if(m_bServerVerified)
		{
			m_cServersScanner.RequestJoinData(m_cJoiningServer);
		}
		else
		{
			if(bLog)
			{
				GameObject.CrashLogInfo("[JoinServerRequestJoinData] skipped\n");
			}
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	public void ReceivedJoinData(int nQueryNum, int nCRC, RaceInfo cRaceInfoParams, NetServerSettings cServerSettings)
	{
		// Join data is used only while a join is running, so a reply that arrives after a cancel
		// is dropped.
		if(m_bJoiningServer)
		{
			if(bLog)
			{
				GameObject.CrashLogInfo("[ReceivedJoinData]\n");
			}

			HideProgressDialog();

			// The query results, race parameters and server settings are gathered into the join
			// data before it is handed over.
			m_cServerJoinData.SetWishListResults(nQueryNum, nCRC);
			m_cServerJoinData.SetRaceInfoParams(cRaceInfoParams);
			m_cServerJoinData.SetServerSettings(cServerSettings);
			JoinServerFinish();
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	void JoinServerFinish()
	{
		if(bLog)
		{
			GameObject.CrashLogInfo("[JoinServerFinish]\n");
		}

		// The join is stopped here because it is complete. This clears the flags and the scanner's
		// join state before ServerJoiner receives the gathered data.
		StopJoinServer();
		HideProgressDialog();

		// ServerJoiner is set up with the finished join data, and the loading screen opens after
		// that.
		ServerJoiner.Init(m_cServerJoinData);

		((RallyMainMenuModule) GetModule()).ShowUI(RallyMainMenuModule._UI_NET_JOIN_LOADING);
	}
	//---------------------------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------------------------
	public void ShowEnterPassword()
	{
		// The prompt captures the mouse and clears any earlier text before taking focus. The
		// closing RefreshButtons disables all four buttons while the prompt is open.
		m_cPasswordWnd.Show();
		m_cPasswordWnd.CaptureMouse();

		m_cEditPassword.ClearTexts();
		m_cEditPassword.SetFocus(true);
		m_cEditPassword.SetCheck(true);
		RefreshButtons();
	}
	public void HideEnterPassword()
	{
		// Mouse capture is released, and RefreshButtons enables the buttons again according to the
		// current selection.
		m_cPasswordWnd.Hide();
		m_cPasswordWnd.ClearCaptureMouse();
		RefreshButtons();
	}
	//---------------------------------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------------------------------------------
	public static void ForceNextMap()
	{
		// The menu module is activated first if needed. The named command then runs at frame end
		// on that module.
		if(!RallyGame.s_cMenuModule.m_bActive)
		{
			RallyGame.s_cMenuModule.Activate();
		}
		RallyGame.s_cMenuModule.CallOnFrameEnd("NetDeleteCurrentRaceAndRejoinServer");
	}
	//---------------------------------------------------------------------------------------------------------------
	public static void RejoinServer()
	{
		// This rejoins the server stored in ServerJoiner with the last password, through the same
		// auto-join path.
		NetServerInfo cServerToRejoin 											= ServerJoiner.cServerInfo;
		AutoJoinServer(cServerToRejoin, sm_sPassword);
	}
	//---------------------------------------------------------------------------------------------------------------
	public static void RejoinServer(NetServerInfo cServerToRejoin)
	{
		AutoJoinServer(cServerToRejoin, sm_sPassword);
	}
	//---------------------------------------------------------------------------------------------------------------
	static void AutoJoinServer(String sServerAddressWithPort, String sPassword)
	{
		// A null string does nothing. Otherwise the address and port are split apart, and a
		// negative port from NetTools falls back to the default game port.
		if(sServerAddressWithPort!=null)
		{
			// extract server address and port from string
			String sAddress																= NetTools.GetAddressFromFullAddress(sServerAddressWithPort);
			int nPort																			= NetTools.GetPortFromFullAddress(sServerAddressWithPort);
			if(nPort<0)
			{
				nPort																		= NetServerInfo._DEFAULT_GAME_PORT;
			}

			// create server info object
			NetServerInfo cServerToJoin												= new NetServerInfo();
			cServerToJoin.m_sServerAddr												= sAddress;
			cServerToJoin.m_nPort														= nPort;
			// The internet flag is derived from the address alone, because this object is built by
			// hand and not reported by the scanner.
			cServerToJoin.m_bInternet												= NetTools.IsInternetAddress(sAddress);

			// autojoin to built server info object
			AutoJoinServer(cServerToJoin, sPassword);
		}
	}
	//---------------------------------------------------------------------------------------------------------------
	static NetServerInfo sm_cServerToAutoJoin										= null;
	static String sm_sPassword																	= null;
	
	//---------------------------------------------------------------------------------------------------------------
	static void AutoJoinServer(NetServerInfo cServerToJoin, String sPassword)
	{
		// The log line reads the server's fields, so cServerToJoin must not be null.
		GameObject.CrashLogInfo(new StringBuffer("AutoJoinServer ").
												append(cServerToJoin.m_sServerAddr).
												append(":").append(cServerToJoin.m_nPort).
												append(" internet:").append(cServerToJoin.IsInternet()).
												append("\n").
												toString()
												);

		// These are static so they outlast this screen. When Show next runs, it sees
		// sm_cServerToAutoJoin and starts the join, and JoinServerCheckPassword can use the stored
		// password without asking.
		sm_cServerToAutoJoin														= cServerToJoin;
		sm_sPassword																		= sPassword;

		// activate game module if not active
		if(!RallyGame.s_cMenuModule.m_bActive)
		{
			RallyGame.s_cMenuModule.Activate();
		}

		// call command to join server after delete of existing race
		RallyGame.s_cMenuModule.CallOnFrameEnd("NetDeleteCurrentRaceAndShowJoin");
	}
}
