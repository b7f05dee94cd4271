////////////////////////////////
// InputAnalog
// 
////////////////////////////////

public class InputAnalog
					extends InputAction
{

	/*
	 *  members
	 */

	int m_iAxis             = -1;
	/**
	 * Which half of the axis this binding reads; _ZERO means the whole axis.
	 */
	int m_iAxisSign         = -1;
	int m_iNeutralPos       = EAnalog._ZERO;

	/**
	 * Magnitudes below the dead zone give 0; those above saturation give full deflection.
	 */
	float m_fDeadZone   = 0.04f;
	float m_fSaturation = 1.0f;

	// used to save previous position values for push button trigger
	float m_fPreviousValue = 0.0f;


	/*
	 *  construction
	 */

	InputAnalog( int iDevice, int iAction, int iAxis, int iAxisSign, int iNeutralPos, float fDeadZone, float fSaturation, EInputTarget inputTarget, int iAnalogDeviceType )
	{
		// Analog bindings always pass true for the analog flag.
		super( iDevice, iAction, inputTarget, true, iAnalogDeviceType );

		m_iAxis       = iAxis;
		m_iAxisSign   = iAxisSign;
		m_iNeutralPos = iNeutralPos;
		m_fDeadZone   = fDeadZone;
		m_fSaturation = fSaturation;
	}


	/*
	 *  methods
	 */

	boolean Translate( int iDevice, int iAxis, float fValue )
	{
		// Rejects input from another device or axis, or from the half of the axis not bound.
		if( !super.Translate( iDevice, iAxis, fValue ) )
		{
			return( false );
		}

		if( m_iAxis != iAxis )
		{
			return( false );
		}

		// check pos or neg part of axis or ZERO axis
		int iAxisSign = EAnalog._ZERO;
		if( m_iAxisSign != EAnalog._ZERO )
		{
			// zero after a negative value still belongs to the minus half, as in the
			// TranslateToInputAction methods
			if(	( fValue < 0 ) || ( fValue == 0 && m_fPreviousValue < 0 ) )
			{
				iAxisSign = EAnalog._MINUS;
			}
			else
			{
				iAxisSign = EAnalog._PLUS;
			}
		}
		if( m_iAxisSign != iAxisSign )
		{
			return( false );
		}

		// take care of zero position/axis:
		// shift into 0..+1 area and suppress negative part (abs)
		float fPreviousValue = m_fPreviousValue;
		if( m_iAxisSign == EAnalog._ZERO )
		{
			if( m_iNeutralPos == EAnalog._MINUS )
			{
				// add 1 and divide by 2 (e.g. brake pedal)
				fValue = ( fValue + 1.0f ) / 2;
			}
			else
			if( m_iNeutralPos == EAnalog._PLUS )
			{
				// invert before, add 1 and divide by 2 (e.g. throttle pedal)
				fValue = 1.0f - ( ( fValue + 1.0f ) / 2 );
			}

			m_fPreviousValue = fValue;
		}
		else
		{
			m_fPreviousValue = fValue;

			// use abs for neg values.
			if( fValue < 0 )
			{
				fValue *= -1.0f;
			}
		}

		// push button trigger: pressed only when the value rises past half deflection
		boolean bPushed = ( fValue > 0.5f ) && ( Math.abs( fPreviousValue ) <= 0.5f );

		// translate
		if( m_InputTarget != null )
		{
			if( m_InputTarget.CanExecuteInput() )
			{
				switch( m_iAction )
				{
				case 0:
					// Constraints apply to the four driving axes only; the hand brake gets the raw
					// value.
					fValue = ApplyConstraints( fValue );
					m_InputTarget.Accelerate( fValue, m_bCombined );
					break;
				case 1:
					fValue = ApplyConstraints( fValue );
					m_InputTarget.Brake( fValue, m_bCombined );
					break;
				case 2:
					fValue = ApplyConstraints( fValue );
					m_InputTarget.TurnLeft( fValue );
					break;
				case 3:
					fValue = ApplyConstraints( fValue );
					m_InputTarget.TurnRight( fValue );
					break;
				case 6:
					// note, higher constraints must be applied by input target which are
					// deviceType and model specific
					m_InputTarget.HandBrake( fValue );
					break;
				// Gear and toggle actions fire once per push, not on every matching axis event.
				case 4:
					if( bPushed )
						m_InputTarget.GearUp();
					break;
				case 5:
					if( bPushed )
						m_InputTarget.GearDown();
					break;
				case 12:
					if( bPushed )
						m_InputTarget.GearLowToggle();
					break;
				case 13:
					if( bPushed )
						m_InputTarget.AWDToggle();
					break;
				default:
					return( false );
				}
			}
		}

		// True also when there is no target or it cannot take input; the event is still consumed.
		return( true );
	}
	
	
	/**
	 * Same matching and shaping as Translate but returns the action id, or -1, without calling the
	 * target.
	 */
	int TranslateToInputAction( int iDevice, int iAxis, float fValue )
	{
		if( !super.Translate( iDevice, iAxis, fValue ) )
		{
			return( -1 );
		}

		if( m_iAxis != iAxis )
		{
			return( -1 );
		}

		// check pos or neg part of axis or ZERO axis
		int iAxisSign = EAnalog._ZERO;
		if( m_iAxisSign != EAnalog._ZERO )
		{
			if(	( fValue < 0 ) || ( fValue == 0 && m_fPreviousValue < 0 ) )
			{
				// some devices with zero position in upper position
				// e.g. the acceleration pedal of the logitech G25 does produce zero or negative values
				// so give the zero value another chance here
				iAxisSign = EAnalog._MINUS;
			}
			else
			{
				iAxisSign = EAnalog._PLUS;
			}
		}
		if( m_iAxisSign != iAxisSign )
		{
			return( -1 );
		}

		// take care of zero position/axis:
		// shift into 0..+1 area and suppress negative part (abs)
		if( m_iAxisSign == EAnalog._ZERO )
		{
			if( m_iNeutralPos == EAnalog._MINUS )
			{
				// add 1 and divide by 2 (e.g. brake pedal)
				fValue = ( fValue + 1.0f ) / 2;
			}
			else
			if( m_iNeutralPos == EAnalog._PLUS )
			{
				// invert before, add 1 and divide by 2 (e.g. throttle pedal)
				fValue = 1.0f - ( ( fValue + 1.0f ) / 2 );
			}
			
			// Stores the value after shaping but before abs, so its sign shows which half was last
			// used.
			m_fPreviousValue = fValue;
		}
		else
		{
			m_fPreviousValue = fValue;
			
			// use abs for neg values.
			if( fValue < 0 )
			{
				fValue *= -1.0f;
			}
		}

		return( m_iAction );
	}


	
	/**
	 * Returns -1 when not matched, so callers cannot tell it from a real value of -1.
	 */
	float TranslateToInputActionGetValue( int iDevice, int iAxis, float fValue )
	{
		if( !super.Translate( iDevice, iAxis, fValue ) )
		{
			return( -1 );
		}

		if( m_iAxis != iAxis )
		{
			return( -1 );
		}

		// check pos or neg part of axis or ZERO axis
		int iAxisSign = EAnalog._ZERO;
		if( m_iAxisSign != EAnalog._ZERO )
		{
			if(	( fValue < 0 ) || ( fValue == 0 && m_fPreviousValue < 0 ) )
			{
				// some devices with zero position in upper position
				// e.g. the acceleration pedal of the logitech G25 does produce zero or negative values
				// so give the zero value another chance here
				iAxisSign = EAnalog._MINUS;
			}
			else
			{
				iAxisSign = EAnalog._PLUS;
			}
		}
		if( m_iAxisSign != iAxisSign )
		{
			return( -1 );
		}

		// take care of zero position/axis:
		// shift into 0..+1 area and suppress negative part (abs)
		if( m_iAxisSign == EAnalog._ZERO )
		{
			if( m_iNeutralPos == EAnalog._MINUS )
			{
				// add 1 and divide by 2 (e.g. brake pedal)
				fValue = ( fValue + 1.0f ) / 2;
			}
			else
			if( m_iNeutralPos == EAnalog._PLUS )
			{
				// invert before, add 1 and divide by 2 (e.g. throttle pedal)
				fValue = 1.0f - ( ( fValue + 1.0f ) / 2 );
			}
			
			m_fPreviousValue = fValue;
		}
		else
		{
			m_fPreviousValue = fValue;
			
			// use abs for neg values.
			if( fValue < 0 )
			{
				fValue *= -1.0f;
			}
		}

		return( fValue );
	}
	

	/**
	 * Rescales the range between dead zone and saturation to 0..1. With dead zone 0.04 and
	 * saturation 1.0, 0.52 becomes 0.5.
	 */
	float ApplyConstraints( float fValue )
	{
		// apply dead zone and saturation, rescaling the rest into [-1,1]
		if( m_fSaturation-m_fDeadZone == 0 )
		{
			return( fValue );
		}

		if( Math.abs( fValue ) > m_fSaturation )
		{
			fValue = ( fValue > 0 ? 1.0f : -1.0f );
		}
		else
		if( Math.abs( fValue ) < m_fDeadZone )
		{
			fValue = 0.0f;
		}
		else if( fValue > 0 )
		{
			fValue = ( fValue-m_fDeadZone ) / ( m_fSaturation-m_fDeadZone );
		}
		else
		{
			fValue = ( fValue + m_fDeadZone ) / ( m_fSaturation-m_fDeadZone );
		}

		return( fValue );
	}

}

// EOF
