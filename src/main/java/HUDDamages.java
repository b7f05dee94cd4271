/**
 * Builds the car and driver damage part of a race HUD on top of the lap display: Init looks up one
 * window per damage zone by element ID, or, for a spectator, hides both damage panels and sets the
 * window arrays to null. SetCarDamage and SetDriverDamage tint a zone's window with the colour
 * RallyUserInterface derives from the damage value and make its texture fully opaque. Car damage
 * values are also stored in m_fDamages, which Show clears to zero. The zone constants index both
 * the window arrays and m_fDamages, so each constant must stay below its array's length.
 */
public abstract class HUDDamages extends HUDLaps
{

    //Car damages
    UIWindow m_tCarDamage[] = new UIWindow[7];

    float m_fDamages[] = new float[7];
    static final int _CAR_DAMAGE_BODY         = 0;
    static final int _CAR_DAMAGE_ELECTRICS    = 1;
    static final int _CAR_DAMAGE_ENGINE       = 2;
    static final int _CAR_DAMAGE_GEARBOX      = 3;
    static final int _CAR_DAMAGE_BREAKS       = 4;
    static final int _CAR_DAMAGE_WHEELS       = 5;
    static final int _CAR_DAMAGE_TRANSMISSION = 6;

    //Driver damages
    UIWindow m_tDriverDamage[] = new UIWindow[4];
    static final int _DRIVER_DAMAGE_HEAD  = 0;
    static final int _DRIVER_DAMAGE_TORSO = 1;
    static final int _DRIVER_DAMAGE_LEGS  = 2;
    static final int _DRIVER_DAMAGE_ARMS  = 3;


    public void Init(TrackModule _Track, boolean bSpectator)
    {
		super.Init(_Track, bSpectator);
        if(!bSpectator){
		    InitCarDamage();
    	    InitDriverDamage();
		}
        else{
            GetElem("ID_DRIVER_DAMAGE").Hide();
            GetElem("ID_CAR_DAMAGE").Hide();
			m_tDriverDamage = null;
			m_tCarDamage = null;
        }
    }


    public void Show()
    {
		super.Show();

		System.out.println("SHOW");
    
		m_fDamages[_CAR_DAMAGE_BODY] = 0;
		m_fDamages[_CAR_DAMAGE_BREAKS] = 0;
		m_fDamages[_CAR_DAMAGE_ELECTRICS] = 0;
		m_fDamages[_CAR_DAMAGE_ENGINE] = 0;
		m_fDamages[_CAR_DAMAGE_GEARBOX] = 0;
		m_fDamages[_CAR_DAMAGE_WHEELS] = 0;
		m_fDamages[_CAR_DAMAGE_TRANSMISSION] = 0;
    }



	void InitCarDamage()
    {
        m_tCarDamage[_CAR_DAMAGE_BODY]         = GetElem("ID_BODY");
        m_tCarDamage[_CAR_DAMAGE_BREAKS]       = GetElem("ID_BREAKS");
        m_tCarDamage[_CAR_DAMAGE_ELECTRICS]    = GetElem("ID_ELECTRICS");
        m_tCarDamage[_CAR_DAMAGE_ENGINE]       = GetElem("ID_ENGINE");
        m_tCarDamage[_CAR_DAMAGE_GEARBOX]      = GetElem("ID_GEARBOX");
        m_tCarDamage[_CAR_DAMAGE_WHEELS]       = GetElem("ID_WHEELS");
		m_tCarDamage[_CAR_DAMAGE_TRANSMISSION] = GetElem("ID_TRANSMISSION");
    }



    void InitDriverDamage()
    {
		m_tDriverDamage[_DRIVER_DAMAGE_HEAD]  = GetElem("ID_HEAD");
		m_tDriverDamage[_DRIVER_DAMAGE_TORSO] = GetElem("ID_TORSO");
		m_tDriverDamage[_DRIVER_DAMAGE_LEGS]  = GetElem("ID_LEGS");
		m_tDriverDamage[_DRIVER_DAMAGE_ARMS]  = GetElem("ID_ARMS");
    }



    void SetCarDamage(int nDamageZone, float fDamage)
    {
		if(m_bSpectator) return;

        SetDamage(m_tCarDamage[nDamageZone], fDamage);
        m_fDamages[nDamageZone] = fDamage;
    }



    void SetDriverDamage(int nDamageZone, float fDamage)
    {
		if(m_bSpectator) return;

        SetDamage(m_tDriverDamage[nDamageZone], fDamage);
    }



	private void SetDamage(UIWindow cWnd, float fDamage)
    {
        Vector vColor = RallyUserInterface.GetDamageColor(fDamage);
		cWnd.SetColor(vColor.fX, vColor.fY, vColor.fZ);
		cWnd.SetTextureAlpha(1.0f);
    }

}
