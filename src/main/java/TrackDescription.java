/**
 * Ties a track to its TrackModule and a road terrain map. OnCreate fetches the module, and Init
 * loads the map named by a string and stores the returned handle both here and in the module.
 * IsCarOnRoad queries that map and the terrain type at a position. Save games keep only the map
 * name, and SGUpdate rebuilds the handle after loading. The class also defines initialisation
 * error codes with messages and sums bonus amounts over the track point list that subclasses fill.
 */
class TrackDescription extends GameObject {

    /**
     * Handle returned by InitTerrainMap; 0 means no map has been loaded, which SGUpdate checks
     * before removing one.
     */
    int m_nRoadMap = 0;

    String m_sRoadMap = null;

    /**
     * Raw Vector whose elements are cast to TrackPoint; this class never fills it.
     */
    protected java.util.Vector m_aTrackPoints = new java.util.Vector();

    protected TrackModule m_TrackModule = null;

    //initialization error codes
    static final int _INIT_ERR_NO_TRACKMODULE = 10;
    static final int _INIT_ERR_NO_TRACKPOINTS = 11;
    static final int _INIT_ERR_NO_STARTPOINT = 12;
    static final int _INIT_ERR_NO_ORIENTATIONPOINTS = 13;
    static final int _INIT_ERR_OLD_METHOD = 14;
    static final int _INIT_ERR_NO_SPAWNPOINTS = 15;
    static final int _INIT_ERR_MORE_THAN_ONE_FIRSTPOINT = 16;
    static final int _INIT_ERR_NO_FIRSTPOINT = 17;

    public void OnCreate() {
        m_TrackModule = (TrackModule) GetModule();
    }

    /**
     * Maps an Init error code to a message; any other value, including the success code 0, gives
     * an empty string.
     */
    static String GetErrorInfo(int nError) {
        switch (nError) {
            case _INIT_ERR_NO_TRACKMODULE:
                return "No TrackModule!";
            case _INIT_ERR_NO_TRACKPOINTS:
                return "No TrackPoints on map!";
            case _INIT_ERR_NO_STARTPOINT:
                return "No TrackPoint of class StartPoint!";
            case _INIT_ERR_NO_ORIENTATIONPOINTS:
                return "No OrientationPoints on map!";
            case _INIT_ERR_OLD_METHOD:
                return "None of OrientationPoints has been marked with bFirstPoint TRUE!";
            case _INIT_ERR_NO_SPAWNPOINTS:
                return "No SpawnPoints on map!";
            case _INIT_ERR_MORE_THAN_ONE_FIRSTPOINT:
                return "There are more than one TrackPoint with bFirstPoint set to TRUE";
            case _INIT_ERR_NO_FIRSTPOINT:
                return "None of TrackPoints has been marekd with bFirstPoint TRUE";
            default:
                return "";
        }
    }

    /**
     * Needs OnCreate to have set m_TrackModule, otherwise the call below throws; always returns 0
     * here.
     */
    public int Init(String sRoadMap) {
        m_sRoadMap = sRoadMap;

        m_nRoadMap = m_TrackModule.InitTerrainMap(m_sRoadMap);
        m_TrackModule.m_nRoadMap = m_nRoadMap;
        return 0;

    }

    boolean IsCarOnRoad(Vector vPos) {
        // Both the road map value and the terrain type at x and z must be positive; the height fY
        // is not used.
        if (m_TrackModule.GetTerrainMapValue(m_nRoadMap, vPos.fX, vPos.fZ) > 0) {
            if (GetTerrainType(vPos.fX, vPos.fZ) > 0) {
                return true;
            }
        }
        return false;
    }

    public void SGSaveChunk(FileChunk cFC) {
        // Only the map name is written; the handle is rebuilt from it by SGUpdate after loading.
        cFC.SaveString(m_sRoadMap);
    }

    public void SGLoadChunk(FileChunk cFC) {
        m_sRoadMap = cFC.LoadString();
    }

    public void SGUpdate() {
        // Fetched again because the module reference is not part of the save data.
        m_TrackModule = (TrackModule) GetModule();

        if ((m_sRoadMap != null) && (m_TrackModule != null)) {
            if (m_nRoadMap != 0) {
                m_TrackModule.RemoveTerrainMap(m_nRoadMap);
            }
            // Skipped when the module holds the handle just removed above, so one handle is not
            // removed twice; for example, if both are 7, only one removal happens.
            if (m_TrackModule.m_nRoadMap != 0 && m_TrackModule.m_nRoadMap != m_nRoadMap) {
                m_TrackModule.RemoveTerrainMap(m_TrackModule.m_nRoadMap);
            }

            m_nRoadMap = m_TrackModule.InitTerrainMap(m_sRoadMap);
            m_TrackModule.m_nRoadMap = m_nRoadMap;
        }
    }

    int CalculateTotalBonus() {
        int TotalBonus = 0;

        for (int i = 0; i < m_aTrackPoints.size(); i++) {
            TrackPoint tpTrackPoint = ((TrackPoint) m_aTrackPoints.elementAt(i));
            TotalBonus += tpTrackPoint.GetBonusAmount(false);
        }

        return TotalBonus;

    }

}
