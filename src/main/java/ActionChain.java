/**
 * Runs its array of actions through the base class's chain invoker.
 */
public class ActionChain extends GameObject {
	public Action[] aChain = null;

	public void Run() {
		InvokeActionChain(aChain);
	}
}
