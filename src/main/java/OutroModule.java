/*
 * Plays the closing logo sequence over a full-screen black sprite, then hands control back to the
 * menu module. CheckLogoTextures collects the image files from the outro folder, and with none
 * found the module ends at once. Otherwise NextLogo and FadeOutCurLogo schedule each other: a logo
 * fades in, stays, fades out, and then the next one loads. OnFrame moves the logo alpha toward its
 * target every frame, and EndOutro frees the sprites, queues its own deletion and calls OnEndOutro
 * on the menu module.
 */
import java.io.File;
import java.util.Arrays;

public class OutroModule extends Module
{

	///////////////////////////////////////////////////////////////////////////////////////////
	// OnCreate
	///////////////////////////////////////////////////////////////////////////////////////////
	int m_nCurLogo = -1;
		
	void OnCreate()
		{
		// Must run first, because its result decides which branch below is taken.
		CheckLogoTextures();

		m_cScreen = (Sprite)CreateObject( "Sprite" );
		AddSprite( m_cScreen );
		m_cScreen.SetSize( new Vector( GetScreenWidth(),GetScreenHeight(),0.0f ) );
		m_cScreen.Show();
		m_cScreen.SetPos( new Vector() );
		m_cScreen.MoveTop();
		
		if( m_sLogoTextures == null )
			{
			// Key requests are registered before EndOutro, which unregisters them, so the register
			// and unregister calls stay paired even when there are no logos.
			TimerStart();
			RegisterKeyRequest();
			EndOutro();
			}
		else
			{
			m_nBlackTex = m_cScreen.AddTexture( "xr_black.png" );
			m_cScreen.SetTexture( m_nBlackTex,Rect.WHOLE_TEX );
			
			m_cLogoScreen = (Sprite)CreateObject( "Sprite" );
			AddSprite( m_cLogoScreen );
			m_cLogoScreen.SetSize( new Vector( GetScreenWidth(),GetScreenHeight(),0.0f ) );
			m_cLogoScreen.Show();
			m_cLogoScreen.SetPos( new Vector() );
			m_cLogoScreen.MoveTop();
			
			TimerStart();
	
			NextLogo();
	
			RegisterKeyRequest();
			}
		}
	
	String[]	m_sLogoTextures = null;
	static final String _LOGO_DIR = "data\\logos\\Outro";
	
	
	void CheckLogoTextures()
		{
		int i;
		
		if( m_sLogoTextures == null )
			{
			File cDir = new File( _LOGO_DIR );
			if( cDir.exists() == false )
				return;
			
			String[] tFiles = cDir.list();
			// The folder listing is sorted by full path, so logos play in file-name order.
			m_sLogoTextures = new String[ tFiles.length ];
			for( i = 0; i < tFiles.length; i++ )
				m_sLogoTextures[i] = _LOGO_DIR + "\\" + tFiles[i];
			
			Arrays.sort( m_sLogoTextures );
			}
	
		java.util.Vector vTexes = new java.util.Vector();
		
		for( i = 0; i < m_sLogoTextures.length; i++ )
			{
			File cFile = new File( m_sLogoTextures[i] );
			
			if( cFile.exists() == false )
				continue;
			
			if( IsGraphicsFile( cFile ) == false )
				continue;
			
			vTexes.addElement( m_sLogoTextures[i] );
			}
		
		// An empty result becomes null, which OnCreate reads as having nothing to show.
		if( vTexes.size() > 0 )
			{
			m_sLogoTextures = new String[ vTexes.size() ];
			for( i = 0; i < vTexes.size(); i++ )
				m_sLogoTextures[i] = (String)vTexes.elementAt( i );
			}
		else
			{
			m_sLogoTextures = null;
			}
		}
	
	boolean IsGraphicsFile( File cFile )
		{
		String	sName = cFile.getName();
		// String.endsWith is case-sensitive, so a name such as LOGO.PNG is rejected.
		if( (sName.endsWith( ".dds" )) ||
			(sName.endsWith( ".png" )) ||
			(sName.endsWith( ".jpg" ))  )
			{
			return true;
			}
		
		return false;
		}
	
	public void NextLogo()
		{
		DisableCallMethod( "NextLogo" );
		DisableCallMethod( "FadeOutCurLogo" );
		
		// Starts at -1, so the first call shows logo 0; once past the last logo the outro ends.
		m_nCurLogo ++;
		
		if( m_nCurLogo >= m_sLogoTextures.length )
			{
			EndOutro();
			return;
			}
		
		// A texture id of 0 means no texture is loaded yet, so the first logo releases nothing.
		if( m_nLogoCurTex != 0 ) m_cLogoScreen.ReleaseTexture( m_nLogoCurTex );
		m_nLogoCurTex = m_cLogoScreen.AddTexture( m_sLogoTextures[m_nCurLogo],true,true,5 );
		m_cLogoScreen.SetTexture( m_nLogoCurTex,Rect.WHOLE_TEX );
		
		m_cLogoScreen.SetAlpha( 0.0f );
		m_fLogoAlpha = 0.0f;
		m_fLogoDestAlpha = 1.0f;
		// With a blend of 1 and a stay of 5, the fade-out begins 6 time units after the fade-in
		// starts, and the next logo loads 1 unit after that.
		CallMethodIn( "FadeOutCurLogo", _LOGO_BLEND_TIME + _LOGO_STAY_TIME );
		}
	
	float	m_fLastTime = 0.0f;
	float	fTotalTime = 0.0f;
	
	public void FadeOutCurLogo()
		{
		m_fLogoDestAlpha = 0.0f;
		CallMethodIn( "NextLogo", _LOGO_BLEND_TIME );
		}
	
	public void OnFrame()
		{
		// DestroySprites sets the logo sprite to null, so frames after the outro ends do nothing.
		if( m_cLogoScreen == null ) return;
		
		float fTime = GetTime();
		
		// On the first frame the delta is 0, so alpha does not jump.
		if( m_fLastTime == 0.0f ) m_fLastTime = fTime;
		
		float fTimeDelta = fTime - m_fLastTime;
		
		if( m_fLogoAlpha > m_fLogoDestAlpha )
			{
			// Alpha moves at 1/_LOGO_BLEND_TIME per time unit and is clamped at the target; with a
			// blend of 1 and a delta of 0.25, alpha 1.0 drops to 0.75.
			m_fLogoAlpha = m_fLogoAlpha - (1.0f/_LOGO_BLEND_TIME)*fTimeDelta;
			if( m_fLogoAlpha < m_fLogoDestAlpha )
				m_fLogoAlpha = m_fLogoDestAlpha;
			}
		else
		if( m_fLogoAlpha < m_fLogoDestAlpha )
			{
			m_fLogoAlpha = m_fLogoAlpha + (1.0f/_LOGO_BLEND_TIME)*fTimeDelta;
			if( m_fLogoAlpha > m_fLogoDestAlpha )
				m_fLogoAlpha = m_fLogoDestAlpha;
			}
	
		fTotalTime += fTimeDelta;
		
		m_cLogoScreen.SetBackgroundAlpha( m_fLogoAlpha );
		m_cLogoScreen.SetAlpha( m_fLogoAlpha );
		
		m_fLastTime = fTime;
		}
	
	public void OnDestroy()
		{
		DestroySprites();
		}
	
	/**
	 * Empty handler, so key presses do not affect the outro.
	 */
	void OnInputKey( int nKeyCode, boolean bKeyState, char nKeyAscii )
		{
		}
	
	/**
	 * Both sprites are set to null after deletion, so the call from OnDestroy after EndOutro skips
	 * work already done.
	 */
	void DestroySprites()
		{
		if( m_cScreen != null )
			{
			if( m_nBlackTex != 0 ) m_cScreen.ReleaseTexture( m_nBlackTex );
			RemoveSprite( m_cScreen );
			m_cScreen.delete();
			m_cScreen = null;
			}
		
		if( m_cLogoScreen != null )
			{
			if( m_nLogoCurTex != 0 ) m_cLogoScreen.ReleaseTexture( m_nLogoCurTex );
			RemoveSprite( m_cLogoScreen );
			m_cLogoScreen.delete();
			m_cLogoScreen = null;
			}
		}
	
	void EndOutro()
		{
		
		Deactivate();
		DestroySprites();
		
		UnregisterKeyRequest();
		
		CallOnFrameEnd( "delete" );
		
		// Tells the menu module the outro has finished.
		RallyGame.s_cMenuModule.CallOnFrameEnd( "OnEndOutro" );
		}
	
	
	Sprite m_cScreen = null;
	Sprite m_cLogoScreen = null;
	float m_fLogoAlpha = 0.0f;
	float m_fLogoDestAlpha = 0.0f;
	int m_nLogoCurTex = 0;
	
	float _LOGO_BLEND_TIME = 1.0f;
	float _LOGO_STAY_TIME = 5.0f;
	int m_nBlackTex = 0;

}
