/**
 * Runs the network game settings screen, which works in one of four modes. OnInit fetches the
 * controls and fills their option lists. Show(Object) picks the mode from the previous menu and
 * the race role, binds m_cServerSettings, copies it into the controls, and fills the map, player
 * and car lists. OnOk copies the controls back through UpdateServerSettingsFromMenu, then saves
 * the settings, pushes them to the running net race, or does neither, depending on the mode. Hide
 * clears m_cServerSettings, and OnOk, OnDefault and OnBack all dereference it, so Show(Object)
 * must have bound it first.
 */
public class MenuNetServerSettings extends RallyUserInterface implements IToolTipTarget
{	
	/**
	 * Show(Object) picks one of these modes. EnableServerSettings and OnOk switch on it: client
	 * modes are read-only, the server menu mode edits everything, and the server in-game mode
	 * edits only the race-flow options.
	 */
	static final int _SETTINGS_CLIENT_INMENU = 0;
	static final int _SETTINGS_SERVER_INMENU = 1;
	static final int _SETTINGS_SERVER_INGAME = 2;
	static final int _SETTINGS_CLIENT_INGAME = 3;
	
	/**
	 * Show(Object) resets this to the client-in-menu mode on each call before choosing a mode.
	 */
	int m_nMode = _SETTINGS_CLIENT_INMENU;
	
	/**
	 * Show passes this as InitPlayersCnt's edit flag, so true keeps the per-race selectors at
	 * 1..4. When true, UpdateMenuFromServerSettings shows the stored port only for internet games
	 * and runs the player-count checks.
	 */
	boolean		m_bServerMode = true;
		
	/**
	 * Looked up without a required match, so it may be null; every use below checks for null
	 * first.
	 */
	UIOptionsControlEdit	m_cPassword = null;
	
	UIOptionsControlEdit	m_cServerName = null;
	UIOptionsControlEdit	m_cGamePort = null;
	UIOptionsControlSelect	m_cLoopMaps = null;
	UIOptionsControlSelect	m_cCarsInteractions = null;
	UIOptionsControlSelect	m_cTournamentMode = null;
	UIOptionsControlSelect	m_cServerTimeToStart = null;
	UIOptionsControlSelect	m_cTimeToStart = null;
	UIOptionsControlSelect	m_cMaxPlayers = null;
	UIOptionsControlSelect	m_cMinPlayersToRace = null;
	UIOptionsControlSelect	m_cMaxPlayersToRace = null;
	UIOptionsControlSelect	m_cMaxTimeToRaceEnd = null;
	UIOptionsControlSelect	m_cRealism = null;
	UIOptionsControlSelect	m_cTapesPhysics = null;
		
	/**
	 * Each item is a button whose data is a RaceInfo; OnListButton reads that data back.
	 */
	UIHorizontalListBox		m_cMapsList = null;	
	UIStatic				m_cInfo = null;
		
	UIWindow				m_cFrameInfo = null;
	UIWindow				m_cFrameInfoRace = null;
	
	UIListBox				m_cPlayersList = null;
	UIListBox				m_cCarsList = null;

	UIOptionsControlList	m_cOptionsList = null;

	/**
	 * Holds the "CurrSelectedRace" expression object captured in Show(), so Hide() can put it back
	 * after OnListButton has replaced it.
	 */
	Object	m_cCurrentSelectedRaceVar = null;
	
	public MenuNetServerSettings()
	{
		m_sFile = "data\\menu\\scr\\NetServerSettings.scr";
	}
	
	public void OnInit()
	{
		super.OnInit();
		
		// Must be fetched before AddOptionsFromVis, which calls FindAndAddOptions on this list.
		m_cOptionsList = (UIOptionsControlList) GetElem("ID_LIST_SETTINGS");
		
		AddOptionsFromVis();
		
		m_cMapsList = (UIHorizontalListBox) GetElem("ID_LISTBOX_A");
		
		m_cPlayersList = (UIListBox) GetElem("ID_LIST_PLAYERS");
		m_cCarsList = (UIListBox) GetElem("ID_LIST_CARS");

		m_cInfo = (UIStatic) GetElem("ID_INFO");
		m_cFrameInfo = GetElem("ID_FRAME_INFO");
		m_cFrameInfoRace = GetElem("ID_FRAME_INFO_RACE");
		
		// Both info frames start hidden; OnFocusFrom shows exactly one of them once a control
		// gains focus.
		m_cFrameInfoRace.Hide();
		m_cFrameInfo.Hide();
				
		m_cServerName = (UIOptionsControlEdit) GetElem("ID_SERVER_NAME");
		m_cServerName.SetLabel("");
		m_cServerName.SetToolTip("&MenuNetSrvSets_ServerName_Tip&");
		m_cServerName.LimitText(15);
				
		m_cGamePort = (UIOptionsControlEdit) GetElem("ID_GAME_PORT");
		m_cGamePort.SetLabel("");
		m_cGamePort.SetToolTip("&MenuNetSrvSets_GamePort_Tip&");
		// Valid ports run from 2000 to 30000, so five digits are enough for the largest value.
		m_cGamePort.SetMinMaxValues(2000, 30000);
		m_cGamePort.LimitText(5);
		m_cGamePort.SetNumbersOnlyUnsigned();
				
		m_cLoopMaps = UIOptionsControlSelect.InitOnOffOption(this, "ID_LOOP_MAPS", "&MenuNetServerSettings_LoopMaps&");
		m_cLoopMaps.SetToolTip("&MenuNetSrvSets_LoopMaps_Tip&");
		
		m_cCarsInteractions = (UIOptionsControlSelect) GetElem("ID_COLLISION");
		// The data values 0 and 1 are what UpdateServerSettingsFromMenu stores in
		// m_nCarInteractions and what UpdateMenuFromServerSettings selects by.
		m_cCarsInteractions.AddOption("&CarsInteractions_Collisions&", new Integer(0));
		m_cCarsInteractions.AddOption("&CarsInteractions_Ghosts&", new Integer(1));
		m_cCarsInteractions.SetToolTip("&MenuNetSrvSets_CarsInteractions_Tip&");
		m_cCarsInteractions.SetLabel("&MenuNetServerSettings_CarsInteractions&");
		
		m_cTournamentMode = UIOptionsControlSelect.InitOnOffOption(this, "ID_TOURNAMENT_MODE", "&MenuNetServerSettings_TournamentMode&");
		m_cTournamentMode.SetToolTip("&MenuNetSrvSets_TrnmMode_Tip&");
		
		m_cServerTimeToStart = (UIOptionsControlSelect) GetElem("ID_SERVER_TIME_TO_START");
		int[] aServerTimeToStart = { 5, 10, 15, 20 };
		FillIntOptions(m_cServerTimeToStart, aServerTimeToStart);
		m_cServerTimeToStart.SetToolTip("&MenuNetSrvSets_SrvTimeToStart_Tip&");
		m_cServerTimeToStart.SetLabel("&MenuNetServerSettings_ServerTimeToStart&");
		
		m_cTimeToStart = (UIOptionsControlSelect) GetElem("ID_TIME_TO_START");
		int[] aTimeToStart = { 5, 10, 15, 20 };
		FillIntOptions(m_cTimeToStart, aTimeToStart);
		m_cTimeToStart.SetToolTip("&MenuNetSrvSets_TimeToStart_Tip&");
		m_cTimeToStart.SetLabel("&MenuNetServerSettings_TimeToStart&");

		m_cTapesPhysics = UIOptionsControlSelect.InitOnOffOption(this, "ID_TAPES_PHYSICS", "&MenuOptionsAVTapesPhysics&");
		m_cTapesPhysics.SetToolTip("&MenuOptionsAVTapesPhysics_Tip&");

		m_cMaxPlayers = (UIOptionsControlSelect) GetElem("ID_MAX_PLAYERS");
		// Fills the array with 1..8: index 0 holds 1 and index 7 holds 8.
		int[] aMaxPlayers = new int[8];
		for (int i = 0; i < aMaxPlayers.length; i++)
		{
			aMaxPlayers[i] = i+1;
		}
		FillIntOptions(m_cMaxPlayers, aMaxPlayers);
		m_cMaxPlayers.SetToolTip("&MenuNetSrvSets_MaxPlayers_Tip&");
		m_cMaxPlayers.SetLabel("&MenuNetServerSettings_MaxPlayers&");
		
		m_cMinPlayersToRace = (UIOptionsControlSelect) GetElem("ID_MIN_PLAYERS_TO_RACE");
		// These 1..4 lists are temporary; InitPlayersCnt refills both selectors in Show(Object)
		// before values are applied.
		int[] aMinPlayersToRace = { 1, 2, 3, 4 };
		FillIntOptions(m_cMinPlayersToRace, aMinPlayersToRace);
		m_cMinPlayersToRace.SetToolTip("&MenuNetSrvSets_MinPlToRace_Tip&");
		m_cMinPlayersToRace.SetLabel("&MenuNetServerSettings_MinPlayersToRace&");
		
		m_cMaxPlayersToRace = (UIOptionsControlSelect) GetElem("ID_MAX_PLAYERS_TO_RACE");
		int[] aMaxPlayersToRace = { 1, 2, 3, 4 };
		FillIntOptions(m_cMaxPlayersToRace, aMaxPlayersToRace);
		m_cMaxPlayersToRace.SetToolTip("&MenuNetSrvSets_MaxPlToRace_Tip&");
		m_cMaxPlayersToRace.SetLabel("&MenuNetServerSettings_MaxPlayersToRace&");

		m_cMaxTimeToRaceEnd = (UIOptionsControlSelect) GetElem("ID_MAX_TIME_TO_RACE_END");
		int[] aMaxTimeToRaceEnd = { 15, 30, 45, 60, 90, 120, 180, 240 };
		FillIntOptions(m_cMaxTimeToRaceEnd, aMaxTimeToRaceEnd);
		m_cMaxTimeToRaceEnd.SetToolTip("&MenuNetSrvSets_MaxTimeToRaceEnd_Tip&");
		m_cMaxTimeToRaceEnd.SetLabel("&MenuNetServerSettings_MaxTimeToRaceEnd&");
		
		m_cRealism = (UIOptionsControlSelect) GetElem("ID_REALISM");
		// Option data is the realism index i, which round-trips through m_nDamageRealismLevel.
		for (int i = 0; i < RallyGame.s_RealismSettings.GetRealismLevelsCount(); i++)
		{
			m_cRealism.AddOption(RallyGame.s_RealismSettings.GetRealismName(i), new Integer(i));
		}
		m_cRealism.SetToolTip("&MenuNetSrvSets_DamageRealism_Tip&");
		m_cRealism.SetLabel("&MenuNetServerSettings_DamageRealism&");
		
		m_cPassword = (UIOptionsControlEdit) GetElem("ID_PASSWORD");
		if (m_cPassword != null)
		{
			m_cPassword.SetLabel("");
			m_cPassword.SetToolTip("&MenuNetSrvSets_Password_Tip&");
			m_cPassword.LimitText(8);
			// An empty entry is allowed, and its text is still passed to SetPassword on OK.
			m_cPassword.SetAllowEmpty(true);
		}
	}
	
	/**
	 * Refills both per-race player selectors. With bEdit true they offer 1..4; otherwise the loop
	 * builds 1..8. Because FillIntOptions clears the old options, this must run before
	 * UpdateMenuFromServerSettings selects the stored values, which is the order Show(Object)
	 * uses.
	 */
	void InitPlayersCnt(boolean bEdit)
	{
		int[] aPlayersToRace = { 1, 2, 3, 4 };
		if (!bEdit)
		{
			aPlayersToRace  = new int[8];
			for (int i = 0 ; i < aPlayersToRace .length; i++)
			{
				aPlayersToRace [i] = i+1;
			}
		}
		if (m_cMinPlayersToRace != null)
		{
			FillIntOptions(m_cMinPlayersToRace, aPlayersToRace);
		}
		if (m_cMaxPlayersToRace != null)
		{
			FillIntOptions(m_cMaxPlayersToRace, aPlayersToRace);
		}
	}
	
	/**
	 * Runs the server-settings vis script, then asks m_cOptionsList to pick up options, so
	 * m_cOptionsList must already be fetched.
	 */
	void AddOptionsFromVis()
	{
		ProcessVisScript("data/logiccommon/MenuVis/ServerSettingsOnServer.vis");
		m_cOptionsList.FindAndAddOptions();
	}


	void InitProgress()
	{
	}
	
	/**
	 * Rebuilds a selector so each integer is both its label text and its Integer data. That is why
	 * the GetSelected().m_cData casts to Integer and SetSelectionByIntegerData work. A null
	 * control or array leaves the control untouched.
	 */
	void FillIntOptions(UIOptionsControlSelect cControl, int[] aOptions)
	{
		if (cControl == null || aOptions == null) return;
		
		cControl.Clear();
		for (int i = 0; i < aOptions.length; i++)
		{
			int nOption = aOptions[i];
			cControl.AddOption(String.valueOf(nOption), new Integer(nOption));
		}
	}
	
	/**
	 * Only command 0 is handled here. Button IDs decide OK, Default, Cancel and the map-list
	 * button; the selector checks below run independently of them.
	 */
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
				
		if (nCommand == 0)
		{
			// Clicking a tab button first unchecks any active edit box.
			if (cSender instanceof UITabMenuButton && UserInterface.GetActiveEdit() != null)
			{
				UserInterface.GetActiveEdit().SetCheck(false);
			}
			
			if (cSender.m_sId.equals("ID_OK"))
			{
				TryStopMusic();
				OnOk();
			}
			else if (cSender.m_sId.equals("ID_DEFAULT"))
			{
				OnDefault();
			}
			else if (cSender.m_sId.equals("ID_CANCEL"))
			{
				TryStopMusic();
				OnBack();
			}
			else if (cSender.m_sId.equals("ID_BUTTON"))
			{
				// CallOnFrameEnd takes the method name as a string, so these strings must match
				// the handler names exactly.
				CallOnFrameEnd("OnListButton");
			}
			
			// IsChildOf matches clicks on any part of a player-count selector. Each match defers
			// the matching consistency handler.
			if (cSender.IsChildOf(m_cMinPlayersToRace))
			{
				CallOnFrameEnd("OnChangeMinPlayersToRace");
			}
			else if (cSender.IsChildOf(m_cMaxPlayersToRace))
			{
				CallOnFrameEnd("OnChangeMaxPlayersToRace");
			}
			else if (cSender.IsChildOf(m_cMaxPlayers))
			{
				CallOnFrameEnd("OnChangeMaxPlayers");
			}
		}
	}
	
	/**
	 * Publishes the selected RaceInfo as the "CurrSelectedRace" expression object before running
	 * the description script. With nothing selected, cRace stays null, the previous expression
	 * object is left as it was, and the no-race script runs instead.
	 */
	void OnListButton()
	{
		RaceInfo cRace = null;
		if (m_cMapsList.GetSelected() != null)
		{
			cRace = (RaceInfo) m_cMapsList.GetSelected().GetData();
			GameObject.AddExpressionObject(cRace, "CurrSelectedRace");
		}
		UpdateDescription(cRace);
	}
	
	/**
	 * A non-null race runs the race description definition; null runs the no-race script.
	 */
	void UpdateDescription(RaceInfo cRace)
	{
		if (cRace != null)
		{
			ProcessVisScript("data/logiccommon/raceVis_Arcade.def");
		}
		else
		{
			ProcessVisScript("data/logiccommon/MenuVis/MenuNetCreateGame_NoRace.vis");
		}
	}
	
	/**
	 * Ignored until the screen is initialised. State 0 means the control gained focus.
	 */
	public void OnFocusFrom(IToolTipSource cWnd, int nState)
	{
		if (!m_bInited) return;
		
		if (nState == 0)
		{
			// Focusing the maps list swaps in the race frame and refreshes the race description.
			// Any other control shows the general info frame with its tooltip text, or empty text
			// if it has none.
			if (cWnd == m_cMapsList)
			{
				m_cFrameInfo.Hide();
				m_cFrameInfoRace.Show();

				OnListButton();
				
			}
			else
			{				
				m_cFrameInfo.Show();
				m_cFrameInfoRace.Hide();

				String sToolTip = cWnd.GetToolTip();
				
				if (sToolTip != null)
				{
					m_cInfo.SetText(sToolTip);
				}
				else
				{
					m_cInfo.SetText("");
				}
			}
		}
		else
		{
			// focus killed
			if (m_cInfo != null)
			{
				m_cInfo.SetText("");
			}
		}
	}
			
	/**
	 * Bound in Show(Object) and set to null in Hide.
	 */
	NetServerSettings	m_cServerSettings = null;
	
	/**
	 * Copies every control into m_cServerSettings. It returns true if loop maps, either start
	 * time, either per-race player count, max race time or tapes physics differ from the stored
	 * value, or if Verify returns true. Name, port, max players, tournament mode, realism,
	 * interactions and password are written but never set the flag. For example, changing the
	 * start time from 10 to 15 returns true, while changing only the server name returns false
	 * unless Verify returns true.
	 */
	boolean UpdateServerSettingsFromMenu()
	{
		boolean bDirtyFlag = false;
		
		m_cServerSettings.m_sServerName = m_cServerName.GetEditBox().GetText();
		if (m_bInternetGame)
		{
			// The port is read only for internet games, and Integer.parseInt throws
			// NumberFormatException if the text is not a number.
			m_cServerSettings.m_nGamePort = Integer.parseInt(m_cGamePort.GetEditBox().GetText());
		}
		m_cServerSettings.m_nMaxPlayers = ((Integer) m_cMaxPlayers.GetSelected().m_cData).intValue();
		m_cServerSettings.m_bTournamentMode = ((Integer) m_cTournamentMode.GetSelected().m_cData).intValue() != 0;
		m_cServerSettings.m_nDamageRealismLevel = ((Integer) m_cRealism.GetSelected().m_cData).intValue();
		m_cServerSettings.m_nCarInteractions = ((Integer) m_cCarsInteractions.GetSelected().m_cData).intValue();
		if (m_cPassword != null)
		{
			m_cServerSettings.SetPassword(m_cPassword.GetEditBox().GetText());
		}		
				
		boolean bLoopMaps = ((Integer) m_cLoopMaps.GetSelected().m_cData).intValue() != 0;
		bDirtyFlag |= bLoopMaps != m_cServerSettings.m_bLoopMaps;
		m_cServerSettings.m_bLoopMaps = bLoopMaps;
		
		int nServerTimeToStart = ((Integer) m_cServerTimeToStart.GetSelected().m_cData).intValue();
		bDirtyFlag |= nServerTimeToStart != m_cServerSettings.m_nServerTimeToStart;
		m_cServerSettings.m_nServerTimeToStart = nServerTimeToStart;
		
		int nTimeToStart = ((Integer) m_cTimeToStart.GetSelected().m_cData).intValue();
		bDirtyFlag |= nTimeToStart != m_cServerSettings.m_nTimeToStart;
		m_cServerSettings.m_nTimeToStart = nTimeToStart;
		
		int nMinPlayersToRace = ((Integer) m_cMinPlayersToRace.GetSelected().m_cData).intValue();
		bDirtyFlag |= nMinPlayersToRace != m_cServerSettings.m_nMinPlayersToRace;
		m_cServerSettings.m_nMinPlayersToRace = nMinPlayersToRace;
		
		int nMaxPlayersToRace = ((Integer) m_cMaxPlayersToRace.GetSelected().m_cData).intValue();
		bDirtyFlag |= nMaxPlayersToRace != m_cServerSettings.m_nMaxPlayersToRace;
		m_cServerSettings.m_nMaxPlayersToRace = nMaxPlayersToRace;
		
		int nMaxTimeToRaceEnd = ((Integer) m_cMaxTimeToRaceEnd.GetSelected().m_cData).intValue();
		bDirtyFlag |= nMaxTimeToRaceEnd != m_cServerSettings.m_nMaxTimeToRaceEnd;
		m_cServerSettings.m_nMaxTimeToRaceEnd = nMaxTimeToRaceEnd;
		
		boolean bTapesPhysics = m_cTapesPhysics.GetSelected().boolValue();
		bDirtyFlag |= bTapesPhysics != m_cServerSettings.m_bTapesPhysics;
		m_cServerSettings.m_bTapesPhysics = bTapesPhysics;
		
		// Verify's result is ORed into the flag, so it can report a change even when the
		// comparisons above found none.
		bDirtyFlag |= m_cServerSettings.Verify();
		
		return bDirtyFlag;
	}
		
	/**
	 * On/off selectors are driven with data 1 or 0, matching how UpdateServerSettingsFromMenu
	 * tests for non-zero.
	 */
	void UpdateMenuFromServerSettings()
	{
		m_cServerName.GetEditBox().SetText(m_cServerSettings.m_sServerName);
		// Internet games and non-server mode show the stored port; a LAN server always shows the
		// default game port.
		if (m_bInternetGame || !m_bServerMode)
		{
			m_cGamePort.GetEditBox().SetText(String.valueOf(m_cServerSettings.m_nGamePort));
		}
		else
		{
			m_cGamePort.GetEditBox().SetText(String.valueOf(NetServerInfo._DEFAULT_GAME_PORT));			
		}		
		m_cLoopMaps.SetSelectionByIntegerData(m_cServerSettings.m_bLoopMaps ? 1 : 0);
		m_cCarsInteractions.SetSelectionByIntegerData(m_cServerSettings.m_nCarInteractions);
		m_cTournamentMode.SetSelectionByIntegerData(m_cServerSettings.m_bTournamentMode ? 1 : 0);
		m_cServerTimeToStart.SetSelectionByIntegerData(m_cServerSettings.m_nServerTimeToStart);
		m_cTimeToStart.SetSelectionByIntegerData(m_cServerSettings.m_nTimeToStart);		
		m_cMaxPlayers.SetSelectionByIntegerData(m_cServerSettings.m_nMaxPlayers);		
		m_cMinPlayersToRace.SetSelectionByIntegerData(m_cServerSettings.m_nMinPlayersToRace);
		m_cMaxPlayersToRace.SetSelectionByIntegerData(m_cServerSettings.m_nMaxPlayersToRace);
		m_cMaxTimeToRaceEnd.SetSelectionByIntegerData(m_cServerSettings.m_nMaxTimeToRaceEnd);		
		m_cRealism.SetSelectionByIntegerData(m_cServerSettings.m_nDamageRealismLevel);
		m_cTapesPhysics.SetSelectionByIntegerData(m_cServerSettings.m_bTapesPhysics ? 1 : 0);
		// After loading, enforces min ≤ max players to race ≤ max players, which may move
		// selections away from the stored values.
		if (m_bServerMode)
		{
			CheckPlayersToRaceDependences();
		}
		if (m_cPassword != null)
		{
			// The stored password is shown only when m_bPassword is set; otherwise the field is
			// blanked.
			m_cPassword.GetEditBox().SetText(m_cServerSettings.m_bPassword ? m_cServerSettings.m_sPassword : "");
		}		
	}
	
	/**
	 * Copied from the settings' internet flag in Show(Object). It gates port parsing on OK and
	 * whether the port is editable in the server menu mode.
	 */
	boolean m_bInternetGame = false;
	
	/**
	 * cData must be a NetServerFullInfo. With a null argument, or before init, the screen just
	 * calls super.Show.
	 */
	public void Show(Object cData)
	{
		if (m_bInited && cData != null)
		{			
			NetServerFullInfo cServerFullInfo = (NetServerFullInfo) cData;
			int nPrevMenu = cServerFullInfo.m_nPreviousUI;
			
			m_nMode = _SETTINGS_CLIENT_INMENU;
			
			// previous menu ids: 76 and 75 are server menus, 46 is the in-game menu
			if (nPrevMenu == RallyMainMenuModule._UI_NET_CREATE_GAME_INTERNET || nPrevMenu == RallyMainMenuModule._UI_NET_CREATE_GAME_LAN)
			{
				m_nMode = _SETTINGS_SERVER_INMENU;
			}
			else if (nPrevMenu == RallyMainMenuModule._UI_NET_PRERACE)
			{
				// Coming from the pre-race menu, the mode depends on the current race role:
				// _AUTHORITY gives the server in-game mode, and any other role gives the client
				// in-game mode.
				if (RallyGame.GetCurrentTrackModule().GetRace().Role == ERole._AUTHORITY)
				{
					m_nMode = _SETTINGS_SERVER_INGAME;
				}
				else
				{
					m_nMode = _SETTINGS_CLIENT_INGAME;
				}
			}
			
			// Only the server menu mode loads a fresh settings object from storage. The other
			// modes use the one carried in cData, which may be null, in which case the controls
			// keep their previous values.
			if (m_nMode == _SETTINGS_SERVER_INMENU)
			{
				m_cServerSettings = new NetServerSettings();
				m_cServerSettings.Load();
			}
			else
			{
				m_cServerSettings = ((NetServerFullInfo) cData).m_cServerSettings;
			}
						
			if (m_cServerSettings != null)
			{
				m_bInternetGame = m_cServerSettings.m_bInternet;
				InitPlayersCnt(m_bServerMode);
				UpdateMenuFromServerSettings();
			}
			
			java.util.Vector vRaces = cServerFullInfo.m_vRaces;
			if (vRaces != null && vRaces.size() != 0)
			{				
				GetElem("ID_FRAME_LIST_A").Hide();
				
				int nRaces = vRaces.size();				
				// Sizes the list to one item per race; each item is then cast to a button that
				// carries its RaceInfo.
				UIListBox.ListSetItemCount(m_cMapsList, nRaces);				
				for (int i = 0; i < nRaces; i++)
				{
					UIButtonWithBackground cBtn = (UIButtonWithBackground) m_cMapsList.GetItem(i);
					RaceInfo cRaceInfo = (RaceInfo) vRaces.elementAt(i);
					cBtn.SetData(cRaceInfo);
					cBtn.SetNormalTexture(cRaceInfo.GetIcon());
					cBtn.SetTextureAlpha(1.0f);			// set map images transparency
					cBtn.SetInfoText(cRaceInfo.GetIconText());
					cBtn.SetIcons(cRaceInfo.GetLocationIcon(), null);					
				}
				
				if (nRaces > 0)
				{
					// m_nCurrentMap is used as the list index to select.
					m_cMapsList.SetSelection(cServerFullInfo.m_nCurrentMap);
				}
			}
			else
			{
				UIListBox.ListSetItemCount(m_cMapsList, 0);
				GetElem("ID_FRAME_LIST_A").Hide();
			}


			
			NetPlayerShortInfo[] aPlayers = cServerFullInfo.m_aPlayers;
			if (aPlayers != null && aPlayers.length > 0)
			{
				GetElem("ID_TAB_PLAYERS").Hide();
				
				Vector vColor = GetFontColor(false);	
				UIListBox.ListSetItemCount(m_cPlayersList, aPlayers.length);
				for (int i = 0; i < aPlayers.length; i++)
				{
					UIWindow cUIPlayerInfo = m_cPlayersList.GetItem(i);
					NetPlayerShortInfo cPlayerInfo = aPlayers[i];
					// Rows are numbered from 1, so the first player appears as "1. " followed by
					// the nick. A negative score shows as empty text.
					String sDriver = (i + 1) + ". " + cPlayerInfo.m_sNick;
					String sCar = cPlayerInfo.m_sCarName;
					String sScore = cPlayerInfo.m_nScore >= 0 ? String.valueOf(cPlayerInfo.m_nScore) : "";
					
					EPlayerState.GetStateIconID(cPlayerInfo.m_nState);
					
					SetPlayerInfo(cUIPlayerInfo, vColor, sDriver, sCar, sScore);
				}				
			}
			else
			{
				GetElem("ID_TAB_PLAYERS").Hide();
			}

			java.util.Vector vCars = cServerFullInfo.m_vCars;
			if (vCars != null && vCars.size() > 0)
			{
				GetElem("ID_TAB_CARS").Hide();
				UIListBox.ListSetItemCount(m_cCarsList, vCars.size());	
				for (int i = 0; i < vCars.size(); i++)
				{
					CarInfo cCarInfo = (CarInfo) vCars.elementAt(i);
					UIStatic cBtn = m_cCarsList.GetItem(i);
					// Each car row reads as its name followed by its car group in parentheses.
					cBtn.SetText(cCarInfo.GetName() + " (" + cCarInfo.m_sCarGroup + ")");				
				}
			}
			else
			{
				GetElem("ID_TAB_CARS").Hide();
			}
			
			((UITabMenuButton)GetElem("ID_TAB_SERVER_SETTINGS")).SetCheck(true);
			
			// Enabling runs last, after all values and lists are filled for the chosen mode.
			EnableServerSettings(m_nMode);
		}
		
		super.Show(cData);
	}
	
	/**
	 * Writes colour and text to the row's ID_DRIVER, ID_CAR and ID_SCORE children, which must
	 * exist. The row's original m_bActive value is restored at the end.
	 */
	void SetPlayerInfo(UIWindow cParent, Vector vColor, String sDriver, String sCar, String sScore)
	{
		if (cParent == null) return;
		
		UIStatic cUIDriver = (UIStatic) cParent.GetElem("ID_DRIVER");
		UIStatic cUICar = (UIStatic) cParent.GetElem("ID_CAR");
		UIStatic cUIScore = (UIStatic) cParent.GetElem("ID_SCORE");
		
		// set active
		boolean bActive = cParent.m_bActive;
		cParent.SetActive(true);
		
		cUIDriver.SetTextColorV(vColor);
		cUICar.SetTextColorV(vColor);
		cUIScore.SetTextColorV(vColor);

		cUIDriver.SetText(sDriver);
		cUICar.SetText(sCar);
		cUIScore.SetText(sScore);
		
		cParent.SetActive(bActive);
	}
	
	
	/**
	 * Once initialised, captures the current "CurrSelectedRace" value so Hide can undo any
	 * OnListButton changes made while the screen is open.
	 */
	public void Show()
	{		
		super.Show();

		if (m_bInited)
			m_cCurrentSelectedRaceVar = GameObject.GetExpressionObject("CurrSelectedRace");
			
		TryPlayMusic();
	}

	/**
	 * Restores the saved expression object and drops the settings reference, so OK, Default and
	 * Back need a fresh Show(Object) after this.
	 */
	public void Hide()
	{		
		super.Hide();

		if (m_cCurrentSelectedRaceVar != null)
			GameObject.AddExpressionObject(m_cCurrentSelectedRaceVar, "CurrSelectedRace");

		m_cCurrentSelectedRaceVar = null;
		m_cServerSettings = null;
	}
	
	/**
	 * The settings are always copied from the controls. Client modes neither save nor push; the
	 * server menu mode saves; the server in-game mode saves and also pushes through
	 * OnChangeServerSettings. It pushes only when the copy reported a change and the current race
	 * is a RaceNet. OnBack then runs, which calls Load on the same object.
	 */
	void OnOk()
	{
		if (UserInterface.GetActiveEdit() != null)
		{
			UserInterface.GetActiveEdit().SetCheck(false);
		}
		
		boolean bUpdated = UpdateServerSettingsFromMenu();		
		boolean bSave = false, bUpdate = false;
		
		switch (m_nMode)
		{
			case _SETTINGS_CLIENT_INMENU :
			case _SETTINGS_CLIENT_INGAME :
			{
				bSave = false;
				bUpdate = false;
			}
			break;
			case _SETTINGS_SERVER_INMENU :
			{
				bSave = true;
				bUpdate = false;
			}
			break;
			case _SETTINGS_SERVER_INGAME :
			{
				bSave = true;
				bUpdate = true;
			}
			break;	
		}
		
		if (bSave)
		{
			m_cServerSettings.Save();				
		}
		
		if (bUpdate && bUpdated && RallyGame.s_cCurrentRace instanceof RaceNet)
		{
			((RaceNet) RallyGame.s_cCurrentRace).OnChangeServerSettings(m_cServerSettings);
		}
		
		OnBack();
	}
	
	/**
	 * Resets the settings object to defaults and redisplays it. Nothing is saved until OK.
	 */
	void OnDefault()
	{
		m_cServerSettings.LoadDefault();
		UpdateMenuFromServerSettings();
	}
	
	/**
	 * Calls Load on the settings object before returning to the previous screen, whether it is
	 * reached from Cancel, OK or Escape.
	 */
	void OnBack()
	{
		if (UserInterface.GetActiveEdit() != null)
		{
			UserInterface.GetActiveEdit().SetCheck(false);
		}
		
		m_cServerSettings.Load();
		
		((RallyMainMenuModule) GetModule()).ShowPrevUI();
	}
	
	/**
	 * Escape behaves like Cancel, except it does not call TryStopMusic.
	 */
	void OnKeyEscape()
	{
		super.OnKeyEscape();
		
		OnBack();
	}
	
	/**
	 * Client modes disable every control and hide OK and Default, leaving a Back button. The
	 * server menu mode enables everything except the port, which stays disabled for LAN games. The
	 * server in-game mode locks name, port, capacity, tournament, interactions, realism, tapes
	 * physics and password, but leaves loop maps, timers and race player counts editable. Default
	 * is hidden in that mode.
	 */
	void EnableServerSettings(int nMode)
	{
		UIButton btnOk = (UIButton) GetElem("ID_OK");
		UIButton btnDefault = (UIButton) GetElem("ID_DEFAULT");
		UIButton btnCancel = (UIButton) GetElem("ID_CANCEL");
		
		switch (nMode)
		{
			case _SETTINGS_CLIENT_INMENU :
			case _SETTINGS_CLIENT_INGAME :
			{
				m_cServerName.SetDisabled(true);
				m_cGamePort.SetDisabled(true);
				m_cLoopMaps.SetDisabled(true);
				m_cCarsInteractions.SetDisabled(true);
				m_cTournamentMode.SetDisabled(true);
				m_cServerTimeToStart.SetDisabled(true);
				m_cTimeToStart.SetDisabled(true);
				m_cMaxPlayers.SetDisabled(true);
				m_cMinPlayersToRace.SetDisabled(true);
				m_cMaxPlayersToRace.SetDisabled(true);
				m_cMaxTimeToRaceEnd.SetDisabled(true);
				m_cRealism.SetDisabled(true);
				m_cTapesPhysics.SetDisabled(true);
				if (m_cPassword != null)
				{
					m_cPassword.SetDisabled(true);
				}
				
				btnOk.Hide();
				btnDefault.Hide();
				
				btnCancel.SetText("&MenuBack&");
			}
			break;
			case _SETTINGS_SERVER_INMENU :
			{
				m_cServerName.SetDisabled(false);
				m_cGamePort.SetDisabled(!m_bInternetGame);
				m_cLoopMaps.SetDisabled(false);
				m_cCarsInteractions.SetDisabled(false);
				m_cTournamentMode.SetDisabled(false);
				m_cServerTimeToStart.SetDisabled(false);
				m_cTimeToStart.SetDisabled(false);
				m_cMaxPlayers.SetDisabled(false);
				m_cMinPlayersToRace.SetDisabled(false);
				m_cMaxPlayersToRace.SetDisabled(false);
				m_cMaxTimeToRaceEnd.SetDisabled(false);				
				m_cRealism.SetDisabled(false);
				m_cTapesPhysics.SetDisabled(false);
				if (m_cPassword != null)
				{
					m_cPassword.SetDisabled(false);
				}
				
				btnOk.Show();
				btnDefault.Show();
				
				btnCancel.SetText("&MenuCancel&");
			}
			break;	
			case _SETTINGS_SERVER_INGAME :
			{
				m_cServerName.SetDisabled(true);
				m_cGamePort.SetDisabled(true);
				m_cMaxPlayers.SetDisabled(true);
				m_cTournamentMode.SetDisabled(true);
				m_cCarsInteractions.SetDisabled(true);
				
				m_cRealism.SetDisabled(true);
				m_cTapesPhysics.SetDisabled(true);
				if (m_cPassword != null)
				{
					m_cPassword.SetDisabled(true);
				}
								
				m_cLoopMaps.SetDisabled(false);
				m_cServerTimeToStart.SetDisabled(false);
				m_cTimeToStart.SetDisabled(false);
				m_cMinPlayersToRace.SetDisabled(false);
				m_cMaxPlayersToRace.SetDisabled(false);
				m_cMaxTimeToRaceEnd.SetDisabled(false);				
				
				btnOk.Show();
				btnDefault.Hide();
				
				btnCancel.SetText("&MenuCancel&");
			}
		}
	}
	

	/**
	 * Raises max players to race up to the min when needed. For example, min 3 and max 2 becomes
	 * max 3, then OnChangeMaxPlayersToRace checks the new max against max players.
	 */
	void OnChangeMinPlayersToRace()
	{		
		int nMinPlayersToRace = ((Integer) m_cMinPlayersToRace.GetSelected().m_cData).intValue();
		int nMaxPlayersToRace = ((Integer) m_cMaxPlayersToRace.GetSelected().m_cData).intValue();
		
		if (nMaxPlayersToRace < nMinPlayersToRace)
		{
			nMaxPlayersToRace = nMinPlayersToRace;
			
			GameObject.CrashLogInfo("force MaxPlayersToRace to " + nMaxPlayersToRace + "\n");
			
			m_cMaxPlayersToRace.SetSelectionByIntegerData(nMaxPlayersToRace);
			
			OnChangeMaxPlayersToRace();
		}
	}

	/**
	 * First lowers min players to race to the max if it exceeds it. If max players is below max
	 * players to race, the server menu mode raises max players: for example, 2 with a race max of
	 * 4 becomes 4. Other modes instead lower the race max to max players and rerun. That second
	 * run cannot recurse again, because the two values are then equal.
	 */
	void OnChangeMaxPlayersToRace()
	{
		int nMinPlayersToRace = ((Integer) m_cMinPlayersToRace.GetSelected().m_cData).intValue();
		int nMaxPlayersToRace = ((Integer) m_cMaxPlayersToRace.GetSelected().m_cData).intValue();

		if (nMinPlayersToRace > nMaxPlayersToRace)
		{
			nMinPlayersToRace = nMaxPlayersToRace;
			
			GameObject.CrashLogInfo("forced MinPlayersToRace to " + nMinPlayersToRace +"\n");
			
			m_cMinPlayersToRace.SetSelectionByIntegerData(nMinPlayersToRace);
		}
		
		int nMaxPlayers = ((Integer) m_cMaxPlayers.GetSelected().m_cData).intValue();
		if (nMaxPlayers < nMaxPlayersToRace)
		{
			if (m_nMode == _SETTINGS_SERVER_INMENU)
			{
				nMaxPlayers = nMaxPlayersToRace;
				
				GameObject.CrashLogInfo("forced MaxPlayers to " + nMaxPlayers +"\n");
				
				m_cMaxPlayers.SetSelectionByIntegerData(nMaxPlayers);
			}
			else
			{
				nMaxPlayersToRace = nMaxPlayers;
				GameObject.CrashLogInfo("force MaxPlayersToRace to " + nMaxPlayersToRace + "\n");
				m_cMaxPlayersToRace.SetSelectionByIntegerData(nMaxPlayersToRace);
				OnChangeMaxPlayersToRace();
			}
		}
	}
	
	/**
	 * Lowers max players to race to max players when it is larger, for example 4 down to 2. It
	 * then reruns the max-to-race checks so the min follows.
	 */
	void OnChangeMaxPlayers()
	{
		int nMaxPlayers = ((Integer) m_cMaxPlayers.GetSelected().m_cData).intValue();
		int nMaxPlayersToRace = ((Integer) m_cMaxPlayersToRace.GetSelected().m_cData).intValue();
		
		if (nMaxPlayersToRace > nMaxPlayers)
		{
			nMaxPlayersToRace = nMaxPlayers;
			GameObject.CrashLogInfo("force MaxPlayersToRace to " + nMaxPlayersToRace +"\n");
			m_cMaxPlayersToRace.SetSelectionByIntegerData(nMaxPlayersToRace);
			OnChangeMaxPlayersToRace();
		}
	}
	
	/**
	 * Checks the min against the max first, then the max against max players, so all three
	 * selectors end up consistent.
	 */
	void CheckPlayersToRaceDependences()
	{
		OnChangeMinPlayersToRace();
		OnChangeMaxPlayers();
	}
}
