/*
 * Runs the new-player screen: a name edit box, a difficulty selector and a character selector
 * whose skins, camera and lights come from a script, with a 3D driver preview. OnInit looks up the
 * elements and parses that script, and Show resets the screen. UI commands are mapped to local
 * ids, and selection changes are handed to UpdateCharacter and UpdateDifficulty at frame end.
 * Edits to the name re-check the OK button; OK creates a profile through the static parent menu
 * unless a profile directory with that name already exists, and then returns to the choose-player
 * screen.
 */
import java.io.File;

public class MenuNewPlayer extends RallyUserInterface{

	final static int	_CHARACTER_NUM = 3;
	final static int	_MAX_PLAYER_NAME_LENGTH = 12;
	final static String	_PROFILES_DIR = "data/profiles/";
	final static String	_PROFILES_SCR = "profiles.scr";
	final static String	_PROFILE_NAME_DEF = "Profile";
	final static int _MAX_PROFILES_INT = 36000;
	final static int STR_NUM = 12;
	final static int DLG_RESTORE_DEFAULT = 30;

	UIEdit m_cEdit = null;

	/**
	 * Copied from the preview after each character change and passed to NewProfile.
	 */
	String m_ModelsInCarFileName = "XXX00";

	/**
	 * When true, Cancel is disabled and Escape is ignored, so the screen can only be left through
	 * OK.
	 */
	static boolean m_bNoOtherProfiles = false;

	final static String _ALLOWED_RUSSIAN = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдежзийклмнопрстуфхцчшщъыьэюя";
	final static String _ALLOWED_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ,;[] {}()=-_0123456789";


	MenuNewPlayer()
	{
		// Set before OnInit runs, which parses m_ScriptFileName.
		m_sFile = "data\\menu\\scr\\NewPlayer.scr";
		m_ScriptFileName = "data\\characters\\MenuNewPlayer.scr";
		m_BkgName = "data\\menu\\scr\\Back_NewPlayer.scr";
	};

	public void OnCreate()
	{
		super.OnCreate();
	}

	public void Show()
	{
		super.Show();
		// Nothing below may run unless the base class finished initialising.
		if(!m_bInited)   return;
		((UIStatic)GetElem("ID_TITLE")).SetText("&MenuNewPlayerTitle&");
		((RallyMainMenuModule)GetModule()).GetUI(RallyMainMenuModule._UI_MAIN);
		// An empty name makes UpdateNameOKButton below disable OK until something is typed.
		m_cEdit.SetText("");
		TryPlayMusic();
      ((UIMenuButton)(GetElem("ID_CANCEL"))).SetDisabled(m_bNoOtherProfiles);

		// Resets both selectors to their first option and pushes that choice into the preview and
		// the current fields.
		m_cDifficultyLevel.SetSelectionByIntegerData(0);
        m_cCharacter.SetSelectionByIntegerData(0);
        UpdateCharacter();
        UpdateDifficulty();
		UpdateNameOKButton();
	}

	void OnKeyPressed(int nKey, char cChar)
	{
		// Enter on the difficulty selector moves focus down through the edit background menu at
		// frame end; the key still goes to the base class.
		if((nKey == EKey._RETURN || nKey == EKey._NUMPADENTER)&&m_cDifficultyLevel.m_bFocus)
		{
			UIMenu cMenu = (UIMenu)GetElem("ID_EDIT_BKG");
			if(cMenu != null)
				cMenu.CallOnFrameEnd("OnFocusSelectorDown");
		}

		super.OnKeyPressed(nKey, cChar);
	}


	public void OnInit()
	{
		super.OnInit();

		m_bUseCoolSprites = true;
		m_bUseDigit = false;
		m_bUseMeter = false;

		m_cEdit = (UIEdit)GetElem("ID_EDIT");
		m_cEdit.m_sAllowedChars = _ALLOWED_CHARS;
		m_cEdit.m_sAllowedRussian = _ALLOWED_RUSSIAN;
		m_cEdit.m_nMaxChar = _MAX_PLAYER_NAME_LENGTH;

		m_cInfo = (UIStatic)GetElem("ID_INFO");
		m_cInfo2 = (UIStatic)GetElem("ID_INFO_2");

		m_cDifficultyLevel = (UIOptionsControlSelect)GetElem("ID_DIFFICULTY_LEVEL");
		m_cDifficultyLevel.Clear();
		m_cDifficultyLevel.SetLabel(Text.Get("&MenuNewPlayerDifficulty&"));
		m_cDifficultyLevel.AddOption(Text.Get("&MenuNewPlayerDifficultyEasy&"), new Integer(0));
		m_cDifficultyLevel.AddOption(Text.Get("&MenuNewPlayerDifficultyMedium&"), new Integer(1));
		m_cDifficultyLevel.AddOption(Text.Get("&MenuNewPlayerDifficultyHard&"), new Integer(2));
		m_cDifficultyLevel.SetSelectionByIntegerData(0);

		m_cCharacter = (UIOptionsControlSelect)GetElem("ID_CHARACTER_SELECT");
		m_cCharacter.Clear();
		m_cCharacter.SetLabel("");
        // Lets the character selector wrap from the last skin back to the first.
        m_cCharacter.SetCycleOptions(true);

		// The lists are cleared before parsing so that running OnInit again does not append
		// duplicate skins.
		m_SkinList.clear();
		m_NickList.clear();
		ParseScriptFile(m_ScriptFileName);
		m_cCharacter.SetSelectionByIntegerData(0);

		m_cNameOK = (UIButton)GetElem("ID_OK");
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender,nCommand);

		// Command codes other than 0 are handled only by the base class.
		if(nCommand ==  0)
		{
			if( UserInterface.GetActiveEdit() == m_cEdit )
				m_cEdit.SetCheck( false );

			System.out.println("ID = "+cSender.m_sId);

			// Stays -1 for unknown senders, which fall to the default case; both arrow buttons map
			// to BUTTON_RIGHT_ID.
			int nID = -1;

            if(cSender.m_sId.equals(PLAYER_OK))
				nID = OK_ID;
			else if(cSender.m_sId.equals(PLAYER_CANCEL))
				nID = CANCEL_ID;
            else if(cSender.m_sId.equals(CHARACTER_SELECT))
				nID = CHARACTER_SELECT_ID;
            else if(cSender.m_sId.equals(DIFFICULTY_LEVEL))
            	nID = DIFFICULTY_LEVEL_ID;
			else if(cSender.m_sId.equals(BUTTON_RIGHT) || cSender.m_sId.equals(BUTTON_LEFT))
            	nID = BUTTON_RIGHT_ID;

			switch(nID)
			{
				case( OK_ID ):
					OnOK();
					break;
				case( CANCEL_ID ):
					OnCancel();
					break;
				case(CHARACTER_SELECT_ID):
                    	// Deferred with CallOnFrameEnd, so the update reads the selection at the
                    	// end of the frame rather than during command handling.
                    	CallOnFrameEnd("UpdateCharacter");
 					break;
				case(DIFFICULTY_LEVEL_ID):
                    	CallOnFrameEnd("UpdateDifficulty");
 					break;
   				case(BUTTON_RIGHT_ID):
                    	System.out.println("CALL ON DTN_RIGHT");
                    	CallOnFrameEnd("UpdateCharacter");
                    	CallOnFrameEnd("UpdateDifficulty");
 					break;
				default:
					break;
			}
		}
	}

    void UpdateCharacter()
    {
		// The option data is an index into m_SkinList and m_NickList, as assigned by
		// AddPlayerSkin.
		m_CurCharacter = ((Integer)(m_cCharacter.GetSelected().m_cData)).intValue();
		System.out.println("============= char selected: "+m_CurCharacter);

		m_MenuPers3D.SetDriverSkin((String)m_SkinList.get(m_CurCharacter));
		m_ModelsInCarFileName = m_MenuPers3D.m_ModelsInCarFileName;

		UIStatic txtInfo = (UIStatic)GetElem("ID_INFO");

		if(txtInfo != null){

			// Info texts repeat every STR_NUM characters: character 13 gives nNum 1 and the key
			// "&Player2Info&".
			int nNum = m_CurCharacter%STR_NUM;
			txtInfo.SetText("&Player"+(nNum+1)+"Info&");
		}

    }

    void UpdateDifficulty()
    {
		m_CurDifficulty = ((Integer)(m_cDifficultyLevel.GetSelected().m_cData)).intValue();
		System.out.println("============= diff selected: "+m_CurDifficulty);

    }

	void OnCancel()
	{
		Close();
	}

	void OnOK()
	{
		System.out.println("OnOK OnOK OnOK ============================= ");

		String sName = m_cEdit.m_sEditText;
		// Runs before Close, which clears m_cParentMenu that NewProfileOk needs.
		NewProfileOk();		
		Close();
	}

	void Close()
	{
		// The parent must be set again before this screen's next OK.
		m_cParentMenu = null;
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_CHOOSE_PLAYER);
	}

	void OnKeyEscape()
	{
		if(m_bNoOtherProfiles)	return;
		OnCancel();
	}

	void OnUINotify(UIWindow cSender, int nEvent)
	{
		super.OnUINotify(cSender,nEvent);
		// Only notify event 4 re-checks the OK button.
		if(nEvent ==  4)
		{
			UpdateNameOKButton();
		}
	}
    // ======================================================================================
    static boolean IsFileNameOK(String sName)
    {
        // check if there are only spaces
        boolean bOnlySpaces = true;
        // An empty string keeps bOnlySpaces true and is rejected; "  a" stops at the 'a' and is
        // accepted.
        for(int i = 0; i < sName.length(); i++)
            if(sName.charAt(i) != ' ')
            {
                bOnlySpaces = false;
                break;
            }
        return !bOnlySpaces;
    }

    void UpdateNameOKButton()
    {
		String sName = m_cEdit.m_sEditText;
		System.out.println("sName = "+sName);

        // enable/disable OK button
		if(sName.length() > 0 && IsFileNameOK(sName))
			m_cNameOK.SetDisabled(false);
		else
			m_cNameOK.SetDisabled(true);
    }

	void NewProfileOk()
    {

		String sName = m_cEdit.m_sEditText;
		// The nickname is the skin name at the same index as the selected character.
		String sNick = (String)m_NickList.get(m_CurCharacter);

		// After this guard the name holds a non-space character, so the trimming loop below always
		// stops.
		if(sName.length() <= 0 || !IsFileNameOK(sName))
			return;

		// delete ending spaces
		while(sName.charAt(sName.length()-1) == ' ')
			sName = sName.substring(0, sName.length()-1);


		// test name in the list
		int nExisting = FindNameInList(sName);
		// Matching ignores case, so "bob" is refused when a "Bob" profile exists; nothing is
		// created, but OnOK still closes the screen.
		if(nExisting == -1)
		{
      		System.out.println("NewProfileOk = ==================== " + m_ModelsInCarFileName);
			m_cParentMenu.NewProfile(sName,sNick, m_CurDifficulty, m_CurCharacter, m_ModelsInCarFileName);
		}
    }



	// ======================================================================================
	// Finds player in the list and returns his index
	int FindProfilesInList( String sProfile )
	{
    	// Returns the index in FindProfiles order of the first profile matching ignoring case, or
    	// -1; FindNameInList does the same.
    	String name = null;
        java.util.Vector vPlayers =  FindProfiles();
        for( int i = 0; i < vPlayers.size(); i++ )
		{
			name = ((String)vPlayers.get(i));
            if( sProfile.compareToIgnoreCase(name) == 0 ) return i;
        }
        return -1;
    }

	int FindNameInList(String sName)
	{
    	String name = null;
        java.util.Vector vPlayers =  FindProfiles();
        for(int i = 0; i < vPlayers.size(); i++)
		{
			name = ((String)vPlayers.get(i));
            if(sName.compareToIgnoreCase(name) == 0) return i;
        }
        return -1;
    }

	static java.util.Vector FindProfiles()
	{
 		// A missing profiles directory is created and an empty list returned; otherwise only
 		// entries that are directories count as profiles.
 		java.util.Vector aList = new java.util.Vector();

	
		File cProfileDir = new File(_PROFILES_DIR);
		if(!cProfileDir.exists())
		{
			cProfileDir.mkdir();
			return aList;
		}
		String[] aDirsNames = cProfileDir.list();
		for (int i=0; i<aDirsNames.length; i++)
		{
			String sProfileName = aDirsNames[i];
			File cProfile = new File(GetProfileFileName(sProfileName));
			if(cProfile.isDirectory())
				aList.addElement(sProfileName);
		}
		return aList;
	}

	static String GetProfileFileName(String sName)
	{
		 // The path is relative to the working directory.
		 return _PROFILES_DIR + sName;
	}

	void LoadUIElem(String sId, ParseKeyword root)
	{
		// The 3D car element is passed to the menu module's MenuCar3D; a missing one is logged and
		// the element skipped.
		if(sId.equals("ID_CAR3D")){
			MenuCar3D cMenu = RallyGame.s_cMenuModule.m_cMenuCar3D;
			if(cMenu == null)
			{
				GameObject.CrashLogError("MenuGarage.LoadUIElem - no MenuCar3D");
				return;
			}
			cMenu.ParseCarParams(sId, root);
		}else{

			UIWindow cWnd = GetElem(sId);
			if(cWnd==null)
				GameObject.CrashLogErrorD("UNABLE TO FIND "+sId);
			else
			{
				// Other elements must already exist; they reload their settings from the keyword
				// and re-initialise.
				cWnd.Load(root);
				cWnd.OnInit();
			}
		}
	}

	MenuPers3D m_MenuPers3D = new MenuPers3D();

	int m_CurCharacter = 0;
	int m_CurDifficulty = 0;

	String m_sCurrentProfileName = null;
	String m_sPrevProfileName = null;

	UIStatic m_cInfo = null;
	UIStatic m_cInfo2 = null;

	UIOptionsControlSelect m_cDifficultyLevel = null;
	UIOptionsControlSelect m_cCharacter = null;

	/**
	 * Parallel lists indexed by character: skin script file and skin name.
	 */
	java.util.ArrayList m_SkinList = new java.util.ArrayList();
	java.util.ArrayList m_NickList = new java.util.ArrayList();

	UIButton m_cNameOK = null;

	void ParseScriptFile(String ScriptFileName)
	{
		// Keywords are read as a sibling chain; unknown ones are ignored, and the parse tree is
		// deleted once all are read.
		ParseKeyword root = GameObject.ParseFile(ScriptFileName);

		if(root==null)
			return;

		ParseKeyword key = null;
		for(key=root;key!=null;key=key.GetNext())
		{
			if(key.Equals("AddPlayerSkin"))
				AddPlayerSkin(key.GetSParam(0), key.GetSParam(1));
			else if(key.Equals("CameraPosition"))
				m_MenuPers3D.SetupCamera( new Vector(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2)), null, -1 );
			else if(key.Equals("CameraTargetPosition"))
				m_MenuPers3D.SetupCamera( null, new Vector(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2)), -1 );
			else if(key.Equals("CameraFOV"))
				m_MenuPers3D.SetupCamera( null, null, key.GetFParam(0) );
			else if(key.Equals("Light")){
				System.out.println("before AddLight=============================");
				// Parameters 0-2 are the position, 3-5 the colour, 6-8 the scale.
				AddLight(key.GetIParam(0), key.GetIParam(1), key.GetIParam(2), key.GetFParam(3),key.GetFParam(4), key.GetFParam(5), key.GetIParam(6), key.GetIParam(7), key.GetIParam(8));
				System.out.println("after AddLight=============================");
			}
		}
		root.delete();
	}

	void AddPlayerSkin(String SkinName, String SkinScriptFileName)
	{

		// Skins are dropped unless the character selector exists, which OnInit ensures before
		// parsing.
		if(m_cCharacter!=null)
		{

			// The data is the option count before adding, so the first skin gets 0 and the second
			// 1, matching its index in both lists.
			m_cCharacter.AddOption(Text.Get(SkinName), new Integer(m_cCharacter.m_vOptions.size()));
			m_SkinList.add(SkinScriptFileName);
			m_NickList.add(SkinName);
		}
	}

	java.util.Vector m_vLights = new java.util.Vector();
	void AddLight(int x, int y, int z, float fR, float fG, float fB, int xScale, int yScale, int zScale)
	{
		// Each light is registered with the menu module and kept in m_vLights.
		LightObject cLight = (LightObject)CreateObject("LightObject");
		RallyGame.s_cMenuModule.AddControlObject(cLight);
		cLight.SetColor(fR, fG, fB);
		cLight.SetPosition(new Vector(x, y, z));
		cLight.SetScale(new Vector(xScale, yScale, zScale));
		m_vLights.addElement(cLight);
	}

	/**
	 * These must equal the element ids used in the screen script.
	 */
	final static String PLAYER_OK = "ID_OK";
	final static String PLAYER_CANCEL = "ID_CANCEL";
    final static String CHARACTER_SELECT = "ID_CHARACTER_SELECT";
    final static String DIFFICULTY_LEVEL = "ID_DIFFICULTY_LEVEL";
    final static String BUTTON_RIGHT = "ID_BTN_RIGHT";
    final static String BUTTON_LEFT = "ID_BTN_LEFT";

	/**
	 * Local codes used only by the switch in OnUICommand.
	 */
	final static int OK_ID = 1234;
	final static int CANCEL_ID = 1235;
	final static int CHARACTER_SELECT_ID = 1236;
	final static int DIFFICULTY_LEVEL_ID = 1237;
	final static int BUTTON_RIGHT_ID = 1238;

	/**
	 * Shared by all instances; the choose-player menu that receives new profiles.
	 */
	static MenuChoosePlayer m_cParentMenu = null;
}
