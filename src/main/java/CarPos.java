/**
 * Car position structure
 */
class CarPos {

    int m_iTrackPoint;

    int m_iRealTrackPoint;

    float m_fValue;

    CarPos(int iTrackPoint, int iRealTrackPoint, float m_fValue) {
        m_iTrackPoint = iTrackPoint;
        // The parameter shares the field's name, so this. is needed to reach the field.
        this.m_fValue = m_fValue;
        m_iRealTrackPoint = iRealTrackPoint;
    }

}
