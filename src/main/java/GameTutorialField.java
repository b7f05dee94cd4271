/**
 * Holds one tutorial entry: its help text, background, the screen id it belongs to, and whether it
 * has been shown. Init sets the three strings and clears the shown flag. SaveChunkGeneral and
 * LoadChunkGeneral write and read the same four values in the same fixed order, so changing the
 * order in one without the other would misread saved data.
 */
public class GameTutorialField
{

	String m_sHelpText = null;

	String m_sBackground = null;

	String m_sScreenId = null;

	boolean m_bIsShown = false;

	void Init( String sId, String sText, String sBackground )
	{
		m_sScreenId = sId;
		SetText( sText );
		SetBackground( sBackground );
		m_bIsShown = false;
	}

	void SetText( String sText )
	{
		m_sHelpText = sText;
	}

	void SetBackground( String sBackground )
	{
		m_sBackground = sBackground;
	}

	/******************************************************************************
	 * DATA SAVE AND LOAD
	 *****************************************************************************/
	public void SaveChunkGeneral( FileChunk cParentFC )
	{
		cParentFC.SaveString( m_sHelpText );
		cParentFC.SaveString( m_sBackground );
		cParentFC.SaveString( m_sScreenId );
		cParentFC.SaveBool( m_bIsShown );
	}

	public void LoadChunkGeneral( FileChunk cParentFC )
	{
		m_sHelpText = cParentFC.LoadString();
		m_sBackground = cParentFC.LoadString();
		m_sScreenId = cParentFC.LoadString();
		m_bIsShown = cParentFC.LoadBool();
	}

}
