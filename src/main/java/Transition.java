/**
 * Links a predecessor name to a Verb, with an optional animation list and a probability.
 * AddAnimation creates the list on first use, and GetAnimCount reports 0 while it is absent. Show
 * logs the link and the animations. delete frees the list and the verb before the base object.
 */
public class Transition extends GraphObject
{

    public void SetVerb(Verb verb)
    {
        m_verb = verb;
    }

    public Verb GetVerb()
    {
        return (m_verb);
    }

    public void SetPredecessor(String sName)
    {
        m_sPredecessor = sName;
    }

    public String GetPredecessor()
    {
        return (m_sPredecessor);
    }

    public void SetAnimations(MediaList animationList)
    {
        m_animations = animationList;
    }

    public void AddAnimation(Animation animation)
    {
        if (m_animations == null)
        {
            m_animations = new MediaList();
        }
        m_animations.AddObject(animation);
    }

    public Animation GetAnimation(int nIndex)
    {
        // Reads the list directly, so call it only when GetAnimCount is above zero and nIndex is
        // below that count.
        return ((Animation) m_animations.GetObject(nIndex));
    }

    public int GetAnimCount()
    {
        if (m_animations == null)
        {
            return (0);
        }
        return (m_animations.GetSize());
    }

    public float GetProbability()
    {
        return m_fProbability;
    }

    void Show()
    {
        if (m_verb != null)
        {
            GameObject.LogLine("  Transition : " + m_sPredecessor + " -> " + m_verb.m_sName);
        } else
        {
            GameObject.LogLine("  Transition : " + m_sPredecessor + "  -> null");
        }
        GameObject.LogLine("    Animations: ");
        if (m_animations != null)
        {
            m_animations.Show();
        }
        super.Show();
    }
    float m_fProbability;
    String m_sPredecessor = null;
    Verb m_verb = null;
    MediaList m_animations = null;

    /**
     * The verb given to SetVerb is deleted here too, so this transition owns it.
     */
    void delete()
    {
        if (m_animations != null)
        {
            m_animations.delete();
        }
        m_animations = null;

        if (m_verb != null)
        {
            m_verb.delete();
        }
        m_verb = null;

        super.delete();
    }
}
