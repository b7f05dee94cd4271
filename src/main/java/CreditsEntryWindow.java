/**
 * Shows one credit title with a stack of name labels below it, all fading together. Show sets the
 * target alpha to 1 and starts from 0. Hide only sets the target to 0; OnFrame moves the text
 * alpha toward the target and calls the base Hide once both are 0. AddName reuses pooled UIStatic
 * children by index and creates new ones from the "Static" pattern when the pool is short. Clear
 * keeps the pool and only hides it.
 */
public class CreditsEntryWindow extends UIControlObject
{
	/**
	 * Grows but never shrinks; window i shows element i of m_vNames.
	 */
	java.util.Vector m_vNameWindows = new java.util.Vector ();
	java.util.Vector m_vNames = new java.util.Vector ();

  Vector vMargin = new Vector(0, 10, 0);
  
  /**
   * Credits also waits this long after hiding an entry before it shows the next one.
   */
  float m_fBlendTime = 1;
  float m_fLineSpacing = 5;

	float m_fDestAlpha = 0L;

	static int nId = 0;

	public void OnCreate ()
	{
		ActivateOnModule ();

		super.OnCreate ();

		nId++;
	}

	public void OnDestroy ()
	{
		super.OnDestroy ();

		nId--;
		GameObject.LogR ("CreditsEntryWindow.OnDestroy "+nId);
	}

	public void SetText (String sText)
	{
		super.SetText (sText);

		// Width is kept and height becomes the text height, which AddName uses to place names
		// under the title.
		Vector vTextSize = GetTextExtent (sText);
		SetRealSize (new Vector (GetSize().fX, vTextSize.fY, 0.0f));
	}

	public void Show ()
	{
		m_fDestAlpha = 1.0f;	
		SetTextAlphaForAll (0.0f);
		super.Show ();
	}

	public void Hide ()
	{		
		m_fDestAlpha = 0.0f;		
	}

	float fLastFrameTime = 0L;
	public void OnFrame ()
	{		
		if (!IsActuallyVisible ())
			return;

		// Zero serves as "no previous frame", so the first visible frame has a delta of 0.
		if (fLastFrameTime == 0.0f)
			fLastFrameTime = GetTime ();

		float fTimeDelta = GetTime () - fLastFrameTime;

		super.OnFrame ();
    
		if (m_fDestAlpha > m_fCurTextAlpha)
		{
			// Example: blend 1 and delta 0.1 add 0.1, so full alpha is reached after 1.0 of time.
			m_fCurTextAlpha += fTimeDelta * (1.0f/m_fBlendTime);
			if (m_fDestAlpha < m_fCurTextAlpha)
				m_fCurTextAlpha = m_fDestAlpha;
		}
		else
			if (m_fDestAlpha < m_fCurTextAlpha)
			{
				// Subtracts fTimeDelta times m_fBlendTime; with the default of 1, both directions
				// take the same time.
				m_fCurTextAlpha -= fTimeDelta * m_fBlendTime;
				if (m_fDestAlpha > m_fCurTextAlpha)
					m_fCurTextAlpha = m_fDestAlpha;
			}

		SetTextAlphaForAll (m_fCurTextAlpha);

		// Both equal exactly 0 only through the clamp above.
		if (m_fCurTextAlpha == 0.0f && m_fDestAlpha == 0.0f)
			super.Hide ();	

		fLastFrameTime = GetTime ();
	}

	void AddName (Credits.CreditName cName)
	{
		UIStatic cWnd = null;
		
		m_vNames.addElement (cName);

		// reuse an existing name window when there is one for this index
		if ( m_vNames.size () <= m_vNameWindows.size ())
		{			
			cWnd = (UIStatic)m_vNameWindows.elementAt (m_vNames.size () - 1);
		}
		else
		{
			UIStatic cPattern = (UIStatic)GetPattern ("Static");
			cWnd = (UIStatic)CreateObject ("UIStatic");
			cWnd.m_sId = "_NAME_"+String.valueOf(m_vNames.size ()-1);

			if (cPattern != null)
				cWnd.Copy (cWnd, cPattern);		

			cWnd.OnSizeAndPos ();
			AddElement (cWnd);
			m_vNameWindows.addElement (cWnd);
		}	

		cWnd.SetVisible (true);
		cWnd.SetText (cName.m_sName);
		cWnd.SetFont (cName.m_sFontName);
		cWnd.SetFontScale (cName.m_fFontScale);
		cWnd.SetTextPosFlags (cName.m_nFontFlags);

		// Example: title at y 100, height 20; names of height 15 with spacing 5. The first name
		// goes to 125, the second to 100+20+5+15+5=145.
		float fPosY = GetPos ().fY + GetSize().fY + cName.m_fLineSpacing;
		for (int i = 0; i < m_vNames.size () - 1; i++)
			fPosY += ((UIWindow)m_vNameWindows.elementAt (i)).GetSize().fY + ((Credits.CreditName)m_vNames.elementAt (i)).m_fLineSpacing;

	  cWnd.UpdateLogicSizeAndPos (cWnd.GetSize (), new Vector (GetPos().fX, fPosY, 0.0f));

	  cWnd.OnSizeAndPos ();
		cWnd.DisplayText ();
	}

	/**
	 * Names must be added again after this; the windows stay pooled.
	 */
	void Clear ()
	{
		m_vNames.removeAllElements ();
		for (int i = 0; i < m_vNameWindows.size (); i++)
			((UIWindow)m_vNameWindows.elementAt (i)).Hide ();
	}
}
