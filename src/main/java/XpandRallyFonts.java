/**
 * Sets up fonts based on screen width. LoadFonts clears the size-variant fonts. It then registers
 * and loads a set chosen for the current width through AddAndLoadFont, and stores a scale derived
 * from that width in m_fFontScaleMod. GetProperFont maps the generic menu, text, bold text and HUD
 * IDs to the size variant for the same width bands. GetProperFontScale builds a scale for a
 * generic ID on m_fFontScaleMod, so both give width-aware results only after LoadFonts has run.
 * LoadScript separately registers the fonts listed in Fonts.scr, and UIStaticSetFont applies a
 * resolved ID to a UI static.
 */
public class XpandRallyFonts extends Fonts {

    /**
     * Size-variant IDs. RemoveFonts unloads these nine and the three HUD variants below, and
     * GetProperFont returns them in place of the generic menu and text IDs.
     */
    static final String FONT_VERDANA_18 = "Verdana18";
    static final String FONT_VERDANA_22 = "Verdana22";
    static final String FONT_VERDANA_30 = "Verdana30";

    static final String FONT_VERDANA_18_B = "Verdana18b";
    static final String FONT_VERDANA_22_B = "Verdana22b";
    static final String FONT_VERDANA_30_B = "Verdana30b";

    static final String FONT_HANDGOTB_42 = "Handgotb42";
    static final String FONT_HANDGOTB_54 = "Handgotb54";
    static final String FONT_HANDGOTB_67 = "Handgotb67";

    /**
     * Generic IDs that GetProperFont replaces with a Handgotb or Verdana variant for the current
     * width. GetProperFontScale gives each one a fixed multiple of m_fFontScaleMod. At widths 800
     * and 1024, LoadFonts also registers some of these IDs directly.
     */
    static final String FONT_MENU = "Menu";
    static final String FONT_MENU_SMALL = "MenuSmall";
    static final String FONT_MENU_CONTROL_SELECT = "MenuControlSelect";
    static final String FONT_MENU_MEDIUM = "MenuMedium";
    static final String FONT_MENU_BIG = "MenuBig";

    static final String FONT_TEXT_FONT = "TextFont";
    static final String FONT_TEXT_FONT_SMALL = "TextFontSmall";
    static final String FONT_TEXT_FONT_BOLD = "TextFontBold";
    static final String FONT_TEXT_FONT_BOLD_SMALL = "TextFontBoldSmall";

    /**
     * HUD size variants, picked for FONT_HUD by width: 13 up to 1024 (except exactly 800 and
     * 1024), 16 from 800 to 1279, and 19 from 1280.
     */
    static final String FONT_HUD_13 = "Hud13a";
    static final String FONT_HUD_16 = "Hud16";
    static final String FONT_HUD_19 = "Hud19";

    /**
     * Generic HUD ID that GetProperFont resolves to one of the three variants above.
     */
    static final String FONT_HUD = "HudFont";

    XpandRallyFonts() {
    }

    /**
     * Width-derived multiplier written only by LoadFonts and read by GetProperFontScale. It stays
     * 1.0 at widths 1024 and 1280, and when the font generator is on.
     */
    float m_fFontScaleMod = 1.f;

    void LoadFonts() {

        // The width is read once. Exact widths 800, 1024 and 1280 take their own cases, and every
        // other width falls through to the range checks in the default branch.
        int width = RallyGame.GetScreenWidth();

        m_fFontScaleMod = 1.f;

        // Returning here skips RemoveFonts and all loading, but only after the scale has been
        // reset to 1.0.
        if (FontGenerator._ON) {
            return;
        }

        // Clearing first means a reload after a width change does not keep the previous width's
        // size variants in the list.
        RemoveFonts();

        // Test mode loads every size variant, and the switch below still adds the width-specific
        // set on top of it.
        if (FontGenerator._FONT_TEST) {
            LoadAllFonts();
        }

        switch (width) {
            case 800:
                AddAndLoadFont(FONT_HANDGOTB_54, "Neuropolitical", 32, false);
                AddAndLoadFont(FONT_MENU_SMALL, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_MENU_CONTROL_SELECT, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_MENU_MEDIUM, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_MENU_BIG, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_VERDANA_22, "Neuropolitical", 10, false);
                AddAndLoadFont(FONT_VERDANA_22_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, false);
                AddAndLoadFont(FONT_TEXT_FONT, "Neuropolitical", 10, true);
                AddAndLoadFont(FONT_TEXT_FONT_SMALL, "Neuropolitical", 10, true);
                AddAndLoadFont(FONT_TEXT_FONT_BOLD, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, true);
                AddAndLoadFont(FONT_TEXT_FONT_BOLD_SMALL, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, true);

                AddAndLoadFont(FONT_HUD_16, "PorschaC_15", 24, false);
                AddAndLoadFont(FONT_HUD, "PorschaC_15", 24, true);

                // 800 / 1024 = 0.78125, so the same height-32 and height-10 fonts used at 1024 are
                // drawn about 22% smaller.
                m_fFontScaleMod = width / 1024.f;
                break;
            case 1024:
                AddAndLoadFont(FONT_HANDGOTB_54, "Neuropolitical", 32, false);
                AddAndLoadFont(FONT_MENU_SMALL, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_MENU_CONTROL_SELECT, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_MENU_MEDIUM, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_MENU_BIG, "Neuropolitical", 32, true);
                AddAndLoadFont(FONT_VERDANA_22, "Neuropolitical", 10, false);
                AddAndLoadFont(FONT_VERDANA_22_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, false);
                AddAndLoadFont(FONT_TEXT_FONT, "Neuropolitical", 10, true);
                AddAndLoadFont(FONT_TEXT_FONT_SMALL, "Neuropolitical", 10, true);
                AddAndLoadFont(FONT_TEXT_FONT_BOLD, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, true);
                AddAndLoadFont(FONT_TEXT_FONT_BOLD_SMALL, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, true);

                AddAndLoadFont(FONT_HUD_16, "PorschaC_15", 24, false);
                AddAndLoadFont(FONT_HUD, "PorschaC_15", 24, true);
                break;
            case 1280:
                AddAndLoadFont(FONT_HANDGOTB_67, "Neuropolitical", 38, false);
                AddAndLoadFont(FONT_VERDANA_30_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, false);
                AddAndLoadFont(FONT_VERDANA_30, "Neuropolitical", 10, false);
                AddAndLoadFont(FONT_TEXT_FONT, "Neuropolitical", 10, true);
                AddAndLoadFont(FONT_HUD_19, "PorschaC_19", 30, false);
                AddAndLoadFont(FONT_HUD, "PorschaC_19", 30, true);
                break;
            default:

                // For widths that are not 800, 1024 or 1280, the bands are: above 1280, 1025 to
                // 1279, 801 to 1023, and everything up to 799.
                if (width > 1280) {
                    AddAndLoadFont(FONT_HANDGOTB_67, "Neuropolitical", 38, false);
                    AddAndLoadFont(FONT_VERDANA_30, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_TEXT_FONT, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_VERDANA_30_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, false);
                    AddAndLoadFont(FONT_HUD_19, "PorschaC_19", 30, true);
                    // Example: width 1920 gives 1920 / 1280 * 0.95 = 1.5 * 0.95 = 1.425.
                    m_fFontScaleMod = width / 1280.f * 0.95f;
                } else if (width > 1024) {
                    AddAndLoadFont(FONT_HANDGOTB_54, "Neuropolitical", 32, false);
                    AddAndLoadFont(FONT_VERDANA_22, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_VERDANA_22_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, false);
                    AddAndLoadFont(FONT_TEXT_FONT, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_HUD_16, "PorschaC_15", 24, true);
                    // Example: width 1152 gives 1152 / 1024 = 1.125.
                    m_fFontScaleMod = width / 1024.f;
                } else if (width > 800) {
                    AddAndLoadFont(FONT_VERDANA_18, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_HANDGOTB_42, "Neuropolitical", 24, false);
                    AddAndLoadFont(FONT_VERDANA_18_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, false);
                    AddAndLoadFont(FONT_TEXT_FONT, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_HUD_13, "PorschaC_13", 20, true);

                    // Example: width 960 gives 960 / 800 = 1.2.
                    m_fFontScaleMod = width / 800.f;
                } else {
                    AddAndLoadFont(FONT_VERDANA_18, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_HANDGOTB_42, "Neuropolitical", 20, false);
                    AddAndLoadFont(FONT_VERDANA_18_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, false);
                    AddAndLoadFont(FONT_TEXT_FONT, "Neuropolitical", 10, false);
                    AddAndLoadFont(FONT_HUD_13, "PorschaC_13", 20, true);
                    // Example: width 640 gives 640 / 800 = 0.8. A width of 0 also lands in this
                    // branch and gives a scale of 0.
                    m_fFontScaleMod = width / 800.f;
                }
                break;
        }
    }

    /**
     * Registers all twelve size variants as visible in the editor, for the font test mode.
     */
    void LoadAllFonts() {
        AddAndLoadFont(FONT_HUD_13, "PorschaC_13", 20, true);
        AddAndLoadFont(FONT_HUD_16, "PorschaC_15", 24, true);
        AddAndLoadFont(FONT_HUD_19, "PorschaC_19", 30, true);

        AddAndLoadFont(FONT_HANDGOTB_42, "Neuropolitical", 24, true);
        AddAndLoadFont(FONT_HANDGOTB_54, "Neuropolitical", 32, true);
        AddAndLoadFont(FONT_HANDGOTB_67, "Neuropolitical", 38, true);

        AddAndLoadFont(FONT_VERDANA_18, "Neuropolitical", 10, true);
        AddAndLoadFont(FONT_VERDANA_18_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, true);

        AddAndLoadFont(FONT_VERDANA_22, "Neuropolitical", 10, true);

        AddAndLoadFont(FONT_VERDANA_22_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, true);

        AddAndLoadFont(FONT_VERDANA_30, "Neuropolitical", 10, true);
        AddAndLoadFont(FONT_VERDANA_30_B, "Neuropolitical", 10, ESpriteText.STYLE_BOLD, true);
    }

    /**
     * Shorthand for the overload below with style 0, the regular weight.
     */
    boolean AddAndLoadFont(String sFontID, String sTTFName, int iHeight,
                           boolean bVisibleInEditor) {
        return AddAndLoadFont(sFontID, sTTFName, iHeight, 0, bVisibleInEditor);
    }

    /**
     * Registers the ID with Fonts.AddFont, passing the editor-visibility flag and style, then asks
     * m_cModule to load the same ID, TTF name, height and style. The boolean returned is
     * LoadFont's result.
     */
    boolean AddAndLoadFont(String sFontID, String sTTFName, int iHeight, int nStyle,
                           boolean bVisibleInEditor) {
        Fonts.AddFont(bVisibleInEditor, sFontID, sTTFName,
                iHeight, nStyle);

        if (m_cModule == null) {
            GameObject.CrashLogErrorD("m_cModule == null\n");
        }

        if (RallyGame.m_bDebug) {
            GameObject.CrashLogInfo(new StringBuffer("XpandRallyFonts.AddAndLoadFont ")
                    .append(sFontID).append("\n").toString());
        }

        return m_cModule.LoadFont(sFontID, sTTFName, iHeight, nStyle);
    }

    /**
     * Only the twelve size variants are listed here. Generic IDs such as FONT_HUD, FONT_TEXT_FONT
     * or the menu IDs, which LoadFonts registers at 800 and 1024, are not removed by this method.
     */
    void RemoveFonts() {
        RemoveFont(FONT_HANDGOTB_42);
        RemoveFont(FONT_HANDGOTB_54);
        RemoveFont(FONT_HANDGOTB_67);
        RemoveFont(FONT_VERDANA_18);
        RemoveFont(FONT_VERDANA_18_B);
        RemoveFont(FONT_VERDANA_22);
        RemoveFont(FONT_VERDANA_22_B);
        RemoveFont(FONT_VERDANA_30);
        RemoveFont(FONT_VERDANA_30_B);

        RemoveFont(FONT_HUD_13);
        RemoveFont(FONT_HUD_16);
        RemoveFont(FONT_HUD_19);
    }

    /**
     * Drops the ID from the shared Fonts.m_vFonts vector when present, and then asks the module to
     * release it.
     */
    void RemoveFont(String sFontId) {
        if (RallyGame.m_bDebug) {
            GameObject.CrashLogInfo(new StringBuffer("SoccerFonts.RemoveFont ")
                    .append(sFontId).append("\n").toString());
        }

        // An index of -1 means the ID is not registered. In that case the vector is left alone,
        // but ReleaseFont is still called.
        int nInd = Fonts.GetFontVectorInd(sFontId);
        if (nInd != -1) {
            Fonts.m_vFonts.removeElementAt(nInd);
        }

        if (m_cModule == null) {
            Tools.CrashLogError("SoccerFonts.AddAndLoadFont m_cModule == null\n");
        }
        m_cModule.ReleaseFont(sFontId);
    }


    /**
     * Returns the generic HUD ID, not a size variant. GetProperFont must be applied to it to get
     * the width-specific font.
     */
    static String GetSmallHudFont() {
        return FONT_HUD;
    }

    /**
     * Returns the size variant matching the current screen width, or the given ID unchanged when
     * it is not a menu, text or HUD ID.
     */
    String GetProperFont(String sFontID) {
        //overwrite this to get the most appropriate fonts for current game and resolution

        if (sFontID == null) {
            // A null ID passes through unchanged.
            return null;
        }

        int width = 0;

        // The four menu IDs and FONT_MENU resolve to a Handgotb variant. Example: width 1152 is
        // not an exact case, is above 1024, and so gets FONT_HANDGOTB_54.
        if (sFontID.equals(FONT_MENU_BIG)
                || sFontID.equals(FONT_MENU_MEDIUM)
                || sFontID.equals(FONT_MENU_SMALL)
                || sFontID.equals(FONT_MENU_CONTROL_SELECT)
                || sFontID.equals(FONT_MENU)) {
            width = RallyGame.GetScreenWidth();

            switch (width) {
                case 800:
                    return FONT_HANDGOTB_54;
                case 1024:
                    return FONT_HANDGOTB_54;
                case 1280:
                    return FONT_HANDGOTB_67;
                default:

                    if (width > 1280) {
                        return FONT_HANDGOTB_67;
                    } else if (width > 1024) {
                        return FONT_HANDGOTB_54;
                    } else {
                        // Widths up to 1024, other than exactly 800 and 1024, get the 42 variant.
                        // This matches the Handgotb font that LoadFonts loads for those widths.
                        return FONT_HANDGOTB_42;
                    }
            }
        }

        // Regular text follows the same width bands as the menus, with the 18, 22 and 30 Verdana
        // variants.
        if (sFontID.equals(FONT_TEXT_FONT) || sFontID.equals(FONT_TEXT_FONT_SMALL)) {
            width = RallyGame.GetScreenWidth();

            switch (width) {
                case 800:
                    return FONT_VERDANA_22;
                case 1024:
                    return FONT_VERDANA_22;
                case 1280:
                    return FONT_VERDANA_30;
                default:

                    if (width > 1280) {
                        return FONT_VERDANA_30;
                    } else if (width > 1024) {
                        return FONT_VERDANA_22;
                    } else {
                        return FONT_VERDANA_18;
                    }
            }
        }

        // Bold text follows the same bands, using the bold Verdana variants.
        if (sFontID.equals(FONT_TEXT_FONT_BOLD) || sFontID.equals(FONT_TEXT_FONT_BOLD_SMALL)) {
            width = RallyGame.GetScreenWidth();

            switch (width) {
                case 800:
                    return FONT_VERDANA_22_B;
                case 1024:
                    return FONT_VERDANA_22_B;
                case 1280:
                    return FONT_VERDANA_30_B;
                default:

                    if (width > 1280) {
                        return FONT_VERDANA_30_B;
                    } else if (width > 1024) {
                        return FONT_VERDANA_22_B;
                    } else {
                        return FONT_VERDANA_18_B;
                    }
            }
        }


        // The generic HUD ID follows the same bands, using the 13, 16 and 19 HUD variants.
        if (sFontID.equals(FONT_HUD)) {
            width = RallyGame.GetScreenWidth();

            switch (width) {
                case 800:
                    return FONT_HUD_16;
                case 1024:
                    return FONT_HUD_16;
                case 1280:
                    return FONT_HUD_19;
                default:

                    if (width > 1280) {
                        return FONT_HUD_19;
                    } else if (width > 1024) {
                        return FONT_HUD_16;
                    } else {
                        return FONT_HUD_13;
                    }
            }
        }

        // Reached for unmapped IDs, where the generic ID itself is used.
        return sFontID;
    }

    /**
     * For the menu and text IDs, the passed fScale is ignored and a fixed multiple of
     * m_fFontScaleMod is returned. Any other ID gets fScale times m_fFontScaleMod. Example: at
     * width 800, FONT_MENU_BIG gives 0.78125 * 1.33 ≈ 1.039.
     */
    float GetProperFontScale(String sFontId, float fScale) {
        if (sFontId == null) {
            // A null ID returns the caller's scale without the width multiplier.
            return fScale;
        }

        if (sFontId.equals(FONT_MENU_BIG)) {
            return m_fFontScaleMod * 1.33f;
        }
        if (sFontId.equals(FONT_MENU_MEDIUM)) {
            return m_fFontScaleMod * 0.8f;
        }
        if (sFontId.equals(FONT_MENU_SMALL)) {
            return m_fFontScaleMod * 0.5f;
        }
        if (sFontId.equals(FONT_MENU_CONTROL_SELECT)) {
            return m_fFontScaleMod * 0.6f;
        }
        if (sFontId.equals(FONT_TEXT_FONT)) {
            return m_fFontScaleMod;
        }
        if (sFontId.equals(FONT_TEXT_FONT_SMALL)) {
            return m_fFontScaleMod * 0.8f;
        }
        if (sFontId.equals(FONT_TEXT_FONT_BOLD)) {
            return m_fFontScaleMod;
        }
        if (sFontId.equals(FONT_TEXT_FONT_BOLD_SMALL)) {
            return m_fFontScaleMod * 0.75f;
        }

        // Example: an unlisted ID with fScale 2 at width 1920 gives 2 * 1.425 = 2.85.
        return fScale * m_fFontScaleMod;
    }

    /**
     * Reads Fonts.scr and registers each listed font as hidden from the editor. A missing or
     * unparsable file is logged and nothing is added.
     */
    static void LoadScript() {
        ParseKeyword Root;
        Root = GameObject.ParseFile("Fonts.scr");
        if (Root == null) {
            GameObject.CrashLogError("No file Fonts.scr!\n");
            return;
        } else {
            ParseKeyword Key;
            // Walks the top-level keyword chain through GetNext. Each keyword is tested against
            // all four names with separate ifs.
            for (Key = Root; Key != null; Key = Key.GetNext()) {
                if (Key.Equals("AddFont")) {
                    String sFont = Key.GetSParam(0);
                    int nSize = Key.GetIParam(1);
                    String sFormatFile = Key.GetSParam(2);
                    // A non-zero fourth parameter turns on the old height measurement for that
                    // font.
                    boolean bOldHeightMeasurement = (Key.GetIParam(3) != 0);
                    // The font ID is the name, a space and the size. Example: name Foo at size 12
                    // gives "Foo 12".
                    AddFont(false, 									//visible in editor
                            sFont + " " + String.valueOf(nSize), 	//font id
                            sFont, 								//OS id
                            nSize, 									//size
                            0, 									//style
                            sFormatFile,    						//format file
                            bOldHeightMeasurement);

                }
                if (Key.Equals("AddFontBold")) {
                    String sFont = Key.GetSParam(0);
                    int nSize = Key.GetIParam(1);
                    String sFormatFile = Key.GetSParam(2);
                    boolean bOldHeightMeasurement = (Key.GetIParam(3) != 0);

                    // Bold entries add a " B" suffix and the bold style. Example: Foo at size 12
                    // gives "Foo 12 B".
                    AddFont(false, 													//visible in editor
                            sFont + " " + String.valueOf(nSize) + " B", 	//font id
                            sFont, 												//OS id
                            nSize, 												//size
                            ESpriteText.STYLE_BOLD, 							//style
                            sFormatFile,    									//format file
                            bOldHeightMeasurement);
                }

                if (Key.Equals("AddFontHScale")) {
                    String sFont = Key.GetSParam(0);
                    int nSize = Key.GetIParam(1);
                    String sFormatFile = Key.GetSParam(2);
                    boolean bOldHeightMeasurement = (Key.GetIParam(3) != 0);
                    // The fifth parameter is a height scale. These entries use the same ID format
                    // as AddFont, so the same name and size produce the same ID under both
                    // keywords.
                    float fHeightScale = Key.GetFParam(4);

                    AddFont(false, 									//visible in editor
                            sFont + " " + String.valueOf(nSize), 	//font id
                            sFont, 								//OS id
                            nSize, 									//size
                            0, 									//style
                            sFormatFile,    						//format file
                            bOldHeightMeasurement, fHeightScale);
                }
                if (Key.Equals("TestText"))
                {
                    // Sets the generator's sample text. If several TestText keywords appear, the
                    // last one wins.
                    FontGenerator.sText = Key.GetSParam(0);
                }
            }
            // The parsed tree is freed only after the whole chain has been read.
            Root.delete();
        }
    }

    /**
     * Resolves the ID through GetProperFont and sets the result on cStatic. Returns true when a
     * size variant replaced the given ID, and false when the ID was passed through unchanged.
     */
    boolean UIStaticSetFont(UIStatic cStatic, String sFontID) {
        String sNewFont = GetProperFont(sFontID);

        if (sNewFont.equals(FONT_HANDGOTB_42) || sNewFont.equals(FONT_HANDGOTB_54)) {
        } else if (sNewFont.equals(FONT_HANDGOTB_67)) {
        }

        cStatic._SetFont(sNewFont);
        
        if (!sNewFont.equals(sFontID)) {
            return true;
        }

        return false;
    }
}
