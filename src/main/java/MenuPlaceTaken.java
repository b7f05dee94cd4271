/**
 * Lets the player pick a finishing place from four buttons for the current race, then records that
 * place, grants rewards and opens the reward screen; a back button returns to region selection.
 * Button ids are mapped to local codes 203 to 207 before the switch.
 */
public class MenuPlaceTaken extends RallyUserInterface {

  int m_iPlace=1;
  
  void OnCreate() {
    	super.OnCreate();
  }  

  public void	OnInit() {	
  	super.OnInit();
  }

  MenuPlaceTaken() {
    m_sFile = "data\\menu\\scr\\PlaceTaken.scr";
  }
   

	void OnUICommand(UIWindow cSender,int nCommand) {
    super.OnUICommand(cSender,nCommand);

		
		if (nCommand == 1)
			LogLine(new StringBuffer("-i-- Double Click -----").append(cSender.m_sId).toString());
		// Command 0 is a click; an id not listed leaves nID at -1, and no case runs.
		if (nCommand == 0) {		

      int nID = -1;
			if (cSender.m_sId.equals("ID_PLACE1")) nID = 203;
			if (cSender.m_sId.equals("ID_PLACE2")) nID = 204;
			if (cSender.m_sId.equals("ID_PLACE3")) nID = 205;
			if (cSender.m_sId.equals("ID_PLACE4")) nID = 206;
			if (cSender.m_sId.equals("ID_BACK")) nID = 207;

			switch(nID) {
        case 203: OnPlace(1);	break;
        case 204: OnPlace(2);	break;
        case 205: OnPlace(3);	break;
        case 206: OnPlace(4);	break;
        case 207: OnBack();		break;
      };
		};
	};
  
  void OnPlace(int iPlace) {
    m_iPlace = iPlace;    
    
    RaceInfo cRaceInfo = GameLogic.GetCurRaceInfo();

    // Clears the last finished race, then records the place, grants rewards and opens the reward
    // screen, in that order.
    GameObject.EvaluateExpression("LastFinishedRace := none");
    
    cRaceInfo.TakePlace(iPlace);
   
    (RallyGame.GetGameLogic()).GiveRewards();
    
    ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_REWARD);
  }

  void OnBack() {
    ((RallyMainMenuModule)GetModule()).ShowUI(RallyMainMenuModule._UI_SELECT_REGION);
  }
}
