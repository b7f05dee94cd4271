/**
 * Car part with no behaviour of its own; its key handlers defer to CarPart.
 */
public class Nitro extends CarPart
{
	Nitro()
	{
		super();
	}
	
	Nitro(String sID)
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
