// Input digital POV
public class InputDigitalPOV extends InputAction{	
	/**
	 * The four base directions a binding can snap to; if m_iValue is not one of them, no snapping
	 * happens and the input must match it exactly.
	 */
	static int[] _POV_BASE_VALUE = {0, 90, 180, 270};
	/**
	 * Tolerance in the units of the POV value: an input this far either side of a base direction
	 * counts as that direction, so for a binding at 90 both 45 and 135 become 90.
	 */
	static int _POV_VALUE_CHANGE = 45;
				
	int m_iAxisID = -1;
	/**
	 * Direction this binding reacts to, compared with the incoming value after snapping; the -1
	 * defaults are replaced by the constructor.
	 */
	int m_iValue = -1;
	
	InputDigitalPOV(int iDevice, int iAction, int iAxisID, int iValue, EInputTarget inputTarget){
		super(iDevice, iAction, inputTarget, false, 0);
		m_iAxisID = iAxisID;
		m_iValue = iValue;		
	}
 	
 	/**
 	 * Returns false when the base check fails, the axis differs, there is no target or the action
 	 * code has no case; otherwise true, even when CanExecuteInput is false and nothing is called.
 	 */
 	boolean Translate(int iDevice, int iAxisID, int iValue){
 		
 		if(!super.Translate(iDevice, iAxisID, iValue)){
 			return false;
 		}
 		
 		if(m_iAxisID != iAxisID){
 			return false;
 		}
 		
		// A pressed value is snapped to m_iValue if it lies within _POV_VALUE_CHANGE of it; for a
		// binding at 0, an input of 315 gives (315+45)%360 = 0 and matches. Each binding snaps on
		// its own, so a diagonal such as 45 fires both the 0 and the 90 bindings.
		if(iValue != _INPUT_DEVICE_POV_RELEASED){
			boolean bFound = false;
			for(int i = 0; i < _POV_BASE_VALUE.length && !bFound; i++){
				// Check base direction
				if(m_iValue == _POV_BASE_VALUE[i]){
					// We need to compensate a bit
					if((iValue - _POV_VALUE_CHANGE) % 360 == _POV_BASE_VALUE[i] ||
						(iValue + _POV_VALUE_CHANGE) % 360 == _POV_BASE_VALUE[i] ){
						// Use copensated value
						iValue = _POV_BASE_VALUE[i];
						bFound = true;
						 
					}
				}
			}
			
			// Any direction other than this binding's counts as a release, so moving the hat away
			// ends the action with no separate release event.
			if(m_iValue != iValue){
				// It's like button auto release
				iValue = _INPUT_DEVICE_POV_RELEASED;
			}
		}
   		
   		if(m_InputTarget == null){
   			return false;
   		}

   		if(m_InputTarget.CanExecuteInput()){
 	    	// Actions 0 to 3 and 6 call a press or a release method; 4, 5, 7, 8, 9, 12 and 13 act
 	    	// only on press and ignore release; any other code returns false.
 	    	switch(m_iAction){
 	    		// Game actions
 	    		case 0:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED){
						m_InputTarget.Accelerate(m_bCombined);
					} else {
						m_InputTarget.AccelerateRelease(m_bCombined);
					}
 	    			break;
 	    			
 	    		case 1:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED){
 	    				m_InputTarget.Brake(m_bCombined);
 	    			}else{
 	    				m_InputTarget.BrakeRelease(m_bCombined);
 	    			}
 	    			break;
 	    			
 	    		case 2:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED){
	    				m_InputTarget.TurnLeft();
	    			}else{
	    				m_InputTarget.TurnLeftRelease();
	    			}
	    			break;
	    			
 	    		case 3:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED){
	    				m_InputTarget.TurnRight();
	    			}else{
	    				m_InputTarget.TurnRightRelease();
	    			}
	    			break;
	    			
 	    		case 4:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED) m_InputTarget.GearUp();
	    			break;
	    			
 	    		case 5:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED) m_InputTarget.GearDown();
	    			break;
	    			
 	    		case 6:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED){
	    				m_InputTarget.HandBrake();
	    			}else{
	    				m_InputTarget.HandBrakeRelease();
	    			}
	    			break;
	    			
 	    		case 7:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED) m_InputTarget.SwitchCamera();
 	    			break;
	    			
 	    		case 8:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED) m_InputTarget.RespawnDelayed(false);
 	    			break;
	    			
 	    		case 9:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED) m_InputTarget.SwitchRoadLights();
 	    			break;
	    			
 	    		case 12:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED) m_InputTarget.GearLowToggle();
	    			break;
	    			
 	    		case 13:
 	    			if(iValue != _INPUT_DEVICE_POV_RELEASED) m_InputTarget.AWDToggle();
	    			break;
	    			
 	    		default:
 	    			return false; 		
 	    	}
 		}
 		
		return true;
 	}     

 	/**
 	 * Returns -1 on a device or axis mismatch, m_iAction when the snapped value equals m_iValue,
 	 * and the released code otherwise, so a release and a different direction give the same
 	 * result.
 	 */
 	int TranslateToInputAction(int iDevice, int iAxis, int iValue){

 		if(!super.Translate(iDevice, iAxis, iValue)) return -1;

 		if(m_iAxisID != iAxis) return -1;

		// Special code for POV - because of POV strange behavior
		if(iValue != _INPUT_DEVICE_POV_RELEASED){
			boolean bFound = false;
			for(int i = 0; i < _POV_BASE_VALUE.length && !bFound; i++){
				// Check base direction
				if(m_iValue == _POV_BASE_VALUE[i]){
					// We need to compensate a bit
					if((iValue - _POV_VALUE_CHANGE) % 360 == _POV_BASE_VALUE[i] ||
						(iValue + _POV_VALUE_CHANGE) % 360 == _POV_BASE_VALUE[i] ){
						// Use copensated value
						iValue = _POV_BASE_VALUE[i];
						bFound = true;
						 
					}
				}
			}
			
			if(m_iValue == iValue){
				return m_iAction;
			}

			// It's like button auto release
			iValue = _INPUT_DEVICE_POV_RELEASED;
		}
				
		return _INPUT_DEVICE_POV_RELEASED;		
	}

 	/**
 	 * Same snapping as Translate, but returns the value itself: m_iValue on a match, the released
 	 * code for a release or another direction, and -1 on a device or axis mismatch.
 	 */
 	int TranslateToInputActionGetValue(int iDevice, int iAxis, int iValue){

 		if(!super.Translate(iDevice, iAxis, iValue)) return -1;

 		if(m_iAxisID != iAxis) return -1;

		// Special code for POV - because of POV strange behavior
		if(iValue != _INPUT_DEVICE_POV_RELEASED){
			boolean bFound = false;
			for(int i = 0; i < _POV_BASE_VALUE.length && !bFound; i++){
				// Check base direction
				if(m_iValue == _POV_BASE_VALUE[i]){
					// We need to compensate a bit
					if((iValue - _POV_VALUE_CHANGE) % 360 == _POV_BASE_VALUE[i] ||
						(iValue + _POV_VALUE_CHANGE) % 360 == _POV_BASE_VALUE[i] ){
						// Use copensated value
						iValue = _POV_BASE_VALUE[i];
						bFound = true;
						 
					}
				}
			}
			
			if(m_iValue != iValue){
				// It's like button auto release
				iValue = _INPUT_DEVICE_POV_RELEASED;
			}
		}
   		
		return iValue;		
	}
}
