/**
 * Runs a race track as a network module: the constructor makes it a client in a net race and the
 * authority otherwise, OnCreate sets up map CRC info and, on an internet authority, ASE queries,
 * and OnDestroy either disconnects a client or marks the server stopped and shuts it down.
 * Incoming free messages reach OnFreeMessage, which reads the id and calls one FreeMsgRecv handler
 * per role. Each handler unpacks fields in the order the matching FreeMsgSend packed them, ends
 * the message, then replies to the sender's host and port. Internet join requests are checked
 * through the master client and answered by CheckAuthorization, which is polled every second until
 * the master client's list is empty. Special dialogs 20..25 remember a cancelled id so their
 * action can run later, and the ASEQuery_OnWant methods answer status, rule and player queries
 * from the current RaceNet.
 */
public class NetTrackModule extends Module
{
	/**
	 * Gates only the extra log lines around ASE query calls; nothing else depends on it.
	 */
	boolean bLogASE = false;
	
	/**
	 * Both accessors cast the game singleton to RallyGame, so they only work while that singleton
	 * is a RallyGame.
	 */
	static NetGameInfo GetGameInfo() {return ((RallyGame)RallyGame.cSingleton).GetGameInfo();}
	static NetServerInfo GetServerInfo() {return ((RallyGame)RallyGame.cSingleton).GetServerInfo();}

	NetTrackModule()
	{
		// The starting role follows the global net race flag; OnHostJoinGame can later raise it to
		// authority when host 0 joins.
		if(RallyGame.IsNetRace())
		{
			Role = ERole._CLIENT;
		}
		else
		{
			Role = ERole._AUTHORITY;
		}
	}

	public boolean IsNetModule() {return RallyGame.IsNetRace();}
	
	// own CRC info
	private MapFilesCRCInfo m_cMapFilesCRCInfo = null;
	/**
	 * Stays null unless OnCreate ran while a net race was on.
	 */
	MapFilesCRCInfo GetMapFilesCRCInfo() {return m_cMapFilesCRCInfo;}
	
	void OnCreate()
	{
		super.OnCreate();
		CrashLogInfo("[NetTrackModule.OnCreate]\n");
		if(IsNetModule())
		{
			TimerSetForceFromGameTimer(true);
			
			m_cMapFilesCRCInfo = new MapFilesCRCInfo(this);
			// Only the authority initialises server-side CRC and, for internet servers, ASE
			// queries. A missing server info logs an error and returns early, which also skips
			// InitODE and RegisterMessager below.
			if(Role==ERole._AUTHORITY)
			{
				if(GetServerInfo()==null)
				{
					CrashLogError(" ServerInfo not found on create of "+this+"\n");
					return;
				}

				NetServerInfo cServerInfo = GetServerInfo();
				cServerInfo.InitCRCOnServer();
				if(cServerInfo.IsInternet())
				{
					if(bLogASE)CrashLogInfo("ASEQuery_Initialize()\n");
					ASEQuery_Initialize(true);
				}
			}
		}
		// Runs for local and net modules alike; RegisterMessager is paired with UnregisterMessager
		// at the start of OnDestroy.
		InitODE();
		RegisterMessager();
	}

	/**
	 * Set only by SetDisconnectMsg. m_bConnectedToServer starts true and is only ever cleared, so
	 * the client disconnect and the quit dialog happen at most once per module.
	 */
	boolean m_bDisconnectExpected=false;
	boolean m_bConnectedToServer=true;

	public void OnDestroy()
	{
		CrashLogInfo("[NetTrackModule.OnDestroy]\n");
		
		UnregisterMessager();
		
		// A role below authority is a client. The flag is cleared before DisconnectFromServer, so
		// any later OnDisconnectFromServer sees it false and shows no quit menu.
		if(Role < ERole._AUTHORITY)
		{
			if(m_bConnectedToServer)
			{
				m_bConnectedToServer = false;
				DisconnectFromServer();
			}
		}
		else
		{
			if(IsNetModule())
			{
				// The authority publishes the stopped state first. An internet server then shuts
				// ASE queries and closes its master-server entry, a LAN server only logs, and
				// ShutdownServer runs even when the server info is missing.
				if(GetGameInfo()!=null)
					SetServerState(5,GetGameInfo().m_sRaceName); // stopped
				
				if(GetServerInfo()!=null)
				{
					if(GetServerInfo().IsInternet())
					{
						if(bLogASE)CrashLogInfo("ASEQuery_Shutdown()\n");
						ASEQuery_Shutdown();
						CrashLogInfo("Closing Internet server...");
						MasterClient cMasterClient = MasterClient.GetMasterClient();
						cMasterClient.CloseGameSever();
					}
					else
					{
						CrashLogInfo("Closing LAN server...");
					}
				}
				else
				{
					CrashLogError(" ServerInfo not found on destroy of "+this+"\n");
				}
				ShutdownServer();
			}
		}
		super.OnDestroy();
	}

	/**
	 * Returns null when there is no current race or it is not a RaceNet, since instanceof is false
	 * for null; callers here check for null.
	 */
	RaceNet GetRaceNet()
	{
		if(!(RallyGame.s_cCurrentRace instanceof RaceNet))
			return null;
		return (RaceNet)RallyGame.s_cCurrentRace;
	}
	
	public void CleanUpAfterClient(int nHostId)
	{
		// Only the server forwards a leaving host to the race; on a client, or outside a net race,
		// nothing happens.
		if(!AmIServer())return;
		if(!(RallyGame.s_cCurrentRace instanceof RaceNet))return;
		RaceNet cRace = (RaceNet)RallyGame.s_cCurrentRace;
		cRace.OnClientLeftGame(nHostId);
	}
	
//- MESSAGING ----------------------------------------------------------------------------------------------------

	public void OnHostJoinGame(int nHostID)
	{
		// Host id 0 is taken as the server, so this module becomes the authority when it joins.
		if(nHostID==0)// server 
			Role = ERole._AUTHORITY;
		CrashLogInfo("[NetTrackModule.OnHostJoinGame] Host <"+nHostID+"> joined the game!\n");
	}

	public void OnHostLeftGame(int nHostID)
	{
		CrashLogInfo("[NetTrackModule.OnHostLeftGame] Host <"+nHostID+"> left the game!\n");
		CleanUpAfterClient(nHostID);
	}
	
	public void OnDisconnectFromServer(int iReason)
	{
		CrashLogInfo("[NetTrackModule.OnDisconnectFromServer] DisconnectFromServer "+
				" iReason="+iReason+
				" m_bConnectedToServer "+m_bConnectedToServer+
				" m_bDisconnectExpected "+m_bDisconnectExpected+"\n");

		// The race is told about the disconnect and its connection status manager is stopped
		// whatever the reason code, before the quit menu is decided.
		if(RallyGame.s_cCurrentRace instanceof RaceNet)
		{
			RaceNet cRaceNet = (RaceNet)RallyGame.s_cCurrentRace;
			cRaceNet.OnDisconnectFromServer();
			if(cRaceNet.GetConnectionStatusMngr()!=null)
				cRaceNet.GetConnectionStatusMngr().Stop();
		}
		
		// An expected disconnect with a stored message shows the quit dialog with that message and
		// drops it. An unexpected one shows the plain dialog. An expected one without a message,
		// or any disconnect after the flag was cleared, shows nothing. Example:
		// SetDisconnectMsg(m) then a disconnect shows a dialog with m and leaves m_cDisconnectMsg
		// null.
		if(m_bConnectedToServer && m_bDisconnectExpected && m_cDisconnectMsg!=null)
		{
			m_bConnectedToServer=false;
			ShowMenuQuitGame(m_cDisconnectMsg);
			m_cDisconnectMsg = null;
		}
		else if(m_bConnectedToServer && !m_bDisconnectExpected)
		{
			m_bConnectedToServer=false;
			ShowMenuQuitGame();
		}
	}
	
	NetDisconnectMsg m_cDisconnectMsg=null;
	
	/**
	 * Must be called before the connection drops, so that the following OnDisconnectFromServer
	 * treats the drop as expected.
	 */
	void SetDisconnectMsg(NetDisconnectMsg cDisconnectMsg)
	{
		m_bDisconnectExpected=true;
		m_cDisconnectMsg = cDisconnectMsg;
	}
	
	public void OnFreeMessage()
	{
		// The server handles ids 0, 10, 20 and 30 and the client handles 31 and 32. Each handler
		// ends the message itself, and unknown ids are ended in the default branch so the message
		// is always closed.
		int nMessageId = FreeMessageGetId();
		CrashLogInfo("[NetTrackModule.OnFreeMessage] Received free msg:"+nMessageId+"\n");
	
		if(AmIServer())
		{
			switch(nMessageId)
			{
			case 0: FreeMsgRecvFindServer(); break;
			case 10: FreeMsgRecvRequestServerParams(); break;
			case 20: FreeMsgRecvRequestJoinData(); break;

			case 30: FreeMsgRecvRequestServerFullInfo(); break;

			default : CrashLogError("[NetTrackModule.OnFreeMessage] Received free msg:"+nMessageId+" not handled on server\n");
				FreeMessageEnd(); break;
			}
		}
		if(AmIClient())
		{
			switch(nMessageId)
			{
			case 31 : FreeMsgRecvServerFullInfo(); break;
			case 32 : FreeMsgRecvServerFullInfoDanied(); break;

			default : CrashLogError("[NetTrackModule.OnFreeMessage] Received free msg:"+nMessageId+" not handled on client\n");
				FreeMessageEnd(); break;
			}
		}
	}
	
	// ======================================== internetServerList ========================================
	
	void FreeMsgRecvFindServer()
	{
		String sHostName = FreeMessageGetHost();
		int nPort = FreeMessageGetPort();
		
		// The first int is read and discarded because fields must be consumed in sender order to
		// reach the client type.
		FreeMessageUnPackInt(); // skipped
		int nClientType = FreeMessageUnPackInt();

		// Reading is finished before FreeMsgSendIAmServer starts the reply with FreeMessageNew.
		FreeMessageEnd();
		
		CrashLogInfo("[NetTrackModule.FreeMsgRecvFindServer] from "+sHostName+":"+nPort+"\n");

// answer that this is a server
		FreeMsgSendIAmServer(sHostName, nPort, nClientType, 1);
	}
	
	/**
	 * The reply carries only the echoed client type and goes straight back to the requester's host
	 * and port.
	 */
	void FreeMsgSendIAmServer(String sHostName, int nPort, int nClientType, int iMessageId)
	{
		CrashLogInfo("[NetTrackModule.FreeMsgSendIAmServer] "+new EFreeMsg(iMessageId)+" to "+sHostName+":"+nPort+"\n");
		FreeMessageNew(iMessageId);
		FreeMessagePackInt(nClientType);
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}
	
// ======================================== RequestServerParams ========================================

	void FreeMsgRecvRequestServerParams()
	{
		String sHostName = FreeMessageGetHost();
		int nPort = FreeMessageGetPort();

		// Read in the order the requester packs them: game version, server type, send time.
		int nGameVersion = FreeMessageUnPackInt();
		int nServerType = FreeMessageUnPackInt();
		float fSendTime = FreeMessageUnPackFloat();
		
		FreeMessageEnd();
		
		CrashLogInfo("[NetTrackModule.FreeMsgRecvRequestServerParams] Received from "+sHostName+":"+nPort+"\n");

// send server parameters
		FreeMsgSendServerParams(sHostName, nPort, nServerType, fSendTime, nGameVersion);
	}
	
	void FreeMsgSendServerParams(String sHostName, int nPort, int nServerType, float fSendTime, int nGameVersion)
	{
		CrashLogInfo("[NetTrackModule.FreeMsgSendServerParams] Send to "+sHostName+":"+nPort+" "+ENetGameVersion.GetShortName(nGameVersion)+"\n");

		// Reply id 11. The requester must read in this order: current version, echoed server type
		// and send time, server name, three flags, max and current players, map CRC, game mode, a
		// constant 0, race name.
		FreeMessageNew(11);
		
// *_SERVER_PARAMS

		FreeMessagePackInt(NetGameVersion.GetCurrent());
		FreeMessagePackInt(nServerType);
		FreeMessagePackFloat(fSendTime);

		// Uses the game info's own server info rather than GetServerInfo(); the game info must be
		// non-null here.
		NetGameInfo cGameInfo = GetGameInfo();
		NetServerInfo cServerInfo = cGameInfo.m_cServerInfo;

		FreeMessagePackString(cServerInfo.m_sServerName);
		FreeMessagePackBoolean(cServerInfo.m_bPassword);
		FreeMessagePackBoolean(cServerInfo.m_bInternet);
		FreeMessagePackBoolean(cServerInfo.m_bDedicated);
		FreeMessagePackInt(cServerInfo.m_nMaxPlayers);
		FreeMessagePackInt(cServerInfo.m_nPlayersCnt);
		FreeMessagePackInt(cServerInfo.m_nMapCRC);
		FreeMessagePackInt(cServerInfo.m_nGameMode);
		FreeMessagePackInt(0);
		FreeMessagePackString(cGameInfo.m_sRaceName);
		
// send _SERVER_PARAMS
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}
	
// ======================================== RequestJoinData ========================================
	WishListAnswersContainer m_cWishListContainer=null;
	
	void FreeMsgRecvRequestJoinData()
	{
		String sHostName = FreeMessageGetHost();
		int nPort = FreeMessageGetPort();
		// The client id and its master-server id identify the client for the activity check and
		// travel with the waiter.
		int nId = FreeMessageUnPackInt();
		int nServerId = FreeMessageUnPackInt();
		FreeMessageEnd();

		ActivityCheckWaiter cWaiter = new ActivityCheckWaiter(sHostName, nPort, nId, nServerId);

		CrashLogInfo(" RECV REQUEST_JOIN_DATA from "+cWaiter+"\n");
		
		int nServerState = GetServerState();
		
		// When the server state does not allow joining, the refusal is message 23 with the
		// game-over flag.
		if(!EServerState.IsJoiningEnabled(nServerState)) // validate serverstate
		{
			FreeMsgSendCannotJoin(sHostName, nPort);
			return;
		}
		
		// With no running server info, no reply of any kind is sent.
		if(ServerCreator.cServerInfo!=null)
		{
			if(ServerCreator.cServerInfo.IsInternet())
			{
	// ask the master server whether the client is active
				MasterClient cMasterClient = MasterClient.GetMasterClient();
				// The waiter is passed to the master client as an opaque object and comes back
				// from GetActiveClient or GetInactiveClient in CheckAuthorization.
				cMasterClient.CheckClientActivity(nId, nServerId, NetGameVersion.GetGameTypeForMS(), cWaiter);
				
	// poll the answers every second
				if(!m_bCheckAuthorizationOn)
				{
					// The flag keeps a single polling timer running however many requests arrive.
					// The direct call handles any answers already waiting without a one-second
					// delay.
					m_bCheckAuthorizationOn=true;
					CallMethodEvery("CheckAuthorization",1.0f);
					CheckAuthorization();
				}
			}
			else
			{
				// LAN servers skip the master check. bCheatJoinData replaces join data with a
				// refusal, or with no reply at all when bLockJoinData is also set.
				if(bCheatJoinData)
				{
					if(bLockJoinData)
						CrashLogInfo("LockJoinData DO NOTHING\n");
					else
					{
						CrashLogInfo("CheatJoinData SEND CannotJoin\n");
						FreeMsgSendCannotJoin(cWaiter.sHostName, cWaiter.nPort);
					}
				}
				else
					FreeMsgSendJoinData(sHostName, nPort);
			}
		}
	}
	
	boolean m_bCheckAuthorizationOn=false;
	
	/**
	 * Holds the reply address and ids of one pending join request between the master client query
	 * and its answer.
	 */
	class ActivityCheckWaiter
	{
		public String sHostName;
		public int nPort;
		public int nId;
		public int nServerId;
		
		ActivityCheckWaiter(String sHostName, int nPort, int nId, int nServerId)
		{
			this.sHostName = sHostName;
			this.nPort = nPort;
			this.nId = nId;
			this.nServerId = nServerId;
		}
		
		public String toString()
		{
			return sHostName+":"+nPort+" id:"+nId+" ASid:"+nServerId;
		}
	}
	
	boolean bCheatJoinData=false;
	boolean bLockJoinData=false;
	
	/**
	 * Drains both answer queues on each tick. Active clients get join data (21), unless the join
	 * flags say otherwise, and inactive ones get message 22. Example: two pending requests, one
	 * answered active on the first tick, send one join data and keep the timer. If the other is
	 * answered inactive on the next tick, message 22 goes out, the list is empty, and the timer
	 * stops, ready for the next request to restart it.
	 */
	void CheckAuthorization()
	{
		CrashLogInfo("CheckAuthorization()\n");
// active clients get join data, inactive ones are refused
		MasterClient cMasterClient = MasterClient.GetMasterClient();
		ActivityCheckWaiter cWaiter;
		cWaiter = (ActivityCheckWaiter)cMasterClient.GetActiveClient();
		while(cWaiter!=null)
		{
			if(bCheatJoinData)
			{
				CrashLogInfo("ActiveClient "+cWaiter+"\n");
				if(bLockJoinData)
					CrashLogInfo("LockJoinData DO NOTHING\n");
				else
				{
					CrashLogInfo("CheatJoinData SEND NotAuthorized\n");
					FreeMsgSendClientNotAuthorized(cWaiter.sHostName, cWaiter.nPort);
				}
			}
			else
			{
				CrashLogInfo("ActiveClient SEND JoinData to "+cWaiter+"\n");
				FreeMsgSendJoinData(cWaiter.sHostName, cWaiter.nPort);
			}
			cWaiter = (ActivityCheckWaiter)cMasterClient.GetActiveClient();
		}

		cWaiter = (ActivityCheckWaiter)cMasterClient.GetInactiveClient();
		while(cWaiter!=null)
		{
			CrashLogInfo("InactiveClient SEND NotAuthorized to "+cWaiter+"\n");
			FreeMsgSendClientNotAuthorized(cWaiter.sHostName, cWaiter.nPort);
			cWaiter = (ActivityCheckWaiter)cMasterClient.GetInactiveClient();
		}

		if(cMasterClient.IsListEmpty())
		{
			m_bCheckAuthorizationOn=false;
			DisableCallMethod("CheckAuthorization");
			CrashLogInfo("CheckAuthorization() finished\n");
		}
	}
	
	WishListInfo PrepareWishList()
	{
		// The answer container is created lazily with a 180.0f argument and reused afterwards.
		if(m_cWishListContainer==null)
			m_cWishListContainer = new WishListAnswersContainer(180.0f, this);
		
		WishList cWishList = new WishList();
		// Five random questions seeded from absolute time modulo 32000; for example a time of
		// 40000.7 truncates to 40000 and seeds with 8000.
		cWishList.PrepareRandomList(5, ((int)GetAbsoluteTime())%32000,"");
		WishListCounter cWishListCounter = new WishListCounter(null);
		cWishListCounter.FromWishList(cWishList);

		// Records the expected count with the creation time; the returned info pairs the list with
		// this answer's query number.
		WishListAnswer cAnswer = new WishListAnswer(cWishListCounter.Count(), GetAbsoluteTime());
		m_cWishListContainer.Add(cAnswer);
		
		return new WishListInfo(cWishList, cAnswer.GetQueryNum());
	}
	
	void FreeMsgSendJoinData(String sHostName, int nPort)
	{
		WishListInfo cWishListInfo = null;
		
		// Join data is message 21, answered to the given host and port.
		FreeMessageNew(21);
		
		if(cWishListInfo!=null)
		{
			FreeMessagePackInt(cWishListInfo.m_nQueryCnt);
			
			int nCnt = cWishListInfo.m_cWishList.GetQuestionCount();
			FreeMessagePackInt(nCnt);
			int iMaxIdx = cWishListInfo.m_cWishList.GetQuestionMaxIdx();
			for(int i=0;i<iMaxIdx;i++)
			{
				FileCRCCounter cQuestion = cWishListInfo.m_cWishList.GetQuestion(i);
				if(cQuestion!=null)
				{
					FreeMessagePackInt(cQuestion.GetFileID());
					FreeMessagePackInt(cQuestion.GetStartPos());
					FreeMessagePackInt(cQuestion.GetEndPos());
				}
			}
		}
		else
		{
			FreeMessagePackInt(-1);			// query id
			FreeMessagePackInt(0);			// questions count
		}
		// After the query header come update count 0, the current map id, the race info's own
		// fields and the server settings; a joining client must unpack in this order.
		FreeMessagePackInt(0);			// update count
		
		RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();
		FreeMessagePackString(cRaceInfo.m_sID);	// current map id
		cRaceInfo.PackFreeMsg(this);
		
		// A new NetServerSettings is loaded for every reply rather than taken from the running
		// race.
		NetServerSettings cServerSettings = new NetServerSettings();
		cServerSettings.Load();
		cServerSettings.PackFreeMsg(this);
				
	// send join data
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}
	
	void FreeMsgSendClientNotAuthorized(String sHostName, int nPort)
	{
		CrashLogInfo("SEND _JOIN_DATA_DANIED_NOT_AUTHORIZED to "+sHostName+":"+nPort+"\n");

		FreeMessageNew(22);
// send _JOIN_DATA_DANIED_NOT_AUTHORIZED
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}
	
	void FreeMsgSendCannotJoin(String sHostName, int nPort)
	{
		CrashLogInfo("SEND _JOIN_DATA_DANIED_CANNOT_JOIN to "+sHostName+":"+nPort+"\n");

		FreeMessageNew(23);
		// The single boolean tells the requester whether the refusal is because the game is over.
		FreeMessagePackBoolean(EServerState.IsGameOver(GetServerState())); // game over flag
// send _JOIN_DATA_DANIED_CANNOT_JOIN
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}

	public boolean ValidateCRC(int iQueryNum, int iCRC)
	{
		return true;
	}
			
// ======================================== RequestServerFullInfo ========================================
	
	IRequestServerFullInfoCallback m_cIServerFullInfoCallback = null;
	
	void CancelRequestServerFullInfo(IRequestServerFullInfoCallback cIServerFullInfoCallback)
	{
		// Only clears the callback if it is still the registered one, so an older caller cannot
		// drop a newer request.
		if(m_cIServerFullInfoCallback==cIServerFullInfoCallback)
			m_cIServerFullInfoCallback=null;
	}
	
	void RequestServerFullInfo(String sAddress, int nPort, IRequestServerFullInfoCallback cIServerFullInfoCallback)
	{
		// Only one callback is held; a new request replaces it, so a late reply to an earlier
		// request reaches the new callback.
		m_cIServerFullInfoCallback = cIServerFullInfoCallback;
		
		FreeMsgSendRequestServerFullInfo(sAddress, nPort);
	}

	void FreeMsgSendRequestServerFullInfo(String sHostName, int nPort)
	{
		CrashLogInfo(" SEND EFreeMsg._REQUEST_SERVER_FULL_INFO to "+sHostName+":"+nPort+"\n");
		
		FreeMessageNew(30);
		

		// The requester's version lets the server refuse older clients.
		FreeMessagePackInt(NetGameVersion.GetCurrent());
		
// send _REQUEST_SERVER_FULL_INFO
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}

	boolean bCheatServerInfo = false;
	boolean bLockServerInfo = false;
	
	void FreeMsgRecvRequestServerFullInfo()
	{
		String sHostName = FreeMessageGetHost();
		int nPort = FreeMessageGetPort();
		int nGameVersion = FreeMessageUnPackInt();
		FreeMessageEnd();
		
		CrashLogInfo(" RECV EFreeMsg._REQUEST_SERVER_FULL_INFO from "+sHostName+":"+nPort+"\n");
		

		// bCheatServerInfo forces a refusal, or silence with bLockServerInfo. Otherwise versions
		// from 10100 up get full info and older ones get message 32; 10099 is refused, 10100
		// accepted.
		if(bCheatServerInfo)
		{
			if(!bLockServerInfo)
				FreeMsgSendServerFullInfoDanied(sHostName, nPort);
		}
		else if( nGameVersion >= 10100 )
			FreeMsgSendServerFullInfo(sHostName, nPort);
		else
			FreeMsgSendServerFullInfoDanied(sHostName, nPort);
	}
	
	void FreeMsgSendServerFullInfo(String sHostName, int nPort)
	{
		// Without a running RaceNet no reply at all is sent, not even a refusal.
		if(GetRaceNet()==null)return;
	
		NetServerFullInfo.PackFreeMsg(this, GetRaceNet(), sHostName, nPort);
		
		CrashLogInfo(" SEND EFreeMsg._SERVER_FULL_INFO to "+sHostName+":"+nPort+"\n");
		
	// send _SERVER_FULL_INFO
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}
	
	void FreeMsgRecvServerFullInfo()
	{
		CrashLogInfo("[NetTrackModule.FreeMsgRecvServerFullInfo()]\n");
		
		String sHostName = FreeMessageGetHost();
		int nPort = FreeMessageGetPort();
		// The unpacked info goes to the current callback and is dropped if the request was
		// cancelled.
		NetServerFullInfo cInfo = NetServerFullInfo.UnPackFreeMsg(this, sHostName, nPort);
		if(m_cIServerFullInfoCallback!=null)
			m_cIServerFullInfoCallback.ReceivedServerFullInfo(cInfo);
	}
	
	void FreeMsgSendServerFullInfoDanied(String sHostName, int nPort)
	{
		CrashLogInfo(" SEND EFreeMsg._SERVER_FULL_INFO_DANIED to "+sHostName+":"+nPort+"\n");

		FreeMessageNew(32);
		FreeMessagePackInt(NetGameVersion.GetCurrent());
// send _SERVER_FULL_INFO_DANIED
		FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
	}
	
	void FreeMsgRecvServerFullInfoDanied()
	{
		CrashLogInfo("[NetTrackModule.FreeMsgRecvServerFullInfoDanied()]\n");
		
		// The server's own version from the refusal is handed to the callback.
		int nGameVersion = FreeMessageUnPackInt();
		FreeMessageEnd();
		if(m_cIServerFullInfoCallback!=null)
			m_cIServerFullInfoCallback.ServerFullInfoDanied(nGameVersion, -1);
	}
	
	
	public void Show()
	{
		// Sound and rendering are switched together; Hide undoes both.
		UnMuteAllSounds();
		SetRenderFlag(true);
	}
	
	public void Hide()
	{
		MuteAllSounds();
		SetRenderFlag(false);
	}

	
// MENU - QUIT

	void ShowMenuQuitGame()
	{
		ShowMenuQuitGame(null);
	}
		
	void ShowMenuQuitGame(NetDisconnectMsg cMsg)
	{
		// The menu module is activated first if needed, so the ok-only quit dialog can show even
		// during the race.
		if(!RallyGame.s_cMenuModule.m_bActive)
			RallyGame.s_cMenuModule.Activate();
		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_NET_QUIT_GAME,cMsg); // ok-only dialog
	}
	
	void OnOkFromQuitMenuDlg()
	{
		// Abandoning the race is queued to the end of the frame instead of running inside the
		// dialog callback.
		RallyGame.s_cMenuModule.CallOnFrameEnd("RaceFinishedAbandoned");
	}
	
	/**
	 * -1 means no special dialog is waiting; any other value is the id of the last one answered
	 * No.
	 */
	private int m_nCancelledSpecialDialog = -1;
	int GetCancelledSpecialDialog()
	{
		return m_nCancelledSpecialDialog;
	}
	
	// special dialog ids are 20..25
	boolean IsSpecialDialog(int nId)
	{
		if(nId==20
		||nId==21
		||nId==22
		||nId==23
		||nId==24
		||nId==25)
		{
			return true;
		}
		return false;
	}
	
	public void ShowSpecialDialog(int nDlgId, String sDlgTitle, String sDlgText)
	{
		// Nothing is shown, and no cancelled id is cleared, while the menu module is inactive. A
		// visible yes/no dialog is closed as No first. Dialog 25 is ok-only, and all others are
		// yes/no with ID_YES as the default button.
		if(RallyGame.s_cMenuModule.m_bActive)
		{
		boolean bDisconnectDialog = (nDlgId==25);
		
		if(RallyGame.s_cMenuModule.m_cYesNoDlg.IsVisible())
			RallyGame.s_cMenuModule.m_cYesNoDlg.NoFromDlg();
			
		m_nCancelledSpecialDialog = -1; // once a special dialog appears - clear what was cancelled
		RallyUserInterface cMenu = RallyGame.s_cMenuModule.GetCurrentUI();
		boolean bYesNoDlg=!bDisconnectDialog;
		cMenu.YesNoDialog(nDlgId, sDlgTitle, sDlgText, Text.Get("&MenuOk&"),Text.Get("&MenuCancel&"),null,bYesNoDlg,bYesNoDlg?"ID_YES":"ID_OK");
		}
	}

	private void HideCarInMenu()
	{
		if(RallyGame.s_cMenuModule.m_cMenuCar3D!=null)
			RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null,null,null);
	}
	
	public void ShowRaceFinishedWarningDlg()
	{
		// Server and client get the same dialog 20 with the same texts.
		if(AmIServer())
		{
			ShowSpecialDialog(20,
				"&MenuDlgRaceFinishedWarningTitle&",
				"&MenuDlgRaceFinishedWarningText&");
		}
		else
		{
			ShowSpecialDialog(20,
				"&MenuDlgRaceFinishedWarningTitle&",
				"&MenuDlgRaceFinishedWarningText&");
		}
	}
	
	public void ShowTournamentFinishedWarningDlg()
	{
		ShowSpecialDialog(21,
			"&MenuDlgTournamentFinishedWarningTitle&",
			"&MenuDlgTournamentFinishedWarningText&");
	}
	
	public void ShowNextRaceStartingWarningDlg()
	{
		ShowSpecialDialog(22,
			"&MenuDlgNextRaceStartingWarningTitle&",
			"&MenuDlgNextRaceStartingWarningText&");
	}

	public void ShowNextMapStartingWarningDlg()
	{
		ShowSpecialDialog(23,
			"&MenuDlgNextMapStartingWarningTitle&",
			"&MenuDlgNextMapStartingWarningText&");
	}
	
	public void ShowNextRaceWaitingWarningDlg()
	{
		ShowSpecialDialog(24,
			"&MenuDlgNextRaceWaitingWarningTitle&",
			"&MenuDlgNextRaceWaitingWarningText&");
	}
	
	public void ShowDisconnectFromServerWarningDlg()
	{
		ShowDisconnectFromServerWarningDlg("&MenuDlgNetErrorTitle&","&MenuDlgConnectionWithServerLost&");
	}
	
	public void ShowDisconnectFromServerWarningDlg(String sTitle, String sText)
	{
		// The menu car mesh is cleared before the disconnect dialog, as it is before every special
		// dialog action.
		HideCarInMenu();
		ShowSpecialDialog(25,
			sTitle,
			sText);
	}
	
	void OnYesFromSpecialDlg(int nDlgId)
	{
		PerformActionOnYesFromSpecialDlg(nDlgId);
	}
	
	void OnNoFromSpecialDlg(int nDlgId)
	{
		// Declining only records the id; HandleSpecialDlgIfNeeded can run the same action later.
		m_nCancelledSpecialDialog = nDlgId;
	}
	
	void HandleSpecialDlgIfNeeded()
	{
		// Runs a deferred action. Example: the player declines dialog 22, so 22 is stored, and a
		// later call reactivates the track and turns rendering on. A new special dialog in between
		// resets the id to -1 and nothing runs.
		if(m_nCancelledSpecialDialog>-1)
			PerformActionOnYesFromSpecialDlg(m_nCancelledSpecialDialog);
	}
	
	void PerformActionOnYesFromSpecialDlg(int nDlgId)
	{
		// Cleared before the action so each deferred action runs at most once.
		m_nCancelledSpecialDialog = -1;
		HideCarInMenu();
		switch(nDlgId)
		{
		case 20: // race finished
		{
			// For 20 and 21 the track is reactivated without its pre-race menu, shown through the
			// pre-race camera, and the post-race or post-tournament menu is queued for frame end.
			RallyGame.GetCurrentTrackModule().m_bShowMenuPreRaceOnActivate = false;
			RallyGame.GetCurrentTrackModule().ProcessOnActivate();

			RallyGame.GetCurrentTrackModule().SetRenderFlag(true);
			RallyGame.GetCurrentTrackModule().ShowPreRaceCamera();
			RallyGame.GetCurrentTrackModule().CallOnFrameEnd("ShowMenuPostRaceVoid");
			break;
		}
		case 21: // tournament finished
		{
			RallyGame.GetCurrentTrackModule().m_bShowMenuPreRaceOnActivate = false;
			RallyGame.GetCurrentTrackModule().ProcessOnActivate();

			RallyGame.GetCurrentTrackModule().SetRenderFlag(true);
			RallyGame.GetCurrentTrackModule().ShowPreRaceCamera();
			RallyGame.GetCurrentTrackModule().CallOnFrameEnd("ShowMenuPostTournament");
			break;
		}
		case 22: // next race starting
		{
			RallyGame.GetCurrentTrackModule().ProcessOnActivate();
			RallyGame.GetCurrentTrackModule().SetRenderFlag(true);
			break;
		}
		case 23: // next map starting
		{
			MenuNetJoin.ForceNextMap();
			break;
		}
		case 24: // next race waiting
		{
			// Like 22, but it also stops the results display when a RaceNet is running.
			RallyGame.GetCurrentTrackModule().ProcessOnActivate();
			RallyGame.GetCurrentTrackModule().SetRenderFlag(true);
			if(RallyGame.s_cCurrentRace instanceof RaceNet)
				((RaceNet)RallyGame.s_cCurrentRace).StopShowingResults();
			break;
		}
		case 25: // disconnected from server
		{
			OnOkFromQuitMenuDlg();
			break;
		}
		default: break;
		}
		
	}
	
	void OnNetConsoleCommand(String sCommand)
	{
		// Console commands reach the race only while a RaceNet runs; otherwise they are ignored.
		if(GetRaceNet()!=null)
			GetRaceNet().OnNetConsoleCommand(sCommand);
	}
	
	public void ASEQuery_OnWantStatus()
	{
		if(bLogASE)CrashLogInfo("ASEQuery_OnWantStatus()\n");
		
		RaceNet cRaceNet = GetRaceNet();
		// No status is reported unless both a RaceNet and ServerCreator.cServerInfo exist. The
		// server name comes from the running info, while password and max players come from the
		// race's settings.
		if(cRaceNet==null)
		{
			if(bLogASE)CrashLogInfo("ASEQuery_OnWantStatus() skipped 1\n");
			return;
		}
		NetServerSettings cServerSettings = cRaceNet.m_cRaceInfo.m_cServerSettings;
		NetServerRunningInfo cServerInfo = ServerCreator.cServerInfo;
		if(cServerInfo==null)
		{
			if(bLogASE)CrashLogInfo("ASEQuery_OnWantStatus() skipped 2\n");
			return;
		}
		
		// default fields are:
		//   hostname, gametype, mapname, version, password, numplayers, maxplayers
		
		String sServerName = cServerInfo.m_sServerName;
		String sGameType = ERaceType.GetNameNL(cRaceNet.GetRaceType());
		String sLevelName = cRaceNet.m_cRaceInfo.GetFullRaceName();
		String sGameVersion = ENetGameVersion.GetName(NetGameVersion.GetCurrent());
		boolean bPassword = cServerSettings.m_bPassword;
		// The player count is the current size of the race's player list.
		int nPlayers = cRaceNet.GetPlayerInfoList().GetSize();
		int nMaxPlayers = cServerSettings.m_nMaxPlayers;
		
		ASEQuery_Status(sServerName, sGameType, sLevelName, sGameVersion,
			bPassword, nPlayers, nMaxPlayers);
	}
	
	public void ASEQuery_OnWantRules()
	{
		if(bLogASE)CrashLogInfo("ASEQuery_OnWantRules()\n");
		
		RaceNet cRaceNet = GetRaceNet();
		if(cRaceNet==null)
		{
			if(bLogASE)CrashLogInfo("ASEQuery_OnWantRules() skipped\n");
			return;
		}
		NetServerSettings cServerSettings = cRaceNet.m_cRaceInfo.m_cServerSettings;
		
// get rules
		ASEQuery_AddRule("server name", cServerSettings.m_sServerName);
		ASEQuery_AddRule("game port", String.valueOf(cServerSettings.m_nGamePort));
		ASEQuery_AddRule("dedicated", NetTools.Bool2SmallYesNo(cServerSettings.m_bDedicated));
		ASEQuery_AddRule("password required", NetTools.Bool2SmallYesNo(cServerSettings.m_bPassword));
		ASEQuery_AddRule("loop maps", NetTools.Bool2SmallYesNo(cServerSettings.m_bLoopMaps));

		ASEQuery_AddRule("tournament mode", NetTools.Bool2SmallYesNo(cServerSettings.m_bTournamentMode));
		String sCarsInteractions = cServerSettings.IsGhostMode()?"ghosts":"collisions";
		ASEQuery_AddRule("cars interactions", sCarsInteractions);
		String sDamageRealism = RallyGame.s_RealismSettings.GetRealismNameNL(cServerSettings.m_nDamageRealismLevel);
		// The game mode rule is only added when the realism level has a name.
		if(sDamageRealism!=null) ASEQuery_AddRule("game mode", sDamageRealism);
		ASEQuery_AddRule("tapes physics", NetTools.Bool2SmallYesNo(cServerSettings.m_bTapesPhysics));
		
		ASEQuery_AddRule("max players", String.valueOf(cServerSettings.m_nMaxPlayers));
		ASEQuery_AddRule("time to start", String.valueOf(cServerSettings.m_nTimeToStart));
		ASEQuery_AddRule("server time to start", String.valueOf(cServerSettings.m_nServerTimeToStart));
		ASEQuery_AddRule("min players to race", String.valueOf(cServerSettings.m_nMinPlayersToRace));
		ASEQuery_AddRule("max players to race", String.valueOf(cServerSettings.m_nMaxPlayersToRace));

		String sCarGroups = cRaceNet.m_cRaceInfo.GetCarGroups();
		if(sCarGroups!=null)
			ASEQuery_AddRule("car groups", sCarGroups);
		
		// The map rule shows a 1-based position over the game count; index 0 of 3 games gives "1 /
		// 3".
		if(ServerCreator.cServerInfo!=null)
			ASEQuery_AddRule("map",String.valueOf(ServerCreator.cServerInfo.GetCurrentGameIndex()+1)+" / "+String.valueOf(ServerCreator.cServerInfo.GetGamesCnt()) );
	}
	
	public void ASEQuery_OnWantPlayers()
	{
		if(bLogASE)CrashLogInfo("ASEQuery_OnWantPlayers()\n");
		
		RaceNet cRaceNet = GetRaceNet();
		if(cRaceNet==null)
		{
			if(bLogASE)CrashLogInfo("ASEQuery_OnWantPlayers() skipped\n");
			return;
		}
		
		NetPlayerInfoList cList = cRaceNet.GetPlayerInfoList();
		int nPoints;
		for(int i=0;i<cList.GetSize();i++)
		{
			NetPlayerInfo cPlayerInfo = cList.GetPlayerInfoAt(i);
			// Negative tournament points are sent as an empty score; for example -1 gives "" and
			// 12 gives "12".
			nPoints = cPlayerInfo.GetTournamentPoints();
			ASEQuery_AddPlayer(cPlayerInfo.GetNick(),
				"",//team
				"",
				nPoints>=0?Integer.toString(nPoints):"",
				Integer.toString(cPlayerInfo.GetLatency()),
				"");
		}
	}
	
}
