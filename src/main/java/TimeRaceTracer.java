/*
 * Tracks times and placings in a timed race: checkpoint best times, ghost result times used as
 * fake AI times, and each driver's current rank. Init loads the ghost results for the race. During
 * a race, CalculateCurrentRank orders drivers by track position; CalculateResults sets final
 * places, choosing between net and offline ranking. ShowResults then feeds those places, or the
 * arcade best-time records, into the post-race menu. The SG methods write and read the fake AI
 * times, checkpoint bests and last places in a fixed order, which load must repeat exactly.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

class TimeRaceTracer extends GameObject {
	public java.util.Vector GetFakeAITimes() {
		return m_aFakeAITimes;
	}
	
	TrackModule m_cModule = null;
	int m_TotalBonus = 0;

	/**
	 * One entry per checkpoint; a null entry means that checkpoint has no best time yet.
	 */
	protected CheckpointTime m_aCheckpointsTimes[] = null;
	/**
	 * Ghost result times stored as Float objects, filled by Init or by SGLoadFakeAITimes.
	 */
	java.util.Vector m_aFakeAITimes = new java.util.Vector(10);
	public void SetModule(TrackModule cModule) {
		m_cModule = cModule;
	}
	public void Init(TrackModule cModule, ParseKeyword cTrackDef, RaceInfo cRace) {
		m_cModule = cModule;
		System.out.println("GHOST!!!!");
		// The ghost file path is the best-times directory, then the race ID, then ".ri", all
		// joined with no separator.
		String sGhostFile = new StringBuffer(String.valueOf(RallyGame.GetGameLogic().GetBestTimesMainDir())).append(cRace.m_sID).append(".ri").toString();
		System.out.println(new StringBuffer("sGhostFile = ").append(sGhostFile).toString());
		GhostInfo cInfo = ReplayManager.GetGhostInfo(sGhostFile);
		if (cInfo != null) {
			System.out.println(new StringBuffer("Results lenght = ").append(cInfo.m_aResults.length).toString());
			// Results are appended to whatever the list already holds; ClearAIFakeTimes empties
			// it.
			for (int i = 0; i < cInfo.m_aResults.length; i++) 
				m_aFakeAITimes.addElement(new Float(cInfo.m_aResults[i]));
			
        }
	}
	public void ClearAIFakeTimes() {
		m_aFakeAITimes.clear();
		// Expects m_aCheckpointsTimes to exist already; it clears the entries but keeps the array
		// length.
		for (int i = 0; i < m_aCheckpointsTimes.length; i++) 
			m_aCheckpointsTimes[i] = null;
		
    }
	public void ShowResults(MenuPostRace cMenu) {
		
		// Arcade mode lists the stored best-time records instead of the drivers of this race, and
		// uses the best record's time as the reference time for every row.
		if (RallyGame.IsArcadeMode()) {
			Race cRace = m_cModule.GetRace();
			RaceBestTimes cBestTimes = cRace.m_BestTimes;
			float fBestTime = 0.0F;
			RaceRecord cBest = cBestTimes.GetBest();
			if (cBest != null) fBestTime = cBest.GetRaceTime();
			for (int i = 0; i < cBestTimes.GetRecordsCount(); i++) {
				RaceRecord cRecord = cBestTimes.GetRecord(i);
				CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar(cRecord.m_CarName);
				cMenu.AddFinishedResult(cRecord.m_DriverName, cCarInfo != null ? cCarInfo.GetName() : "", cRecord.GetRaceTime(), fBestTime, cRecord.m_RaceDriver != null, new Integer(cRecord.m_nRealism));
			}
			cMenu.RebuildInfo();
			return;
        }
		// Logging is switched on only around CalculateResults, so the net ranking pass writes its
		// trace here and stays quiet during the race.
		bLogRank = true;

		CalculateResults();
		bLogRank = false;
		// add drivers to the menu in order of their place
		int nAddingPlace = 1;
		int nDriver = 0;
		float fWinnerTime = 0.0F;
		// The winner's time is the reference that each row passes to the menu; if no driver holds
		// place 1, it stays 0.
		for (int i = 0; i < m_cModule.GetRace().GetDriversCount(); i++) {
			RaceDriver cDrv = m_cModule.GetRace().GetDriver(i);
			if (cDrv.GetPlace() == 1)  {
				fWinnerTime = cDrv.GetResultTime();
				break;
            }
        }
		RaceNet cRace = (RallyGame.s_cCurrentRace instanceof RaceNet) ? ((RaceNet)(RallyGame.s_cCurrentRace)) : null;
		NetPlayerInfoList cNetPlayerList = null;
		if (cRace != null) {
			cNetPlayerList = cRace.GetPlayerInfoList();
        }
		// Rows go to the menu in place order: each pass over the drivers adds those whose place
		// equals nAddingPlace, so drivers sharing a place are all added in the same pass.
		for (; nAddingPlace <= m_cModule.GetRace().GetDriversCount()+1; nAddingPlace++)
			  {
			for (int i = 0; i < m_cModule.GetRace().GetDriversCount(); i++)
				  {
				int nTournamentScore = 0;
				RaceDriver cDrv = m_cModule.GetRace().GetDriver(i);
				if (cDrv.GetPlace() == nAddingPlace) {
					NetPlayerInfo cPlayerInfo = null;
					if (cNetPlayerList != null) {
						cPlayerInfo = cNetPlayerList.GetPlayerInfoByDriver(cDrv);
						if (cPlayerInfo == null) GameObject.CrashLogError(new StringBuffer("[TimeRaceTracer.ShowResults] Cant find player info for driver ").append(cDrv).append("\n").toString());
                    }
					else
						  GameObject.CrashLogError("[TimeRaceTracer.ShowResults] Cant find player info list\n");
					float fResultTime = cDrv.GetResultTime();
					// A dead driver is shown with a zero time whatever time it recorded.
					if (cDrv.m_bDead) fResultTime = 0.0F;
					cMenu.AddFinishedResult(cDrv.GetDriverInfo().m_sName, cDrv.GetDriverInfo().m_CarInfo != null ? cDrv.GetDriverInfo().m_CarInfo.GetName() : "", fResultTime, fWinnerTime, cDrv instanceof HumanRaceDriver && cDrv.bNetIsOwner, cPlayerInfo);
                }
            }
        }
		cMenu.RebuildInfo();
		cMenu.ResultsAdded();
    }
	boolean bLogRank = false;
	/**
	 * Snapshot of each driver's place taken before ranking, used to break exact position ties; its
	 * length follows the driver count.
	 */
	float m_aDriversLastPlace[] = null;
	/**
	 * Returns true if any place changed, if the driver count changed, or if an earlier
	 * CalculateNetResults call left m_bRankDirty set.
	 */
	public boolean CalculateCurrentRank() {
		if (bLogRank) GameObject.CrashLogInfo("*********************************\n");
		if (bLogRank) GameObject.CrashLogInfo("****  CalculateCurrentRank() ****\n");
		boolean bRankChanged = false;
		Race cRace = m_cModule.GetRace();
		if (cRace == null) {
			GameObject.CrashLogError("TimeRaceTracer.CalculateCurrentRank cRace == null\n");
			return bRankChanged;
        }
		// Ranks are only recomputed while the race is running; otherwise the method returns false
		// without touching m_bRankDirty.
		if (!cRace.m_bRaceIsRunning) {
			if (bLogRank) GameObject.CrashLogInfo("cRace.m_bRaceIsRunning == false -> skipped\n");
			return bRankChanged;
        }
		int nDriversCount = cRace.GetDriversCount();
		if (bLogRank) GameObject.CrashLogInfo(new StringBuffer("DriversCnt ").append(nDriversCount).append("\n").toString());
		// A new array means the previous places are lost, so the rank is reported as changed.
		if (m_aDriversLastPlace == null || m_aDriversLastPlace.length != nDriversCount) {
			if (bLogRank) GameObject.CrashLogInfo(new StringBuffer("DriversCnt changed from ").append(m_aDriversLastPlace == null ? "null" : String.valueOf(m_aDriversLastPlace.length)).append("\n").toString());
			m_aDriversLastPlace = new float[nDriversCount];
			bRankChanged = true;
        }
		if (bLogRank) GameObject.CrashLogInfo("DriversLastPlaces\n");
		// Copy current places first so that places set later in this pass do not affect the
		// tie-breaks of drivers ranked after them.
		for (int i = 0; i < nDriversCount; i++)
			  {
			if (cRace.GetDriver(i) != null) {
				m_aDriversLastPlace[i] = cRace.GetDriver(i).GetPlace();
				if (bLogRank) GameObject.CrashLogInfo(new StringBuffer("Drivers ").append(i).append(" nick:").append(GetNick(cRace.GetDriver(i))).append(" place:").append(m_aDriversLastPlace[i]).append("\n").toString());
            }
        }
		// rank by track position, then gate position, then previous place, then net id
		for (int iDriver1 = 0; iDriver1 < nDriversCount; iDriver1++)
			  {
			if (cRace.GetDriver(iDriver1) != null && cRace.GetDriver(iDriver1).GetCar() != null && cRace.GetDriver(iDriver1).GetCar().GetCarTracer() != null) {
				RaceDriver cDriver1 = cRace.GetDriver(iDriver1);
				if (bLogRank) GameObject.CrashLogInfo("********************\n");
				if (bLogRank) GameObject.CrashLogInfo(new StringBuffer("Driver1 ").append(iDriver1).append(" nick:").append(GetNick(cDriver1)).append("\n").toString());
				// A finished driver keeps the place it already has and is not re-ranked here.
				if (!cDriver1.GetFinishedRace()) {
					{
						float fDriver1Pos = cDriver1.GetCar().GetCarTracer().GetOnTrackPos();
						float fDriver1GatePos = cDriver1.GetCar().GetCarTracer().GetOnTrackGatePos();
						int nDriver1Place = 1;
						// The place starts at 1 and grows by one for each rival that is ahead. For
						// example, driver A at position 5.0 gate 1, rival B at 5.0 gate 2, and
						// rival C finished: C adds 1 and B adds 1, so A gets place 3.
						for (int iDriver2 = 0; iDriver2 < nDriversCount; iDriver2++)
							  {
							if (bLogRank) GameObject.CrashLogInfo(new StringBuffer("Driver1 place ").append(nDriver1Place).append("\n").toString());
							if (cRace.GetDriver(iDriver2) != null && cRace.GetDriver(iDriver2).GetCar() != null && cRace.GetDriver(iDriver2).GetCar().GetCarTracer() != null) {
								if (iDriver1 != iDriver2) {
									RaceDriver cDriver2 = cRace.GetDriver(iDriver2);
									if (bLogRank) GameObject.CrashLogInfo(new StringBuffer("Driver2 ").append(iDriver2).append(" nick:").append(GetNick(cDriver2)).append("\n").toString());
									// Any rival that has finished counts as ahead of a driver
									// still racing, whatever its position.
									if (cDriver2.GetFinishedRace()) {
										if (bLogRank) GameObject.CrashLogInfo("finished\n");
										nDriver1Place++;
                                    }
									else {
										float fDriver2Pos = cDriver2.GetCar().GetCarTracer().GetOnTrackPos();
										if (fDriver1Pos < fDriver2Pos) nDriver1Place++;
										else if (fDriver1Pos == fDriver2Pos) {
											float fDriver2GatePos = cDriver2.GetCar().GetCarTracer().GetOnTrackGatePos();
											if (fDriver1GatePos < fDriver2GatePos) nDriver1Place++;
											else if (fDriver1GatePos == fDriver2GatePos)  {
												// When both positions and gate positions are equal,
												// the driver with the worse previous place stays
												// behind. If those are also equal, the higher net id
												// goes behind, so two tied drivers never both count
												// the other as ahead.
												if (m_aDriversLastPlace[iDriver1] > m_aDriversLastPlace[iDriver2]) nDriver1Place++;
												else if (m_aDriversLastPlace[iDriver1] == m_aDriversLastPlace[iDriver2] && cDriver1.GetNetId() > cDriver2.GetNetId()) nDriver1Place++;
                                            }
                                        }
                                    }
                                }
                            }
							else if (bLogRank) {
								GameObject.CrashLogError(new StringBuffer("TimeRaceTracer.CalculateCurrentRank cDriver ").append(iDriver2).append(" error\n").toString());
								if (cRace.GetDriver(iDriver2) == null) GameObject.CrashLogError("TimeRaceTracer.CalculateCurrentRank cDriver == null\n");
								else if (cRace.GetDriver(iDriver2).GetCar() == null) GameObject.CrashLogError("TimeRaceTracer.CalculateCurrentRank cDriver.GetCar() == null\n");
								else GameObject.CrashLogError("TimeRaceTracer.CalculateCurrentRank cDriver.GetCar().GetCarTracer() == null\n");
                            }
                        }
						if (bLogRank) GameObject.CrashLogInfo(new StringBuffer("Driver1 place ").append(nDriver1Place).append("\n").toString());
						if (cDriver1.GetPlace() != nDriver1Place) {
							if (bLogRank) GameObject.CrashLogInfo("Driver1 place changed\n");
							cDriver1.SetPlace(nDriver1Place);
							bRankChanged = true;
                        }
                    }
                }
				else if (bLogRank) GameObject.CrashLogInfo("finished\n");
            }
			else if (bLogRank) {
				GameObject.CrashLogError(new StringBuffer("TimeRaceTracer.CalculateCurrentRank cDriver ").append(iDriver1).append(" error\n").toString());
				if (cRace.GetDriver(iDriver1) == null) GameObject.CrashLogError("TimeRaceTracer.CalculateCurrentRank cDriver == null\n");
				else if (cRace.GetDriver(iDriver1).GetCar() == null) GameObject.CrashLogError("TimeRaceTracer.CalculateCurrentRank cDriver.GetCar() == null\n");
				else GameObject.CrashLogError("TimeRaceTracer.CalculateCurrentRank cDriver.GetCar().GetCarTracer() == null\n");
            }
        }
		if (bLogRank) {
			String sText = "Rank: ";
			if (bRankChanged) sText = "Rank changed: ";
			for (int iDriver1 = 0; iDriver1 < nDriversCount; iDriver1++)
				 sText = new StringBuffer(String.valueOf(sText)).append(", driver:").append(iDriver1).append(" pos:").append(cRace.GetDriver(iDriver1).GetPlace()).toString();
			
			GameObject.CrashLogInfo(sText);
        }
		// A pending change from CalculateNetResults is reported once here and then cleared.
		bRankChanged |= m_bRankDirty;
		m_bRankDirty = false;
		if (bLogRank) GameObject.CrashLogInfo("*********************************\n");
		return bRankChanged;
    }
	/**
	 * Returns null outside a network race or when the driver has no player info.
	 */
	String GetNick(RaceDriver cDriver)  {
		RaceNet cRace = m_cModule.GetRaceNet();
		if (cRace != null && cDriver != null) {
			NetPlayerInfo cPlayerInfo = cRace.GetPlayerInfoList().GetPlayerInfoByDriver(cDriver);
			if (cPlayerInfo != null) return cPlayerInfo.GetNick();
        }
		return null;
    }
	boolean m_bRankDirty = false;
	void CalculateNetResults() {
		// Stores the result rather than returning it, so the next CalculateCurrentRank call also
		// reports the change.
		m_bRankDirty = CalculateCurrentRank();
    }
	/**
	 * Network races rank by track position through CalculateCurrentRank; other races rank by final
	 * result time.
	 */
	public void CalculateResults() {
		if (m_cModule.GetRace() instanceof RaceNet) {
			CalculateNetResults();
			return;
        }
		for (int i = 0; i < m_cModule.GetRace().GetDriversCount(); i++) {
			RaceDriver cDrv = m_cModule.GetRace().GetDriver(i);
			int nResultPlace = 1;
			for (int j = 0; j < m_cModule.GetRace().GetDriversCount(); j++) {
				if (j != i)  {
					// a zero result time means no result, so it ranks behind any real time
					float fDrvResult = cDrv.GetResultTime();
					// With a zero time treated as 1000000, times A=100, B=0 and C=90 give C place
					// 1, A place 2 and B place 3. Equal times give equal places.
					if (fDrvResult == 0.0F) fDrvResult = 1000000.0F;
					float fDrvJResult = m_cModule.GetRace().GetDriver(j).GetResultTime();
					if (fDrvJResult == 0.0F) fDrvJResult = 1000000.0F;
					// A dead driver counts every other driver as ahead, so it always gets the last
					// place number, the driver count.
					if (cDrv.m_bDead) nResultPlace++;
					else if (fDrvResult > fDrvJResult) nResultPlace++;
                }
            }
			cDrv.SetPlace(nResultPlace);
        }
    }
	/**
	 * Keeps the smaller of the stored and the new time. The first time stored at a checkpoint also
	 * fixes its lap flag. Out-of-range indexes are ignored.
	 */
	public CheckpointTime NewCheckpointBestTime(float fNewTime, int iCheckpoint, boolean bEndLap) {
		if (iCheckpoint >= 0 && iCheckpoint < m_aCheckpointsTimes.length)  {
			CheckpointTime time = m_aCheckpointsTimes[iCheckpoint];
			if (time == null) {
				time = new CheckpointTime(fNewTime, bEndLap);
				m_aCheckpointsTimes[iCheckpoint] = time;
            }
			else if (fNewTime < time.GetTime())  {
				time.SetTime(fNewTime);
            }
        }
		return null;
    }
	public void ForceCheckpointBestTimes(FakeRaceDriver cDrv) {
		int nCheckPoints = m_aCheckpointsTimes.length;
		// Replaces the array with an empty one of the same length, so the best times are rebuilt
		// from the given driver's current checkpoint times.
		m_aCheckpointsTimes = new CheckpointTime[nCheckPoints];
		cDrv.UpdateCheckpointTimes();
    }
	public float GetBestResultTime() {
		// The last checkpoint holds the whole race time, so its best is the best result. Returns
		// -1 when it has none.
		return GetBestTimeInCheckpoint(m_aCheckpointsTimes.length-1);
    }
	public float GetBestTimeInCheckpoint(int iCheckpoint) {
		// -1 is returned when there is no array, the index is out of range, or the checkpoint has
		// no best time yet.
		float fTime = -1.0F;
		if (m_aCheckpointsTimes == null) return fTime;
		if (iCheckpoint < m_aCheckpointsTimes.length && iCheckpoint >= 0 && m_aCheckpointsTimes[iCheckpoint] != null) fTime = m_aCheckpointsTimes[iCheckpoint].GetTime();
		return fTime;
    }
	public void SetBestTimeInCheckpoint(int iCheckpoint, float fTime) {
		if (m_aCheckpointsTimes == null) return;
		if (iCheckpoint < m_aCheckpointsTimes.length && iCheckpoint >= 0)  {
			for (int i = 0; i <= iCheckpoint; i++) {
				// Creates the entry, with its lap flag false, only if the checkpoint had none; the
				// time is then set below in either case.
				if (m_aCheckpointsTimes[iCheckpoint] == null) m_aCheckpointsTimes[iCheckpoint] = new CheckpointTime(fTime, false);
            }
        }
		m_aCheckpointsTimes[iCheckpoint].SetTime(fTime);
    }
	public int GetCheckpointsCount() {
		return m_aCheckpointsTimes.length;
    }
	public void UpdateCheckpointTimesForPlayersOnStart() {
		{
			// Reads the race's driver list directly, in list order, and asks each driver to push
			// its checkpoint times.
			for (int i = 0; i < m_cModule.m_Race.m_aRaceDrivers.size(); i++) {
				RaceDriver driver = (RaceDriver)m_cModule.m_Race.m_aRaceDrivers.get(i);
				driver.UpdateCheckpointTimes();
            }
        }
    }
	/**
	 * Appends one block per call to the driver's information file. It does nothing if the car's
	 * tracer is not a TimeRaceCarTracer, if the driver has no file name, or if the file cannot be
	 * opened.
	 */
	static void LogCheckpointTimes(RaceDriver cDriver) {
		TimeRaceCarTracer cTracer = null;
		CarInRace cCar = cDriver.GetCar();
		if (cCar.GetTracer() instanceof TimeRaceCarTracer) cTracer = (TimeRaceCarTracer)cCar.GetTracer();
		if (cTracer == null) return;
		FileOutputStream sFileOut = null;
		PrintStream sOutStream = null;
		if (cDriver.m_sInformationFile == null) return;
		try {
			sFileOut = new FileOutputStream(cDriver.m_sInformationFile, true);
			// The second argument turns on auto-flush, so each println reaches the file as it is
			// written.
			sOutStream = new PrintStream(sFileOut, true);
        }
		catch (IOException e) {
        }
		if (sOutStream == null) return;
		int iCheckpointsCount = cTracer.GetCheckpointsCount();
		sOutStream.println("AITimes()");
		sOutStream.println("{");
		for (int i = 0; i < iCheckpointsCount; i++) {
			float fTime1 = cTracer.GetCheckpointTime(i-1);
			float fTime2 = cTracer.GetCheckpointTime(i);
			// Each line is the difference between this checkpoint's time and the previous one's;
			// tracer times 30.5 and 62.0 give 31.5.
			float fTime = fTime2 - fTime1;
			sOutStream.println(new StringBuffer(" Checkpoint(").append(fTime).append(")").toString());
        }
		sOutStream.println("}");
		sOutStream.println("");
		// The last checkpoint's time is written as the race time.
		if (iCheckpointsCount > 0) sOutStream.println(new StringBuffer("RaceTime(").append(cTracer.GetCheckpointTime(iCheckpointsCount-1)).append(")").toString());
		sOutStream.println("");
		sOutStream.close();
    }
	//---------------------------------------------------------------------------------------------
	//                                  SAVE game
	//---------------------------------------------------------------------------------------------
	public void SGLoadFakeAITimes(FileChunk cFC) {
		// The format is a count followed by that many floats, matching SGSaveFakeAITimes.
		int nTimes = cFC.LoadInt();
		if (m_aFakeAITimes == null) m_aFakeAITimes = new java.util.Vector(nTimes);
		else 
		{ m_aFakeAITimes.clear(); m_aFakeAITimes.ensureCapacity(nTimes); }
		for (int i = 0; i < nTimes; i++)
			  {
			float f = cFC.LoadFloat();
			m_aFakeAITimes.addElement(new Float(f));
        }
	}
	public void SGSaveFakeAITimes(FileChunk cFC) {
		cFC.SaveInt(m_aFakeAITimes.size()) ;
		for (int i = 0; i < m_aFakeAITimes.size(); i++) 
		{
			Float f = (Float)m_aFakeAITimes.elementAt(i);
			cFC.SaveFloat(f);
        }
    }
	public void SGLoadBestTimes(FileChunk cFC) {
		int nTimes = cFC.LoadInt();
		// The saved count sets the checkpoint array length, replacing any earlier array.
		m_aCheckpointsTimes = new CheckpointTime[nTimes];
		for (int i = 0; i < nTimes; i++)
			  {
			float f = cFC.LoadFloat();
			// -1 marks a checkpoint without a best time
			if (f == -1.0F) m_aCheckpointsTimes[i] = null;
			else  {
				boolean bIsLap = cFC.LoadBool();
				m_aCheckpointsTimes[i] = new CheckpointTime(f, bIsLap);
            }
        }
	}
	public void SGSaveBestTimes(FileChunk cFC) {
		// Each entry is written as a time and lap flag, or as -1 alone when there is no best time,
		// matching what SGLoadBestTimes expects.
		cFC.SaveInt(m_aCheckpointsTimes.length);
		for (int i = 0; i < m_aCheckpointsTimes.length; i++)  {
			if (m_aCheckpointsTimes[i] != null) {
				cFC.SaveFloat(m_aCheckpointsTimes[i].GetTime());
				cFC.SaveBool(m_aCheckpointsTimes[i].m_bIsLapCheckpoint);
            }
			else cFC.SaveFloat(-1.0F);
        }
    }
	void SGLoadDriversLastPlace(FileChunk cFC) {
		int nLength = cFC.LoadInt();
		// A saved length of zero restores a null array, so the next ranking pass reallocates it
		// and reports a rank change.
		if (nLength > 0)  {
			m_aDriversLastPlace = new float[nLength];
			for (int i = 0; i < nLength; i++)
				  m_aDriversLastPlace[i] = cFC.LoadFloat();
        }
		else  {
			m_aDriversLastPlace = null;
        }
    }
	void SGSaveDriversLastPlace(FileChunk cFC) {
		// A null array is saved as length 0, and SGLoadDriversLastPlace turns that back into null.
		int nLength = m_aDriversLastPlace != null ? m_aDriversLastPlace.length : 0;
		cFC.SaveInt(nLength);
		for (int i = 0; i < nLength; i++) 
			  cFC.SaveFloat(m_aDriversLastPlace[i]);
		
    }
	public void SGLoadChunk(FileChunk cParentFC) {
		FileChunk.Log("[NormalRaceTracer.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		// The tracer's data is read only when the chunk has the race-tracer ID. The three parts
		// are read from the parent chunk in the same order SGSaveChunk writes them.
		if (cFC.GetID() == EXRSGChunks._CHK_RACE_TRACER) 
		{
			super.SGLoadChunk(cFC);
			SGLoadFakeAITimes(cParentFC);
			SGLoadBestTimes(cParentFC);
			SGLoadDriversLastPlace(cParentFC);
        }
		cFC.delete();
	}
	public void SGSaveChunk(FileChunk cFCParent) {
		FileChunk.Log("[NormalRaceTracer.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_RACE_TRACER, cFCParent);
		super.SGSaveChunk(cFC);
		// The parts are written to the parent chunk after the base class data, in this order: fake
		// AI times, best times, last places. SGLoadChunk reads them in the same order.
		SGSaveFakeAITimes(cFCParent);
		SGSaveBestTimes(cFCParent);
		SGSaveDriversLastPlace(cFCParent);
		cFC.delete();
	}
	public void SGUpdate() {
		super.SGUpdate();
    }
}
