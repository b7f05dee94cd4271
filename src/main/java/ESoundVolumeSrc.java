/**
 * Four volume source channels, coded 0 to 3.
 */
public class ESoundVolumeSrc {

	static final int SOUND  = 0;
	static final int WAVE   = 1;
	static final int SPEECH = 2;
	static final int DIRECT	= 3;
}
