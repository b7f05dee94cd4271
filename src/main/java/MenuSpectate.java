/*
 * Runs the in-race spectator screen of a network race, built on the replay menu, and also serves
 * as its chat window through IChat. Show prepares the race's Spectator and HUD, restores the saved
 * camera and effect options, loads chat history and starts a repeating 0.2 second refresh of the
 * watched driver's label. Hide stores the options back into the profile and stops that refresh.
 * Car button clicks are deferred to the end of the frame, step the spectator to another driver,
 * and refresh camera data only when the watched driver actually changed.
 */
import java.util.ArrayList;

public class MenuSpectate extends MenuReplay implements IChat
{
	/**
	 * Numeric command id that TranslateIdToInt returns for the "ID_CAR" element; it must not
	 * collide with the ids the base class translates.
	 */
	static final int ID_CAR			= 1308;
	int m_nCurrDriver				= 0;
	RaceDriver m_cCurrDriver		= null;
	UIStatic m_cDriverText			= null;
	UIEditWithHistory m_cChatEdit	= null;
	
	
	MenuSpectate()
    {
    	m_sFile			= "data\\menu\\scr\\Spectate.scr";
    	m_bSpectate		= true;
    }
    
	
    public void		Show()
    {
		super.Show();
		
		// A stored option of -1, or one past the end of m_aiCameras, falls back to the last camera
		// index; with 4 cameras a saved 7 becomes 3.
		m_nCurrCameraOption = RallyGame.ms_CurrentPlayer.m_iSpectateCameraOption;

		if ( ( m_nCurrCameraOption == -1) || ( m_nCurrCameraOption >= m_aiCameras.length) )
		 { m_nCurrCameraOption = m_aiCameras.length - 1; }

		OnFx( RallyGame.ms_CurrentPlayer.m_iSpectatePPFxOption, false );

		if( RallyGame.s_cCurrentRace instanceof RaceNet )
		{
			RaceNet cRace = (RaceNet)RallyGame.s_cCurrentRace;
			
			// Any existing spectator is deleted before IsSpectator is asked, so the branch below
			// either creates a fresh spectator or restarts tracking on the one the race still
			// reports.
			cRace.DeleteSpectator();     

			if( cRace.IsSpectator() == false )
			{
				cRace.CreateSpectator();
			}
			else
			{
				cRace.GetSpectator().StartTrackingCar();
			}
					
			// Tracking is stopped whichever branch ran; Hide later calls ContinueTrackingCar to
			// resume it.
			cRace.GetSpectator().StopTrackingCar();

			cRace.GetSpectatorHUD().Show();
		}

		HideLoadingText();	

		if(RaceNet.s_cChatManager != null)
		{
			m_cChatEdit.SetHistory(RaceNet.s_cChatManager.m_aChatHistory);
			// Registers this menu as the chat target so incoming messages reach OnNewChatMsg while
			// the screen is open.
			RaceNet.s_cChatManager.SetCurrChatMenu(this);
			UpdateChatList();
		}

		RefreshCameraOption();
		RefreshCameraInfo();
						
		// Any earlier schedule of the label refresh is disabled before the 0.2 second repeat is
		// set up, so a second Show leaves one timer, not two.
		DisableCallMethod("RefreshDriverNickAndPos");
		CallMethodEvery("RefreshDriverNickAndPos", 0.2f);
    }
    
    public void Hide()
    {
		super.Hide();

		// Options are written to the profile only after OnInit has run, since the option fields
		// are meaningless before then.
		if( m_bInited )
		{
			RallyGame.ms_CurrentPlayer.m_iSpectatePPFxOption		= m_nCurrFXOption;
			RallyGame.ms_CurrentPlayer.m_iSpectateCameraOption		= m_nCurrCameraOption;

			RallyGame.ms_CurrentPlayer.SaveProfile();
		}
		
		DisableCallMethod("RefreshDriverNickAndPos");
		
		if( RallyGame.s_cCurrentRace instanceof RaceNet )
		{
			RaceNet cRace = (RaceNet)RallyGame.s_cCurrentRace;
			if( cRace.GetSpectator() != null )
			{
				cRace.GetSpectator().ContinueTrackingCar();
			}

			cRace.GetSpectatorHUD().Hide();
		}		

		// Clears any half-typed chat text so it does not reappear on the next Show.
		OnEditEsc();
		
		if ( m_cChatEdit != null )
			m_cChatEdit.SetCheck(false);
	}

	public void OnInit()
    {
		super.OnInit();

		m_bShowBackground = false;

		
		m_cDriverText = (UIStatic)GetElem( "ID_CAR_TEXT" );	
		m_cChatEdit = (UIEditWithHistory)GetElem("ID_MSG_EDIT");

		m_cListBox = (UIListBox)GetElem( "ID_LISTBOX" );			
    }

	int TranslateIdToInt(String sId)
	{
		int nID = -1;
 
		if( sId.equals("ID_CAR") )
			return ID_CAR;

		nID = super.TranslateIdToInt(sId);
		
		return nID;
	}
	
    void OnUICommand(UIWindow cSender, int nCommand)
    {
		super.OnUICommand(cSender,nCommand);

		// button clicked
		if( nCommand == 0 )
		{
			// A button click takes focus away from the chat box by unchecking it when it is the
			// active edit.
			if ( UserInterface.GetActiveEdit() == m_cChatEdit)
				m_cChatEdit.SetCheck(false);	

			int nID = TranslateIdToInt(cSender.m_sId);
			
			switch(nID)
			{
			case ID_CAR:				
				// The camera switch runs at the end of the frame rather than inside the UI event
				// handler.
				CallOnFrameEnd("OnCar");
				break;
			}
		}

		// button clicked with the right mouse button
		if( nCommand == 9 )
		{
			if ( UserInterface.GetActiveEdit() == m_cChatEdit)
				m_cChatEdit.SetCheck(false);	

			int nID = TranslateIdToInt(cSender.m_sId);
			
			switch(nID)
			{
			case ID_CAR:				
				CallOnFrameEnd("OnCarRMB");
				break;
			}
		}


		// edit: enter pressed
		if( nCommand == 3 )
		{
       		OnEditEnter();
		}
     
		// edit: escape pressed
       	if( nCommand == 4 )
		{
       		OnEditEsc();
		}
    }
	
	void OnCar()
	{
		RaceNet cRace = (RaceNet)RallyGame.GetCurrentTrackModule().GetRace();

       	Spectator cSpectator	= cRace.GetSpectator();
                
		RaceDriver cPrevDriver = cSpectator.GetCurrObservedDriver();
                
       	cSpectator.ChangeWatchingCamera();

		// Camera option and info are refreshed only when ChangeWatchingCamera moved to a different
		// driver; a camera change on the same driver skips the refresh.
		if( cPrevDriver != cSpectator.GetCurrObservedDriver() )
		{
			RefreshCameraOption();
			RefreshCameraInfo();
		}  
	}
	
	void OnCarRMB()
	{
		RaceNet cRace = (RaceNet)RallyGame.GetCurrentTrackModule().GetRace();

       	Spectator cSpectator	= cRace.GetSpectator();
                
		RaceDriver cPrevDriver = cSpectator.GetCurrObservedDriver();
                
       	cSpectator.ChangeWatchingCameraBackward();   

		if( cPrevDriver != cSpectator.GetCurrObservedDriver() )
		{
			RefreshCameraOption();
			RefreshCameraInfo();
		}      
 	}
	

	void UpdateButtonsState()
	{
	}
	
	
	void RefreshDriverNickAndPos()
	{
		RaceNet cRace = (RaceNet)RallyGame.GetCurrentTrackModule().GetRace();
                
       	Spectator cSpectator	= cRace.GetSpectator();

		if( (cSpectator != null) && (cSpectator.GetCurrObservedDriver() != null ) )
		{
			int nPlace = cSpectator.GetCurrObservedDriver().GetPlace();

			String sPlace;

			// Place 3 gives a label such as "Nick ( 3. )"; a place of 0 or below adds nothing
			// after the nick.
			if( nPlace > 0 )
				sPlace = " ( "+ String.valueOf(nPlace) +". )";
			else
				sPlace = "";

			NetPlayerInfo cInfo = cRace.GetPlayerInfoList().GetPlayerInfoByDriver( cSpectator.GetCurrObservedDriver() );

			// No label update happens when the observed driver has no player info entry, so the
			// previous text stays.
			if( cInfo != null )
				m_cDriverText.SetText( cInfo.GetNick() + sPlace );			
		}
	}


	/**
	 * Returns the camera of the observed driver's car, or null when there is no spectator, no
	 * observed driver or no car; it also refreshes the driver label on the way.
	 */
	CarCamera GetCamera()
	{

		RaceNet cRace = (RaceNet)RallyGame.GetCurrentTrackModule().GetRace();
                
       	Spectator cSpectator	= cRace.GetSpectator();
		
		
		if( ( cSpectator != null ) && ( cSpectator.GetCurrObservedDriver() != null ) )
		{
			RefreshDriverNickAndPos();
						
			if( cSpectator.GetCurrObservedDriver().m_Car != null )
			{
				return cSpectator.GetCurrObservedDriver().m_Car.GetCamera();
			}
		}
                		
		return null;
	}	

	
	public void CarCameraDeleting(Camera cCamera)
	{        
		RefreshCameraOption();
		RefreshCameraInfo();
	}


	
	void OnKeyEscape()
	{
		OnBack();
	}
    
    /**
     * The replay transport controls are overridden with empty bodies so the inherited replay
     * behaviour does nothing while spectating.
     */
    void OnPause()
	{

	};

	void OnPlay()
	{
	}
	void OnStop()
	{
	}

	void OnRewind()
	{
	}
	
	void OnBack()
	{
		if ( UserInterface.GetActiveEdit() == m_cChatEdit)
			m_cChatEdit.SetCheck(false);	

		// Outside a network track module Escape and Back do nothing; inside it the post-race
		// screen is shown once the local driver has finished, otherwise the pre-race screen.
		if( RallyGame.GetCurrentTrackModule().IsNetModule() )
		{
			RaceNet cRace = null;
			if(RallyGame.s_cCurrentRace instanceof RaceNet)
				cRace = (RaceNet)RallyGame.s_cCurrentRace;

			if( (cRace!= null) && (cRace.IsLocalDriverFinishedRace() ) )
			{
				((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_NET_POSTRACE );

				if( cRace.m_Module != null )
				cRace.m_Module.CallOnFrameEnd("RefreshMenuPostRace");
			}
			else
			{
				((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_NET_PRERACE );			
			}
		}
	}
	

	
	/**
	 * Copy of the chat manager's last message number, taken in UpdateChatList and read back
	 * through GetLastChatMsgNumber.
	 */
	int m_nLastChatMsgNumber = 0;

	
	void OnEditEnter()
	{
		String sText = m_cChatEdit.GetText();
		
		if(sText.length()>0)
		{
			SendChatMsg(sText);

			m_cChatEdit.SetText("");
			// The edit box is re-checked at the end of the frame, after the send and clear have
			// been processed.
			CallOnFrameEnd("CheckEdit");
		}
	}
	
	
	void CheckEdit()
	{
		m_cChatEdit.SetCheck(true);
	}
	
	void OnEditEsc()
	{
		if(m_cChatEdit != null)
		 { m_cChatEdit.SetText(""); }
	}
	
	
	public void SendChatMsg(String sText)
	{
		RaceNet cRace = null;
		if(RallyGame.s_cCurrentRace instanceof RaceNetBaseHud)
		 { cRace = (RaceNet)RallyGame.s_cCurrentRace; }

		if(cRace != null)
		{
			cRace.NewChatMsg(sText);
		}
	}
	
	UIListBox m_cListBox = null;


    public void		OnNewChatMsg(String sText, Vector vColor)
	{
		AddChatMsg(sText, vColor);
		
		// Scrolls to the newest line; one message may have added several lines.
		m_cListBox.EnsureVisible(m_cListBox.GetItemCount()-1);
	}

	void AddChatMsg(NetChatMsg cMsg)
	{
		AddChatMsg(cMsg.m_sText, cMsg.m_vColor);
	}

	public boolean UsesMsgTTL()
	{
		return false;
	}

	void AddChatMsg(String sText, Vector vColor)
	{
		if(sText == null)
			return;
		if(sText == "")
			return;

		sText = Text.Get(sText);

		// skip text keys that could not be translated
		if(sText.startsWith("&") && sText.endsWith("&"))
			return;

		// At the message limit only the oldest single line is removed, even when the new message
		// wraps into several lines.
		if(m_cListBox.GetItemCount() >= RaceNet.s_cChatManager.m_nMaxMsgs)
			m_cListBox.RemoveItem(0);
		
		UIStatic cStatic = (UIStatic)GetElem("ID_LIST_SIZE");
		
		// The hidden ID_LIST_SIZE static wraps the text to the list width; each wrapped line
		// becomes its own list item in the message colour.
		String[] sTab = cStatic.GetTextLines(sText);
		
		for(int i=0; i<sTab.length; i++)
		{
			int item = m_cListBox.AddItem(sTab[i], null);
			m_cListBox.GetItem(item).SetTextAllColors(vColor.fX, vColor.fY, vColor.fZ);
		}
	}
	
	
	public void		UpdateChatList()
	{
		RaceNet cRace = null;
		
		if(RallyGame.s_cCurrentRace instanceof RaceNet)
			cRace = (RaceNet)RallyGame.s_cCurrentRace;

		if(cRace != null)
		{
			// The list is rebuilt from the chat manager's full history rather than appended to.
			m_cListBox.Clear();
			
			ArrayList cChatMsgs = RaceNet.s_cChatManager.GetMsgsHistory();
			
			for(int i=0; i<cChatMsgs.size(); i++)
			{
				NetChatMsg cMsg = (NetChatMsg)cChatMsgs.get(i);
			
				AddChatMsg(cMsg);
			}
		}

		m_cListBox.EnsureVisible(m_cListBox.GetItemCount()-1);
		m_nLastChatMsgNumber  = RaceNet.s_cChatManager.m_nLastMsgNumber;
	}
	
	public int GetLastChatMsgNumber()
	{
		return m_nLastChatMsgNumber;
	}
	
	
	public void HideChatWindow()
	{
	}

	public void ShowChatWindow()
	{
	}
	
	public void CreateNetProblemIndicator()
	{
	}
	

	void UpdateTitleAndSubtitle()
	{
		String sRealism = null;
		// The pending retry is disabled at the start so at most one retry is queued at a time.
		DisableCallMethod("UpdateTitleAndSubtitle");
		if (GameLogic.GetCurRaceInfo()!=null && GameLogic.GetCurRaceInfo().m_cServerSettings!=null)
		{
			// With server settings known the title gets the damage realism name appended and the
			// method stops retrying.
			sRealism = RallyGame.s_RealismSettings.GetRealismName(GameLogic.GetCurRaceInfo().m_cServerSettings.m_nDamageRealismLevel);
			((UIStatic) GetElem( "ID_TITLE" ) ).SetText( RallyGame.s_cGameLogic.GetName() + " " + sRealism + "  " );
			((UIStatic) GetElem( "ID_SUB_TITLE" ) ).SetText( "&" + GameLogic.GetCurRaceInfo().m_sCupID + "_NAME&" + " - " + GameLogic.GetCurRaceInfo().GetName() );
			return;
		}
		((UIStatic) GetElem( "ID_TITLE" ) ).SetText( RallyGame.s_cGameLogic.GetName() );
		if (GameLogic.GetCurRaceInfo()!=null)
		{
			((UIStatic) GetElem( "ID_SUB_TITLE" ) ).SetText( "&" + GameLogic.GetCurRaceInfo().m_sCupID + "_NAME&" + " - " + GameLogic.GetCurRaceInfo().GetName() );
		}
		// server settings not known yet, try again shortly
		CallMethodIn("UpdateTitleAndSubtitle", 0.1f);
	}





}
