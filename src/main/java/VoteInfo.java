/**
 * Records one player's vote by player info id, which defaults to -1.
 */
class VoteInfo
  {

    int m_nPlayerInfoId = -1;

    VoteInfo(int nPlayerInfoId)
      {
        m_nPlayerInfoId = nPlayerInfoId;
      }

  }
