/**
 * User Interface Menu Options Multiplayer Video Main Class
 * 
 */
public class MenuOptionsVideoMultiplayer extends MenuOptionsVideo
{
	//-------------------------------------------------------------------------------------------------
	// OnInit()
	//-------------------------------------------------------------------------------------------------
	 public void OnInit()
	{
		super.OnInit();
	}

	//-------------------------------------------------------------------------------------------------
	// Show()
	//-------------------------------------------------------------------------------------------------
	public void Show()
	{
		super.Show();

		// m_cTapesPhysics is disabled after the base Show has run, so the base cannot re-enable it
		// on this screen.
		m_cTapesPhysics.SetDisabled( true );

		// show informations
		GetElem( "ID_INFO").Show();

	}


	//-------------------------------------------------------------------------------------------------
	// UpdateTitleAndSubtitle()
	//-------------------------------------------------------------------------------------------------
	void UpdateTitleAndSubtitle()
	{
		// update title text
		super.UpdateTitleAndSubtitle();

		// update subtitle text
		((UIStatic)GetElem( "ID_SUB_TITLE") ).SetText( "&MenuOptionsVideoMultiplayerSubtitle&");
	}

	//-------------------------------------------------------------------------------------------------
	// GetSettings()
	//-------------------------------------------------------------------------------------------------
	Settings GetSettings()
	{
		// The settings source for this variant is the current player's GetSettings called with
		// true.
		return RallyGame.ms_CurrentPlayer.GetSettings( true );
	}
}
