import java.util.ArrayList;

public class Body extends CarPartMultiple
{
	// ID of a car that can be bought ...
	public String m_sCarNameToBuy = "";
	
	Body()  {};
	Body(String sID) 
	{ 
		m_sID = sID;
	}

	public void ProcessScrKey(ParseKeyword cKey)
	{
		if(cKey.Equals("SetCarNameToBuy"))
			m_sCarNameToBuy = cKey.GetSParam(0);
		else
		{
			super.ProcessScrKey(cKey);
		}
	}


	// we are making repair for CarInfo :P FOR BUYING/SELLING
	public void Repair(CarInfo cCarInfo)
	{
		System.out.println("BODY: Repair with Car");
		// glass parts first (a little bit dirty ... hack)
		for(int i=0; i<cCarInfo.m_aGlass.size(); i++) {
			
			Glass part = (Glass) cCarInfo.m_aGlass.get(i);
			
			// we need to exclude external controll
			if(!part.m_bExternalControll)
			{	
				part.Repair();
			}
		}
				
		ArrayList cPartsList = cCarInfo.GetAllPartsList();
		for(int i=0; i<cPartsList.size(); i++) {
			ICarPart part = (ICarPart) cPartsList.get(i);
			
			String sGroup = part.GetRepairGroup();  
			// Parts with no repair group count as members of this body's group.
			if(sGroup == null) sGroup = m_sRepairGroup;
			
			// This part does not belongs to repair group
			if(!sGroup.equalsIgnoreCase(m_sRepairGroup)) continue;
			
			// if we look to the part that should be calculated as 
			// separate and do not to the body damage...
			if(IsSeperatePart(part)) continue;
			
			part.Repair();
			
		}
		// Drops the stored morph data so the repaired car shows no deformation.
		cCarInfo.m_aMorphData = null;
		System.out.println("BODY: Repair with car: others");
		
		// Once on a car, the car-based Repair also runs. Otherwise only the base repair runs.
		if(m_Car !=null)
		{
			Repair();
		}
		else
		{
		super.Repair();
		}
				
	}




	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Body.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if(cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
		{
			super.SGLoadChunk(cFC);
			m_sCarNameToBuy = cFC.LoadString();
		}
		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[Body.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
		super.SGSaveChunk(cFC);
		cFC.SaveString(m_sCarNameToBuy);
		cFC.delete();
	}

	// ////////////////////////////// //
	// Repair all parts in the vehicle //
	// ////////////////////////////// //
	public void Repair()
	{
		if(m_Car == null)
		{
			super.Repair();
			return;
		}

		
		// glass parts first (a little bit dirty ... hack)
		for(int i=0; i<m_Car.m_aGlass.size(); i++) {
			
			Glass part = (Glass) m_Car.m_aGlass.get(i);
			
			// we need to exclude external controll
			if(!part.m_bExternalControll)
			{	
				part.Repair();
			}
		}
		
		// detached parts
		for(int i=0; i<m_Car.m_aDetachedParts.size(); i++) {
			ICarPart part = (ICarPart) m_Car.m_aDetachedParts.get(i);
			
			String sGroup = part.GetRepairGroup();  
			if(sGroup == null) sGroup = m_sRepairGroup;
			
			System.out.println(new StringBuffer().append("BODY: Repair part = ").append(part.GetName()).toString());
			// This part does not belongs to repair group
			if(!sGroup.equalsIgnoreCase(m_sRepairGroup)) continue;
						
			// if we look to the part that should be calculated as 
			// separate and do not to the body damage...
			if(IsSeperatePart(part)) continue;
			
			System.out.println(new StringBuffer().append("BODY: Real repair part = ").append(part.GetName()).toString());
			
			// ok now repair as normal part
			part.Repair();
			
			// remove as detached part
			if(i < m_Car.m_aDetachedParts.size())
			{
				if ((!m_Car.m_aDetachedParts.isEmpty()) && (part == m_Car.m_aDetachedParts.get(i)))
						m_Car.m_aDetachedParts.remove(i);
			}
			// Steps back so the element that moved into slot i is visited next.
			i--;
		}

		// installed parts
		for(int i=0; i<m_Car.m_aInstalledParts.size(); i++) {
			ICarPart part = (ICarPart) m_Car.m_aInstalledParts.get(i);
			
			String sGroup = part.GetRepairGroup();  
			
			// Compost should not repair itself - repaired down there...
			if(part == this) continue;
			
			if(sGroup == null) sGroup = m_sRepairGroup;
			
			// This part does not belongs to repair group
			if(!sGroup.equalsIgnoreCase(m_sRepairGroup)) continue;
			// if we look to the part that should be calculated as 
			// separate and do not to the body damage...
			if(IsSeperatePart(part)) continue;
			
			// ok now repair as normal part
			part.Repair();
		}
				
		// The car mesh is unmorphed and the lights are refreshed only after all parts are
		// repaired.
		m_Car.ApplyMorphToAllVertices(0.0f, false);
		if(m_Car.m_LightsController != null) 
		{ 
			m_Car.m_LightsController.UpdateState();
			m_Car.m_LightsController.UpdateDynLightPos();
		}
		super.Repair();
	}

	// /////////////////////////////////////////////////////// //
	// how damage in body part looks :P (for specific cars)    //
	// return as percentage value (1 - means broken part!!)    //
	// /////////////////////////////////////////////////////// //
	public float GetDamagePercent(CarInfo cCarInfo)
	{
	    System.out.println("BODY: GetDamagePercent with Car");
		float fDamage = 0.0f; 
		int nParts = 0;
		
		for(int i=0; i<cCarInfo.m_aGlass.size(); i++) {
			
			Glass part = (Glass) cCarInfo.m_aGlass.get(i);
			
			//If Glass is external controll, bye! 
			if(!part.m_bExternalControll)
			{	 
				fDamage += part.GetDamagePercent(); nParts++;
			}			
		}
		
		ArrayList cPartsList = cCarInfo.GetAllPartsList();
		for(int i=0; i<cPartsList.size(); i++) {
			ICarPart part = (ICarPart) cPartsList.get(i);
			
			// possibly repair group
			String sGroup = part.GetRepairGroup();  
			if(sGroup == null) sGroup = m_sRepairGroup;
			
			// check if bodywork only by the repair group
			if(part == this) continue;
			if(!sGroup.equalsIgnoreCase(m_sRepairGroup)) continue;
					
			// if we look to the part that should be calculated as 
			// separate and do not to the body damage...
			if(IsSeperatePart(part)) continue;
			// Glass was already counted in the first loop, so this skip stops it being counted
			// twice.
			if(part instanceof Glass) continue;
			
			fDamage += part.GetDamagePercent(); 
			nParts++;
		}
		
		System.out.println(new StringBuffer().append("BODY2222: SUM DAMAGE = ").append(fDamage).append(" and PARTS = ").append(nParts).toString());

		// we need at least one sub part
		if(nParts != 0)
			fDamage /= (float) nParts;
		else
			fDamage = 0.0f;

        System.out.println(new StringBuffer().append("BODY: GetDamagePercent return = ").append(fDamage).toString());
		
		return fDamage;
	}
	

	// damage in body part
	public float GetDamagePercent()
	{
		float fDamage = 0.0f; 
		int nParts = 0;
		System.out.println("BODY: GetDamagePercent");

		// Without a car it falls back to the part's own damage. With a car it averages glass, then
		// installed parts, then detached parts.
		if(m_Car != null)
		{
		
		// glass parts first
		for(int i=0; i<m_Car.m_aGlass.size(); i++) {
			
			Glass part = (Glass) m_Car.m_aGlass.get(i);
			
			//If Glass is external controll, bye! 
			if(!part.m_bExternalControll)
			{	 
				fDamage += part.GetDamagePercent(); nParts++;
			}			
		}
		
		// check installed parts
		for(int i=0; i<m_Car.m_aInstalledParts.size(); i++) {
			ICarPart part = (ICarPart) m_Car.m_aInstalledParts.get(i);
			
			// possibly repair group
			String sGroup = part.GetRepairGroup();  
			if(part == this) continue;
			
			if(sGroup == null) sGroup = m_sRepairGroup;
			
			// check if bodywork only by the repair group
			if(!sGroup.equalsIgnoreCase(m_sRepairGroup)) continue;
					
			// if we look to the part that should be calculated as 
			// separate and do not to the body damage...
			if(IsSeperatePart(part)) continue;
			if (part instanceof Glass) continue;
			fDamage += part.GetDamagePercent(); nParts++;
		}
		
		
		
		// detached parts
		for(int i=0; i<m_Car.m_aDetachedParts.size(); i++) {
			ICarPart part = (ICarPart) m_Car.m_aDetachedParts.get(i);
			
			// possibly repair group
			String sGroup = part.GetRepairGroup();  
			if(sGroup == null) sGroup = m_sRepairGroup;
			
			// check if bodywork only by the repair group
			if(!sGroup.equalsIgnoreCase(m_sRepairGroup)) continue;
					
			// if we look to the part that should be calculated as 
			// separate and do not to the body damage...
			if(IsSeperatePart(part)) continue;
			
			fDamage += part.GetDamagePercent(); 
			nParts++;
		}
		
		System.out.println(new StringBuffer().append("BODY: SUM DAMAGE = ").append(fDamage).append(" and PARTS = ").append(nParts).toString());

		// we need at least one sub part
		if(nParts != 0)
			fDamage /= (float) nParts;
		else
			fDamage = 0.0f;
		}
		else
		{
			fDamage = super.GetDamagePercent();
		}

		return fDamage;
	}

	// get "human" repair price :P
	public int GetRepairPrice(CarInfo cCarInfo)
	{ return (int) (m_iBaseRepairPrice * GetDamagePercent(cCarInfo)); }

	// get sell price
	public int GetSellPrice(CarInfo cCarInfo)
	{ return (int) (m_iSellPrice * (1.0f - GetDamagePercent(cCarInfo))); };

	/**
	 * These part types keep their own damage and repair and are left out of the body totals.
	 */
	boolean IsSeperatePart(ICarPart part)
	{
		if( (part instanceof Spoiler) ||
			(part instanceof Spacers) ||
			(part instanceof Stabilizers) ||
			(part instanceof EnginePlate) ||
			(part instanceof Exhaust) )
			return true;
		
		return false;
	}

	// damage as integer percentage
	public int GetIntDamagePercent(CarInfo cCarInfo)
	{
		float fDam = GetDamagePercent(cCarInfo) * 100;
		// make sure than not broken part gives 1 at least (100% is broken)
		int iDam = (int) fDam;
		if( (iDam == 0) && (fDam >0) )
			return 1;
		else
			return iDam;
	}


};
