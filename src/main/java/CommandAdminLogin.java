//-----------------------------------------------------------------------
//
// CommandAdminLogin is used to log in as admin on the current host
//
//-----------------------------------------------------------------------

public class CommandAdminLogin extends ConsoleCommandParams
{
	/**
	 * Console command that logs the issuing host in as admin with exactly two parameters, a user
	 * name and a password. Perform passes both with the host ID to the callback, and host ID 0
	 * sets error 50. ShowErrors turns codes 50 and 51 into localized messages and hands any other
	 * code to the base class.
	 */
	static final int _PARAM_USER_NAME         = 0;
	static final int _PARAM_PASSWORD          = 1;

	CommandAdminLogin()
	{
		m_nMaxParams=2;
		m_nMinParams=2;
	}
	
	// Actual command performing
	void Perform()
	{
		String sUserName = GetSParam(_PARAM_USER_NAME);
		String sPassword = GetSParam(_PARAM_PASSWORD);
		
		int nHostId = GetHost();
		if(nHostId != 0)
		{
			// Any nonzero result from the callback becomes this command's error ID.
			int nErrorId = m_cCallback.AdminLogin(sUserName, sPassword, nHostId);
			if(nErrorId != 0)
				SetErrorId(nErrorId);
		}
		else
		{
			SetErrorId(50);
		}
	}

	//---------------------------------------------------------

	void ShowErrors()
	{
		String sError = GetTextCommandNotAccepted();

		switch(GetErrorId())
		{
			case 50:
			sError = sError+" "+ 
				Text.Get( "&NetMsg_ConCmd_YouAreAlreadyLoggedIn&");
			break;

			case 51:
			sError = sError+" "+ 
				Text.Get( "&NetMsg_ConCmd_IncorrectLoginOrPasswd&");
			break;

			default:
			// Null skips the write below, because the base class reports its own message for this
			// code.
			sError = null;
			super.ShowErrors();
			break;
		}

		if (sError != null)
			WriteResults(sError);
	}

	//---------------------------------------------------------

	void ShowResults()
	{
		String sResults = GetTextCommandAccepted() + " ";
		sResults = sResults + Text.Get("&NetMsg_ConCmd_YouLoggedAsAdmin&");
		WriteResults(sResults);
	}
};
