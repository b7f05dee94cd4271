/**
 * UserInfo holds a user name, a password and an integer rights value. It has a full constructor
 * and a copy constructor, and each field has a getter.
 */
public class UserInfo
{
	private String m_sUserName = null;
	String GetUserName()
	{
		return m_sUserName;
	}
	
	private String m_sPassword = null;
	String GetPassword()
	{
		return m_sPassword;
	}
	
	/**
	 * The value -1 shows only when no constructor sets it; both constructors shown here assign it.
	 */
	private int m_nRights = -1;
	int GetRights()
	{
		return m_nRights;
	}
	
	
	UserInfo( String sUserName, String sPassword, int nRights )
	{
		m_sUserName = sUserName;
		m_sPassword = sPassword;
		m_nRights = nRights;
	}
	
	UserInfo( UserInfo cUserInfo )
	{
		// The copy shares the same String references, which is fine because Java strings are
		// immutable.
		m_sUserName = cUserInfo.GetUserName(); 
		m_sPassword =  cUserInfo.GetPassword();
		m_nRights = cUserInfo.GetRights();
	}
}
