/*
 * Drives the mission briefing screen loaded from a menu script. On Show it finds the championship
 * track whose region index matches the track chosen on the region screen, fills text and texture
 * elements with that race's name, description, place rewards, type and map, and starts music.
 * Clicks are mapped from element id strings to int codes. OK may first raise a tutorial dialog for
 * newly reopened trial or sprint tracks in the special region; answering Yes, like a plain OK,
 * leads to OnOk, which sets up the race and launches it. Back and Escape save the profile and
 * return to the region's screen.
 */
import java.util.ArrayList;

////////////////////////////////////////////////////////////////////////////////
//
//  FILE SUMMARY:
//
//  Purpose: Info Dialog
//
//  Contents: All functions of the Info Menu objects
//
////////////////////////////////////////////////////////////////////////////////
public class MenuMissionBriefing extends RallyUserInterface
{
 /**
  * Integer command codes returned by TranslateIdToInt; they only need to differ from each other,
  * from the tutorial reset code 221 and from the -1 returned for unknown ids.
  */
 static final int ID_OK     = 123; 
 static final int ID_BACK   = 124; 

 /**
  * Region and in-region track index that trigger the tutorial dialog on OK, compared with
  * MenuSelectRegion.m_nSelectedRegion and MenuRegionBase.m_nSelectedTrackIndex.
  */
 static final int REGION_SPECIAL = 1;
 static final int INDEX_TRIAL = 1;
 static final int INDEX_SPRINT = 3;

 /**
  * Element ids from the screen script; STR_ID_OK is also passed as the OK sprite of the tutorial
  * dialogs.
  */
 static final String STR_ID_OK       = "ID_OK";
 static final String STR_ID_BACK     = "ID_BACK";


 //-----------------------------------------------------------------------------
 //                              METHODS                                   
 //-----------------------------------------------------------------------------

 MenuMissionBriefing()
 {
	m_sFile = "data\\menu\\scr\\MissionBriefing.scr";
 }

 public void OnCreate() 
 {
    super.OnCreate();
 }

 public void OnInit()
 {
	super.OnInit();
	// Set after super.OnInit() so the base initialisation cannot overwrite them; of these effects
	// only the cool sprites stay on for this screen.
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
	// Element texts are refreshed on every plain Show, after the base has shown the screen, so
	// re-entering picks up a newly selected track; the Show(Object) overload does not refresh.
	super.Show();
	UpdateInfo();
	TryPlayMusic();
 }


void OnKeyPressed(int nKey, char cChar)
 {
	super.OnKeyPressed(nKey, cChar);

	// In demo mode the controls button is enabled only while both keys are held; OnKeyReleased
	// disables it again as soon as either is let go.
	if (RallyGame.s_bE3Demo)
	{
		// 29 = left Ctrl, 42 = left Shift
		if (GetKeyState(29) && GetKeyState(42))
			((UIButton)GetElem("ID_CONTROLS")).SetDisabled(false);
	}
 }

 void OnKeyReleased(int nKey, char cChar)
 {
	super.OnKeyReleased(nKey, cChar);

	if (RallyGame.s_bE3Demo)
		// 29 = left Ctrl, 42 = left Shift
		if (!GetKeyState(29) || !GetKeyState(42))
			((UIButton)GetElem("ID_CONTROLS")).SetDisabled(true);
 }

 void OnUICommand(UIWindow cSender, int nCommand)
 {
	 super.OnUICommand(cSender, nCommand);

	 // 1 = double click
	 if(nCommand==1)
	      	GameObject.LogLine("-i-- Double Click -----"+cSender.m_sId);

	 // 0 = click
	 if(nCommand==0)
	      {
		      // Unknown ids translate to -1, which matches no case, so such a click is only
		      // logged.
		      int nID = -1;
		      System.out.println( "Command = "+cSender.m_sId );


		      nID = TranslateIdToInt(cSender.m_sId);

		      switch (nID)
		      {
		      case ID_BACK:
			      TryStopMusic();
			      OnBack();
			      break;
		      case ID_OK:
			      {
				      TryStopMusic();
				      ChampInfo pCurrInfo = GetCurrPlayer().s_cChampInfo;
				      ChampObject pChamp = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
				      if (pChamp == null)
					      return;
				      ChampTrack cRacePretender = null;
				      // Linear search over the region's tracks for the one whose m_nRegionIndex
				      // equals the selected track index; UpdateInfo and OnOk repeat the same
				      // search.
				      ArrayList vAllRegionTracks = pChamp.GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);

				      for (int cnt = 0; cnt < vAllRegionTracks.size(); cnt++)
				      {
					      cRacePretender = (ChampTrack)vAllRegionTracks.get(cnt);
					      if (cRacePretender != null)
						      if (cRacePretender.m_nRegionIndex == MenuRegionBase.m_nSelectedTrackIndex)
							      break;
				      }

				      if (cRacePretender == null)
				      {
					      System.out.println("No track selected!!!");
					      return;
				      }

				      // For a newly reopened trial or sprint track in the special region, tutorial
				      // dialog 36 is shown and the race start is deferred until OnYesFromDlg
				      // receives 36. Example: region 1, track index 3 and the flag set gives the
				      // sprint help. OnOk clears m_IsNewlyReopened, so the dialog appears once per
				      // reopening.
				      if(MenuSelectRegion.m_nSelectedRegion == REGION_SPECIAL)
				      {
					      if(MenuRegionBase.m_nSelectedTrackIndex == INDEX_TRIAL && cRacePretender.m_IsNewlyReopened)
					      {
						      YesNoDialog(36,    					  
								    "&&TutorialTitle&&", //title
								    "&&HelpTrialTrackHelp&&",             //message
								    null, //sImageArt
								    null, //sSoundArt
								    "&&MenuPreRaceStart&&", //sOkBtnMsg
								    false, //bCancelBtn
								    STR_ID_OK);//sOkSprite
						     return;
					      }
					      else
						      if(MenuRegionBase.m_nSelectedTrackIndex == INDEX_SPRINT && cRacePretender.m_IsNewlyReopened)
						      {
							      YesNoDialog(36,    					  
									    "&&TutorialTitle&&", //title
									    "&&HelpSprintTrackHelp&&",             //message
									    null, //sImageArt
									    null, //sSoundArt
									    "&&MenuPreRaceStart&&", //sOkBtnMsg
									    false, //bCancelBtn
									    STR_ID_OK);//sOkSprite
							      return;
						      }
				      }
				      OnOk();
				      break;
			      }
		      // 221 is the code TranslateIdToInt gives ID_TUTORIAL_RESET; the screen's class name
		      // is passed to the reset.
		      case 221: // tutorial reset
			      OnTutorialReset( getClass().getName() );
			      break;
		      }


		      GameObject.LogLine("-i--  Click -----"+cSender.m_sId);

	      }
 }


 void OnYesFromDlg(int nID)
 {
	 super.OnYesFromDlg(nID);
	 switch (nID)
	 {
	 // 36 is the tutorial dialog raised on OK, so confirming it starts the race; other dialog ids
	 // are left to the base handler.
	 case 36:
		 OnOk();
	 default:
		 break;
	 }

 }

 void UpdateInfo()
 {
	 // Uses the same track search as the OK handler; a missing championship, track or race returns
	 // early and leaves the elements as they were.
	 ChampInfo pCurrInfo = GetCurrPlayer().s_cChampInfo;
	 ChampObject pChamp = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
	 if (pChamp == null)
		 return;
	 ChampTrack cRacePretender = null;
	 ArrayList vAllRegionTracks = pChamp.GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);

	 for (int cnt = 0; cnt < vAllRegionTracks.size(); cnt++)
	 {
		 cRacePretender = (ChampTrack)vAllRegionTracks.get(cnt);
		 if (cRacePretender != null)
			 if (cRacePretender.m_nRegionIndex == MenuRegionBase.m_nSelectedTrackIndex)
				 break;
	 }

	 if (cRacePretender == null)
	 {
		 System.out.println("No track selected!!!");
		 return;
	 }

	 RaceInfo cRace = RallyGame.GetGameLogic().FindRace(cRacePretender.m_sRaceID);

	 if (cRace == null)	 
	 {
		System.out.println("No race");
	        return;
	 }

	 // Each element is looked up by id and skipped when absent, so the screen script may omit any
	 // of them.
	 UIStatic pTxt = (UIStatic)GetElem("ID_TRACK_BRIEFING");
	 if (pTxt != null)
		 pTxt.SetText(cRace.m_sRaceDescription);

	 pTxt = (UIStatic)GetElem("ID_TRACK_NAME_COMPLEX");
	 if (pTxt != null)
		 pTxt.SetText(cRace.m_sRaceName);


	 // Each place line combines the cash reward from GetRewardsAbsoluteForPlaceCash with the
	 // rating from GetRewardsAbsoluteForPlace; with a first-place cash reward of 500, the first
	 // line shows the place label, cash postfix and 500, then the rating label and that place's
	 // rating.
	 int n_3rd = cRacePretender.GetRewardsAbsoluteForPlaceCash(3);
	 int n_2th = cRacePretender.GetRewardsAbsoluteForPlaceCash(2);
	 int n_1st = cRacePretender.GetRewardsAbsoluteForPlaceCash(1);

	 pTxt = (UIStatic)GetElem("ID_FIRST_PLACE_TXT");
	 if (pTxt != null)
	 {
          pTxt.SetText("&Menu1Place& &MenuCashPostfix&" + n_1st + ", &MenuRatingValues& " + cRacePretender.GetRewardsAbsoluteForPlace(1) );
	 }

 	 pTxt = (UIStatic)GetElem("ID_SECOND_PLACE_TXT");
	 if (pTxt != null)
	 {
          pTxt.SetText("&Menu2Place& &MenuCashPostfix&" + n_2th + ", &MenuRatingValues& " + cRacePretender.GetRewardsAbsoluteForPlace(2) );
	 }

	 pTxt = (UIStatic)GetElem("ID_THIRD_PLACE_TXT");
	 if (pTxt != null)
	 {
          pTxt.SetText("&Menu3Place& &MenuCashPostfix&" + n_3rd + ", &MenuRatingValues& " + cRacePretender.GetRewardsAbsoluteForPlace(3));
	 }

	 pTxt = (UIStatic)GetElem("ID_TRACK_TYPE");
	 if (pTxt != null)
		 pTxt.SetText(MenuRegionBase.GetNameByRaceType(cRace.m_sRaceUAZType));

 	 pTxt = (UIStatic)GetElem("ID_TRACK_NAME_ON_MAP");
	 if (pTxt != null)
		 pTxt.SetText(cRace.m_sRaceName);

	 UIMenu pMenu= (UIMenu)GetElem("ID_MAP_BACK");
	 if (pMenu != null && cRace.m_sRaceMap!=null)
	 {
		 UITexture pTex= Module.ms_TextureManager.GetTexture(cRace.m_sRaceMap);
		 if (pTex != null)
			 pMenu.SetNormalTexture(pTex);
	 }

	 pMenu= (UIMenu)GetElem("ID_VYNIL_ICON");

	 if (pMenu != null && cRace.m_sVynilIcon!=null)
	 {
		 UITexture pTex= Module.ms_TextureManager.GetTexture(cRace.m_sVynilIcon);
		 if (pTex != null)
			 pMenu.SetNormalTexture(pTex);
	 }


	 pMenu = (UIMenu)GetElem("ID_TRACK_TYPE_ICON");

	 if (pMenu != null)
	 {
		 // The type icon texture name is the race type's base texture name with _Final appended.
		 UITexture pTex= Module.ms_TextureManager.GetTexture(MenuRegionBase.GetTextureByRaceType(cRace.m_sRaceUAZType)+"_Final");
		 if (pTex != null)
			 pMenu.SetNormalTexture(pTex);
	 }

 }

 void OnLoadingProgress(float fProgress)
 {
	 // Switches the menu module to the loading screen and passes 0 to its progress; the current UI
	 // must be the loading screen right after ShowUI for the cast to hold.
	 System.out.println("Try to on loading progress make");
	 ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_LOADING);//ID_LOADING
	 ((RallyUILoading)((RallyMainMenuModule)GetModule()).GetCurrentUI()).OnLoadingProgress(0);
	 System.out.println("Go next");
 }


 String GetCurRaceVarName()
 {
	 // Variable name built from the game logic id followed by _CurRace.
	 return RallyGame.GetGameLogic().GetID()+"_CurRace";
 }


 void OnOk()
 {
	 System.out.println("OnOk");
	 ChampInfo pCurrInfo = GetCurrPlayer().s_cChampInfo;
	 ChampObject pChamp = RallyGame.ms_CurrentPlayer.GetCurrChampionship();
	 if (pChamp == null)
		 return;
	 ChampTrack cRacePretender = null;
	 ArrayList vAllRegionTracks = pChamp.GetTracksForRegion(MenuSelectRegion.m_nSelectedRegion);

	 for (int cnt = 0; cnt < vAllRegionTracks.size(); cnt++)
	 {
		 cRacePretender = (ChampTrack)vAllRegionTracks.get(cnt);
		 if (cRacePretender != null)
			 if (cRacePretender.m_nRegionIndex == MenuRegionBase.m_nSelectedTrackIndex)
				 break;
	 }

	 if (cRacePretender == null)
	 {
		 System.out.println("No track selected!!!");
		 return;
	 }

	 String ms_cSelectedRace=null;

	 System.out.println("Try to find available tracks, race number 0, " + cRacePretender.m_sRaceID );

	 {
		 RaceInfo pRi= RallyGame.GetGameLogic().FindRace(cRacePretender.m_sRaceID);
		 RaceInfo cRace = null;

		 cRace = pRi;
		 if (cRace == null)
		 {
			 System.out.println("No race");
			 return;
		 }
		 CarInfo cCar =RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		 TryStopMusic();

		 // Order matters: the race becomes current, the loading screen is shown and ForceRender
		 // draws it before the profile save and race setup run.
		 GameLogic.SetCurRaceInfo(cRace);
		 OnLoadingProgress(0);
		 ForceRender();
		 RallyGame.SavePlayerProfile();

		 // Add driver info here
		 cRace.ClearDrivers();
		 // Drivers are cleared first, so this code adds just the human driver, in the garage's
		 // active car and named with the player nick.
		 DriverInfo cDrv;
		 //Choose driver
		 {
			 cDrv = cRace.AddDriverHuman(cCar);
			 cDrv.m_sName = new String(RallyGame.ms_CurrentPlayer.GetPlayerNick());
		 }

		 // The menu's display cars are removed before the race starts.
		 RallyGame.s_cMenuModule.RemoveCar();
		 RallyGame.s_cMenuModule.RemoveBossCar();

		 // Clearing the flag stops the OK handler from showing the tutorial dialog for this track
		 // again.
		 cRacePretender.m_IsNewlyReopened = false;

		 System.out.println( "IN  RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar().m_VinylList.AddVinylStamp(cFinishedRace.m_VinylFileName);");
		 // The race's vinyl stamp is added to the active car and saved; this step is skipped when
		 // no car is active.
		 CarInfo ci = RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar();
		 if(ci != null) {
		     ci.m_VinylList.AddVinylStamp(cRace.m_VinylFileName, 0);							
		     ci.m_VinylList.SaveVinyl();
		     }

		 System.out.println( "OUT RallyGame.ms_CurrentPlayer.m_Garage.GetActiveCar().m_VinylList.AddVinylStamp(cFinishedRace.m_VinylFileName);");

		 System.out.println("ExecuteRaceSingle");
		 RallyGame.ExecuteRaceSingle(cRace, -1);

	 }

 }


 void OnKeyEscape()
 {
	 Close();
 }

 void OnBack()
 {
	 Close();
 }

 void Close()
 {
	 // Saves the profile, then shows the screen whose index is 61 plus the selected region; region
	 // 1 gives 62.
	 RallyGame.SavePlayerProfile();
	 RallyMainMenuModule pModule=(RallyMainMenuModule)GetModule();
	 pModule.ShowUI(61+MenuSelectRegion.m_nSelectedRegion);
 }

 int TranslateIdToInt(String sID)
 { 
	 // A null sID throws NullPointerException, since equals is called on it.
	 if (sID.equals(STR_ID_OK))
		 return ID_OK;
	 else
		 if (sID.equals(STR_ID_BACK))
			 return ID_BACK;
		 else
			 if (sID.equals("ID_TUTORIAL_RESET"))
				 return 221; 
			 else
				 return -1;
 }

}
