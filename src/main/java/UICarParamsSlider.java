/**
 * Draws a row of dot buttons as a bar showing two values, a current value and a selected value,
 * each scaled against a maximum, with three marker menus placed over the dots. OnInit collects the
 * markers and nDotsNum dots, then defers the first layout to the end of the frame. Each setter
 * clamps to the maximum and lays the bar out again through UpdateElements, which also runs on
 * every resize. Dots up to the lower value turn orange, the stretch between the values turns red
 * when the selection is below the current value and green when above, and the rest turn grey.
 */
public class UICarParamsSlider extends UIMenuButton
{
	static final String ID_POLZUNOK_CURRENT   = "ID_POLZUNOK_CURRENT";
	static final String ID_POLZUNOK_RED   = "ID_POLZUNOK_RED";
	static final String ID_POLZUNOK_GREEN   = "ID_POLZUNOK_GREEN";
	
	static final String ID_DOT       = "ID_DOT_";

	java.util.Vector	m_vDots = new java.util.Vector();

	UIMenu				menuPolzunokCurrent;
	UIMenu				menuPolzunokRed;
	UIMenu				menuPolzunokGreen;

	static final int nDotsNum = 32; 
	
	int m_nValue = 50;
	int m_nSelectValue = 70;
	int m_nMaxValue = 200;

    public void OnInit()
    {
		super.OnInit();

		menuPolzunokCurrent = (UIMenu)GetElem(ID_POLZUNOK_CURRENT);
		menuPolzunokRed = (UIMenu)GetElem(ID_POLZUNOK_RED);
		menuPolzunokGreen = (UIMenu)GetElem(ID_POLZUNOK_GREEN);

		for(int i=0;i<nDotsNum;i++)
		{
			UIButton cDot = (UIButton)GetElem(ID_DOT + i);
			cDot.m_bListboxButton = true;
			m_vDots.addElement(cDot);
			cDot.Show();
		}

      CallOnFrameEnd("UpdateElements");
	}

	public void OnSizeAndPos()
	{
      super.OnSizeAndPos();

      UpdateElements();
	}

	void SetMaxValue(int nValue)
	{
		m_nMaxValue = nValue;
	}

	int GetSelectValue()
	{
		return m_nSelectValue;
	}

	void SetSelectValue(int nValue)
	{
		if(nValue > m_nMaxValue)
			nValue = m_nMaxValue;

		m_nSelectValue = nValue;
			
		UpdateElements();
	}

	int GetValue()
	{
		return m_nValue;
	}

	void SetValue(int nValue)
	{
		if(nValue > m_nMaxValue)
			nValue = m_nMaxValue;

		m_nValue = nValue;
			
		UpdateElements();
	}

	void UpdateElements()
	{
		// Setters called before OnInit only store the value; the layout waits for the deferred
		// call.
		if(!m_bInited || m_vDots.size() == 0)
			return;

		boolean bIsLess = (m_nSelectValue < m_nValue);

		float fDotWidth = GetElem(ID_DOT + 0).GetSize().fX;
		float fSliderWidth = menuPolzunokCurrent.GetSize().fX;

	    menuPolzunokCurrent.Show();
	    menuPolzunokRed.Hide();
	    menuPolzunokGreen.Hide();

	    if(bIsLess)
	    {
		    menuPolzunokRed.Show();
	    }
	    else if(!bIsLess && m_nSelectValue != m_nValue)
	    {
		    menuPolzunokGreen.Show();
	    }

	    float fPolzunokOffsetY = 4.0f;

		float fPosStartX = GetElem(ID_DOT + 0).GetPos().fX;
		float fPosStartY = GetElem(ID_DOT + 0).GetPos().fY;
			
    	Vector vPos = new Vector(fPosStartX, 0.f, 0.f);

		// map values onto dot indices
		int nDotSelect = (m_nSelectValue > 0) ? (m_nSelectValue * m_vDots.size() / m_nMaxValue) : 0;
		int nDotValue = (m_nValue > 0) ? (m_nValue * m_vDots.size() / m_nMaxValue) : 0;
			
		if (nDotSelect == m_vDots.size())
			nDotSelect = m_vDots.size() - 1;
		
		if (nDotValue == m_vDots.size())
			nDotValue = m_vDots.size() - 1;
			
		for(int i=0;i<m_vDots.size();i++)
		{
			UIWindow cDot = (UIWindow)m_vDots.elementAt(i);
			
			// X is truncated to whole pixels and advances by the dot width plus 2 at the end of
			// each pass.
			vPos.fX = (int)fPosStartX;
			vPos.fY  = fPosStartY;
			vPos.Round();

			cDot.SetRealPos(vPos);
			cDot.Show();

			String sTexture = null;

			if(bIsLess)
			{
				if(i <= nDotSelect)
					sTexture = "TuningSlider_Orange";
				else if(i > nDotSelect && i <= nDotValue)
					sTexture = "TuningSlider_Red";
				else
					sTexture = "TuningSlider_Grey";

			    if(i == nDotSelect)
			    {
					// Centres the marker over this dot and raises it 4 units; the dot under it is
					// hidden so the marker replaces it.
					menuPolzunokRed.SetRealPos(new Vector(fPosStartX + fDotWidth/2 - fSliderWidth/2, fPosStartY - fPolzunokOffsetY, 0));
				    cDot.Hide();
			    }
			}
			else
			{
				if(i <= nDotValue)
					sTexture = "TuningSlider_Orange";
				else if(i > nDotValue && i <= nDotSelect)
					sTexture = "TuningSlider_Green";
				else
					sTexture = "TuningSlider_Grey";

			    // With equal values no green marker is shown, only the current one.
			    if(i == nDotSelect && m_nSelectValue != m_nValue)
			    {
					menuPolzunokGreen.SetRealPos(new Vector(fPosStartX + fDotWidth/2 - fSliderWidth/2, fPosStartY - fPolzunokOffsetY, 0));
				    cDot.Hide();
			    }
			}

		    // Runs after the selection branch, so the current marker is placed on every layout.
		    if(i == nDotValue)
		    {
			    cDot.Hide();
				menuPolzunokCurrent.SetRealPos(new Vector(fPosStartX + fDotWidth/2 - fSliderWidth/2, fPosStartY - fPolzunokOffsetY, 0));
		    }
		    
		    // If the texture lookup fails, the dot keeps whatever texture it had.
		    UITexture texture = Module.ms_TextureManager.GetTexture(sTexture);
			if(texture != null)
			{
				cDot.SetNormalTexture(texture);
			}

			fPosStartX += fDotWidth + 2;
			fPosStartX  = (int)fPosStartX;
		}
	}
}
