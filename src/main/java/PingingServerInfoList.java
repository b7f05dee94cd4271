public class PingingServerInfoList extends ObjectList
{
	static final boolean bLog = true;
	
	//add server to list
	void Add(PingingServerInfo cServerInfo)
	{
		// Re-adding a server already listed does not duplicate it; it resets that entry's ping
		// state and raises the to-ping flag.
		if (IsOnList(cServerInfo.m_sAddress, cServerInfo.m_nPort)) //server is already in list
		{
			int nIndex = FindServer(cServerInfo.m_sAddress, cServerInfo.m_nPort);
			PingingServerInfo cServer = GetServerInfoAt(nIndex);
			if (cServer != null)
				cServer.Reset();
			m_bAreServersToPing = true;
			
			return;
		}
			
		super.Add(cServerInfo);
		// A new entry means there is work for the next GetNextServer call.
		m_bAreServersToPing = true;
	}

	//remove server from list
	void RemoveServer(NetServerInfo cServerInfo)
	{
		int nIndex = FindServer(cServerInfo.m_sServerAddr, cServerInfo.m_nPort);
		// Unknown servers are ignored; FindServer returns -1 when no entry matches address and
		// port.
		if (nIndex > -1)
		{
			PingingServerInfo cServerToRemove = GetServerInfoAt(nIndex);
			Remove(cServerToRemove);
		}
	}
	
	// get server info
	PingingServerInfo GetServerInfoAt(int nIndex)
	{
		Object cObj = GetObjectAt(nIndex);
		// Returns null for entries of another type, so callers that dereference the result rely on
		// the list holding only PingingServerInfo.
		return cObj instanceof PingingServerInfo ? (PingingServerInfo)cObj : null;
	}
	
	//is server already on list
	private boolean IsOnList(String sIP, int nPort)
	{
		if (FindServer(sIP, nPort) > -1)
			return true;
		
		return false;			
	}
	
	//find server
	private int FindServer(String sIP, int nPort)
	{
		for (int i = 0; i < GetSize(); ++i)
		{
			PingingServerInfo cServerInfo = GetServerInfoAt(i);
			if (cServerInfo.AddressEquals(sIP, nPort))
				return i;
		}
		
		return -1;
	}
	
	// next server
	int m_nLastServer = -1; // this server has been target to ping among other servers

	/**
	 * Same unit as GameObject.GetAbsoluteTime; a server pinged at time 10 is eligible again at 12
	 * or later.
	 */
	static final float _MIN_DELTA_TIME = 2.0f; // min time between two pings
	/**
	 * A server that never answers gets at most this many pings before it is skipped.
	 */
	static final int _MAX_PING_CNT = 4;
	
	void Reset()
	{
		m_bAreServersToPing = true;

		//reset servers ping
		m_nLastServer = -1;
		for (int i = 0; i < GetSize(); ++i)
		{
			PingingServerInfo cServerInfo = GetServerInfoAt(i);
			cServerInfo.Reset();
		}
	}
		
	void Stop()
	{
		// Stop still raises the flag, so callers keep asking; GetNextServer then clears it when no
		// entry is pingable.
		m_bAreServersToPing = true;

		//stop servers ping
		m_nLastServer = -1;
		for (int i = 0; i < GetSize(); ++i)
		{
			PingingServerInfo cServerInfo = GetServerInfoAt(i);
			cServerInfo.Stop();
		}
	}
	
	private boolean m_bAreServersToPing = false;

	boolean AreServersToPing()
	{
		return m_bAreServersToPing;
	}
	
	//get sever to ping
	PingingServerInfo GetNextServer()
	{
		// Cleared first and set again only if some entry still awaits a reply, so a full pass with
		// no candidates leaves it false.
		m_bAreServersToPing = false;

		int nServersCnt = GetSize();
		if (nServersCnt == 0)
			return null;
		
		float fTimeNow = GameObject.GetAbsoluteTime();
		float fTimeMax = fTimeNow - _MIN_DELTA_TIME;
		// Visits each entry at most once per call, starting after the last one returned; with 3
		// servers and cursor 1 it checks 2, 0, 1.
		do
		{
			++m_nLastServer;
			
			//check servers circle
			m_nLastServer %= GetSize(); 
			
			PingingServerInfo cServer = GetServerInfoAt(m_nLastServer);
			if (!cServer.m_bResponded && cServer.m_nPingCnt < _MAX_PING_CNT)
			{
				// The flag stays true for servers that are waiting out their delay, even if none
				// is returned this call.
				m_bAreServersToPing = true;
				
				if (cServer.m_fLastPingTime <= fTimeMax)
				{
					cServer.m_fLastPingTime = fTimeNow;
					cServer.m_nPingCnt++;
					return cServer;
				}
			}
		}
		while (--nServersCnt > 0);
		
		return null;
	}

	//is any server to ping later
	boolean IsNextServer()
	{
		int nServersCnt = GetSize();
		if (nServersCnt == 0)
			return false;

		// Starts the scan at index 1 and wraps to 0 last; for a single entry 1 % 1 gives 0.
		int i = 0;
		do
		{
			++i;
			
			//check servers circle
			i %= GetSize(); 
			
			PingingServerInfo cServer = GetServerInfoAt(i);
			if (!cServer.m_bResponded && cServer.m_nPingCnt < _MAX_PING_CNT)
				return true;
		}
		while (--nServersCnt > 0);
		
		return false;
	}
	
	//received params from server
	boolean ReceivedServerParams(String sIP, int nPort)
	{
		int nIndex = FindServer(sIP, nPort);
		
		if (nIndex < 0)
		{
			GameObject.CrashLogError(new StringBuffer().append("Server not found on ping list ").append(sIP).append(":").append(nPort).append("\n").toString());
			return false;
		}
		
		PingingServerInfo cServerInfo = GetServerInfoAt(nIndex);
		// A second reply from the same server is reported as not handled so its params are
		// processed once.
		if (cServerInfo.m_bResponded)
		{
			if (bLog)
				GameObject.CrashLogInfo(new StringBuffer().append("Server ").append(cServerInfo).append(" already handled\n").toString());
			
			return false;
		}
		
		//server will get more incoming params, but we can stop pinging
		cServerInfo.Stop();
		
		if (bLog)
			GameObject.CrashLogInfo(new StringBuffer().append("Server ").append(cServerInfo).append(" handled\n").toString());
		
		return true;
	}
}
