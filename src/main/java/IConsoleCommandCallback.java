/**
 * Declares what console command handling needs from its host: the player list, admin rights with
 * login and logout, game-over state, sending or writing command results and errors, and events for
 * shutdown, kicks and next-map requests.
 */
public interface IConsoleCommandCallback
{
	NetPlayerInfoList GetPlayers();
	int GetAdminRights(int nPlayerID);
	boolean IsGameOver();

	void MsgSendClientCommandResults(ConsoleCommand cCommand);
	void MsgSendClientCommandErrors(ConsoleCommand cCommand);

	void WriteCommandResults(String sResults);
	void WriteSpecialCommandResults(String sResults);

	void EventServerIsGoingShutdown();
	void EventPlayerToKick(int nPlayerID, String sByAdministrator);
	boolean EventRequestMapNext();
	int AdminLogin(String sLogin, String sPassword, int nPlayerID);
	int AdminLogout(int nPlayerID);
};
