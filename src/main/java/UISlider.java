/**
 * Horizontal slider that maps a float value within a range to the x position of a thumb button
 * over a background window. OnInit must run first: it looks up the thumb and background and sets
 * the range to 0–100. A left-button press sends command 7, moves the thumb under the cursor and
 * enters LBDownState, which captures the mouse and follows it until release returns to IdleState,
 * which frees the capture.
 */
public class UISlider extends UIControlObject
{
	float m_fRangeMin = 0;
	float m_fRangeMax = 100;
	float m_fRange = 100;
	float m_fPos = 0;

	UIButton m_btnThumb = null;
	UIWindow m_wndBkg = null;

	public void OnInit()
	{
		super.OnInit();
		m_btnThumb = (UIButton) GetElem("ID_THUMB");
		m_btnThumb.OnSizeAndPos();
		m_wndBkg = GetElem("ID_BKG");
		SetRange(0, 100);
	}
	Vector vPrevSize = null;
	public void SetSize(Vector vSize)
	{
		if (!m_bInited) return;

		// Repeated calls with the same size do nothing; a copy of the size is kept for the
		// comparison.
		if(vPrevSize != null && vPrevSize.IsEqual(vSize)) return;

		vPrevSize = new Vector(vSize);
		super.SetSize(vSize);

		if (m_wndBkg != null)
		{
			m_wndBkg.SetSize(vSize);
			m_wndBkg.SetRelativePos( new Vector());

			m_wndBkg.UpdateLogicSizeAndPos(vSize, m_wndBkg.GetPos());
		}
	}

	void SetRange(float fRangeMin, float fRangeMax)
	{
		m_fRangeMin = fRangeMin;
		m_fRangeMax = fRangeMax;
		m_fRange = m_fRangeMax - m_fRangeMin;
	}

	void SetSliderPos(float fPos)
	{

		if (fPos < m_fRangeMin)
			fPos = m_fRangeMin;
		if (fPos > m_fRangeMax)
			fPos = m_fRangeMax;
		m_fPos = fPos;

		Vector vSize = GetSize();
		Vector vThumbPos = m_btnThumb.GetPos();
		// Example: slider at x 50, width 200, range 0–100 and value 25 give 50 + 25 * 2 = 100,
		// minus half of a 20-wide thumb gives 90; the clamp keeps the thumb inside the slider.
		vThumbPos.fX = GetPos().fX + (fPos - m_fRangeMin) * (vSize.fX / m_fRange);
		Vector vThumbSize = m_btnThumb.GetSize();
		vThumbPos.fX -= vThumbSize.fX * 0.5f;

		if (vThumbPos.fX < GetPos().fX)
			vThumbPos.fX = GetPos().fX;
		else if (vThumbPos.fX > GetPos().fX + vSize.fX - vThumbSize.fX)
			vThumbPos.fX = GetPos().fX + vSize.fX - vThumbSize.fX;
		m_btnThumb.SetPos(vThumbPos);

		m_btnThumb.UpdateLogicSizeAndPos(vThumbSize, m_btnThumb.GetPos());
	}

	float GetSliderPos()
	{
		return m_fPos;
	}

	public void OnLBDown(float fX, float fY)
	{
		Command(this, 7);
		SetSliderPos(PosXScreenToSlider(fX));
		SetState("LBDownState");
	}

	float PosXScreenToSlider(float fX)
	{
		Vector vSize = GetSize();
		Vector vPos = GetPos();
		float fPos = fX - vPos.fX;
		if (fPos < 0)
			fPos = 0;
		if (fPos > vPos.fX + vSize.fX)
			fPos = vPos.fX + vSize.fX;
		// Converts back to a value: at x 50 and width 200, a screen x of 150 gives offset 100 and
		// value 50.
		return m_fRangeMin + fPos * (m_fRange / vSize.fX);
	}

	public class LBDownState extends State
	{
		public void OnEnter()
		{
			CaptureMouse();
		}

		public void OnMouseMove(float fX, float fY, int nButtons)
		{
			Command(UISlider.this, 7);
			SetSliderPos(PosXScreenToSlider(fX));
		}

		public void OnMouseMoveOut(float fX, float fY, int nButtons)
		{
			Command(UISlider.this, 7);
			SetSliderPos(PosXScreenToSlider(fX));
		}

		void OnLBUp(float fX, float fY)
		{
			// Only a release inside the slider sends command 7 again.
			Command(UISlider.this, 7);
			SetState("IdleState");
		}

		void OnLBUpOut(float fX, float fY)
		{
			SetState("IdleState");
		}

		void OnMouseLeave(float fX, float fY)
		{
		}
	}

	public class IdleState extends State
	{
		public void OnEnter()
		{
			ClearCaptureMouse();
		}
	}
}
