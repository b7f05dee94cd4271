public class TriggerObject extends MeshObject implements iact_EnableDisable
{
	public		String ActiveElement = null;
	public		Action[] aOnExecute = null;
	public		boolean		bActiveTrigger = true;
	
	public		boolean			bForceWholeObjectCollision = false;  // if ActiveElement specified, trigger is activated only when this specified element is hit
													 // but if this flag set true, then trigger is activated when ANY element of trigger object is hit
			
	public		String			sTip = "";
				java.util.Vector aActiveElements = null;  // optional, if specified trigger is activated only when one of this stated elements is hit
				int nActiveElement = -1;
				boolean bDeleted = false;
	
	
	void OnCreate()
	{
		bSG = true;  // scene graph
		super.OnCreate();
		nActiveElement = -1;
		if (ActiveElement != null)
		{
			// A null result means no element matches the mask, and a different trace collision
			// type is chosen for that case.
			aActiveElements = GetElementsWithMask(ActiveElement);
			if (aActiveElements == null)
			{
				GameObject.LogD(new StringBuffer("Any of active elements with mask <").append(ActiveElement).append("> not found!\n").toString());
				SetTraceCollType(5);
			}
			else
				SetTraceCollType(3);
		}
		
		if (ExecutorOriginDummy != null)
			aExecutorOriginDummies = GetElementsWithMask(ExecutorOriginDummy);
		
		SetFlag(1);
		SetFlag(8);
	}
	
	void OnDestroy()
	{
		super.OnDestroy();
		bDeleted = true;
	}
	
	int GetExecutorRolesCount()
	{
		return 1;
	}
	
	protected int nExecutorRole = 0;
	boolean SetExecutorRole(int nRole)
	{
		// The role must index into aExecutorOriginDummies, and only roles below
		// GetExecutorRolesCount() are accepted.
		if (nRole >= 0 && nRole < GetExecutorRolesCount())
		{
			nExecutorRole = nRole;
			return true;
		}
		return false;
	}
	
	public		String		ExecutorOriginDummy = null;
	protected	java.util.Vector	aExecutorOriginDummies = null;
	public		float		fDefExecutionDistance = 70.0f;
	
	void Execute(Actor executor)  // this is simple execution
	{
		Module cModule = GetModule();
		if (cModule != null)
		{
	 		cModule.TriggerExecuted(this, executor);
	 	}
		GameObject.InvokeActionChain(aOnExecute);
	}
	
	Vector GetExecutionOrigin()
	{
		Vector vPos = null;
		// The role is used only when it has a matching origin dummy. Otherwise the origin falls
		// back to a point derived from the trigger position.
		if (nExecutorRole >= 0 && aExecutorOriginDummies != null && nExecutorRole < aExecutorOriginDummies.size())
			vPos = GetElementPos(((Integer)aExecutorOriginDummies.elementAt(nExecutorRole)).intValue());
		if (vPos != null)
			vPos = PointLocalToWorld(vPos);
		else
		// there is no origin dummy object, calculate position of executor as default distance back from position of trigger
		{
			vPos = GetExecutionDir();
			float fLen = vPos.Len();
			// Worked example: a direction of length 2 scaled by -70/2 gives a point 70 units
			// behind the trigger along that direction. A zero-length direction would divide by
			// zero.
			vPos.Mul(-fDefExecutionDistance/fLen); 
			vPos.Add(GetPositionVectorVolatile());
		}
		return vPos;
	}
	
	Vector GetExecutionDir()
	{
		Vector vDir = null;
		if (nExecutorRole >= 0 && aExecutorOriginDummies != null && nExecutorRole < aExecutorOriginDummies.size())
			vDir = GetElementForwardVector( (Integer)aExecutorOriginDummies.elementAt(nExecutorRole) );			
		if (vDir != null)
			vDir = VectorLocalToWorld(vDir);
		else
		// there is no origin dummy object, use the reversed forward vector of the trigger
		{
			vDir = GetForwardVector();			
			vDir.Negate();
		}
		return vDir;
	}

	// execution mode enumeration
	public final static int		_IEM_NONE = 0;
	public final static int		_IEM_EXECUTE = 1;
	
	public EnumExecuteMode cExecuteMode = new EnumExecuteMode(_IEM_NONE);
	int GetTriggerExecutionMode()
	{
		return cExecuteMode.GetValue();
	}
	void SetTriggerExecutionMode(int iMode)
	{
		cExecuteMode = new EnumExecuteMode(iMode);
	}
	
	public boolean						bExtendedExecutionMode=false;    
	public		ExecutionInfo[]			aExecutionSteps = null;
	
	/// Links the execution steps into a chain and selects the execution mode
	public void InitExecutionActions()
	{
		// With no steps, the trigger runs in simple mode, and StartExecution executes it at once.
		if (aExecutionSteps==null || aExecutionSteps.length==0)
		{
			bExtendedExecutionMode = false;
			return;
		}
		bExtendedExecutionMode = true;
		if (aExecutionSteps.length>1)
		{
			for (int i=0; i<aExecutionSteps.length-1; ++i)
				aExecutionSteps[i].cNext = aExecutionSteps[i+1];
		}
		// The last step is always cleared so that GetNextValidExecutionInfo returns null after the
		// final step.
		aExecutionSteps[aExecutionSteps.length-1].cNext=null;  // last step ends the chain
	}


  /**
	 * Method called by Actor when they start to execute Trigger
	 * @param executor Actor initiating trigger's execution
	 */
	public void StartExecution(Actor executor)
	{		
		if (!bExtendedExecutionMode)
		{
			/// simple mode: execute the trigger at once
			Execute(executor);
			return;
		}
		
		/// extended mode: get first available action entry
		ExecutionInfo currentExecutionInfo=null;
		// In extended mode the executor is notified even when there is no valid step, and may
		// receive null.
		if (aExecutionSteps!=null && aExecutionSteps.length>0)
			currentExecutionInfo = GetFirstValidExecutionInfo(this.aExecutionSteps[0]);

		// and now we should post this information info
		executor.TriggerObjectNotification(this, currentExecutionInfo);		
	}
	

  /**
	 * Method called from Actor for informing that step was done and can runs to go to next step
	 * NOTE: will not works will simple execution mode trigger
	 * @param executor Actor initiating trigger's execution
	 */
	public void ExecutionStepDone(Actor executor, ExecutionInfo finishedStep)
	{
		if (finishedStep!=null)
		{
			// Only steps with iInternalExecutionMode 1 actually run the trigger. Other steps just
			// advance the chain.
			if (finishedStep.iInternalExecutionMode==1)
			{
				/// execute the trigger
				Execute(executor);			
			}
			// and we have to inform Actor about next execution step (if available)
			executor.TriggerObjectNotification(this,
					GetNextValidExecutionInfo(finishedStep));
		}
	}


   ///
	/// method should return first valid ExecutionInfo entry
	public ExecutionInfo GetFirstValidExecutionInfo(ExecutionInfo currentInfo)
	{
		return currentInfo;
	}

	///
	/// method should return next valid ExecutionInfo entry
	public ExecutionInfo GetNextValidExecutionInfo(ExecutionInfo currentInfo)
	{
		return currentInfo.cNext;
	}

	
	String GetTip()
	{
		return sTip;
	}
	
	byte GetExecuteMethod()
	{
		return 0;
	}
	
	void GetTriggerExtents(Camera cam, Vector vMinExtent, Vector vMaxExtent)
	{
		if (nActiveElement > -1)
		{
			GetScreenExtents(cam, vMinExtent, vMaxExtent, nActiveElement);
		}
		else
			GetScreenExtents(cam, vMinExtent, vMaxExtent);
	}
	
	public boolean IsActive(ControlObject Activator)
	{
		return bActiveTrigger;
	}
	
	public boolean IsActive(ControlObject Activator, int nCheckingElement)
	{
		return true;  // activated if nearest element is this
	}
	
	boolean CanActivate(int nHitElement)
	{
		if (aActiveElements != null)
		{
			int nElementID;
			for (int i=0; i<aActiveElements.size(); ++i)
			{
				nElementID = ((Integer)aActiveElements.elementAt(i)).intValue();
				if (nElementID == nHitElement)
				{
					nActiveElement = nElementID;
					return true;
				}
			}
			if (bForceWholeObjectCollision)
			{
				// With whole-object collision, any hit is accepted and the first listed active
				// element is reported as the active one.
				nActiveElement = ((Integer)aActiveElements.elementAt(0)).intValue();
				return true;
			}
			else
			{
				return false;
			}
		}
		// Without an active element list, every hit activates the trigger and no single element is
		// marked.
		nActiveElement = -1;
		return true;
	}
	
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log(new StringBuffer("[").append("TriggerObject.SGLoadChunk").append("]\n").toString());
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		// The chunk body is read only when the ID matches the one written by SGSaveChunk.
		// Otherwise the chunk is released without changing any fields.
		if (cFC.GetID() == ESGChunks._CHK_TRIGGER_OBJECT)
		{
			super.SGLoadChunk(cFC);
			ActiveElement = cFC.LoadString();
			nActiveElement = cFC.LoadInt();
			bActiveTrigger = cFC.LoadBool();
			
			bForceWholeObjectCollision = cFC.LoadBool();
			nExecutorRole = cFC.LoadInt();
			
			int arraySize = cFC.LoadInt();
			if (arraySize>=0)
			{
				// A size of 0 gives an empty array and -1 (as written by SGSaveChunk) gives null;
				// both are kept distinct.
				aExecutionSteps = new ExecutionInfo[arraySize];
				for (int i=0; i<arraySize; ++i)
				{
					aExecutionSteps[i] = (ExecutionInfo)cFC.LoadObjectRef();
				}
			}
			else
				aExecutionSteps = null;
		}
		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log(new StringBuffer("[").append("TriggerObject.SGSaveChunk").append("]\n").toString());
		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_TRIGGER_OBJECT, cFCParent);
		
		super.SGSaveChunk(cFC);
		cFC.SaveString(ActiveElement);
		cFC.SaveInt(nActiveElement);
		cFC.SaveBool(bActiveTrigger);
		

		cFC.SaveBool(bForceWholeObjectCollision);
		cFC.SaveInt(nExecutorRole);
		// Fields must be written in the same order SGLoadChunk reads them. The array is stored as
		// a length followed by the object refs, and -1 marks a null array.
		if (aExecutionSteps!=null)
		{
			// saving size of array and its content
			cFC.SaveInt(aExecutionSteps.length);
			for (int i=0; i<aExecutionSteps.length; ++i)
			{
				cFC.SaveObjectRef(aExecutionSteps[i]);
			}
		}
		else
		{
			// if there is no array...
			cFC.SaveInt(-1);
		}
		
		cFC.delete();
	}

// 	iact_EnableDisable implementation
	public void Enable()
	{
		bActiveTrigger = true;
		
	}
	public void Disable()
	{
		bActiveTrigger = false;
	}
	public boolean IsEnabled()
	{
		return bActiveTrigger;
	}

	//======================================================================
//	NET
	Actor	m_cActionExecutor = null;
	int		m_nActionExecutorId = -1;
	float	m_fExecuteTime = -1.0f;
	
	boolean CheckExecuteTime(float fTime)
	{
		if (m_fExecuteTime >= fTime)
		{
			LogD(new StringBuffer(" HACK: FALSE(m_fExecuteTime ").append(m_fExecuteTime).append(",fTime ").append(fTime).append(") -> TRUE\n").toString());
			// When the stored time is not older than fTime, it is pulled just below fTime so that
			// the next check always passes and the call returns true.
			m_fExecuteTime = fTime - 0.01f; // TEMP HACK:
		}
		if (m_fExecuteTime < fTime)
		{
			m_fExecuteTime = fTime;
			// TEMP HACK: refresh all waiting methods if time changed
			DisableAllWaitingMethod();
			return true;
		}
		return false;
	}
	
	void DisableAllWaitingMethod()
	{
	}
	
	//----------------------------------------------------------------------
	/**
	 * ActionExecutor execute this trigger.
	 * From this point, this action will be execute on all clients and server
	 */
	void ActionExecute(Actor executor)
	{
		m_cActionExecutor = executor;
		m_nActionExecutorId = (m_cActionExecutor != null) ? m_cActionExecutor.GetNetId() : -1;
		// Role 4 runs the action locally and broadcasts the state. Any other role sends a request
		// to the server.
		if (Role == ERole._AUTHORITY)
		{
			// in Standalone execute action directly
			TryToExecute();
			m_fExecuteTime = GetTime();
			MsgSendClientState();
		}
		else
		{
			// sent this info to server
			MsgSendServerExecuteRequest();
		}
	}

	/**
	 * Server verify is ActionExecutor can execute on this server?
	 * @return true if ActionExecutor close to trigger, false else
	 */
	boolean ServerVerifyActionExecute(Actor cExecutor, float fMaxDistance)
	{
		Vector vPos = GetPositionVectorVolatile();
		if (vPos.Distance(cExecutor.GetPosition()) <= fMaxDistance)
			return true;
		return false;
	}

	/**
	 * Server execution
	 */
	void ServerExecute()
	{
		if (bDeleted)
		{
			CrashLogError(new StringBuffer("ERROR: ").append(this).append(" deleted! ExecuteRequest cancelled\n").toString());
			return;
		}
		// The executor is resolved from the received net id. An id of -1 means there is no
		// executor, and the distance check is skipped; an id of no known actor is cancelled.
		m_cActionExecutor = (m_nActionExecutorId == -1) ? null : GetActorByNetId(m_nActionExecutorId);
		
		if (m_nActionExecutorId != -1 && (m_cActionExecutor == null || !m_cActionExecutor.ServerVerifyActionExecute(this)))
		{
			LogR(new StringBuffer().append(m_cActionExecutor).append(" cant execute ").append(this).append(" ExecuteRequest cancelled\n").toString());
			return;
		}

		// tell other clients (and client) ServerExecute
		TryToExecute();
		MsgSendClientState();
	}

	void ExecuteDo()
	{
		// Server execution or client execution must call this function
		Execute(m_cActionExecutor);
	}

	/**
	 * Execute if the executor is known, else retry later (called to all clients)
	 */
	void TryToExecute()
	{
		if (m_nActionExecutorId == -1)
		{
			m_cActionExecutor = null;
		}
		else
		{
			m_cActionExecutor = GetActorByNetId(m_nActionExecutorId);
			if (m_cActionExecutor == null)
			{
				// The executor may not be known locally yet; retry every 0.1 s until it is
				// resolved.
				CallMethodIn("TryToExecute", 0.1f);
				return;
			}
		}
		// Cancels any pending retry, so the trigger executes only once per resolution.
		DisableCallMethod("TryToExecute");
		ExecuteDo();
	}
	
	////////////////////////////////////////////////////////////////
	// NET Replication specific
	static public boolean IsReplicated()
	{
		return true;
	}
	
	public static void ReplicationInit()
	{
	}

	public float GetRelevantLevel()
	{
		return 1.0f;
	}

	public void OnReplicateServer()
	{
		if (bNetInit)
		{
			MsgSendClientState();
		}
	}

	final int MSG_SERVER_EXECUTE_REQUEST	= 0; 
	final int MSG_CLIENT_EXECUTE			= 1;
	final int MSG_CLIENT_STATE			= 2;
	
	public void OnMessage()
	{
		switch (MessageGetId())
		{
			case MSG_SERVER_EXECUTE_REQUEST:
				LogD(" MSG_SERVER_EXECUTE_REQUEST\n");
				MsgRecvServerExecuteRequest();
				break;
			case MSG_CLIENT_EXECUTE:
				LogD(" MSG_CLIENT_EXECUTE\n");
				MsgRecvClientExecute();
				break;
			case MSG_CLIENT_STATE:
				LogD(" MSG_CLIENT_STATE\n");
				MsgRecvClientState();
				break;
			default:
				// Unknown message ids are cancelled rather than processed.
				MessageCancel();
		}
	}

//Send method
	void MsgSendClientState()
	{
	}
	
	void MsgRecvClientState()
	{
	}

	void PackExecuteTime()
	{
		MessagePackFloat(m_fExecuteTime);
	}

	float UnPackExecuteTime()
	{
		return MessageUnPackFloat();
	}

	void MsgSendServerExecuteRequest()
	{
		MessageNew(MSG_SERVER_EXECUTE_REQUEST);
		MessagePackData();
		MessageSend();
	}
	
	void MsgRecvServerExecuteRequest()
	{
		MessageUnPackData();
		MessageEnd();
		ServerExecute();
	}

	void MsgSendClientExecute()
	{
		MessageNew(MSG_CLIENT_EXECUTE);
		MessagePackData();
		MessageSend();
	}
	
	void MsgRecvClientExecute()
	{
		MessageUnPackData();
		MessageEnd();
		TryToExecute();
	}

	void MessagePackData()
	{
		MessagePackInt(m_nActionExecutorId);
	}
	
	void MessageUnPackData()
	{
		m_nActionExecutorId = MessageUnPackInt();
	}

	//----------------------------------------------------------------------
	Actor GetActorByNetId(int nNetId)
	{
		GameObject object = GetObjectByNetId(nNetId);
		Actor actor = null;
		try
		{
			// A cast of a null object yields null, and a non-Actor is logged and also yields null.
			actor = (Actor)object;
		}
		catch (ClassCastException e)
		{
			LogD(new StringBuffer(": Object ").append(object).append(" (id ").append(nNetId).append(") should have been inherited from Actor\n").toString());
		}
		return actor;
	}
	
	public void GetRenderPosition(Vector vPos, Vector vDir, Vector vLeft)
	{
		if (vPos != null)
			GetPosition(vPos);
		if (vDir != null)
			GetForwardVector(vDir);
		if (vLeft != null)
			GetLeftVector(vLeft);
	}
}
