/*
 * Path holds an ordered list of PathPoint objects, a numeric id, a string name and a bit-flag
 * type. It is built either from a map stream or point by point, read by index, and stored in a
 * save-game chunk. SGSaveChunk and SGLoadChunk use the same field order, so a change to one must
 * be made in the other.
 */
import java.io.IOException;

public class Path implements ISaveGame
{
	/**
	 * Distinct bits, so a type is tested with a mask, as the IsPath methods do.
	 */
	static int _PATH_ONE_WAY	= 1;
	static int _PATH_TWO_WAYS	= 2;
	static int _PATH_LOOPED		= 4;

	int		nFlags			= _PATH_ONE_WAY;
	int		nPathID			= -1;
	String	sStringID		= "";
	java.util.Vector	aPoints	= new java.util.Vector();

	boolean IsPathLooped()
	{
		if ( ( nFlags & _PATH_LOOPED ) != 0 )
			return true;
		return false;
	}

	boolean IsPathOneWay()
	{
		if ( ( nFlags & _PATH_ONE_WAY ) != 0 )
			return true;
		return false;
	}

	boolean IsPathTwoWays()
	{
		if ( ( nFlags & _PATH_TWO_WAYS ) != 0 )
			return true;
		return false;
	}
	//------------------------------------------------------

	//CONSTRUCTORS--------------------------------------
	Path()
	{
	}

	void SetPathOneWay()
	{
		nFlags = _PATH_ONE_WAY;
	};
	Path( MapInputStream cStream )
	{
		try
		{
			nPathID = cStream.readInt();	//id
			sStringID = cStream.readString();
			// The map stores 0, 1 or 2 for one way, looped and two ways; the switch turns these
			// into bits, so 1 becomes _PATH_LOOPED (4). Any other value is kept as read and tested
			// as a bit mask.
			nFlags = cStream.readInt();	//int nFlag;(oneWay ,Looped, TwoWays) = (0,1,2)
			switch(nFlags)
			{
				case 0:
					nFlags = _PATH_ONE_WAY;
					break;
				case 1:
					nFlags = _PATH_LOOPED;
					break;
				case 2:
					nFlags = _PATH_TWO_WAYS;
					break;
			}
			int nPoints = cStream.readInt();		//int nPoints;
			for ( int i = 0; i < nPoints; i++ )
			{
				// The constructor reads only the position; LoadPathPointData then reads flags,
				// radius and text, and this order must match the map data.
				PathPoint point = new PathPoint( cStream );
				point.LoadPathPointData( cStream );
				aPoints.addElement( point );
			}
		}
		catch( IOException e )
		{
			// On a read error the path keeps the id, name and points read so far.
			GameObject.CrashLogError( "[LoadPathData] File error while reading Path data !!!\n" );
			return;
		}
	}

	//--------------------------------------------------
	/**
	* 	Public functions for direct data manipulation
	*/
	public void AddPathPoint( PathPoint p )
	{
		aPoints.addElement( p );
	}
	
	/**
	 * Only a position is read here, so the point keeps flags 0, radius 100 and null text.
	 */
	public void LoadPointData( MapInputStream cStream )
	{
		try
		{
			PathPoint point = new PathPoint( cStream );
			aPoints.addElement( point );
		}
		catch( Exception e )
		{
			GameObject.CrashLog( "[Path] Error in loading points data\n" );
		}
	}
	
	
	//DATA PROCESSING	-----------------------------------
	int GetPointsNum()
	{
		return aPoints.size();
	}

	PathPoint GetPoint( int nNum )
	{
		// An index out of range gives null rather than an exception.
		if ( ( nNum >= 0 ) && ( nNum < aPoints.size() ) )
			return ( PathPoint ) aPoints.elementAt( nNum );
		else
			return null;
	}

	int GetPathID()
	{
		return nPathID;
	}

	String GetPathName()
	{
		return sStringID;
	}
	
	Vector[] ConvertToVector()
	{
		Vector[] points = new Vector[ GetPointsNum() ];
		for( int i = 0; i < GetPointsNum(); i++ )
		{
			// The array holds the points' own position vectors, so changing an element moves the
			// point.
			points[i] = GetPoint( i ).vPosition;
		}
		
		return points;
	}
	
	public void PathToCrashLog()
	{
		
		GameObject.CrashLog( "Path:" + this + "\n" );
		GameObject.CrashLog( "PathID:" + nPathID + ", StringID:" + sStringID + ", Flags:" + nFlags + "\n" );
		
		for( int i = 0; i < aPoints.size(); i++ )
		{
			PathPoint p = (PathPoint)aPoints.elementAt(i);
			GameObject.CrashLog( "Point. flags:" + p.nFlags + ", pos:" + p.vPosition + ", radius:" + p.fRadius + "\n" );
		}
	}

	//SAVE/LOAD GAME-------------------------------------------------------------------------
	public void SGSaveChunk( FileChunk cParentFC )
	{
		FileChunk.Log( "[Path.SGSaveChunk]\n" );

		FileChunk cFC = GameObject.NewChunk( ESGChunks._CHK_PATH, cParentFC );

		cFC.SaveInt( nFlags );
		cFC.SaveInt( nPathID );
		cFC.SaveString( sStringID );
		
		cFC.SaveInt( aPoints.size() );

		for( int i = 0; i < aPoints.size(); i++ )
		{
			PathPoint pt = (PathPoint)aPoints.get(i);
			cFC.SaveInt( pt.nFlags );
			cFC.SaveVector ( pt.vPosition );
			cFC.SaveFloat( pt.fRadius );
			cFC.SaveString( pt.sTextField );
		}
		
		cFC.delete();
	}

	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log( "[Path.SGLoadChunk]\n" );

		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID() == ESGChunks._CHK_PATH )
		{
			nFlags = cFC.LoadInt();	
			nPathID = cFC.LoadInt();
			sStringID = cFC.LoadString();
			
			int iTemp = cFC.LoadInt();
			// Clearing first keeps a second load from appending to points already present.
			aPoints.clear();
			
			for( int i = 0; i < iTemp; i++ )
			{
				// This local hides the nFlags field and belongs to the point.
				int nFlags = cFC.LoadInt();
				Vector vPos = cFC.LoadVector();
				float fRadius = cFC.LoadFloat();
				String sTextField = cFC.LoadString();
								
				PathPoint pt = new PathPoint( vPos, fRadius, nFlags );
				pt.sTextField = sTextField;
				aPoints.add( pt );
			}
		}
		cFC.delete();
	}

	/**
	 * Only writes a log line; nothing is updated.
	 */
	public void SGUpdate()
	{
		FileChunk.Log( "[Path.SGSaveChunk]\n" );
	}
	//-------------------------------------------------------------------------------------------

}// PATH CLASS
