/**
 * Moves a piece of text across its parent window using the position effect. Fly picks start and
 * end positions from the mode, places and shows the text, and lets SetEffectDestPos carry it to
 * the end over m_fFlyTextTime seconds. When the effect ends, OnEffectPosEnd hides non-swing text
 * and, if wrapping and still flying, schedules NextFly after m_fFlyWrapTime. NextFly reverses the
 * swing direction and flies again, while StopFly hides the text and cancels any pending NextFly.
 */
public class UIFlyText extends UIStatic
{
	// Fly text mode
	final static int _TOP_TO_BOTTOM			= 0;
	final static int _BOTTOM_TO_TOP			= 1;
	final static int _LEFT_TO_RIGHT			= 2;
	final static int _RIGHT_TO_LEFT			= 3;
	final static int _VERTICAL_SWING		= 4;
	final static int _HORIZONTAL_SWING		= 5;

	/**
	 * Left and top share 0, and right and bottom share 1, because each swing mode uses only one
	 * pair.
	 */
	final static int _SWING_LEFT 		= 0;
	final static int _SWING_RIGHT	 	= 1;
	final static int _SWING_TOP 		= 0;
	final static int _SWING_BOTTOM 		= 1;

	//Members
	int	m_nFlyTextMode = _RIGHT_TO_LEFT;				//Fly mode
	boolean m_bFlyWrap = true; 					//True if start over again after end of flyng
	float m_fFlyWrapTime = 1.0f;  // in sec.	Time between wrapping
	float m_fFlyTextTime = 3.0f;  // in sec.	Time during which effect is done

	boolean m_bFlying = false;
	
	/**
	 * Stays -1 until the first Fly in a swing mode sets the default direction.
	 */
	int m_nSwingMode = -1;

	//Methods
	void OnCreate()
	{
		super.OnCreate();
		
		m_bParentPositioning = true;
		m_bParentSizingX = true;
		m_bParentSizingY = true;

		m_sFontId = "MSSansSerif10";

		ActivateOnModule(); // Only in special modules can exist!
	}

	void Fly()
	{GameObject.LogLine(" FlyText in Fly() "+m_sText);
		m_bFlying = true;
		Vector vStartPos = null;
		Vector vEndPos = null;

		Vector vParentPos, vParentSize, vMySize;

		vParentPos = m_wndParent.GetLogicPos();
		vParentSize = m_wndParent.GetLogicSize();
		vMySize = GetLogicSize();

		if(m_nFlyTextMode==_VERTICAL_SWING && m_nSwingMode==-1)
			m_nSwingMode = _SWING_TOP;

		if(m_nFlyTextMode==_HORIZONTAL_SWING && m_nSwingMode==-1)
			m_nSwingMode = _SWING_LEFT;

		// Fill vStartPos & vEndPos
		switch(m_nFlyTextMode)
		{
		case _TOP_TO_BOTTOM:
			// Positions centre the text along the other axis: with width 0.2, x = 0.5 - 0.2/2 =
			// 0.4.
			vStartPos = new Vector(0.5f-vMySize.fX/2,0,0);
			vEndPos = new Vector(0.5f-vMySize.fX/2,1-vMySize.fY,1);
			break;

		case _BOTTOM_TO_TOP:
			vStartPos = new Vector(0.5f-vMySize.fX/2,1-vMySize.fY,0);
			vEndPos = new Vector(0.5f-vMySize.fX/2,0,0);
			break;

		case _LEFT_TO_RIGHT:
			vStartPos = new Vector(0,0.5f-vMySize.fY/2,0);
			vEndPos = new Vector(1-vMySize.fX,0.5f-vMySize.fY/2,0);
			break;

		case _RIGHT_TO_LEFT:
			vStartPos = new Vector(1-vMySize.fX,0.5f-vMySize.fY/2,0);
			vEndPos = new Vector(0,0.5f-vMySize.fY/2,1);
			break;

		case _VERTICAL_SWING:
			// _SWING_TOP moves from 1 - fY to 0, and NextFly's toggle makes the next pass run back
			// the other way.
			if(m_nSwingMode==_SWING_TOP)
			{
				vStartPos = new Vector(0.5f-vMySize.fX/2,1-vMySize.fY,0);
				vEndPos = new Vector(0.5f-vMySize.fX/2,0,0);
			}
			else
			{
				vStartPos = new Vector(0.5f-vMySize.fX/2,0,0);
				vEndPos = new Vector(0.5f-vMySize.fX/2,1-vMySize.fY,1);					
			}
			break;

		case _HORIZONTAL_SWING:
			if(m_nSwingMode==_SWING_LEFT)
			{
				vStartPos = new Vector(0,0.5f-vMySize.fY/2,0);
				vEndPos = new Vector(1-vMySize.fX,0.5f-vMySize.fY/2,0);
			}
			else
			{
				vStartPos = new Vector(1-vMySize.fX,0.5f-vMySize.fY/2,0);
				vEndPos = new Vector(0,0.5f-vMySize.fY/2,1);
			}
			break;
		}		

		SetLogicPos(vStartPos);		
		// Applies the new position before the text is shown and the effect starts.
		OnSizeAndPos();

		Show();

		SetEffectDestPos(vEndPos, m_fFlyTextTime);
	}

	void StopFly()
	{
		m_bFlying = false;
		Hide();
		DisableCallMethod("NextFly");        
	}

	public void OnEffectPosEnd()
	{
		// Swing modes stay visible between passes so the text appears to bounce.
		if(m_nFlyTextMode!=_VERTICAL_SWING && m_nFlyTextMode!=_HORIZONTAL_SWING)
		{
			Hide();
		}

		if(m_bFlyWrap && m_bFlying)
			CallMethodIn("NextFly",m_fFlyWrapTime);
	}

	public void NextFly()
	{
		if(m_nFlyTextMode==_VERTICAL_SWING)
			m_nSwingMode = m_nSwingMode==_SWING_TOP?_SWING_BOTTOM:_SWING_TOP;

		if(m_nFlyTextMode==_HORIZONTAL_SWING)
			m_nSwingMode = m_nSwingMode==_SWING_LEFT?_SWING_RIGHT:_SWING_LEFT;

		Fly();        
	}
}
