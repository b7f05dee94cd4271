// All data that are needed for join or start new game
public class NetServerJoinData 
{
	/**
	 * Server being joined; set only by the constructor.
	 */
	NetServerInfo	m_cServer = null;
	String 			m_sPassword = null;
	int 			m_nQueryNum = -1;
	int 			m_nCRC = -1;
	RaceInfo	 	m_cRaceInfoParams = null;
	NetServerSettings m_cServerSettings = null;
	
	NetServerJoinData(NetServerInfo cServer)
	{
		m_cServer = cServer;
	}
	
	void SetPassword(String sPassword)
	{	
		m_sPassword = sPassword;
	}

	/**
	 * Stores the query number and CRC as passed; until called both stay -1, just as the other
	 * fields stay null until their setters run.
	 */
	void SetWishListResults(int nQueryNum, int nCRC)
	{	
		m_nQueryNum = nQueryNum;
		m_nCRC = nCRC;
	}
	
	void SetRaceInfoParams(RaceInfo cRaceInfoParams)
	{	
		m_cRaceInfoParams = cRaceInfoParams;
	}
	
	void SetServerSettings(NetServerSettings cServerSettings)
	{	
		m_cServerSettings = cServerSettings;
	}

}
