//..........................................................
class SGObject implements Comparable
{
	//............. FIELDS .....................
	int 		nID 	= -1;		// ID obiektu.
	GameObject 	cObj 	= null;		// Obiekt
	String 		sClassName = null;

	boolean bActiveOnModule = false;
	boolean bGridIndependent = false;
	//.................................................
	SGObject(GameObject obj)
	{
		cObj = obj;
		nID = cObj.GetUniqueID();

		bActiveOnModule = obj.IsActiveOnModule();
		// check grid independence ..
		bGridIndependent = false;
		// Records whether the object can be treated independently of the grid.
		if (obj instanceof ControlObject && ((ControlObject)obj).IsGridIndependent())
			bGridIndependent = true;
		
		// modul zawsze ma ID 0
		if(cObj instanceof Module)
			nID = 0;

		sClassName = cObj.getClass().getName();

		if(sClassName==null)
		{
			GameObject.CrashLog("[SGObject.Save] SG-ERROR! sClassName = null \n");
		}

	}

	//.................................................
	SGObject( int id, String className, boolean bActive, boolean bGrid )
	{
		nID = id;
		cObj = null;
		bActiveOnModule = bActive;
		bGridIndependent = bGrid;
		
		if(className==null)
		{
			GameObject.CrashLog("[SGObject.Load] SG-ERROR! className = <null> \n");
		}

		// A null className reaches this line after only being logged, and new String(null) then
		// throws a NullPointerException.
		sClassName = new String( className );

		if(sClassName==null){
			GameObject.CrashLog("[SGObject.Load] SG-ERROR! sClassName = <null> \n");
		}

	}

	//.................................................
	public int compareTo(Object Obj){
		// Returns a negative value, zero or a positive value as this ID is less than, equal to
		// or greater than the other ID, so sorting and ordered collections order by ID.
		SGObject typecasted = (SGObject)Obj;

		if(this.nID==typecasted.nID)	return 0;
			else return (this.nID < typecasted.nID) ? -1 : 1;
	}
}
