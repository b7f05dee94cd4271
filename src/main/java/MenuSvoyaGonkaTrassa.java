/**
 * Track selection screen that lists the tracks of championship 0 whose race type matches the type
 * picked through MenuSvoyaGonkaType, and lets the player step through them by a 1-based index.
 * UpdateInfo and OnOk each walk the available tracks with the same filter, so the index means the
 * same race in both: UpdateInfo fills the name, type, length, laps, region, icon and map and shows
 * or hides the scroll arrows, while OnOk stores the chosen race in MenuArcade.ms_cSelectedRace and
 * opens car selection. Back and Escape save the profile and return to the race type screen. The
 * region scroll buttons are always hidden.
 */
public class MenuSvoyaGonkaTrassa extends RallyUserInterface
{
    static final int        	ID_OK			                = 123;
    static final int        	ID_BACK                   		= 124;
    static final int			ID_SCROLL_TRASSA_LEFT           = 130;
    static final int			ID_SCROLL_TRASSA_RIGHT           = 131;
    static final int			ID_SCROLL_REGION_LEFT           = 132;
    static final int			ID_SCROLL_REGION_RIGHT          = 133;
    	
    /**
     * Element ids from the screen script; TranslateIdToInt maps each to the matching numeric
     * constant above.
     */
    static final String       STR_ID_OK			            = "ID_NEXT";
    static final String       STR_ID_BACK                   	= "ID_BACK";
    static final String       STR_ID_SCROLL_TRASSA_LEFT       = "ID_SCROLL_TRASSA_LEFT";
    static final String       STR_ID_SCROLL_TRASSA_RIGHT      = "ID_SCROLL_TRASSA_RIGHT";
    static final String       STR_ID_SCROLL_REGION_LEFT       = "ID_SCROLL_REGION_LEFT";
    static final String       STR_ID_SCROLL_REGION_RIGHT      = "ID_SCROLL_REGION_RIGHT";
    
    static final int	    	DEFAULT_SELECTED_REGION         = 1;
    static final int	    	DEFAULT_SELECTED_TRACK          = 1;
    
    
    /**
     * 1-based position of the chosen track among the tracks that pass the race type filter, not an
     * index into the full track list; both Show overloads reset it to 1.
     */
    public static int             m_nSelectedTrack         = DEFAULT_SELECTED_TRACK;



    MenuSvoyaGonkaTrassa()
    {
        m_sFile = "data\\menu\\scr\\SvoyaGonka.scr" ;  
    }

    public void  		OnCreate()
    {
        super.OnCreate();
    }

 //-----------------------------------------------------------------------------------------------

    public void     OnInit()
    {
        super.OnInit();

        m_bUseCoolSprites = true;
        m_bUseSpark = false;
		m_bUseDigit = false;
		m_bUseMeter = false;

    }

    public void     Show(Object cData)
    {
    	m_nSelectedTrack = DEFAULT_SELECTED_TRACK;

        super.Show(cData);
    }
    public void     Show()
    {
       	super.Show();

    	m_nSelectedTrack = DEFAULT_SELECTED_TRACK;
    	// The additional championship file is loaded before UpdateInfo reads championship 0 from
    	// the player's data.
    	LoadCareerTracks();
    	UpdateInfo();


        TryPlayMusic();
    }

    void        OnKeyPressed(int nKey, char cChar)
    {
        super.OnKeyPressed(nKey, cChar);

        if (RallyGame.s_bE3Demo)
        {
            // Ctrl + Shift held
            if (GetKeyState(29) && GetKeyState(42))
            {
                    UIButton pBtnControls = (UIButton)GetElem("ID_CONTROLS");
                    pBtnControls.SetDisabled(false);
            }
        }

    }

    void        OnKeyReleased(int nKey, char cChar)
    {
    	super.OnKeyReleased(nKey, cChar);

        if (RallyGame.s_bE3Demo)
        {
            // The controls button is disabled again as soon as either of the two keys is released.
            if (!GetKeyState(29) || ! GetKeyState(42))
            {
                    UIButton pBtnControls = (UIButton)GetElem("ID_CONTROLS");
                    pBtnControls.SetDisabled(true);
            }
        }

    }

    void        OnUICommand(UIWindow cSender, int nCommand)
    {
        super.OnUICommand(cSender, nCommand);

        // double click
        if( nCommand == 1 )
            GameObject.LogLine("-i-- Double Click -----"+cSender.m_sId);

        if ( nCommand == 0)
        {
            //  button pressed
            int nID = -1;

            System.out.println("Command = "+cSender.m_sId);
            nID = TranslateIdToInt(cSender.m_sId);
                                
            switch (nID)
            {
            case ID_OK : 	OnOk(); break;
            case ID_BACK:	OnBack(); break;
            	
            // The index is changed without a range check here; UpdateInfo hides the left arrow at
            // 1 and the right arrow at the last match, which keeps clicks inside the range.
            case ID_SCROLL_TRASSA_LEFT:
            	m_nSelectedTrack--;
            	UpdateInfo();
                break;
            case ID_SCROLL_TRASSA_RIGHT:
            	m_nSelectedTrack++;
            	UpdateInfo();
            	break;
            	
            	
            // 221 is the literal that TranslateIdToInt returns for "ID_TUTORIAL_RESET".
            case 221:
            	OnTutorialReset(getClass().getName());
                break;
            default: break;
            }		
            GameObject.LogLine("-i--  Click -----"+cSender.m_sId);
        }
    }
    
    void LoadCareerTracks()
    {
    	RallyGame.ms_CurrentPlayer.LoadAdditionalChampFile();
    }
    
    void UpdateInfo()
    {

    	ChampInfo pChampInfo = GetCurrPlayer().s_cChampInfo;
		ChampObject cChamp = pChampInfo.GetChampionship(0);
		if(cChamp==null)
		{ return;	}
		ChampTrack cTrack = null;
		ChampTrack cSelectedTrack = null;

		// Only tracks with a race found by FindRace and a race type equal to the selected one
		// count; vAllRaces grows by one per match.
		java.util.Vector vAllTracks = cChamp.GetAvailableTracksList();
		java.util.Vector vAllRaces = new java.util.Vector();
		
		String sRaceTypeSelected = MenuSvoyaGonkaType.GetRaceTypeBySelection();
		
		for(int i=0; i<vAllTracks.size(); i++)
		{
			ChampTrack cTrackLocal = (ChampTrack)vAllTracks.get(i);
		  
			if(cTrackLocal==null)
			{
				continue;
			}
			
			RaceInfo cRace = RallyGame.GetGameLogic().FindRace(cTrackLocal.m_sRaceID);
			if ( cRace == null)
			{   continue;	}
			
			if (	(cRace.m_sRaceUAZType == null) ||	(!cRace.m_sRaceUAZType.equals(sRaceTypeSelected))	)
			{
				continue;
			}
			vAllRaces.add(cRace);
			
			// With tracks A (type X), B (type Y), C (type X), type X selected and index 2,
			// vAllRaces holds A then C, and C is chosen when the size reaches 2.
			if (	m_nSelectedTrack == vAllRaces.size() )
			{
				cSelectedTrack = (ChampTrack)vAllTracks.get(i);
			}

		}
		System.out.println("m_nSelectedTrack = "+m_nSelectedTrack);
		System.out.println("SIZE = "+vAllRaces.size());

		cTrack = cSelectedTrack;
		// With no match for the index the method returns before any label or arrow is updated, so
		// the screen keeps its previous content.
		if (cTrack==null)
		{
			return;
		}
		


		RaceInfo cRace = RallyGame.GetGameLogic().FindRace(cTrack.m_sRaceID);
		if ( cRace == null)
		{     return;		}
		
	      	
		System.out.println("for race = "+cRace.m_sRaceName);
	      	
	      	
		UIStatic txtRaceType = (UIStatic)GetElem("ID_RACE_TYPE");
		if (txtRaceType!=null)
		{ txtRaceType.SetText(MenuRegionBase.GetNameByRaceType(cRace.m_sRaceUAZType)); }
		
		UIStatic txtRaceName = (UIStatic)GetElem("ID_RACE_NAME");
		if (txtRaceName!=null)
		{ txtRaceName.SetText(cRace.m_sRaceName); }
		
		UIStatic txtRaceLength = (UIStatic)GetElem("ID_RACE_LENGTH");
		// A missing length or laps label ends the method early, leaving the icon, map, region name
		// and arrows untouched.
		if (txtRaceLength==null)
		{ return; }
		txtRaceLength.SetText(""+cRace.m_fLapLength);
		
		UIStatic txtRaceLaps = (UIStatic)GetElem("ID_RACE_LAPS");
		if (txtRaceLaps==null)
		{ return; }
		txtRaceLaps.SetText(""+cRace.m_nLapsCount);

		UIMenu menuTrackType = (UIMenu)GetElem("ID_TRACK_TYPE_ICON");
		if (menuTrackType!=null)
		{
			UITexture texture = Module.ms_TextureManager.GetTexture(MenuRegionBase.GetTextureByRaceType(cRace.m_sRaceUAZType)+"_Final");
			if (texture!=null)
			{ menuTrackType.SetNormalTexture(texture); }
		}
		

		UIMenu menuMapBack = (UIMenu)GetElem("ID_MAP_BACK");
		if (menuMapBack!=null && cRace.m_sRaceMap!=null)
		{
			UITexture texture = Module.ms_TextureManager.GetTexture(cRace.m_sRaceMap);
			if (texture!=null)
			{ menuMapBack.SetNormalTexture(texture); }
		}

		UIStatic txtRegionName = (UIStatic)GetElem("ID_REGION_NAME");
		if (txtRegionName!=null)
		{ txtRegionName.SetText(MenuRegionBase.GetRegionNameByNum(cTrack.m_nRegionID)); }
		
		

		UIMenuButton btnScrollRegionLeft = (UIMenuButton)GetElem("ID_SCROLL_REGION_LEFT");
		UIMenuButton btnScrollRegionRight= (UIMenuButton)GetElem("ID_SCROLL_REGION_RIGHT");
		
		// The region arrows are hidden on every update since only the track index can change on
		// this screen.
		btnScrollRegionLeft.Hide();
    	btnScrollRegionRight.Hide();
		
    	UIMenuButton btnScrollTrassaLeft = (UIMenuButton)GetElem("ID_SCROLL_TRASSA_LEFT");
    	UIMenuButton btnScrollTrassaRight = (UIMenuButton)GetElem("ID_SCROLL_TRASSA_RIGHT");
    	if ( btnScrollTrassaLeft!=null && btnScrollTrassaRight!=null)
    	{
    		boolean bLeftAvailable  = false;
    		boolean bRightAvailable = false;
    		// With no matching races both arrows stay hidden; with 3 matches and index 3 only the
    		// left arrow is shown.
    		if (vAllRaces.size()>0)
    		{
    	    	bLeftAvailable  = ( m_nSelectedTrack > 1);
    	    	bRightAvailable = ( m_nSelectedTrack < vAllRaces.size());
    		}
	   		if ( bLeftAvailable)
    	   		btnScrollTrassaLeft.Show();
        	else
        		btnScrollTrassaLeft.Hide();
    		
	   		if ( bRightAvailable)
	   			btnScrollTrassaRight.Show();
	   		else
	   			btnScrollTrassaRight.Hide();
    	}
    	

    }
    
    /**
     * Builds a variable name from the game logic's id followed by "_CurRace".
     */
    String GetCurRaceVarName()
    { return  RallyGame.GetGameLogic().GetID() + "_CurRace";     }
    
    void OnOk()
    {
		System.out.println("OnOk");
		ChampInfo pChampInfo = GetCurrPlayer().s_cChampInfo;
		ChampObject cChamp = pChampInfo.GetChampionship(0);
		if(cChamp==null)
		{ return;	}
		ChampTrack cTrack = null;
		ChampTrack cSelectedTrack = null;
		java.util.Vector vAllTracks = cChamp.GetAvailableTracksList();
		
		String sRaceTypeSelected = MenuSvoyaGonkaType.GetRaceTypeBySelection();
		int nNum = 0;
		for(int i=0; i<vAllTracks.size(); i++)
		{
			ChampTrack cTrackLocal = (ChampTrack)vAllTracks.get(i);
		  
			if(cTrackLocal==null)
			{
				continue;
			}
			
			RaceInfo cRace = RallyGame.GetGameLogic().FindRace(cTrackLocal.m_sRaceID);
			if ( cRace == null)
			{   continue;	}
			
			if (	(cRace.m_sRaceUAZType == null) ||	(!cRace.m_sRaceUAZType.equals(sRaceTypeSelected))	)
			{
				continue;
			}
			
			nNum++;
			
			// Uses the same filter and counting as UpdateInfo, but stops at the first track whose
			// count equals the selected index.
			if (	m_nSelectedTrack == nNum )
			{
				cSelectedTrack = (ChampTrack)vAllTracks.get(i);
				break;
			}

		}
		if (cSelectedTrack == null)
		{
			System.out.println("No track selected!!!");
			return;
		}
		
		
		
		String ms_cSelectedRace = null;
		
		RaceInfo cRace = RallyGame.GetGameLogic().FindRace(cSelectedTrack.m_sRaceID);
		
		MenuArcade.ms_cSelectedRace = cRace;
		System.out.println("SELECT RACE = "+cRace.m_sRaceName);
		
		// This screen's own UI id is passed as the show data of the car selection screen.
		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_SELECT_CAR, new Integer( RallyMainMenuModule._UI_SVOYA_GONKA_TRASSA ));

    }

    void OnKeyEscape ()
    {
        Close();
    }

    void OnBack()
    {
        Close();
    }

    void Close()
    {
        // The profile is saved before switching back to the race type screen.
        RallyGame.SavePlayerProfile();
        ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_SVOYA_GONKA_TYPE );
    }

 //-----------------------------------------------------------------------------------------------
    int      TranslateIdToInt(String sID)
    {
        if (sID.equals(STR_ID_OK))
            return ID_OK;
        if (sID.equals(STR_ID_BACK))
            return ID_BACK;
		if( sID.equals("ID_TUTORIAL_RESET") )
			return 221;
            
        if (sID.equals(STR_ID_SCROLL_TRASSA_LEFT))
            return ID_SCROLL_TRASSA_LEFT;
        if (sID.equals(STR_ID_SCROLL_TRASSA_RIGHT))
            return ID_SCROLL_TRASSA_RIGHT;
        if (sID.equals(STR_ID_SCROLL_REGION_LEFT))
            return ID_SCROLL_REGION_LEFT;
        if (sID.equals(STR_ID_SCROLL_REGION_RIGHT))
            return ID_SCROLL_REGION_RIGHT;

        // Ids not listed here map to -1, which falls through to the default branch of OnUICommand.
        return -1;
    }
 
}
