import java.util.ArrayList;
import java.util.Collections;

//
// AR::ObjectList is a helper class that implements list of AR::Objects
//


public class ObjectList
{
	private ArrayList m_aList;
		
	public ObjectList()
		{
		m_aList = new ArrayList();
		}

	//--------------------------------
	//-- MODIFY LIST
	//--------------------------------
	void	Clear()			{ m_aList.clear(); }	// clear list
	void	Add(Object cObj)	{ m_aList.add(cObj); }
	void	InsertAt(Object cObj,int nIndex)
		{ m_aList.add(nIndex,cObj); }
	void	Remove(Object cObj)	{ m_aList.remove(cObj); }
	void	RemoveObjectAt(int nIndex)	{ m_aList.remove(nIndex); }	// remove Obj at nIndex
	void	RemoveAll()		{ Clear(); }
	/**
	 * Only GameObject entries are deleted; other entries are just dropped from the list.
	 */
	void	Destroy()		// delete registered objects, then clear list 
		{
		for(int i = 0; i<m_aList.size(); i++)
			{
			if(m_aList.get(i) instanceof GameObject)
				{
				GameObject cObj = (GameObject)(m_aList.get(i));
				cObj.delete();
				}
			}
		Clear();
		}

	//--------------------------------
	//-- GET INFO
	//--------------------------------
	int	GetSize()		{ return m_aList.size(); }
	Object GetObjectAt(int nIndex)
		{
		// Out-of-range indexes yield null instead of throwing.
		if((nIndex>=0) && (nIndex<m_aList.size()))
			return m_aList.get(nIndex);
		return null;
		}
	/**
	 * Equality follows the elements' equals, as ArrayList.indexOf does.
	 */
	int	IndexOf(Object cObj)		// return index of Object cObj, if not in list return -1
		{ return m_aList.indexOf(cObj); }
	/**
	 * Returns the first matching GameObject; non-GameObject entries are ignored.
	 */
	GameObject GetObjectByNetId(int nNetId)
		{	// return Object with given id ( null if not found )
		for(int i=0; i<m_aList.size(); i++)
			{
			if((m_aList.get(i)) instanceof GameObject)
				{
				GameObject cObjO = (GameObject)(m_aList.get(i));
				if(cObjO.GetNetId() == nNetId)
					return cObjO;
				}
			}
		return null;
		}
	boolean IsOnList(Object cObj)	
		{							// check if object is on list
		// A null argument is reported as absent even if the list holds a null.
		if(cObj == null) return false;
		if(m_aList.indexOf(cObj) > -1) 
			return true;
		else
			return false;
		}

	void	LogList(String sText) // output list on log stream
		{
		GameObject.CrashLogInfo("-List "+getClass().getName()+" state "+sText+"\n");
		for(int i=0; i<m_aList.size(); i++)
			{
			if((m_aList.get(i)) instanceof GameObject)
				{
				GameObject cObjO = (GameObject)(m_aList.get(i));
				GameObject.CrashLogInfo(i+" "+cObjO.getClass().getName()+" id:"+
					cObjO.GetNetId()+"\n");
				}
			else
			if((m_aList.get(i)) instanceof Object)
				{
				Object cObjO = m_aList.get(i);
				GameObject.CrashLogInfo(i+" "+cObjO.getClass().getName()+"\n");
				}
			}
		GameObject.CrashLogInfo("----------\n");
		}

	@SuppressWarnings("unchecked")
	void Sort()	// sort list - new objects added to it must be Comparable
		{
		if((m_aList != null) && (m_aList.size() > 1))
			Collections.sort(m_aList);
		}
}
