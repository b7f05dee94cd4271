/**
 * Runs an interactive font preview as a full-screen sprite. On creation it takes keyboard input,
 * reloads the XpandRallyFonts script, reinitialises Module.fonts and schedules FontUp. Each key
 * release then steps through Fonts.m_vFonts with wrap-around, nudges or resets the font scale,
 * switches resolution together with a matching scale, or resizes the sprite to the sample text.
 * After every key, Info redraws the sample alphabet and schedules ShowInfo, which prints the
 * current scale and font ID through Tools.ShowInfoTop.
 */
public class FontGenerator extends Sprite
{
	public FontGenerator()
	{
	}

	static boolean  _ON = false;
	
	static boolean 			_FONT_TEST	= false;

	/**
	 * -1 means no font has been chosen yet, so the first FontUp selects index 0.
	 */
	int		nCurFont=-1;
	float	fScaleStep=0.01f;
	String	sFontID="";

	static  String sText="abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789;'[].,/"; 
	
	@Override
	public void OnCreate()
	{
		ProcessKb(true);
		SetName("FontTest");
		SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));		
		Show();
		MoveTop();
		SetTextPosFlags(ESpriteText.CENTER);
		
		// The first listed font is shown until a key picks another; the list must not be empty
		// here.
		Fonts.Font font = (Fonts.Font) Fonts.m_vFonts.elementAt(0);
		sFontID = font.m_sFontID;
		SetFont(sFontID);
		SetTexture(AddTexture("er_t_black.png"), new Rect(0.0f,0.0f,1.0f,1.0f));
		
		XpandRallyFonts.m_vFonts.removeAllElements();
		XpandRallyFonts.LoadScript();
		
		Module.fonts.m_cModule = null;
		Module.fonts.Init(GetModule());
		
		// Runs FontUp right away, moving nCurFont from -1 to 0 and drawing the sample.
		CallMethodIn("FontUp",0.0f);
	}
	
	// ********************************************************************************************************************
	void OnKeyReleased(int nKey, char nAsci)
	// ********************************************************************************************************************
	{
		switch(nKey)
		{
			case EKey._HOME:
			{
				SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));
				SetTexture(AddTexture("er_t_black.png"), new Rect(0.0f,0.0f,1.0f,1.0f));
			}
			break;
			
			case EKey._RIGHT:	
			{
				FontUp();	
				SetFontScale(1.0f);
			}
			break;
			
			case EKey._LEFT:	
			{
				FontDn();	
				SetFontScale(1.0f);
			}
			break;
			
			// Keys 1 to 3 scale text with screen width relative to 800: 640/800 = 0.8, 800/800 =
			// 1.0, 1024/800 = 1.28; the sprite and the info sprite are then resized to the new
			// screen.
			case EKey._1 :
			{
				SetFontScale(0.8f);
				SetResolution(640, 480);
				ApplyVideoSettings();
				SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));
				if (Tools.g_cInfoSprite != null)
				{
					Tools.g_cInfoSprite.SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));
				}
			}
			break;

			case EKey._2 :
			{
				SetFontScale(1.0f);
				SetResolution(800, 600);
				ApplyVideoSettings();
				SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));
				if (Tools.g_cInfoSprite != null)
				{
					Tools.g_cInfoSprite.SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));
				}
			}
			break;

			case EKey._3 :
			{
				SetFontScale(1.28f);
				
				SetResolution(1024, 768);
				ApplyVideoSettings();
				SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));
				if (Tools.g_cInfoSprite != null)
				{
					Tools.g_cInfoSprite.SetSize(new Vector(GetScreenWidth(),GetScreenHeight(),0.0f));
				}
			}
			break;

			// Arrow keys change the scale by fScaleStep (0.01) per release, with no limit.
			case EKey._DOWN : 		ScaleDn(); 			break;
			case EKey._UP :		ScaleUp();			break;
						
			// Sizes the sprite to the sample text extent and turns it red so the text bounds show.
			case EKey._END:	
			{
				SetSize(GetTextExtent(sText));
				SetTexture(AddTexture("er_t_red.png"), new Rect(0.0f,0.0f,1.0f,1.0f));
			}
			break;
			case EKey._BACK:		
			{
				SetFontScale(1.0f);
			}
			break;
			
		}
		
		// Runs for every key, including unhandled ones, so the info line always matches the
		// current state.
		Info();
	}
		
	// ********************************************************************************************************************
	void Info()
	// ********************************************************************************************************************
	{
		
		CallMethodIn("ShowInfo",0.0f);
		DisplayText(sText);
	}
	
	// ********************************************************************************************************************
	void FontUp()
	// ********************************************************************************************************************
	{
		nCurFont++;
		// Wraps past the end; e.g. with 3 fonts, index 2 goes to 3 and then back to 0.
		if(nCurFont>=Fonts.m_vFonts.size()) nCurFont=0;
		sFontID=((Fonts.Font) Fonts.m_vFonts.elementAt(nCurFont)).m_sFontID;
		SetFont(sFontID);	
		Info();
		
	}		
	
	// ********************************************************************************************************************
	void FontDn()
	// ********************************************************************************************************************
	{
		nCurFont--;
		// Wraps below zero to the last font; unlike FontUp, it leaves the call to Info to the
		// caller.
		if(nCurFont<0) nCurFont=Fonts.m_vFonts.size()-1;		
		sFontID=((Fonts.Font) Fonts.m_vFonts.elementAt(nCurFont)).m_sFontID;
		SetFont(sFontID);				
	}			
	
	// ********************************************************************************************************************
	void ScaleUp()
	// ********************************************************************************************************************
	{
		SetFontScale(GetFontScale() + fScaleStep);
	}		
	
	// ********************************************************************************************************************
	void ScaleDn()
	// ********************************************************************************************************************
	{
		SetFontScale(GetFontScale() - fScaleStep);
	}			
		
	// ********************************************************************************************************************
	void ShowInfo()
	// ********************************************************************************************************************
	{
		// Shows the scale and the font ID joined by " * ".
		Tools.ShowInfoTop(GetFontScale() + " * " + this.sFontID, GetModule());		
	}
}
