/**
 * A subclass of Log whose static Message and MessageLn delegate straight to Log's versions.
 */
public class MCLog extends Log
{
	public static synchronized void Message( int Level, String message )
	{
		Log.Message( Level, message );
	}

	public static synchronized void MessageLn( int Level, String message )
	{
		Log.MessageLn( Level, message );
	}

}
