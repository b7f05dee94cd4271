/**
 * Base for chained steps. Invoke runs this action's InvokeAction only if the optional Condition
 * passes, delaying it by fDelay when that is non-zero, and then starts the next action in the
 * linked list even if this one was skipped. With bDelayWaits the next action also waits fDelay;
 * otherwise it starts at once.
 */
public abstract class Action extends GameObject {
	public float fDelay = 0;
	public boolean bDelayWaits = false;
	public Condition cCondition = null;
	
	Action cNext = null;
	
	Module cModule = null;
	
	public void OnCreate() {
		cModule = GetModule();
		bSG = true;
	}
	
	boolean CheckCondition() {
		if(cCondition == null) return true;
		if(cCondition != null && !cCondition.Evaluate()) return false;
		return true;
	}
	
	void Invoke() {
		InvokeInternal();
		InvokeNext();
	}
	
	void InvokeInternal() {
		if(CheckCondition()) {
			if(fDelay == 0) InvokeAction();
			else CallMethodIn("InvokeAction", fDelay);
		}
	}
	
	abstract void InvokeAction();
	
	void InvokeNext() {
		if(cNext == null) return;
		if(bDelayWaits) cNext.CallMethodIn("Invoke", fDelay);
		else cNext.Invoke();
	}
	
	public void OnDestroy() {
		if(cCondition != null) {
			cCondition.delete();
			cCondition = null;
		}
	}
	
	public void SGLoadChunk(FileChunk cParentFC) {
		FileChunk.Log("[Action.SGLoadChunk]\n");
		
		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		if(cFC.GetID() == ESGChunks._CHK_ACTION) {
			super.SGLoadChunk(cFC);
			// The next link is read after the base data, in the same order that SGSaveChunk writes
			// it.
			cNext = (Action)cFC.LoadObjectRef();
		}
		
		cFC.delete();
	}
	
	public void SGSaveChunk(FileChunk cFCParent) {
		FileChunk.Log("[Action.SGSaveChunk]\n");
		
		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_ACTION, cFCParent);
		super.SGSaveChunk(cFC);
		cFC.SaveObjectRef(cNext);
		cFC.delete();
	}
}
