/**
 * Freezes or unfreezes a single target and every non-null array entry, with cType choosing the
 * direction and defaulting to freeze.
 */
public class act_Freeze extends Action
{
public iact_Freeze cTarget;
public iact_Freeze[] aTargets;
public EnumFreeze cType;

public act_Freeze()
{
  sEditorComment="Action of change object state to (un)frozen";
  cTarget=null;
  aTargets=null;
  cType=new EnumFreeze(EnumFreeze._FREEZE);
  };
 
public void InvokeAction()
{
// cTarget is served before the array, in index order; a mode other than freeze or unfreeze matches
// no branch.
int nType=cType.GetValue();
if(cTarget!=null)
  {
  if(nType==EnumFreeze._FREEZE)cTarget.Freeze();
  if(nType==EnumFreeze._UNFREEZE)cTarget.Unfreeze();
  };
  
if(aTargets!=null)
  {
  if(nType==EnumFreeze._FREEZE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Freeze();
      }
    }
  if(nType==EnumFreeze._UNFREEZE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Unfreeze();
      }
    }
  };
};


};
