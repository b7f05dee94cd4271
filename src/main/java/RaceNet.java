/*
 * Runs the lifecycle of a networked race on the server (authority) and on clients: pre-race
 * readiness, a scheduled game start, waiting for clients to report their objects initialized, the
 * countdown, the race, its finish, the results display, and the choice of next race, next map,
 * restart or game over. Deferred steps run through call-method handles registered in OnCreate and
 * driven by CallMethodIn, CallMethodEvery and DisableCallMethod. Most state-changing methods
 * return early unless Role is authority, and clients forward their requests as messages instead.
 * FinishRace stores a finish mode, CheckNewRace turns it into m_nPostRaceMode, and PrepareNewRace
 * dispatches on that value once results have been shown.
 */
import java.util.Vector;

public class RaceNet extends RaceNetBaseMsg
{
	/**
	 * Seconds after a game start or a driver creation during which ServerCanCreatePlayer returns
	 * true; added to GetTime() to give m_fTimeToClientsRespond.
	 */
	static float		_TIME_TO_CLIENTS_RESPOND	= 3.0f; 
	static float		_TIME_TO_SPAWN_OBJECTS		= 30.0f;

	/**
	 * Results are shown for this many seconds after a successful finish, and for half of it (5 s)
	 * after any other finish.
	 */
	static float		_RACE_RESULTS_SHOW_TIME		= 10.0f;
	/**
	 * Extra seconds added after the tournament results are shown, before TryToStopShowingResults
	 * runs.
	 */
	static float		_TOURNAMENT_RESULTS_SHOW_TIME = 15.0f;

	/**
	 * Delay between the initialization check (or its deadline) and ScheduleStartRace.
	 */
	static final float		_OBJ_INITIALIZED_SEND_DELAY	= 1.0f;

	/**
	 * Deadline on the GetTime() clock. At -1 no window is open, so ServerCanCreatePlayer returns
	 * false until StartGame or CreateDriver sets it.
	 */
	float					m_fTimeToClientsRespond = -1.0f;

	/**
	 * The handles are registered before anything below schedules them, because the METHOD_ fields
	 * start at 0. The server then prepares the pre-race and starts 1 s ping and latency
	 * broadcasts; a client instead asks the server for the game state and for its own player info.
	 */
	public void OnCreate()
	{
		METHOD_StartGame					= RegisterCallMethod( "StartGame" );
		METHOD_StartRace					= RegisterCallMethod( "StartRace" );
		METHOD_StartTimers					= RegisterCallMethod( "StartTimers" );
		METHOD_CheckScheduleStartRace		= RegisterCallMethod( "CheckScheduleStartRace" );
		METHOD_StopCheckScheduleStartRace	= RegisterCallMethod( "StopCheckScheduleStartRace" );
		METHOD_ScheduleStartRace			= RegisterCallMethod( "ScheduleStartRace" );
		METHOD_SendClientCurrentTime		= RegisterCallMethod( "SendClientCurrentTime" );
		METHOD_ForceRaceFinishedTimeOut		= RegisterCallMethod( "ForceRaceFinishedTimeOut" );
		METHOD_TryToSendCreateDriverRequest	= RegisterCallMethod( "TryToSendCreateDriverRequest" );
		METHOD_TryToStopShowingResults		= RegisterCallMethod( "TryToStopShowingResults" );
		METHOD_PrepareNewRace				= RegisterCallMethod( "PrepareNewRace" );
		METHOD_CheckAllDriversFinished		= RegisterCallMethod( "CheckAllDriversFinished" );

		super.OnCreate();

		if( Role == ERole._AUTHORITY )
		{
			ServerInitPreRace();
			// A non-dedicated host is also a player, so it gets a player info with host id 0.
			if( !ServerCreator.IsDedicated() )
				ServerCreateMyPlayerInfo();

			CallMethodEvery( "MsgSendClientPing", 1f );
			CallMethodEvery( "MsgSendClientLatencyAndPacketLoss", 1f );

			if( m_cRaceInfo != null )
				m_cRaceInfo.SetupLightsOnByDefault();
		}
		else
		{
			MsgSendServerGameStateReq();
			MsgSendServerCreateMyInfo();
		}
	}

	/**
	 * Vote mode 0 becomes finish mode 3 in CheckVote, and mode 1 becomes finish mode 4. Clients
	 * send the vote to the server, while the server votes for itself as host id 0.
	 */
	void VoteForRaceRestart()
	{
		if( Role != ERole._AUTHORITY )
		{
			MsgSendServerVoteForBreakRace( 0 );
		}
		else
		{
			VoteForBreakRace( 0, 0 );
		}
	}

	void VoteForNextRace()
	{
		if( Role != ERole._AUTHORITY )
		{
			MsgSendServerVoteForBreakRace( 1 );
		}
		else
		{
			VoteForBreakRace( 0, 1 );
		}
	}

	/**
	 * These use the same finish modes (3 and 4) that a successful restart or next-race vote
	 * reaches, but they skip the vote.
	 */
	void ForceRestartRace()
	{
		ForceBreakRace( 3 );
	}

	void ForceNextRace()
	{
		ForceBreakRace( 4 );
	}

	//callable only on server
	private void ForceBreakRace( int nMode )
	{
		if( Role != ERole._AUTHORITY )
			return;

		NetPlayerInfo	cPlayerInfo		= GetPlayerInfoList().GetMyPlayerInfo();
		int				nPlayerInfoId	= cPlayerInfo != null? cPlayerInfo.GetNetId(): -1;
		if( nPlayerInfoId != -1 )
		{
			int nMsg = ( nMode == 3 ? 14: 15 );

			// NewIncomingMsg shows the message on this node and MsgSendMessageIdPlayer replicates
			// it to the clients; the same pairing recurs throughout.
			NewIncomingMsg( nMsg, nPlayerInfoId );
			MsgSendMessageIdPlayer( nMsg, nPlayerInfoId );

			FinishRace( nMode );
		}
	}

	/**
	 * Vote returns the new count. If it did not grow, this player had already voted, and only that
	 * player is told (message 10 or 11): locally when this node owns the player info, otherwise by
	 * a message to the player's host.
	 */
	protected void VoteForBreakRace( int nClientHostId, int nMode )
	{
		if( Role != ERole._AUTHORITY )
			return;

		int nPlayersCnt = GetPlayerInfoList().GetRacingPlayersCnt();
		if( nPlayersCnt <= 0 )
			return;

		NetPlayerInfo cPlayerInfo	= GetPlayerInfoList().GetPlayerInfoByOwnerHostId( nClientHostId );
		int nPlayerInfoId			= ( cPlayerInfo != null? cPlayerInfo.GetNetId(): -1 );
		if( nPlayerInfoId == -1 )
			return;

		int nOldVoteCnt	= GetBreakRaceVoteMngr().GetVoteCnt( nMode );
		int nVoteCnt	= GetBreakRaceVoteMngr().Vote( nMode, nPlayerInfoId );
		// A new vote is broadcast with the voted and required counts, and CheckVote may finish the
		// race at once.
		if( nVoteCnt > nOldVoteCnt )
		{
			int nMsg = ( nMode == 0 ? 8: 9 );

			String sVoted		= String.valueOf( nVoteCnt );
			String sRequired	= String.valueOf( GetMinVoteCnt( nPlayersCnt ) );

			NewIncomingMsg( nMsg, nPlayerInfoId, sVoted, sRequired );
			MsgSendMessageIdPlayerText2( nMsg, nPlayerInfoId, sVoted, sRequired );

			CheckVote( nMode, nVoteCnt, nPlayersCnt );
		}
		else
		{
			int nMsg = ( nMode == 0
				? 10: 11 );

			if( cPlayerInfo.bNetIsOwner )
			{
				NewIncomingMsg( nMsg );
			}
			else
			{
				MsgSendMessageHostId( cPlayerInfo.GetOwnerHostId(), nMsg );
			}
		}
	}

	/**
	 * Called when a player leaves. The player's votes are withdrawn in every mode, and remaining
	 * counts are announced only where they still meet the threshold. Every mode is then
	 * re-checked, stopping at the first one that finishes the race.
	 */
	private void CancelVoteForBreakRace( int nClientHostId )
	{
		int nPlayersCnt = GetPlayerInfoList().GetRacingPlayersCnt();
		if( nPlayersCnt <= 0 )
			return;

		NetPlayerInfo cPlayerInfo	= GetPlayerInfoList().GetPlayerInfoByOwnerHostId( nClientHostId );
		int nPlayerInfoId			= ( cPlayerInfo != null? cPlayerInfo.GetNetId(): -1 );
		if( nPlayerInfoId == -1 )
			return;

		int nModesCnt = GetBreakRaceVoteMngr().GetModesCnt();

		//decrement counters
		for( int nMode = 0; nMode < nModesCnt; nMode++ )
		{
			int nOldVoteCnt	= GetBreakRaceVoteMngr().GetVoteCnt( nMode );
			// Modes with no votes are skipped, so CancelVote runs only where there is something to
			// withdraw.
			if( nOldVoteCnt > 0 )
			{
				int nVoteCnt = GetBreakRaceVoteMngr().CancelVote( nMode, nPlayerInfoId );
				if( nVoteCnt >= GetMinVoteCnt( nPlayersCnt ) )
				{
					int nMsg = ( nMode == 0
						? 12: 13 );

					String sVoted		= String.valueOf( nVoteCnt );
					String sRequired	= String.valueOf( GetMinVoteCnt( nPlayersCnt ) );

					NewIncomingMsg( nMsg, sVoted, sRequired );
					MsgSendMessageIdText2( nMsg, sVoted, sRequired );
				}
			}
		}

		//check votes again
		for( int nMode = 0; nMode < nModesCnt; nMode++ )
		{
			int nVoteCnt = GetBreakRaceVoteMngr().GetVoteCnt( nMode );
			if( CheckVote( nMode, nVoteCnt, nPlayersCnt ) )
				return;
		}
	}

	/**
	 * The threshold is floor(percent × players / 100) + 1, so it always exceeds the percentage.
	 * Example: 50% of 4 players gives 2.0, so 3 votes are needed; 50% of 3 gives 1.5, so 2 votes.
	 * At 0%, one vote suffices.
	 */
	int GetMinVoteCnt( int nPlayersCnt )
	{
		float fVoteCnt	= m_fPercentageToBreakTheRace * nPlayersCnt / 100.0f;
		int nVoteCnt	= (int)fVoteCnt + 1;
		return nVoteCnt;
	}

	/**
	 * Returns true only when the threshold is met and the mode is 0 or 1; any other mode never
	 * finishes the race here.
	 */
	boolean CheckVote( int nMode, int nVoteCnt, int nPlayersCnt )
	{
		if( nVoteCnt >= GetMinVoteCnt( nPlayersCnt ) )
		{
			//map the vote mode to the finish race mode
			int nFinishRaceMode = -1;
			switch( nMode )
			{
				case 0:
				{
					nFinishRaceMode = 3;
					break;
				}
				case 1:
				{
					nFinishRaceMode = 4;
					break;
				}
			}
			if( nFinishRaceMode != -1 )
			{
				FinishRace( nFinishRaceMode );
				return true;
			}
		}
		return false;
	}

	void Run()
	{
	}

	void ServerInitPreRace()
	{
		m_Module.ShowPreRaceCamera();

		// The pre-race UI is not forced over the network car selection or car setup screens.
		if( RallyMainMenuModule.m_nCurUI != RallyMainMenuModule._UI_NET_SELECT_CAR &&
			RallyMainMenuModule.m_nCurUI != RallyMainMenuModule._UI_NET_SETUP_CAR )
			RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_PRERACE );

		GetClock().Reset();

		CheckScheduleStartGame();
	}

	void ForceMenuPreRace()
	{
	}

	public void HideResults()
	{
		m_Module.ShowMenuPreRace();
	}

	void CreatePlayers()
	{
		//Do nothing
	}

	/**
	 * Scheduling is re-evaluated only when readiness flips, so repeated calls do not restart a
	 * pending start. Example with min 2 and max 4: at 2 ready players a start is scheduled, and at
	 * 4 the game starts immediately.
	 */
	void OnChangePlayersReady()
	{
		if( Role != ERole._AUTHORITY )
			return;

		if( m_bGameStarted )
			return;

		int nReadyPlayersCnt	= GetPlayerInfoList().GetReadyPlayersCnt();
		boolean bReady			= ( nReadyPlayersCnt >= m_cRaceInfo.m_cServerSettings.m_nMinPlayersToRace );

		if( IsReadyForRace() != bReady )
		{
			SetReadyForRace( bReady );

			CheckScheduleStartGame(); //sends client ready to start
		}

		if( bReady )
		{
			if( nReadyPlayersCnt >= m_cRaceInfo.m_cServerSettings.m_nMaxPlayersToRace )
			{
				StartGameNow();
			}
		}
	}

	/**
	 * Any pending StartGame is cancelled before a new one is queued 0.1 s away, so exactly one
	 * remains pending.
	 */
	void StartGameNow()
	{
		SetReadyForRace( true );

		CancelStartGame();

		float fTimeToStart	= 0.1f;
		m_fPrepareEndTime	= GetTime() + fTimeToStart;

		RefreshMenuNetPreRace();
		ForceRender();

		DisableCallMethod( METHOD_StartGame );
		CallMethodIn(  METHOD_StartGame, fTimeToStart );

		m_bScheduledGameStart = true;
	}

	/**
	 * The ready-to-start state is sent to clients in both branches.
	 */
	void CheckScheduleStartGame()
	{
		if( IsReadyForRace() )
			ScheduleStartGame();
		else
			CancelStartGame();

		MsgSendClientReadyToStart();
	}

	/**
	 * True only inside the window opened by StartGame or CreateDriver;
	 * AreAllObjectsInitializedOnClients receives this value.
	 */
	boolean ServerCanCreatePlayer()
	{
		//check whether client respond in time
		if( GetTime() < m_fTimeToClientsRespond )
			return true;
		return false;
	}

	/**
	 * The delay comes from server settings: m_nServerTimeToStart when the local player state is 3,
	 * otherwise m_nTimeToStart. CancelStartGame first leaves at most one pending StartGame, and
	 * m_fPrepareEndTime records when it fires.
	 */
	void ScheduleStartGame()
	{
		CancelStartGame();

		float fTimeToStart;
		if( GetMyPlayerState() == 3 )
			fTimeToStart = m_cRaceInfo.m_cServerSettings.m_nServerTimeToStart;
		else
			fTimeToStart = m_cRaceInfo.m_cServerSettings.m_nTimeToStart;

		CrashLogInfo( "ScheduleStartGame in " + fTimeToStart + "\n" );

		CallMethodIn(  METHOD_StartGame, fTimeToStart );
		m_fPrepareEndTime = GetTime() + fTimeToStart;
	}

	void CancelStartGame()
	{
		CrashLogInfo( "CancelStartGame()\n" );
		DisableCallMethod( METHOD_StartGame );
		// A value of -1 means no start is pending.
		m_fPrepareEndTime		= -1;
		m_bScheduledGameStart	= false;
	}

	/**
	 * Runs through METHOD_StartGame. Readiness is checked again because players may have changed
	 * since the start was scheduled; if they are not ready, clients are told and nothing starts.
	 */
	public void StartGame()
	{
		if( m_bGameOver )
			return;
		DisableCallMethod( METHOD_StartGame );

		CrashLogInfo( "StartGame\n" );

		if( Role != ERole._AUTHORITY )
			return;

		if( !IsReadyForRace() )
		{
			CancelStartGame();

			MsgSendClientReadyToStart();
			return;
		}

		m_bGameStarted	= true;
		m_bRacePreStart	= true;

		// ChangeStatesOnStartGame returns the players allowed to race, and their number sets the
		// initialization timeout.
		Vector vAllowedPlayers	= GetPlayerInfoList().ChangeStatesOnStartGame();
		int nRacingPlayersCnt	= vAllowedPlayers.size();

		GetPlayerInfoList().CleanTourRacePoints();

		//assign start positions
		GetStartPositionManager().Init( GetPlayerInfoList(), m_cRaceInfo.m_cServerSettings.IsGhostMode() );

		// The timeout is 10 s per racing player with a 30 s floor: 2 players give 30 s and 5 give
		// 50 s. Disconnect timeouts stay off 10 s longer and are re-enabled in ScheduleStartRace.
		float fMaxTimeToInitObjects = 10.0f * nRacingPlayersCnt;
		if( fMaxTimeToInitObjects < 30.0f )
			fMaxTimeToInitObjects = 30.0f;

		float fMaxTimeDisableDisconnect = fMaxTimeToInitObjects + 10f;
		DisableDisconnectTimeout( fMaxTimeDisableDisconnect );

		MsgSendClientGameStarts( vAllowedPlayers, fMaxTimeToInitObjects, fMaxTimeDisableDisconnect );

		m_fTimeToClientsRespond = GetTime() + _TIME_TO_CLIENTS_RESPOND;

		FlushReplicationManagerBuffers();
		ForceMenuPreRace();

		DeleteSpectator();

		// The host's own player (host id 0) races if allowed and otherwise spectates.
		// m_iCurrStartPosition must be set before CreateDriver, which places the driver from it.
		if( IsPlayerAllowedForRace( 0 ) )
		{
			ShowMenuStarting( fMaxTimeToInitObjects );
			ForceRender();

			PrecacheCarMeshes();

			m_iCurrStartPosition = GetStartPositionManager().GetPos( 0 );

			DriverInfo cDrvInfo = m_cRaceInfo.GetDriver( 0 );
			cDrvInfo.m_CarInfo.m_nStartPosition = m_iCurrStartPosition;
System.out.println( "InitDriver(cDriverInfo); = ==================== 04.03" );
			CreateDriver( cDrvInfo, 0 );
			m_bLocalDriverCreated = true;
		}
		else
			CreateSpectator();

		TryToStartCountingDown( fMaxTimeToInitObjects );
	}

	/**
	 * Gear changes are locked while CheckScheduleStartRace polls every 0.1 s, with
	 * StopCheckScheduleStartRace as the deadline once fMaxTimeToInitObjects has passed.
	 */
	void TryToStartCountingDown( float fMaxTimeToInitObjects )
	{
		CrashLogInfo( "TryToStartCountingDown()\n" );

		GetModule().TimerStart();
		if( m_bRaceIsRunning )
		{
			m_bRaceIsRunning = false;
			UpdateHudRank();
		}

		SetCarsCanChangeGears( false );

		CallMethodEvery( METHOD_CheckScheduleStartRace, 0.1f );
		CallMethodIn( METHOD_StopCheckScheduleStartRace, fMaxTimeToInitObjects );
	}

	void CheckScheduleStartRace()
	{
		// Both the poll and the deadline are cancelled here, so ScheduleStartRace is queued only
		// once, 1 s later.
		if( GetPlayerInfoList().AreAllObjectsInitializedOnClients( ServerCanCreatePlayer() ) )
		{
			CrashLogInfo( "All drivers initialized on clients succesfully! time:" + GetTime() + "\n" );

			DisableCallMethod( METHOD_CheckScheduleStartRace );
			DisableCallMethod( METHOD_StopCheckScheduleStartRace );

			CallMethodIn(  METHOD_ScheduleStartRace, _OBJ_INITIALIZED_SEND_DELAY );
		}
	}

	//some drivers failed to physical simulate on all nodes!
	void StopCheckScheduleStartRace()
	{
		// When the deadline hits, uninitialized clients are rejected and the race proceeds without
		// them. The poll is disabled later, in ScheduleStartRace.
		CrashLogInfo( "Not all drivers initialized on clients yet\n" );

		GetPlayerInfoList().RejectAllNotInitializedClients();

		CallMethodIn(  METHOD_ScheduleStartRace, _OBJ_INITIALIZED_SEND_DELAY );
	}

	/**
	 * The race starts Race._TIME_TO_START_THE_RACE seconds from now. If nobody is racing after the
	 * state change, the start is cancelled; otherwise the countdown begins and the current time
	 * goes to clients every 0.25 s until StartRace.
	 */
	void ScheduleStartRace()
	{
		CrashLogInfo( "ScheduleStartRace()\n" );

		DisableCallMethod( METHOD_CheckScheduleStartRace );
		DisableCallMethod( METHOD_ScheduleStartRace );

		GameObject.TimersUpdate();
		m_fRaceStartTime = GetTime() + Race._TIME_TO_START_THE_RACE;
		m_bRacePreStart = false;

		EnableDisconnectTimeout();
		GetPlayerInfoList().ChangeStatesOnStartRace();

		if( GetPlayerInfoList().GetRacingPlayersCnt() > 0 )
		{
			StartCountdown();
			MsgSendClientRaceStarts();

			CallMethodEvery( METHOD_SendClientCurrentTime, 0.25f );
		}
		else
			CancelStartRace();

		FlushReplicationManagerBuffers();
	}

	void StartCountdown()
	{
		CrashLogInfo( "StartCountdown time now:" + GetTime() +
					" time start " + m_fRaceStartTime +
					" (" + (GetTime()+ Race._TIME_TO_START_THE_RACE) + ")" + "\n" );

		NewIncomingMsg( 16 );
		
		// m_bRaceIsRunning is true only around ForceUpdateHudRank and is reset right after. With a
		// start machine, StartRace is not scheduled here; otherwise it is queued for the remaining
		// countdown.
		if( m_bLocalDriverCreated && m_bLocalDriverInRace )
		{
			RallyGame.GetCurrentTrackModule().BackFromMenuPreRace();

			m_bRaceIsRunning = true;
			ForceUpdateHudRank();
			m_bRaceIsRunning = false;

			if( m_StartMachine != null )
				TryToActivateStartMachine();
			else
			{
				DisableCallMethod( METHOD_StartRace );
				CallMethodIn( METHOD_StartRace, ( m_fRaceStartTime - GetTime() ) );
			}
		}
		else
		{
			DisableCallMethod( METHOD_StartRace );
			CallMethodIn( METHOD_StartRace, ( m_fRaceStartTime - GetTime() ) );
		}

		if( m_Weather != null )
			m_Weather.UnlockTime();
	}

	void SendClientCurrentTime()
	{
		GameObject.TimersUpdate();
		MsgSendClientCurrentTime( GetTime() );
	}

	/**
	 * Cancelling uses finish mode 3, which CheckNewRace maps to post-race mode 3, a restart.
	 */
	void CancelStartRace()
	{
		CrashLogInfo( "Start race cancelled\n" );

		MsgSendClientRaceStartCancelled();
		FinishRace( 3 );
	}

	/**
	 * The server cancels if no racing players remain. On every car, ghost mode is applied to cars
	 * not owned here when ghost mode is on, or to all cars on a dedicated server; part damage is
	 * handled only outside ghost mode. Gears are unlocked and finish flags cleared.
	 */
	void StartRace()
	{
		DisableCallMethod( METHOD_SendClientCurrentTime );
		CrashLogInfo( "StartRace()\n" );

		if( Role == ERole._AUTHORITY )
		{
			DisableCallMethod( METHOD_CheckAllDriversFinished );

			// cancel race if no players connected!
			if( GetPlayerInfoList().GetRacingPlayersCnt() <= 0 )
			{
				CancelStartRace();
				return;
			}
		}

		StartTimers();
		NotifyCarTracersAboutRaceStart();

		boolean bGhostMode = m_cRaceInfo.m_cServerSettings.IsGhostMode();

		for( int i = 0; i < GetDriversCount(); i++ )
		{
			CarInRace cCar = GetDriver( i ).GetCar();
			if( cCar != null )
			{
				if( ( bGhostMode && !cCar.bNetIsOwner )
					|| GameObject.IsDedicatedServer() )
				{
					cCar.ApplyGhostMode();
					cCar.SetHandleClientsPartDamage( !bGhostMode );
				}

				cCar.m_Gearbox.SetCanChangeGear( true );
				GetDriver( i ).SetFinishedRace( false );
			}
		}

		if( m_bLocalDriverCreated && m_bLocalDriverInRace )
		{
			CheckRankVisibleOnRaceStart();
		}
	}

	void StartTimers()
	{
		super.StartTimers();
		// A pending StartTimers call is disabled so the timers are not started again by it.
		DisableCallMethod( METHOD_StartTimers );
	}

	/**
	 * The server handles its own player (host 0) directly and a client notifies the server; either
	 * way the local view becomes a spectator.
	 */
	void GiveUp()
	{
		if( Role == ERole._AUTHORITY )
			PlayerGaveUp( 0 );
		else
			MsgSendServerGiveUp();

		RejectFromRace();
	}

	void PlayerGaveUp( int nOwnerHostId )
	{
		PlayerLeave( nOwnerHostId, _LEAVE_REASON_GIVE_UP );
	}

	void PlayerPreparingTimeOut( int nOwnerHostId )
	{
		PlayerLeave( nOwnerHostId, _LEAVE_REASON_PREPARING_TIME_OUT );
	}

	/**
	 * Server only. Unless a kick is already scheduled, giving up sets state 9 and announces
	 * message 6 only for a racing player, while a preparing timeout sets state 6, shows message 7
	 * and rejects the client.
	 */
	void PlayerLeave( int nOwnerHostId, int nReason )
	{
		if( Role != ERole._AUTHORITY )
			return;

		NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByOwnerHostId( nOwnerHostId );
		if( cPlayerInfo == null )
			return;

		int nPlayerInfoId = cPlayerInfo.GetNetId();

		if( !cPlayerInfo.IsScheduledToKick() )
		{
			switch( nReason )
			{
				case _LEAVE_REASON_GIVE_UP:
				{
					if( cPlayerInfo.IsRacing() )
					{
						cPlayerInfo.SetState( 9 );

						NewIncomingMsg( 6, nPlayerInfoId );
						MsgSendMessageIdPlayer( 6, nPlayerInfoId );
					}
					break;
				}
				case _LEAVE_REASON_PREPARING_TIME_OUT:
				{
					cPlayerInfo.SetState( 6 );

					NewIncomingMsg( 7, nPlayerInfoId );

					MsgSendClientReject( nPlayerInfoId, 7 );
					break;
				}
			}
		}

		// The driver is deleted and unlinked for either reason. A finish check runs 5 s later, and
		// the player's break-race votes are withdrawn.
		RaceDriver cDriver = cPlayerInfo.GetDriver();
		if( cDriver != null )
		{
			cDriver.delete();
			cPlayerInfo.SetDriver( null );
		}

		CallMethodIn( METHOD_CheckAllDriversFinished, 5.0f );

		CancelVoteForBreakRace( cPlayerInfo.GetOwnerHostId() );
	}

	public void EventPlayerToKick( int nHostId, String sReason )
	{
		KickPlayer( nHostId, -1, sReason );
	}

	void KickPlayer( int nHostId, int nMode )
	{
		KickPlayer( nHostId, nMode, "" );
	}

	/**
	 * Does nothing if a kick is already scheduled. Mode -1 sends the reason text as message 27;
	 * modes 0 and 2 to 5 send message 26 with the mode; mode 1 sends no message; any other mode is
	 * logged.
	 */
	void KickPlayer( int nHostId, int nMode, String sReason )
	{
		if( Role != ERole._AUTHORITY )
			return;

		NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByOwnerHostId( nHostId );
		if( cPlayerInfo != null && cPlayerInfo.IsScheduledToKick() )
			return;

		if( cPlayerInfo != null )
		{
			int nPlayerInfoId = cPlayerInfo.GetNetId();

			switch( nMode )
			{
				case -1:
				{
					NewIncomingMsg( 27, nPlayerInfoId, sReason );
					MsgSendMessageIdPlayerText( 27, nPlayerInfoId, sReason );
					break;
				}
				case 0:
				case 2:
				case 3:
				case 4:
				case 5:
				{
					NewIncomingMsg( 26, nPlayerInfoId, nMode );
					MsgSendMessageIdPlayerInt( 26, nPlayerInfoId, nMode );
					break;
				}
				case 1:
				{
					break;
				}
				default:
				{
					GameObject.CrashLogError( "RaceNet.KickPlayer nMode:" + nMode + " not supported\n" );
					break;
				}
			}
		}

		// The go-away message and the kicker entry happen even when no player info matches the
		// host.
		MsgSendClientGoAway( nHostId, nMode, sReason );

		FlushReplicationManagerBuffers();

		if( GetPlayerKicker() != null )
			GetPlayerKicker().Add( nHostId );
		else
			GameObject.CrashLogError( "Can't find NetPlayerKicker in " + this + "\n" );
	}

	/**
	 * Only the node owning that player info removes its own player from the race.
	 */
	void RejectFromRaceIfOwner( int nPlayerInfoId )
	{
		NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByNetId( nPlayerInfoId );
		if( cPlayerInfo != null && cPlayerInfo.bNetIsOwner )
			RejectFromRace();
	}

	/**
	 * The local driver is marked out of the race, a spectator is created, and the pre-race UI is
	 * shown.
	 */
	void RejectFromRace()
	{
		CrashLogInfo( "RejectFromRace()\n" );

		m_bLocalDriverInRace = false;
		CreateSpectator();

		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_PRERACE );
	}

	//only server
	void CheckAllDriversFinished()
	{
		// Finishes with mode 0 only while the race is running and every driver has finished.
		if( m_bRaceIsRunning && AreAllDriversFinished() )
		{
			FinishRace( 0 );
		}
	}

	/**
	 * Only locally owned drivers matter. A client reports the finish to the server, the server
	 * records it with the tracer's result time, and both show the post-race menu.
	 */
	void DriverFinishedTheRace( RaceDriver cDriver )
	{
		//not interested in other drivers
		if( !cDriver.bNetIsOwner )
			return;

		cDriver.GetCar().StopAfterRaceFinish();

		if( Role != ERole._AUTHORITY )
		{
			cDriver.MsgSendServerRaceFinish();
		}

		if( Role == ERole._AUTHORITY )
		{
			ServerDriverFinishedTheRace( cDriver, cDriver.GetCar().GetTracer().GetResultTime() );
		}

		m_Module.ShowMenuPostRace();
	}

	void ServerDriverFinishedTheRace( RaceDriver cDriver, float fTime )
	{
		if( Role != ERole._AUTHORITY )
			return;

		// This is read before ChangeResultForPlayer records the result, so it is true only for the
		// first finisher.
		boolean bScheduleRaceEnd	= ( GetFinishedDriversCnt() == 0 );
		ChangeResultForPlayer( cDriver, fTime );

		MsgSendClientResult( cDriver );

		boolean bAllDriversFinished = AreAllDriversFinished();

		NetPlayerInfo	cPlayerInfo		= GetPlayerInfoList().GetPlayerInfoByDriver( cDriver );
		int				nPlayerInfoId	= ( cPlayerInfo != null? cPlayerInfo.GetNetId(): -1 );

		if( nPlayerInfoId > -1 )
		{
			NewIncomingMsg( 4, nPlayerInfoId );
			MsgSendMessageIdPlayer( 4, nPlayerInfoId );

			cPlayerInfo.SetState( 12 );
		}

		if( bAllDriversFinished )
			FinishRace( 0 );

		// The first finisher starts the end-of-race timeout (finish mode 1), unless that finish
		// already ended the race. Example: with a 60 s limit and a first finish at t=100, the
		// deadline is 160.
		if( bScheduleRaceEnd && !m_bRaceFinished )
		{
			float fTimeToRaceEnd = m_cRaceInfo.m_cServerSettings.m_nMaxTimeToRaceEnd;
			CallMethodIn( METHOD_ForceRaceFinishedTimeOut, fTimeToRaceEnd );

			m_fMaxTimeRaceEnd = GetTime() + fTimeToRaceEnd;

			MsgSendClientMaxTimeRaceEnd( m_fMaxTimeRaceEnd );
		}
	}

	float GetTimeToRaceEnd()
	{
		// Seconds left before the forced finish, or -1 if none is scheduled; with a deadline of
		// 160 at t=130, this returns 30.
		return ( m_fMaxTimeRaceEnd > -1 ? m_fMaxTimeRaceEnd - GetTime(): -1 );
	}

	void ForceRaceFinishedTimeOut()
	{
		FinishRace( 1 );
	}

	void ForceRaceFinished()
	{
		FinishRace( 2 );
	}

	/**
	 * The first call wins and later calls only log. The mode is stored before CheckFinishRaceMode
	 * and FinishRace() so both read it.
	 */
	void FinishRace( int nMode )
	{
		if( !m_bRaceFinished )
		{
			m_nFinishRaceMode = nMode;
			CheckFinishRaceMode();

			FinishRace();
		}
		else
			CrashLogInfo( "Race already finished\n" );
	}

	void FinishRace()
	{
		//this method is called only on server:

		if( Role != ERole._AUTHORITY )
			return;

		CrashLogInfo( "Race finished " + m_bRaceFinishedSuccesfull + " (" + m_nFinishRaceMode + ")\n" );

		// In a tournament, each finished driver's place is converted to points and stored on its
		// player info.
		if( GetTourPlayerInfoList() != null )
		{
			NetFinishedDriverInfoList cFinishedDriversList = CalculateResultsFinishedDrivers();
			for( int i = 0; i < cFinishedDriversList.GetSize(); i++ )
			{
				NetFinishedDriverInfo cResult = cFinishedDriversList.GetDriverInfoAt( i );
				if( cResult == null || cResult.GetDriver() == null )
					continue;

				RaceDriver cDriver = cResult.GetDriver();

				int nPoints = NetTournamentScoreRules.GetPoints( cDriver.GetPlace(), m_cRaceInfo );

				NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByDriver( cDriver );
				if( cPlayerInfo != null )
				{
					cPlayerInfo.SetTourRacePoints( nPoints );
				}
			}
		}

		// Pending finish checks and the timeout are cancelled so they cannot finish the race
		// again.
		DisableCallMethod( METHOD_CheckAllDriversFinished );
		DisableCallMethod( METHOD_ForceRaceFinishedTimeOut );

		GetPlayerInfoList().ChangeStatesOnPostRace();

		m_fMaxTimeRaceEnd = -1;
		MsgSendClientMaxTimeRaceEnd( m_fMaxTimeRaceEnd );

		// Must run before m_bEndOfTournament is read below, since it sets that flag.
		CheckNewRace();

		float fShowResultsTime;

		// After a successful finish, points are applied and results shown for 10 s; otherwise
		// points are cleared and results shown for 5 s.
		if( m_bRaceFinishedSuccesfull )
		{
			fShowResultsTime = 0;

			if( GetRaceTracer() != null )
				GetRaceTracer().CalculateResults();

			if( GetTourPlayerInfoList() != null )
			{
				GetPlayerInfoList().ApplyTourRacePoints();
					
				GetTourPlayerInfoList().LogScore();
			}

			fShowResultsTime += RaceNet._RACE_RESULTS_SHOW_TIME;
		}
		else
		{
			if( GetTourPlayerInfoList() != null )
			{
				GetPlayerInfoList().CleanTourRacePoints();
				GetTourPlayerInfoList().LogScore();
			}

			fShowResultsTime = 0.0f;
			fShowResultsTime += RaceNet._RACE_RESULTS_SHOW_TIME * 0.5f;
		}

		MsgSendClientFinishRace();

		FlushReplicationManagerBuffers();
		FinishRaceDo();

		// At the end of a tournament, ShowTournamentResults runs when the race results end, and
		// stopping is pushed 15 s later. Example after a successful race: tournament results at 10
		// s, TryToStopShowingResults at 25 s.
		if( m_bEndOfTournament )
		{
			CallMethodIn( "ShowTournamentResults", fShowResultsTime );
			fShowResultsTime += RaceNet._TOURNAMENT_RESULTS_SHOW_TIME;
		}

		CallMethodIn( METHOD_TryToStopShowingResults, fShowResultsTime );
	}

	void FinishRaceDo()
	{
		m_bRaceFinished = true;
		StopCars();

		m_Module.BackFromMenuPauseIfVisible();

		// The post-race menu replaces only the listed menus, or no menu at all; any other visible
		// menu gets a warning dialog instead.
		boolean bShowMenuPostRace = ( m_Module.IsMenuNetPreRaceVisible() ||
									  m_Module.IsMenuNetStartingVisible() ||
									  m_Module.IsMenuNetPostRaceVisible() ||
									  m_Module.IsMenuSpectateVisible() ||
									  m_Module.IsMenuNetPauseVisible() ||
									  m_Module.IsMenuDeathVisible() ||
									!m_Module.IsMenuVisible() );
		if( !bShowMenuPostRace )
		{
			m_Module.ShowRaceFinishedWarningDlg();
		}

		// Modes 0 and 1 show message 17, mode 2 shows 18, and modes 3 to 5 show 19; message 23 is
		// added at the end of a tournament.
		switch( m_nFinishRaceMode )
		{
			case 0:
			case 1:
			{
				if( bShowMenuPostRace )
					m_Module.ShowMenuPostRace();

				NewIncomingMsg( 17 );
				break;
			}
			case 2:
			{
				if( bShowMenuPostRace )
					m_Module.ShowMenuPostRace();

				NewIncomingMsg( 18 );
				break;
			}
			case 3:
			case 4:
			case 5:
			{
				if( bShowMenuPostRace )
					m_Module.ShowMenuPostRace();

				NewIncomingMsg( 19 );
				break;
			}
		}

		if( m_bEndOfTournament )
		{
			NewIncomingMsg( 23 );
		}
	}

	void ShowTournamentResults()
	{
		if( GetTourPlayerInfoList() == null )
		{
			GameObject.CrashLogError( "ShowTournamentResults failed - no list found\n" );
			return;
		}

		GetTourPlayerInfoList().PrepareResults();

		// Results go out in packs of 10, the last one shrunk to what is left: 23 players give
		// (0,10), (10,10) and (20,3).
		int nPlayersPackSize = 10;

		for( int i = 0; i < GetTourPlayerInfoList().GetSize(); i += nPlayersPackSize )
		{
			if( i + nPlayersPackSize > GetTourPlayerInfoList().GetSize() )
			{
				nPlayersPackSize = GetTourPlayerInfoList().GetSize() - i;
			}
			MsgSendClientTournamentResults( i, nPlayersPackSize );
		}

		FlushReplicationManagerBuffers();

		if( m_Module.IsMenuNetPostRaceVisible() )
		{
			int nMyPlayerInfoNetId = ( GetPlayerInfoList() != null && GetPlayerInfoList().GetMyPlayerInfo() != null )
				? GetPlayerInfoList().GetMyPlayerInfo().GetNetId(): -1;

			m_Module.ShowMenuPostTournament( GetTourPlayerInfoList(), nMyPlayerInfoNetId );
		}
	}

	void TryToStopShowingResults()
	{
		// While neither results menu is visible and the post-race mode is not 4, this retries
		// every 1 s; otherwise it stops showing results. m_bWaitingForServer keeps message 24 and
		// the waiting dialog to a single time.
		if( !m_Module.IsMenuNetPostRaceVisible() &&
			!m_Module.IsMenuNetPostTournamentVisible() &&
			m_nPostRaceMode != 4 )
		{
			if( !m_bWaitingForServer )
			{
				m_bWaitingForServer = true;
				MsgSendMessageId( 24 );

				m_Module.ShowNextRaceWaitingWarningDlg();
			}

			CrashLogInfo( "Waiting for the server to prepare for the next race...\n" );
			CallMethodIn( METHOD_TryToStopShowingResults, 1.0f );
		}
		else
		{
			StopShowingResults();
		}
	}

	void StopShowingResults()
	{
		// Retries are cancelled and PrepareNewRace is queued with zero delay.
		DisableCallMethod( METHOD_TryToStopShowingResults );
		CallMethodIn( METHOD_PrepareNewRace, 0 );
	}

	void CheckNewRace()
	{
		// Cleared on every node, before the role check.
		m_bEndOfTournament = false;

		if( Role != ERole._AUTHORITY )
			return;

		// Finish mode 5 deliberately falls through: setting the counter to m_nRacesNum forces the
		// races-used-up branch, which changes the map. Example with 3 races: a counter of 1 gives
		// mode 1, a counter of 3 gives mode 2.
		switch( m_nFinishRaceMode )
		{
			case 5:
			{
				m_nRacesCounter = m_cRaceInfo.m_nRacesNum; //by default switch to new map
			}
			case 0:
			case 1:
			case 2:
			case 4:
			{
				if( m_cRaceInfo.m_nRacesNum > m_nRacesCounter )
					m_nPostRaceMode = 1;
				else
				{
					// Mode 2 moves to the next map, and becomes 4 (game over) when no next game
					// exists. The tournament ends only when the current map is the last one and
					// tournament mode is on.
					m_nPostRaceMode = 2;

					NetServerRunningInfo cServerInfo = ServerCreator.cServerInfo;
					if( cServerInfo != null )
					{
						if( cServerInfo.IsCurrentMapLast() )
							m_bEndOfTournament = m_cRaceInfo.m_cServerSettings.m_bTournamentMode;

						if( cServerInfo.GetNextGameInfo() == null )
							m_nPostRaceMode = 4;
					}

					GameObject.SetServerState( 3, null );
				}
				break;
			}
			case 3:
			{
				m_nPostRaceMode = 3;
				break;
			}
		}
	}

	/**
	 * Post-race mode 1 means next race, 3 restart, 4 game over and 2 next map; any other value
	 * does nothing.
	 */
	void PrepareNewRace()
	{
		if( Role != ERole._AUTHORITY )
			return;

		switch( m_nPostRaceMode )
		{
			case 1:
			{
				NextRace();
				break;
			}
			case 3:
			{
				RestartRace();
				break;
			}
			case 4:
			{
				GameOver();
				break;
			}
			case 2:
			{
				NextMap();
				break;
			}
		}
	}

	void NextRace()
	{
		if( Role != ERole._AUTHORITY )
			return;

		// This increment is what eventually makes CheckNewRace choose a map change.
		m_nRacesCounter++;

		CleanRace();
		m_nPostRaceMode = 1;

		MsgSendClientPostRace( null );

		NewIncomingMsg( 21 );

		LoadNetState();

		ServerInitPreRace();
	}

	/**
	 * Refused when not on the server, when a map change is already underway, or when no next game
	 * exists. The pending PrepareNewRace is disabled so only ForceNextMap, run at frame end, acts.
	 */
	public boolean EventRequestMapNext()
	{
		if( Role != ERole._AUTHORITY )
			return false;

		if( m_nPostRaceMode == 2 )
			return false;

		NetServerRunningInfo cServerInfo = ServerCreator.cServerInfo;
		if( cServerInfo == null )
			return false;
		if( cServerInfo.GetNextGameInfo() == null )
			return false;

		DisableCallMethod( METHOD_PrepareNewRace );

		CallOnFrameEnd( "ForceNextMap" );

		return true;
	}

	void ForceNextMap()
	{
		// Mid-race, finishing with mode 5 leads through the results into NextMap; otherwise any
		// pending start is cancelled and the map changes now.
		if( m_bGameStarted && !m_bRaceFinished )
		{
			FinishRace( 5 );
		}
		else
		{
			CancelStartGame();
			NextMap();		
		}
	}

	void NextMap()
	{
		// The next map id is empty when there is no server info or no next game; the actual switch
		// happens 2.5 s later in NextMapDo.
		NetGameRunningInfo cInfo	= ( ServerCreator.cServerInfo != null? ServerCreator.cServerInfo.GetNextGameInfo(): null );
		String sNextMapId			= ( cInfo != null ? cInfo.m_sRaceName: "" );

		CleanRace();
		if( m_bEndOfTournament )
		{
			RaceNetBase.CleanTournament();
		}

		m_nPostRaceMode = 2;

		MsgSendClientPostRace( sNextMapId );
		NewIncomingMsg( 22, sNextMapId );

		CallMethodIn( "NextMapDo", 2.5f );

		StopRefreshMenuNetResults();
	}

	void NextMapDo()
	{
		MenuNetCreateGame.ForceNextMap();
	}

	void ClientNextMapDo()
	{
		MenuNetJoin.ForceNextMap();
	}

	/**
	 * Unlike NextRace, the race counter is left unchanged.
	 */
	void RestartRace()
	{
		if( Role != ERole._AUTHORITY )
			return;

		CleanRace();

		m_nPostRaceMode = 3;
		MsgSendClientPostRace( null );

		NewIncomingMsg( 20 );

		LoadNetState();

		ServerInitPreRace();
	}

	void GameOver()
	{
		NewIncomingMsg( 25 );

		RaceNetBase.CleanTournament();
		CleanRace();

		m_nPostRaceMode = 4;
		MsgSendClientPostRace( null );
		
		GameObject.SetServerState( 4, null );
		// Set so that any later StartGame returns at once.
		m_bGameOver = true;

		CancelStartGame();

		StopRefreshMenuNetResults();

		HidePleaseWaitOnGameOverOnPostRaceMenu();
	}

	/**
	 * Client only. Retries every 0.1 s until its own player info exists, then sends driver 0's
	 * info under the player's nick.
	 */
	void TryToSendCreateDriverRequest()
	{
		if( Role == ERole._AUTHORITY )
			return;

		NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetMyPlayerInfo();
		if( cPlayerInfo == null )
		{
			CallMethodIn( METHOD_TryToSendCreateDriverRequest, 0.1f );
			return;
		}

		DisableCallMethod( METHOD_TryToSendCreateDriverRequest );

		RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();

		DriverInfo cDrvInfo = cRaceInfo.GetDriver( 0 );
		cDrvInfo.m_sName = cPlayerInfo.GetNick();

		GameObject.CrashLog( "CREATE DRIVER REQUEST = " + cDrvInfo.m_sName );

		MsgSendServerCreateDriverRequest( cDrvInfo );
	}

	void ServerCreateMyPlayerInfo()
	{
		String sRequestedNick = RallyGame.ms_CurrentPlayer.GetName();

		ServerCreatePlayerInfo( 0, sRequestedNick, -1 );
	}

	/**
	 * A created player is announced with message 2, and a null result is passed through
	 * unannounced.
	 */
	NetPlayerInfo ServerCreatePlayerInfo( int nHostId, String sRequestedNick, int nPID )
	{
		NetPlayerInfo cPlayerInfo = super.ServerCreatePlayerInfo( nHostId, sRequestedNick, nPID );

		if( cPlayerInfo != null )
		{
			int nPlayerInfoNetId = cPlayerInfo.GetNetId();

			NewIncomingMsg( 2, nPlayerInfoNetId );
			MsgSendMessageIdPlayer( 2, nPlayerInfoNetId );
		}

		return cPlayerInfo;
	}

	//server method
	public RaceDriver CreateDriver( DriverInfo cDriverInfo, int nHostId )
	{
		CrashLogInfo( "Creating driver for host " + nHostId + ", time:" + GetTime() + "\n" );


System.out.println( "InitDriver(cDriverInfo); = ==================== 04.02" );

		RaceDriver cDriver = super.CreateDriver( cDriverInfo, nHostId );
		// The driver takes the start position set beforehand, such as by StartGame for the host.
		// Creation reopens the 3 s respond window and applies the same ghost rules as StartRace.
		cDriver.SetPlace( m_iCurrStartPosition );

		NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByOwnerHostId( nHostId );
		if( cPlayerInfo != null )
		{
			cPlayerInfo.SetDriver( cDriver );
			cPlayerInfo.SetTourRacePointsStartCompete();
		}

		
		GameObject.TimersUpdate();
		m_fTimeToClientsRespond = GetTime() + _TIME_TO_CLIENTS_RESPOND;

		boolean bGhostMode = m_cRaceInfo.m_cServerSettings.IsGhostMode();

		if( cDriver.GetCar() != null && ( ( !cDriver.GetCar().bNetIsOwner && bGhostMode )
				|| GameObject.IsDedicatedServer() ) )
		{
			cDriver.GetCar().ApplyGhostMode();

			cDriver.GetCar().SetHandleClientsPartDamage( !bGhostMode );
		}

		CrashLogInfo( "Driver for host " + nHostId + " created, time:" + GetTime() + "\n" );

		return cDriver;
	}

	/**
	 * A player with a driver is first handled as giving up, so the driver is removed and votes
	 * withdrawn. Message 3 is announced unless a kick is scheduled, and the player info is then
	 * removed and deleted.
	 */
	void OnClientLeftGame( int nHostId )
	{
		NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByOwnerHostId( nHostId );

		if( cPlayerInfo != null )
		{
			if( cPlayerInfo.GetDriver() != null )
			{
				PlayerGaveUp( nHostId );
			}

			if( !cPlayerInfo.IsScheduledToKick() )
			{
				int nPlayerInfoNetId = cPlayerInfo.GetNetId();

				NewIncomingMsg( 3, nPlayerInfoNetId );
				MsgSendMessageIdPlayer( 3, nPlayerInfoNetId );
			}

			cPlayerInfo.RemoveFromPlayersList();
			cPlayerInfo.delete();
		}
	}

	void OnAddPlayerToList( NetPlayerInfo cPlayerInfo )
	{
		// On the server during a tournament, the tournament list checks each added player.
		if( Role == ERole._AUTHORITY && GetTourPlayerInfoList() != null )
		{
			GetTourPlayerInfoList().CheckPlayerInfo( cPlayerInfo );
		}

		OnPlayersCountChanged();
	}

	void OnRemovePlayerFromList( NetPlayerInfo cPlayerInfo )
	{
		OnPlayersCountChanged();

		// A player leaving mid-race may leave everyone else finished, which ends the race.
		if( Role == ERole._AUTHORITY && m_bGameStarted && !m_bRaceFinished )
		{
			CheckAllDriversFinished();
		}
	}

	/**
	 * Updates the advertised player count; readiness is re-evaluated only before the game starts.
	 */
	void OnPlayersCountChanged()
	{
		NetGameInfo cGameInfo = NetTrackModule.GetGameInfo();

		if( cGameInfo != null && cGameInfo.m_cServerInfo != null )
		{
			cGameInfo.m_cServerInfo.m_nPlayersCnt = GetPlayerInfoList().GetSize();
		}
		
		if( !m_bGameStarted )
			OnChangePlayersReady();
	}

	/**
	 * Retries every 0.1 s until a HUD exists, then activates the start machine with it.
	 */
	void TryToActivateStartMachine()
	{
		DisableCallMethod( "TryToActivateStartMachine" );

		HUDRaceStarter cHud = null;

		if( GetHUD() != null )
			cHud = (HUDRaceStarter)GetHUD();

		if( cHud != null )
			m_StartMachine.ActivateMachine( this, cHud );
		else
			CallMethodIn( "TryToActivateStartMachine", 0.1f );
	}

	/**
	 * When m_bTestGiveUp is set, the first ObjectInitialized gives up instead of reporting, and
	 * m_bGiveUp limits this to a single time.
	 */
	boolean m_bTestGiveUp	= false;
	boolean m_bGiveUp		= false;

	//'ObjectInitialized' method is called by client to inform server about successfull initialization
	//only objects that are 'marked' for this are affected
	void ObjectInitialized( GameObject cObj )
	{
		if( m_bTestGiveUp && !m_bGiveUp  )
		{
			m_bGiveUp = true;

			GiveUp();
			return;
		}

		int nObjectNetId = cObj.GetNetId();

		CrashLogInfo( "ObjectInitialized obj:" + cObj + " NetId:" + nObjectNetId + "\n" );

		if( Role != ERole._AUTHORITY )
		{
			MsgSendServerObjectInitialized( nObjectNetId );
		}
		else //on server
		{
			GetPlayerInfoList().ObjectInitialized( nObjectNetId, 0 );
		}
	}

	/**
	 * Handles are assigned in OnCreate and stay 0 until then.
	 */
	int METHOD_StartGame					= 0;
	int METHOD_StartRace					= 0;
	int METHOD_StartTimers					= 0;
	int METHOD_CheckScheduleStartRace		= 0;
	int METHOD_StopCheckScheduleStartRace	= 0;
	int METHOD_ScheduleStartRace			= 0;
	int METHOD_SendClientCurrentTime		= 0;
	int METHOD_ForceRaceFinishedTimeOut		= 0;
	int METHOD_TryToSendCreateDriverRequest	= 0;

	int METHOD_TryToStopShowingResults		= 0;
	int	METHOD_PrepareNewRace				= 0;
	int METHOD_CheckAllDriversFinished		= 0;

	static final int	_LEAVE_REASON_GIVE_UP				= 0;
	static final int	_LEAVE_REASON_PREPARING_TIME_OUT	= 1;

	/**
	 * New settings replace the old ones and are announced with message 28. Readiness is
	 * re-evaluated at frame end against the new minimum and maximum player counts.
	 */
	void OnChangeServerSettings( NetServerSettings cServerSettings )
	{
		m_cRaceInfo.m_cServerSettings = cServerSettings;

		NewIncomingMsg( 28 );

		MsgSendMessageId( 28 );

		CallOnFrameEnd( "OnChangePlayersReady" );
	}

	void OnDisconnectFromServer()
	{
		StopAllCars();
	}
}
