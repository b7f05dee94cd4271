//----------------------------------------------------------------------------------------------------------------
class WeatherDay
{
	String m_sName;
	java.util.Vector m_aDayTimes = new java.util.Vector(10);	// WeatherDayTime[]

	float m_fRainProbability = 0.0f;
	float m_fRainInterval = 0.5f;
	float m_fRainIntervalVariation = 0.1f;	// random extra added to the interval

	Weather m_cWeather = null;				// link to main weather

	//----------------------------------------------------------------------------------------------------------------
	WeatherDay(String sName, ParseKeyword cRoot, Weather cWeather)
	{
		m_sName = new String(sName);
		m_cWeather = cWeather;

		Load( cRoot, cWeather );

		// rain probability
		if( m_fRainProbability > 0f )
		{
			// The starting rain state uses a fixed 70 percent chance; the loaded probability only
			// decides whether the draw is made at all.
			float fProb = 0.7f;
			float fFirst = cWeather.RandomFloatDet( 1f );
			m_fRainPercentage = fFirst < fProb ? 1.0f : 0.0f;

			GameObject.CrashLogInfo( "fFirst="+fFirst+" m_fRainProbability="+m_fRainProbability+"\n" );
		}
	}

	//----------------------------------------------------------------------------------------------------------------
	void Load( ParseKeyword cRoot, Weather cWeather )
	{
		for( ParseKeyword cKey = cRoot; cKey != null; cKey = cKey.GetNext() )
			{
			if( cKey.Equals( "DayTime" ) )
				{
				WeatherState cState = cWeather.GetState( cKey.GetSParam( 2 ) );

				WeatherDayTime cDayTime = new WeatherDayTime( cKey.GetFParam( 0 ), cKey.GetFParam( 1 ), cState );
				m_aDayTimes.addElement( cDayTime );
				}

			if( cKey.Equals( "DayTimeTrans" ) )
				{
				WeatherState cStateFrom = cWeather.GetState( cKey.GetSParam( 2 ) );
				WeatherState cStateTo = cWeather.GetState( cKey.GetSParam( 3 ) );

				WeatherDayTimeTrans cDayTime = new WeatherDayTimeTrans( cKey.GetFParam( 0 ), cKey.GetFParam( 1 ), cStateFrom, cStateTo );
				m_aDayTimes.addElement( cDayTime );
				}
							
			if( cKey.Equals( "Rain" ) )
				{
				m_fRainProbability = cKey.GetFParam( 0 );
				m_fRainInterval = cKey.GetFParam( 1 );
				m_fRainIntervalVariation = cKey.GetFParam( 2 );
				}
			}
	}

	//----------------------------------------------------------------------------------------------------------------
	void Setup( float fDayTime, WeatherState cTarget )
		{
		WeatherDayTime cNow = null;

		for( int i = 0; i < m_aDayTimes.size(); i++ )
		{
			WeatherDayTime cDayTime = (WeatherDayTime)m_aDayTimes.elementAt(i);
			// Ranges are half-open, and the first match in file order wins; an hour not covered by
			// any range leaves the state unchanged.
			if( cDayTime.m_fTimeFrom <= fDayTime && fDayTime < cDayTime.m_fTimeTo )
			{
				cNow = cDayTime;
				break;
			}
		}
                                                           
		if (cNow == null) return;
		cNow.Apply(fDayTime, cTarget);

		// calculate temporary rain
		if( !m_cWeather.m_bInitialUpdate ) SetupRain(fDayTime, cTarget);
	}

	float m_fRainIntervalRandom = 0f;
	float m_fLastTimeOfRainSimulate = 0f;
	float m_fTargetRainPercentage = 0;
	float m_fTargetRainSpeed = 0f;
	float m_fRainPercentage = 0;

	//----------------------------------------------------------------------------------------------------------------
	private float m_fLastDayTime = 0f;
	private float m_fLastTimeWhenWasRaining = 0f;
	void SetupRain(float fDayTime, WeatherState cTarget)
	{
		// state should contain rain variables - get them
		WeatherVarRain cRain = (WeatherVarRain)cTarget.FindVar(WeatherVarRain.class);

		float fDelta = fDayTime - m_fLastTimeOfRainSimulate;

		// if there is no interval for commencing rain simulation set, do it now
		Race cRace = m_cWeather.m_Race;

		// this side decides the rain and sends it to the clients
		if( cRace.Role == ERole._AUTHORITY )
		{
			// A negative delta means the day wrapped past midnight, which forces a new interval.
			if( fDelta > m_fRainIntervalRandom || fDelta < 0f )
			{
				// setting next rain time interval
				m_fRainIntervalRandom = m_fRainInterval + m_cWeather.RandomFloatDet(m_fRainIntervalVariation);

				// remember when this simulation step began
				m_fLastTimeOfRainSimulate = fDayTime;

				// initialize next rain percentage
				cRain = (WeatherVarRain)cTarget.FindVar(WeatherVarRain.class);
				if (cRain.m_fPercentage > 0f)
				{
					if (m_cWeather.RandomFloatDet(1f) < m_fRainProbability) m_fTargetRainPercentage = cRain.m_fPercentage;
					else m_fTargetRainPercentage = 0f;
				}
				else m_fTargetRainPercentage = 0f;

				// speed to reach the target within a tenth of the interval
				m_fTargetRainSpeed = (m_fTargetRainPercentage - m_fRainPercentage) / (m_fRainIntervalRandom / 10f);

				// if game is on server, send weather update to client(s) when there is rain change
				if (cRace instanceof RaceNet)
					((RaceNet)cRace).MsgSendClientWeatherChanged( m_cWeather.m_fDayTime, m_fTargetRainSpeed, m_fTargetRainPercentage, m_fRainPercentage);
			}
		}
		else
		{
			// apply incoming rain setup received over the network
			if (m_cWeather.m_cNetWeatherChanged != null)
			{
				m_cWeather.m_fDayTime = m_cWeather.m_cNetWeatherChanged.m_fDayTime;
				m_fTargetRainSpeed = m_cWeather.m_cNetWeatherChanged.m_fTargetRainSpeed;
				m_fTargetRainPercentage = m_cWeather.m_cNetWeatherChanged.m_fTargetRainPercentage;
				m_fRainPercentage = m_cWeather.m_cNetWeatherChanged.m_fRainPercentage;

				m_cWeather.m_cNetWeatherChanged = null;
			}
		}

		// LOCAL GAME (or client - it's the same)
		{
			TrackModule cModule = RallyGame.GetCurrentTrackModule();

			// simulate rain - first set
			if( m_fLastDayTime == 0f ) m_fLastDayTime = fDayTime;
			fDelta = fDayTime - m_fLastDayTime;
			m_fLastDayTime = fDayTime;

			if (m_fTargetRainSpeed > 0f)
			{
				if( m_fRainPercentage < m_fTargetRainPercentage )
				{
					m_fRainPercentage += m_fTargetRainSpeed * fDelta;
				} else
				{                           
					// set rain percentage
					m_fTargetRainSpeed = 0f;
					m_fRainPercentage = m_fTargetRainPercentage;
				}
			}
			if (m_fTargetRainSpeed < 0f)
			{
				if( m_fRainPercentage > m_fTargetRainPercentage )
				{
					m_fRainPercentage += m_fTargetRainSpeed * fDelta;
				}
				else
				{
					// set rain percentage
					m_fTargetRainSpeed = 0f;
					m_fRainPercentage = m_fTargetRainPercentage;
				}
			}

			// trim
			if (m_fRainPercentage> 1f) m_fRainPercentage = 1f;
			if (m_fRainPercentage < 0f) m_fRainPercentage = 0f;

			// apply rain based on current percentage
			if (m_fRainPercentage != 0f)
			{
				// rain density in % of avg. (which is avg treated as 1.0 - 100%!!!)
				cModule.m_fRainDensity = m_fRainPercentage* 100f;

				// create rain if not created
				if (!cModule.m_bRainEnabled)
					{
					cModule.m_bRainEnabled = true;
					cModule.InitRainManager();
					}

				// remember when it was last raining
				m_fLastTimeWhenWasRaining = fDayTime;
				cTarget.m_bWet = true;
			}
			else
			{
				// when it stopped raining, roads stay wet for a while
				if (m_fLastTimeWhenWasRaining != 0f)
				{
					// check delta
					float fDiff = fDayTime - m_fLastTimeWhenWasRaining;
					// Measured in game hours, so this is one game minute, not one real minute.
					float m_fWetTimeAfterStopRaining = 1f/60f;	// one minute

					if (fDiff > m_fWetTimeAfterStopRaining)
					{
						// not wet anymore
						cTarget.m_bWet = false;
						m_fLastTimeWhenWasRaining = 0f;
					}
					else cTarget.m_bWet = true;
				}
				else cTarget.m_bWet = false;

				// if there is zero rain percentage, destroy rain manager
				if (cModule.m_bRainEnabled) cModule.DestroyRainManager();
			}
		}
	}
}
