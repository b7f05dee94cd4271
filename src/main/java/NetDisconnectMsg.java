/**
 * Holds a title and a text for a disconnect message; the one-argument form fills in a default
 * title key.
 */
class NetDisconnectMsg {
	NetDisconnectMsg(
		String sTitle,
		String sText
		) {

		m_sTitle = sTitle;
		m_sText = sText;
	}

	NetDisconnectMsg(
		String sText
		) {

		this("&MenuDlgConnectionWithServerLost&", sText);
	}

	String m_sTitle = null;
	String m_sText = null;
}
