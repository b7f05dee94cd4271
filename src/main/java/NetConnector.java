/**
 * Joins a server by polling. JoinServer initialises the client host and, on success, sends the
 * join request, stores the callback and starts CheckJoined. While the status is 1, CheckJoined
 * reschedules itself every half second; status 2 reports approval, and any other status reports
 * the problem and deletes the client.
 */
public class NetConnector extends GameObject
{
    void JoinServer(
        INetConnectorCallBack TheCallBack,
        String sCurrentMapName,
        String strAddress,
        int iPort,
        String strPassword,
        int iWishListQueryNum,
        int iCRC)
    {
        CrashLogInfo("[NetConnector.JoinServer] Initializing client host...");

        int iInitResult = InitClientHost( strAddress, iPort);
                
        // A zero result means initialisation failed: no join is sent and no callback is stored or
        // called.
        if( iInitResult == 0 )
        {
            CrashLogInfo(" failed.\n");
        }
        else
        {
            CrashLogInfo(" done.\n" );
            
            Join(
                sCurrentMapName,
                strPassword,
                iWishListQueryNum,
                iCRC);
            // The callback must be set before CheckJoined, which calls it straight away.
            m_CallBack = TheCallBack;
            CheckJoined();
        }
    }

    INetConnectorCallBack m_CallBack = null;

    void CheckJoined( )
    {        
        int iStatus = GetConnectingStatus();

		CrashLogInfo(new StringBuffer("[NetConncector.CheckJoined] ")
			.append("iStatus=").append(iStatus).append("\n").toString());
        switch(iStatus)
        {
            // still connecting, poll again later
            case 1:
            {
                m_CallBack.NC_OnConnecting();
                // The check runs again in 0.5 seconds; each poll also reports that connecting is
                // still in progress.
                CallMethodIn("CheckJoined", 0.5f);
                break;
            }

            case 2:
            {
                m_CallBack.NC_OnApproved();
                break;
            }
                    
            default:
            {
                CrashLogError("[NetConnector.CheckJoined] Cannot join " + 
                    EConnectingStatus.GetFlagName(iStatus) + "\n" );

                m_CallBack.NC_OnConnectionProblems(iStatus);
                DeleteClient();
                break;
            }
        }
    }
}
