/**
 * Wraps a native camera object: orientation, position, clip plane and FOV calls go to native code,
 * and save/load adds one vector after the base GameObject chunk data.
 */
class Camera extends GameObject
{
	

	 native void FromForwardUpPos(Vector vForward, Vector vUp, Vector vPos);
	 native void SetPosition(Vector vdPos);

	// Clip plane handling
	 native void SetClipNear(float fClipNear);
	 native float GetClipNear();
	 native void SetClipFar(float fClipFar);
	 native float GetClipFar();

	 native void SetFOV(float fFOV);
	 native float GetFOV();
	    public native void SetFarZoom(float fFarZoom);
	 native void SetBaseFOV(float fBaseFOV);

	 public native Vector GetLeftVector();
	 public native void GetLeftVector(Vector vLeft);
	 public  native Vector GetUpVector();
	 public   native void GetUpVector(Vector vUp);
	 public   native Vector GetForwardVector();
	 public   native void GetForwardVector(Vector vForward);

	 public  native Vector GetPosition();
	 native void GetPosition(Vector vPos);
	private Vector m_vVolPosition = new Vector();

	 public Vector GetPositionVolatile()
	{	
		// Fills and returns the same Vector on every call, so a caller that keeps the result sees
		// it overwritten by the next call.
		GetPosition(m_vVolPosition);
		return m_vVolPosition;
	}

	 native void Rotate(float fAxisX, float fAxisY, float fAxisZ, float fAngle);

	public final native Vector PointToScreenClampToFrustum(Vector vPoint);

	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Camera.SGLoadChunk]\n");

		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		// Only a chunk with the camera ID is read; otherwise nothing is loaded, but the chunk is
		// still deleted.
		if(cFC.GetID() == ESGChunks._CHK_CAMERA)
		{
			super.SGLoadChunk(cFC);
			
			m_vVolPosition = cFC.LoadVector();
		}
		cFC.delete();
	}
	
	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[Camera.SGSaveChunk]\n");

		FileChunk cFC = GameObject.NewChunk(ESGChunks._CHK_CAMERA, cFCParent);
		
		super.SGSaveChunk(cFC);

		// Written after the base data, matching the read order in SGLoadChunk.
		cFC.SaveVector(m_vVolPosition);
		
		cFC.delete();
	}

}
