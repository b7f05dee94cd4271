/**
 * PathsManager keeps paths in the order LoadPath reads them from the map stream. Lookup by id or
 * by name is a linear scan that returns the first match or null; lookup by number returns null
 * when the index is out of range.
 */
public class PathsManager
{
	java.util.Vector	cPaths = new java.util.Vector();

	public Path GetPathById( int nPathID )
	{
		Path path = null;
		for ( int i = 0; i < cPaths.size(); i++ )
		{
			path = ( Path ) cPaths.elementAt( i );
			if ( path.nPathID == nPathID )
			{
				return path;
			}
		}
		return null;
	}

	public void LoadPath( MapInputStream cStream )
	{
		Path path = new Path( cStream );
		cPaths.addElement( path );
	}

	public Path GetPathByNo( int nPathNo )
	{
		if ( ( nPathNo >= 0 ) && ( nPathNo < cPaths.size() ) )
		{
			return ( Path ) cPaths.elementAt( nPathNo );
		}
		else
			return null;
	}

	public Path GetPathByName( String sPathName )
	{
		for ( int i = 0; i < cPaths.size(); i++ )
		{
			Path path = ( ( Path ) cPaths.elementAt( i ) );
			if ( path.GetPathName().equals( sPathName ) )
				return path;
		}
		return null;
	}

	public int GetPathsNum()
	{
		return cPaths.size();
	}
}
