/**
 * On editor object add, logs each non-null entry and stores any one assignable to ReplayRangeTag
 * as m_cStartRange; with several, the last one wins. A null array is ignored.
 */
public class StationaryCameraTag extends ReplayCameraTag
{		
	 public void 
	 OnEditorObjectAdd(ControlObject aSelectedObject[])
	 {		
		if( aSelectedObject == null ) return;
		
		GameObject.CrashLogInfo("[StationaryCameraTag.OnEditorObjectAdd] aSelectedObject.length=" + 
								 aSelectedObject.length + "\n");
		
		for(int i = 0; i < aSelectedObject.length; i++)
		{
			ControlObject cObj = aSelectedObject[i];
			
			if( cObj == null ) continue;
			
			GameObject.CrashLogInfo("[StationaryCameraTag.OnEditorObjectAdd] cObj=" + cObj.GetName() + "\n");

			if( cObj.IsAssignable("ReplayRangeTag") )
			{	
				SetEditorAttribute("m_cStartRange", cObj);
			}
		}
	 }		
}
