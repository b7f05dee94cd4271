/*
 * Models one car part: the settings a script gives it (prices, health, which cars it fits, icon,
 * performance modifiers, per-realism damage and wear multipliers) and its state while it is fitted
 * to a car. LoadParams passes each keyword to ProcessScrKey, and LoadVis passes each one to
 * ProcessVisKey. TakeDamage and WearOut lower m_fHealth. The damage fraction derived from health
 * then drives repair and sell prices, race eligibility and the interpolated modifier values.
 * Static maps shared by all parts register category and repair group names in the order they are
 * added. Two save paths exist: SaveChunk/LoadChunk store only the car code and health, while
 * SGSaveChunk/SGLoadChunk write every field in one fixed order and SGUpdate rebuilds the icon
 * afterwards.
 */
import java.util.ArrayList;
import java.util.HashMap;

public class CarPart implements ICarPart, ISaveGame
{	
	static final String _CATEGORY_GENERAL		= "General";
    static final String _CATEGORY_TEST1			= "Test1";
    static final String _CATEGORY_TEST2			= "Test2";
    static final int	CAR_PARAM_SPEED_MAX = 100;
    static final int	CAR_PARAM_ACCELERATE_MAX = 100;
    static final int	CAR_PARAM_DRIVEN_MAX = 100;
    static final int	CAR_PARAM_DURABILITY_MAX = 100;
    static final int	CAR_PARAM_STABILITY_MAX = 100;
    
    /**
     * Shared by every part: each map holds ID to display name, and the matching list keeps IDs in
     * insertion order so they can be looked up by index. Both stay null until the first Add call.
     */
    static HashMap		m_aCategories = null;
    static ArrayList	m_aCategoriesList = null;
    static HashMap		m_aRepairGroups = null;
    static ArrayList	m_aRepairGroupsList = null;
	
	public String		m_sID = null;
	String				m_sCategory = _CATEGORY_GENERAL;
    public String			m_sVisScriptPath = null;	
    String					m_sFitsCarModel = null;
    
    public String GetVisScriptPath()
    {
    	return m_sVisScriptPath;
    }
    
    ArrayList				m_aFitsCarList = null;
    public int			m_iBuyPrice = 0;
    public int			m_iSellPrice = 0;
    public int			m_iBaseRepairPrice = 0;
    public String			m_sInstallSlot = null;
    public String			m_sAvailableInfo = null;
    public String			m_sUnavailableInfo = null;
    public String			m_sOwnedInfo = null;
	
	private UITexture	m_cIcon = null;
    private UITexture	m_cAdditionalIcon = null;
    public String m_sIconId = null;
    public String m_sIconText = null;
    
    String		m_sIconFileName = null;
    float		m_fIconWidth;
    float		m_fIconHeight;
    float		m_fIconLeft;
    float		m_fIconTop;
    float		m_fIconRight;
    float		m_fIconBottom;

    protected boolean		m_bAvailableOnStart = false;
    protected boolean		m_bDisabledOnStart = false;
    boolean			m_bMounted = false;
    
    String					m_sRepairGroup = null;
   
    public String 					m_sCarSetupOptionsDef = "Data\\LogicCommon\\SetupOptions\\Gearbox7.scr";
    
    public float			m_fDamageThreshold = 0;
    
	public float			m_fMaxHealth = 0;
	public float			m_fHealth = 0;
	public Car				m_Car = null;

	public MeshObject		m_Mesh = null;
	
	public String			m_sAdditionalProfileInfo = null;
	public String m_sCondition = null;
	
	public float 			m_fGameProgressModifier = 0;
	
	public int		m_nBonusPointsCost = 0;

	// car params
    public int		m_nCarParamSpeedAdd = 0;
    public int		m_nCarParamAccelerateAdd = 0;
    public int		m_nCarParamDrivenAdd = 0;
    public int		m_nCarParamDurabilityAdd = 0;
    public int		m_nCarParamStabilityAdd = 0;

	/**
	 * Grid cells this part occupies, one GridCellCoords per AddGridLocation script key, in script
	 * order.
	 */
	ArrayList				m_aGridCellCoords = new ArrayList();

	/**
	 * Stays -1 until SetUniquePartCode assigns one; clone resets it to -1 so a copy never carries
	 * the original's code.
	 */
	protected int			m_nUniquePartCode = -1;
	
	/**
	 * Bit set of modifier kinds set by script keys: 1 power multiplier, 2 weight, 4 power add, 8
	 * brake, 0x10 grip. GetModifierValue takes the same values as its selector.
	 */
	int					m_nModifiers = 0;
	
	public float			m_fPowerMulMax = 1.0f;
	public float			m_fPowerMulMin = 1.0f;
	public float			m_fPowerAddMax = 0.0f;
	public float			m_fPowerAddMin = 0.0f;
	public float			m_fWeightMul = 1.0f;
	float			m_fBrakeEffMulMin = 1.0f;
	float			m_fBrakeEffMulMax = 1.0f;
	float			m_fGripMulMin = 1.0f;
	float			m_fGripMulMax = 1.0f;
	
	float			m_fMaxNonTarmacDist = 0;
	float			m_fMaxTarmacDist = 0;

	public int	m_nListPriority = 0;
	public boolean m_bDisplayInRepairMenu = false;
	
	/**
	 * One slot per realism level, sized from the realism settings when the part is built. The
	 * constructors fill them with defaults, and DamageMul/WearoutMul/WearoutInfluenceMul keys
	 * overwrite single levels.
	 */
	float[]	m_aDamageMul = new float[RallyGame.s_RealismSettings.GetRealismLevelsCount()];
	float[] m_aWearoutMul = new float[RallyGame.s_RealismSettings.GetRealismLevelsCount()];
	float[] m_aWearoutInfluenceMul = new float[RallyGame.s_RealismSettings.GetRealismLevelsCount()];
	/**
	 * Running totals of health removed by WearOut and by TakeDamage, after multipliers. They are
	 * saved but never reduced by Repair.
	 */
	float	m_fWearoutAmount = 0;
	float	m_fDamageAmount = 0;
	
	/**
	 * Passes when the damage fraction (0..1) is at or below m_fMaxDamageValueToRace; with the
	 * default of 1, any fraction up to 1 passes.
	 */
	public boolean IsGoodEnoughForRace()
	{
		if(this.GetDamagePercent()<=m_fMaxDamageValueToRace)
		{
				return true;
		}
		else
		{
				return false;
		}
	}
	
	public float	m_fMaxDamageValueToRace = 1;
	
	
	/**
	 * Picks this part's multiplier for the active realism level; -1 from GetActiveRealism means no
	 * active level, which yields the neutral 1.0. The two methods below follow the same rule for
	 * their own arrays.
	 */
	float GetDamageMul()
	{
		int nRealityMode = RallyGame.GetActiveRealism();
		if(nRealityMode != -1)
		{
			return m_aDamageMul[nRealityMode];
		}
		return 1.0f;
	}
	
	float GetWearOutMul()
	{
		int nRealityMode = RallyGame.GetActiveRealism();
		if(nRealityMode != -1)
		{
			return m_aWearoutMul[nRealityMode];
		}
		return 1.0f;
	}
	
	float GetWearOutInfluenceMul()
	{
		int nRealityMode = RallyGame.GetActiveRealism();
		if(nRealityMode != -1)
		{
			return m_aWearoutInfluenceMul[nRealityMode];
		}
		return 1.0f;
	}

    /**
     * Registers a category once; a repeated ID is ignored, so the first name given wins and the
     * list index stays stable.
     */
    static void AddPartCategory(String sCategoryID, String sCategoryName)
    {
        if (m_aCategories == null)
        {
            m_aCategories = new HashMap();
            m_aCategoriesList = new ArrayList();
        }
        if (!m_aCategories.containsKey(sCategoryID))
        {
            m_aCategories.put(sCategoryID, sCategoryName);
            m_aCategoriesList.add(sCategoryID);
        }
    }
    /**
     * Assumes AddPartCategory has run at least once; until then the map is null and these getters
     * throw NullPointerException. An unknown ID returns null.
     */
    static String GetPartCategoryName(String sCategoryID)
    {
        return (String)m_aCategories.get(sCategoryID);
    }
    static int GetPartCategoriesCount()
    {
        return m_aCategories.size();
    }
	/**
	 * Index order is registration order, so index 0 is the first category ever added.
	 */
	static String GetPartCategoryID(int nIndex)
	{
		return (String)m_aCategoriesList.get(nIndex);
	}
    static String GetPartCategoryName(int nIndex)
    {
        return (String)m_aCategories.get(GetPartCategoryID(nIndex));
    }

    /**
     * Same register-once rule as categories: duplicates keep the first name and the original
     * index.
     */
    static void AddPartRepairGroup(String sRepairGroupID, String sRepairGroupName)
    {
        if (m_aRepairGroups == null)
        {
            m_aRepairGroups = new HashMap();
            m_aRepairGroupsList = new ArrayList();
        }
        if (!m_aRepairGroups.containsKey(sRepairGroupID))
        {
            m_aRepairGroups.put(sRepairGroupID, sRepairGroupName);
            m_aRepairGroupsList.add(sRepairGroupID);
        }
    }
    static String GetPartRepairGroupName(String sRepairGroupID)
    {
        return (String)m_aRepairGroups.get(sRepairGroupID);
    }
    static int GetPartRepairGroupsCount()
    {
        return m_aRepairGroups.size();
    }
    static String GetPartRepairGroupID(int nIndex)
    {
        return (String)m_aRepairGroupsList.get(nIndex);
    }
    static String GetPartRepairGroupName(int nIndex)
    {
        return (String)m_aRepairGroups.get(GetPartRepairGroupID(nIndex));
    }


    /**
     * Scales the base price by the whole damage percent and never lets real damage cost nothing.
     * For example, base 50 at 1% gives 50*1/100 = 0 in integer maths, so 1 is returned; base 250
     * at 40% gives 100.
     */
    public int GetRepairPrice()
    {
        int nDamPerc = GetIntDamagePercent();
        int nVal =  m_iBaseRepairPrice * nDamPerc / 100;     
        if(nVal == 0 && nDamPerc != 0)
        	return 1;
        return nVal;
    }

    /**
     * Returns the damaged fraction 0..1, e.g. health 75 of 100 gives 0.25. A part with no max
     * health counts as undamaged, which avoids dividing by zero.
     */
    public float GetDamagePercent()
    {
    	if(m_fMaxHealth == 0) 
    		return 0;
        // Side effect: health above the maximum is clamped here, so calling this getter can change
        // m_fHealth.
        if (m_fHealth > m_fMaxHealth) 
        	m_fHealth = m_fMaxHealth;
        float fDamage = 1.0f - m_fHealth / m_fMaxHealth;
        return fDamage;
    }
    /**
     * Truncates to a whole percent but rounds any nonzero damage up to at least 1, e.g. 0.004
     * gives 0.4 -> 0 -> 1, so a slightly worn part never shows 0%.
     */
    public int GetIntDamagePercent()
    {
        float fDam = GetDamagePercent() * 100;
        int iDam = (int)fDam;
        if (iDam == 0 && fDam > 0) iDam = 1;
        return iDam;
    }

    /**
     * Sell price falls linearly with damage: 1000 at 25% damage gives (int)(1000*0.75) = 750.
     */
    public int GetSellPrice()
    {    	
    	return (int)(m_iSellPrice * (1.0f - GetDamagePercent()));
    }
    
    ////////////////////////////////////////////////////////////////////////////////

    CarPart()
    {        
        // Defaults: damage multiplier 1 (full damage) and wear and wear-influence multipliers 0.5
        // for every realism level, until script keys override single levels.
        for(int i=0; i<m_aDamageMul.length; i++)
        {
        	m_aDamageMul[i] = 1;
        }
        for(int i=0; i<m_aWearoutMul.length; i++)
        {
        	m_aWearoutMul[i] = 0.5f;
        }
        for(int i=0; i<m_aWearoutInfluenceMul.length; i++)
        {
        	m_aWearoutInfluenceMul[i] = 0.5f;
        }        
    }

    /**
     * Same defaults as the no-argument constructor, plus the ID used for text lookups and save
     * identification.
     */
    CarPart(String sID)
    {        
        for(int i=0; i<m_aDamageMul.length; i++)
        {
        	m_aDamageMul[i] = 1;
        }
        for(int i=0; i<m_aWearoutMul.length; i++)
        {
        	m_aWearoutMul[i] = 0.5f;
        }
        for(int i=0; i<m_aWearoutInfluenceMul.length; i++)
        {
        	m_aWearoutInfluenceMul[i] = 0.5f;
        }   
        m_sID = sID;
    }
    
    public String GetID() { return m_sID; }
	/**
	 * Hands out a new UITexture built from the stored one rather than the stored object, or null
	 * if no icon was set.
	 */
	public UITexture GetIcon()
    {
     	if (m_cIcon != null)
     		return new UITexture(m_cIcon);
     	else
     		return null;  	
    }
    
    public UITexture GetAdditionalIcon()
    {
     	if (m_cAdditionalIcon != null)
     		return new UITexture(m_cAdditionalIcon);
     	else
     		return null;  	
    }
	
	public String GetCategory()
	{
		return m_sCategory;
	}
    public String GetRepairGroup()
    {
        return m_sRepairGroup;
    }

    public int CalculateSellPrice()
    {
		 return m_iSellPrice;
    }

    public int GetBuyPrice()
    {
		 return m_iBuyPrice;
    }
	
	/**
	 * Looks up localised text under the key "&" + ID + "_NAME&"; GetDescription uses the
	 * "_DESCRIPTION&" suffix the same way.
	 */
	public String GetName()
    {
        String sName = Text.Get(new StringBuffer("&").append(m_sID).append("_NAME&").toString());
        return sName;
    }

    public String GetDescription()
    {
        String sDescription = Text.Get(new StringBuffer("&").append(m_sID).append("_DESCRIPTION&").toString());
        return sDescription;
    }
		
	/**
	 * Built lazily on the first ProcessScrKey call and shared by all parts; maps each lowercased
	 * keyword name to one of the KEY_ codes below.
	 */
	static HashMap ms_aKeys = null;
	static final int KEY_SetParam = 0;
	static final int KEY_BuyPrice = 1;
	static final int KEY_SellPrice = 2;	
	static final int KEY_AvailableOnStart = 3;
	static final int KEY_Health = 4;
	static final int KEY_DamageThreshold = 5;
	static final int KEY_AdditionalProfileInfo = 6;
	static final int KEY_AddGridLocation = 7;
	static final int KEY_InstallSlot = 8;
	static final int KEY_Category = 9;
	static final int KEY_FitsCarModel = 10;
	static final int KEY_FitsCar = 11;
	static final int KEY_AddCategory = 12;
	static final int KEY_Icon = 13;
	static final int KEY_AdditionalIcon = 14;
	static final int KEY_VisScript = 15;
	static final int KEY_RepairGroup = 16;	
	static final int KEY_PowerMulMax = 17;
	static final int KEY_PowerMulMin = 18;
	static final int KEY_PowerAddMax = 19;
	static final int KEY_PowerAddMin = 20;
	static final int KEY_WeightMul = 21;
	static final int KEY_BrakeMulMax = 22;
	static final int KEY_BrakeMulMin = 23;
	static final int KEY_GripMulMax = 24;
	static final int KEY_GripMulMin = 25;
	static final int KEY_MaxNonTarmacKM = 26;
	static final int KEY_MaxTarmacKM = 27;
	static final int KEY_DamageMul = 28;
	static final int KEY_WearoutMul = 29;
	static final int KEY_WearoutInfluenceMul = 30;
	static final int KEY_DisabledOnStart = 31;
	static final int KEY_BonusPointsCost = 32;
	static final int KEY_SetCarInterfaceParams = 33;
	static final int KEY_SetCondition = 34;
	
    /**
     * Applies one script keyword to this part. Keywords whose name is not in the map are ignored
     * silently, and a keyword that appears again overwrites the earlier value, except FitsCar and
     * AddGridLocation, which accumulate.
     */
    public void ProcessScrKey(ParseKeyword cKey)
    {
		if(ms_aKeys == null)
		{
			ms_aKeys = new HashMap();
			ms_aKeys.put("SetParam".toLowerCase(), new Integer(KEY_SetParam));
			ms_aKeys.put("BuyPrice".toLowerCase(), new Integer(KEY_BuyPrice));
			ms_aKeys.put("SellPrice".toLowerCase(), new Integer(KEY_SellPrice));
			ms_aKeys.put("AvailableOnStart".toLowerCase(), new Integer(KEY_AvailableOnStart));
			ms_aKeys.put("Health".toLowerCase(), new Integer(KEY_Health));
			ms_aKeys.put("DamageThreshold".toLowerCase(), new Integer(KEY_DamageThreshold));
			ms_aKeys.put("AdditionalProfileInfo".toLowerCase(), new Integer(KEY_AdditionalProfileInfo));
			ms_aKeys.put("AddGridLocation".toLowerCase(), new Integer(KEY_AddGridLocation));
			ms_aKeys.put("InstallSlot".toLowerCase(), new Integer(KEY_InstallSlot));
			ms_aKeys.put("Category".toLowerCase(), new Integer(KEY_Category));
			ms_aKeys.put("FitsCarModel".toLowerCase(), new Integer(KEY_FitsCarModel));
			ms_aKeys.put("FitsCar".toLowerCase(), new Integer(KEY_FitsCar));
			ms_aKeys.put("AddCategory".toLowerCase(), new Integer(KEY_AddCategory));
			ms_aKeys.put("Icon".toLowerCase(), new Integer(KEY_Icon));
			ms_aKeys.put("AdditionalIcon".toLowerCase(), new Integer(KEY_AdditionalIcon));			
			ms_aKeys.put("VisScript".toLowerCase(), new Integer(KEY_VisScript));
			ms_aKeys.put("RepairGroup".toLowerCase(), new Integer(KEY_RepairGroup));
			ms_aKeys.put("PowerMulMax".toLowerCase(), new Integer(KEY_PowerMulMax));
			ms_aKeys.put("PowerMulMin".toLowerCase(), new Integer(KEY_PowerMulMin));
			ms_aKeys.put("PowerAddMax".toLowerCase(), new Integer(KEY_PowerAddMax));
			ms_aKeys.put("PowerAddMin".toLowerCase(), new Integer(KEY_PowerAddMin));
			ms_aKeys.put("WeightMul".toLowerCase(), new Integer(KEY_WeightMul));
			ms_aKeys.put("BrakeMulMax".toLowerCase(), new Integer(KEY_BrakeMulMax));
			ms_aKeys.put("BrakeMulMin".toLowerCase(), new Integer(KEY_BrakeMulMin));
			ms_aKeys.put("GripMulMax".toLowerCase(), new Integer(KEY_GripMulMax));
			ms_aKeys.put("GripMulMin".toLowerCase(), new Integer(KEY_GripMulMin));
			ms_aKeys.put("MaxNonTarmacKM".toLowerCase(), new Integer(KEY_MaxNonTarmacKM));
			ms_aKeys.put("MaxTarmacKM".toLowerCase(), new Integer(KEY_MaxTarmacKM));			
			ms_aKeys.put("DamageMul".toLowerCase(), new Integer(KEY_DamageMul));
			ms_aKeys.put("WearoutMul".toLowerCase(), new Integer(KEY_WearoutMul));
			ms_aKeys.put("WearoutInfluenceMul".toLowerCase(), new Integer(KEY_WearoutInfluenceMul));
			ms_aKeys.put("DisabledOnStart".toLowerCase(), new Integer(KEY_DisabledOnStart));
			ms_aKeys.put("BonusPointsCost".toLowerCase(), new Integer(KEY_BonusPointsCost));
			ms_aKeys.put("SetCarInterfaceParams".toLowerCase(), new Integer(KEY_SetCarInterfaceParams));
			ms_aKeys.put("SetCondition".toLowerCase(), new Integer(KEY_SetCondition));
		}
		
		int nKey = -1;
		// The name from the keyword is looked up as is, so only a name equal to the lowercased
		// registration finds a code.
		Integer cKeyInt = (Integer)ms_aKeys.get(cKey.GetName());
		if(cKeyInt == null) return;

		switch(cKeyInt)
		{
		// Sets any member named by the first parameter to the value in the second, through
		// GameObject's generic setter.
		case KEY_SetParam: // object param				
				GameObject.SetMemberValueFor(this, cKey.GetSParam(0), cKey.GetSParam(1));				
			break;
		case KEY_BuyPrice: // buy price
				m_iBuyPrice = cKey.GetIParam(0);
			break;
		case KEY_SellPrice: // sell price
				m_iSellPrice = cKey.GetIParam(0);
			break;
		case KEY_AvailableOnStart: // available on start
				// The parameter is an expression; only an evaluated result of exactly 1.0 counts
				// as true.
				m_bAvailableOnStart = GameObject.EvaluateExpression(cKey.GetSParam(0)) == 1.0f;			
			break;
		case KEY_Health: // health
				// Sets both current and max health, so the part starts at full health and 0%
				// damage.
				ResetHealth(cKey.GetFParam(0));
			break;
		case KEY_DamageThreshold: // damage threshold
				m_fDamageThreshold = cKey.GetFParam(0);
			break;
		case KEY_AdditionalProfileInfo: // additional profile info
				m_sAdditionalProfileInfo = cKey.GetSParam(0);
			break;
		// Parameters are x, y, z and a membership weight for that cell; each keyword adds one more
		// cell.
		case KEY_AddGridLocation: // grid location
				{
					int nX = cKey.GetIParam(0);
					int nY = cKey.GetIParam(1);
					int nZ = cKey.GetIParam(2);
					float fCellMembership = cKey.GetFParam(3);
					GridCellCoords cCellCoords = new GridCellCoords(nX, nY, nZ, fCellMembership);
					m_aGridCellCoords.add(cCellCoords);
				}
			break;
		case KEY_InstallSlot: // install slot
	    		// Stored lowercased so slot comparisons elsewhere do not depend on the script's
	    		// letter case.
	    		m_sInstallSlot = cKey.GetSParam(0).toLowerCase();
	    	break;
		case KEY_Category: // category
	    		m_sCategory = cKey.GetSParam(0);
	    	break;
		case KEY_FitsCarModel: // fits car model 	    		
	    		m_sFitsCarModel = cKey.GetSParam(0);
	    	break;
		case KEY_FitsCar: // fits car 	    		
	    		AddCarToFit(cKey.GetSParam(0));
	    	break;
		case KEY_Icon: // icon
	    		SetIcon(cKey.GetSParam(0));
	    	break;
		case KEY_AdditionalIcon: // additional icon
				SetAdditionalIcon(cKey.GetSParam(0));
			break;
			
		case KEY_VisScript: // visual script
			    m_sVisScriptPath = cKey.GetSParam(0);	
			break;
		case KEY_SetCarInterfaceParams: // set car interface params
				m_nCarParamSpeedAdd = cKey.GetIParam(0);
				m_nCarParamAccelerateAdd = cKey.GetIParam(1);
				m_nCarParamDrivenAdd = cKey.GetIParam(2);
				m_nCarParamDurabilityAdd = cKey.GetIParam(3);	
				m_nCarParamStabilityAdd = cKey.GetIParam(4);	
			break;
		case KEY_RepairGroup: // repair group
	    		SetRepairGroup(cKey.GetSParam(0));
			break;
		// Each modifier key sets its value and its bit in m_nModifiers; min and max of one kind
		// share a bit, so setting either one marks that kind as active.
		case KEY_PowerMulMax: // modifiers
				m_fPowerMulMax = cKey.GetFParam(0);
				m_nModifiers |= 1;
			break;
		case KEY_PowerMulMin: // modifiers
				m_fPowerMulMin = cKey.GetFParam(0);
				m_nModifiers |= 1;
			break;
		case KEY_PowerAddMax: // modifiers
				m_fPowerAddMax = cKey.GetFParam(0);
				m_nModifiers |= 4;
			break;
		case KEY_PowerAddMin: // modifiers
				m_fPowerAddMin = cKey.GetFParam(0);
				m_nModifiers |= 4;
			break;
		case KEY_WeightMul: // modifiers
				m_fWeightMul = cKey.GetFParam(0);
				m_nModifiers |= 2;
			break;
		case KEY_BrakeMulMax: // modifiers
				m_fBrakeEffMulMax = cKey.GetFParam(0);
				m_nModifiers |= 8;
			break;
		case KEY_BrakeMulMin: // modifiers
				m_fBrakeEffMulMin = cKey.GetFParam(0);
				m_nModifiers |= 8;
			break;
		case KEY_GripMulMax: // modifiers
				m_fGripMulMax= cKey.GetFParam(0);
				m_nModifiers |= 0x10;
			break;
		case KEY_GripMulMin: // modifiers
				m_fGripMulMin= cKey.GetFParam(0);
				m_nModifiers |= 0x10;
			break;
		case KEY_MaxNonTarmacKM: // modifiers
				// Distance limits are stored as the script value times 100000, the scale WearOut
				// compares with the car's distance differences.
				SetMaxNonTarmacDist(cKey.GetFParam(0) * 100000.0f);
			break;

		case KEY_MaxTarmacKM: // modifiers
				SetMaxTarmacDist(cKey.GetFParam(0) * 100000.0f);
			break;			
		// First parameter names a realism level and the second gives that level's multiplier; an
		// unknown level name is ignored and leaves the default in place.
		case KEY_DamageMul: //damage mull
			{				
				int nRealismLevel = RallyGame.s_RealismSettings.RealismLevelIndexFromID(cKey.GetSParam(0));				
				if(nRealismLevel != -1)
				{
					m_aDamageMul[nRealismLevel] = cKey.GetFParam(1);
				}
			}
			break;
		case KEY_WearoutMul: //wearout mull
			{				
				int nRealismLevel = RallyGame.s_RealismSettings.RealismLevelIndexFromID(cKey.GetSParam(0));				
				if(nRealismLevel != -1)
				{
					m_aWearoutMul[nRealismLevel] = cKey.GetFParam(1);
				}
			}		
			break;
		case KEY_WearoutInfluenceMul: //wearout influence mull
			{				
				int nRealismLevel = RallyGame.s_RealismSettings.RealismLevelIndexFromID(cKey.GetSParam(0));				
				if(nRealismLevel != -1)
				{
					m_aWearoutInfluenceMul[nRealismLevel] = cKey.GetFParam(1);
				}
			}
			break;
		case KEY_DisabledOnStart: // disabled on start
					m_bDisabledOnStart = GameObject.EvaluateExpression(cKey.GetSParam(0)) == 1.0f;
				break;
		case KEY_BonusPointsCost: // bonus points cost
				m_nBonusPointsCost = cKey.GetIParam(0);
			break;        
		case KEY_SetCondition: // condition
				m_sCondition = cKey.GetSParam(0);
	    	break;
		}
    } 

    /**
     * Also raises the maximum to the given value; Repair passes the current maximum to restore
     * full health.
     */
    void ResetHealth(float fHealth)
    {
        m_fHealth = fHealth;
        m_fMaxHealth = fHealth;
    }
    
    /**
     * Stores its own String copy. If the name is one of the five listed groups, it still assigns
     * it but writes a crash log line naming the part.
     */
    void SetRepairGroup(String sRepairGroup)
    {
        m_sRepairGroup = new String(sRepairGroup);
        if (m_sRepairGroup.equals("body") || m_sRepairGroup.equals("wheels") || m_sRepairGroup.equals("brakes")
            || m_sRepairGroup.equals("electrics") || m_sRepairGroup.equals("transmission"))
        {
            GameObject.CrashLog(new StringBuffer("FAKE REPAIR GROUP = ").append(m_sRepairGroup).append(" and name = ").append(GetName()).append("\n").toString());
        }
    }
    
    void SetMaxNonTarmacDist(float fDist)
    {
    	m_fMaxNonTarmacDist = fDist;
    }
    

    void SetMaxTarmacDist(float fDist)
    {
    	m_fMaxTarmacDist = fDist;
    }

    /**
     * Besides the texture, caches its file name, size and rectangle into plain fields, because
     * SGSaveChunk persists those and SGUpdate rebuilds the icon from them. Without a texture
     * manager it only logs, leaving m_sIconId set but the icon and cached fields unchanged.
     */
    void SetIcon(String sIconId)
    {
    	m_sIconId = sIconId;
    	if (Module.ms_TextureManager == null) GameObject.CrashLogError("Texture manager not initialized");
    	else 
     	{
    		m_cIcon = Module.ms_TextureManager.GetTexture(m_sIconId);
    		if(m_cIcon == null)
    		{
    			// Fallback texture used when the manager has none for this ID, so the cached
    			// fields below never read from null.
    			m_cIcon = new UITexture("Xr_black.png", 2, 2, 0, 0, 2,2);	  
    		}    	
    		
    		m_sIconFileName = m_cIcon.m_sFileName;
    		m_fIconWidth = m_cIcon.m_fWidth;
    		m_fIconHeight = m_cIcon.m_fHeight;
    		m_fIconLeft = m_cIcon.m_rRect.fLeft;
    		m_fIconTop = m_cIcon.m_rRect.fTop;
    		m_fIconRight = m_cIcon.m_rRect.fRight;
    		m_fIconBottom = m_cIcon.m_rRect.fBottom;
    	}
    }

    /**
     * Unlike SetIcon, no geometry is cached, so this texture is not carried through
     * SGSaveChunk/SGUpdate.
     */
    void SetAdditionalIcon(String sIconID)
    {
        if (Module.ms_TextureManager == null) GameObject.CrashLogError("Texture manager not initialized");
        else 
     	{
		   m_cAdditionalIcon = Module.ms_TextureManager.GetTexture(sIconID);		   
     	}
    }
    
    /**
     * Handles the visual script's three info strings; other keywords are ignored.
     */
    public void ProcessVisKey(ParseKeyword cKey)
    {
        if (cKey.Equals("AvailableInfo"))
            m_sAvailableInfo = cKey.GetSParam(0);
        else if (cKey.Equals("UnavailableInfo"))
            m_sUnavailableInfo = cKey.GetSParam(0);
        else if (cKey.Equals("OwnedInfo"))
            m_sOwnedInfo = cKey.GetSParam(0);
    }

    /**
     * Feeds every child keyword of the root to ProcessScrKey in file order; it always reports
     * success.
     */
    public boolean LoadParams(ParseKeyword cRoot)
    {
        ParseKeyword cKey = cRoot.GetChild();
        while (cKey != null)
        {
            ProcessScrKey(cKey);
            cKey = cKey.GetNext();
        }
        return true;
    }    

    public boolean LoadVis(ParseKeyword cRoot)
    {
        ParseKeyword cKey = cRoot.GetChild();
        while (cKey != null)
        {
            ProcessVisKey(cKey);
            cKey = cKey.GetNext();
        }
        return true;
    }

    public String GetCondition()
    {
    	return m_sCondition;
    }

    /**
     * Available when the current player has at least the part's bonus point cost; with no current
     * player it is unavailable. IsDisabled is the exact opposite, including the no-player case.
     */
    public boolean IsAvailable()
    {
    	if(RallyGame.ms_CurrentPlayer == null)
    		return false;    			
    	
    	if(m_nBonusPointsCost <= RallyGame.ms_CurrentPlayer.m_BonusPoints)
    		return true;
    	else
    		return false;    	
    }
    
    public boolean IsDisabled()
    {
    	if(RallyGame.ms_CurrentPlayer == null)
    		return true;
    	
    	if(m_nBonusPointsCost > RallyGame.ms_CurrentPlayer.m_BonusPoints)
    		return true;
    	else
    		return false;    	
    }

    /**
     * Fitting rules: with both a model and a car list, both must match; with only one of them set,
     * that one decides; with neither set, the part fits every car.
     */
    public boolean FitsCar(CarInfo cCar)
    {
        if (m_sFitsCarModel != null)
        {
            boolean bFitsModel = (cCar.GetModelID().equals(m_sFitsCarModel));
            if (m_aFitsCarList != null)
            {
                if (bFitsModel && m_aFitsCarList.contains(cCar.GetID())) return true;
                return false;
            }
            else return bFitsModel;
        }
        else if (m_aFitsCarList != null) return (m_aFitsCarList.contains(cCar.GetID()));
        return true;
    }

    /**
     * Creates the list on first use and skips duplicate IDs, so the list holds each car once.
     */
    void AddCarToFit(String sId)
    {
        if (m_aFitsCarList == null)
            m_aFitsCarList = new ArrayList();
        if (!m_aFitsCarList.contains(sId))
            m_aFitsCarList.add(sId);
    }

    public int GetNumCells()
    {
        return m_aGridCellCoords.size();
    }

    public GridCellCoords GetCellCoords(int nIdx)
    {
        return (GridCellCoords)m_aGridCellCoords.get(nIdx);
    }
    
    public float GetDamageThreshold()
    {
    	return m_fDamageThreshold;
    }
    
    /**
     * Applies damage scaled by the active realism damage multiplier. Health is floored at 0, while
     * m_fDamageAmount adds the scaled amount without any clamp.
     */
    public void TakeDamage(float fDamage)
    {
        // In a networked game only the car's owner changes health; other copies keep what they
        // receive.
        if (m_Car != null && !m_Car.bNetIsOwner) return; // only the owner applies damage

    	// No damage while a replay is playing back or after the car has finished the race.
    	if ( m_Car instanceof CarInRace )
    	{
    	    if ( ((CarInRace)m_Car).m_iInputMode == CarReplayable._PLAYING ) return;
    	}

    	if ( m_Car != null && m_Car instanceof CarInRace )
    	{
    	    if ( ((CarInRace)m_Car).m_bCarFinishedTheRace ) return;
    	}

    	// A negative amount is only logged with a stack trace; it still passes through the code
    	// below.
    	if(fDamage < 0)
    	{
    		GameObject.CrashLog("DAMAGE < 0");
    		Thread.dumpStack();
    	}
    	fDamage *= this.GetDamageMul();
    	
    	
    	m_fHealth -= fDamage;
    	m_fDamageAmount += fDamage;
    	// Floors health at 0 so GetDamagePercent stays within 0..1.
    	if(m_fHealth < 0) m_fHealth = 0;
    	
    	if(m_fHealth > m_fMaxHealth)
    	{
    		Thread.dumpStack();
    		GameObject.CrashLog("HEALTH > MAXHEALTH\n");
    	}
    }
    
    /**
     * Restores health to the current maximum; the accumulated damage and wear totals are left as
     * they are.
     */
    public void Repair()    
    {
    	ResetHealth(m_fMaxHealth);
    }
 
    public void Update()
    {
    }
    
    /**
     * A part without its own mesh uses the car itself as its mesh; a mesh set earlier is kept.
     */
    public void Install(Car cCar)
    {
    	SetOwnerCar(cCar);
			if (m_Mesh == null)
			{
				SetOwnerMesh(cCar);
			}
    }
    
    public void SetOwnerCar(Car cCar)
    {
    	m_Car = cCar;
    }
    
    public void SetOwnerMesh(MeshObject cMesh)
    {
    	m_Mesh = cMesh;
    }
    public MeshObject GetPartMesh() 
    {
    	return m_Mesh;
    }
    
    /**
     * With bDetachOnly the car and mesh references are kept; otherwise both are cleared.
     */
    public void Uninstall(boolean bDetachOnly)
    {
    	if(!bDetachOnly)
    	{
    		m_Car = null;
			m_Mesh = null;
    	}
    }
    
    /**
     * Object.clone copies fields shallowly, so the clone shares the realism arrays, fit list and
     * grid cell list with this part; only the unique part code is reset.
     */
    public Object clone() throws CloneNotSupportedException 
    {
    	Object cObject = super.clone(); 
    	((CarPart)cObject).m_nUniquePartCode = -1;
    	return cObject;
    }
    
    /**
     * Casts to CarPart, so another ICarPart type throws ClassCastException; only health is copied,
     * not the maximum or the totals.
     */
    public void CopyStateFrom(ICarPart part)
    {
    	GameObject.CrashLog("PART = " + part);
    	CarPart carPart = (CarPart)part;    	
    	m_fHealth = carPart.m_fHealth;
    }
 
    public void delete()
    {
    }
    
    
    public String GetInstallSlot() {    	
    	return m_sInstallSlot;
    }
    
    public int GetModifiers(){
    	
    	return m_nModifiers;
    }
    
    /**
     * Interpolates between the max value (undamaged) and the min value by the damage fraction
     * times the active wear-influence multiplier. For example, 40% damage with influence 0.5 gives
     * 0.2, and power max 1.2 with min 0.8 gives 0.8*1.2+0.2*0.8 = 1.12. Weight is not
     * interpolated, and an unknown selector gives 0.
     */
    public float GetModifierValue(int nMod)
    {
    	float fDamage = this.GetDamagePercent();
    	fDamage *= this.GetWearOutInfluenceMul();
    	float fVal= 0;
    	switch (nMod)
    	{
    		case 1 :
    			fVal = (1-fDamage)*this.m_fPowerMulMax+(fDamage)*this.m_fPowerMulMin;
    			break;
    		case 4 :
    			fVal = (1-fDamage)*this.m_fPowerAddMax+(fDamage)*this.m_fPowerAddMin;
    			break;
    		case 8 :
    			fVal = (1-fDamage)*this.m_fBrakeEffMulMax+(fDamage)*this.m_fBrakeEffMulMin;
    			break;
    		case 16 :
    			fVal = (1-fDamage)*this.m_fGripMulMax+(fDamage)*this.m_fGripMulMin;
    			break;
    		case 2 :
    			fVal = m_fWeightMul;
    			break;
    		default:
    			fVal = 0;
    			break;
    		
    	}
    	return fVal;
    }

    /**
     * Writes two chunks in this order: the car code in _CHK_CAR_PART_2, then health in
     * _CHK_CAR_PART. LoadChunk and SkipChunk expect that order.
     */
    public void SaveChunk(FileChunk cParentFC)
    {
        FileChunk cPartChunk = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART_2, cParentFC);
        cPartChunk.SaveInt(m_nUniqueCarCode);
        cPartChunk.delete();

        cPartChunk = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);
        cPartChunk.SaveFloat(m_fHealth);
        cPartChunk.delete();
    }

    /**
     * Accepts data with or without the leading car-code chunk. If the next chunk is not
     * _CHK_CAR_PART, health stays unchanged, but that chunk is still consumed and deleted.
     */
    public void LoadChunk(FileChunk cParentFC)
    {
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART_2)
        {
            m_nUniqueCarCode = cFC.LoadInt();
            cFC.delete();
            cFC = GameObject.LoadChunk(cParentFC);
        }
        if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
        {
            m_fHealth = cFC.LoadFloat();
        }
        cFC.delete();
    }

    /**
     * Reads past what SaveChunk of any part wrote, loading nothing: the optional 2011 chunk and the
     * chunk after it, or the one chunk of a part that writes its own.
     */
    static void SkipChunk(FileChunk cParentFC)
    {
        FileChunk cFC = GameObject.LoadChunk(cParentFC);
        if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART_2)
        {
            cFC.delete();
            cFC = GameObject.LoadChunk(cParentFC);
        }
        cFC.delete();
    }

    /**
     * Reads fields in exactly the order SGSaveChunk writes them, so any field added or moved must
     * change both methods together. A chunk with another ID is consumed without loading anything.
     */
    public void SGLoadChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[CarPart.SGLoadChunk]\n");
    	FileChunk cFC = GameObject.LoadChunk(cParentFC);
    	if (cFC.GetID() == EXRSGChunks._CHK_CAR_PART)
    	{
            m_sID = cFC.LoadString();
            m_sCategory = cFC.LoadString();
            m_sVisScriptPath = cFC.LoadString();
            m_sFitsCarModel = cFC.LoadString();

            // A count of -1 restores a null fit list, which differs from an empty list: FitsCar
            // treats null as no restriction and empty as fitting nothing.
            int size = cFC.LoadInt();
            if (size >= 0)
            {
                m_aFitsCarList = new ArrayList();
                for (int i=0; i<size; i++)
                {
                    m_aFitsCarList.add(cFC.LoadString());
                }
            } else
                m_aFitsCarList = null;

            m_iBuyPrice = cFC.LoadInt();
            m_iSellPrice = cFC.LoadInt();
            m_sInstallSlot = cFC.LoadString();
            m_sAvailableInfo = cFC.LoadString();
            m_sUnavailableInfo = cFC.LoadString();
            m_sOwnedInfo = cFC.LoadString();
            m_sIconId = cFC.LoadString();
            m_sIconFileName = cFC.LoadString();
            m_fIconWidth = cFC.LoadFloat();
            m_fIconHeight = cFC.LoadFloat();
            m_fIconLeft = cFC.LoadFloat();
            m_fIconTop = cFC.LoadFloat();
            m_fIconRight = cFC.LoadFloat();
            m_fIconBottom = cFC.LoadFloat();
            m_bAvailableOnStart = cFC.LoadBool();
            m_bMounted = cFC.LoadBool();
            m_sRepairGroup = cFC.LoadString();
            m_fDamageThreshold = cFC.LoadFloat();
            m_fMaxHealth = cFC.LoadFloat();
            m_fHealth = cFC.LoadFloat();
            // Car, mesh and grid list come back as object references resolved by the chunk reader,
            // not as copies written inline.
            m_Car = (Car)cFC.LoadObjectRef();
            m_Mesh = (MeshObject)cFC.LoadObjectRef();
            m_aGridCellCoords = cFC.LoadArrayListRef();
            m_fPowerMulMax = cFC.LoadFloat();
            m_fPowerMulMin = cFC.LoadFloat();
            m_fPowerAddMax = cFC.LoadFloat();
            m_fPowerAddMin = cFC.LoadFloat();
            m_fWeightMul = cFC.LoadFloat();
            m_fBrakeEffMulMin = cFC.LoadFloat();
            m_fBrakeEffMulMax = cFC.LoadFloat();
            m_fGripMulMin = cFC.LoadFloat();
            m_fGripMulMax = cFC.LoadFloat();
            m_nUniquePartCode = cFC.LoadInt();
            m_nModifiers = cFC.LoadInt();

            // Three floats per realism level: damage, then influence, then wear. The loop uses the
            // current level count, which must equal the count when saving, or every later field
            // shifts.
            for(int i=0; i<RallyGame.s_RealismSettings.GetRealismLevelsCount(); i++	)
            {
            	m_aDamageMul[i] = cFC.LoadFloat();
            	m_aWearoutInfluenceMul[i] = cFC.LoadFloat();
            	m_aWearoutMul[i] = cFC.LoadFloat();
            }
            m_fWearoutAmount = cFC.LoadFloat();
            m_fDamageAmount = cFC.LoadFloat();

            m_fMaxNonTarmacDist = cFC.LoadFloat();
            m_fMaxTarmacDist = cFC.LoadFloat();
            m_fMaxDamageValueToRace = cFC.LoadFloat();
            m_nBonusPointsCost = cFC.LoadInt();

            // car params
            m_nCarParamSpeedAdd = cFC.LoadInt();
            m_nCarParamAccelerateAdd = cFC.LoadInt();
            m_nCarParamDrivenAdd = cFC.LoadInt();
            m_nCarParamDurabilityAdd = cFC.LoadInt();
            m_nCarParamStabilityAdd = cFC.LoadInt();

            m_sCondition = cFC.LoadString();
    	}
    	cFC.delete();
    }

    /**
     * Writes the full state in one chunk; the order here defines the layout SGLoadChunk reads.
     */
    public void SGSaveChunk(FileChunk cParentFC)
    {
        FileChunk.Log("[CarPart.SGSaveChunk]\n");
    	FileChunk cFC = GameObject.NewChunk(EXRSGChunks._CHK_CAR_PART, cParentFC);

        cFC.SaveString(m_sID);
        cFC.SaveString(m_sCategory);
        cFC.SaveString(m_sVisScriptPath);
        cFC.SaveString(m_sFitsCarModel);
        // -1 marks a null list, so a loaded part keeps the difference between no restriction and
        // an empty list.
        if (m_aFitsCarList != null)
        {
            cFC.SaveInt(m_aFitsCarList.size());
            for (int i=0; i<m_aFitsCarList.size(); i++)
            {
                cFC.SaveString((String)m_aFitsCarList.get(i));
            }
        } else
            cFC.SaveInt(-1);
        cFC.SaveInt(m_iBuyPrice);
        cFC.SaveInt(m_iSellPrice);
        cFC.SaveString(m_sInstallSlot);
        cFC.SaveString(m_sAvailableInfo);
        cFC.SaveString(m_sUnavailableInfo);
        cFC.SaveString(m_sOwnedInfo);
        cFC.SaveString(m_sIconId);
        cFC.SaveString(m_sIconFileName);
        cFC.SaveFloat(m_fIconWidth);
        cFC.SaveFloat(m_fIconHeight);
        cFC.SaveFloat(m_fIconLeft);
        cFC.SaveFloat(m_fIconTop);
        cFC.SaveFloat(m_fIconRight);
        cFC.SaveFloat(m_fIconBottom);
        cFC.SaveBool(m_bAvailableOnStart);
        cFC.SaveBool(m_bMounted);
        cFC.SaveString(m_sRepairGroup);
        cFC.SaveFloat(m_fDamageThreshold);
        cFC.SaveFloat(m_fMaxHealth);
        cFC.SaveFloat(m_fHealth);
        cFC.SaveObjectRef(m_Car);
        cFC.SaveObjectRef(m_Mesh);
        cFC.SaveArrayListRef(m_aGridCellCoords);
        cFC.SaveFloat(m_fPowerMulMax);
        cFC.SaveFloat(m_fPowerMulMin);
        cFC.SaveFloat(m_fPowerAddMax);
        cFC.SaveFloat(m_fPowerAddMin);
        cFC.SaveFloat(m_fWeightMul);
        cFC.SaveFloat(m_fBrakeEffMulMin);
        cFC.SaveFloat(m_fBrakeEffMulMax);
        cFC.SaveFloat(m_fGripMulMin);
        cFC.SaveFloat(m_fGripMulMax);
        cFC.SaveInt(m_nUniquePartCode);
        cFC.SaveInt(m_nModifiers);

        for(int i=0; i<RallyGame.s_RealismSettings.GetRealismLevelsCount(); i++	)
        {
        	cFC.SaveFloat(m_aDamageMul[i]);
        	cFC.SaveFloat(m_aWearoutInfluenceMul[i]);
        	cFC.SaveFloat(m_aWearoutMul[i]);
        }

        cFC.SaveFloat(m_fWearoutAmount);
        cFC.SaveFloat(m_fDamageAmount);

        cFC.SaveFloat(m_fMaxNonTarmacDist);
        cFC.SaveFloat(m_fMaxTarmacDist);
        cFC.SaveFloat(m_fMaxDamageValueToRace);
        cFC.SaveInt(m_nBonusPointsCost);

        // car params
        cFC.SaveInt(m_nCarParamSpeedAdd);
        cFC.SaveInt(m_nCarParamAccelerateAdd);
        cFC.SaveInt(m_nCarParamDrivenAdd);
        cFC.SaveInt(m_nCarParamDurabilityAdd);
        cFC.SaveInt(m_nCarParamStabilityAdd);

        cFC.SaveString(m_sCondition);

        cFC.delete();
    }

    /**
     * Run after SGLoadChunk: the texture object itself is not saved, so only m_cIcon is rebuilt
     * from the saved file name and geometry, or cleared when there was none.
     */
    public void SGUpdate()
    {
        if (m_sIconFileName != null)
        {
            m_cIcon = new UITexture(m_sIconFileName, m_fIconWidth, m_fIconHeight, m_fIconLeft, m_fIconTop, m_fIconRight, m_fIconBottom);
        } else
        	m_cIcon = null;
    }

    public int GetUniquePartCode()
    {
    	return m_nUniquePartCode;
    }
    public void SetUniquePartCode(int nCode)
    {
    	m_nUniquePartCode = nCode;
    }
    public int GetUniqueCarCode()
    {
        return m_nUniqueCarCode;
    }
    public void SetUniqueCarCode(int nCode)
    {
        m_nUniqueCarCode = nCode;
    }

    /**
     * Identifies the car this part belongs to in save data; -1 until assigned, and restored by
     * LoadChunk when that chunk is present.
     */
    int m_nUniqueCarCode = -1;

    public ArrayList GetMountedParts()
    {
    	return null; // by default a part has no mounted parts
    }
    public boolean ShouldBeDisplayedInRepairMenu()
    {
    	return m_bDisplayInRepairMenu;
    }
    
    public float GetMaxNonTarmacDist()
    {    	
    	return m_fMaxNonTarmacDist;
    }
    public float GetMaxTarmacDist()
    {
    	return m_fMaxTarmacDist;
    }
    
    
    /**
     * Removes health according to distance the car has covered since its last reported difference.
     * Nothing changes unless both distance limits are nonzero, and without a car only a warning is
     * logged.
     */
    public void WearOut()
    {
    	if(m_Car != null)
    	{
    		float fDamageToTake = 0;
    		if(this.m_fMaxNonTarmacDist != 0 && m_fMaxTarmacDist != 0)
    		{    		
    			float fDistOnTarmacDiff = m_Car.GetDistOnTarmacDiff();
    			float fDistOnNonTarmacDiff = m_Car.GetDistOnNonTarmacDiff();
    			// Converts tarmac distance into non-tarmac equivalents by the ratio of the two
    			// limits. With limits of 50 and 200 script units, 400000 tarmac plus 100000
    			// non-tarmac gives 100000 + 400000*0.25 = 200000.
    			fDistOnNonTarmacDiff +=  fDistOnTarmacDiff*m_fMaxNonTarmacDist/m_fMaxTarmacDist;
    		
    			// Wear as a fraction of the non-tarmac limit: 200000 / 5000000 = 0.04 for the
    			// numbers above. That fraction is then scaled by max health and the wear
    			// multiplier, so health 100 with the default 0.5 loses 2.
    			fDamageToTake = fDistOnNonTarmacDiff/m_fMaxNonTarmacDist;
    		
    			float fDam = fDamageToTake * this.m_fMaxHealth * this.GetWearOutMul();    		
    			m_fHealth -= fDam;	    		    		
    			m_fWearoutAmount += fDam;
    			if(m_fHealth < 0)
    			{
    				m_fHealth = 0;
    			}
    		}
    	}
    	else
    	{
    		GameObject.CrashLogWarning("WearOut() - part: " + GetID() + " - m_Car == null");
    	}
    }
    
    /**
     * Orders parts by ascending m_nListPriority, with equal priorities comparing as 0; passing a
     * non-CarPart throws ClassCastException.
     */
    public int compareTo(Object o)
    {
        if(m_nListPriority < ((CarPart)o).m_nListPriority)
        	return -1;
        if(m_nListPriority > ((CarPart)o).m_nListPriority)
        	return 1;       
        return 0;
    }
    
    public float GetHealth()
    {
    	return m_fHealth;
    }

    public void UpdateStateFromHealth(boolean bSilentMode)
    {
    }

    /**
     * Sets health without clamping and then calls the state hook, which does nothing in this
     * class.
     */
    public void SetHealthAndUpdateState(float fHealth, boolean bSilentMode)
    {
        m_fHealth = fHealth;
        UpdateStateFromHealth(bSilentMode);
    }

    /**
     * Derives a float from the ID: its length, plus each character code, minus that code divided
     * by (position*100). For "ab": 2 + 97 - 0.97 = 98.03, then + 98 - 0.49 = 195.54. Equal IDs
     * always give equal values.
     */
    public float GetFloatID()
    {
        String sID = GetID();
        float fRes = (float)sID.length();
        for (int i = 0; i < sID.length(); i++)
        {
            fRes += sID.charAt(i);
            fRes -= sID.charAt(i) / ((i+1) * 100.0f);
        }
        return fRes;
    }

    // car params
	public int GetCarParam_SpeedAdd()
	{
		return m_nCarParamSpeedAdd;
	}

	public int GetCarParam_AccelerateAdd()
	{
		return m_nCarParamAccelerateAdd;
	}

	public int GetCarParam_DrivenAdd()
	{
		return m_nCarParamDrivenAdd;
	}

	public int GetCarParam_DurabilityAdd()
	{
		return m_nCarParamDurabilityAdd;
	}
	
	public int GetCarParam_StabilityAdd()
	{
		return m_nCarParamStabilityAdd;
	}
}
