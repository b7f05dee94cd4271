/**
 * Each object flag occupies a single bit, so flags are combined with OR and tested with AND. A new
 * flag needs a bit that no other constant here already uses.
 */
public class EFlags {

/**
 * Zero means no bits are set. It is the only value here that GetFlagName maps without a set bit.
 */
static final int	_NO_FLAGS	= 0x00000000;
static final int	_COLLISION	= 0x00000001;

static final int	_NO_ANIMATION_REFRESH	= 0x00000002; // NEVER RELOAD THIS ANIM
static final int	_NO_ANIMATION			= 0x00000004; // NEVER ANIMATE THIS OBJECT
static final int	_BLOCK_TRACE			= 0x00000008; // BLOCK POLYCAR TRACE
static final int	_STOPPED_BY_PATHFINDER	= 0x00000010; // PATHFINDER DON'T PASS THROUGH THIS OBJECT
static final int	_BLOCK_MOVE				= 0x00000020; // BLOCK TRANSLATION AND ROTATION ALONG GEOMETRY
static final int	_NO_BODY_PHYSICS		= 0x00000040; // PHYSICS NEVER APPLY THIS OBJECT TO BODIES
static final int	_PORTAL_OBJECT			= 0x00000080; // _objectSet IS RENDERED ONLY FROM EXISTING PORTAL
static final int	_CAST_SHADOWS			= 0x00000100; // _objectSet CAST SIMPLE SHADOW ROUND IT'S MESHES
static final int	_ALWAYS_ON_TOP			= 0x00000200; // DON'T PUT THIS OBJECTSET TO RENDERER SORTER - ALWAYS RENDERED AT FINAL RENDER PASS
static final int	_OUTDOOR_PORTAL_OBJECT	= 0x00000400; // _objectSet RENDERED ONLY FROM EXISTING OUTDOOR PORTAL
static final int	_PORTAL_INDEPENDENT		= 0x00000800; // IF _objectSet IS INSIDE PORTAL _objectSet IS RENDERED EVEN IF PORTAL IS CLOSED
static final int	_RECEIVE_SHADOWS		= 0x00001000; // RECEIVE SHADOWS FROM over OBJECTS
static final int	_FXPARTICLE_COLLISION	= 0x00002000; // CHECK PARTICLE COLLISION WITH THIS _objectSet
static final int	_DYNAMIC_CUBE_ENVMAP	= 0x00004000; // IF ITS UNSHADED AGENERATE CUBE ENVMAP FOR IT DURING	 KTA_START_RENDER_FX
static final int	_PHYSICS_COL_CORRECTION = 0x00008000;
static final int	USE_TERRAIN_LIGHTMAP_FOR_LIGHTING = 0x00010000;

static final int	_LINKED_TO_PORTAL_OBJECT = 0x00020000;

static final int	_FORCE_ONPHYSICSUPDATE = 0x00080000;

static final int	_NOT_STATIC = 0x00100000;
static final int	_PATHFINDER_VISIBLE = 0x00200000;

// NENI CLIPPED PROTOZE JE TO FAR OBJECT
static final int	_NO_CULL_BY_SIZE		= 0x00400000;

/**
 * The values from this point on sit in the high bits, above the 0x00400000 flag.
 */
static final int	_BLOCK_PARTICLES		= 0x01000000;

static final int	_AI_TARGET				= 0x02000000;

static final int	_IS_REFLECTED			= 0x04000000;

static final int	_NOT_STOPS_RAIN			= 0x08000000;

static final int	_SIMULATED				= 0x10000000;




	/**
	 * Matches only a value equal to one flag. A combination such as _COLLISION | _CAST_SHADOWS
	 * (0x101) matches no case, so it returns the unknown marker. To name a mask, test each bit
	 * separately.
	 */
	static String GetFlagName( int nFlag )
	{
		String sRet = "__UNKNOWN FLAG____";

		// Only the flags listed in the cases get a name. Every other value, including a defined
		// flag that has no case here, returns the unknown marker.
		switch( nFlag )
		{
		case _NO_FLAGS: sRet ="_NO_FLAGS"; break;
		case _COLLISION: sRet ="_COLLISION"; break;
		case _NO_ANIMATION: sRet ="_NO_ANIMATION"; break;
		case _NO_ANIMATION_REFRESH: sRet ="_NO_ANIMATION_REFRESH"; break;
		case _BLOCK_TRACE: sRet ="_BLOCK_TRACE"; break;
		case _STOPPED_BY_PATHFINDER: sRet ="_STOPPED_BY_PATHFINDER"; break;
		case _BLOCK_MOVE: sRet ="_BLOCK_MOVE"; break;
		case _NO_BODY_PHYSICS: sRet ="_NO_BODY_PHYSICS"; break;
		case _PORTAL_OBJECT: sRet ="_PORTAL_OBJECT"; break;
		case _CAST_SHADOWS: sRet ="_CAST_SHADOWS"; break;
		case _ALWAYS_ON_TOP: sRet ="_ALWAYS_ON_TOP"; break;
		case _OUTDOOR_PORTAL_OBJECT: sRet ="_OUTDOOR_PORTAL_OBJECT"; break;
		case _PORTAL_INDEPENDENT: sRet ="_PORTAL_INDEPENDENT"; break;
		case _RECEIVE_SHADOWS: sRet ="_RECEIVE_SHADOWS"; break;
		case _FXPARTICLE_COLLISION: sRet ="_FXPARTICLE_COLLISION"; break;
		case _PHYSICS_COL_CORRECTION: sRet = "_PHYSICS_COL_CORRECTION";  break;
		case _FORCE_ONPHYSICSUPDATE: sRet = "_FORCE_ONPHYSICSUPDATE"; break;
		case _NOT_STATIC: sRet = "_NOT_STATIC";  break;
		case _PATHFINDER_VISIBLE: sRet = "_PATHFINDER_VISIBLE";  break;
		case _NO_CULL_BY_SIZE: sRet = "_NO_CULL_BY_SIZE";  break;
		case _BLOCK_PARTICLES: sRet = "_BLOCK_PARTICLES";  break;
		case _AI_TARGET: sRet = "_AI_TARGET";  break;
		case _IS_REFLECTED: sRet = "_IS_REFLECTED";  break;
		case _NOT_STOPS_RAIN: sRet = "_NOT_STOPS_RAIN";  break;
		case _SIMULATED: sRet = "_SIMULATED";  break;
		}
				
		return sRet;
	}

};
