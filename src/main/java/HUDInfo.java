/**
 * Shows one text info message at a time, a network-problem indicator, and a countdown message for
 * a respawn penalty. Timing relies on CallMethodIn to run a named method after a delay and
 * DisableCallMethod to cancel it; each blink method reschedules itself, which produces the on/off
 * cycle until it is cancelled. Each message carries an ID, so HideInfo clears only the message it
 * owns, and a respawn info cannot replace a running penalty message. The blink durations are
 * static, so the setters change them for every instance and for both the text and the indicator.
 */
public class HUDInfo extends HUDTextMessages implements INetProblemIndicator {

  UIStatic         m_cInfo = null;
  boolean          m_bInfoVisible = false;
  UIWindow         m_cNetProblemIndicator = null;
  boolean          m_bNetProblemIndicatorVisible = false;
  static float     _INFO_BLINK_TIME_SHOW = 1.0f; 
  static float     _INFO_BLINK_TIME_HIDE = 0.2f; 
  static float     _INFO_RESPAWN_TIME_INTERVAL = 1.0f;
  static final float     _INFO_MARGIN_X = 10.0f; 
  static final float     _INFO_MARGIN_Y = 2.0f; 
  static final float     _INFO_SHIFT_Y = 2.0f; 
  /**
   * Text and ID of the message on screen; ShowInfo uses the text to skip repeats, and HideInfo
   * uses the ID to decide whether it may clear the message.
   */
  String           m_sCurrInfo = null;
  int              m_nCurrInfoID = 0;
  static final int _INFO_ID_UNKNOWN = 0;
  static final int _INFO_ID_RESPAWNINFO = 1;
  static final int _INFO_ID_RESPAWNPENALTY = 2;

  //Configurable variables -------------------------------------
  void SetInfoBlinkTimeShow(float fTime)  {  _INFO_BLINK_TIME_SHOW = fTime;  }
  void SetInfoBlinkTimeHide(float fTime)  {  _INFO_BLINK_TIME_HIDE = fTime;  }
  //------------------------------------------------------------

  public void Init(TrackModule _Track, boolean bSpectator)
  {
    super.Init(_Track, bSpectator);
    
    //Info
    m_cInfo = (UIStatic)GetElem("ID_TEXT_INFO");
    m_cInfo.m_bFitTextSize = true;
    // info margines
    m_cInfo.m_vFitTextSizeMargin = new Vector(GetResCoeffX()*_INFO_MARGIN_X, GetResCoeffY()*_INFO_MARGIN_Y, 0.0f);
    m_cInfo.SetFontCharactersShiftV(GetResCoeffY()*_INFO_SHIFT_Y);
    m_cInfo.Hide();
  }
  


  private void BlinkInfo()
  {
    // Blinks by switching the text alpha between 0 and m_fTextAlpha, not by hiding the window;
    // with defaults the text stays off for 0.2 s and on for 1.0 s.
    if(m_bInfoVisible)
    {
      m_bInfoVisible = false;
      m_cInfo.SetTextColor(m_cInfo.m_vTextColor.fX, m_cInfo.m_vTextColor.fY, m_cInfo.m_vTextColor.fZ, 0.0f);
      CallMethodIn("BlinkInfo", _INFO_BLINK_TIME_HIDE);
    }
    else
    {
      m_bInfoVisible = true;
      m_cInfo.SetTextColor(m_cInfo.m_vTextColor.fX, m_cInfo.m_vTextColor.fY, m_cInfo.m_vTextColor.fZ, m_cInfo.m_fTextAlpha);
      CallMethodIn("BlinkInfo", _INFO_BLINK_TIME_SHOW);
    }
  }



  void HideInfo(int nID){
    // A current ID of _INFO_ID_UNKNOWN lets any caller clear the message.
    if(nID == m_nCurrInfoID || m_nCurrInfoID == _INFO_ID_UNKNOWN){
		m_bInfoVisible  = false;
		m_sCurrInfo = null;
		m_cInfo.Hide();
		DisableCallMethod("BlinkInfo");
		m_nCurrInfoID = _INFO_ID_UNKNOWN;
    }
  }


  void ShowInfo(String sText, int nID, boolean bBlink){

    if(m_bSpectator) return;

    // Sending the same text again returns before anything changes, so a running blink cycle is not
    // restarted.
    if(m_sCurrInfo!=null && m_sCurrInfo.equals(sText)) return;
    if(nID == _INFO_ID_RESPAWNINFO && m_nCurrInfoID == _INFO_ID_RESPAWNPENALTY) return;

    m_sCurrInfo = sText;
    m_nCurrInfoID = nID;
    // Cancels any pending blink so only one cycle runs, and restores full text alpha in case the
    // last blink left it at 0.
    DisableCallMethod("BlinkInfo");
    m_cInfo.SetTextColor(m_cInfo.m_vTextColor.fX, m_cInfo.m_vTextColor.fY, m_cInfo.m_vTextColor.fZ, m_cInfo.m_fTextAlpha);
    m_cInfo.SetText(sText);
    m_bInfoVisible = true;
    if(bBlink)
      CallMethodIn("BlinkInfo", _INFO_BLINK_TIME_SHOW);
    m_cInfo.Show();
  }



  //Net problem indicator
  public void BlinkNetProblemIndicator()
  {
    // The indicator is created on first use by whichever of the blink or show methods runs first.
    if(m_cNetProblemIndicator == null)
      CreateNetProblemIndicator();
    if(m_bNetProblemIndicatorVisible)
    {
      m_bNetProblemIndicatorVisible = false;
      m_cNetProblemIndicator.Hide();
      CallMethodIn("BlinkNetProblemIndicator", _INFO_BLINK_TIME_HIDE);
    }
    else
    {
      m_bNetProblemIndicatorVisible = true;
      m_cNetProblemIndicator.Show();
      CallMethodIn("BlinkNetProblemIndicator", _INFO_BLINK_TIME_SHOW);
    }
  }



  public void HideNetProblemIndicator()
  {
    if(m_cNetProblemIndicator == null) return;
    m_bNetProblemIndicatorVisible = false;
    m_cNetProblemIndicator.Hide();
    DisableCallMethod("BlinkNetProblemIndicator");
  }



  public void ShowNetProblemIndicator(boolean bBlink)
  {
    if(m_cNetProblemIndicator == null)
      CreateNetProblemIndicator();
    // Cancelling the pending blink first keeps a non-blinking show steady.
    DisableCallMethod("BlinkNetProblemIndicator");
    m_cNetProblemIndicator.Show();
    m_bNetProblemIndicatorVisible = true;
    if(bBlink)
      CallMethodIn("BlinkNetProblemIndicator", _INFO_BLINK_TIME_SHOW);
  }



  public void CreateNetProblemIndicator()
  {
    if(m_cNetProblemIndicator == null)
    {
      m_cNetProblemIndicator = CreateAndAddChildElement("UIWindow", "ID_NET_PROBLEM_INDICATOR");
      ProcessVisScript("data/logiccommon/MenuVis/NetProblemIndicator.vis");
    }
  }



  //Respawn penalty countdown
  float fRespawnInfoTime = -1.0f;
  String sRespawnText = null;
  void CountDownRespawnInfo()
  {
    if(m_bSpectator) return;

    // -1 marks that no countdown is running.
    if(fRespawnInfoTime == -1.0f) return;
    if(fRespawnInfoTime >= 0.0f)
    {
      String sTextToShow = new String(sRespawnText);
      // Trace for 3.5 s: it shows 3, then 2, then 1 at one-second steps; at 0.5 it shows 1 again
      // and schedules the hide 0.5 s later.
      if(fRespawnInfoTime >= _INFO_RESPAWN_TIME_INTERVAL)
      {
        sTextToShow = sTextToShow.replaceAll("%s", new StringBuffer(new String()).append((int)fRespawnInfoTime).toString());
        ShowInfo(sTextToShow, _INFO_ID_RESPAWNPENALTY, false);
        fRespawnInfoTime -= _INFO_RESPAWN_TIME_INTERVAL;
        CallMethodIn("CountDownRespawnInfo", _INFO_RESPAWN_TIME_INTERVAL);
      }
      else
      {
        sTextToShow = sTextToShow.replaceAll("%s", "1");
        ShowInfo(sTextToShow, _INFO_ID_RESPAWNPENALTY, false);
        CallMethodIn("HideRespawnPenaltyInfo", fRespawnInfoTime);
        fRespawnInfoTime = -1.0f;
      }
    }
  }



  void ShowRespawnInfo(float fTime, String sText)
  {
    // Cancels any countdown or hide still pending so a new penalty restarts cleanly.
    DisableCallMethod("CountDownRespawnInfo");
    DisableCallMethod("HideRespawnPenaltyInfo");
    fRespawnInfoTime = fTime;
    sRespawnText = sText;
    CountDownRespawnInfo();
  }



  void HideRespawnPenaltyInfo()
  {
    HideInfo(_INFO_ID_RESPAWNPENALTY);
    fRespawnInfoTime = -1.0f;
    DisableCallMethod("CountDownRespawnInfo");
  }



  public void SGUpdate()
  {
    super.SGUpdate();

    // ID 0 is _INFO_ID_UNKNOWN, so only a message shown with an unknown ID is hidden here; a
    // respawn penalty message stays.
    HideInfo(0);
    if(m_cNetProblemIndicator != null)
      m_cNetProblemIndicator.Hide();
  }

}
