/**
 * Plays the sound as a chain step, holding the next action for the wave's length.
 */
public class act_PlaySoundWait extends act_PlaySound
{
  public act_PlaySoundWait()
  {
    sEditorComment="Plays specified sound and stops next actions";
  }

  void Invoke()
  {
    InvokeInternal();
  }

  void InvokeInternal()
  {
    if( CheckCondition() )
      CallMethodIn( "InvokeAction", fDelay );
    else
      InvokeNext();
  }

  void InvokeAction()
  {
    if (sSoundFile!=null)
    {
      PlaySoundInternal();
      // The next action waits the full wave length even when fDuration stops the sound earlier.
      float fInterval = GameObject.GetWaveDuration(sSoundFile.toString());
      CallMethodIn("InvokeNext", fInterval);
    }
  }

}
