/*
 * Runs the post-race results screen: it turns button presses into actions, fills in the reward
 * panel and decides whether the race ends directly or goes through a repair or restart dialog.
 * Show sets up the screen. It sets the visibility of the try-again button, calls
 * RefreshRewardData, copies the race car's state and measures its damage, then decides whether
 * ghost saving is allowed. Pressing a button goes through OnUICommand, which maps the element's id
 * string to a constant. OK and Continue then lead to OnOk, where the stored damage decides between
 * finishing the race and opening dialog 15. Dialog 15 offers a repair, and dialog 30 confirms a
 * restart; the yes and no handlers act on both.
 */
import java.util.ArrayList;

//=========================================================================================================
// MenuItogiGonki - итоги гонки
//=========================================================================================================
public class MenuItogiGonki extends RallyUserInterface
{
	//=========================================================================
	// Constants
	//=========================================================================
	
	// Idентификаторы для элементов управления
	static final int    ID_REPLAY        = 1200;
	/**
	 * TranslateIdToInt returns these values for the id strings with the same names. They only need
	 * to differ from one another and from -1, which means an unknown id.
	 */
	static final int    ID_CONTINUE      = 1202;
	static final int    ID_OK            = 1203;
	static final int    ID_TRY_AGAIN     = 1204;
	static final int    ID_SAVE_REPLAY   = 1205;
	static final int    ID_SAVE_GHOST    = 1206;
	
	//=========================================================================
	// Variables
	//=========================================================================
	
	// Все кнопки заблокированы
	boolean m_bDisabled = false;
	
	boolean m_bShowRealism = false;
		
	//=========================================================================================================
	// MenuItogiGonki()
	//=========================================================================================================
	MenuItogiGonki()
	{
		m_sFile = "data\\menu\\scr\\ItogiGonki.scr";
	}

	//=========================================================================
	// OnInit
	//=========================================================================
	public void OnInit()
	{
		super.OnInit();
	}

	//=========================================================================================================
	// OnUICommand
	//=========================================================================================================
	void OnUICommand(UIWindow cSender, int nCommand)
	{
		// While the screen is disabled, a command is dropped before the base class sees it, so
		// DisableAll blocks the base handling as well as the buttons here.
		if(IsDisabled()) return;
		
		// The base class handles every command first. Only command 0, a press, is then sent to the
		// actions below.
		super.OnUICommand(cSender, nCommand);

		// 0 - нажатие
		if(nCommand == 0)
		{
			// In the demo build only Continue reacts, and presses on any other button are ignored.
			if (RallyGame.s_bDemo1C)
			{
				int nID = TranslateIdToInt(cSender.m_sId);
				switch(nID)
				{
					// OnContinue is invoked by name at the end of the frame, so renaming that
					// method would silently break Continue in both branches.
					case ID_CONTINUE: 	TryStopMusic(); CallOnFrameEnd("OnContinue"); break;
				}
			}
			else
			{
				int nID = TranslateIdToInt(cSender.m_sId);
				switch(nID)
				{
					case ID_REPLAY:		TryStopMusic(); OnReplay(); 				break;	
					case ID_CONTINUE:	TryStopMusic(); CallOnFrameEnd("OnContinue"); 				break;
					case ID_OK:			TryStopMusic(); OnOk();						break;
					case ID_TRY_AGAIN:	TryStopMusic(); OnTryAgain();				break;
					// Music is stopped while the save screen is requested and restarted right
					// after ShowUI returns. Replay, OK and Try Again leave it stopped.
					case ID_SAVE_REPLAY:	{TryStopMusic(); OnSaveReplay(); TryPlayMusic();} break;
					case ID_SAVE_GHOST:		{TryStopMusic(); OnSaveGhost();  TryPlayMusic();} break;
				}
			}
		}
	}
	
	/**
	 * The chain compares the string against the element ids, so sId must not be null. Any other
	 * string gives -1, which matches no case in OnUICommand, so the press does nothing.
	 */
	int TranslateIdToInt(String sId)
	{
		int nID = -1;
		if (sId.equals("ID_REPLAY"))				return ID_REPLAY;
		else if (sId.equals("ID_CONTINUE"))		return ID_CONTINUE;
		else if (sId.equals("ID_OK"))				return ID_OK;
		else if (sId.equals("ID_TRY_AGAIN"))		return ID_TRY_AGAIN;
		else if (sId.equals("ID_SAVE_REPLAY"))	return ID_SAVE_REPLAY;
		else if (sId.equals("ID_SAVE_GHOST"))		return ID_SAVE_GHOST;
			
		return nID;
	}

	
	//=========================================================================================================
	// OnTryAgain() - рестартовать текущую гонку
	//=========================================================================================================
	void OnTryAgain()
	{
		// Outside arcade mode a confirmation dialog with id 30 is shown, and only its yes answer
		// reaches Restart through OnYesFromDlg. Arcade mode restarts at once.
		if (!RallyGame.IsArcadeMode())
			YesNoDialog(30, "&&MenuPostRaceTryAgainDlgTitle&&", "&MenuPostRaceTryAgainDlgText&", null, null, null, true, "ID_NO");
		else Restart();
	}
		
	//--------------------------------------------------------------------------------------------------
	// Restart() - 
	//--------------------------------------------------------------------------------------------------
	void Restart()
	{
		// The track restarts first. Then, when no arcade race is selected and the menu car is the
		// race car, the garage's active car info is passed to the race car's UpdateMenuCarInfo,
		// the same step Show performs.
		RallyGame.GetCurrentTrackModule().Restart();
		if (MenuArcade.ms_cSelectedRace == null)
		{
			TrackModule cModule = RallyGame.GetCurrentTrackModule();
			if (cModule.IsCarInMenuSameAsInRace())
			{
				CarInRace cCar = RallyGame.s_cCurrentRace.GetHumanDriver().GetCar();
				
				// Инфо о тачке
				CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
				cCar.UpdateMenuCarInfo(cCarInfo);
			}
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	// OnReplay()
	//-----------------------------------------------------------------------------------------------------
	void OnReplay()
	{
		// Clearing this flag makes the next Show skip copying car info and measuring damage. Show
		// sets it back to true at its end, so the skip lasts for exactly one Show.
		m_bShouldCopyCarInfoFromRace = false;
		RallyGame.GetCurrentTrackModule().GetRace().GetHumanDriver().m_Car.m_Camera.StopFade();
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REPLAY);
	}
	
	//-----------------------------------------------------------------------------------------------------
	// OnSaveReplay()
	//-----------------------------------------------------------------------------------------------------
	void OnSaveReplay()
	{
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REPLAY_SAVE);
	}

	//-----------------------------------------------------------------------------------------------------
	// OnSaveGhost()
	//-----------------------------------------------------------------------------------------------------
	void OnSaveGhost()
	{
		((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_GHOST_SAVE); 
	}
	
	//-----------------------------------------------------------------------------------------------------
	// OnContinue()
	//-----------------------------------------------------------------------------------------------------
	void OnContinue()
	{
		if (RallyGame.s_bDemo1C)
		{
			// The demo build bypasses the game logic and the reward flow and returns straight to
			// the main menu.
			RallyGame.RaceFinishedNormal();
			((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_MAIN);
		}
		else
		{
			// The game logic is told about the finish before the dead check, so it is called
			// whether or not the player is dead.
			RallyGame.s_cGameLogic.RaceFinished(RallyGame.s_cCurrentRace.GetRaceInfo());

			// A dead player finishes the race at once. Otherwise ShowRewards runs, which is just
			// OnOk.
			if(RallyGame.ms_CurrentPlayer.m_bDead)
				RallyGame.RaceFinishedNormal();
			else
				ShowRewards();
		}
	}
		
	//-----------------------------------------------------------------------------------------------------
	// RefreshRewardData()
	//-----------------------------------------------------------------------------------------------------
	void RefreshRewardData()
	{
		// Тек гонка
		RaceInfo cFinishedRace = RallyGame.s_cCurrentRace.GetRaceInfo(); 
		
		// Определяем занятое игроком место
		int nPlaceTaken = -1;
		// The place of the first human driver is taken. If no driver is human, nPlaceTaken stays
		// -1.
		for(int i = 0; i < cFinishedRace.m_aDrivers.size(); i++)
		{
			DriverInfo cDrv = (DriverInfo)cFinishedRace.m_aDrivers.elementAt(i);
			if (cDrv.m_DriverType.nValue == EDriverType._HUMAN)
			{
				nPlaceTaken = cDrv.m_nPlaceTaken;
				break;
			}														 
		}
		
		// Only championship
		if (RallyGame.ms_CurrentPlayer.GetCurrChampionship() == null)
			return;
		
		// Текущий ЧМ и текущий трек ЧМ
		ArrayList vAllRegionTracks = RallyGame.ms_CurrentPlayer.GetCurrChampionship().GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);
		// Among the tracks of the selected region, the track is chosen whose m_nRegionIndex equals
		// the selected track index. Null entries are skipped.
		ChampTrack finishedTrack = null;
		for (int i=0; i<vAllRegionTracks.size(); i++)
		{
			ChampTrack track = (ChampTrack)vAllRegionTracks.get(i);
			if (track != null)
			{
				if (track.m_nRegionIndex == MenuRegionBase.m_nSelectedTrackIndex)
				{
					finishedTrack = track;
					break;
				}
			}
		}
		// With no matching track the method returns before touching any element, so the panel
		// keeps whatever it showed before.
		if (finishedTrack == null)
			return;
		
		// Награды по трассе: младшие 16 бит - деньги, старшие - рейтинг
		int nReturn = finishedTrack.GetRewardsForPlace(nPlaceTaken);
		
		// Абсолютный рейтинг (звезды)
		int nRatingPoints = finishedTrack.GetRewardsAbsoluteForPlace(nPlaceTaken);
		
		// For example, 0x000301F4 gives 500 cash from the low half and 3 rating from the high
		// half. Because >> is an arithmetic shift, a value with bit 31 set yields a negative
		// rating.
		int	nCash = (nReturn & 0x0000FFFF);
		int nRatingsValue = (nReturn & 0xFFFF0000) >> 16;
		
		// Поле с наградами
		UIStatic txtMoney  		= (UIStatic)GetElem("ID_MONEYS_VALUE");	
		UIStatic txtBonus  		= (UIStatic)GetElem("ID_BONUSES_VALUE");
		UIStatic txtRaceStatus	= (UIStatic)GetElem("ID_RACE_STATUS_TEXT");			
		UIStatic txtAddReward 	= (UIStatic)GetElem("ID_ADDITIONAL_REWARD");
		UIStatic txtRating 		= (UIStatic)GetElem("ID_RATINGS_VALUE");
		UIStatic txtYouLose 	= (UIStatic)GetElem("ID_YOU_LOSE");
		UIMenu menuPrizeIcon 	= (UIMenu)GetElem("ID_PRIZE_ICON");
		
		// A missing element aborts the update before anything is hidden. ID_RATING_STARS and
		// ID_STAR1 to ID_STAR10 are not checked here and are used directly, so the screen must
		// define them.
		if (txtMoney==null || txtBonus==null || txtRaceStatus==null || menuPrizeIcon==null || txtAddReward==null || txtRating==null || txtYouLose==null)
			return;
		
		
		// Скрываем все
		txtAddReward.Hide();
		// Everything is hidden first, so outside championship mode the panel stays empty and
		// repeated Shows start from the same state. The race-status and additional-reward fields
		// are never shown again in this method.
		GetElem("ID_RATING_STARS").Hide();
		txtMoney.Hide();	
		txtBonus.Hide();
		txtRaceStatus.Hide();
		txtRating.Hide();
		menuPrizeIcon.Hide();
		txtYouLose.Hide();
		for (int i=0; i<10; i++)
		{
			UIMenu menuStar = (UIMenu)GetElem("ID_STAR" + (i+1));
			menuStar.Hide();
		}
		
		// Each value is shown as current plus gained. For example, 1200 cash and a 300 reward give
		// "1200 + 300". The player's totals are only displayed here, not changed.
		if (RallyGame.IsChampionshipMode())
		{
			// Премию и рейтинги	
			txtMoney.Show();	
			txtBonus.Show();
			txtRating.Show();
			GetElem("ID_RATING_STARS").Show();
			txtMoney.SetText(new StringBuffer().append(RallyGame.ms_CurrentPlayer.m_iCash).append(" + ").append(nCash).toString());
			txtBonus.SetText(new StringBuffer().append(RallyGame.ms_CurrentPlayer.m_BonusPoints).append(" + ").append(cFinishedRace.m_BonusPoints).toString());
			txtRating.SetText(new StringBuffer().append(RallyGame.ms_CurrentPlayer.GetCurrChampionship().m_iRatingPoints).append(" + ").append(nRatingsValue).toString());

		    // Приз
			if(nPlaceTaken>3)
			{
				menuPrizeIcon.Hide();
				txtYouLose.Show();
			}
			else
			{
				menuPrizeIcon.Show();
				// For example, place 2 reads strCupTexture[1]. If the texture is not found, the
				// icon keeps its previous texture.
				UITexture texture = Module.ms_TextureManager.GetTexture(strCupTexture[nPlaceTaken-1]);
				if (texture != null)
					menuPrizeIcon.SetNormalTexture(texture);
			}
			
			// Ratings points
			for (int i=0; i<10; i++)
			{
				UIMenu menuStar = (UIMenu)GetElem("ID_STAR" + (i+1));
				if (nRatingPoints >= (i+1))
				{
					menuStar.Show();
				}
			}								
		}
		
		// Рейтинги за текущий этап
		UIStatic txtRatingForNextStage = (UIStatic)GetElem("ID_RATING_FOR_NEXT_STAGE");
		// This runs in every mode once a championship track was found, and shows the current
		// rating total without the gain.
		if (txtRatingForNextStage != null)
		{
			txtRatingForNextStage.SetText(new StringBuffer().append(RallyGame.ms_CurrentPlayer.GetCurrChampionship().m_iRatingPoints).toString());
		}
	}
	
	void ResultsAdded() { }
	
	//-----------------------------------------------------------------------------------------------------
	// OnOk() - вызывается при нажатии кнопки ID_OK
	//-----------------------------------------------------------------------------------------------------
	void OnOk()
	{
		// Only the RallyLeague logic outside a test drive updates the finished state and saves the
		// profile before choosing between finishing and the repair offer.
		if(RallyGame.GetGameLogic().GetID().equals("RallyLeague") &&
		   !RallyGame.GetGameLogic().IsCurrentRaceATestDrive())
		{
			RallyGame.GetGameLogic().UpdateFinishedState();
			RallyGame.SavePlayerProfile();
			
			// The damage is a fraction, since it is compared with 0.25 and then multiplied by 100.
			// Damage under a quarter, a finished logic or a just-finished player ends the race
			// without the dialog.
			if(m_fCarDamageAfterRace < 0.25F || RallyGame.GetGameLogic().IsFinishedNow() || RallyGame.ms_CurrentPlayer.m_bJustFinished)
			{
				RallyGame.RaceFinishedNormal();
			}
			else
			{
				// Машина повреждена - предлагаем ремонт
				UIMenu cRewards = (UIMenu)GetElem("ID_REWARDS");
				if(cRewards != null)
					cRewards.SetVisible(false);
				// The field now holds a whole percentage stored as a float. For example, 0.437
				// becomes 43.0 and the text reads "43.0%". It stays like that until Show assigns
				// it again.
				m_fCarDamageAfterRace = (int)(m_fCarDamageAfterRace * 100);
				YesNoDialog(15,
					"&&MenuPostRaceWantToRepairTitle&&",
					Text.Get("&MenuPostRaceYourCarIsDamaged&") + " " + m_fCarDamageAfterRace + "%. " +
					"&MenuPostRaceWantToRepairText&",
					null , null, null, true, "ID_YES");
			}
		}
		else
		{
			RallyGame.RaceFinishedNormal();
		}
	}

	//-----------------------------------------------------------------------------------------------------
	// ShowRewards()
	//-----------------------------------------------------------------------------------------------------
	void ShowRewards()
	{
		// Continue in the non-demo build, for a player who is alive, therefore goes through the
		// same finish or repair path as OK.
		OnOk();
	}
	
	/**
	 * OnReplay clears this flag so that the Show after a replay does not copy car info or damage
	 * again.
	 */
	boolean m_bShouldCopyCarInfoFromRace = true;
	/**
	 * Damage of the race car as a fraction, set in Show. OnOk turns it into a percentage before
	 * displaying it.
	 */
	float m_fCarDamageAfterRace = 0;
	
	//-----------------------------------------------------------------------------------------------------
	// Show()
	//-----------------------------------------------------------------------------------------------------
	public void Show()
	{
		TryPlayMusic();

		UIMenu cMenu = (UIMenu)GetElem("ID_MENU");
		if(cMenu != null) cMenu.SetVisible(true);
		
		// For example, with career restart enabled and the player's driver alive this is true. If
		// that driver is dead, it is true only when restart after death is also enabled. A test
		// drive always allows it.
		boolean bCanTryAgain =
			RallyGame.GetGameLogic().IsCurrentRaceATestDrive()
			||
			(RallyGame.s_RealismSettings.IsRestartInCareerEnabled()
				&&
			 RallyGame.s_cCurrentRace != null
				&&
			 RallyGame.s_cCurrentRace.GetRaceInfo() != null
				&&
			 RallyGame.s_cCurrentRace.GetRaceInfo().GetPlayerDriver() != null
				&&
			 !RallyGame.s_cCurrentRace.GetRaceInfo().GetPlayerDriver().m_bDead)
			||
			(RallyGame.s_RealismSettings.IsRestartInCareerEnabled()
				&&
			 RallyGame.s_RealismSettings.IsRestartAfterDeathEnabled());
		
		// The try-again button is hidden rather than disabled when a restart is not allowed.
		if(GetElem("ID_TRY_AGAIN")!=null)
			GetElem("ID_TRY_AGAIN").SetVisible(bCanTryAgain);
		
		RefreshRewardData();
		
		if (MenuArcade.ms_cSelectedRace == null)
		{
			TrackModule cModule = RallyGame.GetCurrentTrackModule();
			
			// Copying and the damage reading happen only when the flag is set. Otherwise
			// m_fCarDamageAfterRace keeps its earlier value.
			if (cModule.IsCarInMenuSameAsInRace() && m_bShouldCopyCarInfoFromRace)
			{		
				CarInRace cCar = RallyGame.s_cCurrentRace.GetHumanDriver().GetCar();
				
				// Инфо о тачке
				CarInfo cCarInfo = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
				cCar.UpdateMenuCarInfo(cCarInfo);
				
				m_fCarDamageAfterRace = cCar.GetAllPartsDamagePercentWithWheelsRemounted();
			}		
		}
		// The flag is reset after use, so only the one Show right after a replay skips the copy.
		m_bShouldCopyCarInfoFromRace = true;
		
		UIButton cSaveGhost = (UIButton)GetElem("ID_SAVE_GHOST");
		Race cRace = RallyGame.GetCurrentTrackModule().GetRace();
		// Ghost saving is enabled only if a main driver exists and the race allows saving for that
		// driver. If the race or the button is missing, the previous value stays.
		if (cRace != null && cSaveGhost != null)
		{
			RaceDriver cDrv = cRace.GetMainDriver();
			if (cDrv != null) m_bSaveGhostDisabled =! cRace.CanSaveGhost(cDrv);
			else m_bSaveGhostDisabled = true;
		}
		
		// The multiplayer demo always disables ghost saving, overriding the check above.
		if (RallyGame.s_bMultiPlayerDemo)
			m_bSaveGhostDisabled = true;
		
		// The ghost flag and the other state are settled before the base Show runs.
		super.Show();
		HumanCarController.ClearAllUnwantedInputsInAllTargets();
	}
	
	/**
	 * Starts as true, so ghost saving stays disabled until Show finds a race whose main driver can
	 * save a ghost.
	 */
	boolean m_bSaveGhostDisabled = true;
	
	//--------------------------------------------------------------------------------------------------
	// UpdateTitleAndSubtitle()
	//--------------------------------------------------------------------------------------------------
	void UpdateTitleAndSubtitle()
	{
		// For example, the title reads "<logic name>  <realism name>". A cup id C1 gives a
		// subtitle of "&C1_NAME& - " followed by the race name.
		super.UpdateTitleAndSubtitle();
		
		// Заголовок: режим и реализм; подзаголовок: кубок и трасса
		String sRealism = RallyGame.s_RealismSettings.GetRealismName(RallyGame.ms_CurrentPlayer.m_nRealism);
		((UIStatic)GetElem("ID_TITLE")).SetText(new StringBuffer(String.valueOf(RallyGame.s_cGameLogic.GetName())).append("  ").append(sRealism).toString());
		((UIStatic)GetElem("ID_SUB_TITLE")).SetText(new StringBuffer("&").append(GameLogic.GetCurRaceInfo().m_sCupID).append("_NAME& - ").append(GameLogic.GetCurRaceInfo().GetName()).toString());
	}

	
	//-----------------------------------------------------------------------------------------------------
	// OnYesFromDlg()
	//-----------------------------------------------------------------------------------------------------
	void OnYesFromDlg(int nID)
	{
		// The base class handles the answer first, and then the dialog id picks the action.
		super.OnYesFromDlg(nID);
		switch(nID)
		{
			// Yes to the repair offer finishes the race and then opens the repair screen with the
			// argument 18.
			case 15:
				RallyGame.RaceFinishedNormal();
				((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REPAIR, new Integer(18));
				break;

			// Yes to the try-again dialog restarts the current race.
			case 30:
				Restart();
				break;
		}
	}
	
	//-----------------------------------------------------------------------------------------------------
	// OnNoFromDlg()
	//-----------------------------------------------------------------------------------------------------
	void OnNoFromDlg(int nID)
	{
		super.OnNoFromDlg(nID);
		switch(nID)
		{
			// No to the repair offer only finishes the race. Dialog 30 needs nothing on a no
			// answer.
			case 15:
				RallyGame.RaceFinishedNormal();
				break;
		}
	}
		
	//-----------------------------------------------------------------------------------------------------
	// DisableAll()
	//-----------------------------------------------------------------------------------------------------
	void DisableAll()
	{
		// The flag is set before UpdateButtons runs, so the buttons read the new state, and
		// OnUICommand drops presses from then on.
		m_bDisabled = true;
		UpdateButtons();
	}
	
	//-----------------------------------------------------------------------------------------------------
	// EnableAll()
	//-----------------------------------------------------------------------------------------------------
	void EnableAll()
	{
		// Clearing the flag re-enables the buttons, except Save Ghost while m_bSaveGhostDisabled
		// is set.
		m_bDisabled = false;
		UpdateButtons();
	}
	
	//-----------------------------------------------------------------------------------------------------
	// UpdateButtons()
	//-----------------------------------------------------------------------------------------------------
	void UpdateButtons()
	{
		((UIMenuButton)GetElem("ID_REPLAY"		)).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_SAVE_REPLAY"	)).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_SAVE_GHOST"	)).SetDisabled(m_bSaveGhostDisabled || IsDisabled());
		((UIMenuButton)GetElem("ID_CONTINUE"	)).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_OK"			)).SetDisabled(IsDisabled());
		((UIMenuButton)GetElem("ID_TRY_AGAIN"	)).SetDisabled(IsDisabled());
	}

	/**
	 * This is the single state read by both OnUICommand and UpdateButtons.
	 */
	boolean IsDisabled()
	{
		return m_bDisabled;
	}
	
	/**
	 * These names are indexed by place minus one: first is gold, second silver and third bronze.
	 */
	static String[] strCupTexture = {"ItogiGonki_Gold", "ItogiGonki_Silver", "ItogiGonki_Bronza"};
	
	

};
