/*
 * Lists the current player's rollback points and loads one after confirmation. RefreshList fills
 * the list from the player's points, each item keeping its point object as data, and notify event
 * 3 refreshes the two-column info and the load button state. Load opens dialog 3, and OnYesFromDlg
 * answers it by loading the selected point and going to the track career screen. Back leads to the
 * main menu for a dead player, otherwise to the track career screen.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

public class MenuRollback extends RallyUserInterface
{
	static final int ID_EXIT		= 2011;
    static final int ID_LOAD    	= 2012;

    UIListBox		m_cList			= null;
    UIStatic		m_cInfoText		= null;
    UIStatic		m_cInfoText2	= null;
    UIButton		m_cLoad			= null;
    
	MenuRollback()
	{
		m_sFile		= "data\\menu\\scr\\Rollback.scr";
	}

	public void Show()
	{
		RefreshList();
		UpdateButtons();
        super.Show();
	}

	public void OnInit()
	{
		m_bUseCoolSprites = true;
		m_bUseSpark = true;
		m_bUseDigit = true;
		m_bUseMeter = true;
		super.OnInit();

		m_cList = (UIListBox)GetElem("ID_LISTBOX");
		m_cInfoText = (UIStatic)GetElem("ID_INFO_TEXT");
		// Both info columns start empty until a point is selected.
		m_cInfoText.SetText("");
		m_cInfoText2 = (UIStatic)GetElem("ID_INFO_TEXT_2");
		m_cInfoText2.SetText("");
		m_cLoad = (UIButton)GetElem("ID_LOAD");
	}

	void RefreshList()
	{
		m_cList.Clear();

		Vector vPoints = RallyGame.ms_CurrentPlayer.m_vRollbackPoints;
		for (int i = 0; i < vPoints.size(); i++)
		{
			Player.RollbackPointInfo cInfo = (Player.RollbackPointInfo)vPoints.elementAt(i);
			// The point object is stored as item data so UpdateInfo and the load step can read it
			// back from the selection.
			m_cList.AddItem(cInfo.m_sName, cInfo);
		}
	}

	void UpdateButtons()
	{
		if (m_cLoad != null)
		{
			// Load is enabled only while a point is selected.
			m_cLoad.SetDisabled(m_cList.GetSelected() == null);
		}
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
        super.OnUICommand(cSender, nCommand);

		int nID = TranslateIdToInt(cSender.m_sId);

		if (nCommand == 0)
		{
			switch (nID)
			{
                case ID_EXIT:
					OnBack();
					break;

                case ID_LOAD:
                    OnLoad();
					break;

				case 202:
					OnListButton();
					break;
			}
		}

		// Command 1 on a list item starts loading directly when the load button is enabled.
		if (nCommand == 1 && nID == 202 && !m_cLoad.m_bDisabled)
			OnLoad();

		UpdateButtons();
	}

	void OnUINotify(UIWindow cSender, int nEvent)
	{
		super.OnUINotify(cSender, nEvent);

		if (nEvent == 3)
		{
			UpdateInfo(m_cList.GetSelected());
			UpdateButtons();
		}
	}

	void OnBack()
	{
		// A dead player cannot return to the career, so the main menu is shown instead.
		if (RallyGame.ms_CurrentPlayer.m_bDead)
		{
			RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_MAIN);
		}
		else
		{
			RallyGame.s_cMenuModule.ShowUI(RallyMainMenuModule._UI_TRACK_CAREER);
		}
	}

    void OnKeyEscape()
    {
        OnBack();
    }

	void OnListButton()
	{
		UIButton cButton = m_cList.GetSelected();
		UpdateInfo(cButton);
	}

	void UpdateInfo(UIButton cButton)
	{
		if (cButton == null)
		{
			m_cInfoText.SetText("");
			m_cInfoText2.SetText("");

			return;
		}

		Player.RollbackPointInfo cInfo = (Player.RollbackPointInfo)cButton.GetData();
		
		File cFile = new File(cInfo.m_sFileName);
        // The date shown is the save file's last-modified time, formatted with the localized
        // "&DateTimeFormat&" pattern.
        long time = cFile.lastModified();
		SimpleDateFormat cDate = new SimpleDateFormat(Text.Get("&DateTimeFormat&"), Locale.getDefault());
		
		String sDate = cDate.format(new Date(time));
		
		// Labels go in the first column and values in the second, padded with blank lines so each
		// value sits beside its label.
		String sInfo = cInfo.m_sName + "\n\n"
			 + Text.Get("&MenuRollbackInfoData&") + "\n"
			 + "\n"
			 + Text.Get("&ProfileInfoProgress&") + "\n"
			 + "\n"
			 + Text.Get("&MenuRollbackInfoCash&") + "\n"
			 + "\n"
			 + "\n";
		String sInfo2 = "\n"
			 + "\n"
			 + sDate + "\n"
			 + "\n"
			 + cInfo.m_sGameProgress + "\n"
			 + "\n"
			 + cInfo.m_nCash + "&MenuCashPostfix&" + "\n"
			 + "\n";

		m_cInfoText.SetText(sInfo);
		m_cInfoText2.SetText(sInfo2);

	}

	void OnLoad()
    {
		// Dialog id 3 ties this question to the case 3 in OnYesFromDlg; "ID_NO" is the default
		// choice.
		YesNoDialog(3, 
				"&&MenuRaceSelectionRollbackTitle&&",
				"&&MenuRaceSelectionRollbackQuestion&&",
				null, null, null, true, "ID_NO");
	}


	int TranslateIdToInt(String sId)
	{
        if (sId.equals("ID_EXIT"))
            return ID_EXIT;

        if (sId.equals("ID_LOAD"))
            return ID_LOAD;

		if (sId.equals("ID_BUTTON"))
			return 202;

		return super.TranslateIdToInt(sId);
	}

    void OnYesFromDlg(int nID)
    {
		super.OnYesFromDlg(nID);
        switch (nID)
        {
			// rollback load confirmed
			case 3:
				{
					// The point to load is taken from the current selection when the answer
					// arrives, so the selection must still be set.
					UIButton cButton = m_cList.GetSelected();
					RallyGame.ms_CurrentPlayer.LoadRollbackPoint((Player.RollbackPointInfo)cButton.GetData());
					((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_TRACK_CAREER);
				}
				break;
        }
    }

    void OnNoFromDlg(int nID)
    {
		super.OnNoFromDlg(nID);
        // No dialog here needs an action on "no"; the player stays on this screen.
        switch (nID)
        {
            // no action, only return to this menu
        }
    }
}
