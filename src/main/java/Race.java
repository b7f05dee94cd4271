/*
 * Runs one race and keeps its drivers in a list. OnCreate reads the current race info and builds
 * the race in order: weather, a race tracer chosen from the track's .trk definition, arcade best
 * times, drivers (with best-time fake drivers added in arcade mode) and possibly a ghost.
 * StartCountingDown sets a start time and hands off to a StartMachine or calls StartRace directly.
 * StartRace starts the tracer timers, unlocks gears and schedules HUD rank recalculation every
 * 0.05 while the race runs. Finish events stop cars, compute results and update arcade best times,
 * and the end of a replay recording saves the ghost and high score. SGSaveChunk and SGLoadChunk
 * write and read the same fields in the same order, and SGUpdate then rebuilds the derived state.
 */
import java.io.File;
import java.util.ArrayList;

public class Race extends GameObject {

    final static int sm_nMaxDriversCount = 4;

    TrackModule m_Module = null;

    RaceInfo m_cRaceInfo = null;

    /**
     * Raw list of RaceDriver objects; AddDriverInternal keeps unique IDs from repeating, and this
     * index order is what GetDriver(i), the rank loops and SGSaveChunk use.
     */
    ArrayList m_aRaceDrivers = new ArrayList();

    RaceTimer m_RaceTimer = null;

    SoundtrackSettings m_Soundtrack = null;

    IRaceTracer m_RaceTracer = null;

    IRaceTracer GetRaceTracer() {
        return m_RaceTracer;
    }

    RaceInfo GetRaceInfo() {
        return m_cRaceInfo;
    }

    boolean m_bPaused = false;

    boolean IsSplitScreen() {
        return m_cRaceInfo.IsSplitScreenRace();
    }

    /**
     * Starts at 1, the value CreateTracer's switch maps to NormalRaceTracer; CreateTracer
     * overwrites it with fromString on the track's race type.
     */
    ERaceType m_RaceType = new ERaceType(1);

    float m_fGameTime = 0.f;

    RaceDriver m_MainDriver = null;

    /**
     * Added to the current ODE time in StartCountingDown, e.g. a current time of 100.0 gives a
     * race start time of 105.1.
     */
    static float _TIME_TO_START_THE_RACE = 5.1f;

    /**
     * Stays -1 until the first countdown; it is saved and restored with the savegame.
     */
    float m_fRaceStartTime = -1.f;

    Weather m_Weather = null;

    StartMachine m_StartMachine = null;

    private boolean m_bReadyForRace = true;

    boolean m_bRaceIsRunning = false;

    boolean m_bRankVisible = false;

    /**
     * GetPrepareEndTime reports this only while it lies in the future, otherwise -1.
     */
    float m_fPrepareEndTime = -1.f;

    GhostRaceDriver m_Ghost = null;

    RaceBestTimes m_BestTimes = null;

    Race() {
        bSG = true;
    }

    /**
     * Adds the driver, then forces a rank refresh so every HUD sees the new driver count.
     */
    public void AddDriver(RaceDriver driver) {
        AddDriverInternal(driver);
        ForceUpdateHudRank();
    }

    /**
     * A driver whose GetUniqueID matches one already listed is ignored without notice; unlike
     * AddDriver, this does not refresh the HUD rank, which is why SGLoadChunk uses it.
     */
    public void AddDriverInternal(RaceDriver driver) {
        //
        //	Prevent duplications
        //

        for (int i = 0; i < m_aRaceDrivers.size(); i++) {
            RaceDriver cDrv = (RaceDriver) m_aRaceDrivers.get(i);
            if (cDrv.GetUniqueID() == driver.GetUniqueID())
                return;
        }

        m_aRaceDrivers.add(driver);
    }

    /**
     * Removes by the list's own matching and does not refresh ranks.
     */
    void OnDeleteDriver(RaceDriver cDriver) {
        if (m_aRaceDrivers != null)
            m_aRaceDrivers.remove(cDriver);
    }

    // remove all FakeRaceDrivers from race driver list
    public void ClearFakeDrivers() {
        // The loop re-reads the size and steps i back after each delete, so it expects delete() to
        // take the driver out of this list and re-checks the same index, where the next driver now
        // sits.
        int nSize = m_aRaceDrivers.size();
        for (int i = 0; i < nSize; i++) {
            RaceDriver driver = (RaceDriver) m_aRaceDrivers.get(i);
            if (driver instanceof FakeRaceDriver) {
                driver.delete();
                nSize = m_aRaceDrivers.size();
                i--;
            }
        }
    }

    public RaceDriver GetMainDriver() {

        return m_MainDriver;
    }

    public int GetDriversCount() {
        return m_aRaceDrivers.size();
    }

    /**
     * An index at or past the end gives null; a negative index still reaches ArrayList.get, which
     * throws.
     */
    public RaceDriver GetDriver(int i) {

        if (m_aRaceDrivers != null && m_aRaceDrivers.size() > i)
            return (RaceDriver) m_aRaceDrivers.get(i);
        return null;
    }

    /**
     * Returns the first HumanRaceDriver that is locally owned (bNetIsOwner), or null when there is
     * none, e.g. in an AI-only race.
     */
    RaceDriver GetHumanDriver() {
        for (int i = 0; i < GetDriversCount(); i++) {
            RaceDriver cDriver = GetDriver(i);
            if (cDriver instanceof HumanRaceDriver) {
                if (cDriver.bNetIsOwner)
                    return cDriver;
            }
        }
        return null;
    }

    /**
     * Matches the DriverInfo by reference, not by equals, so only the exact object handed to
     * InitDriver will match.
     */
    public RaceDriver GetDriver(DriverInfo cDrvInfo) {
        if (m_aRaceDrivers == null) {
            return null;
        }
        for (int i = 0; i < m_aRaceDrivers.size(); i++) {
            RaceDriver cDrv = ((RaceDriver) m_aRaceDrivers.get(i));
            if (cDrv.GetDriverInfo() == cDrvInfo)
                return cDrv;
        }
        return null;
    }

    /**
     * The HUD belongs to the first locally owned human driver; null when no such driver is in the
     * list.
     */
    public HUD GetHUD() {
        for (int i = 0; i < m_aRaceDrivers.size(); i++)
            if (GetDriver(i) instanceof HumanRaceDriver)
                if (GetDriver(i).bNetIsOwner) {
                    return ((HumanRaceDriver) GetDriver(i)).GetHUD();
                }
        return null;
    }

    /**
     * Only the first driver owned by the client is handled; it is taken out of the list before
     * delete() is called, and the method returns right after.
     */
    public void DeleteClientDriver(int nClientID) {
        for (int i = 0; i < m_aRaceDrivers.size(); i++) {
            RaceDriver cDriver = ((RaceDriver) m_aRaceDrivers.get(i));
            if (cDriver.m_nOwnerClient == nClientID) {
                m_aRaceDrivers.remove(i);
                cDriver.delete();
                return;
            }
        }
        ForceUpdateHudRank();
    }

    /**
     * Handle from RegisterCallMethod in OnCreate, used to schedule and cancel the periodic rank
     * calculation.
     */
    int METHOD_CalculateResultsToUpdateHudRank = 0;

    /**
     * The order matters: weather is created before the tracer because HideMovieObjects checks
     * m_Weather.IsNight, and the tracer must exist before CreatePlayers calls
     * UpdateCheckpointTimesForPlayersOnStart on it.
     */
    public void OnCreate() {
        GameObject.CrashLogInfo("[Race.OnCreate]\n");

        PrecacheSounds();

        METHOD_CalculateResultsToUpdateHudRank = RegisterCallMethod("CalculateResultsToUpdateHudRank");

        super.OnCreate();

        // get track module holding this race
        m_Module = (TrackModule) GetModule();

        // get the race info to be played
        m_cRaceInfo = GameLogic.GetCurRaceInfo();

        // set self to module
        m_Module.SetRace(this);

        // Create the weather
        CreateWeather();
 
        // create the race tracer from the track definition
        CreateTracer();
 
        // The replay camera manager is initialized here and again in SGUpdate after a load.
        m_Module.GetReplayManager().m_cReplayCameraManager.Initialize();

        // load best times for arcade mode
        m_BestTimes = new RaceBestTimes(m_cRaceInfo);
        // Best times must be loaded before CreatePlayers, whose AddArcadeBestPlayers turns each
        // record into a fake driver.
        m_BestTimes.LoadBestTimes();

        // All drivers are created with host ID 0, i.e. owned by client 0.
        CreatePlayers();

        // Runs after CreatePlayers because the ghost copies the fake driver with the best positive
        // result from the driver list.
        CreateGhostDriver();

        m_RaceTimer = new RaceTimer(this);

        // The soundtrack comes from the current player's settings; StartRace, Pause, UnPause and
        // OnDestroy all use this reference.
        m_Soundtrack = RallyGame.ms_CurrentPlayer.GetSoundtrackSettings();
        m_Soundtrack.SetRaceSoundtrack();

    }

    /**
     * Takes the first StartMachine object of this module, if one exists; without one,
     * StartCountingDown starts the race at once.
     */
    public void OnPostCreate() {
        super.OnPostCreate();

        // find start machine
        Object[] objs = GameObject.GetObjectsFromClassModule("StartMachine", m_Module);
        if (objs != null && objs.length > 0 && objs[0] != null) {
            m_StartMachine = (StartMachine) objs[0];
        }

        if (m_StartMachine != null)
            m_StartMachine.SetRace(this);
    }

    /**
     * Drivers are deleted from last to first, so a delete() that removes a driver from the list
     * does not shift entries still to be visited; the list is cleared afterwards in any case.
     */
    public void OnDestroy() {

        for (int i = m_aRaceDrivers.size() - 1; i >= 0; i--) {
            RaceDriver driver = (RaceDriver) m_aRaceDrivers.get(i);
            driver.delete();
        }

        if (m_Ghost != null)
            m_Ghost.delete();
        m_Ghost = null;

        m_aRaceDrivers.clear();

        m_RaceTimer = null;

        m_Module.SetRace(null);

        if (m_Weather != null)
            m_Weather.delete();

        m_Weather = null;

        if (m_RaceTracer != null) {
            m_RaceTracer.delete();
            m_RaceTracer = null;
        }

        m_Soundtrack.StopMusic(this);

    }

    /**
     * Each driver's split-screen position is its index in the race info, e.g. the third driver
     * gets position 2; arcade fake drivers are appended after the real ones.
     */
    void CreatePlayers() {
        for (int i = 0; i < m_cRaceInfo.GetDriversCount(); i++) {
            DriverInfo cDrvInfo = m_cRaceInfo.GetDriver(i);

            cDrvInfo.m_nSplitScreenPos = i;

            System.out.println("InitDriver(cDriverInfo); = ==================== 04.01");

            // create RaceDriver object and init it
            CreateDriver(cDrvInfo, 0);

            System.out.println("InitDriver(cDriverInfo); = ==================== 04.02");
        }
        AddArcadeBestPlayers();

        m_RaceTracer.UpdateCheckpointTimesForPlayersOnStart();
    }

    /**
     * Outside arcade mode this does nothing; otherwise each best-time record becomes one fake
     * driver using the record's car and driver name, and a record for which AddDriverFake returns
     * null is skipped.
     */
    public void AddArcadeBestPlayers() {

        if (RallyGame.IsArcadeMode()) {
            for (int j = 0; j < m_BestTimes.GetRecordsCount(); j++) {
                RaceRecord cRec = m_BestTimes.GetRecord(j);

                DriverInfo cDrvInfo = m_cRaceInfo.AddDriverFake(cRec.m_CarName);

                if (cDrvInfo != null) {
                    cDrvInfo.m_sName = new String(cRec.m_DriverName);

                    System.out.println("InitDriver(cDriverInfo); = ==================== 04.00");

                    FakeRaceDriver cDrv = (FakeRaceDriver) CreateDriver(cDrvInfo, 0);
                    // The record's checkpoint times become this fake driver's times, which
                    // CreateGhostDriver later compares through GetResultTime.
                    cDrv.InitBestDriverTimes(cRec.m_CheckpointTimes);
                }
            }
        }
    }

    // remove best players from dialog driver list and best times record array
    public void ClearBestResults() {
        // we can delete best results only in arcade mode
        if (!RallyGame.IsArcadeMode())
            return;
        // Fake drivers are rebuilt from whatever records m_BestTimes still holds after
        // ClearBestTimes, and the ghost is dropped along with the fakes it mirrored.
        GameObject.CrashLogInfo("[Race.ClearBestResults]\n");
        // remove all FakeRaceDrivers from race info driver list
        m_cRaceInfo.ClearFakeDrivers();
        // remove all FakeRaceDrivers from race driver list
        ClearFakeDrivers();
        // clear list best times records
        m_BestTimes.ClearBestTimes();
        // add again best time records players
        AddArcadeBestPlayers();
        // delete ghost driver
        if (m_Ghost != null) {
            m_Ghost.delete();
            m_Ghost = null;
        }
        // remove old cached AI fake times
        m_RaceTracer.ClearAIFakeTimes();
    }

    /**
     * The map path must contain a dot: its last extension is swapped for .trk, e.g.
     * "Maps/Stage.map" becomes "Maps/Stage.trk", while a path with no dot makes substring(0, -1)
     * throw.
     */
    public void CreateTracer() {
        // first load the .trk file
        String sScriptPath = m_cRaceInfo.GetMapPath();

        int i = sScriptPath.lastIndexOf('.');

        String sTemp = sScriptPath.substring(0, i);

        // replace the map extension with .trk
        sScriptPath = sTemp + ".trk";

        // parse the script
        ParseKeyword cRoot = GameObject.ParseFile(sScriptPath);
        // A parse failure is only logged; the method goes on and can still use the custom race
        // type below.
        if (cRoot == null) {
            GameObject.CrashLogError("[Race.CreateTracer] Unable to parse '" + sScriptPath + "'\n");
        }
        // find the desired group
        ParseKeyword cTrackDef = null;
        String sTrackType = null;
        String sTrackName = m_cRaceInfo.GetTrackName();

        // Reset before reading the track's VinylStamp entries so that stamps from an earlier track
        // are overwritten from slot 0.
        m_cRaceInfo.m_VinylFileNameIndex = 0;

        if (cRoot != null) {
            // Scans only top-level keywords; the first Group whose first parameter equals the
            // track name is used and the scan stops there.
            for (ParseKeyword cKey = cRoot; cKey != null; cKey = cKey.GetNext()) {
                if (cKey.Equals("Group")) {
                    if (sTrackName.equals(cKey.GetSParam(0))) {
                        // get the race type and quit
                        for (ParseKeyword cChild = cKey.GetChild(); cChild != null; cChild = cChild.GetNext()) {
                            if (cChild.Equals("RaceType")) {
                                sTrackType = cChild.GetSParam(0);
                            } else if (cChild.Equals("VinylStamp")) {
                                // add vinylstamp
                                m_cRaceInfo.m_VinylFileNameIndex = m_cRaceInfo.m_VinylFileNameIndex
                                        % m_cRaceInfo.m_VinylFileName.length;

                                // The index wraps modulo the array length before each write, so
                                // extra stamps overwrite earlier slots: with 3 slots and 4 stamps,
                                // slots 0, 1, 2 are written, the fourth goes to slot 0, and the
                                // index ends at 1.
                                m_cRaceInfo.m_VinylFileName[m_cRaceInfo.m_VinylFileNameIndex] = cChild.GetSParam(0);
                                m_cRaceInfo.m_VinylFileNameIndex++;
                            }
                        }

                        // If no Group matches, cTrackDef stays null and the tracer's Init receives
                        // null.
                        cTrackDef = cKey;
                        break;
                    }
                }
            }
        }
        // Without a RaceType from the file, the custom race type in the race info is used; if that
        // is also null the method returns and m_RaceTracer stays null.
        if (sTrackType == null) {

            if (GetRaceInfo().m_sRaceTypeCustom == null) {
                GameObject.CrashLogError("[Race.CreateTracer] Couldn't find track '" + sTrackName + "'\n");
                return;
            }

            sTrackType = GetRaceInfo().m_sRaceTypeCustom;

        }
        // Now we know the race type so we can create the appropriate tracer
        // create it
        HideMovieObjects(sTrackName);
        // fromString turns the type name into the numeric value the switch below reads.
        m_RaceType.fromString(sTrackType);

        // Race type 1 creates a NormalRaceTracer, 2 a FreestyleRaceTracer and 3 a
        // TestDriveRaceTracer; any other value logs an error and leaves no tracer.
        switch (GetRaceType()) {
        case 1:
            m_RaceTracer = (NormalRaceTracer) CreateObject("NormalRaceTracer");
            m_RaceTracer.Init(m_Module, cTrackDef, m_cRaceInfo);
            break;
        case 2:
            m_RaceTracer = (FreestyleRaceTracer) CreateObject("FreestyleRaceTracer");
            m_RaceTracer.Init(m_Module, cTrackDef, m_cRaceInfo);
            break;
        case 3:
            m_RaceTracer = (TestDriveRaceTracer) CreateObject("TestDriveRaceTracer");
            m_RaceTracer.Init(m_Module, cTrackDef, m_cRaceInfo);
            break;

        default:
            GameObject.CrashLogError("[Race.CreateTracer] Unknown race type!\n");
            m_RaceTracer = null;
        }

        // The parse tree is deleted only after the tracer's Init has used cTrackDef, which points
        // into it.
        if (cRoot != null)
            cRoot.delete();
    }

    /**
     * Looks up a track-specific hider named "MovieActorHidder" plus the track name, e.g.
     * "MovieActorHidderForest"; the ALL hider is used instead when that one is missing, in a net
     * module, or when the weather is night.
     */
    public void HideMovieObjects(String sTrackName) {
        MovieActorHidder cHidderAll = null;

        GameObject cObj = GameObject.GetObjectByName("MovieActorHidderALL");
        if (cObj instanceof MovieActorHidder) {
            cHidderAll = (MovieActorHidder) cObj;
        }

        MovieActorHidder cHidder = null;
        if (sTrackName != null && !sTrackName.equals("")) {
            cObj = GameObject.GetObjectByName("MovieActorHidder" + sTrackName);
            if (cObj instanceof MovieActorHidder) {
                cHidder = (MovieActorHidder) cObj;
            }
        }

        if (cHidder == null || m_Module.IsNetModule()) {
            cHidder = cHidderAll;
        }

        if (m_Weather != null && m_Weather.IsNight()) {
            cHidder = cHidderAll;
        }

        if (cHidder != null)
            cHidder.HideObjects();
    }

    /**
     * The Weather object is created and initialized with this race before mob skins are adjusted,
     * because AdjustMobSkins reads the weather state.
     */
    public void CreateWeather() {
        // load weather object
        m_Weather = (Weather) CreateObject("Weather");

        m_Weather.Init(this);

        // after applying weather changes we have to adjust models
        // (npcs) skins
        AdjustMobSkins();

    } // end of CreateWeather()

    /**
     * Each MobMan in the module gets true when the weather is wet or snowy, and false otherwise.
     */
    public void AdjustMobSkins() {
        GameObject[] aObjs = Module.GetObjectsFromClassModule("MobMan", m_Module);
        for (int i = 0; i < aObjs.length; i++) {
            MobMan cMan = (MobMan) aObjs[i];

            cMan.AdjustSkinToWeather(m_Weather.IsWetWeather() || m_Weather.IsSnowyWeather());
        }
    }

    /**
     * The driver type selects the class name; the object is created through the module's net
     * creation with nHostID, then InitDriver runs before SetOwnerClient stores the same host ID.
     */
    public RaceDriver CreateDriver(DriverInfo cDriverInfo, int nHostID) {
        String sRacerClass = null;
        if (cDriverInfo.m_DriverType.nValue == EDriverType._HUMAN)
            sRacerClass = new String("HumanRaceDriver");

        if (cDriverInfo.m_DriverType.nValue == EDriverType._AI)
            sRacerClass = new String("AIRaceDriver");

        if (cDriverInfo.m_DriverType.nValue == EDriverType._FAKE)
            sRacerClass = new String("FakeRaceDriver");

        if (cDriverInfo.m_DriverType.nValue == EDriverType._GHOST)
            sRacerClass = new String("GhostRaceDriver");

        RaceDriver cDrv = null;

        System.out.println("InitDriver(cDriverInfo); = ==================== 04.01.00");

        // first create the RaceDriver object
        System.out.println("InitDriver(cDriverInfo); = ==================== 04.01.01");

        GameObject.CrashLogInfo("[Race.CreateDriver] " + "Creating human splitscreen driver\n");
        System.out.println("InitDriver(cDriverInfo); = ==================== 04.01.02");

        cDrv = (RaceDriver) m_Module.CreateObjectNet(sRacerClass, nHostID);

        System.out.println("InitDriver(cDriverInfo); = ==================== 04");

        cDrv.InitDriver(cDriverInfo);
        cDrv.SetOwnerClient(nHostID);

        return cDrv;
    }

    /**
     * Returns null when the ghost file's version is not valid or when the car named in the ghost
     * is unknown to the game logic; otherwise it returns a GhostRaceDriver owned by client 0.
     */
    public GhostRaceDriver CreateGhostDriver(DriverInfo cDriverInfo, FakeRaceDriver driver) {
        // check if we can create ghost driver from choosen replay file
        boolean bReplayVersionValid = ReplayManager.IsGhostFileVersionValid(cDriverInfo.m_sRaceFromFile);
        if (!bReplayVersionValid)
            return null;
        // read player car info
        String sReplayCar = ReplayManager.GetCarNameFromGhost(cDriverInfo.m_sRaceFromFile);
        CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar(sReplayCar);
        if (cCarInfo == null)
            return null;
        try {
            // The car info is cloned so that loading ghost data does not change the shared car
            // entry; if no car is found, no ghost is created.
            cCarInfo = (CarInfo) cCarInfo.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails, only the stack trace is printed and the shared car info from
            // FindCar is used from here on.
            e.printStackTrace();
        }
        // Car data stored in the ghost file is loaded into the car info, which then becomes the
        // driver info's car.
        ReplayManager.LoadCarInfoFromGhostFile(cDriverInfo.m_sRaceFromFile, cCarInfo);
        cCarInfo.SetStatus(2);
        cDriverInfo.m_CarInfo = cCarInfo;

        // With a fake driver given, the ghost is initialized against that driver; otherwise only
        // the driver info is used.
        GhostRaceDriver cDrv = (GhostRaceDriver) m_Module.CreateObjectNet("GhostRaceDriver", 0);
        if (driver != null)
            cDrv.InitDriver(cDriverInfo, driver);
        else {
            System.out.println("InitDriver(cDriverInfo); = ==================== 05");
            cDrv.InitDriver(cDriverInfo);
        }

        cDrv.SetOwnerClient(0);

        return cDrv;
    }

    // gets ghost driver info from menu or automatically and create ghost driver
    boolean CreateGhostDriver() {
        // No ghost is made for a replay-only module, while a replay is playing, or when ghost
        // opponents are off in the player's settings.
        if (m_Module != null && m_Module.m_bModuleForReplayOnly)
            return false;
        if (m_Module.GetReplayManager().IsPlaying())
            return false;
        // show ghosts?
        if (!RallyGame.ms_CurrentPlayer.GetSettings(false).bGhostOpponents)
            return false;
        // ghost will show best driver
        RaceDriver driver = null;
        // Large start value for the minimum search: only fake drivers with a positive result
        // count, e.g. results 0, 95.2 and 88.7 pick the driver with 88.7.
        float fMinTime = 1e10f;
        // get best time driver
        for (int i = 0; i < GetDriversCount(); i++) {
            RaceDriver cDrv = GetDriver(i);
            // best must be system driver
            if (cDrv instanceof FakeRaceDriver) {
                float fResult = cDrv.GetResultTime();
                if (fResult > 0.f && fResult < fMinTime) {
                    driver = GetDriver(i);
                    fMinTime = fResult;
                }
            }
        }

        if (driver != null)
            GameObject.CrashLogInfo("[Race.CreateGhostDriver] Ghost will show <" + driver.GetDriverInfo().m_sName
                    + "> result <" + fMinTime + "> \n");
        // so ok there is a driver, show ghost
        if (!(driver instanceof FakeRaceDriver))
            return false;
        if (RallyGame.m_bNoGhosts)
            return false;
        // replay file name for ghost
        String replayFileName = RallyGame.GetGameLogic().GetBestTimesMainDir() + m_cRaceInfo.m_sID + ReplayManager._INPUT_EXT;
        // in arcade mode ghost can be also stored in best records dir
        if (RallyGame.IsArcadeMode() && m_BestTimes != null) {
            RaceRecord cRec = m_BestTimes.GetBest();
            if (cRec != null)
                replayFileName = cRec.m_DirName + cRec.m_FileName;
        }
        // check if it exist
        if (GameObject.DoesFileExist(replayFileName) == false)
            return false;
        // so here we have the ghost
        DriverInfo cDrvInfo = driver.GetDriverInfo();
        // The DriverInfo obtained from the fake driver gets the replay path and the ghost type for
        // creation, and is set back to the fake type if creation returns null.
        cDrvInfo.m_sRaceFromFile = replayFileName;
        cDrvInfo.m_DriverType = new EDriverType(EDriverType._GHOST);
        m_Ghost = CreateGhostDriver(cDrvInfo, (FakeRaceDriver) driver);
        if (m_Ghost == null)
            cDrvInfo.m_DriverType = new EDriverType(EDriverType._FAKE);
        // force checkpoint best times from the ghost's driver
        IRaceTracer cTracer = GetRaceTracer();
        // This runs and true is returned once the replay file exists, even when m_Ghost came back
        // null.
        if (cTracer instanceof TimeRaceTracer) {
            TimeRaceTracer cTimeTracer = (TimeRaceTracer) cTracer;
            cTimeTracer.ForceCheckpointBestTimes((FakeRaceDriver) driver);
        }

        return true;
    }

    /**
     * The race is marked not running and gears are locked until StartRace; a test drive or a
     * missing start machine starts at once, otherwise the machine runs the start with the human
     * HUD, which may be null.
     */
    void StartCountingDown() {
        GetModule().TimerStart();
        if (m_Weather != null)
            m_Weather.UnlockTime();
        m_bRaceIsRunning = false;
        m_fRaceStartTime = ODE_GetCurrentTime() + _TIME_TO_START_THE_RACE;
        SetCarsCanChangeGears(false);

        if (m_StartMachine != null) {
            if (m_RaceTracer instanceof TestDriveRaceTracer) {
                // test drive starts immediately
                StartRace();
            } else {
                HUDRaceStarter cHud = null;
                if (GetHUD() != null)
                    cHud = GetHUD();

                m_StartMachine.ActivateMachine(this, cHud);
            }
        } else
            StartRace();

        // start ghost
        if (m_Ghost != null)
            m_Ghost.Start();
    }

    // notify car tracers that the race has started
    void NotifyCarTracersAboutRaceStart() {
        // Drivers without a car or without a car tracer are skipped.
        for (int i = 0; i < GetDriversCount(); i++) {
            RaceDriver cDrv = GetDriver(i);
            if (cDrv != null && cDrv.GetCar() != null) {
                ICarTracer tracer = cDrv.GetCar().GetCarTracer();
                if (tracer != null)
                    tracer.StartRace();
            }
        }
    }

    /**
     * The running flag must be set before CheckRankVisibleOnRaceStart, because
     * CalculateResultsToUpdateHudRank resets the ranks and cancels its own schedule when the race
     * is not running.
     */
    void StartRace() {
        // race tracer should start now
        GetRaceTracer().StartTimers();

        m_bRaceIsRunning = true;

        CheckRankVisibleOnRaceStart();

        // now all cars on start line can start to change gears
        SetCarsCanChangeGears(true);

        // notify car tracers we are started
        NotifyCarTracersAboutRaceStart();
        // log
        if (RallyGame.m_bLogCheckpointTimes) {
            for (int i = 0; i < GetDriversCount(); i++) {
                RaceDriver cDrv = GetDriver(i);
                if (cDrv.GetDriverInfo().IsHuman() && cDrv.bNetIsOwner) {
                    cDrv.LogCarSettings();
                }
            }
        }
        // Music starts last, after timers, gears and tracers.
        m_Soundtrack.StartMusic(this);
    }

    void CheckRankVisibleOnRaceStart() {
        CheckRankVisible();
        if (m_bRankVisible)
            StartCalculateResultsToUpdateHudRank();
    }

    /**
     * For example, one human and three AI drivers make the rank visible, while one driver alone or
     * any best-time fake driver hides it.
     */
    private void CheckRankVisible() {
        // rank is visible only if there is more than 1 driver, and there is no driver
        // with fake result (best player)
        boolean bFakeDriverFound = false;
        int nDriversCount = GetDriversCount();
        for (int i = 0; i < nDriversCount; i++) {
            if (GetDriver(i) instanceof FakeRaceDriver)
                bFakeDriverFound = true;
        }
        m_bRankVisible = nDriversCount > 1 && !bFakeDriverFound;
    }

    /**
     * The rank is marked invalid and computed once at once, so the HUD is filled before the first
     * scheduled call; any earlier schedule is disabled before the 0.05 repeat is set up.
     */
    private void StartCalculateResultsToUpdateHudRank() {
        m_bRankValid = false;
        CalculateResultsToUpdateHudRank();
        DisableCallMethod(METHOD_CalculateResultsToUpdateHudRank);
        CallMethodEvery(METHOD_CalculateResultsToUpdateHudRank, 0.05f);
    }

    void StopCalculateResultsToUpdateHudRank() {
        DisableCallMethod(METHOD_CalculateResultsToUpdateHudRank);
    }

    /**
     * False forces the next calculation to push ranks to the HUD even when the tracer reports no
     * change.
     */
    boolean m_bRankValid = false;

    /**
     * While running, the HUD is updated only when the rank is invalid or the tracer's rank
     * changed, and it counts as valid afterwards only if a tracer exists; once the race stops, the
     * next call resets all ranks and cancels the schedule.
     */
    void CalculateResultsToUpdateHudRank() {
        if (m_bRaceIsRunning) {
            boolean bRankChanged = false;
            if (GetRaceTracer() != null)
                bRankChanged = GetRaceTracer().CalculateCurrentRank();
            if (!m_bRankValid || bRankChanged)
                UpdateHudRank();
            m_bRankValid = GetRaceTracer() != null;
        } else {
            UpdateHudRank();
            StopCalculateResultsToUpdateHudRank();
        }
    }

    /**
     * Clearing the flag first makes the next calculation push ranks to every HUD unconditionally.
     */
    void ForceUpdateHudRank() {
        m_bRankValid = false;
        CalculateResultsToUpdateHudRank();
    }

    String[] m_aCompetitors = null;

    String[] m_aCompetitorsTimes = null;

    int[] m_aCompetitorsStatus = null;

    /**
     * While running, each driver gets its place out of the total, e.g. place 2 of 4; otherwise
     * ranks are reset; the competitor arrays are passed to every driver as they are.
     */
    void UpdateHudRank() {
        int nDriversCnt = GetDriversCount();
        for (int i = 0; i < nDriversCnt; i++) {
            RaceDriver cDriver = GetDriver(i);
            if (m_bRaceIsRunning)
                cDriver.SetRank(cDriver.GetPlace(), nDriversCnt);
            else
                cDriver.ResetRank();
            cDriver.HUDUpdateNetCompetitors(m_aCompetitors, m_aCompetitorsTimes, m_aCompetitorsStatus);
        }
    }

    /**
     * A null driver is ignored.
     */
    void UpdateHudRank(RaceDriver cDriver) {
        if (cDriver != null)
            cDriver.SetRank(cDriver.GetPlace(), GetDriversCount());
    }

    /**
     * Drivers without a car are skipped.
     */
    void SetCarsCanChangeGears(boolean bCanChange) {
        for (int i = 0; i < GetDriversCount(); i++) {
            RaceDriver cDrv = GetDriver(i);
            if (cDrv.GetCar() != null)
                cDrv.GetCar().SetCanChangeGear(bCanChange);
        }
    }

    /**
     * Human drivers with a HUD also get their current bonus set back to 0.
     */
    void RestartDrivers() {

        // reset all drivers
        for (int i = 0; i < m_aRaceDrivers.size(); i++) {
            RaceDriver driver = (RaceDriver) m_aRaceDrivers.get(i);
            driver.Restart();
            if (GetDriver(i) instanceof HumanRaceDriver) {
                HumanRaceDriver cDrv = (HumanRaceDriver) GetDriver(i);
                if (cDrv.GetHUD() != null)
                    cDrv.GetHUD().SetCurrentBonus(0);
            }
        }

    }

    /**
     * Drivers are reset before the countdown, which computes a new start time from the current
     * time.
     */
    void Restart() {
        // reset all drivers
        RestartDrivers();

        // start the countdown
        StartCountingDown();
    }

    TrackModule GetTrackModule() {
        return m_Module;
    }

    void SetTrackModule(TrackModule module) {
        this.m_Module = module;

    }

    /**
     * Repeated calls do nothing while paused; the race timer is paused only outside a net module,
     * but UnPause resumes it in both cases.
     */
    public void Pause() {
        if (m_bPaused)
            return;

        m_bPaused = true;

        for (int i = 0; i < m_aRaceDrivers.size(); i++) {
            // pause the driver
            ((RaceDriver) m_aRaceDrivers.get(i)).Pause();
        }

        // pause the timer
        if (!m_Module.IsNetModule())
            m_RaceTimer.Pause();

        m_Soundtrack.PauseMusic(this, true);
    }

    public void UnPause() {
        if (!m_bPaused)
            return;

        m_bPaused = false;

        for (int i = 0; i < m_aRaceDrivers.size(); i++)
            // unpause the driver
            ((RaceDriver) m_aRaceDrivers.get(i)).UnPause();

        // resume the timer
        m_RaceTimer.Unpause();

        m_Soundtrack.PauseMusic(this, false);
    }

    RaceTimer GetClock() {
        return m_RaceTimer;
    }

    void SetRaceInfo(RaceInfo raceInfo) {
        this.m_cRaceInfo = raceInfo;
    }

    int GetRaceType() {
        return m_RaceType.GetValue();
    }

    /**
     * Only outside a net module is a dead driver finished, without the post-race menu, and the
     * dead-driver menu shown.
     */
    void DriverDead(RaceDriver driver) {
        if (!m_Module.IsNetModule()) {
            DriverFinishedTheRace(driver, false);
            m_Module.ShowMenuDriverDead();
        }
    }

    /**
     * In a net module only the locally owned driver sees the menu and the race is not finished;
     * offline the driver is finished without the post-race menu.
     */
    void DriverCarEngineOutOfOrder(RaceDriver driver) {
        if (m_Module.IsNetModule()) {
            if (driver.bNetIsOwner)
                m_Module.ShowMenuEngineOutOfOrder();
        } else {
            DriverFinishedTheRace(driver, false);
            m_Module.ShowMenuEngineOutOfOrder();
        }
    }

    /**
     * The post-race menu is wanted only when the driver is not dead.
     */
    void DriverFinishedTheRace(RaceDriver driver) {
        DriverFinishedTheRace(driver, !driver.m_bDead);
    }

    /**
     * ForceUpdateHudRank runs while the race still counts as running, so drivers get their places;
     * the next scheduled call after the flag drops resets ranks and cancels the schedule.
     */
    void DriverFinishedTheRace(RaceDriver driver, boolean bMenuPostRace) {
        // stop the car after finishing
        if (driver != null)
            driver.GetCar().StopAfterRaceFinish();

        ForceUpdateHudRank();

        m_bRaceIsRunning = false;

        // Results are computed before the early return below, so they are also ready for a car
        // that is playing a replay.
        GetRaceTracer().CalculateResults();

        // nothing more to do while the car is playing a replay
        if (driver.GetCar() != null && driver.GetCar().IsPlayingReplay())
            return;

        // In arcade mode, outside replay playback, the place comes from UpdateBestTimes; without
        // the post-race menu the menu is marked disabled instead.
        if (bMenuPostRace) {
            if (!m_Module.GetReplayManager().IsPlaying() && RallyGame.IsArcadeMode()) {
                // results are needed for arcade modes (best time players)
                driver.SetPlace(m_BestTimes.UpdateBestTimes(driver));
            }
            m_Module.ShowMenuPostRaceDisabled();
        } else {
            m_Module.m_bMenuPostRaceDisabled = true;
        }

        driver.m_DriverInfo.m_bDead = driver.m_bDead;

        // A human driver with the post-race menu ends replay recording after _REPLAY_END_DELAY;
        // any other driver ends it at once.
        if (driver instanceof HumanRaceDriver && bMenuPostRace) {
            driver.GetCar().EndOfReplayRecordLater(_REPLAY_END_DELAY);
        } else if (driver != null)
            driver.GetCar().EndOfReplayRecord();
    }

    /**
     * Delay passed to EndOfReplayRecordLater for a human driver who gets the post-race menu.
     */
    static float _REPLAY_END_DELAY = 3.5f;

    void DriverFinishedTheRace(RaceDriver driver, float fTime) {
    }

    void ServerDriverFinishedTheRace(RaceDriver driver, float fTime) {
    }

    /**
     * The best-times directory is created if it is missing; the name is that directory plus the
     * player name in championship mode, or the driver name otherwise, plus "_" and the race ID,
     * e.g. "Best/Player_R1", with no extension.
     */
    StringBuffer GetResultsAndGhostFileNameTxt(RaceDriver driver) {

        StringBuffer sName = null;
        sName = new StringBuffer(RallyGame.GetGameLogic().GetBestTimesMainDir());

        // make sure the log directory exists
        File cLogDir = new File(sName.toString());
        if (!cLogDir.exists()) {

            if (!cLogDir.mkdirs()) {
                // cannot create our logging dir...
                GameObject.CrashLogError("[Race.GetResultsAndGhostFileName] Can't create directory <"
                        + sName + ">\n");
            }
        }

        if (RallyGame.IsChampionshipMode())
            sName.append(RallyGame.ms_CurrentPlayer.GetName() + "_" + m_cRaceInfo.m_sID);
        else
            sName.append(driver.m_DriverInfo.m_sName + "_" + m_cRaceInfo.m_sID);

        return sName;
    }

    /**
     * Like GetResultsAndGhostFileNameTxt, but with a trailing "_" and the number from
     * Tools.GetNextFileNumber for that prefix and the replay extension, e.g. "Best/Player_R1_"
     * with 3 gives "Best/Player_R1_3".
     */
    StringBuffer GetResultsAndGhostFileName(RaceDriver driver) {

        StringBuffer sName = null;
        String sDir = RallyGame.GetGameLogic().GetBestTimesMainDir();
        sName = new StringBuffer(sDir);

        // make sure the log directory exists
        File cLogDir = new File(sName.toString());
        if (!cLogDir.exists()) {

            if (!cLogDir.mkdirs()) {
                // cannot create our logging dir...
                GameObject.CrashLogError("[Race.GetResultsAndGhostFileName] Can't create directory <"
                        + sName + ">\n");
            }
        }

        StringBuffer sFileName = null;
        if (RallyGame.IsChampionshipMode())
            sFileName = new StringBuffer(RallyGame.ms_CurrentPlayer.GetName() + "_" + m_cRaceInfo.m_sID + "_");
        else
            sFileName = new StringBuffer(driver.m_DriverInfo.m_sName + "_" + m_cRaceInfo.m_sID + "_");

        sName.append(sFileName);

        int nNumber = Tools.GetNextFileNumber(sDir, sFileName.toString(),
                ReplayManager._INPUT_EXT);

        sName.append(nNumber);

        return sName;
    }

    /**
     * Renames the driver's checkpoint log, named by GetResultsAndGhostFileNameTxt, to the numbered
     * record name.
     */
    public void RenameTxt(RaceDriver driver, String sNewName) {
        StringBuffer sTxtName = GetResultsAndGhostFileNameTxt(driver);
        sTxtName.append(".txt");
        File cFile = new File(sTxtName.toString());
        // The new file name (not its folder) is lower-cased and takes the text file's extension;
        // the result of the rename is not checked.
        File cFileNew = new File(new File(sNewName).getParent(), new File(sNewName).getName().toLowerCase() + ".txt");
        cFile.renameTo(cFileNew);
    }

    /**
     * A ghost may be saved only for a positive result time from a driver who is not dead.
     */
    public boolean CanSaveGhost(RaceDriver driver) {
        float fDriverResult = driver.GetResultTime();
        if (fDriverResult > 0.f && !driver.m_bDead) {
            return true;
        }
        return false;
    }

    /**
     * Only human drivers are recorded; the ghost file, high score and profile are saved only
     * outside a net module, but checkpoint logging still runs in one, and the post-race menu is
     * enabled for every driver.
     */
    void DriverFinishedReplayRecord(RaceDriver driver) {
        if (driver instanceof HumanRaceDriver) {
            float fDriverResult = driver.GetResultTime();
            if (CanSaveGhost(driver)) {
                StringBuffer sName = GetResultsAndGhostFileName(driver);
                // tracer log file
                String sNameNoExt = sName.toString();
                if (!m_Module.IsNetModule()) {
                    // save ghost
                    CarInRace cCar = driver.GetCar();
                    sName.append(ReplayManager._INPUT_EXT);
                    m_Module.GetReplayManager().SaveGhost(sName.toString(), cCar);
                    // player record
                    RallyGame.ms_CurrentPlayer.AddHighScore(sName.toString(), fDriverResult);
                    // update player profile (places)
                    RallyGame.SavePlayerProfileOnlyGeneralData();
                }
                if (RallyGame.m_bLogCheckpointTimes) {
                    // write log results into the file
                    TimeRaceTracer.LogCheckpointTimes(driver);
                    // change the name of file from Player name to player record name
                    RenameTxt(driver, sNameNoExt);
                }
            }
        }
        m_Module.EnableMenuPostRace();
    }

    void SetReadyForRace(boolean bReady) {
        m_bReadyForRace = bReady;
    }

    boolean IsReadyForRace() {
        return m_bReadyForRace;
    }

    /**
     * For example, an end time of 12.0 is returned at time 10.0, but at 12.5 the result is -1.
     */
    float GetPrepareEndTime() {
        if (m_fPrepareEndTime - GetTime() > 0.f)
            return m_fPrepareEndTime;
        return -1.f;
    }

    boolean IsSpectator() {
        return false;
    }

    boolean IsRaceRunning() {
        return m_bRaceIsRunning;
    }

    /**
     * Passed to every driver, whereas CarInRaceDeleting reaches only the HUDs of human drivers.
     */
    public void CarCameraDeleting(Camera cCamera) {
        for (int i = 0; i < GetDriversCount(); i++) {
            RaceDriver cDrv = GetDriver(i);
            cDrv.CarCameraDeleting(cCamera);
        }
    }

    public void CarInRaceDeleting(CarInRace cCar) {
        for (int i = 0; i < GetDriversCount(); i++) {
            if (GetDriver(i) instanceof HumanRaceDriver) {
                HumanRaceDriver cDrv = (HumanRaceDriver) GetDriver(i);
                if (cDrv.GetHUD() != null)
                    cDrv.GetHUD().OnDeleteCarInRace(cCar);
            }

        }
    }

    /**
     * Reads a child chunk and fills fields only when its ID is the race chunk; the read order
     * mirrors SGSaveChunk: base, timer, driver count, drivers, tracer, start time, start machine,
     * weather.
     */
    public void SGLoadChunk(FileChunk cParentFC) {
        FileChunk.Log("[Race.SGLoadChunk]\n");
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        if (cFC.GetID() == EXRSGChunks._CHK_RACE) {

            super.SGLoadChunk(cFC);

            m_RaceTimer = (RaceTimer) cFC.LoadObjectRef();
            int iDriversCount = cFC.LoadInt();
            m_aRaceDrivers.clear();
            for (int i = 0; i < iDriversCount; i++) {
                // Drivers come back through AddDriverInternal, so a repeated unique ID is dropped
                // and no HUD rank update runs during loading.
                AddDriverInternal((RaceDriver) cFC.LoadObjectRef());
            }
            m_RaceTracer = (IRaceTracer) cFC.LoadObjectRef();
            m_fRaceStartTime = cFC.LoadFloat();

            Object obj = cFC.LoadObjectRef();
            // A null start machine reference keeps the one found in OnPostCreate.
            if (obj != null)
                m_StartMachine = (StartMachine) obj;
            m_Weather = (Weather) cFC.LoadObjectRef();
        }
        // The chunk is deleted whether or not its ID matched.
        cFC.delete();

    }

    public void SGSaveChunk(FileChunk cFCParent) {
        FileChunk.Log("[Race.SGSaveChunk]\n");
        FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_RACE, cFCParent);

        // The base class is saved into the child chunk, where SGLoadChunk loads it from.
        super.SGSaveChunk(cFC);

        cFC.SaveObjectRef(m_RaceTimer);
        // The count is written before the drivers so SGLoadChunk knows how many references follow.
        cFC.SaveInt(m_aRaceDrivers.size());
        for (int i = 0; i < m_aRaceDrivers.size(); i++) {
            cFC.SaveObjectRef((ISaveGame) m_aRaceDrivers.get(i));
        }
        cFC.SaveObjectRef((GameObject) m_RaceTracer);
        cFC.SaveFloat(m_fRaceStartTime);
        cFC.SaveObjectRef(m_StartMachine);
        cFC.SaveObjectRef(m_Weather);
        cFC.delete();
    }

    /**
     * After loading, the timer and tracer are relinked to this race and module, the rank is marked
     * invalid, and best times are reloaded; in arcade mode the fake drivers are rebuilt from them.
     */
    public void SGUpdate() {
        // update to new Race
        if (m_RaceTimer != null)
            m_RaceTimer.SetRace(this);
        m_RaceTracer.SetModule(m_Module);

        // update camera manager
        m_Module.GetReplayManager().m_cReplayCameraManager.Initialize();

        // reset rank
        m_bRankValid = false;

        // load best times for arcade mode
        m_BestTimes = new RaceBestTimes(m_cRaceInfo);
        m_BestTimes.LoadBestTimes();

        if (RallyGame.IsArcadeMode()) {
            // remove all FakeRaceDrivers from race info driver list
            m_cRaceInfo.ClearFakeDrivers();
            // remove all FakeRaceDrivers from race driver list
            ClearFakeDrivers();

            AddArcadeBestPlayers();
            m_RaceTracer.UpdateCheckpointTimesForPlayersOnStart();
        }
        // call on last frame post update
        CallOnFrameEnd("PostSGUpdate");
    }

    /**
     * Runs at the end of the frame after SGUpdate; the ghost is deleted and chosen again from the
     * rebuilt drivers.
     */
    void PostSGUpdate() {
        // delete the ghost driver and recreate it
        if (m_Ghost != null) {
            m_Ghost.delete();
            m_Ghost = null;
        }
        CreateGhostDriver();
    }

    void SetMyPlayerState(int nState) {
    }

    int GetMyPlayerState() {
        return 1;
    }

    void ObjectInitialized(GameObject cObj) {
    }

    // is timer/race timer synchronized between all clients
    boolean IsTimeSynchronized() {
        return true;
    }

    // at checkpoint events this method can trigger update of best times for cars
    void UpdateBestTimeFromCarTimes(int nTrackCheckpointIndex, float fMyTime) {
        // The best time is the minimum of fMyTime and every positive checkpoint time, e.g. 42.0
        // with others at 40.5, 0 and 43.1 gives 40.5; fMyTime is not checked for being positive,
        // so a zero value would be stored.
        System.out.println("void UpdateBestTimeFromCarTimes{=====================================");
        float fBestTime = fMyTime;
        // for each car
        for (int i = 0; i < GetDriversCount(); i++) {
            RaceDriver cDriver = GetDriver(i);
            if (cDriver != null && cDriver.GetCar() != null && cDriver.GetCar().GetCarTracer() != null) {
                float fTime = cDriver.GetCar().GetCarTracer().GetCheckpointTime(nTrackCheckpointIndex);
                if (fTime <= 0.f)
                    continue;
                if (fBestTime > fTime)
                    fBestTime = fTime;
            }
        }
        // update tracer with better time
        GetRaceTracer().SetBestTimeInCheckpoint(nTrackCheckpointIndex, fBestTime);
    }

    /**
     * Called first in OnCreate, before the base class is created.
     */
    public void PrecacheSounds() {
        LoadSoundTemplates("Data/Sounds/PrecachedSounds.ini");
    }

    /**
     * Cleans preloaded materials on each driver's car, skipping drivers without a car.
     */
    public void DoSomePreLoadActions() {
        for (int i = 0; i < GetDriversCount(); i++) {
            RaceDriver cDriver = GetDriver(i);
            if (cDriver != null && cDriver.GetCar() != null) {
                CarInRace cCar = cDriver.GetCar();
                cCar.CleanPreloadedMaterials();
            }
        }
    }

    void Race_UpdateMusic() {
        m_Soundtrack.UpdateMusic(this);
    }
}
//
// end of Race.java
//
