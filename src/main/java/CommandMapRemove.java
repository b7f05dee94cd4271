/**
 * Removes race m_sRaceId from the rotation; error 33 if it is absent, MAX_VALUE if it is the
 * current game.
 */
public class CommandMapRemove extends ConsoleCommandBaseMap
{
	
	void Perform()
	{
		int nIndex = ServerCreator.cServerInfo.GetGameInfoIndex(m_sRaceId);
		if(nIndex == -1)
			SetErrorId(33);
		else
		{
			if(ServerCreator.cServerInfo.GetCurrentGameIndex() == nIndex)
				SetErrorId(Integer.MAX_VALUE);
			else
				ServerCreator.cServerInfo.RemoveGameInfoAt(nIndex);
		}
	}
};
