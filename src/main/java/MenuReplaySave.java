/*
 * Lets the player name and save the current replay into the replay directory, listing existing
 * replays alongside. Show rebuilds the list, sets the save button state and hides the track
 * module's views; OnBack shows them again. Commands go through TranslateIdToInt into OnUICommand,
 * which sends clicks to save, back or list handlers and re-checks the save button after every
 * command. OnSave asks through dialog 17 before overwriting an existing file, and OnYesFromDlg
 * answers that dialog by calling Save. Save timer-closes its success dialog through HideSaveOKDlg,
 * and both dialog handlers cancel that timer.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class MenuReplaySave extends RallyUserInterface
{
    static final int ID_BACK		= 5011;
    static final int ID_SAVE    	= 5012;

	/**
	 * Seconds the "saved OK" dialog stays up before HideSaveOKDlg closes it.
	 */
	float m_fDialogDelayTime	= 1.75f;

    UIListBox		m_cList			= null;
    UIStatic		m_cInfoText		= null;
    UIStatic		m_cInfoText2	= null;
    UIButton		m_cSaveBtn		= null;
    UIEdit			m_cEdit			= null;
    
	public MenuReplaySave()
	{
		m_sFile		= "data\\menu\\scr\\ReplaySave.scr";	//  We need file name for every screen.
	}

	public void Show()
	{
		// The list and button state are prepared before super.Show so the screen never appears
		// with stale entries.
		RefreshList();
		UpdateButtons();
        super.Show();
        // The edit field exists only after OnInit has looked it up, so focusing it is guarded by
        // the init flag.
        if (m_bInited)
        {
            m_cEdit.SetFocus(true);
            m_cEdit.SetCheck(true);
        }
        RallyGame.GetCurrentTrackModule().HideBeforeSaveReplay();
		TryPlayMusic();
	}

	public void OnInit()
	{
		// The effect flags are set before super.OnInit so the base setup can use them.
		m_bUseCoolSprites = true;
		m_bUseSpark = true;
		m_bUseDigit = true;
		m_bUseMeter = true;
		super.OnInit();

		// create replays directory if not exists
		File cFile = new File(ReplayManager._REPLAY_DIR);
		if (!cFile.exists())
			cFile.mkdir();

		// Elements are looked up only after super.OnInit, which loads the screen those ids come
		// from.
		m_cList = (UIListBox)GetElem("ID_LISTBOX");
		m_cInfoText = (UIStatic)GetElem("ID_INFO_TEXT");
		m_cInfoText2 = (UIStatic)GetElem("ID_INFO_TEXT_2");
		m_cSaveBtn = (UIButton)GetElem("ID_SAVE");
		m_cEdit = (UIEdit)GetElem("ID_EDIT");

		// The edit accepts only letters, digits, space and a few brackets and signs, and at most
		// 15 characters, so every typed name can become part of a file name.
		m_cEdit.m_sAllowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ,;[] {}()=-_0123456789";
		m_cEdit.m_nMaxChar = 15;
	}

	void RefreshList()
	{
		// Cleared first so repeated refreshes do not add the same replays twice.
		m_cList.Clear();

		File cDir = new File(ReplayManager._REPLAY_DIR);
		if (!cDir.exists())
			return;

		// create files array
		File[] tFiles = cDir.listFiles();

		// create proper files vector
		Vector vProperFiles = new Vector();
		for (int i = 0; i < tFiles.length; i++)
		{
			// Only regular files with the replay extension are kept; folders and other files are
			// skipped.
			if (tFiles[i].isFile() && tFiles[i].getName().endsWith(ReplayManager._XR_REPLAY_EXT))
				vProperFiles.addElement(tFiles[i]);
		}

		String[] sFileNames = new String[vProperFiles.size()];

		for (int i = 0; i < vProperFiles.size(); i++)
		{
			File cFile = (File)vProperFiles.elementAt(i);
			String sFileName = cFile.getName();

			// cut off extension and add to list of filenames
			sFileNames[i] = sFileName.substring(0, sFileName.length() - ReplayManager._XR_REPLAY_EXT.length());
		}

		// sort names
		Arrays.sort(sFileNames);

		// add proper files to list
		for (int i = 0; i < sFileNames.length; i++)
		{
			// The full name is stored as the item's data while the shown text may be shortened
			// below; OnListButton reads the data to get the full name back.
			int iButton = m_cList.AddItem(sFileNames[i], sFileNames[i]);
			UIButton cButton = m_cList.GetItem(iButton);
		
			// shorten text that does not fit into the button
			String sText = cButton.GetText();
            String sTemp = new String(sText);
            // When the name is too wide, characters are cut from the end until the text plus
            // "(...)" fits. For a 10-character name the first try is the full name plus the
            // marker; the next is the first 8 characters, then 7, and so on.
            if (cButton.GetTextExtent(sTemp).fX > cButton.GetSize().fX)
            {
                int iChar = 0;
                while (true)
                {
                    if (cButton.GetTextExtent(sTemp + "(...)").fX <= cButton.GetSize().fX)
                    {
                        sTemp += "(...)";
                        break;
                    }
                    iChar++;
                    sTemp = sText.substring(0, sText.length()-1-iChar);
                }
            }
				
			cButton.SetText(sTemp);
		}

		UpdateInfo(m_cList.GetSelected());
	}

	void UpdateButtons()
	{
		if (m_cSaveBtn != null)
		{
			// Save is enabled only for a non-empty name that MenuChoosePlayer.IsFileNameOK
			// accepts; focus is taken off the button before it is disabled.
			if (m_cEdit.m_sEditText.length() > 0 && MenuChoosePlayer.IsFileNameOK(m_cEdit.m_sEditText))
			{
				m_cSaveBtn.SetDisabled(false);
			}
			else
			{
				if (m_cSaveBtn.m_bFocus)
					m_cSaveBtn.SetFocus(false);
				m_cSaveBtn.SetDisabled(true);
			}
		}
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
        super.OnUICommand(cSender, nCommand);

		// List items share the element id "ID_BUTTON", which TranslateIdToInt maps to 202.
		int nID = TranslateIdToInt(cSender.m_sId);

		if (nCommand == 0)
		{
			switch (nID)
			{
                case ID_BACK:
					// Going back is deferred to the end of the frame rather than run inside the
					// command handler.
					CallOnFrameEnd("OnBack");
					break;

                case ID_SAVE:
                    OnSave();
					break;

				case 202:
					OnListButton();
					break;
			}
		}

		if(nCommand == 3)
		{
			OnEditEnter();
		}

		// Command 1 on a list item saves at once, but only while the save button is enabled.
		if (nCommand == 1 && nID == 202 && !m_cSaveBtn.m_bDisabled)
			OnSave();

		UpdateButtons();
	}

	void OnUINotify(UIWindow cSender, int nEvent)
	{
		super.OnUINotify(cSender, nEvent);

		if (nEvent == 3)
		{
			UpdateInfo(m_cList.GetSelected());
		}

		if (nEvent == 4)
		{
			UpdateButtons();
		}
	}

	void OnBack()
	{
        // An unfinished edit is cancelled and its text cleared before leaving; the track module's
        // views hidden in Show are shown again.
        if (UserInterface.GetActiveEdit() == m_cEdit)
        {
            m_cEdit.SetCheck(false);
            m_cEdit.ClearTexts();
        }
        RallyGame.GetCurrentTrackModule().ShowAfterSaveReplay();
        RallyGame.s_cMenuModule.ShowPrevUI();
    }

    void OnKeyEscape()
    {
        OnBack();
    }

	void OnListButton()
	{
        // Choosing a list item closes any active editing first, so the name set below replaces the
        // edit text.
        if (UserInterface.GetActiveEdit() == m_cEdit)
            m_cEdit.SetCheck(false);

		UIButton cButton = m_cList.GetSelected();
		UpdateInfo(cButton);
        // Picking a list item copies its full replay name into the edit field.
        m_cEdit.SetText((String)cButton.GetData());
	}

	void OnEditEnter()
	{
		// if name is in list, then select it
		if (m_cEdit.m_sEditText.length() > 0 && MenuChoosePlayer.IsFileNameOK(m_cEdit.m_sEditText))
		{
			// Pressing enter on a name that is already listed selects and scrolls to that entry,
			// then saves if the name is valid, which may raise the overwrite question.
			int nExisting = FindNameInList(m_cEdit.m_sEditText);
			if (nExisting != -1)
			{
				m_cList.EnsureVisible(nExisting);
				m_cList.SetSelection(nExisting);
			}
		}

		UpdateButtons();

		if (!m_cSaveBtn.m_bDisabled)
			OnSave();
	}

	// returns -1 when not in list
	int FindNameInList(String sName)
	{
		UIButton btn = null;
		int i = 0;
		for (; i < m_cList.GetItemCount(); i++)
		{
			btn = m_cList.GetItem(i);
			if (sName.compareTo(btn.m_sText)==0)
				break;
		}
		if (i == m_cList.GetItemCount())
			return -1;

		return i;
	}
	
	void UpdateInfo(UIButton cButton)
	{
		// With no selection both info columns are emptied.
		if (cButton == null)
		{
			m_cInfoText.SetText("");
			m_cInfoText2.SetText("");
			return;
		}
		// The replay path is rebuilt from the directory, the item's shown text and the extension;
		// if no such file exists both columns stay empty.
		String sFileName = ReplayManager._REPLAY_DIR + cButton.GetText() + ReplayManager._XR_REPLAY_EXT;
		File cFile = new File(sFileName);

		String sInfo = "";
		String sInfo2 = "";
		ReplayInfo cInfo;				
		if (cFile.exists())
		{
			cInfo = GetReplayInfo(sFileName);
			long time = cFile.lastModified();
			SimpleDateFormat cDate = new SimpleDateFormat(Text.Get("&DateTimeFormat&"), Locale.getDefault());
				
			String sDate = cDate.format(new Date(time));
				
			// The first column holds text keys as labels, and the second column below has one
			// value on each matching line so the two read side by side.
			sInfo = "&MenuReplaySaveFile&"
				+ " \n"
				+ "&MenuReplaySaveDataAndTime&" + "\n"
				+ "&MenuReplaySavePlayerName&" + "\n"
				+ "&MenuReplaySaveCarName&" + "\n\n"
				+ "&MenuReplaySaveRace&" + "\n";

			String sText = sFileName;
			UIStatic cStatic = (UIStatic)GetElem("ID_INFO_TEXT_2");
			String sTemp = new String(sText);
			int nFlags = cStatic.m_nTextPosFlags;
			// Alignment is set to top-left only while measuring the path for shortening, then
			// restored, so the shown alignment is unchanged.
			cStatic.SetTextPosFlags(ESpriteText.TOP_LEFT);
				
			// shorten file name that does not fit into the info text
			if (cStatic.GetTextExtent(sTemp).fX > cStatic.GetSize().fX)
			{
				int i = 0;
				while (true)
				{
					if (cStatic.GetTextExtent(sTemp + "(...)").fX <= cStatic.GetSize().fX)
					{
						sTemp += "(...)";
						break;
					}
					i++;
					sTemp = sText.substring(0, sText.length() - 1 - i);
				}
			}
				
			// restore text format
			cStatic.SetTextPosFlags(nFlags);
				
			// The car name is wrapped as "&<car>_NAME&" to form a text key, like the label keys.
			sInfo2 = sTemp +
			"\n" +
			sDate + "\n" +
			cInfo.m_sPlayerName+ "\n" +
			"&" + cInfo.m_sCarName+ "_NAME&" + "\n" +
			"\n" +
			cInfo.m_sTrackName;
		}	

		m_cInfoText.SetText(sInfo);
		m_cInfoText2.SetText(sInfo2);
	}

	void OnSave()
    {
        if (UserInterface.GetActiveEdit() == m_cEdit)
            m_cEdit.SetCheck(false);

        // if replay file exists then warn about rewritings
        File cFile = new File(ReplayManager._REPLAY_DIR + m_cEdit.m_sEditText + ReplayManager._XR_REPLAY_EXT);
        String sFileName = cFile.getName();
		String sFileNameNoExt = sFileName.substring(0, sFileName.length() - ReplayManager._XR_REPLAY_EXT.length());

        if (cFile.exists())
        {
            // Dialog id 17 ties this question to the case 17 in OnYesFromDlg, which does the
            // actual save; "ID_NO" is passed as the default choice.
            YesNoDialog(17,
                    "&MenuReplaySaveOverwriteTitle&", 
                    "&MenuReplaySaveOverwriteQuestion1& '" +  sFileNameNoExt + "&MenuReplaySaveOverwriteQuestion2&", 
                    null, null, null, true, "ID_NO");
        }
        else
            Save();
	}

    void Save()
    {
        // Music is stopped during writing and restarted at the end, whatever the outcome.
        TryStopMusic();

        // Stays -1, treated as a failure, when there is no current track module; only 0 from
        // StoreReplay counts as success.
        int nResult = -1;
        if (RallyGame.GetCurrentTrackModule() != null)
        {
            nResult = RallyGame.GetCurrentTrackModule().GetReplayManager().StoreReplay(m_cEdit.m_sEditText);
        }
        String sFile = null;
        
        if (nResult == 0)
        {
            // show OK dlg
            YesNoDialog(-1, "&MenuReplaySaveOKTitle&", "'" + m_cEdit.m_sEditText + "' &MenuReplaySaveOKText&", null, null, null, false, "ID_OK");
            // Any pending close timer is cancelled before a new one starts, so repeated saves each
            // get the full delay.
            DisableCallMethod("HideSaveOKDlg");
            CallMethodIn("HideSaveOKDlg", m_fDialogDelayTime);
            sFile = m_cEdit.m_sEditText;
        }
        else
            YesNoDialog(-1, "&MenuReplaySaveErrorTitle&", "&MenuReplaySaveErrorText& '" + m_cEdit.m_sEditText + "'.", null, null, null, false, "ID_OK");

        // The list is rebuilt after both success and failure; on success the new replay is
        // scrolled into view.
        RefreshList();

        if (sFile != null)
        {
            // make the new replay visible in list
            int nSelect = FindNameInList(sFile);
            m_cList.EnsureVisible(nSelect);
        }

        ((UIButton)GetElem("ID_BACK")).SetFocus(true);
        TryPlayMusic();
    }

	int TranslateIdToInt(String sId)
	{
        if (sId.equals("ID_BACK"))
            return ID_BACK;

        if (sId.equals("ID_SAVE"))
            return ID_SAVE;

		// "ID_BUTTON" is the id of list items; any other id goes to the base mapping.
		if (sId.equals("ID_BUTTON"))
			return 202;

		return super.TranslateIdToInt(sId);

	}

	/**
	 * Timer target that closes the success dialog as if its button were pressed, through dialog id
	 * -1.
	 */
	void HideSaveOKDlg()
    {
        OnYesFromDlg(-1);
    }

    void OnYesFromDlg(int nID)
    {
        // Closing any dialog by hand cancels the pending timer so it does not fire afterwards.
        DisableCallMethod("HideSaveOKDlg");
        
        super.OnYesFromDlg(nID);
        switch (nID)
        {
			// overwrite confirmed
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
     * Returns null when the file does not exist; otherwise returns what
     * ReplayManager.GetReplayInfo reads from the file.
     */
    static ReplayInfo GetReplayInfo(String sFileName)
    {
        File cFile = new File(sFileName);
        // if file does not exist, return null
        if (!cFile.exists())
            return null;
		
        cFile.lastModified();

        // get replay info
        ReplayInfo cInfo = ReplayManager.GetReplayInfo(sFileName);

        return cInfo;
    }
}
