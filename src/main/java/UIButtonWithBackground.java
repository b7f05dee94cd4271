/**
 * Builds a menu button that stacks child sprites over its own sprite: a logo, a frame and up to
 * two corner icons. It keeps them in step with the button's position, size, alpha and visibility.
 * OnInit creates the logo and frame before the base initialisation, SetIcons creates the icons on
 * first use, and OnDestroy detaches each child, releases its texture handle and deletes it. Each
 * texture setter releases the handle it held before adding a new one. Inside a UIHorizontalListBox
 * with drag and drop enabled, the LMBDown state lets a checked button be dragged sideways to
 * reorder the list, with the static cDragged marking the button being dragged.
 */
public class UIButtonWithBackground extends UIMenuButton
{

	Sprite		m_cLogo = null;
	Sprite		m_cFrame = null;

	Sprite		m_cIcon1 = null;
	Sprite		m_cIcon2 = null;


	/**
	 * Texture handles owned by the matching child sprite; 0 means none is held, and the setters
	 * release a nonzero handle before storing a new one.
	 */
	int			nLogoTex = 0;
	int			nFrameTex = 0;
	int			nIcon1Tex = 0;
	int			nIcon2Tex = 0;

	int			nMask = 0;


	/**
	 * Offsets relative to the button, reapplied to the frame and logo after every move of the
	 * button.
	 */
	Vector		vFramePos = new Vector( 0.0f, 0.0f, -0.5f );
	Vector		vLogoPos = new Vector( 0.0f, 0.0f, -0.5f );


	/**
	 * m_bUpdateMat gates UpdateMaterial entirely; m_bPulse records whether the pulse material is
	 * currently applied, so the material is switched only when the state changes.
	 */
	boolean		m_bUpdateMat = true;
	boolean		m_bPulse = false;
	/**
	 * When true, SetAlpha leaves the logo's alpha alone, so a value given to SetLogoAlpha survives
	 * later fades of the button.
	 */
	boolean		m_bLogoAlphaIndependant = false;

	public void OnInit()
	{

		// The null checks stop a repeated OnInit from adding a second child sprite.
		if ( m_cLogo == null )
		{
			m_cLogo = (Sprite)CreateObject( "Sprite" );
			AddChild( m_cLogo );
			
			m_cLogo.SetFont( m_sFontId );
			m_cLogo.SetFontScale( m_fFontScale );
			m_cLogo.SetTextPosFlags( m_nTextPosFlags );

			// The logo starts at a fifth of the button size, e.g. a 200x50 button gives 40x10;
			// SetLogoTex later replaces this with the texture's scaled size.
			m_cLogo.SetSize( new Vector( GetSize().fX/5.0f, GetSize().fY/5.0f, 0.0f) );
			
		}

		if ( m_cFrame == null )
		{
			m_cFrame = (Sprite)CreateObject( "Sprite" );
			AddChild( m_cFrame );
			
			m_cFrame.SetFont( m_sFontId );
			m_cFrame.SetFontScale( m_fFontScale );
			m_cFrame.SetTextPosFlags( m_nTextPosFlags );
			
			m_cFrame.SetRelativePos( vFramePos );
			m_cFrame.SetSize( GetSize() );

			m_cFrame.SetTextMaterial( "sprite_button_text.mat" );
			// This font replaces the one set from m_sFontId a few lines above.
			m_cFrame.SetFont( "MenuMedium" );
			
		}

		// The children exist before the base initialisation runs, so the overrides below that
		// dereference m_cLogo and m_cFrame find them.
		super.OnInit();

		SetFont( XpandRallyFonts.GetSmallHudFont() );

		ActivateOnModule();
	}

	public void OnDestroy()
	{
		// Each child is detached, its handle is released through the sprite that added it, then it
		// is deleted and nulled, so a second call skips it.
		if ( m_cLogo != null )
		{

			m_cLogo.DetachFromParent();

			if ( nLogoTex != 0 )
				m_cLogo.ReleaseTexture( nLogoTex );

			m_cLogo.delete();

			m_cLogo = null;
		}

		if ( m_cFrame != null )
		{

			m_cFrame.DetachFromParent();

			if ( nFrameTex != 0 )
				m_cFrame.ReleaseTexture( nFrameTex );

			m_cFrame.delete();

			m_cFrame = null;
		}

		if ( m_cIcon1 != null )
		{
			m_cIcon1.DetachFromParent();

			if ( nIcon1Tex != 0 )
				m_cIcon1.ReleaseTexture( nIcon1Tex );

			m_cIcon1.delete();

			m_cIcon1 = null;
		}

		if ( m_cIcon2 != null )
		{
			m_cIcon2.DetachFromParent();

			if ( nIcon2Tex != 0 )
				m_cIcon2.ReleaseTexture( nIcon2Tex );

			m_cIcon2.delete();

			m_cIcon2 = null;
		}
		super.OnDestroy();
	}

	public void DisplayText( String sText )
	{	
		super.DisplayText(sText);
		RepositionText();
	}
	
	public void SetDamage( float fDamage )
	{
		// The damage value is mapped to a colour whose x, y and z are used as red, green and blue.
		Vector col = RallyUserInterface.GetDamageColor( fDamage );
		SetColor( col.fX, col.fY, col.fZ );
	}
	public void SetLogoDamage( float fDamage )
	{
		Vector col = RallyUserInterface.GetDamageColor( fDamage );
		
		if( m_cLogo != null )
			m_cLogo.SetColor( col.fX, col.fY, col.fZ );
	}
	void SetNormalTexture( UITexture cTex )
	{	
		super.SetNormalTexture(cTex); 
		SetSpriteMaterial( m_sSpriteMaterial );
	}

	/**
	 * A null name or a null rect clears the logo texture; otherwise a new handle is added and
	 * drawn with the given rect.
	 */
	private void SetLogoTex( String sTexName, Rect rCoord )
	{
		if ( nLogoTex != 0 )
		{
			m_cLogo.ReleaseTexture( nLogoTex );
			nLogoTex = 0;
		}

		if ( sTexName == null || rCoord == null )
		{
			m_cLogo.SetNoTexture();
		} else
		{
			nLogoTex = m_cLogo.AddTexture( sTexName, true, true );

			m_cLogo.SetTexture( nLogoTex, rCoord );

			m_cLogo.SetSpriteMaterial( "sprite_button.mat" );
		}

	}

	void SetLogoTex( UITexture cTex )
	{

		if ( cTex != null )
		{		
			SetLogoTex( cTex.m_sFileName, cTex.GetLogicRect() );

			Vector vSize = cTex.GetSize();

			// skalowanie wzgledem 800x600

			vSize.fX *= GameObject.GetScreenWidth()/800.0f;
			vSize.fY *= GameObject.GetScreenHeight()/600.0f;


			m_cLogo.SetSize( vSize );
		
			m_cLogo.SetRelativePos( vLogoPos );

		} else
		{

			SetLogoTex( null, null );

		}
		
	}

	/**
	 * Unlike the logo, the frame is not resized here, so it keeps the button size set in OnInit
	 * and SetSize.
	 */
	void SetFrameTex( String sTexName, Rect rCoord )
	{

		if ( nFrameTex != 0 )
		{
			m_cFrame.ReleaseTexture( nFrameTex );
			nFrameTex = 0;
		}

		if ( sTexName == null || rCoord == null )
		{
			m_cFrame.SetNoTexture();
		} else
		{
			nFrameTex = m_cFrame.AddTexture( sTexName, true, true );

			m_cFrame.SetTexture( nFrameTex, rCoord );

			m_cFrame.SetSpriteMaterial( "sprite_button.mat" );
		}
	}

	void SetFrameTex( UITexture cTexture )
	{

		if ( cTexture != null )
		{

			SetFrameTex( cTexture.m_sFileName, cTexture.GetLogicRect() );

		} else
		{

			SetFrameTex( null, null );

		}
	}

	void SetIcons( UITexture cIcon1Tex, UITexture cIcon2Tex )
	{
		// Both icons are created on the first call at a fifth of the button size, and SetIcon then
		// resizes them; icon 1 is set first because icon 2 is placed below it.
		if ( m_cIcon1 == null )
		{

			m_cIcon1 = (Sprite)CreateObject( "Sprite" );
			AddChild( m_cIcon1 );

			m_cIcon1.SetSize( new Vector( GetSize().fX/5.0f, GetSize().fY/5.0f, 0.0f) );
		}

		if ( m_cIcon2 == null )
		{
			
			m_cIcon2 = (Sprite)CreateObject( "Sprite" );
			AddChild( m_cIcon2 );
			
			m_cIcon2.SetSize( new Vector( GetSize().fX/5.0f, GetSize().fY/5.0f, 0.0f) );
		}

		SetIcon( m_cIcon1, cIcon1Tex );
		SetIcon( m_cIcon2, cIcon2Tex );

	}


	private void SetIcon( Sprite cIcon, UITexture cIconTex )
	{
		if ( cIconTex == null )
		{
			// The sprite's identity against m_cIcon1 decides which handle field is cleared; a null
			// texture also hides the icon.
			if ( cIcon == m_cIcon1 )
			{
				if ( nIcon1Tex != 0 )
				{
					cIcon.ReleaseTexture( nIcon1Tex );
					nIcon1Tex = 0;
				}
			}
			else
			{
				cIcon.ReleaseTexture( nIcon2Tex );
				nIcon2Tex = 0;
			}

			cIcon.SetNoTexture();
			cIcon.Hide();

		} else
		{

			Vector vSize = cIconTex.GetSize();
			
			// skalowanie wzgledem 800x600

			vSize.fX *= GameObject.GetScreenWidth()/800.0f;
			vSize.fY *= GameObject.GetScreenHeight()/600.0f;


			// Icons are right-aligned: with a real width of 200 and an icon 40 wide, x is 160.
			Vector vPos = new Vector( GetRealSize().fX - vSize.fX, 0.0f, -0.5f );


			// The old texture handle for this icon is released before a new one is added and stored.
			int nOldTex = ( cIcon == m_cIcon1 ) ? nIcon1Tex : nIcon2Tex;
			if ( nOldTex != 0 )
				cIcon.ReleaseTexture( nOldTex );

			// Icon textures are added with the single-argument AddTexture, unlike the logo and
			// frame.
			int nTex = cIcon.AddTexture( cIconTex.m_sFileName );

			cIcon.SetTexture( nTex, cIconTex.GetLogicRect() );

			if ( cIcon == m_cIcon1 )
			{
				nIcon1Tex = nTex;
			} else
			{
				// Icon 2 sits directly below icon 1, so this reads icon 1's current height.
				vPos.fY = m_cIcon1.GetSize().fY;

				nIcon2Tex = nTex;
			}

			cIcon.SetSize( vSize );

			cIcon.SetRelativePos( vPos );
			
			cIcon.SetSpriteMaterial( "sprite_button.mat" );

			cIcon.Show();
		}
	}

	void RepositionIcons()
	{

		// Repositioning needs both icons; the x of both comes from icon 1's width, so icons of
		// different widths end up sharing one x.
		if ( m_cIcon1 != null && m_cIcon2 != null )
		{
			Vector vSize = m_cIcon1.GetSize();

			Vector vPos = new Vector( GetRealSize().fX - vSize.fX, 0.0f, -0.5f);

			m_cIcon1.SetRelativePos( vPos );

			vPos.fY = m_cIcon1.GetSize().fY;

			m_cIcon2.SetRelativePos( vPos );
			
		}
	}
	/**
	 * DisplayText repositions the text again after the base display.
	 */
	void SetInfoText( String sText )
	{

		SetTextMaterial( "sprite_button_text.mat" );

		SetText( sText );

		RepositionText();

		DisplayText( sText );
	}

	public void SetSize( Vector v )
	{
		// Calls before initialisation are ignored; only the frame follows the new size, while the
		// logo and icons keep theirs.
		if (!m_bInited)
			return;

		super.SetSize(v);

		m_cFrame.SetSize( v );
	}

	/**
	 * Depth forced into every incoming position vector; the caller's vector is changed even when
	 * the call returns early.
	 */
	float fZ = -0.5f;
	
	@Override
	public void SetRelativePos( Vector v )
	{
		
		v.fZ = fZ;
		
		if (!m_bInited)
			return;
		super.SetRelativePos( v );

		m_cLogo.SetRelativePos( vLogoPos );
		m_cFrame.SetRelativePos( vFramePos );
		
	}

	public void SetPos( Vector v)
	{
		v.fZ = fZ;
		
		if (!m_bInited)
			return;

		super.SetPos( v );
		
		// Children follow in order: logo and frame offsets, then text, then icons.
		if ( m_cLogo == null )
			GameObject.CrashLogError( this + " logo jest null" );
				
		m_cLogo.SetRelativePos( vLogoPos );
		m_cFrame.SetRelativePos( vFramePos );

		RepositionText();

		RepositionIcons();
	}

	/**
	 * The text anchor is a fraction of the button size, e.g. 0.7 of 200x50 gives 140,35.
	 */
	public float m_fInfoTextPosCoeffX = 0.7f;
	public float m_fInfoTextPosCoeffY = 0.7f;

	void RepositionText()
	{
		SetTextPos( m_fInfoTextPosCoeffX * GetSize().fX, m_fInfoTextPosCoeffY * GetSize().fY );
	}

	public void SetLogoAlpha( float fAlpha, boolean bIndependant )
	{
		m_bLogoAlphaIndependant = bIndependant;

		if ( m_cLogo != null )
			m_cLogo.SetAlpha( fAlpha );	
	}

	/**
	 * When true, SetAlpha(1.0f) logs a stack trace.
	 */
	boolean bTest = false;
	
	public void SetAlpha( float fAlpha )
	{
		super.SetAlpha( fAlpha );

		if (fAlpha == 1.0f && bTest)
			GameObject.LogStackTrace();
		
		
		if ( m_cLogo != null && !m_bLogoAlphaIndependant )
			m_cLogo.SetAlpha( fAlpha );	
		
		if ( m_cFrame != null )
			m_cFrame.SetAlpha( fAlpha );

		if ( m_cIcon1 != null )
			m_cIcon1.SetAlpha( fAlpha );

		if ( m_cIcon2 != null )
			m_cIcon2.SetAlpha( fAlpha );

		// Text colour is forced to white at the same alpha.
		SetTextColor( 1.0f, 1.0f, 1.0f, fAlpha );
	}

	public void SetTextureAlpha( float fAlpha )
	{
		super.SetTextureAlpha( fAlpha );

		// Checked and focus texture alphas follow too; _SetAlpha below sets only the base texture
		// alpha.
		m_fCheckedTextureAlpha = fAlpha;
		m_fFocusTextureAlpha = fAlpha;
	}

	public void _SetAlpha( float fAlpha )
	{
		super.SetTextureAlpha( fAlpha );
	}

	public void OnSizeAndPos()
	{
		UIWindow.m_fDimX = GameObject.GetScreenWidth();
		UIWindow.m_fDimY = GameObject.GetScreenHeight();
		if( !m_bParentPositioning )
		{
			// Logic position and size are fractions of the screen, e.g. 0.25 at 800 wide gives
			// 200; parent sizing then replaces either axis with a fraction of the parent size.
			SetPos( new Vector( m_vLogicPos.fX * UIWindow.m_fDimX, m_vLogicPos.fY * UIWindow.m_fDimY, 0.0f ) );
		}
		else
		{
			UpdateParentPos();
			SetPos( new Vector( GetRealByParentX(), GetRealByParentY(), 0.0f ) );
	
		}
		Vector vSize = new Vector( m_vLogicSize.fX*UIWindow.m_fDimX, m_vLogicSize.fY*UIWindow.m_fDimY, 0.0f );
		if( m_bParentSizingX )
		{
			UpdateParentPos();
			vSize.fX = m_vLogicSize.fX * m_vParentSize.fX;
		}
		if( m_bParentSizingY )
		{
			UpdateParentPos();
			vSize.fY = m_vLogicSize.fY * m_vParentSize.fY;
		}
		SetSize( vSize );
		
		// Runs again while m_i is not positive, incrementing it each time; starting from 0 this
		// gives exactly one extra pass.
		if( m_i <= 0 )
		{
			m_i++;
			OnSizeAndPos();
		}
	}
	
	boolean CheckEffectPos()
	{
		// The first call only records the horizontal distance to the target and reports the effect
		// as unfinished.
		if( m_bEffectFirstPos )
		{
			m_fPosEffectLastDiff = m_vEffectDestPos.fX - m_vLogicPos.fX;
			m_bEffectFirstPos = false;
			return false;
		}
		
		float fDiff = m_vEffectDestPos.fX - m_vLogicPos.fX;
		// The move ends when the distance is zero or changes sign, i.e. it overshot: a last
		// distance of 0.02 and a new one of -0.01 give a negative product, so the position snaps
		// to the target.
		if( ( fDiff == 0.0f ) || ( ( fDiff * m_fPosEffectLastDiff ) < 0.0f ) )
		{
			SetLogicPos( m_vEffectDestPos );
			
			if( m_bDoNotMoveMask )
			{
				if( m_bMaskOut )
				{
					SetMaskLogicPos( 1.0f, 1.0f );
					m_bMaskOut = false;
				}
				else
				{
					SetMaskLogicPos( 0.0f, 0.0f );
					m_bMaskOut = true;
				}
			}
			OnSizeAndPos();
			OnEffectPosEnd();
			
			m_bEffectPos = false;
			// Children are shown only when no size effect is still running.
			if( !m_bEffectSize )
			{
				if( m_bChildToEffectShow )
				{
					m_bChildToEffectShow = false;
					ShowEffectChilds();
				}
				else
				{
					ShowChilds();
				}
			}
			
			m_fPosEffectLastDiff = fDiff;
			return true;
		}
		else
		{
			m_fPosEffectLastDiff = fDiff;
			
			float fDistance = GetDistanceFromVisibility();
			//mouse state
			if ( fDistance > 0 )
				ProcessMouse( false );
			else
				ProcessMouse( true );
			
			return false;
		}
	}

	float fMulAlpha = 1.0f;
	
	/**
	 * Positive when the button's left edge is left of the parent's or its right edge is past the
	 * parent's: parent at x 100 and 400 wide, button at 450 and 100 wide gives -350 first, then
	 * 550 - 500 = 50.
	 */
	float GetDistanceFromVisibility()
	{
		float fDistance = 0.0f;
		if( m_wndParent != null )
		{
			fDistance = m_wndParent.GetPos().fX - GetPos().fX;
			
			if ( fDistance <= 0 )
			{
				fDistance = GetPos().fX + GetSize().fX - (m_wndParent.GetPos().fX + m_wndParent.GetSize().fX);
			}
		}
		return fDistance;
	}
	
	public void OnEffectPosEnd()
	{
		super.OnEffectPosEnd();
		
		//mouse state
		if ( GetDistanceFromVisibility() > 0 )
			ProcessMouse( false );
		else
			ProcessMouse( true );
	}

	/**
	 * Only the logo and frame follow; icons keep the visibility SetIcon gave them.
	 */
	public void Hide()
	{
		if (!m_bInited)
			return;

		super.Hide();

		m_cLogo.Hide();

		m_cFrame.Hide();
	}

	public void Show()
	{
		if (!m_bInited)
			return;

		super.Show();

		m_cLogo.Show();

		m_cFrame.Show();
	}

	void SetDisabled( boolean bDisabled )
	{
		if ( bDisabled )
		{
			if ( m_cLogo != null )
				m_cLogo.SetAlpha( 0.5f );
		} else
		{
			if ( m_cLogo != null )
				m_cLogo.SetAlpha( 1.0f );
		}

		super.SetDisabled( bDisabled );
	}

	public void OnFrame()
	{

		super.OnFrame();

		// The material is only updated while the button is actually visible.
		if ( IsVisible() && IsActuallyVisible() )
		{
			
			UpdateMaterial();
		}
	}

	public void UpdateMaterial()
	{	

		if ( !m_bUpdateMat ) return;

		// Pulse applies when the button is checked and its supervisor, cast to UIControlObject,
		// has focus; the renderer variable is set once, when switching to the pulse material.
		if ( m_bChecked && ((UIControlObject)GetSupervisor()).m_bFocus )
		{
			 // aby nie update'owac przy kazdej klatce

			if ( !m_bPulse )
			{

				Renderer.SetVarFloat( "button_pulse_alpha", GetTextureAlpha() );

				SetSpriteMaterial( "sprite_button_pulse.mat" );
	
				m_bPulse = true;
			}


		} else
		{
			if ( m_bPulse )
			{
				SetSpriteMaterial( "sprite_button.mat" );
				
				m_bPulse = false;
			}
		}
		
	}
	
	public void OnFocusDisplay()
	{
	}
	
	/**
	 * Static, so at most one button across all instances is marked as being dragged.
	 */
	static UIButtonWithBackground cDragged = null;
	Vector m_vDraggedInitialPos = null;
	boolean bDragged = false;
	
	public class Idle extends UIButton.Idle
	{
		public void OnEnter()
		{
			super.OnEnter();		
		}
	}
	
	public class LMBDown extends UIButton.LMBDown
	{
		public void OnEnter()
		{
			// A drag can start only on a checked button; the press point is stored and the mouse
			// captured.
			bDragged = false;
			if ( IsDragAndDropEnabled() )
			{
				if( GetCheck() )
				{
					cDragged = UIButtonWithBackground.this;
					m_vDraggedInitialPos = GetMousePos();     
					CaptureMouse();
				} else
				{
					cDragged = null;
				}
			}
			
			super.OnEnter();
		}
		
		void OnMouseMoveOut( float fMouseX, float fMouseY, int iButtonFlags )
		{
			// Reordering happens only while GetKeyState(0xf000) reports true and this button is
			// the one marked as dragged.
			if ( IsDragAndDropEnabled() && GetKeyState( 0xf000 ) )
			{	
				if ( cDragged == UIButtonWithBackground.this )
				{
					// Moving more than half the width reorders once and resets the origin: at
					// width 120, 61 pixels right calls MoveItemDown, and another 61 is needed for
					// the next step.
					if ( fMouseX - m_vDraggedInitialPos.fX > GetRealSize().fX / 2 )  
					{
						// wlasny mechanizm przesuwania
						( ( UIHorizontalListBox ) m_wndParent.m_wndParent ).MoveItemDown( UIButtonWithBackground.this );
						m_vDraggedInitialPos = GetMousePos();
						bDragged = true;
					}
					else if ( m_vDraggedInitialPos.fX - fMouseX > GetRealSize().fX / 2 )
					{
						// wlasny mechanizm przesuwania
						( ( UIHorizontalListBox ) m_wndParent.m_wndParent ).MoveItemUp( UIButtonWithBackground.this );
						m_vDraggedInitialPos = GetMousePos();
						bDragged = true;
					}
				}
			}
		}
		
		void OnMouseEnter( float fMouseX, float fMouseY )
		{
			if (!m_bActive)
				return;
		
			// After a drag, entering the button neither refocuses it nor returns to Idle.
			if (bDragged) return;
			
			if (!m_bFocus)
			{			
				m_bPlayFocusSound = true;
				SetFocus( true );
	
			}
		
			SetState( "Idle" );
			
		}
		
		void OnMouseLeave( float fMouseX, float fMouseY )
		{
			if (!m_bActive)
				return;
			
		}
		
		void OnLBUp( float fMouseX, float fMouseY )
		{
			super.OnLBUp( fMouseX, fMouseY );
			
			// On release the capture is cleared, and after a drag the moved button becomes the
			// list box selection and the drag marks are reset.
			if ( IsDragAndDropEnabled() )
			{
				ClearCaptureMouse();
				
				if ( bDragged )
				{
					( ( UIHorizontalListBox ) m_wndParent.m_wndParent ).SetSelection( UIButtonWithBackground.this );
		
					bDragged = false;
					
					cDragged = null;
				}
			}
		}
		
		void OnLBUpOut( float fMouseX, float fMouseY )
		{
			// Release outside the button goes through the base OnLBUp too, then gets the same drag
			// handling.
			super.OnLBUp( fMouseX, fMouseY );
			
			if ( IsDragAndDropEnabled() )
			{
				ClearCaptureMouse();
				
				if ( bDragged )
				{
					( ( UIHorizontalListBox ) m_wndParent.m_wndParent ).SetSelection( UIButtonWithBackground.this );
		
					bDragged = false;
					
					cDragged = null;
				}
			}
		}
	}
	
	boolean IsDragAndDropEnabled()
	{
		// Drag and drop needs the grandparent window to be a UIHorizontalListBox with
		// m_bEnableDragAndDrop set.
		if ( m_wndParent.m_wndParent instanceof UIHorizontalListBox && ( ( UIHorizontalListBox ) m_wndParent.m_wndParent ).m_bEnableDragAndDrop )
			return true;
		
		return false;
	}
}
