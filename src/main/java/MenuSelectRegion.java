/*
 * Runs the region selection menu of a championship, where the player picks one of five regions
 * before moving on to that region's own menu. Each parameterless Show calls UpdateInfo, which
 * reads the current player's championship, shows the rating, marks the highest open stage, and
 * sets each region button and its locked, new or final marker from that region's tracks.
 * UpdateInfo then calls SelectRegion, which highlights one region, stores it in the static
 * m_nSelectedRegion and fills in that region's finished-track count and points left. Clicks are
 * turned into integer codes by TranslateIdToInt and dispatched in OnUICommand. OnOk and Close save
 * the profile before switching screens.
 */
import java.util.ArrayList;

public class MenuSelectRegion extends RallyUserInterface
{
	static final int ID_OK = 123;
	static final int ID_BACK = 124;
	static final int ID_REGION_1 = 125;
	static final int ID_REGION_2 = 126;
	static final int ID_REGION_3 = 127;
	static final int ID_REGION_4 = 128;
	static final int ID_REGION_5 = 129;
	static final int ID_REG_BAR_1 = 201;
	static final int ID_REG_BAR_2 = 202;
	static final int ID_REG_BAR_3 = 203;
	static final int ID_REG_BAR_4 = 204;
	static final int ID_REG_BAR_5 = 205;


	static final String STR_ID_OK = 		"ID_OK";
	static final String STR_ID_BACK = 		"ID_BACK";
	static final String STR_ID_REGION_1 = "ID_REGION_1";
	static final String STR_ID_REGION_2 = "ID_REGION_2";
	static final String STR_ID_REGION_3 = "ID_REGION_3";
	static final String STR_ID_REGION_4 = "ID_REGION_4";
	static final String STR_ID_REGION_5 = "ID_REGION_5";
	static final String STR_ID_REG_BAR_1 = "ID_REG_BAR_1";
	static final String STR_ID_REG_BAR_2 = "ID_REG_BAR_2";
	static final String STR_ID_REG_BAR_3 = "ID_REG_BAR_3";
	static final String STR_ID_REG_BAR_4 = "ID_REG_BAR_4";
	static final String STR_ID_REG_BAR_5 = "ID_REG_BAR_5";

	static final String STR_STAGE_1 = "&FirstStageLabel&";
	static final String STR_STAGE_2 = "&SecondStageLabel&";
	static final String STR_STAGE_3 = "&ThirdStageLabel&";
	static final String STR_STAGE_4 = "&FourthStageLabel&";
	static final String STR_STAGE_5 = "&FifthStageLabel&";
	static final String STR_STAGE_6 = "&FinalStageLabel&";

	/**
	 * Static, so the last chosen region survives closing and reopening the menu; UpdateInfo
	 * re-applies it through SelectRegion. It starts at 1 and is read by OnOk to pick the next
	 * screen.
	 */
	static int m_nSelectedRegion = 1;


	MenuSelectRegion()
	{
		m_sFile = "data\\menu\\scr\\SelectRegion.scr";
	}

	public void OnCreate()
	{
		super.OnCreate();
	}


	public void OnInit()
	{
		super.OnInit();

		m_bUseCoolSprites = true;
		m_bUseSpark = false;
		m_bUseDigit = false;
		m_bUseMeter = false;
	}

	public void Show( Object cData )
	{
		super.Show( cData );
	}

	/**
	 * Only this overload refreshes the screen; Show(Object) passes straight to the base class
	 * without calling UpdateInfo.
	 */
	public void Show()
	{
		super.Show();
		
		UpdateInfo();

		TryPlayMusic();
	}

	void OnKeyPressed( int nKey, char cChar ) 
	{
		super.OnKeyPressed( nKey, cChar );
		
		// 29 / 42: Ctrl and Shift key codes
		if ( RallyGame.s_bE3Demo && GetKeyState( 29 ) && GetKeyState( 42 ) )
		{
			((UIButton)GetElem("ID_CONTROLS")).SetDisabled(false);
		}
	}
	
	void OnKeyReleased( int nKey, char cChar ) 
	{
		super.OnKeyReleased( nKey, cChar );
		
		// Disables the button again as soon as either of the two keys is no longer held, which
		// undoes what OnKeyPressed enabled.
		if ( RallyGame.s_bE3Demo &&  (!GetKeyState( 29 ) || !GetKeyState( 42 )) )
		{
			((UIButton)GetElem("ID_CONTROLS")).SetDisabled(true);
		}
	}

	void OnUICommand( UIWindow cSender , int nCommand )
	{
		super.OnUICommand( cSender, nCommand );
				
		// command 1 is a double click, command 0 a single click
		if ( nCommand == 1 )
		{
			GameObject.LogLine( "-i-- Double Click -----" + cSender.m_sId );
		}	
		// A single click on OK opens the chosen region's menu, Back stops the music and closes, a
		// region button or bar selects that region, and code 221 resets the tutorial under this
		// class's name.
		if ( nCommand == 0 )
		{
			int nID = -1;
			
			System.out.println( "Command = " + cSender.m_sId );
			// The bar ids come back as the same codes as their region buttons, so the button and
			// the bar of a region select the same region.
			nID = TranslateIdToInt( cSender.m_sId );
			switch( nID )
			{				
				case ID_OK:
					OnOk();
					break;
				
				case ID_BACK:
					TryStopMusic();
					OnBack();
					break;
				
				case ID_REGION_1:
				case ID_REG_BAR_1:
					OnSelectRegion( 1 );
					break;
				
				case ID_REGION_2:
				case ID_REG_BAR_2:
					OnSelectRegion( 2 );
					break;
				
				case ID_REGION_3:
				case ID_REG_BAR_3:
					OnSelectRegion( 3 );
					break;
				
				case ID_REGION_4:
				case ID_REG_BAR_4:
					OnSelectRegion( 4 );
					break;
					
				case ID_REGION_5:
				case ID_REG_BAR_5:
					OnSelectRegion( 5 );
					break;

				case 221:
					OnTutorialReset(getClass().getName());
					break;					
			}
			GameObject.LogLine( "-i--  Click -----" + cSender.m_sId );
		}		
		else if ( nCommand == 1 )
		{
		
			int nID = -1;
			
			System.out.println( "Command = " + cSender.m_sId );
			nID = TranslateIdToInt( cSender.m_sId );
			switch( nID )
			{					
				case ID_REGION_1:
				case ID_REG_BAR_1:
					OnSelectRegion( 1 );
					OnOk();
					break;
				
				case ID_REGION_2:
				case ID_REG_BAR_2:
					OnSelectRegion( 2 );
					OnOk();
					break;
				
				case ID_REGION_3:
				case ID_REG_BAR_3:
					OnSelectRegion( 3 );
					OnOk();
					break;
				
				case ID_REGION_4:
				case ID_REG_BAR_4:
					OnSelectRegion( 4 );
					OnOk();
					break;
					
				case ID_REGION_5:
				case ID_REG_BAR_5:
					OnSelectRegion( 5 );
					OnOk();
					break;
			}
			GameObject.LogLine( "-i--  Click -----" + cSender.m_sId );
		}		
	}	
	
	void OnSelectRegion( int nRegion )
	{
		SelectRegion( nRegion );
	}

	void UpdateInfo()
	{
		// The rating label is set only when both the label and a current championship exist;
		// either missing leaves it unchanged.
		UIStatic strPlayerInfo = (UIStatic)GetElem( "ID_PLAYER_INFO" );
		if ( strPlayerInfo != null && GetCurrPlayer().GetCurrChampionship() != null )
			strPlayerInfo.SetText( "Rating: " + GetCurrPlayer().GetCurrChampionship().m_iRatingPoints );

		ChampInfo champInfo = RallyGame.ms_CurrentPlayer.s_cChampInfo;
		// With no championship info or no current championship, UpdateInfo returns here, before
		// any stage covers, region markers or selection are set.
		if ( champInfo == null ) return;

		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		if ( currentChampionship == null )
		{
			System.out.println( "No Champ Num = " + RallyGame.ms_CurrentPlayer.m_nCurrentChampionship );
			return;
		}

		int nMaximumAvailableStage = currentChampionship.GetMaximumAvailableStage();
		
		// Turns the highest open stage into a zero-based index for the cover loop, so a maximum of
		// 3 shows ID_STAGE_SELECT_COVER_3 and hides the other five; a maximum of 0 gives -1 and
		// hides all of them.
		nMaximumAvailableStage--;
		
		int nStageNum = 6;
		for ( int i = 0; i < nStageNum; i++ )
		{
			UIMenu btnCover = (UIMenu)GetElem( "ID_STAGE_SELECT_COVER_" + (i+1) );
			if ( btnCover != null )
			{
				if ( nMaximumAvailableStage == i )
				{
					btnCover.Show();
				}
				else
				{
					btnCover.Hide();
				}
			}
		}
		
		ChampStage nextStage = currentChampionship.GetStageByNum( nMaximumAvailableStage + 1 );
		
		int nPointsForNextStageLeft = 0;
		
		if ( nextStage != null )
		{
			int nPoints = nextStage.PointsToTakePartInStage();
			
			nPointsForNextStageLeft = nPoints - GetCurrPlayer().GetCurrChampionship().m_iRatingPoints;
		}

		nPointsForNextStageLeft = GetCurrPlayer().GetCurrChampionship().m_iRatingPoints;
			
		
		UIStatic txtRatingForNextStage = (UIStatic)GetElem("ID_RATING_FOR_NEXT_STAGE");
		if (txtRatingForNextStage != null)
		{
			txtRatingForNextStage.SetText(String.valueOf(nPointsForNextStageLeft));
		}
		
		System.out.println("Start Bastart procedure");
		int iNumRegion = 5;
		for(int i = 1; i < iNumRegion + 1; ++i)
		{
			System.out.println("Run for i = " + i);
			UIButton btnRegion = (UIButton)GetElem("ID_REGION_" + i);
			UIButton btnBarRegion = (UIButton)GetElem("ID_REG_BAR_" + i);
			UIMenu mClose = (UIMenu)GetElem("ID_CLOSE_" + i);
			UIMenu mSmallClose = (UIMenu)GetElem("ID_SMALL_CLOSE_" + i);
			UIMenu mNew = (UIMenu)GetElem("ID_NEW_" + i);
			UIMenu mFinal = (UIMenu)GetElem("ID_FINAL_" + i);
			// A region is skipped entirely if any of its six elements is not found, so its markers
			// keep whatever state they had.
			if (btnRegion == null || btnBarRegion == null
						|| mClose == null || mSmallClose == null
						|| mNew == null || mFinal == null)
			{
				continue;
			}
			// All four markers are hidden first so that at most one marker per region is shown
			// after this pass.
			mClose.Hide();
			mSmallClose.Hide();
			mNew.Hide();
			mFinal.Hide();
			boolean bAvailable = false;
			boolean bHasNewOpenedTracks = false;
			boolean bHasFinal = false;
			
			// A region counts as available if any of its tracks is enabled, is new if any enabled
			// track is newly reopened, and has a final if any enabled, unfinished track is a final
			// one; null entries are skipped.
			ArrayList vAllRegionTracks = currentChampionship.GetTracksForRegion(i);
			for(int j = 0; j < vAllRegionTracks.size(); ++j)
			{
				ChampTrack track = (ChampTrack)vAllRegionTracks.get(j);
				if (track == null)
				{
					continue;
				}
				if (track.IsEnabled())
				{
					if (track.m_IsNewlyReopened)
					{
						bHasNewOpenedTracks = true;
					}
					bAvailable = true;
				}
				if (track.IsEnabled() && !track.IsFinished() && track.m_IsFinal)
				{
					bHasFinal = true;
				}
			}
			
			if (!bAvailable)
			{
				mClose.Show();
				btnRegion.Hide();
			}
			else
			{
				// The final marker takes precedence over the new marker, so a region with both
				// shows only the final one. A region with no enabled tracks shows the closed
				// marker and hides its button.
				if (bHasFinal)
				{
					mFinal.Show();
				} 
				else if (bHasNewOpenedTracks)
				{
					mNew.Show();
				}
				btnRegion.Show();
			}
			
			btnBarRegion.Hide();
		}
		// Re-applies the stored selection after the loop so the highlight and the region figures
		// match the refreshed state.
		SelectRegion( m_nSelectedRegion );
		
		
		// The congratulations dialog shows once; clearing the flag right after keeps later
		// refreshes from showing it again.
		if ( RallyGame.ms_CurrentPlayer.m_bNewStageAvailable )
		{
			YesNoDialog( 34, "&CongratulationsStageTitle&", "&&CongratulationsStageText&&", null, null, null, false, "ID_OK" );
		
			RallyGame.ms_CurrentPlayer.m_bNewStageAvailable = false;
		}
	}

	
	void SelectRegion( int nRegion )
	{
		// Shows the cover of the chosen region only, for regions 1 to 5, and hides every bar
		// cover.
		for ( int i = 1; i < 6; i++ )
		{
			if ( i == nRegion )
			{
				GetElem( "ID_REGION_" + i + "_COVER" ).Show();
			}
			else
			{
				GetElem( "ID_REGION_" + i + "_COVER" ).Hide();
			}

			GetElem( "ID_REG_BAR_" + i + "_COVER" ).Hide();
		}

		// The selection is stored before the championship info check, so the highlight and OnOk's
		// target change even when the track figures below are not updated.
		m_nSelectedRegion = nRegion;
		
		
		int nFinishedTracks = 0;
		int nAllTracks = 0;
		int nPointsOnRegionLeft = 0;
		ChampInfo champInfo = RallyGame.ms_CurrentPlayer.s_cChampInfo;
		if ( champInfo == null ) return;

		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();

		// Counts finished tracks and adds up the points left on each track, so a region with four
		// tracks, one finished, shows "1 / 4".
		ArrayList vAllRegionTracks = currentChampionship.GetTracksForRegion(m_nSelectedRegion);
		nAllTracks = vAllRegionTracks.size();
		
		for (int i = 0; i < vAllRegionTracks.size(); ++i )
		{
			ChampTrack track = (ChampTrack)vAllRegionTracks.get(i);
			if (track.IsFinished())
			{
				++nFinishedTracks;
			}

			nPointsOnRegionLeft += track.PointsLeftOnTrack();
		}
		
		UIStatic txtRegionLevelsFinished = (UIStatic)GetElem("ID_REGION_LEVELS_FINISHED");
		if (txtRegionLevelsFinished != null)
		{
			txtRegionLevelsFinished.SetText(String.valueOf(nFinishedTracks) + " / " + nAllTracks);
		}

		UIStatic txtRegionPointsLeft = (UIStatic)GetElem("ID_REGION_POINTS_LEFT");
		if (txtRegionPointsLeft != null)
		{
			txtRegionPointsLeft.SetText(String.valueOf(nPointsOnRegionLeft));
		}
	}

	void OnOk()
	{
		// Saves the profile before leaving, so for region 3 the profile is saved and then UI 64 is
		// shown.
		RallyGame.SavePlayerProfile();

		// region menus follow one another from UI id 62
		((RallyMainMenuModule)GetModule()).ShowUI( 61 + m_nSelectedRegion );
	}		

	void OnKeyEscape()
	{
		Close();		
	}

	void OnBack()
	{
		Close();		
	}

	/**
	 * Escape and Back both end up here, but only the Back button stops the music first in
	 * OnUICommand.
	 */
	void Close()
	{
		RallyGame.SavePlayerProfile();

		((RallyMainMenuModule)GetModule()).ShowUI( RallyMainMenuModule._UI_MAIN );
	}

	/**
	 * Each region button and its bar map to the same region code, "ID_TUTORIAL_RESET" maps to 221,
	 * and any other id gives -1, which matches no case in OnUICommand.
	 */
	int TranslateIdToInt( String sID )
	{
		if ( sID.equals( STR_ID_OK ) )
			return ID_OK;
		
		else	
			if ( sID.equals( STR_ID_BACK ) )
				return ID_BACK;
		
		else	
			if ( sID.equals( STR_ID_REGION_1 ) || sID.equals( STR_ID_REG_BAR_1 ) )
				return ID_REGION_1;
		
		else	
			if ( sID.equals( STR_ID_REGION_2 ) || sID.equals( STR_ID_REG_BAR_2 )  )
				return ID_REGION_2;

		else	
			if ( sID.equals( STR_ID_REGION_3 ) || sID.equals( STR_ID_REG_BAR_3 ) )
				return ID_REGION_3;

		else	
			if ( sID.equals( STR_ID_REGION_4 ) || sID.equals( STR_ID_REG_BAR_4 ) )
				return ID_REGION_4;
			
		else	
			if ( sID.equals( STR_ID_REGION_5 ) || sID.equals( STR_ID_REG_BAR_5 ) )
				return ID_REGION_5;
		else
			if ( sID.equals( "ID_TUTORIAL_RESET" ) )
				return 221;

		
		return -1;
	}
	
	/**
	 * Stage ids 1 to 6 map to their stage labels; any other id, such as 0 or 7, falls back to the
	 * first-stage label.
	 */
	public static String GetStageNameById(int stageId)
	{
		switch (stageId)
		{
		case 1:
			return STR_STAGE_1;
		case 2:
			return STR_STAGE_2;
		case 3:
			return STR_STAGE_3;
		case 4:
			return STR_STAGE_4;
		case 5:
			return STR_STAGE_5;
		case 6:
			return STR_STAGE_6;
		default:
			return STR_STAGE_1;
		}
	}
}
