/**
 * A car shown in menus: its physics pre-step is empty, it carries a steering wheel mesh, and its
 * position is pulled back to x=0, z=0 at intervals.
 */
public class CarInMenu extends Car
{
	Vector m_vRotateAxis = new Vector(0, 1, 0);
	float m_fRotateAngSpeed = 0;

	MeshObject m_cSteeringWheel = null;

	public CarInMenu()
	{
		super();

		m_bMenuMode = true;
	}

	public void Init()
	{
		super.Init();
		SetBlobForce(true);
	}

	void OnDestroy()
	{
		super.OnDestroy();
		DeleteAllChildren();
	}

	public void LoadMesh()
	{
		GameObject.CrashLogTest("SETTING SKIN " + SkinName + " FOR " + MeshName);
		super.LoadMesh();
	}

	public void EnableRendering(boolean bEnable)
	{
		super.EnableRendering(bEnable);
		
		for(int i = 0; i < m_aWheels.length; i++)
			if(m_aWheels[i] != null)
			{
				MeshObject wheelMesh = m_aWheels[i].GetMesh();
				if(wheelMesh != null)
					wheelMesh.EnableRendering(bEnable);
			}
		
		if(m_cSteeringWheel != null)
			m_cSteeringWheel.EnableRendering(bEnable);
	}

	public void CreateODEStuff()
	{
		super.CreateODEStuff();	
		
		ODE_SetContactParamsIgnore(5, 0, true);

		m_fWaterFriction = -1; //disable
		m_fWaterFrictionStatic = -1;
		
		ODE_EnableWind(false);

		// attach the steering wheel
		m_cSteeringWheel = (MeshObject) CreateObjectNoInit("MeshObject");
		// The mesh name is set between creation and InitObject so initialization sees it.
		m_cSteeringWheel.MeshName = "SteeringWheel.3da";
		m_cSteeringWheel.InitObject();
	
		int iElem = this.GetElementID("DDriver");
		// Attached to the DDriver element; OnDestroy later removes it through DeleteAllChildren.
		this.AttachChild(m_cSteeringWheel, iElem);	
	}

	float m_fLastPosCorrectionTime = -1.0f;
	
	static float _MIN_POS_CORRECTION_TIME = 2.0f;

	public void OnODEPreStep(float fStepSize) // overriden for menu pseudo-static
										// car
	{
	}

	public void OnODEPostUpdate() // correct position of menu car - keep it in x=0, z=0 to ensure exact turning of car
	{
		super.OnODEPostUpdate();

		float fCurrentTime = ODE_GetCurrentTime();
		
		// If the ODE clock goes backwards, the last correction time moves back to now.
		if(fCurrentTime < m_fLastPosCorrectionTime)
			m_fLastPosCorrectionTime = fCurrentTime;
		
		// E.g. last 10.0 and now 12.5: 12.0 < 12.5, so x and z become 0, y is kept, and last
		// becomes 12.5.
		if (m_fLastPosCorrectionTime + _MIN_POS_CORRECTION_TIME < fCurrentTime)
		{
			Vector vPos = GetPosition();
			vPos.fX = 0.0f;
			vPos.fZ = 0.0f;
			SetPosition(vPos);
			m_fLastPosCorrectionTime = fCurrentTime;
		}
	}
	
	void OnCarSetupSettingsChanged()
	{
		ApplyCarSettings();
	}

	public void SetRotateAngSpeed(float fAngSpeed)
	{
		m_fRotateAngSpeed = fAngSpeed;
	}
	
	public void SGUpdate()
	{
		super.SGUpdate();

		// With -1, the next update corrects as soon as the ODE time is past 1.0.
		m_fLastPosCorrectionTime = -1.0f; //force position correction on next update
	}
}
