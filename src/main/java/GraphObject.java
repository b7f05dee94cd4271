/**
 * Holds a graphic object's name, physics flag and type, default morph time for morph sequences,
 * and an optional sound list that is created lazily on the first AddSound; Show logs the sounds
 * and delete releases the list.
 */
public class GraphObject
{
    String m_sName;          // Graphical object Name
    boolean m_bPhysic = false; // Is a physical object ?

    int m_nPhysicType = 0;   // Defined physical component id
    float m_fMorphTime = 0.f;	// default morph time for sequence with morph types
    MediaList m_sounds;      // Sounds associated with this object
    
    GraphObject()
    {
    }

    public void SetName(String sName)
    {
        m_sName = sName;
    }

    public String GetName()
    {
        return m_sName;
    }

    public boolean IsName(String sName)
    {
        // m_sName is dereferenced, so the name must be set before this is called; the comparison
        // is case-sensitive.
        return m_sName.equals(sName);
    }

    public void SetSounds(MediaList soundList)
    {
        m_sounds = soundList;
    }

    public void AddSound(Sound sound)
    {
        if (m_sounds == null)
        {
            m_sounds = new MediaList();
        }
        m_sounds.AddObject(sound);
    }

    public Sound GetSound(int nIndex)
    {
        // Unlike GetSoundCount, this does not check for a null list, so call it only when
        // GetSoundCount is greater than zero.
        return (Sound)m_sounds.GetObject(nIndex);
    }

    public int GetSoundCount()
    {
        if (m_sounds == null)
        {
            return 0;
        }
        return m_sounds.GetSize();
    }    

    public void SetPhysic(boolean bActive)
    {
        m_bPhysic = bActive;
    }

    public void SetPhysicType(int nPhysicType)
    {
        m_nPhysicType = nPhysicType;
    }

    public void SetMorphTime(float fMorphTime)
    {
        m_fMorphTime = fMorphTime;
    }    

    void Show()
    {
        GameObject.LogLine("    Sounds: ");
        if (m_sounds != null)
        {
            m_sounds.Show();
        }
    }    

    void delete()
    {
        if (m_sounds != null)
        {
            m_sounds.delete();
        }
        // After delete, GetSoundCount returns 0 and AddSound starts a new list.
        m_sounds = null;
    }
}
