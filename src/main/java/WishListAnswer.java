/**
 * Records an expected CRC with its creation time and a query number taken from a static counter
 * shared by all instances, so each new answer gets the next number.
 */
public class WishListAnswer
{
    static int s_NextQueryNum = 0;
    int iQueryNum = -1;
    int iCRC = 0;
    float fCreateTime = 0.0f;

    public WishListAnswer(int iCRC, float fCreateTime)
    {
        this.iCRC = iCRC;
        this.fCreateTime = fCreateTime;

        iQueryNum = s_NextQueryNum;
        s_NextQueryNum++;
    }

    public boolean Compare(int iQueryNum, int iCRC)
    {
        if (this.iQueryNum == iQueryNum && this.iCRC == iCRC)
            return true;
        return false;
    }

    public float GetCreateTime() {return fCreateTime;}

    public int GetQueryNum()
    {
        return iQueryNum;
    }
}
