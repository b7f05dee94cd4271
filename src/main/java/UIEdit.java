/**
 * A text-entry control built on the button: clicking it, or pressing Enter while it has focus,
 * switches it into an editing ("checked") mode. Enter, Escape, Up, Down or a configured mouse
 * release outside the control leaves that mode. While editing, OnInputKey sends key presses and
 * releases to OnKeyPressed and OnKeyReleased, which track modifier keys, filter each character and
 * append it only if the text still fits. UpdateText then copies m_sEditText into the base text,
 * moves the blinking cursor sprite and sends a notification when the text changed. Escape restores
 * m_sOldText, the copy taken when editing began. The cursor sprite is created lazily by
 * InitCursorSprite and must exist before ShowTextCursor or UpdateTextCursorPos run, because both
 * use it without a null check.
 */
public class UIEdit extends UIButton
{	
	/**
	 * Set on press and cleared on release or by ClearKeys; while any Ctrl or Alt flag is set,
	 * OnKeyPressed adds no characters.
	 */
	boolean m_bLCtrl = false;
	boolean m_bRCtrl = false;
	boolean m_bLAlt = false;
	boolean m_bRAlt = false;
	boolean m_bLShift = false;
	boolean m_bRShift = false;

	/**
	 * Padding counted on both the left and the right side in CheckExtent.
	 */
	float	m_fMargin = 5.0f;
	String	m_sEditText = new String();
	/**
	 * Restored by Escape; overwritten when editing starts and by SetText.
	 */
	String	m_sOldText = "NO_DEFINED";
	String	m_sCursorSign = "_";
	/**
	 * Consulted only while m_sAllowedChars is null, so the allowed list takes precedence.
	 */
	String	m_sForbiddenChars = "";
	String	m_sAllowedChars = null;
	/**
	 * Characters for which the key event's own character is used instead of the scan-code lookup.
	 */
	String	m_sAllowedRussian = null;
	
	Sprite	m_cCursorSprite = null;
	float	m_fCursorBlinkPeriod = 0.5f;

	/**
	 * A value of -1 means no limit; it is compared with m_nCountChar, which UpdateText refreshes.
	 */
	int		m_nMaxChar = -1;
	int		m_nCountChar = 0;
	boolean m_bBackSpacePressed = false;

	/**
	 * If both flags are set, OnLBUpOut treats the outside release as Enter.
	 */
	boolean	m_bMouseBtnOutAsEnter = false;
	boolean	m_bMouseBtnOutAsEscape = false;

	boolean m_bCaptureMouseWhileEdited=false;
//-------------------------------------------------------
	void OnCreate()
	{
		// Both texts start equal to the base text, so the first UpdateText sends no change
		// notification.
		if(m_sText == null) m_sText="";

		m_sOldText = m_sText;
		m_sEditText = m_sText;

		// With this flag cleared, OnMouseLeave keeps the focus.
		m_bMouseLeaveDestroyFocus=false;

		ProcessMouseBtnOutside(true);

		super.OnCreate();
	}


	public void SetTextPosFlags(int nFlags)
	{
		super.SetTextPosFlags(nFlags);
		// The font and alignment setters can run before OnInit, so the sprite is created here on
		// demand.
		if(m_cCursorSprite==null)
			InitCursorSprite();
		m_cCursorSprite.SetTextPosFlags(nFlags);
	}	 

	public boolean SetFont(String sFont)
	{
		boolean bRet = super.SetFont(sFont);
		if(m_cCursorSprite==null)
			InitCursorSprite();
		m_cCursorSprite.SetFont(sFont);	
		// Refits the cursor sprite to the cursor sign in the new font or scale.
		m_cCursorSprite.DisplayTextFitSize(m_sCursorSign);
		return bRet;
	}

	public void SetFontScale(float fScale)
	{
		super.SetFontScale(fScale);
		if(m_cCursorSprite==null)
			InitCursorSprite();
		m_cCursorSprite.SetFontScale(fScale);
		m_cCursorSprite.DisplayTextFitSize(m_sCursorSign);
	}
	
//-------------------------------------------------------
	public void OnInit ()
	{
		super.OnInit();
		InitCursorSprite();
	}
	
//-------------------------------------------------------
	void InitCursorSprite()
	{
		// Repeated calls from OnInit and the setters create only one sprite.
		if(m_cCursorSprite!=null) return;
		m_cCursorSprite=(Sprite)CreateObject("Sprite");
		AddChild(m_cCursorSprite);

		// Kept hidden until SetCheck(true) shows it through UpdateText.
		m_cCursorSprite.SetSize(new Vector(20,20,0));
		m_cCursorSprite.Hide();
	}
	
//-------------------------------------------------------
	boolean Load(ParseKeyword key)
	{
	UITexture tex;
	ParseKeyword param;
	float r,g,b;

		// Edit-specific keywords are read before the base class parses the same block; TextureEdit
		// and TextEditColor become the button's checked look, which is used while editing.
		for(param = key.GetChild();param!=null;param=param.GetNext())
		{
			if(param.Equals("TextureEdit"))
			{
				tex = new UITexture();
				m_cCheckedTex = tex;
				tex.m_sFileName=param.GetSParam(0);
				tex.m_rRect = null;
				LoadTexture(tex);
			}

			if(param.Equals("TextEditColor")){
				r = param.GetFParam(0);
				g = param.GetFParam(1);
				b = param.GetFParam(2);
				m_vCheckedTxtColor = new Vector(r,g,b);
			}
		}

		// Returns true whatever the base class returns.
		super.Load(key);
		return true;
	}
	
//-------------------------------------------------------
	void SetCheck(boolean bCheck)	//включает/выключает режим редактирования
	{
		if(!m_bActive) return;
	
		if(!m_bChecked && bCheck)
		{
			m_bChecked = true;
			// Copy of the text at the start of editing, restored by OnKeyEscape.
			m_sOldText = new String(m_sEditText);

			if(m_bCaptureMouseWhileEdited){
				ClearCaptureMouse();
				// A failed capture is only logged; editing still starts.
				if(!CaptureMouse()){
					GameObject.CrashLogErrorD(this+" UNABLE TO CAPTURE MOUSE");
				}
			}
			UserInterface.SetActiveEdit(this);
			// Takes exclusive keyboard input while editing.
			RegisterKeyRequestExclusive();

		}

		if(m_bChecked && !bCheck)
		{
			m_bChecked = false;
			// Keeps a modifier held at exit from blocking typing in the next edit.
			ClearKeys();
			if(m_bCaptureMouseWhileEdited)
				ClearCaptureMouse();

			UserInterface.ClearActiveEdit();
			UnregisterKeyRequestExclusive();
		}

		// Runs on every call, even when the mode did not change.
		OnTextureChange();
		UpdateText();
	}
	
	//-------------------------------------------------------
	void SetFocus(boolean bActive)
	{
		if(!m_bActive) return;
	
		if (!m_bFocus && bActive)  //OnFocusgot
		{
			// Turning on keyboard input on focus lets Enter start editing through the non-editing
			// branch of OnKeyPressed.
			ProcessKb(true);
		}

		if (m_bFocus)     //OnFocuslost...
		{
		}
		
		super.SetFocus(bActive);
	}
	
	//-------------------------------------------------------
	void OnInputKey(int nKeyCode, boolean bKeyState,char nKeyAscii)
	{
		if (bKeyState) OnKeyPressed(nKeyCode,nKeyAscii);
		else OnKeyReleased(nKeyCode,nKeyAscii);
	}
	
	//-------------------------------------------------------
	public void SetText(String sNewText) //выставляет текст
	{
		m_sOldText = new String(m_sEditText);
		m_sEditText = new String(sNewText);
		// Calls the base setter directly, so no change notification is sent and the cursor is not
		// moved.
		super.SetText(m_sEditText);
	}
	
	public void ClearTexts(){
		m_sOldText = "";
		m_sEditText = "";
		// SetText also copies the empty edit text into m_sOldText, so both end up empty.
		SetText("");
	}
	
	
	//-------------------------------------------------------
	void UpdateText()
	{
		if(!m_bActive) return;
	
		// Compared before the base text is overwritten. Typing "a" into "" sends Notify code 4; a
		// call with the same text sends nothing.
		boolean bChange = !m_sEditText.equals(m_sText);

		super.SetText(m_sEditText);
		
		if(m_bChecked)
		{
			ShowTextCursor(true);
			UpdateTextCursorPos();
		}
		else
		{
			ShowTextCursor(false);
		}

		// Length read by the maximum-length check in OnKeyPressed.
		m_nCountChar = m_sEditText.length();
		if(bChange)
			Notify(this, 4);
	}
	
	//-------------------------------------------------------
	void SetMaxChar(int nCount)
	{
		m_nMaxChar = nCount;
	}
	
	//-------------------------------------------------------
	void ShowTextCursor(boolean bShow)
	{	
		// Cancels any running blink first, so repeated shows do not stack timers.
		DisableCallMethod("BlinkCursor");
		if(bShow)
		{
			m_cCursorSprite.Show();
			CallMethodEvery("BlinkCursor", m_fCursorBlinkPeriod);
		}
		else
			m_cCursorSprite.Hide();
	}
	
	//-------------------------------------------------------
	void UpdateTextCursorPos()   // апдейтит позицию курсора согласно m_nTextPosFlags
	{
		if(!m_bInited) return;

		Vector vLetterSize;   		//размер одной буквы

		Vector vCursorPos = new Vector();
	
		// With text present, the cursor goes after it: an extent of (40,12) and a text position of
		// (5,4) give (45,4).
		if(m_sEditText.length() != 0)     //если текст не пустой
		{
			vCursorPos = GetTextExtent(m_sEditText);
			vCursorPos.fY=0.0f;
			vCursorPos.Add(GetTextPos());
		}
		else    //текста нет
		{	
			// With no text, the position comes from the alignment flags and the height of "N".
			// With vertical middle, a height of 40 and a letter height of 12, y is 14. Flags are
			// tested in order, so the last matching one wins.
			vLetterSize = GetTextExtent("N");
			if((m_nTextPosFlags&ESpriteText.HORIZ_LEFT)==ESpriteText.HORIZ_LEFT)
				vCursorPos.fX = 0.0f;
			
			if((m_nTextPosFlags&ESpriteText.HORIZ_MIDDLE)==ESpriteText.HORIZ_MIDDLE)
				vCursorPos.fX = GetSize().fX / 2.0f;
		
			if((m_nTextPosFlags&ESpriteText.HORIZ_RIGHT)==ESpriteText.HORIZ_RIGHT)
				vCursorPos.fX = GetSize().fX;
		
			if((m_nTextPosFlags&ESpriteText.VERT_TOP)==ESpriteText.VERT_TOP)
				vCursorPos.fY = 0.0f;
 
			if((m_nTextPosFlags&ESpriteText.VERT_MIDDLE)==ESpriteText.VERT_MIDDLE)
				vCursorPos.fY = GetSize().fY / 2.0f - vLetterSize.fY / 2.0f;
		
			if((m_nTextPosFlags&ESpriteText.VERT_BOTTOM)==ESpriteText.VERT_BOTTOM)
				vCursorPos.fY = GetSize().fY - vLetterSize.fY;
		}
 
		m_cCursorSprite.SetRelativePos(vCursorPos);
	}
	
	//-------------------------------------------------------
	void BlinkCursor()   // мигает курсором
	{	
		// Toggles once per blink period.
		if( m_cCursorSprite.IsVisible() ) 
			m_cCursorSprite.Hide();
		else
			m_cCursorSprite.Show();
	}

	//-------------------------------------------------------
	void ClearKeys()   //сбрасывает состояние клавиш shift, ctrl, alt
		{

		m_bLCtrl = false;
		m_bRCtrl = false;
		m_bLAlt = false;
		m_bRAlt = false;
		m_bLShift = false;
		m_bRShift = false;

	}

	//-------------------------------------------------------
	boolean CheckExtent(String sText){
	String  sTmpTest = new String(sText);
	Vector	vText;

		vText = GetTextExtent(sTmpTest);
		// The text fits only if its width plus both margins is below the width. With a width of
		// 100 and a margin of 5, a width of 89 fits and 90 does not.
		if ((vText.fX + m_fMargin * 2.0f) >= GetSize().fX){
			//не влазит
			return false;
		}

		return true;
	}


	//-------------------------------------------------------

//===============================================================================
//uiedit/idle
	
	public class Idle extends State 
	{
		public void OnEnter(){
		}
	
		void OnLBDown(float fMouseX, float fMouseY){
		}
	
		void OnLBUp(float fMouseX, float fMouseY)
		{
			if(!m_bActive) return;

			if(!m_bActive) return;
			// The first click gives focus; CanProcessMouse can still stop editing from starting.
			if(!m_bFocus)  SetFocus(true);

			if(!CanProcessMouse()) return;

			SetCheck(true);
		}
	}

//===============================================================================

	//-------------------------------------------------------
	void OnLBUpOut(float fMouseX, float fMouseY){
		if(!m_bActive) return;

			if(m_bChecked){ //нажата
				if (m_bMouseBtnOutAsEnter){
					OnKeyEnter();
				}else if (m_bMouseBtnOutAsEscape){
					OnKeyEscape();
				}
			}
	}

	//-------------------------------------------------------
	void OnKeyBackspace()
	{
		if(!m_bActive) return;

		int nLen = m_sEditText.length();
		if(nLen > 0){
		String sNewText = m_sEditText.substring(0, nLen - 1);
			m_sEditText = sNewText;
			UpdateText();
		}
		// Auto-repeat: the method calls itself again every 0.2 s, removing one character each
		// time, until CheckBackSpace cancels it on the next key press or release.
		m_bBackSpacePressed = true;
		CallMethodIn("OnKeyBackspace", 0.2f);
	}

	//-------------------------------------------------------
	void OnKeyUp(){
		// Commits the edit, then asks the supervisor to move focus at the end of the frame;
		// BreakInputProcessing stops further handling of this key.
		OnKeyEnter();
		
		SetFocus(true);
		m_cSupervisor.CallOnFrameEnd("OnFocusSelectorUp");
		BreakInputProcessing();
	}

	//-------------------------------------------------------
	void OnKeyDown(){
				OnKeyEnter();
		
		SetFocus(true);
		m_cSupervisor.CallOnFrameEnd("OnFocusSelectorDown");
		BreakInputProcessing();
	}

	//-------------------------------------------------------
	void OnKeyEnter()
	{
		if(!m_bActive) return;

		// Command code 3 confirms and 4 cancels; both then drop focus and leave editing mode.
		Command(this,3);
		SetFocus(false);   
		SetCheck(false);
	
	}
		
	//-------------------------------------------------------
	void OnKeyEscape()
	{
		if(!m_bActive) return;
		Command(this,4);
		// Restores the copy taken at the start of editing; UpdateText sends a notification if it
		// differs.
		m_sEditText = m_sOldText;
		UpdateText();

		SetFocus(false);
		SetCheck(false);
	}

	//-------------------------------------------------------
	void OnKeyTab(){
		
	}

	//-------------------------------------------------------

	//-------------------------------------------------------
	void CheckBackSpace()
	{
		if(m_bBackSpacePressed)
		{
			DisableCallMethod("OnKeyBackspace");
			m_bBackSpacePressed = false;
		}	
	}

	
void OnKeyPressed(int nKey,char nAsci){        //коды клавиш - скан-коды
	
	if(!m_bActive) return;		

	if(m_bChecked)
	{
	String sChar = "";
	boolean bNumPad = true;
	char ch = ' ';

		// Any key press ends the backspace repeat before the key is handled.
		CheckBackSpace();
				
		switch(nKey)
		{
		case EKey._ESCAPE:		//escape
			OnKeyEscape();
			break;
				
		case EKey._BACK:	//стерка последнего символа
			OnKeyBackspace();
			break;

		case EKey._TAB:	//tab
			OnKeyTab();
			break;

		case EKey._NUMPADENTER:      //enter на numpad
		case EKey._RETURN:	//enter
			CallMethodIn("OnKeyEnter", 0);	
			break;
				
			case EKey._UP:	//up
			OnKeyUp();
			break;

		case EKey._DOWN:	//down
			OnKeyDown();
			break;
	
		case EKey._LCONTROL:	//левый ctrl
			m_bLCtrl = true;
			break;

		case EKey._RCONTROL:	//правый ctrl
			m_bRCtrl = true;
			break;

		case EKey._LMENU:	//левый alt
			m_bLAlt = true;
			break;

		case EKey._RMENU:	//правый alt
			m_bRAlt = true;
			break;

		case EKey._LSHIFT:	//левый shift
			m_bLShift = true;
			break;

		case EKey._RSHIFT:	//правый shift
			m_bRShift = true;
			break;

		default:    //все остальные клавиши
	
			// Numpad keys map to fixed characters; any other key clears bNumPad.
			switch(nKey)  //клавиши numpad
			{
			case EKey._DIVIDE:
				nAsci = '/';
				break;
				
			case EKey._NUMPAD0:				
				nAsci = '0';
				break;
				
			case EKey._NUMPAD1:
				nAsci = '1';
				break;
				
			case EKey._NUMPAD2:
				nAsci = '2';
				break;
				
			case EKey._NUMPAD3:
				nAsci = '3';
				break;
				
			case EKey._NUMPAD4:
				nAsci = '4';
				break;
				
			case EKey._NUMPAD5:
				nAsci = '5';
				break;
				
			case EKey._NUMPAD6:
				nAsci = '6';
				break;
				
			case EKey._NUMPAD7:
				nAsci = '7';
				break;
				
			case EKey._NUMPAD8:
				nAsci = '8';
				break;
				
			case EKey._NUMPAD9 :
				nAsci = '9';
				break;
				
			case EKey._DECIMAL:
				nAsci = '.';
				break;
				
			default:
				bNumPad = false;
			}
				
			// Returns without adding a character: with a maximum of 3 and 3 characters, the key is
			// ignored and UpdateText is skipped.
			if(m_nCountChar >= m_nMaxChar && m_nMaxChar != -1)
				return;
			
			// A key without a character is ignored.
			if(nAsci == 0)
				return;
				
			boolean bIsRussian = false;
			if(m_sAllowedRussian != null && m_sAllowedRussian.indexOf(nAsci) != -1) bIsRussian = true; 
				
			// The character comes from the numpad mapping, then from the event if it is listed in
			// m_sAllowedRussian, otherwise from the scan code through GameObject.GetKeyAscii.
			if(bNumPad) ch = nAsci;
			else
			if(bIsRussian) ch = nAsci;
			else ch = GameObject.GetKeyAscii(nKey);        	//символ по скан-коду
			sChar += ch;

			// With Ctrl or Alt held nothing is added, but UpdateText still runs.
			if(!m_bLAlt && !m_bRCtrl && !m_bLCtrl && !m_bRAlt)
			{
				if(m_sAllowedChars != null)
				{
					if(m_sAllowedChars.indexOf(sChar) == -1) return;
				}
				else
				{
					if(m_sForbiddenChars.indexOf(sChar) != -1) return;
				}
						
				// The width is measured with the cursor sign appended, so the cursor also stays
				// inside the field.
				if(CheckExtent(m_sEditText + ch + m_sCursorSign))
					m_sEditText += sChar;
			}
			break;
			} 
			
			UpdateText();
//-------------------------------------------------------
		} 
		else //отсутствие check, но фокус есть
		{
			// When not editing, Enter starts editing, but only if the control has focus.
			switch(nKey) {
			case EKey._NUMPADENTER:      //enter на numpad
			case EKey._RETURN:	//enter
				if (m_bFocus) SetCheck(true);
				break;
			}
		}
	}
	
	//-------------------------------------------------------
	void OnKeyReleased(int nKey, char nAsci)
	{
		if(!m_bActive) return;

		// Releases are ignored outside editing; ClearKeys resets the modifiers when editing ends.
		if(!m_bChecked) return;
	
		CheckBackSpace();
	
		switch(nKey)
		{	
		case EKey._LCONTROL:
			m_bLCtrl = false;
			break;

		case EKey._RCONTROL:
			m_bRCtrl = false;
			break;

		case EKey._LMENU:
			m_bLAlt = false;
			break;

		case EKey._RMENU:
			m_bRAlt = false;
			break;

		case EKey._LSHIFT:
			m_bLShift = false;
			break;

		case EKey._RSHIFT:
			m_bRShift = false;
			break;
		} 
	}
	
//-------------------------------------------------------
	void OnDestroy()
	{
		super.OnDestroy();

		UserInterface.OnDestroyUIEdit(this);

		// The sprite is set to null so that a second OnDestroy does not delete it again.
		if(m_cCursorSprite!=null)
		{
			RemoveSprite(m_cCursorSprite);
			m_cCursorSprite.delete();
			m_cCursorSprite=null;
		}

	
	}

	//-------------------------------------------------------	
	void OnMouseLeave(float fMouseX, float fMouseY)
	{
		// In the edit state the base class handles mouse leave; otherwise focus is dropped only if
		// m_bMouseLeaveDestroyFocus is set and editing is off, and the state returns to Idle.
		if(m_bActive && !m_bDisabled)
			if(m_bEditState){
				super.OnMouseLeave(fMouseX, fMouseY);
			}else{
			if(m_bDisabled) return;

			//если мышь вылетела за границы, то focus следует убрать, но не во время редактирования
			if(!m_bMouseLeaveDestroyFocus || m_bChecked) ;
			else SetFocus(false);

			SetState("Idle");
		}
	}
}
