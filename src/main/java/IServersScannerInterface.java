/**
 * Declares the callbacks a server list view receives: list edits (clear, add, remove and refresh
 * by index), scanner state, join approval and join data, refusals for missing authorization or a
 * finished game, full-info replies or denials, the state of the filter buttons, and a selection
 * and scroll position that can be saved and restored.
 */
public interface IServersScannerInterface
{
  void ClearServersList();
  void AddServerToList(NetServerInfo cServer);
	void RemoveServerFromList(NetServerInfo cServer);
  void RefreshServerOnList(NetServerInfo cServer, int nServerNo);
  void SetScannerState(int nMode, String sLAN);

	void ApproveJoinServer(NetServerInfo cServer);
	void ReceivedJoinData(int nJoinResult, int nJoinPort, RaceInfo aRaces, NetServerSettings cSettings);
	void YouAreNotAuthorized();
	void CantJoinServerGameOver();
	void ReceivedServerFullInfo(NetServerFullInfo cFullInfo);
	void ServerFullInfoDanied(int nErrorCode, int nServerToClientPing);

  void EnableServersFiltersButtons(boolean bEnable);
  void SetServersFiltersOn(boolean bOn);

	NetServerInfo GetSelectedServer();
	void RestoreSelection(NetServerInfo cServer);
	void CheckIsSelectionNeeded(NetServerInfo cServerOnList);
	void RememberSelection();
	void RestoreLastSelection();

	int	GetFirstVisibleFromList();
	void SetFirstVisibleOnList(int nIndex);
};
