/**
 * Internet version of the create-game screen with its own screen script. Server settings saves the
 * chosen races, then opens the settings screen with them, set to return here.
 */
public class MenuNetCreateGameInternet extends MenuNetCreateGame
{
    public MenuNetCreateGameInternet()
    {
        m_sFile = "data\\menu\\scr\\NetCreateGameInternet.scr";
    }

    void OnServerSettings()
    {
        SaveSelectedRaces();
        
        NetServerFullInfo cInfo = new NetServerFullInfo(null, m_vSelectedRaces, 0, null, null);
        cInfo.SetPreviousUI( RallyMainMenuModule._UI_NET_CREATE_GAME_INTERNET );
        ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SERVER_SETTINGS, cInfo);
    }
}
