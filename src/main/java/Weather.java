/*
 * Runs one race's climate. It loads named states and named days from a climate file next to the
 * map, keeps a clock in game hours, and on each update lets the current day write into a working
 * state, which is then applied to the track module before the cars' wipers are synced. Init must
 * run before OnFrame does any work, and after a saved game loads, SGUpdate rebuilds the same setup
 * from the script and then restores the saved rain values. Rain rolls come from a Random seeded by
 * the race id, so machines with the same id draw the same sequence.
 */
import java.util.Random;

//----------------------------------------------------------------------------------------------------------------
public class Weather extends GameObject {
	/**
	 * The three arrays are parallel by index: entry 0 is the clear setup and entry 1 the rainy
	 * one, with plain and winter display names.
	 */
	static final String _WEATHER_TYPES[] = {"clear", "rainy"};
	static final String _WEATHER_TYPES_NAMES[] = {"&WeatherClear&", "&WeatherRainy&"};
	static final String _WEATHER_TYPES_WINTER_NAMES[] = {"&WeatherClear&", "&Snowing&"};

	TrackModule m_Module = null;
	Race m_Race = null;
	RaceInfo m_cRaceInfo = null;
	NetWeatherChanged m_cNetWeatherChanged = null;

	java.util.Vector m_aStates = new java.util.Vector( 10 );	// WeatherState[]
	java.util.Vector m_aDay = new java.util.Vector( 10 );	// WeatherDay[]

	WeatherState m_cCurrentState = null;
	WeatherDay m_cCurrentDay = null;

	float m_fOrignalFogFar = 0;				// original far fog
	Vector m_vOriginalSun = null;
	float m_fOriginalSunAngle = 0;

	boolean m_bDayTimeStop = false;
	float m_fDayTime = 0f;					// in hours

	float m_fDayTimeWarp = 1.0f;			// in game hours per real minute

	float GetOriginalFogFar() { return m_fOrignalFogFar; }
	Vector GetOriginalSun() { return m_vOriginalSun; }
	float GetOriginalSunDir() { return m_fOriginalSunAngle; }

	//--------------------------------
	Random	cRandDet = null;
	float	RandomFloatDet(float fRange)	// deterministic random, seeded from the race id
	{
		// Returns 0 until InitRandomDet has run, so every roll reads as the lowest possible value.
		if(cRandDet == null) return( 0.f );
		return ( cRandDet.nextFloat() * fRange );
	}
	
	public void InitRandomDet(String sRaceName)
	{
		int nSeed = 0;
		if(sRaceName != null)
			for (int i=0; i < sRaceName.length(); i++) nSeed += (int)(sRaceName.charAt(i));
		cRandDet = new Random( nSeed );
	}
	
	//--------------------------------
	public boolean IsWetWeather()
		{
		if (m_cCurrentState != null && m_cCurrentState.IsWetWeather()) return true;
		return false;
		}

	public boolean IsSnowyWeather()
		{
		if (m_cCurrentState != null && m_cCurrentState.IsSnowyWeather()) return true;
		return false;
		}

	public boolean IsNight()
		{
		if (m_cCurrentState != null && m_cCurrentState.IsNight()) return true;
		return false;
		}

	// stores weather change received over the network, applied on the next rain update
	public void NetWeatherChanged( float fDayTime, float fTargetRainSpeed, float fTargetRainPercentage, float fRainPercentage )
	{
		// Only the latest message is kept, so an unconsumed earlier one is overwritten.
		// WeatherDay.SetupRain reads it on the non-authority side and then clears it.
		m_cNetWeatherChanged = new NetWeatherChanged( fDayTime, fTargetRainSpeed, fTargetRainPercentage, fRainPercentage );
	}

	public void SetStartState( float fDayTime, float fRainPerc, float fTargetRainSpeed, float fTargetRainPercentage )
	{
		m_fDayTime = fDayTime;
		// The clock is set even when no day was found, but the rain values live on the day object
		// and are dropped in that case.
		if( m_cCurrentDay == null ) return;

		m_cCurrentDay.m_fRainPercentage = fRainPerc;
		m_cCurrentDay.m_fTargetRainSpeed = fTargetRainSpeed;
		m_cCurrentDay.m_fTargetRainPercentage = fTargetRainPercentage;
	}

	public float GetRainPercentage()
	{
		if( m_cCurrentDay == null ) return 0f;
		return m_cCurrentDay.m_fRainPercentage;
	}

	public float GetTargetRainSpeed()
	{
		if( m_cCurrentDay == null ) return 0f;
		return m_cCurrentDay.m_fTargetRainSpeed;
	}

	public float GetTargetRainPercentage()
	{
		if( m_cCurrentDay == null ) return 0f;
		return m_cCurrentDay.m_fTargetRainPercentage;
	}

	//--------------------------------
	public void OnCreate()
		{
		super.OnCreate();

		bSG = true;
		}

	//--------------------------------
	private void InitInternal(Race cRace)
		{
		// activate weather in gameobject
		ActivateOnModule();

		// get race info
		m_Race = cRace;
		m_cRaceInfo = m_Race.GetRaceInfo();
		m_Module = (TrackModule) m_Race.GetModule();

		// Seeding has to come before LoadScript, because each WeatherDay constructor draws its
		// first rain roll from this generator.
		InitRandomDet(m_cRaceInfo.m_sID);	// needs m_cRaceInfo
		// load script
		LoadScript();

		if (m_aStates.size() > 0)
			{
			// create current state
			WeatherState cFirstState = (WeatherState) m_aStates.elementAt(0);
			// This copy of the first loaded state is the target that day entries write into on
			// each update. With no states, it stays null and Update does nothing.
			m_cCurrentState = new WeatherState(cFirstState);
			m_cCurrentState.m_sName = "CurrentState";
			}
		}              

	// set during the internal update right after init, where no rain randomizing or network sync is done
	boolean m_bInitialUpdate = false;

	//--------------------------------
	public void Init(Race cRace)
		{
		//setup weather...
		InitInternal(cRace);	// cRace set here (passed as parameter)
		// get original fog info for changes
		m_fOrignalFogFar = GetModule().FogGetFar();
		// get original sun position - for changes
		CalcOriginalSunDir();

		// setup initial settings
		m_fDayTimeWarp = 1.0f / 30.0f;
		m_fDayTime = m_cRaceInfo.m_fHour;

		// snowing uses the rainy setup of the climate file
		String sWeather = m_cRaceInfo.m_sWeather;
		// SetDay matches names case-insensitively, so "Snowing" maps to the day named "rainy". An
		// unknown name leaves no current day, and the rain getters then return 0.
		if( m_cRaceInfo.m_sWeather.equalsIgnoreCase( "Snowing" ) ) sWeather = "rainy";
		SetDay( sWeather );

		// setup lights
		SetupCarsLights(m_cRaceInfo.m_bLightsOnByDefault);

		// initial update without rain randomizing and network sync
		m_bInitialUpdate = true;
		// WeatherDay.Setup reads this flag and skips SetupRain, so the first update only applies
		// the day-time state, without rolling rain or sending network messages.
		Update();
		m_bInitialUpdate = false;

		// set wipers on
		SetupCarsWipers();
		}

	void CalcOriginalSunDir()
		{
		m_vOriginalSun = GetModule().SkyGetSunDir();
		Vector vDir2d = new Vector(m_vOriginalSun);
		m_vOriginalSun.fY = 0;
		m_vOriginalSun.Normalize();
		float fDot = vDir2d.Dot(m_vOriginalSun);
		// The angle between the sun direction and its horizontal projection: a unit direction
		// (0.6, 0.8, 0) flattens to (1, 0, 0), the dot product is 0.6, and the angle is its arc
		// cosine.
		m_fOriginalSunAngle = Tools.acos(fDot);
		}

	public void SetDay(String sName)
		{
		m_cCurrentDay = GetDay(sName);
		}

	//--------------------------------
	//	Loads the .clm file named same as the .map file
	//
	public void LoadScript()
		{
		String sMapPath = m_cRaceInfo.GetMapPath();
		// Drops the last four characters, the map extension, so "track.map" becomes "track" and
		// then "track.clm".
		String sClimateDef = sMapPath.substring(0, sMapPath.length() - 4);

		// parse
		ParseKeyword root = ParseFile(sClimateDef + ".clm");
		if (root != null)
			{
			for (ParseKeyword cKey = root; cKey != null; cKey = cKey.GetNext())
				{
				// States must come before the Weather blocks that name them, because
				// WeatherDay.Load resolves names through GetState while it is being built, and a
				// state that appears later resolves to null.
				if (cKey.Equals("State"))
					{
					WeatherState cState = new WeatherState(cKey.GetSParam(0));
					cState.LoadScript(cKey);

					m_aStates.addElement(cState);
					}

				if (cKey.Equals("Weather"))
					{
					WeatherDay cDay = new WeatherDay(cKey.GetSParam(0), cKey.GetChild(), this);
					m_aDay.addElement(cDay);
					}
				}
			root.delete();
			}
		else CrashLogError("Unable to parse " + sClimateDef + ".clm\n");
		}

	//--------------------------------
	void SetupCarsLights(boolean bLightsOn)
	{
		for (int i = 0; i < m_Race.GetDriversCount(); i++)
			if (m_Race.GetDriver(i).GetCar() != null)
				m_Race.GetDriver(i).GetCar().EnableRoadLights(bLightsOn);
	}

	//--------------------------------
	void SetupCarsLightsColors(float fR, float fG, float fB)
	{
		for (int i = 0; i < m_Race.GetDriversCount(); i++)
			if (m_Race.GetDriver(i).GetCar() != null)
				m_Race.GetDriver(i).GetCar().SetRoadLightsColor(fR, fG, fB);
	}

	//------------------------------------------------------------------------------------------------
	// FUNCTION:	SetupCarsWipers
	// DESCRIPTION: turns wipers on or off when the weather changes
	//--------------------------------
	int m_iWipersTurnedOn = -1;	// -1 unknown, 0 off, 1 on
	void SetupCarsWipers()
		{
		// starting to rain (if it wasnt rainy till now)
		boolean bTurnOn = ( IsWetWeather() || IsSnowyWeather() ) && m_Module.m_bRainEnabled;	// by weather || rain
		// The value -1 forces the first call to push the wiper state to every car. After that,
		// cars are touched only when wet or snowy weather with rain enabled flips.
		if (m_iWipersTurnedOn == -1 || (m_iWipersTurnedOn == 1) != bTurnOn)
			{
			// start wipers
			m_iWipersTurnedOn = bTurnOn ? 1 : 0;
			for (int i = 0; i < m_Race.GetDriversCount(); i++)
				if (m_Race.GetDriver(i).GetCar() != null)
					{                                                                                              
					// turn wipers
					m_Race.GetDriver(i).GetCar().TurnWipers(m_iWipersTurnedOn == 1);
					m_Race.GetDriver(i).GetCar().UpdateOnFrontGlassMarks();
					}
			}
		}

	//--------------------------------
	int m_iCycleState = 0;
	public void CycleState()
		{
		WeatherState cState = (WeatherState) m_aStates.elementAt(m_iCycleState);
		if (cState != null)
			{
			cState.Apply(m_Module, this);
			m_Module.ShowDbgMsg(cState.m_sName);
			}

		m_iCycleState++;
		// Wraps back to 0 after the last state, so repeated calls step through the states in load
		// order.
		if (m_iCycleState > m_aStates.size() - 1)
			m_iCycleState = 0;
		}

	float _MIN_TIME_BTW_UPDATE = 0.1f;		// minimal time between updates, in seconds
	float m_fLastUpdateTime = 0.0f;
	boolean m_bLockTime = true;
	public void LockTime() { m_bLockTime = true; }
	public void UnlockTime() { m_bLockTime = false; }

	//--------------------------------
	public void OnFrame()
		{
		if (m_bLockTime)
			{
			// While time is locked, the last update time follows the clock, so unlocking does not
			// feed a large delta into the day cycle.
			m_fLastUpdateTime = GetTime();
			return;
			}

		// there is time flow going on - calc delta
		float fTime = m_Module.GetRace().GetTrackModule().GetTime();

		// A last time of 0 lets the first frame through at once. After that, updates run at most
		// once every 0.1 seconds.
		if (m_fLastUpdateTime != 0.0f && fTime - m_fLastUpdateTime < _MIN_TIME_BTW_UPDATE) return;

		float fDeltaTime = fTime - m_fLastUpdateTime;
		m_fLastUpdateTime = fTime;

		// update day night cycle
		if (!m_bDayTimeStop)
			{
			// fDeltaTime is in seconds. With the warp of 1/30 set in Init, 60 real seconds add
			// 1/30 of an hour, which is two game minutes.
			m_fDayTime += m_fDayTimeWarp * (fDeltaTime / 60.0f);

			// Resets to exactly 0 rather than subtracting 24, so any overshoot past midnight is
			// dropped.
			if (m_fDayTime >= 24.0f)
				m_fDayTime = 0.0f;
			}

		// update weather
		Update();
		}

	//--------------------------------
	public void Update()
		{
		if (m_cCurrentState == null) return;
		// setup from current day
		if (m_cCurrentDay != null)
			m_cCurrentDay.Setup(m_fDayTime, m_cCurrentState);

		// apply current state
		m_cCurrentState.Apply(m_Module, this);

		// always update wipers
		SetupCarsWipers();
		}

	//----------------------------------------------------------------------------------------------------------------
	WeatherState GetState(String sName)
		{
		for (int i = 0; i < m_aStates.size(); i++)
			{
			WeatherState cState = (WeatherState) m_aStates.elementAt(i);
			// This is an exact, case-sensitive match, and the first hit wins, so a later state
			// with a duplicate name is never returned.
			if (cState.m_sName.equals(sName))
				return cState;
			}

		return null;
		}

	//----------------------------------------------------------------------------------------------------------------
	WeatherDay GetDay(String sName)
		{
		for (int i = 0; i < m_aDay.size(); i++)
			{
			WeatherDay cDay = (WeatherDay) m_aDay.elementAt(i);
			if (cDay.m_sName.equalsIgnoreCase(sName))
				return cDay;
			}

		return null;
		}
	
	//-------------------------------------------------------------------------------------
	// FUNCTION:			Weather::SGLoadChunk
	// DESCRIPTION:		Load saved game chunk for Weather  
	//-------------------------------------------------------------------------------------
	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log("[Weather.SGLoadChunk]\n" );

		FileChunk cFC = LoadChunk(cParentFC);

		// If the chunk id does not match, only the lock flag is read. The reads below must mirror
		// the write order in SGSaveChunk.
		if( cFC.GetID() == EXRSGChunks._CHK_WEATHER )
		{
			super.SGLoadChunk( cFC );

			m_Race = (Race) cFC.LoadObjectRef();
			m_fDayTime = cFC.LoadFloat();
			m_fDayTimeWarp = cFC.LoadFloat();
			m_bDayTimeStop = cFC.LoadBool();

			m_fOrignalFogFar = cFC.LoadFloat();
			m_vOriginalSun = cFC.LoadVector();
			m_fOriginalSunAngle = cFC.LoadFloat();						
			// The rain values go into holding fields because the day objects do not exist until
			// SGUpdate rebuilds them from the script.
			m_fSavedRainPercentage = cFC.LoadFloat();
			m_fSavedRainIntervalRandom = cFC.LoadFloat();
			m_fSavedTargetRainPercentage = cFC.LoadFloat();
			m_fSavedTargetRainSpeed = cFC.LoadFloat();
		}

		m_bLockTime = cFC.LoadBool();

		cFC.delete();
	}

	//-------------------------------------------------------------------------------------
	// FUNCTION:			Weather::SGSaveChunk
	// DESCRIPTION:		Save Weather saved game chunk
	//-------------------------------------------------------------------------------------
	public void SGSaveChunk( FileChunk cFCParent )
	{
		FileChunk.Log("[Weather.SGSaveChunk]\n" );

		FileChunk cFC = NewChunk(EXRSGChunks._CHK_WEATHER, cFCParent);
		super.SGSaveChunk( cFC );

		cFC.SaveObjectRef( m_Race );
		cFC.SaveFloat( m_fDayTime);
		cFC.SaveFloat( m_fDayTimeWarp);
		cFC.SaveBool( m_bDayTimeStop );

		cFC.SaveFloat( m_fOrignalFogFar);
		cFC.SaveVector( m_vOriginalSun);
		cFC.SaveFloat( m_fOriginalSunAngle );

		// Without a day, four zeros are written so that the loader always reads the same number of
		// values.
		if( m_cCurrentDay != null )
		{
			// rain percentage
			cFC.SaveFloat( m_cCurrentDay.m_fRainPercentage );
			cFC.SaveFloat( m_cCurrentDay.m_fRainIntervalRandom );
			cFC.SaveFloat( m_cCurrentDay.m_fTargetRainPercentage );
			cFC.SaveFloat( m_cCurrentDay.m_fTargetRainSpeed );
		} else
		{
			// rain percentage
			cFC.SaveFloat( 0f );
			cFC.SaveFloat( 0f );
			cFC.SaveFloat( 0f );
			cFC.SaveFloat( 0f );
		}

		cFC.SaveBool( m_bLockTime );

		cFC.delete();
	}
	
	// UPDATE of Weather - called after game load
	float m_fSavedRainPercentage = 0f;
	float m_fSavedRainIntervalRandom = 0f;
	float m_fSavedTargetRainPercentage = 0f;
	float m_fSavedTargetRainSpeed = 0f;
	
	public void SGUpdate()
	{
		super.SGUpdate();
		
		{
			// Uses the race reference restored from the chunk to reload the script and rebuild the
			// states and days.
			InitInternal( m_Race );
			// As in Init, snowing uses the rainy day definition.
			String sWeather = m_cRaceInfo.m_sWeather;
			if( sWeather.equalsIgnoreCase( "Snowing" ) ) sWeather = "rainy";
			SetDay( sWeather );

			// Reset so that the first OnFrame after loading updates at once.
			m_fLastUpdateTime = 0f;

			m_bInitialUpdate = true;
			Update();
			m_bInitialUpdate = false;
		}

		if( m_cCurrentDay != null )
		{
			// Restoring after SetDay overrides the random first rain roll made in the WeatherDay
			// constructor.
			m_cCurrentDay.m_fRainPercentage = m_fSavedRainPercentage;
			m_cCurrentDay.m_fRainIntervalRandom = m_fSavedRainIntervalRandom;
			m_cCurrentDay.m_fTargetRainPercentage = m_fSavedTargetRainPercentage;
			m_cCurrentDay.m_fTargetRainSpeed = m_fSavedTargetRainSpeed;

			// With this at 0, the next authority-side SetupRain measures its interval from hour 0,
			// so the current day time decides whether a new rain target is rolled.
			m_cCurrentDay.m_fLastTimeOfRainSimulate = 0f;
		}

		// Forces the next wiper sync to reach every car, whatever state was saved.
		m_iWipersTurnedOn = -1;
	}
}
