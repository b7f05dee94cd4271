//
//  Abstract class for settings for any input device 
//
abstract class InputSetting{
	// Device
	int m_iDevice = InputAction._INPUT_DEVICE_UNDEF; 

    // Is Anaolg or it's start rising edge ?
    boolean m_bAnalog = true;
    
    // Is POV start ?
    boolean m_bPOV = false;
    
	/**
	 * Common data for every kind of binding: the device, the analog flag and the POV flag.
	 */
	InputSetting(int iDevice, boolean bAnalog){
		m_iDevice = iDevice;
		m_bAnalog = bAnalog;	
	}
	
	InputSetting(int iDevice, boolean bAnalog, boolean bPOV){
		m_iDevice = iDevice;
		m_bAnalog = bAnalog;	
		m_bPOV = bPOV;
	}
	
	InputSetting(InputSetting cSrc){
		m_iDevice = cSrc.m_iDevice;
		m_bAnalog = cSrc.m_bAnalog;	
		m_bPOV = cSrc.m_bPOV;
	}		
		
	// Returns name of key / button etc. 
	String GetName(){
		return "";	
	}
	
	// Returns info about key / button etc. for config file
	public abstract String GetInfo();
	
	// Loads info about key / button etc. from config file
	public abstract void LoadInfo(ParseKeyword cKey);	
	
	boolean IsAnalog(){
		return m_bAnalog;	
	}

	boolean IsPOV(){
		return m_bPOV;	
	}
	
	/**
	 * LoadChunk reads these three values back in this same order. Subclasses append their own data
	 * after calling this.
	 */
	public void SaveChunk(FileChunk cInputSettingsChunk){
		cInputSettingsChunk.SaveInt(m_iDevice);
		cInputSettingsChunk.SaveBool(m_bAnalog);
		cInputSettingsChunk.SaveBool(m_bPOV);	
	}
			
	public void LoadChunk(FileChunk cInputSettingsChunk){
		m_iDevice = cInputSettingsChunk.LoadInt();
		m_bAnalog = cInputSettingsChunk.LoadBool();
		m_bPOV = cInputSettingsChunk.LoadBool();
	}
	
	/**
	 * Only the device and the two flags are compared. Subclasses narrow this further.
	 */
	public boolean equals(Object cSetting){
		if(cSetting == null || !(cSetting instanceof InputSetting)){
			return false;
		}
		 
		if(m_iDevice != ((InputSetting)cSetting).m_iDevice ||
			m_bAnalog != ((InputSetting)cSetting).m_bAnalog ||
			m_bPOV != ((InputSetting)cSetting).m_bPOV){
			return false;
	    }
				
		return true;
	}
	
	// We use keyboard ?
	boolean IsKeyboard(){
		// True only for the keyboard device id. Any other device, including an undefined one,
		// gives false.
		if(m_iDevice == InputAction._INPUT_DEVICE_KEYBOARD){
			return true;	
		}
		
		return false;	
	}	
}
