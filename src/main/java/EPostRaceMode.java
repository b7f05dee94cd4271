/**
 * Numbers four post-race choices from 1 to 4, so 0 is not a valid mode.
 */
public class EPostRaceMode {
	
	static final int _NEXT_RACE 		= 1;
	static final int _NEXT_MAP 			= 2;
	static final int _RESTART_RACE 		= 3;
	static final int _GAME_OVER 		= 4;
	
	
	public EPostRaceMode(){}
}
