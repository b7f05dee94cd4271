//===================================================================
//
//  LoggedUserInfo - user account bound to a host id
//===================================================================
public class LoggedUserInfo
  extends UserInfo
{	
//-------------------------------------------------------------------
//  Data
//-------------------------------------------------------------------
	private int m_nHostId = -1;
	
//-------------------------------------------------------------------
//  Operations
//-------------------------------------------------------------------
int GetHostId(){  return m_nHostId;  }

//-------------------------------------------------------------------
//  Constructors
//-------------------------------------------------------------------
LoggedUserInfo( UserInfo cUserInfo, int nHostId )
{
	// Copies the account through the UserInfo constructor, then records the host it is logged in
	// on.
	super( cUserInfo );
	// Both constructors overwrite the initial -1, so -1 appears only if a caller passes it.
	m_nHostId = nHostId;
}

/**
 * Same host binding, but the base account is built from a user name, password and rights value.
 */
LoggedUserInfo( String sUserName, String sPassword, int nRights, int nHostId )
{
	super( sUserName, sPassword, nRights );
	m_nHostId = nHostId;
}

}; // end of class 'LoggedUserInfo'
//===================================================================
