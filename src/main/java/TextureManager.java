/*
 * Loads named UI texture regions from a parsed script into a map keyed by name, hands out copies
 * on lookup and lists them for an editor. Init clears the map before loading, so Init and Reload
 * replace the whole set, and a later entry with an existing name overwrites the earlier one. Names
 * starting with "#" go through expression substitution before lookup. ConvertScripts turns older
 * partition scripts, read by LoadOldScript, into the Texture/Rect format that LoadTexturesScript
 * parses.
 */
import java.util.HashMap;

/////////////////////////////////////////////////////////////////////////////////////////////////////
public class TextureManager
/////////////////////////////////////////////////////////////////////////////////////////////////////
{
    /**
     * When true, AddTexture logs a duplicate by content or by name, but still stores the new
     * entry.
     */
    boolean _bCheckDuplicates = false;
    private HashMap m_cTextures = new HashMap();
    /**
     * Init keeps this so Reload can parse the same script again.
     */
    String m_sTextureScript = null;
    boolean m_bDirty = false;

    void Init(String sScriptName)
    {
        m_sTextureScript = sScriptName;
        // The map is cleared first, so a previous script's textures vanish, and if parsing fails
        // the map stays empty.
        m_cTextures.clear();
        LoadTexturesScript(sScriptName);
        m_bDirty = true;
    }

    void LoadTexturesScript(String sScriptName)
    {
        // The expected layout is a top-level Texture(file, width, height) whose children are
        // HiddenInEditor, Rect, RectWithCorner or Whole. Other keywords are skipped.
        ParseKeyword root = GameObject.ParseFile(sScriptName);
        if (root != null)
        {
            ParseKeyword key = null;
            for (key = root; key != null; key = key.GetNext() )
            {
                if (key.Equals("Texture"))
                {
                    UITexture cNewTex = null;
                    String sTexture = key.GetSParam(0);
                    int nSizeX = key.GetIParam(1);
                    int nSizeY = key.GetIParam(2);

                    ParseKeyword coords = null;
                    boolean bHiddenInEditor = false;
                    for (coords = key.GetChild(); coords != null; coords = coords.GetNext())
                    {
                        // Children are read in order, so HiddenInEditor(1) affects only the
                        // regions after it within the same Texture. The flag starts false again
                        // for each Texture.
                        if (coords.Equals("HiddenInEditor")) bHiddenInEditor = coords.GetIParam(0) == 1;
                        if (coords.Equals("Rect"))
                        {
                            // Rect parameters are name, left, top, right and bottom in pixels. The
                            // file name and size come from the parent Texture.
                            cNewTex = new UITexture(coords.GetSParam(0),
                                    sTexture, nSizeX, nSizeY,
                                    coords.GetIParam(1), coords.GetIParam(2), coords.GetIParam(3), coords.GetIParam(4));
                            cNewTex.m_bHiddenInEditor = bHiddenInEditor;
                        }
                        if (coords.Equals("RectWithCorner"))
                        {
                            cNewTex = new UITexture(coords.GetSParam(0),
                                    sTexture, nSizeX, nSizeY,
                                    coords.GetIParam(1), coords.GetIParam(2), coords.GetIParam(3), coords.GetIParam(4),
                                    //corner width, corner height
                                    coords.GetIParam(5), coords.GetIParam(6));
                            cNewTex.m_bHiddenInEditor = bHiddenInEditor;
                        }
                        if (coords.Equals("Whole"))
                        {
                            // Whole spans the full image, so a 256 by 128 texture gets the rect 0,
                            // 0, 256, 128.
                            cNewTex = new UITexture(coords.GetSParam(0),
                                    sTexture, nSizeX, nSizeY,
                                    0f, 0f, nSizeX , nSizeY);
                            cNewTex.m_bHiddenInEditor = bHiddenInEditor;
                        }
                        if (cNewTex != null)
                        {
                            AddTexture(cNewTex);
                            // The reset means a following child that builds nothing, such as
                            // HiddenInEditor, does not add the same region again.
                            cNewTex = null;
                        }
                    }
                }
            }
            root.delete();
        }
        else GameObject.CrashLogErrorD("Unable to parse " + sScriptName + "\n");
    }

    void Reload()
    {
        Init(m_sTextureScript);
    }

    UITexture GetTexture(String sID)
    {
        // A null ID returns null without a warning, while a missing name logs a warning and
        // returns null.
        if (sID == null) return null;
        if (sID.startsWith("#")) sID = GameObject.ProcessExpressionVariablesInText(sID);
        UITexture cTex = (UITexture) m_cTextures.get(sID);
        if (cTex != null)
        {
            // A new UITexture is built from the stored one, so the caller gets its own instance
            // instead of the map's entry.
            return new UITexture(cTex);
        }
        else GameObject.CrashLogWarningD("Unable to find texture <" + sID + ">");
        return null;
    }

    UITexture FindTexture(String sID)
    {
        // Unlike GetTexture, this returns the stored instance itself and logs nothing when the
        // name is absent. A null sID throws NullPointerException.
        if (sID.startsWith("#")) sID = GameObject.ProcessExpressionVariablesInText(sID);
        return (UITexture) m_cTextures.get(sID);
    }

    UITexture FindTexture(UITexture cTex)
    {
        UITexture[] tTexes = GetTextures();
        for(int i = 0; i < tTexes.length; i++)
        {
            // A linear scan compares size, file name ignoring case, and rect through equals; the
            // name is not compared. HashMap order is unspecified, so which of several matches is
            // returned is not fixed.
            if (tTexes[i].m_fWidth == cTex.m_fWidth &&
                tTexes[i].m_fHeight == cTex.m_fHeight &&
                tTexes[i].m_sFileName.equalsIgnoreCase(cTex.m_sFileName) &&
                tTexes[i].m_rRect.equals(cTex.m_rRect))
            {
                return tTexes[i];
            }
        }
        return null;
    }

    UITexture[] GetTextures()
    {
        // Builds a fresh array on each call, in HashMap iteration order rather than script order.
        Object[] cTexes = m_cTextures.values().toArray();
        UITexture[] cRet = new UITexture[cTexes.length];
        for (int i = 0; i < cTexes.length; i++)
        {
             cRet[i] = (UITexture) cTexes[i];
        }
        return cRet;
    }

    UITexture[] GetTexturesForEditor()
    {
        Object[] cTexes = m_cTextures.values().toArray();
        java.util.Vector vTexes = new java.util.Vector();
        for (int i = 0; i < cTexes.length; i++)
        {
            if (!((UITexture)cTexes[i]).m_bHiddenInEditor)
            {
                vTexes.addElement(cTexes[i]);
            }
        }
        UITexture[] cRet = new UITexture[vTexes.size()];
        for (int i = 0; i < vTexes.size(); i++)
        {
             cRet[i] = (UITexture) vTexes.elementAt(i);
        }
        return cRet;
    }



    void AddTexture(UITexture cTexture)
    {
        // A texture without a name is logged and dropped, because the name is the map key.
        if (cTexture.GetName() == null)
        {
            GameObject.CrashLogErrorD("Texture must have a name " + cTexture.toString());
            return;
        }
        if (_bCheckDuplicates)
        {
            // A match by content is checked first, then a match by name, and only the first one
            // found is reported.
            UITexture cDuplicate = FindTexture(cTexture);
            if (cDuplicate == null) cDuplicate = FindTexture(cTexture.GetName());
            if (cDuplicate != null)
            {
                GameObject.CrashLogErrorD("DUPLICATE TEXTURES: " + "\n" +
                        "  " + cTexture +  "\n" +
                        "  ALREADY EXISTS AS " + "\n" +
                        "  " + cDuplicate + "\n");
            }
        }
        // Any named texture is stored, replacing an earlier one with the same name.
        m_cTextures.put(cTexture.GetName(), cTexture);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //converts old scripts to new ones
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    String[] tOldScripts = {
                        "Menu_Settings.dds",
                        "Menu_Icons_Championship00.dds"
    };
    /**
     * For each entry in tOldScripts, this reads <entry>.scr and writes
     * data/menu/uidef/<entry>.def, so Menu_Settings.dds becomes
     * data/menu/uidef/Menu_Settings.dds.def. The "!" header lines declare each keyword's parameter
     * types.
     */
    void ConvertScripts()
    {
        for (int i = 0; i < tOldScripts.length; i++)
        {
            ScriptWriter cWriter = new ScriptWriter();
            String sPath = "data/menu/uidef/" + tOldScripts[i] + ".def";
            cWriter.Open(sPath);
            cWriter.Write(
                    "!Texture(s, i, i) //texture file/ filename, width, height");
            cWriter.Write(
                    "!HiddenInEditor(i) //if present, texture won't be visible in UIEditor combobox");
            cWriter.Write(
                    "!Rect(s, i, i, i, i) //texture part / name, left, top, right, bottom (in pixels)");
            cWriter.Write(
                    "!RectWithCorner(s, i, i, i, i, i, i) //texture part / name, left, top, right, bottom, corner width, corner height (in pixels)");
            cWriter.Write(
                    "!Whole(s)");
            // If the old script fails to parse or holds no partitions, the file gets only the
            // header lines.
            java.util.Vector vTex = LoadOldScript(tOldScripts[i] + ".scr", tOldScripts[i]);

            if (vTex != null && vTex.size() > 0)
            {
                UITexture cTex = (UITexture) vTex.elementAt(0);
                // The Texture line takes its size from the first region, cast to int, so any
                // fraction is dropped.
                cWriter.Write("Texture(\"" + tOldScripts[i] + "\", " + (int)cTex.m_fWidth + ", " + (int)cTex.m_fHeight + ")");
                cWriter.Write("{");
                cWriter.IncIndent();
                if (cTex.m_bHiddenInEditor) cWriter.Write("HiddenInEditor(1)");
                for (int j =0; j < vTex.size(); j++)
                {
                    cTex = (UITexture) vTex.elementAt(j);
                    // A region with a corner vector is written as RectWithCorner and any other as
                    // Rect, matching what LoadTexturesScript reads back.
                    if (cTex.m_vCorner != null)
                    {
                        cWriter.Write(
                            "RectWithCorner(\"" +
                            cTex.GetName() + "\", " +
                            (int)cTex.m_rRect.fLeft + ", " + (int)cTex.m_rRect.fTop + ", " +
                            (int)cTex.m_rRect.fRight + ", " + (int)cTex.m_rRect.fBottom + ", " +
                            (int)cTex.m_vCorner.fX + ", " + (int)cTex.m_vCorner.fY + ")"
                            );
                    }
                    else
                    {
                        cWriter.Write(
                            "Rect(\"" +
                            cTex.GetName() + "\", " +
                            (int)cTex.m_rRect.fLeft + ", " + (int)cTex.m_rRect.fTop + ", " +
                            (int)cTex.m_rRect.fRight + ", " + (int)cTex.m_rRect.fBottom + ")"
                            );
                    }
                }
                cWriter.DecIndent();
                cWriter.Write("}");
            }
            cWriter.Close();
        }
    }

    /**
     * Returns null when the file cannot be parsed, but an empty vector when it parses and has no
     * partitions.
     */
    java.util.Vector LoadOldScript(String sPath, String sTexPath)
    {
        java.util.Vector vTextures = new java.util.Vector();

        ParseKeyword root = GameObject.ParseFile(sPath);
        if (root == null)
        {
            Logger.CrashLog("No file !\n");
            return null;
        }
        
        UITexture cTex = null;

        int nWidth = 0;
        int nHeight = 0;

        ParseKeyword key = root;
        while (key != null)
        {
            // TextureSize applies only to partitions that follow it, so partitions before any
            // TextureSize get a width and height of 0.
            if (key.Equals("TextureSize"))
            {
                nWidth = key.GetIParam(0);
                nHeight = key.GetIParam(1);
            }
            if (key.Equals("TexturePartition"))
            {
                // sTexPath becomes each region's file name. The parameters are a name and four
                // pixel coordinates, and TexturePartitionWCorner adds two corner values.
                vTextures.addElement(new UITexture(
                        key.GetSParam(0), sTexPath,
                        nWidth, nHeight,
                        key.GetIParam(1), key.GetIParam(2),
                        key.GetIParam(3), key.GetIParam(4)));

            }
            if (key.Equals("TexturePartitionWCorner"))
            {
                vTextures.addElement(new UITexture(
                        key.GetSParam(0), sTexPath,
                        nWidth, nHeight,
                        key.GetIParam(1), key.GetIParam(2),
                        key.GetIParam(3), key.GetIParam(4),
                        key.GetIParam(5), key.GetIParam(6)));

            }
            key = key.GetNext();
        }
        return vTextures;
    }

    
}
