/*
 * Plays a chain of four intro movies in a screen-sized window, then hands over to the menu: each
 * movie's finish callback, scheduled by name, plays the next movie, and the last one spawns the
 * menu. A second path shows logo images found in a directory, fading each in and out on timers
 * while OnFrame blends the alpha, and can spread game-logic loading across the first two logos.
 * Releasing escape or space skips the current movie or logo. MenuSpawn tears everything down and
 * defers deleting the module and loading the menu to the end of the frame.
 */
import java.io.File;
import java.util.Arrays;

public class IntroModule extends Module
{
	/**
	 * Static, so once cleared it stays cleared for any later instance of the module.
	 */
	static boolean _bLoadLogicOnSplash = true;

	String m_sTechlandIntro = "Data/Logos/1C.avi";
	String m_sPublisherIntro = "Data/Logos/Avalon.avi";
	String m_sSymphonyIntro = "Data/Logos/Chrome.avi";
	String m_sIntroIntro = "Data/Logos/Intro.avi";

	int m_nCurLogo = -1;
	String[] m_sLogoTextures = null;
	static final String _LOGO_DIR = "data\\logos";

	IntroMovieWindow m_cScreen = null;
	/**
	 * Tells OnInputKey whether a skip key should end a movie or advance a logo.
	 */
	boolean bMoviePlaying = false;
	int nCurAvi = 0;

	Sprite m_cLogoScreen = null;
	Sprite m_cLoadingSign1 = null;
	int m_nLoadingSignTex1 = 0, m_nLoadingSignTex2 = 0, m_nLoadingSignTex3 = 0;

	float m_fLogoAlpha = 0, m_fLogoDestAlpha = 0;
	int m_nLogoCurTex = 0;

	float _LOGO_BLEND_TIME = 1.0f;
	float _LOGO_STAY_TIME = 3.5f;

	int m_nBlackTex = 0;

	void OnCreate()
	{
		CheckLogoTextures();

		m_cScreen = (IntroMovieWindow)CreateObject("IntroMovieWindow");
		AddSprite(m_cScreen);
		// The window covers the whole screen until the movie code resizes it to a 4:3 area.
		m_cScreen.SetSize(new Vector(GameObject.GetScreenWidth(),GameObject.GetScreenHeight(),0));
		m_cScreen.Show();
		m_cScreen.SetPos(new Vector());
		m_cScreen.MoveTop();

		m_sLogoTextures = null;

		if(m_sLogoTextures == null)
		{
			TimerStart();
			PlayTechlandIntro();

			// When set, both game-logic init steps run here, after the first movie has been
			// started.
			if(_bLoadLogicOnSplash)
			{
				((RallyGame)RallyGame.cSingleton).InitGameLogic1();
				((RallyGame)RallyGame.cSingleton).InitGameLogic2();
			}

		}
		else
		{
			m_nBlackTex = m_cScreen.AddTexture("xr_black.png");
			m_cScreen.SetTexture(m_nBlackTex, Rect.WHOLE_TEX);

			m_cLogoScreen = (Sprite)CreateObject("Sprite");
			AddSprite(m_cLogoScreen);
			m_cLogoScreen.SetSize(new Vector(GameObject.GetScreenWidth(),GameObject.GetScreenHeight(),0));
			m_cLogoScreen.Show();
			m_cLogoScreen.SetPos(new Vector());
			m_cLogoScreen.MoveTop();

			m_cLoadingSign1 = (Sprite)CreateObject("Sprite");
			AddSprite(m_cLoadingSign1);
			m_nLoadingSignTex1 = m_cLoadingSign1.AddTexture("cd.dds");
			m_cLoadingSign1.SetTexture(m_nLoadingSignTex1, Rect.WHOLE_TEX);
			// The sign is sized against an 800x600 reference, so a 64-pixel-wide texture on a
			// 1600-wide screen becomes 128 wide; it is then placed in the bottom-right corner.
			float fWidth = m_cLoadingSign1.GetTextureWidth(m_nLoadingSignTex1)*GameObject.GetScreenWidth()/800.0f;
			float fHeight = m_cLoadingSign1.GetTextureHeight(m_nLoadingSignTex1)*GameObject.GetScreenHeight()/600.0f;
			m_cLoadingSign1.SetSize(new Vector(fWidth,fHeight,0));
			m_cLoadingSign1.Show();
			m_cLoadingSign1.SetPos(new Vector(GameObject.GetScreenWidth()-fWidth,GameObject.GetScreenHeight()-fHeight,0));
			m_cLoadingSign1.MoveTop();

			TimerStart();
			NextLogo();
			RegisterKeyRequest();
		}
	}

	/**
	 * Builds m_sLogoTextures. On the first call it takes every directory entry as a full path,
	 * sorted so logos play in file-name order. It then keeps only entries that still exist and end
	 * in .dds, .png or .jpg. A missing directory, or no matching file, leaves the array null.
	 */
	void CheckLogoTextures()
	{
		// check for logos to play
		if(m_sLogoTextures == null)  // first call
		{
			File cDir = new File(_LOGO_DIR);
			if(cDir.exists() == false)
				return;

			String[] tFiles = cDir.list();
			m_sLogoTextures = new String[tFiles.length];
			for(int i=0;i<tFiles.length;i++)
				m_sLogoTextures[i] = new StringBuffer(_LOGO_DIR).append("\\").append(tFiles[i]).toString();

			Arrays.sort(m_sLogoTextures);
		}

		// check if every filepath is still OK, compile vector
		java.util.Vector vTexes = new java.util.Vector();
		for(int i=0;i<m_sLogoTextures.length;i++)
		{
			File cFile = new File(m_sLogoTextures[i]);
			if(cFile.exists() == false || !IsGraphicsFile(cFile))
				continue;

			vTexes.addElement(m_sLogoTextures[i]);
		}

		if(vTexes.size() > 0)
		{
			m_sLogoTextures = new String[vTexes.size()];
			for(int i=0;i<vTexes.size();i++)
				m_sLogoTextures[i] = (String)vTexes.elementAt(i);
		}
		else
			m_sLogoTextures = null;
	}

	/**
	 * The test goes by suffix and is case-sensitive, so a name ending in .PNG is rejected.
	 */
	boolean IsGraphicsFile(File cFile)
	{
		String sName = cFile.getName();
		if(sName.endsWith(".dds"))
			return true;
        if(sName.endsWith(".png"))
			return true;
        if(sName.endsWith(".jpg"))
			return true;
		return false;
	}

	/**
	 * Starts fading in the next logo texture,
	 * or spawns the menu after the last one
	 */
	public void NextLogo()
	{
		// Cancels pending timers so that, after a skip key, an old fade-out or advance does not
		// fire for the new logo.
		DisableCallMethod("NextLogo");
		DisableCallMethod("FadeOutCurLogo");

		m_nCurLogo++;
		// Past the last logo the module tears itself down instead of loading another texture.
		if(m_nCurLogo >= m_sLogoTextures.length)
		{
			MenuSpawn();
			return;
		}

		// The previous logo's texture is released first, so only one is held at a time.
		if(m_nLogoCurTex != 0)
		{
			m_cLogoScreen.ReleaseTexture(m_nLogoCurTex);
		}
		m_nLogoCurTex = m_cLogoScreen.AddTexture(m_sLogoTextures[m_nCurLogo],true,true,5);
		m_cLogoScreen.SetTexture(m_nLogoCurTex, Rect.WHOLE_TEX);

		m_cLogoScreen.SetAlpha(0);
		m_fLogoAlpha = 0;
		m_fLogoDestAlpha = 1.0f;

		// With blend 1.0 and stay 3.5, full alpha is reached and CurLogoFaded runs at 1.0.
		// Fade-out starts at 4.5, and the next logo follows at 5.5.
		CallMethodIn("CurLogoFaded", _LOGO_BLEND_TIME);
		CallMethodIn("FadeOutCurLogo", _LOGO_BLEND_TIME+_LOGO_STAY_TIME);
	}

	/**
	 * Spreads loading over the logos once each has faded in. Logo 0 runs init step 1, plus step 2
	 * in the single-player demo. Logo 1 runs step 2 otherwise; in the demo it instead clears the
	 * flag and hides the loading sign.
	 */
	public void CurLogoFaded()
	{
		if(_bLoadLogicOnSplash)
		{
			if(m_nCurLogo == 0)
			{
				((RallyGame)RallyGame.cSingleton).InitGameLogic1();

				if(RallyGame.s_bSinglePlayerDemo)
					((RallyGame)RallyGame.cSingleton).InitGameLogic2();
			}
			else if(m_nCurLogo == 1)
			{
				if(RallyGame.s_bSinglePlayerDemo)
				{
					// no more - all loaded
					_bLoadLogicOnSplash = false;
					m_cLoadingSign1.Hide();
				}
				else
					((RallyGame)RallyGame.cSingleton).InitGameLogic2();
			}
		}
	}

	public void FadeOutCurLogo()
	{
		m_fLogoDestAlpha = 0.0f;
		// The next logo is due once the fade-out, lasting one blend time, completes.
		CallMethodIn("NextLogo", _LOGO_BLEND_TIME);
	}

	float m_fLastTime = 0.0f;

	float fTotalTime = 0.0f;

	/**
	 * Do logos blending
	 */
	public void OnFrame()
	{
		if(m_cLogoScreen == null)
			return;

		float fTime = GetTime();
		// The first frame yields a zero delta rather than a jump from time zero.
		if(m_fLastTime == 0.0f)
			m_fLastTime = fTime;

		float fTimeDelta = (fTime-m_fLastTime);

		if(m_fLogoAlpha > m_fLogoDestAlpha)
		{
			// Alpha moves toward the target at 1/_LOGO_BLEND_TIME per unit of GetTime and is
			// clamped so it never overshoots. With blend 1.0, a 0.25 delta takes it from 0 to
			// 0.25.
			m_fLogoAlpha -= (1.0f/_LOGO_BLEND_TIME)*fTimeDelta;
			if(m_fLogoAlpha < m_fLogoDestAlpha)
				m_fLogoAlpha = m_fLogoDestAlpha;
		}
		else if(m_fLogoAlpha < m_fLogoDestAlpha)
		{
			m_fLogoAlpha += (1.0f/_LOGO_BLEND_TIME)*fTimeDelta;
			if(m_fLogoAlpha > m_fLogoDestAlpha)
				m_fLogoAlpha = m_fLogoDestAlpha;
		}

		fTotalTime += fTimeDelta;

		m_cLogoScreen.SetBackgroundAlpha(m_fLogoAlpha);
		m_cLogoScreen.SetAlpha(m_fLogoAlpha);

		m_fLastTime = fTime;
	}

	public void OnDestroy()
	{
		DestroySprites();
		// Clears the game's reference to this module.
		RallyGame.ms_cIntroModule = null;
	}

	void OnInputKey(int key,boolean bPressed,char ascii)
	{
		// skip on escape or space release
		if(!bPressed)
		if(key == EKey._ESCAPE || key == EKey._SPACE)
		{
			// Acts on key release only. During a movie it runs the pending finish callback at
			// once, which stops the movie and moves on; in the logo phase it advances immediately.
			if(bMoviePlaying)
				CallMethodIn(m_cScreen.sCallBackMethod, 0);
			else if(m_nCurLogo != -1)
				NextLogo();
		}
	}

	static int nStep = 0;
	static int nSign = 0;
	float fCurLoadingSignAlpha = 0.0f;
	float fDestLoadingSignAlpha = 1.0f;
	float fLoadingSignAlphaDelta = 0.25f;
	static float fRotation = 0;
	/**
	 * Rotates the loading sign every 200 calls
	 */
	void ShowLogicLoadingProgress()
	{
		// The counter is static and shared by all instances. The sign turns by 10 and a frame is
		// forced only when the counter exceeds 200, that is on every 201st call.
		nStep++;
		if(nStep > 200 && m_cScreen != null)
		{
			nStep = 0;
			fRotation += 10.0f;
			m_cLoadingSign1.SetRotation(fRotation);
			ForceRender();
		}
	}

	void DestroySprites()
	{
		// Each texture is released before its sprite is removed and deleted, and each field is
		// then nulled, so a second call does nothing.
		if(m_cScreen != null)
		{
			if(m_nBlackTex != 0)
				m_cScreen.ReleaseTexture(m_nBlackTex);

			RemoveSprite(m_cScreen);
			m_cScreen.delete();
			m_cScreen = null;
		}
		if(m_cLogoScreen != null)
		{
			if(m_nLogoCurTex != 0)
				m_cLogoScreen.ReleaseTexture(m_nLogoCurTex);

			RemoveSprite(m_cLogoScreen);
			m_cLogoScreen.delete();
			m_cLogoScreen = null;
		}
		if(m_cLoadingSign1 != null)
		{
			if(m_nLoadingSignTex1 != 0)
				m_cLoadingSign1.ReleaseTexture(m_nLoadingSignTex1);

			RemoveSprite(m_cLoadingSign1);
			m_cLoadingSign1.delete();
			m_cLoadingSign1 = null;
		}
	}

	void PlayAvi(String sAVI, String sMethod, int nMode, boolean bAudio)
	{
		File fAVI = new File(sAVI);
		// A missing movie file schedules its callback at once, so the chain moves straight to the
		// next movie.
		if(!fAVI.exists())
		{
			CallMethodIn(sMethod, 0.0f);
			return;
		}

		// Keys are registered so escape or space can skip the movie, and the screen is cleared to
		// black around it.
		RegisterKeyRequest();

		bMoviePlaying = true;
		SpriteClearColor(0, 0, 0);
		SpriteClearScreen(true);

		m_cScreen.PlayAVI(sAVI, nMode, sMethod, false, bAudio);
	}

	void MovieFinished()
	{
		// Cancels a pending callback so a skip and the movie's natural end do not both advance the
		// chain; the flag check makes a repeated stop a no-op.
		DisableCallMethod(m_cScreen.sCallBackMethod);

		if(!bMoviePlaying)
			return;

		m_cScreen.StopAVI();
		bMoviePlaying = false;
	}


	void PlayTechlandIntro()
	{
		// Fits a 4:3 frame to the screen width and centres it vertically. At 1280x1024 the factor
		// is 2, the height is 960 and the top offset is (1024-960)/2 = 32.
		float fSizeCoeff = (float)GameObject.GetScreenWidth()/(float)640;

		m_cScreen.SetSize(new Vector(GameObject.GetScreenWidth(),fSizeCoeff*480.0f,0));
		m_cScreen.SetPos(new Vector((GameObject.GetScreenWidth()-m_cScreen.GetSize().fX)/2.0f,(GameObject.GetScreenHeight()-m_cScreen.GetSize().fY)/2.0f,0));

		PlayAvi(m_sTechlandIntro, "MovieFinishedTechland", 0, true);
	}

	void MovieFinishedTechland()
	{
		MovieFinished();

		PlayPublisherIntro();
	}

	void PlayPublisherIntro()
	{
		float fSizeCoeff = (float)GameObject.GetScreenWidth()/(float)640;

		m_cScreen.SetSize(new Vector(GameObject.GetScreenWidth(),fSizeCoeff*480.0f,0));
		m_cScreen.SetPos(new Vector((GameObject.GetScreenWidth()-m_cScreen.GetSize().fX)/2.0f,(GameObject.GetScreenHeight()-m_cScreen.GetSize().fY)/2.0f,0));

		PlayAvi(m_sPublisherIntro, "MovieFinishedPublisher", 0, true);
	}

	void MovieFinishedPublisher()
	{
		MovieFinished();

		float fSizeCoeff = (float)GameObject.GetScreenWidth()/(float)640;

		m_cScreen.SetSize(new Vector(GameObject.GetScreenWidth(),fSizeCoeff*480.0f,0));
		m_cScreen.SetPos(new Vector((GameObject.GetScreenWidth()-m_cScreen.GetSize().fX)/2.0f,(GameObject.GetScreenHeight()-m_cScreen.GetSize().fY)/2.0f,0));

		PlayAvi(m_sSymphonyIntro, "MovieFinishedSymphony", 0, true);
	}

	void MovieFinishedSymphony()
	{
		MovieFinished();

		float fSizeCoeff = (float)GameObject.GetScreenWidth()/(float)640;

		m_cScreen.SetSize(new Vector(GameObject.GetScreenWidth(),fSizeCoeff*480.0f,0));
		m_cScreen.SetPos(new Vector((GameObject.GetScreenWidth()-m_cScreen.GetSize().fX)/2.0f,(GameObject.GetScreenHeight()-m_cScreen.GetSize().fY)/2.0f,0));

		PlayAvi(m_sIntroIntro, "MovieFinishedIntro", 0, true);

	}

	void MovieFinishedIntro()
	{
		MovieFinished();

		// Renders one frame with a black clear colour before the menu is spawned.
		SpriteClearColor(0, 0, 0);
		SpriteClearScreen(false);
		ForceRender();
		MenuSpawn();
	}

	void MenuSpawn()
	{
		// Deleting the module and loading the menu are deferred to the end of the frame rather
		// than done inside this call.
		Deactivate();
		DestroySprites();
		UnregisterKeyRequest();
		CallOnFrameEnd("delete");
		((RallyGame)RallyGame.cSingleton).CallOnFrameEnd("LoadMenuModule");
	}

}
