/**
 * Keeps one attached sound per emitter: each Check refreshes the camera distance, then stops the
 * sound or attaches it once and starts it.
 */
public class SoundEmitterSimple extends SoundEmitter {

	public FileName sSoundName = null;

	int nPlayedSound = 0;

	void Init() {

	}

	void Check() {
		UpdateDistanceToCamera();

		CheckSound();

		return;

	}

	boolean ShouldIStopSound()
	{
		boolean bIn3D = true;

		// With the defaults, the stop distance is 3000 + 600 * 1 = 3600, a margin of the distance
		// the camera can cover at fCameraMaxSpeed during one check interval.
		return (
				(bSoundDisabled)
				|| (SoundEmitter.bSoundsDisabled)
				|| (bIn3D && (SoundEmitter.bListenerInsideBuilding))
				|| ((bIn3D) && (fDistanceToCamera > (fMaxDistance + fCameraMaxSpeed * fCheckTime)))
				);
	}

	void CheckSound() {
		if (ShouldIStopSound()) {
			if (nPlayedSound != 0) {
				if (GameObject.IsSoundPlaying(nPlayedSound)) {
					StopSound(nPlayedSound);
				}
			}
		} else {
			if (nPlayedSound == 0) {
				nPlayedSound = AttachSound(sSoundName.toString(), fMinDistance,
						fMaxDistance);
			}
			if (!GameObject.IsSoundPlaying(nPlayedSound)) {
				StartSound(nPlayedSound);
			}
		}
	}

	/**
	 * Calls Check right away so the change takes effect before the next scheduled check.
	 */
	public void Enable() {
		super.Enable();
		Check();
	}

	public void Disable() {
		super.Disable();
		Check();
	}

	/**
	 * Clearing the handle makes the next Check attach the sound again.
	 */
	public void OnAudioReinitialize() {
		nPlayedSound = 0;
		Check();
	}

}
