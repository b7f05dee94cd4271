//---------------------------------------------------------------------------------
//
// class Condition
//
//---------------------------------------------------------------------------------

public abstract class Condition extends GameObject
{
	//---------------------------------------------------------------------------------
	
	public Condition and = null;
	/**
	 * Abstract test node that links to further conditions through and, forming a chain evaluated
	 * from this node onward. Evaluate ANDs EvaluateInternal with the rest of the chain, stopping
	 * at the first false, then flips the combined result when bNegate is set. OnDestroy deletes
	 * the next node, and save and load store the link as an object reference followed by the
	 * negate flag.
	 */
	public boolean bNegate = false;
	
	//---------------------------------------------------------------------------------
	
	boolean Evaluate()
	{
		// Example: this node true, next node's Evaluate false, bNegate true gives bPositive false,
		// so true is returned; bNegate flips the result of the whole rest of the chain, not just
		// this node.
		boolean bPositive = EvaluateInternal() ? (and == null ? true : and.Evaluate()) : false;
		if(bPositive != bNegate)
			return true;
		return false;
	}
	
	//---------------------------------------------------------------------------------
	
	abstract boolean EvaluateInternal();
	
	//---------------------------------------------------------------------------------
	
	void Clear()
	{	
	}
	
	//---------------------------------------------------------------------------------
	
	public void OnDestroy()
	{
		if (and != null)
		{
			and.delete();
			// The link is cleared after deletion so this node no longer points at the deleted
			// object.
			and = null;
		}
	}
	
	//---------------------------------------------------------------------------------
	
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Condition.SGLoadChunk]\n");
		{
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		// A chunk with any other ID leaves every field unchanged.
		if (cFC.GetID() == ESGChunks._CHK_CONDITION)
		{
			super.SGLoadChunk(cFC);
			// The read order, base data then link then flag, mirrors SGSaveChunk.
			and = (Condition)cFC.LoadObjectRef();
			bNegate = cFC.LoadBool();
		}
		
		cFC.delete();
		}
	}
	
	//---------------------------------------------------------------------------------
	
	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[Condition.SGSaveChunk]\n");
		{
		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_CONDITION, cFCParent);
		super.SGSaveChunk(cFC);
		cFC.SaveObjectRef(and);
		cFC.SaveBool(bNegate);
		
		cFC.delete();
		}
	}
}
