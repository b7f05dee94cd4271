/*
 * Saves the current race's ghost to a file in the replay directory under a name the player types
 * or picks. Show lists the existing ghost files (extension stripped, sorted), updates the Save
 * button and info panel, focuses the name field and hides the track view. OnSave asks for
 * overwrite confirmation through dialog 17 when the file exists, and OnYesFromDlg sends a yes
 * answer on to Save. Save writes through the replay manager, shows a result dialog, rebuilds the
 * list and scrolls to the saved name.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class MenuGhostSave extends RallyUserInterface
{
	public MenuGhostSave ()
	{
		super();
		m_sFile = "data\\menu\\scr\\GhostSave.scr";
	}

	/**
	 * Button ids returned by TranslateIdToInt; list items use 202.
	 */
	static final int ID_BACK = 5011;
	static final int ID_SAVE = 5012;

	// how long the "saved" confirmation stays on screen
	float				m_fDialogDelayTime	= 1.75f;
	
	UIListBox			m_cList			= null;
	UIStatic			m_cInfoText		= null;
	UIStatic			m_cInfoText2	= null;
	UIButton			m_cSaveBtn		= null;
	UIEdit				m_cEdit			= null;

	public void OnInit()
	{
		m_bUseCoolSprites = true;
		m_bUseSpark = true;

		m_bUseDigit = true;
		m_bUseMeter = true;

		super.OnInit();

		// The directory is created here so that the listing and later saves have a folder to work
		// with.
		File cFile = new File(ReplayManager._REPLAY_DIR);

		if(!cFile.exists())
		{
			cFile.mkdir();
		}

		m_cList			= (UIListBox)GetElem("ID_LISTBOX");
		m_cInfoText		= (UIStatic)GetElem("ID_INFO_TEXT");
		m_cInfoText2	= (UIStatic)GetElem("ID_INFO_TEXT_2");
		m_cSaveBtn		= (UIButton)GetElem("ID_SAVE");

		m_cEdit			= (UIEdit)GetElem("ID_EDIT");
		// Restricts the name field to these characters and at most 15 of them.
		m_cEdit.m_sAllowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ,;[] {}()=-_0123456789";
		m_cEdit.m_nMaxChar = 15;
	}
	public void Show()
	{
		RefreshList();

		UpdateButtons();

		super.Show();

		if(m_bInited)
		{
			m_cEdit.SetFocus(true);
			m_cEdit.SetCheck(true);
		}

		// Paired with ShowAfterSaveReplay in OnBack, which restores the track view.
		RallyGame.GetCurrentTrackModule().HideBeforeSaveReplay();

		TryPlayMusic();
	}
	void RefreshList()
	{
		m_cList.Clear();

		File cDir = new File(ReplayManager._REPLAY_DIR);
		if(!cDir.exists())
		{
			return;
		}

		File[] tFiles = cDir.listFiles();

		java.util.Vector vProperFiles = new java.util.Vector();

		int i;

		for(i = 0; i < tFiles.length; i++)
		{
			// Keeps only regular files whose names end with the ghost input extension.
			if(!tFiles[i].isFile() || !tFiles[i].getName().endsWith(ReplayManager._INPUT_EXT))
			{
				continue;
			}

			vProperFiles.addElement(tFiles[i]);
		}

		String[] sFileNames = new String[vProperFiles.size()];

		for(i = 0; i < vProperFiles.size(); i++)
		{
			File cFile = (File)vProperFiles.elementAt(i);
			String sFileName = cFile.getName();

			// Strips the extension, so a file named "run1" plus the extension is listed as "run1".
			sFileNames[i] = sFileName.substring(0, sFileName.length() - ReplayManager._INPUT_EXT.length());
		}

		// Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
		Arrays.sort(sFileNames);

		for(i = 0; i < sFileNames.length; i++)
		{
			// The item's text and data are both the full name; only the text is shortened below,
			// and OnListButton reads the unshortened data.
			final int iButton = m_cList.AddItem(sFileNames[i], sFileNames[i]);
			final UIButton cButton = m_cList.GetItem(iButton);
			final String sText = cButton.GetText();
			String sTemp = new String(sText);

			// shorten the name with "(...)" until it fits the button
			if (cButton.GetTextExtent(sTemp).fX > cButton.GetSize().fX)
			{
				int iChar = 0;
				// The first pass sets iChar to 1 and drops two characters; each later pass drops
				// one more until the name plus "(...)" fits.
				while(cButton.GetTextExtent(sTemp + "(...)").fX > cButton.GetSize().fX)
				{
					iChar++;
					sTemp = sText.substring(0, sText.length() - 1 - iChar);
				}
				sTemp = sTemp + "(...)";
			}
			cButton.SetText(sTemp);
		}

		// A null selection clears both info texts.
		UpdateInfo(m_cList.GetSelected());
	}
	void UpdateButtons()
	{
		if(m_cSaveBtn != null)
		{
			// Save is enabled only for a non-empty name that IsFileNameOK accepts; focus is
			// removed before the button is disabled.
			if(m_cEdit.m_sEditText.length() > 0 && MenuChoosePlayer.IsFileNameOK(m_cEdit.m_sEditText))
			{
				m_cSaveBtn.SetDisabled(false);
			}
			else
			{
				if(m_cSaveBtn.m_bFocus)
				{
					m_cSaveBtn.SetFocus(false);
				}

				m_cSaveBtn.SetDisabled(true);
			}
		}
	}
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);

		final int nID = TranslateIdToInt(cSender.m_sId);

		// Command 0 handles clicks, 3 comes from Enter in the edit field, and command 1 on a list
		// item saves directly if Save is enabled.
		if(nCommand == 0)
		{
			switch(nID)
			{
			case ID_BACK:
				// Leaving is deferred to the end of the frame rather than done inside the command
				// handler.
				CallOnFrameEnd("OnBack");
			break;
			case ID_SAVE: OnSave(); break;
			case 202: OnListButton(); break;
			}
		}

		if(nCommand == 3)
		{
			OnEditEnter();
		}

		if(nCommand == 1 && nID == 202)
		{
 			if (! m_cSaveBtn.m_bDisabled)
   				OnSave();
		}

		// Runs after every command so the Save button follows the current edit text.
		UpdateButtons();
	}
	void OnUINotify(UIWindow cSender, int nEvent)
	{
		super.OnUINotify(cSender, nEvent);

		// Event 3 refreshes the info panel for the new selection; event 4 re-checks the Save
		// button.
		if(nEvent == 3)
		{
			UpdateInfo(m_cList.GetSelected());
		}
		if(nEvent == 4)
		{
			UpdateButtons();
		}
	}
	void OnBack()
	{
		// If the name field is still active, it is unchecked and emptied before the previous
		// screen returns.
		if(UserInterface.GetActiveEdit() == m_cEdit)
		{
			m_cEdit.SetCheck(false);
			m_cEdit.ClearTexts();
		}

		RallyGame.s_cMenuModule.ShowPrevUI();
		RallyGame.GetCurrentTrackModule().ShowAfterSaveReplay();
	}
	void OnKeyEscape()
	{
		OnBack();
	}
	void OnListButton()
	{
		if(UserInterface.GetActiveEdit() == m_cEdit)
		{
			m_cEdit.SetCheck(false);
		}

		final UIButton cButton = m_cList.GetSelected();

		UpdateInfo(cButton);
		// Picking a list item copies its full ghost name into the edit field.
		m_cEdit.SetText((String)cButton.GetData());
	}
	void OnEditEnter()
	{
		if(m_cEdit.m_sEditText.length() > 0)
		{
			if(MenuChoosePlayer.IsFileNameOK(m_cEdit.m_sEditText))
			{
				// An existing name is selected and scrolled into view, and then saving proceeds,
				// which asks before overwriting.
				final int nExisting = FindNameInList(m_cEdit.m_sEditText);
				if(nExisting != -1)
				{
					m_cList.EnsureVisible(nExisting);
					m_cList.SetSelection(nExisting);
				}
			}
		}

		UpdateButtons();
		if (! m_cSaveBtn.m_bDisabled)
		   OnSave();
	}
	int FindNameInList(String sName)
	{
		UIButton btn = null;

		for(int i = 0; i < m_cList.GetItemCount(); i++)
		{
			btn = m_cList.GetItem(i);

			// Exact, case-sensitive match on the item's text; returns -1 when no item matches.
			if(sName.compareTo(btn.m_sText) == 0)
			{
				return i;
			}
		}

		return -1;
	}
	void UpdateInfo(UIButton cButton)
	{
		if(cButton == null)
		{
			m_cInfoText.SetText("");
			m_cInfoText2.SetText("");
			return;
		}

		// Path is rebuilt as directory + item text + extension.
		String sFileName = ReplayManager._REPLAY_DIR + cButton.GetText() + ReplayManager._INPUT_EXT;
		File cFile = new File(sFileName);

		String sInfo		= "";
		String sInfo2		= "";

		if(cFile.exists())
		{
			GhostInfo cInfo = GetGhostInfo(sFileName);

			long time = cFile.lastModified();
			SimpleDateFormat cDate = new SimpleDateFormat(Text.Get("&DateTimeFormat&"), Locale.getDefault());
			cDate.format(new Date(time));

			// Labels are text keys, one per line, matching the value lines built in sInfo2.
			sInfo =
				"&MenuReplaySaveFile& \n"
				+ "&MenuReplaySavePlayerName&\n"
				+ "&MenuReplaySaveCarName&\n"
				+ "&MenuReplaySaveDamageMode&\n"
				+ "&MenuReplayGhostInfoResult&\n\n"
				+ "&MenuReplayGhostInfoRace&\n";

			final String sText = cButton.GetText();
			String sTemp;
			UIStatic cStatic = (UIStatic)GetElem("ID_INFO_TEXT_2");
			int i = 0;
			sTemp = new String(sText);
			// The text position flags are saved and set to TOP_LEFT while the name is measured,
			// then restored.
			int nFlags = cStatic.m_nTextPosFlags;
			cStatic.SetTextPosFlags(ESpriteText.TOP_LEFT);
			// shorten the name with "(...)" until it fits the info text
			if (cStatic.GetTextExtent(sTemp).fX > cStatic.GetSize().fX)
			{
				while(cStatic.GetTextExtent(sTemp + "(...)").fX > cStatic.GetSize().fX)
				{
					i++;
					sTemp = sText.substring(0, sText.length() - 1 - i);
				}
				sTemp = sTemp + "(...)";
			}
			cStatic.SetTextPosFlags(nFlags);

			// Values line up with the labels above: name, player, car key, realism name, result
			// time, blank line, then cup key, track and lap count.
			sInfo2 = sTemp + "\n"
				+ cInfo.m_sPlayerName
				+ "\n&" + cInfo.m_sCarName + "_NAME&"
				+ "\n" + RallyGame.s_RealismSettings.GetRealismName(cInfo.m_iRealism)
				+ "\n" + RaceTimer.TimeToStringWithDNF(cInfo.m_fResult)
				+ "\n\n&"
				+ cInfo.m_sCupName + "_NAME&" + " - "
				+ cInfo.m_sTrackName
				+ " ("
				+ cInfo.m_cRaceInfo.m_nLapsCount
				+ ")";
		}

		m_cInfoText		.SetText(sInfo);
		m_cInfoText2	.SetText(sInfo2);
	}
	void OnSave()
	{
		if(UserInterface.GetActiveEdit() == m_cEdit)
		{
			m_cEdit.SetCheck(false);
		}

		// The target path comes from the raw edit text, not from the list selection.
		final File cFile = new File(ReplayManager._REPLAY_DIR + m_cEdit.m_sEditText + ReplayManager._INPUT_EXT);

		final String sFileName = cFile.getName();
		final String sFileNameNoExt = sFileName.substring(0, sFileName.length() - ReplayManager._INPUT_EXT.length());

		// A yes answer comes back as OnYesFromDlg(17), which calls Save.
		if(cFile.exists())
		{
			YesNoDialog(17, "&MenuGhostSaveOverwriteTitle&", "&MenuGhostSaveOverwriteQuestion1& '" + sFileNameNoExt + "&MenuGhostSaveOverwriteQuestion2&", null, null, null, true, "ID_NO");
		}
		else
		{
			Save();
		}
	}
	void Save()
	{
		// Music is stopped for the write and resumed at the end.
		TryStopMusic();
		// Stays -1 without a track module, which the check below treats as failure.
		int result = -1;
		if(RallyGame.GetCurrentTrackModule() != null)
		{
			RaceDriver cDrv = RallyGame.GetCurrentTrackModule().GetRace().GetMainDriver();
			String sFile = ReplayManager._REPLAY_DIR + m_cEdit.m_sEditText + ReplayManager._INPUT_EXT;
			result = RallyGame.GetCurrentTrackModule().GetReplayManager().SaveGhostFromMenu(sFile, cDrv.GetCar());
		}

		String sLastSaved = null;

		// Zero means success; the OK dialog closes itself after m_fDialogDelayTime (1.75 s)
		// through HideSaveOKDlg, and DisableCallMethod first cancels any pending close so that
		// only one is scheduled.
		if(result == 0)
		{
			YesNoDialog(-1, "&MenuGhostSaveOKTitle&", "'" + m_cEdit.m_sEditText + "' &MenuReplaySaveOKText&", null, null, null, false, "ID_OK");

			DisableCallMethod("HideSaveOKDlg");
			CallMethodIn("HideSaveOKDlg", m_fDialogDelayTime);
			// store added/overwritten
			sLastSaved = m_cEdit.m_sEditText;
		}
		else
		{
			YesNoDialog(-1, "&MenuGhostSaveErrorTitle&", "&MenuGhostSaveErrorText& '" + m_cEdit.m_sEditText + "'.", null, null, null, false, "ID_OK");
		}

		// The list is rebuilt so it shows the new or overwritten file, and that entry is then
		// scrolled into view.
		RefreshList();
		if( sLastSaved != null )
		{
			// get saved index
			int nSelect=FindNameInList( sLastSaved );
			// scroll to the entry that was saved/overwritten
			m_cList.EnsureVisible(nSelect);
		}
		((UIButton)GetElem("ID_BACK")).SetFocus(true);

		TryPlayMusic();
	}
	int TranslateIdToInt(String sId)
	{
		if(sId.equals("ID_BACK"		))return ID_BACK;
		if(sId.equals("ID_SAVE"		))return ID_SAVE;
		// Maps the list item id to 202, the case handled in OnUICommand.
		if(sId.equals("ID_BUTTON"	))return 202;

		return super.TranslateIdToInt(sId);
	}

	/**
	 * Timer target that closes the success dialog as if it had been confirmed with id -1.
	 */
	void HideSaveOKDlg() { OnYesFromDlg(-1); }

	void OnYesFromDlg(int nID)
	{
		// Cancels a pending auto-close so that a dialog closed by hand is not closed a second
		// time.
		DisableCallMethod("HideSaveOKDlg");

		super.OnYesFromDlg(nID);

		switch(nID)
		{
		// 17 is the overwrite confirmation raised by OnSave.
		case 17:
			Save();
			break;
		}
	}
	void OnNoFromDlg(int nID)
	{
		DisableCallMethod("HideSaveOKDlg");

		super.OnNoFromDlg(nID);
	}
	/**
	 * Returns null when the file does not exist; otherwise returns what ReplayManager reads from
	 * it.
	 */
	static GhostInfo GetGhostInfo(String sFileName)
	{
		File cFile = new File(sFileName);

		if(cFile.exists())
		{
			cFile.lastModified();
			GhostInfo cInfo = ReplayManager.GetGhostInfo(sFileName);

			return cInfo;
		}

		return null;
	}
}
