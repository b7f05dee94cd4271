/**
 * Base for network console commands: each instance is named from its class, carries admin-right
 * and result flags, and holds the state of one execution. A command is packed and sent, unpacked
 * on the receiving side (which records the sender as host), then run through Init, InitPerform,
 * Perform and PostPerform; results and an error id are packed back and shown through ShowResults
 * or ShowErrors. SetCallback must come before InitPerform and any output, since both use the
 * callback and its player list, and Clean resets per-execution state for reuse.
 */
public abstract class ConsoleCommand 
{
	static final String sm_sResultsPrefix	= "|>";
	static final String sm_sAdminPrefix	= "!>";
	
    //-----------------------------------------------
    ConsoleCommand()
    {
    	String sClassName = getClass().getName();
        // Passes the runtime class name, so each subclass gets its own name; SetName can override
        // it.
        m_sName = NetTools.GetTextWithoutPrefix(sClassName, "Command");
    }
    
    //-----------------------------------------------
    static String GetResultsPrefix()
    {
    	return sm_sResultsPrefix;
    }
    
    //-----------------------------------------------
    static String GetAdminPrefix()
    {
    	return sm_sAdminPrefix;
    }
    
    //-----------------------------------------------
    protected IConsoleCommandCallback	m_cCallback			= null;
    protected NetPlayerInfoList			m_cPlayerInfoList	= null;
    
    //-----------------------------------------------
    void SetCallback(IConsoleCommandCallback cCallback)
    {
        m_cCallback = cCallback;
        // The player list is taken once here; a null callback clears both fields.
        m_cPlayerInfoList = cCallback != null ? cCallback.GetPlayers() : null;
    }
    
    //-----------------------------------------------
    private String m_sName = null;
    
    String GetName()
    {
        return m_sName;
    }
    void SetName(String sName)
    {
    	m_sName = sName;
    }
    
    //-----------------------------------------------
    private int m_nId = -1;
    
    void SetId(int nId)
    {
        m_nId = nId;
    }
    
    int GetId()
    {
        return m_nId;
    }
    
    //-----------------------------------------------
    int		m_nRequiredAdminRights		= -1;      // -1 means command for ALL
    
    int GetRequiredAdminRights()
    {
    	return m_nRequiredAdminRights;
    }

    /**
     * Any value of zero or above marks the command as admin-only; -1, the default, allows
     * everyone.
     */
    boolean IsForAdminsOnly()
    {
    	if(m_nRequiredAdminRights > -1)
    		return true;
    	return false;
    }
    
    //-----------------------------------------------
    boolean	m_bResultsExpected		= true;
    
    boolean AreResultsExpected()
    {
    	// Results count as expected unless the flag is off and no result text was set; with the
    	// flag false but m_sResults filled this still returns true.
    	if(!m_bResultsExpected && m_sResults == null)
    		return false;
    	return true;
    }
    
    //-----------------------------------------------
    boolean	m_bResultsToAll		= false;
    
    boolean AreResultsToAll()
    {
    	return m_bResultsToAll;
    }
    
    //-----------------------------------------------
    boolean m_bShouldExecuteOnlyOnServer	= true;
    
    boolean ShouldExecuteOnlyOnServer()
    {
    	return m_bShouldExecuteOnlyOnServer;
    }
    
    //-----------------------------------------------
    private int m_nCurrentStatus  = 0;

    int GetCurrentStatus()
    {
    	return m_nCurrentStatus;
    }

    //-----------------------------------------------
    private int m_nHost  = 0;

    int GetHost()
    {
    	return m_nHost;
    }
    NetPlayerInfo 				m_cPlayerInfo			= null;    
    private boolean			m_bLocalPerform			= false;
    
    //-----------------------------------------------
    boolean IsLocalPerform()
    {
    	return m_bLocalPerform;
    }
    //-----------------------------------------------
    void SetLocalPerform(boolean bLocal)
    {
    	m_bLocalPerform = bLocal;
    }
    
    //-----------------------------------------------
    boolean IsError(int nErrorId)
    {
    	// Checks the given id, not the stored one; any non-zero id is an error.
    	if(nErrorId != 0)
    		return true;
    	return false;
    }
    
    //-----------------------------------------------
    private int m_nErrorId  = 0;
    
    int GetErrorId()
    {
    	return m_nErrorId;
    }
    
    void SetErrorId(int nId)
    {
    	m_nErrorId = nId;
    }
    
    void SetErrorId()
    {
    	// For Integer.MAX_VALUE, ShowErrors writes only the not-accepted line with no reason
    	// appended.
    	SetErrorId(Integer.MAX_VALUE);
    }

    boolean ErrorOccured()
    {
    	if(m_nErrorId != 0)
    		return true;
    	return false;
    }

    //-----------------------------------------------
    String m_sResults = null;
    
    //-----------------------------------------------
    NetDataContainer m_aResultsContainer = null;

    
    
    
    
    
    
    //-----------------------------------------------
    void Clean()
    {
        // Resets everything one execution sets; callback, name, id and flags set at construction
        // stay.
        m_nCurrentStatus      = 0;
        m_nHost               = 0;
        m_bLocalPerform       = false;
        m_sResults = null;
        m_aResultsContainer = null;
        m_nErrorId = 0;
        m_cPlayerInfo = null;
    }
    
    // send--------------------------------------------------------------
    void Pack(GameObject cMessager)
    {
    }

    // socket receive----------------------------------------------------
    void UnPack(GameObject cMessager)
    {
    	// The receiving side records the message sender as the host on whose behalf the command
    	// runs.
    	m_nHost = cMessager.MessageGetSenderId();
    }

    // execution---------------------------------------------------------

    // execution - init---------------------------------------------------------
    void Init(ConsoleCommand cCommand)
    {
    	// Copies only the host from the other command instance.
    	m_nHost = cCommand.GetHost();    
	}

    void InitPerform()
    {
    	// Admin-only commands must run only on the server; otherwise the error is logged and the
    	// generic error id set, but the player lookup below still runs.
    	if(IsForAdminsOnly() && !ShouldExecuteOnlyOnServer())
    	{
    		NetLog.Error(" ConsoleCommand " + GetNetInfo() + " IsForAdminsOnly but not ShouldExecuteOnlyOnServer");
    		SetErrorId(Integer.MAX_VALUE);
    	}
        // Needs the player list taken in SetCallback; a null list would throw here.
        m_cPlayerInfo = m_cPlayerInfoList.GetPlayerInfoByOwnerHostId(GetHost());
    }

    // execution - do perform---------------------------------------------------------
    void Perform()
    {

    }


    // execution - post perform---------------------------------------------------------
    void PostPerform()
    {

    }

    // results - server side---------------------------------------------------------
    void PackResults(GameObject cMessager)
    {
    	// Field order here must match UnPackResults: host, result text, a flag for the container,
    	// then the container.
    	cMessager.MessagePackInt(m_nHost);
        cMessager.MessagePackStringBool(m_sResults);
        boolean bResultsContainer = m_aResultsContainer != null;
        cMessager.MessagePackBoolean(bResultsContainer);
        if(bResultsContainer)
        	m_aResultsContainer.ToMessage(cMessager);
    }


    // results - client side---------------------------------------------------------
    void UnPackResults(GameObject cMessager)
    {
    	m_nHost = cMessager.MessageUnPackInt();
        m_sResults = cMessager.MessageUnPackStringBool(null);
        boolean bResultsContainer = cMessager.MessageUnPackBoolean();
        // When the flag is false the container keeps its earlier value; Clean is what sets it back
        // to null.
        if(bResultsContainer)
        {
    		m_aResultsContainer = new NetDataContainer();
    		m_aResultsContainer.FromMessage(cMessager);
        }
    }

    // results - client side - add results---------------------------------------------------------    
    void UnPackAddResults(GameObject cMessager)
    {
        
    }
    // results - client side---------------------------------------------------------
    void ShowResults()
    {
    	// do not comment out: 
    	//		there will be at least info w/ command name
    	boolean bNullResults = false;
        // A missing result is replaced by the accepted-command text just for output, then reset to
        // null so later checks such as AreResultsExpected still see no results.
        if(m_sResults == null)
        {
        	m_sResults = GetTextCommandAccepted();
        	bNullResults = true;
        }
        WriteResults(m_sResults);

        if(bNullResults)
            m_sResults = null;
    }

    
    // results - server side---------------------------------------------------------
    void PackErrors(GameObject cMessager)
    {
    	// Only the error id is sent; the client rebuilds the message text from it in ShowErrors.
    	cMessager.MessagePackInt(m_nErrorId);
    }


    // results - client side---------------------------------------------------------
    void UnPackErrors(GameObject cMessager)
    {
    	m_nErrorId = cMessager.MessageUnPackInt();
    }

    // errors - client side---------------------------------------------------------
    void ShowErrors()
    {
    	String sError = GetTextCommandNotAccepted();
    	// Each known id appends its localized reason; MAX_VALUE appends nothing, and any other id,
    	// including 0, writes nothing and logs a warning. ConsoleCommandBaseMap handles 33 and 38
    	// itself and falls back here.
    	switch(m_nErrorId)
    	{
	        case 1:
	            sError += " " + Text.Get("&NetMsg_ConCmd_Unknown&");
	            break;
	        case 10:
	            sError += " " + Text.Get("&NetMsg_ConCmd_YouAreNotAdmin&");
	      		break;
	        case 11:
	            sError += " " + Text.Get("&NetMsg_ConCmd_YouAreNotAuthToExecute&");
                break;
	        case Integer.MAX_VALUE:  // SetErrorId()
	            // must be already filled correctly
	      		break;
	        case 21:
	            sError += " " + Text.Get("&NetMsg_GameOver&");
	      		break;
	
	        case 15:
	            sError += " " + Text.Get("&NetMsg_ConCmd_WrongParam&");
	      		break;
	        case 16:
	            sError += " " + Text.Get("&NetMsg_ConCmd_WrongParamType&");
	      		break;
	        case 17:
	            sError += " " + Text.Get("&NetMsg_ConCmd_WrongParamNumber&");
	      		break;

	        case 20:
	            sError += " " + Text.Get("&NetMsg_ConCmd_PlayerNotFound&");
                break;
	        default:
	            sError = null;
	    		NetLog.Warning("ConsoleError " + GetErrorId() + " not supported");
		      	break;
        }
    	
        if(sError != null)
            WriteResults(sError);
    }

    // console---------------------------------------------------------
    protected void WriteResults(String sText)
    {
        // Null text is skipped; any other text needs a callback set through SetCallback.
        if(sText != null)
        	m_cCallback.WriteCommandResults(sText);
    	    }

    // special console output---------------------------------------------------------
    protected void WriteSpecialResults(String sText)
    {
        if(sText != null)
        	m_cCallback.WriteSpecialCommandResults(sText);
    	    }

    // get by name/id---------------------------------------------------------
    boolean IsEqual(String sName)
    {
    	// Names match ignoring case; a null on either side never matches.
    	if(sName != null && m_sName != null)
    	{
            if(m_sName.compareToIgnoreCase(sName) == 0)
                return true;
            return false;
        }
        return false;
    }

    boolean IsEqual(int nId)
    {
        if(m_nId == nId)
            return true;
        return false;
    }

    // texts---------------------------------------------------------
    String GetTextCommandName()
    {
        return GetName();
    }
    
    String GetTextCommandAccepted()
    {
        return NetTools.MixString( Text.Get("&NetMsg_ConCmd_Accepted&") , GetTextCommandName() );
    }
    
    String GetTextCommandNotAccepted()
    {
        return NetTools.MixString( Text.Get("&NetMsg_ConCmd_NotAccepted&") , GetTextCommandName() );
    }
    
    String GetNetInfo()
    {
        return m_sName + " id:" + m_nId;
    }
    
    
    
    void InitStreamParams(String sText)
    {
    }

	String GetPlayerIdName()
	{
		return "HostId";
	}
	
	int GetPlayerId(NetPlayerInfo cPlayerInfo)
	{
		// Players are identified by their owner host id, the same id InitPerform uses for its
		// lookup.
		return cPlayerInfo.GetOwnerHostId();
	}
}
