/**
 * Builds and maintains a server list from a master client and from two saved lists, one stored in
 * InternetServers.scr and one in FavoriteServers.scr, with m_iCurrServersType choosing between
 * them. SwitchMode saves the active list, picks the other one and reloads it, which fills the ping
 * queue and the interface. UpdateServers asks the master client for servers and then polls
 * CheckMasterClientServers every 0.1 s, which adds new entries, saves them and starts the 0.2 s
 * PingServer loop. Each PingServer tick sends a parameter request to one queued server. Replies
 * reach OnReceivedServerParams, which updates the active list and applies filters before passing
 * the server on.
 */
public class ServersScannerInternet extends ServersScanner 
{
    /**
     * Saved list used when m_iCurrServersType is 2; CheckMasterClientServers refills it from
     * master client results.
     */
    ServerInfoList					m_cInternetServers = new ServerInfoList("InternetServers.scr");
    /**
     * Saved list used for any other mode value; AddRemoveFavorites adds to it and removes from it.
     */
    ServerInfoList					m_cFavoriteServers = new ServerInfoList("FavoriteServers.scr");
    /**
     * Points at one of the two lists above, or is null until SwitchMode picks one; Enable resets
     * it to null so SwitchMode finds nothing to save before it reloads.
     */
    ServerInfoList					m_cCurrentServerList = null;

    /**
     * Queue of address and port pairs that PingServer takes one per tick.
     */
    PingingServerInfoList			m_cPingingServerInfoList = new PingingServerInfoList();
    
	/**
	 * Created in OnCreate; moves between none, requesting, receiving data and complete as the
	 * master client exchange goes on.
	 */
	MSCommunicationState			m_cMSCommState = null;
	
	ServersFilters					m_cServersFilters = new ServersFilters();

    ServersScannerInternet() 
    {
    	// Mode 2 makes SwitchMode pick the internet list, and Enable passes this value, so the
    	// scanner starts on that list.
    	m_iCurrServersType = 2;
    }

    /*
     *  FUNCTIONS
     */
    int METHOD_PingServer = 0;
    int METHOD_CheckMasterClientServers = 0;

    @Override
    void OnCreate() 
    {
    	// DisableCallMethod and CallMethodEvery use the ids returned here, so registration must
    	// happen before any scheduling.
    	METHOD_PingServer = RegisterCallMethod("PingServer");
    	METHOD_CheckMasterClientServers = RegisterCallMethod("CheckMasterClientServers");

    	super.OnCreate();
		// Created after super.OnCreate; Acquire and SwitchMode dereference it, so OnCreate must
		// run before either of them.
		m_cMSCommState = (MSCommunicationState)CreateObject("MSCommunicationState");
    }

	public void Acquire(IServersScannerInterface cInterface) 
	{
		super.Acquire(cInterface);
    	m_cMSCommState.Acquire(cInterface);		
	}
    
    @Override
	public void Enable()
	{
    	super.Enable();
    	
    	m_cCurrentServerList = null;
    	// Reloads the list for the remembered mode, which refills the interface and may start a
    	// refresh.
    	SwitchMode(m_iCurrServersType);
	}
    
    @Override
	public void Disable() 
    {	
    	super.Disable();
    	
    	if (m_cCurrentServerList != null) {
	    	// Stores the current selection and first visible row in the list before writing it, so
	    	// RestoreSelectionAndFirstVisible can bring them back later.
	    	m_cCurrentServerList.SetSelectedServer(GetSelectedServer(), GetFirstVisibleFromList());
	    	m_cCurrentServerList.Save();
    	}
	}

	/**
	 * Returns null when no interface has been acquired.
	 */
	public NetServerInfo GetSelectedServer() 
	{
    	if (m_cInterface != null)
    		return m_cInterface.GetSelectedServer();
    	else
    		return null;
	}

	@Override
	void DisableAllWaitingMethods() 
	{
		super.DisableAllWaitingMethods();
		
		DisableCallMethod(METHOD_PingServer);
		DisableCallMethod(METHOD_CheckMasterClientServers);
	}

	public void SwitchMode(int nMode) 
	{
		// Cancels the master client poll and resets its state, so the new list is loaded with no
		// request in progress.
		m_cMSCommState.SetStateNone();
		DisableCallMethod(METHOD_CheckMasterClientServers);
		SaveCurrentServerList();
		
		m_iCurrServersType = nMode;
		
		// Mode 2 picks the internet list; any other value, such as 1, picks the favorites list.
		m_cCurrentServerList = (m_iCurrServersType == 2) ? m_cInternetServers : m_cFavoriteServers; 

		LoadCurrentServerList();
	}
	
	void SaveCurrentServerList()
	{
    	if (bLog) GameObject.CrashLogInfo(new StringBuffer("SaveCurrentServerList() ").append(m_cCurrentServerList).append("\n").toString());
    	
    	if (m_cCurrentServerList != null) {
	    	m_cCurrentServerList.SetSelectedServer(GetSelectedServer(), GetFirstVisibleFromList());
	    	m_cCurrentServerList.Save();
	    	
	    	// Filters are saved only when the internet list is the one being saved.
	    	if (m_iCurrServersType == 2)
	    		m_cServersFilters.Save();
    	}
	}

	void LoadCurrentServerList()
	{
    	if (bLog) GameObject.CrashLogInfo(new StringBuffer("LoadCurrentServerList() ").append(m_cCurrentServerList).append("\n").toString());
    
    	if (m_cCurrentServerList != null) {
	    	m_cCurrentServerList.Load();

	    	// When RallyGame.s_bPublisherDemo is set, the loaded entries are dropped, so the
	    	// empty-list branch below returns early.
	    	if (RallyGame.s_bPublisherDemo)
	    		m_cCurrentServerList.Clear();

			m_cInterface.ClearServersList();
			
    		m_aServersList.clear();
	    	m_cPingingServerInfoList.Clear();
			
			m_cServersFilters.Load();
			m_cInterface.EnableServersFiltersButtons(true);
			m_cInterface.SetServersFiltersOn(m_cServersFilters.m_bUseFilters);
			    	
	    	if (m_cCurrentServerList.GetSize() > 0) {
				if (bLog) GameObject.CrashLogInfo("Copying loaded servers to list...\n");

				// Every saved entry is queued for pinging, even when filters keep it off the shown
				// list for now.
				for (int i=0; i<m_cCurrentServerList.GetSize(); i++) {
					NetServerInfo cServer = m_cCurrentServerList.GetServerInfoAt(i);
				
					PingingServerInfo cPingingServer = new PingingServerInfo(cServer.m_sServerAddr, cServer.m_nPort);
					m_cPingingServerInfoList.Add(cPingingServer);
					
					if (!m_cServersFilters.FiltersUsed()) // if filters used - show servers after MS returns servers
						RefreshServerOnList(cServer);
				}

				RestoreSelectionAndFirstVisible();

				// A full refresh runs when filters are in use or when the list reports it is not
				// valid; otherwise pinging is stopped and the saved entries stay as loaded.
				if (m_cServersFilters.FiltersUsed() || !m_cCurrentServerList.IsValid())
					RefreshServers();
				else
    				m_cPingingServerInfoList.Stop();
			}
			else {
				if (RallyGame.s_bPublisherDemo)
					return; // nothing to do in publisher demo
					
				// An empty internet list starts a new master client request; an empty favorites
				// list stays empty.
				if (m_iCurrServersType == 2)
					UpdateServers();
				// else no favorite servers...
			}
    	}
    	
        NetServerInfo.SetSort(true);
	}

	void RestoreSelectionAndFirstVisible()
	{
    	if (m_cInterface != null) {
			// Uses the selection and first visible row that SaveCurrentServerList or Disable
			// stored.
			m_cInterface.RestoreSelection(m_cCurrentServerList.GetSelectedServer());
			m_cInterface.SetFirstVisibleOnList(m_cCurrentServerList.GetFirstVisible());
    	}
	}
    
	@Override
	public void UpdateServers() 
	{
    	if (bLog) GameObject.CrashLogInfo("UpdateServers()\n");

		super.UpdateServers();
		
    	MasterClient.GetMasterClient();
    	// The reply is not read here; CheckMasterClientServers, polled every 0.1 s, reads the
    	// results.
    	MasterClient.GetMasterClient().RefreshServersList(NetGameVersion.GetGameTypeForMS());

    	// Both timers are cancelled first, so repeated calls leave a single poll running and no
    	// ping loop working on old entries.
    	DisableCallMethod(METHOD_PingServer);
    	DisableCallMethod(METHOD_CheckMasterClientServers);
    	CallMethodEvery(METHOD_CheckMasterClientServers, 0.1f);
    	
    	// Reset so that the next batch is treated as the first one and clears the old list.
    	m_nReceivedMasterClientServersCnt = 0;
    	
    	m_cMSCommState.SetStateRequesting();
	}

	/**
	 * Number of master client entries already handled; each poll works through indexes from here
	 * up to GetServersNr().
	 */
	int m_nReceivedMasterClientServersCnt = 0;
    public void CheckMasterClientServers()
    {
    	if (bLog) GameObject.CrashLogInfo("CheckMasterServerList()\n");
    	
    	MasterClient cMasterClient = MasterClient.GetMasterClient();
    	int nMasterClientServersCnt = cMasterClient.GetServersNr();
    	
		// Example: with 5 handled and GetServersNr() now 8, indexes 5 to 7 are processed and the
		// counter becomes 8.
		if (nMasterClientServersCnt > m_nReceivedMasterClientServersCnt) {
			// The first batch replaces whatever was loaded from file or shown before.
			if (m_nReceivedMasterClientServersCnt == 0) { 
	    		if (bLog) GameObject.CrashLogInfo("Received first data from MS\n");
				
				m_cInternetServers.Clear();
				m_cPingingServerInfoList.Clear();
				m_aServersList.clear();
	    		m_cInterface.ClearServersList();
			}
			
    		if (bLog) GameObject.CrashLogInfo(new StringBuffer("Received ").append(nMasterClientServersCnt - m_nReceivedMasterClientServersCnt).append(" servers from MS\n").toString());
			for (int i=m_nReceivedMasterClientServersCnt; i<nMasterClientServersCnt; i++) {
				PingingServerInfo cPingingServer = new PingingServerInfo(cMasterClient.GetServerAddress(i), cMasterClient.GetServerPortGame(i));
				// Entries that fail Verify are skipped, but they still count, because the counter
				// is later set to the full total.
				if (!cPingingServer.Verify()) {
		    		if (bLog) GameObject.CrashLogInfo(new StringBuffer("Received server ").append(cPingingServer).append(" not verified\n").toString());
					continue;
				}

				m_cPingingServerInfoList.Add(cPingingServer);
				
				String sIP = NetTools.IP2String(cMasterClient.GetServerAddress(i));
				int nPort = cMasterClient.GetServerPortGame(i);
				
				NetServerInfo cServerInfo = new NetServerInfo(sIP, nPort, "");
	    		if (bLog) GameObject.CrashLogInfo(new StringBuffer("Received server ").append(cServerInfo).append("\n").toString());
				m_cInternetServers.Add(cServerInfo);

				if (!m_cServersFilters.FiltersUsed()) // if filters used - don't show servers, we will show them only after having all server params read
					RefreshServerOnList(cServerInfo);
			}
		
			// Saved after every batch, so the file holds what has arrived so far.
			m_cInternetServers.SetSelectedServer(GetSelectedServer(), GetFirstVisibleFromList());			
			m_cInternetServers.Save();
	
			// The first batch resets the ping queue and starts pinging. A later batch restarts the
			// ping timer only if the queue had run out; otherwise the running loop is left as it
			// is.
			if (m_nReceivedMasterClientServersCnt == 0) {
				m_cMSCommState.SetStateReceivingData();
				StartPingingServers();
			}
			else {
				if (!m_cPingingServerInfoList.AreServersToPing())
					SchedulePingingServers();
			}

			m_nReceivedMasterClientServersCnt = nMasterClientServersCnt;
		}
		
		// An answer with nothing received means the list is empty, so every view is cleared, the
		// file is saved empty and polling stops.
		if (cMasterClient.GLServerAnswered() && (m_nReceivedMasterClientServersCnt == 0)) {
    		if (bLog) GameObject.CrashLogInfo("MasterServer responded, list empty\n"); // we already have all the info we need
			// the servers shown before (loaded from file or an earlier answer) are gone
			m_cInternetServers.Clear();
			m_cInternetServers.Save();
			m_cPingingServerInfoList.Clear();
			m_aServersList.clear();
			m_cInterface.ClearServersList();
			DisableCallMethod(METHOD_CheckMasterClientServers);
			m_cMSCommState.SetStateComplete();
		}
		// End of list stops polling and keeps whatever arrived.
		if (cMasterClient.GetServerEndOfList()){
    		if (bLog) GameObject.CrashLogInfo("MasterServer end of list\n"); // we already need to stop checkin for message
			DisableCallMethod(METHOD_CheckMasterClientServers);
			m_cMSCommState.SetStateComplete();
		}
    }
    
	@Override
	public void RefreshServers() 
	{
		// Records the refresh time and saves it before every queued entry is pinged again.
		m_cCurrentServerList.UpdateLastRefreshTime();
		m_cCurrentServerList.Save();
		StartPingingServers();
	}
	
	/**
	 * Queues one server and restarts the ping timer without resetting the queue.
	 */
	public void RefreshServer(NetServerInfo cServer)
	{
		PingingServerInfo cPingingServer = new PingingServerInfo(cServer.m_sServerAddr, cServer.m_nPort);
		m_cPingingServerInfoList.Add(cPingingServer);
		SchedulePingingServers();
	}
	
    private void StartPingingServers()
	{
    	if (bLog) GameObject.CrashLogInfo("StartPingingServers()\n");
    	
		// Reset so that every queued entry is pinged again from the start.
		m_cPingingServerInfoList.Reset();
		SchedulePingingServers();
	}

    private void SchedulePingingServers()
    {
    	if (bLog) GameObject.CrashLogInfo("SchedulePingingServers()\n");
    	
    	// Cancelled before scheduling, so only one 0.2 s ping timer runs.
    	DisableCallMethod(METHOD_PingServer);
		CallMethodEvery(METHOD_PingServer, 0.2f);
    }
    
    void PingServer()
    {
		// null means no entry is ready on this tick; the timer keeps running until
		// AreServersToPing reports nothing left.
		PingingServerInfo cServer = m_cPingingServerInfoList.GetNextServer();
		
		if (cServer != null) {
        	if (bLog) GameObject.CrashLogInfo(new StringBuffer("PingServer ").append(cServer).append("\n").toString());
			
			// One request per tick, so N servers take at least N times 0.2 s.
			FreeMsgSendRequestServerParams(cServer.m_sAddress, cServer.m_nPort, m_iCurrServersType);

			// A server flagged with problems is still written to the list and shown, built from
			// only its address and port.
			if (cServer.AreProblemsDetected()) {
				NetServerInfo cServerInfo = new NetServerInfo(cServer.m_sAddress, cServer.m_nPort, "");
				m_cCurrentServerList.UpdateServer(cServerInfo);
				RefreshServerOnList(cServerInfo);
			}
		}
		else {
			if (!m_cPingingServerInfoList.AreServersToPing()) {
	    		if (bLog) GameObject.CrashLogInfo("PingServer finished\n");
	    		
				DisableCallMethod(METHOD_PingServer);
			}
		}
    }
    
    @Override
    public void AddRemoveFavorites(NetServerInfo cServerInfo)
    {
    	// On the internet list this adds the server to favorites; on any other list it removes the
    	// server and reloads, so the entry disappears from view.
    	if (m_iCurrServersType == 2) {
        	if (bLog) GameObject.CrashLogInfo(new StringBuffer("AddToFavorites ").append(cServerInfo).append("\n").toString());

	    	// Loads first, so the entry is added to the saved favorites instead of an older copy
	    	// in memory.
	    	m_cFavoriteServers.Load();
	    	m_cFavoriteServers.Add(cServerInfo);
	    	m_cFavoriteServers.Save();
    	}
    	else {
        	if (bLog) GameObject.CrashLogInfo(new StringBuffer("RemoveFromFavorites ").append(cServerInfo).append("\n").toString());

    		m_cFavoriteServers.RemoveServer(cServerInfo);
    		m_cFavoriteServers.Save();

    		LoadCurrentServerList();
    	}
    }
    
    public void SetFilters(ServersFilters cFilters)
    {
    	// The given object is stored directly; GetFilters returns Clone() instead of this field.
    	m_cServersFilters = cFilters;
    	m_cServersFilters.Save();
		m_cInterface.SetServersFiltersOn(m_cServersFilters.m_bUseFilters);
		m_cInterface.ClearServersList();

		// Reloading rebuilds the shown list under the new filters.
		LoadCurrentServerList();
    }
    
    public ServersFilters GetFilters()
    {
    	return m_cServersFilters.Clone();
    }
    
    @Override
    void OnReceivedServerParams(NetServerInfo cServerInfo)
    {
    	if (bLog) GameObject.CrashLogInfo(new StringBuffer("ReceivedServerParams ").append(cServerInfo).append("\n").toString());
    	
		// Reports the reply to the ping queue before the list is updated.
		m_cPingingServerInfoList.ReceivedServerParams(cServerInfo.m_sServerAddr, cServerInfo.m_nPort);
			
		m_cCurrentServerList.UpdateServer(cServerInfo);
		
		if (m_cServerToJoin == null) { // don't apply filters while joining a server
	    	if (m_cServersFilters.m_bUseFilters) {
	    		GameObject.CrashLogInfo(new StringBuffer().append(m_cServersFilters).append("\n").toString());
	    	}
	    	// A filtered server stays in the saved list but is not passed to the base handler.
	    	if (m_cServersFilters.IsFilterNeeded(cServerInfo)) {
	    		if (bLog) GameObject.CrashLogInfo(new StringBuffer("Server ").append(cServerInfo).append(" filtered out\n").toString());
	    		return;
	    	}
		}
		
		super.OnReceivedServerParams(cServerInfo);
    }

    
	/**
	 * The join request sends the master client id and the value of GetAServerNumber as two ints in
	 * a message of type 20.
	 */
	void FreeMsgSendRequestJoinData(String sServerHost, int nServerPort)
    {
    	MasterClient cMasterClient = MasterClient.GetMasterClient();

    	FreeMessageNew(20);
		FreeMessagePackInt(cMasterClient.GetID());
		FreeMessagePackInt(cMasterClient.GetAServerNumber());
		if (bLog) GameObject.CrashLogInfo(new StringBuffer("SEND _REQUEST_JOIN_DATA to ").append(sServerHost).append(":").append(nServerPort).append(" id ").append(cMasterClient.GetID()).append(" AS number:").append(cMasterClient.GetAServerNumber()).append("\n").toString());
		FreeMessageSend(EFreeMsgType._HOST, sServerHost, nServerPort);
    }

	public void StopJoinServer() 
	{
	   	super.StopJoinServer();
	   
    	// The ping timer is cancelled as well; a reload or refresh has to schedule it again.
    	DisableCallMethod(METHOD_PingServer);
	}
}
