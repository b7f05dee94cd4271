/*
 * Loads one game mode's content from script files (race order, race parameters, rewards, parts and
 * cars) and answers lookups and progress queries over it. Races, cars and parts are each kept
 * twice, in a Vector that holds script order and in a HashMap keyed by ID; rewards are kept in a
 * Vector only. The constructors set the script paths and call ParseScripts, whose stage order
 * matters: AddRace keywords must create races before race parameters can find them, and the
 * progress maximum is summed only after every list is filled. Settings from an enclosing mode
 * script arrive through ProcessGameModeKey, and race results flow through RaceFinished into
 * rewards and the saved player profile.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class GameLogic
{
	static final String _SINGLE_RACE_LOGIC = "SingleRace";
	/**
	 * FindRace looks up the logic registered under this ID as its fallback when a race ID is not
	 * found locally.
	 */
	static final String _CUSTOM_LOGIC = "Custom";
	static final String _CAREER_LOGIC = "RallyLeague";
	
	/**
	 * When true, AddRace and AddReward scan existing entries case-insensitively and log a warning,
	 * but the duplicate is still added; both constructors leave it false.
	 */
	boolean _bCheckDuplicates = false;
	
	static final String _VIS_SCRIPTS_PATH = "data/logiccommon/MenuVis/";
	
	String m_sID = null;
	String m_sName = null;

	/**
	 * SetScriptsPath overwrites all five names with the folder prefix. The Cars and Parts names
	 * carry no ".scr" because ParseCars and ParseParts append it.
	 */
	String m_sScriptsPath = "data/logic/";
	String m_sRacesOrderScript = "RacesOrder.scr";	
	String m_sRacesLogicScript = "Races.scr";	
	String m_sRewardsScript = "Rewards.scr";	
	String m_sCarsScript = "Cars";	
	String m_sPartsScript = "Parts";

	/**
	 * Expression that UpdateFinishedState evaluates; a result that truncates to 1 marks this mode
	 * finished.
	 */
	String m_sEndCondition = "0";
	
	int m_iStartCash;
	int m_iStartRating;

			/**
			 * A race, car or part is added to its Vector and its HashMap at the same time, so both
			 * hold the same objects. Index lookups read the Vector and ID lookups read the
			 * HashMap.
			 */
			Vector m_vRaces;
			Vector m_vRewards;
			Vector m_vCars;
			Vector m_vParts;
			
			HashMap m_aRaces;
			HashMap m_aParts;
			HashMap m_aCars;
			
	/**
	 * GiveRewards appends to this list, and no method here ever clears it, Reload included;
	 * GetRewardsToShow returns this same list, not a copy.
	 */
	ArrayList m_aRewardsToShow = new ArrayList();

	/**
	 * Filled by ParseTestRace from a TestRace key. This race is never added to m_vRaces or
	 * m_aRaces, so FindRace cannot return it.
	 */
	RaceInfo m_cTestRaceInfo;
	
	// race currently being played; test drives are recognised by comparing it with m_cTestRaceInfo
	protected static RaceInfo	s_cCurRaceInfo = null;
	/**
	 * Sum of all progress modifiers, set by CalculateMaxGameProgress and used as the divisor in
	 * GetCurrGameProgress.
	 */
	float	m_fMaxGameProgress = 0;
	
	  /**
	   * Filled in order by BestTimeDir keys; the first entry becomes the main directory.
	   */
	  Vector	m_aBestTimesScanDirs = new Vector(2);
	  String	m_sBestTimeInfo = "NONE";
	  boolean	m_bForReplay = false;
	
	String GetBestTimeInfo()
	{
		return m_sBestTimeInfo;
	}
	
	Vector	GetBestTimesScanDirs()
	{
		return m_aBestTimesScanDirs;
	}
	
	/**
	 * Returns the first scan directory, or the built-in default when the list is null or empty.
	 */
	String	GetBestTimesMainDir()
	{
		if (m_aBestTimesScanDirs == null)
		{
			return "data/RacesData/";
		}
		
		if (m_aBestTimesScanDirs.size() >= 1) 
		{
			return (String)m_aBestTimesScanDirs.get(0);
		} else
		{
			return "data/RacesData/";
		}
	}
	
	/**
	 * Compares references, not contents. While no test race has been parsed this returns false
	 * even if the current race is also null.
	 */
	boolean IsCurrentRaceATestDrive()
	{
		if (this.m_cTestRaceInfo != null && s_cCurRaceInfo == m_cTestRaceInfo) return true;
		else return false;
	}
	
	/**
	 * Uses the default "data/logic/" names and leaves the ID and name null.
	 */
	GameLogic()
	{
			m_vRaces = new Vector();
			m_vRewards = new Vector();
			m_vCars = new Vector();
			m_vParts = new Vector();
    
			m_aRaces = new HashMap();
			m_aParts = new HashMap();
			m_aCars = new HashMap();
    
			m_cTestRaceInfo = null;
			
			ParseScripts(false);
	}

	/**
	 * The collections are created before parsing because every parser adds to them. SetScriptsPath
	 * must run before ParseScripts so that the file names carry sPath.
	 */
	GameLogic(String sID, String sPath, String sName)
	{
			m_vRaces = new Vector();
			m_vRewards = new Vector();
			m_vCars = new Vector();
			m_vParts = new Vector();
    
			m_aRaces = new HashMap();
			m_aParts = new HashMap();
			m_aCars = new HashMap();
    
			_bCheckDuplicates = false;
			
			m_cTestRaceInfo = null;
			m_sEndCondition = "0";
			m_iStartCash = 0;
			m_iStartRating = 0;
			
			m_sID = sID;
			m_sName = sName;
			
			SetScriptsPath(sPath);
			ParseScripts(false);
	}

	/**
	 * Empties the collections and parses again. With bDontReloadParts set, the existing parts are
	 * kept and ParseParts is skipped, so cars load against the parts already present. The test
	 * race and the rewards-to-show list are left as they are.
	 */
	void Reload(boolean bDontReloadParts)
	{
		m_vRaces.clear();
		m_aRaces.clear();
		m_vRewards.clear();
		m_vCars.clear();
		m_aCars.clear();
		
		if (!bDontReloadParts)
		{
			m_vParts.clear();
			m_aParts.clear();
		}
		
		ParseScripts(bDontReloadParts);
	}
		
	void SetStartCash(int iCash)
	{
		m_iStartCash = iCash;
	}

	int GetStartCash()
	{
		return m_iStartCash;
	}
	
	void SetStartRating(int iRating)
	{
		m_iStartRating = iRating;
	}
	
	int GetStartRating()
	{
		return m_iStartRating;
	}
	
	/**
	 * The field is static, so every GameLogic instance sees the same current race.
	 */
	static RaceInfo GetCurRaceInfo()
	{
		return s_cCurRaceInfo;
	}
	
	static void SetCurRaceInfo(RaceInfo cRace)
	{
		s_cCurRaceInfo = cRace;
	}
	
	public String GetName()
	{
		return m_sName;
	}
	
	/**
	 * A new RaceInfo is created even when parsing fails, so m_cTestRaceInfo is non-null after any
	 * call. Each Race block is passed to Init on that same object, together with the scripts
	 * folder.
	 */
	void ParseTestRace(String sRaceScr)
	{
			ParseKeyword ptr = null;
			ParseKeyword root = GameObject.ParseFile(sRaceScr);
    
			m_cTestRaceInfo = new RaceInfo();
			if (root != null)
			{
					for (ptr = root; ptr != null; ptr = ptr.GetNext())
					{
							RallyGame.LogicLoadingProgress();
							if (ptr.Equals("Race")) 
							{
									String sRaceID;
									sRaceID = ptr.GetSParam(0);
									m_cTestRaceInfo.Init(ptr, m_sScriptsPath);
							}
					}
					// The keyword tree is released only after the walk has finished with it.
					root.delete();
					root = null;
			}
			else
			GameObject.CrashLogError("Unable to parse " + sRaceScr + "\n");

	}
	
	/**
	 * CarModel blocks are skipped. One map is shared by every LoadParams call in this parse and
	 * then discarded. Because AddCar returns an existing car for a known ID, a repeated Car block
	 * loads its parameters into the same CarInfo again.
	 */
	void ParseCars()
	{
			ParseKeyword ptr = null;
			HashMap mapCarModels = new HashMap();
    
			ParseKeyword root = GameObject.ParseFile(m_sCarsScript + ".scr");
			if (root != null)
			{
					for (ptr = root; ptr != null; ptr = ptr.GetNext())
					{
							RallyGame.LogicLoadingProgress();
							if (ptr.Equals("CarModel"))
							{
							}
									else if (ptr.Equals("Car"))
									{
											String sCarID = ptr.GetSParam(0);
											CarInfo cCar = AddCar(sCarID);
											// AddCar returns null only for a null ID, so this
											// branch means the Car keyword had no first parameter.
											if (cCar == null)
											{
													GameObject.CrashLogError("GameLogic: trying to load params for non existing car: " + sCarID + "\n");
											}
											else
											{
												cCar.LoadParams(ptr, this, mapCarModels);
												// Runs after LoadParams for each car, once that
												// car's parameters are in place.
												cCar.CalculateDefaultPower(this);
											}
									}
							}
							root.delete();
							root = null;
					}
					else
					GameObject.CrashLogError("Unable to parse " + m_sCarsScript + ".scr" + "\n");
    
					mapCarModels.clear();
					mapCarModels = null;
	}
	
	/**
	 * AddCategory and AddRepairGroup register static CarPart data. Every other keyword is treated
	 * as a part, and its keyword name picks the class in AddPart. An unrecognised keyword also
	 * makes AddPart return null, so it is logged as a non-existing part.
	 */
	void ParseParts()
	{
			ParseKeyword ptr = null;
			
			ParseKeyword root = GameObject.ParseFile(m_sPartsScript + ".scr");
			if (root != null)
			{
					for (ptr = root; ptr != null; ptr = ptr.GetNext())
					{
							RallyGame.LogicLoadingProgress();
							
							if (ptr.Equals("AddCategory"))
							{
								CarPart.AddPartCategory(ptr.GetSParam(0), ptr.GetSParam(1));
							}
							else if (ptr.Equals("AddRepairGroup"))
							{
								CarPart.AddPartRepairGroup(ptr.GetSParam(0), ptr.GetSParam(1));
							}
							else
							{
								String sPartID = ptr.GetSParam(0);
								ICarPart	cPart;
								cPart = AddPart(sPartID, ptr.GetName());
								if (cPart == null)
								{
									GameObject.CrashLogError("GameLogic - "+ m_sID + " : trying to load params for non existing part: " + sPartID + "\n");
								}
								else
								{
									cPart.LoadParams(ptr);
								}
							}
					}
					root.delete();
					root = null;
					
			}
			else
			GameObject.CrashLogError("Unable to parse " + m_sPartsScript + ".scr" + "\n");
	}

	/**
	 * Creates one empty RaceInfo per AddRace keyword. This fixes the order of m_vRaces and the set
	 * of races that ParseRaces can fill in.
	 */
	void ParseRacesOrder()
	{
			ParseKeyword ptr = null;
			ParseKeyword root = GameObject.ParseFile(m_sRacesOrderScript);
			if (root != null)
			{
					for (ptr = root; ptr != null; ptr = ptr.GetNext())
					{
							RallyGame.LogicLoadingProgress();
							if (ptr.Equals("AddRace"))
							{
									AddRace(ptr.GetSParam(0));
							}
					}
					root.delete();
					root = null;
			}
			else
			GameObject.CrashLogError("Unable to parse " + m_sRacesOrderScript + "\n");
	}
	
	/**
	 * Only fills races that already exist. Because FindRace falls back to the Custom logic, a Race
	 * block whose ID is known only there initialises that logic's RaceInfo.
	 */
	void ParseRaces()
	{
			ParseKeyword ptr = null;
			ParseKeyword root = GameObject.ParseFile(m_sRacesLogicScript);
    
			if (root != null)
			{
					for (ptr = root; ptr != null; ptr = ptr.GetNext())
					{
							RallyGame.LogicLoadingProgress();
							if (ptr.Equals("Race"))
							{
									String sRaceID = ptr.GetSParam(0);
									RaceInfo cRace = FindRace(sRaceID);
									if (cRace == null)
									{
											GameObject.CrashLogError("GameLogic: trying to load params for non existing race: " + sRaceID + "\n");
									}
									else
									{
											cRace.Init(ptr,m_sScriptsPath);
									}
							}
					}
					root.delete();
					root = null;
			}
			else
			GameObject.CrashLogError("Unable to parse " + m_sRacesLogicScript + "\n");
    
			// Checks every race created by the order script; a race with no matching Race block is
			// logged here.
			for (int i = 0; i < m_vRaces.size(); ++i)
			{
					if (((RaceInfo)m_vRaces.elementAt(i)).ParamsLoaded() == false)
					{
							GameObject.CrashLogError("GameLogic race " + ((RaceInfo)m_vRaces.elementAt(i)).GetID() + " params weren't loaded !!\n");
					}
			}
	}
	
	/**
	 * Every race, part and car counts once at its full modifier. Parts are cast to CarPart here,
	 * so every stored part must be a CarPart.
	 */
	void CalculateMaxGameProgress()
	{
			m_fMaxGameProgress = 0;
			for (int i = 0; i < m_vRaces.size(); i++)
			{
					m_fMaxGameProgress += ((RaceInfo)m_vRaces.elementAt(i)).m_fGameProgressModifier;
			}
			for (int i = 0; i < m_vParts.size(); i++)
			{
					m_fMaxGameProgress += ((CarPart)m_vParts.elementAt(i)).m_fGameProgressModifier;
			}
			for (int i = 0; i < m_vCars.size(); i++)
			{
					m_fMaxGameProgress += ((CarInfo)m_vCars.elementAt(i)).m_fGameProgressModifier;
			}
	}

	/**
	 * Races weigh by state. In state 1 a race counts 0 while the series count is under 2 and half
	 * after that. In state 2 a first place counts in full, a second place three quarters and any
	 * other place half. For example, a modifier of 10 with second place adds 7.5. The series count
	 * includes the current race when its m_bFirstRaceInSeries flag is set. Available parts and
	 * cars add their full modifiers. The sum is divided by the maximum.
	 */
	float GetCurrGameProgress()
	{
			float fCurrProgress = 0;
			int nSeriesNum = 0;
			for (int i = 0; i < m_vRaces.size(); i++)
			{
					RaceInfo cRace = (RaceInfo)m_vRaces.elementAt(i);
					if (cRace.m_bFirstRaceInSeries)
							nSeriesNum++;
					if (cRace.GetAvailabilityState() == 1)
					{
							if (nSeriesNum < 2)
									fCurrProgress += cRace.m_fGameProgressModifier * 0;
							else
									fCurrProgress += cRace.m_fGameProgressModifier * 0.5f;
					}
					if (cRace.GetAvailabilityState() == 2)
					{
							switch (cRace.GetPlaceTaken())
							{
									case 1:
											fCurrProgress += cRace.m_fGameProgressModifier * 1;
											break;
									case 2:
											fCurrProgress += cRace.m_fGameProgressModifier * 0.75f;
											break;
									default:
											fCurrProgress += cRace.m_fGameProgressModifier * 0.5f;
											break;
							}
					}
			}
			for (int i = 0; i < m_vParts.size(); i++)
			{
					CarPart cPart = (CarPart)m_vParts.elementAt(i);
					if (cPart.IsAvailable())
							fCurrProgress += cPart.m_fGameProgressModifier;
			}
			for (int i = 0; i < m_vCars.size(); i++)
			{
					CarInfo cCar = (CarInfo)m_vCars.elementAt(i);
					if (cCar.IsAvailable())
							fCurrProgress += cCar.m_fGameProgressModifier;
			}
			return fCurrProgress / m_fMaxGameProgress;
	}
	
	/**
	 * Uses the position of the last race whose state is not 0. With 10 races and the last such
	 * race at index 3, the result is 4 / 10 = 0.4. If every state is 0, the result is 1 / size.
	 */
	float GetCurrGameProgressSimple()
	{
			int nLastAvailable = 0;
			for (int i = 0; i < m_vRaces.size(); i++)
			{
					RaceInfo cRace = (RaceInfo)m_vRaces.elementAt(i);
					if (cRace.GetAvailabilityState() != 0)
							nLastAvailable = i;
			}
			return (float)(nLastAvailable + 1) / m_vRaces.size();
	}
	
	/**
	 * Returns early when the directory is missing. For each .txt file found, the bare file name is
	 * parsed and each RaceTime value is logged.
	 */
	void ParseGhostTimes()
	{
			File cDir = new File("Data/RacesData/RallyLeague/");
			if (!cDir.exists())
					return;
			File tFiles[] = cDir.listFiles();
			Vector vProperFiles = new Vector();
			String sFileExt = ".txt";
			for (int i = 0; i < tFiles.length; i++)
			{
					if (tFiles[i].isFile() && tFiles[i].getName().endsWith(sFileExt))
					{
							vProperFiles.addElement(tFiles[i]);
					}
			}
			for (int i = 0; i < vProperFiles.size(); i++)
			{
					String sFileName = ((File)vProperFiles.get(i)).getName();
					ParseKeyword ptr = null;
					ParseKeyword root = GameObject.ParseFile(sFileName);
					if (root != null)
					{
							for (ptr = root; ptr != null; ptr = ptr.GetNext())
							{
									RallyGame.LogicLoadingProgress();
									if (ptr.Equals("RaceTime"))
									{
											GameObject.CrashLogTest(sFileName + ptr.GetFParam(0) + "\n");
									}
							}
							root.delete();
							root = null;
					}
					else
					GameObject.CrashLogError("Unable to parse " + sFileName + "\n");
			}
	}
	
	/**
	 * AddReward always appends and never looks up an existing reward, so a repeated Reward ID
	 * gives two entries. GiveRewards walks them in script order.
	 */
	void ParseRewards()
	{
			ParseKeyword ptr = null;
			ParseKeyword root = GameObject.ParseFile(m_sRewardsScript);
			if (root != null)
			{
					for (ptr = root; ptr != null; ptr = ptr.GetNext())
					{
							RallyGame.LogicLoadingProgress();
							if (ptr.Equals("Reward"))
							{
									String sRewardID = ptr.GetSParam(0);
									RewardInfo cRewards = AddReward(sRewardID);
									if (cRewards == null)
									{
											GameObject.CrashLogError("GameLogic: trying to load params for non existing reward: " + sRewardID + "\n");
									}
									else
									{
											cRewards.LoadParams(ptr);
									}
							}
					}
					root.delete();
					root = null;
			}
			else
			GameObject.CrashLogError("Unable to parse " + m_sRewardsScript + "\n");
	}
	
	/**
	 * Profiler IDs are static and shared by all instances. They are registered on the first
	 * ParseScripts call, detected by _RACESORDER still being 0.
	 */
	static int _RACESORDER=0;
	static int _RACES=0;
	static int _REWARDS=0;
	static int _PARTS=0;
	static int _CARS=0;

	/**
	 * The RaceInfo textures are static and reassigned on every parse. The stage order is required:
	 * races must exist before ParseRaces fills them, and CalculateMaxGameProgress must run last
	 * because it sums all three lists.
	 */
	void ParseScripts(boolean bSkipParts)
	{
		if (_RACESORDER==0)
		{
			_RACESORDER = RallyGame.cSingleton.ProfileAdd("test","order");
			_RACES = RallyGame.cSingleton.ProfileAdd("test","races");
			_REWARDS = RallyGame.cSingleton.ProfileAdd("test","rewards");
			_PARTS = RallyGame.cSingleton.ProfileAdd("test","parts");
			_CARS = RallyGame.cSingleton.ProfileAdd("test","cars");
		}

		RaceInfo.m_cCupBronze = Module.ms_TextureManager.GetTexture("Bronze");
		RaceInfo.m_cCupSilver = Module.ms_TextureManager.GetTexture("Silver");
		RaceInfo.m_cCupGold = Module.ms_TextureManager.GetTexture("Gold");
		RaceInfo.m_cFrameLeft = Module.ms_TextureManager.GetTexture("TrackFrameLeft");
		RaceInfo.m_cFrameMiddle = Module.ms_TextureManager.GetTexture("TrackFrameMiddle");
		RaceInfo.m_cFrameRight = Module.ms_TextureManager.GetTexture("TrackFrameRight");
		RaceInfo.m_cFrameAlone = null;

			RallyGame.cSingleton.ProfileBegin(_RACESORDER);
			ParseRacesOrder();
			RallyGame.cSingleton.ProfileBegin(_RACES);
			ParseRaces();
			RallyGame.cSingleton.ProfileBegin(_REWARDS);
			ParseRewards();
			if (!bSkipParts) {
				RallyGame.cSingleton.ProfileBegin(_PARTS);
				ParseParts();
			}
			RallyGame.cSingleton.ProfileBegin(_CARS);
			ParseCars();
			CalculateMaxGameProgress();
	}

	/**
	 * Returns the live vector, so callers see and can change this logic's races.
	 */
	Vector GetRacesList()
	{
			return m_vRaces;
	}
	
	Vector GetCarsList()
	{
			return m_vCars;
	}
	
	/**
	 * Builds a new vector. Group names must match exactly (case-sensitive). A car with a null
	 * group never matches, even when sCarGroup is null. When bAvailableOnly is set, unavailable
	 * cars are dropped.
	 */
	Vector GetCarsList(String sCarGroup, boolean bAvailableOnly)
	{
			Vector vCars = new Vector();
			for (int i = 0; i < m_vCars.size(); ++i)
			{
					CarInfo cCar = (CarInfo)m_vCars.elementAt(i);
					String sGroup = cCar.GetCarGroup();
					if (sGroup != null && sGroup.equals(sCarGroup) == true && (bAvailableOnly == false || (bAvailableOnly == true && cCar.IsAvailable())))
					{
							vCars.addElement(cCar);
					}
			}
			return vCars;
	}
	
	Vector GetPartsList()
	{
			return m_vParts;
	}
	
	/**
	 * The HashMap lookup is case-sensitive. The `!= this` check stops the Custom logic from
	 * calling itself without end when it is the one searching.
	 */
	RaceInfo FindRace(String sID)
	{
			RaceInfo cRaceInfo = (RaceInfo)m_aRaces.get(sID);
			if (cRaceInfo == null)
			{
					GameLogic cCustomLogic = RallyGame.GetGameLogic(_CUSTOM_LOGIC);
					if (cCustomLogic != null && cCustomLogic != this)
							cRaceInfo = cCustomLogic.FindRace(sID);
			}
			return cRaceInfo;
	}
 
	/**
	 * Returns null for any index outside 0 to size - 1.
	 */
	RaceInfo FindRace(int nIndex)
	{
			if (nIndex > -1 && nIndex < m_vRaces.size())
					return (RaceInfo)m_vRaces.get(nIndex);
			else
					return null;
	}
 
	/**
	 * Gives -1 for an unknown ID, and also for a race that FindRace found only in the Custom
	 * logic, since that race is not in m_vRaces.
	 */
	int GetRaceIndex(String sId)
	{
			RaceInfo cRaceInfo = FindRace(sId);
			return GetRaceIndex(cRaceInfo);
	}
	
	int GetRaceIndex(RaceInfo cRaceInfo)
	{
			return m_vRaces.indexOf(cRaceInfo);
	}
	
	
	int GetRacesCnt()
	{
			return m_vRaces.size();
	}
	
	/**
	 * Unlike FindRace, this has no fallback to another logic.
	 */
	CarInfo FindCar(String sID)
	{
			return (CarInfo)m_aCars.get(sID);
	}

	CarInfo FindCar(int nIndex)
	{
			if (nIndex > -1 && nIndex < m_vCars.size())
					return (CarInfo)m_vCars.get(nIndex);
			else
					return null;
	}

	int GetCarIndex(String sId)
	{
			CarInfo cCarInfo = FindCar(sId);
			return GetCarIndex(cCarInfo);	
	}
	
	int GetCarIndex(CarInfo cCarInfo)
	{
			return m_vCars.indexOf(cCarInfo);
	}	
	int GetCarsCnt()
	{
			return m_vCars.size();	
	}
	
	/**
	 * Looks only in this logic's parts, by exact ID.
	 */
	ICarPart FindPart(String sID)
	{
			return (ICarPart)m_aParts.get(sID);
	}
	
	/**
	 * A duplicate ID is added again. The map then points to the newest RaceInfo while the vector
	 * holds both: adding "A" twice leaves two entries in the vector and one in the map.
	 */
	public void AddRace(String sID)
	{
			if (_bCheckDuplicates)
			{
					for (int i = 0; i < m_vRaces.size(); ++i)
					{
							if (((RaceInfo)(m_vRaces.elementAt(i))).GetID().equalsIgnoreCase(sID))
							{
							    GameObject.CrashLogWarning("GameLogic.AddRace " + sID + " already added !!!");
							}
					}
			}
    
			RaceInfo cRaceInfo = new RaceInfo(sID);
			m_aRaces.put(sID, cRaceInfo);
			m_vRaces.addElement(cRaceInfo);
	}
	
	/**
	 * Nothing is given while the current player is dead. The logged count covers the whole pending
	 * list, including rewards from earlier calls.
	 */
	public void GiveRewards()
	{
			if (RallyGame.ms_CurrentPlayer.m_bDead == true)
			{
					return;
			}
    
			RewardInfo cReward;
			for (int i = 0; i < m_vRewards.size(); ++i)
			{
					cReward = (RewardInfo)m_vRewards.elementAt(i);
					if (cReward.IsReadyToGive())
					{
							cReward.Give();
							if (cReward.ShouldShow())
							{
									m_aRewardsToShow.add(cReward);
							}
					}
			}
			GameObject.CrashLogTest("Giving rewards: count= " + Integer.toString(m_aRewardsToShow.size()));
	}
	
	public ArrayList GetRewardsToShow()
	{
			return m_aRewardsToShow;
	}
	
	/**
	 * Always appends a new RewardInfo and returns that last element; a null ID is logged and gives
	 * null.
	 */
	RewardInfo AddReward(String sID)
	{
			if (sID == null)
			{
					GameObject.CrashLogError("AddReward: trying to add reward without an ID");
					return null;
			}
			if (_bCheckDuplicates)
			{
					for (int i = 0; i < m_vRewards.size(); ++i)
					{
							if (((RewardInfo)(m_vRewards.elementAt(i))).GetID().equalsIgnoreCase(sID))
							{
									GameObject.CrashLogWarning("GameLogic.AddReward " + sID + " already added !!!");
							}
					}
			}
			m_vRewards.addElement(new RewardInfo(sID));
			return (RewardInfo)m_vRewards.elementAt(m_vRewards.size() - 1);
	}
	
	public String GetScriptsPath()
	{
			return m_sScriptsPath;
	}
	
	/**
	 * A null path throws on equalsIgnoreCase. An empty path only warns. The path is joined
	 * directly, so it needs its trailing slash: "data/logic/" gives "data/logic/Races.scr", while
	 * "data/logic" gives "data/logicRaces.scr".
	 */
	void SetScriptsPath(String sPath)
	{
			if (sPath.equalsIgnoreCase(""))
			{
					GameObject.CrashLogWarning("GameLogic.SetScriptsPath: empty path for scripts folder\n");
			}
			m_sScriptsPath = sPath;
			m_sRacesOrderScript = sPath + "RacesOrder.scr";
			m_sRacesLogicScript = sPath + "Races.scr";
			m_sRewardsScript = sPath + "Rewards.scr";
			m_sCarsScript = sPath + "Cars";
			m_sPartsScript = sPath + "Parts";
	}
 
	public String GetID()
	{
			return m_sID;
	}
	
	/**
	 * Get-or-create by exact ID; a null ID is logged and gives null.
	 */
	CarInfo AddCar(String sID)
	{
			if (sID == null)
			{
					GameObject.CrashLogError("AddCar: trying to add car without an ID");
					return null;
			}
			CarInfo cCar = FindCar(sID);
			if (cCar == null)
			{
					cCar = new CarInfo(sID);
					m_vCars.addElement(cCar);
					m_aCars.put(sID, cCar);
			}
			return cCar;
	}

	// lazily resolved part classes whose names are matched against the script keyword
	static Class spoilerClass;
	static Class antennaClass;
	static Class exhaustClass;
	static Class carPartMeshClass;
	static Class bonnetClass;
	static Class differentialClass;
	static Class doorClass;
	static Class paintingClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so AddPart
	 * need not declare it.
	 */
	static Class loadPartClass(String sName)
	{
			try
			{
					return Class.forName(sName);
			}
			catch (ClassNotFoundException e)
			{
					throw new NoClassDefFoundError(e.getMessage());
			}
	}
	 
	/**
	 * An existing ID returns the stored part, whatever the class name. The keyword is matched
	 * case-insensitively, branch by branch in order, and a null keyword throws. Each reflective
	 * branch loads its class the first time it is reached, so a keyword such as "Suspension" first
	 * passes the Spoiler, Antenna and Exhaust checks; if one of those classes cannot be loaded,
	 * the call throws.
	 */
	ICarPart AddPart(String sID, String sClassName)
	{
			if (sID == null)
			{
					GameObject.CrashLogError("AddPart: trying to add part without an ID; GameLogic: " + m_sID + "; class: " + sClassName);
					return null;
			}
			ICarPart cPart = FindPart(sID);
			if (cPart != null)
					return cPart;
    
			if (sClassName.equalsIgnoreCase("Brakes"))
			{
					cPart = (ICarPart)new BrakeSystem(sID);
			}
			else if (sClassName.equalsIgnoreCase("Chip"))
			{
					cPart = (ICarPart)new Chip(sID);
			}
			else if (sClassName.equalsIgnoreCase("GPS"))
			{
					cPart = (ICarPart)new GPS(sID);
			}
			else if (sClassName.equalsIgnoreCase("Spacers"))
			{
					cPart = (ICarPart)new Spacers(sID);
			}
			else if (sClassName.equalsIgnoreCase("Stabilizers"))
			{
					cPart = (ICarPart)new Stabilizers(sID);
			}
			else if (sClassName.equalsIgnoreCase("Cooler"))
			{
					cPart = (ICarPart)new Cooler(sID);
			}
			else if (sClassName.equalsIgnoreCase("Body"))
			{
					cPart = (ICarPart)new Body(sID);
			}
			else if (sClassName.equalsIgnoreCase("Part"))
			{
					cPart = (ICarPart)new CarPart(sID);
			}
			else if (sClassName.equalsIgnoreCase("Muffler"))
			{
					cPart = (ICarPart)new Muffler(sID);
			}		
			else if (sClassName.equalsIgnoreCase("Engine"))
			{
					cPart = (ICarPart)new Engine(sID);
			}		
			else if (sClassName.equalsIgnoreCase("EnginePlate"))
			{
					cPart = (ICarPart)new EnginePlate(sID);
			}		
			else if (sClassName.equalsIgnoreCase("Electrics"))
			{
					cPart = (ICarPart)new Electrics(sID);
			}		
			else if (sClassName.equalsIgnoreCase("Filter"))
			{
					cPart = (ICarPart)new Filter(sID);
			}
			else if (sClassName.equalsIgnoreCase("Gearbox"))
			{
					cPart = (ICarPart)new Gearbox(sID);
			}
			else if (sClassName.equalsIgnoreCase("Nitro"))
			{
					cPart = (ICarPart)new Nitro(sID);
			}
			else if (sClassName.equalsIgnoreCase(((spoilerClass != null) ? spoilerClass : (spoilerClass = loadPartClass("Spoiler"))).getName()))
			{
					cPart = (ICarPart)new Spoiler(sID);
			}
			else if (sClassName.equalsIgnoreCase(((antennaClass != null) ? antennaClass : (antennaClass = loadPartClass("Antenna"))).getName()))
			{
					cPart = (ICarPart)new Antenna(sID);
			}
			else if (sClassName.equalsIgnoreCase(((exhaustClass != null) ? exhaustClass : (exhaustClass = loadPartClass("Exhaust"))).getName()))
			{
					cPart = (ICarPart)new Exhaust(sID);
			}
			else if (sClassName.equalsIgnoreCase("Suspension"))
			{
					cPart = (ICarPart)new Suspension(sID);
			}
			else if (sClassName.equalsIgnoreCase("Springs"))
			{
					cPart = (ICarPart)new Springs(sID);
			}
			else if (sClassName.equalsIgnoreCase("Turbo"))
			{
					cPart = (ICarPart)new Turbo(sID);
			}		
			else if (sClassName.equalsIgnoreCase("Tyres"))
			{
					cPart = (ICarPart)new Tyres(sID);
			}
			else if (sClassName.equalsIgnoreCase(((carPartMeshClass != null) ? carPartMeshClass : (carPartMeshClass = loadPartClass("CarPartMesh"))).getName()))
			{
					cPart = (ICarPart)new CarPartMesh(sID);
			}
			else if (sClassName.equalsIgnoreCase(((bonnetClass != null) ? bonnetClass : (bonnetClass = loadPartClass("Bonnet"))).getName()))
			{
					cPart = (ICarPart)new Bonnet(sID);
			}
			else if (sClassName.equalsIgnoreCase(((differentialClass != null) ? differentialClass : (differentialClass = loadPartClass("Differential"))).getName()))
			{
					cPart = (ICarPart)new Differential(sID);
			}
			else if (sClassName.equalsIgnoreCase(((doorClass != null) ? doorClass : (doorClass = loadPartClass("Door"))).getName()))
			{
					cPart = (ICarPart)new Door(sID);
			}
			else if (sClassName.equalsIgnoreCase(((paintingClass != null) ? paintingClass : (paintingClass = loadPartClass("Painting"))).getName()))
			{
					cPart = (ICarPart)new Painting(sID);
			}
			else
			{
					// Nothing is stored for an unknown keyword; the caller logs the failure.
					return null;
			}
			// The part goes into the vector and the map together, in the same way as races and
			// cars.
			m_vParts.addElement(cPart);
			m_aParts.put(sID, cPart);
			return cPart;
	}

	/**
	 * Calls PrintInfo on each race in list order.
	 */
	void ShowRaces()
	{
			for (int i = 0; i < m_vRaces.size(); ++i)
			{
					((RaceInfo)m_vRaces.elementAt(i)).PrintInfo();
			}
	}	
	
	  /**
	   * For each human driver, the place is recorded and championship mode is notified. In any
	   * mode other than arcade, a dead human driver makes the player killed. The drivers are then
	   * cleared and rewards are given. Bonus points and the vinyl stamp go to the player's active
	   * car, and the profile is saved last so that it includes all of these changes.
	   */
	  public void RaceFinished(RaceInfo cFinishedRace)
	  {
			for (int i = 0; i < cFinishedRace.m_aDrivers.size(); i++)
			{
					DriverInfo cDrv = (DriverInfo)cFinishedRace.m_aDrivers.elementAt(i);
					if (cDrv.m_DriverType.nValue == EDriverType._HUMAN)
					{
							cFinishedRace.TakePlace(cDrv.m_nPlaceTaken);
							if (RallyGame.IsChampionshipMode() == true)
									RallyGame.ms_CurrentPlayer.OnFinishChampRace(cFinishedRace, cDrv.m_nPlaceTaken);
							if (RallyGame.IsArcadeMode() == false && cDrv.m_bDead == true)
									RallyGame.ms_CurrentPlayer.Kill();
					}
			}
			// Runs only after the loop, because the loop reads m_aDrivers.
			cFinishedRace.ClearDrivers();
			GiveRewards();

			RallyGame.ms_CurrentPlayer.AddBonusPoints(cFinishedRace.m_BonusPoints);
			System.out.println("IN  RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar().m_VinylList.AddVinylStamp(cFinishedRace.m_VinylFileName);");
			RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar().m_VinylList.AddVinylStamp(cFinishedRace.m_VinylFileName, 0);
			RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar().m_VinylList.SaveVinyl();
			System.out.println("OUT RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar().m_VinylList.AddVinylStamp(cFinishedRace.m_VinylFileName);");

			RallyGame.SavePlayerProfile();
    }	
	
	/**
	 * Records no place, rewards or bonus; it only clears the drivers and saves the profile.
	 */
	public void RaceFinishedAbandoned(RaceInfo cFinishedRace)
	{
			cFinishedRace.ClearDrivers();
			RallyGame.SavePlayerProfile();
	}
	
	public String GetEndCondition()
	{
			return m_sEndCondition;
	}	
	
	/**
	 * Both flags are reset with expressions built from the ID: for the ID "RallyLeague" the first
	 * is "RallyLeague_FINISHED := 0".
	 */
	public void SetEndCondition(String sCondition)
	{
			m_sEndCondition = sCondition;
			GameObject.EvaluateExpression(m_sID+"_FINISHED"+" := 0");
			GameObject.EvaluateExpression(m_sID+"_FINISHED_NOW"+" := 0");
	}
	
	/**
	 * The flag counts as set only when it evaluates to exactly 1.0.
	 */
	boolean IsFinished()
	{
			if (GameObject.EvaluateExpression(m_sID+"_FINISHED") == 1.0f)
					return true;
			else
					return false;
	}
	
	boolean IsFinishedNow()
	{
			if (GameObject.EvaluateExpression(m_sID+"_FINISHED_NOW") == 1.0f)
					return true;
			else
					return false;
	}
	
	/**
	 * Once the mode is finished, the condition is not evaluated again. The result is truncated to
	 * int, so 1.7 counts as finished and 0.99 does not. FINISHED_NOW is set here and reset only by
	 * SetEndCondition.
	 */
	void UpdateFinishedState()
	{
			if (IsFinished() == false)
			{
					int nResult = (int)GameObject.EvaluateExpression(GetEndCondition());
					if (nResult == 1)
					{
							GameObject.EvaluateExpression(GetID()+"_FINISHED"+" := 1");
							GameObject.EvaluateExpression(GetID()+"_FINISHED_NOW"+" := 1");
					}
			}
	}

	/**
	 * Keywords not listed here are ignored. SetParam assigns a member of this object by name.
	 * BestTimeDir appends, so the first directory given becomes the main one.
	 */
	void ProcessGameModeKeyInternal(ParseKeyword pk)
{
		if (pk.Equals("StartCash"))
		{
			SetStartCash(pk.GetIParam(0));
		}
		else if (pk.Equals("EndCondition"))
		{
			SetEndCondition(pk.GetSParam(0));
		}
		else if (pk.Equals("SetParam"))
		{
			GameObject.SetMemberValueFor(this, pk.GetSParam(0), pk.GetSParam(1));
		}
		else if (pk.Equals("TestRace"))
		{
			ParseTestRace(pk.GetSParam(0));
		}
		else if (pk.Equals("BestTimeDir"))
		{
			m_aBestTimesScanDirs.add(new String(pk.GetSParam(0)));
		}else if (pk.Equals("BestTimeInfo"))
		{
			m_sBestTimeInfo = new String(pk.GetSParam(0));
		}
		else if (pk.Equals("StartRating"))
		{
			this.SetStartRating(pk.GetIParam(0));
		}
	}
	
	/**
	 * Walks the children of root, not root itself.
	 */
	void ProcessGameModeKey(ParseKeyword root)
	{
			ParseKeyword pk;
			for (pk = root.GetChild(); pk != null; pk = pk.GetNext())
			{
					ProcessGameModeKeyInternal(pk);
			}
	}

}
