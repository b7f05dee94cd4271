/**
 * Acts as a race driver with no car, mesh or camera that only reports checkpoint times, kept as
 * cumulative Floats in m_aFakeCheckpointTimes. LoadFakeTimes builds them from the TimeRaceTracer's
 * fake AI splits, stretched so the total equals the ghost time plus a constant and a random
 * deviation; InitBestDriverTimes can replace them. The getters read the vector,
 * UpdateCheckpointTimes passes it to the race tracer, and the save-game chunks store it after the
 * base driver data. A deviation of -1 means not yet chosen, so one drawn value is reused until
 * InitDriver resets it.
 */
public class FakeRaceDriver extends RaceDriver
{
	java.util.Vector	m_aFakeCheckpointTimes=new java.util.Vector(10);
	float m_fDeviationAlexConst=-1.0f;
	float m_fDeviationAlex=-1.0f;

	
	void InitDriver(DriverInfo cDriverInfo) 
	{
		System.out.println("InitDriver(cDriverInfo); = ==================== 00");
		super.InitDriver(cDriverInfo);

		// Resetting both to -1 makes LoadFakeTimes draw a fresh random deviation; LoadFakeTimes
		// reads m_DriverInfo and the race, so it runs after the base initialisation.
		m_fDeviationAlexConst=-1.0f;
		m_fDeviationAlex=-1.0f;

		LoadFakeTimes();
	}
	
	public void OnDestroy()
	{

		super.OnDestroy();
	}

	void InitBestDriverTimes(java.util.ArrayList aBestTimes)
	{
		// Null or empty input keeps the current times; otherwise they are replaced.
		if(aBestTimes==null || aBestTimes.size()<=0) return;

		m_aFakeCheckpointTimes.clear();

		for(int i=0;i<aBestTimes.size();i++)
		{
			CheckpointTime cTime = (CheckpointTime)aBestTimes.get(i);
			m_aFakeCheckpointTimes.addElement(new Float(cTime.GetTime()));
		}		
	}

	public void AddDriverToRace()
	{
		m_Race.AddDriver(this);
	}
	
	void LoadFakeTimes()
	{
		// Without a TimeRaceTracer no times are loaded, and GetResultTime then returns the
		// deviation alone.
		if(!(GetRace().GetRaceTracer() instanceof TimeRaceTracer)) return;
		TimeRaceTracer cTracer=(TimeRaceTracer)GetRace().GetRaceTracer();

		java.util.Vector aFakeTimes = cTracer.GetFakeAITimes();

		float fGhostResultTime=0.0f;

		for(int i=0;i<aFakeTimes.size();i++)
		{
			// Index 0 is left out of the ghost total but is still kept unscaled below; e.g. splits
			// 5, 10, 20 give a total of 30.
			float fTime = i==0 ? 0.0f : ((Float)aFakeTimes.elementAt(i)).floatValue();
			fGhostResultTime+=fTime;
		}

		float fDeviationConst = m_DriverInfo.m_fFakeAIDeviationConst;
		float fDeviation = m_DriverInfo.m_fFakeAIDeviation;

		if(m_fDeviationAlexConst==-1.0f)
			m_fDeviationAlexConst = fDeviationConst;
		if(m_fDeviationAlex==-1.0f)
			m_fDeviationAlex = RandomFloat(fDeviation);
		
		float fNewResult=fGhostResultTime+m_fDeviationAlex+m_fDeviationAlexConst;
		float fSum=0.0f;

		for(int i=0;i<aFakeTimes.size();i++)
		{
			float fTime=((Float)aFakeTimes.elementAt(i)).floatValue();
			// With deviations 2 and 1 the new total is 33 and the ratio is 1.1, so 5, 10, 20
			// become 5, 11, 22 and the stored cumulative times are 5, 16, 38.
			fTime *= i==0 ? 1.0f : (fNewResult/fGhostResultTime);
			fSum+=fTime;

			m_aFakeCheckpointTimes.addElement(new Float(fSum));
		}
	}

	void CreateDriverMesh()
	{
	}
	
	public boolean HasCamera()
	{
		return false;
	}
	
	public CarInRace CreateCar(DriverInfo cDrvInfo)	
	{
		return null;
	}
	
	public float GetCheckpointTime(int iCheckpoint)
	{
		if(iCheckpoint>=0 && iCheckpoint<m_aFakeCheckpointTimes.size())
			return ((Float)m_aFakeCheckpointTimes.elementAt(iCheckpoint)).floatValue();
		else
		{
			return 0;
		}
	}	
	
	public float GetResultTime()
	{
		if(m_aFakeCheckpointTimes.size()==0)
		{
			float fDeviationConst = m_DriverInfo.m_fFakeAIDeviationConst;
			float fDeviation = m_DriverInfo.m_fFakeAIDeviation;
	
			if(m_fDeviationAlexConst==-1.0f)
				m_fDeviationAlexConst = fDeviationConst;
			if(m_fDeviationAlex==-1.0f)
				m_fDeviationAlex = RandomFloat(fDeviation);

			float fNewResult=0.0f+m_fDeviationAlex+m_fDeviationAlexConst;
			return fNewResult;
		}
		
		// The last cumulative time is the finish time; with no times the result is just the sum of
		// the two deviations.
		return GetCheckpointTime(m_aFakeCheckpointTimes.size()-1);
	}	

	void UpdateCheckpointTimes()
	{
		float fTime=0;

		for(int i=0;i<m_aFakeCheckpointTimes.size();i++)
			m_Race.m_RaceTracer.NewCheckpointBestTime((Float)m_aFakeCheckpointTimes.get(i),i,false);
	}

    public void SGLoadChunk(FileChunk cParentFC)
    {
		FileChunk.Log( "[FakeRaceDriver.SGLoadChunk]\n" );

        FileChunk cFC = LoadChunk(cParentFC);
		int iSize;

        // Reads in the order SGSaveChunk writes: base data, count, then the floats; a chunk with
        // another ID is skipped but still deleted.
        if( cFC.GetID()==EXRSGChunks._CHK_RACEDRIVER)
        {
			super.SGLoadChunk( cFC );

            iSize = cFC.LoadInt();

			m_aFakeCheckpointTimes.clear();
			
			for (int i = 0; i < iSize; i++)
			{
				Float f = new Float( cFC.LoadFloat() );
				m_aFakeCheckpointTimes.addElement( f );
			}
        }

        cFC.delete();
   }

    public void SGSaveChunk(FileChunk cFCParent)
    {
		FileChunk.Log( "[FakeRaceDriver.SGSaveChunk]\n" );

        FileChunk cFC = NewChunk(EXRSGChunks._CHK_RACEDRIVER, cFCParent);
		
		super.SGSaveChunk( cFC );

        cFC.SaveInt(m_aFakeCheckpointTimes.size());

		for (int i = 0; i < m_aFakeCheckpointTimes.size(); i++)
        {
			Float f = (Float)m_aFakeCheckpointTimes.get(i);
			cFC.SaveFloat(f);
        }

        cFC.delete();
    }

	

}
