//-----------------------------------------------------------------------
//
// CommandServerShutdown is used to shut the server down
//
//-----------------------------------------------------------------------

public class CommandServerShutdown extends ConsoleCommandParams
{
	/**
	 * Console command needing admin rights level 1 and taking at most one parameter. After it runs
	 * it tells the callback the server is going down, and its results plus a shutdown notice are
	 * sent to all.
	 */
	static final int _PARAM_REASON           = 0;

	CommandServerShutdown()
	{
		m_nRequiredAdminRights=1;
		m_bResultsToAll = true;
		m_nMaxParams=1;
	}
	
	// Actual command performing
	void PostPerform()
	{
		m_cCallback.EventServerIsGoingShutdown();
	}
	
	void ShowResults()
	{
		super.ShowResults();
		WriteSpecialResults(Text.Get("&NetMsg_ConCmd_ServerWillBeShutdown&"));
	}

};
