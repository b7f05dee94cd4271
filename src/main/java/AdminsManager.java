/**
 * Keeps the admin accounts read from a script file and the admins logged in by host id. OnCreate
 * clears both lists and reloads the accounts. AdminLogin rejects a host that is already logged in
 * or a name and password that do not match, and otherwise records the host; AdminLogout removes
 * it. GetAdminRights reports the rights of the admin logged in on a host.
 */
public class AdminsManager extends GameObject
{
	final static String	sm_sServerAdminsFileName = "Data/ServerAdmins.scr";

	private UsersList			m_cAvailableAdmins = null;
	private LoggedUsersList		m_cLoggedAdmins = null;

	LoggedUsersList GetLoggedAdmins() {
		return m_cLoggedAdmins;
	}

	
	AdminsManager()
	{
		m_cAvailableAdmins = new UsersList();
		m_cLoggedAdmins = new LoggedUsersList();
	}
	
	
	void OnCreate()
	{
		m_cAvailableAdmins.RemoveAll();
		m_cLoggedAdmins.RemoveAll();
	
		ParseAvailableAdmins();
	}
	
	
	void OnDestroy()
	{
	}
	
	
	int AdminLogin( String sUserName, String sPassword, int nHostId )
	{
		// Result codes: 50 means this host already has a session, 51 an unknown name or wrong
		// password, 52 on logout means no session, and 0 is success.
		if( m_cLoggedAdmins.GetUserByHostId( nHostId ) != null )
		{
			return 50;
		}
		UserInfo cUserInfo = m_cAvailableAdmins.GetUserByUserName( sUserName );
		if( cUserInfo == null ) return 51;
		if( !sPassword.equals(cUserInfo.GetPassword()))	return 51;
		m_cLoggedAdmins.Add( new LoggedUserInfo( cUserInfo, nHostId ) );
		return 0;
	}
	
	
	int AdminLogout( int nHostId )
	{
		LoggedUserInfo cUserInfo = m_cLoggedAdmins.GetUserByHostId( nHostId );
		if( cUserInfo == null ) return 52;
		m_cLoggedAdmins.Remove( cUserInfo );
		return 0;
	}
	
	
	int GetAdminRights( int nHostId )
	{
		// Host id 0 gets rights 1 without logging in; a host with no session gets -1.
		if( nHostId == 0 ) return 1;
		LoggedUserInfo cInfo = m_cLoggedAdmins.GetUserByHostId( nHostId );
		if( cInfo != null )
			return cInfo.GetRights();
		else
			return -1;
	}
	
	
	private void ParseAvailableAdmins()
	{
		ParseAvailableAdmins( sm_sServerAdminsFileName );
	}
	
	
	private void ParseAvailableAdmins( String sFileName )
	{
		m_cAvailableAdmins.RemoveAll();	
		ParseKeyword cRoot = GameObject.ParseFile( sFileName );
		if( cRoot != null )
		{
			for(	ParseKeyword cKey = cRoot;
					cKey != null;
					cKey = cKey.GetNext() )
			{
				if( cKey.Equals( "Admin" ) )
				{
					// Each Admin entry supplies two string parameters and one integer parameter,
					// in order.
					m_cAvailableAdmins.Add(	new UserInfo(cKey.GetSParam(0),
														cKey.GetSParam(1),
														cKey.GetIParam(2) ) );
				}
			}
			cRoot.delete();
		}
		else
			NetLog.Error( "No file " + sFileName + "!\n" );
	}	
}
