/// button with inflated text when focused
public class UIMenuButtonInflateText extends UIMenuButton {
    /**
     * Separate UIStatic overlay that OnFrame scales up and fades out over the button's text after
     * focus is gained. OnInit creates it, attaches it to the parent if there is one, and reuses it
     * on later OnInit calls; OnDestroy releases it.
     */
    UIStatic m_cInflatedText = null;

    /**
     * Font-scale units per unit of GetTime. OnFrame moves toward m_fDestTextInflate by fTimeDelta
     * times this value, so going from scale 1.0 to 3.0 takes 2 / 8 = 0.25 time units.
     */
    float m_fInflateSpeed = 8.0f;
    float m_fCurrTextInflate = 1.0f;
    /**
     * OnFocusDisplay sets this to m_fInflateRatio times the current font scale. While it differs
     * from m_fCurrTextInflate, OnFrame keeps animating.
     */
    float m_fDestTextInflate = 1.0f;
    float m_fInflateRatio = 3.0f; // resulting size = size * m_fInflateRatio

    /**
     * Overlay text alpha starts at 1 and fades to 0 at m_fInflateAlphaSpeed, which takes 1 / 5 =
     * 0.2 time units, so it is fully transparent before the 0.25-unit size change ends.
     */
    float m_fCurrTextInflateAlpha = 1.0f;
    float m_fDestTextInflateAlpha = 1.0f;
    float m_fInflateAlphaSpeed = 5.0f;

    /**
     * Set in OnInit from the font module for the button's font id and scale; the focus scale is
     * 10% larger.
     */
    float m_fNormalFontScale = 0;
    float m_fFocusFontScale = 0;

    public void OnInit() {
        super.OnInit();

        SetAlphaForText(1.0f);
        ActivateOnModule();

        // The overlay is built only once. If m_wndParent is null, it is created but not added to
        // any parent.
        if (m_cInflatedText == null) {
            m_cInflatedText = (UIStatic)CreateObject("UIStatic");
            // AddChild reads the id, so it is set before; Copy below sets it again
            m_cInflatedText.m_sId = "INFLATE_TEXT";
            if (m_wndParent != null) {
                m_wndParent.AddChild(m_cInflatedText);
            }
        }
        m_cInflatedText.Copy(m_cInflatedText, this);
        m_cInflatedText.m_sId = "INFLATE_TEXT";
        m_cInflatedText.OnInit();
        // The overlay stays hidden until OnFocusDisplay shows it.
        m_cInflatedText.SetVisible(false);

        // Parent layout is switched off so that the explicit size and position calls below and in
        // OnFocusDisplay decide where the overlay sits.
        m_cInflatedText.m_bParentPositioning = false;
        m_cInflatedText.m_bParentSizingX = false;
        m_cInflatedText.m_bParentSizingY = false;
        m_cInflatedText.m_bFitTextSize = false; // do not fit to text
        m_cInflatedText.m_vFitTextSizeMargin = null;
        if (m_cCurTexture == null) {
            // text only?
            // we'll center it then
            m_cInflatedText.m_nTextPosFlags = ESpriteText.CENTER;
        }
        m_cInflatedText.UpdateLogicSizeAndPos(GetSize(), GetPos());
        m_cInflatedText.OnSizeAndPos();
        m_cInflatedText.DisplayText();
        // Only the overlay's text is drawn; its texture is made fully transparent so the button
        // background is not drawn twice.
        m_cInflatedText.SetTextureAlpha(0.0f);

        m_fNormalFontScale = Module.fonts.GetProperFontScale(m_sFontId, m_fFontScale);
        m_fFocusFontScale = m_fNormalFontScale * 1.1f;
    }

    public void OnFocusDisplay() {
        // Disabled buttons skip both the base focus display and the inflate effect.
        if (m_bDisabled) {
            return;
        }
        super.OnFocusDisplay();
        if (m_bFocus) {
            // MoveTop keeps the growing text drawn above sibling elements.
            m_cInflatedText.MoveTop();

            // The overlay is placed exactly over this button's text: its size is the text extent
            // and its position is the button position plus the text offset.
            m_cInflatedText.UpdateLogicSizeAndPos(GetTextExtent(), GetPos().Add2(GetTextPos()));
            m_cInflatedText.OnSizeAndPos();
            m_cInflatedText.SetVisible(true);

            // Each focus gain restarts the effect from the current font scale. For example, a
            // scale of 1.0 animates from 1.0 to 3.0.
            m_fCurrTextInflate = GetFontScale();
            m_fDestTextInflate = m_fInflateRatio * GetFontScale();

            m_fCurrTextInflateAlpha = 1.0f;
            m_fDestTextInflateAlpha = 0.0f;

            SetTextMaterial("text_sprite_pulse.mat");
        } else {
            SetTextMaterial("text_sprite.mat");
        }
    }

    /**
     * Time of the previous OnFrame; 0 means not started yet, so the first frame gets a delta of 0.
     */
    float l_fPrevTime = 0;

    public void OnFrame() {
        if (l_fPrevTime == 0) {
            l_fPrevTime = GetTime();
        }
        float fTimeDelta = GetTime() - l_fPrevTime;
        // If the clock went backwards, the delta is clamped to 0 so the animation never runs in
        // reverse.
        if (fTimeDelta < 0) {
            fTimeDelta = 0;
            l_fPrevTime = GetTime();
        }
        l_fPrevTime = GetTime();

        super.OnFrame();
        // Once both size and alpha have reached their targets, the overlay is not redrawn each
        // frame.
        if (m_fCurrTextInflate == m_fDestTextInflate && m_fCurrTextInflateAlpha == m_fDestTextInflateAlpha) {
            // no changes!
            return;
        }
        // keep changing inflation size
        if (m_fCurrTextInflate < m_fDestTextInflate) {
            // increase
            m_fCurrTextInflate += fTimeDelta * m_fInflateSpeed;
            // The clamp stops overshoot, for example 2.9 + 0.02 * 8 = 3.06 becomes 3.0. Without
            // it, the equality checks here and below would never become true.
            if (m_fCurrTextInflate > m_fDestTextInflate) {
                m_fCurrTextInflate = m_fDestTextInflate;
            }
        } else if (m_fCurrTextInflate > m_fDestTextInflate) {
            // decrease
            m_fCurrTextInflate -= fTimeDelta * m_fInflateSpeed;
            if (m_fCurrTextInflate < m_fDestTextInflate) {
                m_fCurrTextInflate = m_fDestTextInflate;
            }
        }
        // alpha is changed too
        if (m_fCurrTextInflateAlpha < m_fDestTextInflateAlpha) {
            m_fCurrTextInflateAlpha += fTimeDelta * m_fInflateAlphaSpeed;
            if (m_fCurrTextInflateAlpha > m_fDestTextInflateAlpha) {
                m_fCurrTextInflateAlpha = m_fDestTextInflateAlpha;
            }
        } else if (m_fCurrTextInflateAlpha > m_fDestTextInflateAlpha) {
            m_fCurrTextInflateAlpha -= fTimeDelta * m_fInflateAlphaSpeed;
            if (m_fCurrTextInflateAlpha < m_fDestTextInflateAlpha) {
                m_fCurrTextInflateAlpha = m_fDestTextInflateAlpha;
            }
        }

        // The overlay's font scale and text alpha are set directly and then redrawn with the new
        // values.
        if (m_cInflatedText != null) {
            m_cInflatedText.m_fFontScale = m_fCurrTextInflate;
            m_cInflatedText.m_fCurTextAlpha = m_fCurrTextInflateAlpha;
            m_cInflatedText.DisplayText();
        }
        // `&&` binds tighter than `||`: the overlay is hidden when both animations have finished,
        // or at any time the button is not actually visible.
        if (m_fCurrTextInflate == m_fDestTextInflate && m_fCurrTextInflateAlpha == m_fDestTextInflateAlpha || !IsActuallyVisible()) {
            m_cInflatedText.SetVisible(false);
        }
    }

    /**
     * The overlay's text is kept in sync with the button so the inflated copy shows the same
     * string.
     */
    public void DisplayText(String sText) {
        super.DisplayText(sText);
        if (m_cInflatedText != null) {
            m_cInflatedText.DisplayText(sText);
        }
    }

    public void SetText(String sText) {
        super.SetText(sText);
        if (m_cInflatedText != null) {
            m_cInflatedText.SetText(sText);
        }
    }

    /**
     * The overlay is detached from its parent and from the sprite list, then deleted. Setting the
     * field to null makes the null checks in the other methods skip it.
     */
    public void OnDestroy() {
        super.OnDestroy();
        if (m_cInflatedText != null) {
            m_cInflatedText.Remove();
            RemoveSprite(m_cInflatedText);
            m_cInflatedText.delete();
            m_cInflatedText = null;
        }
    }
}
