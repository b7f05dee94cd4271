////////////////////////////////
// InputAction
// 
// Translates an selective input value
// from an input device into an corresponding instruction.
////////////////////////////////

public class InputAction
{

	// members
	///////////

	// input device (specified by driver index)
	static int _INPUT_DEVICE_UNDEF    = -2;
	/**
	 * Non-negative values are analog driver indexes; the keyboard and undefined devices use
	 * negative codes.
	 */
	static int _INPUT_DEVICE_KEYBOARD = -1;
	static int _INPUT_DEVICE_ANALOG_1 =  0;
	static int _INPUT_DEVICE_ANALOG_2 =  1;

	static int _INPUT_DEVICE_POV_RELEASED = -1;

	// device type
	static int _ANALOG_DEVICE_TYPE_UNKNOWN   = 0;
	static int _ANALOG_DEVICE_TYPE_WHEEL     = 1;
	static int _ANALOG_DEVICE_TYPE_JOY       = 2;
	static int _ANALOG_DEVICE_TYPE_PAD       = 3;

	/**
	 * Compared with the device passed to Translate; a binding left at the undefined value matches
	 * only callers that pass that value.
	 */
	int m_iDevice     = _INPUT_DEVICE_UNDEF;

	/**
	 * Action code chosen in the subclasses' switch, such as 0 for accelerate and 1 for brake.
	 */
	int m_iAction     = -1;

	/**
	 * Receives the translated instruction; subclasses check it for null before use.
	 */
	EInputTarget m_InputTarget = null;

	boolean m_bIsAnalog = true;
	
	// info, if combined with brake
	boolean m_bCombined = false;

	// analog device type (e.g. steering wheel, joy or pad)
	int m_iDeviceType = _ANALOG_DEVICE_TYPE_UNKNOWN;


	// construction
	/////////////////

	InputAction( int iDevice, int iAction, EInputTarget inputTarget, boolean bAnalog, int iAnalogDeviceType )
	{
		m_iDevice     = iDevice;
		m_iAction     = iAction;
		m_InputTarget = inputTarget;
		m_bIsAnalog   = bAnalog;
		m_iDeviceType = iAnalogDeviceType;
	}


	// methods
	///////////

	void SetCombined(boolean bCombined)
	{
		m_bCombined = bCombined;
	}

	
	boolean IsAnalog()
	{
		return( m_bIsAnalog );
	}


	/**
	 * The base overloads only filter by device; subclasses call them first and then check the
	 * button or axis.
	 */
	boolean Translate( int iDevice, int iButtonID, boolean bState )
	{
		if( m_iDevice != iDevice )
		{
			return( false );
		}

		return( true );
	}


	/**
	 * The overloads differ only in the value type: boolean for buttons, int or float for axes.
	 */
	boolean Translate( int iDevice, int iAxisID, int iValue )
	{
		if( m_iDevice != iDevice )
		{
			return( false );
		}

		return( true );
	}


	boolean Translate( int iDevice, int iAxis, float fValue )
	{
		if( m_iDevice != iDevice )
		{
			return( false );
		}

		return( true );
	}


	/**
	 * Device type is given by the constructor and is only compared here, never inferred from
	 * input.
	 */
	boolean IsWheel()
	{
		if( m_iDeviceType == _ANALOG_DEVICE_TYPE_WHEEL )
		{
			return( true );
		}

		return( false );
	}

	
	boolean IsJoy()
	{
		if( m_iDeviceType == _ANALOG_DEVICE_TYPE_JOY )
		{
			return( true );
		}

		return( false );
	}

	
	boolean IsPad()
	{
		if( m_iDeviceType == _ANALOG_DEVICE_TYPE_PAD )
		{
			return( true );
		}

		return( false );
	}

}

// EOF
