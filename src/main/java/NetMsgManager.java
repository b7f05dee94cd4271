///////////////////////////////////////////////////////////////////////////////////////////
// class definition
///////////////////////////////////////////////////////////////////////////////////////////
public class NetMsgManager extends GameObject
    {
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    // attributes
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    static float _VALIDATE_MSG_TIME=0.1f;
    /**
     * Receives the displayed text and color. It stays null until SetRaceNet is called and is
     * cleared by OnDestroy; while it is null, AddToHUD only crash-logs the text.
     */
    protected RaceNet m_cRaceNet =null;
    void SetRaceNet(RaceNet cRaceNet) { m_cRaceNet=cRaceNet; }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////
    // ctor
    ///////////////////////////////////////////////////////////////////////////////////////
    private java.util.Vector m_aList=null;

    NetMsgManager()
       {
       // Holds messages that failed Validate on arrival. java.util.Vector is written out in full
       // because plain Vector names the three-float type used for colors.
       m_aList = new java.util.Vector();
       }

    /**
     * Stays 0 until OnCreate registers "Validate". Add and Validate schedule calls with this id,
     * so OnCreate must run before messages arrive.
     */
    int METHOD_Validate = 0;

    public void OnCreate()
        {
        METHOD_Validate = RegisterCallMethod("Validate");
        }

    // clear up data
    public void OnDestroy()
        {
        m_cRaceNet =null;
        }

    ///////////////////////////////////////////////////////////////////////////////////////
    // GENERAL MESSAGE MANAGEMENT
    ///////////////////////////////////////////////////////////////////////////////////////
    void Add(NetIncomingMsg cMsg)
       {
       // A message that validates at once is shown immediately. Otherwise it is queued and a
       // Validate call is scheduled _VALIDATE_MSG_TIME later; each queued Add schedules its own
       // call.
       if (cMsg.Validate())
           {
           AddToHUD(cMsg);
           }
        else
           {
           m_aList.addElement(cMsg);
           CallMethodIn(METHOD_Validate, _VALIDATE_MSG_TIME);
           }
       }

   int GetSize()
       {
       return m_aList.size();
       }

   void Validate()
       {
       // Walks the queue and shows each message that now validates. When A and B are queued and A
       // passes at i=0, A is removed and B shifts to index 0; i-- and the loop's i++ return to
       // index 0, so B is checked and queue order is kept.
       for(int i=0; i<m_aList.size(); i++)
           {
           NetIncomingMsg cMsg=(NetIncomingMsg)m_aList.elementAt(i);
           if (cMsg!=null && cMsg.Validate())
              {
              AddToHUD(cMsg);
              m_aList.removeElementAt(i);
              i--; // hold index because of deletion!
              }
           }
        // Reschedules itself while any message remains, so polling goes on until the queue is
        // empty.
        if(m_aList.size()>0)
           CallMethodIn(METHOD_Validate, _VALIDATE_MSG_TIME);
       }

    void AddToHUD(NetIncomingMsg cMsg)
       {
       if(cMsg==null)
          {
          CrashLogError(""+this+" AddToHUD cMsg == null\n");
          return;
          }

       // A null text skips the log line and RaceNet, but the sound still plays and
       // OnMessageAppearsOnHud is still called.
       String sText = cMsg.GetMessage();
       if (sText!=null)
          {
          CrashLog("MESSAGE: "+sText+"\n");
          Vector vColor = cMsg.GetColor();

          if (m_cRaceNet != null)
              m_cRaceNet.OnNewIncomingMsg(sText, vColor);
          }

       String sWave = cMsg.GetSound();
       if(sWave!=null)
          PlayWave(sWave+".wav",false);

       // Called for every non-null message, after its text and sound are handled.
       cMsg.OnMessageAppearsOnHud();
       }
    }
///////////////////////////////////////////////////////////////////////////////////////////
// eof
///////////////////////////////////////////////////////////////////////////////////////////
