import java.util.ArrayList;

/**
 * Stores chat messages in two lists capped at m_nMaxMsgs. One keeps the full history; the other
 * drops messages older than _MSG_TTL seconds in a sweep that runs each second. NewMsg appends to
 * both lists, shows the current menu's window and restarts a countdown that hides the window after
 * m_fChatWindowHideTime. m_nLastMsgNumber rises on every add and on every prune that removes
 * something, so a menu attached through SetCurrChatMenu can tell whether its list is stale.
 */
public class NetChatManager extends GameObject
{

    /**
     * This list and m_aMsgs hold the same NetChatMsg objects.
     */
    private ArrayList   m_aAllMsgs = new ArrayList();
    private ArrayList   m_aMsgs = new ArrayList();
    
    ArrayList m_aChatHistory = new ArrayList();
    
    IChat m_cCurrChatMenu = null;
    
    int  m_nMaxMsgs = 50;
    
    float   m_fChatWindowHideTime = 15.0f;
    float   m_fChatWindowTimeToHideLeft = 0;
    float   m_fChatWindowTimeUpdateInterval = 1.0f;

    /**
     * A change counter, not a message count; a prune increases it too.
     */
    int     m_nLastMsgNumber = 0;
    
    static final float _MSG_TTL = 30.0f;

    public ArrayList GetMsgsHistory()
    {
        // Which list is returned depends on whether the current menu uses the message
        // time-to-live.
        if (!m_cCurrChatMenu.UsesMsgTTL())
        {
            return m_aAllMsgs;
        }
        return m_aMsgs;
    }

    void NewMsg(String sText, Vector vColor)
    {
        if (m_cCurrChatMenu != null)
        {
            m_cCurrChatMenu.ShowChatWindow();
        }
        
        ++m_nLastMsgNumber;
        
        // starting cycling of removing old messages
        if (m_nLastMsgNumber == 1)
        {
            // The counter equals 1 only on the first message, so the repeating prune is scheduled
            // once.
            CallMethodEvery ( "RemoveOldMsgs", 1.0f );
        }
        
        // check if maxmsgs is reached
        if (m_aAllMsgs.size() >= m_nMaxMsgs)
        {
            // At the cap the oldest message is removed first; with 50 stored, adding one leaves
            // 50.
            m_aAllMsgs.remove(0);
        }
        if (m_aMsgs.size() >= m_nMaxMsgs)
        {
            m_aMsgs.remove(0);
        }
        
        // adding new message
        NetChatMsg msg = new NetChatMsg(sText, vColor, GameObject.GetAbsoluteTime());
        m_aAllMsgs.add(msg);
        m_aMsgs.add(msg);
        
        // add new msg to currently opened menu
        if (m_cCurrChatMenu != null) 
        {
            m_cCurrChatMenu.OnNewChatMsg(sText, vColor);
        }
        
        // start window hiding timer
        m_fChatWindowTimeToHideLeft = m_fChatWindowHideTime;
        // The method is disabled before it is re-armed, so each new message restarts the countdown
        // instead of adding a second schedule.
        DisableCallMethod ( "CountDownWindowHideTime" );
        CallMethodEvery ( "CountDownWindowHideTime", m_fChatWindowTimeUpdateInterval );
        
    }
    
    void Clear ()
    {
        m_aAllMsgs.clear();
        m_aMsgs.clear();
    }
    
    void SetCurrChatMenu(IChat cChatMenu)
    {
        m_cCurrChatMenu = cChatMenu;
        if (m_cCurrChatMenu != null)
        {
            // The menu reloads its list only if the number it last saw differs from the current
            // counter.
            if (m_cCurrChatMenu.GetLastChatMsgNumber() != m_nLastMsgNumber)
            {
                cChatMenu.UpdateChatList();
            }
            
            if (m_fChatWindowTimeToHideLeft > 0)
            {
                cChatMenu.ShowChatWindow();
            }
            else
            {
                cChatMenu.HideChatWindow();
            }
        }
    }
    
    void CountDownWindowHideTime()
    {
        // With the defaults, 15 seconds in steps of 1, the window hides on the fifteenth tick.
        m_fChatWindowTimeToHideLeft -= m_fChatWindowTimeUpdateInterval;
        if (m_fChatWindowTimeToHideLeft <= 0)
        {
            if (m_cCurrChatMenu != null)
            {
                m_cCurrChatMenu.HideChatWindow();
            }
        }
    }
    
    void RemoveOldMsgs()
    {
        boolean bChanged = false;
        for (int i = 0; i < m_aMsgs.size(); i++)
        {
            NetChatMsg curmsg = (NetChatMsg) m_aMsgs.get(i);
            if (GetAbsoluteTime() - curmsg.m_fTime >= _MSG_TTL)
            {
                // Decrementing i re-checks the element that shifted into the removed slot.
                m_aMsgs.remove(i--);
                bChanged = true;
            }
        }
        // if changes were made to the array, we should update currently opened menu
        if (bChanged)
        {
            // The counter is bumped so a menu attached later also sees the change.
            ++m_nLastMsgNumber;
            if (m_cCurrChatMenu != null)
            {
                if (m_cCurrChatMenu.UsesMsgTTL())
                {
                    m_cCurrChatMenu.UpdateChatList();
                }
            }
        }
    }
    
    void OnDestroy()
    {
        DisableCallMethod ( "RemoveOldMsgs" );
        super.OnDestroy();
    }
    
}
