/**
 * Holds three deviation values, one per axis, set together by the constructor or Set.
 */
class PointerCamParam
{
	float m_fMostXDev = 0;
	float m_fYDev = 0;
	float m_fZDev = 0;

	PointerCamParam(float fx, float fy, float fz)
	{
		m_fMostXDev = fx;
		m_fYDev = fy;
		m_fZDev = fz;
	}

	void Set( float fx, float fy, float fz )
	{
		m_fMostXDev =fx;
		m_fYDev = fy;
		m_fZDev =fz;
	}
}
