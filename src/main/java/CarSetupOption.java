/**
 * One setup option.
 *
 */
public class CarSetupOption {

    String sGroupName = null;

    String sName = null;

    String sParam = null;

    String sValue = null;

    String sDescription = null;

    boolean bDefault = false;

    private UITexture cIcon = null;

    public Object cData = null;

    /**
     * Each call returns a new UITexture built from the stored icon, or null if no icon is set.
     */
    UITexture GetIcon() {
        if (cIcon != null) {
            return new UITexture(cIcon);
        }
        return null;
    }

    CarSetupOption() {
    }

    CarSetupOption(String sGroupName, ParseKeyword cKey) {
        // Load from *.scr piece
        this.sGroupName = sGroupName;
        Load(cKey);
    }

    /**
     * A part becomes an option whose name is the part name plus a trailing space and whose param
     * is fixed to m_sTyresID, so ApplyTo sets that member to the part's ID; the part itself is
     * kept in cData.
     */
    CarSetupOption(String sGroupName, CarPart cPart) {
        this.sGroupName = sGroupName;
        sName = new StringBuffer(String.valueOf(cPart.GetName())).append(" ")
            .toString();
        sDescription = cPart.GetDescription();
        sParam = "m_sTyresID";
        sValue = cPart.m_sID;
        cIcon = cPart.GetIcon();
        cData = cPart;
    }

    /**
     * All five strings of cOther must be non-null, since new String on null throws; cData is
     * shared with cOther, not copied.
     */
    CarSetupOption(CarSetupOption cOther) {
        sGroupName = new String(cOther.sGroupName);
        sName = new String(cOther.sName);
        sParam = new String(cOther.sParam);
        sValue = new String(cOther.sValue);
        sDescription = new String(cOther.sDescription);
        bDefault = cOther.bDefault;
        cIcon = cOther.GetIcon();
        cData = cOther.cData;

    }

    /**
     * Sets the member named sParam on cObject to sValue; nothing happens when either is null.
     */
    void ApplyTo(Object cObject) {
        if (sParam != null && cObject != null) {
            GameObject.SetMemberValueFor(cObject, sParam, sValue);
        }
    }

    /**
     * The name comes from the first param of this key; child keys are checked one by one, a later
     * SetParam overrides an earlier one, any Default key sets bDefault, and other keys are
     * ignored.
     */
    void Load(ParseKeyword cRoot) {
        sName = cRoot.GetSParam(0);

        ParseKeyword cKey = cRoot.GetChild();
        while (cKey != null) {
            if (cKey.Equals("SetParam")) {
                sParam = cKey.GetSParam(0);
                sValue = cKey.GetSParam(1);
            }

            if (cKey.Equals("Icon")) {
                cIcon = Module.ms_TextureManager.FindTexture(cKey.GetSParam(0));
            }

            if (cKey.Equals("Description")) {
                sDescription = cKey.GetSParam(0);
            }

            if (cKey.Equals("Default")) {
                bDefault = true;
            }
            cKey = cKey.GetNext();
        }
    }

    /**
     * Compares name, description, param and value, each matching if it is the same reference or
     * equal; group, default flag, icon and data are ignored. A null field here against a non-null
     * one throws NullPointerException. Taking a CarSetupOption, it overloads Object.equals rather
     * than overriding it.
     */
    boolean equals(CarSetupOption cOther) {
        if (!(
        (sName == cOther.sName) || (sName.equals(cOther.sName)))
            || (!((sDescription == cOther.sDescription) || (sDescription
                .equals(cOther.sDescription)))
                || (!((sParam == cOther.sParam) || (sParam.equals(cOther.sParam))))
                || (!((sValue == cOther.sValue) || (sValue.equals(cOther.sValue)))))) {
            return false;
        }

        return true;
    }

    /**
     * Writes group, name, param, value and description in the order LoadChunk reads them;
     * bDefault, icon and cData are not saved.
     */
    public void SaveChunk(FileChunk cParentFC) {
        FileChunk cPartChunk = GameObject.NewChunk(
            EXRSGChunks._CHK_CARSETUPOPTION,
            cParentFC);
        cPartChunk.SaveString(sGroupName);
        cPartChunk.SaveString(sName);
        cPartChunk.SaveString(sParam);
        cPartChunk.SaveString(sValue);
        cPartChunk.SaveString(sDescription);
        cPartChunk.delete();
    }

    public String toString() {
        return new StringBuffer(String.valueOf(super.toString())).append("\n  ")
            .append(sGroupName).append("\n  ").append(sName).append("\n  ")
            .append(sParam).append("\n  ").append(sValue).toString();
    }

    public void LoadChunk(FileChunk cParentFC) {

        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        // A chunk with another id leaves every field unchanged; the chunk is deleted either way.
        if (cFC.GetID() == EXRSGChunks._CHK_CARSETUPOPTION) {
            sGroupName = cFC.LoadString();
            sName = cFC.LoadString();
            sParam = cFC.LoadString();
            sValue = cFC.LoadString();
            sDescription = cFC.LoadString();
        }
        cFC.delete();
    }

}
