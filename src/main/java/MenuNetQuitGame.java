/**
 * Shows the disconnect screen. Show(Object) stores the data when it is a NetDisconnectMsg. Show()
 * then asks the track module for a disconnect warning with that message's title and text, or the
 * default warning without one. It clears the message, so a later show without data uses the
 * default.
 */
public class MenuNetQuitGame extends RallyUserInterface {
	MenuNetQuitGame() {
		m_sFile = "data\\menu\\scr\\NetQuitGame.scr";
		m_bShowBackground = true;
	}

	NetDisconnectMsg m_cMsg = null;

	@Override
	public void Show(Object cData) {
		m_cMsg = (cData instanceof NetDisconnectMsg) ? (NetDisconnectMsg) cData : null;
		super.Show(cData);
	}

	@Override
	public void Show() {
		super.Show();
		if (RallyGame.GetCurrentTrackModule() != null) {
			if (m_cMsg != null)
				RallyGame.GetCurrentTrackModule().ShowDisconnectFromServerWarningDlg(m_cMsg.m_sTitle, m_cMsg.m_sText);
			else
				RallyGame.GetCurrentTrackModule().ShowDisconnectFromServerWarningDlg();
		}

		m_cMsg = null;
	}
}
