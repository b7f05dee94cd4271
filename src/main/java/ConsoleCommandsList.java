//////////////////////////////////////////////////////////////////////////////////////////////
// ConsoleCommandsList
//
public class ConsoleCommandsList extends ObjectList
 {
	/**
	 * The id is the index IndexOf reports after the add, so ids follow registration order and the
	 * returned value can be kept by callers as a fixed command id.
	 */
	int AddCommand( ConsoleCommand cObj )
	 {
		Add(cObj);
		cObj.SetId( IndexOf( cObj ) );
		return cObj.GetId();
	 }

	ConsoleCommand GetCommandAt( int nIndex )
	 {
		Object cObj = GetObjectAt( nIndex );
		// Entries that are not ConsoleCommand objects come back as null, which every lookup loop
		// below skips.
		return cObj instanceof ConsoleCommand ? (ConsoleCommand)cObj : null;
	 }

	/**
	 * Linear scan that returns the first command whose IsEqual accepts the name.
	 * ConsoleCommandUnknown always answers false here, so it is never found by name.
	 */
	ConsoleCommand GetCommandByName( String sName )
	 {
		for ( int i = 0; i < GetSize(); ++i)
		{
			ConsoleCommand cCmd = GetCommandAt( i );
			if ( cCmd != null )
				{
				if ( cCmd.IsEqual( sName ) ) { return cCmd; }
				}
		}
		return null;
	 }

	ConsoleCommand GetCommandById( int nCommandId )
	 {
		for ( int i = 0; i < GetSize(); ++i)
		{
			ConsoleCommand cCmd = GetCommandAt( i );
			if ( cCmd != null )
				{
				if ( cCmd.IsEqual( nCommandId ) ) { return cCmd; }
				}
		}
		return null;
	 }

 void SetCallback( IConsoleCommandCallback cCallback )
	 {
		for ( int i = 0; i < GetSize(); ++i)
		{
			ConsoleCommand cCmd = GetCommandAt( i );
			if ( cCmd != null )
				{
				cCmd.SetCallback( cCallback );
				}
		}
	 }

	/**
	 * Clears every command's callback before the base list is destroyed.
	 */
	void Destroy()
	 {
		SetCallback( null);
		super.Destroy();
	 }
 }
