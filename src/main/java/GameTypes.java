public class GameTypes
{
	// Game codes

	static final int GAME_CHROME = 0x00010000; // Chrome
	static final int GAME_CHROME_DEMO = 0x00010001; // Chrome Demo
	/**
	 * Only the low bits differ from GAME_CHROME, so IsTheSameGame treats this build as the same
	 * game.
	 */
	static final int GAME_CHROME_DEDICATED_1_2_2 = 0x00010100; // Chrome Dedicated

	static final int GAME_EXPAND_RALLY = 0x00020000; // Expand Rally

	static final int GAME_EXPAND_RALLY_DEMO = 0x00020001; // Expand Rally demo

	static final int GAME_CHESS_3000 = 0x00030000; // Chess 3000
	static final int GAME_CHESS_3000_DEMO = 0x00030001; // Chess 3000 demo

	static final int[] GameTypeList = new int[] { GAME_CHROME, GAME_CHROME_DEMO, GAME_CHROME_DEDICATED_1_2_2, GAME_EXPAND_RALLY, GAME_EXPAND_RALLY_DEMO, GAME_CHESS_3000, GAME_CHESS_3000_DEMO };

	// Bit fields
	static boolean IsDemo( int GameType )
	{
		// Tests bit 0 only, so GAME_CHROME_DEDICATED_1_2_2 (low bits 0x0100) is not a demo.
		if ( ( GameType & 0x00000001 ) == 0x00000001 ) return true;
		return false;
	}

	// Is second type the same as the first
	// (basically for checking if save game is "for us" or not)
	static boolean IsTheSameGame( int GameType1, int GameType2 )
	{
		// Compares the high 16 bits only, so a demo and the full game of one title match.
		if ( ( GameType1 & 0xffff0000 ) == ( GameType2 & 0xffff0000 ) ) return true;
		return false;
	}

	public static String GetGameName( int GameType )
	{
		// Returned unchanged for any code not listed in the switch.
		String type = "unkwnown";

		switch ( GameType )
		{
			case GAME_CHROME:
				type = "Chrome";
				break;
			case GAME_CHROME_DEMO:
				type = "Chrome Demo";
				break;
			case GAME_CHROME_DEDICATED_1_2_2:
				type = "Chrome Dedicated";
				break;
			case GAME_EXPAND_RALLY:
				type = "Expand Rally";
				break;
			case GAME_EXPAND_RALLY_DEMO:
				type = "Expand Rally Demo";
				break;
			case GAME_CHESS_3000:
				type = "Chess 3000";
				break;
			case GAME_CHESS_3000_DEMO:
				type = "Chess 3000 Demo";
				break;
			default:
				break;
		}
		return type;
	}

}
