//=============================================================================
public class SurfaceDescription
{
	/**
	 * Every per-surface table in this class is indexed by the same surface number, 0.._ICY_SNOW
	 * (42 entries). Inserting or reordering a surface means editing every table, the switch cases
	 * and m_aSurfacesNames together. A null entry means no effect is spawned.
	 */
	public static String[] m_asFXSplashForSurface = 
	{
		"UnknownSplash",	//	_UNKNOWN
		"TarmacSplash",	//	_TARMAC
		"ConcreteSplash",	//	_CONCRETE
		"WoodSplash",	//	_WOOD
		"RockSplash",	//	_ROCK
		"GrassSplash",	//	_GRASS
		"SoilSplash",	//	_SOIL
		"MudSplash",	//	_MUD
		"DirtSplash",	//	_DIRT
		"SandSplash",	//	_SAND
		"GravelSplash",	//	_GRAVEL
		"LooseGravelSplash",	//	_LOOSE_GRAVEL
		"SnowSplash",	//	_SNOW
		"DeepSnowSplash",	//	_DEEP_SNOW
		"IceSplash",	//	_ICE
		"WaterSplash",	//	_WATER
		"WetTarmacSplash",	//	_WET_TARMAC
		"WetTarmacSplash",	//	_WET_CONCRETE
		"WetTarmacSplash",	//	_WET_WOOD
		"WetTarmacSplash",	//	_WET_ROCK
		"WetGrassSplash",	//	_WET_GRASS
		"MudSplash",	//	_WET_SOIL
		"MudSplash",	//	_WET_MUD
		"WetDirtSplash",	//	_WET_DIRT
		"WetSandSplash",	//	_WET_SAND
		"WetGravelSplash",	//	_WET_GRAVEL
		"WetLooseGravelSplash",	//	_WET_LOOSE_GRAVEL
		"SnowSplash",	//	_WET_SNOW
		"DeepSnowSplash",	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		"SnowSplash"	//	_ICY_SNOW
	};

	/**
	 * A null entry means no smoke. This full-size table is used when bReduceFXDust is false.
	 */
	public static String[] m_asFXSmokeForSurface = 
	{
		null,	//	_UNKNOWN
		null,	//	_TARMAC
		null,	//	_CONCRETE
		null,	//	_WOOD
		null,	//	_ROCK
		null,	//	_GRASS
		null,	//	_SOIL
		null,	//	_MUD
		"DirtSmoke",	//	_DIRT
		"SandSmoke",	//	_SAND
		"GravelSmoke",	//	_GRAVEL
		"LooseGravelSmoke",	//	_LOOSE_GRAVEL
		"SnowSmoke",	//	_SNOW
		"DeepSnowSmoke",	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"WetTarmacSmoke",	//	_WET_TARMAC
		"WetTarmacSmoke",	//	_WET_CONCRETE
		"WetTarmacSmoke",	//	_WET_WOOD
		"WetTarmacSmoke",	//	_WET_ROCK
		"WetGrassSmoke",	//	_WET_GRASS
		"MudSmoke",	//	_WET_SOIL
		"MudSmoke",	//	_WET_MUD
		"WetDirtSmoke",	//	_WET_DIRT
		"WetSandSmoke",	//	_WET_SAND
		"WetGravelSmoke",	//	_WET_GRAVEL
		"WetLooseGravelSmoke",	//	_WET_LOOSE_GRAVEL
		"SnowSmoke",	//	_WET_SNOW
		"DeepSnowSmoke",	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		"SnowSmoke"	//	_ICY_SNOW
	};

	/**
	 * Reduced-dust variant, selected by GetSmokeFXForSurface when bReduceFXDust is true.
	 */
	public static String[] m_asFXSmallSmokeForSurface = 
	{
		null,	//	_UNKNOWN
		null,	//	_TARMAC
		null,	//	_CONCRETE
		null,	//	_WOOD
		null,	//	_ROCK
		null,	//	_GRASS
		null,	//	_SOIL
		null,	//	_MUD
		"DirtSmallSmoke",	//	_DIRT
		"SandSmoke",	//	_SAND
		"GravelSmallSmoke",	//	_GRAVEL
		"LooseGravelSmallSmoke",	//	_LOOSE_GRAVEL
		"SnowSmoke",	//	_SNOW
		"DeepSnowSmoke",	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"WetTarmacSmoke",	//	_WET_TARMAC
		"WetTarmacSmoke",	//	_WET_CONCRETE
		"WetTarmacSmoke",	//	_WET_WOOD
		"WetTarmacSmoke",	//	_WET_ROCK
		"WetGrassSmoke",	//	_WET_GRASS
		"MudSmoke",	//	_WET_SOIL
		"MudSmoke",	//	_WET_MUD
		"WetDirtSmoke",	//	_WET_DIRT
		"WetSandSmoke",	//	_WET_SAND
		"WetGravelSmoke",	//	_WET_GRAVEL
		"WetLooseGravelSmoke",	//	_WET_LOOSE_GRAVEL
		"SnowSmoke",	//	_WET_SNOW
		"DeepSnowSmoke",	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		"SnowSmoke"	//	_ICY_SNOW
	};

	public static String[] m_asFXSlideForSurface = 
	{
		null,	//	_UNKNOWN
		null,	//	_TARMAC
		null,	//	_CONCRETE
		null,	//	_WOOD
		null,	//	_ROCK
		"GrassSlide",	//	_GRASS
		"SoilSlide",	//	_SOIL
		"MudSlide",	//	_MUD
		"DirtSlide",	//	_DIRT
		"SandSlide",	//	_SAND
		"GravelSlide",	//	_GRAVEL
		"LooseGravelSlide",	//	_LOOSE_GRAVEL
		"IcySnowSlide",	//	_SNOW
		"SnowSlide",	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"TarmacSlide",	//	_WET_TARMAC
		"TarmacSlide",	//	_WET_CONCRETE
		"TarmacSlide",	//	_WET_WOOD
		"TarmacSlide",	//	_WET_ROCK
		"GrassSlide",	//	_WET_GRASS
		"MudSlide",	//	_WET_SOIL
		"MudSlide",	//	_WET_MUD
		"WetDirtSlide",	//	_WET_DIRT
		"SandSlide",	//	_WET_SAND
		"WetGravelSlide",	//	_WET_GRAVEL
		"WetLooseGravelSlide",	//	_WET_LOOSE_GRAVEL
		"IcySnowSlide",	//	_WET_SNOW
		"SnowSlide",	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		"SnowSlide"	//	_ICY_SNOW
	};

	/**
	 * Reduced-dust variant of m_asFXSlideForSurface, selected when bReduceFXDust is true.
	 */
	public static String[] m_asFXSmallSlideForSurface = 
	{
		null,	//	_UNKNOWN
		null,	//	_TARMAC
		null,	//	_CONCRETE
		null,	//	_WOOD
		null,	//	_ROCK
		"GrassSlide",	//	_GRASS
		"SoilSlide",	//	_SOIL
		"MudSlide",	//	_MUD
		"DirtSmallSlide",	//	_DIRT
		"SandSlide",	//	_SAND
		"GravelSmallSlide",	//	_GRAVEL
		"LooseGravelSmallSlide",	//	_LOOSE_GRAVEL
		"IcySnowSlide",	//	_SNOW
		"SnowSlide",	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"TarmacSlide",	//	_WET_TARMAC
		"TarmacSlide",	//	_WET_CONCRETE
		"TarmacSlide",	//	_WET_WOOD
		"TarmacSlide",	//	_WET_ROCK
		"GrassSlide",	//	_WET_GRASS
		"MudSlide",	//	_WET_SOIL
		"MudSlide",	//	_WET_MUD
		"WetDirtSlide",	//	_WET_DIRT
		"SandSlide",	//	_WET_SAND
		"WetGravelSlide",	//	_WET_GRAVEL
		"WetLooseGravelSlide",	//	_WET_LOOSE_GRAVEL
		"IcySnowSlide",	//	_WET_SNOW
		"SnowSlide",	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		"SnowSlide"	//	_ICY_SNOW
	};

	public static String[] m_asFXAccelForSurface = 
	{
		null,	//	_UNKNOWN
		"TarmacAccel",	//	_TARMAC
		"TarmacAccel",	//	_CONCRETE
		"TarmacAccel",	//	_WOOD
		"TarmacAccel",	//	_ROCK
		"GrassAccel",	//	_GRASS
		"SoilAccel",	//	_SOIL
		"MudAccel",	//	_MUD
		"DirtAccel",	//	_DIRT
		"SandAccel",	//	_SAND
		"GravelAccel",	//	_GRAVEL
		"LooseGravelAccel",	//	_LOOSE_GRAVEL
		"IcySnowAccel",	//	_SNOW
		"SnowAccel",	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"TarmacAccel",	//	_WET_TARMAC
		"TarmacAccel",	//	_WET_CONCRETE
		"TarmacAccel",	//	_WET_WOOD
		"TarmacAccel",	//	_WET_ROCK
		"GrassAccel",	//	_WET_GRASS
		"MudAccel",	//	_WET_SOIL
		"MudAccel",	//	_WET_MUD
		"WetDirtAccel",	//	_WET_DIRT
		"SandAccel",	//	_WET_SAND
		"WetGravelAccel",	//	_WET_GRAVEL
		"WetLooseGravelAccel",	//	_WET_LOOSE_GRAVEL
		"IcySnowAccel",	//	_WET_SNOW
		"SnowAccel",	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		"TarmacAccel",	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		"SnowAccel"	//	_ICY_SNOW
	};

	/**
	 * Used when driving on the rim. Hard surfaces map to "RimSpark" instead of the tire effect.
	 */
	public static String[] m_asFXRimAccelForSurface = 
	{
		null,	//	_UNKNOWN
		"RimSpark",	//	_TARMAC
		"RimSpark",	//	_CONCRETE
		"TarmacAccel",	//	_WOOD
		"RimSpark",	//	_ROCK
		"GrassAccel",	//	_GRASS
		"SoilAccel",	//	_SOIL
		"MudAccel",	//	_MUD
		"DirtAccel",	//	_DIRT
		"SandAccel",	//	_SAND
		"GravelAccel",	//	_GRAVEL
		"LooseGravelAccel",	//	_LOOSE_GRAVEL
		"IcySnowAccel",	//	_SNOW
		"SnowAccel",	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"RimSpark",	//	_WET_TARMAC
		"RimSpark",	//	_WET_CONCRETE
		"TarmacAccel",	//	_WET_WOOD
		"RimSpark",	//	_WET_ROCK
		"GrassAccel",	//	_WET_GRASS
		"MudAccel",	//	_WET_SOIL
		"MudAccel",	//	_WET_MUD
		"WetDirtAccel",	//	_WET_DIRT
		"SandAccel",	//	_WET_SAND
		"WetGravelAccel",	//	_WET_GRAVEL
		"WetLooseGravelAccel",	//	_WET_LOOSE_GRAVEL
		"IcySnowAccel",	//	_WET_SNOW
		"SnowAccel",	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		"RimSpark",	//	_ICY_TARMAC
		"RimSpark",	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		"RimSpark",	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		"SnowAccel"	//	_ICY_SNOW
	};

	public static String m_sSoundsSlidePath = "Data/Sounds/";
	/**
	 * "_XX" entries are expanded to a random variant by GetSoundSlideForSurface.
	 */
	public static String[] m_asSoundSlideForSurface = 
	{
		null,	//	_UNKNOWN
		"slide_asphalt_XX",	//	_TARMAC
		"slide_asphalt_XX",	//	_CONCRETE
		null,	//	_WOOD
		null,	//	_ROCK
		"slide_gravel_XX",	//	_GRASS
		"slide_gravel_XX",	//	_SOIL
		"slide_gravel_XX",	//	_MUD
		"slide_gravel_XX",	//	_DIRT
		"slide_gravel_XX",	//	_SAND
		"slide_gravel_XX",	//	_GRAVEL
		"slide_gravel_XX",	//	_LOOSE_GRAVEL
		null,	//	_SNOW
		null,	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"slide_asphalt_XX",	//	_WET_TARMAC
		"slide_asphalt_XX",	//	_WET_CONCRETE
		null,	//	_WET_WOOD
		null,	//	_WET_ROCK
		"slide_gravel_XX",	//	_WET_GRASS
		"slide_gravel_XX",	//	_WET_SOIL
		"slide_gravel_XX",	//	_WET_MUD
		"slide_gravel_XX",	//	_WET_DIRT
		"slide_gravel_XX",	//	_WET_SAND
		null,	//	_WET_GRAVEL
		"slide_gravel_XX",	//	_WET_LOOSE_GRAVEL
		null,	//	_WET_SNOW
		null,	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		null	//	_ICY_SNOW
	};

	public static String sm_sAccelSoundsPath = "Data/Sounds/Accel/";
	public static String[] sm_asAccelSoundForSurface = 
	{
		null,	//	_UNKNOWN
		"accel_tarmac_XX",	//	_TARMAC
		"accel_tarmac_XX",	//	_CONCRETE
		"accel_wood_XX",	//	_WOOD
		null,	//	_ROCK
		"accel_ground_XX",	//	_GRASS
		"accel_ground_XX",	//	_SOIL
		"accel_ground_XX",	//	_MUD
		"accel_ground_XX",	//	_DIRT
		"accel_ground_XX",	//	_SAND
		"accel_gravel_XX",	//	_GRAVEL
		"accel_gravel_XX",	//	_LOOSE_GRAVEL
		null,	//	_SNOW
		null,	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"accel_tarmac_XX",	//	_WET_TARMAC
		"accel_tarmac_XX",	//	_WET_CONCRETE
		"accel_wood_XX",	//	_WET_WOOD
		null,	//	_WET_ROCK
		"accel_ground_XX",	//	_WET_GRASS
		"accel_ground_XX",	//	_WET_SOIL
		"accel_ground_XX",	//	_WET_MUD
		"accel_ground_XX",	//	_WET_DIRT
		"accel_ground_XX",	//	_WET_SAND
		"accel_gravel_XX",	//	_WET_GRAVEL
		"accel_gravel_XX",	//	_WET_LOOSE_GRAVEL
		null,	//	_WET_SNOW
		null,	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		null	//	_ICY_SNOW
	};

	public static String sm_sRimAccelSoundsPath = "Data/Sounds/Accel/";
	public static String[] sm_asRimAccelSoundForSurface = 
	{
		null,	//	_UNKNOWN
		"rimaccel_tarmac_XX",	//	_TARMAC
		"rimaccel_tarmac_XX",	//	_CONCRETE
		"rimaccel_wood_XX",	//	_WOOD
		null,	//	_ROCK
		"rimaccel_ground_XX",	//	_GRASS
		"rimaccel_ground_XX",	//	_SOIL
		"rimaccel_ground_XX",	//	_MUD
		"rimaccel_ground_XX",	//	_DIRT
		"rimaccel_ground_XX",	//	_SAND
		"rimaccel_gravel_XX",	//	_GRAVEL
		"rimaccel_gravel_XX",	//	_LOOSE_GRAVEL
		null,	//	_SNOW
		null,	//	_DEEP_SNOW
		null,	//	_ICE
		null,	//	_WATER
		"rimaccel_tarmac_XX",	//	_WET_TARMAC
		"rimaccel_tarmac_XX",	//	_WET_CONCRETE
		"rimaccel_wood_XX",	//	_WET_WOOD
		null,	//	_WET_ROCK
		"rimaccel_ground_XX",	//	_WET_GRASS
		"rimaccel_ground_XX",	//	_WET_SOIL
		"rimaccel_ground_XX",	//	_WET_MUD
		"rimaccel_ground_XX",	//	_WET_DIRT
		"rimaccel_ground_XX",	//	_WET_SAND
		"rimaccel_gravel_XX",	//	_WET_GRAVEL
		"rimaccel_gravel_XX",	//	_WET_LOOSE_GRAVEL
		null,	//	_WET_SNOW
		null,	//	_WET_DEEP_SNOW
		null,	//	_WET_ICE
		null,	//	_ICY_TARMAC
		null,	//	_ICY_CONCRETE
		null,	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		null,	//	_ICY_GRASS
		null,	//	_ICY_SOIL
		null,	//	_ICY_MUD
		null,	//	_ICY_DIRT
		null,	//	_ICY_SAND
		null,	//	_ICY_GRAVEL
		null,	//	_ICY_LOOSE_GRAVEL
		null	//	_ICY_SNOW
	};

	public static String m_sSoundsRidePath = "Data/Sounds/";
	/**
	 * Some entries already carry a ".wav" suffix, which GetSoundRideForSurface keeps without
	 * appending another one. The final entry has a trailing comma, which Java ignores, so the length is
	 * still 42.
	 */
	public static String[] m_asSoundRideForSurface = 
	{
		null,	//	_UNKNOWN
		"road_tarmac",	//	_TARMAC
		"road_tarmac",	//	_CONCRETE
		"road_wood",	//	_WOOD
		null,	//	_ROCK
		"road_grass",	//	_GRASS
		"road_gravel",	//	_SOIL
		"road_gravel",	//	_MUD
		"road_gravel",	//	_DIRT
		"road_gravel",	//	_SAND
		"road_gravel",	//	_GRAVEL
		"road_gravel",	//	_LOOSE_GRAVEL
		"road_snow.wav",	//	_SNOW
		"road_snow.wav",	//	_DEEP_SNOW
		"road_ice.wav",	//	_ICE
		null,	//	_WATER
		"road_tarmac_wet",	//	_WET_TARMAC
		"road_tarmac_wet",	//	_WET_CONCRETE
		"road_wood_wet",	//	_WET_WOOD
		null,	//	_WET_ROCK
		"road_gravel_wet",	//	_WET_GRASS
		"road_gravel_wet",	//	_WET_SOIL
		"road_gravel_wet",	//	_WET_MUD
		"road_gravel_wet",	//	_WET_DIRT
		"road_gravel_wet",	//	_WET_SAND
		"road_gravel_wet",	//	_WET_GRAVEL
		"road_gravel_wet",	//	_WET_LOOSE_GRAVEL
		"road_snow.wav",	//	_WET_SNOW
		"road_snow.wav",	//	_WET_DEEP_SNOW
		"road_ice.wav",	//	_WET_ICE
		"road_tarmac",	//	_ICY_TARMAC
		"road_tarmac",	//	_ICY_CONCRETE
		"road_wood",	//	_ICY_WOOD
		null,	//	_ICY_ROCK
		"road_gravel",	//	_ICY_GRASS
		"road_gravel",	//	_ICY_SOIL
		"road_gravel",	//	_ICY_MUD
		"road_gravel",	//	_ICY_DIRT
		"road_gravel",	//	_ICY_SAND
		"road_gravel",	//	_ICY_GRAVEL
		"road_gravel",	//	_ICY_LOOSE_GRAVEL
		"road_snow.wav",	//	_ICY_SNOW
	};

	/**
	 * Priority used to pick one ride sound when wheels are on different surfaces. An out-of-range
	 * index reads as 0, the same as _UNKNOWN and _WATER.
	 */
	public static int[] m_anSoundRideForSurfacePriority = 
	{
		0,		//	_UNKNOWN
		10,	//	_TARMAC
		10,	//	_CONCRETE
		15,	//	_WOOD
		5,		//	_ROCK
		20,		//	_GRASS
		20,		//	_SOIL
		20,		//	_MUD
		20,		//	_DIRT
		20,		//	_SAND
		20,		//	_GRAVEL
		20,		//	_LOOSE_GRAVEL
		18,	//	_SNOW
		18,	//	_DEEP_SNOW
		8,		//	_ICE
		0,		//	_WATER
		10,	//	_WET_TARMAC
		10,	//	_WET_CONCRETE
		15,	//	_WET_WOOD
		5,		//	_WET_ROCK
		20,		//	_WET_GRASS
		20,		//	_WET_SOIL
		20,		//	_WET_MUD
		20,		//	_WET_DIRT
		20,		//	_WET_SAND
		20,		//	_WET_GRAVEL
		20,		//	_WET_LOOSE_GRAVEL
		18,	//	_WET_SNOW
		18,	//	_WET_DEEP_SNOW
		8,		//	_WET_ICE
		10,	//	_ICY_TARMAC
		10,	//	_ICY_CONCRETE
		15,	//	_ICY_WOOD
		5,		//	_ICY_ROCK
		20,		//	_ICY_GRASS
		20,		//	_ICY_SOIL
		20,		//	_ICY_MUD
		20,		//	_ICY_DIRT
		20,		//	_ICY_SAND
		20,		//	_ICY_GRAVEL
		20,		//	_ICY_LOOSE_GRAVEL
		18,	//	_ICY_SNOW
	};

	public static float m_afDirtLevelForSurface[] = 
	{
		0,		//	_UNKNOWN
		0,		//	_TARMAC
		0,		//	_CONCRETE
		0,		//	_WOOD
		0,		//	_ROCK
		0.5f,	//	_GRASS
		1.6f,	//	_SOIL
		2.6f,	//	_MUD
		1.3f,	//	_DIRT
		0.3f,	//	_SAND
		0.6f,	//	_GRAVEL
		0.3f,	//	_LOOSE_GRAVEL
		0.2f,	//	_SNOW
		0.3f,	//	_DEEP_SNOW
		0,		//	_ICE
		-3.0f,	//	_WATER
		0,		//	_WET_TARMAC
		0,		//	_WET_CONCRETE
		0,		//	_WET_WOOD
		0,		//	_WET_ROCK
		0.5f,	//	_WET_GRASS
		1.5f,	//	_WET_SOIL
		2.5f,	//	_WET_MUD
		1.3f,	//	_WET_DIRT
		0.3f,	//	_WET_SAND
		0.2f,	//	_WET_GRAVEL
		0.3f,	//	_WET_LOOSE_GRAVEL
		0.2f,	//	_WET_SNOW
		0.3f,	//	_WET_DEEP_SNOW
		0,		//	_WET_ICE
		0,		//	_ICY_TARMAC
		0,		//	_ICY_CONCRETE
		0,		//	_ICY_WOOD
		0,		//	_ICY_ROCK
		0,		//	_ICY_GRASS
		0,		//	_ICY_SOIL
		0,		//	_ICY_MUD
		0,		//	_ICY_DIRT
		0,		//	_ICY_SAND
		0,		//	_ICY_GRAVEL
		0,		//	_ICY_LOOSE_GRAVEL
		0.2f,	//	_ICY_SNOW
	};

	/**
	 * Threshold per surface: long uses the value directly, lat multiplies it by _LAT_SLIDE_COEFF.
	 * SetMinSlideValueForFX overwrites every entry with one value.
	 */
	public static float m_afMinWheelSlideForFX[] = 
	{
		180,	//	_UNKNOWN
		180,	//	_TARMAC
		180,	//	_CONCRETE
		180,	//	_WOOD
		180,	//	_ROCK
		180,	//	_GRASS
		180,	//	_SOIL
		180,	//	_MUD
		180,	//	_DIRT
		180,	//	_SAND
		180,	//	_GRAVEL
		180,	//	_LOOSE_GRAVEL
		180,	//	_SNOW
		180,	//	_DEEP_SNOW
		180,	//	_ICE
		180,	//	_WATER
		140,	//	_WET_TARMAC
		140,	//	_WET_CONCRETE
		140,	//	_WET_WOOD
		140,	//	_WET_ROCK
		140,	//	_WET_GRASS
		140,	//	_WET_SOIL
		14,		//	_WET_MUD
		140,	//	_WET_DIRT
		140,	//	_WET_SAND
		140,	//	_WET_GRAVEL
		140,	//	_WET_LOOSE_GRAVEL
		140,	//	_WET_SNOW
		140,	//	_WET_DEEP_SNOW
		140,	//	_WET_ICE
		100,	//	_ICY_TARMAC
		100,	//	_ICY_CONCRETE
		100,	//	_ICY_WOOD
		100,	//	_ICY_ROCK
		100,	//	_ICY_GRASS
		100,	//	_ICY_SOIL
		100,	//	_ICY_MUD
		100,	//	_ICY_DIRT
		100,	//	_ICY_SAND
		100,	//	_ICY_GRAVEL
		100,	//	_ICY_LOOSE_GRAVEL
		100,	//	_ICY_SNOW
	};

	/**
	 * Sized 42 to match the surface count. Entries stay null until SetSlipRatioLatCurve fills
	 * them. The getter and setter do no bounds check, so an index outside 0..41 throws.
	 */
	public static Curve[]		m_aSlipRatioLatCurve = new Curve[42];
	public static Curve GetSlipRatioLatCurve(int nSurface){ return m_aSlipRatioLatCurve[nSurface]; }
	public static void SetSlipRatioLatCurve(int nSurface, Curve curve){ m_aSlipRatioLatCurve[nSurface] = curve; }

	/**
	 * Sized 42 to match the surface count. Entries stay null until set, and there is no bounds
	 * check on the index.
	 */
	public static Curve[]		m_aSlipRatioLongCurve = new Curve[42];
	public static Curve GetSlipRatioLongCurve(int nSurface){ return m_aSlipRatioLongCurve[nSurface]; }
	public static void SetSlipRatioLongCurve(int nSurface, Curve curve){ m_aSlipRatioLongCurve[nSurface] = curve; }

	public static float m_afSlideSurfaceCoeffLat[] = {
		0.9f,	//	_UNKNOWN
		1.1f,	//	_TARMAC
		1f,		//	_CONCRETE
		1f,		//	_WOOD
		1f,		//	_ROCK
		0.8f,	//	_GRASS
		0.75f,	//	_SOIL
		0.65f,	//	_MUD
		0.8f,	//	_DIRT
		0.8f,	//	_SAND
		0.8f,	//	_GRAVEL
		0.75f,	//	_LOOSE_GRAVEL
		0.8f,	//	_SNOW
		0.75f,	//	_DEEP_SNOW
		0.65f,	//	_ICE
		0.85f,	//	_WATER
		1f,		//	_WET_TARMAC
		0.9f,	//	_WET_CONCRETE
		0.9f,	//	_WET_WOOD
		0.9f,	//	_WET_ROCK
		0.7f,	//	_WET_GRASS
		0.7f,	//	_WET_SOIL
		1.3f,	//	_WET_MUD
		0.7f,	//	_WET_DIRT
		0.7f,	//	_WET_SAND
		0.7f,	//	_WET_GRAVEL
		0.7f,	//	_WET_LOOSE_GRAVEL
		0.75f,	//	_WET_SNOW
		0.75f,	//	_WET_DEEP_SNOW
		0.65f,	//	_WET_ICE
		0.95f,	//	_ICY_TARMAC
		0.85f,	//	_ICY_CONCRETE
		0.85f,	//	_ICY_WOOD
		0.85f,	//	_ICY_ROCK
		0.65f,	//	_ICY_GRASS
		0.65f,	//	_ICY_SOIL
		0.65f,	//	_ICY_MUD
		0.65f,	//	_ICY_DIRT
		0.65f,	//	_ICY_SAND
		0.65f,	//	_ICY_GRAVEL
		0.65f,	//	_ICY_LOOSE_GRAVEL
		0.7f	//	_ICY_SNOW
	};

	public static float m_afSlideSurfaceCoeffLong[] = {
		0.9f,	//	_UNKNOWN
		1.2f,	//	_TARMAC
		1.05f,	//	_CONCRETE
		1.05f,	//	_WOOD
		1.05f,	//	_ROCK
		0.9f,	//	_GRASS
		0.95f,	//	_SOIL
		0.85f,	//	_MUD
		1f,		//	_DIRT
		0.9f,	//	_SAND
		1f,		//	_GRAVEL
		0.95f,	//	_LOOSE_GRAVEL
		1f,		//	_SNOW
		0.95f,	//	_DEEP_SNOW
		0.85f,	//	_ICE
		0.95f,	//	_WATER
		1.1f,	//	_WET_TARMAC
		0.95f,	//	_WET_CONCRETE
		0.95f,	//	_WET_WOOD
		0.95f,	//	_WET_ROCK
		0.85f,	//	_WET_GRASS
		0.9f,	//	_WET_SOIL
		1.2f,	//	_WET_MUD
		0.9f,	//	_WET_DIRT
		0.9f,	//	_WET_SAND
		0.9f,	//	_WET_GRAVEL
		0.85f,	//	_WET_LOOSE_GRAVEL
		0.85f,	//	_WET_SNOW
		0.85f,	//	_WET_DEEP_SNOW
		0.8f,	//	_WET_ICE
		1f,		//	_ICY_TARMAC
		0.95f,	//	_ICY_CONCRETE
		0.95f,	//	_ICY_WOOD
		0.95f,	//	_ICY_ROCK
		0.85f,	//	_ICY_GRASS
		0.9f,	//	_ICY_SOIL
		0.9f,	//	_ICY_MUD
		0.9f,	//	_ICY_DIRT
		0.9f,	//	_ICY_SAND
		0.9f,	//	_ICY_GRAVEL
		0.85f,	//	_ICY_LOOSE_GRAVEL
		0.8f	//	_ICY_SNOW
	};

	/**
	 * Each row is {distance, height}. GetSurfaceBumpHeight halves the second value, so {400, 7}
	 * gives distance 400 and height 3.5. The values -1, -1 mark surfaces whose accessors return
	 * -1, the same value returned for an out-of-range index.
	 */
	public static float[][] m_afSurfaceBumpParams = {
		{ 100,	5	},	//	_UNKNOWN
		{ -1,	-1	},	//	_TARMAC
		{ 400,	7	},	//	_CONCRETE
		{ 10,	10	},	//	_WOOD
		{ 200,	5	},	//	_ROCK
		{ 1,	10	},	//	_GRASS
		{ 300,	8	},	//	_SOIL
		{ 200,	2	},	//	_MUD
		{ 2,	8	},	//	_DIRT
		{ 100,	2	},	//	_SAND
		{ 1,	7	},	//	_GRAVEL
		{ 2,	10	},	//	_LOOSE_GRAVEL
		{ 300,	2	},	//	_SNOW
		{ 150,	8	},	//	_DEEP_SNOW
		{ 200,	8	},	//	_ICE
		{ -1,	-1	},	//	_WATER
		{ -1,	-1	},	//	_WET_TARMAC
		{ 400,	7	},	//	_WET_CONCRETE
		{ 10,	10	},	//	_WET_WOOD
		{ 200,	5	},	//	_WET_ROCK
		{ 80,	12	},	//	_WET_GRASS
		{ 300,	5	},	//	_WET_SOIL
		{ 200,	2	},	//	_WET_MUD
		{ 150,	15	},	//	_WET_DIRT
		{ 100,	5	},	//	_WET_SAND
		{ 1,	7	},	//	_WET_GRAVEL
		{ 100,	12	},	//	_WET_LOOSE_GRAVEL
		{ 300,	2	},	//	_WET_SNOW
		{ 150,	15	},	//	_WET_DEEP_SNOW
		{ 200,	8	},	//	_WET_ICE
		{ -1,	-1	},	//	_ICY_TARMAC
		{ 400,	7	},	//	_ICY_CONCRETE
		{ 10,	10	},	//	_ICY_WOOD
		{ 200,	5	},	//	_ICY_ROCK
		{ 80,	12	},	//	_ICY_GRASS
		{ 300,	5	},	//	_ICY_SOIL
		{ 200,	2	},	//	_ICY_MUD
		{ 2,	6	},	//	_ICY_DIRT
		{ 100,	5	},	//	_ICY_SAND
		{ 1,	7	},	//	_ICY_GRAVEL
		{ 100,	12	},	//	_ICY_LOOSE_GRAVEL
		{ 300,	5	},	//	_ICY_SNOW
	};

	//--------dependent on surface type and tires type (values in % of m_afSlideSurfaceCoeffLat)
	public static float m_fTiresSlideSurfaceMaxChangeCoeffLat = 70;
	/**
	 * Percentage of the surface coefficient that the tire table may take away. At 100, the tire
	 * percentage applies in full.
	 */
	public static float m_fTiresSlideSurfaceMaxChangeCoeffLong = 100;

	/**
	 * Rows are surfaces and the 23 columns are tire types, with values in percent. The last column
	 * is 100 in every row, which leaves the surface coefficient unchanged.
	 */
	public static float[][] m_afTiresSlideSurfaceCoeffLat = {
		{30, 33, 36, 39, 42, 45, 48, 51, 54, 57, 60, 63, 66, 69, 72, 75, 78, 81, 84, 87, 90, 90, 100},		//	_UNKNOWN
		{70, 70, 70, 73, 75, 80, 80, 80, 80, 80, 80, 80, 80, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_TARMAC
		{70, 70, 70, 73, 75, 80, 80, 80, 80, 80, 80, 80, 80, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_CONCRETE
		{65, 65, 70, 73, 75, 80, 80, 80, 80, 80, 80, 80, 80, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_WOOD
		{65, 65, 70, 73, 75, 75, 75, 75, 75, 78, 80, 82, 82, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_ROCK
		{60, 60, 50, 50, 50, 65, 68, 70, 60, 63, 65, 70, 75, 80, 80, 80, 85, 85, 85, 88, 88, 90, 100},		//	_GRASS
		{60, 60, 50, 53, 55, 65, 65, 65, 60, 63, 65, 65, 75, 80, 80, 80, 80, 85, 85, 88, 88, 80, 100},		//	_SOIL
		{50, 55, 40, 43, 45, 55, 60, 60, 50, 55, 55, 65, 70, 75, 75, 75, 80, 85, 80, 83, 85, 70, 100},		//	_MUD
		{60, 65, 55, 60, 65, 65, 70, 73, 60, 65, 70, 75, 75, 75, 78, 80, 85, 85, 85, 85, 90, 90, 100},		//	_DIRT
		{50, 55, 60, 63, 65, 65, 65, 65, 65, 65, 65, 70, 70, 75, 75, 78, 81, 84, 87, 88, 88, 90, 100},		//	_SAND
		{60, 60, 65, 65, 70, 68, 70, 70, 75, 75, 75, 75, 75, 80, 83, 85, 85, 85, 85, 85, 85, 90, 100},		//	_GRAVEL
		{60, 65, 65, 65, 70, 68, 70, 70, 75, 75, 75, 75, 75, 80, 83, 85, 85, 85, 85, 85, 85, 90, 100},		//	_LOOSE_GRAVEL
		{50, 55, 60, 60, 65, 65, 65, 65, 65, 65, 65, 65, 65, 50, 50, 50, 60, 45, 60, 60, 45, 60, 100},		//	_SNOW
		{50, 55, 60, 60, 65, 65, 65, 65, 65, 65, 65, 65, 65, 50, 50, 50, 60, 45, 60, 60, 45, 60, 100},		//	_DEEP_SNOW
		{20, 20, 20, 20, 20, 35, 35, 35, 35, 35, 35, 35, 35, 40, 40, 40, 30, 30, 30, 30, 30, 30, 100},		//	_ICE
		{50, 50, 50, 50, 50, 45, 50, 45, 45, 50, 45, 45, 50, 60, 65, 60, 60, 70, 60, 60, 70, 50, 100},		//	_WATER
		{60, 60, 60, 65, 65, 65, 70, 65, 65, 75, 65, 65, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_TARMAC
		{60, 60, 60, 65, 65, 65, 70, 65, 65, 75, 65, 65, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_CONCRETE
		{60, 60, 60, 65, 65, 65, 70, 65, 65, 75, 65, 65, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_WOOD
		{60, 60, 60, 65, 65, 65, 70, 65, 65, 75, 65, 65, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_ROCK
		{50, 65, 50, 50, 60, 65, 70, 65, 60, 65, 63, 60, 70, 70, 75, 75, 70, 70, 70, 70, 75, 70, 100},		//	_WET_GRASS
		{50, 65, 55, 55, 60, 65, 70, 65, 60, 65, 63, 70, 75, 75, 80, 75, 80, 85, 80, 80, 85, 80, 100},		//	_WET_SOIL
		{45, 55, 45, 45, 50, 55, 60, 60, 55, 60, 58, 70, 75, 70, 75, 73, 70, 80, 75, 75, 80, 65, 100},		//	_WET_MUD
		{50, 65, 50, 55, 60, 60, 65, 65, 55, 60, 63, 70, 75, 75, 80, 75, 80, 85, 80, 80, 85, 80, 100},		//	_WET_DIRT
		{50, 55, 55, 55, 60, 60, 60, 60, 65, 68, 70, 70, 70, 75, 75, 75, 80, 80, 80, 80, 80, 80, 100},		//	_WET_SAND
		{50, 55, 55, 55, 60, 60, 60, 60, 70, 70, 70, 70, 70, 75, 75, 75, 80, 80, 80, 80, 80, 80, 100},		//	_WET_GRAVEL
		{50, 55, 55, 50, 60, 60, 60, 60, 70, 70, 70, 70, 70, 75, 75, 75, 80, 80, 80, 80, 80, 80, 100},		//	_WET_LOOSE_GRAVEL
		{40, 60, 65, 45, 70, 45, 45, 45, 45, 45, 45, 45, 45, 50, 50, 50, 50, 50, 50, 50, 50, 50, 100},		//	_WET_SNOW
		{40, 60, 65, 45, 70, 45, 45, 45, 45, 45, 45, 45, 45, 50, 50, 50, 50, 50, 50, 50, 50, 50, 100},		//	_WET_DEEP_SNOW
		{15, 15, 15, 15, 15, 35, 35, 35, 35, 35, 35, 35, 35, 40, 40, 40, 30, 30, 30, 30, 30, 30, 100},		//	_WET_ICE
		//ICY versions
		{30, 40, 45, 30, 45, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_TARMAC
		{30, 40, 45, 30, 45, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_CONCRETE
		{30, 40, 45, 30, 45, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_WOOD
		{30, 40, 45, 30, 45, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_ROCK
		{30, 30, 45, 30, 30, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_GRASS
		{30, 30, 45, 30, 30, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_SOIL
		{30, 30, 45, 30, 30, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_MUD
		{30, 30, 45, 30, 30, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_DIRT
		{30, 30, 45, 30, 30, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_SAND
		{30, 30, 45, 30, 30, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_GRAVEL
		{30, 30, 45, 30, 30, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_LOOSE_GRAVEL
		{30, 55, 60, 30, 65, 50, 50, 50, 50, 50, 50, 50, 50, 60, 60, 60, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_SNOW
	};

	public static float[][] m_afTiresSlideSurfaceCoeffLong = {
		{30, 33, 35, 40, 40, 40, 30, 40, 30, 50, 50, 50, 35, 30, 30, 30, 40, 40, 40, 35, 80, 80, 100},		//	_UNKNOWN
		{70, 70, 70, 73, 75, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_TARMAC
		{70, 70, 70, 73, 75, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_CONCRETE
		{70, 70, 70, 73, 75, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_WOOD
		{70, 70, 70, 73, 75, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 85, 95, 100},		//	_ROCK
		{60, 60, 50, 50, 50, 65, 68, 70, 85, 85, 85, 70, 75, 80, 80, 80, 85, 85, 85, 88, 88, 95, 100},		//	_GRASS
		{60, 60, 50, 53, 55, 65, 65, 65, 70, 70, 70, 65, 75, 80, 80, 80, 80, 85, 85, 88, 88, 80, 100},		//	_SOIL
		{60, 60, 50, 53, 55, 55, 60, 60, 60, 60, 60, 65, 70, 75, 75, 75, 80, 85, 80, 83, 85, 70, 100},		//	_MUD
		{60, 65, 55, 60, 65, 65, 70, 73, 85, 85, 85, 75, 75, 75, 78, 80, 85, 85, 85, 85, 90, 95, 100},		//	_DIRT
		{60, 65, 65, 65, 70, 85, 85, 85, 85, 85, 85, 85, 85, 90, 90, 90, 95, 95, 95, 95, 95, 95, 100},		//	_SAND
		{60, 65, 65, 65, 70, 85, 85, 85, 85, 85, 85, 85, 85, 90, 90, 90, 95, 95, 95, 95, 95, 95, 100},		//	_GRAVEL
		{60, 65, 65, 65, 70, 80, 80, 80, 80, 80, 80, 80, 80, 85, 85, 85, 90, 90, 90, 90, 90, 90, 100},		//	_LOOSE_GRAVEL
		{50, 55, 60, 50, 65, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 40, 40, 40, 40, 40, 40, 100},		//	_SNOW
		{50, 55, 60, 50, 65, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 35, 40, 40, 40, 40, 40, 40, 100},		//	_DEEP_SNOW
		{20, 20, 20, 20, 20, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 100},		//	_ICE
		{40, 50, 40, 40, 50, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 100},		//	_WATER
		{60, 60, 60, 65, 65, 75, 75, 75, 75, 75, 75, 75, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_TARMAC
		{60, 60, 60, 65, 65, 75, 75, 75, 75, 75, 75, 75, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_CONCRETE
		{60, 60, 60, 65, 65, 75, 75, 75, 75, 75, 75, 75, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_WOOD
		{60, 60, 60, 65, 65, 75, 75, 75, 75, 75, 75, 75, 75, 80, 80, 80, 85, 85, 85, 85, 85, 85, 100},		//	_WET_ROCK
		{55, 65, 50, 50, 60, 65, 70, 68, 60, 65, 63, 70, 75, 70, 75, 75, 70, 70, 70, 70, 75, 70, 100},		//	_WET_GRASS
		{60, 65, 55, 55, 60, 65, 70, 68, 60, 70, 65, 70, 75, 75, 80, 75, 80, 85, 80, 80, 85, 80, 100},		//	_WET_SOIL
		{50, 50, 45, 45, 45, 60, 70, 65, 55, 65, 60, 70, 75, 70, 75, 73, 70, 80, 75, 75, 80, 65, 100},		//	_WET_MUD
		{60, 65, 50, 55, 60, 65, 75, 70, 80, 80, 80, 70, 78, 75, 80, 75, 80, 85, 80, 80, 85, 80, 100},		//	_WET_DIRT
		{50, 55, 55, 50, 60, 65, 65, 65, 65, 65, 65, 65, 65, 90, 90, 90, 95, 95, 95, 95, 95, 95, 100},		//	_WET_SAND
		{50, 55, 55, 50, 60, 65, 65, 65, 65, 65, 65, 65, 65, 90, 90, 90, 95, 95, 95, 95, 95, 95, 100},		//	_WET_GRAVEL
		{50, 55, 55, 50, 60, 65, 65, 65, 65, 65, 65, 65, 65, 85, 85, 85, 90, 90, 90, 90, 90, 90, 100},		//	_WET_LOOSE_GRAVEL
		{40, 60, 65, 45, 70, 35, 35, 35, 35, 35, 35, 35, 35, 40, 40, 40, 40, 40, 40, 40, 40, 40, 100},		//	_WET_SNOW
		{40, 60, 65, 45, 70, 35, 35, 35, 35, 35, 35, 35, 35, 40, 40, 40, 40, 40, 40, 40, 40, 40, 100},		//	_WET_DEEP_SNOW
		{15, 15, 15, 15, 15, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 100},		//	_WET_ICE
		//ICY versions
		{30, 40, 45, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_TARMAC
		{30, 40, 45, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_CONCRETE
		{30, 40, 45, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_WOOD
		{30, 40, 45, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_ROCK
		{30, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_GRASS
		{30, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_SOIL
		{30, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_MUD
		{30, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_DIRT
		{30, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_SAND
		{30, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_GRAVEL
		{30, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_LOOSE_GRAVEL
		{30, 40, 60, 30, 45, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 30, 60, 60, 60, 60, 60, 60, 100},		//	_ICY_SNOW
	};

	/**
	 * Rows are surfaces and columns are tire types. IsTireSuitableForTheTrack treats any
	 * out-of-range index as suitable.
	 */
	public static boolean m_abTyresForSurfaces[][] = {
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, false},		//	_UNKNOWN
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_TARMAC
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_CONCRETE
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WOOD
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ROCK
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_GRASS
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_SOIL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_MUD
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_DIRT
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_SAND
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_GRAVEL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_LOOSE_GRAVEL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_SNOW
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_DEEP_SNOW
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICE
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WATER
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_TARMAC
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_CONCRETE
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_WOOD
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_ROCK
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_GRASS
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_SOIL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_MUD
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_DIRT
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_SAND
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_GRAVEL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_LOOSE_GRAVEL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_SNOW
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_DEEP_SNOW
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_WET_ICE
		//ICY versions
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_TARMAC
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_CONCRETE
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_WOOD
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_ROCK
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_GRASS
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_SOIL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_MUD
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_DIRT
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_SAND
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_GRAVEL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_LOOSE_GRAVEL
		{true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true},		//	_ICY_SNOW
	};


	public static float m_afWheelResistanceSurfaceCoeff[] = {
		0,		//	_UNKNOWN
		0,		//	_TARMAC
		0,		//	_CONCRETE
		0,		//	_WOOD
		0,		//	_ROCK
		0.5f,	//	_GRASS
		0.9f,	//	_SOIL
		0.5f,	//	_MUD
		0.8f,	//	_DIRT
		0.7f,	//	_SAND
		0.7f,	//	_GRAVEL
		0.65f,	//	_LOOSE_GRAVEL
		0.7f,	//	_SNOW
		0.8f,	//	_DEEP_SNOW
		0,		//	_ICE
		0.7f,	//	_WATER
		0,		//	_WET_TARMAC
		0,		//	_WET_CONCRETE
		0,		//	_WET_WOOD
		0,		//	_WET_ROCK
		0.7f,	//	_WET_GRASS
		0.7f,	//	_WET_SOIL
		0.5f,	//	_WET_MUD
		0.7f,	//	_WET_DIRT
		0.7f,	//	_WET_SAND
		0.7f,	//	_WET_GRAVEL
		0.7f,	//	_WET_LOOSE_GRAVEL
		0.7f,	//	_WET_SNOW
		0.7f,	//	_WET_DEEP_SNOW
		0,		//	_WET_ICE
		0,		//	_ICY_TARMAC
		0,		//	_ICY_CONCRETE
		0,		//	_ICY_WOOD
		0,		//	_ICY_ROCK
		0.6f,	//	_ICY_GRASS
		0.6f,	//	_ICY_SOIL
		0.6f,	//	_ICY_MUD
		0.6f,	//	_ICY_DIRT
		0.6f,	//	_ICY_SAND
		0.6f,	//	_ICY_GRAVEL
		0.6f,	//	_ICY_LOOSE_GRAVEL
		0.6f,	//	_ICY_SNOW
	};

	/**
	 * Each row is {period, amplitude, amplitude deviation, phase deviation}, read by the four
	 * GetFFBWheelSurfaceEffect* accessors in that order. All zeros gives no surface effect.
	 */
	public static float[][] m_afFFBWheelSurfaceEffectParams = {
		{3,   0.2f,  0.08f,  0.02f},	//	_UNKNOWN
		{0,   0,	 0,		 0	  },	//	_TARMAC
		{0,   0,	 0,		 0	  }, 	//	_CONCRETE
		{3,   0.2f,  0.08f,  0.02f},	//	_WOOD
		{3,   0.2f,  0.08f,  0.02f},	//	_ROCK
		{3,   0.2f,  0.08f,  0.02f},	//	_GRASS
		{3,   0.2f,  0.08f,  0.02f},	//	_SOIL
		{3,   0.2f,  0.08f,  0.02f},	//	_MUD
		{3,   0.2f,  0.08f,  0.02f},	//	_DIRT
		{3,   0.2f,  0.08f,  0.02f},	//	_SAND
		{3,   0.2f,  0.08f,  0.02f},	//	_GRAVEL
		{3,   0.2f,  0.08f,  0.02f},	//	_LOOSE_GRAVEL
		{3,   0.2f,  0.08f,  0.02f},	//	_SNOW
		{3,   0.2f,  0.08f,  0.02f},	//	_DEEP_SNOW
		{3,   0.2f,  0.08f,  0.02f},	//	_ICE
		{3,   0.2f,  0.08f,  0.02f},	//	_WATER
		{0,   0,	 0,		 0	  },	//	_WET_TARMAC
		{0,   0,	 0,		 0	  }, 	//	_WET_CONCRETE
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_WOOD
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_ROCK
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_GRASS
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_SOIL
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_MUD
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_DIRT
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_SAND
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_GRAVEL
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_LOOSE_GRAVEL
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_SNOW
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_DEEP_SNOW
		{3,   0.2f,  0.08f,  0.02f},	//	_WET_ICE
		{0,   0,	 0,		 0	  },	//	_ICY_TARMAC
		{0,   0,	 0,		 0	  },	//	_ICY_CONCRETE
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_WOOD
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_ROCK
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_GRASS
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_SOIL
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_MUD
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_DIRT
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_SAND
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_GRAVEL
		{3,   0.2f,  0.08f,  0.02f},	//	_ICY_LOOSE_GRAVEL
		{3,   0.2f,  0.08f,  0.02f}		//	_ICY_SNOW
	};
	//------------------------------

	public static boolean m_abClampRelativeLatSpeed[] = {
		false,	//	_UNKNOWN
		false,	//	_TARMAC
		false,	//	_CONCRETE
		false,	//	_WOOD
		false,	//	_ROCK
		true,	//	_GRASS
		true,	//	_SOIL
		true,	//	_MUD
		true,	//	_DIRT
		true,	//	_SAND
		true,	//	_GRAVEL
		true,	//	_LOOSE_GRAVEL
		true,	//	_SNOW
		true,	//	_DEEP_SNOW
		true,	//	_ICE
		true,	//	_WATER
		false,	//	_WET_TARMAC
		false,	//	_WET_CONCRETE
		false,	//	_WET_WOOD
		false,	//	_WET_ROCK
		true,	//	_WET_GRASS
		true,	//	_WET_SOIL
		true,	//	_WET_MUD
		true,	//	_WET_DIRT
		true,	//	_WET_SAND
		true,	//	_WET_GRAVEL
		true,	//	_WET_LOOSE_GRAVEL
		true,	//	_WET_SNOW
		true,	//	_WET_DEEP_SNOW
		true,	//	_WET_ICE
		true,	//	_ICY_TARMAC
		true,	//	_ICY_CONCRETE
		true,	//	_ICY_WOOD
		true,	//	_ICY_ROCK
		true,	//	_ICY_GRASS
		true,	//	_ICY_SOIL
		true,	//	_ICY_MUD
		true,	//	_ICY_DIRT
		true,	//	_ICY_SAND
		true,	//	_ICY_GRAVEL
		true,	//	_ICY_LOOSE_GRAVEL
		true,	//	_ICY_SNOW
	};

	/**
	 * The names must stay in the same order as the table rows. Out-of-range indices return
	 * "ERROR!!!" instead of throwing.
	 */
	public static String m_aSurfacesNames[] = {
		"UNKNOWN",
		"TARMAC",
		"CONCRETE",
		"WOOD",
		"ROCK",
		"GRASS",
		"SOIL",
		"MUD",
		"DIRT",
		"SAND",
		"GRAVEL",
		"LOOSE_GRAVEL",
		"SNOW",
		"DEEP_SNOW",
		"ICE",
		"WATER",
		"WET_TARMAC",
		"WET_CONCRETE",
		"WET_WOOD",
		"WET_ROCK",
		"WET_GRASS",
		"WET_SOIL",
		"WET_MUD",
		"WET_DIRT",
		"WET_SAND",
		"WET_GRAVEL",
		"WET_LOOSE_GRAVEL",
		"WET_SNOW",
		"WET_DEEP_SNOW",
		"WET_ICE",
		"ICY_TARMAC",
		"ICY_CONCRETE",
		"ICY_WOOD",
		"ICY_ROCK",
		"ICY_GRASS",
		"ICY_SOIL",
		"ICY_MUD",
		"ICY_DIRT",
		"ICY_SAND",
		"ICY_GRAVEL",
		"ICY_LOOSE_GRAVEL",
		"ICY_SNOW"
	};

	//-------------------------
	//---------------------- Rolling Resistance
	//-------------------------
	public static float _MIN_ROLLING_RESISTANCE_VAL	= 10000;
	public static float _MIN_ROLLING_RESISTANCE_VAL_NEUTRAL_GEAR	= 15000;

	public static float _MIN_ROLLING_RESISTANCE			= 1;
	public static float _MED_ROLLING_RESISTANCE			= 30;
	public static float _MAX_ROLLING_RESISTANCE			= 50;
	public static float _DEEP_SNOW_ROLLING_RESISTANCE		= 400;
	public static float _SOIL_ROLLING_RESISTANCE			= 600;
	public static float _MUD_ROLLING_RESISTANCE			= 400;
	
	//	m_afWheelRollingResistanceSurfaceCoeff - function of traction of wheel on good surface.
	//	the less traction (slipperier surfaces) - the more this coefficient.
	public static float[] m_afWheelRollingResistanceSurfaceCoeff = {
		0,		//	_UNKNOWN
		_MIN_ROLLING_RESISTANCE,	//	_TARMAC
		_MIN_ROLLING_RESISTANCE,	//	_CONCRETE
		_MIN_ROLLING_RESISTANCE,	//	_WOOD
		_MIN_ROLLING_RESISTANCE,	//	_ROCK
		_MAX_ROLLING_RESISTANCE,	//	_GRASS
		_SOIL_ROLLING_RESISTANCE,	//	_SOIL
		_MUD_ROLLING_RESISTANCE,	//	_MUD
		_MIN_ROLLING_RESISTANCE,	//	_DIRT
		_MAX_ROLLING_RESISTANCE,	//	_SAND
		_MIN_ROLLING_RESISTANCE,	//	_GRAVEL
		_MAX_ROLLING_RESISTANCE,	//	_LOOSE_GRAVEL
		_MIN_ROLLING_RESISTANCE,	//	_SNOW
		_DEEP_SNOW_ROLLING_RESISTANCE,	//	_DEEP_SNOW
		_MIN_ROLLING_RESISTANCE,	//	_ICE
		_MIN_ROLLING_RESISTANCE,	//	_WATER
		_MIN_ROLLING_RESISTANCE,	//	_WET_TARMAC
		_MIN_ROLLING_RESISTANCE,	//	_WET_CONCRETE
		_MIN_ROLLING_RESISTANCE,	//	_WET_WOOD
		_MIN_ROLLING_RESISTANCE,	//	_WET_ROCK
		_MAX_ROLLING_RESISTANCE,	//	_WET_GRASS
		_SOIL_ROLLING_RESISTANCE,	//	_WET_SOIL
		_MUD_ROLLING_RESISTANCE,	//	_WET_MUD
		_MIN_ROLLING_RESISTANCE,	//	_WET_DIRT
		_MAX_ROLLING_RESISTANCE,	//	_WET_SAND
		_MIN_ROLLING_RESISTANCE,	//	_WET_GRAVEL
		_MAX_ROLLING_RESISTANCE,	//	_WET_LOOSE_GRAVEL
		_MIN_ROLLING_RESISTANCE,	//	_WET_SNOW
		_DEEP_SNOW_ROLLING_RESISTANCE,	//	_WET_DEEP_SNOW
		_MIN_ROLLING_RESISTANCE,	//	_WET_ICE
		_MIN_ROLLING_RESISTANCE,	//	_ICY_TARMAC
		_MIN_ROLLING_RESISTANCE,	//	_ICY_CONCRETE
		_MIN_ROLLING_RESISTANCE,	//	_ICY_WOOD
		_MIN_ROLLING_RESISTANCE,	//	_ICY_ROCK
		_MAX_ROLLING_RESISTANCE,	//	_ICY_GRASS
		_MED_ROLLING_RESISTANCE,	//	_ICY_SOIL
		_MED_ROLLING_RESISTANCE,	//	_ICY_MUD
		_MIN_ROLLING_RESISTANCE,	//	_ICY_DIRT
		_MAX_ROLLING_RESISTANCE,	//	_ICY_SAND
		_MIN_ROLLING_RESISTANCE,	//	_ICY_GRAVEL
		_MAX_ROLLING_RESISTANCE,	//	_ICY_LOOSE_GRAVEL
		_MIN_ROLLING_RESISTANCE,	//	_ICY_SNOW
	};

	//	x% how much the wheel radius will shrink when it's in contact with surface.
	public static float[] m_afWheelRadiusModForSurface = {
		1.0f,	//	_UNKNOWN
		1.0f,	//	_TARMAC
		1.0f,	//	_CONCRETE
		1.0f,	//	_WOOD
		1.0f,	//	_ROCK
		0.89f,	//	_GRASS
		0.4f,	//	_SOIL
		0.6f,	//	_MUD
		0.85f,	//	_DIRT
		0.76f,	//	_SAND
		0.87f,	//	_GRAVEL
		0.95f,	//	_LOOSE_GRAVEL
		0.9f,	//	_SNOW
		0.55f,	//	_DEEP_SNOW
		1.0f,	//	_ICE
		0.95f,	//	_WATER
		1.0f,	//	_WET_TARMAC
		1.0f,	//	_WET_CONCRETE
		1.0f,	//	_WET_WOOD
		1.0f,	//	_WET_ROCK
		0.97f,	//	_WET_GRASS
		0.27f,	//	_WET_SOIL
		0.55f,	//	_WET_MUD
		0.75f,	//	_WET_DIRT
		0.85f,	//	_WET_SAND
		0.95f,	//	_WET_GRAVEL
		0.9f,	//	_WET_LOOSE_GRAVEL
		0.85f,	//	_WET_SNOW
		0.55f,	//	_WET_DEEP_SNOW
		0.99f,	//	_WET_ICE
		1.0f,	//	_ICY_TARMAC
		1.0f,	//	_ICY_CONCRETE
		1.0f,	//	_ICY_WOOD
		1.0f,	//	_ICY_ROCK
		0.99f,	//	_ICY_GRASS
		0.99f,	//	_ICY_SOIL
		0.98f,	//	_ICY_MUD
		0.98f,	//	_ICY_DIRT
		0.98f,	//	_ICY_SAND
		0.98f,	//	_ICY_GRAVEL
		0.97f,	//	_ICY_LOOSE_GRAVEL
		0.98f,	//	_ICY_SNOW
	};

	//=====================================================================
	static boolean IsOnTarmacSurface( int iSurface )
	{
		// Case numbers must match the row order shared by every per-surface table, where index 0
		// is _UNKNOWN and 41 is _ICY_SNOW.
		switch( iSurface )
		{
			case 1:		//	_TARMAC
			case 2:		//	_CONCRETE
			case 3:		//	_WOOD
			case 4:		//	_ROCK
			case 16:	//	_WET_TARMAC
			case 17:	//	_WET_CONCRETE
			case 18:	//	_WET_WOOD
			case 19:	//	_WET_ROCK
			case 30:	//	_ICY_TARMAC
			case 31:	//	_ICY_CONCRETE
			case 32:	//	_ICY_WOOD
			case 33:	//	_ICY_ROCK
				return true;
		}
		return false;
	}
	//=====================================================================
	static boolean IsOnIcySurface( int iSurface )
	{
		// Only plain and wet ice count here. _ICY_* surfaces (30..41) return false.
		switch( iSurface )
		{
		case 14:	//	_ICE
		case 29:	//	_WET_ICE
			return true;
		}
		return false;
	}

	public static float GetFFBWheelSurfaceEffectPeriod(int nSurface)		{	return m_afFFBWheelSurfaceEffectParams[nSurface][0];	}
	public static float GetFFBWheelSurfaceEffectAmplidute(int nSurface)		{	return m_afFFBWheelSurfaceEffectParams[nSurface][1];	}
	public static float GetFFBWheelSurfaceEffectAmplitudeDev(int nSurface)	{	return m_afFFBWheelSurfaceEffectParams[nSurface][2];	}
	public static float GetFFBWheelSurfaceEffectPhaseDev(int nSurface)		{	return m_afFFBWheelSurfaceEffectParams[nSurface][3];	}
	
	/**
	 * A null result means no effect: either the table entry is null or the surface index is out of
	 * range.
	 */
	public static String GetSmokeFXForSurface( int nSurface, boolean bReduceFXDust )
	{
		if( bReduceFXDust ) return GetFXForSurface( m_asFXSmallSmokeForSurface, nSurface );
		                return GetFXForSurface( m_asFXSmokeForSurface, nSurface );
	}
	//-------------------------------------------------
	public final static String GetSlideFXForSurface( int nSurface, boolean bReduceFXDust )
	{
		if( bReduceFXDust ) return GetFXForSurface( m_asFXSmallSlideForSurface, nSurface );
		                return GetFXForSurface( m_asFXSlideForSurface, nSurface );
	}
	//-------------------------------------------------
	public final static String GetAccelFXForSurface( int nSurface )
	{	return GetFXForSurface( m_asFXAccelForSurface, nSurface );	}
	//-------------------------------------------------
	public final static String GetRimAccelFXForSurface( int nSurface )
	{	return GetFXForSurface( m_asFXRimAccelForSurface, nSurface );	}
	//-------------------------------------------------
	static String GetFXForSurface( String[] aFXForSurface, int nSurface )
	{
		// Any out-of-range index returns null, the same as a surface with no effect.
		if( nSurface < 0 || nSurface >= aFXForSurface.length ) return null;
		return aFXForSurface[ nSurface ];
	}
	
	//-------------------------------------------------
	public final static float GetDirtLevelForSurface( int nSurface )
	{
		// Out of range counts as a clean surface. Negative entries, such as -3 for _WATER, lower
		// the dirt level.
		if( nSurface < 0 || nSurface >= m_afDirtLevelForSurface.length ) return 0;
		return m_afDirtLevelForSurface[nSurface];
	}

	//-------------------------------------------------
	public final static String GetSoundSlideForSurface( int nSurface )
	{
		if( nSurface < 0 || nSurface >= m_asSoundSlideForSurface.length ) return null;
		String sFile = m_asSoundSlideForSurface[nSurface];
		if(sFile==null) return null;
		// Names containing "_XX" are variant templates, filled in by
		// GameObject.GetFileName_XXFormat. Any other name is used as given, with ".wav" appended.
		if( sFile.indexOf("_XX") != -1 )
		{
			// Clears the shared buffer so text left over from a previous lookup does not leak into
			// this file name.
			ms_sbTmp.delete(0, ms_sbTmp.length() );
			ms_sbTmp.append( m_sSoundsSlidePath );
			ms_sbTmp.append( sFile );
			ms_sbTmp.append( ".wav" );
			// Reuses the shared ms_sbTmp and replaces it with the buffer GameObject returns. This
			// call is not reentrant: a second caller can overwrite the buffer before toString
			// runs. The value passed in is GameObject.RandomInt(3).
			ms_sbTmp = GameObject.GetFileName_XXFormat(ms_sbTmp, GameObject.RandomInt(3) );
			return ms_sbTmp.toString();
		}
		else
		{
			return new StringBuffer().append(m_sSoundsSlidePath).append(sFile).append(".wav").toString();
		}
	}
	//-------------------------------------------------
	public static String GetSoundRideForSurface( int nSurface )
	{
		if( nSurface < 0 || nSurface >= m_asSoundRideForSurface.length ) return null;
		String sFile = m_asSoundRideForSurface[nSurface];
		if(sFile==null) return null;
		// Builds the path with the slide path, not m_sSoundsRidePath. Both currently hold the same
		// string, so changing only m_sSoundsRidePath has no effect here. Entries that already end
		// in ".wav" are used without appending another one.
		return new StringBuffer().append(m_sSoundsSlidePath).append(sFile).append(sFile.endsWith(".wav") ? "" : ".wav").toString();
	}
	

	//-------------------------------------------------
	static String	sSoundSpikesOnHardSurface = new StringBuffer().append( sm_sAccelSoundsPath ).append("tires_spikes.wav").toString();
	//-------------------------------------------------
	static String GetSoundRideSpikedWheelForHardSurface()
	{
		// Built once when the class initializes from sm_sAccelSoundsPath, so later changes to that
		// path are not reflected here.
		return sSoundSpikesOnHardSurface;
	}


	//-------------------------------------------------
	public static int GetSoundRideForSurfacePriority( int nSurface )
	{
		if( nSurface < 0 || nSurface >= m_anSoundRideForSurfacePriority.length ) return 0;
		return m_anSoundRideForSurfacePriority[nSurface];
	}
	//-------------------------------------------------
	public final static String GetAccelSound( int nSurface )
	{
		if( nSurface < 0 || nSurface >= sm_asAccelSoundForSurface.length ) return null;
		String sFile = sm_asAccelSoundForSurface[nSurface];
		if(sFile==null) return null;
		if( sFile.indexOf("_XX") != -1 )
		{
			ms_sbTmp.delete(0, ms_sbTmp.length() );
			ms_sbTmp.append( sm_sAccelSoundsPath );
			ms_sbTmp.append( sFile );
			ms_sbTmp.append( ".wav" );
			// Shares ms_sbTmp with the slide and rim lookups, so these methods must not run
			// concurrently.
			ms_sbTmp = GameObject.GetFileName_XXFormat(ms_sbTmp, GameObject.RandomInt(3) );
			return ms_sbTmp.toString();
		}
		else
		{
			return new StringBuffer().append(sm_sAccelSoundsPath).append(sFile).append(".wav").toString();
		}
	}
	//-------------------------------------------------
	public final static String GetRimAccelSound( int nSurface )
	{
		if( nSurface < 0 || nSurface >= sm_asRimAccelSoundForSurface.length ) return null;
		String sFile = sm_asRimAccelSoundForSurface[nSurface];
		if(sFile==null) return null;
		if( sFile.indexOf("_XX") != -1 )
		{
			ms_sbTmp.delete(0, ms_sbTmp.length() );
			ms_sbTmp.append( sm_sRimAccelSoundsPath );
			ms_sbTmp.append( sFile );
			ms_sbTmp.append( ".wav" );
			// Shares ms_sbTmp with the slide and accel lookups, so these methods must not run
			// concurrently.
			ms_sbTmp = GameObject.GetFileName_XXFormat(ms_sbTmp, GameObject.RandomInt(3) );
			return ms_sbTmp.toString();
		}
		else
		{
			return new StringBuffer().append(sm_sRimAccelSoundsPath).append(sFile).append(".wav").toString();
		}
	}

	//---------------------------------------
	public static float GetMinWheelSlideForFXLong( int nSurface )
	{
		// Out of range returns 10000, a threshold high enough that the effect is effectively never
		// triggered.
		if( nSurface < 0 || nSurface >= m_afMinWheelSlideForFX.length ) return 10000;
		return m_afMinWheelSlideForFX[nSurface];
	}
	//---------------------------------------
	public static float _LAT_SLIDE_COEFF = 3.0f;
	public static float GetMinWheelSlideForFXLat( int nSurface )
	{
		if( nSurface < 0 || nSurface >= m_afMinWheelSlideForFX.length ) return 10000;
		// Lateral slide needs three times the longitudinal threshold. Example: 180 * 3 = 540 on
		// dry tarmac.
		return m_afMinWheelSlideForFX[nSurface] * _LAT_SLIDE_COEFF;
	}
	//---------------------------------------
	public static float _MAX_SLIDE_COEFF = 4.0f;
	public static float GetMaxSlideCoeff( )
	{
		return _MAX_SLIDE_COEFF;
	}
	//---------------------------------------
	public static void SetMinSlideValueForFX( float fValue )
	{
		// Overwrites every surface, including the lower wet and icy thresholds, with the same
		// value.
		for( int i=0; i<m_afMinWheelSlideForFX.length; i++ )
			m_afMinWheelSlideForFX[i] = fValue;
	}
	//---------------------------------------
	public static float GetTiresSlideSurfaceCoeffLat( int nSurface, int nTireType, float fFrictionModifier )
	{
		// An out-of-range surface yields zero grip. A tire index out of range falls back to the
		// surface coefficient alone, scaled by fFrictionModifier. The tire bound is taken from row
		// 0, so every row must have the same number of tire columns as row 0.
		if( nSurface < 0 || nSurface >= m_afTiresSlideSurfaceCoeffLat.length ) return 0;
		//-------
		//-- surface coeff.
		float fSurfaceCoeff = m_afSlideSurfaceCoeffLat[nSurface] * fFrictionModifier;
		//-- tire coeff
		if( nTireType < 0 || nTireType >= m_afTiresSlideSurfaceCoeffLat[0].length ) return fSurfaceCoeff;
		// The table holds percentages, so dividing by 100 yields a 0..1 factor. The float table
		// keeps this division in floating point rather than truncating to an integer.
		float fTireCoeff = m_afTiresSlideSurfaceCoeffLat[nSurface][nTireType] / 100;
		// Blends the surface coefficient toward its tire-scaled value by
		// m_fTiresSlideSurfaceMaxChangeCoeffLat percent. Example: surface 1.1, tire entry 80, max
		// change 70 gives 1.1 - (1.1 - 0.88) * 0.7 = 0.946. A tire entry of 100 leaves the surface
		// coefficient unchanged.
		return fSurfaceCoeff - ( fSurfaceCoeff - fSurfaceCoeff * fTireCoeff ) * m_fTiresSlideSurfaceMaxChangeCoeffLat / 100;
	}

	public static float GetTiresSlideSurfaceCoeffLong( int nSurface, int nTireType, float fFrictionModifier )
	{
		// An out-of-range surface yields zero grip. A tire index out of range falls back to the
		// surface coefficient times fFrictionModifier. The tire bound is taken from row 0, so all
		// rows must match its length.
		if( nSurface < 0 || nSurface >= m_afTiresSlideSurfaceCoeffLong.length ) return 0;
		//-------
		//-- surface coeff.
		float fSurfaceCoeff = m_afSlideSurfaceCoeffLong[nSurface] * fFrictionModifier;
		//-- tire coeff
		if( nTireType < 0 || nTireType >= m_afTiresSlideSurfaceCoeffLong[0].length ) return fSurfaceCoeff;
		// The table holds percentages, so dividing by 100 yields a 0..1 factor. The float table
		// keeps this division in floating point.
		float fTireCoeff = m_afTiresSlideSurfaceCoeffLong[nSurface][nTireType] / 100;
		// Same blend as the lateral version, but with the long max change at 100 the result is
		// simply fSurfaceCoeff * fTireCoeff. Example: surface 1.2, tire entry 85 gives 1.02.
		return fSurfaceCoeff - ( fSurfaceCoeff - fSurfaceCoeff * fTireCoeff ) * m_fTiresSlideSurfaceMaxChangeCoeffLong / 100;
	}

	//---------------------------------------
	public static float GetWheelResistanceSurfaceCoeff( int nSurface )
	{
		if( nSurface < 0 || nSurface >= m_afWheelResistanceSurfaceCoeff.length ) return 0.0f;
		return m_afWheelResistanceSurfaceCoeff[nSurface];
	}
	//---------------------------------------
	public static boolean ClampRelativeLatSpeed( int nSurface )
	{
		if( nSurface < 0 || nSurface >= m_abClampRelativeLatSpeed.length ) return false;
		return m_abClampRelativeLatSpeed[nSurface];
	}
	//---------------------------------------
	public static boolean IsTireSuitableForTheTrack( int nSurfaceType, int nTireType )
	{
		// Unknown surface or tire indices are reported as suitable instead of rejected. The tire
		// bound comes from row 0, where _UNKNOWN's last entry is false.
		if( nSurfaceType < 0       || nSurfaceType >= m_abTyresForSurfaces.length ) return true;
		if( nTireType < 0          || nTireType    >= m_abTyresForSurfaces[0].length ) return true;
		return m_abTyresForSurfaces[nSurfaceType][nTireType];
	}
	//---------------------------------------
	public static String GetSurfaceName( int nSurface )
	{
		if( nSurface < 0 || nSurface >= m_aSurfacesNames.length ) return "ERROR!!!";
		return m_aSurfacesNames[nSurface];
	}

	//---------------------------------------
	public static float GetSurfaceBumpDistance( int iSurface )
	{
		// Returns -1 both for out-of-range indices and for surfaces with no bump ({-1, -1}).
		if(iSurface<0 || iSurface>=m_afSurfaceBumpParams.length) return -1;
		return m_afSurfaceBumpParams[iSurface][0];
	}
	//---------------------------------------
	public static float GetSurfaceBumpHeight( int iSurface )
	{
		if( iSurface < 0 || iSurface >= m_afSurfaceBumpParams.length ) return -1;
		// Halves the stored value. For rows holding -1 this returns -0.5, not -1.
		return m_afSurfaceBumpParams[iSurface][1] * 0.5f;
	}

	//---------------------------------------
	public static float GetSurfaceRollingCoeff( int iSurface )
	{
		// Out of range returns 1, whereas _UNKNOWN itself is 0.
		if( iSurface < 0 || iSurface >= m_afWheelRollingResistanceSurfaceCoeff.length ) return 1.0f;
		return m_afWheelRollingResistanceSurfaceCoeff[iSurface];
	}

	//---------------------------------------
	public static float GetWheelRadiusModForSurface( int iSurface )
	{
		// A factor of 1 keeps the full radius. Example: 0.4 on _SOIL shrinks a 0.3 radius to 0.12
		// under the caller's use. Out of range returns 1.
		if( iSurface < 0 || iSurface >= m_afWheelRadiusModForSurface.length ) return 1.0f;
		return m_afWheelRadiusModForSurface[iSurface];
	}

	//---------------------------------------
	static StringBuffer	ms_sbTmp = new StringBuffer();
	//=============================================================================
}
