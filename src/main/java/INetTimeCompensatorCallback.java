/**
 * Receives connection status from a time compensator and is asked to send server pings.
 */
public interface INetTimeCompensatorCallback
{
	public void OnTimeCompensatorConnectionOK();
	public void OnTimeCompensatorConnectionProblems();
	public void OnTimeCompensatorConnectionError();
	public void SendServerPing();
};
