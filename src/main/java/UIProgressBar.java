/**
 * Draws a progress bar as child windows textured with the focus texture. Init must run first:
 * without a focus texture it returns before the type and range are set, so the range stays 0 and
 * nothing is drawn. SetRange builds or reuses the children and SetProgressPos moves the current
 * position; both end in UpdateProgress. In discrete mode the bar is a row of equal segments, of
 * which the first m_nCurPos are shown; continuous mode uses one child whose width and texture
 * coordinates scale with the position. OnDestroy detaches and deletes every child.
 */
public class UIProgressBar extends UIControlObject
{

	static final int _TYPE_DISCRETE = 0;
	static final int _TYPE_CONTINUOUS = 1;

	// parameters******************************
	java.util.Vector vProgress = new java.util.Vector(); // Vector of progress element
	int m_nProgressType; // _TYPE_DISCRETE (default) or _TYPE_CONTINUOUS
	int m_nRange = 0;
	/**
	 * Gap in pixels between discrete segments.
	 */
	int m_nSeparator = 1;
	// ****************************************
	float m_fDiscreteWidth; // Width of one single progress element in pixels
	/**
	 * Kept within 0 to m_nRange by SetProgressPos.
	 */
	int m_nCurPos = 0;

	// procedures *****************************
	boolean Load(ParseKeyword key)
	{
		super.Load(key);
		return true;
	}

	void Init(int nProgressType, int nRange)
	{
		m_bCanFocus = false;
		if (m_cFocusTexture == null)
		{
			return;
		}
		else
		{
			// A texture without a rectangle gets the unit rectangle, which the continuous mode
			// later reads.
			if (m_cFocusTexture.m_rRect == null)
				m_cFocusTexture.m_rRect = new Rect(0.0f, 0.0f, 1.0f, 1.0f);
		}
		m_nProgressType = nProgressType;
		SetRange(nRange);
	}

	void SetRange(int nNewRange)
	{
		// check if we must change
		if (vProgress.size() != nNewRange)
		{
			if (m_nProgressType != _TYPE_CONTINUOUS)
			{
				int nPrgCount = vProgress.size();
				Vector size = GetSize();
				// discrete
				if (size.Len() == 0.0f)
				{
					OnSizeAndPos();
					size = GetSize();
				}

				// Example: width 100, range 5 and separator 1 give (100 - 4) / 5 = 19.2, placing
				// segments at x 0, 20.2, 40.4, 60.6 and 80.8.
				m_fDiscreteWidth = (size.fX - (nNewRange - 1) * m_nSeparator) / nNewRange;
				Vector pos = new Vector();

				// hide existing elements, create the missing ones
				int i = 0;
				for (i = 0; i < nPrgCount; i++)
					((Window) vProgress.elementAt(i)).Hide();

				// Existing children are reused and only those past the current count are created;
				// after a shrink the extra children stay hidden.
				for (i = nPrgCount; i < nNewRange; i++)
				{
					Window progress = (Window) CreateObject("Window");
					AddChild(progress);
					if (!progress.SetTexture(m_cFocusTexture.m_nId, m_cFocusTexture.GetLogicRect()))
					{
						// On a texture failure the texture is reloaded once and SetRange restarts,
						// with this call returning; while the reload flag is set, a further
						// failure keeps the window as it is.
						if (!m_bReloadingTexture)
						{
							GameObject.CrashLogError("SetTexture: false " + m_cFocusTexture.m_nId);
							m_bReloadingTexture = true;
							LoadTexture(m_cFocusTexture);
							GameObject.CrashLogInfo("  po przeladowaniu " + m_cFocusTexture.m_nId);
							SetRange(nNewRange);
							return;
						}
					}

					progress.Hide();
					progress.ProcessMouse(false);
					vProgress.addElement(progress);
				}

				for (i = 0; i < nNewRange; i++)
				{
					Window progress = (Window) vProgress.elementAt(i);
					progress.SetSize(new Vector(m_fDiscreteWidth, size.fY, 0.0f));
					progress.SetRelativePos(pos);
					pos.fX += m_fDiscreteWidth + m_nSeparator;
				}

			}
			else if (vProgress.size() == 0)
			{
				// Continuous mode builds its single child only once; the 100x100 size is replaced
				// by UpdateProgress.
				Window progress = (Window) CreateObject("Window");
				AddChild(progress);
				progress.SetSize(new Vector(100.0f, 100.0f, 0.0f));
				// A nonzero corner size selects a framed texture instead of a plain one.
				if (m_vFrameCornerSize != null && m_vFrameCornerSize.Len() > 0.0f)
				{
					if (!progress.SetFrameTexture(m_cFocusTexture.m_nId, m_cFocusTexture.GetLogicRect(), (int) m_vFrameCornerSize.fX, (int) m_vFrameCornerSize.fY))
					{
						if (!m_bReloadingTexture)
						{
							GameObject.CrashLogErrorD("SetTexture: false " + m_cFocusTexture.m_nId);
							m_bReloadingTexture = true;
							LoadTexture(m_cFocusTexture);
							SetRange(nNewRange);
							return;
						}
					}
				}
				else if (!progress.SetTexture(m_cFocusTexture.m_nId, m_cFocusTexture.GetLogicRect()))
				{
					if (!m_bReloadingTexture)
					{
						GameObject.CrashLogErrorD("SetTexture: false " + m_cFocusTexture.m_nId);
						m_bReloadingTexture = true;
						LoadTexture(m_cFocusTexture);
						GameObject.CrashLogInfo("  po przeladowaniu " + m_cFocusTexture.m_nId);
						SetRange(nNewRange);
						return;
					}
				}
				progress.SetRelativePos(new Vector());
				progress.Show();
				progress.ProcessMouse(false);
				vProgress.addElement(progress);
			}
		}
		// The range is stored even when no children were rebuilt, and the bar is redrawn.
		m_nRange = nNewRange;
		UpdateProgress();
	}

	void SetProgressPos(int nNewPos)
	{
		if (nNewPos == m_nCurPos)
			return;
		// The unchanged-position check runs before clamping, so a value above the range is clamped
		// to m_nRange.
		if (nNewPos > m_nRange)
			nNewPos = m_nRange;

		if (nNewPos < 0)
			nNewPos = 0;

		m_nCurPos = nNewPos;
		// update Progress.
		UpdateProgress();
	}

	String RectToString(Rect rect)
	{
		return new String("(l:" + rect.fLeft +
						  " t: " + rect.fTop +
						  " r: " + rect.fRight +
						  " b: " + rect.fBottom + ")");
	}

	void UpdateProgress()
	{
		if (m_cFocusTexture == null)
			return;
		Window progress = null;
		if (m_nProgressType != _TYPE_CONTINUOUS)
		{
			// discrete
			for (int i = 0; i < m_nRange; i++)
			{
				progress = (Window) vProgress.elementAt(i);
				if (progress != null)
				{
					if (i < m_nCurPos)
						progress.Show();
					else
						progress.Hide();
				}
			}
		}
		else
		{
			// continuous.
			// focus
			Vector size = GetSize();
			// Example: rectangle 0 to 128 in a 256-wide texture with range 10 gives 0.05 per step,
			// so position 4 ends the texture at u = 0.2 and the width at 4/10 of the bar.
			float fTexUnitWidth = (m_cFocusTexture.m_rRect.fRight - m_cFocusTexture.m_rRect.fLeft) / m_cFocusTexture.m_fWidth / m_nRange;
			float fUnitWidth = size.fX / (float) m_nRange;

			if (vProgress.size() > 0)
			{
				progress = (Window) vProgress.elementAt(0);
				if (progress != null)
				{
					// With frame corners the texture coordinates are left alone and only the width
					// changes.
					if (m_vFrameCornerSize == null)
					{
						Rect rect = new Rect(m_cFocusTexture.m_rRect.fLeft / m_cFocusTexture.m_fWidth,
															 m_cFocusTexture.m_rRect.fTop / m_cFocusTexture.m_fHeight,
															 (m_cFocusTexture.m_rRect.fLeft / m_cFocusTexture.m_fWidth) + m_nCurPos * fTexUnitWidth,
															 m_cFocusTexture.m_rRect.fBottom / m_cFocusTexture.m_fHeight);
						progress.SetTextureCoords(rect);
					}
					progress.SetSize(new Vector(fUnitWidth * m_nCurPos, size.fY, 0.0f));
					progress.Show();
				}
			}
		}
	}

	public void OnDestroy()
	{
		for (int i = 0; i < vProgress.size(); i++)
		{
			Window progress = (Window) vProgress.elementAt(i);
			if (progress != null)
			{
				// Each child is detached before it is deleted, and the vector is then emptied.
				progress.DetachFromParent();

				progress.delete();
				progress = null;
			}
		}
		vProgress.removeAllElements();

		super.OnDestroy();
	}
}
