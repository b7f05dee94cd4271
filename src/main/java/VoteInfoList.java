/**
 * Tracks votes as VoteInfo entries in an ObjectList, at most one per player info id when added
 * through Vote. Voting and cancelling both return the resulting count, so voting twice or
 * cancelling a missing vote leaves the count unchanged.
 */
class VoteInfoList extends ObjectList
  {
    int Vote(int nPlayerInfoId)
      {
        if (!IsOnList(nPlayerInfoId))
          {
            Add(new VoteInfo(nPlayerInfoId));
          }
        return GetSize();
      }
    int GetVoteCnt()
      {
        return GetSize();
      }

    int CancelVote(int nPlayerInfoId)
      {

        int nIndex = GetIndexOnList(nPlayerInfoId);

        if (nIndex > -1)
          {
            RemoveObjectAt(nIndex);
          }
        return GetSize();
      }

    private boolean IsOnList(int nPlayerInfoId)
      {
        if (GetIndexOnList(nPlayerInfoId) > -1)
          return true;

        return false;
      }
    /**
     * Entries that are not VoteInfo are skipped; returns the first matching index or -1.
     */
    private int GetIndexOnList(int nPlayerInfoId)
      {
        int i;

        for (i = 0; i < GetSize(); i++)
          {
            Object cObj = GetObjectAt(i);
            if (cObj instanceof VoteInfo)
              {
                VoteInfo cVoteInfo = (VoteInfo)cObj;
                if (cVoteInfo.m_nPlayerInfoId == nPlayerInfoId)
                  return i;

              }

          }
        return -1;

      }

  }
