///////////////////////////////////////////////////////////////////////////////////////////
// class definition
///////////////////////////////////////////////////////////////////////////////////////////
public class NetMsg
    {
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    // attributes
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    String m_sText    = null;
    /**
     * Holds one of the _MODE_ constants below. Only _MODE_ALL and _MODE_NICK have a test method
     * here, so a _MODE_CHAT message answers false to both IsAllMode and IsNickMode.
     */
    int    m_nMode      = -1;
    /**
     * Destination host id, kept exactly as passed to the constructor.
     */
    int    m_nDestHostId = -1;
    static final int _MODE_ALL =0;
    static final int _MODE_NICK=1;
    static final int _MODE_CHAT=2;

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    // methods
    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////
    // ctor
    ///////////////////////////////////////////////////////////////////////////////////////
    NetMsg(String sText, int nMode, int nDestHostId)
       {
       // The constructor stores all three values as given, without checking the mode range or a
       // null text.
       m_sText=sText;
       m_nMode=nMode;
       m_nDestHostId=nDestHostId;
       }

    boolean IsAllMode()
       {
       if(m_nMode==_MODE_ALL)
          return true;
       return false;
       }

    boolean IsNickMode()
       {
       if(m_nMode==_MODE_NICK)
          return true;
       return false;
       }

    /**
     * Each color is a three-float Vector. The aliases below copy references, not values, so
     * _COL_INMSG_SERVER, _COL_INMSG_COMMAND and _COL_INMSG_ADMIN are one and the same object as
     * _COLOR_TURKUS.
     */
    static final Vector _COLOR_WHITE  = new Vector(1.0f, 1.0f, 1.0f);
    static final Vector _COLOR_YELLOW = new Vector(1.0f, 1.0f, 0.0f);
    static final Vector _COLOR_RED    = new Vector(1.0f, 0.4f, 0.4f);
    static final Vector _COLOR_BLUE   = new Vector(0.4f, 0.4f, 1.0f);
    static final Vector _COLOR_TURKUS = new Vector(0.0f, 1.0f, 1.0f);
    static final Vector _COLOR_GREEN  = new Vector(0.0f, 1.0f, 0.0f);
    static final Vector _COLOR_GREY   = new Vector(0.8f, 0.8f, 0.8f);
    static final Vector _COLOR_DEFAULT= _COLOR_WHITE;

    //-----------------------------------------------------------------------------------
    // general message styles
    //-----------------------------------------------------------------------------------
    static final Vector _COL_INMSG_DEFAULT= _COLOR_WHITE;
    static final Vector _COL_INMSG_SERVER = _COLOR_TURKUS;
    static final Vector _COL_INMSG_COMMAND= _COLOR_TURKUS;
    static final Vector _COL_INMSG_ADMIN  = _COLOR_TURKUS;
    static final Vector _COL_INMSG_SYSTEM = _COLOR_GREEN;
    static final Vector _COL_INMSG_GAME   = _COLOR_YELLOW;
    static final Vector _COL_INMSG_CHAT   = _COLOR_WHITE;
    static final Vector _COL_INMSG_CHAT_MY= _COLOR_GREY;

    /**
     * Sound paths carry no extension; NetMsgManager.AddToHUD appends ".wav" to whatever sound a
     * message reports. Unlike the colors, these fields are not final and can be reassigned at run
     * time.
     */
    static String _SND_INMSG_DEFAULT = "Data/Sounds/Net/Msg/Default";
    static String _SND_INMSG_SERVER  = "Data/Sounds/Net/Msg/Server";
    static String _SND_INMSG_SYSTEM  = "Data/Sounds/Net/Msg/System";
    static String _SND_INMSG_GAME    = "Data/Sounds/Net/Msg/Game";
    static String _SND_INMSG_CHAT    = "Data/Sounds/Net/Msg/Chat";
    /**
     * Chat, team chat and nick chat share one path, so they play the same file; only the player's
     * own chat has a separate sound.
     */
    static String _SND_INMSG_CHAT_TEAM = "Data/Sounds/Net/Msg/Chat";
    static String _SND_INMSG_CHAT_NICK = "Data/Sounds/Net/Msg/Chat";
    static String _SND_INMSG_CHAT_MY = "Data/Sounds/Net/Msg/ChatMy";

    //-----------------------------------------------------------------------------------
    // custom messages styles
    //-----------------------------------------------------------------------------------
    static String _SND_INMSG_GAME_PLAYEREXCLUDED_MY = "Data/Sounds/Net/Msg/PlayerExcluded";
    /**
     * Sounds for specific game events use the same extensionless path form as the general message
     * sounds.
     */
    static String _SND_INMSG_GAME_OBJECTCAPTURED_MY = "Data/Sounds/Net/Msg/ObjectCaptured";
    static String _SND_INMSG_GAME_FLAGCAPTURED_MY   = "Data/Sounds/Net/Msg/FlagCaptured";
    static String _SND_INMSG_GAME_FLAGDELIVERED_MY  = "Data/Sounds/Net/Msg/FlagDelivered";
    static String _SND_INMSG_GAME_FLAGRETURNED_MY   = "Data/Sounds/Net/Msg/FlagReturned";
    static String _SND_INMSG_GAME_FLAGDROPPED_MY    = "Data/Sounds/Net/Msg/FlagDropped";
    static String _SND_INMSG_GAME_BASEDESTROYED_MY  = "Data/Sounds/Net/Msg/BaseDestroyed";
    }
///////////////////////////////////////////////////////////////////////////////////////////
// eof
///////////////////////////////////////////////////////////////////////////////////////////
