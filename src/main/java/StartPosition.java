/**
 * Pairs an owning host ID with a start position. A position of 0 means unassigned, which
 * StartPositionManager relies on when filling slots. toString prints the pair as host (position).
 */
public class StartPosition 
{
    private int m_nOwnerHostId = -1;
    int GetOwnerHostId()
    {
        return m_nOwnerHostId;
    }

    private int m_nPosition = 0;
    int GetPosition()
    {
        return m_nPosition;
    }

    void SetPosition(int nPosition)
    {
        m_nPosition = nPosition;
    }

    StartPosition(int nOwnerHostId)
    {
        m_nOwnerHostId = nOwnerHostId;
    }


    public String toString()
    {
        return ""+m_nOwnerHostId+" ("+m_nPosition+")";
    }

}
