/**
 * Console command error codes grouped by range: 0 and 1 are general, 10 to 17 cover rights and
 * parameters, 20s cover players and game state, 30s maps, 50s login, and 100s nick and team
 * checks. _UNKNOWN is the largest int value, so it stays clear of every range.
 */
public class EConsoleCommandError
{
	static final int _NONE=0;
	static final int _COMMAND_UNKNOWN=1;
	static final int _YOU_ARE_NOT_ADMIN=10;
	static final int _YOU_ARE_NOT_AUTHORIZED=11;
	static final int _YOU_ARE_NOT_LOGGED_IN_TO_LOG_OUT=12;
	static final int _YOU_CANNOT_LOG_OUT_AS_ADMIN=13;
	static final int _WRONG_PARAM=15;
	static final int _WRONG_PARAM_TYPE=16;
	static final int _WRONG_PARAMS_CNT=17;
	
	static final int _PLAYER_NOT_FOUND=20;
	static final int _GAME_OVER=21;
	
	static final int _MAP_PARAMETER_UNKNOWN=30;
	static final int _MAP_PARAMETER_CHANGE_NOT_ALLOWED=31;
	static final int _MAP_PARAMETER_NOT_CHANGED=32;
	static final int _WRONG_MAP_NAME=33;
	static final int _CANNOT_REMOVE_THIS_MAP_FROM_THE_MAP_LIST=38;
	
	static final int _YOU_ARE_ALREADY_LOGGED_IN=50;
	static final int _INCORRECT_LOGINNAME_OR_PASSWORD=51;
	static final int _NOT_LOGGED_YET=52;

	static final int _NICKS_EQUALS=100;
	static final int _TEAMS_EQUALS=101;
	static final int _TEAM_UNKNOWN=102;
	
	static final int _UNKNOWN=0x7FFFFFFF;
}
