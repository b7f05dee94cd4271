/**
 * Pairs a checkpoint time with the best time recorded for it.
 */
class Meantime
{
	Meantime(CheckpointTime pTime, float fTime)
	{
		m_CheckpointTime = pTime;
		m_fBestTime = fTime;
	};
	CheckpointTime m_CheckpointTime = null;	
	float m_fBestTime = -1.0f;	
};
