/**
 * Zero-length tape entry whose type code goes to the co-driver's OnInfoAdded when queued and to
 * OnInfoExecuted when run.
 */
class CoDriverInfo extends CoDriverAction {

    int m_nType = -1;

    CoDriverInfo (int type) {
        m_nType = type;
    }

    @Override
    public void OnAdd (CoDriver coDriver) {
        coDriver.OnInfoAdded(m_nType);
    }

    @Override
    void executeInternal (CoDriver coDriver) {
        coDriver.OnInfoExecuted(m_nType);
    }

    public float GetDuration () {
        return 0.0f;
    }

    @Override
    public String toString () {
        return "CoDrvInfo(" + m_nType + ")";
    }

}
