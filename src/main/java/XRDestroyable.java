/*
 * A mesh object that, when a car hits it faster than a threshold, switches to a demolished mesh or
 * hides itself, and can play a particle effect and a 3D sound. The first OnCreate parses a script
 * into a static map of per-mesh parameters keyed by lowercase mesh name. Each instance takes from
 * that map only the fields it has not set itself, then loads FX definitions from the prefix.
 * Destroy records the destroyed state once, and UpdateState applies it to the mesh and to
 * rendering. Save and load store that state, and SGUpdate rebuilds the FX and reapplies the state.
 */
import java.io.File;
import java.util.HashMap;

public class XRDestroyable extends MeshObject
{
	public String sFXDestructionPrefix=null;
	public String sDestructionSound=null;
	/**
	 * A negative value means unset: it is filled from the script, or defaults to 10 in
	 * InitParamsFromMesh.
	 */
	public float fSpeedToDestroy = -1.0f;

	public static final String _DEMOLISHED_MESH_POSTFIX = "_Dem0";

	protected String m_sOriginalMeshName = null;
	protected String m_sDemolishedMeshName = null;

	protected int m_nFXEmiterDefID = 0;
	protected int m_nFXParticleDefID = 0;
	protected int m_nFXID = 0;

	protected boolean m_bIsDestroyed = false;

	/**
	 * Set after the first parse attempt even when parsing failed, so the script is read at most
	 * once.
	 */
	protected static boolean sm_bScriptInitialized = false;
	/**
	 * Stays null if the script could not be parsed, and lookups then skip it.
	 */
	protected static HashMap sm_ParamsMap = null;

	protected class ParamsHolder
	{
		public String sFXDestructionPrefix=null;
		public String sDestructionSound=null;
		public float fSpeedToDestroy = -1.0f;

		public void ProcessScrKey(ParseKeyword key) 
		{
			if(key.Equals("DestructionFX"))
			{
				sFXDestructionPrefix = key.GetSParam(0);
			}
			else if(key.Equals("DestructionSound"))
			{
				sDestructionSound = key.GetSParam(0);
			}
			else if(key.Equals("SpeedToDestroy"))
			{
				fSpeedToDestroy = key.GetFParam(0);
			}
		}
		/**
		 * Walks only the direct children of one MeshName keyword; ProcessScrKey ignores keys it
		 * does not know.
		 */
		public boolean LoadParams(ParseKeyword root) 
		{
			for(ParseKeyword key = root.GetChild(); key != null; key = key.GetNext())
			{
				ProcessScrKey(key);
			}
			return true;
		}

		/**
		 * Only null or negative fields are filled, so values already set on the instance win over
		 * the script.
		 */
		public void SetDestroyableParams(XRDestroyable destroyable)
		{
			if(destroyable.sFXDestructionPrefix==null) destroyable.sFXDestructionPrefix = sFXDestructionPrefix;
			if(destroyable.sDestructionSound==null) destroyable.sDestructionSound = sDestructionSound;
			if(destroyable.fSpeedToDestroy<0.0f) destroyable.fSpeedToDestroy = fSpeedToDestroy;
		}

	}

	public void OnCreate() 
	{
		super.OnCreate();

		bSG = true;

		if(!sm_bScriptInitialized)
		{
			InitParamsFromScript("Destroyable.scr");
			sm_bScriptInitialized = true;
		}

		// Must run before InitFXDefs, which reads the prefix that this call may set.
		InitParamsFromMesh();
		
		InitFXDefs();

		SetFlag(41);
	}

	public void OnDestroy() 
	{
		DestroyFXs();
		DestroyFXDefs();

		super.OnDestroy();
	}


	void InitParamsFromScript(String scriptName)
	{
		ParseKeyword root = GameObject.ParseFile(scriptName);

		if(root != null)
		{
			sm_ParamsMap = new HashMap();

			ParseKeyword key = null;
			// Scans root and its siblings; a later MeshName block with the same lowercased name
			// replaces the earlier one.
			for(key = root; key != null; key = key.GetNext())
			{
				if(key.Equals("MeshName"))
				{
					String meshName = key.GetSParam(0);
					ParamsHolder params = new ParamsHolder();
					params.LoadParams(key);
					if(meshName!=null) meshName = meshName.toLowerCase();
					sm_ParamsMap.put(meshName, params);
				}
			}
			
			root.delete();
		}
		else
		{
			GameObject.CrashLogError("Unable to parse "+scriptName+"\n");
		}
	}

	void InitFXDefs()
	{
		// Releasing first keeps repeated calls, as from SGUpdate, from holding old definitions; an
		// id of 0 means none is loaded.
		DestroyFXDefs();
		if(sFXDestructionPrefix!=null)
		{
			m_nFXEmiterDefID = GameObject.FXLoadEmiterDef(sFXDestructionPrefix+"_emiter.fx");
			m_nFXParticleDefID = GameObject.FXLoadParticleDef(sFXDestructionPrefix+"_particle.fx");
		}
	}

	void DestroyFXDefs()
	{
		if(m_nFXEmiterDefID>0)
		{
			GameObject.FXReleaseEmiterDef(m_nFXEmiterDefID);
			m_nFXEmiterDefID = 0;
		}

		if(m_nFXParticleDefID>0)
		{
			GameObject.FXReleaseParticleDef(m_nFXParticleDefID);
			m_nFXParticleDefID = 0;
		}
	}

	void DestroyFXs()
	{
		if(m_nFXID>0)
		{
			FXDelete(m_nFXID);
			m_nFXID = 0;
		}
	}

	// looks up the mesh's parameters in sm_ParamsMap and applies them
	void InitParamsFromMesh()
	{
		m_sOriginalMeshName = MeshName;
		m_sDemolishedMeshName = FindDemolishedMesh();
		
		String lowerName = MeshName.toLowerCase();
		// Script MeshName entries must match this lowercased, GetNameFromFilename form to be
		// found.
		lowerName = GameObject.GetNameFromFilename(lowerName);
		if(lowerName!=null && sm_ParamsMap != null)
		{
			ParamsHolder params = (ParamsHolder)sm_ParamsMap.get(lowerName);
			if(params!=null)
			{
				params.SetDestroyableParams(this);
			}
		}

		if(fSpeedToDestroy<0.0f) fSpeedToDestroy = 10.0f;
	}



	String FindDemolishedMesh()
	{
		String demMesh = null;
		String lowerName = MeshName.toLowerCase();
		// For example, "Rock_Dem0.3da" is used as it is, while "Rock.3da" becomes "Rock_Dem0.3da".
		if(lowerName.indexOf(_DEMOLISHED_MESH_POSTFIX.toLowerCase())!=-1)
		{
			demMesh = MeshName;
		}
		else
		{
			int ext = lowerName.indexOf(".3da");
			demMesh = MeshName.substring(0, ext) +_DEMOLISHED_MESH_POSTFIX+".3da";
		}

		// Null when no such file exists, which makes UpdateState hide the object instead.
		if (new File(demMesh).exists())
		{
			return demMesh;
		}
		else
		{
			return null;
		}
	}

	public void OnCarCollision(float fCollisionSpeed)
	{
		// The comparison is strict: with the default of 10, a hit at exactly 10 does not destroy.
		if(!m_bIsDestroyed && fCollisionSpeed > fSpeedToDestroy)
		{
			Destroy();
		}
	}

	public void Destroy()
	{
		if(!m_bIsDestroyed)
		{
			// The effect needs both definitions, so a prefix whose files fail to load gives no
			// particles.
			if(m_nFXEmiterDefID>0 && m_nFXParticleDefID>0)
			{
				m_nFXID = FXCreateParticleEmiter(m_nFXEmiterDefID, m_nFXParticleDefID, null, null, this, -1);
			}
		
			if(sDestructionSound!=null)
			{
				PlaySound3D(sDestructionSound, false);
			}

			// Must be set before UpdateState, which branches on it.
			m_bIsDestroyed = true;

			UpdateState();
		}
	}



	public void UpdateState()
	{
		if(m_bIsDestroyed)
		{
			// if there is demolished mesh
			if(m_sDemolishedMeshName!=null && !m_sDemolishedMeshName.equalsIgnoreCase(MeshName))
			{
				LoadMesh(m_sDemolishedMeshName);
			}
			else
			{
				// no demolished mesh, hide object
				EnableRendering(false);
			}

			ClearFlag(32);
		}
		else
		{
			// if mesh current mesh differ from initial, reload it
			if(m_sOriginalMeshName!=null && !m_sOriginalMeshName.equalsIgnoreCase(MeshName))
			{
				LoadMesh(m_sOriginalMeshName);
			}

			SetFlag(32);
			EnableRendering(true);
		}
	}





	//////////////////////////////////////////////////////////////////////////////////
	// Save Game stuff
	public void SGSaveChunk(FileChunk cFCParent)
	{
		FileChunk.Log("[XRDestroyable.SGSaveChunk]\n");

		// The parent's data is nested inside this chunk before this class's fields, and
		// SGLoadChunk reads them back in this same order.
		FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_DESTROYABLE, cFCParent);

		super.SGSaveChunk(cFC);

		cFC.SaveBool(m_bIsDestroyed);
		cFC.SaveString(m_sOriginalMeshName);
		cFC.SaveString(m_sDemolishedMeshName);
		cFC.SaveString(sFXDestructionPrefix);
		cFC.SaveString(sDestructionSound);
		cFC.SaveFloat(fSpeedToDestroy);

		cFC.delete();
	}

	public void SGLoadChunk(FileChunk cParentFC)
	{
		FileChunk.Log("[XRDestroyable.SGLoadChunk]\n");

		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		// On an id mismatch nothing is read, including the parent's data, but the chunk is still
		// deleted.
		if(cFC.GetID() == EXRSGChunks._CHK_DESTROYABLE)
		{
			super.SGLoadChunk(cFC);

			m_bIsDestroyed = cFC.LoadBool();
			m_sOriginalMeshName = cFC.LoadString();
			m_sDemolishedMeshName = cFC.LoadString();
			sFXDestructionPrefix = cFC.LoadString();
			sDestructionSound = cFC.LoadString();
			fSpeedToDestroy = cFC.LoadFloat();
		}
		cFC.delete();
	}

	public void SGUpdate()
	{
		super.SGUpdate();

		// FX ids from before the load are dropped, definitions reload from the restored prefix,
		// and mesh and rendering follow the restored flag.
		this.DestroyFXs();
		this.DestroyFXDefs();
		InitFXDefs();

		this.UpdateState();
	}

}
