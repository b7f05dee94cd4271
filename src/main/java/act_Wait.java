/**
 * Holds the chain for fDelay seconds, then invokes the next action; when the condition fails it
 * moves on at once.
 */
public class act_Wait extends Action
{
public act_Wait()
{
  sEditorComment="Action that simple holds evalualtion of next actions condition";
  };

void Invoke()
{
InvokeInternal();
};

void InvokeInternal()
{
if(CheckCondition())
  CallMethodIn("InvokeAction",fDelay);
else InvokeNext();
};

void InvokeAction()
{
cNext.Invoke();
};

};
