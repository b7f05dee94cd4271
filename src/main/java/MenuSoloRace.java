/**
 * Runs the solo race menu, which offers a quick race or the player's own race and otherwise
 * returns to the main menu. Each Show reloads the player's additional garage list into the static
 * ms_vCareerCars, and both race options refuse to start while that list is empty, opening dialog
 * 33 instead. Confirming that dialog in OnYesFromDlg opens the garage with the solo race menu as
 * its return screen. The profile is saved before every screen change, and TranslateIdToInt turns
 * element ids into the codes that OnUICommand dispatches on.
 */
public class MenuSoloRace extends RallyUserInterface
{
	static final int ID_BACK = 123;
	static final int ID_QUICK_RACE = 124;
	static final int ID_MY_RACE = 125;

	static final String STR_ID_BACK = 		"ID_BACK";
	static final String STR_ID_QUICK_RACE = "ID_QUICK_RACE";
	static final String STR_ID_MY_RACE = 	"ID_MY_RACE";

	static int m_nSelectedRegion = 1;
	/**
	 * Stays null until the first Show. Both Show overloads reload it before the base show, so the
	 * car checks in OnMyRace and OnQuickRace see the garage file as it was at the latest show.
	 */
	static java.util.Vector ms_vCareerCars = null;
	

	MenuSoloRace()
	{
		m_sFile = "data\\menu\\scr\\SoloRace.scr";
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

	public void Show( Object cData )
	{
		ms_vCareerCars = RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();
		
		super.Show( cData );
	}

	public void Show()
	{
		ms_vCareerCars = RallyGame.ms_CurrentPlayer.LoadAdditionalGarageFile();

		super.Show();

		TryPlayMusic();
	}
	
	void OnUICommand( UIWindow cSender , int nCommand )
	{
		super.OnUICommand( cSender, nCommand );
				
		// command 1 is a double click, command 0 a single click
		if ( nCommand == 1 )
		{
			GameObject.LogLine( "-i-- Double Click -----" + cSender.m_sId );
		}	
		if ( nCommand == 0 )
		{
			int nID = -1;
			
			System.out.println( "Command = " + cSender.m_sId );
			nID = TranslateIdToInt( cSender.m_sId );
			switch( nID )
			{				
				case ID_BACK:
					TryStopMusic();
					OnBack();
					break;
				
				case ID_QUICK_RACE:
					OnQuickRace();
					break;
				
				case ID_MY_RACE:
					OnMyRace();
					break;

				case 221:
					OnTutorialReset(getClass().getName());
					break;
			}
			GameObject.LogLine( "-i--  Click -----" + cSender.m_sId );
		}		
	}	
	
	void OnKeyEscape()
	{
		Close();		
	}
	
	void OnMyRace()
	{
		if ( ms_vCareerCars.size() < 1 )
		{
			YesNoDialog( 33, "&&NoCarAvalonTitle&&", "&&NoCarAvalonText&&", "&&MenuGoToGarage&&", null, null, true, "ID_YES" );
			return;
		}
		
		// Sets MenuSvoyaGonkaType.m_nSelectedType to 1 before either next screen opens.
		MenuSvoyaGonkaType.m_nSelectedType = 1;
		
		RallyGame.SavePlayerProfile();

		// With RallyGame.m_bInterfaceForce set, the type choice screen is skipped and the arcade
		// screen is opened instead.
		if ( !RallyGame.m_bInterfaceForce )
			((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_SVOYA_GONKA_TYPE );
		else
			((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_ARCADE );
	}
	
	void OnQuickRace()
	{
		// Logs the garage list size, but the check below uses the vector loaded at show time, not
		// this list.
		System.out.println( "RallyGame.ms_CurrentPlayer.m_Garage.GetCarsList().size() = " + RallyGame.ms_CurrentPlayer.m_Garage.GetCarsList().size() );
		
		if ( ms_vCareerCars.size() < 1 )
		{
			YesNoDialog( 33, "&&NoCarAvalonTitle&&", "&&NoCarAvalonText&&", "&&MenuGoToGarage&&", null, null, true, "ID_YES" );
			return;
		}
		
		RallyGame.SavePlayerProfile();

		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_QUICK_RACE );							
	}	

	void OnYesFromDlg( int nID )
	{
		super.OnYesFromDlg( nID );
		
		switch( nID )
		{			
			// Yes in the no-car dialog opens the garage and passes the solo race UI id so the
			// garage can return to this menu.
			case 33:
				((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_GARAGE, new Integer( RallyMainMenuModule._UI_SOLO_RACE ) );
			
			break;
		}
	}

	void OnBack()
	{
		Close();		
	}

	void Close()
	{
		RallyGame.SavePlayerProfile();

		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_MAIN );
	}

	/**
	 * An unknown id returns -1, which matches no case in OnUICommand, so the click is only logged.
	 */
	int TranslateIdToInt( String sID )
	{
		if ( sID.equals( STR_ID_BACK ) )
			return ID_BACK;
		
		else	
			if ( sID.equals( STR_ID_MY_RACE ) )
				return ID_MY_RACE;
		
		else	
			if ( sID.equals( STR_ID_QUICK_RACE ) )
				return ID_QUICK_RACE;
			
		else
			if ( sID.equals( "ID_TUTORIAL_RESET" ) )
				return 221;

		
		return -1;
	}
}
