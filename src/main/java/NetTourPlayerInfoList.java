/**
 * Keeps tournament records, one per tournament id, links each player info to its record, and later
 * trims and sorts the list for results and logging.
 */
public class NetTourPlayerInfoList extends ObjectList
{
	NetTourPlayerInfo GetTourPlayerInfoAt(int nIndex)
	{
		Object cObj = GetObjectAt(nIndex);
		return (cObj instanceof NetTourPlayerInfo) ? (NetTourPlayerInfo)cObj : null;
	}

	/**
	 * Finds the record whose tournament id matches, creating and adding one if none exists, then
	 * hands it to the player info.
	 */
	void CheckPlayerInfo(NetPlayerInfo cPlayerInfo)
	{
		String sTournamentId = cPlayerInfo.GetTournamentId();
		NetTourPlayerInfo cTourPlayer = null;

		for (int i=0; i<GetSize(); i++)
		{
			NetTourPlayerInfo cTempTourPlayer = GetTourPlayerInfoAt(i);
			if (sTournamentId.equals(cTempTourPlayer.GetTournamentId()))
			{
				cTourPlayer = cTempTourPlayer;
				break;
			}
		}

		if (cTourPlayer==null)
		{
			cTourPlayer = new NetTourPlayerInfo();
			cTourPlayer.SetTournamentId(sTournamentId);
			Add(cTourPlayer);
		}

		cPlayerInfo.AcquireTourPlayer(cTourPlayer);
	}

	void PrepareResults()
	{
		RemoveAllNotCompetitors();

		Sort();
	}

	void RemoveAllNotCompetitors()
	{
		for (int i=0; i<GetSize(); i++)
		{
			NetTourPlayerInfo cTempTourPlayer = GetTourPlayerInfoAt(i);
			if (!cTempTourPlayer.IsCompetitor())
			{
				RemoveObjectAt(i);
				// Stepping back makes the next pass test index i again after the removal.
				i--;
			}
		}
	}

	void LogScore()
	{
		// Sorting first makes the printed rank follow the list order.
		Sort();

		GameObject.CrashLogInfo(" Tournament score\n");
		for (int i=0; i<GetSize(); i++)
		{
			NetTourPlayerInfo cTourPlayer = GetTourPlayerInfoAt(i);
			GameObject.CrashLogInfo(" " + (i+1) + ". " + cTourPlayer.GetNick() + " " + cTourPlayer.GetPoints() + "\n");
		}
	}
}
