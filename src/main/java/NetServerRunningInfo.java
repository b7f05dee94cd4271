/*
 * Host-side server entry holding an ordered list of NetGameRunningInfo entries, the cars players
 * may use, and a cursor m_nCurrentGame into the list. SetNextGameInfo advances the cursor,
 * wrapping to the first entry when map looping is on and returning null past the end otherwise;
 * GetNextGameInfo previews the same step without moving. GetCurrentGameInfo also sets the current
 * race in GameLogic and the expression objects, and StartGame builds on it by loading server
 * settings, available cars and the local player's active car into that race.
 */
import java.util.Vector;

public class NetServerRunningInfo extends NetServerInfo
{
	CarInfo		m_cCar = null;
	String	m_sPlayerName = null;
	
	Vector 				m_aGameInfo = new Vector(10);
	Vector	m_vAvailableCars = new Vector(10);
	
	int					m_nCurrentGame = 0;
	
	boolean IsDedicated() { return m_bDedicated; }

	String	m_sPassword = null;


	NetServerRunningInfo(boolean bInternet, boolean bDedicated, String sPassword)
	{
		super();
	
		m_bInternet = bInternet;
		m_bDedicated = bDedicated;
	
		m_sPassword = sPassword;
	
		m_nCurrentGame = 0;
	}
	
	void ClearGameInfos()
	{
		m_aGameInfo.removeAllElements();
	}
	
	NetGameRunningInfo AddGameInfo()
	{
		NetGameRunningInfo cGameInfo = new NetGameRunningInfo();
		cGameInfo.m_cServerInfo = this;
		m_aGameInfo.addElement(cGameInfo);
		return cGameInfo;
	}
	
	NetGameRunningInfo AddGameInfoAtNextPos()
	{
		NetGameRunningInfo cGameInfo = new NetGameRunningInfo();
		cGameInfo.m_cServerInfo = this;
		// Inserts just after the current entry; Vector.add throws if m_nCurrentGame + 1 exceeds
		// the size, e.g. on an empty list with cursor 0.
		m_aGameInfo.add(m_nCurrentGame + 1, cGameInfo);
		return cGameInfo;
	}
	
	void RemoveGameInfoAt(int nIndex)
	{
		m_aGameInfo.removeElementAt(nIndex);
		// Keeps the cursor on the same game when an earlier entry goes, e.g. cursor 3 and removing
		// 1 gives cursor 2; removing the current entry leaves the cursor on its successor.
		if(nIndex < m_nCurrentGame) m_nCurrentGame--;
	}
	
	NetGameRunningInfo GetNextGameInfo()
	{
		int nNextGame = m_nCurrentGame + 1;
		
		if(nNextGame >= m_aGameInfo.size())
		{
			if(!m_bLoopMap) return null; // end of Career
			else nNextGame = 0;
		}
		NetGameRunningInfo cRunningInfo = GetGameInfo(nNextGame);
		return cRunningInfo;
	}	

	NetGameRunningInfo SetNextGameInfo()
	{
		// Without looping, the cursor is left one past the last index when null is returned.
		m_nCurrentGame++;
		
		if(m_nCurrentGame >= m_aGameInfo.size())
		{
			if(!m_bLoopMap) return null; // end of Career
			else m_nCurrentGame = 0;
		}
		return GetCurrentGameInfo();
	}
	
	void SetCurrentGameIndex(int nIndex)
	{
		m_nCurrentGame = nIndex;
	}	
	
	NetGameRunningInfo GetCurrentGameInfo()
	{
		NetGameRunningInfo cGameInfo = GetGameInfo(m_nCurrentGame);
    	// GetGameInfo returns null for an out-of-range index, so the cursor must be valid here.
    	RaceInfo cRaceInfo = cGameInfo.m_cRaceInfo;
		GameLogic.SetCurRaceInfo(cRaceInfo);
    	GameObject.AddExpressionObject(cRaceInfo, "CurrSelectedRace");    	
		return cGameInfo;
	}

	NetGameRunningInfo GetGameInfo(int i)
	{
		if(i >= 0 && i < m_aGameInfo.size())
			return (NetGameRunningInfo) m_aGameInfo.elementAt(i);
		return null;
	}
	
	int GetGameInfoIndex(String sMapId)
	{
		for(int i = 0; i < m_aGameInfo.size(); i++)
		{
			NetGameRunningInfo cGameInfo = (NetGameRunningInfo) m_aGameInfo.elementAt(i);
			if(cGameInfo == null || cGameInfo.m_sRaceName == null) continue;
			if(cGameInfo.m_sRaceName.equals(sMapId)) return i;
		}
		return -1;
	}
	
	int GetCurrentGameIndex()
	{
		return m_nCurrentGame;
	}
		
	int GetGamesCnt()
	{
		return m_aGameInfo.size();
	}
	
	// Get if current map is last in career
	boolean IsCurrentMapLast()
	{
		int nCurrentGame = GetCurrentGameIndex();
		int nGamesCnt = GetGamesCnt();
		
		// E.g. 3 games with cursor 2 is last; an empty list counts as last too.
		if((nCurrentGame + 1) >= nGamesCnt) return true;
		
		return false;
	}
	
	void ClearAvailableCars()
	{
		m_vAvailableCars.removeAllElements();
	}
	
	void AddAvailableCar(CarInfo cCarInfo)
	{
		m_vAvailableCars.addElement(cCarInfo);
	}
	
	public void SetCar(CarInfo cCarInfo)
	{
		GameObject.CrashLog("Set car in NetServerRunningInfo\n");
		m_cCar = cCarInfo;
		CarInfo.SetCurrentCarInfoInNetGame(cCarInfo);
	}
	
	public RaceInfo StartGame()
	{
		m_cGameInfo = GetCurrentGameInfo();
		RaceInfo cRaceInfo = ((NetGameRunningInfo)m_cGameInfo).m_cRaceInfo;
		
		NetServerSettings cServerSettings = new NetServerSettings();
		cServerSettings.Load();
		cRaceInfo.SetServerSettings(cServerSettings);
		
		cRaceInfo.SetAvailableCars(m_vAvailableCars);
		
		RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();
		
		RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

		SetCar(RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar());
		
		cRaceInfo.ClearDrivers();
		DriverInfo cDrv;
		cDrv = cRaceInfo.AddDriverHuman(m_cCar);
		cDrv.m_sName = new String(m_sPlayerName);

		return cRaceInfo;
	}
	
	public void SetPlayerName(String sPlayerName)
	{
		m_sPlayerName = sPlayerName;
	}
	
	void ApplyServerSettings(NetServerSettings cServerSettings)
	{
		m_sServerName = cServerSettings.m_sServerName;
		// Internet servers use the configured port; LAN servers use the current static default.
		m_nPort = IsInternet() ? cServerSettings.m_nGamePort : _DEFAULT_GAME_PORT;
		m_bPassword = cServerSettings.m_bPassword;
		m_nMaxPlayers = cServerSettings.m_nMaxPlayers;
		// Dedicated servers always loop maps.
		m_bLoopMap = cServerSettings.m_bLoopMaps || cServerSettings.m_bDedicated;
		m_nGameMode = cServerSettings.m_nDamageRealismLevel;
	}
}
