//-------------------------------------------------------------------------
// Opis:
//   Kursor
//-------------------------------------------------------------------------

public class UICursorRally extends UICursor
{
	// Tryby kursora
	static final int MODE_NORMAL = 0;	// normalna rozgrywka
	static final int MODE_LOADING = 1;	// podczas ladowania
	
	////////////////////////////////////////////////////////////////////////////////
    // Opis: Inicjalizacja
	////////////////////////////////////////////////////////////////////////////////
	void Init( Module mod )
	{
		// super.Init must come first, because it creates m_cCursorPoint, which every line below
		// uses.
		super.Init( mod );
		
		// Ustawienie czcionki (formatowania tekstu)
		m_cCursorPoint.SetFont( Module.fonts.GetProperFont("MenuSmall") );
        // Font and scale come from the shared font table under the same "MenuSmall" key, so the
        // two match.
        m_cCursorPoint.SetFontScale(Module.fonts.GetProperFontScale("MenuSmall", 1.0f));
		// Pointer text is centred horizontally and anchored to the bottom edge of the pointer
		// sprite.
		m_cCursorPoint.SetTextPosFlags( ESpriteText.HORIZ_MIDDLE | ESpriteText.VERT_BOTTOM );
	}

	////////////////////////////////////////////////////////////////////////////////
    // Opis: Ustawienie trybu
	////////////////////////////////////////////////////////////////////////////////
	void SetMode( int nMode )
	{
		// Both modes set full opacity and force a render. Any other value falls through the switch
		// and changes nothing.
		switch( nMode )
		{
			case MODE_NORMAL:
                m_cCursorPoint.SetAlpha( 1.0f );
				
				// Forsowne wysrendrowanie elementu
				ForceRender();
				break;
			case MODE_LOADING:
                m_cCursorPoint.SetAlpha( 1.0f );

				// Forsowne wysrendrowanie elementu
				ForceRender();
				break;
		}
	}
}
