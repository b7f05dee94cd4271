/**
 * Receives connector progress: connecting, approved, or problems with an error code.
 */
public interface INetConnectorCallBack
{
	void NC_OnConnecting();
	void NC_OnApproved();
	void NC_OnConnectionProblems(int nError);
}
