/**
 * Carries one execution setup: a mode and an internal mode, an optional destination position and
 * direction, an optional forced duration, a delay, and a link to a next entry, so entries can form
 * a singly linked chain. The shorter constructors delegate to the full one, defaulting the forced
 * time to _TIME_NOT_FORCED and the delay to 0. Saving and loading write and read the fields in the
 * same order inside one execution-info chunk.
 */
class ExecutionInfo
	implements ISaveGame
{
	//===================================================
	public ExecutionInfo() {}

	//===================================================
	public ExecutionInfo(int executionMode, int internalMode)
	{
		this(executionMode, internalMode, null, null, _TIME_NOT_FORCED, 0);
	}

	//===================================================
	public ExecutionInfo(int executionMode, int internalMode, Vector destPos, Vector destDir)
	{
		this(executionMode, internalMode, destPos, destDir, _TIME_NOT_FORCED, 0);
	}

	//===================================================
	public ExecutionInfo(int executionMode, int internalMode, Vector destPos, Vector destDir, float forcedExecTime, float delayTime)
	{
		iExecutionMode = executionMode;
		iInternalExecutionMode = internalMode;
		vDestPos = destPos;
		vDestDir = destDir;
		fForcedExecTime = forcedExecTime;
		fDelayTime = delayTime;
	}
	
	/**
	 * The -1 value marks that no execution time is forced. It is also the field default.
	 */
	public static final float _TIME_NOT_FORCED	= -1.0f;
	
	int		iExecutionMode			= EnumExecuteMode._GENERIC;
	int		iInternalExecutionMode	= EnumExecuteMode._GENERIC;
	Vector	vDestPos				= null;
	Vector	vDestDir				= null;
	float	fForcedExecTime			= _TIME_NOT_FORCED;
	float	fDelayTime				= 0;
	
	/**
	 * Next entry in the chain. It is saved as an object reference rather than inline, so the saved
	 * chain is not written recursively here.
	 */
	ExecutionInfo cNext				= null;
	
	
	//===================================================
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[ExecutionInfo.SGLoadChunk]\n");
		FileChunk cFC				= GameObject.LoadChunk(cParentFC);
	
		// On a chunk with any other ID, all fields keep their current values.
		if (cFC.GetID() == ESGChunks._CHK_EXECUTION_INFO)
		{
			iExecutionMode			= cFC.LoadInt();
			iInternalExecutionMode	= cFC.LoadInt();
			vDestPos				= cFC.LoadVector();
			vDestDir				= cFC.LoadVector();
			fForcedExecTime			= cFC.LoadFloat();
			fDelayTime				= cFC.LoadFloat();
			cNext					= (ExecutionInfo) cFC.LoadObjectRef();
		}
	
		cFC.delete();
	}
	
	//===================================================
	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[ExecutionInfo.SGSaveChunk]\n");
		FileChunk cFC	= GameObject.NewChunk(ESGChunks._CHK_EXECUTION_INFO, cFCParent);
			
		// Write order must mirror SGLoadChunk exactly, or the loaded fields shift into the wrong
		// slots.
		cFC.SaveInt(iExecutionMode);
		cFC.SaveInt(iInternalExecutionMode);
		cFC.SaveVector(vDestPos);
		cFC.SaveVector(vDestDir);
		cFC.SaveFloat(fForcedExecTime);
		cFC.SaveFloat(fDelayTime);
		cFC.SaveObjectRef(cNext);
	
		cFC.delete();
	}
	
	/**
	 * Nothing needs resolving after a load, so this only logs.
	 */
	public void SGUpdate()
	{
		FileChunk.Log("[ExecutionInfo.SGUpdate]\n");
	}

}
