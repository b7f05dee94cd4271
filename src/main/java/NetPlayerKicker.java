/**
 * Delays kicks: Add records a host with a due time two seconds ahead, marks its player entry as
 * scheduled to kick, and starts a repeating CheckPlayers call every 0.1 s. CheckPlayers asks
 * RaceNet to force-kick each due host, drops it from the pending list, and stops the repeating
 * call once the list is empty. OnCreate must run first so the registered method id is valid.
 */
public class NetPlayerKicker extends GameObject
{
	static final float _KICK_PLAYER_DELAY = 2.0f;

	//---------------------------------------------------------
	ObjectList m_cPlayers = new ObjectList();
	private RaceNet m_cRaceNet = null;

	//---------------------------------------------------------
	void SetRaceNet( RaceNet cRace ) { m_cRaceNet = cRace; }

	//---------------------------------------------------------
	int METHOD_CheckPlayers = 0;

	//---------------------------------------------------------
	void OnCreate()
	{
		METHOD_CheckPlayers = RegisterCallMethod("CheckPlayers");
	}

	//---------------------------------------------------------
	void OnDestroy()
	{
		m_cRaceNet = null;
	}

	//---------------------------------------------------------
	void Add( int nHostId )
	{
		// For example, added at absolute time 10.0, the kick falls due at 12.0 and happens at the
		// first check after that.
		float fTime = GameObject.GetAbsoluteTime() + _KICK_PLAYER_DELAY;
		m_cPlayers.Add( new NetPlayerKickInfo(nHostId, fTime) );
		// Disabling before CallMethodEvery restarts the single repeating check each time a host is
		// added.
		DisableCallMethod( METHOD_CheckPlayers );
		CallMethodEvery( METHOD_CheckPlayers, 0.1f );
		if (m_cRaceNet != null)
		{
			NetPlayerInfo cPlayerInfo = m_cRaceNet.GetPlayerInfoList().GetPlayerInfoByOwnerHostId( nHostId );
			if (cPlayerInfo != null) cPlayerInfo.SetScheduledToKick();
		}
	}

	//---------------------------------------------------------
	void CheckPlayers()
	{
		float fTime = GameObject.GetAbsoluteTime();
		for (int i = 0; i < m_cPlayers.GetSize(); i++)
		{
			NetPlayerKickInfo cPlayer = (NetPlayerKickInfo)m_cPlayers.GetObjectAt( i );
			// Due entries stay pending while no RaceNet is set.
			if (cPlayer != null && cPlayer.m_fTime <= fTime && m_cRaceNet != null)
			{
				m_cRaceNet.ForceKickClient( cPlayer.m_nHost );
				m_cPlayers.RemoveObjectAt( i );
				// Stepping back keeps the entry that moved into slot i from being skipped.
				i--;
			}
		}
		if (m_cPlayers.GetSize() <= 0) DisableCallMethod( METHOD_CheckPlayers );
	}

}
