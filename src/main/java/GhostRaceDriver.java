/**
 * Drives a ghost car that plays back a recorded replay. CreateCar loads the ghost file and its car
 * data, and puts the car in ghost mode unless collisions are enabled. It also turns off save-game
 * for the driver, the car, its tracer, its meshes and its children. InitDriver builds cumulative
 * target checkpoint times, either copied from a FakeRaceDriver or generated from the time-race
 * tracer's fake AI times with random deviation. CalcTimeScale then compares each replay checkpoint
 * section with those targets, so that GetTimeScaleForReplayFrame can return a per-section playback
 * scale. HUD and damage handlers forward only to a non-null HUD from GetHUD.
 */
public class GhostRaceDriver extends RaceDriver
{
    HUD				m_cHUD = null;										// hud

    /**
     * Cumulative target time at each checkpoint, stored as Float; both loaders include
     * Race._TIME_TO_START_THE_RACE.
     */
    java.util.Vector				m_aFakeCheckpointTimes = new java.util.Vector(10);

    public boolean				m_bCollisionEnabled = false;								// collision allowed

    // Time scales between fake & replay time for each checkpoint section
    float[]			m_afCheckpointTimeScales = null;

    // Replay frame positions for each checkpoint
    int[]			m_aiCheckpointReplayFrames = null;




    void InitDriver(DriverInfo cDriverInfo)
    {
        System.out.println("InitDriver(cDriverInfo); = ==================== 02");
        super.InitDriver(cDriverInfo);

        LoadTimes();

        // Runs last because it divides replay section lengths by the target times just loaded, and
        // it reads m_Car's replay stream.
        CalcTimeScale();
    }
    void InitDriver(DriverInfo cDriverInfo, FakeRaceDriver driver)
    {
        System.out.println("InitDriver(cDriverInfo); = ==================== 01");
        super.InitDriver(cDriverInfo);

        LoadTimes(driver);

        CalcTimeScale();

    }

    void LoadTimes(FakeRaceDriver driver)
    {
        // copy fake times
        m_aFakeCheckpointTimes.clear();
        // The vector is cleared first, so a repeated call replaces the times instead of appending.
        // Each copied time is shifted by the race start delay.
        for(int i = 0; i < driver.m_aFakeCheckpointTimes.size(); i++)
        {
            float fTime = ((Float)driver.m_aFakeCheckpointTimes.get(i)).floatValue();
            m_aFakeCheckpointTimes.addElement(new Float(fTime + Race._TIME_TO_START_THE_RACE));
        }
    }


    void LoadTimes()
    {
        // Without a TimeRaceTracer no target times are added, and CalcTimeScale then falls back to
        // scale 1 for every section.
        if(!( GetRace().GetRaceTracer() instanceof TimeRaceTracer))
            return;

        // get the times
        TimeRaceTracer cTracer = ((TimeRaceTracer) GetRace().GetRaceTracer());

        // copy fake times
        java.util.Vector aFakeTimes = cTracer.GetFakeAITimes();
        // The driver's total deviations are spread evenly over the sections: a constant of 3.0
        // over 3 sections adds 1.0 to each.
        float fDeviationConst = m_DriverInfo.m_fFakeAIDeviationConst / aFakeTimes.size();
        float fDeviation = m_DriverInfo.m_fFakeAIDeviation / aFakeTimes.size();
        float fSum = Race._TIME_TO_START_THE_RACE;

        for(int i = 0; i < aFakeTimes.size(); i++)
        {
            float fTime = ((Float)aFakeTimes.elementAt(i)).floatValue();

            fTime += GameObject.RandomFloat(fDeviation) + fDeviationConst;
            // Tracer times are per section, and the running sum, seeded with the start delay,
            // makes the stored values cumulative. This loader does not clear the vector first.
            fSum += fTime;

            m_aFakeCheckpointTimes.addElement(new Float(fSum));
        }
    }


    public void OnDestroy()
    {
        super.OnDestroy();

        // The reference is cleared after delete so later calls skip the HUD.
        if(m_cHUD != null)
        {
            m_cHUD.delete();
            m_cHUD = null;
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////
    //
    //  InitMe -> CreateXXX()
    //
    ///////////////////////////////////////////////////////////////////////////////////////////

    public CarInRace CreateCar(DriverInfo cDrvInfo)
    {
        // Called with the driver's car info before the base creates the car, so the ghost file's
        // car data is loaded before the car is built.
        ReplayManager.LoadCarInfoFromGhostFile(cDrvInfo.m_sRaceFromFile, cDrvInfo.m_CarInfo);

        // create car
        CarInRace cCar = super.CreateCar(cDrvInfo);

        // open file and prepare to react on it's content
        cCar.m_Module.GetReplayManager().LoadGhost(cDrvInfo.m_sRaceFromFile, cCar);

        // check collision settings
        if(!m_bCollisionEnabled)
            cCar.EnableGhostMode(true);

        // set ghost target driver
        SetupGhostTargetDriver();

        // disable savegame
        DisableSaveGame();

        return cCar;	// return car
    }


    public void DisableSaveGame()
    {
        // Reads m_Car, so CreateCar calls it only after the base has created the car.
        bSG = false;
        m_Car.bSG = false;
        m_Car.m_CarTracer.DisableSaveGame();

        for(int i = 0; i < m_Car.m_aCarMeshes.size(); i++)
        {
            MeshObject cMesh = (MeshObject)m_Car.m_aCarMeshes.get(i);
            cMesh.bSG = false;
        }

        ControlObject[] aChildren = m_Car.GetChildren();

        for(int j = 0; j < aChildren.length; j++)
            aChildren[j].bSG = false;
    }



    public void Start()
    {
        m_Car.PrepareToReplayPlaying();				// prepare replay playing
    }


///////////////////////////////////////////////////////////////////////////////////////////

    void CalcTimeScale()
    {
        // First scan the replay data for checkpoints, then
        // each checkpoint section's replay time will be scaled against
        // the "fake" replay time

        int iSize = m_Car.m_cReplayStreamer.GetLengthInt() + 1;
        InputSaveEvent cData = new InputSaveEvent();

        int iCheckpointsNum = 0;

        // Get total number of checkpoints
        m_Car.m_cReplayStreamer.RestartLoad();
        // The first pass only counts checkpoint events so the arrays can be sized; it covers
        // indices 0 through GetLengthInt() inclusive.
        for(int i = 0; i < iSize; i ++)
        {
            m_Car.GetInputSaveEvent(i, cData);

            if(cData.m_iEvent == 13)	// checkpoint event
                iCheckpointsNum++;
        }

        m_afCheckpointTimeScales = new float[iCheckpointsNum];
        m_aiCheckpointReplayFrames = new int[iCheckpointsNum];

        // Scan for the checkpoint intervals
        int c = 0;
        // Restarted so the second pass reads the events again from the start.
        m_Car.m_cReplayStreamer.RestartLoad();

        for(int i = 0; i < iSize; i ++)
        {
            m_Car.GetInputSaveEvent(i, cData);

            if(cData.m_iEvent == 13)	// checkpoint event
            {
                m_aiCheckpointReplayFrames[c] = cData.m_iFrame;

                // Calculate the scaling
                float fReplayTimeDistance;
                // The first section is measured from frame 0 and later ones from the previous
                // checkpoint frame; the frame count is then converted to seconds by the ODE step
                // size.
                if(c > 0)
                    fReplayTimeDistance = m_aiCheckpointReplayFrames[c] - m_aiCheckpointReplayFrames[c-1];
                else
                    fReplayTimeDistance = m_aiCheckpointReplayFrames[c];
                fReplayTimeDistance *= m_Car.ODE_GetStepSize(); // Convert frames to time

                float fFakeTimeDistance = fReplayTimeDistance;

                // A replay checkpoint with no matching target time keeps its replay length as the
                // target, which gives scale 1.
                if(c < m_aFakeCheckpointTimes.size())
                {
                    fFakeTimeDistance = ((Float)m_aFakeCheckpointTimes.get(c)).floatValue();
                    if(c > 0)
                        fFakeTimeDistance -= ((Float)m_aFakeCheckpointTimes.get(c - 1)).floatValue();
                }

                // Example: replay frames 600 and 1500 at step 0.01 give 9.0 s, and target times
                // 8.0 and 18.0 give 10.0 s, so the second section's scale is 0.9. A zero replay
                // length yields 1.
                if(fReplayTimeDistance != 0)
                    m_afCheckpointTimeScales[c] = fReplayTimeDistance / fFakeTimeDistance;
                else
                    m_afCheckpointTimeScales[c] = 1.0f;

                CrashLogInfo(   new StringBuffer("Replay time scale for checkpoint ").append(c).append(" = ").append(m_afCheckpointTimeScales[c]).append("\n").toString());

                c++;
            }
        }
    }


    public float GetTimeScaleForReplayFrame(int iReplayFrame)
    {
        if(RallyGame.IsArcadeMode())
            return 1;

        // Picks the section containing the frame, that is, the first checkpoint frame above it:
        // with checkpoints at 600 and 1500, frames 700 and 600 both use the second scale, because
        // the test is strict.
        for(int i = 0; i < m_aiCheckpointReplayFrames.length; i++)
            if(iReplayFrame < m_aiCheckpointReplayFrames[i])
                return m_afCheckpointTimeScales[i];

        // This will apply for all ghosts through the finish line
        return 1;
    }


///////////////////////////////////////////////////////////////////////////////////////////
//
//  Event handlings
//
///////////////////////////////////////////////////////////////////////////////////////////

    public void CreateController()
    {
    }


    void CreateHud(TrackModule cModule, boolean bSplit, boolean bSecondPlayer)
    {
    }


    HUD GetHUD()
    {
        return null;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Camera stuff
    //
/////////////////////////////////////////////////////////////////////////////////////////////

    public boolean HasCamera()
    {
        return false;
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  InitForNewRace
    //
/////////////////////////////////////////////////////////////////////////////////////////////

    void Restart()
    {
        super.Restart();

        // Only an existing m_cHUD is reset, to lap 1 with its clocks and rank cleared.
        if(m_cHUD == null)
            return;

        // prepare HUD
        m_cHUD.SetLap(1);
        m_cHUD.ResetBestTime();
        m_cHUD.ResetLapClock();
        m_cHUD.ResetRaceTime();

        m_cHUD.ResetRank();
    }

    void SetRank(int nPlace, int nDriversCount)
    {
        HUD cHUD = GetHUD();

        if(cHUD != null)
            cHUD.UpdateRank(nPlace, nDriversCount);
    }


    void ResetRank()
    {
        HUD cHUD = GetHUD();

        if(cHUD != null)
            cHUD.ResetRank();
    }


    /////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  OnFrame
    //
/////////////////////////////////////////////////////////////////////////////////////////////


    public void OnFrame()
    {
        // The fade runs every frame; HUD values and tracer results update only when both the car
        // and a HUD exist.
        GhostCarFade();

        HUD cHUD = GetHUD();

        if((m_Car != null) && (cHUD != null))
        {
            // set HUD values
            cHUD.SetRotations(m_Car.GetCurrentEngineRPM(), m_Car.m_CarInfo);
            cHUD.SetGear(m_Car.GetCurrentGear(), m_Car.IsGearLow(), m_Car.IsAWD());
            cHUD.UpdateSpeed(m_Car.GetCurrentSpeedKMH());

            // update results
            m_Car.m_CarTracer.UpdateOnFrame();
        }
    }


    Vector l_vPos = new Vector();
    Vector l_vDist = new Vector();


/////////////////////////////////////////////////////////////////////////////////////////////
//
//  Damage system
//
///////////////////////////////////////////////////////////////////////////////////////////

    void TakeDamage(int iBodyPart, float fDamage)
    {
        // take damage
        if(fDamage > m_fDamageThreshold)
        {
            // Damage at or below m_fDamageThreshold is ignored entirely. The HUD shows damage as 1
            // minus the body part's health.
            super.TakeDamage(iBodyPart, fDamage);

            // update driver damage HUD
            HUD cHUD = GetHUD();
            if(cHUD != null)
                cHUD.SetDriverDamage(iBodyPart, 1.0f - BodyPartHealth(iBodyPart));
        }
    }


    void UpdateDamageHUD()
    {
        // update driver damage HUD
        HUD cHUD = GetHUD();
        if(cHUD != null)
        {
            // Refreshes each body part in m_aHealth, using the same 1-minus-health figure.
            for(int i = 0; i < m_aHealth.length; i++)
                cHUD.SetDriverDamage(i, 1.0f - BodyPartHealth(i));
        }
    }


    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk cFC = LoadChunk(cParentFC);

        // Save and load share chunk ID 1006, so only a chunk written by SGSaveChunk reaches the
        // base loader; any other chunk is skipped.
        switch(cFC.GetID())
        {
            case 1006:
                super.SGLoadChunk(cFC);
                break;
        }

        cFC.delete();
    }


    public void	SGSaveChunk(FileChunk cFCParent)
    {
        FileChunk cFC = NewChunk(1006, cFCParent);
        super.SGSaveChunk(cFC);
        cFC.delete();
    }

    /**
     * The tracer receives m_cHUD before the base update runs.
     */
    public void SGUpdate()
    {
        // give hud to car tracer
        m_Car.m_CarTracer.SetHUD(m_cHUD);

        // update all base
        super.SGUpdate();
    }
}
