//////////////////////////////////////////////////////////////////////////////////////////////
// ConsoleCommandUnknown
//
public class ConsoleCommandUnknown extends ConsoleCommandParams
 {
	ConsoleCommandUnknown()
	 {
		m_bShouldExecuteOnlyOnServer = true;
	 }

	/**
	 * The name must be set before super strips the "/" and name from the text.
	 */
	void InitStreamParams( String sTypedText ) // parse text command and get params
	 {
		// get name of command
		String sCommandName = ConsoleCommandsManager.ParseCommandName(sTypedText);
		// set command name
		SetName(sCommandName);
		super.InitStreamParams( sTypedText );
	 }

	/**
	 * The typed name is sent after the params, since the receiver has no fixed name for this
	 * command.
	 */
	void PackParams( GameObject cMessager ) // pack data
	{
		super.PackParams( cMessager );
		cMessager.MessagePackStringBool( GetName() );
	}

	void UnPackParams( GameObject cMessager ) // unpack data
	{
		super.UnPackParams( cMessager );
		SetName( cMessager.MessageUnPackStringBool( "" ) );
	}

	void Clean() // clean up before using again
	 {
		super.Clean();
		// destroy members
		SetName( null );
    }

	void PackErrors( GameObject cMessager ) { super.PackErrors( cMessager ); cMessager.MessagePackStringBool( GetName() ); }
	void UnPackErrors( GameObject cMessager ) { super.UnPackErrors( cMessager ); SetName( cMessager.MessageUnPackStringBool( "" ) ); }

    void Perform() // perform command
	{
		// here it is really unknown command
		SetErrorId( 1 );
	}

	// this command should be always performed on server
	boolean IsEqual( String sName )
	 {
		return false;
	 }
 }
