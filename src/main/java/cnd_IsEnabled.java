/**
 * Is true only when cTarget is set and reports itself enabled; an unset target gives false.
 */
public class cnd_IsEnabled extends Condition
{
public iact_EnableDisable cTarget;

public cnd_IsEnabled()
{
  sEditorComment="Checks if specified object is enabled or not";
  cTarget=null;
  };


boolean EvaluateInternal()
{
if(cTarget!=null&&cTarget.IsEnabled())return true;
return false;
};

};
