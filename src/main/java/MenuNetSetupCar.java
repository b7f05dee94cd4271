/**
 * Car setup screen for network games that keeps the base OnOK behaviour. It adds hooks that
 * suspend the current track module (deactivate it and stop its rendering) or resume it (reactivate
 * it and render again).
 */
public class MenuNetSetupCar extends MenuCarSetup
{
    //-----------------------------------------------------------------------------
    void OnOK()
    {
        super.OnOK();
    }
    //-----------------------------------------------------------------------------
    void HideCurrentTrackModule()
    {
        RallyGame.GetCurrentTrackModule().ProcessOnDeactivate();
        RallyGame.GetCurrentTrackModule().SetRenderFlag(false);
    }
    //-----------------------------------------------------------------------------
    void ShowCurrentTrackModule()
    {
        RallyGame.GetCurrentTrackModule().ProcessOnActivate();
        RallyGame.GetCurrentTrackModule().SetRenderFlag(true);
    }
    //-----------------------------------------------------------------------------
}
