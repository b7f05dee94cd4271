/**
 * Carries one weather update: time of day, target rain speed and percentage, and current rain
 * percentage, all set at construction.
 */
class NetWeatherChanged
{
	float m_fDayTime = 0.0f;
	float m_fTargetRainSpeed = 0.0f;
	float m_fTargetRainPercentage = 0.0f;
	float m_fRainPercentage = 0.0f;
	
	NetWeatherChanged(float fDayTime, float fTargetRainSpeed, float fTargetRainPercentage, float fRainPercentage)
	{
		m_fDayTime = fDayTime;
		m_fTargetRainSpeed = fTargetRainSpeed;
		m_fTargetRainPercentage = fTargetRainPercentage;
		m_fRainPercentage = fRainPercentage;
	}
}
