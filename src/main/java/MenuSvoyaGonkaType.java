/*
 * Runs the menu screen where the player picks a race type before choosing a track. The chosen type
 * is kept in the static m_nSelectedType, so it survives between visits, and each Show reapplies it
 * through SelectType, which shows the matching ID_SELECTOR_n element and hides the others. Clicks
 * arrive in OnUICommand, where the sender id is mapped to an ID_ constant and then to a type
 * change or an action. OnOk turns the type into a race-type string and checks the first
 * championship's available tracks for races of that type before it opens the track screen.
 */
import java.util.Vector;

public class MenuSvoyaGonkaType extends RallyUserInterface {
	/**
	 * Command codes that TranslateIdToInt returns for element ids; the tutorial reset uses the
	 * literal 221 in both places, so new codes must not take that value.
	 */
	final static int ID_BACK		= 123;
	final static int ID_OK		= 124;
	final static int ID_TYPE_ORIENT	= 125;
	final static int ID_TYPE_TRIAL		= 126;
	final static int ID_TYPE_TROFFY	= 127;

    final static int ID_TYPE_SPRINT 	   = 128;
    final static int ID_TYPE_FREERIDE      = 129;
    final static int ID_TYPE_NIGHT_ORIENT      = 130;
	
    final static String STR_ID_BACK  = "ID_BACK";
	final static String STR_ID_OK  = "ID_OK";

    /**
     * Type values run from 1 to 6; TYPE_LAST is one past the end, but UpdateTypeBack's loop
     * includes it, so it also looks for ID_SELECTOR_7.
     */
    static final int TYPE_ORIENT               = 1;
	static final int TYPE_TRIAL                = 2;
    static final int TYPE_TROFFY              = 3;
    static final int TYPE_SPRINT               = 4;
    static final int TYPE_FREERIDE             = 5;
    static final int TYPE_NIGHT_ORIENT        = 6;
    static final int TYPE_LAST                 = 7;

	
	boolean bFromPreRaceNet						= false;

	int     m_nCaller = -1;
	/**
	 * Static, so the choice is shared by every instance and GetRaceTypeBySelection can read it
	 * without an object.
	 */
	static public int m_nSelectedType = TYPE_ORIENT;

	MenuSvoyaGonkaType()
	{
		m_sFile = "data\\menu\\scr\\SvoyaGonkaType.scr";
	}
	
	public void OnCreate() 
	{
		super.OnCreate();
	}

	public void OnInit()
	{
		super.OnInit();

		m_bUseCoolSprites = true;
		m_bUseSpark = false;
		m_bUseDigit = false;
		m_bUseMeter = false;
	}

	public void Show(Object cData)
	{
        SelectType(m_nSelectedType);

        super.Show(cData);
	}
	
	public void Show()
	{
        SelectType(m_nSelectedType);

        super.Show();
		TryPlayMusic();
	}
	
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);		
		if (nCommand == 1)		
			GameObject.LogLine("-i-- Double Click -----"+cSender.m_sId);
        // Command 0 is a single click and command 1 a double click; this method acts only on
        // single clicks, so a double click on a type is only logged.
        if (nCommand == 0)
        {
        	int nID = -1; 
        	System.out.println("Command = "+cSender.m_sId);
            // Unknown ids give -1, which matches no case, so such a click is only logged.
            nID = TranslateIdToInt(cSender.m_sId);
            switch (nID)
            {
                case ID_BACK:
                	OnBack();
                	break;
                case ID_OK:
                    OnOk();
                	break;
                case ID_TYPE_ORIENT:
                	SelectType(TYPE_ORIENT);
                	break;
                case ID_TYPE_TRIAL:
                	SelectType(TYPE_TRIAL);
                	break;
                case ID_TYPE_TROFFY:
                	SelectType(TYPE_TROFFY);
                	break;
                case ID_TYPE_SPRINT:
                	SelectType(TYPE_SPRINT);
                	break;
                case ID_TYPE_FREERIDE:
                	SelectType(TYPE_FREERIDE);
                	break;
                case ID_TYPE_NIGHT_ORIENT:
                	SelectType(TYPE_NIGHT_ORIENT);
                	break; 
                case 221:
                	OnTutorialReset(this.getClass().getName());
                	break;  	
            }

        	GameObject.LogLine("-i--  Click -----" +cSender.m_sId);
                                    
        }
        
	}
	
	void OnKeyEscape()
	{
		Close();
	}

    void OnOk(){

        // Only championship 0 is checked; if it is missing, OK does nothing and shows no message.
        ChampInfo champInfo = GetCurrPlayer().s_cChampInfo;
        ChampObject currChampObj = champInfo.GetChampionship(0);
        if (currChampObj == null)
        {
            return;
        }
        System.out.println("GET CURRENT CHAMP FINISHED");

        ChampTrack currRace = null;

        Vector vAllTracks = currChampObj.GetAvailableTracksList();

        Vector vAllRaces = new Vector();
        String sRaceTypeSelected = "";



            // For example, TYPE_TRIAL gives "Trial", and only races whose m_sRaceUAZType equals it
            // exactly, including case, are kept.
            sRaceTypeSelected = GetRaceTypeBySelection();
            System.out.println("GET RACE BY SELECTION = + " + sRaceTypeSelected);

            for ( int i = 0 ; i <  vAllTracks.size(); i++)
            {
                currRace = null;

                currRace = (ChampTrack)vAllTracks.get(i);

                if (currRace != null)
                {
                    // Tracks whose race id FindRace cannot resolve, or whose race has no type, are
                    // skipped instead of causing an error.
                    RaceInfo raceInfo = RallyGame.GetGameLogic().FindRace(currRace.m_sRaceID);
                    if (raceInfo != null && (raceInfo.m_sRaceUAZType != null) && (raceInfo.m_sRaceUAZType.equals(sRaceTypeSelected)))
                    {
                             vAllRaces.add(raceInfo);
                    }
                }
            }


        // The filtered list only decides whether to go on; the track screen opens with track 1
        // preselected and is not given the list here.
        if (vAllRaces.size() > 0 ) {
            MenuSvoyaGonkaTrassa.m_nSelectedTrack = 1;
            ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SVOYA_GONKA_TRASSA);
        }else
        {
            // When no race matches, the screen stays open and a notice dialog is raised instead.
            YesNoDialog(-1, "&&NoRaceOfThisTypeTitle&&", "&&NoRaceOfThisTypeText&&", null, null, null, false, STR_ID_OK);
        }


    }

	void OnBack()
	{
		Close();		 
	}

	void SelectType(int nType)
    {
        m_nSelectedType = nType;
        UpdateTypeBack();
    }

	void Close()
	{
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SOLO_RACE);
	}

    void UpdateTypeBack()
    {
      // A missing selector element is skipped, so a screen with fewer selectors still works.
      for (int i = 1; i <= TYPE_LAST ; i++)  {
        UIMenu uiSelector = (UIMenu)GetElem("ID_SELECTOR_" + i);
        if (uiSelector != null)                 
            if (m_nSelectedType == i)
                uiSelector.Show();
            else
                uiSelector.Hide();
      }

    }

    /**
     * A type label and its _ICON element map to the same command, so clicking either one selects
     * the type; the comparisons are exact and case-sensitive.
     */
    int TranslateIdToInt(String sID)
	{
		if (sID.equals(STR_ID_BACK))
			return ID_BACK;
		else
		if (sID.equals(STR_ID_OK))
			return ID_OK;
		else
		if (sID.equals("ID_TUTORIAL_RESET"))
			return 221;
		else
        if (sID.equals("ID_TYPE_ORIENT") || sID.equals("ID_TYPE_ORIENT_ICON"))
            return ID_TYPE_ORIENT;
		else
        if (sID.equals("ID_TYPE_TRIAL") || sID.equals("ID_TYPE_TRIAL_ICON"))
            return ID_TYPE_TRIAL;
		else
        if (sID.equals("ID_TYPE_TROFFY") || sID.equals("ID_TYPE_TROFFY_ICON"))
            return ID_TYPE_TROFFY;
		else
        if (sID.equals("ID_TYPE_SPRINT") || sID.equals("ID_TYPE_SPRINT_ICON"))
            return ID_TYPE_SPRINT;
		else
        if (sID.equals("ID_TYPE_FREERIDE") || sID.equals("ID_TYPE_FREERIDE_ICON"))
            return ID_TYPE_FREERIDE;
		else
        if (sID.equals("ID_TYPE_NIGHT_ORIENT") || sID.equals("ID_TYPE_NIGHT_ORIENT_ICON"))
            return ID_TYPE_NIGHT_ORIENT;
		else
				return -1;
	}

    /**
     * Maps the stored type to the string compared with RaceInfo.m_sRaceUAZType; any value outside
     * 1..6 gives an empty string.
     */
    public static String GetRaceTypeBySelection()
    {

        switch(m_nSelectedType)
        {
        case  TYPE_FREERIDE:
            return "FreeRide";         
        case	TYPE_ORIENT:
            return  "Orient";       
        case TYPE_TRIAL:
            return "Trial";
        case TYPE_TROFFY:
            return "Troffy";
        case TYPE_SPRINT:
            return	"Sprint";
        case TYPE_NIGHT_ORIENT:
            return  "NightOrient";  
        default: return "";
        }

    }

}
