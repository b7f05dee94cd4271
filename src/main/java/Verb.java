/**
 * Node in a graph of verbs that holds its outgoing Transition successors and three optional
 * animation lists for the start, inner and end phases. The Add methods create an animation list on
 * first use, and the Set methods replace it whole. Count methods treat a missing list as empty,
 * but the indexed and named getters expect the list to exist. Show logs the three lists before the
 * base class output, and delete releases them, clears the successors and then calls the base
 * class.
 */
public class Verb extends GraphObject
{
	boolean			m_bStable = true;
	float			m_AngleSpeed;
	MediaList		m_startAnims = null;
	MediaList		m_innerAnims = null;
	MediaList		m_endAnims = null;

	Verb() {}

	public void AddTransition(Transition trans) { m_successors.addElement(trans); }
	public int GetSuccCount()
	{
		return m_successors.size();
	}
	public Transition GetSuccessor(int nIndex) { return (Transition)m_successors.elementAt(nIndex); }
	/**
	 * Linear search by Transition name that returns the first match, or null when nothing matches;
	 * sName must not be null.
	 */
	public Transition GetSuccessor(String sName)
	{
		int		nIndex = -1;

		int nSize = m_successors.size();
		for (int i = 0; i < nSize; i++)
		{
			Transition trans = (Transition)m_successors.elementAt(i);
			if(sName.equals(trans.m_sName))
			{
				nIndex = i;
				break;
			}
		}
		if(nIndex == -1) return null;
		return (Transition)m_successors.elementAt(nIndex);
	}
	public void SetStartAnimations(MediaList animationList) { m_startAnims = animationList; }
	public void AddStartAnimation(Animation animation)
	{
		if(m_startAnims == null) m_startAnims = new MediaList();
		m_startAnims.AddObject(animation);
	}
	public Animation GetStartAnimation(int nIndex)
	{
		return (Animation)m_startAnims.GetObject(nIndex);
	}
	/**
	 * Unlike GetStartAnimCount, this dereferences m_startAnims directly, so a start list must have
	 * been set or added first; it returns the first animation with a matching name, or null.
	 */
	public Animation GetStartAnimation(String sName)
	{
		int nIndex = -1;
		int nSize = m_startAnims.m_objects.size();

		for (int i = 0; i < nSize; i++)
		{
			Animation cAnimation = (Animation)m_startAnims.m_objects.elementAt(i);
			if(sName.equals(cAnimation.GetName()))
			{
				nIndex = i;
				break;
			}
		}

		if(nIndex == -1) return null;

		return (Animation)m_startAnims.m_objects.elementAt(nIndex);
	}
	public int GetStartAnimCount()
	{
		if(m_startAnims == null) return 0;
		return m_startAnims.GetSize();
	}

	public void SetInnerAnimations(MediaList animationList) { m_innerAnims = animationList; }
	public void AddInnerAnimation(Animation animation)
	{
		if(m_innerAnims == null) m_innerAnims = new MediaList();
		m_innerAnims.AddObject(animation);
	}
	public Animation GetInnerAnimation(int nIndex)
	{
		return (Animation)m_innerAnims.GetObject(nIndex);
	}
	public int GetInnerAnimCount()
	{
		if(m_innerAnims == null) return 0;
		return m_innerAnims.GetSize();
	}

	public void SetEndAnimations(MediaList animationList) { m_endAnims = animationList; }
	public void AddEndAnimation(Animation animation)
	{
		if(m_endAnims == null) m_endAnims = new MediaList();
		m_endAnims.AddObject(animation);
	}
	public Animation GetEndAnimation(int nIndex)
	{
		return (Animation)m_endAnims.GetObject(nIndex);
	}
	public int GetEndAnimCount()
	{
		if(m_endAnims == null) return 0;
		return m_endAnims.GetSize();
	}

	void Show()
	{
		GameObject.LogLine("  Verb: "+m_sName);
		GameObject.LogLine("    StartAnims: ");
		if(m_startAnims != null) m_startAnims.Show();
		GameObject.LogLine("    InnerAnims: ");
		if(m_innerAnims != null) m_innerAnims.Show();
		GameObject.LogLine("    EndAnims: ");
		if(m_endAnims != null) m_endAnims.Show();
		super.Show();
	}

	// the program's own Vector class shadows java.util.Vector here
	protected java.util.Vector m_successors = new java.util.Vector();

	void delete()
	{
		// The if guards only the delete call; the null assignment on the same line always runs, so
		// each list field ends up null.
		if(m_startAnims != null) m_startAnims.delete(); m_startAnims = null;
		if(m_innerAnims != null) m_innerAnims.delete(); m_innerAnims = null;
		if(m_endAnims != null) m_endAnims.delete(); m_endAnims = null;

		if(m_successors != null) m_successors.removeAllElements();
		super.delete();
	}
};
