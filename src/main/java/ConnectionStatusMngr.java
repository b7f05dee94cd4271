/**
 * Tracks connection health per component (latency, packet loss, time compensator), turns each
 * reported value into a status level and reports the worst level to a callback. Reports pass
 * through Update, which maps the value with CalcStatus against sm_aComponenstDef and stores it in
 * m_aComponents; CheckIfMainStatusChanged then takes the maximum and, on change, notifies the HUD
 * and schedules or cancels a delayed Disconnect. OnCreate must run first to register the delayed
 * calls and load script thresholds, and reports count only between Start and Stop.
 */
public class ConnectionStatusMngr extends GameObject
{
    public static final int _STATUS_OK              = 0;
    public static final int _STATUS_WARNING         = 1;
    public static final int _STATUS_ERROR           = 2;
    public static final int _STATUS_CRITICAL_ERROR  = 3;

    static final int _NO_LOCK_PLAYER            = -1;
    static final int _LOCK_PLAYER_AT_WARNING    = _STATUS_WARNING;
    static final int _LOCK_PLAYER_AT_ERROR      = _STATUS_ERROR;
    
    static final int _LATENCY                   = 0;
    static final int _PACKET_LOSS               = 1;
    static final int _TIME_COMPENSATOR          = 2;
    static final int _COMPONENTS_CNT            = 3;
    
    static final int _DISCONNECT_DELAY_TIME         = 10;
    
    /**
     * Indexed by the component constants; static, so thresholds loaded by ParseScript replace
     * entries for every instance. The third entry keeps the default thresholds 1, 2, 3 so status
     * codes passed as values map to themselves.
     */
    static final ConnectionStatusInfo[] sm_aComponenstDef    = 
    { 
        new ConnectionStatusInfo(_LOCK_PLAYER_AT_ERROR, 500, 800, 1200, 10.0f),
        new ConnectionStatusInfo(_LOCK_PLAYER_AT_ERROR, 10, 20, 40, 10.0f),
        new ConnectionStatusInfo(_LOCK_PLAYER_AT_ERROR)
    };
    /**
     * Current status per component, indexed like sm_aComponenstDef; static, so all instances share
     * it and each constructor resets it to OK.
     */
    final static byte[] m_aComponents = new byte[_COMPONENTS_CNT];
    IConnectionStatusMngrCallback m_cICallback  = null;
    byte m_byCurrentStatus                      = _STATUS_OK;
    private boolean m_bRunning                  = false;
    
    
    ConnectionStatusMngr()
    {
    	//------------------------------------------------------------------
        byte i=0;
        for(i=0; i<m_aComponents.length; ++i)
            m_aComponents[i] = _STATUS_OK;
        
        m_byCurrentStatus = _STATUS_OK;
    }

    int METHOD_LockPlayer                   = 0;
    int METHOD_Disconnect                   = 0;

    static final String sm_sServersScriptFile = "Data/Network.scr";
    
    //-------------------------------------------------------------------------------
    void OnCreate()
    {
        // In order to use CallMethodIn functionality the following lines are obligatory
        METHOD_LockPlayer                           = RegisterCallMethod("UpdateLockPlayer");
        METHOD_Disconnect                           = RegisterCallMethod("Disconnect");
        ParseScript();
    }
    
    void OnDestroy()
    {
        m_cICallback = null;
    }
    
    void ParseScript()
    {
        ParseScript(sm_sServersScriptFile);
        // New thresholds only affect later values, so a running manager resets all components to
        // OK and re-evaluates the overall status.
        if(m_bRunning)
            Clear();
    }
    
    //-----------------------------------------------------------------
    void ParseScript(String sFile)
    {
        ParseKeyword cRoot = GameObject.ParseFile(sFile);
	    if(cRoot != null)
	    {
            ParseKeyword cKey = cRoot;
	    	while(cKey != null)
            {
                ConnectionStatusInfo cInfo = null;
                int nComponent = -1;
                // Only LatencyThresholds is recognised; its four integer params become the
                // warning, error and critical thresholds and the delay, and player locking is
                // turned off for latency. Other keywords are skipped.
                if(cKey.Equals("LatencyThresholds"))
                {
                    cInfo = new ConnectionStatusInfo(
                        _NO_LOCK_PLAYER,
                        cKey.GetIParam(0),
                        cKey.GetIParam(1),
                        cKey.GetIParam(2),
                        cKey.GetIParam(3)
                    );
                    nComponent = _LATENCY;
                }
                if(         nComponent > -1
                        &&  nComponent < sm_aComponenstDef.length
                        &&  cInfo != null
                )
                {
                    sm_aComponenstDef[nComponent] = cInfo;
                }    
		    	cKey = cKey.GetNext();
		    }// end while(cKey != null)
	    	cRoot.delete();
	    }
	    else
	    {
	    	CrashLogInfo("Read or parse error in file " + sFile );
	    }	    
    }// end void ParseScript(String sFile)
    
    //-----------------------------------------------------------------
    boolean m_bShowLatency                  = false;
    void ShowLatency(boolean bShow)
    {
        if(m_bShowLatency == bShow)
            return;
        m_bShowLatency = bShow;
        if(m_bShowLatency)
            Tools.ShowInfoSetFont( "MenuMedium" );
        else
            Tools.ShowInfo( "", GetModule(), ESpriteText.VERT_BOTTOM);
    }

    //-----------------------------------------------------------------
    void Acquire(IConnectionStatusMngrCallback cICallback)
    {
        m_cICallback  = cICallback;    
    }
    
    //-----------------------------------------------------------------
    void Start()
    {
        m_bRunning = true;
        // Resets every component to OK and, if the overall status differed, notifies the callback
        // and cancels a pending disconnect.
        Clear();
    }

    void Stop()
    {
        // Resetting to OK tells the callback and cancels any pending disconnect; once the flag is
        // cleared, Update ignores every report until Start.
        Clear();
        m_bRunning = false;
    }
    
    void Clear()
    {
        for(int nComponent=0; nComponent<m_aComponents.length; ++nComponent)
        {
            SetStatus(nComponent, (byte) _STATUS_OK);
        }
        CheckIfMainStatusChanged();
    }

    //-----------------------------------------------------------------
    void UpdateLatency(int nLatency)
    {
        if(m_bShowLatency)
            Tools.ShowInfo( "latency: " + nLatency, GetModule(), ESpriteText.VERT_BOTTOM);
        Update(_LATENCY, nLatency);
    }
    
    void UpdatePacketLoss(int nPacketLoss)
    {
        Update(_PACKET_LOSS, nPacketLoss);
    }
    
    void TimeCompensatorConnectionOk()
    {
        // The time compensator passes a status code as its value; with thresholds 1, 2, 3,
        // CalcStatus maps 0, 1 and 2 back to OK, warning and error.
        Update(_TIME_COMPENSATOR, _STATUS_OK);
    }

    void TimeCompensatorConnectionProblems()
    {
        Update(_TIME_COMPENSATOR, _STATUS_WARNING);
    }

    void TimeCompensatorConnectionError()
    {
        Update(_TIME_COMPENSATOR, _STATUS_ERROR);
    }

    //-----------------------------------------------------------------
    private void Update(int nComponent, int nValue)
    {
        if(!m_bRunning)
            return;
        byte byStatus = CalcStatus(nComponent, nValue);
        // Only a changed status is stored and propagated, so steady reports cause no callbacks.
        if(byStatus != GetStatus(nComponent))
        {
            SetStatus(nComponent, byStatus);
            
        	if(byStatus >= _STATUS_CRITICAL_ERROR)
        	{
        	    CrashLogInfo("ConnectionStatusManager: nComponent:" + nComponent + " nValue:" + nValue + "\n" );
        	}
            CheckIfMainStatusChanged();
        }
    }

    private void CheckIfMainStatusChanged()
    {        
        if( UpdateCurrentStatus())
        {
            UpdateHud();
            UpdateDisconnect();
        }
    }
        
    //-----------------------------------------------------------------
    private byte GetStatus(int nComponent)
    {
        return m_aComponents[nComponent];
    }
    
    private void SetStatus(int nComponent, byte byStatus)
    {
        m_aComponents[nComponent] = byStatus;
    }

    private byte CalcStatus(int nComponent, int nValue)
    {
        // Returns the index of the first threshold the value is below, or the threshold count if
        // it is below none. Latency 650 with 500, 800, 1200 is not below 500 but below 800, giving
        // 1 (warning); latency 1500 passes all three and gives 3 (critical); packet loss 25 with
        // 10, 20, 40 gives 2 (error).
        int[] aThresholds = sm_aComponenstDef[nComponent].GetStatusThresholds();
        byte nStatus = 0;
        for(; nStatus < aThresholds.length; ++nStatus)
        {
            if(nValue < aThresholds[nStatus])
            {
                return nStatus;
            }
        }
        return nStatus;
    }
    
    //-----------------------------------------------------------------
    private boolean UpdateCurrentStatus()
    {
        // The overall status is the highest component status; the strict comparison keeps the
        // lowest-index component on ties, which only feeds the log line. Returns true only when
        // the overall value changed.
        int nStatusComponent = 0;        
        byte byStatus = _STATUS_OK;      
        float fDisconnectDelayTime = -1.0f;
        int nComponent = 0;
        for(; nComponent<m_aComponents.length; ++nComponent)
        {
            if(byStatus < m_aComponents[nComponent])
            {
                byStatus = m_aComponents[nComponent];
                nStatusComponent = nComponent;
            }
        }
                
        if(m_byCurrentStatus != byStatus)
        {
	    	CrashLogInfo("STATUS CHANGED comp:" + nStatusComponent + " stat:" + byStatus + "\n");
            m_byCurrentStatus = byStatus;
            return true;
        }
        return false;
    }

    //-----------------------------------------------------------------
    private void UpdateHud()
    {
        if(m_cICallback != null)
        {
            m_cICallback.UpdateConnectionStatus(m_byCurrentStatus);
        }
    }

    //-----------------------------------------------------------------
    boolean m_bPlayerLocked = false;

    private void UpdateLockPlayer()
    {
        boolean bPlayerLocked = false;
        // The player is locked when any component whose definition has a lock level other than
        // _NO_LOCK_PLAYER is at or above it; with _LOCK_PLAYER_AT_ERROR, a component at error (2)
        // or critical (3) locks. The loop stops at the first match.
        for(int nComponent=0; nComponent<m_aComponents.length; ++nComponent)
        {
            if(         sm_aComponenstDef[nComponent].GetMinLockPlayerStatus() != _NO_LOCK_PLAYER
                    &&  sm_aComponenstDef[nComponent].GetMinLockPlayerStatus() <= m_aComponents[nComponent]
            )
            {
                bPlayerLocked = true;
                break;
            }
        }

        if(m_bPlayerLocked != bPlayerLocked)
        {
            m_bPlayerLocked = bPlayerLocked;
        }
    }

    private void UpdateDisconnect()
    {
        // A critical overall status starts the delayed disconnect; any lower status cancels a
        // pending one, so recovering within the delay keeps the connection.
        if(m_byCurrentStatus >= _STATUS_CRITICAL_ERROR)
        {
            ScheduleDisconnect();
        }
        else
            CancelDisconnect();
    }

    void ScheduleDisconnect()
    {
        // Uses the fixed _DISCONNECT_DELAY_TIME; UpdateDisconnect calls this only when the overall
        // status changes, so staying critical does not restart the delay.
        CallMethodIn(METHOD_Disconnect, (float)_DISCONNECT_DELAY_TIME);
    }

    void Disconnect()
    {
        DisableCallMethod(METHOD_Disconnect);
        if(m_cICallback != null)
        {
            m_cICallback.DisconnectByConnectionStatusManager();
        }
        else
        {
            // no callback yet - try again shortly
            CallMethodIn(METHOD_Disconnect, 0.1f);
        }
    }

    void CancelDisconnect()
    {
        DisableCallMethod(METHOD_Disconnect);
    }

}
