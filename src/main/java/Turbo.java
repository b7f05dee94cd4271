/**
 * Turbo part for the "turbo" install slot that sets the engine's sport multiplier on install and
 * puts back the 0.7 default on uninstall. The multiplier can be overridden by the script key
 * "SportCharacteristicMul" and is saved after the parent part's chunk data.
 */
public class Turbo extends CarPart
{
	static final float _DEFAULT_SportCharacteristicMul = 0.7f;
	float m_fSportCharacteristicMul = _DEFAULT_SportCharacteristicMul;
	
	Turbo()
	{
		m_sInstallSlot = "turbo";
	}

	Turbo(String sID)
	{
		m_sInstallSlot = "turbo";
		m_sID = sID;
	}

	public void ProcessScrKey(ParseKeyword cKey)
	{
		if (cKey.Equals("SportCharacteristicMul"))
		{
			m_fSportCharacteristicMul = cKey.GetFParam(0);
		}
		else
			super.ProcessScrKey(cKey);
	}

	public void Install(Car cCar)
	{
		super.Install(cCar);
		// Parent install runs first, so the part is attached before the engine is adjusted.
		cCar.m_Engine.SetSport(m_fSportCharacteristicMul);
	}

	public void Uninstall(boolean bDetachOnly)
	{
		// Resets to the default before the parent uninstall runs, while m_Car still refers to the
		// car.
		if (m_Car != null)
			m_Car.m_Engine.SetSport(_DEFAULT_SportCharacteristicMul);
		super.Uninstall(bDetachOnly);
	}

	public void ProcessVisKey(ParseKeyword cKey)
	{
		super.ProcessVisKey(cKey);
	}	

	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log(new StringBuffer("[").append("Turbo.SGLoadChunk").append("]\n").toString());
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
		{
			super.SGLoadChunk(cFC);
			// Read order must match SGSaveChunk: parent data first, then this float.
			m_fSportCharacteristicMul = cFC.LoadFloat();
		}
		cFC.delete();
	}
	
	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log(new StringBuffer("[").append("Turbo.SGSaveChunk").append("]\n").toString());
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
		super.SGSaveChunk(cFC);
		cFC.SaveFloat(m_fSportCharacteristicMul);
		cFC.delete();
	}
	
	public void SGUpdate()
	{
		super.SGUpdate();
	}
}
