/**
 * Static native getters and setters for named renderer variables of int, float and string type,
 * with setters returning the native boolean result. Each is paired with an instance method ending
 * in NS that simply forwards to it, so the same calls can be made through a Renderer object.
 */
public class Renderer extends GameObject
{
    public static native boolean SetVarInt( String name, int value );
    public boolean SetVarIntNS( String name, int value) { return SetVarInt(name, value); }
    public static native boolean SetVarFloat( String name, float value );
    public boolean SetVarFloatNS( String name, float value) { return SetVarFloat(name, value); }
    public static native boolean SetVarString( String name, String value);
    public boolean SetVarStringNS( String name, String value) { return SetVarString(name, value); }
    public static native int GetVarInt( String name );
    public int GetVarIntNS( String name ) { return GetVarInt(name); }
    public static native float GetVarFloat( String name );
    public float GetVarFloatNS( String name ) { return GetVarFloat(name); }
    public static native String GetVarString( String name );
    public String GetVarStringNS( String name ) { return GetVarString(name); }
}
