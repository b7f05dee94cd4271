/*
 * Test mesh object that loops animations listed for one group in mananimtest.scr, which sits in
 * the mesh's directory. OnCreate sets object flags and collision, reads the group's Animation
 * entries into m_aSequences and its Default entries into m_dSequences, then starts playback. Each
 * animation end calls PlayNextAnim, which advances round-robin through one list. Start and Stop
 * switch between the lists by setting b_Started and resetting the shared index.
 */
import java.util.Vector;

class ManAnimTest extends MeshObject implements iact_StartStop
{
    public String sAnimElement = "Bip01";
    public float fAnimFreq = 30f;
    public String sAnimTestGroup = null;

    public Vector m_aSequences = new Vector(5);
    public Vector m_dSequences = new Vector(5);

    int m_nNextAnim = -1;

    boolean b_Started = false;

    void OnCreate()
    {
        ClearFlag(4);
        ClearFlag(2);
        SetFlag(1048617);
        SetCollType(2);
        SetEllipsoid(100, 300, 150);

        SetAnimMorphTime(0.5f);


    //parse sequencer file
     //create list of sequences to play
        String sSeqFile = new String(MeshName);
        // Without a path separator in the mesh name, or without sAnimTestGroup set, both lists
        // stay empty and nothing plays.
        int nDot = sSeqFile.lastIndexOf("\\");
        if (nDot == -1)
            nDot = sSeqFile.lastIndexOf("/");
        if (nDot != -1)
        {
            if (sAnimTestGroup != null)
            {
                // The mesh file name is swapped for the script name in the same directory, e.g.
                // "data\men\a.3da" becomes "data\men\mananimtest.scr".
                sSeqFile = sSeqFile.substring(0, nDot + 1) + "mananimtest.scr";
                ParseKeyword root = ParseFile(sSeqFile);
                if (root != null)
                {
                    for (ParseKeyword cKey = root; cKey != null; cKey = cKey.GetNext())
                    {
                        if (cKey.Equals("Group"))
                        {
                            // Group names are compared ignoring case, and every matching group
                            // appends to the lists.
                            if (sAnimTestGroup.equalsIgnoreCase(cKey.GetSParam(0)))
                            {
                                for (ParseKeyword cChild = cKey.GetChild(); cChild != null; cChild = cChild.GetNext())
                                {
                                    if (cChild.Equals("Animation"))
                                    {
                                        m_aSequences.add(cChild.GetSParam(0));
                                    }
                                     if (cChild.Equals("Default"))
                                    {
                                        m_dSequences.add(cChild.GetSParam(0));
                                    }
                                }
                            }
                        }
                    }
                    // The parse tree is released once both lists are filled.
                    root.delete();
                }
            }
        }

        PlayNextAnim();
    }

    public void PlayNextAnim()
    {
        // Nothing plays unless at least one Animation entry exists, even if Default entries do.
        if (m_aSequences.size() > 0)
        {
            String sAnim;
            // Before Start, the Default list plays if it has entries; otherwise the Animation list
            // plays. Both share m_nNextAnim, which wraps to 0 past the end, so with 3 entries
            // index 2 advances to 0.
            if ((!b_Started) && (m_dSequences.size() > 0))
            {
                m_nNextAnim ++;
                if (m_nNextAnim >= m_dSequences.size())
                    m_nNextAnim = 0;
                sAnim = (String)m_dSequences.elementAt(m_nNextAnim);
            }
            else
            {
                m_nNextAnim ++;
                if (m_nNextAnim >= m_aSequences.size())
                    m_nNextAnim = 0;
                sAnim = (String)m_aSequences.elementAt(m_nNextAnim);
            }
            SetAnimFreq(sAnim, fAnimFreq);
            PlayAnim(sAnimElement, sAnim, 1);
        }
    }

    public void OnAnimEnd(int iAnimID)
    {
    //playback of the current animation has just ended
     //select a new animation to play
        PlayNextAnim();
    }

    public void AdjustSkinToWeather(boolean bRain)
    {
    //set proper skin of the manager
     //if param == true -> skin adjusted to Rain animation
        if (bRain)
        {
        //change skin
            String sOldSkin = GetSkin();
            // A "<default>" skin becomes "Rain" and any other skin gets "Rain" appended; false
            // leaves the skin unchanged.
            if (sOldSkin.equals("<default>"))
                SetSkin("Rain");
            else
                SetSkin(sOldSkin + "Rain");
        }
    }

    public void Start()
    {
        // Start and Stop act only when Default entries exist. Resetting the index to -1 makes the
        // newly chosen list begin at its first entry.
        if (m_dSequences.size() > 0)
        {
            b_Started = true;
            m_nNextAnim = -1;
            PlayNextAnim();
        }
    }

    public void Stop()
    {
        if (m_dSequences.size() > 0)
        {
            b_Started = false;
            m_nNextAnim = -1;
            PlayNextAnim();
        }
    }

    public void ToggleStartStop()
    {
    }
}
