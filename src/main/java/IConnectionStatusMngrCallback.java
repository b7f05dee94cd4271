/**
 * Receives latency updates and a forced disconnect from a connection status manager.
 */
public interface IConnectionStatusMngrCallback
{
	void UpdateConnectionStatus(byte nMinLatencyQuarters);
	void DisconnectByConnectionStatusManager();
}
