/**
 * Switches to race m_sRaceId through a next-map request. A race already listed is made current at
 * its index minus one, so index 3 sets 2. An unlisted race is inserted at the next position. If
 * the callback refuses, the old index is restored and any added entry is removed.
 */
public class CommandMap extends ConsoleCommandBaseMap
{
	
	void Perform()
	{
		int nCurrentGameIndex = ServerCreator.cServerInfo.GetCurrentGameIndex();
		
		int nAddedGameIndex = -1;
		
		int nGameIndex = ServerCreator.cServerInfo.GetGameInfoIndex(m_sRaceId);
		
		if(nGameIndex != -1)
		{
			nGameIndex--; 
			ServerCreator.cServerInfo.SetCurrentGameIndex(nGameIndex);
		}
		else
		{
			RaceInfo cRaceInfo = FindRaceInfo();
			if(cRaceInfo == null)
				return;

			NetGameRunningInfo cGameInfo = ServerCreator.cServerInfo.AddGameInfoAtNextPos();
			cGameInfo.SetRace(cRaceInfo);
			nAddedGameIndex = ServerCreator.cServerInfo.GetGameInfoIndex(cRaceInfo.m_sID);
		}
		
		if(!m_cCallback.EventRequestMapNext())
		{
			if(nCurrentGameIndex != -1)
				ServerCreator.cServerInfo.SetCurrentGameIndex(nCurrentGameIndex);
			if(nAddedGameIndex != -1)
				ServerCreator.cServerInfo.RemoveGameInfoAt(nAddedGameIndex);
			SetErrorId(Integer.MAX_VALUE);
		}
	}
}
