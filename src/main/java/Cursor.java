class Cursor extends Sprite
{
  Sprite           cursorTex     = null;   //main mouse pointer sprite
	int iTexNum			 = 0;
  Sprite           toolTip       = null;
  String           sToolTipTex   = null;
  float            fToolTipMargin = 2;
  Vector           vCursorSize   = new Vector();
	Module					 module = null;

	void OnCreate()
	{
		ProcessCapturedMouseMove(true);
	}

  void SetToolTipTextColor( float fR, float fG, float fB )
  {
    if ( toolTip != null )
      toolTip.SetTextColor(fR, fG, fB, 1.0f);
    else 
      GameObject.CrashLogInfo("Cursor.SetToolTipTextColor : musisz najpierw utworzyc sprite tooltipa!!!");
  }

  void InitToolTip( Module mod, String sTexName, Rect rTexPos, String sFontID, float fR, float fG, float fB, float fA )
  {

		module = mod;

    if ( toolTip == null )
    {
      toolTip = (Sprite)mod.CreateObject("Sprite");
			if (sTexName!=null&&sTexName.length()>0)
			{
				// Uses cursorTex, so SetCursorTex must be called before InitToolTip.
				iTexNum = cursorTex.AddTexture(sTexName, true, true);
				toolTip.SetTexture(iTexNum, rTexPos);
			}
      toolTip.SetSize(new Vector(0, 0, 0));    //initially tooltip sprite size is 0x0 !
      toolTip.SetPos(new Vector(0, 0, 0));
      toolTip.ProcessMouse(false);             //doesn't process mouse events
      cursorTex.AddChild(toolTip);             //attach tooltip to the cursor sprite
      toolTip.MoveTop();                       //sprites should be rendered in proper order
    }
    else 
		{
			// A later call swaps the tooltip texture but leaves the earlier texture index
			// unreleased; iTexNum now refers to the new one.
			iTexNum = cursorTex.AddTexture(sTexName, true, true);
			toolTip.SetTexture(iTexNum, rTexPos);
		}

    if ( cursorTex != null )
    {
      vCursorSize = cursorTex.GetSize();
    }

    toolTip.SetTextPosFlags(ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_MIDDLE);    

    if ( sFontID == null )
      toolTip.SetFont("MSSansSerif12");            //set default font
    else
      toolTip.SetFont(sFontID);

    toolTip.SetTextColor(fR, fG, fB, fA);          //set default text color
  }

	void SetCursorTex(Module mod, String textureName)
	{
		module = mod;

		cursorTex=(Sprite)mod.CreateObject("Sprite");
		iTexNum = cursorTex.AddTexture(textureName, true, true);
		cursorTex.SetTexture(iTexNum, new Rect(0, 0, 1, 1));

		cursorTex.SetSize(new Vector(32, 32, 0));			// default 32x32 pixels
		cursorTex.SetPos(new Vector(0, 0, 0));
		cursorTex.ProcessMouse(false);				// desn't process mouse events
		cursorTex.Show();
		mod.AddSprite( cursorTex );
		cursorTex.MoveTop();							//sprites should be rendered in proper order

		// DisplayToolTip uses this size to place the tooltip at the pointer's lower right.
		vCursorSize = cursorTex.GetSize();      //to share cursor size with toolTip

		ProcessMouse(true);

		SetPos(new Vector(0, 0, 0));
		// The cursor sprite itself covers the whole screen so it gets mouse moves anywhere;
		// cursorTex is the visible pointer.
		SetSize(new Vector(GameObject.GetScreenWidth(), GameObject.GetScreenHeight(), 0));  //internal cursor clipping area will match screen area

		mod.AddSprite( this );						//note that cursor is sprite to be added in  module

	}

	//called when screen resolution is change
	void OnChangeResolution()
	{
		SetSize(new Vector(GameObject.GetScreenWidth(), GameObject.GetScreenHeight(), 0));  //internal cursor clipping area will match screen area
	}

	/**
	 * Unlinks sprites from the module; unlike Destroy it does not delete them.
	 */
	void OnDestroy()
	{
		if ( cursorTex != null )
		{
			if ( module != null )
			  module.RemoveSprite( cursorTex );
			cursorTex.ReleaseTexture(iTexNum);
			cursorTex = null;
		}
		if ( toolTip != null )
		{
			if ( module != null )
				module.RemoveSprite( toolTip );
			toolTip = null;
		}

		if ( module != null )
			module.RemoveSprite( this );
	}

  /**
   * Needs SetCursorTex first, since cursorTex must not be null.
   */
  void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags)
	{

		cursorTex.SetPos(new Vector(fMouseX, fMouseY, 0));
	}

	public void Hide()
	{
		cursorTex.Hide();
	}

	public void Show()
	{
		cursorTex.Show();
	}

	public void MoveTop()
	{
		super.MoveTop();
		if ( toolTip != null )
		  toolTip.MoveTop();
		if ( cursorTex != null )
			cursorTex.MoveTop();
	}

  void DisplayToolTip ( String sText )
  {
    float             fScreenWidth=0, fScreenHeight=0;

    // An empty string hides the tooltip; a null string would throw.
    if ( sText.length() > 0 )
    {
      Vector            vCursorPos = cursorTex.GetPos();
      Vector            vToolTipPos = new Vector(vCursorPos.fX + vCursorSize.fX, vCursorPos.fY + vCursorSize.fY, 0);
      
      fScreenWidth = GameObject.GetScreenWidth();
      fScreenHeight = GameObject.GetScreenHeight();
      
      //ustal szerokoÂ‘c i wysokoÂ‘c obszaru dla danego tekstu (czcionka wraz ze skalowaniem)
      Vector vTextSize = toolTip.GetTextExtent( sText );
      // Adds the margin on both sides: with a 2 px margin, a 50x12 text becomes a 54x16 tooltip.
      vTextSize.fX += 2*fToolTipMargin;
      vTextSize.fY += 2*fToolTipMargin;
      toolTip.SetSize(vTextSize);

      if ( vToolTipPos.fY + vTextSize.fY > fScreenHeight )  //toolTipa nie da sie zmiescic
      {
        // Near the bottom edge the tooltip goes one cursor height higher, level with the pointer's
        // top.
        vToolTipPos.fY -= vCursorSize.fY;                   //corner position higher then cursor position by cursor HEIGHT
      }
      if ( vToolTipPos.fX + vTextSize.fX > fScreenWidth )   //don't have enough space
      {
        // Near the right edge it is aligned to the screen's right border.
        vToolTipPos.fX = fScreenWidth - vTextSize.fX;
      }

      toolTip.SetPos( vToolTipPos );                        //set corner position of toolTip
      toolTip.DisplayText(sText);
      toolTip.Show();
    }
    else
    {
      toolTip.Hide();
    }
  }



	public void SetPos( Vector vPos )
	{
    // Moves the logical cursor and the visible pointer sprite together.
    SetCursorPos(vPos);
		if ( cursorTex != null )
			cursorTex.SetPos( vPos );
	}

	void Destroy()
	{
		// Nothing is freed when no module was set.
		if ( module != null )
    {
      if ( toolTip != null )
      {
        module.RemoveSprite( toolTip );
        toolTip.delete();
        toolTip = null;
      }
      if ( cursorTex != null )
      {
        module.RemoveSprite( cursorTex );
				cursorTex.delete();
        cursorTex = null;
				
      }
    }
	}

	/**
	 * Returns null until SetCursorTex has been called.
	 */
	Vector GetPointerPos()
	{
		if ( cursorTex != null )
		  return cursorTex.GetPos();
		return null;
	}
}
