/**
 * Keeps a registry of font definitions in a static vector that every Fonts instance shares, and
 * hands them to a Module for loading. The AddFont overloads fill in defaults and append a Font
 * record; constructing a Fonts registers an 8-point entry and makes it the default. Init stores
 * the module and loads every font registered so far, and RemoveFont uses that stored module, so
 * Init must run first. The default font is kept as a vector index. The UIStatic helpers pass font
 * IDs and scales through GetProperFont and GetProperFontScale, which return their inputs
 * unchanged.
 */
public class Fonts
{
    static final String FONT_MSSANSSERIF_08 = "MSSansSerif8";
    static final String FONT_MSSANSSERIF_10 = "MSSansSerif10";
    static final String FONT_MSSANSSERIF_12 = "MSSansSerif12";
    
    static class Font
    {
        String m_sFontID = null;
        String m_sTTFName = null;
        int m_iHeight = -1;
        int m_nStyle = 0;
        String m_sFormatFile = null;
        boolean m_bOldHeightMeasurement = false;
        boolean m_bVisibleInEditor = true;
        float m_fHeightScale = 1.0f;
    };

    /**
     * Static, so instances and static methods share one list; each construction of Fonts appends
     * another entry with the same 8-point ID.
     */
    static java.util.Vector m_vFonts = new java.util.Vector();
    /**
     * Holds an index into m_vFonts, not an ID; -1 means unset, and GetDefaultFont then falls back
     * to index 0.
     */
    static int m_nDefaultFont = -1;
    
    Fonts()
    {
        AddFont (false, FONT_MSSANSSERIF_08, "Microsoft Sans Serif", 8);
        SetDefaultFont(FONT_MSSANSSERIF_08);
    }
    
    Module m_cModule = null;
        
    void Init(Module module)
    {
        // Repeat calls with the same module return here without reloading anything; Init(null)
        // while m_cModule is already null also returns here, before the error is logged.
        if (m_cModule == module) return; 
        
        m_cModule = module;
        
        if (m_cModule == null)
        {
            GameObject.CrashLogError("[Font:AddFont] error: m_cModule==null");
            return;
        }
        
        for (int i=0; i<m_vFonts.size(); i++)
        {
            Font cFont = (Font)m_vFonts.elementAt(i);
            m_cModule.LoadFont(cFont.m_sFontID, cFont.m_sTTFName, cFont.m_iHeight, cFont.m_nStyle, cFont.m_sFormatFile, cFont.m_bOldHeightMeasurement, cFont.m_fHeightScale);            
        }            
    }

    /**
     * The shorter overloads chain down to the full one with style 0, no format file, old height
     * measurement off and height scale 1.0.
     */
    static void AddFont(boolean bVisibleInEditor, String sFontID, String sTTFName, int iHeight)
    {
        AddFont (bVisibleInEditor,sFontID, sTTFName, iHeight, 0);
    }

    static void AddFont(boolean bVisibleInEditor, String sFontID, String sTTFName, int iHeight, int nStyle)
    {
        AddFont (bVisibleInEditor,sFontID, sTTFName, iHeight, nStyle, null, false);
    }


    static void AddFont(boolean bVisibleInEditor, String sFontID, String sTTFName, int iHeight, int nStyle, String sFormatFile, boolean bOldHeightMeasurement)
    {
        AddFont (bVisibleInEditor, sFontID, sTTFName, iHeight, nStyle, sFormatFile, bOldHeightMeasurement, 1.0f);
    }


    static void AddFont(boolean bVisibleInEditor, String sFontID, String sTTFName, int iHeight, int nStyle, String sFormatFile, boolean bOldHeightMeasurement, float fHeightScale)
    {
        Font cFont = new Font();
        
        cFont.m_sFontID = sFontID;
        cFont.m_sTTFName = sTTFName;
        cFont.m_iHeight = iHeight;
        cFont.m_nStyle = nStyle;
        cFont.m_sFormatFile = sFormatFile;
        cFont.m_bOldHeightMeasurement = bOldHeightMeasurement;
        cFont.m_fHeightScale = fHeightScale;
        
        m_vFonts.addElement(cFont);
        cFont.m_bVisibleInEditor = bVisibleInEditor;
    }        	
        
    
    void RemoveFont(String sFontID)
    {
        // The ID must be registered, because GetFontVectorInd returns -1 otherwise and
        // removeElementAt throws on that index. Removing an entry shifts later indices down, so
        // m_nDefaultFont may then point at a different font.
        m_cModule.ReleaseFont(sFontID);
        m_vFonts.removeElementAt(GetFontVectorInd(sFontID));
    }
    
    
    void SetDefaultFont(String sFontId)
    {
        for (int i=0; i<m_vFonts.size(); i++)
        {
            Font cFont = (Font)m_vFonts.elementAt(i);
            // Only the first matching entry is used; an unknown ID leaves the previous default in
            // place.
            if (cFont.m_sFontID.equals(sFontId))
            {
                m_nDefaultFont = i;
                break;
            } 
        }
    }


    static String GetDefaultFont()
    {
        int nFont = m_nDefaultFont;
        // Example: a default index of 3 with two fonts left falls back to index 0; with no fonts
        // the method returns null.
        if (nFont < 0 || nFont >= m_vFonts.size()) nFont = 0;

        if (m_vFonts.size() > 0)
        {
            return ((Font)m_vFonts.elementAt(nFont)).m_sFontID;
        }
        return null;
    }

    
    static int GetFontVectorInd(String sFontInd)
    {
        for (int i=0; i<m_vFonts.size(); i++)
        {
            Font cFont = (Font)m_vFonts.elementAt(i);
            if (cFont.m_sFontID.equals(sFontInd))
            {
                return i;
            }
        }        
        return -1;     
    }
    
    
    /**
     * Returns true only when GetProperFont substituted a different ID; because it returns its
     * argument unchanged, this gives false for any non-null ID.
     */
    boolean UIStaticSetFont(UIStatic cStatic, String sFontID) 
    {
        String sNewFont = GetProperFont(sFontID);
        cStatic._SetFont (sNewFont);
        if (!sNewFont.equals(sFontID)) return true;
        return false;
    }
    
     
    String GetProperFont(String sFontID) 
    {
        return sFontID;
    }
   
    
    void UIStaticSetFontScale(UIStatic cStatic, float fScale)
    {
        // The original font ID takes precedence whenever it is set, so the scale is worked out
        // from it rather than from m_sFontId.
        if (cStatic.m_sOriginalFontId != null)
        {
            cStatic._SetFontScale(GetProperFontScale(cStatic.m_sOriginalFontId, fScale));
        }
        else
        {
            cStatic._SetFontScale(GetProperFontScale(cStatic.m_sFontId, fScale));
        }
    }
    
    
    float GetProperFontScale(String sFontId, float fScale) 
    {
        return fScale;
    }
}
