/**
 * Is true only when cTarget is set and reports itself locked; an unset target gives false.
 */
public class cnd_IsLocked extends Condition
{
public iact_LockUnlock cTarget;

public cnd_IsLocked()
{
  sEditorComment="Checks if specified object is locked or not";
  cTarget=null;
  };


boolean EvaluateInternal()
{
if(cTarget!=null && cTarget.IsLocked())return true;

return false;
};

};
