//
// Client player / info
//
public class NetPlayerInfo extends GameObject implements Comparable
{
	//
	// Network
	// Net owner
	private int m_nOwnerHostId = -1;

	void SetOwnerHostId( int nHostId )
	{
		m_nOwnerHostId = nHostId;
	}

	int GetOwnerHostId()
	{
		return m_nOwnerHostId;
	}


	// Net race instance connected to this player info
	private int m_nRaceNetId = -1;

	void SetRaceNetId( int nNetId )
	{
		m_nRaceNetId = nNetId;
	}

	int GetRaceNetId()
	{
		return m_nRaceNetId;
	}


	private RaceNet m_cRaceNet = null;

	void SetRace( RaceNet cRace )
	{
		m_cRaceNet = cRace;
		m_nRaceNetId = cRace != null ? cRace.GetNetId() : -1;
	}


	// Driver, can be null if user is not playing/participating this hosted race
	private int m_nDriverNetId = -1;

	void SetDriverNetId( int nNetId )
	{
		m_nDriverNetId = nNetId;
	}

	int GetDriverNetId()
	{
		return m_nDriverNetId;
	}


	private RaceDriver m_cDriver = null;

	RaceDriver GetDriver()
	{
		return m_cDriver;
	}

	void SetDriver( RaceDriver cDriver )
	{
		// The old driver's back-reference is cleared first, so a driver never points to a player
		// info that has dropped it.
		if ( m_cDriver != null )
		{
			m_cDriver.SetNetPlayerInfo( null );
		}

		m_cDriver = cDriver;

		if ( m_cDriver != null )
		{
			m_cDriver.SetNetPlayerInfo( this );
		
			if ( m_cRaceNet != null )
			{
				//
				//  Update members table
				//
				m_cRaceNet.ForceUpdateHudRank();
			}
		}
		else
		if ( m_cRaceNet != null )
		{
			m_cRaceNet.CheckRankVisibleOnDriverLeft(); 
		}

		// Kept in step with m_cDriver, with -1 meaning no driver.
		m_nDriverNetId = cDriver != null ? cDriver.GetNetId() : -1;

		if ( Role == ERole._AUTHORITY )
		{
			//
			// Server sends driver to client
			//
			MsgSendClientDriver();

			// Only the server-side car name is refreshed from the driver's car. The car id is
			// resent unchanged, and without car info the previous name stays.
			if ( m_cDriver != null && m_cDriver.GetDriverInfo() != null && m_cDriver.GetDriverInfo().m_CarInfo != null)
			{			
				m_sCarName = m_cDriver.GetDriverInfo().m_CarInfo.GetName();
			}
			MsgSendCarId();
		}
	}


	// Player nick name
	private String m_sNick = "";
	private boolean m_bNickValid = false;

	String GetNick()
	{
		// Returns "" until SetNick has been called at least once.
		return m_bNickValid ? m_sNick : "";
	}

	boolean IsNickValid()
	{
		return m_bNickValid;
	}

	void SetNick( String sNick )
	{
		m_sNick = sNick;
		m_bNickValid = true;
		
		if ( Role == ERole._AUTHORITY )
		{
			MsgSendClientNick();
		}
		
		if ( m_cTourPlayerInfo != null )
		{
			m_cTourPlayerInfo.SetNick( GetNick() );
		}
	}


	// Car Id for current race
	private String m_sCarId = "";
	private String m_sCarName = "";

	void SetCarId( String sCarId )
	{
		m_sCarId = sCarId;
		//
		// Find car by id
		//
		CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar( m_sCarId );
		m_sCarName = cCarInfo != null ? cCarInfo.GetName() : "";
		// The name is resolved locally from the id, so only the id travels in messages.
		if ( bNetIsOwner || Role == ERole._AUTHORITY )
		{
			MsgSendCarId();
		}
	}

	String GetCarId()
	{
		return m_sCarId;
	}

	String GetCarName()
	{
		return m_sCarName;
	}


	//
	// Client state
	//
	private int m_nState = 1;

	int GetState()
	{
		return m_nState;
	}

	boolean IsReady() 
	{
		if ( m_nState == 3 || m_nState == 7 || m_nState == 8 )
			return true;
			
		return false;
	}
	
	boolean IsRacing()
	{
		if ( m_nState == 7 || m_nState == 8  || m_nState == 11 )
			return true;
			
		return false;
	}


	// Ready order ( i.e. how soon client became ready )
	private int m_nReadyOrder = Integer.MAX_VALUE;

	int GetReadyOrder()
	{
		return m_nReadyOrder;
	}

	/**
	 * Moves this player up one place in the ready list. With a max of 4, going from 5 to 4 flips
	 * the allowed flag and returns true.
	 */
	boolean DecReadyOrder() // Returns true if AllowedForRace has changed
	{
		m_nReadyOrder--;
		return CheckAllowedForRace();
	}

	// Start position
	private int m_nStartPosition = 1;
	
	int GetStartPosition()
	{
		return m_nStartPosition;
	}

	void SetStartPosition( int nPos )
	{
		m_nStartPosition = nPos;
		if ( Role == ERole._AUTHORITY )
		{
			MsgSendClientStartPos();
		} 
	}
	
	/**
	 * On the server the 0 is replicated like any other position.
	 */
	void CleanStartPosition()
	{
		SetStartPosition( 0 );
	}


	// Is allowed for race in current race request
	private boolean m_bAllowedForRace = false;

	void SetAllowedForRace()
	{
		m_bAllowedForRace = true;
	}

	void ClearAllowedForRace()
	{
		m_bAllowedForRace = false;
	}

	boolean IsAllowedForRace()
	{
		return m_bAllowedForRace;
	}

	//
	// Just checks if ready order suits for race request
	// returns true if allowed changed
	//
	boolean CheckAllowedForRace() // Returns true if AllowedForRace has changed
	{
		boolean bAllowedForRace = m_bAllowedForRace;
		// Allowed only while ready order <= max players to race. With a max of 4, order 4 is
		// allowed and 5 is not, and MAX_VALUE never passes a smaller max. m_cRaceNet must be
		// attached here.
		m_bAllowedForRace = ( m_nReadyOrder <= m_cRaceNet.m_cRaceInfo.m_cServerSettings.m_nMaxPlayersToRace );
		if ( m_bAllowedForRace != bAllowedForRace )
		{
			return true;
		}
		return false;
	}


	void SetStateReady()
	{
		SetState( 3 );
	}

	void SetStateNotReady()
	{
		SetState( 1 );
	}

	void SetStateBusy()
	{
		SetState( 2 );
	}

	void SetState( int nState ) // nState replicates to clients
	{
		int nLastState = m_nState;
		// Only states 1 to 3 count as pre-race here. Only those go through the server's
		// ready-order bookkeeping and get relayed by an owning client.
		boolean bNewStatePreRace = (nState <= 3);
		m_nState = nState;
		if ( Role == ERole._AUTHORITY && bNewStatePreRace ) // on server
		{
			// After a start is running or scheduled, the server reverts a switch to 3 or 1, while
			// 2 is still taken. The restored state is still sent below, so clients get the
			// server's value back.
			if ( ( m_cRaceNet.m_bGameStarted || m_cRaceNet.m_bScheduledGameStart ) && ( m_nState == 3 || m_nState == 1 ) )
			{
				// Game started, state change is denied
				m_nState = nLastState;
			}
			else
			if ( IsReady() )
			{
				// map player to bottom of list
				m_nReadyOrder = m_cRaceNet.GetPlayerInfoList().GetReadyPlayersCnt();
			}
			else
			if ( nLastState == 3 )
			{
				// remove player from the middle of list
				m_cRaceNet.GetPlayerInfoList().OnClientNotReady( m_nReadyOrder );
				m_nReadyOrder = Integer.MAX_VALUE;
			}
			CheckAllowedForRace();
		}

		// The server always sends. An owning client sends only pre-race states, because later
		// states come from the server.
		if ( Role == ERole._AUTHORITY || ( bNewStatePreRace && bNetIsOwner ))
		{
			MsgSendReadyState();
		}

		if ( Role == ERole._AUTHORITY && bNewStatePreRace )
		{
			m_cRaceNet.OnChangePlayersReady();
		}
	}


	//
	// Tournament
	//
	private NetTourPlayerInfo m_cTourPlayerInfo = null;

	/**
	 * The previous tour player is released with id -1 before the new one is claimed with this net
	 * id.
	 */
	void AcquireTourPlayer( NetTourPlayerInfo cPlayerInfo )
	{
		if ( m_cTourPlayerInfo != null )
		{
			m_cTourPlayerInfo.SetAcquiredPlayerInfoId( -1 );
		}
		m_cTourPlayerInfo = cPlayerInfo;
		
		int nTournamentPoints = -1;
		if ( m_cTourPlayerInfo != null )
		{
			m_cTourPlayerInfo.SetAcquiredPlayerInfoId( GetNetId() );
			// The nick is copied only once set, so a default "" never overwrites the tour player's
			// nick.
			if ( IsNickValid() )
			{
				m_cTourPlayerInfo.SetNick( GetNick() );
			}
			nTournamentPoints = m_cTourPlayerInfo.GetPoints();
		}

		//
		// Replicates tournament points to client
		//
		SetTournamentPoints( nTournamentPoints );
	}

	NetTourPlayerInfo GetTourPlayerInfo()
	{
		return m_cTourPlayerInfo;
	}

	private String m_sTournamentId = "";

	void SetTournamentId( String sTournamentId )
	{
		m_sTournamentId = sTournamentId;
	}

	String GetTournamentId()
	{
		return m_sTournamentId;
	}

	// Points to compete ( -1: no compete, 0+: points )
	final static int _POINTS_NO_COMPETE = -1;
	final static int _POINTS_START_COMPETE = 0;
	private int m_nTournamentPoints = _POINTS_NO_COMPETE;

	int GetTournamentPoints()
	{
		return m_nTournamentPoints;
	}

	void SetTournamentPoints( int nPoints ) // Replicates to client
	{
		SetTournamentPoints( nPoints, false );
	}

	/**
	 * Only the server writes through to the tour player. bAddRaceCnt also counts one race there.
	 */
	void SetTournamentPoints( int nPoints, boolean bAddRaceCnt ) // Replicates to client
	{
		m_nTournamentPoints = nPoints;
		if ( Role == ERole._AUTHORITY )
		{
			if ( m_cTourPlayerInfo != null )
			{

				m_cTourPlayerInfo.SetPoints( m_nTournamentPoints );
				if ( bAddRaceCnt )
				{
					m_cTourPlayerInfo.AddRace();
				}
			}
			MsgSendClientTourPoints();
		}
	}


	//
	// These points could be added to tournament Points in the future, at the moment of event
	// -1: no compete
	// 0 ...: start compete
	//
	private int m_nPointsToAdd = -1;

	void SetTourRacePoints( int nPointsToAdd )
	{
		m_nPointsToAdd = nPointsToAdd;
	}

	void SetTourRacePointsNoCompete()
	{
		m_nPointsToAdd = -1;
	}

	void SetTourRacePointsStartCompete()
	{
		m_nPointsToAdd = 0;
	}

	/**
	 * -1 means nothing is pending. Pending points apply once and are then reset, so a second call
	 * does nothing. Points 10 with 3 pending become 13 and count one race, and a pending 0 still
	 * counts the race.
	 */
	void ApplyTourRacePoints()
	{
		if ( m_nPointsToAdd > -1 )
		{
			ApplyTourPoints( m_nPointsToAdd );
			m_nPointsToAdd = -1;
		}
	}

	private void ApplyTourPoints( int nPointsToAdd )
	{
		if ( Role != ERole._AUTHORITY )
			return;
		
		int nPoints = GetTournamentPoints();
		nPoints += nPointsToAdd;
		SetTournamentPoints( nPoints, true ); // add race cnt + replicate + apply	
	}


	// Used to try to attach race
	int METHOD_TryToAttachRace = 0;
	
	// Used to try to attach driver
	int METHOD_TryToAttachDriver = 0;

	final static int _MSG_CLIENT_STATE = 0;
	final static int _MSG_CLIENT_NICK = 1;
	final static int _MSG_CLIENT_RACE = 2;
	final static int _MSG_CLIENT_DRIVER = 3;
	final static int _MSG_CLIENT_TOUR_POINTS = 4;
	final static int _MSG_CAR_ID = 5;
	final static int _MSG_READY_STATE = 6;
	final static int _MSG_CLIENT_START_POS = 7;


	// Called when object was created on server
	public void OnCreate()
	{
		//
		// Register delayed Method
		//
		METHOD_TryToAttachRace 		= RegisterCallMethod( "TryToAttachRace" );
		METHOD_TryToAttachDriver 	= RegisterCallMethod( "TryToAttachDriver" );
	}

	public void RemoveFromPlayersList()
	{
		if ( m_cRaceNet != null )
		{
			m_cRaceNet.GetPlayerInfoList().Remove( this );
		}
	}

	// Called when object was destroyed
	public void OnDestroy()
	{
		// The player must leave the list before m_cRaceNet is cleared, because the removal goes
		// through it. Releasing the tour player also sets points to -1.
		RemoveFromPlayersList();
		m_cRaceNet = null;
		AcquireTourPlayer( null );
		m_cDriver = null;
	}
	
	public static boolean IsReplicated(){ return true; }
	public static void ReplicationInit()
	{
		SetNetPriority( 1 );
	}

	// Called on the server, when replicated to clients
	public void OnReplicateServer()
	{
		//
		// On the first replication particular player must know everything about others.
		//
		if( bNetInit )
			MsgSendClientState();
	}

	// Called on the client and server when message received
	public void OnMessage()
	{
		int nMsgId = MessageGetId();
		switch ( nMsgId )
		{
			case _MSG_CLIENT_STATE:
				CrashLogInfo( GetMyNetInfo() + "_MSG_CLIENT_STATE\n" ); 
				MsgRecvClientState();
				break;
            case _MSG_CLIENT_NICK:
				CrashLogInfo( GetMyNetInfo() + " _MSG_CLIENT_STATE\n" ); 
                MsgRecvClientNick();
				break;
			case _MSG_CLIENT_RACE:
				CrashLogInfo( GetMyNetInfo() + " _MSG_CLIENT_RACE\n" ); 
			    MsgRecvClientRace();
				break;
			case _MSG_CLIENT_DRIVER:
				CrashLogInfo( GetMyNetInfo() + "_MSG_CLIENT_DRIVER\n" ); 
			    MsgRecvClientDriver();
				break;
			case _MSG_CLIENT_TOUR_POINTS:
				CrashLogInfo( GetMyNetInfo() + "_MSG_CLIENT_TOUR_POINTS\n" ); 
			    MsgRecvClientTourPoints();
				break;
			case _MSG_CAR_ID:
				CrashLogInfo( GetMyNetInfo() + " _MSG_CAR_ID\n" ); 
			    MsgRecvCarId();
				break;
			case _MSG_READY_STATE:
				CrashLogInfo( GetMyNetInfo() + "_MSG_READY_STATE\n" ); 
			    MsgRecvReadyState();
				break;
			case _MSG_CLIENT_START_POS:
				CrashLogInfo( GetMyNetInfo() + "_MSG_READY_STATE\n" ); 
			    MsgRecvClientStartPos();
				break;
		}
	}

	// Get data about this info, for debug
    String GetMyNetInfo()
    {
        return "" + this + " " + GetNetId() + " " + GetNick() + " ";
    }

	// Everything
	void MsgSendClientState()
	{
		// Fields are packed in exactly the order MsgRecvClientState unpacks them, so both sides
		// must change together.
		MessageNew( _MSG_CLIENT_STATE );
		MessagePackInt( GetOwnerHostId() );
		MessagePackNick();
		MessagePackCarId();
		MessagePackRaceId();
		MessagePackDriverId();
		MessagePackTourScore();
		MessagePackInt( m_nState );
		MessagePackBoolean( m_bAllowedForRace );
		MessageSend();
	}

	void MsgRecvClientState()
	{
		int nOwnerHostId = MessageUnPackInt();
		String sNick = MessageUnPackNick();
		String sCarId = MessageUnPackCarId();
		int nRaceNetId = MessageUnPackRaceId();
		int nDriverNetId = MessageUnPackDriverId();
		int nTourPoints = MessageUnPackTourScore();
		int nState = MessageUnPackInt();
		boolean bAllowedForRace = MessageUnPackBoolean();
		MessageEnd();
		
		// Ids are stored before the attach attempts below, which look them up.
		SetOwnerHostId( nOwnerHostId );
		SetNick( sNick );
		SetCarId( sCarId );
		SetRaceNetId( nRaceNetId );
		SetDriverNetId( nDriverNetId );
		SetTournamentPoints( nTourPoints );
		if ( ShouldSetIncomingState( nState ))
			SetState( nState );
		m_bAllowedForRace = bAllowedForRace;
		TryToAttachRace();
		TryToAttachDriver();
	}

	// Player's race info
	void MsgSendClientRace()
	{
		MessageNew( _MSG_CLIENT_RACE );
		MessagePackRaceId();
		MessageSend();
	}

	void MsgRecvClientRace()
	{
		int nRaceId = MessageUnPackRaceId();
		MessageEnd();
		SetRaceNetId( nRaceId );
		TryToAttachRace();
	}

	// Driver
	void MsgSendClientDriver()
	{
		MessageNew( _MSG_CLIENT_DRIVER );
		MessagePackDriverId();
		MessageSend();
	}

	void MsgRecvClientDriver()
	{
		int nDriverId = MessageUnPackDriverId();
		MessageEnd();
		SetDriverNetId( nDriverId );
		TryToAttachDriver();
	}

	// Nick
	void MsgSendClientNick()
	{
		MessageNew( _MSG_CLIENT_NICK );
		MessagePackNick();
		MessageSend();
	}

	void MsgRecvClientNick()
	{
		String sNick = MessageUnPackNick();
		MessageEnd();
		SetNick( sNick );
	}
	
	// Tournament points
	void MsgSendClientTourPoints()
	{
		MessageNew( _MSG_CLIENT_TOUR_POINTS );
		MessagePackTourScore();
		MessageSend();
	}
	

	void MessagePackTourScore()
	{
		MessagePackInt( m_nTournamentPoints );
	}

	int MessageUnPackTourScore()
	{
		return MessageUnPackInt();
	}
	


	void MsgRecvClientTourPoints()
	{
		int nTourPoints = MessageUnPackTourScore();
		MessageEnd();
		SetTournamentPoints( nTourPoints );
	}

	// Car Id
	void MsgSendCarId()
	{
		MessageNew( _MSG_CAR_ID );
		MessagePackCarId();
		MessageSend();
	}

	void MsgRecvCarId()
	{
		String sCarId = MessageUnPackCarId();
		MessageEnd();

		// The owner keeps its own car id. On the server the received id is stored and, through
		// SetCarId, sent on to clients.
		if ( !bNetIsOwner )
			SetCarId( sCarId );
	}

	// Ready State
	void MsgSendReadyState()
	{
		MessageNew( _MSG_READY_STATE );
		MessagePackInt( m_nState );
		MessagePackBoolean( m_bAllowedForRace );
		MessageSend();
	}

	boolean ShouldSetIncomingState( int nState ) // Called by both
	{
		if( !bNetIsOwner ) // if message on the server, from the owning client
		{
			if ( Role == ERole._AUTHORITY ) // owning client replicates only pre-race states
				return ( nState <= 3 );
			return true;
		}
		
		// From here on the receiver is the owner. It keeps its own pre-race states and takes only
		// state 4 (not while at 1) and states above 4.
		if ( nState > 4 ) // States above 4 are always accepted
		{
			return true;
		}
		
		//
		// State 4 is accepted only when the current state is not 1
		//
		if ( nState == 4 )
		{
			if ( m_nState != 1 )
				return true;
			return false;
		}
		
		if ( m_nState == 4 && nState == 1 )
		{
			return false;
		}
		
		// The owner never takes incoming states 0 to 3; it sets those locally.
		return false;
	}
	
	void MsgRecvReadyState()
	{
		int nState = MessageUnPackInt();
		boolean bAllowedForRace = MessageUnPackBoolean();
		MessageEnd();
		if ( ShouldSetIncomingState( nState ))
			SetState( nState );
		if( Role != ERole._AUTHORITY ) // If the message is on a server, ignore the received bAllowedForRace
			m_bAllowedForRace = bAllowedForRace;
	}
	
	//Start Position
	void MsgSendClientStartPos()
	{
		MessageNew( _MSG_CLIENT_START_POS );
		MessagePackStartPos();
		MessageSend();
	}

	void MsgRecvClientStartPos()
	{
		int nStartPos = MessageUnPackStartPos();
		MessageEnd();
		// Stored directly, with no resend, because only the server sends start positions.
		m_nStartPosition = nStartPos;
	}


	//
	// IO Nick
	//
	private void MessagePackNick()
	{
		MessagePackString( GetNick() );
	}

	private String MessageUnPackNick()
	{
		return MessageUnPackString();
	}

	//
	// IO CarId
	//
	private void MessagePackCarId()
	{
		MessagePackString( m_sCarId );
	}

	private String MessageUnPackCarId()
	{
		return MessageUnPackString();
	}

	//
	// IO RaceId
	//
	private void MessagePackRaceId()
	{
		MessagePackInt( m_nRaceNetId );
	}

	private int MessageUnPackRaceId()
	{
		return MessageUnPackInt();
	}

	//
	// IO DriverId
	//
	private void MessagePackDriverId()
	{
		MessagePackInt( m_nDriverNetId );
	}

	private int MessageUnPackDriverId()
	{
		return MessageUnPackInt();
	}
	
	//
	// IO Start Position
	//
	private void MessagePackStartPos()
	{
		MessagePackInt( m_nStartPosition );
	}

	private int MessageUnPackStartPos()
	{
		return MessageUnPackInt();
	}


	//
	// Called as delayed method and for Owner (creator, where it hold data without replication)
	//
	void TryToAttachRace()
	{
		CrashLogInfo( GetMyNetInfo() + " TryToAttachRace() " + GetRaceNetId() + "\n");
		// On the server the race is already held. A client resolves it from the replicated id and
		// retries every 0.1 s until that object exists. An id of -1 stops the retries.
		GameObject cObj = m_cRaceNet;
		if ( cObj == null ) // on client
		{
			int nNetId = GetRaceNetId();
			if ( nNetId == -1 )
			{
				DisableCallMethod( METHOD_TryToAttachRace );
				return;
			}

			cObj = GetObjectByNetId( nNetId );
		}

		if ( cObj instanceof RaceNet )
		{
			m_cRaceNet = (RaceNet) cObj;
			m_cRaceNet.GetPlayerInfoList().Add( this );
			DisableCallMethod( METHOD_TryToAttachRace );
			CrashLogInfo( "TryToAttachRace() finished\n" );
			
			// The owner's car comes from driver 0 of the current race info, and a missing driver
			// or car leaves the car id as it was.
			if ( bNetIsOwner ) // Owner takes its car from the current race info
			{
				RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();
				DriverInfo cDriverInfo = cRaceInfo.GetDriver( 0 );
				if ( cDriverInfo != null && cDriverInfo.m_CarInfo != null )
				{
					SetCarId( cDriverInfo.m_CarInfo.m_sID );
				}
			}
		}
		else
		{
			CallMethodIn( METHOD_TryToAttachRace, 0.1f );
		}
	}

	//
	// Called as delayed method and for Owner (creator, where it hold data without replication)
	//
	void TryToAttachDriver()
	{
		CrashLogInfo( GetMyNetInfo() + "TryToAttachDriver() " + GetDriverNetId() + "\n" );
		// Retries every 0.1 s until the replicated driver object exists. An id of -1 means no
		// driver and stops retrying.
		int nNetId = GetDriverNetId();
		if ( nNetId == -1 )
		{
			DisableCallMethod( METHOD_TryToAttachDriver );
			return;
		}

		GameObject cObj = GetObjectByNetId( nNetId );
		if ( cObj instanceof RaceDriver )
		{
			SetDriver( (RaceDriver) cObj );
			DisableCallMethod( METHOD_TryToAttachDriver );
			CrashLogInfo( "TryToAttachDriver() finished\n" );
		}
		else
		{
			CallMethodIn( METHOD_TryToAttachDriver, 0.1f );
		}
	}

	
	//
	// Net ids of objects already initialized for this player
	//	
	java.util.Vector m_vInitializedObjects = new java.util.Vector();

	void ClearInitializedObjects()
	{
		m_vInitializedObjects.removeAllElements();
	}

	final static int _SORT_MODE_NORMAL = 0;
	final static int _SORT_MODE_START_POS = 1;

	void AddObjectToInitialized( int nObjectNetId )
	{
		GameObject cObj = GetObjectByNetId( nObjectNetId );

		CrashLogInfo( "Object initialized, " + " obj:" + cObj + " id:" + nObjectNetId + " player:" + GetNick() + " time:" + GetTime() + "\n"  );

		m_vInitializedObjects.add( new Integer( nObjectNetId ) );
	}
	
	boolean IsObjectInitialized( int nObjectNetId )
	{
		if ( m_vInitializedObjects == null )
			return false;
		for ( int i = 0; i < m_vInitializedObjects.size(); i++)
		{
			if ( m_vInitializedObjects.get(i) instanceof Integer )
			{
				Integer cInt = (Integer) m_vInitializedObjects.get(i);

				if ( cInt.intValue() == nObjectNetId )
					return true;
			}
		}

		return false;
	}



	//
	// Sort objects in lists
	//
	private int m_nSortMode = _SORT_MODE_NORMAL;

	void SetSortMode( int nMode )
	{
		m_nSortMode = nMode;
	}

	/**
	 * The result depends on this object's mode, so every element should share one mode before a
	 * sort. An unknown mode makes all elements equal.
	 */
	public int compareTo(Object cObj)
    {
		switch ( m_nSortMode )
		{
			case _SORT_MODE_NORMAL:
				return compareToNormal( cObj );
			case _SORT_MODE_START_POS:
				return compareToStartPos( cObj );
		}
		return 0;
	}

	//
	// Sort by state, ready order, place and points
	//
	public int compareToNormal( Object cObj )
	{
		NetPlayerInfo cCompareObj = (NetPlayerInfo) cObj;

		//
		// Check states of the same type
		//
		if ( cCompareObj.GetState() == GetState() )
		{
			if ( IsReady() )
			{
				if ( cCompareObj.GetReadyOrder() != GetReadyOrder() )
					return ( cCompareObj.GetReadyOrder() > GetReadyOrder() ? 1 : -1 );
				else
					return 0;
			}
			else
			if ( GetState() >= 11 )
			{
				// With a driver missing on either side, the two are treated as equal.
				if ( cCompareObj.GetDriver() == null || GetDriver() == null )
					return 0;
				
				return ( cCompareObj.GetDriver().GetPlace() > GetDriver().GetPlace() ? 1 : -1 );
			}
        }

		//
		// Compare states of different type, players with state 3 or higher (except 4) are sorted by state
		//
		if ( 
			( cCompareObj.GetState() >= 3 && cCompareObj.GetState() != 4) 
			 || ( GetState() >= 3 && GetState() != 4) 
			)
		{
			return ( cCompareObj.GetState() > GetState() ? 1 : -1 );
		}

		//
		// Compare points
		//
		if ( cCompareObj.GetTournamentPoints() != GetTournamentPoints() )
			return ( cCompareObj.GetTournamentPoints() > GetTournamentPoints() ? 1 : -1 );
		else
			return 0;
    }

	//
	// Sort positions
	//
	public int compareToStartPos( Object cObj )
	{
		NetPlayerInfo cCompareObj = (NetPlayerInfo) cObj;

		//
		// Compare start positions
		//
		if ( cCompareObj.GetStartPosition() == GetStartPosition() )
		{
			return 0;
		}
		else
		{
			// Smaller start positions sort first.
			return ( cCompareObj.GetStartPosition() < GetStartPosition() ? 1 : -1 );
		}
	}
	

	//
	// Latency and PacketLoss
	//
	private int m_nLatency = 0;

	int GetLatency()
	{
		return m_nLatency;
	}

	void SetLatency( int nLatency )
	{
		m_nLatency = nLatency;
	}

	int UpdateAndGetLatency()
	{
		// The host id must be positive, otherwise the cached value is returned. The default id is
		// -1.
		if ( m_nOwnerHostId > 0 )
		{
			m_nLatency = GetLatency( m_nOwnerHostId );
		}
		return m_nLatency;
	}

	private int m_nPacketLoss = 0;

	int GetPacketLoss()
	{
		return m_nPacketLoss;
	}

	void SetPacketLoss( int nPacketLoss )
	{
		m_nPacketLoss = nPacketLoss;
	}

	int UpdateAndGetPacketLoss()
	{
		if ( m_nOwnerHostId > 0 )
		{
			float fPacketLoss = GetPacketLoss( m_nOwnerHostId );
			// The loss fraction becomes a truncated percentage, for example 0.257 gives 25.
			m_nPacketLoss = (int) (fPacketLoss*100) ;
		}
		return m_nPacketLoss;
	}


	private boolean m_bScheduledToKick = false;

	void SetScheduledToKick()
	{
		m_bScheduledToKick = true;
	}

	boolean IsScheduledToKick()
	{
		return m_bScheduledToKick;
	}

   
}
