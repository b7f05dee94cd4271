public class IntroMovieWindow extends Sprite
{
	String sCallBackMethod = null;

	/**
	 * play AVI with callback method
	 */
	public void PlayAVI(String sAVI, int nMode, String sMethod, boolean bStayInMemory, boolean bSound)
	{
		// The callback name is stored before playback starts so that OnMovieFinished can find it.
		sCallBackMethod = sMethod;
		PlayAVI(sAVI, nMode, bStayInMemory, bSound);
	}

	/**
	 * Called when AVI is finished
	 */
	void OnMovieFinished()
	{
		// The callback is not invoked if the window is detached or no method was set. It is queued
		// with zero delay rather than called directly.
		if(GetModule() == null || sCallBackMethod == null)
			return;

		((IntroModule)GetModule()).CallMethodIn(sCallBackMethod, 0);
	}

}
