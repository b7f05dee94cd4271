/**
 * Carries a server info reference and a race name; Update copies the name, or an empty string on
 * null.
 */
public class NetGameInfo {
	NetServerInfo m_cServerInfo = null;

	String m_sRaceName = null;

	final static int m_nGameVersionNumber = 0;

	public void Update(
		NetGameInfo cGameInfo
		) {

		m_sRaceName = cGameInfo != null ? cGameInfo.m_sRaceName : "";
	}
}
