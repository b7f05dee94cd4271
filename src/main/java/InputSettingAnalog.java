// Settings for analog axis or rising edge of bitton 
class InputSettingAnalog extends InputSetting{
	// Axis
	int m_iAxis = -1;

	// We can have one axis assigned oppositly as value sign
	int m_iAxisSign = -1;
	
	// Neutral position of axis
	int m_iNeutralPos = 0;
	
	// Default saturation
	static final float _DEFAULT_DEADZONE = 0.04f;
	/**
	 * Throttle-style actions use a larger dead zone and a lower saturation than the general
	 * defaults; GetDefaultSaturation and GetDefaultDeadzone pick between them.
	 */
	static final float _DEFAULT_SATURATION = 1.0f;
	static final float _DEFAULT_DEADZONE_THROTTLE = 0.1f;
	static final float _DEFAULT_SATURATION_THROTTLE = 0.8f;

	// Used default values
	float m_fDefaultSaturation = -1;
	/**
	 * Defaults chosen for this setting, -1 until the constructor, LoadInfo, LoadChunk or the copy
	 * constructor sets them; chunks save them alongside the current values.
	 */
	float m_fDefaultDeadzone = -1;
	
	float m_fSaturation = _DEFAULT_SATURATION;
	float m_fDeadZone = _DEFAULT_DEADZONE;
	
	InputSettingAnalog(int iDevice, int iAxis, int iAxisSign, int iNeutralPos, int nInputAction){
		super(iDevice, true);
		m_iAxis = iAxis;
        m_iAxisSign = iAxisSign;		
        m_iNeutralPos = iNeutralPos;
                       
        // Defaults depend on the input action
        m_fSaturation = m_fDefaultSaturation = GetDefaultSaturation(nInputAction);
        // Current and default values start equal; for action 1 this gives saturation 0.8 and dead
        // zone 0.1, for action 3 saturation 1.0 and dead zone 0.04.
        m_fDeadZone = m_fDefaultDeadzone = GetDefaultDeadzone(nInputAction);
	}

    /**
     * Only actions 0 and 1 get the throttle value; cases 2 and 3 return the same as any other
     * code.
     */
    float GetDefaultSaturation(int nAction){
        switch(nAction){
            case 0:
            case 1:
                return _DEFAULT_SATURATION_THROTTLE;
            case 2:
            case 3:
                return _DEFAULT_SATURATION;
            default:
                return _DEFAULT_SATURATION;
        }
    }

    float GetDefaultDeadzone(int nAction){
        switch(nAction){
            case 0:
            case 1:
                return _DEFAULT_DEADZONE_THROTTLE;
            case 2:
            case 3:
                return _DEFAULT_DEADZONE;
            default:
                return _DEFAULT_DEADZONE;
        }
    }
	
	InputSettingAnalog(InputSettingAnalog cSrc){
		super(cSrc);
		m_iAxis = cSrc.m_iAxis;
        m_iAxisSign = cSrc.m_iAxisSign;		
        m_iNeutralPos = cSrc.m_iNeutralPos;        
        m_fSaturation = cSrc.m_fSaturation;
        m_fDeadZone = cSrc.m_fDeadZone;
        m_fDefaultSaturation = cSrc.m_fDefaultSaturation;
        m_fDefaultDeadzone = cSrc.m_fDefaultDeadzone;
	}

	// Inherited
    public String GetInfo(){
		// Six comma-separated values, in the order LoadInfo reads them from parameters 3 to 8; the
		// default fields are not written.
		return (""+m_iDevice+", "+m_iAxis+", "+m_iAxisSign+", "+m_iNeutralPos+", "+m_fSaturation+", "+m_fDeadZone);
	}

	// Inherited
    public void LoadInfo(ParseKeyword cKey){
		m_iDevice = cKey.GetIParam(3);
		m_iAxis = cKey.GetIParam(4);
		m_iAxisSign = cKey.GetIParam(5);
		m_iNeutralPos = cKey.GetIParam(6);        
		// A loaded saturation and dead zone also become the defaults, replacing the values the
		// constructor chose by action.
		m_fSaturation = m_fDefaultSaturation = cKey.GetFParam(7);        
		m_fDeadZone = m_fDefaultDeadzone =  cKey.GetFParam(8);        
	}
	
    // Inherited
    public String GetName(){
		return KbSettings.GetJoyAxisString(m_iDevice, m_iAxis, m_iAxisSign);	
	}
    
    /**
     * Base fields first, then seven values; LoadChunk must read them in exactly this order.
     */
    public void SaveChunk(FileChunk cInputSettingsChunk){
    	super.SaveChunk(cInputSettingsChunk);    	
		cInputSettingsChunk.SaveInt(m_iAxis);
		cInputSettingsChunk.SaveInt(m_iAxisSign);
		cInputSettingsChunk.SaveInt(m_iNeutralPos);
		cInputSettingsChunk.SaveFloat(m_fSaturation);
		cInputSettingsChunk.SaveFloat(m_fDeadZone);
		cInputSettingsChunk.SaveFloat(m_fDefaultSaturation);
		cInputSettingsChunk.SaveFloat(m_fDefaultDeadzone);
	}
			
	public void LoadChunk(FileChunk cInputSettingsChunk){
		super.LoadChunk(cInputSettingsChunk);
		m_iAxis = cInputSettingsChunk.LoadInt();
		m_iAxisSign = cInputSettingsChunk.LoadInt();
		m_iNeutralPos = cInputSettingsChunk.LoadInt();
		m_fSaturation = cInputSettingsChunk.LoadFloat();
		m_fDeadZone = cInputSettingsChunk.LoadFloat();
		m_fDefaultSaturation = cInputSettingsChunk.LoadFloat();
		m_fDefaultDeadzone = cInputSettingsChunk.LoadFloat();
	}
	
	/**
	 * Beyond the base fields only axis and sign are compared, so two settings that differ only in
	 * neutral position, saturation or dead zone are equal.
	 */
	public boolean equals(Object cSetting){
		if(!super.equals(cSetting) || !(cSetting instanceof InputSettingAnalog)){
			return false;	
		}

		if(m_iAxis != ((InputSettingAnalog)cSetting).m_iAxis ||
			m_iAxisSign != ((InputSettingAnalog)cSetting).m_iAxisSign){
			return false;
	    }
		    
	    return true;
	 }
}
