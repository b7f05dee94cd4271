/**
 * Menu background window that owns decorative overlays: the digit windows its layout names by
 * number, two spark sprites that fly up from a point near mid-screen, and a meter sprite that
 * fades in and out, plus three info labels and two car-texture windows. OnInit collects the
 * windows and creates the sprites. OnFrame animates sparks and meter only while the cool-sprites
 * flag and the matching Use flag are set. DarkenSprites speeds the sparks and shortens the meter
 * fade, and OnDestroy frees sprites and labels.
 */
public class MenuBackground extends RallyUserInterface 
{    
	
	int					m_nDigitWindowsCount=0;
	UIDecorationDigits  m_tDigitWindows[]=null;

	UIWindow			m_cCarTexWnd=null;
	UIWindow			m_cBossCarTexWnd=null;
    
    final static int m_iSparksCount = 2;
    Sprite m_sSpark[] = new Sprite[m_iSparksCount];
    /**
     * Per-spark step counter: a negative value is a wait before the spark starts, a non-negative
     * one is how many pixels it has risen from the base point.
     */
    int m_iSparkVisibleCounter[] = new int[m_iSparksCount];
    int m_iSparkSize[] = new int[m_iSparksCount];
    boolean m_bSparkInRightSide = true;
    /**
     * Base point of the spark paths: x is mid-screen and y is 258/600 of the screen height, so a
     * 600-pixel-high screen gives 258; the third field is its reciprocal, used to scale spark
     * size.
     */
    float m_fSpark_bfX;
    float m_fSpark_bfY;
    float m_fSpark_bfYoposite;
    /**
     * Spark size is (rise + horizontal offset) / base y * this value, so a spark that rises the
     * full base height with no sideways travel reaches 9 pixels.
     */
    float m_fSparkProportion = 9;
    float m_fSpark_bfXActual[] = new float[m_iSparksCount];
    float m_fSpark_a[] = new float[m_iSparksCount];
	UITexture[]	m_tSparkTextures=new UITexture[m_iSparksCount];
		
    Sprite m_sMeter = null;
    int	m_iMeterID; 
    /**
     * Meter phase: below 0 it waits, 0 to 1 fades in, 1 to 2 fades out, after which a new wait is
     * drawn.
     */
    float m_fMeterVisibleCounter;
    
	static final float fMeterWidth=0.23875f;
	static final float fMeterHeight=0.27833334f;
	static final float fMeterXPos=0.76875f;
	static final float fMeterYPos=0.35f;
	
	UIStatic m_sDriverName = null;
	UIStatic m_sCurrentCar = null;
	UIStatic m_sCash = null;
	static final float fStaticWidth=0.225f;
	static final float fStaticHeight=0.03f;
	static final float fStaticXPos=0.75f;
	static final float fDriverNameYPos=0.006666667f;
	static final float fCurrentCarYPos=0.06f;
	static final float fCashYPos=0.033333335f;
	
    int m_nBkgTex = 0;
    
    boolean m_bUseCoolSprites=false;
    boolean m_bUseMeter=false;
    boolean m_bUseDigit=false;
    boolean m_bUseSpark=false;        
    boolean m_bSpritesDarker=false;
		
    boolean m_bShowTexts=false;

	public void OnCreate()
	{
		super.OnCreate();
	}
	
    public MenuBackground()
    {
		m_sFile="data\\menu\\scr\\Background.scr";		
		m_bCanShowCar = true;
    }

	public void OnInit()
	{
		super.OnInit();
		m_cCarTexWnd = GetElem("ID_CAR_TEXTURE");
		m_cBossCarTexWnd = GetElem("ID_BOSS_CAR_TEXTURE");
		InitSprites();
		

		ActivateOnModule();
		
	}
    
    void InitSprites()  
    {
		// collect the numbered digit windows until the first missing index
		m_nDigitWindowsCount=0;
		UIWindow cWnd = GetElem("ID_DIGIT_WND_" + m_nDigitWindowsCount);
		
		java.util.Vector vDigitWnd=new java.util.Vector();
		    
		
		while (cWnd!=null)
		{
			vDigitWnd.addElement(cWnd);
			m_nDigitWindowsCount++;
			cWnd = GetElem("ID_DIGIT_WND_" + m_nDigitWindowsCount);			
		}	
		m_tDigitWindows=new UIDecorationDigits[vDigitWnd.size()];
		for(int i=0; i<vDigitWnd.size(); i++)
		{
			// The cast requires every numbered window to be a UIDecorationDigits; each starts
			// hidden until shown by UseDigit or ShowAllSprites.
			m_tDigitWindows[i] = (UIDecorationDigits)vDigitWnd.elementAt(i);
			m_tDigitWindows[i].Hide();
		}

	    
        for(int i = 0; i < m_iSparksCount; i++)
            InitSparkSprite(i);

        InitMeterSprite();

        m_fSpark_bfX = GameObject.GetScreenWidth()/2f;	
        m_fSpark_bfY	= (GameObject.GetScreenHeight()*258)/600f;
        m_fSpark_bfYoposite = 1/m_fSpark_bfY;
    }
    
    void RemoveSprites()
    {
        RemoveSparkSprites();
        RemoveMeterSprite();
    }
    
    /**
     * Creates one spark at screen centre, 5x5, alpha 0.8 and hidden, with a random slope and a
     * start delay of -(int)(100*r) steps, so r = 0.37 waits 37 steps.
     */
    void InitSparkSprite(int idx)
    {
        RandomSparkDirection(idx);

        m_sSpark[idx] = (Sprite) CreateObject("Sprite");
		m_tSparkTextures[idx] = Module.ms_TextureManager.GetTexture("Spark");
		m_tSparkTextures[idx].m_nId = m_sSpark[idx].AddTexture(m_tSparkTextures[idx].m_sFileName);
        m_sSpark[idx].SetTexture(m_tSparkTextures[idx].m_nId, m_tSparkTextures[idx].GetLogicRect());
        m_sSpark[idx].SetRelativePos(new Vector(0.5f*GameObject.GetScreenWidth(),0.5f*GameObject.GetScreenHeight(),0));
        m_sSpark[idx].SetSize(new Vector(5f,5f,0) );
        AddChild(m_sSpark[idx]);
        m_sSpark[idx].MoveTop();
        m_sSpark[idx].SetAlpha(0.8f);
        m_sSpark[idx].Hide();
        m_iSparkVisibleCounter[idx] = -(int)(100*Randomizer.GetRandom());
    }

    void RemoveSparkSprites()
    {
        for(int i = 0; i < m_sSpark.length; i++)
            if(m_sSpark[i]!=null)
            {
                m_sSpark[i].ReleaseTexture(m_tSparkTextures[i].m_nId);
                RemoveSprite(m_sSpark[i]);
                m_sSpark[i].delete();
                m_sSpark[i] = null;
            }
    }
    
    /**
     * The meter starts hidden, at alpha 0, with a whole-number wait from -(int)(4*r); at 0.005 per
     * frame a wait of -3 takes 600 frames before fading in.
     */
    void InitMeterSprite()
    {
        m_sMeter = (Sprite) CreateObject("Sprite");
        UITexture cMeterTex = Module.ms_TextureManager.GetTexture("Speed");
        m_iMeterID = m_sMeter.AddTexture(cMeterTex.m_sFileName);
        m_sMeter.SetTexture(m_iMeterID, cMeterTex.GetLogicRect());

        m_sMeter.SetRelativePos(new Vector(fMeterXPos*GameObject.GetScreenWidth(), fMeterYPos*GameObject.GetScreenHeight(),0) );
        m_sMeter.SetSize(new Vector(fMeterWidth*GameObject.GetScreenWidth(), fMeterHeight*GameObject.GetScreenHeight(),0) );
        AddChild(m_sMeter);
        m_sMeter.MoveTop();
        m_sMeter.Hide();
        m_sMeter.SetAlpha(0f);
        m_fMeterVisibleCounter = -(int)(4*Randomizer.GetRandom());
    }
    
    void RemoveMeterSprite()
    {
        if(m_sMeter!=null)
        {
            m_sMeter.ReleaseTexture(m_iMeterID);
            RemoveSprite(m_sMeter);
            m_sMeter.delete();
            m_sMeter = null;
        }
    }

    /**
     * Builds the three right-aligned info labels, hidden, at 0.7 text alpha, then places them; the
     * car label gets no text here. It must run before ShowInfoTexts, HideInfoTexts or
     * UpdateStaticPos, which use the labels without null checks.
     */
    void InitStaticTexts()
    {
    
        m_sDriverName = (UIStatic)CreateObject("UIStatic");
		m_sDriverName.OnInit();
		m_sDriverName.SetText("Driver Alberobello");
        m_sDriverName.SetTextPosFlags(ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_RIGHT);
        m_sDriverName.SetFont("Verdana18");
        m_sDriverName.MoveTop();
        m_sDriverName.SetTextAlpha(0.7f);
        m_sDriverName.Hide();
                
        m_sCurrentCar = (UIStatic)CreateObject("UIStatic");
		m_sCurrentCar.OnInit();
        m_sCurrentCar.SetTextPosFlags(ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_RIGHT);
        m_sCurrentCar.SetFont("Verdana18");
        m_sCurrentCar.MoveTop();
        m_sCurrentCar.SetTextAlpha(0.7f);
        m_sCurrentCar.Hide();
        
        m_sCash = (UIStatic)CreateObject("UIStatic");
		m_sCash.OnInit();
        m_sCash.SetText("Cash 50000$");
        m_sCash.SetTextPosFlags(ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_RIGHT);
        m_sCash.SetFont("Verdana18");
        m_sCash.MoveTop();
        m_sCash.SetTextAlpha(0.7f);
        m_sCash.Hide();
        
        UpdateStaticPos();
    }

    void RemoveStaticTexts()
    {
        if(m_sDriverName!=null)
        {
            RemoveSprite(m_sDriverName);
            m_sDriverName.delete();
            m_sDriverName = null;
        }
        if(m_sCurrentCar!=null)
        {
            RemoveSprite(m_sCurrentCar);
            m_sCurrentCar.delete();
            m_sCurrentCar = null;
        }
        if(m_sCash!=null)
        {
            RemoveSprite(m_sCash);
            m_sCash.delete();
            m_sCash = null;
        }
    }

    void ShowAllSprites()
    {
        for(int i=0; i<m_nDigitWindowsCount; i++)
            m_tDigitWindows[i].Show();
        for(int i = 0; i < m_iSparksCount; i++)
            m_sSpark[i].Show();
        m_sMeter.Show();

    }
    void HideAllSprites()
    {
    	for(int i=0; i<m_nDigitWindowsCount; i++)
    		m_tDigitWindows[i].Hide();
        for(int i = 0; i < m_iSparksCount; i++)
            m_sSpark[i].Hide();
        m_sMeter.Hide();
    }

	/**
	 * Digit windows get no per-frame work here; sparks and meter advance only under
	 * m_bUseCoolSprites, and the darker flag picks the shorter meter fade.
	 */
	public void OnFrame()
	{
		super.OnFrame();
		if(m_bUseCoolSprites)
		{
			if(m_bUseSpark)
				for(int i = 0; i < m_iSparksCount; i++)
					MoveSpark(i);
			if(m_bUseMeter)
			{
				if(m_bSpritesDarker)
					ModifyDarkerMeter();
				else
					ModifyMeter();
			}
		}
	}

    void UseCoolSprites(boolean bUse)
    {
        m_bUseCoolSprites = bUse;
    }

    /**
     * Acts only when the flag changes, so repeating a value leaves visibility alone; the meter is
     * shown only when cool sprites are also on.
     */
    void UseMeter(boolean bUse)
    {
        if(m_bUseMeter!=bUse)
        {
            m_bUseMeter = bUse;
            if(m_bUseMeter && m_bUseCoolSprites)
                m_sMeter.Show();
            else
                m_sMeter.Hide();
        }
    }
    
    void UseDigit(boolean bUse)
    {
        if(m_bUseDigit!=bUse)
        {
            m_bUseDigit = bUse;
            if(m_bUseDigit && m_bUseCoolSprites)
            	for(int i=0; i<m_nDigitWindowsCount; i++)
            		m_tDigitWindows[i].Show();
            else
            	for(int i=0; i<m_nDigitWindowsCount; i++)
            		m_tDigitWindows[i].Hide();
        }
    }
    
    void UseSpark(boolean bUse)
    {
        if(m_bUseSpark!=bUse)
        {
            m_bUseSpark = bUse;
            if(m_bUseSpark && m_bUseCoolSprites)
                for(int i = 0; i < m_iSparksCount; i++)
                    m_sSpark[i].Show();
            else
                for(int i = 0; i < m_iSparksCount; i++)
                    m_sSpark[i].Hide();
        }
    }

    void DarkenSprites(boolean bDark)
    {
        m_bSpritesDarker = bDark;
        for(int i=0;i<m_nDigitWindowsCount; i++)
        	m_tDigitWindows[i].m_bSpritesDarker = bDark;
    }

    void ShowTexts(boolean bShow)
    {
    }
    void ShowInfoTexts()
    {
	    m_sCash.Show();
		m_sCurrentCar.Show();
		m_sDriverName.Show();
    }
    void HideInfoTexts()
    {
	    m_sCash.Hide();
		m_sCurrentCar.Hide();
		m_sDriverName.Hide();
    }

	public void OnDestroy()
	{
		super.OnDestroy();
		RemoveSprites();
		RemoveStaticTexts();
	}

	/**
	 * Places the labels from screen fractions; on 800x600 each is 180x18 at x 600, with the driver
	 * name at y 4, cash at y 20 and the car at y 36.
	 */
	void UpdateStaticPos()
	{
        m_sDriverName.SetPos(new Vector(fStaticXPos*GameObject.GetScreenWidth(), fDriverNameYPos*GameObject.GetScreenHeight(),0));
        m_sDriverName.SetSize(new Vector(fStaticWidth*GameObject.GetScreenWidth(), fStaticHeight*GameObject.GetScreenHeight(),0));
        m_sDriverName.UpdateLogicSizeAndPos(m_sDriverName.GetSize(), m_sDriverName.GetPos());
        m_sCurrentCar.SetPos(new Vector(fStaticXPos*GameObject.GetScreenWidth(), fCurrentCarYPos*GameObject.GetScreenHeight(),0));
        m_sCurrentCar.SetSize(new Vector(fStaticWidth*GameObject.GetScreenWidth(), fStaticHeight*GameObject.GetScreenHeight(),0));
        m_sCurrentCar.UpdateLogicSizeAndPos(m_sCurrentCar.GetSize(), m_sCurrentCar.GetPos());
        m_sCash.SetPos(new Vector(fStaticXPos*GameObject.GetScreenWidth(), fCashYPos*GameObject.GetScreenHeight(),0));
        m_sCash.SetSize(new Vector(fStaticWidth*GameObject.GetScreenWidth(), fStaticHeight*GameObject.GetScreenHeight(),0));
        m_sCash.UpdateLogicSizeAndPos(m_sCash.GetSize(), m_sCash.GetPos());
	}
	
	static Vector sl_vMoveSparkHelper = new Vector();
	void MoveSpark(int idx)
	{
		
		// The counter gains one step per frame, one more in darker mode and one more for a slope
		// below 1, so steep sparks rise faster.
		m_iSparkVisibleCounter[idx]++;
		if (m_bSpritesDarker)
			m_iSparkVisibleCounter[idx]++;

		if (m_fSpark_a[idx] < 1.0f)
			m_iSparkVisibleCounter[idx]++;

		if (m_iSparkVisibleCounter[idx] >= 0)
		{
			// spark travels upward from the base point, to the right for spark 0 and to the left otherwise
			if (m_iSparkVisibleCounter[idx] <= m_fSpark_bfY &&
					m_fSpark_bfXActual[idx] <= m_fSpark_bfX)
			{

				// The test above uses the offset from the previous step, so the spark can pass bfX
				// by one step before it resets. Example: slope 0.5 at step 100 gives an offset of
				// 50, so spark 0 sits at (bfX + 50, bfY - 100).
				m_fSpark_bfXActual[idx] = m_iSparkVisibleCounter[idx] * m_fSpark_a[idx];
				if (idx == 0)
					sl_vMoveSparkHelper.Set(m_fSpark_bfXActual[idx] + m_fSpark_bfX,m_fSpark_bfY - m_iSparkVisibleCounter[idx],0);									
				else
					sl_vMoveSparkHelper.Set(m_fSpark_bfX - m_fSpark_bfXActual[idx],m_fSpark_bfY - m_iSparkVisibleCounter[idx],0);	
				m_sSpark[idx].SetRelativePos(sl_vMoveSparkHelper);

				// Continuing the example on a 600-high screen, (100 + 50) / 258 * 9 = 5.23,
				// truncated to 5.
				int NewSize = (int) ((m_iSparkVisibleCounter[idx] + m_fSpark_bfXActual[idx])
						* m_fSpark_bfYoposite * m_fSparkProportion);
				// Sizes of 4 or less and unchanged sizes are skipped, so a spark stays hidden
				// until its size first exceeds 4.
				if ((m_iSparkSize[idx] != NewSize) && (NewSize > 4))
				{
					m_sSpark[idx].Show();
					SetSparksSize(idx, NewSize);
				}
			}
			else
			{
				// Past the top of its path or the screen edge sideways, the spark is hidden,
				// shrunk to 4, and given a new delay and direction.
				m_sSpark[idx].Hide();
				SetSparksSize(idx, 4);
				m_fSpark_bfXActual[idx] = 0;
				m_iSparkVisibleCounter[idx] = -(int)(100 * Randomizer.GetRandom());
				RandomSparkDirection(idx);
			}
		}
	}
	
	/**
	 * Uses a random r as the slope, or 1/r on a second draw above 0.5, so steep and shallow paths
	 * are equally likely; r = 0.25 gives 0.25 or 4.
	 */
	void RandomSparkDirection(int idx)
	{

		m_fSpark_a[idx] = Randomizer.GetRandom();
		if (Randomizer.GetRandom() > 0.5)
			m_fSpark_a[idx] = 1 / m_fSpark_a[idx];
	}
	Vector l_vNewSetSparksSize = new Vector();
	void SetSparksSize(int idx, int iSize)
	{

		m_iSparkSize[idx] = iSize;
		l_vNewSetSparksSize.Set(iSize,iSize,0);
		m_sSpark[idx].SetSize(l_vNewSetSparksSize);
		
	}
	
	/**
	 * At 0.005 per frame the meter fades in over 200 frames and out over 200; past 2 the phase
	 * resets to r - 2, a wait of up to 400 frames.
	 */
	void ModifyMeter()
	{
		m_fMeterVisibleCounter += 0.005f;
		if (m_fMeterVisibleCounter >= 0)
		{
			if (m_fMeterVisibleCounter <= 1f)
				m_sMeter.SetAlpha(m_fMeterVisibleCounter);
			else if (m_fMeterVisibleCounter <= 2)
				m_sMeter.SetAlpha(2f - m_fMeterVisibleCounter);
			else
				m_fMeterVisibleCounter = Randomizer.GetRandom() - 2.0f;
		}
	}
	/**
	 * Fades in only to half alpha over 100 frames, then jumps the phase by one so the normal
	 * fade-out runs from that level over about 100 frames.
	 */
	void ModifyDarkerMeter()
	{
		m_fMeterVisibleCounter += 0.005f;
		if (m_fMeterVisibleCounter >= 0)
		{
			if (m_fMeterVisibleCounter <= 0.5f)
				m_sMeter.SetAlpha(m_fMeterVisibleCounter);
			else if (m_fMeterVisibleCounter <= 1f)
			{
				// skip ahead so the fade-out starts from half alpha
				m_fMeterVisibleCounter += 1f;
				m_sMeter.SetAlpha(2f - m_fMeterVisibleCounter);
			}
			else if (m_fMeterVisibleCounter <= 2)
				m_sMeter.SetAlpha(2f - m_fMeterVisibleCounter);
			else
				m_fMeterVisibleCounter = Randomizer.GetRandom() - 2.0f;

		}
	}

	/**
	 * Reports the current texture alpha to the module, when it is a RallyObjectsMenuModule, before
	 * the base handling.
	 */
	public void OnEffectAlphaEnd()
	{
		if (GetModule() instanceof RallyObjectsMenuModule)
			((RallyObjectsMenuModule) GetModule()).OnBkgEffectAlphaEnd(m_fTextureAlpha);
		super.OnEffectAlphaEnd();
	}

	/**
	 * A null car releases the window's textures; otherwise its menu texture is set. The window
	 * comes from ID_CAR_TEXTURE in OnInit.
	 */
	void SetCarTexture(CarInfo cCar)
	{
		if(cCar==null)
			m_cCarTexWnd.ReleaseTextures();
		else
			m_cCarTexWnd.SetNormalTexture( cCar.GetMenuTexture());
	}

	void SetBossCarTexture(CarInfo cCar)
	{
		if(cCar==null)
			m_cBossCarTexWnd.ReleaseTextures();
		else
			m_cBossCarTexWnd.SetNormalTexture( cCar.GetMenuTexture());
	}

	void ShowCarTexture(boolean bShow)
	{
		m_cCarTexWnd.SetVisible(bShow);
	}

	void ShowBossCarTexture(boolean bShow)
	{
		m_cBossCarTexWnd.SetVisible(bShow);
	}

	/**
	 * Joystick axis, POV and button input is ignored by this window.
	 */
	public void OnInputJoyAxis( int nJoy, int nAxis, float fDelta )
	{
	}

	public void OnInputJoyPOV( int nJoy, int nAxis, int nValue )
	{
	}

	void OnInputJoyButton(int iJoyNum, int iButtonNum, boolean bButtonState)
	{
	}
}
