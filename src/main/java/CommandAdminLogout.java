/**
 * Console command that ends the issuing host's admin session through the callback, and a host ID
 * of 0 yields error 13. SetErrorId rewrites error 10 to 12 before storing it, so ShowErrors
 * reports the not-logged-in message for it; other codes go to the base class.
 */
public class CommandAdminLogout extends ConsoleCommand
{
	CommandAdminLogout()
	{
		m_nRequiredAdminRights=0;
	}

	void SetErrorId(int nErrorId)
	{
		if(nErrorId == 10)
			nErrorId = 12;
		super.SetErrorId(nErrorId);
	}

	// Actual command performing
	void Perform()
	{
		int nHostId = GetHost();
		if (nHostId != 0)
		{
			// A nonzero result passes through the SetErrorId override, so 10 is stored as 12.
			int nErrorId = m_cCallback.AdminLogout(nHostId);
			if(nErrorId != 0)
			{
				SetErrorId(nErrorId);
			}
		}
		else
			SetErrorId(13);
	}

	//---------------------------------------------------------

	void ShowErrors()
	{
		String sError = GetTextCommandNotAccepted();

		switch(GetErrorId())
		{
			case 12:
			sError = sError+" "+
				Text.Get( "&NetMsg_ConCmd_YouAreNotLoggedIn&");
			break;

			case 13:
			sError = sError+" "+
				Text.Get( "&NetMsg_ConCmd_YouCannotLogOutAsAdmin&");
			break;

			default:
			sError = null;
			super.ShowErrors();
		}

		if (sError != null)
			WriteResults(sError);
	}

	//---------------------------------------------------------

	void ShowResults()
	{
		String sResults = GetTextCommandAccepted() + " ";
		sResults = sResults + Text.Get("&NetMsg_ConCmd_YouLoggedOutAsAdmin&");
		WriteResults(sResults);
	}
};
