/**
 * Console command that broadcasts a message: Perform joins every parameter from the first to the
 * end, and ShowResults prefixes the sender's nick when its host has a valid one.
 */
public class CommandAdminSay extends ConsoleCommandParams
{
	static final int _PARAM_MSG             = 0;

	CommandAdminSay()
	{
		m_nRequiredAdminRights = 0;
		 m_nMaxParams=1;
		 m_nMinParams=1;
		 m_bResultsToAll = true;

	}
	// Actual command performing
	void Perform()
	{
		m_sResults = GetParamsToEnd(_PARAM_MSG);
	}

	//---------------------------------------------------------

	void ShowResults()
	{
		m_cPlayerInfo = m_cPlayerInfoList.GetPlayerInfoByOwnerHostId(GetHost());
		if (m_cPlayerInfo != null && m_cPlayerInfo.IsNickValid())
			m_sResults = m_cPlayerInfo.GetNick() + ": " + m_sResults;

		WriteSpecialResults(m_sResults);
	}
};
