//
// Handles showing signs

public class PaceNoteSign extends PaceNote
{
	/**
	 * Identifier of the sign to show.
	 */
	String m_sSignID;

	public PaceNoteSign( String sSignID, float fStartDistance, float fEndDistance )
	{
		super( fStartDistance, fEndDistance );
		m_sSignID = sSignID;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	// EXECUTE PRIMITIVE
	//////////////////////////////////////////////////////////////////////////////////////

	public void Execute( CoDrvReader reader )
	{
		// Queues this note itself on the reader's sign list instead of creating a speech or sound
		// primitive.
		reader.AddSignToShow( this );
	}
}
