/**
 * Picks its wave at run time. The remaining distance is the start distance minus the reader's
 * distance from start. A non-negative between-notes distance replaces it, the reader may cap it at
 * the remaining distance, and it never goes below 0. Start 150 at distance 100 with between-notes
 * -1 gives 50.
 */
public class CoDrvPrim_PlayWaveDist extends CoDrvPrim_PlayWave {

    float m_fStartDistance;
    float m_fBetweenNotesDistance;

    CoDrvPrim_PlayWaveDist (float fStartDistance, float fBetweenNotesDistance) {
        super(null);
        m_fStartDistance = fStartDistance;
        m_fBetweenNotesDistance = fBetweenNotesDistance;
    }

    @Override
    public void Execute (CoDrvReader reader) {
        float realDist = m_fStartDistance - reader.GetDistanceFromStart();
        float dist;
        if (m_fBetweenNotesDistance < 0.0f)
            dist = realDist;
        else
            dist = m_fBetweenNotesDistance;
        if (reader.m_bClampToRealDistance)
            dist = Math.min(dist, realDist);
        if (dist < 0.0f)
            dist = 0.0f;
        m_sWave = reader.GetDistWave(dist);
        super.Execute(reader);
    }

};
