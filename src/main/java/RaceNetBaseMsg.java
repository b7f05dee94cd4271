/*
 * Runs one side of a race session's network protocol: a set of numeric message ids, and for each
 * id a send method that packs fields in a fixed order and a receive method that unpacks them in
 * that same order. OnMessage reads the incoming id and calls the matching receive method, and the
 * default case ends any id it does not know. Checks against ERole._AUTHORITY decide who may send
 * and who acts: most SERVER-named messages go out only from the non-authority side and are handled
 * on the authority side, and most CLIENT-named ones go the other way. Receive handlers update
 * shared fields such as m_fPrepareEndTime, m_nRacesCounter, m_bGameStarted, m_bRacePreStart and
 * m_bRaceIsRunning, then drive timers, menus, drivers and spectators through inherited methods.
 * The hooks at the end of the class are empty or return false, so what they do depends on any
 * override.
 */
import java.util.Vector;

public class RaceNetBaseMsg extends RaceNetBaseHud
{
  /**
   * Each id is the value MessageNew writes and MessageGetId reads back, so sender and receiver
   * must agree on it, and every value must stay unique because OnMessage switches on it.
   */
  public final static int _MSG_PING                    = 1;
  public final static int _MSG_CLIENT_LATENCY_AND_PACKET_LOSS = 2;
  public final static int _MSG_CLIENT_CURRENT_TIME     = 3;

  public final static int _MSG_SERVER_CREATE_MY_INFO   = 5;
  public final static int _MSG_CLIENT_READY_TO_START   = 6;
  public final static int _MSG_CLIENT_GAME_STARTS      = 10;

  public final static int _MSG_SERVER_CREATE_DRIVER_REQUEST = 11;
  public final static int _MSG_CLIENT_CREATE_DRIVER_STATUS  = 12;

  public final static int _MSG_CLIENT_RACE_STARTS      = 15;
  public final static int _MSG_CLIENT_RACE_START_CANCELLED = 16;

  public final static int _MSG_CLIENT_RESULT           = 20;
  public final static int _MSG_CLIENT_MAX_TIME_RACE_END = 21;
  public final static int _MSG_CLIENT_FINISH_RACE      = 22;
  public final static int _MSG_CLIENT_TOURNAMENT_RESULTS = 23;
  public final static int _MSG_CLIENT_POST_RACE        = 24;

  public final static int _MSG_SERVER_GAME_STATE_REQ   = 30;
  public final static int _MSG_CLIENT_GAME_STATE       = 31;

  public final static int _MSG_SERVER_GIVE_UP          = 35;
  public final static int _MSG_CLIENT_REJECT           = 36;

  public final static int _MSG_SERVER_VOTE_FOR_BREAK_RACE = 40;
  public final static int _MSG_SERVER_OBJECT_INITIALIZED = 41;

  public final static int _MSG_CLIENT_GO_AWAY          = 45;
  public final static int _MSG_CLIENT_REFRESH_RANK     = 46;

  public final static int _MSG_SERVER_CHAT             = 50;
  public final static int _MSG_CLIENT_CHAT             = 51;
  
  public final static int _MSG_CLIENT_WEATHER_CHANGED  = 52;

  public final static int _MSG_MESSAGE_TEXT            = 60;
  public final static int _MSG_MESSAGE_ID              = 61;
  public final static int _MSG_MESSAGE_ID_TEXT         = 62;
  public final static int _MSG_MESSAGE_ID_TEXT2        = 63;
  public final static int _MSG_MESSAGE_ID_PLAYER       = 64;
  public final static int _MSG_MESSAGE_ID_PLAYER_TEXT  = 65;
  public final static int _MSG_MESSAGE_ID_PLAYER_TEXT2  = 66;
  public final static int _MSG_MESSAGE_HOST_ID         = 67;
  public final static int _MSG_MESSAGE_ID_PLAYER_INT   = 68;

  public final static int _MSG_TYPED_COMMAND            = 70;
  public final static int _MSG_COMMAND_RESULTS          = 71;
  public final static int _MSG_COMMAND_ERRORS           = 72;

  /**
   * Static replication hook that always answers true.
   */
  public static boolean IsReplicated()
  {
    return true;
  }

  /**
   * Static setup for replication that fixes the network priority at 1.
   */
  public static void ReplicationInit()
  {
    SetNetPriority( 1.f );
  }

  /**
   * Broadcasts the ready state only while bNetInit is set; the no-argument overload passes host 0,
   * which makes it a broadcast.
   */
  public void OnReplicateServer()
  {
    if ( bNetInit )
    {
      MsgSendClientReadyToStart();
    }
  }

  public void OnMessage()
  {
    // The id must be read before any payload, because each receive method below unpacks its fields
    // right after it.
    int nMessageId = MessageGetId();

    // Ids 1 to 3 (ping, latency and packet loss, current time) are left out of the crash log;
    // every other id is logged together with the name found for it among the fields that start
    // with _MSG_.
    if (nMessageId > _MSG_CLIENT_CURRENT_TIME)
    {
      GameObject.CrashLogInfo( "[RaceNet.OnMessage] " +
          GameObject.GetFieldNameForIntValue(RaceNet.class, nMessageId, "_MSG_") + "\n");
    }

    // Each receive method called here ends the message itself, with MessageEnd or MessageCancel.
    // The default case ends an unknown id without reading its payload.
    switch ( nMessageId )
    {
      case _MSG_PING:
                MsgRecvPing();
                break;
      case _MSG_CLIENT_LATENCY_AND_PACKET_LOSS:
                MsgRecvClientLatencyAndPacketLoss();
                break;
      case _MSG_CLIENT_CURRENT_TIME:
                MsgRecvClientCurrentTime();
                break;
      case _MSG_SERVER_CREATE_MY_INFO:
                MsgRecvServerCreateMyClientInfo();
                break;
      case _MSG_CLIENT_READY_TO_START:
                MsgRecvClientReadyToStart();
                break;
      case _MSG_CLIENT_GAME_STARTS:
                MsgRecvClientGameStarts();
                break;
      case _MSG_SERVER_CREATE_DRIVER_REQUEST:
                MsgRecvServerCreateDriverRequest();
                break;
      case _MSG_CLIENT_CREATE_DRIVER_STATUS:
                MsgRecvClientCreateDriverStatus();
                break;
      case _MSG_CLIENT_RACE_STARTS:
                MsgRecvClientRaceStarts();
                break;
      case _MSG_CLIENT_RACE_START_CANCELLED:
                MsgRecvClientRaceStartCancelled();
                break;
      case _MSG_CLIENT_RESULT:
                MsgRecvClientResult();
                break;
      case _MSG_CLIENT_MAX_TIME_RACE_END:
                MsgRecvClientMaxTimeRaceEnd();
                break;
      case _MSG_CLIENT_FINISH_RACE:
                MsgRecvClientFinishRace();
                break;
      case _MSG_CLIENT_TOURNAMENT_RESULTS:
                MsgRecvClientTournamentResults();
                break;
      case _MSG_CLIENT_POST_RACE:
                MsgRecvClientPostRace();
                break;
      case _MSG_SERVER_GAME_STATE_REQ:
                MsgRecvServerGameStateReq();
                break;
      case _MSG_CLIENT_GAME_STATE:
                MsgRecvClientGameState();
                break;
      case _MSG_SERVER_GIVE_UP:
                MsgRecvServeGiveUp();
                break;
      case _MSG_CLIENT_REJECT:
                MsgRecvClientReject();
                break;
      case _MSG_SERVER_VOTE_FOR_BREAK_RACE:
                MsgRecvServerVoteForBreakRace();
                break;
      case _MSG_SERVER_OBJECT_INITIALIZED:
                MsgRecvServerObjectInitialized();
                break;
      case _MSG_CLIENT_GO_AWAY:
                MsgRecvClientGoAway();
                break;
      case _MSG_CLIENT_REFRESH_RANK:
                MsgRecvClientRefreshRank();
                break;
      case _MSG_SERVER_CHAT:
                MsgRecvServerChat();
                break;
      case _MSG_CLIENT_CHAT:
                MsgRecvClientChat();
                break;
      case _MSG_CLIENT_WEATHER_CHANGED:
                MsgRecvClientWeatherChanged();
                break;
      case _MSG_MESSAGE_TEXT:
                MsgRecvMessageText();
                break;
      case _MSG_MESSAGE_ID:
                MsgRecvMessageId();
                break;
      case _MSG_MESSAGE_ID_TEXT:
                MsgRecvMessageIdText();
                break;
      case _MSG_MESSAGE_ID_TEXT2:
                MsgRecvMessageIdText2();
                break;
      case _MSG_MESSAGE_ID_PLAYER:
                MsgRecvMessageIdPlayer();
                break;
      case _MSG_MESSAGE_ID_PLAYER_TEXT:
                MsgRecvMessageIdPlayerText();
                break;
      case _MSG_MESSAGE_ID_PLAYER_TEXT2:
                MsgRecvMessageIdPlayerText2();
                break;
      case _MSG_MESSAGE_HOST_ID:
                MsgRecvMessageHostId();
                break;
      case _MSG_MESSAGE_ID_PLAYER_INT:
                MsgRecvMessageIdPlayerInt();
                break;
      case _MSG_TYPED_COMMAND:
                MsgRecvServerTypedCommand();
                break;
      case _MSG_COMMAND_RESULTS:
                MsgRecvClientCommandResults();
                break;
      case _MSG_COMMAND_ERRORS:
                MsgRecvClientCommandErrors();
                break;
      default:
                MessageEnd();
    }
  }

  /**
   * Sends nothing on the authority side. Its only caller in this class is
   * MsgRecvClientCurrentTime, which answers a time update with this empty ping.
   */
  void MsgSendServerPing()
  {
    if(Role == ERole._AUTHORITY)
      return;

    MessageNew( _MSG_PING );
    MessageSend();
  }

  /**
   * The mirror of MsgSendServerPing: it sends only from the authority side.
   */
  void MsgSendClientPing()
  {
    if(Role != ERole._AUTHORITY)
      return;

    MessageNew( _MSG_PING );
    MessageSend();
  }

  /**
   * A ping carries no payload, so receiving one only closes the message.
   */
  void MsgRecvPing()
  {
    MessageEnd();
  }

  void MsgSendClientLatencyAndPacketLoss()
  {
    // Sent unreliably, so a lost update is not resent. The payload layout belongs to the player
    // info list, and its UnPack call on the receiving side must mirror it.
    MessageNewUnreliable( _MSG_CLIENT_LATENCY_AND_PACKET_LOSS );
    GetPlayerInfoList().PackPlayersLatencyAndPacketLoss( this );
    MessageSend();
  }

  void MsgRecvClientLatencyAndPacketLoss()
  {
    GetPlayerInfoList().UnPackPlayersLatencyAndPacketLoss( this );
    MessageEnd();
  }

  /**
   * Sends nothing on the authority side. It packs the player name, an internet player id, and the
   * checksums of the map files, in that order; MsgRecvServerCreateMyClientInfo reads them back in
   * the same order.
   */
  public void MsgSendServerCreateMyInfo()
  {
    if ( Role == ERole._AUTHORITY )
      return;

    MapFilesCRCInfo l_MapFilesCRCInfo = m_Module.GetMapFilesCRCInfo();
    // Stays -1 unless the joined server reports IsInternet, in which case the master client's id
    // is used.
    int nPID = -1;
    if ( ServerJoiner.cServerInfo.IsInternet() )
    {
      MasterClient cMasterClient = MasterClient.GetMasterClient();
      nPID = cMasterClient.GetID();
      GameObject.CrashLogInfo("MyInternetPid "+ nPID + "\n");
    }
    GameObject.CrashLogInfo( "[RaceNet.MsgSendServerCreateMyClientInfo]\n" );
    MessageNew( _MSG_SERVER_CREATE_MY_INFO );
    MessagePackString( RallyGame.ms_CurrentPlayer.GetName() );
    MessagePackInt( nPID );
    l_MapFilesCRCInfo.PackCRCToMessage( this );
    MessageSend();
  }


  /**
   * Takes the sender host id before unpacking. It then compares the sender's map checksums with
   * the local ones, after the message has been ended.
   */
  public void MsgRecvServerCreateMyClientInfo()
  {
    MapFilesCRCInfo l_MapFilesCRCInfo = new MapFilesCRCInfo();
    int nHostId = MessageGetSenderId();
    String sRequestedNick = MessageUnPackString();
    int nPID = MessageUnPackInt();
    l_MapFilesCRCInfo.UnPackCRCFromMessage( this );
    MessageEnd();

    MapFilesCRCInfo l_MyMapCRCInfo = m_Module.GetMapFilesCRCInfo();
    // On a mismatch the host is kicked with mode 1 and no player info is created, so a peer with
    // different map files never reaches the ready exchange.
    if ( !l_MyMapCRCInfo.CRCEquals( l_MapFilesCRCInfo.GetCRCList() ) )
    {
      GameObject.CrashLogInfo( "CRC map klienta " + sRequestedNick + " nie zgadza sie\n" );
      KickPlayer( nHostId, 1 );
      return;
    }
    // After the player info exists, the ready state is sent only to the new host, so it learns the
    // current prepare end time and race count.
    ServerCreatePlayerInfo( nHostId, sRequestedNick, nPID );
    MsgSendClientReadyToStart( nHostId );
  }

  /**
   * Host 0 makes the overload below broadcast with MessageSend.
   */
  void MsgSendClientReadyToStart()
  {
    MsgSendClientReadyToStart( 0 );
  }

  /**
   * Packs the ready flag, m_fPrepareEndTime and m_nRacesCounter, in that order. Any positive host
   * id targets that one host, and 0 or a negative id broadcasts: host 5 gets a private message,
   * host 0 reaches everyone.
   */
  void MsgSendClientReadyToStart( int nHostId )
  {
    GameObject.CrashLogInfo("[RaceNet.MsgSendReadyToStart] " + IsReadyForRace() + "\n");
    MessageNew( _MSG_CLIENT_READY_TO_START );
    MessagePackBoolean( IsReadyForRace() );
    MessagePackFloat( m_fPrepareEndTime );
    MessagePackInt( m_nRacesCounter );
    if ( nHostId > 0 )
      MessageSendHost( nHostId );
    else
      MessageSend();
  }

  /**
   * Reads the boolean, float and int in the order MsgSendClientReadyToStart packed them.
   * TimersUpdate runs only after the new prepare end time is stored.
   */
  void MsgRecvClientReadyToStart()
  {
    boolean bReady = MessageUnPackBoolean();
    float fTime = MessageUnPackFloat();
    int nRaceCnt = MessageUnPackInt();
    MessageEnd();
    SetReadyForRace( bReady );
    m_fPrepareEndTime = fTime;
    m_nRacesCounter   = nRaceCnt;
    GameObject.TimersUpdate();
  }

  /**
   * Only the authority sends this. The count goes first, so the receiver knows how many net ids to
   * read before the two timeout floats.
   */
  public void MsgSendClientGameStarts( Vector vAllowedPlayers, float fMaxTimeToInitObjects, float fMaxTimeDisableDisconnect )
  {
    if ( Role != ERole._AUTHORITY )
      return;

    MessageNew( _MSG_CLIENT_GAME_STARTS );
    MessagePackInt( vAllowedPlayers.size() );
    for ( int i = 0; i < vAllowedPlayers.size(); i++ )
    {
      NetPlayerInfo cPlayerInfo = (NetPlayerInfo) vAllowedPlayers.get( i );
      MessagePackInt( cPlayerInfo.GetNetId() );
    }
    MessagePackFloat( fMaxTimeToInitObjects );
    MessagePackFloat( fMaxTimeDisableDisconnect );
    MessageSend();
  }

  /**
   * Marks every listed player as allowed on both sides, but only the non-authority side goes on to
   * switch into the pre-race flow.
   */
  void MsgRecvClientGameStarts()
  {
    NetPlayerInfo cPlayerInfo = null;
    cPlayerInfo = GetPlayerInfoList().GetMyPlayerInfo();

    // Falls back to -1 when there is no local player info, so bAllowed stays false unless -1
    // itself is in the list.
    int nMyPlayerInfoId = cPlayerInfo != null ? cPlayerInfo.GetNetId() : -1;
    boolean bAllowed = false;
    int nPlayersAllowed = MessageUnPackInt();
    // Every id is unpacked even when GetPlayerInfoByNetId finds no player info, which keeps the
    // floats that follow aligned in the stream.
    for ( int i = 0; i < nPlayersAllowed; i++ )
    {
      int nAllowedPlayerInfoId = MessageUnPackInt();

      NetPlayerInfo cAllowedPlayerInfo = GetPlayerInfoList().GetPlayerInfoByNetId( nAllowedPlayerInfoId );

      if ( cAllowedPlayerInfo != null )
        cAllowedPlayerInfo.SetAllowedForRace();

      if ( nAllowedPlayerInfoId == nMyPlayerInfoId )
        bAllowed = true;
    }
    float fMaxTimeToInitObjects = MessageUnPackFloat();
    float fMaxTimeDisableDisconnect = MessageUnPackFloat();
    MessageEnd();

    // The authority has already consumed the whole message above, so returning here leaves nothing
    // unread.
    if ( Role == ERole._AUTHORITY )
      return;

    // A local player in state 3 who is not in the allowed list is put into state 1 before the
    // state checks below.
    if ( !bAllowed && ( GetMyPlayerState() == 3 ) && ( cPlayerInfo != null ) )
      cPlayerInfo.SetState( 1 );

    SetReadyForRace( true );
    // -1 clears the prepare end time once the game has started.
    m_fPrepareEndTime = -1;

    // The time compensator stays stopped until MsgRecvClientRaceStarts or
    // MsgRecvClientRaceStartCancelled restarts it with StartIn(1.f).
    GetTimeCompensator().Stop();
    GameObject.TimersUpdate();
    // The disconnect timeout stays off for the time the server sent; EnableDisconnectTimeout in
    // the race-start and race-cancel handlers turns it back on.
    DisableDisconnectTimeout( fMaxTimeDisableDisconnect );

    ForceMenuPreRace();

    DeleteSpectator();
    // Only states 3 and 7 ask for a driver and show the starting menu. Any other state watches as
    // a spectator.
    boolean bAskForDriver = ( GetMyPlayerState() == 3 ) || ( GetMyPlayerState() == 7 );
    if ( bAskForDriver )
    {
      ShowMenuStarting( fMaxTimeToInitObjects );
      ForceRender();
      TryToSendCreateDriverRequest();
      PrecacheCarMeshes();
    }
    else
    {
      CreateSpectator();
    }

    m_bGameStarted = true;
    m_bRacePreStart = true;
    // Clears the finished flag of every driver, so results from a previous race do not carry into
    // this one.
    for(int i=0;i<GetDriversCount();i++)
    {
      GetDriver(i).SetFinishedRace(false);
    }
    
    CheckRankVisibleOnRaceStart();
  }

  /**
   * Sends nothing on the authority side. The order is driver info, then the car id string, then
   * the car info. The receiver needs the id before the car info, because it clones a pattern first
   * and then overwrites it from the message.
   */
  public void MsgSendServerCreateDriverRequest( DriverInfo cDrvInfo )
  {
    if ( Role == ERole._AUTHORITY )
      return;

    GameObject.CrashLogInfo(" > MsgSendServerCreateDriverRequest(), time "+GetTime()+"\n");
    MessageNew( _MSG_SERVER_CREATE_DRIVER_REQUEST );

    cDrvInfo.MsgPack( this );
    MessagePackString( cDrvInfo.m_CarInfo.m_sID );

    GameObject.CrashLog("CREATE DRIVER REQUEST\n");
    cDrvInfo.m_CarInfo.MsgPack( this );

    MessageSend();
  }

  void MsgRecvServerCreateDriverRequest()
  {
    // Only the authority handles the request; anywhere else the payload is dropped with
    // MessageCancel.
    if ( Role == ERole._AUTHORITY )
    {
      int nClientId = MessageGetSenderId();

      GameObject.CrashLogInfo( "[RaceNet.MsgRecvServerCreateDriverRequest]"
          + " nClientId:" + nClientId + " time:" + GetTime() + "\n" );

      // In this class ServerCanCreatePlayer returns false, so the request always takes the
      // rejection path unless it is overridden.
      if ( ServerCanCreatePlayer() && IsPlayerAllowedForRace( nClientId ) )
      {
        DriverInfo cDrvInfo = new DriverInfo();

        cDrvInfo.MsgUnpack( this );

        String sCarID = MessageUnPackString();
        // When the pattern is found, m_CarInfo becomes a clone of it and the MsgUnpack below fills
        // it from the message. A missing pattern is only logged, and a CloneNotSupportedException
        // leaves m_CarInfo unchanged.
        CarInfo cPattern = RallyGame.GetGameLogic().FindCar( sCarID );
        if ( cPattern == null )
          GameObject.CrashLogError( "[RaceNet.OnMessage] No car pattern '" + sCarID + "'!\n" );
        else
        {
          try
          {
        	cDrvInfo.m_CarInfo = (CarInfo) cPattern.clone();
          }
          catch (CloneNotSupportedException e) {}
        }

        GameObject.CrashLog("CREATE DRIVER REQUEST2222\n");
        cDrvInfo.m_CarInfo.MsgUnpack( this );
        GameObject.CrashLog("CREATE DRIVER REQUEST2222 END\n");
        MessageEnd();

        // The start position depends on the client id. It is stored in the field and in the car
        // info, and it is also sent back in the status reply.
        m_iCurrStartPosition = GetStartPositionManager().GetPos( nClientId );
        cDrvInfo.m_CarInfo.m_nStartPosition = m_iCurrStartPosition;

        System.out.println("InitDriver(cDriverInfo); = ==================== 04.04");
        CreateDriver( cDrvInfo, nClientId );
        MsgSendClientCreateDriverStatus( nClientId, true, m_iCurrStartPosition );
      }
      else
      {
        // The unread payload is discarded with MessageCancel, and the client gets a false status
        // with position 0.
        MessageCancel();
        MsgSendClientCreateDriverStatus( nClientId, false, 0 );
      }
    }
    else
    {
      MessageCancel();
    }
  }


  /**
   * Only the authority sends this, and only to the requesting client.
   */
  void MsgSendClientCreateDriverStatus( int nClientId, boolean bPlayerCreated, int nCurrStartPosition )
  {
    if ( Role != ERole._AUTHORITY )
      return;

    GameObject.CrashLogInfo("[RaceNet.MsgSendClientCreateDriverStatus], time "+GetTime()+"\n");

    MessageNew( _MSG_CLIENT_CREATE_DRIVER_STATUS );
    MessagePackBoolean( bPlayerCreated );
    MessagePackInt( nCurrStartPosition );
    MessageSendHost( nClientId );
  }

  /**
   * The start position is stored even when creation failed. On success gear changes are blocked;
   * on failure the client becomes a spectator.
   */
  void MsgRecvClientCreateDriverStatus()
  {
    m_bLocalDriverCreated = MessageUnPackBoolean();
    m_iCurrStartPosition = MessageUnPackInt();
    MessageEnd();

    if ( m_bLocalDriverCreated )
    {
      SetCarsCanChangeGears( false );
    }
    else
    {
      CreateSpectator();
    }
  }

  /**
   * Has no role check and sends the stored m_fRaceStartTime to everyone.
   */
  public void MsgSendClientRaceStarts()
  {
    MessageNew( _MSG_CLIENT_RACE_STARTS );

    MessagePackFloat( m_fRaceStartTime );
    MessageSend();
  }

  /**
   * Restarts the compensator one second ahead, turns the disconnect timeout back on, clears
   * m_bRacePreStart and starts the countdown.
   */
  public void MsgRecvClientRaceStarts()
  {
    m_fRaceStartTime = MessageUnPackFloat();
    MessageEnd();

    GameObject.TimersUpdate();
    GetTimeCompensator().StartIn( 1.f );
    EnableDisconnectTimeout();

    m_bRacePreStart = false;

    StartCountdown();
  }

  void MsgSendClientRaceStartCancelled()
  {
    MessageNew( _MSG_CLIENT_RACE_START_CANCELLED );
    MessageSend();
  }

  /**
   * Restores the same timers as a race start, but leaves m_bRacePreStart set and starts no
   * countdown.
   */
  void MsgRecvClientRaceStartCancelled()
  {
    MessageEnd();
    GameObject.TimersUpdate();
    GetTimeCompensator().StartIn( 1.f );
    EnableDisconnectTimeout();
  }

  /**
   * Reads the driver's net id and result time before the role check, but sends only from the
   * authority side.
   */
  public void MsgSendClientResult( RaceDriver cDriver )
  {
    int nDriverNetId = cDriver.GetNetId();
    float fResult =  cDriver.GetResultTime();

    if ( Role != ERole._AUTHORITY )
      return;

    GameObject.CrashLogInfo("[RaceNet.MsgSendClientResult]\n");
    MessageNew( _MSG_CLIENT_RESULT );
    MessagePackInt( nDriverNetId );
    MessagePackFloat( fResult );
    MessageSend();
  }

  public void MsgRecvClientResult()
  {
    int nDriverNetId = MessageUnPackInt();
    float fTime = MessageUnPackFloat();
    MessageEnd();

    // Only non-authority peers apply the received result.
    if ( Role != ERole._AUTHORITY )
      ChangeResultForPlayer( nDriverNetId, fTime );
  }

  /**
   * Only the authority sends this. The receiver stores the float in m_fMaxTimeRaceEnd.
   */
  public void MsgSendClientMaxTimeRaceEnd( float fTime )
  {
    if ( Role != ERole._AUTHORITY )
      return;

    MessageNew( _MSG_CLIENT_MAX_TIME_RACE_END );
    MessagePackFloat( fTime );
    MessageSend();
  }

  public void MsgRecvClientMaxTimeRaceEnd()
  {
    float fTime = MessageUnPackFloat();
    MessageEnd();
    m_fMaxTimeRaceEnd = fTime;
  }


  /**
   * Packs mode, success flag, race counter and end-of-tournament flag in that order. The
   * replication buffers are flushed right after the send.
   */
  public void MsgSendClientFinishRace()
  {
    if ( Role != ERole._AUTHORITY )
      return;

    MessageNew( _MSG_CLIENT_FINISH_RACE );
    MessagePackInt( m_nFinishRaceMode );
    MessagePackBoolean( m_bRaceFinishedSuccesfull );
    MessagePackInt( m_nRacesCounter );
    MessagePackBoolean( m_bEndOfTournament );
    MessageSend();
    FlushReplicationManagerBuffers();
  }

  void MsgRecvClientFinishRace()
  {
    m_nFinishRaceMode = MessageUnPackInt();
    m_bRaceFinishedSuccesfull = MessageUnPackBoolean();
    m_nRacesCounter = MessageUnPackInt();
    m_bEndOfTournament = MessageUnPackBoolean();
    MessageEnd();

    // The authority keeps the unpacked values but does not run FinishRaceDo.
    if ( Role == ERole._AUTHORITY )
      return;

    FinishRaceDo();
  }

  /**
   * Packs nCnt entries starting at index nFirstPlayer; for example nFirstPlayer 4 and nCnt 3 send
   * the entries at indexes 4, 5 and 6. The range must lie inside the list.
   */
  public void MsgSendClientTournamentResults( int nFirstPlayer, int nCnt )
  {
    if ( Role != ERole._AUTHORITY )
      return;

    MessageNew( _MSG_CLIENT_TOURNAMENT_RESULTS );
    MessagePackInt( nCnt );
    for ( int i = nFirstPlayer; i < nFirstPlayer + nCnt; i++ )
    {
      NetTourPlayerInfo cPlayerInfo = GetTourPlayerInfoList().GetTourPlayerInfoAt( i );
      cPlayerInfo.Pack( this );
    }
    MessageSend();
  }

  /**
   * Entries are appended to any already in the list, so results sent in several chunks add up.
   * Only non-authority peers sort the list and show it.
   */
  void MsgRecvClientTournamentResults()
  {
    CreateTourPlayerPlayerInfoListIfNeeded();

    int nCnt = MessageUnPackInt();
    for ( int i = 0; i < nCnt; i++ )
    {
      NetTourPlayerInfo cPlayerInfo = new NetTourPlayerInfo();
      cPlayerInfo.UnPack( this );
      GetTourPlayerInfoList().Add( cPlayerInfo );
    }
    MessageEnd();

    if ( Role == ERole._AUTHORITY )
      return;

    GetTourPlayerInfoList().Sort();
    // When a post-race or post-tournament menu is open, the post-tournament menu is shown;
    // otherwise a warning dialog appears.
    if ( m_Module.IsMenuNetPostRaceVisible() || m_Module.IsMenuNetPostTournamentVisible() )
      m_Module.ShowMenuPostTournament();
    else
      m_Module.ShowTournamentFinishedWarningDlg();
  }

  /**
   * Only the authority sends this. The next map id is packed with MessagePackStringBool, and the
   * receiver reads it with MessageUnPackStringBool given null.
   */
  public void MsgSendClientPostRace( String sNextMapId )
  {
    if ( Role != ERole._AUTHORITY )
      return;

    MessageNew( _MSG_CLIENT_POST_RACE );
    MessagePackInt( m_nPostRaceMode );
    MessagePackBoolean( m_bEndOfTournament );
    MessagePackStringBool( sNextMapId );
    MessageSend();
    FlushReplicationManagerBuffers();
  }

  void MsgRecvClientPostRace()
  {
    m_nPostRaceMode = MessageUnPackInt();
    m_bEndOfTournament = MessageUnPackBoolean();
    String sNextMapId = MessageUnPackStringBool( null );

    MessageEnd();

    if ( Role == ERole._AUTHORITY )
      return;

    // The tournament is cleaned before the mode is handled, whenever the end-of-tournament flag
    // arrives set.
    if ( m_bEndOfTournament )
      RaceNetBase.CleanTournament();

    // Modes 1 to 4 each post an incoming message; only mode 2 adds the next map id. Any other mode
    // posts nothing, and the next switch does nothing for it either.
    switch ( m_nPostRaceMode )
    {
      case 1: NewIncomingMsg( 21 );             break;
      case 3: NewIncomingMsg( 20 );             break;
      case 2: NewIncomingMsg( 22, sNextMapId ); break;
      case 4: NewIncomingMsg( 25 );             break;
    }

    // Modes 1 and 3 clean the race. They then show a warning dialog, or, when a pre-race or
    // post-race menu is open, go straight back to the pre-race UI. Finally they reload the net
    // state and reset the clock.
    switch ( m_nPostRaceMode )
    {
      case 1:
      case 3:
      {
        CleanRace();
        if ( !( m_Module.IsMenuNetPreRaceVisible() || m_Module.IsMenuNetPostRaceVisible() ) )
          m_Module.ShowNextRaceStartingWarningDlg();
        else
        {
          HideResults();
          m_Module.ShowPreRaceCamera();
          RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_PRERACE );
        }

        LoadNetState();
        GetClock().Reset();
      }

      break;

      // Mode 2 marks the module as disconnected. It schedules ClientNextMapDo six seconds later
      // only when one of the three net menus is open, and otherwise shows a warning dialog.
      case 2:
      {
        m_Module.m_bConnectedToServer = false;
        if ( !( m_Module.IsMenuNetPreRaceVisible() || m_Module.IsMenuNetPostRaceVisible()
            || m_Module.IsMenuNetPostTournamentVisible()
            ) )
          m_Module.ShowNextMapStartingWarningDlg();
        else
        {
          CallMethodIn( "ClientNextMapDo", 6.f );
        }
      }

      break;

      // Mode 4 stops refreshing the results menu and stops the connection status manager when one
      // exists. It then hands the game-over text to the module as its disconnect message.
      case 4:
        StopRefreshMenuNetResults();
        HidePleaseWaitOnGameOverOnPostRaceMenu();
        if ( GetConnectionStatusMngr() != null )
          GetConnectionStatusMngr().Stop();

        NetDisconnectMsg cDisconnectMsg = new NetDisconnectMsg( Text.Get( "&NetMsg_GameOver&" ) );
        m_Module.SetDisconnectMsg( cDisconnectMsg );
        break;
    }
  }


  /**
   * Sends nothing on the authority side. The vote mode is the only payload, and the voter is known
   * from the sender id.
   */
  public void MsgSendServerVoteForBreakRace( int nMode )
  {
    if ( Role == ERole._AUTHORITY )
      return;

    GameObject.CrashLogInfo("[RaceNet.MsgSendServerVoteForBreakRace]\n");

    MessageNew( _MSG_SERVER_VOTE_FOR_BREAK_RACE );
    MessagePackInt( nMode );
    MessageSend();
  }

  /**
   * The sender id is taken before unpacking. Only the authority counts the vote, and
   * VoteForBreakRace is empty in this class.
   */
  public void MsgRecvServerVoteForBreakRace()
  {
    int nClientHostId = MessageGetSenderId();
    int nMode = MessageUnPackInt();
    MessageEnd();

    if ( Role == ERole._AUTHORITY )
    {
      VoteForBreakRace( nClientHostId, nMode );
    }
  }

  /**
   * Sends nothing on the authority side. An empty request; the authority replies only to the
   * sender, using the host id read in MsgRecvServerGameStateReq.
   */
  public void MsgSendServerGameStateReq()
  {
    if ( Role == ERole._AUTHORITY )
      return;

    GameObject.CrashLogInfo("[RaceNet.MsgSendServerGameStateRequest]\n");

    MessageNew( _MSG_SERVER_GAME_STATE_REQ );
    MessageSend();
  }

  void MsgRecvServerGameStateReq()
  {
    int nHostId = MessageGetSenderId();
    MessageEnd();

    if ( Role == ERole._AUTHORITY )
    {
      MsgSendClientGameState( nHostId );
    }
  }

  /**
   * The layout is the race counter, four weather floats, then a state tag. What follows depends on
   * the tag: race time and level time while a race runs, otherwise the prepare end time and the
   * game-over flag.
   */
  public void MsgSendClientGameState( int nHost )
  {
    if ( Role != ERole._AUTHORITY )
      return;

    GameObject.CrashLogInfo("[RaceNet.MsgSendClientGameState]\n");

    MessageNew( _MSG_CLIENT_GAME_STATE );

    MessagePackInt( m_nRacesCounter );

    MessagePackFloat( m_Weather.m_fDayTime );
    MessagePackFloat( m_Weather.GetRainPercentage() );
    MessagePackFloat( m_Weather.GetTargetRainSpeed() );
    MessagePackFloat( m_Weather.GetTargetRainPercentage() );
    
    // The weather values above come in the order day time, rain percentage, target rain speed,
    // target rain percentage. This differs from the order used by the weather-changed message.
    GameObject.CrashLogInfo("Send weather time=" + m_Weather.m_fDayTime + "\n");    

    if ( m_bRaceIsRunning )
    {
      MessagePackInt( RaceNetBase._GAME_STATE_RACE );
      MessagePackFloat( GetClock().GetRaceTime() );
      MessagePackFloat( m_Module.GetTime() );
    }
    else
    {
      MessagePackInt( RaceNetBase._GAME_STATE_PREPARE_RACE );
      MessagePackFloat( m_fPrepareEndTime );
      MessagePackBoolean( m_bGameOver );
    }

    MessageSendHost( nHost );
  }

  /**
   * Weather is applied before the state tag is read. The tag decides which two or three fields
   * follow, so it must be read before them.
   */
  void MsgRecvClientGameState()
  {
    int nRacesCounter = MessageUnPackInt();
    
    float fDayTime    = MessageUnPackFloat();
    float fRainPercentage = MessageUnPackFloat();
    float fTargRainSpeed  = MessageUnPackFloat();
    float fTargRainPerc   = MessageUnPackFloat();
    
    m_Weather.SetStartState( fDayTime, fRainPercentage, fTargRainSpeed, fTargRainPerc );

    int iGameState = MessageUnPackInt();
    // A joiner during a running race starts the compensator, the timers and the clock from the
    // server's race and level times. It watches as a spectator and unlocks the weather time.
    if ( iGameState == RaceNetBase._GAME_STATE_RACE )
    {
      float fRaceTime = MessageUnPackFloat();
      float fLevelTime = MessageUnPackFloat();
      GameObject.TimersUpdate();
      GetTimeCompensator().Start();
      StartTimers();
      GetClock().SetAndStart( fRaceTime, fLevelTime );
      CreateSpectator();
      m_bRaceIsRunning = true;
      CheckRankVisibleOnRaceStart();
      if(m_Weather != null)
      	m_Weather.UnlockTime();      
    }
    else
    {
      // Between races the joiner shows the pre-race camera and takes over the prepare end time and
      // the game-over flag.
      m_Module.ShowPreRaceCamera();
      m_fPrepareEndTime = MessageUnPackFloat();
      m_bGameOver = MessageUnPackBoolean();
      m_bRaceIsRunning = false;
      GameObject.TimersUpdate();
    }
    MessageEnd();

    // The race counter is applied only after the whole message has been read.
    m_nRacesCounter = nRacesCounter;
  }

  /**
   * Carries no payload; the receiver identifies who gave up from the sender id. PlayerGaveUp is
   * empty in this class.
   */
  void MsgSendServerGiveUp()
  {
    MessageNew( _MSG_SERVER_GIVE_UP );
    MessageSend();
  }

  void MsgRecvServeGiveUp()
  {
    int nHostId = MessageGetSenderId();
    MessageEnd();
    PlayerGaveUp( nHostId );
  }

  /**
   * Broadcasts a player info id and a message id. Each receiver calls RejectFromRaceIfOwner and
   * then posts the message id with that player.
   */
  void MsgSendClientReject( int nPlayerInfoId, int nMessageId )
  {
    MessageNew( _MSG_CLIENT_REJECT );
    MessagePackInt( nPlayerInfoId );
    MessagePackInt( nMessageId );
    MessageSend();
  }

  void MsgRecvClientReject()
  {
    int nPlayerInfoId = MessageUnPackInt();
    int nMessageId = MessageUnPackInt();

    MessageEnd();

    RejectFromRaceIfOwner( nPlayerInfoId );
    NewIncomingMsg( nMessageId, nPlayerInfoId );
  }

  // Wysylane od Clienta do Servera
  void MsgSendServerObjectInitialized( int nObjectNetId )
  {
    // The object is looked up only for the log line; the payload is just its net id.
    GameObject cObj = GetObjectByNetId( nObjectNetId );

    GameObject.CrashLogInfo( "send _MSG_SERVER_OBJECT_INITIALIZED  obj:" + cObj + " id:" + nObjectNetId
        + " time: " + GetTime() + " abstime: " + GameObject.GetAbsoluteTime() +"\n" );

    MessageNew( _MSG_SERVER_OBJECT_INITIALIZED );
    MessagePackInt( nObjectNetId );
    MessageSend();
  }

  void MsgRecvServerObjectInitialized()
  {
    int nClientHostId = MessageGetSenderId();
    int nObjectNetId = MessageUnPackInt();
    MessageEnd();

    GameObject cObj = GetObjectByNetId( nObjectNetId );
    GameObject.CrashLogInfo( "recv _MSG_SERVER_OBJECT_INITIALIZED  obj:" + cObj + " id:" + nObjectNetId
        + " nHost:" + nClientHostId + " time: " + GetTime() + " abstime: " + GameObject.GetAbsoluteTime() +"\n" );

    // Records in the player info list that the sending host has initialized this object.
    GetPlayerInfoList().ObjectInitialized( nObjectNetId, nClientHostId );
  }

  /**
   * Sends nothing on the authority side. It sends the text with the player info id it claims to
   * speak for; the authority checks that claim before relaying.
   */
  void MsgSendServerChat( String sText, int nClientInfoId )
  {
    if ( Role == ERole._AUTHORITY )
      return;

    MessageNew( _MSG_SERVER_CHAT );
    MessagePackString( sText );
    MessagePackInt( nClientInfoId );
    MessageSend();
  }

  void MsgRecvServerChat()
  {
    int nSenderHostId = MessageGetSenderId();
    String sText = MessageUnPackString();
    int nClientInfoId = MessageUnPackInt();

    MessageEnd();

    if ( Role != ERole._AUTHORITY )
      return;

    // The text is dropped and logged unless the player info exists and its owner host is the host
    // that sent the message, so no host can chat under another host's player.
    NetPlayerInfo cSenderInfo = GetPlayerInfoList().GetPlayerInfoByNetId( nClientInfoId );
    if ( ( cSenderInfo == null ) || ( cSenderInfo.GetOwnerHostId() != nSenderHostId ) )
    {
      GameObject.CrashLogError( "Chat player id " + nClientInfoId + " not owned by host " + nSenderHostId + "\n" );
      return;
    }

    // The authority posts the chat locally as message type 1, then relays it to the other hosts.
    NewIncomingMsg( 1, nClientInfoId, sText );
    MsgSendClientChat( sText, nClientInfoId );
  }

  void MsgSendClientChat( String sText, int nPlayerInfoId )
  {
    // A missing player info gives -1 and the method stops with an error. This lookup runs before
    // the role check.
    NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByNetId( nPlayerInfoId );
    int nPlayerInfoHostId = cPlayerInfo != null ? cPlayerInfo.GetOwnerHostId() : -1;
    if ( nPlayerInfoHostId < 0 )
    {
      GameObject.CrashLogError( "Can't find NetPlayerInfo id" + nPlayerInfoId + "\n" );
      return;
    }
    if ( Role != ERole._AUTHORITY )
      return;

    MessageNew( _MSG_CLIENT_CHAT );
    MessagePackString( sText );
    MessagePackInt( nPlayerInfoId );
    // Gets the owner's host id, so the relay goes to every host except the one whose player wrote
    // the text.
    MessageSendNotHost( nPlayerInfoHostId );
  }

  void MsgRecvClientChat()
  {
    String sText = MessageUnPackString();
    int nClientInfoId = MessageUnPackInt();

    MessageEnd();

    // The authority already posted this text in MsgRecvServerChat, so it skips it here.
    if ( Role == ERole._AUTHORITY )
      return;

    NewIncomingMsg( 1, nClientInfoId, sText );
  }

  /**
   * Each send in this group packs a message id plus optional player id, texts or int, and
   * broadcasts it. The matching receiver unpacks in the same order and passes the values to the
   * NewIncomingMsg overload with the same shape.
   */
  void MsgSendMessageId( int nMessageId )
  {
    MessageNew( _MSG_MESSAGE_ID );
    MessagePackInt( nMessageId );
    MessageSend();
  }

  void MsgRecvMessageId()
  {
    int nMessageId = MessageUnPackInt();

    MessageEnd();

    NewIncomingMsg( nMessageId );
  }

  void MsgSendMessageText( String sText )
  {
    MessageNew( _MSG_MESSAGE_TEXT );
    MessagePackString( sText );
    MessageSend();
  }

  void MsgRecvMessageText()
  {
    String sText = MessageUnPackString();
    MessageEnd();

    NewIncomingMsg( sText );
  }

  void MsgSendMessageIdText( int nMessageId, String sText )
  {
    MessageNew( _MSG_MESSAGE_ID_TEXT );
    MessagePackInt( nMessageId );
    MessagePackString( sText );
    MessageSend();
  }

  void MsgRecvMessageIdText()
  {
    int nMessageId = MessageUnPackInt();
    String sText = MessageUnPackString();
    MessageEnd();

    NewIncomingMsg( nMessageId, sText );
  }

  void MsgSendMessageIdText2( int nMessageId, String sText1, String sText2 )
  {
    MessageNew( _MSG_MESSAGE_ID_TEXT2 );
    MessagePackInt( nMessageId );
    MessagePackString( sText1 );
    MessagePackString( sText2 );
    MessageSend();
  }

  void MsgRecvMessageIdText2()
  {
    int nMessageId = MessageUnPackInt();
    String sText1 = MessageUnPackString();
    String sText2 = MessageUnPackString();
    MessageEnd();

    NewIncomingMsg( nMessageId, sText1, sText2 );
  }

  void MsgSendMessageIdPlayer( int nMessageId, int nPlayerInfoNetId )
  {
    MessageNew( _MSG_MESSAGE_ID_PLAYER );
    MessagePackInt( nMessageId );
    MessagePackInt( nPlayerInfoNetId );
    MessageSend();
  }

  void MsgRecvMessageIdPlayer()
  {
    int nMessageId = MessageUnPackInt();
    int nPlayerInfoNetId = MessageUnPackInt();
    MessageEnd();

    NewIncomingMsg( nMessageId, nPlayerInfoNetId );
  }


  void MsgSendMessageIdPlayerText( int nMessageId, int nPlayerInfoNetId, String sText )
  {
    MessageNew( _MSG_MESSAGE_ID_PLAYER_TEXT );
    MessagePackInt( nMessageId );
    MessagePackInt( nPlayerInfoNetId );
    MessagePackString( sText );
    MessageSend();
  }

  void MsgRecvMessageIdPlayerText()
  {
    int nMessageId = MessageUnPackInt();
    int nPlayerInfoNetId = MessageUnPackInt();
    String sText = MessageUnPackString();
    MessageEnd();

    GameObject.CrashLogInfo( "NewIncomingMsg " + nMessageId + " " + sText );
    NewIncomingMsg( nMessageId, nPlayerInfoNetId, sText );
  }

  void MsgSendMessageIdPlayerInt( int nMessageId, int nPlayerInfoNetId, int nAddInfo )
  {
    MessageNew( _MSG_MESSAGE_ID_PLAYER_INT );
    MessagePackInt( nMessageId );
    MessagePackInt( nPlayerInfoNetId );
    MessagePackInt( nAddInfo );
    MessageSend();
  }

  void MsgRecvMessageIdPlayerInt()
  {
    int nMessageId = MessageUnPackInt();
    int nPlayerInfoNetId = MessageUnPackInt();
    int nAddInfo = MessageUnPackInt();
    MessageEnd();

    GameObject.CrashLogInfo( "NewIncomingMsg " + nMessageId + " " + nAddInfo );
    NewIncomingMsg( nMessageId, nPlayerInfoNetId, nAddInfo );
  }

  void MsgSendMessageIdPlayerText2( int nMessageId, int nPlayerInfoNetId, String sText1, String sText2 )
  {
    MessageNew( _MSG_MESSAGE_ID_PLAYER_TEXT2 );
    MessagePackInt( nMessageId );
    MessagePackInt( nPlayerInfoNetId );
    MessagePackString( sText1 );
    MessagePackString( sText2 );
    MessageSend();
  }

  void MsgRecvMessageIdPlayerText2()
  {
    int nMessageId = MessageUnPackInt();
    int nPlayerInfoNetId = MessageUnPackInt();
    String sText1 = MessageUnPackString();
    String sText2 = MessageUnPackString();
    MessageEnd();

    GameObject.CrashLogInfo( "NewIncomingMsg " + nMessageId + " " + sText1 + " " + sText2 );
    NewIncomingMsg( nMessageId, nPlayerInfoNetId, sText1, sText2 );
  }

  /**
   * The only targeted one of these notifications. The receiver reads it like MsgRecvMessageId.
   */
  void MsgSendMessageHostId( int nHostId, int nMessageId )
  {
    MessageNew( _MSG_MESSAGE_HOST_ID );
    MessagePackInt( nMessageId );
    MessageSendHost( nHostId );
  }

  void MsgRecvMessageHostId()
  {
    int nMessageId = MessageUnPackInt();
    MessageEnd();
    NewIncomingMsg( nMessageId );
  }


  /**
   * Sent to one host with a numeric reason and an optional reason text, packed by
   * MessagePackStringBool.
   */
  void MsgSendClientGoAway( int nHostId, int nReason, String sReason )
  {
    MessageNew( _MSG_CLIENT_GO_AWAY );
    MessagePackInt( nReason );
    MessagePackStringBool( sReason );
    MessageSendHost( nHostId );
  }

  void MsgRecvClientGoAway()
  {
    int nReason = MessageUnPackInt();
    String sReason = MessageUnPackStringBool( null );
    MessageEnd();

    String sMsg = Text.Get( "&NetMsg_YouKickedGame&" );
    // The text from the server is kept only when the code is -1 and the text is valid. Any other
    // code takes its text from EKickMode, so code 2 with a text still gets the EKickMode text.
    if ( ( nReason == -1 ) && NetTools.IsStringValid( sReason ) )
    {  // zostawiamy powod przyslany przez serwer
    }
    else
      sReason = EKickMode.GetKickReasonText( nReason );
    // The kicked-from-game text and the reason are joined into the single message shown to the
    // player.
    sMsg = NetTools.MixString( sMsg, sReason );
    NetDisconnectMsg cDisconnectMsg = new NetDisconnectMsg( sMsg );
    GameObject.CrashLogInfo( "RECV GoAway: " + sMsg + "(" + nReason + ")\n" );
    // The connection status manager is stopped when one exists, before the module gets the
    // disconnect message.
    if ( GetConnectionStatusMngr() != null )
      GetConnectionStatusMngr().Stop();

    m_Module.SetDisconnectMsg( cDisconnectMsg );
  }

  /**
   * Carries no payload; the receiver forces a refresh of the HUD rank.
   */
  void MsgSendClientRefreshRank()
  {
    MessageNew( _MSG_CLIENT_REFRESH_RANK );
    MessageSend();
  }

  void MsgRecvClientRefreshRank()
  {
    MessageEnd();
    GameObject.CrashLogInfo("MsgRecvClientRefreshRank()\n");
    ForceUpdateHudRank();
  }
  
  /**
   * Packs day time, target rain speed, target rain percentage and rain percentage.
   * MsgRecvClientWeatherChanged reads them in this same order.
   */
  void MsgSendClientWeatherChanged( float fDayTime, float fTargetRainSpeed, float fTargetRainPercentage, float fRainPercentage)
  {
    MessageNew( _MSG_CLIENT_WEATHER_CHANGED );
    MessagePackFloat( fDayTime );
    MessagePackFloat( fTargetRainSpeed );
    MessagePackFloat( fTargetRainPercentage );
    MessagePackFloat( fRainPercentage );
    MessageSend();
  }

  void MsgRecvClientWeatherChanged()
  {
	  
    float fDayTime = MessageUnPackFloat();
    float fTargetRainSpeed = MessageUnPackFloat();
    float fTargetRainPercentage = MessageUnPackFloat();	  
    float fRainPercentage = MessageUnPackFloat();
    
    MessageEnd();
    m_Weather.NetWeatherChanged(fDayTime, fTargetRainSpeed, fTargetRainPercentage, fRainPercentage );
  }

  void MsgSendClientCurrentTime( float fTime )
  {
    // Sent unreliably; a lost update is simply not applied.
    MessageNewUnreliable( _MSG_CLIENT_CURRENT_TIME );
    MessagePackFloat( fTime );
    MessageSend();
  }

  void MsgRecvClientCurrentTime()
  {
    float fServerTime = MessageUnPackFloat();
    MessageEnd();

    // Applied only between races: after the game has started, outside the pre-start phase and
    // while no race is running.
    if ( m_bGameStarted && !m_bRacePreStart && !m_bRaceIsRunning )
    {
      GameObject.TimersUpdate();
      float fTime = GetTime();
      // The local clock only moves forward. A local 10.0 with a server 10.4 is forced to 10.4, and
      // a local 10.6 stays as it is.
      if ( fTime < fServerTime )
      {
        GameObject.CrashLogInfo( "Forcing server time from " + fTime + " to " + fServerTime + " diff:" + ( fServerTime - fTime ) + "\n" );
        GameObject.TimersUpdateFromServer( fServerTime );
      }
      // The reply ping is sent on every applied update, whether or not the time moved, and
      // MsgSendServerPing sends nothing on the authority side.
      MsgSendServerPing();
    }
  }

  /**
   * The command id goes first so the receiver can find the command before unpacking its own
   * payload. The command is cleaned once it has been sent.
   */
  public void MsgSendServerTypedCommand( ConsoleCommand cCommand )
  {
    MessageNew( _MSG_TYPED_COMMAND );
    MessagePackInt( cCommand.GetId() );
    cCommand.Pack( this );
    MessageSend();
    cCommand.Clean();
  }

  void MsgRecvServerTypedCommand()
  {
    int nCommandId = MessageUnPackInt();

    // An unknown id leaves the command payload unread before MessageEnd. Only the authority passes
    // a found command to the manager.
    ConsoleCommand cCommand = GetConsoleCommandsManager().FindCommand( nCommandId );
    if ( cCommand != null )
      cCommand.UnPack( this );

    MessageEnd();

    if ( ( cCommand != null ) && ( Role == ERole._AUTHORITY ) )
    {
      GetConsoleCommandsManager().ServerReceivedCommand( cCommand );
    }
  }

  /**
   * Results go to every host when the command says so, otherwise only to the host that issued it.
   */
  public void MsgSendClientCommandResults( ConsoleCommand cCommand )
  {
    MessageNew( _MSG_COMMAND_RESULTS );
    MessagePackInt( cCommand.GetId() );
    cCommand.PackResults( this );
    if ( cCommand.AreResultsToAll() )
      MessageSend();
    else
      MessageSendHost( cCommand.GetHost() );
  }

  void MsgRecvClientCommandResults()
  {
    int nCommandId = MessageUnPackInt();
    // An unknown id falls back to the _COMMAND_SERVER command to unpack the results.
    ConsoleCommand cCommand = GetConsoleCommandsManager().FindCommand( nCommandId );
    if ( cCommand == null )
      cCommand = GetConsoleCommandsManager().FindCommand( ConsoleCommandsManager._COMMAND_SERVER );
    cCommand.UnPackResults( this );
    MessageEnd();

    if ( cCommand != null )
    {
      cCommand.ShowResults();
      cCommand.Clean();
    }
  }

  /**
   * Errors go only to the host that issued the command.
   */
  public void MsgSendClientCommandErrors( ConsoleCommand cCommand )
  {
    MessageNew( _MSG_COMMAND_ERRORS );
    MessagePackInt( cCommand.GetId() );
    cCommand.PackErrors( this );
    MessageSendHost( cCommand.GetHost() );
  }

  void MsgRecvClientCommandErrors()
  {
    int nCommandId = MessageUnPackInt();
    // An unknown id falls back to the _COMMAND_SERVER command to unpack the errors.
    ConsoleCommand cCommand = GetConsoleCommandsManager().FindCommand( nCommandId );
    if ( cCommand == null )
      cCommand = GetConsoleCommandsManager().FindCommand( ConsoleCommandsManager._COMMAND_SERVER );
    cCommand.UnPackErrors( this );
    MessageEnd();

    if ( cCommand != null )
    {
      cCommand.ShowErrors();
      cCommand.Clean();
    }
  }

  /**
   * Called from the handlers above. These hooks are empty here, and ServerCanCreatePlayer returns
   * false.
   */
  void ForceMenuPreRace(){}
  void TryToSendCreateDriverRequest(){}
  void KickPlayer( int nHostId, int nMode ){}
  boolean ServerCanCreatePlayer() { return false; }
  void StartCountdown(){}
  void FinishRaceDo(){}
  void HideResults(){}
  protected void VoteForBreakRace( int nClientHostId, int nMode ){}
  void PlayerGaveUp( int nHostId ){}
  void RejectFromRaceIfOwner( int nPlayerInfoId ){}
  void ClientNextMapDo(){}
}
