/**
 * Single-line text input built on Button. SetCheck(true) starts editing: it saves the current
 * text, turns on keyboard processing and mouse capture, and shows a blinking cursor sprite. Key
 * releases then append characters or handle Return, Backspace and Escape, and each one ends in
 * UpdateText, which redraws the text (as asterisks in password mode) and moves the cursor to its
 * end. Return or a click outside ends editing and reports EDIT_OK through CallOnButton; Escape
 * restores the saved text and reports EDIT_CANCEL.
 */
class Edit extends Button
{
    /**
     * These are stored in nIDExtra just before CallOnButton so the handler can tell a commit from
     * a cancel.
     */
    static final int EDIT_OK=1;
    static final int EDIT_CANCEL=2;

    /**
     * Modifier flags are set on press and cleared on release. While any Ctrl or Alt flag is set,
     * typed characters are not inserted.
     */
    boolean bLCtrl=false;
    boolean bRCtrl=false;

    boolean bLAlt=false;
    boolean bRAlt=false;

    boolean bLShift=false;
    boolean bRShift=false;

    /**
     * Holds the text that Escape restores; it is copied when editing starts and on every SetText.
     */
    String sOldText= "";
    /**
     * A cache of asterisks that only ever grows; UpdateText shows a prefix of it as long as sText.
     */
    String sPassText= "";
    int m_nTextPosFlags=ESpriteText.VERT_MIDDLE|ESpriteText.HORIZ_LEFT;
    Sprite m_cCursorSprite=null;
    String m_sCursorSign="_";
    /**
     * Interval between BlinkCursor calls. Each call flips visibility, so one on/off cycle takes
     * two intervals.
     */
    float m_fCursorBlinkPeriod=.5f;

    /**
     * -1 means no character limit, and CheckExtent then falls back to a width test.
     */
    int nCharsLimit=-1;
    boolean m_bSetUpper=false;
    boolean m_bIsPassword=false;

    void Init(final UIElement data, final Module module)
    {
        super.Init(data, module);
        InitCursorSprite();
    }
    // ========================================================================
    // InitCursorSprite()
    //
    // Function to initialize the cursor
    // ========================================================================
    void InitCursorSprite()
    {
        // Both Init and SetFont can reach this method, so a second call returns here instead of
        // adding another child sprite.
        if(m_cCursorSprite != null)
            return;

        // Initialize cursor sprite
        m_cCursorSprite=(Sprite) CreateObject("Sprite");
        AddChild(m_cCursorSprite);
        m_cCursorSprite.SetSize(new Vector(20.0f,20.0f,0.f));
        m_cCursorSprite.Hide();
    }
    void SetCheck(final boolean bCheck)
    {
        // nIDExtra is cleared first so a result from an earlier session is not seen again;
        // OnKeyEnter and OnKeyEscape set it only after calling this.
        nIDExtra=-1;
        // When nBtnState is 2048 the call stops here, leaving the state and texture unchanged.
        if(nBtnState == 2048)
            return;

        if(bCheck)
        {
            if( nCheckedTex != 0 )
                SetTexture(nCheckedTex, rCheckedTex);
            sOldText=new String(sText);
            // The checked state is set before UpdateText because UpdateText shows the cursor only
            // when GetCheck() is true.
            nBtnState=512;

            ProcessKb(true);
            UpdateText();

            CaptureMouse();
        }
        else
        {
            if( nUncheckedTex != 0 )
                SetTexture(nUncheckedTex, rUncheckedTex);
            nBtnState=256;
            UpdateText();
            ProcessKb(false);

            ClearCaptureMouse();
        }

    }
    public void SetTextPosFlags(final int nFlags)
    {
        m_nTextPosFlags=nFlags;
        super.SetTextPosFlags(nFlags);
        // m_cCursorSprite must already exist here; unlike SetFont, this method does not create it.
        m_cCursorSprite.SetTextPosFlags(nFlags);
    }
    public boolean SetFont(final String sFont)
    {
        final boolean bRet=super.SetFont(sFont);
        if(m_cCursorSprite == null)
        {
            InitCursorSprite();
        }
        m_cCursorSprite.SetFont(sFont);
        // Fits the cursor sprite to the cursor sign in the new font, replacing the initial 20 by
        // 20 size.
        m_cCursorSprite.DisplayTextFitSize(m_sCursorSign);
        return bRet;
    }
    void OnKeyPressed(final int nKey, final char nAsci)
    {
        switch(nKey)
        {
            case EKey._LCONTROL: // left control
                bLCtrl=true;
                break;
            case EKey._RCONTROL: // right control
                bRCtrl=true;
                break;
            case EKey._LMENU: // left alt
                bLAlt=true;
                break;
            case EKey._RMENU: // right alt
                bRAlt=true;
                break;

            case EKey._LSHIFT: // left shift
                bLShift=true;
                break;
            case EKey._RSHIFT: // right shift
                bRShift=true;
                break;
        }
    }
    void OnKeyReleased(final int nKey, final char nAsci)
    {
        String sChr= "";
        char chr=' ';

        switch(nKey)
        {
            case EKey._RETURN: // return
                OnKeyEnter();
                break;
            case EKey._BACK: // backspace
                OnKeyBackspace();
                break;
            case EKey._ESCAPE: // escape
                OnKeyEscape();
                break;

            case EKey._LCONTROL: // left control
                bLCtrl=false;
                break;
            case EKey._RCONTROL: // right control
                bRCtrl=false;
                break;
            case EKey._LMENU: // left alt
                bLAlt=false;
                break;
            case EKey._RMENU: // right alt
                bRAlt=false;
                break;

            case EKey._LSHIFT: // left shift
                bLShift=false;
                break;
            case EKey._RSHIFT: // right shift
                bRShift=false;
                break;

            // Any other key appends nAsci if no Ctrl or Alt is held and CheckExtent accepts the
            // longer text. With nCharsLimit 3 and text "abc", typing 'd' is rejected because a
            // length of 4 exceeds 3.
            default:          
                chr=nAsci;
                sChr+=chr;
                if( !bLAlt && !bRAlt && !bRCtrl && !bLCtrl )
                    if(CheckExtent(sText+chr)==true)
                        sText+=sChr;
                // Uppercasing runs on the whole text after every such key, even when the character
                // was rejected.
                if(m_bSetUpper)
                    sText=GameObject.TextToUpperCase(sText);
                break;
        }
        UpdateText();
    }
    /**
     * With a limit set, only the length counts. Without one, the candidate text plus three spaces
     * must measure narrower than the control's width.
     */
    boolean CheckExtent(final String sText)
    {
        if(nCharsLimit != -1)
        {
            if(sText.length() <= nCharsLimit)
                return true;
            else
                return false;
        }

        String sTest=new String(sText);
        sTest+="   ";
        final Vector vText=GetTextExtent(sTest);
        if(vText.fX >= GetSize().fX)
        {
            return false;
        }

        return true;
    }

    void OnKeyBackspace()
    {
        final int nSLen=sText.length();
        // On empty text nothing is removed, but the display is still refreshed.
        if(nSLen > 0)
            sText=sText.substring(0, nSLen-1);
        UpdateText();
    }
    /**
     * The text last shown. The cursor is placed by measuring this, so in password mode it follows
     * the asterisks.
     */
    String sTextToDisplay="";
    void UpdateText()
    {
        if(m_bIsPassword)
        {
            // Example: with sText "abc" and sPassText "*", two asterisks are added to make "***".
            // If sText later shrinks to "ab", nothing is added and the prefix "**" is shown.
            int nCharsToGenerate= sText.length() - sPassText.length();
            while(nCharsToGenerate-- > 0)
                sPassText+='*';
            sTextToDisplay=sPassText.substring(0, sText.length());
        }
        else
            sTextToDisplay=sText;

        SetTextPosFlags(m_nTextPosFlags);
        DisplayText(sTextToDisplay);

        if( GetCheck() )
        {
            ShowTextCursor(true);
            UpdateTextCursorPos();
        }
        else
        {
            ShowTextCursor(false);
        }
    }
    // ========================================================================
    // ShowTextCursor()
    //
    // Function to show/hide the cursor
    // ========================================================================
    void ShowTextCursor(final boolean bShow)
    {
        // Any running BlinkCursor schedule is stopped first, so a show restarts a single schedule
        // and a hide leaves none running.
        DisableCallMethod("BlinkCursor");
        if(bShow)
        {
            m_cCursorSprite.Show();
            CallMethodEvery("BlinkCursor", m_fCursorBlinkPeriod);
        }
        else
            m_cCursorSprite.Hide();
    }
    // ========================================================================
    // UpdateTextCursorPos()
    //
    // Function to update the cursor's position
    // ========================================================================
    void UpdateTextCursorPos()
    {
        // Initialize the cursor position
        Vector vCursorPos=new Vector(); 

        // With text present, the cursor sits after its end: X is the text width plus the text
        // position, and Y is the text position's Y alone, since the measured height is zeroed.
        if(sTextToDisplay.length() != 0)
        {
            // Get the extension of the text
            vCursorPos=GetTextExtent(sTextToDisplay);
            vCursorPos.fY=0.0f;

            // Offset by the text position
            vCursorPos.Add(GetTextPos());
        }
        else
        {
            // With no text, the alignment flags place the cursor, using the size of "N" as one
            // letter. The checks are not exclusive, so when several match the later one wins.
            // Example: a 200 by 40 control with a 16-high letter and the default
            // VERT_MIDDLE|HORIZ_LEFT flags gives X 0 and Y 20 - 8 = 12.
            Vector vLetterSize=GetTextExtent("N"); 
            // Adjust the Horizontal position of the cursor
            if((m_nTextPosFlags & ESpriteText.HORIZ_LEFT) == ESpriteText.HORIZ_LEFT)
            {
                vCursorPos.fX=0.0f;
            }

            if((m_nTextPosFlags & ESpriteText.HORIZ_MIDDLE) == ESpriteText.HORIZ_MIDDLE)
            {
                vCursorPos.fX=GetSize().fX/2.0f;
            }

            if((m_nTextPosFlags & ESpriteText.HORIZ_RIGHT) == ESpriteText.HORIZ_RIGHT)
            {
                vCursorPos.fX=GetSize().fX;
            }

            // Adjust the Vertical position of the cursor
            if((m_nTextPosFlags & ESpriteText.VERT_TOP) == ESpriteText.VERT_TOP)
            {
                vCursorPos.fY=0.0f;
            }

            if((m_nTextPosFlags & ESpriteText.VERT_MIDDLE) == ESpriteText.VERT_MIDDLE)
            {
                vCursorPos.fY=GetSize().fY/2.0f-vLetterSize.fY/2.0f;
            }

            if((m_nTextPosFlags & ESpriteText.VERT_BOTTOM) == ESpriteText.VERT_BOTTOM)
            {
                vCursorPos.fY=GetSize().fY-vLetterSize.fY; 
            }      		          			
        }

        m_cCursorSprite.SetRelativePos(vCursorPos);
    }
    // ========================================================================
    // BlinkCursor()
    //
    // Function to make the cursor blink
    // ========================================================================
    void BlinkCursor()
    {
        if(m_cCursorSprite.IsVisible())
            m_cCursorSprite.Hide();
        else
            m_cCursorSprite.Show();
    }

    /**
     * nIDExtra is set after SetCheck(false) because that call resets it to -1.
     */
    void OnKeyEnter()
    {
        SetCheck(false);
        SetHighlight(false, false);
        nIDExtra=EDIT_OK;
        CallOnButton(this);
    }
    void OnKeyEscape()
    {
        // SetText brings back the saved text and also makes it the new sOldText, before editing
        // ends and EDIT_CANCEL is reported.
        SetText(sOldText);
        UpdateText();
        SetCheck(false);
        SetHighlight(false, false);
        nIDExtra=EDIT_CANCEL;
        CallOnButton(this);
    }
    void SetText(final String sNewText)
    {
        // Each SetText becomes the new restore point for Escape.
        sOldText=new String(sNewText);
        super.SetText(sNewText);
        UpdateText();
    }
    /**
     * A mouse press outside the control, with either button, commits the same way as Return.
     */
    void OnRBDownOut(final float fMouseX, final float fMouseY)
    {
        OnKeyEnter();
    }

    void OnLBDownOut(final float fMouseX, final float fMouseY)
    {
        OnKeyEnter();
    }
    public void DumpHeader(final ScriptWriter cWriter)
    {
        // Example: nID 7 and text "Name" write Button("UIEdit", "ID_7", "Name", "Specific").
        cWriter.Write("Button(\"UIEdit\", \"ID_"+nID+"\", \""+sText+"\", \"Specific\")");
    }
    public void DumpData(final ScriptWriter cWriter)
    {
        super.DumpData(cWriter);
    }

}
