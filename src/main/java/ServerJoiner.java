/**
 * Holds, in static fields, the details of the server the player is joining. Init copies them from
 * the join data, builds a network copy of the named race and makes it the current race. JoinServer
 * hands the stored address, port, password, query number and CRC to a new connector, and Zero ends
 * the join. IsJoining reports whether cServerInfo is non-null, so Init must run before JoinServer,
 * or it fails with a NullPointerException.
 */
public class ServerJoiner
{
	static NetServerJoinInfo cServerInfo = null;
	static String sPassword = null;
	static int nQueryNum = -1;
	static int nCRC = -1;
	
	static boolean IsJoining()
	{
		if ( cServerInfo != null )
			return true;
		return false;
	}
	
	static void Init( NetServerJoinData cJoinData )
	{
		cServerInfo = new NetServerJoinInfo( cJoinData.m_cServer );
		sPassword = cJoinData.m_sPassword;
		nQueryNum = cJoinData.m_nQueryNum;
		nCRC = cJoinData.m_nCRC;
		
		// join info
		String sRaceName = cJoinData.m_cRaceInfoParams.m_sID;
		RaceInfo cRaceInfoPattern = RallyGame.GetGameLogic().FindRace( sRaceName );
		if ( cRaceInfoPattern == null )
		{
			GameObject.CrashLogInfo( "[ServerJoiner.Init] No race '" + sRaceName + "' found\n" );
			// The server info and password are already set, so IsJoining reports true even though
			// no race was attached.
			return;
		}
		RaceInfo cRaceInfo = null;
		try
		{
			cRaceInfo = (RaceInfo)cRaceInfoPattern.clone();
		}
		catch ( CloneNotSupportedException e )
		{
			e.printStackTrace();
		}
		cRaceInfo.m_bIsNetRace = true;
		cRaceInfo.SetJoinData( cJoinData );

		cServerInfo.SetRaceInfo( cRaceInfo );
		// set player name
		cServerInfo.SetPlayerName( RallyGame.ms_CurrentPlayer.GetName() );
		GameLogic.SetCurRaceInfo( cRaceInfo );
		GameObject.AddExpressionObject( cRaceInfo, "CurrSelectedRace" );
		// clean rallye results
		RaceNetBase.CleanTournament();		
	}
	
	static void Zero()
	{
		cServerInfo = null;
	}
	
	// join
	static NetConnector m_cConnector = null;
	static void JoinServer( MenuNetJoinLoading cMenu )
	{
		m_cConnector = (NetConnector)cMenu.CreateObject( "NetConnector" );
		m_cConnector.JoinServer( cMenu, cServerInfo.m_cGameInfo.m_sRaceName, cServerInfo.m_sServerAddr, cServerInfo.m_nPort, sPassword, nQueryNum, nCRC );
	}
}
