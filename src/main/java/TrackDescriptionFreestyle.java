/**
 * Builds the freestyle layout of a track from objects of its module. Init collects the orientation
 * points in path order and the spawn points, and returns the first error code if either is
 * missing. It then sets the shared freestyle flag on SensorEvent, reloads the track points and
 * runs the base Init. The ordered orientation array feeds the first/next/previous getters,
 * GetOrientationPointsNum and TrackLength. Bonus handling resets every track point and finds one
 * close to a car. Save games store the orientation and spawn references followed by the base road
 * map name, all in one child chunk that is read back in the same order.
 */
public class TrackDescriptionFreestyle extends TrackDescription {

    /**
     * Path order: index 0 is the first point; null until CalcOrientationPoints succeeds or a save
     * is loaded.
     */
    private OrientationPoint m_aOrientationPoints[] = null;
    private SpawnPoint m_aSpawnPoints[] = null;

    /**
     * Steps stop at the first nonzero code, so on error no track points are loaded and no road map
     * is initialised.
     */
    public int Init(String sRoadMap) {
        int nRet = 0;

        nRet = CalcOrientationPoints(m_TrackModule);
        if (nRet != 0) {
            return nRet;
        }

        nRet = CalcSpawnPoints(m_TrackModule);
        if (nRet != 0) {
            return nRet;
        }

        // Static, so it is set for all sensor events, and only once both point checks pass.
        SensorEvent.bDisabledOnFreestyle = true;

        LoadTrackPoints();

        return super.Init(sRoadMap);
    }

    void LoadTrackPoints() {
        GameObject[] objs = Module.GetObjectsFromClassModule("TrackPoint", m_TrackModule);

        // Cleared first so that repeated calls do not stack duplicates.
        m_aTrackPoints.clear();

        TrackPoint tp = null;
        for (int i = 0; i < objs.length; i++) {
            tp = ((TrackPoint) objs[i]);

            // Only a distance of exactly 500 is replaced; for example, 500 becomes 270 while 400
            // stays 400.
            if (tp != null && tp.m_BonusDistanceSm == 500.0f) {
                tp.m_BonusDistanceSm = 270.0f;
            }

            m_aTrackPoints.add((TrackPoint) objs[i]);

        }
    }

    void ResetBonusPoints(boolean EnableBonus) {
        for (int i = 0; i < m_aTrackPoints.size(); i++) {
            TrackPoint tpTrackPoint = ((TrackPoint) m_aTrackPoints.elementAt(i));
            tpTrackPoint.ResetBonus(EnableBonus);
        }
    }

    /**
     * Returns the first bonus-carrying point in list order that lies within its own bonus
     * distance, not necessarily the nearest one; null if there is none.
     */
    TrackPoint RetrieveBonusPoint(Vector vCarPos) {
        for (int i = 0; i < m_aTrackPoints.size(); i++) {
            TrackPoint tpTrackPoint = ((TrackPoint) m_aTrackPoints.elementAt(i));
            if (tpTrackPoint.HasBonus()) {
                Vector vTrackPos = tpTrackPoint.GetPosition();
                // Copying the car height makes the test horizontal: a point at (0, 50, 0) and a
                // car at (100, 0, 0) are 100 apart, which is within a bonus distance of 270.
                vTrackPos.fY = vCarPos.fY;
                if (vTrackPos.Distance(vCarPos) < tpTrackPoint.m_BonusDistanceSm) {
                    return tpTrackPoint;
                }
            }
        }

        return null;
    }

    int CalcOrientationPoints(TrackModule cMod) {
        if (cMod == null) {
            return _INIT_ERR_NO_TRACKMODULE;
        }

        GameObject[] objs = Module.GetObjectsFromClassModule("OrientationPoint", cMod);
        // An empty or null result clears the array and reports the missing orientation points.
        if (objs == null || objs.length == 0) {
            m_aOrientationPoints = null;
            return _INIT_ERR_NO_ORIENTATIONPOINTS;
        }

        // Takes the first flagged point in object order; any further flagged points are ignored.
        OrientationPoint cFirst = null;
        for (int i = 0; i < objs.length; i++) {
            if (((OrientationPoint) objs[i]).bFirstPoint) {
                cFirst = (OrientationPoint) objs[i];
                break;
            }
        }
        if (cFirst == null) {
            // Without a flagged point, the array keeps object order and a single swap moves the
            // start to index 0; for example, objects [C, A, B] linked A to B to C become [A, C,
            // B].
            m_aOrientationPoints = new OrientationPoint[objs.length];
            for (int i = 0; i < objs.length; i++) {
                m_aOrientationPoints[i] = (OrientationPoint) objs[i];
            }

            // the point no other point links to becomes the first one
            for (int i = 0; i < m_aOrientationPoints.length; i++) {
                boolean bFirst = true;

                for (int j = 0; j < m_aOrientationPoints.length && bFirst; j++) {
                    if (i == j) {
                        continue;
                    }
                    // Self-comparison is skipped, so a point whose cNext is itself can still
                    // qualify.
                    if (m_aOrientationPoints[i] == m_aOrientationPoints[j].cNext) {
                        bFirst = false;
                    }
                }
                if (bFirst) {
                    OrientationPoint point = m_aOrientationPoints[i];

                    m_aOrientationPoints[i] = m_aOrientationPoints[0];
                    m_aOrientationPoints[0] = point;
                    return 0;
                }
            }

            // Reached when every point is referenced, as in a closed loop; the object order is
            // kept and 0 is still returned.
            return 0;
        }

        //count lenght
        int nPoint = 0;
        OrientationPoint cPoint = null;
        // Empty-bodied loop that counts the chain from cFirst; the cap at objs.length stops a
        // cyclic chain, so A to B to C and back to A, with three objects, counts 3.
        for (cPoint = cFirst; nPoint < objs.length && cPoint != null; nPoint++, cPoint = cPoint.cNext) {
        }

        m_aOrientationPoints = new OrientationPoint[nPoint];
        //synchr point links into table
        nPoint = 0;
        // Same walk as the count, storing each point; points not reachable from cFirst are left
        // out.
        for (cPoint = cFirst; nPoint < objs.length && cPoint != null; cPoint = cPoint.cNext) {
            m_aOrientationPoints[nPoint++] = cPoint;
        }

        return 0;
    }

    int CalcSpawnPoints(TrackModule cMod) {
        if (cMod == null) {
            return _INIT_ERR_NO_TRACKMODULE;
        }

        GameObject[] objs = Module.GetObjectsFromClassModule("SpawnPoint", cMod);
        if (objs == null || objs.length == 0) {
            m_aSpawnPoints = null;
            return _INIT_ERR_NO_SPAWNPOINTS;
        }

        // Object order is kept, with no sorting.
        m_aSpawnPoints = new SpawnPoint[objs.length];
        for (int i = 0; i < objs.length; i++) {
            m_aSpawnPoints[i] = (SpawnPoint) objs[i];
        }

        return 0;
    }

    SpawnPoint GetSpawnPoint(int iSpawnPointNo) {
        if (m_aSpawnPoints == null) {
            return null;
        }
        if (iSpawnPointNo < 0 || iSpawnPointNo >= m_aSpawnPoints.length) {
            return null;
        }

        return m_aSpawnPoints[iSpawnPointNo];
    }

    OrientationPoint GetFirstOrientationPoint() {
        if (m_aOrientationPoints == null || m_aOrientationPoints.length <= 0) {
            return null;
        }

        return m_aOrientationPoints[0];
    }

    OrientationPoint GetNextOrientationPoint(int iCurrOrientationPoint) {
        if (m_aOrientationPoints == null) {
            return null;
        }

        // The last index has no successor: with 5 points, index 3 gives index 4 and index 4 gives
        // null.
        if (iCurrOrientationPoint < 0 || iCurrOrientationPoint >= m_aOrientationPoints.length - 1) {
            return null;
        }

        return m_aOrientationPoints[iCurrOrientationPoint + 1];
    }

    OrientationPoint GetPreviousOrientationPoint(int iCurrOrientationPoint) {
        if (m_aOrientationPoints == null) {
            return null;
        }

        // Index 0 has no predecessor, so it returns null, as does any index past the end.
        if (iCurrOrientationPoint < 1 || iCurrOrientationPoint >= m_aOrientationPoints.length) {
            return null;
        }

        return m_aOrientationPoints[iCurrOrientationPoint - 1];
    }

    int GetOrientationPointsNum() {
        if (m_aOrientationPoints == null) {
            return 0;
        }

        return m_aOrientationPoints.length;

    }

    /**
     * Writes the track name and length to TrackLogs, in a file named after the race ID with
     * _surfaces.txt appended; a failure to create the directory or open the file ends the method
     * without output.
     */
    void LogTrackInformation() {
        java.io.FileOutputStream sFileOut = null;

        //open file
        java.io.PrintStream sOutStream = null;
        try {
            java.io.File cLogDir = new java.io.File("TrackLogs");
            if (!cLogDir.exists()) {
                if (!cLogDir.mkdir()) {
                    CrashLogError("LogTrackInformation: Can't create directory");
                    return;
                }
            }

            StringBuffer sName = new StringBuffer("TrackLogs/").append(m_TrackModule.GetRace().m_cRaceInfo.m_sID).append("_surfaces.txt");

            sFileOut = new java.io.FileOutputStream(sName.toString());
            // Auto-flush is on, so each println reaches the file without an explicit flush.
            sOutStream = new java.io.PrintStream(sFileOut, true);
        } catch (java.io.IOException e) {
        }
        if (sOutStream == null) {
            return;
        }

        sOutStream.println(m_TrackModule.GetRace().m_cRaceInfo.m_sTrackName);
        int nSurfacePoints = 0;

        sOutStream.println(new StringBuffer("Track lenght: ").append(TrackLength()).toString());
        sOutStream.println("");
    }

    /**
     * Adds the distances between consecutive points in array order; for positions (0,0,0), (3,0,4)
     * and (3,0,10) the length is 5 plus 6, so 11. With fewer than two points it is 0.
     */
    float TrackLength() {
        float fLength = 0;
        int nOrientationPoints = GetOrientationPointsNum();
        if (nOrientationPoints > 1) {
            for (int i = 1; i < nOrientationPoints; i++) {
                Vector Pos1 = m_aOrientationPoints[i - 1].GetPosition();
                Vector Pos2 = m_aOrientationPoints[i].GetPosition();

                fLength += Pos2.Distance(Pos1);

            }
            return fLength;
        }

        return fLength;

    }

    /**
     * Returns 12 in snowy weather and 10 otherwise, also when the module, race or weather is null;
     * in the TracesTexturesManager tables, those indices hold the snow and gravel names.
     */
    int GetPrimarySurfaceType() {
        if (m_TrackModule != null) {
            if (m_TrackModule.GetRace() != null) {
                if (m_TrackModule.GetRace().m_Weather != null) {
                    if (m_TrackModule.GetRace().m_Weather.IsSnowyWeather()) {
                        return 12;
                    }
                }
                return 10;
            }
        }

        return 10;
    }

    public void SGLoadChunk(FileChunk cParentFC) {
        FileChunk.Log("[TrackDescriptionFreestyle.SGLoadChunk]\n");
        FileChunk cFC = LoadChunk(cParentFC);

        // Fields are read only from a chunk with the track description ID; otherwise they keep
        // their values, and the chunk is deleted either way.
        if (cFC.GetID() == EXRSGChunks._CHK_TRACKDESCRIPTION) {

            int iPoints;

            //m_aOrientationPoints
            iPoints = cFC.LoadInt();
            // Read order must match SGSaveChunk: orientation count and references, spawn count and
            // references, then the base data.
            m_aOrientationPoints = new OrientationPoint[iPoints];
            for (int i = 0; i < iPoints; i++) {
                m_aOrientationPoints[i] = (OrientationPoint) cFC.LoadObjectRef();
            }

            //m_aSpawnPoints
            iPoints = cFC.LoadInt();
            m_aSpawnPoints = new SpawnPoint[iPoints];
            for (int i = 0; i < iPoints; i++) {
                m_aSpawnPoints[i] = (SpawnPoint) cFC.LoadObjectRef();
            }

            // Passes the child chunk, so the base road map name is read from inside it, matching
            // the save.
            super.SGLoadChunk(cFC);
        }

        cFC.delete();

    }

    public void SGSaveChunk(FileChunk cFCParent) {
        FileChunk.Log("[TrackDescriptionFreestyle.SGSaveChunk]\n");

        FileChunk cFC = NewChunk(EXRSGChunks._CHK_TRACKDESCRIPTION, cFCParent);

        int i;

        //m_aOrientationPoints
        cFC.SaveInt(m_aOrientationPoints.length);
        for (i = 0; i < m_aOrientationPoints.length; i++) {
            cFC.SaveObjectRef(m_aOrientationPoints[i]);
        }

        //m_aSpawnPoints
        cFC.SaveInt(m_aSpawnPoints.length);
        for (i = 0; i < m_aSpawnPoints.length; i++) {
            cFC.SaveObjectRef(m_aSpawnPoints[i]);
        }

        // Base data goes into the same child chunk, after both reference lists.
        super.SGSaveChunk(cFC);

        cFC.delete();
    }

}
