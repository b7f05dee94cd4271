/**
 * Tracks a found track point and counts of passed gates and checkpoints; Clear resets the point
 * and two of the counters.
 */
class PositionInfo
{
	int m_iFoundPoint = TrackDescriptionNormal._TRACK_POINT_UNDEFINED;
	int m_iCheckpointGatesPassed = 0;
	int m_iCheckpointsPassed = 0;
	int m_iGatesPassed = 0;
	
	void Clear()
	{
		m_iFoundPoint = TrackDescriptionNormal._TRACK_POINT_UNDEFINED;
		m_iCheckpointGatesPassed = 0;
		m_iGatesPassed = 0;
	}	
}
