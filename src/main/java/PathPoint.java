/*
 * PathPoint is one path point: a position, flag bits, a radius that starts at 100 and optional
 * text. A point from a map stream is built in two steps, position first and then
 * LoadPathPointData. Empty text is stored as null, so a reader only needs to test for null.
 */
import java.io.IOException;

/**
 * Single point of a path: position, flags, radius and optional text.
 */

public class PathPoint
{
	/**
	 * Bit tested against nFlags.
	 */
	static final int _PPF_NOPATHFINDER	= 0x0001;

	public int			nFlags = 0;	
	public Vector		vPosition = null;
	float				fRadius = 100.0F;
	String				sTextField = null;
	
	//CONSTRUCTORS------------------------------------------------
	PathPoint(MapInputStream cStream ) throws IOException
	{
		//Loading here data like vector3D( temp )
		vPosition = new Vector( cStream );
	}

	/**
	 * The position is copied, so the caller's vector can change later without moving the point.
	 */
	PathPoint( Vector vPos )
	{
		vPosition = new Vector( vPos );
	}

	PathPoint( Vector vPos, float radius, int nFlags )
	{
		this.vPosition = new Vector( vPos );
		this.fRadius = radius;
		this.nFlags = nFlags;
	}

	PathPoint( PathPoint point )
	{
		this.nFlags = point.nFlags;
		this.vPosition = new Vector( point.vPosition );
		this.fRadius = point.fRadius;
		if( point.sTextField == null || point.sTextField.length() == 0 )
			this.sTextField = null;
		else
			this.sTextField = new String( point.sTextField );
	}
	//---------------------------------------------------------------
	void LoadPathPointData( MapInputStream cStream ) throws IOException
	{
		nFlags = cStream.readInt();
		fRadius = cStream.readFloat();
		// An empty read string becomes null at the next step.
		sTextField = new String( cStream.readString() );
		if( sTextField != null && sTextField.length() == 0 )
			sTextField = null;
	}

}
