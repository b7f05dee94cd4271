/*
 * A static, process-wide logger. Message and MessageLn add an optional timestamp, drop levels
 * below LogLevel and send the rest to standard output, standard error or a per-hour file under
 * ./logs. DebugMessage and DebugMessageLn form a separate channel, gated by ShowPartFileMessages
 * and LogLevelDebug, that writes only to files whose name includes a part name. Each file write
 * opens the file in append mode and closes it again, and I/O errors are ignored. All settings are
 * static, so a change made by one caller affects every later message.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** This class implements logging facility for the commonly used purposes.
 * 	It can have different log levels. And can write info in different places:
 * 	to STDOUT (System.out), to STDERROR (System.error), or to an hourly file in the "logs" directory.
 * 	By default is Log OFF;
 */

public class Log
{

	// log (message) priorities
	static final int MESSAGE_NEVER     = 0;
	static final int MESSAGE_DEBUG     = 5;
	static final int MESSAGE_TEST      = 10;
	static final int MESSAGE_INFO      = 15;
	static final int MESSAGE_EXCEPTION = 20;
	static final int MESSAGE_WARNING   = 25;
	static final int MESSAGE_ERROR     = 30;
	static final int MESSAGE_ALWAYS    = 35;
	static final int MESSAGE_OVER      = 40;

	/**
	 * A message passes when its level is at least this value; the default 0 lets every level
	 * through, but LogTo starts at LOG_OFF.
	 */
	private static int LogLevel = MESSAGE_NEVER;
	private static int LogLevelDebug = MESSAGE_NEVER;

	// to where to write log info
	static final int TO_SYSTEM_OUT = 0;
	static final int TO_ERROR 	   = 1;
	static final int TO_FILE 	   = 2;
	/**
	 * LOG_OFF matches no case in the switches, so messages are dropped.
	 */
	static final int LOG_OFF	   = 3;

	private static int LogTo = LOG_OFF;

	/**
	 * While false, both debug methods do nothing at all.
	 */
	private static boolean ShowPartFileMessages = false;
	private static boolean ShowTime = true;

  protected static String FilePrefix = "MS_";

	protected static String GetFileName()
	{
		// Builds a daily name of the form ./logs/MS_yyyy_MM_dd.log.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy_MM_dd", new Locale( "en", "US" ) );
		String FileName = "." + File.separator + "logs" + File.separator + FilePrefix + sdf.format(new Date( System.currentTimeMillis() )) + ".log";
		return FileName ;
	}

	protected static String GetTime( String format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat( format, new Locale( "en", "US" ) );
		return sdf.format( new Date(System.currentTimeMillis()) );
	}

	protected static String GetHourFileName(String PartFileName)
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy_MM_dd_HH", new Locale( "en", "US" ) );
		// The part name goes between the prefix and the date-and-hour stamp, so "" gives
		// MS_yyyy_MM_dd_HH.log and "net" gives MSnet... rather MS_netyyyy_MM_dd_HH.log.
		String FileName = "." + File.separator + "logs" + File.separator + FilePrefix + PartFileName + sdf.format(new Date( System.currentTimeMillis() )) + ".log";
		return FileName ;
	}

	public static synchronized void Message( int Level, String message )
	{
		// The timestamp is added before the level check, in the form HH:mm:ss:SSSS.
		if( ShowTime )
			message = GetTime( "HH:mm:ss:SSSS" )+" - "+message;

		if( Level >= LogLevel )
		{
			switch( LogTo  )
			{
			case TO_SYSTEM_OUT: System.out.print( message ); break;
			case TO_ERROR:      System.err.print( message ); break;
			case TO_FILE:
        try{ // append to the hourly log file
  				// The true argument appends. If the logs directory does not exist, the open fails
  				// and the message is lost without notice.
  				BufferedWriter bw = new BufferedWriter( new FileWriter( GetHourFileName(""), true ) );
  				bw.write( message );
  				bw.close();
        }catch(IOException e){
        }
			}
		}
	}

	public static synchronized void MessageLn( int Level, String message )
	{
		if( ShowTime )
			message = GetTime( "HH:mm:ss:SSSS" )+" - "+message;
		if( Level >= LogLevel )
		{
			switch( LogTo  )
			{
			case TO_SYSTEM_OUT: System.out.println( message ); break;
			case TO_ERROR:      System.err.println( message ); break;
			case TO_FILE:	try{
  				BufferedWriter bw=new BufferedWriter( new FileWriter( GetHourFileName(""), true ) );
  				bw.write( message );
  				bw.newLine();
  				bw.close();
        }catch( IOException e ){
        }
        break;
			}
		}
	}

	public static synchronized void DebugMessageLn( int Level, String PartFileName, String message, boolean showTime )
	{
		if( ShowPartFileMessages )
		{
			// Time is added only when both the global ShowTime and the per-call flag are set.
			if( ShowTime && showTime )
				message = GetTime( "HH:mm:ss:SSSS" )+" - "+message;

			if( Level >= LogLevelDebug )
			{
        try{
    				BufferedWriter bw=new BufferedWriter( new FileWriter( GetHourFileName(PartFileName), true ) );
    				bw.write( message );
    				bw.newLine();
    				bw.close();
        }catch( IOException e ){
        }
			}
		}
	}

	public static synchronized void DebugMessage( int Level, String PartFileName, String message, boolean showTime )
	{
		if( ShowPartFileMessages )
		{
			if( ShowTime && showTime )
				message = GetTime( "HH:mm:ss:SSSS" )+" - "+message;

			if( Level >= LogLevelDebug )
			{
        try{
    				BufferedWriter bw=new BufferedWriter( new FileWriter( GetHourFileName(PartFileName), true ) );
    				bw.write( message );
    				bw.close();
        }catch( IOException e ){
        }
			}
		}
	}

	public static void SetLogTo( int to ){
		LogTo = to;
	}

	public static void ShowTime( boolean b ){
		ShowTime = b;
	}

	/** sets log level, by default is MESSAGE_NEVER
	 */
	public static void SetLogLevel( int level ){
		LogLevel = level;
	}

	public static void SetLogLevelDebug( int level ){
		LogLevelDebug = level;
	}

  public static void TurnOffLogs()
  {
    // MESSAGE_OVER (40) is above every level, MESSAGE_ALWAYS (35) included, so no message passes
    // either check.
    LogLevel      = Log.MESSAGE_OVER;
    LogLevelDebug = Log.MESSAGE_OVER;
  }
}
