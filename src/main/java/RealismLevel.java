/*
 * One realism preset. SetParam keys assign fields by name, and SetMaxGroupDamage keys fill a table
 * from group name to damage value, stored as a string and parsed on each lookup.
 */
import java.util.HashMap;

public class RealismLevel
{
	public boolean m_bDefault = false;
	public boolean m_bRespawnsEnabled = true;
	public boolean m_bAllowRestartAfterDeath = true;
	public boolean m_bRestartInCareerEnabled = false;
	public float m_fRespawnTime = 0.0f;
	public float m_fDriverDamageMul = 1.0f;
	public String	m_sName = null;
	String m_sID = null;
	public String	m_sDescription = null;

	private HashMap m_GroupMaxDamage = new HashMap();

	public float m_fHeadHitFlashThreshold = 1.0f;
	public boolean m_bArcadePhysics = false;
	
	public RealismLevel(String sID)
	{
		m_sID = sID;
	}

	void ParseParams(ParseKeyword root)
	{
		ParseKeyword key = null;
		for(key = root.GetChild(); key != null; key = key.GetNext())
		{
			if(key.Equals("SetParam"))
			{
				GameObject.SetMemberValueFor(this,  key.GetSParam(0), key.GetSParam(1) );	
			}
			else if(key.Equals("SetMaxGroupDamage"))
			{
				m_GroupMaxDamage.put(new String(key.GetSParam(0)), new String(key.GetSParam(1)));
			}
		}
	}

	/**
	 * A group missing from the table gives null, which goes to CrashLogTest and then to
	 * Float.parseFloat.
	 */
	float GetGroupMaxDamage(String sGroupName)
	{
		m_GroupMaxDamage.containsKey(sGroupName);
		String sGMD = (String)m_GroupMaxDamage.get(sGroupName);
		GameObject.CrashLogTest(sGMD);
		return Float.parseFloat(sGMD);
	}
	
}
