/**
 * Runs the ActionChain in cChain, doing nothing while it is unset.
 */
public class act_Run extends Action
{
public ActionChain cChain=null;

public void InvokeAction()
{
if(cChain==null)return;
cChain.Run();
};
};
