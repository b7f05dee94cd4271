/**
 * Axis-aligned rectangle with float edges; WHOLE_TEX spans 0 to 1 on both axes. The four-value
 * constructor takes left, top, right, bottom in that order. IsPointInside counts the edges as
 * inside and assumes top is at most bottom. equals(Rect) is an overload, not an override of
 * Object.equals.
 */
class Rect
{
	static final Rect WHOLE_TEX  = new Rect(0.f, 0.f, 1.f, 1.f);
	float fLeft;
	float fRight;
	float fTop;
	float fBottom;

	Rect()
	{
		fLeft = 0.0f;
		fRight = 0.0f;
		fTop = 0.0f;
		fBottom = 0.0f;
	}

	Rect(Rect cRect)
	{
		fLeft = cRect.fLeft;
		fRight = cRect.fRight;
		fTop = cRect.fTop;
		fBottom = cRect.fBottom;
	}

	Rect(float Left, float Top, float Right, float Bottom)
	{
		fLeft = Left;
		fTop = Top;
		fRight = Right;
		fBottom = Bottom;
	}

	boolean equals(Rect cOther)
	{
		if ((fLeft == cOther.fLeft) &&
			(fRight == cOther.fRight) &&
			(fTop == cOther.fTop) &&
			(fBottom == cOther.fBottom))
			return true;

		return false;
	}

	boolean IsPointInside(float fX,float fY)
	{
		if ((fX >= fLeft) &&
			(fX <= fRight) &&
			(fY >= fTop) &&
			(fY <= fBottom))
			return true;
		return false;
	}

    public String toString()
    {
        return super.toString()+" ["+fLeft+", "+fTop+", "+fRight+", "+fBottom+"]";
    }
}
