/**
 * A named list of string values, read by index or tested by exact equality, and logged one per
 * line. After delete empties and drops the list, only Show still handles the missing list.
 */
public class Adverb {

	public String m_sName;
	
	protected java.util.Vector m_values;

	Adverb(String sName)
	{
	    m_sName = sName;
	    m_values = new java.util.Vector();
	}


	public void AddValue(String sValue)
	{
		m_values.addElement( sValue );
	}


	public String GetValue(int nIndex)
	{
		// The index must lie between 0 and size minus 1, or the vector throws.
		return (String)(m_values.elementAt( nIndex ));
	}


	public boolean IsValue(String sValue)
	{
		boolean bIsValue = false;
		int nSize = m_values.size() ;
		for (int i = 0; i < nSize; i++)
		{
			String sBuffer = (String)(m_values.elementAt( i ));
			if( sBuffer.equals( sValue ) )
			{
				bIsValue = true;
				break;
			}
		}

		return bIsValue;
	}

    public int GetSize()
    {
        return ( m_values.size() );
    }



	void Show()
	{
		if( m_values == null )
		{
		  GameObject.LogLine( "   - null " );
		  return;
		}


		for (int i = 0; i < m_values.size(); i++) {
			String sBuffer = (String)m_values.elementAt( i );
			GameObject.LogLine( "   - " + sBuffer );
		}
	}

	void delete() {
		if( m_values != null)
			m_values.removeAllElements();
		m_values  = null;
	}
}
