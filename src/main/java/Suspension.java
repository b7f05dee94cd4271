public class Suspension extends CarPart
{
	/**
	 * The default setup-options script path for springs.
	 */
	public String m_sCarSetupOptionsDefSprings   = "Data\\logicCommon\\SetupOptions\\Gearbox7.scr";
	
	Suspension()
	{
		
	}
	
	Suspension( String sID )
	{
		m_sID = sID;
	}
	
	public void ProcessScrKey(ParseKeyword cKey)
	{
		super.ProcessScrKey(cKey);
	}
	
	public void ProcessVisKey(ParseKeyword cKey)
	{
		super.ProcessVisKey(cKey);
	}
}
