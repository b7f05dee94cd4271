/**
 * Locks, unlocks or toggles the lock of a single target and of every non-null entry in a target
 * array; cType picks the operation and defaults to lock, and both targets may be set together.
 */
public class act_LockUnlock extends Action
{
public iact_LockUnlock cTarget;
public iact_LockUnlock[] aTargets;
public EnumLockUnlock cType;

public act_LockUnlock()
{
  sEditorComment="Action of locking object specified by cTarget";
  cTarget=null;
  aTargets=null;
  cType=new EnumLockUnlock(EnumLockUnlock._LOCK);
  };

public void InvokeAction()
{
// Read once, so cTarget and every array entry get the same operation; a value outside the three
// modes does nothing.
int nType=cType.GetValue();
if(cTarget!=null)
  {
  if(nType==EnumLockUnlock._LOCK)cTarget.Lock();
  if(nType==EnumLockUnlock._UNLOCK)cTarget.Unlock();
  if(nType==EnumLockUnlock._TOGGLE)cTarget.ToggleLockUnlock();
  };
  
if(aTargets!=null)
  {
  if(nType==EnumLockUnlock._LOCK)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Lock();
      };
    } 
    
  if(nType==EnumLockUnlock._UNLOCK)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].Unlock();
      };
    }
  
  if(nType==EnumLockUnlock._TOGGLE)
    {
    for(int i=0;i<aTargets.length;i++)
      {
      if(aTargets[i]==null)continue;
      aTargets[i].ToggleLockUnlock();
      };
    }
  
  };  
};
};
