/*
 * Drives the race-progress part of the HUD: a progress bar with one yellow dot per lap boundary,
 * one moving dot per car, and a stack of checkpoint split-time labels. Init sets the bar range
 * from the race tracer and places the lap dots. SetCurrTrackPoint then creates each car's dot on
 * first use, green for the owned or spectated car and red for the others, and keeps it in
 * m_tCarsAndDots. UpdateMeantime pushes new splits to the front of m_vMeantimes, redraws the
 * labels through UpdateMeantimes and schedules MoveMeantimesUp to shift them. SGUpdate clears the
 * splits, and InitRaceProgress must run before any label method because it builds
 * m_tMeantimesTxts.
 */
import java.util.HashMap;

//////////////////////////////////////////////////////////////////////////////////////////////////
// HUDRaceProgress
//////////////////////////////////////////////////////////////////////////////////////////////////
public abstract class HUDRaceProgress extends HUDNetTimeToRaceEnd
{
    /**
     * Texture alpha for the highlighted dot of the owned or spectated car; the value below dims
     * the other cars' dots further.
     */
    static final float _ALPHA_DOT_GREEN     = 0.75f;
    static final float _ALPHA_DOT_RED       = 0.5f;
    /**
     * Delay handed to CallMethodIn before MoveMeantimesUp shifts the split labels.
     */
    static final float _CHECKPOINT_STAY_TIME = 3.0f;

    UIProgressBar   m_cProgress     = null;
    UIWindow        m_cDotPattern   = null;
    int             m_nLaps         = 0;
    int             m_nPointsPerLap = 0;
    /**
     * Labels ID_MEANTIME_0, _1 and so on found at init; their count caps how many splits
     * m_vMeantimes keeps.
     */
    UIStatic[]      m_tMeantimesTxts = null;
    /**
     * Meantime entries with the newest at index 0, trimmed to the label count.
     */
    java.util.Vector m_vMeantimes   = new java.util.Vector();
    /**
     * Maps each CarInRace to its dot window; each dot's data holds a Boolean marking the
     * highlighted car.
     */
    HashMap         m_tCarsAndDots  = new HashMap();
    UITexture       cDotTexRed      = null;
    UITexture       cDotTexGreen    = null;
    UITexture       cDotTexYellow   = null;
    UIWindow        m_cDemo         = null;

    void InitRaceProgress()
    {
        m_cProgress = (UIProgressBar) GetElem("ID_PROGRESS");
        m_cDotPattern = m_cProgress.GetPattern("Dot");

        java.util.Vector  vMeanTimes = new java.util.Vector();
        int     n = 0;
        UIStatic    cMean = null;

        // Probes consecutive IDs until the first missing one, so a gap in numbering ends the list
        // early; with _0, _1 and _3 only two labels are found.
        do
        {
            cMean = (UIStatic) GetElem(("ID_MEANTIME_") + n);
            n++;
            if (cMean != null)
                vMeanTimes.addElement(cMean);

        } while (cMean != null);

        m_tMeantimesTxts = new UIStatic[vMeanTimes.size()];
        for (int i = 0; i < vMeanTimes.size(); i++)
            {
        m_tMeantimesTxts[i] = (UIStatic) vMeanTimes.elementAt(i);
        // Labels start hidden; UpdateMeantimes shows them once splits arrive.
        m_tMeantimesTxts[i].Hide();
            }

        // demo
        m_cDemo = (UIWindow)GetElem("ID_DEMO");
        if (m_cDemo != null)
            m_cDemo.SetVisible(RallyGame.s_bDemoCebit);
    }

    /**
     * UpdateMeantimes shows labels only when both this flag and m_bDisableMeanTimes are false;
     * text is still written while either is set.
     */
    boolean m_bForceDisableMeanTimes = true;
    boolean m_bDisableMeanTimes = false;

    public void Init(TrackModule _Track, boolean bSpectator)
    {
        super.Init(_Track, bSpectator);

        this.cDotTexRed = Module.ms_TextureManager.FindTexture("Dot_Red");
        this.cDotTexGreen = Module.ms_TextureManager.FindTexture("Dot_Green");
        this.cDotTexYellow = Module.ms_TextureManager.FindTexture("Dot_Yellow");

        // Splits are disabled for network tracks and test drives; SGUpdate repeats this same test.
        m_bDisableMeanTimes = (m_cTrack != null && m_cTrack.IsNetModule()) || RallyGame.GetGameLogic().IsCurrentRaceATestDrive();

        InitRaceProgress();

        IRaceTracer cTracer = _Track.GetRace().GetRaceTracer();
        m_nLaps = _Track.GetRace().GetRaceInfo().m_nLapsCount;
        // The tracer type sets the bar range: a normal race spans points per lap times laps, so 20
        // points and 3 laps give 1..60.
        if (cTracer instanceof NormalRaceTracer)
        {
            NormalRaceTracer cNormalTracer = (NormalRaceTracer) cTracer;

                m_nPointsPerLap = cNormalTracer.GetPointsCount();

            GameObject.CrashLogTest("PROGRESS RANGE "+m_nPointsPerLap*m_nLaps);

                m_cProgress.Init(1, m_nPointsPerLap * m_nLaps);
        }

        // A freestyle tracer uses its orientation point count alone, with no lap factor.
        if (cTracer instanceof FreestyleRaceTracer)
            {
        FreestyleRaceTracer cFreestyleTracer = (FreestyleRaceTracer) cTracer;

                m_nPointsPerLap = cFreestyleTracer.GetOrientationPointsNum();

                m_cProgress.Init(1, m_nPointsPerLap);

            }

	// Put lap dots on it.
    for (int i = 0; i < m_nLaps + 1; i++)     // m_nLaps+1 because there is finish after last lap
    {
        UIWindow cDot = CreateDot(cDotTexYellow);
        // Lap boundary i sits at fraction i/m_nLaps, so 3 laps give dots at 0, 1/3, 2/3 and 1;
        // subtracting half the dot width centres the dot on that point.
        float fPosX  =(i)/(float)( m_nLaps);
        fPosX -= cDot.m_vLogicSize.fX / 2;
        cDot.SetLogicPos( new Vector(fPosX, cDot.m_vLogicPos.fY, 0.0f));
        cDot.OnSizeAndPos();
        cDot.SetName(("LAP_DOT_") + i);
	}
        // Hide places
        UIMenu  mPlaceMenu = (UIMenu)GetElem("ID_PLACES");
        if (mPlaceMenu != null)
            mPlaceMenu.Hide();
    }

    void InitHUDTestDrive(String sMapPath, boolean bSpectator)
    {
        // A test drive shows no progress bar and no split labels.
        m_cProgress.Hide();

        m_bDisableMeanTimes = true;
    }

    UIWindow CreateDot(UITexture cTex)
    {
        // Each dot copies the Dot pattern window and becomes a child of the progress bar, raised
        // above the children added before it.
        UIWindow    cDot = (UIWindow)CreateObject("UIWindow");
        cDot.Copy(cDot, m_cDotPattern);
        m_cProgress.AddElement(cDot);
        cDot.OnSizeAndPos();
        cDot.MoveTop();
        // set texture to be able to change texture later
        cDot.SetNormalTexture(new UITexture(cTex));
        return cDot;
    }

    void SetCurrTrackPoint(float fPos, CarInRace cCar)
    {
	// Ignored until the HUD is initialised, and for ghost cars, which never get a dot.
	if (!m_bInited) return;

	if( cCar.m_bGhost ) return;

    // fPos is treated as a fraction of the whole race; 0.5 with 20 points per lap and 3 laps gives
    // progress 30, and negative results clamp to 0.
    int nProgress = (int)(fPos*(m_nPointsPerLap*m_nLaps));
                if (nProgress < 0)
                        nProgress = 0;

        UIWindow    cDot = (UIWindow)m_tCarsAndDots.get(cCar);
        // A car's dot is created on its first update; its colour is fixed here and changed later
        // only by OnChangeSpectatedDriver.
        if (cDot == null)
        {
            if( (cCar.bNetIsOwner && !cCar.m_bGhost) || (m_bSpectator && IsCarSpectated(cCar)))
            {
                cDot = CreateDot(cDotTexGreen);
                cDot.SetTextureAlpha(_ALPHA_DOT_GREEN);
                cDot.SetData(new Boolean(true));
            }
            else
            {
                cDot = CreateDot(cDotTexRed);
                cDot.SetTextureAlpha(_ALPHA_DOT_RED);
                cDot.SetData(new Boolean(false));
            }
            m_tCarsAndDots.put(cCar, cDot);
        }
        // The dot uses fPos directly as its horizontal position, on the same 0..1 scale as the lap
        // dots, centred by half its width.
        float fPosX = fPos;

        fPosX -= cDot.m_vLogicSize.fX / 2;
        cDot.SetLogicPos( new Vector(fPosX, cDot.m_vLogicPos.fY, 0.0f));
        cDot.OnSizeAndPos();
        // Only the owned car, or in spectator mode the dot flagged true, is raised and drives the
        // bar's fill, so other cars' updates move only their own dots.
        if ((cCar.bNetIsOwner && !cCar.m_bGhost) || (m_bSpectator && cDot.GetData() != null && (Boolean)cDot.GetData()))
        {
            cDot.MoveTop();
            m_cProgress.SetProgressPos(nProgress);

        }
    }

    private boolean IsCarSpectated(CarInRace cCar)
    {
        // Returns true only in a network race whose spectator currently observes a driver whose
        // car is this same object.
        Race cRace = RallyGame.GetCurrentTrackModule().GetRace();
        if(cRace instanceof RaceNet)
        {
            Spectator cSpectator = ((RaceNet)cRace).GetSpectator();
            if(cSpectator != null && cCar != null && cSpectator.GetCurrObservedDriver() != null)
            {
               if(cCar == cSpectator.GetCurrObservedDriver().m_Car) return true;
               else return false;
            }
        }
        return false;
    }

    /**
     * @param cDriver RaceDriver
     */
    void OnChangeSpectatedDriver(RaceDriver cDriver)
    {
        if (cDriver == null || cDriver.m_Car == null)
            return;

        // Loops over a snapshot of the map's keys; cars that have no dot yet are not touched here.
        Object[] tCars = m_tCarsAndDots.keySet().toArray();
        for (int i = 0; i < tCars.length; i++)
        {
            UIWindow cDot = (UIWindow)m_tCarsAndDots.get(tCars[i]);
            // The car matched by identity turns green with data true; every other dot turns red
            // with data false, so the highlight follows the newly spectated driver.
            if (tCars[i] == cDriver.m_Car)
            {
                //  change color - if car is spectated
                cDot.SetData(new Boolean(true));
                cDot.SetNormalTexture(new UITexture(cDotTexGreen));
                cDot.SetTextureAlpha(_ALPHA_DOT_GREEN);
            }
            else
            {
                cDot.SetData(new Boolean(false));
                cDot.SetNormalTexture(new UITexture(cDotTexRed));
                cDot.SetTextureAlpha(_ALPHA_DOT_RED);
            }
        }
    }

    /**
     * @param cCar CarInRace
     */
    void OnDeleteCarInRace(CarInRace cCar)
    {
        if (cCar == null)
            return;

        UIWindow    cDot = (UIWindow)m_tCarsAndDots.get(cCar);

        if (cDot != null)
        {
            // Detaches the dot from the bar and deletes it before dropping the map entry, so a
            // later SetCurrTrackPoint for this car builds a fresh dot.
            cDot.Remove();
            cDot.delete();
            m_tCarsAndDots.remove(cCar);
        }
    }

    /**
     * @param cCheckpoint CheckpointTime
     */
    void UpdateMeantime(CheckpointTime cCheckpoint, float fBestTime)
    {
        if (m_vMeantimes.size() == 0 || m_vMeantimes.indexOf(cCheckpoint) == -1)   
        {
            // checkpoint not exists, add new one
            Meantime    meantime = new Meantime(cCheckpoint, fBestTime);
            // New entries go to the front, and when the list outgrows the label count the oldest
            // at the end is dropped; with 3 labels a fourth split pushes out the first.
            m_vMeantimes.insertElementAt(meantime, 0);
            if (m_vMeantimes.size() > m_tMeantimesTxts.length)
                m_vMeantimes.removeElementAt(m_vMeantimes.size() - 1);

            // UpdateMeantimes redraws at once, while MoveMeantimesUp, referred to here by its name
            // string, runs after the stay time.
            CallMethodIn("MoveMeantimesUp",_CHECKPOINT_STAY_TIME);
            UpdateMeantimes();
        }
    }

    void UpdateCheckpointTime(String sFirstName, String sSecondName, String sThirdName, String sFourthName)
    {
        // Reveals the places menu that Init hid; ID_PLACE_1 to ID_PLACE_4 must exist, since
        // SetText is called on each without a null check.
        UIMenu  mPlaceMenu = (UIMenu)GetElem("ID_PLACES");
        if (mPlaceMenu != null)
            mPlaceMenu.Show();

        // display new time
        UIStatic    sFirst = (UIStatic)GetElem("ID_PLACE_1");
        UIStatic    sSecond = (UIStatic)GetElem("ID_PLACE_2");
        UIStatic    sThird = (UIStatic)GetElem("ID_PLACE_3");
        UIStatic    sFourth = (UIStatic)GetElem("ID_PLACE_4");

        sFirst.SetText(sFirstName);
        sSecond.SetText(sSecondName);
        sThird.SetText(sThirdName);
        sFourth.SetText(sFourthName);
    }

    private void UpdateMeantimes()
    {
        // Fills labels from the last one upward, so split j=0, the newest, lands in the bottom
        // label; with 3 labels and 2 splits, label 2 gets split 0, label 1 gets split 1 and label
        // 0 is hidden.
        for (int i = m_tMeantimesTxts.length - 1, j = 0; i >= 0; i--, j++)
        {
            if (j < m_vMeantimes.size())
            {
                if ( !m_bDisableMeanTimes && !m_bForceDisableMeanTimes )
                    m_tMeantimesTxts[i].Show();
                Meantime    meantime = (Meantime)m_vMeantimes.elementAt(j);

                                // A best time of -1 means there is no reference, so the absolute
                                // time is shown; otherwise the difference to the best time is
                                // shown.
                                if (meantime.m_fBestTime == -1)
                                {
                    SetMeanTime(m_tMeantimesTxts[i], meantime.m_CheckpointTime.GetTime());
                }
                                else
                                {
                    SetMeanTimeDiff(m_tMeantimesTxts[i], meantime.m_CheckpointTime.GetTime(), meantime.m_fBestTime);
                                }
            }
            else
                m_tMeantimesTxts[i].Hide();
        }

    }

    void MoveMeantimesUp()
    {
        // Copies text, colour and visibility from each label into the one above it, then clears
        // the last label's text; the last label's visibility and m_vMeantimes are left unchanged.
        for (int i = 0; i < m_tMeantimesTxts.length - 1; i++)
        {
            GameObject.LogR( "i "+i+"<"+m_tMeantimesTxts[i].GetText()+">, i+1 "+(i+1)+" <"+m_tMeantimesTxts[i+1].GetText()+">");

            m_tMeantimesTxts[i].SetText(m_tMeantimesTxts[i+1].GetText());
            m_tMeantimesTxts[i].SetTextColorV(m_tMeantimesTxts[i+1].m_vCurTextColor); // set text color of upper meantime
            m_tMeantimesTxts[i].SetVisible(m_tMeantimesTxts[i+1].IsVisible()); // make the same visibility
        }

        // the whole last one must be empty
        m_tMeantimesTxts[m_tMeantimesTxts.length - 1].SetText("");
    }

    void SetMeanTimeDiff(UIStatic cWnd, float fTime, float fBestTime)
    {
        // Green when faster than the best time, red otherwise, including ties.
        if (fTime < fBestTime)
            cWnd.SetTextColor(0.5f, 1, 0.5f);
        else
            cWnd.SetTextColor(1, 0.5f, 0.5f);

        String sTime = RaceTimer.TimeDiffToStringWithDNF(fTime, fBestTime);
        cWnd.SetText(sTime);
    }

    void SetMeanTime(UIStatic cWnd, float fTime)
    {
        // An absolute time is always green and gets a leading space.
        cWnd.SetTextColor(0.5f, 1, 0.5f);
        String sTime = (" ")+(RaceTimer.TimeToStringWithDNF(fTime));
        cWnd.SetText(sTime);
    }

    public void SGUpdate()
    {
        super.SGUpdate();
        // Drops all splits and hides every label, then recomputes the disable flag as Init does.
        m_vMeantimes.removeAllElements();
        for (int i = 0; i < m_tMeantimesTxts.length; i++)
            m_tMeantimesTxts[i].Hide();
            m_bDisableMeanTimes = (m_cTrack != null && m_cTrack.IsNetModule()) || RallyGame.GetGameLogic().IsCurrentRaceATestDrive();
    }

    void ShowRaceProgress(boolean bShow)
    {
        if (bShow)
        {
                // The null checks allow calls before InitRaceProgress has found the bar and its
                // dot pattern.
                if (m_cProgress != null)
                    m_cProgress.Show();

                if (m_cDotPattern != null)
            m_cDotPattern.Show();

        }
        else
        {
                if (m_cProgress != null)
                m_cProgress.Hide();

                if (m_cDotPattern != null)
            m_cDotPattern.Hide();
        }
    }

}

//////////////////////////////////////////////////////////////////////////////////////////////////
