/**
 * A car part holding one integer differential type, set by the DifferType script keyword and
 * otherwise -1. Install passes the type to the car, and Uninstall resets the car's type to -1
 * before the base class detaches the part. In a save game the type follows the base part data
 * inside a car-part chunk; loading reads it only when the chunk has that ID, and both methods
 * delete their chunk afterwards.
 */
public class Differential extends CarPart
{
	int			m_nType = -1; // DIFFER_TYPE

	Differential()
	{
	}

	Differential(String sID)
	{ super(sID);
	}


	// ###########################################
	// Script ###################################
	// ###########################################

	public void ProcessScrKey(ParseKeyword cKey)
	{ if (cKey.Equals("DifferType"))
				m_nType = cKey.GetIParam(0);
		else super.ProcessScrKey(cKey);
	}

	public void Install(Car cCar)
	{ super.Install(cCar);

		cCar.SetDifferType(m_nType);
	}

	public void Uninstall(boolean bDetachOnly)
	{ // CarPart Uninstall
	  if (m_Car!=null)
				m_Car.SetDifferType(-1);

	  super.Uninstall(bDetachOnly);
	}

	// ###########################################
	// Save game ################################
	// ###########################################

	public void SGLoadChunk(FileChunk cParentFC)
	{	FileChunk.Log("[Differential.SGLoadChunk]\n");
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if (cFC.GetID()==EXRSGChunks._CHK_CAR_PART)
		{ super.SGLoadChunk(cFC);

				m_nType = cFC.LoadInt();
		}
		cFC.delete();
	}

	public void SGSaveChunk(FileChunk cParentFC)
	{ FileChunk.Log("[Differential.SGSaveChunk]\n");
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART,cParentFC);

		super.SGSaveChunk(cFC);

		cFC.SaveInt(m_nType);

		cFC.delete();
	}

	public void SGUpdate()
	{
			super.SGUpdate();
	}
}
