/**
 * Runs the video options screen. OnInit looks up each control by id and fills its option list,
 * where every option carries integer data. Show enables or locks the controls depending on whether
 * a track module is loaded, then copies the current settings into them. OnUICommand sends button
 * clicks to OnOK, OnCancel or the preset handler OnDefault, and schedules UpdateButtons;
 * UpdateButtons ties the environment-map control to car details and rebuilds the antialiasing
 * list. OnOK reads every control back into Settings and GameObject, copies track files and saves.
 * OnInit must run before Show, UpdateButtons or OnOK, since every control field starts null.
 */
public class MenuOptionsVideo extends RallyUserInterface implements IToolTipTarget {

        MenuOptionsVideo() {
                // Only stores the script path in the inherited m_sFile; the ids that OnInit passes
                // to GetElem are expected to exist in that script.
                m_sFile = UI_FILE_OPTIONS_VIDEO;
        }



        public void OnCreate() {
                super.OnCreate();
        }

        void OnUICommand(UIWindow cSender,int nCommand)
        {
                // The base handler runs first for every command; the codes below are checked one
                // after another, not exclusively.
                super.OnUICommand(cSender,nCommand);

                // double click
                if(nCommand == 1)
                {
                    // Double clicks are only logged; the code changes nothing.
                    GameObject.LogLine("-i-- Double Click -----"+cSender.m_sId);
                }
                // value of an edit control has been set
                if(nCommand == 7)
                {
                        // This returns for any command 7, even when the sender is not the gamma
                        // slider, so value changes never reach the UpdateButtons scheduling below.
                        if(cSender==m_cGamma)
                                OnGamma();
                        return;
                }
                // button clicked
                if(nCommand == 0)
                {

                                // An unknown button id leaves -1, which matches no case, but
                                // UpdateButtons is still scheduled below.
                                int nID = -1;
                                if(cSender.m_sId.equals("ID_OK")) nID = 121;
                                if(cSender.m_sId.equals("ID_CANCEL")) nID = 122;
                                if(cSender.m_sId.equals("ID_DEFAULT_HIGH")) nID = ID_DEFAULT_HIGH;
                                if(cSender.m_sId.equals("ID_DEFAULT_MEDIUM")) nID = ID_DEFAULT_MEDIUM;
                                if(cSender.m_sId.equals("ID_DEFAULT_LOW")) nID = ID_DEFAULT_LOW;
                                switch(nID)
                                {
                                // 121 and 122 are local codes set only just above; they must stay
                                // distinct from ID_DEFAULT_HIGH, ID_DEFAULT_MEDIUM and
                                // ID_DEFAULT_LOW.
                                case 121:
                                        OnOK();       break;
                                case 122:
                                        OnCancel();       break;
                                // All three presets share one handler, which switches on nID
                                // again.
                                case ID_DEFAULT_HIGH:
                                case ID_DEFAULT_MEDIUM:
                                case ID_DEFAULT_LOW:
                                        OnDefault(nID);       break;
                                }

                                // Scheduled after every click so that a preset's car-details
                                // choice is carried over to the environment-map control and the
                                // antialiasing list.
                                CallMethodIn("UpdateButtons",0.0f);
                }
        }



        public void OnInit() {
                super.OnInit();

                // m_cResolution and m_cFullscreen must be assigned before UpdateFSAA runs further
                // down, because UpdateFSAA reads both of their selections.
                m_cResolution = (UIOptionsControlSelect)GetElem("ID_RESOLUTION");
                m_cResolution.SetToolTip("&MenuOptionsAVRes_Tip&");
                FillResolution();
                m_cResolution.SetLabel("&MenuOptionsAVLabelRes&");

                m_cMatQuality = (UIOptionsControlSelect)GetElem("ID_MATERIAL_QUALITY");
                m_cMatQuality.SetToolTip("&MenuOptionsAVMatQ_Tip&");
                FillMatQuality();
                m_cMatQuality.SetLabel("&MenuOptionsAVLabelMatQ&");

                m_cFullscreen = UIOptionsControlSelect.InitOnOffOption(this,"ID_FULLSCREEN","&MenuOptionsAVFullScreen&");
                m_cFullscreen.SetToolTip("&MenuOptionsAVFullScreen_Tip&");
                m_cGamma = (UIOptionsControlSlider)GetElem("ID_SLIDER_GAMMA");
                m_cGamma.SetToolTip("&MenuOptionsAVGamma_Tip&");
                m_cGamma.SetLabel("&MenuOptionsAVLabelGammaV&");

                m_cCarDetails = (UIOptionsControlSelect)GetElem("ID_CAR_DETAILS");
                m_cCarDetails.SetToolTip("&OptionsAVCarDetails_Tip&");
                // Data is inverted against the labels: the Low text carries 1 and High carries 0.
                // UpdateButtons tests for 1.
                m_cCarDetails.AddOption(Text.Get("&MenuOptionsAVQLow&"),new Integer(1));
                m_cCarDetails.AddOption(Text.Get("&MenuOptionsAVQHigh&"),new Integer(0));
                m_cCarDetails.SetLabel("&OptionsAVCarDetails&");

                m_cWaterQuality = (UIOptionsControlSelect)GetElem("ID_WATER_QUALITY");
                m_cWaterQuality.SetToolTip("&OptionsAVWaterQuality_Tip&");
                m_cWaterQuality.AddOption(Text.Get("&MenuOptionsAVQLow&"),new Integer(1));
                m_cWaterQuality.AddOption(Text.Get("&MenuOptionsAVQMedium&"),new Integer(2));
                m_cWaterQuality.AddOption(Text.Get("&MenuOptionsAVQHigh&"),new Integer(3));
                m_cWaterQuality.SetLabel("&OptionsAVWaterQuality&");

                m_cCarDamage = UIOptionsControlSelect.InitOnOffOption(this,"ID_CAR_DAMAGE","&MenuOptionsAVCarDamage&");
                m_cCarDamage.SetToolTip("&MenuOptionsAVCarDamage_Tip&");

                m_cEnvmapQuality = (UIOptionsControlSelect)GetElem("ID_CUBEMAP_QUALITY");
                m_cEnvmapQuality.SetToolTip("&MenuOptionsAVEnvmapQuality_Tip&");
                // Data runs backwards here too: Low is 2 and High is 0. OnDefault's High preset
                // selects 0, and UpdateButtons forces 2.
                m_cEnvmapQuality.AddOption(Text.Get("&MenuOptionsAVQLow&"),new Integer(2));
                m_cEnvmapQuality.AddOption(Text.Get("&MenuOptionsAVQMedium&"),new Integer(1));
                m_cEnvmapQuality.AddOption(Text.Get("&MenuOptionsAVQHigh&"),new Integer(0));
                m_cEnvmapQuality.SetLabel("&MenuOptionsAVEnvmapQuality&");

                m_cViewDistance = (UIOptionsControlSlider) GetElem("ID_VIEW_DISTANCE");
                m_cViewDistance.SetToolTip("&OptionsAVViewDistance_Tip&");
                m_cViewDistance.SetLabel("&OptionsAVViewDistance&");

                m_cGlowEffects = UIOptionsControlSelect.InitOnOffOption(this,"ID_GLOW_EFFECTS","&MenuOptionsAVGlowEffects&");
                m_cGlowEffects.SetToolTip("&MenuOptionsAVGlowEffects_Tip&");

                m_cTapesPhysics = UIOptionsControlSelect.InitOnOffOption(this,"ID_TAPES_PHYSICS","&MenuOptionsAVTapesPhysics&");
                m_cTapesPhysics.SetToolTip("&MenuOptionsAVTapesPhysics_Tip&");

                // init shadows
                m_cShadows = (UIOptionsControlSelect) GetElem("ID_SHADOWS");
                m_cShadows.SetToolTip("&MenuOptionsAVShadows_Tip&");
                // Only the data values 0 and 2 exist; OnOK passes the selected one straight to
                // GameObject.SetShadows.
                m_cShadows.AddOption(Text.Get("&MenuOptionsAVNone&"), new Integer(0));
                m_cShadows.AddOption(Text.Get("&MenuOptionsAVShadowmaps&"), new Integer(2));
                m_cShadows.SetLabel("&MenuOptionsAVShadows&");

                // init FSAA
                m_cAntialiasing = (UIOptionsControlSelect) GetElem("ID_ANTIALIASING");
                m_cAntialiasing.SetToolTip("&MenuOptionsAVAntialiasing_Tip&");
                // This first call builds the list. m_nPrevResMode starts at -1, so any real mode
                // index fails the "unchanged" check and the list is filled.
                UpdateFSAA();
                m_cAntialiasing.SetLabel("&MenuOptionsAVLabelAntialiasing&");

                // init texture filtering
                m_cFiltering = (UIOptionsControlSelect) GetElem("ID_TEXTURE_FILTERING");
                m_cFiltering.SetToolTip("&MenuOptionsAVFiltering_Tip&");
                // The data values 128, 129 and 130 go to GameObject.SetTextureFiltering unchanged.
                // The presets select 130, 129 and 128 for high, medium and low.
                m_cFiltering.AddOption("&MenuOptionsAVFilteringBilinear&", new Integer(128));
                m_cFiltering.AddOption("&MenuOptionsAVFilteringTrilinear&", new Integer(129));
                m_cFiltering.AddOption("&MenuOptionsAVFilteringAnisotropic&", new Integer(130));
                m_cFiltering.SetLabel("&MenuOptionsAVLabelFiltering&");

                // init "Objects On Map"
                m_cObjectsOnMap = (UIOptionsControlSelect)GetElem("ID_OBJECTS_ON_MAP");
                m_cObjectsOnMap.SetToolTip("&MenuOptionsAVObjectsOnMap_Tip&");
                // The data is the row index into TRK_FILES in UpdateRacesTrkPaths, and the list
                // order differs from it. For example, the second entry carries 2, which selects
                // the "_nomobs" row, while 1 selects "_nostatics".
                m_cObjectsOnMap.AddOption("&MenuOptionsAVObjectsOnMapNoMobsNoStatic&",new Integer(0));
                m_cObjectsOnMap.AddOption("&MenuOptionsAVObjectsOnMapNoMobs&",new Integer(2));
                m_cObjectsOnMap.AddOption("&MenuOptionsAVObjectsOnMapNoStatics&",new Integer(1));
                m_cObjectsOnMap.AddOption("&MenuOptionsAVObjectsOnMapDefault&",new Integer(3));
                m_cObjectsOnMap.SetLabel("&MenuOptionsAVLabelObjectsOnMap&");

                m_cInfo = (UIStatic)GetElem("ID_INFO");
        }

        /**
         * The resolution and fullscreen values from the last list rebuild, which UpdateFSAA
         * compares against to skip unchanged calls.
         */
        int m_nPrevResMode = -1;
        boolean m_bPrevFullscreen = false;
        /**
         * Rebuilds the antialiasing list only when the resolution or fullscreen selection has changed since the
         * last rebuild, so the repeated UpdateButtons calls don't clear the list and lose the
         * user's choice.
         */
        void UpdateFSAA(){
            // While Show keeps the control locked (a track module is loaded), the list is left
            // exactly as it is.
            if (m_cAntialiasing.m_bDisabled){
                return;
            }
            if (m_nPrevResMode == m_cResolution.GetSelected().intValue()
                    && m_bPrevFullscreen == m_cFullscreen.GetSelected().boolValue()){
                return;
            }
            m_nPrevResMode = m_cResolution.GetSelected().intValue();
            m_bPrevFullscreen = m_cFullscreen.GetSelected().boolValue();

            int nMaxFSAA = 0;

            // Colour depth in bits for the FSAA query, using the same 24-to-16 fallback as
            // FillResolution and OnOK.
            int nPresent = 24;
            if (!GameObject.Is24bppPresent()){
                nPresent = 16;
            }
            // The current choice is read before Clear wipes it. It stays 0 (Off) when nothing is
            // selected yet, as on the first build from OnInit.
            int nAntialiasing = 0;
            if (m_cAntialiasing.GetSelected() != null){
                nAntialiasing = m_cAntialiasing.GetSelected().intValue();
            }
            m_cAntialiasing.Clear();
            int nMode = m_cResolution.GetSelected().intValue();
            boolean bFullscreen = m_cFullscreen.GetSelected().boolValue();
            nMaxFSAA = 0;
            // Off with data 0 is always first, so a mode with no FSAA support ends with only Off,
            // and nMaxFSAA stays 0.
            m_cAntialiasing.AddOption("&MenuOptionsOff&", new Integer(0));
            // offer every sample count the current mode supports
            for (int i = 2; i <= 16; i++) {
                // nMaxFSAA ends as the largest supported count, because the loop runs upward.
                if (GameObject.IsFSAAPresentMode(nMode, nPresent, bFullscreen, i)) {
                    m_cAntialiasing.AddOption("" + i + "&MenuOptionsAVAntialiasingPostfix&", new Integer(i));
                    nMaxFSAA = i;
                }
            }
            // Only choices above the new maximum are clamped. For example, with 8 selected and a
            // mode that supports just 2 and 4, nMaxFSAA is 4 and 4 is reselected.
            if (nAntialiasing > nMaxFSAA){
                nAntialiasing = nMaxFSAA;
            }
            m_cAntialiasing.SetSelectionByIntegerData(nAntialiasing);

        }

        /**
         * Set to the EnumResolution index of "800x600" when FillResolution finds it; it stays -1
         * otherwise.
         */
        int m_iStandard800x600Mode	= -1;
        /**
         * The option data is the enumeration index i, not the position in the list. For example,
         * if indices 0 and 1 were filtered out and 800x600 is index 2, the first list entry
         * carries data 2. That index is what OnOK passes to SetResolutionMode.
         */
        public void FillResolution()
        {
                int bpp = 24;
                if (!GameObject.Is24bppPresent())
                {
                        bpp = 16;
                }

                UIOptionsControlSelect.OptionInfo cCurrRes = null;
                int i = 0;
                while(true)
                {
                        String mode = GameObject.EnumResolution(i,bpp);
                        // An empty string ends the enumeration; the loop has no other exit.
                        if(mode.length()==0)
                                break;
                        if(IsModeAvailable(mode))
                        {
                                if (mode.equals("800x600"))
                                        m_iStandard800x600Mode = i;
                                GameObject.LogR(mode+"\n");
                                UIOptionsControlSelect.OptionInfo cAdded = m_cResolution.AddOption(mode,new Integer(i));
                                // If the active mode was filtered out, cCurrRes stays null, and
                                // null is what gets passed to SetSelected.
                                if (i == GameObject.GetResolutionMode()) {
                                        cCurrRes = cAdded;
                                }
                        }
                        i++;
                }
                m_cResolution.SetSelected(cCurrRes);
        }

        boolean IsModeAvailable(String sMode)
        {
                // only these resolutions are offered
                if (sMode.equals("800x600") ||
                        sMode.equals("1024x768") ||
                        sMode.equals("1152x864") ||
                        sMode.equals("1280x960") ||
                        sMode.equals("1280x1024") ||
                        sMode.equals("1600x1200"))
                {
                        return true;
                }
                return false;
        }

        public void FillMatQuality()
        {
                // The data rises from 0 to 5 with quality; the presets pick 5, 3 and 1, and OnOK
                // sends the value to SetMaterialQuality.
                m_cMatQuality.AddOption(Text.Get("&MenuOptionsAVQUltraLow&"),new Integer(0));
                m_cMatQuality.AddOption(Text.Get("&MenuOptionsAVQVeryLow&"),new Integer(1));
                m_cMatQuality.AddOption(Text.Get("&MenuOptionsAVQLow&"),new Integer(2));
                m_cMatQuality.AddOption(Text.Get("&MenuOptionsAVQMedium&"),new Integer(3));
                m_cMatQuality.AddOption(Text.Get("&MenuOptionsAVQHigh&"),new Integer(4));
                m_cMatQuality.AddOption(Text.Get("&MenuOptionsAVQVeryHigh&"),new Integer(5));
        }

        void OnDefault(int nID)
        {
                // Each preset changes only the controls that are not disabled. The view distance
                // slider has no such check and is always set, to 10, 8 or 2.
                switch(nID)
                {
                case ID_DEFAULT_HIGH:
            if(!m_cCarDamage.m_bDisabled)m_cCarDamage.SetSelectionByIntegerData(1);
            if(!m_cGlowEffects.m_bDisabled)m_cGlowEffects.SetSelectionByIntegerData(1);
            if(!m_cCarDetails.m_bDisabled)m_cCarDetails.SetSelectionByIntegerData(0);
                        if(!m_cMatQuality.m_bDisabled)m_cMatQuality.SetSelectionByIntegerData(5);
                        if(!m_cWaterQuality.m_bDisabled)m_cWaterQuality.SetSelectionByIntegerData(3);
                        // Car details were just set to 0, but UpdateButtons has not run yet, so
                        // the environment-map control may still be disabled from an earlier low
                        // choice. It is re-enabled here, outside a track, so that the preset value
                        // can land.
                        if(RallyGame.GetCurrentTrackModule()==null)
                        {
                                m_cEnvmapQuality.SetDisabled(false);
                        }
                        if(!m_cEnvmapQuality.m_bDisabled)m_cEnvmapQuality.SetSelectionByIntegerData(0);
                        m_cViewDistance.SetValue(10);
                        if(!m_cTapesPhysics.m_bDisabled)m_cTapesPhysics.SetSelectionByIntegerData(1);
                        if(!m_cShadows.m_bDisabled)m_cShadows.SetSelectionByIntegerData(2);
                        if(!m_cFiltering.m_bDisabled)m_cFiltering.SetSelectionByIntegerData(130);
                        if(!m_cObjectsOnMap.m_bDisabled)m_cObjectsOnMap.SetSelectionByIntegerData(3);
                        break;
                case ID_DEFAULT_MEDIUM:
            if(!m_cCarDamage.m_bDisabled)m_cCarDamage.SetSelectionByIntegerData(1);
            if(!m_cGlowEffects.m_bDisabled)m_cGlowEffects.SetSelectionByIntegerData(1);
            if(!m_cCarDetails.m_bDisabled)m_cCarDetails.SetSelectionByIntegerData(0);
                        if(!m_cMatQuality.m_bDisabled)m_cMatQuality.SetSelectionByIntegerData(3);
                        if(!m_cWaterQuality.m_bDisabled)m_cWaterQuality.SetSelectionByIntegerData(2);
                        m_cViewDistance.SetValue(8);
                        if(RallyGame.GetCurrentTrackModule()==null)
                        {
                                m_cEnvmapQuality.SetDisabled(false);
                        }
                        // With car details at 0, the scheduled UpdateButtons keeps this control
                        // enabled.
                        if(!m_cEnvmapQuality.m_bDisabled)m_cEnvmapQuality.SetSelectionByIntegerData(2);
                        if(!m_cTapesPhysics.m_bDisabled)m_cTapesPhysics.SetSelectionByIntegerData(1);
                        if(!m_cShadows.m_bDisabled)m_cShadows.SetSelectionByIntegerData(2);
                        if(!m_cFiltering.m_bDisabled)m_cFiltering.SetSelectionByIntegerData(129);
                        if(!m_cObjectsOnMap.m_bDisabled)m_cObjectsOnMap.SetSelectionByIntegerData(2);
                        break;
                case ID_DEFAULT_LOW:
            if(!m_cCarDamage.m_bDisabled)m_cCarDamage.SetSelectionByIntegerData(0);
                   if(!m_cGlowEffects.m_bDisabled)m_cGlowEffects.SetSelectionByIntegerData(0);
                   // Car details become 1 here, so the UpdateButtons scheduled after this click
                   // forces the environment map to 2 and disables it. The low preset therefore
                   // does not re-enable it first.
                   if(!m_cCarDetails.m_bDisabled)m_cCarDetails.SetSelectionByIntegerData(1);
                        if(!m_cMatQuality.m_bDisabled)m_cMatQuality.SetSelectionByIntegerData(1);
                        m_cViewDistance.SetValue(2);
                        if(!m_cWaterQuality.m_bDisabled)m_cWaterQuality.SetSelectionByIntegerData(1);
                        if(!m_cEnvmapQuality.m_bDisabled)m_cEnvmapQuality.SetSelectionByIntegerData(2);
                        if(!m_cTapesPhysics.m_bDisabled)m_cTapesPhysics.SetSelectionByIntegerData(0);
                        if(!m_cShadows.m_bDisabled)m_cShadows.SetSelectionByIntegerData(0);
                        if(!m_cFiltering.m_bDisabled)m_cFiltering.SetSelectionByIntegerData(128);
                        if(!m_cObjectsOnMap.m_bDisabled)m_cObjectsOnMap.SetSelectionByIntegerData(0);
                        break;
                }

        }

        /**
         * nOption picks a row of TRK_FILES: 0 for no mobs and no statics, 1 for no statics, 2 for
         * no mobs, 3 for default. A value outside 0..3 throws ArrayIndexOutOfBoundsException. For
         * example, 2 copies level1_nomobs.trk over level1.trk, and likewise for each of the five
         * maps.
         */
        static void UpdateRacesTrkPaths(int nOption) {
                String MAPS_DIR = "data/mapscustom/";
                String NO_MOBS = "_nomobs";
                String NO_STATICS = "_nostatics";
                String NO_MOBS_AND_NO_STATICS = "_nomobs_and_nostatics";
                String DEFAULT = "_default";
                String[][] TRK_FILES = new String[][]{
                        {MAPS_DIR+"level1/level1"+NO_MOBS_AND_NO_STATICS+".trk", MAPS_DIR+"level2/level2"+NO_MOBS_AND_NO_STATICS+".trk", MAPS_DIR+"level3/level3"+NO_MOBS_AND_NO_STATICS+".trk", MAPS_DIR+"karelia/karelia"+NO_MOBS_AND_NO_STATICS+".trk", MAPS_DIR+"taiga/taiga"+NO_MOBS_AND_NO_STATICS+".trk"},
                        {MAPS_DIR+"level1/level1"+NO_STATICS+".trk", MAPS_DIR+"level2/level2"+NO_STATICS+".trk", MAPS_DIR+"level3/level3"+NO_STATICS+".trk", MAPS_DIR+"karelia/karelia"+NO_STATICS+".trk", MAPS_DIR+"taiga/taiga"+NO_STATICS+".trk"},
                        {MAPS_DIR+"level1/level1"+NO_MOBS+".trk", MAPS_DIR+"level2/level2"+NO_MOBS+".trk", MAPS_DIR+"level3/level3"+NO_MOBS+".trk", MAPS_DIR+"karelia/karelia"+NO_MOBS+".trk", MAPS_DIR+"taiga/taiga"+NO_MOBS+".trk"},
                        {MAPS_DIR+"level1/level1"+DEFAULT+".trk", MAPS_DIR+"level2/level2"+DEFAULT+".trk", MAPS_DIR+"level3/level3"+DEFAULT+".trk", MAPS_DIR+"karelia/karelia"+DEFAULT+".trk", MAPS_DIR+"taiga/taiga"+DEFAULT+".trk"}
                };
                // The destinations are in the same column order as each TRK_FILES row, so index i
                // pairs each variant with its own map.
                String[] TRK_FILES_DST = {MAPS_DIR+"level1/level1.trk", MAPS_DIR+"level2/level2.trk", MAPS_DIR+"level3/level3.trk", MAPS_DIR+"karelia/karelia.trk", MAPS_DIR+"taiga/taiga.trk"};
                for (int i = 0; i < TRK_FILES_DST.length; i++) {
                    // All five files are copied on every call, whether or not the choice changed.
                    Tools.CopyFile(TRK_FILES[nOption][i], TRK_FILES_DST[i]);
                }
        }
        void UpdateRacesTrk(){
                // Uses the option's data value, not its list position, as the row index.
                int nObjectsDetail = m_cObjectsOnMap.GetSelected().intValue();
                UpdateRacesTrkPaths(nObjectsDetail);
        }

        /**
         * Applies the screen in a fixed order. The resolution comes first, then the Settings
         * fields and GameObject setters, the in-race update, the ApplyVideoSettings and
         * ApplyAudioSettings calls, the track file copies and the saves, and finally the return to
         * the main options screen.
         */
        void OnOK()
        {
                Settings cSettings = null;

                UIOptionsControlSelect.OptionInfo cSelected = m_cResolution.GetSelected();
                if (cSelected != null)
                {
                        int bpp = 24;
                        if (!GameObject.Is24bppPresent())
                        {
                                bpp = 16;
                        }

                        // This is the EnumResolution index stored by FillResolution, compared
                        // directly with GameObject's current mode.
                        int nNewMode = ((Integer)(cSelected.m_cData)).intValue();
                        // The menu module is told about a change, and OnChangeResolution is
                        // scheduled, only when the index differs. SetResolutionMode below runs
                        // either way.
                        if ( nNewMode != GameObject.GetResolutionMode())
                        {
                            RallyGame.s_cMenuModule.OnPreChangeResolution();
                                RallyGame.s_cMenuModule.CallMethodIn("OnChangeResolution", 0.0f);
                        }
                        GameObject.SetResolutionMode(nNewMode, bpp);
                }

               cSettings = GetSettings();

                cSelected = m_cMatQuality.GetSelected();
                if(cSelected!=null)
                {
                        int nMatQuality = ((Integer)(cSelected.m_cData)).intValue();
                        cSettings.nMaterialQuality = nMatQuality;
                        GameObject.SetMaterialQuality(nMatQuality);
                }

                cSelected = m_cFullscreen.GetSelected();
                // Fullscreen is on only when the option's data is 1.
                GameObject.SetFullscreen( (((Integer)(cSelected.m_cData)).intValue() == 1) );

                // Car quality is stored in Settings only; no GameObject call is made for it.
                cSettings.nCarQuality = m_cCarDetails.GetSelected().intValue();

                cSettings.nWaterQuality = m_cWaterQuality.GetSelected().intValue();
                GameObject.SetWaterQuality(cSettings.nWaterQuality);

                cSelected = m_cCarDamage.GetSelected();
                // On/off controls map data 1 to true and anything else to false.
                cSettings.bShowCarDamage =((Integer)(cSelected.m_cData)).intValue() == 1 ?true:false;

                cSelected = m_cGlowEffects.GetSelected();
                cSettings.bRaceGlowEffects =((Integer)(cSelected.m_cData)).intValue() == 1 ?true:false;

                cSelected = m_cTapesPhysics.GetSelected();
                cSettings.bTapesPhysics =((Integer)(cSelected.m_cData)).intValue() == 1 ?true:false;

                cSettings.nShadows = m_cShadows.GetSelected().intValue();
                GameObject.SetShadows(cSettings.nShadows);

                // FSAA and filtering go only to GameObject, not to Settings.
                // UpdateControlsFromSettings reads them back from GameObject for the same reason.
                GameObject.SetFSAA(m_cAntialiasing.GetSelected().intValue());
                GameObject.SetTextureFiltering(m_cFiltering.GetSelected().intValue());

                cSettings.nViewDistance =  m_cViewDistance.GetValue();
                cSettings.nEnvmapQuality = m_cEnvmapQuality.GetSelected().intValue();
                GameObject.SetEnvMapQuality(cSettings.nEnvmapQuality);
            // The track module refreshes its video settings only when a current race also exists.
            if( (RallyGame.s_cCurrentRace != null)&&(RallyGame.GetCurrentTrackModule()!=null))
            {
                RallyGame.GetCurrentTrackModule().UpdateVideoSettings();
            }
            GameObject.ApplyVideoSettings();
            GameObject.ApplyAudioSettings();
                cSettings.nObjectOnMap = m_cObjectsOnMap.GetSelected().intValue();
                // The object setting is stored before the track files are copied, and both happen
                // before SaveSettings writes the settings out.
                UpdateRacesTrk();
                cSettings.SaveSettings();
                RallyGame.SavePlayerProfile();

                ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS);

        }

        void OnCancel()
        {
               // OnGamma applies the slider live, so Cancel puts back the value captured in
               // UpdateControlsFromSettings. The other controls are only applied by OnOK, so they
               // need no undo.
               GameObject.SetGamma(m_nGamma);
               ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_OPTIONS);
        }
        void OnKeyEscape()
        {
                // Escape behaves exactly like Cancel, including the gamma restore.
                OnCancel();
        }
        public void Show()
        {
                // With a track module loaded, most controls and all three preset buttons are
                // locked. Fullscreen, glow effects, gamma and view distance stay editable.
                if(RallyGame.GetCurrentTrackModule()!=null)
                {
                        m_cResolution.SetDisabled(true);
                        m_cMatQuality.SetDisabled(true);
                        m_cCarDamage.SetDisabled(true);
                        m_cEnvmapQuality.SetDisabled(true);
                        m_cWaterQuality.SetDisabled(true);
                        m_cTapesPhysics.SetDisabled(true);
                        m_cShadows.SetDisabled(true);
                        ((UIButton)GetElem("ID_DEFAULT_HIGH")).SetDisabled(true);
                        ((UIButton)GetElem("ID_DEFAULT_MEDIUM")).SetDisabled(true);
                        ((UIButton)GetElem("ID_DEFAULT_LOW")).SetDisabled(true);
                        m_cAntialiasing.SetDisabled(true);
                        m_cFiltering.SetDisabled(true);
                        m_cCarDetails.SetDisabled(true);
                        m_cObjectsOnMap.SetDisabled(true);
                }
                else
                {
                        m_cResolution.SetDisabled(false);
                        m_cMatQuality.SetDisabled(false);
                        m_cCarDamage.SetDisabled(false);
                        m_cEnvmapQuality.SetDisabled(false);
                        m_cWaterQuality.SetDisabled(false);
                        m_cTapesPhysics.SetDisabled(false);
                        m_cShadows.SetDisabled(false);
                        ((UIButton)GetElem("ID_DEFAULT_HIGH")).SetDisabled(false);
                        ((UIButton)GetElem("ID_DEFAULT_MEDIUM")).SetDisabled(false);
                        ((UIButton)GetElem("ID_DEFAULT_LOW")).SetDisabled(false);
                        m_cAntialiasing.SetDisabled(false);
                        m_cFiltering.SetDisabled(false);
                        m_cCarDetails.SetDisabled(false);
                        m_cObjectsOnMap.SetDisabled(false);
                }
                // Values are loaded after the enable states are set. The UpdateButtons scheduled
                // next may then lock the environment-map control again according to car details.
                UpdateControlsFromSettings();
                CallMethodIn("UpdateButtons",0.0f);
                super.Show();
        }

        void UpdateTitleAndSubtitle()
        {
                super.UpdateTitleAndSubtitle();
                ((UIStatic)GetElem("ID_SUB_TITLE")).SetText("&&");
        }

        void UpdateButtons() {
            // Called first with its own name, pairing with the CallMethodIn calls in OnUICommand
            // and Show.
            DisableCallMethod("UpdateButtons");
            int nOptionData = ((Integer) m_cCarDetails.GetSelected().m_cData).intValue();
            // Data 1 is the Low car-details option. Outside a track, it forces the environment map
            // to data 2 (Low) and then locks the control in every case.
            if ( nOptionData == 1){// car details
                if( RallyGame.GetCurrentTrackModule() == null){
                    m_cEnvmapQuality.SetSelectionByIntegerData(2);
                }
                m_cEnvmapQuality.SetDisabled(true);
            }   else{
                 // Inside a track, Show has already locked the control, so it is not re-enabled
                 // here.
                 if( RallyGame.GetCurrentTrackModule() == null){
                    m_cEnvmapQuality.SetDisabled(false);
                 }
            }
            // Runs last so that resolution or fullscreen changes rebuild the antialiasing list;
            // the cache in UpdateFSAA makes repeated calls leave it untouched.
            UpdateFSAA();
        }

        void UpdateControlsFromSettings()
        {
                // Resolution
                int nResolutionMode = GameObject.GetResolutionMode();
                // Scans for the option whose data equals the current mode index; with no match the
                // selection is left as it was.
                for(int i=0;i<m_cResolution.GetOptionsCount();i++)
                {
                        if((((Integer)m_cResolution.GetOption(i).m_cData).intValue() == nResolutionMode))
                        {
                                m_cResolution.SetSelection(i);
                                break;
                        }
                }

                Settings cSettings = GetSettings();


                m_cMatQuality.SetSelectionByIntegerData(cSettings.nMaterialQuality);

                // Selects by position, not data: position 0 stands for fullscreen, while OnOK
                // treats data 1 as fullscreen.
                if(GameObject.GetFullscreen())m_cFullscreen.SetSelection(0);
                else m_cFullscreen.SetSelection(1);
                // Gamma
                m_nGamma = GameObject.GetGamma();
                // The value captured in m_nGamma here is what OnCancel restores.
                m_cGamma.SetValue(m_nGamma);


                m_cCarDetails.SetSelectionByIntegerData(cSettings.nCarQuality);

                m_cWaterQuality.SetSelectionByIntegerData(cSettings.nWaterQuality);
                m_cViewDistance.SetValue(cSettings.nViewDistance);
                m_cCarDamage.SetSelectionByIntegerData(cSettings.bShowCarDamage?1:0);
                m_cGlowEffects.SetSelectionByIntegerData(cSettings.bRaceGlowEffects?1:0);
                m_cTapesPhysics.SetSelectionByIntegerData(cSettings.bTapesPhysics?1:0);
                // init shadows
                m_cShadows.SetSelectionByIntegerData(cSettings.nShadows);
                // init envmaps quality
                 m_cEnvmapQuality.SetSelectionByIntegerData(cSettings.nEnvmapQuality);
                 // fsaa
                 int nFSAA = GameObject.GetFSAA();
                 // Selects within whatever list UpdateFSAA last built for the chosen resolution
                 // and fullscreen.
                 m_cAntialiasing.SetSelectionByIntegerData(nFSAA);

                 // init texture filtering
                 int filter = GameObject.GetTextureFiltering();
                m_cFiltering.SetSelectionByIntegerData(filter);
                m_cObjectsOnMap.SetSelectionByIntegerData(cSettings.nObjectOnMap);
        }

        Settings GetSettings()
        {
                // Every read and write on this screen goes through the current player's Settings
                // object, fetched with the argument false.
                return RallyGame.ms_CurrentPlayer.GetSettings(false);
        }

        void OnGamma()
        {
                // Called for each slider value change, so gamma takes effect before OK; OnCancel
                // reverts it.
                int nGamma = m_cGamma.GetValue();
                GameObject.SetGamma(nGamma);
        }


        public void OnFocusFrom( IToolTipSource cWnd, int nState )
        {
                // Focus events that arrive before initialisation are ignored.
                if (!m_bInited)
                        return;
                // State 0 shows the source's tooltip, or empty text when it has none; any other
                // state shows the general hint.
                if( nState == 0 )
                {
                        String sToolTip = cWnd.GetToolTip();
                        if(sToolTip!=null)m_cInfo.SetText(sToolTip);
                        else
                                m_cInfo.SetText("");
                }
                else
                {
                        if (m_cInfo!=null)
                        m_cInfo.SetText("&MenuOptionsVGeneralTip&");
                }
        }


        /**
         * The screen script that the constructor assigns to m_sFile.
         */
        static final String 	UI_FILE_OPTIONS_VIDEO 	= "data\\menu\\scr\\OptionsVideo.scr";

        static final int	ID_GAMMA			        = 1001;
        /**
         * These are the nID values OnUICommand maps from button id strings and OnDefault switches
         * on.
         */
        static final int	ID_DEFAULT_HIGH			= 1002;
        static final int	ID_DEFAULT_MEDIUM		    = 1003;
        static final int	ID_DEFAULT_LOW			  = 1004;

        /**
         * The gamma in effect when the screen was last filled; it stays -1 until
         * UpdateControlsFromSettings runs.
         */
        int m_nGamma		= -1;

        /**
         * Every control field stays null until OnInit assigns it from GetElem; the other methods
         * dereference them without null checks.
         */
        UIOptionsControlSelect m_cResolution	 = null;
        UIOptionsControlSelect m_cMatQuality 	= null;
        UIOptionsControlSelect m_cFullscreen 	= null;
        UIOptionsControlSelect m_cCarDetails 	= null;
        UIOptionsControlSelect m_cWaterQuality 	= null;
        UIOptionsControlSelect m_cCarDamage		= null;
        UIOptionsControlSelect m_cEnvmapQuality	= null;
        UIOptionsControlSelect m_cGlowEffects 	= null;
        UIOptionsControlSelect m_cTapesPhysics  	= null;
        UIOptionsControlSelect m_cShadows		= null;
        UIOptionsControlSelect m_cFiltering 	    = null;
        UIOptionsControlSelect m_cAntialiasing 	= null;
        UIOptionsControlSelect m_cObjectsOnMap  	= null;
        /**
         * Text area that OnFocusFrom fills with the focused control's tooltip.
         */
        UIStatic m_cInfo = null;




        UIOptionsControlSlider m_cGamma			            = null;
        /**
         * Both sliders take an int from GetValue: gamma is applied through GameObject, and view
         * distance is stored only in Settings.
         */
        UIOptionsControlSlider m_cViewDistance					= null;

}
