/**
 * Declares a server browser back end. Acquire takes the IServersScannerInterface it reports to,
 * and it can then be enabled, switched between modes, refreshed, sorted and filtered. It can also
 * join a server, fetch join data or full server info through a callback, and verify a server.
 */
public interface IServersScanner
{
	public void Acquire(IServersScannerInterface cScanner);

	public void Enable();
	public void Disable();

	public void SwitchMode(int nMode);
	public void UpdateServers();
	public void RefreshServers();
	public void RefreshServer(NetServerInfo cServer);
	public void Sort(int nSortType);
  void SetFilters(ServersFilters cFilters);
  void AddRemoveFavorites(NetServerInfo cServer);

	public void TryToJoinServer(NetServerInfo cServer);
	public void StopJoinServer();
	public void RequestJoinData(NetServerInfo cServer);
	public void RequestServerFullInfo(NetServerInfo cServer, IRequestServerFullInfoCallback cCallback);
	public void CancelRequestServerFullInfo(IRequestServerFullInfoCallback cCallback);

	public VerifyServerInfo VerifyServer(NetServerInfo cServer, NetServerJoinData cJoinData);

  int GetMode();
  ServersFilters GetFilters();
};
