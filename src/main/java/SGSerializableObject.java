// Obiekt Serializowalny
class SGSerializableObject
{
	/**
	 * -1 until set by a constructor; the repository assigns IDs from 1.
	 */
	int m_nID = -1;
	ISaveGame m_oRef = null;
	SGSerializableObject( int nID, ISaveGame oRef )
	{	m_nID = nID;
		m_oRef = oRef;
	}
	// Inny konstruktor
	// przy ³adowaniu stanu gry jest tworzony PUSTY obiekt. Nastêpnie wywo³ywana jest jego metoda
	// do doserializowania kontekstu.
	// UWAGA - nazwa klasy musi byæ kompletna (z nazw¹ pakietu) !!!!
	SGSerializableObject( int nID, String sClassName )
	{	m_nID = nID;
		// The object is built empty here; its state is filled in later by SGLoadChunk.
		m_oRef = (ISaveGame) CreateObject( sClassName );
		FileChunk.Log( "[SGSerializableObject] Creating ID = <"+m_nID+"> ClassName = <"+sClassName + "> \n" );
		// A failed creation leaves m_oRef null and only logs, so the later load step fails on it.
		if( m_oRef == null ) GameObject.CrashLog( "[SGSerializableObject] = ERROR! Created object is null\n" );
	}
	// Tworzenie obiektu "na ¿yczenie"
	// Uwaga: Nazwa klasy musi byæ kompletna (z nazw¹ pakietu) !!!
	Object CreateObject( String sClassName )
	{	Object object = null;
		FileChunk.Log( "[SGSerializableObject.CreateObject] ClassName = <"+sClassName+">\n" );
		try
		{	Class classDefinition = Class.forName( sClassName, false, SGSerializableObject.class.getClassLoader() );
			if( ISaveGame.class.isAssignableFrom( classDefinition ) )
			{	object = classDefinition.newInstance();
			}
			else
			{	GameObject.CrashLog( "[SGSerializableObject.CreateObject] = ERROR! Class is not ISaveGame: "+sClassName+"\n" );
			}
		}
		catch( InstantiationException e )
		{	GameObject.CrashLog( "[SGSerializableObject.CreateObject] = ERROR! "+e+"\n" );
		}
		catch( IllegalAccessException e )
		{	GameObject.CrashLog( "[SGSerializableObject.CreateObject] = ERROR! "+e+"\n" );
		}
		catch( ClassNotFoundException e )
		{	GameObject.CrashLog( "[SGSerializableObject.CreateObject] = ERROR! "+e+"\n" );
		}
		// Every failure path ends here and returns null rather than throwing.
		if( object == null ) GameObject.CrashLog( "[SGSerializableObject.CreateObject] Object is null !\n" );
		return object;
	}
} // -------- End of the class
