/**
 * Drives the gear, lamp, low-gear, transfer-box and control-mode indicators of the race HUD. Init
 * fills four static texture arrays, which all instances share and which each Init call replaces,
 * then looks up the windows and sets the starting textures: neutral gear, low gear off, transfer
 * box slot 1 and control mode slot 1. ShowGear then picks textures from the gear number and the
 * low-gear and all-wheel-drive flags, and SetLamp fades the lamp window. For a spectator, the gear
 * and lamp windows are hidden and both setters return at once.
 */
public abstract class HUDGears extends HUDTimers 
{
     //Gears
    static UITexture m_tGearTextures[] = null;
    static UITexture m_tLowGearTextures[] = null;
    static UITexture m_tTransferBoxTextures[] = null;
    static UITexture m_tFullControlTextures[] = null;
    UIWindow m_cGear;
    UIWindow m_cLamp;
    UIWindow m_cLowGear;
    UIWindow m_cTransferBox;
    UIWindow m_cFullControl;
    
    
    public void Init(TrackModule _Track, boolean bSpectator)
    {
		super.Init(_Track, bSpectator);
        // Texture slot is gear + 1, so reverse (-1) maps to slot 0, neutral (0) to slot 1 and
        // seventh gear to slot 8; the order of names here must keep that mapping.
        m_tGearTextures = new UITexture[]{ Module.ms_TextureManager.FindTexture("Gear_R"),Module.ms_TextureManager.FindTexture("Gear_N"),Module.ms_TextureManager.FindTexture("Gear_1"), Module.ms_TextureManager.FindTexture("Gear_2"), Module.ms_TextureManager.FindTexture("Gear_3"), Module.ms_TextureManager.FindTexture("Gear_4"), Module.ms_TextureManager.FindTexture("Gear_5"), Module.ms_TextureManager.FindTexture("Gear_6"), Module.ms_TextureManager.FindTexture("Gear_7")};
        m_tLowGearTextures = new UITexture[]{ Module.ms_TextureManager.FindTexture("Gear_Low_Off"), Module.ms_TextureManager.FindTexture("Gear_Low_On")};
        m_tTransferBoxTextures = new UITexture[]{ Module.ms_TextureManager.FindTexture("TransferBox_1"), Module.ms_TextureManager.FindTexture("TransferBox_2"), Module.ms_TextureManager.FindTexture("TransferBox_3"), Module.ms_TextureManager.FindTexture("TransferBox_4")};
        m_tFullControlTextures = new UITexture[]{ Module.ms_TextureManager.FindTexture("FullControl_1"), Module.ms_TextureManager.FindTexture("FullControl_2"), Module.ms_TextureManager.FindTexture("FullControl_3")};

        m_cGear = GetElem("ID_GEAR");
        m_cGear.SetNormalTexture(m_tGearTextures[1]);
        m_cLamp = GetElem("ID_LAMP");
        m_cLowGear = GetElem("ID_LOW_GEAR");
        m_cLowGear.SetNormalTexture(m_tLowGearTextures[0]);
        m_cTransferBox = GetElem("ID_TRANSFER_BOX");
        m_cTransferBox.SetNormalTexture(m_tTransferBoxTextures[1]);
        m_cFullControl = GetElem("ID_CONTROL_MODE");
        m_cFullControl.SetNormalTexture(m_tFullControlTextures[1]);

        if(m_bSpectator){
            m_cGear.Hide();
            m_cLamp.Hide();
        }
    }
    
    
    
	/**
	 * Last values passed to SetLamp; before the first call they are -1 and fully opaque.
	 */
	int    m_iActualState = -1;
	float m_fActualBlending = 1.0f;
    
    void SetLamp(int iTexture, float fBlending)
    {
		if(m_bSpectator) return;
        
		if(m_iActualState != iTexture){
			m_iActualState = iTexture;
		}
        
		// Alpha is pushed to the window only when it changes, so repeated calls with 0.5 touch the
		// window once.
		if(m_fActualBlending != fBlending){
			m_fActualBlending = fBlending;
			m_cLamp.SetAlpha(fBlending);
		}
    }
    
    
        
    void ShowGear(int iGear, boolean bGearLow, boolean IsAWD)
    {
		if(m_bSpectator) return;
        
		// Accepts gears -1 to 7 with nine textures; for example, gear 8 gives slot 9, which is not
		// below the length of 9, so the call returns with no indicator changed.
		if (iGear < -1) return;
        if (iGear+1 >= m_tGearTextures.length) return;
        
        m_cGear.SetNormalTexture(m_tGearTextures[iGear+1]);
        if (bGearLow)
            m_cLowGear.SetNormalTexture(m_tLowGearTextures[1]);
        else
            m_cLowGear.SetNormalTexture(m_tLowGearTextures[0]);
        
        if(IsAWD)
            m_cFullControl.SetNormalTexture(m_tFullControlTextures[2]);
        else       
            m_cFullControl.SetNormalTexture(m_tFullControlTextures[1]);
        
        // Transfer box slot: 0 without all-wheel drive, 1 with all-wheel drive in high range, 3
        // with all-wheel drive and low gear.
        if(IsAWD){
            if (bGearLow)
                m_cTransferBox.SetNormalTexture(m_tTransferBoxTextures[3]);
            else
                m_cTransferBox.SetNormalTexture(m_tTransferBoxTextures[1]);
        }
        else
            m_cTransferBox.SetNormalTexture(m_tTransferBoxTextures[0]);
    }

    
}
