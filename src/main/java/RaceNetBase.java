/*
 * Runs a networked race on top of Race, with different helper objects depending on whether this
 * instance is the authority or a client. OnCreate builds the shared player info list and the
 * console command manager. The authority also gets a kicker, an admins manager and an optional
 * tournament list, while a client gets a connection status manager and a time compensator that
 * report back through the callback interfaces. OnCreate snapshots the module state to a save file;
 * LoadNetState later restores that snapshot between races, keeping the live player list and
 * restarting pings or time compensation. Console commands are routed by role, and several message
 * methods only log an error unless a subclass overrides them.
 */
import java.io.File;
import java.util.ArrayList;

public class RaceNetBase extends Race implements IConnectionStatusMngrCallback, INetTimeCompensatorCallback, IConsoleCommandCallback
{
    /**
     * Created once in OnCreate and deliberately kept across LoadNetState, which restores this
     * reference after the module is reloaded from the save file.
     */
    private NetPlayerInfoList m_cPlayerInfoList = null;
    NetPlayerInfoList GetPlayerInfoList() { return m_cPlayerInfoList; }

    private NetTourPlayerInfoList m_cTourPlayerInfoList = null;
    NetTourPlayerInfoList GetTourPlayerInfoList() { return m_cTourPlayerInfoList; }

    private ConnectionStatusMngr m_cConnectionStatusMngr = null;
    ConnectionStatusMngr GetConnectionStatusMngr() { return m_cConnectionStatusMngr; }

    private NetTimeCompensator m_cTimeCompensator = null;
    NetTimeCompensator GetTimeCompensator() { return m_cTimeCompensator; }

    float m_fPercentageToBreakTheRace = 50.0f;

    private BreakRaceVoteMngr m_cBreakRaceVoteMngr = new BreakRaceVoteMngr();
    BreakRaceVoteMngr GetBreakRaceVoteMngr() { return m_cBreakRaceVoteMngr; }

    /**
     * Shared by every instance so tournament standings outlive a single race; OnCreate reuses it
     * in tournament mode and only CleanTournament drops it.
     */
    private static NetTourPlayerInfoList s_cTourPlayerInfoList = null;

    private StartPositionManager m_cStartPositionManager = new StartPositionManager();
    StartPositionManager GetStartPositionManager() { return m_cStartPositionManager; }

    private NetPlayerKicker m_cPlayerKicker = null;
    NetPlayerKicker GetPlayerKicker() { return m_cPlayerKicker; }

    private AdminsManager m_cAdminsManager = null;

    private ConsoleCommandsManager m_cConsoleCommandsManager = null;
    ConsoleCommandsManager GetConsoleCommandsManager() { return m_cConsoleCommandsManager; }

    private Spectator m_Spectator = null;

    /**
     * Static so one chat manager serves successive races; OnCreate creates it only when none
     * exists and OnDestroy deletes it.
     */
    static NetChatManager s_cChatManager = null;
    static NetChatManager GetChatManager() { return s_cChatManager; }

    int m_iCurrStartPosition = 0;
    boolean m_bLocalDriverCreated = false;

    boolean m_bLocalDriverInRace = true;
    boolean m_bScheduledGameStart = false;
    boolean m_bRacePreStart = false;
    boolean m_bGameStarted = false;
    boolean m_bRaceFinished = false;
    boolean m_bRaceFinishedSuccesfull = false;
    /**
     * Reset to -1.0 by CleanRace.
     */
    float m_fMaxTimeRaceEnd = -1.0f;
    boolean m_bWaitingForServer = false;
    boolean m_bGameOver = false;
    static int _GAME_STATE_PREPARE_RACE = 0;
    static int _GAME_STATE_RACE = 1;

    static final float _NEXT_MAP_DELAY_SERVER = 2.5f;
    static final float _NEXT_MAP_DELAY_CLIENT = 6.0f;

    int m_nRacesCounter = 1;

    int m_nFinishRaceMode = 0;
      int m_nPostRaceMode = 1;
    boolean m_bEndOfTournament = false;

    /**
     * Index returned by RegisterCallMethod in OnCreate; the disconnect-timeout helpers use it to
     * cancel or schedule EnableDisconnectTimeout by number.
     */
    int METHOD_EnableDisconnectTimeout = 0;

    /**
     * Relative path, so the snapshot lands under the process working directory.
     */
    static final String sm_sNetStateFileName = "Data/NetState.sav";

    public void OnCreate()
    {
        METHOD_EnableDisconnectTimeout = RegisterCallMethod("EnableDisconnectTimeout");

        super.OnCreate();

        // Very large timer update limit, applied right after the base Race has been created.
        SetMaxTimerUpdate(10000000);

        SetReadyForRace(false);
        
        m_cPlayerInfoList = new NetPlayerInfoList(null);
        // The list is built without an owner and then bound to this race through Acquire, the same
        // call LoadNetState repeats after a reload.
        m_cPlayerInfoList.Acquire((RaceNet)this);

        // Snapshot is taken at creation time, so LoadNetState can later bring the module back to
        // this freshly created state.
        SaveNetState();

        // Copies the server's damage realism setting into a static that the rest of the game
        // reads.
        RallyGame.ms_nNetRealismLevel = m_cRaceInfo.m_cServerSettings.m_nDamageRealismLevel;

        if (s_cChatManager == null)
        {
            s_cChatManager = (NetChatManager)CreateObject("NetChatManager");
        }

        if (Role == ERole._AUTHORITY)
        {
            m_cPlayerKicker = (NetPlayerKicker)CreateObject("NetPlayerKicker");
            m_cPlayerKicker.SetRaceNet((RaceNet)this);

            // In tournament mode the static list is created on first use and then shared, so each
            // later race on this server sees the same standings.
            if (m_cRaceInfo.m_cServerSettings.m_bTournamentMode)
            {
                if (s_cTourPlayerInfoList == null)
                {
                    s_cTourPlayerInfoList = new NetTourPlayerInfoList();
                }
                m_cTourPlayerInfoList = s_cTourPlayerInfoList;
            }
            else
            {
                m_cTourPlayerInfoList = null;
            }

            m_cAdminsManager = (AdminsManager)CreateObject("AdminsManager");
        }
        else
        {
            // Clients only: both managers get this race as callback target through Acquire and
            // start at once, so connection and time-sync events flow from the start.
            m_cConnectionStatusMngr = (ConnectionStatusMngr)CreateObject("ConnectionStatusMngr");
            m_cConnectionStatusMngr.Acquire((RaceNet)this);
            m_cConnectionStatusMngr.Start();

            m_cTimeCompensator = (NetTimeCompensator)CreateObject("NetTimeCompensator");
            m_cTimeCompensator.Acquire((RaceNet)this);
            m_cTimeCompensator.Start();
        }

        // Created for both roles; OnNetConsoleCommand returns early when this is null.
        m_cConsoleCommandsManager = (ConsoleCommandsManager)CreateObject("ConsoleCommandsManager");
        m_cConsoleCommandsManager.SetOwner(this);
    }

    public void OnDestroy()
    {
        // Base teardown runs first, then helpers are released; the static chat manager is deleted
        // too, so the next instance creates a fresh one.
        super.OnDestroy();

        if (s_cChatManager != null)
        {
            s_cChatManager.delete();
            s_cChatManager = null;
        }

        if (m_cPlayerKicker != null)
        {
            m_cPlayerKicker.delete();
            m_cPlayerKicker = null;
        }

        if (m_cConnectionStatusMngr != null)
        {
            // Stop, then detach the callback with Acquire(null), then delete, so no callback
            // reaches this race after it is gone.
            m_cConnectionStatusMngr.Stop();
            m_cConnectionStatusMngr.Acquire(null);
            m_cConnectionStatusMngr.delete();
            m_cConnectionStatusMngr = null;
        }

        if (m_cTimeCompensator != null)
        {
            m_cTimeCompensator.Stop();
            m_cTimeCompensator.Acquire(null);
            m_cTimeCompensator.delete();
            m_cTimeCompensator = null;
        }

        // Called without a null check; it relies on OnCreate having created the list.
        m_cPlayerInfoList.Destroy();

        DeleteSpectator();

        if (m_cAdminsManager != null)
        {
            m_cAdminsManager.delete();
            m_cAdminsManager = null;
        }

        if (m_cConsoleCommandsManager != null)
        {
            m_cConsoleCommandsManager.delete();
            m_cConsoleCommandsManager = null;
        }        
    }

    /**
     * Only the static reference is dropped, so the next tournament-mode OnCreate starts a new
     * list; instances already holding the old list keep it. The chat is cleared, not deleted.
     */
    static void CleanTournament()
    {
        s_cTourPlayerInfoList = null;
        if (s_cChatManager != null)
        {
            s_cChatManager.Clear();
        }
    }

    void SaveNetState()
    {
        GameObject.CrashLogInfo("SaveNetState()\n");

        // Save-game time tracking is turned off before the module is written.
        m_Module.DisableSaveGameTime();

        // Any exception is logged and swallowed, so a failed save leaves no file or an older file
        // for LoadNetState to find.
        try
        {
            GameObject.cSG.Save(RaceNetBase.sm_sNetStateFileName, m_Module, null);
        }
        catch (Exception e)
        {
            GameObject.CrashLogError("[RaceNetBase.SaveNetState]" + e.getMessage() + "\n");
            e.printStackTrace();
        }

        GameObject.CrashLogInfo("SaveNetState() finished\n");
    }

    void LoadNetState()
    {
        GameObject.CrashLogInfo("LoadNetState()\n");

        File cFile = new File(RaceNetBase.sm_sNetStateFileName);
        // Without a snapshot there is nothing to restore, so the client menu is told to move to
        // the next map instead.
        if (!cFile.exists())
        {
            GameObject.CrashLogInfo("LoadNetState() failed\n");
            MenuNetJoin.ForceNextMap();
            return;
        }

        // Client only, where OnCreate created the time compensator; it is stopped so it does not
        // run while the module is replaced.
        if (Role < ERole._AUTHORITY)
        {
            m_cTimeCompensator.Stop();
        }

        // Loading overwrites this race's fields from the file, so the live list is held here and
        // put back, then rebound with Acquire.
        NetPlayerInfoList cPlayerInfoList = m_cPlayerInfoList;

        // FX are cleared both before and after the load, so effects from either side of the reload
        // do not survive.
        FXDeleteAll();
        // The disconnect timeout is off while loading, which can stall;
        // DisableDisconnectTimeout(10.0f) below turns it back on ten seconds after the load.
        DisableDisconnectTimeout();

        GameObject.cSG.PreLoad(RaceNetBase.sm_sNetStateFileName, null);
        GameObject.cSG.Load(RaceNetBase.sm_sNetStateFileName, m_Module);

        m_cPlayerInfoList = cPlayerInfoList;
        m_cPlayerInfoList.Acquire((RaceNet)this);

        FXDeleteAll();

        m_Module.RegisterKeyRequest();
        GameObject.TimersUpdate();

        if (Role == ERole._AUTHORITY)
        {
            // Cancelling first keeps the one-second ping and latency timers from being scheduled
            // twice after the reload.
            DisableCallMethod("MsgSendClientPing");
            DisableCallMethod("MsgSendClientLatencyAndPacketLoss");

            CallMethodEvery("MsgSendClientPing", 1.0f);
            CallMethodEvery("MsgSendClientLatencyAndPacketLoss", 1.0f);

            m_cBreakRaceVoteMngr.Clear();
        }
        else
        {
            m_cTimeCompensator.Acquire((RaceNet)this);

            // The client reattaches the compensator and restarts it four seconds later rather than
            // at once.
            m_cTimeCompensator.StartIn(4.0f);
        }

        DisableDisconnectTimeout(10.0f);

        GameObject.CrashLogInfo("LoadNetState() finished\n");

        // just a check, we hope all objects are properly deleted
        GameObject[] test = (GameObject[])null;
        // Any RaceDriver or CarInRace object still in the module after the load is reported with
        // its count.
        test = GameObject.GetObjectsFromClassModule("RaceDriver", m_Module);
        if (test.length != 0)
        {
            GameObject.CrashLogError("[RaceNet.LoadNetState] " + test.length + " RaceDrivers left after loading game state\n");
        }
        test = GameObject.GetObjectsFromClassModule("CarInRace", m_Module);
        if (test.length != 0)
        {
            GameObject.CrashLogError("[RaceNet.LoadNetState] " + test.length + " CarInRaces left after loading game state\n");
        }
    }

    /**
     * Returns per-race flags to their initial values before the next race. Only the authority
     * deletes drivers and clears initialized objects, votes and start positions, while both roles
     * clear the allowed-for-race marks.
     */
    void CleanRace()
    {
        GameObject.CrashLogInfo("CleanRace()\n");
        m_bLocalDriverCreated = false;
        m_bLocalDriverInRace = true;
        m_iCurrStartPosition = 0;
        m_bGameStarted = false;
        m_bRaceIsRunning = false;
        m_bScheduledGameStart = false;
        m_bRacePreStart = false;

        m_bPaused = false;

        m_bRaceFinished = false;
        m_bRaceFinishedSuccesfull = false;
        m_fMaxTimeRaceEnd = -1.0f;
        m_bWaitingForServer = false;

        if (Role == ERole._AUTHORITY)
        {
            DeleteAllDrivers();

            if (GetPlayerInfoList() != null)
            {
                GetPlayerInfoList().ClearInitializedObjects();
            }

            if (GetBreakRaceVoteMngr() != null)
            {
                GetBreakRaceVoteMngr().Clear();
            }

            if (GetStartPositionManager() != null)
            {
                GetStartPositionManager().Clear();
            }
        }

        if (GetPlayerInfoList() != null)
        {
            GetPlayerInfoList().ClearAllowedForRace();
        }

        DeleteSpectator();

        ForceUpdateHudRank();
        StopCalculateResultsToUpdateHudRank();

        // Weather time is locked while no race runs.
        if (m_Weather != null)
        {
            m_Weather.LockTime();
        }

        Precache.Flush();
    }

    void SetMyPlayerState(int nState)
    {
        // Does nothing when the local player has no info object yet.
        NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetMyPlayerInfo();
        if (cPlayerInfo != null)
        {
            cPlayerInfo.SetState(nState);
        }
    }

    int GetMyPlayerState()
    {
        NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetMyPlayerInfo();
        // Yields 0 when there is no local player info.
        return (cPlayerInfo != null) ? cPlayerInfo.GetState() : 0;
    }    

    boolean IsPlayerAllowedForRace(int nHostId)
    {
        // True only when the player owned by this host is in state 7; an unknown host gives false.
        NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByOwnerHostId(nHostId);
        return (cPlayerInfo != null) ? (cPlayerInfo.GetState() == 7) : false;
    }

    boolean IsMyPlayerAllowedForRace()
    {
        NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetMyPlayerInfo();
        return (cPlayerInfo != null) ? (cPlayerInfo.GetState() == 7) : false;
    }

    /**
     * The leader is the driver with the most checkpoints added; the strict comparison keeps the
     * earlier driver on a tie. For example, counts 5, 8 and 8 make the driver at index 1 the
     * leader. Drivers without a car or tracer are skipped, and if none qualify the result is 0.
     */
    int GetCurrentLeaderLap()
    {
        RaceDriver cLeadDriver = null;
        int nLeadCheckPoint = -1;
        for (int i = 0; i < GetDriversCount(); ++ i)
        {
            RaceDriver cDriver = GetDriver(i);
            if (cDriver != null)
            {
                if (cDriver.GetCar() != null && cDriver.GetCar().GetTracer() != null)
                {
                    int nCheckPoint = cDriver.GetCar().GetTracer().GetCheckpointsAddedCount()-1;
                    if (nLeadCheckPoint < nCheckPoint)
                    {
                        nLeadCheckPoint = nCheckPoint;
                        cLeadDriver = cDriver;
                    }
                }
            }
        }
        return (cLeadDriver != null) ? cLeadDriver.GetCar().GetTracer().GetCurrentLap() : 0;
    }

    void DeleteAllDrivers()
    {
        // Example: with [A, B], if deleting A removes it, B moves to index 0 and i stays 0; if A
        // stays in the list, i moves to 1, so the loop ends either way.
        for (int i = 0; i < m_aRaceDrivers.size(); )
        {
            RaceDriver cDriver = (RaceDriver)m_aRaceDrivers.get(i);
            cDriver.delete();
            // advance only if the driver was not removed from the list
            if (i < m_aRaceDrivers.size() && cDriver == (RaceDriver)m_aRaceDrivers.get(i))
            {
                ++ i;
            }
        }
    }

    void StopAllCars()
    {
        // Unlike StopCars, this also skips null drivers and locks the gearbox after stopping each
        // car.
        for (int i = 0; i < m_aRaceDrivers.size(); ++ i)
        {
            RaceDriver cDriver = ((RaceDriver)m_aRaceDrivers.get(i));
            if (cDriver != null && cDriver.GetCar() != null)
            {
                cDriver.GetCar().StopAfterRaceFinish();
                cDriver.GetCar().SetCanChangeGear(false);
            }
        }
    }

    void OnDeleteDriver(RaceDriver cDriver)
    {
        // The player info is unlinked from the deleted driver so it no longer points at a dead
        // object.
        super.OnDeleteDriver(cDriver);

        NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetPlayerInfoByDriver(cDriver);
        if (cPlayerInfo != null)
        {
            cPlayerInfo.SetDriver(null);
        }
    }

    void ChangeResultForPlayer(RaceDriver cDriver, float fResult)
    {
        // Convenience overload that looks the driver up again by its net id.
        ChangeResultForPlayer(cDriver.GetNetId(), fResult);
    }

    /**
     * Sets the result time on the first driver with a matching net id and marks it finished.
     * Ranks, HUD and the post-race menu are refreshed even when no driver matches.
     */
    void ChangeResultForPlayer(int nDriverNetId, float fResult)
    {
        for (int i = 0; i < GetDriversCount(); ++ i)
        {
            RaceDriver cDriver = GetDriver(i);
            if (cDriver.GetNetId() == nDriverNetId)
            {
                ((TimeRaceCarTracer)cDriver.GetCar().GetCarTracer()).SetResultTime(fResult);
                cDriver.SetFinishedRace(true);
                break;
            }
        }
        CalculateResultsFinishedDrivers();
        ForceUpdateHudRank();
        m_Module.RefreshMenuPostRace();
    }

    /**
     * Builds a new list each call from drivers flagged finished, sorts it and assigns places, so a
     * driver marked finished later is included on the next call.
     */
    NetFinishedDriverInfoList CalculateResultsFinishedDrivers()
    {
        NetFinishedDriverInfoList cResultsList = new NetFinishedDriverInfoList();
        for (int i = 0; i < GetDriversCount(); ++ i)
        {
            RaceDriver cDriver = GetDriver(i);
            if (cDriver.GetFinishedRace())
            {
                cResultsList.Add(new NetFinishedDriverInfo(cDriver, cDriver.GetResultTime()));
            }
        }
        cResultsList.Sort();
        cResultsList.ApplyPlaces();
        return cResultsList;
    }

    boolean IsLocalDriverFinishedRace()
    {
        NetPlayerInfo cPlayerInfo = GetPlayerInfoList().GetMyPlayerInfo();
        // False when there is no local player info or it has no driver.
        RaceDriver cDriver = (cPlayerInfo != null) ? cPlayerInfo.GetDriver() : null;
        return (cDriver != null) ? cDriver.GetFinishedRace() : false;
    }

    int GetFinishedDriversCnt()
    {
        return GetPlayerInfoList().GetFinishedPlayersCnt();
    }

    boolean AreAllDriversFinished()
    {
        // True either once the race is flagged finished or when the player list counts no
        // unfinished players.
        if (m_bRaceFinished || GetPlayerInfoList().GetUnfinishedPlayersCnt() == 0)
        {
            return true;
        }
        return false;
    }

    public void CreateSpectator()
    {
        // Any previous spectator is removed first, so at most one exists; the field is set only
        // after input and timers are set up.
        DeleteSpectator();
        Spectator spectator = (Spectator)m_Module.CreateObject("Spectator");
        spectator.StartTrackingCar();
        spectator.RegisterInputRequests();
        spectator.RefreshInputSettings();
        GameObject.TimersUpdate();
        m_Spectator = spectator;
    }

    public void DeleteSpectator()
    {
        if (m_Spectator != null)
        {
            // Input is unregistered before the view and object are deleted.
            m_Spectator.UnregisterInputRequests();
            m_Spectator.DeleteView();
            m_Spectator.delete();
            m_Spectator = null;
        }
    }

    boolean IsSpectator()
    {
        if (m_Spectator != null)
        {
            return true;
        }
        return false;
    }

    Spectator GetSpectator() { return m_Spectator; }

    public void CarCameraDeleting(Camera cCamera)
    {
        // The camera removal is passed on to the spectator and, if it is showing, to the spectate
        // menu, so neither keeps using the deleted camera.
        super.CarCameraDeleting(cCamera);
        if (m_Spectator != null)
        {
            m_Spectator.CarCameraDeleting(cCamera);
        }

        if (RallyMainMenuModule.m_nCurUI == RallyMainMenuModule._UI_SPECTATE)
        {
            MenuSpectate cMenu = (MenuSpectate)RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_SPECTATE);
            if (cMenu.IsVisible())
            {
                cMenu.CarCameraDeleting(cCamera);
            }
        }
    }

    /**
     * Creates a per-instance list only, not the static one shared in tournament mode.
     */
    void CreateTourPlayerPlayerInfoListIfNeeded()
    {
        if (m_cTourPlayerInfoList == null)
        {
            m_cTourPlayerInfoList = new NetTourPlayerInfoList();
        }
    }

    public void UpdateConnectionStatus(byte byCurrentStatus)
    {
        
    }

    public void DisconnectByConnectionStatusManager()
    {
        GameObject.CrashLogInfo("DisconnectByConnectionStatusManager\n");

        // Stops status checks before offering the quit menu.
        if (GetConnectionStatusMngr()!= null)
        {
            GetConnectionStatusMngr().Stop();
        }

        if (m_Module != null)
        {
            m_Module.ShowMenuQuitGame();
        }
    }

    /**
     * Time compensator callbacks are forwarded to the connection status manager; on the authority
     * that manager is null, so they do nothing.
     */
    public void OnTimeCompensatorConnectionOK()
    {
        if (GetConnectionStatusMngr()!= null)
        {
            GetConnectionStatusMngr().TimeCompensatorConnectionOk();
        }
    }

    public void OnTimeCompensatorConnectionProblems()
    {
        if (GetConnectionStatusMngr()!= null)
        {
            GetConnectionStatusMngr().TimeCompensatorConnectionProblems();
        }
    }

    public void OnTimeCompensatorConnectionError()
    {
        if (GetConnectionStatusMngr()!= null)
        {
            GetConnectionStatusMngr().TimeCompensatorConnectionError();
        }
    }

    public void SendServerPing()
    {
        MsgSendServerPing();
    }

    boolean IsTimeSynchronized()
    {
        // The authority is the time reference, so it is always in sync; a client depends on its
        // compensator.
        if (Role == ERole._AUTHORITY)
        {
            return true;
        }
        
        GameObject.CrashLog("GetTimeToCompense() value = " + GetTimeCompensator() + "\n");

        if (GetTimeCompensator()!= null && GetTimeCompensator().IsTimeSynchronized() == true)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    void StopCars()
    {
        for (int i = 0; i < GetDriversCount(); ++ i)
        {
            RaceDriver cDrv = GetDriver(i);
            if (cDrv.GetCar() != null)
            {
                cDrv.GetCar().StopAfterRaceFinish();
            }
        }
    }

    static String GetCurrentProfileDir()
    {
        // Appends "Net" to the profile path and creates that one directory if missing; the path is
        // returned even if mkdir fails.
        String sDir = MenuChoosePlayer.GetCurrentProfilePath() + "Net";
        File cDir = new File(sDir);
        if (!cDir.exists())
        {
            cDir.mkdir();
            cDir = null;
        }
        return sDir;
    }

    void OnUpdateLatencyAndPacketLoss(int nLatency, int nPacketLoss)
    {
        // Latency and packet loss reach the status manager only on clients, where it exists.
        if (GetConnectionStatusMngr() != null)
        {
            GetConnectionStatusMngr().UpdateLatency(nLatency);
            GetConnectionStatusMngr().UpdatePacketLoss(nPacketLoss);
        }
    }

    // event
    void MsgSendServerPing()
    {
        CrashLogErrorOverwrite();
    }

    // event
    void MsgSendClientChat(String sText, int nPlayerInfoNetId)
    {
        CrashLogErrorOverwrite();
    }

    // event
    void MsgSendServerChat(String sText, int nPlayerInfoNetId)
    {
        CrashLogErrorOverwrite();
    }

    /**
     * Logs the error and dumps the current stack to show which unoverridden method was called.
     */
    void CrashLogErrorOverwrite()
    {
        GameObject.CrashLogError("Method should be overwrite!\n");
        Thread.dumpStack();
    }

    /**
     * Refreshes the pre-race menu only when the menu module exists and that UI is actually
     * visible.
     */
    void RefreshMenuNetPreRace()
    {
        if (RallyGame.s_cMenuModule == null)
        {
            return;
        }

        MenuNetPreRace cMenuNetPreRace = (MenuNetPreRace)RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_NET_PRERACE);
        if (cMenuNetPreRace == null)
        {
            return;
        }

        if (cMenuNetPreRace.IsActuallyVisible() == false)
        {
            return;
        }

        cMenuNetPreRace.RefreshMenu();
        cMenuNetPreRace.RefreshButtons();
    }

    /**
     * Stops rebuilding on whichever result menu is visible, checking the post-race menu first and
     * then the post-tournament menu.
     */
    void StopRefreshMenuNetResults()
    {
        if (RallyGame.s_cMenuModule == null)
        {
            return;
        }

        MenuNetPostRace cMenuNetPostRace = (MenuNetPostRace)RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_NET_POSTRACE);
        if (cMenuNetPostRace != null && cMenuNetPostRace.IsActuallyVisible() == true)
        {
            cMenuNetPostRace.StopCallRebuildInfo();
        }
        else
        {
            cMenuNetPostRace = (MenuNetPostRace)RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_NET_POSTTOURNAMENT);
            if (cMenuNetPostRace != null && cMenuNetPostRace.IsActuallyVisible() == true)
            {
                cMenuNetPostRace.StopCallRebuildInfo();
            }
        }
    }

    void HidePleaseWaitOnGameOverOnPostRaceMenu()
    {
        if (RallyGame.s_cMenuModule == null)
        {
            return;
        }

        MenuNetPostRace cMenuNetPostRace = (MenuNetPostRace)RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_NET_POSTRACE);
        if (cMenuNetPostRace != null && cMenuNetPostRace.IsActuallyVisible() == true)
        {
            cMenuNetPostRace.HidePleaseWaitOnGameOver();
        }
    }

    void CheckRankVisibleOnDriverLeft()
    {
        CheckRankVisibleOnRaceStart();
    }

    /**
     * The running flag is set only after the tracer timers start.
     */
    void StartTimers()
    {
        GetRaceTracer().StartTimers();
        m_bRaceIsRunning = true;
    }

    /**
     * Creates a network-owned player info for the host using the verified nick. When VerifyNick
     * changes the name, the log line appends " (req:" plus the requested nick, so the two can be
     * compared.
     */
    NetPlayerInfo ServerCreatePlayerInfo(int nHostId, String sRequestedNick, int nPID)
    {
        String sNick = GetPlayerInfoList().VerifyNick(sRequestedNick);
        String sNickInfo = sNick;
        if (sNick.equals(sRequestedNick) == false)
        {
            sNickInfo += " (req:" + sRequestedNick + ")";
        }
        String sTournamentId = "";
        if (nHostId == 0)
        {
            sTournamentId = "(server)";
        }
        else
        {
            if (ServerCreator.cServerInfo.IsInternet())
            {
                sTournamentId = String.valueOf(nPID);
            }
            else
            {
                sTournamentId = GetHostIP(nHostId);
            }
        }
        sTournamentId = sNick;
        NetPlayerInfo cPlayerInfo = (NetPlayerInfo)CreateObjectNet("NetPlayerInfo", nHostId);
        cPlayerInfo.SetOwnerHostId(nHostId);
        cPlayerInfo.SetNick(sNick);
        cPlayerInfo.SetRace((RaceNet)this);
        cPlayerInfo.SetTournamentId(sTournamentId);
        cPlayerInfo.TryToAttachRace();
        GameObject.CrashLogInfo("Created info for player:" + sNickInfo + " HostId:" + nHostId + " IP:" + GetHostIP(nHostId) + " PID:" + nPID + " TourId:" + sTournamentId + "\n");
        return cPlayerInfo;
    }

    boolean IsReadyForRace()
    {
        // Even when the base race is ready, a finished game blocks a new race.
        if (super.IsReadyForRace() == false || m_bGameOver)
        {
            return false;
        }
        return true;
    }

    //menu stuff
    void ShowMenuStarting(float fMaxTimeToInitObjects)
    {
        // The time limit is passed boxed as the UI parameter.
        RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_NET_STARTING, new Float(fMaxTimeToInitObjects));
    }

    /**
     * Precaches the two driver meshes, then the car meshes of every player allowed to race who has
     * a car id, using the ghost skin in ghost mode or the normal one otherwise. The elapsed time
     * is logged.
     */
    public void PrecacheCarMeshes()
    {
        ProfileIntervalStart();

        Precache.PrecacheMesh("Data\\CHARACTERS\\Driver.3da", "");
        Precache.PrecacheMesh("Data\\CHARACTERS\\Pilot.3da", "Pilot");

        NetPlayerInfoList cList = GetPlayerInfoList();
        for (int i = 0; i < cList.GetSize(); ++ i)
        {
            NetPlayerInfo cPlayer = cList.GetPlayerInfoAt(i);
            if (cPlayer.IsAllowedForRace())
            {
                String sCarID = cPlayer.GetCarId();
                if (sCarID != null)
                {
                    CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar(sCarID);
                    String sSkinName = m_cRaceInfo.m_cServerSettings.IsGhostMode() ? cCarInfo.m_sSkinGhost : cCarInfo.m_sSkinNormal;

                    ArrayList cMeshesList = cCarInfo.GetCarMeshes();
                    for (int j = 0; j < cMeshesList.size(); ++ j)
                    {
                        String sMeshName = (String)cMeshesList.get(j);
                        Precache.PrecacheMesh(sMeshName, sSkinName);
                    }
                }
            }
        }

        float fPrecacheTime = ProfileIntervalEnd();
        GameObject.CrashLogInfo("[RaceNetBase.PrecacheCarMeshes] "+fPrecacheTime+"\n");
    }

    void CheckFinishRaceMode()
    {
        // Derives the success flag from the finish mode each time this is called.
        m_bRaceFinishedSuccesfull = EFinishRaceMode.IsSuccesfull(m_nFinishRaceMode);
    }

    boolean IsRaceFinished()
    {
        return m_bRaceFinished;
    }

    boolean IsRaceFinishedSuccesfull()
    {
        return m_bRaceFinishedSuccesfull;
    }

    /**
     * Each helper first cancels any pending EnableDisconnectTimeout call, so only the latest
     * request takes effect.
     */
    void EnableDisconnectTimeout()
    {
        GameObject.EnableDisconnectTimeout(true);
        DisableCallMethod(METHOD_EnableDisconnectTimeout);
    }

    void DisableDisconnectTimeout()
    {
        GameObject.EnableDisconnectTimeout(false);
        DisableCallMethod(METHOD_EnableDisconnectTimeout);
    }

    void DisableDisconnectTimeout(float fTime)
    {
        GameObject.EnableDisconnectTimeout(false);
        DisableCallMethod(METHOD_EnableDisconnectTimeout);
        // Schedules re-enabling after fTime seconds, for example ten seconds after LoadNetState.
        CallMethodIn(METHOD_EnableDisconnectTimeout, fTime);
    }

    public NetPlayerInfoList GetPlayers()
    {
        return GetPlayerInfoList();
    }

    public int GetAdminRights(int nHostId)
    {
        // Returns -1 when there is no admins manager, which is the case on clients.
        if (m_cAdminsManager != null)
        {
            return m_cAdminsManager.GetAdminRights(nHostId);
        }
        else
        {
            return -1;
        }
    }

    public void WriteCommandResults(String sText)
    {
        
    }

    public void WriteSpecialCommandResults(String sText)
    {
        // Special results go to the same output as normal ones.
        WriteCommandResults(sText);
    }

    public boolean IsGameOver()
    {
        return m_bGameOver;
    }

    public void MsgSendClientCommandResults(ConsoleCommand cCommand)
    {
    }

    public void MsgSendClientCommandErrors(ConsoleCommand cCommand)
    {
    }

    public void EventServerIsGoingShutdown()
    {
        // Any pending shutdown call is cancelled, so repeated notices restart the three-second
        // delay before EventServerIsGoingShutdownDo runs.
        DisableCallMethod("EventServerIsGoingShutdownDo");
        CallMethodIn("EventServerIsGoingShutdownDo", 3.0f);
    }

    public void EventPlayerToKick(int nHostId, String sReason)
    {
    }

    public boolean EventRequestMapNext()
    {
    return false;
    }

    public int AdminLogin(String sUserName, String sPassword, int nHostId)
    {
        // Relies on m_cAdminsManager, which OnCreate creates only for the authority role.
        return m_cAdminsManager.AdminLogin(sUserName, sPassword, nHostId);
    }

    public int AdminLogout(int nHostId)
    {
        return m_cAdminsManager.AdminLogout(nHostId);
    }

    void OnNetConsoleCommand(String sCommand)
    {
        if (m_cConsoleCommandsManager == null)
        {
            return;
        }

        // Text that CheckCommand does not turn into a command is ignored.
        ConsoleCommand cCommand = m_cConsoleCommandsManager.CheckCommand(sCommand);
        if (cCommand != null)
        {
            LocalEventTypedCommand(cCommand);
        }
    }

    private void LocalEventTypedCommand(ConsoleCommand cCommand)
    {
    // The authority runs the command itself. A client sends server-only commands to the server and
    // runs the rest locally.
    if (Role == ERole._AUTHORITY)
    {
            m_cConsoleCommandsManager.ServerTypedCommand(cCommand);
    }
    else
    {
            if (cCommand.ShouldExecuteOnlyOnServer())
            {
                MsgSendServerTypedCommand(cCommand);
            }
            else
            {
                m_cConsoleCommandsManager.ClientTypedCommand(cCommand);
            }
        }
    }

    void MsgSendServerTypedCommand(ConsoleCommand cCommand)
    {
        
    }
    
    void EventServerIsGoingShutdownDo()
    {
        // Stops any other scheduled run before sending replication manager message 12.
        DisableCallMethod("EventServerIsGoingShutdownDo");
        ReplicationManagerMsg(12);
    }
}
