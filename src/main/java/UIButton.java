/**
 * A clickable button control whose behaviour runs through three nested states, Idle, LMBDown and
 * Disabled, which are switched by name with SetState. Load reads keyword children for the checked,
 * disabled and focus-checked textures, text colours and alphas, then passes the same key to the
 * base class. OnTextureChange picks the look from m_bChecked and m_bDisabled, and OnFocusDisplay
 * adds the focused-and-checked look on top of that. A press starts in Idle.OnLBDown or on Enter,
 * and LMBDown.OnEnter then sets or toggles the check and can start a repeating PressButton. On
 * release, PushButton calls ButtonPushed, whose timing picks a single or a double click, and
 * OnUIButton and OnUIButtonDoubleClick end in Command codes 0 and 1.
 */
public class UIButton extends UIControlObject
{
	// textures
	UITexture m_cCheckedTex = null;
	/**
	 * Checked look, applied by OnTextureChange while m_bChecked is set; a null text colour leaves
	 * the current text colour as it is.
	 */
	float m_fCheckedTextureAlpha = 1f;
	float m_fCheckedTextAlpha = 1f;
	Vector m_vCheckedTxtColor = null;
	/**
	 * Disabled look, used only when the button is not checked, because the checked branch is
	 * tested first.
	 */
	UITexture m_cDisabledTex = null;
	float m_fDisabledTextureAlpha = 1f;
	float m_fDisabledTextAlpha = 1f;
	Vector m_vDisabledTxtColor = null;
	/**
	 * Focused-and-checked look for OnFocusDisplay; when the texture or colour is null it falls
	 * back to the base focus texture or highlight colour.
	 */
	UITexture	m_cFocusCheckTex = null;
	float m_fFocusCheckTextureAlpha = 1f;
	float m_fFocusCheckTextAlpha = 1f;
	Vector m_vHighLigthCheckTxtColor = null;
	
	// values
	boolean m_bCanCheck = false;
	/**
	 * When set, holding the button calls PressButton again every m_fCallPressPeriod until Idle is
	 * entered again.
	 */
	boolean	m_bCanCallPress = false;
	boolean m_bChecked = false;
	boolean m_bDisabled = false;
	/**
	 * Set by ButtonPushed when a double click is found; the next PressButton consumes it and skips
	 * one single-click event.
	 */
	boolean m_bDoubleClick = false;
	/**
	 * GetTime value of the last push; reset to 0 after a double click so a third quick push starts
	 * a fresh pair.
	 */
	float m_fClickTime = 0.0f;
	float m_fDoubleClickTime = 0.3f;
	/**
	 * True only while the repeating PressButton call is scheduled, so Idle.OnEnter disables it
	 * just once.
	 */
	boolean m_bCallingPressButton = false;
	float m_fCallPressPeriod = 0.1f;
	/**
	 * When false, leaving with the mouse keeps focus instead of dropping it.
	 */
	boolean m_bMouseLeaveDestroyFocus = true;
	String m_sCheckSound = null;
	/**
	 * One-shot flag armed in LMBDown.OnEnter; OnCheckSound clears it whether or not a sound
	 * played.
	 */
	boolean m_bPlayCheckSound = false;
	
	/**
	 * Listbox buttons push on mouse down in LMBDown.OnEnter instead of on release.
	 */
	boolean m_bListboxButton = false;

	/**
	 * Turns on mouse processing and focus and centres the text, then runs the base creation.
	 */
	void OnCreate()
	{
		SetProcessMouse(true);
		m_bCanFocus = true;
		SetTextPosFlags(ESpriteText.HORIZ_MIDDLE|ESpriteText.VERT_MIDDLE);
	
		super.OnCreate();
	}

	UIWindow GetSupervisor()
	{
		return m_cSupervisor;
	}

	/**
	 * Skips base frame work until m_bInited is set.
	 */
	public void OnFrame()
	{
		if(!m_bInited)
			return;

		super.OnFrame();
	}

	/**
	 * The order of the branches sets the priority: checked beats disabled, which beats normal, so
	 * a button that is both checked and disabled shows the checked look. The normal branch
	 * restores the base text alpha and colour and lets the base class choose the texture.
	 */
	public void OnTextureChange()
	{
		if(m_bChecked)
		{
			if(m_cCheckedTex != null)
				SetTexture(m_cCheckedTex);
			SetTextAlpha(m_fCheckedTextAlpha);
			if (m_vCheckedTxtColor != null)
				SetTextColor(m_vCheckedTxtColor.fX, m_vCheckedTxtColor.fY, m_vCheckedTxtColor.fZ, m_fCurTextAlpha); 
			SetAlpha(m_fCheckedTextureAlpha);
		}
		else if(m_bDisabled)
		{
			if(m_cDisabledTex != null)
				SetTexture(m_cDisabledTex);
			SetTextAlpha(m_fDisabledTextAlpha);
			if (m_vDisabledTxtColor != null)
				SetTextColor(m_vDisabledTxtColor.fX, m_vDisabledTxtColor.fY, m_vDisabledTxtColor.fZ, m_fCurTextAlpha);
			SetAlpha(m_fDisabledTextureAlpha);
		}
		else
		{
			SetTextAlpha(m_fTextAlpha);
			SetTextColor(m_vTextColor.fX, m_vTextColor.fY, m_vTextColor.fZ, m_fCurTextAlpha);
			super.OnTextureChange();
			SetAlpha(m_fTextureAlpha);
		}
	}

	/**
	 * Disabled buttons keep their disabled look. A checked button uses the focus-check look while
	 * focused and returns to the checked look when not. An unchecked button uses the base focus
	 * handling.
	 */
	public void OnFocusDisplay()
	{
		if(m_bDisabled)
			return;

		if(m_bChecked)
		{
			if(m_bFocus)
			{
				if(m_cFocusCheckTex != null)
					SetTexture(m_cFocusCheckTex);
				else if(m_cFocusTexture!=null)
					SetTexture(m_cFocusTexture);
				SetTextAlpha(m_fFocusCheckTextAlpha);
				if (m_vHighLigthCheckTxtColor != null)
					SetTextColor(m_vHighLigthCheckTxtColor.fX, m_vHighLigthCheckTxtColor.fY, m_vHighLigthCheckTxtColor.fZ, m_fCurTextAlpha);
				else if (m_vHighLigthTxtColor != null)
					SetTextColor(m_vHighLigthTxtColor.fX, m_vHighLigthTxtColor.fY, m_vHighLigthTxtColor.fZ, m_fCurTextAlpha);
				SetAlpha(m_fFocusCheckTextureAlpha);
			}
			else
			{
				m_bFocus = false;
				OnTextureChange();
				SetAlpha(m_fCheckedTextureAlpha);
			}
		}
		else
		{
			super.OnFocusDisplay();
		}
	}

	/**
	 * Only existing colour vectors are overwritten; null ones stay null, so their states keep
	 * leaving the text colour unchanged.
	 */
	public void SetTextAllColors(float r, float g, float b)
	{
		super.SetTextAllColors(r, g, b);
		
		if (m_vDisabledTxtColor != null)
			m_vDisabledTxtColor.Set(r, g, b);
		if (m_vCheckedTxtColor != null)
			m_vCheckedTxtColor.Set(r, g, b);
		if (m_vHighLigthCheckTxtColor != null)
			m_vHighLigthCheckTxtColor.Set(r, g, b);
	}

	public void SetTextAllAlpha(float fAlpha)
	{
		super.SetTextAllAlpha(fAlpha);
		m_fFocusCheckTextAlpha = m_fCheckedTextAlpha = m_fDisabledTextAlpha = fAlpha;
	}

	/**
	 * Plain setters used by Load and Copy; the values show on the next OnTextureChange or
	 * OnFocusDisplay.
	 */
	void SetCheckedTextureAlpha(float fTextureAlpha)
	{
		m_fCheckedTextureAlpha = fTextureAlpha;
	}

	void SetCheckedTextAlpha(float fTextAlpha)
	{
		m_fCheckedTextAlpha = fTextAlpha;
	}

	void SetDisabledTextureAlpha(float fTextureAlpha)
	{
		m_fDisabledTextureAlpha = fTextureAlpha;
	}

	void SetDisabledTextAlpha(float fTextAlpha)
	{
		m_fDisabledTextAlpha = fTextAlpha;
	}

	void SetFocusCheckTextureAlpha(float fTextureAlpha)
	{
		m_fFocusCheckTextureAlpha = fTextureAlpha; 
	}

	void SetFocusCheckTextAlpha(float fTextAlpha)
	{
		m_fFocusCheckTextAlpha = fTextAlpha;
	}

	/**
	 * Each child keyword is tested with its own if, so a later key that sets the same field
	 * overrides an earlier one. Textures come in three forms: a file with no rect, a file followed
	 * by six float rect parameters, or an ID copied from the texture manager. Always returns true.
	 */
	boolean Load(ParseKeyword key)
	{
		int		nVal;
		ParseKeyword paramKey = key.GetChild();

		while(paramKey != null)
		{		
			if(paramKey.Equals("TextureChecked"))
			{
				m_cCheckedTex = new UITexture();
				m_cCheckedTex.m_sFileName = paramKey.GetSParam(0);
				m_cCheckedTex.m_rRect = null;
				LoadTexture(m_cCheckedTex);
			}
			
			if(paramKey.Equals("TextureCheckedRect"))
			{
				m_cCheckedTex = new UITexture();
				m_cCheckedTex.m_sFileName = paramKey.GetSParam(0);
				m_cCheckedTex.SetRect(paramKey.GetFParam(1), paramKey.GetFParam(2), paramKey.GetFParam(3), paramKey.GetFParam(4), paramKey.GetFParam(5), paramKey.GetFParam(6));
				LoadTexture(m_cCheckedTex);
			}
			
			if(paramKey.Equals("TextureCheckedID"))
			{
				// An unknown ID only logs an error and leaves the current texture unchanged.
				String sTexID = paramKey.GetSParam(0);
				UITexture cTex = Module.ms_TextureManager.GetTexture(sTexID);
				if (cTex != null)
				{
					m_cCheckedTex = new UITexture(cTex);
					LoadTexture(m_cCheckedTex);
				}
				else
					GameObject.CrashLogErrorD(new StringBuffer("UNDEFINED TEXTURE ").append(sTexID).toString());
			}
			
			if(paramKey.Equals("TextureDisabled"))
			{
				m_cDisabledTex = new UITexture();
				m_cDisabledTex.m_sFileName = paramKey.GetSParam(0);
				m_cDisabledTex.m_rRect = null;
				LoadTexture(m_cDisabledTex);
			}

			if(paramKey.Equals("TextureDisabledRect"))
			{
				m_cDisabledTex = new UITexture();
				m_cDisabledTex.m_sFileName = paramKey.GetSParam(0);
				m_cDisabledTex.SetRect(paramKey.GetFParam(1), paramKey.GetFParam(2), paramKey.GetFParam(3), paramKey.GetFParam(4), paramKey.GetFParam(5), paramKey.GetFParam(6));
				LoadTexture(m_cDisabledTex);
			}

			if(paramKey.Equals("TextureDisabledID"))
			{
				String sTexID = paramKey.GetSParam(0);
				UITexture cTex = Module.ms_TextureManager.GetTexture(sTexID);
				if (cTex != null)
				{
					m_cDisabledTex = new UITexture(cTex);
					LoadTexture(m_cDisabledTex);
				}
				else
					GameObject.CrashLogErrorD(new StringBuffer("UNDEFINED TEXTURE ").append(sTexID).toString());				
			}
			
			// Both spellings of the keyword are accepted.
			if(paramKey.Equals("TextureHighlightCheck")|| paramKey.Equals("TextureHightlightCheck"))
			{
				m_cFocusCheckTex = new UITexture();
				m_cFocusCheckTex.m_sFileName = paramKey.GetSParam(0);
				m_cFocusCheckTex.m_rRect = null;
				LoadTexture(m_cFocusCheckTex);
			}

			if(paramKey.Equals("TextureHighlightCheckRect")|| paramKey.Equals("TextureHightlightCheckRect"))
			{
				m_cFocusCheckTex = new UITexture();
				m_cFocusCheckTex.m_sFileName = paramKey.GetSParam(0);
				m_cFocusCheckTex.SetRect(paramKey.GetFParam(1), paramKey.GetFParam(2), paramKey.GetFParam(3), paramKey.GetFParam(4), paramKey.GetFParam(5), paramKey.GetFParam(6));
				LoadTexture(m_cFocusCheckTex);
			}
			
			if(paramKey.Equals("TextureHighlightCheckID"))
			{
				String sTexID = paramKey.GetSParam(0);
				UITexture cTex = Module.ms_TextureManager.GetTexture(sTexID);
				if (cTex != null)
				{
					m_cFocusCheckTex = new UITexture(cTex);
					LoadTexture(m_cFocusCheckTex);
				}
				else
					GameObject.CrashLogErrorD(new StringBuffer("UNDEFINED TEXTURE ").append(sTexID).toString());				
			}
			
			if (paramKey.Equals("TextDisableColor"))
			{
				float r = paramKey.GetFParam(0);
				float g = paramKey.GetFParam(1);
				float b = paramKey.GetFParam(2);
				m_vDisabledTxtColor = new Vector(r,g,b);
			}
			
			if (paramKey.Equals("TextCheckedColor"))
			{
				float r = paramKey.GetFParam(0);
				float g = paramKey.GetFParam(1);
				float b = paramKey.GetFParam(2);
				m_vCheckedTxtColor = new Vector(r,g,b);
			}

			// Sets the base class highlight colour, which OnFocusDisplay falls back to.
			if (paramKey.Equals("TextHighLightColor"))
			{
				float r = paramKey.GetFParam(0);
				float g = paramKey.GetFParam(1);
				float b = paramKey.GetFParam(2);
				m_vHighLigthTxtColor = new Vector(r,g,b);
			}
			
			if (paramKey.Equals("TextHighLightCheckColor"))
			{
				float r = paramKey.GetFParam(0);
				float g = paramKey.GetFParam(1);
				float b = paramKey.GetFParam(2);
				m_vHighLigthCheckTxtColor = new Vector(r,g,b);
			}			
			
			if(paramKey.Equals("TextureCheckedAlpha"))
				SetCheckedTextureAlpha(paramKey.GetFParam(0));

			if(paramKey.Equals("TextCheckedAlpha"))
				SetCheckedTextAlpha(paramKey.GetFParam(0));

			if(paramKey.Equals("TextureDisabledAlpha"))
				SetDisabledTextureAlpha(paramKey.GetFParam(0));

			if(paramKey.Equals("TextDisabledAlpha"))
				SetDisabledTextAlpha(paramKey.GetFParam(0));

			if(paramKey.Equals("TextureFocusCheckAlpha"))
				SetFocusCheckTextureAlpha(paramKey.GetFParam(0));

			if(paramKey.Equals("TextFocusCheckAlpha"))
				SetFocusCheckTextAlpha(paramKey.GetFParam(0));

			// Only the values 0 and 1 change the flag; any other value leaves it as it was. The
			// same holds for Disabled, CanCheck and CanCallPress.
			if(paramKey.Equals("Checked"))
			{
				nVal = paramKey.GetIParam(0);
				if(nVal==1)
					m_bChecked = true;
				if(nVal==0)
					m_bChecked = false;			
			}

			if(paramKey.Equals("Disabled"))
			{
				// Goes through SetDisabled, so it does nothing while m_bActive is false, and it
				// also switches the state.
				nVal = paramKey.GetIParam(0);
				if(nVal==1)
					SetDisabled(true);	
				if(nVal==0)
					SetDisabled(false);
			}

			if(paramKey.Equals("DoubleClickTime"))
                m_fDoubleClickTime = paramKey.GetFParam(0);

			if(paramKey.Equals("CallPressPeriod"))
                m_fCallPressPeriod = paramKey.GetFParam(0);
			
			// Sets the same field as DoubleClickTime.
			if(paramKey.Equals("DoubleClick"))
                m_fDoubleClickTime = paramKey.GetFParam(0);
			
			if(paramKey.Equals("MouseLeaveDestroyFocus"))
			{
				// Any value other than 1 turns the flag off.
				if (paramKey.GetIParam(0) == 1)
					m_bMouseLeaveDestroyFocus = true;
				else
					m_bMouseLeaveDestroyFocus = false;
			}
			
			if(paramKey.Equals("CanCheck"))
			{
                nVal = paramKey.GetIParam(0);
                if(nVal==1)
                    m_bCanCheck = true;
                if(nVal==0)
                    m_bCanCheck = false;
            }

            if(paramKey.Equals("CanCallPress"))
            {
                nVal = paramKey.GetIParam(0);
                if(nVal==1)
                    m_bCanCallPress = true;
                if(nVal==0)
                    m_bCanCallPress = false;
            }

			if(paramKey.Equals("CheckSound"))
                m_sCheckSound = paramKey.GetSParam(0);
			
			paramKey = paramKey.GetNext();
		}
		// The base class parses the same children after this, so its keywords also apply.
		super.Load(key);

		return true;
	}

	public void OnInit()
	{
		super.OnInit();
		// Buttons start in the Idle state.
		SetState("Idle");
	}

	/**
	 * Ignored while inactive. Checking always asks for the check sound; unchecking asks for it
	 * only on toggle buttons. The sound plays only if m_bPlayCheckSound was armed.
	 */
	void SetCheck(boolean bChecked)
	{
		if(!m_bActive)
			return;

		if(bChecked)
 		{
			OnCheckSound();
			m_bChecked = true;
		}
		else
		{
			if(m_bCanCheck)	
				OnCheckSound();
			m_bChecked = false;
		}
		OnTextureChange();
	}

	boolean GetCheck()
	{
		return m_bChecked;
	}

	/**
	 * Focus is dropped before m_bDisabled is set, because SetFocus refuses every change once the
	 * button is disabled. Does nothing when the value is unchanged.
	 */
	void SetDisabled(boolean bDisabled)
	{
		if(!m_bActive)
			return;
	
		if(m_bDisabled == bDisabled)
			return;
			
		if(bDisabled)
		{
			SetFocus(false);
		}
		m_bDisabled = bDisabled;
		OnTextureChange();
			
		if(bDisabled)
			SetState("Disabled");
		else
			SetState("Idle");		
	}

	/**
	 * Refuses to take focus when CanFocus rejects this button, and refuses any change while
	 * disabled.
	 */
	void SetFocus(boolean bActive)
	{
		if(!m_bActive)
			return;

		if(bActive && !CanFocus(this))
		{
			return;
		}

		if(m_bDisabled)
		{
			return;
		}
		super.SetFocus(bActive);
	}

	void OnCheckSound()
	{
		if(m_bPlayCheckSound && m_sCheckSound != null)
			GameObject.PlaySound2D(m_sCheckSound, false);
		
		m_bPlayCheckSound = false;
	}
	
	/**
	 * Clears the focus-sound flag after the base call, so the sound plays once per arming.
	 */
	public void OnFocusSound()
	{
		if(m_bDisabled)
			return;
		super.OnFocusSound();
		m_bPlayFocusSound = false;
	}

	/**
	 * In edit state the base class handles the event; otherwise hovering gives focus and arms the
	 * focus sound.
	 */
	void OnMouseEnter(float fMouseX, float fMouseY)
	{
		if(!m_bActive || m_bDisabled)
			return;

        if( !IsActuallyVisible() )
            return;

		if(m_bEditState)
		{
			super.OnMouseEnter(fMouseX, fMouseY);
			return;
		}
		if(m_bDisabled)				
			return;
		
		if(!m_bFocus)
		{
			m_bPlayFocusSound = true;
			SetFocus(true);
		}
	}
	
	/**
	 * Gets focus back if it was lost while the pointer is still over the button; SetFocus itself
	 * rejects inactive or disabled buttons.
	 */
	void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
	{
		if(!m_bFocus && IsActuallyVisible() )
		{	
			m_bPlayFocusSound = true;
			SetFocus(true);
		}
	}

	void OnMouseLeave(float fMouseX, float fMouseY)
	{
		if(!m_bActive || m_bDisabled)
			return;

		if(m_bEditState)
		{	
			super.OnMouseLeave(fMouseX, fMouseY);
			return;
		}

		if(m_bDisabled)				
			return;

		// When the flag is false focus stays, but the state still returns to Idle.
		if(m_bMouseLeaveDestroyFocus)
			SetFocus(false);

		SetState("Idle");
	}

	/**
	 * With the default 0.3: a push at 5.0 after a previous one at 0 differs by 5.0, so it is a
	 * single click. A push at 5.2 differs by 0.2 and the clock has moved on, so it is a double
	 * click and the clock resets to 0. If the time has not advanced, the push is single, and
	 * setting -m_fDoubleClickTime makes the next push single for any time from 0 on.
	 */
	void ButtonPushed(UIButton btnSender)
	{
		float fPrevTime = m_fClickTime;
		m_fClickTime = GetTime();

		if(btnSender == null)
			btnSender = this;
		
		if(m_fClickTime - fPrevTime < m_fDoubleClickTime)
		{
			if (GetTime() > fPrevTime)
			{
				m_bDoubleClick = true;
				CallOnUIButtonDoubleClick(btnSender);
				m_fClickTime = 0.0f;
			}
			else
			{
				m_fClickTime = -m_fDoubleClickTime;
				CallOnUIButton(btnSender);
			}
		}
		else
		{
			CallOnUIButton(btnSender);
		}
	}

	/**
	 * Repeating callback that turns each call into a single-click event, except one call right
	 * after a double click.
	 */
	void PressButton()
	{
		if(m_bDoubleClick)
			m_bDoubleClick = false;
		else
			CallOnUIButton(this);
	}

	/**
	 * Inactive, disabled or edit-state buttons send nothing; otherwise Command code 0 marks a
	 * single click.
	 */
	void OnUIButton(UIButton btnSender)
	{
		if(!m_bActive || m_bDisabled)
			return;

		if(m_bEditState)
			return;

		Command(this, 0);
	}

	void OnUIButtonDoubleClick(UIButton btnSender)
	{
		if(!m_bActive || m_bDisabled)
			return;

		if(m_bEditState)
			return;

		// Code 1 marks a double click.
		Command(this, 1);
	}

	public class Idle extends State
	{
		/**
		 * Stops the repeating PressButton if it was started on the last press.
		 */
		public void OnEnter()
		{
			if(!m_bActive)
				return;
			
			if(m_bCanCallPress)
			{
				if(m_bCallingPressButton)
					DisableCallMethod("PressButton");
				m_bCallingPressButton = false;
			}
		}
		
		void OnKeyPressed(int nKey, char nAsci)
		{
			if(!m_bActive || m_bDisabled)
				return;

			if(!IsActuallyVisible())
				return;

			if(m_bEditState)
				return;
			
			if(!m_bFocus)
				return;
			
			// Enter / keypad Enter
			if(nKey == EKey._RETURN || nKey == EKey._NUMPADENTER)
				OnLBDown(0, 0);
		}

		void OnLBDown(float fMouseX, float fMouseY)
		{
			if(!m_bActive || m_bDisabled)
				return;

			if(!IsActuallyVisible())
				return;

			if( !CanProcessMouse() )
				return;

			// The check or toggle, the sound and the repeat all start in LMBDown.OnEnter.
			SetState("LMBDown");
		}
	}

	public class LMBDown extends State
	{
		float fLastOnButtonTime;

		/**
		 * Toggle buttons flip their check; other buttons show the checked look for as long as they
		 * are held. If CanProcessMouse fails, the state stays LMBDown with no effect.
		 */
		public void OnEnter()
		{
			GameObject.LogLine(new StringBuffer().append(this).append(" Set LBDown State ").toString());

			if( !CanProcessMouse() )
				return;

			if(m_bCanCheck)
			{
				if(m_bChecked)
				{
					m_bPlayCheckSound = true;
					SetCheck(false);
				}
				else
				{
					m_bPlayCheckSound = true;
					SetCheck(true);
				}
			}
			else
			{
				m_bPlayCheckSound = true;
				SetCheck(true);
			}

			if(m_bCanCallPress)
			{
				CallMethodEvery("PressButton", m_fCallPressPeriod);
				m_bCallingPressButton = true;
			}

			// Listbox buttons push here, so OnLBUp does not push them again.
			if(m_bListboxButton)
				PushButton();
		}

		/**
		 * Release inside the button is the point where a normal press counts as a click.
		 */
		void OnLBUp(float fMouseX, float fMouseY)
		{
			if(!m_bActive)
				return;

			if(!IsActuallyVisible())
				return;

			if( !CanProcessMouse() )
				return;

			if (m_bListboxButton)
	        {
	            SetState("Idle");
	            return;
	        }
			
			PushButton();
			SetState("Idle");
		}

		/**
		 * Non-toggle buttons lose the temporary check set on press. Focusable buttons clear
		 * m_bFocus and call SetFocus(true) again; the others just refresh their look.
		 */
		void PushButton()
		{
			ButtonPushed(UIButton.this);
			if(m_bChecked && !m_bCanCheck)
				SetCheck(false);
			
			if(m_bCanFocus)
			{
				m_bFocus = false;
				SetFocus(true);
			}
			else
				OnTextureChange();
		}

		/**
		 * Coming back in ends the press in Idle without a click.
		 */
		void OnMouseEnter(float fMouseX, float fMouseY)
		{
			if(!m_bActive)
				return;

			if(!IsActuallyVisible())
				return;

			if(!m_bFocus)
			{
				m_bPlayFocusSound = true;
				SetFocus(true);
			}
			
			SetState("Idle");
		}

		/**
		 * Cancels the press with no click by undoing what OnEnter did. A held non-toggle button is
		 * unchecked, and a toggle button flips back. This is silent, since OnEnter's SetCheck
		 * already used up the sound flag.
		 */
		void OnMouseLeave(float fMouseX, float fMouseY)
		{
			if(!m_bActive)
				return;

			if (m_bListboxButton)
	        {
	            SetState("Idle");
	            return;
	        }
			
			if(m_bChecked)
				SetCheck(false);
			else if(m_bCanCheck)
				SetCheck(true);
			
			if(m_bMouseLeaveDestroyFocus)
				SetFocus(false);
			else
			{
				m_bFocus = false;
				SetFocus(true);
			}
			
			SetState("Idle");
		}

		/**
		 * A focused button treats the release of Enter as the mouse release.
		 */
		void OnKeyReleased(int nKey, char nAsci)
		{
			if(!m_bActive || m_bDisabled)
				return;

			if(!IsActuallyVisible())
				return;

			if(m_bEditState)
				return;
			
			if(!m_bFocus)
				return;
			
			// Enter / keypad Enter
			if(nKey == EKey._RETURN || nKey == EKey._NUMPADENTER)
				OnLBUp(0, 0);
		}
		
		void OnInputJoyButton(int iJoyNum, int iButtonNum, boolean bButtonState)
		{
			// joystick button codes start at 3840
			iButtonNum -= 3840;
			// Only releases of joystick button 0 are handled, as an Enter release; presses and
			// other buttons are ignored.
			if(!bButtonState)
				switch (iButtonNum)
				{
					case 0:
						OnKeyReleased(EKey._RETURN, '0');
						break;
				}
		}
	}
	
	/**
	 * The empty handlers swallow mouse input while disabled.
	 */
	public class Disabled extends State
	{
		public void OnEnter(){}
		
		void OnLBDown(float fMouseX, float fMouseY){}
		void OnRBDown(float fMouseX, float fMouseY){}
		void OnMouseEnter(float fMouseX, float fMouseY){}
		void OnMouseLeave(float fMouseX, float fMouseY){}
		void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags){}		
	}
	
	/**
	 * Clears whichever of this class's fields holds the texture before the base class releases it.
	 */
	void ReleaseTexture(UITexture cTex)
	{
		if(cTex == m_cCheckedTex)
			m_cCheckedTex = null;
		if(cTex == m_cDisabledTex)
			m_cDisabledTex = null;
		if(cTex == m_cFocusCheckTex)
			m_cFocusCheckTex = null;

		super.ReleaseTexture(cTex);
	}
	
	/**
	 * The base textures go first, then each non-null texture here, through ReleaseTexture, which
	 * also nulls the field.
	 */
	public void ReleaseTextures()
	{
		super.ReleaseTextures();
		
		if(m_cCheckedTex != null)
			ReleaseTexture(m_cCheckedTex);
		if(m_cDisabledTex != null)
			ReleaseTexture(m_cDisabledTex);
		if(m_cFocusCheckTex != null)
			ReleaseTexture(m_cFocusCheckTex);
	}
	
	/**
	 * Both windows are cast to UIButton. Textures get new objects through CopyTexture bound to the
	 * destination, and colours get new Vectors, while null sources give null fields. The sound
	 * flag, the repeat flag and the listbox flag keep the destination's values.
	 */
	void Copy(UIWindow cWndDest, UIWindow cWndSrc)
	{
		UIButton cDest = (UIButton)cWndDest;
		UIButton cSrc = (UIButton)cWndSrc;
		super.Copy(cDest, cSrc);
		if(cSrc.m_cCheckedTex!=null)
		{
			cDest.m_cCheckedTex = new UITexture();
			cDest.m_cCheckedTex.CopyTexture(cSrc.m_cCheckedTex, cDest);
		}
		else
			cDest.m_cCheckedTex = null;
		
		if (cSrc.m_vCheckedTxtColor != null)
			cDest.m_vCheckedTxtColor = new Vector(cSrc.m_vCheckedTxtColor);
		else
			cDest.m_vCheckedTxtColor = null;
		
		if (cSrc.m_cDisabledTex!=null)
		{
			cDest.m_cDisabledTex = new UITexture();
			cDest.m_cDisabledTex.CopyTexture(cSrc.m_cDisabledTex, cDest);
		}
		else
			cDest.m_cDisabledTex = null;
		
		if (cSrc.m_vDisabledTxtColor != null)
			cDest.m_vDisabledTxtColor = new Vector(cSrc.m_vDisabledTxtColor);
		else
			cDest.m_vDisabledTxtColor = null;
		
		if (cSrc.m_cFocusCheckTex!=null)
		{
			cDest.m_cFocusCheckTex = new UITexture();
			cDest.m_cFocusCheckTex.CopyTexture(cSrc.m_cFocusCheckTex, cDest);
		}
		else
			cDest.m_cFocusCheckTex = null;
		
		if (cSrc.m_vHighLigthCheckTxtColor != null)
			cDest.m_vHighLigthCheckTxtColor = new Vector(cSrc.m_vHighLigthCheckTxtColor);
		else
			cDest.m_vHighLigthCheckTxtColor = null;
		
		cDest.SetCheckedTextureAlpha(cSrc.m_fCheckedTextureAlpha);
		cDest.SetCheckedTextAlpha(cSrc.m_fCheckedTextAlpha);
		cDest.SetDisabledTextureAlpha(cSrc.m_fDisabledTextureAlpha);
		cDest.SetDisabledTextAlpha(cSrc.m_fDisabledTextAlpha);
		cDest.SetFocusCheckTextureAlpha(cSrc.m_fFocusCheckTextureAlpha);
		cDest.SetFocusCheckTextAlpha(cSrc.m_fFocusCheckTextAlpha);
		
		cDest.m_bCanFocus = cSrc.m_bCanFocus;
		cDest.m_bCanCheck = cSrc.m_bCanCheck;
		cDest.m_bCanCallPress = cSrc.m_bCanCallPress;
		cDest.m_bChecked = cSrc.m_bChecked;
		cDest.m_bDisabled = cSrc.m_bDisabled;
		cDest.m_bDoubleClick = cSrc.m_bDoubleClick;
		cDest.m_fClickTime = cSrc.m_fClickTime;
		cDest.m_fDoubleClickTime = cSrc.m_fDoubleClickTime;
		cDest.m_fCallPressPeriod = cSrc.m_fCallPressPeriod;
		cDest.m_bMouseLeaveDestroyFocus = cSrc.m_bMouseLeaveDestroyFocus;
		cDest.m_sCheckSound = cSrc.m_sCheckSound;		
	}
	
	public void SetTextColor(float r, float g, float b, float a)
	{		
		super.SetTextColor(r, g, b, a);
	}
}
