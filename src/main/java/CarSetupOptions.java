import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects groups of car setup options from the setup script,
 * garage parts, mounted parts and the car itself.
 */
public class CarSetupOptions {

    static final String _SCRIPT_FILE = "Data\\LogicCommon\\SetupOptions\\CarSetupOptions.scr";

    ArrayList m_aOptionGroups = new ArrayList();

    CarInfo m_cCarInfo = null;

    // Constructor
    CarSetupOptions() {
        this(null);
    }

    CarSetupOptions(CarInfo cCar) {
        if (cCar == null) {
            // Without an explicit car, the options are built for the current player's active car.
            Garage cGarage = RallyGame.ms_CurrentPlayer.m_Garage;
            m_cCarInfo = cGarage.GetActiveCar();
        } else {
            m_cCarInfo = cCar;
        }

        Load();
    }

    int GetOptionGroupsCount() {
        return m_aOptionGroups.size();
    }

    /**
     * Returns the group name taken from the first option of the group,
     * or "EMPTY" for an empty group.
     */
    String GetOptionGroupName(int nIndex) {
        // Each call to GetOptionsGroup throws for an index that is out of range. A group stored as
        // null, which ParseOptionsGroupFile can return, is treated as an empty group.
        if (GetOptionsGroup(nIndex) != null && GetOptionsGroup(nIndex).size() > 0) {
            return ((CarSetupOption)GetOptionsGroup(nIndex).get(0)).sGroupName;
        } else {
            return "EMPTY";
        }
    }

    void AddOptionGroup(ParseKeyword cRoot) {
        ArrayList cGroup = new ArrayList();
        String sName = cRoot.GetSParam(0);

        ParseKeyword cKey = cRoot.GetChild();
        while (cKey != null) {
            if (cKey.Equals("Option")) {
                cGroup.add(new CarSetupOption(sName, cKey));
            }
            cKey = cKey.GetNext();
        }

        // Add to option groups list
        m_aOptionGroups.add(cGroup);
    }

    void AddOptionGroupFromGarageParts(ParseKeyword cRoot) {

        ArrayList cGroup = new ArrayList();
        String sName = cRoot.GetSParam(0);
        String sPartClassName = cRoot.GetSParam(1);

        Garage cGarage = RallyGame.ms_CurrentPlayer.m_Garage;
        // Retrieve all parts which class is sPartClassname
        java.util.Vector vList = cGarage.GetPartsListOfClass(
            sPartClassName,
            m_cCarInfo);

        // Sort them
        Collections.sort(vList);

        // Create list of options from parts themselves
        for (int i = 0; i < vList.size(); i++) {
            CarPart cPart = (CarPart)vList.elementAt(i);
            CarSetupOption cOption = new CarSetupOption(sName, cPart);
            cGroup.add(cOption);
        }

        // Add to option groups list
        m_aOptionGroups.add(cGroup);
    }

    void AddOptionGroupFromPartOfType(ParseKeyword cKey) {
        String sName = cKey.GetSParam(0);
        String sPartClassName = cKey.GetSParam(1);
        String sParamName = cKey.GetSParam(2);
        String sDefaultScript = cKey.GetSParam(3);

        Garage cGarage = RallyGame.ms_CurrentPlayer.m_Garage;
        ICarPart cPart = m_cCarInfo.GetMountedPartOfClass(sPartClassName);
        String sScript = null;
        // A mounted part supplies the script name through its named member; with no mounted part a
        // default script is used instead.
        if (cPart instanceof CarPart) {
            sScript = GameObject.GetMemberValueOf(cPart, sParamName);
        } else {
            if (sDefaultScript.length() == 0) {
                // Default=""
                // Build default name
                sScript = new StringBuffer(
                    "data/logiccommon/setupoptions/")
                    .append(sPartClassName).append("_default.scr")
                    .toString();
            } else {
                // Use sDefaultScript
                sScript = sDefaultScript;
            }
        }
        // Null is added when the file cannot be parsed, so readers of a group must allow for a
        // null entry.
        m_aOptionGroups.add(ParseOptionsGroupFile(sScript, sName));
    }

    void AddOptionsGroupFromCar(ParseKeyword cKey) {
        String sName = cKey.GetSParam(0);
        String sParamName = cKey.GetSParam(1);

        Garage cGarage = RallyGame.ms_CurrentPlayer.m_Garage;
        String sScript = GameObject.GetMemberValueOf(m_cCarInfo, sParamName);

        m_aOptionGroups.add(ParseOptionsGroupFile(sScript, sName));
    }

    /**
     * Parse options groups file
     *
     * @param sFile
     * @param sName
     * @return List of options, or null if the file can't be parsed
     */
    ArrayList ParseOptionsGroupFile(String sFile, String sName) {
        ArrayList cGroup = new ArrayList();
        ParseKeyword cRoot = GameObject.ParseFile(sFile);
        if (cRoot == null) {
            GameObject.CrashLogErrorD(new StringBuffer("Unable to parse ")
                .append(sFile).append("\n")
                .toString());
            return null;
        }

        ParseKeyword key = null;
        // Only top-level Option keys are read; AddOptionGroup, by contrast, reads the children of
        // the group key.
        for (key = cRoot; key != null; key = key.GetNext()) {
            if (key.Equals("Option")) {
                cGroup.add(new CarSetupOption(sName, key));
            }
        }
        cRoot.delete();
        return cGroup;
    }

    // Return option group at given index
    ArrayList GetOptionsGroup(int nGroup) {
        return (ArrayList)m_aOptionGroups.get(nGroup);
    }

    void Load() {
        ParseKeyword root = GameObject.ParseFile(_SCRIPT_FILE);
        if (root == null) {
            GameObject.CrashLogError("Unable to parse \n");
            return;
        }

        ParseKeyword key = null;
        // Groups are added in script order, so group indexes follow the order of keys in the setup
        // script. Unknown keys are ignored.
        for (key = root; key != null; key = key.GetNext()) {
            if (key.Equals("OptionsGroup")) {
                AddOptionGroup(key);
                continue;
            }
            if (key.Equals("OptionsGroupFromGarageParts")) {
                AddOptionGroupFromGarageParts(key);
                continue;
            }

            if (key.Equals("OptionsGroupFromPartOfType")) {
                AddOptionGroupFromPartOfType(key);
                continue;
            }
            if (key.Equals("OptionsGroupFromCar")) {
                AddOptionsGroupFromCar(key);
                continue;
            }
        }
        root.delete();
    }

}
