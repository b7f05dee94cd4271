/*
 * Defines integer codes for surfaces, terrain types and weather conditions, plus two tables that
 * turn a terrain type or a surface ID into a surface code for a given weather condition.
 * GetSurfaceFromTT and GetSurfaceFromSurfaceID work the same way: they check both indices against
 * their bounds, read table[weather][index], and fall back to _UNKNOWN. The rows of each table are
 * ordered normal, wet, icy, matching the _WEA_CND_ codes. toString maps a code back to a field
 * name by scanning the class's public static fields through reflection. It loads the Class object
 * once and caches it in cachedClass.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ESurfaceType
{
    /**
     * Surface codes run consecutively from 0 to 41, and _LAST_SURFACE_TYPE (42) is one past the
     * last, so it can serve as a count or an exclusive bound. The codes are plain sequence
     * numbers, not flags, so wet or icy is not a bit that can be masked off: _TARMAC is 1,
     * _WET_TARMAC 16 and _ICY_TARMAC 30.
     */
    static public final int _UNKNOWN=0;             //0000 0000
    static public final int _TARMAC=1;              //0000 0001
    static public final int _CONCRETE=2;            //0000 0010
    static public final int _WOOD=3;                //0000 0011
    static public final int _ROCK=4;                //0000 0100
    static public final int _GRASS=5;               //0000 0101
    static public final int _SOIL=6;                //0000 0110
    static public final int _PUDDLE=7;              //0000 0111
    static public final int _DIRT=8;                //0000 1000
    static public final int _SAND=9;                //0000 1001
    static public final int _GRAVEL=10;             //0000 1010
    static public final int _LOOSE_GRAVEL=11;       //0000 1011
    static public final int _SNOW=12;               //0000 1100
    static public final int _DEEP_SNOW=13;          //0000 1101
    static public final int _ICE=14;                //0000 1110
    static public final int _WATER=15;              //0000 1111
    static public final int _WET_TARMAC=16;         //0001 0000
    static public final int _WET_CONCRETE=17;       //0001 0001
    static public final int _WET_WOOD=18;           //0001 0010
    static public final int _WET_ROCK=19;           //0001 0011
    static public final int _WET_GRASS=20;          //0001 0100
    static public final int _WET_SOIL=21;           //0001 0101
    static public final int _WET_MUD=22;            //0001 0110
    static public final int _WET_DIRT=23;           //0001 0111
    static public final int _WET_SAND=24;           //0001 1000
    static public final int _WET_GRAVEL=25;         //0001 1001
    static public final int _WET_LOOSE_GRAVEL=26;   //0001 1010
    static public final int _WET_SNOW=27;           //0001 1011
    static public final int _WET_DEEP_SNOW=28;      //0001 1100
    static public final int _WET_ICE=29;            //0001 1101
    static public final int _ICY_TARMAC=30;         //0001 1110
    static public final int _ICY_CONCRETE=31;       //0001 1111
    static public final int _ICY_WOOD=32;           //0010 0000
    static public final int _ICY_ROCK=33;           //0010 0001
    static public final int _ICY_GRASS=34;          //0010 0010
    static public final int _ICY_SOIL=35;           //0010 0011
    static public final int _ICY_MUD=36;            //0010 0100
    static public final int _ICY_DIRT=37;           //0010 0101
    static public final int _ICY_SAND=38;           //0010 0110
    static public final int _ICY_GRAVEL=39;         //0010 0111
    static public final int _ICY_LOOSE_GRAVEL=40;   //0010 1000
    static public final int _ICY_SNOW=41;           //0010 1001
    static public final int _LAST_SURFACE_TYPE=42;  //0010 1010

    //Terrain Types
    static public final int _TT_RESPAWN=0;
    /**
     * Terrain codes 0 to 15 index the columns of m_aiTT2SURF in the order of its entries, and
     * _NUM_TERRAIN_TYPES (16) is the exclusive bound GetSurfaceFromTT checks. _TT_RESPAWN and both
     * reserved codes map to _UNKNOWN in every weather row.
     */
    static public final int _TT_DEEP_SNOW=1;    // DEEP_SNOW_SURFACE
    static public final int _TT_WATER=2;        // WATER_SURFACE
    static public final int _TT_SAND=3;         // SAND_SURFACE
    static public final int _TT_SOIL=4;         // SOIL_SURFACE
    static public final int _TT_LOOSE_GRAVEL=5; // LOOSE_GRAVEL_SURFACE
    static public final int _TT_GRASS=6;        // GRASS_SURFACE
    static public final int _TT_MUD=7;          // MUD_SURFACE
    static public final int _TT_RESERVED1=8;    // RESERVED_1
    static public final int _TT_RESERVED2=9;    // RESERVED_2
    static public final int _TT_ROCK=10;        // ROCK_SURFACE
    static public final int _TT_ICE=11;         // ICE_SURFACE
    static public final int _TT_GRAVEL=12;      // GRAVEL_SURFACE
    static public final int _TT_SNOW=13;        // SNOW_SURFACE
    static public final int _TT_DIRT=14;        // DIRT_SURFACE
    static public final int _TT_TARMAC=15;      // TARMAC_SURFACE
    static public final int _NUM_TERRAIN_TYPES=16;

    /**
     * Weather codes pick the table row in both lookups: 0 normal, 1 wet, 2 icy.
     * _NUM_WEATHER_CONDITIONS (3) is the exclusive bound, so adding a condition also means adding
     * a row to both tables.
     */
    static public final int _WEA_CND_NORMAL=0;
    static public final int _WEA_CND_WET=1;
    static public final int _WEA_CND_ICY=2;
    static public final int _NUM_WEATHER_CONDITIONS=3;

    // Terrain type to surface type, indexed by [weather condition][terrain type]
    protected final static int[][] m_aiTT2SURF={{
            ESurfaceType._UNKNOWN,             /* RESPAWN */
            ESurfaceType._DEEP_SNOW,           /* DEEP_SNOW_SURFACE */
            ESurfaceType._WATER,               /* WATER_SURFACE */
            ESurfaceType._SAND,                /* SAND_SURFACE */
            ESurfaceType._SOIL,                /* SOIL_SURFACE */
            ESurfaceType._LOOSE_GRAVEL,        /* LOOSE_GRAVEL_SURFACE */
            ESurfaceType._GRASS,               /* GRASS_SURFACE */
            ESurfaceType._PUDDLE,              /* MUD_SURFACE */
            ESurfaceType._UNKNOWN,             /* RESERVED_1 */
            ESurfaceType._UNKNOWN,             /* RESERVED_2 */
            ESurfaceType._ROCK,                /* ROCK_SURFACE */
            ESurfaceType._ICE,                 /* ICE_SURFACE */
            ESurfaceType._GRAVEL,              /* GRAVEL_SURFACE */
            ESurfaceType._SNOW,                /* SNOW_SURFACE */
            ESurfaceType._DIRT,                /* DIRT_SURFACE */
            ESurfaceType._TARMAC               /* TARMAC_SURFACE */
    },
            {
                    ESurfaceType._UNKNOWN,              /* RESPAWN */
                    ESurfaceType._WET_DEEP_SNOW,        /* DEEP_SNOW_SURFACE */
                    ESurfaceType._WATER,                /* WATER_SURFACE */
                    ESurfaceType._WET_SAND,             /* SAND_SURFACE */
                    ESurfaceType._WET_SOIL,             /* SOIL_SURFACE */
                    ESurfaceType._WET_LOOSE_GRAVEL,     /* LOOSE_GRAVEL_SURFACE */
                    ESurfaceType._WET_GRASS,            /* GRASS_SURFACE */
                    ESurfaceType._WET_MUD,              /* MUD_SURFACE */
                    ESurfaceType._UNKNOWN,              /* RESERVED_1 */
                    ESurfaceType._UNKNOWN,              /* RESERVED_2 */
                    ESurfaceType._WET_ROCK,             /* ROCK_SURFACE */
                    ESurfaceType._WET_ICE,              /* ICE_SURFACE */
                    ESurfaceType._WET_GRAVEL,           /* GRAVEL_SURFACE */
                    ESurfaceType._WET_SNOW,             /* SNOW_SURFACE */
                    ESurfaceType._WET_DIRT,             /* DIRT_SURFACE */
                    ESurfaceType._WET_TARMAC            /* TARMAC_SURFACE */
            },
            {
                    ESurfaceType._UNKNOWN,              /* RESPAWN */
                    ESurfaceType._DEEP_SNOW,            /* DEEP_SNOW_SURFACE */
                    ESurfaceType._WATER,                /* WATER_SURFACE */
                    ESurfaceType._ICY_SAND,             /* SAND_SURFACE */
                    ESurfaceType._ICY_SOIL,             /* SOIL_SURFACE */
                    ESurfaceType._ICY_LOOSE_GRAVEL,     /* LOOSE_GRAVEL_SURFACE */
                    ESurfaceType._ICY_GRASS,            /* GRASS_SURFACE */
                    ESurfaceType._ICY_MUD,              /* MUD_SURFACE */
                    ESurfaceType._UNKNOWN,              /* RESERVED_1 */
                    ESurfaceType._UNKNOWN,              /* RESERVED_2 */
                    ESurfaceType._ICY_ROCK,             /* ROCK_SURFACE */
                    ESurfaceType._ICE,                  /* ICE_SURFACE */
                    ESurfaceType._ICY_GRAVEL,           /* GRAVEL_SURFACE */
                    ESurfaceType._ICY_SNOW,             /* SNOW_SURFACE */
                    ESurfaceType._ICY_DIRT,             /* DIRT_SURFACE */
                    ESurfaceType._ICY_TARMAC            /* TARMAC_SURFACE */
            }
    };


    // Surface ID to surface type, indexed by [weather condition][surface ID]
    protected final static int[][] m_aiSurfaceIDToSurface={{
            ESurfaceType._UNKNOWN,             /* 0 */
            ESurfaceType._DIRT,                /* 1 */
            ESurfaceType._UNKNOWN,             /* 2 */
            ESurfaceType._WATER,               /* 3 */
            ESurfaceType._SNOW,                /* 4 */
            ESurfaceType._GRASS,               /* 5 */
            ESurfaceType._SOIL,                /* 6 */
            ESurfaceType._PUDDLE,              /* 7 */
            ESurfaceType._GRAVEL,              /* 8 */
            ESurfaceType._GRASS,               /* 9 */
            ESurfaceType._TARMAC,              /* 10 */
            ESurfaceType._WOOD,                /* 11 */
            ESurfaceType._CONCRETE,            /* 12 */
            ESurfaceType._CONCRETE,            /* 13 */
            ESurfaceType._ICE,                 /* 14 */
            ESurfaceType._ICE,                 /* 15 */
            ESurfaceType._CONCRETE,            /* 16 */
            ESurfaceType._CONCRETE,            /* 17 */
            ESurfaceType._CONCRETE             /* 18 */
    },
            {
                    ESurfaceType._UNKNOWN,             /* 0 */
                    ESurfaceType._WET_DIRT,            /* 1 */
                    ESurfaceType._UNKNOWN,             /* 2 */
                    ESurfaceType._WATER,               /* 3 */
                    ESurfaceType._WET_SNOW,            /* 4 */
                    ESurfaceType._WET_GRASS,           /* 5 */
                    ESurfaceType._WET_SOIL,            /* 6 */
                    ESurfaceType._WET_MUD,             /* 7 */
                    ESurfaceType._WET_GRAVEL,          /* 8 */
                    ESurfaceType._WET_GRASS,           /* 9 */
                    ESurfaceType._WET_TARMAC,          /* 10 */
                    ESurfaceType._WET_WOOD,            /* 11 */
                    ESurfaceType._WET_CONCRETE,        /* 12 */
                    ESurfaceType._WET_CONCRETE,        /* 13 */
                    ESurfaceType._WET_ICE,             /* 14 */
                    ESurfaceType._WET_ICE,             /* 15 */
                    ESurfaceType._WET_CONCRETE,        /* 16 */
                    ESurfaceType._WET_CONCRETE,        /* 17 */
                    ESurfaceType._WET_CONCRETE         /* 18 */
            },
            {
                    ESurfaceType._UNKNOWN,             /* 0 */
                    ESurfaceType._ICY_DIRT,            /* 1 */
                    ESurfaceType._UNKNOWN,             /* 2 */
                    ESurfaceType._WATER,               /* 3 */
                    ESurfaceType._ICY_SNOW,            /* 4 */
                    ESurfaceType._ICY_GRASS,           /* 5 */
                    ESurfaceType._ICY_SOIL,            /* 6 */
                    ESurfaceType._ICY_MUD,             /* 7 */
                    ESurfaceType._ICY_GRAVEL,          /* 8 */
                    ESurfaceType._ICY_GRASS,           /* 9 */
                    ESurfaceType._ICY_TARMAC,          /* 10 */
                    ESurfaceType._ICY_WOOD,            /* 11 */
                    ESurfaceType._ICY_CONCRETE,        /* 12 */
                    ESurfaceType._ICY_CONCRETE,        /* 13 */
                    ESurfaceType._ICE,                 /* 14 */
                    ESurfaceType._ICE,                 /* 15 */
                    ESurfaceType._ICY_CONCRETE,        /* 16 */
                    ESurfaceType._ICY_CONCRETE,        /* 17 */
                    ESurfaceType._ICY_CONCRETE         /* 18 */
            }
    };

    /**
     * Looks up the surface for a terrain type under a weather condition. For example, _TT_SAND (3)
     * with _WEA_CND_WET (1) reads m_aiTT2SURF[1][3], which is _WET_SAND (24). Some entries break
     * the row's pattern: water stays _WATER in every row, dry mud gives _PUDDLE, and the icy row
     * keeps _DEEP_SNOW and _ICE unchanged.
     */
    public static final int GetSurfaceFromTT(int nTerrainType, int nWeatherCond)
    {
        // Both indices are range-checked before use, so a negative or too large value returns
        // _UNKNOWN instead of throwing ArrayIndexOutOfBoundsException. Valid respawn and reserved
        // entries hold the same _UNKNOWN, so the result alone cannot tell the two cases apart.
        if ( (nTerrainType >= 0 && nTerrainType < _NUM_TERRAIN_TYPES) &&
                (nWeatherCond >= 0 && nWeatherCond < _NUM_WEATHER_CONDITIONS) )
        {
            return m_aiTT2SURF[nWeatherCond][nTerrainType];
        }
        else
        {
            return ESurfaceType._UNKNOWN;
        }
    }

    /**
     * Does the same lookup keyed by a numeric surface ID instead of a terrain code. Several IDs
     * share a result: 12, 13, 16 and 17 all give a concrete code, and 14 and 15 give _ICE in
     * normal and icy weather. Example: ID 10 with _WEA_CND_ICY (2) reads
     * m_aiSurfaceIDToSurface[2][10], which is _ICY_TARMAC (30).
     */
    public static final int  GetSurfaceFromSurfaceID(int iSurfaceID, int nWeatherCond)
    {
        // Only IDs 0 through 17 reach the table; any other ID, or a weather code outside 0 to 2,
        // yields _UNKNOWN.
        if( (iSurfaceID >=0 && iSurfaceID < 18) && (nWeatherCond >= 0 && nWeatherCond< _NUM_WEATHER_CONDITIONS) )
        {
            return m_aiSurfaceIDToSurface[nWeatherCond][iSurfaceID];
        }
        else
        {
            return ESurfaceType._UNKNOWN;
        }
    }

// =============================================================================
/**
Converts int to string (name of the matching static field).
*/
// =============================================================================  
   static Class cachedClass = null;
   /**
    * Returns the name of a public static field whose int value equals nVal, or "invalid enum: "
    * followed by the number, so toString(99) gives "invalid enum: 99". Values repeat across groups
    * (0 belongs to _UNKNOWN, _TT_RESPAWN and _WEA_CND_NORMAL, among others), and the first match
    * in getFields order wins. Class.getFields promises no particular order.
    */
   public static String toString(int nVal)
   {
      // The Class object is resolved by name on first use and kept for later calls. The name is
      // the unqualified "ESurfaceType", which resolves only while the class sits in the default
      // package.
      if (cachedClass == null) {
         try {
            cachedClass = Class.forName("ESurfaceType");
         }
         catch(ClassNotFoundException e) {
            // A failed lookup is rethrown as the unchecked NoClassDefFoundError, so toString needs
            // no throws clause.
            throw new NoClassDefFoundError(e.getMessage());
         }
      }
      // getFields returns only public fields, so the protected tables and the package-private
      // cachedClass never enter the scan.
      Field[] flds = cachedClass.getFields();
      for ( int i = 0; i < flds.length; i++ ) {
         // Instance fields would need an object to be read, so they are skipped.
         if ( !Modifier.isStatic(flds[i].getModifiers()) )
            continue;
         try {
            // For a static field getInt ignores its object argument, so passing cachedClass works.
            // A field that cannot be read as an int throws, and the empty catch passes over it.
            int nFieldValue = flds[i].getInt(cachedClass);
            if ( nFieldValue == nVal )
               return flds[i].getName();
         }
         catch(Exception e) {}
      } 
      return "invalid enum: "+nVal;
   }    
}
