// class WeatherDayTimeTrans
// WeatherDayTime class, which calculates its state transformation down to new one
class WeatherDayTimeTrans extends WeatherDayTime
{
	WeatherState m_cStateTo;				// target state of transformation

	//----------------------------------------------------------------------------------------------------------------
	WeatherDayTimeTrans(float fTimeFrom, float fTimeTo, WeatherState cState, WeatherState cStateTo)
	{
		super(fTimeFrom, fTimeTo, cState);
		m_cStateTo = cStateTo;
	}

	//----------------------------------------------------------------------------------------------------------------
	//	Interpolate between the start and target state
	void Apply(float fDayTime, WeatherState cTarget)
	{
		// calc t
		float fT = (fDayTime - m_fTimeFrom) / (m_fTimeTo - m_fTimeFrom);

		// fT runs from 0 at the start to 1 at the end. A range whose start equals its end divides
		// by zero, but Setup never selects such a range.
		cTarget.InterpolateLinearFromTo(m_cState, m_cStateTo, fT);
	}
}
