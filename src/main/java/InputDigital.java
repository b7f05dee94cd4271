/*
* Class that translates an value from an input device into an instruction.
*/

public class InputDigital
					extends InputAction
{

	/*
	 *  members
	 */
	
	int m_iButtonID = -1;

	
	/*
	 *  construction
	 */
	
	InputDigital( int iDevice, int iAction, int iButtonID, EInputTarget inputTarget )
	{
		// A button binding is never analog, and its device type is the unknown type, 0.
		super( iDevice, iAction, inputTarget, false, 0 );
		
		m_iButtonID = iButtonID;
	}
	
	
	/*
	 *  methods
	 */
	
	boolean Translate( int iDevice, int iButtonID, boolean bState )
	{
		if( !super.Translate( iDevice, iButtonID, bState ) )
		{
			return( false );
		}

		// Each binding answers one button, so several InputDigital objects can share a device.
		if( m_iButtonID != iButtonID )
		{
			return( false );
		}

		// Without a target the event is reported as not handled.
		if( m_InputTarget == null )
			return false;
		
		// translate
		if( m_InputTarget.CanExecuteInput() )
		{
			// Uses the same action codes as the analog bindings; press/release pairs send both
			// edges, while other actions fire on press only.
			switch( m_iAction )
			{
			case 0:
				if( bState )
					m_InputTarget.Accelerate(m_bCombined);
				else
					m_InputTarget.AccelerateRelease(m_bCombined);
				break;
			case 1:
				if( bState )
					m_InputTarget.Brake(m_bCombined);
				else
					m_InputTarget.BrakeRelease(m_bCombined);
				break;
			case 2:
				if( bState )
					m_InputTarget.TurnLeft();
				else
					m_InputTarget.TurnLeftRelease();
				break;
			case 3:
				if( bState )
					m_InputTarget.TurnRight();
				else
					m_InputTarget.TurnRightRelease();
				break;
			case 4:
				if( bState )
					m_InputTarget.GearUp();
				break;
			case 5:
				if( bState )
					m_InputTarget.GearDown();
				break;
			case 6:
				if( bState )
					m_InputTarget.HandBrake();
				else
					m_InputTarget.HandBrakeRelease();
				break;
			case 7:
				if( bState )
					m_InputTarget.SwitchCamera();				
				break;
			case 8:
				if( bState )
					m_InputTarget.RespawnDelayed(false);				
				break;
			case 9:
				if( bState )
					m_InputTarget.SwitchRoadLights();				
				break;
			case 10:
				if( bState )
					m_InputTarget.Say();				
				break;
			case 11:
				if( bState )
					m_InputTarget.Horn();
				else
					m_InputTarget.HornRelease();
				break;
			case 12:
				if( bState )
					m_InputTarget.GearLowToggle();
				break;
			case 13:
				if( bState )
					m_InputTarget.AWDToggle();
				break;
			default:
				// An unknown action code reports the event as not handled.
				return( false );
			}
		}

		// Also returned when CanExecuteInput refuses, so a matched button counts as handled even
		// if nothing was sent.
		return( true );
	}

}

// EOF
