/**
 * Holds the header of a ghost recording: cup, track, player, car, weather, start hour, realism, a
 * RaceInfo copy, and per-checkpoint section times with their total. The race constructor fills
 * these from a track module's race and from a car's time-race tracer. SaveChunk writes them in a
 * fixed order behind a version number. LoadChunk reads them back in that same order and recomputes
 * the total from the loaded sections.
 */
public class GhostInfo
{
    /**
     * Format version number, written at the head of each saved ghost info.
     */
    static int _GHOST_INFO_VERSION = 0;

    int				m_nLoadedVersion = -1;

    // top info
    String 		m_sCupName = "";		// cup name
    String 		m_sTrackName = "";		// track name
    String 		m_sPlayerName = "";	// player name
    String 		m_sCarName = "";		// car name
    String 		m_sWeather = "";		// weather
    float			m_fRaceStartHour = 12.0f;	// time of day
    int				m_iRealism = -1;		// realism

    // general info
    RaceInfo		m_cRaceInfo = null;


    // Checkpoint section times and their sum
    float[]		m_aResults = null;
    /**
     * Sum of m_aResults. Because the sections are differences of cumulative times, this equals the
     * last checkpoint time.
     */
    float			m_fResult = 0;

    GhostInfo()
    {
        m_cRaceInfo = new RaceInfo();
    }


    GhostInfo(TrackModule cTrackModule, CarInRace car)
    {
        // Without a track module every field keeps its declared default.
        if(cTrackModule == null)
            return;

        // top info
        if(cTrackModule.GetRace() != null)
            m_sCupName = cTrackModule.GetRace().GetRaceInfo().m_sCupID;

        if(cTrackModule.GetRace() != null)
            m_sTrackName = cTrackModule.GetRace().GetRaceInfo().m_sName;

        // Player and car names come from the race's first driver, index 0, and only when at least
        // one driver exists.
        if((cTrackModule.GetRace() != null) &&
                (cTrackModule.GetRace().GetDriversCount() > 0))
            m_sPlayerName = cTrackModule.GetRace().GetDriver(0).GetDriverInfo().m_sName;

        if((cTrackModule.GetRace() != null) &&
                (cTrackModule.GetRace().GetDriversCount() > 0))
            m_sCarName = cTrackModule.GetRace().GetDriver(0).GetDriverInfo().m_CarInfo.m_sID;

        if(cTrackModule.GetRace() != null)
            m_sWeather = cTrackModule.GetRace().GetRaceInfo().m_sWeather;

        if(cTrackModule.GetRace() != null)
            m_fRaceStartHour = cTrackModule.GetRace().GetRaceInfo().m_fHour;

        if(RallyGame.ms_CurrentPlayer != null)
            m_iRealism = RallyGame.ms_CurrentPlayer.GetRealism();


        // general infos
        m_cRaceInfo = new RaceInfo();
        if(cTrackModule.GetRace() != null)
            m_cRaceInfo.Set(cTrackModule.GetRace().GetRaceInfo());

        // results infos
        TimeRaceCarTracer cCarTracer = null;
        // Section times are taken only from a TimeRaceCarTracer; for any other tracer m_aResults
        // stays null and SaveChunk writes a count of 0.
        if(car.GetTracer() instanceof TimeRaceCarTracer)
            cCarTracer = (TimeRaceCarTracer)car.GetTracer();

        if(cCarTracer != null)
        {
            int iCheckpointsCount = cCarTracer.GetCheckpointsCount();
            m_aResults = new float[iCheckpointsCount];
            m_fResult = 0;

            float fPrevTime = 0;

            for(int i = 0; i < iCheckpointsCount; i++)
            {
                float fTimeNow = cCarTracer.GetCheckpointTime(i);
                // The tracer gives cumulative times, which are turned into section lengths here:
                // 10, 25 and 40 become 10, 15 and 15, with a total of 40.
                float fTimeDiff = fTimeNow - fPrevTime;
                fPrevTime = fTimeNow;

                m_aResults[i] = fTimeDiff;
                m_fResult += fTimeDiff;
            }
        }
    }


    void SaveChunk(FileChunk cFC)
    {
        cFC.SaveInt(_GHOST_INFO_VERSION);

        cFC.SaveString(m_sCupName);
        cFC.SaveString(m_sTrackName);
        cFC.SaveString(m_sPlayerName);
        cFC.SaveString(m_sCarName);
        cFC.SaveString(m_sWeather);
        cFC.SaveFloat(m_fRaceStartHour);
        cFC.SaveInt(m_iRealism);

        m_cRaceInfo.SaveForReplay(cFC);


        // The count is written before the floats so LoadChunk knows how many to read; a null array
        // is saved as count 0.
        if(m_aResults != null)
        {
            // save #checkpoints
            cFC.SaveInt(m_aResults.length);

            // save individual checkpoint times
            for(int i = 0; i < m_aResults.length; i++)
                cFC.SaveFloat(m_aResults[i]);
        }
        else
            cFC.SaveInt(0);
    }


    void LoadChunk(FileChunk cFC)
    {
        // Reads must follow exactly the order SaveChunk writes. The version is kept, but the
        // layout read does not depend on it.
        m_nLoadedVersion = cFC.LoadInt();
        m_sCupName = cFC.LoadString();
        m_sTrackName = cFC.LoadString();
        m_sPlayerName = cFC.LoadString();
        m_sCarName = cFC.LoadString();
        m_sWeather = cFC.LoadString();
        m_fRaceStartHour = cFC.LoadFloat();
        m_iRealism = cFC.LoadInt();

        // load racesettings
        m_cRaceInfo.LoadForReplay(cFC);


        // results infos
        int iResults = cFC.LoadInt();

        // A saved count of 0 gives an empty array rather than null, and a total of 0.
        m_aResults = new float[iResults];
        m_fResult = 0;

        for(int i = 0; i < m_aResults.length; i++)
        {
            m_aResults[i] = cFC.LoadFloat();
            m_fResult += m_aResults[i];
        }
    }
}
