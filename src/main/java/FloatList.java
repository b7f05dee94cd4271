/**
 * Object list that stores floats as Float objects and reads them back, giving 0.0f for any entry
 * that is not a Float.
 */
public class FloatList extends ObjectList
{
	public FloatList()
	{
	}

	//! Add to collection
	void Add(float fValue)
	{
		Add(new Float(fValue));
	}

	//! Get value
	float GetFloatAt(int nIndex)
	{
		Object cObj=GetObjectAt(nIndex);
		Float cFloat=(cObj instanceof Float) ? (Float)cObj : null;
		return (cFloat) != null ? cFloat.floatValue() : 0.0f;
	}
}
