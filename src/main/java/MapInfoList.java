/*
 * Keeps the RaceInfo entries chosen for network maps, stored as Maps.scr in the current profile
 * directory, with data/DefaultNetMaps.scr as the fallback. Load() tries the profile file; if that
 * file is missing, it loads the defaults and saves them straight into the profile. Loading
 * resolves each entry ID through the game logic's FindRace and clones the result. For Map entries
 * it then overrides weather, hour, race count and lap count, the same five fields that Save writes
 * back.
 */
import java.util.Vector;

public class MapInfoList extends ObjectList
{
    String  GetFileName()
    {
        return RaceNet.GetCurrentProfileDir() + "/Maps.scr";
    }
    String  GetDefaultFileName()
    {
        return "data/DefaultNetMaps.scr";
    }

    MapInfoList()
    {
        super();
    }

    MapInfoList(Vector cRaceInfoList)
    {
        this();
        // Every element is cast to RaceInfo, so a vector holding other types throws
        // ClassCastException; a null or empty vector leaves the list empty.
        Clear();
        if (cRaceInfoList != null && cRaceInfoList.size() > 0)
        {
            for (int i = 0; i < cRaceInfoList.size(); i++)
            {
                RaceInfo cRaceInfo = (RaceInfo) cRaceInfoList.get(i);
                Add(cRaceInfo);
            }

            return;
        }
    }

    RaceInfo GetRaceInfoAt(int nIndex)
    {
        // Returns null for non-RaceInfo entries, which GetMapInfoVector and Save then skip.
        return GetObjectAt(nIndex) instanceof RaceInfo ? (RaceInfo)GetObjectAt(nIndex) : null;
    }

    Vector GetMapInfoVector()
    {
        Vector vVector = new Vector();
        for(int i=0;i<GetSize();i++)
        {
            RaceInfo cRaceInfo = GetRaceInfoAt(i);
            if(cRaceInfo != null)
                vVector.add(cRaceInfo);
        }
        return vVector;
    }

    ScriptWriter m_cScriptWriter = new ScriptWriter();

    void Save()
    {
        String sFileName = GetFileName();

        if (sFileName == null)
        {
            GameObject.CrashLogError("List " + this + " cannot be saved");
            return;
        }

        m_cScriptWriter.Open(sFileName);
        // The header declares the parameter types of Map entries (two strings, a float, two ints),
        // matching the order written below.
        m_cScriptWriter.Write("!Map(s,s,f,i,i)");
        m_cScriptWriter.NewLine();
        for(int i=0;i<GetSize();i++)
        {
            RaceInfo cRaceInfo = GetRaceInfoAt(i);
            if(cRaceInfo != null)
            {
                 m_cScriptWriter.Write("Map(  " +
                                  "\"" + cRaceInfo.m_sID + "\"," +
                                  " \"" + cRaceInfo.m_sWeather + "\"," +
                                  " " + cRaceInfo.m_fHour + "," +
                                  " " + cRaceInfo.m_nRacesNum + "," +
                                  " " + cRaceInfo.m_nLapsCount + " )");
            }
        }
        m_cScriptWriter.Close();
    }

    void LoadDefault()
    {
        String sFileName = GetDefaultFileName();
        Load(sFileName);
    }
    /**
     * The fallback runs only when Load(String) returns false, meaning a null name or a missing
     * file; a parse error returns true and triggers no fallback.
     */
    void Load()
    {
        String sFileName = GetFileName();
        boolean bLoaded = Load(sFileName);
        if(!bLoaded)
        {
            LoadDefault();
            Save();
        }
    }

    boolean Load(String sFileName)
    {
        if (sFileName == null)
        {
            GameObject.CrashLogError("List " + this + " cannot be loaded");
            return false;
        }

        if( !GameObject.DoesFileExist(sFileName) )
        {
            GameObject.CrashLogInfo("File "+sFileName+" not found \n");
            return false;
        }

        // The list is cleared only after the file is found, so a missing file leaves the previous
        // contents intact.
        Clear();

        ParseKeyword cRoot = GameObject.ParseFile(sFileName);
        if (cRoot != null)
        {
            ParseKeyword cKey;
            for (cKey = cRoot; cKey != null; cKey = cKey.GetNext())
            {
                // DefaultMap entries keep the settings of the race found by ID, and IDs that
                // FindRace cannot resolve are skipped.
                if(cKey.Equals("Map") || cKey.Equals("DefaultMap"))
                {
                       String sId = cKey.GetSParam(0);
                    RaceInfo cRaceInfo = RallyGame.GetGameLogic().FindRace(sId);
                    if(cRaceInfo != null)
                    {
                        // Overrides are applied to the clone. If clone throws, the exception is
                        // ignored and the object FindRace returned is edited and added itself.
                        try
                        {
                            cRaceInfo = (RaceInfo)cRaceInfo.clone();
                        }
                        catch(Exception e){}

                       if(cKey.Equals("Map"))
                        {
                            cRaceInfo.m_sWeather = cKey.GetSParam(1);
                            cRaceInfo.m_fHour = cKey.GetFParam(2);
                            cRaceInfo.m_nRacesNum = cKey.GetIParam(3);
                            cRaceInfo.m_nLapsCount = cKey.GetIParam(4);
                        }

                        Add(cRaceInfo);
                    }
                }
            }
            cRoot.delete();
        }
        else
        {
            GameObject.CrashLogInfo("Read or parse error in file " + sFileName + "\n");
            return true;
        }
        return true;
    }
}
