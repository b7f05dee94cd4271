/**
 * User Interface Menu Pause Main Class
 * 
 */
public class MenuPause extends RallyUserInterface
{
	//
	//		If you want only continue to win a race
	//

 	boolean m_bRaceFinished = false;

	//-------------------------------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------------------------------
	MenuPause()
	{
		// Create pause UI
		m_sFile = "data\\menu\\scr\\Pause.scr";
	}

	//-------------------------------------------------------------------------------------------------
	// OnInit()
	//-------------------------------------------------------------------------------------------------
	 public void OnInit()
	{
		super.OnInit();

		// do not draw the menu background
		m_bShowBackground = false;

		// The name edit and its window are optional in the screen file. The window is looked up
		// only when the edit exists, and the edit then refuses every character in _FORBIDEN_CHARS.
		m_cEdit = (UIEdit)GetElem("ID_EDIT");
		if( m_cEdit != null )
		{
			m_cEdit.m_sForbiddenChars = _FORBIDEN_CHARS;

			m_cEditWnd = GetElem("ID_ENTER_NAME");
		}
	}

	//
	//		'ESC' Keyboard event handler
	//
	void OnKeyEscape()
	{
		// here we have to check also 'Restart' option dialog
		if( RallyGame.s_cMenuModule != null )
		{
			// Resumes the race only when the matching pause UI, network or local according to the
			// track module, shows no yes/no dialog and the race is not finished. The base escape
			// handling always runs afterwards. A current track module must exist whenever the menu
			// module does.
			RallyUserInterface cUI = null;
			TrackModule cModule = RallyGame.GetCurrentTrackModule();
			// network pause menu or local pause menu
			if(cModule.IsNetModule())
			{
				cUI = RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_NET_PAUSE);
			}
			else
			{
				cUI = RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule._UI_PAUSE);
			}
			if( cUI != null )
			{
				if( !cUI.m_bYesNoDlgVisible && !m_bRaceFinished )
				{
					cModule.BackFromMenuPause();
				}
			}

		}
		super.OnKeyEscape();
	}

	//-------------------------------------------------------------------------------------------------
	// Show()
	//-------------------------------------------------------------------------------------------------
	public void Show()
	{
		//
		//		Always enable quit to menu; restart only where it is allowed.
		//

		if( GetElem("ID_RESTART") != null )
		{
			// Restart starts disabled. It is enabled in arcade mode, on a test drive, or when
			// restarts in career are allowed.
			boolean bDisable = true;

			if( RallyGame.IsArcadeMode()  || RallyGame.GetGameLogic().IsCurrentRaceATestDrive() ||
				RallyGame.s_RealismSettings.IsRestartInCareerEnabled())
			{
				bDisable = false;
			}

 			((UIMenuButton)GetElem("ID_RESTART") ).SetDisabled( bDisable );
		}



		// Quit is re-enabled on every Show, since the death check below may have disabled it on an
		// earlier one.
		if( GetElem("ID_QUIT") != null )
			((UIMenuButton)GetElem("ID_QUIT") ).SetDisabled( false );



		// dead player and restart after death 'on'?
		if(RallyGame.s_cCurrentRace.GetHumanDriver() != null && RallyGame.s_cCurrentRace.GetHumanDriver().m_bDead )
		{
			// determine whether player is allowed to restart
			boolean bIsRestartAfterDeathEnabled = RallyGame.s_RealismSettings.IsRestartAfterDeathEnabled() ||
												  RallyGame.IsArcadeMode();
			// With a dead human driver, quit and restart both follow the restart-after-death rule,
			// with arcade mode counting as enabled. This overrides the choices made above.
			if( GetElem("ID_QUIT") != null )
				((UIMenuButton)GetElem("ID_QUIT")).SetDisabled( !bIsRestartAfterDeathEnabled );

			if( GetElem("ID_RESTART") != null )
				((UIMenuButton)GetElem("ID_RESTART")).SetDisabled( !bIsRestartAfterDeathEnabled );
		}

		//		Set text (until the text is not HTML)
		((UIStatic)GetElem("ID_MENU_TEXT") ).SetText( "&MenuPausePause&" );

		// The base Show runs after the buttons are set. The demo check after it then disables
		// Options on top.
		super.Show();

		if(RallyGame.s_bDemo1C)
		{
			if((UIMenuButton)GetElem("ID_OPTIONS") != null)
				((UIMenuButton)GetElem("ID_OPTIONS") ).SetDisabled(true);
		}

		// delete all previous inputs
		HumanCarController.ClearAllUnwantedInputsInAllTargets();

	}



	//
	//		Note: Restart etc. may be done from dialog box only
	//		(confirmation)
	//
	void OnUICommand( UIWindow cSender, int nCommand )
	{
		super.OnUICommand( cSender, nCommand );

		// double click
		if( nCommand == 1 )
		{
		   	GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
		}


		// button click
		if( nCommand == 0 )
		{
			// TranslateIdToInt maps button ids to the cases below. Unknown ids give -1 and are
			// only logged.
			int nID = TranslateIdToInt(cSender.m_sId) ;
		   	switch( nID )
		   	{
				case 116:
 					OnOptions();
					break;
				case 123:
					OnQuitToMenuButton();
					break;
				case 124:
					OnContinue();
					break;
				case 125:
					OnRestartButton();
					break;
		   	}

		   	GameObject.LogLine("-i--  Click -----" + cSender.m_sId );
		}

		if( nCommand == 5 )
		{
		   	// Commands 5 and 6 only log. They cast the sender to UIMenuButton, so they expect a
		   	// menu button.
		   	GameObject.LogLine("-i--  Sel -----" + cSender.m_sId + " z menu " + ((UIMenuButton)cSender).GetMenu().m_sId );
		}

		if( nCommand == 6 )
		   	GameObject.LogLine("-i--  Sel_dbClick -----" + cSender.m_sId + " z menu " + ((UIMenuButton)cSender).GetMenu().m_sId );

		// edit enter
		if( nCommand == 3 )
		   	OnEditEnter();

	}



	int TranslateIdToInt(String sId)
	{
		// For example, "ID_CONTINUE" gives 124 and any unlisted id gives -1.
		int nID = -1;
	 	if( sId.equals( "ID_QUIT" ) )
	   		nID = 123;
	 	else
	 	if( sId.equals( "ID_CONTINUE" ) )
	   		nID = 124;
	 	else
	 	if( sId.equals( "ID_RESTART" ) )
	   		nID = 125;
	 	else
	 	if( sId.equals( "ID_OPTIONS" ) )
	   		nID = 116;

	   	return nID;

	}

	////////////////////////////////////////////////////////////////////////////////////////////
	//
	//		Quit actions
	//
	////////////////////////////////////////////////////////////////////////////////////////////


	//-------------------------------------------------------------------------------------------------
	// OnQuitToMenu()
	//-------------------------------------------------------------------------------------------------

	void OnQuitToMenu()
	{
		// return to menu
		RallyGame.RaceFinishedAbandoned();
	}


	//-------------------------------------------------------------------------------------------------
	// OnQuitToMenuButton()
	//-------------------------------------------------------------------------------------------------

	void OnQuitToMenuButton()
	{
		// Quit asks for confirmation with dialog id 7. The quit itself happens in OnYesFromDlg.
		YesNoDialog(7, "&&MenuPauseRetireDlgTitle&&", "&&MenuPauseRetireDlgTxt&&" ,
					 null, null, null, true, "ID_NO");
	}


	//-------------------------------------------------------------------------------------------------
	// OnRestartButton()
	//-------------------------------------------------------------------------------------------------

	void OnRestartButton()
	{
		// Restart asks for confirmation with dialog id 4, which OnYesFromDlg and OnNoFromDlg
		// handle.
		YesNoDialog( 4, "&&MenuPauseRetireDlgRestartTitle&&", "&&MenuPauseRetireDlgRestartTxt&&" ,
					 null, null, null, true, "ID_NO");
	}

	//-------------------------------------------------------------------------------------------------
	// OnRestart()
	//-------------------------------------------------------------------------------------------------

	void OnRestart()
	{
		// the restart itself runs after the fade out
		GetFadeOutWnd().StartFadeOut(this, "RestartAfterFadeOut", true);
	}

	//-------------------------------------------------------------------------------------------------
	// RestartAfterFadeOut()
	//-------------------------------------------------------------------------------------------------

	void RestartAfterFadeOut()
	{
		// Runs as the fade-out callback named in OnRestart, then fades back in with no callback.
		RallyGame.GetCurrentTrackModule().Restart();
		GetFadeOutWnd().StartFadeIn(null, null);
	}


	//-------------------------------------------------------------------------------------------------
	// OnOptions()
	//-------------------------------------------------------------------------------------------------

	void OnOptions()
	{
		RallyGame.s_cMenuModule.ShowUI(
			3, new Integer(10) );
	}


	//
	//		Continue playing the race
	//

	//-------------------------------------------------------------------------------------------------
	// OnContinue()
	//-------------------------------------------------------------------------------------------------

	void OnContinue()
	{
		// Once the race is finished, Continue does nothing.
		if( !m_bRaceFinished )
		{
			RallyGame.GetCurrentTrackModule().BackFromMenuPause();
		}
	}



	//-------------------------------------------------------------------------------------------------
	// SetContinueButton()
	//-------------------------------------------------------------------------------------------------

	void SetContinueButton( boolean bFinished )
	{
		// This flag also stops Escape from resuming the race in OnKeyEscape.
		m_bRaceFinished = bFinished;

		UIMenuButton cButton = (UIMenuButton) GetElem("ID_CONTINUE");

		if( bFinished  )
		{
			((UIStatic)GetElem("ID_MENU_TEXT") ).SetText( Text.Get( "&&MenuPauseRaceFinished&&" ) );
		}
		else
		{
			//		Set text (until the text is not HTML)
			((UIStatic)GetElem("ID_MENU_TEXT") ).SetText( Text.Get( "&&MenuPausePause&&" ) );
		}


	}



	//-------------------------------------------------------------------------------------------------
	// Hide/ShowButtons()
	//-------------------------------------------------------------------------------------------------

	void HideButtons()
	{
	}

	void ShowButtons()
	{
	}

	//-------------------------------------------------------------------------------------------------
	// OnYesFromDlg()
	//-------------------------------------------------------------------------------------------------
	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);
	    switch(nID)
	    {

	    	case 4:
	    	{
			 		// In arcade mode with RallyGame.s_bDemoCebit set, the name entry opens first,
			 		// and the restart then follows from HideEditWnd. Otherwise ShowButtons is
			 		// scheduled shortly after and the fade-out restart starts.
			 		if(RallyGame.IsArcadeMode() && RallyGame.s_bDemoCebit )
			 		{
			 			ShowEditWnd();
			 			break;
			 		}
					CallMethodIn("ShowButtons", 0.001F);
					OnRestart();
	    	}
	    		break;



			// On a confirmed quit, the abandon runs at frame end rather than inside this dialog
			// callback.
			case 7:
				ShowButtons();
 				CallOnFrameEnd("OnQuitToMenu");
	    		break;

	    }
	}


	//-------------------------------------------------------------------------------------------------
	// OnNoFromDlg()
	//-------------------------------------------------------------------------------------------------
	void OnNoFromDlg(int nID)
	{
		super.OnNoFromDlg(nID);
		switch(nID)
    	{
	    	// Declining either dialog only calls ShowButtons.
	    	case 4:
 				ShowButtons();
	    		break;
	    	case 7:
 				ShowButtons();
	    		break;

    	}
    }




	//
	//		For demo purposes
	// 		We have to type a name somewhere for records
	//

	UIEdit m_cEdit = null;

	/**
	 * These are the characters the name edit refuses; OnInit assigns them to m_cEdit.
	 */
	static final String _FORBIDEN_CHARS	= "\\/:~!@#$%^&*_+|{}[]<>?,\'\"`.";

	//
	//		Edit window for pause menu
	//

	UIWindow		m_cEditWnd	= null;

	//-------------------------------------------------------------------------------------------------
	// ShowEditWnd()
	//-------------------------------------------------------------------------------------------------
 	void ShowEditWnd()
 	{
 		// The window is moved to the top with its children before it is shown. The edit starts
 		// with the human driver's name, or empty, and is fully selected and focused so Enter and
 		// Escape reach it.
 		m_cEditWnd.MoveTopWithChildren();
 		m_cEditWnd.Show();

 		// use the human driver's name as default
 		RaceDriver cHumanDriver = RallyGame.s_cCurrentRace.GetHumanDriver();

		if(cHumanDriver != null && cHumanDriver.GetDriverInfo() != null)
			m_cEdit.SetText( cHumanDriver.GetDriverInfo().m_sName );
		else
			m_cEdit.ClearTexts();


 		// mark all inside
 		m_cEdit.SetCheck( true );
 		// enable focus in order to handle enter and esc
 		m_cEdit.SetFocus( true );
	}

	//-------------------------------------------------------------------------------------------------
	// OnEditEnter()
	//-------------------------------------------------------------------------------------------------
 	void OnEditEnter()
 	{
		GameObject.CrashLogInfo("Enter name : " + m_cEdit.GetText() );
		RaceDriver cHumanDriver = RallyGame.s_cCurrentRace.GetHumanDriver();
		// The typed name replaces the driver's name only when the driver and its info exist. The
		// window closes either way.
		if(cHumanDriver != null && cHumanDriver.GetDriverInfo() != null)
			cHumanDriver.GetDriverInfo().m_sName = m_cEdit.GetText();
 		HideEditWnd();
 	}


	//-------------------------------------------------------------------------------------------------
	// OnEditEsc()
	//-------------------------------------------------------------------------------------------------
 	void OnEditEsc()
 	{
 		// Escape also closes through HideEditWnd, so it starts the restart too.
 		HideEditWnd();
 	}


	//-------------------------------------------------------------------------------------------------
	// HideEditWnd()
	//-------------------------------------------------------------------------------------------------
 	void HideEditWnd()
 	{
 		// Hiding the name window always starts the restart fade-out, whether it was closed with
 		// Enter or with Escape.
 		m_cEditWnd.Hide();
 		ShowButtons();
 		OnRestart();
 	}


}
