// Manages all votes for breaking the race.
public class BreakRaceVoteMngr
{
	VoteInfoList m_cVoteForRaceRestart = new VoteInfoList();
	VoteInfoList m_cVoteForNextRace    = new VoteInfoList();
	VoteInfoList m_cVoteForNextMap     = new VoteInfoList();

	/**
	 * Mode ids index the vote lists in GetVoteList. _MODES_CNT must equal the number of modes.
	 */
	final static int _MODE_RACE_RESTART = 0;
	final static int _MODE_NEXT_RACE = 1;
	final static int _MODE_NEXT_MAP = 2;
	
	final static int _MODES_CNT = 3;

	
	// Returns number of vote modes.
	int GetModesCnt()
	{ return _MODES_CNT; }
	
	
	// Processes vote for mode associated with playerInfoId.
	// Returns the current number of votes for specified mode.
	int Vote(int nMode, int nPlayerInfoId)
	{
		VoteInfoList cVoteList = GetVoteList(nMode);
		if (cVoteList != null)
			return cVoteList.Vote(nPlayerInfoId);
		else
			return -1;
	}
	
	// Processes canceling of vote for mode associated with playerInfoId.
	// Returns the current number of votes for specified mode.
	int CancelVote(int nMode, int nPlayerInfoId)
	{
		VoteInfoList cVoteList = GetVoteList(nMode);
		if (cVoteList != null)
			return cVoteList.CancelVote(nPlayerInfoId);
		else
			return -1;
	}
	
	// Returns the current number of votes for specified mode.
	int GetVoteCnt(int nMode)
	{
		VoteInfoList cVoteList = GetVoteList(nMode);
		if (cVoteList != null)
			return cVoteList.GetVoteCnt();
		else
			return -1;
	}
	
	
	// Does clear.
	void Clear()
	{
		m_cVoteForRaceRestart.Clear();
		m_cVoteForNextRace.Clear();
		m_cVoteForNextMap.Clear();
	}
	
	
	// Support for the other methods.

	// Returns vote list for the mode.
	private VoteInfoList GetVoteList(int nMode)
	{
		VoteInfoList cVoteList = null;
		
		// Any mode id outside the three constants yields null.
		switch (nMode)
		{
		case _MODE_RACE_RESTART:
			cVoteList = m_cVoteForRaceRestart;
			break;
			
		case _MODE_NEXT_RACE:
			cVoteList = m_cVoteForNextRace;
			break;
			
		case _MODE_NEXT_MAP:
			cVoteList = m_cVoteForNextMap;
			break;
		}
		
		return cVoteList;
	}
}
