/*
 * Holds one controller binding per game action, indexed by the action constants, plus the
 * force-feedback switch, its strength and the steering nonlinearity. The device-code constructor
 * fills the table from one of four hard-coded presets; for the custom-controller code it picks a
 * joystick through GetKnownJoystick and applies each matching entry of the controller definition
 * file through LoadInfo. The copy constructor rebuilds each binding according to its runtime type.
 * SaveChunk and LoadChunk write and read the same field order inside an input-settings chunk,
 * while SaveInfo writes the current bindings to a text file.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class InputSettings
{
	static final int _UNDEF = -1;

	/**
	 * Action indices 0 to 13 index m_aSettings and the parallel name, tooltip and
	 * analog-capability arrays, so all four must keep the same order.
	 */
	static final int _ACCEL = 0;
	static final int _BRAKE = 1;
	static final int _TURN_LEFT = 2;
	static final int _TURN_RIGHT = 3;
	static final int _GEAR_UP = 4;
	static final int _GEAR_DOWN = 5;
	static final int _HAND_BRAKE = 6;
	static final int _CAMERA = 7;
	static final int _RESPAWN = 8;
	static final int _ROAD_LIGHTS = 9;
	static final int _SAY = 10;
	static final int _HORN = 11;
	static final int _GEAR_LOW_TOGGLE = 12;
	static final int _AWD_TOGGLE = 13;
	/**
	 * A count rather than an action (14): it sizes m_aSettings and is the exclusive upper bound
	 * checked in GetInputSetting and looped to in SaveInfo.
	 */
	static final int _GAME_ACTIONS = 14;
	
	/**
	 * SetForceFeedbackStrength divides by 10, so this default of 5 gives a force scale of 0.5.
	 */
	static final int _DEFAULT_FORCE_FEEDBACK_STRENGTH = 5;
	static final float _DEFAULT_STEERING_NONLINEARITY = 0.2f;
	boolean	 bForceFeedback 	= true;
	/**
	 * Outside its initializer it is written only through SetForceFeedbackStrength, which also
	 * pushes the new scale to the game.
	 */
	private int	 nForceFeedbackStrength	= _DEFAULT_FORCE_FEEDBACK_STRENGTH;
	float	fSteeringNonlinearity	= _DEFAULT_STEERING_NONLINEARITY;

 	/**
 	 * Localized labels are resolved through Text.Get once, at class initialization, in
 	 * action-index order.
 	 */
 	static final String[] m_aActionsNames = new String[]
	{
		Text.Get("&MenuControlsKeyAccel&"),
 		Text.Get("&MenuControlsKeyBrake&"),
 		Text.Get("&MenuControlsKeyTurnLeft&"),
 		Text.Get("&MenuControlsKeyTurnRight&"),
 		Text.Get("&MenuControlsKeyGearUp&"),
 		Text.Get("&MenuControlsKeyGearDown&"),
 		Text.Get("&MenuControlsKeyHandBrake&"),
 		Text.Get("&MenuControlsKeyCamera&"),
 		Text.Get("&MenuControlsKeyRespawn&"),
 		Text.Get("&MenuControlsKeyRoadLights&"),
 		Text.Get("&MenuControlsKeySay&"),
 		Text.Get("&MenuControlsKeyHorn&"),
 		Text.Get("&MenuControlsKeyGealLowToggle&"),	//12
 		Text.Get("&MenuControlsKeyAWDToggle&") //13
 	};

	/**
	 * Tooltips run parallel to m_aActionsNames, with one entry per action index.
	 */
	static final String[] m_aActionsTooltips = new String[]
	{
		Text.Get("&MenuControlsKeyAccelTooltip&"),
 		Text.Get("&MenuControlsKeyBrakeTooltip&"),
 		Text.Get("&MenuControlsKeyTurnLeftTooltip&"),
 		Text.Get("&MenuControlsKeyTurnRightTooltip&"),
 		Text.Get("&MenuControlsKeyGearUpTooltip&"),
 		Text.Get("&MenuControlsKeyGearDownTooltip&"),
 		Text.Get("&MenuControlsKeyHandBrakeTooltip&"),
 		Text.Get("&MenuControlsKeyCameraTooltip&"),
 		Text.Get("&MenuControlsKeyRespawnTooltip&"),
 		Text.Get("&MenuControlsKeyRoadLightsTooltip&"),
 		Text.Get("&MenuControlsKeySayTooltip&"),
 		Text.Get("&MenuControlsKeyHornTooltip&"),
 		Text.Get("&MenuControlsKeyGealLowToggleTooltip&"),	//12
 		Text.Get("&MenuControlsKeyAWDToggleTooltip&") //13
 	};
	
	/**
	 * Slots stay null until a constructor or loader fills them; for example, the custom-controller
	 * path returns early with every slot null when no joystick is found.
	 */
	InputSetting[] m_aSettings= new InputSetting[_GAME_ACTIONS];

	/**
	 * Only the four driving actions (accel, brake, turn left, turn right) may be bound to an axis;
	 * all the others are button-only.
	 */
	static final boolean[] m_aActionsCanBeAnalog = new boolean[]
	{
		true, // _ACCEL = 0;
		true, // _BRAKE = 1;
		true, // _TURN_LEFT = 2;
		true, // _TURN_RIGHT = 3;
		false, // _GEAR_UP = 4;
		false, // _GEAR_DOWN = 5;
		false, // _HAND_BRAKE = 6;
		false, // _CAMERA = 7;
		false, // _RESPAWN = 8;
		false, // _ROAD_LIGHTS = 9;
		false, // _SAY = 10;
		false, // _HORN = 11;
		false,  //12 _GEAR_LOW_TOGGLE = 12;
		false, //13  _AWD_TOGGLE = 13;
	};

	/**
	 * Maps an action index to a fixed, unlocalized identifier used in the SaveInfo output; any
	 * index outside 0 to 13 yields "Unknown".
	 */
	static String GetSettingName(int nID){
		switch	(nID){
			case	_ACCEL: return "Accel";
			case	_BRAKE: return "Brake";
			case	_TURN_LEFT: return "TurnLeft";
			case	_TURN_RIGHT: return "TurnRight";
			case	_GEAR_UP: return "GearUp";
			case	_GEAR_DOWN: return "GearDown";
			case	_HAND_BRAKE: return "HandBrake";
			case	_CAMERA: return "Camera";
			case	_RESPAWN: return "Respawn";
			case	_ROAD_LIGHTS: return "RoadLights";
			case	_SAY: return "Say";
			case	_HORN: return "Horn";
			case	_GEAR_LOW_TOGGLE: return "GearLow";
			case	_AWD_TOGGLE: return "AWD";
		}
		return "Unknown";
	}

	/**
	 * A device code that matches none of the five presets leaves every slot null.
	 */
	InputSettings(int iPredefinedDevice)
	{
		if	(iPredefinedDevice == _KEYBOARD_1) {
			m_aSettings[_ACCEL] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._UP);
			m_aSettings[_BRAKE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._DOWN);
			m_aSettings[_TURN_LEFT] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._LEFT);
			m_aSettings[_TURN_RIGHT] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._RIGHT);
			m_aSettings[_GEAR_UP] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._A);
			m_aSettings[_GEAR_DOWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._Z);
			m_aSettings[_HAND_BRAKE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._SPACE);
			m_aSettings[_CAMERA] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._F2);
			m_aSettings[_RESPAWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._R);
			m_aSettings[_ROAD_LIGHTS] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._L);
			m_aSettings[_SAY] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._S);
			m_aSettings[_HORN] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._H);
			m_aSettings[_GEAR_LOW_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._M);
			m_aSettings[_AWD_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._B);

		} else if ( iPredefinedDevice == _KEYBOARD_2 ) {
			m_aSettings[_ACCEL] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._E);
			m_aSettings[_BRAKE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._D);
			m_aSettings[_TURN_LEFT] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._S);
			m_aSettings[_TURN_RIGHT] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._F);
			m_aSettings[_GEAR_UP] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._Q);
			m_aSettings[_GEAR_DOWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._A);
			m_aSettings[_HAND_BRAKE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._LCONTROL);
			m_aSettings[_CAMERA] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._F3);
			m_aSettings[_RESPAWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._Z);
			m_aSettings[_ROAD_LIGHTS] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._W);
			m_aSettings[_SAY] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._R);
			m_aSettings[_HORN] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._H);
			m_aSettings[_GEAR_LOW_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._M);
			m_aSettings[_AWD_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._B);
		}else if ( iPredefinedDevice == _GAMEPAD_1 ) {
			// Gamepad preset: accel and brake are buttons, and steering splits the horizontal
			// axis, with left on the minus half and right on the plus half, each analog binding
			// receiving its own action index.
			m_aSettings[_ACCEL] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_0);
			m_aSettings[_BRAKE] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_3);
			m_aSettings[_TURN_LEFT] = new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_HORIZONTAL,EAnalog._MINUS,EAnalog._ZERO,_TURN_LEFT);
			m_aSettings[_TURN_RIGHT] = new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_HORIZONTAL,EAnalog._PLUS,EAnalog._ZERO,_TURN_RIGHT);
			m_aSettings[_GEAR_UP] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_7);
			m_aSettings[_GEAR_DOWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_6);
			m_aSettings[_HAND_BRAKE] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_1);
			m_aSettings[_CAMERA] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_2);
			m_aSettings[_RESPAWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_5);
			m_aSettings[_ROAD_LIGHTS] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_8);
			m_aSettings[_SAY] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_9);
			m_aSettings[_HORN] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_10);
			m_aSettings[_GEAR_LOW_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_11);
			m_aSettings[_AWD_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_12);
		}else if ( iPredefinedDevice == _WHEEL_1 ) {
			// Wheel preset: accel and brake share axis 5, with accel on the minus half and brake
			// on the plus half.
			m_aSettings[_ACCEL] = new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_5,EAnalog._MINUS,EAnalog._ZERO,_ACCEL);
			m_aSettings[_BRAKE] = new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_5,EAnalog._PLUS,EAnalog._ZERO,_BRAKE);
			m_aSettings[_TURN_LEFT] = new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_HORIZONTAL,EAnalog._MINUS,EAnalog._ZERO,_TURN_LEFT);
			m_aSettings[_TURN_RIGHT] = new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_HORIZONTAL,EAnalog._PLUS,EAnalog._ZERO,_TURN_RIGHT);
			m_aSettings[_GEAR_UP] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_6);
			m_aSettings[_GEAR_DOWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_5);
			m_aSettings[_HAND_BRAKE] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_2);
			m_aSettings[_CAMERA] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_7);
			m_aSettings[_RESPAWN] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_1);
			m_aSettings[_ROAD_LIGHTS] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_3);
			m_aSettings[_SAY] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_4);
			m_aSettings[_HORN] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_8);
			m_aSettings[_GEAR_LOW_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_9);
			m_aSettings[_AWD_TOGGLE] = new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._BUTTON_10);
		}else if(iPredefinedDevice == _CUSTOM_CONTROLLER){  // Try to load from the predefined list

			// With no joysticks attached, the constructor returns with all bindings still null.
			int nJoysticks = GameObject.GetJoysticksCount();
			if (nJoysticks == 0)
				return;

			// Prefer the known joystick
			if (ms_nKnownJoy == -1 && GetKnownJoystick() == -1)
				return;

			// If ms_nKnownJoy was already set, the condition above skips GetKnownJoystick and
			// reuses the cached index; otherwise that call has just filled it.
			String sSelectedController = GameObject.GetJoystickInfo( ms_nKnownJoy );

			GameObject.CrashLogInfo("[InputSettings.InputSettings] Settings for \'" + sSelectedController + "\'\n");

			// Each top-level keyword's first string parameter is matched as a substring of the
			// selected joystick's description.
			ParseKeyword	cKey = GameObject.ParseFile("Data\\DefaultControllers.scr");

			if(cKey != null){
				for(ParseKeyword  cK = cKey; cK != null; cK = cK.GetNext()){
					// Every matching entry is applied in file order, so a later match overwrites
					// slots set by an earlier one; for example, entries "Pad" and "Pad Pro" both
					// apply to "Pad Pro USB".
					if(sSelectedController.indexOf(cK.GetSParam(0)) != -1){
						LoadInfo(cK);
					}
				}
				// cKey is the head of the parsed list and cK only a cursor, so the whole list is
				// released through the head after the walk.
				cKey.delete();
				cKey = null;
			}
		}
	}
	
	/**
	 * Device codes accepted by the preset constructor.
	 */
	static final int _KEYBOARD_1 = 1;
	static final int _KEYBOARD_2 = 2;
	static final int _GAMEPAD_1 = 3;
	static final int _WHEEL_1 = 4;
	static final int _CUSTOM_CONTROLLER = 5;
	/**
	 * Joystick index last chosen by GetKnownJoystick, or -1 when none matched; it is static, so
	 * every instance shares it.
	 */
	static int ms_nKnownJoy = -1;
	
	/**
	 * Reparses the definition file on each call and reports whether any entry's key is a substring
	 * of the given description; the parsed list is deleted on both exits.
	 */
	static boolean IsPredefinedSettingPresent(String sController){	

		ParseKeyword	cKey = GameObject.ParseFile("Data\\DefaultControllers.scr");

		if(cKey != null){
			for(ParseKeyword  cK = cKey; cK != null; cK = cK.GetNext()){
				if(sController.indexOf(cK.GetSParam(0)) != -1){
					cKey.delete();
					cKey = null;
					return true;
				}
			}
			cKey.delete();
			cKey = null;
		}
		return false;
	}

	/**
	 * Scans joysticks in index order. With no joysticks it returns -1 and leaves ms_nKnownJoy
	 * untouched; otherwise it resets the cache first. A matching device of type 1 is returned at
	 * once, and otherwise the last match wins. For example, if joysticks 0 and 2 match and neither
	 * has type 1, the result is 2; if joystick 0 has type 1, the result is 0.
	 */
	static int GetKnownJoystick(){	

		int nJoysticks = GameObject.GetJoysticksCount();

		if(nJoysticks == 0)
			return -1;

		ms_nKnownJoy = -1;

		for(int i = 0; i < nJoysticks; i++){

			String sController = GameObject.GetJoystickInfo(i);

			if(IsPredefinedSettingPresent(sController)){
				ms_nKnownJoy = i;
				if(GameObject.GetInputDeviceType(i) == 1){ // a matching device of type 1 wins immediately
					return i;
				}
			}
		}
		
		return ms_nKnownJoy;
	}

	/**
	 * Fallback binding for one action. With bAnalog false it returns the same key the first
	 * keyboard preset uses. With bAnalog true it binds joystick 1: accel and brake take the
	 * zero-to-plus range of axes 1 and 5, and the turns split axis 0. An unknown action yields
	 * null.
	 */
	static InputSetting GetDefaultSetting(int iAction, boolean bAnalog){
		switch(iAction){
			case    _ACCEL: return bAnalog ? new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_1,EAnalog._ZERO,EAnalog._PLUS,iAction)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._UP);
			case    _BRAKE: return bAnalog ? new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_5,EAnalog._ZERO,EAnalog._PLUS,iAction)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._DOWN);
			case    _TURN_LEFT: return bAnalog ? new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_0,EAnalog._MINUS,EAnalog._ZERO,iAction)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._LEFT);
			case    _TURN_RIGHT: return bAnalog ? new InputSettingAnalog(InputAction._INPUT_DEVICE_ANALOG_1,EAnalog._AXIS_0,EAnalog._PLUS,EAnalog._ZERO,iAction)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._RIGHT);
			// From here on, bAnalog true still yields a digital binding, on the joystick device
			// with the given raw button code.
			case    _GEAR_UP: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3849)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._A);
			case    _GEAR_DOWN: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3848)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._Z);
			case    _HAND_BRAKE: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3841)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._SPACE);
			case    _CAMERA: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3843)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._F2);
			case    _RESPAWN: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3842)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._R);
			case    _ROAD_LIGHTS: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3847)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._L);
			case    _SAY: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3850)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._S);
			case    _HORN: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3844)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._H);
			case    _GEAR_LOW_TOGGLE: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3845)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._M);
			case    _AWD_TOGGLE: return bAnalog ? new InputSettingDigital(InputAction._INPUT_DEVICE_ANALOG_1,3846)
				: new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD,EKey._B);
		}
		return null;
	}


	/**
	 * Each binding is rebuilt through its type's copy constructor, and null slots stay null. The
	 * three type tests are not exclusive, so if a binding passes more than one, the last passing
	 * test decides the copy's type.
	 */
	InputSettings(InputSettings cSrc)
	{
		for ( int i=0 ; i<cSrc.m_aSettings.length ; i++ )
		{
			if ( cSrc.m_aSettings[i] instanceof InputSettingAnalog )
			{
				m_aSettings[i] = new InputSettingAnalog((InputSettingAnalog) cSrc.m_aSettings[i]);
			}
			if ( cSrc.m_aSettings[i] instanceof InputSettingDigital )
			{
				m_aSettings[i] = new InputSettingDigital((InputSettingDigital) cSrc.m_aSettings[i]);
			}
			if ( cSrc.m_aSettings[i] instanceof InputSettingDigitalPOV )
			{
				m_aSettings[i] = new InputSettingDigitalPOV((InputSettingDigitalPOV) cSrc.m_aSettings[i]);
			}
		}
		bForceFeedback = cSrc.bForceFeedback;
		fSteeringNonlinearity = cSrc.fSteeringNonlinearity;
		// Goes through the setter so that the copy also pushes its force scale to the game.
		SetForceFeedbackStrength(cSrc.nForceFeedbackStrength);
	}

	/**
	 * Returns null both for an out-of-range index and for a slot that was never filled.
	 */
	InputSetting GetInputSetting(int iAction)
	{
		if ( ( iAction >= 0 ) && ( iAction < _GAME_ACTIONS ) )
			return m_aSettings[iAction];
		return null;
	}

	/**
	 * Chunk layout: feedback flag, strength, nonlinearity, then for each action an analog flag, a
	 * POV flag and the binding's own data; LoadChunk reads the same order.
	 */
	public void SaveChunk(FileChunk cParentFC)
	{
		FileChunk cSettingsChunk = GameObject.NewChunk(EXRSGChunks._CHK_INPUTSETTINGS,cParentFC);

		cSettingsChunk.SaveBool(bForceFeedback);
		cSettingsChunk.SaveInt(nForceFeedbackStrength);
		cSettingsChunk.SaveFloat(fSteeringNonlinearity);

		for (int i=0;i<m_aSettings.length;i++)
		{
			if (m_aSettings[i]==null){
				GameObject.CrashLogError(this + " NULL "+i);
			}
			cSettingsChunk.SaveBool(m_aSettings[i] instanceof InputSettingAnalog);
			cSettingsChunk.SaveBool(m_aSettings[i] instanceof InputSettingDigitalPOV);
			m_aSettings[i].SaveChunk(cSettingsChunk);
		}
		cSettingsChunk.delete();
		cSettingsChunk = null;
	}

	/**
	 * If the next chunk is not an input-settings chunk, nothing is changed, but the chunk is still
	 * deleted. For each slot the analog flag is checked before the POV flag, and a placeholder
	 * object is built and then filled by its own LoadChunk.
	 */
	public void LoadChunk(FileChunk cParentFC)
	{
		FileChunk cFC = GameObject.LoadChunk(cParentFC);
		if (cFC.GetID()==EXRSGChunks._CHK_INPUTSETTINGS)
		{
			bForceFeedback = cFC.LoadBool();
			// The setter is used so that a loaded strength also updates the game's force scale.
			SetForceFeedbackStrength(cFC.LoadInt());
			fSteeringNonlinearity = cFC.LoadFloat();
			for (int i=0;i<m_aSettings.length;i++){

				boolean bAnalog = cFC.LoadBool();
				boolean bPOV = cFC.LoadBool();

				if(bAnalog)
					m_aSettings[i] = new InputSettingAnalog(0,0,0,0,0);
				else if(bPOV)
					m_aSettings[i] = new InputSettingDigitalPOV(0,0,0);
				else
					m_aSettings[i] = new InputSettingDigital(0,0);

				m_aSettings[i].LoadChunk(cFC);
			}
		}
		cFC.delete();
		cFC = null;
	}

	public int GetForceFeedbackStrength()
	{
		return nForceFeedbackStrength;
	}
	/**
	 * Stores the strength and sets the game's force scale to i/10, so 7 gives 0.7; no range check
	 * is made here.
	 */
	public void SetForceFeedbackStrength(int i)
	{
		this.nForceFeedbackStrength = i;
		// recompute scale
		RallyGame.cSingleton.FFB_SetForceScale(i/10.0f);
	}

	/**
	 * Walks the children of one controller entry. The child's name, compared case-insensitively,
	 * selects the binding class, and its integer parameter at index 2 picks the action slot; other
	 * names are skipped. A fresh object is built and then filled by its own LoadInfo.
	 */
	public void LoadInfo(ParseKeyword cKey){
		for(ParseKeyword  cK = cKey.GetChild(); cK != null; cK = cK.GetNext()){

			String sClassName = cK.GetName();

			if(sClassName.equalsIgnoreCase("InputSettingAnalog") || sClassName.equalsIgnoreCase("InputSettingDigital") 
				|| sClassName.equalsIgnoreCase("InputSettingDigitalPOV"))
			{

				int nSetting = cK.GetIParam(2);

				if(sClassName.equalsIgnoreCase("InputSettingDigital"))
					m_aSettings[nSetting] = new InputSettingDigital(0,0);

				if(sClassName.equalsIgnoreCase("InputSettingDigitalPOV"))
					m_aSettings[nSetting] = new InputSettingDigitalPOV(0,0,0);

				if(sClassName.equalsIgnoreCase("InputSettingAnalog"))
					m_aSettings[nSetting] = new InputSettingAnalog(0,0,0,0,0);

				InputSetting cSet = m_aSettings[nSetting];

				m_aSettings[nSetting].LoadInfo(cK);

			}
		}
	}

	/**
	 * Writes Controls.txt in the working directory: a Controller header for each joystick slot
	 * whose info is non-null, then one line per filled binding, then a single closing brace. An
	 * IOException is swallowed, and the method then returns without output.
	 */
	void SaveInfo(){
		
		FileOutputStream	sFileOut	= null;
		PrintStream			sOutStream	= null;

		try {
			
			sFileOut = new FileOutputStream("Controls.txt");
			sOutStream = new PrintStream(sFileOut, true);

			// Only joystick indices 0 to 3 are queried.
			for(int i = 0; i < 4; i++){
				String sJoyInfo = GameObject.GetJoystickInfo(i);

				if(sJoyInfo != null){
					sOutStream.println("Controller(\"" + sJoyInfo + "\")\n{");
				}
			}
			// Each line reads, for example, InputSettingDigital("Horn", "<localized name>", 11,
			// <GetInfo text>), built from the class name, the fixed identifier, the localized
			// name, the index and the binding's own info.
			for(int i = 0; i < _GAME_ACTIONS; i++){
				InputSetting cSet = m_aSettings[i];
				if(cSet != null)
					sOutStream.println("    " + cSet.getClass().getName() + "(\"" + GetSettingName(i) + "\", \"" + Text.Get(cSet.GetName()) + "\", " + i + ", " + cSet.GetInfo() +")");
			}

			sOutStream.println("}");
			sOutStream.close();
		} catch(IOException e){
		}

	}
}
