/**
 * Loads the native beeperlib library on class initialization; its sound and music calls are
 * declared native.
 */
public class BeepLib
{
	static
	{
		System.loadLibrary("beeperlib");
	}

	
//	control
	native int BeepMe();

//	music play
	native int BeepPlayMusic(String sFilePath);
	native int BeepPauseMusic(int nPause);

	native int BeepSetVolume(float fVolume);
	native boolean BeepIsPlaying();
};
