/*
 * RaceInfo holds one race's settings and progress. Init reads the map path and track name, then
 * hands each script keyword to ProcessScriptKey; .vis keys go through ProcessVisKey, which expands
 * description text with FillText. Progress lives in the game's expression variables: the best
 * place is stored as "<id>_POS", and availability is derived from that place plus the optional
 * enable condition. The same object builds the race's driver list from AI keys and explicit adds.
 * It also copies itself (Set, clone, reflection) and writes its fields to replay chunks and
 * network free messages in fixed orders.
 */
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.StringTokenizer;

// ============================================================================
// Class name : RaceInfo
// ============================================================================
public class RaceInfo implements Cloneable
{
	// ----------------------------------------------------------------------------
	// Constants section.
	// ----------------------------------------------------------------------------
			 
	static final int _AVAILABLE = 1;
	/**
	 * Availability states returned by GetAvailabilityState and cached in m_nAvailable;
	 * GetDescription maps each one to its own description string.
	 */
	static final int _FINISHED	= 2;
	static final int _UNAVAILABLE = 0; 
	
	// ----------------------------------------------------------------------------
	// Static Vars section.
	// ----------------------------------------------------------------------------	
	public static UITexture	m_cCupBronze	= null;							// Текстура кубка.
	public static UITexture	m_cCupSilver	= null;							// Текстура кубка.
	public static UITexture	m_cCupGold		= null;							// Текстура кубка.
	
	/**
	 * Frame textures are shared by every race; the IconFrame key points m_cListFrameIcon at one of
	 * them by reference, so they must be assigned before scripts are parsed or the frame icon ends
	 * up null.
	 */
	public static UITexture	m_cFrameLeft	= null;							// Текстура фрейма.
	public static UITexture	m_cFrameMiddle	= null;							// Текстура фрейма.
	public static UITexture	m_cFrameRight	= null;							// Текстура фрейма.
	public static UITexture	m_cFrameAlone	= null;							// Текстура фрейма.
	
	// ----------------------------------------------------------------------------
	// Members Var section.
	// ----------------------------------------------------------------------------
		
	public String 		m_sEnableCondition = null; 			// Условие для разблокировки (по умолчанию - всегда разблокирован)
	/**
	 * Filled raw from the EnableConditionDesc key of the .vis data, without the %% expansion the
	 * other descriptions get.
	 */
	public String 		m_sEnableConditionDesc = null; 		// Описание условия для разблокировки
	/**
	 * The race id is the root of several derived keys: the text key "&<id>_NAME&", the profile
	 * variable "<id>_POS" and the "<id>.vis" file name.
	 */
	public String m_sID = null;
	/**
	 * Defaults to "clear" and is overwritten by network parameters in UpdateNetParams and
	 * UnPackFreeMsg.
	 */
	public String m_sWeather = "clear";
	/**
	 * Read only through GetCupName, which turns it into the text key "&<cup>_NAME&".
	 */
	public String m_sCupID = null;
	public String m_sMapPath = null;
	public String m_sAdditionalProfileInfo = null;
	public String m_sTrackName = null;
	public String m_sLocation = null;
	/**
	 * Both icon ids are looked up by name through FindTexture on every call to GetLocationIcon or
	 * GetConditionsIcon; nothing is cached here.
	 */
	public String m_sLocationIcon = "Dawn";
	public String m_sConditionsIcon = "Ireland";
	public String m_sVisScriptPath = null;
	/**
	 * Replaced by the Icon key, which also loads m_cListIcon; ParamsLoaded needs that texture to
	 * be non-null.
	 */
	private String m_sListIconId	= "Custom_Stage";
	private UITexture m_cListIcon = null;
	
	/**
	 * Holds one of the shared static frame textures, or null; GetFrameIcon hands out a new
	 * UITexture built from it rather than this reference.
	 */
	private UITexture	m_cListFrameIcon= null;							// Текстура фрейма.
	private String		m_sIconText		= null;							// Текст к иконке
	
	
	public String m_sName = null;
	/**
	 * Starts at -1. CopyPublicParametersFrom skips negative ints unless bAll is set, so an unset
	 * count in the source never overwrites a real one.
	 */
	public int m_nLapsCount = -1;
	public boolean m_bClosedTrack = true;				// Путь замкнутый?
	public float m_fLapLength = 1.0f;					// Длина круга.
	/**
	 * SetupLightsOnByDefault derives m_bLightsOnByDefault from this hour, so any code that changes
	 * the hour should call it afterwards.
	 */
	public float m_fHour = 12.0f;						// Время суток в часах.
	public int m_nWinPrize = 0;
	public int m_n2ndPrize = 0;
	public int m_n3rdPrize = 0;
	public int m_n4thPrize = 0;
	
	public String m_sClimate = null;					// Климат на трассе.
	public String m_sSurfaces = "";
	public String m_sRacePrize = "";
	public String m_sParamText = null;
	public int m_nOpponentsNumber = 0;					// Кол-во соперников на гонке.
	public boolean m_bLightsOnByDefault = false;
	public String m_sAvailableDescription = null;		// Описание.
	public String m_sUnavailableDescription = null;		// Описание.
	public String m_sFinishedDescription = null;		// Описание.
	public String m_sCupInfo = null;					// Описание кубка.
	
	public boolean m_bFirstRaceInSeries = false;		// Это первая гонка в кубке?
	public boolean m_bCareerObligatory = false;
	
	public boolean	m_bIsNetRace	= false;
	
	public String m_sBossMeshName = null;
	public String m_sBossSkinName = null;
	public String m_sBossIdleAnim = null;
	public String m_sBossCarID = null;
	public String m_sBossCameraDummy = null;
	public String m_sBossCameraTargetDummy = null;
	/**
	 * Last state computed by GetAvailabilityState; it is saved for replay but is only refreshed
	 * when that method runs.
	 */
	public int m_nAvailable = 0;
	public String m_sRaceType = null;
	public String m_sRaceTypeCustom = null;
	
	public String m_sRoadMap = null;
	public String m_sHUDMap = null;
	
	public String m_sGhostToRaceWith = null;
	public float m_fGameProgressModifier = 1f;
	
	/**
	 * Added to each fake driver's constant time deviation in CreateFakeDriver, but only when
	 * physics is not arcade.
	 */
	public float m_fSimulationAITimeShift = 0.0f;
	
	public String m_sChampionshipPrizeVar = "";
	public int m_BonusPoints = 0;						// Бонусные очки на гонке.
	
	public String	m_sRaceUAZType = null;
	public String 	m_sRaceName = null;
	public String 	m_sRaceDescription = null;
	public String 	m_sRaceMap = null;
	public String 	m_sVynilIcon = null;
	public String 	m_sLoaderTexture = null;			// Текстура загрузчика.
	/**
	 * Three slots filled round robin by VinylStamp keys through m_VinylFileNameIndex. Arrays are
	 * skipped by CopyPublicParametersFrom, and clone shares this array with the source.
	 */
	public String [] m_VinylFileName =  { "Data/cars/Vinyl/vinyl_default.tga",																																							
		"Data/cars/Vinyl/vinyl_default.tga",
		"Data/cars/Vinyl/vinyl_default.tga"
	};
	
	int m_VinylFileNameIndex = 0;
	/**
	 * Ordered list of DriverInfo; GetDriver and GetAIDriver index into it in insertion order.
	 */
	java.util.Vector	m_aDrivers = new java.util.Vector(4); // DriverInfo
	/**
	 * One AIDriverInfo per AI script key. m_iAIDrivers counts the same keys, so entry i here lines
	 * up with loop index i in SetupRaceBeforeStart.
	 */
	java.util.Vector	m_aFakeInfos = new java.util.Vector(3); // AIDriverInfo
	
	int m_iAIDrivers = 0;
	
	/**
	 * A null list means no restriction; the first RequiredCar key turns the race into a whitelist
	 * race.
	 */
	ArrayList m_aRequiredCarsList = null;			// ArrayList со String - ID машин, которыми можно проезжать гонку, т.н. "белый список"!!!
	
	// ----------------------------------------------------------------------------
	// Constructor Function section.
	// ----------------------------------------------------------------------------
	
	RaceInfo(String a_sID)
	{
		m_sID = a_sID;
		
		// The name is a text key resolved later through Text.Get. For id "R1" it is "&R1_NAME&",
		// and in beta builds "&R1_NAME&\n(R1)", which shows the raw id under the localized name.
		if (RallyGame.s_bBeta1)
		{
			m_sName = new StringBuffer().append("&").append(m_sID).append("_NAME&").append("\n(").append(m_sID).append(")").toString();
		}
		else
		{
			m_sName = new StringBuffer().append("&").append(m_sID).append("_NAME&").toString();
		}
	}	
	/**
	 * Leaves m_sID and m_sName null; GetUnavailableCustomRace fills in the few fields it needs
	 * itself.
	 */
	RaceInfo() {}
	/**
	 * Reads nothing from cSrc, so the result holds only field initializer values; Set and
	 * CopyPublicParametersFrom are the members that transfer data between instances.
	 */
	RaceInfo(RaceInfo cSrc) {}
	
	// ----------------------------------------------------------------------------
	// Methods section.
	// ----------------------------------------------------------------------------
		
	int		GetLapsCount()						{ return m_nLapsCount;	}
	String	GetID()								{ return m_sID;			}
	String	GetMapPath()						{ return m_sMapPath;		}
	String	GetTrackName()						{ return m_sTrackName;		}
	
	String GetName()									{ return m_sName; }
	String GetEnableConditionDesc()						{ return m_sEnableConditionDesc;	}
	String GetVisScriptPath()							{ return m_sVisScriptPath; 	}
	/**
	 * For m_sCupID "C1" this looks up the text key "&C1_NAME&"; a null cup id produces the key
	 * "&null_NAME&".
	 */
	String GetCupName()									{ return Text.Get(new StringBuffer().append("&").append(m_sCupID).append("_NAME&").toString()); }
	
	int GetOpponentsNumber()				{ return m_nOpponentsNumber; }
	
	int GetBonusPoints() { return m_BonusPoints; }
	void SetBonusPoints(int BonusPoints) { m_BonusPoints = BonusPoints; }
	
	String 	GetLoaderTexture(){ return m_sLoaderTexture; } 	// return loader 
	
	// =========================================================================
	// returns full race name Cupname + ", " + name
	// =========================================================================
	String GetFullRaceName()
	{
		// Joins the localized cup name and the localized race name, e.g. "Cup, Stage"; m_sName
		// holds a text key, so it goes through Text.Get here.
		return new StringBuffer().append(GetCupName()).append(", ").append(Text.Get(GetName())).toString(); 
	}
	
	UITexture	GetIcon()									
	{ 
		// A new UITexture is built from the stored one on each call, so the stored field is never
		// returned itself; with no Icon key the result is null.
		if( m_cListIcon != null )
			return new UITexture(m_cListIcon);
		return null;
	}
	
	UITexture	GetFrameIcon()									
	{ 
		if( m_cListFrameIcon != null)
			return new UITexture(m_cListFrameIcon);
		return null;
	}
	
	String	GetIconText()								{ return m_sIconText;				}
	
	// ********************************************************************************	
	// FUNC		:	GetPlaceTaken
	// PURPOSE	: 	returns taken place
	// ********************************************************************************
	int GetPlaceTaken()
	{												   
		// The place is kept in the expression engine as variable "<id>_POS" and truncated to int;
		// TakePlace treats 0 as no place recorded yet.
		return (int)GameObject.EvaluateExpression(new StringBuffer().append(m_sID).append("_POS").toString());
	}
	
	// ********************************************************************************	
	// FUNC		:	TakePlace
	// PURPOSE	: 	Writes taken place to profile info
	// ********************************************************************************
	public void TakePlace(int place)
	{
		// The current best is read before anything is written, so the comparison below sees the
		// stored value and not this result.
		int iCurPlace = GetPlaceTaken();
		
		GameObject.CrashLogTest(new StringBuffer().append(m_sName).append(" TakePlace ").append(place).append(" cur ").append(iCurPlace).toString());
		
		// Last-result variables are written on every call, even when the best place does not
		// change.
		GameObject.EvaluateExpression(new StringBuffer().append("LastTakenPlace := ").append(place).toString());
		GameObject.EvaluateExpression(new StringBuffer().append("LastFinishedRace := '").append(m_sID).append("'").toString());
		
		// Only an improvement is stored. With current 3, place 2 stores 2 and place 5 keeps 3;
		// with current 0, place 4 stores 4. A place of 0 is never stored.
		if(place < iCurPlace || iCurPlace == 0)
		{
			if(place != 0)
			{
				iCurPlace = place;
				GameObject.EvaluateExpression(new StringBuffer().append(m_sID).append("_POS := ").append(place).toString());
			}
		}
	}
		
	// ********************************************************************************	
	// FUNC		:	Init
	// PURPOSE	: 	Starts parsing
	// ********************************************************************************
	public boolean Init(   ParseKeyword a_pRoot
						  ,String 		sScriptsPath
						 )
	{ 
		// Parameter 1 is the map path and parameter 2 the track name. A missing map file is only
		// logged, and the method still returns true.
		m_sMapPath = a_pRoot.GetSParam(1);
		
		if (!new File(m_sMapPath).exists())
 		{
 			GameObject.CrashLogError(new StringBuffer().append("Map file ").append(m_sMapPath).append(" for race ").append(m_sID).append(" does not exist").toString());
 		}
		
		m_sTrackName = a_pRoot.GetSParam(2);
		// Script keys are applied after the map path and track name are set, so any key that
		// assigns those same fields by name overrides the positional parameters.
		LoadParams(a_pRoot);
		
		// The default vis script is applied only after LoadParams, so a path set by the script
		// keys is kept.
		if(m_sVisScriptPath == null){
			m_sVisScriptPath = "data/logiccommon/racevis.def";
		}
		
		return true;
	}
	
	// ********************************************************************************	
	// FUNC		:	LoadParams    
	// PURPOSE	: 	Parses params from script
	// ********************************************************************************
	public void	LoadParams( ParseKeyword a_pRoot )
	{		
		ParseKeyword cKey;
		
		// Children are processed in file order, so for single-value keys the last occurrence wins;
		// for example, two LapsCount keys leave the second value.
		for(cKey = a_pRoot.GetChild(); cKey!= null; cKey = cKey.GetNext())
		{
			ProcessScriptKey(cKey);
		}
	}
	
	
	// ********************************************************************************	
	// FUNC		:	LoadVisScript    
	// PURPOSE	: 	Loads vis script
	// ********************************************************************************
	void LoadVisScript( String a_sScriptsPath )
	{		
		// The path is plain concatenation: "data/races/" plus id "R1" gives "data/races/R1.vis",
		// so the scripts path must already end with a separator.
		String sPath = new StringBuffer().append(a_sScriptsPath).append(m_sID).append(".vis").toString(); 
		ParseKeyword cVisRoot = null;
		
		cVisRoot = GameObject.ParseFile(sPath);
		
		if(cVisRoot != null)
		{
			ParseKeyword cKey;
			
			// The walk starts at the parsed root itself and follows its siblings, unlike
			// LoadVisParams, which starts at the first child.
			for(cKey = cVisRoot; cKey!= null;cKey = cKey.GetNext())
			{
				ProcessVisKey(cKey);
			}

			// The parsed tree is released only after every key has been copied into fields,
			// because the string values are read from it.
			cVisRoot.delete();
		} else {
			GameObject.CrashLogError(new StringBuffer().append("Unable to parse ").append(m_sID).append(".vis \n").toString());
		}			
	}
	
	// ********************************************************************************	
	// FUNC		:	LoadVisParams    
	// PURPOSE	: 	Parses vis params from script
	// ********************************************************************************
	void	LoadVisParams( ParseKeyword a_pRoot )
	{
		// Same key handling as LoadVisScript, but for a block already parsed as part of another
		// file, whose keys are its children.
		ParseKeyword cKey = a_pRoot.GetChild();
		
		while ( cKey != null )
		{
			ProcessVisKey(cKey);
			
			cKey = cKey.GetNext();
		}
	}
	
	// ********************************************************************************	
	// FUNC		:	ProcessScriptKey
	// PURPOSE	: 	Checks if the parsed keys are valid
	// ********************************************************************************
	void ProcessScriptKey(ParseKeyword cKey)
	{
		// Keys are matched in order and the first match wins; keys not listed are ignored.
		// SetParam assigns any member named by its first parameter from its second parameter as a
		// string.
		if (cKey.Equals("SetParam"))
		{
			GameObject.SetMemberValueFor(this, cKey.GetSParam(0), cKey.GetSParam(1));
		}
		else
		if (cKey.Equals("RaceName"))
		{
			m_sName = cKey.GetSParam(0);
		}
		else
		if (cKey.Equals("AdditionalProfileInfo"))
		{		
			m_sAdditionalProfileInfo = cKey.GetSParam(0);
		}
		else
		if (cKey.Equals("LapsCount"))
		{
			m_nLapsCount = cKey.GetIParam(0);
		}
		else
		if (cKey.Equals("Icon"))
		{
			m_sListIconId = cKey.GetSParam(0);
			// The texture is fetched as soon as the key is read, so the texture manager must be
			// ready before race scripts are parsed.
			m_cListIcon = Module.ms_TextureManager.GetTexture(m_sListIconId);
		}
		else
		if (cKey.Equals("IconText"))
		{
			m_sIconText = cKey.GetSParam(0);
		}
		else
		if (cKey.Equals("IconFrame"))
		{
			String sType = cKey.GetSParam(0);
			// The match is case-sensitive and exact; any other value, such as "left", clears the
			// frame icon instead of keeping the previous one.
			if(sType.equals("LEFT"))
			{
				m_cListFrameIcon = m_cFrameLeft;
			}else if(sType.equals("RIGHT"))
			{
				m_cListFrameIcon = m_cFrameRight;
			}else if(sType.equals("MIDDLE"))
			{
				m_cListFrameIcon = m_cFrameMiddle;
			}else if(sType.equals("ALONE"))
			{
				m_cListFrameIcon = m_cFrameAlone;
			}else{ 
				m_cListFrameIcon = null;
			}
		}
		else
		if (cKey.Equals("EnableCondition"))
		{
			m_sEnableCondition = cKey.GetSParam(0);
		}
		else
		if (cKey.Equals("CupInfo"))
		{
			m_sCupInfo = cKey.GetSParam(0);
		}
		// Add required car.
		else if (cKey.Equals("RequiredCar"))
		{
			// Duplicate car ids are dropped by AddRequiredCar, so repeated keys do not grow the
			// list.
			AddRequiredCar(cKey.GetSParam(0));
		}
		else 
		if(cKey.Equals("BossMeshName") )
		{
			m_sBossMeshName = cKey.GetSParam(0);		
		}
		else
		if(cKey.Equals("BossSkinName") )
		{
			m_sBossSkinName = cKey.GetSParam(0);		
		}		
		else
		if(cKey.Equals("BossIdleAnim") )
		{
			m_sBossIdleAnim = cKey.GetSParam(0);		
		}
		else
		if(cKey.Equals("BossCameraDummies") )
		{
			// Both dummy names come from one key: first the camera dummy, then its target.
			m_sBossCameraDummy = cKey.GetSParam(0);		
			m_sBossCameraTargetDummy = cKey.GetSParam(1);
		}
		else
		if(cKey.Equals("AI"))
		{
			// The counter and the list grow together, once per AI key, so SetupRaceBeforeStart
			// creates exactly one fake driver per key.
			m_iAIDrivers += 1;
			m_aFakeInfos.addElement(new AIDriverInfo(cKey.GetSParam(0), cKey.GetSParam(1), cKey.GetFParam(2), cKey.GetFParam(3)));
		} 
		else if(cKey.Equals("CareerObligatory"))
		{
			// Only the value 1 counts as obligatory; 0, 2 or any other integer gives false.
			m_bCareerObligatory = cKey.GetIParam(0)==1;
		}
		else
			if(cKey.Equals("RaceType"))
			{
				m_sRaceTypeCustom = cKey.GetSParam(0);
			}	
			else if(cKey.Equals("RoadMap"))
			{
				m_sRoadMap = cKey.GetSParam(0);
			}	
			else if(cKey.Equals("HudMap"))
			{
				m_sHUDMap = cKey.GetSParam(0);
			}	
			else
				if(cKey.Equals("VinylStamp"))
				{
					// The slot wraps with modulo 3, so stamps A, B, C, D leave the array as D, B,
					// C; the fourth stamp overwrites the first.
					int index = m_VinylFileNameIndex % m_VinylFileName.length;
					m_VinylFileName[index ] = cKey.GetSParam(0);
					m_VinylFileNameIndex++;									
					System.out.println(new StringBuffer().append("VinylStamp TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT 02 ").append(m_VinylFileName[index]).toString());					
				}	
			else
			if(cKey.Equals("SetRaceType"))
			{
				m_sRaceUAZType = cKey.GetSParam(0);
			}	
			else
			if(cKey.Equals("SetRaceName"))
			{
				m_sRaceName = cKey.GetSParam(0);
			}
			else
			if(cKey.Equals("SetRaceDescription"))
			{
				m_sRaceDescription = cKey.GetSParam(0);
			}	
			else
			if(cKey.Equals("SetRaceMap"))
			{				
				m_sRaceMap = cKey.GetSParam(0);
			}
			else
			if(cKey.Equals("SetVynilIcon"))
			{
				m_sVynilIcon = cKey.GetSParam(0);
			}	
			else
			if(cKey.Equals("SetLoaderTexture"))
			{
				m_sLoaderTexture = cKey.GetSParam(0);
			}						
	}
	
	// ********************************************************************************	
	// FUNC		:	ProcessVisKey
	// PURPOSE	: 	processes .vis file
	// ********************************************************************************	
	void ProcessVisKey(ParseKeyword cKey)
	{
		// Three of the description keys pass through FillText at load time, so their %% fields
		// take the member values current at that moment and do not update later.
		if (cKey.Equals("EnableConditionDesc"))
		{
			m_sEnableConditionDesc = cKey.GetSParam(0);
		}
		else
		if (cKey.Equals("ParamText"))
		{
			m_sParamText = FillText(cKey.GetSParam(0));
		}
		else
		if (cKey.Equals("AvailableDescription"))
		{
			m_sAvailableDescription = FillText(cKey.GetSParam(0));
		}
		else
		if (cKey.Equals("UnavailableDescription"))
		{
			m_sUnavailableDescription = FillText(cKey.GetSParam(0));
		}
		else
		if (cKey.Equals("FinishedDescription"))
		{
			m_sFinishedDescription = FillText(cKey.GetSParam(0));
		}
	}
	
	// ********************************************************************************	
	// FUNC		:	GetDescription
	// PURPOSE	: 	 Gets race description
	// ********************************************************************************
	String GetDescription()
	{
		// Calling this also refreshes m_nAvailable as a side effect; if the .vis data gave no text
		// for the current state, the result is null.
		int iAval = GetAvailabilityState();
		
		switch(iAval)
		{
		case _UNAVAILABLE:
			return m_sUnavailableDescription;
		case _AVAILABLE:
			return m_sAvailableDescription;
		case _FINISHED:
			return m_sFinishedDescription;
		}
		
		return null;
	}
	
	// ********************************************************************************	
	// FUNC		:	ParamsLoaded
	// PURPOSE	: 	Returns true if loaded
	// ********************************************************************************
	public boolean ParamsLoaded()
	{
		// True only after Init has set the map path and an Icon key has loaded a texture; a race
		// built by GetUnavailableCustomRace has a null map path, so it reports false.
		return ((m_sMapPath!=null) && (m_cListIcon != null));
	}
	
	// *******************************************************************	
	// FUNC		: 	GetAvailabilityState
	// PURPOSE	:	Returns availability state.
	// *******************************************************************
	public int GetAvailabilityState()
	{
		// Places 1 to 4 mark the race finished; for example, place 3 gives _FINISHED. Place 0
		// (none) or 5 and above falls through to the enable condition.
		if (GetPlaceTaken() > 0 && GetPlaceTaken() < 5) 
		{
			m_nAvailable = _FINISHED;
			return _FINISHED;
		}
		int nRes = EvaluateCondition() ? _AVAILABLE : _UNAVAILABLE;
		m_nAvailable = nRes;
		return nRes;
	}
	
	// ********************************************************************************	
	// FUNC		:	EvaluateCondition()
	// PURPOSE	: 	result из m_sEnableCondition для скрипта.
	// ********************************************************************************
	private boolean EvaluateCondition()
	{
		// здесь просто проверяется выполнение условий
		if (m_sEnableCondition != null)
		{
			// The script result is cast to int and only exactly 1 unlocks; 0, 2 or any other value
			// keeps the race locked.
			int nResult = (int)GameObject.EvaluateExpression(m_sEnableCondition);
			
			// Условие может возвращать, в основном, 0 и 1 - false | true.
			if( nResult == 1 )
				return true;
			else
				return false;
		}
		// По умолчанию UNLOCKED!
		else
		{
			// With no condition set, the race counts as unlocked.
			return true;
		}
	}
	
	// ********************************************************************************	
	// FUNC		:	CrashDump()
	// PURPOSE	: 	CrashDump
	// ********************************************************************************
	void CrashDump()
	{
		// Appends the object's default string form followed by the id, name, map path, lap count
		// and enable condition, one per line, to the crash log.
		GameObject.CrashLogInfo(new StringBuffer().append(this).append("\n").append("m_sID ").append(m_sID).append("\n").append("m_sName ").append(m_sName).append("\n").append("m_sMapPath ").append(m_sMapPath).append("\n").append("m_nLapsCount ").append(m_nLapsCount).append("\n").append("m_sEnableCondition ").append(m_sEnableCondition).toString());
	}

	// ********************************************************************************	
	// FUNC		:	CopyPublicParametersFrom()
	// PURPOSE	: 	copies all public parameters from another raceInfo objects
	// ********************************************************************************
	public void CopyPublicParametersFrom(RaceInfo cInfo, boolean bAll)
	{
		try
		{
			Field cField;
			Class cFieldType;
			Field[] tFields;
			
			// getFields returns only public fields of cInfo's runtime class; package-private
			// members such as the driver lists and m_nRacesNum are never touched here.
			tFields = cInfo.getClass().getFields();
			
			for (int i = 0; i<tFields.length; i++)
			{			
				cField     = tFields[i];
				cFieldType = cField.getType();
				
				// Arrays such as m_VinylFileName are skipped, as are fields whose types are not
				// listed below, such as the UITexture fields.
				if(!cFieldType.isArray())		
				{					
					if(cFieldType.getName().equals("java.lang.String"))
					{
						String sField = (String)cField.get(cInfo);
						
						// Without bAll, a null source string leaves the current value. For
						// example, a source with m_sClimate null keeps this object's climate.
						if( (sField != null) || bAll)
						{
							cField.set(this, sField);
						}
					}
					else
						if(cFieldType.getName().equals("int"))
						{
							int nField = cField.getInt(cInfo);
							
							// Without bAll, negative numbers count as unset: m_nLapsCount -1 is
							// not copied, but 0 is.
							if( (nField >= 0) || bAll)
							{
								cField.setInt(this, nField);
							}
						}
						else
							if(cFieldType.getName().equals("byte"))		
							{				
								byte btField = cField.getByte(cInfo);
								
								if( (btField >= 0) || bAll)
								{
									cField.setByte(this, btField);
								}
							}
							else
								if(cFieldType.getName().equals("float"))		
								{		
									float fField = cField.getFloat(cInfo);
									
									// Negative floats are skipped as well, so a negative
									// m_fSimulationAITimeShift is copied only when bAll is true.
									if( (fField >= 0.0f) || bAll)
									{									
										cField.setFloat(this, fField);
									}
								}
								else
									if(cFieldType.getName().equals("double"))
									{
										double dField = cField.getDouble(cInfo);
										
										if( (dField >= 0.0) || bAll)
										{
											cField.setDouble(this, dField);
										}
									}
									else
										if(cFieldType.getName().equals("boolean"))
										{
											// Booleans have no unset value, so they are always
											// copied whatever bAll is.
											boolean bField = cField.getBoolean(cInfo);											
											
											cField.setBoolean(this, bField);
										}
										else
											if(cFieldType.getName().equals("long"))
											{
												long lField = cField.getLong(cInfo);
												
												if( (lField >= 0) || bAll)
												{
													cField.setLong(this, lField);
												}
											}
											else
												if(cFieldType.getName().equals("short"))
												{
													short shField = cField.getShort(cInfo);
													
													if( (shField >= 0) || bAll)
													{
														cField.setShort(this, shField);
													}
												}						
				}
			}
		}
		catch(Throwable t)
		{
			// Any exception stops the loop, and fields assigned before it keep their new values,
			// so the copy can be partial.
			GameObject.CrashLogError("ERROR");
			t.printStackTrace();
		}		
	}
	
	// ********************************************************************************	
	// FUNC		:	FillText()
	// PURPOSE	: 	Replaces all %%-vars with their values
	// ********************************************************************************
	String FillText(String sInput)
	{
		// Delimiters are returned as tokens, so the original spacing and punctuation survive.
		// "Laps: %%m_nLapsCount." splits into "Laps", ":", " ", "%%m_nLapsCount" and "."; with 3
		// laps it becomes "Laps: 3.".
		StringTokenizer cInput = new StringTokenizer(Text.Get(sInput), "\n\r;:. ,'", true);
		
		String sReturn = "";
		
		while (cInput.hasMoreTokens())
		{
			String sToken = cInput.nextToken();
			// A %% name is recognized only at the start of a token, so it must follow a delimiter
			// or the start of the text; the name runs up to the next delimiter, and underscores
			// are not delimiters.
			if (sToken.startsWith("%%"))
			{
				String sField = sToken.substring(2, sToken.length());
				String sValue = GameObject.GetMemberValueOf(this, sField);
				
				// String concatenation turns a null member value into the text "null".
				sReturn +=sValue;
			}
			else
			{
				sReturn +=sToken;
			}
		}
		return sReturn;
	}
		
	//*TEST_ONLY_START* (TRACK_STAGES)
	// ********************************************************************************
	// FUNC		:	PrintInfo()
	// PURPOSE	: 	Prints info about race.
	// ********************************************************************************
	void PrintInfo()
	{
		// Calls GetPlaceTaken, so it reads the current "<id>_POS" variable at the time of the
		// call.
		GameObject.CrashLogInfo(new StringBuffer().append(m_sName).append(" id ").append(m_sID).append(" place ").append(GetPlaceTaken()).toString());
	}
	//*TEST_ONLY_END*
	
	// ********************************************************************************
	// FUNC		:	AddDriver()
	// PURPOSE	: 	Adds driver.
	// ********************************************************************************
	void AddDriver(DriverInfo cDrv)
	{
		// Drivers keep insertion order, which GetDriver indexes and GetAIDriver counts through.
		m_aDrivers.addElement(cDrv);
	}
	
	// ********************************************************************************
	// FUNC		:	AddDriverHuman()
	// PURPOSE	: 	Ads human driver.
	// ********************************************************************************
	DriverInfo AddDriverHuman(String sCar)
	{
		DriverInfo cDrv = new DriverInfo();
		
		GameLogic cGameLogic = RallyGame.GetGameLogic();

		// The car is resolved by id through the game logic; an unknown id is logged and returns
		// null without adding anything.
		cDrv.m_CarInfo = cGameLogic.FindCar(sCar);
		
		if(cDrv.m_CarInfo==null){
			GameObject.CrashLogError(new StringBuffer().append("[RaceInfo.AddDriverHuman] No car '").append(sCar).append("'\n").toString());
			return null;
		}
			
		cDrv.m_DriverType = new EDriverType(EDriverType._HUMAN);
		// Human drivers get the in-car driver model; fake drivers below leave the mesh name unset.
		cDrv.m_sDriverMeshName = RallyGame.m_ModelsInCarFileName;
		
		AddDriver(cDrv);
		return cDrv;
	}

	DriverInfo AddDriverFake(String sCar)
	{
		DriverInfo cDrv = new DriverInfo();
		
		GameLogic cGameLogic = RallyGame.GetGameLogic();

		cDrv.m_CarInfo = cGameLogic.FindCar(sCar);
		
		if(cDrv.m_CarInfo==null){
			GameObject.CrashLogError(new StringBuffer().append("[RaceInfo.AddDriverFake] No car '").append(sCar).append("'\n").toString());
			return null;
		}
		
		cDrv.m_DriverType = new EDriverType(EDriverType._FAKE);
		
		AddDriver(cDrv);
		
		return cDrv;
	}
	
	DriverInfo AddDriverFakeByIndex(int nCount)
	{
		AIDriverInfo cAIDriverInfo = null;
		
		// An empty AI list returns null; otherwise the car id of entry nCount is used, and
		// AddDriverFake may still return null if that car is unknown.
		if(m_aFakeInfos.size() > 0 )
		{
			cAIDriverInfo = ((AIDriverInfo)m_aFakeInfos.elementAt(nCount));
		}
		else
		{
			return null;
		}

		if(cAIDriverInfo != null)
		{
			return AddDriverFake(cAIDriverInfo.m_sCarID);
		}
		
		return null;
	}


	/**
	 * Takes the CarInfo directly, so there is no lookup and the driver is always added.
	 */
	DriverInfo AddDriverHuman(CarInfo cCarInfo){
		DriverInfo cDrv = new DriverInfo();
		
		cDrv.m_CarInfo = cCarInfo;
		cDrv.m_DriverType = new EDriverType(EDriverType._HUMAN);
		cDrv.m_sDriverMeshName = RallyGame.m_ModelsInCarFileName;
		System.out.println("PREGET GetModelsInCarFileName = ======================= 00");
		
		AddDriver(cDrv);
		return cDrv;
	}

	// ********************************************************************************
	// FUNC		:	GetAIDriver()
	// PURPOSE	: 	Returns AI driver
	// ********************************************************************************
	DriverInfo GetAIDriver(int i){
		// i counts non-human drivers starting at 1. With drivers [human, fake A, fake B], i=2
		// returns fake B; an i beyond the number of fakes returns null.
		if(m_aDrivers == null) return null;
		
		DriverInfo cDrv = null;
		int iCount = 0;
		for(int j = 0; j<m_aDrivers.size() && cDrv==null;j++){
			DriverInfo cDrvTemp = (DriverInfo)m_aDrivers.elementAt(j);
			if(!cDrvTemp.IsHuman()){
				iCount++;
			}
			if(iCount==i){
				cDrv = cDrvTemp;
			}
		}
		return cDrv;
	}

	// ********************************************************************************
	// FUNC		:	GetPlayerDriver()
	// PURPOSE	: 	Returns player's driver
	// ********************************************************************************
	DriverInfo GetPlayerDriver(){
		// Returns the first human in list order; in a split-screen race the other humans are
		// reached only through GetDriver.
		if(m_aDrivers == null || m_aDrivers.size()==0) return null;
		
		for (int i=0; i<m_aDrivers.size(); i++) {
			DriverInfo cDrv = (DriverInfo)m_aDrivers.elementAt(i);
			if (cDrv.m_DriverType.nValue == EDriverType._HUMAN){
				return cDrv;
			}
		}
		return null;
	}
	
	// ********************************************************************************
	// FUNC		:	GetDriver()
	// PURPOSE	: 	Returns i'th driver
	// ********************************************************************************
	DriverInfo GetDriver(int i){
		if(m_aDrivers == null || m_aDrivers.size()==0) return null;
		// An index outside 0..size-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
		return (DriverInfo)m_aDrivers.elementAt(i);
	}
	
	// ********************************************************************************
	// FUNC		:	IsSplitScreenRace()
	// PURPOSE	: 	Returns true if there are more then 1 human driver
	// ********************************************************************************
	boolean IsSplitScreenRace()
	{
		// Counts every human entry, and only two or more humans make the race split-screen.
		if(m_aDrivers == null) return false;
		
		int nHumanPlayers = 0;
		for (int i=0; i<m_aDrivers.size(); i++) 
		{			
			if( ((DriverInfo)m_aDrivers.elementAt(i)).m_DriverType.nValue==EDriverType._HUMAN)
			{
				nHumanPlayers++;
			}
		}
		
		if(nHumanPlayers>1)
			return true;
			
		return false;
	}
	
	// ********************************************************************************
	// FUNC		:	GetDriversCount()
	// PURPOSE	: 	Returns drivers count
	// ********************************************************************************
	int GetDriversCount(){
		if(m_aDrivers == null) return 0;
		return m_aDrivers.size();
	}
	
	// ********************************************************************************
	// FUNC		:	RemoveDriver()
	// PURPOSE	: 	Removes driver from list
	// ********************************************************************************
	void RemoveDriver(DriverInfo cDriver){
		if(m_aDrivers == null) return;
		m_aDrivers.remove(cDriver);
	}
	
	// ********************************************************************************
	// FUNC		:	ClearFakeDrivers()
	// PURPOSE	: 	Clears all fake drivers from drivers list
	// ********************************************************************************
	void ClearFakeDrivers(){
		int nSize = m_aDrivers.size();
		// The index advances only when nothing was removed, because removal shifts the next
		// element into slot i: [human, fake, ghost, human] becomes [human, human].
		for(int i = 0; i< nSize; ){
			int nVal = ((DriverInfo)m_aDrivers.elementAt(i)).m_DriverType.nValue;
			if(nVal == EDriverType._FAKE || nVal == EDriverType._GHOST){
				m_aDrivers.remove(i);
				nSize = m_aDrivers.size();
			} else {
				i++;
			}
		}
	}
	
	// ********************************************************************************
	// FUNC		:	ClearDrivers()
	// PURPOSE	: 	Clears all drivers
	// ********************************************************************************
	void ClearDrivers(){
		// Removes humans as well; use ClearFakeDrivers to keep the human entries.
		m_aDrivers.clear();
	}
							  
	// ********************************************************************************
	// FUNC		:	AddRequiredCar()
	// PURPOSE	: 	Add car to "white list"
	// ********************************************************************************
	void AddRequiredCar(String sId)
	{
		// The list is created on the first add, so adding any car turns the race from open to all
		// cars into a whitelist.
		if(m_aRequiredCarsList == null)
			m_aRequiredCarsList = new ArrayList();
		if(!m_aRequiredCarsList.contains(sId))
			m_aRequiredCarsList.add(sId);
	}

	// ********************************************************************************
	// FUNC		:	CanCarRace()
	// PURPOSE	: 	Does this race suits to that car
	// ********************************************************************************
	boolean CanCarRace(CarInfo cCar)
	{
		// Compares by the car's id string, so the whitelist holds ids and not CarInfo objects.
		if (m_aRequiredCarsList==null)
			return true;
		return m_aRequiredCarsList.contains(cCar.GetID());
	}
	
	// ********************************************************************************
	// FUNC		:	SetupRaceBeforeStart()
	// PURPOSE	: 	Creates fake drivers which we get from script
	// ********************************************************************************
	void SetupRaceBeforeStart(){

		// Each call appends m_iAIDrivers more fake drivers, so ClearFakeDrivers is needed between
		// calls to avoid duplicates. Net races create none here.
		if(!m_bIsNetRace)
		{
			for(int i=0;i<m_iAIDrivers;i++)
			{
				CreateFakeDriver(i);
			}
		}
		else
		{
			// Net race
		}
	}

	// ********************************************************************************
	// FUNC		:	GetFakePlayerInfo()
	// PURPOSE	: 	Returns fake player 
	// ********************************************************************************
	AIDriverInfo GetFakePlayerInfo(int iFakePlayer){
		AIDriverInfo cAIDriverInfo = null;
		int iSize = m_aFakeInfos.size();

		// Out-of-range indexes at or above the list size return null instead of throwing.
		if( (iSize > 0) && (iSize > iFakePlayer )) 
		{ 
			cAIDriverInfo = ((AIDriverInfo)m_aFakeInfos.elementAt(iFakePlayer));
		}
		else
		{
			cAIDriverInfo = null;
		}
				
		return cAIDriverInfo;
	}
	
	// ********************************************************************************
	// FUNC		:	CreateFakeDriver()
	// PURPOSE	: 	Creates fake drivers from script
	// ********************************************************************************
	void CreateFakeDriver(int i){
		
		// The driver is added first and its AI entry is then fetched by the same index, so the two
		// stay paired; if the car lookup failed, nothing is added and nothing is set.
		DriverInfo cDriverInfo = AddDriverFakeByIndex(i);
		AIDriverInfo cAIDriverInfo = GetFakePlayerInfo(i);
		
		if( (cDriverInfo != null) && (cAIDriverInfo != null) )
		{
			cDriverInfo.m_fFakeAIDeviation = cAIDriverInfo.m_fMaxTimeDifference;
			cDriverInfo.m_fFakeAIDeviationConst = cAIDriverInfo.m_fConstTimeDifference;

			// In simulation physics the shift is added to the constant deviation: a constant of
			// 1.0 with a shift of 0.5 gives 1.5.
			if (!RallyGame.s_RealismSettings.IsArcadePhysics())
				cDriverInfo.m_fFakeAIDeviationConst += m_fSimulationAITimeShift;			
			
			cDriverInfo.m_sName = cAIDriverInfo.m_sName;
		}
	}

	// ********************************************************************************
	// FUNC		:	SaveForReplay()
	// PURPOSE	: 	Saves race info for replay
	// ********************************************************************************
	void SaveForReplay(FileChunk cFC)
	{
		// The write order is the file format: LoadForReplay must read the same fields in the same
		// order and types, so any field added here must be added there at the same position.
		cFC.SaveString( m_sEnableCondition );
		cFC.SaveString( m_sEnableConditionDesc );
		cFC.SaveString( m_sID );
		cFC.SaveString( m_sCupID );
		cFC.SaveString( m_sAdditionalProfileInfo );
		cFC.SaveString( m_sTrackName );
		cFC.SaveString( m_sLocation );
		cFC.SaveString( m_sVisScriptPath );
		cFC.SaveString( m_sListIconId );
		cFC.SaveString( m_sName );
		cFC.SaveInt( m_nLapsCount );
		cFC.SaveBool( m_bClosedTrack );
		cFC.SaveFloat( m_fLapLength );
		cFC.SaveFloat( m_fHour );
		cFC.SaveString( m_sWeather );
		cFC.SaveInt( m_nWinPrize );
		cFC.SaveInt( m_n2ndPrize );
		cFC.SaveInt( m_n3rdPrize );
		cFC.SaveInt( m_n4thPrize );
		cFC.SaveString( m_sClimate );
		cFC.SaveString( m_sSurfaces );
		cFC.SaveString( m_sRacePrize );
		cFC.SaveString( m_sParamText );
		cFC.SaveInt( m_nOpponentsNumber );
		cFC.SaveBool( m_bLightsOnByDefault );
		cFC.SaveString( m_sAvailableDescription );
		cFC.SaveString( m_sUnavailableDescription );
		cFC.SaveString( m_sFinishedDescription );
		cFC.SaveString( m_sCupInfo );
		cFC.SaveBool( m_bFirstRaceInSeries );
		cFC.SaveBool( m_bIsNetRace );
		cFC.SaveString( m_sBossMeshName );
		cFC.SaveString( m_sBossSkinName );
		cFC.SaveString( m_sRaceTypeCustom );
		cFC.SaveString( m_sBossCarID );
		cFC.SaveInt(m_nAvailable);
		cFC.SaveString(m_sRaceType);
		cFC.SaveFloat(m_fGameProgressModifier);
		cFC.SaveString(m_sRaceUAZType);
		cFC.SaveString(m_sRaceName);
		cFC.SaveString(m_sRaceDescription);
		cFC.SaveString(m_sRaceMap);
		cFC.SaveString(m_sVynilIcon);
		cFC.SaveString(m_sLoaderTexture);
	}
	
	// ********************************************************************************
	// FUNC		:	LoadForReplay()
	// PURPOSE	: 	Loads race info for replay
	// ********************************************************************************
	void LoadForReplay(FileChunk cFC)
	{
		// Mirrors SaveForReplay field for field. Only the icon id is restored, and m_cListIcon
		// keeps whatever texture this object already held.
		m_sEnableCondition = cFC.LoadString();  
		m_sEnableConditionDesc = cFC.LoadString();  
		m_sID = cFC.LoadString();  
		m_sCupID = cFC.LoadString();  
		m_sAdditionalProfileInfo = cFC.LoadString();  
		m_sTrackName = cFC.LoadString();  
		m_sLocation = cFC.LoadString();  
		m_sVisScriptPath = cFC.LoadString();  
		m_sListIconId = cFC.LoadString();
		m_sName = cFC.LoadString();   
		m_nLapsCount = cFC.LoadInt();  
		m_bClosedTrack = cFC.LoadBool();  
		m_fLapLength = cFC.LoadFloat();  
		m_fHour = cFC.LoadFloat();  
		m_sWeather = cFC.LoadString();
		m_nWinPrize = cFC.LoadInt();  
		m_n2ndPrize = cFC.LoadInt(); 
		m_n3rdPrize = cFC.LoadInt();  
		m_n4thPrize = cFC.LoadInt();  
		m_sClimate = cFC.LoadString();  
		m_sSurfaces = cFC.LoadString();  
		m_sRacePrize = cFC.LoadString();  
		m_sParamText = cFC.LoadString();  
		m_nOpponentsNumber = cFC.LoadInt();  
		m_bLightsOnByDefault = cFC.LoadBool();  
		m_sAvailableDescription = cFC.LoadString();  
		m_sUnavailableDescription = cFC.LoadString();  
		m_sFinishedDescription = cFC.LoadString();  
		m_sCupInfo = cFC.LoadString();  
		m_bFirstRaceInSeries = cFC.LoadBool();  
		m_bIsNetRace = cFC.LoadBool();  
		m_sBossMeshName = cFC.LoadString();  
		m_sBossSkinName = cFC.LoadString();  
		m_sRaceTypeCustom = cFC.LoadString();
		m_sBossCarID = cFC.LoadString();  
		m_nAvailable = cFC.LoadInt(); 
		m_sRaceType = cFC.LoadString();
		m_fGameProgressModifier = cFC.LoadFloat(); 
		m_sRaceUAZType  = cFC.LoadString();
		m_sRaceName = cFC.LoadString(); 
		m_sRaceDescription = cFC.LoadString();
		m_sRaceMap = cFC.LoadString();
		m_sVynilIcon = cFC.LoadString();
		m_sLoaderTexture = cFC.LoadString();
	}
	
	// ********************************************************************************
	// FUNC		:	Set()
	// PURPOSE	: 	Copy all fields from other RaceInfo object
	// ********************************************************************************
	void Set(RaceInfo cFrom)
	{
		// Strings go through Tools.NewStringOrNull, and null stays null. Drivers, AI entries,
		// required cars, textures, vinyl names, m_sRoadMap and m_sHUDMap are not part of this
		// copy.
		m_sEnableCondition = Tools.NewStringOrNull( cFrom.m_sEnableCondition );
		m_sEnableConditionDesc = Tools.NewStringOrNull( cFrom.m_sEnableConditionDesc );
		m_sID = Tools.NewStringOrNull( cFrom.m_sID );
		m_sCupID = Tools.NewStringOrNull( cFrom.m_sCupID );
		m_sAdditionalProfileInfo = Tools.NewStringOrNull( cFrom.m_sAdditionalProfileInfo );
		m_sTrackName = Tools.NewStringOrNull( cFrom.m_sTrackName );
		m_sLocation  = Tools.NewStringOrNull(  cFrom.m_sLocation );
		m_sVisScriptPath = Tools.NewStringOrNull( cFrom.m_sVisScriptPath );
		m_sListIconId = Tools.NewStringOrNull( cFrom.m_sListIconId );
		m_sName = Tools.NewStringOrNull( cFrom.m_sName );
		m_nLapsCount = cFrom.m_nLapsCount;
		m_bClosedTrack = cFrom.m_bClosedTrack;
		m_fLapLength = cFrom.m_fLapLength;
		m_fHour = cFrom.m_fHour;
		m_sWeather = Tools.NewStringOrNull( cFrom.m_sWeather );
		m_nWinPrize = cFrom.m_nWinPrize;
		m_n2ndPrize = cFrom.m_n2ndPrize;
		m_n3rdPrize = cFrom.m_n3rdPrize;
		m_n4thPrize = cFrom.m_n4thPrize;
		m_sClimate = Tools.NewStringOrNull( cFrom.m_sClimate );
		m_sSurfaces = Tools.NewStringOrNull( cFrom.m_sSurfaces );
		m_sRacePrize = Tools.NewStringOrNull( cFrom.m_sRacePrize );
		m_sParamText = Tools.NewStringOrNull( cFrom.m_sParamText );
		m_nOpponentsNumber = cFrom.m_nOpponentsNumber;
		m_bLightsOnByDefault = cFrom.m_bLightsOnByDefault;
		m_sAvailableDescription = Tools.NewStringOrNull( cFrom.m_sAvailableDescription );
		m_sUnavailableDescription = Tools.NewStringOrNull( cFrom.m_sUnavailableDescription );
		m_sFinishedDescription = Tools.NewStringOrNull( cFrom.m_sFinishedDescription );
		m_sCupInfo = Tools.NewStringOrNull( cFrom.m_sCupInfo );
		m_bFirstRaceInSeries = cFrom.m_bFirstRaceInSeries;
		m_bIsNetRace = cFrom.m_bIsNetRace;
		m_sBossMeshName = Tools.NewStringOrNull( cFrom.m_sBossMeshName );
		m_sBossSkinName = Tools.NewStringOrNull( cFrom.m_sBossSkinName );
		m_sBossIdleAnim = Tools.NewStringOrNull( cFrom.m_sBossIdleAnim );
		m_sBossCarID = Tools.NewStringOrNull( cFrom.m_sBossCarID );
		
		m_nAvailable = cFrom.m_nAvailable;
		m_sRaceType = Tools.NewStringOrNull( cFrom.m_sRaceType );
		
		m_sRaceTypeCustom = Tools.NewStringOrNull( cFrom.m_sRaceTypeCustom );
		
		m_fGameProgressModifier = cFrom.m_fGameProgressModifier;
		m_sRaceUAZType = Tools.NewStringOrNull( cFrom.m_sRaceUAZType );
		
		m_sRaceName = Tools.NewStringOrNull( cFrom.m_sRaceName );
		m_sRaceDescription = Tools.NewStringOrNull( cFrom.m_sRaceDescription );
		m_sRaceMap = Tools.NewStringOrNull( cFrom.m_sRaceMap );
		m_sVynilIcon = Tools.NewStringOrNull( cFrom.m_sVynilIcon );
		m_sLoaderTexture = Tools.NewStringOrNull( cFrom.m_sLoaderTexture );
	}
	
	// ********************************************************************************
	// FUNC		:	clone()
	// PURPOSE	: 	Clones RaceInfo object
	// ********************************************************************************
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies every other field shallowly, including the list icon textures;
		// m_iAIDrivers is reset so it matches the new empty m_aFakeInfos.
		RaceInfo cClone = (RaceInfo)super.clone();
		
		// Fresh vectors mean that adding or clearing drivers on the clone leaves the source's
		// lists untouched.
		cClone.m_aDrivers = new java.util.Vector(4);
		cClone.m_aFakeInfos = new java.util.Vector(3);
		cClone.m_iAIDrivers = 0;
		
		// With no whitelist, the clone accepts every car until RequiredCar entries are added
		// again.
		cClone.m_aRequiredCarsList = null;
		
		// Both objects reference one array, so a vinyl slot written through either is seen by
		// both.
		cClone.m_VinylFileName = m_VinylFileName;
		
		return cClone;
	}
	
	/**
	 * Set from outside through SetValidNetParams to flag whether the received network parameters
	 * can be used.
	 */
	boolean	m_bValidParams = true;
	
	void SetValidNetParams(boolean bValid) { m_bValidParams = bValid; }

	/**
	 * Race count and car id list are carried across the network by PackFreeMsg and
	 * UpdateNetParams, alongside weather, hour and laps.
	 */
	int m_nRacesNum = 1;
	String [] m_aAvailableCars = null;
		
	NetServerSettings m_cServerSettings = null;
	
	//Рейс инфо для нетрейса.
	void SetJoinData(NetServerJoinData cJoinData)
	{
		// Race parameters are applied before the server settings are stored; UpdateNetParams also
		// recomputes the lights flag from the new hour.
		UpdateNetParams(cJoinData.m_cRaceInfoParams);
		
		SetServerSettings(cJoinData.m_cServerSettings);
	}

	void SetServerSettings(NetServerSettings cServerSettings)
	{
		m_cServerSettings = cServerSettings;
	}
	
	// =========================================================================
	// copies seveal fields from cRaceInfo
	// =========================================================================
	void UpdateNetParams(RaceInfo cRaceInfo)
	{	
		// Only the network-relevant fields are taken; the car id array is shared by reference with
		// cRaceInfo, not duplicated.
		m_sWeather = cRaceInfo.m_sWeather;
		m_fHour = cRaceInfo.m_fHour;
		m_nLapsCount  = cRaceInfo.m_nLapsCount;
		m_nRacesNum = cRaceInfo.m_nRacesNum;
		m_aAvailableCars = cRaceInfo.m_aAvailableCars;

		SetupLightsOnByDefault();
	}
	
	// =========================================================================
	// Description: Convert Vector of CarInfo to String array with IDs.
	// =========================================================================
	void	SetAvailableCars( java.util.Vector aAvailableCars )
	{
		// A null or empty vector leaves m_aAvailableCars null; otherwise the ids keep the vector's
		// order.
		if( (aAvailableCars != null) && (aAvailableCars.size() > 0) )
		{
			GameObject.CrashLog( new StringBuffer("ADD CARS to ").append(aAvailableCars.size()).append(" \n").toString());
			m_aAvailableCars = new String[ aAvailableCars.size() ];			
			for( int i=0; i<m_aAvailableCars.length; i++ )
			{
				CarInfo cCarInfo = ((CarInfo)aAvailableCars.get(i));
				m_aAvailableCars[i] = cCarInfo.m_sID;
			}
		}
		else
		{
			m_aAvailableCars = null;
		}
	}

	
	// =========================================================================
	// FreeMessage parameters
	// =========================================================================
	void PackFreeMsg( GameObject cMessager ){ PackFreeMsg(cMessager, true);}
	
	//////////////////////////////////////////////////
	// FreeMessage parameters
	//////////////////////////////////////////////////
	void PackFreeMsg( GameObject cMessager, boolean bCars )
	{
		// The receiver's UnPackFreeMsg reads weather, hour, laps, race count, then the car flag,
		// and the car list only when the flag is true, so this order and the flag must match it
		// exactly.
		cMessager.FreeMessagePackString( m_sWeather );
		cMessager.FreeMessagePackFloat( m_fHour );
		cMessager.FreeMessagePackInt( m_nLapsCount );
		cMessager.FreeMessagePackInt( m_nRacesNum );
		cMessager.FreeMessagePackBoolean(bCars);
		if( bCars ){ PackCarsFreeMsg(cMessager); }
	}

	void PackCarsFreeMsg( GameObject cMessager )
	{
		CarInfo.PackFreeMsg(cMessager, m_aAvailableCars);
	}

	void UnPackFreeMsg( GameObject cMessager )
	{
		// The lights flag is recomputed right after the hour arrives; when the sender packed no
		// cars, the car list is reset to null.
		m_sWeather = cMessager.FreeMessageUnPackString();
		m_fHour = cMessager.FreeMessageUnPackFloat();
		m_nLapsCount = cMessager.FreeMessageUnPackInt();
		m_nRacesNum =  cMessager.FreeMessageUnPackInt();
		
		SetupLightsOnByDefault();
		
		boolean bCars = cMessager.FreeMessageUnPackBoolean();
		if( bCars )	{m_aAvailableCars = UnPackCarsFreeMsg(cMessager);}
		else		{m_aAvailableCars = null;}
	}
	
	String[] UnPackCarsFreeMsg( GameObject cMessager )
	{
		return CarInfo.UnPackFreeMsg(cMessager);
	}
	
	//groups creation for current cars
	String GetCarGroups(){
		// Collects distinct car groups in first-seen order and joins them with "; ". Cars in
		// groups A, B, A give "A; B"; unknown ids and null groups are skipped, and no groups at
		// all gives null.
		String sGroups = null;
		String	sGroup;

		java.util.Vector vCarGroups = new java.util.Vector();
		CarInfo cCar;
		final String[] aCars = m_aAvailableCars;
		boolean bExist;

		if( aCars != null )
		{
			for( int i=0; i<aCars.length; i++ )
			{
				cCar = RallyGame.s_cGameLogic.FindCar(aCars[i]);
				
				if(cCar!=null){
					sGroup = cCar.GetCarGroup();
					if(sGroup!=null){
						bExist = false;
						for( int g=0; g<vCarGroups.size(); g++ )							
						{
							if( sGroup.equals( (String)vCarGroups.get(g) ) )
							{
								bExist = true; break;
							}
						}
						
						if(!bExist){ vCarGroups.add( sGroup ); }
					}
				}
				
			}
			if( vCarGroups.size() > 0 )
			{
				sGroups = "";
				for( int i=0; i<vCarGroups.size(); i++ )
				{
					if( i>0 ){ sGroups = new StringBuffer().append(sGroups).append("; ").toString(); }
					sGroups = new StringBuffer().append(sGroups).append((String)vCarGroups.get(i)).toString();
				}
			}
		}
		return sGroups;
	}
	
	public String m_sUnavailableId = "";
	/**
	 * Builds a race with the fixed id "UnavailableCustomRace", the Custom_Stage icon and the
	 * net-unavailable vis script, keeping the requested id in m_sUnavailableId; the map path stays
	 * null, so ParamsLoaded returns false.
	 */
	static RaceInfo GetUnavailableCustomRace(final String sId)
	{
		RaceInfo cRace;
		cRace = new RaceInfo();
		cRace.m_sListIconId = "Custom_Stage";
		cRace.m_cListIcon = Module.ms_TextureManager.GetTexture(cRace.m_sListIconId);
		cRace.m_sVisScriptPath = "data/logiccommon/raceVis_Net_Unavailable.def";
		cRace.m_sID = "UnavailableCustomRace";
		cRace.m_sUnavailableId = sId;
		return cRace;
	}		

	UITexture	GetConditionsIcon()								{ return Module.ms_TextureManager.FindTexture(m_sConditionsIcon);	}
	
	UITexture	GetLocationIcon()								{ return Module.ms_TextureManager.FindTexture(m_sLocationIcon); }
	
	/**
	 * Lights are on at or before hour 8 and at or after hour 17: 8.0 and 17.0 give true, and 12.0
	 * gives false.
	 */
	void SetupLightsOnByDefault(){	m_bLightsOnByDefault = ((m_fHour <= 8.0f) || (m_fHour >= 17.0f))? true : false;}
	
	// =========================================================================
	// returns true is road is snowy
	// =========================================================================
	boolean IsSnowy() { return m_sTrackName.startsWith("Finland"); }
}
