/*
 * Runs a replay-viewing screen: UI script element IDs map to command numbers, and OnUICommand
 * defers each command by method name through CallOnFrameEnd to handlers such as OnPlay, OnPause,
 * OnStop and OnRewind. These handlers start and stop the track module's replay timer and keep the
 * buttons in step through UpdateButtonsState. Alongside playback, a post-process effect and a
 * camera view are each either fixed or, in random mode, changed by self-rescheduling timed methods
 * that must be cancelled with DisableCallMethod whenever playback pauses, stops, ends or the
 * screen hides. The chosen effect and camera options are stored on the current player and read
 * back in Show. Playback can also be recorded to an AVI file, with the menu hidden while
 * recording.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MenuReplay extends RallyUserInterface
{
  /**
   * True while AVI recording runs with the menu hidden; OnKeyEscape and OnReplayEnd check it to
   * stop the recording and show the buttons again.
   */
  boolean   m_bSavingAvi = false;

  /**
   * Command numbers returned by TranslateIdToInt for script element IDs; ID_BACK maps to the
   * literal 101 instead, which OnUICommand handles as its own case.
   */
  static final int  ID_REWIND     = 1300;
  static final int  ID_PLAY       = 1301;
  static final int  ID_PAUSE      = 1302;
  static final int  ID_STOP       = 1303;
  static final int  ID_FX         = 1304;
  static final int  ID_CAMERA     = 1305;
  static final int  ID_SAVE       = 1306;
  static final int  ID_SAVE_AVI   = 1307;

  /**
   * m_bPlaying and m_bOnStart together give UpdateButtonsState three states: playing, paused
   * mid-replay, and stopped at the start, where the next OnPlay must restart the replay.
   */
  boolean   m_bPlaying = false;
  boolean   m_bOnStart = true;
  /**
   * Set by Show after it forces a fade-out, so that the first OnPlay fades the screen back in.
   */
  boolean   m_bPlayFromShow = false;
  boolean   m_bFXShuffle = false;
  boolean   m_bRandomCamera = false;
  /**
   * Set by OnSave before it opens the save screen, so that the next Show does not restart
   * playback; Show clears it at its end.
   */
  boolean   m_bReplaySave = false;

  /**
   * Realism index passed as Integer data to Show(Object), otherwise -1; UpdateTitleAndSubtitle
   * uses it only for replay-only modules.
   */
  int       m_nRealism = -1;

  UIStatic m_cInfoFX = null;
  UIStatic m_cInfoE3 = null;
  UIStatic m_cInfoCamera = null;

  UIButton  m_cPlay;
  UIButton  m_cPause;
  UIButton  m_cRewind;
  UIButton  m_cStop;
  UIButton  m_cSave;
  UIButton  m_cSaveAvi;

  /**
   * Pools for random picks: effect indices and camera numbers. Effects that fail to apply are
   * removed, and FX_NONE is added if a pool would otherwise become empty.
   */
  ArrayList m_aFXInitial = new ArrayList();
  ArrayList m_aCameraInitial = new ArrayList();
  /**
   * Shuffled copies that are walked in order by NextShuffledFx and NextShuffledCamera and
   * reshuffled after each full pass.
   */
  ArrayList m_aFXShuffled = null;
  ArrayList m_aCameraShuffled = null;

  String m_sTextToRestore = "";

  int   m_nDefaultFX = 0;
  /**
   * OnInit adds extra copies of this camera number to the camera pool, so random mode picks it
   * more often.
   */
  int   m_nDefaultCamera = 10;

  /**
   * m_nCurrEffect is the effect actually applied, an index into m_tPostProcess; m_nCurrFXOption is
   * the user's selection, which may be FX_RANDOM.
   */
  int   m_nCurrEffect = 0;
  int   m_nCurrFXOption = 0;
  int   m_nShuffledListInd = 0;
  /**
   * Both start at -1 so the first pre-increment reads element 0.
   */
  int   m_nShuffledCamera = -1;
  int   m_nShuffledFX = -1;

  static final int FX_COLOR_GLOW      = 0;
  static final int FX_MOTION_BLUR     = 1;
  static final int FX_BLUR_MORE       = 2;
  static final int FX_RADIAL_BLUR     = 3;
  static final int FX_SATURATE        = 4;
  static final int FX_EDGES           = 5;
  static final int FX_BWTV            = 6;
  static final int FX_OLD_MOVIE       = 7;
  static final int FX_FRESH           = 8;
  static final int FX_COLORHATCH      = 9;
  static final int FX_TILES           = 10;
  static final int FX_NONE            = 11;
  static final int FX_RANDOM          = 12;
  /**
   * FX_RANDOM is the last index and has no post-process file, so SetFxByIndex rejects it; option
   * cycling still counts it as a selectable option.
   */
  static final int FX_count           = 13;  //FX_RANDOM included

  /**
   * These arrays are static, so every construction refills the same shared entries.
   */
  static final String m_tPostProcess [] = new String[FX_count];
  static final String m_tFXOptionNames[] = new String[FX_count];

  /**
   * Sentinel stored as the last entry of m_aiCameras; it stands for the random camera option.
   */
  static final int CAMERA_RANDOM   = -1;

  /**
   * An index into m_aiCameras, not a camera number.
   */
  int m_nCurrCameraOption = 0;
  int[] m_aiCameras = null;

  /**
   * Delay ranges, in GetTime units, between random effect and camera changes; for
   * _PPFX_FORCE_GLOW_TIME after OnPlay, shuffled mode forces the color glow effect.
   */
  static final float _PPFX_CHANGE_TIME_MIN = 3.5f;
  static final float _PPFX_CHANGE_TIME_MAX = 7.0f;
  static final float _PPFX_FORCE_GLOW_TIME = 15.0f;
  static final float _CAMERA_CHANGE_TIME_MIN = 3.5f;
  static final float _CAMERA_CHANGE_TIME_MAX = 7.0f;

  float m_fStartTime = -1.0f;

  /**
   * Fills the effect tables and builds m_aiCameras from camera numbers 0 to 11 that CarCamera
   * allows for replays, plus a trailing CAMERA_RANDOM. Example: if 0, 3 and 10 are allowed, the
   * first pass counts 3, one slot is added, and the array becomes {0, 3, 10, -1}.
   */
  MenuReplay()
  {
    m_sFile = "data\\menu\\scr\\Replay.scr";
    //init map
    m_tPostProcess[FX_COLOR_GLOW] = "ColorGlow.ppfx";
    m_tFXOptionNames[FX_COLOR_GLOW] = "&FXColorGlow&";

    m_tPostProcess[FX_MOTION_BLUR] = "motion_blur.ppfx";
    m_tFXOptionNames[FX_MOTION_BLUR] = "&FXMotionBlur&";

    m_tPostProcess[FX_BLUR_MORE] = "blur_more.ppfx";
    m_tFXOptionNames[FX_BLUR_MORE] = "&FXBlur&";

    m_tPostProcess[FX_RADIAL_BLUR] = "RadialBlur.ppfx";
    m_tFXOptionNames[FX_RADIAL_BLUR] = "&FXRadialBlur&";

    m_tPostProcess[FX_SATURATE] = "saturate.ppfx";
    m_tFXOptionNames[FX_SATURATE] = "&FXSaturate&";

    m_tPostProcess[FX_EDGES] = "edges.ppfx";
    m_tFXOptionNames[FX_EDGES] = "&FXEdges&";

    m_tPostProcess[FX_BWTV] = "B&WTV.ppfx";
    m_tFXOptionNames[FX_BWTV] = "&FXBWTV&";

    m_tPostProcess[FX_OLD_MOVIE] = "OldMovie.ppfx";
    m_tFXOptionNames[FX_OLD_MOVIE] = "&FXOldMovie&";

    m_tPostProcess[FX_FRESH] = "Fresh.ppfx";
    m_tFXOptionNames[FX_FRESH] = "&FXFresh&";

    m_tPostProcess[FX_COLORHATCH] = "ColorHatch.ppfx";
    m_tFXOptionNames[FX_COLORHATCH] = "&FXColorHatch&";

    m_tPostProcess[FX_TILES] = "tiles.ppfx";
    m_tFXOptionNames[FX_TILES] = "&FXTiles&";

    m_tPostProcess[FX_NONE] = "null.ppfx";
    m_tFXOptionNames[FX_NONE] = "&FXNone&";

    m_tFXOptionNames[FX_RANDOM] = "&FXRandom&";

    //init cameras
    int nCount = 0;
    for (int i=0; i<12; i++)
      if (CarCamera.CanUseCameraForReplay(i))
        nCount++;
    // Extra slot for the CAMERA_RANDOM entry.
    nCount++;
    m_aiCameras = new int[nCount];

    nCount = 0;
    for (int i=0; i<12; i++)
      if (CarCamera.CanUseCameraForReplay(i))
        m_aiCameras[nCount++] = i;
    m_aiCameras[nCount] = CAMERA_RANDOM;
  }

  /**
   * Unknown IDs give -1, which matches no case in OnUICommand.
   */
  int TranslateIdToInt(String sId)
  {
    int nID = -1;

    if (sId.equals("ID_REWIND")) return ID_REWIND;
    if (sId.equals("ID_PLAY")) return ID_PLAY;
    if (sId.equals("ID_PAUSE")) return ID_PAUSE;
    if (sId.equals("ID_STOP")) return ID_STOP;
    if (sId.equals("ID_FX")) return ID_FX;
    if (sId.equals("ID_CAMERA")) return ID_CAMERA;
    if (sId.equals("ID_SAVE")) return ID_SAVE;
    if (sId.equals("ID_SAVE_AVI")) return ID_SAVE_AVI;
    if (sId.equals("ID_BACK")) return 101;

    return nID;
  }

  /**
   * Command 0 runs the button's handler; command 9 reaches only FX and camera, routing them to the
   * variants that step backwards. Each handler runs at frame end, not during input dispatch.
   */
  void OnUICommand(UIWindow cSender, int nCommand)
  {
    super.OnUICommand(cSender, nCommand);

    if(nCommand == 0)
    {
      int nID = TranslateIdToInt(cSender.m_sId);
		
      switch( nID )
      {
      case 101		      : CallOnFrameEnd("OnBack"); break;
      // Rewind, Stop and Play-from-start call PreLoadingReplay first, so the loading text is
      // shown, sound and timer are stopped and a frame is rendered before the deferred handler
      // restarts the replay.
      case ID_REWIND      : PreLoadingReplay(); CallOnFrameEnd("OnRewind"); break;
      case ID_PLAY        :
        if(m_bOnStart) PreLoadingReplay();
        CallOnFrameEnd("OnPlay"); break;
      case ID_PAUSE       : CallOnFrameEnd("OnPause"); break;
      case ID_STOP        : PreLoadingReplay(); CallOnFrameEnd("OnStop"); break;
      case ID_FX          : CallOnFrameEnd("OnFx"); break;
      case ID_CAMERA      : CallOnFrameEnd("OnCamera"); break;
      case ID_SAVE        : CallOnFrameEnd("OnSave"); break;
      case ID_SAVE_AVI    : CallOnFrameEnd("OnSaveAvi"); break;
      }
    }

    if(nCommand == 9)
    {
      int nID = TranslateIdToInt(cSender.m_sId);
      switch( nID )
      {
      case ID_FX          : CallOnFrameEnd("OnFxRMB"); break;
      case ID_CAMERA      : CallOnFrameEnd("OnCameraRMB"); break;
      }
    }
  }

  /**
   * Prepares for a replay restart: shows the loading text, stops menu music, mutes track sounds,
   * stops the replay timer and renders a frame so the text is visible during the reload.
   */
  public void PreLoadingReplay()
  {
    ShowLoadingText();
    RallyGame.s_cMenuModule.StopPlayingMusic();
    if (RallyGame.GetCurrentTrackModule() != null)
      RallyGame.GetCurrentTrackModule().MuteAllSounds();
    RallyGame.GetCurrentTrackModule().TimerStop();
    ForceRender();
  }

  /**
   * Stores the replay under the given name; does nothing when there is no track module.
   */
  void Save(String sReplayName)
  {
    if (RallyGame.GetCurrentTrackModule() != null)
      RallyGame.GetCurrentTrackModule().GetReplayManager().StoreReplay(sReplayName);
  }

  /**
   * Pauses and copies the current options to the player so they survive the trip through the save
   * screen; m_bReplaySave makes the next Show skip its restart.
   */
  void OnSave()
  {
    OnPause();
    RallyGame.ms_CurrentPlayer.m_iReplayPPFxOption = m_nCurrFXOption;
    RallyGame.ms_CurrentPlayer.m_iReplayCameraOption = m_nCurrCameraOption;

    m_bReplaySave = true;

    ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REPLAY_SAVE);
  }

  /**
   * If AVI recording is not yet enabled, pauses and asks with dialog ID -1, whose confirmation
   * reaches StartSaveAvi through OnYesFromDlg; otherwise resumes recording to the already enabled
   * file.
   */
  void OnSaveAvi()
  {
    if (!RallyGame.cSingleton.AVIRecordingGetState())
    {
      OnPause();
      YesNoDialog(-1, "&MenuReplaySaveAVIInfoTitle&", "&MenuReplaySaveAVIInfoText&", "&MenuOK&", "&MenuCancel&", null, true, "ID_YES");
    } else
    {
      ContinueSaveAvi();
    }
  }

  /**
   * Hides the menu and starts playback before preparing the output file; if the Replays directory
   * cannot be created, it logs and returns with playback running but no recording started.
   */
  void StartSaveAvi()
  {
    HideButtons();
    OnPlay();

    File cDir = new File("Replays");
    if (!cDir.exists()) {
      if (!cDir.mkdirs()) {
        GameObject.CrashLogError("[MenuReplay.StartSaveAvi] Can't create directory Replays");
        return;
      }
    }

    String sReplayAviDir = "Replays/";

    String sReplayAviName = "Replay";
    // A replay-only module loaded from a file names the AVI after that file: the text after the
    // last separator of either kind, cut at the last dot. Example: "saves\stage1.rpl" gives start
    // 6 and end 12, so the name is "stage1".
    if (RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly && RallyGame.GetCurrentTrackModule().m_sLoadedReplayFileName != null)
      {
          sReplayAviName = RallyGame.GetCurrentTrackModule().m_sLoadedReplayFileName;

          int nSlash =      sReplayAviName.lastIndexOf("\\");
          int nBackSlash =  sReplayAviName.lastIndexOf("/");
          int nStart = 0;
          if(nSlash > nBackSlash) nStart = nSlash+1;
          else                    nStart = nBackSlash+1;
          if(nStart == -1) nStart = 0;

          int nEnd = sReplayAviName.lastIndexOf(".");
          // With no dot, the name runs to the end of the string.
          if(nEnd == -1) nEnd = sReplayAviName.length();

          sReplayAviName = sReplayAviName.substring(nStart, nEnd);
      }

    File cAvi = new File(sReplayAviDir+sReplayAviName+".avi");
    // An existing file is not overwritten; the next free number from Tools.GetNextFileNumber is
    // appended to the name.
    if (cAvi.exists())
    { //file already exists, append the next free number to the name
      sReplayAviName += Tools.GetNextFileNumber("Replays/", sReplayAviName, ".avi");
    }

    RallyGame.cSingleton.AVIRecordingStateEnable(sReplayAviDir+sReplayAviName+".avi", 25.0f);
    RallyGame.cSingleton.StartAVIRecording();

    // Escape and replay end use this flag to stop the recording.
    m_bSavingAvi = true;
  }

  /**
   * Resumes a recording that is already enabled, keeping its file.
   */
  void ContinueSaveAvi()
  {
    HideButtons();
    OnPlay();

    RallyGame.cSingleton.StartAVIRecording();

    m_bSavingAvi = true;
  }

  /**
   * Hides ID_FRAME_1, ID_FRAME_2 and so on until the first missing number, so the frames must be
   * numbered without gaps, then hides the menu, title and global cursor.
   */
  void HideButtons()
  {
    int     i = 1;
    UIWindow    cFrame = null;
    do
    {
      cFrame = GetElem("ID_FRAME_"+i);
      if(cFrame != null)
        cFrame.Hide();
      i++;
    }while(cFrame != null);

    GetElem("ID_MENU").Hide();
    GetElem("ID_TITLE").Hide();

    RallyGame.s_cMenuModule.GetGlobalCursor().Hide();
  }

  /**
   * Reverses HideButtons with the same contiguous ID_FRAME_n scan.
   */
  void ShowButtons()
  {
    int     i = 1;
    UIWindow    cFrame = null;
    do
    {
      cFrame = GetElem("ID_FRAME_"+i);
      if(cFrame != null)
        cFrame.Show();
      i++;
    }while(cFrame != null);

    GetElem("ID_MENU").Show();
    GetElem("ID_TITLE").Show();

    RallyGame.s_cMenuModule.GetGlobalCursor().Show();
  }

  /**
   * Cancels its own pending scheduled call, then restores the saved effect label and clears the
   * saved text.
   */
  void RestoreText()
  {
    DisableCallMethod("RestoreText");
    m_cInfoFX.SetText(m_sTextToRestore);
    m_sTextToRestore = "";
  }

  /**
   * In E3 demo mode with a replay-only module, any key while the screen is visible ends input
   * processing and restarts the game through a fade; in every other case the base handler runs.
   */
  void OnKeyPressed(int nKey, char cAscii)
  {
    if (RallyGame.s_bE3Demo &&
        RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly)
    {
      if (this.IsActuallyVisible())
      {
        BreakInputProcessing();
        E3RestartGame();
      }
    }
    else
    {
      super.OnKeyPressed(nKey, cAscii);
    }
  }

  /**
   * Any button event, whether press or release, restarts the demo; outside demo mode it is
   * ignored, with no base call.
   */
  void OnInputJoyButton(int iJoyNum, int iButtonNum, boolean bButtonState)
  {
    if (RallyGame.s_bE3Demo &&
        RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly && IsActuallyVisible())
    {
      BreakInputProcessing();
      E3RestartGame();
    }
  }
  public void OnInputJoyPOV(int nJoy, int nAxis, int nValue)
  {
    if (RallyGame.s_bE3Demo &&
        RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly && IsActuallyVisible())
    {
      BreakInputProcessing();
      E3RestartGame();
    }
  }

  /**
   * Only joystick 0 on the axis of default analog setting 0 counts: movement in that setting's
   * sign direction, or magnitude over 0.75 in either direction. Example: with _MINUS, -0.3
   * triggers, +0.3 does not and +0.8 does.
   */
  public void OnInputJoyAxis(int nJoy, int nAxis, float fDelta)
  {
    if (RallyGame.s_bE3Demo && IsActuallyVisible() &&
        RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly)
    {
      InputSettingAnalog cSetting = (InputSettingAnalog)InputSettings.GetDefaultSetting(0, true);
      if (nJoy == 0) {
        if (nAxis == cSetting.m_iAxis) {
          if ((fDelta < 0.0f && cSetting.m_iAxisSign == EAnalog._MINUS) ||
              (fDelta > 0.0f && cSetting.m_iAxisSign == EAnalog._PLUS)  ||
              (Math.abs(fDelta) > 0.75f))
          {
            BreakInputProcessing();
            E3RestartGame();
          }
        }
      }
    }
  }

  /**
   * During recording, Escape stops it, brings the menu back, pauses and focuses the AVI button;
   * otherwise it leaves the screen.
   */
  void OnKeyEscape()
  {
    if (m_bSavingAvi)
    {
      ShowButtons();
      RallyGame.cSingleton.StopAVIRecording();
      m_bSavingAvi = false;
      OnPause();
      m_cSaveAvi.SetFocus(true);
    } else
    {
      OnBack();
    }
  }

  /**
   * Caches the buttons, then builds the camera and effect pools from m_aiCameras as built by the
   * constructor.
   */
  public void OnInit()
  {
    super.OnInit();

    m_cPlay = (UIButton)GetElem("ID_PLAY");
    m_cPause = (UIButton)GetElem("ID_PAUSE");
    m_cRewind = (UIButton)GetElem("ID_REWIND");
    m_cStop = (UIButton)GetElem("ID_STOP");
    m_cSave = (UIButton)GetElem("ID_SAVE");
    m_cSaveAvi = (UIButton)GetElem("ID_SAVE_AVI");

    // Must follow the button lookups, since UpdateButtonsState uses every cached button.
    ResetMenu();

    ((UIMenu)GetElem("ID_MENU")).m_nFocusAddSelectorDown = EKey._RIGHT;
    ((UIMenu)GetElem("ID_MENU")).m_nFocusAddSelectorUp = EKey._LEFT;

    m_cInfoFX = (UIStatic)GetElem("ID_FX_TEXT");
    m_cInfoCamera = (UIStatic)GetElem("ID_CAMERA_TEXT");
    m_cInfoE3 = (UIStatic)GetElem("ID_INFO_E3");

    m_cInfoFX.SetText("");
    m_cInfoCamera.SetText("");

    RegisterJoyButtonRequest();
    RegisterJoyAxisRequest();
    ProcessJoy(true);

    //init cameras
    for(int i=0; i<m_aiCameras.length; i++)
      if (m_aiCameras[i] != CAMERA_RANDOM)
        m_aCameraInitial.add(new Integer(m_aiCameras[i]));

    // Weights the pool toward m_nDefaultCamera with integer division. Example: 7 fixed cameras
    // give 40*6/60 = 4 extra copies, so the pool has 11 entries.
    int nDefaultCount = (40 * (m_aCameraInitial.size() - 1)) / 60;
    for (int i=0; i<nDefaultCount; i++)
      m_aCameraInitial.add(new Integer(m_nDefaultCamera));

    m_aCameraShuffled = new ArrayList(m_aCameraInitial);
    ShuffleList(m_aCameraShuffled);

    //add post process to ArrayList
    m_aFXInitial.add(new Integer(FX_COLOR_GLOW));
    m_aFXInitial.add(new Integer(FX_MOTION_BLUR));
    m_aFXInitial.add(new Integer(FX_RADIAL_BLUR));
    m_aFXInitial.add(new Integer(FX_SATURATE));
    m_aFXInitial.add(new Integer(FX_EDGES));
    m_aFXInitial.add(new Integer(FX_BWTV));
    m_aFXInitial.add(new Integer(FX_OLD_MOVIE));
    m_aFXInitial.add(new Integer(FX_FRESH));
    m_aFXInitial.add(new Integer(FX_COLORHATCH));
    m_aFXInitial.add(new Integer(FX_TILES));

    // The pool above omits FX_BLUR_MORE and FX_NONE, so random mode never picks them except
    // FX_NONE as an empty-pool fallback; the shuffled list is a separate copy, so removals must be
    // made in both.
    m_aFXShuffled = new ArrayList(m_aFXInitial);
    ShuffleList(m_aFXShuffled);
  }

  void ShuffleList(ArrayList cList)
  {
    Collections.shuffle(cList);
  }

  /**
   * Restarts the replay from the beginning but keeps the play state: when playing the timer runs
   * on from the start, and when paused it stays stopped with m_bOnStart set.
   */
  void OnRewind()
  {
    HideLoadingText();
    if(!m_bPlaying)
      m_bOnStart = true;
    ReplayStartPlaying();
    if(!m_bPlaying)
      RallyGame.GetCurrentTrackModule().TimerStop();
    else
      RallyGame.GetCurrentTrackModule().TimerStart();
    RefreshCameraOption();
    UpdateButtonsState();
  }

  /**
   * Records the start time for the forced-glow window, restarts the replay only when at the start
   * and otherwise resumes, then applies the effect and camera options and their random timers.
   */
  void OnPlay()
  {
    m_fStartTime = super.GetTime();

    if(m_bPlayFromShow)
    {
      m_bPlayFromShow = false;
      GetFadeOutWnd().StartFadeIn(null, null);
    }
    HideLoadingText();
    if(m_bOnStart) ReplayStartPlaying();
    RallyGame.GetCurrentTrackModule().TimerStart();
    m_bPlaying = true;
    m_bOnStart = false;
    UpdateButtonsState();
    m_cPause.SetFocus(true);
    if (m_nCurrFXOption == FX_RANDOM)
      PlayShuffledFx();
    else
    {
      // A fixed effect that fails to apply makes OnFx step to the next option.
      if (!SetFxByIndex(m_nCurrEffect))
        OnFx(); //is some colision, play different special effect
    }
    RefreshCameraOption();
    // A fixed camera only gets its label updated; random mode starts the timed camera changes.
    if (m_aiCameras[m_nCurrCameraOption] == CAMERA_RANDOM)
      NextShuffledCamera();
    else
    {
      CarCamera cCamera = GetCamera();
      if(cCamera != null)
        m_cInfoCamera.SetText(cCamera.GetCurrCameraName());
    }
  }

  /**
   * StartPlaying on the replay manager can leave m_nCurrCameraOption changed; the value saved
   * before the call is put back and the camera reapplied, so the user's choice survives a restart.
   */
  void ReplayStartPlaying()
  {
    int nPreLoadCameraOption = m_nCurrCameraOption;

    RallyGame.GetCurrentTrackModule().GetReplayManager().StartPlaying();

    if (m_nCurrCameraOption != nPreLoadCameraOption)
    {
      m_nCurrCameraOption = nPreLoadCameraOption;
      RefreshCameraOption();
    }
  }

  /**
   * Each call also hides the pre-race camera and activates the net owner car view; it returns null
   * when the race has no human driver.
   */
  CarCamera GetCamera()
  {
    Race cRace = RallyGame.GetCurrentTrackModule().GetRace();
    if(cRace.GetHumanDriver() != null)
    {
      RallyGame.GetCurrentTrackModule().HidePreRaceCamera();
      RallyGame.GetCurrentTrackModule().ActivateNetOwnerCarView();
      return cRace.GetHumanDriver().m_Car.GetCamera();
    }
    else
      return null;
  }

  /**
   * Cancels all four timed change methods so no effect or camera change fires while paused; OnPlay
   * starts them again.
   */
  void OnPause()
  {
    m_bPlaying = false;
    RallyGame.GetCurrentTrackModule().TimerStop();
    DisableCallMethod("NextFx");
    DisableCallMethod("NextShuffledFx");
    DisableCallMethod("NextRandomCamera");
    DisableCallMethod("NextShuffledCamera");
    UpdateButtonsState();
  }

  /**
   * Applies the selected camera option; with no human driver's camera it leaves the screen at
   * frame end.
   */
  void RefreshCameraOption()
  {
    CarCamera cCamera = GetCamera();
    if (cCamera != null)
    {
      int nCam = m_aiCameras[m_nCurrCameraOption];
      if (nCam == CAMERA_RANDOM)
        NextShuffledCamera();
      else if (nCam != cCamera.m_nCurrentState)
        cCamera.SetCamera(nCam, true);
    }
    else
      CallOnFrameEnd("OnBack");
  }

  /**
   * Syncs the option index with the camera's actual state, searching only the fixed entries by
   * stopping before the last slot; if that state is not listed, the option stays and only the
   * label is refreshed.
   */
  void RefreshCameraInfo()
  {
    CarCamera cCamera = GetCamera();
    if (cCamera != null)
    {
      int nCam = m_aiCameras[m_nCurrCameraOption];
      if (nCam != CAMERA_RANDOM)
      {
        for (int i=0; i<m_aiCameras.length - 1; i++)
          if (m_aiCameras[i] == cCamera.m_nCurrentState)
          {
            m_nCurrCameraOption = i;
            nCam = m_aiCameras[m_nCurrCameraOption];
            break;
          }
      }
      if (nCam == CAMERA_RANDOM)
        m_cInfoCamera.SetText("&FXRandom& (" + cCamera.GetCurrCameraName() + ")");
      else
        m_cInfoCamera.SetText(cCamera.GetCurrCameraName());
    }
  }

  boolean IsRandomCamera()
  {
    if (m_aiCameras == null) return false;
    int nCam = m_aiCameras[m_nCurrCameraOption];
    if (nCam == CAMERA_RANDOM)
      return true;
    else
      return false;
  }


  /**
   * Steps forward and wraps. Example with {0, 3, 10, -1}: option 3, the random slot, becomes 0.
   * Choosing a fixed camera cancels the random camera timers.
   */
  void OnCamera()
  {
    m_nCurrCameraOption++;
    if (m_nCurrCameraOption >= m_aiCameras.length)
      m_nCurrCameraOption = 0;
    int nCam = m_aiCameras[m_nCurrCameraOption];
    if (nCam == CAMERA_RANDOM)
      NextShuffledCamera();
    else
    {
      DisableCallMethod("NextRandomCamera");
      DisableCallMethod("NextShuffledCamera");
      CarCamera cCamera =  GetCamera();
      if(cCamera != null)
      {
        cCamera.SetCamera(nCam, true);
        m_cInfoCamera.SetText(cCamera.GetCurrCameraName());
      }
    }
  }

  /**
   * Steps backward; from option 0 it wraps to the last slot, the random option.
   */
  void OnCameraRMB()
  {
    m_nCurrCameraOption--;
    if(m_nCurrCameraOption == -1)
      m_nCurrCameraOption = m_aiCameras.length - 1;
    int nCam = m_aiCameras[m_nCurrCameraOption];
    if (nCam == CAMERA_RANDOM)
      NextShuffledCamera();
    else
    {
      DisableCallMethod("NextRandomCamera");
      DisableCallMethod("NextShuffledCamera");
      CarCamera cCamera =  GetCamera();
      if(cCamera != null)
      {
        cCamera.SetCamera(nCam, true);
        m_cInfoCamera.SetText(cCamera.GetCurrCameraName());
      }
    }
  }

  /**
   * Picks any pool entry, repeats allowed, applies it with the random label, then cancels any
   * pending call and schedules itself again after a delay in the camera range.
   */
  void NextRandomCamera()
  {
    int nIdx = Randomizer.GetRandom(0, m_aCameraInitial.size() - 1);
    int nCam = ((Integer)(m_aCameraInitial.get(nIdx))).intValue();
    CarCamera cCamera =  GetCamera();
    if(cCamera != null)
    {
      cCamera.SetCamera(nCam, true);
      m_cInfoCamera.SetText("&FXRandom& (" + cCamera.GetCurrCameraName() + ")");
    }
    DisableCallMethod("NextRandomCamera");
    float fTime = Randomizer.GetRandom(_CAMERA_CHANGE_TIME_MIN, _CAMERA_CHANGE_TIME_MAX);
    CallMethodIn("NextRandomCamera", fTime);
  }

  /**
   * Walks the shuffled pool, so each entry comes up once per pass, in proportion to its copies,
   * before the list is reshuffled.
   */
  void NextShuffledCamera()
  {
    m_nShuffledCamera++;
    if(m_nShuffledCamera > m_aCameraShuffled.size()-1)
      {
        m_nShuffledCamera = 0;
        ShuffleList(m_aCameraShuffled);
      }
    int nCam = ((Integer)(m_aCameraShuffled.get(m_nShuffledCamera))).intValue();

    //in freestyle races camera 10 is replaced by camera 3
    if(RallyGame.GetCurrentTrackModule() != null &&
       RallyGame.GetCurrentTrackModule().GetRace() != null &&
       RallyGame.GetCurrentTrackModule().GetRace().GetRaceTracer() instanceof
       FreestyleRaceTracer && nCam == 10)
    {
      // Per the condition above, camera 10 is swapped for 3 in freestyle races.
      nCam = 3;
    }

    CarCamera cCamera =  GetCamera();
    if(cCamera != null)
    {
      cCamera.SetCamera(nCam, true);
      m_cInfoCamera.SetText("&FXRandom& (" + cCamera.GetCurrCameraName() + ")");
    }
    // Cancelling before scheduling keeps a single pending call.
    DisableCallMethod("NextShuffledCamera");
    float fTime = Randomizer.GetRandom(_CAMERA_CHANGE_TIME_MIN, _CAMERA_CHANGE_TIME_MAX);
    CallMethodIn("NextShuffledCamera", fTime);
  }

  /**
   * A fixed option cancels the random effect timers and applies the effect; if it fails, the same
   * direction is stepped again, backward when bRMB is set. The chain ends at the latest at
   * FX_RANDOM, which always goes to shuffled play.
   */
  void OnFx(int nFx, boolean bRMB)
  {
    m_nCurrFXOption = nFx;
    if (m_nCurrFXOption == FX_RANDOM)
      PlayShuffledFx();
    else
    {
      DisableCallMethod("NextFx");
      DisableCallMethod("NextShuffledFx");
      m_bFXShuffle = false;
      m_nCurrEffect = m_nCurrFXOption;
      m_nShuffledListInd = m_nCurrEffect-1;
      if(!SetFxByIndex(m_nCurrEffect))
        if(bRMB) OnFxRMB();
        else      OnFx(); //is some collision, play different special effect
    }
  }

  /**
   * Applies the player's stored option. Example: a stored -1 is not FX_RANDOM, SetFxByIndex(-1)
   * fails, and OnFx() steps to option 0, color glow.
   */
  void StartPPFx()
  {
    OnFx(RallyGame.ms_CurrentPlayer.m_iReplayPPFxOption, false);
  }

  void PlayShuffledFx()
  {
    NextShuffledFx();
  }

  /**
   * Cycles forward over all FX_count options, FX_RANDOM included, wrapping to 0.
   */
  void OnFx()
  {
    m_nCurrFXOption++;
    if (m_nCurrFXOption >= m_tFXOptionNames.length)
      m_nCurrFXOption = 0;
    OnFx(m_nCurrFXOption, false);
  }

  /**
   * Cycles backward; from 0 it wraps to FX_RANDOM.
   */
  void OnFxRMB()
  {
    m_nCurrFXOption--;
    if (m_nCurrFXOption < 0)
      m_nCurrFXOption = m_tFXOptionNames.length - 1;
    OnFx(m_nCurrFXOption, true);
  }

  /**
   * Applies a random pool effect once without rescheduling; an effect that fails is dropped
   * entirely so it is not picked again.
   */
  void NextFx()
  {
    int nFXIndex = Randomizer.GetRandom(0, m_aFXInitial.size() - 1);
    int nFX = ((Integer)(m_aFXInitial.get(nFXIndex))).intValue();

    if(!SetFxByIndex(nFX))
      {
        //remove every occurrence of the failed effect
        int i = 0;
        // The index advances only when nothing was removed, because removal shifts the next
        // element into position i.
        while(i<m_aFXInitial.size())
          {
            int iFX = ((Integer)(m_aFXInitial.get(i))).intValue();
            if(iFX == nFX)
              {
                m_aFXInitial.remove(i);
                if(m_aFXInitial.size() == 0)
                  {
                    m_aFXInitial.add(new Integer(FX_NONE));
                    return;
                  }
              }
            else
              i++;
          }
      }
  }

  /**
   * Advances through the shuffled effects, forcing color glow during the first
   * _PPFX_FORCE_GLOW_TIME after OnPlay, then schedules the next change after a delay in the effect
   * range.
   */
  void NextShuffledFx()
  {
    m_nShuffledFX++;
    if(m_nShuffledFX > m_aFXShuffled.size()-1)
      {
        m_nShuffledFX = 0;
        ShuffleList(m_aFXShuffled);
      }
    int nFX = ((Integer)(m_aFXShuffled.get(m_nShuffledFX))).intValue();
    if((GetTime()-m_fStartTime) < _PPFX_FORCE_GLOW_TIME)
      {
        nFX = FX_COLOR_GLOW;
        // If glow fails, FX_NONE is tried; the shuffled index has still advanced.
        if(!SetFxByIndex(nFX))
          nFX=FX_NONE;
      }

    // On failure the first copy of the effect is removed from both lists, with FX_NONE keeping
    // either from emptying, and the method retries; this ends once some effect applies.
    if(!SetFxByIndex(nFX))
      {
        for(int i=0; i<m_aFXShuffled.size(); i++)
          {
            int iFX = ((Integer)(m_aFXShuffled.get(i))).intValue();
            if(iFX == nFX)
              {
                m_aFXShuffled.remove(i);
                if(m_aFXShuffled.size() == 0)
                  m_aFXShuffled.add(new Integer(FX_NONE));
                break;
              }
          }
        for(int i=0; i<m_aFXInitial.size(); i++)
          {
            int iFX = ((Integer)(m_aFXInitial.get(i))).intValue();
            if(iFX == nFX)
              {
                m_aFXInitial.remove(i);
                if(m_aFXInitial.size() == 0)
                  m_aFXInitial.add(new Integer(FX_NONE));
                break;
              }
          }
        NextShuffledFx();
        return;
      }

    DisableCallMethod("NextShuffledFx");
    float fTime = Randomizer.GetRandom(_PPFX_CHANGE_TIME_MIN, _PPFX_CHANGE_TIME_MAX);
    CallMethodIn("NextShuffledFx", fTime);
  }

  /**
   * Valid indices run from 0 to FX_count - 2, leaving out FX_RANDOM. Only on success is the
   * applied effect recorded and the label updated; on failure nothing changes.
   */
  boolean SetFxByIndex(int nFX)
  {
    if(nFX < 0 || nFX >= (m_tPostProcess.length - 1)) //FX_RANDOM
      return false;
    if(RallyGame.GetCurrentTrackModule().PPFXReplay(m_tPostProcess[nFX]))
      {
        m_nCurrEffect = nFX;
        SetPPFXNameInMenu();
        return true;
      }
    return false;
  }

  /**
   * Returns to the start in the stopped state, shows the replay UI again and cancels a pending
   * OnPlay and all timed changes.
   */
  void OnStop()
  {
    HideLoadingText();
    m_bPlaying = false;
    UpdateButtonsState();
    ReplayStartPlaying();
    RallyGame.GetCurrentTrackModule().TimerStop();
    RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_REPLAY);
    RefreshCameraOption();
    DisableCallMethod("OnPlay");
    DisableCallMethod("NextFx");
    DisableCallMethod("NextShuffledFx");
    DisableCallMethod("NextRandomCamera");
    DisableCallMethod("NextShuffledCamera");
  }

  /**
   * Saves the options to the player's profile, cancels timers and the AVI recording state, then
   * goes to the main menu after deleting a replay-only race, or to the results UI otherwise.
   */
  void OnBack()
  {
    if (RallyGame.GetCurrentTrackModule() == null) return;

    RallyGame.ms_CurrentPlayer.m_iReplayPPFxOption = m_nCurrFXOption;
    RallyGame.ms_CurrentPlayer.m_iReplayCameraOption = m_nCurrCameraOption;
    RallyGame.ms_CurrentPlayer.SaveProfile();

    DisableCallMethod("NextFx");
    DisableCallMethod("NextShuffledFx");
    DisableCallMethod("NextRandomCamera");
    DisableCallMethod("NextShuffledCamera");
    DisableCallMethod("OnNextDemo");
    RallyGame.GetCurrentTrackModule().TimerStop();
    RallyGame.cSingleton.AVIRecordingStateDisable();
    if(RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly)
      {
        RallyGame.DeleteCurrentRace();
        ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_MAIN);
      }
    else if (RallyGame.IsArcadeMode())
      ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_ITOGI_GONKI);
    else
      ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_ITOGI_GONKI);
  }

  /**
   * Fades out, then calls RestartAfterFadeOut on this object.
   */
  void E3RestartGame()
  {
    GetFadeOutWnd().StartFadeOut(this, "RestartAfterFadeOut", true);
  }

  /**
   * Hides all menus, clears the replay-only flag so the module restarts as a normal game, restarts
   * it and fades back in.
   */
  void RestartAfterFadeOut()
  {
    TrackModule cModule = RallyGame.GetCurrentTrackModule();
    RallyGame.s_cMenuModule.HideAllUIs();
    cModule.m_bModuleForReplayOnly = false;
    cModule.Restart(false);
    GetFadeOutWnd().StartFadeIn(null, null);
  }

  /**
   * Timed callback from OnReplayEnd; it shows the loading state and rewinds at frame end.
   */
  void OnRewindAfterReplayEnd()
  {
    PreLoadingReplay();
    CallOnFrameEnd("OnRewind");
  }

  /**
   * Stops any recording and timed changes. In loop mode it rewinds after a 4-unit delay; otherwise
   * it stops at the start and, in E3 demo replay-only mode, moves on to the next demo after 2
   * units.
   */
  void OnReplayEnd()
  {
    if (m_bSavingAvi)
    {
      ShowButtons();
      RallyGame.cSingleton.StopAVIRecording();
      m_bSavingAvi = false;
    }
    DisableCallMethod("NextFx");
    DisableCallMethod("NextShuffledFx");
    DisableCallMethod("NextRandomCamera");
    DisableCallMethod("NextShuffledCamera");
    if(RallyGame.m_bReplayLoop)
    {
      PreLoadingReplay();
      CallMethodIn("OnRewindAfterReplayEnd", 4.0f);
    }
    else
    {
      m_bPlaying = false;
      m_bOnStart = true;
      UpdateButtonsState();
      if(RallyGame.s_bE3Demo &&
         RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly)
        CallMethodIn("OnNextDemo", 2.0f);
    }
  }

  void OnNextDemo()
  {
    RallyGame.PlayNextDemo();
  }

  boolean m_bSpectate = false;
  /**
   * Integer data sets the realism override; any other data clears it to -1.
   */
  public void Show(Object cData)
  {
    if(cData instanceof Integer)
      m_nRealism = ((Integer)cData).intValue();
    else
      m_nRealism = -1;
    super.Show(cData);
  }

  /**
   * Rebuilds m_aiCameras, applies the stored effect, and restores the options: a camera option
   * that is -1 or past the end falls back to the random slot, and an effect option of -1 becomes
   * FX_RANDOM.
   */
  public void Show()
  {
    //init cameras
    int nCount = 0;
    for (int i=0; i<12; i++)
      if (CarCamera.CanUseCameraForReplay(i))
        nCount++;
    nCount++;
    m_aiCameras = new int[nCount];

    nCount = 0;
    for (int i=0; i<12; i++)
      if (CarCamera.CanUseCameraForReplay(i))
        m_aiCameras[nCount++] = i;
    m_aiCameras[nCount] = CAMERA_RANDOM;

    DisableCallMethod("NextFx");
    DisableCallMethod("NextShuffledFx");
    DisableCallMethod("NextRandomCamera");
    DisableCallMethod("NextShuffledCamera");

    StartPPFx();

    m_nCurrCameraOption = RallyGame.ms_CurrentPlayer.m_iReplayCameraOption;
    if(m_nCurrCameraOption == -1 || m_nCurrCameraOption >= m_aiCameras.length)
      m_nCurrCameraOption = m_aiCameras.length - 1;
    m_nCurrFXOption = RallyGame.ms_CurrentPlayer.m_iReplayPPFxOption;
    if(m_nCurrFXOption == -1)
      m_nCurrFXOption = FX_RANDOM;

    SetPPFXNameInMenu();
    SetCameraNameInMenu();

    // OnInit may not have run yet, in which case m_cInfoE3 is not looked up.
    if (m_bInited && m_cInfoE3 != null)
    {
      if (RallyGame.s_bE3Demo && RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly)
        m_cInfoE3.Show();
      else
        m_cInfoE3.Hide();
    }

    // Normal entry restarts playback: a forced fade-out, except for MenuSpectate, sets
    // m_bPlayFromShow so OnPlay fades back in, then PreLoadingReplay runs and OnPlay is deferred.
    // After the save screen, or when spectating, the screen is only shown.
    if (!m_bReplaySave && !m_bSpectate)
    {
      if (!(this instanceof MenuSpectate))
      {
        GetFadeOutWnd().ForceFadeOut(true);
        ForceRender();
        m_bPlayFromShow = true;
      }
      ResetMenu();
      super.Show();

      RallyGame.GetCurrentTrackModule().ShowPreRaceCamera();

      ForceRender();
      PreLoadingReplay();
      CallOnFrameEnd("OnPlay");
    }
    else
    {
      super.Show();
    }

    m_nCurrCameraOption = RallyGame.ms_CurrentPlayer.m_iReplayCameraOption;
    if(m_nCurrCameraOption == -1 || m_nCurrCameraOption >= m_aiCameras.length)
      m_nCurrCameraOption = m_aiCameras.length - 1;
    m_nCurrFXOption = RallyGame.ms_CurrentPlayer.m_iReplayPPFxOption;
    if(m_nCurrFXOption == -1)
      m_nCurrFXOption = FX_RANDOM;


    m_bReplaySave = false;

    TryPlayMusic();
  }

  /**
   * Shows the label for the current camera option, with the random prefix when the random slot is
   * selected; it shows nothing without a human driver's camera.
   */
  void SetCameraNameInMenu()
  {
    CarCamera cCamera = GetCamera();
    if(cCamera != null)
    {
      if (m_aiCameras[m_nCurrCameraOption] == CAMERA_RANDOM)
        m_cInfoCamera.SetText("&FXRandom& (" + cCamera.GetCameraName(m_nCurrCameraOption) + ")");
      else
        m_cInfoCamera.SetText(cCamera.GetCameraName(m_nCurrCameraOption));
    }
  }

  /**
   * The label names the applied effect; in random mode it reads as the random tag followed by that
   * effect in brackets.
   */
  void SetPPFXNameInMenu()
  {
    String sEffectName = m_tFXOptionNames[m_nCurrEffect];
    if (m_nCurrFXOption == FX_RANDOM)
      m_cInfoFX.SetText(m_tFXOptionNames[FX_RANDOM] + " (" + sEffectName + ")");
    else
      m_cInfoFX.SetText(sEffectName);
  }

  /**
   * The title is the game logic name plus the realism name, using the Show override only for
   * replay-only modules; the subtitle combines a localization key built from the cup ID with the
   * race name. A test drive gets a fixed title.
   */
  void UpdateTitleAndSubtitle()
  {
    if(!RallyGame.GetGameLogic().IsCurrentRaceATestDrive())
    {
      int nRealism = RallyGame.ms_CurrentPlayer.m_nRealism;
      if(m_nRealism != -1 && RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly)
        nRealism = m_nRealism;
      String sRealism = RallyGame.s_RealismSettings.GetRealismName(nRealism);

      ((UIStatic)GetElem("ID_TITLE")).SetText(RallyGame.s_cGameLogic.GetName() + "  " + sRealism);
      ((UIStatic)GetElem("ID_SUB_TITLE")).SetText("&"+GameLogic.GetCurRaceInfo().m_sCupID+"_NAME&"+" - "+GameLogic.GetCurRaceInfo().GetName());
    }
    else
    {
      ((UIStatic)GetElem("ID_TITLE")).SetText("&TestDriveTitle&");
      ((UIStatic)GetElem("ID_SUB_TITLE")).SetText("");
    }
  }

  /**
   * Cancels every scheduled call, stops music and switches post-processing back to the menu
   * effect.
   */
  public void Hide()
  {
    super.Hide();
    DisableCallMethods();
    TryStopMusic();

    DisableCallMethods();

    if(RallyGame.GetCurrentTrackModule() != null)
      RallyGame.GetCurrentTrackModule().PPFXMenu();
  }

  /**
   * The checked button is made active, then checked and tinted, then made inactive. Stop is
   * enabled only while playing; Save is disabled for replay-only modules; AVI is disabled unless
   * recording is allowed.
   */
  void UpdateButtonsState()
  {
    if(m_bPlaying)
    {
      m_cPlay.m_bActive = true;
      m_cPlay.SetCheck(true);
      m_cPlay.SetColor(0.5372549f, 0.5372549f, 1.0f);
      m_cPlay.m_bActive = false;
      m_cPause.m_bActive = true;
      m_cPause.SetColor(1.0f, 1.0f, 1.0f);
      m_cPause.SetDisabled(false);
      m_cPause.SetFocus(false);
      m_cPause.SetCheck(false);
    }
    else
    {
      m_cPlay.m_bActive = true;
      m_cPlay.SetFocus(false);
      m_cPlay.SetCheck(false);
      m_cPlay.SetColor(1.0f, 1.0f, 1.0f);
      if(m_bOnStart)
      {
        m_cPause.m_bActive = true;
        m_cPause.SetDisabled(true);
        m_cPause.SetFocus(false);
        m_cPause.SetCheck(false);
        m_cPause.SetColor(1.0f, 1.0f, 1.0f);
      }
      else
      {
        m_cPause.m_bActive = true;
        m_cPause.SetCheck(true);
        m_cPause.SetColor(0.5372549f, 0.5372549f, 1.0f);
        m_cPause.m_bActive = false;
      }
    }
    m_cStop.SetDisabled(!m_bPlaying);
    // Rewind is disabled at the start and when Pause is checked mid-replay. Example: paused after
    // playing, m_bOnStart is false but Pause is checked, so Rewind stays disabled.
    m_cRewind.SetDisabled(m_bOnStart||m_cPause.m_bChecked);

    ((UIControlObject)GetElem("ID_MENU")).SetFocus(true);
    m_cSave.SetDisabled (RallyGame.GetCurrentTrackModule().m_bModuleForReplayOnly);

    m_cSaveAvi.SetDisabled (!RallyGame.ms_bCanRecordAVI);
  }

  void ResetMenu()
  {
    // The screen draws no background, so the 3D replay stays visible behind it.
    m_bShowBackground = false;
    m_bPlaying = false;
    m_bOnStart = true;
    UpdateButtonsState();
  }

  float m_fLastCameraInfoRefreshedTime = -1.0f;

  /**
   * Starts replay music when the menu module exists; the return value is always false.
   */
  boolean TryPlayMusic()
  {
    if(RallyGame.s_cMenuModule != null)
      RallyGame.s_cMenuModule.PlayReplayMusic();

    return false;
  }

  void OnYesFromDlg(int nID)
  {
    super.OnYesFromDlg(nID);
    switch (nID)
    {
      // ID -1 is the AVI dialog opened by OnSaveAvi.
      case -1: StartSaveAvi(); break;
    }
  }

  void OnNoFromDlg(int nID)
  {
    super.OnNoFromDlg(nID);
  }

}
