/**
 * Is true when both conditions pass, counting an unset condition as passing.
 */
public class cnd_AND extends Condition
{
private Condition and;
public Condition condition1;
public Condition condition2;

public cnd_AND()
{
  sEditorComment="Condition exaluates logical AND of two given conditions";
  and=null;
  condition1=null;
  condition2=null;
};


boolean EvaluateInternal()
{
  // condition2 is evaluated only after condition1 is null or true.
  if (condition1==null || condition1.Evaluate())
    if (condition2==null || condition2.Evaluate())
      return true;
    else return false;
  else return false;
};


};
