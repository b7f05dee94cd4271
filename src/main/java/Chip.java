///////////////////////////////////////////////////////////////////////////////////////
//class for Chip object
public class Chip extends CarPart {
    /**
     * Leaves all setup to CarPart.
     */
    Chip() {
        super();
    }

    /**
     * Sets only the ID; CarPart's no-argument constructor still runs first.
     */
    Chip(String sID) {
        m_sID = sID;
    }

    /**
     * Chips add no script keys of their own.
     */
    public void ProcessScrKey(ParseKeyword cKey) {
        //все параметры CarPart
        super.ProcessScrKey(cKey);
    }

    /**
     * No chip-specific visual keys either.
     */
    public void ProcessVisKey(ParseKeyword cKey) {
        super.ProcessVisKey(cKey);
    }

    ;
}
