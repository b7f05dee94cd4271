/**
 * Reads authorization server names, game-list server names and a time-out from the servers script,
 * and Init passes them to MasterClient.ApplyMSSettings.
 */
public class MasterServersManager {

	final static String sm_sServersScriptFile = "Data/Network.scr";

	final static float sm_fDefaultTimeOut = 15;

	private float m_fTimeOut = sm_fDefaultTimeOut;
	private StringList m_cAServers = new StringList();
	private StringList m_cGLServers = new StringList();

	static void Init() {
		MasterServersManager cMSMngr = new MasterServersManager();
		MasterClient.ApplyMSSettings(cMSMngr.GetAServers(), cMSMngr.GetGLServers(), cMSMngr.GetTimeOut());
	}

	MasterServersManager() {
		this(sm_sServersScriptFile);
	}

	/**
	 * Walks the parsed keyword chain through GetNext and ignores unknown keywords. If parsing
	 * fails, the crash log gets a note and the lists stay empty with the 15-second default.
	 */
	MasterServersManager(String sFile) {
		ParseKeyword cRoot = GameObject.ParseFile(sFile);
		if(cRoot != null) {
			ParseKeyword cKey = cRoot;
			while(cKey != null) { 
				if(cKey.Equals("AuthorizationServer")) {
					m_cAServers.Add(cKey.GetSParam(0));
				}
				if(cKey.Equals("GameListServer")) {
					m_cGLServers.Add(cKey.GetSParam(0));
				}
				if(cKey.Equals("MasterServersTimeOut")) {
					// The integer parameter is widened to float.
					m_fTimeOut = cKey.GetIParam(0);
				}
				cKey = cKey.GetNext();
			}
			cRoot.delete();
		} else {
			GameObject.CrashLogInfo("Read or parse error in file " + sFile);
		}
	}
	
	float GetTimeOut() {
		return m_fTimeOut;
	}

	String [] GetAServers() {
		return GetTable(m_cAServers);
	}

	String [] GetGLServers() {
		return GetTable(m_cGLServers);
	}

	/**
	 * An empty list gives null rather than an empty array, and GetList treats that as no extra
	 * servers.
	 */
	private String [] GetTable(StringList cList) {
		String [] aServers = null;
		int nCnt = cList.GetSize();
		if(nCnt > 0) {
			aServers = new String[nCnt];
			for(int i = 0; i < nCnt; i++) {
				aServers[i] = cList.GetStringAt(i);
			}
		}
		return aServers;
	}
}
