/*
 * Holds the user's server-browser filters and decides whether a given server fails them. A limit
 * of -1 or a false flag means that criterion is off, and m_bUseFilters turns all of them off
 * together. The settings persist in a script file in the current profile directory: Save writes
 * only active entries, and Load starts from Clear, so anything absent from the file keeps its
 * default.
 */
import java.io.File;

public class ServersFilters implements Cloneable
{
	// if true filters used
	boolean m_bUseFilters = false;
	// filters
	boolean m_bAvailable = false;
	boolean m_bWithoutPassword = false;
	int m_nMaxLatency = -1;
	int m_nMinPlayers = -1;
	
	/**
	 * Resolved against the profile directory on every call, so changing profile changes the file
	 * used.
	 */
	private static String sm_sFileName = "ServersFilters.scr";
	private String GetFileName()
	{
		return RaceNet.GetCurrentProfileDir() + "/" + sm_sFileName;
	}
	
	// constructors
	ServersFilters()
	{
	}
	
	ServersFilters( boolean bAvailable, boolean bWithoutPassword, int nMaxLatency, int nMinPlayers )
	{
		m_bAvailable = bAvailable;
		m_bWithoutPassword = bWithoutPassword;
		m_nMaxLatency = nMaxLatency;
		m_nMinPlayers = nMinPlayers;
		
		// True when any criterion is active; for example, a latency limit of 150 alone turns it
		// on.
		m_bUseFilters = m_bAvailable || m_bWithoutPassword || ( m_nMaxLatency > -1 ) || ( m_nMinPlayers > -1 );
	}
	
	ServersFilters( ServersFilters cFilters )
	{
		this( cFilters.m_bAvailable, cFilters.m_bWithoutPassword, cFilters.m_nMaxLatency, cFilters.m_nMinPlayers );
		// Copies the source's switch over the derived value, so a copy whose limits are set but
		// switched off stays off.
		m_bUseFilters = cFilters.m_bUseFilters;
	}
	
	// use filters
	boolean FiltersUsed()
	{
		return m_bUseFilters;
	}
	
	/**
	 * Compares the switch and all four criteria by value.
	 */
	boolean Equals( ServersFilters cFilters )
	{
		if( m_bUseFilters != cFilters.m_bUseFilters )
			return false;
		if( m_bAvailable != cFilters.m_bAvailable )
			return false;
		if( m_bWithoutPassword != cFilters.m_bWithoutPassword )
			return false;
		if( m_nMaxLatency != cFilters.m_nMaxLatency )
			return false;
		if( m_nMinPlayers != cFilters.m_nMinPlayers )
			return false;
		
		return true;
	}
	
	ServersFilters Clone()
	{
    	ServersFilters cFilters = null;
    	
    	try
    	{
    		// Object.clone makes a shallow copy, so the clone shares m_cScriptWriter with this
    		// object; the class is Cloneable, so the catch is not reached.
    		cFilters = (ServersFilters)clone();
    	}
    	catch ( CloneNotSupportedException e ){}
   	
    	return cFilters;
	}
	
	void Clear()
	{
		m_bUseFilters = false;
		m_bAvailable = false;
		m_bWithoutPassword = false;
		m_nMaxLatency = -1;
		m_nMinPlayers = -1;
	}
	
	/**
	 * Returns true when the server fails an active criterion and should be filtered out. With
	 * m_nMaxLatency 100, a server at 150 returns true while one at 100 passes. With m_nMinPlayers
	 * 2, a server with 1 player returns true.
	 */
	boolean IsFilterNeeded( NetServerInfo cServerInfo )
	{
		if ( m_bUseFilters )
		{
			if ( m_bAvailable && !cServerInfo.IsServerAvailable() )
				return true;
			if ( m_bWithoutPassword && cServerInfo.IsPassword() )
				return true;
			if ( ( m_nMaxLatency > -1 ) && ( cServerInfo.m_nLatency > m_nMaxLatency ) )
				return true;
			if ( ( m_nMinPlayers > -1 ) && ( cServerInfo.m_nPlayersCnt < m_nMinPlayers ) )
				return true;
		}
		return false;
	}
	
	ScriptWriter m_cScriptWriter = new ScriptWriter();
	void Save()
	{
		m_cScriptWriter.Open( GetFileName() );
		
		m_cScriptWriter.Write( "!UseFilters()" );
		m_cScriptWriter.Write( "!Available()" );
		m_cScriptWriter.Write( "!WithoutPassword()" );
		m_cScriptWriter.Write( "!MaxLatency(i)" );
		m_cScriptWriter.Write( "!MinPlayers(i)" );
		m_cScriptWriter.NewLine();
		
		if( m_bUseFilters )
			m_cScriptWriter.Write( "UseFilters()" );
		if( m_bAvailable )
			m_cScriptWriter.Write( "Available()" );
		if( m_bWithoutPassword )
			m_cScriptWriter.Write( "WithoutPassword()" );
		if( m_nMaxLatency > -1 )
			m_cScriptWriter.Write( "MaxLatency(" + m_nMaxLatency + ")" );
		if( m_nMinPlayers > -1 )
			m_cScriptWriter.Write( "MinPlayers(" + m_nMinPlayers + ")" );

		m_cScriptWriter.NewLine();
		m_cScriptWriter.Close();
	}
	void Load()
	{
		Clear();

		String sFile = GetFileName();
		File cFile = new File( sFile );
		if ( !cFile.exists() )
		{
			Save();
			return;
		}
		
		// parse objects from script file
		ParseKeyword cRoot = GameObject.ParseFile( sFile );
		if ( cRoot == null )
		{
			GameObject.CrashLogInfo( "Error while read/parse " + sFile + " file !\n" );
			return;
		}

		// read objects
		for ( ParseKeyword cKey = cRoot;cKey != null;cKey = cKey.GetNext() )
		{
			// The switch is not derived from the other keys here, so a file without UseFilters
			// leaves every criterion inactive even when limits are present.
			if ( cKey.Equals( "UseFilters" ) )
				m_bUseFilters = true;
			
			if ( cKey.Equals( "Available" ) )
				m_bAvailable = true;
			
			if ( cKey.Equals( "WithoutPassword" ) )
				m_bWithoutPassword = true;
			
			if ( cKey.Equals( "MaxLatency" ) )
				m_nMaxLatency = cKey.GetIParam( 0 );
			
			if ( cKey.Equals( "MinPlayers" ) )
				m_nMinPlayers = cKey.GetIParam( 0 );
		}
		
		cRoot.delete();
	}

	/**
	 * Uses the same entry syntax as Save and lists only the active settings.
	 */
	public String toString() 
	{		
		String sString = "Filters ";
		if( m_bUseFilters )
			sString += " UseFilters()";
		if( m_bAvailable )
			sString += " Available()";
		if( m_bWithoutPassword )
			sString += " WithoutPassword()";
		if( m_nMaxLatency > -1 )
			sString += " MaxLatency(" + m_nMaxLatency + ")";
		if( m_nMinPlayers > -1 )
			sString += " MinPlayers(" + m_nMinPlayers + ")";
		
		return sString;
	}
}
