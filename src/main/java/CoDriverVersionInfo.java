/**
 * Structure is used to store single language's info
 *
 */
public class CoDriverVersionInfo {

    String m_sID = null;
    String m_sName = null;
    String m_sDataFile = null;
    boolean m_bDefault = false;

    CoDriverVersionInfo () {};

    /**
     * Reads the ID, data file and display name from keyword parameters 0, 1 and 2; bDefault marks
     * the default language.
     */
    CoDriverVersionInfo (ParseKeyword cKey, boolean bDefault) {
        m_bDefault = bDefault;
        m_sID = cKey.GetSParam(0);
        m_sDataFile = cKey.GetSParam(1);
        m_sName = cKey.GetSParam(2);
    }

};
