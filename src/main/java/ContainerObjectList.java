// list whose items are read one after another
// it keeps count of how many stored items were read already
public class ContainerObjectList extends ObjectList
 {
	private int m_nReadDataCnt = 0;
	int GetReadDataCnt() { return m_nReadDataCnt; }
	void ClearReadDataCnt() { m_nReadDataCnt = 0; }
	boolean IsAllDataReadAlready()
	 {
		if ( m_nReadDataCnt == GetSize() ) { return true; }
		return false;
	 }
	void Clear()
	 {
		super.Clear();
		ClearReadDataCnt();
	 }
	/**
	 * Reading past the end only logs a warning; GetObjectAt still gets the out-of-range index.
	 */
	Object GetNext() // get next object from list
	 {
		if ( m_nReadDataCnt >= GetSize() ) { NetLog.Warning("Cant get "+m_nReadDataCnt+" element from container"); }
		return GetObjectAt( m_nReadDataCnt++ );
	 }
 }
