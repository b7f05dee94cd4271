/**
 * Plays the movie as a chain step whose next action waits on Play.
 */
public class act_MovieWait extends act_Movie
{
  void Invoke()
  {
    InvokeInternal();
  }

  void InvokeInternal()
  {
    if( CheckCondition() )
    {
      if( fDelay==0 )
        InvokeAction();
      else
        CallMethodIn( "InvokeAction", fDelay );
    }
    else
      InvokeNext();
  }

  void InvokeAction()
  {
    if( cMovie==null ) return;
    // This object and the method name InvokeNext go to Play, so the next action is not invoked
    // here.
    cMovie.Play( this, "InvokeNext" );
  }
}
