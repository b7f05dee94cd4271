/**
 * Connection status codes 0 to 8, wrapped in Enum through the int constructor. GetFlagName returns
 * localized text by passing a key for each code to Text.Get. Any code outside the switch falls
 * through to a fixed marker string that is not looked up in Text, so adding a status needs both a
 * constant and a case.
 */
public class EConnectingStatus extends Enum
	{
		
		static final int NONE = 0;
		static final int CONNECTING = 1;
		static final int APPROVED = 2;
		static final int INVALID_PASSWORD = 3;
		static final int TOO_MANY_PLAYERS = 4;
		static final int CRC_ERROR = 5;
		static final int WRONG_GAME_VERSION = 6;
		static final int WRONG_DATA = 7;
		static final int INVALID_MAP = 8;
		
		EConnectingStatus(int v) { super(v); }
		
		static String GetFlagName(int nFlag)
		{		
			switch(nFlag)
			{
			case NONE: return Text.Get("&ConnectingStatus_None&");
			case CONNECTING: return Text.Get("&ConnectingStatus_Connecting&");
			case APPROVED: return Text.Get("&ConnectingStatus_Approved&");
			case INVALID_PASSWORD: return Text.Get("&ConnectingStatus_InvalidPassword&");
			case TOO_MANY_PLAYERS: return Text.Get("&ConnectingStatus_ServerFull&");
			case CRC_ERROR: return Text.Get("&ConnectingStatus_WrongMapVersion&");
			case WRONG_GAME_VERSION: return Text.Get("&ConnectingStatus_WrongGameVersion&");
			case WRONG_DATA: return Text.Get("&ConnectingStatus_WrongData&");
			case INVALID_MAP: return Text.Get("&ConnectingStatus_InvalidMap&");
			}
			
			
		
			return "__UNKNOWN_FLAG__";
		}
	}
