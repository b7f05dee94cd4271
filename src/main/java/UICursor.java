//////////////////////////////////////////////
// Sprite zarzadzajacy kursorem i podpowiedziami
//////////////////////////////////////////////
public class UICursor extends Sprite
{
	/**
	 * Shared scratch vector used by every instance: it is refilled with Set right before each
	 * SetSize or SetPos call, so its contents only hold until the next Set.
	 */
	static Vector l_vTemp = new Vector();

	/**
	 * Cursor size is given for an 800x600 reference screen and scaled to the real one; at
	 * 1600x1200 the pointer becomes 32*1600/800 = 64 by 32*1200/600 = 64.
	 */
	static final float _CURSOR_WIDTH = 32;
	static final float _CURSOR_HEIGHT = 32;
	
	// Dane tekstur
	class TextureData {
		/**
		 * Number returned by AddTexture; ReleaseTextures releases only nonzero numbers and sets
		 * this back to 0.
		 */
		int m_nNo = 0;
		String m_sName = null;
	};
	
	// Tooltipowy sprite
	Sprite toolTip = null;			
	
	// Nazwa tekstury podpowiedzi i jej dane
	String sToolTipTex = null;	// Nazwa tekstury podpowiedzi
	/**
	 * Added on each side of the tooltip text, so the box grows by 2*2 = 4 in each dimension.
	 */
	float fToolTipMargin = 2;
	/**
	 * Set only when InitToolTip is given a non-empty texture name; otherwise stays null.
	 */
	TextureData cToolTipTex = null;
		
	// Rozmiar kursora
	Vector vCursorSize = new Vector();
	
	// Tablica tekstur kursora
	java.util.Vector m_vTextures = null;      
	// Sprite wskaznika
	Sprite m_cCursorPoint = null;
	// Aktualna tekstura kursora
	TextureData m_cCurrTex = null;
	
	/**
	 * Creates the texture list that GetTex, AddTex and ReleaseTextures read, so it must run before
	 * any of them.
	 */
	void OnCreate() {
		ProcessCapturedMouseMove(true);
		m_vTextures = new java.util.Vector<>();
	}
	
	/**
	 * Stretches this sprite over the whole screen, registers it with the module and creates the
	 * pointer sprite only on the first call. It caches the pointer size for DisplayToolTip.
	 */
	void Init( Module mod ) {
		ProcessMouse(true);
		this.SetSize( l_vTemp.Set( GameObject.GetScreenWidth(), GameObject.GetScreenHeight(), 0 ) );
		mod.AddSprite( this );
		
		if (m_cCursorPoint == null) m_cCursorPoint = CreateCursorPoint();
		
		vCursorSize = m_cCursorPoint.GetSize();
	}

	/**
	 * Static counter shared by all cursors, giving each pointer sprite a distinct name:
	 * CURSORPOINT0, CURSORPOINT1 and so on.
	 */
	static int nCount = 0;

	/**
	 * Builds the pointer sprite at the origin with the scaled cursor size, keeps it out of mouse
	 * processing and raises it to the top. Returns null after logging if the module cannot create
	 * a sprite.
	 */
	Sprite CreateCursorPoint() {
		Sprite cCursorPoint = (Sprite)this.GetModule().CreateObject( "Sprite" );
		if ( cCursorPoint == null ) 
		{
			GameObject.LogLine( "Nie moge utworzyc wskaznika" );
			return null;
		}
		
		cCursorPoint.SetSize( l_vTemp.Set(_CURSOR_WIDTH * GameObject.GetScreenWidth() / 800, _CURSOR_HEIGHT * GameObject.GetScreenHeight() / 600, 0 ) );
		cCursorPoint.SetPos( l_vTemp.Set( 0, 0, 0 ) );
		cCursorPoint.ProcessMouse( false );
		this.GetModule().AddSprite( cCursorPoint );
		cCursorPoint.MoveTop();
		cCursorPoint.SetName( new StringBuffer("CURSORPOINT").append(nCount).toString() );
		nCount++;
		return cCursorPoint;
	}

	/**
	 * True exactly while a texture chosen by SetCursorTex is active; ClearTexture makes it false
	 * again.
	 */
	boolean IsFixed() {
		if (m_cCurrTex != null) return true;
		return false;
	}
    /**
     * Needs InitToolTip to have run first; alpha is always set to 1 here.
     */
    void SetToolTipTextColor(float fR, float fG, float fB) {
        if ( toolTip != null ) toolTip.SetTextColor(fR, fG, fB, 1.0f);
        else GameObject.CrashLogError("Cursor.SetToolTipTextColor : musisz najpierw utworzyc sprite tooltipa!!!");
    }

    /**
     * Creates the tooltip only on the first call, as a zero-size child of the pointer, so Init
     * must have created m_cCursorPoint. Later calls only refresh the cached cursor size, font,
     * text alignment and colour. A null font ID falls back to "MSSansSerif12".
     */
    void InitToolTip( Module mod, String sTexName, Rect rTexPos, String sFontID, float fR, float fG, float fB, float fA ) 
	{
        if ( toolTip == null )
		{
			toolTip = (Sprite)mod.CreateObject( "Sprite" );
			
			if (sTexName != null && sTexName.length() > 0) {
				cToolTipTex = AddTex( sTexName );   
				toolTip.SetTexture( cToolTipTex.m_nNo, rTexPos );
			}
			
			toolTip.SetSize( Vector.Zero );
			toolTip.SetPos( Vector.Zero );
			toolTip.ProcessMouse( false );
			m_cCursorPoint.AddChild( toolTip );
			toolTip.MoveTop();
		}
	
		if ( m_cCursorPoint != null ) vCursorSize = m_cCursorPoint.GetSize();
					
		if(sFontID==null) toolTip.SetFont("MSSansSerif12");
		else toolTip.SetFont( sFontID );
		toolTip.SetTextPosFlags( ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_MIDDLE );

		toolTip.SetTextColor(fR, fG, fB, fA);
	}
	
	/**
	 * Linear scan that keeps the last entry with a matching name and returns null if none matches.
	 * sName must not be null, since equals is called on it.
	 */
	TextureData GetTex( String sName ) 
	{
		TextureData cTexSelected = null;
		TextureData cTex;
		for (int i=0; i < m_vTextures.size(); i++) {
			cTex = (TextureData)m_vTextures.elementAt(i);
			if ( sName.equals(cTex.m_sName) ) cTexSelected = cTex;
		}
		
		return cTexSelected;
	}
	
	/**
	 * Loads a new texture on every call with no duplicate check. SetCursorTex avoids duplicates by
	 * calling GetTex first.
	 */
	TextureData AddTex(String sName) 
	{
		TextureData cTex = new TextureData();
		cTex.m_sName = sName;
		cTex.m_nNo = this.AddTexture(sName, true, true);
		// Zapamietanie tekstury do ponownego uzycia i zwolnienia
		m_vTextures.addElement(cTex);
		return cTex;
	}
	
	/**
	 * Uses the cached texture for this name or loads it, shows it on the pointer and marks it
	 * current. A missing pointer or a null name is logged and leaves the current texture in place.
	 */
	void SetCursorTex(String sName) {
		if (m_cCursorPoint == null) {
			GameObject.LogLine("Nie utworzony wskaznik");
			return;
		}

		if (sName==null) {
			Tools.CrashLogWarning("Setting null cursor \n");
			return;
		}
		
		TextureData cTex = this.GetTex( sName );
		if (cTex == null) {
			cTex = this.AddTex(sName);
		}

		m_cCursorPoint.SetTexture( cTex.m_nNo, new Rect( 0, 0, 1, 1 ) );
		m_cCurrTex = cTex;
	}

	/**
	 * Only the pointer's texture is dropped; loaded textures stay in m_vTextures for later reuse.
	 */
	void ClearTexture() {
		if (m_cCursorPoint != null) m_cCursorPoint.SetNoTexture();
		m_cCurrTex = null;
	}

	String GetTextureName() {
		if (m_cCurrTex != null) return m_cCurrTex.m_sName;
		else return null;
	}
	
	/**
	 * Refits this sprite to the new screen and rescales the pointer with the same 800x600 ratio
	 * used in CreateCursorPoint.
	 */
	void OnChangeResolution() {
		this.SetSize( l_vTemp.Set( GameObject.GetScreenWidth(), GameObject.GetScreenHeight(), 0 ) );
		if ( m_cCursorPoint != null ) {
			m_cCursorPoint.SetSize( l_vTemp.Set( _CURSOR_WIDTH * GameObject.GetScreenWidth() / 800, _CURSOR_HEIGHT * GameObject.GetScreenHeight() / 600, 0 ) );
		}
	}	
	
	/**
	 * Every mouse move places the pointer at the mouse coordinates; a missing pointer is only
	 * logged.
	 */
	void OnMouseMove(float fMouseX, float fMouseY, int iButtonsFlags) {

		if ( m_cCursorPoint != null ) {
			l_vTemp.Set( fMouseX, fMouseY, 0 );
			m_cCursorPoint.SetPos( l_vTemp );
		}
		else
			GameObject.LogLine( "Sprajt dla kursora jest null: nie moge go przesunac wiec " );
	}

	public void Hide() {
		if ( m_cCursorPoint != null ) 
			m_cCursorPoint.Hide();
	}
	
	public void Show() {
		if ( m_cCursorPoint != null ) m_cCursorPoint.Show();
	}
	
	/**
	 * The order of these calls leaves the pointer above the tooltip, and both above this sprite.
	 */
	public void MoveTop() {
		super.MoveTop();
		if (toolTip != null) toolTip.MoveTop();
		if (m_cCursorPoint != null) m_cCursorPoint.MoveTop();
	}
	
	/**
	 * Empty text hides the tooltip. Otherwise the box is sized to the text extent plus the margins
	 * and placed below and to the right of the pointer. If it runs past the bottom, it moves up by
	 * the cursor height; if it runs past the right edge, it is clamped to that edge. For example,
	 * on an 800x600 screen with a 32x32 cursor at (780,590) and a 100x16 text, the box is 104x20.
	 * It starts at (812,622), moves up to y 590, and x is clamped to 800-104 = 696.
	 */
	void DisplayToolTip( String sText ) {
		float fScreenWidth = 0;
		float fScreenHeight = 0;
		if (sText.length() > 0) {
			Vector vCursorPos = m_cCursorPoint.GetPos();
			Vector vToolTipPos = new Vector( vCursorPos.fX + vCursorSize.fX, vCursorPos.fY + vCursorSize.fY, 0 );
		
			fScreenWidth = GameObject.GetScreenWidth();
			fScreenHeight = GameObject.GetScreenHeight();
			
			Vector vTextSize = toolTip.GetTextExtent( sText );
			vTextSize.fX += 2 * fToolTipMargin;
			vTextSize.fY += 2 * fToolTipMargin;
			toolTip.SetSize( vTextSize );	
			
			if (vToolTipPos.fY + vTextSize.fY > fScreenHeight) {
				vToolTipPos.fY -= vCursorSize.fY;
			}
			if (vToolTipPos.fX + vTextSize.fX > fScreenWidth) {
				vToolTipPos.fX = fScreenWidth - vTextSize.fX;
			}
			
			toolTip.SetPos( vToolTipPos );
			toolTip.DisplayText( sText );
			toolTip.Show();
		} else toolTip.Hide();
	}
	
	/**
	 * Besides SetCursorPos, this moves the pointer sprite too, so the two stay together.
	 */
	public void SetPos( Vector vPos ) {
		SetCursorPos( vPos );
		if ( m_cCursorPoint != null ) m_cCursorPoint.SetPos( vPos );
	}
	
	/**
	 * Reports the pointer sprite's position, not this full-screen sprite's.
	 */
	public Vector GetPos( ) {
		return m_cCursorPoint.GetPos();
	}

	/**
	 * Does nothing unless attached to a module. It removes and deletes the tooltip, then releases
	 * the textures, removes the pointer from this module and, if it differs, from the pointer's
	 * own module. Then it removes this sprite and deletes the pointer. Fields are nulled, so a
	 * second call skips those steps.
	 */
	void Destroy() {
		if ( this.GetModule() != null ) {
			if (toolTip != null) {
				this.GetModule().RemoveSprite( toolTip );
				toolTip.delete();
				toolTip = null;
			}
			
			if ( m_cCursorPoint!=null ) 
			{
				ReleaseTextures();
			
				if (m_cCursorPoint != null) 
				{
					this.GetModule().RemoveSprite( m_cCursorPoint );
					// Usuniecie wskaznika takze z jego wlasnego modulu, jesli jest inny
					if (this.GetModule() != m_cCursorPoint.GetModule()) m_cCursorPoint.GetModule().RemoveSprite( m_cCursorPoint );
				}
		
				this.GetModule().RemoveSprite( this );
				m_cCursorPoint.delete();
				m_cCursorPoint = null;
			}
		}
	}
	
	/**
	 * Always takes the first entry until the list is empty. Zeroing m_nNo leaves any other
	 * TextureData reference, such as m_cCurrTex, holding no texture number.
	 */
	void ReleaseTextures() {
		TextureData cTex;
		while ( m_vTextures.size() > 0 ) {
			cTex = (TextureData)m_vTextures.elementAt(0);
			if ( cTex.m_nNo != 0 ) {
				this.ReleaseTexture( cTex.m_nNo );
			}
			
			cTex.m_nNo = 0;
			m_vTextures.removeElement( cTex );			
		}
	}
	
	void OnDestroy() {
		Destroy();
	}
	
	/**
	 * Writes this cursor and its pointer sprite to the crash info log.
	 */
	void Logtofile() {
		GameObject.CrashLogInfo(new StringBuffer("Cursor ").append(this).append("\n").append( "m_cCursorPoint ").append(m_cCursorPoint).append("\n").append( " ").append("\n").append( "\n").append( "\n").append( "\n").append( "\n").append( "\n").append( "\n").toString() );
	}
}
