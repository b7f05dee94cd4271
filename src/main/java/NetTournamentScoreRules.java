/**
 * Place points are the larger of 4 and the race's max players, minus place-1, never below 0; e.g.
 * 8 players, 3rd place gets 6.
 */
public class NetTournamentScoreRules
{
	static int GetPoints(int nPlace, RaceInfo cRaceInfo)
	{
		if (nPlace<1)
			return 0;
		
		int nMaxPoints = 4;
		if (cRaceInfo!=null && cRaceInfo.m_cServerSettings!=null && cRaceInfo.m_cServerSettings.m_nMaxPlayersToRace>4)
		nMaxPoints = cRaceInfo.m_cServerSettings.m_nMaxPlayersToRace;

		int nPoints = nMaxPoints-(nPlace-1);
		if (nPoints<0)
			nPoints = 0;

		return nPoints;
	}
}
