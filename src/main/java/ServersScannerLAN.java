/**
 * Scans for servers by clearing the shown list and sending a find-server message with mode 1, with
 * list switching and refreshing left empty. Join requests send two zeros where the internet
 * scanner sends master client values.
 */
public class ServersScannerLAN extends ServersScanner 
{
    ServersScannerLAN() 
    {
    	m_iCurrServersType = 1;
    }

	public void SwitchMode(int nMode){}
	
    public void UpdateServers() 
    {
		super.UpdateServers();
				
		// remove all servers from list
		m_cInterface.ClearServersList();
		m_aServersList.clear();
		
        // send FIND_SERVER
        FreeMsgSendFindServer(m_iCurrServersType);
    }
    
	public void RefreshServers() { }
	
	void FreeMsgSendRequestJoinData(String sServerHost, int nServerPort)
    {
    	FreeMessageNew(20);
		FreeMessagePackInt(0);
		FreeMessagePackInt(0);
		if (bLog) GameObject.CrashLogInfo(new StringBuffer("SEND _REQUEST_JOIN_DATA to ").append(sServerHost).append(":").append(nServerPort).append("\n").toString());
		FreeMessageSend(EFreeMsgType._HOST, sServerHost, nServerPort);
    }
}
