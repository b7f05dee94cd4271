// Класс человечка с множеством анимаций.
// Пример .scr файла (имя соответствует .3da), аналогичен файлу
// .seq

// KEYWORD		PARAM1			PARAM2
// -----------------------------------------------------------
//	Seq			animname
//	Seq3da		...				animname

// Примечание: можно добавлять и новые keywords, главное что бы не
// перекрывались с возможными именами анимаций. Привязка к
// скелету и скорость обеспечиваются полями класса

class MobMan extends MeshObject
{
	public String	sAnimElement = "Bip01 Spine";	// В какой элемент привязать анимацию
	public float	fAnimFreq = 30.0f;				// Какая частота воспрозведения анимации по умолчанию
	
	public java.util.Vector	m_aSequences = new java.util.Vector(5);
	
	int m_nNextAnim = -1;		// Индекс последней выбранной анимации
	
	void OnCreate()
	{
		ClearFlag( 4 );
		ClearFlag( 2 );
		SetFlag( 1048617 );
		SetCollType( 2 );
		SetEllipsoid( 100, 300, 150 );
		SetAnimMorphTime( 0.5f );
		
		// А теперь поиск файла %MeshName%.scr в расчете на найти там список последовательностей анимаций
		String sSeqFile = new String( MeshName );
		
		// Only the text before ".3da" or ".3DA" is kept, e.g. "Man.3da" gives "Man.scr". Any other
		// name skips the lookup, the list stays empty and nothing plays.
		int nDot = sSeqFile.indexOf( ".3da" );
		if( nDot == -1 )
			nDot = sSeqFile.indexOf( ".3DA" );
		
		if( nDot != -1 )
		{
			sSeqFile = sSeqFile.substring( 0, nDot );
			
			ParseKeyword root = ParseFile( sSeqFile + ".scr" );
			
			if( root != null )
			{			
				// Seq takes the name from param 0 and Seq3da from param 1. Other keywords are
				// ignored.
				for( ParseKeyword cKey = root; cKey != null; cKey = cKey.GetNext() )
				{
					// Добавим все проигрываемые последовательности
					if( cKey.Equals( "Seq" ) )
						m_aSequences.addElement( cKey.GetSParam(0) );
					if( cKey.Equals( "Seq3da" ) )
						m_aSequences.addElement( cKey.GetSParam(1) );
				}
				
				// The tree is freed once the names are copied out.
				root.delete();
			}
		}
		
		// А теперь будем проигрывать эти последовательности
		PlayNextRandomAnim();
	}
	
	// Функция проигрыша следующей случайной анимации
	public void PlayNextRandomAnim()
	{
		if( m_aSequences.size() > 0 )
		{
			m_nNextAnim = RandomInt( m_aSequences.size() );
			String sAnim = (String)m_aSequences.elementAt( m_nNextAnim );
			
			SetAnimFreq( sAnim, fAnimFreq );
			PlayAnim( sAnimElement, sAnim, 1 );
		}
	}
	
	// Проверим если конец анимации - то переключились на новую
	public void OnAnimEnd( int iAnimID )
	{
		// Each finished animation starts another random one, so playback never stops while the
		// list is non-empty.
		PlayNextRandomAnim();
	}
	
	/**
	 * "<default>" becomes "Rain", any other skin gets "Rain" appended ("Blue" to "BlueRain"). A
	 * second rainy call appends again. Dry weather leaves the skin unchanged.
	 */
	public void AdjustSkinToWeather( boolean bRain )
	{
		if( bRain )
		{
			String sOldSkin = GetSkin();
			
			if( sOldSkin.equals( "<default>" ) )
				SetSkin( "Rain" );
			else
				SetSkin( sOldSkin + "Rain" );
		}
	}
}
