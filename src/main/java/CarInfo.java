/*
 * Holds one car's definition and its per-player state: stats and visuals loaded from script
 * keywords, the parts mounted in named slots, the lights and glass, the chosen setup options, and
 * queries about damage and repair. LoadParams fills the definition, and InstallDefaultParts then
 * clones and mounts the default parts. InstallPart keeps power, weight, brakes, grip, sell price
 * and max-torque RPM in step through ApplyPartModifiers and CalculateSellPrice. Every installed
 * part and its mounted children get a code in m_aPartCodesMappings so they can be looked up by
 * that code. SaveChunk/LoadChunk and MsgPack/MsgUnpack each write and read fields in a fixed order
 * that the two halves of each pair must keep in step, and several methods read the current player
 * and garage through RallyGame.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//-------------------------------------------------------------------

public class CarInfo implements Cloneable
{
	/**
	 * Values kept in m_iStatus; InstallPart compares against _OWNED before handing newly mounted
	 * tyres to the garage's tyre logic.
	 */
	static final int _UNAVAILABLE	= 0;
	static final int _AVAILABLE		= 1;
	static final int _OWNED			= 2;
	static final int _DISABLED		= 3;	// price is greater than current player points

	/**
	 * Used to build the text keys "&<id>_NAME&", "_AVAILABLEINFO", "_UNAVAILABLEINFO" and
	 * "_OWNEDINFO", and checked against the demo car lists when the Status keyword is read.
	 */
	public		String			m_sID				= null;
	public		String			m_sModelID			= null;
	public		String			m_sCarGroup			= null;					// car group id - like W1, H2 etc - use for restricted classes
	/**
	 * The HornSound keyword replaces the horn through Tools.nullEmptyString; the sound set keeps
	 * this default unless set by name through SetParam.
	 */
	public      String          m_sCarSoundSet      = "gti";
	public      String          m_sCarHornSound     = "horn loop 01";

	public		int				m_DriverModID		= 0;					// Player's skin ID

	/**
	 * Set only by the BuyPrice keyword; IsBetterPartMounted compares the buy prices of parts, not
	 * of the car.
	 */
	public		int				m_iBuyPrice			= 0;					// buy price for the shop & garage
	/**
	 * The SellPrice keyword sets only this base; m_iSellPrice is recomputed from it plus the
	 * mounted parts' sell prices.
	 */
	public		int				m_iBaseSellPrice	= 0;					// sell price without parts for the shop & garage
	public		int				m_iSellPrice		= 0;					// sell price including parts for the shop & garage

	/**
	 * Raw text of the Status keyword (or "3" for cars blocked in a demo mode); it is evaluated as
	 * an expression to give m_iStatus.
	 */
	protected	String			m_sAvailableOnStart	= null;
	/**
	 * IDs are resolved through GameLogic.FindPart in CalculateDefaultPower and
	 * InstallDefaultParts; the same ID may appear more than once.
	 */
	ArrayList					m_aDefaultParts		= new ArrayList();		// array of default part IDs

	/**
	 * InstallDefaultParts replaces each light and glass entry with a per-car clone, and LoadChunk
	 * restores saved state into these entries by index, so their count and order must match
	 * between saving and loading.
	 */
	ArrayList					m_aLights			= new ArrayList();		// array of Light parts
	ArrayList					m_aGlass			= new ArrayList();		// array of Glass
	String                      m_sDefaultTyresID;
	
	public float m_2h_power_mul = 1.0f;
	
	/**
	 * Compared with the current player's bonus points in IsAvailable and IsDisabled; zero makes
	 * the car available to any player.
	 */
	public int m_nBonusPointsCost = 0;
	
	/**
	 * All five start at 50 and are set together by the SetCarInterfaceParams keyword; the ...Base
	 * getters return them, while the plain getters return 50 regardless.
	 */
	public int m_nCarParamSpeed = 50;
	public int m_nCarParamAccelerate = 50;
	public int m_nCarParamDriven = 50;
	public int m_nCarParamDurability = 50;
	public int m_nCarParamStability = 50; 
	
	/**
	 * -1 -	is available in shop
	 * 0 -	is available in shop after the first championship is finished
	 * 1 -	is unavailable in shop
	 **/
	public int m_nCarAvailability = -1;
	
	
	/**
	 * Filled by the vinyl keywords in LoadParams, copied into a new list by clone, and replaced by
	 * a fresh list in MsgUnpack.
	 */
	public VinylList  m_VinylList = new VinylList();

	//---------------------------------------------------------------
	CameraStateParams[]			m_aCamParams		= new CameraStateParams[12];

	/**
	 * Maps each slot name to the part mounted there, or to null when the slot exists but is empty.
	 * The constructor inserts the common slots, AddPartSlot adds more, and every list of mounted
	 * parts skips the null values.
	 */
	HashMap m_aPartsSlots = new HashMap();

	// for the tests all installed parts get unique codes so it can be searched for data including installed parts id
	HashMap m_aPartCodesMappings = new HashMap();
	/**
	 * An instance field despite its prefix, so each car numbers its own part codes; it is written
	 * by SaveChunk and read back by LoadChunk.
	 */
	protected	int						sm_nNextPartUniqueCode = 0;	// if used instead of 0 (when making new car) or loaded car
	//---------------------------------------------------------------

	// slots that should be visible in garage even if are not availabele in the car info
	public static final String[] m_aCommonSlots =
	{
		"tyres", "turbo", "painting",
	};

	public	float						m_fGameProgressModifier = 0.0f;
	
	//---------------------------------------------------------------
	public	String				m_sMesh;
	/**
	 * Lower-cased when loaded, so any lookup against it has to use the lower-case slot name.
	 */
	public	String				m_sDynLightMountingPartSlot;						// tells on which part mounting node the paklight model should be attached if installed instead of steering wheel
	
	/**
	 * The defaults are restored into the current skins by InstallDefaultParts when the painting
	 * slot is empty; a mounted Painting overwrites the current skins.
	 */
	protected	String				m_sDefaultSkinNormal;
	protected	String				m_sDefaultSkinMenu;
	protected	String				m_sDefaultSkinGhost;
	public	String				m_sSkinNormal;
	public	String				m_sSkinMenu;
	public	String				m_sSkinGhost;

	/**
	 * Holds the evaluated Status keyword; SetStatus warns on values outside 0..2 but stores them
	 * anyway.
	 */
	public	int					m_iStatus;
	public	String				m_sAdditionalProfileInfo;					// some additional info we want to add to profile - indeed it works same as addProfileVariable but gets added to profile automatically

	/**
	 * Default ids come from the Icon keyword; the current ids and their cached textures change
	 * when a Painting is installed or a save is loaded.
	 */
	protected	String				m_sDefaultIconId;
	public	String				m_sIconId;									// ID of the icon to use in the gui
	private UITexture m_cListIcon;
	public	String				m_sMenuTextureId;
	public	String				m_sDefaultMenuTextureId;
	private UITexture		m_cMenuTexture;										// texture to use in the menu as a car image

	/**
	 * At most one chosen option per group name while entries are added through AddCarSetting;
	 * LoadChunk refills the list directly from the save.
	 */
	ArrayList					m_aCarSettings = new ArrayList();

	/**
	 * Null means no deformation is stored; SaveChunk writes its length or -1, and Repair clears
	 * it.
	 */
	public byte[] m_aMorphData = null;

	//---------------------------------------------------------------

	public	String			m_sWheelDrive = "AWD";

	// Engine Block


	public	String			m_sEngineType			= "N/A";
	/**
	 * A decimal string, parsed with Integer.parseInt by GetBaseMaxRPM and GetPartsMaxRPM, so it
	 * must hold plain digits.
	 */
	public	String			m_nDisplacement			= "1100";


	// performance characteristic (effect lookup table)
	public		int				m_nTorque			= 120;
	/**
	 * Rescaled by CalculateMaxTorqueRPM into m_nMaxTorqueRPM; this field itself is not changed
	 * there.
	 */
	public		int				m_nTorqueRPM		= 3000;

	/**
	 * Recomputed from m_nBaseWeight times the weight modifiers of mounted parts; the Weight
	 * keyword sets both to the same value.
	 */
	public		int				m_nWeight			= 1200;
	public		int				m_nBaseWeight		= 1200;

	// The car dimensions in millimetres
	public		int				m_nHeight			= 1500;
	public		int				m_nLength			= 4400;
	public		int				m_nWidth			= 1500;

	// The weight of lightweight rims and tires in kg
	public		float				m_fDefaultRimMass = -1.0f;
	public		float				m_fDefaultRubberMass = -1.0f;


	// The car engine power in horse power
	public		float			m_fPower			= 300;
	/**
	 * m_fPower holds (base + additive modifiers) * multiplicative modifiers, truncated to a whole
	 * number though stored as a float.
	 */
	public		float			m_fBasePower		= 300;

	// Weight distribution mod, -50% ... 50%, -0.5f ... 0.5f
	public		float			m_fInertiaTensorMod	= 0;

	// Efficiency of braking system in %, 50%...150% , 0.5...1.5f
	public		float			m_fBrakesEfficiency	= 1.0f;

	// Grip mod of tyres in %, 50%...150% , 0.5...1.5f
	public		float			m_fGripMod			= 1.0f;

	// Time used for one gear change in seconds
	public		float			m_fGearChangeTime	= 0.5f;

	// Maximum RPM in engine
	public		float			m_fMaxRPM			= 0.0f;

	// Maximum RPM arrow hud angle
	public		float			m_fMaxRPMHudArrowAngle = 0.0f;

	// RPM Hud Texture ID
	public		String			m_sRPMHudTextureID   = "Display";

	// power balance script
	public    String      m_sPowerBalanceScript = "Data\\LogicCommon\\SetupOptions\\PowerBalance_default.scr";

	/**
	 * The setup indices start at -1 and are sent in MsgPack's fixed order; setup options write
	 * into them through ApplyTo.
	 */
	public int	m_nSuspension;
	public int	m_nSprings;
	public int	m_nBrakesForce;
	public int	m_nBrakesBalance;
	public int	m_nPowerBalance;
	public int	m_nSteering;
	public int	m_nGearbox;
	public int	m_nTransmission;
	/**
	 * Current tyres; when set, it takes precedence over m_sDefaultTyresID in InstallDefaultParts
	 * and ApplyTyresSettting.
	 */
	public String m_sTyresID;
	
	public String m_sProduction = null;
		
	/** Unique code of this car; installed parts get it assigned so they can be matched to the car.
	  * A corresponding static counter is kept. */ 
	int   						m_nUniqueCarCode = -1;
	/**
	 * Shared by all instances; SaveChunk writes it and LoadChunk overwrites it from the first
	 * chunk of any loaded car.
	 */
	protected static int        sm_nNextUniqueCarCode = 0;
	
	/**
	 * Set to "blobs.mat" by the constructor.
	 */
	public String m_sBlob; // name of material for blobs

	// keyword ids used by LoadParams
	static final int KEY_BuyPrice					= 0;
	/**
	 * Each value must equal the Integer registered for its keyword in ms_aKeys, because the switch
	 * in LoadParams matches that mapped Integer against these constants.
	 */
	static final int KEY_Model						= 1;
	static final int KEY_SellPrice					= 2;
	static final int KEY_CameraParams				= 3;
	static final int KEY_Status						= 4;
	static final int KEY_AdditionalProfileInfo		= 5;
	static final int KEY_AddPartSlot				= 6;
	static final int KEY_AddDefaultPart				= 7;
	static final int KEY_Mesh						= 8;
	static final int KEY_DynLightMountingPartSlot	= 9;
	static final int KEY_SkinMenu					= 10;
	static final int KEY_SkinNormal					= 11;
	static final int KEY_SkinGhost					= 12;
	static final int KEY_Icon						= 13;
	static final int KEY_Light						= 14;
	static final int KEY_Glass						= 15;
	static final int KEY_Group						= 16;
	static final int KEY_Power						= 17;
	static final int KEY_Weight						= 18;
	static final int KEY_PowerTransfer				= 19;
	static final int KEY_SetParam					= 20;
	static final int KEY_DefaultTyres				= 21;
	static final int KEY_HornSound					= 22;
	static final int KEY_DriverModID				= 23;
	static final int KEY_BonusPoints				= 24;
	static final int KEY_SetCarInterfaceParams		= 25;
	static final int KEY_InitVinyl					= 26;
	static final int KEY_AddVinylPlace				= 27;
	static final int KEY_AddVinylStamp				= 28;
	static final int KEY_SaveVinyl					= 29;
	static final int KEY_CarAvailability			= 30;
	static final int KEY_AddNumberPlace				= 31;
	 
	//---------------------------------------------------------------
	void SetStatus( int iStatus)
	{
		// Only 0..2 pass without a warning, yet the value is stored whatever it is.
		if(iStatus < 0 || iStatus> 2) // last value
			GameObject.CrashLogWarning(new StringBuffer().append("SetStatus: wrong status - ").append(iStatus).toString());
		
		m_iStatus = iStatus;
	}
	
	//---------------------------------------------------------------
	public int GetStatus()
	{
		return m_iStatus;
	}

	//---------------------------------------------------------------
	void LogSettings()
	{
		// Writes the tyre ID and the setup indices to the log, one "name value" pair per line.
		GameObject.LogR(new StringBuffer().append("m_sTyresID ").append(m_sTyresID).append("\n").
				append("m_nSuspension ").append(m_nSuspension).append("\n").
				append("m_nSprings ").append(m_nSprings).append("\n").
				append("m_nBrakesForce ").append(m_nBrakesForce).append("\n").
				append("m_nBrakesBalance ").append(m_nBrakesBalance).append("\n").
				append("m_nSteering ").append(m_nSteering).append("\n").
				append("m_nGearbox ").append(m_nGearbox).append("\n").
				append("m_nPowerBalance ").append(m_nPowerBalance).append("\n").
				append("m_nTransmission ").append(m_nTransmission).toString());
	}

	/**
	 * A 7 by 7 table of coefficients; along each row the values rise to the right, and each row
	 * sits below the one above it.
	 */
	public static final float m_aSETS_SuspensionHeightCoeff[][] =
		{
			{ 1.0f * 0.69f, 1.0f * 0.75f, 1.0f * 0.81f, 1.0f * 0.87f, 1.0f * 0.93f, 1.0f * 0.98f, 1.0f },
			{ 1.0f * 0.61f, 1.0f * 0.67f, 1.0f * 0.73f, 1.0f * 0.79f, 1.0f * 0.85f, 1.0f * 0.87f, 1.0f * 0.96f },
			{ 1.0f * 0.55f, 1.0f * 0.61f, 1.0f * 0.67f, 1.0f * 0.73f, 1.0f * 0.79f, 1.0f * 0.84f, 1.0f * 0.9f },
			{ 1.0f * 0.51f, 1.0f * 0.56f, 1.0f * 0.62f, 1.0f * 0.68f, 1.0f * 0.74f, 1.0f * 0.8f, 1.0f * 0.85f },
			{ 1.0f * 0.47f, 1.0f * 0.53f, 1.0f * 0.58f, 1.0f * 0.64f, 1.0f * 0.7f, 1.0f * 0.76f, 1.0f * 0.82f },
			{ 1.0f * 0.44f, 1.0f * 0.5f, 1.0f * 0.55f, 1.0f * 0.61f, 1.0f * 0.67f, 1.0f * 0.73f, 1.0f * 0.79f },
			{ 1.0f * 0.41f, 1.0f * 0.47f, 1.0f * 0.53f, 1.0f * 0.59f, 1.0f * 0.64f, 1.0f * 0.7f, 1.0f * 0.76f },
		};

	/**
	 * Seven increasing steps from 1000 to 3000, in the same seven-step layout as the other setup
	 * tables.
	 */
	public static final float m_aSETS_DumperAttenuation[] =
		{ 1000.0f, 1300.0f, 1600.0f, 1900.0f, 2200.0f, 2600.0f, 3000.0f };

	/**
	 * Seven steps of 5000 from 30000 to 60000.
	 */
	public static final float m_aSETS_SpringsStiffness[] =
		{ 30000.0f, 35000.0f, 40000.0f, 45000.0f, 50000.0f, 55000.0f, 60000.0f };

	/**
	 * Eleven steps of 0.1 from 1.0 down to 0.0, one more entry than the seven-step tables.
	 */
	public static final float m_aSETS_PowerBalance[] =
		{ 1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f, 0.0f }; //rwd -> fwd

	/**
	 * Seven evenly spaced steps from 0 to 1 in sixths; the brakes-balance table below holds the
	 * same values in reverse.
	 */
	public static final float m_aSETS_Gearbox[] =
		{0.0f, 0.17f, 0.33f, 0.5f, 0.67f, 0.83f, 1.0f };

	public static final float m_aSETS_BrakesBalance[] =
		{1.0f, 0.83f, 0.67f, 0.5f, 0.33f, 0.17f, 0.0f};

	public static final float m_aSETS_BrakesStrenght[] =
		{0.0f, 0.17f, 0.33f, 0.5f, 0.67f, 0.83f, 1.0f };

	public static final float m_aSETS_Steering[] =
		{ 0.0f, 0.17f, 0.33f, 0.5f, 0.67f, 0.83f, 1.0f };

	/**
	 * Seven steps that begin with two zeros before rising to 1.0.
	 */
	public static final float m_aSETS_StabilizerCoeffMul[] =
		{ 0.0f, 0.0f, 0.1f, 0.3f, 0.5f, 0.8f, 1.0f };

	//---------------------------------------------------------------------------------
	CarInfo()
	{
		int i;

		// Registers the common slots as empty keys so they exist even when the car's script adds
		// no slot with that name.
		for( i=0; i<m_aCommonSlots.length; i++)
		{
			m_aPartsSlots.put( m_aCommonSlots[i], null);
		}	

		// Fills every camera entry up front so LoadParams can load parameters into whichever index
		// a CameraParams keyword names.
		for( i=0; i<m_aCamParams.length; i++)
		{
			m_aCamParams[i] = new CameraStateParams();
		}	

		m_sMesh = null;
		m_sDynLightMountingPartSlot = null;
		
		m_sDefaultSkinNormal = null;
		m_sDefaultSkinMenu = null;
		m_sDefaultSkinGhost = null;
		m_sSkinNormal = null;
		m_sSkinMenu = null;
		m_sSkinGhost = null;

		m_iStatus = 0;
		m_sAdditionalProfileInfo = null;

		m_sDefaultIconId = null;
		m_sIconId = null;
		m_cListIcon = null;

		m_sMenuTextureId = null;
		m_sDefaultMenuTextureId = null;
		m_cMenuTexture = null;

		m_aCarSettings = new ArrayList();

		m_aMorphData = null;
		

		// Repeats the field initializers, so a constructed car starts from these values whatever
		// the declarations above hold.
		m_sWheelDrive = "AWD";

		// Engine Block

	
		m_sEngineType			= "N/A";
		m_nDisplacement			= "1100";


		// performance characteristic (effect lookup table)
		m_nTorque			= 120;
		m_nTorqueRPM			= 3000;

		m_nWeight			= 1200;
		m_nBaseWeight		= 1200;

		// The car dimensions in millimetres
		m_nHeight	= 1500;
		m_nLength		= 4400;
		m_nWidth		= 1500;

		// The weight of lightweight rims and tires in kg
		m_fDefaultRimMass = -1.0f;
		m_fDefaultRubberMass = -1.0f;


		// The car engine power in horse power
		m_fPower			= 300;
		m_fBasePower		= 300;

		// Weight distribution mod, -50% ... 50%, -0.5f ... 0.5f
		m_fInertiaTensorMod	= 0;

		// Efficiency of braking system in %, 50%...150% , 0.5...1.5f
		m_fBrakesEfficiency	= 1.0f;

		// Grip mod of tyres in %, 50%...150% , 0.5...1.5f
		m_fGripMod			= 1.0f;

		// Time used for one gear change in seconds
		m_fGearChangeTime	= 0.5f;

		// Maximum RPM in engine
		m_fMaxRPM			= 0.0f;

		// Maximum RPM arrow hud angle
		m_fMaxRPMHudArrowAngle = 0.0f;

		// RPM Hud Texture ID
		m_sRPMHudTextureID   = "Display";
        

		// power balance script
		m_sPowerBalanceScript = "Data\\LogicCommon\\SetupOptions\\PowerBalance_default.scr";

	   	// Every setup index starts at -1 until a setup option or an unpacked message sets it.
	   	m_nSuspension = -1;
	    m_nSprings = -1;
	    m_nBrakesForce = -1;
	    m_nBrakesBalance = -1;
	    m_nPowerBalance = -1;
	    m_nSteering =  -1;
	    m_nGearbox =  -1;
	    m_nTransmission = -1;
		m_sTyresID = null;

		m_sProduction = null;
		    
		// Car code -1 until LoadChunk restores it from the save; installed parts receive this
		// value through SetUniqueCarCode.
		m_nUniqueCarCode = -1;
		
		m_sBlob = "blobs.mat";
		
		// Start position -1 until MsgUnpack sets it; it travels only through MsgPack/MsgUnpack.
		m_nStartPosition = -1;
		m_nMaxTorqueRPM = 0;
	}

	//---------------------------------------------------------------------------------
	CarInfo(String sID)
	{
		// Runs the no-argument constructor first so slots, cameras and defaults are in place
		// before the ID is set.
		this();
		m_sID = sID;
	}

	//---------------------------------------------------------------------------------
	
	String GetCarGroup()
	{
		return m_sCarGroup;
	}
	
	String GetID()
	{
		return m_sID;
	}
	//---------------------------------------------------------------------------------
	String GetModelID()
	{
		return m_sModelID;
	}
	
	//---------------------------------------------------------------------------------
	String GetName()
	{
		// Returns the text token itself, e.g. "&ABC_NAME&" for ID "ABC", without passing it
		// through Text.Get as GetDescription does.
		return new StringBuffer().append("&").append(m_sID).append("_NAME&").toString();
	}

	//---------------------------------------------------------------------------------
	String GetDescription()
	{
		// Picks the available or unavailable description key by the same bonus-points test that
		// IsAvailable uses.
		if( IsAvailable())
		{
			return Text.Get(new StringBuffer().append("&").append(m_sID).append("_AVAILABLEINFO&").toString());
		}
		return Text.Get(new StringBuffer().append("&").append(m_sID).append("_UNAVAILABLEINFO&").toString());
	}

	//---------------------------------------------------------------------------------
	String GetOwnedInfo()
	{
		return Text.Get(new StringBuffer().append("&").append(m_sID).append("_OWNEDINFO&").toString());
	}

	//---------------------------------------------------------------------------------
	UITexture GetIcon()
	{
		// Builds a new UITexture from the cached list icon, so the caller holds a separate object
		// from the field.
		return new UITexture(m_cListIcon);
	}
	//---------------------------------------------------------------------------------
	UITexture GetMenuTexture()
	{
		return new UITexture(m_cMenuTexture);
	}
	//---------------------------------------------------------------------------------
	boolean IsAvailable()
	{
		// With no current player every car counts as available.
		if( RallyGame.ms_CurrentPlayer == null)
			return true;

		// Example: a cost of 100 with the player holding 100 bonus points passes, since the test
		// is less-or-equal.
		if (m_nBonusPointsCost <= RallyGame.ms_CurrentPlayer.m_BonusPoints)
		{
			return true;
		}

		return false;
	}
	//---------------------------------------------------------------------------------
	boolean IsDisabled()
	{
		// The opposite of IsAvailable when a player exists; with no player this returns false
		// while IsAvailable returns true.
		if( RallyGame.ms_CurrentPlayer == null)
			return false;
		
		if (m_nBonusPointsCost > RallyGame.ms_CurrentPlayer.m_BonusPoints)
		{
			return true;
		}

		return false;
	}

	//---------------------------------------------------------------------------------
	float GetEnginePower()
	{
		// Returns 0 regardless of the car's power fields.
		return 0.0f;
	}

	//---------------------------------------------------------------------------------
	static HashMap ms_aKeys = null;
	/**
	 * Set to -1 by the constructor and carried only by MsgPack/MsgUnpack.
	 */
	int m_nStartPosition;
	/**
	 * Written by CalculateMaxTorqueRPM, always rounded down to a multiple of 100 before any turbo
	 * reduction.
	 */
	public int m_nMaxTorqueRPM;

	//---------------------------------------------------------------------------------
	public boolean LoadParams( ParseKeyword cRoot, GameLogic gl, HashMap Map)
	{
		// The keyword map is static and built lazily on the first call, then shared by every car
		// loaded afterwards.
		if( ms_aKeys == null)
		{
			ms_aKeys = new HashMap();

			// Keys are stored lower-cased; the lookup below uses the name exactly as GetName
			// returns it, so only lower-case names match.
			ms_aKeys.put("BuyPrice".toLowerCase(),			new Integer(0));
			ms_aKeys.put("Model".toLowerCase(),				new Integer(1));
			ms_aKeys.put("SellPrice".toLowerCase(),				new Integer(2));
			ms_aKeys.put("CameraParams".toLowerCase(),				new Integer(3));
			ms_aKeys.put("Status".toLowerCase(),				new Integer(4));
			ms_aKeys.put("AdditionalProfileInfo".toLowerCase(),	new Integer(5));
			ms_aKeys.put("AddPartSlot".toLowerCase(),			new Integer(6));
			ms_aKeys.put("AddDefaultPart".toLowerCase(),		new Integer(7));
			ms_aKeys.put("Mesh".toLowerCase(),					new Integer(8));
			ms_aKeys.put("DynLightMountingPartSlot".toLowerCase(),		new Integer(9));
			ms_aKeys.put("SkinMenu".toLowerCase(),				new Integer(10));
			ms_aKeys.put("SkinNormal".toLowerCase(),			new Integer(11));
			ms_aKeys.put("SkinGhost".toLowerCase(),				new Integer(12));
			ms_aKeys.put("Icon".toLowerCase(),					new Integer(13));
			ms_aKeys.put("Light".toLowerCase(),					new Integer(14));
			ms_aKeys.put("Glass".toLowerCase(),					new Integer(15));
			ms_aKeys.put("Group".toLowerCase(),					new Integer(16));
			ms_aKeys.put("Power".toLowerCase(),					new Integer(17));
			ms_aKeys.put("Weight".toLowerCase(),				new Integer(18));
			ms_aKeys.put("PowerTransfer".toLowerCase(),			new Integer(19));
			ms_aKeys.put("SetParam".toLowerCase(),				new Integer(20));					// Use this keyword to set a CarInfo member by name
			ms_aKeys.put("DefaultTyres".toLowerCase(),          new Integer(21));
			ms_aKeys.put("HornSound".toLowerCase(),             new Integer(22));
			ms_aKeys.put("DriverModID".toLowerCase(),           new Integer(23));
			ms_aKeys.put("BonusPointsCost".toLowerCase(),       new Integer(24));
			ms_aKeys.put("SetCarInterfaceParams".toLowerCase(), new Integer(25));
			ms_aKeys.put("InitVinyl".toLowerCase(), new Integer(26));
			ms_aKeys.put("AddVinylPlace".toLowerCase(), new Integer(27));
			// AddNumberPlace maps to 31 and is inserted before 28; insertion order does not matter
			// in a HashMap, only that the numbers match the KEY_ constants.
			ms_aKeys.put("AddNumberPlace".toLowerCase(), new Integer(31));
			
			ms_aKeys.put("AddVinylStamp".toLowerCase(), new Integer(28));
			ms_aKeys.put("SaveVinyl".toLowerCase(), new Integer(29));
			ms_aKeys.put("CarAvailability".toLowerCase(), new Integer(30));
		}

		// ok now parse params
		for( ParseKeyword cKey = cRoot.GetChild(); cKey != null; cKey = cKey.GetNext())
		{
			int		nKey = -1;

			Integer cKeyInt = (Integer)ms_aKeys.get( cKey.GetName());
			if( cKeyInt == null)
			{
				// An unknown keyword is logged and skipped; parsing carries on with the next
				// sibling.
				GameObject.CrashLogError(new StringBuffer().append("UNKNOWN KEYWORD ").append(cKey.GetName()).toString());
			}
			else
			{
				// The Integer is unboxed for the switch; a mapped number without a case falls to
				// the default branch and is ignored.
				switch ( cKeyInt)
				{
					case KEY_BuyPrice :
						m_iBuyPrice = cKey.GetIParam( 0);
						break;
					case KEY_Model:
						m_sModelID = cKey.GetSParam( 0);
						break;
					case KEY_SellPrice:
						m_iBaseSellPrice = cKey.GetIParam( 0);
						break;

					case KEY_Light:
					{
						// The first parameter names the light; the light then reads its own
						// parameters from the same keyword node.
						Light light = new Light( cKey.GetSParam( 0));
						light.LoadParams( cKey);

						AddLight( light);
						break;
					}

					case KEY_Glass:
					{
						Glass glass = new Glass( cKey.GetSParam( 0));
						glass.LoadParams( cKey);

						AddGlass( glass);
						break;
					}

				case KEY_CameraParams:
					{
						String sCamera = cKey.GetSParam( 0);
						
						// Finds the camera state whose name equals the first parameter; its index
						// in CarCamera.sm_aCameraStates selects the matching entry of
						// m_aCamParams.
						for( int i=0; i<CarCamera.sm_aCameraStates.length; i++)
						{
							if( CarCamera.sm_aCameraStates[i].equals( sCamera))
							{
								CameraStateParams cCamParams = m_aCamParams[i];
								cCamParams.LoadParams( cKey);
								break;
							}
						}
					}
					// A camera name matching no state is silently ignored.
					break;

				case KEY_Status:
						// In either demo mode, cars on that mode's list get status text "3"
						// instead of the scripted value; otherwise the scripted text is kept.
						if( RallyGame.s_bPublisherDemo)
						{
							if( CarDisabledInPublisherDemo( m_sID))
								m_sAvailableOnStart = "3"; // disabled is enough
							else	
								m_sAvailableOnStart = cKey.GetSParam( 0);
						}
						else if( RallyGame.s_bE3Demo)
						{
							if( CarDisabledInE3Demo( m_sID))
								m_sAvailableOnStart = "3"; // disabled is enough
							else	
								m_sAvailableOnStart = cKey.GetSParam( 0);
						}
						else
						{
							m_sAvailableOnStart = cKey.GetSParam( 0);
						}
						// The status text is evaluated as an expression and truncated to int, so
						// "3" becomes 3.
						m_iStatus = (int)GameObject.EvaluateExpression( m_sAvailableOnStart);
					break;

				case KEY_AdditionalProfileInfo:
					m_sAdditionalProfileInfo = cKey.GetSParam( 0);
					break;

				case KEY_AddPartSlot:
					// Adds the slot as empty; repeating a slot name that is already present sets
					// that slot back to null.
					m_aPartsSlots.put( cKey.GetSParam( 0), null);
					break;

				case KEY_AddDefaultPart:
					// IDs are appended in keyword order, duplicates included.
					m_aDefaultParts.add( cKey.GetSParam( 0));
					break;

				case KEY_Mesh: 
					m_sMesh = cKey.GetSParam( 0);
					break;

				case KEY_DefaultTyres: 
					m_sDefaultTyresID = cKey.GetSParam( 0);
					break;
					
				case KEY_DynLightMountingPartSlot: 
					// Stored lower-cased regardless of the script's spelling.
					m_sDynLightMountingPartSlot = cKey.GetSParam( 0).toLowerCase();
					break;

				case KEY_SkinMenu:
					// The same value goes to both the default and current skin, so
					// InstallDefaultParts can later restore it.
					m_sDefaultSkinMenu = m_sSkinMenu = cKey.GetSParam( 0);
					break;

				case KEY_SkinNormal:
					m_sDefaultSkinNormal = m_sSkinNormal = cKey.GetSParam( 0);
					break;

				case KEY_SkinGhost:
					m_sDefaultSkinGhost = m_sSkinGhost = cKey.GetSParam( 0);
					break;

				case KEY_Icon:
					// Sets the list icon, then derives the menu texture ID by appending "_BIG",
					// e.g. icon "car_x" gives menu texture "car_x_BIG".
					m_sDefaultIconId = cKey.GetSParam( 0);
					SetIcon( m_sDefaultIconId);

					m_sDefaultMenuTextureId = new StringBuffer().append(m_sDefaultIconId).append("_BIG").toString();
					SetMenuTexture( m_sDefaultMenuTextureId);
					break;

				case KEY_Group:
					m_sCarGroup = cKey.GetSParam( 0);
					break;

				case KEY_Power:
					// Base and current power start equal; part modifiers later recompute the
					// current value from the base.
					m_fBasePower = cKey.GetFParam(0);
					m_fPower = m_fBasePower;

					break;

				case KEY_PowerTransfer:
					// Converts a transfer fraction to an index: 0.25 gives (0.75 * 10) = 7, while
					// 0.9 gives 1, which the next lines raise to the minimum of 5.
					m_nPowerBalance = (int)((1.0f - cKey.GetFParam( 0)) * 10.0f);
					if( m_nPowerBalance < 5)
						m_nPowerBalance = 5;
					break;
					
				case KEY_Weight:
					// Base and current weight start equal; CalculateWeight and ApplyPartModifiers
					// rescale the current value later.
					m_nBaseWeight = cKey.GetIParam( 0);
					m_nWeight = m_nBaseWeight;
					break;

				case KEY_SetParam:
					// Sets any field of this object named by the first parameter to the value
					// given as text in the second, through GameObject.SetMemberValueFor.
					GameObject.SetMemberValueFor( this, cKey.GetSParam( 0), cKey.GetSParam( 1));
					break;
					
				case KEY_HornSound:
				    m_sCarHornSound = Tools.nullEmptyString(cKey.GetSParam( 0));
				    break;	

				case KEY_DriverModID:
				    m_DriverModID = cKey.GetIParam( 0);
				    break;	

				case KEY_BonusPoints:
				    m_nBonusPointsCost = cKey.GetIParam( 0);
				    break;	    
				    
				case KEY_SetCarInterfaceParams:
					// The five interface parameters are read by position, in the order speed,
					// accelerate, driven, durability, stability.
					m_nCarParamSpeed = cKey.GetIParam( 0);
					m_nCarParamAccelerate = cKey.GetIParam( 1);
					m_nCarParamDriven = cKey.GetIParam( 2);
					m_nCarParamDurability = cKey.GetIParam( 3);
					m_nCarParamStability = cKey.GetIParam( 4);
					break;	
					
				case KEY_AddVinylPlace:
					m_VinylList.AddVinylPlace(cKey.GetIParam( 0), cKey.GetIParam( 1), cKey.GetIParam( 2));
					break;	
					
				case KEY_AddNumberPlace:
					m_VinylList.AddNumberPlace(cKey.GetIParam( 0), cKey.GetIParam( 1), cKey.GetIParam( 2));
					break;	
					
				case KEY_AddVinylStamp:
					// The same stamp name is used for all three entries passed to AddVinylStamp,
					// with index 0.
					String Name = cKey.GetSParam( 0);
					String Names[] = {Name, Name, Name};
					m_VinylList.AddVinylStamp(Names, 0);
					break;	
					
				case KEY_SaveVinyl:
					m_VinylList.SaveVinyl();
					break;	
					
				case KEY_InitVinyl:
							m_VinylList.InitVinyl(cKey.GetSParam(0));
					break;	
					
				case KEY_CarAvailability:
					m_nCarAvailability = cKey.GetIParam(0);
					break;	

				default:
					break;
				}
			}
		}

		// Always reports success; unknown keywords are only logged.
		return true;
	}

	//---------------------------------------------------------------------------
	public boolean LoadVis(ParseKeyword Root, HashMap parts)
	{
		// Ignores both arguments and always returns true.
		return true;
	}

	//---------------------------------------------------------------------------
	void SetIcon( String sIconId)
	{
		m_sIconId = sIconId;

		// When no texture manager exists yet, only the error is logged and the cached icon is left
		// as it was, while m_sIconId already holds the new ID.
		if(Module.ms_TextureManager == null ) {
			GameObject.CrashLogError("Texture manager not initialized");
		} else {
			m_cListIcon = Module.ms_TextureManager.GetTexture( m_sIconId);
			if( m_cListIcon == null)
			{
				// A missing texture falls back to a black placeholder texture so GetIcon always
				// has something to wrap.
				m_cListIcon = new UITexture( "Xr_black.png", 2.0f, 2.0f, 0.0f, 0.0f, 2.0f, 2.0f);
			}
		}
	}

	//---------------------------------------------------------------------------
	void SetMenuTexture( String sTexID)
	{
		m_sMenuTextureId = sTexID;

		// Same lookup and placeholder fallback as SetIcon, for the large menu image.
		m_cMenuTexture = Module.ms_TextureManager.GetTexture( m_sMenuTextureId);
		if( m_cMenuTexture == null)
		{
			m_cMenuTexture = new UITexture( "Xr_black.png", 2.0f, 2.0f, 0.0f, 0.0f, 2.0f, 2.0f);
		}
	}

	void InitCarSettings()
	{
		// Builds the option groups for this car and, from each group, picks one option to start
		// with.
		CarSetupOptions cCarOptions = new CarSetupOptions( this);
		
		for( int iGroup = 0; iGroup < cCarOptions.GetOptionGroupsCount(); iGroup++)
		{
			ArrayList cGroup = cCarOptions.GetOptionsGroup( iGroup);
			if( cGroup == null) continue;
			
			for( int i=0; i<cGroup.size(); i++)
			{
				CarSetupOption cOption = (CarSetupOption)cGroup.get( i);
				
				// The && binds first: a default option is chosen only while its group has no
				// setting yet, and a tyre option whose ID equals the default tyres is chosen
				// whatever is set. The break keeps at most one pick per group in this pass.
				if( GetCarSetting( cOption.sGroupName) == null && cOption.bDefault ||
					cOption.cData instanceof Tyres &&	((Tyres)cOption.cData).GetID().equals( m_sDefaultTyresID)
				)
				{
					AddCarSetting( cOption);
					break;
				}
			}
		}
		
		// Applies the picks at once, which also mounts the matching tyres from the garage when
		// they are not mounted.
		ApplyCarSettings();
	}
	
	void ClearCarSettings()
	{
		m_aCarSettings.clear();
	}
	
	/**
	 * Replaces any option with the same group name, so the list holds one entry per group; the
	 * replacement goes to the end of the list.
	 */
	void AddCarSetting( CarSetupOption cSet)
	{
		int nFound = -1;
		for( int i=0; i<m_aCarSettings.size(); i++)
		{
			CarSetupOption cSetting = (CarSetupOption)m_aCarSettings.get( i);
			if( cSetting.sGroupName.equals( cSet.sGroupName))
			{
				nFound = i;
				break;
			}
		}
		
		if( nFound != -1)
		{
			// Removing by index before appending keeps one entry per group even when the same
			// option object is added again.
			m_aCarSettings.remove( nFound);
		}
		
		m_aCarSettings.add( cSet);
	}
	
	CarSetupOption GetCarSetting( String sGroupName)
	{
		for( int i=0; i<m_aCarSettings.size(); i++)
		{
			CarSetupOption cSetting = (CarSetupOption)m_aCarSettings.get( i);
			// Returns the first option whose group name matches, or null when the group has no
			// setting.
			if( cSetting.sGroupName.equals( sGroupName))
			{
				return cSetting;
			}
		}
		
		return null;
	}
	
	void UpdateSetupOptions()
	{
		// Unlike InitCarSettings, the options are built without passing this car.
		CarSetupOptions cOptions = new CarSetupOptions( );

		for( int nGroup = 0; nGroup < cOptions.GetOptionGroupsCount(); nGroup++)
		{
			ArrayList cGroup = cOptions.GetOptionsGroup( nGroup);
			if( cGroup == null) continue;
			
			int nSelect = 0;
			
			CarSetupOption cNewOption = null;
			CarSetupOption cDefault = null;
			
			for( int i=0; i<cGroup.size(); i++)
			{			
				CarSetupOption cOption = (CarSetupOption)cGroup.get( i);
				
				// Reads this car's field named by the option as text; the first option whose value
				// equals it becomes the selection for the group.
				String sValue = GameObject.GetMemberValueOf( this, cOption.sParam);
				
				if( sValue != null && sValue.equals( cOption.sValue))
				{
					cNewOption = cOption;
					break;
				}
				
				// When nothing matches, the loop runs to the end, so cDefault holds the last
				// default option in the group.
				if( cOption.bDefault)
				{
					cDefault = cOption;
				}
			}			
			
			if( cNewOption == null)
			{
				cNewOption = cDefault;
			}
			
			// A group with no matching value and no default leaves its current setting untouched.
			if( cNewOption != null)
			{
				AddCarSetting( cNewOption);
			}
		}
	}
	
	ArrayList GetCarSettings()
	{
		// Returns the live list, so changes by the caller alter this car's settings directly.
		return m_aCarSettings;
	}
	
	void ApplyCarSettings()
	{
		// Options are applied in list order, so when two options write the same field, the later
		// one wins.
		for( int i=0; i<m_aCarSettings.size(); i++)
		{
			((CarSetupOption)m_aCarSettings.get( i)).ApplyTo( this);
		}
		
		// Tyres are handled after the options, since the options may have just changed m_sTyresID.
		ApplyTyresSettting();
	}

	private void ApplyTyresSettting() {
		String sPartID = null;
		
		// Current tyres win; otherwise the default tyres from the script are used.
		if( m_sTyresID != null)
		{
			sPartID = m_sTyresID;
		}
		else
		{
			sPartID = m_sDefaultTyresID;
		}
		
		// Nothing to do when tyres with that ID are already in a slot.
		if( IsPartMounted( sPartID))
		{
			return;
		}
						
		if( RallyGame.ms_CurrentPlayer == null)
		{
			return;
		}
						
		Garage cGarage = RallyGame.ms_CurrentPlayer.m_Garage;
		// Looks in the player's garage for the tyre part carrying this car's unique code, and
		// installs it only when found.
		ICarPart part = cGarage.FindPart( sPartID, m_nUniqueCarCode);
		
		if( part != null)
		{
			InstallPart( part); 									
		}
	}			
	
	//---------------------------------------------------------------------------
	// calculates car selling price based on base info price and parts prices
	int CalculateSellPrice()
	{
		// Sums the sell prices of the mounted parts; CarPartMultiple uses its car-aware overload.
		ArrayList aParts = GetMountedPartsList();

		int iPartsPrice = 0;

		for( int i=0; i<aParts.size(); i++)
		{
			ICarPart cPart = (ICarPart)aParts.get( i);
			if( cPart instanceof CarPartMultiple)
				iPartsPrice += ((CarPartMultiple)cPart).GetSellPrice( this);
			else
				iPartsPrice += cPart.GetSellPrice();
		}

		// Example: base 5000 with parts worth 300 and 200 stores and returns 5500.
		m_iSellPrice = m_iBaseSellPrice + iPartsPrice;
		
		return m_iSellPrice;
	}

	//---------------------------------------------------------------------------
	// calculates car weight based  on info weight and parts weights modifiers
	int CalculateWeight()
	{
		// Example: base 1200 with two weight modifiers of 0.9 and 0.95 gives (int)(1200 * 0.855) =
		// 1026.
		m_nWeight = m_nBaseWeight;
		
		ArrayList aParts = GetMountedPartsList();

		float fPartsWeightMod = 1.0f;

		for( int i=0; i<aParts.size(); i++)
		{
			ICarPart cPart = (ICarPart)aParts.get( i);
			// Bit 2 of a part's modifier mask marks a multiplicative weight modifier.
			if( (cPart.GetModifiers() & 2) != 0)
				fPartsWeightMod *= cPart.GetModifierValue( 2);
		}

		m_nWeight = (int)(m_nBaseWeight * fPartsWeightMod);

		return m_nWeight;
	}

	void CalculateDefaultPower( GameLogic cGL )
	{
		// Works from the default-part patterns found in game logic, not from the mounted parts, so
		// it gives the power before any upgrades.
		m_fPower = m_fBasePower;

		float fPartsPowerMod = 1.0f;
		float fPartsPowerAddMod = 0.0f;

		// add default parts power modifiers
		for( int i=0; i<m_aDefaultParts.size(); i++)
		{
			String sPartID = (String)m_aDefaultParts.get(i);
			ICarPart cPart = cGL.FindPart( sPartID);

			if( cPart != null)
			{
				// Bit 1 multiplies power and bit 4 adds to it, the same bits CalculatePower and
				// ApplyPartModifiers test.
				if( (cPart.GetModifiers() & 1) != 0)
					fPartsPowerMod *= cPart.GetModifierValue( 1);

				if( (cPart.GetModifiers() & 4) != 0)
					fPartsPowerAddMod += cPart.GetModifierValue( 4);
			}

		}

		// The addition comes before the multiplication: base 300, +20 and ×1.1 give (int)(320 *
		// 1.1) = 352.
		m_fPower = (int)((m_fBasePower + fPartsPowerAddMod) * fPartsPowerMod);
	}
	
	//---------------------------------------------------------------------------
	// calculates power based on info and parts power modifiers
	float CalculatePower()
	{
		// Same formula as CalculateDefaultPower, but over the parts mounted in the slots.
		m_fPower = m_fBasePower;

		ArrayList aParts = GetMountedPartsList();

		float fPartsPowerMod = 1.0f;
		float fPartsPowerAddMod = 0.0f;


		// add car parts% power modifiers
		for( int i=0; i<aParts.size(); i++)
		{
			ICarPart cPart = (ICarPart)aParts.get( i);
			if( (cPart.GetModifiers() & 1) != 0)
				fPartsPowerMod *= cPart.GetModifierValue( 1);

			if( (cPart.GetModifiers() & 4) != 0)
				fPartsPowerAddMod += cPart.GetModifierValue( 4);
		}

		m_fPower = (int)((m_fBasePower + fPartsPowerAddMod) * fPartsPowerMod);

		return m_fPower;
	}

	//-----------------------------------------------------------------------------
	ICarPart GetMountedPartOfClass( String sClass)
	{
		// Compares the fully qualified class name; with several matches the first in HashMap order
		// is returned, and that order is not fixed.
		Object[] sSlots = m_aPartsSlots.keySet().toArray();

		for( int i=0; i<sSlots.length; i++)
		{
			ICarPart cPart = (ICarPart)m_aPartsSlots.get( sSlots[i]);
			if( cPart != null && cPart.getClass().getName().equals( sClass))
			{
					return cPart;
			}
		}
		return null;
	}

	//-----------------------------------------------------------------------------
	boolean IsBetterPartMounted( ICarPart cPart)
	{
		// True only when the slot this part would use already holds a dearer part: a candidate
		// costing 500 against a mounted part costing 800 gives true, and an empty slot gives
		// false.
		ICarPart cMountedPart = (ICarPart)m_aPartsSlots.get( cPart.GetInstallSlot());
		if( cMountedPart != null)
		{
			if( cPart.GetBuyPrice() < cMountedPart.GetBuyPrice())
				return true;
			else
				return false;
		}
		return false;
	}

	//-----------------------------------------------------------------------------
	void InstallDefaultParts()
	{
		// Needs a current player, because InstallPart reads the player's garage.
		GameLogic cGameLogic = RallyGame.GetGameLogic();

		
		// With no painting mounted, skins, icon and menu texture go back to the script defaults.
		if( m_aPartsSlots.get("painting") == null)
		{
			m_sSkinNormal = m_sDefaultSkinNormal;
			m_sSkinMenu = m_sDefaultSkinMenu;
			m_sSkinGhost = m_sDefaultSkinGhost;

			SetIcon( m_sDefaultIconId);
			SetMenuTexture( m_sDefaultMenuTextureId);
		}
		
		// A copy, so adding the tyre ID does not change m_aDefaultParts.
		ArrayList partsNames = 	new ArrayList(m_aDefaultParts);
		
		// Exactly one tyre ID is added: the current tyres if set, otherwise the default tyres,
		// otherwise none.
		if( m_sTyresID != null)
			partsNames.add(m_sTyresID);
		else if( m_sDefaultTyresID != null )
			partsNames.add(m_sDefaultTyresID);
		
		for(int i = 0; i < partsNames.size(); i++ )
		{
			String sPartID = (String)partsNames.get(i);

			ICarPart part = cGameLogic.FindPart( sPartID);
			if( part != null)
			{
				try
				{
					// Installs a clone, so the part kept by game logic is not placed in this car's
					// slot; if cloning throws, the error is logged and the found part itself is
					// installed.
					part = (ICarPart)part.clone();
				}
				catch(CloneNotSupportedException e)
				{
					GameObject.CrashLogError("Unsuccessfull ICarPart cloning operation\n");
					e.printStackTrace();
				}

				InstallPart( part);
			}
		}

		Car.sm_bLogCloningUninitialized = false;

		// Each glass entry is replaced by a clone that gets part codes and this car's code, so
		// glass state is kept per car.
		if( m_aGlass != null)
		{
			for( int i=0; i<m_aGlass.size(); i++)
			{
				ICarPart glass = Car.MakePartClone( (ICarPart)m_aGlass.get(i)) ;

				InitializePartCodesHierarchyFor( glass);
				glass.SetUniqueCarCode( m_nUniqueCarCode);
				
				m_aGlass.set( i, glass);
			}
		}
		
		// Lights get the same per-car cloning and code assignment as the glass.
		if( m_aLights != null)
		{
			for( int i=0; i<m_aLights.size(); i++)
			{
				ICarPart light = Car.MakePartClone( (ICarPart)m_aLights.get(i)) ;

				InitializePartCodesHierarchyFor( light);
				light.SetUniqueCarCode( m_nUniqueCarCode);
				
				m_aLights.set( i, light);
			}
		}
		
		Car.sm_bLogCloningUninitialized = false;

		// Setup options are chosen after the parts are mounted, since picking them may install
		// tyres and read slot contents.
		InitCarSettings();
		
		// Recomputed last, because it depends on the turbo now in its slot.
		CalculateMaxTorqueRPM();
	}

	//-----------------------------------------------------------------------------
	void AddLight(Light cLight)
	{
		m_aLights.add( cLight);
	}

	//-----------------------------------------------------------------------------
	void AddGlass(Glass cGlass)
	{
		m_aGlass.add( cGlass);
	}

	//-----------------------------------------------------------------------------
	ICarPart InstallPart( ICarPart cPart)
	{
		// Needs a current player; the garage is read before anything else happens.
		Garage  cGarage = RallyGame.ms_CurrentPlayer.m_Garage;

		cPart.SetUniqueCarCode( m_nUniqueCarCode);

		// The part previously in that slot, possibly null, is kept and returned so the caller can
		// deal with it.
		ICarPart cInstalledPart = (ICarPart)m_aPartsSlots.get( cPart.GetInstallSlot());

		m_aPartsSlots.put( cPart.GetInstallSlot(), cPart);

		// The garage is told of the swap only when this car is the garage's active car.
		if( cGarage.GetActiveCar() == this)
		{
			cGarage.ReplacePart( cInstalledPart, cPart);
		}

		if( cPart instanceof Tyres)
		{
			// The tyre ID is stored as a new String; only an owned car that the garage counts as
			// the player's own runs the tyre purchase logic.
			m_sTyresID = new String(cPart.GetID());
			if( m_iStatus == _OWNED && cGarage.IsMyCar( this))
			{
				GameObject.CrashLog(new StringBuffer().append("IS MY CAR = ").append(m_sID).append("\n").toString());
				cGarage.BuyTyreLogic( cPart);
			}
		}
		else if( cPart instanceof Painting)
		{
			// A painting supplies new skins plus an icon; the menu texture ID is again the icon ID
			// with "_BIG" appended.
			Painting painting = (Painting)cPart;
			m_sSkinNormal = painting.m_sSkinNormal;
			m_sSkinMenu = painting.m_sSkinMenu;
			m_sSkinGhost = painting.m_sSkinGhost;

			SetIcon( painting.m_sCarIcon);
			SetMenuTexture(  new StringBuffer().append(painting.m_sCarIcon).append("_BIG").toString());
			
            Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings( false); 	

			// The menu background is given this car's texture only when 3D cars in menus are
			// switched off.
			if( !cSettings.b3dCarsInMenu)
				RallyGame.s_cMenuModule.GetBkg().SetCarTexture( this);

		}

		if( cGarage.GetActiveCar() == this)
		{
			// For the active car, setup options are re-chosen from the field values the new part
			// may have changed.
			UpdateSetupOptions();
		}

		// Gives the new part and its mounted children part codes before the totals are recomputed.
		InitializePartCodesHierarchyFor( cPart);

		// ApplyPartModifiers sets m_iSellPrice from the plain GetSellPrice of each part, then
		// CalculateSellPrice overwrites it using the CarPartMultiple overload, so this order
		// decides the final price.
		ApplyPartModifiers();
		CalculateSellPrice();

		return cInstalledPart;
	}

	//-----------------------------------------------------------------------------
	void ApplyPartsWearOut()
	{
		ArrayList aParts = GetMountedPartsList();

		for( int i=0; i<aParts.size(); i++)
		{
			ICarPart cPart = (ICarPart)aParts.get( i);

			cPart.WearOut();
		}
	}

	//-----------------------------------------------------------------------------
	void ApplyPartModifiers()
	{
		// Recomputes power, weight, sell price, brake efficiency, grip and gear change time in one
		// pass over the mounted parts.
		ArrayList aParts = GetMountedPartsList();

		m_fPower = m_fBasePower;

		float fPartsPowerMod = 1.0f;
		float fPartsPowerAddMod = 0.0f;

		m_nWeight = m_nBaseWeight;

		float fPartsWeightMod = 1.0f;
		int iPartsPrice = 0;

		float fPartsBrakesMod = 1.0f;
		float fPartsGripMod = 1.0f;

		for( int i=0; i<aParts.size(); i++)
		{
			ICarPart cPart = (ICarPart)aParts.get( i);
			// Mask bits: 1 power multiplier, 4 power addition, 2 weight, 8 brakes, 16 grip, 32
			// gear change time.
			if( (cPart.GetModifiers() & 1) != 0)
				fPartsPowerMod *= cPart.GetModifierValue( 1);

			if( (cPart.GetModifiers() & 4) != 0)
				fPartsPowerAddMod += cPart.GetModifierValue( 4);

			if( (cPart.GetModifiers() & 2) != 0)
				fPartsWeightMod *= cPart.GetModifierValue( 2);

			if( (cPart.GetModifiers() & 8) != 0)
				fPartsBrakesMod *= cPart.GetModifierValue( 8);

			if( (cPart.GetModifiers() & 16) != 0)
				fPartsGripMod *= cPart.GetModifierValue( 16);

			// The gear change time is assigned, not multiplied, so the last part in slot order
			// with bit 32 wins, and without such a part the earlier value stays.
			if( (cPart.GetModifiers() & 32) != 0)
				m_fGearChangeTime = cPart.GetModifierValue( 32);

			iPartsPrice += ( (ICarPart)aParts.get( i)).GetSellPrice();
		}

		m_fPower = (int)((m_fBasePower + fPartsPowerAddMod) * fPartsPowerMod);
		m_nWeight = (int)(m_nBaseWeight * fPartsWeightMod);
		m_iSellPrice = m_iBaseSellPrice + iPartsPrice;

		// Brakes and grip are set to the products alone, so with no modifying part both become
		// 1.0.
		m_fBrakesEfficiency = fPartsBrakesMod;
		m_fGripMod = fPartsGripMod;
		
		// Max-torque RPM depends on the turbo and chip slots, so it is refreshed after every
		// change of parts.
		CalculateMaxTorqueRPM();
	}

	//-----------------------------------------------------------------------------
	void InitializePartCodesHierarchyFor( ICarPart cPart)
	{
		if( cPart != null)
		{
			// Only parts without a code (-1) get one; a part that already has a code keeps it and
			// is not re-registered.
			if( cPart.GetUniquePartCode() == -1)
			{
				int nCode = sm_nNextPartUniqueCode++;
				cPart.SetUniquePartCode( nCode);

				// A clash with an existing code is logged, and the new part then replaces the old
				// one in the map.
				if( FindPartForUniqueCode( nCode) != null)
					GameObject.LogR(new StringBuffer().append("WARNING: Part already exist for code ").append(nCode).append("\n").toString());

				m_aPartCodesMappings.put( new Integer( nCode), cPart);
			}

			// Children are visited even when the parent already had a code, so newly mounted
			// sub-parts still get theirs.
			ArrayList aMounted = cPart.GetMountedParts();
			if( aMounted != null)
			{
				for( int i=0; i<aMounted.size(); i++)
				{
					InitializePartCodesHierarchyFor( (ICarPart)aMounted.get( i));
				}			
			} 
		}
	}

	//-----------------------------------------------------------------------------
	ICarPart FindPartForUniqueCode( int nCode)
	{
		// Returns null when no part carries that code.
		return (ICarPart)m_aPartCodesMappings.get( new Integer( nCode));
	}
	
	//-----------------------------------------------------------------------------
	ArrayList GetMountedPartsList()
	{
		// Returns a new list of non-null slot values in HashMap order; children of parts are not
		// included.
		ArrayList cList = new ArrayList();

		Object[] cSet = m_aPartsSlots.keySet().toArray();

		for( int i=0; i<cSet.length; i++)
		{
			if( m_aPartsSlots.get( cSet[i]) != null)
				cList.add( m_aPartsSlots.get( cSet[i]));
		}
		
		return cList;
	}

	//-----------------------------------------------------------------------------
	ArrayList GetAllPartsList()
	{
		// Adds each mounted part followed by its direct children; deeper levels are not walked.
		ArrayList cList = new ArrayList();

		Object[] cSet = m_aPartsSlots.keySet().toArray();

		for( int i=0; i<cSet.length; i++)
		{
			if( m_aPartsSlots.get( cSet[i]) != null)
			{
				ICarPart cPart = (ICarPart)m_aPartsSlots.get( cSet[i]);

				cList.add( cPart);

				ArrayList aMounted = cPart.GetMountedParts(); 
				if( aMounted != null)
				{
					for( int j=0; j<aMounted.size(); j++)
					{
						cList.add( aMounted.get( j));
					}
				}
			}
		}

		return cList;
	}

	//-----------------------------------------------------------------------------
	ArrayList GetCarMeshes()
	{
		// The car's own mesh comes first, followed by the mesh names of mounted CarPartMesh parts
		// and of their direct children; null names are skipped.
		ArrayList aRet = new ArrayList();

		if( m_sMesh != null)
			aRet.add( m_sMesh);

		for( Iterator iter = m_aPartsSlots.values().iterator(); iter.hasNext();)
		{
			ICarPart part = (ICarPart)iter.next();
			
			if( part != null)
			{
				if( part instanceof CarPartMesh)
				{
					String sMeshName = ((CarPartMesh)part).m_sMeshName;

					if( sMeshName != null)
						aRet.add( sMeshName);
				}

				ArrayList aMounted = part.GetMountedParts();
				if(aMounted!= null)
				{
					for( int j=0; j<aMounted.size(); j++)
					{
						if( aMounted.get( j) instanceof CarPartMesh )
						{
							String sMeshName = ((CarPartMesh)aMounted.get( j)).m_sMeshName;

							if( sMeshName != null)
								aRet.add( sMeshName);
						}
					}
				}
			}
		}

		return aRet;
	}

	//-----------------------------------------------------------------------------
	// returns true if part with given id is mounted in the car
	//-----------------------------------------------------------------------------
	boolean IsPartMounted( String sPartID)
	{
		// Matches by ID, so any mounted part with an equal ID counts, whichever instance it is.
		ArrayList cList = GetMountedPartsList();
		for( int i=0; i<cList.size(); i++ )
			if( (( ICarPart)cList.get(i)).GetID().equals( sPartID))
				return true;

		return false;
	}
	
	//-----------------------------------------------------------------------------
	// returns true if the given part instance is mounted in the car
	//-----------------------------------------------------------------------------
	boolean IsPartMounted( ICarPart cPart)
	{
		// Matches the exact instance with ==, not an equal ID.
		ArrayList cList = GetMountedPartsList();
		for( int i=0; i<cList.size(); i++ )
			if( ((ICarPart)cList.get(i)) == cPart)
				return true;

		return false;
	}
	
	//-----------------------------------------------------------------------------
	// upgrade name is like brakes1 engine3 etc
	boolean GetUpgradeMounted(String sUpgradeName) {
		// Splits off the last character as the level: "brakes1" gives "brakes" and 1, then checks
		// brakes1 through brakes4 and returns true if any is mounted. Only single-digit levels
		// below 5 are searched.
		String sUpID = sUpgradeName.substring(0, sUpgradeName.length()-1);
		String sNum = sUpgradeName.substring(sUpgradeName.length()-1, sUpgradeName.length());
		Integer nNum = new Integer(sNum);
			
		for(int i = nNum; i<5; i++) {
			String sValue = new StringBuffer().append(sUpID).append(i).toString();
			if(GetPartMounted(sValue) != null)
				return true;
		}
		
		return false;
	}

	//-----------------------------------------------------------------------------
	ICarPart GetPartMounted(String sPartID)
	{
		ArrayList cList = GetMountedPartsList();

		for( int i=0; i<cList.size(); i++ )
			if( (( ICarPart)cList.get(i)).GetID().equals( sPartID))
				return (( ICarPart)cList.get(i));

		return null;
	}

	//-----------------------------------------------------------------------------
	public Object clone() throws CloneNotSupportedException
	{
		// Object.clone copies fields shallowly; the lines below replace the collections that must
		// be per copy, and fields not reassigned, such as the camera parameter array, stay shared
		// with the source.
		Object ret = super.clone();
	
		CarInfo info = (CarInfo)ret;
		
		info.m_aLights = new ArrayList();
     
        
		GameObject.CrashLog("JORN CLONE = \n");

        info.m_VinylList = new VinylList();
		info.m_VinylList.CopyFrom(m_VinylList);
        
		// The copy starts with an empty code map; the cloned parts are not registered in it here.
		info.m_aPartCodesMappings = new HashMap();
		for( int i=0; i<m_aLights.size(); i++)
			info.AddLight( (Light)((Light)m_aLights.get( i)).clone());

		info.m_aDefaultParts = new ArrayList();
		for( int i=0; i<m_aDefaultParts.size(); i++)
			info.m_aDefaultParts.add( new String( (String)m_aDefaultParts.get( i)));

		info.m_aGlass = new ArrayList();
		for( int i=0; i<m_aGlass.size(); i++)
			info.AddGlass( (Glass)((Glass)m_aGlass.get( i)).clone());

		// Empty slots stay present as null keys, and each mounted part is cloned.
		Object[] sSlots = m_aPartsSlots.keySet().toArray();

		info.m_aPartsSlots = new HashMap();
		for( int i=0; i<sSlots.length; i++)
		{
			if( m_aPartsSlots.get( sSlots[i]) != null)
				info.m_aPartsSlots.put( sSlots[i], ((ICarPart)m_aPartsSlots.get( sSlots[i])).clone());
			else
				info.m_aPartsSlots.put( sSlots[i], null);
		}

		info.m_aCarSettings = new ArrayList();
		for( int i=0; i<m_aCarSettings.size(); i++)
		{
			// Each setup option is copied through the CarSetupOption copy constructor.
			info.m_aCarSettings.add( new CarSetupOption( (CarSetupOption)m_aCarSettings.get( i)));
		}
		
		return ret;
	}
	
    
	//-----------------------------------------------------------------------------
    public void SaveChunk( FileChunk cParentFC) 
    {
        int i;
        // A first chunk holds the shared car-code counter and this car's code, which LoadChunk
        // reads before the main chunk.
        FileChunk cCarChunk = GameObject.NewChunk(EXRSGChunks._CHK_CARINFO_2, cParentFC);
		cCarChunk.SaveInt( sm_nNextUniqueCarCode);
        cCarChunk.SaveInt( m_nUniqueCarCode);
        cCarChunk.delete();
        
        
		// The main chunk's field order must match LoadChunk exactly, since values are read back by
		// position.
		cCarChunk = GameObject.NewChunk(EXRSGChunks._CHK_CARINFO, cParentFC);

		Object[] sSlots = m_aPartsSlots.keySet().toArray();
		
        // Each slot is written as name, present flag, part ID when present, then the part
        // hierarchy.
        cCarChunk.SaveInt(sSlots.length);
        for (i=0;i<sSlots.length;i++)
        {
			cCarChunk.SaveString((String)sSlots[i]);

			ICarPart cPart = (ICarPart)m_aPartsSlots.get( sSlots[i]);
			cCarChunk.SaveBool(cPart != null);

			if( cPart != null)
            {
                String sID = cPart.GetID();

				cCarChunk.SaveString(sID);
                
				
				SavePartsHierarchy( cPart, cCarChunk);
			}
		}

		// Lights and glass are written by position; LoadChunk restores them into the existing
		// entries at the same index.
		cCarChunk.SaveInt(m_aLights.size());
        for (i=0;i<m_aLights.size();i++)
        {
			Light light = (Light)m_aLights.get(i);
			SavePartsHierarchy( light, cCarChunk);
		}

		cCarChunk.SaveInt(m_aGlass.size());
        for (i=0;i<m_aGlass.size();i++)
        {
			Glass glass = (Glass)m_aGlass.get(i);
			SavePartsHierarchy( glass, cCarChunk);
		}

		cCarChunk.SaveInt(m_aCarSettings.size());
        for (i=0;i<m_aCarSettings.size();i++)
        {
        	((CarSetupOption)m_aCarSettings.get(i)).SaveChunk( cCarChunk);
		}

		// The part-code counter is saved so codes given after loading do not repeat those already
		// in the save.
		cCarChunk.SaveInt( sm_nNextPartUniqueCode);
        
		cCarChunk.SaveInt( m_iSellPrice);
		cCarChunk.SaveInt( m_nWeight);
		cCarChunk.SaveFloat( m_fPower);
		cCarChunk.SaveFloat( m_fBrakesEfficiency);
		cCarChunk.SaveFloat( m_fGripMod);
		cCarChunk.SaveFloat( m_fGearChangeTime);

		// Length -1 marks a null morph array; otherwise the length is followed by each byte.
		if( m_aMorphData != null)
		{
			cCarChunk.SaveInt( m_aMorphData.length);
			for(int j=0; j < m_aMorphData.length; j++)
			{
				cCarChunk.SaveByte( m_aMorphData[j]);
			}
		}
		else
			cCarChunk.SaveInt( -1);

		cCarChunk.SaveInt( m_nPowerBalance);
		cCarChunk.SaveString( m_sSkinNormal);
		cCarChunk.SaveString( m_sSkinMenu);
		cCarChunk.SaveString( m_sSkinGhost);
		cCarChunk.SaveString( m_sIconId);
		
		cCarChunk.SaveInt(m_nBonusPointsCost);
		
		cCarChunk.SaveInt(m_nCarParamSpeed);
		cCarChunk.SaveInt(m_nCarParamAccelerate);
		cCarChunk.SaveInt(m_nCarParamDriven);
		cCarChunk.SaveInt(m_nCarParamDurability);
		cCarChunk.SaveInt(m_nCarParamStability);
		
		m_VinylList.SaveChunk(cCarChunk);
		
		cCarChunk.SaveInt(m_nCarAvailability);
        cCarChunk.delete();
        
    }
    
	//-----------------------------------------------------------------------------
    public void LoadChunk( FileChunk cParentFC) 
    {
        // Clears the code map and slots first so that only parts from the save remain afterwards.
        m_aPartCodesMappings.clear();

		if( m_aPartsSlots != null)
			m_aPartsSlots.clear();

		FileChunk cFC = GameObject.LoadChunk(cParentFC);

		
        // The code chunk is optional: when present it is read and the next chunk is loaded; when
        // absent the first chunk read is tested as the main chunk.
        if (cFC.GetID()==EXRSGChunks._CHK_CARINFO_2)
        {
	   		sm_nNextUniqueCarCode = cFC.LoadInt();
            m_nUniqueCarCode = cFC.LoadInt();
			
        	cFC.delete();
            cFC = GameObject.LoadChunk( cParentFC);
        }
            
        if (cFC.GetID()==EXRSGChunks._CHK_CARINFO)
        {
			if( m_aPartsSlots == null)
				m_aPartsSlots = new HashMap();
			int i;
			int nSlots = cFC.LoadInt();
			for( i=0; i<nSlots; i++)
			{
				String sSlotID = cFC.LoadString();

				if( cFC.LoadBool() == true)
				{
					String sID = cFC.LoadString();
					// Each saved part is rebuilt by cloning the game logic part with the saved ID
					// and loading the saved state into the clone.
					ICarPart cPattern = RallyGame.GetGameLogic().FindPart( sID);

					// A part no longer in game logic is dropped: its saved record is read past and
					// the slot is left empty.
					if( cPattern == null)
					{
						GameObject.CrashLogErrorD( "trying to load unknown part (check the scripts) <" + sID + ">");
						LoadPartsHierarchy( null, cFC);
						m_aPartsSlots.put( sSlotID, null);
						continue;
					}

					try
					{
						CarPart cPart = (CarPart)cPattern.clone();

						LoadPartsHierarchy( cPart, cFC);
						m_aPartsSlots.put( sSlotID, cPart);
					}
					catch(CloneNotSupportedException e)
					{
						// If cloning fails, the slot's saved hierarchy is not read and the slot is
						// not filled.
						e.printStackTrace();
					}
				}
				else
					m_aPartsSlots.put( sSlotID, null);
			}

			// State is loaded into the lights already in m_aLights by index, so the car must
			// already hold at least as many lights as were saved.
			int nSize = cFC.LoadInt();
			for( i=0; i<nSize; i++)
			{
				Light light = (Light)m_aLights.get(i);
				if( light != null)
					LoadPartsHierarchy( light, cFC);
			}

			// Glass follows the same by-index rule as the lights.
			nSize = cFC.LoadInt();
			for( i=0; i<nSize; i++)
			{
				Glass glass = (Glass)m_aGlass.get(i);
				if( glass != null)
					LoadPartsHierarchy( glass, cFC);
			}

			m_aCarSettings.clear();

			int nSettingsCount = cFC.LoadInt();
			for( i=0; i<nSettingsCount; i++)
			{
				CarSetupOption cOption = new CarSetupOption();
				cOption.LoadChunk( cFC);

				m_aCarSettings.add( cOption);
			}

			// Applying the settings here recomputes fields, but the saved sell price, weight,
			// power, brakes, grip and gear time read next overwrite those results.
			ApplyCarSettings();

			sm_nNextPartUniqueCode = cFC.LoadInt();
            
			m_iSellPrice = cFC.LoadInt();
			m_nWeight = cFC.LoadInt();
			m_fPower = cFC.LoadFloat();
			m_fBrakesEfficiency = cFC.LoadFloat();
			m_fGripMod = cFC.LoadFloat();
			m_fGearChangeTime = cFC.LoadFloat();

			// A negative size restores a null morph array, mirroring the -1 written by SaveChunk.
			int size = cFC.LoadInt();

			if( size >= 0)
			{
				m_aMorphData = new byte[size];
				for(int j=0; j < size; j++)
				{
					m_aMorphData[j] = cFC.LoadByte();
				}
			}
			else
				m_aMorphData = null;
            
			m_nPowerBalance = cFC.LoadInt();
			m_sSkinNormal = cFC.LoadString();
			m_sSkinMenu = cFC.LoadString();
			m_sSkinGhost = cFC.LoadString();

			// The icon goes through SetIcon so the cached texture is refreshed; the menu texture
			// is derived from the stored icon ID with "_BIG".
			SetIcon( cFC.LoadString());
			SetMenuTexture(  new StringBuffer().append(m_sIconId).append("_BIG").toString());
			
			m_nBonusPointsCost = cFC.LoadInt();
			
			m_nCarParamSpeed = cFC.LoadInt();
			m_nCarParamAccelerate = cFC.LoadInt();
			m_nCarParamDriven = cFC.LoadInt();
			m_nCarParamDurability = cFC.LoadInt();
			m_nCarParamStability = cFC.LoadInt();
			
			m_VinylList.LoadChunk(cFC); 
			m_nCarAvailability = cFC.LoadInt();
		}

        cFC.delete();

        // parts can be different between ones stored and that which are installed
        ValidatePartsAndGarage();
    }
    
    //-----------------------------------------------------------------------------
    void ValidatePartsAndGarage()
    {
    	// Drops from the player's garage any part that belongs to no car (car code -1) or that is
    	// found in this car's slots, so a part is not listed both in the garage and on the car.
    	ArrayList aMountedParts = GetMountedPartsList();
    	if( RallyGame.ms_CurrentPlayer == null)
    		return;
    	
    	java.util.Vector aGarageParts = RallyGame.ms_CurrentPlayer.m_Garage.GetPartsList();
    	
    	ArrayList aPartsToRemove = new ArrayList();
    	for( int i=0; i<aGarageParts.size(); i++)
    	{
    		ICarPart cPart = (ICarPart)aGarageParts.elementAt( i);
    		
    		// indexOf compares by equals, the way ArrayList defines it.
    		if (cPart.GetUniqueCarCode() == -1 || aMountedParts.indexOf( cPart) != -1)
    		{
    			aPartsToRemove.add( cPart);
    		}
    	}

    	// Removals run after the scan so the garage list is not changed while it is being walked.
    	for( int i=0; i<aPartsToRemove.size(); i++)
    	{
    		RallyGame.ms_CurrentPlayer.m_Garage.RemovePart( (ICarPart)aPartsToRemove.get( i));
    	}
    }

	//-----------------------------------------------------------------------------
	void SavePartsHierarchy( ICarPart cPart, FileChunk cFC)
	{
		// Record format: present flag, part chunk, unique code, child count (-1 when the part has
		// no child list), then each child's record in the same format.
		if( cPart != null)
		{
			cFC.SaveBool( true);
			cPart.SaveChunk( cFC);
			cFC.SaveInt( cPart.GetUniquePartCode());

			ArrayList aMounted = cPart.GetMountedParts();
			if( aMounted != null)
			{
				cFC.SaveInt( aMounted.size());
				for( int i=0; i<aMounted.size(); i++)
				{
					SavePartsHierarchy( (ICarPart)aMounted.get(i), cFC);
				}
			}
			else
				cFC.SaveInt( -1);
		}
		else
			cFC.SaveBool( false);
	}
	
	//-----------------------------------------------------------------------------
	void LoadPartsHierarchy( ICarPart cPart, FileChunk cFC)
	{
		// The flag is always read, so the stream stays in step whether or not a live part exists.
		boolean bWasSaved = cFC.LoadBool();
		if( cPart != null && bWasSaved )
		{
			cPart.LoadChunk( cFC);
			cPart.SetUniquePartCode(  cFC.LoadInt());

			// Each loaded part is registered under its saved code, rebuilding the code map during
			// load.
			m_aPartCodesMappings.put( new Integer(cPart.GetUniquePartCode()), cPart);

			int nSize = cFC.LoadInt();
			ArrayList aMounted = cPart.GetMountedParts();

			// Children are loaded only when the saved count equals the live count; otherwise a
			// mismatch is logged.
			if( aMounted != null && nSize == aMounted.size())
			{
				for( int i=0; i<aMounted.size(); i++)
				{
					LoadPartsHierarchy( (ICarPart)aMounted.get(i), cFC);
				}
			}
			else
			{
				if( aMounted == null && nSize >= 0 ||
					aMounted != null && nSize != aMounted.size())
					GameObject.CrashLogError("FATAL ERROR: saved objects mounted parts array is different than in existing one!!!\n");
			}
		}
		else
		{
			// Reads as (cPart != null) != bWasSaved, so this logs when a live part had nothing
			// saved.
			if( cPart != null != bWasSaved)
				GameObject.CrashLogError("FATAL ERROR: saved object is different than existing one!!!\n");

			// A saved record with no live part is read past, children included, so the records
			// after it are read in step.
			if( bWasSaved)
			{
				// Skips the part chunk, its code and its count, then each child recursively; a
				// count of -1 skips no children.
				CarPart.SkipChunk( cFC);
				cFC.LoadInt();
				int nSize = cFC.LoadInt();
				for( int i=0; i<nSize; i++)
					LoadPartsHierarchy( null, cFC);
			}
		}
	}

	//-----------------------------------------------------------------------------
	public void MsgPack( GameObject cMessager)
	{
		// The order here must match MsgUnpack field for field; note the power balance is sent
		// after the gearbox, not where it is declared.
		cMessager.MessagePackInt( m_nSuspension);
		cMessager.MessagePackInt( m_nSprings);
		cMessager.MessagePackInt( m_nBrakesForce);
		cMessager.MessagePackInt( m_nBrakesBalance);
		cMessager.MessagePackInt( m_nSteering);
		cMessager.MessagePackInt( m_nGearbox);
		cMessager.MessagePackInt( m_nPowerBalance);
		cMessager.MessagePackInt( m_nTransmission);
		cMessager.MessagePackStringBool( m_sTyresID);
		cMessager.MessagePackInt( m_nStartPosition);
		
        m_VinylList.MsgPack(cMessager);
        
	}

	//-----------------------------------------------------------------------------
	public void MsgUnpack( GameObject cMessager)
	{
		m_nSuspension = cMessager.MessageUnPackInt();
		m_nSprings = cMessager.MessageUnPackInt();
		m_nBrakesForce = cMessager.MessageUnPackInt();
		m_nBrakesBalance = cMessager.MessageUnPackInt();
		m_nSteering = cMessager.MessageUnPackInt();
		m_nGearbox = cMessager.MessageUnPackInt();
		m_nPowerBalance = cMessager.MessageUnPackInt();
		m_nTransmission = cMessager.MessageUnPackInt();
		// Tyres are unpacked with "" as the fallback value.
		m_sTyresID = cMessager.MessageUnPackStringBool("");
		m_nStartPosition = cMessager.MessageUnPackInt(); 
		
		// A new vinyl list is created before unpacking, so none of the previous vinyls remain.
		m_VinylList = new VinylList();
		
		m_VinylList.MsgUnpack(cMessager);
	}

	//-----------------------------------------------------------------------------
	static CarInfo SetCurrentCarInfoInNetGame( CarInfo cCarInfo )
	{
		GameObject.CrashLog("SET CURRENT CAR INFO TO NET GAME");
		// The car of driver 0 in the current race is the one replaced; with no race or driver only
		// an error is logged.
		RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();
		DriverInfo cDriverInfo = (cRaceInfo != null) ? cRaceInfo.GetDriver( 0 ) : null;
		if (cDriverInfo != null)
		{
			cDriverInfo.m_CarInfo = cCarInfo;
		}
		else
		{
			GameObject.CrashLogError("CarInfo.SetCurrentCarInfoInNetGame failed\n");
		}
		
		return cCarInfo;
	}
	static CarInfo GetCurrentCarInfoInNetGame()
	{
		RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();
		DriverInfo cDriverInfo = (cRaceInfo != null) ? cRaceInfo.GetDriver( 0 ) : null;
		// Returns null when there is no current race or driver 0 is missing.
		CarInfo	cCurrentCar = (cDriverInfo != null) ? cDriverInfo.m_CarInfo : null;
		return cCurrentCar;
	}
	//-----------------------------------------------------------------------------
	public void LogParts()
	{
		// Logs this object, then each mounted part with its unique code.
		GameObject.LogR( new StringBuffer().append(this).append(" PARTS \n").toString());

		ArrayList cList = GetMountedPartsList();
		for( int i=0; i<cList.size(); i++)
		{
			// Each mounted part is cast to CarPart for logging.
			CarPart cPart = (CarPart)cList.get( i);
			GameObject.LogR(new StringBuffer().append("   ").append(cPart).append(" id ").append(cPart.GetUniquePartCode()).toString());
		}
	}

	//-----------------------------------------------------------------------------
	// repairs the car: clears morph data and repairs all mounted parts, lights and glass
	void Repair()
	{
		// Repairs mounted parts and their direct children, then every light and glass entry, after
		// clearing the stored deformation.
		m_aMorphData = null;

		ArrayList cList = GetMountedPartsList();

		for( int i=0; i<cList.size(); i++)
		{
			ICarPart cPart = (ICarPart)cList.get( i);
			cPart.Repair();
			
			ArrayList aMounted = cPart.GetMountedParts();
			if( aMounted != null)
			{
				for( int j=0; j<aMounted.size(); j++)
				{
					((ICarPart)aMounted.get( j)).Repair();
				}
			}
			
		}

		for( int i=0; i<m_aLights.size(); i++)
		{
			ICarPart cPart = (ICarPart)m_aLights.get( i);
			cPart.Repair();
		}
		
		for( int i=0; i<m_aGlass.size(); i++)
		{
			ICarPart cPart = (ICarPart)m_aGlass.get( i);
			cPart.Repair();
		}
	}

	//--------------------------------------------------------------------------
	// returns repair price for group of parts with the same repair group
	int GetRepairGroupRepairPrice( String sGroup)
	{
		// Sums the repair prices over the parts of the group; CarPartMultiple uses its car-aware
		// overload.
		java.util.Vector vParts = GetPartsOfRepairGroup( sGroup);

		int iRepairGroupPrice = 0;

		for( int i=0; i<vParts.size(); i++)
		{
			ICarPart cPart = (ICarPart)vParts.elementAt(i);
			// nQ keeps the running total before this part so the printed cost is this part's share
			// alone.
			int nQ = iRepairGroupPrice;

			if( cPart instanceof CarPartMultiple)
				iRepairGroupPrice += ((CarPartMultiple)cPart).GetRepairPrice( this);
			else
				iRepairGroupPrice += cPart.GetRepairPrice();
			
			
			// Each part's name and share of the cost are printed to standard output.
			System.out.println( new StringBuffer().append( "COST OF PART = ").append(cPart.GetName()).toString());
			System.out.println( new StringBuffer().append( "COST = ").append(iRepairGroupPrice-nQ).toString());
		}

		return iRepairGroupPrice;
	}

	//------------------------------------------------------------------------
	float GetAllPartsDamagePercent()
	{
		return GetRepairGroupDamagePercent( "");
	}

	//------------------------------------------------------------------------
	// returns average damage percent for group of parts with the same repair group
	float GetRepairGroupDamagePercent( String sGroup)
	{
		// A plain average, since every weight is 1: parts at 10, 20 and 60 percent give 30. The
		// empty group name means every part.
		java.util.Vector m_vPartsList = GetPartsOfRepairGroup( sGroup);

		int iWeightSum = 0;
		float fWeightedAverage = 0.0f;
		
		for( int i=0; i<m_vPartsList.size(); i++)
		{
			ICarPart cPart = (ICarPart)m_vPartsList.elementAt(i);

			// wheels are not taken into account
			if( cPart instanceof Wheel)
				continue;

			int iWeight = 1;

			iWeightSum += iWeight;
			fWeightedAverage += iWeight * cPart.GetDamagePercent();	
		}
		
		// With no parts counted, 0 is returned instead of dividing by zero.
		if (iWeightSum == 0)
			return 0;

		return fWeightedAverage/iWeightSum;
	}

	//------------------------------------------------------------------------
	// same as above, but tyres report their damage as if detached wheels were remounted
	float GetAllPartsDamagePercentWithWheelsRemounted()
	{
		return GetRepairGroupDamagePercentWithWheelsRemounted( "");
	}

	//------------------------------------------------------------------------
	float GetRepairGroupDamagePercentWithWheelsRemounted( String sGroup)
	{
		java.util.Vector m_vPartsList = GetPartsOfRepairGroup( sGroup);

		int iWeightSum = 0;
		float fWeightedAverage = 0.0f;

		for( int i=0; i<m_vPartsList.size(); i++)
		{
			ICarPart cPart = (ICarPart)m_vPartsList.elementAt(i);
			
			// wheels are not taken into acount
			if( cPart instanceof Wheel)
				continue;

			int iWeight = 1;

			iWeightSum += iWeight;

			// Tyres report the damage they would have once detached wheels are remounted; other
			// parts report their current damage.
			if( cPart instanceof Tyres)
				fWeightedAverage += iWeight * ((Tyres)cPart).GetDamagePercentAfterWheelsRemount();
			else
				fWeightedAverage += iWeight * cPart.GetDamagePercent();
		}

		if (iWeightSum == 0)
			return 0;

		return fWeightedAverage/iWeightSum;
	}
	
	//------------------------------------------------------------------------
	void MountDetachedWheels()
	{
		// Without tyres in the "tyres" slot there are no wheels to remount.
		Tyres cTyres = (Tyres)m_aPartsSlots.get( "tyres");
		if( cTyres == null)
			return;

		for( int i=0; i<cTyres.m_aWheels.size(); i++)
		{
			Wheel cWheel = (Wheel)cTyres.m_aWheels.get( i);
			// Only wheels in the separate state are remounted for repair.
			if( cWheel.m_iState == CarPartMesh._PART_SEPARATE)
				cWheel.ReMountForRepair();
		}
	}

	//------------------------------------------------------------------------
	boolean CanRace()
	{
		boolean bCanRace = true;
		ArrayList cParts = GetMountedPartsList();
		for( int i=0; i<cParts.size(); i++)
		{
			// Once a part fails, && stops calling IsGoodEnoughForRace for the parts after it.
			bCanRace = bCanRace && ((ICarPart)cParts.get( i)).IsGoodEnoughForRace();
		}

		if( bCanRace == false)
			return false;

		// Each of the ten repair groups must have an average damage at or below its limit in the
		// realism settings.
		if( GetRepairGroupDamagePercent( "_Body")				<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_Body") &&
			GetRepairGroupDamagePercent( "_Suspension")			<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_Suspension") &&
			GetRepairGroupDamagePercent( "_Steering")			<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_Steering") &&
			GetRepairGroupDamagePercent( "_Brakes" )			<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_Brakes") &&
			GetRepairGroupDamagePercent( "_Engine" )			<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_Engine" ) &&
			GetRepairGroupDamagePercent( "_GearBox" )			<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_GearBox") &&
			GetRepairGroupDamagePercent( "_ChipTuning" )		<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_ChipTuning") &&
			GetRepairGroupDamagePercent( "_Turbine" )			<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_Turbine") &&
			GetRepairGroupDamagePercent( "_CoolingSystem" )		<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_CoolingSystem") &&
			GetRepairGroupDamagePercent( "_Tyres" )				<= RallyGame.s_RealismSettings.GetGroupMaxDamage( "_Tyres") )
		{
			return true;
		}
			

		return false;
	}

	//------------------------------------------------------------------------
	java.util.Vector GetPartsOfRepairGroup( String sRepairGroup)
	{
		// Prints the requested group to standard output on every call.
		System.out.println( new StringBuffer().append( "Get parts of repair group = ").append(sRepairGroup).toString());

		String sPartRepairGroup = null;

		java.util.Vector vParts = new java.util.Vector();
		ArrayList aAllPartsList = new ArrayList();
		
		// 0. First get all mounted parts
		ArrayList aMounted = GetMountedPartsList();

		// Mounted parts and their direct children come first, then lights, then glass.
		for(int i = 0; i < aMounted.size(); i++) {
			ICarPart cPart = ( ICarPart)aMounted.get( i);
			aAllPartsList.add( cPart);

			ArrayList aSubMounted = cPart.GetMountedParts();
			if( aSubMounted != null)
			{
				for( int j=0; j<aSubMounted.size(); j++)
				{
					aAllPartsList.add( (ICarPart)aSubMounted.get( j));
				}
			}
		}	

		// 1. Add lights to this list
		for( int i=0; i<m_aLights.size(); i++)
		{
			aAllPartsList.add( m_aLights.get( i));
		}

		// 2. Add glass
		for( int i=0; i<m_aGlass.size(); i++)
		{
			aAllPartsList.add( m_aGlass.get( i));
		}

		// 2.1 remove externally controlled glass
		for( int i=0; i<aAllPartsList.size(); i++)
		{
			ICarPart cPart = (ICarPart)aAllPartsList.get( i);
			if( cPart instanceof Glass && ((Glass)cPart).m_bExternalControll == true)
			{
				// Stepping i back after removing keeps the next entry, which moved into this
				// index, from being skipped.
				aAllPartsList.remove( cPart);
				i--;
			}
		}
			
		// 3. Scan all parts for repair group and add to a vector
		for (int i = 0; i < aAllPartsList.size(); i++)
		{
			ICarPart cPart = ( ICarPart)aAllPartsList.get( i);
			// An empty group name selects every part; otherwise parts with a null repair group are
			// left out.
			if( sRepairGroup.equals( ""))
				vParts.add( cPart);
			else
			{	
				sPartRepairGroup = cPart.GetRepairGroup();
				if (sPartRepairGroup != null && sPartRepairGroup.equals( sRepairGroup))
				{
					vParts.add( cPart);
				}
			}	
		}

		return vParts;
	}

	//------------------------------------------------------------------------
	float GetApproximateCarDamage()
	{
		// Like the all-parts average, but electrics are left out as well as wheels.
		int iWeightSum = 0;
		float fWeightedAverage = 0.0f;

		java.util.Vector aAllPartsList = GetPartsOfRepairGroup( "");

		for( int i=0; i<aAllPartsList.size(); i++)
		{
			ICarPart cPart = ( ICarPart)aAllPartsList.elementAt( i);
			if( cPart instanceof Wheel) // wheels arent taken into consideration
				continue;

			if( cPart instanceof Electrics) // electrics are not taken into consideration as well
				continue;

			int iWeight = 1;
			iWeightSum += iWeight;
			fWeightedAverage += iWeight * cPart.GetDamagePercent();
		}

		if( iWeightSum == 0)
			return 0.0f;

		return fWeightedAverage / iWeightSum;
	}
	
	//------------------------------------------------------------------------
	// pack game mode data
	static void PackFreeMsg( GameObject cMessager, String[] aCars)
	{
		// A leading boolean tells the receiver which form follows: indexes into game logic's car
		// list, or the raw ID strings when the multiplayer demo flag is set.
		boolean bPackIndex = ! RallyGame.s_bMultiPlayerDemo;
		cMessager.FreeMessagePackBoolean( bPackIndex);
		if( bPackIndex)
		{
			int[] aCarIndex = null;
			// A null or empty array packs a null index table.
			int nCnt = (aCars != null) ? aCars.length : 0;
			if( nCnt > 0 )
			{
				aCarIndex = new int[nCnt];
				GameObject.CrashLogInfo(new StringBuffer().append("CarInfo PackFreeMsg ").append(nCnt).append(" cars\n").toString());
				for( int i=0; i<nCnt; i++)
				{
					String sCarId = aCars[i];
					int nCarIndex = RallyGame.s_cGameLogic.GetCarIndex(sCarId);
					aCarIndex[i] = nCarIndex;
					// An index outside the car list is logged, but it is still packed as it is.
					if(    nCarIndex < 0
						|| nCarIndex >= RallyGame.s_cGameLogic.GetCarsCnt() )
					{
						GameObject.CrashLogError(  new StringBuffer().append("CarInfo PackFreeMsg Car ")
												  .append(sCarId).append(" has index ").append(nCarIndex)
												  .append("\n").toString() );
					}
				}
			}
			cMessager.FreeMessagePackIntTable( aCarIndex);
		}
		else
			cMessager.FreeMessagePackStringBoolTable( aCars);
	}
	//------------------------------------------------------------------------
	static String[] UnPackFreeMsg( GameObject cMessager)
	{
		String[] sCarsId = null;
		// Reads the same leading boolean that PackFreeMsg wrote to choose which form to unpack.
		boolean bUnPackIndex = cMessager.FreeMessageUnPackBoolean();
		if( bUnPackIndex)
		{
			int[] aCarIndex = cMessager.FreeMessageUnPackIntTable();
			int nCnt = (aCarIndex != null) ? aCarIndex.length : 0;
			if( nCnt > 0 )
			{
				sCarsId = new String[nCnt];
				for(int i=0; i<nCnt; i++)
				{
					int nCarIndex = aCarIndex[i];
					CarInfo cCarInfo = RallyGame.s_cGameLogic.FindCar( nCarIndex);
					// An index with no car becomes "" and is logged, so the result keeps one entry
					// per packed index.
					sCarsId[i] = (cCarInfo != null) ? cCarInfo.m_sID : "";
					if( cCarInfo == null)
					{
						GameObject.CrashLogError( new StringBuffer().append("CarInfo UnPackFreeMsg Car ").append(nCarIndex).append(" not found\n").toString());
					}
				}
				// An empty or null index table falls through and returns null.
				return sCarsId;
			}
		}
		else
			sCarsId = cMessager.FreeMessageUnPackStringBoolTable("");

		return sCarsId;
	}
	//-----------------------------------------------------------------------------
	boolean CarDisabledInPublisherDemo( String sCarID)
	{
		
		// Fixed list of car IDs whose status is forced to "3" in the publisher demo.
		if( 	sCarID.equals("MLE1")
		    ||	sCarID.equals("MLE2")
		    
		    ||	sCarID.equals("MLE3")
		    ||	sCarID.equals("MLE4")
		    
		    ||	sCarID.equals("SBI1")
		    ||	sCarID.equals("SBI2")
		    ||	sCarID.equals("SBI3")
		    
		    ||	sCarID.equals("BMX1")
		    ||	sCarID.equals("BMX2")
		    ||	sCarID.equals("BMX3")
		      )
		{
			return true;
		}
		
		return false;
	}

	//-----------------------------------------------------------------------------
	boolean CarDisabledInE3Demo( String sCarID)
	{
		
		// Fixed list of car IDs whose status is forced to "3" in the E3 demo mode.
		if( 	   sCarID.equals("PGT1")
		        ||	sCarID.equals("MMS1")
		        ||	sCarID.equals("GLV1")

		        ||	sCarID.equals("PGT2")
		        ||	sCarID.equals("STC1")
		        ||	sCarID.equals("FOC1")

		        ||	sCarID.equals("MMS2")
		        ||	sCarID.equals("STC2")
		        ||	sCarID.equals("GLV3")

		        ||	sCarID.equals("FOC2")
		        ||	sCarID.equals("GLV2")
		        ||	sCarID.equals("FOC3")

		        ||	sCarID.equals("MLE1")
		        ||	sCarID.equals("FPU3")
		        ||	sCarID.equals("PGT3")

		        ||	sCarID.equals("STC3")
				||	sCarID.equals("FPU4")
				||	sCarID.equals("STC4")

				||	sCarID.equals("FOC4")

				||	sCarID.equals("GLV4")
				||	sCarID.equals("PGT4")

				||	sCarID.equals("FOC5")
				||	sCarID.equals("MLE2")

		
		    ||	sCarID.equals("BMX2")
		    ||	sCarID.equals("SBI2")
		    ||	sCarID.equals("BMX3")
		    ||	sCarID.equals("SBI3")
				)		
		{
			return true;
		}
			
		return false; 
	}
	
	//--------------------------------------------------------------------------
	float GetBaseMaxRPM()
	{
		// Displacement bands pick a base figure; a group code found anywhere in m_sCarGroup then
		// adds a bonus, checked in order, with the first match winning.
		float fDisplacement = Integer.parseInt( m_nDisplacement);
		Turbo turbo = (Turbo)m_aPartsSlots.get( "turbo");

		float fBaseRPM = 0.0f;

		// A turbo counts only when its ID lacks "default"; a default turbo or an empty slot uses
		// the higher band figures.
		if( turbo != null && turbo.m_sID.indexOf("default") == -1)
		{
			if( fDisplacement <= 1400.0f)
				fBaseRPM = 5600.0f;
			else if( fDisplacement <= 1600.0f)
				fBaseRPM = 5800.0f;
			else if( fDisplacement <= 2000.0f)
				fBaseRPM = 6000.0f;
			else 
				fBaseRPM = 6300.0f;

			if( m_sCarGroup.indexOf("P3") != -1)
				fBaseRPM += 500.0f;
			else if( m_sCarGroup.indexOf("O1") != -1)
				fBaseRPM += 700.0f;
			else if( m_sCarGroup.indexOf("O2") != -1)
				fBaseRPM += 900.0f;
			else if( m_sCarGroup.indexOf("O3") != -1)
				fBaseRPM += 1100.0f;
			else if( m_sCarGroup.indexOf("W1") != -1)
				fBaseRPM += 1300.0f;
			else if( m_sCarGroup.indexOf("B1") != -1)
				fBaseRPM += 1500.0f;
		}
		else
		{
			if( fDisplacement <= 1400.0f)
				fBaseRPM = 6500.0f;
			else if( fDisplacement <= 1600.0f)
				fBaseRPM = 6700.0f;
			else if( fDisplacement <= 2000.0f)
				fBaseRPM = 6900.0f;
			else 
				fBaseRPM = 7200.0f;

			// Example without a counted turbo: 1800 cc falls in the 2000 band for 6900, and group
			// "O2" adds 1700 to give 8600.
			if( m_sCarGroup.indexOf("P3") != -1)
				fBaseRPM += 1000.0f;
			else if( m_sCarGroup.indexOf("O1") != -1)
				fBaseRPM += 1200.0f;
			else if( m_sCarGroup.indexOf("O2") != -1)
				fBaseRPM += 1700.0f;
			else if( m_sCarGroup.indexOf("O3") != -1)
				fBaseRPM += 2000.0f;
			else if( m_sCarGroup.indexOf("W1") != -1)
				fBaseRPM += 2000.0f;
			else if( m_sCarGroup.indexOf("B1") != -1)
				fBaseRPM += 2500.0f;
		}

		return fBaseRPM;
	}

	//-----------------------------------------------------------------------------
	float GetPartsMaxRPM()
	{
		float fDisplacement = Integer.parseInt( m_nDisplacement);
		// "chip" is not a common slot, so this is null unless the script added that slot and a
		// part is mounted there.
		Turbo turbo = (Turbo)m_aPartsSlots.get( "turbo");
		Chip chip = (Chip)m_aPartsSlots.get( "chip");

		float fBaseRPM = 0.0f;

		// Unlike GetBaseMaxRPM, any turbo part here, default or not, selects the lower turbo
		// figures.
		if( turbo == null)
		{
			if( fDisplacement <= 1400.0f)
				fBaseRPM = 6500.0f;
			else if( fDisplacement <= 1600.0f)
				fBaseRPM = 6700.0f;
			else if( fDisplacement <= 2000.0f)
				fBaseRPM = 6900.0f;
			else 
				fBaseRPM = 7200.0f;

			if( chip != null)
			{
				// The chip bonus is chosen by the ending of its ID, from 300 for "Chip1" up to
				// 1200 for "Chip4", and it applies only without a turbo.
				if( chip.m_sID.endsWith("Chip1"))
					fBaseRPM += 300.0f;
				else if( chip.m_sID.endsWith("Chip2"))
					fBaseRPM += 600.0f;
				else if( chip.m_sID.endsWith("Chip3"))
					fBaseRPM += 900.0f;
				else if( chip.m_sID.endsWith("Chip4"))
					fBaseRPM += 1200.0f;
			}

			if( m_sCarGroup.indexOf("P3") != -1)
				fBaseRPM += 1000.0f;
			else if( m_sCarGroup.indexOf("O1") != -1)
				fBaseRPM += 1200.0f;
			else if( m_sCarGroup.indexOf("O2") != -1)
				fBaseRPM += 1700.0f;
			else if( m_sCarGroup.indexOf("O3") != -1)
				fBaseRPM += 2000.0f;
			else if( m_sCarGroup.indexOf("W1") != -1)
				fBaseRPM += 2000.0f;
			else if( m_sCarGroup.indexOf("B1") != -1)
				fBaseRPM += 2500.0f;

		}
		else
		{
			if( fDisplacement <= 1400.0f)
				fBaseRPM = 5600.0f;
			else if( fDisplacement <= 1600.0f)
				fBaseRPM = 5800.0f;
			else if( fDisplacement <= 2000.0f)
				fBaseRPM = 6000.0f;
			else 
				fBaseRPM = 6300.0f;

			if( m_sCarGroup.indexOf("P3") != -1)
				fBaseRPM += 500.0f;
			else if( m_sCarGroup.indexOf("O1") != -1)
				fBaseRPM += 700.0f;
			else if( m_sCarGroup.indexOf("O2") != -1)
				fBaseRPM += 900.0f;
			else if( m_sCarGroup.indexOf("O3") != -1)
				fBaseRPM += 1100.0f;
			else if( m_sCarGroup.indexOf("W1") != -1)
				fBaseRPM += 1300.0f;
			else if( m_sCarGroup.indexOf("B1") != -1)
				fBaseRPM += 1500.0f;
		}

		return fBaseRPM;
	}

	//-----------------------------------------------------------------------------
	void CalculateMaxTorqueRPM()
	{
		// Scales the torque RPM by parts RPM over base RPM, rounded down to hundreds. Example:
		// 3000 rpm, 1100 cc, no turbo, a group with no bonus and a "Chip1" chip: 3000 / 6500 *
		// 6800 / 100 = 31.38, giving 3100.
		m_nMaxTorqueRPM = (int)( (m_nTorqueRPM/GetBaseMaxRPM()) * GetPartsMaxRPM() / 100.0f)*100;

		// turbo decreases max torque rpm
		Turbo turbo = (Turbo)m_aPartsSlots.get( "turbo");

		// A counted turbo then lowers the result by its level: with "Turbo2" the 3100 above
		// becomes (int)(3100 * 0.85) = 2635.
		if( turbo != null && turbo.m_sID.indexOf("default") == -1)
		{
		
			if(	turbo.m_sID.indexOf("Turbo1") != -1)
			{
				m_nMaxTorqueRPM = (int)(m_nMaxTorqueRPM*0.9f);
			}
			else if(	turbo.m_sID.indexOf("Turbo2") != -1)
			{
				m_nMaxTorqueRPM = (int)(m_nMaxTorqueRPM*0.85f);
			}
			else if(	turbo.m_sID.indexOf("Turbo3") != -1)
			{
				m_nMaxTorqueRPM = (int)(m_nMaxTorqueRPM*0.80f);
			}
			else if(	turbo.m_sID.indexOf("Turbo4") != -1)
			{
				m_nMaxTorqueRPM = (int)(m_nMaxTorqueRPM*0.75f);
			}
			
		}
	}
	
	public int GetCarParam_Speed()
	{
		// Returns 50 regardless of m_nCarParamSpeed; the ...Base getters return the loaded values.
		return 50;
	}
	
	public int GetCarParam_Accelerate()
	{
		return 50;
	}
	
	public int GetCarParam_Driven()
	{
		return 50;
	}
	
	public int GetCarParam_Durability()
	{
		return 50;
	}
	
	public int GetCarParam_Stability()
	{
		return 50;
	}
	
	   public int GetCarParam_SpeedBase()
	{
		   // Returns the value set by SetCarInterfaceParams or restored from a save.
		   return m_nCarParamSpeed;
	}
	   
	   public int GetCarParam_AccelerateBase()
	{
		   return m_nCarParamAccelerate;
	}
	
	   public int GetCarParam_DrivenBase()
	{
		   return m_nCarParamDriven;
	}
	   
	   public int GetCarParam_DurabilityBase()
	{
		   return m_nCarParamDurability;
	}
	   
	   public int GetCarParam_StabilityBase()
	{
		   return m_nCarParamStability;
	}
	   
	   public boolean IsCarForShopAvailable()
	   {
		   // Availability 0 depends on whether the first championship (index 0) is finished, but
		   // only when a player and championship info exist; otherwise only a negative
		   // availability means the car is in the shop.
		   if (IsCarAfterFirstChampAvailable() == true && 
				   RallyGame.ms_CurrentPlayer != null &&
				   RallyGame.ms_CurrentPlayer.s_cChampInfo != null)
		   {
			   if (RallyGame.ms_CurrentPlayer.s_cChampInfo.InChampionshipFinished(0) == false)
				   return false;
			   else 
			   	   return true;
		   }
		   
		   if (m_nCarAvailability < 0)
			   return true;
		   
		   return false;
	   }
	   
	   public boolean IsCarAfterFirstChampAvailable()
	   {
		   // Prints the availability value to standard output on every call.
		   System.out.println( new StringBuffer().append("m_nCarAvailability = ").append(m_nCarAvailability).toString());
		   if (m_nCarAvailability == 0)
			   return true;
		   
		   return false;
	   }
}
