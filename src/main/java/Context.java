/**
 * Holds one string per slot, reached either by index or by a name that an AdverbSpace turns into
 * an index; the slot count is fixed by the constructor. Setting a value by a name the space
 * returns -1 for changes nothing, and IsValue returns false for such names. delete empties and
 * drops the vector, and Show prints a null marker for that state.
 */
public class Context
{
	protected java.util.Vector m_advVector = new java.util.Vector();

	Context( int nDimension )
	{
		// Every slot starts with this same "No_defined" string object. SetValue replaces a slot's
		// reference, so other slots are not affected.
		String sInitValue = new String( new String("No_defined") );
		for( int i = 0; i < nDimension; i++ )
			m_advVector.addElement( sInitValue );
	}

	public void SetValue( int nInd, String sValue )
	{
		// setElementAt does not grow the vector, so nInd must lie in 0 to GetDimension()-1.
		m_advVector.setElementAt(sValue, nInd);
	}

	public void SetValue( String sAdverb, String sValue, AdverbSpace advSpace )
	{
		int nInd = advSpace.GetIndex(sAdverb);
		if ( nInd != -1 )
		{
			SetValue( nInd, sValue);
		}
	}

	public String GetValue( int nInd )
	{
		return (String) m_advVector.elementAt(nInd);
	}

	public String GetValue( String sAdverb, AdverbSpace advSpace )
	{
		int nInd = advSpace.GetIndex(sAdverb);
		return GetValue( nInd);
	}

	public boolean IsValue( String sAdverb, String sValue, AdverbSpace advSpace )
	{
		int nInd = advSpace.GetIndex(sAdverb);
		if ( nInd == -1 )
			return false;

		// Compares content with equals, so an unset slot matches only "No_defined".
		return ((String) m_advVector.elementAt(nInd)).equals( sValue );
	}

	public int GetDimension()
	{
		return m_advVector.size();
	}

	void Show()
	{
		if( m_advVector == null )
		{
			GameObject.LogLine("             + null ");
			return;
		}
        for(int i = 0; i < m_advVector.size(); i++)
        {
            String sBuffer = (String) m_advVector.elementAt(i);
			GameObject.LogLine("                        + "+sBuffer);
        }
	}
	
	// destructor
	void delete()
	{
		if( m_advVector != null )
			m_advVector.removeAllElements();
		m_advVector = null;
	}
}
