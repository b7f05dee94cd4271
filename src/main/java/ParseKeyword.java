public class ParseKeyword
{
    //to delete the native side we use this
    public int nID;

    //return keys content:including subkeyword,param and value
    public native String GetName();
	public native int GetIParam(int nNum);
	public native String GetSParam(int nNum);
	public native String GetSParamLocalized(int nNum);
	public native float GetFParam(int nNum);
    public native ParseKeyword GetChild();
    public native ParseKeyword GetNext();

	//compare name with keyword
	public native boolean Equals( String sKeyName );

    /**
     * nID ties this object to its native counterpart; delete releases it.
     */
    public native void delete();

	/**
	 * Logs a warning whenever equals is used; keyword names are compared with Equals(String)
	 * instead.
	 */
	public boolean equals(Object obj)
	{
		GameObject.CrashLogWarning("using 'equals' on a parsekeyword " + GetName() + " from " + GameObject.GetPrevDebugLocation() );
		return super.equals(obj);
	}
}
