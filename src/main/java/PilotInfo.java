import java.util.LinkedList;

public abstract class PilotInfo extends GameObject
{
	//Types 
	public static final int _TYPE_TURN = 0;
	public static final int _TYPE_OBSTACLE = 1;
	public static final int _TYPE_OTHER = 2;

	int nInfoType = _TYPE_OTHER;
		
	LinkedList m_aActions = new LinkedList();
	int m_nDistanceNotePos = -1;

	public float GetDistance()
	{
		return fDistance;
	}

	//Base info params
	public float fDistance = 0.0f;	//Dist to prev. object
	public float fLength = 0.0f;	//Own length
	
	//TrackPoints, identifying position of the beginning & ending of the object on the track
	public TrackPoint cFirstPoint = null;
	public TrackPoint cLastPoint = null;
	
	public boolean GeneratePaceNotesData( TrackPoint point, float fAdditionalDistance )
	{
		// The base type produces no notes.
		return false;
	}
	
	LinkedList GetPaceNotes( boolean bWithDistance )
	{
		if( m_aActions.isEmpty() )
			return null;

		// Returns a copy, so removing the distance note never changes the stored actions.
		LinkedList newList = new LinkedList(m_aActions);

		if( !bWithDistance && m_nDistanceNotePos >= 0 )
		{
			// Index -1 means no distance note was added.
			newList.remove(m_nDistanceNotePos);
		}
		
		return newList;
	};
	
	TrackPoint GetNextValidTrackPoint()
	{
		return null;
	}
}
