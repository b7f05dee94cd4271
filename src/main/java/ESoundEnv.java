/**
 * Integer IDs for acoustic environments, numbered from 0 to 113 with no gaps or repeats. After
 * NONE, the values 1 to 26 are single-word environments, 27 to 110 are grouped into prefixed
 * families, and 111 to 113 stand on their own. The class holds no behaviour, so any name lookup or
 * count has to come from these values.
 */
public class ESoundEnv {

	/**
	 * Zero means no environment is applied, and real environments start at 1.
	 */
	static final int SOUNDENV_NONE                             = 0 ;

	/**
	 * The values 1 to 23 use the same names and numbers as the ESoundFX presets, but from 24 the
	 * two lists diverge.
	 */
	static final int SOUNDENV_GENERIC                          = 1 ;
	static final int SOUNDENV_PADDEDCELL                       = 2 ;
	static final int SOUNDENV_ROOM                             = 3 ;
	static final int SOUNDENV_BATHROOM                         = 4 ;
	static final int SOUNDENV_LIVINGROOM                       = 5 ;
	static final int SOUNDENV_STONEROOM                        = 6 ;
	static final int SOUNDENV_AUDITORIUM                       = 7 ;
	static final int SOUNDENV_CONCERTHALL                      = 8 ;
	static final int SOUNDENV_CAVE                             = 9 ;
	static final int SOUNDENV_ARENA                            = 10 ;
	static final int SOUNDENV_HANGAR                           = 11 ;
	static final int SOUNDENV_CARPETTEDHALLWAY                 = 12 ;
	static final int SOUNDENV_HALLWAY                          = 13 ;
	static final int SOUNDENV_STONECORRIDOR                    = 14 ;
	static final int SOUNDENV_ALLEY                            = 15 ;
	static final int SOUNDENV_FOREST                           = 16 ;
	static final int SOUNDENV_CITY                             = 17 ;
	static final int SOUNDENV_MOUNTAINS                        = 18 ;
	static final int SOUNDENV_QUARRY                           = 19 ;
	static final int SOUNDENV_PLAIN                            = 20 ;
	static final int SOUNDENV_PARKINGLOT                       = 21 ;
	static final int SOUNDENV_SEWERPIPE                        = 22 ;
	static final int SOUNDENV_UNDERWATER                       = 23 ;
	/**
	 * Here 24 is DRUGGED, while ESoundFX uses 24 for SMALLROOM, so a value above 23 cannot be
	 * passed between the two tables unchanged.
	 */
	static final int SOUNDENV_DRUGGED                          = 24 ;
	static final int SOUNDENV_DIZZY                            = 25 ;
	static final int SOUNDENV_PSYCHOTIC                        = 26 ;

	/**
	 * The castle family, 27 to 35, starts with SMALLROOM and ends with ALCOVE. Later families
	 * order their rooms differently, so one member's position cannot be used to compute the same
	 * room in another family.
	 */
	static final int SOUNDENV_CASTLE_SMALLROOM                 = 27 ;
	static final int SOUNDENV_CASTLE_SHORTPASSAGE              = 28 ;
	static final int SOUNDENV_CASTLE_MEDIUMROOM                = 29 ;
	static final int SOUNDENV_CASTLE_LONGPASSAGE               = 30 ;
	static final int SOUNDENV_CASTLE_LARGEROOM                 = 31 ;
	static final int SOUNDENV_CASTLE_HALL                      = 32 ;
	static final int SOUNDENV_CASTLE_CUPBOARD                  = 33 ;
	static final int SOUNDENV_CASTLE_COURTYARD                 = 34 ;
	static final int SOUNDENV_CASTLE_ALCOVE                    = 35 ;
	/**
	 * The factory family, 36 to 44, starts with ALCOVE and ends with SMALLROOM, which is the
	 * reverse of castle at both ends. For example, the castle small room is 27 but the factory
	 * small room is 44, not 36.
	 */
	static final int SOUNDENV_FACTORY_ALCOVE                   = 36 ;
	static final int SOUNDENV_FACTORY_SHORTPASSAGE             = 37 ;
	static final int SOUNDENV_FACTORY_MEDIUMROOM               = 38 ;
	static final int SOUNDENV_FACTORY_LONGPASSAGE              = 39 ;
	static final int SOUNDENV_FACTORY_LARGEROOM                = 40 ;
	static final int SOUNDENV_FACTORY_HALL                     = 41 ;
	static final int SOUNDENV_FACTORY_CUPBOARD                 = 42 ;
	static final int SOUNDENV_FACTORY_COURTYARD                = 43 ;
	static final int SOUNDENV_FACTORY_SMALLROOM                = 44 ;
	/**
	 * The ice palace family, 45 to 53, has the same nine-member order as factory.
	 */
	static final int SOUNDENV_ICEPALACE_ALCOVE                 = 45 ;
	static final int SOUNDENV_ICEPALACE_SHORTPASSAGE           = 46 ;
	static final int SOUNDENV_ICEPALACE_MEDIUMROOM             = 47 ;
	static final int SOUNDENV_ICEPALACE_LONGPASSAGE            = 48 ;
	static final int SOUNDENV_ICEPALACE_LARGEROOM              = 49 ;
	static final int SOUNDENV_ICEPALACE_HALL                   = 50 ;
	static final int SOUNDENV_ICEPALACE_CUPBOARD               = 51 ;
	static final int SOUNDENV_ICEPALACE_COURTYARD              = 52 ;
	static final int SOUNDENV_ICEPALACE_SMALLROOM              = 53 ;
	/**
	 * The space station family, 54 to 61, has only eight members and no COURTYARD, and it lists
	 * MEDIUMROOM before SHORTPASSAGE.
	 */
	static final int SOUNDENV_SPACESTATION_ALCOVE              = 54 ;
	static final int SOUNDENV_SPACESTATION_MEDIUMROOM          = 55 ;
	static final int SOUNDENV_SPACESTATION_SHORTPASSAGE        = 56 ;
	static final int SOUNDENV_SPACESTATION_LONGPASSAGE         = 57 ;
	static final int SOUNDENV_SPACESTATION_LARGEROOM           = 58 ;
	static final int SOUNDENV_SPACESTATION_HALL                = 59 ;
	static final int SOUNDENV_SPACESTATION_CUPBOARD            = 60 ;
	static final int SOUNDENV_SPACESTATION_SMALLROOM           = 61 ;
	/**
	 * The wooden family, 62 to 70, puts SMALLROOM before COURTYARD, the reverse of factory and ice
	 * palace.
	 */
	static final int SOUNDENV_WOODEN_ALCOVE                    = 62 ;
	static final int SOUNDENV_WOODEN_SHORTPASSAGE              = 63 ;
	static final int SOUNDENV_WOODEN_MEDIUMROOM                = 64 ;
	static final int SOUNDENV_WOODEN_LONGPASSAGE               = 65 ;
	static final int SOUNDENV_WOODEN_LARGEROOM                 = 66 ;
	static final int SOUNDENV_WOODEN_HALL                      = 67 ;
	static final int SOUNDENV_WOODEN_CUPBOARD                  = 68 ;
	static final int SOUNDENV_WOODEN_SMALLROOM                 = 69 ;
	static final int SOUNDENV_WOODEN_COURTYARD                 = 70 ;
	/**
	 * The sport family takes 71 to 77 and the prefab family takes 78 to 82.
	 */
	static final int SOUNDENV_SPORT_EMPTYSTADIUM               = 71 ;
	static final int SOUNDENV_SPORT_SQUASHCOURT                = 72 ;
	static final int SOUNDENV_SPORT_SMALLSWIMMINGPOOL          = 73 ;
	static final int SOUNDENV_SPORT_LARGESWIMMINGPOOL          = 74 ;
	static final int SOUNDENV_SPORT_GYMNASIUM                  = 75 ;
	static final int SOUNDENV_SPORT_FULLSTADIUM                = 76 ;
	static final int SOUNDENV_SPORT_STADIUMTANNOY              = 77 ;
	static final int SOUNDENV_PREFAB_WORKSHOP                  = 78 ;
	static final int SOUNDENV_PREFAB_SCHOOLROOM                = 79 ;
	static final int SOUNDENV_PREFAB_PRACTISEROOM              = 80 ;
	static final int SOUNDENV_PREFAB_OUTHOUSE                  = 81 ;
	static final int SOUNDENV_PREFAB_CARAVAN                   = 82 ;
	/**
	 * The dome and pipe entries are interleaved: 83 and 85 are domes, and 84 and 86 to 88 are
	 * pipes, so neither group forms a contiguous range.
	 */
	static final int SOUNDENV_DOME_TOMB                        = 83 ;
	static final int SOUNDENV_PIPE_SMALL                       = 84 ;
	static final int SOUNDENV_DOME_SAINTPAULS                  = 85 ;
	static final int SOUNDENV_PIPE_LONGTHIN                    = 86 ;
	static final int SOUNDENV_PIPE_LARGE                       = 87 ;
	static final int SOUNDENV_PIPE_RESONANT                    = 88 ;
	/**
	 * The outdoors family takes 89 to 93 and the mood family takes 94 to 96.
	 */
	static final int SOUNDENV_OUTDOORS_BACKYARD                = 89 ;
	static final int SOUNDENV_OUTDOORS_ROLLINGPLAINS           = 90 ;
	static final int SOUNDENV_OUTDOORS_DEEPCANYON              = 91 ;
	static final int SOUNDENV_OUTDOORS_CREEK                   = 92 ;
	static final int SOUNDENV_OUTDOORS_VALLEY                  = 93 ;
	static final int SOUNDENV_MOOD_HEAVEN                      = 94 ;
	static final int SOUNDENV_MOOD_HELL                        = 95 ;
	static final int SOUNDENV_MOOD_MEMORY                      = 96 ;
	/**
	 * The driving family takes 97 to 104 and the city family takes 105 to 110.
	 */
	static final int SOUNDENV_DRIVING_COMMENTATOR              = 97 ;
	static final int SOUNDENV_DRIVING_PITGARAGE                = 98 ;
	static final int SOUNDENV_DRIVING_INCAR_RACER              = 99 ;
	static final int SOUNDENV_DRIVING_INCAR_SPORTS             = 100 ;
	static final int SOUNDENV_DRIVING_INCAR_LUXURY             = 101 ;
	static final int SOUNDENV_DRIVING_FULLGRANDSTAND           = 102 ;
	static final int SOUNDENV_DRIVING_EMPTYGRANDSTAND          = 103 ;
	static final int SOUNDENV_DRIVING_TUNNEL                   = 104 ;
	static final int SOUNDENV_CITY_STREETS                     = 105 ;
	static final int SOUNDENV_CITY_SUBWAY                      = 106 ;
	static final int SOUNDENV_CITY_MUSEUM                      = 107 ;
	static final int SOUNDENV_CITY_LIBRARY                     = 108 ;
	static final int SOUNDENV_CITY_UNDERPASS                   = 109 ;
	static final int SOUNDENV_CITY_ABANDONED                   = 110 ;
	/**
	 * The last three values, 111 to 113, belong to no prefixed family, and 113 is the highest ID.
	 */
	static final int SOUNDENV_DUSTYROOM	 	                   = 111 ;
	static final int SOUNDENV_CHAPEL		 	               = 112 ; 
	static final int SOUNDENV_SMALLWATERROOM                   = 113 ;
}
