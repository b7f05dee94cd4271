/**
 * Measures race time against the track module's clock by adding the clock time that passes between
 * reads while unpaused. Reset zeroes the time and pauses; StartRaceTime resets, unpauses and marks
 * the race started; GetRaceTime returns 0 until then. The static helpers format times as mm:ss.hh.
 * Save and load store the accumulated time, the last clock reading and the race reference;
 * SGUpdate restarts timing from the current clock.
 */
public class RaceTimer implements ISaveGame
{
	private float	m_fRaceTime		=0f;
	/**
	 * The clock reading at the last update; the difference from the current clock is what gets
	 * added.
	 */
	private float	m_fLastGetTime	=0f;
	private boolean	m_bPaused		=true;
	private boolean	m_bRaceStarted	=false;
	private Race	m_Race			=null;
	
	/**
	 * Returned for a time of exactly zero.
	 */
	static final String s_sTimeZero="--:--.--";

	//! Constructor
	public RaceTimer()
	{
	}
	
	//! Constructor
	RaceTimer(Race	race)
	{
		m_Race	=race;
		// Reset reads the race's track module, so the no-arg constructor's timer needs SetRace
		// before Reset, or Reset throws NullPointerException.
		Reset();
	}
	
	//! Set race
	void SetRace(Race race)	{	m_Race=race;	}
	
	//! Reset time
	void Reset()
	{
		m_fRaceTime=0;
		m_fLastGetTime=m_Race.GetTrackModule().GetTime();
		m_bPaused=true;
		m_bRaceStarted=false;
	}

	//! Pause time
	void Pause()
	{
		if (m_bPaused)
			return;
		//
		m_bPaused=true;
		// Adds the time elapsed up to the pause so that the paused span is not counted.
		float fTimeNow	=m_Race.GetTrackModule().GetTime();
		m_fRaceTime+=fTimeNow-m_fLastGetTime;
		m_fLastGetTime=fTimeNow;
	}
	
	//! Unpause time
	void Unpause()
	{
		if (!m_bPaused)
			return;
		//
		m_bPaused=false;
		TrackModule cMod	=m_Race.GetTrackModule();
		// Moves the last reading to now so the paused span is skipped: paused at 40 and resumed at
		// 55, the 15 is never added.
		m_fLastGetTime	=cMod.GetTime();
	}

	//! Start race time
	void StartRaceTime()
	{
		Reset();
		Unpause();
		m_bRaceStarted=true;
	}

	//! Get till race time
	float GetRaceTime()
	{
		// Each read while running adds the elapsed time: race 10, last reading 98 and clock 100
		// return 12 and store 100 as the last reading.
		if (!m_bRaceStarted)
			return 0;
		//
		if (!m_bPaused)
		{
			float fTimeNow	=m_Race.GetTrackModule().GetTime();
			m_fRaceTime+=fTimeNow-m_fLastGetTime;
			m_fLastGetTime=fTimeNow;
		}
		return m_fRaceTime;
	}
	
	//! Load time on level
	void SetAndStart(float	fRaceTime, float	fLevelTime)
	{
		m_fRaceTime=fRaceTime;
		// fLevelTime is taken as the clock reading that matches fRaceTime, and timing starts at
		// once.
		m_fLastGetTime=fLevelTime;
		//
		m_bPaused=false;
		m_bRaceStarted=true;
	}
	
	//! Calculate time as vector
	static Vector CalculateTimeAsVector(float	fTime)
	{
		//> Get seconds.
		float	fSeconds	=(float)Math.floor(fTime);
		//> Get .00.
		float	fSSeconds	=Math.round((fTime-fSeconds)*100f);
		// 59.996 gives 59 seconds and 99.6 hundredths, rounded to 100, so the time carries to 60
		// seconds and the vector is (1, 0, 0).
		if (fSSeconds==100f)
		{
			fSSeconds=0;
			fSeconds+=1;
		}
		float	fMinuts=(float)Math.floor(fSeconds/60f);
		//
		//> Seconds.
		fSeconds	-=fMinuts*60f;
		return new	Vector(fMinuts,fSeconds,fSSeconds);
	}

	//! Get difference of time in string (from best time + or -)
	static String TimeDiffToStringWithDNF(float	fTime, float	fTimeBest)
	{	
		if (fTime==0)
			return s_sTimeZero;
		//
		int nTime		=(int)(fTime *100f);	//> Time.
		int nBestTime	=(int)(fTimeBest *100f);	//> Best time.
		// Times are truncated to hundredths; 65.5 against a best of 63.25 gives 6550 - 6325 = 225,
		// formatted as "+00:02.25".
		int	nDiff		=fTime!=0.0f?(nTime-nBestTime):0;
		//
		String	sTime="";
		if (nDiff<0)
		{
			sTime="-";
			nDiff*=-1;
		}
		else
		{
			sTime="+";
		}
		//
		int		nMin, nSec, nSSec	=nDiff;
		//> Get seconds.
		nSec	=nDiff/100;
		//> Get minuts.
		nMin	=nDiff/6000;
		//
		//> .00
		nSSec	-= 100*nSec;
		//
		//> Seconds.
		nSec	-= 60*nMin;
		//
		sTime	=new StringBuffer(String.valueOf(sTime)).append(nMin<10?"0":"").append(nMin).append(":").append(nSec<10?"0":"").append(nSec).append(".").append(nSSec<10?"0":"").append(nSSec).toString();
		//
		return sTime;
	}
	
	//! Get time in string
	static String TimeToStringWithDNF(float	fTime)
	{	
		if (fTime==0)
			return s_sTimeZero;
		//
		int nTime	=(int)(fTime *100f);	//> Time.
		//
		String	sTime	="";
		// The sign is dropped, so negative times format as their absolute value; 125.5 gives 12550
		// and "02:05.50".
		if (nTime<0)
			nTime	*=-1;
		//
		int		nMin, nSec, nSSec	=nTime;
		//> Get seconds.
		nSec	=nTime/100;
		//> Get minuts.
		nMin	=nTime/6000;
		//
		//> .00
		nSSec	-= 100*nSec;
		//
		//> Seconds.
		nSec	-= 60*nMin;
		//
		sTime	=new StringBuffer(String.valueOf(sTime)).append(nMin<10?"0":"").append(nMin).append(":").append(nSec<10?"0":"").append(nSec).append(".").append(nSSec<10?"0":"").append(nSSec).toString();
		//
		return sTime;
	}

	public void	SGLoadChunk(FileChunk	cParentFC)
	{
		FileChunk.Log("[RaceTimer.SGLoadChunk]\n");
		FileChunk cFC=GameObject.LoadChunk(cParentFC);
		// A chunk with any other id is read and deleted without changing fields; the paused and
		// started flags are never part of the saved data.
		if (cFC.GetID()==EXRSGChunks._CHK_RACETIMER)
		{
			m_fRaceTime			=cFC.LoadFloat();
			m_fLastGetTime		=cFC.LoadFloat();
			m_Race				=(Race)cFC.LoadObjectRef();
		}
		cFC.delete();
	}

	public void	SGSaveChunk(FileChunk	cFCParent)
	{
		FileChunk.Log("[RaceTimer.SGSaveChunk]\n");
		FileChunk	cFC	=GameObject.NewChunk(EXRSGChunks._CHK_RACETIMER,cFCParent);
		cFC.SaveFloat(m_fRaceTime);
		cFC.SaveFloat(m_fLastGetTime);
		cFC.SaveObjectRef(m_Race);
		cFC.delete();
	}

	public void	SGUpdate()
	{
		// Forces the paused state so Unpause runs and takes its last reading from the current
		// clock, leaving the timer running.
		m_bPaused	=true;
		Unpause();
	}
}
