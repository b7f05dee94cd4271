/**
 * Lets the current player edit control settings on a menu screen built from a script file. Show
 * takes the player's single input settings and makes a working copy in m_cNewInputSettings. The
 * key edit widgets, analog axis panels and sliders all edit that copy, and only OnOK writes it
 * back, together with the realism and gearbox choices, and saves the profile. UpdateMenu rebuilds
 * the axis panels from the analog inputs the keys currently hold and refreshes the other widgets
 * from the copy. Show enables force feedback for this screen and Hide disables it again.
 */
public class MenuOptionsControls extends RallyUserInterface implements IToolTipTarget
{
	static final int ID_ADVANCED = 432, ID_SIMPLE = 433, ID_DEFAULT = 434, ID_DEFAULT_WHEEL = 435, ID_TAB_ADVANCED = 436;

	UIOptionsControlSelect	m_cForceFeedback = null;
	UIOptionsControlSlider	m_cForceFeedbackStrength = null;
	UIOptionsControlSlider	m_cSteeringNonlinearity = null;
	UIOptionsControlSelect	m_cRealismLevel = null;
	UIOptionsControlSelect	m_cGearBoxType = null;

	/**
	 * Four axis tuning panels, looked up as ID_AXIS_0 to ID_AXIS_3 in OnInit; UpdateMenu gives
	 * each one a distinct device/axis pair or null.
	 */
	UIOptionsControlAnalog[]		m_tAnalogSettings = new UIOptionsControlAnalog[4];

	MenuOptionsControls()
	{
		m_sFile = "data\\menu\\scr\\OptionsControls.scr";

	}

	public void OnCreate()
	{
		super.OnCreate();
	}

	void OnUICommand( UIWindow cSender, int nCommand )
	{
		super.OnUICommand( cSender, nCommand );
		// Command 3 is expected only from a key edit widget, since the sender is cast to
		// UIEditSelKey without a check.
		if( nCommand == 3 )
		{
			OnKeyChanged((UIEditSelKey)cSender);
		}
		if( nCommand == 0 )
		{
			// The sender id is mapped to a number; ids with no case in the switch, and unknown ids
			// left at -1, do nothing.
			int nID = -1;
			if( cSender.m_sId.equals("ID_OK" ) )			nID = 121;
			if( cSender.m_sId.equals("ID_CANCEL" ) )			nID = 122;
			if( cSender.m_sId.equals("ID_ADVANCED" ) )		nID = 432;
			if( cSender.m_sId.equals("ID_SIMPLE" ) )			nID = 433;
			if( cSender.m_sId.equals("ID_DEFAULT" ) )			nID = 434;
			if( cSender.m_sId.equals("ID_DEFAULT_WHEEL" ) )	nID = 435;
			if( cSender.m_sId.equals("ID_TAB_ADVANCED" ) )	nID = 436;

			switch( nID )
			{
			case 121:
				OnOK();
				break;

			case 122:
				OnCancel();
				break;
			case 434:
				OnDefault(false);
				break;
			case 435:
				OnDefault(true);
				break;
			// Opening the advanced tab rebuilds the axis panels so they match the bindings edited
			// so far.
			case 436:
				UpdateMenu();
				break;

			}

		}
	}

	/**
	 * Working copy that every widget edits; it replaces the player's settings only in OnOK, so
	 * Cancel just drops it.
	 */
	InputSettings m_cNewInputSettings = null;

	/**
	 * The player's live input settings, read in Show and only used as the source of the copy.
	 */
	InputSettings m_cCurrInputSettings = null;

	void FillRealismLevels()
	{
		// Option data is the index i, so SetSelectionByIntegerData can match the player's realism
		// value directly against it.
		for( int i = 0; i < RallyGame.s_RealismSettings.GetRealismLevelsCount(); i++ )
		{
			m_cRealismLevel.AddOption( RallyGame.s_RealismSettings.GetRealismName( i ), new Integer( i ) );
		}
	}

	void FillGearBoxTypes()
	{
		// Data values 2 for manual and 0 for automatic are what SetGearBoxType receives in OnOK
		// and what the selection is matched against.
		m_cGearBoxType.AddOption( "&SETUPCAR_manual&", new Integer( 2 ) );
		m_cGearBoxType.AddOption( "&SETUPCAR_automatic&", new Integer( 0 ) );
	}


	public void OnInit()
	{
		super.OnInit();
		m_cForceFeedback = UIOptionsControlSelect.InitOnOffOption( this, "ID_FORCE_FEEDBACK", "&MenuControlsForceFeedback&" );
		m_cForceFeedbackStrength = (UIOptionsControlSlider)GetElem( "ID_FORCE_FEEDBACK_STRENGTH" );
		m_cForceFeedbackStrength.SetLabel( "&MenuControlsForceFeedbackStrength&" );
		m_cSteeringNonlinearity = (UIOptionsControlSlider)GetElem( "ID_STEERING_LINEARITY" );
		m_cSteeringNonlinearity.SetLabel( "&MenuControlsSteeringNonlinearity&" );

		m_cRealismLevel = (UIOptionsControlSelect)GetElem( "ID_REALISM_LEVEL" );
		m_cRealismLevel.SetLabel( Text.Get("&MenuChoosePlayerChooseRealism&") );		
		m_cRealismLevel.SetToolTip( Text.Get("&MenuChoosePlayerChooseRealismTooltip&") );
		FillRealismLevels();
				
		m_cRealismLevel.SetSelectionByIntegerData( RallyGame.ms_CurrentPlayer.GetRealism() );

		m_cGearBoxType = (UIOptionsControlSelect)GetElem( "ID_GEARBOX_TYPE" );
		m_cGearBoxType.SetLabel( Text.Get("&SetupOptionsGroupTransmission&") );
		m_cGearBoxType.SetToolTip( Text.Get("&SetupOptionsGroupTransmissionTooltip&") );
		FillGearBoxTypes();
		
		m_cGearBoxType.SetSelectionByIntegerData( RallyGame.ms_CurrentPlayer.GetGearBoxType() );

		for( int i = 0; i < m_tAnalogSettings.length; i++ )
		{
			m_tAnalogSettings[i] = (UIOptionsControlAnalog)GetElem( "ID_AXIS_" + i );

		}
	}

	/**
	 * One edit widget per action; InitKeyControls fills slot i from ID_EDIT_BTN_i, and OnOK and
	 * UpdateMenu read every one of the 14 slots.
	 */
	UIEditSelKey[]		m_tKeys = new UIEditSelKey[14];

	/**
	 * Points each action's edit widget at the same InputSetting object held in the working copy,
	 * so later replacements can be found by identity; actions that cannot be analog get a
	 * digital-only widget.
	 */
	void InitKeyControls( int nSet )
	{
		UIWindow cKeys = null;

		for( int i = 0; i < m_cNewInputSettings.m_aSettings.length; i++ )
		{
			UIOptionsControlEditSelKey cOption = (UIOptionsControlEditSelKey)GetElem( "ID_EDIT_BTN_"+i );
			cOption.SetLabel(InputSettings.m_aActionsNames[i]);
			m_tKeys[i] = cOption.m_cEdit;
			if( m_tKeys[i] != null )
			{
				InputSetting cSetting = m_cNewInputSettings.m_aSettings[i];
				m_tKeys[i].SetInput( i, cSetting );
				m_tKeys[i].m_bDigitalOnly = !InputSettings.m_aActionsCanBeAnalog[i];
				m_tKeys[i].m_cParent = this;
			}
			else
			{
				GameObject.CrashLogWarning( "Unable to find ID_EDIT_"+i+" element in " + m_sFile );
			}
		}
	}

	/**
	 * Matches by reference, not equals, and replaces only the first hit; if cOld is not in the
	 * array nothing changes.
	 */
	void ReplaceInput( InputSetting cOld, InputSetting cNew )
	{
		for( int i = 0; i < m_cNewInputSettings.m_aSettings.length; i++ )
		{
			if( m_cNewInputSettings.m_aSettings[i] == cOld)
			{
				m_cNewInputSettings.m_aSettings[i] = cNew;
				break;
			}
		}
	}

	public void Show()
	{
        m_cCurrInputSettings = RallyGame.ms_CurrentPlayer.GetSettings(false).GetInputSettingsSingle();

		// copy current settings
		m_cNewInputSettings = new InputSettings( m_cCurrInputSettings );

		super.Show();
		Settings rs = RallyGame.ms_CurrentPlayer.GetSettings(false); 
		rs.EnableFFBForControlsMenu();
		
		// The widgets exist only after initialization, so key binding and the menu refresh are
		// skipped on a Show that comes before it.
		if( m_bInited )
		{
			this.InitKeyControls(0);
			UpdateMenu();
		}

		// Realism and gearbox are locked while a track module is active and unlocked otherwise.
		if( RallyGame.GetCurrentTrackModule() != null )
		{
			m_cGearBoxType.SetDisabled(true);
			m_cRealismLevel.SetDisabled(true);
			
			
		}
		else
		{
			m_cGearBoxType.SetDisabled(false);
			m_cRealismLevel.SetDisabled(false);			
		}
	}
	
	public void Hide()
	{
		super.Hide();
		
		Settings rs = RallyGame.ms_CurrentPlayer.GetSettings(false); 
		rs.DisableFFB();
	}

	public void FillCombo( UIComboBox cComboBox )
	{
		cComboBox.AddItem( KbSettings.GetDeviceName( 0 ), null );
		for( int i = 0; i < GameObject.GetJoysticksCount(); i++ )
		{
			cComboBox.AddItem( KbSettings.GetDeviceName( 1 ) + " " + i, null );

		}
	}


	void OnOK()
	{
		// copy the axis tuning back into every analog input bound to the same axis
		for( int i = 0; i < m_tAnalogSettings.length; i++ )
		{
			// Only panels that UpdateMenu gave an input take part; the tuning is copied into every
			// key whose analog input uses the same device and axis.
			if( m_tAnalogSettings[i] != null )
			if( m_tAnalogSettings[i].m_cInputSetting != null )
			{
				for( int j = 0; j< m_tKeys.length; j++ )
				{
					if(( m_tKeys[j].m_cInput instanceof InputSettingAnalog) &&
						(((InputSettingAnalog)m_tKeys[j].m_cInput).m_iDevice == m_tAnalogSettings[i].m_cInputSetting.m_iDevice ) &&
						(((InputSettingAnalog)m_tKeys[j].m_cInput).m_iAxis == m_tAnalogSettings[i].m_cInputSetting.m_iAxis ) )
					{
						((InputSettingAnalog)m_tKeys[j].m_cInput).m_fSaturation = m_tAnalogSettings[i].m_cInputSetting.m_fSaturation;
						((InputSettingAnalog)m_tKeys[j].m_cInput).m_fDeadZone = m_tAnalogSettings[i].m_cInputSetting.m_fDeadZone;
					}

				}
			}
		}

		m_cNewInputSettings.SetForceFeedbackStrength( m_cForceFeedbackStrength.GetValue() );
		m_cNewInputSettings.bForceFeedback = ((Integer)m_cForceFeedback.GetSelected().m_cData).intValue() == 1;			
		// The slider holds tenths: a slider value of 2 is stored as 0.2.
		m_cNewInputSettings.fSteeringNonlinearity = (float)m_cSteeringNonlinearity.GetValue() / 10.0f;
		m_cNewInputSettings.SaveInfo();
		
        
		// Realism and gearbox live on the player, not in the input settings, so they are set
		// separately before the profile is saved.
		RallyGame.ms_CurrentPlayer.SetRealism(m_cRealismLevel.GetSelected().intValue());
		RallyGame.ms_CurrentPlayer.SetGearBoxType(m_cGearBoxType.GetSelected().intValue());

		Settings stg = RallyGame.ms_CurrentPlayer.GetSettings(false);
		stg.SetInputSettingsSingle(m_cNewInputSettings);
        	        
		RallyGame.SavePlayerProfile();						//	save settings ASAP

        // A running track module re-reads controller settings so the change applies straight away.
        if( RallyGame.GetCurrentTrackModule() != null )
        {
        	RallyGame.GetCurrentTrackModule().UpdateControllerSettings();
      	}

		
		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_OPTIONS );
	}

	void OnCancel()
	{
		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_OPTIONS );
	}

	/**
	 * Also called from the advanced tab and after a wheel reset, so it must cope with bindings
	 * that changed since Show.
	 */
	void	UpdateMenu()
	{                
		java.util.Vector vAnalogInputs = new java.util.Vector();
		
		// collect the distinct analog axes in use
		for( int i = 0; i< m_tKeys.length; i++ )
		{
			if(( m_tKeys[i].m_cInput instanceof InputSettingAnalog ))				
			{
				// Keys sharing a device and axis collapse to the first one found; for example keys
				// on (1,0), (1,0) and (1,2) give two entries, so panels 0 and 1 get them and
				// panels 2 and 3 get null.
				boolean bExists = false;
				InputSettingAnalog cInput = (InputSettingAnalog)m_tKeys[i].m_cInput; 
				
				for( int j = 0; j < vAnalogInputs.size(); j++ )
				{
					if( ((InputSettingAnalog)vAnalogInputs.elementAt( j )).m_iDevice == cInput.m_iDevice &&
					    ((InputSettingAnalog)vAnalogInputs.elementAt( j )).m_iAxis == cInput.m_iAxis )
					{
						bExists = true;
					}
				}
				if( bExists == false )				
					vAnalogInputs.addElement( m_tKeys[i].m_cInput );
			}
		} 
		
        for( int i = 0; i < m_tAnalogSettings.length; i++ )
        {
        	// With more than four distinct axes, only the first four get a panel.
        	if( i < vAnalogInputs.size() )
        	{
        		InputSettingAnalog cInput = (InputSettingAnalog)vAnalogInputs.elementAt(i);
				m_tAnalogSettings[i].SetInputSetting( cInput );
			}        			
        	else
        	{
	        	m_tAnalogSettings[i].SetInputSetting( null );        		
        	}
        	m_tAnalogSettings[i].UpdateElements( true );
        }                

        if( IsForceFeedbackPresent() )
        {
	       	m_cForceFeedback.SetDisabled( false );
			m_cForceFeedbackStrength.SetDisabled( false );
			m_cForceFeedback.SetSelectionByIntegerData( m_cNewInputSettings.bForceFeedback ? 1 : 0 );									
			m_cForceFeedbackStrength.SetValue( m_cNewInputSettings.GetForceFeedbackStrength() );
        }
        else
        {
			// Without force feedback the widgets show off and strength 5, then are disabled so
			// they cannot be changed.
			m_cForceFeedback.SetSelectionByIntegerData( 0 );
			m_cForceFeedback.SetDisabled( true );
			m_cForceFeedbackStrength.SetValue( 5 );
			m_cForceFeedbackStrength.SetDisabled( true );
        }
        
       	m_cRealismLevel.SetSelectionByIntegerData( RallyGame.ms_CurrentPlayer.GetRealism() );
       	m_cGearBoxType.SetSelectionByIntegerData( RallyGame.ms_CurrentPlayer.GetGearBoxType() );
       	
		// Inverse of the scaling in OnOK; the cast truncates, so 0.25 becomes 2.
		m_cSteeringNonlinearity.SetValue( (int)(m_cNewInputSettings.fSteeringNonlinearity * 10.0f ) );
        
        
        // The wheel default button is disabled when no known joystick is found; nothing here
        // enables it again.
        if(InputSettings.GetKnownJoystick() == -1 )
        {
			UIButton cBtn = (UIButton)GetElem("ID_DEFAULT_WHEEL");
			cBtn.SetDisabled(true);
		}
	}

	/**
	 * Three paths: on the advanced tab a plain reset restores only axis tuning and sliders and
	 * keeps bindings; a wheel reset rebinds from the InputSettings(5) preset and also resets the
	 * sliders; otherwise every binding gets its default setting.
	 */
	void	OnDefault(boolean bAnalog)
	{
		if( !bAnalog && ((UITabMenu)GetElem("ID_TABS")).GetCheckedID().equals( "ID_TAB_ADVANCED" ) )
		{
			for( int i = 0; i < m_tAnalogSettings.length; i++ )
			{
				m_tAnalogSettings[i].SetDefault();
			}
    		m_cForceFeedback.SetSelectionByIntegerData( IsForceFeedbackPresent() ? 1 : 0 );									
			
    		m_cForceFeedbackStrength.SetValue( 5 );
    		m_cSteeringNonlinearity.SetValue( 2 );
			return;
		}

		if( bAnalog )
		{
			InputSettings cAnalog = new InputSettings(5);
		    for( int i = 0; i < m_cNewInputSettings.m_aSettings.length; i++ )
			{
		        if( m_tKeys[i] != null )
		        {
					InputSetting cSetting = cAnalog.m_aSettings[i];
					// Actions with no setting in the preset keep their current binding.
					if( cSetting != null )
					{
						// ReplaceInput must run before SetInput, because it finds the old object
						// through GetInput; after SetInput it would look for the new object and
						// leave the array unchanged.
						ReplaceInput( m_tKeys[i].GetInput(), cSetting );
						m_tKeys[i].SetInput(i, cSetting );
					}
	            }
			}
			for( int i = 0; i < m_tAnalogSettings.length; i++ )
			{
				m_tAnalogSettings[i].SetDefault();
			}
    		m_cForceFeedback.SetSelectionByIntegerData( IsForceFeedbackPresent() ? 1 : 0 );									
    		m_cForceFeedbackStrength.SetValue( 5 );
    		m_cSteeringNonlinearity.SetValue( 2 );
			
			// Bindings may now use other axes, so the axis panels are rebuilt.
			UpdateMenu();
			return;
		}

	    for( int i = 0; i < m_cNewInputSettings.m_aSettings.length; i++ )
		{
	        if( m_tKeys[i] != null )
	        {
				// bAnalog is always false here, since the analog path has already returned.
				InputSetting cSetting = InputSettings.GetDefaultSetting(i, bAnalog);
				ReplaceInput( m_tKeys[i].GetInput(), cSetting );
				m_tKeys[i].SetInput(i, cSetting );
            }
		}
	}

	boolean IsForceFeedbackPresent()
	{
		return true;
	}
	
	void OnKeyEscape()
	{
		OnCancel();
	}

	// clear any other key that was bound to the same input
	void OnKeyChanged( UIEditSelKey cKey )
	{
		// The changed widget's own input is the same object and is skipped by FindKey, so only
		// another widget with an equal binding is cleared.
		int nFound = FindKey( m_tKeys, cKey.m_cInput );
		if( nFound != -1 ) if( m_tKeys[nFound] != cKey ) m_tKeys[nFound].ClearInput();
	}

	/**
	 * Returns the first widget whose input is equal to cInputSetting but a different object, or -1
	 * when there is none or the setting is null.
	 */
	int FindKey( UIEditSelKey[] tKeys, InputSetting cInputSetting )
	{
		if( cInputSetting == null ) return -1;
		for( int i = 0; i < tKeys.length; i++ )
		{
			if( tKeys[i] != null )
			if( cInputSetting.equals( tKeys[i].m_cInput ) && cInputSetting != tKeys[i].m_cInput )
			{
				return i;
			}
		}
		return -1;
	}


	KbSettings GetKb0()
	{
        return null;
	}

	KbSettings GetKb1()
	{
		return null;
	}

	public void OnFocusFrom( IToolTipSource cWnd, int nState )
	{
		if( m_bInited == false ) return;
		// State 0 shows the focused element's tooltip in ID_INFO, falling back to the general info
		// text; any other state restores the general text.
		if( nState == 0 )
		{
			String sToolTip = cWnd.GetToolTip();
			if( sToolTip != null )
			{
				((UIStatic)GetElem("ID_INFO")).SetText(sToolTip);
			}
			else
			{
				((UIStatic)GetElem("ID_INFO")).SetText("&MenuOptionsControlsInfo&");				
			}
		}
		else if( (UIStatic)GetElem("ID_INFO") != null )
		{
			((UIStatic)GetElem("ID_INFO")).SetText("&MenuOptionsControlsInfo&");
		}
	}

}
