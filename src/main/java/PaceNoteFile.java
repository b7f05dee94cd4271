//
// Handles playback of a pace note file

public class PaceNoteFile extends PaceNote
{
	String						m_sFileName;

	PaceNoteFile( String sFileName, float fStartDistance, float fEndDistance )
	{
		super( fStartDistance, fEndDistance );
		m_sFileName = sFileName;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// EXECUTE PRIMITIVE
	//////////////////////////////////////////////////////////////////////////////////////

	public void Execute( CoDrvReader reader )
	{
if( m_sFileName == null )
{
	GameObject.LogR( "WARNING: Executing PaceNoteFile for null file!!!\n" );
	return;
}

		// A ".txt" file is spoken through TTS from its first line; any other file is played as a
		// wave after its distance primitive.
		boolean bUsesTTS = m_sFileName.toLowerCase().endsWith( ".txt" );

		if( bUsesTTS )
		{
			// Read the note text from the file and queue it for speech
		String text = Tools.ReadLineFromFile( m_sFileName );
		// An empty or unreadable text file queues nothing.
		if( text != null && text.length() > 0 )
		    reader.AddNoteToRead( new CoDrvPrim_SpeakInfoWithDist( m_fStartDistance, m_fBetweenNotesDistance, text ) );
		}
		else
		{
			// Queue the distance of the note, then playback of the wave file
			reader.AddNoteToRead( new CoDrvPrim_PlayWaveDist( m_fStartDistance, m_fBetweenNotesDistance ) );

			// Queued after the distance primitive so the distance comes first in the reader's
			// queue.
			reader.AddNoteToRead( new CoDrvPrim_PlayWave( m_sFileName ) );
		}
	}
}
