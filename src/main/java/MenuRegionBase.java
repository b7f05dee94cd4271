/*
 * Shows the tracks of the region chosen in MenuSelectRegion for the current player's championship,
 * lets the player pick one, and moves on to the mission briefing, the garage or back to the region
 * list. Show resets the selection to slot 1 and calls UpdateInfo, which fills the region totals
 * and then calls SelectTrack to redraw every track slot. Clicks and double clicks arrive through
 * OnUICommand, which turns element id strings into numbers with TranslateIdToInt. The selected
 * slot is kept in the static m_nSelectedTrackIndex, which SelectTrack, OnOk and the cheat keys
 * share, and it is matched against each track's m_nRegionIndex rather than its list position. When
 * RallyGame.m_bCheat is on, OnKeyPressed also grants rating, bonus points, cash or a first place.
 */
import java.util.ArrayList;

public class MenuRegionBase extends RallyUserInterface
{
	/**
	 * Number of track slots in the layout. SelectTrack loops over slots 1 to 9 and builds element
	 * names from the slot number, so a layout with fewer slots would leave those lookups without
	 * an element.
	 */
	static final int m_nTracksNumMax = 9;
	
	/**
	 * Amounts added by the A, B and C cheat keys in OnKeyPressed.
	 */
	static final int CHEAT_RATING = 10;
	static final int CHEAT_BONUS = 1000;
	static final int CHEAT_CASH = 10000;

	// IDs
	static final int
		ID_OK				= 123,
		ID_BACK				= 124,
		ID_TRACK_1			= 125,
		ID_TRACK_2			= 126,
		ID_TRACK_3			= 127,
		ID_TRACK_4			= 128,
		ID_TRACK_5			= 129,
		ID_TRACK_6			= 130,
		ID_TRACK_7			= 131,
		ID_TRACK_8			= 132,
		ID_TRACK_9			= 133,
		ID_REG_BAR_1		= 201,
		ID_REG_BAR_2		= 202,
		ID_REG_BAR_3		= 203,
		ID_REG_BAR_4		= 204,
		ID_REG_BAR_5		= 205,
		ID_REG_BAR_6		= 206,
		ID_REG_BAR_7		= 207,
		ID_REG_BAR_8		= 208,
		ID_REG_BAR_9		= 209,
		ID_GARAGE			= 301;
		
	/**
	 * Element id strings matched by TranslateIdToInt. Each ID_REG_BAR_n string translates to the
	 * same number as ID_TRACK_n, so a bar and a track button of the same slot behave alike.
	 */
	static final String
		STR_ID_OK			= "ID_OK",				
		STR_ID_BACK			= "ID_BACK",				
		STR_ID_TRACK_1		= "ID_TRACK_1",			
		STR_ID_TRACK_2		= "ID_TRACK_2",			
		STR_ID_TRACK_3		= "ID_TRACK_3",			
		STR_ID_TRACK_4		= "ID_TRACK_4",			
		STR_ID_TRACK_5		= "ID_TRACK_5",			
		STR_ID_TRACK_6		= "ID_TRACK_6",			
		STR_ID_TRACK_7		= "ID_TRACK_7",			
		STR_ID_TRACK_8		= "ID_TRACK_8",			
		STR_ID_TRACK_9		= "ID_TRACK_9",			
		STR_ID_REG_BAR_1	= "ID_REG_BAR_1",		
		STR_ID_REG_BAR_2	= "ID_REG_BAR_2",		
		STR_ID_REG_BAR_3	= "ID_REG_BAR_3",		
		STR_ID_REG_BAR_4	= "ID_REG_BAR_4",		
		STR_ID_REG_BAR_5	= "ID_REG_BAR_5",		
		STR_ID_REG_BAR_6	= "ID_REG_BAR_6",		
		STR_ID_REG_BAR_7	= "ID_REG_BAR_7",		
		STR_ID_REG_BAR_8	= "ID_REG_BAR_8",		
		STR_ID_REG_BAR_9	= "ID_REG_BAR_9",		
		STR_ID_GARAGE		= "ID_GARAGE";			

	/**
	 * Region numbers accepted by GetRegionNameByNum.
	 */
	static final int
		REGION_MIDDLE_RUSSIA		= 1,
		REGION_BAIKAL				= 2,
		REGION_KARELIA				= 3,
		REGION_TAIGA				= 4,
		REGION_KAMCHATKA			= 5;
		
	/**
	 * Name keys that GetRegionNameByNum returns for the region numbers above.
	 */
	static final String
		REGION_MIDDLE_RUSSIA_NAME	= "&RegionMiddleRussia&",
		REGION_BAIKAL_NAME			= "&RegionBaikal&",
		REGION_KARELIA_NAME			= "&RegionKarelia&",
		REGION_TAIGA_NAME			= "&RegionTaiga&",
		REGION_KAMCHATKA_NAME		= "&RegionKamchatka&";


	// textures
	static final String
		TEXTURE_RACE_TYPE_TROFFY		= "Icons_4x4",
		TEXTURE_RACE_TYPE_TRIAL			= "Icons_Peredacha",
		TEXTURE_RACE_TYPE_ORIENT		= "Icons_Compass",
		TEXTURE_RACE_TYPE_SPRINT		= "Icons_Flag",
		TEXTURE_RACE_TYPE_FREERIDE		= "Icons_Road",
		TEXTURE_RACE_TYPE_NIGHT_ORIENT	= "Icons_Night",
		TEXTURE_PRIZE_NONE				= "Icons_NoneStars",
		TEXTURE_PRIZE_BRONZE			= "Icons_BronzeStars",
		TEXTURE_PRIZE_SILVER			= "Icons_SilverStars",
		TEXTURE_PRIZE_GOLD				= "Icons_GoldStars";

	// race types' names
	
	static final String
		NAME_RACE_TYPE_TROFFY		= "&RaceTypeTroffy&",
		NAME_RACE_TYPE_TRIAL		= "&RaceTypeTrial&",
		NAME_RACE_TYPE_ORIENT		= "&RaceTypeOrient&",
		NAME_RACE_TYPE_SPRINT		= "&RaceTypeSprint&",
		NAME_RACE_TYPE_FREERIDE		= "&RaceTypeFreeride&",
		NAME_RACE_TYPE_NIGHT_ORIENT	= "&RaceTypeNightOrient&";

	
	/**
	 * Slot number of the selected track, from 1 to m_nTracksNumMax. It is static, so every
	 * instance shares it. Show resets it to 1, and SelectTrack stores its argument here once the
	 * redraw is done.
	 */
	static int m_nSelectedTrackIndex = 1;


	MenuRegionBase()
	{
	}


	public void OnCreate()
	{
		super.OnCreate();
	}


	public void OnInit()
	{
		super.OnInit();
		// These flags are set after super.OnInit, so they take the place of any values the base
		// class set there.
		m_bUseCoolSprites = true;
		m_bUseSpark = false;
		m_bUseDigit = false;
		m_bUseMeter = false;
	}


	public void Show(Object cData)
	{
		super.Show(cData);
	}

	public void Show()
	{
		super.Show();
		// The selection is reset before UpdateInfo, so the redraw that UpdateInfo ends with
		// highlights slot 1 each time the screen is shown.
		m_nSelectedTrackIndex = 1;
		UpdateInfo();
		TryPlayMusic();
	}

	void OnKeyPressed(int nKey, char cChar)
	{
		super.OnKeyPressed(nKey, cChar);

		// In the demo build the ID_CONTROLS button is enabled only while keys 29 and 42 are both
		// held. OnKeyReleased disables it again once either key is up.
		if(RallyGame.s_bE3Demo)
			if(GetKeyState(29) && GetKeyState(42))		// Ctrl + Shift
				((UIButton)GetElem("ID_CONTROLS")).SetDisabled(false);

		// The cheat keys work only with the cheat flag on, a championship info and a current
		// championship. The demo check above runs either way.
		if(RallyGame.m_bCheat == false)
			return;

		ChampInfo champInfo = RallyGame.ms_CurrentPlayer.s_cChampInfo;
		if(champInfo == null)
			return;

		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		if(currentChampionship == null)
			return;

		if(nKey == EKey._A)									// rating
		{
			currentChampionship.AddRatingPoints(CHEAT_RATING);
			UpdateInfo();
		}
		else if(nKey == EKey._B)					// bonus
		{
			RallyGame.ms_CurrentPlayer.AddBonusPoints(CHEAT_BONUS);
			UpdateInfo();
		}
		else if(nKey == EKey._C)					// cash
		{
			RallyGame.ms_CurrentPlayer.GiveCash(CHEAT_CASH);
			UpdateInfo();
		}
		else if(nKey == EKey._Q)
		{
			// Adds one million bonus points and one million cash. Unlike A to C, this key does not
			// call UpdateInfo afterwards.
			RallyGame.ms_CurrentPlayer.AddBonusPoints(1000000);
			RallyGame.ms_CurrentPlayer.GiveCash(1000000);
		}
		else if(nKey == EKey._D)								// take first place on the selected track
		{
			// The loop leaves track at the entry whose m_nRegionIndex equals the selected slot. If
			// no entry matches, track ends as the list's last element, and it is null only when
			// that element is null or the list is empty.
			ChampTrack track = null;
			ArrayList vAllRegionTracks = currentChampionship.GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);
			for(int i = 0; i < vAllRegionTracks.size(); i++)
			{
				track = (ChampTrack)vAllRegionTracks.get(i);
				if(track == null)
					continue;

				if(track.m_nRegionIndex == m_nSelectedTrackIndex)
					break;
			}
				
			if(track == null)					// no track was selected
			{
				System.out.println("No track selected!!!");
				return;
			}
		
			// rating points are packed into the high 16 bits, cash into the low 16 bits
			int nReturn = track.TakePlace(1);
			// TakePlace returns rating points in the high 16 bits and cash in the low 16 bits. For
			// example, 0x000301F4 gives 3 rating points and 500 cash.
			int nRatingPoints = (nReturn & (~0x0000ffff)) >> 16;
			int nCash = nReturn & 0x0000ffff;
			RallyGame.ms_CurrentPlayer.GiveCash(nCash);
			// Cash is given even when it is zero. Rating is added, and the championship info
			// refreshed, only when the packed rating part is positive.
			if(nRatingPoints > 0)
			{
				RallyGame.ms_CurrentPlayer.AddRatingPoints(nRatingPoints);
				RallyGame.ms_CurrentPlayer.UpdateChampionshipInfo();
			}

			UpdateInfo();
			return;
		}
	}


	void OnKeyReleased(int nKey, char cChar)
	{
		super.OnKeyReleased(nKey, cChar);

		if(RallyGame.s_bE3Demo)
			if(!GetKeyState(29) || !GetKeyState(42))	// Ctrl + Shift
				((UIButton)GetElem("ID_CONTROLS")).SetDisabled(true);

	}


	void OnUICommand(UIWindow cSender, int nCommand)
	{
		super.OnUICommand(cSender, nCommand);
		// Command 1 is a double click. A track or bar slot is selected and OnOk runs at once, so
		// the briefing opens straight away, while command 0 below only moves the selection.
		if(nCommand == 1)								// double click
		{
			int nID = -1;
			System.out.println("Command = " + cSender.m_sId);
			// TranslateIdToInt returns ID_TRACK_n for both the ID_TRACK_n and ID_REG_BAR_n names,
			// and -1 for unknown ids, which match no case.
			nID = TranslateIdToInt(cSender.m_sId);

			switch(nID)
			{
				case ID_OK:
					OnOk();
				break;
				
				case ID_BACK:
					OnBack();
				break;
				
				case ID_TRACK_1:
					OnSelectTrack(1);
					OnOk();
				break;
				
				case ID_TRACK_2:
					OnSelectTrack(2);
					OnOk();
				break;
				
				case ID_TRACK_3:
					OnSelectTrack(3);
					OnOk();
				break;
				
				case ID_TRACK_4:
					OnSelectTrack(4);
					OnOk();
				break;
				
				case ID_TRACK_5:
					OnSelectTrack(5);
					OnOk();
				break;
				
				case ID_TRACK_6:
					OnSelectTrack(6);
					OnOk();
				break;
				
				case ID_TRACK_7:
					OnSelectTrack(7);
					OnOk();
				break;
				
				case ID_TRACK_8:
					OnSelectTrack(8);
					OnOk();
				break;
				
				case ID_TRACK_9:
					OnSelectTrack(9);
					OnOk();
				break;
				
				case ID_REG_BAR_1:
					OnSelectTrack(1);
					OnOk();
				break;
				
				case ID_REG_BAR_2:
					OnSelectTrack(2);
					OnOk();
				break;
				
				case ID_REG_BAR_3:
					OnSelectTrack(3);
					OnOk();
				break;
				
				case ID_REG_BAR_4:
					OnSelectTrack(4);
					OnOk();
				break;
				
				case ID_REG_BAR_5:
					OnSelectTrack(5);
					OnOk();
				break;
				
				case ID_REG_BAR_6:
					OnSelectTrack(6);
					OnOk();
				break;
				
				case ID_REG_BAR_7:
					OnSelectTrack(7);
					OnOk();
				break;
				
				case ID_REG_BAR_8:
					OnSelectTrack(8);
					OnOk();
				break;
				
				case ID_REG_BAR_9:
					OnSelectTrack(9);
					OnOk();
				break;
				
				case ID_GARAGE:
					TryStopMusic();
					// Music is stopped here, and OnGarage is requested by name through
					// CallOnFrameEnd rather than called directly.
					CallOnFrameEnd("OnGarage");
				break;
				
				// 221 is the number TranslateIdToInt returns for ID_TUTORIAL_RESET.
				case 221:										// tutorial reset
					OnTutorialReset("MenuRegion1");
				break;
			}

			GameObject.LogLine("-i-- Double Click -----" + cSender.m_sId);
		}
		// Command 0 is a single click. Track and bar slots only move the highlight, while OK,
		// Back, garage and tutorial reset act the same as on a double click.
		if(nCommand == 0)								// click
		{
			int nID = -1;
			System.out.println("Command = " + cSender.m_sId);
			nID = TranslateIdToInt(cSender.m_sId);

			switch(nID)
			{
				case ID_OK:
					OnOk();
				break;
				
				case ID_BACK:
					OnBack();
				break;
				
				case ID_TRACK_1:
					OnSelectTrack(1);
				break;
				
				case ID_TRACK_2:
					OnSelectTrack(2);
				break;
				
				case ID_TRACK_3:
					OnSelectTrack(3);
				break;
				
				case ID_TRACK_4:
					OnSelectTrack(4);
				break;
				
				case ID_TRACK_5:
					OnSelectTrack(5);
				break;
				
				case ID_TRACK_6:
					OnSelectTrack(6);
				break;
				
				case ID_TRACK_7:
					OnSelectTrack(7);
				break;
				
				case ID_TRACK_8:
					OnSelectTrack(8);
				break;
				
				case ID_TRACK_9:
					OnSelectTrack(9);
				break;
				
				case ID_REG_BAR_1:
					OnSelectTrack(1);
				break;
				
				case ID_REG_BAR_2:
					OnSelectTrack(2);
				break;
				
				case ID_REG_BAR_3:
					OnSelectTrack(3);
				break;
				
				case ID_REG_BAR_4:
					OnSelectTrack(4);
				break;
				
				case ID_REG_BAR_5:
					OnSelectTrack(5);
				break;
				
				case ID_REG_BAR_6:
					OnSelectTrack(6);
				break;
				
				case ID_REG_BAR_7:
					OnSelectTrack(7);
				break;
				
				case ID_REG_BAR_8:
					OnSelectTrack(8);
				break;
				
				case ID_REG_BAR_9:
					OnSelectTrack(9);
				break;
				
				case ID_GARAGE:
					TryStopMusic();
					CallOnFrameEnd("OnGarage");
				break;
				
				case 221:										// tutorial reset
					OnTutorialReset("MenuRegion1");
				break;
			}

			GameObject.LogLine("-i--  Click -----" + cSender.m_sId);
		}
	}

	/**
	 * Called by both click paths. It only forwards to SelectTrack, which redraws every slot and
	 * stores the new selection.
	 */
	void OnSelectTrack(int nTrack)
	{
		SelectTrack(nTrack);
	}


	/**
	 * Returns without changes when the player has no championship info or current championship.
	 * Otherwise it fills the region counters and ends by redrawing the slots for the stored
	 * selection.
	 */
	void UpdateInfo()
	{
		ChampInfo champInfo = RallyGame.ms_CurrentPlayer.s_cChampInfo;
		if(champInfo == null)
			return;

		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		if(currentChampionship == null)
			return;

		// Walks stages 0 to 5 and stops at the first missing or unavailable stage, keeping the
		// index of the last available one for the log line below. It stays 0 when stage 0 itself
		// is missing or unavailable.
		int nMaximumAvailableStage = 0;
		int nStageNum = 6;
		for(int i = 0; i < nStageNum; i++)
		{
			ChampStage stage = currentChampionship.GetStageByNum(i);
			if(stage == null)
				break;

			boolean bAvailable = currentChampionship.IsStageAvailable(i);
			if(bAvailable == false)
				break;

			nMaximumAvailableStage = i;
		}

		System.out.println("MAXIMUM AVAILABLE STAGE = " + nMaximumAvailableStage);
		ChampStage nextStage = currentChampionship.GetStageByNum(nMaximumAvailableStage + 1);
		int nPointsForNextStageLeft = 0;
		if(nextStage != null)
		{
			int nPoints = nextStage.PointsToTakePartInStage();
			nPointsForNextStageLeft = nPoints - GetCurrPlayer().GetCurrChampionship().m_iRatingPoints;
		}

		nPointsForNextStageLeft = GetCurrPlayer().GetCurrChampionship().m_iRatingPoints;
		


			// raiting for next stage
		UIStatic txtRatingForNextStage = (UIStatic)GetElem("ID_RATING_FOR_NEXT_STAGE");
		// The rating element is hidden whenever the screen is updated.
		if(txtRatingForNextStage != null)
			txtRatingForNextStage.Hide();

		int nFinishedTracks = 0;
		int nAllTracks = 0;
		int nPointsOnRegionLeft = 0;
		
		// The region tracks come from the region number stored by MenuSelectRegion, so what is
		// shown depends on what that screen last set.
		ArrayList vAllRegionTracks = currentChampionship.GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);
		nAllTracks = vAllRegionTracks.size();

		// Counts the finished tracks and sums PointsLeftOnTrack over the region. For example,
		// three tracks with 0, 20 and 15 points left show 35.
		for(int i = 0; i < vAllRegionTracks.size(); i++)
		{
			ChampTrack track = (ChampTrack)vAllRegionTracks.get(i);
			if(track.IsFinished() == true)
				nFinishedTracks++;

			nPointsOnRegionLeft += track.PointsLeftOnTrack();
		}

			// region finished tracks
		UIStatic txtRegionLevelsFinished = (UIStatic)GetElem("ID_REGION_LEVELS_FINISHED");
		if(txtRegionLevelsFinished != null)
		{
			// Shown as finished over total, for example "2 / 7".
			txtRegionLevelsFinished.SetText(nFinishedTracks + " / " + nAllTracks);
		}

		UIStatic txtRegionPointsLeft = (UIStatic)GetElem("ID_REGION_POINTS_LEFT");
		if(txtRegionPointsLeft != null)
		{
			txtRegionPointsLeft.SetText(nPointsOnRegionLeft + "");
		}

			// region name
		UIStatic txtRegionName = (UIStatic)GetElem("ID_REGION_NAME");
		if(txtRegionName != null)
			txtRegionName.Hide();
		
		// Redraws with the stored selection, so a refresh after a cheat key keeps the current
		// highlight.
		SelectTrack(m_nSelectedTrackIndex);
	}	
	

	/**
	 * Redraws every slot in order: it shows the covers of slot nTrack only, hides all slot
	 * elements, reshows one slot per region track, and finally stores nTrack as the selection.
	 * With no current championship it returns before any of this, and the stored selection is left
	 * unchanged.
	 */
	void SelectTrack(int nTrack)
	{
		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		if(currentChampionship == null)
			return;

		ArrayList vAllRegionTracks = currentChampionship.GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);

			// show the cover of the selected track, hide the others
		for(int i = 1; i <= m_nTracksNumMax; i++)
		{
			// Element names are built from the slot number. For example, slot 3 uses
			// ID_REG_BAR_3_COVER and ID_TRACK_3_COVER.
			UIMenu btnTrackBarCover = (UIMenu)GetElem("ID_REG_BAR_" + i + "_COVER");
			UIMenu btnTrackCover = (UIMenu)GetElem("ID_TRACK_" + i + "_COVER");

			if(i == nTrack)
			{
				btnTrackBarCover.Show();
				btnTrackCover.Show();

				// The cover texture is the race type's base name plus "_Selected", for example
				// Icons_Flag_Selected for a Sprint race. It is taken from the track at list
				// position i - 1, and a slot beyond the list size keeps whatever cover texture it
				// already had.
				if(i <= vAllRegionTracks.size())
				{
					ChampTrack track = (ChampTrack)vAllRegionTracks.get(i - 1);
					if(track == null)
						continue;

					RaceInfo cRace = RallyGame.GetGameLogic().FindRace(track.m_sRaceID);
					if(cRace == null)
						continue;

					UITexture texture = Module.ms_TextureManager.GetTexture(GetTextureByRaceType(cRace.m_sRaceUAZType) + "_Selected");
					if(texture != null)
					{
						btnTrackBarCover.SetNormalTexture(texture);
						btnTrackCover.SetNormalTexture(texture);
					}
				}
			}
			else
			{
				btnTrackBarCover.Hide();
				btnTrackCover.Hide();
			}
		}

		// Every slot element is hidden first, so any slot that no region track names in the loop
		// below stays hidden.
		for(int i = 1; i <= m_nTracksNumMax; i++)
		{
			UIButton btnTrackBar = (UIButton)GetElem("ID_REG_BAR_" + i);
			UIButton btnTrack = (UIButton)GetElem("ID_TRACK_" + i);
			UIMenu menuIsFinal = (UIMenu)GetElem("ID_TRACK_" + i + "_FINAL_COVER");
			UIMenu menuIsBonus = (UIMenu)GetElem("ID_BONUS_" + i);
			UIMenu menuIsNew = (UIMenu)GetElem("ID_NEW_" + i);
			UIMenu menuPlace = (UIMenu)GetElem("ID_TRACK_" + i + "_STARS");
			UIMenu menuIsFinalCover = (UIMenu)GetElem("ID_TRACK_" + i + "_FINAL");
			UIStatic txtTrackDescription = (UIStatic)GetElem("ID_TRACK_" + i + "_LABEL");

			btnTrackBar.Hide();
			btnTrack.Hide();
			menuIsFinal.Hide();
			menuIsBonus.Hide();
			menuIsNew.Hide();
			menuPlace.Hide();
			menuIsFinalCover.Hide();
			txtTrackDescription.Hide();
		}
		
		UIMenu menuNoPart = (UIMenu)GetElem("ID_PRIZE_NO_PART");
		UIMenu menuBronze = (UIMenu)GetElem("ID_PRIZE_BRONZE");
		UIMenu menuSilver = (UIMenu)GetElem("ID_PRIZE_SILVER");
		UIMenu menuGold = (UIMenu)GetElem("ID_PRIZE_GOLD");
		
		menuNoPart.Hide();
		menuBronze.Hide();
		menuSilver.Hide();
		menuGold.Hide();
		

		// Each track is drawn in the slot named by its m_nRegionIndex, not by its list position.
		// Null entries, and tracks whose race FindRace cannot find, leave their slot hidden.
		for(int i = 0; i < vAllRegionTracks.size(); i++)
		{
			ChampTrack track = (ChampTrack)vAllRegionTracks.get(i);
			if(track == null)
				continue;

			RaceInfo cRace = RallyGame.GetGameLogic().FindRace(track.m_sRaceID);
			if(cRace == null)
				continue;

			UIButton btnTrackBar = (UIButton)GetElem("ID_REG_BAR_" + track.m_nRegionIndex);
			UIButton btnTrack = (UIButton)GetElem("ID_TRACK_" + track.m_nRegionIndex);
			UIMenu menuIsFinal = (UIMenu)GetElem("ID_TRACK_" + track.m_nRegionIndex + "_FINAL_COVER");
			UIMenu menuIsBonus = (UIMenu)GetElem("ID_BONUS_" + track.m_nRegionIndex);
			UIMenu menuIsNew = (UIMenu)GetElem("ID_NEW_" + track.m_nRegionIndex);
			UIStatic txtTrackLabel = (UIStatic)GetElem("ID_TRACK_" + track.m_nRegionIndex + "_LABEL");
			UIMenu menuPlace = (UIMenu)GetElem("ID_TRACK_" + track.m_nRegionIndex + "_STARS");
			UIMenu menuIsFinalCover = (UIMenu)GetElem("ID_TRACK_" + track.m_nRegionIndex + "_FINAL");

			boolean bAvailable = track.IsEnabled();

				// first - button
			UITexture texture = Module.ms_TextureManager.GetTexture(GetTextureByRaceType(cRace.m_sRaceUAZType) + "_Final");
			// Enabled tracks use the race type's "_Final" and "_Mouseover" textures, and disabled
			// ones use Icons_Close_Final and Icons_Close_Mouseover. If an enabled track's "_Final"
			// texture is missing, neither branch runs and the buttons keep their earlier textures.
			if(texture != null && bAvailable)
			{
				btnTrackBar.SetNormalTexture(texture);
				btnTrack.SetNormalTexture(texture);
				UITexture textureHighlight = Module.ms_TextureManager.GetTexture(GetTextureByRaceType(cRace.m_sRaceUAZType) + "_Mouseover");
				if(textureHighlight != null)
				{
					// A new UITexture is built from the manager's highlight texture for each
					// button, and each button then loads its own focus texture.
					btnTrackBar.m_cFocusTexture = new UITexture(textureHighlight);
					btnTrack.m_cFocusTexture = new UITexture(textureHighlight);
					btnTrackBar.LoadTexture(btnTrackBar.m_cFocusTexture);
					btnTrack.LoadTexture(btnTrack.m_cFocusTexture);
				}
			}
			else if(bAvailable == false)
			{
				System.out.println("TEXTURE DISABLED");
				UITexture textureLocal = Module.ms_TextureManager.GetTexture("Icons_Close_Final");
				if(textureLocal != null)
				{
					btnTrackBar.SetNormalTexture(textureLocal);
					btnTrack.SetNormalTexture(textureLocal);
					UITexture textureHighlight = Module.ms_TextureManager.GetTexture("Icons_Close_Mouseover");
					if(textureHighlight != null)
					{
						btnTrackBar.m_cFocusTexture = new UITexture(textureHighlight);
						btnTrack.m_cFocusTexture = new UITexture(textureHighlight);
						btnTrackBar.LoadTexture(btnTrackBar.m_cFocusTexture);
						btnTrack.LoadTexture(btnTrack.m_cFocusTexture);
					}
				}
			}

				// description
			String sTrackDescription = cRace.m_sRaceName + "\n" + GetNameByRaceType(cRace.m_sRaceUAZType);
			if(track.IsEnabled())
			{
				txtTrackLabel.Show();
				txtTrackLabel.SetText(sTrackDescription);
			}

				// disabled
			btnTrackBar.SetDisabled(!bAvailable);
			// Both buttons are shown even when disabled, so locked tracks stay visible with the
			// Icons_Close textures.
			btnTrack.SetDisabled(!bAvailable);

			btnTrackBar.Show();
			btnTrack.Show();

			menuPlace.Hide();
			texture = null;


			// A finished track gets a star texture from m_PlaceTaken, where 2, 3 and 4 give
			// bronze, silver and gold. It is hidden again above, so an unfinished track never
			// keeps an old star.
			if(track.IsFinished())
			{
				texture = Module.ms_TextureManager.GetTexture(GetTextureByPlace(track.m_PlaceTaken));
				if(texture != null)
				{
					menuPlace.SetNormalTexture(texture);
					menuPlace.Show();
				}
			}


				// icons
			if(bAvailable)
			{
				if(track.m_IsNewlyReopened)
					menuIsNew.Show();

				if(track.m_IsFinal)					// final track
					menuIsFinal.Show();

				if(track.m_bIsBonus)
					menuIsBonus.Show();
			}
		}

		System.out.println("All is ok, set selected");

		// The selection is stored only after the whole redraw, and not at all when the method
		// returns early.
		m_nSelectedTrackIndex = nTrack;
		System.out.println("REGION TRACK = " + m_nSelectedTrackIndex);
		System.out.println("REGION TRACK1 = " + MenuSelectRegion.m_nSelectedRegion);
	}

	/**
	 * Finds the region track in the selected slot, then checks the active car before opening the
	 * mission briefing. With no car it raises dialog 33, which OnYesFromDlg answers by opening the
	 * garage.
	 */
	void OnOk()
	{
		ChampInfo champInfo = GetCurrPlayer().s_cChampInfo;
		ChampObject currentChampionship = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
		if(currentChampionship == null)
			return;

		ChampTrack track = null;
		ArrayList vAllRegionTracks = currentChampionship.GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);
		for(int i = 0; i < vAllRegionTracks.size(); i++)
		{
			track = (ChampTrack)vAllRegionTracks.get(i);
			if(track == null)
				continue;

			if(track.m_nRegionIndex == m_nSelectedTrackIndex)
				break;
		}
			
		if(track == null)					// no track was selected
		{
			System.out.println("No track selected!!!");
			return;
		}

		String ms_cSelectedRace = null;
		
		RaceInfo cRace = RallyGame.GetGameLogic().FindRace(track.m_sRaceID);

		// check for active car
		CarInfo cCar = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();

		if(cCar == null)														// no car
		{
			YesNoDialog(33, "&&NoCarBeforeRaceTitle&&", "&&NoCarBeforeRaceText&&", "&&MenuGoToGarage&&", null, null, true, "ID_YES");
			return;
		}

		// When m_bSkipCarCheck is set, both the car-type check and the CanRace check are skipped,
		// so any active car goes straight to the briefing.
		if(!RallyGame.m_bSkipCarCheck)
		{
			if(!cRace.CanCarRace(cCar)){										// cannot race because of the car type
				YesNoDialog(-1, "&&MenuRaceSelectionWrongCarTitle&&" , "&&MenuRaceSelectionWrongCarText&&", null, null, null, false, "ID_OK");

				return;
			}
			else
			if(!cCar.CanRace()){												// cannot race
				YesNoDialog(-1, "&&MenuRaceSelectionCarCannotRaceTitle&&", "&&MenuRaceSelectionCarCannotRaceText&&", null, null, null, false, "ID_OK");

				return;
			}
		}

		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_MISSION_BRIEFING);
	}


	void OnYesFromDlg(int nID)
	{
		super.OnYesFromDlg(nID);

		switch(nID)
		{
		// Dialog 33 is the no-car prompt raised in OnOk. The garage is opened with 61 plus the
		// region number, for example 64 for region 3, the same value OnGarage passes.
		case 33:
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE, new Integer(61 + MenuSelectRegion.m_nSelectedRegion));
			break;
		}
	}
					
	
	/**
	 * Profiler id for OnGarage. Zero means it is not registered yet, so the first call registers
	 * it and later calls reuse it.
	 */
	static int PROFILE_OnGarage = 0;

	/**
	 * Reached through CallOnFrameEnd from the ID_GARAGE case. It times ShowCar together with the
	 * switch to the garage UI and logs how long they took.
	 */
	void OnGarage()
	{
		if(PROFILE_OnGarage == 0)
			PROFILE_OnGarage = ProfileAdd("Java", "OnGarage");

		GameObject.LogR("OnGarage...");

		ProfileBegin(PROFILE_OnGarage);
		
		RallyGame.s_cMenuModule.ShowCar();

		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GARAGE, new Integer(61 + MenuSelectRegion.m_nSelectedRegion));

		GameObject.LogR("...OnGarage in " + ProfileEnd(PROFILE_OnGarage));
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
	 * Escape and Back both end here. The player profile is saved before the region list is shown
	 * again.
	 */
	void Close()
	{
		RallyGame.SavePlayerProfile();
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SELECT_REGION);
	}

	/**
	 * Maps an element id string to the numbers used by OnUICommand. Track and bar names of the
	 * same slot give the same ID_TRACK_n, ID_TUTORIAL_RESET gives 221, and any other string gives
	 * -1.
	 */
	int TranslateIdToInt(String sID)
	{
		if(sID.equals(STR_ID_OK))
			return ID_OK;

		if(sID.equals(STR_ID_BACK))
			return ID_BACK;

		if(sID.equals(STR_ID_TRACK_1) || sID.equals(STR_ID_REG_BAR_1))
			return ID_TRACK_1;

		if(sID.equals(STR_ID_TRACK_2) || sID.equals(STR_ID_REG_BAR_2))
			return ID_TRACK_2;

		if(sID.equals(STR_ID_TRACK_3) || sID.equals(STR_ID_REG_BAR_3))
			return ID_TRACK_3;

		if(sID.equals(STR_ID_TRACK_4) || sID.equals(STR_ID_REG_BAR_4))
			return ID_TRACK_4;

		if(sID.equals(STR_ID_TRACK_5) || sID.equals(STR_ID_REG_BAR_5))
			return ID_TRACK_5;

		if(sID.equals(STR_ID_TRACK_6) || sID.equals(STR_ID_REG_BAR_6))
			return ID_TRACK_6;

		if(sID.equals(STR_ID_TRACK_7) || sID.equals(STR_ID_REG_BAR_7))
			return ID_TRACK_7;

		if(sID.equals(STR_ID_TRACK_8) || sID.equals(STR_ID_REG_BAR_8))
			return ID_TRACK_8;

		if(sID.equals(STR_ID_TRACK_9) || sID.equals(STR_ID_REG_BAR_9))
			return ID_TRACK_9;

		if(sID.equals(STR_ID_GARAGE))
			return ID_GARAGE;

		if(sID.equals("ID_TUTORIAL_RESET"))
			return 221;

		return -1;
	}

	/**
	 * Maps a race type string to the base name of its icon textures, to which SelectTrack appends
	 * "_Selected", "_Final" or "_Mouseover". A null or unknown type gives "Background".
	 */
	static String GetTextureByRaceType(String sRaceType)
	{
		if(sRaceType == null)
			return "Background";

			if(sRaceType.equals("Troffy"))
				return TEXTURE_RACE_TYPE_TROFFY;
			
			if(sRaceType.equals("Trial"))
				return TEXTURE_RACE_TYPE_TRIAL;
			
			if(sRaceType.equals("Orient"))
				return TEXTURE_RACE_TYPE_ORIENT;
			
			if(sRaceType.equals("Sprint"))
				return TEXTURE_RACE_TYPE_SPRINT;
			
			if(sRaceType.equals("FreeRide"))
				return TEXTURE_RACE_TYPE_FREERIDE;
			
			if(sRaceType.equals("NightOrient"))
				return TEXTURE_RACE_TYPE_NIGHT_ORIENT;
			return "Background";
	}

	/**
	 * Place values 2, 3 and 4 give the bronze, silver and gold star textures. Any other place,
	 * including 1, gives an empty name, and TEXTURE_PRIZE_NONE is not returned here.
	 */
	static String GetTextureByPlace(int nPlace)
	{
		switch(nPlace)
		{
			case 2:
				return TEXTURE_PRIZE_BRONZE;
				
			case 3:
				return TEXTURE_PRIZE_SILVER;
				
			case 4:
				return TEXTURE_PRIZE_GOLD;
				
		}
		
		return "";
	}

	/**
	 * Maps the same type strings as GetTextureByRaceType to their name keys for the track label.
	 * An unknown type gives a placeholder string instead of a key.
	 */
	static String GetNameByRaceType(String sRaceType)
	{
			if(sRaceType.equals("Troffy"))
				return NAME_RACE_TYPE_TROFFY;

			if(sRaceType.equals("Trial"))
				return NAME_RACE_TYPE_TRIAL;

			if(sRaceType.equals("Orient"))
				return NAME_RACE_TYPE_ORIENT;

			if(sRaceType.equals("Sprint"))
				return NAME_RACE_TYPE_SPRINT;
			
			if(sRaceType.equals("FreeRide"))
				return NAME_RACE_TYPE_FREERIDE;

			if(sRaceType.equals("NightOrient"))
				return NAME_RACE_TYPE_NIGHT_ORIENT;

			return "No Name: Debug";
	}

	/**
	 * Maps region numbers 1 to 5 to their name keys. Any other number gives the placeholder
	 * string.
	 */
	static String GetRegionNameByNum(int nID)
	{
		switch(nID)
		{
			case REGION_MIDDLE_RUSSIA:
				return REGION_MIDDLE_RUSSIA_NAME;

			case REGION_BAIKAL:
				return REGION_BAIKAL_NAME;

			case REGION_KARELIA:
				return REGION_KARELIA_NAME;

			case REGION_TAIGA:
				return REGION_TAIGA_NAME;

			case REGION_KAMCHATKA:
				return REGION_KAMCHATKA_NAME;

		}

		return "No Name: Debug";
	}


}
