/**
 * Each post-update, this positions a menu camera relative to a target: either at a fixed offset
 * from an observed object or point, or at a static position. It aims the camera at the target plus
 * an observer-point offset, then lifts it to at least the module's water level. From that aim it
 * builds the camera's axes. SetObserved picks the target, and a non-null object wins over a stored
 * point; SetObservationPos switches static placement on and replaces the offset.
 */
public class MenuCamera extends RallyGameCamera {

	/**
	 * Offset added to the target, so a target at the origin puts the camera at (820, 300, 400); in
	 * static mode it is instead the absolute position.
	 */
	Vector m_vCameraDistance = new Vector(
			820.0f,
			300.0f,
			400.0f
	);
	
	boolean m_bStaticPos = false;
	
	boolean m_bInput = false;

	ControlObject m_Observed = null;

	Vector m_vObservedPos = null;	
	
	Vector m_vCameraObserverPoint = new Vector(0.0f, 0.0f, 0.0f);
	
	void OnCreate() {
		SetClipNear(1f);
	}
	
	boolean bAuto = true;
	
	/**
	 * These scratch vectors are reused and overwritten on every update.
	 */
	Vector l_vDestCamPos = new Vector();
	Vector l_vDestCamDir = new Vector();


	void OnPostUpdate() {

		if(!bAuto)
			return;
		
		Vector vObservedPosition = null;
		
		// With neither an object nor a point set, the camera keeps its last pose.
		if(m_Observed==null) {
			if(m_vObservedPos==null)
				return;
			
			vObservedPosition = m_vObservedPos;
			
		} else {
			vObservedPosition = m_Observed.GetPosition();	
		}
	
		
		
			l_vDestCamPos.Set( vObservedPosition );
			l_vDestCamPos.Add( m_vCameraDistance );
		
		if(m_bStaticPos) {
			l_vDestCamPos.Set(m_vCameraDistance);
		}
		
		// The observer offset goes into the direction only, not into the observed vector.
		l_vDestCamDir.Set(vObservedPosition);
		l_vDestCamDir.Add( m_vCameraObserverPoint );
		l_vDestCamDir.Sub(l_vDestCamPos);
		l_vDestCamDir.Normalize();
		
		float fWaterLevel = GetModule().GetWaterLevel();
		// The clamp runs after the direction is computed, so the aim is not recalculated for the
		// raised height.
		if(l_vDestCamPos.fY < fWaterLevel)
			l_vDestCamPos.fY = fWaterLevel;

		
		SetCamPosDir(l_vDestCamPos, l_vDestCamDir);
	}
	
	
	public void SetObserved(ControlObject Obj) {
		m_Observed = Obj;
	}

	
	public void SetObserved(Vector vPos) {		
		m_Observed = null;
		m_vObservedPos = vPos;
	}
	
	
	void SetObservationPos(Vector vPos) {
		if(vPos==null) {
			m_bStaticPos = false;
		} else {
			m_bStaticPos = true;
			m_vCameraDistance = new Vector(vPos);
		
			// With water level 0, a requested height of -5 becomes 100.
			if(m_vCameraDistance.fY <= GetModule().GetWaterLevel())
				m_vCameraDistance.fY = GetModule().GetWaterLevel() + 100.0f;
		}
	}
	
	
	Vector l_vBase = new Vector();
	
	void SetCamPosDir(Vector vPos, Vector vDir) {
		
		l_vBase.Zero();
		// This negates the caller's vector in place, so the Z axis points opposite the view
		// direction.
		vDir.Negate();

		m_vCamBaseZ.Set( vDir );
		m_vCamBaseZ.Normalize();
		
		// pick a reference axis that is not parallel to the view direction
		float fDot = Vector.Up.Dot( m_vCamBaseZ );
		// Exact comparisons: only a view straight down or up switches the reference axis from Up
		// to Forward.
		if(fDot == 1.0f)  {
			m_vCamBaseZ.CrossStatic( Vector.Forward, l_vBase );
		} else if(fDot == -1f) {
			Vector.Forward.CrossStatic( m_vCamBaseZ, l_vBase );
		} else {
			Vector.Up.CrossStatic( m_vCamBaseZ, l_vBase );
		}

		l_vBase.Normalize();
		
		m_vCamBaseZ.CrossStatic( l_vBase, m_vCamBaseY );
	
		FromForwardUpPos(m_vCamBaseZ, m_vCamBaseY, vPos);	
	}
	
	void SetInput(boolean bInput) {
		m_bInput = bInput;
	}

	float m_fScale = 10.0f;
	
	
	
	void OnInputKey(final int nKeyCode, final boolean bKeyState,
		final char nKeyAscii) {
	
		if(!m_bInput)
			return;
	}
	
	
	void DumpCameraPos() {
		
		GameObject.CrashLogError("\n");
		
		GameObject.CrashLogError(new StringBuffer("CamPOs ").append(m_vCameraDistance.toString()).append("\n").toString());
		GameObject.CrashLogError(new StringBuffer("BallPos ").append(m_vCameraObserverPoint.toString()).append("\n").toString());
		
		GameObject.CrashLogError("\n");		
	}
	
	
	void ForceUpdate() {
		// The pose must be set before rendering, or the frame shows the stale pose.
		OnPostUpdate();
		ForceRender();
	}
	
	
	
}
