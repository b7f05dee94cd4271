/**
 * Abstract pace note covering a start-to-end distance range; subclasses queue work on a
 * CoDrvReader, and notes sort by start distance.
 */
public abstract class PaceNote implements Comparable
{
	float	m_fStartDistance	= -1,m_fEndDistance	= -1;
	/**
	 * Not set by the constructor, so it stays -1 unless assigned elsewhere.
	 */
	float m_fBetweenNotesDistance = -1;

	PaceNote( float fStartDistance, float fEndDistance )
		{
		m_fStartDistance = fStartDistance;
		m_fEndDistance = fEndDistance;
		}

	public abstract void Execute( CoDrvReader reader );

	@SuppressWarnings("unchecked")
	public int compareTo( Object o )
	{
		// Orders by start distance only, e.g. 10 against 25 gives -1; equal starts give 0 whatever
		// their end distances.
		float secondDist = ((PaceNote) o).m_fStartDistance;
		return m_fStartDistance > secondDist
					? 1 : ( m_fStartDistance < secondDist
					? -1 : 0 );
	}
}
