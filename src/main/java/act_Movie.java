/**
 * Plays cMovie when the inherited condition holds, and refuses to run while no movie is set.
 */
public class act_Movie extends Action
{
  public Movie cMovie=null;

  boolean CheckCondition()
  {
    if( !super.CheckCondition() ) return false;
    if( cMovie==null ) return false;
    return true;
  }

  void InvokeAction()
  {
    if( cMovie==null ) return;
    cMovie.Play( null, null );
  }
}
