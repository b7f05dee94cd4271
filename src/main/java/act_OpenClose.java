/**
 * Opens, closes or toggles a single target and every non-null entry of a target array, with cType
 * picking the operation and defaulting to toggle.
 */
public class act_OpenClose extends Action
{
public EnumOpenClose cType;
public iact_OpenClose cTarget;
public iact_OpenClose[] aTargets;

public act_OpenClose()
{
  sEditorComment="Action of opening object specified by cTarget";
  cType=new EnumOpenClose(EnumOpenClose._TOGGLE);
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
  if(nType==EnumOpenClose._OPEN)cTarget.Open();
  if(nType==EnumOpenClose._CLOSE)cTarget.Close();
  if(nType==EnumOpenClose._TOGGLE)cTarget.ToggleOpenClose();
  };
  
if(aTargets!=null)
  {
  if(nType==EnumOpenClose._OPEN)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Open();
      };
    };
   
  if(nType==EnumOpenClose._CLOSE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Close();
      };
    };
   
  if(nType==EnumOpenClose._TOGGLE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].ToggleOpenClose();
      };
      
    };
   
  };

};

};
