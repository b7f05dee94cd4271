/**
 * Base for map commands that take one map name: admin-only (rights 0), exactly one parameter,
 * results sent to all. InitPerform stops on any earlier error, rejects the command once the game
 * is over, reads the name and looks up a copy of the race info, setting error 33 if none is found;
 * the name travels with the results and is shown after the command name.
 */
public class ConsoleCommandBaseMap extends ConsoleCommandParams
{
    ConsoleCommandBaseMap()
    {
    	m_nRequiredAdminRights = 0;
        m_nMinParams = 1;
        m_nMaxParams = 1;
        m_bResultsToAll = true;
    }

    //-----------------------------------------------
    void Clean()
    {
    	super.Clean();
       	m_sRaceId = null;
       	m_cRaceInfo = null;
    }

    String m_sRaceId = null;
    RaceInfo m_cRaceInfo = null;
    
    final static int _PARAM_MAP_NAME	= 0;
    
    //-----------------------------------------------
    void InitPerform()
    {
        super.InitPerform();
        // the super method may already have set an error - check it first
        if(ErrorOccured())
        	return;
        // Game over uses the generic error id, so ShowErrors shows only the not-accepted line.
        if(m_cCallback.IsGameOver())
        {
        	SetErrorId(Integer.MAX_VALUE);
        	return;
        }
        
        m_sRaceId = GetSParam(_PARAM_MAP_NAME);
		if(ErrorOccured())
			return;

        m_cRaceInfo = FindRaceInfo();
        if(m_cRaceInfo == null)
        {
			SetErrorId(33);
			return;
        }
    }

    void Perform()
    {
    }
    
    //-----------------------------------------------
    protected RaceInfo FindRaceInfo()
    {
        RaceInfo cRaceInfo = RallyGame.GetGameLogic().FindRace(m_sRaceId);
        if(cRaceInfo != null)
        	try{cRaceInfo = (RaceInfo)cRaceInfo.clone();}catch(Exception e){}
        return cRaceInfo;
    }

    //-----------------------------------------------
    void PackResults(GameObject cMessager)
    {
        super.PackResults(cMessager);
        // The params table follows the base fields, and UnPackResults reads it in the same order.
        cMessager.MessagePackStringBoolTable(GetParams());
    }

    //-----------------------------------------------
    void UnPackResults(GameObject cMessager)
    {
        super.UnPackResults(cMessager);
        SetParams(cMessager.MessageUnPackStringBoolTable(""));
    }

    //-----------------------------------------------
    String GetTextCommandName()
    {
        String sName = super.GetTextCommandName();
        if(GetParamsCnt() > 0)
        	sName += " " + GetParam(0);
        return sName;
    }
    
    //-----------------------------------------------
    void ShowErrors()
    {
    	String sError = GetTextCommandNotAccepted();
        switch(GetErrorId())
        {
	        case 33:
	            sError += " " + Text.Get("&NetMsg_ConCmd_WrongMapName&");
	            break;
	        case 38:
	            sError += " " + Text.Get("&NetMsg_ConCmd_CannotRemoveThisMap&");
      		break;
	        default:
	            // Unknown ids are left to the base method, which writes its own line, so sError is
	            // nulled to avoid a second write.
	            sError = null;
	        super.ShowErrors();
		      	break;
    	}
        if(sError != null)
            WriteResults(sError);
    }
    
}
