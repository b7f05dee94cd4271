/**
 * Multiplayer variant that points at its own script file, sets envmap quality to 2 and tapes
 * physics off, and saves or loads only an empty settings chunk plus the script.
 */
public class SettingsForMultiplayer extends Settings {
	
	SettingsForMultiplayer(boolean bLoadScript) {
		super(bLoadScript);
		
		_SETTINGS_FILE = "data/VideoSettingsXR_MP.scr";
		nEnvmapQuality = 2;
		bTapesPhysics = false;
	}
	
	public void LoadChunk(FileChunk cParentFC){
		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		cFC.GetID();
		
		cFC.delete();
		
		LoadScript();
	}
	
	public void SaveChunk(FileChunk cParentFC) {
		FileChunk cSettingsChunk = GameObject.NewChunk(EXRSGChunks._CHK_SETTINGS, cParentFC);
		cSettingsChunk.delete();
		
		SaveScript();
	}
}
