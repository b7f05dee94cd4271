/**
 * Loops the text across the screen using two sprites placed end to end; the window's own text
 * stays empty.
 */
public class UIStaticScrollingText extends UIStatic {


	Sprite m_cText1 = null;
	Sprite m_cText2 = null;


	float m_fScrollSpeed = 50;
	boolean bLeftToRight = false;

	public void OnInit()
	{
		super.OnInit();
		// Template objects create no sprites. OnFrame assumes both sprites exist.
		if( IsAPattern() )
			return;
		ActivateOnModule();


		if( m_cText1 == null )
		{
			m_cText1 = (Sprite)CreateObject( "Sprite" );		// to jest game object
			AddChild( m_cText1 );		// dodaje dziecko
		}
		m_cText1.Show();
		if( m_cText2 == null )
		{
			m_cText2 = (Sprite)CreateObject( "Sprite" );		// to jest game object
			AddChild( m_cText2 );		// dodaje dziecko
		}
		m_cText2.Show();



		m_cText1.SetTextColor( m_vTextColor.fX, m_vTextColor.fY, m_vTextColor.fZ, m_fTextAlpha );
		m_cText2.SetTextColor( m_vTextColor.fX, m_vTextColor.fY, m_vTextColor.fZ, m_fTextAlpha );

		UpdateTexts();



		// Alpha 0 hides the base text; only the two sprites are seen.
		SetTextAlpha( 0.0f );


		return;
	}



	public void SetText( String sText )
	{
		super.SetText( sText );			// ustawia m_sText i m_sLocalizedText

		UpdateTexts();

		DisplayText("");
	}

	// powiela tekst az wypelni szerokosc ekranu i ustawia oba sprite'y obok siebie
	void UpdateTexts()
	{
		if( m_cText1 == null )
			return;

		m_cText1.SetFont( m_sFontId );
		m_cText1.SetTextPosFlags( m_nTextPosFlags );
		m_cText1.SetFontScale( m_fFontScale );
		m_cText1.SetFontCharactersShiftV( m_fFontCharactersShiftV );

		// Repeats the text with two-space gaps until it is at least as wide as the screen, so when
		// one copy wraps the other still covers it. Empty localized text never grows, so it
		// is not repeated.
		String sMultiText = new String( m_sLocalizedText + "  ");
		m_cText1.DisplayText( sMultiText );

		while( !"".equals( m_sLocalizedText ) && m_cText1.GetTextExtent().fX < GameObject.GetScreenWidth() )
		{
			sMultiText = sMultiText + m_sLocalizedText + "  " ;
			m_cText1.DisplayText( sMultiText );

		}

		m_cText1.SetSize(  new Vector( m_cText1.GetTextExtent().fX, GetRealSize().fY, 0 ) );
		m_cText1.SetPos(  new Vector( 0, GetPos().fY, 0 )  );


		m_cText2.SetFont( m_sFontId );
		// taki sam
		m_cText2.SetSize( m_cText1.GetSize() );
		m_cText2.SetTextPosFlags( m_nTextPosFlags );
		m_cText2.SetFontScale( m_fFontScale );
		m_cText2.SetFontCharactersShiftV( m_fFontCharactersShiftV );
		m_cText2.DisplayText( sMultiText );
		// The second sprite starts right where the first one ends.
		m_cText2.SetPos( new Vector( m_cText1.GetPos().fX + m_cText1.GetSize().fX , m_cText1.GetPos().fY, 0 ) );

		DisplayText("");
	}

	float fLastTime = 0;

	private Vector l_vCurText1Pos = new Vector();
	private Vector l_vCurText2Pos = new Vector();
	private Vector l_vCurText1Size = new Vector();
	private Vector l_vCurText2Size = new Vector();

	public void OnFrame()
	{
		super.OnFrame();

		// The first frame uses a delta of 0. A clock that reads exactly 0 causes this reset again.
		if( fLastTime == 0 )
			fLastTime = GetTime();

		float fDelta = GetTime() - fLastTime;

		// A backwards clock step is treated as no movement.
		if( fDelta < 0 )
			fDelta = 0;

		m_cText1.GetPos( l_vCurText1Pos );
		m_cText1.GetSize( l_vCurText1Size );

		m_cText2.GetPos( l_vCurText2Pos );
		m_cText2.GetSize( l_vCurText2Size );

		if(bLeftToRight)
		{
			l_vCurText1Pos.fX += (fDelta *  m_fScrollSpeed);

			if( l_vCurText1Pos.fX >= GameObject.GetScreenWidth() )
				l_vCurText1Pos.fX = l_vCurText2Pos.fX - l_vCurText1Size.fX;
			m_cText1.SetPos( l_vCurText1Pos);

			// nie moze byc stala odleglosc miedzy 2 i 1 - MAJA SIE LACZYC
			l_vCurText2Pos.fX += (fDelta *  m_fScrollSpeed);
			if( l_vCurText2Pos.fX >= GameObject.GetScreenWidth() )
				l_vCurText2Pos.fX =  l_vCurText1Pos.fX - l_vCurText2Size.fX;
			m_cText2.SetPos( l_vCurText2Pos);

		}
		else
		{
			l_vCurText1Pos.fX -= (fDelta *  m_fScrollSpeed);

			if( l_vCurText1Pos.fX <= -l_vCurText1Size.fX )
				l_vCurText1Pos.fX = l_vCurText2Pos.fX + l_vCurText2Size.fX;
			m_cText1.SetPos( l_vCurText1Pos);

			// nie moze byc stala odleglosc miedzy 2 i 1 - MAJA SIE LACZYC
			l_vCurText2Pos.fX -= (fDelta *  m_fScrollSpeed);
			if( l_vCurText2Pos.fX <= -l_vCurText2Size.fX )
				l_vCurText2Pos.fX =  l_vCurText1Pos.fX + l_vCurText1Size.fX;
			m_cText2.SetPos( l_vCurText2Pos);

		}
		fLastTime = GetTime();
	}


	public void OnDestroy()
	{
		if( m_cText1 != null )
		{
			RemoveSprite( m_cText1 );
			m_cText1.delete();
			m_cText1 = null;
		}
		if( m_cText2 != null )
		{
			RemoveSprite( m_cText2 );
			m_cText2.delete();
			m_cText2 = null;
		}
	}


}
