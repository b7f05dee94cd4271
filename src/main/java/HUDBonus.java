/**
 * Adds a timed bonus picture and free-ride counters to the compass HUD. Init first runs the parent
 * setup, then looks up and hides the bonus, time and total-bonus windows. ShowBonusPicture starts
 * a countdown, and UpdateBonusStaff, as the per-update entry, uses GetTimePassed to count it down
 * and hide the picture at zero. SetHUDFreeRide sets the bonus target and the time limit, and shows
 * or hides their windows. UpdateFreeRide then rewrites the counter and remaining-time texts each
 * update and hides the normal race time and progress while a time limit applies.
 */
public class HUDBonus extends HUDCompas {

    public void Init(TrackModule _Track, boolean bSpectator) {
        super.Init(_Track, bSpectator);

        InitWindows();
    }

    UIWindow InitWindow(String TextID) {
        UIWindow _UIWindow = GetElem(TextID);
        // A missing element is returned as null and left unhidden; later methods null-check these
        // windows.
        if (_UIWindow != null)
            _UIWindow.Hide();

        return _UIWindow;
    }

    void InitWindows() {
        m_BonusWindow = InitWindow("ID_BONUS");
        // The elements must be UIStatic, or the casts throw ClassCastException.
        m_TimeWindow = (UIStatic) InitWindow("ID_TIME_REMAINED");
        m_TotalBonusWindow = (UIStatic) InitWindow("ID_BONUS_TOTAL");
        m_nBonusReceived = 0;

    }

    UIWindow m_BonusWindow = null;
    float m_TimeSec = 0.f;

    void ShowBonusPicture(String TextureName, float TimeSec) {
        if (m_BonusWindow == null)
            return;

        m_TimeSec = TimeSec;
        // Resetting the reference time makes the next GetTimePassed measure from this call.
        m_LastTime = GetTime();

        UITexture Texture = null;

        if (TextureName != null)
            Texture = Module.ms_TextureManager.GetTexture(TextureName);

        // A null name or an unknown texture clears the window and zeroes the countdown instead of
        // showing anything.
        if (Texture == null) {
            m_TimeSec = 0f;
            m_BonusWindow.SetNoTexture();
            m_BonusWindow.Hide();
        } else {
            m_BonusWindow.SetNormalTexture(Texture);
            m_BonusWindow.Show();
        }
    }

    void UpdateBonusStaff() {
        UpdateBonusPicture();

        UpdateFreeRide();
    }

    void UpdateBonusPicture() {
        if (m_TimeSec <= 0.f)
            return;

        m_TimeSec -= GetTimePassed();

        // The countdown is clamped at zero so the next update returns early.
        if (m_TimeSec <= 0.f) {
            m_TimeSec = 0.f;
            m_BonusWindow.SetNoTexture();
            m_BonusWindow.Hide();
        }
    }

    float m_LastTime = 0.f;
    float m_CurTime = 0.f;
    float m_TimePassed = 0.f;

    float GetTimePassed() {
        // A zero m_LastTime means not started: the first call only records the time and returns 0.
        // Later calls return the time since the previous call; for example, 10.0 then 10.5 gives
        // 0.5.
        if (m_LastTime == 0.f) {
            m_LastTime = GetTime();
            return 0.f;
        }

        m_CurTime = GetTime();

        m_TimePassed = m_CurTime - m_LastTime;
        m_LastTime = m_CurTime;

        return m_TimePassed;
    }

    // Free Ride
    int m_TotalBonus = 0;
    float m_TotalTime = 0.f;

    UIStatic m_TimeWindow = null;
    UIStatic m_TotalBonusWindow = null;

    int m_nBonusReceived = 0;

    void SetTotalBonus(int TotalBonus) {
        m_TotalBonus = TotalBonus;

        // Each new target resets the received count, for example showing "&totalbonus&0/5".
        SetCurrentBonus(0);

        if (m_TotalBonus > 0) {
            if (m_TotalBonusWindow != null) {
                m_TotalBonusWindow.Show();
            }
        } else {
            if (m_TotalBonusWindow != null) {
                m_TotalBonusWindow.Hide();
            }

        }
    }

    void SetCurrentBonus(int Bonus) {
        System.out.println("SET CURRENT BONUS = " + Bonus);

        m_nBonusReceived = Bonus;
        m_TotalBonusWindow.SetText(new StringBuffer("&totalbonus&").append(m_nBonusReceived).append("/")
                .append(m_TotalBonus).toString());
    }

    void SetTotalTime(float TotalTime) {
        m_TotalTime = TotalTime;

        if (m_TotalTime > 0.f) {
            if (m_TimeWindow != null) {
                m_TimeWindow.Show();
            }
        } else {
            if (m_TimeWindow != null) {
                m_TimeWindow.Hide();
            }
        }
    }

    void UpdateFreeRide() {
        if (m_TotalBonus > 0)
            UpdateTotalBonusText();
        // A positive time limit hides the race clock and progress on every update.
        if (m_TotalTime > 0.f) {
            UpdateTimeText();
            ShowRaceTime(false);
            ShowRaceProgress(false);
        }

    }

    void UpdateTimeText() {
        if (m_TimeWindow == null)
            return;

        Race CurRace = RallyGame.GetCurrentTrackModule().GetRace();

        if (CurRace == null)
            return;

        float RaceTime = CurRace.GetClock().GetRaceTime();

        float TimeRemained = m_TotalTime - RaceTime;

        // Overtime is shown as zero, so a 120 s limit at race time 130 s shows 0.
        if (TimeRemained < 0.f)
            TimeRemained = 0.f;

        Vector v = RaceTimer.CalculateTimeAsVector(TimeRemained);

        String Str = new StringBuffer("&timeremained&").append(VectorTimeToString(v)).toString();

        m_TimeWindow.SetText(Str);

    }

    void UpdateTotalBonusText() {
        if (m_TotalBonusWindow == null)
            return;

        Race CurRace = RallyGame.GetCurrentTrackModule().GetRace();

        if (CurRace == null)
            return;

        if (CurRace.GetRaceInfo() == null)
            return;

        // The count comes from m_nBonusReceived; the race and race-info checks above only gate the
        // update.
        int Bonus = m_nBonusReceived;

        m_TotalBonusWindow
                .SetText(new StringBuffer("&totalbonus&").append(Bonus).append("/").append(m_TotalBonus).toString());
    }

    void SetHUDFreeRide(int TotalBonus, float TimeLimitSec) {
        SetTotalBonus(TotalBonus);
        SetTotalTime(TimeLimitSec);
    }

}
