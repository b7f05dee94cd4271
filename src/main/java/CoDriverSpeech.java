/**
 * Tape entry that plays the co-driver sound file made from the sounds directory, the name and
 * ".wav". Running it stops any wave it started before, plays the file, and keeps the wave ID and
 * co-driver so Clean can stop that wave and reset both. Duration comes from the playing wave if
 * there is one, else from the file name, else 0.
 */
public class CoDriverSpeech extends CoDriverAction {

    String m_sSoundName = null;
    int m_nWaveID = -1;
    CoDriver m_Executor = null;

    CoDriverSpeech (String sSound) {
        m_sSoundName = sSound;
    }

    public float GetDuration () {
        if (m_nWaveID >= 0) {
            return GameObject.GetWaveDuration(m_nWaveID);
        } else if (m_sSoundName != null) {
            return GameObject.GetWaveDuration(extendSoundName(m_sSoundName));
        }
        return 0.0f;
    }

    @Override
    public void Clean () {
        if (m_nWaveID >= 0 && m_Executor != null) {
            m_Executor.StopWave(m_nWaveID);
        }
        m_nWaveID = -1;
        m_Executor = null;
    }

    @Override
    void executeInternal (CoDriver coDriver) {
        if (coDriver != null && m_sSoundName != null) {
            m_Executor = coDriver;
            if (m_nWaveID >= 0) {
                coDriver.StopWave(m_nWaveID);
            }
            m_nWaveID = coDriver.PlayWave(extendSoundName(m_sSoundName), false);
        }
    }

    private String extendSoundName (String name) {
        return CoDriver._CO_DRIVER_SOUNDS_DIR + name + ".wav";
    }

    @Override
    public String toString () {
        return "CoDrvSpeech(\"" + m_sSoundName + "\")";
    }

}
