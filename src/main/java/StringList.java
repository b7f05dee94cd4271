public class StringList extends ObjectList
{

	/*
	 * Returns the name of the file the list is saved to and loaded from;
	 * null means the list cannot be saved or loaded.
	 */
	String GetFileName( )
	{
		return null;
	}
	
	String GetStringAt( int nIndex )
	{
		Object 	cObj = GetObjectAt( nIndex );
		// Entries that are not Strings read as null, and Save writes them as the text null.
		return ( cObj instanceof String ) ? (String)cObj : null;
	}
	
	ScriptWriter 				m_cScriptWriter = new ScriptWriter();
	String 						m_sScriptIdentifier = "String";

	
	void 						Save( )
	{
		String sFileName = GetFileName( );
		
		if( sFileName == null ) 
		{
			GameObject.CrashLogError("List " + this + " cannot be saved");
			return;
		}

	    m_cScriptWriter.Open( sFileName );
	    
	    // The header and entries are built from m_sScriptIdentifier, and Load matches entries by
	    // the same keyword. Changing it changes which files the list can read back.
	    m_cScriptWriter.Write("!" + m_sScriptIdentifier + "(s)" );
	    m_cScriptWriter.NewLine();
	    
	    for(int i = 0; i < GetSize(); i++)
	    {
	    	 // Write ends each entry's line; quotes inside a string are not escaped.
	    	 m_cScriptWriter.Write( m_sScriptIdentifier + "(\"" +  GetStringAt( i ) + "\")" );
	    }
	    
	    m_cScriptWriter.Close( );		
	}
	
	boolean							Load( )
	{
		String sFileName = GetFileName( );

		if( sFileName == null )
		{
			GameObject.CrashLogError("List " + this + " cannot be loaded");
			return false;
		}
		
		ParseKeyword cRoot = GameObject.ParseFile( sFileName );
		if( cRoot != null )
		{ 
			// The list is cleared only after a successful parse, so a failed Load keeps the old
			// contents.
			Clear();

			for(ParseKeyword cKey = cRoot; cKey != null; cKey = cKey.GetNext( ) )
			{
				if( cKey.Equals( m_sScriptIdentifier ) )
				{
					String sString = cKey.GetSParam(0);
					Add( sString );
				}
			}
			// The parse tree is freed once the entries are copied into the list.
			cRoot.delete( );
			return true;
		}
		else
		{
			GameObject.CrashLogInfo("Read or parse error in file " + sFileName + " !\n");
			return false;
		}
	}

};
