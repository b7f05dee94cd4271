/**
 * Adds network-race HUD duties on top of RaceNetBase. It owns a message manager, created in
 * OnCreate, and a spectator HUD that is built on first use; OnDestroy releases both before calling
 * the base class. UpdateHudRank fills the competitor name, time and status arrays by finishing
 * place. For each driver it compares the latest checkpoint time with the best time recorded for
 * that checkpoint, then hands off to the base implementation. The NewIncomingMsg overloads wrap
 * their arguments in a NetIncomingMsg and queue it on the manager, and NewChatMsg and
 * WriteCommandResults feed into them. UpdateConnectionStatus shows or hides the network-problem
 * indicator on the in-game HUD and the active menu UI.
 */
public class RaceNetBaseHud extends RaceNetBase implements IHUDOwner
{
	private HUD			m_SpectatorHUD				=null;
	private NetMsgManager	m_cMsgManager				=null;
	NetMsgManager GetMsgManager()	{	return m_cMsgManager;	}
	/**
	 * Last status passed to UpdateConnectionStatus; 0 hides the indicator and any positive value
	 * shows it.
	 */
	byte					m_byCurrentStatus			=0;

	public void OnCreate()
	{
		super.OnCreate();
		//
		m_cMsgManager	=(NetMsgManager)CreateObject("NetMsgManager");
		// The cast to RaceNet throws ClassCastException unless the runtime object is a RaceNet;
		// every NewIncomingMsg overload relies on the same cast.
		m_cMsgManager.SetRaceNet((RaceNet)this);
	}
	
	/*!
	 * \brief Main destructor .
	 */ 
	public void OnDestroy()
	{
		// Remove runs before delete, and the field is nulled so a later GetSpectatorHUD call
		// builds a new HUD instead of returning the deleted one.
		if (m_SpectatorHUD!=null)
		{
			m_SpectatorHUD.Remove();
			m_SpectatorHUD.delete();
			m_SpectatorHUD=null;
		}
		//
		if (m_cMsgManager!=null)
		{
			m_cMsgManager.delete();
			m_cMsgManager=null;
		}
		//
		super.OnDestroy();
	}

	/**
	 * Creates the HUD only on the first call, initialised with the track module, this object as
	 * owner, the race's lap count and lap 1, and leaves it hidden.
	 */
	HUD		GetSpectatorHUD()
	{
		if (m_SpectatorHUD==null)
		{
			m_SpectatorHUD=(HUD)CreateObject("HUD");
			m_SpectatorHUD.InitInGame(GetTrackModule(),this,true);
			m_SpectatorHUD.SetNumberOfLaps(GetRaceInfo().GetLapsCount());
			m_SpectatorHUD.SetLap(1);
			m_SpectatorHUD.Hide();
		}
		return m_SpectatorHUD;
	}

	public CarInRace GetCar()
	{
		// Always returns null, so HUD code asking this owner for its car gets none.
		return null;
	}
	
	public void	CarInRaceDeleting(CarInRace cCar)
	{
		super.CarInRaceDeleting(cCar);
		// Forwards only when the spectator HUD already exists, so deleting a car never creates
		// one.
		if (m_SpectatorHUD!=null)
			m_SpectatorHUD.OnDeleteCarInRace(cCar);
	}
	
	void UpdateHudRank()
	{
		int	nDriversCnt	=GetDriversCount();
		//
		if (m_aCompetitors==null || m_aCompetitors.length<nDriversCnt)
		{
			m_aCompetitors=new String	[nDriversCnt];
			m_aCompetitorsTimes=new String	[nDriversCnt];
			m_aCompetitorsStatus=new int	[nDriversCnt];
		}
		// 
		for (int i=0; i<m_aCompetitors.length; i++)
		{
			m_aCompetitors[i]=null;
			m_aCompetitorsTimes[i]=null;
			m_aCompetitorsStatus[i]=0;
		}
		// 
		int	nLeadCheckPoint	=CalculateLeaderCheckpoint();
		GetRaceTracer().GetBestTimeInCheckpoint(nLeadCheckPoint);
		for (int i=0; i<nDriversCnt; i++)
		{
			RaceDriver cDriver=GetDriver(i);
			if (cDriver==null || cDriver.GetCar()==null || cDriver.GetCar().GetTracer()==null)
				continue;
			int		nPlace	=cDriver.GetPlace();
			// Places are 1-based, so place 1 fills slot 0; a place outside 1..driver count leaves
			// its slot cleared.
			int		nIndex	=nPlace-1;
			if (nIndex<0 || nIndex>=nDriversCnt)
				continue;
			//
			NetPlayerInfo	cPlayerInfo=GetPlayerInfoList().GetPlayerInfoByDriver(cDriver);
			if (cPlayerInfo!=null)
			{
				String	sTime		="";
				boolean	bTimeValid	=true;
				{
					// Index of the last checkpoint this driver has passed; -1 when none has been
					// added.
					int nCheckPoint	=cDriver.GetCar().GetTracer().GetCheckpointsAddedCount()-1;
					// Below the tracer's minimum checkpoint, sTime stays "" and no time is shown.
					if (nCheckPoint>=cDriver.GetCar().GetTracer().GetMinCheckpointToCalcTime())
					{
						float	fDriverTime	=cDriver.GetCar().GetTracer().GetCheckpointTime(nCheckPoint);
						float	fBestTime	=GetRaceTracer().GetBestTimeInCheckpoint(nCheckPoint);
						String	sPrefix	="";
						String	sPostfix	="";
						float	fTime	=0.0f;
						// On the leader's checkpoint, a driver time of 95.5 against a best of 93.0
						// gives " +" and 2.5; a driver holding the best time shows the full time
						// with a blank prefix.
						if (nLeadCheckPoint==nCheckPoint)
						{
							fTime	=(fDriverTime>fBestTime)?(fDriverTime-fBestTime):fDriverTime;
							sPrefix	=(fDriverTime==fBestTime)?"  ":" +";
						}
						else
						{
							// A driver behind the leader shows the gap to the best time at their
							// own checkpoint plus a count of checkpoints behind, so lead 7 and
							// driver 5 give " (+2)"; if the driver is not slower than that best,
							// fTime is -1 and the dash placeholder is used.
							sPrefix	=(fDriverTime==fBestTime)?"  ":" +";
							fTime	=(fDriverTime>fBestTime)?(fDriverTime-fBestTime):-1.0f;
							sPostfix	=new StringBuffer(" "+"(+").append(nLeadCheckPoint-nCheckPoint).append(")").toString();
						}
						sTime	=new StringBuffer(String.valueOf(sPrefix)).append(fTime>-1.0f?RaceTimer.TimeToStringWithDNF(fTime):"    -   ").append(sPostfix).toString();
					}
					// A last checkpoint behind the leader's marks the time as stale through bit
					// 256 of the status.
					if (nLeadCheckPoint>nCheckPoint)
						bTimeValid	=false;
				}
				//
				m_aCompetitors[nIndex]	=new StringBuffer(String.valueOf(String.valueOf(nPlace))).append(". ").append(cPlayerInfo.GetNick()).toString();
				m_aCompetitorsTimes[nIndex]	=sTime;
				// The status is 0 when bNetIsOwner is set and 1 otherwise, with 256 added when
				// behind the leader; for example, a non-owner two checkpoints back gets 257.
				m_aCompetitorsStatus[nIndex]	=cPlayerInfo.bNetIsOwner?0:1;
				m_aCompetitorsStatus[nIndex]	|=bTimeValid?0:256;
			}
			else
			{
				// A driver with no player info still takes their place slot, with empty strings
				// and status 1.
				m_aCompetitors[nIndex]	="";
				m_aCompetitorsTimes[nIndex]	="";
				m_aCompetitorsStatus[nIndex]	=1;
			}
		}
		// The base update runs only after all three arrays are filled.
		super.UpdateHudRank();
	}
	
	int	CalculateLeaderCheckpoint()
	{
		// Returns the highest last-checkpoint index among drivers with a tracer, or -1 when no
		// driver qualifies or none has passed a checkpoint.
		int	nLeadCheckPoint	=-1;
		for (int i=0; i<GetDriversCount(); i++)
		{
			RaceDriver	cDriver	=GetDriver(i);
			if (cDriver==null || cDriver.GetCar()==null || cDriver.GetCar().GetTracer()==null)
				continue;
			int	nCheckPoint	=cDriver.GetCar().GetTracer().GetCheckpointsAddedCount()-1;
			if (nLeadCheckPoint<nCheckPoint)
				nLeadCheckPoint	=nCheckPoint;
		}
		return nLeadCheckPoint;
	}
	
	void	NewIncomingMsg(String sText)
	{
		// The overloads differ only in the arguments forwarded to the NetIncomingMsg constructor;
		// this plain-text form uses message id 0.
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,0,sText);
		GetMsgManager().Add(cMsg);		
	}

	void	NewIncomingMsg(int	nMessageId)
	{
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,nMessageId);
		GetMsgManager().Add(cMsg);		
	}

	void	NewIncomingMsg(int	nMessageId,String	sText)
	{
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,nMessageId,sText);
		GetMsgManager().Add(cMsg);		
	}

	void	NewIncomingMsg(int	nMessageId,String	sText1,String	sText2)
	{
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,nMessageId,sText1,sText2);
		GetMsgManager().Add(cMsg);		
	}

	void	NewIncomingMsg(int	nMessageId,int	nPlayerInfoId)
	{
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,nMessageId,nPlayerInfoId);
		GetMsgManager().Add(cMsg);		
	}

	void	NewIncomingMsg(int	nMessageId,int	nPlayerInfoId,int	nAddInfo)
	{
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,nMessageId,nPlayerInfoId,nAddInfo);
		GetMsgManager().Add(cMsg);		
	}

	void	NewIncomingMsg(int	nMessageId,int	nPlayerInfoId,String	sText)
	{
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,nMessageId,nPlayerInfoId,sText);
		GetMsgManager().Add(cMsg);		
	}

	void	NewIncomingMsg(int	nMessageId,int	nPlayerInfoId,String	sText1,String	sText2)
	{
		NetIncomingMsg	cMsg	=new NetIncomingMsg((RaceNet)this,nMessageId,nPlayerInfoId,sText1,sText2);
		GetMsgManager().Add(cMsg);		
	}

	
	/*!
	 * \brief Adds to chat parser 
	 */ 
	/*virtual*/ void	NewChatMsg(String	sText)
	{	
		// Text starting with "/" goes to the console command handler and is neither shown nor sent
		// as chat.
		if (NetTools.IsStringValid(sText) && sText.startsWith("/"))
		{
			OnNetConsoleCommand(sText);
		}
		else
		{
			NetPlayerInfo	cPlayerInfo	=GetPlayerInfoList().GetMyPlayerInfo();
			if (cPlayerInfo!=null)
			{
				int	nPlayerInfoNetId	=cPlayerInfo.GetNetId();
				// The message is shown locally with id 1 and the sender's own net id before it is
				// sent; the authority sends to clients and any other role sends to the server.
				NewIncomingMsg(1,nPlayerInfoNetId,sText);
				if (Role==ERole._AUTHORITY)
					MsgSendClientChat(sText,nPlayerInfoNetId);
				else
					MsgSendServerChat(sText,nPlayerInfoNetId);
			}
		}
	}

	/*virtual*/ void OnNewIncomingMsg(String	sText,Vector	vColor)
	{
		GetPlayerInfoList().GetMyPlayerInfo();
		// With no chat manager, the message is dropped.
		if (s_cChatManager!=null)
			s_cChatManager.NewMsg(sText,vColor);
	}
	
	public void	UpdateConnectionStatus(byte	byCurrentStatus)
	{
		m_byCurrentStatus	=byCurrentStatus;
		HUD			cHUD	=GetHUD();
		// Falls back to the spectator HUD only when there is no own HUD and this side is a
		// spectator; this may create the spectator HUD.
		if (cHUD==null)
		{
			if (IsSpectator())
				cHUD	=GetSpectatorHUD();
		}
		if (cHUD!=null)
		{
			// ShowNetProblemIndicator gets true only for status 1; any other positive status
			// passes false.
			if (byCurrentStatus>0)
				cHUD.ShowNetProblemIndicator(byCurrentStatus==1);
			else
				cHUD.HideNetProblemIndicator();
		}
		// The active menu's current UI is updated whatever the HUD state.
		if (RallyGame.s_cMenuModule.m_bActive)
		{
			if (byCurrentStatus>0)
				RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule.m_nCurUI).ShowNetProblemIndicator(byCurrentStatus==1);
			else
				RallyGame.s_cMenuModule.GetUI(RallyMainMenuModule.m_nCurUI).HideNetProblemIndicator();
		}
	}

	/*virtual*/ String GetRaceTimeInfo()
	{
		// Returns "" while the race is not running.
		if(m_bRaceIsRunning)
		{
			float fTime = GetClock().GetRaceTime();
			String sTime = RaceTimer.TimeToStringWithDNF(fTime);
			String sInfo = new StringBuffer(String.valueOf(Text.Get("&MenuNetPreRace_Time&"))).append(sTime).toString();
			return sInfo;
		}
		return "";
	}
	/*virtual*/ String GetRaceLapInfo()
	{
		if(m_bRaceIsRunning)
		{
			int nLap = GetCurrentLeaderLap();
          
			// A negative leader lap gives "", and lap 0 is shown as 1, so with 3 laps the text is
			// built from 1 and 3.
			if(nLap < 0)
				return "";
			if(nLap == 0)
				nLap = 1;
          
			int nLapCnt = m_cRaceInfo.m_nLapsCount;
			String sInfo = NetTools.MixString(Text.Get("&MenuNetPreRace_LapXOfY&"), nLap, nLapCnt);
			return sInfo;
		}
		return "";
	}
	/*virtual*/ public void WriteCommandResults(java.lang.String sText)
	{
	  // Command output is queued as an incoming message with id 29.
	  NewIncomingMsg(29,sText);
	}
}
