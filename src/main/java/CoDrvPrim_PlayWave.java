/**
 * Reader primitive that plays its wave through the reader with arguments false and 2 and sets the
 * end time to the reader's clock plus the wave's duration. It finishes once the reader's time
 * passes that end, or per the base class with no reader. If nothing played, the end stays -1 and
 * it finishes at once. Cancel stops the wave first.
 */
public class CoDrvPrim_PlayWave extends CoDrvPrimitive {

    String m_sWave = null;
    int m_iWaveID = -1;
    float m_fEndTime = -1.0f;

    CoDrvPrim_PlayWave (String wave) {
        m_sWave = wave;
    }

    @Override
    public void Execute (CoDrvReader reader) {
        super.Execute(reader);
        if (m_sWave != null)
            m_iWaveID = reader.PlayWaveVolSrc(m_sWave, false, 2);
        if (m_iWaveID >= 0)
            m_fEndTime = reader.GetTime() + GameObject.GetWaveDuration(m_iWaveID);
    }

    @Override
    public void Cancel () {
        if (m_iWaveID >= 0)
            m_Reader.StopWave(m_iWaveID);
        m_iWaveID = -1;
        super.Cancel();
    }

    @Override
    public boolean HasFinished () {
        if (m_Reader != null) {
            if (m_Reader.GetTime() > m_fEndTime)
                return true;
            return false;
        } else
            return super.HasFinished();
    }

};
