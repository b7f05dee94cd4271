/**
 * Holds an ordered collection of Adverb entries, found by name through a linear search or by
 * position. Lookups by name return -1 or null when the name is absent, and the size and value
 * checks turn that into -1 or false. AddValue and the index-based getters expect the adverb to
 * exist. Show logs each adverb with its values, and delete deletes every adverb before dropping
 * the collection.
 */
public class AdverbSpace {
 
	java.util.Vector m_adverbs = new java.util.Vector();
	
	AdverbSpace(){

	};
	
	public int GetIndex(String sName)
	{
		// The first match wins, so a duplicate name added by AddAdverb can only be reached by
		// index.
		int nIndex = -1;

		int nSize = m_adverbs.size();
		for (int i=0; i < nSize; i++)
		{
			Adverb adverb = (Adverb)(m_adverbs.elementAt( i ));
			if( sName.equals( adverb.m_sName ) )
			{
				nIndex = i;
				break;
			}
		}

		return nIndex;
	}
	
	public boolean IsAdverb(String sVerb)
	{
		if( GetIndex( sVerb ) != -1 )
			return true;
	
		
		return false;
	}
	
	public Adverb GetAdverb(String sName)
	{
		int nInd = GetIndex( sName );
		if( nInd == -1 )
			return null;
		 else  
			return (Adverb)(m_adverbs.elementAt( nInd ));
	}
	
	public Adverb GetAdverb(int nIndex)
	{

		return  (Adverb)(m_adverbs.elementAt( nIndex ));
	}
	
	public int GetDimension()
	{

		return m_adverbs.size();
	}
	
	
	public void AddAdverb(String sName)
	{
		Adverb adverb = new Adverb(sName);
		m_adverbs.addElement(adverb);
	}
	

	
	public void AddValue(String sAdverb, String sValue) 
	{
		// Expects the adverb to exist; GetAdverb returns null for an unknown name.
		Adverb adverb  = GetAdverb( sAdverb );
		adverb.AddValue( sValue );
	}
	
	public String GetValue(int nIndAdverb, int nIndValue) 
	{
		return GetAdverb( nIndAdverb).GetValue( nIndValue );
	}
	
	public boolean IsValue(String sAdverb, String sValue)
	{
    	Adverb adverb = GetAdverb( sAdverb );
		if( adverb == null )
			return false;

		return adverb.IsValue( sValue );
	}
	
    public int GetAdverbSize(String sAdverb)
    {
        Adverb adverb = GetAdverb( sAdverb );

        if( adverb == null )
        {
            // -1 tells an unknown adverb apart from one that has no values.
            return -1;
        }

        return adverb.GetSize();
    }
    
    public int GetAdverbSize(int nIndex)
    {
    	return GetAdverb( nIndex ).GetSize();
    	
    }
 


void Show()
{

    GameObject.LogLine(" ADVERB_SPACE: " ) ;

	if( m_adverbs == null )
	{
		GameObject.LogLine(" = null ") ;
		return;
	}
	
	for (int i = 0; i < m_adverbs.size(); i++) 
	{
	    Adverb cBuffer = (Adverb)m_adverbs.elementAt( i );
		GameObject.LogLine( " = " + cBuffer.m_sName);
		cBuffer.Show();
	}

};

void delete() {
	if( m_adverbs == null) return; 

	for (int i = 0; i < m_adverbs.size(); i++) 
	    ((Adverb)m_adverbs.elementAt( i )).delete();
	m_adverbs.removeAllElements();
	
	m_adverbs = null;
}

}
