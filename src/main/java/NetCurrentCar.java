/**
 * Saves the chosen car's ID to CurrentCar.scr in the current profile directory and reads it back.
 * The static Set and Get each use a temporary instance. Set writes a short script from the
 * CarInfo. Get parses the file and resolves the stored ID through the game logic.
 */
public class NetCurrentCar
{
    ScriptWriter   m_cScriptWriter = new ScriptWriter();
    
    private CarInfo m_cCarInfo = null;
    CarInfo GetCarInfo()
    {
        return m_cCarInfo;
    }
    void SetCarInfo(CarInfo cCarInfo)
    {
        m_cCarInfo = cCarInfo;
    }
    
    String GetFileName()
    {
        return RaceNet.GetCurrentProfileDir() + "/CurrentCar.scr";
    }
    
    static CarInfo Get()
    {
        NetCurrentCar cNetCurrentCar = new NetCurrentCar();
        
        // Get returns null when the file is missing or unparsable, or when it holds no Car entry.
        cNetCurrentCar.Load(cNetCurrentCar.GetFileName());
        
        return cNetCurrentCar.GetCarInfo();
    }
    
    static void Set(CarInfo cCarInfo)
    {
        NetCurrentCar cNetCurrentCar = new NetCurrentCar();
        
        cNetCurrentCar.SetCarInfo(cCarInfo);
        
        cNetCurrentCar.Save();
    }
    
    void Save()
    {
        String  sFileName = GetFileName();

        if (sFileName == null)
        {
            GameObject.CrashLogError("List " + this + " cannot be saved");
            return;
        }

        m_cScriptWriter.Open(sFileName);

        ScriptWriter cSW = m_cScriptWriter;

        cSW.Write("!Car(s)");
        cSW.NewLine();
        
        // Writes a line such as Car("id"); m_cCarInfo must be set before Save is called.
        cSW.Write("Car(\"" + m_cCarInfo.m_sID + "\")");

        cSW.Close();
    }

    boolean Load(String sFileName)
    {
        if (sFileName == null)
        {
            GameObject.CrashLogError("List " + this + " cannot be loaded");
            return false;
        }

        // Cleared first so that a failed parse, or a file with no Car entry, leaves null.
        m_cCarInfo = null;
        
        ParseKeyword    cRoot = GameObject.ParseFile(sFileName);
        
        if ( cRoot != null)
        {
            ParseKeyword    cKey = cRoot;

            while (cKey != null)
            {
                // Every Car entry is resolved in turn, so the last one in the file wins.
                if (cKey.Equals("Car"))
                {
                    String  sId = cKey.GetSParam(0);
                    m_cCarInfo = RallyGame.GetGameLogic().FindCar(sId);
                }
            	cKey = cKey.GetNext();
        	}
        	
            // The parse tree is freed after the walk, whatever it contained.
            cRoot.delete();
            
            return true;
        }
        
        GameObject.CrashLogInfo("Read or parse error in file " + sFileName + " !\n");

        return false;
    }
}
