/**
 * Track module with no post-create work. After the base pre-race camera runs, it sets the
 * screenshot view when m_iPreRaceView is -1.
 */
class EmptyModule extends TrackModule
{
    public void OnPostCreate()
    {
    }

    public void ShowPreRaceCamera()
    {
        super.ShowPreRaceCamera();
        if(m_iPreRaceView == -1)
            RallyGame.cSingleton.SetScreenshotView(this, m_iPreRaceView);
    }

}
