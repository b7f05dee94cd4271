/**
 * A car part whose constructors may set m_sID and whose script and visual key handlers only defer
 * to CarPart.
 */
public class Suspension extends CarPart
{
	public String m_sCarSetupOptionsDefSprings   = "Data\\LogicCommon\\SetupOptions\\Springs_default.scr";
	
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
