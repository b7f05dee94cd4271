/**
 * Lets the current player edit game options: on/off toggles for 3D cars in menus, ghost opponents,
 * traction control and co-driver visual cues, a co-driver voice list and a co-driver distance
 * slider. OnInit finds the widgets and fills the voice list from the game's co-driver versions.
 * Show loads the player's Settings into them each time the screen opens, and OnOK writes them
 * back, saves the profile and returns to the options screen. Cancel and Escape return without
 * writing anything.
 */
public class MenuOptionsGame extends RallyUserInterface
{
	UIOptionsControlSelect m_c3DCarsInMenu = null;
	UIOptionsControlSelect m_cGhostOpponents = null;
	UIOptionsControlSelect m_cTractionControl = null;
    UIOptionsControlSelect m_cPilotVersion = null;
    UIOptionsControlSelect m_cPilotSigns = null;
    UIOptionsControlSlider m_cPilotDistance = null;
    
    


	MenuOptionsGame()
	{
		m_sFile = "data\\menu\\scr\\OptionsGame.scr";
	}

	void OnUICommand( UIWindow cSender, int nCommand )
	{
		super.OnUICommand( cSender, nCommand );

		// Command 1 (double click) is only logged.
		if( nCommand == 1 )
		{
			GameObject.LogLine( "-i-- Double Click -----" + cSender.m_sId );
		}

		if( nCommand == 0 )
		{
			// Unknown ids keep -1 and match no case.
			int nID = -1;
			if( cSender.m_sId.equals("ID_OK" ) )				nID = 121;
            if( cSender.m_sId.equals("ID_DEFAULT" ) )			nID = 222;
			if( cSender.m_sId.equals("ID_CANCEL" ) )			nID = 122;

			switch( nID )
			{
			case 222:
				OnDefault();
				break;
			case 121:
				OnOK();
				break;
			case 122:
				OnCancel();
				break;
			}

		}
	}

    
    
	/**
	 * Changes only the widgets; nothing is stored until OnOK.
	 */
	void OnDefault()
	{
		m_c3DCarsInMenu.SetSelectionByIntegerData( 1 );
		m_cGhostOpponents.SetSelectionByIntegerData( 1 );
		m_cTractionControl.SetSelectionByIntegerData( 1 );	
		// Selection is by object reference, so the default must be the same object that
		// FillCoDriverOptions added.
		m_cPilotVersion.SetSelectionByDataRef(  RallyGame.GetInstance().GetDefaultCoDriverVersion() );
		
		m_cPilotDistance.SetValue( 5 );		
		m_cPilotSigns.SetSelectionByIntegerData( 1 );		
	}



	public void OnInit()
	{
		super.OnInit();
		
		m_c3DCarsInMenu = UIOptionsControlSelect.InitOnOffOption( this, "ID_CARS_3D", "&MenuOptionsGame_3DCarsInMenu&" );
		m_cGhostOpponents = UIOptionsControlSelect.InitOnOffOption( this, "ID_GHOST_OPPONENTS", "&MenuOptionsGame_GhostOpponents&" );		
		m_cTractionControl = UIOptionsControlSelect.InitOnOffOption( this, "ID_TRACTION_CONTROL", "&MenuOptionsGame_SlipControl&" );		
		m_cPilotVersion = UIOptionsControlSelect.InitOption( this, "ID_PILOT_VERSION", "&MenuOptionsGame_CoDriverVoice&" );
		m_cPilotSigns = UIOptionsControlSelect.InitOnOffOption( this, "ID_PILOT_SIGNS", "&MenuOptionsGame_CoDriverVisualCues&" );

		m_cPilotDistance = (UIOptionsControlSlider)GetElem( "ID_CODRIVER_DISTANCE");
		m_cPilotDistance.SetLabel("&MenuOptionsGameCoDriverDistance&");

		FillCoDriverOptions();
	}

	void FillCoDriverOptions()
	{
        // fill versions
        
        java.util.Vector vVersions = RallyGame.GetInstance().m_vCoDriverVersions;        
        
        for( int i = 0; i < vVersions.size(); i++ )
        {
        	CoDriverVersionInfo cVersion = (CoDriverVersionInfo)vVersions.elementAt(i);        	
        	// Each option carries its CoDriverVersionInfo object, which OnOK reads back to store
        	// its id.
        	m_cPilotVersion.AddOption(cVersion.m_sName, cVersion);	
 		}
 		
 		
 		m_cPilotVersion.SetLabel("&MenuOptionsGame_CoDriverVoice&");         
     }
 

	void OnOK()
	{
 		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
 		cSettings.b3dCarsInMenu = ((Integer)m_c3DCarsInMenu.GetSelected().m_cData).intValue() == 1;
 		cSettings.bGhostOpponents = ((Integer)m_cGhostOpponents.GetSelected().m_cData).intValue() == 1;
 		cSettings.bTractionControl = ((Integer)m_cTractionControl.GetSelected().m_cData).intValue() == 1;

 		// The id rather than the object is stored in the settings, and Show turns it back into an
 		// object.
 		cSettings.sCoDriverVersionID = ((CoDriverVersionInfo)m_cPilotVersion.GetSelected().m_cData).m_sID;                
        cSettings.nCoDriverDistance = m_cPilotDistance.GetValue();                
        cSettings.bCoDriverSigns = m_cPilotSigns.GetSelected().boolValue();                
        
		RallyGame.SavePlayerProfile();
		
		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_OPTIONS );

		// Car settings are pushed to the track module only when both a current race and a track
		// module exist.
		if( RallyGame.s_cCurrentRace != null )
		if( RallyGame.GetCurrentTrackModule() != null )
			RallyGame.GetCurrentTrackModule().UpdateCarSettings();
	}

	void OnCancel()
	{
		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_OPTIONS );
	}

	void OnKeyEscape()
	{
		OnCancel();
	}
	
	public void Show()
	{
		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
		
		m_c3DCarsInMenu.SetSelectionByIntegerData( cSettings.b3dCarsInMenu ? 1 : 0 );
		m_cGhostOpponents.SetSelectionByIntegerData( cSettings.bGhostOpponents ? 1 : 0);
		m_cTractionControl.SetSelectionByIntegerData( cSettings.bTractionControl ? 1 : 0);
		
        m_cPilotSigns.SetSelectionByIntegerData( cSettings.bCoDriverSigns ? 1 : 0) ;
        
        m_cPilotDistance.SetValue( cSettings.nCoDriverDistance );
        
        
        CoDriverVersionInfo cVersion = null;
        // A missing id, or one no longer known, falls back to the default version; with no default
        // either, the first entry is selected.
        if( cSettings.sCoDriverVersionID == null )
        {
        	cVersion = RallyGame.GetInstance().GetDefaultCoDriverVersion();
        }
        else
        {
        	cVersion = RallyGame.GetInstance().GetCoDriverVersion(cSettings.sCoDriverVersionID);
        	if( cVersion == null )
        		cVersion = RallyGame.GetInstance().GetDefaultCoDriverVersion();
        }
        	
        if( cVersion != null )        	
        	m_cPilotVersion.SetSelectionByDataRef(cVersion);        	
        else
        	m_cPilotVersion.SetSelection( 0 );
        

		// Voice and ghost opponents are locked while a track module is active.
		if( RallyGame.GetCurrentTrackModule() != null )
		{
		    m_cPilotVersion.SetDisabled(true);		
		    m_cGhostOpponents.SetDisabled(true);
		}
		else
		{
		    m_cPilotVersion.SetDisabled(false);		
		    m_cGhostOpponents.SetDisabled(false);
		}	
		
		// The base Show runs after every widget has been loaded from the settings.
		super.Show();
	}
}
