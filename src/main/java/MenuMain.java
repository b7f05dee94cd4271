/*
 * Main menu screen of a rally game. The constructor picks a layout script based on a demo flag,
 * OnInit disables buttons according to build and availability flags, and each Show refreshes the
 * profile text, shows or hides the super league and replay buttons, and rebuilds and saves the
 * current player's championships. Clicks arrive in OnUICommand as string element ids,
 * TranslateIdToInt turns them into numeric codes, and handlers set the game logic and ask the menu
 * module to show another screen. Dialog answers come back through OnYesFromDlg and OnNoFromDlg,
 * keyed by the id passed to YesNoDialog: 0 for quit and 33 for the no-car prompt.
 */
import java.io.File;

public class MenuMain extends RallyUserInterface
{
	/**
	 * Cleared on the first Show, so the logo fade starts only once per instance.
	 */
	boolean   m_bFirstTime = true;
	UIStatic  m_cTitle = null;
	/**
	 * Starts at 0 and is raised by BlendLogo in 0.05 steps until it reaches 1.
	 */
	float     m_fTitleAlpha = 0.0f;
	UIStatic  m_cProfileInfo = null;
	UIWindowMovieLoop m_cMovie = null;
  

	void OnCreate(){
		super.OnCreate();
	}
  

  public void OnInit()
  {
    //init before creating anything in scr
    super.m_bUseCoolSprites = true;
    super.m_bUseSpark = false    ; 
    super.m_bUseDigit = false    ; 
    super.m_bUseMeter = false    ; 
    //official init call
    super.OnInit();

    // Either element may be missing from the layout; m_cMovie is null-checked in Show and Hide,
    // and m_cProfileInfo in UpdateProfileInfo.
    m_cMovie       = (UIWindowMovieLoop)GetElem( "ID_MOVIE"    );
    m_cProfileInfo = (UIStatic)GetElem(  "ID_INFO"   );

    // The flag blocks below only ever disable buttons and nothing re-enables them, so a button
    // ends up disabled if any applicable flag disables it, even when several blocks hit it.
    if( RallyGame.s_bDemoCebit )
    {
      UIMenuButton btn;

      //disabluju menu
      btn=(UIMenuButton) GetElem("ID_LEAGUE");
      btn.SetDisabled(true);

      btn = (UIMenuButton) GetElem( "ID_MULTIPLAYER" );
      btn.SetDisabled( true );
      btn = (UIMenuButton) GetElem( "ID_CHANGEPROFILE" );
      btn.SetDisabled( true );
    }

    if(RallyGame.s_bBeta1)
    {
      //disabluju menu
      ((UIMenuButton)GetElem("ID_LEAGUE")).SetDisabled(true);
      ((UIMenuButton)GetElem("ID_MULTIPLAYER")).SetDisabled(true);
    }

    if(RallyGame.s_bPublisherDemo)
    {
      //disabluju menu
      ((UIMenuButton)GetElem("ID_MULTIPLAYER")).SetDisabled(true);
    }

    if (RallyGame._bNoCareer)
    {
      UIMenuButton btn = (UIMenuButton)GetElem("ID_LEAGUE");

      btn.SetDisabled(true);
    }





    UIStatic versionText = (UIStatic)GetElem("ID_GAME_VERSION");
    versionText.SetText( NetGameVersion.GetShortName() );

    if (!GameObject.IsMultiplayerAllowed()) 
    {
      UIMenuButton btn;
      btn = (UIMenuButton) GetElem( "ID_MULTIPLAYER" );
      btn.SetDisabled( true );
    }

    if( RallyGame.s_bSinglePlayerDemo )
    {
      {
        UIMenuButton btn;
        btn = (UIMenuButton) GetElem( "ID_LEAGUE" );
        btn.SetDisabled( true );
        btn = (UIMenuButton) GetElem( "ID_MULTIPLAYER" );
        btn.SetDisabled( true );
      }
    }
  
    if( RallyGame.s_bMultiPlayerDemo )
    {
      {
        UIMenuButton btn;
        btn = (UIMenuButton) GetElem( "ID_LEAGUE" );
        btn.SetDisabled( true );
        btn = (UIMenuButton) GetElem( "ID_ARCADEMODE" );
        btn.SetDisabled( true );
        btn = (UIMenuButton) GetElem( "ID_LOAD_REPLAY" );
        btn.SetDisabled( true );
      }
    }

  }



	/**
	 * The layout file is fixed at construction, with the press variant used when the demo flag is
	 * set.
	 */
	MenuMain(){
		if( RallyGame.s_bDemo1C ){
			m_sFile = "data\\menu\\scr\\MainMenuPress.scr";//   MainMenu
		}else{
			m_sFile = "data\\menu\\scr\\MainMenu.scr";//   MainMenu
		}
	}

	/**
	 * Only command 0 (a click) is dispatched; commands 1, 5 and 6 are just logged. An id unknown
	 * to TranslateIdToInt yields -1, matches no case, and is still logged as a click. For 5 and 6
	 * the sender is cast to UIMenuButton to log the name of its menu.
	 */
	void OnUICommand( UIWindow cSender, int nCommand ){
		super.OnUICommand( cSender, nCommand );
		if(nCommand==1){
			GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
		}
		if( nCommand == 0 ){
			int nID = TranslateIdToInt( cSender.m_sId );
			switch( nID ){
				case 113: OnClose(); break;
				// Arcade, league, replay, profile change and multiplayer stop the menu music
				// before leaving; options, garage, super league and quick start leave it playing.
				case 115:
          TryStopMusic();
          OnArcade();
        break;
				case 116: OnOptions(); break;
				case 103: OnGarage(); break;

        // Buttons 0 to 4 are mapped, but OnQuickStart ignores any index at or above the number of
        // demo races, so with two races only indices 0 and 1 start anything.
        case 211: OnQuickStart( 0 ); break;
        case 212: OnQuickStart( 1 ); break;
        case 213: OnQuickStart( 2 ); break;
        case 214: OnQuickStart( 3 ); break;
        case 215: OnQuickStart( 4 ); break;

        case 220: OnSuperLeague(); break;
        case 114: OnCareer(); break;
        case 233:
          TryStopMusic();
          OnLeague();
        break;
        case 236: 
          TryStopMusic();
          OnLoadReplay(); 
        break;
        case 234:
          TryStopMusic();
          OnChangeProfile(); 
        break;
        case 235:
          TryStopMusic();
          OnMultiplayer(); 
        break;
      }
			GameObject.LogLine("-i--  Click -----" + cSender.m_sId);
		}
		if(nCommand==5){
			GameObject.LogLine("-i--  Sel -----" + cSender.m_sId+ " z menu " + ((UIMenuButton)cSender).GetMenu().m_sId);
		}
		if(nCommand==6){
			GameObject.LogLine("-i--  Sel_dbClick -----" + cSender.m_sId+ " z menu " + ((UIMenuButton)cSender).GetMenu().m_sId);
		}
		
	}


  /**
   * Returns true when at least one regular file in the replay directory has the replay extension,
   * and false when the directory does not exist. Matches are collected, but only their count is
   * used.
   */
  boolean IsReplayAvailable()
  {
    File cDir = new File( ReplayManager._REPLAY_DIR );

    if( cDir.exists() == false )return false;

    File[] tFiles = cDir.listFiles();

    java.util.Vector vProperFiles = new java.util.Vector();

    String sFileExt = ReplayManager._XR_REPLAY_EXT;
    
    for( int i = 0; i < tFiles.length; i++ )
    {
      if( tFiles[ i ].isFile()  )
      {
        if( tFiles[ i ].getName().endsWith( sFileExt ) )
          vProperFiles.addElement( tFiles[ i ] );
      }
    }

    if( vProperFiles.size() > 0 )return true;
    return false;
    
  }

	public void Show(){
		super.Show();
		if(m_bFirstTime){
			m_bFirstTime = false;
			BlendLogo();
		}
		if( m_cMovie != null){
			m_cMovie.PlayAVI();
		}
		UpdateProfileInfo();
    // Music is tried only after the base class has finished initialising.
    if( m_bInited  == true )
      TryPlayMusic();	

    // Outside the press demo, the logic is switched to RallyLeague and the profile is reloaded, so
    // the championship 1 unlock check reads current data before the two button pairs are shown or
    // hidden.
    if( RallyGame.s_bDemo1C == false )
    {
      System.out.println( "Check Championship available" );
      RallyGame.SetGameLogic( "RallyLeague", false );
      //test if regionded championship is already unlocked

      Player cPlayer = RallyGame.ms_CurrentPlayer;
      cPlayer.LoadProfile();


      
      if( cPlayer.s_cChampInfo.InChampionshipAvailable( 1 ) )
      {
        //show 
        GetElem( "ID_SUPER_LEAGUE" ).Show();
        GetElem( "ID_SUPER_LEAGUE_BACK" ).Show();
      }else
      {
        GetElem( "ID_SUPER_LEAGUE" ).Hide();
        GetElem( "ID_SUPER_LEAGUE_BACK" ).Hide();
      }

      if( IsReplayAvailable() )
      {
        //show 
        GetElem( "ID_LOAD_REPLAY" ).Show();
        GetElem( "ID_LOAD_REPLAY_BACK" ).Show();
      }else
      {
        GetElem( "ID_LOAD_REPLAY" ).Hide();
        GetElem( "ID_LOAD_REPLAY_BACK" ).Hide();
      }
    }

    // Championship and tutorial data are created with championship 0 selected, the profile is
    // saved in that state, and the selection is then reset to -1 while the menu is showing.
    Player cPlayer = RallyGame.ms_CurrentPlayer;
    cPlayer.CreateChampionship();
    cPlayer.SetCurrentChampionshipNum( 0 );
    cPlayer.CreateTutorialForPlayer();

    RallyGame.SavePlayerProfile();
    RallyGame.ms_CurrentPlayer.SetCurrentChampionshipNum( -1 );
  }

	
	public void Hide(){
		super.Hide();
		if( m_cMovie != null){
			m_cMovie.StopAVI();
		}
	}

	/**
	 * Builds three lines of text: the profile name, the realism level name, and the progress.
	 * Progress comes from GameProgress keywords in data/profiles/<name>/Info.scr, and several such
	 * keywords are concatenated. A missing file shows 0.0%, and a file that fails to parse logs an
	 * error and leaves the progress empty.
	 */
	void UpdateProfileInfo(){
		if(m_cProfileInfo==null){
			return;
		}
		String sProfile = RallyGame.ms_CurrentPlayer.GetName();
		String sProgress = "";
		String sProfilePath       = "data/profiles/" + sProfile;
		String sInfoPath          = sProfilePath + "/" + "Info.scr";
		File   info;
		info = new File( sInfoPath );
		if( info.exists() ){
			ParseKeyword Root = GameObject.ParseFile( sInfoPath );


			if (Root != null) {
				ParseKeyword Key;

				for( Key = Root; Key != null; Key = Key.GetNext() ){
					if( Key.Equals( "GameProgress"         ) ) sProgress = sProgress + ( Key.GetSParam(0) );

				}
				// The parsed keyword chain is released once it has been read.
				Root.delete();
		  } else {
				GameObject.CrashLogError("Missing file " + sInfoPath);
			}
		}else{
			sProgress = "0.0%";
		}
		String sText = sProfile + "\n" + RallyGame.s_RealismSettings.GetRealismName( RallyGame.ms_CurrentPlayer.GetRealism() ) + "\n" + sProgress;
		m_cProfileInfo.SetText( sText );

    UIStatic txtCurrentProfileName = ( UIStatic )GetElem( "ID_CURRENT_PROFILE" );
    if( txtCurrentProfileName != null )
    {
      txtCurrentProfileName.SetText( RallyGame.ms_CurrentPlayer.GetName() );
    }
	}

	static int Shift = 0;

	/**
	 * Each comparison is tested in turn and unknown ids return -1. For example, "MENU_QUICKRACE_1"
	 * gives 212, which OnUICommand sends to OnQuickStart(1).
	 */
	int TranslateIdToInt(String sId){
		int nID = -1;
		if( sId.equals("ID_QUIT")           ) nID = 113;
		if( sId.equals("ID_ARCADEMODE")     ) nID = 115;
		if( sId.equals("ID_LOAD_REPLAY")    ) nID = 236; 
		if( sId.equals("ID_OPTIONS")        ) nID = 116;
		if( sId.equals("ID_LEAGUE")         ) nID = 233;
		if( sId.equals("ID_CHANGEPROFILE")  ) nID = 234;
		if( sId.equals("ID_MULTIPLAYER")    ) nID = 235;
		if( sId.equals("MENU_QUICKRACE_0")  ) nID = 211;
		if( sId.equals("MENU_QUICKRACE_1")  ) nID = 212;
		if( sId.equals("MENU_QUICKRACE_2")  ) nID = 213;
		if( sId.equals("MENU_QUICKRACE_3")  ) nID = 214;
		if( sId.equals("MENU_QUICKRACE_4")  ) nID = 215;
		if( sId.equals("ID_SUPER_LEAGUE")   ) nID = 220;
    if( sId.equals("ID_GARAGE")       ) nID = 103;
		return nID;
	}

	/**
	 * Reschedules itself every 0.1 seconds through CallMethodIn, so starting from 0 the fade takes
	 * roughly 20 calls, about two seconds, before the alpha check stops it.
	 */
	void BlendLogo(){
		if(m_fTitleAlpha<1.0f){
			m_fTitleAlpha += 0.05f;
			if( m_cTitle != null ){
				m_cTitle.SetAlpha( m_fTitleAlpha );
			}
			CallMethodIn( "BlendLogo", 0.1f );
		}
	}

	void OnChangeProfile(){
    if( ( RallyGame.s_bDemo ) || ( RallyGame.s_bDemoCebit ) )
    {
      ThisIsDemoDlg();
    }else
    {
      // The screen is shown first and then told that a profile change is in progress, rather than
      // a first-time profile choice.
      MenuChoosePlayer cMenu = (MenuChoosePlayer)RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_CHOOSE_PLAYER );
      RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_CHOOSE_PLAYER );
      cMenu.ChangingProfile();
    }
  }

	void OnLeague(){
    if( RallyGame.s_bDemoCebit) 
    {
      ThisIsDemoDlg();
    }

    
    // Demo builds use the Demo logic. Otherwise an existing RallyLeague logic is kept unless it is
    // missing, different or built for replay; in those cases the car meshes are removed and a new
    // one is created. OnCareer then selects championship 0.
    if( RallyGame.s_bDemo )
    {
      RemoveCarMeshes();
      RallyGame.SetGameLogic( "Demo", false );
      
      OnCareer();

    }else
    {
      //if gamelogic is different...
      GameLogic cGameLogic = RallyGame.GetGameLogic();
      if( ( cGameLogic == null ) || ( cGameLogic.GetID( ).equals( "RallyLeague" ) == false ) || ( cGameLogic.m_bForReplay ) )
      {
        RemoveCarMeshes();
        RallyGame.SetGameLogic( "RallyLeague", false );
      }

      OnCareer();

    }
  
  }


  void OnLoadReplay()
  {
    ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_REPLAY_LOAD );
  }

  /**
   * Same flow as OnCareer but selects championship 1. Unlike OnLeague, it does not replace a
   * league logic that was built for replay.
   */
  void OnSuperLeague()
  {

    MenuSelectRegion.m_nSelectedRegion = 1;
    //if gamelogic is different...
    GameLogic cGameLogic = RallyGame.GetGameLogic();
    if( ( cGameLogic == null ) || ( cGameLogic.GetID( ).equals( "RallyLeague" ) == false ) )
    {
      RallyGame.SetGameLogic( "RallyLeague", false );
    }

    Player cPlayer = RallyGame.ms_CurrentPlayer;
    cPlayer.SetCurrentChampionshipNum( 1 );

    // Race track paths are refreshed from the player's object-on-map setting before region
    // selection.
    MenuOptionsVideo.UpdateRacesTrkPaths( RallyGame.ms_CurrentPlayer.GetSettings( false ).nObjectOnMap );

    ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_SELECT_REGION );

  }


  void OnCareer()
  {

    MenuSelectRegion.m_nSelectedRegion = 1;
    //if gamelogic is different...
    GameLogic cGameLogic = RallyGame.GetGameLogic();
    if( ( cGameLogic == null ) || ( cGameLogic.GetID( ).equals( "RallyLeague" ) == false ) )
    {
      RallyGame.SetGameLogic( "RallyLeague", false );
    }

    Player cPlayer = RallyGame.ms_CurrentPlayer;
    cPlayer.SetCurrentChampionshipNum( 0 );

    MenuOptionsVideo.UpdateRacesTrkPaths( RallyGame.ms_CurrentPlayer.GetSettings( false ).nObjectOnMap );

    ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_SELECT_REGION );

  }


	void OnArcade()
  {
    if( RallyGame.s_bDemo )
    {
      ThisIsDemoDlg();
    }else
    {

      // Career cars are cleared first. If the player's additional garage file holds no car, dialog
      // 33 offers the garage and the race setup is skipped.
      MenuSelectCar.ClearCareerCars();

      Player cPlayer = RallyGame.ms_CurrentPlayer;
      java.util.Vector vCars = cPlayer.LoadAdditionalGarageFile();

      if( vCars.size( ) < 1 )
      {
        YesNoDialog( 33, "&&NoCarAvalonTitle&&", "&&NoCarAvalonText&&", "&&MenuGoToGarage&&", null, null, true, "ID_YES" );
      
        return;
      }
      

      //if gamelogic is different...
      GameLogic cGameLogic = RallyGame.GetGameLogic();
      // The SingleRace logic is reused unless it is missing, different or built for replay; the
      // car meshes are removed before it is replaced.
      if( ( cGameLogic == null ) || ( cGameLogic.GetID( ).equals( "SingleRace" ) == false ) || ( cGameLogic.m_bForReplay ) )
      {
        RemoveCarMeshes();
        RallyGame.SetGameLogic( "SingleRace", false );
      }

      // When the career is off, AllRaces is called on the game singleton before the solo race
      // screen opens.
      if( RallyGame._bNoCareer )
      {
        ((RallyGame)RallyGame.cSingleton).AllRaces();
      }

      MenuOptionsVideo.UpdateRacesTrkPaths( RallyGame.ms_CurrentPlayer.GetSettings( false ).nObjectOnMap );

      RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_SOLO_RACE );
    }

  }


  /**
   * Removes the menu's boss car and player car; called before the game logic is swapped.
   */
  void RemoveCarMeshes()
  {
    RallyGame.s_cMenuModule.RemoveBossCar();
    RallyGame.s_cMenuModule.RemoveCar();
  }

  /**
   * Both demo flags stop here with the demo dialog. Otherwise at least one garage car is required,
   * with the same dialog 33 fallback as arcade.
   */
  void OnMultiplayer()
  {
  
    if (RallyGame.s_bDemoCebit)
    {
      ThisIsDemoDlg();
      return;
    }


    if (RallyGame.s_bDemo)
    {
      ThisIsDemoDlg();
      return;
    }


    java.util.Vector vCars = RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();

    if( vCars.size() < 1 )
    {
      YesNoDialog( 33, "&&NoCarAvalonTitle&&", "&&NoCarAvalonText&&", "&&MenuGoToGarage&&", null, null, true, "ID_YES" );
        
      return;
    }

    ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_NET_MAIN );

  }

	/**
	 * Dialog 0 defaults to No. Yes makes OnYesFromDlg schedule Quit by name at the end of the
	 * frame.
	 */
	void OnClose(){
		HideButtons();
		YesNoDialog( 0,"&&MenuMainDlgQuitTitle&&","&&MenuMainDlgQuitQuestion&&",null, null,null,true, "ID_NO" );
	}

	void OnKeyEscape(){
		OnClose();
	}

	void HideButtons(){
	}

	void ShowButtons(){
	}

  void LoadReplay( String sReplay )
  {
    ReplayManager.LoadAndExecuteReplay( sReplay );
  }


	void OnGarage(){
    ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_GARAGE, new Integer( RallyMainMenuModule._UI_MAIN ) );
	}


	void OnOptions(){
		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_OPTIONS, new Integer( RallyMainMenuModule._UI_MAIN ) );
	}

	/**
	 * Each case matches the id given to YesNoDialog: 0 quits, and 33 opens the garage with the
	 * main menu as the screen to return to.
	 */
	void OnYesFromDlg( int nID ){
		super.OnYesFromDlg( nID );
		switch( nID ){
			case 0:
				CallOnFrameEnd("Quit");
        break;
			case 2:
				ShowButtons();
        break;
      
      case 33:
          ((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_GARAGE, new Integer( RallyMainMenuModule._UI_MAIN ) );
          break;
    }
  }



  /**
   * DemoRace and DemoCar are paired by index, and MaxDemoRaces is taken from DemoRace, so both
   * arrays must keep the same length.
   */
  String[] DemoRace = {
    "Karelia_Troffy",
    "Karelia_Sprint",
  };

  String[] DemoCar = {
    "4UP1",
    "4UH1",
  };

  int MaxDemoRaces = DemoRace.length;

  
	/**
	 * Out-of-range indices are ignored. For example, index 1 sets the race Karelia_Sprint with car
	 * 4UH1 under SingleRace logic and starts it directly.
	 */
	public void OnQuickStart( int IndexToStart )
  {
    if( IndexToStart < 0 )return;
    if( IndexToStart >= MaxDemoRaces )return;
    
    System.out.println("==OnQuickStart");
    RallyGame.SetGameLogic( "SingleRace", false );
    RallyGame.m_sRaceToStart  = DemoRace[ IndexToStart ];
    RallyGame.m_sTestCar = DemoCar[ IndexToStart  ];
    RallyGame.ExecuteRaceSingle( null, 0 );
  }


  /**
   * Single-player and multiplayer demo builds create and activate the outro module and deactivate
   * the menu module; all other builds notify the menu module and exit the game.
   */
  public void Quit()
  {
    //zapina outro
    if( ( RallyGame.s_bSinglePlayerDemo ) || ( RallyGame.s_bMultiPlayerDemo ) )
    {
      OutroModule cOutro = (OutroModule)CreateObject( "OutroModule" );
      cOutro.Activate();
      GetModule().Deactivate();
    }else
    {
      ((RallyMainMenuModule)GetModule()).OnExitGame();
      GameObject.ExitGame();
    }

  }
  

	/**
	 * For dialogs 0 and 2, No restores the buttons that OnClose hid.
	 */
	void OnNoFromDlg( int nID ){
		super.OnNoFromDlg( nID );
			switch( nID ){
				case 0:
					ShowButtons();
          break;
				case 2:
					ShowButtons();
          break;
      }
    }
	
}
