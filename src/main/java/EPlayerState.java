public class EPlayerState 
{
	static final int _UNKNOWN				= 0; 
	
	static final int _NOTREADY				= 1;
	static final int _BUSY					= 2;
	static final int _READY					= 3;
	/**
	 * Also the state of players who have just been created, not only of players after a race.
	 */
	static final int _POST_RACE 			= 4;			// post race means that the race was finished and players wait for winners.
													// OR that they just have been created.
	
	static final int _SPECTATOR 			= 5;
	static final int _PREPARING_TIME_OUT	= 6;

	/**
	 * The player moves from NOTREADY to this state and then to PREPARED_TO_RACE, in that order.
	 */
	static final int _PREPARING_TO_RACE		= 7;	// the player receives setvehicleinfo and then he is ready
													// it is an intermediate state between NOTREADY and PREPARED_TO_RACE
	static final int _PREPARED_TO_RACE		= 8; 	// the player received setvehicleinfo and updatedynamic and then he is ready
													// PREPARED_TO_RACE means, that the server can receive information from human player.
	static final int _GAVE_UP				= 9;
		
	/**
	 * The value 10 is skipped; GetStateIconID gives an empty id for it.
	 */
	static final int _RACING				= 11;
	static final int _FINISHED				= 12;
	
	public EPlayerState(){}	

	/**
	 * Several states share one icon id. _UNKNOWN and any unlisted state return an empty string.
	 */
	static String GetStateIconID(int nState)
	{
		String sState = "";
		switch(nState)
		{
		case(EPlayerState._NOTREADY): 				sState = "NetStatusNotReady";		break;
		case(EPlayerState._BUSY): 					sState = "NetStatusBusy";		break;
		case(EPlayerState._READY): 					sState = "NetStatusReady";		break;
		// This id differs in spelling from the others in this switch.
		case(EPlayerState._POST_RACE): 				sState = "NotStatusNotReady";	break;
		case(EPlayerState._SPECTATOR): 				sState = "NetStatusNotReady";	break;
		case(EPlayerState._PREPARING_TIME_OUT): 	sState = "NetStatusNotReady";	break;
		case(EPlayerState._PREPARING_TO_RACE): 		sState = "NetStatusReady";		break;
		case(EPlayerState._PREPARED_TO_RACE): 		sState = "NetStatusRacing";		break;
		case(EPlayerState._GAVE_UP): 				sState = "NetStatusNotReady";		break;
		case(EPlayerState._RACING): 				sState = "NetStatusRacing";		break;
		case(EPlayerState._FINISHED): 				sState = "NetStatusFinished";		break;
		}
		return sState;		
	}
	

}
