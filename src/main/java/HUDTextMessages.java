/*
 * Drives the HUD's centre message, a network message that hides itself after a delay, and the chat
 * box. Typed chat reaches OnEditEnter through UI command 3, while command 4 cancels it. It is sent
 * through the current race when that race is a RaceNetBaseHud, and incoming lines arrive through
 * OnNewChatMsg, which appends them to the list box and scrolls to the last one. UpdateChatList
 * rebuilds the list from the chat manager's history and records its last message number. Show and
 * ShowChatEdit hand the chat manager this object as its current chat menu.
 */
import java.util.ArrayList;

public abstract class HUDTextMessages extends HUDRank implements IChat
{
	final static float _TEXT_MARGIN_X = 20;
	final static float _TEXT_MARGIN_Y = 5;
	final static float _TEXT_SHIFT_Y = 5;
	
	UIStatic m_cMessage = null;
	float m_MessageTextScale = 1;

	UIStatic m_cNetMessage = null;
	
	public void Init(TrackModule _Track, boolean bSpectator)
	{
		super.Init(_Track, bSpectator);
		m_cMessage = (UIStatic) GetElem("ID_TEXT_MSG");
		// The base font scale is kept so that SetTextScale scales from it instead of compounding
		// earlier changes.
		m_MessageTextScale = m_cMessage.GetFontScale();
		m_cMessage.m_bFitTextSize = true;
		// Margins scale with the resolution; with both coefficients at 1.5 they become 30 by 7.5.
		m_cMessage.m_vFitTextSizeMargin = new Vector(GetResCoeffX()*_TEXT_MARGIN_X, GetResCoeffY()*_TEXT_MARGIN_Y, 0);
		
		m_cMessage.SetFontCharactersShiftV(GetResCoeffY()*_TEXT_SHIFT_Y);

		m_cNetMessage = (UIStatic) GetElem("ID_NET_MSG");

		m_cChatEdit = (UIEditWithHistory) GetElem("ID_MSG_EDIT");
		m_cChatWindowFrame = GetElem("ID_CHAT_FRAME");
		m_cChatEditFrame = GetElem("ID_ENTER_MSG_FRAME");

		ResetTextMessage();
	}
	void SetTextMessage(String sText)
	{
		if(m_cMessage != null && m_bSpectator == false)
		{
			m_cMessage.SetText(sText);
			m_cMessage.Show();
		}
	}
	void ResetTextMessage()
	{
		m_cMessage.SetText("");
		m_cMessage.Hide();
	}
	/**
	 * Number of seconds the network message stays on screen.
	 */
	float _fNetMessageDelay = 5.0f;
	void ShowNetMessage(String sMessage)
	{
		m_cNetMessage.SetText(sMessage);
		m_cNetMessage.Show();
		// Any pending hide is cancelled first, so a new message gets the full delay and is not
		// hidden early by an older timer.
		DisableCallMethod("HideNetMessage");
		CallMethodIn("HideNetMessage", _fNetMessageDelay);
	}
	void HideNetMessage()
	{
		m_cNetMessage.Hide();
	}

	public void OnInit()
	{
		super.OnInit();
		m_cChatEdit = (UIEditWithHistory) GetElem("ID_MSG_EDIT");
		//not to capture tabulator
		if(m_cChatEdit != null)
			m_cChatEdit.m_bCanTab = false;
		m_cListBox = (UIListBox) GetElem("ID_LISTBOX");
	}
	
	void OnEditEnter()
	{		
	String sText = m_cChatEdit.GetText();
	// The editor closes even when the text is empty, but empty or null text is not sent and the
	// edit text is not cleared here.
	HideChatEdit();

	if (sText == null || sText.length() == 0)
	return;
	
	SendChatMsg(sText);
	m_cChatEdit.SetText("");
	}

	void CheckEdit()
	{
		m_cChatEdit.SetCheck(true);
	}
	
	UIListBox m_cListBox = null;
	
	public void SendChatMsg(String sText)
	{
		if(RallyGame.GetCurrentTrackModule().GetRace() instanceof RaceNetBaseHud)
			((RaceNetBaseHud)(RallyGame.GetCurrentTrackModule().GetRace())).NewChatMsg(sText);
	}//SendChatMsg
	
	public void OnNewChatMsg(String sText, Vector vColor)
	{
		AddChatMsg(sText, vColor);
		// Scrolls to the newest item so the added lines stay in view.
		m_cListBox.EnsureVisible(m_cListBox.GetItemCount()-1);
	}
	public void UpdateChatList()
	{
	RaceNet cRace = (RallyGame.s_cCurrentRace instanceof RaceNet)?(RaceNet)RallyGame.s_cCurrentRace:null;
	if(cRace != null)
	{
		// The list is cleared and refilled from history only when the current race is a RaceNet;
		// the last message number is read in either case.
		m_cListBox.Clear();
		ArrayList cChatMsgs = RaceNet.s_cChatManager.GetMsgsHistory();
		for(int i = 0; i<cChatMsgs.size(); i++)
		{
			NetChatMsg cMsg = (NetChatMsg)cChatMsgs.get(i);
			AddChatMsg(cMsg);
		}
	}
	m_cListBox.EnsureVisible(m_cListBox.GetItemCount()-1);
	m_nLastChatMsgNumber = RaceNet.s_cChatManager.m_nLastMsgNumber;
	} //UpdateChatList
	int m_nLastChatMsgNumber = 0;
	ArrayList m_aMsgs= new ArrayList();
	
	void AddChatMsg(NetChatMsg cMsg)
	{
	AddChatMsg(cMsg.m_sText, cMsg.m_vColor);
	} //AddChatMsg

	public boolean UsesMsgTTL()
	{
		return true;
	}

void AddChatMsg(String sText, Vector vColor)
{
	if(sText == null)
		return;
	if(sText.length() == 0)
		return;

	// The text is passed through Text.Get first, and a result that still starts and ends with & is
	// dropped.
	sText = Text.Get(sText);
	if(sText.startsWith("&") && sText.endsWith("&"))
		return;
	// At the message cap, one oldest item is removed before all lines of the new message are
	// added.
	if(m_cListBox.GetItemCount() >= RaceNet.s_cChatManager.m_nMaxMsgs)
		m_cListBox.RemoveItem(0);

	UIStatic cStatic = (UIStatic)GetElem("ID_LIST_SIZE");
	if (cStatic == null) return;
	// The ID_LIST_SIZE static splits the text into lines; each line becomes its own list item,
	// tinted with the colour's fX, fY and fZ.
	String[] sTab = cStatic.GetTextLines(sText);
	int item;
	for(int i = 0; i<sTab.length; i++)
	{
		item = m_cListBox.AddItem(sTab[i], null);
		m_cListBox.GetItem(item).SetTextAllColors(vColor.fX, vColor.fY, vColor.fZ);
	}
}

	UIWindow m_cChatWindowFrame = null;
	UIEditWithHistory m_cChatEdit = null;
	UIWindow m_cChatEditFrame = null;

	public void ShowChatWindow()
	{
	if(m_bSpectator == true)
		return;
		
		m_cChatWindowFrame.Show();
		}

		void ShowChatEdit()
		{
		if(m_bSpectator == true)
			return;
			
		m_cChatEdit.Show();
			m_cChatEditFrame.Show();
			m_cChatEdit.SetCheck(true);
			m_cChatEdit.SetFocus(true);
			m_cChatEdit.CaptureKeyboard();
			m_cChatEdit.SetText("");
			if(RaceNet.s_cChatManager != null)
				{
					m_cChatEdit.SetHistory(RaceNet.s_cChatManager.m_aChatHistory);
					RaceNet.s_cChatManager.SetCurrChatMenu(this);
					}
					}
					
					void ClearChatEditText()
					{
					m_cChatEdit.SetText("");
					}
					
	public void Hide()
	{
		super.Hide();
		// The editor is closed only when it is the active edit.
		if(UserInterface.GetActiveEdit() == m_cChatEdit && m_cChatEdit != null)
		HideChatEdit();
	}
					
					void HideChatEdit()
					{
					m_cChatEdit.Hide();
					m_cChatEditFrame.Hide();
					
					// Clearing the texts, check, focus and keyboard capture undoes what
					// ShowChatEdit set up.
					m_cChatEdit.ClearTexts();
					m_cChatEdit.SetCheck(false);
					m_cChatEdit.SetFocus(false);
					m_cChatEdit.ClearCaptureKeyboard();
					
				}
			
				public void HideChatWindow()
				{
				if (m_cChatWindowFrame != null) m_cChatWindowFrame.Hide();
			}
			void OnEditEsc()
			{
				HideChatEdit();
				m_cChatEdit.SetText("");
			}
	
	void OnUICommand(UIWindow cSender, int nCommand)
	{
	super.OnUICommand(cSender, nCommand);
	if(nCommand == 3)
		OnEditEnter();
	if(nCommand == 4)
		OnEditEsc();
	}
	public void SGUpdate()
	{
		super.SGUpdate();
		// Each update hides the chat window frame.
		HideChatWindow();
	}

	public void Show()
	{
		super.Show();
		if(RaceNet.s_cChatManager != null)
		{
			m_cChatEdit.SetHistory(RaceNet.s_cChatManager.m_aChatHistory);
			RaceNet.s_cChatManager.SetCurrChatMenu(this);
		}
	}

	public int GetLastChatMsgNumber()
	{
		return m_nLastChatMsgNumber;
	}

	void SetTextScale(float Scale)
	{
		// The scale is applied to the stored base scale; for example, a base of 0.8 with Scale 1.5
		// gives 1.2.
		if(m_cMessage != null)
			m_cMessage.SetFontScale(m_MessageTextScale * Scale);
	}
}
