/**
 * Pairs a checkpoint index with a track checkpoint index and a time; IsValid needs both indexes at
 * zero or more, whatever the time.
 */
public class CheckpointInfo {
    int m_nCheckpointIndex = -1;
    int m_nTrackCheckpointIndex = -1;
    float m_fTime = -1.0f;

    CheckpointInfo() {

    }

    CheckpointInfo(int nCheckpointIndex, int nTrackCheckpointIndex, float fTime) {
        m_nCheckpointIndex = nCheckpointIndex;
        m_nTrackCheckpointIndex = nTrackCheckpointIndex;
        m_fTime = fTime;
    }

    boolean IsValid() {
        if (m_nCheckpointIndex > -1 && m_nTrackCheckpointIndex > -1) {
            return true;
        }
        return false;
    }
}
