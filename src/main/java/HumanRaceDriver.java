/**
 * A race driver steered by a human through a HumanCarController created with controller number 0.
 * When bNetIsOwner is set it becomes the race's main driver and builds an in-game HUD that it
 * links to the car tracer, and in net races it shows all HUDs once they are activated. Each frame
 * it fades the car when m_bGhostNet is set and, under the static m_bShowDistanceFromStart switch,
 * shows the distance from start divided by 100, so 1234 shows as "12.34m". Saving wraps the parent
 * data in a _CHK_HUMANRACEDRIVER chunk, and loading reads it only when the ID matches. On death
 * the HUD hides, except in net modules, test drives and replays.
 */
public class HumanRaceDriver extends RaceDriver implements IHUDOwner
{
	static boolean m_bShowDistanceFromStart = false;

	// ---------------------------------------------
	// RaceDriver Override
	// ---------------------------------------------
	public void OnCreate()
	{
		super.OnCreate();

		if (m_bShowDistanceFromStart)
			Tools.ShowInfoSetFont("MenuBig");
	}

	public void OnDestroy()
	{
		super.OnDestroy();

		if (m_cHUD != null)
		{
			m_cHUD.Remove();
			m_cHUD.delete();
			m_cHUD = null;
		}
	}

	public void AddDriverToRace()
	{
		m_Race.AddDriver(this);

		if (bNetIsOwner)
			m_Race.m_MainDriver = this;
	}

	public void CreateController()
	{
		int nControllersSet = 0;	// single-player

		HumanCarController carController = (HumanCarController)CreateObjectNoInit("HumanCarController");
		carController.SetControllerNo(nControllersSet);
		carController.SetCar(m_Car);
		carController.InitObject();

		//Assign object
		m_Controller = carController;
	}

	void InitDriver(DriverInfo cDriverInfo)
	{
		super.InitDriver(cDriverInfo);

		if (bNetIsOwner)
		{
			CreateHud(m_Race.GetTrackModule(), false);
			m_cHUD.SetNumberOfLaps(m_Race.GetRaceInfo().GetLapsCount());
			m_cHUD.SetLap(1);
			m_Car.m_CarTracer.SetHUD(m_cHUD);

			if (m_Race instanceof RaceNet)
			{
				if (m_Race.GetTrackModule().m_bHUDsActivated)
					m_Race.GetTrackModule().UnhideAllHUDs();
			}
		}
	}

	void CreateHud(TrackModule cModule, boolean bSpectator)
	{
		m_cHUD = (HUD)CreateObject("HUD");
		m_cHUD.InitInGame(cModule, this, bSpectator);
	}

	public boolean HasCamera()
	{
		return true;
	}

	void Restart()
	{
		super.Restart();

	}

	Vector l_vPos = new Vector();
	public void OnFrame()
	{
		super.OnFrame();

		if (m_Car != null)
		{
			if (m_Car.m_bGhostNet)
				GhostCarFade();

			if (m_bShowDistanceFromStart)
			{
				int nDist = (int)GetCar().GetCarTracer().GetDistanceFromStart();
				String sDist = new StringBuffer().append(nDist / 100).append(".").append(nDist - 100*(nDist / 100)).append("m").toString();
				Tools.ShowInfoBottom(sDist, GetModule());
			}
		}
	}

	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[HumanRaceDriver.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if (cFC.GetID() == EXRSGChunks._CHK_HUMANRACEDRIVER)
			super.SGLoadChunk(cFC);
		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[HumanRaceDriver.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_HUMANRACEDRIVER, cFCParent);
		super.SGSaveChunk(cFC);
		cFC.delete();
	}

	public void SGUpdate()
	{
		// update car tracer
		m_Car.m_CarTracer.SetHUD(m_cHUD);

		// update driver
		super.SGUpdate();
	}

	void DriverDead()
	{
		super.DriverDead();

		// the HUD stays visible in net games, test drives and replays
		if (m_Car.m_Module.IsNetModule())
			return;

		if (RallyGame.GetGameLogic().IsCurrentRaceATestDrive())
			return;
		if (m_Car.IsPlayingReplay())
			return;

		if (m_cHUD != null)
			m_cHUD.Hide();
	}
}
