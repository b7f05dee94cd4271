/*
 * Keeps one client per process for authorization servers and game-list servers. GetMasterClient
 * creates it on first use and, on every call, resolves configured host names into address caches
 * indexed like NetSettings' lists and the connector arrays. Each request is built as a
 * MClientMessageComposer and queued on the talker. The sending method also sets connector state
 * and answered flags, which callers poll later through the getters. A background thread, started
 * by NewGameServer, resends a message each Sleep seconds to authorization servers in state 3 and
 * game-list servers in state 2. ApplyMSSettings replaces the server lists and forces every name to
 * be looked up again.
 */
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class MasterClient implements Runnable {

//=== static

	protected final static int VersionNr = 1;
	
//=== variables

	protected MClientListener         Listener;
	/**
	 * Created in the constructor with the listener passed in, so it must be built after Listener.
	 */
	protected MClientTalker           Talker;
	protected MClientGameServers      GameServers;
	MClientJoinersList      JoinersList;
	/**
	 * Given this instance so it can reach the connectors and lists held here.
	 */
	protected MClientStatementInterpreter  StatementInterpreter;

	
	protected boolean CancelAuthorization = false;
	
	/**
	 * Set by AuthorizeMe and overwritten by NewGameServer, so it holds whichever of the two ran
	 * last.
	 */
	protected int GameType;
	/**
	 * Filled by AuthorizeMe from the caller's key string through MClientKeyProcess.GetByteKey.
	 */
	protected byte[] Key;

//=== Authorization Servers
	
	protected PublicKey CommonPublicKey;
	protected PublicKey SessionPublicKey;
	
	/**
	 * First resolved authorization address in list order; CheckClientActivity sends nothing while
	 * it is null.
	 */
	InetAddress AServerAddress;
	/**
	 * Index into NetSettings.AServerAddress and AServerAddresses; set by FindAServerAddress and by
	 * SetCurrentASConnector.
	 */
	private int AServerNumber = 0;
	public int GetAServerNumber() {return AServerNumber;}
	public void SetAServerNumber(int number) {AServerNumber = number;}
	/**
	 * Parallel to NetSettings.AServerAddress and ASConnectors by index; a null entry means
	 * unresolved, and every send loop skips it.
	 */
	InetAddress[] AServerAddresses; 
	/**
	 * Chosen through SetCurrentASConnector and cleared by AuthorizeMe, CancelAuthorization, Bye
	 * and ByeAS. While null, GetID gives -1 and the GetAS* getters give 0, false or null.
	 */
	private MClientASConnector CurrentASConnector = null;

//=== Game List Servers
	int GLServerNumber;
	InetAddress GLServerAddress;
	InetAddress[] GLServerAddresses; 
	/**
	 * Stored by NewGameServer and sent with every periodic game-list message and with the closing
	 * and goodbye messages.
	 */
	int GamePort;
	int CommPort;
	String  GameInfo;
	/**
	 * One connector per authorization server, at the same index as its name and cached address.
	 */
	private MClientASConnector[] ASConnectors;
	private MClientGLSConnector[] GLSConnectors;
	
//==== Singleton

	private static MasterClient s_MClient = null;
    /**
     * Seconds between passes of run; NewGameServer sets 120 and CloseGameSever 360.
     */
    protected int Sleep;
	/**
	 * run keeps looping only while this still refers to the running thread, so replacing or
	 * nulling it ends that loop.
	 */
	private Thread thread;
	
	/**
	 * Private, so GetMasterClient is the only way to build it. Listener and talker threads start
	 * here, but the run loop does not start until NewGameServer.
	 */
	private MasterClient(){
		
		BigInteger n = 
new BigInteger("21700118474061225293375754840366109142644516334389919929973332382761529424995326302801349307914623263047134443072064091984190153042952841395792819578330085675337234029200423600408656850761871161493901422228923520276757588469792783146876416030297359991847819564765783383158842031698434678777808917875274518773863");
		BigInteger e = 
new BigInteger("10168659292184332423452183305774047165735484510721067886728987012194519503669878270896011858787125812516034371687362433864455405954760183066244875309248151971411124943455194269740655908759419928723930983675553549555730292253606057061537354301496914198590799702249997354720428202253708283112170704353668468038173");
		// Built from the two fixed decimal values above, n first and e second.
		CommonPublicKey = new PublicKey(n,e);
		
		MCLog.SetLogTo(2);

		// create AServer connectors
		ASConnectors = new MClientASConnector[NetSettings.AServerAddress.length];
		
		
		// Sized to the lists as they are at construction; FindAServerAddress and
		// FindGLServerAddress add connectors if the lists grow later.
		for (int i=0;i<NetSettings.AServerAddress.length;i++){
			ASConnectors[i] = new MClientASConnector();
		}
		
		// create GLServer connectors
		GLSConnectors = new MClientGLSConnector[NetSettings.GLServerAddress.length];
		for (int i=0;i<NetSettings.GLServerAddress.length;i++){
			GLSConnectors[i] = new MClientGLSConnector();
		}
		// sNetworkInterface is read only here, so SetMasterClientNetworkInterface has to run
		// before the first GetMasterClient for it to take effect.
		Listener = new MClientListener(this, sNetworkInterface ,null);
		Talker   = new MClientTalker(this,   sNetworkInterface ,Listener);
		
		GameServers = new MClientGameServers(this);
		StatementInterpreter = new MClientStatementInterpreter(this);
		JoinersList  = new MClientJoinersList();
		
		Listener.start();
		Talker.start();
		
	}

//===== finding servers

	private synchronized void FindGLServerAddress() {
		// The address cache is reallocated only when the configured list has grown. Reallocation
		// drops every cached lookup.
		if (GLServerAddresses == null || GLServerAddresses.length < NetSettings.GLServerAddress.length) GLServerAddresses = new InetAddress[NetSettings.GLServerAddress.length];
		// Servers that ApplyMSSettings added after the connectors were made get theirs here.
		for (int i = GLSConnectors.length; i < NetSettings.GLServerAddress.length; i++) {
			// Grows by one slot per pass: with 1 connector and 3 names, it copies to length 2,
			// then 3.
			GLSConnectors = java.util.Arrays.copyOf(GLSConnectors, i + 1);
			GLSConnectors[i] = new MClientGLSConnector();
		}
		for (int GLServerNr = 0; GLServerNr<NetSettings.GLServerAddress.length;GLServerNr++) {
			// A lookup that resolved once is repeated only after ApplyMSSettings clears the cache.
			// Failed or missing entries stay null and are retried on each GetMasterClient call.
			if (GLServerAddresses[GLServerNr]==null) {
				try { 
					MCLog.MessageLn(5,"[MasterClient.FindGLServerAddress] GLServerNumber = "+GLServerNr);
					// A null name leaves its slot null without a lookup.
					if ( NetSettings.GLServerAddress[GLServerNr] != null) {
						GLServerAddresses[GLServerNr] = InetAddress.getByName(NetSettings.GLServerAddress[GLServerNr]);
						MCLog.MessageLn(5,"[MasterClient.FindGLServerAddress] GLServerAddresses["+GLServerNr+"] = "+GLServerAddresses[GLServerNr].toString());
					}
				}	catch (UnknownHostException e) { 
					MCLog.MessageLn(5,"[MasterClient.FindGLServerAddress] fidning fail");
					GLServerAddresses[GLServerNr] = null;
				}
			}
			// The first resolved entry in list order wins: with results [null, X, Y], index 1 is
			// chosen. Nothing in this class resets GLServerAddress, so later passes keep that
			// choice.
			if (GLServerAddress==null && GLServerAddresses[GLServerNr] != null) { 
				GLServerAddress = GLServerAddresses[GLServerNr];
				GLServerNumber = GLServerNr;
			}
		}
	}

	
	/**
	 * Same steps as FindGLServerAddress, applied to the authorization list, AServerAddresses and
	 * ASConnectors.
	 */
	private synchronized void FindAServerAddress() {
		if (AServerAddresses == null || AServerAddresses.length < NetSettings.AServerAddress.length) AServerAddresses = new InetAddress[NetSettings.AServerAddress.length];
		for (int i = ASConnectors.length; i < NetSettings.AServerAddress.length; i++) {
			ASConnectors = java.util.Arrays.copyOf(ASConnectors, i + 1);
			ASConnectors[i] = new MClientASConnector();
		}
		for (int AServerNr = 0; AServerNr<NetSettings.AServerAddress.length;AServerNr++) {
			if (AServerAddresses[AServerNr]==null) {
				try { 
					MCLog.MessageLn(5,"[MasterClient.FindAServerAddress] AServerNumber = "+AServerNr);
					if ( NetSettings.AServerAddress[AServerNr] != null) {
						AServerAddresses[AServerNr] = InetAddress.getByName(NetSettings.AServerAddress[AServerNr]);
						MCLog.MessageLn(5,"[MasterClient.FindAServerAddress] AServerAddresses["+AServerNr+"] = "+AServerAddresses[AServerNr].toString());
					}
				}	catch (UnknownHostException e) { 
					MCLog.MessageLn(5,"[MasterClient.FindAServerAddress] fidning fail");
					AServerAddresses[AServerNr] = null;
				}
			}
			// The first resolved authorization server becomes AServerAddress and AServerNumber,
			// and stays so while AServerAddress is set.
			if (AServerAddress==null && AServerAddresses[AServerNr] != null) { 
				AServerAddress = AServerAddresses[AServerNr];
				AServerNumber = AServerNr;
			}
		}	
	}
	
	/**
	 * Returns the configured name, not the resolved address, at the current index.
	 */
	public String GetAuthorizationServerName() {
		return NetSettings.AServerAddress[AServerNumber];
	}

	/**
	 * InetAddress.toString gives the host name and the literal address separated by a slash.
	 */
	public String GetAuthorizationServerAddress() {
		return AServerAddresses[AServerNumber].toString();
	}

	public String GetGameListServerName() {
		return NetSettings.GLServerAddress[GLServerNumber];
	}

	public String GetGameListServerAddress() {
		return GLServerAddresses[GLServerNumber].toString();
	}



	/**
	 * Only halts the three threads; no goodbye messages are queued, which is what Bye does.
	 */
	public void OnDestroy() {
		stop();
		Listener.stop();
		Talker.stop();
	}

//====== check connection
	
	public void SetSleep(int Sleep) {this.Sleep=Sleep;} 
	/**
	 * Each pass queues a message with the connector ID to port 28001 for every resolved
	 * authorization server in state 3. It queues one with GamePort to port 28002 for every
	 * resolved game-list server in state 2. It then sleeps Sleep seconds.
	 */
	public void run() {
		Thread me = Thread.currentThread();
		while (thread == me) {
// let's ping servers and prolong game authorization
			
			for (int AServerNr=0;AServerNr<ASConnectors.length;AServerNr++) {
				if ((ASConnectors[AServerNr].GetState() == 3) && (AServerAddresses[AServerNr] != null)) {
					Talker.AddMessageToSend(new MClientMessageComposer(1,100,AServerAddresses[AServerNr],28001,ASConnectors[AServerNr].GetID()));
				}
			}
			for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
				if ((GLSConnectors[GLServerNr].GetState() == 2) && (GLServerAddresses[GLServerNr]!= null)) {
					Talker.AddMessageToSend(new MClientMessageComposer(1,100,GLServerAddresses[GLServerNr],28002,GamePort));
				}
			}	
    	    // An interrupt is logged and the loop goes on; only a change of the thread field ends
    	    // it.
    	    try {Thread.sleep(Sleep*1000);} catch (InterruptedException e) { MCLog.MessageLn(20,"MasterClient:run -> exception:"+e.toString());}
		}
	}

	/**
	 * Always makes a new thread, so callers stop first to make the old loop exit after its current
	 * sleep.
	 */
	protected void start() {
		thread = new Thread(this, "MasterClient");
		thread.start();
	}

	protected void stop() {
		thread = null;
	}

//=== authorization
	
	protected int MessageNr = 0;
	protected String MessageStr;
	
	/**
	 * Time of the last list request in milliseconds, used by RefreshServersList to space requests
	 * at least 5 seconds apart.
	 */
	private long LastRequestTime;
	
	public int GetID() {return (CurrentASConnector!=null)?CurrentASConnector.GetID():-1;}
	
	/**
	 * An out-of-range index or an unresolved address makes this do nothing.
	 */
	public void FindAuthorizationServer( int nr) {
		MCLog.MessageLn(5,"[MasterClient.FindAuthorizationServer] nr = "+nr);
		if ((nr>=0)&&(nr<ASConnectors.length)&&(AServerAddresses[nr]!= null)) {
			Talker.AddMessageToSend(new MClientMessageComposer(1,11,AServerAddresses[nr],28001));	
			ASConnectors[nr].SetAnswered(false);
		}
	}
	
	public void FindGameListServer( int nr) {
		MCLog.MessageLn(5,"[MasterClient.FindGameListServer] nr = "+nr);
		if ((nr>=0)&&(nr<GLSConnectors.length)&&(GLServerAddresses[nr]!= null)) {
			Talker.AddMessageToSend(new MClientMessageComposer(1,12,GLServerAddresses[nr],28002));	
			GLSConnectors[nr].SetAnswered(false);
		}
	}
	
	/**
	 * Resets the chosen connector and sends a request with the game type to every resolved
	 * authorization server. It marks each of them state 1 with no answer yet. Which one becomes
	 * current is left to SetCurrentASConnector.
	 */
	public void AuthorizeMe(String sKey, int game) {
		MCLog.MessageLn(5,"[MasterClient.AuthorizeMe] game = "+GameTypes.GetGameName(game));
		CancelAuthorization = false;
		CurrentASConnector = null;
		Key = MClientKeyProcess.GetByteKey(sKey);
		GameType = game;
		for (int AServerNr=0;AServerNr<ASConnectors.length;AServerNr++) {
			if (AServerAddresses[AServerNr]!= null) {
				MClientMessageComposer mc = new MClientMessageComposer(1,20,AServerAddresses[AServerNr],28001,GameType);
				Talker.AddMessageToSend(mc);
				ASConnectors[AServerNr].SetState(1);
				ASConnectors[AServerNr].SetAnswered(false);
				ASConnectors[AServerNr].SetAnswerInfo(null);
			}			
		}
	}


	
	public void CancelAuthorization() {CancelAuthorization = true; CurrentASConnector = null;}
	
	/**
	 * Clears each resolved server's free answer before it can reply; GetFreeAnswer then returns
	 * the first reply found.
	 */
	public void AskServer(String question) {
		MCLog.MessageLn(5,"[MasterClient.AskServer] question = \""+question+"\"");
		for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
			if (GLServerAddresses[GLServerNr]!= null) {
				MClientMessageComposer mc = new MClientMessageComposer(1,5,GLServerAddresses[GLServerNr],28002);
				mc.Get_ASK_Data().SetData(question);
				Talker.AddMessageToSend(mc);
				GLSConnectors[GLServerNr].SetFreeAnswer(null);
				GLSConnectors[GLServerNr].SetAnswered(false);
			}			
		}
	}

	/**
	 * Keeps the ports, game type and info for later periodic messages. Resolved game-list servers
	 * go to state 2 and unresolved ones to 0.
	 */
	public void NewGameServer(int iGamePort, int iCommPort, int GameType, String info) {
		MCLog.MessageLn(5,"[MasterClient.NewGameServer] GamePort = "+iGamePort+"CommPort = "+iCommPort+" GameType "+GameTypes.GetGameName(GameType)+
				          " info = \""+info+"\"");
		GamePort = iGamePort;
		CommPort = iCommPort;
		this.GameType = GameType;
		GameInfo = info;
		boolean was = false;
		for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
			if (GLServerAddresses[GLServerNr]!= null) {
				MClientMessageComposer mc = new MClientMessageComposer(1,40,GLServerAddresses[GLServerNr],28002);
				mc.Get_NEW_GAME_Data().SetData(iGamePort,iCommPort,GameType,info);
				Talker.AddMessageToSend(mc);
				// Set inside the loop but only takes effect through the restart below, giving one
				// pass every 120 seconds.
				Sleep = 120;
				GLSConnectors[GLServerNr].SetState(2);
				was = true;
			} else {
				GLSConnectors[GLServerNr].SetState(0);
			}
		}
		// The loop is restarted only if some server got the new-game message. An older thread
		// wakes, sees the field changed and exits without sending.
		if (was) {
			stop();
			start();
		}
	}

	/**
	 * Only servers in state 2 receive the close message and drop to state 0. The loop is stopped,
	 * and Sleep is left at 360 for a later restart.
	 */
	public void CloseGameSever() {
		MCLog.MessageLn(5,"[MasterClient.CloseGameSever]");
		for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
			if (GLSConnectors[GLServerNr].GetState() == 2 && GLServerAddresses[GLServerNr]!= null) {
				MClientMessageComposer mc = new MClientMessageComposer(1,50,GLServerAddresses[GLServerNr],28002,GamePort);
				Talker.AddMessageToSend(mc);
				GLSConnectors[GLServerNr].SetState(0);
			}
		}
		Sleep = 360;
		stop();
	}	

	/**
	 * Calls within 5000 ms of the last request are ignored and leave the current list as is. For
	 * example, a request at 10000 blocks a call at 14000, and one at 15001 goes ahead. The number
	 * of servers asked is passed to GameServers.
	 */
	public void RefreshServersList(int game) {
		MCLog.MessageLn(5,"[MasterClient.RefreshServersList]");
		int AskNumber=0;
		if (System.currentTimeMillis()>LastRequestTime+5000) {
			ClearServersList();
			for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
				if (GLServerAddresses[GLServerNr]!= null) {
					AskNumber++;
					// Updated only when at least one server is resolved, so with none the next
					// call is never throttled.
					LastRequestTime = System.currentTimeMillis(); 
					MClientMessageComposer mc;
					// The request carries the connector's incremented message number along with
					// the game type.
					GLSConnectors[GLServerNr].IncrementMessageNr(); 
					mc = new MClientMessageComposer(1,30,GLServerAddresses[GLServerNr],28002);
					mc.Get_SEARCHING_GS_Data().SetData(GLSConnectors[GLServerNr].GetMessageNr(),game);
					Talker.AddMessageToSend(mc);
					GLSConnectors[GLServerNr].SetAnswered(false);
				}			
			}
			GameServers.SetAskNumber(AskNumber);
		} 
	}
	
	/**
	 * The joiner is added before any send, even when this returns false. The server name at
	 * AServerNr is resolved again on each call. Any exception, including an unknown host or a bad
	 * index, makes this return false.
	 */
	public boolean CheckClientActivity(int ClientID, int AServerNr, int GameType, Object joiner) {
		MCLog.MessageLn(5,"[MasterClient.CheckClientActivity] ClientID = "+ClientID+" AServerNr = "+AServerNr+" GameType = "+GameTypes.GetGameName(GameType));
		JoinersList.AddJoiner(ClientID, joiner);
		if (AServerAddress!= null) {
			try { 
			  MClientMessageComposer mc = new MClientMessageComposer(1,90,
					                                                 InetAddress.getByName(NetSettings.AServerAddress[AServerNr]),28001);
			  mc.Get_IS_CLIENT_ACTIVE_Data().SetData(ClientID,GameType);
			  Talker.AddMessageToSend(mc);			
		      return true;
			} catch (Exception e) { MCLog.MessageLn(30,"[MasterClient:CheckClientActivity] exception:"+e.toString());}
		}
		return false;
	}

	public Object GetActiveClient() {return JoinersList.GetActiveClient();}
	public Object GetInactiveClient() {return JoinersList.GetInactiveClient();}
	public boolean IsListEmpty() {return JoinersList.IsListEmpty();}
	
	/**
	 * Authorization connectors in any non-zero state are reset to 0. Only those with a resolved
	 * address get a goodbye carrying their ID. Game-list servers get one only from state 2.
	 */
	public void Bye() {
		MCLog.MessageLn(5,"[MasterClient.Bye]");
		CurrentASConnector = null;
		for (int AServerNr=0;AServerNr<ASConnectors.length;AServerNr++) {
			if (ASConnectors[AServerNr].GetState()!=0) {
				MCLog.MessageLn(5,"[MasterClient.Bye] AServerNr"+AServerNr);
				ASConnectors[AServerNr].SetState(0);
				ASConnectors[AServerNr].SetAnswered(false);
				if (AServerAddresses[AServerNr]!= null) {
					Talker.AddMessageToSend(new MClientMessageComposer(1,130,AServerAddresses[AServerNr],28001,ASConnectors[AServerNr].GetID()));
				}
			}
		}
		for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
			if (GLSConnectors[GLServerNr].GetState()==2 && GLServerAddresses[GLServerNr]!= null) {
				MCLog.MessageLn(5,"[MasterClient.Bye] GlServerNr"+GLServerNr);
				MClientMessageComposer mc = new MClientMessageComposer(1,130,GLServerAddresses[GLServerNr],28002,GamePort);
				Talker.AddMessageToSend(mc);
				GLSConnectors[GLServerNr].SetState(0);
			}
		}
		stop();
	}
	
	/**
	 * Does the authorization half of Bye and leaves game-list connectors untouched.
	 */
	public void ByeAS() {
		MCLog.MessageLn(5,"[MasterClient.ByeAs]");
		CurrentASConnector = null;		
		for (int AServerNr=0;AServerNr<ASConnectors.length;AServerNr++) {
			if (ASConnectors[AServerNr].GetState()!=0) {
				MCLog.MessageLn(5,"[MasterClient.ByeAS] AServerNr"+AServerNr);
				ASConnectors[AServerNr].SetState(0);
				ASConnectors[AServerNr].SetAnswered(false);
				if (AServerAddresses[AServerNr]!= null) {
					Talker.AddMessageToSend(new MClientMessageComposer(1,130,AServerAddresses[AServerNr],28001,ASConnectors[AServerNr].GetID()));
				}
			}
		}
		stop();
	}

	/**
	 * Does the game-list half of Bye and keeps CurrentASConnector.
	 */
	public void ByeGLS() {
		MCLog.MessageLn(5,"[MasterClient.ByeGLS]");
		for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
			if (GLSConnectors[GLServerNr].GetState()==2 && GLServerAddresses[GLServerNr]!= null) {
				MClientMessageComposer mc = new MClientMessageComposer(1,130,GLServerAddresses[GLServerNr],28002,GamePort);
				Talker.AddMessageToSend(mc);
				GLSConnectors[GLServerNr].SetState(0);
			}
		}
		stop();
	}
	
	
	
	/**
	 * Scans in index order and returns the first non-null answer, or null when no server replied.
	 */
	public String GetFreeAnswer() {
		String answer;
		for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
			answer = GLSConnectors[GLServerNr].GetFreeAnswer();
			if (answer != null) return answer;
		}
		return null;
	}

//====== methods for AS

	public boolean IsAuthorized() {
		// Only state 3 of the current connector counts; with no current connector the state is 0.
		if (GetASState() == 3) return true;
		else return false;
	}
	
	public int GetASState() {if (CurrentASConnector!= null) return CurrentASConnector.GetState(); else return 0;}
	
	public int GetASAnswer() {if (CurrentASConnector!= null) return CurrentASConnector.GetAnswer();  else return 0;}
	
	public boolean AServerAnswered() {if (CurrentASConnector!= null) return CurrentASConnector.GetAnswered();  else return false;}
	
	/**
	 * True as soon as any single game-list connector has answered.
	 */
	public boolean GLServerAnswered() {
		boolean was = false;
		for (int GLServerNr=0;GLServerNr<GLSConnectors.length;GLServerNr++) {
			if (GLSConnectors[GLServerNr].GetAnswered()) was = true;
		}
		return was;
	}

	/**
	 * An out-of-range index gives state 0, as an idle connector would.
	 */
	public int GetGLSState(int nr) {if ((nr>=0)&&(nr<GLSConnectors.length)) return GLSConnectors[nr].GetState(); else return 0;}
	
	public int GetGLSAnswer(int nr) {if ((nr>=0)&&(nr<GLSConnectors.length)) return GLSConnectors[nr].GetAnswer();  else return 0;}

	public String GetASAnswerInfo() {
		if (CurrentASConnector!= null) return CurrentASConnector.GetAnswerInfo();  
		else return null;
	}
	
//======= methods for GameListServer
	
	public int GetServersNr() {return GameServers.GetServersNr();}
	public int GetServerAddress(int ServerNr) {return GameServers.GetServerAddress(ServerNr);}
	public int GetServerPortGame(int ServerNr) {return GameServers.GetServerPortGame(ServerNr);}
	public int GetServerPortCom(int ServerNr) {return GameServers.GetServerPortCom(ServerNr);}
	public String GetServerInfo(int ServerNr) {return GameServers.GetServerInfo(ServerNr);}
	public boolean GetServerEndOfList() {return GameServers.EndOfList();}
	public void ClearServersList() {GameServers.ClearServersList();}
	
//=== connector acess

	public int GetASConnectorNr() {return ASConnectors.length;}
	public MClientASConnector GetASConnector(int nr) {if ((nr>=0)&&(nr<ASConnectors.length)) return ASConnectors[nr]; else return null;}
	public int GetGLSConnectorNr() {return GLSConnectors.length;}
	public MClientGLSConnector GetGLSConnector(int nr) {if ((nr>=0)&&(nr<GLSConnectors.length)) return GLSConnectors[nr]; else return null;}
	public MClientASConnector GetCurrentASConnector() {return CurrentASConnector;}
	/**
	 * No bounds check: nr must be a valid connector index, and it also becomes AServerNumber.
	 */
	public void SetCurrentASConnector(int nr) {CurrentASConnector = ASConnectors[nr]; AServerNumber = nr;}
	
//=== Singleton
	
 // Network Interface Address
	private static InetAddress sNetworkInterface = null;

	/**
	 * On failure sNetworkInterface keeps its previous value and false is returned.
	 */
	public static boolean SetMasterClientNetworkInterface(String IPAddress) {
		try { 
			sNetworkInterface =  InetAddress.getByName(IPAddress);
			Log.MessageLn(5,"[MasterClient:SetMasterClientNetworkInterface] string:"+IPAddress+"; InetAddress:"+sNetworkInterface.toString());
			return true;
		} catch (Exception e) { MCLog.MessageLn(30,"[MasterClientt:SetMasterClientNetworkInterface] exception:"+e.toString());}
		return false;
	}
	
	/**
	 * Synchronized so only one instance is created. The lookups that follow retry only slots still
	 * null.
	 */
	public static synchronized MasterClient GetMasterClient() {
		if(s_MClient == null) { 
			s_MClient = new MasterClient();
			Log.MessageLn(5,"[MasterClient:GetMasterClient] creating MasterClient");
		}
		s_MClient.FindGLServerAddress();
		s_MClient.FindAServerAddress();
		return s_MClient;
	}

	public static void MasterClientBye() {
		// Bye sends goodbyes only to servers whose connectors are active.
		if(s_MClient != null) { 
			s_MClient.Bye();	
		}
	}
	
	/**
	 * Element 0 of each current list is kept as the first entry, so the built-in default always
	 * comes first. A longer list gets its extra connectors when the addresses are next looked up.
	 */
	public static synchronized void ApplyMSSettings(String [] aASList, String [] aGLSList, float fTimeOut) {
		// GetList keeps the current first entry at index 0 and appends the new names.
		NetSettings.AServerAddress = GetList(aASList, NetSettings.AServerAddress[0]);
		NetSettings.GLServerAddress = GetList(aGLSList, NetSettings.GLServerAddress[0]);
		NetSettings.ServerAnswerTimeOut = fTimeOut;
		if (s_MClient != null) {
			// Emptying both caches makes every name be looked up again by the two calls below,
			// which also add connectors for any new servers.
			java.util.Arrays.fill(s_MClient.GLServerAddresses, null);
			java.util.Arrays.fill(s_MClient.AServerAddresses, null);
			s_MClient.FindGLServerAddress();
			s_MClient.FindAServerAddress();
		}
	}
	
	/**
	 * Works in two passes, first counting names that differ from sFirstElement, ignoring case,
	 * then copying them after it. For example, first "x" and list ["X","y","y"] give
	 * ["x","y","y"]. Null entries are kept and later skipped by the lookups, and a null list gives
	 * just [sFirstElement].
	 */
	private static String [] GetList(String [] aList, String sFirstElement) {
		String [] aResults;
		int nServerNo = 0;
		if(aList != null) {
			for(int i = 0; i < aList.length; i++) {
				if(!sFirstElement.equalsIgnoreCase(aList[i])) {
					nServerNo++;
				}
			}
		}
		aResults = new String[nServerNo + 1];
		nServerNo = 0;
		aResults[nServerNo++] = sFirstElement;
		if(aList != null) {
			for(int i = 0; i < aList.length; i++) {
				if(!sFirstElement.equalsIgnoreCase(aList[i])) {
					aResults[nServerNo++] = aList[i];
				}
			}
		}
		return aResults;
	}
	
}
