/**
 * Progress bar whose fill texture follows the percentage of the range. Below the red threshold it
 * is red, above the green threshold it is green, and otherwise orange. The base class then draws
 * the progress.
 */
public class UIColoredProgressBar extends UIProgressBar
{
	static final String TEXTURE_RED			 = "RepairProgress_Red";
	static final String TEXTURE_ORANGE		 = "RepairProgress_Orange";
	static final String TEXTURE_GREEN		 = "RepairProgress_Green";

	int m_nRedPercent = 0;
	int m_nGreenPercent = 100;
	
	boolean Load( ParseKeyword key )
    {
        super.Load(key);
        return true;
    }

	void Init(int nProgressType, int nRange)
	{
		super.Init(nProgressType, nRange);
	}
	
	void SetRedPercent(int nPercent)
	{
		m_nRedPercent = nPercent;
	}

	void SetGreenPercent(int nPercent)
	{
		m_nGreenPercent = nPercent;
	}

	void UpdateProgress()
    {
		UITexture texture = null;

		// Integer percent, e.g. pos 30 of range 200 gives 15; with a red threshold of 20 the bar
		// is red.
		if(m_nCurPos * 100 / m_nRange < m_nRedPercent)
			texture = Module.ms_TextureManager.GetTexture(TEXTURE_RED);
		else if(m_nCurPos * 100 / m_nRange > m_nGreenPercent)
			texture = Module.ms_TextureManager.GetTexture(TEXTURE_GREEN);
		else
			texture = Module.ms_TextureManager.GetTexture(TEXTURE_ORANGE);

		if(texture != null)
		{
			// Assigns a new UITexture built from the looked-up one only when the reference differs
			// from the current focus texture.
			if(m_cFocusTexture != texture)
				m_cFocusTexture = new UITexture(texture);
		}

	    super.UpdateProgress();
	}

	public void OnDestroy()
	{
	    // Detaches and deletes each progress window before the base class tears down.
	    for(int i=0;i<vProgress.size();i++)
	    {
	        Window progress = (Window)vProgress.elementAt(i);
	        if(progress != null)
	        {
	            progress.DetachFromParent();
				progress.delete();
	            progress = null;
	        }
	    }
	    vProgress.removeAllElements();

	    super.OnDestroy();
	}
}
