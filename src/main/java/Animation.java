/**
 * The animation media object of the behaviour graph. Species.ReadAnims
 * fills it from an "Animation" node (name, Speed, Frequency); Individual plays it by name.
 */
public class Animation extends MediaObject
{
	// Forward speed while the animation plays (Individual passes it to SetLocalSpeed / SetSpeed).
	public float m_fSpeed = 0.0f;
	// Playback frequency; Individual calls SetAnimFreq only when it is above 0.
	public float m_fFrequency = 0.0f;

	/**
	 * Speed and frequency stay 0 until Species.ReadAnims sets them, so SetAnimFreq is skipped.
	 */
	Animation (String sName)  { super (sName); };
};
