/*
 * Turns one human player's input bindings into fourteen InputAction objects and passes device
 * input through them to the controlled car. RefreshInputSettings, run from OnCreate after
 * RegisterInputRequests, fills m_Actions from the current player's input settings, marks analog
 * actions that share one device axis as combined and hands the steering nonlinearity to
 * m_Controlled. Key, joystick axis, button and POV events are forwarded to the slots through
 * Translate, and RefreshControllerState polls the devices to feed the same actions. Slot queries
 * report how accelerate, brake and steering are bound, and the horn-release helpers act once on
 * each distinct input target, for one controller or for all human drivers in the current race.
 */
import java.util.HashSet;
import java.util.Iterator;

public class HumanCarController extends CarController
{
	/**
	 * Stays -1 until SetControllerNo runs; RefreshInputSettings builds nothing for numbers outside
	 * 0..2, so in that case every slot of m_Actions stays null.
	 */
	int m_iControllerNo = -1;

	/**
	 * Must run before RefreshInputSettings, which reads this number to choose which settings to
	 * load; HumanRaceDriver sets 0 before calling InitObject.
	 */
	void	SetControllerNo(int iControllerNo) { m_iControllerNo = iControllerNo; }

	// --------------------------------------------------------------------------
	// --------------------------------------------------------------------------
	InputAction[] m_Actions = new InputAction[14];

	// --------------------------------------------------------------------------
	void OnCreate()
	{
		// Input requests are registered first, then the actions are built from the stored
		// settings.
		RegisterInputRequests();

		RefreshInputSettings();
	}

	void RefreshInputSettings()
	{
		// Controller numbers outside 0..2 leave m_Actions untouched.
		if ((m_iControllerNo >=  0) && (m_iControllerNo <=  2))
		{
			InputSettings	settings				= (InputSettings)null;

			// Only controller 0 loads settings, taken from the current player's single-player
			// input settings.
			if (m_iControllerNo == 0)
				settings =	RallyGame.ms_CurrentPlayer.GetSettings(false).GetInputSettingsSingle();

			InputSetting	setting;

			// Every slot gets a new action object, so a refresh replaces all earlier actions;
			// combined marks are worked out again by the pair loop below.
			for (int i = 0; i < 14; i++)
			{
				setting = settings.GetInputSetting(i);

				// Digital bindings split into POV ones, which keep a POV axis id and value, and
				// button ones, which keep a button id; analog bindings take the else branch.
				if (!setting.IsAnalog())
				{
					if (setting.IsPOV())
					{
						InputSettingDigitalPOV digitalSetting = (InputSettingDigitalPOV)setting;

						m_Actions[i] = new InputDigitalPOV(
							digitalSetting.m_iDevice,
							i,
							digitalSetting.m_iAxisID,
							digitalSetting.m_iValue,
							m_Controlled);
					}
					else
					{
						InputSettingDigital digitalSetting = (InputSettingDigital)setting;

						m_Actions[i] = new InputDigital(
							digitalSetting.m_iDevice,
							i,
							digitalSetting.m_iButtonID,
							m_Controlled);
					}
				}
				else
 				{
					InputSettingAnalog analogSetting = (InputSettingAnalog)setting;

					// The device type is looked up from the device number and passed to the analog
					// action along with axis, sign, neutral position, dead zone and saturation.
					int	iDeviceType = GameObject.GetInputDeviceType(analogSetting.m_iDevice);

					m_Actions[i] = new InputAnalog(
						analogSetting.m_iDevice,
						i,
						analogSetting.m_iAxis,
						analogSetting.m_iAxisSign,
						analogSetting.m_iNeutralPos,
						analogSetting.m_fDeadZone,
						analogSetting.m_fSaturation,
						m_Controlled,
						iDeviceType);
				}
			}

			// check if there's combined axis
			for (int i = 0; i < m_Actions.length; i++)
				for (int j = 0; j < m_Actions.length; j++)
					if ((i != j) && m_Actions[i].m_bIsAnalog && m_Actions[j].m_bIsAnalog)
					{
						// Every ordered pair of distinct analog slots is checked, so each matching
						// pair is visited twice, which only marks it again. Example: accelerate in
						// slot 0 and brake in slot 1, both on axis 2 of device 1, are both marked
						// combined, while steering on axis 0 of that device is not. The
						// m_bIsAnalog reads rely on the loop above having filled every slot.
						InputAnalog action0 = (InputAnalog)m_Actions[i];
						InputAnalog action1 = (InputAnalog)m_Actions[j];

						// Two analog actions on the same axis of the same device are both marked
						// combined.
						if (action0.m_iAxis == action1.m_iAxis && action0.m_iDevice == action1.m_iDevice)
						{
							action0.SetCombined(true);
							action1.SetCombined(true);
						}
					}

			// Each action already received m_Controlled even if it is null; only the nonlinearity
			// update is skipped when no car is set.
			if (m_Controlled != null)
				m_Controlled.UpdateSteeringNonlinearity(settings.fSteeringNonlinearity);
		}
	}

	// --------------------------------------------------------------------------
	void OnInputKey(int nKeyCode, boolean bKeyState, char nKeyAscii)
	{
		// A key event goes to all 14 slots with the keyboard device id; no slot is filtered here
		// by device or key code, and every slot must be non-null.
		for (int i = 0; i < 14; i++)
		{
			// transmit key events

			m_Actions[i].Translate(InputAction._INPUT_DEVICE_KEYBOARD, nKeyCode, bKeyState);
		}
	}

	// --------------------------------------------------------------------------
	public void OnInputJoyAxis(int nJoy, int nAxis, float fDelta)
	{
		for (int i = 0; i < 14; i++)
		{
			// Unlike the other handlers, empty slots are tolerated here: they are logged and
			// skipped instead of receiving the axis event.
			if(m_Actions[i] != null)
			{
				m_Actions[i].Translate(nJoy, nAxis, fDelta);
			}
			else
			{
				GameObject.LogR("m_Actions[" + i + "] = " + m_Actions[i]);
			}
		}

	}

	// --------------------------------------------------------------------------
	public void OnInputJoyButton(int nJoy, int nButton, boolean bState)
	{
		// Button events reach every slot through the boolean Translate overload; all slots must be
		// filled.
		for (int i = 0; i < 14; i++)
		{
			m_Actions[i].Translate(nJoy, nButton, bState);
		}
	}

	// --------------------------------------------------------------------------
	public void OnInputJoyPOV(int nJoy, int nAxis, int nValue)
	{
		// POV events use the int Translate overload, passing the POV value as an int.
		for (int i = 0; i < 14; i++)
		{
			m_Actions[i].Translate(nJoy, nAxis, nValue);
		}
	}

	// --------------------------------------------------------------------------
	// action slots: 0 - accel, 1 - brake, 2 - turn left, 3 - turn right
	boolean IsTurningLeftAnalog(){	return (m_Actions[2].IsAnalog()); }
	boolean IsTurningRightAnalog(){ 	return (m_Actions[3].IsAnalog()); }

	/**
	 * Prefers the right-turn slot's device and uses the left-turn slot's device only when right
	 * turn is on the keyboard. Example: right on keyboard and left on device 1 returns 1; both on
	 * keyboard returns the keyboard id.
	 */
	int		GetTurningDeviceNo(){
		if(m_Actions[3].m_iDevice != InputAction._INPUT_DEVICE_KEYBOARD){
			return m_Actions[3].m_iDevice;
		}else{
			return m_Actions[2].m_iDevice;
		}
	}
	boolean IsAccelAnalog(){		return (m_Actions[0].IsAnalog()); }
	boolean IsBrakeAnalog(){		return (m_Actions[1].IsAnalog()); }

	/**
	 * True when either steering slot (2 or 3) is on a wheel; IsTurningOnJoy and IsTurningOnPad
	 * apply the same either-slot rule to joysticks and pads.
	 */
	boolean IsTurningOnWheel(){
		if(m_Actions[3].IsWheel() ||
		   m_Actions[2].IsWheel()){
			return true;
		}
		return false;
	}
	boolean IsTurningOnJoy(){
		if(m_Actions[3].IsJoy() ||
		   m_Actions[2].IsJoy()){
			return true;
		}
		return false;
	}
	boolean IsTurningOnPad(){
		if(m_Actions[3].IsPad() ||
		   m_Actions[2].IsPad()){
			return true;
		}
		return false;
	}

	//This function refreshes state of controller.
	void RefreshControllerState()
	{
		// Pulls the current device states instead of waiting for events; a null array or null slot
		// is skipped, so this can be called before RefreshInputSettings has run.
		if(m_Actions == null)return;
		for(int i = 0; i < m_Actions.length; i ++)
		{
			if(m_Actions[i] != null)
			{
				// Analog is checked first; other slots are told apart by class, and a slot of
				// neither digital class is left alone.
				if(m_Actions[i].IsAnalog())
				{
					//Analog - get axis value
					InputAnalog action = (InputAnalog)m_Actions[i];
					float fValue = GetJoyAxisState(action.m_iDevice, action.m_iAxis);
					action.Translate(action.m_iDevice, action.m_iAxis, fValue);
				}else
				if(m_Actions[i] instanceof InputDigital)
				{
					InputDigital action = (InputDigital)m_Actions[i];
					// Keyboard bindings keep the key code in the button id, so it is read with
					// GetKeyState; any other device is polled as a joystick button.
					if(action.m_iDevice == InputAction._INPUT_DEVICE_KEYBOARD)
					{
						//Key - get key value
						boolean bValue = GetKeyState(action.m_iButtonID);
						action.Translate(action.m_iDevice, action.m_iButtonID, bValue);
					}else
					{
						//Joy - get button value
						boolean bValue = GetJoyButtonState(action.m_iDevice, action.m_iButtonID);
						action.Translate(action.m_iDevice, action.m_iButtonID, bValue);
					}

				}else
				if(m_Actions[i] instanceof InputDigitalPOV)
				{
					//POV - get POV value
					InputDigitalPOV action = (InputDigitalPOV)m_Actions[i];
					// The POV axis is polled as a float axis state and sent through the float
					// Translate overload, not the int one that OnInputJoyPOV uses.
					float fValue = GetJoyAxisState(action.m_iDevice, action.m_iAxisID);
					action.Translate(action.m_iDevice, action.m_iAxisID, fValue);
				}
			}
		}
	}

	/**
	 * One static scratch set is shared by all controllers; ClearUnwantedInputs clears it at the
	 * start of each call, so its contents matter only during that call.
	 */
	protected static HashSet sm_aTmpSet = new HashSet();
	/**
	 * Gathering targets in a set means each distinct target gets HornRelease once, even when all
	 * 14 actions point at the same one; null slots and null targets are skipped.
	 */
	void ClearUnwantedInputs()
	{
		if (m_Actions == null)
			return;

		sm_aTmpSet.clear();
		for (int i=0; i<m_Actions.length; i++)
			if ((m_Actions[i] != null) && (m_Actions[i].m_InputTarget != null))
				sm_aTmpSet.add(m_Actions[i].m_InputTarget);

		Iterator iter = sm_aTmpSet.iterator();
		while (iter.hasNext())
		{
			EInputTarget tgt = (EInputTarget)iter.next();
			tgt.HornRelease();
		}
	}

	/**
	 * Returns with no effect when there is no track module or race; null drivers and drivers whose
	 * controller is not a HumanCarController are skipped.
	 */
	static void ClearAllUnwantedInputsInAllTargets()
	{
		if (RallyGame.GetCurrentTrackModule() == null)
			return;

		Race race = RallyGame.GetCurrentTrackModule().GetRace();
		if (race == null)
			return;
		int numDrivers = race.GetDriversCount();
		for (int i=0; i<numDrivers; i++)
		{
			if (race.GetDriver(i) == null)
				continue;
			if (!(race.GetDriver(i).m_Controller instanceof HumanCarController))
				continue;

			HumanCarController carController = (HumanCarController)(race.GetDriver(i).m_Controller);
			carController.ClearUnwantedInputs();
		}
	}
}
