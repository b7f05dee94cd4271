public class MClientJoinersList 
{
    /*
     * List of clients which wants joins current game, which Master Games is
     * now handled. 
     */
    java.util.Vector JoinersList = null;
    
    MClientJoinersList()
    {
        JoinersList = new java.util.Vector();
    }
    
    /**
     * Add client do JoinerList
     * @param ID Identifier of Joiner.
     * @param joiner object, which identify client
     */
    public synchronized boolean AddJoiner(int ID, Object joiner)
    {
        // A duplicate ID returns false and leaves the existing entry, with its state and joiner
        // object, unchanged.
        if(FindJoiner(ID) == null)
        {
            JoinersList.addElement(new MClientJoiner(ID, joiner));
            return true;
        }
        else 
            return false;
    }
    
    /* 
     * Find client by it identifier and return MClientJoiner object
     * which identify joiner in join list. 
     * @param ID Identifier of Joiner.
     * @return MClientJoiner which identify Joiner in join
     * list. 
     */
    private synchronized MClientJoiner FindJoiner(int ID)
    {
        // Returns the first entry with this ID, or null when there is none. The synchronized call
        // from other synchronized methods re-enters the same lock.
        for(int i = 0; i < JoinersList.size(); i++)
            if(((MClientJoiner)JoinersList.elementAt(i)).GetID() == ID)
                return (MClientJoiner)JoinersList.elementAt(i);
        
        return null;    
    }
    
    /*
     * Get first client from list which is Active, and remove from.
     * @return Object Representing client which will be connecting to 
     * Master Server.
     */
    public synchronized Object GetActiveClient()
    {
        // Removes and returns the first STATE_ACTIVE entry. Its ID and PID are lost with it.
        // Returns null when there is none. Entries still in STATE_NO_ANSWER are never returned by
        // either getter. The removal inside the loop is harmless because the method returns at
        // once.
        for(int i = 0; i < JoinersList.size(); i++)
            if( ((MClientJoiner)JoinersList.elementAt(i)).GetState() 
                    == MClientJoiner.STATE_ACTIVE)
            {
                Object client = 
                    ((MClientJoiner)JoinersList.elementAt(i)).GetJoiner();
                
                // remove element form list 
                JoinersList.removeElementAt(i);
                
                return client;
            }
         
        return null;    
    }
    
    /*
     * Get first client from list which is Inactive, and remove from.
     * @return Object Representing client which will be connecting to 
     * Master Server.
     */
    public synchronized Object GetInactiveClient()
    {
        // Same as GetActiveClient, but for STATE_INACTIVE entries.
        for(int i = 0; i < JoinersList.size(); i++)
            if( ((MClientJoiner)JoinersList.elementAt(i)).GetState() 
                    == MClientJoiner.STATE_INACTIVE)
            {
                Object client = 
                    ((MClientJoiner)JoinersList.elementAt(i)).GetJoiner();
                
                // remove element form list 
                JoinersList.removeElementAt(i);
                
                return client;
            }
         
        return null;    
    }
    
    /*
     * Return information whether list with joiners is empty.
     * @return true - empty list, false - list is not empty
     */   
    public synchronized boolean IsListEmpty()
    {
        if(JoinersList.size() == 0)
            return true;
        else
            return false;
    }
    
    /*
     * Set new state for client identifying by ID
     * @param ID joiner identifyer
     * @param state joiner state (accetable state is MClientJoiner.STATE...)
     * @param PID pid identifying this play for this Master Game, witch is 
     * represented by this master code
     */
    public synchronized void SetState(int ID, int state, long PID)
    {
        // An unknown ID is ignored without any notice. The state value is not checked, so any int
        // is stored.
        MClientJoiner joiner = FindJoiner(ID);
        if(joiner != null)
        {
            joiner.SetState(state);
            joiner.SetPID(PID);
        }
    }
}
