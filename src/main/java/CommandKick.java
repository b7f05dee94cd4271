public class CommandKick extends ConsoleCommandParams
{
	static final int _PARAM_NICK_OR_PID      = 0;
	static final int _PARAM_REASON           = 1;

	CommandKick()
	{
		m_nRequiredAdminRights = 0;
		 m_nMinParams=1;
		 m_nMaxParams=2;
		 m_cPlayerToKick = null;

	}
	//---------------------------------------------------------
	NetPlayerInfo m_cPlayerToKick;

	//---------------------------------------------------------

	void InitPerform()
	{
		super.InitPerform();
		if(ErrorOccured())
			return;

		String sNickOrPID = GetSParam(_PARAM_NICK_OR_PID);

		// An invalid nick or PID gives error 17; an unknown player gives error 20.
		if ( ! NetTools.IsStringValid(sNickOrPID))
			SetErrorId(17);
		else
		{
			// Someone can be kicked only if he is in the list - it means,
			// that client actually is in the game.
			m_cPlayerToKick = m_cPlayerInfoList.GetPlayerByNickOrPID(sNickOrPID);
			if (m_cPlayerToKick == null)
				SetErrorId(20);
		}
	}


	// Kicks the player found in InitPerform()
	void PostPerform()
	{
		// The kick happens only for a player owned by a real host (id > 0).
		if((m_cPlayerToKick != null) && (m_cPlayerToKick.GetOwnerHostId() > 0))
		{
			// The reason is optional and may span several words.
			String sReason = GetParamsToEnd(_PARAM_REASON);
			m_cCallback.EventPlayerToKick(m_cPlayerToKick.GetOwnerHostId(), sReason);
		}
	}

};
