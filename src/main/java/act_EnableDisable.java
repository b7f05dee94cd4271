/**
 * Enables or disables a single target and every non-null entry of a target array, with cType
 * choosing the operation and defaulting to enable.
 */
public class act_EnableDisable extends Action
{
public iact_EnableDisable cTarget;
public iact_EnableDisable[] aTargets;
public EnumEnableDisable cType;

public act_EnableDisable()
{
  sEditorComment="Action of enabling object specified by cTarget";
  cTarget=null;
  aTargets=null;
  cType=new EnumEnableDisable(EnumEnableDisable._ENABLE);
  };

public void InvokeAction()
{

// Read once, so cTarget and the array share one mode; cTarget goes first, and a mode that is
// neither enable nor disable does nothing.
int nType=cType.GetValue();

if(cTarget!=null)
  {
  if(nType==EnumEnableDisable._ENABLE)cTarget.Enable();
  if(nType==EnumEnableDisable._DISABLE)cTarget.Disable();
  }

if(aTargets!=null)
  {
  if(nType==EnumEnableDisable._ENABLE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Enable();
      };
    };

  if(nType==EnumEnableDisable._DISABLE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Disable();
      };
    };

  };
  
};

};
