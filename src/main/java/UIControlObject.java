/**
 * A focusable UI control that keeps an ordered list of member controls, moves focus among them
 * with keys, and passes commands and notifications up a chain of supervisors. AddElement and
 * AddToInterface fill m_vMembers and make this control the supervisor of its children. A selector
 * key goes through FindFocus and GetPrev/GetNext to the member to focus. Its SetFocus runs
 * UpdateFocus, which redraws, plays a sound and sends event 0 up the chain; OnUINotify records
 * that member as m_cCurrMember and unfocuses the old one. OnCreate must run before any member or
 * pattern method, because both vectors stay null until then.
 */
public class UIControlObject extends UIStatic
{
	// whether commands are passed on to the supervisor
	boolean				m_bProcessCommand;

	// whether notifications are passed on to the supervisor
	boolean				m_bProcessNotify;

	// control can have focus
	boolean				m_bCanFocus;
	// whether the control has focus at the moment
	boolean				m_bFocus;

	// the texture displayed when the control has focus
	UITexture			m_cFocusTexture;
	// alpha opacity of the focus texture
	float				m_fFocusTextureAlpha;
	// alpha opacity of the focus text
	float				m_fFocusTextAlpha;
	// color of the text when the item is in focus
	Vector				m_vHighLigthTxtColor;
	// store "patterns" in here
	java.util.Vector	m_vPatterns;
	// store "created" elements in here
	java.util.Vector	m_vMembers;

	// sound for the highlight
	String				m_sFocusSound;
	// whether should play the focus sound
	boolean				m_bPlayFocusSound;

	// key that moves the focus to the previous member
	int					m_nFocusSelectorUp;
	// key that moves the focus to the next member
	int					m_nFocusSelectorDown;
	// additional key for moving the focus up, -1 if not used
	int					m_nFocusAddSelectorUp;
	// additional key for moving the focus down, -1 if not used
	int					m_nFocusAddSelectorDown;

	// pointer to the current focused member
	UIControlObject		m_cCurrMember;

	// whether movement through elements should wrap
	boolean				m_bWrap;

	boolean				m_bSearchingOldFocus;

	public UIControlObject()
	{
		// init vars
		m_bProcessCommand = true;
		m_bProcessNotify = true;
		m_bCanFocus = false;
		m_bFocus = false;
		m_cFocusTexture = null;
		m_fFocusTextureAlpha = 1.0f;
		m_fFocusTextAlpha = 1.0f;
		m_vHighLigthTxtColor = null;
		m_vPatterns = null;
		m_sFocusSound = null;
		m_bPlayFocusSound = false;
		m_vMembers = null;
		m_nFocusSelectorUp = EKey._UP;
		m_nFocusSelectorDown = EKey._DOWN;
		m_nFocusAddSelectorUp = -1;
		m_nFocusAddSelectorDown = -1;
		m_cCurrMember = null;
		m_bWrap = true;
		m_bSearchingOldFocus = false;
	}

	/**
	 * Both vectors are created before super.OnCreate runs, so they already exist during the base
	 * class's creation step.
	 */
	void OnCreate()
	{
		// creation
		m_vMembers = new java.util.Vector();
		m_vPatterns = new java.util.Vector();
		super.OnCreate();
	}

	void SetActive(boolean bActive)
	{
		super.SetActive(bActive);
	}

	public void OnFrame()
	{
		// nothing to do until the control has been initialized
		if (!this.m_bInited)
		{
			return;
		}

		super.OnFrame();
	}

	public void Reload()
	{
		super.Reload();
	}

	/**
	 * The order is display, then sound, then control; the last step notifies the supervisor and
	 * moves focus into or out of the members.
	 */
	void UpdateFocus()
	{
		OnFocusDisplay();
		OnFocusSound();
		OnFocusControl();
	}

	/**
	 * The two branches exclude each other. Focus applies the focus texture (if any), the focus
	 * alphas and the highlight colour. Losing focus restores the normal text alpha, colour,
	 * texture and texture alpha.
	 */
	public void OnFocusDisplay()
	{
		if (m_bFocus)
		{
			if (m_cFocusTexture != null)
			{
				SetTexture(m_cFocusTexture);
			}

			SetTextAlpha(m_fFocusTextAlpha);
			if (m_vHighLigthTxtColor != null)
			{
				SetTextColor(m_vHighLigthTxtColor.fX, m_vHighLigthTxtColor.fY, m_vHighLigthTxtColor.fZ, m_fCurTextAlpha);
			}

			SetAlpha(m_fFocusTextureAlpha);
		}

		if (!m_bFocus)
		{
			SetTextAlpha(m_fTextAlpha);
			SetTextColor(m_vTextColor.fX, m_vTextColor.fY, m_vTextColor.fZ, m_fCurTextAlpha);
			OnTextureChange();
			SetAlpha(m_fTextureAlpha);
		}
	}

	/**
	 * The highlight colour is only overwritten when one was loaded, so a control without
	 * TextHighLightColor keeps no highlight colour.
	 */
	public void SetTextAllColors(float r, float g, float b)
	{
		super.SetTextAllColors(r, g, b);

		if (m_vHighLigthTxtColor != null)
		{
			m_vHighLigthTxtColor.Set(r, g, b);
		}
	}

	/**
	 * The focus text alpha follows the general text alpha, so focus no longer changes the text
	 * alpha after this call.
	 */
	public void SetTextAllAlpha(float fAlpha)
	{
		super.SetTextAllAlpha(fAlpha);

		m_fFocusTextAlpha = fAlpha;
	}

    /**
     * Shared by every control, so no more than two focus sounds are tracked at once; each slot
     * holds a handle returned by PlaySound2D.
     */
    static Integer []ms_aPlayingSounds = new Integer[2];
    
    // plays the sound in a free slot, or replaces the first slot if all are still playing
    static void PlayFocusSound(String sSound)
    {
        int i;
        for (i=0; i < ms_aPlayingSounds.length; i++)
        {
            if (ms_aPlayingSounds[i] == null)
            {
                ms_aPlayingSounds[i] = new Integer(GameObject.PlaySound2D(sSound,false));
                return;
            }
            else if (!GameObject.IsSoundPlaying(ms_aPlayingSounds[i]))
            {
                ms_aPlayingSounds[i] = new Integer(GameObject.PlaySound2D(sSound,false));
                return;
            }
        }
        // Reached only when both slots hold sounds that are still playing; slot 0 is deleted and
        // reused. For example, slot 0 playing and slot 1 null would instead have filled slot 1 in
        // the loop.
        if (ms_aPlayingSounds[0] != null)
        {
            GameObject.DeleteSound(ms_aPlayingSounds[0]);
            ms_aPlayingSounds[0] = null;
        }
        ms_aPlayingSounds[0] = new Integer(GameObject.PlaySound2D(sSound,false));
    }

	/**
	 * m_bPlayFocusSound is set by the keyboard focus moves, so focus given another way plays no
	 * sound unless the flag was set earlier.
	 */
	public void OnFocusSound()
	{
		if (m_bFocus && m_sFocusSound != null && m_bPlayFocusSound)
		{
			PlayFocusSound(m_sFocusSound);
		}
	}

	// If m_cSupervisor is not null, call Notify(this, 0) on focus gain and Notify(this, 1) on focus loss
	public void OnFocusControl()
	{
		if (m_bFocus)
		{
			if (m_cSupervisor != null)
			{
				if (m_cSupervisor != this)
				{
					Notify(this, 0);
				}
			}

			// With no remembered member, GetNext(-1) tests from index 0 and focuses the first
			// focusable member; that member then reports its focus back through its own supervisor
			// chain.
			if (m_cCurrMember == null)
			{
				UIControlObject ctl = GetNext(-1);
				if (ctl != null)
				{
					ctl.SetFocus(true);
				}
			}
			else
			{
				// A remembered member that lost focus is focused again rather than searching anew.
				if (!m_cCurrMember.m_bFocus)
				{
					m_cCurrMember.SetFocus(true);
				}
			}
		}

		if (!m_bFocus)
		{
			if (m_cSupervisor != null)
			{
				if (m_cSupervisor != this)
				{
					Notify(this, 1);
				}
			}

			// Forgetting the member means the next focus gain starts again from the first
			// focusable member.
			if (m_cCurrMember != null)
			{
				m_cCurrMember.SetFocus(false);
				m_cCurrMember = null;
			}
		}
	}

	public void OnInit()
	{
		super.OnInit();
	}

	void SetFocusTextureAlpha(float fTextureAlpha)
	{
		m_fFocusTextureAlpha = fTextureAlpha;
	}

	void SetFocusTextAlpha(float fTextAlpha)
	{
		m_fFocusTextAlpha = fTextAlpha;
	}

	// Pattern controls
	void AddPattern(UIWindow cWnd)
	{
		cWnd.m_bActive = false;
		m_vPatterns.addElement(cWnd);
		GetModule().AddSprite(cWnd);
		cWnd.OnInit();
	}

	void RemovePattern(UIWindow cWnd)
	{
		m_vPatterns.removeElement(cWnd);
	}

	/**
	 * Searches this control's patterns by id first, then asks the supervisor, which asks its own,
	 * up the chain. A self-supervised control ends the search with null.
	 */
	UIWindow GetPattern(String sType)
	{
		UIWindow cWnd;
		for (int i = 0; i < m_vPatterns.size(); i++)
		{
			cWnd = (UIWindow)m_vPatterns.elementAt(i);
			if (cWnd.m_sId.equals(sType))
			{
				return cWnd;
			}
		}

		if (m_cSupervisor != null)
		{
			if (m_cSupervisor != this)
			{
				return m_cSupervisor.GetPattern(sType);
			}
		}

		return null;
	}

	/**
	 * Like GetPattern, but never consults the supervisor chain.
	 */
	UIWindow GetPatternLocal(String sType)
	{
		UIWindow cWnd;
		for (int i = 0; i < m_vPatterns.size(); i++)
		{
			cWnd = (UIWindow)m_vPatterns.elementAt(i);
			if (cWnd.m_sId.equals(sType))
			{
				return cWnd;
			}
		}

		return null;
	}

	/*
	 * ControlObject loading
	 * Parameters:
	 * Command
	 * Notify
	 * CanFocus
	 * TextureHighlight / TextureHightlight
	 * TextureFocusAlpha
	 * TextFocusAlpha
	 * TextureHighlightRect / TextureHightlightRect
	 * TextureHighlightID
	 * TextHighLightColor
	 * SelKeyUp
	 * SelKeyDown
	 * FocusSound
	 *
	 */
	boolean Load(ParseKeyword key)
	{
		// Each child keyword is tested against every name in turn, so a repeated keyword
		// overwrites the earlier value.
		ParseKeyword paramKey = key.GetChild();
		while (paramKey != null)
		{
			if (paramKey.Equals("Command"))
			{
				// Only the value 1 enables command forwarding; any other value turns it off.
				if (paramKey.GetIParam(0) == 1)
				{
					m_bProcessCommand = true;
				}
				else
				{
					m_bProcessCommand = false;
				}
			}

			if (paramKey.Equals("Notify"))
			{
				if (paramKey.GetIParam(0) == 1)
				{
					m_bProcessNotify = true;
				}
				else
				{
					m_bProcessNotify = false;
				}
			}

			if (paramKey.Equals("CanFocus"))
			{
				if (paramKey.GetIParam(0) == 1)
				{
					m_bCanFocus = true;
                    // Enabling focus also calls ProcessKb(true); a value other than 1 clears the
                    // flag without calling it.
                    ProcessKb(true);
                }
                else
                {
                    m_bCanFocus = false;
                }
            }

            if (paramKey.Equals("TextureHighlight") || paramKey.Equals("TextureHightlight")) // misspelled variant accepted too
            {
                m_cFocusTexture = new UITexture();
                m_cFocusTexture.m_sFileName = paramKey.GetSParam(0);
                m_cFocusTexture.m_rRect = null;
                LoadTexture(m_cFocusTexture);
            }

            if (paramKey.Equals("TextureFocusAlpha"))
            {
                SetFocusTextureAlpha(paramKey.GetFParam(0));
            }

            if (paramKey.Equals("TextFocusAlpha"))
            {
                SetFocusTextAlpha(paramKey.GetFParam(0));
            }

            // Parameter 0 is the file name and parameters 1 to 6 go to SetRect; whichever
            // highlight texture keyword comes last wins.
            if (paramKey.Equals("TextureHighlightRect") || paramKey.Equals("TextureHightlightRect"))
            {
                m_cFocusTexture = new UITexture();
                m_cFocusTexture.m_sFileName = paramKey.GetSParam(0);
                m_cFocusTexture.SetRect(paramKey.GetFParam(1), paramKey.GetFParam(2), paramKey.GetFParam(3), paramKey.GetFParam(4),
                                        paramKey.GetFParam(5), paramKey.GetFParam(6));
                LoadTexture(m_cFocusTexture);
            }

            if (paramKey.Equals("TextureHighlightID"))
            {
                String sTexID = paramKey.GetSParam(0);
                // The shared texture is copied into a new UITexture. An unknown id is only logged
                // and leaves any earlier focus texture in place.
                UITexture cTex = Module.ms_TextureManager.GetTexture(sTexID);
                if (cTex != null)
                {
                    m_cFocusTexture = new UITexture(cTex);
                    LoadTexture(m_cFocusTexture);
                }
                else
                {
                    GameObject.CrashLogErrorD(new StringBuffer("UNDEFINED TEXTURE ").append(sTexID).toString());
                }
            }

            if (paramKey.Equals("TextHighLightColor"))
            {
                float r = paramKey.GetFParam(0);
                float g = paramKey.GetFParam(1);
                float b = paramKey.GetFParam(2);
                m_vHighLigthTxtColor = new Vector(r, g, b);
            }

            if (paramKey.Equals("SelKeyUp"))
            {
                // Replaces the primary selector key only; the additional up and down keys are not
                // loaded here and stay -1 unless set elsewhere.
                m_nFocusSelectorUp = paramKey.GetIParam(0);
            }

            if (paramKey.Equals("SelKeyDown"))
            {
                m_nFocusSelectorDown = paramKey.GetIParam(0);
            }

            if (paramKey.Equals("FocusSound"))
            {
                m_sFocusSound = paramKey.GetSParam(0);
            }

            paramKey = paramKey.GetNext();
        }
        // The base class parses the same keyword after this class does, and Load reports success
        // in every case.
        super.Load(key);
        return true;
    }

    void SetFocus(boolean bActive)
    {
        // An inactive control ignores focus requests entirely, including the redraw.
        if (!this.m_bActive)
        {
            return;
        }

        boolean bOldFocus = m_bFocus;

        // Only a real change of state runs UpdateFocus, so the sound and the supervisor
        // notification happen once per change; a repeated call just redraws.
        if (bActive && !bOldFocus)
        {
            m_bFocus = true;
            UpdateFocus();
        }
        else if (!bActive && bOldFocus)
        {
            this.m_bFocus = false;
            this.UpdateFocus();
        }
        else
        {
            this.OnFocusDisplay();
        }
    }

    void SetFocusByKB(boolean bActive)
    {
        SetFocus(bActive);
    }

    /**
     * The child gets this control as supervisor, inherits the edit flag and cursor, and goes into
     * m_vMembers before its OnInit runs.
     */
    void AddElement(UIWindow cWnd)
    {
        AddChild(cWnd);
        cWnd.m_cSupervisor = this;
        if (m_bEditStateOnInit)
        {
            cWnd.m_bEditStateOnInit = true;
        }
        if (m_currCursor != null)
        {
            cWnd.m_currCursor = m_currCursor;
            cWnd.m_sCursorTex = m_sCursorTex;
        }
        cWnd.AddToInterface(m_vMembers);
        cWnd.OnInit();
    }

    void AddToInterface(java.util.Vector vElems)
    {
        // The indexOf check keeps a window from being listed twice when it is registered again.
        if (vElems.indexOf(this) == -1)
        {
            vElems.addElement(this);
        }

        int cnt = m_vChildWindows.size();
        for (int i = 0; i < cnt; i++)
        {
            // Each child is given this control as supervisor and adds itself to this control's
            // member list, so the list holds the windows directly beneath it, in child order.
            UIWindow wnd = (UIWindow)m_vChildWindows.elementAt(i);
            wnd.m_cSupervisor = this;
            if (m_bEditStateOnInit)
            {
                wnd.m_bEditStateOnInit = true;
            }
            if (m_currCursor != null)
            {
                wnd.m_currCursor = m_currCursor;
                wnd.m_sCursorTex = m_sCursorTex;
            }
            wnd.AddToInterface(m_vMembers);
        }
        // Patterns are not members; they only receive the cursor and edit settings.
        cnt = m_vPatterns.size();
        for (int i = 0; i < cnt; i++)
        {
            UIWindow wnd = (UIWindow)m_vPatterns.elementAt(i);
            SetPatternParam(wnd);
        }
    }

    void SetPatternParam(UIWindow cPattWnd)
    {
        if (m_currCursor != null)
		{
            cPattWnd.m_currCursor = m_currCursor;
            cPattWnd.m_sCursorTex = m_sCursorTex;
        }

        FixMemberEditParams(cPattWnd);
        cPattWnd.SetMembersEditState();
    }

    UIWindow GetMember(int nInd)
    {
        // Any index outside 0 to size-1, including -1 from FindFocus, yields null.
        if (nInd >= m_vMembers.size() || nInd < 0)
        {
            return null;
        }
        return (UIWindow) m_vMembers.elementAt(nInd);
    }

    UIWindow GetMemberByName(String sId)
    {
        int nSize = m_vMembers.size();
        for (int i=0; i < nSize; i++)
        {
            UIWindow wnd = (UIWindow)m_vMembers.elementAt(i);
            if (wnd.m_sId.equals(sId))
            {
                return wnd;
            }
        }
        return null;
    }

    /**
     * Returns the index of m_cCurrMember in the list, or -1 when there is none or it is no longer
     * listed.
     */
    int FindFocus()
    {
        if (m_cCurrMember == null)
        {
            return -1;
        }
        int nSize = m_vMembers.size();
        for (int j=0; j < nSize; j++)
        {
            UIWindow wnd = (UIWindow) m_vMembers.elementAt(j);
            if (wnd == m_cCurrMember)
            {
                return j;
            }
        }
        return -1;
    }

    /**
     * Focus needs this control active and the window to be an active control with m_bCanFocus set,
     * and a disabled button is refused. Windows that are not controls are always refused.
     */
    boolean CanFocus(UIWindow wnd)
    {
        if (!this.m_bActive)
        {
            return false;
        }
        UIButton btn;
        if (wnd instanceof UIControlObject)
        {
            if (!((UIControlObject)wnd).m_bCanFocus)
            {
                return false;
            }
            if (!wnd.m_bActive)
            {
                return false;
            }
            if (wnd instanceof UIButton)
            {
                btn = (UIButton)wnd;
                if (btn.m_bDisabled)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Walks backwards from nInd, wrapping to the end when m_bWrap is set, and stops on returning
     * to the start. Size 4 with nInd 2 tests 1, 0, 3 and stops at 2. Size 3 with nInd -1 starts
     * from 0, so it tests 2 and 1 and stops at 0. Without wrap, the walk ends below index 0.
     */
    UIControlObject GetPrev(int nInd)
    {
        if (m_vMembers.size() == 0)
        {
            return null;
        }
        int nStart;
        UIWindow wnd;
        if (nInd == -1)
        {
            nStart = 0;
        }
        else
        {
            nStart = nInd;
        }
        for (int nPoint = nStart - 1; nPoint >= 0 || m_bWrap; nPoint--)
        {
            if (nPoint < 0)
            {
                nPoint = m_vMembers.size() - 1;
            }

            if (nPoint == nStart)
            {
                break;
            }
            wnd = (UIWindow) m_vMembers.elementAt(nPoint);
            if (CanFocus(wnd))
            {
                return (UIControlObject) wnd;
            }
        }

        return null;
    }

    /**
     * Walks forward from nInd, wrapping to 0 when m_bWrap is set, and stops on returning to the
     * start. Size 4 with nInd 2 tests 3, 0, 1 and stops at 2. With nInd -1, bFirstRound lets index
     * 0 itself be tested, giving 0, 1, 2, 3.
     */
    UIControlObject GetNext(int nInd)
    {
        if (m_vMembers.size() == 0)
        {
            return null;
        }
        UIWindow wnd;
        int nStart;
        boolean bFirstRound;
        int nPoint;
        bFirstRound = false;
        // without a current focus the search starts at the first member itself
        if (nInd == -1)
        {
            nStart = 0;
            nPoint = 0;
            bFirstRound = true;
        }
        else
        {
            nStart = nInd;
            nPoint = nStart + 1;
        }
        if (m_vMembers.size() == 0)
        {
            return null;
        }
        for (;nPoint < m_vMembers.size() || m_bWrap; nPoint++)
        {
            if (nPoint >= m_vMembers.size())
            {
                nPoint = 0;
            }

            if (nPoint == nStart && !bFirstRound)
            {
                break;
            }
            if (bFirstRound)
            {
                bFirstRound = false;
            }

            wnd = (UIWindow) m_vMembers.elementAt(nPoint);
            if (CanFocus(wnd))
            {
                return (UIControlObject) wnd;
            }
        }

        return null;
    }

    void OnKeyPressed(int nKey, char nAsci)
    {
        if (!this.m_bActive)
        {
            return;
        }

        // In edit state all keys go to the base class and focus never moves.
        if (this.m_bEditState)
        {
            super.OnKeyPressed(nKey, nAsci);
            return;
        }
        if (!this.m_bFocus)
        {
            return;
        }

        // A selector set to -1 is disabled. Up and down are checked separately, so a key matching
        // both runs both moves.
        if (((this.m_nFocusSelectorUp != -1) && (nKey == this.m_nFocusSelectorUp))
         || ((this.m_nFocusAddSelectorUp != -1) && (nKey == this.m_nFocusAddSelectorUp)))
        {
            this.OnFocusSelectorUp();
        }
        if (((this.m_nFocusSelectorDown != -1) && (nKey == this.m_nFocusSelectorDown))
         || ((this.m_nFocusAddSelectorDown != -1) && (nKey == this.m_nFocusAddSelectorDown))) 
        {
            this.OnFocusSelectorDown();
        }
    }

    void OnFocusSelectorUp()
    {
        int nOldFocus;
        nOldFocus = FindFocus();
        // With no current member, FindFocus gives -1 and the search starts from index 0.
        UIControlObject cCtlToFocus = GetPrev(nOldFocus);
        if (cCtlToFocus != null)
        {
            // The flag is set before focusing so that OnFocusSound, run inside SetFocus, plays the
            // sound.
            cCtlToFocus.m_bPlayFocusSound = true;
            cCtlToFocus.SetFocusByKB(true);
        }
    }

    void OnFocusSelectorDown()
    {
        int nOldFocus;
        nOldFocus = FindFocus();
        UIControlObject cCtlToFocus = GetNext(nOldFocus);
        if (cCtlToFocus != null)
        {
            cCtlToFocus.m_bPlayFocusSound = true;
            cCtlToFocus.SetFocusByKB(true);
        }
    }

    /**
     * A command goes up only when forwarding is on. The self-supervisor check keeps a control from
     * sending to itself.
     */
    void Command(UIWindow cSender, int nCommand)
    {
        if (!this.m_bActive)
        {
            return;
        }

        if (this.m_bProcessCommand)
        {
            if (this.m_cSupervisor != null && this.m_cSupervisor != this)
            {
                this.m_cSupervisor.CallOnUICommand(cSender, nCommand);
            }
        }
    }

    void Notify(UIWindow cSender, int nEvent)
    {
        if (!this.m_bActive)
        {
            return;
        }

        if (this.m_bProcessNotify)
        {
            if (this.m_cSupervisor != null && this.m_cSupervisor != this)
            {
                this.m_cSupervisor.CallOnUINotify(cSender, nEvent);
            }
        }
    }

    void OnUICommand(UIWindow cSender, int nCommand)
    {
        if (!this.m_bActive)
        {
            return;
        }

        // Commands from members go straight up the supervisor chain.
        this.Command(cSender, nCommand);
    }

    void OnUINotify(UIWindow cSender, int nEvent)
    {
        if (!this.m_bActive)
        {
            return;
        }

        // Notifications a control sends about itself are dropped here.
        if (cSender != this)
        {
            // event 0: a member has gained focus; other events are passed on
            if (nEvent == 0)
            {
                // The old member is unfocused before the sender is recorded.
                if (this.m_cCurrMember != cSender)
                {
                    if (this.m_cCurrMember != null)
                    {
                        this.m_cCurrMember.SetFocus(false);
                    }
                    // The sender must be a control. It is recorded before this control takes
                    // focus, so OnFocusControl sees a focused current member instead of searching
                    // with GetNext. That focus gain also sends event 0 upward, so ancestors
                    // follow.
                    this.m_cCurrMember = (UIControlObject)cSender;
                    if (!this.m_bFocus)
                    {
                        this.SetFocus(true);
                    }
                }
                else if (!this.m_bFocus)
                {
                    this.SetFocus(true);
                }
            }
            else
            {
                this.Notify(cSender, nEvent);
            }
        }
    }

    boolean AreDataUpdated()
    {
        // True if the base data or any pattern reports an update.
        if (super.AreDataUpdated())
        {
            return true;
        }

        int cnt = m_vPatterns.size();
        for (int i = 0; i < cnt; i++)
        {
            UIWindow wnd = (UIWindow) m_vPatterns.elementAt(i);
            if (wnd.AreDataUpdated())
            {
                return true;
            }
        }

        return false;
    }

    void DismissDataUpdate()
    {
        super.DismissDataUpdate();

        int cnt = m_vPatterns.size();
        for (int i = 0; i < cnt; i++)
        {
            UIWindow wnd = (UIWindow) m_vPatterns.elementAt(i);
            wnd.DismissDataUpdate();
        }
    }

    void RemoveChild(UIWindow wnd)
    {
        // Besides the base removal, the window loses its supervisor and leaves the focus list.
        super.RemoveChild(wnd);
        wnd.m_cSupervisor = null;
        m_vMembers.removeElement(wnd);
    }

    boolean SearchAndRemove(UIWindow cWndToDel)
    {
        // Searches the normal children first, then the patterns. A matching pattern is torn down
        // completely; otherwise each pattern is searched recursively, and the first hit returns
        // true.
        boolean bDeleted = super.SearchAndRemove(cWndToDel);
        if (bDeleted)
        {
            return true;
        }

        for (int i = 0; i < m_vPatterns.size(); i++)
        {
            UIWindow wnd = (UIWindow) m_vPatterns.elementAt(i);
            if (cWndToDel == wnd)
            {
                wnd.Remove();
                RemovePattern(wnd);
                wnd.GetModule().RemoveSprite(wnd);
                wnd.delete();
                wnd = null;
                cWndToDel = null;
                return true;
            }
            else
            {
                bDeleted = wnd.SearchAndRemove(cWndToDel);
                if (bDeleted)
                {
                    return true;
                }
            }
        }   
        return false;
    }

    void Remove()
    {
        // RemovePattern shrinks the vector on every pass; without it the loop would repeat on
        // element 0 forever.
        while (m_vPatterns.size() > 0)
        {
            UIWindow wnd = (UIWindow)m_vPatterns.elementAt(0);
            wnd.Remove();
            RemovePattern(wnd);
            wnd.GetModule().RemoveSprite(wnd);
            wnd.delete();
            wnd = null;
        }
        // The member list is cleared before the base removal runs.
        m_vMembers.removeAllElements();
        super.Remove();

    }

    void ReleaseTexture(UITexture cTex)
    {
        // Drops the reference when the focus texture itself is released, so OnFocusDisplay skips
        // it afterwards.
        if (cTex == m_cFocusTexture)
        {
            m_cFocusTexture = null;
        }
        super.ReleaseTexture(cTex);
    }

    public void ReleaseTextures()
    {
        super.ReleaseTextures();
        // Runs after the base release; through ReleaseTexture it also clears m_cFocusTexture.
        ReleaseTexture(m_cFocusTexture);
    }

    void Copy(UIWindow cWndDest, UIWindow cWndSrc)
    {
        // Both windows must be UIControlObject instances, or the casts throw ClassCastException.
        UIControlObject cDest = (UIControlObject) cWndDest;
        UIControlObject cSrc = (UIControlObject) cWndSrc;
        super.Copy(cDest, cSrc);
        cDest.m_bProcessCommand = cSrc.m_bProcessCommand;
        cDest.m_bProcessNotify = cSrc.m_bProcessNotify;
        cDest.m_bCanFocus = cSrc.m_bCanFocus;
        // Focus state is copied without running UpdateFocus; the additional selector keys and
        // m_bPlayFocusSound are not copied.
        cDest.m_bFocus = cSrc.m_bFocus;
        cDest.m_nFocusSelectorUp = cSrc.m_nFocusSelectorUp;
        cDest.m_nFocusSelectorDown = cSrc.m_nFocusSelectorDown;
        cDest.m_bWrap = cSrc.m_bWrap;
        if (cSrc.m_cFocusTexture != null)
        {
            cDest.m_cFocusTexture = new UITexture();
            // The focus texture is copied into a new object bound to the destination rather than
            // shared.
            cDest.m_cFocusTexture.CopyTexture(cSrc.m_cFocusTexture, cDest);
        }
        else
        {
            cDest.m_cFocusTexture = null;
        }
        cDest.SetFocusTextureAlpha(cSrc.m_fFocusTextureAlpha);
        cDest.SetFocusTextAlpha(cSrc.m_fFocusTextAlpha);
        cDest.m_sFocusSound = cSrc.m_sFocusSound;
        if (cSrc.m_vHighLigthTxtColor != null)
        {
            cDest.m_vHighLigthTxtColor = new Vector(cSrc.m_vHighLigthTxtColor);
        }
        else
        {
            cDest.m_vHighLigthTxtColor = null;
        }
        int cnt = cSrc.m_vPatterns.size();
        for (int i = 0; i < cnt; i++)
        {
            UIWindow cSrcChild = (UIWindow) cSrc.m_vPatterns.elementAt(i);
            // Each pattern is rebuilt from its class name, copied recursively, and added with
            // AddPattern, which needs the destination's pattern vector, that is, OnCreate already
            // run.
            UIWindow cWndNew = (UIWindow) CreateObject(cSrcChild.m_sClassName);
            cWndNew.m_sClassName = cSrcChild.m_sClassName;
            cWndNew.m_sId = cSrcChild.m_sId;
            cSrcChild.Copy(cWndNew, cSrcChild);
            cDest.AddPattern(cWndNew);
        }
    }
}
