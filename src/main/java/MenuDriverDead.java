/**
 * Runs an in-race screen for when the driver is out, drawn without a background. Show sets the
 * title from the static bEngineOutOfOrder flag and the quit label from whether the race is a
 * network race, then shows the screen. TranslateIdToInt maps clicks to 123 for quit, 125 for
 * restart or 1111 for spectate. Quit is deferred to frame end, where it restarts a test drive,
 * gives up a network race or opens the post-race menu. Restart fades out, restarts the track, then
 * fades in.
 */
public class MenuDriverDead extends RallyUserInterface
{
	MenuDriverDead ()
	{
		m_sFile="data\\menu\\scr\\Death.scr";

		m_bShowBackground = false;
	};

	static final int		MENU_SPECTATE_ID		= 1111;
	static final String		MENU_SPECTATE			= "ID_SPECTATE";

    public void OnInit()
    {
		super.OnInit();
    };

	/*
	  Selects the engine failure title instead of the injury title
	*/
	static boolean bEngineOutOfOrder = false;

	public void Show ( )
	{
		// The flag is static and is read on every Show, so its value at that moment decides the
		// title.
		if ( bEngineOutOfOrder )
		{
			((UIStatic)GetElem("ID_MENU_TEXT")).SetText("&MenuEngineOutOfOrder_Title&");
		}
		else
		{
			((UIStatic)GetElem("ID_MENU_TEXT")).SetText("&MenuInjured_Title&");
		}

		if ( RallyGame.IsNetRace())
		{
		   	   	UIButton cButton = (UIButton)GetElem ("ID_QUIT");
				if ( cButton!=null )
				{
					cButton.SetText("&MenuNetInGame_GiveUp&");
				};
		}
		else
		{
		   	   	UIButton cButton = (UIButton)GetElem ("ID_QUIT");
				if ( cButton!=null )
				{
					cButton.SetText("&MenuDeath_Exit&");
				};
		};


		super.Show();
	};

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender,nCommand);
		if (nCommand == 1)
		{
			GameObject.LogLine(new StringBuffer("-i-- Double Click -----").append(cSender.m_sId).toString());
		};

		if (nCommand == 0)
		{
			int nID = TranslateIdToInt (cSender.m_sId);

			switch ( nID )
			{
				case 123: OnQuitToMenuButton (); break;
				case 125: OnRestartButton (); break;
				case MENU_SPECTATE_ID: OnSpectate ();    break;
			};
		};
		// Commands 5 and 6 are only logged. The sender is cast to UIMenuButton, so a sender of any
		// other type would throw ClassCastException.
		if (nCommand == 5)
			GameObject.LogLine(new StringBuffer("-i--  Sel -----").append(cSender.m_sId).append(" z menu ").append(((UIMenuButton)cSender).GetMenu().m_sId).toString());
		if (nCommand == 6)
			GameObject.LogLine(new StringBuffer("-i--  Sel_dbClick -----").append(cSender.m_sId).append(" z menu ").append(((UIMenuButton)cSender).GetMenu().m_sId).toString());
	}; 

	int TranslateIdToInt ( String sId )
	{
		int nID = -1;

		if ( sId.equals ("ID_QUIT" ) ) nID = 123;
		else
		if ( sId.equals ("ID_RESTART" ) ) nID = 125;
		else
		if ( sId.equals (MENU_SPECTATE ) ) nID = MENU_SPECTATE_ID;

		return nID;
	};


	void OnQuitToMenu()          
	{


		// On a test drive, restart instead of quitting
		//
		if (RallyGame.GetGameLogic().IsCurrentRaceATestDrive())
		{
			RallyGame.GetCurrentTrackModule().Restart ();
		}
		else if (RallyGame.s_cCurrentRace instanceof RaceNet)
			((RaceNet)RallyGame.s_cCurrentRace).GiveUp();
		else
			RallyGame.GetCurrentTrackModule().ShowMenuPostRaceConditionalyDisabled();

	};

	void OnQuitToMenuButton()          
	{
		CallOnFrameEnd("OnQuitToMenu");

	};


	void OnRestartButton ()
	{
		OnRestart ();

	};

	void OnRestart()     
	{
			// The track restart is passed by name to RestartAfterFadeOut, which then starts the
			// fade-in.
			GetFadeOutWnd().StartFadeOut(this, "RestartAfterFadeOut", true);
	};
	
    void RestartAfterFadeOut()
    {
		RallyGame.GetCurrentTrackModule().Restart();
		GetFadeOutWnd().StartFadeIn (null,null);
    }

	void OnSpectate()
	{

	};

	void HideButtons ()
	{

	}

	void ShowButtons ()
	{

	}
	
	void OnYesFromDlg (int nID)
	{
		super.OnYesFromDlg(nID);

		// For dialog ids 4 and 7, Yes restores the buttons and then restarts or quits, while No
		// only restores the buttons.
		switch ( nID )
		{
			case 4:
				ShowButtons();
				OnRestart();
			break;
			case 7:
				ShowButtons();
				CallOnFrameEnd("OnQuitToMenu");
			break;
		};
	};
	
	void OnNoFromDlg (int nID)
	{
		super.OnNoFromDlg(nID);
		
		switch ( nID )
		{
			case 4:
				ShowButtons();
			break;
			case 7:
				ShowButtons();
			break;
		};
	};

};
