/**
 * Scrolls credit lines toward smaller y. Init parses a script, loads fonts and creates one text
 * sprite per Line key. The lines are stacked from the screen height downward, and each start
 * position is recorded. Start schedules Update every 0.01 s. Update moves every sprite by speed
 * times elapsed time and shows only those inside the visible band. Once the last line passes the
 * lower limit, all lines restart from their start positions. End stops the updates and releases
 * sprites and fonts.
 */
public class MovingCredits extends GameObject
{
	java.util.Vector		m_Sprites			= new java.util.Vector();
	java.util.Vector		m_Fonts				= new java.util.Vector();
	Module					m_Module			= null;
	
	boolean					bUpdate = false;

	float					m_fLastTime			= 0.0f;
	float					m_fSpeed			= 0.0f;
	float					m_fScreenWidth;
	float					m_fScreenHeight;
	/**
	 * Lower visible limit for sprite y, and also the point at which the last line's passage
	 * restarts the scroll; the default of -50 lets lines go 50 units past zero.
	 */
	float					m_fLastElemSpacing	= -50;
	
	public void Init( String sScriptFile, Module mod )
	{
		m_Module = mod;
	
		ParseKeyword Root = ParseFile( sScriptFile );
		
		if( Root == null )
		{
			CrashLogError( "No file " + sScriptFile + "!\n" );
			return;
		}
	
		ParseKeyword			Key				= null;
		ParseKeyword			SubKey			= null;
		Sprite					sprText			= null;
		
		// Running y for the next line; it starts at the screen height, so the first line begins at
		// or beyond the visible limit.
		float					fCurrPos		= GetScreenHeight();
			
		m_fScreenWidth = GetScreenWidth();
		m_fScreenHeight = GetScreenHeight();
			
		float fDefaultSpace = 0.0f;
		float fHorizPos = 0.5f * m_fScreenWidth;
		String sDefaultFont = Fonts.GetDefaultFont();
	
		for( Key = Root; Key != null; Key = Key.GetNext() )
		{
			if( Key.Equals( "LoadFont" ) )
			{
				CreditsFont font = new CreditsFont( Key.GetSParam(0), Key.GetSParam(1), Key.GetIParam(2), m_Module );
				m_Fonts.addElement( font );
			}
			else if( Key.Equals( "DefaultFont" ) )
				sDefaultFont = Key.GetSParam(0);
			
			else if( Key.Equals( "DefaultFontRes" ) )
			{
				int iWidth = Key.GetIParam(0);
				if( m_fScreenWidth == iWidth )	sDefaultFont = Key.GetSParam(1);
			}			
			else if( Key.Equals( "DefaultSpace" ) )
			{
				fDefaultSpace = Key.GetFParam(0);
				// Values below 1 are fractions of screen height: on a 600-high screen, 0.05
				// becomes 30 units.
				if( fDefaultSpace < 1.0f ) fDefaultSpace *= m_fScreenHeight;
			}			
			else if( Key.Equals( "DefaultSpaceRes" ) )
			{
				int iWidth = Key.GetIParam(0);
				if( m_fScreenWidth == iWidth )	fDefaultSpace = Key.GetFParam(1);
				if( fDefaultSpace < 1.0f ) fDefaultSpace *= m_fScreenHeight;
			}
			else if( Key.Equals( "HorizPos" ) )
			{
				fHorizPos = Key.GetFParam(0);
				// HorizPos and Speed treat values below 1 as fractions of screen width, so 0.5 on
				// an 800-wide screen gives 400.
				if( fHorizPos < 1.0f ) fHorizPos *= m_fScreenWidth;
			}				
			else if( Key.Equals( "Speed" ) )
			{
				m_fSpeed = Key.GetFParam(0);
				if( m_fSpeed < 1.0f ) m_fSpeed *= m_fScreenWidth;
			}
			else if( Key.Equals( "LastLineSpacing" ) )
			{
				m_fLastElemSpacing = Key.GetFParam(0);
				// The absolute value allows negative fractions, so -0.1 on a 600-high screen
				// becomes -60.
				if( Math.abs( m_fLastElemSpacing ) < 1.0f ) m_fLastElemSpacing *= m_fScreenHeight;
			}				
				
			// This is outside the else-if chain, but a Line key matches none of the branches
			// above, so at most one branch runs per key.
			if( Key.Equals( "Line" ) )
			{				
				float fSpace = fDefaultSpace;
				String sFont = sDefaultFont;
				// Size is fixed at 1, so with space 30 from height 600 three lines get y 630, 661
				// and 692.
				Vector vSize = new Vector( 1.0f, 1.0f, 0.0f );
				
				sprText = (Sprite)CreateObject( "Sprite" );
				m_Module.AddSprite( sprText );
				sprText.MoveTop();
				sprText.DisplayText( Key.GetSParamLocalized( 0 ) );
				sprText.SetTextPosFlags( ESpriteText.HORIZ_MIDDLE );
					
				for( SubKey = Key.GetChild(); SubKey != null; SubKey = SubKey.GetNext() )
				{
					if( SubKey.Equals( "Font" ) )
						sFont = SubKey.GetSParam(0);
					else if( SubKey.Equals( "FontRes" ) )
					{
						int iWidth = SubKey.GetIParam(0);
						if( m_fScreenWidth == iWidth )	sFont = SubKey.GetSParam(1);
					}							
					else if( SubKey.Equals( "Space" ) )
					{
						fSpace = SubKey.GetFParam(0);
						// A per-line Space below 1 is scaled by screen width.
						if( fSpace < 1.0f ) fSpace *= m_fScreenWidth;
					}
				}
					
				sprText.SetFont( sFont );
					
				// The space is added before the line is placed, so it is the gap above this line.
				Vector vPos = new Vector( fHorizPos, fCurrPos + fSpace, 0.0f );
				SpriteInfo info = new SpriteInfo( sprText, vPos );
					
				fCurrPos += fSpace + vSize.fY;
					
				sprText.SetSize( vSize );
				
				m_Sprites.addElement( info );
				
			}
		}
		
		Root.delete();
	}
	
	public void Start()
	{
		CallMethodEvery( "Update", 0.01f );
		InitStartPos();
		// Sampling the time here gives the first Update a short elapsed interval instead of the
		// time since 0.
		m_fLastTime = GetTime();
		// Only the first sprite is shown here; Update sets visibility for the rest on its next
		// call.
		if( m_Sprites.size() > 0 ) ((SpriteInfo)m_Sprites.elementAt( 0 )).m_Sprite.Show();
	}

	public void End()
	{
		DisableCallMethod( "Update" );
		ReleaseTexts();
		ReleaseFonts();
	}
	
	// Private methods
	private void Update()
	{
		// Movement depends on time, not call rate: speed 100 over a 0.02 s gap moves each sprite 2
		// units.
		float fDt = GetTime() - m_fLastTime;
		float fMove = m_fSpeed * fDt;
		
		// move sprites
		for( int i = 0; i < m_Sprites.size(); i++ )
		{
			SpriteInfo info = (SpriteInfo)m_Sprites.elementAt( i );
			
			Vector vPos = info.m_Sprite.GetPos();
			vPos.fY -= fMove;
			info.m_Sprite.SetPos( vPos );
			
			if( vPos.fY <= m_fScreenHeight && vPos.fY >= m_fLastElemSpacing )
				info.m_Sprite.Show();
			else
				info.m_Sprite.Hide();
		}
		
		// reset start position
		if( m_Sprites.size() > 0 )
		{	
			// Only the last sprite is tested because, with non-negative spaces, it starts with the
			// largest y and passes the limit last.
			SpriteInfo info = (SpriteInfo)m_Sprites.elementAt( m_Sprites.size() - 1 );
			info.m_Sprite.GetPos();
			
			if( info.m_Sprite.GetPos().fY < m_fLastElemSpacing )
				InitStartPos();
		}
			
		m_fLastTime = GetTime();

	}
	
	private void InitStartPos()
	{
		for( int i = 0; i < m_Sprites.size(); i++ )
		{
			SpriteInfo info = (SpriteInfo)m_Sprites.elementAt( i );
			info.m_Sprite.SetPos( info.m_vStartPos );
		}
	}
	
	private void ReleaseTexts()
	{
		for( int i = 0; i < m_Sprites.size(); i++ )
		{
			SpriteInfo info = (SpriteInfo)m_Sprites.elementAt( i );
			// Each sprite is detached, deleted and cleared before the list is emptied, so Start
			// after End shows nothing until Init runs again.
			info.m_Sprite.DetachFromParent();
			info.m_Sprite.RemoveSprite( info.m_Sprite );
			info.m_Sprite.delete();
			info.m_Sprite = null;
		}
		
		m_Sprites.clear();
	}
	
	private void ReleaseFonts()
	{
		for( int i = 0; i < m_Fonts.size(); i++ )
		{
			CreditsFont font = (CreditsFont)m_Fonts.elementAt( i );
			font.ReleaseFont( m_Module );
		}
		
		m_Fonts.clear();
	}
	
		
	/**
	 * Pairs a sprite with its own copy of its start position, which InitStartPos restores.
	 */
	class SpriteInfo
	{	
		Sprite			m_Sprite		= null;
		Vector			m_vStartPos		= new Vector();
		
		SpriteInfo( Sprite sprite, Vector vStart )
		{
			m_Sprite = sprite;
			m_vStartPos.Set( vStart );
		}
	}		
	
	class CreditsFont
	{
		String			m_sID			= null;
		String			m_sName			= null;
		int				m_iHeight		= 0;
		
		/**
		 * The font is loaded on construction, and a failed load is only logged, so ReleaseFont is
		 * still called for it later.
		 */
		CreditsFont( String ID, String name, int height, Module module )
		{
			m_sID = ID; m_sName = name;	m_iHeight = height;
			
			if( !module.LoadFont( m_sID, m_sName, m_iHeight, 0 ) )
			{
				CrashLogError( "Font ID " + m_sID + ", name " + m_sName + " not loaded !!!\n" );
			}
		}
		
		void ReleaseFont( Module module )
		{
			module.ReleaseFont( m_sID );
		}
	}

}
