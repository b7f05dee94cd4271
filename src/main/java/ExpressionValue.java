/**
 * Holds one tagged value, either a float or a string, and m_nType says which; both constructors
 * set a type, and the unused field keeps its default.
 */
public class ExpressionValue 
{
	
	public static int VALUE_NONE	= 0;
	public static int VALUE_FLOAT	= 1;
	public static int VALUE_STRING  = 2;
	
	int m_nType = VALUE_NONE;
	String m_sVal = null;
	float m_fVal = 0.0f;
	
	ExpressionValue( String sVal )	
	{
		m_nType = VALUE_STRING;
		m_sVal = new String(sVal);
	}
	
	ExpressionValue( float fVal ) 
	{
		m_nType = VALUE_FLOAT;
		m_fVal = fVal;
	}
	
	String GetValueString()
	{
		return m_sVal;
	}
	
	float GetValueFloat()
	{
		return m_fVal;
	}
	
	boolean IsFloat()
	{
		if ( m_nType == VALUE_FLOAT ) return true;
		return false;
	}
	
	boolean IsString()
	{
		if ( m_nType == VALUE_STRING ) return true;
		return false;
	}
	
}
