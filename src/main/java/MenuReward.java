/*
 * Shows the player's pending rewards one at a time, with each OK press moving on to the next. Show
 * takes the reward list from GameLogic, displays and removes its first entry, and opens the screen
 * only if something was there. RefreshData sets the text, publishes the reward as the expression
 * object "CurrReward" and runs its visual script. When the list is empty, OK opens region
 * selection instead.
 */
import java.util.ArrayList;

public class MenuReward extends RallyUserInterface
{
	String m_sText = null;
	UIStatic m_cText = null;
	
	ArrayList m_cRewardsToShow = new ArrayList();

	void OnCreate()
	{
		super.OnCreate();
	}

    public void OnInit()
    {
        super.OnInit();
		m_cText = (UIStatic)GetElem("ID_TEXT");
    }

	MenuReward()
	{
		m_sFile		= "data\\menu\\scr\\Reward.scr";
	}

	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
		// The log labels command 1 as a double click; it is only logged here.
		if (nCommand == 1)
		{
			GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
		}

		if (nCommand == 0)
		{
			int nID = -1;
			if (cSender.m_sId.equals("ID_OK"))
				nID = 208;

			switch (nID)
			{
				case 208:
				OnOk();
				break;
			}
		}
	}

	void OnOk()
	{
		// Each OK shows the head of the list, then removes it, so the last reward shown is
		// followed by region selection on the next press.
		if (m_cRewardsToShow.size() > 0)
		{
			RefreshData();
			m_cRewardsToShow.remove(0);
		}
		else
		{
	        ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SELECT_REGION);
		}
	}

	void ApplyTexts()
	{
		m_cText.SetText(m_sText);
	}
	
	void RefreshData()
	{
		if (m_cRewardsToShow.size() > 0)
		{
			RewardInfo cReward = (RewardInfo)m_cRewardsToShow.get(0);
			m_sText = cReward.getInfo();
			ApplyTexts();
			// The previous reward is removed first so "CurrReward" always names the one on screen.
			GameObject.RemoveExpressionObject("CurrReward");
			GameObject.AddExpressionObject(cReward, "CurrReward");
			ProcessVisScript(cReward.GetVisScriptPath());
		}
	}

	public void Show()
	{
		GameLogic cGL = RallyGame.GetGameLogic();
		
		// Replaces the local list with the one GameLogic returns, so entries removed here come off
		// that list.
		m_cRewardsToShow = cGL.GetRewardsToShow();
		if (m_cRewardsToShow.size() > 0)
		{
			RefreshData();
			m_cRewardsToShow.remove(0);
			super.Show();
		}
		else
			OnOk();
	}

}
