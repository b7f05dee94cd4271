/**
 * Gives each ready player in a NetPlayerInfoList a start position and answers lookups by host ID.
 * Init fills one StartPosition per ready player in list order. It then hands out positions 1 to n
 * in random order, writing each to both the StartPosition and the player's info. Unready players
 * get Integer.MAX_VALUE. In ghost mode a ready player's position is its list index plus one, and
 * GetPos answers 1.
 */
public class StartPositionManager 
{
    StartPosition[] m_aPlayerPositions = null;
    boolean         m_bGhostMode = false;

    boolean         m_bInitialized = false;

    boolean         IsInitialized() { return m_bInitialized; }

    /**
     * Only resets the flag; the array and ghost mode stay until the next Init.
     */
    void            Clear() {  m_bInitialized = false; }


    void Init(NetPlayerInfoList cPlayerList, boolean bGhostMode)
    {
        m_bInitialized = true;
        m_bGhostMode = bGhostMode;

        int nPlayers = cPlayerList.GetReadyPlayersCnt();

        GameObject.CrashLogInfo("StartPositionManager.Init for "+nPlayers+" players\n");

        if ( nPlayers <= 0 ) 
        {  
            m_aPlayerPositions = null;
            GameObject.CrashLogError("StartPositionManager.Init for "+nPlayers+" players failed\n");
            return; 
        }

        // Filled in list order by the loop below, which assumes GetReadyPlayersCnt equals the
        // number of players whose IsReady is true.
        m_aPlayerPositions = new StartPosition[nPlayers];

        int nPlayer = 0;
        for ( int i = 0; i < cPlayerList.GetSize(); ++i )
        {
            NetPlayerInfo cPlayerInfo = cPlayerList.GetPlayerInfoAt(i);

            if ( !cPlayerInfo.IsReady() )
            {
                cPlayerInfo.SetStartPosition(Integer.MAX_VALUE);
                continue;
            }

            if ( m_bGhostMode )
            {
                cPlayerInfo.SetStartPosition(i+1);
            }
            else
            {
                m_aPlayerPositions[nPlayer++] = new StartPosition(cPlayerInfo.GetOwnerHostId());
            }
        }

        if ( m_bGhostMode )
        {
            GameObject.CrashLogInfo("StartPositionManager.Initalized in ghost mode\n");
            return;
        }

        GameObject.ResetRandomFromTime();
        GameObject.RandomInt((int)GameObject.GetAbsoluteTime());

        for ( int nPos = 1; nPos <= nPlayers; ++nPos )
        {
            // find free pos
            int nIndex = GameObject.RandomInt(nPlayers);
            // Linear probing from a random slot to the first one still at position 0. With 3
            // players, if slot 1 is drawn for position 2 but already holds 1, slot 2 is tried
            // next. A free slot always exists because only nPos-1 slots are taken.
            while ( m_aPlayerPositions[nIndex].GetPosition() != 0 ) 
                nIndex = (nIndex+1) % nPlayers;

            StartPosition cPlayerPosition = m_aPlayerPositions[nIndex];
            cPlayerPosition.SetPosition(nPos);
            NetPlayerInfo cPlayerInfo = cPlayerList.GetPlayerInfoByOwnerHostId(cPlayerPosition.GetOwnerHostId());
            if ( cPlayerInfo != null )
            {
                cPlayerInfo.SetStartPosition(nPos);
            }
        } 

        String sPos = "";
        for ( int i = 0; i < m_aPlayerPositions.length; ++i )
        {
            sPos+=" "+m_aPlayerPositions[i];
        }

        GameObject.CrashLogInfo("StartPositionManager.Initalized: "+sPos);

    }

    /**
     * Linear search by host ID; an unknown host logs an error and gets 1, the same answer ghost
     * mode gives.
     */
    int GetPos(int nHostId)
    {
        if ( m_bGhostMode ) return 1;

        for ( int i = 0; i < m_aPlayerPositions.length; ++i )
        {
            if (m_aPlayerPositions[i].GetOwnerHostId() == nHostId )
            {
                return m_aPlayerPositions[i].GetPosition();
            }
        }

        GameObject.CrashLogError("Can't find pos for host "+nHostId+"\n");
        return 1;
    }
}
