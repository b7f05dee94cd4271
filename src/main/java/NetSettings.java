/**
 * Gathers network constants shared by the game: packet length, the client port range, the ports
 * and fallback host lists of the authentication and game-list servers, a server answer timeout and
 * per-server buffer size. It also holds inactivity and activity intervals per connection state,
 * retry limits and two digest bytes.
 */
public class NetSettings {
	public static final int				PacketLen					= 1400;
	/**
	 * Not final, so the client port range can be reassigned at run time.
	 */
	public static int					ClientPortFirst				= 28007;
	public static int					ClientPortLast				= 28014;
	public static final int				AServerPort					= 28001;
	public static final int				GLServerPort				= 28002;
	//-----------------------------------------------------------------
	public static String				AServerAddress[]			= { "AuthServer.game.example",
			"AuthServer1.game.example", "AuthServer2.game.example" };
	public static String				GLServerAddress[]			= { "gamelistserver.game.example",
			"gamelistserver1.game.example", "gamelistserver2.game.example" };
	//-----------------------------------------------------------------
	public static float					ServerAnswerTimeOut			= 30.0f;
	//-----------------------------------------------------------------
	public static final int				BufforForOneServer			= 120;
	//
	public static final int				DisactivityTime_WAITING_KEY					= 10;
	public static final int				DisactivityTime_NOT_AUTHORIZED				= 10;
	public static final int				DisactivityTime_WAITING_AUTHORIZATION		= 10;
	/**
	 * 12*60 evaluates to 720, in the same unit as the other DisactivityTime values; only
	 * Timeout_GAME_LIST is given in milliseconds.
	 */
	public static final int				DisactivityTime_FREE						= 12*60;
	public static final int				DisactivityTime_IS_GS						= 30*60;
	public static final int				DisactivityTime_IS_GC						= 12*60;
	// 
	public static final int				Time_ADD_AGAIN							= 20;
	public static final int				Timeout_GAME_LIST						= 20000; // 20 s
	public static final int				ActivityTime_FREE						= 6*60;
	public static final int				ActivityTime_IS_GS						= 2*60;
	public static final int				ActivityTime_IS_GC						= 2*60; 
	public static final int				DisactivityTime_ActivityRequest			= 5;
	public static final int				MaxActivityRequestTry					= 2;
	//
	public static byte					Digest1 = 79;
	public static byte					Digest2 = -97;
}
