/*
 * Builds and queries the shop's part catalogue. Init must run before any query, because both lists
 * start empty. It copies the game logic's parts that are available or disabled into m_vParts. It
 * also collects m_vTyresTable, a list of distinct tyre names, compared case-insensitively, each
 * being the text after the first underscore of a Tyres part ID. Tyre queries for a car rebuild a
 * full part ID from the car ID and a tyre name, then look it up in m_vParts by case-insensitive
 * ID.
 */
import java.util.Collections;

public class TuneShop
{
	java.util.Vector m_vParts = new java.util.Vector();
	java.util.Vector m_vTyresTable = new java.util.Vector();
		
	void Init()
	
	{
		// Clearing first lets Init be called again without duplicating entries.
		m_vParts.clear();
		m_vTyresTable.clear();
		
		java.util.Vector m_cAllParts = RallyGame.GetGameLogic().GetPartsList();

		for (int i=0; i<m_cAllParts.size(); ++i)
		{
			ICarPart cPart = (ICarPart)m_cAllParts.elementAt(i);
			if (cPart.IsAvailable() || cPart.IsDisabled())
				m_vParts.addElement(cPart);
		}
		
		// This pass scans every part from the game logic, not only those kept in m_vParts, so a
		// tyre name may be listed even when no matching part passes the first filter.
		for (int i=0; i<m_cAllParts.size(); ++i)
		{
			ICarPart cPart = (ICarPart)m_cAllParts.elementAt(i);
			if (cPart instanceof Tyres)
			{
				String sPartName = GetTyreCommonPart(cPart.GetID());
				if (sPartName != null)
				{
					//add only new name of tyre set
					boolean bNotFound = true;
					for (int q = 0; q < m_vTyresTable.size(); q++)
					{
						String sName = (String)m_vTyresTable.get(q);
						if (sName != null && sName.equalsIgnoreCase(sPartName))
						{
							bNotFound = false;
							break;
						}
					}

					if (bNotFound)
						m_vTyresTable.add(sPartName);
				}
			}
		}
	}
	
	boolean IsPartAvailable (String sPartID)
	{
		ICarPart cPart = FindPart(sPartID);
		if (cPart == null)
		{
			GameObject.CrashLogError(new StringBuffer("TuneShop.IsPartAvailable(): wrong part ID ").append(sPartID).toString());
			return false;
		}
		return cPart.IsAvailable();
	}
	
	static String GetTyreCommonPart(String sTyre)
	{
		// With no underscore, indexOf gives -1 and the whole ID is returned; for example
		// "X_Soft_B" gives "Soft_B".
		int pos1 = sTyre.indexOf( "_" );
		return sTyre.substring(pos1+1);
	}

	ICarPart FindPart(String sID)
	{
		for (int i=0; i<m_vParts.size(); ++i)
			if (((ICarPart)m_vParts.elementAt(i)).GetID().equalsIgnoreCase(sID))
				return (ICarPart)m_vParts.elementAt(i);
		return null;
	}

	java.util.Vector GetPartsList()
	{
		return m_vParts;
	}
	
	ICarPart GetTyreForCar(ICarPart Tyre, CarInfo cCarInfo)
	{
		String sName = GetTyreCommonPart(Tyre.GetID());
		if (sName == null)
			return null;
		// Drops the car ID's last character; car "abc1" with tyre name "Soft" looks up "abc_Soft".
		String sCarID = cCarInfo.GetID().substring(0, cCarInfo.GetID().length()-1);
		ICarPart cPart = FindPart(new StringBuffer(String.valueOf(sCarID)).append("_").append(sName).toString());
		return cPart;
	}
	
	java.util.Vector GetPartsList(String sCategory, CarInfo cCarInfo)
	{
		java.util.Vector vParts = new java.util.Vector();
		// A null car yields an empty list rather than failing.
		if (cCarInfo == null)
			return vParts;
		if (sCategory.equals("Tyres"))
		{
			for (int i=0; i<m_vTyresTable.size(); ++i)
			{
				String sName = (String)m_vTyresTable.get(i);
				if (sName != null)
				{
					//add only new name of tyre set for car
					String sCarID = cCarInfo.GetID().substring(0, cCarInfo.GetID().length()-1);
					ICarPart cPart = FindPart(new StringBuffer(String.valueOf(sCarID)).append("_").append(sName).toString());
					if (cPart != null && cPart.FitsCar(cCarInfo))
						vParts.add(cPart);
				}
			}
			return vParts;
		}
		else
		{
			for (int i=0; i<m_vParts.size(); ++i)
			{
				ICarPart cPart = (ICarPart)m_vParts.elementAt(i);
				if (cPart.GetCategory().equals(sCategory) && cPart.FitsCar(cCarInfo))
					vParts.addElement(cPart);
			}
		}
		
		return vParts;
	}
	
	java.util.Vector GetPartsListSorted(String sCategory, CarInfo cCarInfo)
	{
		java.util.Vector vParts = GetPartsList(sCategory, cCarInfo);
		// Sorts in place by the parts' natural ordering, so every listed part must be mutually
		// comparable.
		Collections.sort(vParts);
		return vParts;
	}

	void AddPart(ICarPart cPart)
	{
		m_vParts.addElement(cPart);
	}
}
