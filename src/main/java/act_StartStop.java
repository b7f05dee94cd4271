/**
 * Starts, stops or toggles a single target and every non-null entry of a target array, with cType
 * picking the operation and defaulting to toggle.
 */
public class act_StartStop extends Action
{
public EnumStartStop cType;
public iact_StartStop cTarget;
public iact_StartStop[] aTargets;

public act_StartStop()
{
  sEditorComment="Action of opening object specified by cTarget";
  cType=new EnumStartStop(EnumStartStop._TOGGLE);
  cTarget=null;
  aTargets=null;
  };


public void InvokeAction()
{

// Read once per call: cTarget is handled first, then array entries in index order, null entries
// skipped; an unknown mode does nothing.
int nType=cType.GetValue();

if(cTarget!=null)
  {
  if(nType==EnumStartStop._START)cTarget.Start();
  if(nType==EnumStartStop._STOP)cTarget.Stop();
  if(nType==EnumStartStop._TOGGLE)cTarget.ToggleStartStop();
  };
  
if(aTargets!=null)
  {
  if(nType==EnumStartStop._START)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Start();
      };
    };
   
  if(nType==EnumStartStop._STOP)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Stop();
      };
    };
   
  if(nType==EnumStartStop._TOGGLE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].ToggleStartStop();
      };
      
    };
   
  };
};

};
