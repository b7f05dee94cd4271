//////////////////////////////////////////////////////////////////////////////////////////////
// ConsoleCommandsManager
//
public class ConsoleCommandsManager extends GameObject
 {
	ConsoleCommandsList m_cCommandsList = null;
	protected IConsoleCommandCallback m_cCallback = null;
	/**
	 * OnCreate must have run first, or the list is null.
	 */
	void SetOwner( IConsoleCommandCallback cCallback ) { m_cCallback = cCallback; m_cCommandsList.SetCallback( cCallback ); }
	// special commands id's
	static int _COMMAND_SERVER = -1;
	static int _COMMAND_UNKNOWN = -1;
	// console prefixes
	static final String sm_sCommandPrefix = "/";  // /server

	/**
	 * The order of AddCommand calls sets each command's id; changing it breaks id matching between
	 * server and clients.
	 */
	void OnCreate()
	 {
		m_cCommandsList = new ConsoleCommandsList();
		// special commands
		_COMMAND_SERVER = m_cCommandsList.AddCommand( new ConsoleCommandServer() );
		_COMMAND_UNKNOWN = m_cCommandsList.AddCommand( new ConsoleCommandUnknown() );
		// more commands
		m_cCommandsList.AddCommand( new CommandServerShutdown() );
		m_cCommandsList.AddCommand( new CommandPlayerList() );
		m_cCommandsList.AddCommand( new CommandAdminLogin() );
		m_cCommandsList.AddCommand( new CommandAdminLogout() );
		m_cCommandsList.AddCommand( new CommandAdminSay() );
		m_cCommandsList.AddCommand( new CommandKick() );
		///////////////////////
		// map commands
		m_cCommandsList.AddCommand( new CommandMapNext() );
		m_cCommandsList.AddCommand( new CommandMap() );
		m_cCommandsList.AddCommand( new CommandMapRemove() );
		m_cCommandsList.AddCommand( new CommandExit() );
		///////////////////////
		// mission commands
		m_cCommandsList.AddCommand( new CommandRace() );
		m_cCommandsList.AddCommand( new CommandRaceRemove() );
		///////////////////////
	 }

	void AddCommands()
	 {
	 }

	void OnDestroy()
	 {
		m_cCommandsList.Destroy();
		m_cCommandsList = null;
	 }

	/**
	 * With bForceCommand false an unmatched name gives null, not the unknown command. A found
	 * command is cleaned and refilled, so a command pending elsewhere would lose its data.
	 */
	ConsoleCommand CheckCommand( String sTypedText, boolean bForceCommand ) // check if text is a command, return output command
	 {
		ConsoleCommand cCommand;
		// get command name
		String sCommandName = ParseCommandName( sTypedText );
		if ( sCommandName != null )
		{
			// find in list of available commands
			cCommand = m_cCommandsList.GetCommandByName( sCommandName );
			if ( cCommand == null )
			{
				// not found in list of commands
				// if forced to be a comand return an unknown command
				String sAlias="";
				if ( bForceCommand )
				{
					cCommand = FindCommand( _COMMAND_UNKNOWN );
				}
				else
				{
					return null;
				}
			}
			cCommand.Clean();
			cCommand.InitStreamParams( sTypedText );
			return cCommand;
		}
		return null;
	 }

	ConsoleCommand CheckCommand( String sTypedText )
	 {
		return CheckCommand( sTypedText, true );
	 }

	/**
	 * Results go to all clients only when AreResultsToAll; errors are shown locally and nothing is
	 * sent.
	 */
	void ServerTypedCommand( ConsoleCommand cCommand ) // network version
	 {
		cCommand.SetLocalPerform( true );
		// perform command
		PerformCommand( cCommand );
		if ( cCommand.ErrorOccured() )
		{
			// show errors
			cCommand.ShowErrors();
			return;
		}
		if ( cCommand.AreResultsExpected() )
		{
			// send result to all clients
			if ( cCommand.AreResultsToAll() )
				{
				m_cCallback.MsgSendClientCommandResults( cCommand );
				}
			// show results
			cCommand.ShowResults();
		}
		cCommand.PostPerform();
		cCommand.Clean();
	 }

	/**
	 * Commands bound to the server are skipped here; nothing is performed or shown on the client.
	 */
	void ClientTypedCommand( ConsoleCommand cCommand ) // network version
	 {
		// check possible call of the command from the menu
		if ( cCommand.ShouldExecuteOnlyOnServer() )
			{
			NetLog.ConsoleCommand( "" + cCommand + " is not local -> skip on client" );
			// not possible to execute command on client here
			return;
			}
		else
			{
			cCommand.SetLocalPerform( true );
			}
		// perform command
		PerformCommand( cCommand );
		if ( cCommand.ErrorOccured() )
		{
			// show errors
			cCommand.ShowErrors();
			return;
		}
		if ( cCommand.AreResultsExpected() )
		{
			// show results
			cCommand.ShowResults();
		}
		cCommand.PostPerform();
		cCommand.Clean();
	 }

	/**
	 * An unknown command from a client is looked up again by name on the server, since the server
	 * may hold commands the client doesn't. If none matches, the unknown command runs and reports
	 * error 1.
	 */
	void ServerReceivedCommand( ConsoleCommand cReceivedCommand ) // network version
	 {
		// try to execute received command
		ConsoleCommand cCommand = null;
		if ( cReceivedCommand.GetId() != _COMMAND_UNKNOWN )
			{
			cCommand = cReceivedCommand;
			}
		else
			{
			// look for it on server
			// force to be used only on server
			String sNameWithPrefix = new StringBuffer().append(ConsoleCommandsManager.sm_sCommandPrefix).append(cReceivedCommand.GetName()).toString();
			// False, so a miss returns null instead of replacing the received command with the
			// unknown one.
			ConsoleCommand cServerCommand = CheckCommand( sNameWithPrefix, false);
			if ( cServerCommand != null )
				{
				cCommand = cServerCommand;
				// init server command with data from client - host, name, params
				cCommand.Init( cReceivedCommand );
				}
			else
			// still unknown, use the received command
				{
				cCommand = cReceivedCommand;
				}
			}

		// Results are always sent back, but shown on the server only when they go to all.
		cCommand.SetLocalPerform( false );
		PerformCommand( cCommand );
		if ( !cCommand.ErrorOccured() )
		 {
			if ( cCommand.AreResultsExpected() )
			 {
				// send results to clients
				m_cCallback.MsgSendClientCommandResults( cCommand );
				// show results
				if ( cCommand.AreResultsToAll() )
					{
					cCommand.ShowResults();
					}
			 }
			cCommand.PostPerform();
		 }
		else
		 {
			// send errors back
			m_cCallback.MsgSendClientCommandErrors( cCommand );
		 }

		cCommand.Clean();
	 }

	ConsoleCommand FindCommand( int nCommandId ) // find command with id
	 {
		ConsoleCommand cCommand = m_cCommandsList.GetCommandById( nCommandId );
		if ( cCommand != null ) { cCommand.Clean(); }
		return cCommand;
	 }

	/**
	 * Admin rights are checked before InitPerform, so params aren't parsed for a host without
	 * rights. Rights of -1 give error 10; too low rights give error 11.
	 */
	void PerformCommand( ConsoleCommand cCommand )
	 {
		if ( cCommand == null ) { return; }

		// check the rights of the host
		if ( cCommand.IsForAdminsOnly() )
			{
			int nHostId = cCommand.GetHost();
			int nRights = m_cCallback.GetAdminRights( nHostId );
			if ( nRights == -1 ) { cCommand.SetErrorId( 10 ); return; }
			if ( nRights < cCommand.GetRequiredAdminRights() )
				{
				cCommand.SetErrorId( 11 );
				return;
				}
			}
		// perform command
		cCommand.InitPerform();
		if ( cCommand.ErrorOccured() ) { return; }
		cCommand.Perform();
	 }

	static String ParseCommandName( String sTypedText ) // get the command name from the typed text
	 {
		return NetTools.GetTextWithoutPrefix( sTypedText, ConsoleCommandsManager.sm_sCommandPrefix );
	 }
 }
