/**
 * Stores a list of car ID strings tagged "Car" and converts it to and from vectors of CarInfo. The
 * Vector constructor copies each entry's m_sID. GetCarInfoVector looks each ID up through the game
 * logic and skips any ID it cannot find. GetCarsVector loads the list, and when Load fails it
 * takes the dealer's cars for group "W1,R2" in the multiplayer demo or "P1" otherwise.
 */
public class CarInfoList extends StringList
{
	String	GetFileName()	{	return new StringBuffer().append(RaceNet.GetCurrentProfileDir()).append("/Cars.scr").toString();	}

	CarInfoList() { m_sScriptIdentifier = "Car"; }
	CarInfoList(java.util.Vector cCarInfoList)
	{
		this();

		// init list
		Clear();

		if(cCarInfoList == null || cCarInfoList.size() <= 0)	return;

		// copy car id's
		for(int i = 0; i < cCarInfoList.size(); i++)
		{
			CarInfo	cCarInfo = (CarInfo) cCarInfoList.get(i);
			Add(cCarInfo.m_sID);
		}
	}

	java.util.Vector GetCarInfoVector()
	{
		java.util.Vector	vVector = new java.util.Vector();

		// add them to the vector
		for(int i = 0; i < GetSize(); i++)
		{
			String sCar = GetStringAt(i);
			CarInfo cCarInfo = RallyGame.GetGameLogic().FindCar( sCar );
			if(cCarInfo != null) vVector.add( cCarInfo );
		}

		return vVector;
	}

	static java.util.Vector GetCarsVector()
	{
		// read data from list
		CarInfoList	cCarInfoList = new CarInfoList();
		if(cCarInfoList.Load())	return cCarInfoList.GetCarInfoVector();

		// insert default (demo)
		String	sDefaultGroup;
		if(RallyGame.s_bMultiPlayerDemo)	sDefaultGroup = "W1,R2";
		else								sDefaultGroup = "P1";

		return RallyGame.ms_CarDealer.GetCarsList(sDefaultGroup);
	}
}
