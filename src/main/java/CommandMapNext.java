/**
 * Asks the callback for the next map; error 21 when the game is over, MAX_VALUE if refused.
 */
public class CommandMapNext extends ConsoleCommand
{
	CommandMapNext()
	{
		 m_nRequiredAdminRights=0;
		 m_bResultsToAll = true;
	}
	
	void Perform()
	{
		if(m_cCallback.IsGameOver())
			SetErrorId(21);
		else
			if(!m_cCallback.EventRequestMapNext())
				SetErrorId(Integer.MAX_VALUE);			
	}
};
