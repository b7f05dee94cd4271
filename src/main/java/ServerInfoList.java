/*
 * Keeps a list of network game servers for one profile and remembers which entry is selected and
 * the first visible row. Entries with a duplicate address and port, or that fail their own
 * correctness check, are rejected. Save writes the list to a script file in the profile directory,
 * and Load rebuilds it through Add, so saved data passes the same checks. A nonzero refresh time
 * marks the list as valid, and Clear, which Load calls first, resets it to zero along with the
 * selection.
 */
import java.io.File;

public class ServerInfoList extends ObjectList
{
	String m_sFileName = "data/Servers.scr";
	
	String GetFileName()
	{
		return m_sFileName;
	}
	
	private boolean m_bServersValid = false;
	boolean IsValid()
	{
		if ( m_iLastRefreshTime != 0 )
			return true;
		return false;
	}
	
	/**
	 * Milliseconds as returned by System.currentTimeMillis; zero means never refreshed, which is
	 * what IsValid tests.
	 */
	private long m_iLastRefreshTime = 0;
	
	void UpdateLastRefreshTime()
	{
		m_iLastRefreshTime = System.currentTimeMillis();
	}

	
	/**
	 * Index into the list, or -1 for no selection; Load can store any value from the file, so
	 * readers check it against GetSize.
	 */
	int m_nSelectedServer = -1;
	int m_nFirstVisible = 0;
	
	ServerInfoList( String sFileName )
	{
		// Replaces the default path, so "Servers.scr" becomes the current profile directory plus
		// "/Servers.scr".
		m_sFileName = RaceNet.GetCurrentProfileDir() + "/" + sFileName;
	}
	
	void Clear()
	{
		super.Clear();
		m_iLastRefreshTime = 0;
		m_nSelectedServer = -1;
		m_nFirstVisible = 0;
	}
	
	void Add( NetServerInfo cServerInfo )
	{
		// check correctness
		if ( IsOnList( cServerInfo.m_sServerAddr, cServerInfo.m_nPort ) || !cServerInfo.IsCorrect() )
			return;
		super.Add( cServerInfo );
	}
	
	void SetSelectedServer( NetServerInfo cSeverInfo, int nFirstVisible )
	{	
		// Reset before the null check and the search, so a null or unlisted server leaves nothing
		// selected while the first visible row is still stored.
		m_nSelectedServer = -1;
		m_nFirstVisible = nFirstVisible;
		
		if ( cSeverInfo == null )
			return;
		
		for ( int i = 0;i < GetSize();i++ )
		{
			NetServerInfo cServerInfo = (NetServerInfo)GetObjectAt( i );
			if ( cServerInfo.AddressEquals( cSeverInfo.m_sServerAddr , cSeverInfo.m_nPort ) )
			{
				m_nSelectedServer = i;
				break;
			}
		}
	}
	
	NetServerInfo GetSelectedServer()
	{
		if ( m_nSelectedServer > -1 && m_nSelectedServer < GetSize() )
			return (NetServerInfo)GetObjectAt( m_nSelectedServer );
		return null;
	}
	
	int GetSelectedIndex()
	{
		if ( m_nSelectedServer > -1 && m_nSelectedServer < GetSize() )
			return m_nSelectedServer;
		// Unlike GetSelectedServer, which yields null, an out-of-range selection maps to index 0
		// here.
		return 0;
	}
	
	int GetFirstVisible()
	{
		return m_nFirstVisible;
	}
	
	void UpdateServer( NetServerInfo cNewServerInfo )
	{
		for ( int i = 0;i < GetSize();i++ )
		{
			NetServerInfo cServerInfo = (NetServerInfo)GetObjectAt( i );
			if ( cServerInfo.AddressEquals( cNewServerInfo ) )
			{
				cServerInfo.Update( cNewServerInfo );
				break;
			}
		}
	}
	
	void RemoveServer( NetServerInfo cServerInfoToRemove )
	{
		for ( int i = 0;i < GetSize();i++ )
		{
			NetServerInfo cServerInfo = (NetServerInfo)GetObjectAt( i );
			if ( cServerInfo.AddressEquals( cServerInfoToRemove ) )
			{
				// Leaving the loop right after removal avoids walking a list whose indices have
				// shifted.
				Remove( cServerInfo );
				break;
			}
		}
	}
	
	NetServerInfo GetServerInfoAt( int nIndex )
	{
		Object cObj = GetObjectAt( nIndex );
		return cObj instanceof NetServerInfo ? (NetServerInfo)cObj : null;
	}
	
	private boolean IsOnList( String sIP, int nGamePort )
	{
		for ( int i = 0;i < GetSize() ;i++ )
		{
			NetServerInfo cServerInfo = (NetServerInfo)GetObjectAt( i );
			if ( cServerInfo.AddressEquals( sIP , nGamePort ) )
				return true;
		}
		return false;
	}
	
	ScriptWriter m_cScriptWriter = new ScriptWriter();
	void Save()
	{
		m_cScriptWriter.Open( GetFileName() );
		
		// The header lines declare each record and its parameter types. Booleans are written as 1
		// or 0, and a missing game info gives an empty race name, so each record has the twelve
		// parameters that Load reads back in the same order.
		m_cScriptWriter.Write( "!RefreshTime(s)" );
		m_cScriptWriter.Write( "!NetServerInfo(s,i,s,s,i,i,i,i,i,i,i,i)" );
		m_cScriptWriter.Write( "!Selected(i,i)" );
		m_cScriptWriter.NewLine();
		
		String sRefreshTime = Long.toString( m_iLastRefreshTime );
		m_cScriptWriter.Write( "RefreshTime(\"" + sRefreshTime  + "\")" );
		for( int i = 0;i < GetSize();i ++ )
		{
			NetServerInfo cServer = (NetServerInfo)GetObjectAt( i );

			String sServer = "NetServerInfo(" + "\"" + cServer.m_sServerAddr + "\"" + "," + cServer.m_nPort + "," +
							 "\"" + cServer.m_sServerName + "\"" + "," + "\"" + ( cServer.m_cGameInfo != null ? cServer.m_cGameInfo.m_sRaceName : "" ) + "\"" + "," + 
							 cServer.m_nPlayersCnt + "," + cServer.m_nMaxPlayers + "," + cServer.m_nLatency + "," +
							 cServer.m_nGameVersion + "," + ( cServer.m_bPassword ? 1 : 0 ) + "," + cServer.m_nMapCRC + "," + ( cServer.m_bDedicated ? 1 : 0 ) + "," +
							 cServer.m_nGameMode + ")";
							 
			m_cScriptWriter.Write( sServer );
		}

		m_cScriptWriter.Write( "Selected(" + m_nSelectedServer + "," + m_nFirstVisible + ")" );
		m_cScriptWriter.NewLine();
		m_cScriptWriter.Close();
	}
		
	void Load()
	{
		Clear();
		
		String sFile = GetFileName();
		File cFile = new File( sFile );
		if ( !cFile.exists() )
		{
			// A missing file is created at once, holding only RefreshTime "0" and Selected(-1,0),
			// since Clear has just emptied the list.
			Save();
			return;
		}
		
		// parse objects from script file
		ParseKeyword cRoot = GameObject.ParseFile( sFile );
		if ( cRoot == null )
		{
			GameObject.CrashLogInfo( "Error while read/parse " + sFile + " file !\n" );
			return;
		}

		// read objects
		for ( ParseKeyword cKey = cRoot;cKey != null;cKey = cKey.GetNext() )
		{
			if ( cKey.Equals( "RefreshTime" ) )
			{
				String sRefreshTime = cKey.GetSParam( 0 );
				// Long.parseLong throws NumberFormatException if the stored text is not a whole
				// number.
				m_iLastRefreshTime = Long.parseLong( sRefreshTime );
				
				CheckServersValid();
			}
			
			if ( cKey.Equals( "NetServerInfo" ) )
			{
				// Entries read before a RefreshTime record use the three-field constructor; Save
				// writes RefreshTime first, so its own files always get the full form.
				NetServerInfo cServerInfo = m_bServersValid ? 
				new NetServerInfo( cKey.GetSParam( 0 ), cKey.GetIParam( 1 ), cKey.GetSParam( 2 ), cKey.GetSParam( 3 ),
							   					          cKey.GetIParam( 4 ), cKey.GetIParam( 5 ), cKey.GetIParam( 6 ), cKey.GetIParam( 7 ), cKey.GetIParam( 8 ) != 0, cKey.GetIParam( 9 ), 
							   					          true, cKey.GetIParam( 10 ) != 0 , cKey.GetIParam( 11 ) ) :
				new NetServerInfo( cKey.GetSParam( 0 ),  cKey.GetIParam( 1 ), cKey.GetSParam( 2 ) );
				
				// Every entry read back from the file is marked as an internet server.
				cServerInfo.m_bInternet = true;
				
				Add( cServerInfo );
			}
			
			if ( cKey.Equals( "Selected" ) )
			{
				m_nSelectedServer = cKey.GetIParam( 0 );
				m_nFirstVisible = cKey.GetIParam( 1 );
			}
		}
		
		cRoot.delete();
	}
	
	void CheckServersValid()
	{
		// With 5 hours, 0 minutes and 0 seconds, nMinTime = 1000 * (0 + 60 * (0 + 60 * 5)) =
		// 18,000,000; the flag is set true in every case, and both numbers are written to the
		// crash log.
		long nTimeDelta = System.currentTimeMillis() - m_iLastRefreshTime;
		int nHours = 5;
		int nMinutes = 0;
		int nSeconds = 0;
		int nMinTime = 1000 * ( nSeconds + 60 * ( nMinutes + 60 * nHours ) );
		
		m_bServersValid = true;
		
		GameObject.CrashLogInfo( "List " + this + " valid " + m_bServersValid + nTimeDelta + " " + nMinTime + "\n" );
	}
}
