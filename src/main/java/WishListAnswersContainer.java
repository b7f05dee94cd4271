/*
 * Holds pending answers in creation order. Add first drops the ones older than the timeout, then
 * appends. Check consumes the answer for a query number and compares its CRC.
 */
import java.util.ArrayList;

public class WishListAnswersContainer
{
    ArrayList vAnswers = new ArrayList();
    /**
     * A negative timeout, the default, turns off expiry in Add.
     */
    float fAnswerTimeOut = -1.0f;
    Module cModule = null;

    public WishListAnswersContainer(float fAnswerTimeOut, Module cModule)
    {
        this.fAnswerTimeOut = fAnswerTimeOut;
        this.cModule = cModule;
    }

    /**
     * A null answer still triggers expiry but is not stored.
     */
    public void Add(WishListAnswer answer)
    {
        if (fAnswerTimeOut >= 0.0f)
            ReleaseTimedOutAnswers();

        if (answer != null)
            vAnswers.add(answer);
    }

    public void ReleaseTimedOutAnswers()
    {
        float fCurrentTime = Module.GetAbsoluteTime();
        int iCount = vAnswers.size();

        for(int i = 0; i < iCount; i++)
        {
            WishListAnswer answer = (WishListAnswer) vAnswers.get(i);
            if (fCurrentTime - answer.GetCreateTime() > fAnswerTimeOut)
            {
                // After a removal the index and count step back, so the element shifted into slot
                // i is tested too.
                vAnswers.remove(i);
                iCount--;
                i--;
                answer = null;
            }
        }
    }

    /**
     * The first answer with that query number is removed whether or not its CRC matches, so a
     * second check for the same number returns false; if no answer has that number, the result is
     * false.
     */
    public boolean Check(int iQueryNum, int iCRC)
    {
        int iCount = vAnswers.size();
        WishListAnswer cListAnswer = null;
        for(int i = 0; i < iCount && cListAnswer == null; i++)
        {
            WishListAnswer cAnswer = (WishListAnswer) vAnswers.get(i);
            if (cAnswer.GetQueryNum() == iQueryNum)
            {
                cListAnswer = cAnswer;
                vAnswers.remove(i);
            }
        }

        if (cListAnswer != null)
            return cListAnswer.Compare(iQueryNum, iCRC);

        return false;
    }
}
