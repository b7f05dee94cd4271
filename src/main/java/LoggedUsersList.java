//===================================================================
//  class LoggedUsersList - List of logged users
//===================================================================
public class LoggedUsersList
  extends ObjectList
{
	/**
	 * A typed add that lets only LoggedUserInfo entries in through this method.
	 */
	void Add( LoggedUserInfo cUser )
	{
		super.Add( cUser );
	};

    LoggedUserInfo GetUserAt( int nIndex )
	{
		Object cObj=GetObjectAt( nIndex );
		// Returns null instead of failing a cast when the slot holds another type or nothing.
		return (cObj instanceof LoggedUserInfo) ? (LoggedUserInfo)cObj : null;
	};

/**
 * A linear search in list order; the first user with a matching host id wins, and slots that are
 * not users are skipped.
 */
LoggedUserInfo	GetUserByHostId(int nHostId)
{
	LoggedUserInfo cUserInfo;
	for( int i=0; i<GetSize(); ++i )
	{
		cUserInfo = GetUserAt( i );
		if( cUserInfo!=null && cUserInfo.GetHostId()==nHostId )
			return cUserInfo;

	}
	return null;

};
//-------------------------------------------------------------------
}; // end of class 'LoggedUsersList'
//===================================================================
