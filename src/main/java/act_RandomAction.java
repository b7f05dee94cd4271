/**
 * Invokes one entry of aActions picked by GameObject.RandomInt over the array length; a null array
 * or slot does nothing.
 */
public class act_RandomAction extends Action
{
public Action[] aActions;

public act_RandomAction()
{
  sEditorComment="Invokes one(random) action from array";
  aActions=null;
  };


public void InvokeAction()
{
if(aActions==null)return;
Action cAct=aActions[GameObject.RandomInt(aActions.length)];
if(cAct==null)return;

cAct.Invoke();

};

};
