/**
 * Draws one localized text line with its own font, scale, vertical character shift, alignment
 * flags, color and alpha. Text comes in through Load or SetText, which keep the raw string, derive
 * the localized one and call DisplayText. Every setter also calls DisplayText, which pushes all
 * stored settings into the base window before drawing. Color and alpha each come as a current
 * value, which is drawn, and a default value, which is loaded or copied. With fitting on,
 * DisplayText resizes and moves the window to the text extent plus margins, and an optional
 * fly-text child is created on demand.
 */
class UIStatic extends UIWindow {

	//////// UWAGA: je¿eli chcemy dodaæ kolejne parametry, to je dodajemy te¿ w :Copy

	static final int FORCE_NONE = 0,
			FORCE_UPPER_CASE = 1,
			FORCE_LOWER_CASE = 2;

	/**
	 * Set by Load keywords. SetText applies it after localization and variable expansion, so it
	 * changes only the shown text and never m_sText.
	 */
	int m_nForceTextUpperLowerCase = FORCE_NONE;

	String m_sText = null;    // JUST ORIGINAL TEXT loaded from file (may still need localization)

	/**
	 * When set, SetText expands expression variables in the localized text and then localizes the
	 * result again.
	 */
	boolean m_bTextContainsVariables = false;

	String m_sLocalizedText = null;

	/**
	 * The color DisplayText draws; m_vTextColor below is the default, set by Load, Copy and
	 * SetTextAllColors.
	 */
	Vector m_vCurTextColor = new Vector(1.0f, 1.0f, 1.0f);

	Vector m_vTextColor = new Vector(1.0f, 1.0f, 1.0f);
	/**
	 * Default alpha; m_fCurTextAlpha is the one drawn. SetAlphaForText changes only this one, and
	 * SetTextAlpha changes only the current one.
	 */
	float m_fTextAlpha = 1.0f;
	float m_fCurTextAlpha = 1.0f;
	String m_sFontId = null;
	/**
	 * Id that Module.fonts accepted in the last SetFont call, or null if it refused; DisplayText
	 * instead uses m_sFontId, which only _SetFont and OnInit set.
	 */
	String m_sOriginalFontId = null;
	float m_fFontScale = 1.0f;
	/**
	 * Scale requested through SetFontScale; DisplayText draws with m_fFontScale, which only
	 * _SetFontScale sets.
	 */
	float m_fOriginalFontScale = 1.0f;
	int m_nTextPosFlags = ESpriteText.VERT_MIDDLE | ESpriteText.HORIZ_MIDDLE;
	UIFlyText m_cFlyText = null;    // DODATKOWY SPRITE

	boolean m_bFitTextSize = false;
	/**
	 * Added on each side of the measured text when fitting; Load scales it to the screen,
	 * SetTextFitSizeMargin does not.
	 */
	Vector m_vFitTextSizeMargin = new Vector();

	float m_fFontCharactersShiftV = 0.0f;

	public void SetTextColor(float fR, float fG, float fB) {
		m_vCurTextColor.fX = fR;
		m_vCurTextColor.fY = fG;
		m_vCurTextColor.fZ = fB;
		DisplayText();
	}

	@Override
	public void SetFontScale(float fScale) {
		m_fOriginalFontScale = fScale;
		// Records the request and leaves applying it to Module.fonts.
		Module.fonts.UIStaticSetFontScale(this, fScale);
	}

	@Override
	public void SetFontCharactersShiftV(float fShift) {
		m_fFontCharactersShiftV = fShift;
		super.SetFontCharactersShiftV(m_fFontCharactersShiftV);
	}


	public void _SetFontScale(float fScale) {
		m_fFontScale = fScale;
		super.SetFontScale(fScale);
	}

	void SetTextAlpha(float fA) {
		m_fCurTextAlpha = fA;
		DisplayText();
	}

	void SetAlphaForText(float fA) {
		m_fTextAlpha = fA;
	}

	float GetAlphaForText() {
		return m_fTextAlpha;
	}

	@Override
	public void SetTextPosFlags(int nFlags) {
		m_nTextPosFlags = nFlags;
		DisplayText();
	}

	@Override
	public void OnFrame() {
		// Frames arriving before OnInit get no base processing.
		if (!m_bInited) return;
		super.OnFrame();
	}

	public void Reload() {
		// After the base reload, the stored font, scale, flags and current color are applied again
		// and the text is redrawn.
		super.Reload();
		SetFont(m_sFontId);
		SetFontScale(m_fOriginalFontScale);
		SetTextPosFlags(m_nTextPosFlags);
		SetTextColor(m_vCurTextColor.fX, m_vCurTextColor.fY, m_vCurTextColor.fZ, m_fCurTextAlpha);
		DisplayText();
	}

	public void OnInit() {
		super.OnInit();
		// Falls back to the default font, because DisplayText returns while m_sFontId is null.
		if (m_sFontId == null) {
			m_sFontId = Fonts.GetDefaultFont();
			SetFont(m_sFontId);
		}
	}

	@Override
	boolean Load(ParseKeyword key) {
		ParseKeyword prm = key.GetChild();
		// Each child keyword is tested against every name, so a later keyword of the same kind
		// overrides an earlier one; the base class reads the same key after the loop.
		while (prm != null) {

			if (prm.Equals("ForceTextUpperCase")) {
				m_nForceTextUpperLowerCase = FORCE_UPPER_CASE;
			}
			if (prm.Equals("ForceTextLowerCase")) {
				m_nForceTextUpperLowerCase = FORCE_LOWER_CASE;
			}
			if (prm.Equals("TextContainsVariables")) {
				m_bTextContainsVariables = true;
			}


			if (prm.Equals("FontCharactersShiftV")) {
				// The shift is given for a 600-pixel-high screen: a value of 2 becomes 4 at a
				// height of 1200.
				m_fFontCharactersShiftV = prm.GetFParam(0) * GameObject.GetScreenHeight() / 600.0f;
				SetFontCharactersShiftV(m_fFontCharactersShiftV);
			}

			if (prm.Equals("Text")) {
				m_sText = prm.GetSParam(0);
				// Localizes with the case and variable flags read so far, so keywords that set
				// them must come before Text.
				SetText(m_sText);
			}
			if (prm.Equals("TextAlpha")) {
				SetAlphaForText(prm.GetFParam(0));
				SetTextAlpha(prm.GetFParam(0));
			}
			if (prm.Equals("TextColor")) {
				float r = prm.GetFParam(0);
				float g = prm.GetFParam(1);
				float b = prm.GetFParam(2);
				m_vTextColor = new Vector(r, g, b);
				// Uses the default alpha read so far, so TextAlpha must come before TextColor to
				// affect it.
				SetTextColor(m_vTextColor.fX, m_vTextColor.fY, m_vTextColor.fZ, m_fTextAlpha);
			}

			if (prm.Equals("FitTextSizeWithMargin")) {
				m_bFitTextSize = true;
				m_vFitTextSizeMargin = new Vector(prm.GetFParam(0), prm.GetFParam(1), 0.0f);
				// Margins are given for an 800x600 screen: (10, 5) becomes (20, 10) at 1600x1200.
				m_vFitTextSizeMargin.fX *= ((float) GameObject.GetScreenWidth()) / 800.0f;
				m_vFitTextSizeMargin.fY *= ((float) GameObject.GetScreenHeight()) / 600.0f;
			}
			if (prm.Equals("FitTextSize")) {
				// Only 1 turns fitting on and reads the margins from params 1 and 2; any other
				// value turns it off and drops the margin.
				m_bFitTextSize = (prm.GetIParam(0) == 1) ? true : false;
				if (m_bFitTextSize) {
					m_vFitTextSizeMargin = new Vector(prm.GetFParam(1), prm.GetFParam(2), 0.0f);
					m_vFitTextSizeMargin.fX *= ((float) GameObject.GetScreenWidth()) / 800.0f;
					m_vFitTextSizeMargin.fY *= ((float) GameObject.GetScreenHeight()) / 600.0f;
				} else {
					m_vFitTextSizeMargin = null;
				}
			}
			if (prm.Equals("Font")) {
				SetFont(prm.GetSParam(0));
				// Z tym jest problem, bo po zmianie czcionki idzie do skali default
				SetFontScale(m_fOriginalFontScale);
				// Setting the text again redraws it with the new font.
				SetText(m_sText);
			}
			if (prm.Equals("FontScale")) {
				m_fOriginalFontScale = prm.GetFParam(0);
				SetFontScale(m_fOriginalFontScale);
			}
			if (prm.Equals("TextPosFlags")) {
				m_nTextPosFlags = prm.GetIParam(0);
				SetTextPosFlags(m_nTextPosFlags);
			}

			prm = prm.GetNext();
		}

		super.Load(key);

		return true;
	}


	// uaktualniana zawsze lokalizowana
	void SetText(String sText) {
		m_sText = sText;

		if (sText != null) {
			// For text starting with "&&", the first and last characters are dropped before
			// lookup: "&&KEY&" is looked up as "&KEY".
			if (sText.startsWith("&&")) {
				String sTemp = new String(sText);
				sTemp = sText.substring(1, sText.length() - 1);
				m_sLocalizedText = Text.Get(sTemp);
			} else {
				m_sLocalizedText = Text.Get(sText);
			}

			if (m_bTextContainsVariables) {
				String sParsed = GameObject.ProcessExpressionVariablesInText(m_sLocalizedText);
				m_sLocalizedText = Text.Get(sParsed);
			}

			switch (m_nForceTextUpperLowerCase) {
				case FORCE_UPPER_CASE:
					m_sLocalizedText = GameObject.TextToUpperCase(m_sLocalizedText);
					break;
				case FORCE_LOWER_CASE:
					m_sLocalizedText = GameObject.TextToLowerCase(m_sLocalizedText);
					break;
				default:
					break;
			}
		} else {
			// A null text clears the localized copy, so DisplayText returns without drawing.
			m_sLocalizedText = null;
		}

		DisplayText();
	}

	String GetText() {
		return m_sText;
	}

	/**
	 * Scratch vectors shared by all instances; their contents only mean something within a single
	 * DisplayText call.
	 */
	static Vector sl_vDTTextSize = new Vector();
	static Vector sl_vDTRealPos = new Vector();
	static Vector sl_vDTRealSize = new Vector();

	void DisplayText() {
		// Setters called before init or while inactive only store their values.
		if (!(m_bActive && m_bInited))
			return;


		if (m_sFontId == null) {
			return;
		}
		if (m_sText == null || m_sLocalizedText == null)
			return;

		// Every stored setting is pushed to the base window on each call, so values set directly
		// on the base are overwritten here.
		super.SetFont(m_sFontId);

		// WLASNE TE USTAWIENIA
		super.SetFontCharactersShiftV(m_fFontCharactersShiftV);
		super.SetFontScale(m_fFontScale);
		super.SetTextPosFlags(m_nTextPosFlags);
		super.SetTextColor(m_vCurTextColor.fX, m_vCurTextColor.fY, m_vCurTextColor.fZ, m_fCurTextAlpha);
		DisplayText(m_sLocalizedText);


		if (m_bFitTextSize) {
			// The target size is the text extent plus the margin on both sides.
			GetTextExtent(m_sLocalizedText, sl_vDTTextSize);
			Vector vTextSize = sl_vDTTextSize;
			vTextSize.fX += 2.0f * m_vFitTextSizeMargin.fX;
			vTextSize.fY += 2.0f * m_vFitTextSizeMargin.fY;
			GetPos(sl_vDTRealPos);
			GetSize(sl_vDTRealSize);
			Vector RealPos = sl_vDTRealPos;
			Vector RealSize = sl_vDTRealSize;
			// An unchanged size needs no move or resize.
			if (RealSize.IsEqual(vTextSize)) return;

			// With no horizontal flag matched, the left edge stays and only the width changes.
			if ((m_nTextPosFlags & ESpriteText.HORIZ_MIDDLE) == ESpriteText.HORIZ_MIDDLE) {
				// Keeps the center fixed: a 200-wide window with a 140-wide target moves right by
				// 30.
				RealPos.fX += (RealSize.fX - vTextSize.fX) * 0.5f;
			} else if ((m_nTextPosFlags & ESpriteText.HORIZ_RIGHT) == ESpriteText.HORIZ_RIGHT) {
				// Keeps the right edge: the new left is the old left plus the old width minus the
				// target width.
				Vector vTopRight = new Vector(RealPos.Add2(RealSize).fX, RealPos.fY, 0.0f);
				RealPos.fX = vTopRight.fX - vTextSize.fX;
			}
			// Vertically, the middle flag keeps the center and the bottom flag keeps the bottom
			// edge; with neither flag, the top stays.
			if ((m_nTextPosFlags & ESpriteText.VERT_MIDDLE) == ESpriteText.VERT_MIDDLE) {
				RealPos.fY += (RealSize.fY - vTextSize.fY) * 0.5f;
			} else if ((m_nTextPosFlags & ESpriteText.VERT_BOTTOM) == ESpriteText.VERT_BOTTOM) {
				Vector vBottomRight = new Vector(RealPos.fX, RealPos.Add2(RealSize).fY, 0.0f);
				RealPos.fY = vBottomRight.fY - vTextSize.fY;
			}

			// The text is drawn again after the resize, and OnSizeAndPos then runs on the new
			// geometry.
			SetRealPos(RealPos);
			SetRealSize(vTextSize);
			DisplayText(m_sLocalizedText);
			OnSizeAndPos();
		}
	}


	void Copy(UIWindow cWndDest, UIWindow cWndSrc) {
		UIStatic cDest = (UIStatic) cWndDest;
		UIStatic cSrc = (UIStatic) cWndSrc;

		// Base fields are copied first; each setter below then calls DisplayText on the
		// destination.
		super.Copy(cDest, cSrc);

		// domyslna skala czcionki kopiowana nizej i ustawiana w funkcji
		if (cSrc.m_vTextColor != null) {
			cDest.m_vTextColor = new Vector(cSrc.m_vTextColor);
			cDest.SetTextColorV(cDest.m_vTextColor);
		} else
			cDest.m_vTextColor = null;

		// Prefers the id that Module.fonts accepted for the source, otherwise the source's current
		// font id.
		if (cSrc.m_sOriginalFontId != null)
			cDest.SetFont(cSrc.m_sOriginalFontId);
		else
			cDest.SetFont(cSrc.m_sFontId);

		cDest.SetFontScale(cSrc.m_fOriginalFontScale);

		cDest.SetTextPosFlags(cSrc.m_nTextPosFlags);

		cDest.m_bFitTextSize = cSrc.m_bFitTextSize;
		if (cSrc.m_vFitTextSizeMargin != null)
			cDest.m_vFitTextSizeMargin = new Vector(cSrc.m_vFitTextSizeMargin);
		else
			cDest.m_vFitTextSizeMargin = null;

		// The case and variable flags are copied before SetText below, which uses them to localize
		// the text.
		cDest.m_nForceTextUpperLowerCase = cSrc.m_nForceTextUpperLowerCase;
		cDest.m_bTextContainsVariables = cSrc.m_bTextContainsVariables;

		// Both the default and the current alpha take the source default; the source's current
		// alpha is not copied.
		cDest.SetAlphaForText(cSrc.m_fTextAlpha);
		cDest.SetTextAlpha(cSrc.m_fTextAlpha);


		cDest.SetFontCharactersShiftV(cSrc.m_fFontCharactersShiftV);


		// TO ROBI LOKALIZACJE
		cDest.SetText(cSrc.m_sText);
	}


	/**
	 * Returns false without asking Module.fonts when an accepted font is recorded and the id
	 * equals m_sFontId. Otherwise it returns true whether or not Module.fonts accepted the id, and
	 * records the id only if it did.
	 */
	public boolean SetFont(String sFontID) {
		// JEZELI JESZCZE NIE MA TO USTAWIAM I ZWRACAM FLAGE
		if (m_sOriginalFontId != null && sFontID.equals(m_sFontId))
			return false;

		if (Module.fonts.UIStaticSetFont(this, sFontID)) {
			m_sOriginalFontId = new String(sFontID);
		} else {
			m_sOriginalFontId = null;
		}
		return true;
	}

	/**
	 * Stores the font that DisplayText applies, then redraws.
	 */
	public void _SetFont(String sFontID) {
		m_sFontId = new String(sFontID);
		DisplayText();
	}


	public void SetTextColor(float r, float g, float b, float a) {
		m_vCurTextColor.fX = r;
		m_vCurTextColor.fY = g;
		m_vCurTextColor.fZ = b;
		m_fCurTextAlpha = a;
		DisplayText();
	}

	// ustawia kolory zarowni biezacego jak i domyslnego
	public void SetTextAllColors(float r, float g, float b) {

		{
			// The default color stays null when it was copied as null.
			m_vCurTextColor.Set(r, g, b);
			if (m_vTextColor != null)
				m_vTextColor.Set(r, g, b);
		}
		DisplayText();
	}

	public void SetTextAllAlpha(float fAlpha) {
		m_fTextAlpha = fAlpha;
		m_fCurTextAlpha = fAlpha;
		DisplayText();
	}

	// TYLKO ALPHA ZMIENIONA, kolor bez zmian
	void SetTextAlphaForAll(float fAlpha) {
		SetTextAlpha(fAlpha);
		UIWindow wnd = null;
		// Recurses only into UIStatic children; other window types and everything below them are
		// skipped.
		int cnt = m_vChildWindows.size();
		for (int i = 0; i < cnt; i++) {
			wnd = (UIWindow) m_vChildWindows.elementAt(i);
			if (wnd == null)
				continue;
			if (!(wnd instanceof UIStatic))    // nie static
				continue;
			((UIStatic) wnd).SetTextAlphaForAll(fAlpha);
		}
	}


	public void SetTextColorV(Vector color) {
		m_vCurTextColor.Set(color);
		DisplayText();
	}

	public void OnEffectSizeStart() {
		// Clears the drawn text during a size effect without touching m_sLocalizedText;
		// OnEffectSizeEnd redraws it.
		super.DisplayText("");
	}

	public void OnEffectSizeEnd() {
		DisplayText();
	}


	void SetFlyText(String sText, int nFlyMode, Vector vBorderSize) {

		GameObject.LogLine(" SetFlyText ");

		// The fly-text child is created on first use and kept for later calls.
		if (m_cFlyText == null) {
			CreateFlyText();
		}

		m_cFlyText.m_nFlyTextMode = nFlyMode;
		// Fly text is drawn black here, replacing any earlier color.
		m_cFlyText.SetTextColor(0, 0, 0);
		m_cFlyText.SetText(sText);
		m_cFlyText.SetLogicSize(vBorderSize);
		m_cFlyText.Fly();            // start effect
	}

	void CreateFlyText() {
		// The child is added and inited right away.
		m_cFlyText = (UIFlyText) CreateObject("UIFlyText");
		AddChild(m_cFlyText);
		m_cFlyText.OnInit();
	}

	void SetFlyText() {
		// Restarts only an existing fly text; nothing happens before one is created.
		if (m_cFlyText != null) {
			m_cFlyText.Fly();        // start effect
		}
	}

	void StopFlyText() {
		if (m_cFlyText != null) {
			m_cFlyText.StopFly();
		}
	}

	void SetFlyTextParam(int nFlyTextMode, boolean bFlyWrap, float fFlyWrapTime, float fFlyTextTime) {
		if (m_cFlyText == null) {
			CreateFlyText();
		}

		m_cFlyText.m_nFlyTextMode = nFlyTextMode;

		m_cFlyText.m_bFlyWrap = bFlyWrap;
		m_cFlyText.m_fFlyWrapTime = fFlyWrapTime;
		m_cFlyText.m_fFlyTextTime = fFlyTextTime;
	}


	/**
	 * Turns fitting on, copies the margin into the existing vector and sets the text again, which
	 * redraws and refits.
	 */
	void DisplayTextFitSizeWithMargin(String sText, Vector vMargin) {
		m_bFitTextSize = true;
		m_vFitTextSizeMargin.Set(vMargin);
		SetText(sText);
	}


	void SetTextFitSizeMargin(float fX, float fY) {
		m_bFitTextSize = true;
		// The margin is taken as given, without the screen scaling that Load applies.
		m_vFitTextSizeMargin = new Vector(fX, fY, 0.0f);
		DisplayText();
	}


	void DisplayTextTest() {
		DisplayTextFitSizeWithMargin("TEST TESTOWY", new Vector());
	}

}
