//----------------------------------------------------------------------------------------------------------------
class WeatherDayTime
{
	float m_fTimeFrom;
	float m_fTimeTo;

	WeatherState m_cState;	// current state

	//----------------------------------------------------------------------------------------------------------------
	// this describes stable weather during day time (this state stays until another state is reached)
	WeatherDayTime(float fTimeFrom, float fTimeTo, WeatherState cState)
	{
		m_fTimeFrom = fTimeFrom;
		m_fTimeTo = fTimeTo;
		m_cState = cState;
	}

	//----------------------------------------------------------------------------------------------------------------
	void Apply(float fDayTime, WeatherState cTarget)
	{
		// The hour is ignored; the whole range holds a single constant state.
		cTarget.Set( m_cState );
	}
}
