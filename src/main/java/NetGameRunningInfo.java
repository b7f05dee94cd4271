/**
 * Adds the resolved race object; both SetRace forms mark the race as a network race and copy its
 * ID into the inherited race name.
 */
public class NetGameRunningInfo extends NetGameInfo {
	RaceInfo m_cRaceInfo = null;

	public void SetRace(
		String sRaceName
		) {

		// On an unknown name this logs and returns, leaving m_cRaceInfo null.
		m_cRaceInfo = RallyGame.GetGameLogic().FindRace(sRaceName);
		if(m_cRaceInfo == null) {
			GameObject.CrashLogInfo("[NetGameInfo.SetRace] No race '" + sRaceName + "'\n");
			return;
		}

		m_cRaceInfo.m_bIsNetRace = true;
		// The name comes from the race's ID, not from the name that was passed in.
		m_sRaceName = new String(m_cRaceInfo.GetID());
	}

	public void SetRace(
		RaceInfo cRace
		) {
		
		m_cRaceInfo = cRace;
		m_cRaceInfo.m_bIsNetRace = true;
		m_sRaceName = new String(m_cRaceInfo.GetID());
	}
}
