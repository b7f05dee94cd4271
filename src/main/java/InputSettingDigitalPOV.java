/**
 * Holds a joystick POV binding: a device, an axis ID and a value on that axis, on top of
 * InputSetting. The three ints come from keyword params 3 to 5 or from a file chunk. SaveChunk and
 * LoadChunk must keep the same order: base fields, then axis, then value. GetName always asks
 * KbSettings for a POV name, whatever the device.
 */
class InputSettingDigitalPOV extends InputSetting
{
    int                         m_iAxisID                   = -1;
    int                         m_iValue                    = -1;


    InputSettingDigitalPOV(int iDevice, int iAxisID, int iValue)
    {
        super(iDevice, false, true);

        m_iAxisID = iAxisID;
        m_iValue = iValue;
    }


    InputSettingDigitalPOV(InputSettingDigitalPOV cSrc)
    {
        super(cSrc);

        m_iAxisID = cSrc.m_iAxisID;
        m_iValue = cSrc.m_iValue;
    }


    public String GetInfo()
    {
        return ""+m_iDevice+", "+m_iAxisID+", "+m_iValue;
    }


    public void LoadInfo(ParseKeyword cKey)
    {
        m_iDevice = cKey.GetIParam(3); 
        m_iAxisID = cKey.GetIParam(4);
        m_iValue = cKey.GetIParam(5);
    }


    public String GetName()
    {
        return KbSettings.GetJoyPOVString(m_iAxisID, m_iValue, m_iDevice, false);
    }


    public void SaveChunk(FileChunk cInputSettingsChunk)
    {
        super.SaveChunk(cInputSettingsChunk);
        cInputSettingsChunk.SaveInt(m_iAxisID);
        cInputSettingsChunk.SaveInt(m_iValue);
    }
    
    
    public void LoadChunk(FileChunk cInputSettingsChunk)
    {
        super.LoadChunk(cInputSettingsChunk);
        m_iAxisID = cInputSettingsChunk.LoadInt();
        m_iValue = cInputSettingsChunk.LoadInt();
    } 

    
    /**
     * Settings are equal only when the base comparison passes and both the axis and the value
     * match, so two directions on the same POV stay distinct.
     */
    public boolean equals(Object cSetting)
    {
        if(super.equals(cSetting) && (cSetting instanceof InputSettingDigitalPOV))
        {
            return ((m_iAxisID == ((InputSettingDigitalPOV)cSetting).m_iAxisID) && (m_iValue == ((InputSettingDigitalPOV)cSetting).m_iValue));
        }
        else
        {
            return false;
        }
    }
}
