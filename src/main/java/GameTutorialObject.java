/*
 * Builds a list of tutorial entries from a script file, one entry per AddTutorialField keyword,
 * and looks entries up by screen id to tell whether a screen still has an unshown tutorial. Saving
 * wraps the list in a tutorial-info chunk as a count followed by each entry. Loading clears the
 * list and refills it only when the chunk id matches, so a mismatched chunk leaves no entries.
 */
import java.util.ArrayList;

public class GameTutorialObject
{
	// Main script for tutorial
	static String m_ScriptFileName = "Data/logiccommon/Tutorial.scr";

	ArrayList m_FieldList = new ArrayList();

	boolean ResetTutorialInfo()
	{
		// Clearing first keeps a reparse from duplicating entries.
		m_FieldList.clear();
		return LoadScript();
	}

	boolean LoadScript()
	{
		System.out.println( "Parse tutorial script" );
		GameTutorialField field = null;
		ParseKeyword Root = GameObject.ParseFile( m_ScriptFileName );
		if ( Root != null )
		{
			// The parsed keywords form a chain walked through GetNext, and any keyword other than
			// AddTutorialField is skipped.
			for ( ParseKeyword Key = Root; Key != null; Key = Key.GetNext() )
			{
				if ( Key.Equals( "AddTutorialField" ) )
				{
					field = new GameTutorialField();
					// Parameters 0, 1 and 2 map to screen id, text and background, in Init's
					// argument order.
					field.Init( Key.GetSParam( 0 ), Key.GetSParam( 1 ), Key.GetSParam( 2 ) );
					m_FieldList.add( field );
				}
			}
			return true;
		}
		System.out.println( "Parse root failed" );
		GameObject.CrashLogError( "Unable to parse " + m_ScriptFileName + "\n" );
		return true;
	}

	public GameTutorialField GetTutorialFieldFor( String sScreenName )
	{
		if ( sScreenName == null ) return null;
		for ( int i = 0; i < m_FieldList.size(); i++ )
		{
			GameTutorialField field = (GameTutorialField)m_FieldList.get( i );
			// The comparison is exact and case-sensitive, and the first match is returned, so a
			// later entry with a duplicate id is never found.
			if ( ( field != null ) && ( field.m_sScreenId.equals( sScreenName ) ) ) return field;
		}
		return null;
	}

	public boolean HasTutorialFor( String sScreenName )
	{
		if ( sScreenName == null ) return false;
		GameTutorialField field = GetTutorialFieldFor( sScreenName );
		if ( field != null )
			if ( field.m_bIsShown == false ) return true;
		return false;
	}

	/******************************************************************************
	 * DATA SAVE AND LOAD
	 *****************************************************************************/

	public void SaveChunk( FileChunk cParentFC )
	{
		SGObjectsRepository.Reset();
		FileChunk cTutorialChunk = GameObject.NewChunk( EXRSGChunks._CHK_TUTORIAL_INFO, cParentFC );
		SaveChunkGeneral( cTutorialChunk );
		cTutorialChunk.delete();
	}

	public void LoadChunk( FileChunk cParentFC )
	{
		// Loaded entries replace whatever the script produced.
		m_FieldList.clear();
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID() == EXRSGChunks._CHK_TUTORIAL_INFO )
		{
			LoadChunkGeneral( cFC );
		}
		cFC.delete();
	}

	public void SaveChunkGeneral( FileChunk cParentFC )
	{
		cParentFC.SaveInt( m_FieldList.size() );
		for ( int i = 0; i < m_FieldList.size(); i++ )
		{
			GameTutorialField field = (GameTutorialField)m_FieldList.get( i );
			field.SaveChunkGeneral( cParentFC );
		}
	}

	public void LoadChunkGeneral( FileChunk cParentFC )
	{
		// The count is read first, matching the order that SaveChunkGeneral writes.
		int nSize = cParentFC.LoadInt();
		for ( int i = 0; i < nSize; i++ )
		{
			GameTutorialField field = new GameTutorialField();
			field.LoadChunkGeneral( cParentFC );
			m_FieldList.add( field );
		}
	}

}
