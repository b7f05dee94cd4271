/*
 * Loads the realism presets from RealismOptions.scr, in file order, so an index is a position in
 * that list. Each getter reads the preset at the index given by RallyGame.GetActiveRealism().
 */
import java.util.ArrayList;

public class RealismSettings
{
	private ArrayList m_aRealismLevels = new ArrayList();

	static final String _SCRIPT_NAME = "RealismOptions.scr";

	String GetRealismDescription(int nRealism)
	{
		return Text.Get(((RealismLevel)m_aRealismLevels.get(nRealism)).m_sDescription);
	}

	String GetRealismName(int nRealism)
	{
		if(nRealism >= 0 && nRealism < m_aRealismLevels.size())
		{
			return Text.Get(((RealismLevel)m_aRealismLevels.get(nRealism)).m_sName);
		}
		return null;
	}

	//non-localized realism name
	String GetRealismNameNL(int nRealism)
	{
		if(nRealism >= 0 && nRealism < m_aRealismLevels.size())
		{
			String sID = ((RealismLevel)m_aRealismLevels.get(nRealism)).m_sID;
			if(sID != null)
			{
				if(sID.equals("arcade"))
					return "arcade";
				if(sID.equals("realistic"))
					return "simulation";
				if(sID.equals("simulation"))
					return "pro";
			}
		}
		switch(nRealism)
		{
			case 0:		return "arcade";
			case 1:		return "simulation";
			case 2:		return "pro";
		}
		return null;
	}

	/**
	 * These getters assume the active realism index is within range; otherwise ArrayList.get
	 * throws IndexOutOfBoundsException.
	 */
	boolean IsRestartAfterDeathEnabled() { return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).m_bAllowRestartAfterDeath; }
	boolean IsRestartInCareerEnabled() { return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).m_bRestartInCareerEnabled; }
	boolean IsRespawnEnabled() {return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).m_bRespawnsEnabled;}
	boolean IsArcadePhysics() {return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).m_bArcadePhysics;}
	float GetRespawnTime() {return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).m_fRespawnTime;}
	float GetDriverDamageMul() {return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).m_fDriverDamageMul;}
	float GetGroupMaxDamage(String sGroupName) {return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).GetGroupMaxDamage(sGroupName);}
	float GetHeadHitFlashThreshold() {return ((RealismLevel)m_aRealismLevels.get(RallyGame.GetActiveRealism())).m_fHeadHitFlashThreshold;}

	void ParseScript()
	{
		ParseKeyword root = null;
		root = GameObject.ParseFile(_SCRIPT_NAME);
		if(root != null)
		{
			ParseKeyword key = null;
			int nRealismLevel = -1;
			// Walks the top-level keys as siblings, starting from root itself; ParseParams reads
			// each level's children.
			for(key = root; key != null; key = key.GetNext())
			{
				if(key.Equals("RealismLevel"))
				{
					RealismLevel RL = new RealismLevel(key.GetSParam(0));

					if(RL != null)
					{
						RL.ParseParams(key);
						m_aRealismLevels.add(RL);
					}
				}
			}
			// The parse tree is freed only after every level has read its keys.
			root.delete();
		}
		else
		{
			GameObject.CrashLogError("Unable to parse " + _SCRIPT_NAME + "\n");
		}
	}

	/**
	 * Returns the first level whose id matches, or -1 when none does.
	 */
	int RealismLevelIndexFromID(String sID)
	{
		for(int i = 0; i < m_aRealismLevels.size(); i++)
		{
			if(((RealismLevel)m_aRealismLevels.get(i)).m_sID.equals(sID))
				return i;
		}
		return -1;
	}

	/**
	 * The first level flagged as default wins; -1 when none is flagged.
	 */
	int GetDefaultRealismLevelIndex()
	{
		for(int i = 0; i < m_aRealismLevels.size(); i++)
		{
			if(((RealismLevel)m_aRealismLevels.get(i)).m_bDefault)
				return i;
		}
		return -1;
	}

	int GetRealismLevelsCount()
	{
		return m_aRealismLevels.size();
	}
}
