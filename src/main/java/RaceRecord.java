/*
 * Holds one race result: race id, lap count, driver and car names, realism level, an info string
 * and cumulative checkpoint times. It is filled from one of three sources: a chunk stream of ghost
 * sub-chunks, a file opened from a directory and a name, or a live driver's time-race tracer.
 * GetRaceTime reads the last cumulative time, rounded to hundredths.
 */
import java.util.ArrayList;

class RaceRecord
{
	/**
	 * Holds CheckpointTime entries in checkpoint order; the chunk loaders store running sums, so
	 * the last entry is the total time.
	 */
	ArrayList m_CheckpointTimes = new ArrayList();
	String m_FileName           = null;                // имя файла
	String m_DirName            = null;                // папка файла
	String m_RaceID             = null;
	String m_DriverName         = "player";
	String m_CarName            = "STC4_GRAVEL";
	int    m_nRealism			= 0;
	int    m_nLaps	            = 1;
	String m_sInfo				= "NONE";
	
	RaceDriver m_RaceDriver      = null;              // драйвер

//	--------------------------------------------------------------------------------------------------------
//									Load
//	--------------------------------------------------------------------------------------------------------
	boolean Load(FileChunk cFC)
	{
		// Reads sub-chunks until no data is left and deletes each one after handling; unmatched
		// ids are skipped. A later chunk overwrites any field an earlier one set.
		while (cFC.GetDataToRead()!=0)
		{
			FileChunk	cFCTemp	=GameObject.LoadChunk(cFC);
			if (cFCTemp.GetID()==ReplayManager._CHUNK_GHOST_INFO)
			{
				GhostInfo	cInfo	=new GhostInfo();
				cInfo.LoadChunk(cFCTemp);
				m_RaceID      = cInfo.m_cRaceInfo.m_sID;
				m_nLaps       = cInfo.m_cRaceInfo.m_nLapsCount;
				m_DriverName  = cInfo.m_sPlayerName;
				m_CarName     = cInfo.m_sCarName;
				// Per-checkpoint values 30.0, 31.5 and 29.0 are stored as 30.0, 61.5 and 90.5.
				float fSum = 0;
				for (int i=0; i<cInfo.m_aResults.length; i++)
				{
					float fCheckPointTime    =cInfo.m_aResults[i];
					fSum+=fCheckPointTime;
					m_CheckpointTimes.add(new CheckpointTime(fSum,false));
				}
				//
				m_nRealism		=cInfo.m_iRealism;
			}
			//==========================
			if (cFCTemp.GetID()==ReplayManager._CHUNK_GHOST_RESULTS)
			{
				m_RaceID      = cFCTemp.LoadString();
				m_nLaps       = cFCTemp.LoadInt();
				m_DriverName  = cFCTemp.LoadString();
				m_CarName     = cFCTemp.LoadString();
				//
				int iTimes    = cFCTemp.LoadInt();
				float fSum = 0;
				for (int i=0; i<iTimes; i++)
				{
					float fCheckPointTime    =cFCTemp.LoadFloat();
					fSum+=fCheckPointTime;
					m_CheckpointTimes.add(new CheckpointTime(fSum,false));
				}
			}
			if (cFCTemp.GetID()==ReplayManager._CHUNK_GHOST_RESULTS2)
			{
				m_nRealism	=cFCTemp.LoadInt();
			}
			if (cFCTemp.GetID()==ReplayManager._CHUNK_GHOST_INFOSTRING)
			{
				m_sInfo	=cFCTemp.LoadString();
			}
			cFCTemp.GetID();
			cFCTemp.delete();
		}
		// Returns true once every sub-chunk has been read.
		return true;
	}

	boolean Load(String	sDir, String sFileName)
	{
		// The directory and name are joined with no separator added, so sDir must already end with
		// one.
		FileChunk cFC	=GameObject.OpenFile(new StringBuffer(String.valueOf(sDir)).append(sFileName).toString());
		m_FileName=sFileName;
		m_DirName=sDir;
		boolean	bRes	=Load(cFC);
		cFC.delete();
		return bRes;
	}

	boolean Load(RaceDriver cDriver)
	{
		m_RaceDriver	=cDriver;
		m_DriverName   = new String(cDriver.GetDriverInfo().m_sName);
		m_CarName      = new String(cDriver.GetDriverInfo().m_CarInfo.m_sID);
		m_nLaps        = cDriver.GetRace().GetRaceInfo().m_nLapsCount;
		m_nRealism		=RallyGame.GetActiveRealism();

		TimeRaceCarTracer cCarTracer=null;
		// Returns false when the tracer is not a TimeRaceCarTracer, after names, laps and realism
		// are already set and with the time list unchanged.
		if (cDriver.GetCar().GetTracer() instanceof TimeRaceCarTracer)
			cCarTracer =(TimeRaceCarTracer)cDriver.GetCar().GetTracer();
		if (cCarTracer==null)
			return false;

		int iCheckpointsCount    = cCarTracer.GetCheckpointsCount();
		for (int i=0; i<iCheckpointsCount; i++)
		{
			// The tracer's times are stored as they are, with no summing.
			m_CheckpointTimes.add(new CheckpointTime(cCarTracer.GetCheckpointTime(i),false));
		}

		return true;
	}


	float GetRaceTime()
	{
		// Returns -1 when no checkpoint is recorded; otherwise the time is rounded to hundredths,
		// so 83.456 becomes 83.46.
		float fTime =-1;
		if (m_CheckpointTimes.size()>0)
			fTime = ((CheckpointTime)m_CheckpointTimes.get(m_CheckpointTimes.size()-1)).GetTime();
	
		fTime = Math.round(fTime*100f)/100f;
		
		return fTime;
	}
}
