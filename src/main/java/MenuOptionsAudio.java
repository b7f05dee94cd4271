/**
 * Runs the audio options screen from OptionsAudio.scr. OnInit binds the select and slider
 * controls, Show fills them from the engine's current audio state, and OK or Cancel write back and
 * return to UI 3. Volume sliders take effect live through UpdateVolumes, so Show snapshots the
 * music and effects volumes for OnCancel to restore. While a track module is loaded, the device
 * selects are disabled. OnOK applies the selects, stores the menu sound flag in the player's
 * Settings, starts or stops background music when that flag changes, and saves.
 */
public class MenuOptionsAudio extends RallyUserInterface {
	/**
	 * Snapshot taken in Show and restored by OnCancel; -1 until Show has run.
	 */
	int m_nMusicVolume = -1;		// initial values, to cancel
	int m_nSFXVolume = -1;		// initial values, to cancel
	
	/**
	 * Bound in OnInit; Show, OnOK and OnDefault dereference them, so OnInit must run first.
	 */
	UIOptionsControlSelect m_cEAX = null;
	UIOptionsControlSelect m_cSoundQuality = null;
	UIOptionsControlSelect m_cHardwareMixing = null;
	UIOptionsControlSelect m_cChannelFXs = null;
	UIOptionsControlSelect m_cMenuSound = null;	
	UIOptionsControlSlider m_cMusicVolume = null;
	UIOptionsControlSlider m_cSFXVolume = null;
	UIOptionsControlSlider m_cPilotVolume = null;
	
	MenuOptionsAudio() {
		m_sFile = "data\\menu\\scr\\OptionsAudio.scr";
	}
	
	public void OnCreate() {
		super.OnCreate();
	}
	
	void OnUICommand(UIWindow cSender, int nCommand) {
		super.OnUICommand(cSender, nCommand);

		if (nCommand == 1) {
			GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
		}

		// slider moved
		if (nCommand == 7) {
			UpdateVolumes();
			// Command 7 has been handled, so returning skips the click handling below.
			return;
		}
		
		if (nCommand == 0) {
			int nID = -1;
			
			// Local codes: 121 is OK, 122 cancel, 222 defaults; any other id does nothing.
			if (cSender.m_sId.equals("ID_OK"))
				nID = 121;
			else if (cSender.m_sId.equals("ID_CANCEL"))
				nID = 122;
			else if (cSender.m_sId.equals("ID_DEFAULT"))
				nID = 222;				
			
			switch (nID) {
				case 121:
					OnOK();
					break;
				case 122:
					OnCancel();
					break;
				case 222:
					OnDefault();
					break;					
			}
		}
	}
	
	public void OnInit() {
		super.OnInit();
		
		// sound quality
		m_cSoundQuality = (UIOptionsControlSelect)GetElem("ID_AUDIO_QUALITY");
		m_cSoundQuality.SetLabel("&MenuOptionsAVLabelSoundQ&");
		FillSoundQuality();
		
		m_cHardwareMixing = UIOptionsControlSelect.InitOnOffOption(this, "ID_HWMIXING", "&MenuOptionsAudioHWMixing&");
		m_cChannelFXs = UIOptionsControlSelect.InitOnOffOption(this, "ID_CHANNELFXS", "&MenuOptionsAudioChannelFXs&");
		m_cMenuSound = UIOptionsControlSelect.InitOnOffOption(this, "ID_MENUSOUND", "&MenuOptionsAudioMenuSound&");
		
		m_cMusicVolume = (UIOptionsControlSlider)GetElem("ID_SLIDER_MUSIC");
		m_cMusicVolume.SetLabel("&MenuOptionsAVLabelMusicV&");

		m_cSFXVolume = (UIOptionsControlSlider)GetElem("ID_SLIDER_SFX");
		m_cSFXVolume.SetLabel("&MenuOptionsAVLabelSFXV&");
		
		m_cPilotVolume = (UIOptionsControlSlider)GetElem("ID_SLIDER_PILOT");
		m_cPilotVolume.SetLabel("&MenuOptionsAVLabelPilotV&");
		
		m_cEAX = UIOptionsControlSelect.InitOnOffOption(this, "ID_EAX", "&MenuOptionsAVEAX&");
	}
	
	public void FillSoundQuality() {
		// Data 0, 1 and 2 are what OnOK switches on and the positions Show selects, so the order
		// must stay low, medium, high.
		m_cSoundQuality.AddOption(Text.Get("&MenuOptionsAVQLow&"), new Integer(0));
		m_cSoundQuality.AddOption(Text.Get("&MenuOptionsAVQMedium&"), new Integer(1));
		m_cSoundQuality.AddOption(Text.Get("&MenuOptionsAVQHigh&"), new Integer(2));
	}
		
	/**
	 * Sets each enabled select to data 1 and the effects, music and pilot sliders to 8, 6 and 8.
	 * Only effects and music volumes are pushed live; nothing is saved until OK.
	 */
	void OnDefault() {
		
		if (!m_cSoundQuality.m_bDisabled)
			m_cSoundQuality.SetSelectionByIntegerData(1);	// default
		
		if (!m_cSoundQuality.m_bDisabled)
			m_cSoundQuality.SetSelectionByIntegerData(1);	// default
		
		if (!m_cHardwareMixing.m_bDisabled)
			m_cHardwareMixing.SetSelectionByIntegerData(1);	// default
		
		if (!m_cChannelFXs.m_bDisabled)
			m_cChannelFXs.SetSelectionByIntegerData(1);	// default
		
		if (!m_cMenuSound.m_bDisabled)
			m_cMenuSound.SetSelectionByIntegerData(1);	// default
		
		m_cSFXVolume.SetValue(8);	// default
		m_cMusicVolume.SetValue(6);	// default
		m_cPilotVolume.SetValue(8);	// default
		
		UpdateVolumes();
	}
	
	void OnOK() {
		UpdateVolumes();
		
		// EAX
		UIOptionsControlSelect.OptionInfo cSelected = m_cEAX.GetSelected();
		// EAX is enabled when the selected option's data is 1.
		GameObject.AudioUseEAX(((Integer)cSelected.m_cData).intValue() == 1);
		
		// quality
		switch ((Integer)m_cSoundQuality.GetSelected().m_cData) {
			case 0:	// low
				GameObject.SetAudioMixFrequency(22050);
				GameObject.SetAudioChannels(32);
				GameObject.SetAudio3DQuality(0);	
		
				break;
				
			case 1:	// medium
				GameObject.SetAudioMixFrequency(44100);
				GameObject.SetAudioChannels(32);
				GameObject.SetAudio3DQuality(1);	
				
				break;
				
			case 2:	// high
				GameObject.SetAudioMixFrequency(44100);
				GameObject.SetAudioChannels(32);
				GameObject.SetAudio3DQuality(2);	
				
				break;
		}
		
		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
		
		// set pilot volume
		GameObject.SetAudioSpeechVolume(m_cPilotVolume.GetValue());
		
		// Hardware mixing on means software mixing off, and channel effects on means effects not
		// disabled.
		GameObject.AudioUseSoftware(!(m_cHardwareMixing.GetSelected().boolValue()));
		GameObject.AudioDisableFXes(!(m_cChannelFXs.GetSelected().boolValue()));
		
		// The previous flag is kept so that music is only started or stopped when the setting
		// changes.
		boolean bPrev = cSettings.bMenuSound;
		cSettings.bMenuSound = m_cMenuSound.GetSelected().boolValue();

		// The apply calls come after every setter so that all changes take effect together.
		GameObject.ApplyVideoSettings();
		GameObject.ApplyAudioSettings();
		
		// starting or stopping music
		if (cSettings.bMenuSound != bPrev) {
			if (cSettings.bMenuSound)
				RallyGame.s_cMenuModule.PlayBackgroundMusic();
			else
				RallyGame.s_cMenuModule.StopPlayingMusic();				
		}
		
		cSettings.SaveSettings();		
		
		// go to previous menu
		((RallyMainMenuModule)GetModule()).ShowUI(
			3
		);
	}

	/**
	 * Runs on each slider move so the player hears the change at once; OnCancel reverts it from
	 * the snapshot.
	 */
	void UpdateVolumes() {
		GameObject.SetAudioFXVolume(m_cSFXVolume.GetValue());
		GameObject.SetAudioWaveVolume(m_cMusicVolume.GetValue());
	}

	/**
	 * Restores only the snapshot volumes; selects and pilot volume keep their engine values. Then
	 * saves the player profile and returns to UI 3.
	 */
	void OnCancel() {
		GameObject.SetAudioFXVolume(m_nSFXVolume);
		GameObject.SetAudioWaveVolume(m_nMusicVolume);
		
		GameObject.ApplyVideoSettings();
		GameObject.ApplyAudioSettings();
		
		RallyGame.SavePlayerProfile();

		((RallyMainMenuModule)GetModule()).ShowUI(
			3
			);
	}
	
	void OnKeyEscape() {
		OnCancel();
	}
	
	public void Show() {
		
		// device options are locked while a track is loaded
		if (RallyGame.GetCurrentTrackModule() != null)
			{
			m_cEAX.SetDisabled(true);
			m_cSoundQuality.SetDisabled(true);
			m_cHardwareMixing.SetDisabled(true);
			m_cChannelFXs.SetDisabled(true);
			m_cMenuSound.SetDisabled(true);
		}	else {
			m_cEAX.SetDisabled(false);
			m_cSoundQuality.SetDisabled(false);
			m_cHardwareMixing.SetDisabled(false);
			m_cChannelFXs.SetDisabled(false);
			m_cMenuSound.SetDisabled(false);
		}
			
		// set current volumes
		m_nMusicVolume = GameObject.GetAudioWaveVolume();
		m_nSFXVolume = GameObject.GetAudioFXVolume();
		
		m_cSFXVolume.SetValue(m_nSFXVolume);
		m_cMusicVolume.SetValue(m_nMusicVolume);
		
		Settings cSettings = RallyGame.ms_CurrentPlayer.GetSettings(false);
		m_cPilotVolume.SetValue(GameObject.GetAudioSpeechVolume());
		// Data 1 means hardware mixing on, effects on and menu sound on, matching how OnOK reads
		// them.
		m_cHardwareMixing.SetSelectionByIntegerData(GameObject.IsAudioUsingSoftware() ? 0 : 1);
		m_cChannelFXs.SetSelectionByIntegerData(GameObject.AreAudioFXesDisabled() ? 0 : 1);
		m_cMenuSound.SetSelectionByIntegerData(cSettings.bMenuSound ? 1 : 0);
				
		// eax
		if (GameObject.IsAudioUsingEAX()) m_cEAX.SetSelection(0);
		else m_cEAX.SetSelection(1);
			
		// current quality
		GameObject.GetAudioMixFrequency();
		GameObject.GetAudioChannels();
		int i3DQuality = GameObject.GetAudio3DQuality();
	
		if (i3DQuality == 2) m_cSoundQuality.SetSelection(2);
		else if (i3DQuality == 1) m_cSoundQuality.SetSelection(1);
		else m_cSoundQuality.SetSelection(0);
	
		// The superclass Show runs last, after every control is filled.
		super.Show();
	}
}
