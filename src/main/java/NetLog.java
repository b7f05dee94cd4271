//=======================================================================================
//=======================================================================================
public class       NetLog
    {
    //-----------------------------------------------------------------------------------
    // de/activate logging
    //-----------------------------------------------------------------------------------
    static boolean bActive = false;

    /**
     * Output modes stored per type in sm_aLogTypes. LogMode sends _MODE_LOG to GameObject.Log,
     * _MODE_LOGR to GameObject.LogR and _MODE_CRASHLOG to GameObject.CrashLog, while _MODE_NONE
     * and any other value produce nothing.
     */
    public static final int _MODE_NONE            = 0;
    public static final int _MODE_LOG             = 1;
    public static final int _MODE_LOGR            = 2;
    public static final int _MODE_CRASHLOG        = 3;

    /**
     * Type ids double as indices into sm_aLogTypes and sm_aPrefixes, so they must stay consecutive
     * from 0 and below _TYPES_CNT.
     */
    public static final int _TYPE_TEST            = 0;
    public static final int _TYPE_PLAYER          = 1;
    public static final int _TYPE_PLAYER_MORTAL   = 2;
    public static final int _TYPE_PLAYER_MOVER    = 3;
    public static final int _TYPE_PLAYER_DRIVER   = 4;
    public static final int _TYPE_PLAYER_INVENTORY= 5;
    public static final int _TYPE_DEAD_BODY       = 6;
    public static final int _TYPE_VEHICLE         = 7;
    public static final int _TYPE_INVENTORY_OBJECT= 8;
    public static final int _TYPE_DESTROYABLE     = 9;
    public static final int _TYPE_ASSAULT         = 10;
    public static final int _TYPE_RESPAWN_OBJ     = 11;
    public static final int _TYPE_OUTGOING_MESSAGE= 12;
    public static final int _TYPE_INCOMING_MESSAGE= 13;
    public static final int _TYPE_CONSOLE_COMMAND = 14;
    public static final int _TYPE_CHAT            = 15;
    public static final int _TYPE_PROFILE         = 16;
    public static final int _TYPE_COUNTER         = 17;

    /**
     * Sizes both per-type arrays. A new type needs an id equal to this value, and this value must
     * then go up by one; otherwise SetMode ignores the new id and GetMode reports _MODE_NONE for
     * it.
     */
    public static final int _TYPES_CNT            = 18; //_TYPE_{LAST+1}

    /**
     * Mode per type id. Java zero-fills the array, so every type starts at _MODE_NONE until
     * SetMode enables it.
     */
    private static int    [] sm_aLogTypes  = new int   [_TYPES_CNT];
    /**
     * Only the nine types from destroyable through counter get a prefix. The rest stay null, and
     * LogType writes their text without one.
     */
    private static String[] sm_aPrefixes   = new String[_TYPES_CNT];
    // [internal] prefix per type
    static
       {
       sm_aPrefixes[_TYPE_DESTROYABLE]      = "DESTROYABLE";
       sm_aPrefixes[_TYPE_ASSAULT    ]      = "ASSAULT";
       sm_aPrefixes[_TYPE_RESPAWN_OBJ]      = "RESPAWN OBJ";
       sm_aPrefixes[_TYPE_OUTGOING_MESSAGE]   = "MSG_OUT";
       sm_aPrefixes[_TYPE_INCOMING_MESSAGE]   = "MSG_IN";
       sm_aPrefixes[_TYPE_CONSOLE_COMMAND ]   = "CONSOLE_CMND";
       sm_aPrefixes[_TYPE_CHAT            ]   = "CHAT";
       sm_aPrefixes[_TYPE_PROFILE         ]   = "NETPROFILE";
       // LogType adds a space after each prefix, so this prefix, which already ends in a space, is
       // followed by two.
       sm_aPrefixes[_TYPE_COUNTER         ]   = "NETCOUNTER ";
       }

    /**
     * Error and Warning skip the per-type modes and always reach GameObject.CrashLog with a fixed
     * tag. Unlike LogType, they add no trailing newline.
     */
    static void Error(String sText)
      {
      GameObject.CrashLog("NETERROR: " + sText);
      }

    static void Warning(String sText)
      {
      GameObject.CrashLog("NETWARNING: " + sText);
      }

    static void CommandAnswer(String sText)
      {
      // ConsoleCommand here resolves to a type, not to NetLog's ConsoleCommand methods, because
      // Java looks up a qualifier only among variables and types. The answer goes to LogR with a
      // newline whatever mode _TYPE_CONSOLE_COMMAND has.
      GameObject.LogR(ConsoleCommand.GetResultsPrefix() + " " + sText + "\n");
      }

    static void Init()
       {
       // Resets every type to _MODE_NONE, so calling Init after SetMode calls wipes that setup;
       // types must be enabled again afterwards.
       DisableAllTypes();
       if (!bActive)
          DisableAllTypes();
        }

    static void DisableAllTypes()
       {
       if (sm_aLogTypes == null)
          return;

       for (int i=0; i<sm_aLogTypes.length; i++)
          {
          sm_aLogTypes[i] = _MODE_NONE;
          }
       }

    static void Test(String sText)
        {
        // Each named method from here on forwards to LogType with its fixed type id. The overload
        // taking a GameObject appends that object's string form to the same line.
        LogType(sText, _TYPE_TEST);
        }

    static void Test(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_TEST, cObj);
        }

    static void Player(String sText)
        {
        LogType(sText, _TYPE_PLAYER);
        }

    static void Player(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_PLAYER, cObj);
        }

    static void PlayerMortal(String sText)
        {
        LogType(sText, _TYPE_PLAYER_MORTAL);
        }

    static void PlayerMortal(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_PLAYER_MORTAL, cObj);
        }

    static void PlayerMover(String sText)
        {
        LogType(sText, _TYPE_PLAYER_MOVER);
        }

    static void PlayerMover(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_PLAYER_MOVER, cObj);
        }

    static void PlayerDriver(String sText)
        {
        LogType(sText, _TYPE_PLAYER_DRIVER);
        }

    static void PlayerDriver(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_PLAYER_DRIVER, cObj);
        }

    static void PlayerInventory(String sText)
        {
        LogType(sText, _TYPE_PLAYER_INVENTORY);
        }

    static void PlayerInventory(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_PLAYER_INVENTORY, cObj);
        }

    static void DeadBody(String sText)
        {
        LogType(sText, _TYPE_DEAD_BODY);
        }

    static void DeadBody(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_DEAD_BODY, cObj);
        }

    static void Vehicle(String sText)
        {
        LogType(sText, _TYPE_VEHICLE);
        }

    static void Vehicle(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_VEHICLE, cObj);
        }

    static void InvObj(String sText)
        {
        LogType(sText, _TYPE_INVENTORY_OBJECT);
        }

    static void InvObj(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_INVENTORY_OBJECT, cObj);
        }

    static void Destroyable(String sText)
        {
        LogType(sText, _TYPE_DESTROYABLE);
        }

    static void Destroyable(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_DESTROYABLE, cObj);
        }

    static void Assault(String sText)
        {
        LogType(sText, _TYPE_ASSAULT);
        }

    static void Assault(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_ASSAULT, cObj);
        }

    static void RespawnObj(String sText)
        {
        LogType(sText, _TYPE_RESPAWN_OBJ);
        }

    static void RespawnObj(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_RESPAWN_OBJ, cObj);
        }

    static void MsgOut(String sText)
        {
        LogType(sText, _TYPE_OUTGOING_MESSAGE);
        }

    static void MsgOut(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_OUTGOING_MESSAGE, cObj);
        }

    static void MsgIn(String sText)
        {
        LogType(sText, _TYPE_INCOMING_MESSAGE);
        }

    static void MsgIn(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_INCOMING_MESSAGE, cObj);
        }

    static void ConsoleCommand(String sText)
        {
        LogType(sText, _TYPE_CONSOLE_COMMAND);
        }

    static void ConsoleCommand(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_CONSOLE_COMMAND, cObj);
        }

    static void Chat(String sText)
        {
        LogType(sText, _TYPE_CHAT);
        }

    static void Chat(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_CHAT, cObj);
        }

    static void Profile(String sText)
        {
        LogType(sText, _TYPE_PROFILE);
        }

    static void Profile(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_PROFILE, cObj);
        }

    static void Counter(String sText)
        {
        LogType(sText, _TYPE_COUNTER);
        }

    static void Counter(String sText, GameObject cObj)
        {
        LogType(sText, _TYPE_COUNTER, cObj);
        }

    //-----------------------------------------------------------------------------------

    // sample: SetMode(nLogType, _MODE_NONE);
    // sample: SetMode(nLogType, _MODE_LOG);
    // sample: SetMode(nLogType, _MODE_CRASHLOG);
    // sample: SetMode(nLogType, _MODE_LOGR);
    static void SetMode(int nType, int nMode)
       {
       if (sm_aLogTypes == null)
          return;

       // Ids outside 0 to _TYPES_CNT-1 are silently ignored. nMode is stored unchecked, so a value
       // other than the four modes makes IsEnabled true while LogMode writes nothing.
       if (nType >= 0 && nType < sm_aLogTypes.length)
          sm_aLogTypes[nType] = nMode;
       }

    // Logging types can be:
    //   _MODE_NONE
    //   _MODE_LOG
    //   _MODE_CRASHLOG
    //   _MODE_LOGR
    static int GetMode(int nType)
        {
        if (sm_aLogTypes == null)
           return _MODE_NONE;

        // Out-of-range ids read as _MODE_NONE; for example, IsEnabled(-1) is false.
        if (nType >= 0 && nType < sm_aLogTypes.length)
           return sm_aLogTypes[nType];
       return _MODE_NONE;
       }

    static String GetPrefix(int nType)
        {
        if (sm_aPrefixes == null)
           return null;

        // Returns null both for unknown ids and for types without a prefix, e.g.
        // GetPrefix(_TYPE_PLAYER).
        if (nType >= 0 && nType < sm_aPrefixes.length)
           return sm_aPrefixes[nType];
       return null;
       }

    static boolean IsEnabled(int nType)
        {
        // True for any stored mode other than _MODE_NONE, including values LogMode does not
        // handle.
        if (GetMode(nType) != _MODE_NONE)
           return true;
        else
           return false;
        }

    private static void LogType(String sText, int nType)
        {
        // A null object means nothing is appended after the text.
        LogType(sText, nType, null);
        }

    private static void LogType(String sText, int nType, GameObject cObj)
    {
    // The mode is checked first, so a disabled type costs only an array lookup and no string work.
    int nMode = GetMode(nType);

    if (nMode == _MODE_NONE)
       return;

    // Null text is treated as empty, so a prefix or object can still be logged on its own.
    if (sText == null)
       sText = "";

    String sPrefix = GetPrefix(nType);
    if (sPrefix != null)
        sText = sPrefix + " " + sText;

    if (cObj != null)
       {
       // Only one trailing newline is removed, so the object lands on the same line. For example,
       // Chat("hi\n", o) under _MODE_LOG becomes "CHAT hi " plus o plus "\n".
       if (sText.endsWith("\n"))
          sText = sText.substring(0, sText.length() - 1);
       sText += " " + cObj;
       }

    // The text is empty only when it was null or empty, the type has no prefix and no object was
    // given, e.g. Test(null); then nothing is written.
    if (sText.length() > 0)
       {
       // Text that already ends in a newline is left as it is, so each call adds at most one
       // terminating newline.
       if (sText.endsWith("\n") == false)
           sText += "\n";

       LogMode(sText, nMode);
       }
    }

    private static void LogMode(String sText, int nMode)
        {
       switch (nMode)
          {
             // The default case shares the _MODE_NONE branch, so unknown mode values are dropped
             // without output.
             default:
             case _MODE_NONE:
                /* do nothing */
                break;
             case _MODE_LOG:
                 GameObject.Log(sText);
                break;
             case _MODE_LOGR:
                 GameObject.LogR(sText);
                break;
             case _MODE_CRASHLOG:
                GameObject.CrashLog(sText);
                break;
          }
       }
    }
//=======================================================================================
// eof
//=======================================================================================
