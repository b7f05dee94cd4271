// This structure holds car physics parameters
// for comparison purposes
public class CarPhysicsInfo {
    private FloatList m_cParams = new FloatList();

    /**
     * Returns the live list, so a caller that changes it changes this object's parameters.
     */
    FloatList GetParams() // Warning - this is not a copy!
    {
        return m_cParams;
    }

    CarPhysicsInfo() {
    }

    /**
     * Order is engine power, negated weight, then 1 or 0 for arcade physics; with weight negated,
     * a heavier car scores lower, just as a weaker engine does.
     */
    CarPhysicsInfo(CarInRace cCar) {
        m_cParams.Add(cCar.m_Engine.GetPower());
        m_cParams.Add(-cCar.m_fWeight);
        m_cParams.Add(cCar.m_bPhysicsArcade ? 1 : 0);
    }

    /**
     * Writes the count and then each float; UnPackFromMessage reads them in the same order.
     */
    void PackToMessage(GameObject cMessager) {
        int nCnt = m_cParams.GetSize();
        cMessager.MessagePackInt(nCnt);
        for (int i = 0; i < nCnt; i++) {
            cMessager.MessagePackFloat(m_cParams.GetFloatAt(i));
        }
    }

    void UnPackFromMessage(GameObject cMessager) {
        // Clearing first makes unpacking replace the parameters instead of appending to them.
        m_cParams.Clear();
        int nCnt = cMessager.MessageUnPackInt();
        for (int i = 0; i < nCnt; i++) {
            m_cParams.Add(cMessager.MessageUnPackFloat());
        }
    }

    boolean Verify(CarPhysicsInfo cInfo) {
        FloatList cParams = cInfo.GetParams();
        if (m_cParams.GetSize() != cParams.GetSize()) {
            GameObject.CrashLogInfo("CarPhysicsInfo failed - params cnt \n");
            return false;
        }

        int nCnt = m_cParams.GetSize();
        for (int i = 0; i < nCnt; i++) {
            // Fails only when this value is more than 0.5 below the other: 99.4 against 100 gives
            // -0.6 and fails, 99.6 passes, higher values always pass, and arcade 0 against 1
            // fails.
            if (m_cParams.GetFloatAt(i) - cParams.GetFloatAt(i) < -0.5f) {
                GameObject
                    .CrashLogInfo(new StringBuffer(
                        "CarPhysicsInfo failed, param:").append(i).append(
                        " (").append(m_cParams.GetFloatAt(i)).append("<")
                        .append(cParams.GetFloatAt(i)).append(")\n")
                    .toString());
                return false;
            }
        }
        return true;
    }

}
