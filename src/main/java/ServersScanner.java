/*
 * Keeps the menu's list of game servers and runs the free-message exchange used to find servers,
 * read their parameters and prepare a join. An _I_AM_SERVER reply triggers a parameter request.
 * The parameter reply is turned into a NetServerInfo that either approves the pending join or is
 * merged into m_aServersList and the acquired IServersScannerInterface, with sorting deferred to a
 * registered call method. Join-data, denial and full-info replies are routed by OnFreeMessage to
 * the interface, to MenuNetJoin or to a full-info callback. The fields m_cServerToJoin,
 * m_cJoinDataServer and m_cServerToGetInfo each hold one pending request, and OnCreate must
 * register the call methods before any of them is scheduled.
 */
import java.util.ArrayList;
import java.util.Collections;

public class ServersScanner extends GameObject implements IServersScanner
{
  /**
   * Gates most of the info logging; the CrashLogInfo calls that do not test it log regardless.
   */
  static boolean bLog   = true;

	/**
	 * Raw list of NetServerInfo entries; Collections.sort is applied to it, so its elements must
	 * be mutually Comparable, and their order depends on the sort mode set on NetServerInfo.
	 */
	ArrayList m_aServersList = new ArrayList();       //servers saved on the menu list
	
  ServersScanner()
  {


  }


  /**
   * Ids returned by RegisterCallMethod; they stay 0 until OnCreate runs, so deferred calls
   * scheduled before then would use an unregistered id.
   */
  int METHOD_ApproveJoinServer          = 0;
  int METHOD_SortListOnRefresh          = 0;
  int METHOD_YouAreNotAuthorized        = 0;

  void OnCreate()
  {
    // Registration is by name, so each string must match the name of the method it should invoke
    // below.
    METHOD_ApproveJoinServer          =  RegisterCallMethod("ApproveJoinServer");
    METHOD_SortListOnRefresh          =  RegisterCallMethod("SortListOnRefresh"); 
    METHOD_YouAreNotAuthorized        =  RegisterCallMethod("YouAreNotAuthorized");
  }

  void OnDestroy()
  {
    // Detaching the interface first means the handlers that test m_cInterface for null stop
    // forwarding results after destruction.
    Acquire(null);
    Disable();     
  }

  static final int SERVERS_TYPE_UNKNOWN = 0;
  static final int SERVERS_TYPE_LAN = 1;
  static final int SERVERS_TYPE_INTERNET = 2;
  static final int SERVERS_TYPE_FAVORITES = 3;

  /**
   * Parameter requests and replies are accepted only when their server type equals this value or a
   * join is pending.
   */
  int m_iCurrServersType = SERVERS_TYPE_UNKNOWN;

  /**
   * Receives list updates, selection handling and join results; it is null until Acquire is called
   * and again after OnDestroy.
   */
  IServersScannerInterface m_cInterface = null;

  //=========================================================
  //=========================================================
  //=========================================================
  //Interface implementation
  public void Acquire( IServersScannerInterface cInterface )
  {
    m_cInterface = cInterface;    
  }

  boolean m_bEnabled = false;

  public void Enable()
  {
    m_bEnabled = true;
    RegisterMessager();
  }

  public void Disable()
  {
    m_bEnabled = false;
    UnregisterMessager();    
    // Cancels the deferred approve, sort and not-authorized calls so none of them fires after the
    // scanner is disabled.
    DisableAllWaitingMethods();
  }

  void  DisableAllWaitingMethods()
  {
    DisableCallMethod( METHOD_ApproveJoinServer     );
    DisableCallMethod( METHOD_SortListOnRefresh     );
    DisableCallMethod( METHOD_YouAreNotAuthorized   );
  }

  public void SwitchMode( int nMode )
  {    

  }

  public int GetMode()
  {
    return m_iCurrServersType;
  }

  public void UpdateServers()
  {    
    // Stop join server
    StopJoinServer();

   
  }

  public void RefreshServers()
  {

  }

  public void RefreshServer( NetServerInfo cServer )
  {

  }

  public void Sort( int nMode )
  {

    // The sort mode is set on the NetServerInfo class itself rather than on an instance, and the
    // list is then rebuilt in the new order.
    NetServerInfo.SetSortMode( nMode );
    Sort();
  }

  public void SetFilters()
  {

  }

  public void AddRemoveFavorites( NetServerInfo cServerInfo )
  {    
  }

  NetServerInfo     m_cServerToJoin      = null;   //Server currently being joined

  //========================================
  //request the server params before joining
  public void TryToJoinServer( NetServerInfo cServerInfo )
  {
    // Because m_cServerToJoin is now non-null, the request below is sent even though server type 0
    // may not equal m_iCurrServersType; cServerInfo must not be null, since its fields are read
    // right away.
    m_cServerToJoin   = cServerInfo; 
    FreeMsgSendRequestServerParams(m_cServerToJoin.m_sServerAddr, m_cServerToJoin.m_nPort, 0 );
  }

  public void StopJoinServer()
  {
    if ( bLog ) CrashLogInfo("ServerScanner.StopJoinServer()\n");

    // With no pending join, later parameter replies go to the list-refresh path and are filtered
    // by server type again.
    m_cServerToJoin       = null;
  }

  public void SetFilters( ServersFilters cFilters )
  {

  }


  public ServersFilters GetFilters()
  {
    return null;
  }

  public void RememberSelection()
  {    
    // Does nothing when no interface is acquired.
    if (m_cInterface!=null)
      m_cInterface.RememberSelection();
  }

  public void RestoreLastSelection()
  {
    if (m_cInterface!=null)
      m_cInterface.RestoreLastSelection();
  }

  /**
   * Returns -1 when no interface is acquired.
   */
  int GetFirstVisibleFromList()
  {   
    if (m_cInterface!=null)
      return m_cInterface.GetFirstVisibleFromList();
    
    return -1;
  }
  
  /**
   * Runs through METHOD_ApproveJoinServer after a matching parameter reply; at that point
   * m_cServerToJoin holds the freshly received object, not the one passed to TryToJoinServer.
   */
  void ApproveJoinServer()
  {
    if (m_cServerToJoin!=null && m_cInterface!=null)
    {
       m_cInterface.ApproveJoinServer( m_cServerToJoin );
    }
    // The pending join is cleared whether or not the approval was forwarded.
    StopJoinServer();
  }

  /**
   * Runs through METHOD_YouAreNotAuthorized, which is scheduled after a not-authorized join-data
   * reply.
   */
  void YouAreNotAuthorized()
  {
    if (m_cInterface!=null)
    {
       m_cInterface.YouAreNotAuthorized();
    }
  }
    
  void UpdateServersList( NetServerInfo cServerInfo )
  {

  }

  /**
   * Merges one received server into aList by address. A matching entry is updated in place and the
   * UI row is refreshed through the entry's nItemID. Otherwise a new NetServerInfo filled from the
   * received one is appended and added to the UI. In both cases a sort is scheduled.
   */
  private boolean RefreshServerOnList( NetServerInfo cInfoToRefresh, ArrayList aList )
  {

    NetServerInfo cServerInfo = FindServerOnList( cInfoToRefresh, aList );
    boolean bRefreshed = false;

    if (cServerInfo!=null)
    {
      // The interface is given the incoming info and the stored item id before the stored entry is
      // overwritten with the new values.
      m_cInterface.RefreshServerOnList( cInfoToRefresh, cServerInfo.nItemID );
      cServerInfo.Update( cInfoToRefresh );
    }
    else
    {
      // The list keeps its own object filled through Update, not the instance that came from the
      // message handler.
      cServerInfo = new NetServerInfo();
      cServerInfo.Update( cInfoToRefresh );

      aList.add(cServerInfo);
      m_cInterface.AddServerToList( cServerInfo );
    }

    // Sorting is handed to SortListOnRefresh through the registered call method instead of running
    // inside this handler.
    CallMethodIn( METHOD_SortListOnRefresh, 0 );

    return bRefreshed;
  }

  //===============================================
  protected NetServerInfo FindServerOnList( NetServerInfo cServerInfoToFind, ArrayList aList )
  {

    // Linear scan that returns the first entry whose address matches; null entries are skipped,
    // and an empty list gives null.
    for( int i=0; i<aList.size(); i++)
    {
      NetServerInfo cServerInfo = (NetServerInfo) aList.get(i);
      if (cServerInfo!=null)
      {
        if (cServerInfo.AddressEquals( cServerInfoToFind) == true)
        {
          return cServerInfo;     //a server found
        }
      }
    }

    return null; //server not found
  }

  /**
   * Sorts once, then cancels the scheduled call that triggered it.
   */
  void SortListOnRefresh()
  {
    Sort();
    DisableCallMethod( METHOD_SortListOnRefresh );
  }

  /**
   * Rebuilds the UI list in sorted order. The selection and first visible row are captured before
   * the list is cleared, each server is re-added and checked for reselection, and the scroll
   * position is restored at the end.
   */
  private void Sort()
  {
    RememberSelection();
    int nFirstVisible = m_cInterface.GetFirstVisibleFromList();
    
    m_cInterface.ClearServersList();
    Collections.sort( m_aServersList ); 
        
    for( int i=0; i<m_aServersList.size(); i++ )
    {
      NetServerInfo cServerInfo = (NetServerInfo) m_aServersList.get(i);
      
      m_cInterface.AddServerToList( cServerInfo );
      m_cInterface.CheckIsSelectionNeeded( cServerInfo );
    }
     
    m_cInterface.SetFirstVisibleOnList( nFirstVisible );
  }


  void RemoveServerFromList( NetServerInfo cServerInfo )
  {

    // ArrayList.remove(Object) removes only the first element equal to cServerInfo by equals and
    // leaves the list unchanged when there is none.
    m_aServersList.remove(cServerInfo);
    m_cInterface.RemoveServerFromList(cServerInfo);

    return;
  }

  void RefreshServerOnList( NetServerInfo cServerInfo )
  {

    RefreshServerOnList( cServerInfo, m_aServersList );

    return;
  }

  int GetServersCntOnList()
  {
    return m_aServersList.size();
  }
  
  /**
   * Reached from FreeMsgRecvServerParams only when no join is pending.
   */
  void OnReceivedServerParams( NetServerInfo cServerInfo )
  {
    RefreshServerOnList( cServerInfo );
  }


  /**
   * Runs the checks in a fixed order and reports only the first failure. For example, a server
   * with the right version that is full gets the generic could-not-connect title and the
   * server-full reason. Only a version mismatch supplies its own title, the map-CRC check is
   * skipped when m_nGameVersion is 900, and null means every check passed.
   */
  public VerifyServerInfo VerifyServer(NetServerInfo cServerInfo, NetServerJoinData cData )
  {
    String sTitle = null;
    String sReason = null;

    if ( cServerInfo.IsCorrectGameVersion() == false )
    {
      sTitle = Text.Get("&ConnectingStatus_WrongGameVersion&");
      sReason = NetGameVersion.GetWrongGameVersionInfo(cServerInfo.m_nGameVersion);
    }
    else if ( cServerInfo.IsPlayersLimitOut() == true )
    {
      sReason = Text.Get("&ConnectingStatus_ServerFull&");
    }
    else if ( cServerInfo.DoesMapFileExist() == false)
    {
      
      sReason = Text.Get("&DlgText_NoMap&") + ":\n" +
                  cServerInfo.GetRaceName() + "\n" +
                  cServerInfo.GetMapPath();
      
    }
    else if ( cServerInfo.m_nGameVersion != 900
              && cServerInfo.DoesMapCRCEquals() == false)
    {
      
      sReason = Text.Get("&ConnectingStatus_WrongMapVersion&") + ":\n" +
                  cServerInfo.GetRaceName() + "\n" +
                  cServerInfo.GetMapPath();
      
    }
        
    if ( sReason != null )
    {
     
      if ( sTitle == null )
      {
        sTitle = Text.Get("&MenuDlgCouldNotConnectToServer&");
      }

      if ( bLog ) CrashLogInfo( sTitle + " : " + sReason + "\n" );
      return new VerifyServerInfo( sTitle, sReason );

    }
  
    return null; //Server verified
  }

  //=========================================================
  //=========================================================
  //=========================================================
  //FreeMessager communication with the game servers
  
  
  NetServerInfo  m_cJoinDataServer = null;

  public void RequestJoinData( NetServerInfo cServerInfo )
  {
    
    // Records which server the join-data reply must come from; FreeMsgRecvJoinData ignores replies
    // from any other host or port.
    m_cJoinDataServer = cServerInfo;
    if ( bLog ) CrashLogInfo ("[RequestJoinData()]\n");
    
    FreeMsgSendRequestJoinData(cServerInfo.m_sServerAddr, cServerInfo.m_nPort);
  }

  NetServerInfo  m_cServerToGetInfo = null;
  IRequestServerFullInfoCallback m_cIServerFullInfoCallback = null;
  

  public void RequestServerFullInfo( NetServerInfo cServerInfo, IRequestServerFullInfoCallback cICallback )
  {

    // Only one full-info request is tracked, so a new call replaces the previous server and
    // callback.
    m_cServerToGetInfo = cServerInfo;
    m_cIServerFullInfoCallback = cICallback;
    
    FreeMsgSendRequestFullServerInfo(m_cServerToGetInfo.m_sServerAddr, m_cServerToGetInfo.m_nPort);
  }


  public void CancelRequestServerFullInfo( IRequestServerFullInfoCallback cIServerFullInfoCallback )
  {
    // The callback is cleared only if it is the one that is registered, so a stale cancel cannot
    // drop a newer requester's callback; the target server is cleared in every case.
    if ( m_cIServerFullInfoCallback == cIServerFullInfoCallback )
    {
      m_cIServerFullInfoCallback = null;
    }

    m_cServerToGetInfo = null;

  }



  //Dispatch received free messages to their handlers
  public synchronized void OnFreeMessage()
  {

    // Id, host and port of the current incoming message are read once here and passed to the
    // handlers that need them.
    int nMessageId = FreeMessageGetId();
    String sHostName = FreeMessageGetHost();
    int nPort   = FreeMessageGetPort();

    CrashLogInfo("[ServersScanner.OnFreeMessage] Received free msg "+nMessageId+" from "+sHostName+":"+nPort+"\n");


    // Each handler unpacks the payload for its id; unknown ids are logged and ended without being
    // read.
    switch( nMessageId )
    {


      case 1:  /* _I_AM_SERVER */           FreeMsgRecvIAmServer(sHostName,nPort);        break;


      case 11: /* _SERVER_PARAMS */         FreeMsgRecvServerParams(sHostName,nPort);     break;

      case 21: /* _JOIN_DATA */				FreeMsgRecvJoinData(sHostName,nPort);         break;
      case 22: /* _JOIN_DATA_DANIED_NOT_AUTHORIZED */ FreeMsgRecvJoinDataDaniedNotAuthorized(sHostName,nPort); break;
      case 23: /* _JOIN_DATA_DANIED_CANNOT_JOIN */ FreeMsgRecvJoinDataDaniedCannotJoin(sHostName,nPort); break;


      // The full-info handlers read the host and port themselves from the current message.
      case 31: /* full server info */ FreeMsgRecvServerFullInfo();               break;
      case 32: /* full server info danied */ FreeMsgRecvServerFullInfoDanied();       break;

      default:
        {

          CrashLogInfo("[ServersScanner.OnFreeMessage] Received free msg "+nMessageId+" from "+nPort+" "+sHostName+", skipped\n" );
          FreeMessageEnd();

        }
        break;
    }
  }


  //=================================================
  //=================================================
  //=================================================
  synchronized void FreeMsgSendFindServer( int nServerType )
  {
    CrashLogInfo("SEND _FIND_SERVER ("+nServerType+") (broadcast)\n");
    // The payload is the current game version followed by the requested server type, broadcast
    // with an empty host to the default game port.
    FreeMessageNew(0);
    FreeMessagePackInt( NetGameVersion.GetCurrent() );
    FreeMessagePackInt( nServerType );
    FreeMessageSend(EFreeMsgType._BROADCAST,"",NetServerInfo._DEFAULT_GAME_PORT);
  }

  synchronized void FreeMsgRecvIAmServer( String sHostName, int nPort )
  {
    int nServerType;
    CrashLogInfo("RECEIVED _I_AM_SERVER from "+sHostName+":"+nPort+"\n");

    // The reply carries the server type, and the incoming message is ended before the parameter
    // request is built.
    nServerType = FreeMessageUnPackInt();
    FreeMessageEnd();

    FreeMsgSendRequestServerParams( sHostName, nPort, nServerType );
  }

  synchronized void FreeMsgSendRequestServerParams( String sHostName, int nPort, int nServerType)
  {
    // Sends only while a join is pending or when the type matches the current list type;
    // TryToJoinServer passes type 0 and relies on the first condition.
    if( m_cServerToJoin != null || nServerType == m_iCurrServersType )
    {
      CrashLogInfo("SEND _REQUEST_SERVER_PARAMS to "+sHostName+":"+nPort+"  ("+nServerType+") join:"+m_cServerToJoin+"\n");
      FreeMessageNew(10);
      FreeMessagePackInt( NetGameVersion.GetCurrent() );
      FreeMessagePackInt( nServerType);
      // The send time is packed so that the reply can return it and the receiver can compute
      // latency.
      FreeMessagePackFloat( GetAbsoluteTime() );
      FreeMessageSend(EFreeMsgType._HOST,sHostName,nPort);
    }
  }

  //==========================================================
synchronized void FreeMsgRecvServerParams( String sHostName, int nPort )
{
  CrashLogInfo("RECEIVED _SERVER_PARAMS from "+sHostName+":"+nPort+"\n");

		// Fields must be unpacked in the exact order the server packs them; the unused int is
		// still read so that the race name that follows lines up.
		int nGameVersion = FreeMessageUnPackInt();
		int nServerType = FreeMessageUnPackInt();
		float fSendTime  = FreeMessageUnPackFloat();
		String sServerName = FreeMessageUnPackString();
		boolean bPassword = FreeMessageUnPackBoolean();
		boolean bInternet = FreeMessageUnPackBoolean();
		boolean bDedicated = FreeMessageUnPackBoolean();
		int nMaxPlayers = FreeMessageUnPackInt();
		int nPlayersCnt = FreeMessageUnPackInt();
		int nMapCRC = FreeMessageUnPackInt();
		int nGameMode = FreeMessageUnPackInt();
		FreeMessageUnPackInt();   // race CRC, not used
		String sRaceName = FreeMessageUnPackString();
    FreeMessageEnd();

    // Applies the same filter as the request. Latency is the current absolute time minus the
    // returned send time, times 1000 and truncated: a difference of 0.0625 gives 62.
    if(  m_cServerToJoin != null || nServerType == m_iCurrServersType )
     {
      // Compute latency of server
	    int nLatency  = (int) ((GetAbsoluteTime()-fSendTime)*1000.0f);

      CrashLogInfo("Server params: name="+sServerName+", latency="+nLatency+", addr="+sHostName+":"+nPort+" race="+sRaceName+"\n");

      NetServerInfo cServerInfo = new NetServerInfo();
      cServerInfo.m_nGameVersion = nGameVersion;
      // The name and address are stored as new String copies.
      cServerInfo.m_sServerName = new String(sServerName);
      cServerInfo.m_sServerAddr = new String(sHostName);
      cServerInfo.m_nPort = nPort;
      cServerInfo.m_bPassword = bPassword;
      cServerInfo.m_bInternet = bInternet;
      cServerInfo.m_bDedicated = bDedicated;
      cServerInfo.m_nMaxPlayers = nMaxPlayers;
      cServerInfo.m_nPlayersCnt = nPlayersCnt;
      cServerInfo.m_nMapCRC = nMapCRC;
      cServerInfo.m_nGameMode = nGameMode;
      cServerInfo.m_nLatency = nLatency;

      NetGameInfo cGameInfo = new NetGameInfo();

       // Server info and game info are linked both ways before ApplyMap runs on the finished
       // object.
       cGameInfo.m_cServerInfo = cServerInfo;
      cGameInfo.m_sRaceName = sRaceName;

       cServerInfo.m_cGameInfo = cGameInfo;
       
       cServerInfo.ApplyMap();
      

       if( m_cServerToJoin != null )
      {
          // While a join is pending, a parameter reply from any other address is dropped and not
          // added to the list.
          if( m_cServerToJoin.AddressEquals(sHostName, nPort) )
          {

            // The pending join is replaced by the fresh object, so the deferred approval works
            // with the latest parameters.
            m_cServerToJoin = cServerInfo;
            CallMethodIn( METHOD_ApproveJoinServer, 0 );
                
          }
      }
      else
      {
        OnReceivedServerParams( cServerInfo );
      }
        
    }
  }


  //------------------------------------------------
  //  JOIN GAME - make orders to get into the game server

  void FreeMsgSendRequestJoinData( String sServerHost, int nServerPort )
  {
    CrashLogError("FreeMsgSendRequestJoinData not implemented in "+this+"\n");
  }

  /**
   * Accepts join data only from the host and port stored by RequestJoinData, and returns without
   * unpacking otherwise. It reads the query number, the file questions by index and by name, each
   * with a start and end position, and reduces them to one CRC. It then unpacks the race and
   * server settings, ends the message, forwards everything to the interface and clears the pending
   * request.
   */
  void FreeMsgRecvJoinData( String sHost, int iPort )
  {
    
    if ( bLog ) CrashLogInfo("RECEIVED _JOIN_DATA \n");

		//-----------------------
		// Check params
		if (( sHost == null ) ||
				( m_cJoinDataServer == null ) ||
				!(sHost.equals( m_cJoinDataServer.m_sServerAddr )) ||
        ( iPort != m_cJoinDataServer.m_nPort )) return;

		// The race name comes from the pending server's game info, so that server must have
		// m_cGameInfo set.
		WishListCounter cWishListCounter = new WishListCounter(m_cJoinDataServer.m_cGameInfo.m_sRaceName);

		int nQueryNum = FreeMessageUnPackInt();

		// Create missing files list
		int nQuestionsCnt = FreeMessageUnPackInt();
    
    if ( bLog ) CrashLogInfo("question count = "+nQuestionsCnt+"\n");
    
		// Create file questions
		for( int i=0; i<nQuestionsCnt; i++ )
		{
			int nFileNo = FreeMessageUnPackInt();
			int nStartPos = FreeMessageUnPackInt();
			int nEndPos = FreeMessageUnPackInt();

			cWishListCounter.AddQuestion( nFileNo, nStartPos, nEndPos );
		}

		// Create string questions
		int nQuestionsStringCnt = FreeMessageUnPackInt();

		for( int i=0; i<nQuestionsStringCnt; i++ )
		{
			String sFileName = FreeMessageUnPackString();
			int nStartPos = FreeMessageUnPackInt();
			int nEndPos = FreeMessageUnPackInt();
			cWishListCounter.AddQuestion( sFileName, nStartPos, nEndPos );
		}


		//-----------------------
		// Count wish list
		int nCRC = cWishListCounter.Count();
		cWishListCounter = null;

		//-----------------------
		// Unpack race and game parameters
		RaceInfo cRaceInfoParams = new RaceInfo();
		// The race ID is read first; RaceInfo unpacks its remaining fields from this scanner's
		// current message.
		cRaceInfoParams.m_sID = FreeMessageUnPackString();
		cRaceInfoParams.UnPackFreeMsg(this);

		// Unpack game parameters
		NetServerSettings cServerSettings = new NetServerSettings();
		cServerSettings.UnPackFreeMsg(this);

		FreeMessageEnd();

		//-----------------------
		// Send join data to Callback
		m_cInterface.ReceivedJoinData( nQueryNum, nCRC, cRaceInfoParams, cServerSettings );

		// Clearing the pending server makes the host check above reject a repeated reply.
		m_cJoinDataServer = null;
  }

  /**
   * The message has no payload and is ended at once. Unlike _JOIN_DATA, its host and port are not
   * compared with the pending server. The not-authorized call is scheduled only while a join-data
   * request is pending.
   */
  void FreeMsgRecvJoinDataDaniedNotAuthorized( String sHostName, int nPort )
  {
    CrashLogInfo("RECEIVED _JOIN_DATA_DANIED_NOT_AUTHORIZED from "+sHostName+":"+nPort+"\n");

    FreeMessageEnd();

		if (m_cJoinDataServer != null )
		{
			m_cJoinDataServer = null;
      this.CallMethodIn( METHOD_YouAreNotAuthorized, 0 );
		}   
  }

  void FreeMsgRecvJoinDataDaniedCannotJoin( String sHostName, int nPort )
  {
    CrashLogInfo("RECEIVED _JOIN_DATA_DANIED_CANNOT_JOIN from "+sHostName+":"+nPort+"\n");
    // When true the game is over and the interface is told; when false the pending server is
    // cleared and MenuNetJoin is asked to rejoin it.
    boolean bGameOver = FreeMessageUnPackBoolean();
    FreeMessageEnd();

		if (m_cJoinDataServer != null )
		{
			if ( bGameOver )
			{
        CrashLogInfo("Cant joint the game - Game Over\n");
				if ( m_cInterface != null )
				{
					m_cInterface.CantJoinServerGameOver();
				}				
			}
			else
			{
        CrashLogInfo("Cant joint at the moment, try again\n");
				// Rejoin current server
				NetServerInfo cServerToRejoin = m_cJoinDataServer;
				m_cJoinDataServer = null;
				MenuNetJoin.RejoinServer( cServerToRejoin );
      }
    }
    
 }

  void TestInfo( String sText )
  {
    CrashLogInfo("Recv"+sText+" ");
  }

  //-------------------------------------
	//  @brief Send request for servers full info to the single server
  void FreeMsgSendRequestFullServerInfo( String sHostName, int nPort )
  {
    // The request carries only the current game version.
    CrashLogInfo("SEND _REQUEST_SERVER_FULL_INFO to "+sHostName+":"+nPort+" server:"+m_cServerToGetInfo+"\n");
    FreeMessageNew(30);
    FreeMessagePackInt( NetGameVersion.GetCurrent() );
    FreeMessageSend(EFreeMsgType._HOST, sHostName, nPort);
  }



  //--------------------------------
	//  @brief Receive the full server info
  synchronized void FreeMsgRecvServerFullInfo()
  {
    CrashLogInfo("[ServersScanner.FreeMsgServerFullInfo]");
    // Host and port are read again from the current message because NetServerFullInfo needs them
    // to build the result.
    String sHostName = FreeMessageGetHost();
    int nPort = FreeMessageGetPort();

    // Unpacking is delegated to NetServerFullInfo, which reads the rest of the message through
    // this scanner.
    NetServerFullInfo cInfo = NetServerFullInfo.UnPackFreeMsg(this, sHostName, nPort);

    // If CancelRequestServerFullInfo has cleared the callback, the unpacked info is discarded.
    if ( m_cIServerFullInfoCallback != null )
		{
			m_cIServerFullInfoCallback.ReceivedServerFullInfo( cInfo );
		}

  }
  //--------------------------------
	//  @brief Receive the full server info danied message
  void FreeMsgRecvServerFullInfoDanied()
  {
    CrashLogInfo("[ServersScanner.FreeMsgServerFullInfoDanied]");
    // The denial carries the server's game version, which is passed on with -1 as the second
    // argument.
    int nGameVersion = FreeMessageUnPackInt();

    FreeMessageEnd();

		if ( m_cIServerFullInfoCallback != null )
		{
			m_cIServerFullInfoCallback.ServerFullInfoDanied( nGameVersion,  -1 );
		}
  }


  
  /**
   * Counters appended to the generated name, address and race in AddServer; each call advances all
   * three.
   */
  int nCheatName = 0;
  int nCheatAddr = 8;
  int nCheatRace = 0;

  /**
   * Builds a NetServerInfo with numbered name, address and race, port 1234 and a linked
   * NetGameInfo, passes it to UpdateServersList, then advances the counters so the next call
   * produces different values.
   */
  void AddServer()
  {
    NetServerInfo cServerInfo = new NetServerInfo();
      cServerInfo.m_sServerName = new String("ServerName"+nCheatName);
      cServerInfo.m_sServerAddr = new String("192.168.2.1"+nCheatAddr);
      cServerInfo.m_nPort = 1234;

      NetGameInfo cGameInfo = new NetGameInfo();
      cGameInfo.m_cServerInfo = cServerInfo;      
       cGameInfo.m_sRaceName = new String("RaceName"+nCheatRace);
       cServerInfo.m_cGameInfo = cGameInfo;
      

      UpdateServersList( cServerInfo );
      
      nCheatName++;
      nCheatAddr++;
      nCheatRace++;
  }


}
