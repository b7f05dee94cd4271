/**
 * Scene object that drives one particle effect. OnCreate loads an emitter definition and a
 * particle definition from two files named from sFXNamePrefix. Start creates the effect instance
 * from both definitions the first time it is called, then turns generation on; Stop turns
 * generation off. OnDestroy deletes the instance before releasing the definitions. Only the
 * started flag goes into savegame chunks, and SGUpdate rebuilds the instance from that flag.
 */
public class FXEmitter extends EditorRenderableObject implements iact_StartStop {

	public String sFXNamePrefix = null;
	public boolean m_bAutoStart = false;
	protected boolean m_bIsStarted = false;

	/**
	 * Handles from the FX loaders. 0 means nothing is held, and only values above 0 are used or
	 * released.
	 */
	protected int m_nFXEmitterDefID = 0;
	protected int m_nFXParticleDefID = 0;
	/**
	 * Instance handle. It stays 0 until Start has both definitions.
	 */
	protected int m_nFXID = 0;

	FXEmitter() {
		iRenderType = 0;
		EditorMeshName = "data\\interface\\Glow.3DA";
	}

	public void OnCreate() {
		super.OnCreate();
		bSG = true;
		// Definitions must be loaded before Start, because Start creates nothing unless both IDs
		// are positive.
		InitFXDefs();
		if (m_bAutoStart) Start();
	}

	public void OnDestroy() {
		DestroyFXs();
		DestroyFXDefs();
		super.OnDestroy();
	}

	public void InitFXDefs() {
		if (sFXNamePrefix != null) {
			// For the prefix "Fire" this loads "Fire_emiter.fx" and "Fire_particle.fx".
			m_nFXEmitterDefID = FXLoadEmiterDef(sFXNamePrefix + "_emiter.fx");
			m_nFXParticleDefID = FXLoadParticleDef(sFXNamePrefix + "_particle.fx");
		} else CrashLogWarning("NULL fx name prefix in FXEmitter:" + GetName() + "!!!\n");
	}

	public void DestroyFXDefs() {
		if (m_nFXEmitterDefID > 0) {
			FXReleaseEmiterDef(m_nFXEmitterDefID);
			m_nFXEmitterDefID = 0;
		}
		if (m_nFXParticleDefID > 0) {
			FXReleaseParticleDef(m_nFXParticleDefID);
			m_nFXParticleDefID = 0;
		}
	}

	public void DestroyFXs() {
		if (m_nFXID > 0) {
			FXDelete(m_nFXID);
			m_nFXID = 0;
		}
	}

	public void OnEditorObjectAdd(ControlObject[] aSelectedObject) {
	}

	public void OnEditorObjectDel() {
	}

	public boolean UpdateDataByMatrix() {
	    return false;
	}

	public boolean UpdateMatrixByData() {
	    return false;
	}

	public void Start() {
		// The instance is created only once, so a repeated Start just enables generation again. If
		// a definition did not load, no instance is made, but the started flag is still set.
		if (m_nFXID == 0 && m_nFXEmitterDefID > 0 && m_nFXParticleDefID > 0) {
			m_nFXID = FXCreateParticleEmiter(m_nFXEmitterDefID, m_nFXParticleDefID, null, null, this, -1);
		}
		if (m_nFXID > 0) FXEnableGeneration(m_nFXID, true);
		m_bIsStarted = true;
	}

	public void Stop() {
		if (m_nFXID > 0) FXEnableGeneration(m_nFXID, false);
		m_bIsStarted = false;
	}

	public void ToggleStartStop() {
		if (m_bIsStarted) Stop(); else Start();
	}

	public void SGLoadChunk(FileChunk cParentFC) {
		FileChunk.Log("[FXEmitter.SGLoadChunk]\n");
		FileChunk cFC = LoadChunk(cParentFC);
		// Only a chunk with the FX emitter ID is read. Any other chunk is skipped and leaves the
		// flag unchanged.
		if (cFC.GetID() == ESGChunks._CHK_FX_EMITTER) {
			super.SGLoadChunk(cFC);
			m_bIsStarted = cFC.LoadBool();
		}
		cFC.delete(); cFC = null;
	}

	public void SGSaveChunk(FileChunk cFCParent) {
		FileChunk.Log("[FXEmitter.SGSaveChunk]\n");
		FileChunk cFC = NewChunk(ESGChunks._CHK_FX_EMITTER, cFCParent);
		super.SGSaveChunk(cFC);
		cFC.SaveBool(m_bIsStarted);
		cFC.delete(); cFC = null;
	}

	public void SGUpdate() {
		super.SGUpdate();
		// The old instance is dropped so that Start builds a fresh one when the loaded flag is
		// set. Stop then finds no instance and only clears the flag.
		DestroyFXs();
		if (m_bIsStarted) Start(); else Stop();
	}

}
