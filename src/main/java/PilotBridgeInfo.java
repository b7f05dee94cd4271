public class PilotBridgeInfo extends PilotInfo 
{
	public PilotBridgeInfo()
	{
		nInfoType = PilotInfo._TYPE_OBSTACLE;
	};

	//TrackPoints, identifying position of the beginning & ending of the bridge on the track
	public TrackPoint cFirstPoint = null;
	public TrackPoint cLastPoint = null;
	
	public boolean GeneratePaceNotesData( TrackPoint point, float fAdditionalDistance )
	{
		m_aActions.clear();
		
		//Zaczynamy od ostrzezenia typu tur
		m_aActions.add( new CoDriverInfo(nInfoType) );
		
		//Distance info
		float dist = fDistance + fAdditionalDistance;
		String distInfo = CoDriver.GetDistanceInfo( dist );
		if( distInfo != null )
		{
			m_aActions.add( new CoDriverSpeech(distInfo) );
			// Remembers where the distance note sits so GetPaceNotes can drop it.
			m_nDistanceNotePos = m_aActions.size()-1;
		}
		else
		{
			m_nDistanceNotePos = -1;
		}
		
		//Bridge info
		m_aActions.add( new CoDriverSpeech(CoDriver.sm_sBridgeInfo) );
		
		return true;
	}
	
	TrackPoint GetNextValidTrackPoint()
	{
		// Resumes scanning after the bridge's last point.
		return cLastPoint;
	}
}
