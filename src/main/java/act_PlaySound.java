/**
 * Plays a sound file, optionally stopped after fDuration seconds, and resumes it after audio
 * reinitialization: OnAudioPreReinitialize saves the position of a playing wave and
 * OnAudioReinitialize restarts from it.
 */
public class act_PlaySound extends Action
{
  public FileName sSoundFile;
  public float fDuration;

  /**
   * Wave handle from PlayWave; 0 means none started.
   */
  int nWave;
  /**
   * Saved playback position, or -1 when nothing is waiting to resume.
   */
  long l_nWavePos;

  public act_PlaySound()
  {
    sEditorComment="Plays specified sound .wav or .ogg";
    sSoundFile=null;
    fDuration=0;
    nWave=0;
    l_nWavePos=-1;
  };

  void InvokeAction()
  {
    PlaySoundInternal();
  }

  void PlaySoundInternal()
  {
    if (sSoundFile!=null)
    {
      nWave=PlayWave(sSoundFile.toString(), false);
      if(fDuration>0.0f)
      {
        CallMethodIn("StopSoundWave", fDuration);
      };
    }
  }

  void StopSoundWave()
  {
    if(nWave!=0)
      if(IsWavePlaying(nWave)) {
        StopWave(nWave);
      }
  }

  public void OnAudioPreReinitialize(){
    if(nWave != 0){
      if(IsWavePlaying(nWave)){
        l_nWavePos = GetPlayingWavePos(nWave);
      }
    }
  }

  public void OnAudioReinitialize(){
    if (l_nWavePos!=-1){
      nWave = PlayWaveFromPos(sSoundFile.toString(), (int)l_nWavePos, false);
    }
    l_nWavePos=-1;
  }
}
