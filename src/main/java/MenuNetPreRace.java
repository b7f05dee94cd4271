/*
 * Runs the networked pre-race lobby screen. Show resets state and, if the current race is missing
 * or not time-synchronized, keeps the screen faded out and polls CheckCurrentRace every 0.1 s
 * until it becomes valid or a 45 s timeout opens an error dialog. While shown, RefreshMenu runs
 * every 0.025 s: it rebuilds the player rows and sets button visibility, labels and info texts
 * from the race phase, the countdown and the local player state. Button presses go through
 * TranslateIdToInt into OnUICommand, which runs most actions at frame end. Chat text is sent
 * through the race, and incoming messages are appended to a list box capped by the chat manager.
 * Server details are built locally on the authority; other players request them asynchronously,
 * and Hide cancels any pending request.
 */
import java.util.ArrayList;

public class MenuNetPreRace extends MenuPreRace implements IChat
					,IRequestServerFullInfoCallback
{
    // buttons 
	//
	static final int	ID_SELECT_CAR	= 411 ;
	static final int	ID_SPECTATE		= 412 ;
	static final int	ID_READY		= 413 ;
	static final int	ID_OPTIONS	    = 414 ;
	static final int	ID_SERVER_MAPS	= 415 ;
	static final int	ID_START_RACE	= 416 ;

	
    // info static fields
	//
	UIStatic	m_cTimer	= null ;
	UIStatic	m_cInfoTxt	= null ;
    UIStatic	m_cInfoRace	= null ;
    UIStatic	m_cInfoLap	= null ;
    UIStatic	m_cInfoTime	= null ;
	
	
    // buttons (from scr)
    //
	UIMenuButton	m_cBtnReady			= null ;
	UIMenuButton	m_cBtnCancel		= null ;
	UIMenuButton	m_cBtnSpectate		= null ;
	
	UIMenuButton	m_cBtnSelectCar		= null ;
	UIMenuButton	m_cBtnSetupCar		= null ;
	UIMenuButton	m_cBtnServerSettings = null ;
	UIMenuButton	m_cBtnOptions		= null ;
	UIMenuButton	m_cBtnStartRace		= null ;
	
	
	UIEditWithHistory	m_cChatEdit	= null ;
	
	/**
	 * Seconds Show waits for a valid race before CheckCurrentRaceTimeOut fires.
	 */
	static final float _CHECK_CURRENT_RACE_TIME_OUT = 45.f ;
	


	MenuNetPreRace()
	{
		// Every element ID passed to GetElem in this class must exist in this layout script.
		m_sFile = "data\\menu\\scr\\NetPreRace.scr" ; 	
	}

    
	
	/**
	 * Handles from RegisterCallMethod, filled in OnCreate and passed to CallMethodEvery,
	 * CallMethodIn and DisableCallMethod.
	 */
	int	METHOD_RefreshMenu ;
	int	METHOD_CheckCurrentRace ;
	int	METHOD_CheckCurrentRaceTimeOut ;
	
	
	public void	OnCreate()
	{
		// Registered before super.OnCreate, so the handles are set before Show can schedule them.
		METHOD_RefreshMenu = RegisterCallMethod("RefreshMenu") ;
		METHOD_CheckCurrentRace = RegisterCallMethod("CheckCurrentRace") ;
		METHOD_CheckCurrentRaceTimeOut = RegisterCallMethod("CheckCurrentRaceTimeOut") ;
		
		
		super.OnCreate() ;
	}
	
	

	/**
	 * RefreshMenu sets it to false once the race phase starts with the race running, and back to
	 * true outside that phase. OnStartRestartRace reads it to choose between StartGameNow and
	 * ForceRestartRace.
	 */
	boolean	m_bStartRace	=	true ;		// used to set name on button ``START RACE`` : true - start race, false - restart race
	/**
	 * When true, each Show prints the current stack trace through Thread.dumpStack.
	 */
	static boolean	s_bShow	=	false ;
	
	public void		Show()
	{
		super.Show() ;
		
		// Emptied so that the later UpdateChatList call rebuilds it from the chat history.
		if( m_cListBox != null )
			m_cListBox.Clear() ;
		
		if( s_bShow )
			Thread.dumpStack() ;
		
		// Reset so that RefreshMenu retries attaching if no chat manager exists yet.
		m_bAttachedToChatManager	=	false ;

		// Makes the next RefreshMenu that finds a race run its one-time block, which sets the
		// player state, runs the vis script and re-enables the buttons.
		m_bButtonReadyDisabled	= true ;

		// Both scheduled calls stop each other: whichever fires first, a successful check or the
		// timeout, disables both and fades the screen back in.
		if( !IsCurrentRaceValid() )
		{
			GetFadeOutWnd().ForceFadeOut( true ) ;
			CallMethodEvery(METHOD_CheckCurrentRace, 0.1f ) ;
			CallMethodIn( METHOD_CheckCurrentRaceTimeOut, _CHECK_CURRENT_RACE_TIME_OUT ) ;
		}		
		
		
		// chat ...
		//
		AttachToChatManager() ;
		RefreshMenu() ;
		
		// 0.025 s gives about 40 refreshes a second. Hide disables this.
		CallMethodEvery( METHOD_RefreshMenu, 0.025f ) ;
		
		
		// playerList
		//
		if( GameLogic.GetCurRaceInfo().m_cServerSettings.m_bTournamentMode )
		{
			GetElem("ID_SCORE_TITLE").Show() ;
			GetElem("ID_STATUS_TITLE").Hide() ;
		}
		else
		{
			GetElem("ID_SCORE_TITLE").Hide() ;
			GetElem("ID_STATUS_TITLE").Show() ;
		}
		
		if( RallyGame.GetCurrentTrackModule() != null )
		{
			RallyGame.GetCurrentTrackModule().HandleSpecialDlgIfNeeded() ;
			// Only the authority role gets the start-race button and its background, and it sees
			// the settings label instead of the info label. RefreshButtons applies the same rule
			// again later.
			if( RallyGame.GetCurrentTrackModule().GetRace() != null && RallyGame.GetCurrentTrackModule().GetRace().Role == ERole._AUTHORITY )
			{
				GetElem( "ID_BKG_START_RACE" ).Show() ;
				m_cBtnStartRace.Show() ;
				
				m_cBtnStartRace.SetDisabled( false ) ;
				
				m_cBtnServerSettings.SetText( "&MenuNetPreRace_ServerSettings&" ) ;
			}
			else
			{
				GetElem( "ID_BKG_START_RACE" ).Hide() ;
				m_cBtnStartRace.Hide() ;
				m_cBtnStartRace.SetDisabled( true ) ;
				
				m_cBtnServerSettings.SetText( "&MenuNetPreRace_ServerInfo&" ) ;
			}
		}
		
     	TryPlayMusic() ;
	}



	boolean	m_bAttachedToChatManager	= false ;
	/**
	 * Does nothing while RaceNet.s_cChatManager is null, leaving the flag false. RefreshMenu
	 * creates the manager and then calls this again.
	 */
	void	AttachToChatManager()
	{
		if( RaceNet.s_cChatManager != null )
		{
			m_cChatEdit.SetHistory( RaceNet.s_cChatManager.m_aChatHistory ) ;
		    RaceNet.s_cChatManager.SetCurrChatMenu(this) ;
	        UpdateChatList() ;
	        m_bAttachedToChatManager	=	true ;
		}		
	}
	
	
	
	/**
	 * Retries itself: any pending call is first disabled by name, then, while the server settings
	 * are missing, a fallback title is set and the method is rescheduled every 0.1 s until the
	 * full title can be built.
	 */
	void	UpdateTitleAndSubtitle()
	{
		String	sRealism = null ;
		
		DisableCallMethod("UpdateTitleAndSubtitle") ;
		if( null != GameLogic.GetCurRaceInfo() && null != GameLogic.GetCurRaceInfo().m_cServerSettings )
		{
			// The realism label comes from the server's damage realism level.
			sRealism = RallyGame.s_RealismSettings.GetRealismName( GameLogic.GetCurRaceInfo().m_cServerSettings.m_nDamageRealismLevel ) ;
			((UIStatic )GetElem( "ID_TITLE" )).SetText( RallyGame.s_cGameLogic.GetName() + " " + sRealism + "  ") ;
			((UIStatic )GetElem( "ID_SUB_TITLE" )).SetText( "&" +  GameLogic.GetCurRaceInfo().m_sCupID + "_NAME& " + "- " + GameLogic.GetCurRaceInfo().GetName() ) ;
		}
		else
		{
			((UIStatic )GetElem( "ID_TITLE" )).SetText( RallyGame.s_cGameLogic.GetName()) ;
			if( null != GameLogic.GetCurRaceInfo() )
				((UIStatic )GetElem( "ID_SUB_TITLE" )).SetText( "&" +  GameLogic.GetCurRaceInfo().m_sCupID + "_NAME& " + "- " + GameLogic.GetCurRaceInfo().GetName() ) ;
			CallMethodIn( "UpdateTitleAndSubtitle", 0.1f ) ;
		}
	}
	
	
	/**
	 * Valid means the race object exists and reports synchronized time. It logs on every call, so
	 * each 0.1 s poll writes a log line.
	 */
	boolean	IsCurrentRaceValid()
	{
		CrashLog( "RallyGame.s_cCurrentRace = " + RallyGame.s_cCurrentRace + "\n" ) ;
		if( null == RallyGame.s_cCurrentRace ) return	false ;
		if( !RallyGame.s_cCurrentRace.IsTimeSynchronized() ) return	false ;
		
		return	true ;
	}
	
	void		CheckCurrentRace()
	{
		CrashLog( "CHECK CURRENT RACE CORRECT\n" ) ;
		
		if( IsCurrentRaceValid() )
		{
			CrashLog( "IsCurrentRaceValid()\n" ) ;
			DisableCallMethod(METHOD_CheckCurrentRace) ;
			DisableCallMethod(METHOD_CheckCurrentRaceTimeOut) ;
			GetFadeOutWnd().StartFadeIn( null, null ) ;
		}
	}
	
	
	/**
	 * Stops both polls and fades in, then opens a dialog with id _DLG_TIME_OUT. OnYesFromDlg
	 * routes that id to OnExit.
	 */
	void		CheckCurrentRaceTimeOut()
	{
		DisableCallMethod(METHOD_CheckCurrentRace) ;
		DisableCallMethod(METHOD_CheckCurrentRaceTimeOut) ;
		GetFadeOutWnd().StartFadeIn( null, null ) ;
		
		CrashLogError( "Spawning RaceNet object timed-out\n" ) ;
		YesNoDialog( _DLG_TIME_OUT, "&MenuDlgNetErrorTitle&", "&MenuDlgServerTimedOut&", null, null, null, false, "ID_OK" ) ;
		
	}


	void	OnPreShowRacingDrivers() {}
	
	/**
	 * Stops the refresh loop, cancels a pending server-info request, closes an open yes/no dialog
	 * through its "no" path, and clears and unchecks the chat edit.
	 */
	public void	Hide()
	{
		super.Hide() ;
		DisableCallMethod(METHOD_RefreshMenu) ;
		
		if( m_bWaitingForServerInfo )
			CancelRequestServerFullInfo() ;
		
		if( m_bYesNoDlgVisible && m_cYesNoDlg != null )
			OnNoFromDlg(-1) ;
		
		OnEditEsc() ;
		if( m_cChatEdit != null )
			m_cChatEdit.SetCheck(false) ;
	}
	
	
	public void 	OnInit()
	{
		super.OnInit() ;
		
			
		
		// The casts rely on the layout script giving each ID the matching element type.
		m_cBtnCancel		=	(UIMenuButton)	GetElem( "ID_CANCEL" ) ;
		m_cBtnReady			=	(UIMenuButton)	GetElem( "ID_READY" ) ;
		m_cBtnSpectate		=	(UIMenuButton)	GetElem( "ID_SPECTATE" ) ;
		m_cBtnStartRace		=	(UIMenuButton)	GetElem( "ID_START_RACE" ) ;
		
		m_cTimer			=	(UIStatic)		GetElem("ID_TIMER") ;
		m_cInfoTxt			=	(UIStatic)		GetElem("ID_INFO_TXT") ;
		
		m_cBtnSelectCar		= 	(UIMenuButton)	GetElem("ID_SELECT_CAR") ;
		m_cBtnSetupCar		=	(UIMenuButton)	GetElem("ID_SETUP_CAR") ;
		m_cBtnServerSettings	=	(UIMenuButton)	GetElem("ID_SERVER_MAPS") ;
		m_cBtnOptions		=	(UIMenuButton)	GetElem("ID_OPTIONS") ;
		
		m_cChatEdit			= (UIEditWithHistory ) GetElem("ID_MSG_EDIT") ;
		m_cListBox			= (UIListBox) GetElem ("ID_LISTBOX") ;
		
        m_cInfoRace         = (UIStatic) GetElem("ID_RACE_INFO_TITLE") ;
        m_cInfoLap          = (UIStatic) GetElem("ID_RACE_INFO_LAP") ;
        m_cInfoTime         = (UIStatic) GetElem("ID_RACE_INFO_TIME") ;
		
		// names used by tests
		m_cBtnReady.SetName("TEST") ;
		GetElem("ID_MENU").SetName("TEST_MENU") ;
		
		((UIListBox) GetElem ("ID_LISTBOX")).m_fMinThumbRelSize	=	0.2f ; 
	}
	
	
	/**
	 * Maps an element ID string to a command code. IDs not listed fall through to the superclass
	 * mapping.
	 */
	int	TranslateIdToInt( String	sId )
	{
		if( sId.equals("ID_READY") )				return ID_READY ;
		else if( sId.equals("ID_SPECTATE") )		return ID_SPECTATE ;
		else if( sId.equals("ID_CANCEL") )			return 122 ;
		else if( sId.equals("ID_SELECT_CAR") )		return ID_SELECT_CAR ;
		else if( sId.equals("ID_OPTIONS") )			return ID_OPTIONS ;
		else if( sId.equals("ID_SERVER_MAPS") )		return ID_SERVER_MAPS ;
		else if( sId.equals("ID_START_RACE") )		return ID_START_RACE ;
		
		return	super.TranslateIdToInt( sId ) ;
	}
	
	
	
	/**
	 * True while the one-time enable block in RefreshMenu is still due.
	 */
	boolean	m_bButtonReadyDisabled	= false ;
	/**
	 * Set when the "please wait" branch disables the buttons, so the non-race branch re-enables
	 * them only once.
	 */
	boolean	m_bButtonsCancelReadyDisabled	=	false ;
	
	/**
	 * Called every 0.025 s. It refreshes the driver rows first, then either disables everything
	 * when there is no race, or picks the race-phase or lobby layout from the countdown and player
	 * state.
	 */
	void	RefreshMenu()
	{		
        ShowRacingDrivers() ;
        
		// The ready button stays visible but disabled, and the flag makes the enable block run
		// once a race appears.
		if( RallyGame.s_cCurrentRace == null )
		{
			m_cBtnReady.Show() ;
			m_cBtnReady.SetDisabled(true) ;
			m_bButtonReadyDisabled = true ;
			m_cBtnCancel.Hide() ;
			m_cBtnSpectate.Hide() ;
			
			m_cBtnServerSettings.SetDisabled(true) ;
			m_cBtnSelectCar.SetDisabled(true) ;
			m_cBtnSetupCar.SetDisabled(true) ;
			m_cBtnOptions.SetDisabled(true) ;
			m_cBtnStartRace.SetDisabled(true) ;

			SetInfoTexts( "", "" ) ;
			
			return ;
		}

		RaceNet	cRace	= RallyGame.s_cCurrentRace instanceof RaceNet ? (RaceNet) RallyGame.s_cCurrentRace : null ;
		
		// Runs once per Show after a race exists: the player state is set to 1, the race's visual
		// script runs, the buttons are enabled and RefreshButtons applies the ready and role
		// rules.
		if( m_bButtonReadyDisabled )
		{
			m_bButtonReadyDisabled	=	false ;
				
			CrashLogInfo( "Change state m_bGameStarted " + cRace.m_bGameStarted + "\n" ) ;

			
			if( !cRace.m_bGameStarted )
				cRace.SetMyPlayerState( 1 ) ;
			else
				cRace.SetMyPlayerState( 1 ) ;
			
			
			RaceInfo	cRaceInfo = GameLogic.GetCurRaceInfo() ;
			
			ProcessVisScript( cRaceInfo.GetVisScriptPath() ) ;

			m_cBtnReady.SetDisabled(false) ;
			m_cBtnReady.SetFocus(true) ;
			
			m_cBtnServerSettings.SetDisabled(false) ;
			m_cBtnSelectCar.SetDisabled(false) ;
			m_cBtnSetupCar.SetDisabled(false) ;
			m_cBtnOptions.SetDisabled(false) ;
			m_cBtnStartRace.SetDisabled(false) ;
			
			RefreshButtons() ;
		}
		
		// The chat manager is static and shared. It is created lazily through the race's
		// CreateObject when none exists yet.
		if( RaceNet.s_cChatManager == null && cRace != null )
		{
			RaceNet.s_cChatManager = (NetChatManager) cRace.CreateObject("NetChatManager") ;
		}
		
		
		if( !m_bAttachedToChatManager )
			AttachToChatManager() ;
		
	    // info race 
		String	sInfoRace = NetTools.MixString( Text.Get( "&MenuNetPreRace_RaceXOfY&" ), cRace.m_nRacesCounter, cRace.m_cRaceInfo.m_nRacesNum ) ;
		m_cInfoRace.SetText( sInfoRace ) ;
		
		
		// Seconds left are the prepare end time minus the current time, rounded half up and
		// clamped at 0. For example, 4.6 gives 5, 4.4 gives 4, and -1.7 gives -1, which the clamp
		// turns into 0.
		float	fTimeToStart = cRace.GetPrepareEndTime() - GetTime() ;
        int 	nTimeToStart = round( fTimeToStart ) ;
        
        if( nTimeToStart < 0 ) nTimeToStart = 0 ;
        
        boolean	bRaceReadyToStart	= cRace.IsReadyForRace() ;
		// State 3 is the value OnReady sets and OnCancel replaces with 1.
		boolean	bPlayerReadyToStart	= cRace.GetMyPlayerState() == 3 ;
		
		// Race phase: the race is ready and the countdown has reached 0, or the race has flagged
		// pre-start.
		if( ( bRaceReadyToStart && nTimeToStart == 0 ) || cRace.m_bRacePreStart )
		{
			// The first refresh that sees the race running relabels the start button as restart.
			// m_bStartRace keeps this from repeating.
			if( m_bStartRace && cRace.m_bRaceIsRunning )
			{
				m_cBtnStartRace.SetText( Text.Get( "&MenuNetInGame_RestartRace&" ) ) ;
				m_bStartRace	=	false ;
			}
			
			int 	nState	=	cRace.GetMyPlayerState() ;
			// Non-spectators in state 3 or 7 are locked behind "please wait". Everyone else gets
			// the race-in-progress layout with the spectate button.
			if( ( nState == 3 || nState == 7 ) && !cRace.IsSpectator() )
			{
				SetInfoText( "&MenuNetPreRace_PleaseWait&" ) ;
				m_cBtnReady.SetDisabled(true) ;
				m_cBtnCancel.SetDisabled(true) ;
				m_cBtnSpectate.Hide() ;
				m_cBtnServerSettings.SetDisabled(true) ;
				m_cBtnSelectCar.SetDisabled(true) ;
				m_cBtnSetupCar.SetDisabled(true) ;
				m_cBtnOptions.SetDisabled(true) ;				
				// While m_bStartRace is true the button stays disabled, so it becomes usable here
				// only once it reads restart.
				m_cBtnStartRace.SetDisabled( m_bStartRace ) ;				
				m_bButtonsCancelReadyDisabled	=	true ;				
			}
			else
			{
				SetInfoText( "&MenuPreRaceNetRaceInProgress&" ) ;
				m_cBtnReady.Hide() ;
				m_cBtnCancel.Hide() ;
				m_cBtnSpectate.Show() ;
				m_cBtnServerSettings.SetDisabled(false) ;
				m_cBtnSelectCar.SetDisabled(false) ;
				m_cBtnSetupCar.SetDisabled(false) ;
				m_cBtnOptions.SetDisabled(false) ;
				m_cBtnStartRace.SetDisabled(m_bStartRace) ;				
				
	            m_cInfoLap.SetText( cRace.GetRaceLapInfo() ) ;
	            m_cInfoTime.SetText( cRace.GetRaceTimeInfo() ) ;
	            // Spectating is offered only when at least one driver is in the race.
	            m_cBtnSpectate.SetDisabled( cRace.GetDriversCount() < 1 ) ;
			}
		}
		else
		{
		    // Outside the race phase the button label returns to start race.
		    if( !m_bStartRace )
		    {
		        m_cBtnStartRace.SetText( Text.Get( "&MenuPreRaceStartRace&" ) ) ;
		        m_bStartRace	=	true ;
		    }
		    
		    m_cInfoLap.SetText( "" ) ;
		    m_cInfoTime.SetText( "" ) ;
		    
			// Undoes the "please wait" lock once, on the first lobby refresh after it.
			if( m_bButtonsCancelReadyDisabled )
			{
				m_bButtonsCancelReadyDisabled	=	false ;
				m_cBtnReady.SetDisabled(false) ;
				m_cBtnCancel.SetDisabled(false) ;
				m_cBtnServerSettings.SetDisabled(false) ;
				m_cBtnSelectCar.SetDisabled(false) ;
				m_cBtnSetupCar.SetDisabled(false) ;
				m_cBtnOptions.SetDisabled(false) ;
				m_cBtnStartRace.SetDisabled(false) ;
			}
			
			// A ready player sees cancel; any other state sees ready.
			if( bPlayerReadyToStart )
			{
				m_cBtnReady.Hide() ;
				m_cBtnCancel.Show() ;
				m_cBtnSpectate.Hide() ;
			}
			else
			{
				m_cBtnReady.Show() ;
				m_cBtnCancel.Hide() ;
				m_cBtnSpectate.Hide() ;
			}
			
			// Info text priority: game over, then the ready-for-race countdown, then waiting for
			// players to ready up.
			if( cRace.m_bGameOver )
			{
				SetInfoText( "&NetMsg_GameOver&" ) ;
				m_cBtnReady.SetDisabled(true) ;
				m_cBtnCancel.SetDisabled(true) ;
				m_cBtnSpectate.SetDisabled(true) ;
			}
			else if( cRace.IsReadyForRace() )
			{
				// The seconds left go to the right-hand timer text.
				SetInfoTexts( "&MenuPreRaceNetWaitingForRace&", String.valueOf( nTimeToStart ) ) ;
			}
			else
			{
				if( cRace != null && cRace.m_cRaceInfo != null )
					SetInfoText("&MenuPreRaceNetWaitingForReady&") ;
				else
					SetInfoText("") ;
			}
		}
	}
	
	/**
	 * Sorts the race's player list, sizes m_cPlayers to the list length, and fills one row per
	 * player. Nothing changes when the race is not a RaceNet.
	 */
	public void	ShowRacingDrivers()
	{
		RaceNet	cRace	= RallyGame.s_cCurrentRace instanceof RaceNet ? (RaceNet) RallyGame.s_cCurrentRace : null ;
		
		if( cRace != null )
		{
			cRace.GetPlayerInfoList().Sort() ;
			NetPlayerInfoList	cList	=	cRace.GetPlayerInfoList() ;
			
			UIListBox.ListSetItemCount( m_cPlayers, cList.GetSize() ) ;
			
			for( int	i = 0 ; i < cList.GetSize() ; i++ )
			{
				UIWindow	cUIPlayerInfo = m_cPlayers.GetItem(i) ;
							
				String	sDriver = "" ;
				String	sCar 	= "" ;
				String	sState	= "" ;
				String	sScore	= "" ;
				String	sStateIconID = "" ;
				String	sLatency	= "" ;
				
				boolean	bLocalPlayer	= false ;
				
				if( cRace != null && i < cRace.GetPlayerInfoList().GetSize() )
				{
					NetPlayerInfo	cPlayerInfo = cRace.GetPlayerInfoList().GetPlayerInfoAt(i) ;
					
					// Rank prefix is 1-based: index 0 becomes "1. " followed by the nick.
					sDriver = String.valueOf( i+1 ) + ". " + cPlayerInfo.GetNick() ;
					sStateIconID =	EPlayerState.GetStateIconID( cPlayerInfo.GetState() ) ;

					// The car is shown in parentheses only when a non-empty name exists.
					if( cPlayerInfo.GetCarName() != null && cPlayerInfo.GetCarName().length() > 0 )
						sCar    = "(" + cPlayerInfo.GetCarName() + ")" ;
					
					// The owned player's row gets a different colour from GetFontColor.
					bLocalPlayer	= cPlayerInfo.bNetIsOwner ;
					
					// Score text is filled only in tournament mode. The state text stays empty and
					// status is shown through the icon.
					if( GameLogic.GetCurRaceInfo().m_cServerSettings.m_bTournamentMode )
						sScore = String.valueOf( cPlayerInfo.GetTournamentPoints() ) ;
					
					sLatency	=	String.valueOf( cPlayerInfo.GetLatency() ) ;
				}
				
				Vector vColor = GetFontColor(bLocalPlayer) ;
				
				SetPlayerInfo( cUIPlayerInfo, vColor, sDriver, sCar, sScore, sState, sStateIconID, sLatency ) ;
			}
		}
	}
	
	/**
	 * Writes one row's colour, texts and status icon. The row is made active for the writes and
	 * then given back its earlier active flag. A null row is skipped.
	 */
	void	SetPlayerInfo( UIWindow	cParent, Vector	vColor, String	sDriver, String	sCar, String	sScore, String	sState, String	sStateIconID, String	sLatency )
    {
		if( cParent == null )
			return ;
		
		UIStatic cUIDriver =  (UIStatic) cParent.GetElem("ID_DRIVER") ;
		UIStatic cUICar =  (UIStatic) cParent.GetElem("ID_CAR") ;
		UIStatic cUIStatus =  (UIStatic) cParent.GetElem("ID_STATUS") ;
		UIStatic cUIScore =  (UIStatic) cParent.GetElem("ID_SCORE") ;
		UIStatic cUILatency =  (UIStatic) cParent.GetElem("ID_LATENCY") ;
		UIWindow cUIStatusIcon = cParent.GetElem("ID_STATUS_ICON") ;
		
		boolean bActive = cParent.m_bActive ;
		cParent.SetActive(true) ;
		
		
		cUIDriver.SetTextColorV(vColor) ;
		cUICar.SetTextColorV(vColor) ;
		cUIStatus.SetTextColorV(vColor) ;
		cUIScore.SetTextColorV(vColor) ;
		cUILatency.SetTextColorV(vColor) ;

		cUIDriver.SetText(sDriver) ;
		cUICar.SetText(sCar) ;
		cUIStatus.SetText(sState) ;
		cUIScore.SetText(sScore) ;
		cUILatency.SetText(sLatency) ;
		
		
		
		// An empty or null icon ID clears the texture instead of looking one up.
		if( sStateIconID != null && sStateIconID.length() > 0 )
			cUIStatusIcon.SetNormalTexture( Module.ms_TextureManager.FindTexture( sStateIconID ) ) ;
		else
			cUIStatusIcon.SetNormalTexture(null) ;
		
		cParent.SetActive(bActive) ;
    }
	
	
	/**
	 * Rounds half up by truncating and comparing the remainder. For example, 2.5 gives 3 and 2.4
	 * gives 2. For negative input the remainder is negative, so -1.7 gives -1.
	 */
	int		round( float f )
	{
		if( f - (int) f >= 0.5f )	return (int) f + 1 ;
		return (int) f ;
	}
	
	
	/**
	 * Single centred message. The timer text is cleared.
	 */
	void	SetInfoText( String	sText )
	{
		m_cInfoTxt.SetTextPosFlags( ESpriteText.CENTER ) ;
		m_cInfoTxt.SetText( sText ) ;
		m_cTimer.SetText("") ;
	}
	
	/**
	 * Left-aligned, vertically centred message with a separate right-hand text.
	 */
	void	SetInfoTexts( String	sTextLeft, String	sTextRight )
	{
		m_cInfoTxt.SetTextPosFlags( ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_LEFT ) ;
		m_cInfoTxt.SetText( sTextLeft ) ;
		m_cTimer.SetText( sTextRight ) ;
	}
	
	/**
	 * Disables the settings, car, options and start buttons when there is no race info or the
	 * local player is in state 3. It then sets the start button again from the race-running check
	 * alone and applies the authority visibility rule.
	 */
	void	RefreshButtons()
	{
		RaceInfo	cRaceInfo	=	GameLogic.GetCurRaceInfo() ;
		
		boolean	bSelectCarAvailable = ( cRaceInfo != null ) ;
		boolean	bSetupCarAvailable = ( cRaceInfo != null );
		
		boolean bReady	=	RallyGame.s_cCurrentRace != null && RallyGame.s_cCurrentRace.GetMyPlayerState() == 3 ;
		
		boolean	bDisabled	=	( cRaceInfo == null ) || bReady ;
		
		m_cBtnServerSettings.SetDisabled( bDisabled ) ;
		m_cBtnSelectCar.SetDisabled( bDisabled ) ;
		
		m_cBtnSetupCar.SetDisabled( bDisabled ) ;
		m_cBtnOptions.SetDisabled( bDisabled ) ;
		
		m_cBtnStartRace.SetDisabled( bDisabled ) ;
		
		
		boolean	bRaceIsRunning	=	( RallyGame.GetCurrentTrackModule() != null
										&& RallyGame.GetCurrentTrackModule().GetRaceNet() != null
										&& RallyGame.GetCurrentTrackModule().GetRaceNet().IsRaceRunning() ) ;
		
		// This second call replaces the earlier disabled state of the start button.
		m_cBtnStartRace.SetDisabled( bRaceIsRunning ) ;

		
		if( RallyGame.GetCurrentTrackModule() != null && RallyGame.GetCurrentTrackModule().GetRace() != null && RallyGame.GetCurrentTrackModule().GetRace().Role == ERole._AUTHORITY )
		{
			m_cBtnStartRace.Show() ;
			GetElem( "ID_BKG_START_RACE" ).Show() ;
			m_cBtnServerSettings.SetText( "&MenuNetPreRace_ServerSettings&" ) ;
		}
		else
		{
			m_cBtnStartRace.Hide() ;
			GetElem( "ID_BKG_START_RACE" ).Hide() ;
			m_cBtnServerSettings.SetText( "&MenuNetPreRace_ServerInfo&" ) ;
		}
	}
	
	/**
	 * Command 0 is dispatched by the sender's ID. Commands 3 and 4 go to the chat edit's enter and
	 * escape handlers.
	 */
	void		OnUICommand( UIWindow cSender, int command )
	{
		super.OnUICommand(cSender, command) ;
		
		if( command == 0 )
		{
			// Clicking any other control while the chat edit is active unchecks the edit.
			if( cSender != m_cChatEdit && UserInterface.GetActiveEdit() == m_cChatEdit )
				m_cChatEdit.SetCheck(false) ;
			
			
			switch( TranslateIdToInt( cSender.m_sId ) )
			{
				// 122 is what TranslateIdToInt returns for ID_CANCEL.
				case 122 :
					// Deferred with CallOnFrameEnd by method name. Options and start race run at
					// once instead.
					CallOnFrameEnd("OnCancel") ;
					break ;
				
				case ID_READY :
					CallOnFrameEnd("OnReady") ;
					break ;
					
				case ID_SPECTATE :
					CallOnFrameEnd("OnSpectate") ;
					break ;
				
				case ID_SELECT_CAR :
					// Music is stopped before leaving for car selection; options, server maps and
					// start race do the same.
					TryStopMusic() ;
					CallOnFrameEnd("OnSelectCar") ;
					break ;
					
				case ID_OPTIONS :
					TryStopMusic() ;
					OnOptions() ;
					break ;
					
				case ID_SERVER_MAPS :
					TryStopMusic() ;
					CallOnFrameEnd("OnServerMaps") ;					
					break ;
					
				case ID_START_RACE :
					TryStopMusic() ;
					OnStartRestartRace() ;
					break ;
			}
		}
		
		
		if( command == 3 )
			OnEditEnter() ;
		
		if( command == 4 )
			OnEditEsc() ;
	}
	
	
	/**
	 * The authority builds the server info from local data and opens the editable settings screen.
	 * Other players request it from the server and get the read-only info screen when the reply
	 * arrives.
	 */
	void	OnServerMaps()
	{
		RaceNet	cRace	= RallyGame.s_cCurrentRace instanceof RaceNet ? (RaceNet) RallyGame.s_cCurrentRace : null ;
		
		if( cRace == null ) return ;

		if( cRace.Role == ERole._AUTHORITY )
		{
			NetServerSettings	cServerSettings = cRace.m_cRaceInfo.m_cServerSettings ;
			java.util.Vector	vRaces			= ServerCreator.GetRacesVector() ;
			int					nCurrentMap		= ServerCreator.cServerInfo.GetCurrentGameIndex() ;
			java.util.Vector	vCars			= new java.util.Vector() ;
			
			// Each available car ID is looked up, and the FindCar result is added to the vector as
			// it comes back.
			String[]	aCarsId	=	GameLogic.GetCurRaceInfo().m_aAvailableCars ;
			if( null != aCarsId )
			{
				for( int i = 0 ; i < aCarsId.length ; i++ )
				{
					CarInfo	cCarInfo	=	RallyGame.GetGameLogic().FindCar(aCarsId[i]) ;
					vCars.add( cCarInfo ) ;
				}
			}
			
			NetPlayerInfoList	cPlayers = cRace.GetPlayerInfoList() ;
			// Sorted so the short-info table follows the same order as the displayed player list.
			cPlayers.Sort() ;
			
			NetPlayerShortInfo[]	aPlayers = cPlayers.GetPlayerShortInfoTable() ;
			
			NetServerFullInfo	cInfo = new NetServerFullInfo( cServerSettings, vRaces, nCurrentMap, vCars, aPlayers ) ;
			
			ShowServerFullInfo( cInfo, true ) ;
		}
		else
		{
			RequestServerFullInfo() ;
		}
	}
	
	
	
	// server full info request
	//
	boolean					m_bWaitingForServerInfo	= false ;
	/**
	 * Progress dialog ID that the progress dialog callbacks below match on.
	 */
	static final int		_WAITING_FOR_SERVER_INFO_DLG_ID	=	1 ;
	
	void	RequestServerFullInfo()
	{
		RequestServerFullInfo( true ) ;
	}
	
	void	ReRequestServerFullInfo()
	{
		RequestServerFullInfo( false ) ;
	}
	
	/**
	 * With bInit true, any earlier request is cancelled, the waiting flag is set and a 5 s
	 * progress dialog opens. With false, used by OnCheckFromProgressDlg, the request is only
	 * re-sent. The address and port come from ServerJoiner.
	 */
	void	RequestServerFullInfo( boolean	bInit )
	{
		String	sAddress = ServerJoiner.cServerInfo.m_sServerAddr ;
		int		nPort = ServerJoiner.cServerInfo.m_nPort ;
		
		if( bInit )
		{
			if( m_bWaitingForServerInfo )
				CancelRequestServerFullInfo() ;
			
			m_bWaitingForServerInfo = true ;
			
			ProgressDialog( _WAITING_FOR_SERVER_INFO_DLG_ID, Text.Get( "&MenuProgressDlg_WaitingForServerInfo&" ), 5.f ) ;
		}
		RallyGame.GetCurrentTrackModule().RequestServerFullInfo( sAddress, nPort, this ) ;
	}
	
	/**
	 * Does nothing unless a request is pending. The progress dialog is hidden only if the visible
	 * one is this request's dialog.
	 */
	void	CancelRequestServerFullInfo()
	{
		if( m_bWaitingForServerInfo )
		{
			if( m_bProgressDlgVisible && m_cProgressDlg.m_nID == _WAITING_FOR_SERVER_INFO_DLG_ID )
				HideProgressDialog() ;
			
			RallyGame.GetCurrentTrackModule().CancelRequestServerFullInfo( this ) ;
			m_bWaitingForServerInfo = false ;
		}
	}
	
	
	/**
	 * Replies that arrive while no request is pending, for example after a cancel or timeout, are
	 * ignored.
	 */
	public void ReceivedServerFullInfo ( NetServerFullInfo	cInfo )
	{
		if( m_bWaitingForServerInfo )
		{
			CancelRequestServerFullInfo() ;
			
			ShowServerFullInfo( cInfo, false ) ;
		}
	}
	
	/**
	 * A denial also clears the pending request and shows the incompatible-version dialog built
	 * from the server's version.
	 */
	public void ServerFullInfoDanied ( int nServerVersion, int	nReason )
	{
		if( m_bWaitingForServerInfo )
		{
			CancelRequestServerFullInfo() ;
			
			YesNoDialog( -1, Text.Get("&NetMsg_IncompatibleVersion&"), NetGameVersion.GetWrongGameVersionInfo( nServerVersion ), null, null, null, false, "ID_OK" ) ;
		}
	}
	
	
	/**
	 * If the game has not started, the player state becomes 2 before leaving, as in OnOptions,
	 * OnSelectCar and OnSetupCar. The target screen is told to return to the net pre-race UI.
	 */
	void	ShowServerFullInfo( NetServerFullInfo	cInfo, boolean	bServer )
	{
		if( !((RaceNet) RallyGame.s_cCurrentRace).m_bGameStarted	)
			RallyGame.s_cCurrentRace.SetMyPlayerState( 2 ) ;
    	
        cInfo.SetPreviousUI( RallyMainMenuModule._UI_NET_PRERACE ) ;

        int	nUI = bServer ? RallyMainMenuModule._UI_SERVER_SETTINGS : RallyMainMenuModule._UI_SERVER_INFO ;
        
		RallyGame.s_cMenuModule.ShowUI( nUI, cInfo ) ;
	}

	/**
	 * Re-sends the request without reopening the progress dialog.
	 */
	void	OnCheckFromProgressDlg( int nId )
	{
		switch( nId )
		{
			case _WAITING_FOR_SERVER_INFO_DLG_ID :
				ReRequestServerFullInfo() ;
				break ;
		}
	}
	
	void	OnCancelFromProgressDlg( int nId )
	{
		super.OnCancelFromProgressDlg( nId ) ;
		
		switch( nId )
		{
			case _WAITING_FOR_SERVER_INFO_DLG_ID :
				CancelRequestServerFullInfo() ;
				break ;
		}
	}
	
	/**
	 * On timeout the request is cancelled and an error dialog opens with id -1, which OnYesFromDlg
	 * does not route to exit.
	 */
	void	OnTimeOutFromProgressDlg( int nId )
	{
		super.OnTimeOutFromProgressDlg( nId ) ;
		
		switch( nId )
		{
			case _WAITING_FOR_SERVER_INFO_DLG_ID :
				CancelRequestServerFullInfo() ;
				
				YesNoDialog( -1, "&MenuDlgNetErrorTitle&", "&MenuDlgServerTimedOut&", null, null, null, false, "ID_OK" ) ;
				break ;
		}
	}
	
	
	/**
	 * Sends only non-empty text, clears the field, and checks the edit again at frame end through
	 * CheckEdit.
	 */
	void	OnEditEnter()
	{
		String sText = m_cChatEdit.GetText() ;
		if( sText.length() > 0 )
		{
			SendChatMsg(sText) ;
			m_cChatEdit.SetText("") ;
			CallOnFrameEnd("CheckEdit") ;
		}
	}

	void	CheckEdit()
	{
		m_cChatEdit.SetCheck(true) ;
	}
	
	
	void	OnEditEsc()
	{
		if( m_cChatEdit != null )
			m_cChatEdit.SetText("") ;
	}
	
	
	public void		SendChatMsg( String sText )
	{
		RaceNet	cRace	= RallyGame.s_cCurrentRace instanceof RaceNetBaseHud ? (RaceNet) RallyGame.s_cCurrentRace : null ;
		
		if( null != cRace )
			cRace.NewChatMsg( sText ) ;
	}
	
	
	
	
	
	UIListBox	m_cListBox	 = null ;
	int			m_nLastChatMsgNumber = 0 ;

	
	/**
	 * _DLG_EXIT and _DLG_TIME_OUT both lead to OnExit in OnYesFromDlg.
	 */
	static final int	_DLG_EXIT					= 0 ;
	static final int	_DLG_TIME_OUT				= 1 ;
	static final int	_DLG_WAITING_FOR_RACE_START	= 2 ;
	
	
	/**
	 * Appends the message, then scrolls to the last item.
	 */
	public void	OnNewChatMsg( String	sText, Vector	vColor )
	{
		AddChatMsg( sText, vColor ) ;
		m_cListBox.EnsureVisible( m_cListBox.GetItemCount() - 1 ) ;
		
	}
	
	
	void	AddChatMsg( NetChatMsg	cMsg )
	{
		AddChatMsg( cMsg.m_sText, cMsg.m_vColor ) ;
	}
	
	
	public boolean	 UsesMsgTTL()
	{
		return	false ;
	}
	
	
	/**
	 * Null or empty text is dropped. Otherwise the text is translated, wrapped into lines by the
	 * ID_LIST_SIZE static, and each line is added as a separate item in the message colour.
	 */
	void	AddChatMsg( String	sText, Vector	vColor )
	{
		if( sText == null ) return ;
		if( sText.length() == 0 ) return ;
		
		sText = Text.Get( sText ) ;
		
		// untranslated keys are not shown
		if( sText.startsWith("&") && sText.endsWith("&") ) 
			return ;

		
		// One item is removed for each message added. With a limit of 50 and 50 items, the oldest
		// line goes, even if the new message then adds several lines.
		if( m_cListBox.GetItemCount() >= RaceNet.s_cChatManager.m_nMaxMsgs )
			m_cListBox.RemoveItem( 0 ) ;

		
		UIStatic	cStatic = (UIStatic) GetElem("ID_LIST_SIZE") ;
		
		String sTab[] = cStatic.GetTextLines( sText ) ;
		
		for( int i = 0 ; i < sTab.length ; i++ )
		{
			int	item = m_cListBox.AddItem( sTab[i], null ) ;
			m_cListBox.GetItem(item).SetTextAllColors(vColor.fX, vColor.fY, vColor.fZ) ;
		}
	}
	
	
	public void	HideChatWindow(){}
	public void	ShowChatWindow(){}
	
	

	
	/**
	 * Clears and rebuilds the list from the chat manager's history. It then records the manager's
	 * last message number, which GetLastChatMsgNumber reports.
	 */
	public void	UpdateChatList()
	{
		RaceNet	cRace	= RallyGame.s_cCurrentRace instanceof RaceNet ? (RaceNet) RallyGame.s_cCurrentRace : null ;
		
		if( null != cRace )
		{
			m_cListBox.Clear() ;
			ArrayList	cChatMsgs	=	RaceNet.s_cChatManager.GetMsgsHistory() ;
			for ( int i = 0; i < cChatMsgs.size() ; i++ )
			{
				NetChatMsg	cMsg  = (NetChatMsg )(cChatMsgs.get(i)) ;
			
 				AddChatMsg( cMsg ) ;
			}
		}
		m_cListBox.EnsureVisible( m_cListBox.GetItemCount() - 1 ) ;
		m_nLastChatMsgNumber = RaceNet.s_cChatManager.m_nLastMsgNumber ;

	}
	
	
	public int		GetLastChatMsgNumber()
	{
		return	m_nLastChatMsgNumber ;
	}
	
	
	/**
	 * Acts only on the server. It puts the local player in state 3, then starts or force-restarts
	 * the race depending on m_bStartRace.
	 */
	void	OnStartRestartRace()
	{
		if( GameObject.AmIServer() )
		{
			CrashLogInfo( "OnStartRestartRace\n" ) ;
	
			RallyGame.s_cCurrentRace.SetMyPlayerState( 3 ) ;
			
			if( RallyGame.s_cCurrentRace instanceof RaceNet )
				if( m_bStartRace )
					( (RaceNet) RallyGame.s_cCurrentRace ).StartGameNow() ;
				else
					( (RaceNet) RallyGame.s_cCurrentRace ).ForceRestartRace() ;
			
	
			RefreshButtons() ;
		}
	}
	
	
	/**
	 * Opens options with this screen as the one to return to.
	 */
	void	OnOptions()
	{
		if( !((RaceNet) RallyGame.s_cCurrentRace).m_bGameStarted	)
			RallyGame.s_cCurrentRace.SetMyPlayerState( 2 ) ;
		
		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_OPTIONS, new Integer(RallyMainMenuModule._UI_NET_PRERACE) ) ;
	}
	
	
	void	OnReady()
	{
		CrashLogInfo( "OnReady\n" ) ;
		
		RallyGame.s_cCurrentRace.SetMyPlayerState( 3 ) ;
		
		RefreshButtons() ;
	}
	
	void	OnCancel()
	{
		CrashLogInfo( "OnCancel\n" ) ;
		
		RallyGame.s_cCurrentRace.SetMyPlayerState( 1 ) ;
		
		RefreshButtons() ;
	}
	
	/**
	 * This menu is hidden before the spectate UI is shown.
	 */
	void	OnSpectate()
	{
		CrashLogInfo( "OnSpectate\n" ) ;

		Hide() ;
		
		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_SPECTATE ) ;
	}
	
	void	OnSelectCar()
	{
		CrashLogInfo( "OnSelectCar\n" ) ;
		
		if( !((RaceNet) RallyGame.s_cCurrentRace).m_bGameStarted	)
			RallyGame.s_cCurrentRace.SetMyPlayerState( 2 ) ;
		
		Hide() ;
		
		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_SELECT_CAR, new Integer(RallyMainMenuModule._UI_NET_PRERACE) ) ;
	}
	
	/**
	 * Stops with a log entry if the module is not a net module or no car info exists. Otherwise it
	 * hands the car info to the setup menu and sets the pre-race flag before showing it.
	 */
	void	OnSetupCar()
	{
		if( !RallyGame.GetCurrentTrackModule().IsNetModule() )
		{
			CrashLogError( "MenuPreRaceNet should be used only in net module\n" ) ;
			return ;
		}
		
		MenuCarSetup cMenu	=	(MenuCarSetup) RallyGame.s_cMenuModule.GetUI( RallyMainMenuModule._UI_NET_SETUP_CAR ) ;
		
		CarInfo	cCarInfo	=	CarInfo.GetCurrentCarInfoInNetGame() ;
		
		if( cCarInfo == null )
		{
			CrashLogError( "Can't find car info to setup car\n" ) ;
			return ;
		}
		
		if( !((RaceNet) RallyGame.s_cCurrentRace).m_bGameStarted	)
			RallyGame.s_cCurrentRace.SetMyPlayerState( 2 ) ;
		
		cMenu.SetInRaceCarInfo( cCarInfo ) ;
		MenuCarSetup.ms_bPreRace	= true ;
		RallyGame.s_cMenuModule.ShowUI( RallyMainMenuModule._UI_NET_SETUP_CAR ) ;
	}
	
	
	/**
	 * The server is asked about closing the server and a client about leaving the race. "No" is
	 * the default button in both.
	 */
	void 	OnButtonExit()
	{
		if( GameObject.AmIServer() )
			YesNoDialog( _DLG_EXIT, "&DlgTitle_CloseServer&", "&DlgQuestion_CloseServer&", null, null, null, true, "ID_NO" ) ;
		else
			YesNoDialog( _DLG_EXIT, "&DlgTitle_LeaveRace&", "&DlgQuestion_LeaveRace&", null, null, null, true, "ID_NO" ) ;
	}
	
	
	/**
	 * Exit and timeout dialogs both stop the music and exit at frame end.
	 */
	void	OnYesFromDlg( int nId )
	{
		super.OnYesFromDlg( nId ) ;
		switch( nId )
		{	
			case _DLG_EXIT :
			case _DLG_TIME_OUT :
				TryStopMusic() ;
				CallOnFrameEnd("OnExit") ;
				break ;
		}
	}
	
	
	void	OnNoFromDlg( int nID )
	{
		super.OnNoFromDlg( nID ) ;
	}
	
	
	/**
	 * The disconnect is marked as expected before the superclass exit runs.
	 */
	void	OnExit()
	{
		if( RallyGame.GetCurrentTrackModule() != null )
			RallyGame.GetCurrentTrackModule().m_bDisconnectExpected = true ;
		
		super.OnExit() ;
	}
	
	
	/**
	 * Fills the chat list box with n numbered placeholder lines.
	 */
	void	TestChat( int n )
	{
		( (UIListBox ) GetElem("ID_LISTBOX") ).Clear() ;
		for( int i = 0 ; i < n ; i++ )
			( (UIListBox ) GetElem("ID_LISTBOX") ).AddItem( " Tekst tyryfyry numer " + i, null ) ;
	}
	
}
