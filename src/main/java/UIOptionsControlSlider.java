/**
 * Set of radio buttons with previous, next buttons, dots and label
 */
public class UIOptionsControlSlider extends UIOptionsControl
{
	static final String ID_DOT = "ID_DOT_";
	static final String ID_BTN_LEFT = "ID_BTN_LEFT";
	static final String ID_BTN_RIGHT = "ID_BTN_RIGHT";
	/**
	 * Holds the ten dot buttons ID_DOT_0 to ID_DOT_9 in index order, filled by OnInit; a dot's
	 * index is its position in this vector.
	 */
	java.util.Vector m_vDots = new java.util.Vector();
	UIButton m_cBtnLeft = null;
	UIButton m_cBtnRight = null;
	/**
	 * Number of checked dots, from 0 (none) to 10 (all); checking dot index n sets it to n + 1.
	 */
	int m_nValue = 0;

	public void OnInit()
	{
		super.OnInit();
		
		m_cBtnLeft = (UIButton) GetElem(ID_BTN_LEFT);
		m_cBtnRight = (UIButton) GetElem(ID_BTN_RIGHT);
		// Expects all ten dot elements to exist; a missing one makes GetElem's result null and the
		// field access on it throws.
		for(int i = 0; i < 10; i++)
		{
			UIButton cDot = (UIButton) GetElem(ID_DOT + i);

			cDot.m_bListboxButton = true;
			m_vDots.addElement(cDot);
			cDot.Show();
		}

		// UpdateElements returns early while the arrow width is still zero, so the layout pass is
		// also queued for the end of the frame.
		CallOnFrameEnd("UpdateElements");
	}

	public void OnSizeAndPos()
	{
		super.OnSizeAndPos();
		UpdateElements();
	}

	int GetValue()
	{
		return m_nValue;
	}

	void SetValue(int nValue)
	{
		// Maps the value to a dot index: value 3 calls OnDot(2), which checks dots 0 to 2 and
		// stores 3 again; value 0 calls OnDot(-1) and unchecks every dot.
		OnDot(nValue - 1);
		UpdateButtons();
	}

	void UpdateElements()
	{
		if (!m_bInited || m_vDots.size() == 0) return;

		float fArrowWidth = m_cBtnLeft.GetSize().fX;

		if (fArrowWidth == 0.f) return;
		
		// Worked example: slider 400 wide, arrow 20 gives 400 - 60 = 340 for the dots, 68 for all
		// gaps, dot width (340 - 68) / 10 = 27.2 and unpadded step fDotWidth1 = 34.
		float fSliderWidth = (int)(GetElem("ID_SLIDER").GetSize().fX - fArrowWidth * 3.f);
		float fSumGapWidth = (int)(0.2f * fSliderWidth);
		float fSliderPosX = (int)(GetElem("ID_SLIDER").GetPos().fX + fArrowWidth * 1.5f);
		float fDotWidth;
		float fDotWidth1;

		fDotWidth = (fSliderWidth - fSumGapWidth) / 10;
		fDotWidth1 = fSliderWidth / 10;
		// Rounds the dot width up only when its fraction exceeds 0.66, e.g. 27.7 becomes 28 while
		// 27.2 stays.
		if(fDotWidth - (int)fDotWidth > 0.66f)
			fDotWidth = (int)fDotWidth + 1;

		float fDotHeight = (int)((UIWindow) m_vDots.elementAt(0)).GetSize().fY;
		float fPosY = (int)((UIWindow) m_vDots.elementAt(0)).GetPos().fY;
		float fGap = (int)(fSumGapWidth / 9);
		// The right arrow goes one unpadded dot step past dot 9's current x.
		m_cBtnRight.SetRealPos(new Vector(GetElem("ID_DOT_9").GetPos().fX + fDotWidth1, m_cBtnRight.GetPos().fY, 0));
		float fPos = (int)(m_cBtnRight.GetPos().fX - fArrowWidth * 0.5f - fDotWidth);
		UIWindow cDot;
		Vector vSize = new Vector(fDotWidth, fDotHeight, 0.0f);
		Vector vPos = new Vector(fPos, 0.0f, 0.0f);

		// Walks the dots from right to left, giving each the rounded dot width and the first dot's
		// height.
		for(int i = m_vDots.size()-1; i >= 0; i--)
		{
			cDot = (UIWindow) m_vDots.elementAt(i);
			vSize.Round();
			cDot.SetRealSize(vSize);

			vPos.fX = (int)fPos;
			vPos.fY = fPosY;

			vPos.Round();

			fPos -= fDotWidth + fSumGapWidth/9;
			fPos = (int)fPos;
		}
		// The left arrow sits 1.3 arrow widths left of dot 0.
		m_cBtnLeft.SetRealPos(new Vector(GetElem("ID_DOT_0").GetPos().fX - fArrowWidth * 1.3f, m_cBtnLeft.GetPos().fY, 0));
		
		// update label
		float fLabelWidth = m_cBtnLeft.GetPos().fX - m_cLabel.GetPos().fX - (3.f * GameObject.GetScreenWidth() / 800.f);
		vSize = m_cLabel.GetSize();
		vSize.fX = fLabelWidth;
		m_cLabel.SetRealSize(vSize);

		if(m_cLabel2 != null)
			m_cLabel2.OnSizeAndPos();

		SetLabel(m_sLabel);
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
		// Only command codes 0 and 1 reach the dot and arrow handlers, but the arrow enable state
		// is refreshed after every command.
		if (nCommand == 0 || nCommand == 1)
		{
			if (cSender.m_sId.startsWith(ID_DOT))
				OnDot(cSender.m_sId);
			else if (cSender.m_sId.equals(ID_BTN_LEFT))
				OnLeftBtn();
			else if (cSender.m_sId.equals(ID_BTN_RIGHT))
				OnRightBtn();
		}

		UpdateButtons();
	}

	void UpdateButtons()
	{
		if(m_bDisabled) return;
		
		// The left arrow is disabled at 0 and the right one at 10, and either loses focus when
		// disabled.
		if(m_nValue == 0)
		{
			m_cBtnLeft.SetDisabled(true);
			if(m_cBtnLeft.m_bFocus)
				m_cBtnLeft.SetFocus(false);
		}
		else
			m_cBtnLeft.SetDisabled(false);

		if(m_nValue == 10)
		{
			m_cBtnRight.SetDisabled(true);
			if(m_cBtnRight.m_bFocus)
				m_cBtnRight.SetFocus(false);
		}
		else
			m_cBtnRight.SetDisabled(false);
	}

	void OnLeftBtn()
	{
		if(m_nValue > 0)
			SetValue(m_nValue - 1);
	}

	void OnRightBtn()
	{
		// The upper bound is the dot count, so with ten dots the value stops at 10.
		if(m_nValue < m_vDots.size())
			SetValue(m_nValue + 1);
	}

	void OnKeyPressed(int nKey, char nAsci)
	{
		if(!m_bFocus) return;
		ProcessKeyPressed(nKey);
	}

	public class Idle extends UIButton.Idle
	{
		void OnKeyPressed(int nKey, char nAsci)
		{
			if (!m_bActive || m_bDisabled) return;

			if (m_bEditState) return;

			if (!m_bFocus) return;
			ProcessKeyPressed(nKey);
		}
	}

	void ProcessKeyPressed(int nKey)
	{
		switch (nKey)
		{
			// Steps once at once, then repeats OnLeftBtn every 0.2 s until key release or another
			// key; the opposite repeat is cancelled so only one direction runs.
			case EKey._LEFT: // left arrow
				OnLeftBtn();
				m_cBtnLeft.m_bPlayCheckSound = true;
				m_cBtnLeft.OnCheckSound();
				CallMethodEvery("OnLeftBtn", 0.2f);
				DisableCallMethod("OnRightBtn");
				break;
			case EKey._RIGHT: // right arrow
				OnRightBtn();
				m_cBtnRight.m_bPlayCheckSound = true;
				m_cBtnRight.OnCheckSound();
				CallMethodEvery("OnRightBtn", 0.2f);
				DisableCallMethod("OnLeftBtn");
				break;
			
			default:
				DisableCallMethod("OnLeftBtn");
				DisableCallMethod("OnRightBtn");
				break;
		}
		UpdateButtons();
	}

	void OnKeyReleased(int nKey, char nAsci)
	{
		if (!m_bActive || m_bDisabled) return;

		if (m_bEditState) return;

		if (!m_bFocus) return;
		
		// Releasing any key stops both repeating steps.
		DisableCallMethod("OnLeftBtn");
		DisableCallMethod("OnRightBtn");
	}

	void OnDot(String sDotId)
	{
		// Parses only the last character of the id, so ID_DOT_0 to ID_DOT_9 give 0 to 9.
		int nDot = Integer.parseInt(sDotId.substring(sDotId.length()-1, sDotId.length()));
		OnDot(nDot);
	}

	void OnDot(int nDot)
	{
		m_nValue = nDot + 1;
		for(int i = 0; i < m_vDots.size(); i++)
		{
			if(i <= nDot)
				((UIButton)m_vDots.elementAt(i)).SetCheck(true);
			else
				((UIButton)m_vDots.elementAt(i)).SetCheck(false);
		}
		// Sends command 7 after every value change, whether it comes from a dot, an arrow, a key
		// or SetValue.
		Command(this, 7);
	}

	public void SetDisabled(boolean bDisabled)
	{
		// Before OnInit the arrow fields are still null, so nothing is done.
		if (!m_bInited) return;

		// Forces the control active around the child updates and restores the previous flag
		// afterwards.
		boolean bActive = m_bActive;
		SetActive(true);
		m_cBtnLeft.SetDisabled(bDisabled);
		m_cBtnRight.SetDisabled(bDisabled);
		for(int i = 0; i < m_vDots.size(); i++)
			((UIButton)m_vDots.elementAt(i)).SetDisabled(bDisabled);
		SetActive(bActive);
	}
}
