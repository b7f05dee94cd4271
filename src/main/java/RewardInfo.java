/**
 * Describes one reward read from parsed keywords. IsReadyToGive checks the condition expression
 * against the reward's own ID variable, and for reusable rewards also against the
 * last-finished-race condition. Give sets the ID variable to 1 unless the reward is reusable, sets
 * the optional cup variable, and then grants the reward by type. A part or car goes straight to
 * the player when its category is "material". For "nonmaterial" it is added to the tune shop or
 * car dealer and the item variable is set. Cash and rollback points go to the current player.
 */
public class RewardInfo
{
	static final int _TYPE_PART			=1;
	static final int _TYPE_CAR			=2;
	static final int _TYPE_CASH			=3;
	static final int _TYPE_ROLLBACKPOINT=4;

	//....... PARAMS .......................................
	String m_sCondition = null;
	/**
	 * This expression is evaluated only for reusable rewards, as a third requirement in
	 * EvaluateCondition.
	 */
	String m_sLastFinishedRaceCond = null;
	public String m_sInfo=null;
	public String m_sAdditionalInfo=null;
	String m_sID = null;
	String m_sCategory="material";
	/**
	 * Stays -1 until a Type keyword is read. An unknown type name also gives -1, which matches no
	 * case in Give.
	 */
	int m_nType = -1;
	public String m_sItem=null;
	/**
	 * A reusable reward never has its ID variable set by Give, so the given check alone does not
	 * block a repeat.
	 */
	boolean m_bReusable=false;
	public boolean m_bShow=true;
	/**
	 * Derived from the Category keyword: 1 when the category equals "material" ignoring case,
	 * otherwise 0.
	 */
	public int m_nMaterial=1;
	private String m_sVisScript=null;		// sciezka do skryptu widoku
	public String m_sChampVar = ""; //cup variable for setting when reward is given


	//.......................................................................................
	String GetID(){return m_sID;}
	RewardInfo(String sID){m_sID = sID;}

	//.......................................................................................
	boolean ShouldShow()
	{
		return m_bShow;
	}

	//.......................................................................................
	String GetVisScriptPath()
	{
		return m_sVisScript;
	}

	public boolean LoadParams( ParseKeyword cRoot )
	{
	    ParseKeyword cKey = null;

	    // Children are handled in file order, so a repeated keyword overwrites the earlier value.
	    // The "Randomize" block replaces m_sItem with one of its nested RewardItem entries, and
	    // unknown keywords are ignored.
	    for (cKey = cRoot.GetChild(); cKey != null; cKey = cKey.GetNext())
	    {
	    	if (cKey.Equals("RewardCondition"))
	    		m_sCondition = cKey.GetSParam(0);
	    	else if (cKey.Equals("LastFinishedRaceCond"))
	    		m_sLastFinishedRaceCond = cKey.GetSParam(0);
	    	else if (cKey.Equals("Info"))
	    		m_sInfo = cKey.GetSParam(0);
	    	else if(cKey.Equals("AdditionalInfo"))
	    		m_sAdditionalInfo = cKey.GetSParam(0);
	    	else if(cKey.Equals("Type"))
	    		m_nType = GetRewardType(cKey.GetSParam(0));
	    	else if(cKey.Equals("RewardItem"))
	    		m_sItem = cKey.GetSParam(0);
	    	else if(cKey.Equals("Reusable"))
	    		m_bReusable = (cKey.GetIParam(0) == 1);
	    	else if(cKey.Equals("Category"))
	    	{
	    		m_sCategory = cKey.GetSParam(0);
	    		if(m_sCategory.equalsIgnoreCase("material"))
	    			m_nMaterial=1;
	    		else
	    			m_nMaterial=0;
	    	}
	    	else if (cKey.Equals("Randomize"))
	    		m_sItem = RandomItem(cKey);
	    	else if(cKey.Equals("VisScript"))
				m_sVisScript=cKey.GetSParam(0);
	    	else if(cKey.Equals("SetParam"))
	    	{
	    		// SetParam assigns any member of this object by name, using the second parameter
	    		// as the value.
	    		GameObject.SetMemberValueFor(this,cKey.GetSParam(0),cKey.GetSParam(1));
	    	}
	    	
	    }
	    return true;
	}

	//.......................................................................................
	String RandomItem(ParseKeyword cRoot)
	{
	    ParseKeyword cKey = null;
	    java.util.Vector vItems = new java.util.Vector();

	    for (cKey = cRoot.GetChild(); cKey != null; cKey = cKey.GetNext())
	    {
	    	if(cKey.Equals("RewardItem"))
	    	{
	    		String sItem = cKey.GetSParam(0);
	    		vItems.addElement(sItem);
	    	}
	    }

	    //get a random element of vItems
	    int i = Randomizer.GetRandom(0, vItems.size()-1);
	    String sItem = null;
	    // With no RewardItem children, or a negative index, null is returned, which leaves m_sItem
	    // null.
	    if (i >=0 && vItems.size() > 0)
	    	sItem = (String)vItems.elementAt(i);
	    vItems.clear();

	    return sItem;
	}

	//.......................................................................................
	int GetRewardType(String sTypeName)
	{
		// Type names are matched case-sensitively; anything else is logged and mapped to -1.
		if(sTypeName.equals("part"))
			return _TYPE_PART;
		else if(sTypeName.equals("car"))
			return _TYPE_CAR;
		else if(sTypeName.equals("cash"))
			return _TYPE_CASH;
		else if(sTypeName.equals("rollbackpoint"))
			return _TYPE_ROLLBACKPOINT;
		GameObject.CrashLogErrorD("unknown reward type");
		return -1;
	}

	public boolean ParamsLoaded()
	{
		return true;
	}

	//.......................................................................................
	public void Give()
	{
		//set reward as given
		if(!m_bReusable)
			GameObject.EvaluateExpression(m_sID+":=1");
		// An empty cup variable is skipped; otherwise it is set to 1 whether or not the reward is
		// reusable.
		if(!(m_sChampVar.equalsIgnoreCase("")))
			GameObject.EvaluateExpression(m_sChampVar+":=1");

		switch(m_nType)
		{
			//give part to player
			case _TYPE_PART:
				if(m_sCategory.equals("material"))
				{
					ICarPart cPart = RallyGame.GetGameLogic().FindPart(m_sItem);
					if(cPart!=null)
						RallyGame.ms_CurrentPlayer.GivePart(cPart);
					else GameObject.CrashLogWarning("Can't give part " + m_sItem);
				}
				else if(m_sCategory.equals("nonmaterial"))
				{
					// The part is added to the tune shop only when no part with that ID is already
					// there. The item variable is set to 1 even when the part is already stocked.
					if(RallyGame.ms_TuneShop.FindPart(m_sItem)==null)
					{
						ICarPart cPart = RallyGame.GetGameLogic().FindPart(m_sItem);
						
						if(cPart!=null && RallyGame.ms_TuneShop.FindPart(cPart.GetID())==null)
							RallyGame.ms_TuneShop.AddPart(cPart);
						else GameObject.CrashLogWarning("Can't add (to tune shop) part " + m_sItem);
					}
					GameObject.EvaluateExpression(m_sItem+":=1");
				}
				break;

			//give car to player
			case _TYPE_CAR:
				GameObject.CrashLogInfo("Giving car " + m_sItem);
				if(m_sCategory.equals("material"))
				{
					CarInfo cCar = RallyGame.GetGameLogic().FindCar(m_sItem);
					if(cCar != null)
						RallyGame.ms_CurrentPlayer.GiveCar(cCar);
					else GameObject.CrashLogWarning("Can't give car " + m_sItem);
				}
				else if(m_sCategory.equals("nonmaterial"))
				{
					if(RallyGame.ms_CarDealer.FindCar(m_sItem)==null)
					{
						CarInfo cCar = RallyGame.GetGameLogic().FindCar(m_sItem);
						if(cCar!=null)
							RallyGame.ms_CarDealer.AddCar(cCar);
						else GameObject.CrashLogWarning("Can't add (to car dealer) car " + m_sItem);
					}
					GameObject.EvaluateExpression(m_sItem+":=1");
				}
				break;

			//give cash reward to player
			case _TYPE_CASH:
				// The item holds the cash amount as text, and Integer.parseInt throws
				// NumberFormatException if that text is not an integer.
				GameObject.CrashLogInfo("Giving cash " + Integer.parseInt(m_sItem));
				RallyGame.ms_CurrentPlayer.GiveCash(Integer.parseInt(m_sItem));
				break;
			case _TYPE_ROLLBACKPOINT:
				// A rollback point uses m_sAdditionalInfo, not m_sItem, as its argument.
				RallyGame.ms_CurrentPlayer.SaveRollbackPoint(m_sAdditionalInfo);
				break;
		}
	}
	//.......................................................................................
	public boolean EvaluateCondition(String sCondition)
	{
		// A reward without a condition is never ready to give.
		if (m_sCondition != null)
		{
			int nResult = (int)GameObject.EvaluateExpression(m_sCondition);
			int nGiven = (int)GameObject.EvaluateExpression(m_sID);

			//if reusable then also LastRaceFinishedCond should be true
			if(m_bReusable)
			{
				int nLastRaceFinished = (int)GameObject.EvaluateExpression(m_sLastFinishedRaceCond);
				// All three must hold for a reusable reward: the condition is 1, the ID variable
				// is not 1, and the last-race condition is 1. For example, the results 1, 0 and 1
				// give true, while 1, 0 and 0 give false.
				if(nResult == 1 && nGiven!=1 && nLastRaceFinished == 1)
					return true;
				return false;
			}

			if(nResult == 1 && nGiven!=1)
				return true;
			return false;
		}
		return false;
	}

	//.......................................................................................
	public boolean IsReadyToGive()
	{
		// The result depends only on the stored condition, the ID variable and, for reusable
		// rewards, the last-race condition.
		return EvaluateCondition(m_sCondition);
	}

	//.......................................................................................
	public String getInfo() {
		// The text key is built from the ID as "&" + ID + "_INFO&".
		return Text.Get("&"+m_sID+"_INFO&");
	}
}
