/**
 * Waiting screen shown while a network race starts; it lists the racing players under a progress
 * dialog whose timeout allows for object initialisation. Show(Object) records an optional Float
 * time limit before passing on to the base class. The no-argument Show opens the progress dialog,
 * then refreshes the player list once and every 0.025 after that through ShowRacingDrivers. Hide
 * stops that repeated call, clears the list and closes the dialog. Cancelling the dialog defers
 * GiveUp to the end of the frame, which abandons the current race if it is a network race.
 */
public class MenuNetStarting extends RallyUserInterface
{
    //-----------------------------------------------------------------------------
	MenuNetStarting()
	{
		m_sFile = "data\\menu\\scr\\NetStarting.scr";
		m_bShowBackground = false;
	}
    //-----------------------------------------------------------------------------
    float m_fMaxTimeToInitObjects = 30.0f;
	public void Show(Object cObj)
	{
        // Reset on every call so that a limit passed earlier does not carry over; an argument that
        // is not a Float keeps the default of 30.
        m_fMaxTimeToInitObjects	= 30.0f;
	    if (cObj instanceof Float)
        {
            m_fMaxTimeToInitObjects	= ((Float)cObj).floatValue();
        }
	    super.Show(cObj);
    }
    //-----------------------------------------------------------------------------
	public void Show()
	{
		super.Show();

        // Skipped until the screen is initialised, since ShowRacingDrivers needs the list box that
        // OnInit looks up.
        if (!m_bInited)
            return;

        // The timeout is 20 beyond the init limit: for example 50 with the default 30, or 80 after
        // Show was given 60.0f.
        float fProgressTimeOut = 20.0f + m_fMaxTimeToInitObjects;
        ProgressDialog(2, Text.Get("&ProgressDialog_WaitingForOtherPlayers&"), -1.0f, fProgressTimeOut);
        // The dialog may not exist, so it is moved only when present.
        if (m_cProgressDlg != null)
            m_cProgressDlg.SetLogicPos(new Vector(0.25f, 0.0f, 0.0f));

        ShowRacingDrivers();
		CallMethodEvery("ShowRacingDrivers", 0.025f);
    }
    //-----------------------------------------------------------------------------
	public void OnInit()
        {
		super.OnInit();
		m_cPlayers = (UIListBox)GetElem("ID_LIST_PLAYERS");
        }
    //-----------------------------------------------------------------------------
	public void ShowRacingDrivers()
		{
        final RaceNet cRace = (RallyGame.s_cCurrentRace instanceof RaceNet ? 
            (RaceNet)RallyGame.s_cCurrentRace:null);
		if(cRace!=null)
			{
			// Sorting first makes the number shown beside each nick (i+1) the player's place in
			// start order, and skipped players still use up their numbers.
			cRace.GetPlayerInfoList().SortByStartPosition();
            final NetPlayerInfoList cList = cRace.GetPlayerInfoList();
			UIListBox.ListSetItemCount(m_cPlayers, cList.GetSize());
			int nRow=0;
			for(int i=0; i < cList.GetSize(); ++i)
				{
                final NetPlayerInfo cPlayerInfo = cList.GetPlayerInfoAt(i);
				final int nState = cPlayerInfo.GetState();
				// only players in states 3, 7 and 8 are listed; state 8 counts as ready
				if(nState == 3 ||
					nState == 7 ||
					nState == 8)
					{
					// For example, the third player with nick N in car C shows "3. N" and "(C)"; a
					// null or empty car name leaves the car text empty.
					final String sDriver=new StringBuffer(String.valueOf(i+1)).append(". ").
						append(cPlayerInfo.GetNick()).toString();
					  String sCar="";
					  if(cPlayerInfo.GetCarName()!=null && cPlayerInfo.GetCarName().length()>0)
						  sCar=new StringBuffer("(").append(cPlayerInfo.GetCarName()).append(")").toString();
					final boolean bLocalPlayer = cPlayerInfo.bNetIsOwner;
					final boolean bReady = nState == 8;
					final Vector vColor = GetFontColor(bLocalPlayer, bReady);
                    final UIWindow cUIPlayerInfo = m_cPlayers.GetItem(nRow++);
					SetPlayerInfo(cUIPlayerInfo, vColor, sDriver, sCar);
					}
				}
			// The list was sized for every player, but only listed states fill rows from the top;
			// each leftover row is blanked with the colour for a non-local, not-ready player.
			final Vector vColor = GetFontColor(false, false);
			while(nRow < cList.GetSize())
				{
                final UIWindow cUIPlayerInfo = m_cPlayers.GetItem(nRow++);
				SetPlayerInfo(cUIPlayerInfo, vColor, "", "");
				}
			m_cPlayers.UpdateList();
			}
		}
    //-----------------------------------------------------------------------------
    void SetPlayerInfo(UIWindow cParent, final Vector vColor, final String sDriver, final String sCar)
    {
        if(cParent==null)
		    return;
        final UIStatic cUIDriver = (UIStatic)cParent.GetElem("ID_DRIVER");
        final UIStatic cUICar = (UIStatic)cParent.GetElem("ID_CAR");
        // The row is made active while its colours and texts are set and is then put back into its
        // earlier active state.
        final boolean bActive = cParent.m_bActive;
        cParent.SetActive(true);
		cUIDriver.SetTextColorV(vColor);
		cUICar.SetTextColorV(vColor);
        cUIDriver.SetText(sDriver);
        cUICar.SetText(sCar);
        cParent.SetActive(bActive);
    }
    //-----------------------------------------------------------------------------
	public void Hide()
        {
		super.Hide();
		// Stops the periodic refresh started in Show; the list box may still be null if the screen
		// was never initialised.
		DisableCallMethod("ShowRacingDrivers");
		if (m_cPlayers != null)
            m_cPlayers.Clear();
        HideProgressDialog();
        }
    //-----------------------------------------------------------------------------
    void OnCancelFromProgressDlg(int nId)
    {
	    super.OnCancelFromProgressDlg(nId);

        // GiveUp is queued to run at frame end rather than directly inside the dialog's cancel
        // handler.
        CallOnFrameEnd("GiveUp");
    }
    //-----------------------------------------------------------------------------
    void GiveUp()
    {
        if (RallyGame.s_cCurrentRace instanceof RaceNet)
            ((RaceNet)RallyGame.s_cCurrentRace).GiveUp();
    }
    //-----------------------------------------------------------------------------
    void OnTimeOutFromProgressDlg(int nId)
    {
	    super.OnTimeOutFromProgressDlg(nId);
    }
    //-----------------------------------------------------------------------------
	UIListBox m_cPlayers=null;
    //-----------------------------------------------------------------------------
}
