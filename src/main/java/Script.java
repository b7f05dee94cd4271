/**
 * Holds a script text as a save-game object: the text is written to and read back from its own
 * script chunk, and a load whose chunk ID does not match leaves the text unchanged.
 */
public class Script implements ISaveGame 
{
	Script(  )
	{
	}
	Script( String content )
	{
		sContent = content;
	}

	public String sContent = null;

	public boolean IsValid()
	{
		return true;
	}

	public String toString()
	{	return sContent;
	}

	public void SGLoadChunk( FileChunk cParentFC )
	{	FileChunk.Log( "[Script.SGLoadChunk]\n" );
		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if( cFC.GetID() == ESGChunks._CHK_SCRIPT )
		{	sContent = cFC.LoadString();
		}
		cFC.delete();
	}

	public void SGSaveChunk( FileChunk cFCParent )
	{	FileChunk.Log( "[Script.SGSaveChunk]\n" );
		FileChunk cFC = GameObject.NewChunk( ESGChunks._CHK_SCRIPT, cFCParent );
		cFC.SaveString( sContent );
		cFC.delete();
	}

	public void SGUpdate()
	{
	}

}
