// Serializje obiektów

public class SGObjectsRepository 
{
	// Tablica obiektów
	static java.util.Vector m_vObjects = null;	// Vector<SGSerializableObject>
	static int m_nCounter = 0;

	/**
	 * m_vObjects starts null, so Reset or a matching SGLoadChunk must run before AddObject,
	 * GetObject, SGSaveChunk or SGUpdate. Reset drops every registered object, together with the
	 * IDs handed out for them.
	 */
	public static void Reset()
	{	m_vObjects = new java.util.Vector();
	}

	// Je¿eli ju¿ zosta³ dodany, to zwróæ jego ID, wpp: dodaj go i zwróæ ID
	public static int AddObject( ISaveGame ref )
	{	FileChunk.Log( "[SGObjectsRepository.AddObject] " + ref + "\n" ); 

		// A null reference gets -1 and is not stored, so real IDs start at 1.
		if( ref==null ) return -1;
		boolean bFound = false;
		int nRet = 0;

		// References are compared with ==, so a registered object keeps its ID, while an equal but
		// distinct object gets a new one.
		for( int i = 0; i < m_vObjects.size(); i++ )
		{	SGSerializableObject obj = (SGSerializableObject ) m_vObjects.elementAt( i );
			if( obj.m_oRef == ref )
			{	bFound = true;
				nRet = i+1;
				break;
			}
		}
		if( !bFound )
		{	// Add it !
			// Entries are only appended, so the new ID equals the new size: with three entries,
			// the next object gets ID 4 at index 3.
			nRet = m_vObjects.size()+1;
			m_vObjects.add( new SGSerializableObject( nRet, ref ) );
		}
		return nRet;
	}

	// Zwraca referencjê do wskazanego ID
	public static ISaveGame GetObject( int nID )
	{	for( int i = 0; i < m_vObjects.size(); i++ )
		{	SGSerializableObject soObject = (SGSerializableObject )m_vObjects.elementAt(i);
			// Matching on the stored ID rather than the index keeps lookups right for IDs read
			// from a save. An unknown ID, including -1, gives null.
			if( soObject.m_nID == nID )
			{	return soObject.m_oRef;
			}
		}
		// Not found!
		return null;
	}

	// Serializuj
	public static void SGLoadChunk( FileChunk cFC )
	{	FileChunk.Log( "[SGObjectsRepository.SGLoadChunk]\n" );
		// The chunk holds a count, then an ID and full class name for each object, then each
		// object's body in the same order. Every object is created before any body is read, so a
		// body load can already reach any other object through GetObject. On another chunk ID the
		// current list is kept.
		if( cFC.GetID() == ESGChunks._CHK_OBJECTS_REPOSITORY )
		{	int nSize = cFC.LoadInt( );
			FileChunk.Log( "[SGObjectsRepository.SGLoadChunk] - SIZE = "+nSize+"\n" );
			m_vObjects = new java.util.Vector();
			for( int i = 0; i < nSize; i++)
			{	SGSerializableObject soObject = new SGSerializableObject( cFC.LoadInt(), cFC.LoadString());
				m_vObjects.addElement( soObject );
			}
			// ------------
			// Wczytaj stan utworzonych obiektów
			for( int i = 0; i < nSize; i++)
			{	SGSerializableObject soObject = (SGSerializableObject ) m_vObjects.elementAt( i );
				if( soObject == null )
				{	GameObject.CrashLog( "[SGObjectsRepository] soObject == null \n" );
				}
				else if( soObject.m_oRef == null )
				{	GameObject.CrashLog( "[SGObjectsRepository] soObject.m_oRef == null \n" );
					// Its body is skipped, so the next entry reads its own body.
					GameObject.LoadChunk( cFC ).delete();
				}
				else soObject.m_oRef.SGLoadChunk( cFC );
			}
		}
		FileChunk.Log( "[SGObjectsRepository.SGLoadChunk] - END\n" );
	}

	public static void SGSaveChunk( FileChunk cFCParent, boolean bTrialSave )
	{	FileChunk.Log( "[SGObjectsRepository.SGSaveChunk]\n" );
		if( bTrialSave ) cFCParent.SetActive( false );
		
		FileChunk cFC = GameObject.NewChunk( ESGChunks._CHK_OBJECTS_REPOSITORY, cFCParent );

		int nSize = 0;
		if( bTrialSave )
		{	int nTurn = 0;
			// Tutaj zapiszemy ponownie podobiekty obiektów po kolei ...
			int nPos = 0;
			// Saving an object may register sub-objects through AddObject. Each turn saves only
			// the entries added since the last turn (nPos to nSize), and the loop ends when a turn
			// adds none. For example, 2 objects that add 1 lead to a second turn for index 2
			// alone. An empty list runs no turn.
			while( nSize != m_vObjects.size() )
			{	FileChunk.Log( "[SGObjectsRepository.SGSaveChunk] - SIZE = "+nSize+"\n" );
				FileChunk.Log( "-----------   BEGIN REPOSITORY TURN  <"+nTurn+"> --------------------------\n" );
				nSize = m_vObjects.size();
				// Deaktywuj save tymczasowo
				cFC.SetActive( false );
				for( int i = nPos; i < nSize; i++)
				{	SGSerializableObject soObject = (SGSerializableObject ) m_vObjects.elementAt( i );
					soObject.m_oRef.SGSaveChunk( cFC );
				}
				// Aktywuj !
				cFC.SetActive( true );
				nPos = nSize;
				FileChunk.Log( "-----------   END REPOSITORY TURN  <"+nTurn+"> --------------------------\n" );
				++nTurn;
			}
			cFCParent.SetActive( true );
			return;	
		}
		// ------------------------- TUTAJ TRWA ZAPIS NORMALNY ----------------------------------
		nSize = m_vObjects.size();
		// The count is fixed here, and objects registered while bodies are saved below are not
		// written. Sub-objects must therefore already be registered, as the trial pass does.
		cFC.SaveInt( nSize );
		for( int i = 0; i < nSize; i++)
		{	SGSerializableObject soObject = (SGSerializableObject ) m_vObjects.elementAt( i );
			cFC.SaveInt( soObject.m_nID );
			cFC.SaveString( soObject.m_oRef.getClass().getName() );
			FileChunk.Log( "[SGObjectsRepository.SGSaveChunk] ID = <" + soObject.m_nID + "> ClassName = <" + soObject.m_oRef.getClass().getName() + ">\n" );
		}
		FileChunk.Log( "-----------------------------------------------------------\n" );
		// ------------- Po zapisaniu konkretnych wartoœci ------------------------
		for( int i = 0; i < nSize; i++)
		{	SGSerializableObject soObject = (SGSerializableObject ) m_vObjects.elementAt( i );
			soObject.m_oRef.SGSaveChunk( cFC );
		}
		// Koniec
		cFC.delete();
		FileChunk.Log( "[SGObjectsRepository.SGSaveChunk] - END\n" );
	}

	public static void SGUpdate()
	{	int nSize = m_vObjects.size();
		for( int i = 0; i < nSize; i++)
		{	SGSerializableObject soObject = (SGSerializableObject ) m_vObjects.elementAt( i );
			soObject.m_oRef.SGUpdate();
		}
	}
}
