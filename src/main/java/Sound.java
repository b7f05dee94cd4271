/**
 * The sound media object of the behaviour graph. Species.ReadSounds fills
 * it from a "Sound" node (name, Length, RangeMin, RangeMax, Pause, Cyclic); Individual attaches
 * it by name and times its end and repeats from these values.
 */
public class Sound extends MediaObject
{
	// Play time of one pass, in seconds.
	public float m_fLength = 0.0f;
	// Hearing range passed to AttachSound.
	public float m_fRangeMin = 0.0f;
	/**
	 * Min and max are passed on together.
	 */
	public float m_fRangeMax = 0.0f;
	// Gap between passes of a cyclic sound; repeats are scheduled only when it is above 0.
	public float m_fPause = 0.0f;
	// A cyclic sound is stopped and restarted; a one-shot sound is detached after m_fLength.
	public boolean m_bIsCyclic = false;

	/**
	 * Everything starts at 0 or false: a sound whose fields ReadSounds leaves unset is a one-shot
	 * with no pause.
	 */
	Sound (String sName)  { super (sName); };
};
