//////////////////////////////////////////////////////////////////////////////////////////////
// ConsoleCommandServer
//
public class ConsoleCommandServer extends ConsoleCommandParams // wrapper for console commands that transmit data to clients
 {
	/**
	 * Without an override in a subclass, the command only logs this warning and sets no error id
	 * itself. The manager then goes on to results and PostPerform.
	 */
	void Perform() // perform command
	 {
		// default implementation
		NetLog.Warning("ServerCommand "+GetName()+" -can't find Perform() method");
	 }
	// append data for client commands
	///////////////////////////////////////////

	/////////////////
	final void PackResults( GameObject cMessager ) { super.PackResults( cMessager ); cMessager.MessagePackStringBool( GetName() ); }
	/**
	 * Reads the name back after the base result data, in the same order PackResults wrote it, so
	 * the name set here is the one the sender packed.
	 */
	final void UnPackResults( GameObject cMessager ) { super.UnPackResults( cMessager ); SetName( cMessager.MessageUnPackStringBool( "" ) ); }
	/**
	 * Adds nothing to the base display. Being final, subclasses keep this result format.
	 */
	final void ShowResults() { super.ShowResults();  }
	/////////////////
	final void PackErrors( GameObject cMessager ) { super.PackErrors( cMessager ); cMessager.MessagePackStringBool( GetName() ); }
	/**
	 * Mirrors PackErrors: base error data first, then the name. Changing either order alone would
	 * misread the stream.
	 */
	final void UnPackErrors( GameObject cMessager ) { super.UnPackErrors( cMessager ); SetName( cMessager.MessageUnPackStringBool( "" ) ); }
	/**
	 * Final like ShowResults, so the error display cannot be changed below this class.
	 */
	final void ShowErrors() { super.ShowErrors();  }
 }
