/*
 * Models one driver in a race: its car, controller and driver info, plus per-body-part health that
 * impacts reduce and that in turn limits acceleration, braking and steering, blurs the screen or
 * kills the driver. On the authority, InitDriver calls CreateCar. Replicas first receive driver
 * info, place and race id by network message, then finish setup in ClientRaceReplicated. Damage
 * flows from TakeDamage(float) into the per-part overload, which updates health, the HUD and the
 * car limits; death passes through DriverDead and, five seconds later, NotifyDriverDead to the
 * race. The class also writes car setup logs, saves health and death flags in save-game chunks,
 * fades ghost cars by distance and loads driver mesh file names from a parsed file.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

public class RaceDriver extends Spectator
{
  /**
   * Body part indices into m_aHealth, 0 to 3; BodyPartHealth treats any other index as full
   * health.
   */
  static int   _BODYPART_HEAD = 0;
  static int   _BODYPART_TORSO = 1;
  static int   _BODYPART_LEGS = 2;
  static int   _BODYPART_ARMS = 3;
  /**
   * Scales the impact damage above m_fDamageThreshold, after the realism multiplier, into health
   * units; e.g. an impact of 67.5 with multiplier 1 gives (67.5 - 30) * 0.008 = 0.3.
   */
  static float _CAR_DAMAGE_MULT = 0.008f;
  static float _FLASH_TIME = 3.5f;
  /**
   * A single head or torso hit kills only if it removes at least this much and leaves the part at
   * 0; smaller hits that drain the part to 0 do not kill. The torso shares the head value.
   */
  static float _HEAD_DAMAGE_MIN_DEATH = 0.25f;
  static float _TORSO_DAMAGE_MIN_DEATH = _HEAD_DAMAGE_MIN_DEATH;

  /**
   * Head health at or below this turns on damage motion blur.
   */
  static float _HEAD_HEALTH_BLUR_THRESHOLD = 0.5f;

  /**
   * Arm or leg health at or below these values starts limiting steering or accelerator and brake.
   */
  static float _ARMS_HEALTH_STEERING_THRESHOLD = 0.5f;
  static float _LEGS_HEALTH_STEERING_THRESHOLD = 0.5f;

  /**
   * MotionBlurPowerFromDamage gives MAX when head health equals the blur threshold and MIN at zero
   * head health.
   */
  static float _HEAD_BLUR_POWER_MIN = 0.4f;
  static float _HEAD_BLUR_POWER_MAX = 0.7f;
  static float _HEAD_BLUR_TIME = 60.0f;
  /**
   * DecreaseMotionBlurPower adds this once per second, so the damage blur value climbs back to 1
   * within 60 seconds; from 0.4 that takes 36 calls.
   */
  static float _HEAD_BLUR_DECREASE = 1.0f / _HEAD_BLUR_TIME;

  /**
   * Largest cut to the accelerator and brake limit, reached at zero leg health: the limit then
   * falls from 1 to 0.5.
   */
  static float _LEGS_ACCELBRAKE_MOD_MAX = 0.5f;
  static float _LEGS_ACCELBRAKE_MOD_MIN = 0.0f;
  /**
   * Largest cut to the steering limit, reached at zero arm health: the limit then falls from 1 to
   * 0.4.
   */
  static float _ARMS_STEERING_MOD_MAX = 0.6f;
  static float _ARMS_STEERING_MOD_MIN = 0.0f;
  /**
   * Slot used by GetMeshFileNameByModID; SetCar copies it from the car.
   */
  int          m_DriverModID = 0;
  /**
   * 22 mesh paths filled by InitMeshFileNames; an empty string marks an unset slot.
   */
  public String []       m_MeshFileNames = new String[22];
  /**
   * Renderer blur captured in InitDriver, before any damage changes it, and restored when head
   * health is above the blur threshold.
   */
  float        m_fDefaultBlurPower = 0.0f;
  /**
   * Current damage blur value written to the renderer; it starts from MotionBlurPowerFromDamage
   * and rises toward 1.
   */
  float        m_fInversedBlurPower = 0.0f;

  CarInRace     m_Car = null;
  CarController m_Controller = null;
  DriverInfo    m_DriverInfo = null;
  DriverInfo GetDriverInfo() { return m_DriverInfo; }

  /**
   * -1 until SetOwnerClient is called.
   */
  public int m_nOwnerClient = -1;

  public void SetOwnerClient(int nId)
  {
    m_nOwnerClient = nId;
  }

  int   m_nSplitScreenPos = 0;
  /**
   * -1 until SetPlace; SGUpdate resets it to -1 after a load.
   */
  int   m_nResultPlace = -1;
  /**
   * Health per body part, 1 for unhurt down to 0; InitDriver fills it with 1 and TakeDamage clamps
   * it at 0.
   */
  float m_aHealth[] = new float[4];
  /**
   * Impact damage up to and including this value is ignored.
   */
  float m_fDamageThreshold = 30.0f;
  boolean m_bDead = false;
  /**
   * Makes DriverDead run its shutdown and schedule the race notification only once.
   */
  private boolean  m_bDeathNotified = false;
  /**
   * While set, TakeDamage(float) clears m_bDead before DriverDead could be called.
   */
  private boolean  m_bEngineOutOfOrder = false;
  String m_sInformationFile = null;
  private NetPlayerInfo m_cNetPlayerInfo = null;

  NetPlayerInfo GetNetPlayerInfo() { return m_cNetPlayerInfo; }

  void SetNetPlayerInfo(NetPlayerInfo cPlayerInfo) { m_cNetPlayerInfo = cPlayerInfo; }

  /**
   * Copied from driver info in ClientRaceReplicated; GetMeshFileName uses it when m_DriverInfo is
   * null.
   */
  String    m_sRaceDriverMesh = null;
 HUD m_cHUD = null;

 /**
  * Prefers this driver's own HUD, then in a net race the spectator HUD, else null; every caller
  * null-checks the result.
  */
 HUD GetHUD() 
 {  
   if (m_cHUD != null)
     return m_cHUD;
   else if (m_Race instanceof RaceNet)
     return ((RaceNet)m_Race).GetSpectatorHUD(); 
   else return null;
 }

  public void OnCreate()
  {
    super.OnCreate();
    // Only the authority joins the race here; replicas call AddDriverToRace in
    // ClientRaceReplicated once the race object is known.
    if (Role == ERole._AUTHORITY)
    {
      AddDriverToRace();
    }
    GameObject.CrashLogInfo(new StringBuffer("[RaceDriver.OnCreate] bNetIsOwner=").append(bNetIsOwner)
        .append(", time").append(GetTime()).toString());
  }
  
  public void AddDriverToRace() { }
  /**
   * cDriverInfo must be non-null. The renderer blur is read before any damage alters it, and all
   * body parts restart at full health.
   */
  void InitDriver(DriverInfo cDriverInfo)
  {
    m_fDefaultBlurPower = Renderer.GetVarFloat("motionblurpower");
    m_DriverInfo = cDriverInfo;
    m_nSplitScreenPos = cDriverInfo.m_nSplitScreenPos;
    
    for (int i = 0; i < m_aHealth.length; i++) m_aHealth[i] = 1.0f;
    
    GameObject.CrashLogInfo(new StringBuffer("[RaceDriver.InitDriver] Role=").append(ERole.GetFlagName(Role)).append("\n").toString());
  
    // On other roles CreateCar is not called here.
    if (Role == ERole._AUTHORITY)
    {
      CreateCar(cDriverInfo);
    }
    
    // The race is told about this object one second later, through DelayedSendObjectInitialized.
    SendObjectInitialized();
  }
  
  void SendObjectInitialized()
  {
    CallMethodIn("DelayedSendObjectInitialized", 1f);
  }
  
  void DelayedSendObjectInitialized()
  {
      m_Race.ObjectInitialized(this);
  }
  
  /**
   * Deletes the controller and car this driver holds and nulls the fields, so later calls see no
   * car, then asks the race to drop the driver.
   */
  public void OnDestroy()
  {
    super.OnDestroy();
    if (m_Controller != null)
    {
      m_Controller.delete();
      m_Controller = null;
    }
  
    if (m_Car != null)
    {
      m_Car.delete();
      m_Car = null;
    }
  
    if (m_Race != null)
      m_Race.OnDeleteDriver(this);
    m_Race = null;
  
    m_DriverInfo = null;
  }
  
  void UpdateCheckpointTimes()
  {
  
  }
  
  public boolean HasCamera()
  {
    return false;
  }
  
  static int nHackStartPos = 1;

  /**
   * Message ids that OnMessage dispatches on; sender and receiver must agree on them.
   */
  static final int _MSG_CLIENT_ASSOCIATE_DRIVER_WITH_RACE	= 0;
  static final int _MSG_SERVER_RACE_FINISH					= 1;
  /**
   * The new car gets the race, this driver and the car info from cDrvInfo; the call's duration is
   * written to the crash log.
   */
  public CarInRace CreateCar(DriverInfo cDrvInfo)
  {
    ProfileIntervalStart();
  
    GameObject.CrashLogInfo("> [RaceDriver.CreateCar]\n");
  
    CarInRace cCar = (CarInRace)CreateObject("CarInRace");
  
    cCar.InitCar(m_Race, this, cDrvInfo.m_CarInfo);
  
    GameObject.CrashLogInfo(new StringBuffer("> [RaceDriver.CreateCar] CreateCar=").append(ProfileIntervalEnd()).append("\n").toString());
    return cCar;
  }
  
  public void CreateController()
  {
  }
  
  CarController GetController()
  {
    return m_Controller;
  }
  
  /**
   * Keeps the mesh mod ID in step with the car so GetMeshFileName picks the car's driver mesh.
   */
  void SetCar(CarInRace cCar)
  {
    m_Car = cCar;
    m_DriverModID = cCar.m_DriverModID;
  }
  
  public CarInRace GetCar()
  {
    return m_Car;
  }
  
  /**
   * Pause drops input requests and pauses the car; UnPause restores both.
   */
  void Pause()
  {
    if (m_Controller != null)
      m_Controller.UnregisterInputRequests();
  
    if (m_Car != null)
      m_Car.Pause();
  }
  
  void UnPause()
  {
    if (m_Controller != null)
      m_Controller.RegisterInputRequests();
  
    if (m_Car != null)
      m_Car.UnPause();
  }
  
  /**
   * The camera is reset even when no HUD exists; the HUD reset is skipped in that case.
   */
  void Restart()
  {
    if (m_Car != null && m_Car.m_Camera != null)
      m_Car.m_Camera.Reset();
  
    HUD cHUD = GetHUD();
    if (cHUD == null)
      return;
  
    cHUD.SetLap(1);
    cHUD.ResetBestTime();
    cHUD.ResetLapClock();
    cHUD.ResetRaceTime();
    cHUD.ResetRank();
    cHUD.ResetText();
    cHUD.HideRespawnPenaltyInfo();
  }
  
  /**
   * Also copies place and result time into driver info so the result outlives the race; missing
   * info only logs an error.
   */
  public void SetPlace(int nPlace)
  {
    m_nResultPlace = nPlace;
    if (m_DriverInfo != null)
    {
      m_DriverInfo.m_nPlaceTaken = m_nResultPlace;
      m_DriverInfo.m_fRaceTime = GetResultTime();
    }
    else{
      GameObject.CrashLogError("RaceDriver.SetPlace() m_DriverInfo == null\n");
    }
  }
  
  public int GetPlace()
  {
    return m_nResultPlace;
  }
  
  /**
   * Returns 0 without a car or when the car's tracer is not a time-race tracer.
   */
  public float GetCheckpointTime(int iCheckpoint)
  {
    if (m_Car == null || !(m_Car.GetTracer() instanceof TimeRaceCarTracer))
      return 0;
  
    TimeRaceCarTracer cTracer = (TimeRaceCarTracer)m_Car.GetTracer();
    return cTracer.GetCheckpointTime(iCheckpoint);
  }
  
  /**
   * The no-car and non-time-race checks come first, so a dead driver there still gets 0; otherwise
   * a dead driver gets 1e6 instead of a real time.
   */
  public float GetResultTime()
  {
    if (m_Car == null || !(m_Car.GetTracer() instanceof TimeRaceCarTracer))
      return 0;
  
    if (m_bDead)
      return 1e6f;
  
    TimeRaceCarTracer cTracer = (TimeRaceCarTracer)m_Car.GetTracer();
    return cTracer.GetResultTime();
  }
  
  public void OnMessage()
  {
    // The sender id is read and discarded; unknown message ids are just ended.
    MessageGetSenderId();
  
    switch (MessageGetId()) {
    case _MSG_CLIENT_ASSOCIATE_DRIVER_WITH_RACE:
      GameObject.CrashLogInfo("[RaceDriver.OnMessage] _MSG_CLIENT_ASSOCIATE_DRIVER_WITH_RACE\n");
      MsgRecvClientAssociateDriverWithRace();
      break;
    
    case _MSG_SERVER_RACE_FINISH:
      GameObject.CrashLogInfo("[RaceDriver.OnMessage] _MSG_SERVER_RACE_FINISH\n");
      MsgRecvServerRaceFinish();
      break;
    
    default:
      MessageEnd();
    }
  }
  
  /**
   * Only the authority sends. It packs driver info, place and race net id in that order, and
   * MsgRecvClientAssociateDriverWithRace unpacks them in the same order.
   */
  public void MsgSendClientAssociateDriverWithRace()
  {
    GameObject.CrashLogInfo(new StringBuffer("[RaceDriver.MsgSendClientDriverAssociateWithRace], time ").append(GetTime()).toString());
    if (Role != ERole._AUTHORITY)
      return;
    MessageNew(_MSG_CLIENT_ASSOCIATE_DRIVER_WITH_RACE);
    m_DriverInfo.MsgPack(this);
    MessagePackInt(GetPlace());
    MessagePackInt(m_Race.GetNetId());
    MessageSend();
  }
  
  /**
   * Keeps the unpacked info in m_cReplicatedDriverInfo until the race object is replicated, then
   * ClientRaceReplicated is run with the race id. The place stored by SetPlace here is applied
   * again there, once m_DriverInfo exists.
   */
  void MsgRecvClientAssociateDriverWithRace()
  {
    m_cReplicatedDriverInfo = new DriverInfo();
    m_cReplicatedDriverInfo.MsgUnpack(this);
    int nPlace = MessageUnPackInt();
    int nRaceId = MessageUnPackInt();
    MessageEnd();
    GameObject.CrashLogInfo(new StringBuffer("[RaceDriver.MsgRecvClientAssociateDriverWithRace()] bNetIsOwner=")
        .append(bNetIsOwner).append(", time").append(GetTime()).toString());
  
    SetPlace(nPlace);
    CallMethodReplicateObject("ClientRaceReplicated", nRaceId);
  }
  
  /**
   * Only non-authority roles send; the payload is the car tracer's result time.
   */
  void MsgSendServerRaceFinish()
  {
    if (Role == ERole._AUTHORITY)
      return;
  
    MessageNew(_MSG_SERVER_RACE_FINISH);
    MessagePackFloat(m_Car.GetCarTracer().GetResultTime());
    MessageSend();
  }
  
  /**
   * The float is always read and the message ended before the role check, so the message stream
   * stays consistent; only the authority records the finish.
   */
  void MsgRecvServerRaceFinish()
  {
    float fTime = MessageUnPackFloat();
    MessageEnd();
    
    if (Role != ERole._AUTHORITY)
      return;
  
    GameObject.CrashLogInfo("_MSG_SERVER_RACE_FINISH\n");
    m_Race.ServerDriverFinishedTheRace(this, fTime);
  }
  
  DriverInfo m_cReplicatedDriverInfo = null;
  /**
   * The order matters: the race is assigned before AddDriverToRace and InitDriver use it, and the
   * pending info is cleared after use. If the replicated info has no car info, the existing car's
   * info is reused. SetPlace then reapplies the place received earlier.
   */
  public void ClientRaceReplicated(GameObject cRace)
  {
    if (cRace instanceof Race)
    {
      m_Race = (Race)cRace;
      AddDriverToRace();
      System.out.println("InitDriver(cDriverInfo); = ==================== 06");
      InitDriver(m_cReplicatedDriverInfo);
      m_cReplicatedDriverInfo = null;
  
      GameObject.CrashLog(new StringBuffer("DRIVER ID IN RACEDRIVER = ").append(this).append("\n").toString());
      GameObject.CrashLog(new StringBuffer("After that driver info = ").append(m_DriverInfo).append("\n").toString());
      m_sRaceDriverMesh = m_DriverInfo.m_sDriverMeshName;
      GameObject.CrashLog(new StringBuffer("SAVE TEST = ").append(m_sRaceDriverMesh).append("\n").toString());
      
      if (m_Car != null && m_DriverInfo.m_CarInfo == null)
      {
        m_DriverInfo.m_CarInfo = m_Car.m_CarInfo;
        GameObject.CrashLog(new StringBuffer("Associate driver&car info in ").append(this).append(" for ").append(m_DriverInfo.m_sName).append(", time ").append(GetTime()).append("\n").toString());
        GameObject.CrashLog(new StringBuffer("Vynil info here = ").append(m_Car.m_CarInfo.m_VinylList.m_VinyList.size()).append("\n").toString());
      }
      SetPlace(m_nResultPlace);
    }
    else
    {
      GameObject.CrashLogError("[RaceDriver.ClientRaceReplicated]\n");
    }
  }
  
  public static boolean IsReplicated()
  {
    return true;
  }
  
  public static void ReplicationInit()
  {
    GameObject.SetNetPriority(1.0f);
  }
  
  public void OnReplicateServer()
  {
    // The associate message goes out only when bNetInit is set.
    if (bNetInit)
    {
      MsgSendClientAssociateDriverWithRace();
    }
  }
  
  /**
   * Out-of-range indices count as full health (1).
   */
  float BodyPartHealth(int iBodyPart)
  {
    if (iBodyPart >= 0 && iBodyPart < m_aHealth.length)
      return m_aHealth[iBodyPart];
    else
      return 1f;
  }
  
  /**
   * Damage after finishing is ignored. Worked example with multiplier 1: an impact of 67.5 gives
   * 0.3, so the loop hits random parts for 0.3 and 0.15, stops at 0.075, and the line after the
   * loop hits once more for 0.075, for 0.525 in total.
   */
  void TakeDamage(float fDamage)
  {
    if (m_Car != null && m_Car.m_bCarFinishedTheRace)
      return;//don't take damage into account after finished
  
    if (fDamage > m_fDamageThreshold)
    {
      float fDamageTaken;
      fDamage -= m_fDamageThreshold;
  
      //RealismSettings is responsible for driver damage multipliers
      for (fDamageTaken = fDamage * RallyGame.s_RealismSettings.GetDriverDamageMul() * _CAR_DAMAGE_MULT; fDamageTaken > 0.1; fDamageTaken /= 2f)
      {
  
        // Each halving lands on a separately chosen random body part.
        TakeDamage(Randomizer.GetRandom(0, 3), fDamageTaken);
      }
  
      // The leftover amount, 0.1 or less, always lands once more, even when the loop never ran.
      TakeDamage(Randomizer.GetRandom(0, 3), fDamageTaken);
  
      // Cleared after all hits, so an engine-out-of-order driver never reaches DriverDead here.
      if (m_bEngineOutOfOrder)
        m_bDead = false;

      if (m_bDead)
        DriverDead ( );
    }
  }
  
  /**
   * Health is always reduced and clamped at 0, but head, torso, leg and arm effects apply only
   * when bNetIsOwner. The HUD is updated either way.
   */
  void TakeDamage(int iBodyPart, float fDamage)
  {
    boolean bOldDead = m_bDead;
  
    if (iBodyPart < 0 || iBodyPart >= m_aHealth.length) ;
    else
    {
      m_aHealth[iBodyPart] -= fDamage;
      
      if (m_aHealth[iBodyPart] < 0)
        m_aHealth[iBodyPart] = 0;
  
      if (!bNetIsOwner)
        ;
      else
      {
        // Head effects are skipped during replay playback or without a race. For example, head
        // health 0.2 hit by 0.3 ends at 0 and kills; health 0.1 hit by 0.15 also ends at 0 but
        // does not kill, and may flash instead.
        if (iBodyPart == _BODYPART_HEAD && m_Race != null && m_Race.m_Module.GetReplayManager().IsPlaying() == false)
        {
          if (fDamage >= _HEAD_DAMAGE_MIN_DEATH && m_aHealth[iBodyPart] == 0)
            m_bDead = true;
          else if (m_aHealth[iBodyPart] <= RallyGame.s_RealismSettings.GetHeadHitFlashThreshold() && m_Car != null
              && m_Car.m_Camera != null) //don't flash the screen if not damaged enough
          {
            m_Car.m_Camera.Flash(2, _FLASH_TIME, 0.6f, 0.6f);
          }
          UpdateMotionBlur();
        }
        if (iBodyPart == _BODYPART_TORSO && fDamage >= _TORSO_DAMAGE_MIN_DEATH && m_aHealth[iBodyPart] == 0)
        {
          m_bDead = true;
        }
  
        if (iBodyPart == _BODYPART_LEGS)
          UpdateCarAccelBrakeMod();
  
        if (iBodyPart == _BODYPART_ARMS)
          UpdateCarSteeringMod();
      }
    }
  
    HUD cHUD = GetHUD();
    if (cHUD != null)
      GetHUD().SetDriverDamage(iBodyPart, 1f - BodyPartHealth(iBodyPart));
  
    // The death animation starts only when this call is the one that set m_bDead.
    if (m_bDead && !bOldDead && m_Car != null)
      m_Car.SetDriversDeathAnim();
  }
  
  /**
   * In net modules and test drives, death is cleared and the race goes on. During replays the flag
   * stays but nothing else happens. Otherwise the shutdown runs once and the race is told five
   * seconds later.
   */
  void DriverDead()
  {
    if (m_Car.m_Module.IsNetModule())
    {
      //Just reset the player who died - continue the race
      m_bDead = false;
      return;
    }
  
    if (RallyGame.GetGameLogic().IsCurrentRaceATestDrive())
    {
      m_bDead = false;
      return;
    }
  
    if (m_Car.IsPlayingReplay())
      return;
  
    if (m_bDeathNotified)
      return;
  
    m_bDeathNotified = true;
  
    if (m_Car.m_Camera != null)
    {
      m_Car.m_Camera.ClearFlash();
      m_Car.m_Camera.SetCamera(3, true);
    }
  
    // Requires a controller at this point.
    m_Controller.UnregisterInputRequests();
    m_Car.StopCar(true);
    m_Car.SetCanChangeGear(false);
    m_Car.CancelDelayedRespawn();
  
    CallMethodIn("NotifyDriverDead", 5.0f);
  }
  
  void NotifyDriverDead()
  {
    m_Race.DriverDead(this);
  }
  
  /**
   * Returns silently when the car has no time-race tracer or when the output stream could not be
   * opened. Writes track, car settings and mounted parts in a keyword(value) text form, to a file
   * named by the race plus ".txt".
   */
  public void LogCarSettings()
  {
    TimeRaceCarTracer cTracer = null;
    CarInRace cCar = GetCar();
    if (cCar.GetTracer() instanceof TimeRaceCarTracer)
      cTracer = (TimeRaceCarTracer)cCar.GetTracer();
    if (cTracer == null) return;
  
    FileOutputStream sFileOut = null;
    PrintStream sOutStream = null;
    try
    {
      File cLogDir = new File("TrackLogs");
      // The "TrackLogs" directory is created when missing; a failure only logs an error and leaves
      // the stream null.
      if (!cLogDir.exists() && !cLogDir.mkdir())
      {
        GameObject.CrashLogError("LogCheckpointTimes: Can't create directory");
      }
      else
      {
        StringBuffer sName = m_Race.GetResultsAndGhostFileNameTxt(this);
        sName.append(".txt");
        m_sInformationFile = new String(sName.toString());
        sFileOut = new FileOutputStream(m_sInformationFile);
        sOutStream = new PrintStream(sFileOut, true);
      }
    }
    catch (IOException e)
    {
    }
    // A swallowed IOException also leaves the stream null and ends the method here.
    if (sOutStream == null)
      return;
  
    sOutStream.println("!include(\"../data.def\")");
    sOutStream.println("");
  
    sOutStream.println(new StringBuffer("TrackLocation(\"").append(GetRace().m_cRaceInfo.m_sMapPath).append("\")").toString());
    sOutStream.println(new StringBuffer("TrackID(\"").append(GetRace().m_cRaceInfo.m_sTrackName).append("\")").toString());
    sOutStream.println("");
  
    sOutStream.println(new StringBuffer("CarID(\"").append(cCar.m_CarInfo.GetID()).append("\")").toString());
    sOutStream.println(new StringBuffer("CarPower(").append(cCar.m_Engine.GetPower()).append(")").toString());
    sOutStream.println("CarSettings()");
    sOutStream.println("{");
    sOutStream.println(new StringBuffer("    Tyres(\"").append(cCar.m_CarInfo.m_sTyresID).append("\")").toString());
    sOutStream.println(new StringBuffer("    Suspension(").append(cCar.m_CarInfo.m_nSuspension).append(")").toString());
    sOutStream.println(new StringBuffer("    Springs(").append(cCar.m_CarInfo.m_nSprings).append(")").toString());
    sOutStream.println(new StringBuffer("    BrakesForce(").append(cCar.m_CarInfo.m_nBrakesForce).append(")").toString());
    sOutStream.println(new StringBuffer("    BrakesBalance(").append(cCar.m_CarInfo.m_nBrakesBalance).append(")").toString());
    sOutStream.println(new StringBuffer("    Steering(").append(cCar.m_CarInfo.m_nSteering).append(")").toString());
    sOutStream.println(new StringBuffer("    Gearbox(").append(cCar.m_CarInfo.m_nGearbox).append(")").toString());
    sOutStream.println(new StringBuffer("    PowerBalance(").append(cCar.m_CarInfo.m_nPowerBalance).append(")").toString());
    sOutStream.println(new StringBuffer("    Transmission(").append(cCar.m_CarInfo.m_nTransmission).append(")").toString());
    sOutStream.println("}");
    sOutStream.println("");
  
    sOutStream.println("CarParts()");
    sOutStream.println("{");
    ArrayList cList = cCar.m_CarInfo.GetMountedPartsList();
    for (int i = 0; i < cList.size(); i++)
    {
      CarPart cPart = (CarPart)cList.get(i);
      sOutStream.println(new StringBuffer("    CarPart(\"").append(cPart.m_sID).append("\")").toString());
    }
  
    sOutStream.println("}");
  
    sOutStream.println("");
  
    // The stream was opened with auto-flush; it is closed only on this normal path.
    sOutStream.close();
  }
  
  void SaveGhostInfoString(FileChunk cFC)
  {
    cFC.SaveString(RallyGame.GetGameLogic().GetBestTimeInfo());
  }
  
  void SaveGhostCarSetup(FileChunk cFC)
  {
  }
  
  boolean m_bFinishedRace = false;
  void SetFinishedRace(boolean bFinished) { m_bFinishedRace = bFinished; }
  boolean GetFinishedRace() { return m_bFinishedRace; }
  
  /**
   * Data is read only when the chunk id matches _CHK_RACEDRIVER, and in exactly the order
   * SGSaveChunk writes it; other chunks are skipped but still deleted.
   */
  public void SGLoadChunk(FileChunk cParentFC)
  {
    FileChunk.Log("[RaceDriver.SGLoadChunk]\n");
    // Load the chunk
    FileChunk cFC = GameObject.LoadChunk(cParentFC);
    long lChunkID = cFC.GetID();
  
    // This method will load the data in a chunk
    if (lChunkID == EXRSGChunks._CHK_RACEDRIVER)
    {
      // Load the base class' variables
      super.SGLoadChunk(cFC);
  
      // Load this class' variables
      m_Race = (Race)cFC.LoadObjectRef();
      m_aHealth[0] = cFC.LoadFloat();
      m_aHealth[1] = cFC.LoadFloat();
      m_aHealth[2] = cFC.LoadFloat();
      m_aHealth[3] = cFC.LoadFloat();
      m_bDead = cFC.LoadBool();
      m_bEngineOutOfOrder = cFC.LoadBool();
      m_bDeathNotified = cFC.LoadBool();
    }
  
    // Delete the loaded chunk
    cFC.delete();
  }
  
  /**
   * Field order here must match SGLoadChunk: base class, race ref, four health values, then dead,
   * engine-out-of-order and death-notified flags.
   */
  public void SGSaveChunk(FileChunk cFCParent)
  {
    FileChunk.Log("[RaceDriver.SGSaveChunk]\n");
  
    FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_RACEDRIVER, cFCParent);
  
    // Save the base class' variables
    super.SGSaveChunk(cFC);
  
    // Save this class' variables
    cFC.SaveObjectRef(m_Race);
    cFC.SaveFloat(m_aHealth[0]);
    cFC.SaveFloat(m_aHealth[1]);
    cFC.SaveFloat(m_aHealth[2]);
    cFC.SaveFloat(m_aHealth[3]);
    cFC.SaveBool(m_bDead);
    cFC.SaveBool(m_bEngineOutOfOrder);
    cFC.SaveBool(m_bDeathNotified);
  
    // Delete the ended chunk
    cFC.delete();
  }
  
  /**
   * After a load the owner reapplies blur and car limits from the restored health, and the result
   * place goes back to -1.
   */
  public void SGUpdate()
  {
    super.SGUpdate();
  
    if (bNetIsOwner)
    {
      UpdateMotionBlur();
      UpdateCarAccelBrakeMod();
      UpdateCarSteeringMod();
    }
  
    m_nResultPlace = -1;
  }
  
  /**
   * Linear between MIN at zero head health and MAX at the threshold; e.g. health 0.25 gives fDam
   * 0.5 and 0.5 * 0.7 + 0.5 * 0.4 = 0.55. Above the threshold it returns 0.
   */
  float MotionBlurPowerFromDamage()
  {
    if (m_aHealth[_BODYPART_HEAD] <= _HEAD_HEALTH_BLUR_THRESHOLD)
    {
      float fDam = m_aHealth[_BODYPART_HEAD] / _HEAD_HEALTH_BLUR_THRESHOLD;
      return fDam * _HEAD_BLUR_POWER_MAX + (1f - fDam) * _HEAD_BLUR_POWER_MIN;
    }
    else
      return 0f;
  }
  
  /**
   * Returns 1 above the leg threshold; otherwise 1 - 0.5 * fDam, with fDam equal to 1 minus
   * Tools.InterpLinear over 0 to the threshold at the current leg health.
   */
  float AccelBrakeModFromDamage()
  {
    if (m_aHealth[_BODYPART_LEGS] <= _LEGS_HEALTH_STEERING_THRESHOLD)
    {
      float fDam = 1f;
  
      fDam -= Tools.InterpLinear(0f, _LEGS_HEALTH_STEERING_THRESHOLD, m_aHealth[_BODYPART_LEGS]);
      return 1f - (_LEGS_ACCELBRAKE_MOD_MAX - _LEGS_ACCELBRAKE_MOD_MIN) * fDam;
    }
    else
      return 1f;
  }
  
  /**
   * Same shape as AccelBrakeModFromDamage, using arm health and the 0.6 steering cut.
   */
  float SteeringModFromDamage()
  {
    if (m_aHealth[_BODYPART_ARMS] <= _ARMS_HEALTH_STEERING_THRESHOLD)
    {
      float fDam = 1f;
  
      fDam -= Tools.InterpLinear(0f, _ARMS_HEALTH_STEERING_THRESHOLD, m_aHealth[_BODYPART_ARMS]);
      return 1f - (_ARMS_STEERING_MOD_MAX - _ARMS_STEERING_MOD_MIN) * fDam;
    }
    else
      return 1f;
  }
  
  /**
   * Accelerator and brake get the same limit; nothing happens without a car.
   */
  void UpdateCarAccelBrakeMod()
  {
    if (m_Car != null)
    {
      m_Car.SetAccelMaxVal(AccelBrakeModFromDamage());
      m_Car.SetBrakeMaxVal(AccelBrakeModFromDamage());
    }
  }
  
  void UpdateCarSteeringMod()
  {
    if (m_Car != null)
    {
      m_Car.SetTurnRightMaxVal(SteeringModFromDamage());
      m_Car.SetTurnLeftMaxVal(SteeringModFromDamage());
    }
  }
  
  /**
   * No change during replay playback. While head health is at or below the threshold, blur is
   * enabled, set from damage and a once-per-second recovery is started; above it, blur is disabled
   * and the default power restored.
   */
  void UpdateMotionBlur()
  {
    //don't blur in replays
    if (m_Race != null && !m_Race.m_Module.GetReplayManager().IsPlaying())
    {
      if (m_aHealth[_BODYPART_HEAD] <= _HEAD_HEALTH_BLUR_THRESHOLD)
      {
        m_Race.m_Module.EnableMotionBlurInRace();
        m_fInversedBlurPower = MotionBlurPowerFromDamage();
        Renderer.SetVarFloat("motionblurpower", m_fInversedBlurPower);
        CallMethodEvery("DecreaseMotionBlurPower", 1f);
      }
      else
      {
        m_Race.m_Module.DisableMotionBlurInRace();
        Renderer.SetVarFloat("motionblurpower", m_fDefaultBlurPower);
      }
    }
  }
  
  /**
   * Raises the value by 1/60 per call, capped at 1; once it reaches 1 the next call stops the
   * repeating call.
   */
  void DecreaseMotionBlurPower()
  {
    if (m_fInversedBlurPower < 1f)
    {
      m_fInversedBlurPower += _HEAD_BLUR_DECREASE;
      if (m_fInversedBlurPower > 1f) m_fInversedBlurPower = 1f;
      Renderer.SetVarFloat("motionblurpower", m_fInversedBlurPower);
    }
    else
    {
      DisableCallMethod("DecreaseMotionBlurPower");
    }
  }
  
  RaceDriver m_GhostHumanTargetDriver = null;
  
  /**
   * Keeps the last human driver in race order whose car is neither a ghost nor a net ghost. Each
   * human driver must have a car, since GetCar is dereferenced.
   */
  public void SetupGhostTargetDriver()
  {
    for (int i = 0; i < GetRace().GetDriversCount(); i++)
    {
      RaceDriver cDrv = GetRace().GetDriver(i);
      if (cDrv instanceof HumanRaceDriver)
      {
        if (cDrv.GetCar().m_bGhost == false && cDrv.GetCar().m_bGhostNet == false)
        {
          m_GhostHumanTargetDriver = cDrv;
        }
      }
    }
  }
  
  /**
   * Ghost fade band: fully transparent at or below 400, opaque at or above 1600, linear in
   * between.
   */
  float fInvisibleThreshold = 400.0f;
  float fInvisibleAlpha = 0.0f;
  float fVisibleThreshold = 1600.0f;
  float fVisibleAlpha = 1.0f;
  boolean bForceNoFade = false;
  /**
   * In net races the target is the local player's driver, with the stored human target as
   * fallback. E.g. a distance of 1000 gives (1000 - 400) / 1200 = 0.5 alpha. A missing target or
   * bForceNoFade gives full opacity.
   */
  public void GhostCarFade()
  {
    RaceDriver cDrv = m_GhostHumanTargetDriver;
    if (m_Race instanceof RaceNet)
    {
      NetPlayerInfo cInfo = ((RaceNet)m_Race).GetPlayerInfoList().GetMyPlayerInfo();
      if (cInfo != null)
        cDrv = cInfo.GetDriver();
    }
    if (cDrv == null)
      cDrv = m_GhostHumanTargetDriver;
  
    float fFade = 1.0f;
    if (m_Car != null && cDrv != null && cDrv.GetCar() != null)
    {
      float fDist = m_Car.GetPositionVectorVolatile().Distance(cDrv.GetCar().GetPositionVectorVolatile());
  
      if (fDist >= fVisibleThreshold)
        fFade = fVisibleAlpha;
      if (fDist <= fInvisibleThreshold)
        fFade = fInvisibleAlpha;
      if (fDist > fInvisibleThreshold && fDist < fVisibleThreshold)
      {
        fFade = (fDist - fInvisibleThreshold) / (fVisibleThreshold - fInvisibleThreshold);
        fFade *= (fVisibleAlpha - fInvisibleAlpha);
        fFade += fInvisibleAlpha;
      }
    }
    if (bForceNoFade)
      fFade = 1.0f;
    if (cDrv == null)
      fFade = 1.0f;
  
    // Zero alpha hides the car. Any other value shows it and applies the alpha to the car and to
    // each extra car mesh. m_Car must be non-null here.
    if (fFade != 0.0f)
    {
      m_Car.SetVisible(8, true);
      m_Car.SetMeshAttribute4f(1.0f, 1.0f, 1.0f, fFade);
      MeshObject cMesh;
      for (int i = 0; i < m_Car.m_aCarMeshes.size(); i++)
      {
        cMesh = (MeshObject)m_Car.m_aCarMeshes.get(i);
        cMesh.SetMeshAttribute4f(1.0f, 1.0f, 1.0f, fFade);
      }
    }
    else m_Car.SetVisible(8, false);
  }
  
  void SetRank(int nPlace, int nDriversCount)
  {
    HUD cHUD = GetHUD();
    if (cHUD != null)
    {
      // In a spectated net race only the driver being watched may change the HUD rank.
      if (m_Race.IsSpectator() && m_Race instanceof RaceNet &&
          ((RaceNet)m_Race).GetSpectator().GetCurrObservedDriver() != this)
        return; // no interrupts while observing other driver
  
      cHUD.UpdateRank(nPlace, nDriversCount);
    }
  }
  
  void ResetRank()
  {
    HUD cHUD = GetHUD();
    if (cHUD != null)
    {
      // Same spectator rule as SetRank.
      if (m_Race.IsSpectator() && m_Race instanceof RaceNet &&
          ((RaceNet)m_Race).GetSpectator().GetCurrObservedDriver() != this)
        return; // no interrupts while observing other driver
  
      cHUD.ResetRank();
    }
  }
  
  void HUDUpdateNetCompetitors(String[] aCompetitors, String[] aCompetitorsTimes, int[] aCompetitorsStatus)
  {
   HUD cHUD = GetHUD();
    if (cHUD != null)
      cHUD.UpdateNetCompetitors(aCompetitors, aCompetitorsTimes, aCompetitorsStatus);
  }
  
  void UpdateDamageHUD()
  {
   HUD cHUD = GetHUD();
    if (cHUD != null)
    {
      // Pushes damage (1 minus health) for all four body parts.
      for (int i = 0; i < m_aHealth.length; i++)
        cHUD.SetDriverDamage(i, 1f - BodyPartHealth(i));
    }
  }
  
  public void OnFrame()
  {
    HUD cHUD = GetHUD();
    
    // Runs only when both a car and a HUD exist, so the tracer's per-frame update also depends on
    // a HUD.
    if (m_Car != null && cHUD != null)
    {
      WV_Vehicle car = m_Car;
      cHUD.SetRotations(car.GetCurrentRevolutionSmoothRealRPMDistortedHUD(), m_Car.m_CarInfo);
  
      // -1 is passed when the engine has no turbo.
      if (m_Car.m_Engine.IsTurbo())
        cHUD.SetTurboLevel(m_Car.m_Engine.GetBarNormalized());
      else
        cHUD.SetTurboLevel(-1.0f);
  
      // Rewritten every frame: 1 for AWD cars, 2 otherwise.
      m_Car.m_CarInfo.m_2h_power_mul = m_Car.IsAWD() ? 1.0f : 2.0f;
      cHUD.SetGear(m_Car.GetCurrentGear(), m_Car.IsGearLow(), m_Car.IsAWD());
      
      cHUD.UpdateSpeed(m_Car.GetCurrentSpeedKMH());
  
      if (m_Car != null && m_Car.m_CarTracer != null)
      {
        m_Car.m_CarTracer.UpdateOnFrame();
      }
  
    }
  }
  
  public boolean IsEngineOutOfOrder()
  {
    return m_bEngineOutOfOrder;
  }
  
  public void SetEngineOutOfOrder(boolean bEngineOutOfOrder)
  {
    m_bEngineOutOfOrder = bEngineOutOfOrder;
  }
  
  /** Get mesh filename by type of this Driver.*/
  public String GetMeshFileName()
  {  
    // Reparses the mesh file on every call, preferring the driver info's mesh file over the cached
    // name; with neither, the previous table is used.
    if(m_DriverInfo!=null)
    {
      InitMeshFileNames(m_DriverInfo.m_sDriverMeshName);
    }
    else if(m_sRaceDriverMesh!=null)
    {
      InitMeshFileNames(m_sRaceDriverMesh);
    }

    
   return GetMeshFileNameByModID(m_DriverModID); 
  }

  /** Get driver's mesh filename by mod ID
   * @param DriverMeshType Driver mesh type
   * @returns fileName Driver mesh filename
   */
  String GetMeshFileNameByModID(int DriverMeshType)
  {
    // IDs outside 0 to 21 fall back to slot 0, and an unset slot falls back to the default driver
    // mesh path.
    String fileName;

    /** If wrong mod ID - set default mesh. */
    if (DriverMeshType < 0 || DriverMeshType >= 22)
      DriverMeshType = 0;

    fileName = m_MeshFileNames[ DriverMeshType ];

    
    /** If no filename is set - use default filename.*/
    if (fileName == "")
      fileName = "Data/CHARACTERS/default/Driver.3da";
    
    return fileName;

  }

  
  /**
   * Clears all 22 slots, then walks the parsed keyword list and applies each SetDriverMesh(index,
   * file) entry; other keywords are ignored. If the file does not parse, every slot stays empty,
   * so lookups return the default mesh. The parse tree is deleted afterwards.
   */
  void InitMeshFileNames(String MeshesInCarFileName)
  {
    int i;
    ParseKeyword Key, Root;
    
    System.out.println("InitMeshFileNames AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA "+MeshesInCarFileName);

    /** Nullify array.*/
    for (i = 0; i < 22; i++)
    {
      m_MeshFileNames[ i ]  = "";
    }  
    System.out.println("InitMeshFileNames AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA 00");
    
    Root = GameObject.ParseFile(MeshesInCarFileName);
    System.out.println("InitMeshFileNames AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA 01");

    if(Root != null)
    {
      System.out.println("InitMeshFileNames AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA 02");
      Key = Root;
      while(Key != null)
      {
        if(Key.Equals("SetDriverMesh"))
        {
          int index;
          String FileName;

          index = Key.GetIParam(0);
          FileName = Key.GetSParam(1);

          SetDriverMeshFilename(index,FileName);
          
          System.out.println("InitMeshFileNames AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA 03");
        }
        Key = Key.GetNext();
      }
    }
    System.out.println("InitMeshFileNames AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA 04");
    GameObject.CrashLog(new StringBuffer("INIT MESH FILENAMES = ").append(MeshesInCarFileName).append("\n").toString());
    if (Root != null)
      Root.delete();
    System.out.println("InitMeshFileNames AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA out");
  }

  
  /**
   * Indices outside 0 to 21 are ignored; a later entry for the same index overwrites an earlier
   * one.
   */
  void SetDriverMeshFilename(int index,String FileName)
  {
    if(index < 0)  
      return;
    if(index >= 22)  
      return;
  
    m_MeshFileNames[index]=FileName;
    System.out.println("m_MeshFileNames=====================" + " " + index +" " + FileName);
    
  }

}
