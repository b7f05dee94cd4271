/**
 * Stores one checkpoint time and whether it ends a lap. After SetTimeLocked, SetTime is ignored
 * and only ForceTime can change the value; no method here unlocks it.
 */
public class CheckpointTime {
    private float m_fTime;

    void SetTime(float fTime) {
        if (m_bTimeLocked) {
            return;
        }
        m_fTime = fTime;
    }

    float GetTime() {
        return m_fTime;
    }

    // sets the time even when it is locked
    void ForceTime(float fTime) {
        m_fTime = fTime;
    }

    private boolean m_bTimeLocked = false;

    void SetTimeLocked() {
        m_bTimeLocked = true;
    }

    boolean m_bIsLapCheckpoint = false;

    CheckpointTime(float fTime, boolean bIsLap) {
        m_fTime = fTime;
        m_bIsLapCheckpoint = bIsLap;
    }

    boolean IsLapCheckpoint() {
        return m_bIsLapCheckpoint;
    }
}
