/**
 * Shows the selected car, and optionally a race boss mesh, as a 3D model on a hinged physics plate
 * in the menu scene. ReloadMesh records the requested car and race, then either starts a
 * background fade-in (BkgIn) or calls ContinueReloadMesh at once. After a fade-in,
 * OnBkgEffectAlphaEnd schedules ContinueReloadMesh, which deletes the old meshes, builds the car
 * and boss, parents the boss to the car and the car to this object, and fades the background out.
 * Key, joystick or mouse input during loading pushes that scheduled call back. When the player's
 * settings turn 3D cars off, a car texture on the background is used instead.
 */
public class MenuCar3D extends MeshObject
{
	/**
	 * Shared by all instances; when false, CanLoad3dCars refuses 3D cars whenever a current player
	 * exists.
	 */
	static	boolean	ms_bLoadCar		= true;

	/**
	 * Lights created by AddLight; Init and OnDestroy delete every entry and clear the list.
	 */
	java.util.Vector	m_vLights	= new java.util.Vector();

	/**
	 * When true, Show and Hide activate and deactivate this object on the module; when false, Show
	 * calls DeactivateOnModuleAlways instead.
	 */
	boolean			m_bCanActivateOnModule = false;

	CarInMenu		m_cMenuCar	= null;
	CarInfo			m_cCarInfo	= null;
	MeshObject		m_cBoss		= null;
	RaceInfo		m_cRaceInfo	= null;

	float			fLightDistance			= 100.0f;
	/**
	 * Delay passed to CallMethodIn for ContinueReloadMesh once the background fade-in reaches full
	 * alpha.
	 */
	float			_fCarReloadDelay		= 0.0f;
	/**
	 * Delay used when input during a load reschedules ContinueReloadMesh.
	 */
	float			_fCarReloadDelayAfterInput= 0.0f;
	Vector			m_vPosition = null;

	ActorSimplePhysics m_cPlate	= null;

	RallyUserInterface m_cOwner			= null;
	/**
	 * Base car position from the CarPosition keyword; the plate sits 100 units below its Y, and
	 * SpawnCar copies it rather than changing it.
	 */
	Vector m_vInitialCarPosition		= new Vector(0.0f,0.0f,0.0f);

	static int nCount	= 0;

	/**
	 * Scratch vector that SpawnCar reuses for each wheel body position.
	 */
	protected Vector m_vrPos = new Vector(0.0f,0.0f,0.0f);

	/**
	 * The three input registrations are what route events to OnInputKey, OnInputJoyButton and
	 * OnInputMouseAxis.
	 */
	void OnCreate()
	{
		super.OnCreate();
		SetName("MENUCAR3D");
		nCount++;
		m_vPosition	= new Vector(0.0f, 0.0f, 0.0f);
		ClearFlag(33);
		SetPosition(m_vPosition);
		EnableRendering(false);
		SetLODCoeff(0.0f);
		RegisterKeyRequest();
		RegisterJoyButtonRequest();
		RegisterMouseAxisRequest();
	}

	/**
	 * CreateObjectNoInit lets the mesh, box volume and Y-axis centre hinge be set before
	 * InitObject builds the physics object; the motor starts at the current m_fRotateAngSpeed.
	 */
	void CreatePlate()
	{
		m_cPlate	= (ActorSimplePhysics)CreateObjectNoInit("ActorSimplePhysics");

		m_cPlate.MeshName			= "data/menu/MenuPlane.3DA";

		m_cPlate.m_bEnableOnStart	= true;

		PositionPlateAndWater();

		m_cPlate.m_eVolumeType			= new EODESimplePhysicsVolume(EODESimplePhysicsVolume.BOX);
		m_cPlate.m_eJointType			= new EODESimplePhysicsJointType(EODESimplePhysicsJointType.HINGE);
		m_cPlate.m_eJointPos			= new EODESimplePhysicsJointPos(EODESimplePhysicsJointPos.CENTER);
		m_cPlate.m_eJointAxis			= new EODESimplePhysicsJointAxis(EODESimplePhysicsJointAxis.Y);
		m_cPlate.m_fJointMotorVelocity	= m_fRotateAngSpeed;
		m_cPlate.m_fJointMotorForce		= 300000.0f;
		m_cPlate.m_fJointBreakForce		= -1.0f;
		m_cPlate.m_fAutoSizeHalo		= 0.0f;

		m_cPlate.InitObject();

		m_cPlate.ODE_SetContactParamsIgnore(5,0,true);

		m_cPlate.SoundsOff();

		m_cPlate.SetName("Plate");
		m_cPlate.EnableRendering(true);
		m_cPlate.SetFlag(4096);

		m_cPlate.ODE_SetAutoDisableVels(-1.0f, -1.0f, 0.0f);
	}

	/**
	 * Detaches the car from this object before deleting it; the menu foregrounds are hidden even
	 * when no car exists.
	 */
	void DeleteCar()
	{
		if (m_cMenuCar != null)
		{
			DetachChild(m_cMenuCar);
			m_cMenuCar.TrackObjectDeletion();
			m_cMenuCar.delete();
			m_cMenuCar = null;
		}

		((RallyObjectsMenuModule)GetModule()).HideOtherForeground();
		((RallyObjectsMenuModule)GetModule()).HideHidingForeground();
	}

	/**
	 * The boss is a child of the car, so it is detached from the car first; afterwards a camera
	 * left below the water is lifted to 100 units above it.
	 */
	void DeleteBoss()
	{
		if (m_cBoss != null)
		{
			if(m_cMenuCar != null)
			{
				m_cMenuCar.DetachChild(m_cBoss);
			}
			m_cBoss.delete();
			m_cBoss = null;

			Vector vCamPos = RallyGame.s_cMenuModule.m_Camera.GetPosition();
			if(vCamPos.fY < GetModule().GetWaterLevel())
			{
				vCamPos.fY = GetModule().GetWaterLevel() + 100.0f;
				RallyGame.s_cMenuModule.m_Camera.SetObservationPos(vCamPos);
			}
		}
	}

	/**
	 * Boss goes before the car because the boss is attached to the car.
	 */
	public void OnDestroy()
	{
		for(int i = 0; i < m_vLights.size(); i++)
			((LightObject)m_vLights.elementAt(i)).delete();
		m_vLights.clear();

		DeleteBoss();
		DeleteCar();

		if(m_cPlate != null)
		{
			m_cPlate.DetachFromParent();
			m_cPlate.delete();
			m_cPlate	= null;
		}
	}

	//DEVELOPER STUFF

	float	fScale			= 1.0f;
	float	fPosDelta		= 10.0f;
	float	fScaleDelta		= 10.0f;
	float	fUpDelta		= 0.1f;

	Vector	vAxis	= null;

	int	nMode = -1;
	static final int _MODE_LIGHT_POS	= 0;
	static final int _MODE_LIGHT_COLOR	= 1;

	void	SetLight(int	nKeyCode)
	{
	}

	void	DumpPos()
	{
	}

	boolean	bRotate	= true;

	float m_fTotalAngle								= 0.0f;
	float m_fRotateAngSpeed						= (float)(Math.PI/12.0f);//15 degrees/sec
	boolean m_bCarCreated							= false;

	/**
	 * True from the start of a load until the end of ContinueReloadMesh; ContinueReloadMesh does
	 * nothing when this is false, so clearing it cancels a pending load.
	 */
	boolean m_bLoadingCar = false;

	/**
	 * Runs the car's post-update, then re-aims the camera from the boss dummies each time this
	 * runs.
	 */
	public void OnPostUpdate()
	{
		if (m_cMenuCar != null)
		{
			m_cMenuCar.OnPostUpdate();
		}

		UpdateBossCamera();
	}

	/**
	 * Aims the camera from the boss mesh's camera element to its target element; only the camera
	 * element's ID is checked for -1.
	 */
	public void UpdateBossCamera()
	{
		if ((m_cBoss != null)&&(m_cRaceInfo != null))
		{
			String sCamera = m_cRaceInfo.m_sBossCameraDummy;
			String sTarget = m_cRaceInfo.m_sBossCameraTargetDummy;
			if (sCamera == null)
				return;

			// Clearing this stops PositionPlateAndWater from restoring the parsed camera position
			// while a boss camera is in use.
			m_vCameraObservationPos		= null;

			int nCam = m_cBoss.GetElementID(sCamera);
			int nCamTarget = m_cBoss.GetElementID(sTarget);
			if (nCam != -1)
			{
				Vector vCamPos = m_cBoss.GetElementPos(nCam);
				Vector vTargetPos = m_cBoss.GetElementPos(nCamTarget);
				RallyGame.s_cMenuModule.m_Camera.SetObservationPos(vCamPos);
				RallyGame.s_cMenuModule.m_Camera.SetObserved(vTargetPos);
			}
		}

	}

	/**
	 * bInstant false means the background fade is used whenever an owner is given.
	 */
	void ReloadMesh(CarInfo cCar, RaceInfo cRace, RallyUserInterface cOwner)
	{
		ReloadMesh(cCar, cRace, cOwner, false);
	}

	/**
	 * With 3D cars off, the background texture is updated and the call continues as if car and
	 * race were null, which removes both meshes. A null car with a boss race still loads at once,
	 * creating only the boss.
	 */
	void ReloadMesh(CarInfo cCar, RaceInfo cRace, RallyUserInterface cOwner, boolean bInstant)
	{
		if(!CanLoad3dCars())
		{
			ReloadCarTexture(cCar);
			cCar = null;
			cRace = null;
		}

		m_cOwner	= cOwner;
		if ((cRace == null) || (cRace.m_sBossMeshName == null))
		{
			m_cRaceInfo = null;
			DeleteBoss();
		}
		else
			m_cRaceInfo		= cRace;

		if (cCar == null)
		{
			DeleteCar();
			m_cCarInfo = null;
			m_bLoadingCar = false;

			if (m_cRaceInfo != null)
			{
				m_bLoadingCar = true;
				ContinueReloadMesh();
			}
		}
		else
		{
			// The same CarInfo reference returns early, though the owner and race fields above
			// have already been updated.
			if (cCar == m_cCarInfo)
				return;

			m_cCarInfo		= cCar;
			// vDir takes this object's forward, then the current car's, so a new car keeps the old
			// car's facing.
			GetForwardVector(vDir);
			if (m_cMenuCar != null)
			{
				m_cMenuCar.GetForwardVector(vDir);
			}

			m_bLoadingCar = true;
			// With an owner and no instant request, the load waits for the fade-in to finish and
			// reach OnBkgEffectAlphaEnd.
			if ((m_cOwner != null)&&(!bInstant))
				((RallyObjectsMenuModule)GetModule()).BkgIn();
			else
				ContinueReloadMesh();
		}
	}

	void ReloadCarTexture(CarInfo cCar)
	{
		RallyGame.s_cMenuModule.GetBkg().SetCarTexture(cCar);
	}

	void HideCarTexture()
	{
		RallyGame.s_cMenuModule.GetBkg().ShowCarTexture(false);
	}

	void ShowCarTexture()
	{
		RallyGame.s_cMenuModule.GetBkg().ShowCarTexture(true);
	}

	Vector vDir									= new Vector(0.0f, 0.0f, 1.0f);

	/**
	 * Only a fade ending at full alpha starts the load; cancelling first leaves a single scheduled
	 * call.
	 */
	void OnBkgEffectAlphaEnd(float fAlpha)
	{
		if (fAlpha == 1.0f)
		{
			DisableCallMethod("ContinueReloadMesh");
			CallMethodIn("ContinueReloadMesh", _fCarReloadDelay);
		}
	}

	/**
	 * Cancels any other pending call of itself. The car is built before the boss so the boss can
	 * be attached to it, and the boss is placed at the car's origin.
	 */
	void ContinueReloadMesh()
	{
		DisableCallMethod("ContinueReloadMesh");

		if(m_bLoadingCar == false) return;

		if (m_cOwner != null)
			m_cOwner.OnLoadMeshStart();

		DeleteBoss();
		DeleteCar();

		CreateCar(vDir);
		if (m_cRaceInfo != null)
			CreateBoss();

		if (m_cMenuCar != null)
			AttachChild(m_cMenuCar);

		if (m_cBoss != null)
		{
			if (m_cMenuCar != null)
				m_cMenuCar.AttachChild(m_cBoss);

			m_cBoss.SetPosition(new Vector(0.0f, 0.0f, 0.0f));
		}

		// Re-placed after the new meshes exist so the plate, water level and camera match the new
		// car.
		PositionPlateAndWater();

		UpdateBossCamera();

		if (m_cMenuCar != null)
			m_cMenuCar.SetRotateAngSpeed(m_fRotateAngSpeed);

		((RallyObjectsMenuModule)GetModule()).BkgOut();

		int nView = ((RallyMainMenuModule)GetModule()).m_iView;
		if(nView != 0)
		{
			GetModule().ViewRenderWater(nView, true);
		}

		// The owner is told at frame end, after this method has finished its setup.
		if (m_cOwner != null)
			m_cOwner.CallOnFrameEnd("OnLoadMeshEnd");

		ResetCarDir();

		m_bLoadingCar = false;
	}

	/**
	 * Returns the hinge anchor as a string, or the zero vector's string when there is no plate or
	 * joint.
	 */
	String GetPlateAnchor()
	{
		Vector	vPos = new Vector(0.0f,0.0f,0.0f);
		if((m_cPlate != null) && (m_cPlate.m_iJoint != 0))
			m_cPlate.ODE_JointGetHingeAnchor(m_cPlate.m_iJoint, vPos);
		return vPos.toString();
	}

	private Vector m_vrBoxLengths = new Vector(0.0f, 0.0f, 0.0f);

	/**
	 * Puts the plate 100 below the initial car Y and sets the water level on the plate's top face,
	 * e.g. car Y 0 and box height 20 give plate -100 and water -90. A camera at -95 is then lifted
	 * to 10. Returns the water level, or 0 without touching it when there is no plate.
	 */
	float PositionPlateAndWater()
	{
		if (m_cPlate == null) return 0.0f;

		if (m_vCameraObservationPos != null)
			RallyGame.s_cMenuModule.m_Camera.SetObservationPos(m_vCameraObservationPos);

		float fPlatePosY = m_vInitialCarPosition.fY - 100.0f;
		m_cPlate.SetPosition(new Vector(0.0f, fPlatePosY, 0.0f));
		if(m_cPlate.m_iJoint != 0) {
			m_cPlate.ODE_JointSetHingeAnchor(m_cPlate.m_iJoint, new Vector(0.0f, fPlatePosY, 0.0f));
		}
		m_cPlate.ODE_GeomBoxGetLengths(m_cPlate.m_iGeom, m_vrBoxLengths);

		float fWaterPosY = fPlatePosY + m_vrBoxLengths.fY * 0.5f;
		GetModule().SetWaterLevel(fWaterPosY);

		Vector vCamPos = RallyGame.s_cMenuModule.m_Camera.GetPosition();
		if(vCamPos.fY < GetModule().GetWaterLevel())
		{
			vCamPos.fY = GetModule().GetWaterLevel() + 100.0f;
			RallyGame.s_cMenuModule.m_Camera.SetObservationPos(vCamPos);
		}

		return (fWaterPosY);
	}

	/**
	 * Unfreezes the car and repeats the contact setting on the car and on each mesh part with its
	 * own physics body, then re-enables rendering.
	 */
	void Show()
	{
		PositionPlateAndWater();

		ODE_SetCurrentTime(-1.0f);//Reset ODE time

		if(!CanLoad3dCars())
		{
			ShowCarTexture();
		}

		if(m_cMenuCar != null)
		{
			m_cMenuCar.SetVisible(1, true);
			m_cMenuCar.ODE_Freeze(false);
			m_cMenuCar.ODE_SetContactParamsIgnore(5,0,true);
			for(int i = 0; i < m_cMenuCar.m_aInstalledParts.size(); i++)
			{
				ICarPart	part = (ICarPart)m_cMenuCar.m_aInstalledParts.get(i);
				if(part instanceof CarPartMesh)
				{
					CarPartMesh	cPart = (CarPartMesh)part;
					if(cPart.m_ODEPart != null)
						cPart.m_ODEPart.ODE_SetContactParamsIgnore(5,0,true);
				}
			}

			int nView = ((RallyMainMenuModule)GetModule()).m_iView;
			if(nView != 0)
			{
				GetModule().ViewRenderWater(nView, true);
			}
		}
		if (m_cBoss != null)
			m_cBoss.EnableRendering(true);
		if(m_cPlate != null)
			m_cPlate.EnableRendering(true);

		if(m_bCanActivateOnModule)
			ActivateOnModule();
		else
			DeactivateOnModuleAlways();
	}

	void Hide()
	{
		UpdateBossCamera();

		if(!CanLoad3dCars())
		{
			HideCarTexture();
		}

		// Clearing the flag first makes the null reload delete the car and boss without starting a
		// new load.
		if(m_bLoadingCar)
		{
			m_bLoadingCar = false;
			ReloadMesh(null, null, null);
		}

		if(m_cMenuCar != null)
		{
			m_cMenuCar.SetVisible(1, false);
			m_cMenuCar.ODE_Freeze(true);
			m_cMenuCar.ODE_SetContactParamsIgnore(5, 0, true);
			for(int i = 0; i < m_cMenuCar.m_aInstalledParts.size(); i++)
			{
				ICarPart	part = (ICarPart)m_cMenuCar.m_aInstalledParts.get(i);
				if(part instanceof CarPartMesh)
				{
					CarPartMesh	cPart = (CarPartMesh)part;
					if(cPart.m_ODEPart != null)
						cPart.m_ODEPart.ODE_SetContactParamsIgnore(5,0,true);
				}
			}
		}

		int nView = ((RallyMainMenuModule)GetModule()).m_iView;
		if(nView != 0)
		{
			GetModule().ViewRenderWater(nView, false);
		}
		if (m_cBoss != null)
			m_cBoss.EnableRendering(false);

		if(m_cPlate != null)
			m_cPlate.EnableRendering(false);

		if(m_bCanActivateOnModule)
			DeactivateOnModule();
	}

	/**
	 * Called by ParseCarParams so reparsing does not stack lights.
	 */
	void Init()
	{
		for(int i = 0; i < m_vLights.size(); i++)
			((LightObject)m_vLights.elementAt(i)).delete();
		m_vLights.clear();
	}

	void SetCarPosition(int x, int y, int z)
	{
		if(m_cMenuCar != null)
			m_cMenuCar.SetPosition(x, y, z);
	}

	/**
	 * The light is registered as a module control object and kept in m_vLights so it is deleted
	 * later.
	 */
	void AddLight(int x, int y, int z, float fR, float fG, float fB, int xScale, int yScale, int zScale)
	{
		LightObject	cLight	= (LightObject)CreateObject("LightObject");
		GetModule().AddControlObject(cLight);
		cLight.SetColor(fR,fG,fB);
		cLight.SetPosition(new Vector(x,y,z));
		cLight.SetScale(new Vector(xScale,yScale,zScale));
		m_vLights.addElement(cLight);
	}

	/**
	 * While rotation is toggled off, positive speeds are ignored; zero or less still applies.
	 * Converts degrees to radians (10 gives about 0.1745 rad/s) and updates hinge parameter 2 if
	 * the joint exists; the car's own speed is set only in ContinueReloadMesh.
	 */
	void SetCarRotationSpeed(float fAngularSpeedDEGS)
	{
		if(!_bRotating)
		{
			if(fAngularSpeedDEGS > 0.0f) return;
		}
		m_fRotateAngSpeed	= fAngularSpeedDEGS*0.017453294f;//degrees to radians

		if(m_cPlate != null)
		{
			m_cPlate.m_fJointMotorVelocity	= m_fRotateAngSpeed;

			if(m_cPlate.m_iJoint != 0)
				m_cPlate.ODE_JointSetHingeParam(m_cPlate.m_iJoint, 2, m_cPlate.m_fJointMotorVelocity);
		}
	}

	/**
	 * The plate is created on the first car build.
	 */
	void CreateCar(Vector vDir)
	{
		if (m_cCarInfo == null)
			return;

		if(m_cPlate == null)
			CreatePlate();

		if(m_cCarInfo != null)
		{
			CarInMenu	car = (CarInMenu)CreateObject("CarInMenu");

			car.SetLODCoeff(0.0f);//makes best-LOD cars
			car.bPrecacheMesh = true;
			car.InitCar(null, null, m_cCarInfo);
			car.SetDir(vDir);

			m_cMenuCar	= car;

			m_cMenuCar.ActivateOnModuleGridIndependent();
			m_cMenuCar.SetFlag(256);
			m_cMenuCar.ClearFlag(4096);

			m_bCarCreated							= true;

			SpawnCar();
		}
	}

	/**
	 * Drops the car so its wheels meet the water level. It finds the highest wheel body Y and the
	 * mean wheel radius, then shifts by water minus (highest Y minus radius). Example: wheels up
	 * to Y 40, radius 30, water -90 give a shift of -90 - 10 = -100.
	 */
	void SpawnCar()
	{
		if(m_cMenuCar == null) return;

		Vector	vInitialPos = new Vector(m_vInitialCarPosition);
		{//rotation and low car

			// Wheel positions are read after the car is placed at the initial position, so the
			// shift is measured from there.
			Vector	vCarForward	= m_cMenuCar.GetForwardVector();

			m_cMenuCar.FromUpForwardPos(Vector.Up, vCarForward, vInitialPos);

			float fShift	= -10000.0f;
			float fRadius	= 0.0f;
			for(int	i = 0; i < 4; i++)
			{
				fRadius += m_cMenuCar.m_aPhysicsWheels[i].GetRadius();

				m_cMenuCar.ODE_BodyGetPosition(m_cMenuCar.m_aPhysicsWheels[i].m_iWheelBody, m_vrPos);
				float fY = m_vrPos.fY;
				if(fY > fShift)//down is -Inf
					fShift	= fY;
			}
			fRadius *= 0.25f;

			float	fWaterPosY = PositionPlateAndWater();

			fShift	= fWaterPosY - (fShift - fRadius);

			vInitialPos.fY += fShift;

			m_cMenuCar.SetPosition(vInitialPos);
		}
	}

	/**
	 * CreateObjectNoInit lets the mesh, skin and animation bone be set before InitObject; the idle
	 * animation plays only if the race names one.
	 */
	void CreateBoss()
	{
		m_cBoss	= (MeshObject)CreateObjectNoInit("MobMan");
		((MobMan)m_cBoss).sAnimElement = "rootbone";
		m_cBoss.MeshName	= m_cRaceInfo.m_sBossMeshName;
		m_cBoss.SkinName	= m_cRaceInfo.m_sBossSkinName;
		m_cBoss.InitObject();
		m_cBoss.ActivateOnModuleGridIndependent();
		m_cBoss.ClearFlag(256);
		m_cBoss.ClearFlag(4);
		m_cBoss.ClearFlag(1);
		m_cBoss.ClearFlag(32);
		m_cBoss.ClearFlag(2);
		m_cBoss.ClearFlag(4096);

		m_cBoss.SetName("BOSS_MESH");
		if(m_cRaceInfo.m_sBossIdleAnim != null)
			m_cBoss.PlayAnim(m_cRaceInfo.m_sBossIdleAnim, -1);

		ResetCarDir();
	}

	void ResetCarDir()
	{
	}

	/**
	 * Set by the CameraPosition keyword, reapplied by PositionPlateAndWater, and nulled by
	 * UpdateBossCamera.
	 */
	Vector	m_vCameraObservationPos	= new Vector(0.0f, 0.0f, 0.0f);

	/**
	 * Clears existing lights, then applies each known child keyword and ignores the others;
	 * positions use integer parameters and the rotation speed is in degrees per second.
	 */
	void	ParseCarParams(String sId, ParseKeyword root)
	{
		Init();
		for(ParseKeyword key = root.GetChild(); key != null; key = key.GetNext())
		{
			if	(key.Equals("CarPosition"))
				m_vInitialCarPosition.Set(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2));
			else if(key.Equals("CarRotationSpeed"))
				SetCarRotationSpeed(key.GetFParam(0));
			else if(key.Equals("Light"))
				AddLight(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2),
						key.GetFParam(3), key.GetFParam(4), key.GetFParam(5),
						key.GetIParam(6), key.GetIParam(7), key.GetIParam(8));
			else if(key.Equals("CameraPosition"))
			{
				m_vCameraObservationPos = new Vector(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2));
				RallyGame.s_cMenuModule.m_Camera.SetObservationPos(m_vCameraObservationPos);
			}
			else if(key.Equals("CameraTargetPosition"))
			{//CameraTargetPosition			4900 0 42500
				RallyGame.s_cMenuModule.m_Camera.SetObserved(new Vector(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2)));
			}
			else if(key.Equals("CameraFOV"))//CameraFOV			50
				RallyGame.s_cMenuModule.m_Camera.SetFOV(key.GetFParam(0));
		}
	}

	/**
	 * Each input while loading restarts the delay, so continuous input keeps postponing the load.
	 */
	void OnInputMouseAxis(int nAxis, int nDelta)
	{
		if (m_bLoadingCar)
		{
			DisableCallMethod("ContinueReloadMesh");
			CallMethodIn("ContinueReloadMesh", _fCarReloadDelayAfterInput);
		}
	}

	boolean _bCarScreenshots	= false;
	float			fRotate	= 1.0f*30.0f;
	boolean			_bRotating	= true;

	/**
	 * Input reschedules a pending load as in OnInputMouseAxis; with developer keys on, F5 toggles
	 * sprites for screenshots and F6 toggles rotation between 10 and 0 degrees per second.
	 */
	void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii)
	{
		if (m_bLoadingCar)
		{
			DisableCallMethod("ContinueReloadMesh");
			CallMethodIn("ContinueReloadMesh", _fCarReloadDelayAfterInput);
		}

		if (!RallyGame.m_bUseDeveloperKeys)
			return;

		if (bKeyState)
		{
			if (nKeyCode == EKey._F5)
			{
				_bCarScreenshots	= !_bCarScreenshots;
				GetModule().ShowSprites(!_bCarScreenshots);
			}

			if (nKeyCode == EKey._F6)
			{
				// The flag flips first, so turning rotation on lets the positive speed through.
				_bRotating	= !_bRotating;
				if(_bRotating)
					SetCarRotationSpeed(10.0f);
				else
					SetCarRotationSpeed(0.0f);
			}
		}
	}

	void OnInputJoyButton(int iJoyNum, int iButtonNum, boolean	bButtonState)
	{
		if(m_bLoadingCar)
		{
			DisableCallMethod("ContinueReloadMesh");
			CallMethodIn("ContinueReloadMesh", _fCarReloadDelayAfterInput);
		}
	}

	/**
	 * Without a current player, 3D cars are always allowed, whatever ms_bLoadCar holds.
	 */
	boolean CanLoad3dCars()
	{
		if(RallyGame.ms_CurrentPlayer != null)
		{
			Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
			if(cSettings.b3dCarsInMenu && ms_bLoadCar)
				return (true);
			return (false);
		}
		return(true);
	}
}
