/**
 * Holds a title and a reason string, both set by the constructor.
 */
class VerifyServerInfo
{
    String m_sTitle = null;
    String m_sReason = null;

    VerifyServerInfo(String sTitle, String sReason)
    {
        m_sTitle = sTitle;
        m_sReason = sReason;
    }
}
