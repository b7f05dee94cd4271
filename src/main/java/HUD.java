/**
 * Concrete HUD at the end of the HUDBonus/HUDCompas chain, with a large set of race-display
 * setters that callers reach by name. Most of these only forward to the superclass. Some rename on
 * the way: SetGear calls ShowGear, UpdateBestLapClock calls SetBestTime, and ResetText calls
 * ResetTextMessage. InitInGame wires the HUD to a track, an owner and the race tracer. SGUpdate
 * also refreshes car and driver damage for a human owner. The help screen is toggled by
 * ChangeHelpVisible and is forced hidden whenever Show is called.
 */
public class HUD extends HUDBonus {
    public void OnCreate() {
        super.OnCreate();

        ActivateOnModule();
    }

    void InitInGame(TrackModule cTrack, IHUDOwner cOwner, boolean bSpectator) {
        // The owner must be set before Init, because the Init chain reaches HUDCompas.InitCompas,
        // which reads m_cOwner. SetOwner also derives the spectator flag.
        SetOwner(cOwner);

        // The track must be stored before the race tracer lookup below.
        m_cTrack = cTrack;

        Init(cTrack, bSpectator);

        RegisterKeyRequest();

        m_cTrack.GetRace().GetRaceTracer().InitHUD(this, bSpectator);

        GameObject.LogLine("[HUDManager.InitInGame]");
    }

    void InitHUDTestDrive(String sMapPath, boolean bSpectator) {
        super.InitHUDTestDrive(sMapPath, bSpectator);
    }

    /**
     * Unlike its neighbours, this does nothing and does not call the superclass.
     */
    void InitHUDNormalRace(String sMapPath, boolean bSpectator) {
    }

    void InitHUDFreestyleRace(boolean bSpectator) {
        super.InitHUDFreestyleRace(bSpectator);
    }

    void SetRotometerData(int nRotometer) {
        super.SetRotometerData(nRotometer);
    }

    void SetRotations(float newrot, CarInfo cCar) {
        super.SetRotations(newrot, cCar);
    }

    void SetGear(int iNewGear, boolean bGearLow, boolean IsAWD) {
        super.ShowGear(iNewGear, bGearLow, IsAWD);
    }

    void SetLamp(int iTexture, float fBlending) {
        super.SetLamp(iTexture, fBlending);
    }

    void SetCurrTrackPoint(float fPos, CarInRace cCar) {
        super.SetCurrTrackPoint(fPos, cCar);
    }

    void UpdateRaceTime(Vector vTime) {
        super.UpdateRaceTime(vTime);
    }

    void ResetRaceTime() {
        super.ResetRaceTime();
    }

    void UpdateTimeToRaceEnd(Vector vTime) {
        super.UpdateTimeToRaceEnd(vTime);
    }

    void UpdateLapClock(Vector vTime) {
        super.UpdateLapClock(vTime);
    }

    void ResetLapClock() {
        super.ResetLapClock();
    }

    void UpdateSpeed(float fSpeed) {
        // Fractional speed is truncated toward zero, so 87.9 is shown as 87.
        super.UpdateSpeed((int) fSpeed);
    }

    void SetLap(int iLap) {
        super.SetLap(iLap);
    }

    void SetTextMessage(String sText) {
        super.SetTextMessage(sText);
    }

    void ResetText() {
        super.ResetTextMessage();
    }

    public void ShowNetMessage(String sMessage) {
        super.ShowNetMessage(sMessage);
    }

    void SetNumberOfLaps(int iLap) {
        super.SetNumberOfLaps(iLap);
    }

    void ResetRank() {
        super.ResetRank();
    }

    void UpdateRank(int nPlace, int nDriversCnt) {
        super.UpdateRank(nPlace, nDriversCnt);
    }

    void UpdateMeantime(CheckpointTime cCheckpoint, float fBestTime) {
        super.UpdateMeantime(cCheckpoint, fBestTime);
    }

    void UpdateCheckpointTime(String sFirstName, String sSecondName, String sThirdName, String sFourthName) {
        super.UpdateCheckpointTime(sFirstName, sSecondName, sThirdName, sFourthName);
    }

    void UpdateBestLapClock(Vector vTime) {
        super.SetBestTime(vTime);
    }

    void ResetBestTime() {
        super.ResetBestTime();
    }

    void ShowSign(int iIndex) {
        super.ShowSign(iIndex);
    }

    void HideSign() {
        super.HideSign();
    }

    void SetText(String sText) {
        SetTextMessage(sText);
    }

    void HideText() {
        ResetText();
    }

    void SetCarDamage(int nZone, float fDamage) {
        super.SetCarDamage(nZone, fDamage);
    }

    void SetDriverDamage(int nZone, float fDamage) {
        super.SetDriverDamage(nZone, fDamage);
    }

    public void SGUpdate() {
        super.SGUpdate();

        // Damage readouts are refreshed only when the owner is a HumanRaceDriver.
        if (m_cOwner instanceof HumanRaceDriver) {
            m_cOwner.GetCar().UpdateHUDAfterDamage();

            // update driver's damage
            ((HumanRaceDriver) m_cOwner).UpdateDamageHUD();
        }
    }

    public void ChangeHelpVisible() {
        m_bHelpVisible = !m_bHelpVisible;
        UpdateHelpScreen();
    }

    void UpdateHelpScreen() {
        if (m_bHelpVisible)
            GetElem("ID_HELP_SCREEN").Show();
        else
            GetElem("ID_HELP_SCREEN").Hide();
    }

    public void Show() {
        super.Show();

        // force hide help
        m_bHelpVisible = false;
        // The help overlay always starts hidden after Show.
        UpdateHelpScreen();
    }

    boolean m_bHelpVisible = false;

    void ShowBonusPicture(String TextureName) {
        // A bonus picture shown through this method always stays up for a fixed 2 seconds.
        super.ShowBonusPicture(TextureName, 2.0f);
    }

    void SetTextScale(float Scale) {
        super.SetTextScale(Scale);
    }
}
