/**
 * Car part that only stores an ID and hands every script and visual key to CarPart.
 */
public class Filter extends CarPart
{


	Filter()
	{
	}

	Filter(String sID)
	{
		m_sID = sID;
	}

	public  void ProcessScrKey(ParseKeyword cKey)
	{
		super.ProcessScrKey(cKey);
	}

	public  void ProcessVisKey(ParseKeyword cKey)
	{
	    super.ProcessVisKey(cKey);
	}
}
