/**
 * This class provide vector GameServers in thread safe way.
 */
public class MClientGameServers 
{
    private MasterClient mc;
    private java.util.Vector GameServers = new java.util.Vector();
    private int AskNumber;
    private int EndOfListNumber;
    private long RequestTime;
    
    MClientGameServers(MasterClient mc)
    {
        this.mc = mc;
    }
    
    /**
     * Add game server to vector. Operation is thread safe.
     */
    public synchronized void AddGameServers(MClientMessageReader Message)
    {
        // The reader is a sequential stream, so the order matters. First exactly nr records are
        // read, then the end-of-list flag that follows them. A record that fails to parse comes
        // back null and is skipped.
        int nr = Message.Data_S_GS_LIST.GetServersNr();
        for(int i = 0; i < nr; i++)
        {
            MClientGameServer gs = Message.Data_S_GS_LIST.GetServer();
            if(gs != null)
                if(GameServers.indexOf(gs) == -1)
                    GameServers.addElement(gs);
        }
        // Counts replies marked as the last part of a list. EndOfList compares this count with
        // AskNumber.
        if(Message.Data_S_GS_LIST.EndOfList())
             EndOfListNumber++;
    }//AddGameServers
    
    /**
     * Return number of servers in vector. Operation is thread safe.
     */
    public synchronized int GetServersNr()
    {
        return GameServers.size();
    }//GetServersNr
    
    /**
     * Return IP address of game server with apropriate number.
     */
    public synchronized int GetServerAddress(int ServerNr)
    {
        // A ServerNr outside 0..size-1 makes Vector.elementAt throw
        // ArrayIndexOutOfBoundsException.
        return ((MClientGameServer)GameServers.elementAt(ServerNr)).GetAddress();
    }//GetServerAddress
    
    /**
     * Return game port of game server with apropriate number.
     */
    public synchronized int GetServerPortGame(int ServerNr)
    {
        return ((MClientGameServer)GameServers.elementAt(ServerNr)).GetPortGame();
    }//GetServerPortGame
    
    /**
     * Return comunication port of game server with apropriate number.
     */
    public synchronized int GetServerPortCom(int ServerNr)
    {
        return ((MClientGameServer)GameServers.elementAt(ServerNr)).GetPortCom();
    }//GetServerPortCom
    
    /**
     * Return information about game on game server with apropriate number.
     */
    public synchronized String GetServerInfo(int ServerNr)
    {
        return ((MClientGameServer)GameServers.elementAt(ServerNr)).GetInfo();
    }//GetServerInfo
    
    /**
     * Set number of requests of list of Game Servers.
     */
    public synchronized void SetAskNumber(int number)
    {
        AskNumber = number;
    }//SetAskNumber

    /**
     * Clear vector of game servers
     */
    public synchronized void ClearServersList()
    {
        // Starts a new request round. The 20 second limit in EndOfList is measured from here.
        RequestTime = System.currentTimeMillis();
        GameServers.removeAllElements();
        EndOfListNumber = 0;
        AskNumber = 0;
    }
    
    public boolean EndOfList()
    {
        // after 20 seconds since the request, stop waiting for further lists
        if(20000L < System.currentTimeMillis() - RequestTime
                    && EndOfListNumber > 0)
            EndOfListNumber = AskNumber;
        // The list is complete when nothing was asked and nothing ended, or when at least one end
        // flag arrived and their count is at least AskNumber. Example: AskNumber 3 with one end
        // flag after 25 s is forced to 3, giving true. With no end flag it keeps waiting however
        // long it takes.
        if(EndOfListNumber == 0 && AskNumber == 0 ||
                EndOfListNumber > 0 && EndOfListNumber >= AskNumber )
            return true;
        else    
            return false;
    }
}
