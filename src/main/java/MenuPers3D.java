/**
 * Shows a driver character model in the main menu, set up by a script file that names its skin,
 * idle animation and in-car models file. SetDriverSkin is the entry point: it first activates the
 * shared menu module through Init, and when the script changes it parses it, pushes the stored
 * camera position, target and field of view to the menu camera, and reloads the menu mesh with
 * that skin and animation. SetupCamera only stores values, so it must run before a SetDriverSkin
 * call with a new script.
 */
public class MenuPers3D extends GameObject
{
	boolean			m_IsInited = false;
	
	String			m_ScriptFileName = null;
	String			m_SkinFileName	= null;
	String			m_IdleAnimationName = null;
	
	String			m_ModelsInCarFileName = "XXX01";
	
		
	
	public void	SetDriverSkin(String ScriptFileName)
	{
		if (!m_IsInited)
			Init();

		if (!m_IsInited || ScriptFileName == null)
			return;

		// The check is by reference: passing the same String object again skips parsing and only
		// shows the car.
		if (m_ScriptFileName != ScriptFileName)
		{
			m_ScriptFileName = ScriptFileName;
			ParseScript();
			ApplyCameraSettigs();
			Show();
		}
		else
			RallyGame.s_cMenuModule.ShowCar();
	}

	void	Init()
	{
		if (RallyGame.s_cMenuModule != null)
		{
			RallyGame.s_cMenuModule.OnActivate();
			m_IsInited = true;
		}
	}

	void	Show()
	{
		RaceInfo	RInfo = new RaceInfo();
		RInfo.m_sBossMeshName = m_SkinFileName;
		RInfo.m_sBossIdleAnim = m_IdleAnimationName;
		RallyGame.s_cMenuModule.m_cMenuCar3D.ReloadMesh(null,RInfo,null,true);

		RallyGame.s_cMenuModule.ShowCar();
	}
		
	void ParseScript()
	{
		ParseKeyword	keyword = GameObject.ParseFile(m_ScriptFileName);
		while (keyword != null)
		{
			if (keyword.Equals("SkinFileName"))
				m_SkinFileName = keyword.GetSParam(0);
			else if (keyword.Equals("IdleAnimationName"))
				m_IdleAnimationName = keyword.GetSParam(0);
			else if (keyword.Equals("ModelsInCar"))
				m_ModelsInCarFileName = keyword.GetSParam(0);

            keyword = keyword.GetNext();
		}
	}

	void	ApplyCameraSettigs()
	{
		RallyMainMenuModule Module = RallyGame.s_cMenuModule;
		if (Module != null)
		{
			RallyGame.s_cMenuModule.m_Camera.SetObservationPos(m_CameraPos);
			RallyGame.s_cMenuModule.m_Camera.SetObserved(m_CameraTarget);
			RallyGame.s_cMenuModule.m_Camera.SetFOV(m_CameraFOV);

			if (RallyGame.s_cMenuModule.m_cMenuCar3D != null)
				RallyGame.s_cMenuModule.m_cMenuCar3D.m_vCameraObservationPos = m_CameraPos;
		}

	}

	Vector m_CameraPos = new Vector(200,200,200);
	Vector m_CameraTarget = new Vector(0,0,0);
	float m_CameraFOV = 90;

	void 	SetupCamera(Vector pos, Vector target, float FOV)
	{
		if (pos != null) m_CameraPos = pos;
		if (target != null) m_CameraTarget = target;
		// Null vectors and a field of view of zero or less keep the current values, so defaults of
		// 200,200,200, origin and 90 stay in place.
		if (FOV > 0) m_CameraFOV = FOV;
	}


};
