/**
 * Chooses its text at run time from a distance. The distance is the start distance minus the
 * reader's distance from start, unless between-notes is non-negative. The reader may cap it at
 * that remaining distance, and it is floored at 0. Start 80 at distance 100 with between-notes 30
 * and capping on gives -20, raised to 0.
 */
public class CoDrvPrim_SpeakDist extends CoDrvPrim_Speak {

    float m_fStartDistance;
    float m_fBetweenNotesDistance;

    CoDrvPrim_SpeakDist (float fStartDistance, float fBetweenNotesDistance) {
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
        m_sText = reader.GetDistText(dist);
        super.Execute(reader);
    }

};
