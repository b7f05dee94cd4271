/**
 * Holds one camera view's settings relative to a car, filled from parsed script keywords through
 * LoadParams and kept in save games as a single chunk.
 */
public class CameraStateParams implements ISaveGame
{
	CameraStateParams()
	{
	}

	boolean m_bInitialized = false;
	Vector m_vOffset = null;
	float m_fAngleH = 0.0f;
	float m_fAngleV = 0.0f;
	float m_fFOV = 80.0f;
	boolean m_bHideTarget = false;

	public void ProcessScrKey(ParseKeyword cKey)
	{
		// Keywords are matched by name; any other keyword is ignored and leaves its field at the
		// default.
		if (cKey.Equals("Offset"))
			m_vOffset = new Vector(cKey.GetFParam(0), cKey.GetFParam(1),
					cKey.GetFParam(2)); // Offset from car center 0,0,0 is bonet
										// (front centre)
		else if (cKey.Equals("AngleH"))
			m_fAngleH = cKey.GetFParam(0); // Horizontal angle wrt. car back
											// vector
		else if (cKey.Equals("AngleV"))
			m_fAngleV = cKey.GetFParam(0); // Vertical angle wrt. car XY plane
		else if (cKey.Equals("HideTarget"))
			m_bHideTarget = (cKey.GetIParam(0) != 0); // Indicated that car
														// model is not
														// displayed from this
														// position
		else if (cKey.Equals("FOV"))
			m_fFOV = cKey.GetFParam(0); // Camera field of view
	}

	public boolean LoadParams(ParseKeyword cRoot)
	{
		// Set before parsing, so a block with no child keywords still counts as initialized with
		// default values; the method always returns true.
		m_bInitialized = true;

		for (ParseKeyword cKey = cRoot.GetChild(); cKey != null; cKey = cKey
				.GetNext())
		{
			ProcessScrKey(cKey);
		}

		return true;
	}

	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[CarODEPart.SGLoadChunk]\n");

		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		// Load and save share this chunk ID and field order (bool, vector, three floats, bool), so
		// any change must be made on both sides.
		if(cFC.GetID() == 2005)
		{
			m_bInitialized = cFC.LoadBool();
	
			m_vOffset = cFC.LoadVector();
			m_fAngleH = cFC.LoadFloat();
			m_fAngleV = cFC.LoadFloat();
			m_fFOV = cFC.LoadFloat();
			m_bHideTarget = cFC.LoadBool();
		}
		cFC.delete();
	}
	
	public void SGSaveChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[CarODEPart.SGSaveChunk]\n");

		FileChunk cFC = GameObject.NewChunk(2005, cParentFC);
		
		cFC.SaveBool(m_bInitialized);
		
		cFC.SaveVector(m_vOffset);
		cFC.SaveFloat(m_fAngleH);
		cFC.SaveFloat(m_fAngleV);
		cFC.SaveFloat(m_fFOV);
		cFC.SaveBool(m_bHideTarget);
		
		cFC.delete();
		
	}
	
	public void SGUpdate()
	{
	}
	
}
