/*
 * Lists saved replay files or ghost files from the replay directory in two tabbed list boxes,
 * shows details of the selected file, and loads or deletes it. Whichever list box is visible is
 * the active list, and that choice sets the file extension used for listing, info, the load check,
 * deletion and loading. Clicks and notifications lead to RefreshList, UpdateInfo and
 * UpdateButtons. Load and delete run later through CallOnFrameEnd by method name, and delete only
 * happens after a yes/no dialog with id 18 is confirmed. A replay is run through ReplayManager,
 * while a ghost opens the arcade screen with a copy of its race.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class MenuReplayLoad extends RallyUserInterface
{

	/**
	 * Command ids returned by TranslateIdToInt; list item buttons ("ID_BUTTON") map to the literal
	 * 202 instead.
	 */
	final static int ID_BACK = 5011;
	final static int ID_LOAD = 5012;
	final static int ID_DELETE = 5013;

	final static int  ID_TAB_REPLAYS = 5014;
	final static int  ID_TAB_GHOSTS = 5015;

	float m_fDialogDelayTime;

	/**
	 * Only one list is used at a time; see GetActiveList.
	 */
	UIListBox m_cListReplays;
	UIListBox m_cListGhosts;

	UIStatic m_cInfoText;
	UIStatic m_cInfoText2;

	UIButton m_cLoadBtn;
	UIButton m_cDeleteBtn;

	/**
	 * Elements stay null until OnInit looks them up from the screen script named in m_sFile.
	 */
	public MenuReplayLoad() {
		super();
		m_sFile = "data\\menu\\scr\\ReplayLoad.scr";
		m_fDialogDelayTime = 0.75f;

		m_cListReplays = null;
		m_cListGhosts = null;

		m_cInfoText = null;
		m_cInfoText2 = null;
		m_cLoadBtn = null;
		m_cDeleteBtn = null;
	}

	public void OnInit()
	{
		// Set before super.OnInit() so they are already in place when the base initialisation
		// runs.
		m_bUseCoolSprites = true;
		m_bUseSpark = true;
		m_bUseDigit = true;
		m_bUseMeter = true;

		super.OnInit();
		// Creates the replay directory if missing, so later listings have a directory to read.
		File cFile = new File(ReplayManager._REPLAY_DIR);
		if(!cFile.exists())
			cFile.mkdir();

		m_cListReplays = (UIListBox) GetElem("ID_LISTBOX_REPLAYS");
		m_cListGhosts = (UIListBox) GetElem("ID_LISTBOX_GHOSTS");
		m_cInfoText = (UIStatic) GetElem("ID_INFO_TEXT");
		m_cInfoText2 = (UIStatic) GetElem("ID_INFO_TEXT_2");
		m_cLoadBtn = (UIButton) GetElem("ID_LOAD");
		m_cDeleteBtn = (UIButton) GetElem("ID_DELETE");
		if(RallyGame.s_bMultiPlayerDemo)
		{
			UIButton cBtn = (UIButton)GetElem("ID_TAB_GHOSTS");
			cBtn.SetDisabled(true);
		}
	}

	public void Show()
	{
		super.Show();

		// -1 means there is no selection to restore; the old selection is only read once the
		// screen has been initialised.
		int	nSelected = -1;

		if(m_bInited)
		{
			// Remember index
			nSelected = GetActiveList().GetSelection();
		}

		RefreshList();

		// OnListButton refreshes both info and buttons for the restored selection; without one,
		// only the buttons are updated.
		if(nSelected != -1)
		{
			// Select same index if posible

			GetActiveList().SetSelection(nSelected);
			OnListButton();
		}
		else
		{
			UpdateButtons();
		}

		if(m_bInited)
		{
			CallOnFrameEnd("UpdateTabFocus");
			TryPlayMusic();
		}
	}

	void UpdateTabFocus()
	{
		UIButton cTabReplays = (UIButton)GetElem("ID_TAB_REPLAYS");
		UIButton cTabGhosts = (UIButton)GetElem("ID_TAB_GHOSTS");
		if(cTabReplays.m_bChecked)
			cTabGhosts.SetFocus(false);
		if(cTabGhosts.m_bChecked)
			cTabReplays.SetFocus(false);
	}

	/**
	 * The ghost list wins when visible; otherwise the replay list is returned, including when
	 * neither is visible.
	 */
	UIListBox GetActiveList()
	{
		if(m_cListGhosts.IsActuallyVisible())
			return m_cListGhosts;
		return m_cListReplays;
	}

	String GetActiveListFileExtension()
	{
		if(m_cListGhosts.IsActuallyVisible())
			return ReplayManager._INPUT_EXT;
		return ReplayManager._XR_REPLAY_EXT;
	}

	/**
	 * Collects regular files ending in the active extension, strips the extension, sorts the names
	 * and adds each one with the name as both text and data. If the directory is missing, the list
	 * stays empty and the info panel is not updated.
	 */
	void RefreshList()
	{
		UIListBox cList = GetActiveList();
		// refresh file list
		cList.Clear();

		File cDir = new File(ReplayManager._REPLAY_DIR);
		if(!cDir.exists())
			return;

		File[] tFiles = cDir.listFiles();

		Vector vProperFiles = new Vector();

		String sFileExt = GetActiveListFileExtension();

		for(int i=0; i<tFiles.length; ++i)
		{
			if(tFiles[i].isFile() && tFiles[i].getName().endsWith(sFileExt))
			{
				vProperFiles.addElement(tFiles[i]);
			}
		}

		String[] sFileNames = new String[vProperFiles.size()];

		for (int i=0; i<vProperFiles.size(); ++i)
		{
			File cFile = (File)vProperFiles.elementAt(i);
			String sFileName = cFile.getName();
			sFileNames[i] = sFileName.substring(0, sFileName.length() - sFileExt.length());
		}

		// sort them
		Arrays.sort(sFileNames);

		// add them to the list
		for (int i=0; i<sFileNames.length; ++i)
		{
			int iButton = cList.AddItem(sFileNames[i], sFileNames[i]);
			UIButton cButton = cList.GetItem(iButton);
			String sText = cButton.GetText();
			String sTemp = new String(sText);
			// shorten the text until it fits, marking it with "(...)"
			if (cButton.GetTextExtent(sTemp).fX > cButton.GetSize().fX)
			{
				int iChar = 0;
				while (cButton.GetTextExtent(sTemp + "(...)").fX > cButton.GetSize().fX)
				{
					iChar++;
					sTemp = sText.substring(0, sText.length()-1-iChar);
				}				
				sTemp = sTemp + "(...)";
			}

			cButton.SetText(sTemp);
		}

		UpdateInfo(cList.GetSelected());
	}

	/**
	 * Does nothing before OnInit, while m_cLoadBtn is null. Delete only needs a selection, while
	 * Load also needs CanLoadReplay to pass.
	 */
	void UpdateButtons()
	{
		if(m_cLoadBtn != null)
		{
			UIListBox cList = GetActiveList();
			m_cLoadBtn.SetDisabled(!CanLoadReplay(cList.GetSelected()));
			if(cList == m_cListGhosts)
				m_cLoadBtn.SetText("&MenuReplayLoadRace&");
			else
				m_cLoadBtn.SetText("&MenuReplayLoadLoad&");
			m_cDeleteBtn.SetDisabled(cList.GetSelected() == null);
		}
	}

	/**
	 * Builds the path from directory + item data + active extension. Returns false for no
	 * selection, a missing file or unreadable race/ghost info. In the single-player demo, only the
	 * three race ids listed are accepted.
	 */
	boolean CanLoadReplay(UIButton cBtn)
	{
		if (cBtn == null) return false;
		String sFileName = ReplayManager._REPLAY_DIR + cBtn.GetData() + GetActiveListFileExtension();
		File cFile = new File(sFileName);
		if (cFile.exists())
		{
			if(GetActiveList() == m_cListReplays)
			{
			String sRaceID = ReplayManager.GetRaceIDFromReplayFile((String) cBtn.GetData());
			if(sRaceID != null)
			{
				if(RallyGame.s_bSinglePlayerDemo)
					if (sRaceID.equals("rN1_1") || sRaceID.equals("r1600Max_R3") || sRaceID.equals("rBPC_3"))
						return true;
					else
						return false;
				else
					return true;
			}			
			}
			else
			{
				GhostInfo cInfo = ReplayManager.GetGhostInfo(sFileName);
				if(cInfo != null)
				{
					if(RallyGame.s_bSinglePlayerDemo)
					{
						if (cInfo.m_cRaceInfo.GetID().equals("rN1_1") 
							||	cInfo.m_cRaceInfo.GetID().equals("r1600Max_R3") 
							||	cInfo.m_cRaceInfo.GetID().equals("rBPC_3"))
							return true;
						else
							return false;
					}
					else
						return true;
				}			
			}
			return false;
		}
		else 
			return false;
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
		// Command 1 is only logged here as a double click; command 0 is handled by the switch.
		if (nCommand == 1)
			GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
		int nID = TranslateIdToInt(cSender.m_sId);

		if (nCommand == 0)
		{
			switch (nID)
			{
			case ID_BACK:
				OnBack();
				break;
			case 202:
				OnListButton();
				break;
			case ID_LOAD:
				CallOnFrameEnd("OnLoad");

				break;
			case ID_DELETE:
				CallOnFrameEnd("OnDelete");
				break;
			// Both tabs just refresh; RefreshList picks the list and extension from visibility.
			case ID_TAB_REPLAYS:
				RefreshList();
				break;
			case ID_TAB_GHOSTS:
				RefreshList();
				break;
			default:
				break;
			}
		}
		// A double click on a list item loads only when the Load button is enabled, so it goes
		// through the same CanLoadReplay checks.
		if (nCommand == 1)
			if(nID == 202 && !m_cLoadBtn.m_bDisabled)
				{		
					CallOnFrameEnd("OnLoad");		
				}
		UpdateButtons();
	}

	void OnUINotify(UIWindow cSender, int nEvent)
	{
		super.OnUINotify(cSender, nEvent);

		// Event 3 re-reads the active list's selection into the info panel and buttons.
		if (nEvent == 3)
		{
			UpdateInfo(GetActiveList().GetSelected());
			UpdateButtons();
		}
	}

	void OnBack()
	{
		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_MAIN);
	}
	void OnKeyEscape()
	{
		OnBack();
	}

	/**
	 * The dialog shows the possibly shortened button text; "ID_NO" is the default answer, and
	 * removal only happens in Delete via OnYesFromDlg with id 18.
	 */
	void OnDelete()
	{
		String sFile = GetActiveList().GetSelected().GetText();
		YesNoDialog(18, "&MenuReplayLoadDeleteDlgTitle&", 
						"&MenuReplayLoadDeleteDlgQuestion1&"+sFile+"&MenuReplayLoadDeleteDlgQuestion2&",
						null, null, null, true, "ID_NO");
	}

	/**
	 * Uses the item data rather than its display text, because the text may have been shortened
	 * with "(...)".
	 */
	void Delete()
	{
		String sFile = (String) GetActiveList().GetSelected().GetData();
		Tools.DeleteDir(ReplayManager._REPLAY_DIR + sFile + GetActiveListFileExtension());
		RefreshList();
		UpdateButtons();
	}

	void OnListButton()
	{
		UIButton cButton = GetActiveList().GetSelected();
		UpdateInfo(cButton);
		UpdateButtons();
	}

	/**
	 * Compares against each item's display text, which may be the shortened form, and returns the
	 * first match or -1.
	 */
	int FindNameInList(String sName)
	{
		UIButton btn = null;
		for (int i = 0; i < GetActiveList().GetItemCount(); i++)
		{
			btn = GetActiveList().GetItem(i);
			if (sName.compareTo(btn.m_sText) == 0) return i;
		}
		return -1;
	}

	/**
	 * The left static holds label keys and the right static holds the matching values line by
	 * line, so both strings must keep the same line order. A null button, a missing file or
	 * unreadable info clears both.
	 */
	void UpdateInfo(UIButton cButton)
	{
		if (cButton == null) 
		{
			m_cInfoText.SetText("");
			m_cInfoText2.SetText("");
			return;
		}

		String sFileName = ReplayManager._REPLAY_DIR + cButton.GetData() + GetActiveListFileExtension();
		File cFile = new File(sFileName);
		String sInfo = "";
		String sInfo2 = "";
		if (cFile.exists())
		{
			if(GetActiveList() == m_cListReplays)
			{
			ReplayInfo cInfo = MenuReplaySave.GetReplayInfo(sFileName);
			if(cInfo != null)
			{
				long time = cFile.lastModified();
				// The date pattern comes from the localised "&DateTimeFormat&" text and is applied
				// to the file's last-modified time.
				SimpleDateFormat cDate = new SimpleDateFormat(Text.Get("&DateTimeFormat&"), Locale.getDefault());
				String sDate = cDate.format(new Date(time));

				sInfo = "&MenuReplaySaveFile& " +
						"\n&MenuReplaySaveDataAndTime&" +
						"\n&MenuReplaySavePlayerName&" +
						"\n&MenuReplaySaveCarName&" +
						"\n" +
						"\n&MenuReplaySaveRace&" + "\n";

				String sText = cButton.GetText();
				UIStatic cStatic = (UIStatic) GetElem("ID_INFO_TEXT_2");

				String sTemp = new String(sText);
				int nFlags = cStatic.m_nTextPosFlags;
				// Alignment is set to TOP_LEFT only while measuring, then the saved flags are
				// restored, leaving the static's appearance unchanged.
				cStatic.SetTextPosFlags(ESpriteText.TOP_LEFT);
				if (cStatic.GetTextExtent(sTemp).fX > cStatic.GetSize().fX)
				{
					int i = 0;
					while (cStatic.GetTextExtent(sTemp + "(...)").fX > cStatic.GetSize().fX)
					{
						i++;
						sTemp = sText.substring(0, sText.length()-1-i);
					}
					sTemp = sTemp + "(...)";
				}
				cStatic.SetTextPosFlags(nFlags);

				sInfo2 = 	sTemp + 
							 "\n"	+ sDate +
							"\n" + cInfo.m_sPlayerName +
							"\n" + "&" + cInfo.m_sCarName + "_NAME&" +
							"\n" +
							"\n" + cInfo.m_sTrackName
							;
			}
			else
			{
				sInfo = "";
				sInfo2 = "";
			}
			}
			else
			{
				GhostInfo cInfo = ReplayManager.GetGhostInfo(sFileName);
				if(cInfo != null)
				{
					long time = cFile.lastModified();
					SimpleDateFormat cDate = new SimpleDateFormat(Text.Get("&DateTimeFormat&"), Locale.getDefault());
					cDate.format(new Date(time));

					sInfo =		"&MenuReplaySaveFile& " +
									"\n&MenuReplaySavePlayerName&" +
									"\n&MenuReplaySaveCarName&" +
									"\n&MenuReplayGhostInfoResult&"+
									"\n" +
									"\n&MenuReplayGhostInfoRace&" + "\n";
					String sText = cButton.GetText();
					UIStatic cStatic = (UIStatic) GetElem("ID_INFO_TEXT_2");

					String sTemp = new String(sText);
					int nFlags = cStatic.m_nTextPosFlags;
					cStatic.SetTextPosFlags(ESpriteText.TOP_LEFT);
					if (cStatic.GetTextExtent(sTemp).fX > cStatic.GetSize().fX)
					{
						int i = 0;
						while (cStatic.GetTextExtent(sTemp + "(...)").fX > cStatic.GetSize().fX)
						{
							i++;
							sTemp = sText.substring(0, sText.length()-1-i);
						}
						sTemp = sTemp + "(...)";
					}
					cStatic.SetTextPosFlags(nFlags);

					sInfo2 =	sTemp + 
							"\n" + cInfo.m_sPlayerName +
							"\n" + "&" + cInfo.m_sCarName + "_NAME&" +
							"\n" + RaceTimer.TimeToStringWithDNF(cInfo.m_fResult) ;

					// The race line reads as cup name key, " - ", track name, and the lap count in
					// parentheses.
					sInfo2 =	sInfo2 + "\n" +
								"\n" + "&" + cInfo.m_sCupName + "_NAME&"
								+ " - " + cInfo.m_sTrackName
								+ " (" +cInfo.m_cRaceInfo.m_nLapsCount + ")";
				}
				else
				{
					sInfo = "";
					sInfo2 = "";
				}
			}
		}

		m_cInfoText.SetText(sInfo);
		m_cInfoText2.SetText(sInfo2);

	}

	/**
	 * Replay: shows the loading screen and forces a render before the load call. A negative result
	 * returns to this screen with a version warning. Ghost: switches to SingleRace logic and looks
	 * up the ghost's race id; if no race is found, a warning is shown.
	 */
	void OnLoad()
	{
		String sReplayToPlay = (String) GetActiveList().GetSelected().GetData();
		if(GetActiveList() == m_cListReplays)
		{
		RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_LOADING);
		GameLogic.SetCurRaceInfo(null);
		RallyGame.s_cMenuModule.OnLoadingProgress(0.0f);
		ForceRender();
		int iRes = ReplayManager.LoadAndExecuteReplay(sReplayToPlay);
		if(iRes < 0)
		{
			RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_REPLAY_LOAD);
			ReplayManager.WrongReplayVersionWarningWindow();
		}
		}
		else
		{
			String sFileName = ReplayManager._REPLAY_DIR + sReplayToPlay + GetActiveListFileExtension();
			GhostInfo cInfo = ReplayManager.GetGhostInfo(sFileName);
			if(cInfo != null)
			{
				RallyGame.SetGameLogic("SingleRace", true);
				RaceInfo		cRace = RallyGame.GetGameLogic().FindRace( cInfo.m_cRaceInfo.GetID());
				if(cRace == null)
				{
					ReplayManager.WrongGhostVersionWarningWindow();
					return;
				}
				try {
					// Works on a copy so that Set does not overwrite the race definition held by
					// the game logic.
					cRace = (RaceInfo) cRace.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// The enable condition is saved before Set and restored after it, so it keeps the
				// game's value instead of the ghost's.
				String sEnableCondition = null;
				if(cRace.m_sEnableCondition != null)
					sEnableCondition = new String(cRace.m_sEnableCondition);
				else
					sEnableCondition = null;

				cRace.Set(cInfo.m_cRaceInfo);
				cRace.m_sEnableCondition = sEnableCondition;
				// Points the race at this ghost file to race against.
				cRace.m_sGhostToRaceWith = sFileName;
				MenuSelectCar.ClearCareerCars();
				RallyGame.s_cMenuModule.RemoveBossCar();
				RallyGame.s_cMenuModule.RemoveCar();
				RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_ARCADE, cRace);
			}
			else
			{
				ReplayManager.WrongGhostVersionWarningWindow();
			}
		}
	}

	void Load()
	{
		int nResult = -1;
	}

	/**
	 * Ids not listed here fall through to the base class mapping.
	 */
	int TranslateIdToInt(String sId)
	{
		if (sId.equals("ID_BACK"      )) return ID_BACK       ;
		if (sId.equals("ID_LOAD"      )) return ID_LOAD       ;
		if (sId.equals("ID_DELETE"    )) return ID_DELETE     ;
		if (sId.equals("ID_BUTTON"    )) return 202;
		if (sId.equals("ID_TAB_REPLAYS")) return ID_TAB_REPLAYS;
		if (sId.equals("ID_TAB_GHOSTS" )) return ID_TAB_GHOSTS;
		return super.TranslateIdToInt(sId);
	}

	/**
	 * -1 matches no case in OnYesFromDlg, so only the base handling runs.
	 */
	void HideSaveOKDlg()
	{
		OnYesFromDlg(-1);
	}

	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);
		switch(nID)
		{
		// Matches the dialog id passed by OnDelete.
		case 18:
			Delete();
			break;
		}		
	}
	void OnNoFromDlg(int nID)
	{
		super.OnNoFromDlg(nID);
	}
}
