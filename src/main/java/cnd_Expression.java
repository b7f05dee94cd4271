/**
 * Is true when GameObject evaluates sExpression to any nonzero value, false for zero.
 */
public class cnd_Expression extends Condition
{
public Script sExpression;

public cnd_Expression()
{
  sEditorComment="Condition evaluated by given expression";
  };

boolean EvaluateInternal()
{
if(GameObject.EvaluateExpression(sExpression)!=0)return true;
return false;
};

};
