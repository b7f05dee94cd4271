//For surface change info
public class PilotTerrainTypeInfo extends PilotInfo 
{
	public PilotTerrainTypeInfo()
	{
		// Sets the type that the CoDriverInfo at the head of the notes is built with.
		nInfoType = PilotInfo._TYPE_OBSTACLE;
	};

	//Surface type info
	public int iType = -1;
	
	public boolean GeneratePaceNotesData( TrackPoint point, float fAdditionalDistance )
	{
		m_aActions.clear();
		
		// With iType -1 no notes are built and false is returned; m_nDistanceNotePos keeps its old
		// value.
		if( iType != -1 )
		{
			//Zaczynamy od ostrzezenia typu tur
			m_aActions.add( new CoDriverInfo(nInfoType) );
			
			//Distance info
			float dist = fDistance + fAdditionalDistance;
			String distInfo = CoDriver.GetDistanceInfo( dist );
			if( distInfo != null )
			{
				m_aActions.add( new CoDriverSpeech(distInfo) );
				// Records where the distance note sits so GetPaceNotes can remove it.
				m_nDistanceNotePos = m_aActions.size()-1;
			}
			else
			{
				m_nDistanceNotePos = -1;
			}
			
			//Surface type
			m_aActions.add( new CoDriverSpeech(CoDriver.sm_aSurfaceInfo[iType]) );
			
			return true;
		}

		return false;
	}
	
	TrackPoint GetNextValidTrackPoint()
	{
		// Returns the first point, while bridge and turn infos return their last one.
		return cFirstPoint;
	}
}
