/**
 * Shows a modal question or notice with either Yes and No buttons or a single OK button, and
 * reports the answer to an owner window along with the dialog id. OnInit must run before Init,
 * because Init and ApplyTexts use the button and text elements it looks up. SetOwner must be
 * called before any button is clicked, since the answer goes straight to m_cWndOwner. OK and Yes
 * both call the owner's OnYesFromDlg, and No calls OnNoFromDlg; Escape acts as No in yes/no mode
 * and as OK otherwise. An optional countdown shows the remaining seconds under the question and
 * calls a named method on a callback object when it reaches zero.
 */
public class MenuYesNoDialog extends RallyUserInterface 
{
	static final String BTN_NO		= "ID_NO";
	static final String BTN_YES		= "ID_YES";
	static final String BTN_OK		= "ID_OK";

	/**
	 * Id passed back to the owner with each answer, so one owner can tell several dialogs apart.
	 */
	int m_nID				 = -1;
	String m_sTitle			 = null;
	String m_sQuestion		 = null;
	String m_sBtnOkText		 = null;
	String m_sBtnYesText	 = null;
	String m_sBtnNoText		 = null;
	RallyUserInterface m_cWndOwner = null;
	UIButton m_cBtnYes		 = null;
	UIButton m_cBtnNo		 = null;
	UIButton m_cBtnOk		 = null;
	UIStatic m_cQuestion 	 = null;
	UIStatic m_cTitle 	 = null;

	boolean m_bYesNoType 	 = true;
	
	MenuYesNoDialog() 
	{
		m_sFile = "data\\menu\\scr\\YesNoDlg.scr";
		m_bCanShowCar = true;
	}
	
	public void OnInit()
	{
		super.OnInit();
		m_cBtnYes 		= (UIButton)GetElem(BTN_YES);
		m_cBtnNo 	 	= (UIButton)GetElem(BTN_NO);
		m_cBtnOk 	 	= (UIButton)GetElem(BTN_OK);
		m_cTitle 	 	= (UIStatic)GetElem("ID_FRAME");
		m_cQuestion 	= (UIStatic)GetElem("ID_QUESTION");
		
		// set up focus navigation keys
		((UIMenu)GetElem("ID_MENU")).m_nFocusAddSelectorDown = EKey._RIGHT;
		((UIMenu)GetElem("ID_MENU")).m_nFocusAddSelectorUp 	 = EKey._LEFT;
	}
	
	// set/get owner window
	void SetOwner(RallyUserInterface cNewOwner)
	{
		m_cWndOwner = cNewOwner;
	}

	RallyUserInterface GetOwner()
	{
		return m_cWndOwner;
	}

    void Init(int nID, String sTitle, String sQuestion, String sYesBtn, String sNoBtn, String sOkBtn, boolean bYesNoType)
    {
        m_nID = nID;
        m_sTitle = sTitle;
        m_sQuestion = sQuestion;
        m_bYesNoType = bYesNoType;
        
        // A null label falls back to the localized default, so callers pass null to get the
        // standard wording.
        if(sOkBtn != null)
        	m_sBtnOkText = sOkBtn;
        else
        	m_sBtnOkText = Text.Get("&MenuOk&");
        
        if(sYesBtn != null)
        	m_sBtnYesText = sYesBtn;
        else
        	m_sBtnYesText = Text.Get("&MenuYes&");
        
        if(sNoBtn != null)
        	m_sBtnNoText = sNoBtn;
        else
        	m_sBtnNoText = Text.Get("&MenuNo&");
        
        // Adjust interface
        if(m_bYesNoType)
        {
        	m_cBtnOk.SetDisabled(true);
        	m_cBtnOk.Hide();
        	
        	m_cBtnYes.SetDisabled(false);
        	m_cBtnYes.Show();
        	m_cBtnNo.SetDisabled(false);
        	m_cBtnNo.Show();
        }
        else
        {
        	m_cBtnOk.SetDisabled(false);
        	m_cBtnOk.Show();
        	
        	m_cBtnYes.SetDisabled(true);
        	m_cBtnYes.Hide();
        	m_cBtnNo.SetDisabled(true);
        	m_cBtnNo.Hide();
        }
        
        ApplyTexts();
    }

	void ApplyTexts()
	{
		m_cQuestion.SetText(m_sQuestion);
		m_cBtnYes.SetText(m_sBtnYesText);
		m_cBtnNo.SetText(m_sBtnNoText);
		m_cBtnOk.SetText(m_sBtnOkText);
		m_cTitle.SetText(m_sTitle);
	}
	
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		// call base method
		super.OnUICommand(cSender, nCommand);
		
		// process buttons
		if (nCommand == 0)		
		{
			// OK shares the Yes path, so a single-button notice reports OnYesFromDlg to its owner.
			if( cSender.m_sId.equals(BTN_YES) || cSender.m_sId.equals(BTN_OK))
 				YesFromDlg();
			
	   		if( cSender.m_sId.equals(BTN_NO) )
	   			NoFromDlg();
		}
	}
	
	void YesFromDlg()
	{
		// The countdown is stopped first so its callback cannot fire after the player has
		// answered.
		CancelCountDown();
		m_cWndOwner.OnYesFromDlg(m_nID);
	}

	void NoFromDlg()
	{
		CancelCountDown();
		m_cWndOwner.OnNoFromDlg(m_nID);
	}
	
	public void Show()
	{
		// stop processing input
        BreakInputProcessing();
		// move window to top
		MoveTop();
		
		// Process Vis script
		boolean bInGame = RallyGame.GetCurrentTrackModule()!=null?true:false;
		// In a net race, the in-game layout is used only when the current menu screen does not
		// show its background.
		if( bInGame && RallyGame.IsNetRace() )
		{
			// if we in game and menu window showing - we should use in menu script
			RallyUserInterface  cMenu = RallyGame.s_cMenuModule.GetCurrentUI();
			if( cMenu!=null && cMenu.m_bShowBackground )
				bInGame = false;
		}
		if( bInGame )
			ProcessVisScript("data/logiccommon/MenuVis/MenuYesNoDialogInGame.vis");
		else
			ProcessVisScript("data/logiccommon/MenuVis/MenuYesNoDialogInMenu.vis");

		super.Show();
	}
	
	void OnKeyEscape()
	{
		// escape acts as a click on "No" or "Ok"
		if( m_bYesNoType ) OnUICommand(m_cBtnNo, 0);
		else			   OnUICommand(m_cBtnOk, 0);
	}
	
	void HideButtons()
	{
		m_cBtnNo.Hide();
		m_cBtnOk.Hide();
		m_cBtnYes.Hide();
	}

    public void CreateNetProblemIndicator(){}

	String m_sCountDownCallbackMethod = null;
	GameObject m_cCountDownCallbackObj = null; 
	int m_nCountDown = 0;
    /**
     * Example: nSeconds 3 sets the counter to 4; the immediate CountDown call shows 3, the calls
     * made once a second then show 2, 1 and 0, and at 0 the callback method is scheduled with no
     * delay.
     */
    void StartCountDown(int nSeconds, GameObject cCallbackObj, String sCallbackMethod)
    {
    	// Any earlier countdown is cleared so two timers never drive the same counter.
    	CancelCountDown();
    	m_cCountDownCallbackObj = cCallbackObj; 
    	m_sCountDownCallbackMethod = sCallbackMethod;
    	m_nCountDown = (nSeconds + 1);
    	CountDown();
    	CallMethodEvery("CountDown", 1.0F);
    }
    void CountDown()
    {
    	m_nCountDown--;
    	m_cQuestion.SetText(m_sQuestion + "\n" + m_nCountDown);
    	// The callback runs only on the step that reaches exactly 0, and only if a callback object
    	// was given; with null, the count is only displayed.
    	if(m_nCountDown == 0 && m_cCountDownCallbackObj != null)
    		m_cCountDownCallbackObj.CallMethodIn(m_sCountDownCallbackMethod, 0.0F);
    }
    void CancelCountDown()
    {
    	m_sCountDownCallbackMethod = null;
    	m_cCountDownCallbackObj	= null;
    	m_nCountDown		= 0;
    	DisableCallMethod("CountDown");
    }

    /**
     * These overrides are empty, so joystick axis, hat and button events do nothing in this
     * dialog.
     */
    public void OnInputJoyAxis(int nJoy, int  nAxis, float fDelta){}
    public void OnInputJoyPOV(int nJoy, int  nPOV, int  nValue){}
    void OnInputJoyButton(int iJoyNum, int iButtonNum, boolean bButtonState){}

}
