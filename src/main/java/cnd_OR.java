/**
 * Combines two conditions with short-circuit evaluation.
 */
public class cnd_OR extends Condition
{

public Condition condition1;
public Condition condition2;

public cnd_OR()
{
  sEditorComment="Condition exaluates logical OR of two given conditions";
  condition1=null;
  condition2=null;
};

boolean EvaluateInternal()
{
// condition2 is evaluated only when condition1 is set and evaluates false.
if(condition1==null || condition1.Evaluate() || condition2==null || condition2.Evaluate()) return true;
return false;
};


};
