/**
 * Holds a game server's configuration, keeps it in a keyword script file and carries it between
 * machines in a free message. Constructing with a directory loads that directory's
 * ServerSettings.scr at once. If that file cannot be read or parsed, the defaults file is loaded
 * and immediately saved under the profile file name. Save writes a block of keyword declarations
 * and then one keyword line per field. Load walks the parsed keyword list, assigns each recognized
 * keyword and then clamps the result through Verify. PackFreeMsg and UnPackFreeMsg must handle
 * fields in the same order, with the dust flag last.
 */
public class NetServerSettings
{
	/**
	 * Without a directory the path is built from RaceNet's current profile directory at call time,
	 * so it follows whatever profile is current when Load or Save runs.
	 */
	String			GetFileName				() { return (m_sDir != null) ? m_sDir+"/ServerSettings.scr" : RaceNet.GetCurrentProfileDir()+"/ServerSettings.scr"; }
	String			GetDefaultFileName		() { return "data/DefaultServerSettings.scr"; }
	/**
	 * Upper bound that Verify enforces on m_nMaxPlayers after every successful file load.
	 */
	static final int _MAX_PLAYERS = 8;
	
	String m_sServerName = "XR server";
	int m_nGamePort = NetServerInfo._DEFAULT_GAME_PORT;
	boolean	m_bLoopMaps = true;
	private static final int _CAR_INTERACTIONS_COLLISION = 0;
	private static final int _CAR_INTERACTIONS_GHOST = 1;
	/**
	 * Holds 0 for collisions or 1 for ghosts; Load copies any integer from the file as it is, so
	 * IsGhostMode is true only for exactly 1.
	 */
	int		m_nCarInteractions = _CAR_INTERACTIONS_COLLISION;
	boolean	IsGhostMode				()	{ if (m_nCarInteractions == _CAR_INTERACTIONS_GHOST) return true; return false; }
	boolean m_bTournamentMode = false;
	int		m_nServerTimeToStart = 10;
	int		m_nTimeToStart = 10;
	int		m_nMaxPlayers = 6;
	int		m_nMinPlayersToRace = 2;
	int		m_nMaxPlayersToRace = 4;
	int		m_nMaxTimeToRaceEnd = 60;
	int		m_nDamageRealismLevel = 0;
	boolean	m_bTapesPhysics = false;
	String	m_sPassword = null;
	boolean  m_bPassword = false;
	/**
	 * m_bPassword follows whether NetTools judges the string valid, and it alone decides whether
	 * Save writes a Password line and what PackFreeMsg sends.
	 */
	void	SetPassword				( String sPassword ){ m_sPassword = sPassword; m_bPassword = NetTools.IsStringValid(m_sPassword); }

	/**
	 * UnPackFreeMsg overwrites this with the sender's version, which then decides whether the dust
	 * flag is read.
	 */
	int     m_nGameVersion = NetGameVersion.GetCurrent();
	boolean m_bReduceFXDust = false;

	boolean m_bInternet = false;
	boolean m_bDedicated = false;
	String  m_sAddress = "";

	/**
	 * One writer is reused by every Save, which opens, fills and closes it within the same call.
	 */
	ScriptWriter	m_cScriptWriter = new ScriptWriter();
	String			m_sDir = null;

	NetServerSettings()
	{
		m_nGameVersion = NetGameVersion.GetCurrent();
	}

	/**
	 * Field initializers run before this body, so any keyword missing from the file keeps its
	 * initial value.
	 */
	NetServerSettings( String sDir )
	{
		m_sDir = sDir;
		Load();
	}

	void Save()
	{
		String sFileName = GetFileName();
		if (sFileName==null)
		{
			GameObject.CrashLogError("List "+this+" cannot be saved");
			return;
		}

		// The '!' lines declare each keyword with its parameter kind, s for a string read by
		// GetSParam, i for an integer read by GetIParam, and empty for flag keywords; the '//'
		// lines are written into the file as notes.
		m_cScriptWriter.Open( sFileName );
		m_cScriptWriter.Write( "!ServerName(s)" );
		m_cScriptWriter.Write( "!GamePort(i)" );
		m_cScriptWriter.Write( "!LoopMaps(i)" );
		m_cScriptWriter.Write( "// 0 - collisions, 1 - ghosts" );
		m_cScriptWriter.Write( "!CarsInteractions(i)" );
		m_cScriptWriter.Write( "// 0 - off, 1 - on" );
		m_cScriptWriter.Write( "!TournamentMode(i)" );
		m_cScriptWriter.Write( "// time in seconds" );
		m_cScriptWriter.Write( "!ServerTimeToStart(i)" );
		m_cScriptWriter.Write( "!TimeToStart(i)" );
		m_cScriptWriter.Write( "!MaxTimeToRaceEnd(i)" );
		m_cScriptWriter.Write( "!MaxPlayers(i)" );
		m_cScriptWriter.Write( "!MinPlayersToRace(i)" );
		m_cScriptWriter.Write( "!MaxPlayersToRace(i)" );
		m_cScriptWriter.Write( "!DamageRealismLevel(i)" );
		m_cScriptWriter.Write( "// 0 - off, 1 - on" );
		m_cScriptWriter.Write( "!TapesPhysics(i)" );
		m_cScriptWriter.Write( "!ReduceFXDust(i)" );
		m_cScriptWriter.Write( "!Password(s)" );
		m_cScriptWriter.Write( "!Internet()" );
		m_cScriptWriter.Write( "!Dedicated()" );

		m_cScriptWriter.NewLine();

		m_cScriptWriter.Write( "ServerName(\""+m_sServerName+"\")" );
		m_cScriptWriter.Write( "GamePort("+m_nGamePort+")" );
		// Booleans are stored as 1 or 0; Load reads LoopMaps and TournamentMode as true for any
		// nonzero value, but TapesPhysics and ReduceFXDust only for exactly 1, so TapesPhysics(2)
		// loads as false.
		m_cScriptWriter.Write( "LoopMaps("+(m_bLoopMaps?1:0)+")" );
		m_cScriptWriter.Write( "CarsInteractions("+m_nCarInteractions+")" );
		m_cScriptWriter.Write( "TournamentMode("+(m_bTournamentMode?1:0)+")" );
		m_cScriptWriter.Write( "ServerTimeToStart("+m_nServerTimeToStart+")" );
		m_cScriptWriter.Write( "TimeToStart("+m_nTimeToStart+")" );
		m_cScriptWriter.Write( "MaxTimeToRaceEnd("+m_nMaxTimeToRaceEnd+")" );
		m_cScriptWriter.Write( "MaxPlayers("+m_nMaxPlayers+")" );
		m_cScriptWriter.Write( "MinPlayersToRace("+m_nMinPlayersToRace+")" );
		m_cScriptWriter.Write( "MaxPlayersToRace("+m_nMaxPlayersToRace+")" );
		m_cScriptWriter.Write( "DamageRealismLevel("+m_nDamageRealismLevel+")" );
		m_cScriptWriter.Write( "TapesPhysics("+(m_bTapesPhysics?1:0)+")" );
		m_cScriptWriter.Write( "ReduceFXDust("+(m_bReduceFXDust?1:0)+")" );
		// Password, Internet and Dedicated are written only when set, and Load treats a missing
		// line as false.
		if (m_bPassword) m_cScriptWriter.Write( "Password(\""+m_sPassword+"\")" );
		if (m_bInternet) m_cScriptWriter.Write( "Internet()" );
		if (m_bDedicated) m_cScriptWriter.Write( "Dedicated()" );

		m_cScriptWriter.Close();

	}

	void LoadDefault()
	{
		String sFileName = GetDefaultFileName();
		Load(sFileName);
	}

	void Load()
	{
		String sFileName = GetFileName();
		// On failure, Save runs whatever LoadDefault managed to read, so the next Load finds a
		// profile file; if the defaults also fail, the current field values are what get written.
		boolean bLoaded = Load(sFileName);
		if (!bLoaded)
		{
			LoadDefault();
			Save();
		}
	}

	boolean Load( String sFileName )
	{
		if (sFileName==null)
		{
			GameObject.CrashLogError("List "+this+" cannot be loaded");
			return false;
		}

		// optional flags are only set when their keyword is present in the file
		m_bPassword = false;
		m_bDedicated = false;
		m_bInternet = false;

		// ParseFile gives the first keyword of a linked list, or null on a read or parse failure,
		// which is handled in the else branch.
		ParseKeyword cRoot = GameObject.ParseFile(sFileName);

		if (cRoot!=null)
		{
			for (ParseKeyword cKey=cRoot; cKey!=null; cKey=cKey.GetNext())
			{
				// Each keyword sets one field from its first parameter; a later duplicate
				// overwrites an earlier one, and keywords not matched here are ignored.
				if (cKey.Equals("ServerName")) m_sServerName = cKey.GetSParam(0);
				else if (cKey.Equals("GamePort")) m_nGamePort = cKey.GetIParam(0);
				else if (cKey.Equals("LoopMaps")) m_bLoopMaps = (cKey.GetIParam(0)!=0);
				else if (cKey.Equals("CarsInteractions")) m_nCarInteractions = cKey.GetIParam(0);
				else if (cKey.Equals("TournamentMode")) m_bTournamentMode = (cKey.GetIParam(0)!=0);
				else if (cKey.Equals("ServerTimeToStart")) m_nServerTimeToStart = cKey.GetIParam(0);
				else if (cKey.Equals("TimeToStart")) m_nTimeToStart = cKey.GetIParam(0);
				else if (cKey.Equals("MaxPlayers")) m_nMaxPlayers = cKey.GetIParam(0);
				else if (cKey.Equals("MinPlayersToRace")) m_nMinPlayersToRace = cKey.GetIParam(0);
				else if (cKey.Equals("MaxPlayersToRace")) m_nMaxPlayersToRace = cKey.GetIParam(0);
				else if (cKey.Equals("MaxTimeToRaceEnd")) m_nMaxTimeToRaceEnd = cKey.GetIParam(0);
				else if (cKey.Equals("DamageRealismLevel")) m_nDamageRealismLevel = cKey.GetIParam(0);
				else if (cKey.Equals("TapesPhysics")) m_bTapesPhysics = (cKey.GetIParam(0)==1);
				else if (cKey.Equals("ReduceFXDust")) m_bReduceFXDust = (cKey.GetIParam(0) == 1);
				else if (cKey.Equals("Password")) SetPassword(cKey.GetSParam(0));
				// Flag keywords take no parameter; their presence alone turns on a flag that was
				// cleared above.
				if (cKey.Equals("Internet")) m_bInternet = true;
				if (cKey.Equals("Dedicated")) m_bDedicated = true;
			}
			
			// Verify runs after all keywords, so MaxPlayers is clamped wherever it appears in the
			// file; the parsed list is then released with delete.
			Verify();
			cRoot.delete();
			return true;
		}
		else
		{
			GameObject.CrashLogInfo("Read or parse error in file " + sFileName+" !\n");
			return false;
		}
	}

	void PackFreeMsg( GameObject cMessager )
	{
		cMessager.FreeMessagePackString( m_sServerName );
		// Without the Internet flag the default game port is advertised instead of the configured
		// one, and a dedicated server always reports LoopMaps as on.
		cMessager.FreeMessagePackInt( m_bInternet ? m_nGamePort : NetServerInfo._DEFAULT_GAME_PORT );
		cMessager.FreeMessagePackBoolean( m_bLoopMaps || m_bDedicated );
		cMessager.FreeMessagePackInt( m_nCarInteractions );
		cMessager.FreeMessagePackBoolean( m_bTournamentMode );
		cMessager.FreeMessagePackInt( m_nServerTimeToStart );
		cMessager.FreeMessagePackInt( m_nTimeToStart );
		cMessager.FreeMessagePackInt( m_nMaxPlayers );
		cMessager.FreeMessagePackInt( m_nMinPlayersToRace );
		cMessager.FreeMessagePackInt( m_nMaxPlayersToRace );
		cMessager.FreeMessagePackInt( m_nMaxTimeToRaceEnd );
		cMessager.FreeMessagePackInt( m_nDamageRealismLevel );
		// Only whether a password exists is sent; the password text is not packed.
		cMessager.FreeMessagePackBoolean( m_bPassword );
		cMessager.FreeMessagePackBoolean( m_bTapesPhysics );
		// The version goes before the last three fields, so the receiver has it before deciding
		// whether the dust flag follows.
		cMessager.FreeMessagePackInt( m_nGameVersion );
		cMessager.FreeMessagePackBoolean( m_bInternet );
		cMessager.FreeMessagePackBoolean( m_bDedicated );
		cMessager.FreeMessagePackBoolean( m_bReduceFXDust );
	}

	void UnPackFreeMsg( GameObject cMessager )
	{
		// Reads fields in exactly PackFreeMsg's order; a change to one must be mirrored in the
		// other, or every later field is misread.
		m_sServerName = cMessager.FreeMessageUnPackString();
		m_nGamePort = cMessager.FreeMessageUnPackInt();
		m_bLoopMaps = cMessager.FreeMessageUnPackBoolean();
		m_nCarInteractions = cMessager.FreeMessageUnPackInt();
		m_bTournamentMode = cMessager.FreeMessageUnPackBoolean();
		m_nServerTimeToStart = cMessager.FreeMessageUnPackInt();
		m_nTimeToStart = cMessager.FreeMessageUnPackInt();
		m_nMaxPlayers = cMessager.FreeMessageUnPackInt();
		m_nMinPlayersToRace = cMessager.FreeMessageUnPackInt();
		m_nMaxPlayersToRace = cMessager.FreeMessageUnPackInt();
		m_nMaxTimeToRaceEnd = cMessager.FreeMessageUnPackInt();
		m_nDamageRealismLevel = cMessager.FreeMessageUnPackInt();
		m_bPassword = cMessager.FreeMessageUnPackBoolean();
		m_bTapesPhysics = cMessager.FreeMessageUnPackBoolean();
		m_nGameVersion = cMessager.FreeMessageUnPackInt();
		m_bInternet = cMessager.FreeMessageUnPackBoolean();
		m_bDedicated = cMessager.FreeMessageUnPackBoolean();
		// older versions do not send the dust flag
		if (m_nGameVersion >= 10100)
		{
			m_bReduceFXDust = cMessager.FreeMessageUnPackBoolean();
		}
		else
		{
			m_bReduceFXDust = false;
		}
	}

	boolean Verify()
	{
		boolean bDirtyFlag = false;

		// Example: a file with MaxPlayers(12) leaves 12 after parsing, and this sets it to 8 and
		// returns true; values of 8 or less, including zero or negative, pass unchanged.
		if (m_nMaxPlayers > _MAX_PLAYERS)
		{
			m_nMaxPlayers = _MAX_PLAYERS;
			bDirtyFlag = true;
		}

		return bDirtyFlag;
	}

}
