/**
 * One chat line: its text, its colour and the absolute time it was stored, used for expiry.
 */
public class NetChatMsg
{
    public String   m_sText;
    public Vector   m_vColor;
    public float    m_fTime;
    
    NetChatMsg ( String sText, Vector vColor, float fTime )
    {
        m_sText = sText;
        m_vColor = vColor;
        m_fTime = fTime;
    }
}
