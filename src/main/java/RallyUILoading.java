/**
 * Loading screen built from loading.scr. OnInit looks up the ID_PROGRESS bar and gives it a range
 * of 1 to 100. OnLoadingProgress shows the bar, hides the global cursor, tries to stop music and
 * maps the fraction to a bar position (0.45 gives 45). It then picks the background texture from
 * the current race's loader texture, falling back to LoaderCustom, and forces a render unless
 * progress is 0. Hide hides the bar and restores the cursor.
 */
public class RallyUILoading extends RallyUserInterface
{
	private UIProgressBar m_cProgress;
	
	public RallyUILoading()
	{
		m_sFile = "data\\menu\\scr\\loading.scr";
		m_cProgress = null;
	}

	public void OnInit()
	{
		super.OnInit();
		InitProgress();
	}

	void ShowLoadingProgress()
	{
		if (m_cProgress != null)
		{
			m_cProgress.Show();
			RallyGame.s_cMenuModule.GetGlobalCursor().Hide();
		}
	}
	
	void HideLoadingProgress()
	{
		if (m_cProgress != null)
		{
			m_cProgress.Hide();
			RallyGame.s_cMenuModule.GetGlobalCursor().Show();
		}
	}

	void InitProgress()
	{
		m_cProgress = (UIProgressBar)GetElem("ID_PROGRESS");

		if (m_cProgress == null)
			GameObject.CrashLogError("unable to find ID_PROGRESS element in " + this + " file " + m_sFile);

		m_cProgress.Init(1, 100);
	}

	public void Show()
	{
		super.Show();
		ReleaseNormalTexture();
	}

	public void Hide()
	{
		super.Hide();
		ReleaseNormalTexture();
		HideLoadingProgress();
	}

	void OnLoadingProgress(float fProgress)
	{
		ShowLoadingProgress();
		TryStopMusic();
		m_cProgress.SetProgressPos((int)(100.0f*fProgress));
		CheckBackground();
		if (fProgress != 0) ForceRender();
	}

	public void CheckBackground()
	{
		if (GameLogic.GetCurRaceInfo() != null) {
			String sTexture = "Background";

			String sLoaderTexture = GameLogic.GetCurRaceInfo().GetLoaderTexture();
			if (sLoaderTexture != null)
				sTexture = sLoaderTexture;
			else
				sTexture = "LoaderCustom";

			// The texture is only replaced when its name differs, so repeated progress updates do
			// not reload it.
			if (m_cNormalTexture == null || !m_cNormalTexture.m_sName.equals(sTexture))
				SetNormalTexture(Module.ms_TextureManager.FindTexture(sTexture));
		} else {
			String sTexture = "LoaderCustom";
			if (m_cNormalTexture == null || !m_cNormalTexture.m_sName.equals(sTexture))
				SetNormalTexture(Module.ms_TextureManager.FindTexture(sTexture));
		}
	}

}
