/**
 * Painting is a car part for the "painting" slot that holds skin file names for the normal, menu
 * and ghost views plus a car icon. The four names are filled from script keys; any other key goes
 * to the base class. On Install, after the base install, the three skin names are handed to the
 * car through ChangeSkinsTo; the icon name is not. For save games, the four strings are written
 * after the base part data inside one car-part chunk, and load reads them back in the same order,
 * so the two methods must change together.
 */
public class Painting extends CarPart
{
	//Car Skins file names.
	public String m_sSkinNormal = null;
	public String m_sSkinMenu = null;
	public String m_sSkinGhost = null;
	public String m_sCarIcon = null;
		
	Painting()
	{
		m_sInstallSlot = "painting";
	}

	Painting( String sID )
	{
		super( sID );
		m_sInstallSlot = "painting";
	}

	public void Install( Car cCar )
	{
		super.Install( cCar );

		if ( cCar != null )
			cCar.ChangeSkinsTo( m_sSkinNormal, m_sSkinMenu, m_sSkinGhost );
	}

	public void ProcessScrKey( ParseKeyword cKey )
	{
		if ( cKey.Equals( "SkinNormal" ) )
		{
			m_sSkinNormal = cKey.GetSParam( 0 );
		}
		else if ( cKey.Equals( "SkinMenu" ) )
		{
			m_sSkinMenu = cKey.GetSParam( 0 );
		}
		else if ( cKey.Equals( "SkinGhost" ) )
		{
			m_sSkinGhost = cKey.GetSParam( 0 );
		}
		else if ( cKey.Equals( "CarIcon" ) )
		{
			m_sCarIcon = cKey.GetSParam( 0 );
		}
		else
			super.ProcessScrKey( cKey );

		return;
	}

	//SAVE/LOAD GAME-------------------------------------------------------------------------
	public void SGLoadChunk( FileChunk cParentFC )
	{
		FileChunk.Log( "[Painting.SGLoadChunk]\n" );

		FileChunk cFC = GameObject.LoadChunk( cParentFC );
		if ( cFC.GetID() == EXRSGChunks._CHK_CAR_PART )
		{
			super.SGLoadChunk( cFC );

			m_sSkinNormal = cFC.LoadString();
			m_sSkinMenu = cFC.LoadString();
			m_sSkinGhost = cFC.LoadString();
			m_sCarIcon = cFC.LoadString();
		}
		cFC.delete();
	}

	public void SGSaveChunk( FileChunk cParentFC )
	{
		FileChunk.Log( "[Painting.SGSaveChunk]\n" );

		FileChunk cFC = GameObject.NewChunk( EXRSGChunks._CHK_CAR_PART, cParentFC );

		super.SGSaveChunk( cFC );

		cFC.SaveString( m_sSkinNormal );
		cFC.SaveString( m_sSkinMenu );
		cFC.SaveString( m_sSkinGhost );
		cFC.SaveString( m_sCarIcon );

		cFC.delete();
	}
	//-------------------------------------------------------------------------------------------

}// PAINTING CLASS
