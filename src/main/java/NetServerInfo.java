/**
 * Describes one game server as shown in a server list: address, port, name, player counts,
 * latency, version, password and game mode, plus a NetGameInfo carrying the race name. ApplyMap
 * turns that race name into a local map path and display names through the game logic. It runs
 * whenever the race can change (construction, Update, SetUnavailable) and also invalidates the
 * lazily computed local map CRC. compareTo orders entries by a static sort mode and direction
 * shared by every instance, so a SetSortMode call changes how all later sorts behave.
 * IsAccessibleToJoin combines map presence, version compatibility, availability and the player
 * limit.
 */
public class NetServerInfo implements Comparable
{
	// Keep server info about server
	
	static void ForceDefaultPort(int nPort)
	{
		// Only entries built after this call pick up the new value through the m_nPort
		// initializer, and non-Internet running servers read it in ApplyServerSettings; existing
		// entries keep their port.
		_DEFAULT_GAME_PORT = nPort;	
		
		GameObject.CrashLogInfo(new StringBuffer("*** DEFAULT PORT FORCED to ").append(_DEFAULT_GAME_PORT).append(" ***\n").toString());
	}
	
	static void RestoreDefaultPort()
	{	
		_DEFAULT_GAME_PORT = _REAL_DEFAULT_GAME_PORT;
		
		GameObject.CrashLogInfo(new StringBuffer("*** DEFAULT PORT RESTORED to ").append(_DEFAULT_GAME_PORT).append(" ***\n").toString());
	}

	// Server name
	String	m_sServerName		= "XR";
		
	// Address of server
	String  m_sServerAddr		= null;
	
	// Port 
	static final int _REAL_DEFAULT_GAME_PORT = 28015;
	static int		_DEFAULT_GAME_PORT	= _REAL_DEFAULT_GAME_PORT;
	int				m_nPort				= _DEFAULT_GAME_PORT;
	
	// Server Internet or LAN
	boolean	m_bInternet = false;
	
	// Maximal players count
	int m_nMaxPlayers = 4;
	
	// Current players count
	int	m_nPlayersCnt = 0;
	
	// Game version
	int	m_nGameVersion = NetGameVersion.GetCurrent();
	
	// Does server have game password 
	boolean	m_bPassword = false;
	boolean IsPassword() { return m_bPassword; }
	
	// Map CRC
	int			m_nMapCRC  = 0;
	
	// Game Mode
	int					m_nGameMode = -1;
	void SetGameMode(int nMode) { m_nGameMode = nMode; }
	
	// Game info
	NetGameInfo m_cGameInfo = null;
	
	// Current latency
	int m_nLatency = -1;
	
	// Available - can be joined
	boolean	m_bAvailable = true;
	
	// Server is dedicated
	boolean	m_bDedicated = false;
	
	// Map Loop (if not at the end of Career)
	boolean m_bLoopMap = true;
	
	// Item ID
	int					nItemID = -1;
	
	// *** Creators ***
	
	NetServerInfo(	String sServerAddr, int nPort, 
					String sServerName, String sRaceName, 
					int nPlayersCnt, int nMaxPlayers, int nLatency, int nGameVersion, boolean bPassword, int nMapCRC, boolean bInternet, boolean bDedicated, int nGameMode)
	{
		m_sServerAddr = sServerAddr;
		m_nPort = nPort;
		m_sServerName = sServerName;
		
		m_cGameInfo = new NetGameInfo(); 
		m_cGameInfo.m_sRaceName = sRaceName;
		
		// Must follow the race-name assignment, because ApplyMap resolves m_cGameInfo.m_sRaceName
		// into map path and display names.
		ApplyMap();
		
		m_nPlayersCnt = nPlayersCnt; 
		m_nMaxPlayers = nMaxPlayers; 

		m_nLatency = nLatency; 
		m_nGameVersion = nGameVersion; 
		m_bPassword = bPassword; 
		m_nMapCRC = nMapCRC; 
		m_bInternet = bInternet; 
		m_bDedicated = bDedicated;
		m_nGameMode = nGameMode;
	}
	
	NetServerInfo(String sServerAddr, int nPort, String sServerName)
	{
		// Builds an entry for a server that gave no details: it is marked unavailable and its
		// numbers get -1 sentinels.
		SetUnavailable(sServerAddr, nPort, sServerName);
	}
	
	// No server info
	void SetUnavailable(String sServerAddr, int nPort, String sServerName)
	{
		m_sServerAddr = sServerAddr;
		m_nPort = nPort;
		m_sServerName = sServerName;
		
		m_cGameInfo = new NetGameInfo(); 
		m_cGameInfo.m_sRaceName = "";
		
		ApplyMap();
		
		m_nPlayersCnt = 0;
		// -1 max players is the sentinel GetPlayersText shows as "-" and the player-count sort
		// puts last.
		m_nMaxPlayers = -1; 
		// Negative latency means unmeasured: shown as "-" and sorted after any measured latency.
		m_nLatency = -1; 
		m_nMapCRC = -1;
		m_nLocalMapCRC = -1;
		m_nGameMode = -1;
		
		m_bAvailable = false;
	}
	
	NetServerInfo()
	{
	}

	NetServerInfo(NetServerInfo cInfo)
	{
		// m_cGameInfo is still null here, so Update creates a fresh one rather than sharing the
		// source's object.
		Update(cInfo);
	}
	
	public void Update(NetServerInfo cNewInfo)
	{
		m_sServerAddr		= new String(cNewInfo.m_sServerAddr);		
		m_sServerName		=new String(cNewInfo.m_sServerName);		
		m_nGameVersion		=cNewInfo.m_nGameVersion;		
		m_bPassword			=cNewInfo.m_bPassword;			
		m_nPort				=cNewInfo.m_nPort;				
		m_bInternet			=cNewInfo.m_bInternet;			
		m_bDedicated		=cNewInfo.m_bDedicated;		
		m_nLatency			=cNewInfo.m_nLatency;
		m_nMaxPlayers		=cNewInfo.m_nMaxPlayers;		
		m_nPlayersCnt		=cNewInfo.m_nPlayersCnt;		
		m_nMapCRC			=cNewInfo.m_nMapCRC;			
		m_bLoopMap			=cNewInfo.m_bLoopMap;
		m_bAvailable		=cNewInfo.m_bAvailable;
		m_nGameMode			= cNewInfo.m_nGameMode;
		
		// Created on first use and then reused, so this entry keeps its own NetGameInfo, refilled
		// from the source's on each update.
		if(m_cGameInfo == null) m_cGameInfo = new NetGameInfo(); 
		
		m_cGameInfo.Update (cNewInfo.m_cGameInfo);			
		
		// Runs last because it reads the race name just copied in; it also drops the cached local
		// CRC, which is not copied.
		ApplyMap();
	}
	
	public boolean AddressEquals(String sAddress, int nPort) 
	{
		// Unlike the overload below, there is no null check here: m_sServerAddr must be set or
		// this throws NullPointerException.
		if( m_sServerAddr.equals(sAddress) &&
		    m_nPort == nPort) return true;
		
		return false;
	}
	
	public boolean AddressEquals(NetServerInfo cServerInfo) 
	{
		if(cServerInfo == null || m_sServerAddr == null) return false;
		
		if( m_sServerAddr.equals(cServerInfo.m_sServerAddr) &&
		    m_nPort == cServerInfo.m_nPort) return true;
		
		return false;
	}

	
	
	boolean IsInternet() 	{	return m_bInternet;	}
	boolean IsDedicated() 	{	return m_bDedicated; }	
	
	// *** Comparator ***
	
	static final int	_SORT_MODE_NONE			= -1; // do not sort
	static final int	_SORT_MODE_AVAILABLE	= 0;  // LATENCY-like
	static final int	_SORT_MODE_NAME			= 1;
	static final int	_SORT_MODE_ADDRESS		= 2;
	static final int	_SORT_MODE_RACE_NAME	= 3;
	static final int	_SORT_MODE_LATENCY		= 4;
	static final int	_SORT_MODE_PLAYERS_CNT	= 5;
	
	public String toString()
	{
		return new StringBuffer(String.valueOf(m_sServerAddr)).append(":").append(m_nPort).toString();
	}

	static void SetSortModeDefault()
	{
		SetSortMode(_SORT_MODE_AVAILABLE);
	}
	
	static void SetSort(boolean bOn)
	{
		sm_bSort = bOn;
	}
    
    /**
     * Picking a new mode resets to increasing; picking the current mode again flips the direction,
     * so two NAME calls in a row give decreasing name order.
     */
    static void SetSortMode(int nMode)
    {
    	if(sm_nSortMode != nMode)
    	{
    		sm_nSortMode = nMode;
    		sm_bSortModeIncreasing = true;
    	}
    	else 
    	{
			sm_bSortModeIncreasing = !sm_bSortModeIncreasing;
    	}
    }
    
    private static boolean sm_bSort = true;
    private static int sm_nSortMode = _SORT_MODE_AVAILABLE;
    private static boolean sm_bSortModeIncreasing = true;
        
	@Override
	public int compareTo(Object cObj) 
	{
		// With sorting off, every pair compares equal, so a stable sort keeps the list order.
		if (!sm_bSort) return 0;

		NetServerInfo cCompareObj = (NetServerInfo) cObj;

		switch(sm_nSortMode)
		{
			case _SORT_MODE_AVAILABLE:
			{
				// Available servers come first in every direction: if only the other is available
				// this returns 1, placing this entry after it.
				if( m_bAvailable != cCompareObj.m_bAvailable ) 	return cCompareObj.m_bAvailable ? 1 : -1;
				
				// Unmeasured latency (negative) becomes Integer.MAX_VALUE so it can be told apart
				// from real values.
				int nMyLatency		= (m_nLatency				> -1) ? m_nLatency					: Integer.MAX_VALUE;
				int nCompareLatency	= (cCompareObj.m_nLatency	> -1) ? cCompareObj.m_nLatency		: Integer.MAX_VALUE;
				
				if(nMyLatency == Integer.MAX_VALUE && nCompareLatency != Integer.MAX_VALUE) return 1;
				if(nMyLatency != Integer.MAX_VALUE && nCompareLatency == Integer.MAX_VALUE) return -1;

				// This mode only splits measured from unmeasured; measured latencies compare equal
				// and the direction flag is ignored.
				return 0;
			}
			
			case _SORT_MODE_NAME:
			{
				if( m_bAvailable != cCompareObj.m_bAvailable ) 	return cCompareObj.m_bAvailable ? 1 : -1;

				// Names that NetTools.IsStringValid rejects go last whatever the direction.
				if(!NetTools.IsStringValid(m_sServerName) && NetTools.IsStringValid(cCompareObj.m_sServerName)) return 1;
				if(NetTools.IsStringValid(m_sServerName) && !NetTools.IsStringValid(cCompareObj.m_sServerName)) return -1;
				
				if(sm_bSortModeIncreasing)
					return m_sServerName.compareToIgnoreCase(cCompareObj.m_sServerName);
				else
					return cCompareObj.m_sServerName.compareToIgnoreCase(m_sServerName);
			}

			case _SORT_MODE_ADDRESS:
			{
				// No availability check in this mode; addresses compare as numbers from
				// NetTools.IPString2Long.
				long nMyIP = NetTools.IPString2Long(m_sServerAddr);
				long nCompareIP = NetTools.IPString2Long(cCompareObj.m_sServerAddr);
				
				if(sm_bSortModeIncreasing)
					return nCompareIP < nMyIP ? 1 : (nCompareIP == nMyIP ? 0 : -1);
				else
					return nCompareIP > nMyIP ? 1 : (nCompareIP == nMyIP ? 0 : -1);
			}
			
			case _SORT_MODE_RACE_NAME:
			{
				if( m_bAvailable != cCompareObj.m_bAvailable ) 	return cCompareObj.m_bAvailable ? 1 : -1;
				
				if(!NetTools.IsStringValid(GetRaceName()) && NetTools.IsStringValid(cCompareObj.GetRaceName())) return 1;
				if(NetTools.IsStringValid(GetRaceName()) && !NetTools.IsStringValid(cCompareObj.GetRaceName())) return -1;

				// Uses the display name built by ApplyMap, not the raw name from m_cGameInfo.
				return sm_bSortModeIncreasing ?	GetRaceName().compareToIgnoreCase(cCompareObj.GetRaceName()) : 
												cCompareObj.GetRaceName().compareToIgnoreCase(GetRaceName());
			}
			
			case _SORT_MODE_LATENCY:
			{
				if( m_bAvailable != cCompareObj.m_bAvailable ) 	return cCompareObj.m_bAvailable ? 1 : -1;

				int nMyLatency		= (m_nLatency				> -1) ? m_nLatency					: Integer.MAX_VALUE;
				int nCompareLatency	= (cCompareObj.m_nLatency	> -1) ? cCompareObj.m_nLatency		: Integer.MAX_VALUE;
				
				if(nMyLatency == Integer.MAX_VALUE && nCompareLatency != Integer.MAX_VALUE) return 1;
				if(nMyLatency != Integer.MAX_VALUE && nCompareLatency == Integer.MAX_VALUE) return -1;

				// Example, increasing: mine 120, other 80 gives 1, so this entry follows;
				// ascending latency.
				if(sm_bSortModeIncreasing)
					return nCompareLatency < nMyLatency ? 1 : (nCompareLatency == nMyLatency ? 0 : -1);
				else
					return nCompareLatency > nMyLatency ? 1 : (nCompareLatency == nMyLatency ? 0 : -1);
			}
				
				
				
			case _SORT_MODE_PLAYERS_CNT:
			{
				if( m_bAvailable != cCompareObj.m_bAvailable ) 	return cCompareObj.m_bAvailable ? 1 : -1;
				
				// Counts are treated as missing only when max players is negative, as after
				// SetUnavailable; the final comparison uses the raw counts.
				int nMyPlayers		= (m_nMaxPlayers				> -1) ? m_nPlayersCnt			: Integer.MAX_VALUE;
				int nComparePlayers	= (cCompareObj.m_nMaxPlayers	> -1) ? cCompareObj.m_nPlayersCnt		: Integer.MAX_VALUE;
				
				if(nMyPlayers == Integer.MAX_VALUE && nComparePlayers != Integer.MAX_VALUE) return 1;
				if(nMyPlayers != Integer.MAX_VALUE && nComparePlayers == Integer.MAX_VALUE) return -1;

				if(sm_bSortModeIncreasing)
					return cCompareObj.m_nPlayersCnt < m_nPlayersCnt ? 1 : (cCompareObj.m_nPlayersCnt == m_nPlayersCnt ? 0 : -1);
				else
					return cCompareObj.m_nPlayersCnt > m_nPlayersCnt ? 1 : (cCompareObj.m_nPlayersCnt == m_nPlayersCnt ? 0 : -1);
			}
			
		}
		return 0;
	}
	
	// *** Usage functions ***** 
	
	// Test if server can be joined
	boolean IsAccessibleToJoin()
	{
		if( DoesMapFileExist() &&
			IsCorrectGameVersion() &&
			IsServerAvailable() && 
			!IsPlayersLimitOut())	return true;
		
		return false;
	}
	
	boolean IsServerAvailable() 
	{
		return m_bAvailable;
	}
	
	boolean DoesMapFileExist()
	{	
		return GameObject.DoesFileExist(m_sMapPath);
	}
	
	boolean DoesMapCRCEquals()
	{	
		if(m_nMapCRC == GetLocalMapCRC()) return true;
		else return false;
	}

	boolean IsCorrectGameVersion()
	{	
		return NetGameVersion.IsVersionCompatible(m_nGameVersion);
	}
	
	boolean IsPlayersLimitOut()
	{
		// Full when the count reaches the maximum, e.g. 4 of 4; with the -1 sentinel from
		// SetUnavailable any non-negative count counts as full.
		if(m_nPlayersCnt >= m_nMaxPlayers) return true;
		return false;
	}
	
	// *** Map path param ***
	
	// Path to .map file
	private String	m_sMapPath = "";
	String GetMapPath()
	{	return m_sMapPath;	}

	// *** Race Name param ***
	
	private String	m_sRaceName = "";
	String GetRaceName()
	{	return m_sRaceName;	}
	
	// Real race name as stored in the race info
	private String	m_sRaceNameReal = "";
	String GetRaceNameReal()
	{	return m_sRaceNameReal;	}

	
	// *** Map CRC param ***
	
	// CRC 
	private int		m_nLocalMapCRC = 0;
	private boolean	m_bLocalMapCRCValid = false;
	
	int GetLocalMapCRC()
	{ 
		// Cached until ApplyMap clears the flag, so the file is read at most once per map change.
		if(!m_bLocalMapCRCValid)
		{
			if(m_sMapPath == null || m_sMapPath.equals("")) ApplyMap();
			m_nLocalMapCRC = GameObject.FileCRC32(m_sMapPath, 0, -1);
			m_bLocalMapCRCValid = true;
		}
		return m_nLocalMapCRC; 
	}
	
	void ApplyMap()
	{
		m_bLocalMapCRCValid = false;
		
		m_sMapPath = "";
		m_sRaceName = "";
		m_sRaceNameReal = "";
		
		if(m_cGameInfo == null) return;
		
		RaceInfo cRaceInfo = RallyGame.GetGameLogic().FindRace(m_cGameInfo.m_sRaceName);
		if (cRaceInfo == null) 
		{
			// Race unknown locally: show a localized unavailable-race text with the remote name in
			// quotes, or nothing if that name is invalid; map path and real name stay empty.
			m_sRaceName = NetTools.IsStringValid(m_cGameInfo.m_sRaceName) ? (Text.Get("&UnavailableCustomRace_NAME&") + " '" + m_cGameInfo.m_sRaceName + "'") : "";
			return;
		}

		m_sMapPath = cRaceInfo.GetMapPath();
		m_sRaceName = cRaceInfo.GetFullRaceName();
		m_sRaceNameReal = cRaceInfo.m_sRaceName;
	}
	
	void InitCRCOnServer()
	{
		// Resolves the local map and stores its CRC as m_nMapCRC, the value DoesMapCRCEquals
		// compares against.
		ApplyMap();
		
		m_nMapCRC = GetLocalMapCRC();
	}
	
	// *** Text processing for showing in List ***
	
	static int s_nMaxShowLatency = 1000;
	String GetLatencyText()
	{
		// E.g. -1 gives "-", 1500 gives ">1000", 250 gives "250".
		if(m_nLatency < 0) return new StringBuffer("-").toString();
		if(m_nLatency > s_nMaxShowLatency) return new StringBuffer(">").append(String.valueOf(s_nMaxShowLatency)).toString();
		else return new StringBuffer(String.valueOf(m_nLatency)).toString();
	}
	
	static int s_nMaxShowPlayers = 100;
	String GetPlayersText()
	{
		// The -1 sentinel or any value outside 0..100 shows "-"; otherwise e.g. 3 and 8 give
		// "3/8".
		if(m_nMaxPlayers == -1) return "-";
		else if(m_nPlayersCnt < 0 ||  m_nPlayersCnt > s_nMaxShowPlayers ||
			m_nMaxPlayers < 0 || m_nMaxPlayers > s_nMaxShowPlayers	) return "-";
		else return new StringBuffer(String.valueOf(m_nPlayersCnt)).append("/").append(String.valueOf(m_nMaxPlayers)).toString();
	}

	// *** Validity test ***
	public boolean IsCorrect()
	{
		return true;
	}
	
	String GetServerNameWithGameMode()
	{
		return m_sServerName;
	}
}
