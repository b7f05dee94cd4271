/**
 * Declares chat handling: receiving messages with a broadcast list, sending, showing and hiding
 * the window, and list updates.
 */
public interface IChat
{
	void OnNewChatMsg(String sMsg, Vector aBroadcastTo);
	void SendChatMsg(String sMsg);

	void ShowChatWindow();
	void HideChatWindow();

  int GetLastChatMsgNumber();

	void UpdateChatList();

	boolean UsesMsgTTL();
}
