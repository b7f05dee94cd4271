/*
 * Network-race pause menu that adds restart and next-race actions to the single-player pause, plus
 * a chat list. The server can force either action or vote for it, while clients can only vote.
 * Button commands are deferred with CallOnFrameEnd. The server's Restart and Next buttons hide the
 * main menu and reuse two shared choice buttons by rewriting their text and ids, so OnUICommand
 * later dispatches on the rewritten id. Chat messages arrive through IChat and are split into list
 * lines by a static text element. The chat frame hides on a timer that restarts with each message.
 * Escape closes the choice panel first, before the normal pause behaviour.
 */
import java.util.ArrayList;

/**
 * Pause menu used in network game.
 * <p>
 * Right now, differences between Single Player pause menu are following:
 * -two options connected with restarting/finishing race have been added and 
 *  most of logic connected with them 
 * -on the server, the button connected with one of these options lets you
 *  force the race to restart or finish at once, or vote for this change;
 *  clients can only vote.
 */
public class MenuNetPause extends MenuPause implements IChat {
 
 	// Buttons used in network pause
 	UIMenuButton    m_cBtnRestartRace;      // Restart race button (for server)
 	UIMenuButton    m_cBtnNextRace;         // Next race button (for server)
 	UIMenuButton    m_cBtnVoteRestartRace;  // Vote for race restart (for clients)
 	UIMenuButton    m_cBtnVoteNextRace;     // Vote for next race (for clients)
  	/**
  	 * Shared choice buttons whose text and m_sId are rewritten by OnRestartRaceButton and
  	 * OnNextRaceButton. Their initial ids ID_CHOICE_1 and ID_CHOICE_2 are not handled by
  	 * OnUICommand.
  	 */
  	UIMenuButton    m_cBtnChoiceForce;
  	UIMenuButton    m_cBtnChoiceVote;
 	
	final static int BREAK_RACE_MENU_ID    = 301;
    
	/**
	 * Seconds the chat frame stays visible after the latest message. The field is static, so all
	 * instances share it.
	 */
	static float m_fChatWindowHideTime = 15.0f;
	
	UIWindow 		m_cChatWindowFrame = null;	
	/**
	 * Panel holding the force or vote choice. Whether it is visible decides what Escape does.
	 */
	UIWindow		m_cChooseOption	= null;
	
 	MenuNetPause() {
 		m_sFile = "data\\menu\\scr\\NetPause.scr";
	}

	public void OnInit() {
		super.OnInit();
		// Looked up once after super.OnInit loads the layout. Most later methods use these fields
		// without null checks, so OnInit must run before Show or any command.
		m_cBtnChoiceForce = (UIMenuButton)GetElem("ID_CHOICE_1"); 
		m_cBtnChoiceVote  = (UIMenuButton)GetElem("ID_CHOICE_2");
		m_cBtnRestartRace     = (UIMenuButton)GetElem("ID_RESTART_RACE");
		m_cBtnNextRace        = (UIMenuButton)GetElem("ID_NEXT_RACE");
        m_cBtnVoteRestartRace = (UIMenuButton)GetElem("ID_VOTE_RESTART_RACE"); 
        m_cBtnVoteNextRace    = (UIMenuButton)GetElem("ID_VOTE_NEXT_RACE"); 
        
        m_cChatWindowFrame = GetElem("ID_CHAT_FRAME");
        
        m_cListBox = (UIListBox)GetElem("ID_LISTBOX");
		m_cChooseOption  = GetElem("ID_CHOOSE_OPTION");
  	}	

  	void OnUICommand(UIWindow cSender, int nCommand) {
		super.OnUICommand(cSender, nCommand);
	
		if( nCommand == 0 ) {
		 	if( cSender.m_sId.equals("ID_RESTART_RACE") ) {
 		 		// Server buttons only open the choice panel. The force or vote action runs later,
 		 		// when a rewritten choice id arrives here.
 		 		CallOnFrameEnd("OnRestartRaceButton"); 		 						
 		 	} else if( cSender.m_sId.equals("ID_NEXT_RACE") ) {
 		 		CallOnFrameEnd("OnNextRaceButton"); 		 						
 		 	} else if ( cSender.m_sId.equals("ID_VOTE_RESTART_RACE") ) {
 		 		// Vote ids come either from the client buttons or from the server's rewritten
 		 		// choice button, so the panel is hidden in both cases. HideChooseOptionMenu does
 		 		// nothing when the panel is not visible.
 		 		HideChooseOptionMenu();
 		 		CallOnFrameEnd("OnVoteRestartRaceButton");
 		 	} else if ( cSender.m_sId.equals("ID_VOTE_NEXT_RACE") ) {
 		 		HideChooseOptionMenu();
 		 		CallOnFrameEnd("OnVoteNextRaceButton");
 		 	} else if ( cSender.m_sId.equals("ID_FORCE_NEXT_RACE") ) {
 		 		HideChooseOptionMenu();
 		 		CallOnFrameEnd("OnNextRace");
 		 	} else if ( cSender.m_sId.equals("ID_FORCE_RESTART_RACE") ) {
 		 		HideChooseOptionMenu();
 		 		CallOnFrameEnd("OnRestartRace");
 		 	} else if ( cSender.m_sId.equals("ID_CANCEL") ) {
 		 		HideChooseOptionMenu();
 		 	}
		}
		 		
 	}

 	void OnKeyEscape() {
 		// With the choice panel open, Escape only closes it and brings the main buttons back
 		// instead of leaving the pause menu.
 		if ( m_cChooseOption.IsVisible() ) {
 			HideChooseOptionMenu();
 		}	else {
 			super.OnKeyEscape();
 		}
 	}
 	
 	void OnOptions() {
 		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_OPTIONS, new Integer(RallyMainMenuModule._UI_NET_PAUSE));
 	}
 	
 	//-----------------------------------------------------------
 	
 	public void Show() {
 		super.Show();
 		// The main menu is shown and focused before RefreshButtons hides the unused half of each
 		// server/client button pair.
 		ShowButtons();
 		RefreshButtons();

 		if ( RaceNet.s_cChatManager != null ) {
 			RaceNet.s_cChatManager.SetCurrChatMenu(this);
 		}	
 	}
 	
 	void RefreshButtons() {
 		( (UIStatic)GetElem("ID_MENU_TEXT") ).SetText("");
 	 	// The server sees the direct Restart and Next buttons and clients see the vote buttons, so
 	 	// exactly one button of each pair is visible.
 	 	if( GameObject.AmIServer() ) {
 		 	m_cBtnRestartRace.Show();
 	   		m_cBtnVoteRestartRace.Hide();
		 	m_cBtnNextRace.Show();
 		 	m_cBtnVoteNextRace.Hide();
 		}	else {
 	 		m_cBtnRestartRace.Hide();
 	   		m_cBtnVoteRestartRace.Show();
		 	m_cBtnNextRace.Hide();
 		 	m_cBtnVoteNextRace.Show();
 		}	
 			
 		if ( RallyGame.s_cCurrentRace instanceof RaceNet ) {
 			RaceNet cRace = (RaceNet)RallyGame.s_cCurrentRace;
 			// Restart, direct or by vote, is disabled as soon as at least one driver has finished.
 			// For example, a count of 1 disables both restart buttons while the Next buttons stay
 			// enabled.
 			boolean bAnyoneFinished = (cRace.GetFinishedDriversCnt() > 0 );
 			m_cBtnRestartRace.SetDisabled(bAnyoneFinished);
 			m_cBtnVoteRestartRace.SetDisabled(bAnyoneFinished); 			 	
 			cRace.IsLocalDriverFinishedRace(); 			 						
 		}
 	}
 	 	
 	void HideChooseOptionMenu() {
 		if ( m_cChooseOption.IsVisible() ) {
 			m_cChooseOption.Hide();
 			// The main buttons reappear at frame end, after the current command has been handled.
 			CallOnFrameEnd("ShowButtons");
 		}	
 	}
 	
 	// ================ restart race 	 	
 	void OnRestartRaceButton() { 		
  		HideButtons();
 		( (UIStatic)GetElem("ID_CHOICE_MENU_TEXT") ).SetText("&DlgTitle_ForceOrVoteForRestart&");
	 	m_cBtnChoiceForce.SetText("&DlgButton_Force&");
	 	m_cBtnChoiceForce.m_sId = "ID_FORCE_RESTART_RACE";
	 	m_cBtnChoiceVote.SetText("&DlgButton_Vote&");
	 	m_cBtnChoiceVote.m_sId = "ID_VOTE_RESTART_RACE";
 		m_cChooseOption.Show();
	 	// Force gets the default focus, so confirming straight away forces the action rather than
	 	// voting.
	 	m_cBtnChoiceForce.SetFocus(true);
  	}
   		
  	void OnRestartRace() { 		
 		if ( RallyGame.s_cCurrentRace instanceof RaceNet ) {
 			RaceNet cRace = (RaceNet)RallyGame.s_cCurrentRace;
 			cRace.ForceRestartRace();
 		}
  	}

 	void RestartRaceAfterFadeOut() {
 	 	// Restarts through the track module, then starts a fade-in with no callback.
 	 	RallyGame.GetCurrentTrackModule().NetRestart();    	
 		GetFadeOutWnd().StartFadeIn(null, null);
 	}

	// =================  Next race 	

    void OnNextRaceButton() {
  		HideButtons();
 		( (UIStatic)GetElem("ID_CHOICE_MENU_TEXT") ).SetText("&DlgTitle_ForceOrVoteForNextRace&");
	 	m_cBtnChoiceForce.SetText("&DlgButton_Force&");
	 	m_cBtnChoiceForce.m_sId = "ID_FORCE_NEXT_RACE"; 
 		m_cBtnChoiceVote.SetText("&DlgButton_Vote&");
 		m_cBtnChoiceVote.m_sId = "ID_VOTE_NEXT_RACE";
 		m_cChooseOption.Show();
	 	m_cBtnChoiceForce.SetFocus(true);
    }
  
	void OnNextRace() {
  		if ( RallyGame.s_cCurrentRace instanceof RaceNet ) {
 			RaceNet cRace = (RaceNet)RallyGame.s_cCurrentRace;
  			cRace.ForceNextRace();
 		}
	}
	
    void NextRaceAfterFadeOut() {
        RallyGame.GetCurrentTrackModule().NetNextRace();       
 		GetFadeOutWnd().StartFadeIn(null, null);
    }

	
	// ===============================================
    // DLGS 
    
 	void OnYesFromDlg(int nId) {
 		// Yes on a dialog forces the action and No (OnNoFromDlg) votes for it. Any other id
 		// reaches only the superclass handler.
 		super.OnYesFromDlg(nId);
 		switch( nId ) {
        	case _DLG_RESTART_RACE :
        		OnRestartRace();
        		break;
        	case _DLG_NEXT_RACE    : 
        		OnNextRace();
        		break; 
 		}	
 	}

 	static final int _DLG_RESTART_RACE = 0;
 	static final int _DLG_NEXT_RACE    = 1;

 	void OnNoFromDlg(int nId) {
 		super.OnNoFromDlg(nId);
 		 	switch( nId ) {
        	case _DLG_RESTART_RACE : 
        		OnVoteRestartRaceButton();
        		break;
        	case _DLG_NEXT_RACE    : 
        		OnVoteNextRaceButton();
        		break; 
 		}	
 	}

 	void OnVoteRestartRaceButton() {
 		if ( RallyGame.s_cCurrentRace instanceof RaceNet )
 			((RaceNet)RallyGame.s_cCurrentRace).VoteForRaceRestart();
 		// After the vote, the pause menu closes through the Escape handling, but only if the track
 		// module reports it was already paused.
 		CallOnFrameEnd("HideAfterVote");
 	}

 	void OnVoteNextRaceButton() {
 		if ( RallyGame.s_cCurrentRace instanceof RaceNet )
 			((RaceNet)RallyGame.s_cCurrentRace).VoteForNextRace();
 		CallOnFrameEnd("HideAfterVote");
   	}
 	
    void OnQuitToMenuButton() {
        // Gives up the network race. The superclass version of this method is not called.
        if (RallyGame.s_cCurrentRace instanceof RaceNet) {
            ((RaceNet) RallyGame.s_cCurrentRace).GiveUp();
        }
    }

    // =====================================================================
	// Chat 	
	
	UIListBox m_cListBox   		= null;
	
	/**
	 * Number of the newest chat message the list reflects, copied from the chat manager by
	 * UpdateChatList.
	 */
	int      m_nLastChatMsgNumber	= 0;

	public void SendChatMsg( String sText ) {
		// Chat text is sent only when the current race object is a RaceNetBaseHud. Otherwise it is
		// dropped.
		if ( RallyGame.GetCurrentTrackModule().GetRace() instanceof RaceNetBaseHud  )
			((RaceNetBaseHud)RallyGame.GetCurrentTrackModule().GetRace()).NewChatMsg(sText);
	}
	
  	public void OnNewChatMsg( String sText, Vector vColor) {	  
	  	AddChatMsg(sText, vColor);
	    ShowChatWindow();
	    m_cListBox.EnsureVisible( m_cListBox.GetItemCount() - 1 ); 
		// Cancels any pending hide and schedules a new one, so the frame stays up for the full
		// interval (15 seconds by default) after the latest message.
		DisableCallMethod("HideChatWindow");
		CallMethodIn("HideChatWindow", m_fChatWindowHideTime);	
  	}

  	public void UpdateChatList() {	
    	RaceNet cRace = ( RallyGame.s_cCurrentRace instanceof RaceNet )
	      		          ? (RaceNet) RallyGame.s_cCurrentRace
    			          : null;
        if ( cRace != null ) {
			// Rebuilds the whole list from the manager's history, with the same filters and size
			// limit as live messages.
			m_cListBox.Clear();
			ArrayList cChatMsgs = RaceNet.s_cChatManager.GetMsgsHistory();
		    for (int i = 0; i < cChatMsgs.size(); ++i) {
		 		NetChatMsg cMsg = (NetChatMsg)cChatMsgs.get(i);
		 	   	AddChatMsg(cMsg); 	
			}
		}	    	
		m_cListBox.EnsureVisible( m_cListBox.GetItemCount() - 1 ); 
		m_nLastChatMsgNumber = RaceNet.s_cChatManager.m_nLastMsgNumber;
  	}
  
  	void AddChatMsg( NetChatMsg cMsg ) {
  		AddChatMsg(cMsg.m_sText, cMsg.m_vColor);
  	}
  	
   	public boolean UsesMsgTTL() {
 		// Returns false: this chat list keeps its messages without a time-to-live.
 		return false;
 	}
 	
  	void AddChatMsg( String sName, Vector vColor) {	  
   	  	if ( sName == null )
   	   		return;
   	  	if ( sName.length() == 0 )
   	   		return;
	    // The text goes through the translation table first, so keys with a translation appear
	    // translated and keys without one are skipped below.
	    sName = Text.Get(sName); 
 	    // untranslated text keys are not shown
 	    if ( sName.startsWith("&") && sName.endsWith("&") ) 
 	        return;
      	// Removes one oldest line per message, even when the new message wraps into several lines.
      	if ( m_cListBox.GetItemCount() >= RaceNet.s_cChatManager.m_nMaxMsgs )
            m_cListBox.RemoveItem(0);
		UIStatic cStatic = ( (UIStatic)GetElem("ID_LIST_SIZE") );		
      	// The ID_LIST_SIZE static splits the text into display lines. Each line becomes its own
      	// item, coloured with the vector's x, y and z as RGB.
      	String []sTab = cStatic.GetTextLines(sName);
      	for ( int i = 0; i < sTab.length; ++i ) {	        
        	int item = m_cListBox.AddItem(sTab[i], null);
			m_cListBox.GetItem(item).SetTextAllColors(vColor.fX, vColor.fY, vColor.fZ);		    
        }
  	}
  
  	public void ShowChatWindow() {	 	    
	    m_cChatWindowFrame.Show();
	}
	
  	public void HideChatWindow() {
		if ( m_cChatWindowFrame != null )
		    m_cChatWindowFrame.Hide();
	}
	
  	public int GetLastChatMsgNumber() {
  		return m_nLastChatMsgNumber;
  	}

 	//-----------------------------------------------------------


 	// ===============================================

	void HideAfterVote() {
		if (RallyGame.GetCurrentTrackModule() != null) {
			if (RallyGame.GetCurrentTrackModule().m_bAlreadyPaused)	{
 	        	OnKeyEscape();
 	     	}
 	 	}
	}
 	
  	void HideButtons() {
 		// Hides the whole ID_MENU group while the force or vote choice panel is shown.
 		UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
		cMenu.Hide();
	}
	 	
  	void ShowButtons() {
 		UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
		cMenu.Show();
		// Focus goes back to the main menu so navigation input reaches it after the choice panel
		// closes.
		cMenu.SetFocus(true);
	}

}
