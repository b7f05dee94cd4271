/**
 * Tyre type codes held as int constants from 0 to 22, grouped into plain names, _R_ and _S_ series
 * and extra entries such as rim and brake disc; the constructor only forwards its value to Enum.
 * _UNKNOWN and _HGRIP200 are both 0, so a 0 cannot be told apart by value.
 */
public class ETyreType extends Enum
{
    static public final int _UNKNOWN=0;

    static public final int _HGRIP200=0;
    static public final int _FGRIP356=1;
    static public final int _WINTEREVO=2;

    static public final int _PROS400=3;

    static public final int _CONTACTS=4;
    static public final int _PROSWIN=5;

    static public final int _R_SLICK=6;
    static public final int _R_INTERMED=7;
    static public final int _R_WET=8;
    static public final int _R_GRAVEL=9;
    static public final int _R_MUD=10;
    static public final int _R_SNOW=11;
    static public final int _R_ICE=12;

    static public final int _S_SLICK=13;
    static public final int _S_INTERMED=14;
    static public final int _S_WET=15;
    static public final int _S_GRAVEL=16;
    static public final int _S_MUD=17;
    static public final int _S_SNOW=18;
    static public final int _S_ICE=19;

    static public final int _RIM=20;
    static public final int _BRAKE_DISC=21;
    static public final int _TOP_UNIVERSAL=22;

    ETyreType(int nVal)
    {
        super(nVal);
    }
}
