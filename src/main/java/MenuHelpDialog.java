/**
 * Modal question dialog shown over the menu or the race. Init sets the id, title, question and
 * button labels, uses localized Ok/Yes/No labels when any of them is null, and shows either the
 * Yes/No pair or a single OK. Clicks and Escape go to the owner's OnYesFromHelpDlg or
 * OnNoFromHelpDlg with that id, and OK counts as yes, so SetOwner must be called first.
 * StartCountDown with 5 first shows 5 under the question and counts down once a second; at 0 it
 * calls the named method on the callback object. Joystick input is ignored.
 */
public class MenuHelpDialog extends RallyUserInterface
{
	static final String BTN_NO = "ID_NO";
	static final String BTN_YES = "ID_YES";
	static final String BTN_OK = "ID_OK";
	
	int					m_nID					= -1;
	String				m_sTitle				= null;
	String				m_sQuestion				= null;
	String				m_sBtnOkText			= null;
	String				m_sBtnYesText			= null;
	String				m_sBtnNoText			= null;
	RallyUserInterface	m_cWndOwner				= null;
	UIButton			m_cBtnYes				= null;
	UIButton			m_cBtnNo				= null;
	UIButton			m_cBtnOk				= null;
	UIStatic			m_cQuestion				= null;
	UIStatic			m_cTitle				= null;
	boolean				m_bYesNoType			= true;

	MenuHelpDialog()
	{
		m_sFile			= "data\\menu\\scr\\HelpDlg.scr";
		m_bCanShowCar	= true;
	}

	public void OnInit()
	{
		super.OnInit();

		m_cBtnYes		= (UIButton)GetElem(BTN_YES);
		m_cBtnNo		= (UIButton)GetElem(BTN_NO);
		m_cBtnOk		= (UIButton)GetElem(BTN_OK);
		m_cTitle		= (UIStatic)GetElem("ID_FRAME");
		m_cQuestion		= (UIStatic)GetElem("ID_QUESTION");
		((UIMenu)GetElem("ID_MENU")).m_nFocusAddSelectorDown = EKey._RIGHT;
		((UIMenu)GetElem("ID_MENU")).m_nFocusAddSelectorUp = EKey._LEFT;
	}

	void SetOwner(RallyUserInterface cNewOwner)
	{
		m_cWndOwner = cNewOwner;
	}

	RallyUserInterface GetOwner()
	{
		return m_cWndOwner;
	}

	void Init(	int nID,
			String sTitle,
			String sQuestion,
			String sYesBtn,
			String sNoBtn,
			String sOkBtn,
			boolean bYesNoType)
	{
		m_nID = nID;
		m_sTitle = sTitle;

		m_sQuestion = sQuestion;

		m_bYesNoType = bYesNoType;

		if(sOkBtn != null)
		{
			m_sBtnOkText = sOkBtn;
		}
		else
		{
			m_sBtnOkText = Text.Get("&MenuOk&");
		}

		if(sYesBtn != null)
		{
			m_sBtnYesText = sYesBtn;
		}
		else
		{
			m_sBtnYesText = Text.Get("&MenuYes&");
		}

		if(sNoBtn != null)
		{
			m_sBtnNoText = sNoBtn;
		}
		else
		{
			m_sBtnNoText = Text.Get("&MenuNo&");
		}

		if(m_bYesNoType)
		{
			m_cBtnOk	.SetDisabled(true	);	m_cBtnOk	.Hide();
			m_cBtnYes	.SetDisabled(false	);	m_cBtnYes	.Show();
			m_cBtnNo	.SetDisabled(false	);	m_cBtnNo	.Show();
		}
		else
		{
			m_cBtnOk	.SetDisabled(false	);	m_cBtnOk	.Show();
			m_cBtnYes	.SetDisabled(true	);	m_cBtnYes	.Hide();
			m_cBtnNo	.SetDisabled(true	);	m_cBtnNo	.Hide();
		}

		ApplyTexts();
	}
	void ApplyTexts()
	{
		m_cQuestion	.SetText(m_sQuestion);
		m_cBtnYes	.SetText(m_sBtnYesText);
		m_cBtnNo	.SetText(m_sBtnNoText);
		m_cBtnOk	.SetText(m_sBtnOkText);
		m_cTitle	.SetText(m_sTitle);
	}
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);

		if (nCommand == 0)
		{
			if (cSender.m_sId.equals(BTN_YES) || cSender.m_sId.equals(BTN_OK))
				YesFromDlg();

			if (cSender.m_sId.equals(BTN_NO))
				NoFromDlg();
		}
	}
	void YesFromDlg()
	{
		CancelCountDown();
		m_cWndOwner.OnYesFromHelpDlg(m_nID);
	}
	void NoFromDlg()
	{
		CancelCountDown();
		m_cWndOwner.OnNoFromHelpDlg(m_nID);
	}
	public void Show()
	{
		BreakInputProcessing();

		MoveTop();

		boolean bInGame = RallyGame.GetCurrentTrackModule() != null;
		if (bInGame && RallyGame.IsNetRace())
		{
			RallyUserInterface cMenu = RallyGame.s_cMenuModule.GetCurrentUI();
			if (cMenu != null && cMenu.m_bShowBackground)
				bInGame = false;
		}

		if (bInGame)
			ProcessVisScript("data/logiccommon/MenuVis/MenuHelpDialogInGame.vis");
		else
			ProcessVisScript("data/logiccommon/MenuVis/MenuHelpDialogInMenu.vis");

		super.Show();
	}
	void OnKeyEscape()
	{
		if(m_bYesNoType)
		{
			OnUICommand(m_cBtnNo, 0);
		}
		else
		{
			OnUICommand(m_cBtnOk, 0);
		}
	}
	public void OnInputJoyAxis( int nJoy, int nAxis, float fDelta)
	{
	}
	public void OnInputJoyPOV( int nJoy, int nAxis, int nValue  )
	{
	}
	void OnInputJoyButton(int iJoyNum,int iButtonNum,boolean bButtonState)
	{
	}
	void HideButtons()
	{
		m_cBtnNo	.Hide();
		m_cBtnOk	.Hide();
		m_cBtnYes	.Hide();
	}
	GameObject	m_cCountDownCallbackObj = null;
	String		m_sCountDownCallbackMethod;
	int			m_nCountDown		= 0;

	void StartCountDown(int nSeconds, GameObject cCallbackObj, String sCallbackMethod)
	{
		CancelCountDown();
		m_cCountDownCallbackObj = cCallbackObj;
		m_sCountDownCallbackMethod = sCallbackMethod;
		m_nCountDown = nSeconds + 1;
		CountDown();
		CallMethodEvery("CountDown", 1f);
	}
	void CountDown()
	{
		m_nCountDown--;
		m_cQuestion.SetText(m_sQuestion + "\n" + m_nCountDown);

		if(m_nCountDown == 0 && m_cCountDownCallbackObj != null)
		{
			m_cCountDownCallbackObj.CallMethodIn(m_sCountDownCallbackMethod, 0.0f);
		}
	}
	void CancelCountDown()
	{
		m_sCountDownCallbackMethod = null;
		m_cCountDownCallbackObj = null;
		m_nCountDown = 0;
		DisableCallMethod("CountDown");
	}
	public void CreateNetProblemIndicator()
	{
	}
};
