/**
 * Keeps the server being set up in one static NetServerRunningInfo. Init creates it and updates
 * stored settings and tournament data, CreateServer starts the network server from it, and Zero
 * clears it. IsCreating, IsDedicated and IsInternetGame return false when it is null, but
 * CreateServer and GetRacesVector need Init to have run first.
 */
public class ServerCreator 
{
	static NetServerRunningInfo cServerInfo = null;

	static boolean IsCreating()
	{	if( cServerInfo != null )
		{
			return true;
		}
		return false;
	}

	// Inicjalizacja i ³ady
	static void Init( boolean bInternetGame, boolean bDedicated, String sPassword )
	{	cServerInfo = new NetServerRunningInfo( bInternetGame, bDedicated, sPassword );
		
		MasterServersManager.Init();
		if( !RallyGame.CheckIfCurrentProfileExist() )
		{	// Przywróæ na defaultowym profilu gracza
			// This runs before the nick is read below, so a missing profile is replaced by one
			// named Player, which is also saved as the last profile.
			String sPlayer = "Player";
			RallyGame.ForcePlayer( sPlayer );
			MenuChoosePlayer.SaveLastProfileScript( sPlayer );
		}
		
		String sNick = RallyGame.ms_CurrentPlayer.m_sPlayerName;
		
		cServerInfo.SetPlayerName( sNick ); 
			
		// Ustaw w³aœciwoœci gry
		NetServerSettings cServerSettings = new NetServerSettings();
		cServerSettings.Load();
		// Only the internet flag changes here; the other stored settings are loaded and saved back
		// unchanged.
		cServerSettings.m_bInternet = cServerInfo.IsInternet();
		cServerSettings.Save();
		
		RaceNetBase.CleanTournament();
	}

	static void Zero()
	{
		cServerInfo = null;
	}
	
	static boolean IsDedicated()
	{
		if( cServerInfo != null )
		{
			return cServerInfo.IsDedicated();
		}
	
		return false;
	}

// Tworzenie serwera
	static boolean CreateServer()
	{	GameObject.CrashLogInfo( "[MenuNetCreateGame.CreateServer] CreatingServer...\n" );
		// Prze³aduj opcje gry
		NetServerSettings cServerSettings = new NetServerSettings();
		cServerSettings.Load();
		
		// Has a password ?
		if( cServerInfo.m_sPassword != null )
		{	cServerSettings.SetPassword( cServerInfo.m_sPassword );
		}
		cServerSettings.m_bDedicated = GameObject.IsDedicatedServer();
		cServerSettings.m_bInternet = cServerInfo.IsInternet();

		// The create call below keeps one slot for the host unless the server is dedicated: with
		// m_nMaxPlayers 8, a hosted server gets 7 and a dedicated one 8. The password is passed
		// only when m_bPassword is set, and the last argument is 0 for internet games and 1
		// otherwise. Dedicated mode comes from GameObject.IsDedicatedServer, not from cServerInfo.
		cServerSettings.Save();
		
		// Przekopiuj wybrane parametry gry ... do serwera
		cServerInfo.ApplyServerSettings( cServerSettings );
				
		// Stwórz serwer ...
		int nResult = GameObject.CreateServer( cServerInfo.m_sServerName, cServerInfo.m_nPort, 
												cServerInfo.m_nMaxPlayers - ( cServerSettings.m_bDedicated ? 0 : 1 ), 
												cServerInfo.m_bPassword ? cServerSettings.m_sPassword : "", cServerInfo.IsInternet() ? 0 : 1 ); 
		// SERWER UTWORZONY pomyœlnie ...;
		if( nResult!= 0 )
		{	GameObject.CrashLogInfo( "Server created successful. Port "+cServerInfo.m_nPort+"\n" );
			GameObject.SetServerState( 1, cServerInfo.GetGameInfo( cServerInfo.GetCurrentGameIndex() ).m_sRaceName );
			
			// Only internet servers are announced to the master client.
			if( cServerInfo.IsInternet() )
			{	MasterClient cMasterClient = MasterClient.GetMasterClient();
				cMasterClient.NewGameServer( cServerInfo.m_nPort, 0, 0x20000, "ver1.0.0" );
			}
		}
		else
		{	GameObject.CrashLogInfo( "Creating server failed.\n" );
			GameObject.CrashLogError("[MenuNetCreateGame.CreateServer] Error! Couldn't create server.\n" );
			return false;
		}
		return true;
	}
	
	public static boolean IsInternetGame()
	{
		if( cServerInfo != null && cServerInfo.IsInternet() ) 
		{
			return true;
		}
		return false;
	}
	
	// Pobierz wyœcigi jako Vector
	static java.util.Vector GetRacesVector()
	{	java.util.Vector vRaces = new java.util.Vector();
		for( int i = 0; i < cServerInfo.m_aGameInfo.size(); i++ )
		{
			NetGameRunningInfo cInfo = (NetGameRunningInfo) cServerInfo.m_aGameInfo.elementAt(i);
			vRaces.addElement( cInfo.m_cRaceInfo );
		}
		return vRaces;
	}
}
