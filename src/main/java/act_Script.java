/**
 * Evaluates the sScript expression through GameObject and discards the result.
 */
public class act_Script extends Action
{
public Script sScript;

public act_Script()
{
  sEditorComment="Executes expression given in sScript";
  };


void InvokeAction()
{
GameObject.EvaluateExpression( sScript );
};


};
