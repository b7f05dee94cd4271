/**
 * Holds a small snapshot of a player (nick, state, score and car id) that can be built from a
 * NetPlayerInfo or read from a free message. The car name is never sent; SetCarName derives it
 * locally from the car id on both build and unpack. PackFreeMsg and UnPackFreeMsg must keep the
 * same field order: nick, state, score, car id.
 */
public class NetPlayerShortInfo
{
	String m_sNick = "";
	int m_nState = 1;
	int m_nScore = 0;
	String m_sCarName = "";
	private String  m_sCarId = "";
	
	void SetCarName()
	{
		CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar( m_sCarId );
		// An unknown car id leaves the name empty rather than null.
		m_sCarName = cCarInfo != null ? cCarInfo.GetName() : "";
	}
	
	//---------------------------------------------------------
	NetPlayerShortInfo()
	{
	}
		
	//---------------------------------------------------------
	NetPlayerShortInfo( NetPlayerInfo cPlayerInfo )
	{
		m_sNick = cPlayerInfo.GetNick();
		m_nState = cPlayerInfo.GetState();
		// The score field carries the player's tournament points.
		m_nScore = cPlayerInfo.GetTournamentPoints();
		m_sCarId = cPlayerInfo.GetCarId();
		SetCarName();
	}
	
	//---------------------------------------------------------
	void PackFreeMsg( GameObject cMessager )
	{
		cMessager.FreeMessagePackString( m_sNick );
		cMessager.FreeMessagePackInt( m_nState );
		cMessager.FreeMessagePackInt( m_nScore );
		cMessager.FreeMessagePackString( m_sCarId );
	}

	//---------------------------------------------------------
	void UnPackFreeMsg( GameObject cMessager )
	{
		m_sNick = cMessager.FreeMessageUnPackString();
		m_nState = cMessager.FreeMessageUnPackInt();
		m_nScore = cMessager.FreeMessageUnPackInt();
		m_sCarId = cMessager.FreeMessageUnPackString();
		SetCarName();
	}
	
}
