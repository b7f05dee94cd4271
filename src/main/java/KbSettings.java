/**
 * The engine's keyboard/joystick settings service (the engine class is not part of
 * this tree). Implemented natively: the engine turns key, joystick button, axis and POV codes into
 * display names and names the input devices.
 */
public class KbSettings extends GameObject
{
    /**
     * Display name of a keyboard key code.
     */
    public native static String GetKeyString( int iKey );

    /**
     * Display name of a joystick button; iButton counts from 0 on the given device.
     */
    public native static String GetJoyButtonString( int iButton, int iDevice, boolean bShort );

    /**
     * Display name of a joystick axis and its direction (iAxisSign).
     */
    public native static String GetJoyAxisString( int iDevice, int iAxis, int iAxisSign );

    /**
     * Display name of one direction value of a joystick POV hat.
     */
    public native static String GetJoyPOVString( int iAxis, int iValue, int iDevice, boolean bShort );

    /**
     * Name of a device kind: 0 is the keyboard, 1 a joystick.
     */
    public native static String GetDeviceName( int iDevice );
}
