//class implement algorithm of connection with GLS
public class MClientGLSConnector
{
     //GLSState
     public static final int GLSState_FREE=0;
     public static final int GLSState_WAITING_GS_CONFIRM=1;
     public static final int GLSState_GS=2;
     
     //GLSAnswer
     public static final int GLSAnswer_NOT_ANSWER=0;
     public static final int GLSAnswer_GAME_CREATED=1;
     public static final int GLSAnswer_SERVER_FOUND=2;
     public static final int GLSAnswer_SERVER_FREE_ANSWER=3;
    
    //current state of Game Location Server
    private int GLSState=GLSState_FREE;
    //content of last answer from Game Location Server
    private int GLSAnswer=GLSAnswer_NOT_ANSWER;
    //notyfycation about answer from Game Location Server
    private boolean GLServerAnswer=false;
    //number of message to game server
    private int MessageNr;
    //answer from GLS from message C_FREE_ASK
    protected String GLSFreeAnswer;
    
    public void SetState(int state)
    {
        GLSState=state;
    }//SetState
    
    public int GetState()
    {
        return GLSState;
    }//GetState
    
    public void SetMessageNr(int nr)
    {
        MessageNr=nr;
    }//SetMessageNr    
    
    public int GetMessageNr()
    {
        return MessageNr;
    }//GetMessageNr
    
    /**
     * There is no bound check. Past Integer.MAX_VALUE the counter wraps to a negative number.
     */
    public void IncrementMessageNr()
    {
        MessageNr++;
    }//IncrementMessageNr
    
    public void SetAnswer(int answer)
    {
        GLSAnswer=answer;
    }//SetAnswer
    
    public int GetAnswer()
    {
        return GLSAnswer;
    }//GetAnswer
    
    /**
     * This flag is independent of GLSAnswer. Setting one never changes the other.
     */
    public void SetAnswered(boolean answered)
    {
        GLServerAnswer=answered;
    }//SetAnswered
    
    public boolean GetAnswered()
    {   
        return GLServerAnswer;
    }//GetAnswered
    
    public void SetFreeAnswer(String answer)
    {
        GLSFreeAnswer=answer;
    }//SetFreeAnswer
    
    public String GetFreeAnswer()
    {
        return GLSFreeAnswer;
    }//GetFreeAnswer
    
    /**
     * Maps a state code to text for logs. Any code without a case returns "UNKNOWN_STATE". This
     * static overload is separate from the instance GetState().
     */
    public static String GetState(int iState)
    {
        switch(iState)
        {
            case(GLSState_FREE):return "free";
            case(GLSState_WAITING_GS_CONFIRM):return "waiting game creation confirm";
            case(GLSState_GS):return "Game Server";
        }
        return "UNKNOWN_STATE";
    }//GetState
    
    /**
     * Maps an answer code to text for logs. Any code without a case here returns "UNKNOWN_ANSWER".
     */
    public static String GetAnswer(int iAnswer)
    {
        switch(iAnswer)
        {
            case(GLSAnswer_NOT_ANSWER):return "not answer";
            case(GLSAnswer_GAME_CREATED):return "Game Server";
            case(GLSAnswer_SERVER_FOUND):return "Server Found";
        }
        return "UNKNOWN_ANSWER";
    }//GetAnswer
}//MClientGLSConnector
