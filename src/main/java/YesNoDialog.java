/**
 * A modal yes/no dialog. Init stores the background and button template, builds a centred question
 * sprite and a Yes and a No button, lays them out, then makes the window modal and captures the
 * mouse. SetSize centres the window on screen and reruns PositionButtons, which places the row of
 * buttons and the text band from the window size. OnButton releases the modal state and mouse
 * capture, then forwards the pressed button to the parent window.
 */
public class YesNoDialog extends Window 
{
	Button btnYes = null;
	Button btnNo = null;

	/**
	 * Horizontal gap, in pixels, between the Yes and No buttons.
	 */
	int nSeparator = 10;
	
	String sQuestionText = null;
	
	Sprite sprText = null;
	
	String	sBkgTex = "";
	Rect	rBkgTex = new Rect (0.0f, 0.0f, 1.0f, 1.0f);
	
	UIElement uiBtnData = null;
	
	void Init (Module module, String sBkgTex, Rect rBkgTex, UIElement uiBtnData, String sQuestion) 
	{
		Init (module, sBkgTex, rBkgTex, uiBtnData, sQuestion, 
				Fonts.GetDefaultFont());
	}
	
	void Init (Module module, String sBkgTex, Rect rBkgTex, UIElement uiBtnData, String sQuestion, String sFont) 
	{
		this.sBkgTex = sBkgTex;
		// A null rectangle keeps the default full-texture rectangle in the field. The background
		// branch further down still tests the parameter, not the field.
		if (rBkgTex != null)
		{
			this.rBkgTex = rBkgTex;
		}
		
		this.uiBtnData = uiBtnData;
		
		sQuestionText = sQuestion;
		
		SetModule (module);
	
		ProcessMouse (true);
		MoveTop ();
		
		// When a cursor exists, it is raised after the dialog so it stays drawn above it.
		Cursor cursor = module.GetCursor ();
		if (cursor != null)
		{
			MoveTop ();
			cursor.MoveTop ();
		}
		
		sprText = (Sprite) CreateObject ("Sprite");
		
		AddChild (sprText);
		
		sprText.SetTextPosFlags (ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_MIDDLE);
		sprText.SetFont (sFont);
		sprText.DisplayText (sQuestionText);
		sprText.Show ();
		
		if (rBkgTex != null)
		{
			int nTex = AddTexture (sBkgTex);
			
			// If AddTexture returns 0, no texture is set.
			if (nTex != 0)
			{
				SetTexture (nTex, this.rBkgTex);
			}
		}
		else
		{
			SetBackground (sBkgTex);
		}
		
		Show ();
		
		btnYes = (Button) CreateObject ("Button");
		AddChild (btnYes);
		AddChildWnd (btnYes, this);
		
		// Both buttons copy their size and their four textures from uiBtnData, so uiBtnData must
		// not be null.
		btnYes.Init (new UIElement (3, 0, new Vector (), uiBtnData.vSize, uiBtnData.sUncheckedTex, uiBtnData.sCheckedTex, uiBtnData.sDisabledTex, uiBtnData.sHighlightedTex, 1, ""), 
					 module);
		btnYes.DisplayText (Text.Get ("&BtnYes&"));
		
		btnNo = (Button) CreateObject ("Button");
		AddChild (btnNo);
		AddChildWnd (btnNo, this);
		btnNo.Init (new UIElement (4, 0, new Vector (), uiBtnData.vSize, uiBtnData.sUncheckedTex, uiBtnData.sCheckedTex, uiBtnData.sDisabledTex, uiBtnData.sHighlightedTex, 1, ""), 
					 module);
		btnNo.DisplayText (Text.Get ("&BtnNo&"));
		
		PositionButtons ();
		
		SetModal ();
		CaptureMouse ();
	}
	void PositionButtons ()
	{
		// SetSize calls this method before Init has created the children, so it exits until all
		// three exist.
		if (btnYes == null || btnNo == null || sprText == null)
		{
			return;
		}
		
		Vector vSize = GetSize ();
		
		// The two buttons and the gap are centred as a row at two thirds of the height. Example: a
		// 400x300 window with 100-wide buttons puts Yes at x = (400-100-100-10)/2 = 95 and y =
		// 200, and No at x = 205.
		Vector vYesPos = new Vector ( (vSize.fX - btnYes.GetSize().fX - btnNo.GetSize().fX - nSeparator ) / 2.0f,
									   vSize.fY / 3.0f * 2.0f, 
									   0.0f);
		btnYes.SetRelativePos (vYesPos);
		
		Vector vNoPos = new Vector (vYesPos.fX + btnYes.GetSize().fX + nSeparator, vYesPos.fY, 0.0f);
		btnNo.SetRelativePos (vNoPos);
		
		Vector vTextPos = new Vector (0.0f, vSize.fY / 4.0f, 0.0f);
		Vector vTextSize = new Vector (vSize.fX, vSize.fY / 3.0f, 0.0f);
		
		sprText.SetSize (vTextSize);
		sprText.SetRelativePos (vTextPos);
	}
	
	void OnButton (Button btnSender)
	{
		// Modal state and mouse capture are released before the null check, so even a null sender
		// frees input.
		ClearModal ();
		ClearCaptureMouse ();
		
		if (btnSender == null)
		{
			return;
		}
		
		if (wndParent != null)
		{
			wndParent.CallOnButton (btnSender);
		}
	}
	
	public void SetSize (Vector vNewSize)
	{
		super.SetSize (vNewSize);
		
		// Example: a 400x300 dialog on a 1024x768 screen is placed at (312, 234).
		Vector vPos = new Vector ((GameObject.GetScreenWidth () - vNewSize.fX) / 2.0f,
										   (GameObject.GetScreenHeight () - vNewSize.fY) / 2.0f,
										   0.0f);
		
		SetPos (vPos);
		
		PositionButtons ();
	}

	void Destroy ()
	{
		module.RemoveSprite (btnYes);
		module.RemoveSprite (btnNo);
		module.RemoveSprite (sprText);
	}
}
