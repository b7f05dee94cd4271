/**
 * Abstract HUD base that loads data/menu/scr/HUD.scr on creation. It holds the car, track and
 * owner, and treats any owner that is not a HumanRaceDriver, null included, as a spectator.
 */
public abstract class HUDBase extends UserInterface {
    Car m_cCar = null;

    TrackModule m_cTrack = null;

    IHUDOwner m_cOwner = null;

    boolean m_bSpectator = false;

    abstract void Init(TrackModule cTrack, boolean bSpectator);

    void SetOwner(IHUDOwner cOwner) {
        m_bSpectator = !(cOwner instanceof HumanRaceDriver);
        m_cOwner = cOwner;
    }

    public void OnCreate() {
        super.OnCreate();

        Load(GetModule(), "data/menu/scr/HUD.scr", false);
    }

    public void SetCar(Car cCar) {
        m_cCar = cCar;
    }
}
