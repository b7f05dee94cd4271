/**
 * Lista obiektow reprezentujacych uzytkownikow
 */
public class UsersList extends ObjectList
{

	void Add( UserInfo cUser )
	{
		// Restricts additions to UserInfo objects.
		super.Add( cUser );
	}
	
	UserInfo GetUserAt( int nIndex )
	{
		Object cObj = GetObjectAt( nIndex );
		// Returns null when the entry at the index is not a UserInfo.
		return cObj instanceof UserInfo ? (UserInfo)cObj : null;
	}
	
	UserInfo GetUserByUserName( String sUserName )
	{
		// Names that NetTools.IsStringValid rejects return null without any search.
		if( !NetTools.IsStringValid( sUserName ) )
			return null;
		
		for( int i = 0; i < GetSize(); i++ )
		{
			UserInfo cUserInfo = GetUserAt( i );
			// The search is linear and case-sensitive, and the first match is returned when names
			// repeat.
			if( cUserInfo != null && sUserName.equals( cUserInfo.GetUserName() ) )
				return cUserInfo;
		}
		
		return null;
	}
	
}
