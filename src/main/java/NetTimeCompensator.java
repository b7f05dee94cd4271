/*
	Obiekt wylicza opoznienie pomiedzy klientem i serwerem lub
	tylko samym klientem. Odbiorca wyliczonego czasu dostarcza
	callback.
		
	EN: Calculate time differences, returned to the callback function.
	
*/
public class NetTimeCompensator extends GameObject
{

	/************************************************************************/
	/* CONSTS																*/
	/************************************************************************/
	static final float _CHECK_SERVER_RESPONDING_TIME_IF_YES				= 5.0f;
	/**
	 * Recheck interval while the server is silent is 0.5 against 5.0 while it responds, so a
	 * recovery is noticed quickly.
	 */
	static final float _CHECK_SERVER_RESPONDING_TIME_IF_NO				= 0.5f;
	/**
	 * Once at least this much time has passed since the last response, each later failed check
	 * reports a connection error again.
	 */
	static final float _MIN_TIME_TO_SUSPECT_CONNECTION_LOST				= 45;

	/************************************************************************/
	/* ACQUIRING & REGISTER CALLBACK                                        */
	/************************************************************************/
	INetTimeCompensatorCallback m_cICallback = null;	// obiekt zwrotny
	
	// chcemy dostac czas
	// EN: Get time
	void Acquire( INetTimeCompensatorCallback cICallback )
	{
		// Without a callback nothing is registered here, though OnCreate registers the method ids
		// anyway.
		m_cICallback = cICallback;
		if (m_cICallback != null)
		{
			RegisterCallMethod();
		}
	}
	/**
	 * Maps each scheduled method name to an id kept in the METHOD_ fields; CallMethodIn,
	 * CallMethodEvery and DisableCallMethod use those ids, so the names must match the methods
	 * below.
	 */
	void RegisterCallMethod()
	{
		METHOD_Start							= RegisterCallMethod( "Start" );
		METHOD_DelayedStart						= RegisterCallMethod( "DelayedStart" );
		METHOD_SendServerPing					= RegisterCallMethod( "SendServerPing" );
		METHOD_CheckServerResponding			= RegisterCallMethod( "CheckServerResponding" );
		METHOD_StartCompensingTime				= RegisterCallMethod( "StartCompensingTime" );
	}

	int	METHOD_Start							= 0;
	int	METHOD_DelayedStart						= 0;
	int	METHOD_SendServerPing					= 0;
	int	METHOD_CheckServerResponding			= 0;
	int	METHOD_StartCompensingTime				= 0;

	public void OnCreate()
	{
		RegisterCallMethod();
	}
	public void OnDestroy() { m_cICallback = null; }

	void			Start			()
	{
		// Pings repeat every 1.05, while compensation itself begins 10 later in DelayedStart.
		CallMethodEvery( METHOD_SendServerPing, 1.05f );			// send PING to GAME server
		CallMethodIn( METHOD_DelayedStart, 10.0f);	// wait some time for regulation to occurs (the time in the server must be good already)
		CrashLogInfo("TimeCompensator START\n");
	}
	
	void			StartIn			( float fTime )
	{
		CallMethodIn( METHOD_Start, fTime );
		CrashLogInfo("TimeCompensator START in "+fTime+"\n");
	}

	void			Stop			()
	{
		CrashLogInfo("TimeCompensator STOP\n");
		// Cancels every scheduled method, including a pending compensation restart, before telling
		// the callback the connection is OK.
		StopCompensingTime();
		DisableCallMethod( METHOD_DelayedStart );
		DisableCallMethod( METHOD_CheckServerResponding );
		DisableCallMethod( METHOD_SendServerPing );
		if (m_cICallback != null) 	m_cICallback.OnTimeCompensatorConnectionOK();	// odetnij informacje o przerwaniu polaczenia
	}

	void			DelayedStart()
	{
		StartCompensingTime();
		// Resetting the timestamp first keeps the first check from measuring silence from time
		// zero.
		m_fLastServerRespondedTime = GetTime();

		// Starts the check loop; each run schedules the next one itself.
		CheckServerResponding();
	}

	boolean m_bLastServerResponded = true;
	boolean m_bCompensingTime = false;
	float m_fLastServerRespondedTime = 0;

	/**
	 * The flag keeps the base-class start and stop from running twice in a row.
	 */
	void StartCompensingTime()
	{
		if (m_bCompensingTime == false)
		{
			m_bCompensingTime = true;
			super.StartCompensingTime();
		}
	}
	void StopCompensingTime()
	{
		DisableCallMethod(METHOD_StartCompensingTime);

		if (m_bCompensingTime == true)
		{
			m_bCompensingTime = false;
			super.StopCompensingTime();
		}
	}

	/**
	 * 200/1000 = 0.2, and IsTimeSynchronized is true when GetTimeToCompense is at most this.
	 */
	static final float _MAX_TIME_DIFFERENCE = 200.0f / 1000.0f;

	void CheckServerResponding()
	{
		float fCheckServerRespondingTime = _CHECK_SERVER_RESPONDING_TIME_IF_YES;

		if (IsServerResponding())
		{
			m_fLastServerRespondedTime = GetTime();

			// On recovery the callback is told, the next check comes after 2.5 instead of 5.0, and
			// compensation restarts 10 later rather than at once.
			if (m_bLastServerResponded == false)
			{
				if (m_cICallback != null) 	m_cICallback.OnTimeCompensatorConnectionOK();	// odetnij informacje o przerwaniu polaczenia

				fCheckServerRespondingTime = _CHECK_SERVER_RESPONDING_TIME_IF_YES*0.5f;

				CallMethodIn( METHOD_StartCompensingTime, 10.0f );
				m_bLastServerResponded = true;
			}
			
		}
		else
		{
			// The first failed check after a success reports problems and halts compensation;
			// later failed checks only measure how long the silence has lasted.
			if (m_bLastServerResponded == true)
			{
				if (m_cICallback != null) 	m_cICallback.OnTimeCompensatorConnectionProblems();

				StopCompensingTime();
				m_bLastServerResponded = false;
			}
			else
			{
				float fDelta = GetTime() - m_fLastServerRespondedTime;

				if (fDelta >= _MIN_TIME_TO_SUSPECT_CONNECTION_LOST)
				{
					if (m_cICallback != null) 	m_cICallback.OnTimeCompensatorConnectionError();
				}
			}

			fCheckServerRespondingTime = _CHECK_SERVER_RESPONDING_TIME_IF_NO;
		}

		CallMethodIn( METHOD_CheckServerResponding, fCheckServerRespondingTime );
	}

	void SendServerPing()
	{
		if (m_cICallback != null) 	m_cICallback.SendServerPing();
	}

	String GetInfo()
	{
		boolean bIsCompensing = IsCompensingTime();

		// Starts with true or false, followed by the current and last compensation values only
		// while compensating.
		String sRet = ""+bIsCompensing;

		if (bIsCompensing)
		{
			sRet += " Time: "+GetTimeToCompense()+" LastTime(): "+GetLastTimeToCompense();
		}

		return sRet;
	}

	boolean IsTimeSynchronized	()						{ CrashLog("GetTimeToCompense() = "+_MAX_TIME_DIFFERENCE+"\n"); if (GetTimeToCompense() <= _MAX_TIME_DIFFERENCE) return true; else return false; }
};
