/**
 * Holds one championship track's reward values, region data and best placement; InitTrack reads
 * them from a keyword script, and the save and load methods must keep one fixed field order.
 * Placements 1, 2 and 3 become levels 4, 3 and 2, any other ID becomes participation level 1, and
 * m_PlaceTaken keeps the highest level reached, with 0 meaning unfinished. GetRewardsForPlace
 * always pays the place's cash but adds rating points only for levels above that best, shifted
 * left 16 bits, and bonus tracks get cash alone. With default values, going from third to first
 * adds silver 3 plus gold 4, giving (7 << 16) plus gold cash.
 */
public class ChampTrack extends GameObject {
    static final int _RATING_OFFSET = 16;


    static final int PLACE_FIRST = 4;
    static final int PLACE_SECOND = 3;
    static final int PLACE_THIRD = 2;
    static final int PLACE_PARTICIPATE = 1;
    static final int PLACE_NONE = 0;

    final static String RACE_TYPE_TROFFY = "Troffy";
    final static String RACE_TYPE_TRIAL = "Trial";
    final static String RACE_TYPE_ORIENT = "Orient";
    final static String RACE_TYPE_SPRINT = "Sprint";
    final static String RACE_TYPE_FREERIDE = "FreeRide";
    final static String RACE_TYPE_NIGHT_ORIENT = "NightOrient";
    String m_TrackDir = "data/logic/champ/tracks/";
    boolean m_IsFinal = false;  // true if this is a final champ track
    boolean m_IsEnabled = false;    // lock/unlock
    boolean m_IsNewlyReopened = false;
    boolean m_bIsBonus = false; // bonus track gives no rating points, only cash

    int m_RatingThreshold = 0;
    int m_RatingGold = 4;
    int m_RatingSilver = 3;
    int m_RatingBronze = 2;
    int m_RatingParticipate = 1;

    int m_PlaceTaken = 0;   // track place taken

    String m_sRaceID = "FakeRace";

    int m_nRegionID = -1;
    int m_nRegionIndex = -1;

    int m_CashGold = 0;
    int m_CashSilver = 0;
    int m_CashBronze = 0;
    int m_CashParticipate = 0;

    boolean InitTrack(String ID, int IsFinal) {
        System.out.println("Init Track ID = " + ID);
        m_IsFinal = (IsFinal != 0);

        m_PlaceTaken = 0;   // no places at the beginning
        String FileName = m_TrackDir + ID + ".scr";
        System.out.println("TrackFile = " + FileName);
        return LoadScript(FileName);
    }

    boolean LoadScript(String FileName) {
        ParseKeyword Root = GameObject.ParseFile(FileName);
        if (Root != null) {
            for (ParseKeyword Key = Root; Key != null; Key = Key.GetNext()) {
                if (Key.Equals("SetRatingThreshold")) {
                    m_RatingThreshold = Key.GetIParam(0);
                } else if (Key.Equals("SetRatingValues")) {
                    m_RatingGold = Key.GetIParam(0);
                    m_RatingSilver = Key.GetIParam(1);
                    m_RatingBronze = Key.GetIParam(2);
                    m_RatingParticipate = Key.GetIParam(3);
                } else if (Key.Equals("SetRaceID")) {
                    m_sRaceID = Key.GetSParam(0);
                } else if (Key.Equals("SetRegionID")) {
                    m_nRegionID = Key.GetIParam(0);
                } else if (Key.Equals("SetRegionIndex")) {
                    m_nRegionIndex = Key.GetIParam(0);
                } else if (Key.Equals("SetBonus")) {
                    m_bIsBonus = (Key.GetIParam(0) > 0);
                } else if (Key.Equals("SetCashValues")) {
                    m_CashGold = Key.GetIParam(0);
                    m_CashSilver = Key.GetIParam(1);
                    m_CashBronze = Key.GetIParam(2);
                    m_CashParticipate = Key.GetIParam(3);
                }
            }
            System.out.println(GetInfo());
            return true;
        }
        return false;
    }

    public String GetInfo() {
        String result = "";
        result += "Final = " + m_IsFinal + "\n";
        result += "Enabled = " + m_IsEnabled + "\n";
        result += "Rating = " + m_RatingThreshold + "\n";
        result += "RatingParticipate = " + m_RatingParticipate + "\n";
        result += "RatingBronze = " + m_RatingBronze + "\n";
        result += "RatingSilver = " + m_RatingSilver + "\n";
        result += "RatingGold = " + m_RatingGold + "\n";
        result += "Race ID = " + m_sRaceID + "\n";
        result += "Place Taken = " + m_PlaceTaken + "\n";
        result += "RegionID = " + m_nRegionID + "\n";
        result += "RegionIndex = " + m_nRegionIndex + "\n";
        return result;
    }

    public String GetHackInfo() {
        String result = "";
        result = m_IsFinal + ";";
        result += m_IsEnabled + ";";
        result += m_RatingThreshold + ";";
        result += m_sRaceID + ";";
        result += m_PlaceTaken + ";";
        return result;
    }

    public void SaveChunkGeneral(FileChunk cParentFC) {
        cParentFC.SaveBool(m_IsFinal);
        cParentFC.SaveBool(m_IsEnabled);
        cParentFC.SaveInt(m_RatingThreshold);
        cParentFC.SaveInt(m_RatingParticipate);
        cParentFC.SaveInt(m_RatingBronze);
        cParentFC.SaveInt(m_RatingSilver);
        cParentFC.SaveInt(m_RatingGold);
        cParentFC.SaveInt(m_PlaceTaken);
        cParentFC.SaveString(m_sRaceID);
        cParentFC.SaveInt(m_nRegionID);
        cParentFC.SaveInt(m_nRegionIndex);
        cParentFC.SaveBool(m_IsNewlyReopened);
        cParentFC.SaveBool(m_bIsBonus);
        //price
        cParentFC.SaveInt(m_CashParticipate);
        cParentFC.SaveInt(m_CashBronze);
        cParentFC.SaveInt(m_CashSilver);
        cParentFC.SaveInt(m_CashGold);
        System.out.println("Track Saved");
    }

    public void LoadChunkGeneral(FileChunk cParentFC) {
        m_IsFinal = cParentFC.LoadBool();
        m_IsEnabled = cParentFC.LoadBool();
        m_RatingThreshold = cParentFC.LoadInt();
        m_RatingParticipate = cParentFC.LoadInt();
        m_RatingBronze = cParentFC.LoadInt();
        m_RatingSilver = cParentFC.LoadInt();
        m_RatingGold = cParentFC.LoadInt();
        m_PlaceTaken = cParentFC.LoadInt();
        m_sRaceID = cParentFC.LoadString();
        m_nRegionID = cParentFC.LoadInt();
        m_nRegionIndex = cParentFC.LoadInt();
        m_IsNewlyReopened = cParentFC.LoadBool();
        m_bIsBonus = cParentFC.LoadBool();
        //price
        m_CashParticipate = cParentFC.LoadInt();
        m_CashBronze = cParentFC.LoadInt();
        m_CashSilver = cParentFC.LoadInt();
        m_CashGold = cParentFC.LoadInt();
        System.out.println("Track Loaded");
        System.out.println(GetInfo());
    }

    public boolean IsFinished() {
        if (m_PlaceTaken > 0) {
            return true;
        } else {
            return false;
        }
    }

    public int GetRewardsAbsoluteForPlace(int nPlaceID) {
        int nPlaceConst = PLACE_PARTICIPATE;
        if (nPlaceID == 1) {
            nPlaceConst = PLACE_FIRST;
        }
        if (nPlaceID == 2) {
            nPlaceConst = PLACE_SECOND;
        }
        if (nPlaceID == 3) {
            nPlaceConst = PLACE_THIRD;
        }
        int nRatingPoints = 0;
        for (int i = 0; i <= nPlaceConst; i++) {
            switch (i) {
                case PLACE_PARTICIPATE:
                    if (i > 0) {
                        nRatingPoints += m_RatingParticipate;
                    }
                    break;
                case PLACE_THIRD:
                    nRatingPoints += m_RatingBronze;
                    break;
                case PLACE_SECOND:
                    nRatingPoints += m_RatingSilver;
                    break;
                case PLACE_FIRST:
                    nRatingPoints += m_RatingGold;
                    break;
                default:
            }
        }
        return nRatingPoints;
    }

    public int GetRewardsAbsoluteForPlaceCash(int nPlaceID) {
        int nPlaceConst = PLACE_PARTICIPATE;
        if (nPlaceID == 1) {
            nPlaceConst = PLACE_FIRST;
        }
        if (nPlaceID == 2) {
            nPlaceConst = PLACE_SECOND;
        }
        if (nPlaceID == 3) {
            nPlaceConst = PLACE_THIRD;
        }
        int nCash = 0;
        switch (nPlaceConst) {
            case PLACE_PARTICIPATE:
                nCash = m_CashParticipate;
                break;
            case PLACE_THIRD:
                nCash = m_CashBronze;
                break;
            case PLACE_SECOND:
                nCash = m_CashSilver;
                break;
            case PLACE_FIRST:
                nCash = m_CashGold;
                break;
            default:
        }
        return nCash;
    }

    public int GetRewardsForPlace(int nPlaceID) {
        int nPlaceConst = PLACE_PARTICIPATE;
        if (nPlaceID == 1) {
            nPlaceConst = PLACE_FIRST;
        }
        if (nPlaceID == 2) {
            nPlaceConst = PLACE_SECOND;
        }
        if (nPlaceID == 3) {
            nPlaceConst = PLACE_THIRD;
        }
        int nCash = GetRewardsAbsoluteForPlaceCash(nPlaceID);

        if (m_PlaceTaken >= nPlaceConst) {
            //            we already have this place
            return 0 + nCash;
        }
        int nRatingPoints = 0;
        for (int i = m_PlaceTaken + 1; i <= nPlaceConst; i++) {
            switch (i) {
                case PLACE_PARTICIPATE:
                    if (i > 0) {
                        nRatingPoints += m_RatingParticipate;
                    }
                    break;
                case PLACE_THIRD:
                    nRatingPoints += m_RatingBronze;
                    break;
                case PLACE_SECOND:
                    nRatingPoints += m_RatingSilver;
                    break;
                case PLACE_FIRST:
                    nRatingPoints += m_RatingGold;
                    break;
                default:
            }
        }
        if (m_bIsBonus) {
            return 0 + nCash;
        }
        // rating points in the high bits, cash in the low bits
        return ((nRatingPoints << _RATING_OFFSET) + nCash);
    }

    public int TakePlace(int nPlaceID) {
        if (m_IsNewlyReopened) {
            m_IsNewlyReopened = false;
        }
        int nPlaceConst = PLACE_PARTICIPATE;
        if (nPlaceID == 1) {
            nPlaceConst = PLACE_FIRST;
        }
        if (nPlaceID == 2) {
            nPlaceConst = PLACE_SECOND;
        }
        if (nPlaceID == 3) {
            nPlaceConst = PLACE_THIRD;
        }
        int nRewards = GetRewardsForPlace(nPlaceID);
        if (m_PlaceTaken < nPlaceConst) {
            m_PlaceTaken = nPlaceConst;
        }
        return nRewards;
    }

    public int PointsLeftOnTrack() {
        int nRatingPoints = 0;
        for (int i = m_PlaceTaken + 1; i <= PLACE_FIRST; i++) {
            switch (i) {
                case PLACE_PARTICIPATE:
                    nRatingPoints += m_RatingParticipate;
                    break;
                case PLACE_THIRD:
                    nRatingPoints += m_RatingBronze;
                    break;
                case PLACE_SECOND:
                    nRatingPoints += m_RatingSilver;
                    break;
                case PLACE_FIRST:
                    nRatingPoints += m_RatingGold;
                    break;
                default:
            }
        }
        return nRatingPoints;
    }

    public boolean IsEnabled() {
        if (m_IsEnabled || RallyGame.m_bAllTraceOpened) {
            return true;
        }
        return false;
    }
};
