/**
 * Camera that builds its forward and up vectors from accumulated vertical and horizontal angles,
 * and owns a full-screen sprite used for coloured flashes and fades. Rotate resets the basis to
 * world axes, then applies pitch and yaw; SetCamPosDir derives both angles and the basis from a
 * direction. Flash and Fade only set start values and speeds; OnFrame advances the flash decay and
 * the fade each frame. While the menu module is active the sprite is hidden, and m_bHiddenForMenu
 * records that so OnFrame shows it again afterwards. The flash and fade methods return early until
 * OnCreate has created the sprite.
 */
public class RallyGameCamera extends Camera
{
	Vector m_vCamBaseY = new Vector(0.0f, 1.0f, 0.0f);
	Vector m_vCamBaseZ = new Vector(0.0f, 0.0f, 1.0f);

	float m_fRotationV = 0.0f, m_fRotationH = 0.0f;
	float m_fCamVAngle = 0.3f, m_fCamHAngle = 0.0f;

	/**
	 * Angles are radians, as passed to Math.cos; pitch must stay strictly between these bounds.
	 */
	float m_fCamMaxVAngle = 1.3f, m_fCamMinVAngle = -0.5f;

	ControlObject coSpeaker = null;	
	boolean bActive = false;
	Sprite cFlashSprite = null;
	int[] nFlashTex = null;
	float fFlashIntensity = 0.0f;
	float fFlashLastTime = 0.0f;
	float fFlashSpeed = 0.2f;
	float m_fFade, m_fTargetFade;
	float m_fFadeLastTime;
	float m_fFadeSpeed;

	void OnCreate()
	{
		SetFOV(60.0f);

		cFlashSprite = (Sprite)CreateObject("Sprite");
		cFlashSprite.SetPos(new Vector());
		cFlashSprite.SetSize(new Vector(GameObject.GetScreenWidth(), GameObject.GetScreenHeight(), 0.0f));
		cFlashSprite.SetName("cFlashSprite");

		nFlashTex = new int[4];

		nFlashTex[0] = cFlashSprite.AddTexture("XR_Red.png");
		nFlashTex[1] = cFlashSprite.AddTexture("XR_White.png");
		nFlashTex[2] = cFlashSprite.AddTexture("XR_Black.png");
		nFlashTex[3] = cFlashSprite.AddTexture("XR_CollisionBlind.png");

		// Starts on the black texture, the one Fade always uses.
		cFlashSprite.SetTexture(nFlashTex[2], new Rect(0,0,1,1));

		AddSprite(cFlashSprite);
		cFlashSprite.MoveTop();		
	}

	public void OnActivate()
	{
		bActive = true;
	}
	
	public void OnDeactivate()
	{
		bActive = false;
		if(cFlashSprite != null && fFlashIntensity > 0.0f)
		{
			fFlashIntensity = 0.0f;
			cFlashSprite.Hide();
		}
	}

	void Rotate(float dx, float dy)
	{
		// The angles are absolute totals, so the basis is rebuilt from world axes each call;
		// rotating the previous basis would compound.
		m_vCamBaseZ.fX = 0.0f;
		m_vCamBaseZ.fY = 0.0f;
		m_vCamBaseZ.fZ = 1.0f;
		m_vCamBaseY.fX = 0.0f;
		m_vCamBaseY.fY = 1.0f;
		m_vCamBaseY.fZ = 0.0f;
		RotateV(dy);
		RotateH(dx);
		FromForwardUpPos(m_vCamBaseZ, m_vCamBaseY, GetPosition());
	}

	void RotateV(float fRot)
	{
		Vector vBase = new Vector();

		m_fCamVAngle -= fRot*m_fRotationV;

		// Undo the step when it leaves the allowed vertical range.
		if(m_fCamVAngle <= m_fCamMinVAngle || m_fCamVAngle >= m_fCamMaxVAngle)
		{
			// A step that reaches either bound is undone rather than clamped: at 1.25, a step to
			// 1.35 leaves 1.25.
			m_fCamVAngle += fRot*m_fRotationV;
		}

		float cos = (float)Math.cos(m_fCamVAngle);
		float sin = (float)Math.sin(m_fCamVAngle);

		// Rotation about the X axis, applied to the Y and Z parts of both basis vectors.
		vBase.fY = cos*m_vCamBaseZ.fY + sin*m_vCamBaseZ.fZ;
		vBase.fZ = -sin*m_vCamBaseZ.fY + cos*m_vCamBaseZ.fZ;

		m_vCamBaseZ.fY = vBase.fY;
		m_vCamBaseZ.fZ = vBase.fZ;

		vBase.fY = cos*m_vCamBaseY.fY + sin*m_vCamBaseY.fZ;
		vBase.fZ = -sin*m_vCamBaseY.fY + cos*m_vCamBaseY.fZ;

		m_vCamBaseY.fY = vBase.fY;
		m_vCamBaseY.fZ = vBase.fZ;
	}

	void RotateH(float fRot)
	{
		Vector vBase = new Vector();

		m_fCamHAngle += fRot*m_fRotationH;

		float cos = (float)Math.cos(m_fCamHAngle);
		float sin = (float)Math.sin(m_fCamHAngle);

		// Rotation about the Y axis, applied to the X and Z parts, after the pitch so the yaw
		// turns the pitched vectors.
		vBase.fX = cos*m_vCamBaseZ.fX + sin*m_vCamBaseZ.fZ;
		vBase.fZ = -sin*m_vCamBaseZ.fX + cos*m_vCamBaseZ.fZ;

		m_vCamBaseZ.fX = vBase.fX;
		m_vCamBaseZ.fZ = vBase.fZ;

		vBase.fX = cos*m_vCamBaseY.fX + sin*m_vCamBaseY.fZ;
		vBase.fZ = -sin*m_vCamBaseY.fX + cos*m_vCamBaseY.fZ;

		m_vCamBaseY.fX = vBase.fX;
		m_vCamBaseY.fZ = vBase.fZ;
	}
	
	void SetCamPosDir(Vector vPos, Vector vDir)
	{
		Vector vBase = new Vector();
		
		m_vCamBaseZ.Set(0,0,1);
		vDir.Negate();
		
		// vertical angle
		vBase.Set(vDir);
		vBase.fX = 0;
		vBase.Normalize();
		m_fCamVAngle = Tools.acos(vBase.Dot(m_vCamBaseZ));
		// acos only yields 0 to pi; the cross product's Y sign supplies the direction.
		if(vBase.Cross(m_vCamBaseZ).fY < 0)
			m_fCamVAngle *= -1;
		
		// horizontal angle
		vBase.Set(vDir);
		vBase.fY = 0;
		vBase.Normalize();
		m_fCamHAngle = Tools.acos(vBase.Dot(m_vCamBaseZ));
		if(vBase.Cross(m_vCamBaseZ).fY > 0)
			m_fCamHAngle *= -1;
		
		//set base
		m_vCamBaseZ.Set(vDir);
		m_vCamBaseZ.Normalize();
		
		float fDot = Vector.Up.Dot(m_vCamBaseZ);
		// A forward parallel to world up would make the Up cross product zero, so Forward is
		// crossed instead.
		if(fDot == 1)
			vBase.Set(m_vCamBaseZ.Cross(Vector.Forward));
		else if(fDot == -1)
			vBase.Set(Vector.Forward.Cross(m_vCamBaseZ));
		else
			vBase.Set(Vector.Up.Cross(m_vCamBaseZ));
		vBase.Normalize();
		
		// Up is forward crossed with the side vector, giving an orthogonal basis.
		m_vCamBaseY.Set(m_vCamBaseZ.Cross(vBase));

		FromForwardUpPos(m_vCamBaseZ, m_vCamBaseY, vPos);
	}	

	void delete()
	{
		if(coSpeaker != null)
		{
			coSpeaker.delete();
		}
		super.delete();
	}

	void UpdateCoSpeaker()
	{	
		if(coSpeaker != null)
			coSpeaker.SetPosition(GetPositionVolatile());
	}

	void Init(TrackModule cTrack)
	{
		// Created only once; later calls with another track keep the first control object.
		if(coSpeaker == null)
		{
			coSpeaker = (ControlObject)cTrack.CreateObject("ControlObject");
			coSpeaker.ActivateOnModule();	
		}
	}

	public void Flash(int nTex, float fDuration, float fValue, float fMaxValue)
	{
		if(cFlashSprite == null)
			return;

		if(bActive)
		{
			fFlashIntensity += fValue;
			if(fFlashIntensity > fMaxValue) 
				fFlashIntensity = fMaxValue;
			fFlashLastTime = GetTime();
			// Speed makes the current intensity reach zero after fDuration: intensity 0.6 over 0.3
			// gives 2 per unit time.
			fFlashSpeed = 1.0f/fDuration*fFlashIntensity;
			cFlashSprite.SetTexture(nFlashTex[nTex], new Rect(0,0,1,1));
			if(!RallyGame.s_cMenuModule.m_bActive)
			{				
				cFlashSprite.Show();
			}
			else m_bHiddenForMenu = true;
		}
	}

	public void ClearFlash()
	{
		if(cFlashSprite == null)
			return;

		if(bActive)
		{
			cFlashSprite.Hide();
			fFlashIntensity = 0.0f;
			m_fFade = m_fTargetFade;
		}
	}

	boolean bRestoreAfterFade = true;

	public void Fade(float fDuration, boolean bIn, boolean bRestore)
	{
		if(cFlashSprite == null)
			return;

		if(bActive)
		{
			// Fade in runs alpha from 1 to 0, fade out from 0 to 1.
			m_fFade = bIn ? 1.0f : 0.0f;
			m_fTargetFade = bIn ? 0.0f : 1.0f;
			m_fFadeLastTime = GetTime();
			m_fFadeSpeed = 1.0f/fDuration;
			if(m_fFade == 0.0f)
				m_fFadeSpeed *= -1;
			cFlashSprite.SetTexture(nFlashTex[2], new Rect(0,0,1,1));
			cFlashSprite.MoveTop();
			if(!RallyGame.s_cMenuModule.m_bActive)
			{				
				cFlashSprite.Show();
			}
			else m_bHiddenForMenu = true;
			cFlashSprite.SetAlpha(m_fFade);
			bRestoreAfterFade = bRestore;
		}
	}

	public void OnDestroy()
	{
		GameObject.CrashLogInfo("[RallyGameCamer.OnDestroy]\n");
		if(cFlashSprite != null)
		{
			// Textures are released while the sprite still exists, before removing and deleting
			// it.
			for(int i=0;i<nFlashTex.length;i++)
				cFlashSprite.ReleaseTexture(nFlashTex[i]);
			cFlashSprite.GetModule().RemoveSprite(cFlashSprite);
			cFlashSprite.delete();
		}
	}

	boolean m_bHiddenForMenu = false;

	public void OnFrame()
	{
		if(cFlashSprite == null)
			return;

		float fT = GetTime();
		if(fFlashIntensity > 0.0f)
		{
			float fDeltaTime = fT - fFlashLastTime;
			fFlashLastTime = fT;
			// Linear decay using time since the last frame, so the flash lasts the requested
			// duration regardless of frame rate.
			fFlashIntensity -= fFlashSpeed*fDeltaTime;

			if(fFlashIntensity <= 0.0f)
			{
				fFlashIntensity = 0.0f;
				cFlashSprite.Hide();
			}
			else
				cFlashSprite.SetAlpha(fFlashIntensity);
		}

		if(m_fFade != m_fTargetFade)
		{
			float fDeltaTime = fT - m_fFadeLastTime;
			m_fFadeLastTime = fT;
			float fFadeOld = m_fFade;
			m_fFade -= m_fFadeSpeed*fDeltaTime;

			// Snap to the target once the fade has passed it.
			if(Tools.sign(m_fFade-m_fTargetFade) != Tools.sign(fFadeOld-m_fTargetFade))
			{
				m_fFade = m_fTargetFade;
			}

			if(m_fFade == m_fTargetFade)
			{
				// On reaching the target the sprite is hidden only when restore was requested;
				// otherwise it stays at its last alpha.
				if(bRestoreAfterFade)
				{
					cFlashSprite.Hide();
				}
			}
			else
				cFlashSprite.SetAlpha(m_fFade);
		}

		if(RallyGame.s_cMenuModule.m_bActive)
		{
			// Hides only while a flash or fade is still running, and only once per menu visit.
			if(!m_bHiddenForMenu && (m_fFade != m_fTargetFade || fFlashIntensity > 0.0f))
			{
				cFlashSprite.Hide();
				m_bHiddenForMenu = true;
			}
		}
		else
		{
			if(m_bHiddenForMenu)
			{
				cFlashSprite.Show();
				m_bHiddenForMenu = false;
			}
		}
	}

	void StopFade()
	{
		// Jumps straight to a finished fade-out at full alpha.
		m_fFade = 1.0f;
		m_fTargetFade = 1.0f;
		if(bRestoreAfterFade)
		{
			cFlashSprite.Hide();
		}
		else
			cFlashSprite.SetAlpha(m_fFade);
	}

	public void SGUpdate()
	{
		// Resets flash and fade state without touching the sprite's visibility.
		m_bHiddenForMenu = false;
		m_fFade = 0.0f;
		m_fTargetFade = 0.0f;
		fFlashIntensity = 0.0f;
	}
}
