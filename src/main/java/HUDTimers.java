/**
 * Shows the race, lap, best-lap and 0-100 timers; each time arrives as a vector with minutes in
 * fX, seconds in fY and a third field in fZ. Each field is truncated to an int and zero-padded to
 * two digits, so (3, 7, 5) reads "03:07.05". The lap and best-lap fields are hidden in one-lap
 * races, freestyle races and test drives. The 0-100 field is shown only in test drives and is
 * reset on each SGUpdate.
 */
public abstract class HUDTimers extends HUDSpeed
{
	UIStatic m_cRaceTime = null;
	UIStatic m_cLapTime  = null;
	UIStatic m_cBestLapTime = null;
	UIStatic m_c0100Time    = null;
	

	public void Init(TrackModule _Track, boolean bSpectator)
	{
		super.Init(_Track, bSpectator);
		m_cTrack = _Track;

		m_cRaceTime = (UIStatic) GetElem("ID_RACE_TIMER");
		m_cLapTime  = (UIStatic) GetElem("ID_LAP_TIMER");
		m_cBestLapTime = (UIStatic) GetElem("ID_BEST_LAP");
		m_c0100Time    = (UIStatic) GetElem("ID_0_100_TIMER");
		
		// All four fields get placeholder text before any time arrives.
		ResetBestTime();
		ResetLapClock();
		ResetRaceTime();
		Reset0100Time();

		if(RallyGame.GetGameLogic().IsCurrentRaceATestDrive())
			m_c0100Time.Show();
		else
			m_c0100Time.Hide();
			
		
		if (_Track.GetRace().GetRaceInfo().GetLapsCount() == 1)
			OneLapOnly();
		
		
	}
	void InitHUDFreestyleRace(boolean bSpectator)
	{
		super.InitHUDFreestyleRace(bSpectator);
		OneLapOnly();
	}
	void InitHUDTestDrive(String sMapPath, boolean bSpectator)
	{
		super.InitHUDTestDrive(sMapPath, bSpectator);
		OneLapOnly();
	}
	
	void OneLapOnly()
	{
		m_cLapTime.Hide();
		m_cBestLapTime.Hide();
	}
	
	void UpdateRaceTime(Vector vTime)
	{
		// Values of 100 or more are printed with all their digits; for example, 125 minutes reads
		// "125".
		int nMin  = (int)vTime.fX;
		int nSec  = (int)vTime.fY;
		int nSSec = (int)vTime.fZ;

		String sMin = "", sSec  = "", sSSec = "";

		if(nMin < 10)  sMin  = "0";
		sMin += String.valueOf(nMin);

		if(nSec < 10)  sSec  = "0";
		sSec += String.valueOf(nSec);

		if(nSSec < 10) sSSec = "0";
		sSSec += String.valueOf(nSSec);

		m_cRaceTime.SetText(sMin + ":"+sSec+"."+sSSec);
		m_cRaceTime.SetTextColor(1,1,1,1);

	}

	void ResetRaceTime()
	{
		m_cRaceTime.SetText("--:--:--");
	}
	
	void Reset0100Time()
	{
		m_c0100Time.SetText("00:00:00");
	}


	void SetText(String Text)
	{
		m_cRaceTime.SetText(Text);
	}
	
	void ResetLapClock()
	{
		m_cLapTime.SetText("--:--:--");
	}

	void UpdateLapClock(Vector vTime)
	{
		int nMin  = (int)vTime.fX;
		int nSec  = (int)vTime.fY;
		int nSSec = (int)vTime.fZ;

		String sMin = "", sSec  = "", sSSec = "";

		if(nMin < 10)  sMin  = "0";
		sMin += String.valueOf(nMin);

		if(nSec < 10)  sSec  = "0";
		sSec += String.valueOf(nSec);

		if(nSSec < 10) sSSec = "0";
		sSSec += String.valueOf(nSSec);

		// Updating the lap time also sets the best-lap text back to white.
		m_cBestLapTime.SetTextColor(1,1,1);
		m_cLapTime.SetTextColor(1,1,1,1);
		m_cLapTime.SetText(sMin + ":"+sSec+"."+sSSec);
	}


	void ResetBestTime()
	{
		m_cBestLapTime.SetText("--:--:--");
	}
	void SetBestTime(Vector vTime)
	{
		int nMin  = (int)vTime.fX;
		int nSec  = (int)vTime.fY;
		int nSSec = (int)vTime.fZ;

		String sMin = "", sSec  = "", sSSec = "";

		if(nMin < 10)  sMin  = "0";
		sMin += String.valueOf(nMin);

		if(nSec < 10)  sSec  = "0";
		sSec += String.valueOf(nSec);

		if(nSSec < 10) sSSec = "0";
		sSSec += String.valueOf(nSSec);

		m_cBestLapTime.SetText(sMin + ":"+sSec+"."+sSSec);
	}

	/**
	 * Builds the same format as the three setters but returns it instead of displaying it.
	 */
	String VectorTimeToString(Vector vTime)
	{
	String Str = "";
	int nMin  = (int)vTime.fX;
	int nSec  = (int)vTime.fY;
	int nSSec = (int)vTime.fZ;

	if(nMin < 10)  Str += "0";
		Str += String.valueOf(nMin);
	Str += ":";
	if(nSec < 10)  Str += "0";
	Str += String.valueOf(nSec);
	Str += ".";
	if(nSSec < 10) Str += "0";
		Str += String.valueOf(nSSec);
	
	return Str;
	}
	void Set0100Time(Vector vTime)
		{
	String Str = VectorTimeToString(vTime);
	m_c0100Time.SetText(Str);
		};
	
public void SGUpdate()
	{
		super.SGUpdate();
		Reset0100Time();
	}
	
	void ShowRaceTime(boolean bShow)
	{
			if(bShow)
			{
				if (m_cRaceTime != null)
				m_cRaceTime.Show();
}
				else
				{
					if (m_cRaceTime != null)
					m_cRaceTime.Hide();
				}
	}
}
