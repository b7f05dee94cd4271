import java.util.StringTokenizer;

//////////////////////////////////////////////////////////////////////////////////////////
//	<ObjectRefList>				[PROPERTY OBJECT]
//		An array of pointers to game objects
//		cList.Validate(cModule) resolves the ids in sList against the module
//		that holds the referenced objects
//////////////////////////////////////////////////////////////////////////////////////////

public class ObjectRefList
{
	public	String	sList = "";				// list of id( "0;2;4;" )
	
	private	GameObject[]	aObjects = null;

	/**
	 * Throws NullPointerException until Validate has run.
	 */
	public int	GetObjectsCount() { return aObjects.length; } // list size
	public	GameObject	GetObject(int n)		// return a single object
		{
		// Negative n is not checked and throws.
		if(n<aObjects.length) return aObjects[n];
		return null;
		}
	
	void	Validate(Module cModule)		// validate pointers to objects
		{
		StringTokenizer cT = new StringTokenizer(sList,";");
		// Sized by token count: a token that fails to parse leaves a trailing null slot, since i
		// advances only on success.
		aObjects = new GameObject[cT.countTokens()];
		int i = 0;
		while(cT.hasMoreTokens())
			{
			String sID = cT.nextToken();
			try
				{
				// decode accepts hex ("0x1F") and octal ("017") as well as decimal.
				int nID = Integer.decode(sID);
				aObjects[i++] = cModule.GetObjectByID(nID);
				}
			catch(NumberFormatException e) {}
			}
		}
}
