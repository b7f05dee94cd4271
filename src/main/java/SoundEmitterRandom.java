/*
 * Plays a random sound from a semicolon-separated list, each name prefixed with sSoundPath, at
 * random intervals. It plays only when no disable flag is set, the listener is outside buildings
 * and the camera is within fMaxDistance, and it reschedules itself after each attempt whether or
 * not it played.
 */
import java.util.StringTokenizer;

public class SoundEmitterRandom extends SoundEmitter {

	public String sSoundPath = "Data/Sounds/";
	public String sSounds = "";
	public float fMinTimeBetweenSounds = 5;
	public float fMaxTimeBetweenSounds = 10;


	void OnCreate() {
		super.OnCreate();
		ClearFlag(1048576);
	}


	/**
	 * Adds RandomFloat of the span to the minimum; with the defaults 5 and 10 the span is 5.
	 */
	float GetNextTime() {
		return fMinTimeBetweenSounds
				+ (GameObject.RandomFloat(fMaxTimeBetweenSounds - fMinTimeBetweenSounds));
	}

	java.util.Vector aSounds = new java.util.Vector(0);

	void Init() {
		StringTokenizer st = new StringTokenizer(sSounds,";");
		while (st.hasMoreTokens())
		 {
			String s = new String(sSoundPath+st.nextToken());
			aSounds.addElement(s);
		}
		Reinitialize();
	}

	/**
	 * Replaces the base Check schedule, so this emitter is driven only by MakeNoisySound.
	 */
	void Reinitialize() {
		DisableCallMethods();
		CallMethodIn("MakeNoisySound", GetNextTime());
	}

	void MakeNoisySound() {
		if (!bListenerInsideBuilding && !bSoundDisabled && !bSoundsDisabled) {
			String sSound = null;

			if (aSounds.size()!=0) {
				sSound = (String) aSounds.elementAt(GameObject.RandomInt(aSounds.size())); 
			}

			UpdateDistanceToCamera();
			if (fDistanceToCamera < fMaxDistance) {
 				if (sSound!=null) {
					int sound_id = PlaySound3D(sSound, false);
					GameObject.SetSoundMinMax(sound_id, fMinDistance, fMaxDistance);	
				} else {
					GameObject.LogR("[SoundEmitterRandom.MakeNoisySound] No sounds defined in <" +GetName()+":"+GetUniqueID() + ">\n");
				}
			}
		}
 
		// Rescheduling happens even when nothing played, which keeps the loop alive; the next call
		// comes between fDelay and twice fDelay.
		float fDelay = GetNextTime();
		CallMethodInMinMax("MakeNoisySound", fDelay, 2.0f * fDelay);
	}

}
