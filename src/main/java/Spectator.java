///////////////////////////////////////////////////////////////////////////////
/////
///// Spectator reprezentuje behove spectate mode
/////
///////////////////////////////////////////////////////////////////////////////

public class Spectator extends GameObject implements EInputTarget
{
  Race m_Race = null;         // pointer na race

  int m_iViewID = 0;                        // cislo view buny
  int m_iCurrObservedDriver = -1;           // aktualni alwaysontop driver
  private RaceDriver m_cCurrObservedDriver = null;   // aktualni alwaysontop driver

  RaceDriver GetCurrObservedDriver()
  {
    return m_cCurrObservedDriver;
  }

  void SetCurrObserverdDriver(RaceDriver cDriver)
  {
    // Only a net race hands the HUD to the observed car's tracer and calls the spectate hooks;
    // other races just store the driver.
    if (m_Race instanceof RaceNet)
    {
      HUD cHUD = ((RaceNet)m_Race).GetSpectatorHUD();

      // set spectator
      if ((cDriver != null) && (cDriver.GetCar() != null) && (cDriver.GetCar().GetCarTracer() != null))
        cDriver.GetCar().GetCarTracer().SetHUD(cHUD);

      // unset previous spectated driver if different
      if ((m_cCurrObservedDriver != null) && (m_cCurrObservedDriver.GetCar() != null) && (m_cCurrObservedDriver.GetCar().GetCarTracer() != null) && (m_cCurrObservedDriver != cDriver))
      {
        // Runs only when the observed driver really changes, so the old car is released and its
        // tracer stops drawing into the shared spectator HUD.
        m_cCurrObservedDriver.GetCar().CarIsNoLongerBeingSpectated();
        m_cCurrObservedDriver.GetCar().GetCarTracer().SetHUD(null);
      }

      cHUD.OnChangeSpectatedDriver(cDriver);

      // Stored before the rank updates below, so a call that reads the current driver sees the new
      // one.
      m_cCurrObservedDriver = cDriver;

      m_Race.ForceUpdateHudRank();
      m_Race.UpdateHudRank(cDriver);

      m_Race.CheckRankVisibleOnRaceStart();

      if ((m_cCurrObservedDriver != null) && (m_cCurrObservedDriver.GetCar() != null))
        m_cCurrObservedDriver.GetCar().CarIsBeingSpectated();

      // Ghost net cars: every other driver gets the spectated one as its ghost target, and the
      // target itself gets none. The early return is the last step, so nothing after this block
      // runs for a ghost driver.
      if ((cDriver != null) && (cDriver.GetCar() != null) && (cDriver.GetCar().m_bGhostNet == true))
      {
        for (int i = 0; i < m_Race.GetDriversCount(); i++)
        {
          RaceDriver drv = m_Race.GetDriver(i);

          // all players except self follow in same driver
          if (drv != cDriver)
            drv.m_GhostHumanTargetDriver = cDriver;
        }
        cDriver.m_GhostHumanTargetDriver = null;
        return;
      }
    }
    else
    {
      m_cCurrObservedDriver = cDriver;
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  InputAction[] m_Actions = new InputAction[14]; // CInput::_OBJINPUT_MAX

  /**
   * Updates reference on Race object
   * @see Race
   */
  public void UpdateRaceReference()
  {
    // Clears any pending retry first, so at most one retry stays queued.
    DisableCallMethod("UpdateRaceReference");
    TrackModule cMod = (TrackModule)GetModule();
    m_Race = cMod.m_Race;
    // The module may not have its race yet; this retries every 0.1 s until it gets a reference.
    if (m_Race == null)
      CallMethodIn("UpdateRaceReference", 0.1f);
  }

  public void OnCreate()
  {
    super.OnCreate();
    UpdateRaceReference();
    ActivateOnModule();
  }

  Race GetRace()
  {
    return m_Race;
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
   * Reloads settings
   *
   * @see InputSettings
   * @see InputAction
   */
  void RefreshInputSettings()
  {
    InputSettings Settings = RallyGame.ms_CurrentPlayer.GetSettings(false).GetInputSettingsSingle();

    // Fills the 14 slots m_Actions holds from the single-player input settings; each slot index is
    // also the action id passed to the action.
    for (int i = 0; i < 14; i++)
    {
      InputSetting iSetting = Settings.GetInputSetting(i);

      if (!iSetting.IsAnalog())
      {
        // digitalni
        if (iSetting.IsPOV())
        {
          // joy POV
          InputSettingDigitalPOV pSetting = (InputSettingDigitalPOV)iSetting;
          m_Actions[i] = new InputDigitalPOV(pSetting.m_iDevice, i, pSetting.m_iAxisID, pSetting.m_iValue, this);
        }
        else
        {
          // joy button
          InputSettingDigital dSetting = (InputSettingDigital)iSetting;
          m_Actions[i] = new InputDigital(dSetting.m_iDevice, i, dSetting.m_iButtonID, this);
        }
      }
      else
      {
        // analog
        InputSettingAnalog aSetting = (InputSettingAnalog)iSetting;
        int iDeviceType = GetInputDeviceType(aSetting.m_iDevice);
        m_Actions[i] = new InputAnalog(aSetting.m_iDevice, i, aSetting.m_iAxis, aSetting.m_iAxisSign, aSetting.m_iNeutralPos, aSetting.m_fDeadZone, aSetting.m_fSaturation, this, iDeviceType);
      }
    }

    // Two analog actions on the same axis number are both marked combined, e.g. accelerate and
    // brake split across one axis. This compares both the axis and the device.
    for (int i = 0; i < m_Actions.length; i++)
    {
      for (int j = 0; j < m_Actions.length; j++)
      {
        if ((i != j) && (m_Actions[i].m_bIsAnalog) && (m_Actions[j].m_bIsAnalog))
        {
          InputAnalog a1 = (InputAnalog)m_Actions[i];
          InputAnalog a2 = (InputAnalog)m_Actions[j];

          if ((a1.m_iAxis == a2.m_iAxis) && (a1.m_iDevice == a2.m_iDevice))
          {
            a1.SetCombined(true);
            a2.SetCombined(true);
          }
        }
      }
    }
  }

  // input callbacks
  ///////////////////////////////////////////////////////////////////////////////
  /**
   * Communication with native side. Event is generated by pressing key on keyborad
   *
   * @param  nKeyCode  A short description of a key on keyboard
   * @param  bKeyState TRUE = key released, FALSE = key is still holded
   * @param  nKeyAscii ASCII code of the key
   * @see GameObject
   */
  void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii)
  {
    // Keyboard and joystick button and POV events go to all 14 slots with no null check, so
    // RefreshInputSettings must have run before they arrive. The axis handler skips empty slots.
    for (int i = 0; i < 14; i++)
    {
      // aktualne iba tlacitkove akcie (v kluci je dolny index digi akcii)
      m_Actions[i].Translate(InputAction._INPUT_DEVICE_KEYBOARD, nKeyCode, bKeyState);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
   * Communication with native side. Event is generated by moving with joystick axis
   *
   * @param  nJoy   number of joystick
   * @param  nAxis  number of axis
   * @param  fDelta change of position in percents
   * @see GameObject
   */
  public void OnInputJoyAxis(int nJoy, int nAxis, float fDelta)
  {
    for (int i = 0; i < 14; i++)
    {
      if (m_Actions[i] != null)
        m_Actions[i].Translate(nJoy, nAxis, fDelta);
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
   * Communication with native side. Event is generated by pressing button on joystick
   *
   * @param  nJoy     number of joystick
   * @param  nButton  number of button
   * @param  bState   TRUE = key pressed, FALSE = key released
   * @see GameObject
   */
  public void OnInputJoyButton(int nJoy, int nButton, boolean bState)
  {
    for (int i = 0; i < 14; i++)
      m_Actions[i].Translate(nJoy, nButton, bState);
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
   * Communication with native side. Event is generated by moving with POV Hat
   *
   * @param  nJoy   number of joystick
   * @param  nAxis  number of axis
   * @param  nValue value generated from the axis
   * @see GameObject
   */
  public void OnInputJoyPOV(int nJoy, int nAxis, int nValue)
  {

    for (int i = 0; i < 14; i++)
      m_Actions[i].Translate(nJoy, nAxis, nValue);
  }

  ///////////////////////////////////////////////////////////////////////////////
  // general

  /**
   * Removes the view when the Spectator is destroyed
   */
  public void OnDestroy()
  {
    super.OnDestroy();
    // Stops any pending camera switch before the view is removed, so it cannot act on a view that
    // is gone.
    DisableCallMethod("ChangeWatchingCamera");
    DeleteView();
  }

  /**
   * Method unregisters all callbacks on buttons
   */
  void UnregisterInputRequests()
  {
    UnregisterKeyRequest();
    UnregisterJoyAxisRequest();
    UnregisterJoyButtonRequest();
  }

  /**
   * Method registers callbacks on buttons
   */
  void RegisterInputRequests()
  {
    RegisterKeyRequest();
    RegisterJoyAxisRequest();
    RegisterJoyButtonRequest();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // camera view management

  /**
   * Set up m_iViewID
   *
   * @param  cCamera  pointer on CarCamera object
   * @see CarCamera
   */
  void SetupView(CarCamera cCamera)
  {
    // A dedicated server gets no view, so m_iViewID stays 0 and every view method below does
    // nothing.
    if (IsDedicatedServer())
      return;

    TrackModule cMod = m_Race.GetTrackModule();

    // pridame do modulu view
    m_iViewID = cMod.AddView(cCamera.GetName(), cCamera, 0, 0, 1, 1);

    // vypnuta, view
    cMod.DeactivateView(m_iViewID);

    CrashLogInfo("[Spectator.SetupView]\n");

    // force clear view
    cMod.ForceClearView(m_iViewID, true);
    cMod.ListenerOnViewActive(m_iViewID, true);
    cMod.ApplyOptionsToView(m_iViewID);
  }

  /**
   * Activate view - show on screen
   */
  public void ActivateView()
  {
    CrashLogInfo("[Spectator.ActivateView]\n");
    if (m_iViewID != 0)
    {
      // Spectator view and driver views are exclusive: every driver's view goes off before ours is
      // shown. This relies on m_Race being set.
      for (int i = 0; i < m_Race.GetDriversCount(); i++)
      {
        RaceDriver cDrv = m_Race.GetDriver(i);
        if (cDrv != this)
          cDrv.DeactivateView();
      }

      TrackModule cMod = m_Race.GetTrackModule();
      // vypneme preracecameru
      cMod.HidePreRaceCamera();
      // aktivujeme nasu
      cMod.ActivateView(m_iViewID);
    }
  }

  /**
   * Deactivate view - do not show on screen
   */
  public void DeactivateView()
  {
    CrashLogInfo("[Spectator.DeactivateView]\n");
    if (m_iViewID != 0)
    {
      // vypneme nasu
      TrackModule cMod = m_Race.GetTrackModule();
      cMod.DeactivateView(m_iViewID);
    }
  }

  /**
   * Deletes current view
   */
  void DeleteView()
  {
    // Uses the module from GetModule rather than m_Race, so this still works during destroy when
    // the race may be unset.
    if (m_iViewID != 0)
    {
      TrackModule cMod = (TrackModule)GetModule();
      cMod.RemoveView(m_iViewID);
    }
    m_iViewID = 0;
  }

  /**
   * @return m_iViewID
   */
  int GetViewID() { return m_iViewID; }

  ///////////////////////////////////////////////////////////////////////////////
  boolean m_bTrackingCar = false;

  /**
   * Disables call methods. Set m_bTrackingCar = true
   *
   * @see Spectator
   * @see GameObject
   */
  void StartTrackingCar()
  {
    // Clears pending checks and leader searches first, so restarting tracking never leaves two
    // schedules running.
    StopTrackingCar();
    m_bTrackingCar = true;
    FindLeader();
  }

  /**
   * Disables call methods. Set m_bTrackingCar = false
   *
   * @see Spectator
   * @see GameObject
   */
  void StopTrackingCar()
  {
    m_bTrackingCar = false;
    DisableCallMethod("CheckCurrObserverDriverFinished");
    DisableCallMethod("FindLeader");
  }

  /**
   * Method for tracking cars during the race. Check if current Observed Driver on Car is finished.
   */
  void ContinueTrackingCar()
  {
    m_bTrackingCar = true;
    // With no observed car, or one that has finished, a fresh leader search starts. Otherwise the
    // current driver is kept and only checked again.
    if ((m_cCurrObservedDriver == null) || (m_cCurrObservedDriver.GetCar() == null) || (m_cCurrObservedDriver.GetCar().IsRaceFinished()))
    {
      StartTrackingCar();
    }
    else
    {
      ScheduleCheckCurrObserverDriver();
    }
  }

  ///////////////////////////////////////////////////////////////////////////////
  // spectation management
  void FindLeader()
  {
    DisableCallMethod("CheckCurrObserverDriverFinished");
    DisableCallMethod("FindLeader");

    // Casts to RaceNet with no check, so leader tracking is for net races only.
    if (FindLeaderToBeObserved())
    {
      NetPlayerInfo cPlayerInfo = ((RaceNet)m_Race).GetPlayerInfoList().GetPlayerInfoByDriver(m_cCurrObservedDriver);
      CrashLogInfo(new StringBuffer("Leader :").append(m_iCurrObservedDriver).append(",nick ").append(cPlayerInfo != null ? cPlayerInfo.GetNick() : "unknown").append("\n").toString());


      if (ShowCurrObserverDriver())
      {
        ScheduleCheckCurrObserverDriver();
        return;
      }
    }

    // find another camera
    CallMethodIn("FindLeader", 0.2f);
  }

  /**
   * Looks for a new leader once the observed driver has finished the race.
   */
  void CheckCurrObserverDriverFinished()
  {
    if ((m_cCurrObservedDriver != null) && (m_cCurrObservedDriver.GetCar() != null) && (m_cCurrObservedDriver.GetCar().IsRaceFinished()))
    {
      FindLeader();
    }
  }

  /**
   * Sets method CheckCurrObserverDriverFinished every 0.2 seconds or disables CallMethod.
   *
   * @see GameObject
   */
  void ScheduleCheckCurrObserverDriver()
  {
    DisableCallMethod("CheckCurrObserverDriverFinished");

    // Needs a non-null observed driver with a car. When that car has finished, tracking ends
    // instead of polling again.
    if (m_cCurrObservedDriver.GetCar().IsRaceFinished() == false)
      CallMethodEvery("CheckCurrObserverDriverFinished", 0.2f);
    else
      StopTrackingCar();
  }

  /**
   * Method searches for a driver that should be observed.
   */
  private boolean FindLeaderToBeObserved()
  {
    // find driver to be observed
    // leader

    int nLeaderPlace = Integer.MAX_VALUE;
    int nLeaderIndex = -1;

    int nFinishedLeaderPlace = Integer.MAX_VALUE;
    int nFinishedLeaderIndex = -1;

    // najdeme soupere z leader groupy
    for (int i = 0; i < m_Race.GetDriversCount(); i++)
    {
      RaceDriver cDriver = m_Race.GetDriver(i);

      if (cDriver.GetCar() == null)
        continue;

      int nPlace = cDriver.GetPlace();

      // Places below 1 are not yet known and are skipped. A lower place number is better, so place
      // 1 is the leader.
      if (nPlace < 1) // try to avoid unknown place
        continue;

      if (cDriver.GetCar().IsRaceFinished())
      {
        // finished cars
        if (nFinishedLeaderPlace > nPlace)
        {
          nFinishedLeaderPlace = nPlace;
          nFinishedLeaderIndex = i;
        }
      }
      else
      {
        // unfinished cars
        if (nLeaderPlace > nPlace)
        {
          nLeaderPlace = nPlace;
          nLeaderIndex = i;
        }
      }
    }

    // Cars still racing win over finished ones. When neither exists, the index is -1, no driver is
    // found and false is returned.
    m_iCurrObservedDriver = (nLeaderPlace < Integer.MAX_VALUE) ? (nLeaderIndex) : (nFinishedLeaderIndex);

    RaceDriver cFoundDriver = null;
    // get spectated driver
    if ((m_iCurrObservedDriver > -1) && (m_iCurrObservedDriver < m_Race.GetDriversCount()))
      cFoundDriver = m_Race.GetDriver(m_iCurrObservedDriver);

    SetCurrObserverdDriver(cFoundDriver);

    if (cFoundDriver != null)
      return true;

    return false;
  }

  /**
   * Method displays current Observed Driver if exists.
   */
  boolean ShowCurrObserverDriver()
  {
    //  camera:
    //    - byst driverova
    //    - byst m_Race.m_Leader

    // change Driver's camera for finished driver
    if ((m_Race instanceof RaceNet)
        && (m_cCurrObservedDriver != null)
        && (m_cCurrObservedDriver.GetCar() != null)
        && (m_cCurrObservedDriver.GetCar().IsRaceFinished() == true))
    {
      // A finished car in a net race is switched to camera mode 2 before it is shown.
      m_cCurrObservedDriver.GetCar().GetCamera().SetCamera(2, true);

      ResetCarsAlwaysOnTop();
    }

    // The first successful show creates the view. Later shows only point the existing view at the
    // new car's camera.
    if (m_iViewID == 0) // create view
    {
      if ((m_cCurrObservedDriver != null) && (m_cCurrObservedDriver.GetCar() != null) && (m_cCurrObservedDriver.GetCar().GetCamera() != null))
      {
        SetupView(m_cCurrObservedDriver.GetCar().GetCamera());
        ActivateView();
        // set current driver always on top
        ResetCarsAlwaysOnTop();

        return true;
      }
    }
    else // set camera
    {
      if ((m_cCurrObservedDriver != null) && (m_cCurrObservedDriver.GetCar() != null) && (m_cCurrObservedDriver.GetCar().GetCamera() != null))
      {
        m_Race.GetTrackModule().SetViewCamera(m_iViewID, m_cCurrObservedDriver.GetCar().GetCamera());

        ActivateView();
        // set current driver always on top
        ResetCarsAlwaysOnTop();

        return true;
      }
    }
    return false;
  }

  /**
   * Set current driver always on top.
   *
   * @see Car
   */
  void ResetCarsAlwaysOnTop()
  {
    if (m_Race == null)
      return;

    for (int i = 0; i < m_Race.GetDriversCount(); i++)
    {
      RaceDriver drv = m_Race.GetDriver(i);
      // Only the observed car is drawn on top; every other car has the flag cleared.
      if (m_cCurrObservedDriver == drv)
      {
        if ((drv != null) && (drv.GetCar() != null) && (drv.GetCar().GetCamera() != null))
          drv.GetCar().GetCamera().SetCarAlwaysOnTop();
      }
      else
      {
        if ((drv != null) && (drv.GetCar() != null))
          drv.GetCar().SetAlwaysOnTop(false);
      }
    }
  }

  /**
   * Method for user switching cameras during the spectate mode.
   */
  boolean ChangeWatchingCamera()
  {
    // Cycles forward and wraps, e.g. with 4 drivers index 3 goes to 0. One failed show clears the
    // observed driver and does not try the next one.
    if (m_Race.GetDriversCount() > 0)
    {
      m_iCurrObservedDriver++;
      if (m_iCurrObservedDriver > m_Race.GetDriversCount() - 1)
        m_iCurrObservedDriver = 0;

      RaceDriver driver = m_Race.GetDriver(m_iCurrObservedDriver);

      SetCurrObserverdDriver(driver);

      if (ShowCurrObserverDriver())
        return true;
    }

    SetCurrObserverdDriver(null);

    return false;
  }

  boolean ChangeWatchingCameraBackward()
  {
    if (m_Race.GetDriversCount() > 0)
    {
      // Steps backward and wraps, e.g. index 0 goes to the last driver. It starts from -1 if
      // nothing was observed yet.
      m_iCurrObservedDriver--;
      if (m_iCurrObservedDriver < 0)
        m_iCurrObservedDriver = m_Race.GetDriversCount() - 1;

      RaceDriver driver = m_Race.GetDriver(m_iCurrObservedDriver);

      SetCurrObserverdDriver(driver);

      if (ShowCurrObserverDriver())
        return true;
    }
    SetCurrObserverdDriver(null);
    return false;
  }

  /**
   * Destroys Camera instances if it is necessary.
   *
   * @param  cCamera object of Camera
   * @see Camera
   * @see GameObject
   */
  public void CarCameraDeleting(Camera cCamera)
  {
    if (m_iViewID == 0)
      return;

    // zistime si, ci ten kamoska patri do nasej view
    Camera cViewCamera = GetModule().GetViewCamera(m_iViewID);
    // Only matters when the camera being deleted is the one our view is showing.
    if (cViewCamera == cCamera)
    {
      // prepnutie spectated driver, ak sa tento nenasiel,
      // zrusim view

      if (!ChangeWatchingCamera()) // ak sa nedari prepnut spectate, a ze zrusena cam je ta co plati pre spectate;
        DeleteView();

      // return to searching for leader camera
      if (m_bTrackingCar)
        CallOnFrameEnd("StartTrackingCar");
    }
  }

  /**
   * Method searches for cameras.
   */
  void TryToAttachToCamera()
  {
    // Polls every 0.1 s until some driver's camera can be shown.
    if (!ChangeWatchingCamera())
      CallMethodIn("TryToAttachToCamera", 0.1f);
    else
      DisableCallMethod("TryToAttachToCamera");
  }

  // can we switch cameras (in race, not in gauge, not in menu...)
  /**
   * Checks whether the camera may be switched on input.
   *
   * @return false if a net race menu is visible, true otherwise
   * @see TrackModule
   */
  boolean CanISwitchCameraOnInput()
  {
    if (m_Race instanceof RaceNet)
    {
      TrackModule cModule = m_Race.m_Module;
      // Camera switching on input is blocked while any net race menu is open.
      if ((cModule.IsMenuNetPreRaceVisible()) || (cModule.IsMenuSpectateVisible()) || (cModule.IsMenuNetPostRaceVisible()) || (cModule.IsMenuNetPostTournamentVisible()))
        return false;
    }
    return true;
  }

  ///////////////////////////////////////////////////////////////////////////////
  public void SwitchCamera()
  {
    if (!CanISwitchCameraOnInput())
      return;

    ChangeWatchingCamera();
  }

  public void SwitchCameraBackward()
  {
    if (!CanISwitchCameraOnInput())
      return;

    ChangeWatchingCameraBackward();
  }

  public void SwitchRoadLights() { }

  // input handlers
  ///////////////////////////////////////////////////////////////////////////////

  /**
   * Returns true.
   *
   * @return true
   */
  public boolean CanExecuteInput()
  {
    return true;
  }

  // spectator cally

  // digital
  /**
   * Accelerate movement
   *
   * @param bCombined is not being used.
   */
  public void Accelerate(boolean bCombined) { }

  /**
   * Release acceleration movement
   *
   * @param bCombined is not being used.
   */
  public void AccelerateRelease(boolean bCombined) { }

  /**
   * Brake movement
   *
   * @param bCombined is not being used.
   */
  public void Brake(boolean bCombined) { }

  /**
   * Release brake movement
   *
   * @param bCombined is not being used.
   */
  public void BrakeRelease(boolean bCombined) { }

  /**
   * Hand brake movement
   */
  public void HandBrake() { }

  /**
   * Release hand brake
   */
  public void HandBrakeRelease() { }

  /**
   * Horn action
   */
  public void Horn() { }

  /**
   * Release horn
   */
  public void HornRelease() { }

  /**
   * Execute turn left
   */
  public void TurnLeft() { }

  /**
   * Release turn left
   */
  public void TurnLeftRelease() { }

  /**
   * Execute turn right
   */
  public void TurnRight() { }

  /**
   * Release turn right
   */
  public void TurnRightRelease() { }

  /**
   * Gear up action
   */
  public void GearUp() { }

  /**
   * Gear down action
   */
  public void GearDown() { }

  /**
   * Gear low toggle
   */
  public void GearLowToggle() { }

  /**
   * All Wheel Drive toggle
   */
  public void AWDToggle() { }

  /**
   * Cars respawn
   */
  public void Respawn() { }

  /**
   * Cars delayed respawn
   */
  public void RespawnDelayed(boolean bAutomatic) { }

  /**
   * Say action
   */
  public void Say() { }

  // analog
  /**
   * Accelerate movement
   *
   * @param fValue is not being used.
   * @param bCombined is not being used.
   */
  public void Accelerate(float fValue, boolean bCombined) { }

  /**
   * Brake movement
   *
   * @param fValue is not being used.
   * @param bCombined is not being used.
   */
  public void Brake(float fValue, boolean bCombined) { }

  /**
   * Hand brake movement
   *
   * @param fValue is not being used.
   */
  public void HandBrake(float fValue) { }

  /**
   * Returns the value unchanged
   *
   * @param  fValue moving delta
   * @return fValue
   */
  public float TurnLeft(float fValue) { return fValue; }

  /**
   * Returns the value unchanged
   *
   * @param  fValue moving delta
   * @return fValue
   */
  public float TurnRight(float fValue) { return fValue; }
}
