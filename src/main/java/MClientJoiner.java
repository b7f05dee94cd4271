/**
 * One entry of MClientJoinersList, keyed by ID. PID and State are filled in later through
 * MClientJoinersList.SetState.
 */
class MClientJoiner 
{
    
    /**
     * State starts at 0, which is STATE_NO_ANSWER.
     */
    public static final int STATE_NO_ANSWER = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_INACTIVE = 2;
    
    /*
     * This object identify client of Master Server, which wants joins current game,
     * which is processed by this Master Client.
     */
    private Object joiner;
    
    /*
     * Identifier of Joiner. 
     */
    private int ID;
    
    /*
     * PID of joiner, which is generated when he is accepted for 
     * this game.
     */
    private long PID;
    
    /*
     * State of this joiner (STATE_NO_ANSWER, STATE_ACTIVE, 
     * STATE_INACTIVE)
     */
    private int State = 0;
    
    MClientJoiner(int ID, Object joiner)
    {
        this.joiner = joiner;
        this.ID = ID;
    }
    
    public int GetID()
    {
        return ID;
    }
    
    public long GetPID()
    {
        return PID;        
    }
    
    public Object GetJoiner()
    {
        return joiner;
    }
    
    public int GetState()
    {
        return State;
    }
    
    public void SetState(int State)
    {
        this.State = State;
    }

    public void SetPID(long PID)
    {
        this.PID = PID;
    }
}
