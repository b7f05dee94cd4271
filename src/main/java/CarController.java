public class CarController extends GameObject
{
	CarInRace m_Controlled = null;

	void SetCar(CarInRace cCar)
	{
		m_Controlled = cCar;
	}

	void UnregisterInputRequests()
	{
		UnregisterKeyRequest();
		UnregisterJoyAxisRequest();
		UnregisterJoyButtonRequest();
	}

	void RegisterInputRequests()
	{
		RegisterKeyRequest();
		RegisterJoyAxisRequest();
		RegisterJoyButtonRequest();
	}

	boolean IsTurningLeftAnalog()
	{
		return true;
	} //true - turn analog steering wheel

	boolean IsTurningRightAnalog()
	{
		return true;
	} //true - turn analog steering wheel

	boolean IsAccelAnalog()
	{
		return true;
	} //true - accelerate analog accelerator

	boolean IsBrakeAnalog()
	{
		return true;
	} //true - brake analog brake

	boolean IsTurningOnJoy()
	{
		return true;
	}

	boolean IsTurningOnPad()
	{
		return true;
	}

	int GetTurningDeviceNo()
	{
		// Always reports the keyboard as the steering device.
		return InputAction._INPUT_DEVICE_KEYBOARD;
	} // if pad -> set controller no.

}
