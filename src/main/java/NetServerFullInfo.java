/**
 * Writes and reads a "server full info" free message that describes a server: its settings, its
 * map list and current map, its cars and its players. PackFreeMsg takes this data from the running
 * race, or from saved settings when there is none, and writes it under message id 31.
 * UnPackFreeMsg reads the sections back in the same order, matches them to local race and car
 * objects, and returns a new instance. A boolean presence flag comes before each section, so the
 * writer and the reader must keep the same section order.
 */
public class NetServerFullInfo
{
	NetServerSettings m_cServerSettings = null;

	java.util.Vector m_vRaces = null;
	int m_nCurrentMap = 0;

	java.util.Vector m_vCars = null;

	NetPlayerShortInfo m_aPlayers[] = null;

	/**
	 * Stays -1 until SetPreviousUI is called.
	 */
	int m_nPreviousUI = -1;

	NetServerFullInfo(){}

	NetServerFullInfo( NetServerSettings cServerSettings, java.util.Vector vRaces,
						int nCurrentMap, java.util.Vector vCars, 
						NetPlayerShortInfo aPlayers[] )
	{
		m_cServerSettings = cServerSettings;
		m_vRaces = vRaces;
		m_nCurrentMap = nCurrentMap;
		m_vCars = vCars;
		m_aPlayers = aPlayers;
	}

	void SetPreviousUI( int nPrevUI ) { m_nPreviousUI = nPrevUI; }

// FreeMessage pack

	static boolean bSendServerInfo = true;
	/**
	 * These switches, with bSendServerInfo above, decide which sections PackFreeMsg writes. A
	 * disabled section still writes a false flag, so the reader stays aligned.
	 */
	static boolean bSendMaps = true;
	static boolean bSendCars = true;
	static boolean bSendPlayers = true;

	static void PackFreeMsg(GameObject cMessager, RaceNet cRaceNet, String sHostName, int nPort)
	{
		TestInfo("PackFreeMsg.");
		
		NetServerSettings cServerSettings = null;

		if ( cRaceNet != null && cRaceNet.m_cRaceInfo != null )
		{
			cServerSettings = cRaceNet.m_cRaceInfo.m_cServerSettings;
		}

		if ( cServerSettings == null )
		{
			cServerSettings = new NetServerSettings();
			cServerSettings.Load();
		}

		java.util.Vector vRaces = ServerCreator.GetRacesVector();
		int nMapCnt = vRaces.size();
		java.util.Vector vCustomRaces = new java.util.Vector();

		// Each slot matches the same position in vRaces. It holds a shared race index that the
		// receiver can look up, or -1 when the map must be sent by id.
		int aMapsIndex[] = new int[ nMapCnt ];

		for ( int i=0; i<nMapCnt; i++ )
		{
			if ( vRaces.get(i) instanceof RaceInfo )
			{
				RaceInfo cClonedRaceInfo = (RaceInfo )vRaces.get(i);
				// The entry from the server list is looked up by id in the game logic, so that its
				// shared index can be found.
				RaceInfo cRaceInfo = RallyGame.s_cGameLogic.FindRace( cClonedRaceInfo.m_sID );
				if ( cRaceInfo == null )
				{
					GameObject.CrashLogError( "_NET NetServerFullInfo PackFreeMsg Map " + cClonedRaceInfo.GetName() + " not found\n" );
				}
				int nMapIndex = ( cRaceInfo != null ) ? RallyGame.s_cGameLogic.GetRaceIndex( cRaceInfo ) : -1;

				// In the multiplayer demo every map is forced to -1, so every map is sent by id.
				if (RallyGame.s_bMultiPlayerDemo) nMapIndex = -1;

				aMapsIndex[i] = nMapIndex;

				// races without a shared index are sent by id
				if ( nMapIndex == -1 )
				{
					vCustomRaces.add( cClonedRaceInfo.m_sID );
					GameObject.CrashLogInfo("CustomMap "+cClonedRaceInfo.m_sID+"\n");
				}
			}
		}

		int nCustomMapCnt = vCustomRaces.size();
		// The ids keep the order in which the -1 entries appear. For example, indices [3,-1,5,-1]
		// with ids [a,b] are decoded so that the second map is a and the fourth is b.
		String aCustomMapsId[] = new String[ nCustomMapCnt ];
		for ( int i=0; i<nCustomMapCnt; i++ ) aCustomMapsId[i] = (String)vCustomRaces.get(i);

		int nCurrentMap = ServerCreator.cServerInfo.GetCurrentGameIndex();

		NetPlayerShortInfo aPlayers[] = null;
		if ( cRaceNet != null )
		{
			NetPlayerInfoList cPlayersList = cRaceNet.GetPlayerInfoList();
			// The list is sorted before the table is built, so players go out in sorted order.
			cPlayersList.Sort();
			aPlayers = cPlayersList.GetPlayerShortInfoTable();
		}

		GameObject.CrashLogInfo(" PACK EFreeMsg._SERVER_FULL_INFO to "+sHostName+":"+nPort+"\n");
		// server full info message id
		cMessager.FreeMessageNew( 31 );

		// The game version always comes first, before any section flag.
		cMessager.FreeMessagePackInt( NetGameVersion.GetCurrent() );

		if ( bSendServerInfo && cServerSettings != null )
		{
			cMessager.FreeMessagePackBoolean( true );
			cServerSettings.PackFreeMsg( cMessager );
		}
		else cMessager.FreeMessagePackBoolean( false );

		if ( bSendMaps )
		{
			cMessager.FreeMessagePackBoolean( true );
			cMessager.FreeMessagePackIntTable( aMapsIndex );
			cMessager.FreeMessagePackStringBoolTable( aCustomMapsId );
			cMessager.FreeMessagePackInt( nCurrentMap );
		}
		else cMessager.FreeMessagePackBoolean(false);

		if ( bSendCars )
		{
			cMessager.FreeMessagePackBoolean( true );
			// The car list comes from the current race info, not from cRaceNet.
			GameLogic.GetCurRaceInfo().PackCarsFreeMsg( cMessager );
		}
		else cMessager.FreeMessagePackBoolean(false);

		// The players section is marked absent when no cRaceNet was given.
		if ( bSendPlayers && aPlayers != null )
		{
			cMessager.FreeMessagePackBoolean( true );
			cMessager.FreeMessagePackInt( aPlayers.length );
			for ( int i=0; i<aPlayers.length; i++ ) aPlayers[i].PackFreeMsg( cMessager );
		}
		else cMessager.FreeMessagePackBoolean(false);
	}

	/**
	 * It has an empty body, so every TestInfo call has no effect.
	 */
	static void TestInfo( String sText )
	{
	}

	static NetServerFullInfo UnPackFreeMsg(GameObject cMessager, String sHostName, int nPort)
	{
		NetServerSettings cServerSettings = null;
		java.util.Vector vRaces = new java.util.Vector();
		int aMapsIndex[] = null;
		String aCustomMapsId[] = null;
		int nCurrentMap = 0;
		String aCarsId[] = null;
		
		NetPlayerShortInfo aPlayers[] = null;

		// game version, read but not checked
		cMessager.FreeMessageUnPackInt();
		
		if ( cMessager.FreeMessageUnPackBoolean() )
		{
			TestInfo("server settings.");
			cServerSettings  = new NetServerSettings();
			cServerSettings.UnPackFreeMsg(cMessager);
			// The address is replaced with the host name the message came from.
			cServerSettings.m_sAddress = sHostName;
			TestInfo("end.");
		}

		if ( cMessager.FreeMessageUnPackBoolean() )
		{
			TestInfo("maps.");
			aMapsIndex = cMessager.FreeMessageUnPackIntTable(); 
			TestInfo("custom maps.");
			aCustomMapsId = cMessager.FreeMessageUnPackStringBoolTable("");
			TestInfo("current map.");
			nCurrentMap = cMessager.FreeMessageUnPackInt();
			TestInfo("end.");
		}

		if ( cMessager.FreeMessageUnPackBoolean() )
		{
			TestInfo("cars.");
			aCarsId = CarInfo.UnPackFreeMsg(cMessager);
			TestInfo("end.");
		}

		if ( cMessager.FreeMessageUnPackBoolean() )
		{
			TestInfo("players.");
			int nCnt = cMessager.FreeMessageUnPackInt();
			TestInfo("cnt ("+nCnt+").");
			aPlayers = new NetPlayerShortInfo[ nCnt ];
			for ( int i=0; i<aPlayers.length; i++ )
			{
				TestInfo(i+".");
				aPlayers[i] = new NetPlayerShortInfo();
				aPlayers[i].UnPackFreeMsg( cMessager );
			}
			TestInfo("end.");
		}

		TestInfo("END.\n");
		
		// The message is closed once every section has been read. The data is matched to local
		// objects only after that.
		cMessager.FreeMessageEnd();
		GameObject.CrashLogInfo(" RECV EFreeMsg._SERVER_FULL_INFO from "+sHostName+":"+nPort+"\n");

		java.util.Vector vCars = new java.util.Vector();
		// This is a cursor into aCustomMapsId, moved forward once for each -1 entry.
		int nCurrentCustomMap = 0;

		if ( aMapsIndex != null )
		{
			for ( int i=0; i<aMapsIndex.length; i++ )
			{
				RaceInfo cRaceInfo = null;
				int nMapIndex = aMapsIndex[i];
				String sMapId = null;

				if (nMapIndex != -1) cRaceInfo = RallyGame.GetGameLogic().FindRace(nMapIndex);
				else
				{
					// If there are fewer ids than -1 entries, sMapId stays null and the error is
					// logged.
					if ( aCustomMapsId != null && nCurrentCustomMap < aCustomMapsId.length )
					{
						sMapId = aCustomMapsId[nCurrentCustomMap++];
						cRaceInfo = RallyGame.GetGameLogic().FindRace(sMapId);
					}
					else
					{
						GameObject.CrashLogError( "RecvServerFullInfo no more custom maps ("+nCurrentCustomMap+")\n" );
					}
					// A custom map that cannot be found locally is replaced by a placeholder race,
					// so the map list keeps its positions.
					if (cRaceInfo == null) cRaceInfo = RaceInfo.GetUnavailableCustomRace( sMapId );
				}

				if ( cRaceInfo != null )
				{
					// The race is cloned so that the flag set below does not change the shared
					// race. If clone throws, the original is kept, so the error branch runs only
					// when clone returns null.
					try{ cRaceInfo = (RaceInfo)cRaceInfo.clone(); }
					catch ( Exception e )
					{
					}
					if ( cRaceInfo != null )
					{
						cRaceInfo.SetValidNetParams(false);
						vRaces.add(cRaceInfo);
					}
					else
					{
						GameObject.CrashLogError( "RecvServerFullInfo Map " + nMapIndex + " cannot clone\n" );
					}
				}
				else
				{
					GameObject.CrashLogError( "RecvServerFullInfo Map " + ((nMapIndex>-1)?("index:"+nMapIndex):("id:"+sMapId)) + " not found\n" );
				}
			}
		}

		if ( aCarsId != null )
		{
			for ( int i=0; i<aCarsId.length; i++ )
			{
				String sCarId = aCarsId[i];
				CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar(sCarId);				
				// Unknown cars are logged and skipped, so vCars can be shorter than aCarsId.
				if ( cCarInfo != null )	vCars.add(cCarInfo);
				else
				{
					GameObject.CrashLogError( "RecvServerFullInfo Car " + sCarId + " not found\n" );
				}
			}
		}
		
		// A section that was not sent leaves null settings or players, an empty vector, or current
		// map 0.
		NetServerFullInfo cInfo = new NetServerFullInfo( cServerSettings, vRaces, nCurrentMap, vCars, aPlayers );
		return cInfo;
	}
}
