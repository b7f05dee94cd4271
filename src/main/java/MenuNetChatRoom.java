/**
 * Chat room screen loaded from its menu script: clicking the back element, or pressing Escape,
 * returns to the previous UI, while the connect/disconnect handler does nothing.
 */
public class MenuNetChatRoom extends RallyUserInterface
{


  static String BACK                = "ID_BACK";
  static String CONNECT_DISCONNECT  = "ID_CONNECT_DISCONNECT";



 public MenuNetChatRoom()
 {
  m_sFile = "data\\menu\\scr\\NetChatRoom.scr";
 }


 void OnUICommand(UIWindow cSender,int nCommand)
 {
  super.OnUICommand(cSender,nCommand);

  // 0 = click
  if (nCommand==0)
  {
   if (cSender.m_sId.equals(BACK))
    OnBack();
   else
   if (cSender.m_sId.equals(CONNECT_DISCONNECT))
    OnConnectDisconnect();
  }
 }

 void OnBack()
 {
  RallyMainMenuModule pModule=(RallyMainMenuModule)GetModule();
  pModule.ShowPrevUI();
 }

 void OnConnectDisconnect()
 {
  
 }

 void OnKeyEscape()
 {
  // Base Escape handling runs before going back.
  super.OnKeyEscape();
  OnBack();
 }
}
