/**
 * Stops the movie through the inherited cModule, doing nothing when it is null.
 */
public class act_StopMovie extends Action
{
public act_StopMovie()
{
  sEditorComment="Action of stopping movie";
  };


public void InvokeAction()
{

if(cModule==null)return;

cModule.StopMovie();

};

};
