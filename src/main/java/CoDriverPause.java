/**
 * Tape entry that does nothing when run; it only reports its stored pause as its duration.
 */
public class CoDriverPause extends CoDriverAction {

    float m_fPause = 0.0f;

    CoDriverPause (float pause) {
        m_fPause = pause;
    }

    @Override
    void executeInternal (CoDriver coDriver) {
    }

    public float GetDuration () {
        return m_fPause;
    }

    @Override
    public String toString () {
        return "CoDrvPause(" + m_fPause + ")";
    }

}
