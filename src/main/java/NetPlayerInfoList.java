/**
 * Keeps the session's player entries and answers lookups, counts and bulk state changes over them;
 * GetPlayerInfoAt yields null for an entry that is not a NetPlayerInfo, and the lookups and counts
 * skip such entries. Adding or removing an entry notifies the bound RaceNet, and Acquire rebinds
 * every entry to a RaceNet and clears its driver. At game start, ready and allowed players go to
 * state 7 and all others to 5. The initialization check moves state-7 players to 8, race start
 * moves state 7 or 8 players with a driver to 11, and post-race sets everyone to 4. Latency and
 * packet loss are packed as a count followed by one triple per player, which the unpack side reads
 * in the same order.
 */
public class NetPlayerInfoList extends ObjectList
{
	//---------------------------------------------------------
	RaceNet m_cRaceNet = null; // for call back to OnAddPlayerToList/OnRemovePlayerFromList

	//---------------------------------------------------------
	NetPlayerInfoList( RaceNet cRaceNet )
	{
		Acquire( cRaceNet );
	}

	//---------------------------------------------------------
	void Acquire( RaceNet cRaceNet )
	{
		// Stored before the loop so later Add and Remove calls report to this RaceNet; existing
		// entries lose their driver and must be given a new one.
		m_cRaceNet = cRaceNet;
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			if (cPlayerInfo != null)
			{
				cPlayerInfo.SetRace( cRaceNet );
				cPlayerInfo.SetDriver( null );
			}
		}
	}

	//---------------------------------------------------------
	void Add( NetPlayerInfo cPlayerInfo )
	{
		// A null argument fails this test, so nothing is added and no callback fires.
		if (cPlayerInfo instanceof NetPlayerInfo)
		{
			super.Add( cPlayerInfo );
			if (m_cRaceNet != null)
			{
				m_cRaceNet.OnAddPlayerToList( cPlayerInfo );
			}
		}
	}

	//---------------------------------------------------------
	void Remove( NetPlayerInfo cPlayerInfo )
	{
		// The RaceNet callback fires even if the entry was not in the list.
		super.Remove( cPlayerInfo );
		if (m_cRaceNet != null)
		{
			m_cRaceNet.OnRemovePlayerFromList( cPlayerInfo );
		}
	}

	//---------------------------------------------------------
	NetPlayerInfo GetPlayerInfoAt( int nIndex )
	{
		Object cObj = GetObjectAt( nIndex );
		// Non-player objects come back as null, which every caller here must tolerate.
		return cObj instanceof NetPlayerInfo ? (NetPlayerInfo)cObj : null;
	}

	//---------------------------------------------------------
	NetPlayerInfo GetPlayerInfoByOwnerHostId( int nOwnerHostId )
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			// Returns the first match in list order, or null when no entry has this owner host id.
			if (cPlayerInfo != null && cPlayerInfo.GetOwnerHostId() == nOwnerHostId)
				return cPlayerInfo;
		}
		return null;
	}

	//---------------------------------------------------------
	NetPlayerInfo GetPlayerInfoByDriverNick( String sNick )
	{
		// An invalid nick returns null before any entry is compared.
		if (!NetTools.IsStringValid(sNick)) return null;
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			// Exact, case-sensitive match on the full nick.
			if (cPlayerInfo != null && sNick.compareTo(cPlayerInfo.GetNick()) == 0)
				return cPlayerInfo;
		}
		return null;
	}

	//---------------------------------------------------------
	NetPlayerInfo GetPlayerInfoByDriver( RaceDriver cDriver )
	{
		if (cDriver != null)
		{
			for (int i = 0; i < GetSize(); i++)
			{
				NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
				// Matches by reference, so an equal but different RaceDriver object is not found.
				if (cPlayerInfo != null && cPlayerInfo.GetDriver() == cDriver)
					return cPlayerInfo;
			}
		}
		return null;
	}

	//---------------------------------------------------------
	NetPlayerInfo GetPlayerInfoByNetId( int nNetId )
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			if (cPlayerInfo != null && cPlayerInfo.GetNetId() == nNetId)
				return cPlayerInfo;
		}
		return null;
	}

	//---------------------------------------------------------
	NetPlayerInfo GetPlayerByNickOrPID( String sNickOrPID )
	{
		// check if first char is a digit
		String sNick = sNickOrPID;
		{
			// A leading digit means a player id; for example "42" looks up owner host id 42, while
			// "4x" fails to parse, so the lookup uses -1.
			String sFirstLetter = sNickOrPID.substring( 0, 1 );
			if (sFirstLetter.compareTo("0") >= 0 && sFirstLetter.compareTo("9") <= 0)
			{
				int nPID = -1;
				try {nPID = Integer.parseInt( sNickOrPID );} catch (Exception e) {};
				return GetPlayerInfoByOwnerHostId( nPID );
			}
		}
		return GetPlayerInfoByDriverNick( sNick );
	}

	//---------------------------------------------------------
	NetPlayerInfo GetMyPlayerInfo()
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			// The entry flagged bNetIsOwner is the one this peer owns; the first such entry wins.
			if (cPlayerInfo != null && cPlayerInfo.bNetIsOwner)
			{
				return cPlayerInfo;
			}
		}
		return null;
	}

	//---------------------------------------------------------
	int GetReadyPlayersCnt()
	{
		int nReadyPlayersCnt = 0;
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			// Counts ready players regardless of their current state.
			if (cPlayerInfo != null && cPlayerInfo.IsReady()) nReadyPlayersCnt++;
		}
		return nReadyPlayersCnt;
	}

	//---------------------------------------------------------
	int GetFinishedPlayersCnt()
	{
		int nFinishedPlayersCnt = 0;
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			if (cPlayerInfo != null)
			{
				RaceDriver cDriver = cPlayerInfo.GetDriver();
				// Players without a driver count neither here nor as unfinished, so finished plus
				// unfinished can be less than GetSize().
				if (cDriver != null && cDriver.GetFinishedRace())
					nFinishedPlayersCnt++;
			}
		}
		return nFinishedPlayersCnt;
	}

	//---------------------------------------------------------
	int GetRacingPlayersCnt()
	{
		int nRacingPlayersCnt = 0;
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			if (cPlayerInfo != null)
			{
				// States 11 and 12 both count as racing.
				if (cPlayerInfo.GetState() == 11) nRacingPlayersCnt++;
				else if (cPlayerInfo.GetState() == 12) nRacingPlayersCnt++;
			}
		}
		return nRacingPlayersCnt;
	}

	//---------------------------------------------------------
	int GetUnfinishedPlayersCnt()
	{
		int nUnfinishedPlayersCnt = 0;
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			if (cPlayerInfo != null)
			{
				RaceDriver cDriver = cPlayerInfo.GetDriver();
				if (cDriver != null && !cDriver.GetFinishedRace())
					nUnfinishedPlayersCnt++;
			}
		}
		return nUnfinishedPlayersCnt;
	}

	//---------------------------------------------------------
	String VerifyNick( String sRequestedNick )
	{
		// An invalid request falls back to "Driver" before the clean-up steps run.
		if (!NetTools.IsStringValid(sRequestedNick)) sRequestedNick = "Driver";

		// remove spaces
		{
			int nSafety = 100;
			while (true)
			{
				int nBegin = sRequestedNick.indexOf( " " );
				// nSafety caps the loop at 101 removals, so a string with more spaces keeps the
				// rest.
				if (nBegin < 0 || nSafety-- < 0) break;
				sRequestedNick = sRequestedNick.substring( 0, nBegin ) + sRequestedNick.substring( nBegin+1 );
			}
		}

		// add '_' prefix if name consists only of digits
		{
			boolean bAddPrefix = true;
			for (int i = 0; i < sRequestedNick.length(); i++)
			{
				String sLetter = sRequestedNick.substring( i , i+1 );
				// Single-character string comparison, so only the ASCII digits 0 to 9 count; an
				// all-digit nick such as "12 3" becomes "123" and then "_123".
				if (sLetter.compareTo("0") < 0 || sLetter.compareTo("9") > 0)
				{
					bAddPrefix = false;
					break;
				}
			}
			// An empty string also keeps bAddPrefix true and becomes "_".
			if (bAddPrefix) sRequestedNick = "_" + sRequestedNick;
		}

		// Find first available name
		String sNick = null;
		for (int i = 0; true; )
		{
			sNick = sRequestedNick;
			// The first try uses the nick as is, later tries append the counter from 2; with "Bob"
			// and "Bob2" taken, the loop returns "Bob3".
			if (++i > 1) sNick = sNick + i;

			if (GetPlayerInfoByDriverNick(sNick) == null) break;
		}

		return sNick;
	}

	//---------------------------------------------------------
	void OnClientNotReady( int nNotReadyClientOrder )
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			// Each player whose ready order is above the given one is shifted via DecReadyOrder,
			// and resends its ready state only when that call returns true.
			if (cPlayerInfo.GetReadyOrder() > nNotReadyClientOrder)
			{
				if (cPlayerInfo.DecReadyOrder())
				{
					cPlayerInfo.MsgSendReadyState();
				}
			}
		}
	}

	//---------------------------------------------------------
	void ObjectInitialized( int nObjectNetId, int nClientHostId )
	{
		NetPlayerInfo cPlayerInfo = GetPlayerInfoByOwnerHostId( nClientHostId );
		// Records that the client on this host has initialized the given net object; an unknown
		// host is only logged.
		if (cPlayerInfo != null) cPlayerInfo.AddObjectToInitialized( nObjectNetId );
		else GameObject.CrashLogError( "NetPlayerInfoList.ObjectInitialized cant find PlayerInfo for host " + nClientHostId + "\n" );
	}


	//---------------------------------------------------------
	boolean AreAllObjectsInitializedOnClients( boolean bCanCreatePlayer )
	{
		boolean bInitialized = true;
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayer = GetPlayerInfoAt( i );
			cPlayer.GetOwnerHostId();
			// Only players in state 7 are checked; those already in 8 or other states leave the
			// result untouched.
			if(cPlayer.GetState() == 7)
			{
				
				int nState = GetStartingState( cPlayer, bCanCreatePlayer );
				// Result 2 means this player's client has every needed driver and car, so the
				// player moves to state 8; results 0 and 1 keep the overall answer false.
				if(nState == 2) 
				{
					cPlayer.SetState( 8 );
				}
				else
				{
					bInitialized = false;
				}
			}
		}

		if(bInitialized)	GameObject.CrashLogInfo("-AllDriversInitializedOnClients()\n");
		return bInitialized;
	}
	
	//---------------------------------------------------------
	void RejectAllNotInitializedClients()
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayer = GetPlayerInfoAt( i );
			cPlayer.GetOwnerHostId();
			if(cPlayer.GetState() == 7)
			{
				// Each player still in state 7 is handed to RaceNet as a preparation timeout for
				// its owner host.
				m_cRaceNet.PlayerPreparingTimeOut(cPlayer.GetOwnerHostId());
			}
		}
	}
	
	int GetStartingState( NetPlayerInfo cPlayer, boolean bCanCreatePlayer )
	{
		// Walks every player in state 7 or 8 and checks that cPlayer's client has initialized that
		// player's driver and then its car.
		for( int j=0; j<GetSize(); j++ )
		{
			NetPlayerInfo cPlayerOwner = GetPlayerInfoAt( j );
			GameObject.CrashLogInfo("-player: " + cPlayer.GetNick() + "\n");
			if (cPlayerOwner.GetState() == 7 ||
					cPlayerOwner.GetState() == 8)
			{
				GameObject.CrashLogInfo(" -ready\n");
				RaceDriver cDriver = cPlayerOwner.GetDriver();
				if (cDriver != null)
				{
					if(	cPlayer.IsObjectInitialized( cDriver.GetNetId() )  )
					{
						GameObject.CrashLogInfo(" -driver initialized\n");
	
						if(	cPlayer.IsObjectInitialized( cDriver.m_Car.GetNetId() )  )
						{
							GameObject.CrashLogInfo(" -car initialized\n");
						}
						else 
						{
							GameObject.CrashLogInfo(" -car not initialized\n");
							// 0 is returned at the first driver or car not yet initialized on this
							// client.
							return 0;
						}
					}
					else
					{	
						GameObject.CrashLogInfo(" -driver not initialized\n");
						return 0;
					}
				}
				else
				{	
					GameObject.CrashLogInfo(" -driver not found");
					if(bCanCreatePlayer)
					{
						GameObject.CrashLogInfo(" -driver can be created\n");
						// 1 is returned when a racing player has no driver yet and creation is
						// allowed; when it is not allowed, the scan just moves on.
						return 1;
					}
					else
					{
						GameObject.CrashLogInfo(" -driver cannot be created\n");
					}
				}
			}
		}
		// 2 means no racing player blocked this client.
		return 2;
	}
	
		
	//---------------------------------------------------------
	java.util.Vector ChangeStatesOnStartGame()
	{
		// The returned Vector holds exactly the players moved to state 7, in list order.
		java.util.Vector vAllowedPlayers = new java.util.Vector();
		for( int i=0; i<GetSize(); i++ )
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			if ( cPlayerInfo.IsReady() && cPlayerInfo.IsAllowedForRace() )
			{
				cPlayerInfo.SetState( 7 );
				vAllowedPlayers.add( cPlayerInfo );
			}
			else
				cPlayerInfo.SetState( 5 ); // not ready or not allowed players are left out of the race
		}
		
		return vAllowedPlayers;
	}

	//---------------------------------------------------------
	void ChangeStatesOnStartRace()
	{
		for( int i=0; i<GetSize(); i++ )
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			if(	cPlayerInfo.GetState() ==  7 ||
					cPlayerInfo.GetState() ==  8 )
			{
				// A player without a driver at race start is dropped to state 5; players in other
				// states are left as they are.
				if( cPlayerInfo.GetDriver() != null )
				{
					cPlayerInfo.SetState( 11 );
					// Only players who actually start are marked as tour competitors.
					if (cPlayerInfo.GetTourPlayerInfo() != null) cPlayerInfo.GetTourPlayerInfo().SetCompetitor();
				}
				else 
					cPlayerInfo.SetState( 5 );
			}
		}
	}

	//---------------------------------------------------------
	void ChangeStatesOnPostRace()
	{
		for( int i=0; i<GetSize(); i++ )
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			cPlayerInfo.SetState( 4 );
			// Every entry is reset, including players who did not race.
			cPlayerInfo.CleanStartPosition();
		}
	}

	//---------------------------------------------------------
	void ClearInitializedObjects()
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			cPlayerInfo.ClearInitializedObjects();
		}
	}

	//---------------------------------------------------------
	void ClearAllowedForRace()
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			cPlayerInfo.ClearAllowedForRace();
		}
	}
	
	//---------------------------------------------------------
	void ApplyTourRacePoints()
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			cPlayerInfo.ApplyTourRacePoints();
		}
	}

	//---------------------------------------------------------
	void CleanTourRacePoints()
	{
		for (int i = 0; i < GetSize(); i++)
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			cPlayerInfo.SetTourRacePointsNoCompete();
		}
	}

	//---------------------------------------------------------
	NetPlayerShortInfo[] GetPlayerShortInfoTable()
	{
		// One snapshot per entry, in list order; the array length equals GetSize() when called.
		NetPlayerShortInfo aPlayers[] = new NetPlayerShortInfo[ GetSize() ];
		for( int i=0; i<GetSize(); i++ )
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			aPlayers[ i ] = new NetPlayerShortInfo( cPlayerInfo );
		}
		return aPlayers;
	}
	
	//---------------------------------------------------------
	void PackPlayersLatencyAndPacketLoss( GameObject cGameObject )
	{
		// The count goes out as a single byte before the per-player triples of net id, latency and
		// packet loss.
		cGameObject.MessagePackByte( (byte)GetSize() );
		for( int i=0; i<GetSize(); i++ )
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			cGameObject.MessagePackInt( cPlayerInfo.GetNetId() );
			// The Update calls mean packing also refreshes each player's stored values.
			cGameObject.MessagePackInt( cPlayerInfo.UpdateAndGetLatency() );
			cGameObject.MessagePackInt( cPlayerInfo.UpdateAndGetPacketLoss() );
		}
	}
	
	//---------------------------------------------------------
	void UnPackPlayersLatencyAndPacketLoss( GameObject cGameObject )
	{
		int nSize = cGameObject.MessageUnPackByte();
		for( int i=0; i<nSize; i++ )
		{
			// All three ints are read even for an unknown net id so the message stays aligned for
			// the next triple.
			int nPlayerInfoId = cGameObject.MessageUnPackInt();
			int nLatency = cGameObject.MessageUnPackInt();
			int nPacketLoss = cGameObject.MessageUnPackInt();
			NetPlayerInfo cPlayerInfo = GetPlayerInfoByNetId( nPlayerInfoId );
			if( cPlayerInfo != null )
			{
				cPlayerInfo.SetLatency( nLatency );
				cPlayerInfo.SetPacketLoss( nPacketLoss );
				// Only this peer's own entry forwards its figures to RaceNet.
				if( cPlayerInfo.bNetIsOwner && m_cRaceNet != null )
				{
					m_cRaceNet.OnUpdateLatencyAndPacketLoss( nLatency, nPacketLoss );
				}
			}
		}
	}
	
	//---------------------------------------------------------
	void SortByStartPosition()
	{
		// Each entry is switched to sort mode 1 for this Sort, then set back to 0 so later sorts
		// use mode 0.
		SetSortMode( 1 );
		Sort();
		SetSortMode( 0 );
	}

	//---------------------------------------------------------
	void SetSortMode( int nMode )
	{
		for( int i=0; i<GetSize(); i++ )
		{
			NetPlayerInfo cPlayerInfo = GetPlayerInfoAt( i );
			cPlayerInfo.SetSortMode( nMode );
		}
	}
}
