/**
 * Shows route cue signs on the HUD using two windows that trade roles: one holds the upcoming
 * "waiting" sign and the other holds the current sign. Showing either one sets its texture and
 * fades it in from zero alpha. StopWaiting slides the waiting window onto the current sign's spot
 * and swaps the two references, so the old current window becomes the next waiting slot, moved
 * back to its start position and made transparent. NoSigns deletes both windows for spectators,
 * freestyle races and test drives, after which the null checks make the show and hide calls return
 * early.
 */
public abstract class HUDSigns extends HUDRaceStarter
{
	/**
	 * Static, so all instances share one table, and each Init rebuilds it; the int ShowSign and
	 * ShowSignWaiting overloads index into it.
	 */
	static UITexture m_tVisualCues[] = null;
	/**
	 * Default fade duration, used by the overloads that take no blend time.
	 */
	final static float _Update_Blending_Level = 0.7f;
	UIWindow m_cSignWaiting = null;
	UIWindow m_cSign = null;
	/**
	 * Fixed handles to the two windows; m_cSignWaiting and m_cSign point at these and swap on each
	 * StopWaiting.
	 */
	UIWindow m_cSignA = null, m_cSignB = null;

	/**
	 * Start positions captured once in Init; StopWaiting moves windows between these two points.
	 */
	Vector m_vInitialPosWaiting = null;
	Vector m_vInitialPosSign = null;

	public void Init(TrackModule _Track, boolean bSpectator)
	{
		super.Init(_Track, bSpectator);
		// Window A starts as the waiting slot and window B as the current slot.
		m_cSignWaiting = m_cSignA = GetElem("ID_SIGN_A");
		m_cSign = m_cSignB = GetElem("ID_SIGN_B");
		m_vInitialPosWaiting = m_cSignWaiting.GetLogicPos();
		m_vInitialPosSign = m_cSign.GetLogicPos();

		InitTextures();

		// Both windows start hidden and fully transparent, so the first show fades in from
		// nothing.
		m_cSignWaiting.SetNormalTexture(m_tVisualCues[0]);
		m_cSignWaiting.Hide();
		m_cSignWaiting.SetTextureAlpha(0);
		m_cSignWaiting.ActivateOnModule();
		m_cSign.SetNormalTexture(m_tVisualCues[0]);
		m_cSign.Hide();
		m_cSign.SetTextureAlpha(0);
		m_cSign.ActivateOnModule();

		// Spectators get no signs, so both windows are removed right after setup.
		if(m_bSpectator == true)
		{
			NoSigns();
		}
	}
	
	public void InitTextures()
	{
		// Indexes 0 to 9 are left and right pairs of turn cues, with even indexes left and odd
		// indexes right; 10 to 13 hold the other cues. FindTexture results are stored as returned.
		m_tVisualCues = new UITexture[14];
		m_tVisualCues[0] = Module.ms_TextureManager.FindTexture("Turn_1_L");
		m_tVisualCues[1] = Module.ms_TextureManager.FindTexture("Turn_1_R");
		m_tVisualCues[2] = Module.ms_TextureManager.FindTexture("Turn_3_L");
		m_tVisualCues[3] = Module.ms_TextureManager.FindTexture("Turn_3_R");
		m_tVisualCues[4] = Module.ms_TextureManager.FindTexture("Turn_4_L");
		m_tVisualCues[5] = Module.ms_TextureManager.FindTexture("Turn_4_R");
		m_tVisualCues[6] = Module.ms_TextureManager.FindTexture("Turn_5_L");
		m_tVisualCues[7] = Module.ms_TextureManager.FindTexture("Turn_5_R");
		m_tVisualCues[8] = Module.ms_TextureManager.FindTexture("Turn_6_L");
		m_tVisualCues[9] = Module.ms_TextureManager.FindTexture("Turn_6_R");
		m_tVisualCues[10] = Module.ms_TextureManager.FindTexture("Danger");
		m_tVisualCues[11] = Module.ms_TextureManager.FindTexture("Narrow");
		m_tVisualCues[12] = Module.ms_TextureManager.FindTexture("Bridge");
		m_tVisualCues[13] = Module.ms_TextureManager.FindTexture("Hopa");
	}

	void InitHUDFreestyleRace(boolean bSpectator)
	{
		NoSigns();
	}
	
	void InitHUDTestDrive(String sMapPath, boolean bSpectator)
	{
		super.InitHUDTestDrive(sMapPath, bSpectator);
		NoSigns();
	}
	
	void NoSigns()
	{
		// Each window is removed, deleted and nulled, so a second call does nothing and later sign
		// calls return early.
		if(m_cSignWaiting != null)
		{
			m_cSignWaiting.Remove();
			m_cSignWaiting.delete();
			m_cSignWaiting = null;
		}
		if(m_cSign != null)
		{
			m_cSign.Remove();
			m_cSign.delete();
			m_cSign = null;
		}
	}

	void ShowSign(int iIndex)
	{		ShowSign(iIndex, _Update_Blending_Level);	}
	void ShowSign(int iIndex, float fBlendTime)
	{
		if(m_cSign == null)
			return;

		// Out-of-range indexes are ignored without a warning; for example, ShowSign(3) shows
		// "Turn_3_R" and ShowSign(14) does nothing.
		if (iIndex >= 0 && iIndex < m_tVisualCues.length)
		{
		
			if (iIndex == 12) //the bridge sign is never shown
				return;

			ShowSign(m_tVisualCues[iIndex], fBlendTime);
		}
	}
	void ShowSign(String sSignID, float fBlendTime)
	{
		// An unknown id only writes a crash-log warning; a found texture is wrapped in a new
		// UITexture before it is shown.
		UITexture cTexture = Module.ms_TextureManager.FindTexture(sSignID);
		if(cTexture != null)
		{
			ShowSign(new UITexture(cTexture), fBlendTime);
		}
		else GameObject.CrashLogWarning("Trying to show sign with unknown texture id: '" + sSignID + "'\n");
	}

	void ShowSign(UITexture cTexture, float fBlendTime)
	{
		if(m_cSign == null)
			return;

		if (cTexture != null)
		{
			m_cSign.SetNormalTexture(cTexture);
			// Blending sets alpha to zero first, so the window is transparent when Show makes it
			// visible and then rises to full alpha over fBlendTime.
			ShowByBlending(m_cSign, fBlendTime);
			m_cSign.Show();
		}
	}

	void ShowSignWaiting(int iIndex)
	{		ShowSignWaiting(iIndex, _Update_Blending_Level);	}
	void ShowSignWaiting(int iIndex, float fBlendTime)
	{
		if(m_cSignWaiting == null)
			return;

		if (iIndex >= 0 && iIndex < m_tVisualCues.length)
		{
			if (iIndex == 12) //the bridge sign is never shown
				return;

			ShowSignWaiting(m_tVisualCues[iIndex], fBlendTime);
		}
	}
	void ShowSignWaiting(String sSignID, float fBlendTime)
	{
		UITexture cTexture = Module.ms_TextureManager.FindTexture(sSignID);
		if(cTexture != null)
		{
			ShowSignWaiting(new UITexture(cTexture), fBlendTime);
		}
		else GameObject.CrashLogWarning("Trying to show sign with unknown texture id: '" + sSignID + "'\n");
	}

	void ShowSignWaiting(UITexture cTexture, float fBlendTime)
	{
		if(m_cSignWaiting == null)
			return;

		if (cTexture != null)
		{
			m_cSignWaiting.SetNormalTexture(cTexture);
			ShowByBlending(m_cSignWaiting, fBlendTime);
			m_cSignWaiting.Show();
		}
	}

	void StopWaiting()
	{		StopWaiting(_Update_Blending_Level);	}
	/**
	 * The effect animates the current waiting window from the waiting spot to the sign spot over
	 * fBlendTime. The references then swap, so the moving window becomes m_cSign and the other
	 * window returns to the waiting spot.
	 */
	void StopWaiting(float fBlendTime)
	{
	//sign A (waiting) moves to position of sign B
	m_cSignWaiting.SetEffectDestPos(m_vInitialPosWaiting, m_vInitialPosSign, fBlendTime, 0.0f);
	//switch pointers
	UIWindow cTemp;
	cTemp = m_cSignWaiting;
	
	m_cSignWaiting = m_cSign;
	//move Sign B (waiting) back to original position
	m_cSignWaiting.SetLogicPos(m_vInitialPosWaiting);
	// The new waiting window is made transparent, so it stays invisible until the next
	// ShowSignWaiting fades it in.
	m_cSignWaiting.SetTextureAlpha(0);
	
	m_cSign = cTemp;
	}

	void ShowByBlending(UIWindow cSign)
	{	ShowByBlending(cSign, _Update_Blending_Level);				}

	void ShowByBlending(UIWindow cSign, float fBlendTime)
	{
		if(cSign == null)
			return;

		// Alpha restarts at 0 and the effect targets 1, so every call replays the full fade even
		// when the window is already visible.
		cSign.SetTextureAlpha(0);
		cSign.SetEffectDestAlpha(1, fBlendTime);
	}
	
	void HideSign()
	{		HideSign(_Update_Blending_Level);	}
	void HideSign(float fBlendTime)
	{	
		HideByBlending(fBlendTime);
	}

	void HideByBlending()
		{HideByBlending(_Update_Blending_Level);}
	
	/**
	 * Only the current sign fades out; the waiting sign keeps its alpha.
	 */
	void HideByBlending(float fBlendTime)
	{
	
		if(m_cSign == null)
			return;

		m_cSign.SetEffectDestAlpha(0, fBlendTime);
	}

	void OnEffectAlphaEndSign(UIWindow cSign)
	{
	}
	public void SGUpdate()
	{
		super.SGUpdate();
		// A target alpha of 0 with zero blend time drives both windows straight to invisible on
		// each update.
		if(m_cSign != null)
		m_cSign.SetEffectDestAlpha(0, 0);
		if(m_cSignWaiting != null)
		m_cSignWaiting.SetEffectDestAlpha(0, 0);
	}
}
