public class BrakeSystem extends CarPart
{

	BrakeSystem() {}
	BrakeSystem(String sID) { m_sID = sID; }

	
	// //////////////////////////////////////////////////////
	// load parameters from script
	// //////////////////////////////////////////////////////
	public void ProcessScrKey(ParseKeyword cKey)
	{
		super.ProcessScrKey(cKey);
	}

	
	public void ProcessVisKey(ParseKeyword cKey)
	{
		super.ProcessVisKey(cKey);
	}
	
	
	
	public void WearOut()
	{
		if(m_Car == null) return;
		
		// we need only the difference (since last update)
		float fBrakesDistOnTarmacDiff = m_Car.GetBrakesDistOnTarmacDiff();
		float fBrakesDistOnNonTarmacDiff = m_Car.GetBrakesDistOnNonTarmacDiff();
		
		float fDamageToTake = 0.0f;
		// check zero values
		if( (m_fMaxNonTarmacDist == 0) || (m_fMaxTarmacDist == 0) )
			return;
		// damage to take
		fBrakesDistOnNonTarmacDiff += (fBrakesDistOnTarmacDiff * m_fMaxNonTarmacDist)/m_fMaxTarmacDist;
		// That equivalent distance as a fraction of the non-tarmac maximum: 100/500 gives 0.2 of
		// max health.
		fDamageToTake = fBrakesDistOnNonTarmacDiff / m_fMaxNonTarmacDist;
		
		// apply wear-out multiplier
		fDamageToTake *= GetWearOutMul();

		float fDam = fDamageToTake*m_fMaxHealth;
		
		// decrement part health
		m_fHealth -= fDam;
		
		// counter for overall wear
		m_fWearoutAmount += fDam;

		// clamp
		if(m_fHealth < 0.0f) m_fHealth = 0.0f;
	}
	
}
