/**
 * Holds one player's tournament record, keyed by tournament id: nick, points, races run, a
 * competitor flag and the id of an acquired player info, where -1 means none. compareTo ranks
 * records by points and then races, and Pack/UnPack move a record through a GameObject message.
 */
public class NetTourPlayerInfo implements Comparable
{
	private String m_sTournamentId = "";
	
	
	void SetTournamentId(String sTournamentId)
	{
		m_sTournamentId = sTournamentId;
	}

	String GetTournamentId()
	{
		return m_sTournamentId;
	}

	private String m_sNick = "";
	private boolean m_bNickValid = false;
	boolean IsNickValid()
	{
		return m_bNickValid;
	}
	
	private boolean m_bCompetitor = false;
	boolean IsCompetitor()
	{
		return m_bCompetitor;
	}
	
	void SetCompetitor()
	{
		m_bCompetitor = true;
	}

	void SetNick(String sNick)
	{
		m_sNick = sNick;
		m_bNickValid = true;
	}

	String GetNick()
	{
		return m_sNick;
	}
	
	private int m_nAcquiredPlayerInfoId = -1;
	void SetAcquiredPlayerInfoId(int nAcquiredPlayerInfoId)
	{
		m_nAcquiredPlayerInfoId = nAcquiredPlayerInfoId;
	}
	
	boolean IsAcquired()
	{
		if (m_nAcquiredPlayerInfoId!=-1) return true;
		else return false;
	}
	
	int GetAcquiredPlayerInfoId()
	{
		return m_nAcquiredPlayerInfoId;
	}
	
	private int m_nPoints = 0;
	int GetPoints()
	{
		return m_nPoints;
	}
	
	void SetPoints(int nPoints)
	{
		m_nPoints = nPoints;
	}
	
	private int m_nRaces = 0;
	void AddRace()
	{
		m_nRaces++;
	}

	int GetRaces()
	{
		return m_nRaces;
	}

	public int compareTo(Object cObj)
	{
		NetTourPlayerInfo cCompareObj = (NetTourPlayerInfo)cObj;

		// Higher points sort first; on equal points the player with fewer races comes first, e.g.
		// 10 points in 2 races ranks above 10 points in 3.
		if (cCompareObj.GetPoints()!=GetPoints())
			return cCompareObj.GetPoints()>GetPoints()?1:-1;

		if (GetRaces()!=cCompareObj.GetRaces())
			return cCompareObj.GetRaces()<GetRaces()?1:-1;

		return 0;
	}

	/**
	 * UnPack must read in this same order; tournament id, competitor flag and nick-valid flag are
	 * not sent.
	 */
	void Pack(GameObject cMessager)
	{
		cMessager.MessagePackString(m_sNick);
		cMessager.MessagePackInt(m_nPoints);
		cMessager.MessagePackInt(m_nRaces);
		cMessager.MessagePackInt(m_nAcquiredPlayerInfoId);
	}

	void UnPack(GameObject cMessager)
	{
		m_sNick = cMessager.MessageUnPackString();
		m_nPoints = cMessager.MessageUnPackInt();
		m_nRaces = cMessager.MessageUnPackInt();
		m_nAcquiredPlayerInfoId = cMessager.MessageUnPackInt();
	}
}
