// engine plate
public class EnginePlate
	extends CarPart
{
	//===================================================
	// Constructor
	//===================================================
	EnginePlate()
	{
		super();
	}
	
	//===================================================
	EnginePlate(String sID)
	{
		super();
		m_sID = sID;
	}
	
	// config value
	public float 	m_fDamageThresholdMul = 1.0f;		
	
	//===================================================
	//
	// Script file parser
	//
	//===================================================
	public void ProcessScrKey(ParseKeyword cKey)
	{
		if (cKey.Equals("DamageThresholdMul"))
		{
			m_fDamageThresholdMul = cKey.GetFParam(0);
			
			// set modifier affects
			m_nModifiers |= 0x40;				
		}
		else
			super.ProcessScrKey(cKey);
	}	
	
	//===================================================
	// 
	// Return modifier values
	//
	//===================================================
	public float GetModifierValue(int nMod)
	{
		// The return value is discarded.
		GetDamagePercent();
		float fVal = 0;
		
		switch(nMod)
		{
			case 64:			
				// A plate with no health left contributes 0 instead of its multiplier.
				if (m_fHealth > 0)
					fVal = m_fDamageThresholdMul;
				else
					fVal = 0;
				break;
			
			default:
				// Any modifier ID other than 64 is resolved by CarPart.
				fVal = super.GetModifierValue(nMod);
				break;
		}
		
		return fVal;
	}	
	
	//===================================================
	// Save Game
	//===================================================
	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[EnginePlate.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		
		// Uses the same car-part chunk ID as Engine. Fields are read only on a match, and the
		// order must mirror SGSaveChunk: base data first, then the multiplier.
		if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
		{
			super.SGLoadChunk(cFC);
			
			m_fDamageThresholdMul = cFC.LoadFloat();
		}
		
		cFC.delete();		
	}	
	
	//===================================================
	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[EnginePlate.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
		
		super.SGSaveChunk(cFC);
		
		cFC.SaveFloat(m_fDamageThresholdMul);
		
		cFC.delete();
	}
}
