/**
 * Keeps the cars the shop offers, copied from the game logic list, and answers lookups,
 * affordability checks and filtered lists over them.
 */
public class CarDealer
{
	java.util.Vector m_vCars = new java.util.Vector(); // cars to be bought

	void Init() // initialize cars
	{

		// Cleared first so calling Init again does not add every car twice.
		m_vCars.clear();

		java.util.Vector m_cAllCars = RallyGame.GetGameLogic().GetCarsList();
		for (int i = 0; i < m_cAllCars.size(); i++)
		{
			CarInfo cCar = (CarInfo) m_cAllCars.elementAt(i);
			m_vCars.addElement(cCar);
		}
	
	}

	boolean IsCarAvailable(String sCarId) // check if car is available to be
											// bought
	{
		CarInfo cCar = FindCar(sCarId);

		if (cCar == null)
		{
			GameObject.CrashLogError("CarDealer.IsCarAvailable(): wrong car ID "
					+ sCarId);
			
			return false;
		}
		// A price equal to the cash is enough, e.g. a car at 5000 with 5000 cash passes.
		if (cCar.IsAvailable()
				&& cCar.m_iBuyPrice <= RallyGame.ms_CurrentPlayer.m_iCash)
			return true;

		return false;
	}

	CarInfo FindCar(String sID) // find car by ID
	{
		// Case-insensitive linear search returning the first match; AddCar does not check for
		// duplicate IDs.
		for (int i = 0; i < m_vCars.size(); i++)
			if (((CarInfo) m_vCars.elementAt(i)).GetID().equalsIgnoreCase(sID))
				return (CarInfo) m_vCars.elementAt(i);
		return null;
	}

	java.util.Vector GetCarsList() // get all cars list
	{
		// Returns the internal vector itself, so a caller's changes alter the dealer's list.
		return m_vCars;
	}

	java.util.Vector GetAvailableCarsList() // get available cars list
	{
		java.util.Vector vCars = new java.util.Vector();
		
		for (int i = 0; i < m_vCars.size(); i++)
		{
			CarInfo cCar = (CarInfo) m_vCars.elementAt(i);
			if (cCar.IsAvailable() && cCar.IsCarForShopAvailable())
				vCars.addElement(cCar);
		}
		
		return vCars;
	}

	java.util.Vector GetCarsList(String sCarGroup)
	{
		java.util.Vector vCars = new java.util.Vector();
		
		for (int i = 0; i < m_vCars.size(); i++)
		{
			CarInfo cCar = (CarInfo) m_vCars.elementAt(i);
			String sGroup = cCar.GetCarGroup();
			// Cars with no group are skipped, and group names must match exactly, including case.
			if (sGroup != null && sGroup.equals(sCarGroup))
				if(cCar.IsAvailable() && cCar.IsCarForShopAvailable())
					vCars.addElement(cCar);
		}
		
		return vCars;
	}

	CarInfo GetCar(int i)
	{
		return (CarInfo) m_vCars.elementAt(i);
	}

	void AddCar(CarInfo cCar)
	{
		m_vCars.addElement(cCar);
	}
}
