/**
 * Receives a server's full info, or a denial with an error code and ping.
 */
public interface IRequestServerFullInfoCallback
{
	void ReceivedServerFullInfo(NetServerFullInfo cFullInfo);
	void ServerFullInfoDanied(int nErrorCode, int nServerToClientPing);
};
