/**
 * Holds the settings for one monitored connection component: the lowest status at which the player
 * is locked (or _NO_LOCK_PLAYER), three status thresholds and a disconnect delay. Each shorter
 * constructor fills the missing values from ConnectionStatusMngr constants and passes them on to
 * the five-argument one, which stores them.
 */
class ConnectionStatusInfo
{
    private int m_nLockPlayerStatus			= ConnectionStatusMngr._NO_LOCK_PLAYER;
    private int[] m_aStatusThresholds		= null;
    private float m_fDisconnectDelayTime	= 0.0f;
    
    ConnectionStatusInfo()
    {
        this(ConnectionStatusMngr._NO_LOCK_PLAYER);
    }
    
    ConnectionStatusInfo(int nLockPlayerStatus)
    {
        // The default thresholds are the status codes 1, 2 and 3, so a value that is already a
        // status code maps to that same status.
        this(
            nLockPlayerStatus,
            ConnectionStatusMngr._STATUS_WARNING,
            ConnectionStatusMngr._STATUS_ERROR,
            ConnectionStatusMngr._STATUS_CRITICAL_ERROR,
            ConnectionStatusMngr._DISCONNECT_DELAY_TIME
        );        
    }
    
    ConnectionStatusInfo(int nLockPlayerStatus, int nWarningThreshold, int nErrorThreshold, int nCriticalErrorThreshold)
    {
        this(
            nLockPlayerStatus,
            nWarningThreshold,
            nErrorThreshold,
            nCriticalErrorThreshold,
            ConnectionStatusMngr._DISCONNECT_DELAY_TIME
        );
    }

    ConnectionStatusInfo(int nLockPlayerStatus, int nWarningThreshold, int nErrorThreshold, int nCriticalErrorThreshold, float fDisconnectDelayTime)
    {
        m_nLockPlayerStatus     = nLockPlayerStatus;
        // Index 0, 1 and 2 hold the warning, error and critical thresholds;
        // ConnectionStatusMngr.CalcStatus returns the first index whose threshold exceeds a value,
        // so they must ascend.
        m_aStatusThresholds     = new int[3];
        m_aStatusThresholds[0]  = nWarningThreshold;
        m_aStatusThresholds[1]  = nErrorThreshold;
        m_aStatusThresholds[2]  = nCriticalErrorThreshold;
        m_fDisconnectDelayTime  = fDisconnectDelayTime;
    }
    
    int[] GetStatusThresholds()
    {
        return m_aStatusThresholds;
    }
    
    int GetMinLockPlayerStatus()
    {
        return m_nLockPlayerStatus;
    }
    float GetDisconnectDelayTime()
    {
        return m_fDisconnectDelayTime;
    }
}
