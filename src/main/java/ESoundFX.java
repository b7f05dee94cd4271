// DirectSound I3DL2 environment presets
class ESoundFX
{
	/**
	 * Preset indexes run from 0 to 29, where 0 is the default preset rather than an environment.
	 */
	static final int DSFX_I3DL2_ENVIRONMENT_PRESET_DEFAULT         =0;
    /**
     * The indexes 1 to 23 match the ESoundEnv values with the same names one for one.
     */
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_GENERIC         =1;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_PADDEDCELL      =2;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_ROOM            =3;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_BATHROOM        =4;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_LIVINGROOM      =5;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_STONEROOM       =6;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_AUDITORIUM      =7;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_CONCERTHALL     =8;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_CAVE            =9;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_ARENA           =10;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_HANGAR          =11;
    /**
     * The spelling here is CARPETEDHALLWAY, while ESoundEnv uses CARPETTEDHALLWAY for the same
     * value 12, so a search by name finds only one of them.
     */
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_CARPETEDHALLWAY =12;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_HALLWAY         =13;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_STONECORRIDOR   =14;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_ALLEY           =15;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_FOREST          =16;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_CITY            =17;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_MOUNTAINS       =18;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_QUARRY          =19;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_PLAIN           =20;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_PARKINGLOT      =21;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_SEWERPIPE       =22;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_UNDERWATER      =23;
    /**
     * From 24 on, the presets are generic room and hall sizes that ESoundEnv does not have at
     * these numbers, where 24 is DRUGGED.
     */
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_SMALLROOM       =24;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_MEDIUMROOM      =25;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_LARGEROOM       =26;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_MEDIUMHALL      =27;
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_LARGEHALL       =28;
    /**
     * This is the highest preset at 29. ESoundEnv runs to 113, so most of its values have no
     * preset with the same number here.
     */
    static final int DSFX_I3DL2_ENVIRONMENT_PRESET_PLATE           =29;

}
