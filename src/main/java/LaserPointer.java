/**
 * Drives a beam effect from a mesh object whose own rendering is switched off. Each Point method
 * sets fFXSizeY to the beam length and fFXPosY to half of it, then starts the effect named by
 * m_sFXBeamName; a target 30 units away gives 30 and 15. Methods with no end point use m_fRange
 * (default 10000), and the forward variants fall back to it for a zero or negative range. While
 * m_bSingleBeam is set, each new beam deletes the previous sequence first. The Attach variants
 * bind the effect to this object, and UpdateRange changes only the length fields without
 * restarting anything.
 */
public class LaserPointer extends MeshObject
{
	static final String _BEAM_RED = "LaserBeamRed";
	static final String _BEAM_BLUE = "LaserBeamBlue";
	static final String _BEAM_YELLOW = "LaserBeamYellow";
	static final String _BEAM_WHITE = "LaserBeamWhite";
	static final String _BEAM_GREEN = "LaserBeamGreen";
	static final String _BEAM_YELLOW_NDT = "LaserBeamYellowNDT";

	String m_sFXBeamName = _BEAM_RED;
	int m_nCurSequence = -1;

	float m_fRange = 10000.0f;

	boolean m_bSingleBeam = true;

	LaserPointer()
	{
		MeshName = "Data/Interface/glow.3DA";
	}

	public void OnCreate()
	{
		super.OnCreate();

		EnableRendering(false);
		ClearFlag(1);
	}

	public void OnDestroy()
	{
		super.OnDestroy();

		if(m_nCurSequence != -1)
			DeleteFXSequence(m_nCurSequence);
	}

	public float fFXSizeX = 2.0f;
	public float fFXSizeY = m_fRange / 2.0f;
	public float fFXZero = 0.0f;
	public float fFXPosY = 0.0f;

	void SetSize(float fSize)
	{
		if(fSize > 0.0f)
		{
			fFXSizeX = fSize;
		}
	}

	void SetRange(float fRange)
	{
		m_fRange = fRange;
	}

	void PointTo(Vector vPoint)
	{
		Vector vPos = GetPositionVectorVolatile();
		Vector vDir = vPoint.Sub2(vPos);
		float fDist = vPos.Distance(vPoint);
		vDir.Normalize();
		fFXSizeY = fDist;
		fFXPosY = fDist/2.0f;
		ExecuteBeam(vPos,vDir);
	}

	void PointTowards(Vector vDir)
	{
		vDir.Normalize();
		fFXSizeY = m_fRange;
		fFXPosY = m_fRange / 2.0f;
		ExecuteBeam(GetPositionVectorVolatile(),vDir);
	}

	void PointForward(float fRange)
	{
		if(fRange <= 0.0f) fRange = m_fRange;
		fFXSizeY = fRange;
		fFXPosY = fRange / 2.0f;
		ExecuteBeam(GetPositionVectorVolatile(),GetForwardVectorVolatile());
	}

	void PointForwardAttach(float fRange)
	{
		if(fRange <= 0.0f) fRange = m_fRange;
		fFXSizeY = fRange;
		fFXPosY = fRange / 2.0f;
		// beam attached to this object, direction in local space
		ExecuteBeamAttach(Vector.Zero,VectorWorldToLocal(GetForwardVectorVolatile()));
	}

	void UpdateRange(float fRange)
	{
		if(fRange <= 0.0f) fRange = m_fRange;
		fFXSizeY = fRange;
		fFXPosY = fRange / 2.0f;
	}

	void PointFromTo(Vector vStart, Vector vEnd)
	{
		fFXSizeY = vStart.Distance(vEnd);
		fFXPosY = fFXSizeY/2.0f;
		Vector vDir = vEnd.Sub2(vStart);
		vDir.Normalize();
		ExecuteBeam(vStart,vDir);
	}

	void PointFromToAttach(Vector vStart, Vector vEnd)
	{
		fFXSizeY = vStart.Distance(vEnd);
		fFXPosY = fFXSizeY/2.0f;
		Vector vDir = vEnd.Sub2(vStart);
		vDir.Normalize();
		ExecuteBeamAttach(vStart,vDir);
	}

	void PointFromTowards(Vector vStart, Vector vDir)
	{
		vDir.Normalize();
		fFXSizeY = m_fRange;
		fFXPosY = m_fRange / 2.0f;
		ExecuteBeam(vStart,vDir);
	}

	private void ExecuteBeam(Vector vPos, Vector vDir)
	{
		if(m_nCurSequence != -1 && m_bSingleBeam)
			DeleteFXSequence(m_nCurSequence);

		m_nCurSequence = ExecuteFX(m_sFXBeamName,vPos,vDir);
	}

	private void ExecuteBeamAttach(Vector vPos, Vector vDir)
	{
		if(m_nCurSequence != -1 && m_bSingleBeam)
			DeleteFXSequence(m_nCurSequence);

		m_nCurSequence = ExecuteFX(this, m_sFXBeamName,vPos,vDir);
	}
}
