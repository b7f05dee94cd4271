/**
 * Base for placed sound sources: on creation it turns physics off, schedules Init for frame end
 * and a repeating Check, and detaches from its parent while keeping its world position. Subclasses
 * decide what to play from the cached camera distance and the global and per-object disable flags.
 */
public abstract class SoundEmitter extends
		EditorRenderableObject implements iact_EnableDisable {

	SoundEmitter()
	{
		EditorMeshName = "data\\interface\\Nutka.3DA";
		iRenderType=0;
	}

	public float fMinDistance = 1000;
	public float fMaxDistance = 3000;
	float fCheckTime = 1.0f;

	public static float fCameraMaxSpeed = 600.0f;

	/**
	 * Kept at 100000 when there is no active view and 1000000 when the view has no camera, so
	 * distance tests treat both as far away.
	 */
	float fDistanceToCamera = 100000;

	public static boolean bListenerInsideBuilding = false;

	static boolean bSoundsDisabled = false;
	boolean bSoundDisabled = false;

	/**
	 * Static, so it mutes or unmutes every emitter at once, unlike Enable and Disable.
	 */
	static void EnableSounds(boolean bEnable) {
		bSoundsDisabled = !bEnable;
	}

	Module cModule = null;

	void OnCreate() {
		cModule = GetModule();

		ClearFlag(1);
		ClearFlag(32);
		ClearFlag(8);

		SetFlag(4);
		SetFlag(64);

		SetPhysicsType(0);
		SetPhysicsActive(false);

		CallOnFrameEnd("Init");
		Reinitialize();

		DetachFromParentAndKeepWorldPos();
	}

	void Reinitialize() {
		DisableCallMethods();
		// Scheduled calls are cleared first, so a repeat call doesn't stack Check timers; Check
		// then runs between fCheckTime and 3 times that.
		CallMethodEveryMinMax("Check", fCheckTime, 3.0f * fCheckTime);
		CallMethodIn("Check", fCheckTime);
	}

	void Init() {
	}

	void UpdateDistanceToCamera() {
		int iViewID = cModule.GetMainActiveView();
		if (iViewID == -1) {
			fDistanceToCamera = 100000;
		} else {
			Camera cActiveCamera = cModule.GetViewCamera(iViewID);
			fDistanceToCamera = (cActiveCamera != null) ? cActiveCamera
					.GetPositionVolatile().Distance(
							GetPositionVectorVolatile())
					: 1000000;
		}

	}

	void Check() {
		GameObject.LogD("Member not implmented in inherited class!\n");
	}

	public void Enable() {
		bSoundDisabled = false;
	}

	public void Disable() {
		bSoundDisabled = true;
	}

	public boolean IsEnabled() {
		return !bSoundDisabled;
	}
	
	public boolean UpdateDataByMatrix()
	{
		return false;
	}
	public boolean UpdateMatrixByData()
	{
		return false;
	}
}
