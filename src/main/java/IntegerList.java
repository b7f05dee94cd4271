/**
 * Stores ints as boxed entries; GetIntAt returns 0 for a null or non-Integer entry.
 */
public class IntegerList extends ObjectList
{
	void Add(int nValue)
	{
		Add(new Integer(nValue));
	}
	int GetIntAt(int nIndex)
	{
		Object cObj = GetObjectAt(nIndex);
		Integer cInt = cObj instanceof Integer?(Integer) cObj:null; 
		return cInt!=null? cInt.intValue():0;
	}
}
