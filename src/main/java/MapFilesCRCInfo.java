/**
 * Collects the files a networked race depends on, and their CRC32 values, so two sides can compare
 * their game data. The module constructor builds the file list from the current race info and
 * computes a CRC for each file. The list covers curve data, the map script, the height map, the
 * _tt.png image, the Objects and RoadMap entries of the track's group in the .trk file, and the
 * net-mode cars.scr and parts.scr. PackCRCToMessage writes the count and then each value,
 * UnPackCRCFromMessage reads that same layout, and CRCEquals compares the local list with another.
 */
public class MapFilesCRCInfo
{
    StringList	m_cFiles;

    IntegerList GetCRCList()
    { return m_cCRC; }

    IntegerList	m_cCRC;
    MapFilesCRCInfo()
    {
        m_cFiles = new StringList();
        m_cCRC   = new IntegerList();
    }
    MapFilesCRCInfo(NetTrackModule cModule)
    {
        this();
        RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();
        String sScriptPath = cRaceInfo.GetMapPath();

        m_cFiles.Add("Data/curve.dat");

        m_cFiles.Add(sScriptPath);
        String sHeightFile = GameObject.GetHeightMapPathFromMapFile(sScriptPath);
        m_cFiles.Add(sHeightFile);

        // The map path needs a '.'; without one lastIndexOf gives -1 and substring throws. E.g.
        // "Maps/Forest.scr" yields "Maps/Forest.trk" and "Maps/Forest_tt.png".
        int nExtDot      = sScriptPath.lastIndexOf('.');
        String sTemp     = sScriptPath.substring(0,nExtDot);
        String sTTFile   = sScriptPath.substring(0,nExtDot);

        // sScriptPath is reused to hold the .trk path parsed below.
        sScriptPath      = sTemp + ".trk";
        sTTFile          = sTemp + "_tt.png";
        m_cFiles.Add(sTTFile);

        ParseKeyword cRoot = GameObject.ParseFile(sScriptPath);

        if (cRoot != null)
        {
            String sTrackName = cRaceInfo.GetTrackName();
            ParseKeyword cKey;

            for (cKey = cRoot; cKey != null; cKey = cKey.GetNext())
            {
                // Only groups whose first parameter equals the track name exactly, case included,
                // contribute files.
                if (cKey.Equals("Group") &&
                    sTrackName.equals(cKey.GetSParam(0)))
                {
                    ParseKeyword cChild;
                    for (cChild = cKey.GetChild(); cChild != null; cChild = cChild.GetNext())
                    {
                        if (cChild.Equals("Objects"))
                        {
                            m_cFiles.Add(cChild.GetSParam(0));
                        }
                        if (cChild.Equals("RoadMap"))
                        {
                            m_cFiles.Add(cChild.GetSParam(0));
                        }
                    }
                }
            }

            cRoot.delete();
        }

        String sScriptsDir = "";
        ParseKeyword root = GameObject.ParseFile(RallyGame._GAME_MODES_SCRIPT);
        if (root != null)
        {
            ParseKeyword key = null;
            // If several AddMode "Net" entries exist, the last one sets the directory; if none
            // exists, the names are used without a directory prefix.
            for (key = root; key != null; key = key.GetNext())
            {
                if (key.Equals("AddMode"))
                {
                    if (key.GetSParam(0).equals("Net"))
                    {
                        sScriptsDir = key.GetSParam(1);
                    }
                }
            }
        }
        m_cFiles.Add(sScriptsDir + "cars.scr");
        m_cFiles.Add(sScriptsDir + "parts.scr");

        GameObject.LogR ("Checking CRC\n");
        
        // In the multiplayer demo only the first file, curve.dat, is checksummed, so the CRC list
        // is shorter than m_cFiles.
        int nCnt = m_cFiles.GetSize();
        if(RallyGame.s_bMultiPlayerDemo)
        {
        	nCnt = 1;
        }
        
        m_cCRC.Clear();
        for (int i = 0; i < nCnt; i++)
        {
            String sFile    = m_cFiles.GetStringAt(i);
            int nCRC        = GameObject.FileCRC32(sFile, 0, -1);
            m_cCRC.Add(nCRC);
        }
    }
    void PackCRCToMessage(GameObject cMessager)
    {
        int nCnt = m_cCRC.GetSize();
        // Layout is the count followed by each CRC in list order; the unpacking side must read in
        // exactly this order.
        cMessager.MessagePackInt(nCnt);

        for (int i = 0; i < nCnt; i++)
        {
            cMessager.MessagePackInt(m_cCRC.GetIntAt(i));
        }
    }
    void UnPackCRCFromMessage(GameObject cMessager)
    {
        m_cCRC.Clear();
        int nCnt = cMessager.MessageUnPackInt();
        for (int i = 0; i < nCnt; i++)
        {
            m_cCRC.Add(cMessager.MessageUnPackInt());
        }
    }

    boolean CRCEquals(IntegerList cCRC)
    {
	    // Outside the demo the counts must match exactly. In the demo the other list may be longer
	    // and only the first nCnt entries are compared, e.g. 1 local CRC against 9 remote CRCs
	    // checks index 0 only.
	    if(!RallyGame.s_bMultiPlayerDemo)
	    {
	        if (m_cCRC.GetSize() != cCRC.GetSize())
	        {
	            GameObject.CrashLogInfo("FilesCRCInfo failed - files cnt \n");
	            return false;
	        }
	    }
        int nCnt = m_cCRC.GetSize();
        if (cCRC.GetSize() < nCnt)
        {
            GameObject.CrashLogInfo("FilesCRCInfo failed - files cnt \n");
            return false;
        }
        for (int i = 0; i < nCnt; i++)
        {
            if (m_cCRC.GetIntAt(i) != cCRC.GetIntAt(i))
            {
                // The failing index is logged together with the local file name at that position.
                GameObject.CrashLogInfo("FilesCRCInfo failed, file:"+i+" ("+m_cFiles.GetStringAt(i)+")\n");
                return false;
            }
        }
        return true;
    }
}
