/**
 * Full-screen overlay that fades the screen out and back in. StartFadeOut and StartFadeIn set a
 * target alpha and a callback, activate the owning FadeOutModule and capture the mouse and
 * keyboard. When the alpha effect ends, OnEffectAlphaEnd queues the callback and releases the
 * capture. At full alpha it shows the optional wait text; at zero alpha it hides the window and
 * deactivates the module. Show and Hide block and unblock input processing.
 */
public class FadeOutWindow extends UIStatic {
	private GameObject	m_cCallbackObject = null;
	private String		m_sCallbackMethodName = null;
	private String		m_sTexture = "XR_Black.png";

	/**
	 * Durations passed to SetEffectDestAlpha for a fade out and a fade in.
	 */
	float 				m_fFadeOutTime = 0.5f;
	float 				m_fFadeInTime = 0.5f;
	/**
	 * Text shown once a fade out finishes; null means no text is shown.
	 */
	String				m_sShowText = null;

	public void OnCreate() {
		super.OnCreate();
		m_bInited = true;
		ActivateOnModule();				// musi byt volano pred GetModule()
		GetModule().AddSprite(this);
		MoveTop();
		// The size is taken from the screen at this moment, so the window has to be recreated
		// after a resolution change.
		SetRealSize(new Vector(GetScreenWidth(), GetScreenHeight(), 0));
		UITexture	cTexture = new UITexture(m_sTexture, 2.0f, 2.0f, 0, 0, 2.0f, 2.0f);
		SetNormalTexture(cTexture);
		SetFont("MenuSmall");			// pro dlouha cekani
	}

	public void StartFadeOut(GameObject cCallbackObject, String sMethod, boolean bShowPleaseWait) {
		// The flag only chooses the text. The text is displayed later, in OnEffectAlphaEnd.
		if (bShowPleaseWait) m_sShowText = "&PleaseWait&"; else m_sShowText = null;
		((FadeOutModule)GetModule()).Activate();
		MoveTop();
		m_cCallbackObject = cCallbackObject;
		m_sCallbackMethodName = sMethod;
		SetTextureAlpha(0.0f);
		// The alpha goes from 0 to 1 over m_fFadeOutTime; with 0.5 the window is opaque after 0.5,
		// and then the callback is queued.
		SetEffectDestAlpha(1.0f, m_fFadeOutTime);
		CaptureMouse();
		CaptureKeyboard();
		Show();
	}

	public void ForceFadeOut(boolean bShowPleaseWait) {
		if (bShowPleaseWait) m_sShowText = "&PleaseWait&"; else m_sShowText = null;
		GetModule().Activate();
		MoveTop();
		// No callback is stored, so the end of this instant effect calls nothing.
		m_cCallbackObject = null;
		m_sCallbackMethodName = null;
		SetTextureAlpha(1.0f);
		Show();
		SetEffectDestAlpha(1.0f, 0.0f);			// Protoze fade-out je okamzity, ale typicky po nem nasleduje fade-in, ktery musi byt casovy
		CaptureMouse();
		CaptureKeyboard();
	}

	public void StartFadeIn(GameObject cCallbackObject, String sMethod) {
		m_sShowText = null;
		// Clears any wait text left over from the fade out.
		SetText("");
		((FadeOutModule)GetModule()).Activate();
		MoveTop();
		m_cCallbackObject = cCallbackObject;
		m_sCallbackMethodName = sMethod;
		SetTextureAlpha(1.0f);
		SetEffectDestAlpha(0.0f, m_fFadeInTime);
		CaptureMouse();
		CaptureKeyboard();
		Show();
		UnblockInputProcessing();		// protoze Hide je jenom na konci 0.5s animace
	}

	public void OnEffectAlphaEnd() {
		super.OnEffectAlphaEnd();
		// The callback is given by method name and runs through CallOnFrameEnd. Without both an
		// object and a name, nothing is called.
		if (m_cCallbackObject != null && m_sCallbackMethodName != null) m_cCallbackObject.CallOnFrameEnd(m_sCallbackMethodName);
		ClearCaptureMouse();
		ClearCaptureKeyboard();
		// These exact compares check the alpha against the targets 1.0 and 0.0 that the start
		// methods set. A fade out with wait text leaves the text visible on the opaque window.
		if (m_fTextureAlpha == 1.0f && m_sShowText != null) SetText(m_sShowText);		// pokud jsme na konci fade out
		ForceRender();
		// Only a finished fade in hides the window and deactivates the module. After a fade out
		// the overlay stays shown, and the input block from Show stays in place.
		if (m_fTextureAlpha == 0.0f) {
			Hide();
			((FadeOutModule)GetModule()).Deactivate();
		}
	}

	public void Show() {
		super.Show();
		// Input processing stays blocked from here until Hide, or until the unblock in
		// StartFadeIn.
		BlockInputProcessing();
	}

	public void Hide() {
		super.Hide();
		UnblockInputProcessing();
	}
}
