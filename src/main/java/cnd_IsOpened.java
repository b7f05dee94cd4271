/**
 * Is true only when cTarget is set and reports itself opened; an unset target gives false.
 */
public class cnd_IsOpened extends Condition
{
public iact_OpenClose cTarget;

public cnd_IsOpened()
{
  sEditorComment="Checks if specified object is opened or not";
  cTarget=null;
  };


boolean EvaluateInternal()
{
if(cTarget!=null && cTarget.IsOpened())return true;
return false;
};

};
