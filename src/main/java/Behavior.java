// Behavior for AI
public abstract class Behavior extends GameObject implements ICritical {

	// Condition from evaluation
	public Condition cCondition = null;
	
	// is this critical ?
	public boolean bCritical = false;

	public boolean IsCritical() { return bCritical; }
	public void SetCritical(boolean bCritical) { this.bCritical = bCritical; }

	/**
	 * Releases the evaluation condition. Calling it twice is harmless because the field is set to
	 * null.
	 */
	public void OnDestroy() { 
		
		if (cCondition != null)
		{
			cCondition.delete();
			cCondition = null;
		}
	}

}
