/**
 * Holds a digital input binding, a device number plus a button ID, on top of InputSetting. It is
 * filled from a parsed keyword (params 3 and 4) or from a file chunk, and written back with
 * SaveChunk in the order LoadChunk reads it. GetName uses the keyboard name table for the keyboard
 * device and the joystick button table for any other device.
 */
class InputSettingDigital extends InputSetting
{
    int                         m_iButtonID                 = -1;


    InputSettingDigital(int iDevice, int iButtonID)
    {
        super(iDevice, false);

        m_iButtonID = iButtonID;         
    }


    InputSettingDigital(InputSettingDigital cSrc)
    {
        super(cSrc);

        m_iButtonID = cSrc.m_iButtonID;     
    }


    public String GetInfo()
    {
        return ""+m_iDevice+", "+m_iButtonID;
    }


    public void LoadInfo(ParseKeyword cKey)
    {
        m_iDevice = cKey.GetIParam(3); 
        m_iButtonID = cKey.GetIParam(4);
    }
    
    
    public String GetName()
    {
        if(m_iDevice == InputAction._INPUT_DEVICE_KEYBOARD)
        {
            return KbSettings.GetKeyString(m_iButtonID);    
        }
        else
        {
            // joystick button IDs are stored with an offset of 3840
            return KbSettings.GetJoyButtonString(m_iButtonID - 3840, m_iDevice, false);
        }
    }

    
    /**
     * Base fields go first, then the button ID; LoadChunk must read them in this same order.
     */
    public void SaveChunk(FileChunk cInputSettingsChunk)
    {
        super.SaveChunk(cInputSettingsChunk);
        cInputSettingsChunk.SaveInt(m_iButtonID);
    }
    
    
    public void LoadChunk(FileChunk cInputSettingsChunk)
    {
        super.LoadChunk(cInputSettingsChunk);
        m_iButtonID = cInputSettingsChunk.LoadInt();
    } 

    
    /**
     * Two settings match only when the base comparison passes and both are digital settings with
     * the same button ID.
     */
    public boolean equals(Object cSetting)
    {
        if(super.equals(cSetting) && (cSetting instanceof InputSettingDigital))
        {
            return (m_iButtonID == ((InputSettingDigital)cSetting).m_iButtonID);
        }
        else
        {
            return false;
        }
    }
}
