/**
 * Lists players and runs on every host, not only on the server. Perform packs the player count,
 * then a nick and a player ID for each player. ShowResults unpacks in that same order, so the two
 * must change together.
 */
public class CommandPlayerList extends ConsoleCommand
{
	CommandPlayerList()
	{
		m_bShouldExecuteOnlyOnServer = false; // should be executed everywhere
	}
	
	// Actual command performing
	void Perform()
	{
		int nPlayersCnt = m_cPlayerInfoList.GetSize();
		m_aResultsContainer = new NetDataContainer();
		m_aResultsContainer.PackInt(nPlayersCnt);
		for(int i=0; i<nPlayersCnt; ++i)
		{
			NetPlayerInfo cPlayerInfo = m_cPlayerInfoList.GetPlayerInfoAt(i);
			m_aResultsContainer.PackString(cPlayerInfo.GetNick());
			m_aResultsContainer.PackInt(GetPlayerId(cPlayerInfo));
		}
	}
	
	//---------------------------------------------------------
	
	void ShowResults()
	{
		// The container is null if Perform did not fill it, and that case is reported the same way
		// as an empty game.
		if(m_aResultsContainer == null)
		{
			NetLog.Warning(GetNetInfo() + " m_aResultsContainer == null");
			WriteResults(Text.Get("&NetMsg_ConCmd_NoPlayersInGame&"));
			return;
		}
		
		int nPlayersCnt = m_aResultsContainer.UnPackInt();
		
		if(nPlayersCnt <= 0)
		{
			WriteResults(Text.Get("&NetMsg_ConCmd_NoPlayersInGame&"));
			return;
		}
		
		WriteResults(NetTools.MixString(Text.Get("&NetMsg_ConCmd_ThereArePlayersInGame&"),
			Integer.toString(nPlayersCnt)));
		for(int i=0; i<nPlayersCnt; ++i)
		{
			// String concatenation evaluates left to right, so the nick is unpacked before the ID,
			// matching the pack order.
			String sText = m_aResultsContainer.UnPackString() + " " +
							GetPlayerIdName() + ": " + 
							m_aResultsContainer.UnPackInt();
			WriteResults(sText);
		}
	}
};
